/*
 * Shows one week's work log for a chosen user, lets the viewer write a week summary and submit it,
 * and opens the attachments of that week. onCreate wires the views, then initBind loads the week
 * entries on a worker thread and posts to handler, whose case 1 runs bindData to fill the header,
 * the avatar and the attachment list parsed from the entry's fileinfo string. Tapping an
 * attachment either opens an image browser or downloads the file through downAccessoryRunnable,
 * which reports back to downloadhandler. The click listener sets urlDownload, newFilename and
 * newfile before the download thread reads them, and proDialog is reused by each loading, download
 * and submit step.
 */
package com.fenvarel.activity.log;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fenvarel.activity.email.AddFileShow2Adapter;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.imageDa.ImagePagerActivity;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.ScrollviewListView;
import com.fenvarel.activity.works.AndroidFileDownloadUtil;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.cache.lazyloader.ImageLoader;
import com.fenvarel.model.ContactsModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.contact.ContactModule;
import com.fenvarel.module.log.LogModel;
import com.fenvarel.module.log.LogModule;
import com.fenvarel.module.log.LogRoleModule;
import com.fenvarel.module.log.LogWeekConlusionAdapter;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.util.util;
import com.fenvarel.views.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

public class LogWeekConclusionActivity extends BaseActivity {
private Context context;
private LogModel logModel;
private LogModule logModule;
private List<String> groups; 
private ArrayList<LogModel> logList;
private LogWeekConlusionAdapter adapter;
private TextView positionTv,timeTv,logUsernameTv,departTv;
private ScrollviewListView listView,lv_addfile;
private LinearLayout addfilelayout;//附件区域
private EditText ed_week_couclusion;
private String TAG="LogWeekSummaryActivity";
private UserModule userModule;
private ContactsModel contactsModel;
private UserModel userModel;
private int selectedUserid=0;//被查看用户ID
private int itemid=0;//周报表单ID
private ImageView imgFace,imvBigFace;
private String url="";
private Bitmap bitmap,bigBitmap;
private LogRoleModule logRoleModule;//周报权限Module
private ProgressDialog proDialog; 
private ArrayList<HashMap<String, String>> addfileList2 = new ArrayList<HashMap<String, String>>();
private ContactModule contactModule;
/**
 * Read by downloadhandler: any value but 1 opens the file once the download ends; the attachment
 * click sets it to 0 before each download.
 */
private int tag=0;
private Intent openIntent;

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	YJApplication.getInstance().addActivity(this);
	setContentView(R.layout.activity_log_week_conclusion);
	setTitle("周工作总结");
	initBottom();
	logList =new ArrayList<LogModel>();
	initVariable();
	initView();
	initMenu();
	initBind();
	// The large face view is loaded from url, which bindData fills; a tap before bindData runs
	// loads the empty string.
	imgFace.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			imvBigFace.setVisibility(View.VISIBLE);
			ImageLoader imageLoader =new ImageLoader(LogWeekConclusionActivity.this); 
			imageLoader.DisplayImage(url, imvBigFace, false);
			imvBigFace.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					imvBigFace.setVisibility(View.GONE);
				}
			});
		}
	});
	tvback.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			LogWeekConclusionActivity.this.finish();
			 overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	});
	tvset.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showWindow(v);
		}
	});
}

/**
 * 初始化变量
 */
private void initVariable(){
	context=this;
	logModel =new LogModel();
	logModule =new LogModule(context);
	groups =new ArrayList<String >();
	userModule =new UserModule(context);
	contactsModel =new ContactsModel();
	userModel =new UserModel();
	userModel =userModule.getlocalUser();
	
	Intent intParent =getIntent();
	itemid =intParent.getIntExtra("itemid", 0);
	selectedUserid =intParent.getIntExtra("selectedUserid",userModel.getUserID());//未传被查看人ID时使用当前用户ID
	// This contact supplies the role, name and department texts that bindData shows in the header.
	contactsModel =userModule.getUserByItemid(String.valueOf(selectedUserid));
	logRoleModule =new LogRoleModule(context);

	// 获取权限
	YJApplication.compentence = context.getSharedPreferences("compentence",
			0);
	// The permission string is handed to initMenu, so initVariable has to run before initMenu, as
	// onCreate orders them.
	compentence = YJApplication.compentence.getString("compentence", "");
	contactModule =new ContactModule(context);
}

