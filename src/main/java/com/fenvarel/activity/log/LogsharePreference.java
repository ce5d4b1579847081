/*
 * Keeps a small preferences file that tells callers whether cached log data can be reused: the
 * date of the last refresh, the last user ID and a background image index. The user is loaded once
 * in the constructor. isSameday and isSameUser both overwrite the stored value whenever it
 * differs, so each returns false only on the first call after a day or account change.
 */
package com.fenvarel.activity.log;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvarel.model.UserModel;
import com.fenvarel.module.users.UserModule;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LogsharePreference {
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	private Context context;
	private UserModel userModel;
	private UserModule userModule;

	public LogsharePreference(Context context) {
		this.context = context;
		sharedPreferences = context.getSharedPreferences("logshareprefence",
				Context.MODE_APPEND);
		editor = sharedPreferences.edit();
		userModule = new UserModule(context);
		userModel = new UserModel();
		userModel = userModule.getlocalUser();
	}

	/**
	 * 是不是同一天
	 * 
	 * @return
	 */

	public boolean isSameday() {
		// The "0" default never equals a yyyy-MM-dd string, so the first call on a fresh install
		// returns false.
		String saveDay = sharedPreferences.getString("updateDay", "0");// 保存获取的当前日期，为了判断一天只刷新一次数据。
		String nowDay = GetDay();
		if (saveDay.equals(nowDay)) {
			// 一天内进入模块页面
			return true;
		} else {
			// 第一次进该天页面
			editor.putString("updateDay", nowDay);
			editor.commit();
			return false;
		}
	}

	/**
	 * 获取当前的时间 yyyy-MM-dd HH:mm:ss
	 * 
	 * @return
	 */
	public String GetTime() {
		Date date = new Date();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String datetime = simpleDateFormat.format(date);

		return datetime;
	}

	/**
	 * 获取当前的日期 yyyy-MM-dd
	 * 
	 * @return
	 */
	public String GetDay() {
		Date date = new Date();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String day = simpleDateFormat.format(date);
		return day;
	}

	/**
	 * 取得背景图片的索引
	 * 
	 * @return
	 */
	public int getBackgroundIndex() {
		int index = sharedPreferences.getInt("backgroundIndex", 0);
		return index;
	}

	/**
	 * 设置背景图片的索引
	 */
	public void setBackgroundIndex(int index) {
		editor.putInt("backgroundIndex", index);
		editor.commit();
	}

	/**
	 * 是不是上次登陆账号
	 * 
	 * @return
	 */

	public boolean isSameUser() {
		// Compared with the user loaded in the constructor, not one re-read on this call.
		int saveID = sharedPreferences.getInt("userId", 0);// 保存的用户id
		if (saveID == userModel.getUserID()) {
			// 如果当前账号与上次登陆账号相同，则可使用缓存数据
			return true;
		} else {
			// 账号变更，保存当前账号
			editor.putInt("userId", userModel.getUserID());
			editor.commit();
			return false;
		}
	}

}
