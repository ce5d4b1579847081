/*
 * Shows a paged, pull-to-refresh list of news items shared with the current user. Each NewsModule
 * call runs on a worker thread and hands its result back to the UI thread through a Handler
 * message. At startup the user's permissions are fetched, and when they arrive initSet decides
 * whether the settings button opens an add-news menu. getData and refreshItems replace the list
 * with page 1, while onLoadMore fetches the next page and appends it, comparing loaded pages with
 * total to stop. A long press records the item so the context menu can offer add or cancel
 * collection, and that action's result is shown by toast and, on success, reloads the list.
 */
package com.fenvarel.activity.news;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnCreateContextMenuListener;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.activity.view.XListView.IXListViewListener;
import com.fenvarel.adapter.MyShareAdapter;
import com.fenvarel.model.MyShareModel;
import com.fenvarel.model.NewsPermission;
import com.fenvarel.model.ReturnModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.news.NewsModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MyNewsShareActivity extends BaseActivity implements
		OnItemClickListener, IXListViewListener {
	private int key = 0;
	private int currposition = -1;
	/**
	 * Page number passed to getMyShareList: reset to 1 on full reloads, set to currentPages + 1
	 * before loading more.
	 */
	private int index = 1; // 第一页
	private TextView spaceTextTV; // 空白页面上的显示文本
	private ImageView spaceImg;// 无数据时显示的图片

	/**
	 * Advances only in mHandler case 2, when a further page actually arrives with items.
	 */
	private int currentPages = 1; // 当前listview内容的页码
	private int pagesize = 10; // 每页的size
	/**
	 * Copied from newsModule.total after page-1 loads; onLoadMore compares it with currentPages *
	 * pagesize.
	 */
	private int total = 0; // 最大项

	private XListView kn_list;
	/**
	 * Replaced wholesale by each page-1 fetch on a worker thread, and appended to on the UI thread
	 * by addItem.
	 */
	private ArrayList<MyShareModel> arrayList; // 适配的list
	private NewsModule newsModule;
	private MyShareAdapter adapter2;
	private RadioButton share_giveshare;
	private RadioButton share_myshare;
	private RadioGroup tasks_group;
	private int Userid;
	private ProgressDialog proDialog;
	private ArrayList<HashMap<String, String>> map;
	private NewsPermission newsPermission;
	private UserModule userModule;
	private UserModel user;
	private List<String> groups;
	/**
	 * Only what 31 (permission found) runs initSet; what 30 falls through the switch, so the
	 * settings button keeps its default state.
	 */
	private Handler mHandler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 31:
				initSet();
				break;
			}
		}
	};

	private MyShareModel myShareModel;

	private ReturnModel returnModel = new ReturnModel();
	/**
	 * 1 when the context menu offered cancel-collection for the pressed item, 0 when it offered
	 * add; case 1 of onContextItemSelected uses it to choose the call.
	 */
	private int tag = 0;
	private int itemid;
	private String title = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_knowledge_share);
		initBottom();
		setTitle("分享给我的新闻");
		userModule = new UserModule(this);
		user = userModule.getlocalUser();
		Userid = user.getUserID();
		// Replaced by the layout's list in initView, so this instance is only held until then.
		kn_list = new XListView(this);
		newsModule = new NewsModule(this, user);
		arrayList = new ArrayList<>();
		// initView reads the saved refresh time from these preferences, so they must be set before
		// initView runs.
		YJApplication.notice = getSharedPreferences("isnotice", 0);
		YJApplication.editor = YJApplication.notice.edit();
		// newsPermission is only read after mHandler2 receives what 31, which is sent only when
		// the lookup returned non-null.
		new Thread() {
			@Override
			public void run() {
				Message message = new Message();
				newsPermission = new NewsPermission();
				newsPermission = newsModule.getPermision(user.getUserID());
				if (newsPermission != null) {
					message.what = 31;
				} else {
					message.what = 30;
				}
				mHandler2.sendMessage(message);
			}
		}.start();
		tvback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MyNewsShareActivity.this, NewsMainActivity.class);
				startActivity(intent);
				finish();
			}
		});

		// Must run before getData and the listeners below, which use kn_list, tasks_group and the
		// empty-state views bound there.
		initView();
		getData();
		// Returning false lets the long press go on to build the context menu, which reads the
		// myShareModel stored here.
		kn_list.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View view,
					int arg2, long arg3) {
				myShareModel = (MyShareModel) kn_list
						.getItemAtPosition(arg2);
				return false;
			}
		});
		// Item ids 0, 1 and 2 are the cases handled in onContextItemSelected.
		kn_list.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
					@Override
					public void onCreateContextMenu(ContextMenu menu, View v,
							ContextMenuInfo menuInfo) {
						menu.setHeaderTitle("新闻管理");
						menu.add(0, 0, 0, "查看详情");
						if (myShareModel.getIscollected() == 1) {
							menu.add(0, 1, 0, "取消收藏");
							tag = 1;
						} else {
							menu.add(0, 1, 0, "添加收藏");
							tag = 0;
						}
						menu.add(0, 2, 0, "新闻分享");
					}
				});
		// Checking before the listener is attached means this initial selection does not reach it.
		tasks_group.check(R.id.share_myshare);
		tasks_group.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (group.getCheckedRadioButtonId()) {
				case R.id.share_giveshare:
					group.getCheckedRadioButtonId();
					break;
				case R.id.share_myshare:
					group.getCheckedRadioButtonId();
					break;
				}
			}
		});
	}

	/**
	 * With P2 == 1 the popup holds add-news then cancel; otherwise the settings button is hidden
	 * and no popup is built.
	 */
	protected void initSet() {
		boolean tag1 = false;
		groups=new ArrayList<>();
		if (newsPermission.getP2()== 1) {
			groups.add("添加新闻");
			tag1=true;
		}
		groups.add("取       消");
		if (tag1==true) {
			initpopupWindow(groups);
			tvset.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showWindow(v);
				}
			});
			lv_group.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
						int position, long id) {
					// Positions follow the order groups was filled; this listener exists only when
					// add-news was added, so position 0 is always add-news.
					switch (position) {
					case 0:
						Intent showIntent = new Intent();
						showIntent.setClass(MyNewsShareActivity.this,
								NewsAddActivity.class);
						startActivity(showIntent);
						break;
					case 1:
						popupWindow.dismiss();
						break;
					}
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
				}
			});
		}else{
			tvset.setVisibility(View.GONE);
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterContextMenuInfo mInfo = (AdapterContextMenuInfo) item
				.getMenuInfo();
		MyShareModel selectItem = (MyShareModel) kn_list
				.getItemAtPosition(mInfo.position);
		// Kept in fields because the worker threads of case 1 read itemid and title after this
		// method returns.
		itemid = Integer.valueOf(selectItem.getItemid());
		title = selectItem.getTitle();
		YJApplication.ShareTitle = selectItem.getTitle();
		YJApplication.ShareId = String.valueOf(selectItem.getItemid());
		switch (item.getItemId()) {
		case 0:
			Intent showIntent = new Intent();
			showIntent.putExtra("itemid", String.valueOf(itemid));
			showIntent.putExtra("isCollect", selectItem.getIscollected() == 1 ? "true" : "false");
			showIntent.setClass(MyNewsShareActivity.this,
					NewsDetailActivity.class);
			startActivity(showIntent);
			break;
		case 1:
			// tag was set when the menu was built, so it reflects the collection flag at
			// long-press time.
			if (tag == 0) {
				new Thread() {
					@Override
					public void run() {
						// returnModel is assigned before the message is sent, so handler3 can read
						// its message for the toast.
						returnModel = newsModule.addCollection(
								user.getUserID(), itemid, title,
								user.getTureName());
						Message message = new Message();
						if (returnModel.getCode() == 1) {
							message.what = 1;
						} else {
							message.what = 2;
						}
						handler3.sendMessage(message);
					}
				}.start();
			} else {
				new Thread() {
					@Override
					public void run() {
						int code = newsModule.cancleCollection(Userid, itemid);
						Message message = new Message();
						if (code == 1) {
							message.what = 3;
						} else {
							message.what = 4;
						}
						handler3.sendMessage(message);
					}
				}.start();
			}
			break;
		case 2:
			Intent showIntent2 = new Intent();
			showIntent2.putExtra("action", "action");
			showIntent2.setClass(MyNewsShareActivity.this, NewsShareActivity.class);
			startActivity(showIntent2);
			finish();
			break;
		default:
			return super.onContextItemSelected(item);
		}
		return true;
	}

	/**
	 * what 1 and 3 are successes and reload page 1 through getData, so rows show the new
	 * collection flag; 2 and 4 only toast.
	 */
	private Handler handler3 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				getData();
				Toast.makeText(getApplicationContext(),
						returnModel.getMessage(), Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(getApplicationContext(),
						returnModel.getMessage(), Toast.LENGTH_SHORT).show();
				break;
			case 3:
				getData();
				Toast.makeText(getApplicationContext(), "取消收藏成功",
						Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast.makeText(getApplicationContext(), "取消收藏失败",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Resets paging to page 1 and fetches it off the UI thread; handler gets what 1 for a
	 * non-empty result, 0 for empty.
	 */
	private void getData() {
		index = 1;
		currentPages = 1;
		new Thread() {
			public void run() {
				arrayList = newsModule.getMyShareList(Userid, index);
				Message message = new Message();
				if (arrayList.size() > 0) {
					message.what = 1;
				} else {
					message.what = 0;
				}
				handler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * Both branches rebuild the adapter over the new arrayList and copy total. Pull-to-load stays
	 * on only for a full page of 10: 7 items turn it off, 10 leave it on. The empty branch also
	 * shows the placeholder views and a toast.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				total = newsModule.total;
				adapter2 = new MyShareAdapter(MyNewsShareActivity.this, arrayList);
				kn_list.setAdapter(adapter2);
				if (arrayList.size() < 10) {
					kn_list.setPullLoadEnable(false);
				} else {
					kn_list.setPullLoadEnable(true);
				}
				spaceTextTV.setVisibility(View.GONE);
				spaceImg.setVisibility(View.GONE);
			} else {
				total = newsModule.total;
				adapter2 = new MyShareAdapter(MyNewsShareActivity.this, arrayList);
				kn_list.setAdapter(adapter2);
				if (arrayList.size() < 10) {
					kn_list.setPullLoadEnable(false);
				} else {
					kn_list.setPullLoadEnable(true);
				}
				spaceTextTV.setVisibility(View.VISIBLE);
				spaceImg.setVisibility(View.VISIBLE);
				Toast.makeText(getApplicationContext(), "没有分享的新闻", Toast.LENGTH_SHORT)
						.show();
			}
		}
	};

	/**
	 * The refresh label shows the saved mynewssharetime, or 刚刚 when none is stored yet.
	 */
	private void initView() {
		kn_list = (XListView) findViewById(R.id.myknowledge_list);
		kn_list.setOnItemClickListener(this);
		kn_list.setPullRefreshEnable(true);
		kn_list.setXListViewListener(this);
		kn_list.setPullLoadEnable(true);
		kn_list.setRefreshTime(YJApplication.notice
				.getString("mynewssharetime", "刚刚"));

		spaceTextTV = (TextView) findViewById(R.id.spaceText);
		spaceImg = (ImageView) findViewById(R.id.spaceImg);
		share_giveshare = (RadioButton) findViewById(R.id.share_giveshare);
		share_myshare = (RadioButton) findViewById(R.id.share_myshare);
		tasks_group = (RadioGroup) findViewById(R.id.tasks_group);
	}

	/**
	 * The id comes from the row's kn_tvid text, parsed as an integer, and only non-negative ids
	 * open the detail screen; the collection flag comes from the model at the same position.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		TextView tvid = (TextView) view.findViewById(R.id.kn_tvid);
		int iscollect = ((MyShareModel) kn_list
				.getItemAtPosition(position)).getIscollected();
		if (tvid != null) {
			int itemid = Integer.valueOf(tvid.getText().toString());
			if (itemid >= 0) {
				Intent intent = new Intent(MyNewsShareActivity.this,
						NewsDetailActivity.class);
				intent.putExtra("itemid", String.valueOf(itemid));
				if (iscollect == 1) {
					intent.putExtra("isCollect", "true");
				} else {
					intent.putExtra("isCollect", "false");
				}
				startActivity(intent);
			}
		}
	}

	/**
	 * Resets paging, starts the reload, then stores the current time as MM-dd HH:mm:ss for the
	 * refresh label. onLoad runs at once here and again in mHandler when the data arrives.
	 */
	@Override
	public void onRefresh() {
		index = 1;
		currentPages = 1;
		refreshItems();
		Date now = new Date();
		SimpleDateFormat s = new SimpleDateFormat("MM-dd HH:mm:ss");
		String strDate = s.format(now);
		YJApplication.notice = getSharedPreferences("isnotice", 0);
		YJApplication.editor = YJApplication.notice.edit();
		YJApplication.editor.putString("mynewssharetime", strDate);
		YJApplication.editor.commit();
		onLoad();

	}

	/**
	 * Appends in order to arrayList, the list the current adapter was built with, before
	 * notifyDataSetChanged is called.
	 */
	private void addItem(ArrayList<MyShareModel> list) {
		for (int i = 0; i < list.size(); i++) {
			arrayList.add(list.get(i));
		}
	}

	/**
	 * Same fetch as getData, but reports to mHandler (what 1 or 0) so the pull indicators are
	 * stopped.
	 */
	private void refreshItems() {
		new Thread() {
			public void run() {
				arrayList = newsModule.getMyShareList(Userid, index);
				Message message = new Message();
				if (arrayList.size() > 0) {
					message.what = 1;
				} else {
					message.what = 0;
				}
				mHandler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * Cases 1 and 0 come from refreshItems, cases 2 and 3 from geneMoreItems.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 判断是否需要开启上拉加载
				if (arrayList.size() < 10) {
					kn_list.setPullLoadEnable(false);
				} else {
					kn_list.setPullLoadEnable(true);
				}
				// Case 0 leaves total unchanged, so onLoadMore keeps the previous count.
				total = newsModule.total;
				kn_list.setAdapter(adapter2 = new MyShareAdapter(MyNewsShareActivity.this, arrayList));
				onLoad();
				break;
			case 0:
				kn_list.setPullLoadEnable(false);
				kn_list.setAdapter(adapter2 = new MyShareAdapter(MyNewsShareActivity.this, arrayList));
				onLoad();
				Toast.makeText(MyNewsShareActivity.this, "无新数据产生！",
						Toast.LENGTH_LONG).show();
				break;
			case 2:
				try {
					currentPages += 1;
					ArrayList<MyShareModel> nextList = (ArrayList<MyShareModel>) msg.obj;
					addItem(nextList);
					adapter2.notifyDataSetChanged();
					onLoad();
				} catch (Exception e) {

					e.printStackTrace();
				}
				break;
			case 3:
				onLoad();
				Toast.makeText(MyNewsShareActivity.this, "无新数据产生！",
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	/**
	 * Loads only while currentPages * pagesize <= total. With total 25: 10 <= 25 loads page 2, 20
	 * <= 25 loads page 3, then 30 > 25 shows the toast. With total 20 and two pages loaded, 20 <=
	 * 20 still requests page 3, and an empty result arrives as what 3.
	 */
	@Override
	public void onLoadMore() {
		if ((currentPages * pagesize) <= total) {
			// currentPages is not advanced here; mHandler case 2 does that once the page arrives.
			index = currentPages + 1;
			geneMoreItems();
		} else {
			onLoad();
			Toast.makeText(MyNewsShareActivity.this, "您已经加载全部数据", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * A non-empty page travels in msg.obj as what 2; an empty one is reported as what 3 with no
	 * object.
	 */
	private void geneMoreItems() {
		new Thread() {
			public void run() {
				ArrayList<MyShareModel> list = new ArrayList<MyShareModel>();
				list = newsModule.getMyShareList(Userid, index);
				Message message = new Message();
				if (list.size() > 0) {
					message.what = 2;
					message.obj = list;
				} else {
					message.what = 3;
				}
				mHandler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * Stops both pull indicators and re-reads the saved refresh time for the header label.
	 */
	private void onLoad() {
		kn_list.stopRefresh();
		kn_list.stopLoadMore();
		kn_list.setRefreshTime(YJApplication.notice.getString(
				"mynewssharetime", "刚刚"));
	}

}
