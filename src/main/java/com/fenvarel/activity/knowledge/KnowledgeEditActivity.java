/*
 * Loads one knowledge item by id into an editable form, lets the user change its title, rich-text
 * content and category, and sends the edit back through KnowledgeModule. Network calls run on
 * plain threads, which report back through the handler with paired message codes: 11/10 for the
 * item, 21/20 for the category list and 1/0 for the save. The item and the category list load at
 * the same time, and the spinner gets its final selection once both have arrived. A context menu
 * on the content offers clipboard actions and picture insertion. A camera or gallery picture is
 * uploaded by FileUploadTask, and the path the server returns is inserted at the saved cursor
 * position, covered by an ImageSpan that shows the resized bitmap.
 */
package com.fenvarel.activity.knowledge;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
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
import com.fenvarel.model.KnowledgeModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.knowledge.KnowledgeModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.util.util;
import com.fenvarel.views.BaseActivity;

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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.UUID;

@SuppressLint("NewApi")
public class KnowledgeEditActivity extends BaseActivity {
	private String MYTAG = "knowledge.KnowledgeEditActivity.java";
	private EditText title;
	private EditText ktype;
	private Spinner ktypename;
	private Button send;
	/**
	 * Id of the item being edited, read from the "itemid" intent extra. It is 0 when the extra is
	 * missing, and it is sent with both the load and the save.
	 */
	private int itemid;

	private UserModel user;
	private KnowledgeModel kModel;
	private KnowledgeModule kModule;
	/**
	 * Id of the locally stored user, passed with every load and edit request.
	 */
	private int Userid;
	/**
	 * Bitmap of the latest captured or picked picture. onPostExecute draws it in the inserted
	 * span, so it must be set before the upload task runs.
	 */
	private Bitmap roBitmap;
	private ProcessingPictures pictures;

	private String kntitle;
	private String kncontent;
	private String kntype;
	private String kntypename;

	/**
	 * Category rows, each holding "ktypename" and "ktype" keys. getType fills it on a worker
	 * thread, and setSpinner and the spinner listener read it.
	 */
	private ArrayList<HashMap<String, String>> map;
	private DroidWriterEditText content;
	private ArrayAdapter<String> ktypenameAdapter;

	private ProgressDialog proDialog;
	private UserModule userModule;
	private ClipboardManager clipboardManager;
	/**
	 * Result of the last editKnowledge call. Once it is 1, further taps on send only show a toast
	 * instead of submitting again.
	 */
	private int code = 0;

	/**
	 * Set by select-all and cleared by copy or cut. It decides whether cut and copy appear in the
	 * context menu.
	 */
	private boolean isselectall = false;
	/**
	 * Selection start recorded when "insert picture" is chosen. The uploaded image's URL text is
	 * inserted here after the asynchronous upload ends.
	 */
	private int index;

	private ImageView userimg;

