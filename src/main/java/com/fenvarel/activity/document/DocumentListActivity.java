/*
 * Lists one folder of the document cabinet, or search results, in a paged pull-to-refresh
 * XListView. load runs the matching module query on a thread and posts the page to handler, which
 * replaces the list for page 1 and appends for later pages. onRefresh and onLoadMore choose the
 * page from currentPages and the module's total. A row tap opens a subfolder as a new instance of
 * this activity, or a file's detail screen. Long-press actions on files run on a thread and reload
 * on success, and almost every navigation finishes this instance.
 */
package com.fenvarel.activity.document;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.adapter.DocumentListAdapter;
import com.fenvarel.model.DocumentModel;
import com.fenvarel.model.ReturnModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.document.DocumentModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * One folder of the file cabinet (its folders and files, QueryFileOperationNext), or the documents
 * found by a search (QueryFileDocument). Extras: title, id (folder id), issearch 1 with inputs.
 * Prefs "documentparenid" keep a document's folder (document id -> folder id) and folder titles
 * (folder id + "title"), which the favourites, shares and details read back.
 */
public class DocumentListActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private XListView listView;
	private LinearLayout spacelayout;
	private DocumentListAdapter adapter;
	private ArrayList<DocumentModel> arrayList = new ArrayList<DocumentModel>();
	private DocumentModule documentModule;
	private UserModel userModel;
	private ReturnModel returnModel;
	private SharedPreferences sharedPreferences;
	private String title, id, inputs;
	/**
	 * index and currentPages both track the last page requested, starting at 1. pagesize must
	 * match the page size the module returns, since a shorter first page turns pull-to-load off.
	 */
	private int issearch, index = 1, currentPages = 1, pagesize = 10;

	/** 1 first page, 2 next page, 3 an operation done (reload), 4 an operation refused. */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				arrayList = (ArrayList<DocumentModel>) msg.obj;
				adapter = new DocumentListAdapter(DocumentListActivity.this, arrayList);
				listView.setAdapter(adapter);
				// Fewer than pagesize rows on the first page means nothing more to fetch; 7 rows
				// with pagesize 10 turns pull-to-load off.
				listView.setPullLoadEnable(arrayList.size() >= pagesize);
				spacelayout.setVisibility(arrayList.size() > 0 ? View.GONE : View.VISIBLE);
				onLoad();
				break;
			case 2:
				// Appends to the list the current adapter already holds, so a page-1 result must
				// have arrived first to create adapter.
				arrayList.addAll((ArrayList<DocumentModel>) msg.obj);
				adapter.notifyDataSetChanged();
				onLoad();
				break;
			case 3:
				Toast.makeText(DocumentListActivity.this, returnModel.getMessage(), Toast.LENGTH_SHORT).show();
				// A successful audit, delete or collect change reloads from page 1 so the rows
				// show the new state.
				onRefresh();
				break;
			case 4:
				Toast.makeText(DocumentListActivity.this, returnModel.getMessage(), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_mydocument_list);
		initBottom();
		title = getIntent().getStringExtra("title");
		id = getIntent().getStringExtra("id");
		issearch = getIntent().getIntExtra("issearch", 0);
		inputs = getIntent().getStringExtra("inputs");
		setTitle(title);
		sharedPreferences = getSharedPreferences("documentparenid", MODE_PRIVATE);
		// Searches are not real folders (their id is "0"), so only a folder's title is saved, e.g.
		// under key "12title" for folder 12; openFile reads it back.
		if (issearch != 1) {
			sharedPreferences.edit().putString(id + "title", title).commit();
		}
		userModel = new UserModule(this).getlocalUser();
		documentModule = new DocumentModule(this);
		tvback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(DocumentListActivity.this, DocumentMainActivity.class));
				finish();
			}
		});
		List<String> groups = new ArrayList<String>();
		groups.add("我的收藏");
		groups.add("收到分享");
		groups.add("取       消");
		initpopupWindow(groups);
		tvset.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showWindow(v);
			}
		});
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long itemid) {
				popupWindow.dismiss();
				// Rows 0 and 1 of this popup open the favourites and received-shares lists; row 2
				// only dismisses.
				if (position < 2) {
					startActivity(new Intent(DocumentListActivity.this, position == 0 ? MyDocumentListActivity.class : MyShareDocumentListActivity.class));
					finish();
				}
			}
		});
		listView = (XListView) findViewById(R.id.gridview);
		listView.setOnItemClickListener(this);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		spacelayout = (LinearLayout) findViewById(R.id.spaceLayout);
		findViewById(R.id.addlayout1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(DocumentListActivity.this, DocumentClassifyAddActivity.class);
				// Inside a folder, the add-folder screen gets action 1 and this folder's id; from
				// a search it gets neither.
				if (issearch != 1) {
					intent.putExtra("action", 1);
					intent.putExtra("id", id);
				}
				startActivity(intent);
				finish();
			}
		});
		findViewById(R.id.addlayout2).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(DocumentListActivity.this, DocumentAddActivity.class));
				finish();
			}
		});
		findViewById(R.id.addlayout3).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showSearchDialog();
			}
		});
		listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				// Folders and null items get no menu. Menu item ids 0 to 4 are what
				// onContextItemSelected switches on. Audit (1) is offered only for documents not
				// yet 已通过, and item 3 adds or cancels a favourite depending on getIsCollect.
				DocumentModel model = (DocumentModel) listView.getItemAtPosition(((AdapterView.AdapterContextMenuInfo) menuInfo).position);
				if (model == null || model.getCategory().equals("Folder")) {
					return;
				}
				menu.setHeaderTitle("文档管理");
				menu.add(0, 0, 0, "查看详情");
				if (!model.getState().equals("已通过")) {
					menu.add(0, 1, 0, "审核文档");
				}
				menu.add(0, 2, 0, "删除文档");
				menu.add(0, 3, 0, model.getIsCollect().equals("true") ? "取消收藏" : "收藏文档");
				menu.add(0, 4, 0, "分享文档");
			}
		});
		load(1);
	}

	private void showSearchDialog() {
		View shareView = getLayoutInflater().inflate(R.layout.document_search_dialog, null);
		final EditText input = (EditText) shareView.findViewById(R.id.input);
		new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.SearchTitle)).setView(shareView)
				.setPositiveButton("搜索", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Search restarts this activity in search mode with id "0"; the entered
						// text is sent unchanged, even when empty.
						Intent intent = new Intent(DocumentListActivity.this, DocumentListActivity.class);
						intent.putExtra("title", "文档搜索");
						intent.putExtra("issearch", 1);
						intent.putExtra("inputs", input.getText().toString());
						intent.putExtra("id", "0");
						startActivity(intent);
						finish();
					}
				}).setNegativeButton("取消", null).show();
	}

	/** Fetches page `page`; what 1 (first page) or 2 (appended). */
	private void load(final int page) {
		new Thread() {
			public void run() {
				ArrayList<DocumentModel> list = issearch == 1
						? documentModule.getSearchFileList(userModel.getUserID(), userModel.getDepartID(), inputs, page)
						: documentModule.getFilesNextList(userModel.getUserID(), page, Integer.valueOf(id), userModel.getDepartID());
				handler.sendMessage(handler.obtainMessage(page == 1 ? 1 : 2, list));
			}
		}.start();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		final DocumentModel model = (DocumentModel) listView.getItemAtPosition(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position);
		final int fileid = Integer.valueOf(model.getId());
		switch (item.getItemId()) {
		case 0:
			openFile(model);
			break;
		// Sharing records which folder the document sits in, then hands id and title to the share
		// screen through the application-wide static fields.
		case 4:
			YJApplication.ShareTitle = model.getTitle();
			YJApplication.ShareId = model.getId();
			sharedPreferences.edit().putInt(model.getId(), folderOf(model)).commit();
			startActivity(new Intent(this, DocumentShareActivity.class).putExtra("action", "action"));
			finish();
			break;
		// Items 1 to 3 call the server on a thread. Item 3 cancels when the row is a favourite and
		// adds it otherwise, building the message for a cancel because cancleCollection returns
		// only a code. Code 1 then reloads through what 3; anything else shows the message through
		// what 4.
		default:
			new Thread() {
				public void run() {
					returnModel = new ReturnModel();
					int which = item.getItemId();
					if (which == 1) {
						returnModel = documentModule.auditFile(userModel.getUserID(), fileid);
					} else if (which == 2) {
						returnModel = documentModule.deleteFile(userModel.getUserID(), fileid);
					} else if (model.getIsCollect().equals("true")) {
						returnModel.setCode(documentModule.cancleCollection(userModel.getUserID(), fileid));
						returnModel.setMessage(returnModel.getCode() == 1 ? "取消收藏成功" : "取消收藏失败");
					} else {
						returnModel = documentModule.addCollection(userModel.getUserID(), fileid, model.getTitle(), userModel.getTureName());
					}
					handler.sendEmptyMessage(returnModel.getCode() == 1 ? 3 : 4);
				}
			}.start();
			break;
		}
		return super.onContextItemSelected(item);
	}

	/** The folder a row sits in: this folder, or for a search its own (parent_id). */
	private int folderOf(DocumentModel model) {
		// A search row with parent_id "7" gives 7; inside folder "12" every row gives 12. Either
		// value must be numeric.
		return Integer.valueOf(issearch == 1 ? model.getParent_id() : id);
	}

	private void openFile(DocumentModel model) {
		int folder = folderOf(model);
		// The mapping is stored before leaving. The detail screen gets the folder id as parentid
		// for its back button, plus the title saved when that folder was opened, or "" if it was
		// never saved.
		sharedPreferences.edit().putInt(model.getId(), folder).commit();
		Intent intent = new Intent(this, DocumentDetailActivity.class);
		intent.putExtra("id", model.getId());
		intent.putExtra("parentid", String.valueOf(folder));
		intent.putExtra("isCollect", model.getIsCollect());
		intent.putExtra("state", model.getState());
		intent.putExtra("title", sharedPreferences.getString(folder + "title", ""));
		startActivity(intent);
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowid) {
		DocumentModel model = (DocumentModel) listView.getItemAtPosition(position);
		if (model == null) {
			return;
		}
		// A folder row opens a new instance of this activity for that folder and finishes this
		// one, so back from there goes to DocumentMainActivity, not here.
		if (model.getCategory().equals("Folder")) {
			Intent intent = new Intent(this, DocumentListActivity.class);
			intent.putExtra("title", model.getTitle());
			intent.putExtra("id", model.getId());
			startActivity(intent);
			finish();
		} else {
			openFile(model);
		}
	}

	@Override
	public void onRefresh() {
		index = 1;
		currentPages = 1;
		load(1);
	}

	@Override
	public void onLoadMore() {
		// With pagesize 10 and total 25: after page 2, 20 < 25, so page 3 loads; after page 3, 30
		// is not below 25, so only the toast shows.
		if (currentPages * pagesize < documentModule.total) {
			currentPages++;
			index = currentPages;
			load(index);
		} else {
			onLoad();
			Toast.makeText(this, "您已经加载全部数据", Toast.LENGTH_SHORT).show();
		}
	}

	private void onLoad() {
		// Called after each result and when no page is left, so neither the refresh header nor the
		// load footer stays spinning.
		listView.stopRefresh();
		listView.stopLoadMore();
	}
}
