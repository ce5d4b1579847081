/*
 * Shows one chosen calendar day's items in a pull-to-refresh list, and radio tabs switch among
 * seven sources: local schedules, staff and customer birthdays due within a week, two task lists,
 * two workflow lists and the user's routes. The day arrives as year, month, day and week extras,
 * which getBinder turns into several string forms used for queries and string comparisons. The
 * shared field TAG records the current tab; onRefresh empties every tab's display list and
 * dispatches on TAG to a loader. The workflow and route loaders always fetch on a worker thread,
 * the task loaders do so when a refresh flag is set or the local table is empty, and the schedule
 * and birthday loaders run on the main thread. Threaded results reach a main-thread Handler that
 * reshapes or filters rows, then bindadapter attaches the matching adapter, while onItemClick uses
 * the same TAG to open a detail screen or dialog.
 */
package com.fenvarel.activity.calender;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.contacts.ContactsDetailActivity;
import com.fenvarel.activity.custom.CustomDetailActivity;
import com.fenvarel.activity.email.ProcessingPictures;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.log.LogDayWorkLidailyDialog;
import com.fenvarel.activity.system.MainActivity;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.activity.workflow.WorkflowPendActivityL;
import com.fenvarel.activity.worktask.MyWorkTaskDetailsActivity;
import com.fenvarel.activity.worktask.WorkTaskDetailsActivity;
import com.fenvarel.adapter.LinearLayoutAdapter;
import com.fenvarel.adapter.MyMsgAdapter;
import com.fenvarel.adapter.RightLinearLayoutAdapter;
import com.fenvarel.adapter.RightWorkplanAdapter;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.cache.lazyloader.ImageLoader;
import com.fenvarel.cache.util.NullUtil;
import com.fenvarel.model.ContactsModel;
import com.fenvarel.model.ScheduleModel;
import com.fenvarel.model.StaffModel;
import com.fenvarel.model.SystemMessageModel;
import com.fenvarel.model.TaskModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.model.WorkFlowModel;
import com.fenvarel.model.WorkPlanModel;
import com.fenvarel.module.calender.ScheduleModule;
import com.fenvarel.module.calender.WorkplanModule;
import com.fenvarel.module.contact.ContactModule;
import com.fenvarel.module.custom.CustomModel;
import com.fenvarel.module.custom.CustomModule;
import com.fenvarel.module.log.LogModule;
import com.fenvarel.module.task.TaskModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.module.works.WorkFlowModule;
import com.fenvarel.modules.message.SystemMessageModule;
import com.fenvarel.util.util;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.CustomProgress;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Activity behind the day view; it listens to the tab radio buttons, to row clicks and to
 * XListView pull-down refresh and load-more, and all three callbacks act on whichever tab TAG
 * names.
 */