/**
 * 初始化控件
 */
private void initView(){
	positionTv =(TextView) findViewById(R.id.position);
	timeTv =(TextView) findViewById(R.id.logtime);
	logUsernameTv =(TextView) findViewById(R.id.logUsername);
	departTv =(TextView) findViewById(R.id.logDepart);
	listView =(ScrollviewListView) findViewById(R.id.expan_list);
	imgFace =(ImageView) findViewById(R.id.loguserimg);
	imvBigFace =(ImageView) findViewById(R.id.imv_BigFace3);
	ed_week_couclusion=(EditText) findViewById(R.id.edt_week_conclusion);
	addfilelayout =(LinearLayout) findViewById(R.id.addfilelayout);
	lv_addfile =(ScrollviewListView) findViewById(R.id.addfile_listview);
	lv_addfile.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			tag=0;
			TextView fileurl = (TextView)view.findViewById(R.id.addfile_item_fileurl);
			urlDownload = fileurl.getText().toString();
			newFilename = urlDownload.substring(urlDownload.lastIndexOf("/") + 1); // 将文件名从完整路劲中截取出来
			String fileName = newFilename.substring(newFilename.lastIndexOf(".")+1);
			if (fileName.equals("jpg") || fileName.equals("jpeg") || fileName.equals("png") || fileName.equals("gif") || fileName.equals("bmp")) {
				ArrayList<String> photourls = new ArrayList<String>();
				// The image list is built from the tapped row to the end and then from the start
				// up to the row, so the tapped image comes first and the browser opens at index 0;
				// with images in rows 0, 2 and 3 and row 2 tapped, the order is 2, 3, 0.
				for (int i=position;i<addfileList2.size();i++) {
					urlDownload = addfileList2.get(i).get("fileurl").toString();
					newFilename = urlDownload.substring(urlDownload.lastIndexOf("/") + 1); // 将文件名从完整路劲中截取出来
					fileName = newFilename.substring(newFilename.lastIndexOf(".")+1);
					if (fileName.equals("jpg") || fileName.equals("jpeg") || fileName.equals("png") || fileName.equals("gif") || fileName.equals("bmp")) {
						photourls.add(addfileList2.get(i).get("fileurl").toString());
					}
				}
				for (int i=0;i<position;i++) {
					urlDownload = addfileList2.get(i).get("fileurl").toString();
					newFilename = urlDownload.substring(urlDownload.lastIndexOf("/") + 1); // 将文件名从完整路劲中截取出来
					fileName = newFilename.substring(newFilename.lastIndexOf(".")+1);
					if (fileName.equals("jpg") || fileName.equals("jpeg") || fileName.equals("png") || fileName.equals("gif") || fileName.equals("bmp")) {
						photourls.add(addfileList2.get(i).get("fileurl").toString());
					}
				}
				imageBrower(0,photourls);
			}else{
				util.logE("newFilename", "" + newFilename);
				// newfile is both the path checked here and the file the download thread writes,
				// so it must be set before showOpenFileDialog starts that thread.
				newfile = new File(Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/MyDownload/" + newFilename);
				if (!newfile.exists()) {// 本地设备中不存在该文件，则下载
					showOpenFileDialog();
				} else {//如果本地设备中存在该文件，直接打开
					AndroidFileDownloadUtil downloadUtil =new AndroidFileDownloadUtil();
					openIntent = downloadUtil.openFile(Environment
							.getExternalStorageDirectory().getAbsolutePath()
							+ "/MyDownload/" + newFilename);
					startActivity(openIntent);
				}
			}
		}
	});
}

/**
 * 显示下载对话框
 */
private void showOpenFileDialog() {
	// The dialog is cancelable, and downloadAccessory starts the thread that reads the
	// urlDownload, newFilename and newfile values set by the click.
	proDialog = ProgressDialog.show(LogWeekConclusionActivity.this, "下载中...",
			"下载中..请稍后...", true, true);
	downloadAccessory();
}
/**
 * 附件下载方法
 */
