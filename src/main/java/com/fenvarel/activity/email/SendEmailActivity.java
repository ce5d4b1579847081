/*
 * Composes a mail and sends it. onCreate clears the shared static checkmap and
 * YJApplication.choosedPerson and prefills the title and content from extras. The receivers line
 * opens ChooseSysUserActivity, and when it returns, onActivityResult rebuilds checkmap from
 * choosedPerson and shows the names. sendEmail checks receivers, then the title, builds the name
 * and id strings and calls addEmailNew on a worker thread. A result of 1 opens the sent box;
 * anything else shows failure.
 */
package com.fenvarel.activity.email;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.sysconfig.ChooseSysUserActivity;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.email.EmailModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.CustomProgress;

import hu.scythe.droidwriter.DroidWriterEditText;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 写邮件: receivers from the people picker, title, rich text, receipt wanted or not (emaidAdd).
 * Extras: action ("send"), or title and content shared in (fromwx 1).
 */
public class SendEmailActivity extends BaseActivity {
	/** The chosen receivers (itemid, truename); the pickers' CheckboxAdapter shows them checked. */
	public static ArrayList<HashMap<String, String>> checkmap = new ArrayList<HashMap<String, String>>();
	private EditText title;
	private DroidWriterEditText content;
	private TextView receivers;
	private CheckBox needreceipt;
	private UserModel user;
	private CustomProgress customProgress;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Safe to dismiss here because sendEmail always shows the dialog before it starts the
			// thread.
			customProgress.dismiss();
			if (msg.what == 1) {
				Toast.makeText(getApplicationContext(), "发送成功", Toast.LENGTH_SHORT).show();
				startActivity(new Intent(SendEmailActivity.this, EmailSendBoxActivity.class));
				finish();
			} else {
				Toast.makeText(SendEmailActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_email);
		setTitle("写邮件");
		initBottom();
		tvset.setVisibility(View.GONE);
		user = new UserModule(this).getlocalUser();
		title = (EditText) findViewById(R.id.email_title);
		content = (DroidWriterEditText) findViewById(R.id.email_content);
		receivers = (TextView) findViewById(R.id.email_receivers);
		needreceipt = (CheckBox) findViewById(R.id.email_needreceipt);
		// Both lists are static and shared, so a new mail would otherwise start with the last
		// one's receivers.
		checkmap.clear();
		YJApplication.choosedPerson.clear();
		if (getIntent().getStringExtra("title") != null) {
			title.setText(getIntent().getStringExtra("title"));
		}
		if (getIntent().getStringExtra("content") != null) {
			content.setTextHTML(getIntent().getStringExtra("content"));
		}
		receivers.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivityForResult(new Intent(SendEmailActivity.this, ChooseSysUserActivity.class), 1);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs on any result, a cancel included, and copies whatever choosedPerson holds, mapping
		// its id and name to itemid and truename.
		checkmap.clear();
		StringBuffer names = new StringBuffer();
		for (HashMap<String, String> person : YJApplication.choosedPerson) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("itemid", person.get("id"));
			map.put("truename", person.get("name"));
			checkmap.add(map);
			names.append(person.get("name") + ";");
		}
		receivers.setText(names.toString());
	}

	public void sendEmail(View v) {
		final String etTitle = title.getText().toString();
		// The rich text is sent as HTML.
		final String etContent = content.getHtmlString();
		// Receivers are checked before the title, so a mail missing both reports the receivers
		// first.
		if (checkmap.size() == 0) {
			Toast.makeText(this, "请选择收件人", Toast.LENGTH_SHORT).show();
			return;
		}
		if (etTitle.trim().length() == 0) {
			Toast.makeText(this, "邮件标题不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		// Names and ids each end with their separator: "A;B;" and "3,7,".
		final StringBuffer mreceivers = new StringBuffer();
		final StringBuffer mailto = new StringBuffer();
		for (HashMap<String, String> map : checkmap) {
			mreceivers.append(map.get("truename") + ";");
			mailto.append(map.get("itemid") + ",");
		}
		customProgress = CustomProgress.show(this, "发送中...", true, null);
		new Thread() {
			public void run() {
				int code = new EmailModule(SendEmailActivity.this).addEmailNew(user.getUserID(), etTitle, etContent,
						mreceivers.toString(), mailto.toString(), "", needreceipt.isChecked() ? "-1" : "0", "");
				// Any code other than 1 is passed on as 0.
				handler.sendEmptyMessage(code == 1 ? 1 : 0);
			}
		}.start();
	}
}
