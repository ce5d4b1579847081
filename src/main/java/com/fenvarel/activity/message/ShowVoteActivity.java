/*
 * Shows the tallied results of one vote. The message id comes from the "itemid" extra. getData
 * fetches the vote items through MessageModule on a worker thread and posts 433 for a non-empty
 * list or 442 otherwise. The handler runs on the UI thread, dismisses the progress dialog, and
 * then either builds the result rows or shows a failure toast.
 */
package com.fenvarel.activity.message;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.modules.message.MessageModule;
import com.fenvarel.util.util;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.CustomProgress;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 已投票的信息所有投了的结果
 * 
 */
public class ShowVoteActivity extends BaseActivity {
	private TextView tvtitle;
	private MessageModule messageModule;
	private LinearLayout showvote;
	private Context context;
	private String messageid;
	private ArrayList<HashMap<String, String>> voteitems;
	private TextView tvcheckvote;
	private final String[] allitems = new String[] { "A", "B", "C", "D", "E",
			"F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
			"S", "T", "U", "V", "W", "X", "Y", "Z" };
	private CustomProgress customProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showvote);
		// initvalus must run first because initviews may start getData, which reads messageModule
		// and messageid.
		initvalus();
		initviews();

	}

	private void initvalus() {
		context = this;
		messageModule = new MessageModule(context);
		voteitems = new ArrayList<HashMap<String, String>>();
		messageid = getIntent().getStringExtra("itemid");

	}

	private void initviews() {
		setTitle("投票结果");
		initBottom();
		tvback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvset.setVisibility(View.GONE);
		tvtitle = (TextView) findViewById(R.id.vote_title);
		showvote = (LinearLayout) findViewById(R.id.showvotedetail);
		tvcheckvote = (TextView) findViewById(R.id.checkvote);
		// The dialog is dismissed by handler once the fetch posts its result.
		customProgress = CustomProgress.show(this, "连接中...", true, null);
		if (!util.isNetworkAvailable(this))
			Toast.makeText(this, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
		else
			getData();

	}

	private void getData() {
		new Thread() {

			@Override
			public void run() {
				voteitems = messageModule.getVoteItems(messageid);
				Message msg = new Message();
				if (voteitems.size() > 0)
					msg.what = 433;
				else
					msg.what = 442;
				handler.sendMessage(msg);

			}
		}.start();

	}

	/**
	 * Created during activity construction on the UI thread, so messages sent from the worker
	 * thread are handled there and bindData can touch views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (customProgress != null && customProgress.isShowing())
				customProgress.dismiss();
			switch (msg.what) {
			case 433:
				bindData();
				break;
			case 442:
				Toast.makeText(context, "获取数据失败", Toast.LENGTH_SHORT).show();
				break;
			}

		}

	};

	private void bindData() {
		// Reached only through 433, so the list holds at least one item; the title is taken from
		// the first item's "VoteName".
		tvtitle.setText(voteitems.get(0).get("VoteName"));
		int joined = getIntent().getIntExtra("joined", -1);
		int allpeople = getIntent().getIntExtra("allpeople", -1);
		// A missing extra reads as -1, so the header is filled only when both counts were passed;
		// e.g. allpeople 30 and joined 12 give "应投： 30人  已投： 12人".
		if(joined!=-1&&allpeople!=-1)
			tvcheckvote.setText("应投： "+allpeople+"人"+"  已投： "+joined+"人");		
		for (int i = 0; i < voteitems.size(); i++) {

			View view = getLayoutInflater().inflate(R.layout.voteitem, null);
			TextView name = (TextView) view
					.findViewById(R.id.showvote_itemname);
			TextView count = (TextView) view
					.findViewById(R.id.showvote_itemcount);
			// The letter label follows list order: item 0 gets "A", item 2 gets "C"; the array
			// holds 26 letters.
			name.setText(allitems[i] + " " + voteitems.get(i).get("itemname"));
			String getcount = voteitems.get(i).get("Icount");
			String pre = voteitems.get(i).get("pre");
			// With Icount "3" and pre "50%" the row reads "3票 （50%)".
			count.setText(getcount + "票 （" + pre + ")");
			// An empty ImageView spanning the width and one pixel high acts as a divider, added
			// after every row including the last.
			ImageView line = new ImageView(context);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 1);
			line.setLayoutParams(params);
			showvote.addView(view);
			showvote.addView(line);

		}

	}
}
