/*
 * Shows one news item, either loaded on a background thread or, for an offline item still queued,
 * built straight from the intent extras with no network call. Worker threads only store results in
 * the fields news and returnModel, then post a what-code to the handler, which updates views on
 * the main thread. The collect button switches on the isCollect string. Each server-side change is
 * mirrored into local storage through insertMyNews or cancleMyNews. initView must run before
 * bindData or any listener, because both use the view fields.
 */
package com.fenvarel.activity.news;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.model.NewsModel;
import com.fenvarel.model.ReturnModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.news.NewsModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.CustomProgress;

import java.net.URLDecoder;

/**
 * 新闻详情: shows one news item (extras itemid String, isCollect; an offline item not yet sent,
 * isoutlinedata 1, is shown from the extras title, content, addtime, author and depart), collects or
 * uncollects it and opens its comments.
 */
public class NewsDetailActivity extends BaseActivity {

	/**
	 * Set by NewsModule.getNews when the news is gone or the user is disabled; shown before closing.
	 */
	public static String TOAST_MESSAGE = "";

	private NewsModule newsModule;
	private UserModel user;
	private String itemid = "";
	private String isCollect = "";
	private NewsModel news;
	private ReturnModel returnModel = new ReturnModel();
	private CustomProgress customProgress;
	private TextView title, author, depart, time, type, content;
	private Button collect, comment;

	/**
	 * Built on the main thread while the activity is created, so every case runs there. A case
	 * reads news or returnModel only after the worker thread has written them and posted its code.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				customProgress.dismiss();
				Toast.makeText(NewsDetailActivity.this, TOAST_MESSAGE, Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 1:
				customProgress.dismiss();
				// The type label is set only here, because the offline path has no type to show.
				bindData(news.getTitle(), news.getRegusername(), news.getRedepartname(), news.getRegtime(),
						news.getContent());
				type.setText(news.getNtypename());
				setCollectText();
				break;
			case 10:
				customProgress.dismiss();
				Toast.makeText(NewsDetailActivity.this, "获取数据失败！", Toast.LENGTH_SHORT).show();
				break;
			case 2:// 收藏
				// Only code 1 marks the item collected and stores it locally. The server's message
				// is toasted whether it succeeded or not.
				if (returnModel.getCode() == 1) {
					isCollect = "true";
					newsModule.insertMyNews(user.getUserID(), news.getItemid(), news.getNtype(), news.getTitle(),
							news.getRegusername(), news.getRedepartname(), news.getRegtime());
					setCollectText();
				}
				Toast.makeText(NewsDetailActivity.this, returnModel.getMessage(), Toast.LENGTH_SHORT).show();
				break;
			case 3:// 取消收藏
				// This case is reached only when cancleCollection returned 1, so the local copy is
				// removed only after the server agreed.
				isCollect = "false";
				newsModule.cancleMyNews(news.getItemid(), user.getUserID());
				setCollectText();
				Toast.makeText(NewsDetailActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast.makeText(NewsDetailActivity.this, "取消收藏失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_news_detail);
		initBottom();
		setTitle("新闻详情");
		tvset.setVisibility(View.GONE);
		tvback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		user = new UserModule(this).getlocalUser();
		newsModule = new NewsModule(this, user);
		Intent intent = getIntent();
		itemid = intent.getStringExtra("itemid");
		isCollect = intent.getStringExtra("isCollect");
		initView();
		// A missing extra defaults to 0 and takes the network path. The offline branch returns
		// before the listeners and the fetch, so news stays null, and hiding both buttons keeps it
		// from being used.
		if (intent.getIntExtra("isoutlinedata", 0) == 1) {
			// 离线新闻尚未发送，只显示本地内容 (queued content is URL-encoded, as NewsAddActivity stores it)
			bindData(intent.getStringExtra("title"), intent.getStringExtra("author"), intent.getStringExtra("depart"),
					intent.getStringExtra("addtime"), URLDecoder.decode(intent.getStringExtra("content")));
			collect.setVisibility(View.GONE);
			comment.setVisibility(View.GONE);
			return;
		}
		collect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("true".equals(isCollect)) {
					new Thread() {
						public void run() {
							Message msg = new Message();
							// A result of 1 maps to case 3 (success); any other value maps to case
							// 4.
							msg.what = newsModule.cancleCollection(user.getUserID(), news.getItemid()) == 1 ? 3 : 4;
							handler.sendMessage(msg);
						}
					}.start();
				} else {
					new Thread() {
						public void run() {
							returnModel = newsModule.addCollection(user.getUserID(), news.getItemid(), news.getTitle(),
									user.getTureName());
							handler.sendEmptyMessage(2);
						}
					}.start();
				}
			}
		});
		comment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewsDetailActivity.this, NewsConmmentActivity.class);
				intent.putExtra("itemid", itemid);
				intent.putExtra("title", news.getTitle());
				intent.putExtra("isCollect", isCollect);
				startActivity(intent);
				// This screen closes once the comments screen starts. That screen gets itemid,
				// title and the current isCollect.
				finish();
			}
		});
		// Cases 0, 1 and 10 each dismiss this dialog, so every outcome of the fetch below closes
		// it.
		customProgress = CustomProgress.show(this, "连接中...请稍后...", true, null);
		new Thread() {
			public void run() {
				NewsModel newsModel = new NewsModel();
				newsModel.setUserid(user.getUserID());
				// itemid must be a decimal integer string; it is parsed here, on the worker
				// thread.
				newsModel.setItemid(Integer.valueOf(itemid));
				news = newsModule.getNews(NewsDetailActivity.this, newsModel);
				// An empty model (no itemid) means the reply could not be read.
				handler.sendEmptyMessage(news == null ? 0 : news.getItemid() > 0 ? 1 : 10);
			}
		}.start();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.news_details_title);
		author = (TextView) findViewById(R.id.news_details_author);
		depart = (TextView) findViewById(R.id.news_details_depart);
		time = (TextView) findViewById(R.id.news_details_time);
		type = (TextView) findViewById(R.id.news_details_type);
		content = (TextView) findViewById(R.id.news_details_content);
		collect = (Button) findViewById(R.id.news_details_collect);
		comment = (Button) findViewById(R.id.news_details_comment);
	}

	private void bindData(String stitle, String sauthor, String sdepart, String stime, String scontent) {
		title.setText(stitle);
		author.setText(sauthor);
		depart.setText(sdepart);
		time.setText(stime);
		// The content is treated as HTML and rendered through Html.fromHtml, for both fetched and
		// offline items.
		content.setText(Html.fromHtml(scontent));
	}

	private void setCollectText() {
		// Any value other than "true", including null when the extra was absent, shows the add
		// label.
		collect.setText("true".equals(isCollect) ? "取消收藏" : "添加收藏");
	}
}
