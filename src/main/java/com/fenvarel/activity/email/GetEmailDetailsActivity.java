/*
 * Loads one received mail on a worker thread and shows it. load() fetches it for the user and
 * itemid and, if its status is 未读, marks it read before returning it. The handler then gets 2 for
 * a missing mail, 3 for an itemid of 0, and otherwise 1, which runs bindData. bindData fills the
 * text fields, turns note3 into attachment rows and, if note5 is "-1", shows the receipt button,
 * whose send reports 4 or 5.
 */
package com.fenvarel.activity.email;

import android.annotation.SuppressLint;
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
import com.fenvarel.model.EmailMudel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.email.EmailModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 收件详情: one received mail (readGet), marked read (markReadEmail); a mail asking for a receipt
 * (note5 "-1") offers to send it (MailReceipt). Extras: itemid (int or text), issign.
 */
public class GetEmailDetailsActivity extends BaseActivity {
	protected EmailModule mModule;
	protected UserModel user;
	protected int itemid;
	protected EmailMudel email;
	private Button receipt;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				bindData();
				break;
			case 2:
				Toast.makeText(GetEmailDetailsActivity.this, "该邮件已被删除", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(GetEmailDetailsActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				// Hiding the button stops a second receipt being sent for this mail.
				receipt.setVisibility(View.GONE);
				Toast.makeText(GetEmailDetailsActivity.this, "回执已发送", Toast.LENGTH_SHORT).show();
				break;
			case 5:
				Toast.makeText(GetEmailDetailsActivity.this, "回执发送失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_email_details);
		initBottom();
		setTitle(getIntent().getBooleanExtra("issign", false) ? "签到详情" : "邮件详情");
		tvset.setVisibility(View.GONE);
		receipt = (Button) findViewById(R.id.email_receipt);
		mModule = new EmailModule(this);
		user = new UserModule(this).getlocalUser();
		// The extra may be an int or text, so it goes through String.valueOf and trim before
		// parsing; " 42" becomes 42.
		itemid = Integer.valueOf(String.valueOf(getIntent().getExtras().get("itemid")).trim());
		new Thread() {
			public void run() {
				email = load();
				// The null test comes first, so getItemid is never called on a missing mail.
				handler.sendEmptyMessage(email == null ? 2 : email.getItemid() == 0 ? 3 : 1);
			}
		}.start();
	}

	/** Runs on the worker thread: the mail, null when it is gone. */
	protected EmailMudel load() {
		EmailMudel m = mModule.getEmailGetDetailsByid(user.getUserID(), itemid);
		// Only an unread mail is marked, so opening a read one sends no update.
		if (m != null && "未读".equals(m.getMstatus())) {
			mModule.markEmailRead(itemid);
		}
		return m;
	}

	protected void bindData() {
		((TextView) findViewById(R.id.email_title)).setText(email.getMtitle());
		((TextView) findViewById(R.id.email_from)).setText("发件人：" + email.getRegusername());
		((TextView) findViewById(R.id.email_to)).setText("收件人：" + email.getMreceivers());
		((TextView) findViewById(R.id.email_time)).setText(email.getRegtime());
		((TextView) findViewById(R.id.email_content)).setText(Html.fromHtml(email.getMcontent()));
		// Attachments (note3) come as "size|name|path," pieces.
		List<HashMap<String, Object>> files = new ArrayList<HashMap<String, Object>>();
		// A piece with fewer than three parts is skipped; an empty note3 gives one empty piece and
		// so no rows.
		for (String piece : email.getNote3().split(",")) {
			String[] parts = piece.split("\\|");
			if (parts.length >= 3) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("size", parts[0]);
				map.put("filename", parts[1]);
				map.put("filepath", parts[2]);
				files.add(map);
			}
		}
		((ScrollviewListView) findViewById(R.id.email_files)).setAdapter(new DocumentAddFileAdapter(this, files));
		// The receipt button appears only for a mail whose sender asked for a receipt.
		if ("-1".equals(email.getNote5())) {
			receipt.setVisibility(View.VISIBLE);
			receipt.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					new Thread() {
						public void run() {
							// The receipt goes back to the original sender, its title prefixed
							// with 回执：.
							int code = mModule.rebackEmail(user.getUserID(), "回执：" + email.getMtitle(),
									user.getTureName() + " 已阅读您的邮件《" + email.getMtitle() + "》", email.getRegusername(),
									email.getReguserid(), user.getTureName(), itemid);
							if (code == 1) {
								// The local record changes only after the server has returned 1.
								mModule.updateHasbackDataBase(1, itemid);
							}
							handler.sendEmptyMessage(code == 1 ? 4 : 5);
						}
					}.start();
				}
			});
		}
	}
}
