/*
 * Lets the user edit one communication record, identified by the "itemid" intent extra, and save
 * it through the network. onCreate first reads the record from the local database. If that returns
 * item id 0, it loads the record on a worker thread instead and posts message 0 or 1 to the
 * handler, which fills the views on the UI thread. The reserve toggle keeps isreserve as "1" or
 * "0" and shows or hides the time and note rows. Send runs the edit on a worker thread and posts
 * 11 or 10. On 11 the handler shows a dialog, sets the UpdateComm flag and writes the change to
 * the local database.
 */
package com.fenvarel.activity.communicationrecord;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.amo.demo.wheelview.PowerHallStrArrayDialog;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.model.CommunicationRecordModel;
import com.fenvarel.model.ReserveModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.model.communicationrecord.CommunicationRecordModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;

public class EditCommRecordActivity extends BaseActivity {
	private CommunicationRecordModel cRecordModel;
	private CommunicationRecordModule cRecordModule;
	private EditText contenttext,reservenote;
	private TextView custom,reserveTime;
	private Button send;
	/**
	 * Userid comes from the locally stored user. itemid comes from the intent and is 0 when the
	 * extra is absent.
	 */
	private int Userid, itemid;
	private ToggleButton reserve;
	private RelativeLayout time, notes;
	private ReserveModel rModel;
	private String MYTAG = "communicationrecord.EditCommRecordActivity.java";
	/**
	 * Holds the last result of EditCommRecordByNet. Once it is 1, further taps on send only show a
	 * toast and nothing is sent again.
	 */
	private int code = 0;
	private UserModel user;
	private UserModule userModule;
	private String content,reservetime,note;
    /**
     * Holds "1" or "0" while editing and is sent to the server in that form. Case 11 rewrites it
     * to "true" or "false" before the local database update.
     */
    String isreserve;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_commrecord);
		setTitle("修改记录");
		initBottom();
		// Opens the record list with startActivity and does not call finish, so this screen stays
		// on the back stack.
		tvback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(EditCommRecordActivity.this, CommunicationRecordActivity.class);
				startActivity(intent);
			}
		});
		tvset.setVisibility(View.GONE);
		userModule = new UserModule(this);
		user = userModule.getlocalUser();
		Userid = user.getUserID();
		Intent intent = getIntent();
		itemid = intent.getIntExtra("itemid", 0);
		System.out.println(MYTAG+"editcomm======itemid  "+itemid);

		cRecordModule = new CommunicationRecordModule(this);
		cRecordModel = cRecordModule.getCommDetailsByDataBase(itemid);
		// An item id of 0 means the local lookup found nothing. The network call runs off the main
		// thread, and the result reaches the views only through the handler.
		if (cRecordModel.getItemid() == 0) {
			new Thread() {
				@Override
				public void run() {
					cRecordModule = new CommunicationRecordModule(
							EditCommRecordActivity.this);
					cRecordModel = cRecordModule.getCommDetailsByNet(Userid,
							itemid);
					Message message = new Message();
					if (cRecordModel.getItemid() == 0) {
						message.what = 0;
					} else {
						message.what = 1;
					}
					handler.sendMessage(message);
				}
			}.start();
		}
		// Must run before the listener and setter calls below, because they use the view fields it
		// assigns.
		initView();

		reserveTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 吊起日历对话框
				PowerHallStrArrayDialog.fontSize = 26;
				// The date dialog writes the chosen date straight into reserveTime, and send later
				// reads it from there.
				PowerHallStrArrayDialog.getDateDialog(EditCommRecordActivity.this, reserveTime).show();
			}
		});

		// Boolean.valueOf accepts "true" in any letter case, but the checks below compare
		// case-sensitively. This call comes before the listener is attached, so it does not
		// trigger onCheckedChanged.
		reserve.setChecked(Boolean.valueOf(cRecordModel.getIsreserve()));
		if ("true".equals(cRecordModel.getIsreserve())) {
			isreserve = String.valueOf(1);
		} else {
			isreserve = String.valueOf(0);
		}
		// A blank or null customer name falls back to the application-wide
		// YJApplication.Customername.
		if (cRecordModel.getCustomername() == null || cRecordModel.getCustomername().trim().length() == 0) {
			custom.setText(YJApplication.Customername);
		} else {
			custom.setText(cRecordModel.getCustomername());}
			contenttext.setText(cRecordModel.getContent());
		if ("true".equals(cRecordModel.getIsreserve())) {
			time.setVisibility(View.VISIBLE);
			notes.setVisibility(View.VISIBLE);
			// Reservation time and note are loaded only when the record is marked as reserved.
			initRDate();
		} else {
			time.setVisibility(View.GONE);
			notes.setVisibility(View.GONE);
		}

		reserve.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					isreserve = String.valueOf(1);
					time.setVisibility(View.VISIBLE);
					notes.setVisibility(View.VISIBLE);
				} else {
					isreserve = String.valueOf(0);
					time.setVisibility(View.GONE);
					notes.setVisibility(View.GONE);
				}
				System.out.println(MYTAG + "edti comm---------isreserve "
						+ isreserve);
			}
		});

		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (code == 1) {
					Toast.makeText(EditCommRecordActivity.this, "已经修改成功", 0).show();
				} else {
					// Stops repeat submissions until message 10 or 11 arrives.
					send.setClickable(false);
				// The input is copied into fields on the UI thread before the worker starts, so
				// the worker and case 11 both see the same values.
				content = contenttext.getText().toString();
				reservetime = reserveTime.getText().toString();
				note = reservenote.getText().toString();
					new Thread() {
						@Override
						public void run() {
							cRecordModule = new CommunicationRecordModule(EditCommRecordActivity.this);
							code = cRecordModule.EditCommRecordByNet(Userid,
									itemid, content, isreserve, reservetime,note);
							Message message = new Message();
							// 11 means the server returned 1 (success), and any other code becomes
							// 10.
							if (code == 1) {
								message.what = 11;
							} else {
								message.what = 10;
							}
							handler.sendMessage(message);
						}
					}.start();
				}

			}
		});
	}

	private void initView() {
		custom = (TextView) findViewById(R.id.etKtypename);
		contenttext = (EditText) findViewById(R.id.commContent);
		reserve = (ToggleButton) findViewById(R.id.toggle);
		reserveTime = (TextView) findViewById(R.id.reservetime);
		reservenote = (EditText) findViewById(R.id.note);
		send = (Button) findViewById(R.id.addem_send);
		time = (RelativeLayout) findViewById(R.id.recln2);
		notes = (RelativeLayout) findViewById(R.id.recln3);
	}

	/**
	 * Fills the time and note fields from the locally stored reservation for itemid.
	 */
	private void initRDate() {
		cRecordModule = new CommunicationRecordModule(getApplicationContext());
		rModel = cRecordModule.getReserveDetailsByDataBase(itemid);
		reserveTime.setText(rModel.getReservationtime());
		reservenote.setText(rModel.getReservationnote());
	}

	/**
	 * Runs on the main thread. 0 and 1 are the results of the network load, and 10 and 11 are the
	 * results of the edit.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(EditCommRecordActivity.this, "请求失败", 0).show();
				break;
			case 1:

				// Repeats the onCreate setup with the record loaded from the network. The listener
				// is attached by now, so this setChecked can fire it.
				reserve.setChecked(Boolean.valueOf(cRecordModel.getIsreserve()));
				if (cRecordModel.getCustomername().trim().length() == 0) {
					custom.setText(YJApplication.Customername);
				} else {
					custom.setText(cRecordModel.getCustomername());}
					contenttext.setText(cRecordModel.getContent());
				if (cRecordModel.getIsreserve().equals("true")) {
					time.setVisibility(View.VISIBLE);
					notes.setVisibility(View.VISIBLE);
					isreserve = String.valueOf(1);
					initRDate();
				} else {
					time.setVisibility(View.GONE);
					notes.setVisibility(View.GONE);
					isreserve = String.valueOf(0);
				}
				break;
			case 10:
				send.setClickable(true);
				Toast.makeText(EditCommRecordActivity.this, "修改失败", 0).show();
				break;
			case 11:
                setDialog();
                YJApplication.UpdateComm = true;
                // Converts the server form "1"/"0" to the "true"/"false" form used by the local
                // record, for example "1" becomes "true".
                if (isreserve.equals("1")) {
                    isreserve = "true";
                } else {
                    isreserve = "false";
                }
                if (code == 1) {
                    send.setClickable(true);
                }
				// Uses the content captured at send time and the customer name of the loaded
				// record.
				cRecordModule.updateCommRecordByDateBase(itemid, cRecordModel.getCustomername(), isreserve, content);
				break;
			default:
				break;}
		}
	};
    /**
     * The OK button reopens the record list, finishes this activity and re-enables send.
     */
    protected void setDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("修改提示");
        builder.setMessage("修改记录成功");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setClass(EditCommRecordActivity.this, CommunicationRecordActivity.class);
                startActivity(intent);
                finish();
                send.setClickable(true);
            }
        });
        Dialog dialog = builder.create();
        dialog.show();
    }

}
