/*
 * Shows the local user's pending workflow items in a paged, pull-to-refresh list. Each page is
 * fetched on a background thread, and the result goes to a main-thread Handler as a message code.
 * onCreate builds the modules, then initView wires the XListView and initBind starts the first
 * load. The handler's codes 291/292 (first load), 2/3 (refresh) and 4/5 (load more) rebind or
 * extend workflowList. Paging state lives in index, currentPages, pagesize and total. The static
 * WorkRole.add flag decides whether the set button and the row context menu appear.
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
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.activity.workflow.MyHaveDoneWorkflowActivityNewL;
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

public class WorkflowIndoingActivity extends WorkBaseActivity implements
		OnItemClickListener, XListView.IXListViewListener {

	/**
	 * Tag prefix for util.logE; callers append a short marker such as "343" to tell log points
	 * apart.
	 */
	private String MYTAG = "works.WorkflowMainActivity";

	private XListView listView = null;
	private Context context = null;
	private String itemid = null;
	private WorkFlowModel workflowModel = null;
	private WorkFlowModule workflowModule = null;

	private WorkDetialsModel workModel = null;
	private WorkDetialsModule workModule = null;

	private UserModel userModel = null;
	private UserModule userModule = null;
	/**
	 * Loading dialog shown by initBind and clksearch; the handler dismisses it on codes 291 and
	 * 292.
	 */
	private CustomProgress customProgress;
	private WorkAdapter listItemAdapter;
	private TextView spaceTextTV = null;
	private ImageView spaceImg = null;
	/**
	 * index is the page number passed to the next getList call, and currentPages is the last page
	 * merged into the list. Both are reset to 1 on refresh and after a delete.
	 */
	private int index = 1;
	private int currentPages = 1;
	private int pagesize = 10;
	/**
	 * Copied from workflowModule.total in bindData and compared against currentPages * pagesize in
	 * onLoadMore.
	 */
	private int total = 0;

	/**
	 * Backing list held by the adapter. Background threads replace the reference, and the handler
	 * then builds a new adapter over it.
	 */
	ArrayList<HashMap<String, Object>> workflowList = null;

	private List<String> groups;

	private SystemMessageModel sysmsgModel = null;
	private SystemMessageModule sysmsgModule = null;
	private int cusnum = 0;
	/**
	 * Unread count returned by isHaveNoreadWf2 in onCreate.
	 */
	private int mynum = 0;
	/**
	 * Created on the activity's thread, so handleMessage runs on the UI thread and may touch
	 * views. Any code without a case here, such as 0 from checkRole, is ignored.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 293:// 表示是否有模块权限
				// The set button is only revealed when the add flag is 1; otherwise it is left as
				// it was.
				if (WorkRole.add == 1) {

					tvset.setVisibility(View.VISIBLE);

				}

				break;
			case 291:
				// A first page shorter than 10 rows means no later page exists. For example, 7
				// rows disables load-more and 10 rows enables it; 10 matches the page size given
				// to getList.
				if (workflowList.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				bindData();

				// Rows exist, so the empty-state text and image are hidden.
				spaceTextTV.setVisibility(View.GONE);
				spaceImg.setVisibility(View.GONE);
				customProgress.dismiss();
				break;

			case 292:

				if (workflowList.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				bindData();

				// No rows came back, so the empty-state text and image are shown over the empty
				// list.
				spaceTextTV.setVisibility(View.VISIBLE);
				spaceImg.setVisibility(View.VISIBLE);
				customProgress.dismiss();
				break;
			case 2:
				if (workflowList.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				bindData();
				// Ends the pull-to-refresh animation after the new list is bound.
				onLoad();
				break;

			case 3:
				if (workflowList.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				// The refresh found no rows; no new adapter is built here, only the spinner is
				// stopped.
				onLoad();
				Toast.makeText(WorkflowIndoingActivity.this, "没有新数据", 1).show();
				break;

			case 4:
				// geneMoreItems fetched page currentPages + 1, so this records it as loaded. After
				// page 1, load-more fetches index 2 and currentPages becomes 2.
				currentPages++;

				ArrayList<HashMap<String, Object>> workfList = new ArrayList<HashMap<String, Object>>();
				workfList = (ArrayList<HashMap<String, Object>>) msg.obj;

				// Appends into the list the current adapter already holds, so notifyDataSetChanged
				// shows the new rows without rebuilding the adapter.
				addItem(workfList);
				listItemAdapter.notifyDataSetChanged();
				onLoad();

				break;

			case 5:

				// An empty page leaves currentPages unchanged, so the next load-more asks for the
				// same index again.
				onLoad();
				Toast.makeText(WorkflowIndoingActivity.this, "您已加载所有数据", 1)
						.show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_workflow_indoing);
		setTitle("待办流程");
		initBottom();
		tvback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(WorkflowIndoingActivity.this,
						WorkflowMainActivityNew.class);
				startActivity(intent);
			}
		});
		
		tvset.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showWindow(v);
			}
			
		});
		context = WorkflowIndoingActivity.this;

		workflowModel = new WorkFlowModel();
		workflowModule = new WorkFlowModule(context);

		workModel = new WorkDetialsModel();
		workModule = new WorkDetialsModule(context);

		userModel = new UserModel();
		userModule = new UserModule(context);

		// Every background load reads userid from this local user.
		userModel = userModule.getlocalUser();

		listView = new XListView(WorkflowIndoingActivity.this);

		// Preferences that hold the last refresh time under "wfmaintime". They must be set before
		// initView, which reads them.
		YJApplication.notice = this.getSharedPreferences("isnotice", MODE_PRIVATE);
		YJApplication.editor = YJApplication.notice.edit();

		sysmsgModel = new SystemMessageModel();
		sysmsgModule = new SystemMessageModule(context);

		mynum = sysmsgModule.isHaveNoreadWf2("(17,18,21,22)");

		// initView must run before initBind, because the handler for the first load uses listView
		// and the empty-state views.
		initView();
		initBind();
		
		initSet();

		// Binds the empty list that initBind just created, so the view has an adapter before the
		// background load answers.
		bindData();

	}
	protected void initSet() {
		// The listener below matches these exact labels, so any label changed here must be changed
		// there too.
		groups = new ArrayList<String>();
		groups.add("已办流程");
		groups.add("我的流程");
		groups.add("发起流程");
		groups.add("取　　消");
		initpopupWindow(groups);
		lv_group.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(parent.getItemAtPosition(position).equals("我的流程")){
					Intent showIntent = new Intent();
					showIntent.setClass(WorkflowIndoingActivity.this,
							MyWorkflowActivityNew.class);
					startActivity(showIntent);
					WorkflowIndoingActivity.this.finish();
				}
				if(parent.getItemAtPosition(position).equals("已办流程")){
					Intent showIntent = new Intent();
					showIntent.setClass(WorkflowIndoingActivity.this,
							MyHaveDoneWorkflowActivityNew.class);
					startActivity(showIntent);
					WorkflowIndoingActivity.this.finish();
				}
				if(parent.getItemAtPosition(position).equals("发起流程")){
					Intent showIntent = new Intent();
					showIntent.setClass(WorkflowIndoingActivity.this,
							WorkflowFormActivityNew.class);
					startActivity(showIntent);
					WorkflowIndoingActivity.this.finish();
				}
				if(parent.getItemAtPosition(position).equals("取　　消")){
					popupWindow.dismiss();
				}
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
			
		});
	}
	void BindRole() {
		checkRole();
	}

	public void clkcustom(View v) {
		Intent showIntent = new Intent();
		showIntent.setClass(WorkflowIndoingActivity.this,
				WorkflowCustomActivity.class);
		startActivity(showIntent);
		finish();
	}

	public void clkhavedone(View v) {
		Intent showIntent = new Intent();
		showIntent.setClass(WorkflowIndoingActivity.this,
				MyHaveDoneWorkflowActivityNewL.class);
		startActivity(showIntent);
		finish();
	}

	public void clkmywf(View v) {
		Intent showIntent = new Intent();
		showIntent.setClass(WorkflowIndoingActivity.this,
				MyWorkflowActivity.class);
		startActivity(showIntent);
		finish();
	}

	public void clksearch(View v) {
		
			// startTime, endTime, selectDeparment and selectUser come from WorkBaseActivity; at
			// least one of the two times must be set.
			if (startTime.equals("") && endTime.equals("")) {
				Toast.makeText(WorkflowIndoingActivity.this, "必须选择搜索条件,请点击搜索框进行条件设置", 1).show();
			} else {

				workModel.starttime = startTime;
				workModel.endtime = endTime;

				workModel.searchdepart = String.valueOf(selectDeparment.itemid);
				workModel.searchtruename = selectUser.truename;
				workModel.type = 0;
				workModel.userid = userModel.getUserID();
				workModel.username = userModel.getUserName();

				customProgress = CustomProgress.show(
						WorkflowIndoingActivity.this, "加载中...", true, null);
				// The thread only picks 291 or 292 from the size of the current workflowList, so
				// the handler rebinds the rows already held.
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
	 * Reloads the local user, asks checkAuthority and stores the answer in WorkRole.ischeck. It
	 * sends 293 when allowed or 0 otherwise. If an exception is thrown, no message is sent.
	 */
	void checkRole() {
		new Thread() {
			@Override
			public void run() {

				// 更新用户信息
				userModule = new UserModule(WorkflowIndoingActivity.this);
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

	private void initView() {

		listView = (XListView) findViewById(R.id.lvlist);
		listView.setOnItemClickListener(this);
		// Both pull directions start enabled; the handler later turns load-more off for short
		// pages.
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);

		// Falls back to "刚刚" when no refresh time has been saved yet.
		listView.setRefreshTime(YJApplication.notice.getString(
				"wfmaintime", "刚刚"));

		spaceTextTV = (TextView) findViewById(R.id.spaceText);
		spaceImg = (ImageView) findViewById(R.id.spaceImg);

	}

	void initBind() {

		customProgress = CustomProgress.show(this, "加载中...", true, null);

		// A fresh list, so rows from before a delete are not shown once the reload binds.
		workflowList = new ArrayList<HashMap<String, Object>>();

		setListViewUpdate();

	}

	public void setListViewUpdate() {
		new Thread() {
			@Override
			public void run() {

				// 更新用户信息
				YJApplication.UpdateWork = false;
				// Always requests page index with size 10. index is 1 on first load and after a
				// delete.
				workflowModel.userid = userModel.getUserID();

				util.logE(MYTAG + "343",
						userModel.getUserID() + "," + userModel.getDepartID());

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

	public void bindData() {

		// total reflects the module's most recent getList call and bounds paging in onLoadMore.
		total = workflowModule.total;

		// A new adapter is built on every call. Keys map to view IDs by position: wftiel to
		// tvtitle, regtime to tvPublicTime, currentnets to tvPublicUser, nwfstatus to tvcheck and
		// num to num.
		listItemAdapter = new WorkAdapter(this, workflowList,
				// 数据源

				R.layout.workflow_item_list,
				// ListItem的XML布局实现

				new String[] { "wftiel", "regtime", "currentnets", "nwfstatus",
						"num" },
				// 动态数组与ImageItem对应的子项
				new int[] { R.id.tvtitle, R.id.tvPublicTime,
						R.id.tvPublicUser, R.id.tvcheck, R.id.num });

		// 添加并显示
		listView.setAdapter(listItemAdapter);

		// 添加长按事件
		if (WorkRole.add == 1) {
			// Menu item ids 0, 1 and 2 are the cases handled in onContextItemSelected; the menu
			// exists only when the add flag is 1.
			listView.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
				@Override
				public void onCreateContextMenu(ContextMenu menu, View v,
						ContextMenuInfo menuInfo) {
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

		AdapterContextMenuInfo menuInfo = (AdapterContextMenuInfo) item
				.getMenuInfo();
		Intent showIntent = null;

		AdapterView.AdapterContextMenuInfo mInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();

		// 获取选中的
		itemid = ((HashMap<String, String>) listView
				.getItemAtPosition(mInfo.position)).get("itemid").toString();

		// itemid is read from the "itemid" key of the long-pressed row's map before the switch.
		switch (item.getItemId()) {
		case 1:
			showIntent = new Intent();
			showIntent.putExtra("itemid", itemid);
			showIntent.setClass(WorkflowIndoingActivity.this,
					DiaryAddActivity.class);

			startActivity(showIntent);

			return true;
		case 2:
			// The row id is parsed into workModel now, so the confirm button deletes the row that
			// was pressed.
			workModel.itemid = Integer.valueOf(itemid);

			AlertDialog.Builder builder = new AlertDialog.Builder(
					WorkflowIndoingActivity.this);
			builder.setTitle("删除提示");
			builder.setMessage("确认删除吗?");
			builder.setPositiveButton("删除(Y)",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {

							try {
								// On success the page counters go back to 1 and initBind reloads
								// from page 1. Exceptions close the dialog with no message.
								boolean state = workModule.delWork(context,
										workModel);

								if (state == true) {
									YJApplication.UpdateWork = false;
									index = 1;
									currentPages = 1;
									initBind();

									Toast.makeText(
											WorkflowIndoingActivity.this,
											"删除成功 更新列表", Toast.LENGTH_SHORT).show();
								} else {

									Toast.makeText(
											WorkflowIndoingActivity.this,
											"删除出现错误 请检查是否正确", Toast.LENGTH_SHORT)
											.show();
								}

							} catch (Exception e) {

							}

						}
					});

			builder.setNegativeButton("取消(N)",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							// 取消什么也不干
						}
					});

			Dialog dialog = builder.create();
			dialog.show();

			// Returns the superclass result instead of true once the dialog is shown.
			return super.onContextItemSelected(item);

		case 0:
			showIntent = new Intent();
			showIntent.putExtra("itemid", itemid);
			showIntent.setClass(WorkflowIndoingActivity.this,
					DiaryDetailActivity.class);

			startActivity(showIntent);
			return true;
		}

		return super.onContextItemSelected(item);
	}

	public void AddDiary(View v) {
		Intent intent = new Intent(WorkflowIndoingActivity.this,
				DiaryAddActivity.class);
		startActivity(intent);
	}

	public void goReturn(View v) {
		Intent intent = new Intent(WorkflowIndoingActivity.this, WorkMainActivity.class);
		startActivity(intent);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		HashMap<String, Object> selectItem = new HashMap<String, Object>();
		selectItem = (HashMap<String, Object>) listView
				.getItemAtPosition(position);

		Intent showIntent = new Intent();

		// isdef equal to "1" is passed as type "1"; any other value is passed as "0".
		itemid = selectItem.get("itemid").toString();
		util.logE(MYTAG + "394", "" + itemid);
		showIntent.putExtra("itemid", itemid);
		showIntent.putExtra(
				"type",
				selectItem.get("isdef").toString().equals("1") == true ? "1"
						: "0");
		// The title is stored on the application so the next screen can read it.
		YJApplication.liuchengTitle = selectItem.get("wftiel").toString();

		showIntent.setClass(this, WorkflowPendActivity.class);
		startActivity(showIntent);
	}

	@Override
	public void onRefresh() {

		// A refresh always restarts at page 1 and drops paging progress.
		index = 1;
		currentPages = 1;

		refreshItems();

		Date now = new Date();

		// Saves month-day hour:minute:second as the refresh time when the refresh starts, not when
		// it finishes.
		SimpleDateFormat s = new SimpleDateFormat("MM-dd HH:mm:ss");

		String strDate = s.format(now);

		YJApplication.editor.putString("wfmaintime", strDate);
		YJApplication.editor.commit();

	}

	private void refreshItems() {

		new Thread() {
			@Override
			public void run() {

				// 更新用户信息
				YJApplication.UpdateWork = false;
				workflowModel.userid = userModel.getUserID();
				// Replaces the list with page 1. Code 2 rebinds it; code 3 only stops the spinner.
				workflowList = workflowModule.getList(context, workflowModel,
						0, 10, index);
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
		// With pagesize 10 and total 25: at currentPages 1, 10 <= 25 so index becomes 2. At 2, 20
		// <= 25 fetches page 3. At 3, 30 > 25 stops here. With total 10, page 2 is still
		// requested, returns empty and yields code 5.
		if ((currentPages * pagesize) <= total) {

			index = currentPages + 1;

			geneMoreItems();

		} else {
			onLoad();
			Toast.makeText(context, "您已经加载全部数据", Toast.LENGTH_SHORT).show();
		}

	}

	private void geneMoreItems() {

		new Thread() {
			@Override
			public void run() {

				// 更新用户信息
				userModel = userModule.getlocalUser();
				workflowModel.userid = userModel.getUserID();
				ArrayList<HashMap<String, Object>> workfList = new ArrayList<HashMap<String, Object>>();
				workfList = workflowModule.getList(context, workflowModel, 0,
						10, index);

				Message message = new Message();
				if (workfList.size() > 0) {
					message.what = 4;
					// The page travels in msg.obj; the handler appends it and advances
					// currentPages.
					message.obj = workfList;
				} else {
					message.what = 5;
				}

				handler.sendMessage(message);
			}
		}.start();
	}

	private void addItem(ArrayList<HashMap<String, Object>> list) {
		// Keeps server order, appending each row after the rows already loaded.
		for (int i = 0; i < list.size(); i++) {
			workflowList.add(list.get(i));
		}
	}

	private void onLoad() {

		// Stops both animations, whichever one is running, and shows the saved refresh time.
		listView.stopRefresh();

		listView.stopLoadMore();

		listView.setRefreshTime(YJApplication.notice.getString(
				"wfmaintime", "刚刚"));
	}

	/**
	 * Process-wide static flags shared by every instance. add gates the set button and context
	 * menu, and ischeck is written by checkRole; the remaining flags only hold their defaults
	 * here.
	 */
	public static class WorkRole {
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
