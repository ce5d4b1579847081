/*
 * Shows a paged, pull-to-refresh list of workflow items for the locally stored user and opens
 * detail, form, custom, done and my-workflow screens from it. onCreate wires the header buttons
 * and popup, builds the model and module objects, finds the views and calls initBind. Each load
 * runs workflowModule.getList on a new Thread and posts a message code to handler, which rebinds
 * or extends the list on the main thread. Codes 291/292 end the first load, 2/3 a pull refresh,
 * 4/5 a load-more and 293 a role check. The static WorkRole flags decide whether the context menu
 * and the plus button appear.
 */
package com.fenvarel.activity.works;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.MainActivity;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.activity.workflow.MyHaveDoneWorkflowActivityNewL;
import com.fenvarel.activity.workflow.WorkflowPendActivityL;
import com.fenvarel.model.SystemMessageModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.model.WorkDetialsModel;
import com.fenvarel.model.WorkFlowModel;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.module.works.WorkDetialsModule;
import com.fenvarel.module.works.WorkFlowModule;
import com.fenvarel.modules.message.SystemMessageModule;
import com.fenvarel.util.util;
import com.fenvarel.views.CustomProgress;
import com.fenvarel.views.WorkBaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class WorkflowMainActivity extends WorkBaseActivity implements AdapterView.OnItemClickListener,
		XListView.IXListViewListener {
	/**
	 * Prefix for log tags; each log call appends a number to it.
	 */
	private String MYTAG = "works.WorkflowMainActivity";

	private Context context = null;

	private String itemid = null;
	private WorkFlowModel workflowModel = null;
	private WorkFlowModule workflowModule = null;

	// module
	private WorkDetialsModel workModel = null;
	private WorkDetialsModule workModule = null;

	private UserModel userModel = null;
	private UserModule userModule = null;

	private List<String> groups;

	private XListView listView = null;
	/**
	 * Page number passed to getList: reset to 1 on refresh and after a delete, set to currentPages
	 * + 1 just before a load-more.
	 */
	private int index = 1;
	/**
	 * Count of pages shown so far; it only grows in handler case 4, when a load-more returned
	 * rows.
	 */
	private int currentPages = 1;
	/**
	 * Used only in the onLoadMore bound; every getList call here passes a literal page size of 10.
	 */
	private int pagesize = 10;
	/**
	 * Total row count copied from workflowModule.total each time bindData runs.
	 */
	private int total = 0;
	/**
	 * Written by background threads and read in handler on the main thread: replaced by a first
	 * load or refresh, appended to by load-more.
	 */
	ArrayList<HashMap<String, Object>> workflowList = null;
	private WorkAdapter listItemAdapter;// 信息列表
	private TextView spaceTextTV;
	private ImageView spaceImg;
	private CustomProgress customProgress;

	private SystemMessageModel sysmsgModel = null;
	private SystemMessageModule sysmsgModule = null;
	private ImageView red1;
	private ImageView red2;
	private ImageView red3;
	private ImageView red4;

	private int cusnum = 0;
	/**
	 * Unread count from isHaveNoreadWf2 for the id list string passed in onCreate; above 0 it
	 * shows the red4 badge.
	 */
	private int mynum = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this activity with the application-wide instance.
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_workflow_main);

		this.setTitle("待办流程");

		initBottom();
		groups = new ArrayList<String>();
		groups.add("发起流程");
		groups.add("取        消");
		// Only position 0 of these popup entries has a handler below; any other position just
		// closes the popup.
		initpopupWindow(groups);// 设置下拉框

		// Opens MainActivity without finishing this screen, so this list stays on the back stack.
		tvback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(WorkflowMainActivity.this, MainActivity.class);
				startActivity(intent);
			}
		});

		tvset.setImageResource(R.drawable.jiahao);
		// The plus icon opens the workflow form and finishes this screen; handler case 293 shows
		// it when WorkRole.add is 1.
		tvset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WorkflowMainActivity.this,
						WorkflowFormActivity.class);
				startActivity(intent);
				finish();
			}
		});

		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				Intent showIntent = new Intent();
				switch (position) {
				case 0:
					showIntent.setClass(WorkflowMainActivity.this,
							WorkflowFormActivity.class);
					startActivity(showIntent);
					finish();
					break;
				}
				if (popupWindow != null) {
					popupWindow.dismiss();
				}

			}
		});

		context = WorkflowMainActivity.this;
		workflowModel = new WorkFlowModel();
		workflowModule = new WorkFlowModule(context);
		workModel = new WorkDetialsModel();
		workModule = new WorkDetialsModule(context);
		userModel = new UserModel();
		userModule = new UserModule(context);
		// Replaces the fresh UserModel with the stored local user, whose id every list request
		// uses.
		userModel = userModule.getlocalUser();
		listView = new XListView(this);

		// The static preferences must be set before initView, which reads the saved "wfmaintime"
		// value from them.
		YJApplication.notice = this.getSharedPreferences("isnotice", 0);
		YJApplication.editor = YJApplication.notice.edit();

		sysmsgModel = new SystemMessageModel();
		sysmsgModule = new SystemMessageModule(context);

		mynum = sysmsgModule.isHaveNoreadWf2("(17,18,21,22)");

		// Must run before the badge lines and initBind, because both use views that initView looks
		// up.
		initView();

		if (cusnum > 0) {
			red2.setVisibility(View.VISIBLE);
		} else {
			red2.setVisibility(View.GONE);
		}
		if (mynum > 0) {
			red4.setVisibility(View.VISIBLE);
		} else {
			red4.setVisibility(View.GONE);
		}
		initBind();

	}

	/**
	 * Delegates to checkRole.
	 */
	void BindRole() {
		checkRole();
	}

	public void clkcustom(View v) {
		Intent showIntent = new Intent();
		showIntent.setClass(WorkflowMainActivity.this,
				WorkflowCustomActivity.class);
		startActivity(showIntent);
		finish();
	}

	public void clkhavedone(View v) {
		Intent showIntent = new Intent();
		showIntent.setClass(WorkflowMainActivity.this,
				MyHaveDoneWorkflowActivityNewL.class);
		startActivity(showIntent);
		finish();
	}

	public void clkmywf(View v) {
		Intent showIntent = new Intent();
		showIntent.setClass(WorkflowMainActivity.this,
				MyWorkflowActivity.class);
		startActivity(showIntent);
		finish();
	}

	/**
	 * Needs startTime or endTime to be non-empty, otherwise only a toast is shown. The search
	 * fields are copied into workModel, but the thread below only checks the size of the list
	 * already held and posts 291 or 292, so the list is rebound as it stands.
	 */
	public void clksearch(View v) {
		if (startTime.equals("") && endTime.equals("")) {
			Toast.makeText(WorkflowMainActivity.this,
					"必须选择搜索条件,请点击搜索框进行条件设置", Toast.LENGTH_LONG)
					.show();
		} else {
			workModel.starttime = startTime;
			workModel.endtime = endTime;
			workModel.searchdepart = String.valueOf(selectDeparment.itemid);
			workModel.searchtruename = selectUser.truename;
			workModel.type = 0;
			workModel.userid = userModel.getUserID();
			workModel.username = userModel.getUserName();

			customProgress = CustomProgress.show(WorkflowMainActivity.this,
					"加载中...", true, null);

			new Thread() {
				@Override
				public void run() {
					Message msg = new Message();
					try {
						if (workflowList.size() > 0) {
							msg.what = 291;
						} else {
							msg.what = 292;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					customProgress.dismiss();
					handler.sendMessage(msg);
				}
			}.start();
		}

	}

	/**
	 * On a background thread, reloads the local user, asks workModule.checkAuthority for its id
	 * and stores the result as 1 or 0 in the static WorkRole.ischeck. It posts 293 when allowed,
	 * else 0, which the handler ignores.
	 */
	void checkRole() {
		new Thread() {
			public void run() {
				userModule = new UserModule(WorkflowMainActivity.this);
				userModel = userModule.getlocalUser();
				try {
					workModel.userid = userModel.getUserID();

					if (workModule.checkAuthority(context, workModel)) {
						WorkRole.ischeck = 1;
					} else {
						WorkRole.ischeck = 0;
					}

					Message message = new Message();
					if (WorkRole.ischeck == 1) {
						message.what = 293;
					} else {
						message.what = 0;
					}
					customProgress.dismiss();
					handler.sendMessage(message);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 初始化列表
	 */
	private void initView() {
		listView = (com.fenvarel.activity.view.XListView) findViewById(R.id.lvlist);
		listView.setOnItemClickListener(this);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		// The pull header shows the last refresh time saved by onRefresh, or the default string
		// until a refresh has happened.
		listView.setRefreshTime(YJApplication.notice.getString("wfmaintime",
				"刚刚"));
		spaceTextTV = (TextView) findViewById(R.id.spaceText);
		spaceImg = (ImageView) findViewById(R.id.spaceImg);

		red1 = (ImageView) findViewById(R.id.red1);
		red2 = (ImageView) findViewById(R.id.red2);
		red3 = (ImageView) findViewById(R.id.red3);
		red4 = (ImageView) findViewById(R.id.red4);
	}

	/**
	 * 绑定数据
	 */
	void initBind() {
		// Shows the progress dialog and starts a fresh list; handler case 291 or 292 dismisses the
		// dialog once setListViewUpdate reports back.
		customProgress = CustomProgress.show(this, "加载中...", true, null);
		workflowList = new ArrayList<HashMap<String, Object>>();
		setListViewUpdate();

	}

	/**
	 * Fetches page index with size 10 off the main thread, then posts 291 if rows came back, else
	 * 292, so the handler can bind and toggle the empty placeholder.
	 */
	public void setListViewUpdate() {
		new Thread() {
			@Override
			public void run() {
				YJApplication.UpdateWork = false;
				workflowModel.userid = userModel.getUserID();
				util.logE(MYTAG + "343", userModel.getUserID() + ","
						+ userModel.getDepartID());
				workflowList = workflowModule.getList(context, workflowModel,
						0, 10, index);
				util.logE(MYTAG + "349", String.valueOf(workflowList.size()));
				Message message = new Message();
				if (workflowList.size() > 0) {
					message.what = 291;
				} else {
					message.what = 292;
				}
				handler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * 绑定数据
	 */
	public void bindData() {
		// Runs on the main thread after a first load or refresh. It writes the total into the tab
		// label, for example "(23)" after "待办", and builds a new WorkAdapter over workflowList.
		// Each key in the string array fills the view id at the same index.
		total = workflowModule.total;
		Button setradio = (Button) findViewById(R.id.radio_homemy);
		setradio.setText("待办(" + String.valueOf(total) + ")");
		listItemAdapter = new WorkAdapter(this, workflowList,
				R.layout.workflow_item_list, new String[] {"wftiel",
						"regtime", "currentnets", "nwfstatus", "num" }, new int[] {
						R.id.tvtitle, R.id.tvPublicTime, R.id.tvPublicUser,
						R.id.tvcheck ,R.id.num});

		listView.setAdapter(listItemAdapter);
		// setOnCreateContextMenuListener
		if (WorkRole.add == 1) {
			listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

				@Override
				public void onCreateContextMenu(ContextMenu menu, View v,
						ContextMenu.ContextMenuInfo menuInfo) {
					menu.setHeaderTitle("日志管理");
					menu.add(0, 0, 0, "查看详情");
					menu.add(0, 1, 0, "添加日志");
					menu.add(0, 2, 0, "删除日志");
				}
			});
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = null;
		menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

		AdapterView.AdapterContextMenuInfo mInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		HashMap<String, Object> map = null;
		map = (HashMap<String, Object>) listView
				.getItemAtPosition(mInfo.position);
		itemid = map.get("itemid").toString();
		switch (item.getItemId()) {
		case 0: // 查看详情
			Intent showIntent = new Intent();
			showIntent.putExtra("itemid", itemid);
			showIntent.setClass(WorkflowMainActivity.this,
					DiaryDetailActivity.class);
			startActivity(showIntent);
			return true;
		case 1:// 添加日志
			showIntent = new Intent();
			showIntent.putExtra("itemid", itemid);
			showIntent.setClass(WorkflowMainActivity.this,
					DiaryAddActivity.class);
			startActivity(showIntent);
			return true;
		case 2:// 删除日志
			// Integer.valueOf throws NumberFormatException here, outside the try below, if the
			// row's itemid is not numeric.
			workModel.itemid = Integer.valueOf(itemid);
			AlertDialog.Builder aBuilder = new AlertDialog.Builder(
					WorkflowMainActivity.this);
			aBuilder.setTitle("删除提示");
			aBuilder.setMessage("确认删除吗?");
			aBuilder.setPositiveButton("删除(Y)",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								// delWork runs on the main thread inside the dialog callback, and
								// any exception it throws is caught with no message shown.
								boolean state = workModule.delWork(context,
										workModel);
								if (state) {
									YJApplication.UpdateWork = false;
									// Paging goes back to page 1 before initBind reloads, so
									// load-more starts again from the first page.
									index = 1;
									currentPages = 1;
									initBind();
									Toast.makeText(WorkflowMainActivity.this,
											"删除成功 更新列表",
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(WorkflowMainActivity.this,
											"删除出现错误 请检查是否正确",
											Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
							}
						}
					});
			aBuilder.setNegativeButton("取消(N)",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}

					});
			Dialog noticeDialog = aBuilder.create();

			noticeDialog.show();
		default:
			return super.onContextItemSelected(item);
		}
	}

	/**
	 * 添加日志
	 * 
	 * @param v
	 */
	public void AddDiary(View v) {
		Intent intent = new Intent(this, DiaryAddActivity.class);
		startActivity(intent);
	}

	/**
	 * 返回
	 * 
	 * @param v
	 */
	public void goReturn(View v) {
		Intent intent = new Intent(this, WorkMainActivity.class);
		startActivity(intent);
	}

	/**
	 * Created as a field on the main thread, so every message posted from the worker threads is
	 * handled on the UI thread, where views may be touched.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2: // 刷新
				// Fewer than 10 rows means the first page was not full, so pull-to-load is turned
				// off; 10 or more turns it back on.
				if(workflowList.size()<10){
					listView.setPullLoadEnable(false);
				}else{
					listView.setPullLoadEnable(true);
				}
				bindData();
				onLoad();
				break;
			case 3: // 刷新无数据
				if(workflowList.size()<10){
					listView.setPullLoadEnable(false);
				}else{
					listView.setPullLoadEnable(true);
				}
				onLoad();
				Toast.makeText(WorkflowMainActivity.this, "没有新数据",
						Toast.LENGTH_LONG).show();
				break;
			case 4: // 加载
				// currentPages grows only when a load-more brought rows, so onLoadMore's bound
				// tracks pages actually shown.
				currentPages = currentPages + 1;
				ArrayList<HashMap<String, Object>> workfList = new ArrayList<HashMap<String, Object>>();
				workfList = (ArrayList<HashMap<String, Object>>) msg.obj;
				addItem(workfList);
				listItemAdapter.notifyDataSetChanged();
				onLoad();
				break;
			case 5: // 加载无数据
				onLoad();
				Toast.makeText(WorkflowMainActivity.this, "您已加载所有数据",
						Toast.LENGTH_LONG).show();
				break;

			case 291:
				if(workflowList.size()<10){
					listView.setPullLoadEnable(false);
				}else{
					listView.setPullLoadEnable(true);
				}
				bindData();
				spaceTextTV.setVisibility(View.GONE);
				spaceImg.setVisibility(View.GONE);
				customProgress.dismiss();
				break;
			case 292:
				if(workflowList.size()<10){
					listView.setPullLoadEnable(false);
				}else{
					listView.setPullLoadEnable(true);
				}
				bindData();
				spaceTextTV.setVisibility(View.VISIBLE);
				spaceImg.setVisibility(View.VISIBLE);
				customProgress.dismiss();
				break;
			case 293:
				if (WorkRole.add == 1)
					tvset.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Opens the pending-workflow detail for the tapped row. Its "itemid" is passed as an
		// extra, and a "type" extra is set from the row's "isdef" flag.
		@SuppressWarnings("unchecked")
		HashMap<String, Object> selectItem = (HashMap<String, Object>) listView
				.getItemAtPosition(position);
		Intent showIntent = new Intent();
		itemid = selectItem.get("itemid").toString();
		util.logE(MYTAG + "394", "" + itemid);
		showIntent.putExtra("itemid", itemid);

		// "type" is "1" only when isdef is exactly "1"; any other value gives "0".
		showIntent.putExtra("type",
				selectItem.get("isdef").toString().equals("1") ? "1" : "0");
		
		// The row title goes into a static application field for the next screen, not into the
		// intent.
		YJApplication.liuchengTitle = selectItem.get("wftiel").toString();
		showIntent.setClass(WorkflowMainActivity.this,
				WorkflowPendActivityL.class);
		startActivity(showIntent);
	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		// Resets paging to page 1, refetches in the background and saves the current time in
		// "MM-dd HH:mm:ss" form, which onLoad shows in the pull header.
		index = 1;
		currentPages = 1;
		refreshItems();

		Date now = new Date();
		SimpleDateFormat dd = new SimpleDateFormat("MM-dd HH:mm:ss");/* 设置日期格式 */

		String strDate = dd.format(now);

		YJApplication.editor.putString("wfmaintime", strDate);
		YJApplication.editor.commit();
	}

	private void refreshItems() {

		new Thread() {
			@Override
			public void run() { // 刷新数据
				YJApplication.UpdateWork = false;
				workflowModel.userid = userModel.getUserID();
				workflowList = workflowModule.getList(context, workflowModel, 0,
						10, index);
				Message message = new Message();
				if (workflowList.size() > 0) {
					message.what = 2;
				} else {
					message.what = 3;
				}
				handler.sendMessage(message);
			}
		}.start();

	}

	@Override
	public void onLoadMore() {
		// Example: total 23, pagesize 10. With currentPages 2, 20 <= 23 requests page 3. After
		// case 4 raises currentPages to 3, 30 <= 23 fails and only the toast shows. With total 10
		// and one page shown, 10 <= 10 still requests page 2, which comes back empty and gives
		// case 5.
		if (currentPages * pagesize <= total) {
			index = currentPages + 1;
			geneMoreItems();
		} else {
			onLoad();
			Toast.makeText(context, "您已经加载全部数据", 0).show();
		}
	}

	private void geneMoreItems() {
		new Thread() {
			@Override
			public void run() { // 加载数据

				// Reloads the local user on this thread before reading its id for the request.
				userModel = userModule.getlocalUser();
				workflowModel.userid = userModel.getUserID();
				ArrayList<HashMap<String, Object>> workfList = new ArrayList<HashMap<String, Object>>();
				workfList = workflowModule.getList(context, workflowModel, 0,
						10, index);
				Message message = new Message();
				if (workfList.size() > 0) {
					message.what = 4;
					message.obj = workfList;
				} else {
					message.what = 5;
				}
				handler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * Appends the new page's rows to the end of workflowList in order; the handler then calls
	 * notifyDataSetChanged.
	 */
	private void addItem(ArrayList<HashMap<String, Object>> workfList) {
		for (int i = 0; i < workfList.size(); i++) {
			workflowList.add(workfList.get(i));
		}
	}

	/**
	 * Ends any refresh or load-more animation and refreshes the header time from the saved
	 * preference.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(YJApplication.notice.getString("wfmaintime",
				"刚刚"));
	}

	/***
	 * 权限设置类
	 * 
	 * 
	 */
	public static class WorkRole {
		/**
		 * Static role flags shared by every screen in the process. Here add gates the context menu
		 * and the plus button, and checkRole writes ischeck.
		 */
		public static int add = 0;
		public static int edit = 0;
		public static int delete = 0;
		public static int ischeck = 0;

		public static Integer read = 0;
		public static Integer share = 0;
		public static Integer dispatch = 0;
		public static Integer check = 0;
	}
}
