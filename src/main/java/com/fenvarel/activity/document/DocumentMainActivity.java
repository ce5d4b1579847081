/*
 * Shows the local user's document folders in a paged list with pull-to-refresh and load-more.
 * Worker threads call DocumentModule.getFilesList with the user id and the page in index, then
 * post a numeric code to the handler, which rebinds or extends the list, toggles load-more and the
 * empty-state layout, and stops the dialog or pull animation on the main thread. Refresh and
 * folder deletion both reset paging to page 1. Load-more relies on the total that bindDate copied
 * from the module. Most navigation starts the next screen and then finishes this one.
 */
package com.fenvarel.activity.document;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.MainActivity;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.adapter.DocumentMainAdapter;
import com.fenvarel.model.DocumentModel;
import com.fenvarel.model.ReturnModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.document.DocumentModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DocumentMainActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

	private XListView listView;
	private LinearLayout addlayout1,addlayout2,addlayout3,spacelayout;
	private DocumentMainAdapter adapter;
	private ArrayList<DocumentModel> arrayList;
	private DocumentModule documentModule;
	private ProgressDialog progressDialog;
	private List<String> groups;
	private int currentPages = 1, total = 0, pagesize = 10, index = 1, allPages = 0, userid=0;
	@SuppressWarnings("unused")
	private SharedPreferences.Editor editor;
	private UserModel userModel;
	private UserModule userModule;
	private ReturnModel returnModel;
	@SuppressWarnings("unused")
	private SharedPreferences sharedPreferences;
	
	/**
	 * Message codes: 1 and 2 mean the first load returned rows or nothing, 3 and 4 the same for a
	 * pull refresh, 5 and 6 a load-more page with rows or empty, 7 and 8 a delete that succeeded
	 * or failed.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:{
				// Fewer than 10 rows means the page was not full (10 matches pagesize), so the
				// footer pull is disabled; exactly 10 leaves it on even if no further page exists.
				if (arrayList.size() < 10){
					listView.setPullLoadEnable(false);

				}else{
					listView.setPullLoadEnable(true);
				}
				// bindDate also copies documentModule.total, which onLoadMore compares against, so
				// it must run before any load-more.
				bindDate();
				spacelayout.setVisibility(View.GONE);
				progressDialog.dismiss();
				break;
			}
			case 2:{
				listView.setPullLoadEnable(false);
				bindDate();
				// An empty result hides nothing but shows the empty-state layout and turns off
				// load-more.
				spacelayout.setVisibility(View.VISIBLE);
				progressDialog.dismiss();
				break;
			}
			case 3:{
				if (arrayList.size() < 10){
					listView.setPullLoadEnable(false);

				}else{
					listView.setPullLoadEnable(true);
				}
				bindDate();
				// Refresh results come from the pull header rather than the progress dialog, so
				// onLoad stops the header instead of dismissing a dialog.
				onLoad();
				spacelayout.setVisibility(View.GONE);
				break;
			}
			case 4:{
				bindDate();
				onLoad();
				spacelayout.setVisibility(View.VISIBLE);
				break;
			}
			case 5:{
				@SuppressWarnings("unused")
				ArrayList<DocumentModel> list = new ArrayList<DocumentModel>();
				// msg.obj holds the page built in geneMoreItems; it is appended to the same
				// arrayList the adapter already wraps, so notifying the adapter is enough without
				// rebinding.
				ArrayList<DocumentModel> listMore= (ArrayList<DocumentModel>)msg.obj;
				addItem(listMore);
				adapter.notifyDataSetChanged();
				onLoad();
				break;
			}
			case 6:{
				onLoad();
				break;
			}
			case 7:{
				// returnModel was set by the delete thread before it posted this code.
				Toast.makeText(DocumentMainActivity.this, returnModel.getMessage(), Toast.LENGTH_SHORT).show();
				arrayList = new ArrayList<DocumentModel>();
				// After a delete, paging restarts from page 1 and the whole first page is fetched
				// again, reusing codes 1 and 2.
				index  = 1;
				currentPages = 1;
				new Thread(){
					public void run() {
						arrayList=documentModule.getFilesList(userModel.getUserID(),index);
						Message message = new Message();
						if(arrayList.size()>0){
							message.what = 1;
						}else {
							message.what = 2;
						}
						handler.sendMessage(message);
					}
				}.start();
				break;
			}
			case 8:{
				Toast.makeText(DocumentMainActivity.this, returnModel.getMessage(), Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_document_main);
		// initBottom must run first because tvback and tvset, used just below, come from
		// BaseActivity.
		initBottom();
		setTitle("文件列表");
		tvback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(DocumentMainActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		tvset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 菜单
				showWindow(v);
			}
		});
		listView = new XListView(this);
		userModel = new UserModel();
		userModule = new UserModule(this);
		// The stored local user supplies the id that every list, delete and refresh request sends.
		userModel = userModule.getlocalUser();
		documentModule = new DocumentModule(this);
		returnModel = new ReturnModel();
		// The shared preferences and editor must exist before initView, which reads the last
		// refresh time from them.
		YJApplication.notice = getSharedPreferences("isnotice", 0);
		YJApplication.editor = YJApplication.notice.edit();
		// 菜单显示
		initMenu();
		// initView has to precede getGridViewData and the listeners below, since the handler and
		// those listeners use listView, spacelayout and the add layouts that it looks up.
		initView();
		getGridViewData();
		addlayout1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DocumentMainActivity.this,DocumentClassifyAddActivity.class);
				startActivity(intent);
				finish();
			}
		});
		addlayout2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DocumentMainActivity.this,DocumentAddActivity.class);
				startActivity(intent);
				finish();
			}
		});
		addlayout3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 搜索
				showSearchDialog();
			}
		});
		listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				menu.setHeaderTitle("文档管理");
				// onContextItemSelected matches these entries by title rather than by item id, so
				// a title changed here must be changed there too.
				menu.add(0, 0, 0, "添加子文件夹");
				menu.add(0, 1, 0, "修改文件夹");
				menu.add(0, 2, 0, "删除文件夹");
			}
		});
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) { 
		AdapterView.AdapterContextMenuInfo mInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();	
		 // The row is looked up through the list view, so the position reported by the context
		 // menu is resolved the same way the list lays out its rows.
		 final DocumentModel selectItem = (DocumentModel) listView.getItemAtPosition(mInfo.position);
		 if(item.getTitle().equals("添加子文件夹")){
			 Intent intent = new Intent(DocumentMainActivity.this,DocumentClassifyAddActivity.class);
			// action 1 asks the folder screen to add a child under the given id; action 2 passes
			// the whole model for editing.
			intent.putExtra("action", 1);
			intent.putExtra("id", selectItem.getId());
			startActivity(intent);
			finish();
		}else if(item.getTitle().equals("修改文件夹")){
			Intent intent = new Intent(DocumentMainActivity.this,DocumentClassifyAddActivity.class);
			intent.putExtra("action", 2);
			intent.putExtra("editModel", selectItem);
			startActivity(intent);
			finish();
		}else if(item.getTitle().equals("删除文件夹")){
			new Thread(){
				public void run() {
					// The delete runs off the main thread; its result is kept in the returnModel
					// field so the handler can show its message.
					returnModel = documentModule.deleteFiles(userModel.getUserID(), Integer.valueOf(selectItem.getId()));
					Message message = new Message();
					if(returnModel.getCode()==1){
						message.what = 7;
					}else {
						message.what = 8;
					}
					handler.sendMessage(message);
				}
			}.start();
		}
		return super.onContextItemSelected(item);
	 }
	
	/*
	 * 菜单显示
	 */
	private void initMenu() {
		groups = new ArrayList<String>();
		groups.add("我的收藏");
		groups.add("收到分享");
		groups.add("取       消");
		initpopupWindow(groups);
		// Each click compares the item's text to the menu labels, opens the matching list screen
		// and finishes this one; the popup is dismissed whatever was chosen.
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				String group = String.valueOf(adapterView.getItemAtPosition(position));
				if (String.valueOf(adapterView.getItemAtPosition(position)).equals("添加文档")) {
					Intent intent = new Intent(DocumentMainActivity.this, DocumentAddActivity.class);
					startActivity(intent);
					finish();
				}
				if (String.valueOf(adapterView.getItemAtPosition(position)).equals("我的收藏")) {
					Intent intent = new Intent(DocumentMainActivity.this, MyDocumentListActivity.class);
					startActivity(intent);
					finish();
				}
				if (String.valueOf(adapterView.getItemAtPosition(position)).equals("收到分享")) {
					Intent intent = new Intent(DocumentMainActivity.this, MyShareDocumentListActivity.class);
					startActivity(intent);
					finish();
				}
				
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
	}
	
	/*
	 * 搜索
	 */
	protected void showSearchDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.SearchTitle));
		LayoutInflater inflater = getLayoutInflater();
		View shareView = inflater.inflate(R.layout.document_search_dialog,
				null);
		final EditText input = (EditText)shareView.findViewById(R.id.input);
		builder.setView(shareView);
		// The search reuses DocumentListActivity with issearch set to 1, the typed text and folder
		// id "0"; empty input is passed on unchanged.
		builder.setPositiveButton("搜索", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String inputs = input.getText().toString();
				Intent intent = new Intent(DocumentMainActivity.this,DocumentListActivity.class);
				intent.putExtra("title", "文档搜索");
				intent.putExtra("issearch", 1);
				intent.putExtra("inputs", inputs);
				intent.putExtra("id", "0");
				startActivity(intent);
				finish();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
		// The width is set after show() so the dialog window exists and can be stretched to the
		// screen width.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(lp);
	}
	
	private void initView(){
		listView = (XListView) findViewById(R.id.gridview);
		listView.setOnItemClickListener(this);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		spacelayout = (LinearLayout) findViewById(R.id.spaceLayout);
		// The refresh label falls back to a fixed text when no refresh time has been stored yet.
		listView.setRefreshTime(YJApplication.notice.getString("documentmaintime", "刚刚"));
		addlayout1 = (LinearLayout)findViewById(R.id.addlayout1);
		addlayout2 = (LinearLayout)findViewById(R.id.addlayout2);
		addlayout3 = (LinearLayout)findViewById(R.id.addlayout3);
	}
	
	private void getGridViewData(){
		progressDialog = ProgressDialog.show(DocumentMainActivity.this, "连接中...","数据加载中,请稍后...",true, true);
		arrayList = new ArrayList<DocumentModel>();
		// The worker replaces arrayList and only then posts its code, so the handler sees the new
		// list when it binds.
		Thread mThread = new Thread(){
			public void run() {
				arrayList=documentModule.getFilesList(userModel.getUserID(),index);
				Message message = new Message();
				if(arrayList.size()>0){
					message.what = 1;
				}else {
					message.what = 2;
				}
				handler.sendMessage(message);
			}
		};
		mThread.start();
	}
	
	private void bindDate() {
		total = documentModule.total;
		// A new adapter is built on every bind rather than notifying the old one, so a refresh
		// fully replaces the rows.
		adapter = new DocumentMainAdapter(this, arrayList);
		listView.setAdapter(adapter);
	}

	@Override
	public void onRefresh() {
		index = 1;
		currentPages = 1;
		refreshItems();
		// The time is stored when the refresh starts, not when it finishes; onLoad later shows it
		// in the header.
		Date now = new Date();
		SimpleDateFormat s = new SimpleDateFormat("MM-dd HH:mm:ss");
		String strDate = s.format(now);
		YJApplication.editor.putString("documentmaintime", strDate);
	    YJApplication.editor.commit();
	}

	private void refreshItems() {
		Thread mThread = new Thread(){
			public void run() {
				arrayList = new ArrayList<DocumentModel>();
				arrayList=documentModule.getFilesList(userModel.getUserID(),index);
				Message message = new Message();
				if(arrayList.size()>0){
					message.what = 3;
				}else {
					message.what = 4;
				}	
				handler.sendMessage(message);
			}
		};
		mThread.start();
	}

	@Override
	public void onLoadMore() {
		// Example with pagesize 10 and total 25: currentPages 1 gives 10 ≤ 25, so page 2 loads;
		// then 20 ≤ 25 loads page 3; then 30 > 25 shows the all-loaded toast. currentPages is
		// increased in every case, and only a refresh or delete resets it.
		if (currentPages * pagesize <= total) {
			index= currentPages+1;
			geneMoreItems();
		} else {
			onLoad();
			Toast.makeText(DocumentMainActivity.this, "您已经加载全部数据", Toast.LENGTH_SHORT).show();
		}
		currentPages++;
	}

	private void geneMoreItems() {
		Thread mThread = new Thread(){
			public void run() {
				@SuppressWarnings("unused")
				ArrayList<DocumentModel> list = new ArrayList<DocumentModel>();
				// The page number is read from index when the thread runs, after onLoadMore has
				// set it.
				list=documentModule.getFilesList(userModel.getUserID(),index);
				Message message = new Message();
				if(list.size()>0){
					message.what = 5;
					message.obj = list;
				}else {
					message.what = 6;
				}
				handler.sendMessage(message);
			}
		};
		mThread.start();
	}

	private void addItem(ArrayList<DocumentModel> list) {
		for (int i = 0; i < list.size(); i++) {
			arrayList.add(list.get(i));
		}
	}

	private void onLoad() {
		// Both the header and footer animations are stopped, because this is shared by refresh and
		// load-more.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(YJApplication.notice.getString("documentmaintime", "刚刚"));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		TextView itemid = (TextView) view.findViewById(R.id.itemid);
		TextView title = (TextView) view.findViewById(R.id.title);
		sharedPreferences = getSharedPreferences("documentparenid", 0);
		editor= sharedPreferences.edit();
		// The folder id and title are read from the row's views and saved under the id and under
		// id plus "title", with parent 0; the share screen reads these back to find its way back
		// to the list.
		editor.putInt(itemid.getText().toString(), 0);
		editor.putString(itemid.getText().toString()+"title", title.getText().toString());
		editor.commit();
		Intent intent = new Intent(DocumentMainActivity.this,DocumentListActivity.class);
		intent.putExtra("title", title.getText().toString());
		intent.putExtra("id", itemid.getText().toString());
		startActivity(intent);
		finish();
	}
}
