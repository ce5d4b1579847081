/*
 * Lets the user build a day plan as a list of LogModel rows, attach files or camera photos, and
 * submit both to the server. Unsent work survives between visits: onDestroy writes each row to its
 * own SharedPreferences file "saveLog"+i with the row count under "size", and attachment paths go
 * under "file"+i in "saveFiles" with their count under "filesize". On start, initVariate reads the
 * rows back and initView re-uploads the stored attachments one by one, each next upload triggered
 * through sendFilehandler. FileUploadTask posts one file as multipart form data and puts the
 * server reply into the shared map field as "downpath". addDayclk validates the rows, joins all
 * downpaths and submits on a worker thread, and handler applies the outcome on the UI thread.
 */
package com.fenvarel.activity.log;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.email.AddFileShowAdapter;
import com.fenvarel.activity.email.FileChooserActivity;
import com.fenvarel.activity.email.ProcessingPictures;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.ScrollviewListView;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.cache.util.NullUtil;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.log.LogDayAddAdapter;
import com.fenvarel.module.log.LogModel;
import com.fenvarel.module.log.LogModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.NetTools;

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
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class LogDayAddActivity extends BaseActivity  implements
		AdapterView.OnItemClickListener,View.OnClickListener{
	
	private ProcessingPictures pictures;
	private ScrollviewListView listView;
	private ScrollView ScrollVeiw;
	private Button addDay;
	private LogDayAddAdapter adapter;
	private LogModel logModel;
	private Context context;
	private UserModel userModel;
	private UserModule userModule;
	private LogModule logModule;
	private ArrayList<LogModel> list;
	/**
	 * "size" holds two counters, "size" for draft rows and "filesize" for stored attachments;
	 * "saveFiles" holds attachment paths under "file0", "file1" and so on.
	 */
	SharedPreferences size, saveFiles;
	SharedPreferences saveLog;
	private TextView logdate,addfiletv;
	private ProgressDialog proDialog;
	private boolean addsuccessed;
	/**
	 * Draft row count read at startup; the success branch of handler clears exactly this many
	 * saveLog files.
	 */
	int savesize;
	private PopupWindow popup;
	private View popwindow;
	private Intent fileChooserIntent;
	private AddFileShowAdapter mAdapter;
	private TextView uplssee;
	private LinearLayout addfileshowlay;
	/**
	 * Reused buffer; addDayclk empties it before each submit.
	 */
	private StringBuffer filepath;
	private String addfilepath;
	public static final String EXTRA_FILE_CHOOSER = "file_chooser";
	private ScrollviewListView fileListView;
	
	 private int res;
	 private static final String CHARSET = "utf-8";
	 private static final int TIME_OUT = 10*1000;
	 private static final String TAG = "uploadFile";
	 private static final int REQUEST_CODE1 = 1;
		private static final int REQUEST_CODE2 = 2;
		
		private ImageView img;
		
		 /**
		  * filelist gathers one map per uploaded attachment; map is the entry for the upload in
		  * progress, and FileUploadTask writes "downpath" into whichever map is current when the
		  * response arrives.
		  */
		 private List<HashMap<String, Object>> filelist;
		 private HashMap<String, Object> map;
		 /**
		  * Every path that starts a FileUploadTask assigns filePath first, because the task reads
		  * it in its field initializers at construction.
		  */
		 private String filePath="/mnt/sdcard/fenvarel/1397548467129.png";
		 private String urlDownload="";
		 
		 
		 private String dirName = "";
		 private String newFilename = "";
		 private String name;
		 
		 private File newfile;
		 /**
		  * Set to true only after a successful submit, so onDestroy does not write the sent plan
		  * back as a draft.
		  */
		 boolean isSend=false;
		 /**
		  * photocount is the running number of stored attachments and grows with each new one;
		  * photocount0 is the count at startup and bounds the re-upload chain; fileindex is the
		  * next stored entry to re-upload.
		  */
		 int photocount = 0;
		 int photocount0 = 0;
		 int fileindex = 0;
		 /**
		  * Number of rows with work type "0"; addMainPlan recounts it from the list before adding.
		  */
		 private int Mainwork = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_log_day_add);
		initBottom();
		setTitle("日计划添加");
		userModel = new UserModel();
		userModule = new UserModule(this);
		userModel = userModule.getlocalUser();
		username = userModel.getUserName();
		// Must follow setContentView, since initVariate ends in initView, which looks up the
		// views.
		initVariate();
		fileChooserIntent = new Intent(this, FileChooserActivity.class);
		filepath = new StringBuffer();
		// filelist is first read in FileUploadTask.onPostExecute, which runs on the UI thread only
		// after onCreate returns, so creating it here is still in time for uploads started by
		// initView.
		filelist=new ArrayList<HashMap<String, Object>>();
	}
	
	private String username;
	private void initVariate() {
		context = this;
		userModel = new UserModel();
		logModel = new LogModel();
		userModule = new UserModule(context);
		userModel = userModule.getlocalUser();
		logModule = new LogModule(context);
		list = new ArrayList<LogModel>();
		
		size = getSharedPreferences("size", Activity.MODE_PRIVATE);
		saveFiles = getSharedPreferences("saveFiles", Activity.MODE_PRIVATE);
		// Both counters start from the stored attachment count; only photocount changes
		// afterwards.
		photocount = size.getInt("filesize", 0);
		photocount0 = size.getInt("filesize", 0);
		savesize = size.getInt("size", 0);
		// With no draft, the list starts with a single main-goal row of work type "0"; otherwise
		// each row is rebuilt from its own file, with missing keys read as "" or 0. For example, a
		// stored size of 2 reads "saveLog0" and "saveLog1".
		if (savesize == 0) {
			LogModel uiModel = new LogModel();
			uiModel.setName("工作目标:");
			uiModel.setWorkType("0");
			uiModel.setUserid(userModel.getUserID());
			list.add(uiModel);
		} else {
			for (int i = 0; i < savesize; i++) {
				LogModel uiModel = new LogModel();
				saveLog = getSharedPreferences("saveLog" + i,
						Activity.MODE_PRIVATE);
				uiModel.setName(saveLog.getString("getName", ""));
				uiModel.setEndtime(saveLog.getString("getEndtime", ""));
				uiModel.setTitle(saveLog.getString("getTitle", ""));
				uiModel.setLogcontent(saveLog.getString("getLogcontent", ""));
				uiModel.setPosition(saveLog.getInt("getPosition", 0));
				uiModel.setWeekTitle(saveLog.getString("getWeekTitle", ""));
				uiModel.setUserid(saveLog.getInt("getUserid", 0));
				uiModel.setStarttime(saveLog.getString("getStarttime", ""));
				uiModel.setWorkType(saveLog.getString("getWorkType", ""));
				uiModel.setWorkweight(saveLog.getString("getWorkweight", ""));
				list.add(uiModel);
			}
		}
		initView();
		Mainwork++;
	}


	private void initView() {
		addfiletv=(TextView) findViewById(R.id.tv_addfile);
		
		
		addfileshowlay=(LinearLayout) findViewById(R.id.addfile_layout);
		ScrollVeiw=(ScrollView) findViewById(R.id.ScrollLayout);
		ScrollVeiw.smoothScrollTo(0, 0);
		
		fileListView=(ScrollviewListView) findViewById(R.id.lv_addfile);
		listView = (ScrollviewListView) findViewById(R.id.lv_demo);
		img=(ImageView) findViewById(R.id.day_addfile_img);
		logdate = (TextView) findViewById(R.id.logdateEt);
		addDay = (Button) findViewById(R.id.addDay);
		// Defaults to today in yyyy-MM-dd form unless the "bujiao" extra supplies the date.
		Date now = new Date();
		SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
		String strDate = s.format(now);
		// A late plan (补交) is written for the day the caller names.
		if (getIntent().getStringExtra("bujiao") != null) strDate = getIntent().getStringExtra("bujiao");
		logdate.setText(strDate);
		

		// Runs on a worker thread and posts what 4 or 5 to handler, codes distinct from the submit
		// results 1 and 2.
		getCurrentWeekTitle(strDate);
		// The adapter shares the same list instance, so rows added by the add*Plan methods show up
		// after notifyDataSetChanged; it receives the date text as it stands at this moment.
		adapter = new LogDayAddAdapter(this, list, logdate.getText().toString());
		listView.setAdapter(adapter);
		logdate.setOnClickListener(this);
		addfiletv.setOnClickListener(this);

		// tvset and tvback come from BaseActivity via initBottom; the back button returns to
		// LogDayPersonalMainActivity with an "action" extra and finishes this screen.
		tvset.setVisibility(View.GONE);
		tvback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("action", "action");

				intent.setClass(LogDayAddActivity.this,
						LogDayPersonalMainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		// Starts the re-upload of stored attachments at fileindex 0; each later one is triggered
		// from onPostExecute after the previous upload succeeds.
		if(photocount>0){
			uploadSavedFile();
		}
	}

	/**
	 * Uploads the stored attachment at fileindex: images are re-encoded first, other files go
	 * as they are with the generic icon.
	 */
	private void uploadSavedFile() {
					// An absent key yields "", and the empty-path checks below then skip the
					// upload.
					filePath = saveFiles.getString("file" + fileindex, "");
					// Takes the text after the last dot and compares it case-sensitively, so
					// "photo.PNG" gives "PNG" and goes down the generic-file branch; a path
					// without a dot gives the whole path.
					String fileName=filePath.substring(filePath.lastIndexOf(".")+1);
					
					if(fileName.equals("jpg")||fileName.equals("jpeg")||fileName.equals("png")||fileName.equals("gif")
							||fileName.equals("bmp")){
						pictures = new ProcessingPictures(img);
						Bitmap bitmap = pictures.getimage(filePath);
						// The copy keeps the original file name but lives in the app folder, so an
						// image already stored there is rewritten in place.
						new File("/mnt/sdcard/fenvarel/").mkdirs();
						filePath = "/mnt/sdcard/fenvarel/" + new File(filePath).getName();
						FileOutputStream b = null;
						System.out.println("保存的图片地址在这里！！！--->>>" + (filePath));
						try {
							// The image is re-encoded as JPEG at quality 100 into the app folder
							// before upload, whatever the original extension.
							b = new FileOutputStream(filePath);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);
						File file = new File(filePath);
						// A fresh map per upload keeps the previous attachment's "downpath" from
						// being overwritten.
						map = new HashMap<String, Object>();
						map.put("img", bitmap);
						map.put("filename", file.getName());
						if (filePath != null && !filePath.equals("")) {
							// Construction must come after the filePath assignment above, because
							// the task captures the file and its size in its field initializers.
							FileUploadTask fileuploadtask = new FileUploadTask();
							fileuploadtask.execute();
						}
					}else {
						File file = new File(filePath);
						map = new HashMap<String, Object>();
						Bitmap bmp = BitmapFactory.decodeResource(getResources(),
								R.drawable.addfile);
						map.put("img", bmp);
						map.put("filename", file.getName());
						if (filePath != null && !filePath.equals("")) {
							FileUploadTask fileuploadtask = new FileUploadTask();
							fileuploadtask.execute();
						}
					}
	}
	
	
	@Override
	public void onClick(View v) {
		// BaseActivity gets the click first, then the cases below handle this screen's own views.
		super.onClick(v);
		switch (v.getId()) {
		
		case R.id.tv_addfile:
			showContactsWindow();
			break;
		
		case R.id.logdateEt:
			// The picker opens on today's date, not on the date currently shown.
			Calendar calendar = Calendar.getInstance();
			new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
				
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear,
						int dayOfMonth) {
					try {
						SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
						// The picker's month is zero-based, hence the +1; parsing and reformatting
						// pads the parts, so year Y, month index 2, day 5 becomes "Y-3-5" and then
						// "Y-03-05".
						Date d = s.parse((year) + "-" + (monthOfYear + 1) + "-"
								+ dayOfMonth);
						logdate.setText(s.format(d));

					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			}, calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DATE)).show();
			break;
		default:
			break;
		}
	}
	
	
	protected void showContactsWindow() {
		
		popwindow = getLayoutInflater().inflate(R.layout.addfile_window, null);  
		// Popup width and height come from dimension resources.
		popup = new PopupWindow(popwindow, (int) getResources().getDimension(R.dimen.mailselectfilewidth),(int) getResources().getDimension(R.dimen.mailselectfilehieght)); 
        // Focusable and outside-touchable plus a background drawable let a touch outside the popup
        // dismiss it.
        popup.setFocusable(true);    
        popup.setOutsideTouchable(true);  
        popup.update();  
        popup.setBackgroundDrawable(new BitmapDrawable());
        
        // The x offset centres the popup on addfiletv: a popup 300 wide over an anchor 100 wide
        // shifts by -(150 - 50) = -100; the y offset of -220 moves it upward.
        popup.showAsDropDown(addfiletv, -(popup.getWidth()/2 - addfiletv.getWidth()/ 2), -220);
        
		
        TextView addfile_file=(TextView) popwindow.findViewById(R.id.addfile_file);
        addfile_file.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The chooser opens only when external storage is mounted; the popup is dismissed
				// either way.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					startActivityForResult(fileChooserIntent, REQUEST_CODE2);
				}
				popup.dismiss();
			}
		});
        
        TextView addfile_camera=(TextView) popwindow.findViewById(R.id.addfile_camera);
        addfile_camera.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DateFormat df = new DateFormat();  
		        // The timestamp name is kept in the name field because onActivityResult rebuilds
		        // the photo path from it when the camera returns.
		        name = df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";  
				File file = new File("/mnt/sdcard/fenvarel/" + name);
				// Creates the app folder before the camera app is asked to write into it.
				if (!file.exists()) {
					File parent = file.getParentFile();
					parent.mkdirs();
				}
				
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				startActivityForResult(intent, REQUEST_CODE1);   
				popup.dismiss();
			}
		});
        
	}
	

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}

	
	/**
	 * Adds a main-goal row only when every existing row is complete: with weighting on, end time,
	 * weight and content must be non-empty; with it off, title and content. For three rows of
	 * which two are complete, count is 2 < 3 and only the toast appears; an empty list gives 0 >=
	 * 0 and adds a row.
	 */
	public void addMainPlan(View v) {
		int count = 0;
		// Reset and recounted from the work types in the loop, then raised by one if a row is
		// added.
		Mainwork = 0;
		for (int i = 0; i < list.size(); i++) {
			LogModel logModel = new LogModel();
			logModel = list.get(i);
			if (LogsMainActivity.hasWeight) {
				if (!logModel.getEndtime().equals("")
						&& !logModel.getWorkweight().equals("")
						&& !logModel.getLogcontent().equals("")) {
					count++;
				}
			} else {
				if (!logModel.getTitle().equals("")
						&& !logModel.getLogcontent().equals("")) {
					count++;
				}
			}
			if (list.get(i).getWorkType().equals("0")) {
				Mainwork++;
			}
		}
		if (count >= list.size()) {
			LogModel uiModel = new LogModel();
			uiModel.setName("工作目标:");
			uiModel.setWorkType("0");
			uiModel.setUserid(userModel.getUserID());
			// New rows take the date shown at the moment of adding as their start time.
			uiModel.setStarttime(logdate.getText().toString());
			list.add(uiModel);
			adapter.notifyDataSetChanged();
			Mainwork++;
		} else {
			Toast.makeText(context, "请填写完数据再添加新内容", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Same completeness rule as addMainPlan except that, with weighting off, end time and content
	 * are checked; the new row has work type "1".
	 */
	public void addsubPlan(View v) {
		int count = 0;
		for (int i = 0; i < list.size(); i++) {
			LogModel logModel = new LogModel();
			logModel = list.get(i);
			if (LogsMainActivity.hasWeight) {
				if (!logModel.getEndtime().equals("")
						&& !logModel.getWorkweight().equals("")
						&& !logModel.getLogcontent().equals("")) {
					count++;
				}
			} else {
				if (!logModel.getEndtime().equals("")
						&& !logModel.getLogcontent().equals("")) {
					count++;
				}
			}

		}

		if (count >= list.size()) {
			LogModel uiModel = new LogModel();
			uiModel.setName("次要工作:");
			uiModel.setWorkType("1");
			uiModel.setUserid(userModel.getUserID());
			uiModel.setStarttime(logdate.getText().toString());
			list.add(uiModel);
			adapter.notifyDataSetChanged();
		} else {
			Toast.makeText(context, "请填写完数据再添加新内容", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Same check as addsubPlan; the new row has work type "2".
	 */
	public void addnormalPlan(View v) {
		int count = 0;
		for (int i = 0; i < list.size(); i++) {
			LogModel logModel = new LogModel();
			logModel = list.get(i);
			if (LogsMainActivity.hasWeight) {
				if (!logModel.getEndtime().equals("")
						&& !logModel.getWorkweight().equals("")
						&& !logModel.getLogcontent().equals("")) {
					count++;
				}
			} else {
				if (!logModel.getEndtime().equals("")
						&& !logModel.getLogcontent().equals("")) {
					count++;
				}
			}

		}

		if (count >= list.size()) {
			LogModel uiModel = new LogModel();
			uiModel.setName("一般工作:");
			uiModel.setWorkType("2");
			uiModel.setStarttime(logdate.getText().toString());
			uiModel.setUserid(userModel.getUserID());
			list.add(uiModel);
			adapter.notifyDataSetChanged();
		} else {
			Toast.makeText(context, "请填写完数据再添加新内容", Toast.LENGTH_SHORT)
					.show();
		}
	}

	public void addDayclk(View v) {
		// After one successful submit, further taps only show a toast.
		if (!addsuccessed) {
			// The button stays disabled until the outcome is known; every early return below
			// enables it again.
			addDay.setClickable(false);
			int weightS = 0;
			// addlist becomes the adapter's own list, so end times set here change the rows the
			// adapter shows.
			addlist = adapter.getList();
			for (int i = 0; i < addlist.size(); i++) {
				addlist.get(i).setEndtime(logdate.getText().toString());
				// Weights are summed as integers, so "30" and "70" give 100; text that is not a
				// number makes Integer.valueOf throw NumberFormatException.
				if (LogsMainActivity.hasWeight && !NullUtil.isNull(addlist.get(i).getWorkweight())) {
					weightS = weightS
							+ Integer.valueOf(addlist.get(i).getWorkweight());
				}
				if (adapter.getDateLong(addlist.get(i).getEndtime()) < adapter
						.getDateLong(logdate.getText().toString())) {
					Toast.makeText(context, "结束日期不得小于起始时间,请重新选择时间",
							Toast.LENGTH_SHORT).show();
					addDay.setClickable(true);
					return;
				}
				// Title and content are required for every row regardless of weighting.
				if(NullUtil.isNull(addlist.get(i).getTitle())||NullUtil.isNull(addlist.get(i).getLogcontent())){
					Toast.makeText(context, "请填写工作目标和工作内容", Toast.LENGTH_SHORT)
					.show();
					addDay.setClickable(true);
					return;
				}
			}

			// With weighting on, the total must be positive, so a plan whose weights are all blank
			// or zero is refused.
			if (weightS <= 0 && LogsMainActivity.hasWeight) {
				Toast.makeText(context, "请设置权重", Toast.LENGTH_LONG).show();
				addDay.setClickable(true);
				return;
			}
			if (NetTools.isNetworkConnected(context)) {
				// Downpaths are concatenated in upload order with nothing between them, so replies
				// "a" and "b" are sent as "ab".
				filepath.setLength(0);
				for(int i=0;i<filelist.size();i++){
					filepath.append(filelist.get(i).get("downpath"));
				}
				addfilepath=filepath.toString();
				proDialog = ProgressDialog.show(this, "连接中..", "提交...", true,
						true);
				// The network call runs off the UI thread; the outcome goes through handler
				// because only the UI thread may touch the dialog and views.
				new Thread() {
					public void run() {

						addsuccessed = logModule.addLogDayWork(addlist, logdate
								.getText().toString(),addfilepath);
						Message message = new Message();
						if (addsuccessed) {
							message.what = 1;
						} else {
							message.what = 2;
						}
						handler.sendMessage(message);
					}
				}.start();
			} else {
				Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
				addDay.setClickable(true);
			}


		} else {
			Toast.makeText(context, "该天日志已添加", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Starts empty and is replaced by the adapter's list on each addDayclk.
	 */
	ArrayList<LogModel> addlist = new ArrayList<LogModel>();
	/**
	 * Created during field initialization on the UI thread, so handleMessage runs there; what 1 is
	 * a successful submit and 2 a failed one.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				setDialog();
				proDialog.dismiss();
				addDay.setClickable(true);
				// Clears only the saveLog files that existed at startup; rows added in this
				// session reach preferences only in onDestroy, and isSend below stops that.
				for (int i = 0; i < savesize; i++) {
					saveLog = getSharedPreferences("saveLog" + i,
							Activity.MODE_PRIVATE);
					SharedPreferences.Editor ed = saveLog.edit();
					ed.clear();
					ed.commit();
				}
				// Zeroing both counters means the next visit starts with one empty row and no
				// re-uploads.
				SharedPreferences.Editor e2 = size.edit();
				e2.putInt("size", 0);
				e2.putInt("filesize", 0);
				e2.commit();
				// Blanks every path slot used so far, including attachments added in this session.
				for (int j = 0; j < photocount; j++) {
					SharedPreferences.Editor editor0 = saveFiles.edit();
					editor0.putString("file" + j, "");
					editor0.commit();
				}
				isSend=true;
				photocount=0;


				break;
			case 2:
				proDialog.dismiss();
				Toast.makeText(context, "添加日志失败", Toast.LENGTH_SHORT).show();
				addDay.setClickable(true);
				break;
			}
		}
	};


	void setoffDialog() {

		// Tells the user the plan is kept locally, and its OK button opens
		// LogDayPersonalMainActivity with the user id and "action" extras, then finishes.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle("发布提示");
		builder.setMessage("当前无网络,本日日计划添加至本地,待有网络之后将上传该日计划.");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.putExtra("selectedUserid", userModel.getUserID());
				intent.putExtra("action", "action");
				intent.setClass(LogDayAddActivity.this,
						LogDayPersonalMainActivity.class);

				startActivity(intent);
				finish();

			}
		});
		Dialog dialog = builder.create();
		dialog.show();
	}

	void setDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle("发布提示");
		builder.setMessage("添加日计划成功");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Result code 433 is set for the caller before this screen finishes.
				setResult(433);
				Intent intent = new Intent();
				intent.putExtra("selectedUserid", userModel.getUserID());
				intent.putExtra("action", "action");
				intent.setClass(LogDayAddActivity.this,
						LogDayPersonalMainActivity.class);

				startActivity(intent);
				finish();

			}
		});
		Dialog dialog = builder.create();
		dialog.show();
	}

	private void getCurrentWeekTitle(final String data) {
		new Thread() {
			public void run() {
				ArrayList<LogModel> weelList = logModule.getCurrentWeekListByNet(data);
				Message message = new Message();
				if (weelList.size() > 0) {
					message.what = 4;
				} else {
					message.what = 5;

				}

				handler.sendMessage(message);
			}
		}.start();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		try {
			// One ProcessingPictures instance around img serves the camera branch; failures while
			// building it are only logged.
			pictures = new ProcessingPictures(img);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		switch (requestCode) {
		case REQUEST_CODE1:
			try {
				if (resultCode == Activity.RESULT_OK) {
					// The path is rebuilt from name, which the camera click stored before
					// launching the capture.
					File picture = new File("/mnt/sdcard/fenvarel/" + name);
					Bitmap bitmap = pictures.getimage("/mnt/sdcard/fenvarel/" + name);
					// The photo is rotated by the degree readPictureDegree returns, then passed
					// with the user's name through createBitmap.
					int degree = pictures
							.readPictureDegree(picture.getAbsolutePath());
					Bitmap roBitmap = pictures.rotaingImageView(degree,bitmap);
					Bitmap newbitmap = pictures.createBitmap(roBitmap,userModel.getTureName());
					new File("/mnt/sdcard/fenvarel/").mkdirs();
					String fileName = "/mnt/sdcard/fenvarel/"
							+ name;
					// The path is stored under the next free key before uploading, so the draft
					// keeps the photo even if the upload fails; with photocount 2 it goes under
					// "file2" and filesize becomes 3.
					SharedPreferences.Editor editor0 = saveFiles.edit();
					editor0.putString("file" + photocount,
							fileName);
					editor0.commit();
					photocount++;
					SharedPreferences.Editor e3 = size.edit();
					e3.putInt("filesize", photocount);
					e3.commit();
					FileOutputStream b = null;
					try {
						b = new FileOutputStream(fileName);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					// The processed image overwrites the camera's file as a JPEG at quality 100.
					newbitmap.compress(Bitmap.CompressFormat.JPEG,
							100, b);
					filePath = fileName;
					File file = new File(filePath);
					map = new HashMap<String, Object>();
					map.put("img", newbitmap);
					map.put("filename", file.getName());
					if (filePath != null && !filePath.equals("")) {
						FileUploadTask fileuploadtask = new FileUploadTask();
						fileuploadtask.execute();
					}

				}
				// img is hidden whatever the camera result was.
				img.setVisibility(View.GONE);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			break;
			
		case REQUEST_CODE2:
			if (resultCode == Activity.RESULT_OK) {
				// Chosen files are uploaded as they are with the generic attachment icon, and
				// stored in the draft the same way as photos.
				String pptPath = data.getStringExtra(EXTRA_FILE_CHOOSER);
				filePath = pptPath;
				SharedPreferences.Editor editor0 = saveFiles.edit();
				editor0.putString("file" + photocount, filePath);
				editor0.commit();
				photocount++;
				SharedPreferences.Editor e3 = size.edit();
				e3.putInt("filesize", photocount);
				e3.commit();
				File file = new File(filePath);
				map = new HashMap<String, Object>();
				Resources res=getResources();
				Bitmap bmp=BitmapFactory.decodeResource(res,R.drawable.addfile);
				map.put("img", bmp);
				map.put("filename", file.getName());
				if (filePath != null && !filePath.equals("")) {
					FileUploadTask fileuploadtask = new FileUploadTask();
					fileuploadtask.execute();
				}
			}
			break;

		default:
			break;
		}
		

	}

	 /**
	  * Posts the file at filePath as one multipart part and, on HTTP 200, stores the response body
	  * in map as "downpath"; the outcome is reported through res.
	  */
	 class FileUploadTask extends AsyncTask<Object, Integer, String> {  
		 
		 
		 
		private ProgressDialog dialog = null;
		File file = new File(filePath);
		/**
		 * File and size are fixed when the task is constructed, so a later change to filePath does
		 * not affect a task already created.
		 */
		long totalSize = file.length();
		@Override   
		protected void onPreExecute() {   
			
			
			
			dialog = new ProgressDialog(LogDayAddActivity.this);
			dialog.setTitle("正在上传...");
			// Sizes are shown in whole kilobytes by integer division, so 5000 bytes reads "0k/4k".
			dialog.setMessage("0k/" + (totalSize/1024) + "k");
			dialog.setIndeterminate(false);
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setProgress(0);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}   
		   
		@Override
		protected String doInBackground(Object... params) {
			 long length = 0;
			 String results = null;
			 // Reset so that an exception before any response leaves res at 0, which onPostExecute
			 // treats as failure.
			 res = 0;
			 // A random boundary separates the part from the rest of the body.
			 String BOUNDARY = UUID.randomUUID().toString();
			 String PREFIX = "--" , LINE_END = "\r\n";
			 String CONTENT_TYPE = "multipart/form-data";
			 
			 try {
				 yjconfig config = new yjconfig(LogDayAddActivity.this);
				 // The upload address is derived from the configured URL by replacing
				 // "/tel/phonenew.aspx" with "/" and appending "tel/uploadHandler.ashx".
				 String UPLOAD_SERVER = config.getURL().replace("/tel/phonenew.aspx","/");
				 URL url = new URL(UPLOAD_SERVER+"tel/uploadHandler.ashx");
				 HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				 conn.setReadTimeout(TIME_OUT);
				 conn.setConnectTimeout(TIME_OUT);
				 conn.setDoInput(true);
				 conn.setDoOutput(true);
				 conn.setUseCaches(false);
				 conn.setRequestMethod("POST");
				 
				 conn.setRequestProperty("Charset", CHARSET);
				 conn.setRequestProperty("connection", "keep-alive");
				 conn.setRequestProperty("Content-Type", CONTENT_TYPE +";boundary="+BOUNDARY);
		
		
				 if (file!=null) {
					 DataOutputStream dos = new DataOutputStream( conn.getOutputStream());
					 StringBuffer sb = new StringBuffer();
					 // Part header: boundary line, Content-Disposition naming the field "file"
					 // with the file name, content type, then a blank line before the bytes.
					 sb.append(PREFIX);
					 sb.append(BOUNDARY);
					 sb.append(LINE_END);
	
	                sb.append("Content-Disposition: form-data; name=\"file\"; filename=\""+file.getName()+"\"" + LINE_END);
	
					 sb.append("Content-Type: application/octet-stream; charset="+CHARSET+LINE_END);
					 sb.append(LINE_END);
					 dos.write(sb.toString().getBytes());
					 InputStream is = new FileInputStream(file);
					 byte[] bytes = new byte[1024];
					 int len = 0;
					 // Streams 1 KB chunks and reports the percent as length*100/totalSize, so
					 // 256000 of 512000 bytes gives 50.
					 while((len=is.read(bytes))!=-1){
						 length += len;
						 dos.write(bytes, 0, len);
						 publishProgress((int)((length*100/totalSize)), (int)(length));
					 }
					 is.close();
					 // Ends the part, then writes the closing boundary "--" + boundary + "--".
					 dos.write(LINE_END.getBytes());
					 byte[] end_data = (PREFIX+BOUNDARY+PREFIX+LINE_END).getBytes();
					 dos.write(end_data);
					 dos.flush();
					 // Reading the response code completes the request; until then the body is
					 // only buffered.
					 res = conn.getResponseCode();
					 if(res==200) {
						InputStream input =  conn.getInputStream();
						StringBuffer sb1= new StringBuffer();
						BufferedReader br = new BufferedReader(new InputStreamReader(input, "utf-8"));
						String data;
						// Response lines are joined without line breaks into the downpath.
						while((data = br.readLine()) != null) {
							sb1.append(data);   
						}
						map.put("downpath",sb1.toString());
						
				 }
			 }
			 } catch (MalformedURLException e) {
				 e.printStackTrace();
			 } catch (IOException e) {
				 e.printStackTrace();
			 }
				 return results;
		}  
		  
		@Override  
		protected void onProgressUpdate(Integer... values) {  
			// values[0] is the percent and values[1] the bytes sent, shown in kilobytes.
			dialog.setProgress(values[0]);   
			dialog.setMessage((values[1]/1024) + "k/" + (totalSize/1024) + "k"); 
		} 
			

		@Override  
		protected void onPostExecute(String result) {  
			try {
				// A map joins filelist only when the server returned a downpath; the list adapter
				// is rebuilt on every success.
				if(res==200){
					Toast.makeText(LogDayAddActivity.this, "上传成功!", Toast.LENGTH_LONG).show();
					addfiletv.setText("选择附件");
					if(map.get("downpath")!=null){
						filelist.add(map);
					}
					addfileshowlay.setVisibility(View.VISIBLE);
					mAdapter=new AddFileShowAdapter(LogDayAddActivity.this,filelist);
					fileListView.setAdapter(mAdapter);
					// Continues the re-upload chain while stored entries remain: with photocount0
					// of 3, uploads at index 0 and 1 each post 123, and the one at index 2 stops.
					// fileindex is raised after sending, but the handler runs later on the UI
					// thread and so already sees the new index. A failed upload ends the chain.
					if((fileindex+1)<photocount0){
						Message msg=new Message();
						msg.what=123;
						sendFilehandler.sendMessage(msg);
						fileindex++;
					}
				}else{
					 Toast.makeText(LogDayAddActivity.this, "上传失败!", Toast.LENGTH_LONG).show();
				}
				}	catch (Exception e) {
				} finally {
					// The progress dialog is dismissed whether the upload succeeded, failed or
					// threw.
					try {
						dialog.dismiss();
					} catch (Exception e) {
					}
				}
		}  
		  
		}  
	 // Uploads the next saved draft attachment once the previous upload has finished
	 Handler sendFilehandler=new Handler(){
			public void handleMessage(Message msg) {
				if(msg.what==123){
					// fileindex already points at the next stored entry.
					uploadSavedFile();
				}
			};
		};
		
		
		@Override
		 protected void onDestroy() {
			// Skipped after a successful submit; otherwise the current rows become the draft.
			if (!isSend) {
				ArrayList<LogModel> addlist = adapter.getList();
				// If the first row has an empty title and content, no row is saved, even when
				// later rows hold data.
				if(addlist.get(0).getTitle().equals("")&&addlist.get(0).getLogcontent().equals("")){
					
				}else{
					// initVariate reads only this many files, so stale "saveLog" files beyond the
					// new count are ignored.
					SharedPreferences.Editor e3 = size.edit();
					e3.putInt("size", addlist.size());
					e3.commit();
					for (int i = 0; i < addlist.size(); i++) {
						saveLog = getSharedPreferences("saveLog" + i,
								Activity.MODE_PRIVATE);
						SharedPreferences.Editor ed = saveLog.edit();
						ed.putString("getName", addlist.get(i).getName());
						System.out.println("getName-------" + addlist.get(i).getName());
						ed.putString("getEndtime", addlist.get(i).getEndtime());
						ed.putString("getTitle", addlist.get(i).getTitle());
						System.out.println("getTitle-------------" + addlist.get(i).getTitle());
						ed.putString("getLogcontent", addlist.get(i).getLogcontent());
						System.out.println("getLogcontent--------------" + addlist.get(i).getLogcontent());
						ed.putInt("getPosition", addlist.get(i).getPosition());
						System.out.println("getPosition---------" + addlist.get(i).getPosition());
						ed.putString("getWeekTitle", addlist.get(i).getWeekTitle());
						System.out.println("getWeekTitle----------------" + addlist.get(i).getWeekTitle());
						ed.putInt("getUserid", addlist.get(i).getUserid());
						System.out.println("getUserid---------" + addlist.get(i).getUserid());
						ed.putString("getStarttime", addlist.get(i).getStarttime());
						ed.putString("getWorkType", addlist.get(i).getWorkType());
						ed.putString("getWorkweight", addlist.get(i).getWorkweight());
						ed.commit();
						// The toast is shown once for each saved row.
						Toast.makeText(context, "已保存草稿", Toast.LENGTH_SHORT)
						.show();
					}
				}
				
				// Attachment paths were already stored as they were added, so only the notice is
				// needed here.
				if (photocount != 0) {
					Toast.makeText(context, "已保存草稿", Toast.LENGTH_SHORT).show();
				}
			}
			super.onDestroy();
			
			
		}

}
