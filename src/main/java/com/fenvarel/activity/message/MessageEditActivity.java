/*
 * Edits an existing announcement: it loads the record on a background thread, fills the form,
 * downloads each existing attachment to external storage and re-uploads the files one at a time to
 * get fresh server paths, lets the user add more attachments from the camera, a file chooser or
 * the gallery, and sends the update. Results from worker threads come back through three Handlers
 * that run on the main thread. The load order is GetMsgData, then handler code 289, then bindData,
 * then getFile, then the downloads, then a chain of setImageFile calls. Every upload reads the
 * shared fields filePath and map. Each successful upload is added to filelist, and AddMsgClk joins
 * the server paths from filelist when it submits.
 */
package com.fenvarel.activity.message;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import cn.trinea.android.common.util.ToastUtils;

import com.fenvarel.activity.email.AddFileShowAdapter;
import com.fenvarel.activity.email.FileChooserActivity;
import com.fenvarel.activity.email.ProcessingPictures;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.ScrollviewListView;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.model.DepartmentModel;
import com.fenvarel.model.MessageModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.sysconfig.DepartmentModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.module.works.WorkDetialsModule;
import com.fenvarel.modules.message.MessageModule;
import com.fenvarel.util.util;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.CustomProgress;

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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.UUID;

/**
 * Uses initBottom, setButtonSelected, tvset and tvback from the base class. The chosen options for
 * type, pinning, expiry and visibility are held as int codes in fields, and AddMsgClk copies them
 * into msgModel.
 */
public class MessageEditActivity extends BaseActivity {
	
	
	DroidWriterEditText etMsgContent;
	EditText etMsgName,etMsgDepartment;
	HashMap<String, Object> itemHashMap;
	String itemid;
	Context context;
	MessageModel msgModel = null;
	MessageModule msgModule = null;
	UserModel userModel = null;
	UserModule userModule = null;
	/**
	 * Holds the result of the last update call. Once its return_codeint is 1, AddMsgClk only shows
	 * a notice and sends nothing.
	 */
	WorkDetialsModule.ReturnMsg return_msg = null;
	HashMap<String,String> hashmapMessage = null;
	final Calendar calendar = Calendar.getInstance();//公告到期日期
	
	private int istops = 0;//0-要置顶 1-不置顶
	private int ptype = 38;//38-普通公告 39-紧急公告
	private int isend = 0;//0-永久 1，到期
	
	private int ispublic = 0;//0-授权内公告 1-仅组织内公告
	private Button send;
	private TextView uplssee;
	private RadioButton type_jj;
	private RadioButton type_pt;
	private RadioButton top;
	private RadioButton notop;
	private RadioButton always;
	private RadioButton havetime;
	private RadioButton allrole;
	private RadioButton soemrole;
	private LinearLayout notimelayout;
	private LinearLayout rolelayout;
	
	private TextView notime;//到期时间
	private TextView depart;//可见组织
	private ArrayList<HashMap<String, String>> departs;
	private int rb_width;//单选按钮宽度
	private Intent fileChooserIntent;
	
	private ClipboardManager clipboardManager;//剪切板变量
	private AddFileShowAdapter mAdapter;
	private List<HashMap<String, Object>> filelist;
	private HashMap<String, Object> map;//当前附件的数据
	
	public static final String EXTRA_FILE_CHOOSER = "file_chooser";//判断是否传过来URI值常量
	
	private static final int REQUEST_CODE = 2;
	private TextView addfiletv;//选择附件按钮
	private LinearLayout addfileshowlay;//附件显示布局
	private View popwindow;
	private PopupWindow popup;
	
	private StringBuffer filepath;//上传服务器的图片路径保存
	private String addfilepath;
	
	private static final String CHARSET = "utf-8";// 设置编码
	@SuppressLint("SdCardPath")
	private static final String TAG = "uploadFile";
	private static final int TIME_OUT = 10*1000; // 超时时间
	private String filePath = "";
	private String fileuploadpath = "";
	private String fileName = "";
	private String urlDownload = "";
	private String dirName = "";
	private String newFilename = "";
	
	ArrayList<String> getfilelist = new ArrayList<String>();//接收服务器附件地址保存
	ArrayList<String> filepathlist = new ArrayList<String>();//保存真实附件名称保存
	
	private DepartmentModule departmentModule;//组织获取
	private ArrayList<DepartmentModel> departlist;
	private boolean[] checked;//组织
	private String[] items;//组织
	private int[] departid;//组织的id
	
	private ScrollviewListView fileListView;
	private ScrollView ScrollVeiw;
	private int res;//服务器返回的结果
	private ImageView img;
	
	private ProcessingPictures pictures;
	private final static int REQUEST_CODE1 = 1;// 标识拍照
	private final static int REQUEST_CODE2 = 2;// 标识选择文件
	private Bitmap roBitmap;
	private ImageView userimg;
	
	private String name = "";//用于保存拍照图片到SD卡的名称
	
	private StringBuffer departnames = new StringBuffer(); //所选部门名称
	private StringBuffer departids = new StringBuffer(); //所选部门ID
	
	
	private String isreback = "0";//是否已回复，0-未回复  1-已回复
	private String downpath = "";//修改附件获取的路径
	
	/**
	 * Counts attachments that have finished: found on disk, downloaded, or failed. Re-uploading
	 * starts when this count equals getfilelist.size().
	 */
	int havelordcount = 0;
	private boolean isInterceptDownload = false;// 是否中断下载
	/**
	 * Index into filepathlist of the attachment being re-uploaded. FileUploadTask.onPostExecute
	 * advances it.
	 */
	int fileindex = 0;
	
	private CustomProgress customProgress;
	
