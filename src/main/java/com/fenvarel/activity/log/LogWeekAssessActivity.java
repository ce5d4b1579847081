/*
 * Activity that shows a weekly work-assessment form for one user. onCreate picks the user from the
 * "selectedUserid" intent extra, or the local user's ID if that extra is absent. It looks up that
 * user's contact record and fills the department, role and name labels, and sets the sheet heading
 * from the "title" extra. Each of the four grade labels opens a dialog through showCommDialog, and
 * the chosen letter is written back into that label.
 */
package com.fenvarel.activity.log;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.model.ContactsModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;

public class LogWeekAssessActivity extends BaseActivity{

	private EditText selfCommentEt,SuperiorCommentEt,performanceIncommon,score_edit,noteEt;
	private TextView depart,position,username,logtitle,selfcomm,selfcomm2,departcomm,departcomm2;
	private String title="";
	private ContactsModel contactsModel;
	private int selectedUserid;
	private UserModule userModule;
	private UserModel userModel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_log_week_assess);
		
		setTitle("周工作考核");
		initBottom();
		tvback.setOnClickListener(new View.OnClickListener(){
			public void onClick(final View v) {
				Intent intent = new Intent();
				intent.putExtra("action", "action");
				intent.setClass(LogWeekAssessActivity.this, LogWeekPersonalMainActivity.class);
				startActivity(intent);
		}});
		tvset.setVisibility(View.GONE);
		
		userModule = new UserModule(this);
		userModel  = new UserModel();
		// The UserModel made on the line above is replaced at once by the locally stored user.
		userModel  = userModule.getlocalUser();
		
		
		Intent intent = getIntent();
		// The default argument is evaluated even when the extra is present, so the local user must
		// be non-null here.
		selectedUserid = intent.getIntExtra("selectedUserid", userModel.getUserID());
	    // If the extra is missing, title is null and the heading below begins with the text
	    // "null".
	    title          = intent.getStringExtra("title");
	    contactsModel  = userModule.getUserByItemid(String.valueOf(selectedUserid));
		// Must run before the setText calls below, because it binds the label fields they use.
		initView();
		depart.setText(contactsModel.departname);
		position.setText(contactsModel.rolename);
		username.setText(contactsModel.truename);
		logtitle.setText(title + "工作表");
		
		
		selfcomm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String title="完成情况自评分";
				showCommDialog(selfcomm,title);		
			}
		});
		selfcomm2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String title="综合表现自评分";
				showCommDialog(selfcomm2,title);		
			}
		});
		departcomm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String title="完成情况部门评分";
				showCommDialog(departcomm,title);		
			}
		});
		departcomm2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String title="综合表现部门评分";
				showCommDialog(departcomm2,title);		
			}
		});
	}
	
	private void initView() {
		selfcomm = (TextView)findViewById(R.id.selfcomm);
		selfcomm2 = (TextView)findViewById(R.id.selfcomm2);
		departcomm = (TextView)findViewById(R.id.departcomm);
		departcomm2 = (TextView)findViewById(R.id.departcomm2);
		depart = (TextView)findViewById(R.id.log_partment);
		position = (TextView)findViewById(R.id.depart);
		username = (TextView)findViewById(R.id.log_username);
		logtitle = (TextView)findViewById(R.id.week_summary);
		selfCommentEt = (EditText)findViewById(R.id.self_comm_edit);
		SuperiorCommentEt = (EditText)findViewById(R.id.superior_comm_edit);
		performanceIncommon = (EditText)findViewById(R.id.show_incommon);
		score_edit = (EditText)findViewById(R.id.score_edit);
		noteEt = (EditText)findViewById(R.id.note);
	}
	/**
	 * Shows the A–D choices as a list dialog. For example, tapping the third item gives which = 2,
	 * so "C" is written into the label that was tapped.
	 */
	private void showCommDialog(final TextView commview,String title) {
		// Declared final so the anonymous listener can index into it.
		final String[] comm={"A","B","C","D"};
		new AlertDialog.Builder(this)
		.setTitle(title)
		.setItems(comm, 
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					commview.setText(comm[which]);
				}
			}
		)
		.show();
	}

	// Reads the form fields; nothing is submitted yet
	public void conclusionClk(View v) {
		selfCommentEt.getText();
		SuperiorCommentEt.getText();
		performanceIncommon.getText();
		score_edit.getText();
		noteEt.getText();
	}
	
}
