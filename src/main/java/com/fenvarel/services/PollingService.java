/*
 * Checks in the background whether the signed-in user is on duty right now. onCreate prepares a
 * notification template once. Each onStart launches a new PollingThread, which loads the local
 * user, stamps a MapModel with the user id and the current time, fetches the user's schedule and
 * logs the result of isinthetime. That method tests the weekday and three daily windows through
 * compare_date.
 */
package com.fenvarel.services;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.MainActivity;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.map.GPSTimeModel;
import com.fenvarel.module.map.LocationModule;
import com.fenvarel.module.map.MapModel;
import com.fenvarel.module.map.MapModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.module.works.WorkDetialsModule;
import com.fenvarel.util.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PollingService extends Service {

	public static final String ACTION = "com.fenvarel.service.PollingService";

	private NotificationManager mManager;
	private Notification mNotification;
	private Context context = this;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		initNotifiManager();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		new PollingThread().start();
	}

	/**
	 * 初始化消息通知
	 */
	private void initNotifiManager() {
		mManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		int icon = R.drawable.ic_launcher;
		mNotification = new Notification();
		mNotification.icon = icon;
		mNotification.tickerText = "New Message";
		mNotification.defaults |= Notification.DEFAULT_SOUND;
		// FLAG_AUTO_CANCEL removes the notification when it is tapped, and the default sound plays
		// on each notify.
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
	}

	/**
	 * 显示通知栏消息
	 */
	private void showNotification() {
		mNotification.when = System.currentTimeMillis();
		Intent i = new Intent(this, MainActivity.class);

		// FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0. Notify id 0
		// makes each call overwrite the previous notification instead of stacking.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, i,
				PendingIntent.FLAG_CANCEL_CURRENT);
		mNotification.contentIntent = pendingIntent;
		mNotification.extras.putCharSequence(Notification.EXTRA_TITLE,
				getResources().getString(com.amo.demo.R.string.app_name));
		mNotification.extras.putCharSequence(Notification.EXTRA_TEXT,
				"You have new message!");
		mManager.notify(0, mNotification);
	}

	int count = 0;

	/**
	 * 根据日期，判断此刻，用户是否在岗
	 * 
	 * @param timeModel
	 * @return
	 */
	private boolean isinthetime(GPSTimeModel timeModel) {
		boolean istime = false;
		Calendar c = Calendar.getInstance();
		int mHour = c.get(Calendar.HOUR_OF_DAY);
		int mMinute = c.get(Calendar.MINUTE);
		// Minutes are not zero-padded, so 09:05 becomes "9:5", which the HH:mm parser in
		// compare_date reads as the same time.
		String currenttime = mHour + ":" + mMinute;
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so weekDay is 0 to 6. A schedule
		// string such as "12345" marks Monday to Friday by containing those digits.
		int weekDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
		String workdays = timeModel.getWorkdays();
		boolean isworkday = workdays.contains(String.valueOf(weekDay));
		if (isworkday) {
			boolean isam = compare_date(timeModel.getAmstartime(),
					currenttime, timeModel.getAmendtime());
			boolean ispm = compare_date(timeModel.getPmstartime(), currenttime,
					timeModel.getPmendtime());
			boolean isnight = compare_date(timeModel.getNightstartime(),
					currenttime, timeModel.getNightendtime());
			// 三种情况都需判断
			if (isam) {
				istime = true;
			}
			if (isnight) {
				istime = true;
			}
			if (ispm) {
				istime = true;
			}
		} else {
			istime = false;
		}

		return istime;
	}

	/**
	 * 判断是否在日期区间内
	 * 
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	private boolean compare_date(String date1, String currtdate, String date2) {

		DateFormat df = new SimpleDateFormat("HH:mm");
		boolean isintime = false;
		try {
			Date dt1 = df.parse(date1);
			Date dt2 = df.parse(date2);
			Date cuttime = df.parse(currtdate);
			// Both bounds are inclusive and all three times parse onto the same day, so a window
			// such as 22:00 to 06:00 never matches. A null or unparsable time is caught and gives
			// false.
			if (cuttime.getTime() >= dt1.getTime()
					&& cuttime.getTime() <= dt2.getTime()) {
				isintime = true;
			} else {
				isintime = false;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		return isintime;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("Service:onDestroy");
	}

	class PollingThread extends Thread {
		@Override
		public void run() {
			try {
				UserModule userModule = new UserModule(context);
				UserModel userModel = new UserModel();
				userModel = userModule.getlocalUser();
				MapModule mapModule = new MapModule(context);
				WorkDetialsModule.ReturnMsg returnMsg = new WorkDetialsModule.ReturnMsg();
				MapModel mapModel = new MapModel();
				LocationModule module = new LocationModule(context);
				mapModel.setUserid(userModel.getUserID());

				SimpleDateFormat sDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String date = sDateFormat.format(new java.util.Date());

				mapModel.setRegtime(date);
				GPSTimeModel model = new GPSTimeModel();
				// A null workdays string throws inside isinthetime. That exception and any other
				// is swallowed below, so the thread ends without logging.
				model = mapModule.getGPSTime(userModel.getUserID() + "");
				boolean istime = isinthetime(model);
				util.logE("315是否在特定时间之内", istime + "");
			} catch (Exception ex) {
				ex.getMessage();
			}

		}
	}

}
