/*
 * Screen for writing a weekly plan. The user picks any day, the code works out that week's
 * Monday-to-Sunday range, checks it with the server, and collects plan entries through
 * LogWeekAddAdapter, plus optional attachments that are uploaded one at a time. Date checks run
 * through ThreadPoolUtils, submission runs on a plain Thread and each upload runs in
 * FileUploadTask. Background work reports back through the handler's message codes or through the
 * task's own callbacks. Attachments pass through shared fields: onActivityResult sets filePath and
 * map, the task stores the server reply in map under downpath and then appends map to filelist.
 * addWeekLogclk later reads filelist and the adapter's entries and submits everything through
 * LogModule.addLogWeekWork.
 */
package com.fenvarel.activity.log;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.util.Log;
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
import com.fenvarel.baseplatform.communication.yjclient;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.cache.util.NullUtil;
import com.fenvarel.cache.util.ThreadPoolUtils;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.log.LogModel;
import com.fenvarel.module.log.LogModule;
import com.fenvarel.module.log.LogWeekAddAdapter;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.util.FileUtil;
import com.fenvarel.views.BaseActivity;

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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class LogWeekAddActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView startDate;
	private TextView endDate;
	/**
	 * Entries shown by the adapter; it always holds at least the one blank entry added in
	 * initVariate.
	 */
	private ArrayList<LogModel> list;
	private ScrollviewListView listView;
	private LogWeekAddAdapter adapter;
	private LogModel logModel;
	private UserModel userModel;
	private UserModule userModule;
	private String username;
	private LogModule logModule;
	private Context context;
	private Button btnAddWeekLog;
	private String startdate;
	private String enddate;
	/**
	 * Replaced by the adapter's list on each submit attempt; the submit thread reads it after the
	 * click handler returns.
	 */
	ArrayList<LogModel> addlist = new ArrayList<LogModel>();
	/**
	 * Set by the submit thread; once true, further taps only show a notice, so the same week is
	 * not posted twice.
	 */
	private boolean addsuccessed;
	/**
	 * Created during construction on the UI thread, so background threads post here to touch
	 * views. Code 1 means submit succeeded, 2 submit failed, 3 the week already has a plan, 4 the
	 * week is free.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// Show the success dialog first, then drop the progress dialog and re-enable the
				// button that addWeekLogclk disabled.
				setDialog();
				proDialog.dismiss();
				btnAddWeekLog.setClickable(true);
				break;
			case 2:
				proDialog.dismiss();
				Toast.makeText(context, "添加日志失败", Toast.LENGTH_SHORT).show();
				btnAddWeekLog.setClickable(true);
				break;
			case 3:
				Toast.makeText(context, "该周计划已存在，请重新选择日期",
						Toast.LENGTH_SHORT).show();
				// Clearing both fields and the adapter's copies makes addWeekLogclk reject
				// submission until another week is picked.
				startDate.setText("");
				endDate.setText("");
				adapter.setStartDate(startDate.getText().toString());
				adapter.setEndDate(endDate.getText().toString());
				break;
			case 4:
				// startdate and enddate were written by the date listener before checkIsExisted
				// posted this code, so they hold the checked week.
				startDate.setText(startdate);
				endDate.setText(enddate);
				adapter.setStartDate(startDate.getText().toString());
				adapter.setEndDate(endDate.getText().toString());
				break;
			default:
				break;
			}

		};
	};
	/**
	 * HTTP status of the latest upload, written in doInBackground and read in onPostExecute; 0
	 * means no response was received.
	 */
	private int res;
	private ScrollView ScrollVeiw;
	/**
	 * Collects every attachment's downpath on each submit and is never cleared between submits.
	 */
	private StringBuffer filepath;
	private String addfilepath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_log_week_add);
		initBottom();
		setTitle("周计划添加");
		// Camera photos are written under this folder and read back from it in onActivityResult,
		// so it must be set before the popup can be used.
		rootPath=FileUtil.getSdPath()+"fenvarel"+File.separator;
		userModel = new UserModel();
		userModule = new UserModule(this);
		userModel = userModule.getlocalUser();
		username = userModel.getUserName();
		
		initVariate();
		
		initView();
		// Reused for every file pick; the result comes back to onActivityResult with request code
		// 2.
		fileChooserIntent = new Intent(this, FileChooserActivity.class);
		
		// Both containers must exist before any upload finishes, because onPostExecute appends to
		// filelist.
		filepath = new StringBuffer();
		filelist = new ArrayList<HashMap<String, Object>>();
		
	}

	private void initVariate() {
		context = this;
		userModel = new UserModel();
		logModel = new LogModel();
		userModule = new UserModule(context);

		userModel = userModule.getlocalUser();
		logModule = new LogModule(context);
		list = new ArrayList<LogModel>();
		// Seed entry: workType "3" and the current user's id are the values addNewPlan also gives
		// each new entry.
		LogModel uiModel = new LogModel();
		uiModel.setName("添加计划:");
		uiModel.setWorkType("3");
		uiModel.setUserid(userModel.getUserID());
		list.add(uiModel);
	}

	private void initView() {
		addfiletv=(TextView) findViewById(R.id.tv_addfile);
		addfileshowlay=(LinearLayout) findViewById(R.id.addfile_layout);
		ScrollVeiw=(ScrollView) findViewById(R.id.ScrollLayout);
		// Starts the page at the top-left.
		ScrollVeiw.smoothScrollTo(0, 0);
		fileListView=(ScrollviewListView) findViewById(R.id.lv_addfile);
		img = (ImageView) findViewById(R.id.day_addfile_img);
		btnAddWeekLog = (Button) findViewById(R.id.btn_add_weeklog);
		startDate = (TextView) findViewById(R.id.tv_start_date);
		startDate.setOnClickListener(this);
		endDate = (TextView) findViewById(R.id.tv_end_date);
		endDate.setOnClickListener(this);
		listView = (ScrollviewListView) findViewById(R.id.lv_week_log);
		adapter = new LogWeekAddAdapter(this, list);
		listView.setAdapter(adapter);
		addfiletv.setOnClickListener(this);
		// The settings button is hidden; the back button reopens the personal week list with an
		// action extra and closes this screen.
		tvset.setVisibility(View.GONE);
		tvback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("action", "action");
				intent.setClass(LogWeekAddActivity.this,
						LogWeekPersonalMainActivity.class);
				startActivity(intent);
				finish();
			}
		});

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_start_date:
			// The same Calendar is first the picker's default date and is then reused inside the
			// listener to compute the week.
			Calendar calendar = Calendar.getInstance();
			DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
						boolean isCalled = false;
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {

							// The flag lets this listener instance act only on its first call, so
							// the server check is not run twice for one pick.
							if (!isCalled) {
								isCalled = true;
								Log.d("dayofmonth",String.valueOf(dayOfMonth));
								calendar.set(year, monthOfYear, dayOfMonth);
								// DAY_OF_WEEK runs from Sunday=1 to Saturday=7. Sunday becomes 8
								// so it counts as the last day of a Monday-first week. Example: a
								// Wednesday on the 15th gives 4, so Monday is 15-4+2=13 and Sunday
								// is 15-4+8=19. A Sunday on the 19th gives 8, and the result is
								// the same 13 and 19.
								int day = calendar.get(Calendar.DAY_OF_WEEK);
								if (day == Calendar.SUNDAY) {
									day = 8;
								}
								// Monday of the chosen week
								calendar.set(year, monthOfYear, dayOfMonth
										- day + 2);

								// The lenient Calendar rolls day 0 or negative days into the
								// previous month and days past the month's end into the next one.
								// Month is stored 0-based, hence +1. The text is year-month-day
								// with no zero padding.
								int month = calendar.get(Calendar.MONTH) + 1;
								startdate = calendar.get(Calendar.YEAR) + "-" + month + "-"
										+ calendar.get(Calendar.DATE);

								// Sunday of the chosen week
								calendar.set(year, monthOfYear, dayOfMonth
										- day + 8);

								month = calendar.get(Calendar.MONTH) + 1;
								enddate = calendar.get(Calendar.YEAR) + "-" + month + "-"
										+ calendar.get(Calendar.DATE);

								// The fields are not filled yet; they change only when the server
								// answer arrives as code 3 or 4.
								checkIsExisted(startdate);
							}
						}
					}, calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
			dialog.show();
			break;
		case R.id.tv_addfile:
			showContactsWindow();  
			break;

		}
	}
	/**
	 * Asks the server whether this user already has a plan starting on starttime. A code of 1
	 * means it exists (message 3); any other code means it is free (message 4). If the reply can't
	 * be parsed as JSON, no message is sent and the date fields stay as they were.
	 */
	private void checkIsExisted(final String starttime) {
		ThreadPoolUtils.execute(new Runnable() {

			@Override
			public void run() {
				yjclient client = new yjclient(LogWeekAddActivity.this);  
				HashMap<String, String> params = new HashMap<String, String>();  
				params.put("i", "IsExitWeekPlan");  
				params.put("userid", String.valueOf(userModel.getUserID()));  
				params.put("starttime", starttime);  
				String getPost = client.sendPost(params);
				
				try {
					JSONObject object = new JSONObject(getPost);
					int code = object.getInt("code");
					Message msg = Message.obtain();
					if (code == 1) {
						msg.what = 3;
					} else {
						msg.what = 4;
					}
					handler.sendMessage(msg);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Builds a label with the month, the week of the month and the weekday from a fixed Calendar
	 * date, counting weeks as starting on Monday.
	 */
	private void getWeekAndDay() {

		Calendar calendar = Calendar.getInstance();

		calendar.set(2015, 4, 55);

		int month = calendar.get(Calendar.MONTH) + 1;

		int week = calendar.get(Calendar.WEEK_OF_MONTH);


		int day = calendar.get(Calendar.DAY_OF_WEEK);

		// Sunday (1) becomes day 7 and moves back to the previous week, because Calendar starts
		// its weeks on Sunday. Other days shift down by one, so Monday=1 through Saturday=6.
		if (day == Calendar.SUNDAY) {
			day = 7;
			week = week - 1;
		} else {
			day = day - 1;
		}

		startDate.setText(month + "月的第" + week + "周,星期" + day);

	}

	/**
	 * Adds a blank entry only when every existing entry already has content, so there is at most
	 * one empty entry at a time.
	 */
	public void addNewPlan(View v) {

		for (int i = 0; i < list.size(); i++) {
			LogModel model = new LogModel();
			model = list.get(i);
			if (NullUtil.isNull(model.getLogcontent())) {
				Toast.makeText(context, "请填写完数据再添加新内容", Toast.LENGTH_SHORT)
						.show();
				return;
			}
		}
		LogModel uiModel = new LogModel();
		uiModel.setName("添加计划:");
		uiModel.setWorkType("3");
		uiModel.setUserid(userModel.getUserID());
		list.add(uiModel);
		adapter.notifyDataSetChanged();
	}
	private View popwindow;
    private PopupWindow popup;
    public static final String EXTRA_FILE_CHOOSER = "file_chooser";
	/**
	 * Shows a small popup under the attachment label with two choices: pick a file, or take a
	 * photo.
	 */
	protected void showContactsWindow() {
		popwindow = getLayoutInflater().inflate(R.layout.addfile_window, null);

		popup = new PopupWindow(
				popwindow,
				(int) getResources().getDimension(R.dimen.mailselectfilewidth),
				(int) getResources().getDimension(R.dimen.mailselectfilehieght));
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		popup.update();		
		// A background drawable together with outside-touchable lets a tap outside the popup
		// dismiss it.
		popup.setBackgroundDrawable(new BitmapDrawable());
		// The x offset centres the popup on the label. For example, a 400px popup over a 100px
		// label gives -(200-50) = -150. The -220 lifts it above the anchor.
		popup.showAsDropDown(addfiletv,-(popup.getWidth() / 2 - addfiletv.getWidth() / 2),-220);

		((TextView) popwindow.findViewById(R.id.addfile_file))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The chooser is started only while external storage is mounted; the popup
						// closes either way.
						if (Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {
							startActivityForResult(fileChooserIntent, 2);
						}
						popup.dismiss();
					}
				});

		((TextView) popwindow.findViewById(R.id.addfile_camera))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The file name is a timestamp in 12-hour format (hh). It is also kept in
						// YJApplication.picNameTemp, and onActivityResult reads it from there
						// rather than from this field.
						name = new DateFormat().format("yyyyMMdd_hhmmss",
								Calendar.getInstance(Locale.CHINA))
								+ ".jpg";
						YJApplication.picNameTemp = name;
						File file = new File(rootPath + name);
						// Creates the parent folder so the camera app can write the full-size
						// image to the EXTRA_OUTPUT file.
						if (!file.exists()) {
							File path = file.getParentFile();
							path.mkdirs();
						}
						Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
						intent.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(file));
						startActivityForResult(intent, REQUEST_CODE1);
						popup.dismiss();
					}
				});
	}
	
	/**
	 * Submits the week: both date fields must be set and every entry must have content. Each entry
	 * is stamped with the week's dates, and each uploaded attachment path is passed on with its
	 * last character removed.
	 */
	public void addWeekLogclk(View v) {
		if (addsuccessed)
			Toast.makeText(context, "该周日志已添加", Toast.LENGTH_SHORT).show();
		else {
			addlist = adapter.getList();
			String startdate = startDate.getText().toString();
			String enddate = endDate.getText().toString();
			if (NullUtil.isNull(startdate) || NullUtil.isNull(enddate)) {
				Toast.makeText(context, "请选择计划日期", Toast.LENGTH_SHORT).show();
				return;
			}

			for (int i = 0; i < addlist.size(); i++) {
				LogModel model = addlist.get(i);
				if (NullUtil.isNull(model.getLogcontent())) {
					Toast.makeText(context, "请填写计划内容", Toast.LENGTH_SHORT)
							.show();
					return;
				} else {
					model.setStarttime(startdate);
					model.setEndtime(enddate);
					addlist.set(i, model);
				}
			}
			final List<String> pathList = new ArrayList<String>();
			for(int i=0;i<filelist.size();i++){
				filepath.append(filelist.get(i).get("downpath"));
				String downpath = filelist.get(i).get("downpath").toString();
				// Drops the final character of the server reply stored as downpath; an empty reply
				// would make this throw.
				String substring = downpath.substring(0, downpath.length()-1);
				pathList.add(substring);
			}
			addfilepath = filepath.toString();
			btnAddWeekLog.setClickable(false);
			// The progress dialog is indeterminate and cancelable; the handler dismisses it on
			// code 1 or 2.
			proDialog = ProgressDialog.show(this, "连接中..", "提交...", true, true);
			new Thread() {
				public void run() {

					addsuccessed = logModule.addLogWeekWork(addlist, "", pathList, "");
					Message message = new Message();
					if (addsuccessed)
						message.what = 1;
					else
						message.what = 2;
					handler.sendMessage(message);
				}
			}.start();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	/**
	 * Notice for a plan kept on the device while offline. Confirming opens the personal week list
	 * for this user and closes this screen.
	 */
	void setoffDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("发布提示");
		builder.setMessage("当前无网络,本计划添加至本地,待有网络之后将上传该周计划.");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.putExtra("selectedUserid", userModel.getUserID());
						intent.putExtra("action", "action");
						intent.setClass(LogWeekAddActivity.this,
								LogWeekPersonalMainActivity.class);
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
		builder.setMessage("添加周计划成功");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Result code 433 is set before this screen finishes, so whichever
						// activity started it for a result receives that code.
						setResult(433);
						Intent intent = new Intent();
						intent.putExtra("selectedUserid", userModel.getUserID());
						intent.putExtra("action", "action");
						intent.setClass(LogWeekAddActivity.this,
								LogWeekPersonalMainActivity.class);
						startActivity(intent);
						finish();
					}
				});

		Dialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Fetches the week list for data on a new thread and posts code 4 if the server returns any
	 * entries, or code 5 otherwise. The handler's default branch ignores code 5.
	 */
	private void getCurrentWeekTitle(final String data) {

		new Thread() {
			@Override
			public void run() {

				ArrayList<LogModel> weelList = logModule
						.getCurrentWeekListByNet(data);
				Message message2 = new Message();
				if (weelList.size() > 0) {
					message2.what = 4;
					
				} else {
					message2.what = 5;

				}
				handler.sendMessage(message2);
			};
		}.start();

	}
	
	
	private static final String TAG = "uploadFile";
	/**
	 * Path of the file to upload next. FileUploadTask reads it when the task is constructed, so it
	 * must be assigned before new FileUploadTask().
	 */
	private String filePath = "/mnt/sdcard/fenvarel/1397548467129.png";
	/**
	 * Ten seconds, used for both the connect and the read timeout.
	 */
	private static final int TIME_OUT = 10 * 1000;
	private static final String CHARSET = "utf-8";
	private String urlDownload = "";
	/**
	 * Entry for the attachment being uploaded, holding img, filename and later downpath. It is
	 * shared with FileUploadTask, which fills and adds whatever map holds when it runs.
	 */
	private HashMap<String, Object> map;
	private String dirName = "";
	private Intent fileChooserIntent;
	private String newFilename = ""; 
	private String rootPath = "";
	
	private static final int REQUEST_CODE1 = 1; 
	private static final int REQUEST_CODE2 = 2;
	private String name;
	private ProgressDialog proDialog;
	private ProcessingPictures pictures;
	private int permission = 0;
	private ImageView img;
	private AddFileShowAdapter mAdapter;
	private List<HashMap<String, Object>> filelist;
	private ScrollviewListView fileListView;
	private LinearLayout addfileshowlay;
	private TextView addfiletv;
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// A new ProcessingPictures is made for each result and works on the hidden preview
			// image view.
			pictures = new ProcessingPictures(img);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		switch (requestCode) {
		case 1:
			try {
				if (resultCode == RESULT_OK) {
					Bitmap bitmap = null;
					Bitmap newbitmap = null;
					// Takes the name saved before the camera opened, not the name field.
					name = YJApplication.picNameTemp;
					if (!NullUtil.isNull(name)) {
						File newfile = new File(rootPath + name);
						bitmap = pictures.getimage(rootPath + name);
						// The photo is rotated by the degree read from the saved file, then passed
						// with the user's name to createBitmap. The result overwrites the original
						// file as a JPEG at quality 100.
						int degree = pictures.readPictureDegree(newfile
								.getAbsolutePath());
						Bitmap roBitmap = pictures.rotaingImageView(degree,
								bitmap);
						newbitmap = pictures.createBitmap(roBitmap, userModel
								.getTureName());

						File file2 = new File(rootPath);
						file2.mkdirs();
						String fileName = rootPath + name;
						FileOutputStream fos = null;
						try {
							fos = new FileOutputStream(fileName);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
						newbitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
						filePath =  fileName;
						File file = new File(filePath);
						map = new HashMap<String, Object>();
						map.put("img", newbitmap);
						map.put("filename", file.getName());
						if(!(filePath == null || filePath.equals(""))){
							FileUploadTask fileuploadtask = new FileUploadTask();
							fileuploadtask.execute();
						}
					}
					// Clearing the saved name means a later result without a new photo skips
					// processing.
					YJApplication.picNameTemp = "";
					img.setVisibility(View.GONE);
				} else {
					Toast.makeText(LogWeekAddActivity.this, "aaa", 0).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 2:
			if (resultCode == RESULT_OK) {
				// The chooser returns the chosen path under EXTRA_FILE_CHOOSER; the generic
				// attachment icon stands in for a preview.
				String pptPath = data.getStringExtra(EXTRA_FILE_CHOOSER);
				filePath = pptPath; 
				File file = new File(filePath); 
				map = new HashMap<String, Object>();
				Resources res = getResources();
				Bitmap bmp = BitmapFactory.decodeResource(res, R.drawable.addfile);
				map.put("img", bmp);
				map.put("filename", file.getName());
				if(!(filePath == null || filePath.equals(""))){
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
	 * Posts one file as multipart/form-data and shows byte progress. On HTTP 200, the reply text
	 * is stored in map as downpath, and onPostExecute adds that map to the list shown on screen.
	 */
	class FileUploadTask extends AsyncTask<Object, Integer, String> {
		private ProgressDialog dialog = null;
		
		/**
		 * Initialised when the task is created, so it captures filePath and its length at that
		 * moment.
		 */
		File file = new File(filePath);
		long totalSize = file.length();

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(LogWeekAddActivity.this);
			dialog.setTitle("正在上传...");
			dialog.setMessage("0k/" + totalSize / 1024 + "k");
			dialog.setIndeterminate(false);
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

			dialog.setProgress(0);

			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(Object... params) {
			String results = null;
			res = 0;
			// A random UUID serves as the boundary so it is unlikely to appear inside the file
			// bytes.
			String BOUNDARY = UUID.randomUUID().toString();
			String PREFIX = "--";
			String LINE_END = "\r\n";
			String CONTENT_TYPE = "multipart/form-data";
			long length = 0L;
			try {
				yjconfig config = new yjconfig(LogWeekAddActivity.this);
				// The upload address comes from the configured URL with its page path replaced by
				// "/", then tel/uploadHandler.ashx appended.
				String UPLOAD_SERVER = config.getURL().replace("/tel/phonenew.aspx", "/");
				URL url = new URL(UPLOAD_SERVER + "tel/uploadHandler.ashx");

				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setReadTimeout(TIME_OUT);
				conn.setConnectTimeout(TIME_OUT);
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Charset", CHARSET);

				conn.setRequestProperty("connection", "keep-alive");
				conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary="
						+ BOUNDARY);
				if (file != null) {
					DataOutputStream dos = new DataOutputStream(
							conn.getOutputStream());

					StringBuffer sb = new StringBuffer();
					sb.append(PREFIX);
					sb.append(BOUNDARY);
					sb.append(LINE_END);

					// Part header: form field "file" with the original file name, a binary content
					// type and a blank line before the raw bytes.
					sb.append("Content-Disposition: form-data; name=\"file\"; filename=\""
									+ file.getName() + "\"" + LINE_END);
					sb.append("Content-Type: application/octet-stream; charset="
									+ CHARSET + LINE_END);
					sb.append(LINE_END);
					dos.write(sb.toString().getBytes());
					InputStream is = new FileInputStream(file);
					byte[] bytes = new byte[1024];
					int len = 0;
					while ((len = is.read(bytes)) != -1) {
						length += len;
						dos.write(bytes, 0, len);
						
						// Percentage sent so far; for example, 3072 of 10240 bytes gives 30. The
						// long multiply avoids int overflow on large files.
						int progress = (int)((length*100l)/totalSize);
						publishProgress(progress, (int)length);
					}
					is.close();

					// A CRLF ends the file part, and the boundary followed by "--" closes the
					// body.
					dos.write(LINE_END.getBytes());
					byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END)
							.getBytes();
					dos.write(end_data);
					dos.flush();
					res = conn.getResponseCode();
					if (res == 200) {
						InputStream input = conn.getInputStream();
						StringBuffer sb1 = new StringBuffer();
						BufferedReader br = new BufferedReader(
								new InputStreamReader(input, "utf-8"));
						String data;
						// readLine drops line breaks, so a multi-line reply is joined into one
						// string.
						while ((data = br.readLine()) != null) {
							sb1.append(data);
						}
						map.put("downpath", sb1.toString());
					}
				}

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Always null; success is signalled through res and map instead.
			return results;
		}

		protected void onProgressUpdate(Integer... progress) {
			dialog.setProgress(progress[0]);
			// Shows sent and total size in whole kilobytes, rounded down by integer division, for
			// example "3k/10k".
			dialog.setMessage(progress[1] / 1024 + "k/" + totalSize / 1024 + "k");
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if(res == 200){
					Toast.makeText(LogWeekAddActivity.this, "上传成功!", Toast.LENGTH_LONG)
							.show();
					addfiletv.setText("选择附件");
					// Only a map that received a downpath is added; a 200 reply with no body
					// stored leaves filelist unchanged.
					if(!(map.get("downpath")==null)){
						
						filelist.add(map);
					}
					addfileshowlay.setVisibility(View.VISIBLE);
					// The adapter is rebuilt on each success rather than refreshed in place.
					mAdapter = new AddFileShowAdapter(LogWeekAddActivity.this,filelist);
					fileListView.setAdapter(mAdapter);
				}else{
					Toast.makeText(LogWeekAddActivity.this,"上传失败!", Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
			}finally{
				// The dialog is dismissed whatever happened above; any exception here is
				// swallowed.
				try {
					dialog.dismiss();
				} catch (Exception e2) {
				}
			} 
		};
	}
	
}
