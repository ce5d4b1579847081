/*
 * Shows one already-handled workflow item as an HTML page in a WebView and lets the user open or
 * download its attachments. onCreate reads the item id and source type from the Intent and starts
 * initWorkflow. initWorkflow loads the item map on a worker thread and posts message 291 (data
 * found) or 0 (empty) to the handler, which calls bindData to fill the HTML template. Link taps
 * reach webViewClient: images open in ImagePagerActivity, while other files open from /MyDownload/
 * or are first fetched by DownAccessoryRunnable. The download thread and the UI thread share
 * urlDownload, newFilename, newfile, progress and isInterceptDownload, and report through handler
 * codes 1000 (done), 1001 (progress) and 1002 (failure).
 */
package com.fenvarel.activity.workflow;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.ToastUtils;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.imageDa.ImagePagerActivity;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.works.AndroidFileDownloadUtil;
import com.fenvarel.cache.util.NullUtil;
import com.fenvarel.model.UserModel;
import com.fenvarel.model.WorkDetialsModel;
import com.fenvarel.model.WorkFlowModel;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.module.works.WorkDetialsModule;
import com.fenvarel.module.works.WorkFlowModule;
import com.fenvarel.util.WPSOpenFile;
import com.fenvarel.util.util;
import com.fenvarel.views.CustomProgress;
import com.fenvarel.views.WorkBaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyHaveDoneWorkflowLineList extends WorkBaseActivity {

	Context context;
	String itemid = "0";// 工作ID
	/**
	 * Besides its source, this value picks the map keys that bindData reads: "note" and "note1"
	 * for "0", "Expr5" and "Expr6" for "1".
	 */
	String type = "0";// 0 直接链接传人 1 推送传人

	WorkFlowModel workflowModel = null;
	WorkFlowModule workflowModule = null;
	WorkDetialsModel workModel = null;
	WorkDetialsModule workModule = null;

	UserModel userModel = null;
	UserModule userModule = null;
	/**
	 * Holds the item that the worker thread in initWorkflow loads; bindData reads it only after
	 * message 291 confirms it is non-empty.
	 */
	HashMap<String, Object> itemHashMap;
	public ArrayList<HashMap<String, Object>> itemList;


	private CustomProgress customProgress;// 进度条
	boolean[] flags = null;
	String[] items = null;
	private String userSelectIds = "";
	HashMap<String, String> hashmapcontacts = null;
	private List<String> groups;// 气泡列表
	private static final int DIALOG = 1;
	/**
	 * Static, so its text outlives any one instance; the handler's case 0 only closes the screen
	 * and shows it when it holds text.
	 */
	public static String TOAST_MESSAGE = "";

	private EditText editText;
	WebView noteWeb2;
	WebView noteWeb3;
	private WebView viewThis;

	private RelativeLayout addfilelayout;
	private TextView addfileview;
	private TextView uplssee;
	private Intent openIntent;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_workflow_show);
		this.setTitle("流程表单");
		initBottom();
		// The popup trigger is hidden here, so the menu wired below can't be opened from this
		// screen by that button.
		this.tvset.setVisibility(View.GONE);
		context = this;
		// 接收传过来的参数
		Intent intParent = getIntent();
		itemid = intParent.getStringExtra("itemid");
		type = intParent.getStringExtra("type");
		itemList = new ArrayList<HashMap<String, Object>>();
		// 初始化类
		workflowModel = new WorkFlowModel();
		workflowModule = new WorkFlowModule(context);
		workModel = new WorkDetialsModel();
		workModule = new WorkDetialsModule(context);
		userModel = new UserModel();
		userModule = new UserModule(context);
		userModel = userModule.getlocalUser();
		// 初始化绑定
		initView();
		// 气泡的筛选流程数组
		groups = new ArrayList<String>();
		groups.add("待办流程");
		groups.add("我的流程");
		groups.add("已办流程");
		groups.add("取        消");
		// 气泡数据初始化
		initpopupWindow(groups);
		// 返回
		tvback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 进入气泡选项
		tvset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showWindow(v);
			}
		});
		// 气泡绑定事件
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int pos,
									long id) {
				Intent showIntent = new Intent();
				// Positions 0 to 2 switch to another workflow list and close this screen; position
				// 3, the cancel entry, reaches default and only dismisses the popup.
				switch (pos) {
					case 0:
						showIntent.setClass(MyHaveDoneWorkflowLineList.this,
								WorkflowIndoingActivityL.class);
						startActivity(showIntent);
						finish();
						break;
					case 1:
						showIntent.setClass(MyHaveDoneWorkflowLineList.this,
								MyWorkflowActivityNewL.class);
						startActivity(showIntent);
						finish();
						break;
					case 2:
						showIntent.setClass(MyHaveDoneWorkflowLineList.this,
								MyHaveDoneWorkflowActivityNewL.class);
						startActivity(showIntent);
						finish();
						break;

					default:
						break;
				}
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});

		// Shown before the load starts because the worker thread in initWorkflow is what dismisses
		// it.
		customProgress = CustomProgress.show(this, "加载中...", true, null);

			initWorkflow();
	}

	private void initView() {
		viewThis = (WebView) findViewById(R.id.detail_webView);
		viewThis.clearCache(true);
		viewThis.setBackgroundColor(0);
		noteWeb2 = (WebView) findViewById(R.id.note2);
		noteWeb3 = (WebView) findViewById(R.id.note3);
		addfilelayout = (RelativeLayout) findViewById(R.id.flowdetail_addfile);
		uplssee = (TextView) findViewById(R.id.upload_see);
		addfileview = (TextView) findViewById(R.id.flow_addfilepath);
	}

	void setDialog() {

		Dialog dialog = onCreateDialog(1);
		dialog.show();

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		return null;
	}


	/**
	 * Returns the "itemid" entry of the row at index, or "" when the index is out of range or the
	 * entry is missing, since any exception is caught and logged.
	 */
	public String getUid(int index) {
		String user_itemidString = "";
		try {
			HashMap<String, Object> item = itemList.get(index);
			user_itemidString = item.get("itemid").toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return user_itemidString;
	}

	void initWorkflow() {
		workflowModel = new WorkFlowModel();
		context = this;
		// The network lookup runs off the UI thread; its result goes back only through
		// handler.sendMessage, so the view is built on the UI thread.
		new Thread() {
			@Override
			public void run() {
				itemHashMap = workflowModule.getWorkHaveDoneDetailflow(context,
						itemid, type);
				Message message = new Message();
				if (itemHashMap.size() > 0) {
					message.what = 291;
				} else {
					message.what = 0;
				}
				customProgress.dismiss();
				handler.sendMessage(message);
			}
		}.start();
	}

	Handler handler = new Handler() {
		// Dispatches on the codes the worker threads post: 0 and 291 come from initWorkflow, while
		// 1000, 1001 and 1002 come from DownAccessoryRunnable.
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case 0:
					if (!NullUtil.isNull(MyHaveDoneWorkflowLineList.TOAST_MESSAGE)) {
						// Clicking back runs its finish() listener, so an empty result closes the
						// screen and the message is shown as a toast.
						tvback.performClick();
						ToastUtils.show(getApplicationContext(),
								MyHaveDoneWorkflowLineList.TOAST_MESSAGE, 1);

					}
					break;
				case 291:
					bindData();
					break;
				case 1000:
					progressBar.setVisibility(View.INVISIBLE);
					alertDialog.dismiss();
					// The download loop has already returned when 1000 is posted; the interrupt
					// only marks the thread.
					downLoadThread.interrupt();
					Toast.makeText(context, "下载完成", 0).show();
					String filePath = Environment.getExternalStorageDirectory()
							.getAbsolutePath()
							+ "/MyDownload/"
							+ newFilename;

					WPSOpenFile wpscontrol = new WPSOpenFile();
					// Files the WPS helper accepts open in it; any other file goes through an
					// Intent from AndroidFileDownloadUtil, and a failure to start one shows the
					// unsupported-type toast.
					if (wpscontrol.IsWPSFile(newfile)) {
						wpscontrol
								.openFile(context, filePath, false, true);
					} else {
						try {
							AndroidFileDownloadUtil downloadUtil = new AndroidFileDownloadUtil();
							Intent openIntent = downloadUtil.openFile(Environment
									.getExternalStorageDirectory()
									.getAbsolutePath()
									+ "/MyDownload/"
									+ newFilename);
							startActivity(openIntent);
						} catch (Exception e) {
							Toast.makeText(context, "不支持此类型文件", Toast.LENGTH_SHORT)
									.show();
						}
					}
					break;
				case 1001:
					// progress is written by the download thread just before it posts 1001, so
					// this reads the latest percentage.
					progressBar.setProgress(progress);
					break;
				case 1002: // 下载失败
					alertDialog.dismiss();
					Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};

	public void bindData() {
		// The service URL has its "/tel/phonenew.aspx" suffix removed to get the site root. This
		// line gives the download-page prefix for links, and the next gives the plain root for
		// image thumbnails.
		String url = config.getUrl().replace("/tel/phonenew.aspx", "")+"/system/workflow/newwf/filedown.aspx?files=";
		String url2 = config.getUrl().replace("/tel/phonenew.aspx", "")+"/";
		String htmlTemplate = "<html>"
				+ "<meta charset=\"UTF-8\">"
				+ "<head>"
				+ "<style>"
				+ "p div{margin:0px;padding:0px} "
				+ "body{background:#ffffff;margin:0px;padding:0px;} " + ""

				+ ".header{background:#ffffff;padding-top:10px} "

				+ ".content{background:#ffffff;text-indent:0px;padding:5px;}"
				+ "</style>"
				+ "</head>"
				+ "<body>"
				+ "<div class='header'>"
				+ "<h2 style='font-size:16px;text-align:center'>##title###</h2> "
				+ "<p style='font-size:14px;margin:0px;padding:0px;text-align:center'>###other###</p>"
				+ "<hr/>" + "</div>" + "" + "" +
				"<div style='font-size:14px' class='content'>附件:###addfile###</div>"+
				"<div style='font-size:14px' class='content'>###beizhu###</div>" +
				"<div style='font-size:14px' class='content'>###content###</div>"
				+ "</body>"
				+ "</html>";
		// Title and time are HTML-escaped before they go into the placeholders, so markup in the
		// data shows as text.
		String html = htmlTemplate.replace("##title###", TextUtils.htmlEncode(itemHashMap.get(
				"wftiel").toString()));// 标题
		html = html.replace("###other###", "  时间:"
				+ TextUtils.htmlEncode(String.valueOf(itemHashMap.get("regtime"))));// 其它
		// A missing note key throws here, and the catch puts a no-note remark in the page instead.
		try {
			if (type.equals("0")) {
				String str = TextUtils.htmlEncode(itemHashMap.get("note").toString()).replace("\n",
						"<br/>");
				html = html.replace("###beizhu###", "  备注:" + str);
			} else {
				String str = TextUtils.htmlEncode(itemHashMap.get("Expr5").toString()).replace("\n",
						"<br/>");
				html = html.replace("###beizhu###", "  备注:" +str);
			}
		} catch (Exception e) {
			e.printStackTrace();
			html = html.replace("###beizhu###", "  备注:无备注");// 备注
		}
		try {
			// The attachment string is comma-separated, and each entry is pipe-separated with the
			// display name at index 1 and the server path at index 2. An entry such as
			// "a|report.pdf|files/x.pdf" gets extension ".pdf", so it becomes a text link to url +
			// "files/x.pdf" labelled "report.pdf".
			if (!"null".equals(itemHashMap.get("nattchment").toString())
					&& itemHashMap.get("nattchment").toString().length() != 0) {
				String[] s = itemHashMap.get("nattchment").toString()
						.split(",");
				String str = "<br/>";
				String str2 = "<br/>";
				// Thumbnails are square and one eighth of the screen height, so a 1920-pixel-high
				// display gives 240 by 240.
				int winHeight = getWindowManager().getDefaultDisplay()
						.getHeight() / 8;
				for (int j = 0; j < s.length; j++) {
					if (!NullUtil.isNull(s[j])) {
						String[] strArray = s[j].split("\\|");
						// The extension is taken from the whole entry after its last dot, and it
						// is matched case-sensitively, so ".JPG" is listed as a file link, not a
						// thumbnail.
						String type = s[j].substring(s[j].lastIndexOf("."));
						if (type.equals(".jpg") || type.equals(".jpeg")
								|| type.equals(".png") || type.equals(".gif")
								|| type.equals(".bmp")) {
							str += "<style type=\"text/css\">a:link,a:visited{ text-decoration:none;  /*超链接无下划线*/}</style><a href='"
									+ TextUtils.htmlEncode(url + strArray[2]) + "'><img  height=\"" + winHeight + "\" width=\""+winHeight+"\" src='"
									+ TextUtils.htmlEncode(url2 + strArray[2]+"?a=100") + "'/></a>&nbsp;&nbsp;&nbsp;&nbsp;";
						} else {
							str2 += "<a href='" + TextUtils.htmlEncode(url
									+ strArray[2]) + "'>"
									+ TextUtils.htmlEncode(strArray[1]) + "</a>&nbsp;&nbsp;&nbsp;&nbsp;<br/>";
						}
					}
				}
				// Image thumbnails come first, then the file links on the lines below them.
				if (str2.trim().length() > 0) {
					str += "<br/>" + str2;
				}
				html = html.replace("###addfile###", str);
			} else {
				html = html.replace("###addfile###", "无");
			}
		} catch (Exception e) {
			// A missing "nattchment" key or an entry with fewer than three pipe parts ends up
			// here, so the whole attachment line reads as none.
			html = html.replace("###addfile###", "无");
			e.printStackTrace();
		}
		// The body HTML is inserted without escaping, so the server's markup renders. For a type
		// other than "0" or "1" the content placeholder stays in the page.
		if (type.equals("0")) {
			html = html.replace("###content###", itemHashMap.get("note1")
					.toString());// 内容
		} else if (type.equals("1")) {
			html = html.replace("###content###", itemHashMap.get("Expr6")
					.toString());// 内容
		}
		viewThis.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
		// Installing the client makes every link tap go through shouldOverrideUrlLoading.
		viewThis.setWebViewClient(new webViewClient());
		// 有附件地址时显示附件栏
		if (!(urlDownload.equals("") || urlDownload.equals("null")) ) {
			addfilelayout.setVisibility(View.VISIBLE);
		} else {
			addfilelayout.setVisibility(View.GONE);
		}
		dirName = Environment.getExternalStorageDirectory() + "/MyDownload/";
		File f = new File(dirName);
		if (!f.exists()) {
			f.mkdir();

		}
		// 下载文件名字
		newFilename = urlDownload
				.substring(urlDownload.lastIndexOf("/") + 1);
		addfileview.setText(newFilename);

		// newFilename becomes the full local path here, while webViewClient and the download code
		// later set it back to a bare file name.
		newFilename = dirName + newFilename;
		newfile = new File(newFilename);
		// 打开附件的事件
		uplssee.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A file already in the download folder is opened at once; otherwise the download
				// dialog starts a fresh fetch.
				if (newfile.exists()) {
					AndroidFileDownloadUtil downloadUtil = new AndroidFileDownloadUtil();
					openIntent = downloadUtil.openFile(newFilename);
					startActivity(openIntent);
				} else {
					showOpenFileDialog();
				}

			}
		});

	}
	/**
	 * 图片大图显示
	 *
	 * @param position
	 * @param urls2
	 */
	protected void imageBrower(int position, ArrayList<String> urls2) {
		// ImagePagerActivity receives the URL list under "image_urls" and the start position under
		// "image_index".
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls2);
		intent.putExtra("image_index", position);
		context.startActivity(intent);
	}

	/**
	 * Every link in the page is handled here, and returning true stops the WebView from loading
	 * the URL itself.
	 */
	class webViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The tapped URL is saved in the shared field, because DownAccessoryRunnable downloads
			// from urlDownload.
			urlDownload = url;
			// The extension is everything after the last dot of the URL, so a query string after
			// the extension makes the link count as a non-image file.
			String type = url.substring(url.lastIndexOf("."));
			if (type.equals(".jpg") || type.equals(".jpeg")
					|| type.equals(".png") || type.equals(".gif")
					|| type.equals(".bmp")) {
				ArrayList<String> urls = new ArrayList<String>();
				urls.add(url);
				imageBrower(0, urls);
			} else {
				// The local name is the last path segment of the URL, stored under /MyDownload/ on
				// external storage.
				newFilename = urlDownload.substring(urlDownload
						.lastIndexOf("/") + 1);
				final	String filePath = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/MyDownload/"
						+ newFilename;

				newfile = new File(Environment
						.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/MyDownload/" + newFilename);

				if (newfile.exists()) {
					WPSOpenFile wpscontrol = new WPSOpenFile();
					if (wpscontrol.IsWPSFile(newfile)) {
						wpscontrol
								.openFile(context, filePath, false, true);
					} else {
						try {
							AndroidFileDownloadUtil downloadUtil = new AndroidFileDownloadUtil();
							Intent openIntent = downloadUtil.openFile(Environment
									.getExternalStorageDirectory()
									.getAbsolutePath()
									+ "/MyDownload/"
									+ newFilename);
							startActivity(openIntent);
						} catch (Exception e) {
							Toast.makeText(context, "不支持此类型文件", Toast.LENGTH_SHORT)
									.show();
						}
					}
				} else {
					showOpenFileDialog();
				}
			}
			return true;
		}
	}

	String urlDownload = "";
	String dirName = "";
	String newFilename = "";

	File newfile;

	private AlertDialog alertDialog;

	private Thread downLoadThread;
	private boolean isInterceptDownload = false;
	private int progress = 0;

	private ProgressBar progressBar;

	/**
	 * The flag is reset first so that a cancel from an earlier dialog can't stop this new
	 * download.
	 */
	private void showOpenFileDialog() {
		isInterceptDownload = false;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("文件下载");
		View v = LayoutInflater.from(context).inflate(R.layout.update_progress,
				null);
		progressBar = (ProgressBar) v.findViewById(R.id.pb_update_progress);
		builder.setView(v);
		// Cancel sets the flag that the copy loop checks after each write, and it interrupts the
		// thread.
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				isInterceptDownload = true;
				if (downLoadThread != null) {
					downLoadThread.interrupt();
				}
			}
		});
		alertDialog = builder.create();
		alertDialog.show();
		// The download starts only after the dialog exists, because the handler's 1000 and 1002
		// cases dismiss alertDialog and 1001 updates its progressBar.
		downloadAccessory();
	}

	private void downloadAccessory() {
		downLoadThread = new Thread(new DownAccessoryRunnable());
		downLoadThread.start();
	}

	class DownAccessoryRunnable implements Runnable {

		@Override
		public void run() {
			// Without mounted external storage nothing is fetched, and the warning dialog and
			// toast are posted to the UI thread.
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				runOnUiThread(new Runnable() {
					public void run() {
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setTitle("提示");
						builder.setMessage("当前设备无SD卡，数据无法下载");
						builder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
														int which) {
										dialog.dismiss();
									}
								});
						builder.show();
						Toast.makeText(context, "当前设备无SD卡，数据无法下载", Toast.LENGTH_SHORT)
								.show();
					}
				});
			} else {
				try {
					// 对url中的文件名做编码
					String encodingurl = URLEncoder.encode(newFilename);
					// urlDownload is rewritten in place, keeping everything up to its last slash
					// and replacing the file name with its encoded form.
					int index = urlDownload.lastIndexOf("/");
					String strurl = urlDownload.substring(0, index + 1);
					urlDownload = strurl + encodingurl;
					String filenameEncode = URLEncoder.encode(newFilename,
							"UTF-8");
					URL url = new URL(urlDownload.replace(newFilename,
							filenameEncode));
					util.logE("459urlDownload", "" + urlDownload);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.connect();
					conn.setConnectTimeout(6000);
					// Any status other than 200 is thrown as an IOException, so the catch below
					// deletes the file and posts 1002.
					if (conn.getResponseCode() != 200) {
						util.logE("463请求url失败", "请求url失败");
						throw new IOException("请求url失败");
					}
					// getContentLength returns an int, and the progress below divides by it.
					int length = (int) conn.getContentLength();
					InputStream is = conn.getInputStream();
					File file = new File(Environment
							.getExternalStorageDirectory().getAbsolutePath()
							+ "/MyDownload/");
					if (!file.exists()) {
						file.mkdir();
					}
					// The bytes go to newfile, the path that webViewClient built before this
					// download started.
					FileOutputStream fos = new FileOutputStream(newfile);
					int count = 0;
					byte buf[] = new byte[1024];
					int numRead;
					do {
						numRead = is.read(buf);
						count += numRead;
						// Percent of bytes received so far: 2048 of 4096 bytes gives 50, and a
						// 1001 message is posted after every read so the bar follows.
						progress = (int) (((float) count / length) * 100);
						Message message = new Message();
						message.what = 1001;
						handler.sendMessage(message);
						// A read of zero or less marks the end of the stream: the handler is told
						// the download is done, the file is closed and the run ends.
						if (numRead <= 0) {
							Message msg = new Message();
							msg.what = 1000;
							handler.sendMessage(msg);
							fos.close();
							return;
						}
						fos.write(buf, 0, numRead);
					} while (!isInterceptDownload);
					fos.close();
					newfile.delete();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					// a failed download leaves no partial file behind
					newfile.delete();
					handler.sendEmptyMessage(1002);
				}
			}
		}
	}

	/**
	 * Downloads urlDownload to newFilename with a ProgressDialog, and on success opens the file.
	 */
	class FileDownloadTask extends AsyncTask<Object, Integer, String> {
		private ProgressDialog dialog = null;
		private int res;
		private boolean downsuccess = false;
		// 现在的下载进度
		int progress = 0;

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(MyHaveDoneWorkflowLineList.this);
			dialog.setTitle("正在下载...");
			dialog.setIndeterminate(false);
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setProgress(0);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(Object... params) {
			try {
				// Only the last path segment is URL-encoded, so the directory part of the address
				// stays as it was.
				String encodingurl = URLEncoder.encode(urlDownload
						.substring(urlDownload.lastIndexOf("/") + 1));
				int index = urlDownload.lastIndexOf("/");
				String strurl = urlDownload.substring(0, index + 1);
				urlDownload = strurl + encodingurl;
				URL url = new URL(urlDownload);
				URLConnection con = url.openConnection();
				int contentLength = con.getContentLength();
				System.out.println("长度 :" + contentLength);
				InputStream is = con.getInputStream();
				byte[] bs = new byte[1024];
				int len;
				OutputStream os = new FileOutputStream(newFilename);
				int currentlength = 0;
				while ((len = is.read(bs)) != -1) {
					os.write(bs, 0, len);
					currentlength += len;
					// Integer percentage: 512 of 2048 bytes gives 25, and it is published for
					// onProgressUpdate to show.
					progress = currentlength * 100 / contentLength;
					publishProgress(progress, currentlength);
				}
				// The download counts as a success only when the bytes read match the reported
				// length, and any exception leaves downsuccess false.
				if (currentlength == contentLength) {
					downsuccess = true;
					util.logE("fjdksgjghfg", "下载成功" + downsuccess);
				}
				os.close();
				is.close();

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			dialog.setProgress(values[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread after doInBackground; the file is opened only on success, and
			// a failure shows a network toast.
			if (downsuccess) {
				Toast.makeText(MyHaveDoneWorkflowLineList.this, "下载成功", 0).show();
				dialog.setMessage("下载完成");
				dialog.dismiss();

				AndroidFileDownloadUtil downloadUtil = new AndroidFileDownloadUtil();
				openIntent = downloadUtil.openFile(newFilename);
				startActivity(openIntent);
			} else {
				dialog.dismiss();
				Toast.makeText(MyHaveDoneWorkflowLineList.this,
						"下载失败,请返回上一页,并检查您的网络", 0).show();
			}
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return true;

	}

	public void GoBackCkl(View v) {
		finish();
	}

	/**
	 * Returns str URL-encoded as UTF-8, or "" if that encoding is unsupported.
	 */
	private String fmtString(String str) {
		String notice = "";
		try {
			notice = URLEncoder.encode(str, "utf-8");
		} catch (UnsupportedEncodingException e) {
		}
		return notice;
	}

}
