/*
 * Shows the current user's finished ("已办") workflow items in a pull-to-refresh list that loads
 * pages on demand. Network calls run on plain background threads that store results in fields and
 * post a message code to `handler`. On the main thread, `handler` rebinds the adapter, toggles the
 * empty-state views and stops the list's refresh animation. `onCreate` must build the models and
 * modules before `initView` and `initBind`, because the first fetch reads `userModel` and
 * `workflowModule`. Paging state (`index`, `currentPages`, `total`) is shared between `onRefresh`,
 * `onLoadMore` and the handler.
 */
package com.fenvarel.activity.works;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.MainActivity;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.model.UserModel;
import com.fenvarel.model.WorkDetialsModel;
import com.fenvarel.model.WorkFlowModel;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.module.works.WorkDetialsModule;
import com.fenvarel.module.works.WorkFlowModule;
import com.fenvarel.views.WorkBaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 已办流程列表界面
 */
public class MyHaveDoneWorkflowActivity extends WorkBaseActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {

	/**
	 * Labels for the popup menu; in its click listener only position 0 does anything beyond
	 * closing the popup.
	 */
	private List<String> groups;
	private WorkAdapter listItemAdapter;
	/**
	 * Holds the `nwfid` of the last clicked or long-pressed row, as a string; it is passed to
	 * detail and diary screens.
	 */
	private String itemid = null;
	private Context context = null;
	private WorkFlowModel workflowModel = null;
	private WorkFlowModule workflowModule = null;
	private WorkDetialsModel workModel = null;
	private WorkDetialsModule workModule = null;
	private UserModel userModel = null;
	private UserModule userModule = null;

	/**
	 * Page number passed as the last argument to `getList`. It is reset to 1 on refresh and set to
	 * `currentPages + 1` before loading more.
	 */
	private int index = 1;
	/**
	 * Count of pages already shown. It is incremented only when a load-more fetch returns rows
	 * (message 4).
	 */
	private int currentPages = 1;
	private int pagesize = 10;
	/**
	 * Total row count copied from `workflowModule.total` in `bindData`; `onLoadMore` compares it
	 * with loaded pages.
	 */
	private int total = 0;
	/**
	 * Rows backing the adapter. Fetch threads replace it wholesale, and `addItem` appends to it on
	 * the main thread.
	 */
	ArrayList<HashMap<String, Object>> workflowList = null;

	private XListView listView;
	private TextView spaceTextTV;
	private ImageView spaceImg;
	private ProgressDialog proDialog;

