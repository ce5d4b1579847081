/*
 * Lets the user pick a named place to sign in from and passes that name plus the current
 * coordinates on to SignPostActivity. The Baidu LocationClient delivers a fix every 10 seconds to
 * MyLocationListener, which updates the map marker, centres the map on the first fix, grabs the
 * fix's nearby POIs and posts message 1 to the handler. The handler fills nearList with those
 * POIs, saved addresses from the SignModule table that lie within 200 m, and a final "其他" row,
 * then rebuilds isCheck and binds a new ListAdapter. A row tap either opens a dialog for a custom
 * name or selects the row and calls goToNextPage. In both cases the result goes back to the caller
 * when isRelocate is set; otherwise SignPostActivity is started. nearList and isCheck are shared
 * by the handler, the adapter and the click listener, and they are indexed by row position.
 */
package com.fenvarel.activity.sign;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.ToastUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.baidu.mapapi.utils.DistanceUtil;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.log.LogDayWorkLidailyDialog;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.map.SignModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.util.util;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.CustomProgress;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements OnGetPoiSearchResultListener so that results of the keyword search in searchNeayBy
 * arrive in onGetPoiResult.
 */
public class BaiduMapSignActivity extends BaseActivity implements
		OnGetPoiSearchResultListener {
	private ListView lvShowBearby;
	private MapView mapView;
	private BitmapDescriptor mCurrentMarker;
	private PoiSearch mPoiSearch;

	/**
	 * Last accepted fix. It is used to skip repeated identical coordinates, and its location
	 * description is the fallback name in goToNextPage.
	 */
	BDLocation lastLocation;
	private LocationClient locationClient;
	private BaiduMap map;
	private MyLocationConfiguration.LocationMode mCurrentMode;

	/**
	 * Search radius in metres for searchNeayBy; a value of 0 falls back to 200.
	 */
	private int radius = 200;
	/**
	 * Set when a fix or a search yields no POIs. goToNextPage then takes the branch without the
	 * zero-coordinate check and without the try/catch.
	 */
	private boolean isNoNearby = false;
	private List<Poi> poiList;

	private Context context;
	private String locationName = "";
	/**
	 * Selection flags parallel to nearList, one per row. The handler reallocates the array on each
	 * pass so it stays the same length as the list.
	 */
	private Boolean[] isCheck;
	private LinearLayout ll_show_nearby_place;
	private String signtypename;

	/**
	 * Filled by the handler and by onGetPoiResult, and read by the adapter and goToNextPage by row
	 * position.
	 */
	private ArrayList<PoiInfo> nearList;
	private ListAdapter listAdapter;
	/**
	 * Rows keyed "address_name", "la" and "lo", all stored as strings. The coordinates are parsed
	 * with Double.valueOf in the handler.
	 */
	private ArrayList<Map<String, String>> addressFromDB;

	/**
	 * bd09ll coordinates copied from each new fix. They stay 0.0 until the first fix arrives,
	 * which goToNextPage checks for.
	 */
	double mCurrentLantitude;
	double mCurrentLongitude;
	private UserModule userModele;
	private UserModel userModel;
	private SignModule signModule;
	/**
	 * When true, the chosen place is returned with setResult instead of starting SignPostActivity.
	 */
	private boolean isRelocate = false;
	/**
	 * Previously chosen place name. The adapter pre-marks the matching row and then blanks this,
	 * so only the first match is marked.
	 */
	private String addressname;
	/**
	 * Ensures the map is animated to the user only once, so later periodic fixes do not pull the
	 * camera back.
	 */
	private boolean isFirstLcoate = true;
	private CustomProgress customProgress;

	class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				// 位置未变化时不刷新
				if (lastLocation != null
						&& lastLocation.getLatitude() == location.getLatitude()
						&& lastLocation.getLongitude() == location
								.getLongitude()) {
					
					util.logD("map", "same location, skip refresh");
				} else {
					lastLocation = location;
					// 清除标记，避免重复标记。
					map.clear();
					mCurrentLantitude = lastLocation.getLatitude();
					mCurrentLongitude = lastLocation.getLongitude();
					// The fix's radius becomes the accuracy value of the location layer.
					MyLocationData locData = new MyLocationData.Builder()
							.accuracy(lastLocation.getRadius())
							.latitude(mCurrentLantitude)
							.longitude(mCurrentLongitude).build();
					map.setMyLocationData(locData);

					if (isFirstLcoate) {
						isFirstLcoate = false;
						LatLng ll = new LatLng(lastLocation.getLatitude(),
								lastLocation.getLongitude());
						MapStatus.Builder builder = new MapStatus.Builder();
						// Zoom 17 matches the zoom that initMap prepares.
						builder.target(ll).zoom(17.0f);
						map.animateMapStatus(MapStatusUpdateFactory
								.newMapStatus(builder.build()));
					}

					Message msg = handler.obtainMessage();

					// Old rows are dropped so the handler rebuilds the list from scratch for the
					// new fix.
					if (nearList != null && nearList.size() > 0) {
						nearList.clear();
					}

					// This list is only populated because initMap enables
					// setIsNeedLocationPoiList.
					poiList = lastLocation.getPoiList();
					// Both branches post what=1. The empty branch also flags isNoNearby and
					// dismisses the progress dialog, so the list still shows the "其他" row.
					if (poiList != null && poiList.size() > 0) {
						msg.what = 1;
					} else {
						if (customProgress != null) {
							customProgress.dismiss();
						}

						isNoNearby = true;
						msg.what = 1;
					}
					// List building is done in the handler rather than in this callback.
					handler.sendMessage(msg);
					
				}
			}
		}

	}

	/**
	 * Created during construction, so it runs handleMessage on the thread that built the activity,
	 * where the views can be touched.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (poiList != null) {
					// Each location POI is given the current coordinates, not its own position.
					for (int i = 0; i < poiList.size(); i++) {
						PoiInfo poiInfo = new PoiInfo();
						poiInfo.name = poiList.get(i).getName();
						poiInfo.location = new LatLng(mCurrentLantitude,
								mCurrentLongitude);
						nearList.add(poiInfo);
					}
				}
				if (addressFromDB != null) {
					for (int i = 0; i < addressFromDB.size(); i++) {
						PoiInfo poiInfo = new PoiInfo();
						poiInfo.name = addressFromDB.get(i).get("address_name");
						// A stored "la" or "lo" value that is not numeric makes Double.valueOf
						// throw a NumberFormatException.
						LatLng latLng = new LatLng(Double.valueOf(addressFromDB.get(i).get("la")), Double.valueOf(addressFromDB.get(i).get("lo")));
						poiInfo.location =  latLng;
						// Only saved places near the user are offered. For example, one 150 m away
						// is added, while one 250 m away is skipped.
						if (DistanceUtil.getDistance(latLng, new LatLng(mCurrentLantitude,mCurrentLongitude)) < 200.0) {
							nearList.add(poiInfo);
						}
					}
				}

				setTitle("选择签到位置");
				if (customProgress != null) {
					customProgress.dismiss();
				}

				// "其他" is always appended last, so the list has at least one row even when there
				// are no POIs and no saved addresses.
				PoiInfo poiInfo = new PoiInfo();
				poiInfo.name = "其他";
				poiInfo.location = new LatLng(mCurrentLantitude,
						mCurrentLongitude);
				nearList.add(poiInfo);

				// New all-false flags sized to the final list, so adapter positions and flags line
				// up.
				isCheck = new Boolean[nearList.size()];
				for (int i = 0; i < isCheck.length; i++) {
					isCheck[i] = false;
				}

				listAdapter = new ListAdapter(nearList);
				lvShowBearby.setAdapter(listAdapter);
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baidu_map_sign);
		context = this;
		userModele = new UserModule(this);
		userModel = userModele.getlocalUser();
		signModule = new SignModule(this, userModel);
		// The progress dialog stays up until the handler, or an empty POI result, dismisses it.
		customProgress = CustomProgress.show(this, "正在定位您的位置...", true, null);

		Intent intent = getIntent();
		isRelocate = intent.getBooleanExtra("isRelocate", false);
		signtypename = intent.getStringExtra("signtypename");
		if (isRelocate) {
			addressname = intent.getStringExtra("addressname");
		}

		// Must exist before the first location callback, which clears it and adds to it.
		nearList = new ArrayList<PoiInfo>();
		initView();
		// Runs after initView because it reads mapView.
		initMap();
		// If loading fails, the stack trace is printed and addressFromDB stays null; the handler
		// then simply skips saved addresses.
		try {
			signModule.createSignAddressTable();
			addressFromDB = getAddressFromDB();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initMap() {
		map = mapView.getMap();
		// 开启定位图层
		map.setMyLocationEnabled(true);
		// 定位初始化
		locationClient = new LocationClient(getApplicationContext());
		locationClient.registerLocationListener(new MyLocationListener()); // 注册监听函数
		// 定位图层显示方式
		mCurrentMode = MyLocationConfiguration.LocationMode.FOLLOWING;
		MapStatus.Builder builder = new MapStatus.Builder();
		builder.zoom(17.0f);
		mCurrentMarker = BitmapDescriptorFactory
				.fromResource(R.drawable.pin_green2);
		map.setMyLocationConfigeration(new MyLocationConfiguration(
				mCurrentMode, true, mCurrentMarker));

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置高精度定位
		option.setCoorType("bd09ll");// 设置坐标类型
		// A 10000 ms scan span makes the client deliver periodic fixes rather than a single one.
		int span = 10000;
		option.setScanSpan(span);// 设置发起定位请求的间隔时间为10000ms
		option.setIsNeedAddress(true);
		option.setOpenGps(true);// 打开gps
		option.setLocationNotify(true);
		option.setIsNeedLocationDescribe(true);// 需要位置描述
		// Required for getPoiList in MyLocationListener to return nearby places.
		option.setIsNeedLocationPoiList(true);
		option.setIgnoreKillProcess(false);
		option.SetIgnoreCacheException(false);
		option.setEnableSimulateGps(false);
		locationClient.setLocOption(option);
		locationClient.start();// 开启定位

		// Released in onDestroy.
		mPoiSearch = PoiSearch.newInstance();
	}

	private void initView() {
		lvShowBearby = (ListView) findViewById(R.id.lv_show_nearby);
		mapView = (MapView) findViewById(R.id.baidu_map);
		ll_show_nearby_place = (LinearLayout) findViewById(R.id.ll_show_nearby_place);
		initBottom();
		tvset.setVisibility(View.GONE);
		setTitle("正在确定位置...");
		tvback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		lvShowBearby.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView tv = (TextView) view.findViewById(R.id.tv_location_name);
				CheckBox cBox = (CheckBox) view.findViewById(R.id.cb_isCheck);
				TextView view1 = (TextView) view.findViewById(R.id.tv_isChecked);

				// Rows read like "C、其他", so index 1 of the split on "、" recovers the place name,
				// "其他" in this example.
				String str = tv.getText().toString().split("、")[1];
				if (str.equals("其他")) {
					LayoutInflater factory = LayoutInflater.from(BaiduMapSignActivity.this);
					final View view2 = factory.inflate(R.layout.alertdialogcheck, null);
					LogDayWorkLidailyDialog.Builder builder = new LogDayWorkLidailyDialog.Builder(BaiduMapSignActivity.this);
					builder.setContentView(view2);
					builder.setTitle("请输入自定义位置名称");
					final EditText text = (EditText) view2.findViewById(R.id.editText1);
					// An empty name or the literal "其他" is rejected with a toast and nothing is
					// stored or launched.
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									String description = text.getText().toString().trim();
									if (description.length() == 0) {
										ToastUtils.show(BaiduMapSignActivity.this, "输入地址名称不能为空");
									} else if (description.equals("其他")) {
										ToastUtils.show(BaiduMapSignActivity.this, "为避免不必要的错误请您换个名称");
									}else {

										//储存相应地址
										StoreAddressToDB(description);
										Intent intent = new Intent(context, SignPostActivity.class);
										intent.putExtra("signtypename", signtypename);
										intent.putExtra("locationName",description);
										intent.putExtra("la",mCurrentLantitude);
										intent.putExtra("lo",mCurrentLongitude);
										if (isRelocate) {
											setResult(Activity.RESULT_OK, intent);
										} else {
											startActivity(intent);
										}
										dialog.dismiss();
										finish();
									}
								}
							});
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					
					builder.setIsShowLine(false);
					builder.create().show();
				} else {
					// performClick toggles the box; isCheck then mirrors it, and checking one row
					// clears every other, so at most one row is flagged.
					cBox.performClick();
					if (cBox.isChecked()) {
						isCheck[position] = true;
						for (int i = 0; i < isCheck.length; i++) {

							if ((i != position) && (isCheck[i] == true)) {
								isCheck[i] = false;
							}

						}

						listAdapter.notifyDataSetChanged();
					} else {
						isCheck[position] = false;
						listAdapter.notifyDataSetChanged();
					}
					// Called whether the row ended up checked or unchecked.
					goToNextPage(position);
				}
				
				
			}
		});
	}

	/**
	 * Takes the name from nearList at the given position and falls back to the fix's location
	 * description when the name is empty. Outside the isNoNearby path, zero coordinates trigger
	 * the same fallback with a toast, and any exception shows a failure toast and returns without
	 * leaving the page. Both exits carry identical extras; they differ only in setResult versus
	 * startActivity.
	 */
	public void goToNextPage(int position) {
		double la = mCurrentLantitude;
		double lo = mCurrentLongitude;

		if (isNoNearby) {
			locationName = nearList.get(position).name;
			if (locationName.length() == 0) {
				locationName = lastLocation.getLocationDescribe();
			}
		} else {
			try {
				locationName = nearList.get(position).name;
				if (locationName.length() == 0 || la == 0.0 || lo == 0.0) {
					Toast.makeText(context, "正在使用您地图上的位置进行签到", 0).show();
					locationName = lastLocation.getLocationDescribe();
				}
			} catch (Exception e) {
				Toast.makeText(context, "定位失败请稍后重试", 0).show();
				return;
			}
		}
		Intent intent = new Intent(context, SignPostActivity.class);
		intent.putExtra("signtypename", signtypename);
		if (isRelocate) {
			intent.putExtra("locationName", locationName);
			intent.putExtra("la", la);
			intent.putExtra("lo", lo);
			setResult(Activity.RESULT_OK, intent);
			finish();
		} else {
			intent.putExtra("locationName", locationName);
			intent.putExtra("la", la);
			intent.putExtra("lo", lo);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onGetPoiResult(PoiResult poiResult) {
		if (poiResult != null) {
			Message msg = handler.obtainMessage();
			// Search hits replace the list, with a "我的位置" row inserted first. The handler then
			// appends the fix POIs held in the field, the nearby saved addresses and "其他".
			if (poiResult.getAllPoi() != null && poiResult.getAllPoi().size() > 0) {
				if (nearList.size() > 0) {
					nearList.clear();
				}
				nearList.addAll(poiResult.getAllPoi());
				PoiInfo poiInfo = new PoiInfo();
				poiInfo.name = "我的位置";
				poiInfo.location = new LatLng(mCurrentLantitude, mCurrentLongitude);
				nearList.add(0, poiInfo);
				msg.what = 1;
			} else {

				if (nearList.size() > 0) {
					nearList.clear();
				}

				// 检索无结果，只显示定位返回的附近建筑物点
				List<Poi> poiList = lastLocation.getPoiList();
				if (poiList != null && poiList.size() > 0) {
					for (int i=0;i<poiList.size();i++) {
						PoiInfo poiInfo = new PoiInfo();
						poiInfo.name = poiList.get(i).getName();
						poiInfo.location = new LatLng(mCurrentLantitude,mCurrentLongitude);
						nearList.add(poiInfo);
					}
					msg.what = 1;
				} else {
					isNoNearby = true;
					msg.what = 1;
					if (customProgress != null) {
						customProgress.dismiss();
					}
				}
			}
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
	}

	private void searchNeayBy() {
		PoiNearbySearchOption option = new PoiNearbySearchOption();
		// Searches for the keyword, sorted nearest first, returning up to 20 results.
		option.keyword("写字楼");
		option.sortType(PoiSortType.distance_from_near_to_far);
		option.location(new LatLng(mCurrentLantitude, mCurrentLongitude));
		if (radius != 0) {
			option.radius(radius);
		} else {
			option.radius(200);
		}
		option.pageCapacity(20);
		mPoiSearch.searchNearby(option);
		mPoiSearch.setOnGetPoiSearchResultListener(this);
	}

	@Override
	protected void onPause() {
		// The MapView needs these lifecycle calls forwarded to pause and resume rendering.
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Stops the location client before the map is torn down, so no further fixes are
		// requested.
		locationClient.stop();
		map.setMyLocationEnabled(false);// 关闭定位图层
		if (mapView != null) {
			mapView.onDestroy();
			mapView = null;
		}

		mPoiSearch.destroy();

		super.onDestroy();
	}

	/**
	 * Shares the activity's nearList reference, so rows added to that list appear on the next
	 * notifyDataSetChanged. getItem returns null and getItemId returns 0, so callers work by
	 * position instead.
	 */
	class ListAdapter extends BaseAdapter {
		ArrayList<PoiInfo> nearList;

		public ListAdapter(ArrayList<PoiInfo> nearList) {
			this.nearList = nearList;
		}

		@Override
		public int getCount() {
			return nearList.size();
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			if (view == null) {
				view = View.inflate(context, R.layout.item_show_nearby_list,
						null);
			}
			TextView tv = (TextView) view.findViewById(R.id.tv_location_name);
			TextView tv_isChecked = (TextView) view
					.findViewById(R.id.tv_isChecked);
			CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_isCheck);
			// The checkbox is set from isCheck before the relocate match below, so a row
			// pre-marked there shows its marker text now but gets its checked box only on a later
			// bind.
			checkBox.setChecked(isCheck[i]);

			// 以字母 A、B、C... 作为序号前缀
			tv.setText((char) (i + 65) + "、" + nearList.get(i).name);
			if (isRelocate) {
				if (addressname.equals(nearList.get(i).name)) {
					isCheck[i] = true;
					addressname = "";
				}
			}

			if (isCheck[i] == true) {
				tv_isChecked.setVisibility(View.VISIBLE);
			} else {
				tv_isChecked.setVisibility(View.GONE);
			}
			return view;
		}

	}

	/**
	 * Stores the name with the coordinates as strings and a timestamp whose hours and minutes are
	 * joined by a dash.
	 */
	public void StoreAddressToDB(String description) {

		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH-mm");
		signModule.insertToAdd(description, String.valueOf(mCurrentLantitude),
				String.valueOf(mCurrentLongitude),
				df.format(System.currentTimeMillis()));
	}

	public ArrayList<Map<String, String>> getAddressFromDB() {
		ArrayList<Map<String, String>> addressFromDB = signModule
				.getAddressFromDB();
		return addressFromDB;
	}
}