	private static final String CHARSET = "utf-8";
	private static final int TIME_OUT = 10 * 1000; // 超时时间
	@SuppressLint("SdCardPath")
	private static final String TAG = "uploadFile";
	private static final int REQUEST_CODE = 2;
	/**
	 * Path of the file to upload. It must be set before a FileUploadTask is constructed, because
	 * the task reads it in its field initialisers.
	 */
	private String filePath = "";
	private String fileuploadpath = "";
	// 新建文件的名称
	private String fileName = "";
	/**
	 * HTTP status of the last upload. doInBackground resets it to 0 and onPostExecute reads it to
	 * choose between success and failure.
	 */
	private int res;
	/**
	 * Timestamped file name of the camera shot, shared between showDialog and the camera branch of
	 * onActivityResult.
	 */
	private String name = "";
	public static final String EXTRA_FILE_CHOOSER = "file_chooser";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_add_knowledge);
		this.setTitle("知识修改");
		initBottom();
		tvback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(KnowledgeEditActivity.this, KnowledgeMainActivity.class);
				startActivity(intent);
			}
		});
		tvset.setVisibility(View.GONE);
		userModule = new UserModule(this);
		UserModel user = userModule.getlocalUser();
		Userid = user.getUserID();
		user.getURoleid();
		itemid = getIntent().getIntExtra("itemid", 0);// 得到知识id
		initView();

		kModule = new KnowledgeModule(getApplicationContext());
		kModel = new KnowledgeModel();
		// The dialog is dismissed from the worker thread before the result message is posted.
		proDialog = ProgressDialog.show(KnowledgeEditActivity.this, "连接中..", "获取数据中....", true, true);
		new Thread() {
			public void run() {
				kModel = kModule.getKnowledgeDetailsByid(Userid, itemid);
				Message message = new Message();
				// The item counts as loaded only when a positive id comes back; anything else
				// posts 10.
				if (kModel.getItemid() > 0) {
					message.what = 11;
				} else {
					message.what = 10;
				}
				proDialog.dismiss();
				handlder.sendMessage(message);
			}
		}.start();

		// Runs in parallel with the detail load above. The handler's cases 11 and 21 cope with
		// either order.
		getType();// 得到知识类别

		ktypename.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View arg1, int position, long arg3) {
				kntypename = ktypenameAdapter.getItem(position);
				// There is no break, so if several rows share a name, the last match's ktype ends
				// up in the field.
				for (int i = 0; i < map.size(); i++) {
					if (map.get(i).get("ktypename").equals(kntypename)) {
						ktype.setText(map.get(i).get("ktype"));
					}
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
				util.logE(MYTAG + "click out ", "aaaa");

			}

		});

		send.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				if (code == 1) {
					Toast.makeText(KnowledgeEditActivity.this, "知识已修改", Toast.LENGTH_SHORT).show();
				} else {
					// Disabled to block double submits. It is enabled again by the handler for
					// result 0 or 1, or at once when validation fails.
					send.setClickable(false);
					kntitle = title.getText().toString();
					// The content is submitted as HTML produced by the editor view.
					kncontent = content.getHtmlString().toString();
					kntype = ktype.getText().toString();
					System.out.println(MYTAG + "title  " + kntitle + "content  " + kncontent + "ktype " + kntype
							+ "kntypename  " + kntypename);
					// Title or content that is empty after trimming is rejected without a request.
					if (kntitle.trim().length() != 0 && kncontent.trim().length() != 0) {
						proDialog = ProgressDialog.show(KnowledgeEditActivity.this, "连接中..", "提交更新....", true, true);
						new Thread() {
							public void run() {
								kModule = new KnowledgeModule(getApplicationContext());
								// code is written on this worker thread, and the click handler
								// above reads it on later taps.
								code = kModule.editKnowledge(Userid, itemid, kntitle, kncontent, kntype, kntypename);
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
						Toast.makeText(KnowledgeEditActivity.this, "标题或内容不能为空", Toast.LENGTH_SHORT).show();
						send.setClickable(true);
					}
				}
			}
		});
		registerForContextMenu(content);
	}

	/**
	 * Rebuilds the menu each time it opens: select-all when the content is not empty, cut and copy
	 * only after a select-all, paste only when the clipboard holds non-blank plain text, and
	 * "insert picture" (id 4) every time.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle("选择操作");
		String select = "";
		clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		if (!clipboardManager.hasPrimaryClip()) {
			select = "";
		} else {
			// Only plain-text clips count. Other clip types leave select empty, so paste is
			// hidden.
			if (clipboardManager.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
				ClipData cd = clipboardManager.getPrimaryClip();
				ClipData.Item item = cd.getItemAt(0);
				select = item.getText().toString();
			}
		}

		if (content.getText().toString().length() != 0) {
			menu.add(0, android.R.id.selectAll, 0, "全选");
		}

		if (isselectall) {
			menu.add(0, android.R.id.cut, 0, "剪切");
			menu.add(0, android.R.id.copy, 0, "复制");
		}

		if (select.trim().length() > 0) {
			menu.add(0, android.R.id.paste, 0, "粘贴");
		}
		menu.add(0, 4, 0, "插入图片");
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	/**
	 * Items are recognised by title text, not id, so these strings must match the titles added in
	 * onCreateContextMenu exactly.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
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
			// The cursor is captured before the dialog opens because the picture is inserted
			// later, after an asynchronous upload.
			index = content.getSelectionStart();
			showDialog();
		}
		return true;
	}

	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("添加新闻图片");
		String[] items = { "立即拍照", "从本地相册选取" };
		builder.setItems(items, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// which + 1 maps the first choice to case 1 (camera) and the second to case 2
				// (gallery).
				switch (which + 1) {
				case 1:
					DateFormat df = new DateFormat();
					name = df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
					File file = new File("/mnt/sdcard/fenvarel/" + name);

					if (!file.exists()) {
						File path = file.getParentFile();
						path.mkdirs();
					}
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes the full-size image to this file, and request code 1 picks
					// it up in onActivityResult.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
					startActivityForResult(intent, 1);
					dialog.dismiss();
					break;
				case 2: // 调用相册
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
	 * 从相册得到图片
	 */
	public void selectPicFromLocal() {
		Intent intent;
		// Below API 19 this uses GET_CONTENT filtered to images; newer systems use PICK on
		// external media images. Both return with request code 3.
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");

		} else {
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, 3);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		pictures = new ProcessingPictures(userimg);
		ContentResolver resolver = getContentResolver();

		switch (requestCode) {
		case 1: // 照相
			if (resultCode == Activity.RESULT_OK) {
				File picture = new File("/mnt/sdcard/fenvarel/" + name);
				// The camera file is loaded, rotated by the degree read from the picture's
				// metadata and compressed by ProcessingPictures. Then the same file is overwritten
				// at JPEG quality 30, so the upload sends the rewritten image.
				Bitmap bitmap = pictures.getimage("/mnt/sdcard/fenvarel/" + name);
				int degree = pictures.readPictureDegree(picture.getAbsolutePath());
				roBitmap = pictures.rotaingImageView(degree, bitmap);

				roBitmap = pictures.compressImage(roBitmap);

				File file = new File("/mnt/sdcard/fenvarel/");
				file.mkdirs();

				String fileName = "/mnt/sdcard/fenvarel/" + name;
				FileOutputStream b = null;
				try {
					b = new FileOutputStream(fileName);
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				}
				roBitmap.compress(Bitmap.CompressFormat.JPEG, 30, b);

				// The in-editor preview is scaled afterwards, so the uploaded file keeps its own
				// size.
				roBitmap = resizeImage(roBitmap, 300, 300);

				filePath = fileName;
				if (filePath != null && !filePath.equals("")) {
					FileUploadTask fileuploadtask = new FileUploadTask();
					fileuploadtask.execute();
				}

			}
			break;
		case 3:
			// A null data intent skips this case entirely.
			if (data != null) {
				Uri originalUri = data.getData();
				try {
					Bitmap originalBitmap = BitmapFactory.decodeStream(resolver.openInputStream(originalUri));
					// A stream that fails to decode leaves roBitmap null, which leads to the
					// failure toast below.
					roBitmap = originalBitmap == null ? null : resizeImage(originalBitmap, 300, 300);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}

				if (roBitmap != null) {

					// The upload needs a real file path, so the path is looked up in the DATA
					// column. No row, no such column or the text "null" ends in the not-found
					// toast, and the break leaves the switch.
					Cursor cursor = getContentResolver().query(originalUri, null, null, null, null);
					if (cursor != null) {
						boolean hasRow = cursor.moveToFirst();
						int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
						String picturePath = hasRow && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
						cursor.close();
						if (picturePath == null || picturePath.equals("null")) {
							Toast toast = Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
							break;
						}

						filePath = picturePath;
						if (filePath != null && !filePath.equals("")) {
							FileUploadTask fileuploadtask = new FileUploadTask();
							fileuploadtask.execute();
						}
					}
				} else {
					Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Sends the file at filePath as a single multipart part named "file" while showing byte
	 * progress. It stores the server's response text in downpath for onPostExecute.
	 */
	class FileUploadTask extends AsyncTask<Object, Integer, String> {
		private ProgressDialog dialog = null;
		/**
		 * The file and its size are fixed when the task is constructed, so later changes to
		 * filePath do not affect a running upload.
		 */
		File file = new File(filePath);
		long totalSize = file.length();

		protected void onPreExecute() {
			dialog = new ProgressDialog(KnowledgeEditActivity.this);

			dialog.setTitle("正在上传...");

			// Sizes appear in whole KiB by integer division; for example, 2560 bytes shows as
			// "2k".
			dialog.setMessage("0k/" + totalSize / 1024 + "k");

			dialog.setIndeterminate(false);

			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

			dialog.setProgress(0);

			dialog.setCanceledOnTouchOutside(false);

			dialog.show();

		}

		@SuppressLint("DefaultLocale")
		@Override
		protected String doInBackground(Object... params) {
			String results = null;
			res = 0;
			downpath = "";
			// 上传的数量
			long length = 0;
			String boundary = UUID.randomUUID().toString();

			// 设置参数
			String PREFIX = "--", LINE_END = "\r\n";
			String CONTENT_TYPE = "multipart/form-data"; // 内容类型
			try {
				yjconfig config = new yjconfig(KnowledgeEditActivity.this);
				String UPLOAD_SERVER = config.getURL();
				// The configured URL's "/tel/phonenew.aspx" suffix is replaced by "/", and then
				// "tel/uploadHandler.ashx" is appended. A base ending in /tel/phonenew.aspx
				// therefore becomes base/tel/uploadHandler.ashx.
				UPLOAD_SERVER = UPLOAD_SERVER.replace("/tel/phonenew.aspx", "/");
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
				conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + boundary);

				if (file != null) {
					/**
					 * * 当文件不为空，把文件包装并且上传
					 */
					DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
					StringBuffer sb = new StringBuffer();
					// The body is built in this order: "--boundary" line, disposition and
					// content-type headers, a blank line, the file bytes, CRLF, then the closing
					// "--boundary--" line.
					sb.append(PREFIX);
					sb.append(boundary);
					sb.append(LINE_END);

					sb.append("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\""
							+ LINE_END);
					sb.append("Content-Type: application/octet-stream; charset=" + "utf-8" + LINE_END);
					sb.append(LINE_END);
					dos.write(sb.toString().getBytes());
					InputStream is = new FileInputStream(file);
					byte[] bytes = new byte[1024];
					int len = 0;
					while ((len = is.read(bytes)) != -1) {
						length += len;

						dos.write(bytes, 0, len);

						// The percentage is computed in long arithmetic; for example, 512 of 2048
						// bytes gives 25.
						int progress = (int) ((length * 100) / totalSize);
						// values[0] carries the percentage and values[1] the bytes sent so far, as
						// onProgressUpdate expects.
						publishProgress(progress, (int) length);

					}
					is.close();
					dos.write(LINE_END.getBytes());
					byte[] end_data = (PREFIX + boundary + PREFIX + LINE_END).getBytes();
					dos.write(end_data);
					dos.flush();
					/**
					 * * 获取响应码 200=成功 当响应成功，获取响应的流
					 */
					res = conn.getResponseCode();
					if (res == 200) {
						InputStream input = conn.getInputStream();
						StringBuffer sb1 = new StringBuffer();

						BufferedReader br = new BufferedReader(new InputStreamReader(input, "utf-8"));
						String data;
						while ((data = br.readLine()) != null) {

							sb1.append(data);
						}
						downpath = sb1.toString();
					}
				}

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// results stays null; the outcome travels through the res and downpath fields instead.
			return results;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

			dialog.setProgress(values[0]);

			dialog.setMessage(values[1] / 1024 + "k/" + totalSize / 1024 + "k");

		}

		@SuppressLint("DefaultLocale")
		@Override
		protected void onPostExecute(String result) {

			try {
				if (res == 200) {
					Toast.makeText(KnowledgeEditActivity.this, "上传成功!", Toast.LENGTH_LONG).show();
					yjconfig config = new yjconfig(KnowledgeEditActivity.this);
					String split2 = ",";
					// downpath is split on commas, and each piece on '|'. paths ends up holding
					// the fields of the last piece, and its third field is taken as the image
					// path. For example, "a|b|/img/x.jpg" yields "/img/x.jpg", which is appended
					// to the configured URL with "/tel/phonenew.aspx" removed.
					StringTokenizer token2 = new StringTokenizer(downpath, split2);
					String[] temp = new String[token2.countTokens()];
					int i = -1;
					String[] paths = null;
					while (token2.hasMoreTokens()) {
						i++;
						temp[i] = token2.nextToken();
						String split = "|";
						StringTokenizer token = new StringTokenizer(temp[i], split);
						String[] amemloc = new String[token.countTokens()];
						paths = amemloc;
						int j = -1;
						while (token.hasMoreTokens()) {
							j++;
							paths[j] = token.nextToken();
						}
					}
					String faceTitle = config.getURL().replace("/tel/phonenew.aspx", "") + paths[2].replace(",", "");
					// The URL text is inserted at the saved position and then covered by an
					// ImageSpan whose source string is that same URL, so the editor shows the
					// bitmap in place of the text.
					Spannable ss = content.getText().insert(index, faceTitle);
					Drawable drawable = new BitmapDrawable(roBitmap);
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
					ImageSpan span = new ImageSpan(drawable, faceTitle, ImageSpan.ALIGN_BASELINE);
					int endlenth = index + faceTitle.length();
					ss.setSpan(span, index, endlenth, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				} else {
					Toast.makeText(KnowledgeEditActivity.this, "上传失败!", Toast.LENGTH_LONG).show();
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

	/**
	 * Each axis is scaled on its own to the exact target size. For example, 600x400 to 300x300
	 * uses factors 0.5 and 0.75, so the aspect ratio is not kept.
	 */
	private Bitmap resizeImage(Bitmap originalBitmap, int newWidth, int newHeight) {
		int width = originalBitmap.getWidth();
		int height = originalBitmap.getHeight();
		float scanleWidth = (float) newWidth / width;
		float scanleHeight = (float) newHeight / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scanleWidth, scanleHeight);
		Bitmap resizedBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, width, height, matrix, true);
		return resizedBitmap;
	}

	/**
	 * Tries getKtypeNew first and falls back to getKtype when it returns no rows, then posts 21
	 * for a non-empty list or 20 otherwise.
	 */
	private void getType() {
		new Thread() {
			public void run() {
				map = kModule.getKtypeNew();
				if (map.size() <= 0) {
					map = kModule.getKtype();
				}
				System.out.println(MYTAG + "***map size " + map.size());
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

	@SuppressLint("SimpleDateFormat")
	private Handler handlder = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				send.setClickable(true);
				Toast.makeText(KnowledgeEditActivity.this, "修改失败！", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				setDialog();

				// The local copy is stored from getStringText, not the HTML sent to the server,
				// with the current epoch milliseconds as the time string.
				String upcontent = content.getStringText();
				Date date = new Date();
				SimpleDateFormat formatter = new SimpleDateFormat("MM-dd hh:mm ");
				String time = String.valueOf(date.getTime());
				kModule.updateKnowledgeDataBase(itemid, kntitle, upcontent, kntype, kntypename, time);

				send.setClickable(true);
				break;

			case 21:
				setSpinner();
				break;
			case 20:
				Toast.makeText(KnowledgeEditActivity.this, "获取数据失败！", Toast.LENGTH_SHORT).show();
				break;

			case 11:
				title.setText(kModel.getTitle());
				// Angle brackets are replaced with "&lt" and "&gt" before the text is handed to
				// setTextHTML.
				content.setTextHTML(kModel.getContent().replace("<", "&lt").replace(">", "&gt"));
				ktype.setText(String.valueOf(kModel.getKtype()));
				// A null adapter means the categories have not arrived yet. Case 21 will call
				// setSpinner later, when kModel is already filled.
				if (ktypenameAdapter != null) {
					setSpinner();
				}
				break;
			case 10:
				Toast.makeText(KnowledgeEditActivity.this, "获取数据失败！", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Rebuilds the adapter from map, then selects the row whose name equals the item's category
	 * and copies that row's ktype into the type field.
	 */
	private void setSpinner() {
		List<String> data = new ArrayList<String>();
		String[] name = new String[map.size()];
		for (int i = 0; i < map.size(); i++) {
			name[i] = map.get(i).get("ktypename");
			data.add(name[i]);
		}

		ktypenameAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, data);

		// 设置下拉列表的风格
		ktypenameAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// 将adapter 添加到spinner中
		ktypename.setAdapter(ktypenameAdapter);

		for (int i = 0; i < map.size(); i++) {
			if (map.get(i).get("ktypename").equals(kModel.getKtypename())) {
				ktype.setText(map.get(i).get("ktype"));
				ktypename.setSelection(i, true);
			}
		}
	}

	private void initView() {
		title = (EditText) findViewById(R.id.etKnName);
		content = (DroidWriterEditText) findViewById(R.id.etKnContent);
		ktype = (EditText) findViewById(R.id.etKtype);
		ktypename = (Spinner) findViewById(R.id.etKtypename);
		ktypename.setFocusableInTouchMode(true);
		send = (Button) findViewById(R.id.addkn_button1);
	}

	/**
	 * Confirming opens the main list and finishes this activity, so back navigation does not
	 * return to the saved form.
	 */
	protected void setDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("修改提示");

		builder.setMessage("修改知识成功");

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setClass(KnowledgeEditActivity.this, KnowledgeMainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		Dialog dialog = builder.create();
		dialog.show();
	}

	private String isreback = "0";
	/**
	 * Written by doInBackground on the worker thread and read by onPostExecute on the UI thread
	 * after the task completes.
	 */
	private String downpath = "";

}
