package com.fenvarel.activity.email;

import android.os.Bundle;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.model.EmailMudel;

/**
 * 发件详情: one sent mail (readSend) and whether its receivers read it (note1, null until read).
 */
public class SendEmailDetailsActivity extends GetEmailDetailsActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set after super.onCreate, this replaces the title the parent picked from issign.
		setTitle("发件详情");
	}

	@Override
	protected EmailMudel load() {
		// Unlike a received mail, opening a sent one marks nothing read.
		return mModule.getEmailSendDetailsByid(user.getUserID(), itemid);
	}

	@Override
	protected void bindData() {
		// The shared fields bind first. note1 arrives as the text "null" until read; any other
		// value is shown after 已读.
		super.bindData();
		((TextView) findViewById(R.id.email_read)).setText("null".equals(email.getNote1()) ? "未读" : "已读 " + email.getNote1());
	}
}
