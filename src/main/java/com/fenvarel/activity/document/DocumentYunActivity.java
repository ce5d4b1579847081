/*
 * Shows a pull-to-refresh list of documents to pick from and hands the chosen one to
 * DocumentAddActivity. onCreate builds ten in-memory DocumentModel entries, links the XListView to
 * this activity and binds the entries through DocumentYunAdapter. Refresh and load-more start a
 * background thread that only posts a message code. The Handler then stops the list's spinners and
 * updates the adapter on the main thread. The last refresh time is kept in the "isnotice"
 * preferences under "documentyuntime" and shown in the list header.
 */
package com.fenvarel.activity.document;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.adapter.DocumentYunAdapter;
import com.fenvarel.model.DocumentModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 从云选择文档功能
 */

public class DocumentYunActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {

	private XListView listView;
	private List<String> groups;
	private UserModule userModule;
	private UserModel userModel;
	private DocumentYunAdapter adapter;
	private LinearLayout spacelayout;
	/**
	 * With total left at 0, onLoadMore's test 1*10 <= 0 fails, so it goes straight to the "all
	 * loaded" branch.
	 */
	private int currentPages = 1, total = 0, pagesize = 10;
	/**
	 * Page number to fetch next, reset to 1 by onRefresh and advanced by onLoadMore.
	 */
	private int index = 1;
	private int allPages = 0;
	private int userid = 0;

