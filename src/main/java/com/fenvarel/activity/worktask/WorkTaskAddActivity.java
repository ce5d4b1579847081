/*
 * Lets a user assign a new work task, with a title, rich-text details, start and end times, a
 * reason, a person in charge and participants, and lets them insert uploaded pictures into the
 * details. Before it opens a person picker, the form is saved to the "workTask" preferences draft.
 * The picker's result arrives in a later onCreate through the intent, where initView refills the
 * form from that draft and the chosen people are added. The send button validates the fields, runs
 * TaskModule.addWorkTask on a worker thread and passes the result code to the handler on the main
 * thread. A picture from the camera or the gallery is scaled, uploaded by FileUploadTask as a
 * multipart POST, and shown at the saved cursor position as an ImageSpan over the returned URL.
 */
package com.fenvarel.activity.worktask;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.format.DateFormat;
import android.text.style.ImageSpan;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.fenvarel.activity.email.ProcessingPictures;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.task.TaskModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.CustomProgress;

import hu.scythe.droidwriter.DroidWriterEditText;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.UUID;

//分派任务
public class WorkTaskAddActivity extends BaseActivity{
	
	private DroidWriterEditText details;
	private EditText title;
	private TextView join;
	private ClipboardManager clipboardManager;
	private TextView starttime;
	private TextView endtime;
	private Button send;
	public String MYTAG = "worktask.WorkTaskAddActivity.java";
	private UserModule userModule;
	private SharedPreferences.Editor editor;
	/**
	 * Result code of the last addWorkTask call. It is written by the worker thread and read by the
	 * send button; once it is 1, later clicks only show a toast and send nothing.
	 */
	private int code = 0;
	private TaskModule taskModule;
	private SharedPreferences sharedPreferences;
	private UserModel user;
	private TextView chargeTv;
	private String detail = "";
	private String titles = "";
	private String stime = "";
	private String etime = "";
	private String chargeName = "";
	private String changeId = "3091";
	private EditText reasonTV;
	private String source = "";
	/**
	 * Id of the local user from UserModule, passed as the first argument of addWorkTask.
	 */
	private int Userid;
	/**
	 * Read only when the two time dialogs are built in onCreate, so they open at the hour and
	 * minute when the activity was created.
	 */
	final Calendar calendar = Calendar.getInstance();
	/**
	 * Set to 1 by the launching intent when the task is made from an email; the title and content
	 * are then prefilled from the "emailtotask" preferences.
	 */
	private int fromemail = 0;
	private CustomProgress customProgress;
	private String changename = "";
	private List<String> groups;
	/**
	 * Comma-terminated ids from the charge picker, for example "5,9,". The trailing comma is
	 * stripped before sending.
	 */
	private StringBuffer chargeids;
	private StringBuffer chargenames;
	/**
	 * Set by "全选" (select all) and cleared by copy or cut. Cut and copy appear in the context menu
	 * only while it is true.
	 */
	private boolean isselectall = false;
	private String joinname;
	private StringBuffer joinnames;
	private String joinid;
	private StringBuffer joinids;
	private ImageView userimg;
	
