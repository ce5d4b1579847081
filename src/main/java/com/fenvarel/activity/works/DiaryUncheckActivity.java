/*
 * Lists the current user's diary entries that are queried with workModel.check set to 1. Pages are
 * fetched on background threads, and handlers on the UI thread bind the results. onCreate builds a
 * popup that switches to the other diary lists, then initView wires the list with its header and
 * footer, and initBind starts the first fetch. Each worker thread assigns diaryList, and
 * workModule.total then feeds bindData, which rebuilds the adapter and the page counters. When the
 * list comes to rest at the top it reloads page 1; when it rests on the last row it appends the
 * next page. A context menu opens, adds or deletes an entry.
 */
package com.fenvarel.activity.works;

import android.annotation.SuppressLint;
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
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.MainActivity;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.model.UserModel;
import com.fenvarel.model.WorkDetialsModel;
import com.fenvarel.model.crm.CRMCustomerRole;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.module.works.WorkDetialsModule;
import com.fenvarel.views.WorkBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 显示未总结日志页面
 */
public class DiaryUncheckActivity extends WorkBaseActivity implements
		OnItemClickListener, OnScrollListener {

	ListView listView;
	/**
	 * Id of the row last tapped or long-pressed, read from that row map's "itemid" key.
	 */
	String itemid = null;// 取得列表的id
	Context context = null;
	/**
	 * One query object shared by the search, list, paging and delete paths, so fields set by one
	 * call (such as starttime or itemid) stay set for later calls.
	 */
	WorkDetialsModel workModel = null;
	WorkDetialsModule workModule = null;
	UserModel userModel = null;
	UserModule userModule = null;
	/**
	 * Replaced by each full reload and extended in place by addItem. Worker threads assign it and
	 * UI handlers read it.
	 */
	ArrayList<HashMap<String, Object>> diaryList = null;
	private List<String> groups;
	private TextView spaceTextTV;// 显示暂无信息和加载
	private ImageView spaceImg;// 同上
	private ProgressDialog proDialog;// 显示进度条
	private static CRMCustomerRole crmCustomerRole;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 291) {
				bindData();
				spaceTextTV.setVisibility(View.GONE);
				spaceImg.setVisibility(View.GONE);
			} else {
				bindData();
				spaceTextTV.setVisibility(View.VISIBLE);
				spaceImg.setVisibility(View.VISIBLE);
			}
		}
	};
	private TextView pageall;
	private TextView allcount;
	/**
	 * Divisor used to turn a total or a row position into a page number.
	 */
	private final int pagesize = 7;
	private TextView indexPage;
	/**
	 * Page number passed to getListPage by getNextList; it is set in onScrollStateChanged just
	 * before that call.
	 */
	private int index;
	private WorkAdapter listItemAdapter;
	private int currentPage = 1;// 当前页数
	private int total = 0;// 总个数
	private View footView;
	private int firstItem;
	private int lastVisibleItemIndex;
	private View moreview;
	/**
	 * Set by onScroll once the last item is visible; cleared only after a next-page request is
	 * made.
	 */
	boolean isLastRow = false;// 是否下拉到底部

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_work_diary_main);
		setTitle("未总结日志");
		initBottom();
		tvset.setVisibility(View.GONE);
		// The popup button is shown only when DiaryMainActivity.WorkRole.add equals 1.
		if (DiaryMainActivity.WorkRole.add == 1) {
			tvset.setVisibility(View.VISIBLE);
		}
		// The order must match the positions in the lv_group switch below: entries 0 to 4 open
		// activities, and the last entry only dismisses the popup.
		groups = new ArrayList<String>();
		groups.add("所有日志");
		groups.add("未总结日志");
		groups.add("未审核日志");
		groups.add("已审核日志");
		groups.add("添加新日志");
		groups.add("取        消");
		initpopupWindow(groups);
		tvback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(DiaryUncheckActivity.this, MainActivity.class);
				startActivity(intent);
			}
		});
		tvset.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showWindow(v);
			}
		});
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,// 设置选择事件
					long id) {
				Intent showIntent = new Intent();
				switch (position) {
				case 0:
					showIntent.setClass(DiaryUncheckActivity.this,DiaryMainActivity.class);
					startActivity(showIntent);
					// Only the "all diaries" choice finishes this activity; the other choices
					// leave it on the back stack.
					finish();
					break;
				case 1:
					showIntent.setClass(DiaryUncheckActivity.this,DiaryUncheckActivity.class);
					startActivity(showIntent);
					break;
				case 2:
					showIntent.setClass(DiaryUncheckActivity.this,DiaryCheckActivity.class);
					startActivity(showIntent);
					break;
				case 3:
					showIntent.setClass(DiaryUncheckActivity.this, DiaryChechedActivity.class);
					startActivity(showIntent);
					break;
				case 4:
					showIntent.setClass(DiaryUncheckActivity.this,DiaryAddActivity.class);
					startActivity(showIntent);
					break;
				default:
					break;
				}
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
		// The context and the modules must exist before initBind, because its worker thread uses
		// them at once.
		context = DiaryUncheckActivity.this;
		workModel = new WorkDetialsModel();
		workModule = new WorkDetialsModule(context);
		userModel = new UserModel();
		userModule = new UserModule(context);
		super.bindShowDialog();
		initView();
		initBind();
	}

	/**
	 * Needs at least one of startTime or endTime to be non-empty. If searchWork throws, msg.what
	 * stays at its default of 0, so the placeholder is shown over the previous list.
	 */
	public void clksearch(View v) {
		if (startTime.equals("") && endTime.equals("")) {
			Toast.makeText(DiaryUncheckActivity.this,
					"必须选择搜索条件,请点击搜索框进行条件设置", Toast.LENGTH_LONG).show();
		} else {
			userModel = userModule.getlocalUser();
			workModel.starttime = startTime;
			workModel.endtime = endTime;
			workModel.searchdepart = selectDeparment.getItemid();
			workModel.searchtruename = selectUser.truename;
			workModel.type = 1;
			workModel.userid = userModel.getUserID();
			workModel.username = userModel.getUserName();
			proDialog = ProgressDialog.show(this, "连接中..",
					"提交更新....", true, true);
			new Thread() {
				@Override
				public void run() {
					Message msg = new Message();
					try {
						diaryList = workModule.searchWork(workModel);
						if (diaryList.size() >= 0) {
							msg.what = 291;
						} else {
							msg.what = 0;
						}
					} catch (Exception ex) {
					}
					// The progress dialog is dismissed on the worker thread before the result is
					// posted to the UI handler.
					proDialog.dismiss();
					handler.sendMessage(msg);
				}
			}.start();
		}
	}

	private void initView() {
		listView = (ListView) this.findViewById(R.id.lvlist);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(DiaryUncheckActivity.this);
		// A loading header that is shown only while page 1 reloads after a scroll to the top.
		moreview = getLayoutInflater().inflate(R.layout.load, null);
		moreview.findViewById(R.id.item_root).setVisibility(View.GONE);
		spaceTextTV = (TextView) this.findViewById(R.id.spaceText);// 初始化暂无日志
		spaceImg = (ImageView) this.findViewById(R.id.spaceImg);// 初始化暂无日志图片
		footView = LayoutInflater.from(this).inflate(R.layout.footview, null);
		// The footer is added up front; onScrollStateChanged re-adds it if the footer count ever
		// drops to zero.
		listView.addFooterView(footView);
		footView.setVisibility(View.GONE);
		pageall = (TextView) findViewById(R.id.pagsize);
		allcount = (TextView) findViewById(R.id.all);
		indexPage = (TextView) this.findViewById(R.id.indexshow);
	}

	void initBind() {
		proDialog = ProgressDialog.show(this, "连接中..",
				"连接中..请稍后....", true, true);
		// Starts with an empty list so that scroll callbacks reading diaryList.size() do not see
		// null before the first fetch finishes.
		diaryList = new ArrayList<HashMap<String, Object>>();
		setListViewUpdate();
	}

	public void setListViewUpdate() {
		// 开启另一个线程来执行网路通信的方法
		new Thread() {
			@Override
			public void run() {
				YJApplication.UpdateWork = false;
				userModel = userModule.getlocalUser();
				workModel.userid = userModel.getUserID();
				workModel.roleid = userModel.getURoleid();
				workModel.check = 1;
				// Always fetches page 1. Later pages come from getNextList.
				diaryList = workModule.getListPage(context, workModel, 1);
				Message message = new Message();
				if (diaryList.size() > 0) {
					message.what = 291;
				} else {
					message.what = 0;
				}
				proDialog.dismiss();
				handler.sendMessage(message);
			}
		}.start();
	}

	public void bindData() {
		total = workModule.total;
		// Example: total 15 gives 15 / 7 = 2, plus 1, so 3 pages are shown.
		pageall.setText(String.valueOf((total / pagesize + 1)));
		allcount.setText(String.valueOf(workModule.total));
		indexPage.setText(String.valueOf(currentPage));
		// A new adapter is built on each call, which resets the scroll position, so handler3 saves
		// and restores the first visible position around this call.
		listItemAdapter = new WorkAdapter(this, diaryList,
				R.layout.diary_item_list, new String[] { "tvtitle",
						"plaintime", "affairsone", "jstatus" }, new int[] {
						R.id.tvtitle, R.id.tvPublicTime, R.id.tvPublicUser,
						R.id.tvcheck });
		// The header is added only once. Because of it, rows are looked up through
		// listView.getItemAtPosition, which counts header and footer positions.
		if (listView.getHeaderViewsCount() == 0) {
			listView.addHeaderView(moreview);
		}
		moreview.findViewById(R.id.item_root).setVisibility(View.GONE);
		listView.setAdapter(listItemAdapter);
		// 为ListView注册点击事件监听器
		listView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				HashMap<String, Object> selectItem = (HashMap<String, Object>) listView
						.getItemAtPosition(position);
				// Taps on the header or the footer yield no map, so they are ignored here.
				if (selectItem == null) {
					return;
				}
				Intent showIntent = new Intent();
				itemid = selectItem.get("itemid").toString();
				showIntent.putExtra("itemid", itemid);// //传值
				showIntent.setClass(DiaryUncheckActivity.this,
						DiaryDetailActivity.class);
				startActivity(showIntent);
			}
		});
		listView.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {

			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenuInfo menuInfo) {
				menu.setHeaderTitle("日志管理");
				// 为子菜单设置内容
				menu.add(0, 0, 0, "查看详情");
				// Menu ids 0, 1 and 2 are the cases handled in onContextItemSelected.
				menu.add(0, 1, 0, "添加日志");
				menu.add(0, 2, 0, "删除日志");
			}
		});
	}

	/**
	 * what 1 means the delete succeeded and triggers a full reload through initBind; what 2 shows
	 * an error toast.
	 */
	Handler deleteHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				YJApplication.UpdateWork = false;
				initBind();
				Toast.makeText(DiaryUncheckActivity.this, "删除成功 更新列表",
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(DiaryUncheckActivity.this, "删除出现错误 请检查是否正确",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterContextMenuInfo menuInfo = (AdapterContextMenuInfo) item
				.getMenuInfo();
		Intent showIntent = new Intent();
		AdapterContextMenuInfo mInfo = (AdapterContextMenuInfo) item
				.getMenuInfo();
		// Uses the long-pressed adapter position, which includes the header, so it matches
		// listView.getItemAtPosition.
		itemid = ((HashMap<String, Object>) listView.getItemAtPosition(mInfo.position)).get(
				"itemid").toString();
		switch (item.getItemId()) {
		case 0:
			showIntent.putExtra("itemid", itemid);// ////传指定的日志ID值给详细界面
			showIntent.setClass(DiaryUncheckActivity.this,
					DiaryDetailActivity.class);
			startActivity(showIntent);
			break;
		case 1:
			showIntent.putExtra("itemid", itemid);// 传值到添加界面
			showIntent.setClass(DiaryUncheckActivity.this,
					DiaryAddActivity.class);
			startActivity(showIntent);
			break;
		case 2:
			// Stored on the shared workModel before the dialog opens, because deleteThread reads
			// it from there.
			workModel.itemid = Integer.valueOf(itemid);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("删除提示");// 设置标题
			builder.setMessage("确认删除吗?");// 设置显示的内容
			builder.setPositiveButton("删除(Y)",// 设置确定按钮及点击事件
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							deleteThread();
						}
					});
			builder.setNegativeButton("取消(N)",// 设置取消按钮
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			Dialog dialog = builder.create();
			dialog.show();
		default:
			return super.onContextItemSelected(item);
		}
		return true;
	}

	public void deleteThread() {
		new Thread() {
			public void run() {
				boolean state = workModule.delWork(context, workModel);
				Message message = new Message();
				if (state) {
					message.what = 1;
				} else {
					message.what = 2;
				}
				deleteHandler.sendMessage(message);
			}
		}.start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}


	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A scroll state of 0 is SCROLL_STATE_IDLE. Each time the list comes to rest with item 0
		// first, page 1 is refetched and mHandler rebinds it.
		if (firstItem == 0 && scrollState == 0) {
			// 显示进度条
			moreview.setVisibility(View.VISIBLE);
			moreview.findViewById(R.id.item_root).setVisibility(View.VISIBLE);
			new Thread() {
				@Override
				public void run() {
					userModel = userModule.getlocalUser();
					workModel.userid = userModel.getUserID();
					workModel.roleid = userModel.getURoleid();
					workModel.check = 1;
					diaryList = workModule.getListPage(context, workModel, 1);
					Message msg = new Message();
					if (diaryList.size() > 0) {
						msg.what = 1;
					} else {
						msg.what = 0;
					}
					mHandler.sendMessage(msg);
				}

			}.start();
		}
		if (isLastRow && scrollState == 0) {
			if (diaryList.size() < total) {
				if (listView.getFooterViewsCount() == 0) {
					listView.addFooterView(footView);
					footView.setVisibility(View.VISIBLE);
				}
				// Both sides subtract 2. Example: 7 rows plus header and footer make 9 items; with
				// firstVisibleItem 2 and 7 visible, the index is 7 = 9 - 2, so the requested page
				// is 7 / 7 + 1 = 2.
				if (lastVisibleItemIndex == listView.getCount() - 2) {
					footView.setVisibility(View.VISIBLE);
					currentPage = (lastVisibleItemIndex / pagesize + 1);// 设置当前页数
					index = (lastVisibleItemIndex / pagesize + 1);// 设置页数
					getNextList();// 执行方法 获得下一页数据
					isLastRow = false;
				}
			} else {
				Toast.makeText(DiaryUncheckActivity.this, "已加载全部日志信息！", 0)
						.show();
			}
		}
	}

	// 每次滚动 都记录最新条目编号 和判断是否是最后的一条
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		firstItem = firstVisibleItem;
		// The offset of 2 lines this index up with listView.getCount() - 2 in
		// onScrollStateChanged.
		lastVisibleItemIndex = firstVisibleItem + visibleItemCount - 2;
		if (firstVisibleItem + visibleItemCount == totalItemCount
				&& totalItemCount > 0) {
			isLastRow = true;
		}
	}

	private Handler handler3 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// 获得下一页数据.修改adapter 记住新数据 都加到这个容器
				ArrayList<HashMap<String, Object>> nextLidt = (ArrayList<HashMap<String, Object>>) msg.obj;
				diaryList = addItem(nextLidt);// 获取并添加下一页内容
				try {
					// Saved before bindData swaps in a new adapter, then restored so the view does
					// not jump back to the top.
					int firstPos = listView.getFirstVisiblePosition();
					bindData();
					listItemAdapter.notifyDataSetChanged();
					listView.setSelection(firstPos);
				} catch (Exception e) {
					e.printStackTrace();
				}
				indexPage.setText(String.valueOf(currentPage));// 设置当前页数信息
				footView.setVisibility(View.GONE);
				break;
			case 2:
				Toast.makeText(DiaryUncheckActivity.this, "已加载全部日志信息！", 0)
						.show();
				break;
			default:
				break;
			}
		};
	};
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(DiaryUncheckActivity.this, "没有为总结的日志！",
						Toast.LENGTH_LONG).show();
				break;
			case 1:
				try {
					currentPage = 1; // 重设当前页数信息
					// This 100 ms pause runs on the UI thread before the reloaded page is bound.
					Thread.sleep(100);
					bindData();
					listItemAdapter.notifyDataSetChanged();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
			// The loading header is hidden whatever the result code.
			moreview.findViewById(R.id.item_root).setVisibility(View.GONE);
		}
	};

	// 把下一页的内容加入容器
	private ArrayList<HashMap<String, Object>> addItem(
			ArrayList<HashMap<String, Object>> arrayList) {
		// Appends in place and returns the same diaryList instance.
		for (int i = 0; i < arrayList.size(); i++) {
			diaryList.add(arrayList.get(i));
		}
		return diaryList;
	}

	private void getNextList() {
		// 开启另一个线程来执行网路通信的方法
		new Thread() {
			@Override
			public void run() {
				// Fetches the page held in index and posts code 1 with the rows, or code 2 when
				// the page is empty.
				ArrayList<HashMap<String, Object>> nexList = workModule.getListPage(
						context, workModel, index);
				Message message = new Message();
				if (nexList.size() > 0) {
					message.what = 1;
					message.obj = nexList;
				} else {
					message.what = 2;
				}
				handler3.sendMessage(message);
			}
		}.start();
	}

	/**
	 * Opens the add screen with no extras, unlike context-menu choice 1, which passes itemid.
	 */
	public void AddDiary(View v) {
		Intent intent = new Intent(DiaryUncheckActivity.this,
				DiaryAddActivity.class);
		startActivity(intent);
	}

	public void goReturn(View view) {
		Intent intent = new Intent(this, WorkMainActivity.class);
		startActivity(intent);
	}
}
