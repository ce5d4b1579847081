/*
 * A base activity for work screens that lets the user build a search condition in a dialog: a
 * start date, an end date, a department and a person in it. bindShowDialog hooks the search field
 * so that focusing or clicking it opens openSelectCondition. That method builds the dialog and
 * calls initAlertData, which loads visible departments on a worker thread and reports to the
 * handler, which fills the department spinner. Picking a department runs initUserByData, which
 * reads its contacts and has the handler fill the person spinner. Pressing OK stores the dates and
 * choices in the protected fields and writes a summary into the search field.
 */
package com.fenvarel.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.amo.demo.wheelview.PowerHallStrArrayDialog;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.model.ContactsModel;
import com.fenvarel.model.DepartmentModel;
import com.fenvarel.model.MyDepartmentModel;
import com.fenvarel.module.sysconfig.DepartmentModule;
import com.fenvarel.module.users.UserModule;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class WorkBaseActivity extends BaseActivity {

	private String MYTAG = "views.WorkBaseActivity.java";

	// 部门下拉框
	Spinner spdepart;
	// 选择部门后的人的选择框
	Spinner spusers;
	ArrayList<DepartmentModel> departMents = new ArrayList<DepartmentModel>();
	ArrayList<ContactsModel> users = new ArrayList<ContactsModel>();
	// spinner的数据源
	SimpleAdapter adapter;
	/**
	 * Row data for the two spinners. Each map holds one entry, "name" for departments and
	 * "username" for people, matching the adapters' from-keys.
	 */
	ArrayList<HashMap<String, String>> departMaps = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String>> userMaps = new ArrayList<HashMap<String, String>>();


	EditText searchCondition = null;
	EditText plantimeEditText = null;
	Button bt_search = null;
	// 部门列表dept
	DepartmentModule departModule = null;
	// 我拥有的部门列表
	private ArrayList<MyDepartmentModel> myArrayList = null;
	UserModule userContacts = null;

	/**
	 * Set when a department is picked in the spinner. On OK, if none was picked, it defaults to
	 * item id "-1" with an empty name.
	 */
	protected MyDepartmentModel selectDeparment = null;

	/**
	 * Holds one of four things: the chosen person, the first contact of a newly picked department,
	 * an item id "0" entry when that department has no contacts, or, on OK, an empty-name contact
	 * if still unset.
	 */
	protected ContactsModel selectUser = null;

	/**
	 * Date texts from the dialog, copied on every OK press, including one that the order check
	 * then rejects.
	 */
	protected String startTime = "";
	protected String endTime = "";

	/**
	 * Time in milliseconds of the last click on the search field; the starting value of 0 lets the
	 * first click through.
	 */
	long searchtime = 0;

	// 获取部门 人员设置信息
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Created on the activity's thread, so messages sent from the loader thread are
			// handled there. Message 0 empties the person spinner and shows a no-data toast, 1
			// fills departments, and 2 fills people.
			switch (msg.what) {
			// Also sent when no visible department was found, in which case the department spinner
			// gets no adapter.
			case 0:
				userMaps.clear();
				SimpleAdapter adapter_user0 = new SimpleAdapter(
						WorkBaseActivity.this, userMaps,
						R.layout.selectlinedepart, new String[] { "username", },
						new int[] { R.id.name });
				spusers.setAdapter(adapter_user0);
				Toast.makeText(WorkBaseActivity.this, "没有获取到信息",
						Toast.LENGTH_SHORT).show();
				break;
			// 获取到权限部门之后
			case 1:
				departMaps.clear();

				// One map per visible department, in myArrayList order, so a spinner position is
				// also a myArrayList index.
				for (int i = 0; i < myArrayList.size(); i++) {
					@SuppressWarnings("unused")
					MyDepartmentModel model = myArrayList.get(i);
					HashMap<String, String> itemHashMap = new HashMap<String, String>();

					itemHashMap.put("name", myArrayList.get(i).getDepartname());
					System.out.println(MYTAG + "我可见部门"
							+ myArrayList.get(i).getDepartname());
					departMaps.add(itemHashMap);
				}
				adapter = new SimpleAdapter(WorkBaseActivity.this, departMaps,
						R.layout.selectlinedepart, new String[] { "name", },
						new int[] { R.id.name });
				spdepart.setAdapter(adapter);
				spdepart.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// initUserByData runs on this thread and replaces users before it returns,
						// so users.get(0) already belongs to the new department. The person
						// spinner itself refreshes later, when message 2 is handled.
						selectDeparment = myArrayList.get(arg2);
						// 部门下没有用户时，设置用户为部门下所有人
						initUserByData();
						if (users.size()>0){
							selectUser = users.get(0);
						}else{
							ContactsModel tempUser = new ContactsModel();
							tempUser.itemid = "0";
							tempUser.truename = "部门下所有人";
							selectUser = tempUser;
						}
					}
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}

				});
				break;
			case 2:
				userMaps.clear();
				// Person rows follow the order of users, so a spinner position indexes users
				// directly.
				for (int i = 0; i < users.size(); i++) {
					ContactsModel contactsTemp = users.get(i);
					HashMap<String, String> itemHashMap = new HashMap<String, String>();
					itemHashMap.put("username", contactsTemp.truename);
					userMaps.add(itemHashMap);
				}

				SimpleAdapter adapter_user = new SimpleAdapter(
						WorkBaseActivity.this, userMaps,
						R.layout.selectlinedepart, new String[] { "username", },
						new int[] { R.id.name });

				spusers.setAdapter(adapter_user);
				break;
			}
		}
	};

	public void bindShowDialog() {
		searchCondition = (EditText) findViewById(R.id.et_search);
		// 添加点击事件，弹出搜索条件对话框
		searchCondition
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						try {
							// Opens the dialog whenever the field gains focus, not only on a
							// click.
							if (searchCondition.isFocused())
								openSelectCondition();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		searchCondition.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Counts whole seconds since the last click, and the dialog opens only when at
				// least 2 have passed. For example, clicks 1500 ms apart give 1 and are ignored.
				// The stamp is updated even for ignored clicks, so rapid repeated taps stay
				// ignored.
				long tvsearch = (System.currentTimeMillis() - searchtime) / 1000;
				searchtime = System.currentTimeMillis();
				if (tvsearch > 1) {
					// Hides any soft keyboard the field raised before the dialog is shown.
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchCondition.getWindowToken(), 0);
					try {
						openSelectCondition();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	public void bindplantime(){
		plantimeEditText = (EditText) findViewById(R.id.plantime);
		// 添加点击事件，弹出日期控件
		// 计划
		plantimeEditText
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							// fontSize is a static field of the dialog class, so it is set before
							// each dialog is built.
							PowerHallStrArrayDialog.fontSize = 26; // 定义全局大小
							PowerHallStrArrayDialog.getDateDialogasDay(
									WorkBaseActivity.this, plantimeEditText).show();
						}

					}
				});
		plantimeEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PowerHallStrArrayDialog.fontSize = 26; // 定义全局大小
				PowerHallStrArrayDialog.getDateDialogasDay(WorkBaseActivity.this, plantimeEditText)
						.show();
			}
		});
	}

	public void initAlertData() {
		userContacts = new UserModule(this);
		// Called each time the search dialog opens, so the department list is fetched again and
		// replaced.
		myArrayList = new ArrayList<MyDepartmentModel>();
		departModule = new DepartmentModule(this);
		// 部门
		new Thread() {
			@Override
			public void run() {
				try {

					// Runs on the worker thread, and the result reaches the UI only through the
					// handler. If the lookup throws, no message is sent and the spinners stay
					// empty.
					myArrayList = departModule.getMyDepartmentModel(false,userContacts.getlocalUser()
							.getUserID());
					Message message = new Message();
					// An empty department list sends 0, which clears the person spinner and shows
					// the no-data toast.
					if (myArrayList.size() > 0) {
						message.what = 1;
					} else {
						message.what = 0;
					}

					handler.sendMessage(message);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}.start();

	}

	void initUserByData() {
		System.out.println(MYTAG + "部门id" + selectDeparment.getItemid());
		// An empty department id stops here with a toast, before any contacts are read.
		if (selectDeparment.getItemid().equals("")) {
			Toast.makeText(this, "请先选择部门", Toast.LENGTH_SHORT).show();
			return;
		}

		userContacts = new UserModule(this);

		try {

			users = new ArrayList<ContactsModel>();

			// Reads the department's contacts synchronously on the caller's thread; the message
			// sent below then refreshes the person spinner.
			users = userContacts.getContactsByDepartidByDB(selectDeparment.getItemid());

			Message message = new Message();
			if (users.size() > 0) {
				message.what = 2;
			} else {
				message.what = 0;
			}

			handler.sendMessage(message);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	// 搜索条件的对话窗
	public void openSelectCondition() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(this.getResources().getString(R.string.SearchTitle));

		LayoutInflater inflater = getLayoutInflater();
		View shareView = inflater.inflate(R.layout.search_item_list, null);
		// 这里加入开始和结束时间的编辑框
		final EditText etstartTimeEditText = (EditText) shareView
				.findViewById(R.id.etstarttime);
		final EditText etendTimeEditText = (EditText) shareView
				.findViewById(R.id.etendtime);

		spdepart = (Spinner) shareView.findViewById(R.id.spdepart);

		// For month and week logs, the date fields are hidden and given fixed values. The OK check
		// still parses two dates, and the summary leaves them out.
		if(YJApplication.LOGWHAT.equals("month")  || YJApplication.LOGWHAT.equals("week")){
			etstartTimeEditText.setVisibility(View.GONE);
			etendTimeEditText.setVisibility(View.GONE);
			etstartTimeEditText.setText("2015-12-10");
			etendTimeEditText.setText("2015-12-30");
		}

		// 获取部门和员工列表
		initAlertData();
		// Handler messages are handled on this thread only after this method returns, so spusers
		// is already set when they use it.
		spusers = (Spinner) shareView.findViewById(R.id.spusers);
		spusers.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				try {
					// Catches an index outside users and leaves selectUser as it was.
					selectUser = users.get(arg2);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});
		// 添加点击事件，弹出日期控件
		// 开始时间
		etstartTimeEditText
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// pow1 flips on every focus change while the search field still reports
						// focus, and the date dialog opens only when pow1 was false. Gaining focus
						// shows the dialog and sets pow1 true; losing focus skips the dialog and
						// resets it. Clearing pow2 lets the end field open its dialog on its next
						// focus change.
						if (searchCondition.isFocused()) {
							if (!pow1) {
								PowerHallStrArrayDialog.fontSize = 26; // 定义全局大小
								PowerHallStrArrayDialog.getDateDialogasDay(
										WorkBaseActivity.this,
										etstartTimeEditText).show();
							}
							pow2 = false;
							pow1 = pow1 ? false : true;
						}
					}
				});
		// A click always opens the date dialog, whatever the pow flags hold.
		etstartTimeEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PowerHallStrArrayDialog.fontSize = 26; // 定义全局大小
				PowerHallStrArrayDialog.getDateDialogasDay(WorkBaseActivity.this,
						etstartTimeEditText).show();
			}
		});
		// 添加点击事件，弹出日期控件
		// 结束时间
		etendTimeEditText
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (searchCondition.isFocused()) {
							// Same alternation as the start field, with pow2 flipping and pow1
							// cleared.
							if (!pow2) {
								PowerHallStrArrayDialog.fontSize = 26; // 定义全局大小
								PowerHallStrArrayDialog.getDateDialogasDay(
										WorkBaseActivity.this, etendTimeEditText)
										.show();
							}
							pow2 = pow2 ? false : true;
							pow1 = false;
						}
					}
				});

		etendTimeEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PowerHallStrArrayDialog.fontSize = 26; // 定义全局大小
				PowerHallStrArrayDialog.getDateDialogasDay(WorkBaseActivity.this,
						etendTimeEditText).show();
			}
		});

		// 添加到builder
		builder.setView(shareView);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				try {
					// getDateLong turns text that fails to parse, such as an empty field, into 0.
					// An empty start therefore never fails the order check, while an empty end
					// with a filled start does.
					startTime = etstartTimeEditText.getText().toString();
					endTime = etendTimeEditText.getText().toString();

					if (getDateLong(startTime) > getDateLong(endTime)) {
						Toast.makeText(WorkBaseActivity.this, "开始时间不能晚于结束时间", Toast.LENGTH_SHORT).show();
						// Returning here also skips the summary text and the pow1/pow2 reset
						// below.
						return;
					}

					// Defaults give the summary non-null parts: department id "-1" with an empty
					// name, and a person with an empty name.
					if (selectDeparment == null) {
						selectDeparment = new MyDepartmentModel();
						selectDeparment.setItemid("-1");
						selectDeparment.setDepartname("");
					}

					if (selectUser == null) {
						selectUser = new ContactsModel();
						selectUser.setTruename("");
					}

					System.out.println(MYTAG + "start time " + startTime);
					System.out.println(MYTAG + "end time " + endTime);

					System.out.println(MYTAG + "部门"
							+ selectDeparment.getDepartname());
					System.out.println(MYTAG + "ren  " + selectUser.truename);
					// The summary joins its parts with no separator; week and month logs leave out
					// the dates.
					if(YJApplication.LOGWHAT.equals("week")  || YJApplication.LOGWHAT.equals("month")){
						searchCondition.setText(selectDeparment.getDepartname()
								+ selectUser.truename);
					}else{
						searchCondition.setText(startTime + endTime
								+ selectDeparment.getDepartname()
								+ selectUser.truename);

					}

				} catch (Exception ex) {
					ex.printStackTrace();
				}
				// Clears both flags so the next dialog starts with each date field ready to open
				// on focus.
				pow2 = false;
				pow1 = false;
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				pow2 = false;
				pow1 = false;
			}
		});

		final AlertDialog dialog = builder.create();

		dialog.show();
		// Widens the shown dialog to the full screen width, with its height fitting the content.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();

		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(lp);
	}

	/**
	 * Returns true when the second date is earlier than the first, less than a day after it, or at
	 * most 31 whole days after it. For example, 10 days gives t = 864000 and i = 10, so true,
	 * while 40 days gives false. Returns false if either text fails to parse.
	 */
	private boolean getDatecha(String date1, String date2) {
		boolean islong = false;
		// 定义返回值变量
		SimpleDateFormat smdf = new SimpleDateFormat("yyyy-MM-dd");
		// 时间格式
		Date start = null;
		Date end = null;
		try {
			start = smdf.parse(date1);
			end = smdf.parse(date2);
			long t = (end.getTime() - start.getTime()) / 1000;// 秒为单位
			if (t >= 86400) {
				int i = (int) (t / 86400);
				if (i <= 31)
					islong = true;
				else
					islong = false;
				System.out.println("相差:" + (t / (86400)) + "天");

			} else {
				islong = true;
				return islong;
			}
		} catch (ParseException e) {
			e.printStackTrace();

		}
		return islong;
	}

	//获取时间毫秒数
	private long getDateLong(String time) {

		// Parses yyyy-MM-dd text in the default time zone to milliseconds since the epoch; text
		// that fails to parse leaves the result at 0.
		long newtime = 0;
		// 时间格式
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		try {

			Date starttime = sdf.parse(time);
			newtime = starttime.getTime();

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return newtime;

	}

	// 判断是否点击两次日期框
	boolean pow1 = false, pow2 = false;

	/**
	 * Does nothing in this class.
	 */
	public void SetBindTitle(String title) {

	}
}
