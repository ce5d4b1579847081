/*
 * Shows a month calendar of the local user's sign-in history. onCreate requests records from the
 * first of the current month to today on a worker thread. The handler then runs on the main
 * thread: it builds a CalendarSignAdapter from the result's "data" list, fills the monthly totals
 * from "datacount" and attaches a freshly built seven-column grid. Tapping a day up to today opens
 * ShowSignHisActivity for that date, passing on the sign type filter from the starting intent. An
 * empty or failed response shows a toast and closes the screen.
 */
package com.fenvarel.activity.sign;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.trinea.android.common.util.ToastUtils;

import com.fenvarel.activity.etn.R;
import com.fenvarel.model.ScheduleModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.calender.ScheduleModule;
import com.fenvarel.module.map.SignModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.util.util;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.CustomProgress;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class CalendarSignHisActivity extends BaseActivity {
	/**
	 * Static, so shared by every instance; nothing here changes them, so the adapter always
	 * receives zero offsets, meaning the current month and year.
	 */
	private static int jumpMonth = 0; // 默认为0（即显示当前月）
	private static int jumpYear = 0; // 默认为0(即当前年)
	private LinearLayout showCalendarSign;
	private ViewFlipper flipper = null;
	private GestureDetector gestureDetector = null;
	private CalendarSignAdapter calV = null;
	private GridView gridView = null;
	private TextView topText = null;
	private Drawable draw = null;
	private ImageView calendarback;
	private TextView tvShowMOnth;
	private TextView tv_nomal, tv_excape, tv_late, tv_leave_early,
			tv_not_sign;
	private int year_c = 0;
	private int month_c = 0;
	private int day_c = 0;
	private String currentDate = "";
	private ScheduleModel scheduleVO;
	private ScheduleModel scheduleVO_del;
	private ScheduleModule dao = null;
	private String[] scheduleIDs;
	private String scheduleMonth;
	private String scheduleYear;
	private Context context;
	private List<String> groups;
	private ArrayList<String> scheduleDate;
	private Dialog builder;
	Map<String, ArrayList<Map<String, String>>> signInfFromNet;
	private UserModel userModel;
	private UserModule userModule;
	private SignModule signModule;
	private CustomProgress customProgress;
	private String signTypes;

	/**
	 * Splits today's date, formatted without zero padding, into year_c, month_c and day_c, which
	 * the handler passes to the adapter as today's date.
	 */
	public CalendarSignHisActivity() {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
		currentDate = sdf.format(date); // 当期日期
		year_c = Integer.parseInt(currentDate.split("-")[0]);
		month_c = Integer.parseInt(currentDate.split("-")[1]);
		day_c = Integer.parseInt(currentDate.split("-")[2]);
		dao = new ScheduleModule(this);
	}
	
	/**
	 * Created during construction on the main thread, so messages sent from the worker thread in
	 * getSignInfFromNet are handled where views may be touched. what 1 is a non-empty result, 2 an
	 * empty map and 3 a null result.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
				
				case 1:{
					if (customProgress!=null) {
						customProgress.dismiss();
					}
					showCalendarSign.removeAllViews();
					
					calV = new CalendarSignAdapter(context, getResources(),
							jumpMonth, jumpYear, year_c, month_c, day_c);
					scheduleYear = calV.getShowYear();
					scheduleMonth = calV.getShowMonth();
					tvShowMOnth.setText(scheduleYear + "年" + scheduleMonth + "月");
					
					// The click handler later indexes this same "data" list, so the adapter and
					// the clicks must use one response.
					calV.setDateSource(signInfFromNet.get("data"));
					
					addGridView();
					
					initDate();
					
							gridView.setAdapter(calV);
							showCalendarSign.addView(gridView);
			
					
					break;
				}
				
				case 2:{
					if (customProgress!=null) {
						customProgress.dismiss();
					}
					ToastUtils.show(context, "暂无签到数据");
					finish();
					break;
				}
				
				case 3:{
					if (customProgress!=null) {
						customProgress.dismiss();
					}
					ToastUtils.show(context, "获取数据失败");
					finish();
					break;
				}
				default:
					break;
			}
		}
	};
	
	/**
	 * Treats the first map of the "datacount" list as the month's totals; the first two values are
	 * shown as days, the last three as counts.
	 */
	private void initDate() {
		Map<String, String> map = signInfFromNet.get("datacount").get(0);
		tv_nomal.setText(map.get("normalday") + "天");
		tv_excape.setText(map.get("leaveday") + "天");
		tv_late.setText(map.get("latecount") + "次");
		tv_leave_early.setText(map.get("earlycount") + "次");
		tv_not_sign.setText(map.get("nosignincount") + "次");
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar_sign_his);
		context = this;
		userModule = new UserModule(context);
		userModel = userModule.getlocalUser();
		signModule = new SignModule(context, userModel);
		initBottom();
		initView();
		setTitle("历史签到");
		tvset.setVisibility(View.GONE);
		tvback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		customProgress = CustomProgress.show(this, "数据加载中...", true, null);
		
		Intent intent = getIntent();
		// 签到类型
		signTypes = intent.getStringExtra("signTypes");

		// Start is the current month followed by "-1", its first day, and end is today in
		// yyyy-MM-dd, so only days up to today are requested.
		DateFormat df1 = new SimpleDateFormat("yyyy-MM");// 设置日期格式
		DateFormat df2 = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
		long l = System.currentTimeMillis();
		getSignInfFromNet(df1.format(l) + "-1",
				df2.format(l));
	}
	private void initView() {
		showCalendarSign = (LinearLayout) findViewById(R.id.ll_contnet1);
		tvShowMOnth = (TextView) findViewById(R.id.tv_show_month);
		
		 tv_nomal = (TextView) findViewById(R.id.tv_nomal);
		 tv_excape = (TextView) findViewById(R.id.tv_excape);
		 tv_late = (TextView) findViewById(R.id.tv_late);
		 tv_leave_early= (TextView) findViewById(R.id.tv_leave_early);
		 tv_not_sign = (TextView) findViewById(R.id.tv_not_sign);
	
	}
	/**
	 * A new grid is built for every result; column width is 46, or 69 on a 480 by 800 display.
	 */
	private void addGridView() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int Width = display.getWidth();
		int Height = display.getHeight();
		gridView = new GridView(this);
		gridView.setNumColumns(7);
		gridView.setColumnWidth(46);
		if (Width == 480 && Height == 800) {
			gridView.setColumnWidth(69);
		}
		gridView.setGravity(Gravity.CENTER_VERTICAL);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setBackgroundResource(R.drawable.white);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
									long arg3) {
				// Cells outside the adapter's start and end positions belong to no day of the
				// shown month and are ignored.
				int startPosition = calV.getStartPositon();
				int endPosition = calV.getEndPosition();
				if (startPosition <= position && position <= endPosition) {
					String scheduleDay = calV.getDateByClickItem(position).split(
							"\\.")[0]; // 这一天的阳历
					Integer dayOfMonth = Integer.valueOf((String) util.getTimeDetail().get("dayOfMonth"));
					// Days after today's day of month are skipped, because the request covered
					// only up to today.
					if (Integer.valueOf(scheduleDay)<=dayOfMonth) {
						// Maps the grid cell to an index in the per-day list by subtracting the
						// adapter's day-of-week value and 7; with a day-of-week of 3, cell 12 maps
						// to entry 2.
						Map<String, String> map = signInfFromNet.get("data").get(position
								- calV.getDayOfWeek() - 7);
						// Tested before the plain status check, because a non-workday also carries
						// status "-1"; any other status opens the detail screen.
						if (map.get("workdayflag").equals("1")&&map.get("statu").equals("-1")) {
							ToastUtils.show(context, "非工作日,无签到信息");
						}
						else if (map.get("statu").equals("-1")) {
							ToastUtils.show(context, "该日未登录系统签到");
							
						}else {
							String scheduleYear = calV.getShowYear();
							String scheduleMonth = calV.getShowMonth();
							Intent intent = new Intent(context, ShowSignHisActivity.class);
							// Month and day are sent as the adapter returns them;
							// ShowSignHisActivity splits this string on "-" to build its title.
							intent.putExtra("time", scheduleYear + "-" + scheduleMonth + "-"
									+ scheduleDay);
							intent.putExtra("signTypes", signTypes);
							startActivity(intent);
						}
						
					}
				}
			}
		});
		gridView.setLayoutParams(params);
	}
	
	/**
	 * The worker thread stores the result in signInfFromNet before sending the message, so the
	 * handler reads a value that is already set.
	 */
	public void getSignInfFromNet(final String stattTime,final String endTime) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				signInfFromNet = signModule.getSignInfFromNet(userModel.getUserID(), stattTime, endTime);
				Message msg = handler.obtainMessage();
				if (signInfFromNet!=null) {
					if (signInfFromNet.size()>0) {
						msg.what = 1;
					}else {
						msg.what = 2;
					}
				}else {
					msg.what = 3;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}
	

}
