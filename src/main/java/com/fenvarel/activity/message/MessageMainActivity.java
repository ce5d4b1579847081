/*
 * Shows a paged list of announcements fetched through MessageModule, and lets the user open, add,
 * edit or delete them. Every fetch runs on a new background thread, which stores its result in
 * shared fields (messageList, msgModel, total) and then posts a code to a Handler that updates
 * views on the UI thread. onCreate starts the first page load through initBind and
 * setListViewUpdate, and the permission check through BindRole and checkRole. Pull-down refresh
 * goes through refreshItems and pull-up loading through geneMoreItems, both answered by mHandler.
 * The static MessageRole flags decide which buttons and context-menu entries appear.
 */
package com.fenvarel.activity.message;

import android.annotation.SuppressLint;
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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.MainActivity;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.model.MessageModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.modules.message.MessageModule;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.CustomProgress;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MessageMainActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private Button btn_add_affiche;
	private List<String> groups;
	private MessageModel msgModel = null;
	private MessageModule msgModule = null;
	private UserModel userModel = null;
	private UserModule userModule = null;
	private XListView listView;
	private String itemid = null;
	private MessageAdapter listItemAdapter;
	private Context context = null;
	private ArrayList<HashMap<String, Object>> messageList = null;
	private CustomProgress customProgress;
	/**
	 * currentPages counts pages already requested, index is the page number the next getListPage
	 * call asks for, and total is the row count copied from msgModule.total in bindData;
	 * onLoadMore uses all three with pagesize.
	 */
	private int currentPages = 1;
	private int total = 0;
	private int pagesize = 10;
	private int index = 1;
	private int allPages = 0;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// 291 means the first page held at least one row. Fewer than 10 rows means it was the
			// only page, so pull-up loading is turned off; for example, 7 rows hide the load-more
			// footer.
			if (msg.what == 291) {
				if (messageList.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				bindData();
				customProgress.dismiss();
				spaceTextTV.setVisibility(View.GONE);
				spaceImg.setVisibility(View.GONE);
				wv_empty_help.setVisibility(View.GONE);
				btn_add_affiche.setVisibility(View.GONE);
			} else {
				listView.setPullLoadEnable(false);
				bindData();
				customProgress.dismiss();
				spaceTextTV.setVisibility(View.GONE);
				spaceImg.setVisibility(View.GONE);
				wv_empty_help.setVisibility(View.VISIBLE);
				if (MessageRole.add == 1) {
					btn_add_affiche.setVisibility(View.VISIBLE);
				}
			}
		};
	};

	// 根据添加权限显示管理按钮
	Handler handleRole = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 291) {
				if (MessageRole.add == 1) {
					tvset.setVisibility(View.VISIBLE);
				} else {
					tvset.setVisibility(View.GONE);
				}
			}
		};
	};

	private TextView spaceTextTV;
	private ImageView spaceImg;
	private WebView wv_empty_help;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_message_main);
		setTitle("企业公告");
		initBottom();

		setButtonSelected(R.id.btu2);
		tvset.setVisibility(View.GONE);
		groups = new ArrayList<String>();
		groups.add("添加公告");
		groups.add("取　　消");
		initpopupWindow(groups);
		// 返回
		tvback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MessageMainActivity.this,MainActivity.class);
				startActivity(intent);
			}
		});

		// 管理
		tvset.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showWindow(v);
			}
		});
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				Intent showIntent = new Intent();
				switch (position) {
				case 0:
					// Authority is filled in by the setListViewUpdate worker thread, so this test
					// only reflects the server check after that first load has finished.
					if (msgModel.Authority) {
						showIntent.setClass(MessageMainActivity.this, MessageSendActivity.class);
						startActivity(showIntent);
						MessageMainActivity.this.finish();
					} else {
						Toast.makeText(MessageMainActivity.this, "当前用户无操作权限", Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;

				}
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
		context = this;
		msgModel = new MessageModel();
		msgModule = new MessageModule(context);
		userModel = new UserModel();
		userModule = new UserModule(context);
		// This instance is replaced in initView by the layout's XListView, which is the one all
		// later calls use.
		listView = new XListView(context);
		messageList = new ArrayList<HashMap<String, Object>>();
		
		// The preferences must be opened before initView, which reads the saved refresh time from
		// them.
		YJApplication.notice = getSharedPreferences("isnotice", MODE_PRIVATE);
		YJApplication.editor = YJApplication.notice.edit();
		initView();
		initBind();
		BindRole();
	}

	public void addAffiche(View v) {
		Intent intent = new Intent();
		intent.setClass(this, MessageAddActivity.class);
		startActivity(intent);
		finish();
	}

	void checkRole() {
		new Thread() {
			@Override
			public void run() {
				// Exceptions from the user lookup or the authority check are printed, and no
				// message is sent, so the manage button stays hidden.
				userModule = new UserModule(MessageMainActivity.this);
				userModel = userModule.getlocalUser();
				try {
					msgModel.userid = userModel.getUserID();
					if (msgModule.checkAuthority(String.valueOf(userModel.getUserID()))) {
						MessageRole.ischeck = 1;
					} else {
						MessageRole.ischeck = 0;
					}
					Message message = new Message();
					if (MessageRole.ischeck == 1) {
						message.what = 291;
					} else {
						message.what = 0;
					}
					handleRole.sendMessage(message);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}.start();
	}

	void BindRole() {
		checkRole();
	}

	private void initView() {
		listView = (XListView) findViewById(R.id.ListView01);
		listView.setOnItemClickListener(this);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		// The label is the last time stored by onRefresh under messagemaintime, or the default
		// before the first refresh.
		listView.setRefreshTime(YJApplication.notice.getString("messagemaintime", "刚刚"));
		spaceTextTV = (TextView) findViewById(R.id.spaceText);
		spaceImg = (ImageView) findViewById(R.id.spaceImg);
		wv_empty_help = (WebView) this.findViewById(R.id.wv_empty_help);
		wv_empty_help.setHorizontalScrollBarEnabled(true);
		wv_empty_help.setVerticalScrollBarEnabled(true);
		wv_empty_help.getSettings().setJavaScriptEnabled(true);
		// The help address is built from the saved server URL by swapping its path; with no saved
		// URL the replace finds nothing and an empty string is loaded.
		String helpurl = getSharedPreferences("userInfo", MODE_PRIVATE).getString("urlString", "").replace("/tel/phonenew.aspx", "/help/show.aspx?id=35");
		wv_empty_help.loadUrl(helpurl);
		wv_empty_help.setWebViewClient(new WebViewClient() {
			// Returning true after loading the URL here keeps links that are tapped inside this
			// WebView.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		btn_add_affiche = (Button) findViewById(R.id.btn_add_affiche);
	}

	void initBind() {
		// Both branches of handler dismiss this dialog once the first page arrives.
		customProgress = CustomProgress.show(this, "连接中...", true, null);
		setListViewUpdate();// 绑定查询条件列表
	}

	public void setListViewUpdate() {
		new Thread() {
			public void run() {
				userModel = userModule.getlocalUser();
				msgModel.userid = userModel.getUserID();
				// The list is replaced off the UI thread; handler reads it only after the message
				// below is posted, which comes after the assignment.
				messageList = msgModule.getListPage(context, msgModel, index);
				msgModel.roleid = userModel.getURoleid();
				msgModel.Authority = msgModule.checkAuthority(String.valueOf(userModel.getUserID()));
				Message message = new Message();
				if (messageList.size() > 0) {
					message.what = 291;
				} else {
					message.what = 0;
				}
				handler.sendMessage(message);
			};
		}.start();
	}

	public void bindData() {
		// Relies on getListPage having set msgModule.total for the page just fetched.
		total = msgModule.total;
		// A new adapter is built on every bind; each key in the String array fills the view id at
		// the same position in the int array.
		listItemAdapter = new MessageAdapter(this,
				messageList,// 数据源
				R.layout.message_item_list,// ListItem的XML布局实现
				new String[] { "tvtitle", "username","publictime","redepartname","isread"},
				new int[] { R.id.ItemTitle, R.id.tvauthor, R.id.tvpublictime,R.id.tvpublictype,R.id.messisread });
		listView.setAdapter(listItemAdapter);
		// 添加点击
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				@SuppressWarnings("unchecked")
				HashMap<String, Object> selectItem = (HashMap<String, Object>) listView.getItemAtPosition(arg2);
				itemid = selectItem.get("itemid").toString();
				Intent showIntent = new Intent();
				showIntent.putExtra("itemid", itemid);
				showIntent.setClass(MessageMainActivity.this, MessageDetailActivity.class);
				startActivity(showIntent);
				finish();
			}
		});
		// 添加长按事件
		listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				menu.setHeaderTitle("公告管理");
				menu.add(0, 0, 0, "查看详情");
				if (MessageRole.add == 1) { // 如果拥有添加权限
					menu.add(0, 1, 0, "添加公告");
				}
				if (MessageRole.edit == 1) { // 如果拥有编辑权限
					menu.add(0, 2, 0, "修改公告");
				}
				if (MessageRole.delete == 1) { // 如果拥有删除权限
					menu.add(0, 3, 0, "删除公告");
				}
			}
		});
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean handled = true;
		// The menu position is passed straight to getItemAtPosition, which gives the row's map
		// holding itemid.
		AdapterView.AdapterContextMenuInfo mInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		@SuppressWarnings("unchecked")
		HashMap<String, Object> selident = (HashMap<String, Object>) listView.getItemAtPosition(mInfo.position);
		itemid = selident.get("itemid").toString();
		userModel = userModule.getlocalUser();
		switch (item.getItemId()) {
		case 0: {
			Intent showIntent = new Intent();
			showIntent.putExtra("itemid", itemid);
			showIntent.setClass(MessageMainActivity.this, MessageDetailActivity.class);
			startActivity(showIntent);
			break;
		}
		case 1: {
			Intent showIntent = new Intent();
			showIntent.putExtra("itemid", itemid);
			showIntent.setClass(MessageMainActivity.this, MessageAddActivity.class);
			startActivity(showIntent);
			finish();
			break;
		}
		case 2: {
			Intent showIntent = new Intent();
			showIntent.putExtra("itemid", itemid);
			showIntent.setClass(MessageMainActivity.this, MessageEditActivity.class);
			startActivity(showIntent);
			finish();
			break;
		}
		// Case 3 has no break, so after the dialog is shown execution continues into default and
		// the result comes from the superclass.
		case 3: {
			AlertDialog.Builder builder = new AlertDialog.Builder(MessageMainActivity.this);
			builder.setTitle("删除提示");
			builder.setMessage("确认删除吗?");
			builder.setPositiveButton("删除(Y)", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						// A non-numeric itemid makes Integer.valueOf throw; the catch swallows it
						// and no delete is started.
						msgModel.itemid = Integer.valueOf(itemid);
						msgModel.roleid = userModel.getURoleid();
						deleteThread();
					} catch (Exception e) {
						e.getMessage();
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
		}
		default:
			handled = super.onContextItemSelected(item);
			break;
		}
		return handled;
	}

	@SuppressLint("HandlerLeak")
	private Handler deleteHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				index = 1;
				currentPages = 1;
				initBind();
				Toast.makeText(MessageMainActivity.this, "删除成功 更新列表", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(MessageMainActivity.this, "删除出现错误 请检查是否正确", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	public void deleteThread() {
		new Thread() {
			@Override
			public void run() {
				// msgModel carries the itemid and roleid set in the confirm handler just before
				// this thread starts.
				boolean state = msgModule.delMessage(context, msgModel);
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
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	// 放开刷新
	@Override
	public void onRefresh() {
		// Paging is reset so later pull-up loads count again from page one.
		index = 1;
		currentPages = 1;
		refreshItems();
		
		Date now = new Date();
		// The timestamp is saved as soon as the refresh starts, not when the data arrives; onLoad
		// shows it on the list header.
		SimpleDateFormat s = new SimpleDateFormat("MM-dd HH:mm:ss");
		String strDate = s.format(now);
		YJApplication.notice = getSharedPreferences("isnotice", MODE_PRIVATE);
		YJApplication.editor = YJApplication.notice.edit();
		YJApplication.editor.putString("messagemaintime", strDate);
		YJApplication.editor.commit();
	}

	/**
	 * Fetches page index into messageList and reports code 2 for rows found or 3 for none, both
	 * handled by mHandler.
	 */
	private void refreshItems() {
		new Thread() {
			public void run() {
				userModel = userModule.getlocalUser();
				msgModel.userid = userModel.getUserID();
				messageList = msgModule.getListPage(context, msgModel, index);
				Message msg = new Message();
				if (messageList.size() > 0) {
					msg.what = 2;
				} else {
					msg.what = 3;
				}

				mHandler.sendMessage(msg);
			};
		}.start();
	}

	// 上拉加载
	@Override
	public void onLoadMore() {
		// With total 25 and pagesize 10, the first pull loads page 2 (10 <= 25), the second loads
		// page 3 (20 <= 25), and the third stops (30 > 25). currentPages grows in both branches,
		// so after the stop it keeps counting. With total 20, page 3 is still requested and comes
		// back empty, giving code 0.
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
	 * Appends the new page to messageList in order; mHandler calls notifyDataSetChanged right
	 * after.
	 */
	private void addItem(ArrayList<HashMap<String, Object>> list) {
		for (int i = 0; i < list.size(); i++) {
			this.messageList.add(list.get(i));
		}
	}

	/**
	 * The fetched page is carried in msg.obj with code 1, or code 0 when the page is empty, so the
	 * shared list is changed only on the UI thread.
	 */
	private void geneMoreItems() {
		new Thread() {
			public void run() {
				userModel = userModule.getlocalUser();
				msgModel.userid = userModel.getUserID();
				ArrayList<HashMap<String, Object>> list = msgModule.getListPage(context, msgModel, index);
				Message msg = new Message();
				if (list.size() > 0) {
					msg.what = 1;
					msg.obj = list;
				} else {
					msg.what = 0;
				}

				mHandler.sendMessage(msg);
			};
		}.start();
	}

	/**
	 * Codes 0 and 1 come from geneMoreItems, codes 2 and 3 from refreshItems. The literal toast
	 * duration 1 equals Toast.LENGTH_LONG.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				onLoad();
				Toast.makeText(MessageMainActivity.this, "无新数据产生！", 1).show();
				break;
			case 1:
				try {
					@SuppressWarnings("unchecked")
					ArrayList<HashMap<String, Object>> nextList = (ArrayList<HashMap<String, Object>>) msg.obj;
					addItem(nextList); // 向数组中填充数据
					listItemAdapter.notifyDataSetChanged(); // 更新数据适配器
					onLoad();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			// Mirrors the 291 branch of handler, but stops the pull animations through onLoad
			// instead of dismissing the progress dialog.
			case 2:
				if (messageList.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				bindData();
				listItemAdapter.notifyDataSetChanged(); // 更新数据适配器
				onLoad();
				spaceTextTV.setVisibility(View.GONE);
				spaceImg.setVisibility(View.GONE);
				wv_empty_help.setVisibility(View.GONE);
				btn_add_affiche.setVisibility(View.GONE);
				break;
			// An empty refresh rebinds so the old rows disappear, then shows the help page and,
			// with the add flag set, the add button.
			case 3:
				listView.setPullLoadEnable(false);
				onLoad();
				bindData();
				Toast.makeText(MessageMainActivity.this, "无新数据产生！", 1).show();
				spaceTextTV.setVisibility(View.GONE);
				spaceImg.setVisibility(View.GONE);
				wv_empty_help.setVisibility(View.VISIBLE);
				if (MessageRole.add == 1) {
					btn_add_affiche.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * A message with code 200 reruns refreshItems; every other code is ignored.
	 */
	Handler refreshhandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 200) {
				refreshItems();
			}
		};
	};

	/**
	 * Ends both the refresh and load-more animations and shows the last saved refresh time,
	 * falling back to the default label.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(YJApplication.notice.getString("messagemaintime", "刚刚"));
	}

	/**
	 * Process-wide static permission flags shared by every instance; add, edit and delete enable
	 * their UI only when equal to 1, and checkRole sets ischeck to 1 or 0 from the authority
	 * check.
	 */
	public static class MessageRole {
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
