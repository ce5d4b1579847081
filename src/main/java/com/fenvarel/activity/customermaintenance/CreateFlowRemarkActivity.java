/*
 * Lets the user write a remark for one step of a workflow bill, choose a status, attach uploaded
 * files and submit it. onCreate reads the bill and step identifiers from the launching intent.
 * Attachments come from the camera, the gallery or a file chooser through onActivityResult, and
 * each result fills the shared filePath and map fields before it starts a FileUploadTask. That
 * task posts the file as multipart data, stores the server's reply in map under "downpath", and on
 * success adds map to datelist, which the attachment list shows. handleClk joins the downpath
 * values, sends the remark on a worker thread, and handler reports the outcome on the main thread.
 */
package com.fenvarel.activity.customermaintenance;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.email.AddFileShowAdapter;
import com.fenvarel.activity.email.FileChooserActivity;
import com.fenvarel.activity.email.ProcessingPictures;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.log.LogDayWorkLidailyDialog;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.ScrollviewListView;
import com.fenvarel.activity.view.WheelView;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.model.ReturnModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.customermaintenance.CustomerMaintenanceModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.util.FileUtil;
import com.fenvarel.util.util;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.CustomProgress;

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

/**
 * Attachment state must be set in order: a picker result fills filePath and map, a FileUploadTask
 * reads filePath when it is constructed and adds downpath to map, and only uploads that got a
 * reply end up in datelist.
 */
public class CreateFlowRemarkActivity extends BaseActivity {
	private String title = "";
	private TextView flowitemname;
	private TextView addfile;
	private EditText note;
	private Spinner statespinner;
	private Button handlebt;
	private ScrollviewListView setplist;
	/**
	 * One map per uploaded attachment, with keys img, filename and downpath; it backs the
	 * attachment list and is joined into addfilepath on submit.
	 */
	private ArrayList<HashMap<String, Object>> datelist;
	private String addfilepath;
	private ImageView img;
	/**
	 * Attachment being uploaded; each picker result replaces it, and FileUploadTask adds it to
	 * datelist once the server has returned a path for it.
	 */
	private HashMap<String, Object> map;
	private AddFileShowAdapter mAdapter;
	// 转到选择文件
	private Intent fileChooserIntent;
	/**
	 * Status code sent with the remark: "1" for 处理完成, "2" for 开始处理, "3" for 驳回; handleClk sets it
	 * from the status label.
	 */
	private String status = "1";
	private String preflowitemid = "";
	private String lastflowitemid = "";
	private String flowid = "";
	/**
	 * Defaults to 0 when the launching intent has no billid extra.
	 */
	private int billid = 0;
	private UserModel userModel;
	private UserModule userModule;
	private CustomerMaintenanceModule cMaintenanceModule;
	private ReturnModel returnModel;
	private String currentflowname = "";
	private String currentflowid = "";
	private String activity = "";
	private int flowcount = 0;
	public static final String EXTRA_FILE_CHOOSER = "file_chooser";
	/**
	 * Request code for the gallery pick; onActivityResult also handles 1 for the camera and 2 for
	 * the file chooser.
	 */
	public static final int REQUESTCODE_PICK = 9;
	private ProcessingPictures pictures;
	private StringBuffer filepath;
	private RelativeLayout Linearliuchengname;
	private TextView tv_liuchengname;
	private CustomProgress customProgress;
	private List<String> groups;
	private ScrollView remarkScrollView;
	private View popwindow;
	private PopupWindow popup;

	private LogDayWorkLidailyDialog dialog;
	private String name;
	private WheelView wheelView;
	/**
	 * Labels shown in the wheel picker; the index the wheel reports is looked up in this list.
	 */
	private ArrayList<String> flowlist2;
	private LinearLayout showselector;
	private TextView btn_cancle;
	private TextView btn_down;