	/**
	 * Created on the main thread with the default looper, so every case below runs on the UI
	 * thread. 291/292 answer the first load, 2/3 a refresh, 4/5 a load-more, and 293 the role
	 * check. Any other code is ignored.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				// Fewer than 10 rows means the first page was not full, so pull-to-load is turned
				// off.
				if (workflowList.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				bindData();
				 onLoad();
				break;
			case 3:
				if (workflowList.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				onLoad();
				Toast.makeText(MyHaveDoneWorkflowActivity.this, "没有新数据", 1).show();
				break;
			case 4:
				// Counted before appending, so the next `onLoadMore` check sees the new page.
				// `msg.obj` carries the fetched rows from `geneMoreItems`.
				++currentPages;
				ArrayList<HashMap<String, Object>> workfList = new ArrayList<HashMap<String, Object>>();
				workfList = (ArrayList<HashMap<String, Object>>) msg.obj;
				addItem(workfList);
				listItemAdapter.notifyDataSetChanged();
				onLoad();
				break;
			case 5:
				
				 onLoad();
				Toast.makeText(MyHaveDoneWorkflowActivity.this, "您已加载所有数据", 1).show();
				break;
			// First load with rows hides the empty placeholder; 292 shows it. Both still rebind so
			// the count label updates, and both close the connecting dialog.
			case 291:
				if (workflowList.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				bindData();
				spaceTextTV.setVisibility(View.GONE);
				spaceImg.setVisibility(View.GONE);
				proDialog.dismiss();
				break;
			case 292:
				if (workflowList.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				bindData();
				spaceTextTV.setVisibility(View.VISIBLE);
				spaceImg.setVisibility(View.VISIBLE);
				proDialog.dismiss();
				break;
			// Reveals the add button only when the shared `WorkRole.add` flag is 1. `checkRole`
			// sets `ischeck`, not `add`.
			case 293:
				if (WorkRole.add == 1) {
					tvset.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this activity with the application object.
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_my_havedone_workflow);
		
		this.setTitle("已办流程");
		initBottom();
		groups = new ArrayList<String>();
		groups.add("发起流程");
		groups.add("取        消");
		// Builds the popup from `groups`; the popup and `lv_group` come from `WorkBaseActivity`.
		initpopupWindow(groups);

		tvback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// 设置intent的class属性
				intent.setClass(MyHaveDoneWorkflowActivity.this,
						MainActivity.class);
				// 开始一个新的intent对应的Activity
				MyHaveDoneWorkflowActivity.this.startActivity(intent);

			}
		});
		tvset.setImageResource(R.drawable.jiahao);
		tvset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(MyHaveDoneWorkflowActivity.this,
						WorkflowFormActivity.class);
				MyHaveDoneWorkflowActivity.this.startActivity(intent);
				MyHaveDoneWorkflowActivity.this.finish();

			}
		});
		// Position 0 opens the new-workflow form and finishes this screen. Position 1 only closes
		// the popup.
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				Intent showIntent = new Intent();
				switch (position) {
				case 0:
					showIntent.setClass(MyHaveDoneWorkflowActivity.this,
							WorkflowFormActivity.class);
					startActivity(showIntent);
					finish();
					break;
				case 1:

					break;
				case 2:

					break;
				}
				if (popupWindow != null)
					popupWindow.dismiss();
			}
		});

		// Modules are built with this context, and `userModel` is then replaced by the locally
		// stored user, whose ID each fetch sends.
		context = this;
		workflowModel = new WorkFlowModel();
		workflowModule = new WorkFlowModule(context);

		workModel = new WorkDetialsModel();
		workModule = new WorkDetialsModule(context);
		userModel = new UserModel();
		userModule = new UserModule(context);
		userModel = userModule.getlocalUser();

		// Placeholder only; `initView` replaces it with the list from the layout.
		listView = new XListView(this);
		// Shared preferences holding the last refresh time under `myhavewfmaintime`; `initView`
		// reads them, so they must exist first.
		YJApplication.notice = getSharedPreferences("isnotice", 0);
		YJApplication.editor = YJApplication.notice.edit();
		initView();
		initBind();
	}

	/**
	 * 角色绑定
	 */
	void BindRole() {


		checkRole();

	}

