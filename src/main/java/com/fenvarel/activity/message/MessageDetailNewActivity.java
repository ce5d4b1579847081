/*
 * Shows one announcement. onCreate clears the shared error text and starts a worker thread that
 * loads the announcement, records the read if data came back, and signals the handler. The handler
 * then either fills the screen through bindData or shows an error toast. bindData also parses the
 * attachment list and, for a vote announcement, sets up the vote button from the participant
 * counts. The button leads to voting or to results depending on havejoin, and a successful vote
 * reported to onActivityResult switches it to results without reloading.
 */
package com.fenvarel.activity.message;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.view.ScrollviewListView;
import com.fenvarel.adapter.DocumentAddFileAdapter;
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

/**
 * 公告详情: the announcement (postDetails), read by this user (getAddReadInfo); when it carries a
 * vote, the user votes (VoteActivity) or, once joined, sees the results (ShowVoteActivity).
 */
public class MessageDetailNewActivity extends BaseActivity {
	/** Set by MessageModule when the announcement is gone or the user is disabled. */
	public static String TOAST_MESSAGE;
	private static final int REQUEST_VOTE = 1;
	private MessageModule msgModule;
	private MessageModel msgModel;
	private UserModel userModel;
	private HashMap<String, Object> itemHashMap = new HashMap<String, Object>();
	private CustomProgress customProgress;
	private Button votebutton;
	private String itemid;
	private int joined, allpeople;
	private boolean havejoin;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			customProgress.dismiss();
			if (msg.what == 1) {
				bindData();
			} else {
				Toast.makeText(MessageDetailNewActivity.this, TOAST_MESSAGE != null ? TOAST_MESSAGE : "获取数据失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detail);
		setTitle("公告详情");
		initBottom();
		setButtonSelected(R.id.btu2);
		tvset.setVisibility(View.GONE);
		tvback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MessageDetailNewActivity.this, MessageListActivity.class));
				finish();
			}
		});
		votebutton = (Button) findViewById(R.id.msg_vote);
		msgModule = new MessageModule(this);
		msgModel = new MessageModel();
		userModel = new UserModule(this).getlocalUser();
		itemid = getIntent().getStringExtra("itemid");
		customProgress = CustomProgress.show(this, "连接中...", true, null);
		// Cleared before each load so a text left by an earlier screen is not shown for this one;
		// the handler falls back to 获取数据失败 while it stays null.
		TOAST_MESSAGE = null;
		new Thread() {
			public void run() {
				msgModel.userid = userModel.getUserID();
				// Integer.valueOf needs itemid to be a number string, since the extra is read as a
				// String.
				msgModel.itemid = Integer.valueOf(itemid);
				itemHashMap = msgModule.getMessageNew(msgModel);
				// The read is recorded only when the announcement loaded, with the current time
				// formatted as yyyy-MM-dd HH:mm:ss and the platform name android.
				if (itemHashMap.size() > 0) {
					msgModule.addReadInfo(itemid, String.valueOf(userModel.getUserID()), userModel.getTureName(), "",
							new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "android", "");
				}
				handler.sendEmptyMessage(itemHashMap.size() > 0 ? 1 : 0);
			}
		}.start();
	}

	private void bindData() {
		((TextView) findViewById(R.id.msg_title)).setText(String.valueOf(itemHashMap.get("title")));
		((TextView) findViewById(R.id.msg_author)).setText(itemHashMap.get("regusername") + "  " + itemHashMap.get("redepartname"));
		((TextView) findViewById(R.id.msg_time)).setText(String.valueOf(itemHashMap.get("regtime")));
		((TextView) findViewById(R.id.msg_type)).setText(String.valueOf(itemHashMap.get("ptypename")));
		// String.valueOf turns a missing value into "null", so a missing end date and an empty one
		// both show 长期有效.
		String enddate = String.valueOf(itemHashMap.get("enddate"));
		((TextView) findViewById(R.id.msg_enddate)).setText(enddate.equals("null") || enddate.length() == 0 ? "长期有效" : "有效期至 " + enddate);
		((TextView) findViewById(R.id.msg_content)).setText(Html.fromHtml(String.valueOf(itemHashMap.get("content"))));
		// Attachments (note2) come as "size|name|path," pieces.
		List<HashMap<String, Object>> files = new ArrayList<HashMap<String, Object>>();
		for (String piece : String.valueOf(itemHashMap.get("note2")).split(",")) {
			String[] parts = piece.split("\\|");
			// A piece with fewer than three fields is skipped: "12KB|a.doc|/f/a.doc," gives one
			// file, and a missing note2 ("null") gives none.
			if (parts.length >= 3) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("size", parts[0]);
				map.put("filename", parts[1]);
				map.put("filepath", parts[2]);
				files.add(map);
			}
		}
		((ScrollviewListView) findViewById(R.id.msg_files)).setAdapter(new DocumentAddFileAdapter(this, files));
		// Announcements without a vote stop here, leaving the vote counts and button untouched.
		if (!"1".equals(String.valueOf(itemHashMap.get("isvote")))) {
			return;
		}
		// note6 holds the ids of those who voted, note5 those asked to take part (none: everybody).
		joined = count(String.valueOf(itemHashMap.get("note6")));
		allpeople = count(String.valueOf(itemHashMap.get("note5")));
		havejoin = "1".equals(String.valueOf(itemHashMap.get("havejoin")));
		votebutton.setVisibility(View.VISIBLE);
		showVoteButton();
		votebutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (havejoin) {
					Intent intent = new Intent(MessageDetailNewActivity.this, ShowVoteActivity.class);
					intent.putExtra("itemid", itemid);
					intent.putExtra("joined", joined);
					// A count of 0 is sent as -1 so the results screen can tell the everybody case
					// apart from a real count.
					intent.putExtra("allpeople", allpeople > 0 ? allpeople : -1);
					startActivity(intent);
				} else {
					startActivityForResult(new Intent(MessageDetailNewActivity.this, VoteActivity.class).putExtra("itemid", itemid), REQUEST_VOTE);
				}
			}
		});
	}

	private void showVoteButton() {
		votebutton.setText(havejoin ? "查看投票结果" : "参与投票");
	}

	/**
	 * Counts the non-blank pieces other than "null" in a comma list: "3,7,,null" gives 2.
	 */
	private int count(String ids) {
		int n = 0;
		for (String id : ids.split(",")) {
			if (id.trim().length() > 0 && !id.equals("null")) {
				n++;
			}
		}
		return n;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 99 with havejoin 1 means the vote went through. The button switches to results,
		// and the voter count grows by one locally without fetching again.
		if (requestCode == REQUEST_VOTE && resultCode == 99 && data.getIntExtra("havejoin", 0) == 1) {
			havejoin = true;
			joined++;
			showVoteButton();
		}
	}
}
