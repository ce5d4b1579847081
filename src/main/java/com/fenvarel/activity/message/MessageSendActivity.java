/*
 * Publishes an announcement. onCreate resets the shared recipient state and wires the expiry
 * picker, the recipient picker and the vote editor, whose results come back through
 * onActivityResult. sendMessage checks the form and then, on a worker thread, sends the
 * announcement and adds the vote if one was set. It reports 1 for full success, 2 when only the
 * vote failed and 0 when sending failed. The handler returns to the list for 1 and 2 and stays on
 * the form for 0.
 */
package com.fenvarel.activity.message;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.sysconfig.ChooseSysUserActivity;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.model.MessageModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.model.VoteModel;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.module.works.WorkDetialsModule;
import com.fenvarel.modules.message.MessageModule;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.CustomProgress;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 发布公告 to chosen people (ChooseSysUserActivity), with an optional vote (AddVoteActivity).
 */
public class MessageSendActivity extends BaseActivity {
	/** 0 when everyone is chosen (the picker's select-all), -1 otherwise. */
	public static int ispublic = -1;
	private static final int REQUEST_PERSON = 1, REQUEST_VOTE = 2;
	private EditText title, content;
	private RadioButton type_jj, havetime;
	private TextView notime, persons, vote;
	private VoteModel voteModel;
	private UserModel userModel;
	private MessageModule msgModule;
	private WorkDetialsModule.ReturnMsg return_msg;
	private CustomProgress customProgress;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			customProgress.dismiss();
			if (msg.what > 0) {
				Toast.makeText(getApplicationContext(), msg.what == 1 ? "发布成功" : "公告已发布，投票添加失败", Toast.LENGTH_SHORT).show();
				startActivity(new Intent(MessageSendActivity.this, MessageListActivity.class));
				finish();
			} else {
				// Shows the send call's return_code text when it has one.
				Toast.makeText(MessageSendActivity.this, return_msg.return_code != null ? return_msg.return_code : "发布失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_send);
		setTitle("发布公告");
		initBottom();
		setButtonSelected(R.id.btu2);
		tvset.setVisibility(View.GONE);
		tvback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MessageSendActivity.this, MessageListActivity.class));
				finish();
			}
		});
		// ispublic and YJApplication.choosedPerson are static and shared with the picker, so they
		// are reset here to keep picks from an earlier visit out of this announcement.
		ispublic = -1;
		YJApplication.choosedPerson.clear();
		userModel = new UserModule(this).getlocalUser();
		msgModule = new MessageModule(this);
		title = (EditText) findViewById(R.id.send_title);
		content = (EditText) findViewById(R.id.send_content);
		type_jj = (RadioButton) findViewById(R.id.rb_jj);
		havetime = (RadioButton) findViewById(R.id.havetime);
		notime = (TextView) findViewById(R.id.choosetime);
		persons = (TextView) findViewById(R.id.send_persons);
		vote = (TextView) findViewById(R.id.send_vote);
		notime.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final Calendar c = Calendar.getInstance();
				new DatePickerDialog(MessageSendActivity.this, new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, final int year, final int month, final int day) {
						new TimePickerDialog(MessageSendActivity.this, new TimePickerDialog.OnTimeSetListener() {
							public void onTimeSet(TimePicker view, int hour, int minute) {
								// The date picker opens the time picker, and the text is built
								// without padding, with the 0-based month shifted by one: month
								// index 2, day 5 at 9:07 gives year-3-5 9:7.
								notime.setText(year + "-" + (month + 1) + "-" + day + " " + hour + ":" + minute);
							}
						}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		persons.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivityForResult(new Intent(MessageSendActivity.this, ChooseSysUserActivity.class), REQUEST_PERSON);
			}
		});
		vote.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The current vote, if any, is passed along so it can be edited rather than
				// started over.
				startActivityForResult(new Intent(MessageSendActivity.this, AddVoteActivity.class).putExtra("vote", voteModel), REQUEST_VOTE);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for any result code and rebuilds the label from the shared list, ending each name
		// with ';' as in "A;B;"; select-all shows 全部人员 instead.
		if (requestCode == REQUEST_PERSON) {
			StringBuffer names = new StringBuffer();
			for (int i = 0; i < YJApplication.choosedPerson.size(); i++) {
				names.append(YJApplication.choosedPerson.get(i).get("name") + ";");
			}
			persons.setText(ispublic == 0 ? "全部人员" : names.toString());
		} else if (requestCode == REQUEST_VOTE && resultCode == 5) {
			voteModel = (VoteModel) data.getSerializableExtra("vote");
			vote.setText(voteModel.getTitle());
		}
	}

	public void sendMessage(View v) {
		final String etTitle = title.getText().toString();
		final String etContent = content.getText().toString();
		if (etTitle.trim().length() == 0) {
			Toast.makeText(this, "标题不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (etContent.trim().length() == 0) {
			Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		// With an expiry chosen, the label must parse as yyyy-MM-dd HH:mm and lie in the future;
		// the parser also accepts the unpadded numbers the picker writes, and an unparsable label
		// means no time was picked.
		if (havetime.isChecked()) {
			long entime = 0;
			try {
				entime = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(notime.getText().toString()).getTime();
			} catch (ParseException e) {
				Toast.makeText(this, "请选择到期时间", Toast.LENGTH_SHORT).show();
				return;
			}
			if (entime < new Date().getTime()) {
				Toast.makeText(this, "到期时间必须大于当前时间", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// Select-all needs no list; otherwise at least one person must be chosen.
		if (ispublic != 0 && YJApplication.choosedPerson.size() == 0) {
			Toast.makeText(this, "请选择发送对象", Toast.LENGTH_SHORT).show();
			return;
		}
		customProgress = CustomProgress.show(this, "提交中...", true, null);
		new Thread() {
			public void run() {
				MessageModel msgModel = new MessageModel();
				msgModel.title = etTitle;
				msgModel.content = etContent;
				msgModel.userid = userModel.getUserID();
				msgModel.truename = userModel.getTureName();
				msgModel.depart = String.valueOf(userModel.getDepartID());
				// The type_jj button picks type 39; otherwise the type is 38.
				msgModel.ptype = type_jj.isChecked() ? 39 : 38;
				msgModel.issend = havetime.isChecked() ? 1 : 0;
				msgModel.enddate = havetime.isChecked() ? notime.getText().toString() : "";
				StringBuffer ids = new StringBuffer();
				// Each id is followed by ',', as in "3,7,"; with select-all the list stays empty.
				if (ispublic != 0) {
					for (int i = 0; i < YJApplication.choosedPerson.size(); i++) {
						ids.append(YJApplication.choosedPerson.get(i).get("id") + ",");
					}
				}
				// The fourth argument tells the send call whether a vote follows.
				return_msg = msgModule.addMessageNew(MessageSendActivity.this, msgModel, "", voteModel == null ? 0 : 1, ids.toString());
				int what = return_msg.return_codeint == 1 ? 1 : 0;
				// The vote is added only after the announcement succeeded, using that call's
				// return_content. A failed vote does not undo the announcement; it only turns the
				// code into 2.
				if (what == 1 && voteModel != null && msgModule.addVote(return_msg.return_content, voteModel) != 1) {
					what = 2;
				}
				handler.sendEmptyMessage(what);
			}
		}.start();
	}
}
