/*
 * Shows a paged news list under a horizontal strip of news categories, and lets the user open,
 * edit, delete, share and collect items. Background threads fetch categories, permissions and
 * pages through NewsModule, and stored offline entries through OfflineContentModule. Each thread
 * posts a Message, and one of several Handlers turns its what code into UI changes on the main
 * thread. Fields such as newsList, ntype, index, currentPages, total and itemid carry state
 * between those threads, the handlers, the list's pull callbacks and the menus. The permission
 * result decides which popup entries and context-menu items appear.
 */
package com.fenvarel.activity.news;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.MainActivity;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.model.NewsModel;
import com.fenvarel.model.NewsPermission;
import com.fenvarel.model.NewsType;
import com.fenvarel.model.ReturnModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.model.offline.OfflineContent;
import com.fenvarel.module.news.NewsModule;
import com.fenvarel.module.offline.OfflineContentModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.util.util;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.CustomProgress;
import com.fenvarel.views.NetTools;
import com.fenvarel.views.NewsAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import utils.map.sort.SerializableInterface;

@SuppressLint("HandlerLeak")
public class NewsMainActivity extends BaseActivity implements
		OnItemClickListener, XListView.IXListViewListener {

	private String MYTAG = "news.NewsMainActivity.java";
	private GridView gridView;
	private LayoutInflater inflater;
	private ArrayList<NewsType> typeList;
	private XListView listView;
	private ArrayList<NewsModel> newsList;
	private ArrayList<NewsModel> netnewsList;
	private ArrayList<NewsModel> localnewsList;
	private NewsModel selectItem;
	private NewsModule newsModule;
	private NewsModel newsModel;
	private NewsAdapter adapter;
	private Context context;
	private UserModel user;
	private UserModule userModule;
	private NewsPermission newsPermission = new NewsPermission();
	private CustomProgress customProgress;
	/**
	 * Category id string passed to every page query after a grid click; "-1" is the id given to
	 * the synthetic all-news entry in getNewsType, and GridViewAdapter parses it with
	 * Integer.valueOf to highlight the matching cell.
	 */
	private String ntype = "-1";
	/**
	 * Grid position clicked last; -1 until the first click, so no cell is highlighted by position
	 * alone.
	 */
	private int currposition = -1;
	private int currentPages = 1;// 当前显示页数
	/**
	 * Copied from newsModule.total in bindData and compared in onLoadMore against currentPages *
	 * pagesize to decide whether another page exists.
	 */
	private int total = 0; // 总记录数
	private int pagesize = 10; // 每页显示记录数
	/**
	 * Page number sent to getNewsListPagefromNet; reset to 1 on refresh, delete and category
	 * change, and set to currentPages + 1 for load-more.
	 */
	private int index = 1; // 页数
	private int allPages = 0; // 总页数
	private List<String> groups;
	private ReturnModel returnModel = new ReturnModel();
	/**
	 * Item id of the row last long-pressed, set by the long-click listener.
	 */
	int tag = 0;

	// 接受信息并更新界面
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sent by setListViewUpdate when neither offline nor network rows exist: binds the
			// empty list and shows the placeholder text and image.
			case 0:
				listView.setPullLoadEnable(false);
				bindData();
				spaceTextTV.setVisibility(View.VISIBLE);
				spaceImg.setVisibility(View.VISIBLE);
				break;
			case 1:
				// A page shorter than 10 rows (the pagesize) means there is no next page, so
				// pull-to-load is turned off.
				if (newsList.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				// bindData builds a fresh adapter over the replaced newsList; onLoad then stops
				// the refresh spinner started by the pull.
				bindData();
				adapter.notifyDataSetChanged();
				onLoad();

				break;
			// Refresh returned no rows; newsList is left as the empty list from refreshItems.
			case 2:
				listView.setPullLoadEnable(false);
				onLoad();
				Toast.makeText(NewsMainActivity.this, "无新数据产生！",
						Toast.LENGTH_LONG).show();
				break;

			// Load-more page arrives in msg.obj and is appended to the existing newsList, so the
			// current adapter only needs notifyDataSetChanged.
			case 3:
				try {
					ArrayList<NewsModel> nextList = (ArrayList<NewsModel>) msg.obj;
					addItem(nextList);
					adapter.notifyDataSetChanged();
					onLoad();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Load-more returned nothing; only the loading footer is stopped.
			case 4:
				onLoad();
				Toast.makeText(NewsMainActivity.this, "无新数据产生！",
						Toast.LENGTH_LONG).show();
				break;
			case 5:
				setDialog();
				break;

			case 6:
				Toast.makeText(context, "新闻收藏失败，请刷新界面再操作",
						Toast.LENGTH_SHORT).show();
				break;
			// Sent by setListViewUpdate when offline plus network rows are non-empty; hides the
			// empty placeholder.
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
			// Results of a category click. Unlike bindData these build the adapter without setting
			// a row click listener, so whichever listener is already on listView stays.
			case 40:
				listView.setPullLoadEnable(false);
				adapter = new NewsAdapter(NewsMainActivity.this, newsList);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				spaceTextTV.setVisibility(View.VISIBLE);
				spaceImg.setVisibility(View.VISIBLE);
				break;
			case 41:
				if (newsList.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				adapter = new NewsAdapter(NewsMainActivity.this, newsList);
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				spaceTextTV.setVisibility(View.GONE);
				spaceImg.setVisibility(View.GONE);
				break;
			default:
				break;
			}

		}

	};

	Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 837 is posted by getNewsType only when the server returned at least one category
			// besides the synthetic all-news entry; otherwise the grid is never filled.
			if (msg.what == 837) {
				gridViewData();
			}
		}

	};

	// 获取角色权限
	private Handler handler2 = new Handler() {
		public void handleMessage(Message msg) {
			// 291 means getPermision returned a non-null object; any other code hides the
			// top-right popup button in the else branch.
			if (msg.what == 291) {
				groups = new ArrayList<String>();
				int k = 0;
				try {

					groups.add("我的收藏");
					groups.add("收到分享");
					// k is only logged; the popup content depends on getP2 alone.
					if (newsPermission.getP1() == 1) {
						k = 1;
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
				// Added outside the try, so the cancel entry is always last even if a permission
				// getter throws.
				groups.add("取       消");
				initpopupWindow(groups);
				lv_group.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, int position, long id) {
						Intent showIntent = new Intent();
						String str = String.valueOf(adapterView
								.getItemAtPosition(position));
						util.logD(MYTAG + "position", str);
						// Entries are matched by their displayed text, so their order in groups
						// does not matter.
						if (String.valueOf(adapterView.getItemAtPosition(
								position)).equals("添加新闻")) {
							util.logD(MYTAG + "add", "ok");
							showIntent.setClass(NewsMainActivity.this,
									NewsAddActivity.class);
							startActivity(showIntent);
						}
						if (String.valueOf(adapterView.getItemAtPosition(
								position)).equals("我的收藏")) {
							util.logD(MYTAG + "add", "ok");
							showIntent.setClass(NewsMainActivity.this,
									NewsCollectionActivity.class);
							startActivity(showIntent);
							// The collection and shared-news screens finish this activity, while
							// the add screen leaves it on the back stack.
							finish();
						}
						if (String.valueOf(adapterView.getItemAtPosition(
								position)).equals("收到分享")) {
							util.logD(MYTAG + "add", "ok");
							showIntent.setClass(NewsMainActivity.this,
									MyNewsShareActivity.class);
							startActivity(showIntent);
							finish();
						}

						if (popupWindow != null) {
							popupWindow.dismiss();
						}
					}
				});
			} else {

				// Without permissions the button is hidden and its background replaced so no click
				// frame shows.
				tvset.setBackgroundDrawable(new BitmapDrawable()); // 取消左上角添加文件的点击框
				tvset.setVisibility(View.GONE);
			}

			// 长按ListView数据
			listView.setOnItemLongClickListener(new OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// Saves the pressed row so the context-menu builder below can read its collect
					// flag; returning false lets the long press go on to open the context menu.
					selectItem = (NewsModel) listView.getItemAtPosition(arg2);
					tag = selectItem.getItemid();
					// 注册上下文菜单
					return false;
				}
			});
			// 创建上下文菜单
			listView.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
				@Override
				public void onCreateContextMenu(ContextMenu menu, View v,
						ContextMenuInfo menuInfo) {
					// Item ids 0 to 4 match the switch in onContextItemSelected; id 3 is shared by
					// add and remove collection, which are told apart there by title.
					menu.setHeaderTitle("新闻管理");
					// *************查看详情***************
					if (newsPermission.getP1() == 1) {
						menu.add(0, 0, 0, "查看详情");
					}
					// *************修改新闻***************
					if (newsPermission.getP3() == 1) {
						menu.add(0, 1, 0, "修改新闻");
					}
					// *************删除新闻***************
					if (newsPermission.getP4() == 1) {
						menu.add(0, 2, 0, "删除新闻");
					}
					// ***********添加收藏夹**********
					if (selectItem.getIsCollect().equals("true")) {
						menu.add(0, 3, 0, "取消收藏");
					} else {
						menu.add(0, 3, 0, "添加收藏");
					}
					// ************分享***************
					menu.add(0, 4, 0, "新闻分享");

				}
			});

		}

	};

	/**
	 * Snapshot of the selected row taken before the collection thread starts; only title is sent
	 * to addCollection.
	 */
	private String title = "";
	String regusername = "", regdepartname = "", regtime = "";
	int typeid = 0;
	/**
	 * String form of the id of the row acted on from the context menu; handlers parse it back with
	 * Integer.valueOf to find matching rows.
	 */
	private String itemid;
	private TextView spaceTextTV;
	private ImageView spaceImg;
	private Handler handler4 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Marks every row with that id as collected so the next context menu offers removal,
			// then shows the server message.
			case 11:

				for (int i = 0; i < newsList.size(); i++) {
					if (newsList.get(i).getItemid() == Integer.valueOf(itemid)) {
						newsList.get(i).setIsCollect("true");
					}
				}
				adapter.notifyDataSetChanged();
				Toast.makeText(NewsMainActivity.this, returnModel.getMessage(),
						Toast.LENGTH_SHORT).show();
				break;

			case 22:
				Toast.makeText(NewsMainActivity.this, returnModel.getMessage(),
						Toast.LENGTH_SHORT).show();
				break;

			// Clears the collected flag on matching rows after a successful removal.
			case 33:
				for (int i = 0; i < newsList.size(); i++) {
					if (newsList.get(i).getItemid() == Integer.valueOf(itemid)) {
						newsList.get(i).setIsCollect("false");
					}
				}
				adapter.notifyDataSetChanged();
				Toast.makeText(getApplicationContext(), "取消收藏成功",
						Toast.LENGTH_SHORT).show();
				break;

			case 44:
				Toast.makeText(getApplicationContext(), "取消收藏失败",
						Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	};

	// 删除结果
	private Handler handler3 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 564 is posted by deleteThread on success; paging resets and the first page reloads,
			// then cancleMyNews is called with the deleted item's id.
			if (msg.what == 564) {
				index = 1;
				currentPages = 1;
				initBind();
				newsModule.cancleMyNews(Integer.valueOf(itemid));
				Toast.makeText(NewsMainActivity.this, "删除成功 ",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(NewsMainActivity.this, "删除失败",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: user must be loaded before NewsModule is built, and the three lists must
		// exist before any thread fills them.
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_news_main);
		context = this;
		userModule = new UserModule(this);
		user = new UserModel();
		user = userModule.getlocalUser();
		newsModule = new NewsModule(this, user);
		newsModel = new NewsModel();
		// Placeholder list so setPullLoadEnable can run before initView replaces listView with the
		// layout's view.
		listView = new XListView(context);

		if (NetTools.isNetworkConnected(context)) {
			listView.setPullLoadEnable(true);
		} else {
			listView.setPullLoadEnable(false);
		}

		newsList = new ArrayList<NewsModel>();
		netnewsList = new ArrayList<NewsModel>();
		localnewsList = new ArrayList<NewsModel>();
		// Permissions load in the background; the popup and context-menu rules are set when
		// handler2 receives the result.
		getNewsRoleThread();

		// YJApplication.notice must be assigned before initView, which reads the last refresh time
		// from it.
		YJApplication.notice = getSharedPreferences("isnotice",
				Context.MODE_PRIVATE);
		YJApplication.editor = YJApplication.notice.edit();

		setTitle("新闻管理");
		initBottom();

		tvback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(NewsMainActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		});

		tvset.setOnClickListener(new OnClickListener() // popupwindow 的点击事件
		{
			@Override
			public void onClick(View v) {
				showWindow(v);

			}
		});

		// Table setup runs on the main thread before the type and list queries start.
		newsModule.createTable2();
		newsModule.creatNewType();
		initView();
		getNewsType();

		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The grid is redrawn with the new position before ntype is updated from the
				// clicked cell.
				currposition = position;
				currentPages = 1;
				index = 1;
				gridViewData();
				TextView tvid = (TextView) view.findViewById(R.id.item_tvid);
				// GridViewAdapter writes each category id into this hidden text view, so this
				// recovers the clicked category's id.
				ntype = tvid.getText().toString();

				customProgress = CustomProgress.show(NewsMainActivity.this,
						"连接中...请稍后...", true, null);
				new Thread() {
					public void run() {
						newsModel.setUserid(user.getUserID());
						newsModule = new NewsModule(NewsMainActivity.this,
								user);
						// The first page of the chosen category replaces newsList; no offline rows
						// are merged here.
						newsList = newsModule.getNewsListPagefromNet(
								NewsMainActivity.this, user, ntype, index);
						Message message = new Message();
						if (newsList.size() > 0) {
							message.what = 41;
						} else {
							message.what = 40;
						}
						customProgress.dismiss();
						handler.sendMessage(message);
					};
				}.start();

			}
		});

		// Loads offline entries plus the first all-news page behind a progress dialog.
		initBind();
	}

	private void getNewsRoleThread() {
		new Thread() {
			public void run() {
				newsPermission = new NewsPermission();
				newsPermission = newsModule.getPermision(user.getUserID());
				Message message = new Message();
				// If permissions are null, what stays 0, so handler2 takes its hide-button branch.
				if (newsPermission != null) {
					message.what = 291;
				}
				handler2.sendMessage(message);
			};
		}.start();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// Binds the layout views; the activity itself becomes the row listener until bindData
		// installs its own.
		listView = (XListView) findViewById(R.id.listviewnews);
		listView.setOnItemClickListener(this);
		gridView = (GridView) findViewById(R.id.gridview);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		// Shows the time saved by onRefresh, or the default label before any refresh.
		listView.setRefreshTime(YJApplication.notice.getString("newsmaintime",
				"刚刚"));
		spaceTextTV = (TextView) findViewById(R.id.spaceText);
		spaceImg = (ImageView) findViewById(R.id.spaceImg);

	}

	void initBind() {
		// The progress dialog is dismissed by the worker thread in setListViewUpdate before it
		// posts its message.
		customProgress = CustomProgress.show(this, "连接中...请稍后...", true, null);
		setListViewUpdate();
	}

	/*
	 * 设置更新
	 */
	public void setListViewUpdate() {
		// Builds the initial list: stored offline entries for this user with content type 33 come
		// first, then the network page at index for category "-1", regardless of ntype.
		new Thread() {
			public void run() {
				newsList = new ArrayList<NewsModel>();
				localnewsList.clear();
				newsModel.setUserid(user.getUserID());
				newsModule = new NewsModule(NewsMainActivity.this, user);
				ArrayList<OfflineContent> offlist = new ArrayList<OfflineContent>();

				try {
					OfflineContentModule offlineContentModule = new OfflineContentModule(
							NewsMainActivity.this);
					offlist = offlineContentModule.getAllOfflineContent(
							user.getUserID(), 33);
					if (offlist.size() > 0) {
						OfflineContent offnew;
						for (int i = 0; i < offlist.size(); i++) {
							offnew = new OfflineContent();
							offnew = offlist.get(i);
							// Each stored content string deserializes into a field map; numeric
							// fields are parsed with parseInt.
							HashMap<String, String> map = SerializableInterface
									.deserialize(offnew.getContent());
							String title = map.get("title");
							String content = map.get("content");
							String typeid = map.get("typeid");
							String typename = map.get("typename");
							String nsort = map.get("nsort");
							String reguserid = map.get("reguserid");
							// The row id comes from the offline record, not from the server.
							int itemid = offnew.getId();
							String time = offnew.getAddTime();
							NewsModel model = new NewsModel();
							// If a parse throws, the model keeps only the fields set before it but
							// is still added to localnewsList.
							try {
								model.setTitle(title);
								model.setItemid(itemid);
								model.setContent(content);
								model.setRegtime(time);
								model.setReguserid(Integer.parseInt(reguserid));
								model.setNtype(Integer.parseInt(typeid));
								model.setNsort(Integer.parseInt(nsort));
								model.setNtypename(typename);
								model.setRegtime(offnew.getAddTime());
								model.setRegusername(user.getTureName());
								model.setRedepartname(user.getDepartname());
								// isCollect "0" makes the menu offer adding; setIsOutLineAdd(1) is
								// later passed to the detail screen as isoutlinedata.
								model.setIsCollect("0");
								model.setNstatus("");
								model.setChecktimes("");
								model.setNote1("");
								model.setNote2("");
								model.setNote3("");
								model.setNote4("");
								model.setNote5("");
								model.setNote6("");
								model.setNote7("");
								model.setNote8("");
								model.setCompetence("");
								model.setRegdepart(0);
								model.setIsOutLineAdd(1);
							} catch (Exception e) {
								e.printStackTrace();
							}
							localnewsList.add(model);
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Copying offline rows first puts them above network rows in the list.
				for (int j = 0; j < localnewsList.size(); j++) {
					newsList.add(localnewsList.get(j));
				}

				util.logE("local", ""
						+ newsList.size());
				netnewsList = newsModule.getNewsListPagefromNet(
						NewsMainActivity.this, user, "-1", index);
				for (int k = 0; k < netnewsList.size(); k++) {
					newsList.add(netnewsList.get(k));
				}
				util.logE("net", ""
						+ newsList.size());
				Message message = new Message();
				if (newsList.size() > 0) {
					message.what = 291;
				} else {
					message.what = 0;
				}
				customProgress.dismiss();
				handler.sendMessage(message);
			};
		}.start();
	}

	/**
	 * 绑定数据
	 */
	private void bindData() {
		// total comes from whichever NewsModule instance ran the last page query.
		total = newsModule.total;
		util.logE("total512=", ""
				+ total);
		adapter = new NewsAdapter(this, newsList);
		listView.setAdapter(adapter);
		// Row taps open the detail screen with the row's fields; request code 1 makes
		// onActivityResult refresh on return.
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int id,
					long position) {
				NewsModel newsModel = (NewsModel) listView
						.getItemAtPosition(id);
				util.logE("newsModel525",
						newsModel.getItemid()
								+ "{}" + newsModel.getTitle()
								+ "{}" + newsModel.getContent());
				String itemid = String.valueOf(newsModel.getItemid());
				String isCollect = newsModel.getIsCollect();
				Intent showIntent = new Intent();
				showIntent.putExtra("itemid", itemid);
				showIntent.putExtra("isCollect", isCollect);
				showIntent.putExtra("title", newsModel.getTitle());
				showIntent.putExtra("content", newsModel.getContent());
				showIntent.putExtra("addtime", newsModel.getRegtime());
				showIntent.putExtra("author", newsModel.getRegusername());
				showIntent.putExtra("depart", newsModel.getRedepartname());
				if (newsModel.getIsOutLineAdd() == 1) {
					showIntent.putExtra("isoutlinedata", 1);
				} else {
					showIntent.putExtra("isoutlinedata", 0);
				}
				showIntent.setClass(NewsMainActivity.this,
						NewsDetailActivity.class);
				startActivityForResult(showIntent, 1);

			}
		});
	}

	/**
	 * Registered in initView; bindData later sets its own listener, which replaces this one.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	/***
	 * 上下文菜单
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The row is taken from the menu's position info, not from the long-press selectItem
		// field.
		AdapterContextMenuInfo mInfo = (AdapterContextMenuInfo) item
				.getMenuInfo();
		NewsModel selectItem = (NewsModel) listView
				.getItemAtPosition(mInfo.position);
		// itemid and the shared title and id are set before the switch so the share screen can
		// read them.
		itemid = String.valueOf(selectItem.getItemid());
		YJApplication.ShareTitle = selectItem.getTitle();
		YJApplication.ShareId = String.valueOf(selectItem.getItemid());
		// 0 opens details, 1 opens editing and 2 confirms deletion; the collection and share
		// entries reach default and are matched by title.
		switch (item.getItemId()) {
		case 0:
			Intent showIntent = new Intent();
			showIntent.putExtra("itemid", itemid);
			showIntent.putExtra("isCollect",
					String.valueOf(selectItem.getIsCollect()));
			showIntent.setClass(this, NewsDetailActivity.class);
			startActivity(showIntent);
			break;
		case 1:
			showIntent = new Intent();
			showIntent.putExtra("itemid", itemid);
			showIntent.setClass(this, NewsEditActivity.class);
			startActivity(showIntent);
			break;
		case 2:
			Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("删除提示");
			builder.setMessage("确认删除吗?");
			builder.setPositiveButton("删除(Y)", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						// The id and user are written to the shared newsModel before deleteThread
						// reads them on its worker thread.
						newsModel.setItemid(Integer.valueOf(itemid));
						util.logD(MYTAG + "itemid",itemid);
						newsModel.setUserid(user.getUserID());
						deleteThread();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			builder.setNegativeButton("取消(N)", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			Dialog dialog = builder.create();
			dialog.show();
		default:
			// 新闻分享
			if (item.getTitle().equals("新闻分享")) {
				Intent intent1 = new Intent();
				intent1.putExtra("action", "action");
				intent1.setClass(NewsMainActivity.this, NewsShareActivity.class);
				startActivity(intent1);
				finish();
			}

			// 添加收藏夹
			if (item.getTitle().equals("添加收藏")) {
				title = selectItem.getTitle();
				regusername = selectItem.getRegusername();
				regdepartname = selectItem.getRedepartname();
				regtime = selectItem.getRegtime();
				typeid = selectItem.getNtype();

				new Thread() {
					public void run() {
						// Code 1 from the server means success (11); anything else posts 22, which
						// shows the server message.
						returnModel = newsModule.addCollection(
								user.getUserID(),
								Integer.valueOf(itemid), title,
								user.getTureName());
						Message message = new Message();
						if (returnModel.getCode() == 1) {// 增加新闻收藏成功
							message.what = 11;
						} else {
							message.what = 22; // 增加失败
						}
						handler4.sendMessage(message);
					};
				}.start();
			}
			// 取消收藏
			else if (item.getTitle().equals("取消收藏")) {
				new Thread() {
					public void run() {
						// A state of 1 posts 33, which clears the flag; any other value posts 44.
						int state = newsModule.cancleCollection(
								user.getUserID(),
								Integer.valueOf(itemid));
						Message message = new Message();
						if (state == 1) {// 取消收藏成功
							message.what = 33;
						} else {
							message.what = 44; // 取消失败
						}
						handler4.sendMessage(message);
					};
				}.start();
			}
			// Title-matched entries return the superclass result, while cases 0 and 1 return true
			// below.
			return super.onContextItemSelected(item);
		}
		return true;
	}

	/**
	 * 得到类型
	 */
	private void getNewsType() {
		// The server list replaces typeList, then the all-news entry with id -1 is inserted at
		// index 0, so the grid always starts with it.
		new Thread() {
			public void run() {
				typeList = new ArrayList<NewsType>();
				NewsType newtype = new NewsType();
				newtype.setDictionname("全部新闻");
				newtype.setItemid(-1);
				typeList = newsModule.getTypenameNew(user.getUserID());
				typeList.add(0, newtype);
				Message message = new Message();
				if (typeList.size() > 1) {
					message.what = 837;
				}
				handler1.sendMessage(message);
			};
		}.start();
	}

	/*
	 * 删除数据线程
	 */
	private void deleteThread() {
		new Thread() {
			public void run() {
				// Uses the id and user set on newsModel by the confirm button; on false, what
				// stays 0 and handler3 shows the failure toast.
				boolean state = newsModule.delNews(context, newsModel);
				Message message = new Message();
				if (state == true) {
					message.what = 564;
				}
				handler3.sendMessage(message);
			};
		}.start();
	}
	/**
	 * 自定义适配器
	 */
	final class GridViewAdapter extends BaseAdapter {
		/**
		 * Snapshot of currposition taken when gridViewData builds this adapter.
		 */
		private int currentposition;

		public GridViewAdapter(int currentposition) {
			this.currentposition = currentposition;
		}

		public int getCount() {
			return typeList.size();
		}

		public Object getItem(int position) {
			return typeList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A new view is inflated on each call; convertView is not reused. inflater is assigned
			// in gridViewData before the adapter is set.
			View view = inflater.inflate(R.layout.gridview_item, null);
			TextView textView = (TextView) view
					.findViewById(R.id.item_textview);
			TextView tvid = (TextView) view.findViewById(R.id.item_tvid);
			String str = typeList.get(position).getDictionname();
			textView.setText(str);
			tvid.setText(String.valueOf(typeList.get(position).getItemid()));

			// A cell is highlighted if its id equals ntype or its position equals currentposition;
			// at startup ntype is "-1" and currentposition -1, so only the all-news cell at
			// position 0 is blue.
			if (typeList.get(position).getItemid() == Integer.valueOf(ntype)) {
				ImageView img = (ImageView) view.findViewById(R.id.item_img);
				img.setVisibility(view.VISIBLE);
				textView.setTextColor(getResources().getColor(
						R.color.bluetextcolor));
			} else {
				if (currentposition == position) {
					ImageView img = (ImageView) view.findViewById(R.id.item_img);
					img.setVisibility(view.VISIBLE);
					textView.setTextColor(getResources().getColor(
							R.color.bluetextcolor));
				} else {
					ImageView img = (ImageView) view.findViewById(R.id.item_img);
					img.setVisibility(view.GONE);
					textView.setTextColor(getResources().getColor(
							R.color.black_deep));
				}
			}

			return view;
		}
	}

	/**
	 * 文字排列自定义gridview
	 */
	private void gridViewData() { // 文字排列自定义gridview
		// The inflater is fetched here because getView needs it and this is the only place the
		// grid gets an adapter.
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		GridViewAdapter adapter = new GridViewAdapter(currposition);

		gridView.setAdapter(adapter);
		// set the gridview columns count to total count
		int size = typeList.size();
		// get screen metrics
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		// Each column is 100 dp wide with no spacing and all categories go in one row; for example
		// 5 categories at density 2.0 give 200 px columns and a 1000 px wide grid.
		int allWidth = (int) (100 * size * density);
		int itemWidth = (int) (100 * density);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				allWidth, LinearLayout.LayoutParams.FILL_PARENT);
		gridView.setLayoutParams(params);
		gridView.setColumnWidth(itemWidth);
		gridView.setHorizontalSpacing(0);
		gridView.setStretchMode(GridView.NO_STRETCH);
		gridView.setNumColumns(size);
	}

	/*
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Resets paging to the first page, reloads it, then saves the current time under
		// newsmaintime for onLoad to display.
		index = 1;
		currentPages = 1;
		refreshItems();
		Date now = new Date();
		SimpleDateFormat s = new SimpleDateFormat("MM-dd HH:mm:ss");
		String strDate = s.format(now);
		YJApplication.notice = getSharedPreferences("isnotice",
				Context.MODE_PRIVATE);
		YJApplication.editor = YJApplication.notice.edit();
		YJApplication.editor.putString("newsmaintime", strDate);
		YJApplication.editor.commit();
	}

	@Override
	public void onLoadMore() {
		// With total 25 and pagesize 10: currentPages 1 gives 10 <= 25 and loads page 2; 2 gives
		// 20 <= 25 and loads page 3; 3 gives 30 > 25 and shows the end toast. currentPages
		// increments in every case.
		if ((currentPages * pagesize) <= total) {
			index = currentPages + 1;
			geneMoreItems();
		} else {
			onLoad();
			Toast.makeText(context, "您已经加载全部数据", Toast.LENGTH_SHORT).show();
		}
		currentPages++;
	}

	/*
	 * 刷新数据线程 更新数据
	 */
	private void refreshItems() {
		// Replaces newsList with page index of the current ntype; offline rows are not included in
		// a refresh.
		new Thread() {
			public void run() {
				newsList = new ArrayList<NewsModel>();
				newsModel.setUserid(user.getUserID());
				newsModule = new NewsModule(NewsMainActivity.this, user);
				newsList = newsModule.getNewsListPagefromNet(
						NewsMainActivity.this, user, ntype, index);
				Message message = new Message();
				if (newsList.size() > 0) {
					message.what = 1;
				} else {
					message.what = 2;
				}
				// Dismisses the dialog last shown by initBind or a grid click.
				customProgress.dismiss();
				handler.sendMessage(message);
			};
		}.start();

	}

	private void addItem(ArrayList<NewsModel> list) {
		// Appends in place so the adapter already bound to newsList shows the new rows.
		for (int i = 0; i < list.size(); i++) {
			newsList.add(list.get(i));
		}
	}

	/*
	 * 获取更多数据
	 */
	private void geneMoreItems() {
		// The fetched page goes to handler case 3 in msg.obj, where it is appended to newsList on
		// the main thread.
		new Thread() {
			public void run() {
				newsModel.setUserid(user.getUserID());
				newsModule = new NewsModule(NewsMainActivity.this, user);
				ArrayList<NewsModel> list = new ArrayList<NewsModel>();
				list = newsModule.getNewsListPagefromNet(NewsMainActivity.this,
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
			};
		}.start();
	}

	/**
	 * Stops both the pull-refresh and load-more indicators and updates the shown refresh time.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(YJApplication.notice.getString(
				"newsmaintime", "刚刚"));
	}

	/**
	 * 收藏提示框
	 */
	void setDialog() {
		// Confirming resets paging and reloads page 1 of the current category; cancelling only
		// closes the dialog.
		Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("收藏提示");
		builder.setMessage(" 新闻收藏成功，是否更新界面？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				index = 1;
				currentPages = 1;
				refreshItems();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		Dialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * 取消收藏提示框
	 */
	void deleteDialog() {
		// Same flow as setDialog, with a message for a removed collection.
		Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("收藏提示");
		builder.setMessage(" 取消收藏成功，是否更新界面？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				index = 1;
				currentPages = 1;
				refreshItems();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		Dialog dialog = builder.create();
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request code 1 comes from the row tap in bindData; any result code from the detail
		// screen triggers a full refresh.
		case 1:
			onRefresh();
			break;

		}
	}
}
