/*
 * Shows a detail screen with four fixed labels. onCreate shows a progress dialog and calls
 * initMessage. That method fills a five-entry map on a background thread, dismisses the dialog and
 * sends code 291 to handler, whose bindData sets the title, author, type and time TextViews on the
 * UI thread. A second handler, handelerListHandler, opens the dialog from onCreateDialog when it
 * receives 291. getUid reads the "itemid" value of an itemList entry by index.
 */
package com.fenvarel.activity.works;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.MainActivity;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.views.UserBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * tvback and initBottom are not declared here, so they come from UserBaseActivity.
 */
public class PlanDetailActivity extends UserBaseActivity {
	private EditText editText;
	private ProgressDialog proDialog;
	Context context;
	HashMap<String, Object> itemHashMap;
	/**
	 * Created empty in onCreate and never filled in this class, so getUid on it falls to the catch
	 * branch.
	 */
	public ArrayList<HashMap<String, Object>> itemList;
	private static final int DIALOG = 1;
	String itemid = "0";
	boolean[] flags = null;
	String[] items = null;
	private String userSelectIds = "";
	HashMap<String, String> hashmapcontacts = null;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 291:
				bindData();
				break;
			}
		}
	};
	
	/**
	 * Separate from handler: its code 291 opens the dialog instead of binding views.
	 */
	Handler handelerListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 291:
				setDialog();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 将当前页面添加到队列
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_work_plan_detail);		
		initBottom();
		tvback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PlanDetailActivity.this, MainActivity.class);
				startActivity(intent);
			}
		});		
		// initMessage runs right after this line and replaces context with the activity itself.
		context = getParent();
		itemList = new ArrayList<HashMap<String, Object>>();
		proDialog = ProgressDialog.show(this, "连接中..", "连接中..请稍后....", true,
				true);
		
		initMessage();
	}
	
	/**
	 * 打开Dialog提示框中的信息
	 */
	void setDialog() {

		Dialog dialog = onCreateDialog(DIALOG);
		dialog.show();
	}

	/**
	 * An index out of range, or an entry without "itemid", throws inside the try. The stack trace
	 * is printed and "" is returned. For example, getUid(0) on the empty itemList returns "".
	 */
	public String getUid(int index) {
		String user_itemidString = "";
		try {
			user_itemidString = itemList.get(index).get("itemid").toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return user_itemidString;
	}
	
	void initMessage(){
		context = this;		
		// 在线程中生成详情数据，完成后关闭进度条并通知界面
		new Thread() {
			public void run() {
				HashMap<String, Object> itemHashMap=new HashMap<String, Object>();
				itemHashMap.put("ItemTitle", String.valueOf(0));
				itemHashMap.put("tvauthor", "发布:" + String.valueOf(1));
				itemHashMap.put("tvpublictime", "时间:" + String.valueOf(2));
				itemHashMap.put("tvpublictype","类型:"+String.valueOf(3));
				itemHashMap.put("tvitemid", String.valueOf(4));
				
				Message message = new Message();
				// The map always holds five entries here, so the code sent is always 291.
				if (itemHashMap.size() > 0) {
					message.what = 291;
				} else {
					message.what = 0x00;
				}
				// Closed before notifying the handler, so the spinner goes away before the labels
				// are set.
				proDialog.dismiss();
				handler.sendMessage(message);
			}
		}.start();
	}
	public void bindData() {
	    // These four views must exist in activity_work_plan_detail, or setText below throws.
	    TextView ItemTitle = (TextView) findViewById(R.id.DetailTitle);
		TextView tvauthor = (TextView) findViewById(R.id.DetailAuthor);
		TextView tvpublictype = (TextView) findViewById(R.id.DetailPublictype);
		TextView tvpublictime = (TextView) findViewById(R.id.DetailPublictime);
		
		ItemTitle.setText("标题");
		tvauthor.setText("作者");
		tvpublictype.setText("类型");
		tvpublictime.setText("时间");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so the options menu has no items.
		return true;
	}

}
