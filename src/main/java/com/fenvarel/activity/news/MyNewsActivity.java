/*
 * Shows the signed-in user's saved news and lets them open or remove entries. On create it reads
 * the favourites from local storage and binds them to an XListView, while a worker thread fetches
 * the user's news permissions and posts them to handler2. handler2 then builds the popup menu and
 * the long-press context menu. Network work (paging, cancelling a favourite) runs on plain threads
 * that post a Message to one of four Handlers created on the main thread, which update the views.
 * newsList, adapter, index, currentPages and itemid are shared between those threads and handlers.
 */
package com.fenvarel.activity.news;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.activity.view.XListView.IXListViewListener;
import com.fenvarel.model.NewsModel;
import com.fenvarel.model.NewsPermission;
import com.fenvarel.model.NewsType;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.news.NewsModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.util.util;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.CustomProgress;
import com.fenvarel.views.NewsAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 我的收藏
 */
public class MyNewsActivity extends BaseActivity implements
OnItemClickListener, IXListViewListener {

	/**
	 * Carries the user id for network calls and is the record passed to delNews in deleteThread.
	 */
	private NewsModel newsModel;
	private Context context;
	private List<String> groups;
	private String MYTAG = "news.NewsMainActivity.java";
	private XListView listView; // 扩展的listview
	private NewsAdapter adapter;
	private ArrayList<NewsType> typeList;
	private LayoutInflater inflater;
	/**
	 * Type filter that refreshItems and geneMoreItems pass to getNewsListPagefromNet; "-1" selects
	 * all types.
	 */
	private String ntype = "-1"; // 新闻类型，-1为全部
	private int currposition = -1;
	/**
	 * currentPages, pagesize and total drive onLoadMore's check; index is the page number the next
	 * fetch requests.
	 */
	private int currentPages = 1; // 当前页数
	private int total = 0; // 列表总个数
	private int pagesize = 10; // 每页条数
	private int index = 1; // 每一次取数据时的页码指针
	private int allPages = 0; // 模块总的页数
	private UserModel user;
	private NewsModule newsModule;
	private UserModule userModule;
	private ArrayList<NewsModel> newsList;
	/**
	 * Set on the main thread in onContextItemSelected and read by the cancel worker and by
	 * handler4, so it holds the last long-pressed item.
	 */
	private String itemid;
	private TextView spaceTextTV;
	private ImageView spaceImg;
	private NewsPermission newsPermission;
	private CustomProgress customProgress;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_news);
		setTitle("新闻收藏");
		initBottom();
		// Back returns to NewsMainActivity and finishes this activity so it is not left behind it
		// on the stack.
		tvback.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(MyNewsActivity.this,NewsMainActivity.class);
				startActivity(intent);
				finish();
				
			}
		});
		
		// The popup opened here gets its entries only after handler2 processes the permission
		// result.
		tvset.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				showWindow(v);
				
			}
		});
		
		// user must be loaded before NewsModule is built, because the module is constructed with
		// it.
		context = MyNewsActivity.this;
		userModule = new UserModule(this);
		user = new UserModel();
		user = userModule.getlocalUser();
		newsModule = new NewsModule(this, user);
		newsModel = new NewsModel();
		// Placeholder only; initView replaces it with the list view from the layout.
		listView = new XListView(context);
		newsList = new ArrayList<NewsModel>();
		// 拿用户权限
		getNewsRoleThread();
		// 本地记录的数据提交时间
		YJApplication.notice = getSharedPreferences("isnotice",
				context.MODE_PRIVATE);
		// YJApplication.notice must be assigned before initView, which reads the stored refresh
		// time from it.
		YJApplication.editor = YJApplication.notice.edit();
		// 初始化表
		newsModule.createTable2();
		// Tables are created before initBind queries the local favourites.
		newsModule.creatNewType();

		/** 基本数据初始化 **/
		initView();
		initBind();
	}

	/**
	 * Queries permissions off the main thread. When the result is null, the message keeps what =
	 * 0, which handler2 ignores, so no popup entries or context menu are set up.
	 */
	private void getNewsRoleThread() {
		new Thread() {
			public void run() {
				newsPermission = new NewsPermission();

				newsPermission = newsModule
						.getPermision(user.getUserID());
				Message message = new Message();

				if (newsPermission != null) {
					message.what = 291;
				}

				// handler2 was created on the main thread, so its handleMessage runs where views
				// can be changed.
				handler2.sendMessage(message);

			}
		}.start();
	}

	private void initView() {

		listView = (XListView) findViewById(R.id.mynews_list);
		listView.setOnItemClickListener(this);
		// Both gestures start enabled; initBind turns load-more off when fewer than 10 favourites
		// exist.
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);

		// "刚刚" is shown when no refresh time has been stored yet.
		listView.setRefreshTime(YJApplication.notice.getString("mynewsmaintime",
				"刚刚"));
		spaceTextTV = (TextView)findViewById(R.id.spaceText);
		spaceImg = (ImageView)findViewById(R.id.spaceImg);
	}

	/** 获取本地我的收藏 **/
	void initBind() {
		// Reads favourites synchronously from local storage. Both branches bind and apply the
		// 10-item threshold; they differ only in the empty placeholder and the toast. For example,
		// 7 favourites turn load-more off.
		newsList = newsModule.getMyNews(user.getUserID());
		if (newsList.size() > 0) {
			
			bindData();
			if (newsList.size() < 10) {
				listView.setPullLoadEnable(false);
			} else {
				listView.setPullLoadEnable(true);
			}
			spaceTextTV.setVisibility(View.GONE);	
			spaceImg.setVisibility(View.GONE);
		}else{
			bindData();
			if (newsList.size() < 10) {
				listView.setPullLoadEnable(false);
			} else {
				listView.setPullLoadEnable(true);
			}
			spaceTextTV.setVisibility(View.VISIBLE);	
			spaceImg.setVisibility(View.VISIBLE);
			Toast.makeText(getApplicationContext(), "没有收藏的新闻", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Fetches page index of all types ("-1") and posts 291 for a non-empty result or 0 for an
	 * empty one to handler. The adapter built on this thread is replaced when the 291 branch calls
	 * bindData.
	 */
	public void setListViewUpdate() {
		new Thread() {
			public void run() {
				newsList = new ArrayList<NewsModel>();
				newsModel.setUserid(user.getUserID());
				newsModule = new NewsModule(MyNewsActivity.this, user);
				newsList = newsModule.getNewsListPagefromNet(
						MyNewsActivity.this, user, "-1", index);
				adapter = new NewsAdapter(MyNewsActivity.this, newsList);
				Message message = new Message();
				if (newsList.size() > 0) {
					message.what = 291;
				} else {
					message.what = 0;
				}
				customProgress.dismiss();
				handler.sendMessage(message);

			}
		}.start();
	}

	/**
	 * Builds a fresh adapter over the current newsList on every call. It also replaces the click
	 * listener set in initView, so item clicks open NewsDetailActivity with the item id as a
	 * string extra.
	 */
	private void bindData() {
		adapter = new NewsAdapter(this, newsList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int id,
					long position) {
				// The third parameter, named id, carries the clicked position.
				NewsModel newsModel = (NewsModel) listView
						.getItemAtPosition(id);
				String itemid = String.valueOf(newsModel.getItemid());
				Intent showIntent = new Intent();
				showIntent.putExtra("itemid", itemid);
				showIntent.setClass(MyNewsActivity.this, NewsDetailActivity.class);
				startActivity(showIntent);
			}
		});
	}

	/**
	 * Required by OnItemClickListener; bindData installs its own listener in place of this one.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Resolves the long-pressed row. The action is chosen by comparing the menu title text,
		// not the item id.
		AdapterContextMenuInfo mInfo = (AdapterContextMenuInfo) item
				.getMenuInfo();
		NewsModel selectItem = (NewsModel) listView.getItemAtPosition(mInfo.position);
		itemid = String.valueOf(selectItem.getItemid());

		if (item.getTitle().equals("查看详情")) {
			Intent showIntent = new Intent();
			showIntent.putExtra("itemid", itemid);
			showIntent.setClass(MyNewsActivity.this, NewsDetailActivity.class);
			startActivity(showIntent);
		}
		
		if (item.getTitle().equals("取消收藏")) {
			
			// The server call runs off the main thread. A code of 1 posts 3 and anything else
			// posts 4 to handler4, which also removes the local record on success.
			new Thread() {
				@Override
				public void run() {
					int code = newsModule.cancleCollection(user.getUserID(),
							Integer.valueOf(itemid));
					Message message = new Message();
					if (code == 1) {
						message.what = 3;
					} else
						message.what = 4;
					handler4.sendMessage(message);
				}

			}.start();

		}
		return super.onContextItemSelected(item);
	}


	/**
	 * Posts 564 only when delNews reports success; otherwise what stays 0 and handler3 shows the
	 * failure toast.
	 */
	private void deleteThread() {
		new Thread() {
			@Override
			public void run() {
				boolean state = newsModule.delNews(context, newsModel);
				Message message = new Message();
				if (state) {
					message.what = 564;
				}
				handler3.sendMessage(message);
			}
		}.start();

	}


	/**
	 * Resets paging and rebinds the list already in memory without fetching. It stores the refresh
	 * time as "MM-dd HH:mm:ss" under "mynewsmaintime", and onLoad then displays it.
	 */
	@Override
	public void onRefresh() {
		index = 1;
		currentPages = 1;
		bindData();

		Date now = new Date();
		SimpleDateFormat s = new SimpleDateFormat("MM-dd HH:mm:ss");
		String strDate = s.format(now);
		YJApplication.notice = getSharedPreferences("isnotice",
				context.MODE_PRIVATE);
		YJApplication.editor = YJApplication.notice.edit();
		YJApplication.editor.putString("mynewsmaintime", strDate);
		YJApplication.editor.commit();
		onLoad();

	}

	/**
	 * Example: with currentPages 1, pagesize 10 and total 25, 10 <= 25, so page 2 is requested and
	 * currentPages becomes 2. currentPages is incremented in both branches.
	 */
	@Override
	public void onLoadMore() {
		if (currentPages * pagesize <= total) {
			index = currentPages + 1;
			geneMoreItems();
		} else {
			onLoad();
			Toast.makeText(context, "您已经加载全部数据", Toast.LENGTH_SHORT).show();
		}
		currentPages++;
	}

	/**
	 * Replaces newsList with page index of type ntype and posts 1 for a non-empty result or 2 for
	 * an empty one to handler. Both confirmation dialogs set index to 1 before calling this.
	 */
	private void refreshItems() {
		new Thread() {
			@Override
			public void run() {
				newsList = new ArrayList<NewsModel>();
				newsModel.setUserid(user.getUserID());
				newsModule = new NewsModule(MyNewsActivity.this, user);
				newsList = newsModule.getNewsListPagefromNet(
						MyNewsActivity.this, user, ntype, index);
				Message message = new Message();
				if (newsList.size() > 0) {
					message.what = 1;
				} else {
					message.what = 2;
				}
				customProgress.dismiss();
				handler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * Appends in order; handler case 3 calls notifyDataSetChanged afterwards.
	 */
	private void addItem(ArrayList<NewsModel> list) {
		for (int i = 0; i < list.size(); i++) {
			newsList.add(list.get(i));
		}
	}

	/**
	 * The page is fetched into a separate list, so newsList is only changed on the main thread
	 * when handler case 3 appends it from message.obj.
	 */
	private void geneMoreItems() {
		new Thread() {
			@Override
			public void run() {
				newsModel.setUserid(user.getUserID());
				newsModule = new NewsModule(MyNewsActivity.this, user);
				ArrayList<NewsModel> list = new ArrayList<NewsModel>();
				list = newsModule.getNewsListPagefromNet(MyNewsActivity.this,
						user, ntype, index);
				Message message = new Message();
				if (list.size() > 0) {
					message.what = 3;
					message.obj = list;
				} else {
					message.what = 4;
				}
				customProgress.dismiss();
				handler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * Stops both XListView indicators and reshows the stored refresh time.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView
				.setRefreshTime(YJApplication.notice.getString("mynewsmaintime", "刚刚"));
	}

	 /**
	  * Only P1 and P2 are counted, so k > 1 only when both equal 1. Example: P1 = 1 and P2 = 0
	  * give k = 1, so the settings control is hidden.
	  */
	 private Handler handler2 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
			
				case 291:  //处理新闻权限
					
					groups = new ArrayList<String>();
					int k = 0;
					// Errors from the permission getters are logged, and processing continues with
					// whatever k reached.
					try {
						if (newsPermission.getP1() == 1) {
							k++;
							util.logD(MYTAG + "k", " " + k);
						}
						if (newsPermission.getP2() == 1) {
							groups.add("添加新闻");
							k++;
							util.logD(MYTAG + "k", " " + k);
						}
					} catch (Exception e) {
						util.logE(MYTAG + "err", "log==" + e);
					}
					
					if (k > 1) {
						util.logD(MYTAG + "k", " " + k);
						// The cancel entry is added only when the popup is going to be built.
						groups.add("取         消");
						initpopupWindow(groups);
						lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> adapterView,
									View view, int position, long id) {
								Intent showIntent = new Intent();
								String str = String.valueOf(adapterView.getItemAtPosition(position));
								util.logD(MYTAG + "position", str);
								// Entries are matched by their text. Any choice, including cancel,
								// dismisses the popup.
								if (String.valueOf(adapterView.getItemAtPosition(position)).equals("添加新闻")) {
									util.logD(MYTAG + "add", "ok");

									showIntent.setClass(MyNewsActivity.this, NewsAddActivity.class);
									
									startActivity(showIntent);
								}
								
								if (popupWindow != null) {
									popupWindow.dismiss();
								}
							}
						});
					} else {
						tvset.setBackgroundDrawable(new BitmapDrawable());
						tvset.setVisibility(View.GONE);
					}
					// 创建上下文菜单
					listView.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
						@Override
						public void onCreateContextMenu(ContextMenu menu,
								View v, ContextMenuInfo menuInfo) {
							menu.setHeaderTitle("新闻管理");
							if (newsPermission.getP1() == 1) {
								menu.add(0, 0, 0, "查看详情");
							}
							menu.add(0, 1, 0, "取消收藏");
						}
					});
					break;
				}
			}
		};
	/** 收藏更新listview **/
	void setDialog() {
		// Confirmed by the user, it reloads page 1 from the network through refreshItems; handler
		// case 5 shows it.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("收藏提示");
		builder.setMessage(" 新闻收藏成功，是否更新界面？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				index = 1;
				currentPages = 1;
				refreshItems();

			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		Dialog dialog = builder.create();
		dialog.show();

	}

	/** 删除更新listview **/
	void deleteDialog() {
		// Same flow as setDialog, with the cancel-favourite wording.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("收藏提示");
		builder.setMessage(" 取消收藏成功，是否更新界面？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
				index = 1;
				currentPages = 1;
				refreshItems();

			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		Dialog dialog = builder.create();
		dialog.show();

	}
	
	// 删除结果处理
	private Handler handler3 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// On success the list is reloaded from local storage by initBind.
			if (msg.what == 564) {
				initBind(); // 刷新用户界面
				Toast.makeText(MyNewsActivity.this, "删除成功 ", Toast.LENGTH_SHORT)
						.show();

			} else {
				Toast.makeText(MyNewsActivity.this, "删除失败", Toast.LENGTH_SHORT)
						.show();
			}
		}
	};

	
	/**
	 * Its what values 3 and 4 come only from the cancel worker and do not clash with handler's
	 * cases of the same number.
	 */
	private Handler handler4 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				// The server-side cancel has already succeeded; this removes the local record on
				// the main thread before initBind reloads the list.
				boolean iscancle = newsModule.cancleMyNews(
						Integer.valueOf(itemid), user.getUserID());
				if (iscancle) {
					// 操作成功，刷新列表
					initBind();

					Toast.makeText(getApplicationContext(), "取消收藏成功", Toast.LENGTH_SHORT).show();
				} else
					Toast.makeText(getApplicationContext(), "取消收藏失败", Toast.LENGTH_SHORT).show();

				break;

			case 4:
				Toast.makeText(getApplicationContext(), "取消收藏失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}

	};
	
	
	
	/**
	 * Receives results from the paging workers and setListViewUpdate and updates the list,
	 * load-more state, empty placeholder and toasts.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Empty result: load-more is disabled and the placeholder is shown over the rebound
			// list.
			case 0:
				listView.setPullLoadEnable(false);
				bindData(); // 刷新用户界面
				spaceTextTV.setVisibility(View.VISIBLE);
				spaceImg.setVisibility(View.VISIBLE);

				break;
			case 1: // 刷新列表结果
				// The 10-item threshold matches pagesize: a short first page means there is
				// nothing more to load.
				if (newsList.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				bindData();
				adapter.notifyDataSetChanged();
				onLoad();
				break;
			case 2:
				listView.setPullLoadEnable(false);
				onLoad();
				Toast.makeText(MyNewsActivity.this, "无新数据产生！", Toast.LENGTH_LONG)
						.show();

				break;
			case 3:
				// 加载
				try {
					// The cast matches the ArrayList that geneMoreItems puts in message.obj; a
					// failure is only printed.
					ArrayList<NewsModel> nextList = (ArrayList<NewsModel>) msg.obj;
					addItem(nextList);
					adapter.notifyDataSetChanged();
					onLoad();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 4:
				onLoad();
				Toast.makeText(MyNewsActivity.this, "无新数据产生！", Toast.LENGTH_LONG)
				.show();
				break;
			case 5:
				setDialog();
				break;
			case 6:
				Toast.makeText(context, "新闻收藏失败，请刷新界面再操作",
						Toast.LENGTH_SHORT).show();
				break;
			
			// Rebinds a new adapter directly instead of through bindData, so the click listener
			// stays unchanged, and shows the empty placeholder.
			case 40:
				listView.setPullLoadEnable(false);
				// 设置listview
				adapter = new NewsAdapter(MyNewsActivity.this, newsList);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				
				spaceTextTV.setVisibility(View.VISIBLE);
				spaceImg.setVisibility(View.VISIBLE);
				break;
			
			// Like case 40 but applies the 10-item threshold and hides the placeholder.
			case 41:
				if (newsList.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				// 设置listview
				adapter = new NewsAdapter(MyNewsActivity.this, newsList);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				spaceTextTV.setVisibility(View.GONE);
				spaceImg.setVisibility(View.GONE);
				break;

			// Result from setListViewUpdate: bindData binds the fetched list and the placeholder
			// is hidden.
			case 291:
				if (newsList.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				bindData();
				spaceTextTV.setVisibility(View.GONE);
				spaceImg.setVisibility(View.GONE);
				break;
				
			default:
				break;
			}
		}
	};

}
