/*
 * Shows the work-plan home screen: a grid of module tiles built from the user's permitted menu
 * list, a banner picked by time of day, and a motivational line fetched from the server. The menu
 * list comes from the local database when the stored day and user both match, and otherwise from
 * the network on a worker thread. Both paths post what=1 to the handler, which builds the grid on
 * the UI thread and then attaches the click router. A tap opens a screen chosen by the tile's
 * title and, for plan and performance tiles, by manager role and the stored competence string; it
 * also flags the list for reload on resume.
 */
package com.fenvarel.activity.log;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.chart.BarChartFragment;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.adapter.GridViewAdapter;
import com.fenvarel.cache.util.ThreadPoolUtils;
import com.fenvarel.model.MenuCheckModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.log.LogRoleModule;
import com.fenvarel.module.map.SignModule;
import com.fenvarel.module.sysconfig.DepartmentModule;
import com.fenvarel.module.sysconfig.MenuCheckModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.modules.message.SystemMessageModule;
import com.fenvarel.views.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class LogsMainActivity extends BaseActivity {

	private TextView title_text;

	private String Tag = "LogsMainActivity";
	private GridView gridView;
	private ArrayList<HashMap<String, Object>> datemap;

	private MenuCheckModule menuCheckModule;
	private LogRoleModule logRoleModule;
	private ArrayList<MenuCheckModel> menulist;

	private LogsharePreference yJsharePreference;

	private UserModel user;
	private UserModule userModule;

	/**
	 * Read once in initValus from the "compentence" preferences; when it is blank and the user is
	 * not a manager, plan tiles open personal screens instead of overview ones.
	 */
	private String compentence = "";
	public static boolean hasWeight = false;

	public static boolean hasDepartWeek = false;// 判断有没有部门周
	public static boolean hasDepartMonth = false;// 判断有没有部门月

	/**
	 * Unread count from the local message database; only the day-plan tile shows it, and the other
	 * tiles get 0.
	 */
	private int noreadnum = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_logs_main_new);
		setTitle("工作计划");

		// initValus must run first, because every later call reads user, userModule,
		// yJsharePreference or menuCheckModule, which it creates.
		initValus();
		initBottom();
		initView();
		getModules();
		initMenu();
		getVisibelDepartment();
		getExcitationWordsFromNet();
		saveIsBusiness();
	}

	private void initValus() {
		userModule = new UserModule(this);
		user = new UserModel();
		user = userModule.getlocalUser();

		logRoleModule = new LogRoleModule(this);
		yJsharePreference = new LogsharePreference(this);
		menuCheckModule = new MenuCheckModule(this);
		// Published through the static YJApplication field and read here only once, so a change
		// made while this screen is alive is not seen until it is recreated.
		YJApplication.compentence = getSharedPreferences("compentence", 0);
		compentence = YJApplication.compentence.getString("compentence", "");

		SystemMessageModule systemMessageModule = new SystemMessageModule(this);
		noreadnum = systemMessageModule.getLogNumByDataBase();

	}

	/**
	 * Posts 20 with the text when the server returns a non-empty string, and 21 (default slogan)
	 * when it returns an empty one.
	 */
	private void getExcitationWordsFromNet() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				SignModule module = new SignModule(LogsMainActivity.this, user);
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date curDate1 = new Date(System.currentTimeMillis());
				String signTime = formatter.format(curDate1);
				String wordsFromNet = module.getExcitationWords(signTime);

				// A null result leaves what at 0, which matches no handler case, so the title
				// keeps its current text.
				Message message = new Message();
				if (wordsFromNet != null) {
					if (wordsFromNet.length() > 0) {
						message.what = 20;
						message.obj = wordsFromNet;
					} else {
						message.what = 21;
					}
				}

				handler.sendMessage(message);
			}
		}).start();
	}

	// 刷新标志
	private boolean needrefresh = false;

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is false on first launch, so onCreate's own load is not repeated; it turns true
		// only after a tile was tapped.
		if (needrefresh) {
			getModules();

		}
	}

	private void initMenu() {
		super.initMenuLogMain(this);
	}

	public void showMenu() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Set before routing, so returning from any tile reloads the menu in onResume.
				needrefresh = true;
				TextView title = (TextView) view.findViewById(R.id.grid_title);
				Intent intent = new Intent();
				// Routing is by the tile's displayed title, so these strings must match the titles
				// set in getGridViewData.
				String titlename = title.getText().toString();
				if (titlename.equals("日计划")) {
					// Managers always get the overview screen; for others, a blank competence
					// string selects the personal screen and adds the "action" extra.
					if (logRoleModule.isManager()) {
						intent.setClass(LogsMainActivity.this, LogDaysMainActivity.class);
					} else {
						if (compentence.trim().length() == 0) {
							intent.putExtra("action", "action");
							intent.setClass(LogsMainActivity.this, LogDayWorkLidailyActivity.class);
						} else {
							intent.setClass(LogsMainActivity.this, LogDaysMainActivity.class);
						}
					}
					startActivity(intent);
				} else if (titlename.equals("周计划")) {
					if (logRoleModule.isManager()) {
						intent.setClass(LogsMainActivity.this, LogWeeksMainActivity.class);
					} else {
						if (compentence.trim().length() == 0) {
							intent.putExtra("action", "action");
							intent.setClass(LogsMainActivity.this, LogWeekPersonalMainActivityNew.class);
						} else {
							intent.setClass(LogsMainActivity.this, LogWeeksMainActivity.class);
						}
					}
					startActivity(intent);
				} else if (titlename.equals("月计划")) {
					if (logRoleModule.isManager()) {
						intent.setClass(LogsMainActivity.this, LogMonthsMainActivity.class);
					} else {
						if (compentence.trim().length() == 0) {
							intent.putExtra("action", "action");
							intent.setClass(LogsMainActivity.this, LogMonthPersonalMainActivityNew.class);
						} else {
							intent.setClass(LogsMainActivity.this, LogMonthsMainActivity.class);
						}
					}
					startActivity(intent);
				} else if (titlename.equals("绩效查看")) {

					if (logRoleModule.isManager()) {
						intent.setClass(LogsMainActivity.this, LogPerformanceActivity.class);
					} else {
						// Unlike the plan tiles, the personal performance screen gets no "action"
						// extra.
						if (compentence.trim().length() == 0) {
							intent.setClass(LogsMainActivity.this, PerformanceCheckActivity.class);
						} else {
							intent.setClass(LogsMainActivity.this, LogPerformanceActivity.class);
						}
					}
					startActivity(intent);
				} else if (titlename.equals("部门周")) {
					intent.setClass(LogsMainActivity.this, DepartWeekMainActivity.class);
					startActivity(intent);
				} else if (titlename.equals("部门月")) {
					intent.setClass(LogsMainActivity.this, DepartMonthMainActivity.class);
					startActivity(intent);
				} else if (titlename.equals("星星社区")) {
					intent.setClass(LogsMainActivity.this, StarCommunityActivity.class);
					startActivity(intent);
				} else if (titlename.equals("量化分析")) {
					// The quantitative-analysis screen is scoped by the user's department ID.
					intent.setClass(LogsMainActivity.this, BarChartFragment.class);
					intent.putExtra("departid", user.getDepartID());
					startActivity(intent);
				}
			}
		});
	}

	private void getGridViewData() {
		// Rebuilt from scratch on each load, so tiles follow menulist order and any menu ID not
		// listed below is skipped without a tile.
		datemap = new ArrayList<>();
		for (int i = 0; i < menulist.size(); i++) {
			switch (menulist.get(i).getMenuid()) {
			case 36:// 日计划

				HashMap<String, Object> dateitem = new HashMap<>();
				dateitem.put("title", "日计划");
				dateitem.put("icon", R.drawable.the_plan_of_day);
				dateitem.put("noreadnum", noreadnum);
				datemap.add(dateitem);

				break;
			case 37:// 周计划

				HashMap<String, Object> weekitem = new HashMap<>();
				weekitem.put("title", "周计划");
				weekitem.put("icon", R.drawable.the_plan_of_week);
				weekitem.put("noreadnum", 0);
				datemap.add(weekitem);

				break;
			case 79:// 月计划

				HashMap<String, Object> monthitem = new HashMap<>();
				monthitem.put("title", "月计划");
				monthitem.put("icon", R.drawable.the_plan_of_month);
				monthitem.put("noreadnum", 0);
				datemap.add(monthitem);

				break;
			case 6133:// 部门周

				HashMap<String, Object> departweekitem = new HashMap<>();
				departweekitem.put("title", "部门周");
				departweekitem.put("icon", R.drawable.departweek);
				departweekitem.put("noreadnum", 0);
				datemap.add(departweekitem);

				hasDepartWeek = false;

				break;
			case 6132:// 部门月

				HashMap<String, Object> departmonthitem = new HashMap<>();
				departmonthitem.put("title", "部门月");
				departmonthitem.put("icon", R.drawable.departmonth);
				departmonthitem.put("noreadnum", 0);
				datemap.add(departmonthitem);

				hasDepartMonth = false;

				break;
			case 6254:// 星星社区

				HashMap<String, Object> communityitem = new HashMap<>();
				communityitem.put("title", "星星社区");
				communityitem.put("icon", R.drawable.star_community);
				communityitem.put("noreadnum", 0);
				datemap.add(communityitem);

				break;
			case 6169:// 绩效查看

				HashMap<String, Object> performanceitem = new HashMap<>();
				performanceitem.put("title", "绩效查看");
				performanceitem.put("icon", R.drawable.look_performance);
				performanceitem.put("noreadnum", 0);
				datemap.add(performanceitem);

				break;
			default:
				break;
			}
		}
		GridViewAdapter adapter = new GridViewAdapter(LogsMainActivity.this, datemap);
		gridView.setAdapter(adapter);
		// The listener is attached only after the adapter, once tiles exist.
		showMenu();
	}

	private void initView() {
		tvback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvset.setImageResource(R.drawable.image_add);
		tvset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showWindow(v);
			}

		});
		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));// 点击item后背景色透明

		ImageView iv_top = (ImageView) findViewById(R.id.iv_top);
		// Keeps a 750:516 aspect ratio against the window width; for example, a width of 1080
		// gives 1080/750*516 = 743.04, truncated to 743 px.
		float top_height = (YJApplication.WindowWidth / 750f) * 516;
		iv_top.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) top_height));
		int mHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// Hours 0–11 show the morning image and 12–23 the afternoon one.
		if (mHour >= 0 && mHour < 12) {
			iv_top.setBackgroundResource(R.drawable.log_main_morning);
		} else if (mHour >= 12 && mHour < 24) {
			iv_top.setBackgroundResource(R.drawable.log_main_afternoon);
		}

		title_text = (TextView) findViewById(R.id.title_text);
	}

	/**
	 * 获取可查看的部门
	 */
	private void getVisibelDepartment() {
		new Thread() {

			@Override
			public void run() {
				DepartmentModule module = new DepartmentModule(LogsMainActivity.this);
				module.getMyDepartmentByNet(user.getUserID());
			}

		}.start();
	}

	private void getModules() {
		// Because && short-circuits, isSameUser (which records the current user ID) runs only when
		// isSameday returns true; isSameday itself stores today's date on its first call of the
		// day.
		if (yJsharePreference.isSameday() && yJsharePreference.isSameUser()) {
			getModulesByDataBase();
		} else {
			getModulesByNet();
		}
	}

	private void getModulesByDataBase() {
		menulist = menuCheckModule.getMenuListByDataBase2();// 中间菜单栏的数据
		// An empty cached list falls back to the network instead of showing "no modules".
		if (menulist.size() > 0) { // 有数据就直接调用
			Message message = new Message();
			message.what = 1;
			// Even on the UI thread this goes through the handler, so the grid is built after
			// onCreate returns.
			handler.sendMessage(message);
		} else {
			getModulesByNet();
		}
	}

	private void getModulesByNet() {

		new Thread() {

			@Override
			public void run() {
				// Runs off the UI thread; a null result means the request failed (what=99), while
				// an empty list still posts 1 and leads to the "no modules" toast.
				menulist = menuCheckModule.getMenuListByNet(user.getUserID(), 7);
				Message message = new Message();
				if (menulist != null) {
					message.what = 1;
				} else {
					message.what = 99;
				}
				handler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * Created on the main thread, so every case runs on the UI thread and may touch views that
	 * worker threads must not.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (menulist.size() == 0) {
					// Duration 0 is Toast.LENGTH_SHORT.
					Toast.makeText(LogsMainActivity.this, "无可用模块", 0).show();

				} else {
					getGridViewData();
				}
				break;
			case 99:
				Toast.makeText(LogsMainActivity.this, "请检查网络", 0).show();
				break;
			case 20:
				title_text.setText(msg.obj.toString());
				break;
			case 21:
				title_text.setText("每一次发奋努力的背后，必有加倍的赏赐!");
				break;
			}
		}
	};

	/**
	 * Runs on the shared pool and writes the business-user check to "sharedpreferences" under
	 * "isbusiness"; commit blocks only the worker thread.
	 */
	public void saveIsBusiness() {
		ThreadPoolUtils.execute(new Runnable() {

			@Override
			public void run() {
				boolean ifbusiness = userModule.checkIsBusiness(user.getUserID());// true 是 false 不是

				SharedPreferences preferences = getSharedPreferences("sharedpreferences", 0);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("isbusiness", ifbusiness);
				editor.commit();
			}
		});
	}
}