	/**
	 * Local path of the picture to upload. Set it before constructing FileUploadTask, because that
	 * task reads it in its field initializers.
	 */
	private String filePath = "";
	private String fileuploadpath = "";
	private String fileName = "";
	private static final String CHARSET = "utf-8"; // 设置编码
    @SuppressLint("SdCardPath")
	private static final String TAG = "uploadFile";
    private static final int TIME_OUT = 10 * 1000; // 超时时间
    public static final String EXTRA_FILE_CHOOSER = "file_chooser";
    /**
     * HTTP status of the last upload. It is reset to 0 when an upload starts and checked for 200
     * in onPostExecute.
     */
    private int res;
    private static final int REQUEST_CODE = 2;
	/**
	 * Cursor position in the details editor when "插入图片" (insert picture) was chosen. The uploaded
	 * picture's URL is inserted here later, after the asynchronous upload ends.
	 */
	private int index;
	/**
	 * Camera file name made in showDialog. onActivityResult uses it again to find the photo the
	 * camera wrote.
	 */
	private String name = "";
	private ProcessingPictures pictures;
	/**
	 * The last processed picture. onPostExecute draws it inside the ImageSpan, so it must still
	 * hold this upload's bitmap when the upload ends.
	 */
	private Bitmap roBitmap;
	private int itemid;
	/**
	 * what == 1 means the task was added and what == 0 means it failed. Both clear
	 * the choices the two pickers keep and close the progress dialog.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// On success the draft is cleared and YJApplication.UpdateTask is set. The task list
			// opens with iscome=1 and this activity finishes. code stays 1, so the button
			// re-enabled here cannot send twice.
			case 1:
				SelectJoinActivity.taskjoin.clear();
				SelectChargeActivity.taskjoin.clear();
				customProgress.dismiss();
				initSharepreference();
				YJApplication.UpdateTask = true;
				Toast.makeText(getApplicationContext(), "分派任务成功", Toast.LENGTH_SHORT).show();
				Intent intent=new Intent(WorkTaskAddActivity.this,TasksMainNewActivity.class);
				intent.putExtra("iscome", 1);
				startActivity(intent);
				finish();
				send.setClickable(true);
				break;
			case 0:
				SelectJoinActivity.taskjoin.clear();
				SelectChargeActivity.taskjoin.clear();
				customProgress.dismiss();
				send.setClickable(true);
				Toast.makeText(getApplicationContext(), "分派任务失败", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		};
	};
	/**
	 * Builds the form and wires its listeners. It also applies any picker result carried by the
	 * launching intent, and last it registers the details editor for the context menu.
	 */
	@SuppressWarnings("static-access")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		this.setContentView(R.layout.activity_work_task_add);
		initBottom();
		setTitle("分派任务");
		userModule = new UserModule(this);
		user = userModule.getlocalUser();
		Userid = user.getUserID();
		// Draft store shared by the whole activity. The one editor created here is reused by every
		// save and by initSharepreference.
		sharedPreferences = getSharedPreferences("workTask", Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		tvset.setVisibility(View.GONE);
		// Back clears the whole draft before it returns to the task list, so the next time the
		// screen opens it is empty.
		tvback.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initSharepreference();
				Intent intent = new Intent();
				intent.putExtra("iscome", 1);
				intent.setClass(WorkTaskAddActivity.this,TasksMainNewActivity.class);
				startActivity(intent);
				finish();
			}
		});
		// Must run before the listeners below, because it assigns the views they use. It must also
		// come after sharedPreferences is set, because it refills those views from the draft.
		initView();
		// Opened only after a start date is picked, so it appends the time to a field that already
		// holds the date.
		final TimePickerDialog startminute = new TimePickerDialog(WorkTaskAddActivity.this, new OnTimeSetListener() {
			
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				// A date alone is 10 characters ("yyyy-MM-dd"), and with " HH:mm" added it is 16.
				// The time is therefore appended only while the field holds just a date. If this
				// dialog is cancelled, the field keeps only the date.
				if(starttime.length()<12){
					// Pads to two digits so the text matches getDateLong's pattern, for example
					// hour 7 becomes "07".
					String ho = String.valueOf(hourOfDay);
					if(ho.length()==1){
						ho = "0"+ho;
					}
					String mi = String.valueOf(minute);
					if(mi.length()==1){
						mi = "0"+mi;
					}
					starttime.setText(starttime.getText().toString()+" "+ho+":"+mi);
				}
			}
		}, calendar.get(calendar.HOUR_OF_DAY), calendar.get(calendar.MINUTE), true);
		starttime.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Calendar calendar = Calendar.getInstance();
				// Opens on today's date. Picking a date replaces the whole field, which drops any
				// earlier time, and then shows the time dialog.
				new DatePickerDialog(WorkTaskAddActivity.this, new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
											
						// DatePicker months are zero-based, so 0 becomes "01" after the +1 and the
						// padding.
						String mof = String.valueOf(monthOfYear+1);
						if(mof.length()==1){
							mof = "0"+mof;
						}
						String dom = String.valueOf(dayOfMonth);
						if(dom.length()==1){
							dom = "0"+dom;
						}
						starttime.setText(year + "-" + mof + "-" + dom);
						startminute.show();
					}

				}, calendar.get(calendar.YEAR), calendar.get(calendar.MONTH), calendar.get(calendar.DAY_OF_MONTH)).show();							
				
		
			}
		});
		final TimePickerDialog endminute = new TimePickerDialog(WorkTaskAddActivity.this, new OnTimeSetListener() {
			
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				
				// Same guard as the start time. After the time is appended, both fields are
				// compared only to warn; the send button checks the order again before sending.
				if(endtime.length()<12){
					String ho = String.valueOf(hourOfDay);
					if(ho.length()==1){
						ho = "0"+ho;
					}
					String mi = String.valueOf(minute);
					if(mi.length()==1){
						mi = "0"+mi;
					}
					endtime.setText(endtime.getText().toString()+" "+ho+":"+mi);
					stime = starttime.getText().toString();//开始时间
					etime = endtime.getText().toString();//结束时间
					// getDateLong returns 0 for text it cannot parse. An unparsable start
					// therefore never triggers the warning, while an unparsable end with a valid
					// start always does.
					long sttime = getDateLong(stime);
					long entime = getDateLong(etime);
					if(sttime>entime){
						Toast.makeText(WorkTaskAddActivity.this, "开始时间不能晚于结束时间", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}, calendar.get(calendar.HOUR_OF_DAY), calendar.get(calendar.MINUTE), true);
		endtime.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Calendar calendar = Calendar.getInstance();
				new DatePickerDialog(WorkTaskAddActivity.this, new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						String mof = String.valueOf(monthOfYear+1);
						if(mof.length()==1){
							mof = "0"+mof;
						}
						String dom = String.valueOf(dayOfMonth);
						if(dom.length()==1){
							dom = "0"+dom;
						}
						endtime.setText(year + "-" + mof + "-" + dom);
						
						endminute.show();
					}

				}, calendar.get(calendar.YEAR), calendar.get(calendar.MONTH), calendar.get(calendar.DAY_OF_MONTH)).show();								
				
				
			}
		});
		
		join.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The picker returns by starting this activity again, so the typed fields must be
				// committed to the draft now for initView to restore them.
				editor.putString("source", reasonTV.getText().toString());
				editor.putString("title", title.getText().toString());
				editor.putString("starttime", starttime.getText().toString());
				editor.putString("endtime", endtime.getText().toString());
				editor.putString("details", details.getHtmlString());
				editor.commit();
				Intent intent = new Intent(WorkTaskAddActivity.this, SelectJoinActivity.class);
				startActivity(intent);
			}
		});
		chargeTv.setOnClickListener(new OnClickListener() {
			
			@SuppressWarnings("static-access")
			@Override
			public void onClick(View v) {
				editor.putString("source", reasonTV.getText().toString());
				editor.putString("title", title.getText().toString());
				editor.putString("starttime", starttime.getText().toString());
				editor.putString("endtime", endtime.getText().toString());
				editor.putString("details", details.getHtmlString());
				editor.commit();
				// Marks the charge picker as the one opened. onCreate then treats the returned
				// list as the people in charge instead of the participants.
				YJApplication.chargePerson = true;
				Intent intent = new Intent(WorkTaskAddActivity.this, SelectChargeActivity.class);
				startActivity(intent);
			}
		});
		
		// Every intent that starts this activity must carry an "activity" extra, because equals is
		// called on it directly below.
		Intent intent = getIntent();
		joinnames = new StringBuffer();
		joinids = new StringBuffer();
		chargeids = new StringBuffer();
		chargenames = new StringBuffer();
		fromemail = intent.getIntExtra("fromemail", 0);
		if(fromemail==1){
			SharedPreferences sharedPreferences = getSharedPreferences("emailtotask", Context.MODE_PRIVATE);
			title.setText(sharedPreferences.getString("title", ""));
			details.setTextHTML(sharedPreferences.getString("content", ""));
		}
		if(intent.getStringExtra("activity").equals("select")){
			Bundle bundle = intent.getExtras();
			// The picker result is the first element of the "list" extra: a list of maps with
			// "truename" and "itemid" keys.
			@SuppressWarnings("unchecked")
			List<Map<String,String>> lists = (List<Map<String, String>>) bundle.getParcelableArrayList("list").get(0);
			// Removes repeated people, keeping the order in which they were picked.
			lists = removeDuplicateWithOrder(lists);
			if(YJApplication.chargePerson){
				// Builds comma-terminated strings. For example, two people with ids 5 and 9 give
				// "5,9,". They are saved to the draft because the send button reads the ids from
				// there, not from the views.
				for(int j = 0; j < lists.size(); j++){
					chargenames.append(lists.get(j).get("truename")+",");
					chargeids.append(lists.get(j).get("itemid")+",");
					chargeTv.setText(chargenames.toString());
					chargeName = chargenames.toString();
					changeId = chargeids.toString();
				}
				editor.putString("chargePersonName", chargeName);
				editor.putString("chargePersonId", changeId);
				editor.commit();
				// Cleared so the next picker result is taken as participants unless the charge
				// picker sets the flag again.
				YJApplication.chargePerson = false;
			}else if(intent.getStringExtra("activity").equals("select2")){
				
			}else{
				// The participant list is rebuilt from scratch, so a new pick replaces the earlier
				// selection instead of adding to it.
				joinnames = new StringBuffer();
				joinids = new StringBuffer();
				for(int j = 0; j < lists.size(); j++){
					joinnames.append(lists.get(j).get("truename")+",");
					joinids.append(lists.get(j).get("itemid")+",");
					join.setText(joinnames.toString());
					joinname = joinnames.toString();
					joinid = joinids.toString();
				}
				editor.putString("joinPerson", joinname);
				editor.putString("joinPersonID", joinid);
				editor.commit();
			}
			
		}
		
		
		
		send.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// After a successful send this only shows "任务已分派" (task already assigned).
				if(code==1){
					Toast.makeText(WorkTaskAddActivity.this, "任务已分派", Toast.LENGTH_SHORT).show();
				}else{
					// Disabled to block a double submit. Every failed check below turns it back
					// on, and otherwise the handler does.
					send.setClickable(false);
					detail = details.getHtmlString();
					titles = title.getText().toString();
					stime = starttime.getText().toString();//开始时间
					etime = endtime.getText().toString();//结束时间
					// source is read from the reason field, which initView refills from the
					// saved draft.
					source = reasonTV.getText().toString();
					// The person in charge and the participants come from the draft that onCreate
					// committed, not from the text views.
					changeId = sharedPreferences.getString("chargePersonId", "");
					changename = sharedPreferences.getString("chargePersonName", "");
					joinid = sharedPreferences.getString("joinPersonID", "");
					// The time order is checked first. Unparsable text counts as 0 here.
					long sttime = getDateLong(stime);
					long entime = getDateLong(etime);
					if(sttime > entime){
						Toast.makeText(WorkTaskAddActivity.this, "开始时间不能晚于结束时间", Toast.LENGTH_SHORT).show();
						send.setClickable(true);
					}else if(source.equals("")){
						source = reasonTV.getText().toString();
						if(detail.trim().length()==0){
							Toast.makeText(WorkTaskAddActivity.this, "请填写任务详情", Toast.LENGTH_SHORT).show();
							send.setClickable(true);
						}else if(titles.trim().length()==0){
							Toast.makeText(WorkTaskAddActivity.this, "请填写任务标题", Toast.LENGTH_SHORT).show();
							send.setClickable(true);
						}else if(stime.trim().length()==0){
							Toast.makeText(WorkTaskAddActivity.this, "请填写任务开始时间", Toast.LENGTH_SHORT).show();
							send.setClickable(true);
						}else if(etime.trim().length()==0){
							Toast.makeText(WorkTaskAddActivity.this, "请填写任务结束时间", Toast.LENGTH_SHORT).show();
							send.setClickable(true);
						}else if(changeId.trim().length()==0){
							Toast.makeText(WorkTaskAddActivity.this, "请选择任务负责人", Toast.LENGTH_SHORT).show();
							send.setClickable(true);
						}else if(joinid.trim().length()==0){
							Toast.makeText(WorkTaskAddActivity.this, "请选择任务参与人", Toast.LENGTH_SHORT).show();
							send.setClickable(true);
						}else{
							// A blank reason is sent as a single space. On this branch source is
							// empty, so it always becomes " ".
							if(source.trim().length()==0){
								source = " ";
							}
							// Dismissed by the handler in both the success and the failure case.
							customProgress = CustomProgress.show(WorkTaskAddActivity.this,
									   "加载中...", true, null);
							// The network call runs off the main thread, and only the handler
							// touches the views afterwards.
							new Thread(){
								@Override
								public void run() {
									taskModule = new TaskModule(WorkTaskAddActivity.this);
									System.out.println(MYTAG+"@@@@@@@@@@@@@userid"+Userid+"titles"+titles+"detail"+detail+"stime"+
											stime.substring(0, 10)+"etime"+etime.substring(0, 10)+"joinid"+joinid.substring(0, joinid.length()-1));
									// The trailing comma is cut from each joined string, so "5,9,"
									// is sent as "5,9". The times are sent in full, "yyyy-MM-dd
									// HH:mm".
									code = taskModule.addWorkTask(Userid, titles, detail, stime, etime, joinid.substring(0, joinid.length()-1), changeId.substring(0, changeId.length()-1), changename.substring(0, changename.length()-1),source);
									Message message = new Message();
									// Only code 1 counts as success. Every other value goes to the
									// failure case.
									if(code==1){
										message.what = 1;
									}else{
										message.what = 0;
									}
									handler.sendMessage(message);
								}
							}.start();
						}
					}else{
						if(detail.trim().length()==0){
							Toast.makeText(WorkTaskAddActivity.this, "请填写任务详情", Toast.LENGTH_SHORT).show();
							send.setClickable(true);
						}else if(titles.trim().length()==0){
							Toast.makeText(WorkTaskAddActivity.this, "请填写任务标题", Toast.LENGTH_SHORT).show();
							send.setClickable(true);
						}else if(stime.trim().length()==0){
							Toast.makeText(WorkTaskAddActivity.this, "请填写任务开始时间", Toast.LENGTH_SHORT).show();
							send.setClickable(true);
						}else if(etime.trim().length()==0){
							Toast.makeText(WorkTaskAddActivity.this, "请填写任务结束时间", Toast.LENGTH_SHORT).show();
							send.setClickable(true);
						}else if(changeId.trim().length()==0){
							Toast.makeText(WorkTaskAddActivity.this, "请选择任务负责人", Toast.LENGTH_SHORT).show();
							send.setClickable(true);
						}else if(joinid.trim().length()==0){
							Toast.makeText(WorkTaskAddActivity.this, "请选择任务参与人", Toast.LENGTH_SHORT).show();
							send.setClickable(true);
						}else{
							if(source.trim().length()==0){
								source = " ";
							}
							customProgress = CustomProgress.show(WorkTaskAddActivity.this,
									   "加载中...", true, null);
							new Thread(){
								@Override
								public void run() {
									taskModule = new TaskModule(WorkTaskAddActivity.this);
									System.out.println(MYTAG+"@@@@@@@@@@@@@userid"+Userid+"titles"+titles+"detail"+detail+"stime"+
											stime.substring(0, 10)+"etime"+etime.substring(0, 10)+"joinid"+joinid.substring(0, joinid.length()-1));
									code = taskModule.addWorkTask(Userid, titles, detail, stime, etime, joinid.substring(0, joinid.length()-1), changeId.substring(0, changeId.length()-1), changename.substring(0, changename.length()-1),source);
									Message message = new Message();
									if(code==1){
										message.what = 1;
									}else{
										message.what = 0;
									}
									handler.sendMessage(message);
								}
							}.start();
						}
					}
				}
				
				
			}
		});
		registerForContextMenu(details);
	}
	
	/**
	 * Rebuilt each time the menu opens. "全选" (select all) appears only when the details have text,
	 * and cut and copy only after select all. Paste appears only when the clipboard holds
	 * non-blank plain text, and "插入图片" (insert picture, item id 4) is always there.
	 */
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		menu.setHeaderTitle("选择操作");
		clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		String select = "";
		if(!clipboardManager.hasPrimaryClip()){
			select = "";
		}else{
			// Only plain-text clips are read, and of those only the first item. Any other clip
			// leaves select empty, so paste is not offered.
			if (clipboardManager.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
				ClipData cd = clipboardManager.getPrimaryClip();
				ClipData.Item item = cd.getItemAt(0);
				select = item.getText().toString();//粘贴板的文字
			}
		}
		if(details.getText().toString().length()!=0){
			menu.add(0, android.R.id.selectAll, 0, "全选");
		}
		if(isselectall){
			menu.add(0, android.R.id.cut, 0, "剪切");
			menu.add(0, android.R.id.copy, 0, "复制");
		}
		if(select.trim().length()>0){
			menu.add(0, android.R.id.paste, 0, "粘贴");
		}
		menu.add(0, 4, 0, "插入图片");
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	public boolean onContextItemSelected(MenuItem item) {
		// Items are matched by their titles, not their ids, so these strings must match the ones
		// added in onCreateContextMenu exactly.
		if(item.getTitle().equals("全选")){
			details.onTextContextMenuItem(android.R.id.selectAll);
			isselectall = true;
		}
		if(item.getTitle().equals("复制")){
			details.onTextContextMenuItem(android.R.id.copy);
			isselectall = false;
		}
		if(item.getTitle().equals("粘贴")){
			details.onTextContextMenuItem(android.R.id.paste);
		}
		if(item.getTitle().equals("剪切")){
			details.onTextContextMenuItem(android.R.id.cut);
			isselectall = false;
		}
		if(item.getTitle().equals("插入图片")){
			// The cursor is saved before the dialog opens, because the picture is inserted only
			// after the capture or pick and the upload finish.
			index = details.getSelectionStart();
			showDialog();
		}
		return true;
	}
	
	//添加图片
	private void showDialog() {
		 // Offers taking a photo or picking from the album; each choice starts an activity whose
		 // result comes back to onActivityResult.
		 AlertDialog.Builder builder = new AlertDialog.Builder(this);
	     builder.setTitle("添加图片");
	     String[] list={"立即拍照","从本地相册选取"};
	     builder.setItems(list, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	            // which is zero-based. The +1 maps the first item (take photo) to case 1 and the
	            // second (pick from album) to case 2.
	            switch (which + 1) {
				case 1:
					Calendar c=Calendar.getInstance(Locale.CHINA);
		            android.text.format.DateFormat df=new android.text.format.DateFormat();
		            // The name comes from the current time plus ".jpg" and is stored in name so
		            // onActivityResult can find the file again.
		            name=df.format("yyyyMMdd_hhmmss", c)+".jpg";
		            File file=new File("/mnt/sdcard/fenvarel/"+name);
		            if (!file.exists()) {
		                File path=file.getParentFile();
		                path.mkdirs();//在existed这个路径的基础上创建目录
		            }     
		            Intent intent1=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		            // The camera writes the full-size photo to this file. Request code 1 sends the
		            // result to the camera case in onActivityResult.
		            intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));//表示把拍下来的照片存到这个文件里                   
		            startActivityForResult(intent1,1);
		            dialog.dismiss();
					break;
					
				case 2:		
					selectPicFromLocal();
					break;
				default:
					break;
				}
	        }
	     });
	     Dialog dialog = builder.create();
	     dialog.show();				
	}
	
	/** 
	 * 从本地选取图片 
	 */
	public void selectPicFromLocal() {
    	Intent intent;
    	  if (Build.VERSION.SDK_INT < 19) {
    	    intent = new Intent(Intent.ACTION_GET_CONTENT);
    	    intent.setType("image/*");
    	  } else {
    	    intent = new Intent( 
    	             Intent.ACTION_PICK, 
    	             android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI); 
    	  }
    	  startActivityForResult(intent, 3); 		
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		pictures = new ProcessingPictures(userimg);
		ContentResolver resolver = getContentResolver();
		switch (requestCode) {
		case 1:		
			// -1 is Activity.RESULT_OK. A cancelled capture does nothing.
			if(resultCode==-1){
				File picture=new File("/mnt/sdcard/fenvarel/"+name);
				// The photo goes through ProcessingPictures' getimage, readPictureDegree,
				// rotaingImageView and compressImage before it is scaled below.
				Bitmap bitmap = pictures.getimage("/mnt/sdcard/fenvarel/"+name);
				int degree = pictures.readPictureDegree(picture.getAbsolutePath());
				roBitmap = pictures.rotaingImageView(degree, bitmap);
				roBitmap = pictures.compressImage(roBitmap);
				FileOutputStream b = null;
				File file=new File("/mnt/sdcard/fenvarel/");
				file.mkdirs();// 创建文件夹 
			
				String path = "/mnt/sdcard/fenvarel/"+name;
				try {
					b = new FileOutputStream(path);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				// Scaled to exactly 300x300 and written as JPEG at quality 30 over the file the
				// camera wrote. That smaller file is the one uploaded.
				roBitmap = resizeImage(roBitmap,300,300);
				roBitmap.compress(Bitmap.CompressFormat.JPEG, 30, b);
				filePath = path;
				
				// filePath is set just above, so FileUploadTask's field initializers read this
				// photo's path.
				if (filePath != null && !filePath.equals("")) {
					FileUploadTask fileuploadtask = new FileUploadTask();
					fileuploadtask.execute();
				}
			}		
			break;
			
		case 3:		
			// data is null when the picker is cancelled. The result code is not checked here.
			if(data !=null){
				//取得返回的Uri,基本上选择照片的时候返回的是以照片的ID新生成的Uri
				Uri originalUri = data.getData();
				// The picked picture is decoded from the content Uri and scaled to 300x300 for
				// display in the span.
				try{
					//读取照片 
					Bitmap originalBitmap = BitmapFactory.decodeStream(
							resolver.openInputStream(originalUri));
					
					//处理图片
					roBitmap = resizeImage(originalBitmap,300,300);
				}catch(FileNotFoundException e){
					e.printStackTrace();
				}
				
				if(roBitmap!=null){					
					// The upload reads a file path, not a Uri, so the Uri is queried for its DATA
					// column to find the file on disk.
					Cursor cursor = getContentResolver().query(originalUri,null,null,null,null);
					if(cursor!=null){
						boolean hasRow = cursor.moveToFirst();
						int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
						// The path stays null when the cursor has no row or the DATA column is
						// missing.
						String picturePath = hasRow && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
						cursor.close();
						
						// Both null and the literal text "null" count as no path. The toast shows
						// and break leaves the switch without uploading.
						if(picturePath == null || picturePath.equals("null")){
							Toast toast = Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();	
							break;
						}else{
							filePath = picturePath;
							if (filePath != null && !filePath.equals("")) {
								FileUploadTask fileuploadtask = new FileUploadTask();
								fileuploadtask.execute();
							}	
						}
					}
				}else{
					Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
				}			
			}
			break;
		default:
			break;
		}
	}

	// Resize方法
	private Bitmap resizeImage(Bitmap originalBitmap, int newWidth, int newHeight){
		// Scales each axis on its own, so the result is exactly newWidth by newHeight. For
		// example, 600x400 gives factors 0.5 and 0.75 and becomes 300x300, stretched. Filtering is
		// on for smoother scaling.
		int width = originalBitmap.getWidth();
		int height = originalBitmap.getHeight();
		float scanleWidth = ((float)newWidth)/width;
		float scanleHeight = ((float)newHeight)/height;
		
		Matrix matrix  = new Matrix();
		matrix.postScale(scanleWidth, scanleHeight);
		Bitmap resizedBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, width, height, matrix, true);
		return resizedBitmap;
	}

	/**
	 * Uploads the file at filePath and, on a 200 reply, inserts the returned picture URL into the
	 * details. Construct each instance only after filePath is set, and run it once.
	 */
	class FileUploadTask extends AsyncTask<Object, Integer, String> {
		private ProgressDialog dialog = null;
		File file = new File(filePath);
		/**
		 * Measured once, when the task is built. File.length gives 0 for a missing file.
		 */
		long totalSize = file.length(); // Get size of file, bytes
		
		/**
		 * Shows a horizontal progress dialog with sizes in whole KB by integer division, for
		 * example 51200 bytes shows as "50k".
		 */
		@Override
		protected void onPreExecute() {
				dialog = new ProgressDialog(WorkTaskAddActivity.this);
				dialog.setTitle("正在上传...");
				dialog.setMessage("0k/"+totalSize/1024+"k");
				dialog.setIndeterminate(false);
				dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				dialog.setProgress(0);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
		}

		/**
		 * Sends one multipart/form-data POST with a single "file" part and stores the status in
		 * res and the reply body in downpath.
		 */
		@Override
		protected String doInBackground(Object... params) {
			long length = 0;
			String results = null;
			// Reset so a failed upload cannot reuse the status or reply of an earlier one.
			res = 0;
			downpath = "";
			
			// A new random boundary for each request. The same value must appear in the
			// Content-Type header and in the body.
			String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
			String PREFIX = "--";
			String LINE_END = "\r\n";
			String CONTENT_TYPE = "multipart/form-data"; // 内容类型
			
			
			
			try {
				yjconfig config = new yjconfig(WorkTaskAddActivity.this);
				// The upload address is the configured service URL with its "/tel/phonenew.aspx"
				// page path replaced by the upload handler path.
				String UPLOAD_SERVER = config.getURL().replace("/tel/phonenew.aspx", "/");
				URL url = new URL(UPLOAD_SERVER + "tel/uploadHandler.ashx");
	
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			
				conn.setReadTimeout(TIME_OUT);
				conn.setConnectTimeout(TIME_OUT);
				conn.setDoInput(true); // 允许输入流
				conn.setDoOutput(true); // 允许输出流
				conn.setUseCaches(false); // 不允许使用缓存
				conn.setRequestMethod("POST"); // 请求方式
				conn.setRequestProperty("Charset", CHARSET); // 设置编码
				conn.setRequestProperty("connection", "keep-alive");
				
				conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);
				
				
				
				
				if (file != null) {
					/** * 当文件不为空，把文件包装并且上传 */
					DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
					// Part header: "--" and the boundary, a Content-Disposition naming field
					// "file" with the file's name, a Content-Type line, then the blank line that
					// ends the headers.
					StringBuffer sb = new StringBuffer();
					sb.append(PREFIX);
					sb.append(BOUNDARY);
					sb.append(LINE_END);
					/**
					 * filename是文件的名字，包含后缀名的 比如:abc.png
					 */
					sb.append("Content-Disposition: form-data; name=\"file\"; filename=\""+ file.getName() + "\"" + LINE_END);
					sb.append("Content-Type: application/octet-stream; charset="+ CHARSET  + LINE_END);
					sb.append(LINE_END);
					
					
					dos.write(sb.toString().getBytes());
					InputStream is = new FileInputStream(file);
					byte[] bytes = new byte[1024];
					int len = 0;
					// Streams 1 KB chunks. The percentage is bytes sent × 100 / totalSize, for
					// example 30720 of 61440 bytes gives 50. It is published together with the raw
					// byte count.
					while ((len = is.read(bytes)) != -1) {
						length += len;
						dos.write(bytes, 0, len);
						int progress = (int) ((length * 100) / totalSize);
						publishProgress(progress,(int) length);
					}
					is.close();
					// CRLF ends the file data, then "--" + boundary + "--" closes the multipart
					// body.
					dos.write(LINE_END.getBytes());
					byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
	
					
					dos.write(end_data);
					dos.flush();
					/** * 获取响应码 200=成功 当响应成功，获取响应的流 */
			
					res = conn.getResponseCode();
					// getResponseCode sends the request and reads the status. The body is read
					// only on 200, and its lines are joined with no separators.
					if (res == 200) {
						InputStream input = conn.getInputStream();
						StringBuffer sb1 = new StringBuffer();
						BufferedReader br = new BufferedReader(new InputStreamReader(input,"utf-8"));
						String data = null;
						while((data=br.readLine())!=null){
							sb1.append(data);
						}
						downpath = sb1.toString();											
					}
				}
			}catch (MalformedURLException e) {
				e.printStackTrace();
			}catch (IOException e) {
				e.printStackTrace();
			}
			// onPostExecute reads the fields res and downpath, not this return value.
			return results;
			
			
			
		}

		/**
		 * values[0] is the percentage and values[1] the bytes sent, shown in KB against the total.
		 */
		protected void onProgressUpdate(Integer... values) {
			dialog.setProgress(values[0]);
			dialog.setMessage(values[1]/1024+"k"+"/"+totalSize/1024+"k");
			
		}
		protected void onPostExecute(String result) {
			
			try  
	         {  
				// The reply is split on commas and then each piece on "|". paths ends up holding
				// the fields of the last comma piece, and its third field is used. For example, a
				// reply "a|b|c" gives "c".
				if(res == 200){
					
					Toast.makeText(WorkTaskAddActivity.this, "上传成功!",
							Toast.LENGTH_LONG).show();
					
					yjconfig config = new yjconfig(WorkTaskAddActivity.this);
					String[] paths = null;
					String[] temp = null;
					String split2 = ",";
					StringTokenizer token2 = new StringTokenizer(downpath, split2);
					temp = new String[token2.countTokens()];
					int i = -1;
					while (token2.hasMoreTokens()) {

						i++;
						temp[i] = token2.nextToken();
						String split = "|";
						StringTokenizer token = new StringTokenizer(temp[i],
								split);
						paths = new String[token.countTokens()];
						int j = -1;
						while (token.hasMoreTokens()) {
							j++;
							paths[j] = token.nextToken();

						}

						
					}
					 // The full picture URL is the configured service URL without its page path,
					 // followed by that field with any commas removed.
					 String faceTitle = config.getURL().replace("/tel/phonenew.aspx", "") + paths[2].replace(",", "");
						//加载图片
					    Spannable ss = details.getText().insert(index, faceTitle);
						// The URL text is inserted at the saved index, and an ImageSpan over
						// exactly that text shows roBitmap in its place. The editor's text keeps
						// the URL while the picture is displayed.
						BitmapDrawable drawable = new BitmapDrawable(roBitmap);
						drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
						ImageSpan span = new ImageSpan(drawable, faceTitle, ImageSpan.ALIGN_BASELINE);// 负责查询Span接口中计算的位置并将指定对象附加上去
						int endlenth = index+faceTitle.length();
						// Exclusive at both ends, so text typed next to the picture does not join
						// the span.
						ss.setSpan( span, index, endlenth, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );								
						
				}else {
					Toast.makeText(WorkTaskAddActivity.this, "上传失败!",
							Toast.LENGTH_LONG).show();
				}
	         }
	            catch (Exception e)
	         
	          { 
	         }
			finally{
				 // The progress dialog is dismissed in every case, including when parsing the
				 // reply throws.
				 try  
				 
		             {  
		                  dialog.dismiss();
		                 }  
		             catch (Exception e)  
		             {  
		             }  
			}
			
		}
	}

	
	
	//把"yyyy-MM-dd HH:mm"格式的时间转为毫秒，解析失败时返回0
	private long getDateLong(String time) {
		// The pattern matches what the date and time dialogs write. A date-only value, left when
		// the time dialog is dismissed, fails to parse.
		long aa = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			aa = sdf.parse(time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return aa;
	}

	private void initSharepreference(){
		// Every draft key is set to an empty string. It runs after a successful send and on back,
		// so the next visit starts blank.
		editor.putString("chargePersonName", "");
		editor.putString("chargePersonId", "");
		editor.putString("joinPerson", "");
		editor.putString("joinPersonID", "");
		editor.putString("source", "");
		editor.putString("title", "");
		editor.putString("starttime", "");
		editor.putString("endtime", "");
		editor.putString("details", "");
		editor.commit();
	}
	
	private void initView(){
		// Runs on every onCreate, including the relaunch by a picker, so text typed before opening
		// a picker reappears from the draft.
		title = (EditText) findViewById(R.id.taskadd_title);
		join = (TextView) findViewById(R.id.taskadd_join);
		starttime = (TextView) findViewById(R.id.taskadd_starttime);
		endtime = (TextView) findViewById(R.id.taskadd_endtime);
		details = (DroidWriterEditText) findViewById(R.id.taskadd_details);
		send = (Button) findViewById(R.id.taskadd_button1);
		chargeTv = (TextView) findViewById(R.id.taskadd_charge);
		reasonTV = (EditText) findViewById(R.id.taskadd_reason);
		chargeTv.setText(sharedPreferences.getString("chargePersonName", ""));
		title.setText(sharedPreferences.getString("title", ""));
		join.setText(sharedPreferences.getString("joinPerson", ""));
		starttime.setText(sharedPreferences.getString("starttime", ""));
		endtime.setText(sharedPreferences.getString("endtime", ""));
		details.setTextHTML(sharedPreferences.getString("details", ""));
		reasonTV.setText(sharedPreferences.getString("source", ""));
	}
	
	

	//去除重复的参与人
		public static ArrayList removeDuplicateWithOrder(List list) { 
		     // LinkedHashSet.add returns false for an element equal to one already seen, so only
		     // the first occurrence is kept, in the original order. For example [A, B, A] becomes
		     // [A, B]. Maps are equal when their entries are equal, so the same person picked
		     // twice collapses to one.
		     Set set = new LinkedHashSet(); 
		     ArrayList newList = new ArrayList(); 
		     for (Iterator iter = list.iterator(); iter.hasNext();) { 
		            Object element = iter.next(); 
		            if (set.add(element)) 
		            	newList.add(element); 
		     } 
		     return newList; 
		} 
		
		private String isreback = "0";
		/**
		 * Raw reply body of the last upload. It is written in doInBackground and parsed in
		 * onPostExecute.
		 */
		private String downpath = "";
}
