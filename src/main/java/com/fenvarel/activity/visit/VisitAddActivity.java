/*
 * Lets the user record a visit for the customer held in YJApplication's static Customerid and
 * Customername. Tapping the date field opens a date picker, and choosing a date opens a time
 * picker that appends the time. AddMsgClk checks the date and note, then saves on a background
 * thread through VisitModule.addVisit. That thread reports back through handlder, which shows a
 * success dialog or a failure toast. return_msg is shared by the worker thread, the handler and
 * later clicks, which use its return code to refuse a second save.
 */
package com.fenvarel.activity.visit;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.custom.CustomModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.module.visit.VisitModel;
import com.fenvarel.module.visit.VisitModule;
import com.fenvarel.module.works.WorkDetialsModule;
import com.fenvarel.util.util;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.CustomProgress;

import java.util.Calendar;

/**
 * 
 * 名称：VisitAddActivity.java
 * 描述：添加拜访记 录
 */
public class VisitAddActivity extends BaseActivity {
	private String MYTAG ="visit.VisitAddActivity.java";
	private VisitModel visitModel = null;
	private VisitModule visitModule = null;
	private CustomModule customModule;
	UserModel userModel = null;
	private TextView name,dateEditText;
	UserModule userModule = null;
	private Button  send;
	/**
	 * Replaced by the result of addVisit; a return_codeint of 1 marks this screen's visit as
	 * saved, and return_code is shown in the failure toast.
	 */
	WorkDetialsModule.ReturnMsg return_msg = null;// 接回的消息
	private CustomProgress customProgress;
	// 获取日历对象
	final Calendar calendar = Calendar.getInstance();
	Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_visit);
		setTitle("添加拜访记录");
		initBottom();
		tvset.setVisibility(View.GONE);
		tvback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(VisitAddActivity.this, VisitMainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		context =VisitAddActivity.this;
		getIntent();
		name =(TextView)findViewById(R.id.name);
		name.setText(YJApplication.Customername);
		//获取用户信息
		userModel = new UserModel();
		userModule = new UserModule(context);
		userModel = userModule.getlocalUser();
		visitModel = new VisitModel();
		visitModule = new VisitModule(context,userModel);
		return_msg = new WorkDetialsModule.ReturnMsg();
		customModule =new CustomModule(context,userModel); 
		dateEditText =(TextView)findViewById(R.id.tvDate);
		send = (Button)findViewById(R.id.button1);
		// Created once and reused for every date choice; the final true selects 24-hour display.
		final TimePickerDialog startminute=new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
			
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				// A date written as year-month-day without padding is 8 to 10 characters, and
				// appending " h:m" adds at least 4, so once a time is present the text is 12 or
				// longer and later time picks are ignored.
				if(dateEditText.length()<12){//判断是否已经添加了详细时间，否则不让添加
				dateEditText.setText(dateEditText.getText().toString() +" "+hourOfDay+":"+minute);
				}
			}
		}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
		
		dateEditText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Calendar calendar1 = Calendar.getInstance();
				
				new DatePickerDialog(VisitAddActivity.this, new DatePickerDialog.OnDateSetListener() {
					
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear,
							int dayOfMonth) {
						// monthOfYear is zero-based, so 1 is added; month and day are not
						// zero-padded.
						dateEditText.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
						// Showing the time picker right after the date keeps the date-then-time
						// order the length check depends on.
						startminute.show();
					}
				},calendar1.get(Calendar.YEAR), calendar1.get(Calendar.MONTH), calendar1.get(Calendar.DAY_OF_MONTH)).show();  
			}
		});
		
	
		
	}
	/**
	 *  发送拜访记录
	 */
	@SuppressLint("HandlerLeak")
	Handler handlder = new Handler(){
		@Override
		public void handleMessage(Message msg){
				if(msg.what ==291){		
					setDialog();
				send.setClickable(true);
				} 
				else{
					send.setClickable(true);
					Toast.makeText(VisitAddActivity.this, return_msg.return_code+"添加拜访记录失败", Toast.LENGTH_SHORT).show();
				}
		}
	};
	public void AddMsgClk(View v){
		
		// After a successful save here, further clicks only show a notice instead of adding a
		// duplicate.
		if(return_msg.return_codeint==1){
			Toast.makeText(this, "拜访记录已添加", Toast.LENGTH_SHORT).show();
		}else{
			// The button stays disabled during the save and is re-enabled on each validation
			// failure and by the handler, so repeated taps do not start a second save.
			send.setClickable(false);
		final String date = ((TextView) findViewById(R.id.tvDate)).getText()
				.toString();
		final String note = ((EditText) findViewById(R.id.tvNote)).getText()
				.toString();
		if(date.trim().length()==0){
			Toast.makeText(this, "请填写拜访日期", Toast.LENGTH_SHORT).show();
			send.setClickable(true);
		}else if(note.trim().length()==0){
			Toast.makeText(this, "请填写拜访事项", Toast.LENGTH_SHORT).show();
			send.setClickable(true);
		}else{
			//获取用户信息
			userModel = userModule.getlocalUser();
			customProgress =CustomProgress.show(this, "加载中...", true,
					null);
			new Thread() {
				@Override
				public void run() {
					Message msg = new Message();
					try {
						// Integer.valueOf throws on a non-numeric Customerid; the catch then
						// leaves msg.what at 0, so the handler reports failure.
						visitModel.setCustomerid(Integer.valueOf(YJApplication.Customerid));
						visitModel.setUserid(userModel.getUserID());
						visitModel.setVisitdate(date);
						visitModel.setVisitnote(note);
						return_msg = visitModule.addVisit(visitModel);
						if (return_msg.return_codeint==1) {
							msg.what = 291;
						} else {
							msg.what = 0;
						}
					} catch (Exception ere) {
						util.logD(MYTAG + "ere", "log==" + ere);
					}
					// The progress is dismissed and the message sent whether or not the save
					// threw.
					customProgress.dismiss();
					handlder.sendMessage(msg);
				}
			}.start();
		}
		}
	}
	/**
	 * The dialog's only button sets the static Updatenews flag, then opens VisitMainActivity and
	 * finishes this screen.
	 */
	void setDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				context);
		builder.setTitle("发布提示");
		builder.setMessage("添加拜访记录成功");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new YJApplication();
						YJApplication.Updatenews=true;
						Intent mIntent = new Intent();
						mIntent.setClass(VisitAddActivity.this, VisitMainActivity.class);
						startActivity(mIntent);
						finish();
					}
				});
		Dialog dialog = builder.create();
		dialog.show();
	}
	private void insertDatabaseThread() {
		new Thread() {
			@Override
			public void run() {
				

			}
		}.start();
	}
}
