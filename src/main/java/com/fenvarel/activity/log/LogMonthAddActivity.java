/*
 * Lets the user pick a month, attach files and submit a monthly plan to the server. When a month
 * is picked, checkIsExisted asks the server on a pool thread whether a plan already exists, and
 * the handler then clears the date field (message 3) or fills it (message 4). Each attachment from
 * the camera or the file chooser is sent by FileUploadTask as a multipart POST. The server's reply
 * is stored under "downpath" in the shared map, which is then appended to filelist. addMonthLogclk
 * checks the adapter rows, stamps each row with the month, and submits the rows and the trimmed
 * downpaths on a background thread; the handler then shows success (message 1) or failure (message
 * 2).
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
import com.fenvarel.module.log.LogMonthAddAdapter;
import com.fenvarel.module.users.UserModule;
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

public class LogMonthAddActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ImageView img;
	private View popwindow;
	private PopupWindow popup;
	private AddFileShowAdapter mAdapter;
	private TextView addfiletv,uplssee;
	private LinearLayout addfileshowlay;
	private ScrollView ScrollVeiw;
	private HashMap<String, Object> map;
	private ScrollviewListView listView, fileListView;
	private LogMonthAddAdapter adapter;
	private Button btnAddWeekLog;
	private ArrayList<LogModel> list;
	private TextView startDate;
	private String name, addfilepath;
	private Context context;
	private LogModel logModel;
	private UserModel userModel;
	private UserModule userModule;
	private LogModule logModule;
	/**
	 * Count of rows whose work type is "3"; addNewPlan resets and recounts it, then adds one for
	 * the row it appends.
	 */
	private int Mainwork = 0;
	private ProcessingPictures pictures;
	private boolean addsuccessed;
	private ProgressDialog proDialog;
	public static final String EXTRA_FILE_CHOOSER = "file_chooser";
	private Intent fileChooserIntent;
	/**
	 * One map per successfully uploaded attachment, holding "img", "filename" and "downpath"; rows
	 * are only added, after an upload returns HTTP 200 with a non-null downpath.
	 */
	private List<HashMap<String, Object>> filelist;
	/**
	 * Collects the raw downpath strings in addMonthLogclk; the result is copied into addfilepath.
	 */
	private StringBuffer filepath;
	/**
	 * Distinguishes a camera capture result (1) from a file chooser result (2) in
	 * onActivityResult.
	 */
	private static final int REQUEST_CODE1 = 1;
	private static final int REQUEST_CODE2 = 2;
	ArrayList<LogModel> addlist = new ArrayList<LogModel>();


	/**
	 * HTTP status of the latest upload; doInBackground sets it to 0 first, so a thrown exception
	 * leaves 0 and onPostExecute reports failure.
	 */
	private int res;

	private static final String CHARSET = "utf-8";

	/**
	 * Ten seconds, used for both the connect timeout and the read timeout of the upload.
	 */
	private static final int TIME_OUT = 10 * 1000;

	private static final String TAG = "uploadFile";

	/**
	 * Path of the next file to upload; onActivityResult overwrites it before creating
	 * FileUploadTask, whose field initializers read it.
	 */
	private String filePath = "/mnt/sdcard/fenvarel/1397548467129.png";

	private String urlDownload = "";
	private String dirName = "";
	private String newFilename = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(LogMonthAddActivity.this);
		setContentView(R.layout.activity_log_month_add);
		// initBottom runs before initView, which uses the inherited tvset and tvback views.
		initBottom();
		setTitle("月计划添加");
		userModel = new UserModel();
		userModule = new UserModule(LogMonthAddActivity.this);
		// The stored local user replaces the fresh UserModel, and the user name is taken from it.
		userModel = userModule.getlocalUser();
		username = userModel.getUserName();
		initVariate();
		initView();
		fileChooserIntent = new Intent(this, FileChooserActivity.class);
		filepath = new StringBuffer();
		filelist = new ArrayList<HashMap<String, Object>>();
	}

	private String username;
	private String startdatestr;

	/**
	 * Seeds the list with a single blank row of work type "0" as the first entry of the adapter;
	 * rows added later by addNewPlan have type "3".
	 */
	private void initVariate() {
		context = LogMonthAddActivity.this;
		userModel = new UserModel();
		logModel = new LogModel();
		userModule = new UserModule(context);
		userModel = userModule.getlocalUser();
		logModule = new LogModule(context);
		list = new ArrayList<LogModel>();
		LogModel uiModel = new LogModel();
		uiModel.setName("添加计划:");
		uiModel.setWorkType("0");
		uiModel.setUserid(userModel.getUserID());
		list.add(uiModel);
	}

	private void initView() {
		addfiletv = (TextView) findViewById(R.id.tv_addfile);
		addfileshowlay = (LinearLayout) findViewById(R.id.addfile_layout);
		ScrollVeiw = (ScrollView) findViewById(R.id.ScrollLayout);
		ScrollVeiw.smoothScrollTo(0, 0);
		fileListView = (ScrollviewListView) findViewById(R.id.lv_addfile);
		img = (ImageView) findViewById(R.id.day_addfile_img);
		btnAddWeekLog = (Button) findViewById(R.id.btn_add_weeklog);
		startDate = (TextView) findViewById(R.id.tv_start_date);
		startDate.setOnClickListener(this);
		listView = (ScrollviewListView) findViewById(R.id.lv_week_log);
		adapter = new LogMonthAddAdapter(LogMonthAddActivity.this, list);
		listView.setAdapter(adapter);
		addfiletv.setOnClickListener(this);
		// The back view does not simply finish: it opens LogMonthPersonalMainActivity with an
		// "action" extra and then closes this screen.
		tvset.setVisibility(View.GONE);
		tvback.setOnClickListener(new View.OnClickListener() {   
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("action", "action");
				intent.setClass(LogMonthAddActivity.this, LogMonthPersonalMainActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_addfile:
			showContactsWindow();
			break;
		case R.id.tv_start_date:
			// The picker opens on today's date, but only the year and the month it returns are
			// used.
			Calendar calendar = Calendar.getInstance();
			DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					// DatePicker months are zero-based, so 8 gives 9, which is zero-padded to
					// "09", while 10 gives 11, which is not padded.
					int nowmonth = monthOfYear + 1;
					if (nowmonth < 10)
						startdatestr = year + "年0" + nowmonth + "月";
					else
						startdatestr = year + "年" + nowmonth + "月";
					// The date field is not set here; the handler fills it only after the server
					// replies.
					checkIsExisted(startdatestr);
				}
			}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			dialog.show();
			break;
		}
	}
	private void checkIsExisted(final String starttime){
		// The network check runs off the main thread and reports back through the handler; if the
		// reply is not valid JSON, no message is sent and the date field stays as it was.
		ThreadPoolUtils.execute(new Runnable() {
			
			@Override
			public void run() {
				yjclient client = new yjclient(LogMonthAddActivity.this);
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("i", "IsExitMonthPlan");
				params.put("userid", String.valueOf(userModel.getUserID()));
				params.put("month", starttime);
				String getPost = client.sendPost(params);
				try {
					JSONObject json = new JSONObject(getPost);
					int code = json.getInt("code");
					Message msg = Message.obtain();
					// code 1: a plan for this month already exists
					if(code == 1){
						msg.what = 3; 
					}else{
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
	 * The handler is created as an instance field while the activity is built, so it handles
	 * messages on the main thread. It handles messages 1 and 2 from the submit thread and messages
	 * 3 and 4 from checkIsExisted; any other code falls through to default.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The success dialog is shown, the progress dialog is dismissed and the add button
				// becomes clickable again, so the user can leave through the dialog or try again.
				setDialog();
				proDialog.dismiss();
				btnAddWeekLog.setClickable(true);
				break;
			case 2:
				proDialog.dismiss();
				Toast.makeText(context, "添加月计划失败", Toast.LENGTH_SHORT).show();
				btnAddWeekLog.setClickable(true);
				break;
			case 3:
				Toast.makeText(context, "该月计划已存在，请重新选择日期", Toast.LENGTH_SHORT).show();
				// Clearing the field and passing the empty text to the adapter keeps the rejected
				// month off the rows.
				startDate.setText("");
				adapter.setStartDate(startDate.getText().toString());
				break;
			case 4:
				startDate.setText(startdatestr);
				adapter.setStartDate(startDate.getText().toString());
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Counts rows with work type "3", then appends a blank row of that type and refreshes the
	 * adapter. Example: the seed row (type "0") plus two type "3" rows gives Mainwork 2, which
	 * becomes 3 after the append.
	 */
	public void addNewPlan(View v) {
		int count = 0;
		Mainwork = 0;
		for (int i = 0; i < list.size(); i++) {
			LogModel logModel = new LogModel();
			logModel = list.get(i);
			if (logModel.getEndtime().equals("") || logModel.getWorkweight().equals("")
					|| logModel.getLogcontent().equals("")) {
			} else {
				count++;
			}
			if (list.get(i).getWorkType().equals("3")) {
				Mainwork++;
			}
		}
		LogModel uiModel = new LogModel();
		uiModel.setName("添加计划:");
		uiModel.setWorkType("3");
		uiModel.setUserid(userModel.getUserID());
		list.add(uiModel);
		adapter.notifyDataSetChanged();
		Mainwork++;
	}

	protected void showContactsWindow() {
		popwindow = getLayoutInflater().inflate(R.layout.addfile_window, null);
		// The popup's size comes from dimension resources rather than from its layout.
		popup = new PopupWindow(popwindow, (int) getResources().getDimension(R.dimen.mailselectfilewidth),
				(int) getResources().getDimension(R.dimen.mailselectfilehieght));
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		popup.update();
		// A background drawable is set so that touches outside the popup can dismiss it.
		popup.setBackgroundDrawable(new BitmapDrawable());
		// Centres the popup horizontally under addfiletv and lifts it 220 pixels. Example: a popup
		// 400 wide over an anchor 100 wide gives an x offset of -(200-50) = -150.
		popup.showAsDropDown(addfiletv, -(popup.getWidth() / 2 - addfiletv.getWidth() / 2), -220);
		((TextView) popwindow.findViewById(R.id.addfile_file)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The chooser opens only when external storage is mounted; the popup is dismissed
				// in either case.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					startActivityForResult(fileChooserIntent, REQUEST_CODE2);
				}
				popup.dismiss();
			}
		});
		((TextView) popwindow.findViewById(R.id.addfile_camera)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DateFormat df = new DateFormat();
				// The timestamped name is kept in a field so that onActivityResult can find the
				// file the camera writes through EXTRA_OUTPUT.
				name = df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
				File file = new File("/mnt/sdcard/fenvarel/" + name);
				// Creates the parent directory so the camera has somewhere to write the file.
				if (!file.exists()) {
					File path = file.getParentFile();
					path.mkdirs();
				}
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				startActivityForResult(intent, REQUEST_CODE1);
				popup.dismiss();
			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {

	}

	/**
	 * Submission is refused with a toast if no month is set or if any row has empty content. Rows
	 * checked before an empty one have already been stamped with the month.
	 */
	public void addMonthLogclk(View v) {
		addlist = adapter.getList();
		final String startdate = startDate.getText().toString();
		if (!NullUtil.isNull(startdate)) {
			for (int j = 0; j < addlist.size(); j++) {
				LogModel model = addlist.get(j);
				if (NullUtil.isNull(model.getLogcontent())) {
					Toast.makeText(context, "请填写计划内容", Toast.LENGTH_SHORT).show();
					return;
				}
				model.setStarttime(startdate);
				addlist.set(j, model);
			}
		} else {
			Toast.makeText(context, "请选择计划日期", Toast.LENGTH_SHORT).show();
			return;
		}
		final List<String> pathList = new ArrayList<String>();
		
		// For each uploaded file, the raw downpath is appended to filepath, and a copy without its
		// last character goes to pathList. Example: a 10-character reply becomes 9 characters; an
		// empty reply makes substring(0, -1) throw.
		for (int i = 0; i < filelist.size(); i++) {
			filepath.append(filelist.get(i).get("downpath"));
			String downpath = filelist.get(i).get("downpath").toString();
			String completeDownpath = downpath.substring(0,downpath.length()-1);
			pathList.add(completeDownpath);
		}
		addfilepath = filepath.toString();
		// The progress dialog is indeterminate and cancelable; the handler dismisses it when
		// message 1 or 2 arrives.
		proDialog = ProgressDialog.show(this, "连接中..", "提交...", true, true);
		new Thread() {
			public void run() {
				// addLogMonthWork runs on a plain thread because it does network work; its boolean
				// result picks message 1 or 2.
				addsuccessed = logModule.addLogMonthWork(addlist, startdate, "", "",pathList, "");
				Message message = new Message();
				if (addsuccessed)
					message.what = 1;
				else
					message.what = 2;
				handler.sendMessage(message);
			};
		}.start();
	}

	void setoffDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("发布提示");
		builder.setMessage("当前无网络,本月计划添加至本地,待有网络之后将上传该月计划.");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.putExtra("selectedUserid", userModel.getUserID());
				intent.putExtra("action", "action");
				intent.setClass(LogMonthAddActivity.this, LogMonthPersonalMainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		Dialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * On confirm, sets result code 433, opens LogMonthPersonalMainActivity with the user's ID as
	 * "selectedUserid" and closes this screen.
	 */
	void setDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("发布提示");
		builder.setMessage("添加月计划成功");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setResult(433);
				Intent intent = new Intent();
				intent.putExtra("selectedUserid", userModel.getUserID());
				intent.putExtra("action", "action");
				intent.setClass(LogMonthAddActivity.this, LogMonthPersonalMainActivity.class);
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
				ArrayList<LogModel> list = logModule.getCurrentWeekListByNet(data);
				Message message = new Message();
				if (list.size() > 0) {
					message.what = 4;
				} else {
					message.what = 5;
				}
				handler.sendMessage(message);
			};
		}.start();
	}

	private File newfile;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// A ProcessingPictures is created for every result; if construction throws, pictures
			// keeps its previous value, which is null on the first result.
			pictures = new ProcessingPictures(img);
		} catch (Exception e) {
			e.printStackTrace();
		}
		switch (requestCode) {
		case REQUEST_CODE1:
			try {
				if (resultCode == RESULT_OK) {
					File picture = new File("/mnt/sdcard/fenvarel/" + name);
					// The camera branch loads the photo and rotates it by the degree
					// readPictureDegree returns. It then passes it through createBitmap with the
					// user's real name and writes it back over the same file as a quality-100
					// JPEG.
					Bitmap bm = pictures.getimage("/mnt/sdcard/fenvarel/" + name);
					int degree = pictures.readPictureDegree(picture.getAbsolutePath());
					bm = pictures.rotaingImageView(degree, bm);
					Bitmap newbitmap = pictures.createBitmap(bm, userModel.getTureName());
					File dir = new File("/mnt/sdcard/fenvarel/");
					dir.mkdirs();
					String fileName = "/mnt/sdcard/fenvarel/" + name;
					FileOutputStream out = null;
					try {
						out = new FileOutputStream(fileName);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					newbitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
					// filePath must be set before the task is constructed, because the task
					// captures the file and its length when it is created.
					filePath=fileName;

					File file = new File(filePath);
					// A fresh map is made for each attachment; the task later adds "downpath" to
					// it, and onPostExecute appends it to filelist.
					map = new HashMap<String, Object>();
					map.put("img", newbitmap);
					map.put("filename", file.getName());
					if (filePath == null || filePath.equals("")) {
					} else {
						FileUploadTask fileuploadtask = new FileUploadTask();
						fileuploadtask.execute();
					}
				}
				// The preview image is hidden whatever the camera result was.
				img.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case REQUEST_CODE2:
			if (resultCode == RESULT_OK) {
				// The chooser returns the picked path in the EXTRA_FILE_CHOOSER extra; the generic
				// addfile drawable is used as its thumbnail.
				String pptPath = data.getStringExtra(EXTRA_FILE_CHOOSER);

				filePath=pptPath;
				File file = new File(filePath);
				map = new HashMap<String, Object>();
				Resources resources = getResources();
				Bitmap bmp = BitmapFactory.decodeResource(resources, R.drawable.addfile);
				map.put("img", bmp);
				map.put("filename", file.getName());
				if (filePath == null || filePath.equals("")) {
				} else {
					FileUploadTask fileuploadtask = new FileUploadTask();
					fileuploadtask.execute();
				}

			}
			break;
		}
	}

	/**
	 * Uploads the file at filePath and reports progress in a horizontal dialog. It writes
	 * "downpath" into the outer map from the background thread, and onPostExecute reads that map
	 * on the main thread once the upload finishes.
	 */
	class FileUploadTask extends AsyncTask<Object, Integer, String> {
		private ProgressDialog dialog = null;
		File file = new File(filePath);
		long totalSize = file.length();

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(LogMonthAddActivity.this);
			dialog.setTitle("正在上传...");
			// Sizes are shown in whole kilobytes; for example, 5,000,000 bytes shows as 4882k.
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
			// A random UUID serves as the multipart boundary, so it is unlikely to appear in the
			// file bytes.
			String BOUNDARY = UUID.randomUUID().toString();
			String PREFIX = "--";
			String LINE_END = "\r\n";
			String CONTENT_TYPE = "multipart/form-data";


			try {
				yjconfig config = new yjconfig(LogMonthAddActivity.this);
				// The upload endpoint is derived from the configured URL by replacing
				// "/tel/phonenew.aspx" with "/" and then appending "tel/uploadHandler.ashx".
				String UPLOAD_SERVER = config.getURL().replace("/tel/phonenew.aspx", "/");
				URL url = new URL(UPLOAD_SERVER + "tel/uploadHandler.ashx");
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setReadTimeout(TIME_OUT);
				conn.setConnectTimeout(TIME_OUT);
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Charset", CHARSET);
				conn.setRequestProperty("connection", "keep-alive");
				conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);

				if (file != null) {
					DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
					StringBuffer sb = new StringBuffer();
					// Part header: a boundary line, Content-Disposition naming the field "file"
					// with the file's name, a Content-Type line, then a blank line before the raw
					// bytes.
					sb.append(PREFIX);
					sb.append(BOUNDARY);
					sb.append(LINE_END);
					sb.append("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\""
							+ LINE_END);
					sb.append("Content-Type: application/octet-stream; charset=" + CHARSET + LINE_END);
					sb.append(LINE_END);
					dos.write(sb.toString().getBytes());
					InputStream is = new FileInputStream(file);
					byte[] bytes = new byte[1024];
					int len = 0;
					while ((len = is.read(bytes)) != -1) {
						length += len;
						dos.write(bytes, 0, len);
						// Percent done is bytes sent times 100 divided by the total; for example,
						// 2048 of 4096 bytes gives 50. For an empty file, read returns -1 at once,
						// so this division never runs.
						int i = (int) ((length * 100) / totalSize);
						publishProgress(i, (int) length);
					}
					is.close();
					// The body ends with CRLF, then "--", the boundary and "--", then CRLF.
					dos.write(LINE_END.getBytes());
					byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
					dos.write(end_data);
					dos.flush();

					// The response body is read only for status 200; its lines are joined without
					// line breaks to form downpath.
					res = conn.getResponseCode();
					if (res == 200) {
						InputStream input = conn.getInputStream();
						StringBuffer sb1 = new StringBuffer();
						BufferedReader br = new BufferedReader(new InputStreamReader(input, "utf-8"));
						for (String data = ""; null != (data = br.readLine());) {
							sb1.append(data);
						}

						map.put("downpath", sb1.toString());
						return results;
					}

				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// results is always null; onPostExecute decides success by res instead.
			return results;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// values[0] is the percent and values[1] is the bytes sent, shown in kilobytes.
			dialog.setProgress(values[0]);
			dialog.setMessage(values[1] / 1024 + "k/" + totalSize / 1024 + "k");
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// On success, the attachment list is rebuilt from all of filelist with a new
				// adapter each time.
				if (res == 200) {
					Toast.makeText(LogMonthAddActivity.this, "上传成功!", 1).show();
					addfiletv.setText("选择附件");
					if (map.get("downpath") != null) {
						filelist.add(map);
					}
					addfileshowlay.setVisibility(View.VISIBLE);
					mAdapter = new AddFileShowAdapter(LogMonthAddActivity.this, filelist);
					fileListView.setAdapter(mAdapter);
				} else {
					Toast.makeText(LogMonthAddActivity.this, "上传失败!", 1).show();
				}
			} catch (Exception e) {
			} finally {
				try {
					// Any exception in the block above is swallowed, and the progress dialog is
					// dismissed in every case.
					dialog.dismiss();
				} catch (Exception e) {

				}

			}
		}
	}
}
