/*
 * Collects a new department's name, remark, parent department, manager and in-use flag, and
 * submits it to the server. onCreate binds the views and loads the local user, then initAdapter
 * loads departments on a worker thread. That load posts 21 to handler, which fills the parent
 * spinner and starts initManager, whose result posts 819 to fill the manager spinner. AddMsgClk
 * reads the spinner selections, runs depart.addClient on a new thread and posts 291 on success to
 * handlder, which shows a dialog leading to DepartListActivity. depart is created inside
 * initAdapter's thread, and AddMsgClk uses it, so that load has to run before a submit.
 */
package com.fenvarel.activity.sysconfig;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.model.DepartmentModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.sysconfig.DepartmentModule;
import com.fenvarel.module.sysconfig.RoleModule;
import com.fenvarel.module.sysconfig.SystemUser;
import com.fenvarel.module.sysconfig.SystemUserModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.module.works.WorkDetialsModule;
import com.fenvarel.util.util;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.CustomProgress;

import java.util.ArrayList;
import java.util.HashMap;

public class AddDepartActivity extends BaseActivity {
	private String MYTAG = "sysconfig.AddSystemUserActivity.java";
	Context context;
	UserModel userModel = null;
	UserModule userModule = null;
	WorkDetialsModule.ReturnMsg return_msg = null;
	private int Userid;
	private RadioGroup radioGroup;
	private RoleModule roleModule;
	private SystemUserModule sysmodule;
	private DepartmentModule depart;
	/**
	 * In-use flag sent with the department: "1" by default, switched between "1" and "0" by the
	 * radiouse and radiounuse buttons.
	 */
	private String usenum = "1";
	private Spinner spinnerparent, spinnermanager;
	private EditText etdeaprtname,etdepartremark;
	private int departid;
	private ArrayList<DepartmentModel> departlist;
	private ArrayList<HashMap<String, String>> departs;
	private ArrayList<HashMap<String, String>> managers;
	private CustomProgress customProgress;
	/**
	 * Receives the results of the two loading threads on the main thread: 21 and 20 come from
	 * initAdapter, and 819 and 1092 come from initManager. Managers load only after departments
	 * load, so the manager spinner stays empty when no department exists.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 819) {
				initManagerSpinner();
			} else if (msg.what == 1092) {
				Toast.makeText(AddDepartActivity.this, "无用户信息", Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == 21) {
				initDepartSpinner();
				initManager();
			} else if (msg.what == 20) {
				Toast.makeText(AddDepartActivity.this, "部门无信息", Toast.LENGTH_SHORT)
						.show();
			}
		};
	};
	// UI线程的Handler
	Handler handlder = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 291) {
				setDialog();//成功弹创建框
			} else
				Toast.makeText(AddDepartActivity.this, "添加用户失败",
						Toast.LENGTH_SHORT).show();

		};
	};
	private ArrayAdapter<String> arrayAdapter2;
	private ArrayAdapter arrayAdapter;
	private ArrayList<SystemUser> sysuserlist;
	/**
	 * Ids parsed from the spinner selections in AddMsgClk; they keep their previous value,
	 * initially empty, when parsing fails.
	 */
	String parentid="";
	String managerid="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_add_departnew);
		setTitle("部门添加");
		initBottom();
		tvset.setVisibility(View.GONE);
		tvback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddDepartActivity.this.finish();
			}
		});
		initUI();

		context = this;
		userModel = new UserModel();
		userModule = new UserModule(context);
		userModel = userModule.getlocalUser();
		Userid = userModel.getUserID();
		sysmodule = new SystemUserModule(context);
		roleModule = new RoleModule(context);
		return_msg = new WorkDetialsModule.ReturnMsg();

		initAdapter();
		
		 //改变所选中的单选框时，修改使用状态 usenum
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (group.getCheckedRadioButtonId()) {
				case R.id.radiouse:
					usenum = "1";
					break;
				case R.id.radiounuse:
					usenum = "0";
					break;
				}
			}
		});
	}

	void initUI() {// UI初始化
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		spinnerparent = (Spinner) findViewById(R.id.spinnerparent);
		spinnermanager=(Spinner) findViewById(R.id.spinnermanager);
		etdeaprtname = (EditText) findViewById(R.id.deaprtname);
		etdepartremark = (EditText) findViewById(R.id.departremark);
		 

	}

	private void initAdapter() {
		new Thread() {
			public void run() {

				depart = new DepartmentModule(AddDepartActivity.this);
				// departlist must be non-null for the size check. An empty list posts 20 and
				// leaves both spinners unfilled.
				departlist = depart.getDepartmentModel(true, Userid);

				Message message = new Message();
				if (departlist.size() != 0) {
					message.what = 21;//转到初始化部门spinner
				} else {
					message.what = 20;
				}
				handler.sendMessage(message);
			}
		}.start();
	}
	private void initManager() {
		new Thread() {
			public void run() {
				sysuserlist = new ArrayList<SystemUser>();
				// Replaces the empty list just created with the one from
				// getusedSystemUsers(false); initManagerSpinner reads it later on the main thread.
				sysuserlist = userModule.getusedSystemUsers(false);
				Message msg = new Message();

				if (sysuserlist.size() > 0) {
					util.logE("managerlist", "" + sysuserlist.size());
					msg.what = 819;// 得到用户列表
				} else {
					msg.what = 1092;// 无用户信息
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
	private void initManagerSpinner(){
		managers = new ArrayList<HashMap<String, String>>();

    		
    		// Each map holds a user's item id and real name. SimpleAdapter binds them to the two
    		// text views of spinner_arry_list, and AddMsgClk later parses the selected map.
    		for (int i = 0; i < sysuserlist.size(); i++) {
    			HashMap<String, String> map = new HashMap<String, String>();
    			map.put("managerid", String.valueOf(sysuserlist.get(i).getItemid()));
    			map.put("managername", sysuserlist.get(i).getTruename());
    			managers.add(map);
    		}
    		
    		SimpleAdapter adapter = new SimpleAdapter(this, managers,
    				R.layout.spinner_arry_list,
    				new String[] { "managerid", "managername" }, new int[] {
    						R.id.select_de_id, R.id.select_de_departname });
    		spinnermanager.setAdapter(adapter);
		
	}
	private void initDepartSpinner(){
		departs = new ArrayList<HashMap<String, String>>();

		
		for (int i = 0; i < departlist.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("departid", String.valueOf(departlist.get(i).itemid));
			map.put("departname", departlist.get(i).departname);
			departs.add(map);
		}
		
		SimpleAdapter adapter = new SimpleAdapter(this, departs,
				R.layout.spinner_arry_list,
				new String[] { "departid", "departname" }, new int[] {
						R.id.select_de_id, R.id.select_de_departname });
		spinnerparent.setAdapter(adapter);

		
		
	}

	// 提交部门添加信息
	public void AddMsgClk(View v) {
		final String getdepartname = ((EditText) findViewById(R.id.deaprtname))
				.getText().toString();
		final String getremark = ((EditText) findViewById(R.id.departremark))
				.getText().toString();
		
		try {// 得到所选的上级部门和负责人
			String strdepart=spinnerparent.getSelectedItem().toString();
			// The selected item is the HashMap itself, whose toString looks like "{k1=v1, k2=v2}".
			// Stripping the braces, taking the second comma-separated entry and keeping the text
			// after '=' yields that entry's value. For example, "{departname=Sales, departid=3}"
			// gives "3".
			parentid=strdepart.substring(1, strdepart.length()-1).split(",")[1].split("=")[1];
			String strmanager=spinnermanager.getSelectedItem().toString();
			managerid=strmanager.substring(1, strmanager.length()-1).split(",")[1].split("=")[1];
			util.logE("基本部门", strdepart+":"+strmanager);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		

		if (getdepartname.trim().length() == 0) {
			Toast.makeText(AddDepartActivity.this, "请填写部门名称",
					Toast.LENGTH_SHORT).show();
		} else {
			userModel = userModule.getlocalUser();
			 customProgress = CustomProgress.show(this, "提交更新中...",
					true, null);
			// msg.what starts at 0, so an exception from addClient falls through to the failure
			// branch of handlder. customProgress is dismissed whether or not the call succeeded.
			new Thread() {
				public void run() {
					Message msg = new Message();
					try {// 尝试和服务器联系

						return_msg = depart.addClient(getdepartname,
								parentid,managerid, 
								usenum, getremark);

						// Only return_codeint 1 counts as success.
						if (return_msg.return_codeint == 1) {
							msg.what = 291;
						} else
							msg.what = 0;

					} catch (Exception e) {

						util.logD(MYTAG + "ere", "log==" + e);
					}

					customProgress.dismiss();
					handlder.sendMessage(msg);
				};
			}.start();
		}
	}

	// 弹出信息提示添加是否成功框
	void setDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("发布提示");
		builder.setMessage("添加部门成功");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Sets the static Updatenews flag before opening DepartListActivity and closing
				// this screen.
				new YJApplication();
				YJApplication.Updatenews = true;
				Intent intent = new Intent();
				intent.setClass(AddDepartActivity.this, DepartListActivity.class);

				startActivity(intent);
				AddDepartActivity.this.finish();
			}
		});
		Dialog dialog = builder.create();
		dialog.show();
	}
	private void insertDatabaseThread() {
		new Thread() {
			public void run() {

			};
		}.start();
	};
}