@SuppressLint("ResourceAsColor")
public class MyCalendarActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener,
		XListView.IXListViewListener {
	LinearLayoutAdapter Layoutadpater;
	private ImageView imgface;
	private ImageView mycalendar_back;
	private TextView toptext;
	private Button addBtn;
	/**
	 * Single list view shared by all tabs; each bind swaps the adapter it shows.
	 */
	private XListView listView = null;
	/**
	 * Page number passed to the paged loaders; onRefresh resets it to 1 and onLoadMore sets it to
	 * currentPages + 1.
	 */
	private int index = 1;
	private int currentPages = 1; // Page: 限定屏幕(pageSize)
	private int pagesize = 10; // 每页的记录数
	/**
	 * Set from the module's total in the task and flow handlers, and compared with currentPages *
	 * pagesize in onLoadMore.
	 */
	private int total = 0; // 记录数：默认为0
	private CustomProgress customProgress; // 加载数据时
	private ScheduleModule dao;
	private ScheduleModel scheduleVO;
	/**
	 * Staff log rows fetched by getMyWorkData and turned into work plans by handlerWorkList.
	 */
	private ArrayList<StaffModel> logList = null;
	private ArrayList<TaskModel> myTaskList;
	RelativeLayout rightnull;
	/**
	 * Built only when the add button is pressed; onItemClick passes it on to the schedule screen
	 * when it is not null.
	 */
	private ArrayList<String> scheduleDate;
	private UserModule userModule;

	/**
	 * One adapter reference reused by every tab; most binds replace it, while tabs 4 and 5 keep
	 * and notify it after the first page.
	 */
	RightLinearLayoutAdapter rightcuatomeradpater = null;
	WorkFlowModel workflowModel = null;
	SystemMessageModel sysmsgModel = null;
	SystemMessageModule sysmsgModule = null;
	WorkFlowModule workflowModule = null;
	ArrayList<HashMap<String, Object>> listRight;
	MyMsgAdapter rightadpater;
	RightWorkplanAdapter rightWorkAdapter;
	/**
	 * Display rows for tab 0, filled by bindData.
	 */
	ArrayList<HashMap<String, Object>> listRightcustom;
	/**
	 * Display rows for tab 4, appended by handlerFlow.
	 */
	ArrayList<HashMap<String, Object>> listRightflow;
	/**
	 * Display rows for tab 5, keeping only the filtered rows from listRightall.
	 */
	ArrayList<HashMap<String, Object>> listcustomRightflow;
	/**
	 * Raw tab 5 result, replaced by each getmyCustomFlowData call and read by handlerCustomFlow.
	 */
	ArrayList<HashMap<String, Object>> listRightall;
	private String[] scheduleIDs;
	Intent intent;
	/**
	 * Raw extras as passed in, unpadded; they feed the titles, bindData's integer parsing and the
	 * add button's list.
	 */
	String scheduleYear = "", scheduleMonth = "",
			scheduleDay = "";
	String week = "";
	/**
	 * Raw tab 4 result, replaced on each load and copied into listRightflow by handlerFlow.
	 */
	ArrayList<HashMap<String, Object>> workflowList = null;
	/**
	 * Raw route rows replaced by getmyRouteData; mylistRoute holds the labelled copies the list
	 * shows.
	 */
	ArrayList<HashMap<String, Object>> listRoute;
	ArrayList<HashMap<String, Object>> mylistRoute;
	/**
	 * Tab 3 rows (allotted tasks running at the chosen moment).
	 */
	ArrayList<HashMap<String, Object>> listAllotTask;
	/**
	 * Tab 2 rows (the user's own tasks running at the chosen moment).
	 */
	ArrayList<HashMap<String, Object>> listTask;
	private LogModule logModule = null;

	/**
	 * Unpadded year-month-day, so month 3 and day 7 give year-3-7; the route loader sends it as
	 * the query date.
	 */
	private String currentday = "";
	private UserModel user;
	UserModule umodule = null;
	private TaskModule taskModule;
	ArrayList<WorkPlanModel> workplanList = new ArrayList<WorkPlanModel>();
	private WorkplanModule workplanModule;
	/**
	 * Current tab, 0 to 6, read by onRefresh, onLoadMore, bindadapter and onItemClick; it starts
	 * at 6, so the first load shows routes.
	 */
	private int TAG = 6;
	/**
	 * Created only by getMyWorkData; handlerWorkList dismisses it for both result codes.
	 */
	private ProgressDialog proDialog;

	/**
	 * Case 0 dismisses the loading dialog only when one exists and is showing, so calling it with
	 * nothing open is harmless; case 1 shows a new dialog and keeps it in customProgress for that
	 * later dismiss; other values do nothing.
	 */
	private void showProgressDialog(int s) {
		switch (s) {
		case 0:
			if (customProgress != null && customProgress.isShowing()) {
				customProgress.dismiss();
			}
			break;
		case 1:
			// 创建加载进度框
			customProgress = CustomProgress.show(this, "加载中...", true, null);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_mycalendar);
		try {
			showProgressDialog(1);
			initBottom();
			tvset.setVisibility(8);
			// Modules, lists, the day strings and the views must exist before onRefresh, because
			// the loaders call size() on the lists, read the user and write to listView; getBinder
			// also runs before initView, which puts the month and day in the title.
			initM();
			initList();
			getBinder();
			initView();
			onRefresh();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the selected day from the launching intent; the month and day extras must be present,
	 * because length() on a null value throws and onCreate's catch then abandons setup.
	 */
	private void getBinder() {
		intent = getIntent();
		scheduleYear = intent.getStringExtra("scheduleYear");
		scheduleMonth = intent.getStringExtra("scheduleMonth");
		scheduleDay = intent.getStringExtra("scheduleDay");
		week = intent.getStringExtra("week");
		currentday = scheduleYear + "-" + scheduleMonth + "-" + scheduleDay;
		StringBuffer SelectDay = new StringBuffer();
		String getshmonth, getshday;
		// Adds a leading zero only when the value is not two characters long, so "3" becomes "03"
		// and "12" stays as it is.
		if (scheduleMonth.length() == 2) {
			getshmonth = scheduleMonth;
		} else {
			getshmonth = "0" + scheduleMonth;
		}
		if (scheduleDay.length() == 2) {
			getshday = scheduleDay;
		} else {
			getshday = "0" + scheduleDay;
		}
		// Hour, minute and second come from the current clock, not from the extras, so the task
		// filters test the chosen date joined with the present time of day.
		Calendar c = Calendar.getInstance();

		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		int second = c.get(Calendar.SECOND);
		// Month and day are zero-padded, so month "3" becomes "03", but hour, minute and second
		// are appended as plain ints, so 9:07:04 becomes "9:7:4". getSelectMDHM is compared to task
		// times as a string, so it takes their layout, "yyyy-MM-dd HH:mm".
		getSelectDay = SelectDay.append(scheduleYear).append("-")
				.append(getshmonth).append("-").append(getshday).append(" ")
				.append(hour).append(":").append(minute).append(":")
				.append(second).toString();
		// String.format pads both parts, so 9:07 becomes 09:07 and lexical order matches time
		// order in compareDays.
		getSelectMDHM = scheduleYear + "-" + getshmonth + "-" + getshday + String.format(" %02d:%02d", hour, minute);
	}

	/**
	 * Creates the data modules; the local user read here supplies the user ID for every network
	 * loader, and customModule is built with that user.
	 */
	private void initM() {
		userModule = new UserModule(this);
		workflowModel = new WorkFlowModel();
		user = userModule.getlocalUser();
		sysmsgModel = new SystemMessageModel();
		workplanModule = new WorkplanModule(this);
		logModule = new LogModule(this);
		sysmsgModule = new SystemMessageModule(this);
		customModule = new CustomModule(this, user);
		umodule = new UserModule(this);
		contactModel = new ContactModule(this);
		contactList = new ArrayList<ContactsModel>();
		workflowModule = new WorkFlowModule(this);
		dao = new ScheduleModule(this);
		taskModule = new TaskModule(this);
	}

	/**
	 * onRefresh and the handlers clear and refill these display lists in place, so an adapter
	 * built on one keeps seeing its rows; raw result fields such as listRoute and workflowList are
	 * instead replaced by each load.
	 */
	private void initList() {
		listRight = new ArrayList<HashMap<String, Object>>();
		listRightcustom = new ArrayList<HashMap<String, Object>>();
		listRightflow = new ArrayList<HashMap<String, Object>>();
		listAllotTask = new ArrayList<HashMap<String, Object>>();
		listTask = new ArrayList<HashMap<String, Object>>();
		listcustomRightflow = new ArrayList<HashMap<String, Object>>();
		listRightall = new ArrayList<HashMap<String, Object>>();
		workflowList = new ArrayList<HashMap<String, Object>>();
		listRoute = new ArrayList<HashMap<String, Object>>();
		mylistRoute = new ArrayList<HashMap<String, Object>>();
		workplanList = new ArrayList<WorkPlanModel>();

		cusList = new ArrayList<CustomModel>();
		logList = new ArrayList<StaffModel>();
		getlist = new ArrayList<HashMap<String, Object>>();
	}

	/**
	 * Pull-down refresh and load-more both start enabled; onRefresh and the handlers turn
	 * load-more off for tabs that have no further page.
	 */
	private void setXListView() {
		listView = (XListView) findViewById(R.id.mycalendar_right);
		listView.setOnItemClickListener(this);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		listView.setRefreshTime("刚刚");
	}

	private void initView() {
		toptext = (TextView) findViewById(R.id.moduletitle);
		toptext.setText("我的行程（" + scheduleMonth + "月" + scheduleDay + "日）");
		addBtn = (Button) findViewById(R.id.right_add_btn);
		rightnull = (RelativeLayout) findViewById(R.id.rightlist_null);
		mycalendar_back = (ImageView) findViewById(R.id.head_left);
		setXListView();
		addBtn.setVisibility(View.VISIBLE);
		addBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Rebuilt from the current extras on each press and kept in the field, so later
				// tab 0 row clicks pass the same day on as well.
				scheduleDate = new ArrayList<String>();
				scheduleDate.add(scheduleYear);
				scheduleDate.add(scheduleMonth);
				scheduleDate.add(scheduleDay);
				scheduleDate.add(week);
				Intent intent = new Intent();
				intent.putStringArrayListExtra("scheduleDate", scheduleDate);
				intent.setClass(MyCalendarActivity.this,
						ScheduleViewActivity.class);
				startActivity(intent);
			}
		});
		((RadioButton) findViewById(R.id.radio_button0))
				.setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.radio_button1))
				.setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.radio_button2))
				.setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.radio_button3))
				.setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.radio_button4))
				.setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.radio_button5))
				.setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.radio_button6))
				.setOnCheckedChangeListener(this);
		// Without task access the two task tabs are hidden and the remaining tab buttons get 100
		// pixels of top padding.
		if (!MainActivity.hasTask) {
			((RadioButton) findViewById(R.id.radio_button2))
					.setVisibility(View.GONE);
			((RadioButton) findViewById(R.id.radio_button3))
					.setVisibility(View.GONE);
			((RadioButton) findViewById(R.id.radio_button6)).setPadding(0, 100,
					0, 0);
			((RadioButton) findViewById(R.id.radio_button1)).setPadding(0, 100,
					0, 0);
			((RadioButton) findViewById(R.id.radio_button4)).setPadding(0, 100,
					0, 0);
		}

		// The back arrow does the same as the back key: open CalendarActivity and finish this
		// screen.
		mycalendar_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MyCalendarActivity.this, CalendarActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * Tab 0 loader, run on the main thread; it fetches the day's schedule IDs from ScheduleModule,
	 * loads each schedule and appends a row keyed to match tab 0's column mapping in bindadapter.
	 */
	public void bindData() {
		// The raw extras are parsed as integers here, so padded and unpadded values both work,
		// while a non-numeric one throws into onRefresh's catch.
		scheduleIDs = dao.getScheduleByTagDate(Integer.parseInt(scheduleYear),
				Integer.parseInt(scheduleMonth), Integer.parseInt(scheduleDay));
		if (scheduleIDs != null && scheduleIDs.length > 0) {
			for (int i = 0; i < scheduleIDs.length; i++) {
				scheduleVO = dao.getScheduleByID(this,
						Integer.parseInt(scheduleIDs[i]));
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("id", scheduleVO.getScheduleID());
				map.put("schtime", scheduleVO.getTime());
				map.put("mdepartment", "");
				map.put("mname", "");
				// Every schedule row gets type "1" and empty name and department, so those two
				// columns show nothing.
				map.put("type", "1");
				map.put("schtitle", scheduleVO.getScheduleContent());
				listRightcustom.add(map);
			}
		}
		// With no rows, bindadapter is skipped, so this branch stops the pull animation, shows the
		// empty panel and dismisses the loading dialog itself.
		if (listRightcustom.size() > 0) {
			bindadapter();
		} else {
			onLoad();
			rightnull.setVisibility(View.VISIBLE);
			showProgressDialog(0);
		}
	}

	ArrayList<ContactsModel> contactList;
	ArrayList<CustomModel> cusList;
	private ContactModule contactModel;
	/**
	 * getSelectDay holds the padded date plus an unpadded clock time; getSelectMDHM holds the
	 * padded date with zero-padded hour and minute for task comparisons.
	 */
	String getSelectDay, getSelectMDHM;
	String getday;
	/**
	 * Tab 1 display rows, appended by getcustomBirthday and cleared by onRefresh.
	 */
	ArrayList<HashMap<String, Object>> getlist;
	private CustomModule customModule;

	/**
	 * Tab 1 loader: appends to getlist one row for each staff contact and each customer whose next
	 * birthday is 0 to 6 days after the selected day, staff first, and returns that same list. The
	 * flag value, staff or customer, later decides which detail screen onItemClick opens.
	 */
	public ArrayList<HashMap<String, Object>> getcustomBirthday() {
		cusList = customModule.getLocalClientList();
		contactList = contactModel.getBirthdayListFromDatabase();
		if (contactList.size() > 0) {
			for (int i = 0; i < contactList.size(); i++) {
				ContactsModel cons = new ContactsModel();
				cons = contactList.get(i);
				String bithday = cons.getBirthday();
				HashMap<String, Object> consmap = new HashMap<String, Object>();
				// Blank birthdays and the literal text null are skipped before any parsing.
				if (bithday.length() > 0
						&& !("null").equals(bithday)) {
					// Only the date half of getSelectDay is used, so the appended clock time does
					// not affect the day count.
					getday = getSelectDay.split(" ")[0];

					int compareday = compareBirthday(getday, bithday);
					// Counts 0 and 1 label the row with fixed words, counts 2 to 6 show the
					// birthday from index 5 on (the month and day of a yyyy-MM-dd value), and any
					// larger count falls to default and adds no row.
					switch (compareday) {
					case 0:
						consmap.put("today", cons.truename + "(今天)生日");
						consmap.put("flag", "员工");
						consmap.put("depart", cons.departname);
						consmap.put("itemid", String.valueOf(cons.itemid));
						consmap.put("cbirthday", cons.birthday);
						getlist.add(consmap);

						break;
					case 1:
						consmap.put("today", cons.truename + "(明天)生日");
						consmap.put("flag", "员工");
						consmap.put("depart", cons.departname);
						consmap.put("itemid", String.valueOf(cons.itemid));
						consmap.put("cbirthday", cons.birthday);
						getlist.add(consmap);
						break;
					case 2:
						consmap.put(
								"today",
								cons.truename + "("
										+ bithday.substring(5, bithday.length())
										+ ")生日");
						consmap.put("flag", "员工");
						consmap.put("depart", cons.departname);
						consmap.put("itemid", String.valueOf(cons.itemid));
						consmap.put("cbirthday", cons.birthday);
						getlist.add(consmap);
						break;
					case 3:
						consmap.put(
								"today",
								cons.truename + "("
										+ bithday.substring(5, bithday.length())
										+ ")生日");
						consmap.put("flag", "员工");
						consmap.put("depart", cons.departname);
						consmap.put("itemid", String.valueOf(cons.itemid));
						consmap.put("cbirthday", cons.birthday);
						getlist.add(consmap);
						break;
					case 4:
						consmap.put(
								"today",
								cons.truename + "("
										+ bithday.substring(5, bithday.length())
										+ ")生日");
						consmap.put("flag", "员工");
						consmap.put("depart", cons.departname);
						consmap.put("itemid", String.valueOf(cons.itemid));
						consmap.put("cbirthday", cons.birthday);
						getlist.add(consmap);
						break;
					case 5:
						consmap.put(
								"today",
								cons.truename + "("
										+ bithday.substring(5, bithday.length())
										+ ")生日");
						consmap.put("flag", "员工");
						consmap.put("depart", cons.departname);
						consmap.put("itemid", String.valueOf(cons.itemid));
						consmap.put("cbirthday", cons.birthday);
						getlist.add(consmap);
						break;
					case 6:
						consmap.put(
								"today",
								cons.truename + "("
										+ bithday.substring(5, bithday.length())
										+ ")生日");
						consmap.put("flag", "员工");
						consmap.put("depart", cons.departname);
						consmap.put("itemid", String.valueOf(cons.itemid));
						consmap.put("cbirthday", cons.birthday);
						getlist.add(consmap);
						break;
					default:
						break;
					}
				}
			}
		}
		if (cusList.size() > 0) {
			for (CustomModel cus : cusList) {
				HashMap<String, Object> cusmap = new HashMap<String, Object>();

				// The customer's birthday is tested for blank or null text before conversion, in
				// the same way as the staff value.
				if (cus.getCbirthday().length() > 0
						&& !("null").equals(cus.getCbirthday())) {
					String cusbirthday;
					try {
						// A customer birthday may come in the /Date(millis+0800)/ form, which
						// getBirthDay turns into yyyy-MM-dd; any value it cannot parse is kept as
						// given and handed to compareBirthday unchanged.
						cusbirthday = getBirthDay(cus.getCbirthday());
					} catch (Exception e) {
						cusbirthday = cus.getCbirthday();
					}
					getday = getSelectDay.split(" ")[0];
					int compareday = compareBirthday(getday, cusbirthday);
					switch (compareday) {
					case 0:
						cusmap.put("today", cus.getCname() + "(今天)生日");
						cusmap.put("flag", "客户");
						cusmap.put("depart", cus.getCdepartment());
						cusmap.put("itemid", String.valueOf(cus.getItemid()));
						// Customer rows store the converted birthday, while staff rows store the
						// contact's own birthday field.
						cusmap.put("cbirthday", cusbirthday);
						getlist.add(cusmap);
						break;
					case 1:
						cusmap.put("today", cus.getCname() + "(明天)生日");
						cusmap.put("flag", "客户");
						cusmap.put("depart", cus.getCdepartment());
						cusmap.put("itemid", String.valueOf(cus.getItemid()));
						cusmap.put("cbirthday", cusbirthday);
						getlist.add(cusmap);
						break;
					case 2:
						cusmap.put(
								"today",
								cus.getCname()
										+ "("
										+ cusbirthday.substring(5,
												cusbirthday.length()) + ")生日");
						cusmap.put("flag", "客户");
						cusmap.put("depart", cus.getCdepartment());
						cusmap.put("itemid", String.valueOf(cus.getItemid()));
						cusmap.put("cbirthday", cusbirthday);
						getlist.add(cusmap);
						break;
					case 3:
						cusmap.put(
								"today",
								cus.getCname()
										+ "("
										+ cusbirthday.substring(5,
												cusbirthday.length()) + ")生日");
						cusmap.put("flag", "客户");
						cusmap.put("depart", cus.getCdepartment());
						cusmap.put("itemid", String.valueOf(cus.getItemid()));
						cusmap.put("cbirthday", cusbirthday);
						getlist.add(cusmap);
						break;
					case 4:
						cusmap.put(
								"today",
								cus.getCname()
										+ "("
										+ cusbirthday.substring(5,
												cusbirthday.length()) + ")生日");
						cusmap.put("flag", "客户");
						cusmap.put("depart", cus.getCdepartment());
						cusmap.put("itemid", String.valueOf(cus.getItemid()));
						cusmap.put("cbirthday", cusbirthday);
						getlist.add(cusmap);
						break;
					case 5:
						cusmap.put(
								"today",
								cus.getCname()
										+ "("
										+ cusbirthday.substring(5,
												cusbirthday.length()) + ")生日");
						cusmap.put("flag", "客户");
						cusmap.put("depart", cus.getCdepartment());
						cusmap.put("itemid", String.valueOf(cus.getItemid()));
						cusmap.put("cbirthday", cusbirthday);
						getlist.add(cusmap);
						break;
					case 6:
						cusmap.put(
								"today",
								cus.getCname()
										+ "("
										+ cusbirthday.substring(5,
												cusbirthday.length()) + ")生日");
						cusmap.put("flag", "客户");
						cusmap.put("depart", cus.getCdepartment());
						cusmap.put("itemid", String.valueOf(cus.getItemid()));
						cusmap.put("cbirthday", cusbirthday);
						getlist.add(cusmap);
						break;
					default:
						break;
					}
				}
			}
		}
		return getlist;
	}

	// 返回距离下一个生日的天数
	public static int compareBirthday(String getday, String birthday) {
		// Moves the birthday into the selected day's year and compares day-of-year numbers; a
		// birthday already past wraps to next year as the days left in this year plus the
		// birthday's day-of-year. Example: selected day 360 of a 365-day year and birthday day 3
		// give 365 - 360 + 3 = 8, while birthday day 362 gives 2.
		SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cToday = Calendar.getInstance();// 今天
		Calendar cBirth = Calendar.getInstance();// 出生日期
		try {
			cBirth.setTime(myFormatter.parse(birthday));
			cToday.setTime(myFormatter.parse(getday));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		cBirth.set(Calendar.YEAR, cToday.get(Calendar.YEAR));
		int days = 0;
		if (cBirth.get(Calendar.DAY_OF_YEAR) < cToday.get(Calendar.DAY_OF_YEAR)) {
			days = cToday.getActualMaximum(Calendar.DAY_OF_YEAR)
					- cToday.get(Calendar.DAY_OF_YEAR);
			days += cBirth.get(Calendar.DAY_OF_YEAR);
		} else {
			days = cBirth.get(Calendar.DAY_OF_YEAR)
					- cToday.get(Calendar.DAY_OF_YEAR);
		}
		if (0 == days) {
			System.out.println("今天生日");
			util.logE("", "今天生日");
		} else {
			System.out.println("距离生日还有：" + days + "天");
			util.logE("", "距离生日还有：" + days + "天");
		}
		return days;
	}

	/**
	 * Removes duplicates by copying into a HashSet and back, so equality follows the elements'
	 * equals method, the original order is lost and the caller's list is changed in place.
	 */
	public void removeDuplicate(List list) {
		HashSet h = new HashSet(list);
		list.clear();
		list.addAll(h);
		System.out.println(list);
	}

	/**
	 * Attaches an adapter for the tab in TAG, mapping five map keys in order to the row views
	 * right_01 to right_05, then always dismisses the loading dialog and stops the pull
	 * animations.
	 */
	private void bindadapter() {
		NullUtil n = new NullUtil(MyCalendarActivity.this);

		switch (TAG) {
		case 0:
			// Tabs 0 and 1 hide the list and show the empty panel when their rows are empty; the
			// other tabs reach this method only after their handler found rows.
			if (listRightcustom.size() > 0) {
				listView.setVisibility(View.VISIBLE);
				rightnull.setVisibility(View.GONE);
				rightcuatomeradpater = new RightLinearLayoutAdapter(
						MyCalendarActivity.this,
						listRightcustom,
						R.layout.mycalendar_right_listitem,
						new String[] { "id", "schtitle", "mname", "mdepartment",
								"schtime" },
						new int[] { R.id.right_01, R.id.right_02, R.id.right_03,
								R.id.right_04, R.id.right_05 });
				listView.setAdapter(rightcuatomeradpater);
			} else {
				listView.setVisibility(View.GONE);
				rightnull.setVisibility(View.VISIBLE);

			}
			break;
		case 1:
			if (getlist.size() > 0) {
				listView.setVisibility(View.VISIBLE);
				rightnull.setVisibility(View.GONE);
				rightcuatomeradpater = new RightLinearLayoutAdapter(this,
						getlist,
						R.layout.mycalendar_right_listitem,
						new String[] { "itemid", "today", "flag", "depart",
								"cbirthday" },
						new int[] { R.id.right_01, R.id.right_02, R.id.right_03,
								R.id.right_04, R.id.right_05 });

				listView.setAdapter(rightcuatomeradpater);
			} else {
				listView.setVisibility(View.GONE);
				rightnull.setVisibility(View.VISIBLE);

			}
			break;
		case 2:
			listView.setVisibility(View.VISIBLE);
			rightnull.setVisibility(View.GONE);
			rightcuatomeradpater = new RightLinearLayoutAdapter(
					MyCalendarActivity.this,
					listTask,
					R.layout.mycalendar_right_listitem,
					new String[] { "id", "title", "starttime", "endtime",
							"status" },
					new int[] { R.id.right_01, R.id.right_02, R.id.right_03,
							R.id.right_04, R.id.right_05 });

			listView.setAdapter(rightcuatomeradpater);
			// For tab 2, load-more is turned off while the list shows fewer than 100 rows; tab 3
			// below uses a limit of 10.
			if (listView.getCount() < 100) {
				listView.setPullLoadEnable(false);
			}
			break;
		case 3:
			listView.setVisibility(View.VISIBLE);
			rightnull.setVisibility(View.GONE);
			rightcuatomeradpater = new RightLinearLayoutAdapter(
					MyCalendarActivity.this,
					listAllotTask,
					R.layout.mycalendar_right_listitem,
					new String[] { "id", "title", "starttime", "endtime",
							"status" },
					new int[] { R.id.right_01, R.id.right_02, R.id.right_03,
							R.id.right_04, R.id.right_05 });

			listView.setAdapter(rightcuatomeradpater);
			if (listView.getCount() < 10) {
				listView.setPullLoadEnable(false);
			}
			break;
		case 4:
			listView.setVisibility(View.VISIBLE);
			rightnull.setVisibility(View.GONE);
			// Tabs 4 and 5 build and attach the adapter only while NullUtil returns 0 and then
			// store 1, which onRefresh resets to 0; later pages appended by the handlers just
			// notify the adapter already attached.
			if (n.getN() == 0) {
				rightcuatomeradpater = new RightLinearLayoutAdapter(
						MyCalendarActivity.this,
						listRightflow,
						R.layout.mycalendar_right_listitem,
						new String[] { "itemid", "wftiel", "regtime",
								"currentnets", "nwfstatus" },
						new int[] { R.id.right_01, R.id.right_02, R.id.right_03,
								R.id.right_04, R.id.right_05 });

				listView.setAdapter(rightcuatomeradpater);
				n.putN(1);
			} else {

				rightcuatomeradpater.notifyDataSetChanged();
			}
			break;
		case 5:
			listView.setVisibility(View.VISIBLE);
			rightnull.setVisibility(View.GONE);
			if (n.getN() == 0) {
				rightcuatomeradpater = new RightLinearLayoutAdapter(
						MyCalendarActivity.this,
						listcustomRightflow,
						R.layout.mycalendar_right_listitem,
						new String[] { "itemid", "wftiel", "regtime",
								"currentnets", "nwfstatus" },
						new int[] { R.id.right_01, R.id.right_02, R.id.right_03,
								R.id.right_04, R.id.right_05 });

				listView.setAdapter(rightcuatomeradpater);
				n.putN(1);
			} else {

				rightcuatomeradpater.notifyDataSetChanged();
			}
			break;
		case 6:
			listView.setVisibility(View.VISIBLE);
			rightnull.setVisibility(View.GONE);
			// Tab 6 shows the reguserid, content, plan count, update time and route time of each
			// labelled route row.
			rightcuatomeradpater = new RightLinearLayoutAdapter(
					MyCalendarActivity.this,
					mylistRoute,
					R.layout.mycalendar_right_listitem,
					new String[] { "reguserid", "pcontent", "pstatus",
							"pupdated", "sdate" },
					new int[] { R.id.right_01, R.id.right_02, R.id.right_03,
							R.id.right_04, R.id.right_05 });

			listView.setAdapter(rightcuatomeradpater);

			break;
		}
		showProgressDialog(0);
		onLoad();
	}

	/**
	 * Tab 3 loader. When YJApplication.UpdateTask is set, it clears the flag and fetches up to
	 * 1000 tasks from the network on a worker thread; otherwise it reads the local task table with
	 * argument 0 on the calling thread and goes to the network only when that gives nothing.
	 * Either way, mHandlerallot gets 1 when taskList has rows and 0 when it is empty.
	 */
	private void getMyAllotData() {
		if (YJApplication.UpdateTask) {
			// The flag is shared with getMyTaskData, so whichever task tab loads first after it is
			// set takes the network path and the other then reads the database.
			YJApplication.UpdateTask = false;
			new Thread() {
				public void run() {
					taskList = taskModule.getCalenderTaskListByNet(
							user.getUserID(), index, 1000);
					Message message = Message.obtain();
					if (taskList.size() > 0) {
						message.what = 1;
					} else {
						message.what = 0;
					}
					mHandlerallot.sendMessage(message);
				};
			}.start();
		} else {
			taskList = taskModule.getCalenderTaskListByDataBase(0);
			Message message = Message.obtain();
			if (taskList.size() > 0) {
				message.what = 1;
				// A local hit still goes through the handler, so both paths end in the same
				// filtering code.
				mHandlerallot.sendMessage(message);
			} else {
				new Thread() {
					public void run() {
						taskList = taskModule.getCalenderTaskListByNet(
								user.getUserID(), index, 1000);
						Message message = Message.obtain();
						if (taskList.size() > 0) {
							message.what = 1;
						} else {
							message.what = 0;
						}
						mHandlerallot.sendMessage(message);
					};
				}.start();
			}
		}
	}

	/**
	 * Raw tab 3 tasks, assigned by getMyAllotData and filtered by mHandlerallot.
	 */
	private ArrayList<TaskModel> taskList;

	/**
	 * Tab 2 counterpart of getMyAllotData, using database argument 1, the network call for the
	 * user's own tasks and codes 1101 and 1100 for mHandlertask. A network exception is only
	 * printed, so no message is sent and nothing in this path dismisses the loading dialog.
	 */
	private void getMyTaskData() {
		if (YJApplication.UpdateTask) {
			YJApplication.UpdateTask = false;
			new Thread() {
				public void run() {
					try {
						myTaskList = taskModule.getMyCalenderTaskListByNet(
								user.getUserID(), index, 1000);
						Message message = Message.obtain();
						if (myTaskList.size() > 0) {
							message.what = 1101;
						} else {
							message.what = 1100;
						}
						mHandlertask.sendMessage(message);
					} catch (Exception e) {
						e.printStackTrace();
					}
				};
			}.start();
		} else {
			myTaskList = taskModule.getCalenderTaskListByDataBase(1);
			Message message = Message.obtain();
			if (myTaskList.size() > 0) {
				message.what = 1101;
				mHandlertask.sendMessage(message);
			} else {
				new Thread() {
					public void run() {
						try {
							myTaskList = taskModule.getMyCalenderTaskListByNet(
									user.getUserID(), index, 1000);
							Message message = Message.obtain();
							if (myTaskList.size() > 0) {
								message.what = 1101;
							} else {
								message.what = 1100;
							}
							mHandlertask.sendMessage(message);
						} catch (Exception e) {
							e.printStackTrace();
						}
					};
				}.start();
			}
		}

	}

	/**
	 * Tab 6 loader: puts the user ID on the shared workflowModel, asks WorkFlowModule for the
	 * routes on currentday in the background, and sends 111123 with rows or 111100 without to
	 * handlerRoute.
	 */
	private void getmyRouteData() {
		new Thread() {
			public void run() {
				workflowModel.userid = user.getUserID();
				listRoute = workflowModule.getMyRoute(MyCalendarActivity.this,
						workflowModel.userid, currentday);
				Message routemessage = Message.obtain();
				if (listRoute.size() > 0) {
					routemessage.what = 111123;
				} else {
					routemessage.what = 111100;
				}
				handlerRoute.sendMessage(routemessage);
			};
		}.start();
	}

	/**
	 * Tab 5 loader: requests workflow list type 2 for page index with pagesize rows and posts
	 * 11123 or 11100 to handlerCustomFlow, leaving the raw rows in listRightall for that handler
	 * to filter.
	 */
	private void getmyCustomFlowData() {
		new Thread() {
			public void run() {
				workflowModel.userid = user.getUserID();
				listRightall = workflowModule.getCalendarList(workflowModel, 2,
						pagesize, index);
				Message flowmessage = Message.obtain();
				if (listRightall.size() > 0) {
					flowmessage.what = 11123;
				} else {
					flowmessage.what = 11100;
				}
				handlerCustomFlow.sendMessage(flowmessage);
			};
		}.start();
	}

	/**
	 * Tab 4 loader: clears YJApplication.UpdateWork, requests workflow list type 0 for page index,
	 * and posts 123 with rows or 100 without to handlerFlow; exceptions are printed and send no
	 * message.
	 */
	private void getMyWorkFlowData() {
		new Thread() {
			public void run() {
				try {
					YJApplication.UpdateWork = false;
					workflowModel.userid = user.getUserID();
					workflowList = workflowModule.getCalendarList(workflowModel,
							0, pagesize, index);

					Message flowmessage = new Message();
					if (workflowList.size() > 0) {
						flowmessage.what = 123;
					} else {
						flowmessage.what = 100;
					}
					handlerFlow.sendMessage(flowmessage);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();

	}

	/**
	 * Shows a cancelable ProgressDialog kept in proDialog, fetches the user's staff log list for
	 * page index in the background, and posts 22 with rows or 23 without to handlerWorkList.
	 */
	private void getMyWorkData() {
		proDialog = ProgressDialog.show(MyCalendarActivity.this, "连接中..",
				"连接中..请稍后....", true, true);
		new Thread() {
			public void run() {
				logList = logModule.getStaffListFromNet(user.getUserID(), "",
						index);
				Message message = Message.obtain();
				if (logList.size() > 0) {
					message.what = 22;
				} else {
					message.what = 23;
				}
				handlerWorkList.sendMessage(message);
			};
		}.start();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only a button becoming checked acts, so a button that loses its check does nothing.
		if (isChecked) {
			// Each id maps to the TAG of the same number; TAG is set before onRefresh so that the
			// refresh, later pages and row clicks all use the new tab, and only tab 6 shows the
			// add button.
			switch (buttonView.getId()) {
			case R.id.radio_button0:
				showProgressDialog(1);
				TAG = 0;
				toptext.setText("自定义日程（" + scheduleMonth + "月" + scheduleDay + "日）");
				addBtn.setVisibility(View.GONE);
				onRefresh();

				break;
			case R.id.radio_button1:
				showProgressDialog(1);
				TAG = 1;
				toptext.setText("生日提醒（" + scheduleMonth + "月" + scheduleDay + "日）");

				addBtn.setVisibility(View.GONE);
				onRefresh();

				break;
			case R.id.radio_button2:
				showProgressDialog(1);
				TAG = 2;
				toptext.setText("我的任务（" + scheduleMonth + "月" + scheduleDay + "日）");

				addBtn.setVisibility(View.GONE);
				onRefresh();

				break;
			case R.id.radio_button6:
				showProgressDialog(1);
				TAG = 6;
				toptext.setText("我的行程（" + scheduleMonth + "月" + scheduleDay + "日）");
				addBtn.setVisibility(View.VISIBLE);
				onRefresh();

				break;
			case R.id.radio_button3:
				showProgressDialog(1);
				TAG = 3;
				toptext.setText("工作任务（" + scheduleMonth + "月" + scheduleDay + "日）");

				addBtn.setVisibility(View.GONE);
				onRefresh();

				break;
			case R.id.radio_button4:
				showProgressDialog(1);
				TAG = 4;
				toptext.setText("待办流程（" + scheduleMonth + "月" + scheduleDay + "日）");

				addBtn.setVisibility(View.GONE);
				onRefresh();

				break;
			case R.id.radio_button5:
				showProgressDialog(1);
				TAG = 5;
				toptext.setText("自定义流程（" + scheduleMonth + "月" + scheduleDay + "日）");

				addBtn.setVisibility(View.GONE);
				onRefresh();

				break;

			default:
				break;
			}
		}
	}

	/**
	 * Shows a tab 6 route in a LogDayWorkLidailyDialog with its time, update time, plan count text
	 * and content; its one button only closes it.
	 */
	private void getRouteDetail(String starttime, String updatetime,
			String psatatus, String content) {
		View view2 = LayoutInflater.from(this).inflate(
				R.layout.activity_my_route_dia, null);
		TextView title = (TextView) view2.findViewById(R.id.title_text);
		title.setText("行程详情");
		TextView satrtTime = (TextView) view2.findViewById(R.id.route_time);
		TextView updateTime = (TextView) view2
				.findViewById(R.id.route_change_time);
		TextView routeNum = (TextView) view2.findViewById(R.id.route_num);
		TextView postion = (TextView) view2.findViewById(R.id.route_detail);
		satrtTime.setText(starttime);
		updateTime.setText(updatetime);
		routeNum.setText(psatatus);
		postion.setText(content);

		LogDayWorkLidailyDialog.Builder builder = new LogDayWorkLidailyDialog.Builder(
				this);

		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
					}
				});
		builder.setContentView(view2);
		builder.create().show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reads the clicked row's data map from the view's tag and acts on TAG; a missing key or a
		// failed cast ends in the empty outer catch, so the click then does nothing.
		try {
			@SuppressWarnings("unchecked")
			Map<String, Object> itemmap = (Map<String, Object>) view.getTag();
			Intent intent = null;
			switch (TAG) {
			case 0:
				// Tab 0 rows hold the schedule ID as an Integer, put there by bindData.
				int ScheduleID = (Integer) itemmap.get("id");
				intent = new Intent();
				intent.putExtra("ScheduleID", ScheduleID);
				if (scheduleDate != null) {
					intent.putStringArrayListExtra("scheduleDate", scheduleDate);
				}
				intent.setClass(MyCalendarActivity.this,
						ScheduleInfoViewActivity.class);
				startActivity(intent);
				break;

			case 1:
				try {
					String itemid = itemmap.get("itemid").toString();
					Log.i("====", "iiiiii" + itemid);
					String typeflag = (String) itemmap.get("flag");
					// The flag written by getcustomBirthday picks the detail screen; any other
					// value leaves intent null, and the inner catch absorbs the failed start.
					if ("员工".equals(typeflag)) {
						intent = new Intent(MyCalendarActivity.this,
								ContactsDetailActivity.class);
						intent.putExtra("itemid", itemid);
						intent.putExtra("activity", "birthday");
					} else if ("客户".equals(typeflag)) {

						intent = new Intent(MyCalendarActivity.this,
								CustomDetailActivity.class);
						intent.putExtra("itemid", itemid);
						intent.putExtra("activity", "activity");
						intent.putExtra("name", "");
					}

					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case 2:
				int itemid2 = (Integer) itemmap.get("id");
				// Task screens get the item through YJApplication statics rather than extras;
				// iscome is 0 for tab 2 and 1 for tab 3, matching the value each handler stored in
				// the row.
				YJApplication.iscome = 0;
				YJApplication.Taskitemid = itemid2;
				intent = new Intent(MyCalendarActivity.this,
						MyWorkTaskDetailsActivity.class);
				startActivity(intent);
				break;
			case 3:
				int itemid3 = (Integer) itemmap.get("id");
				YJApplication.iscome = 1;
				YJApplication.Taskitemid = itemid3;
				intent = new Intent();
				intent.setClass(MyCalendarActivity.this,
						WorkTaskDetailsActivity.class);
				startActivity(intent);
				break;
			// Tabs 4 and 5 open the same pending-flow screen with the row's itemid and type "1".
			case 4:
				String itemid = itemmap.get("itemid").toString();
				intent = new Intent();
				intent.putExtra("itemid", itemid);
				intent.putExtra("type", "1");
				intent.setClass(MyCalendarActivity.this,
						WorkflowPendActivityL.class);
				startActivity(intent);
				break;
			case 5:
				itemid = itemmap.get("itemid").toString();
				intent = new Intent();
				intent.putExtra("itemid", itemid);
				intent.putExtra("type", "1");
				intent.setClass(MyCalendarActivity.this,
						WorkflowPendActivityL.class);
				startActivity(intent);
				break;
			case 6:
				// Strips the labels handlerRoute added, so the dialog shows bare times; the plan
				// count keeps its label.
				String startTime = itemmap.get("sdate").toString()
						.replace("行程时间:", "");
				String updateTime = itemmap.get("pupdated").toString()
						.replace("更新时间:", "");
				String psatatus = itemmap.get("pstatus").toString();
				String content = itemmap.get("pcontent").toString();
				getRouteDetail(startTime, updateTime, psatatus, content);
				break;

			default:
				break;
			}
		} catch (Exception e) {
		}

	}

	@Override
	public void onRefresh() {
		try {
			NullUtil n = new NullUtil(MyCalendarActivity.this);
			// Storing 0 makes bindadapter build a new adapter for tabs 4 and 5 on the next bind.
			n.putN(0);
			index = 1;
			currentPages = 1;
			if (listRightcustom.size() > 0) {
				listRightcustom.clear();
			}
			if (getlist.size() > 0) {
				getlist.clear();
			}
			if (listTask.size() > 0) {
				listTask.clear();	
			}
			if (listAllotTask.size() > 0) {
				listAllotTask.clear();
			}
			if (listRightflow.size() > 0) {
				listRightflow.clear();
			}
			if (listcustomRightflow.size() > 0) {
				listcustomRightflow.clear();
			}
			if (mylistRoute.size() > 0) {
				mylistRoute.clear();
			}
			// Notifying after the clears removes the old rows from view before the new load
			// arrives.
			if (rightcuatomeradpater != null) {
				rightcuatomeradpater.notifyDataSetChanged();
			}
			switch (TAG) {
			case 0:
				// Tabs 0, 1 and 6 load everything at once, so load-more is turned off for them.
				listView.setPullLoadEnable(false);
				bindData();

				break;
			case 1:
				listView.setPullLoadEnable(false);
				// Tab 1 fills getlist synchronously, so it can be bound at once, with no handler
				// in between.
				getcustomBirthday();
				bindadapter();
				break;
			case 2:
				getMyTaskData();

				break;
			case 3:
				getMyAllotData();
				break;
			case 4:
				getMyWorkFlowData();

				break;
			case 5:
				getmyCustomFlowData();

				break;
			case 6:
				listView.setPullLoadEnable(false);
				getmyRouteData();
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onLoadMore() {
		try {
			switch (TAG) {
			case 2:
				if ((currentPages * pagesize) <= total) {
					index = currentPages + 1;
					getMyTaskData();
					// currentPages is raised only after the loader has started with index =
					// currentPages + 1.
					currentPages++;
				} else {
					onLoad();
					Toast.makeText(MyCalendarActivity.this, "您已经加载全部数据",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 3:
				if ((currentPages * pagesize) <= total) {
					index = currentPages + 1;
					getMyAllotData();
					currentPages++;
				} else {
					onLoad();
					Toast.makeText(MyCalendarActivity.this, "您已经加载全部数据",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 4:
				if ((currentPages * pagesize) <= total) {
					index = currentPages + 1;
					getMyWorkFlowData();
					currentPages++;
				} else {
					onLoad();
					Toast.makeText(MyCalendarActivity.this, "您已经加载全部数据",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 5:
				if ((currentPages * pagesize) <= total) {
					index = currentPages + 1;
					getmyCustomFlowData();
					currentPages++;
				} else {
					onLoad();
					Toast.makeText(MyCalendarActivity.this, "您已经加载全部数据",
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Ends both pull animations and resets the refresh-time label; every load path calls it when
	 * done.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}

	/**
	 * Main-thread end of getMyWorkFlowData. Code 100 ends loading with the empty panel; code 123
	 * takes total from workflowModule, leaves load-more on only after a full page, and appends
	 * five fields of each row to listRightflow, so pages build up until onRefresh clears the list.
	 */
	Handler handlerFlow = new Handler() {

		@Override
		public void handleMessage(android.os.Message message) {
			switch (message.what) {
			case 100:
				showProgressDialog(0);
				onLoad();
				listView.setPullLoadEnable(false);
				rightnull.setVisibility(View.VISIBLE);

				break;
			case 123:
				total = workflowModule.total;
				if (workflowList.size() < pagesize) {

					listView.setPullLoadEnable(false);

				} else {
					listView.setPullLoadEnable(true);

				}
				for (HashMap<String, Object> flowMap : workflowList) {

					HashMap<String, Object> taskMap = new HashMap<String, Object>();
					taskMap.put("itemid", flowMap.get("itemid"));
					taskMap.put("regtime", flowMap.get("regtime"));
					taskMap.put("wftiel", flowMap.get("wftiel"));
					taskMap.put("currentnets", flowMap.get("currentnets"));
					taskMap.put("nwfstatus", flowMap.get("nwfstatus"));
					listRightflow.add(taskMap);
				}
				bindadapter();
				break;

			}
		}
	};

	/**
	 * Code 22 turns each staff log into a WorkPlanModel stamped with getSelectDay, saves it only
	 * when workPlanIsExist reports none for that item and time, then reloads workplanList for that
	 * time and binds when it has rows. Both codes dismiss proDialog, so only getMyWorkData's
	 * dialog may lead here.
	 */
	Handler handlerWorkList = new Handler() {

		@Override
		public void handleMessage(android.os.Message message) {
			switch (message.what) {
			case 22:
				if (logList.size() > 0) {
					util.logE("size1159", "" + logList.size());
					for (StaffModel staff : logList) {
						WorkPlanModel workmodel = new WorkPlanModel();
						workmodel.setItemID(staff.getItemid());
						workmodel.setGettime(getSelectDay);
						workmodel.setPlantitle(staff.getName() + "的工作日志");
						workmodel.setPlandepart(staff.getDepartname());
						workmodel.setPlanflag("未查看");
						boolean existflag = workplanModule
								.workPlanIsExist(workmodel.getItemID(),
										workmodel.getGettime());
						if (!existflag) {
							workplanModule.SaveWorkPlan(workmodel);
						}
					}
					workplanList = workplanModule
							.getLocalClientList(getSelectDay);
				}
				if (workplanList.size() > 0) {
					bindadapter();
				}
				proDialog.dismiss();
				break;
			case 23:
				proDialog.dismiss();
				break;

			}
		}
	};

	/**
	 * Main-thread end of getmyCustomFlowData; code 11100 ends loading with the empty panel.
	 */
	Handler handlerCustomFlow = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11100:
				showProgressDialog(0);
				onLoad();
				listView.setPullLoadEnable(false);
				rightnull.setVisibility(View.VISIBLE);

				break;
			case 11123:
				total = workflowModule.total;
				// Load-more follows the unfiltered page size, so a full page with few matching
				// rows still allows another page.
				if (listRightall.size() < pagesize) {

					listView.setPullLoadEnable(false);

				} else {
					listView.setPullLoadEnable(true);

				}
				for (HashMap<String, Object> flowMap : listRightall) {

					// Only rows whose status equals 流转中 reach listcustomRightflow.
					if (flowMap.get("nwfstatus").equals("流转中")) {
						String regtime = (String) flowMap.get("regtime");
						HashMap<String, Object> taskMap = new HashMap<String, Object>();
						taskMap.put("itemid", flowMap.get("itemid"));
						taskMap.put("regtime", regtime);
						taskMap.put("wftiel", flowMap.get("wftiel"));
						taskMap.put("currentnets", flowMap.get("currentnets"));
						taskMap.put("nwfstatus", flowMap.get("nwfstatus"));
						listcustomRightflow.add(taskMap);
					}
				}
				bindadapter();
				break;

			}
		}

	};

	/**
	 * Main-thread end of getmyRouteData; code 111100 ends loading with the empty panel.
	 */
	Handler handlerRoute = new Handler() {

		@Override
		public void handleMessage(android.os.Message message) {
			switch (message.what) {
			case 111100:
				showProgressDialog(0);
				onLoad();
				listView.setPullLoadEnable(false);
				rightnull.setVisibility(View.VISIBLE);

				break;
			case 111123:
				for (HashMap<String, Object> routeMap : listRoute) {

					HashMap<String, Object> myroutemap = new HashMap<String, Object>();
					// Adds text labels to the route time, update time and plan count for display;
					// onItemClick strips the first two again.
					myroutemap.put("sdate", "行程时间:" + routeMap.get("sdate"));
					myroutemap.put("pupdated", "更新时间:" + routeMap.get("pupdated"));
					myroutemap.put("pstatus", "计划数:" + routeMap.get("pstatus"));
					myroutemap.put("reguserid", routeMap.get("reguserid"));
					myroutemap.put("pcontent", routeMap.get("pcontent"));
					mylistRoute.add(myroutemap);
				}
				bindadapter();
				break;

			}
		}
	};

	/**
	 * Main-thread end of getMyAllotData; load-more stays on only when all 1000 requested tasks
	 * came back.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandlerallot = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showProgressDialog(0);
				onLoad();
				listView.setPullLoadEnable(false);
				rightnull.setVisibility(View.VISIBLE);
				break;

			case 1:
				total = taskModule.total;
				if (taskList.size() < 1000) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}

				for (TaskModel mytask : taskList) {
					String firstTime = mytask.getStarttime();
					String secondTime = mytask.getEndtime();
					// A task is kept when getSelectMDHM sorts strictly after its start and
					// strictly before its end, so a start equal to that minute is left out. With
					// the same date, a selected 14:30 against a start of 09:00 is greater and
					// against an end of 18:00 is smaller, so that task stays.
					int comp1 = compareDays(getSelectMDHM, firstTime);
					int comp2 = compareDays(getSelectMDHM, secondTime);
					if (comp1 > 0 && comp2 < 0) {
						HashMap<String, Object> taskMap = new HashMap<String, Object>();
						taskMap.put("id", mytask.getItemid());
						taskMap.put("title", mytask.getTitle());
						taskMap.put("starttime", firstTime);
						taskMap.put("endtime", secondTime);
						taskMap.put("status", "执行中");
						taskMap.put("iscome", 1);
						listAllotTask.add(taskMap);
					}
				}
				bindadapter();
				break;
			}
		}
	};

	/**
	 * Same filter for tab 2 as mHandlerallot, with rows marked iscome 0 going into listTask.
	 */
	private Handler mHandlertask = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1100:
				showProgressDialog(0);
				rightnull.setVisibility(View.VISIBLE);
				listView.setPullLoadEnable(false);
				onLoad();
				break;

			case 1101:
				total = taskModule.total;
				if (myTaskList.size() < 1000) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				for (TaskModel mytask : myTaskList) {
					String firstTime = mytask.getStarttime();
					String secondTime = mytask.getEndtime();
					int comp1 = compareDays(getSelectMDHM, firstTime);
					int comp2 = compareDays(getSelectMDHM, secondTime);
					if (comp1 > 0 && comp2 < 0) {
						HashMap<String, Object> taskMap = new HashMap<String, Object>();
						taskMap.put("id", mytask.getItemid());
						taskMap.put("title", mytask.getTitle());
						taskMap.put("starttime", firstTime);
						taskMap.put("endtime", secondTime);
						taskMap.put("status", "执行中");
						taskMap.put("iscome", 0);
						listTask.add(taskMap);
					}
				}
				bindadapter();
				break;
			}
		}
	};

	/**
	 * Returns the day after d as yyyy-MM-dd; Calendar.add rolls over months and years, so the last
	 * day of a month gives day 1 of the next month.
	 */
	public String getAfterDate(Date d) {
		Date date = null;
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(d);
		calendar.add(Calendar.DATE, 1);

		date = calendar.getTime();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String str = sdf.format(date);
		return str;
	}

	/**
	 * Empties listRightcustom by removing its own elements, then notifies and re-attaches the
	 * adapter, which must therefore be set whenever that list has rows.
	 */
	private void cleanlist() {
		int size;
		size = listRightcustom.size();
		if (size > 0) {
			listRightcustom.removeAll(listRightcustom);
			rightcuatomeradpater.notifyDataSetChanged();
			listView.setAdapter(rightcuatomeradpater);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first back event (repeat count 0) navigates; every key, back included, returns
		// false.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			intent.setClass(MyCalendarActivity.this, CalendarActivity.class);
			startActivity(intent);
			finish();
		}
		return false;

	}

	/**
	 * Plain lexical compareTo, so it orders times correctly only when both strings share one
	 * zero-padded layout; callers use only the sign of the result.
	 */
	private int compareDays(String d1, String d2) {
		int result = d1.compareTo(d2);
		if (result == 0) {
			System.out.println("c1相等c2");
		} else if (result < 0) {
			System.out.println("c1小于c2");
		} else
			System.out.println("c1大于c2");
		return result;
	}

	/**
	 * Strips the /Date( and +0800)/ wrapper, parses the rest as milliseconds and formats as
	 * yyyy-MM-dd hh:mm:ss, where hh is the 12-hour clock. The formatter renders in its default
	 * zone, not the calendar's, and any other layout makes Long.valueOf throw
	 * NumberFormatException.
	 */
	public String getYMDay(String time) {
		String stime = time.replace("/Date(", "").replace("+0800)/", "");
		long sstime = Long.valueOf(stime);
		TimeZone zone = TimeZone.getTimeZone("GMT+0800");
		Calendar c = Calendar.getInstance(zone);
		c.setTimeInMillis(sstime);
		Date d = c.getTime();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		return format.format(d);
	}

	/**
	 * Same parsing as getYMDay but keeps only yyyy-MM-dd; getcustomBirthday catches its failures
	 * and keeps the raw value.
	 */
	public String getBirthDay(String time) {
		String stime = time.replace("/Date(", "").replace("+0800)/", "");
		long sstime = Long.valueOf(stime);
		TimeZone zone = TimeZone.getTimeZone("GMT+0800");
		Calendar c = Calendar.getInstance(zone);
		c.setTimeInMillis(sstime);
		Date d = c.getTime();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(d);
	}

	@SuppressWarnings("deprecation")
	private void detailContactsDialog(CustomModel model) {
		View view2 = LayoutInflater.from(this).inflate(
				R.layout.activity_custom_contacts_detail, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(view2);

		TextView title = (TextView) view2.findViewById(R.id.title_text);
		title.setText("查看联系人");

		TextView nameEt = (TextView) view2.findViewById(R.id.name);
		TextView postion = (TextView) view2.findViewById(R.id.position);
		TextView telphone = (TextView) view2.findViewById(R.id.telphone);
		TextView sex = (TextView) view2.findViewById(R.id.sex);
		TextView ison = (TextView) view2.findViewById(R.id.ison);
		TextView birthday = (TextView) view2.findViewById(R.id.birthday);
		TextView interest = (TextView) view2.findViewById(R.id.interest);
		TextView address = (TextView) view2.findViewById(R.id.address);
		imgface = (ImageView) view2.findViewById(R.id.imgface);
		TextView tel = (TextView) view2.findViewById(R.id.tel);

		birthday.setText(model.getCbirthday());
		interest.setText(model.getCinterest().replace("null", ""));
		address.setText(model.getChomeaddress());
		telphone.setText(model.getCphone());
		tel.setText(model.getCtel());
		try {
			new ProcessingPictures();
			String imgpath = customModule.getConimg(model.getCid());
			if (imgpath.trim().length() > 0) {
				ImageLoader imgloader = new ImageLoader(this);
				yjconfig config = new yjconfig(this);
				try {
					// The image URL is the configured URL without /tel/phonenew.aspx, plus the
					// URL-encoded path in which encoded spaces become %20 and encoded slashes go
					// back to /, so the path keeps its folders.
					String url = config.getURL().replace("/tel/phonenew.aspx",
							"")
							+ "/" + URLEncoder.encode(imgpath, "UTF-8").replace("+", "%20").replace("%2F", "/");
					// The photo is set twice: once through ImageLoader and once from the bitmap
					// customModule returns.
					imgloader.DisplayImageAsbg(url, imgface, false);
					Bitmap bitmap = customModule.getBitmap(url);
					imgface.setImageBitmap(bitmap);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			util.logE("", e.toString());
		}
		nameEt.setText(model.getCname().replace("null", ""));
		postion.setText(model.getCposition().replace("null", ""));
		tel.setText(model.getCtel().replace("null", ""));
		// Sex "1" shows 男 and any other value 女; state "0" shows 在职 and any other value 离职.
		if (model.getCsex().equals("1")) {
			sex.setText("男");
		} else {
			sex.setText("女");
		}
		if (model.getState().equals("0")) {
			ison.setText("在职");
		} else {
			ison.setText("离职");
		}

		imgface.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Each capture gets a time-stamped file name under /mnt/sdcard/fenvarel/; the
				// parent folder is created if missing before the camera writes to it.
				name2 = DateFormat.format("yyyyMMdd_hhmmss",
						Calendar.getInstance(Locale.CHINA))
						+ ".jpg";

				File file = new File("/mnt/sdcard/fenvarel/" + name2);
				if (!file.exists()) {
					File path = file.getParentFile();
					path.mkdirs();
				}
				// 调用相机拍照，照片保存到上面的文件
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				// The camera result returns under request code 3.
				startActivityForResult(intent, 3);
			}
		});

		final AlertDialog alertDialog = builder.create();

		// Touching outside, cancel and OK all just close the dialog.
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.setView(view2, 0, 0, 0, 0);
		alertDialog.show();
		Button cancleBtn = (Button) view2.findViewById(R.id.cancle);
		cancleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				alertDialog.dismiss();

			}
		});
		Button okBtn = (Button) view2.findViewById(R.id.ok);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				alertDialog.dismiss();
			}
		});
	}

	/**
	 * File name of the latest photo capture started from the contact dialog.
	 */
	private String name2 = "";
}