	private ArrayList<DocumentModel> arrayList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_document_yun);
		initBottom();
		tvback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DocumentYunActivity.this,
						DocumentAddActivity.class);
				DocumentYunActivity.this.startActivity(intent);
				finish();
			}
		});
		tvset.setVisibility(View.GONE);
		setTitle("从云选择文档");
		// This instance is replaced in initView by the view from the layout.
		listView = new XListView(this);
		userModel = new UserModel();
		userModule = new UserModule(this);
		userid = userModel.getUserID();
		// notice and editor are static on YJApplication, and initView, onLoad and onRefresh use
		// them, so they must be set before initView runs.
		YJApplication.notice = getSharedPreferences("isnotice",
				Context.MODE_PRIVATE);
		YJApplication.editor = YJApplication.notice.edit();

		// Order matters: bindDate needs arrayList from getlistViewData and the listView found by
		// initView.
		initView();
		getlistViewData();
		bindDate();
	}

	/**
	 * 获取本地数据
	 */
	private void getlistViewData() {
		// Builds ten sample entries with itemid 0 to 9; for example, i=3 gives the title "共享文档13"
		// and the detail "文档说明3".
		arrayList = new ArrayList<DocumentModel>();
		for (int i = 0; i < 10; i++) {
			DocumentModel documentModel = new DocumentModel();
			documentModel.setItemid(i);
			documentModel.setTitle("共享文档1" + i);
			documentModel.setType("集团共享");
			documentModel.setDetail("文档说明" + i);
			documentModel.setMiji("普通密级");
			arrayList.add(documentModel);
		}
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		listView = (XListView) findViewById(R.id.yun_list);
		// A ColorDrawable of 0 is transparent, so pressed rows show no highlight.
		listView.setSelector(new ColorDrawable(0));
		listView.setOnItemClickListener(this);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		spacelayout = (LinearLayout) findViewById(R.id.spaceLayout);

		// Shows "刚刚" until a refresh has stored a time.
		listView.setRefreshTime(YJApplication.notice.getString(
				"documentyuntime", "刚刚"));
	}

	/*
	 * 右上角菜单内容
	 */
	private void initMenu() {
		groups = new ArrayList<String>();
		groups.add("添加文档");
		groups.add("取       消");
		initpopupWindow(groups);
		// Choosing "添加文档" opens DocumentAddActivity and closes this screen; any choice closes the
		// popup.
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				String selectstatus = String.valueOf(adapterView
						.getItemAtPosition(position));
				if (String.valueOf(adapterView.getItemAtPosition(position)).equals(
						"添加文档")) {
					Intent intent = new Intent(DocumentYunActivity.this,
							DocumentAddActivity.class);
					DocumentYunActivity.this.startActivity(intent);
					finish();
				}
				if (popupWindow != null)
					popupWindow.dismiss();
			}
		});

	}

	@Override
	public void onRefresh() {
		index = 1;
		currentPages = 1;
		refreshItems();
		Date now = new Date();
		// The header time uses month-day hour:minute:second, and commit writes it before onRefresh
		// returns.
		SimpleDateFormat s = new SimpleDateFormat("MM-dd HH:mm:ss");
		String strDate = s.format(now);
		YJApplication.editor.putString("documentyuntime", strDate);
		YJApplication.editor.commit();
	}

	/**
	 * 绑定数据
	 */
	protected void bindDate() {
		adapter = new DocumentYunAdapter(this, arrayList);
		listView.setAdapter(adapter);
	}

	/**
	 * 刷新
	 */
	private void refreshItems() {
		new Thread() {
			public void run() {
				Message message = new Message();
				// Code 3 refreshes the adapter and code 4 only stops the spinners. Both are
				// handled on the main thread by the Handler.
				if (arrayList.size() > 0) {
					message.what = 3;

				} else {
					message.what = 4;
				}
				handler.sendMessage(message);
			};
		}.start();
	}

	@Override
	public void onLoadMore() {
		// Example with total=25 and pagesize=10: 10<=25 loads page 2 and 20<=25 loads page 3. Then
		// 30>25 shows the toast. currentPages grows in both branches.
		if (currentPages * pagesize <= total) {
			index = currentPages + 1;
			geneMoreItems();
		} else {
			onLoad();
			// 0 is Toast.LENGTH_SHORT.
			Toast.makeText(this, "您已经加载全部数据", 0).show();
		}
		currentPages++;
	}

	private void geneMoreItems() {
		new Thread() {
			public void run() {

				// MoreList starts empty, so this check posts code 6, which only stops the
				// spinners.
				ArrayList<DocumentModel> MoreList = new ArrayList<DocumentModel>();
				Message message = new Message();
				if (MoreList.size() > 0) {
					message.what = 5;
				} else {
					message.what = 6;
				}
				handler.sendMessage(message);
			};
		}.start();
	}

	/**
	 * Appends in order; the caller must call notifyDataSetChanged afterwards.
	 */
	private void addItem(ArrayList<DocumentModel> Moresign) {
		for (int i = 0; i < Moresign.size(); i++) {
			arrayList.add(Moresign.get(i));
		}
	}

	/**
	 * 加载完成
	 */
	private void onLoad() {
		// Ends both the pull-down and load-more animations, then reloads the saved refresh time
		// into the header.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(YJApplication.notice.getString(
				"documentyuntime", "刚刚"));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The values come from the tapped row's TextViews, not from arrayList. The "from" extra of
		// 1 tells DocumentAddActivity where the selection came from.
		TextView itemidTextView = (TextView) view.findViewById(R.id.itemid);
		TextView titleTextView = (TextView) view.findViewById(R.id.title);
		TextView typeTextView = (TextView) view.findViewById(R.id.type);
		TextView mijiTextView = (TextView) view.findViewById(R.id.miji);
		TextView introTextView = (TextView) view.findViewById(R.id.intro);
		Intent intent = new Intent(DocumentYunActivity.this,
				DocumentAddActivity.class);
		intent.putExtra("title", titleTextView.getText().toString());
		intent.putExtra("type", typeTextView.getText().toString());
		intent.putExtra("miji", mijiTextView.getText().toString());
		intent.putExtra("intro", introTextView.getText().toString());
		intent.putExtra("from", 1);
		startActivity(intent);
		finish();

	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				// A page holds 10 items, so fewer than 10 means no further page and load-more is
				// turned off.
				if (arrayList.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				bindDate();
				spacelayout.setVisibility(View.GONE);
				break;

			case 2:
				listView.setPullLoadEnable(false);
				spacelayout.setVisibility(View.VISIBLE);
				break;
			case 3:
				onLoad();
				adapter.notifyDataSetChanged();
				break;
			case 4:
				onLoad();
				break;
			case 5:
				List<String> addsign = new ArrayList<String>();
				// Case 5 expects msg.obj to hold an ArrayList of DocumentModel; a null would throw
				// in addItem.
				ArrayList<DocumentModel> Moresign = (ArrayList<DocumentModel>) msg.obj;
				addItem(Moresign);
				adapter.notifyDataSetChanged();
				onLoad();
				break;
			case 6:
				onLoad();
				break;
			}
		}

	};
}
