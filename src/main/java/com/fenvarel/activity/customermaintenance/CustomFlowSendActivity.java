/*
 * Builds and submits a dispatch record: the user picks an execution flow, a customer, one of that
 * customer's contacts and a due time, writes content, and may attach photos or files. On creation
 * a background thread loads the flow list and posts a message to the main-thread handler, which
 * fills the names shown in the wheel selector. Each attachment goes through the same steps: the
 * code fills the shared fields filePath and map, then starts a FileUploadTask. That task reads
 * filePath when it is constructed and stores the server's reply in map as "downpath". On submit,
 * the form is checked, every stored downpath is joined into one string, and doSend posts the form
 * on another thread, with the handler reporting the result.
 */
package com.fenvarel.activity.customermaintenance;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.custom.DateTimePickDialogUtil;
import com.fenvarel.activity.email.FileChooserActivity;
import com.fenvarel.activity.email.ProcessingPictures;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.log.LogDayWorkLidailyDialog;
import com.fenvarel.activity.view.ScrollviewGridView;
import com.fenvarel.activity.view.WheelView;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.custom.CustomModel;
import com.fenvarel.module.custom.CustomModule;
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
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Also serves as the click listener for the form fields and the selector buttons. Its onClick
 * calls the base class first, so clicks the base class handles still reach it.
 */
