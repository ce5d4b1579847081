/*
 * Shows the paged comment list for one knowledge item, its like and dislike counts, and a box for
 * posting a new comment. The item id, title and collect flag come from the starting intent. Every
 * network call runs on a new thread that overwrites a shared field (maplist, praisemap or
 * returnMsg) and then posts a numeric code to handler, which updates the views on the main thread.
 * Paging state is held in index (the page to request), currentPages (pages already counted) and
 * total (read from the module after the first load).
 */
package com.fenvarel.activity.knowledge;

import android.app.ProgressDialog;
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
import com.fenvarel.module.knowledge.KnowledgeModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class KnowledgeConmmentActivity extends BaseActivity implements
		XListView.IXListViewListener {
	private KnowledgeModule knowledgeModule;
	private ImageView spaceImg;
	private TextView spaceTextTV;
	private XListView listView;
	private NewsCommentAdapter adapter;
	private TextView titletv;
	private TextView good;
	private TextView bad;
	private EditText comm;
	private Button send;
	private UserModel userModel;
	private UserModule userModule;
	private ArrayList<HashMap<String, String>> maplist;
	private ProgressDialog proDialog;
	private String itemid="";
	private Context context;
	private String title="";
	private HashMap<String, String> praisemap;
	private ReturnModel returnMsg;
	private String isCollect="";
	private int currentPages = 1;
	private int total = 0;
	private int pagesize = 10;
	private int index = 1;
	private int allPages = 0;

	/**
	 * Message codes: 1 or 2 come from the first load, 3 or 4 from a refresh, 5 or 6 from loading
	 * more, 7 from a praise vote, and 9 or 10 from posting a comment; any other code, including 8,
	 * does nothing.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				bindData();
				// A page shorter than pagesize means there is nothing further, so pull-up loading
				// is turned off; for example 7 rows with pagesize 10 turns it off.
				if (maplist.size() < pagesize) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				if (maplist.size() == 0) {
					spaceTextTV.setVisibility(View.VISIBLE);
					spaceImg.setVisibility(View.VISIBLE);
				} else {
					spaceTextTV.setVisibility(View.GONE);
					spaceImg.setVisibility(View.GONE);
				}
				proDialog.dismiss();
				break;
			// Neither comments nor praise counts came back, so the empty placeholder is shown.
			case 2:
				bindData();
				proDialog.dismiss();
				spaceTextTV.setVisibility(View.VISIBLE);
				spaceImg.setVisibility(View.VISIBLE);
				break;
			case 3:
				if (maplist.size() < pagesize) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				if (maplist.size() == 0) {
					spaceTextTV.setVisibility(View.VISIBLE);
					spaceImg.setVisibility(View.VISIBLE);
				} else {
					spaceTextTV.setVisibility(View.GONE);
					spaceImg.setVisibility(View.GONE);
				}
				// Refresh replaced maplist with a new list object, so a new adapter is built
				// rather than notifying the old one.
				adapter = new NewsCommentAdapter(context, maplist, 0);
				listView.setAdapter(adapter);
				onLoad();
				break;
			case 4:
				listView.setPullLoadEnable(false);
				onLoad();
				Toast.makeText(KnowledgeConmmentActivity.this, "无新数据产生", 1)
						.show();
				break;
			case 5:
				try {
					// msg.obj holds the page fetched by geneMoreItems; it is appended to maplist,
					// the list the current adapter was built with, and then the adapter is
					// notified.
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
				Toast.makeText(KnowledgeConmmentActivity.this, "数据加载完毕", 1)
						.show();
				break;
			case 7:
				// When the praise response code is "6" the server's message is shown and the
				// counts are left unchanged.
				if (praisemap.get("code").equals("6")) {
					Toast.makeText(context, praisemap.get("message"),
							Toast.LENGTH_SHORT).show();
				}else {
					good.setText(praisemap.get("digg_good"));
					bad.setText(praisemap.get("digg_bad"));
				}
				break;
			case 9:
				Toast.makeText(context, returnMsg.getMessage(),
						Toast.LENGTH_SHORT).show();
				// After a successful post, paging is reset to page 1 and the list is reloaded so
				// the new comment shows; the input box is then cleared.
				index=1;currentPages=1;
				refreshItems();
				
				comm.setText("");
				break;
			case 10:
				Toast.makeText(context, returnMsg.getMessage(),
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_news_conmment);
		initBottom();
		// Back reopens the detail screen, passing itemid as an Integer and the collect flag, then
		// closes this screen.
		tvback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent();
						intent.setClass(KnowledgeConmmentActivity.this,KnowledgeDetailsActivity.class);
						intent.putExtra("itemid", Integer.valueOf(itemid));
						intent.putExtra("isCollect", isCollect);
						startActivity(intent);
						finish();
			}
		});
		setTitle("知识评论");
		tvset.setVisibility(View.GONE);
		context = this;
		userModel = new UserModel();
		userModule = new UserModule(context);
		// The locally stored user replaces the empty model, and its ID is sent with every request
		// below.
		userModel = userModule.getlocalUser();
		knowledgeModule = new KnowledgeModule(context);
		// This list view is replaced in initView by the one from the layout.
		listView = new XListView(context);
		Intent intent = getIntent();
		itemid = intent.getStringExtra("itemid");
		title = intent.getStringExtra("title");
		isCollect=intent.getStringExtra("isCollect");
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
				// commcontent is a field because the addComm thread reads it; input that is blank
				// after trimming is rejected before any request.
				commcontent = comm.getText().toString();
				if(commcontent.trim().length()==0){
					Toast.makeText(context, "评论内容不能为空", Toast.LENGTH_SHORT).show();
				}else {
					addComm();
				}
			}
		});
	}

	private void initData() {
		proDialog = ProgressDialog.show(this, "连接中..", "连接中..请稍后....", true,
				true);
		// Both requests run one after the other on the same thread; the result is code 1 if either
		// returned data.
		new Thread() {
			public void run() {
				maplist = new ArrayList<HashMap<String, String>>();
				praisemap = new HashMap<String, String>();
				 maplist = knowledgeModule
				 .getCommentList(userModel.getUserID(), index,
				 Integer.valueOf(itemid),pagesize);
				praisemap = knowledgeModule.getPraiseNum(userModel.getUserID(),
						Integer.valueOf(itemid));
				Message msg = new Message();
				if (maplist.size() > 0 || praisemap.size() > 0) {
					msg.what = 1;
				} else {
					msg.what = 2;
				}
				handler.sendMessage(msg);
			};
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
		spaceTextTV=(TextView) findViewById(R.id.spaceText);
		spaceImg=(ImageView) findViewById(R.id.spaceImg);

	}

	/**
	 * praisetype is "good" or "bad"; the reply replaces praisemap, and an empty reply posts code
	 * 8.
	 */
	private void addPraise(final String praisetype) {
		new Thread() {
			@Override
			public void run() {
				praisemap = new HashMap<String, String>();
				praisemap = knowledgeModule.getPraiseList(
						userModel.getUserID(), praisetype,
						Integer.valueOf(itemid));
				Message message = new Message();
				if (praisemap.size() > 0) {
					message.what = 7;
				} else {
					message.what = 8;
				}
				handler.sendMessage(message);
			}
		}.start();
	}

	private String commcontent = "";

	private void addComm() {
		new Thread() {
			@Override
			public void run() {
				returnMsg = new ReturnModel();
				returnMsg = knowledgeModule.addNewsComment(
						userModel.getUserID(), commcontent,
						Integer.valueOf(itemid));
				Message message = new Message();
				// Only a return code of 1 counts as a successful post.
				if (returnMsg.getCode() == 1) {
					message.what = 9;
				} else {
					message.what = 10;
				}
				handler.sendMessage(message);
			}
		}.start();
	}

	

	private void bindData() {
		// total is read from knowledgeModule.total; onLoadMore compares it with
		// currentPages*pagesize to decide whether more pages exist.
		total = knowledgeModule.total;
		adapter = new NewsCommentAdapter(context, maplist, 0);
		listView.setAdapter(adapter);
		good.setText(praisemap.get("digg_good"));
		bad.setText(praisemap.get("digg_bad"));
	}

	// 刷新
	public void onRefresh() {
		// Called by XListView on pull-down; it restarts from the first page.
		index = 1;
		currentPages = 1;
		refreshItems();
	}

	private void refreshItems() {
		new Thread() {
			@Override
			public void run() {
				maplist = new ArrayList<HashMap<String, String>>();
				maplist = knowledgeModule.getCommentList(
						userModel.getUserID(), index, Integer.valueOf(itemid),pagesize);
				Message msg = new Message();
				if (maplist.size() > 0) {
					msg.what = 3;
				} else {
					msg.what = 4;
				}
				handler.sendMessage(msg);
			};

		}.start();
	}

	// 加载
	public void onLoadMore() {
		// Example with total 25 and pagesize 10: currentPages 1 gives 10<=25 and requests page 2;
		// 2 gives 20<=25 and requests page 3; 3 gives 30>25, so loading stops with a toast.
		if (currentPages*pagesize<=total) {
		index = currentPages + 1;
		geneMoreItems();
		} else {
			onLoad();
			Toast.makeText(context, "您已经加载全部数据", Toast.LENGTH_SHORT).show();
		}
		// The counter advances after every call, whether or not a page was requested.
		currentPages++;
	}

	private void geneMoreItems() {
		new Thread() {
			@Override
			public void run() {
				ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
				list = knowledgeModule.getCommentList(userModel.getUserID(),
						index, Integer.valueOf(itemid),pagesize);
				Message msg = new Message();
				if (list.size() > 0) {
					msg.what = 5;
					msg.obj = list;
				} else {
					msg.what = 6;
				}
				handler.sendMessage(msg);
			};

		}.start();
	}

	/**
	 * Rows are appended in the order the server returned them.
	 */
	private void addItem(ArrayList<HashMap<String, String>> list) {
		for (int i = 0; i < list.size(); i++) {
			maplist.add(list.get(i));
		}
	}

	/**
	 * Ends both pull animations and sets the refresh label from YJApplication.notice under
	 * "newsmaintime", defaulting to "刚刚".
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(YJApplication.notice.getString("newsmaintime",
				"刚刚"));
	}

}
