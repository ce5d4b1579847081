/*
 * Decides whether the logged-in user manages a department, using the departments stored in the
 * local database. The user is loaded once, in the constructor.
 */
package com.fenvarel.module.log;

import android.content.Context;

import com.fenvarel.baseplatform.communication.yjclient;
import com.fenvarel.baseplatform.datastorage.DBhelper;
import com.fenvarel.model.MyDepartmentModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.sysconfig.DepartmentModule;
import com.fenvarel.module.users.UserModule;

import java.util.ArrayList;

/**
 *	description: 日志系统相关角色判断模块
 */
public class LogRoleModule {

	private static final String TAG = "LogRoleModule";
	private Context context = null;
	private yjclient client = null;
	private DBhelper dBhelper = null;
	private UserModel user;
	private UserModule userModule;

	public LogRoleModule(Context context){
		this.context = context;
		this.client = new yjclient(context);
		this.dBhelper = new DBhelper();
		this.user = new UserModel();
		this.userModule = new UserModule(context);
		this.user = this.userModule.getlocalUser();// 取出登录人信息
	}

	//判断登录人是否是部门经理 true:是 false:否
	public boolean isManager(){

		boolean manager = false;
		//获取部门信息
		DepartmentModule departmentModule = new DepartmentModule(context);
		ArrayList<MyDepartmentModel> departLi = departmentModule.getMyDepartmentByDataBase();
		//判断当前用户是否是部门领导 true:是 false:否
		if(departLi.size() > 1){
			manager = true;
		}else if(departLi.size() == 0){
			manager = false;
		}else {
			MyDepartmentModel departmentModel = departLi.get(0);
			// With exactly one department, an empty or literal "null" manager field means not
			// manager. Otherwise the field is parsed as an integer and compared with the user id,
			// and a non-numeric value throws NumberFormatException.
			if(departmentModel.departmanager.equals("null") || departmentModel.departmanager.equals("")){
				manager = false;
			}else {
				//只有一个部门时直接判断当前用户是否是部门领导
				if (user.getUserID() == Integer.valueOf(departmentModel.departmanager)) {
					manager = true;
				}
			}
		}
		return manager;
	}
}
