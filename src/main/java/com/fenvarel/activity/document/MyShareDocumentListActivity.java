/*
 * Shows a paged, pull-to-refresh list of documents shared with the local user, fetched through
 * DocumentModule.getMyShareList on worker threads. Each fetch thread replaces or extends arrayList
 * and posts a what code to handler, which on the UI thread rebinds the adapter, toggles
 * pull-to-load and the empty-space layout, and stops the XListView animations. Row context-menu
 * actions run on worker threads and report through handler2, and a successful delete reloads the
 * first page. The back button, the popup menu, the add buttons, the search dialog, row taps and
 * the share action start another activity and finish this one.
 */
package com.fenvarel.activity.document;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.activity.view.XListView.IXListViewListener;
import com.fenvarel.adapter.MyShareDocumentListAdapter;
import com.fenvarel.model.MyShareModel;
import com.fenvarel.model.ReturnModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.document.DocumentModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 文档标题列表
 */
public class MyShareDocumentListActivity extends BaseActivity implements
		OnItemClickListener, IXListViewListener {
	private XListView listView;
	private DocumentModule documentModule;
	private UserModel userModel;
	private String title = "";// 文档名称
	private UserModule userModule;
	/**
	 * Pages shown so far; onLoadMore compares currentPages * pagesize with total to decide whether
	 * page currentPages + 1 exists.
	 */
	private int currentPages = 1;// 当前页
	/**
	 * Copied from documentModule.total in bindDate and used only by onLoadMore.
	 */
	private int total = 0;// 总记录数
	private int pagesize = 10;// 每一页的记录数
	/**
	 * Page number passed to getMyShareList; first-page loads and refresh reset it to 1.
	 */
	private int index = 1;// 页数
	private int allPages = 0;// 总页数
	private ProgressDialog progressDialog;
	private int userid = 0;// 用户id
	/**
	 * Assigned on worker threads and read in handler; bindDate hands this same list to a new
	 * adapter, so addItem appending to it is what makes new rows appear.
	 */
	private ArrayList<MyShareModel> arrayList;
	private MyShareDocumentListAdapter adapter;
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	private LinearLayout spacelayout,addlayout1,addlayout2,addlayout3;
	private String isCollect = "false";// 是否收藏
	private List<String> groups;
	private int isD = 0;
	private String id2 = "";
	private String state = "";
	/**
	 * Written by a worker thread and read later in handler2, which shows its message after the
	 * thread has assigned it.
	 */
	private ReturnModel returnModel;
	private String regusername = "";
	/**
	 * Id of the row picked in the context menu, parsed from the model and captured by the worker
	 * threads.
	 */
	private int itemid = 0;// 被选中的文档id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_mydocument_list);
		initBottom();
		tvback.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyShareDocumentListActivity.this, DocumentMainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		tvset.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showWindow(v);
			}
		});
		setTitle("收到分享");
		// Placeholder only; initView reassigns listView from the layout, so every listener set
		// after initView goes to the shown list.
		listView = new XListView(this);
		userModel = new UserModel();
		userModule = new UserModule(this);
		userModel = userModule.getlocalUser();
		userid = userModel.getUserID();
		documentModule = new DocumentModule(MyShareDocumentListActivity.this);
		returnModel = new ReturnModel();
		
		// Must be set before initView, which reads the saved "documentlisttime" from these
		// preferences.
		YJApplication.notice = getSharedPreferences("isnotice", 0);
		YJApplication.editor = YJApplication.notice.edit();
		initMenu();
		initView();
		getGridViewData();
		// Returns false, so the long press is not consumed and the context menu below still opens.
		listView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				MyShareModel md = (MyShareModel) listView.getItemAtPosition(position);
				return false;
			}
		});
		// Item ids are 0 and 1, but onContextItemSelected dispatches on the title text, so these
		// titles must match the strings compared there.
		listView.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
			
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenuInfo menuInfo) {
					menu.setHeaderTitle("文档管理");
					menu.add(0, 0, 0, "删除文档");
					menu.add(0, 1, 0, "分享文档");
			}
		});
		// The addlayout fields are assigned in initView, so these listeners must be registered
		// after initView has run.
		addlayout1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyShareDocumentListActivity.this, DocumentClassifyAddActivity.class);
				startActivity(intent);
				finish();
			}
		});
		addlayout2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyShareDocumentListActivity.this, DocumentAddActivity.class);
				startActivity(intent);
				finish();
			}
		});
		addlayout3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showSearchDialog();
			}
		});
	}
	
	
	
	/**
	 * The search button sends the typed text to DocumentListActivity with issearch 1 and id "0",
	 * then finishes this activity; cancel only closes the dialog.
	 */
	protected void showSearchDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// 设置对话框标题
		builder.setTitle(getResources().getString(R.string.SearchTitle));
		View shareView = getLayoutInflater().inflate(R.layout.document_search_dialog, null);
		final EditText input=(EditText)shareView.findViewById(R.id.input);
		builder.setView(shareView);
		// 设置按钮
		builder.setPositiveButton("搜索", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String inputs=input.getText().toString();
				Intent intent=new Intent(MyShareDocumentListActivity.this, DocumentListActivity.class);
				intent.putExtra("title", "文档搜索");
				intent.putExtra("issearch", 1);
				intent.putExtra("inputs", inputs);
				intent.putExtra("id", "0");
				startActivity(intent);
				finish();
				dialog.dismiss();
			}

		});
		// 设置按钮
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}

		});

		AlertDialog dialog = builder.create();
		dialog.show();
		
		// Applied after show(), this stretches the dialog window to full screen width while its
		// height still follows the content.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; //高度
        dialog.getWindow().setAttributes(lp);
	}
	
	private void initView() {
		listView = (XListView) findViewById(R.id.gridview);
		// A color value of 0 is fully transparent, so tapped rows show no selector highlight.
		listView.setSelector(new ColorDrawable(0));
		listView.setOnItemClickListener(this);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		spacelayout = (LinearLayout) findViewById(R.id.spaceLayout);
		// Shows the time saved by onRefresh, or "刚刚" when no refresh has been stored yet.
		listView.setRefreshTime(YJApplication.notice.getString(
				"documentlisttime", "刚刚"));
		addlayout1=(LinearLayout) findViewById(R.id.addlayout1);
		addlayout2=(LinearLayout) findViewById(R.id.addlayout2);
		addlayout3=(LinearLayout) findViewById(R.id.addlayout3);
	}
	private void initMenu() {
		groups = new ArrayList<String>();
		groups.add("我的收藏");
		groups.add("取       消");
		initpopupWindow(groups);
		// Only the "我的收藏" entry navigates; the other entry just closes the popup.
		lv_group.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				String document = String.valueOf(adapterView.getItemAtPosition(position));
				if (String.valueOf(adapterView.getItemAtPosition(position)).equals(
						"我的收藏")) {
					Intent intent = new Intent(MyShareDocumentListActivity.this,
							MyDocumentListActivity.class);
					startActivity(intent);
					finish();
				}
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
	}
	
	//文档操作
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo mInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// mInfo.position is resolved through listView itself, so the row lookup uses the same
		// positions the list reports.
		MyShareModel md = (MyShareModel) listView.getItemAtPosition(mInfo.position);
		itemid = Integer.valueOf(md.getItemid());
		if(item.getTitle().equals("查看详情")||item.getTitle().equals("编辑文档")){
			
		}else if(item.getTitle().equals("审核文档")){
			new Thread() {
				public void run() {
					// A result code of 1 counts as success and maps to 5, anything else to 6;
					// handler2 then shows returnModel's message.
					returnModel = documentModule.auditFile(userModel.getUserID(), itemid);
					Message message = new Message();
					if (returnModel.getCode() == 1) {
						message.what = 5;
					}else{
						message.what = 6;
					}
					handler2.sendMessage(message);
				}
			}.start();	
		}else if(item.getTitle().equals("删除文档")){
			new Thread() {
				public void run() {
					// On success handler2 case 7 refetches the first page, so the deleted row
					// disappears from the list.
					returnModel = documentModule.deleteFile(userModel.getUserID(), itemid);
					Message message = new Message();
					if (returnModel.getCode() == 1) {
						message.what = 7;
					}else{
						message.what = 8;
					}
					handler2.sendMessage(message);
				}
			}.start();	
		}else if(item.getTitle().equals("收藏文档")){
			title = md.getTitle();
			new Thread() {
				public void run() {
					returnModel = documentModule.addCollection(userModel.getUserID(), itemid, title, userModel.getTureName());
					Message message = new Message();
					if (returnModel.getCode() == 1) {
						message.what = 1;
					}else{
						message.what = 2;
					}
					handler2.sendMessage(message);
				}
			}.start();
		}else if (item.getTitle().equals("取消收藏")) {
			new Thread() {
				public void run() {
					// This call returns a plain int, and only 1 counts as success; the toast text
					// is fixed because no returnModel is set.
					int r = documentModule.cancleCollection(userModel.getUserID(),itemid);
					Message message = new Message();
					if (r == 1) {
						message.what = 3;
					}else{
						message.what = 4;
					}
					handler2.sendMessage(message);
				}
			}.start();
		}else if(item.getTitle().equals("分享文档")){
			// Title and id go into application-wide static fields, and the intent itself carries
			// only the "action" extra.
			YJApplication.ShareTitle=md.getTitle();
			YJApplication.ShareId = String.valueOf(itemid);
			Intent intent = new Intent();
			intent.putExtra("action", "action");
			intent.setClass(MyShareDocumentListActivity.this, DocumentShareActivity.class);
			startActivity(intent);
			finish();
		}
		// Every branch ends here, so the superclass still sees the selected item.
		return super.onContextItemSelected(item);
	}
	private Handler handler2 = new Handler() {
		// Codes come in success and failure pairs: 1/2 collect, 3/4 cancel collect, 5/6 audit, 7/8
		// delete; of the successes, 1, 3 and 5 only redraw the adapter and 7 refetches page 1.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				adapter.notifyDataSetChanged();
				Toast.makeText(MyShareDocumentListActivity.this, returnModel.getMessage(),
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(MyShareDocumentListActivity.this, returnModel.getMessage(),
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				adapter.notifyDataSetChanged();
				Toast.makeText(getApplicationContext(), "取消收藏成功",
						Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast.makeText(getApplicationContext(), "取消收藏失败",
						Toast.LENGTH_SHORT).show();
				break;
			case 5:
				adapter.notifyDataSetChanged();
				Toast.makeText(getApplicationContext(), returnModel.getMessage(),
						Toast.LENGTH_SHORT).show();
				break;
			case 6:
				Toast.makeText(getApplicationContext(), returnModel.getMessage(),Toast.LENGTH_SHORT).show();
				break;
			case 7:
				getGridViewData();
				Toast.makeText(getApplicationContext(), returnModel.getMessage(),Toast.LENGTH_SHORT).show();
				break;
			case 8:
				Toast.makeText(getApplicationContext(), returnModel.getMessage(),Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	// 加载第一页数据
	private void getGridViewData() {
		// The dialog can be cancelled by the user; handler cases 1 and 2 dismiss it once the first
		// page arrives.
		progressDialog = ProgressDialog.show(this, "连接中...", "数据加载中,请稍后...",
				true, true);
		// Resets the list and both page counters before the fetch, so a reload after delete starts
		// again from page 1.
		arrayList = new ArrayList<MyShareModel>();
		index = 1;
		currentPages = 1;
		new Thread() {
			public void run() {
				arrayList = (ArrayList<MyShareModel>) documentModule.getMyShareList(
						userid, index);
				Message message = new Message();
				// An empty result maps to case 2, which binds the empty list and shows the
				// empty-space layout.
				if (arrayList.size() > 0) {
					message.what = 1;
				} else {
					message.what = 2;
				}
				handler.sendMessage(message);

			}
		}.start();

	}
	//刷新
	@Override
	public void onRefresh() {
		// Resets paging and refetches page 1 without a progress dialog; the time is saved when the
		// refresh starts, before data returns, so onLoad then shows this new time.
		index = 1;// 设置初始值
		currentPages = 1;
		refreshItems();
		Date now = new Date();
		SimpleDateFormat s = new SimpleDateFormat("MM-dd HH:mm:ss");
		String strDate = s.format(now);
		YJApplication.editor.putString("documentlisttime", strDate);
		YJApplication.editor.commit();
	}
	protected void bindDate() {
		// Taken right after a fetch, so onLoadMore works from the module's total as it stood after
		// the latest page request.
		total = documentModule.total;
		// A fresh adapter wraps the current arrayList on every first-page load or refresh.
		adapter = new MyShareDocumentListAdapter(this, arrayList);
		listView.setAdapter(adapter);
	}
	private void refreshItems() {
		new Thread() {
			public void run() {
				// Replaced at once by the fetched list; only the fetched list is kept.
				arrayList = new ArrayList<MyShareModel>();
				arrayList = (ArrayList<MyShareModel>) documentModule.getMyShareList(
						userid, index);
				Message message = new Message();
				if (arrayList.size() > 0) {
					message.what = 3;
				} else {
					message.what = 4;
				}
				handler.sendMessage(message);
			}
		}.start();
	}
	// 刷新结果
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 10 matches pagesize, so a short page means no more pages; for example 7 rows
				// disables pull-to-load, while 10 rows keeps it on.
				if (arrayList.size() < 10) {// 如果加载的数据小于10，就视为最后一页
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				bindDate();

				spacelayout.setVisibility(View.GONE);
				progressDialog.dismiss();
				break;
			case 2:
				bindDate();
				listView.setPullLoadEnable(false);
				spacelayout.setVisibility(View.VISIBLE);
				progressDialog.dismiss();
				break;
			// 刷新结果
			case 3:

				// Same last-page rule as case 1, applied after a pull-to-refresh.
				if (arrayList.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				bindDate();
				onLoad();
				adapter.notifyDataSetChanged();
				spacelayout.setVisibility(View.GONE);
				break;
			// 刷新结果，没有数据返回
			case 4:
				bindDate();
				onLoad();
				spacelayout.setVisibility(View.VISIBLE);
				break;
			case 5:
				// 加载更多
				ArrayList<MyShareModel> arrList = new ArrayList<MyShareModel>();
				// The next page's rows travel in msg.obj rather than in a field, so this page does
				// not replace arrayList.
				ArrayList<MyShareModel> arr = (ArrayList<MyShareModel>) msg.obj;
				// Appends into the list the adapter already holds, so notifyDataSetChanged shows
				// the added rows.
				addItem(arr);
				adapter.notifyDataSetChanged();
				onLoad();
				break;
			// 加载更多结果，没有返回数据
			case 6:
				// No rows came back, so only the loading footer is stopped.
				onLoad();
				break;
			}
		}
	};
	// 上拉加载
	@Override
	public void onLoadMore() {
		// Example with pagesize 10 and total 25: currentPages 1 gives 10 <= 25 and fetches page 2,
		// currentPages 2 gives 20 <= 25 and fetches page 3, and currentPages 3 gives 30 > 25 and
		// shows the all-loaded toast.
		if (currentPages * pagesize <= total) {
			index = currentPages + 1;
			geneMoreItems();
		} else {
			onLoad();
			Toast.makeText(this, "您已经加载全部数据", Toast.LENGTH_SHORT).show();
		}
		// Counts up on both branches, including when nothing more is fetched.
		currentPages++;
	}
	private void geneMoreItems() {
		new Thread() {
			public void run() {
				ArrayList<MyShareModel> arr = new ArrayList<MyShareModel>();
				// Uses the index set by onLoadMore just before this thread starts.
				arr = (ArrayList<MyShareModel>) documentModule.getMyShareList(
						userid, index);
				Message message = new Message();
				if (arr.size() > 0) {
					message.what = 5;
					message.obj = arr;
				} else {
					message.what = 6;
				}
				handler.sendMessage(message);
			}
		}.start();
	}

	private void addItem(ArrayList<MyShareModel> arr) {
		// Keeps server order by appending each row at the end.
		for (int i = 0; i < arr.size(); i++) {
			arrayList.add(arr.get(i));
		}
	}
	private void onLoad() {
		// Stops both the header and footer indicators, because this is called after refreshes as
		// well as load-more requests.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(YJApplication.notice.getString(
				"documentlisttime", "刚刚"));
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MyShareModel md = (MyShareModel) listView.getItemAtPosition(position);
		// The parent id is looked up by the document id as a string key, with 99 when none is
		// stored; the title key is that parent id plus "title". For example, item 42 with no entry
		// gives parentid 99 and reads the key "99title".
		sharedPreferences = getSharedPreferences("documentparenid",Activity.MODE_PRIVATE);
		int parentid = sharedPreferences.getInt(String.valueOf(md.getItemid()),99);
		String title = sharedPreferences.getString(parentid + "title", "");
		Intent intent = new Intent(MyShareDocumentListActivity.this,DocumentDetailActivity.class);
		intent.putExtra("id", String.valueOf(md.getItemid()));
		intent.putExtra("parentid", String.valueOf(parentid));
		// isCollect and state are fixed values, not taken from the row.
		intent.putExtra("isCollect", "false");
		intent.putExtra("state", "已通过");
		intent.putExtra("title", title);
		startActivity(intent);
		finish();
	}
}
