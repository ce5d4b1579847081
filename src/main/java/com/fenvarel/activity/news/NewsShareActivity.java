/*
 * Shares the item named by YJApplication.ShareId and ShareTitle with recipients chosen in
 * SelectSharersActivity. When started with action "select", the intent carries the chosen
 * recipients as maps whose truename values are joined with ";" for display and whose itemid values
 * are joined with "," for sending. Send posts the share on a background thread, and the handler
 * either shows the server message or opens a success dialog that returns to the news main screen.
 */
package com.fenvarel.activity.news;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.model.ReturnModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.news.NewsModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.CustomProgress;

import hu.scythe.droidwriter.DroidWriterEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsShareActivity extends BaseActivity {

	private UserModule userModule;
	private UserModel user;
	private NewsModule newsModule;
	private String MYTAG = "NewsShareActivity.java";
	/**
	 * Recipient display names, each followed by ";", shown in toname and sent as the receivers
	 * string.
	 */
	private StringBuffer mreceivers;
	// 通讯录返回选中的具体信息string
	private StringBuffer mailto;
	/**
	 * 界面控件声明*
	 */
	private TextView toname;
	private TextView title;
	private DroidWriterEditText content;
	// 收件人ID
	private EditText toid;
	private Button send;
	private ReturnModel returnModel;
	private int Userid;
	private int code;
	private PopupWindow popup;
	private View popwindow;
	private CustomProgress customProgress;
	private String action;
	public static ArrayList<HashMap<String, String>> checkmap = new ArrayList<HashMap<String, String>>();

	/**
	 * 定义传值value
	 */
	private int itemid;

	private String username;

	int i = -1;

	private Handler handlder = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// 0 shows the server message for a failed share; 1 opens the success dialog only when
			// the activity is not finishing, so no dialog is attached to a closing window.
			switch (msg.what) {
			case 0:
				Toast.makeText(NewsShareActivity.this,
						returnModel.getMessage(), Toast.LENGTH_SHORT).show();
				break;
			case 1:
				if (!NewsShareActivity.this.isFinishing()) {
					setDialog();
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
		setContentView(R.layout.activity_knowledge_share);
		setTitle("分享");
		initBottom();
		// 重写返回
		tvback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(NewsShareActivity.this, NewsMainActivity.class);
				startActivity(intent);
				finish();

			}
		});
		tvset.setVisibility(View.GONE);
		userModule = new UserModule(this);
		user = userModule.getlocalUser();
		Userid = user.getUserID();
		username = user.getTureName();
		initView();
		mreceivers = new StringBuffer();
		mailto = new StringBuffer();
		Intent intent = getIntent();
		action = intent.getStringExtra("action");
		title.setText(YJApplication.ShareTitle);
		// The starting intent must carry action, since equals is called on it directly. For
		// "select", element 0 of the parcelable list "list" is itself the list of recipient maps.
		if (action.equals("select")) {
			List<Map<String, String>> lists = null;

			lists = (List<Map<String, String>>) intent.getExtras()
					.getParcelableArrayList("list").get(0);

			// Each recipient adds its truename plus ";" and its itemid plus ",", so picking ids 3
			// and 8 gives "3,8,"; both fields are rewritten on each pass and end up holding the
			// full strings.
			for (int j = 0; j < lists.size(); j++) {
				mreceivers.append(lists.get(j).get("truename") + ";");
				mailto.append(lists.get(j).get("itemid") + ",");
				System.out.println(MYTAG + "send email activity mreceivers "
						+ mreceivers);
				toname.setText(mreceivers.toString());
				toid.setText(mailto.toString());
			}
		}
		/** 收件人 **/
		toname.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Choosing recipients opens the picker and finishes this screen, so any text typed
				// so far is discarded.
				Intent intent = new Intent(NewsShareActivity.this,
						SelectSharersActivity.class);
				startActivity(intent);
				finish();
			}
		});

		send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String name = title.getText().toString();
				String mess = content.getHtmlString().toString();
				// Only the recipient names are checked; the shared id and title come from
				// YJApplication, not from the text fields.
				if (toname.getText().toString().trim().length() == 0) {
					Toast.makeText(NewsShareActivity.this, "请选择分享人",
							Toast.LENGTH_SHORT).show();
				} else {

					customProgress = CustomProgress.show(NewsShareActivity.this,
							"连接中...", true, null);
					new Thread() {
						public void run() {
							newsModule = new NewsModule(NewsShareActivity.this,
									user);
							returnModel = new ReturnModel();

							// ShareId must be a numeric string for Integer.valueOf; both buffers
							// are sent with their trailing separators.
							returnModel = newsModule.addShare(Userid,
									Integer.valueOf(YJApplication.ShareId),
									YJApplication.ShareTitle, mailto.toString(),
									mreceivers.toString());
							Message message = new Message();
							if (returnModel.getCode() == 1) {

								message.what = 1;
							} else {
								message.what = 0;
							}
							customProgress.dismiss();
							handlder.sendMessage(message);
						};
					}.start();
				}
			}
		});

	}

	private void initView() {
		title = (TextView) findViewById(R.id.etemName);
		toname = (TextView) findViewById(R.id.etKtypename);
		content = (DroidWriterEditText) findViewById(R.id.etemContent);
		send = (Button) findViewById(R.id.addem_button1);
		toid = (EditText)findViewById(R.id.etKtype);
	}

	protected void setDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("分享提示");
		builder.setMessage("分享成功");

		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirming returns to the news main screen and closes this one.
						Intent intent = new Intent();
						intent.setClass(NewsShareActivity.this,NewsMainActivity.class);
						startActivity(intent);
						finish();
					}
				});
		Dialog dialog = builder.create();
		dialog.show();
	}

}
