/*
 * Edits one day's plan entries for a chosen user. On creation a worker thread fetches the day's
 * entry groups, and getListhandler flattens them into list for LogDayAddAdapter. Each attachment
 * named in the first entry's fileinfo is then downloaded into the external "MyDownload" folder and
 * re-uploaded one at a time through FileUploadTask, which collects each server path returned. The
 * camera and file chooser add further attachments the same way. On submit, entries are validated
 * and sent through LogModule.changeLogDayWork when online, or queued as an OfflineContent record
 * when offline. The fields filePath and map carry the chosen file to the next FileUploadTask, so
 * both must be set just before that task is created.
 */
package com.fenvarel.activity.log;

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
import com.fenvarel.model.offline.OfflineContent;
import com.fenvarel.module.log.LogDayAddAdapter;
import com.fenvarel.module.log.LogModel;
import com.fenvarel.module.log.LogModule;
import com.fenvarel.module.offline.OfflineContentModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.util.util;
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
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.UUID;

import utils.map.sort.SerializableInterface;

public class LogDayChangeActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private UserModel userModel;
	private UserModule userModule;
	private Button addDay;
	private LogModel logModel;
	private ScrollviewListView listView;

	private Context context;
	private LogModule logModule;
	private LogDayAddAdapter adapter;
	private ArrayList<LogModel> list;
	private PopupWindow popup;
	/**
	 * Request code for the camera capture started from the popup; REQUEST_CODE2 is for the file
	 * chooser.
	 */
	private static final int REQUEST_CODE1 = 1;
	private static final int REQUEST_CODE2 = 2;
	private static final String TAG = "uploadFile";
	private View popwindow;
	private TextView addfiletv, uplssee;
	private String name;
	private TextView logdate;
	private ScrollView ScrollVeiw;
	private ProcessingPictures pictures;
	private ImageView img;
	private String username;
	private Intent fileChooserIntent;
	/**
	 * Rebuilt on every submit by joining the "downpath" of each uploaded attachment in filelist
	 * order, with no separator between them.
	 */
	private StringBuffer filepath;
	/**
	 * Each map holds "img" (thumbnail or icon), "filename" and "downpath"; onPostExecute adds a
	 * map only when the upload returned a "downpath".
	 */
	private List<HashMap<String, Object>> filelist;
	private LinearLayout addfileshowlay;
	private ScrollviewListView fileListView;
	private AddFileShowAdapter mAdapter;
	/**
	 * Entry for the attachment being uploaded. It is set before a FileUploadTask starts, and
	 * doInBackground adds "downpath" to it.
	 */
	private HashMap<String, Object> map;
	/**
	 * Used as both the connect and the read timeout for uploads, in milliseconds.
	 */
	private static final int TIME_OUT = 10 * 1000;
	private static final String CHARSET = "utf-8";
	/**
	 * HTTP status of the latest upload. doInBackground resets it to 0, and onPostExecute reads it
	 * to choose the success or failure path.
	 */
	private int res;
	/**
	 * Extra key under which FileChooserActivity returns the chosen path in onActivityResult.
	 */
	public static final String EXTRA_FILE_CHOOSER = "file_chooser";
	private File newfile;
	/**
	 * Path of the next file to upload; FileUploadTask reads it when the task object is
	 * constructed.
	 */
	private String filePath = "/mnt/sdcard/fenvarel/1397548467129.png";
	private String dirName = "";
	private String newFilename = "";
	SharedPreferences saveLog;
	SharedPreferences size;
	int savesize;
	boolean isSend = false;
	/**
	 * Set by the submit thread; once true, addDayclk only shows a toast and sends nothing more.
	 */
	private boolean addsuccessed;
	private String addfilepath;
	/**
	 * Groups of entries returned by getDayDetailList; the load thread replaces this field, and
	 * getListhandler reads it on the UI thread.
	 */
	private ArrayList<ArrayList<LogModel>> logList = new ArrayList<ArrayList<LogModel>>();
	private int selectedUserid = 0;
	private String starttime = "";
	private String endtime = "";
	/**
	 * Index into filepathlist of the attachment now being re-uploaded; onPostExecute advances it
	 * after each successful upload.
	 */
	int fileindex = 0;
	private ProgressDialog proDialog;
	/**
	 * Checked after each chunk in MyRunnable; when true the copy returns without sending message
	 * 1000.
	 */
	private boolean isInterceptDownload = false;
	private int progress = 0;

	/**
	 * Counts attachments that are already local or have finished downloading; when it equals
	 * getfilelist.size(), the re-upload chain starts at index 0.
	 */
	int havelordcount = 0;
	/**
	 * Full download URLs, in the order their entries appear in fileinfo.
	 */
	ArrayList<String> getfilelist = new ArrayList<String>();
	/**
	 * Bare file names in the same order as getfilelist, so setFile(i) refers to the i-th URL.
	 */
	ArrayList<String> filepathlist;

	/**
	 * initBind sends 1 when logList holds at least one group, else 0, which closes the screen.
	 * initView must run before getFliepath, because getFliepath may reach setFile, and setFile
	 * uses img.
	 */
	Handler getListhandler = new Handler() {
		// Runs on the UI thread, so it can touch views and start downloads after the background
		// load.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(context, "暂无计划内容", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 1:
				// Groups are joined in order, so for groups of sizes 2 and 1, list positions 0 and
				// 1 come from the first group and position 2 from the second.
				for (int i = 0; i < logList.size(); i++) {
					for (int j = 0; j < logList.get(i).size(); j++) {
						list.add(logList.get(i).get(j));
					}
				}
				for (int j = 0; j < list.size(); j++) {
					list.get(j).setName("工作目标:");
				}
				// initView binds the adapter to list, so list must already be filled.
				initView();
				getFliepath();

				break;
			}
		};

	};


	/**
	 * Receives message 1000 from MyRunnable once for each finished download.
	 */
	Handler downloadhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				// Present files and finished downloads share this counter. For example, with 3
				// URLs and 1 file already present, the count is 1 after the loop, then 2 and 3 as
				// downloads finish; at 3 the dialog closes and setFile(0) starts the chain.
				havelordcount++;
				if (havelordcount == getfilelist.size()) {
					if (proDialog.isShowing()) {
						proDialog.dismiss();
					}
					setFile(0);
				}
				break;
			}

		};

	};

	/**
	 * Number of entries whose work type is "0". initVariate adds one, and addMainPlan recounts it
	 * from the list.
	 */
	private int Mainwork = 0;

	/**
	 * Loads the local user and starts the background load through initVariate, which later calls
	 * initView from a handler, so views are bound after onCreate returns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_log_day_add);
		initBottom();
		setTitle("日计划修改");
		userModel = new UserModel();
		userModule = new UserModule(this);
		userModel = userModule.getlocalUser();
		username = userModel.getUserName();
		initVariate();
		fileChooserIntent = new Intent(this, FileChooserActivity.class);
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
		filepathlist = new ArrayList<String>();
		logModel = new LogModel();
		Intent intParent = getIntent();
		// Falls back to user id 1 when the caller passes no "selectedUserid".
		selectedUserid = intParent.getIntExtra("selectedUserid", 1);
		starttime = intParent.getStringExtra("starttime");
		endtime = intParent.getStringExtra("starttime");
		initBind();
		Mainwork++;
	}

	/**
	 * If no groups come back, message 0 is sent, and getListhandler closes the screen.
	 */
	private void initBind() {
		// Indeterminate and cancelable; the load thread dismisses it before posting its result.
		proDialog = ProgressDialog.show(LogDayChangeActivity.this, "连接中..",
				"连接中..请稍后....", true, true);
		new Thread() {
			public void run() {
				logList = logModule.getDayDetailList(starttime, endtime, 1,
						selectedUserid);
				Message message = new Message();
				if (logList.size() > 0) {

					message.what = 1;
				} else {
					message.what = 0;
				}
				proDialog.dismiss();
				getListhandler.sendMessage(message);
			}
		}.start();
	}

	private void getFliepath() {
		// fileinfo is a comma-separated list of "|"-separated entries; the third field is the server path
		if (list.get(0).getFileinfo().trim().length() != 0) {
			yjconfig config2 = new yjconfig(this);
			String html = list.get(0).getFileinfo();
			String split = ",";
			StringTokenizer token = new StringTokenizer(html, split);
			String[] paths = new String[token.countTokens()];
			int i = -1;
			while (token.hasMoreTokens()) {
				i++;
				paths[i] = token.nextToken();

				String split1 = "|";
				// StringTokenizer drops empty fields, so each entry needs at least three non-empty
				// "|" fields; with fewer, paths1[2] throws ArrayIndexOutOfBoundsException.
				StringTokenizer token1 = new StringTokenizer(paths[i], split1);
				String[] paths1 = new String[token1.countTokens()];
				int j = -1;
				while (token1.hasMoreTokens()) {
					j++;
					paths1[j] = token1.nextToken();
				}
				// For an entry "a|b|up/x.png", the URL is the configured URL with
				// "/tel/phonenew.aspx" replaced by "/", followed by "up/x.png".
				getfilelist.add(config2.getURL().replace("/tel/phonenew.aspx","/")
						+ paths1[2]);

			}

		}

		for (int i = 0; i < getfilelist.size(); i++) {
			String urlDownload = getfilelist.get(i);
			// The local name is the text after the last "/", so ".../up/x.png" gives "x.png";
			// MyRunnable saves the download under the same name.
			String newFilename0 = urlDownload.substring(urlDownload
					.lastIndexOf("/") + 1);
			// A file already in MyDownload is counted without downloading it again.
			if (new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/MyDownload/" + newFilename0)
					.exists()) {
				System.out.println("文件存在！！！！");
				filepathlist.add(newFilename0);
				havelordcount++;
				if (havelordcount == getfilelist.size()) {
					setFile(0);
				}
			} else {

				// One progress dialog serves every download. It is shown only if not already
				// visible, and downloadhandler closes it when the count completes.
				if (!proDialog.isShowing()) {

					proDialog = ProgressDialog.show(LogDayChangeActivity.this,
							"下载中...", "下载中..请稍后...", true, true);
				}
				downloadAccessory(newFilename0, urlDownload);
				// The name is added as soon as its download starts, so filepathlist keeps the
				// order of getfilelist whatever order downloads finish in.
				filepathlist.add(newFilename0);
			}

		}

	}

	private void downloadAccessory(String newFilename0, String urlDownload) {
		Thread downLoadThread = new Thread(new MyRunnable(newFilename0,
				urlDownload));
		downLoadThread.start();

	}

	/**
	 * Builds the map for filepathlist[indext] and starts its upload; onPostExecute then asks
	 * sendFilehandler for the next index.
	 */
	private void setFile(int indext) {
		filePath = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/MyDownload/" + filepathlist.get(indext);
		// The extension is the text after the last "." and is compared case-sensitively, so
		// "X.JPG" takes the non-image branch with the generic icon.
		String fileName = filePath.substring(filePath.lastIndexOf(".") + 1);
		if (fileName.equals("jpg") || fileName.equals("jpeg")
				|| fileName.equals("png") || fileName.equals("gif")
				|| fileName.equals("bmp")) {
			// Image files are decoded through ProcessingPictures so the bitmap can serve as the
			// thumbnail in map.
			pictures = new ProcessingPictures(img);
			Bitmap bitmap = pictures.getimage(filePath);
			FileOutputStream b = null;

			System.out
					.println("保存的图片地址在这里！！！--->>>" + filePath);
			try {
				b = new FileOutputStream(filePath);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);
			File file = new File(filePath);

			map = new HashMap<String, Object>();
			map.put("img", bitmap);
			map.put("filename", file.getName());
			// filePath always begins with the storage directory here, so this check passes.
			if (filePath != null && !filePath.equals("")) {
				FileUploadTask fileuploadtask = new FileUploadTask();
				fileuploadtask.execute();

			}
		} else {
			// Non-image files get the addfile drawable as their icon.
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


	/**
	 * Must run on the UI thread after list is filled, since it hands list to the adapter.
	 */
	private void initView() {
		addfiletv = (TextView) findViewById(R.id.tv_addfile);
		addfileshowlay = (LinearLayout) findViewById(R.id.addfile_layout);
		ScrollVeiw = (ScrollView) findViewById(R.id.ScrollLayout);
		ScrollVeiw.smoothScrollTo(0, 0);
		fileListView = (ScrollviewListView) findViewById(R.id.lv_addfile);
		listView = (ScrollviewListView) findViewById(R.id.lv_demo);
		img = (ImageView) findViewById(R.id.day_addfile_img);
		logdate = (TextView) findViewById(R.id.logdateEt);
		logdate.setClickable(false);
		logdate.setEnabled(false);
		addDay = (Button) findViewById(R.id.addDay);
		addDay.setText("提交修改");
		Date now = new Date();
		SimpleDateFormat s1 = new SimpleDateFormat("yyyy-MM-dd");
		String strDate = s1.format(now);
		// The date label shows the starttime extra, and the adapter receives that same text.
		logdate.setText(starttime);
		// Passes today's date in "yyyy-MM-dd" form to the background week query.
		getCurrentWeekTitle(strDate);
		adapter = new LogDayAddAdapter(this, list, logdate.getText().toString());
		listView.setAdapter(adapter);
		logdate.setOnClickListener(this);
		addfiletv.setOnClickListener(this);
		// tvset and tvback are not declared here, so they come from BaseActivity.
		tvset.setVisibility(View.GONE);
		tvback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * tv_addfile opens the attachment popup; logdateEt opens a date picker that starts on today.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_addfile:
			showContactsWindow();
			break;
		case R.id.logdateEt:
			Calendar calendar = Calendar.getInstance();
			DatePickerDialog dpd = new DatePickerDialog(context,
					new DatePickerDialog.OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							try {
								SimpleDateFormat s1 = new SimpleDateFormat(
										"yyyy-MM-dd");
								// monthOfYear counts from 0, so it is raised by 1. Month index 2
								// and day 5 parse as "-3-5" and are reformatted with padding as
								// "-03-05".
								Date d = s1.parse(year + "-"
										+ (monthOfYear + 1) + "-" + dayOfMonth);
								logdate.setText(s1.format(d));
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}
					}, calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
			dpd.show();
			break;

		default:
			break;
		}
	}

	/**
	 * Shows a popup with two choices, chooser or camera; each result returns through
	 * onActivityResult.
	 */
	protected void showContactsWindow() {

		popwindow = getLayoutInflater().inflate(R.layout.addfile_window, null);

		popup = new PopupWindow(popwindow, (int) this.getResources()
				.getDimension(R.dimen.mailselectfilewidth),
				(int) this.getResources().getDimension(
						R.dimen.mailselectfilehieght));

		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		popup.update();

		// A background drawable is set so that touches outside can dismiss the popup.
		popup.setBackgroundDrawable(new BitmapDrawable());
		// The x offset centres the popup on the anchor. A 300 px popup over a 100 px anchor gives
		// -(150 - 50) = -100, and -220 lifts it upward.
		popup.showAsDropDown(addfiletv,
				-(popup.getWidth() / 2 - addfiletv.getWidth() / 2), -220);

		TextView btn_hand = (TextView) popwindow
				.findViewById(R.id.addfile_file);
		btn_hand.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chooser opens only when external storage is mounted; the popup closes either
				// way.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					startActivityForResult(fileChooserIntent, REQUEST_CODE2);

				}
				popup.dismiss();
			}
		});

		TextView btn_photo = (TextView) popwindow
				.findViewById(R.id.addfile_camera);
		btn_photo.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				DateFormat df = new DateFormat();
				// The name is built from the current time with 12-hour "hh" plus ".jpg" and kept
				// in the name field so onActivityResult can find the photo.
				name = df.format("yyyyMMdd_hhmmss",
						Calendar.getInstance(Locale.CHINA))
						+ ".jpg";
				File file = new File("/mnt/sdcard/fenvarel/" + name);
				if (!file.exists()) {
					File path = file.getParentFile();
					path.mkdirs();
				}
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// EXTRA_OUTPUT makes the camera write the full image to this file instead of
				// returning a thumbnail.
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
	 * Appends a blank type "0" entry dated from the label, but only when every existing entry is
	 * complete.
	 */
	public void addMainPlan(View v) {
		int dract = 0;
		Mainwork = 0;
		for (int i = 0; i < list.size(); i++) {
			LogModel m = new LogModel();
			m = list.get(i);
			// With weights on, an entry is complete when end time, weight and content are
			// non-empty; otherwise title and content are enough.
			if (LogsMainActivity.hasWeight) {
				if (!m.getEndtime().equals("")
						&& !m.getWorkweight().equals("")
						&& !m.getLogcontent().equals("")) {
					dract++;
				}
			} else {
				if (!m.getTitle().equals("") && !m.getLogcontent().equals("")) {
					dract++;
				}
			}

			if (list.get(i).getWorkType().equals("0")) {
				Mainwork++;
			}
		}
		// dract counts complete entries, so dract >= size means all are complete. An empty list
		// gives 0 >= 0 and adds an entry; 3 entries with 2 complete show a toast instead.
		if (dract >= list.size()) {
			LogModel m = new LogModel();
			m.setName("工作目标:");
			m.setWorkType("0");
			m.setUserid(userModel.getUserID());
			m.setStarttime(logdate.getText().toString());
			list.add(m);
			adapter.notifyDataSetChanged();
			Mainwork++;
		} else {
			Toast.makeText(context, "请填写完数据再添加新内容", Toast.LENGTH_SHORT)
					.show();
		}

	}

	/**
	 * Validates the adapter's entries, then either submits them on a thread or queues an offline
	 * record.
	 */
	public void addDayclk(View v) {
		
		if (!addsuccessed) {
			// The button stays unclickable while the request runs; each early return below makes
			// it clickable again.
			addDay.setClickable(false);
			int weightS = 0;
			addlist = adapter.getList();
			for (int i = 0; i < addlist.size(); i++) {
				addlist.get(i).setEndtime(logdate.getText().toString());
				if (LogsMainActivity.hasWeight) {
					try {
						// Weights are summed as integers, so "40" and "60" give 100; any
						// non-numeric weight stops with a toast.
						weightS += Integer.valueOf(addlist.get(i).getWorkweight());
					} catch (NumberFormatException e) {
						Toast.makeText(context, "请填写正确的权重", Toast.LENGTH_SHORT).show();
						addDay.setClickable(true);
						return;
					}
				}
				if (adapter.getDateLong(addlist.get(i).getEndtime()) < adapter
						.getDateLong(logdate.getText().toString())) {
					Toast.makeText(context, "结束日期不得小于起始时间,请重新选择时间",
							Toast.LENGTH_SHORT).show();
					addDay.setClickable(true);
					return;
				} else if (NullUtil.isNull(addlist.get(i).getTitle())
						|| NullUtil.isNull(addlist.get(i).getLogcontent())) {
					Toast.makeText(context, "请填写工作目标和工作内容",
							Toast.LENGTH_SHORT).show();
					addDay.setClickable(true);
					return;
				}
			}
			// With weights on, the sum must be positive, so all "0" weights are refused.
			if (weightS <= 0 && LogsMainActivity.hasWeight) {
				Toast.makeText(context, "请设置权重", Toast.LENGTH_LONG).show();
				addDay.setClickable(true);
			} else {
				if (NetTools.isNetworkConnected(context)) {
					// The buffer is cleared first so a repeat submit does not repeat earlier
					// paths.
					filepath.setLength(0);
					for (int i = 0; i < filelist.size(); i++) {
						filepath.append(filelist.get(i).get("downpath"));
					}
					addfilepath = filepath.toString();
					proDialog = ProgressDialog.show(
							LogDayChangeActivity.this, "连接中..", "提交...",
							true, true);
					new Thread() {
						public void run() {
							// addlist must not be empty here, or get(0) throws on the worker
							// thread. The first entry's pid identifies the plan being changed.
							int pid=addlist.get(0).getPid();
							// The result is kept in addsuccessed, which also blocks later submits,
							// and is posted to handler as 1 or 2.
							addsuccessed = logModule.changeLogDayWork(addlist,
									logdate.getText().toString(),
									addfilepath,pid);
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

					SimpleDateFormat ss = new SimpleDateFormat("yyyy-MM-dd");
					HashMap<String, String> mapParams = new HashMap<String, String>();
					mapParams.put("i", "AddNewLog");
					String json = "[";
					// Builds the JSON by hand from list. Only the last object has no trailing
					// comma, so two entries give "[{...},{...}]". Quotes in content and title are
					// backslash-escaped before HTMLString.
					for (int i = 0; i < list.size(); i++) {
						LogModel tmpNoteInfo = new LogModel();
						tmpNoteInfo = list.get(i);
						if (i == list.size() - 1) {
							// A Parentid that is "" or "null" is written as the bare literal null.
							// Any other value goes through Integer.valueOf, so a non-numeric
							// parent id throws NumberFormatException.
							if (tmpNoteInfo.getParentid().equals("")
									|| tmpNoteInfo.getParentid().equals("null")) {
								json += "{\"Userid\":\""
										+ tmpNoteInfo.getUserid()
										+ "\",\"Logcontent\":\""
										+ logModule.HTMLString(tmpNoteInfo.getLogcontent().replace(
                                                        "\"",
																"\\\""))
										+ "\",\"Starttime\":\""
										+ logdate.getText().toString()
										+ "\",\"Endtime\":\""
										+ tmpNoteInfo.getEndtime()
										+ "\",\"Parentid\":"
										+ (String) null
										+ ",\"Workweight\":\""
										+ tmpNoteInfo.getWorkweight()
										+ "\",\"Worktype\":\""
										+ tmpNoteInfo.getWorktype1()
										+ "\",\"Title\":\""
										+ logModule.HTMLString(tmpNoteInfo.getTitle().replace("\"",
																"\\\""))
										+ "\",\"Tid\":\""
										+ tmpNoteInfo.getPid() + "\"}";
							} else {
								json += "{\"Userid\":\""
										+ tmpNoteInfo.getUserid()
										+ "\",\"Logcontent\":\""
										+ logModule.HTMLString(tmpNoteInfo.getLogcontent().replace(
                                                        "\"",
																"\\\""))
										+ "\",\"Starttime\":\""
										+ logdate.getText().toString()
										+ "\",\"Endtime\":\""
										+ tmpNoteInfo.getEndtime()
										+ "\",\"Parentid\":"
										+ Integer.valueOf(tmpNoteInfo
												.getParentid())
										+ ",\"Workweight\":\""
										+ tmpNoteInfo.getWorkweight()
										+ "\",\"Worktype\":\""
										+ tmpNoteInfo.getWorktype1()
										+ "\",\"Title\":\""
										+ logModule.HTMLString(tmpNoteInfo.getTitle().replace("\"",
																"\\\""))
										+ "\",\"Tid\":\""
										+ tmpNoteInfo.getPid() + "\"}";
							}
						} else {
							if (tmpNoteInfo.getParentid().equals("")
									|| tmpNoteInfo.getParentid().equals("null")) {
								json += "{\"Userid\":\""
										+ tmpNoteInfo.getUserid()
										+ "\",\"Logcontent\":\""
										+ logModule.HTMLString(tmpNoteInfo.getLogcontent().replace(
                                                        "\"",
																"\\\""))
										+ "\",\"Starttime\":\""
										+ logdate.getText().toString()
										+ "\",\"Endtime\":\""
										+ tmpNoteInfo.getEndtime()
										+ "\",\"Parentid\":"
										+ (String) null
										+ ",\"Workweight\":\""
										+ tmpNoteInfo.getWorkweight()
										+ "\",\"Worktype\":\""
										+ tmpNoteInfo.getWorktype1()
										+ "\",\"Title\":\""
										+ logModule.HTMLString(tmpNoteInfo.getTitle().replace("\"",
																"\\\""))
										+ "\",\"Tid\":\""
										+ tmpNoteInfo.getPid() + "\"},";
							} else {
								json += "{\"Userid\":\""
										+ tmpNoteInfo.getUserid()
										+ "\",\"Logcontent\":\""
										+ logModule.HTMLString(tmpNoteInfo.getLogcontent().replace(
                                                        "\"",
																"\\\""))
										+ "\",\"Starttime\":\""
										+ logdate.getText().toString()
										+ "\",\"Endtime\":\""
										+ tmpNoteInfo.getEndtime()
										+ "\",\"Parentid\":"
										+ Integer.valueOf(tmpNoteInfo
												.getParentid())
										+ ",\"Workweight\":\""
										+ tmpNoteInfo.getWorkweight()
										+ "\",\"Worktype\":\""
										+ tmpNoteInfo.getWorktype1()
										+ "\",\"Title\":\""
										+ logModule.HTMLString(tmpNoteInfo.getTitle().replace("\"",
																"\\\""))
										+ "\",\"Tid\":\""
										+ tmpNoteInfo.getPid() + "\"},";
							}
						}
					}
					json += "]";
					util.logE("添加离线日志334==", json.toString()+"");
					mapParams.put("LogJson", json);
					mapParams.put("Departid", userModel.getDepartID() + "");
					mapParams.put("Username", userModel.getTureName());
					mapParams.put("Userid", userModel.getUserID() + "");
					mapParams.put("Starttime", logdate.getText().toString());

					// The parameter map is serialized into the record's content bytes. The record
					// is saved with state 0, type 66, the current "yyyy-MM-dd HH:mm:ss" add time
					// and an empty update time.
					byte[] bytes = SerializableInterface.serialize(mapParams);


					OfflineContent offnew = new OfflineContent();

					offnew.setState(0);

					offnew.setUserid(userModel.getUserID());

					offnew.setType(66);

					offnew.setContent(bytes);

					SimpleDateFormat getsd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

					offnew.setAddTime(getsd.format(new Date()));

					offnew.setUpdatetime("");

					new OfflineContentModule(context).save(offnew);

					setoffDialog();
				}
			}
		} else {
			Toast.makeText(context, "该天日志已添加", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Confirming opens LogDayPersonalMainActivity for the current user with an "action" extra and
	 * closes this screen.
	 */
	void setoffDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("发布提示");
		builder.setMessage("当前无网络,本日日计划添加至本地,待有网络之后将上传该日计划.");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.putExtra("selectedUserid", userModel.getUserID());
				intent.putExtra("action", "action");
				intent.setClass(LogDayChangeActivity.this,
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
		builder.setMessage("修改日计划成功");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Result 433 is set before finishing so a caller that started this screen for a
				// result receives it.
				setResult(433);
				Intent intent = new Intent();
				intent.putExtra("selectedUserid", userModel.getUserID());
				intent.putExtra("action", "action");
				intent.setClass(LogDayChangeActivity.this,
						LogDayPersonalMainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		Dialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * The entries being submitted; addDayclk fills it from the adapter, and the submit thread
	 * reads it.
	 */
	ArrayList<LogModel> addlist = new ArrayList<LogModel>();

	/**
	 * Handles the submit thread's result: 1 opens the success dialog, 2 shows a failure toast;
	 * both close the progress dialog and make the button clickable again.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				setDialog();
				proDialog.dismiss();
				addDay.setClickable(true);
				break;
			case 2:
				proDialog.dismiss();
				Toast.makeText(context, "修改日志失败", Toast.LENGTH_SHORT).show();
				addDay.setClickable(true);
				break;
			}
		};
	};

	/**
	 * Queries the week list for the given date on a thread and posts 4 when it is non-empty, 5
	 * otherwise, to handler.
	 */
	private void getCurrentWeekTitle(final String data) {
		new Thread() {
			public void run() {
				ArrayList<LogModel> weelList = logModule
						.getCurrentWeekListByNet(data);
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
			// A new ProcessingPictures is built around img for each result, before either branch
			// uses it.
			pictures = new ProcessingPictures(img);
		} catch (Exception e) {
			e.printStackTrace();
		}

		switch (requestCode) {
		case REQUEST_CODE1:
			try {
				if (resultCode == RESULT_OK) {
					File picture = new File("/mnt/sdcard/fenvarel/" + name);
					Bitmap bitmap = pictures.getimage("/mnt/sdcard/fenvarel/"
							+ name);

					// The photo is rotated by the degree read from the saved file, then given the
					// user's true name through createBitmap, and written back as JPEG at quality
					// 100.
					int degree = pictures.readPictureDegree(picture
							.getAbsolutePath());
					bitmap = pictures.rotaingImageView(degree, bitmap);

					bitmap = pictures.createBitmap(bitmap,
							userModel.getTureName());

					File file2 = new File("/mnt/sdcard/fenvarel/");
					file2.mkdirs();
					String fileName = "/mnt/sdcard/fenvarel/" + name;
					FileOutputStream b = null;
					try {
						b = new FileOutputStream(fileName);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);

					filePath = fileName;
					File file = new File(filePath);

					map = new HashMap<String, Object>();
					map.put("img", bitmap);
					map.put("filename", file.getName());
					if (filePath != null && !filePath.equals("")) {
						FileUploadTask fileuploadtask = new FileUploadTask();
						fileuploadtask.execute();

					}
				}
				// The preview image is hidden after any camera result, whether or not the capture
				// succeeded.
				img.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case REQUEST_CODE2:
			if (resultCode == RESULT_OK) {
				// The chooser returns the picked path under EXTRA_FILE_CHOOSER; non-camera files
				// get the generic icon.
				String pptPath = data.getStringExtra(EXTRA_FILE_CHOOSER);
				filePath = pptPath;
				File file = new File(filePath);
				map = new HashMap<String, Object>();
				Resources res = getResources();
				Bitmap bmp = BitmapFactory.decodeResource(res,
						R.drawable.addfile);
				map.put("img", bmp);
				map.put("filename", file.getName());
				if (filePath != null && !filePath.equals("")) {
					FileUploadTask fileuploadtask = new FileUploadTask();
					fileuploadtask.execute();

				}
			}
			break;
		}
	}

	/**
	 * Message 123 uploads filepathlist[fileindex]. onPostExecute increments fileindex right after
	 * posting, and the message runs later on the same thread, so it sees the next index: posting
	 * at 0 uploads index 1.
	 */
	Handler sendFilehandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 123:
				setFile(fileindex);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * file and totalSize are captured when the task is constructed, so filePath must already point
	 * at the file to send.
	 */
	class FileUploadTask extends AsyncTask<Object, Integer, String> {
		private ProgressDialog dialog = null;
		File file = new File(filePath);
		long totalSize = file.length();

		protected void onPreExecute() {
			dialog = new ProgressDialog(LogDayChangeActivity.this);
			dialog.setTitle("正在上传...");
			// Sizes are shown in whole kilobytes, so 2560 bytes reads "0k/2k".
			dialog.setMessage("0k/" + totalSize / 1024 + "k");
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
			res = 0;
			// A random UUID serves as the multipart boundary, so it will not occur in the file
			// data.
			String BOUNDARY = UUID.randomUUID().toString();
			String PREFIX = "--";
			String LINE_END = "\r\n";
			String CONTENT_TYPE = "multipart/form-data";
			try {

				yjconfig config = new yjconfig(LogDayChangeActivity.this);
				String UPLOAD_SERVER = config.getURL().replace("/tel/phonenew.aspx","/");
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
				conn.setRequestProperty("Content-Type", CONTENT_TYPE
						+ ";boundary=" + BOUNDARY);

				if (file != null) {
					DataOutputStream dos = new DataOutputStream(
							conn.getOutputStream());
					// The body is "--B", the disposition and content-type headers, a blank line,
					// the file bytes, a line end, then "--B--".
					StringBuffer sb = new StringBuffer();
					sb.append(PREFIX);
					sb.append(BOUNDARY);
					sb.append(LINE_END);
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
						// Percent sent, so 512 of 2048 bytes gives 25. An empty file reads -1 at
						// once, so this never divides by zero.
						int progress = (int) (length * 100 / totalSize);
						publishProgress(progress, (int) length);

					}
					is.close();
					dos.write(LINE_END.getBytes());


					byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END)
							.getBytes();
					dos.write(end_data);
					dos.flush();
					// Only on 200 is the reply read; its lines are joined without newlines and
					// stored as the attachment's "downpath".
					res = conn.getResponseCode();
					if (res == HttpURLConnection.HTTP_OK) {
						InputStream input = conn.getInputStream();
						StringBuffer sb1 = new StringBuffer();
						BufferedReader br = new BufferedReader(
								new InputStreamReader(input, CHARSET));
						String data;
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
			return results;
		}

		/**
		 * progress[0] is the percent and progress[1] is the byte count sent so far.
		 */
		protected void onProgressUpdate(Integer... progress) {
			dialog.setProgress(progress[0]);
			dialog.setMessage(progress[1] / 1024 + "k/" + totalSize / 1024
					+ "k");
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// On 200, the map is listed, the list view is rebuilt and the next index is
				// requested. Any other status ends the chain, since fileindex is not advanced.
				if (res == HttpURLConnection.HTTP_OK) {
					Toast.makeText(LogDayChangeActivity.this, "上传成功!",
							Toast.LENGTH_LONG).show();
					addfiletv.setText("选择附件");
					if (map.get("downpath") != null) {
						filelist.add(map);
					}
					addfileshowlay.setVisibility(View.VISIBLE);
					mAdapter = new AddFileShowAdapter(LogDayChangeActivity.this,
							filelist);
					fileListView.setAdapter(mAdapter);
					// The chain stops after the last downloaded attachment; for 3 files, uploads
					// run for indexes 0, 1 and 2.
					if (fileindex + 1 < filepathlist.size()) {
						Message msg = new Message();
						msg.what = 123;
						sendFilehandler.sendMessage(msg);
						fileindex++;
					}

				} else {
					Toast.makeText(LogDayChangeActivity.this, "上传失败!",
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
			} finally {
				try {
					dialog.dismiss();
				} catch (Exception e) {
				}
			}
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	/**
	 * Downloads one URL into MyDownload on a background thread and reports completion to
	 * downloadhandler.
	 */
	class MyRunnable implements Runnable {
		String urlDownload = "";
		String newFilename0 = "";

		public MyRunnable(String newFilename0, String urlDownload) {
			this.newFilename0 = newFilename0;
			this.urlDownload = urlDownload;
		}

		@Override
		public void run() {
			// Without mounted storage it shows a dialog and a toast on the UI thread and returns
			// without message 1000, so this file never adds to havelordcount.
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								LogDayChangeActivity.this);
						builder.setTitle("提示");
						builder.setMessage("当前设备无SD卡，数据无法下载");
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								dialog.dismiss();
							}
						});
						builder.show();
						Toast.makeText(LogDayChangeActivity.this, "当前设备无SD卡，数据无法下载",
								Toast.LENGTH_SHORT).show();
					}
				});
				return;
			} else {
				try {
					// Only the file name part of the URL is encoded, by replacing it in place; a
					// space becomes "+", so "a b.png" is requested as "a+b.png".
					String filenameEncode = URLEncoder.encode(newFilename0, "UTF-8");
					URL url = new URL(urlDownload.replace(newFilename0,
							filenameEncode));
					util.logE("459urlDownload", "" + urlDownload);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.connect();
					conn.setConnectTimeout(6000);
					// Any status other than 200 is logged and returns without posting 1000.
					if (conn.getResponseCode() == 200) {
						conn.getContentLength();
						InputStream is = conn.getInputStream();
						File file = new File(
								Environment.getExternalStorageDirectory()
										.getAbsolutePath() + "/MyDownload/");
						// mkdir creates only the last folder level, so the storage root must
						// already exist.
						if (!file.exists()) {
							file.mkdir();
						}
						FileOutputStream fos = new FileOutputStream(Environment
								.getExternalStorageDirectory().getAbsolutePath()
								+ "/MyDownload/" + newFilename0);
						byte[] buf = new byte[1024];
						int len = 0;
						while ((len = is.read(buf)) > 0) {
							fos.write(buf, 0, len);
							if (isInterceptDownload) {
								return;
							}
						}

						// Posted only after the whole stream has been copied.
						downloadhandler.sendEmptyMessage(1000);
					} else {
						util.logE("463请求url失败", "请求url失败");
						return;
					}

				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
	}
}
