/*
 * Sends a work plan of three plan fields and a detail text to the server and reports the outcome.
 * clkSend reads the fields and builds a "journalAdd" request map with the local user's id and
 * name. It posts the map through WorkDetialsModule.setWork on a background thread. The reply's
 * message.code decides what handlder receives. handlder then either opens the success dialog,
 * which leads to PlanMainActivity, or shows a failure toast.
 */
package com.fenvarel.activity.works;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.MainActivity;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.module.works.WorkDetialsModule;
import com.fenvarel.views.UserBaseActivity;

import org.json.JSONObject;

import java.util.HashMap;

public class PlanAddActivity extends UserBaseActivity{
	Context context = null;
	WorkDetialsModule work = null;
	UserModel userModel = null;
	UserModule userModule = null;
	HashMap<String, String> hashmapKnow = null;
	EditText plan1,plan2,plan3, detail;
	/**
	 * clkSend replaces the values captured in onCreate before they are used.
	 */
	String StringPlan1, StringPlan2, StringPlan3, Stringdetail;
	private ProgressDialog proDialog;
	/**
	 * Only 291, sent when the server accepted the plan, opens the success dialog; any other code
	 * shows that the plan was not saved.
	 */
	Handler handlder = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 291) {
				// The screen may have been left while the plan was sent.
				if (!isFinishing()) {
					setDialog();
				}
			} else {
				Toast.makeText(PlanAddActivity.this, "提交失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this); 
		setContentView(R.layout.activity_work_plan_add);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		initBottom();
		// Back opens MainActivity without finishing this screen.
		tvback.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(PlanAddActivity.this, MainActivity.class);
				startActivity(intent);
			}});
		context = this;
		work = new WorkDetialsModule(context);
		userModel = new UserModel();
		userModule = new UserModule(context);
		plan1 = (EditText)findViewById(R.id.edtplan1);
		plan2 = (EditText)findViewById(R.id.edtplan2);
		plan3 = (EditText)findViewById(R.id.edtplan3);
		detail = (EditText)findViewById(R.id.edtdetail);
		StringPlan1 = plan1.getText().toString();
		StringPlan2 = plan2.getText().toString();
		StringPlan3 = plan3.getText().toString();
		Stringdetail = detail.getText().toString();
	}
	
	/**
	 * Runs on the UI thread because it reads the EditTexts and shows the progress dialog; only the
	 * thread it starts makes the network call.
	 */
	public void clkSend(View v) {
		userModel = userModule.getlocalUser();
		// read the current input at send time
		StringPlan1 = plan1.getText().toString();
		StringPlan2 = plan2.getText().toString();
		StringPlan3 = plan3.getText().toString();
		Stringdetail = detail.getText().toString();
		hashmapKnow = new HashMap<String, String>();
		hashmapKnow.put("i", "journalAdd");
		hashmapKnow.put("p1", StringPlan1);
		hashmapKnow.put("p2", StringPlan2);
		hashmapKnow.put("p3", StringPlan3);
		hashmapKnow.put("plantime", StringPlan1);
		hashmapKnow.put("content", Stringdetail);
		// Requires the local user to be available, because its id and name go into the request.
		hashmapKnow.put("userid", String.valueOf(userModel.getUserID()));
		hashmapKnow.put("username", userModel.getUserName());
		proDialog = ProgressDialog.show(PlanAddActivity.this, "连接中..",
				"提交更新....", true, true);
		new Thread() {
			public void run() {
				Message msg = new Message();
				// msg.what stays 0 when the reply is not code 1 or cannot be read, and the handler
				// shows the failure.
				try {
					// Success requires the reply to be a JSON object whose "message" object holds
					// a code of 1.
					if (new JSONObject(work.setWork(context, hashmapKnow)).getJSONObject("message").getInt("code") == 1) {
						msg.what = 291;
					}
				} catch (Exception e) {

				}
				// Dismissed on every outcome, before the result reaches handlder.
				proDialog.dismiss();
				handlder.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Confirming opens PlanMainActivity; this screen is not finished and stays on the back stack.
	 */
	void setDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("发布提示");
		builder.setMessage("添加公告成功");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setClass(PlanAddActivity.this, PlanMainActivity.class);
						startActivity(intent);

					}
				});
		Dialog dialog = builder.create();
		dialog.show();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.user_seting, menu);
		return true;
	}
}