	/**
	 * Receives the submit thread's outcome on the main thread: what 1 shows the success dialog and
	 * what 2 shows the server's message. Both cases dismiss customProgress, which handleClk
	 * creates before it starts the thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				setDialog();
				customProgress.dismiss();
				break;
			case 2:
				customProgress.dismiss();
				Toast.makeText(CreateFlowRemarkActivity.this,
						returnModel.getMessage(), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	private String[] date = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_create_flow_remark_new_l);
		initView();
		initBottom();
		setTitle("流程处理");
		tvback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		tvset.setVisibility(View.GONE);

		// The bill, flow and neighbouring step identifiers come from the caller and are passed
		// unchanged to CreateFlowitemNote on submit.
		Intent intent = getIntent();
		preflowitemid = intent.getStringExtra("preflowitemid");
		lastflowitemid = intent.getStringExtra("lastflowitemid");
		flowid = intent.getStringExtra("flowid");
		billid = intent.getIntExtra("billid", 0);
		currentflowname = intent.getStringExtra("flowitemname");
		currentflowid = intent.getStringExtra("flowitemid");
		activity = intent.getStringExtra("activity");
		flowcount = intent.getIntExtra("flowcount", 0);
		userModule = new UserModule(CreateFlowRemarkActivity.this);
		userModel = new UserModel();
		// The local user supplies the user ID and the name that make up the creator field on
		// submit.
		userModel = userModule.getlocalUser();
		groups = new ArrayList<String>();
		datelist = new ArrayList<HashMap<String, Object>>();
		cMaintenanceModule = new CustomerMaintenanceModule(this);
		fileChooserIntent = new Intent(this, FileChooserActivity.class);
		initView();
		flowitemname.setText(currentflowname);
		addfile.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showContactsWindow();
			}
		});
		// 流程状态选择
		flowlist2 = new ArrayList<String>();
		tv_liuchengname.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				// The list is rebuilt and the wheel reset to the first item on each open, so the
				// index read by btn_down always refers to these three labels.
				flowlist2.clear();
				flowlist2.add("处理完成");
				flowlist2.add("开始处理");
				flowlist2.add("驳回");
				wheelView.setItems(flowlist2);
				wheelView.setSeletion(0);
				showselector.setVisibility(View.VISIBLE);
				hideKeyboard();
			}
		});
	}

	private void initView() {
		remarkScrollView = (ScrollView) findViewById(R.id.remark_scrollview);
		remarkScrollView.smoothScrollTo(0, 0);
		// 单据名称
		flowitemname = (TextView) findViewById(R.id.danjuname);
		// 操作按钮
		addfile = (TextView) findViewById(R.id.step);
		// 备注
		note = (EditText) findViewById(R.id.duetime);
		// 下拉框（流程状态）
		statespinner = (Spinner) findViewById(R.id.liuchengname);
		// 流程状态
		tv_liuchengname = (TextView) findViewById(R.id.tv_liuchengname);
		Linearliuchengname = (RelativeLayout) findViewById(R.id.ll_liuchengname);
		// 选择文件按钮
		handlebt = (Button) findViewById(R.id.send);
		// 显示列表
		setplist = (ScrollviewListView) findViewById(R.id.liststep);
		img = (ImageView) findViewById(R.id.addfile_img);

		// 流程状态,默认为处理完成
		tv_liuchengname.setText("处理完成");

		showselector = (LinearLayout) findViewById(R.id.showselector);
		// 取消
		btn_cancle = (TextView) findViewById(R.id.btn_cancle);
		btn_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				showselector.setVisibility(View.GONE);
			}
		});

		// 确定
		btn_down = (TextView) findViewById(R.id.btn_down);
		btn_down.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Index selected in the wheel; it indexes flowlist2, which was filled when the
				// picker opened, and handleClk later maps the chosen label to a status code.
				int index = wheelView.getSeletedIndex();
				tv_liuchengname.setText(flowlist2.get(index));
				showselector.setVisibility(View.GONE);
			}
		});

		// Looked up after the button listeners are set; they read wheelView only when clicked, so
		// by then the field is set.
		wheelView = (WheelView) findViewById(R.id.wheelview);
	}

	/**
	 * 流程提交
	 * 
	 * @param v
	 */
	public void handleClk(View v) {

		// Checks run in order, first an empty note and then the network; either failure shows a
		// toast and sends nothing.
		if (note.getText().toString().length() == 0) {
			Toast.makeText(CreateFlowRemarkActivity.this, "请输入备注内容(500字以内)",
					Toast.LENGTH_SHORT).show();
		} else {
			if (!util.isNetworkAvailable(this)) {
				Toast.makeText(this, "数据获取失败，请检查网络", Toast.LENGTH_SHORT).show();
			} else {

				CharSequence text = tv_liuchengname.getText();
				// A label that matches none of the three leaves status at its previous value,
				// which starts as "1".
				if (text.equals("处理完成")) {
					status = "1";
				} else if (text.equals("开始处理")) {
					status = "2";
				} else if (text.equals("驳回")) {
					status = "3";
				}

				// The creator is sent as the user ID and the real name joined by a pipe.
				String creater = userModel.getUserID() + "|"
						+ userModel.getTureName();
				filepath = new StringBuffer();
				if (datelist.size() > 0) {
					for (int i = 0; i < datelist.size(); i++) {
						filepath.append(datelist.get(i).get("downpath"));
					}
					// Drops the last character of the joined downpath values; for replies "a.jpg,"
					// and "b.jpg," the result is "a.jpg,b.jpg". With no attachments an empty
					// string is sent.
					addfilepath = filepath.toString().substring(0,
							filepath.length() - 1);
				} else {
					addfilepath = "";
				}
				customProgress = CustomProgress.show(
						CreateFlowRemarkActivity.this, "提交中...", true, null);
				// The network call runs off the main thread, and its result goes back through
				// handler because the dialog and toasts must be shown on the main thread.
				new Thread() {
					public void run() {

						returnModel = new ReturnModel();
						returnModel = cMaintenanceModule.CreateFlowitemNote(
								userModel.getUserID(), billid, flowid,
								currentflowid, preflowitemid, lastflowitemid,
								status, creater, note.getText().toString(),
								addfilepath, flowcount, currentflowname);
						Message message = new Message();
						// Code 1 from the server means success; any other code shows returnModel's
						// message.
						if (returnModel.getCode() == 1) {
							message.what = 1;
						} else {
							message.what = 2;
						}
						handler.sendMessage(message);
					};
				}.start();
			}
		}

	}

