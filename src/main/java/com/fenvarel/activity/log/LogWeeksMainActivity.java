/*
 * Shows a pull-to-refresh, paged list of staff for weekly logs and opens a person's weekly log
 * screen when a row is tapped. onCreate builds the modules, then initBind shows a progress dialog
 * and setListViewUpdate fetches page one on a worker thread. Managers get the "auto" list and
 * everyone else the staff list; a manager's all-people button switches typeFlag to "all". Worker
 * threads assign the shared logList, or pass a page in msg.obj, and post a code to a Handler. On
 * the main thread the Handler toggles load-more, deduplicates, calls bindData and shows or hides
 * the empty view.
 */
package com.fenvarel.activity.log;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.adapter.ShowStaffAdapter;
import com.fenvarel.model.StaffModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.model.WorkDetialsModel;
import com.fenvarel.module.log.LogModel;
import com.fenvarel.module.log.LogModule;
import com.fenvarel.module.log.LogRoleModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.module.works.WorkDetialsModule;
import com.fenvarel.views.CustomProgress;
import com.fenvarel.views.WorkBaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LogWeeksMainActivity extends WorkBaseActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {

	private final String TAG = "LogDayMainActivity";
	private CustomProgress customProgress;

	private LogModel logModel = null;
	private LogModule logModule = null;
	private UserModel userModel;
	private UserModule userModule;
	private XListView listView;
	Context context = null;
	/**
	 * Rows currently shown; worker threads replace it on each first load or refresh and addItem
	 * grows it on load-more, so handlers read it only after the matching message arrives.
	 */
	private ArrayList<StaffModel> logList = null;

	private TextView spaceTextTV, allpeople;
	private ImageView spaceImg;
	private ShowStaffAdapter adapter;
	/**
	 * Count of pages appended so far; starts at 1, is reset to 1 by refresh, and rises only in the
	 * mHandler branches that append a nonempty page.
	 */
	private int currentPages = 1;
	/**
	 * total and pagesize are read from logModule in bindData and drive the next-page check in
	 * onLoadMore.
	 */
	private int total = 0;
	private int pagesize = 10;
	/**
	 * Page number sent with every fetch; reset to 1 on refresh and set to currentPages + 1 before
	 * loading more.
	 */
	private int index = 1;
	private List<String> groups;
	private int allPages = 0;
	private int itemid = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_log_main);
		initBottom();
		setTitle("周计划");
		// Records the weekly mode in application-wide state before any fetch runs.
		YJApplication.LOGWHAT="week";
		tvback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvset.setVisibility(View.GONE);
		super.bindShowDialog();
		initVariable();
		initView();
		
		// Must be set before initBind because refreshItems and geneMoreItems pick their fetch by
		// this flag, and geneMoreItems starts no request when it ends in neither "auto" nor "all".
		typeFlag="auto";
		this.initBind();

		// Only managers see the all-people button.
		if (logRoleModule.isManager()) {
			allpeople.setVisibility(View.VISIBLE);
		} else
			allpeople.setVisibility(View.GONE);

		allpeople.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disables the button so further taps do not start another load.
				allpeople.setClickable(false);
				new Thread() {
					@Override
					public void run() {
						// Switches later refresh and load-more calls to the all-people list and
						// restarts paging from page one.
						typeFlag = "all";
						index = 1;
						currentPages = 1;
						logList = logModule.getAllListFromNetNew("week", userModel.getUserID(), compentence, index);
						Message message = new Message();
						// Results go to getallhandler: 122 when rows were returned, 123 when the
						// list is empty.
						if (logList.size() > 0) {
							message.what = 122;
						} else {
							message.what = 123;
						}
						getallhandler.sendMessage(message);
					}
				}.start();
			}
		});
	};

	/**
	 * Creates the modules and reads the local user and stored competence value; onCreate runs it
	 * before initBind and the manager check because both depend on these objects.
	 */
	private void initVariable() {
		this.context = this;
		logModel = new LogModel();
		logModule = new LogModule(context);
		listView = new XListView(context);
		logList = new ArrayList<StaffModel>();
		groups = new ArrayList<String>();
		this.userModel = new UserModel();
		this.userModule = new UserModule(this);
		// The locally stored user supplies the user id sent with every list request.
		this.userModel = userModule.getlocalUser();

		workModel = new WorkDetialsModel();
		workModule = new WorkDetialsModule(context);
		// Gives the work-details query model a wide fixed time range and the current user's id.
		workModel.starttime = "2012-1-1";
		workModel.endtime = "2080-1-1";
		workModel.userid = userModel.getUserID();
		logRoleModule = new LogRoleModule(context);
		// The stored competence string, empty when absent, is passed to every list fetch.
		YJApplication.compentence = context.getSharedPreferences("compentence", Context.MODE_PRIVATE);
		compentence = YJApplication.compentence.getString("compentence","");
	}
	
	/**
	 * Refuses to search when both inherited startTime and endTime are empty. Otherwise it opens
	 * the personal weekly log screen in search mode for selectUser and closes this screen. The
	 * intent carries empty start and end times.
	 */
	public void clksearch(View v) {
		if (startTime.equals("") && endTime.equals("")) {
			Toast.makeText(this, "必须选择搜索条件,请点击搜索框进行条件设置", Toast.LENGTH_LONG).show();
		} else {
			Intent intent = new Intent(this, LogWeekPersonalMainActivityNew.class);
			intent.putExtra("starttime", "");
			intent.putExtra("endtime", "");
			intent.putExtra("selectedUserid", Integer.valueOf(selectUser.itemid));
			intent.putExtra("action", "search");
			startActivity(intent);
			finish();
		}
	}

	/**
	 * 删除ArrayList中重复元素，保持顺序
	 * 
	 * @param srcList
	 */
	public ArrayList<StaffModel> removeDuplicate(ArrayList<StaffModel> srcList) {
		// Keeps the first row for each itemid and removes later ones in place, returning the same
		// list. The j-- rechecks the element that shifts into the removed slot. Example: itemids
		// [3,5,3,3]; at i=0 the 3 at index 2 is removed, leaving [3,5,3], then j comes back to 2
		// and removes that 3 too, giving [3,5].
		for (int i = 0; i < srcList.size(); i++) {
			for (int j = i + 1; j < srcList.size(); j++) {
				if (srcList.get(i).getItemid() == srcList.get(j).getItemid()) {
					srcList.remove(j);
					j--;
				}
			}
		}
		return srcList;
	}

	private void initView() {
		// Replaces the XListView created in initVariable with the one from the layout;
		// pull-to-refresh and load-more both start enabled.
		listView = (XListView) findViewById(R.id.lvlist);
		listView.setOnItemClickListener(this);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		// The header's last-refresh text comes from the "logDayMainTime" preference that onRefresh
		// writes, with the default text until a refresh has happened.
		YJApplication.notice = getSharedPreferences("isnotice",
				Context.MODE_PRIVATE);
		YJApplication.editor = YJApplication.notice.edit();
		listView.setRefreshTime(YJApplication.notice.getString("logDayMainTime",
				"刚刚"));
		spaceTextTV = (TextView) findViewById(R.id.spaceText);
		spaceImg = (ImageView) findViewById(R.id.spaceImg);
		allpeople = (TextView) findViewById(R.id.allpeople);
		// A long press only records the row's tag and returns false, so the press is not consumed
		// and can still reach other long-press handling.
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				StaffModel selectItem = (StaffModel) listView.getItemAtPosition(arg2);
				tag = selectItem.getTag();
				return false;
			}
		});
	}

	WorkDetialsModel workModel = null;
	WorkDetialsModule workModule = null;

	int tag = 0;
	private LogRoleModule logRoleModule;
	private String compentence = "";
	private String typeFlag = "";

	/**
	 * Shows the loading dialog that the first-load handlers dismiss, then starts the first load;
	 * handler code 2 calls this again to reload from scratch.
	 */
	void initBind() {
		this.customProgress = CustomProgress.show(this, "加载中...", true, null);
		this.setListViewUpdate();
	}

	// 列表的第一次加载
	public void setListViewUpdate() {
		// 取出管理列表中的人
		if (logRoleModule.isManager()) {
			// Managers fetch the auto list and report to nexthandler (11 rows, 10 none); others
			// fetch the staff list and report to handler (1 rows, 0 none). Both request page
			// index, which is 1 here.
			new Thread() {
				public void run() {
					logList = logModule.getAutoListFromNetNew("week", userModel.getUserID(), compentence, index);
					Message message = new Message();
					if (logList.size() > 0) {
						message.what = 11;
					} else {
						message.what = 10;
					}
					nexthandler.sendMessage(message);
				}
			}.start();
		} else {
			new Thread() {
				public void run() {
					logList = logModule.getStaffListFromNetNew("week", userModel.getUserID(), compentence, index);
					Message message = new Message();
					if (logList.size() > 0) {
						message.what = 1;
					} else {
						message.what = 0;
					}
					handler.sendMessage(message);
				}
			}.start();
		}

	}

	/**
	 * Handles the non-manager first load (0 empty, 1 rows) and the outcome of follow and unfollow
	 * requests sent from the context menu.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				listView.setPullLoadEnable(false);
				bindData();
				customProgress.dismiss();
				// 0 is View.VISIBLE, so the empty-state text and image appear; bindData still runs
				// so the local top people are listed.
				spaceTextTV.setVisibility(0);
				spaceImg.setVisibility(View.VISIBLE);
				break;

			case 1:
				// A first page with fewer than 10 rows is treated as the last, so load-more is
				// turned off; 7 rows disables it, 10 rows keeps it on.
				if (logList.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				// 清理掉重复的人员
				removeDuplicate(logList);
				bindData();
				customProgress.dismiss();
				// 8 is View.GONE, hiding the empty-state views once rows exist.
				spaceTextTV.setVisibility(8);
				spaceImg.setVisibility(View.GONE);
				break;
			case 2:
				// Reruns the full first load, progress dialog included, before showing the
				// deletion-success message.
				initBind();
				Toast.makeText(LogWeeksMainActivity.this, "删除成功 更新列表", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(LogWeeksMainActivity.this, "删除出现错误 请检查是否正确", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				// After a successful follow, paging restarts at page one and refreshItems reloads
				// through mHandler, so the change shows up in the list.
				index = 1;
				currentPages = 1;
				refreshItems();
				break;
			case 5:// 人员关注失败
				Toast.makeText(context, "人员关注失败，请刷新界面再操作", Toast.LENGTH_SHORT).show();
				break;
			case 6:
				index = 1;
				currentPages = 1;
				refreshItems();
				break;
			case 7:
				Toast.makeText(LogWeeksMainActivity.this, "取消失败，请刷新页面再重试！", Toast.LENGTH_LONG).show();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Receives the manager's all-people load: 122 binds rows with the same rules as the first-load
	 * handlers, 123 shows the empty state.
	 */
	Handler getallhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 122:
				if (logList.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				// 清理掉重复的人员
				removeDuplicate(logList);
				bindData();
				customProgress.dismiss();
				spaceTextTV.setVisibility(8);
				spaceImg.setVisibility(View.GONE);
				break;

			case 123:
				listView.setPullLoadEnable(false);
				bindData();
				customProgress.dismiss();
				spaceTextTV.setVisibility(0);
				spaceImg.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Receives the manager's first automatic load: 11 for rows, 10 for an empty list.
	 */
	Handler nexthandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				listView.setPullLoadEnable(false);
				bindData();
				customProgress.dismiss();
				spaceTextTV.setVisibility(0);
				spaceImg.setVisibility(View.VISIBLE);
				break;
			case 11:
				if (logList.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				// 清理掉重复的人员
				removeDuplicate(logList);
				bindData();
				customProgress.dismiss();
				spaceTextTV.setVisibility(8);
				spaceImg.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Same handling as getallhandler, keyed on codes 1222 and 1223.
	 */
	Handler allhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1222:
				if (logList.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				// 清理掉重复的人员
				removeDuplicate(logList);
				bindData();
				customProgress.dismiss();
				spaceTextTV.setVisibility(8);
				spaceImg.setVisibility(View.GONE);
				break;

			case 1223:
				listView.setPullLoadEnable(false);
				bindData();
				customProgress.dismiss();
				spaceTextTV.setVisibility(0);
				spaceImg.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Rebuilds logList with the locally stored top people first, then each fetched row whose
	 * itemid is not among them, in fetch order. Example: top people [7] and fetched [7,9,4] give
	 * [7,9,4], with 7 taken from the local list. A new adapter is set on every call.
	 */
	public void bindData() {
		ArrayList<StaffModel> list1 = logList;
		ArrayList<StaffModel> list2 = logModule.getlocalTopPeopel();
		logList = logModule.getlocalTopPeopel();
		for (int i = 0; i < list1.size(); i++) {
			boolean samer = false;
			for (int j = 0; j < list2.size(); j++) {
				if (list2.get(j).getItemid() == list1.get(i).getItemid()) {
					samer = true;
				}
			}
			if (!samer) {
				logList.add(list1.get(i));
			}
		}
		// These values from logModule let onLoadMore decide whether another page exists.
		this.total = logModule.total;
		this.pagesize = logModule.pagesize;
		adapter = new ShowStaffAdapter(context, logList);
		listView.setAdapter(adapter);
	}


	/**
	 * Dispatches on the menu item's title text. The details title opens the person's weekly log
	 * screen and returns true. The follow and unfollow titles call logModule on a worker thread,
	 * report to handler (4/5 and 6/7), and then fall through to the superclass.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// 一个intent跳转
		Intent showIntent = new Intent();
		// The menu info position selects the row the menu was opened on; its itemid is also kept
		// in the itemid field.
		AdapterView.AdapterContextMenuInfo mInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		StaffModel selectItem = (StaffModel) listView.getItemAtPosition(mInfo.position);
		this.itemid = selectItem.getItemid();


		if (item.getTitle().equals("查看详情")) {
			
			showIntent.putExtra("selectedUserid", selectItem.getItemid());
			showIntent.putExtra("action", "action");
			showIntent.setClass(this, LogWeekPersonalMainActivityNew.class);
			startActivity(showIntent);
			return true;
		} else if (item.getTitle().equals("人员关注")) {
			new Thread() {
				public void run() {
					boolean isatt = logModule.AddAttention(selectItem.getItemid());
					Message message = new Message();
					if (isatt) {
						message.what = 4;
					} else {
						message.what = 5;
					}
					handler.sendMessage(message);
				}
			}.start();
		} 
		else if (item.getTitle().equals("取消关注")) {
			new Thread() {
				public void run() {
					boolean isatt = logModule.CancleAttention(selectItem.getItemid());
					Message message = new Message();
					if (isatt) {
						message.what = 6;
					} else {
						message.what = 7;
					}
					handler.sendMessage(message);
				}
			}.start();
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * A row tap opens the same personal weekly log screen as the details menu entry, keyed by the
	 * row's itemid.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		StaffModel selectItem = (StaffModel) listView.getItemAtPosition(arg2);
		Intent showIntent = new Intent();
		showIntent.putExtra("selectedUserid", selectItem.getItemid());
		showIntent.putExtra("action", "action");
		showIntent.setClass(this, LogWeekPersonalMainActivityNew.class);
		startActivity(showIntent);
	}

	/**
	 * Resets paging to page one and reloads with the current typeFlag. Then it saves the current
	 * time as MM-dd HH:mm:ss under "logDayMainTime" for the header. The time is stored when the
	 * request starts, not when it finishes.
	 */
	@Override
	public void onRefresh() {
		index = 1;
		currentPages = 1;
		refreshItems();
		// 设置最后刷新时间
		Date now = new Date();
		SimpleDateFormat s = new SimpleDateFormat("MM-dd HH:mm:ss");
		String strDate = s.format(now);
		YJApplication.notice = getSharedPreferences("isnotice",Context.MODE_PRIVATE);
		YJApplication.editor = YJApplication.notice.edit();
		YJApplication.editor.putString("logDayMainTime", strDate);
		YJApplication.editor.commit();
	}

	/**
	 * Reloads page index for the current mode and reports to mHandler with 2 for rows or 3 for
	 * none. With "auto", the role picks the manager or staff list; any other flag loads all
	 * people.
	 */
	private void refreshItems() {
		if (typeFlag.endsWith("auto")) {
			if (logRoleModule.isManager()) {
				new Thread() {
					public void run() {
						logList = logModule.getAutoListFromNetNew("week", userModel.getUserID(), compentence,index);
						Message message = new Message();
						if (logList.size() > 0) {
							message.what = 2;
						} else {
							message.what = 3;
						}
						mHandler.sendMessage(message);
					}
				}.start();
			} else {
				// 取出关注的列表
				new Thread() {
					public void run() {
						logList = logModule.getStaffListFromNetNew("week", userModel.getUserID(), compentence,index);
						Message msg = new Message();
						if (logList.size() > 0) {
							msg.what = 2;
						} else {
							msg.what = 3;
						}
						mHandler.sendMessage(msg);
					}
				}.start();
			}
		} else {
			// 取出所有的列表
			new Thread() {
				public void run() {
					logList = logModule.getAllListFromNetNew("week", userModel.getUserID(), compentence,index);
					Message msg = new Message();
					if (logList.size() > 0) {
						msg.what = 2;
						msg.obj = logList;
					} else {
						msg.what = 3;
					}
					mHandler.sendMessage(msg);
				}
			}.start();
		}
	}

	/**
	 * Requests the next page while the pages loaded times pagesize does not exceed total. Example:
	 * pagesize 10 and total 25 give page 2 at currentPages 1 (10 ≤ 25) and page 3 at currentPages
	 * 2 (20 ≤ 25). At currentPages 3, 30 > 25, so the indicators stop and a toast says everything
	 * is loaded.
	 */
	@Override
	public void onLoadMore() {
		if (currentPages * pagesize <= total) {
			index = currentPages + 1;
			geneMoreItems();
		} else {
			onLoad();
			// Duration 0 equals Toast.LENGTH_SHORT.
			Toast.makeText(context, "您已经加载全部数据", 0).show();
		}
	}

	// 数组去重
	private void addItem(ArrayList<StaffModel> list) {
		// Appends a later page's rows to logList, skipping rows whose itemid is among the local
		// top people that bindData already put first. Repeats of rows already loaded are removed
		// afterwards by removeDuplicate in mHandler.
		ArrayList<StaffModel> list1 = list;
		ArrayList<StaffModel> list2 = logModule.getlocalTopPeopel();
		for (int i = 0; i < list1.size(); i++) {
			boolean samer = false;
			for (int j = 0; j < list2.size(); j++) {
				if (list2.get(j).getItemid() == list1.get(i).getItemid()) {
					samer = true;
				}
			}
			if (!samer) {
				logList.add(list1.get(i));
			}
		}
	}

	/**
	 * Handles refresh and load-more results. Codes 1, 1111 and 1112 carry a page in msg.obj and
	 * append it. 0, 1110, 1113 and 3 report no new data. 2 rebinds a refreshed list and stops the
	 * pull indicators instead of dismissing the progress dialog.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0:
				onLoad();
				Toast.makeText(LogWeeksMainActivity.this, "无新数据产生！", Toast.LENGTH_LONG).show();
				break;
			case 1:
				// An exception skips the remaining steps of this branch, including currentPages++.
				try {
					ArrayList<StaffModel> nextList = (ArrayList<StaffModel>) msg.obj;
					addItem(nextList);
					removeDuplicate(logList);
					adapter.notifyDataSetChanged();
					onLoad();
					// Advancing only after the page is appended keeps onLoadMore's page count in
					// step with the rows actually loaded.
					currentPages++;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:
				if (logList.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				// 清理掉重复的人员
				removeDuplicate(logList);
				bindData();
				onLoad();
				break;
			// 无数据更新列表
			case 3:
				// An empty refresh still calls bindData, so the local top people stay visible, and
				// load-more is turned off.
				listView.setPullLoadEnable(false);
				bindData();
				onLoad();
				Toast.makeText(LogWeeksMainActivity.this, "无新数据产生！", Toast.LENGTH_LONG).show();
				break;
			case 1110:
				onLoad();
				Toast.makeText(LogWeeksMainActivity.this, "无新数据产生！", Toast.LENGTH_LONG).show();
				break;
			case 1111:
				try {
					ArrayList<StaffModel> nextList = (ArrayList<StaffModel>) msg.obj;
					addItem(nextList);
					removeDuplicate(logList);
					adapter.notifyDataSetChanged();
					onLoad();
					currentPages++;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1112:
				try {
					ArrayList<StaffModel> nextList = (ArrayList<StaffModel>) msg.obj;
					addItem(nextList);
					removeDuplicate(logList);
					adapter.notifyDataSetChanged();
					onLoad();
					currentPages++;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1113:
				onLoad();
				Toast.makeText(LogWeeksMainActivity.this, "无新数据产生！", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	// 生成更多lOG数据
	private void geneMoreItems() {
		// Fetches page index for the current mode into a local list, leaving logList untouched
		// until mHandler appends it. Manager auto reports 1111/1110, staff 1/0, all people
		// 1112/1113.
		if (typeFlag.endsWith("auto")) {
			if (logRoleModule.isManager()) {
				new Thread() {
					public void run() {
						ArrayList<StaffModel> list = logModule.getAutoListFromNetNew("week", 
								userModel.getUserID(), compentence, index);
						Message message = new Message();
						if (list.size() > 0) {
							message.what = 1111;
							message.obj = list;
						} else {
							message.what = 1110;
						}
						mHandler.sendMessage(message);
					}
				}.start();
			} else {
				new Thread() {
					public void run() {
						ArrayList<StaffModel> list = logModule.getStaffListFromNetNew("week", userModel.getUserID(), compentence, index);
						Message msg = new Message();
						if (list.size() > 0) {
							msg.what = 1;
							msg.obj = list;
						} else {
							msg.what = 0;
						}
						mHandler.sendMessage(msg);
					}
				}.start();
			}
		} else if (typeFlag.endsWith("all")) {
			new Thread() {
				public void run() {
					ArrayList<StaffModel> list = logModule.getAllListFromNetNew("week", userModel.getUserID(), compentence, index);
					Message msg = new Message();
					if (list.size() > 0) {
						msg.what = 1112;
						msg.obj = list;
					} else {
						msg.what = 1113;
					}
					mHandler.sendMessage(msg);
				}
			}.start();
		}

	}

	/**
	 * Stops both the refresh and the load-more indicators and reloads the header's last-refresh
	 * text. The mHandler branches call it, and so does onLoadMore when no page remains.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(YJApplication.notice.getString(
				"logDayMainTime", "刚刚"));
	}
}