private String urlDownload = "";// 下载路径
private String newFilename = "";// 文件名称
private File newfile;// 新文件
private int progress = 0;
private boolean isInterceptDownload = false;
private void downloadAccessory() {
	Thread downLoadThread = new Thread(downAccessoryRunnable);
	downLoadThread.start();
}

/**
 * 下载附件handler
 */
private Handler downloadhandler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
		// Only 1000 (finished) and 1002 (failed) are handled; the 1001 progress messages sent
		// while reading have no case here and pass through the switch unchanged.
		switch (msg.what) {
		case 1000:
			proDialog.dismiss();
			Toast.makeText(LogWeekConclusionActivity.this, "下载完成", Toast.LENGTH_SHORT)
					.show();
			if(tag!=1){
				AndroidFileDownloadUtil downloadUtil =new AndroidFileDownloadUtil();
				openIntent = downloadUtil.openFile(Environment
						.getExternalStorageDirectory().getAbsolutePath()
						+ "/MyDownload/" + newFilename);
				startActivity(openIntent);
			}
			break;
		// 请求URL失败
		case 1002:
			proDialog.dismiss();
			Toast.makeText(LogWeekConclusionActivity.this, "连接网络超时,下载失败",
					Toast.LENGTH_SHORT).show();
			break;
		}
	}
};
/**
 * 下载附件线程
 */
