/*
 * Lets the user cast a vote on one message. Once onCreate finds a network, getVote loads the
 * options through MessageModule on a worker thread, and handler, on the UI thread, either builds
 * tappable rows or toasts a failure. Row taps add or remove option ids in selectedId, capped by
 * the first option's "counts". sendVote joins those ids with commas and submits them with the
 * local user's id on another worker thread. Success returns result code 99 with "havejoin" = 1 and
 * closes the screen; failure only toasts.
 */
package com.fenvarel.activity.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.modules.message.MessageModule;
import com.fenvarel.util.util;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.CustomProgress;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 投票
 * 
 */
public class VoteActivity extends BaseActivity {
	private int counts;
	private TextView tvtitle;
	private LinearLayout showvote;
	private MessageModule messageModule;
	private ArrayList<HashMap<String, String>> vote;
	private Context context;
	private final String[] allitems = new String[] { "A", "B", "C", "D", "E",
			"F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
			"S", "T", "U", "V", "W", "X", "Y", "Z" };
	private ArrayList<String> selectedId;
	private String itemid;
	private CustomProgress customProgress;
	private UserModule userModule;
	private UserModel userModel;
	private Button sendvote;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vote);
		initBottom();
		sendvote = (Button) findViewById(R.id.sendvote);
		tvset.setVisibility(View.GONE);
		tvback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Offline, the send button is hidden and a toast is shown; initvalus and initviews are
		// skipped, so no fields are set and nothing is fetched.
		if (!util.isNetworkAvailable(this)) {
			sendvote.setVisibility(View.GONE);
			Toast.makeText(this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
		} else {
			initvalus();
			initviews();
			// The dialog is dismissed by handler on 433 or 442.
			customProgress = CustomProgress.show(this, "数据获取中...", true, null);
			getVote();
		}

	}

	private void initvalus() {
		context = this;
		userModule = new UserModule(context);
		userModel = userModule.getlocalUser();
		messageModule = new MessageModule(context);
		vote = new ArrayList<HashMap<String, String>>();
		selectedId = new ArrayList<String>();
		itemid = getIntent().getStringExtra("itemid");

	}

	private void initviews() {
		tvtitle = (TextView) findViewById(R.id.vote_title);
		showvote = (LinearLayout) findViewById(R.id.showvote);

	}

	public void getVote() {
		new Thread() {

			public void run() {
				// Runs off the UI thread; the list is read by bindData only after handler receives
				// 433.
				vote = messageModule.getVoteItems(itemid);
				Message msg = new Message();
				if (vote.size() > 0)
					msg.what = 433;
				else
					msg.what = 442;
				handler.sendMessage(msg);

			}

		}.start();
	}

	/**
	 * Receives results from both worker threads: 433/442 from getVote and 451/352 from sendVote.
	 * It is built on the UI thread during construction, so its cases can update views and finish
	 * the activity.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 433:
				if (customProgress != null && customProgress.isShowing())
					customProgress.dismiss();
				bindData();
				break;
			case 442:
				if (customProgress != null && customProgress.isShowing())
					customProgress.dismiss();
				Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
				break;
			case 451:
				Toast.makeText(context, "投票成功", Toast.LENGTH_SHORT).show();
				// A caller that started this screen for a result receives code 99 with "havejoin"
				// = 1.
				setResult(99, new Intent().putExtra("havejoin", 1));
				finish();
				break;
			case 352:
				Toast.makeText(context, "投票失败", Toast.LENGTH_SHORT).show();
				break;
			}

		}

	};

	public void bindData() {
		tvtitle.setText(vote.get(0).get("VoteName"));
		// The first option's "counts" is the largest number of options one user may pick;
		// Integer.valueOf throws if the value is not numeric.
		counts = Integer.valueOf(vote.get(0).get("counts"));

		for (int i = 0; i < vote.size(); i++) {

			// Held in a final local so each row's click listener captures its own option id.
			final String itemsid = vote.get(i).get("iteamsid");
			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setGravity(Gravity.CENTER_VERTICAL);
			linearLayout.setPadding(0, util.dip2px(this, 10), 0,
					util.dip2px(this, 10));
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(util.dip2px(this, 15),
					util.dip2px(this, 15));

			final ImageView image = new ImageView(context);
			image.setLayoutParams(params);
			image.setImageDrawable(getResources().getDrawable(
					R.drawable.rb_nomal));

			TextView textView = new TextView(context);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			
			textView.setLayoutParams(params2);
			textView.setTextSize(13);
			textView.setTextColor(Color.parseColor("#323232"));
			textView.setText(allitems[i] + " "
					+ vote.get(i).get("itemname"));
			// Unlike the other spacings in this row, this padding is in raw pixels and is not
			// converted by dip2px.
			textView.setPadding(10, 0, 0, 0);
			linearLayout.addView(image);
			linearLayout.addView(textView);
			linearLayout.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// Tapping toggles the row. A selected id is removed and its icon reset; an
					// unselected id is added only while fewer than counts are chosen. With counts
					// 2, tapping A and B selects both, and C is then ignored until A or B is
					// tapped again.
					if (selectedId.contains(itemsid)) {
						selectedId.remove(itemsid);
						image.setImageDrawable(getResources().getDrawable(
								R.drawable.rb_nomal));
					} else {
						if (selectedId.size() < counts) {
							selectedId.add(itemsid);
							image.setImageDrawable(getResources().getDrawable(
									R.drawable.rb_selected));
						}
					}
				}
			});
			showvote.addView(linearLayout);
		}

	}

	/**
	 * Takes a View, matching the click-handler signature, and checks the network again before
	 * sending.
	 */
	public void sendVote(View v) {
		if (!util.isNetworkAvailable(this)) {
			Toast.makeText(this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
			return;
		}
		if (selectedId.size() == 0) {
			Toast.makeText(context, "请做出选择", Toast.LENGTH_SHORT).show();
		} else {
			// Joins ids in selection order, e.g. ["5","8"] becomes "5,8"; the first id is appended
			// before the loop so no leading comma appears.
			StringBuffer sb = new StringBuffer();
			sb.append(selectedId.get(0));
			for (int i = 1; i < selectedId.size(); i++) {
				sb.append("," + selectedId.get(i));
			}
			final String ids = sb.toString();
			new Thread() {

				@Override
				public void run() {
					int code = messageModule.sendVote(itemid, ids,
							userModel.getUserID() + "");
					Message msg = new Message();
					// Only a return of 1 counts as success; any other code goes to the failure
					// case.
					if (code == 1)
						msg.what = 451;
					else
						msg.what = 352;
					handler.sendMessage(msg);
				}
			}.start();
		}
	}
}
