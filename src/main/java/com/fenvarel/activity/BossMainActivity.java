/*
 * Shows a dashboard screen with a rolling digit counter for the day's income, a last-score label,
 * a pending-approval badge, a company name and a two-page chart pager. onCreate starts three
 * background threads that fetch the approval count, the income and score, and the company name.
 * Each thread stores its result in a field and posts a message to `handler`, which updates the
 * views on the main thread. A `Timer` posts message 4 every 20 seconds so `handler` starts a new
 * income fetch. Each income result is drawn by `showNumberText`, which sets how many digit boxes
 * are visible, and by `updateAutoTextViewOfNine`, which fills those boxes one per timer tick.
 */
package com.fenvarel.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.bussiness.FenXiaoActivity;
import com.fenvarel.activity.custom.BossmainDiagnoseActivity;
import com.fenvarel.activity.custom.IncomeDetailActivity;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.message.MessageListActivity;
import com.fenvarel.activity.showchart.personnel.MyFragmentPagerAdapter;
import com.fenvarel.activity.system.MainActivity;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.AutoTextView;
import com.fenvarel.activity.view.InterceptTouchLinearLayout;
import com.fenvarel.activity.workflow.WorkflowIndoingActivityL;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.model.UserModel;
import com.fenvarel.model.WorkFlowModel;
import com.fenvarel.module.custom.CustomModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.module.works.WorkFlowModule;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class BossMainActivity extends FragmentActivity implements View.OnClickListener{
	
	private TextView							tv_lastScore;
	private LinearLayout						ll_bossmain_activity;
	private LinearLayout						ll_bossmain_project;
	private LinearLayout						ll_bossmain_diagnose;
	private ImageView							iv_bossmain_notice;
	private ImageView							iv_bossmain_yun_mall;
	private ImageView							iv_bossmain_bosshui;
	private ImageView							iv_bossmain_super_teacher;
	private RelativeLayout						rl_bossmain_waitingcheck;
	private LinearLayout						ll_bossmain_income;
	private InterceptTouchLinearLayout			ll_bossmain_top;
	private Context								context;
	private TextView                            tv_company;
	private TextView							tv_income_value;
	private ViewPager							viewpager;
	private ArrayList<Fragment>					viewlist;
	private ImageView							circle1;
	private ImageView							circle2;
	private ImageView							circle3;
	private WorkFlowModel						workflowModel				= null;
	private WorkFlowModule						workflowModule				= null;
	private UserModel							userModel					= null;
	private UserModule							userModule					= null;
	private CustomModule                  	    customModule				= null;
	private TextView							tv_waitCheckNumber;
	/**
	 * Counts returned by `getwfcount`, keyed by name. It is replaced on the worker thread in
	 * `getCount`, and only its "mywaitcount" entry is read.
	 */
	private HashMap<String, Integer>			wfcount						= new HashMap<String, Integer>();
	/**
	 * Written on the `getCount` worker thread before message 1 is posted; `handler` reads it on
	 * the main thread to fill the badge.
	 */
	private int									mywaitcount					= 0;
	private Timer 								timer;
	/**
	 * Written by the `getIncome` thread and read in `handler` case 3. The fraction is dropped
	 * there before it is shown.
	 */
	private Double								incomeValue	 				= 0.0;
	private int                                 lastScore                   = 0;
	/**
	 * Empty until the company request returns code 1, so the diagnose screen gets an empty
	 * "companyname" extra if it is opened before then.
	 */
	private String                              company                     = "";
	private LinearLayout						ll_num1;
	private LinearLayout						ll_num2;
	private LinearLayout						ll_num3;
	private LinearLayout						ll_num4;
	private LinearLayout						ll_num5;
	private LinearLayout						ll_num6;
	private LinearLayout						ll_num7;
	private LinearLayout						ll_num8;
	private LinearLayout						ll_num9;
	private AutoTextView						tv_num1;
	private AutoTextView						tv_num2;
	private AutoTextView						tv_num3;
	private AutoTextView						tv_num4;
	private AutoTextView						tv_num5;
	private AutoTextView						tv_num6;
	private AutoTextView						tv_num7;
	private AutoTextView						tv_num8;
	private AutoTextView						tv_num9;
	private TextView                            dot1;
	private TextView                            dot2;
	/**
	 * Box width derived from the screen width; see `initValues` for the arithmetic.
	 */
	private int									numWidth;
	/**
	 * Matches the nine `ll_num`/`tv_num` pairs, which is why the roll keeps at most nine digits.
	 */
	public static final int RotateNumberCount = 9; 
	private int									screenWidth;
	/**
	 * The order matters: `initValues` must run before `initViews` and the fetches, because it
	 * builds the modules and the loaded user that those steps use.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_boss_main);
		
		initValues();
		initViews();
		
		getCount();
		getIncome();
		getCompanyName();
		//每20秒刷新一次成交额
		timer = new Timer();
		// The task only posts message 4. The fetch itself is started from `handler`, and
		// `getIncome` then moves the network work onto its own thread.
		TimerTask task = new TimerTask(){
			@Override
			public void run() {
				Message message = new Message();
				message.what = 4;
				handler.sendMessage(message);
			}
			
		};
		// The first refresh comes 20 seconds after the initial `getIncome` call above, then every
		// 20 seconds until `onDestroy` cancels the timer.
		timer.schedule(task, 20000, 20000);
	}
	
	/**
	 * Builds the two chart fragments for the pager and creates the workflow, user and custom
	 * modules. `CustomModule` is handed the user loaded from `getlocalUser`, so that call must
	 * come first.
	 */
	private void initValues() {
		context = this;
		viewlist = new ArrayList<Fragment>();
		
		viewlist.add(new BossmainChartPagerFragment1());
		viewlist.add(new BossmainChartPagerFragment2());
		workflowModel = new WorkFlowModel();
		workflowModule = new WorkFlowModule(context);
		userModel = new UserModel();
		userModule = new UserModule(context);
		// Replaces the empty `UserModel` created just above with the locally stored user.
		// `getCount` later reads its user ID.
		userModel = userModule.getlocalUser();
		customModule = new CustomModule(context, userModel);
		
		Display display = getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        // Splits the screen width, less 40 pixels, into 13 equal parts; for example, a 1080-pixel
        // screen gives (1080 - 40) / 13 = 80.
        numWidth = (screenWidth-40)/13;
	}
	
	/**
	 * Looks up every view, wires click handling to this activity's `onClick`, and sets all nine
	 * digit boxes to "0" before any income arrives.
	 */
	private void initViews() {
		viewpager = (ViewPager) findViewById(R.id.viewPager_bossmain);
		viewpager.setFocusable(false);
		viewpager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(),viewlist));
		viewpager.setCurrentItem(0);
		
		// Keeps the three indicator circles in step with the pager: the selected page's circle
		// gets `yejifenxi_03` and the others get `yejifenxi_05`.
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					circle1.setImageResource(R.drawable.yejifenxi_03);
					circle2.setImageResource(R.drawable.yejifenxi_05);
					circle3.setImageResource(R.drawable.yejifenxi_05);
				} else if (position == 1) {
					circle1.setImageResource(R.drawable.yejifenxi_05);
					circle2.setImageResource(R.drawable.yejifenxi_03);
					circle3.setImageResource(R.drawable.yejifenxi_05);
				} else if (position == 2) {
					circle1.setImageResource(R.drawable.yejifenxi_05);
					circle2.setImageResource(R.drawable.yejifenxi_05);
					circle3.setImageResource(R.drawable.yejifenxi_03);
				}
				
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		tv_lastScore = (TextView) findViewById(R.id.tv_bossmain_lastscore);
		
		ll_bossmain_activity = (LinearLayout) findViewById(R.id.ll_bossmain_activity);
		ll_bossmain_activity.setOnClickListener(this);
		ll_bossmain_diagnose = (LinearLayout) findViewById(R.id.ll_bossmain_diagnose);
		ll_bossmain_diagnose.setOnClickListener(this);
		ll_bossmain_project = (LinearLayout) findViewById(R.id.ll_bossmain_project);
		ll_bossmain_project.setOnClickListener(this);
		ll_bossmain_income = (LinearLayout) findViewById(R.id.ll_bossmain_income);
		ll_bossmain_income.setOnClickListener(this);
		rl_bossmain_waitingcheck = (RelativeLayout) findViewById(R.id.rl_bossmain_waitingcheck);
		rl_bossmain_waitingcheck.setOnClickListener(this);
		iv_bossmain_notice = (ImageView) findViewById(R.id.iv_bossmain_notice);
		iv_bossmain_notice.setOnClickListener(this);
		iv_bossmain_yun_mall = (ImageView) findViewById(R.id.iv_bossmain_yun_mall);
		iv_bossmain_yun_mall.setOnClickListener(this);
		iv_bossmain_bosshui = (ImageView) findViewById(R.id.iv_bossmain_bosshui);
		iv_bossmain_bosshui.setOnClickListener(this);		
		iv_bossmain_super_teacher = (ImageView) findViewById(R.id.iv_bossmain_super_teacher);
		iv_bossmain_super_teacher.setOnClickListener(this);
		tv_waitCheckNumber = (TextView) findViewById(R.id.tv_bossmain_nocheck_number);
		tv_company=(TextView)findViewById(R.id.tv_bossmain_company);
		circle1 = (ImageView) findViewById(R.id.circle1);
		circle2 = (ImageView) findViewById(R.id.circle2);
		circle3 = (ImageView) findViewById(R.id.circle3);
		@SuppressWarnings("unused")
		LinearLayout.LayoutParams layoutP = new LinearLayout.LayoutParams(numWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		dot1 = (TextView) findViewById(R.id.tv_dot1);
		dot2 = (TextView) findViewById(R.id.tv_dot2);
		
		ll_num1 = (LinearLayout) findViewById(R.id.ll_num1);
		ll_num2 = (LinearLayout) findViewById(R.id.ll_num2);
		ll_num3 = (LinearLayout) findViewById(R.id.ll_num3);
		ll_num4 = (LinearLayout) findViewById(R.id.ll_num4);
		ll_num5 = (LinearLayout) findViewById(R.id.ll_num5);
		ll_num6 = (LinearLayout) findViewById(R.id.ll_num6);
		ll_num7 = (LinearLayout) findViewById(R.id.ll_num7);
		ll_num8 = (LinearLayout) findViewById(R.id.ll_num8);
		ll_num9 = (LinearLayout) findViewById(R.id.ll_num9);
		
		tv_num1 = (AutoTextView) findViewById(R.id.tv_num1);
		tv_num2 = (AutoTextView) findViewById(R.id.tv_num2);
		tv_num3 = (AutoTextView) findViewById(R.id.tv_num3);
		tv_num4 = (AutoTextView) findViewById(R.id.tv_num4);
		tv_num5 = (AutoTextView) findViewById(R.id.tv_num5);
		tv_num6 = (AutoTextView) findViewById(R.id.tv_num6);
		tv_num7 = (AutoTextView) findViewById(R.id.tv_num7);
		tv_num8 = (AutoTextView) findViewById(R.id.tv_num8);
		tv_num9 = (AutoTextView) findViewById(R.id.tv_num9);
		
		// Each box starts at "0", so boxes made visible before the first roll reaches them still
		// read as zero.
		tv_num1.setText("0");
		tv_num2.setText("0");
		tv_num3.setText("0");
		tv_num4.setText("0");
		tv_num5.setText("0");
		tv_num6.setText("0");
		tv_num7.setText("0");
		tv_num8.setText("0");
		tv_num9.setText("0");
		
		ll_bossmain_top = (InterceptTouchLinearLayout) findViewById(R.id.ll_bossmain_top);
		// Any touch reaching the top strip opens `MainActivity` with a slide-left animation and
		// finishes this screen. Returning true consumes the event, so nothing else in the strip
		// receives it.
		ll_bossmain_top.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Intent intent = new Intent();
				intent.setClass(context , MainActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
				finish();
				return true;
			}
		});
		
	}
	
	/**
	 * Fetches the approval counts off the main thread. A non-empty map posts message 1 after
	 * storing "mywaitcount"; an empty map posts message 2, which `handler` ignores.
	 */
	public void getCount() {
		new Thread() {
			public void run() {
				// Clears the shared `YJApplication.UpdateWork` flag before the counts are fetched.
				YJApplication.UpdateWork = false;
				workflowModel.userid = userModel.getUserID();
				// The user ID set on `workflowModel` just above is what `getwfcount` receives with
				// the model.
				wfcount = workflowModule.getwfcount(context, workflowModel);
				System.out.println("=========="+String.valueOf(wfcount)+"====看这里+++++++++=");
				Message message = new Message();
				if (wfcount.size() > 0) {
					mywaitcount = wfcount.get("mywaitcount");
					message.what = 1;
				} else {
					message.what = 2;
				}
				handler.sendMessage(message);
			}
		}.start();
	}
	
	/**
	 *获取成交额的线程
	 */
	private void getIncome() {
		// Runs the two module calls off the main thread. Both fields are set before message 3 is
		// posted, so `handler` reads matching income and score values.
		new Thread(){

			@Override
			public void run() {
				super.run();
				incomeValue = customModule.getDayIncome();
				lastScore = customModule.getLastScore();
				Message message = new Message();
				message.what=3;
				handler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * Created as a field while the activity is built on the main thread, so every case runs on the
	 * UI thread. Worker threads and timers reach the views only through this handler.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			
			case 1:
				// The badge is shown only for a positive count; with zero it keeps whatever
				// visibility the layout gives it.
				if (mywaitcount > 0) {
					tv_waitCheckNumber.setVisibility(View.VISIBLE);
					tv_waitCheckNumber.setText(""+ mywaitcount);
				}
				break;
			case 3:
				// The fraction is dropped by taking the whole part, so 12345.67 becomes "12345". The
				// same string feeds both the box layout and the roll, so their lengths agree.
				String get=String.valueOf(incomeValue.longValue());
				
				// Visibility is set first, so the boxes the roll fills are already shown. A string
				// of zero or more than nine characters leaves visibility unchanged.
				showNumberText(get);
				// If a roll from an earlier refresh is still running, this call does nothing, and
				// the new value is not rolled in.
				updateAutoTextViewOfNine(get, 250);
				tv_lastScore.setText(""+lastScore);
				break;
			// Message 4 comes from the 20-second timer and restarts the income fetch.
			case 4:
				getIncome();
				break;
			// Message 5 comes from `getCompanyName` only when the response code is 1.
			case 5:
				tv_company.setText(company);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Screens in this app start directly. The four entries that open another app's activity first
	 * check that its package is installed, address an explicit component with the custom action,
	 * and otherwise show a short toast.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_bossmain_income:
				startActivity(new Intent(context, IncomeDetailActivity.class));
				break;
			case R.id.ll_bossmain_activity:
				if(isAppInstalled(context, "com.fenvarel.bosshui")){
					Intent intent_activity = new Intent();
					ComponentName comp_activity = new ComponentName("com.fenvarel.bosshui", "com.easemob.chatuidemo.activity.BossActivitiesActivity");
					intent_activity.setComponent(comp_activity);
					intent_activity.setAction("com.bosssystem.myaction");
					startActivity(intent_activity);
				}else{
					Toast.makeText(context, "您还没有安装BOSS荟应用", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.ll_bossmain_project:
				if(isAppInstalled(context, "com.fenvarel.bosshui")){
					Intent intent_project = new Intent();
					ComponentName comp_project = new ComponentName("com.fenvarel.bosshui", "com.easemob.chatuidemo.activity.ProjectActivity");
					intent_project.setComponent(comp_project);
					intent_project.setAction("com.bosssystem.myaction");
					startActivity(intent_project);
				}else{
					Toast.makeText(context, "您还没有安装BOSS荟应用", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.rl_bossmain_waitingcheck:
				startActivity(new Intent(context, WorkflowIndoingActivityL.class));
				break;
			// Passes whatever `company` holds at click time.
			case R.id.ll_bossmain_diagnose:
				startActivity(new Intent(context, BossmainDiagnoseActivity.class).putExtra("companyname",company));
				break;
			case R.id.iv_bossmain_notice:
				startActivity(new Intent(context, MessageListActivity.class));
				break;
			case R.id.iv_bossmain_yun_mall:
				startActivity(new Intent(context, FenXiaoActivity.class));
				break;
			case R.id.iv_bossmain_bosshui:
				if(isAppInstalled(context, "com.fenvarel.bosshui")){
					Intent intent_bosshui = new Intent();
					ComponentName comp_bosshui = new ComponentName("com.fenvarel.bosshui", "com.easemob.chatuidemo.activity.GroupsActivity");
					intent_bosshui.setComponent(comp_bosshui);
					intent_bosshui.setAction("com.bosssystem.myaction");
					startActivity(intent_bosshui);
				}else{
					Toast.makeText(context, "您还没有安装BOSS荟应用", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.iv_bossmain_super_teacher:
				if(isAppInstalled(context, "com.fenvarel.bosshui")){
					Intent intent_activity = new Intent();
					ComponentName comp_activity = new ComponentName("com.fenvarel.bosshui", "com.easemob.chatuidemo.activity.MentorListActivity");
					intent_activity.setComponent(comp_activity);
					intent_activity.setAction("com.bosssystem.myaction");
					startActivity(intent_activity);
				}else{
					Toast.makeText(context, "您还没有安装BOSS荟应用", Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}
	
	float x1 = 0;
	
	float x2 = 0;
	
	float y1 = 0;
	
	float y2 = 0;
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	
	/**
	 * Returns false at once for a null or empty package name; otherwise the package counts as
	 * installed when the package manager finds it without throwing `NameNotFoundException`.
	 */
	private boolean isAppInstalled(Context context, String packagename) {
		if (packagename == null || "".equals(packagename))
			return false;
		try {
			context.getPackageManager().getApplicationInfo(packagename,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * Cancelling the refresh timer stops further message 4 posts, so no new income fetches start
	 * after the screen is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel();
	}
	
	/**
	 * Non-null only while a digit roll is running; the task sets it back to null when it finishes,
	 * which lets the next roll start.
	 */
	Timer timerNum = null;
	
	TimerTask taskNum = null;
	
	/**
	 * Runs `rollTextView` on the main thread for each tick message 101 posted by the roll timer.
	 */
	Handler handlerNum = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 101) {
				rollTextView();
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Digits of the value being rolled, capped at nine characters; `rollTextView` reads them from
	 * the right-hand end.
	 */
	private String updateNumber;
	/**
	 * Index of the next box to fill: 0 is `tv_num1`, which takes the last digit. It is advanced
	 * only on the main thread, in `rollTextView`.
	 */
	private Integer updatePos;
	
	/**
	 * Starts a roll only when none is running, the text is non-empty and the interval is positive;
	 * otherwise the call does nothing. Ten or more characters are cut to the first nine.
	 */
	public void updateAutoTextViewOfNine(String numberTxt, Integer rangeMillisecond) {
		if (timerNum == null && numberTxt.length() != 0 
				&& rangeMillisecond > 0) {
			
			if(numberTxt.length()>9){
				updateNumber = numberTxt.substring(0, 9);
			}else{

				updateNumber = numberTxt;
			}
			updatePos = 0;
			timerNum = new Timer();
			taskNum = new TimerTask() {
					@Override
					public void run() {
						// The check runs on the timer thread while `updatePos` moves on the main
						// thread. Once every digit has been placed, the next tick cancels both
						// timer and task and clears them.
						if (updatePos < updateNumber.length()) {
							Message msg = new Message();
							msg.what = 101;
							handlerNum.sendMessage(msg);
						} else {
							timerNum.cancel();
							timerNum = null;
							taskNum.cancel();
							taskNum = null;			
						}
					}
				};
			// The first tick fires at once, then one per interval; with 250 ms, five digits finish
			// in about 1.25 seconds plus the stopping tick.
			timerNum.schedule(taskNum, 0, rangeMillisecond);
		}
	}
	
	/**
	 * Picks the box for `updatePos`, advances its `AutoTextView` with `next()`, then sets the
	 * digit counted from the right. A position of 9 or more matches no box, so nothing changes and
	 * `updatePos` stays the same.
	 */
	private void rollTextView(){
		AutoTextView textView = null;
		switch (updatePos) {
		case 0: textView = tv_num1;break;
		case 1: textView = tv_num2;break;
		case 2: textView = tv_num3;break;
		case 3: textView = tv_num4;break;
		case 4: textView = tv_num5;break;
		case 5: textView = tv_num6;break;
		case 6: textView = tv_num7;break;
		case 7: textView = tv_num8;break;
		case 8: textView = tv_num9;break;
		default:
			break;
		}
		if(textView != null)
		{
			textView.next();
			Integer txtLength = updateNumber.length();
			if(updatePos < txtLength)
			{
				// For "12345": position 0 takes subSequence(4, 5) = "5" into `tv_num1`, and
				// position 4 takes subSequence(0, 1) = "1" into `tv_num5`.
				CharSequence txt = (CharSequence)updateNumber.subSequence(txtLength - updatePos - 1, txtLength - updatePos);
				textView.setText(txt);
			}
			else
				textView.setText("0");
			// Advanced only after a box was written, so the timer thread sees the new position on
			// its next tick.
			updatePos++;
		}
	}
	
	/**
	 * Fetches the company name off the main thread with an empty-body POST to a portal endpoint.
	 * The query's host parameter is the configured server URL with its phone-page path removed.
	 */
	private void getCompanyName(){
		
		new Thread(){

			@Override
			public void run() {
				super.run();
				// Each response line is added with a leading newline; `JSONObject` skips that
				// leading whitespace when it parses.
				String result="";
				 BufferedReader in = null;
				 yjconfig config = new yjconfig(context);
				 String url="http://n2.portal.example/handler/BussinesAPI.ashx?action=GetCompany&host="+config.getURL().replace("/tel/phonenew.aspx","");
				 try {
					 URL realUrl = new URL(url);
		            // 打开和URL之间的连接
		            URLConnection conn = realUrl.openConnection();
		            // 设置通用的请求属性
		            conn.setRequestProperty("accept", "*/*");
		            conn.setRequestProperty("connection", "Keep-Alive");
		            conn.setRequestProperty("user-agent",
		                    "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
		            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		            // 发送POST请求必须设置如下两行
		            conn.setDoOutput(true);
		            conn.setDoInput(true);
		            
		            // 获取URLConnection对象对应的输出流
		            PrintWriter out = new PrintWriter(conn.getOutputStream());
		            // flush输出流的缓冲
		            out.flush();
		            // 定义BufferedReader输入流来读取URL的响应
		            in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		            String line;
		            while ((line = in.readLine()) != null) {
		                result += "\n" + line;
		            }
		            JSONObject object=new JSONObject(result);
		            // Only code 1 updates `company` and posts message 5; any other code leaves the
		            // label as it is.
		            if(object.getInt("code")==1)
		            {
		            	company=object.getString("company");
		            	Message msg=new Message();
		            	msg.what=5;
		            	handler.sendMessage(msg);
		            }
				 } 
				 catch (Exception e) 
				 {
		            // Any network, I/O or JSON failure is only printed, and the company label
		            // keeps its previous text.
		            System.out.println("发送POST请求出现异常！"+e);
		            e.printStackTrace();
		        }
			}
		}.start();
	}
	
	/**
	 * Shows one `ll_num` box per character, counting from `ll_num1`, and hides the rest. For
	 * example, length 5 shows boxes 1 to 5.
	 */
	private void showNumberText(String num){
		// `dot1` is shown once the string has four or more characters, and `dot2` once it has
		// seven or more.
		switch (num.length()) {
		case 1:
			ll_num1.setVisibility(View.VISIBLE);
			ll_num2.setVisibility(View.GONE);
			ll_num3.setVisibility(View.GONE);
			ll_num4.setVisibility(View.GONE);
			ll_num5.setVisibility(View.GONE);
			ll_num6.setVisibility(View.GONE);
			ll_num7.setVisibility(View.GONE);
			ll_num8.setVisibility(View.GONE);
			ll_num9.setVisibility(View.GONE);
			dot1.setVisibility(View.GONE);
			dot2.setVisibility(View.GONE);
			break;
		case 2:
			ll_num1.setVisibility(View.VISIBLE);
			ll_num2.setVisibility(View.VISIBLE);
			ll_num3.setVisibility(View.GONE);
			ll_num4.setVisibility(View.GONE);
			ll_num5.setVisibility(View.GONE);
			ll_num6.setVisibility(View.GONE);
			ll_num7.setVisibility(View.GONE);
			ll_num8.setVisibility(View.GONE);
			ll_num9.setVisibility(View.GONE);
			dot1.setVisibility(View.GONE);
			dot2.setVisibility(View.GONE);
			break;
		case 3:
			ll_num1.setVisibility(View.VISIBLE);
			ll_num2.setVisibility(View.VISIBLE);
			ll_num3.setVisibility(View.VISIBLE);
			ll_num4.setVisibility(View.GONE);
			ll_num5.setVisibility(View.GONE);
			ll_num6.setVisibility(View.GONE);
			ll_num7.setVisibility(View.GONE);
			ll_num8.setVisibility(View.GONE);
			ll_num9.setVisibility(View.GONE);
			dot1.setVisibility(View.GONE);
			dot2.setVisibility(View.GONE);
			break;
		case 4:
			ll_num1.setVisibility(View.VISIBLE);
			ll_num2.setVisibility(View.VISIBLE);
			ll_num3.setVisibility(View.VISIBLE);
			ll_num4.setVisibility(View.VISIBLE);
			ll_num5.setVisibility(View.GONE);
			ll_num6.setVisibility(View.GONE);
			ll_num7.setVisibility(View.GONE);
			ll_num8.setVisibility(View.GONE);
			ll_num9.setVisibility(View.GONE);
			dot1.setVisibility(View.VISIBLE);
			dot2.setVisibility(View.GONE);
			break;
		case 5:
			ll_num1.setVisibility(View.VISIBLE);
			ll_num2.setVisibility(View.VISIBLE);
			ll_num3.setVisibility(View.VISIBLE);
			ll_num4.setVisibility(View.VISIBLE);
			ll_num5.setVisibility(View.VISIBLE);
			ll_num6.setVisibility(View.GONE);
			ll_num7.setVisibility(View.GONE);
			ll_num8.setVisibility(View.GONE);
			ll_num9.setVisibility(View.GONE);
			dot1.setVisibility(View.VISIBLE);
			dot2.setVisibility(View.GONE);
			break;
		case 6:
			ll_num1.setVisibility(View.VISIBLE);
			ll_num2.setVisibility(View.VISIBLE);
			ll_num3.setVisibility(View.VISIBLE);
			ll_num4.setVisibility(View.VISIBLE);
			ll_num5.setVisibility(View.VISIBLE);
			ll_num6.setVisibility(View.VISIBLE);
			ll_num7.setVisibility(View.GONE);
			ll_num8.setVisibility(View.GONE);
			ll_num9.setVisibility(View.GONE);
			dot1.setVisibility(View.VISIBLE);
			dot2.setVisibility(View.GONE);
			break;
		case 7:
			ll_num1.setVisibility(View.VISIBLE);
			ll_num2.setVisibility(View.VISIBLE);
			ll_num3.setVisibility(View.VISIBLE);
			ll_num4.setVisibility(View.VISIBLE);
			ll_num5.setVisibility(View.VISIBLE);
			ll_num6.setVisibility(View.VISIBLE);
			ll_num7.setVisibility(View.VISIBLE);
			ll_num8.setVisibility(View.GONE);
			ll_num9.setVisibility(View.GONE);
			dot1.setVisibility(View.VISIBLE);
			dot2.setVisibility(View.VISIBLE);
			break;
		case 8:
			ll_num1.setVisibility(View.VISIBLE);
			ll_num2.setVisibility(View.VISIBLE);
			ll_num3.setVisibility(View.VISIBLE);
			ll_num4.setVisibility(View.VISIBLE);
			ll_num5.setVisibility(View.VISIBLE);
			ll_num6.setVisibility(View.VISIBLE);
			ll_num7.setVisibility(View.VISIBLE);
			ll_num8.setVisibility(View.VISIBLE);
			ll_num9.setVisibility(View.GONE);
			dot1.setVisibility(View.VISIBLE);
			dot2.setVisibility(View.VISIBLE);
			break;
		case 9:
			ll_num1.setVisibility(View.VISIBLE);
			ll_num2.setVisibility(View.VISIBLE);
			ll_num3.setVisibility(View.VISIBLE);
			ll_num4.setVisibility(View.VISIBLE);
			ll_num5.setVisibility(View.VISIBLE);
			ll_num6.setVisibility(View.VISIBLE);
			ll_num7.setVisibility(View.VISIBLE);
			ll_num8.setVisibility(View.VISIBLE);
			ll_num9.setVisibility(View.VISIBLE);
			dot1.setVisibility(View.VISIBLE);
			dot2.setVisibility(View.VISIBLE);
			break;
		// Lengths outside 1 to 9 change nothing, so the boxes keep the layout from the previous
		// call.
		default:
			break;
		}
	}
}