private Runnable downAccessoryRunnable = new Runnable() {
	@Override
	public void run() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {
				// 对文件名进行编码后再请求
				String filenameEncode = URLEncoder
						.encode(newFilename, "UTF-8");
				URL url = new URL(urlDownload.replace(newFilename,
						filenameEncode));
				util.logE("459urlDownload", "" + urlDownload);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.connect();
				conn.setConnectTimeout(6000);
				int responseCode = conn.getResponseCode();
				if (responseCode == 200) {
					int length = conn.getContentLength();// 获取文件大小
					InputStream is = conn.getInputStream();
					// 确保"MyDownload"文件夹存在
					File file = new File(Environment
							.getExternalStorageDirectory().getAbsolutePath()
							+ "/MyDownload/");
					if (!file.exists()) {
						file.mkdir();
					}
					FileOutputStream fos = new FileOutputStream(newfile);
					int count = 0;
					byte buf[] = new byte[1024];
					// Reads in 1024-byte chunks; once read returns 0 or less, the finished message
					// is sent and the loop breaks before writing, and the loop also ends if
					// isInterceptDownload becomes true.
					do {
						int numread = is.read(buf);
						count += numread;
						// progress is the percentage read so far: 512 of 2048 bytes gives 25.
						progress = (int) (((float) count / length) * 100);
						// 更新进度
						downloadhandler.sendEmptyMessage(1001);
						if (numread <= 0) {
							// 下载完成
							// 告诉handler
							downloadhandler.sendEmptyMessage(1000);
							break;
						}
						fos.write(buf, 0, numread);
					} while (!isInterceptDownload);// 中断时停止下载
				} else {
					util.logE("463请求url失败", "请求url失败");
					// 告诉handler请求URL失败
					downloadhandler.sendEmptyMessage(1002);
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				// a failed download leaves no partial file behind
				newfile.delete();
				downloadhandler.sendEmptyMessage(1002);
			}
		} else
		// 无SD卡
		{
			// The dialog and toast are created on the UI thread because this branch runs on the
			// download thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							LogWeekConclusionActivity.this);
					builder.setTitle("提示");
					builder.setMessage("当前设备无SD卡，数据无法下载");
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
					builder.show();
					Toast.makeText(LogWeekConclusionActivity.this, "当前设备无SD卡，数据无法下载",
							Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
};

/**
 * 初始化功能状态
 */
private String compentence="";
private void initMenu() {
	// Passes the manager flag from LogRoleModule and the stored permission string to the base
	// class, which builds the week-log menu.
	super.initMenuLogWeek(context, logRoleModule.isManager(), compentence);
}

 public void deleteThread(){
    new Thread(){
        @Override
         public void run() {
         }
    }.start();
 }

/**
 * 数据绑定
 */
private void initBind(){
	// The worker thread posts what 1 when at least one entry came back and what 0 otherwise, so
	// bindData only ever runs with a non-empty list.
	proDialog = ProgressDialog.show(LogWeekConclusionActivity.this, "连接中..","连接中..请稍后....", true, true);
	new Thread(){
		@Override
		public void run() {
			logList =logModule.getWeekDetailListByNet(selectedUserid,itemid);
			
			Message message =new Message();
			if (logList.size()>0) {
				message.what =1;
			}else {
				message.what=0;
			}
			proDialog.dismiss();
			handler.sendMessage(message);
		}
	}.start();
}

//总结意见handler处理类
private Handler handler=new Handler(){
	
	@Override
	public void handleMessage(Message msg) {
		// 0 and 3 report a network problem, 1 binds the loaded week, 2 shows the submit success
		// dialog, and 5 shows the bitmap field in the face view.
		switch (msg.what) {
			case 0:
				Toast.makeText(context, "请检查您的网络！", Toast.LENGTH_SHORT).show();
			break;
			case 1:
				bindData();
				break;
			case 2:
				setDialog();
				proDialog.dismiss();
				break;
			case 3:
				proDialog.dismiss();
				Toast.makeText(context, "请检查您的网络！", Toast.LENGTH_SHORT).show();
				break;
			case 5:
				imgFace.setImageBitmap(bitmap);
				break;
			default:
				break;
		}
	}
};

/**
 * 绑定周报信息和头像
 */
public void bindData(){
	adapter =new LogWeekConlusionAdapter(LogWeekConclusionActivity.this, logList);
	listView.setAdapter(adapter);
	positionTv.setText(contactsModel.rolename);
	logUsernameTv.setText(contactsModel.truename);
	departTv.setText(contactsModel.departname);
	// Picks the first entry whose id is above 0 as the source of the dates and attachments; if
	// none has one, logModel is left on the last entry.
	for (int i = 0; i < logList.size(); i++) {
		logModel=logList.get(i);
		if (logModel.getId()>0) {
			break;
		}
	}
	timeTv.setText(logModel.getStarttime()+"---"+logModel.getEndtime());
	try {
		yjconfig config=new yjconfig(this);
		ImageLoader imageLoader =new ImageLoader(LogWeekConclusionActivity.this);
		// The avatar address is the configured URL with "/tel/phonenew.aspx" removed plus the
		// encoded fup_files path, with "%2F" turned back into "/"; "up/face/a b.jpg" becomes
		// "up/face/a+b.jpg".
		url =config.getURL().replace("/tel/phonenew.aspx", "")+"/"
				+URLEncoder.encode(userModule.getUserByItemid(String.valueOf(selectedUserid)).fup_files,"UTF-8").replace("%2F", "/");
		// A stored path longer than 5 characters is loaded as a 60x60 centre-cropped image,
		// anything shorter shows the default header icon; any exception here is only printed, so
		// the attachment part below still runs.
		if (userModule.getUserByItemid(String.valueOf(selectedUserid)).fup_files.length()>5) {
			Glide.with(context).load(url).override(60,60).centerCrop().into(imgFace);
		}else {
			imgFace.setBackgroundResource(R.drawable.headericon);
		}
	} catch (Exception e) {
		e.printStackTrace();
	}
	
	// Given "1|a.pdf|files/a.pdf,2|b.png|files/b.png", two rows are added: field 1 becomes the
	// name and field 2 the path, so each entry needs at least three '|' fields, and
	// StringTokenizer yields no empty token between two separators.
	if (logModel.getFileinfo().trim().length()!=0) {
		addfilelayout.setVisibility(View.VISIBLE);
		yjconfig config = new yjconfig(LogWeekConclusionActivity.this);
		String html = logModel.getFileinfo();
		// 附件之间以","分隔，附件各字段以"|"分隔
		StringTokenizer fileToken = new StringTokenizer(html, ",");
		int i = -1;
		String splitFileInfo[] = new String[fileToken.countTokens()];
		while (fileToken.hasMoreTokens()) {
			i++;
			splitFileInfo[i] = fileToken.nextToken();
			StringTokenizer infoToken = new StringTokenizer(splitFileInfo[i], "|");
			String fileInfo[] = new String[infoToken.countTokens()];
			int j = -1;
			while (infoToken.hasMoreTokens()) {
				j++;
				fileInfo[j] = infoToken.nextToken();
			}
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("filename",fileInfo[1]);//文件名称
			String type = "";
			if (fileInfo[1].indexOf(".") != -1) {
				type = fileInfo[1].substring(fileInfo[1].lastIndexOf("."));
			}
			// 图片格式：jpg,png
			if(type.equals(".jpg")||type.equals(".jpeg")||type.equals(".png")||type.equals(".gif")||type.equals(".bmp")){
				map.put("type", "img");
			}else{//其他格式
				map.put("type", "text");
			}
			// The file address replaces "/tel/phonenew.aspx" with "/" in the configured URL and
			// appends the stored path.
			map.put("fileurl", config.getURL().replace(
					"/tel/phonenew.aspx", "/")
					+ fileInfo[2]);// 文件地址
			addfileList2.add(map);
		}
		AddFileShow2Adapter adapter = new AddFileShow2Adapter(LogWeekConclusionActivity.this,addfileList2);
		lv_addfile.setAdapter(adapter);

		setListViewHeightBasedOnChildren(lv_addfile);
	}
}

/**
 * Fixes the list's height to the sum of its rows so every row shows at full length. Each row is
 * measured with unspecified size, then the dividers between rows and 10 pixels are added: three
 * 50-pixel rows with a 2-pixel divider give 150 + 4 + 10 = 164.
 */
public void setListViewHeightBasedOnChildren(ListView listView) {
	// 获取ListView对应的Adapter
	ListAdapter listAdapter = listView.getAdapter();
	if (listAdapter == null) {
		return;
	}
	int totalHeight = 0;
	for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
		View listItem = listAdapter.getView(i, null, listView);
		listItem.measure(0, 0); // 计算子项View 的宽高
		totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
	}

	ViewGroup.LayoutParams params = listView.getLayoutParams();
	params.height = totalHeight
			+ (listView.getDividerHeight() * (listAdapter.getCount() - 1)) + 10;
	// listView.getDividerHeight()获取子项间分隔符占用的高度
	// params.height最后得到整个ListView完整显示需要的高度
	listView.setLayoutParams(params);
}

/**
 * 提交总结
 * @param v
 */
public void conclusionClk(View v){
	// Only an exactly empty text is rejected; text made of spaces is submitted.
	if (ed_week_couclusion.getText().toString().equals("")) {
		Toast.makeText(this, "请填写总结内容", Toast.LENGTH_SHORT).show();
	}
	else {
		// The adapter's list is taken so that the edits made in the list rows are what get
		// submitted. When the week list did not load there is no adapter, and the loaded (empty)
		// list is sent.
		if (adapter != null) {
			logList =adapter.getList();
		}
		proDialog = ProgressDialog.show(LogWeekConclusionActivity.this, "连接中..","提交中...", true, true);
		new Thread(){
			@Override
			public void run() {
				// The remark is read on the worker thread, and the boolean from
				// submitWeekConclusion picks message 2 for success or 3 for failure.
				String remark =ed_week_couclusion.getText().toString();
				boolean flag =logModule.submitWeekConclusion(logList, String.valueOf(itemid), remark);
				Message message =new Message();
				if (flag) {
					message.what =2;
				}
				else {
					message.what=3;
				}
				handler.sendMessage(message);
			}
		}.start();
	}
}
/**
 * 提交总结成功
 */
protected void setDialog() {
	// Shown by handler case 2 after the submit succeeded; pressing the button sets the result and
	// closes this screen.
	AlertDialog.Builder dialog =new AlertDialog.Builder(LogWeekConclusionActivity.this);
	dialog.setTitle("提交总结提示");
	dialog.setMessage("提交总结成功");
	dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// 433 tells the week list to reload.
			setResult(433);
			LogWeekConclusionActivity.this.finish();
		}
	});
	Dialog logDialog =dialog.create();
	logDialog.show();
}

/**
 * 图片放大浏览
 * @param position
 * @param urls2
 */
protected void imageBrower(int position, ArrayList<String> urls2) {
	// The URLs go under "image_urls" and the start position under "image_index" for
	// ImagePagerActivity to read.
	Intent intent = new Intent(this, ImagePagerActivity.class);
	intent.putExtra("image_urls", urls2);
	intent.putExtra("image_index", position);
	startActivity(intent);
}
}
