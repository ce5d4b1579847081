/*
 * Shows the comments and like/dislike counts for one news item, and lets the user post a new
 * comment. Each network call runs on its own background thread, stores its result in a field or in
 * the message object, and posts a numbered message to the handler, which updates the views on the
 * main thread. The first load, pull-to-refresh and a successful post all reload page 1. Load-more
 * fetches the next page and appends it to maplist, the list the adapter was built over. Paging
 * relies on currentPages, index and pagesize, with total copied from the news module when data is
 * bound.
 */
package com.fenvarel.activity.news;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.adapter.NewsCommentAdapter;
import com.fenvarel.model.ReturnModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.news.NewsModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.CustomProgress;

import java.util.ArrayList;
import java.util.HashMap;

public class NewsConmmentActivity extends BaseActivity implements
		XListView.IXListViewListener {
	private Context context;
	private UserModule userModule;
	private UserModel userModel;
	private NewsModule newsModule;
	private NewsCommentAdapter adapter;
	private ArrayList<HashMap<String, String>> maplist;
	private ReturnModel returnMsg;
	private XListView listView;
	private CustomProgress customProgress;
	private HashMap<String, String> praisemap;
	private String itemid = "", title = "", isCollect = "";
	private TextView titletv, good, bad,spaceTextTV;
	private Button send;

	private EditText comm;

	/**
	 * Number of pages shown so far; onLoadMore checks currentPages * pagesize against total to
	 * decide whether another page exists.
	 */
	private int currentPages = 1;
	/**
	 * Copied from newsModule.total in bindData and still 0 before that, so load-more then reports
	 * that everything is loaded (1 * 10 <= 0 fails).
	 */
	private int total = 0;
	private int pagesize = 10;
	/**
	 * Page number passed to getCommentList: 1 for a refresh, currentPages + 1 for load-more.
	 */
	private int index = 1;
	private int allPages = 0;
	private ImageView spaceImg;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Message codes: 1/2 first load with or without data, 3/4 refresh with or without
			// rows, 5/6 load-more with or without rows, 7 praise result, 9/10 comment post success
			// or failure.
			switch (msg.what) {
			case 1:
				bindData();
				// 超过十条，表示还有更多数据，开放加载功能
				if (maplist.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				if(maplist.size() == 0){
					spaceTextTV.setVisibility(View.VISIBLE);
					spaceImg.setVisibility(View.VISIBLE);
				}else{
					spaceTextTV.setVisibility(View.GONE);
					spaceImg.setVisibility(View.GONE);
				}
				//关闭等待框
				customProgress.dismiss();
				break;

			// Neither comments nor praise counts came back; bindData still binds the empty list
			// before the empty placeholder is shown.
			case 2:
				bindData();
				//关闭等待框
				customProgress.dismiss();
				spaceTextTV.setVisibility(View.VISIBLE);
				spaceImg.setVisibility(View.VISIBLE);
				break;
				
			case 3:
				if(maplist.size()<10){
					listView.setPullLoadEnable(false);
				}else{
					listView.setPullLoadEnable(true);
				}
				if(maplist.size() == 0){
					spaceTextTV.setVisibility(View.VISIBLE);
					spaceImg.setVisibility(View.VISIBLE);
				}else{
					spaceTextTV.setVisibility(View.GONE);
					spaceImg.setVisibility(View.GONE);
				}
				// A refresh gives maplist a new list object, so a new adapter is built over it
				// instead of notifying the old one.
				adapter = new NewsCommentAdapter(context, maplist, 0);
				listView.setAdapter(adapter);
				onLoad();
				break;

			case 4:

				// The refresh returned no rows; the previous adapter and rows stay in place and
				// load-more is turned off.
				listView.setPullLoadEnable(false);
				onLoad();
				Toast.makeText(NewsConmmentActivity.this, "无新数据产生",
						Toast.LENGTH_LONG).show();
				break;
			case 5:
				try {
					@SuppressWarnings("unchecked")
					ArrayList<HashMap<String, String>> nextList = (ArrayList<HashMap<String, String>>) msg.obj;
					addItem(nextList);
					adapter.notifyDataSetChanged();
					onLoad();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 6:
				onLoad();
				Toast.makeText(NewsConmmentActivity.this, "数据加载完毕",
						Toast.LENGTH_LONG).show();
				break;
			case 7:
				// Code "6" carries a message to show instead of counts; any other code carries
				// updated digg_good and digg_bad values.
				if (praisemap.get("code").equals("6")) {
					Toast.makeText(context, praisemap.get("message"),
							Toast.LENGTH_SHORT).show();
				} else {
					good.setText(praisemap.get("digg_good"));
					bad.setText(praisemap.get("digg_bad"));
				}
				break;
			case 9:
				// add comm
				Toast.makeText(context, returnMsg.getMessage(),
						Toast.LENGTH_SHORT).show();
				// After a successful post, paging goes back to page 1 and the list reloads from
				// there, then the input box is cleared.
				index = 1;
				currentPages = 1;
				refreshItems();// 刷新
				comm.setText("");

				break;
			case 10:
				// send error
				Toast.makeText(context, returnMsg.getMessage(),
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	private String commcontent = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_conmment);
		initBottom();

		tvback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Back reopens the detail screen for the same item, passing its id and collect
				// flag, instead of only finishing.
				Intent intent = new Intent();
				intent.setClass(NewsConmmentActivity.this, NewsDetailActivity.class);
				intent.putExtra("itemid", itemid);
				intent.putExtra("isCollect", isCollect);
				startActivity(intent);
				finish();
			}
		});
		tvset.setVisibility(View.GONE);
		setTitle("新闻评论");
		context = this;
		userModel = new UserModel();
		userModule = new UserModule(context);
		// The locally stored user supplies the user ID sent with every request and is passed to
		// NewsModule.
		userModel = userModule.getlocalUser();
		newsModule = new NewsModule(context, userModel);
		listView = new XListView(context);

		Intent intent = getIntent();
		// itemid must be a numeric string, because every request parses it with Integer.valueOf on
		// the worker thread.
		itemid = intent.getStringExtra("itemid");
		title = intent.getStringExtra("title");
		isCollect = intent.getStringExtra("isCollect");

		// initView must come before the listeners below and before the handler runs, since it
		// looks up good, bad, send, comm and the list.
		initView();
		maplist = new ArrayList<HashMap<String, String>>();
		initData();

		good.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addPraise("good");
			}
		});

		bad.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addPraise("bad");

			}
		});

		send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				commcontent = comm.getText().toString();

				// Blank or whitespace-only text is rejected here; otherwise commcontent keeps the
				// untrimmed text, which addComm reads on its thread.
				if (commcontent.trim().length() == 0) {
					Toast.makeText(context, "评论内容不能为空", Toast.LENGTH_SHORT)
							.show();
				} else {

					addComm();
				}
			}
		});
	}

	private void initData() {
		// This dialog is dismissed only in the handler's case 1 or 2.
		customProgress = CustomProgress.show(this, "连接中...请稍后...", true, null);
		new Thread() {
			public void run() {

				maplist = new ArrayList<HashMap<String, String>>();
				praisemap = new HashMap<String, String>();
				maplist = newsModule.getCommentList(userModel.getUserID(),
						index, Integer.valueOf(itemid), pagesize);
				praisemap = newsModule.getPraiseNum(userModel.getUserID(),
						Integer.valueOf(itemid));
				Message msg = new Message();
				// Code 1 if either the first comment page or the praise counts came back, so
				// counts without comments still get bound; code 2 only when both are empty.
				if (maplist.size() > 0 || 0!=praisemap.size()) {
					msg.what = 1;
				} else {
					msg.what = 2;
				}
				handler.sendMessage(msg);
			}
		}.start();

	}

	private void initView() {
		listView = (XListView) findViewById(R.id.mynewscomm_list);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);

		titletv = (TextView) findViewById(R.id.newstitle);
		titletv.setText(title);
		good = (TextView) findViewById(R.id.like);
		bad = (TextView) findViewById(R.id.dislike);
		send = (Button) findViewById(R.id.news_reply_post);
		comm = (EditText) findViewById(R.id.news_reply_edittext);
		spaceTextTV = (TextView)findViewById(R.id.spaceText);
		spaceImg = (ImageView)findViewById(R.id.spaceImg);
	}

	/**
	 * 点赞
	 * 
	 * @param praisetype
	 */
	private void addPraise(final String praisetype) {
		new Thread() {
			public void run() {
				praisemap = new HashMap<String, String>();
				// praisetype is "good" or "bad" from the two buttons; a non-empty map goes to case
				// 7, an empty one posts code 8.
				praisemap = newsModule.getPraiseList(userModel.getUserID(),
						praisetype, Integer.valueOf(itemid));
				Message message = new Message();
				if (praisemap.size() > 0) {// 点赞成功
					message.what = 7;
				} else {
					message.what = 8;
				}
				handler.sendMessage(message);

			};
		}.start();

	}

	/**
	 * 回复
	 */
	private void addComm() {
		new Thread() {
			public void run() {
				returnMsg = new ReturnModel();
				returnMsg = newsModule.addNewsComment(userModel.getUserID(),
						commcontent, Integer.valueOf(itemid));
				Message message = new Message();
				// Only code 1 counts as success; in both cases returnMsg holds the message the
				// handler shows.
				if (returnMsg.getCode() == 1) {// 操作成功
					message.what = 9;
				} else {
					message.what = 10;
				}
				handler.sendMessage(message);
			};
		}.start();
	}



	private void bindData() {
		// Read after getCommentList has run on the first-load thread; the new adapter wraps the
		// current maplist.
		total = newsModule.total;
		adapter = new NewsCommentAdapter(context, maplist,0);
		listView.setAdapter(adapter);
		good.setText(praisemap.get("digg_good"));
		bad.setText(praisemap.get("digg_bad"));
	}

	@Override
	public void onRefresh() {
		index = 1;
		currentPages = 1;
		refreshItems();
	}

	private void refreshItems() {
		new Thread() {
			public void run() {
				maplist = new ArrayList<HashMap<String, String>>();
				maplist = newsModule.getCommentList(userModel.getUserID(),
						index, Integer.valueOf(itemid), pagesize);
				Message msg = new Message();
				if (maplist.size() > 0) {
					msg.what = 3;
				} else {
					msg.what = 4;

				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	@Override
	public void onLoadMore() {
		// Another page exists while the pages shown do not exceed total. With total 25: 10 <= 25
		// loads page 2, 20 <= 25 loads page 3, then 30 <= 25 fails and the toast is shown.
		if (currentPages * pagesize <= total) {
			index = currentPages + 1;
			geneMoreItems();
		} else {
			onLoad();
			Toast.makeText(context, "您已经加载全部数据", Toast.LENGTH_SHORT).show();
		}
		// currentPages advances even when nothing is requested, so it keeps growing on repeated
		// pulls until a refresh resets it.
		currentPages++;
	}

	private void geneMoreItems() {
		new Thread() {
			public void run() {

				ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
				list = newsModule.getCommentList(userModel.getUserID(),
						index, Integer.valueOf(itemid), pagesize);

				Message msg = new Message();
				if (list.size() > 0) {
					msg.what = 5;
					msg.obj = list;
				} else {
					msg.what = 6;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Appends in order to the existing maplist instead of replacing it, so the current adapter
	 * keeps its reference.
	 */
	private void addItem(ArrayList<HashMap<String, String>> list) {
		for (int i = 0; i < list.size(); i++) {
			maplist.add(list.get(i));
		}
	}

	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		// The refresh-time label uses the value stored under "newsmaintime", falling back to "刚刚".
		listView.setRefreshTime(YJApplication.notice.getString("newsmaintime", "刚刚"));
	}
}
