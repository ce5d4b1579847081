/*
 * Lets the user edit one visit record, chosen by the "itemid" intent extra. On creation,
 * GetMsgData reads the record on a background thread and posts 289 to the handler, and bindData
 * then fills the date, note and customer-name fields on the UI thread. A failed load posts 0, and
 * the handler shows a toast. AddMsgClk checks that the date and note are filled in, then builds
 * visitModel and calls updateVisit on a worker thread. The handler shows the success dialog for
 * 291. The shared return_msg records the last save, so once a save has returned code 1, later taps
 * only show a toast.
 */
package com.fenvarel.activity.visit;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.amo.demo.wheelview.PowerHallStrArrayDialog;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.custom.CustomModel;
import com.fenvarel.module.custom.CustomModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.module.visit.VisitModel;
import com.fenvarel.module.visit.VisitModule;
import com.fenvarel.module.works.WorkDetialsModule;
import com.fenvarel.util.util;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.CustomProgress;

import java.util.ArrayList;

public class VisitEditActivity extends BaseActivity {

	private TextView dateEditText;
	private Button send;

	private VisitModule visitModule = null;
	private CustomModule customModule = null;
	private VisitModel visitModel = null;
	/**
	 * The record read by getVisit; it is written on the loading thread and read by bindData only
	 * after the 289 message arrives.
	 */
	private VisitModel visitModel2;
	UserModel userModel = null;
	UserModule userModule = null;
	private String itemid;
	private String cutomername;
	Context context;
	private ArrayAdapter arrayAdapter;
	private CustomProgress customProgress;
	private Spinner spinner;
	/**
	 * Holds the result of the last updateVisit. Its return_codeint decides whether AddMsgClk saves
	 * again, and its return_code is shown in the handler's failure toast.
	 */
	WorkDetialsModule.ReturnMsg return_msg = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_visit);
		setTitle("修改拜访记录");
		initBottom();
		tvset.setVisibility(View.GONE);
		// Back goes to VisitMainActivity by starting it and finishing this screen.
		tvback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(VisitEditActivity.this, VisitMainActivity.class);
				VisitEditActivity.this.startActivity(intent);
				VisitEditActivity.this.finish();
			}
		});

		context = this;
		Intent intParent = this.getIntent();
		itemid = intParent.getStringExtra("itemid");
		cutomername=intParent.getStringExtra("cutomername");
		userModel = new UserModel();
		userModule = new UserModule(context);
		userModel = userModule.getlocalUser();

		customModule = new CustomModule(context, userModel);
		visitModel = new VisitModel();
		visitModule = new VisitModule(context, userModel);
		return_msg = new WorkDetialsModule.ReturnMsg();

		dateEditText = (TextView) findViewById(R.id.tvEditDate);
		send = (Button) findViewById(R.id.button1);

		dateEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// fontSize is a static field, so this value stays set for later picker dialogs as
				// well.
				PowerHallStrArrayDialog.fontSize=26;
				PowerHallStrArrayDialog.getDateDialog(VisitEditActivity.this,
						dateEditText).show();

			}
		});
		// Called last, because its thread and bindData need userModule, visitModule and the views
		// set up above.
		GetMsgData();

	}

	public void AddMsgClk(View v) {
		// Code 1 means a save already succeeded on this screen, so no second update is sent.
		if (return_msg.return_codeint == 1) {
			Toast.makeText(VisitEditActivity.this, "记录已修改", Toast.LENGTH_SHORT)
					.show();
		} else {
			// The button is disabled before validation; every branch below re-enables it, either
			// directly or through the handler.
			send.setClickable(false);
			final String date = ((TextView) findViewById(R.id.tvEditDate))
					.getText().toString();
			final String note = ((EditText) findViewById(R.id.tvEditNote))
					.getText().toString();

			if (date.trim().length() == 0) {
				Toast.makeText(this, "请填写拜访日期", Toast.LENGTH_SHORT).show();
				send.setClickable(true);
			} else if (note.trim().length() == 0) {
				Toast.makeText(this, "请填写拜访事项", Toast.LENGTH_SHORT).show();
				send.setClickable(true);
			} else {
				userModel = userModule.getlocalUser();
				customProgress = CustomProgress.show(VisitEditActivity.this,
						"加载中...", true, null);
				new Thread() {
					@Override
					public void run() {
						Message msg = new Message();
						try {
							// Integer.valueOf throws on a null or non-numeric itemid or
							// Customerid. The catch then leaves msg.what at 0, and the handler's
							// default branch shows a toast and re-enables the button.
							visitModel.setItemid(Integer.valueOf(itemid));
							visitModel.setCustomerid(Integer
									.valueOf(YJApplication.Customerid));
							visitModel.setUserid(userModel.getUserID());
							visitModel.setVisitdate(date);
							visitModel.setVisitnote(note);
							visitModel.setCustomername(YJApplication.Customername);
							return_msg = visitModule.updateVisit(
									userModel.getUserID(), visitModel);
							if (return_msg.return_codeint == 1) {
								msg.what = 291;
							} else {
								msg.what = 292;
							}

						} catch (Exception e) {
							util.logD(MYTAG + "ere", "log==" + e);
						}
						// The progress dialog is dismissed and a message is sent on every path,
						// success or exception.
						customProgress.dismiss();
						handlder.sendMessage(msg);

					}
				}.start();
			}

		}
	}

	/**
	 * Created in a field initializer of the activity, so handleMessage runs on the UI thread. The
	 * codes are 289 for a loaded record, 291 for a saved update, 292 for a rejected update, and
	 * anything else for failure.
	 */
	Handler handlder = new Handler() {
		public void handleMessage(android.os.Message msg) {
			util.logE(MYTAG, String.valueOf(msg.what));
			switch (msg.what) {
			case 291:
				setDialog();
				send.setClickable(true);

				break;
			case 292:
				send.setClickable(true);
				break;
			case 289:
				bindData();
				break;
			// Reached with 0, either from a load that returned null or from an exception during a
			// save.
			default:
				send.setClickable(true);
				Toast.makeText(VisitEditActivity.this,
						return_msg.return_code + "获取数据失败", Toast.LENGTH_SHORT)
						.show();
			}

		}
	};
	private String[] types;
	private ArrayList<CustomModel> typeList;

	/**
	 * Confirming sets YJApplication.Updatenews to true and returns to VisitMainActivity, closing
	 * this screen.
	 */
	public void setDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("发布提示");
		builder.setMessage("修改拜访记录成功");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				YJApplication.Updatenews = true;
				Intent intent = new Intent();
				intent.setClass(VisitEditActivity.this, VisitMainActivity.class);
				VisitEditActivity.this.startActivity(intent);
				VisitEditActivity.this.finish();
			}
		});
		Dialog dialog = builder.create();
		dialog.show();
	}

	private String MYTAG = "visit.VisitEditActivity.java";

	void GetMsgData() {
		userModel = userModule.getlocalUser();
		customProgress = CustomProgress.show(VisitEditActivity.this, "加载中...",
				true, null);
		new Thread() {
			@Override
			public void run() {
				visitModel.setItemid(Integer.valueOf(itemid));
				visitModel2 = new VisitModel();
				// A null result is treated as a failed load and posts 0.
				visitModel2 = visitModule.getVisit(itemid);
				Message message = new Message();
				if (visitModel2 != null) {
					message.what = 289;
					util.logD(MYTAG + "message.what", " " + message.what);
				} else {
					message.what = 0;
				}

				customProgress.dismiss();
				handlder.sendMessage(message);
			}
		}.start();
	}

	/**
	 * Does nothing when no record was loaded. The customer name comes from the intent extra, not
	 * from the loaded record.
	 */
	void bindData() {
		if (visitModel2 != null) {
			TextView ETdate = (TextView) findViewById(R.id.tvEditDate);
			EditText ETnote = (EditText) findViewById(R.id.tvEditNote);
			TextView TVcustomName = (TextView) findViewById(R.id.tvEditname);
			ETdate.setText(visitModel2.getVisitdate());
			ETnote.setText(visitModel2.getVisitnote());
			TVcustomName.setText(cutomername);
		}

	}

}
