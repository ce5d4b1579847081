/*
 * Adds a top-right menu and a customer visit sign-in to the sign screen. onCreate starts a
 * location client whose listener keeps overwriting the latest fix. Picking a customer returns
 * through onActivityResult, which signs the visit at that fix on a worker thread, then records it
 * and uploads the position; visitHandler shows the outcome on the main thread. onDestroy stops the
 * location client.
 */
package com.fenvarel.activity.map;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.fenvarel.activity.sign.ShowSignTypeActivity;
import com.fenvarel.cache.util.NullUtil;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.map.MapModel;
import com.fenvarel.module.map.MapModule;
import com.fenvarel.module.map.SignModule;
import com.fenvarel.module.users.UserModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 签到: today's sign panel, opened from the map's menu; its own menu opens the sign records and the
 * customer visit sign-in (a customer from ChoseCustomActivity, signed at the current position).
 */
public class UserLocation extends ShowSignTypeActivity {
	private SignModule signModule;
	private UserModel userModel;
	private LocationClient locationClient;
	private BDLocation location;

	private Handler visitHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(UserLocation.this, msg.what == 1 ? "签到成功" : "签到失败,请稍后重试", Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("签到");
		userModel = new UserModule(this).getlocalUser();
		signModule = new SignModule(this, userModel);
		// Back opens the map screen and closes this one, instead of returning to whatever opened
		// it.
		tvback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(UserLocation.this, BaiduMapActivity.class));
				finish();
			}
		});
		List<String> groups = new ArrayList<String>();
		groups.add("签到记录");
		groups.add("拜访签到");
		initpopupWindow(groups);
		tvset.setVisibility(View.VISIBLE);
		tvset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showWindow(v);
			}
		});
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				popupWindow.dismiss();
				// Row 0 opens the records screen and closes this one; any other row asks for a
				// customer, whose choice comes back through onActivityResult.
				if (position == 0) {
					startActivity(new Intent(UserLocation.this, MySignActivity.class));
					finish();
				} else {
					startActivityForResult(new Intent(UserLocation.this, ChoseCustomActivity.class), 1);
				}
			}
		});
		locationClient = new LocationClient(getApplicationContext());
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation bdLocation) {
				location = bdLocation;
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll");
		// A fix is requested every 10000 ms with GPS allowed, in bd09ll coordinates; only the most
		// recent fix is kept.
		option.setScanSpan(10000);
		option.setOpenGps(true);
		locationClient.setLocOption(option);
		locationClient.start();
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 101 carries a chosen customer; anything else, including a cancel, is
		// ignored.
		if (resultCode != 101) {
			return;
		}
		// No fix has arrived yet, so there is no position to sign with.
		if (location == null) {
			Toast.makeText(this, "定位失败,请稍后重试", Toast.LENGTH_SHORT).show();
			return;
		}
		// The customer name is read from the first map in the list the picker returns.
		final String customer = ((ArrayList<HashMap<String, String>>) data.getSerializableExtra("customer")).get(0).get("customername");
		final double lx = location.getLatitude();
		final double ly = location.getLongitude();
		new Thread() {
			public void run() {
				boolean signed = signModule.Visitsignup(lx, ly, "", customer);
				// The record update and the location upload run only after a successful sign-in,
				// and their outcomes do not change the toast.
				if (signed) {
					signModule.Update("客户拜访签到", signModule.GetTime2(), 1, String.valueOf(lx), String.valueOf(ly));
					MapModel md = new MapModel();
					md.setUserid(userModel.getUserID());
					// Degrees times one million, truncated to int: latitude 31.2345678 becomes
					// 31234567.
					md.setLx((int) (lx * 1000000));
					md.setLy((int) (ly * 1000000));
					md.setRegtime(NullUtil.getCurrentDate());
					new MapModule(UserLocation.this).sendMylocation(md);
				}
				visitHandler.sendEmptyMessage(signed ? 1 : 0);
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		// Stopping the client ends the periodic location requests started in onCreate.
		locationClient.stop();
		super.onDestroy();
	}
}
