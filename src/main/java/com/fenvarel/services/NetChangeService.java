/*
 * Receives broadcasts and logs each received action. It writes an extra network-change line only
 * when the action is CONNECTIVITY_ACTION.
 */
package com.fenvarel.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.fenvarel.util.util;

public class NetChangeService extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		 NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		String action = intent.getAction();

		util.logE("net change", "PfDataTransReceiver receive action " + action);

		// TextUtils.equals returns false instead of throwing when the intent carries no action.
		if (TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)) {

			util.logE("net change", "网络变化了");
			
		}
	}
}