	/**
	 * Shown after a successful submit; confirming sets result code 3 for the calling activity and
	 * closes this screen.
	 */
	protected void setDialog() {
		LogDayWorkLidailyDialog.Builder builder = new LogDayWorkLidailyDialog.Builder(
				this);
		builder.setTitle("处理提示");
		builder.setMessage("处理成功");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						setResult(3, intent);
						finish();
					}
				});
		Dialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * 初始化流程状态
	 */
	private void initStyleSpinner() {
		// The same three labels, in the same order as status codes 1, 2 and 3.
		date = new String[] { "处理完成", "开始处理", "驳回" };
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, date);
		arrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		statespinner.setAdapter(arrayAdapter);
		statespinner.setAdapter(arrayAdapter);

	}

	/**
	 * @param requestCode
	 *            int
	 * @param resultCode
	 *            其中 RESULT_OK是-1， RESULT_CANCEL是0
	 * @param data
	 *            Intent
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// A new ProcessingPictures bound to img is made on every result, so the camera branch and
		// saveBitmap below use this instance.
		pictures = new ProcessingPictures(img);

		switch (requestCode) {
		case 1:
			// 相机
			if (resultCode == RESULT_OK) {
				// The camera was told to write to /mnt/sdcard/fenvarel/ plus name, which was set
				// when the camera item was chosen, so name must still hold that value here.
				File f = new File("/mnt/sdcard/fenvarel/" + name);
				Bitmap bmp = pictures.getimage("/mnt/sdcard/fenvarel/" + name); // 限制图片大小
				File file = new File("/mnt/sdcard/fenvarel/");
				file.mkdirs();// 创建文件夹

				String fileName = "/mnt/sdcard/fenvarel/" + name;
				FileOutputStream b = null;
				try {
					b = new FileOutputStream(fileName);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				// The size-limited bitmap is written back over the captured file as JPEG at
				// quality 100, so the upload sends the reduced image.
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, b);

				// filePath must be set before the FileUploadTask is constructed, because the task
				// reads it in its field initialisers.
				filePath = fileName;
				File file2 = new File(filePath);
				map = new HashMap<String, Object>();
				map.put("img", bmp);
				map.put("filename", file2.getName());
				if (filePath != null && !filePath.equals("")) {
					FileUploadTask fileuploadtask = new FileUploadTask();
					fileuploadtask.execute();
				}

			}
			// img is hidden whether or not the capture succeeded.
			img.setVisibility(View.GONE);
			break;
		case 2:
			if (resultCode == RESULT_OK) {
				// The file chooser returns the selected path under EXTRA_FILE_CHOOSER; these files
				// get a generic icon in the list instead of a preview.
				String pptPath = data.getStringExtra(EXTRA_FILE_CHOOSER);
				filePath = pptPath;
				File file = new File(filePath);
				map = new HashMap<String, Object>();

				Bitmap bmp = BitmapFactory.decodeResource(getResources(),
						R.drawable.image_other);
				map.put("img", bmp);
				map.put("filename", file.getName());
				if (filePath != null && !filePath.equals("")) {
					FileUploadTask fileuploadtask = new FileUploadTask();
					fileuploadtask.execute();
				}

			}
			break;
		case REQUESTCODE_PICK:// 直接从相册获取
			// A cancelled pick arrives with null data or a null URI, which shows the toast
			// instead.
			if (data != null && data.getData() != null) {

				saveBitmap(data);

			} else {
				Toast.makeText(CreateFlowRemarkActivity.this, "未获取到文件",
						Toast.LENGTH_SHORT).show();
			}
			break;
		}

	}

	private void saveBitmap(Intent picdata) {
		if (picdata != null) {
			final Uri selectedImage = picdata.getData();
			final String[] filePathColumn = { MediaStore.Images.Media.DATA };

			// Queries all columns and then looks up the DATA column by name; a missing row or
			// column leaves the path null.
			Cursor cursor = getContentResolver().query(selectedImage,
					null, null, null, null);
			if (cursor != null) {
				boolean hasRow = cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String picturePath = hasRow && columnIndex >= 0 ? cursor
						.getString(columnIndex) : null;
				cursor.close();

				// The string "null" is treated the same as a missing path.
				if (picturePath != null && !picturePath.equals("null")) {
					// 文件大小
					int filesize = (int) (new File(picturePath).length() / 1024);
					// 处理过的文件名
					filePath = FileUtil.saveImageFile(picturePath, filesize);

					if (filePath.equals("")) {
						Toast.makeText(CreateFlowRemarkActivity.this, "找不到图片",
								Toast.LENGTH_SHORT).show();
					} else {
						File file = new File(filePath);
						map = new HashMap<String, Object>();
						map.put("img", pictures.getimage(filePath));
						map.put("filename", file.getName());
						if (picturePath != null && !picturePath.equals("")) {
							FileUploadTask fileuploadtask = new FileUploadTask();
							fileuploadtask.execute();
						}
					}
				} else {
					Toast toast = Toast.makeText(CreateFlowRemarkActivity.this,
							"找不到图片", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			} else {// 无法查询时直接按路径读取
				// With no cursor, the URI's path is treated as a file path, and the file must
				// exist on disk.
				File file = new File(selectedImage.getPath());
				filePath = selectedImage.getPath();
				if (!file.exists()) {
					Toast toast = Toast.makeText(CreateFlowRemarkActivity.this,
							"找不到图片", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else {
					map = new HashMap<String, Object>();
					map.put("img", pictures.getimage(filePath));
					map.put("filename", file.getName());
					if (selectedImage.getPath() != null
							&& !selectedImage.getPath().equals("")) {
						FileUploadTask fileuploadtask = new FileUploadTask();
						fileuploadtask.execute();
					}
				}
			}

		}
	}

	/**
	 * 显示对话框
	 */
	protected void showContactsWindow() {

		LogDayWorkLidailyDialog.Builder builder = new LogDayWorkLidailyDialog.Builder(
				this);

		View contentview = getLayoutInflater().inflate(
				R.layout.chooseitem_layout, null);

		TextView item1 = (TextView) contentview.findViewById(R.id.item1);
		item1.setText("拍照上传附件");
		item1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The photo is named after the capture time in the yyyyMMdd_hhmmss pattern,
				// followed by .jpg.
				name = new DateFormat().format("yyyyMMdd_hhmmss",
						Calendar.getInstance(Locale.CHINA))
						+ ".jpg";
				File f = new File("/mnt/sdcard/fenvarel/" + name);

				// Creates the folder before the camera writes into it.
				if (!f.exists()) {
					File file = f.getParentFile();
					file.mkdirs();// 创建文件夹
				}
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

				// 第二个参数为 调用后保存的路径
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
				// Request code 1 sends the result to the camera branch of onActivityResult.
				startActivityForResult(intent, 1);
				dialog.dismiss();
			}
		});
		TextView item2 = (TextView) contentview.findViewById(R.id.item2);
		item2.setText("相册选择附件");
		item2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				addImage();
				dialog.dismiss();
			}
		});
		TextView item3 = (TextView) contentview.findViewById(R.id.item3);
		item3.setText("取消");
		item3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		builder.setContentView(contentview);
		builder.setIsShowLine(false);
		builder.setIsShowTitle(false);
		// Kept in the field so that each item's listener can dismiss it.
		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	private void addImage() {
		// ACTION_PICK on the external images URI; the result comes back with REQUESTCODE_PICK.
		Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
		pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(pickIntent, REQUESTCODE_PICK);
	}

	// -------------------上传文件--------------------------

	private static final String TAG = "uploadFile";
	private static final int TIME_OUT = 10 * 1000; // 超时时间
	private static final String CHARSET = "utf-8"; // 设置编码
	@SuppressLint("SdCardPath")
	private String filePath = "/mnt/sdcard/fenvarel/1397548467129.png";
	/**
	 * HTTP status of the latest upload, written in doInBackground and read in onPostExecute; it is
	 * reset to 0 after a success so that a later upload with no reply does not read as 200.
	 */
	private int res;

	/**
	 * Uploads filePath as a single multipart part and shows byte progress in a horizontal dialog.
	 */
	class FileUploadTask extends AsyncTask<Object, Integer, String> {

		private ProgressDialog dialog = null;

		/**
		 * Captured at construction, so later changes to filePath do not affect a task that is
		 * already running.
		 */
		File file = new File(filePath); // 指定文件
		long totalSize = file.length(); // 文件总大小
		int progress = 0; // 初始上传进度

		@Override
		protected void onPreExecute() {

			dialog = new ProgressDialog(CreateFlowRemarkActivity.this);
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
			long length = 0; // 记录已上传的文件长度
			String results = null;

			String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
			String PREFIX = "--", LINE_END = "\r\n";
			String CONTENT_TYPE = "multipart/form-data"; // 内容类型
			try {
				yjconfig config = new yjconfig(CreateFlowRemarkActivity.this);
				// The upload endpoint sits beside the configured phone endpoint: a base ending in
				// /tel/phonenew.aspx becomes that base followed by /tel/uploadHandler.ashx.
				String UPLOAD_SERVER = config.getURL().replace(
						"/tel/phonenew.aspx", "/");
				URL url = new URL(UPLOAD_SERVER + "tel/uploadHandler.ashx");
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setReadTimeout(TIME_OUT);
				conn.setConnectTimeout(TIME_OUT);
				conn.setDoInput(true); // 允许输入流
				conn.setDoOutput(true); // 允许输出流
				conn.setUseCaches(false); // 不允许使用缓存
				conn.setRequestMethod("POST"); // 请求方式
				conn.setRequestProperty("Charset", CHARSET); // 设置编码
				conn.setRequestProperty("connection", "keep-alive");
				conn.setRequestProperty("Content-Type", CONTENT_TYPE
						+ ";boundary=" + BOUNDARY);
				if (file != null) {
					/**
					 * 当文件不为空，把文件包装并且上传
					 */
					DataOutputStream dos = new DataOutputStream(
							conn.getOutputStream());
					// Part header: a boundary line, a Content-Disposition with form field name
					// file and the local file name, the content type, and then a blank line before
					// the bytes.
					StringBuffer sb = new StringBuffer();
					sb.append(PREFIX);
					sb.append(BOUNDARY);
					sb.append(LINE_END);
					/**
					 * 这里重点注意：name里面的值为服务器端需要key 只有这个key 才可以得到对应的文件
					 * filename是文件的名字，包含后缀名的 比如:abc.png
					 */

					sb.append("Content-Disposition: form-data; name=\"file\"; filename=\""
							+ file.getName() + "\"" + LINE_END);
					sb.append("Content-Type: application/octet-stream; charset="
							+ CHARSET + LINE_END);
					sb.append(LINE_END);
					dos.write(sb.toString().getBytes());
					InputStream is = new FileInputStream(file);
					byte[] bytes = new byte[1024];
					int len = 0;
					// Copies 1 KB at a time and publishes progress after each chunk.
					while ((len = is.read(bytes)) != -1) {
						length += len; // 累计已上传的大小
						dos.write(bytes, 0, len);

						// Computed in long so the product cannot wrap before the division; 512 KB
						// sent of 2048 KB gives 25.
						progress = (int) (100L * length / totalSize); // 更新进度
						publishProgress(progress, (int) length); // 更新进度
					}
					is.close();
					// Ends the part with a line break, then closes the body with the boundary
					// followed by --.
					dos.write(LINE_END.getBytes());
					byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END)
							.getBytes();
					dos.write(end_data);
					dos.flush();
					/**
					 * 获取响应码 200=成功 当响应成功，获取响应的流
					 */
					res = conn.getResponseCode();
					// Only a 200 reply is read; its lines are joined without separators and stored
					// as map's downpath, which onPostExecute needs before it adds map to datelist.
					if (res == 200) {
						InputStream input = conn.getInputStream();
						StringBuffer sb1 = new StringBuffer();
						BufferedReader bf = new BufferedReader(
								new InputStreamReader(input, "utf-8"));
						String data = null;
						while ((data = bf.readLine()) != null) {
							sb1.append(data);
						}
						map.put("downpath", sb1.toString());
					}

				}

			} catch (MalformedURLException e) {
				// Errors are only printed; res then keeps its earlier value, and onPostExecute
				// picks the failure message from progress.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return results;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// values[0] is the percentage and values[1] the bytes sent, shown here in whole KB.
			dialog.setProgress(values[0]);
			dialog.setMessage(values[1] / 1024 + "k/" + totalSize / 1024 + "k");
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// On success, map is added only when a reply was stored, and then the adapter is
				// rebuilt over the whole datelist.
				if (res == 200) {
					Toast.makeText(CreateFlowRemarkActivity.this, "上传成功!",
							Toast.LENGTH_LONG).show();
					addfile.setText("选择附件");
					if (map.get("downpath") != null) {
						datelist.add(map);
					}

					mAdapter = new AddFileShowAdapter(
							CreateFlowRemarkActivity.this, datelist);
					setplist.setAdapter(mAdapter);
					setplist.setVisibility(View.VISIBLE);
					res = 0;
				} else if (progress == 0) {
					Toast.makeText(CreateFlowRemarkActivity.this, "上传失败!",
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(CreateFlowRemarkActivity.this, "连接超时",
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {

			}

			finally {
				// Dismissal is guarded so that an exception here does not escape the task.
				try {
					dialog.dismiss();
				} catch (Exception e) {

				}
			}

		}

	}

}