	/**
	 * Handles codes sent by the worker threads. 0 means the load failed; it is also reached when
	 * the update thread throws, because that message keeps what 0. 289 follows a successful load,
	 * 291 and 292 are the update result, and 21 means departments arrived. Code 20 and any other
	 * value do nothing.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					Toast.makeText(MessageEditActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
					break;
				case 291://修改成功
					Intent intent = new Intent();
					intent.setClass(MessageEditActivity.this, MessageMainActivity.class);
					startActivity(intent);
					MessageEditActivity.this.finish();
					ToastUtils.show(getApplicationContext(), "修改成功！", Toast.LENGTH_LONG);
					send.setClickable(true);
					break;
				case 292://修改失败
					send.setClickable(true);
					Toast.makeText(MessageEditActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
					break;
				case 289:
					// bindData must run first, because it copies note2 into msgModel and getFile
					// then splits it.
					bindData();
					getFile();
					break;
				case 21:
					// Builds the dialog arrays from the loaded departments. showDepart rebuilds
					// the same arrays each time it opens, so these values are replaced there.
					items = new String[departlist.size()];
					checked = new boolean[departlist.size()];
					departid = new int[departlist.size()];
					for (int i = 0; i < departlist.size(); i++) {
						items[i] = departlist.get(i).departname;
						checked[i] = false;
						departid[i] = departlist.get(i).itemid;
					}
					break;
			}
		}
	};
	
	//图片和文件下载问题
	Handler downloadhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Counts each background download, successful or not. When the count equals
			// getfilelist.size(), it closes the shared progress dialog and starts re-uploading
			// from index 0.
			switch (msg.what) {
				case 1001:
					// A failed download is counted as done and left out of the attachments.
					filepathlist.remove(msg.obj);
					Toast.makeText(MessageEditActivity.this, "附件下载失败", Toast.LENGTH_SHORT).show();
				case 1000:
					havelordcount++;
					if(havelordcount==getfilelist.size()){
						if(customProgress.isShowing()){
							customProgress.dismiss();
						}
						if(!filepathlist.isEmpty()){
							// Only the first upload starts here. Later uploads are chained from
							// FileUploadTask.onPostExecute through sendFilehandler.
							setImageFile(0);
						}
					}
					break;
				default:
					break;
			}
		}
	};
	
	
	Handler sendFilehandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// onPostExecute posts this message after it has already incremented fileindex, so
				// this call uploads the next file. With fileindex 0 and three files, the message
				// is queued, fileindex becomes 1, and this code then runs setImageFile(1).
				case 123:
					setImageFile(fileindex);
					break;
				default:
					break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);//activity加入到基础类中
		setContentView(R.layout.activity_add_message);
		setTitle("公告修改");
		initBottom();
		setButtonSelected(R.id.btu2);
		tvset.setVisibility(View.GONE);
		// The back action opens the list screen but does not finish this activity.
		tvback.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(MessageEditActivity.this, MessageMainActivity.class);
				startActivity(intent);
			}
		});
		
		context = MessageEditActivity.this;
		// itemid must be a decimal integer string, because both GetMsgData and AddMsgClk parse it
		// with Integer.valueOf.
		itemid = getIntent().getStringExtra("itemid");
		msgModel = new MessageModel();
		msgModule = new MessageModule(context);
		userModel = new UserModel();
		userModule = new UserModule(context);
		return_msg = new WorkDetialsModule.ReturnMsg();
		hashmapMessage = new HashMap<String,String >();
		// Each toggle button gets a quarter of the display width, for example 270 px on a 1080 px
		// display. initView reads this value, so it must be set before that call.
		rb_width = (int)(getWindow().getWindowManager().getDefaultDisplay().getWidth() * 0.25);//屏幕宽度的25%
		
		//初始化控件
		initView();
	
		//传送页面文件选择用
		fileChooserIntent = new Intent(MessageEditActivity.this, FileChooserActivity.class);
		filepath = new StringBuffer();
		filelist = new ArrayList<HashMap<String,Object>>();
		//公告类型选择
		type_pt.setOnClickListener(new OnClickListener(){
			@SuppressWarnings("deprecation")
			public void onClick(View v) {
				ptype = 38;
				type_pt.setBackground(getResources().getDrawable(R.drawable.rb_left_blue));
				type_pt.setTextColor(Color.WHITE);
				type_jj.setBackground(getResources().getDrawable(R.drawable.rb_right_whit));
				type_jj.setTextColor(getResources().getColor(R.color.blue_color));
			}
		});
		type_jj.setOnClickListener(new OnClickListener(){
			@SuppressWarnings("deprecation")
			public void onClick(View v) {
				ptype = 39;
				type_pt.setBackground(getResources().getDrawable(R.drawable.rb_left_whit));
				type_pt.setTextColor(getResources().getColor(R.color.blue_color));
				type_jj.setBackground(getResources().getDrawable(R.drawable.rb_right_blue));
				type_jj.setTextColor(Color.WHITE);
			}
		});
		
		//置顶类型选择
		top.setOnClickListener(new OnClickListener(){
			@SuppressWarnings("deprecation")
			public void onClick(View v) {
				istops = 0;
				top.setBackground(getResources().getDrawable(R.drawable.rb_left_blue));
				top.setTextColor(Color.WHITE);
				notop.setBackground(getResources().getDrawable(R.drawable.rb_right_whit));
				notop.setTextColor(getResources().getColor(R.color.blue_color));
			}
		});
		notop.setOnClickListener(new OnClickListener(){
			@SuppressWarnings("deprecation")
			public void onClick(View v) {
				istops = 1;
				top.setBackground(getResources().getDrawable(R.drawable.rb_left_whit));
				top.setTextColor(getResources().getColor(R.color.blue_color));
				notop.setBackground(getResources().getDrawable(R.drawable.rb_right_blue));
				notop.setTextColor(Color.WHITE);
			}
		});
		//到期
		always.setOnClickListener(new OnClickListener(){
			@SuppressWarnings("deprecation")
			public void onClick(View v) {
				// Choosing permanent hides the expiry row. Any text already picked stays there,
				// but AddMsgClk sends an empty enddate while isend is 0.
				isend = 0;
				notimelayout.setVisibility(View.GONE);
				always.setBackground(getResources().getDrawable(R.drawable.rb_left_blue));
				always.setTextColor(Color.WHITE);
				havetime.setBackground(getResources().getDrawable(R.drawable.rb_right_whit));
				havetime.setTextColor(getResources().getColor(R.color.blue_color));
			}
		});
		havetime.setOnClickListener(new OnClickListener(){
			@SuppressWarnings("deprecation")
			public void onClick(View v) {
				isend = 1;
				notimelayout.setVisibility(View.VISIBLE);
				always.setBackground(getResources().getDrawable(R.drawable.rb_left_whit));
				always.setTextColor(getResources().getColor(R.color.blue_color));
				havetime.setBackground(getResources().getDrawable(R.drawable.rb_right_blue));
				havetime.setTextColor(Color.WHITE);
			}
		});
		//可见范围
		allrole.setOnClickListener(new OnClickListener(){
			@SuppressWarnings("deprecation")
			public void onClick(View v) {
				// With ispublic 0 the department row is hidden, and AddMsgClk clears Competence
				// and note3 before sending.
				ispublic = 0;
				rolelayout.setVisibility(View.GONE);
				allrole.setBackground(getResources().getDrawable(R.drawable.rb_left_blue));
				allrole.setTextColor(Color.WHITE);
				soemrole.setBackground(getResources().getDrawable(R.drawable.rb_right_whit));
				soemrole.setTextColor(getResources().getColor(R.color.blue_color));
			}
		});
		soemrole.setOnClickListener(new OnClickListener(){
			@SuppressWarnings("deprecation")
			public void onClick(View v) {
				ispublic = 1;
				rolelayout.setVisibility(View.VISIBLE);
				allrole.setBackground(getResources().getDrawable(R.drawable.rb_left_whit));
				allrole.setTextColor(getResources().getColor(R.color.blue_color));
				soemrole.setBackground(getResources().getDrawable(R.drawable.rb_right_blue));
				soemrole.setTextColor(Color.WHITE);
			}
		});
		
		//获取修改的内容
		GetMsgData();
		// Loads departments in parallel on a second thread. showDepart reads departlist, so it
		// relies on this thread having finished.
		initAdapter();
		//----------时间选择控件------------
		//详细时间选择
		TimePickerDialog startminute=new TimePickerDialog(MessageEditActivity.this, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				// The length check stops a second time from being appended. A date text of 8 to 10
				// characters gets at least four more, such as " 9:5", which brings it to 12 or
				// more. Any later pick then leaves the text unchanged. Hour and minute are not
				// zero-padded.
				if(notime.length() < 12){
					notime.setText(notime.getText().toString() + " " + hourOfDay + ":" + minute);
				}
			}
		}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
		//日期选择
		notime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {		
				// A new Calendar opens the picker on the current date, not on the expiry already
				// shown.
				Calendar calendar = Calendar.getInstance();
				DatePickerDialog dialog = new DatePickerDialog(MessageEditActivity.this,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
								// The picker's month is zero-based, so 1 is added. Parts are
								// joined with dashes and are not zero-padded.
								notime.setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
								startminute.show();
							}
						}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
				dialog.show();
			}} );
		//选择可见组织
		depart.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showDepart();
			}
		});
		//长按事件，在显示上面的选择框
		registerForContextMenu(etMsgContent);
	}
	
	
	/**
	 * 获取附件
	 */
	private void getFile() {
		//判断服务器是否有附件
		if(msgModel.note2.trim().length() != 0){
			yjconfig yjconfig = new yjconfig(MessageEditActivity.this);
			StringTokenizer st = new StringTokenizer(msgModel.note2, ",");
			String[] file = new String[st.countTokens()];
			int i = -1;
			while(st.hasMoreTokens()){
				file[++i]=st.nextToken();
				 StringTokenizer st1 = new StringTokenizer(file[i], "|");
				 String[] filename = new String[st1.countTokens()];
				 int j = -1;
				 while(st1.hasMoreTokens()){
					 filename[++j]=st1.nextToken();
				 }
				 
				 getfilelist.add(yjconfig.getURL().replace("/tel/phonenew.aspx","/")+filename[2]);
			}	
		}
		
		//获取所有图片和附件进行下载
		for(int i=0;i<getfilelist.size();i++){
			String urlDownload = getfilelist.get(i);
			String newFilename = urlDownload.substring(urlDownload.lastIndexOf("/")+1);
			File file = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath()+"/MyDownload/"+newFilename);
			if(file.exists()){
				System.out.println("文件存在！！！！");
				filepathlist.add(newFilename);
				havelordcount++;
				// When every file is already on disk, no download message arrives, so the
				// re-upload chain starts here instead.
				if(havelordcount==getfilelist.size()){
					setImageFile(0);
				}
			}else{
				// One shared progress dialog covers all downloads, and downloadhandler closes it
				// when the count is complete.
				if(!customProgress.isShowing()){
					customProgress = CustomProgress.show(this, "下载中...", true,
						null);
				}
				downloadAccessory(newFilename,urlDownload);
				filepathlist.add(newFilename);
			}
		}
	}
	
	
	@SuppressWarnings("deprecation")
	private void downloadAccessory(String newFilename0, String urlDownload0) {
		// Each attachment gets its own thread. The threads run at the same time and report through
		// downloadhandler.
		Thread downLoadThread = new Thread(new MyRunnable(newFilename0,urlDownload0));
		downLoadThread.start();
	}
	
	//下载文件需要的类
	class MyRunnable implements Runnable{

		String newFilename0 = "";
		String urlDownload = "";
		
		public MyRunnable(String newFilename1, String urlDownload1){
			this.newFilename0 = newFilename1;
			this.urlDownload = urlDownload1;
		}
		
		@Override
		public void run() {
			// Writes one file into MyDownload on external storage. It posts 1000 when the copy
			// finishes, and 1001 with the file name on a non-200 reply or an I/O error, so the
			// count in downloadhandler still reaches its total.
			int BUFFER_SIZE = 1024;
			byte[] buf = new byte[BUFFER_SIZE];
			int ch = -1;
			if (!Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								MessageEditActivity.this);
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
						Toast.makeText(
								MessageEditActivity.this,
								"当前设备无SD卡，数据无法下载", 0).show();
					}
				});
			} else {
				try{
					// Only the file-name part of the URL is encoded: the raw name inside the URL
					// is replaced by its UTF-8 URLEncoder form, which turns spaces into '+'.
					String filenameEncode = URLEncoder.encode(newFilename0,"UTF-8");
					URL url = new URL(urlDownload.replace(newFilename0,filenameEncode));
					util.logE("459urlDownload", "" + urlDownload);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.connect();
					conn.setConnectTimeout(1000 * 6);
					// Any status other than 200 counts as a failed download.
					if (conn.getResponseCode() == 200) {
						conn.getContentLength();
						InputStream is = conn.getInputStream();
						
						File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/MyDownload/");
						// mkdir creates only the MyDownload level itself, directly under the
						// external storage root.
						if(!file.exists()){
							file.mkdir();
						}
						FileOutputStream fos = new FileOutputStream(Environment.getExternalStorageDirectory().getAbsolutePath()+"/MyDownload/"+newFilename0);
						while ((ch = is.read(buf)) > 0) {
							fos.write(buf, 0, ch);
							// 中断下载时不通知下载完成
							if (isInterceptDownload == true) {
								return;
							}
						}
						downloadhandler.sendEmptyMessage(1000);
					} else {
						util.logE("463请求url失败", "请求url失败");
						downloadhandler.obtainMessage(1001, newFilename0).sendToTarget();
						return;
					}
				}catch (MalformedURLException e) {
					e.printStackTrace();
					downloadhandler.obtainMessage(1001, newFilename0).sendToTarget();
					return;
				} catch (IOException e) {
					e.printStackTrace();
					downloadhandler.obtainMessage(1001, newFilename0).sendToTarget();
					return;
				}
		    }
		}
	}

	
	@SuppressWarnings("deprecation")
	private void setImageFile(int indext) {
		// Re-uploads a downloaded attachment by its index in filepathlist. It sets the shared
		// filePath and map that FileUploadTask reads, then starts the task. The image check uses
		// the extension exactly as written, so 'A.JPG' gives 'JPG' and is handled as a generic
		// file.
		filePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/MyDownload/"+filepathlist.get(indext);
		String fileName = filePath.substring(filePath.lastIndexOf(".")+1);
		if(fileName.equals("jpg")||fileName.equals("jpeg")||fileName.equals("png")||fileName.equals("gif")||fileName.equals("bmp")){
			pictures = new ProcessingPictures(img);
			// Images are reloaded through ProcessingPictures and written back over the same file
			// as JPEG at quality 100, so the upload sends this re-encoded copy.
			Bitmap bitmap = pictures.getimage(filePath);
			FileOutputStream b = null;
			
			System.out.println("保存的图片地址在这里！！！--->>>"+filePath);
			try {
				b = new FileOutputStream(filePath);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);
			File file = new File(filePath);
			map = new HashMap<String, Object>();			
			// 添加缓存图片
			map.put("img", bitmap);
			map.put("filename", file.getName()); //附件的名字
			if(filePath != null && !filePath.equals("")){
				//上传你的附件
				FileUploadTask fileuploadtask = new FileUploadTask();
				fileuploadtask.execute();
			}
		}else{
			File file = new File(filePath);
			map = new HashMap<String, Object>();	
			// Non-image files are shown in the list with the generic attachment icon.
			Bitmap bmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.addfile);
			// 添加缓存图片
			map.put("img", bmp);
			map.put("filename", file.getName());
			if(filePath != null && !filePath.equals("")){
				//上传你的附件
				FileUploadTask fileuploadtask = new FileUploadTask();
				fileuploadtask.execute();
			}
		}
	}
	
	@SuppressWarnings("deprecation")
	public boolean onContextItemSelected(MenuItem item) {
		// 全选
		if (item.getTitle().equals("全选")) {
			etMsgContent.onTextContextMenuItem(android.R.id.selectAll);
			isselectall=true;
		}		
		// 复制
		if (item.getTitle().equals("复制")) {
			etMsgContent.onTextContextMenuItem(android.R.id.copy);
			isselectall=false;
		}		
		// 粘贴
		if (item.getTitle().equals("粘贴")) {
			etMsgContent.onTextContextMenuItem(android.R.id.paste);
		}		
		// 剪切
		if (item.getTitle().equals("剪切")) {		
			etMsgContent.onTextContextMenuItem(android.R.id.cut);
			isselectall=false;
		}		
		// 插入图片
		if (item.getTitle().equals("插入图片")) {
			//得到索引
			index = etMsgContent.getSelectionStart();
			showDialog();
		}
		return true;
	}
	
	private int index;
	private boolean isselectall=false;
	private boolean isAddPic=false;
	//选择图片插入
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("添加新闻图片"); // 设置对话框标题

		String[] items = { "立即拍照", "从本地相册选取" };

		builder.setItems(items, new DialogInterface.OnClickListener() {// 设置列表显示，注意设置了列表显示就不要设置builder.setMessage()了，否则列表不起作用。
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is zero-based, so adding 1 sends the first item to the camera case and the
				// second to the gallery case.
				switch (which + 1) {
				case 1:
					// 当点击拍照按钮时，调起系统相机拍照
					name = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
					// 创建File 对象用于存储图片
					File file = new File("/mnt/sdcard/fenvarel/" + name);
					if (!file.exists()) {
						File dir = file.getParentFile();
						dir.mkdirs();// 如果路径不存在 ，就创建
					}	
					// 调用系统相机
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// 传一个uri到相机，拍摄好的照片直接存入uri
					Uri photoUri = Uri.fromFile(file);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
					// REQUEST_CODE1 is 1, which onActivityResult handles as the camera case.
					startActivityForResult(intent, REQUEST_CODE1);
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

	//从相册中选择图片
	public void selectPicFromLocal() {
		 Intent intent;
	        // Below API 19 a generic content picker is used; from 19 on, the gallery is opened
	        // through MediaStore. Both return request code 3, and onActivityResult resolves the
	        // chosen URI to a file path.
	        if (Build.VERSION.SDK_INT < 19) {
	            intent = new Intent(Intent.ACTION_GET_CONTENT, null);
	            intent.setType("image/*");
	        } else {
	            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	        }
	        startActivityForResult(intent, 3);
	}
	
	private void initAdapter() {
		new Thread() {
			@Override
			public void run() {
				// Built and queried on this worker thread. userModel is the local user already set
				// by GetMsgData, because onCreate calls that method first.
				departmentModule = new DepartmentModule(MessageEditActivity.this);
				departlist = departmentModule.getDepartmentModel(true,
						userModel.getUserID());
				Message message = new Message();
				if (departlist.size() > 0) {
					message.what = 21;
				} else {
					message.what = 20;
				}
				handler.sendMessage(message);
			}
		}.start();
	}

	
	/**
	 * Opens a multi-choice list of departments with nothing pre-checked. Confirming stores the
	 * checked names in note3 and their ids in Competence, each followed by a comma: checking
	 * entries with ids 5 and 9 gives '5,9,'. Cancel restores both values from the loaded
	 * announcement.
	 */
	private void showDepart() {
		items = new String[departlist.size()];
		checked = new boolean[departlist.size()];
		departid = new int[departlist.size()];
		for (int i = 0; i < departlist.size(); i++) {
			items[i] = departlist.get(i).departname;
			checked[i] = false;
			departid[i] = departlist.get(i).itemid;
		}
		new AlertDialog.Builder(this).setCancelable(false).setTitle("选择可见组织")
				.setMultiChoiceItems(items, checked, new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which, boolean isChecked) {
						if (isChecked==true) {
							checked[which]= true;
						}
						
					}
				}).setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialoginterface, int i) {
						departnames = new StringBuffer();
						departids =  new StringBuffer();
		
						for(int  j =0 ; j< checked.length ;j++){
							if (checked[j]==true ) {
								departnames.append(items[j]+",");
								departids.append(departid[j]+",");
							}
						}
						depart.setText(departnames.toString());
						msgModel.note3 = departnames.toString();
						msgModel.Competence =  departids.toString();
						
						dialoginterface.dismiss();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialoginterface, int i) {
						dialoginterface.dismiss();
						msgModel.Competence= itemHashMap.get("Competence").toString();
						msgModel.note3 = itemHashMap.get("note3").toString();
					}
				}).show();
	}
	
	//初始化控件
	private void initView() {
		// Looks up the form views and gives each toggle button the quarter-width computed in
		// onCreate.
		addfiletv = (TextView) findViewById(R.id.tv_addfile);
		addfileshowlay = (LinearLayout) findViewById(R.id.addfile_layout);
		ScrollVeiw = (ScrollView) findViewById(R.id.scrollView1);
		ScrollVeiw.smoothScrollTo(0, 0);
		fileListView = (ScrollviewListView) findViewById(R.id.lv_addfile);
		img = (ImageView) findViewById(R.id.day_addfile_img);
		//点击选择附件权限对话框
		addfiletv.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showContactsWindow();
			}
		});
		//点击添加附件
		TextView addfiles = (TextView) findViewById(R.id.tv_add_files);
		addfiles.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showContactsWindow();
			}
		});
		type_pt = (RadioButton) findViewById(R.id.rb_pt);
		type_pt.setWidth(rb_width);
		type_jj = (RadioButton) findViewById(R.id.rb_jj);
		type_jj.setWidth(rb_width);
		top = (RadioButton) findViewById(R.id.top);
		top.setWidth(rb_width);
		notop = (RadioButton) findViewById(R.id.notop);
		notop.setWidth(rb_width);
		always = (RadioButton) findViewById(R.id.always);
		always.setWidth(rb_width);
		havetime = (RadioButton) findViewById(R.id.havetime);
		havetime.setWidth(rb_width);
		allrole = (RadioButton) findViewById(R.id.allrole);
		allrole.setWidth(rb_width);
		soemrole = (RadioButton) findViewById(R.id.soemrole);
		soemrole.setWidth(rb_width);
		notimelayout = (LinearLayout) findViewById(R.id.notimelayout);
		rolelayout = (LinearLayout) findViewById(R.id.rolelayout);
		notime = (TextView) findViewById(R.id.choosetime);
		depart = (TextView) findViewById(R.id.depart);		
		etMsgContent = (DroidWriterEditText) findViewById(R.id.etMsgContent);
		send = (Button) findViewById(R.id.butwews);
	}
	
	//选择附件对话框
	@SuppressWarnings("deprecation")
	protected void showContactsWindow() {
		popwindow = getLayoutInflater().inflate(R.layout.addfile_window, null);
		// The popup size comes from dimension resources. It is anchored below addfiletv and
		// shifted left by half the width difference to centre it, then 220 px up. For example, a
		// 400 px popup over a 100 px label moves 150 px left.
		popup = new PopupWindow(
				popwindow,(int)getResources().getDimension(R.dimen.mailselectfilewidth), 
				(int)getResources().getDimension(R.dimen.mailselectfilehieght));
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		popup.update();
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.showAsDropDown(addfiletv, -(popup.getWidth() / 2 - addfiletv.getWidth() / 2), -220);

		TextView addfile_file = (TextView) popwindow.findViewById(R.id.addfile_file);
		TextView addfile_camera = (TextView) popwindow.findViewById(R.id.addfile_camera);
		addfile_file.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The file chooser opens only when external storage is mounted; otherwise the
				// popup simply closes.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {  
				startActivityForResult(fileChooserIntent, REQUEST_CODE);
				}
				popup.dismiss();
			}
		});
		addfile_camera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same camera flow as in showDialog. The photo is saved under the time-based name
				// and handled in case 1 of onActivityResult.
				name = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
				// 创建File 对象用于存储图片
				File file = new File("/mnt/sdcard/fenvarel/" + name);
				if (!file.exists()) {
					File dir = file.getParentFile();
					dir.mkdirs();// 如果路径不存在 ，就创建
				}
				// 调用系统相机
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// 传一个uri到相机，拍摄好的照片直接存入uri
				Uri imgUri = Uri.fromFile(file);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
				startActivityForResult(intent, REQUEST_CODE1);
				popup.dismiss();
			}
		});
	}	
	
	//根据数据显示不同小按钮的选中状态
	 @SuppressWarnings("deprecation")
	private void initRadioButtons() {
		// Sets the four toggles from the loaded map. ptypename is matched by its display text,
		// pfire and isend are read as Integer codes 0 or 1, and visibility depends on whether
		// Competence is blank. A ptypename that matches neither text keeps the default ptype of 38
		// with no restyling.
		if(itemHashMap.get("ptypename").equals("普通公告")){
			ptype = 38;
			type_pt.setBackground(getResources().getDrawable(R.drawable.rb_left_blue));
			type_pt.setTextColor(Color.WHITE);
			type_jj.setBackground(getResources().getDrawable(R.drawable.rb_right_whit));
			type_jj.setTextColor(getResources().getColor(R.color.blue_color));
		}else if(itemHashMap.get("ptypename").equals("紧急公告")){
			ptype = 39;
			type_pt.setBackground(getResources().getDrawable(R.drawable.rb_left_whit));
			type_pt.setTextColor(getResources().getColor(R.color.blue_color));
			type_jj.setBackground(getResources().getDrawable(R.drawable.rb_right_blue));
			type_jj.setTextColor(Color.WHITE);
		}
		//置顶
		if((Integer)itemHashMap.get("pfire") == 0){
			istops = 0;
			top.setBackground(getResources().getDrawable(R.drawable.rb_left_blue));
			top.setTextColor(Color.WHITE);
			notop.setBackground(getResources().getDrawable(R.drawable.rb_right_whit));
			notop.setTextColor(getResources().getColor(R.color.blue_color));
		}else if((Integer)itemHashMap.get("pfire") == 1){
			istops = 1;
			top.setBackground(getResources().getDrawable(R.drawable.rb_left_whit));
			top.setTextColor(getResources().getColor(R.color.blue_color));
			notop.setBackground(getResources().getDrawable(R.drawable.rb_right_blue));
			notop.setTextColor(Color.WHITE);
		}
		//到期
		if((Integer)itemHashMap.get("isend") == 0){
			notimelayout.setVisibility(View.GONE);
			isend = 0;
			always.setBackground(getResources().getDrawable(R.drawable.rb_left_blue));
			always.setTextColor(Color.WHITE);
			havetime.setBackground(getResources().getDrawable(R.drawable.rb_right_whit));
			havetime.setTextColor(getResources().getColor(R.color.blue_color));
		}else if((Integer)itemHashMap.get("isend") == 1){	
			notimelayout.setVisibility(View.VISIBLE);
			notime.setText((String)itemHashMap.get("enddate"));
			isend = 1;
			always.setBackground(getResources().getDrawable(R.drawable.rb_left_whit));
			always.setTextColor(getResources().getColor(R.color.blue_color));
			havetime.setBackground(getResources().getDrawable(R.drawable.rb_right_blue));
			havetime.setTextColor(Color.WHITE);
		}
		//可见范围
		if(itemHashMap.get("Competence").toString().trim().length() == 0){
			rolelayout.setVisibility(View.GONE);
			ispublic = 0;
			allrole.setBackground(getResources().getDrawable(R.drawable.rb_left_blue));
			allrole.setTextColor(Color.WHITE);
			soemrole.setBackground(getResources().getDrawable(R.drawable.rb_right_whit));
			soemrole.setTextColor(getResources().getColor(R.color.blue_color));
		}else{
			rolelayout.setVisibility(View.VISIBLE);
			depart.setText((String)itemHashMap.get("note3"));
			ispublic = 1;
			allrole.setBackground(getResources().getDrawable(R.drawable.rb_left_whit));
			allrole.setTextColor(getResources().getColor(R.color.blue_color));
			soemrole.setBackground(getResources().getDrawable(R.drawable.rb_right_blue));
			soemrole.setTextColor(Color.WHITE);
		}
	}
	 
	
	/* **********************修改***************************** */
	public void AddMsgClk(View v) {		
		// Once an update has succeeded, further taps only show a notice.
		if (return_msg.return_codeint == 1) {
			Toast.makeText(MessageEditActivity.this, "公告已修改", Toast.LENGTH_SHORT).show();
		} else {
			// The button stays disabled for the whole attempt to block double submission. Each
			// validation failure turns it back on, and the handler does so for 291 and 292.
			send.setClickable(false);
			final String etMsgNameString = ((EditText) findViewById(R.id.etMsgName)).getText().toString();// 标题
			// The content is read as HTML from the rich editor, so its formatting is sent with the
			// update.
			final String etMsgContent = ((DroidWriterEditText) findViewById(R.id.etMsgContent)).getTextHTML();			
			if(etMsgNameString.isEmpty()){
				Toast.makeText(MessageEditActivity.this, "标题不能为空", Toast.LENGTH_SHORT).show();
				send.setClickable(true);
			}else if(etMsgContent.isEmpty()){
				Toast.makeText(MessageEditActivity.this, "内容不能为空", Toast.LENGTH_SHORT).show();
				send.setClickable(true);
			}else if(isend == 1 && notime.getText().toString().trim().length() == 0){
				Toast.makeText(MessageEditActivity.this, "请选择到期时间", Toast.LENGTH_SHORT).show();
				send.setClickable(true);
			}else if(ispublic == 1 && depart.getText().toString().trim().length() == 0){
				Toast.makeText(MessageEditActivity.this, "请选择可见组织", Toast.LENGTH_SHORT).show();
				send.setClickable(true);
			}else{
				// userModel is reloaded so the update carries the current local user's id and
				// role.
				userModel = userModule.getlocalUser();				
				customProgress = CustomProgress.show(this, "提交修改中...", true, null);
				new Thread(){
					public void run() {
						Message msg = new Message();
						try {
							msgModel.itemid = Integer.valueOf(itemid);
							msgModel.userid = userModel.getUserID();
							msgModel.roleid = userModel.getURoleid();
							msgModel.title = etMsgNameString;
							msgModel.content = etMsgContent;
							msgModel.ispublic = ispublic;
							msgModel.issend = isend;
							msgModel.pfire = istops;
							msgModel.ptype = ptype;
							
							// Permanent announcements send an empty enddate. Restricted ones keep
							// the Competence and note3 set by showDepart or bindData.
							if(isend == 0)
								msgModel.enddate = "";
							else
								msgModel.enddate = notime.getText().toString();
							if(ispublic == 0){
								msgModel.Competence = "";
								msgModel.note3 = "";
							}
							
							//添加附件
							filepath.setLength(0);
							for (int i = 0; i < filelist.size(); i++) {
								filepath.append(filelist.get(i).get("downpath"));
							}
							addfilepath = filepath.toString();// 获取附件地址
							return_msg = msgModule.updateMessage(context,msgModel,addfilepath);
							
							
							if (return_msg.return_codeint == 1) {
								msg.what = 291;// 修改成功
							} else {
								msg.what = 292;// 修改失败
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						customProgress.dismiss();
						handler.sendMessage(msg);
					};
				}.start();
			}
		}					
	}
	
	//加载相关控件数据
	void bindData(){
		// Runs on the main thread after a successful load. Besides filling the form, it copies
		// Competence, enddate, note3 and note2 into msgModel, which the submit and getFile read
		// later.
		if(itemHashMap.size() > 0){
			
			initRadioButtons();
			
			//公告标题内容填充
			etMsgName = (EditText) findViewById(R.id.etMsgName);
			etMsgContent = (DroidWriterEditText) findViewById(R.id.etMsgContent);
			String title = (itemHashMap.get("tvtitle")).toString();
			String content = (itemHashMap.get("tvmsg")).toString();	
			etMsgName.setText(title);
			etMsgContent.setTextHTML(content);
			
			//数据保存
			msgModel.Competence = (itemHashMap.get("Competence")).toString();
			msgModel.enddate = (itemHashMap.get("enddate")).toString();
			msgModel.note3 = (itemHashMap.get("note3")).toString();
			msgModel.note2 = (itemHashMap.get("note2")).toString();
		}
	}
	
	//获取修改的内容
	void GetMsgData(){
		// userModel is read on the main thread before the worker starts, because both this load
		// and initAdapter use its id. The worker fetches the announcement into itemHashMap. An
		// empty map sends 0; otherwise 289 triggers bindData and getFile.
		userModel = userModule.getlocalUser();
		customProgress = CustomProgress.show(this, "连接中...", true,
				null);
		new Thread(){
			@Override
			public void run() {
				msgModel.itemid = Integer.valueOf(itemid);
				msgModel.userid = userModel.getUserID();
				itemHashMap = msgModule.getMessage(context, msgModel);				
				Message message = new Message();
				if (itemHashMap.size() > 0) {
					message.what = 289;// 获取成功
				} else {
					message.what = 0;
				}
				customProgress.dismiss();
				handler.sendMessage(message);
			}
		}.start();
	}
	
	//调整照片大小
	private Bitmap resizeImage(Bitmap originalBitmap, int newWidth, int newHeight) {
        // Scales each axis separately, so the aspect ratio follows the requested size: 800x600 to
        // 400x400 gives factors 0.5 and about 0.667.
        int orginWidth = originalBitmap.getWidth();
        int orginHeight = originalBitmap.getHeight();
        float scanleWidth = (float) newWidth / orginWidth;
        float scanleHeight = (float) newHeight / orginHeight;
        
        Matrix matrix = new Matrix();
        matrix.postScale(scanleWidth, scanleHeight);// 放大缩小系数
        Bitmap resizeBitmap = Bitmap.createBitmap(originalBitmap, 0, 0,
                orginWidth, orginHeight, matrix, true);
         return resizeBitmap;
    }
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each branch sets filePath and map before creating FileUploadTask, because the task
		// captures filePath when it is constructed and writes the server path into map when it
		// finishes. Request 1 is the camera, REQUEST_CODE (2) is the file chooser, and 3 is the
		// gallery.
		super.onActivityResult(requestCode, resultCode, data);
		pictures = new ProcessingPictures(userimg);
		getContentResolver();
		switch (requestCode) {
		case 1: // 通过相机拍照得到的相片
			try {
				if (resultCode == RESULT_OK) {				
					File picture = new File("/mnt/sdcard/fenvarel/" + name);
					Bitmap bitmap = pictures.getimage("/mnt/sdcard/fenvarel/"+ name);// 通过sd卡中的图片路径将图片读出来
					//处理旋转问题
					int degree = pictures.readPictureDegree(picture.getAbsolutePath());
					Bitmap roBitmap = pictures.rotaingImageView(degree, bitmap);													
					Bitmap newbitmap = pictures.createBitmap(roBitmap, userModel.getTureName());// 为照片添加水印
					//判断文件夹是否存在。
					File file2 = new File("/mnt/sdcard/fenvarel/");
					file2.mkdirs();
					// The processed bitmap overwrites the camera's file as JPEG at quality 100, so
					// the upload sends the processed version.
					String fileName = "/mnt/sdcard/fenvarel/" + name;

					FileOutputStream b = null;
					try {
						b = new FileOutputStream(fileName);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					newbitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);		
					filePath = fileName;
					
					File file = new File(filePath);
					map = new HashMap<String, Object>();
					// 添加缓存图片
					map.put("img", newbitmap);
					map.put("filename", file.getName()); //附件的名字
					
					
					
					if(filePath != null && !filePath.equals("")){
						//上传你的附件
						FileUploadTask fileuploadtask = new FileUploadTask();
						fileuploadtask.execute();
					}
				}
				// The preview image is hidden whether or not a photo was taken.
				img.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case REQUEST_CODE: // 调用文件选择软件来选择文件
			if (resultCode == RESULT_OK) {
				// The chooser returns a plain file path string in EXTRA_FILE_CHOOSER.
				String pptPath = data.getStringExtra(EXTRA_FILE_CHOOSER);
				filePath = pptPath;
				File file = new File(filePath);
				map = new HashMap<String, Object>();
				Resources res = getResources();
				Bitmap bmp = BitmapFactory.decodeResource(res,
						R.drawable.addfile);
				// 添加缓存图片
				map.put("img", bmp);
				map.put("filename", file.getName()); //附件的名字
				if(filePath != null && !filePath.equals("")){
					//上传你的附件
					FileUploadTask fileuploadtask = new FileUploadTask();
					fileuploadtask.execute();
				}
			}
			break;
		case 3: // 从相册中选择的图片
			if (resultCode == RESULT_OK) {
				// Resolves the gallery URI to a file path through the DATA column. If the cursor
				// is empty or the path is null, nothing is uploaded.
				Cursor cursor = getContentResolver().query(data.getData(), new String[] { MediaStore.Images.Media.DATA }, null, null, null);
				if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
					filePath = cursor.getString(0);
					File file = new File(filePath);
					map = new HashMap<String, Object>();
					// 添加缓存图片
					map.put("img", pictures.getimage(filePath));
					map.put("filename", file.getName()); //附件的名字
					FileUploadTask fileuploadtask = new FileUploadTask();
					fileuploadtask.execute();
				}
				if (cursor != null) cursor.close();
			}
			break;
		}
	}
	
	
	
	
	//上传附件
	class FileUploadTask extends AsyncTask<Object, Integer, String> {
		private ProgressDialog dialog = null;

		/**
		 * file and totalSize are fixed from filePath when the task is constructed. map, by
		 * contrast, is read when the reply arrives, so it must still refer to this attachment at
		 * that point.
		 */
		File file = new File(filePath);// 指定文件路径
		long totalSize = file.length();

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(MessageEditActivity.this);// 实例化一个进度条对话框
			dialog.setTitle("正在上传...");
			// Sizes are shown in whole kilobytes, rounded down.
			dialog.setMessage("0k/" + (totalSize / 1024) + "k");
			dialog.setIndeterminate(false); // 不是告诉什么时候才结束
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 带进度条的样子
			dialog.setProgress(0);// 初始进度为0
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();

		}

		@Override
		protected String doInBackground(Object... params) {
			long count = 0;
			String results = null;
			// res is a field so onPostExecute can see the HTTP status. Resetting it to 0 makes a
			// failed request read as something other than 200.
			res = 0;
			// A random UUID serves as the multipart boundary, used in both the Content-Type header
			// and the closing marker.
			String BOUNDARY = UUID.randomUUID().toString();
			String PREFIX = "--";
			String LINE_END = "\r\n";
			String CONTENT_TYPE = "multipart/form-data"; 
			try {
				yjconfig config = new yjconfig(MessageEditActivity.this);
				// The upload endpoint is derived from the configured address the same way as the
				// download URLs: '/tel/phonenew.aspx' is replaced by '/' and
				// 'tel/uploadHandler.ashx' is appended.
				String UPLOAD_SERVER = config.getURL().replace("/tel/phonenew.aspx", "/");// 服务器程序地址
				URL url = new URL(UPLOAD_SERVER+"tel/uploadHandler.ashx");
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setReadTimeout(TIME_OUT);
				conn.setConnectTimeout(TIME_OUT);
				conn.setDoInput(true); // 允许输入流
				conn.setDoOutput(true); // 允许输出流
				conn.setUseCaches(false); // 不允许使用缓存
				conn.setRequestMethod("POST"); // 请求方式
				conn.setRequestProperty("Charset", CHARSET); // 设置编码
				conn.setRequestProperty("connection", "keep-alive");
				conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary="+ BOUNDARY);


				if (file != null) {
					/**
					 * 当文件不为空，把文件包装并且上传
					 */
					DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
					// The body is a single part named 'file': a boundary line, Content-Disposition
					// with the file name, Content-Type, a blank line, the raw bytes, CRLF, then
					// '--' plus the boundary plus '--'.
					StringBuffer sb = new StringBuffer();
					sb.append(PREFIX);
					sb.append(BOUNDARY);
					sb.append(LINE_END);
					/**
					 * 这里重点注意： name里面的值为服务器端需要key 只有这个key 才可以得到对应的文件
					 * filename是文件的名字，包含后缀名的 比如:abc.png
					 */
					sb.append("Content-Disposition: form-data; name=\"file\"; filename=\""+ file.getName() + "\"" + LINE_END);
					sb.append("Content-Type: application/octet-stream; charset="+ CHARSET + LINE_END);
					sb.append(LINE_END);
					dos.write(sb.toString().getBytes());
					InputStream is = new FileInputStream(file);
					byte[] bytes = new byte[1024];
					int len = 0;
					while ((len = is.read(bytes)) != -1) {
						count += len;
						dos.write(bytes, 0, len);
						// Percentage from bytes sent: 51200 of 204800 bytes gives 25, which the
						// dialog shows as '50k/200k'.
						int progress = (int) ((count * 100) / totalSize);
						publishProgress(progress, (int)count);
					}
					is.close();
					dos.write(LINE_END.getBytes());
					byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
					dos.write(end_data);
					dos.flush();
					res = conn.getResponseCode();
					if (res == 200) {
						InputStream input = conn.getInputStream();
						final StringBuffer sb1 = new StringBuffer();
						BufferedReader br = new BufferedReader(new InputStreamReader(input, "utf-8"));
						String data = "";
						while ((data = br.readLine()) != null) {
							sb1.append(data);
						}
						// The whole reply body, with its lines joined without newlines, becomes
						// this attachment's downpath. AddMsgClk later joins these paths into the
						// update request.
						map.put("downpath", sb1.toString());
						
						return results;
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
			dialog.setProgress(values[0]);
			dialog.setMessage(values[1] / 1024 + "k/" + totalSize / 1024 + "k");

		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// Only a 200 status adds the attachment and advances the re-upload chain.
				if (res == 200) {
					Toast.makeText(MessageEditActivity.this, "上传成功!", Toast.LENGTH_LONG).show();
					addfiletv.setText("选择附件");
					if (map.get("downpath") != null) {
						filelist.add(map);
					}
				addfileshowlay.setVisibility(View.VISIBLE);
				// The list adapter is rebuilt from the whole filelist after each successful
				// upload.
				mAdapter = new AddFileShowAdapter(MessageEditActivity.this, filelist);
				fileListView.setAdapter(mAdapter);
					
				// Continues through filepathlist. fileindex is incremented after the message is
				// queued but before the handler runs it on this same main thread.
				if((fileindex+1)<filepathlist.size()){
					Message msg = new Message();
					msg.what = 123;
					sendFilehandler.sendMessage(msg);
					fileindex++;
				}
				} else {
					Toast.makeText(MessageEditActivity.this, "上传失败!", Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				
			} finally {
				try {
					dialog.dismiss();
				} catch (Exception e2) { }
			}
		}
	}
}
