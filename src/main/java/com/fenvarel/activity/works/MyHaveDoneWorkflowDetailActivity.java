/*
 * Shows the detail of one finished workflow item. onCreate reads an item id and a type flag from
 * the launching Intent, shows a progress dialog and calls initWorkflow. initWorkflow's worker
 * thread fetches the record as a key-value map into itemHashMap, then posts message 291 (data) or
 * 0 (empty) to the handler, which calls bindData on the UI thread. bindData picks field names by
 * type ("0" or "1"), fills an HTML template into the main WebView and two note WebViews, and
 * prepares a local file path under MyDownload for the record's attachment. Tapping the attachment
 * view opens that file if it exists, otherwise asks and downloads it with FileDownloadTask, which
 * opens it on success.
 */
package com.fenvarel.activity.works;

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
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.ToastUtils;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.cache.util.NullUtil;
import com.fenvarel.model.UserModel;
import com.fenvarel.model.WorkDetialsModel;
import com.fenvarel.model.WorkFlowModel;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.module.works.WorkDetialsModule;
import com.fenvarel.module.works.WorkFlowModule;
import com.fenvarel.util.util;
import com.fenvarel.views.WorkBaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyHaveDoneWorkflowDetailActivity extends WorkBaseActivity {
	private static final int DIALOG = 1;
	/**
	 * Read only by the handler's empty-result branch, which goes back and shows a toast just when
	 * this holds text.
	 */
	public static String TOAST_MESSAGE = "";
	Context context;
	/**
	 * Both are replaced in onCreate by Intent extras; type "0" or "1" chooses the map keys in
	 * bindData and, for "1", where the back button leads.
	 */
	String itemid = "0";
	String type = "0";
	WorkFlowModel workflowModel = null;
	WorkFlowModule workflowModule = null;

	WorkDetialsModel workModel = null;
	WorkDetialsModule workModule = null;
	UserModel userModel = null;
	UserModule userModule = null;

	boolean[] flags = null;
	String[] items = null;
	private String userSelectIds = "";
	HashMap<String, String> hashmapcontacts = null;
	private WebView viewThis;
	public ArrayList<HashMap<String, Object>> itemList;
	private ProgressDialog proDialog;
	private List<String> groups;
	HashMap<String, Object> itemHashMap;
	WebView noteWeb2;
	WebView noteWeb3;

	private RelativeLayout addfilelayout;
	private Intent openIntent;
	private TextView addfileview;
	private TextView uplssee;
	private EditText editText;
	/**
	 * Set in bindData from the record's "path" value; an empty string or the text "null" means
	 * there is no attachment.
	 */
	String urlDownload = "";
	String dirName = "";
	/**
	 * Points at newFilename; shared by the click listener, which checks existence, and
	 * FileDownloadTask, which deletes it when a download fails.
	 */
	File newfile;
	String newFilename = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_workflow_show);
		this.setTitle("已办流程详情");
		initBottom();
		this.tvset.setVisibility(View.GONE);
		context = this;
		Intent intParent = getIntent();
		itemid = intParent.getStringExtra("itemid");
		type = intParent.getStringExtra("type");
		itemList = new ArrayList<HashMap<String, Object>>();
		workflowModel = new WorkFlowModel();
		workflowModule = new WorkFlowModule(context);
		workModel = new WorkDetialsModel();
		workModule = new WorkDetialsModule(context);
		userModel = new UserModel();
		userModule = new UserModule(context);
		// Replaces the blank model just built with the user stored on the device.
		userModel = userModule.getlocalUser();

		initView();
		// Positions 0 to 2 match the cases in the lv_group click listener; the fourth entry
		// (cancel) falls to the default case and only dismisses the popup.
		groups = new ArrayList<String>();
		groups.add("待办流程");
		groups.add("我的流程");
		groups.add("已办流程");
		groups.add("取        消");
		initpopupWindow(groups);
		tvback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// For type "1" the back button reopens WorkflowPendActivity with the same item id;
				// every other type just finishes.
				if (type.equals("1")) {
					intent.putExtra("itemid", itemid);
					intent.putExtra("type", "1");
					intent.setClass(MyHaveDoneWorkflowDetailActivity.this,
							WorkflowPendActivity.class);
					MyHaveDoneWorkflowDetailActivity.this.startActivity(intent);
				}
				MyHaveDoneWorkflowDetailActivity.this.finish();
			}
		});
		tvset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showWindow(v);
			}
		});
		// 列表布局的item点击事件
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				Intent showIntent = new Intent();
				switch (position) {
				case 0:
					showIntent.setClass(MyHaveDoneWorkflowDetailActivity.this, WorkflowIndoingActivity.class);
					startActivity(showIntent);
					MyHaveDoneWorkflowDetailActivity.this.finish();
					break;
				case 1:
					showIntent.setClass(MyHaveDoneWorkflowDetailActivity.this, MyWorkflowActivityNew.class);
					startActivity(showIntent);
					MyHaveDoneWorkflowDetailActivity.this.finish();
					break;
				case 2:
					showIntent.setClass(MyHaveDoneWorkflowDetailActivity.this,
							MyHaveDoneWorkflowActivityNew.class);
					startActivity(showIntent);
					MyHaveDoneWorkflowDetailActivity.this.finish();
					break;
				default:
					break;
				}
				if (popupWindow != null)
					popupWindow.dismiss();
			}
		});
		// Indeterminate and cancelable; the worker thread in initWorkflow dismisses it once the
		// fetch returns.
		proDialog = ProgressDialog.show(this, "连接中..", "连接中..请稍后....", true,
				true);
		// Called last so every view and listener exists before bindData can run.
		initWorkflow();
	}

	// 绑定控件
	private void initView() {
		viewThis = (WebView) this.findViewById(R.id.detail_webView);
		this.viewThis.clearCache(true);
		viewThis.setBackgroundColor(0);

		noteWeb2 = (WebView) this.findViewById(R.id.note2);
		noteWeb3 = (WebView) this.findViewById(R.id.note3);
		addfilelayout = (RelativeLayout) findViewById(R.id.flowdetail_addfile);

		uplssee = (TextView) findViewById(R.id.upload_see);
		addfileview = (TextView) findViewById(R.id.flow_addfilepath);

	}

	/**
	 * Built on the main thread, so handleMessage, and with it bindData, runs on the UI thread even
	 * though the message comes from the worker thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				if (!NullUtil.isNull(TOAST_MESSAGE)) {
					// Reuses the back button's logic so an empty result leaves the screen the same
					// way a user would.
					tvback.performClick();
					ToastUtils.show(getApplicationContext(), TOAST_MESSAGE, 1);
				}
				break;
			case 291:
				bindData();

				break;

			default:
				break;
			}
		}

	};

	void setDialog() {
		Dialog dialog = onCreateDialog(DIALOG);
		dialog.show();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		return null;
	}

	/**
	 * Any failure, such as an index past the end of itemList or a missing "itemid" key, is printed
	 * and yields an empty string.
	 */
	public String getUid(int index) {
		String user_itemidString = "";
		try {
			user_itemidString = itemList.get(index).get("itemid").toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return user_itemidString;
	}

	// 执行获取数据Thread
	void initWorkflow() {
		workflowModel = new WorkFlowModel();
		context = this;
		new Thread() {
			@Override
			public void run() {
				// The fetch runs off the UI thread; itemHashMap is assigned before the message is
				// sent, so bindData sees the loaded map.
				itemHashMap = workflowModule.getWorkHaveDoneDetailflow(context,
						itemid, type);
				Message message = new Message();
				if (itemHashMap.size() > 0) {
					message.what = 291;
				} else {
					message.what = 0;
				}
				proDialog.dismiss();
				handler.sendMessage(message);
			};
		}.start();
	}

	// 绑定数据
	public void bindData() {
		// Builds the absolute download prefix, e.g. "X/tel/phonenew.aspx" becomes
		// "X/system/workflow/newwf/filedown.aspx?files=".
		String url = this.config.getUrl();
		url=url.replace("/tel/phonenew.aspx", "");
		url+="/system/workflow/newwf/filedown.aspx?files=";
		String note2html="";
		String note3html="";
		if (type.equals("0")) {
			urlDownload = itemHashMap.get("path").toString();
	// The server's literal text "null" marks an absent value, so it is compared as a string.
	if (itemHashMap.get("note2").toString().equals("null")) {
				note2html = "";
			} else {
				// For type "0" the note2 value loses its square brackets, and relative
				// "filedown.aspx?files=" links become absolute because loadData gives the WebView
				// no base URL.
				note2html = itemHashMap.get("note2").toString().replace("[", "");
				note2html = (note2html.toString().replace("]", ""));
				
				note2html = note2html.replace("filedown.aspx?files=",url);
			}
			// HTML ignores plain newlines, so they become line breaks.
			note2html = note2html.replace("\n", "<br/>");
			noteWeb2.loadData(note2html, "text/html; charset=UTF-8", null);
			if (itemHashMap.get("note3").toString().equals("null")) {
				note3html = "";
			} else {
				note3html = itemHashMap.get("note3").toString();
			}
			noteWeb3.loadData(note3html, "text/html; charset=UTF-8", null);
		} else if (type.equals("1")) {
			urlDownload = itemHashMap.get("path").toString();
			if (itemHashMap.get("Expr7").toString().equals("null")) {
				note2html = "";
			} else {
				// Type "1" keeps Expr7 brackets as they are and only rewrites the download links.
				note2html = itemHashMap.get("Expr7").toString().replace("filedown.aspx?files=",url);
			}
			note2html = note2html.replace("\n", "<br/>");
			noteWeb2.loadData(note2html, "text/html; charset=UTF-8", null);
			if (itemHashMap.get("Expr8").toString().equals("null")) {
				note3html = "";
			} else {
				note3html = itemHashMap.get("Expr8").toString();
			}
			noteWeb3.loadData(note3html, "text/html; charset=UTF-8", null);
		}
		// Placeholders are replaced one by one below; the title marker has two leading hashes,
		// unlike the others, so the replace calls must match it exactly.
		String template = "<html><meta charset=\"UTF-8\"><head><style>p div{margin:0px;padding:0px} body{background:#ffffff;margin:0px;padding:0px;} .header{background:#ffffff;padding-top:10px} .content{background:#ffffff;text-indent:0px;padding:5px;}</style></head><body><div class='header'><h2 style='font-size:16px;text-align:center'>##title###</h2> <p style='font-size:14px;margin:0px;padding:0px;text-align:center'>###other###</p><hr/></div><div style='font-size:14px' class='content'>附件:###addfile###</div><div style='font-size:14px' class='content'>###beizhu###</div><div style='font-size:14px' class='content'>###content###</div></body></html>";

		String html = "";
		// Title, time and note are HTML-escaped, while the main content (note1 or Expr6) is
		// inserted as raw HTML.
		html = template.replace("##title###", TextUtils.htmlEncode(itemHashMap.get("wftiel")
				.toString()));
		html = html.replace("###other###",
				"  时间:" + TextUtils.htmlEncode(String.valueOf(itemHashMap.get("regtime"))));
		// Any exception while reading the note, such as a missing key, falls back to the "no note"
		// text.
		try {
			if (type.equals("0")) {
				String str = TextUtils.htmlEncode(itemHashMap.get("note").toString()).replace("\n", "<br/>");
				html = html.replace("###beizhu###", "  备注:" + str);
			} else {
				String str = TextUtils.htmlEncode(itemHashMap.get("Expr5").toString()).replace("\n", "<br/>");
				html = html.replace("###beizhu###", "  备注:" + str);
			}
		} catch (Exception e) {
			e.printStackTrace();
			html = html.replace("###beizhu###", "  备注:无备注");
		}

		try {
			// Attachments come as comma-separated entries, each split on "|": index 1 is the shown
			// name, index 2 the file part appended to url, e.g. "a|report.doc|dir/report.doc"
			// links url+"dir/report.doc" as "report.doc".
			if (itemHashMap.get("nattchment").toString()=="null"||itemHashMap.get("nattchment").toString().length() == 0) {
				html = html.replace("###addfile###", "无");
			} else
			{
			String[] s = itemHashMap.get("nattchment").toString().split(",");
			String str = "";
			for (int j = 0; j < s.length; j++) {
				// Skips empty pieces, such as the one after a trailing comma.
				if (NullUtil.isNull(s[j])) {
					continue;
				} else {
					String[] strArray = s[j].split("\\|");
					str += "<a href='" + TextUtils.htmlEncode(url
							+ strArray[2]) + "'>" + TextUtils.htmlEncode(strArray[1])
							+ "</a>&nbsp;&nbsp;&nbsp;&nbsp;<br/>";
				}
			}
				html = html.replace("###addfile###", str);
			}
		} catch (Exception e) {
			// An entry with fewer than three "|" parts throws, and the whole attachment section
			// then shows "none".
			html = html.replace("###addfile###", "无");
			e.printStackTrace();

		}
		if (type.equals("0")) {
			html = html.replace("###content###", itemHashMap.get("note1")
					.toString());
		} else if (type.equals("1")) {
			html = html.replace("###content###", itemHashMap.get("Expr6")
					.toString());
		}
		// A null base URL works here because every attachment link was already made absolute.
		this.viewThis.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);

		// 如果可以下载文件则显示下载布局
		if (urlDownload.equals("") || urlDownload.equals("null")) {
			addfilelayout.setVisibility(View.GONE);
		} else {
			addfilelayout.setVisibility(View.VISIBLE);
		}
		// 创建下载目录
		dirName = Environment.getExternalStorageDirectory() + "/MyDownload/";
		File f = new File(dirName);
		if (!f.exists()) {
			f.mkdir();
		}
		// 截取Url文件名直接拼接成新的存储文件
		newFilename = urlDownload.substring(urlDownload.lastIndexOf("/") + 1);
		addfileview.setText(newFilename);
		newFilename = dirName + newFilename;
		newfile = new File(newFilename);
		// The listener is set again on each bindData call and reads newfile and newFilename at
		// click time.
		uplssee.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 判断文件是否已经存在，存在则按照存储的地址打开否则下载后再打开
				if (newfile.exists()) {
					// 打开操作
					AndroidFileDownloadUtil downloadUtil = new AndroidFileDownloadUtil();
					// Uses the Intent that AndroidFileDownloadUtil builds for the local path,
					// without downloading again.
					openIntent = downloadUtil.openFile(newFilename);
					startActivity(openIntent);
				} else {
					// 执行下载
					showOpenFileDialog();
				}

			}
		});

	}

	/**
	 * 显示是否下载文件对话框
	 */
	private void showOpenFileDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("文件下载");
		builder.setMessage("下载该文件");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// 执行下载操作
				FileDownloadTask filedownloadtask = new FileDownloadTask();
				// An AsyncTask instance can run only once, so each confirmation creates a new
				// task.
				filedownloadtask.execute();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();
			}
		});

		Dialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * 格式化字符串
	 * 
	 * @param str
	 *            具体字符串
	 * @return 生成字符串
	 */
	private String fmtString(String str) {
		// On UnsupportedEncodingException the result stays an empty string.
		String notice = "";
		try {
			notice = URLEncoder.encode(str, "utf-8");
		} catch (UnsupportedEncodingException e) {

		}
		return notice;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return true;
	}

	/**
	 * Finishes directly, without the type-based redirect that the back button performs.
	 */
	public void GoBackCkl(View v) {
		this.finish();
	}

	// 新建AsyncTask定义文件
	class FileDownloadTask extends AsyncTask<Object, Integer, String> {
		// 下载进度对话框
		private ProgressDialog dialog = null;
		/**
		 * Set only when the bytes written equal the length the server reported.
		 */
		private boolean downsuccess = false;
		int progress = 0;
		private int res;

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(MyHaveDoneWorkflowDetailActivity.this);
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
				// Only the file-name segment is encoded; URLEncoder turns spaces into "+", which a
				// URL path does not read as a space, so they become "%20", e.g. "dir/my file.pdf"
				// is requested as "dir/my%20file.pdf".
				String encodingurl = URLEncoder.encode(urlDownload.substring(urlDownload.lastIndexOf("/")+1)).replace("+", "%20");
				int index = urlDownload.lastIndexOf("/");
				String strurl = urlDownload.substring(0, index + 1);
				// 重新构建下载地址
				URL url = new URL(strurl + encodingurl);
				URLConnection con = url.openConnection();
				int contentLength = con.getContentLength();
				System.out.println("长度 :" + contentLength);
				// 获得文件输入流
				InputStream is = con.getInputStream();
				byte[] bs = new byte[1024];
				// 读取到的数据长度
				int len;
				// 已下载的长度
				int currentlength = 0;
				OutputStream os = new FileOutputStream(newFilename);
				// 开始读取
				while ((len = is.read(bs)) != -1) {
					os.write(bs, 0, len);
					currentlength = currentlength + len;
					// Percent done, e.g. 512 of 2048 bytes gives 25; onProgressUpdate uses only
					// this first value.
					progress = (currentlength * 100) / contentLength;
					publishProgress(progress, currentlength);
				}
				if (currentlength == contentLength) {
					downsuccess = true;
					util.logE("fjdksgjghfg", "下载成功" + downsuccess);
				}
				// 完毕，关闭所有链接
				os.close();
				is.close();

			} catch (Exception e) {
				e.printStackTrace();
				// Removes a partial file so the click listener's existence check won't open a
				// broken copy later.
				newfile.delete();
			}
			// The result is unused; onPostExecute decides by downsuccess.
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			dialog.setProgress(values[0]);

		}

		@Override
		protected void onPostExecute(String result) {
			// Success opens the new file the same way as the already-downloaded branch.
			if (downsuccess) {
				Toast.makeText(MyHaveDoneWorkflowDetailActivity.this, "下载成功", Toast.LENGTH_SHORT).show();
				dialog.setMessage("下载完成");
				dialog.dismiss();
				// 打开操作
				AndroidFileDownloadUtil downloadUtil = new AndroidFileDownloadUtil();
				openIntent = downloadUtil.openFile(newFilename);
				startActivity(openIntent);
			} else {
				dialog.dismiss();
				Toast.makeText(MyHaveDoneWorkflowDetailActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
			}
		}

	}
}
