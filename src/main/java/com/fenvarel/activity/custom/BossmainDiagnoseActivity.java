/*
 * Shows the company name from the extras and fetches the last diagnosis score on a worker thread
 * through CustomModule. The score is displayed from the main-thread handler. The begin button
 * opens a new BossMainStartDiagnoseDialog each time it is tapped.
 */
package com.fenvarel.activity.custom;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.fenvarel.activity.BossMainStartDiagnoseDialog;
import com.fenvarel.activity.etn.R;
import com.fenvarel.module.custom.CustomModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;

/**
 * 企业诊断: the company (extra "companyname") with the score of its last diagnosis; 开始诊断 opens the
 * start dialog.
 */
public class BossmainDiagnoseActivity extends BaseActivity {
	private TextView score;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The score travels as an int in arg1, so no object is attached to the message.
			score.setText(String.valueOf(msg.arg1));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bossmain_diagnose);
		initBottom();
		setTitle("企业诊断");
		tvset.setVisibility(View.GONE);
		((TextView) findViewById(R.id.tv_diagnose_company)).setText(getIntent().getStringExtra("companyname"));
		score = (TextView) findViewById(R.id.tv_diagnose_score);
		findViewById(R.id.tv_diagnose_begin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new BossMainStartDiagnoseDialog(BossmainDiagnoseActivity.this).showDialog();
			}
		});
		// The module is built on the main thread with the locally stored user and is only used by
		// the worker.
		final CustomModule customModule = new CustomModule(this, new UserModule(this).getlocalUser());
		new Thread() {
			public void run() {
				// obtainMessage takes a pooled Message already targeted at this handler.
				Message msg = handler.obtainMessage();
				msg.arg1 = customModule.getLastScore();
				handler.sendMessage(msg);
			}
		}.start();
	}
}
