/*
 * Lets the user write a knowledge entry with a title, a rich-text body and a category chosen from
 * a spinner, then submit it. Categories load on a worker thread and reach the UI through the
 * shared handler, which fills the spinner; picking a name copies its code into the type field. On
 * send, the entry goes to KnowledgeModule when a network is reachable; otherwise it is serialized
 * into an OfflineContent record. The body's context menu can insert a camera or gallery picture,
 * which is scaled, uploaded as multipart form data, and placed as an image span at the remembered
 * cursor position. Fields such as code, index, filePath, roBitmap, res and downpath carry state
 * between these callbacks.
 */
package com.fenvarel.activity.knowledge;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.fenvarel.activity.email.ProcessingPictures;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.model.UserModel;
import com.fenvarel.model.offline.OfflineContent;
import com.fenvarel.module.knowledge.KnowledgeModule;
import com.fenvarel.module.offline.OfflineContentModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.NetTools;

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
import java.net.URLEncoder;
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

@SuppressLint("NewApi")
public class KnowledgeAddActivity extends BaseActivity {

	private EditText title;
	private DroidWriterEditText content;
	/**
	 * Holds the code of the chosen category; the spinner listener writes it and the send handler
	 * reads it as the ktype value.
	 */
	private EditText ktype;
	private ImageView userimg;
	private ClipboardManager clipboardManager;
	private Spinner ktypename;
	private String kntypename;
	private KnowledgeModule kModule;
	private ProgressDialog proDialog;
	private UserModel user;
	private UserModule userModule;
	private int Userid;
	private ArrayAdapter<String> ktypenameAdapter;
	/**
	 * Category rows from getKtypeNew, each with "ktypename" and "ktype" keys; the spinner lists
	 * the names in this order.
	 */
	private ArrayList<HashMap<String, String>> map;
	private Button send;
	/**
	 * Result of the last addKnowledge call; once it is 1, further taps on send only show a toast
	 * and submit nothing.
	 */
	private int code = 0;
	boolean fromwx = false;// 是否是微信消息转存知识
	private String filepath = "";// 附件
	private ProcessingPictures pictures;
	private Bitmap roBitmap;
	/**
	 * Set by "select all" and cleared by copy or cut; while set, the context menu also offers cut
	 * and copy.
	 */
	private boolean isselectall = false;
	/**
	 * Full path of the picture to upload; FileUploadTask reads it in its field initializers, so it
	 * must be set before the task is constructed.
	 */
	private String filePath = "";// 文件名全路径
	private String fileuploadpath = "";
	private String fileName = "";
	@SuppressLint("SdCardPath")
	private static final String TAG = "uploadFile";
	/**
	 * Applied to both the connect and the read timeout of the upload, in milliseconds.
	 */
	private static final int TIME_OUT = 10 * 1000; // 超时时间
	private static final String CHARSET = "utf-8"; // 设置编码
	public static final String EXTRA_FILE_CHOOSER = "file_chooser";
	/**
	 * Camera file name built when the camera is launched and reused in onActivityResult to find
	 * the saved photo.
	 */
	private String name = "";// 插入的图片名称
	private static final int REQUEST_CODE = 2;
	/**
	 * Body cursor position captured when "insert picture" is chosen; the uploaded picture goes
	 * here after the upload finishes, even if the cursor has moved.
	 */
	private int index;// 图片插入位置
	/**
	 * HTTP status of the last upload, or 0 after a URL or I/O error; onPostExecute counts only 200
	 * as success.
	 */
	private int res;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen with the application's activity list.
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_add_knowledge);
		setTitle("知识添加");
		initBottom();
		// Back opens the knowledge list without finishing this screen.
		tvback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(KnowledgeAddActivity.this,
						KnowledgeMainActivity.class);
				startActivity(intent);
			}
		});
		tvset.setVisibility(View.GONE);
		userModule = new UserModule(this);
		// The local user's id is read once here and reused for every submission and offline
		// record.
		UserModel user = userModule.getlocalUser();
		Userid = user.getUserID();
		initView();
		// Runs before the spinner has an adapter; the names arrive later through handler message
		// 21.
		getType();
		ktypename.setFocusable(false);
		ktypename.setFocusableInTouchMode(false);
		ktypename.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				kntypename = ktypenameAdapter.getItem(position);
				// Scans every row instead of stopping at the first match, so if two categories
				// share a name, the last row's code ends up in ktype.
				for (int i = 0; i < map.size(); i++) {
					if (map.get(i).get("ktypename")
							.equals(kntypename)) {
						ktype.setText(map.get(i).get("ktype"));
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		send.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (code == 1) {
					Toast.makeText(KnowledgeAddActivity.this, "知识已添加",
							Toast.LENGTH_SHORT).show();
				} else {
					// Disabled until the outcome is known; it is re-enabled for blank input and by
					// the handler for results 0 and 1, but not on the offline path, where the
					// screen closes after the dialog.
					send.setClickable(false);
					final String kntitle = title.getText().toString();
					final String kncontent = content.getHtmlString().toString();
					final String kntype = ktype.getText().toString();
					// Uses trim, so a title or body of only spaces counts as empty; when both are
					// blank, focus goes to the title.
					if (kntitle.trim().length() == 0
							|| kncontent.trim().length() == 0) {
						if (kntitle.trim().length() == 0) {
							title.requestFocus();
						} else if (kncontent.trim().length() == 0) {
							content.requestFocus();
						}
						send.setClickable(true);
						Toast.makeText(KnowledgeAddActivity.this, "标题或内容不能为空",
								Toast.LENGTH_SHORT).show();
					} else {
						if (NetTools.isNetworkConnected(KnowledgeAddActivity.this)) {
							// Indeterminate, cancelable progress dialog shown while the worker
							// thread submits.
							proDialog = ProgressDialog.show(KnowledgeAddActivity.this,
									"连接中..", "提交更新....", true, true);
							// The network call runs off the main thread; its result goes to
							// handlder because views may only be changed on the main thread.
							new Thread() {
								public void run() {
									kModule = new KnowledgeModule(
											getApplicationContext());
									// Also sets the field that guards against a second submit once
									// it equals 1.
									code = kModule
											.addKnowledge(Userid, kntitle,
													kncontent, kntype,
													kntypename, filepath);
									Message message = new Message();
									if (code == 1) {
										message.what = 1;
									} else {
										message.what = 0;
									}
									proDialog.dismiss();
									handlder.sendMessage(message);
								}
							}.start();
						} else {
							// With no network, the submission values are packed into a map under
							// the action "knowledgeAdd"; only the body is URL-encoded, because its
							// HTML can contain characters such as & and =.
							HashMap<String, String> mapParams = new HashMap<String, String>();
							mapParams.put("i", "knowledgeAdd");
							mapParams.put("title", kntitle);
							mapParams.put("content", URLEncoder.encode(kncontent));
							mapParams.put("ktype", kntype);
							mapParams.put("ktypename", kntypename);
							mapParams.put("userid", String.valueOf(Userid));
							mapParams.put("filepath", "" + filepath);
							// The map is serialized to bytes, which become the payload of the
							// offline record.
							byte model[] = SerializableInterface
									.serialize(mapParams);
							OfflineContent offnew = new OfflineContent();
							// Stored with state 0, type code 44 and the user id, as the fields are
							// set here.
							offnew.setState(0);
							offnew.setUserid(Userid);
							offnew.setType(44);
							offnew.setContent(model);
							// Time is kept as month-day and hours:minutes only, with no year.
							SimpleDateFormat sd = new SimpleDateFormat(
									"MM-dd HH:mm");
							offnew.setAddTime(sd.format(new Date()));
							offnew.setUpdatetime("");
							new OfflineContentModule(
									KnowledgeAddActivity.this).save(offnew);
							// The dialog's confirm button returns to the knowledge list and
							// finishes this screen.
							setoffDialog();
						}
					}
				}
			}
		});
		// Must run after initView, because it writes into the title and body views.
		intwxdata();// 微信转存知识
		registerForContextMenu(content);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		menu.setHeaderTitle("选择操作");
		String select= "";
		// Paste is offered only when the primary clip has the plain-text MIME type and its first
		// item's text is not blank; for any other clip, select stays empty.
		clipboardManager = (ClipboardManager) this
				.getSystemService(Context.CLIPBOARD_SERVICE);
		if(!clipboardManager.hasPrimaryClip()){
			select ="";
		}
		else{
			if (clipboardManager.getPrimaryClipDescription().hasMimeType(
				    ClipDescription.MIMETYPE_TEXT_PLAIN)) {
				// 获取剪贴板的剪贴数据集
				ClipData cd = clipboardManager.getPrimaryClip();
				// 从数据集中获取（粘贴）第一条文本数据
				ClipData.Item item = cd.getItemAt(0);
				select= item.getText().toString();
			}
		}
		// "Select all" is listed only when the body has text.
		if (content.getText().toString().length() != 0) {
			menu.add(0, android.R.id.selectAll, 0, "全选");
		}
		if (isselectall) {
			menu.add(0, android.R.id.cut, 0, "剪切");
			menu.add(0, android.R.id.copy, 0, "复制");
		}
		if (select.trim().length()>0) {
			menu.add(0, android.R.id.paste, 0, "粘贴");
		}
		// Id 4 is used for "insert picture", which is handled by its title below.
		menu.add(0, 4, 0, "插入图片");
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Items are matched by title, not by id, so these strings must stay identical to the ones
		// added in onCreateContextMenu.
		if (item.getTitle().equals("全选")) {
			content.onTextContextMenuItem(android.R.id.selectAll);
			isselectall = true;
		}
		if (item.getTitle().equals("复制")) {
			content.onTextContextMenuItem(android.R.id.copy);
			isselectall = false;
		}
		if (item.getTitle().equals("粘贴")) {
			content.onTextContextMenuItem(android.R.id.paste);
		}
		if (item.getTitle().equals("剪切")) {
			content.onTextContextMenuItem(android.R.id.cut);
			isselectall = false;
		}
		if (item.getTitle().equals("插入图片")) {
			// Saved before the picker dialog opens, because focus and cursor may change while
			// another activity is in front.
			index = content.getSelectionStart();
			showDialog();
		}

		return true;
	}
	
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("添加图片");
		builder.setItems(new String[] { "立即拍照", "从本地相册选取" },
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Shifts the zero-based item index, so "take photo" is case 1 and "pick
						// from album" is case 2.
						switch (which + 1) {
						case 1:
							// Name is the current time formatted as yyyyMMdd_hhmmss plus ".jpg";
							// hh is the 12-hour clock.
							DateFormat df = new DateFormat();
							name = df.format("yyyyMMdd_hhmmss",
									Calendar.getInstance(Locale.CHINA))
									+ ".jpg";
							// Creates the parent folder when the file does not exist yet, so the
							// camera has somewhere to write.
							File fi = new File("/mnt/sdcard/fenvarel/" + name);
							if (!fi.exists()) {
								File path = fi.getParentFile();
								path.mkdirs();
							}
							// The camera writes the full photo to that file; request code 1 routes
							// the result to the camera branch of onActivityResult.
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(fi));
							startActivityForResult(intent, 1);
							dialog.dismiss();
							break;
						case 2:
							selectPicFromLocal();
							break;
						}
					}
				});
		Dialog dialog = builder.create();
		dialog.show();
	}
	
	public void selectPicFromLocal() {
		Intent intent;
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent();
			intent.setAction(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		} else {
			intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, 3);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A new ProcessingPictures helper is built for each result and is used here only in the
		// camera branch.
		pictures = new ProcessingPictures(userimg);
		ContentResolver resolver = getContentResolver();
		switch (requestCode) {
		case 1:// 拍照
			// The camera photo is loaded, rotated by the degree readPictureDegree reports for the
			// file, compressed, then written back to the same path as a 300x300 JPEG at quality
			// 30, and that file is uploaded.
			if (resultCode == RESULT_OK) {
				File f = new File("/mnt/sdcard/fenvarel/" + name);
				Bitmap bitmap = pictures.getimage("/mnt/sdcard/fenvarel/" + name);
				int degree = pictures.readPictureDegree(f.getAbsolutePath());
				roBitmap = pictures.rotaingImageView(degree, bitmap);
				roBitmap = pictures.compressImage(roBitmap);
				new File("/mnt/sdcard/fenvarel/").mkdirs();
				String fileName = "/mnt/sdcard/fenvarel/" + name;
				FileOutputStream b = null;
				try {
					b = new FileOutputStream(fileName);
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				} // 创建文件输出流
				// Forces 300x300 regardless of the photo's proportions; see resizeImage.
				roBitmap = resizeImage(roBitmap, 300, 300);
				roBitmap.compress(Bitmap.CompressFormat.JPEG, 30, b);
				// Set before the task is created, since the task takes its file and size from this
				// field when it is constructed.
				filePath = fileName;
				if (filePath != null && !filePath.equals("")) {
					FileUploadTask fileuploadtask = new FileUploadTask();
					fileuploadtask.execute();
				}
			}
			break;
		case 3: // 图片选择
			// data is null when the picker is cancelled, which leaves nothing to do.
			if (data != null) {
				Uri originalUri = data.getData();
				try {
					Bitmap originalBitmap = BitmapFactory
							.decodeStream(resolver.openInputStream(originalUri));
					// The picked image is decoded through the content resolver; a null bitmap
					// leads to the "获取图片失败" toast below.
					roBitmap = originalBitmap == null ? null : resizeImage(originalBitmap, 300, 300);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				if (roBitmap != null) {
					// The upload needs a file path, so the DATA column of the picked row is looked
					// up; a missing row or column gives null.
					Cursor cursor = getContentResolver().query(originalUri,
							null, null, null, null);
					if (cursor != null) {
						boolean hasRow = cursor.moveToFirst();
						int columnIndex = cursor
								.getColumnIndex(MediaStore.Images.Media.DATA);
						String picturePath = hasRow && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
						cursor.close();
						// Covers both a null path and the literal text "null"; break leaves the
						// switch without uploading.
						if (picturePath == null || picturePath.equals("null")) {
							Toast toast = Toast.makeText(this, "找不到图片",
									Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
							break;
						}
						filePath = picturePath;// 文件名全路径
						if (filePath != null && !filePath.equals("")) {
							FileUploadTask fileuploadtask = new FileUploadTask();
							fileuploadtask.execute();
						}
					}
				} else {
					Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
				}

			}
			break;
		}
	}
	
	/**
	 * Scales each axis on its own, so proportions are not kept: a 600x400 bitmap gets factors 0.5
	 * and 0.75 and comes out 300x300.
	 */
	private Bitmap resizeImage(Bitmap originalBitmap, int newWidth, int newHeight) {
		int width = originalBitmap.getWidth(); // 获得原始图片宽度
		int height = originalBitmap.getHeight(); // 获得原始图片高度
		float scanleWidth = (float) newWidth / width;
		float scanleHeight = (float) newHeight / height;// 获取缩放比例
		Matrix matrix = new Matrix();
		matrix.postScale(scanleWidth, scanleHeight);
		Bitmap resizedBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, width,
				height, matrix, true); // 创建缩放后的图片
		return resizedBitmap;
	}

	// 上传文件
	class FileUploadTask extends AsyncTask<Object, Integer, String> {

		private ProgressDialog dialog = null;
		/**
		 * file and totalSize are fixed when the task object is built, from filePath at that
		 * moment.
		 */
		File file = new File(filePath);
		long totalSize = file.length();

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(KnowledgeAddActivity.this);
			dialog.setTitle("正在上传...");
			// Sizes are shown in whole kilobytes by integer division: 250000 bytes reads
			// "0k/244k".
			dialog.setMessage("0k/" + totalSize / 1024 + "k");
			dialog.setIndeterminate(false);
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setProgress(0);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}

		protected String doInBackground(Object... params) {
			long length = 0;
			String results = null;
			// A random UUID serves as the multipart boundary that separates the parts.
			String BOUNDARY = UUID.randomUUID().toString();
			String PREFIX = "--";
			String LINE_END = "\r\n";
			String CONTENT_TYPE = "multipart/form-data";
			try {
				yjconfig config = new yjconfig(KnowledgeAddActivity.this);
				String UPLOAD_SERVER = config.getURL();
				// The upload address comes from the configured URL: "<base>/tel/phonenew.aspx"
				// becomes "<base>/tel/uploadHandler.ashx".
				UPLOAD_SERVER = UPLOAD_SERVER.replace("/tel/phonenew.aspx", "/");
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
					DataOutputStream dos = new DataOutputStream(
							conn.getOutputStream());
					// Part header: "--" plus boundary, the disposition naming field "file" and the
					// file's name, the content type, then a blank line before the raw bytes.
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
					int curLen = 0;
					// Sends 1 KB chunks and reports the percentage after each: with totalSize
					// 250000, after 125952 bytes it is 125952*100/250000 = 50; length is a long,
					// so the product does not overflow int.
					while ((len = is.read(bytes)) != -1) {
						curLen = len;
						length += curLen;
						dos.write(bytes, 0, curLen);
						int progress = (int) (length * 100 / totalSize);
						publishProgress(progress, (int) length);
					}
					is.close();
					// A line break then "--" boundary "--" closes the last part and the whole
					// body.
					dos.write(LINE_END.getBytes());
					byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END)
							.getBytes();
					dos.write(end_data);
					dos.flush();
					// Reading the status code completes the request; only 200 causes the reply to
					// be read.
					res = conn.getResponseCode();
					if (res == 200) {
						InputStream input = conn.getInputStream();
						StringBuffer sb1 = new StringBuffer();
						BufferedReader br = new BufferedReader(
								new InputStreamReader(input, "utf-8"));
						String data;
						// readLine drops line breaks, so a reply on several lines is joined into
						// one string.
						while ((data = br.readLine()) != null) {
							sb1.append(data);
						}
						// Stored in the outer field so onPostExecute can parse it on the main
						// thread.
						downpath = sb1.toString();// 返回下载路径
					}
				}
			} catch (MalformedURLException e) {
				res = 0;
				e.printStackTrace();
			} catch (IOException e) {
				res = 0;
				e.printStackTrace();
			}
			return results;
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
			// values[0] is the percentage; values[1] is bytes sent, shown in kilobytes.
			dialog.setProgress(values[0]);
			dialog.setMessage(values[1] / 1024 + "k/" + totalSize / 1024 + "k");
		}
		@Override
		protected void onPostExecute(String result) {
			try {
				if (res == 200) {
					Toast.makeText(KnowledgeAddActivity.this, "上传成功!", 1)
							.show();
					yjconfig config = new yjconfig(KnowledgeAddActivity.this);
					int i = -1;
					String[] temp;
					String split = "|";
					String split2 = ",";
					// The reply is split on commas into records and each record on "|"; after the
					// loop, paths holds the fields of the last record only.
					StringTokenizer token2 = new StringTokenizer(downpath, split2);
					temp = new String[token2.countTokens()];
					String[] paths = null;
					while (token2.hasMoreTokens()) {
						i++;
						temp[i] = token2.nextToken();
						StringTokenizer token = new StringTokenizer(temp[i],
								split);
						paths = new String[token.countTokens()];
						int j = -1;
						while (token.hasMoreTokens()) {
							j++;
							paths[j] = token.nextToken();
						}
					}
					// The third field of that record is appended to the base: for
					// "<base>/tel/phonenew.aspx" and record "a|b|/up/x.jpg", the result is
					// "<base>/up/x.jpg".
					String faceTitle = config.getURL().replace("/tel/phonenew.aspx","")
							+ paths[2].replace(",", "");
					// The URL text is inserted at the saved index, so the body's HTML keeps the
					// address of the picture.
					Spannable ss = (Spannable) content.getText().insert(index,
							faceTitle);
					Drawable drawable = new BitmapDrawable(roBitmap);
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
							drawable.getIntrinsicHeight());
					// The span draws the bitmap over exactly the inserted URL characters, with the
					// URL as its source.
					ImageSpan span = new ImageSpan(drawable, faceTitle, ImageSpan.ALIGN_BASELINE);
					int endlenth = index + faceTitle.length();
					// EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the picture span.
					ss.setSpan(span, index, endlenth,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else {
					Toast.makeText(KnowledgeAddActivity.this, "上传失败!", 1).show();
				}
			} catch (Exception e1) {
			} finally {
				// Any error in parsing is swallowed above, and the progress dialog is dismissed in
				// every case.
				try {
					dialog.dismiss();
				} catch (Exception e1) {
				}
			}
		}
	}

	private String isreback = "0";// 是否返回
	private String downpath = "";// 上传返回路径
	/**
	 * Created on the main thread while the activity is built, so messages from the worker threads
	 * are handled there: 0 and 1 report a submission, 20 and 21 report category loading.
	 */
	private Handler handlder = new Handler() {// 异步处理
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				send.setClickable(true);
				Toast.makeText(KnowledgeAddActivity.this, "添加失败！", 0).show();
				break;
			case 1:
				setDialog();
				YJApplication.UpdateKnowledge = true;
				send.setClickable(true);
				break;
			// Sent when the category list is empty.
			case 20:
				Toast.makeText(KnowledgeAddActivity.this, "获取数据失败，请检查网络！",
						Toast.LENGTH_SHORT).show();
				break;
			case 21:
				setSpinner();
				break;
			}
		}
	};

	/**
	 * When the intent carries fromwx equal to 1, fills in the title and body, with angle brackets
	 * replaced by the &lt and &gt entity names so the incoming text appears literally. If the
	 * content extra is missing, replace throws, the exception is swallowed, the title stays filled
	 * and fromwx stays false.
	 */
	void intwxdata() {
		// 检验微信是否转入
		Intent intwx;
		try {
			intwx = getIntent();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		try {
			if (intwx.getIntExtra("fromwx", 0) == 1) {
				title.setText(intwx.getStringExtra("title"));
				content.setTextHTML(intwx.getStringExtra("content")
						.replace("<", "&lt").replace(">", "&gt"));
				fromwx = true;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Shown after an offline save; confirming opens the knowledge list and finishes this screen.
	 */
	protected void setoffDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("发布提示");
		builder.setMessage("当前无网络,本条知识添加至本地,待有网络之后将上传该知识 .");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setClass(KnowledgeAddActivity.this,
								KnowledgeMainActivity.class);
						startActivity(intent);
						finish();
					}
				});
		Dialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * map is replaced on the worker thread and read on the main thread only after message 21;
	 * getKtypeNew is expected to return a non-null list.
	 */
	private void getType() {
		new Thread() {
			public void run() {
				kModule = new KnowledgeModule(getApplicationContext());
				map = kModule.getKtypeNew();
				Message message = new Message();
				if (map.size() > 0) {
					message.what = 21;
				} else {
					message.what = 20;
				}
				handlder.sendMessage(message);
			}
		}.start();
	}

	/**
	 * Names are added in map order, so adapter position i matches map row i.
	 */
	private void setSpinner() {
		List<String> data = new ArrayList<String>();
		String[] name = new String[map.size()];
		for (int i = 0; i < map.size(); i++) {
			name[i] = map.get(i).get("ktypename");
			data.add(name[i]);
		}
		ktypenameAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, data);
		ktypenameAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ktypename.setAdapter(ktypenameAdapter);
	}

	/**
	 * Must run before any code that touches these views.
	 */
	private void initView() {
		title = (EditText) findViewById(R.id.etKnName);
		content = (DroidWriterEditText) findViewById(R.id.etKnContent);
		ktype = (EditText) findViewById(R.id.etKtype);
		ktypename = (Spinner) findViewById(R.id.etKtypename);
		send = (Button) findViewById(R.id.addkn_button1);
	}

	/**
	 * On the fromwx path, "stay" opens the knowledge list, while "return" finishes this screen and
	 * ends the whole process with System.exit. Otherwise a single confirm button opens the list
	 * and finishes this screen.
	 */
	protected void setDialog() {
		if (fromwx) {// 微信转存
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("发布提示");
			builder.setMessage("分享到知识成功");
			builder.setPositiveButton("留在BOSS系统",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent();
							intent.setClass(KnowledgeAddActivity.this,
									KnowledgeMainActivity.class);
							startActivity(intent);
							finish();
							dialog.dismiss();
						}
					})
					.setNegativeButton("返回微信",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									finish();
									System.exit(0);
								}
							});
			Dialog dialog = builder.create();
			dialog.show();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("发布提示");
			builder.setMessage("添加知识成功");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent();
							intent.setClass(KnowledgeAddActivity.this,
									KnowledgeMainActivity.class);
							startActivity(intent);
							finish();
						}
					});
			Dialog dialog = builder.create();
			dialog.show();
		}
	}
}
