/*
 * Shows a Baidu map and lets the user pick a person and a time window, then plots that person's
 * reported positions as markers. SelectClk opens a dialog whose spinner is filled by a background
 * fetch of selectable users. Its date and time pickers build "yyyy-MM-dd HH:mm" text for the
 * window. On confirm, the window is checked, the points are loaded on a worker thread and thinned
 * so that neighbours are at least 500 m apart. The result reaches the UI thread through the shared
 * handler, which adds the markers. The dialog views, the user list, the selected user id and the
 * point list are fields shared between the dialog callbacks, the worker threads and the handler.
 */
package com.fenvarel.activity.map;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.model.ContactsModel;
import com.fenvarel.model.MyDepartmentModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.map.BMapUtil;
import com.fenvarel.module.map.MapModel;
import com.fenvarel.module.map.MapModule;
import com.fenvarel.module.sysconfig.DepartmentModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.util.util;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.CustomProgress;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 轨迹定位-百度
 */
 public class TimeLocationActivity extends BaseActivity {
	private Context context;
	private UserModel userModel;
	private UserModule userModule;
	private MapModule mapModule;
	private CustomProgress customProgress;//进度条对话框
	private String MYTAG="TimeLocationActivity";
	public MapView mMapView = null;
	private BaiduMap mBaiduMap;
	private TextView startTime;
	private TextView endTime;
	private Spinner spinner;
	private List<String> groups;
	private String[] types;
	/**
	 * Id of the person chosen in the spinner. It is sent to getTimePosition and matched against
	 * contactslist to find the phone number. It stays empty until a spinner item is selected.
	 */
	private String userid="";
	private String stime="";
	private String etime="";
	/**
	 * Replaced by the background thread in getGpsUsers. It is then read on the UI thread by
	 * showContactList and the spinner listener, and by the track-loading thread.
	 */
	private ArrayList<ContactsModel> contactslist;
	private String phoneNumber;
	private BMapUtil bMapUtil;
	private ArrayList<MyDepartmentModel> departlist;
	private ArrayAdapter arrayAdapter;
	private EditText interval;//时间间隔
	String  tel = "";
	private int seledtItemid=0;
	private ArrayList<MapModel> mapList;
	private DepartmentModule depart;
	JSONObject userinfoJsonObject=null; 
	/**
	 * Taken once when the activity is built, so the time pickers and the end-date picker open at
	 * that moment rather than the current time.
	 */
	final  Calendar calendar = Calendar.getInstance(); 
	
	
	/**
	 * Created with the activity on the UI thread, so the worker threads post here for every toast
	 * and view change. The what codes are 291/837 for the user fetch, 0/1 for the track fetch, and
	 * 3/4 for mail results.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The user fetch returned an empty list, so the spinner is never filled.
			case 291:
				Toast.makeText(context, "没有获取到人员", Toast.LENGTH_SHORT).show();
				break;
			// The track query produced no points, so only the progress dialog started by the
			// confirm button is closed.
			case 0:
				customProgress.dismiss();												//销毁进度条
				Toast.makeText(TimeLocationActivity.this, "该人员尚未产生地址信息！",Toast.LENGTH_SHORT).show();
				break;
			// msg.obj holds the already-thinned list built by the worker thread in getMapList.
			case 1://显示标注
				mapList=new ArrayList<MapModel>();
				mapList=(ArrayList<MapModel>)msg.obj;
				addAllMarker(mapList);
				customProgress.dismiss();	//销毁进度条
				break;
			// Users arrived, so the spinner of the open dialog can now be filled.
			case 837:
				showContactList();
				break;
			case 3:
				Toast.makeText(TimeLocationActivity.this, "邮件发送成功！",Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast.makeText(TimeLocationActivity.this, "邮件发送失败！",Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			}
		};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this); 
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_map_track);
		setTitle("轨迹定位");
		initBottom();
		//初始化地图  
		initMapView();
		context = this;
		userModel = new UserModel();
		userModule = new UserModule(context);
		userModel = userModule.getlocalUser();
		mapModule = new MapModule(context);
		// tvback is not assigned here. Its click opens BaiduMapActivity and finishes this screen
		// instead of returning through the back stack.
		tvback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(TimeLocationActivity.this, BaiduMapActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}	
	/** 
	 * 显示人列表
	 */
	private void showContactList() {
		// Each spinner label is the person's true name followed by their department. Positions in
		// types match indexes in contactslist, which the listener relies on.
		types = new String[contactslist.size()];
		for(int i=0;i<contactslist.size();i++){
			types[i] = String.valueOf(contactslist.get(i).truename+"        "+contactslist.get(i).getDepartname());
		}
		arrayAdapter=new ArrayAdapter(this, android.R.layout.simple_spinner_item, types);
		arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(arrayAdapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// arg2 is the spinner position, used directly as an index into contactslist.
				userid=contactslist.get(arg2).itemid;
				phoneNumber=contactslist.get(arg2).telphone;
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				arg0.dispatchWindowVisibilityChanged(android.view.View.INVISIBLE);
			}
		});
		spinner.setVisibility(View.VISIBLE);
	}
	
	/** 
	 * 获取轨迹
	 */
	 public void SelectClk(View v) {
		 getMapList();
	 }
	 
	@Override
	public void onDestroy() {
		// Each lifecycle callback is forwarded to the MapView before the superclass call, keeping
		// the map's rendering in step with the activity.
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
	 
	private void initMapView() {
		// 初期化地图  
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		//设定缩放级别
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14);
		mBaiduMap.setMapStatus(msu);
		LatLng cenpt = new LatLng(36.668572,117.007466);//中心点坐标
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(cenpt));
	}
	
	
	public void clearOverlay(View view) {
		mBaiduMap.clear();
	}
	/**
	 * Lx is read as latitude and Ly as longitude, both scaled by one million. For example,
	 * 36668572 gives 36.668572. Markers are added on top of whatever overlays already exist.
	 */
	public void addAllMarker(ArrayList<MapModel> userlists){
		for (MapModel m : userlists) {
			mBaiduMap.addOverlay(new MarkerOptions().position(new LatLng(m.getLx() / 1000000D, m.getLy() / 1000000D))
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marka)));
		}
	}
	
	
	/** 
	 * 获取轨迹列表
	 */
	public void getMapList(){
		// Each call inflates a fresh dialog view and rebinds the startTime, endTime and spinner
		// fields to it. The user list is reset and fetched again, so the spinner stays empty until
		// message 837 arrives.
		LayoutInflater inflater = LayoutInflater.from(this);
		final View view = inflater.inflate(R.layout.activity_location, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(view);
		contactslist=new ArrayList<ContactsModel>();
		startTime=(TextView)view.findViewById(R.id.etStartT);//开始时间
		endTime=(TextView)view.findViewById(R.id.etendT);//结束时间
		spinner=(Spinner)view.findViewById(R.id.etname);//人员选择
		mapList=new ArrayList<MapModel>();
		
		//获取人员列表
		getGpsUsers();
		// Shown only after a start date is picked, so the hour and minute are appended to the date
		// text.
		final TimePickerDialog startminute = new TimePickerDialog(TimeLocationActivity.this,
				new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {
						// A date written as year-month-day has at most 10 characters. Once " h:m"
						// is appended, the text reaches 12 or more and later time picks are
						// ignored. SimpleDateFormat still parses one-digit minutes such as 9:5.
						if (startTime.length() < 12) {
							startTime.setText(startTime.getText().toString()+ " " + hourOfDay+ ":" + minute);
						}
					}
				}, calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE), true);
		startTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {	
				// This local Calendar shadows the field, so the start-date picker opens on today's
				// date at the time of the click.
				final Calendar calendar = Calendar.getInstance();

				new DatePickerDialog(TimeLocationActivity.this, new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
							startTime.setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
							startminute.show();
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		final TimePickerDialog endtimeminute = new TimePickerDialog(TimeLocationActivity.this,
				new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {
						// The same guard as the start time. Once the end text is complete, both
						// texts are parsed and the user is only warned, not blocked, if the start
						// is later.
						if (endTime.getText().length() < 12) {
							endTime.setText(endTime.getText().toString()+ " " + hourOfDay+ ":" + minute);
							//验证是否晚于开始时间
							stime=startTime.getText().toString();
							etime=endTime.getText().toString();
							long sttime = getDateLong(stime);
							long entime = getDateLong(etime);
							if(sttime>entime){
								Toast.makeText(TimeLocationActivity.this,  "开始时间不能晚于结束时间", Toast.LENGTH_SHORT).show();
							}
						}
					}
				}, calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE), true);
		endTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DatePickerDialog(TimeLocationActivity.this, new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						endTime.setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
						endtimeminute.show();
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		// Checks run in order: the end must not be after now, the span must pass getDatecha, and
		// both fields must be non-empty. Only then does the fetch start. Any exception is printed
		// and the dialog closes without a fetch.
		builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					// Old markers are removed before any check, so a rejected query still leaves
					// the map empty.
					clearOverlay(null);
					final String statTstr=startTime.getText().toString();
					final String endTStr =endTime.getText().toString();
					
					// getTimeLong needs seconds, so the end text is padded to "yyyy-MM-dd
					// HH:mm:ss" before it is compared with the current clock.
					if(endTStr.trim().length()!=0){
						long endTimeLong=getTimeLong(endTStr);
						long currTimeLong=getCurrentTimeLong();
						if(endTimeLong>currTimeLong){
							Toast.makeText(getApplicationContext(),"结束时间不得晚于当前时间",Toast.LENGTH_SHORT).show();																							
							return;
						}
					}
					boolean ischa = getDatecha(statTstr,endTStr);
					if(!ischa){
						Toast.makeText(TimeLocationActivity.this,  "搜索时间不能大于24小时", Toast.LENGTH_SHORT).show();			
						return;
					}else{
					util.logE("截止时间846", endTStr);
					if(statTstr.trim().length()!=0 && endTStr.trim().length()!=0){
						//创建一个等待框
						customProgress = CustomProgress.show(TimeLocationActivity.this, "正在获取地址信息...", true, null);
						// The network call runs off the UI thread, and the result returns only
						// through handler.sendMessage.
						new Thread() {
							public void run() {
					   		String telphone="";
							util.logE("连接855..", userid+";"+statTstr+";"+endTStr);
								
							// The interval comes from the application-wide setting, not from the
							// interval field.
							mapList = mapModule.getTimePosition(userid, YJApplication.getGPSInterval,statTstr, endTStr);//解析json对象
							util.logE("866返回数目", ""+mapList.size());
							// Finds the selected person's phone number. If several entries share
							// the id, the last match wins. If none match, the number is left
							// empty.
							for (int i = 0; i < contactslist.size(); i++) {
								ContactsModel contactsModel=new ContactsModel();
								contactsModel=contactslist.get(i);										
								if(contactsModel.itemid.equals(userid)){
									telphone=contactsModel.telphone;
								}
							}
							// Every point is tagged with the phone number and copied into a new
							// list, which is then thinned in place.
							ArrayList<MapModel> list1 = new ArrayList<MapModel>();
							for (int i = 0; i < mapList.size(); i++) {
								MapModel mapModel=new MapModel();
								mapModel = mapList.get(i);
								mapModel.setTelphone(telphone);
								list1.add(mapModel);
							}
							
							
							
							Message message = new Message();
							if (list1.size() > 0) {
								initMaplist(list1);//过滤地址，减少误差
								message.obj = list1;
								util.logE("获取list", ""+list1.size());
								message.what = 1;
							} else {
								message.what = 0;
							}
							// The what code is 1 when thinned points exist and 0 when the query
							// returned none.
							handler.sendMessage(message);
							}
							}.start();
						}else{
							Toast.makeText(TimeLocationActivity.this,  "填写完毕才能查询！", Toast.LENGTH_SHORT).show();
							 return; 
						}										
					}
			}catch(Exception e){
				e.printStackTrace();
				
			}
			}
		});
		 AlertDialog alertDialog =builder.create();   
         // Tapping outside closes the dialog without querying.
         alertDialog.setCanceledOnTouchOutside(true);  
         //去掉了系统白边  
         alertDialog.setView(view, 0, 0, 0, 0);  
         alertDialog.show();   
	}
	
	private boolean getDatecha(String date1,String date2){
		boolean islong=false;
		SimpleDateFormat smdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			Date start=smdf.parse(date1);
			Date end=smdf.parse(date2);
			// The difference is in whole seconds. Any span up to 86400 seconds (24 hours) passes,
			// including a negative one. Text that fails to parse leaves islong false, so the query
			// is refused.
			long t=(end.getTime()-start.getTime())/1000;
			//秒换成天
			 if ( t <= 86400) {
				 islong = true;
				 System.out.println("相差:"+t/86400+"天");
			 }else{
				 islong=false;
			 }
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
		 
		 return islong; 
	}
	
	
	/**
	 * 过滤数据
	 * @param maplist
	 */
	private void initMaplist(ArrayList<MapModel> maplist){
		// Each point is compared with the next one. When they are closer than 500 m, the next
		// point is removed and i is stepped back, so the same point is compared with the new
		// neighbour. For example, if A–B is 300 m and A–C is 800 m, B is dropped and then A and C
		// are both kept.
		for(int i=0;i<maplist.size();i++){
			MapModel mapModel= new MapModel();
    		mapModel = maplist.get(i);
				double y = mapModel.getLx() / 1000000D;
				double x = mapModel.getLy() / 1000000D;
				LatLng geoPoint = new LatLng(y,x);
        		
				MapModel mapModel2= new MapModel();
				int a=i+1;
				if(a<maplist.size()){
				mapModel2 = maplist.get(a);
				double y2 = mapModel2.getLx() / 1000000D;
				double x2 = mapModel2.getLy() / 1000000D;
				LatLng geoPoint2 = new LatLng(y2,x2);
				
				// DistanceUtil gives the distance in metres between the two decoded coordinates.
				double distance = DistanceUtil.getDistance(geoPoint, geoPoint2);
				if(distance<500.0){//如果两点间距离小于500米
					maplist.remove(mapModel2);
					i--;
				}
				}
		}
	}
	
	
	/**
	 * 获取GPS人员列表
	 */
	private void getGpsUsers(){
		// The users belong to the locally stored login. The list replaces contactslist and is then
		// reported as 837 if non-empty or 291 if empty.
		new Thread() {
			public void run() {
				contactslist=userModule.getGpsUsers(userModel.getUserID());
        		Message message = new Message();
        		if (contactslist.size() > 0) {
        			message.what = 837;
        		}else{
        			message.what = 291;
        		}
        		handler.sendMessage(message);
			}
		}.start();
	}
	
	/**
	 * 将日期转成毫秒
	 * @param time
	 * @return
	 */
	private long getDateLong(String time){
		// Returns 0 when the text does not match "yyyy-MM-dd HH:mm", so an unparseable time counts
		// as the earliest instant in the start/end comparison.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		long newtime = 0;
		try {
			newtime = sdf.parse(time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return newtime;
	}
	/**
	 * Formats the current moment with seconds.
	 */
	public static String getStringDate() {
		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateString = formatter.format(currentTime);
		return dateString;
		}
	public static Date getNow() {
		Date currentTime = new Date();
		return currentTime;
		}
	//当前时间转换成毫秒
	private long getCurrentTimeLong(){
		// Current wall-clock time in milliseconds, compared against the parsed end time.
		Date date=new Date();   
		return date.getTime();
	}
	//时间字符串转换成毫秒
	private long getTimeLong(String time){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long newtime = 0;
		try {
			// Slashes are turned into dashes. Otherwise, text of 16 characters or fewer gets ":00"
			// so that a minute-precision value matches the seconds pattern. Text that still fails
			// to parse returns 0.
			if(time.contains("/")){
				time=time.replace("/", "-");
			}else if(time.length()<=16){
				time+=":00";
			}
			newtime = sdf.parse(time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return newtime;
	}
}
