/*
 * Shows a map and drops a marker at the stored position of a person picked on a selection screen.
 * onCreate builds the title bar, a popup menu and the map, and reads the local user's id; the menu
 * leads to the sign-in or track screens. SelectClk opens SelectPersonActivity for a result,
 * onActivityResult clears the map, and getListLocation looks up each chosen person's position on a
 * worker thread and posts the list to handlder, which runs on the main thread and adds the marker.
 * The MapView follows the activity's onResume, onPause and onDestroy.
 */
package com.fenvarel.activity.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.MainActivity;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.map.BMapUtil;
import com.fenvarel.module.map.MapModel;
import com.fenvarel.module.map.MapModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class BaiduMapActivity extends BaseActivity{
	/**
	 * 用户信息
	 */
	public static int userid;
	private UserModel userModel = null;
	private UserModule userModule;
	private Context context;
	private String				MYTAG			= "BaiduMapActivity";

	/**
	 * Message codes posted by getListLocation: PERSON_LOCATION when at least one position was
	 * found, PERSON_INFO when the chosen list was empty.
	 */
	protected static final int	PERSON_INFO		= 2;
	protected static final int	PERSON_LOCATION	= 3;

	// view
	private MapView			mMapView	= null;
	private BaiduMap		mBaiduMap;
	// 信息窗口
	private InfoWindow		mInfoWindow;
	private Marker			mMarkerA;
	/**
	 * One bitmap descriptor, created with the activity, is reused as the icon for the marker.
	 */
	BitmapDescriptor	bdA		= BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
	private MapModule			mapModule;
	// 集合
	private ArrayList<MapModel>			listitem	= null;
	private ArrayList<HashMap<String,String>>	userlists	= null;
	private ArrayList<MapModel>	showlist	= null;
	private List<String> groups;
	private	BMapUtil	bMapUtil;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 锁定竖屏
		// requestWindowFeature has to run before setContentView, or Android throws when the
		// feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_baidu_map);
		setTitle("地图定位");
		initBottom();
		groupButton();
		userlists	= new ArrayList <HashMap<String, String>>(); //人员列表
		listitem	= new ArrayList<MapModel>();
		showlist	= new ArrayList<MapModel>();
		context = BaiduMapActivity.this;
		userModel = new UserModel();
		userModule= new UserModule(context);
		userModel	= userModule.getlocalUser();
		// Stored in a static field, so the id of the last local user loaded stays readable through
		// the class after this activity is gone.
		userid	= userModel.getUserID();
		mapModule	= new MapModule(context);
		bMapUtil=new BMapUtil(this); 
		initMapView();
		tvback.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(BaiduMapActivity.this, MainActivity.class);
				startActivity(intent); 
				finish();
			}
		});
	}
	private void groupButton(){
		groups = new ArrayList<String>();
		groups.add("签　　到");
		groups.add("人员轨迹");
		groups.add("取　　消");
		// The menu labels must match the strings compared in onItemClick exactly, full-width
		// spaces included.
		initpopupWindow(groups);
		tvset.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showWindow(v);
			}
		});
    	lv_group.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent showIntent =new Intent();
				
				String item=String.valueOf(parent.getItemAtPosition(position));
				if (String.valueOf(parent.getItemAtPosition(position)).equals("人员轨迹")) {
					showIntent.setClass(BaiduMapActivity.this, TimeLocationActivity.class);  
					startActivity(showIntent);
					finish();
				}
				if (String.valueOf(parent.getItemAtPosition(position)).equals("签　　到")) {
					showIntent.setClass(BaiduMapActivity.this, UserLocation.class);  
					startActivity(showIntent);
					finish();
				}
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				
			}
		});
	}
	public void SelectClk(View v) {
		Intent intent = new Intent();
		intent.setClass(this, SelectPersonActivity.class);
		startActivityForResult(intent, 1);
	}
	@Override
	@SuppressWarnings("unchecked")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK. Old markers and positions are cleared first, and the "list" extra
		// is read as a parcelable list whose first element holds the chosen people. The request code
		// is not checked.
		if (resultCode == -1) {
			clearOverlay(null);
			// A fresh list keeps positions from an earlier selection from being added again.
			listitem = new ArrayList<MapModel>();
			userlists = (ArrayList<HashMap<String, String>>) data.getExtras().getParcelableArrayList("list").get(0);
			getListLocation();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 获取列表人员的坐标
	 */
	private void getListLocation() {
		new Thread() {
			public void run() {
				try {
					for (int i = 0; i < userlists.size(); i++) {
						MapModel mapModel = new MapModel();
						// itemid arrives as a string; a non-numeric value throws
						// NumberFormatException, which the catch below only prints, so no message
						// is posted and nothing is drawn.
						mapModel.setUserid(Integer.valueOf((String)userlists.get(i).get("itemid")));
						String telphone=(String)userlists.get(i).get("telphone");
						String truename=(String)userlists.get(i).get("truename");
						// The returned model replaces the one built above, so telphone and
						// truename are set after the call and end up on the returned object.
						mapModel = mapModule.getPersonLocation(mapModel);
						mapModel.setTelphone(telphone);
						mapModel.setTruename(truename);
						listitem.add(mapModel);
					}
					Message message = new Message();
					// With an empty selection PERSON_INFO is posted, and handlder draws nothing
					// for that code.
					if (listitem.size() > 0) {
						// 直接交给handler进行处理
						message.what = PERSON_LOCATION;
						message.obj = listitem;
					} else {
						message.what = PERSON_INFO;
					}
					handlder.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	private Handler handlder = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// 巡坐位置
			case PERSON_LOCATION:
				listitem= (ArrayList<MapModel>) msg.obj;
				// Coordinates are kept as integer millionths of a degree: an lx of 36668572
				// becomes latitude 36.668572. Only the first entry of the list gets a marker.
				LatLng llA	= new LatLng(listitem.get(0).getLx() / 1000000D, listitem.get(0).getLy() / 1000000D);
				// zIndex 9 draws the marker above lower overlays; the drop animation plays when it
				// is added.
				MarkerOptions ooA	= new MarkerOptions().position(llA).icon(bdA).zIndex(9).draggable(false);
				ooA.animateType(MarkerOptions.MarkerAnimateType.drop);
				mMarkerA	= (Marker) mBaiduMap.addOverlay(ooA);
				break;
			}
		}
	};

	@Override
	public void onDestroy() {
		// The Baidu MapView needs the activity's lifecycle calls passed on to it so it can pause,
		// resume and free its resources.
		mMapView.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	/**
	 * 初始化地图
	 */
	private void initMapView() {
		mMapView	= (MapView) findViewById(R.id.bmapView);
		mBaiduMap	= mMapView.getMap();
		// Two separate status updates: zoom level 17 first, then the view centered on a fixed
		// coordinate.
		MapStatusUpdate msu	= MapStatusUpdateFactory.zoomTo(17.0f);
		mBaiduMap.setMapStatus(msu);
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(36.668572,117.007466)));
	}
	/**
	 * 清除图标
	 * 
	 * @param view
	 */
	public void clearOverlay(View view) {
		// Removes every overlay on the map; mMarkerA is cleared so no reference to a removed
		// marker remains.
		mBaiduMap.clear();
		mMarkerA	= null;
	}

}
