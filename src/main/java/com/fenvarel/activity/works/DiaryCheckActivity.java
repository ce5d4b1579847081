/*
 * Shows a paged list of diary entries of type 2, fetched on background threads and delivered to
 * the UI through handler. Page 1, or a search result, replaces the list; later pages are appended
 * when the user scrolls to the end and stops. A pop-up menu switches to the other diary lists.
 * Users with WorkRole.add equal to 1 also get a long-press menu with view, add and delete. A
 * delete reloads page 1 on success.
 */
package com.fenvarel.activity.works;

import android.app.AlertDialog;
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.model.UserModel;
import com.fenvarel.model.WorkDetialsModel;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.module.works.WorkDetialsModule;
import com.fenvarel.views.WorkBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 显示未审核日志页面 (journalDone, 7 per page, next page on scroll).
 */
public class DiaryCheckActivity extends WorkBaseActivity implements
		AbsListView.OnScrollListener {

	Context context = null;
	WorkDetialsModel workModel = null;
	WorkDetialsModule workModule = null;
	UserModel userModel = null;
	UserModule userModule = null;
	/**
	 * The rows shown by listItemAdapter. Each row map must hold "itemid", which the item click and
	 * the context menu both read.
	 */
	ArrayList<HashMap<String, Object>> diaryList = new ArrayList<HashMap<String, Object>>();
	ListView listView;
	WorkAdapter listItemAdapter;
	private List<String> groups;
	private TextView pageall, allcount, indexPage, spaceTextTV;
	private ImageView spaceImg;
	private ProgressDialog proDialog;
	/**
	 * Rows per page. It is used to work out the next page number and the page count.
	 */
	private final int pagesize = 7;
	/**
	 * The page last requested. bindData shows it as the current page.
	 */
	private int currentPage = 1;
	/**
	 * Set by onScroll once the last row is visible. It is consumed by onScrollStateChanged, so a
	 * next page loads only after scrolling stops at the bottom.
	 */
	private boolean isLastRow = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_work_diary_main);
		setTitle("未审核日志");
		initBottom();
		tvset.setVisibility(View.GONE);
		// The settings button, and later the long-press menu, are available only when WorkRole.add
		// is 1.
		if (DiaryMainActivity.WorkRole.add == 1) {
			tvset.setVisibility(View.VISIBLE);
		}
		// The order of these labels must match targets in the group click listener.
		groups = new ArrayList<String>();
		groups.add("所有日志");
		groups.add("未总结日志");
		groups.add("未审核日志");
		groups.add("已审核日志");
		groups.add("添加新日志");
		groups.add("取        消");
		initpopupWindow(groups);
		tvback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(DiaryCheckActivity.this, DiaryMainActivity.class));
			}
		});
		tvset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showWindow(v);
			}
		});
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Class<?>[] targets = { DiaryMainActivity.class, DiaryUncheckActivity.class,
						DiaryCheckActivity.class, DiaryChechedActivity.class, DiaryAddActivity.class };
				// Positions 0 to 4 open the matching list and finish this one. Position 5 ("取消")
				// is past targets and only closes the pop-up.
				if (position < targets.length) {
					startActivity(new Intent(DiaryCheckActivity.this, targets[position]));
					finish();
				}
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
		context = this;
		workModel = new WorkDetialsModel();
		workModule = new WorkDetialsModule(context);
		userModule = new UserModule(context);
		// Called before the views are looked up.
		super.bindShowDialog();

		listView = (ListView) findViewById(R.id.lvlist);
		listView.setOnScrollListener(this);
		pageall = (TextView) findViewById(R.id.pagsize);
		allcount = (TextView) findViewById(R.id.all);
		indexPage = (TextView) findViewById(R.id.indexshow);
		spaceTextTV = (TextView) findViewById(R.id.spaceText);
		spaceImg = (ImageView) findViewById(R.id.spaceImg);
		listItemAdapter = new WorkAdapter(this, diaryList, R.layout.diary_item_list,
				new String[] { "tvtitle", "plaintime", "affairsone", "jstatus" },
				new int[] { R.id.tvtitle, R.id.tvPublicTime, R.id.tvPublicUser, R.id.tvcheck });
		listView.setAdapter(listItemAdapter);
		// A tap opens the detail page for that row's itemid, marked as "未审核".
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent showIntent = new Intent(DiaryCheckActivity.this, DiaryDetailCheckActivity.class);
				showIntent.putExtra("itemid", diaryList.get(position).get("itemid").toString());
				showIntent.putExtra("check", "未审核");
				startActivity(showIntent);
			}
		});
		if (DiaryMainActivity.WorkRole.add == 1) {
			listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
				@Override
				public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
					menu.setHeaderTitle("日志管理");
					menu.add(0, 0, 0, "查看详情");
					menu.add(0, 1, 0, "添加日志");
					menu.add(0, 2, 0, "删除日志");
				}
			});
		}
		// The dialog is dismissed by handler once the first page arrives.
		proDialog = ProgressDialog.show(this, "连接中..", "连接中..请稍后....", true, true);
		loadPage(1);
	}

	/** 取得一页未审核日志，第一页替换列表，其后追加 */
	void loadPage(final int page) {
		// Set before the thread starts, so bindData shows the requested page even while its data
		// is still loading.
		currentPage = page;
		new Thread() {
			@Override
			public void run() {
				// The local user is read on every load, inside the worker thread.
				userModel = userModule.getlocalUser();
				ArrayList<HashMap<String, Object>> list = workModule.getListPage(context,
						userModel.getUserID(), userModel.getURoleid(), 2, page);
				Message msg = new Message();
				// The page number travels in what, which tells handler whether to replace or
				// append.
				msg.what = page;
				msg.obj = list;
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Created during activity construction, so it is bound to the main thread and handleMessage
	 * may touch the views. A what of 0 (search) or 1 clears the list first. A higher page appends,
	 * so page 2 adds rows 8 to 14 after the first 7.
	 */
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what <= 1) {
				diaryList.clear();
			}
			diaryList.addAll((ArrayList<HashMap<String, Object>>) msg.obj);
			bindData();
			if (proDialog != null) {
				proDialog.dismiss();
			}
		}
	};

	void bindData() {
		// Page count is total / 7 + 1. For example, total 10 gives 1 + 1 = 2 pages.
		pageall.setText(String.valueOf(workModule.total / pagesize + 1));
		allcount.setText(String.valueOf(workModule.total));
		indexPage.setText(String.valueOf(currentPage));
		// The empty-state text and image appear only when no rows are loaded.
		int empty = diaryList.size() > 0 ? View.GONE : View.VISIBLE;
		spaceTextTV.setVisibility(empty);
		spaceImg.setVisibility(empty);
		listItemAdapter.notifyDataSetChanged();
	}

	public void clksearch(View v) {
		// The search is refused only when both times are empty. One bound alone is enough to
		// search.
		if (startTime.equals("") && endTime.equals("")) {
			Toast.makeText(this, "必须选择搜索条件,请点击搜索框进行条件设置", Toast.LENGTH_LONG).show();
			return;
		}
		userModel = userModule.getlocalUser();
		workModel.starttime = startTime;
		workModel.endtime = endTime;
		workModel.searchdepart = selectDeparment.getItemid();
		workModel.searchtruename = selectUser.truename;
		// Type 2 is the same list type that loadPage requests.
		workModel.type = 2;
		workModel.userid = userModel.getUserID();
		workModel.username = userModel.getUserName();
		proDialog = ProgressDialog.show(this, "连接中..", "提交更新....", true, true);
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				// A what of 0 makes handler replace the list with the search result rather than
				// append it.
				msg.what = 0;
				msg.obj = workModule.searchWork(workModel);
				handler.sendMessage(msg);
			}
		}.start();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The menu position indexes diaryList directly, so the list and the adapter must stay in
		// step.
		AdapterView.AdapterContextMenuInfo mInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		String itemid = diaryList.get(mInfo.position).get("itemid").toString();
		switch (item.getItemId()) {
		case 0:
			startActivity(new Intent(this, DiaryDetailCheckActivity.class)
					.putExtra("itemid", itemid).putExtra("check", "未审核"));
			return true;
		case 1:
			startActivity(new Intent(this, DiaryAddActivity.class).putExtra("itemid", itemid));
			return true;
		case 2:
			// The id is stored in workModel before the confirmation dialog, because deleteThread
			// reads it from there.
			workModel.itemid = Integer.valueOf(itemid);
			new AlertDialog.Builder(this).setTitle("删除提示").setMessage("确认删除吗?")
					.setPositiveButton("删除(Y)", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							deleteThread();
						}
					}).setNegativeButton("取消(N)", null).create().show();
			return true;
		default:
			return super.onContextItemSelected(item);
		}
	}

	public void deleteThread() {
		new Thread() {
			@Override
			public void run() {
				// Sends 1 for success and 2 for failure.
				deleteHandler.sendEmptyMessage(workModule.delWork(context, workModel) ? 1 : 2);
			}
		}.start();
	}

	Handler deleteHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// On success the list reloads from page 1, so the deleted entry disappears and paging
			// restarts.
			if (msg.what == 1) {
				YJApplication.UpdateWork = false;
				loadPage(1);
				Toast.makeText(DiaryCheckActivity.this, "删除成功 更新列表", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(DiaryCheckActivity.this, "删除出现错误 请检查是否正确", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Runs once per arrival at the bottom because the flag is cleared here. With 14 rows
		// loaded and total 20, it requests page 14 / 7 + 1 = 3.
		if (isLastRow && scrollState == SCROLL_STATE_IDLE) {
			isLastRow = false;
			if (diaryList.size() < workModule.total) {
				loadPage(diaryList.size() / pagesize + 1);
			} else {
				Toast.makeText(this, "已加载全部日志信息！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// True when the last adapter row is on screen. An empty list never sets the flag.
		if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
			isLastRow = true;
		}
	}

	public void AddDiary(View v) {
		startActivity(new Intent(this, DiaryAddActivity.class));
	}

	public void goReturn(View v) {
		startActivity(new Intent(this, WorkMainActivity.class));
	}
}