public class CustomFlowSendActivity extends BaseActivity implements
		OnClickListener {
	private Context context;
	/**
	 * edit_flow, edit_cname, edit_person and edit_time are filled through pickers and dialogs
	 * rather than typing, and each registers this activity as its click listener.
	 */
	private EditText edit_name, edit_flow, edit_cname, edit_phone, edit_person,
			edit_time, edit_content;
	private TextView btn_cancle, btn_down;
	/**
	 * Panel that holds the wheel and its cancel and confirm buttons. Back hides it before it
	 * finishes the activity.
	 */
	private LinearLayout showselector;
	private WheelView wheelview;
	private CustomModule customModule;
	private UserModule userModule;
	private UserModel userModel;
	/**
	 * Contacts of the chosen customer, filled from the customer chooser's result. The contact
	 * wheel's indices map straight into this list.
	 */
	private ArrayList<CustomModel> customs;
	private String savechange = "";
	/**
	 * type says what the open wheel shows: 1 for flows, 2 for contacts, -1 for nothing. flowid
	 * stays -1 until a flow is confirmed, and it is sent as "flowid".
	 */
	private int type = -1, flowid = -1;
	/**
	 * Flow records, each with "name" and "id" keys. flowlist2 holds their names in the same order,
	 * so a wheel index picks the matching record.
	 */
	private ArrayList<HashMap<String, String>> flowlist;
	private ArrayList<String> flowlist2;
	private CustomProgress customProgress;

	private ImageView iv_addfile;
	private ScrollviewGridView gv_addfile;
	private Intent fileChooserIntent;
	private AddfileAdapter mAdapter;
	public static final int REQUESTCODE_PICK = 1; // 相册选图标记
	public static final int REQUESTCODE_CUTTING = 2;
	public static final int REQUEST_CODE1 = 3;
	private static final int REQUEST_CODE2 = 4;
	public static final String EXTRA_FILE_CHOOSER = "file_chooser";

	/**
	 * Kept as a field so the item click handlers built in showDialog can dismiss it.
	 */
	private LogDayWorkLidailyDialog dialog; // 添加文件对话框

	private ImageView img;

	/**
	 * The attachment entry for the upload in progress, holding "img", "filename" and, once
	 * uploaded, "downpath". It is replaced before each new upload.
	 */
	private HashMap<String, Object> map;
	/**
	 * Attachments that uploaded with a reply. The adapter holds this same list, so deleting from
	 * the grid also drops the item from the submission.
	 */
	private List<HashMap<String, Object>> filelist; // 图片队列
	private String filePath = "";
	private ProcessingPictures pictures;
	/**
	 * Name of the pending camera photo, set before the camera starts and used again when its
	 * result comes back.
	 */
	private String name = "";
	/**
	 * Time of the last submit tap that passed validation. Starting at 0 lets the first tap through
	 * the throttle.
	 */
	long tvsenttime = 0;// 上次发送盯进时间
	// -------------图片上传------------------
	private static final String CHARSET = "utf-8"; // 设置编码
	private static final int TIME_OUT = 10 * 1000; // 超时时间
	/**
	 * Written by the upload's background thread and read in onPostExecute.
	 */
	private int res;// 上传响应码
	private StringBuffer filepath; // 文件路径缓存

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cfsend);
		initBottom();
		setTitle("新增反馈");
		initVlues();
		initViews();
		// Stays up until the handler gets the flow-loading message.
		customProgress = CustomProgress.show(this, "连接中...", true, null);
		getLoadFlow();

		tvback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (showselector.getVisibility() == View.VISIBLE) {
					showselector.setVisibility(View.GONE);
				} else {
					finish();
				}
			}
		});

		tvset.setVisibility(View.GONE);
		tvsend.setVisibility(View.VISIBLE);
		tvsend.setText("提交");
		tvsend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!util.isNetworkAvailable(CustomFlowSendActivity.this)) {
					Toast.makeText(CustomFlowSendActivity.this, "提交失败，请检查网络",
							Toast.LENGTH_SHORT).show();
				} else {
					HashMap<String, String> map = new HashMap<String, String>();
					// Checks run in this order and stop at the first empty field. Only spaces and
					// line breaks are stripped, so a field holding just those counts as empty.
					if (edit_name.getText().toString().replace(" ", "")
							.replace("\n", "").equals("")) {
						Toast.makeText(context, "请填写单据名称", Toast.LENGTH_SHORT)
								.show();
					} else if (edit_flow.getText().toString().replace(" ", "")
							.replace("\n", "").equals("")) {
						Toast.makeText(context, "请填写执行流程", Toast.LENGTH_SHORT)
								.show();
					} else if (edit_cname.getText().toString().replace(" ", "")
							.replace("\n", "").equals("")) {
						Toast.makeText(context, "请填写客户名称", Toast.LENGTH_SHORT)
								.show();
					} else if (edit_person.getText().toString().replace(" ", "")
							.replace("\n", "").equals("")) {
						Toast.makeText(context, "请选择联系人", Toast.LENGTH_SHORT)
								.show();
					} else if (edit_time.getText().toString().replace(" ", "")
							.replace("\n", "").equals("")) {
						Toast.makeText(context, "请填写截止时间", Toast.LENGTH_SHORT)
								.show();
					} else if (edit_content.getText().toString()
							.replace(" ", "").replace("\n", "").equals("")) {
						Toast.makeText(context, "请填写内容", Toast.LENGTH_SHORT)
								.show();
					} else {
						// Same pattern the date picker is seeded with in onClick. A value that
						// does not parse with it shows the parse-error toast and cancels the
						// submit.
						DateFormat df = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
						try {
							if (df.parse(edit_time.getText().toString()).before(
									new Date())) {
								Toast.makeText(context, "截止时间需在当前时间之后",
										Toast.LENGTH_SHORT).show();
								return;
							}
						} catch (Exception e) {
							Toast.makeText(context, "时间解析错误",
									Toast.LENGTH_SHORT).show();
							return;
						}

						map.put("pdname", edit_name.getText().toString());
						map.put("flowid", String.valueOf(flowid));
						map.put("cname", edit_cname.getText().toString());
						map.put("lname", edit_person.getText().toString());
						map.put("lphone", edit_phone.getText().toString());
						map.put("duetime", edit_time.getText().toString());
						map.put("content", edit_content.getText().toString());
						// ---------------添加附件---------------
						StringBuffer filepath = new StringBuffer();
						// Every entry here has a "downpath", because onPostExecute adds only
						// those. The values are joined with nothing between them, so replies "a;"
						// and "b;" give "a;b;".
						for (Map<String, Object> iter : filelist) {
							filepath.append(iter.get("downpath").toString()); // 将图片下载路径串起来
						}
						String downpath = filepath.toString();
						map.put("sattach", downpath);
						// ---------------添加附件---------------
						long tvtime = (System.currentTimeMillis() - tvsenttime) / 1000;
						tvsenttime = System.currentTimeMillis();
						if (tvtime > 5) {
							customProgress = CustomProgress.show(
									CustomFlowSendActivity.this, "提交中...",
									true, null);
							doSend(map);
						}
					}
				}
			}
		});
	}

	/**
	 * Must run before getLoadFlow, which uses customModule, and before any handler message, which
	 * uses context and flowlist2.
	 */
	private void initVlues() {
		context = this;
		userModule = new UserModule(context);
		userModel = userModule.getlocalUser();
		customModule = new CustomModule(context, userModel);
		customs = new ArrayList<CustomModel>();
		flowlist = new ArrayList<HashMap<String, String>>();
		flowlist2 = new ArrayList<String>();
		filelist = new ArrayList<HashMap<String, Object>>();
	}

	/**
	 * Binds the views and registers the click targets. ProcessingPictures gets the hidden image
	 * view that the photo paths later hide again.
	 */
	private void initViews() {
		edit_name = (EditText) findViewById(R.id.edit_name);
		edit_flow = (EditText) findViewById(R.id.edit_flow);
		edit_flow.setOnClickListener(this);
		edit_cname = (EditText) findViewById(R.id.edit_cname);
		edit_cname.setOnClickListener(this);
		edit_phone = (EditText) findViewById(R.id.edit_phone);
		edit_person = (EditText) findViewById(R.id.edit_person);
		edit_person.setOnClickListener(this);
		edit_time = (EditText) findViewById(R.id.edit_time);
		edit_time.setOnClickListener(this);
		edit_content = (EditText) findViewById(R.id.edit_content);
		iv_addfile = (ImageView) findViewById(R.id.iv_addfile);
		iv_addfile.setOnClickListener(this);
		gv_addfile = (ScrollviewGridView) findViewById(R.id.gv_addfile);

		showselector = (LinearLayout) findViewById(R.id.showselector);
		btn_cancle = (TextView) findViewById(R.id.btn_cancle);
		btn_cancle.setOnClickListener(this);
		btn_down = (TextView) findViewById(R.id.btn_down);
		btn_down.setOnClickListener(this);
		wheelview = (WheelView) findViewById(R.id.wheelview);
		img = (ImageView) findViewById(R.id.day_addfile_img);
		pictures = new ProcessingPictures(img);
	}

	/**
	 * Created with the activity on the main thread, so the worker threads route UI work through
	 * it. Every message first dismisses whichever progress dialog is showing. Codes 0 and 1 come
	 * from the flow load; 2 and 3 come from the submit.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (customProgress != null && customProgress.isShowing()) {
				customProgress.dismiss();
			}
			switch (msg.what) {
			case 0:
				// Appends without clearing; it runs once per load, after the worker thread has
				// replaced flowlist.
				for (HashMap<String, String> map : flowlist) {
					flowlist2.add(map.get("name"));
				}
				break;
			case 1:
				if (!util.isNetworkAvailable(context)) {
					Toast.makeText(context, "数据获取失败，请检查网络",
							Toast.LENGTH_SHORT).show();
				} else {
					// The list came back empty. If the network is up, the toast says there are no
					// flows configured rather than that the fetch failed.
					Toast.makeText(context, "没有派单执行流程，请您到电脑端添加",
							Toast.LENGTH_LONG).show();
				}
				break;
			case 2:
				Toast.makeText(context, "提交成功", Toast.LENGTH_SHORT).show();
				// Lets the calling screen know a record was added.
				setResult(RESULT_OK);
				finish();
				break;
			case 3:
				Toast.makeText(context, "提交失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View arg0) {
		super.onClick(arg0);
		switch (arg0.getId()) {
		case R.id.btn_cancle:
			showselector.setVisibility(View.GONE);
			type = -1;
			break;
		case R.id.btn_down:
			// Applies the wheel choice according to type. When type is -1, the panel just closes.
			int index = wheelview.getSeletedIndex();
			if (type == 2) {
				edit_person.setText(customs.get(index).getName()); // 联系人
				edit_phone.setText(customs.get(index).getPhone()); // 电话
				// A phone taken from a contact is locked. Choosing a new customer unlocks and
				// clears it.
				edit_phone.setEnabled(false);
			} else if (type == 1) {
				edit_flow.setText(flowlist.get(index).get("name"));
				// The record's "id" must be a decimal integer string for Integer.valueOf.
				flowid = Integer.valueOf(flowlist.get(index).get("id"));
			}
			showselector.setVisibility(View.GONE);
			type = -1;
			break;
		case R.id.edit_flow:
			// Hides the keyboard so it does not cover the wheel. Any view in the window gives a
			// valid token.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(edit_name.getWindowToken(), 0);
			// Empty until the flow load has finished, and stays empty if the server returned no
			// flows.
			if (flowlist2.size() == 0) {
				Toast.makeText(context, "未获取到流程", Toast.LENGTH_SHORT).show();
			} else {
				type = 1;
				showselector.setVisibility(View.VISIBLE);
				wheelview.setItems(flowlist2);
				wheelview.setSeletion(0);
			}
			break;
		case R.id.edit_cname:
			// Request code 0 is handled in the first case of onActivityResult.
			startActivityForResult(
					new Intent(context, ChooseCustomActivity.class), 0);
			break;
		case R.id.edit_person:
			InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm2.hideSoftInputFromWindow(edit_name.getWindowToken(), 0);
			// customs is only filled after a customer is chosen, so a customer must be picked
			// before a contact.
			if (customs.size() == 0) {
				Toast.makeText(context, "请先选择公司", Toast.LENGTH_SHORT).show();
			} else {
				type = 2;
				showselector.setVisibility(View.VISIBLE);
				ArrayList<String> contacts = new ArrayList<String>();
				for (CustomModel c : customs) {
					contacts.add(c.getName());
				}
				wheelview.setItems(contacts);
				wheelview.setSeletion(0);
			}
			break;
		case R.id.edit_time:
			DateFormat df = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
			// Seeds the picker with the current time in the format the submit check parses.
			String currentTime = df.format(System.currentTimeMillis());
			DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
					this, currentTime);
			dateTimePicKDialog.dateTimePicKDialog(edit_time);
			break;
		case R.id.iv_addfile: // 添加文件
			showDialog();
			break;
		default:
			break;
		}
	}

	// 显示添加附件对话框
	private void showDialog() {
		// Offers camera, gallery or cancel. Each item dismisses the dialog after it starts its
		// picker.
		LogDayWorkLidailyDialog.Builder builder = new LogDayWorkLidailyDialog.Builder(
				context);
		View contentview = this.getLayoutInflater().inflate(
				R.layout.chooseitem_layout, null);
		TextView item1 = (TextView) contentview.findViewById(R.id.item1);
		item1.setText("拍照上传附件");
		item1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				addPhoto(); // 调用 拍照添加照片附件
				dialog.dismiss();
			}
		});

		TextView item2 = (TextView) contentview.findViewById(R.id.item2);
		item2.setText("相册选择附件");
		item2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				addImage();
				dialog.dismiss();

			}
		});

		TextView item3 = (TextView) contentview.findViewById(R.id.item3);
		item3.setText("取消");
		item3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		builder.setContentView(contentview);
		builder.setIsShowLine(false);
		builder.setIsShowTitle(false);

		dialog = builder.create();
		// Touching outside the dialog closes it.
		dialog.setCanceledOnTouchOutside(true); // 点击其他区域时关闭dialog
		dialog.show();
	}

	/**
	 * @Title: addPhoto
	 * @Description: 添加照片
	 */
	private void addPhoto() {
		// The name is built from the current time and stored in the name field, because the camera
		// result only reports success, and onActivityResult rebuilds the path from that name.
		android.text.format.DateFormat df = new android.text.format.DateFormat();
		name = df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA))
				+ ".jpg";
		File file = new File("/mnt/sdcard/fenvarel/" + name);
		// Creates the parent folder so the camera app can write the photo to the given output URI.
		if (!file.exists()) {
			File path = file.getParentFile();
			path.mkdirs();
		}
		Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startActivityForResult(i, REQUEST_CODE1);
	}

	private void addImage() {
		// 调用相册
		Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
		pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		// The result comes back as REQUESTCODE_PICK and goes to saveBitmap.
		startActivityForResult(pickIntent, REQUESTCODE_PICK);
	}

	// 添加文件
	private void addFile() {
		// 判断SD卡是否准备好
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// 启动文件浏览 Activity
			fileChooserIntent = new Intent(context, FileChooserActivity.class);
			// Only starts when external storage is mounted; otherwise nothing happens. The chosen
			// path comes back under REQUEST_CODE2.
			startActivityForResult(fileChooserIntent, REQUEST_CODE2);
		}
	}

	// 获取执行流程
	private void getLoadFlow() {
		new Thread() {
			public void run() {
				// Runs off the main thread and replaces the list reference. The handler message
				// sent after it makes the main thread read the new list.
				flowlist = customModule.getLoadFlow();
				android.os.Message message = new android.os.Message();
				if (flowlist.size() > 0) {
					message.what = 0;
				} else {
					message.what = 1;
				}
				handler.sendMessage(message);
			}
		}.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			// 433 is the result code the customer chooser must return for its "data" extra to be
			// read. That extra is a map with "name" and a "contact" list.
			if (resultCode == 433) {
				HashMap<String, Object> infos = (HashMap<String, Object>) data
						.getSerializableExtra("data");
				edit_cname.setText(infos.get("name").toString());
				// Contact and phone are cleared because they belonged to the previously chosen
				// customer.
				edit_phone.setEnabled(true);
				edit_phone.setText("");
				edit_person.setText("");
				customs = (ArrayList<CustomModel>) infos.get("contact");
			}
			break;

		case REQUESTCODE_PICK:// 直接从相册获取
			if (null != data && null != data.getData()) {
				saveBitmap(data);
			} else {
				Toast.makeText(context, "未获取到文件", Toast.LENGTH_SHORT).show();
			}
			break;
		case REQUESTCODE_CUTTING:// 取得裁剪后的图片
			if (null != data) {
				saveBitmap(data);
			}
			break;

		case REQUEST_CODE1:// 拍照获取图片
			try {
				// A cancelled capture skips the upload, but the preview view is still hidden.
				if (resultCode == RESULT_OK) {
					File fileaudio = new File("/mnt/sdcard/fenvarel/" + name);

					// The photo is loaded scaled down, rotated upright using its stored
					// orientation, and written back over the original file as quality-100 JPEG, so
					// the upload sends the corrected image.
					Bitmap bm = pictures
							.getimage("/mnt/sdcard/fenvarel/" + name);
					// 照片的原始资源将它按比例压缩
					int degree = pictures.readPictureDegree(fileaudio
							.getAbsolutePath());
					// 把图片旋转为正的方向
					Bitmap scale = pictures.rotaingImageView(degree, bm);

					FileOutputStream outputStream = null;

					File dir = new File("/mnt/sdcard/fenvarel/");
					dir.mkdirs();

					// 指定路径存储，覆盖拍照原文件
					String abpath = "/mnt/sdcard/fenvarel/" + name;

					try {
						outputStream = new FileOutputStream(abpath);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}

					// If the output stream could not be opened it is null here. The surrounding
					// catch then logs the failure and no upload starts.
					scale.compress(Bitmap.CompressFormat.JPEG, // 压缩格式
							100, // 压缩等级
							outputStream);
					filePath = abpath;
					File file = new File(filePath);

					map = new HashMap<String, Object>();
					map.put("img", scale);
					map.put("filename", file.getName());
					if (filePath != null && !filePath.equals("")) {
						FileUploadTask fileuploadtask = new FileUploadTask();
						fileuploadtask.execute();
					}
				}
				img.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case REQUEST_CODE2: // 该请求码从FileChooserActivity返回时用到

			if (resultCode == RESULT_OK) {
				// The file chooser returns a path rather than an image, so a generic icon is used
				// as the thumbnail.
				String pptPath = data.getStringExtra(EXTRA_FILE_CHOOSER);
				filePath = pptPath;
				File file = new File(filePath);

				map = new HashMap<String, Object>();
				Resources res = getResources();
				Bitmap bmp = BitmapFactory.decodeResource(res,
						R.drawable.image_other);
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
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks for a 300×300 crop returned inline in the result Intent. That result arrives as
		// REQUESTCODE_CUTTING and goes to saveBitmap.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", true);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);// 去除人脸识别功能
		startActivityForResult(intent, REQUESTCODE_CUTTING);
	}

	// 保存所选图片并上传
	private void saveBitmap(Intent picdata) {
		if (picdata != null) {
			Uri selectedImage = picdata.getData();
			// Resolves a content URI to a file path through its "_data" column. When the resolver
			// returns no cursor, the URI's own path is used as a file path instead.
			Cursor cursor = this.getContentResolver().query(selectedImage,
					null, null, null, null);

			if (cursor != null) {
				boolean hasRow = cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex("_data");
				// Null when the cursor has no rows or no "_data" column, and either case leads to
				// the not-found toast.
				String picturePath = hasRow && columnIndex >= 0 ? cursor.getString(columnIndex) : null;// 返回外部存储里面此图片的路径
				cursor.close();

				if (picturePath != null && !picturePath.equals("null")) {
					File fi = new File(picturePath);
					// Size in kilobytes, e.g. 2,560,000 bytes gives 2500, passed to
					// FileUtil.saveImageFile. An empty returned path is treated as failure.
					int size = (int) (fi.length() / 1024);
					filePath = FileUtil.saveImageFile(picturePath, size);
					if (filePath.equals("")) {
						Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT).show();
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
					Toast toast = Toast.makeText(this, "找不到图片",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			} else {
				// Fallback for URIs with no content provider behind them. The upload only starts
				// if that path exists on disk.
				File file = new File(selectedImage.getPath());

				filePath = selectedImage.getPath();
				if (!file.exists()) {
					Toast toast = Toast.makeText(this, "找不到图片",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else {
					if (selectedImage.getPath() != null
							&& !selectedImage.getPath().equals("")) {
						map = new HashMap<String, Object>();
						map.put("img", pictures.getimage(filePath));
						map.put("filename", file.getName());
						FileUploadTask fileuploadtask = new FileUploadTask();
						fileuploadtask.execute();
					}
				}
			}
		}
	}

	/**
	 * Same steps as the camera result, but it also stamps the user's name on the image and saves
	 * it as PNG. Any exception is swallowed, so a failure leaves no message and starts no upload.
	 */
	private void setPicToView() {
		try {
			File fileaudio = new File("/mnt/sdcard/fenvarel/" + name);

			Bitmap bm = pictures.getimage("/mnt/sdcard/fenvarel/" + name);
			// 照片的原始资源将它按比例压缩
			int degree = pictures.readPictureDegree(fileaudio
					.getAbsolutePath());
			// 把图片旋转为正的方向
			Bitmap scale = pictures.rotaingImageView(degree, bm);
			// 水印
			Bitmap newbitmap = pictures.createBitmap(scale,
					userModel.getTureName());

			FileOutputStream outputStream = null;

			File dir = new File("/mnt/sdcard/fenvarel/");
			dir.mkdirs();

			// 指定路径存储，覆盖拍照原文件
			String abpath = "/mnt/sdcard/fenvarel/" + name;

			try {
				outputStream = new FileOutputStream(abpath);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

			newbitmap.compress(Bitmap.CompressFormat.PNG, // 压缩格式
					100, // 压缩等级
					outputStream);
			filePath = abpath;
			File file = new File(filePath);

			map = new HashMap<String, Object>();
			map.put("img", newbitmap);
			map.put("filename", file.getName());
			if (filePath != null && !filePath.equals("")) {
				FileUploadTask fileuploadtask = new FileUploadTask();
				fileuploadtask.execute();
			}
			img.setVisibility(View.GONE);
		} catch (Exception ex) {
		}

	}

	// 执行提交
	private void doSend(final HashMap<String, String> map) {
		new Thread() {
			public void run() {
				// The user id is turned into a string, and the boolean result becomes handler code
				// 2 or 3.
				boolean flag = customModule.sendCFlow(userModel.getUserID()
						+ "", map);
				android.os.Message message = new android.os.Message();
				if (flag) {
					message.what = 2;
				} else {
					message.what = 3;
				}
				handler.sendMessage(message);
			}
		}.start();
	}

	// 添加图片适配器
	private class AddfileAdapter extends BaseAdapter {

		List<HashMap<String, Object>> filelist;

		/**
		 * Keeps the caller's list itself, not a copy, so removals here change the activity's
		 * filelist.
		 */
		public AddfileAdapter(List<HashMap<String, Object>> file) { // 参数即为图片队列
			filelist = file;
		}

		@Override
		public int getCount() {
			return filelist.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View arg1, ViewGroup arg2) {
			// Inflates a new row on every call without reusing the recycled view. Each row shows
			// the entry's "img" bitmap and a delete button.
			View view = CustomFlowSendActivity.this.getLayoutInflater()
					.inflate(R.layout.oneimage_item, null);
			ImageView delete = (ImageView) view.findViewById(R.id.file_delete);
			delete.setVisibility(View.VISIBLE);
			ImageView oneimage = (ImageView) view.findViewById(R.id.oneimage);
			oneimage.setImageBitmap((Bitmap) filelist.get(position).get("img"));

			delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// position is fixed when the row is built. notifyDataSetChanged rebuilds the
					// rows, so later deletes use the updated positions.
					filelist.remove(position); // 把文件从队里里面删除
					mAdapter.notifyDataSetChanged();
				}
			});

			return view;
		}

	}

	// 上传附件到服务器
	class FileUploadTask extends AsyncTask<Object, Integer, String> {

		private ProgressDialog dialog = null;
		/**
		 * Field initializers run when the task is constructed, so filePath must already point at
		 * the file to upload. totalSize is the file's length at that moment.
		 */
		File file = new File(filePath);
		long totalSize = file.length();
		int progress = 0;

		protected void onPreExecute() {
			dialog = new ProgressDialog(context);
			dialog.setTitle("正在上传...");
			// Sizes are shown in whole kilobytes, rounded down.
			dialog.setMessage("0k/" + totalSize / 1024 + "k");
			dialog.setIndeterminate(false); /*
											 * 设置此进度对话框是否应显示进度的模糊指示。如果为 true，则对话框显示无限动画而不是具体的进度值。
											 * 默认为 false。
											 */
			// 进度条的样式
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setProgress(0);
			dialog.setCanceledOnTouchOutside(false); // 点击其他区域不关闭
			dialog.show();
		}

		@Override
		protected String doInBackground(Object... arg0) {
			HttpURLConnection conn = null;
			long read = 0;
			String results = null;
			// A random boundary keeps the delimiter from appearing inside the file bytes.
			String BOUNDARY = UUID.randomUUID().toString();
			String PREFIX = "--";
			String LINE_END = "\r\n";
			try {
				String CONTENT_TYPE = "multipart/form-data";
				yjconfig config = new yjconfig(context);
				// Builds the upload address from the configured one: ".../tel/phonenew.aspx"
				// becomes ".../" and then ".../tel/uploadHandler.ashx".
				String UPLOAD_SERVER = config.getURL().replace(
						"/tel/phonenew.aspx", "/");
				URL url = new URL(UPLOAD_SERVER + "tel/uploadHandler.ashx");
				conn = (HttpURLConnection) url.openConnection();
				conn.setReadTimeout(10 * 1000); // 读取超时
				conn.setConnectTimeout(10 * 1000);
				conn.setDoInput(true); // 允许输入
				conn.setDoOutput(true); // 允许输出
				conn.setUseCaches(false); // 不允许使用缓存
				conn.setRequestMethod("POST"); // 请求方式
				conn.setRequestProperty("Charset", "utf-8"); // 设置编码
				conn.setRequestProperty("connection", "keep-alive"); // 保持连接
				conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);
				if (file != null) {
					/**
					 * 当文件不为空，把文件包装并且上传
					 */
					DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
					// Body layout is: boundary line, part headers, blank line, raw file bytes,
					// line break, then the closing boundary with a trailing "--".
					StringBuffer sb = new StringBuffer();
					sb.append(PREFIX);
					sb.append(BOUNDARY);
					sb.append(LINE_END);
					/**
					 * filename是文件的名字，包含后缀名的 比如:abc.png
					 */
					sb.append("Content-Disposition: form-data; name=\"file\"; filename=\""+ file.getName() + "\"" + LINE_END);
					sb.append("Content-Type: application/octet-stream; charset=" + CHARSET + LINE_END);
					sb.append(LINE_END);
					dos.write(sb.toString().getBytes());
					InputStream is = new FileInputStream(file);
					byte[] bytes = new byte[1024];
					int len = 0;
					while ((len = is.read(bytes)) != -1) {
						read += len;
						dos.write(bytes, 0, len);
						// Percent sent so far. For a 2048-byte file, the first 1024-byte chunk
						// gives 50. The long multiply keeps 100 × read from overflowing int on
						// large files.
						progress = (int) (100L * read / totalSize);
						publishProgress(progress, (int) read);
					}
					is.close();
					dos.write(LINE_END.getBytes());
					byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
					dos.write(end_data);
					dos.flush();
					/**
					 * 获取响应码 200=成功 当响应成功，获取响应的流
					 */
					res = conn.getResponseCode();
					if (res == 200) {
						InputStream input = conn.getInputStream();
						StringBuffer response = new StringBuffer();
						BufferedReader br = new BufferedReader(
								new InputStreamReader(input, CHARSET));
						String data = "";
						// Reply lines are joined without line breaks, and the text is stored as
						// this attachment's download path.
						while ((data = br.readLine()) != null) {
							response.append(data);
						}
						map.put("downpath", response.toString());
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
			// values[0] is the percent and values[1] the bytes sent, as published in
			// doInBackground.
			dialog.setProgress(values[0]);
			dialog.setMessage(values[1] / 1024 + "k/" + totalSize / 1024 + "k");

		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (res == 200) {
					Toast.makeText(context, "上传成功!", Toast.LENGTH_LONG).show();
					// Only entries with a server reply are queued for submission. The grid gets a
					// new adapter over the same list.
					if (map.get("downpath") != null) {
						filelist.add(map); // 将图片添加到图片队列中
					}
					mAdapter = new AddfileAdapter(filelist);
					gv_addfile.setAdapter(mAdapter);
					// Reset so that a later task which fails before reading a response code does
					// not see this 200 and report success.
					res = 0;
				} else {
					// The message depends on whether any bytes were sent: none gives the
					// upload-failed toast, some gives the timeout toast.
					if (progress == 0) {
						Toast.makeText(context, "上传失败!", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(context, "连接超时", Toast.LENGTH_LONG).show();
					}
				}
			} catch (Exception ex) {
				try {
					dialog.dismiss();
				} catch (Exception ex2) {
				}
			} finally {
				// The progress dialog is dismissed on every path, and any error from dismissing is
				// ignored.
				try {
					dialog.dismiss();
				} catch (Exception ex2) {
				}
			}
		}

	}
}