	/**
	 * 检测增加角色
	 */
	void checkRole() {

		// Runs the authority check off the UI thread and records the result in `WorkRole.ischeck`.
		// Only a true result posts 293; false posts 0, which the handler ignores.
		new Thread() {
			@Override
			public void run() {
				try {

					workModel.userid = userModel.getUserID();
					boolean isrole = workModule
							.checkAuthority(context, workModel);
					if (isrole)
						WorkRole.ischeck = 1;
					else
						WorkRole.ischeck = 0;
					Message message = new Message();

					if (WorkRole.ischeck == 1) {
						message.what = 293;
					} else {
						message.what = 0;
					}
					// Dismisses the same `proDialog` that `initBind` opened.
					proDialog.dismiss();
					handler.sendMessage(message);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void initView() {
		listView = (XListView) this.findViewById(R.id.lvlist);
		listView.setOnItemClickListener(this);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		listView.setRefreshTime(YJApplication.notice.getString(
				"myhavewfmaintime", "刚刚"));

		spaceTextTV = (TextView) findViewById(R.id.spaceText);
		spaceImg = (ImageView) findViewById(R.id.spaceImg);
	}

	/**
	 * 自定义流程主界面切换
	 * 
	 * @param v
	 */
	public void clkcustom(View v) {
		Intent showIntent = new Intent();
		showIntent.setClass(this, WorkflowCustomActivity.class);
		startActivity(showIntent);
		finish();
	}

	/**
	 * 默认流程主界面切换
	 * 
	 * @param v
	 */
	public void clkdefault(View v) {
		Intent showIntent = new Intent();
		showIntent.setClass(this, WorkflowMainActivity.class);
		startActivity(showIntent);
		finish();
	}

	/**
	 * 我的流程主界面切换
	 * 
	 * @param v
	 */
	public void clkmywf(View v) {
		Intent showIntent = new Intent();
		showIntent.setClass(this, MyWorkflowActivity.class);
		startActivity(showIntent);
		finish();
	}

	void initBind() {
		// The cancelable progress dialog stays open until message 291 or 292 dismisses it. The
		// list is reset to empty before the background fetch.
		proDialog = ProgressDialog.show(this, "连接中..", "连接中..请稍后....", true, true);
		workflowList = new ArrayList<HashMap<String, Object>>();
		setListViewUpdate();
	}

	/**
	 * Fetches page `index` (1 on first load) and posts 291 for rows or 292 for none.
	 */
	public void setListViewUpdate() {
		new Thread() {
			@Override
			public void run() {

				YJApplication.UpdateWork = false;
				workflowModel.userid = userModel.getUserID();
				workflowList = workflowModule.getList(context, workflowModel,
						3, 10, index);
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

		// `total` comes from `workflowModule` after the latest `getList`. For example, 25 shows
		// "已办(25)" on the radio button.
		total = workflowModule.total;
		RadioButton setradio = (RadioButton) findViewById(R.id.radio_havedonemessagemy);
		setradio.setText("已办(" + String.valueOf(total) + ")");
		
		listItemAdapter = new WorkAdapter(
				this,
				workflowList,
				R.layout.workflow_item_list,
				new String[] { "wftiel", "Expr4", "currentnets", "nwfstatus",
						"nwfid", "num" },
				new int[] { R.id.tvtitle, R.id.tvPublicTime,
						R.id.tvPublicUser, R.id.tvcheck, R.id.itemid, R.id.num });
		listView.setAdapter(listItemAdapter);
		// The long-press menu is attached only when `WorkRole.add` is 1. Otherwise
		// `onContextItemSelected` is never reached from this list.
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
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// Reads the long-pressed row's map and takes its `nwfid` as `itemid`, which all three menu
		// actions use.
		HashMap<String, Object> item1 = (HashMap<String, Object>) listView
				.getItemAtPosition(menuInfo.position);
		itemid = item1.get("nwfid").toString();

		switch (item.getItemId()) {
		case 0:
			// 查看详情
			Intent showIntent = new Intent();
			showIntent.putExtra("itemid", itemid);
			showIntent.setClass(this, DiaryDetailActivity.class);
			startActivity(showIntent);
			break;
		case 1:
			// 添加日志
			Intent addIntent = new Intent();
			addIntent.putExtra("itemid", itemid);
			addIntent.setClass(this, DiaryAddActivity.class);
			startActivity(addIntent);
			break;
		// Delete parses `itemid` with `Integer.valueOf`, which throws if `nwfid` is not a decimal
		// integer. It then asks for confirmation before calling `delWork`.
		case 2:
			// 删除日志

			workModel.itemid = Integer.valueOf(itemid);// 序号
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("删除提示");
			builder.setMessage("确认删除吗?");
			builder.setPositiveButton("删除(Y)",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whith) {
							try {
								boolean state = workModule.delWork(context,
										workModel);
								if (state) {
									// After a successful delete, paging is reset to page 1, and
									// `initBind` reopens the progress dialog and reloads from
									// scratch.
									YJApplication.UpdateWork = false;
									index = 1;
									currentPages = 1;
									initBind();
									Toast.makeText(
											MyHaveDoneWorkflowActivity.this,
											"删除成功 更新列表", 0).show();
								} else {
									Toast.makeText(MyHaveDoneWorkflowActivity.this, "删除出现错误 请检查是否正确", 0).show();
								}
							} catch (Exception e) {
							}
						}
					});
			builder.setNegativeButton("取消(N)",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whith) {
						}
					});
			// After the dialog is shown, execution continues into the default branch and returns
			// the superclass result instead of true.
			Dialog dialog = builder.create();
			dialog.show();
			// 对话框显示后继续交由父类处理
		default:
			return super.onContextItemSelected(item);
		}
		return true;
	}

	public void AddDiary(View v) {
		Intent intent = new Intent(this, DiaryAddActivity.class);
		startActivity(intent);
	}

	public void goReturn(View v) {
		Intent intent = new Intent(this, WorkMainActivity.class);
		startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		HashMap<String, Object> selectItem = (HashMap<String, Object>) listView
				.getItemAtPosition(arg2);

		Intent showIntent = new Intent();
		itemid = selectItem.get("nwfid").toString();
		showIntent.putExtra("itemid", itemid);
		showIntent.putExtra("type", "0");
		YJApplication.liuchengTitle = selectItem.get("wftiel").toString();
		showIntent.setClass(this, MyHaveDoneWorkflowDetailActivity.class);
		startActivity(showIntent);
	}

	@Override
	public void onRefresh() {
		index = 1;
		currentPages = 1;
		refreshItems();

		Date now = new Date();
		// The timestamp is saved as soon as the refresh thread starts, not when data arrives.
		// `onLoad` then shows it in the list header.
		SimpleDateFormat s = new SimpleDateFormat("MM-dd HH:mm:ss");
		String strDate = s.format(now);
		YJApplication.editor.putString("myhavewfmaintime", strDate);
		YJApplication.editor.commit();

	}

	/**
	 * Same fetch as `setListViewUpdate`, but it posts 2 or 3, so the empty-state views and the
	 * progress dialog are left alone.
	 */
	private void refreshItems() {
		new Thread() {
			@Override
			public void run() {

				YJApplication.UpdateWork = false;
				workflowModel.userid = userModel.getUserID();
				workflowList = workflowModule.getList(context, workflowModel,
						3, 10, index);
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
		// Example with `total` 25: page 1 gives 10≤25 and fetches index 2; then 20≤25 fetches
		// index 3; then 30>25 shows the toast. With `total` 20, 20≤20 still fetches index 3, which
		// returns empty and posts 5.
		if (currentPages * pagesize <= total) {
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

				workflowModel.userid = userModel.getUserID();
				ArrayList<HashMap<String, Object>> workfList = new ArrayList<HashMap<String, Object>>();
				workfList = workflowModule.getList(context, workflowModel, 3,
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
	 * Appends in order and keeps duplicates; the caller must call `notifyDataSetChanged`
	 * afterwards.
	 */
	private void addItem(ArrayList<HashMap<String, Object>> list) {
		for (int i = 0; i < list.size(); i++) {
			workflowList.add(list.get(i));
		}
	}

	/**
	 * Stops both the refresh and load-more indicators, whichever was active, and shows the stored
	 * refresh time, or "刚刚" if none was saved.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(YJApplication.notice.getString(
				"myhavewfmaintime", "刚刚"));
	}

	/**
	 * Static permission flags shared process-wide; any screen can read or change them. Here, `add`
	 * gates the add button and the context menu, and `checkRole` writes `ischeck`.
	 */
	public static class WorkRole {
		// 增加全局角色
		public static int add = 0;
		// 修改全局角色
		public static int edit = 0;
		// 删除全局角色
		public static int delete = 0;
		// 检测角色
		public static int ischeck = 0;
		// 增加阅读角色
		public static Integer read = 0;
		// 增加转发角色
		public static Integer share = 0;
		// 增加分派角色
		public static Integer dispatch = 0;
		public static Integer check = 0;

	}
}
