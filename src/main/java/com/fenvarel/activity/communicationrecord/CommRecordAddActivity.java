/*
 * Screen for adding a communication record for the customer held in YJApplication: the user types
 * content and can switch on a reservation (date and time pickers plus a note) and a reminder whose
 * lead time comes from a spinner. The send button checks the input, then a worker thread calls
 * CommunicationRecordModule.addCommRecord2 and, on code "1", may store the reminder with
 * insertReserNoticeTime. The server reply is kept in the map field and its outcome is sent as a
 * Message to the handler. The handler re-enables the send button and shows a toast or the success
 * dialog, which goes back to CommunicationRecordActivity.
 */
package com.fenvarel.activity.communicationrecord;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.model.UserModel;
import com.fenvarel.model.communicationrecord.CommunicationRecordModule;
import com.fenvarel.module.custom.CustomModel;
import com.fenvarel.module.custom.CustomModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.util.util;
import com.fenvarel.views.BaseActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CommRecordAddActivity extends BaseActivity {
	private CommunicationRecordModule cRecordModule;
	private String MYTAG = "communicationrecord.CommRecordAddActivity.java";
	private UserModule userModule;
	private UserModel user;
	private EditText contenttext,reservenote;
	private int Userid,customerid, code;
	private TextView custom, reserveTime;
	private ToggleButton reserve,isNotice;
	private RelativeLayout time,note,resertime,isresertime;
	private Button send;
	/**
	 * Reservation flag sent to the server as "0" or "1"; the reserve toggle sets it.
	 */
	private String isreserve = "0";
	/**
	 * longtime holds the reminder lead in milliseconds as text, copied from the spinner row the
	 * user selects.
	 */
	private String customername, longtime;
	/**
	 * Reminder flag, 0 or 1, set by the isNotice toggle and passed on when the reminder is stored.
	 */
	private int isnotice=0;
	/**
	 * Last server reply. It stays empty until a submission returns, and the send listener uses a
	 * non-empty map to stop a second submission.
	 */
	HashMap<String, String> map = new HashMap<String, String>();
	List<HashMap<String, String>> timeList;
	private Spinner spinner, reservetimenoti;
	private ArrayAdapter arrayAdapter;
	private String[] types;
	private ProgressDialog proDialog;
	private CustomModule customModule;
	private ArrayList<CustomModel> typeList;
	/**
	 * Taken when the activity is created, so the time picker opens at the hour and minute the
	 * screen was opened, not when it is shown.
	 */
	final Calendar calendar = Calendar.getInstance();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_commrecord);
		setTitle("沟通记录添加");
		initBottom();
		tvback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(CommRecordAddActivity.this,CommunicationRecordActivity.class);
				startActivity(intent);

			}
		});
		tvset.setVisibility(View.GONE);
		userModule = new UserModule(this);
		user = userModule.getlocalUser();
		Userid = user.getUserID();
		// initView must run before setSpinner and before the listeners below, because they use the
		// view fields it assigns.
		initView();
		setSpinner();
		custom.setText(YJApplication.Customername);
		final TimePickerDialog startminute=new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				// The date text is 8 to 10 characters (yyyy-M-d to yyyy-MM-dd) and the appended
				// time is at least 4 (" H:m"), so a length under 12 means no time has been added
				// yet; this stops a second onTimeSet from appending twice.
				if(reserveTime.length()<12){
				reserveTime.setText(reserveTime.getText().toString()+" " + hourOfDay + ":"+ minute);}
			}
			}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
		reserveTime.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Calendar calendar = Calendar.getInstance();
				new DatePickerDialog(CommRecordAddActivity.this, new DatePickerDialog.OnDateSetListener(){
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						// monthOfYear is zero-based, hence the +1. Setting the text discards any
						// earlier time, so the time picker that opens next appends a fresh one.
						reserveTime.setText(year + "-"+ ( monthOfYear + 1 )+ "-" + dayOfMonth);
						startminute.show();
					}
					}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
			}
			
		});
		reserve.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				// The time and note rows are shown only while a reservation is on; isresertime
				// stays hidden in both branches.
				if(isChecked) {
					isreserve=String.valueOf(1);
					time.setVisibility(View.VISIBLE);
					note.setVisibility(View.VISIBLE);
					isresertime.setVisibility(View.GONE);
				}else {
					isreserve=String.valueOf(0);
					time.setVisibility(View.GONE);
					note.setVisibility(View.GONE);
					isresertime.setVisibility(View.GONE);
				}
				
			}
			});
		isNotice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					isnotice=1;
					resertime.setVisibility(View.VISIBLE);
				} else {
					isnotice=0;
					resertime.setVisibility(View.GONE);
				}
				System.out.println(MYTAG+"addcommm=======isreserve" + isreserve);
			}
		});
		send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Once a submission has returned a non-empty map, later taps never submit again;
				// they only show the already-added toast when code is "1".
				if (map.size() > 0) {
						if (map.get("code").equals("1")) {
							Toast.makeText(CommRecordAddActivity.this,"沟通记录已添加成功",Toast.LENGTH_SHORT).show();
						}
					
				} else {
					// The button is disabled before validation, and each rejecting branch
					// re-enables it so the user can retry.
					send.setClickable(false);
					final String content = contenttext.getText().toString();
					final String reservetime=reserveTime.getText().toString();
					final String note=reservenote.getText().toString();
					// Checks run in order: a reservation with no time, then a non-empty time
					// earlier than now, then empty content.
					if(Integer.valueOf(isreserve)==1&&reservetime.trim().length()==0){
						Toast.makeText(getApplicationContext(),"请选择预约时间",Toast.LENGTH_SHORT).show();
						send.setClickable(true);
					}else if(reservetime.trim().length()!=0&&getTimeLong(reservetime)<getCurrentTimeLong()){
						Toast.makeText(getApplicationContext(),"预约时间不能小于当前时间",Toast.LENGTH_SHORT).show();
						send.setClickable(true);
					}else if (content.trim().length() != 0) {		
					// The progress dialog is cancelable and stays up until the worker thread
					// dismisses it.
					proDialog = ProgressDialog.show(CommRecordAddActivity.this, "连接中..", "提交更新....", true,	true);
					new Thread() {
						public void run() {
							cRecordModule = new CommunicationRecordModule(CommRecordAddActivity.this);
							map = cRecordModule.addCommRecord2(Userid, Integer.valueOf(YJApplication.Customerid), content,isreserve,reservetime,note);
							Message message = new Message();
							// An empty reply maps to 100 (no-permission toast), code "1" maps to 1
							// (success dialog), and any other code maps to 0 (the server's message
							// is shown).
							if (map.size() <= 0) {
								message.what = 100;
							}else if ("1".equals(map.get("code"))){
								message.what = 1;
								cRecordModule = new CommunicationRecordModule(CommRecordAddActivity.this);
								String resetitemid=map.get("reseritemid");
								String note1=map.get("note1");
								// store the reminder for the reservation that the server created
								if(!resetitemid.equals("0")){
								// longtime is the reminder lead in milliseconds from the spinner;
								// the reservation time is wrapped as "/Date(<millis>+0800)/".
								cRecordModule.insertReserNoticeTime(Integer.valueOf(resetitemid),String.valueOf(isnotice), longtime, "/Date("+getTimeLong(reservetime)+"+0800)/", note,note1 , Userid, Integer.valueOf(YJApplication.Customerid));}
							} else {
								message.what = 0;
							}
							// The views are touched only from the handler, so the result goes back
							// through handler.sendMessage instead of being applied on this worker
							// thread.
							proDialog.dismiss();
							handler.sendMessage(message);
						}
					}.start();
					}else{
						send.setClickable(true);
						Toast.makeText(CommRecordAddActivity.this,"内容不能为空",Toast.LENGTH_SHORT).show();
					}
				}
			}

		});

	}
	/**
	 * Parses "yyyy-MM-dd HH:mm" in the default time zone into epoch milliseconds; unparseable text
	 * returns 0 after the stack trace is printed.
	 */
	private long getTimeLong(String time){
		long newtime = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			newtime = sdf.parse(time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return newtime;
	}
	/**
	 * Current wall-clock time in epoch milliseconds, compared against getTimeLong's result.
	 */
	private long getCurrentTimeLong(){
		Date date=new Date();
		return date.getTime();
	}
	/**
	 * Builds six reminder choices, each pairing a label with its lead in milliseconds; for example
	 * 2 hours is 2 × 3600 × 1000 = 7200000.
	 */
	private void setSpinner(){
		timeList= new ArrayList<HashMap<String, String>>();
		HashMap<String, String> timemap = new HashMap<String, String>();
		timemap.put("time", "0.5小时");
		timemap.put("longtime", "1800000");
		timeList.add(timemap);
		timemap = new HashMap<String, String>();
		timemap.put("time", "1小时");
		timemap.put("longtime", "3600000");
		timeList.add(timemap);
		timemap = new HashMap<String, String>();
		timemap.put("time", "2小时");
		timemap.put("longtime", "7200000");
		timeList.add(timemap);
		timemap = new HashMap<String, String>();
		timemap.put("time", "1天");
		timemap.put("longtime", "86400000");
		timeList.add(timemap);
		timemap = new HashMap<String, String>();
		timemap.put("time", "2天");
		timemap.put("longtime", "172800000");
		timeList.add(timemap);
		timemap = new HashMap<String, String>();
		timemap.put("time", "7天");
		timemap.put("longtime", "604800000");
		timeList.add(timemap);
		// types keeps the same order as timeList, so the spinner position picks the matching
		// millisecond value in onItemSelected.
		types = new String[timeList.size()];
		for (int i = 0; i < timeList.size(); i++) {
			types[i] = timeList.get(i).get("time");
			System.out.println(MYTAG + "选择时间" + "types" + i + "-----" + types[i]);
		}
		
		arrayAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, types);
		arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		reservetimenoti.setAdapter(arrayAdapter);
		reservetimenoti.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View view,
					int position, long id) {
				longtime=timeList.get(position).get("longtime");
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				arg0.dispatchWindowVisibilityChanged(4);
			}

		});
		reservetimenoti.setVisibility(View.VISIBLE);
	}
	/**
	 * Binds the view fields from activity_add_commrecord; onCreate and setSpinner use them
	 * afterwards.
	 */
	private void initView() {
		custom = (TextView) findViewById(R.id.etKtypename);
	    contenttext = (EditText) findViewById(R.id.commContent);
		reserve = (ToggleButton) findViewById(R.id.toggle);
		reserveTime = (TextView) findViewById(R.id.reservetime);
		reservenote = (EditText) findViewById(R.id.note);
		send = (Button) findViewById(R.id.addem_send);
		time = (RelativeLayout) findViewById(R.id.recln2);
		note = (RelativeLayout) findViewById(R.id.recln3);
		isNotice=(ToggleButton)findViewById(R.id.toggle2);
		reservetimenoti = (Spinner) findViewById(R.id.reservetimenoti);
		resertime = (RelativeLayout) findViewById(R.id.recln5);
		isresertime = (RelativeLayout) findViewById(R.id.recln4);
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may update views and show toasts.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				send.setClickable(true);
				// The toast text is the "message" value from the server reply that the worker
				// thread stored in map.
				Toast.makeText(CommRecordAddActivity.this, map.get("message"), 0).show();
				break;
			case 1:
				setDialog();
				YJApplication.UpdateComm = true;
				// Case 1 is sent only when code is "1", so this check always passes and the button
				// is re-enabled while the dialog shows.
				if(map.get("code").equals("1")){
				send.setClickable(true);}
				break;
			case 100:
				send.setClickable(true);
 				Toast.makeText(getApplicationContext(), "角色无权限添加沟通记录失败", 0).show();
				break;
			case 1092:
				util.logE(MYTAG + "err", "getIndustryType()");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Shows the success dialog; OK opens CommunicationRecordActivity and finishes this screen so
	 * it is not left on the back stack.
	 */
	protected void setDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("发布提示");
		builder.setMessage("添加记录成功");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setClass(CommRecordAddActivity.this, CommunicationRecordActivity.class);
				startActivity(intent);
				finish();
				send.setClickable(true);
			}
		});
		Dialog dialog = builder.create();
		dialog.show();
	}
	/**
	 * Strict check that date matches rDateFormat: with leniency off, an out-of-range field such as
	 * day 32 throws instead of rolling into the next month. Null returns false, and the
	 * reformatted text is discarded; only whether parsing succeeds matters.
	 */
	public static boolean isDate(String date, String rDateFormat) 
	{
		boolean flag = false;

		if (!isNull(date)) 
		{
			SimpleDateFormat formatter = new SimpleDateFormat(rDateFormat);

			formatter.setLenient(false);

			try 
			{
				formatter.format(formatter.parse(date));
				flag = true;
			}
			catch (Exception e) 
			{
				flag = false;
			}		
		}

		return flag;
	}
	/**
	 * True only for null; an empty string counts as not null and is left to the parse in isDate.
	 */
	public static boolean isNull(String date) 
	{
		return (null == date) ? true : false;	
	}

}
