/*
 * Keeps small flags in a SharedPreferences file: the last checked day, a background index, a
 * product-rights flag and the last seen user id. The check methods compare a stored value with the
 * current one. When they differ, they store the new value and return false, so later calls return
 * true until the value changes again. The local user is read once in the constructor, and the user
 * checks compare against that snapshot.
 */
package com.fenvarel.activity.system;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvarel.model.UserModel;
import com.fenvarel.module.users.UserModule;

import java.text.SimpleDateFormat;
import java.util.Date;

public class YJsharePreference {
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	private Context context;
	private UserModule userModule;
	private UserModel userModel;
	public YJsharePreference(Context context){
		this.context=context;
		sharedPreferences=context.getSharedPreferences("shareprefence", Context.MODE_APPEND);
		editor=sharedPreferences.edit();
		userModule=new UserModule(context);
		userModel=new UserModel();
		userModel=userModule.getlocalUser();
	}
	public boolean isSameday(){
		boolean  result;
		// The default "0" never equals a yyyy-MM-dd string. The first call in a day returns false
		// and stores that day, and later calls that day return true.
		String updateDay=sharedPreferences.getString("updateDay", "0");
		String day=this.GetDay();
		if(updateDay.equals(day)){
			result=true;
		}else{
			result=false;
			editor.putString("updateDay", day);
			editor.commit();
		}
		return result;
	}
	/**
	 * 实现当前时间
	 * @return 返回时间 格式yyyy-MM-dd HH:mm:ss
	 */
	public String GetTime(){
		Date date=new Date();
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time=sdf.format(date);
		return time;
	}
	/**
	 * 实现当前时间
	 * @return 返回时间 格式yyyy-MM-dd
	 */
	public String GetDay(){
		Date date=new Date();
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		String day=sdf.format(date);
		return day;
	}
	public int getBackgroundIndex(){
		int index=sharedPreferences.getInt("backgroundIndex", 0);
		return index;
	}
	public void setBackgroundIndex(int index){
		editor.putInt("backgroundIndex", index);
		editor.commit();
	}
	public boolean getRightOfProduct(){
		boolean index=sharedPreferences.getBoolean("productright",false);
		return index;
	}
	public void setRightOfProduct(boolean flag){
		editor.putBoolean("productright",flag);
		editor.commit();
	}
	public boolean isSameUser(){
		boolean result;
		// The stored id defaults to 0, so the first call returns false unless the loaded user's id
		// is 0.
		if(sharedPreferences.getInt("userId",0)==userModel.getUserID()){
			result=true;
		}else{
			result=false;
			editor.putInt("userId", userModel.getUserID());
			editor.commit();
		}
		return result;
	}
	public boolean isFirstLogin(){
		boolean result;
		sharedPreferences.getString("firstloginFlag", "0");
		// The result follows isSameUser, so this call also stores the current user id when it
		// differs. On a change it writes "1" to firstloginFlag.
		if(this.isSameUser()){
			result=true;
		}else{
			result=false;
			editor.putString("firstloginFlag", "1");
			editor.commit();
		}
		return result;
	}
}
