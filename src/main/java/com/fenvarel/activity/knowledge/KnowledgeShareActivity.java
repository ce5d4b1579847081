/*
 * Shares the item named by YJApplication.ShareId and ShareTitle with recipients chosen on
 * SelectSharersActivity. When started with action "select", the passed list of maps is joined into
 * a string of names (mreceivers) and a string of ids (mailto). Send checks that a recipient is
 * shown, then posts the share on a background thread. handlder then reports the result: a toast
 * with the server message on failure, or a confirmation dialog that returns to the main knowledge
 * screen.
 */
package com.fenvarel.activity.knowledge;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import com.fenvarel.module.knowledge.KnowledgeModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;

import hu.scythe.droidwriter.DroidWriterEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KnowledgeShareActivity extends BaseActivity {

	private String MYTAG = "email.SendEmailActivity.java";
	private TextView toname;
	private KnowledgeModule knowledgeModule;
	private EditText toid;
	private DroidWriterEditText content;
	private Button send;
	private int Userid;
	private UserModule userModule;
	private UserModel user;
	private StringBuffer mreceivers;
	private StringBuffer mailto;
	private ProgressDialog proDialog;
	private ReturnModel returnModel;
	public static ArrayList<HashMap<String, String>> checkmap = new ArrayList<HashMap<String, String>>();
	private int code, itemid;
	private String action, username;
	private View popwindow;
	private PopupWindow popup;
	private TextView title;// 标题
	int i = -1;

	/**
	 * Code 0 shows the server's failure message; code 1 shows the success dialog.
	 */
	private Handler handlder = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(KnowledgeShareActivity.this,
						returnModel.getMessage(), Toast.LENGTH_SHORT).show();
				break;
			case 1:
				// The dialog is skipped if the activity is already finishing, since it would have
				// no window to attach to.
				if (!KnowledgeShareActivity.this.isFinishing()) {
					setDialog();
				}
				break;

			default:
				break;
			}
		};
	};
	/**
	 * Confirming opens KnowledgeMainActivity and closes this screen.
	 */
	protected void setDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("分享提示");
		builder.setMessage("分享成功");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setClass(KnowledgeShareActivity.this,
						KnowledgeMainActivity.class);
				KnowledgeShareActivity.this.startActivity(intent);
				KnowledgeShareActivity.this.finish();

			}
		});
		Dialog dialog = builder.create();
		dialog.show();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_knowledge_share);
		setTitle("分享");
		initBottom();
		tvback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(KnowledgeShareActivity.this,KnowledgeMainActivity.class);
				KnowledgeShareActivity.this.startActivity(intent);
				KnowledgeShareActivity.this.finish();
			}
		});
		tvset.setVisibility(View.GONE);

		userModule = new UserModule(this);
		// This local user hides the field of the same name; only its ID and name are kept.
		UserModel user = userModule.getlocalUser();
		Userid = user.getUserID();
		username = user.getTureName();
		initView();
		mreceivers = new StringBuffer();
		mailto = new StringBuffer();

		Intent intent = getIntent();
		action = intent.getStringExtra("action");
		title.setText(YJApplication.ShareTitle);
		// Only the "select" action fills the recipient fields; other actions leave them empty.
		if (action.equals("select")) {
			@SuppressWarnings("unchecked")
			List<Map<String, String>> lists = (List<Map<String, String>>) intent.getExtras()
					.getParcelableArrayList("list").get(0);
			// Example: picks A (id 3) and B (id 7) give "A;B;" and "3,7,", each with a trailing
			// separator; the views are reset on every pass, so they end up showing the full
			// strings.
			for (int j = 0; j < lists.size(); j++) {
				mreceivers.append(lists.get(j).get("truename") + ";");
				mailto.append(lists.get(j).get("itemid") + ",");
				System.out.println(MYTAG + "send email activity mreceivers "
						+ mreceivers);

				toname.setText(mreceivers.toString());
				toid.setText(mailto.toString());
			}
		}

		toname.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the recipient names opens the selector and closes this screen.
				Intent intent = new Intent(KnowledgeShareActivity.this,
						SelectSharersActivity.class);
				KnowledgeShareActivity.this.startActivity(
				intent);
				KnowledgeShareActivity.this.finish();
			}
		});

		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				title.getText().toString();
				content.getHtmlString().toString();
				// Sending requires a non-blank recipient name field; the id field is not checked.
				if (toname.getText().toString().trim().length() == 0) {
					Toast.makeText(KnowledgeShareActivity.this, "请选择分享人",
							Toast.LENGTH_SHORT).show();
				} else {
					proDialog = ProgressDialog.show(
							KnowledgeShareActivity.this, "连接中..", "请稍后....",
							true, true);
					new Thread() {
						@Override
						public void run() {
							knowledgeModule = new KnowledgeModule(
									KnowledgeShareActivity.this);
							returnModel = new ReturnModel();
							// ShareId is parsed to an Integer; the joined ids and names go out as
							// one comma-separated and one semicolon-separated string.
							returnModel = knowledgeModule.addShare(Userid,
									Integer.valueOf(YJApplication.ShareId),
								    YJApplication.ShareTitle,mailto.toString(),mreceivers.toString());
							Message message = new Message();
							// Only a return code of 1 counts as success.
							if (returnModel.getCode() == 1) {
								message.what = 1;
							} else {
								message.what = 0;
							}
							proDialog.dismiss();
							handlder.sendMessage(message);
						}
					}.start();
				}
			}
		});
	}

	private void initView() {
		title = (TextView) findViewById(R.id.etemName);
		toname = (TextView) findViewById(R.id.etKtypename);
		content = (DroidWriterEditText) findViewById(R.id.etemContent);
		send = (Button) findViewById(R.id.addem_button1);// 发送
		toid = (EditText) findViewById(R.id.etKtype);
	}
}
