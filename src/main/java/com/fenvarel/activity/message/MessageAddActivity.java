/*
 * Lets a user compose and publish an announcement with a title, a rich-text body, a type, a pin
 * flag, an optional expiry, the departments that can see it, and uploaded attachments. The click
 * handlers wired in onCreate set the int flags istops, ptype, isend and ispublic. AddMsgClk reads
 * those flags, validates the form, fills a MessageModel on a worker thread and passes it to
 * MessageModule.addMessage. Attachments arrive through onActivityResult from the camera, the
 * gallery or the file chooser, and each one starts a FileUploadTask that posts the file as
 * multipart data. A 200 reply is stored as "downpath" in the shared map and then appended to
 * filelist. Worker threads report back through handler using message codes 0, 21 and 291, and the
 * department list must finish loading in initAdapter before showDepart has anything to offer.
 */
package com.fenvarel.activity.message;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.util.Log;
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
import com.fenvarel.activity.view.ScrollviewListView;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.model.DepartmentModel;
import com.fenvarel.model.MessageModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.sysconfig.DepartmentModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.module.works.WorkDetialsModule;
import com.fenvarel.modules.message.MessageModule;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.CustomProgress;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/*公告发布*/

@SuppressLint("SdCardPath")
public class MessageAddActivity extends BaseActivity {

	private String MYTAG = "message.MessageAddActivity.java";
	Context context;

	/**
	 * Used as both the connect timeout and the read timeout of the upload connection, 10 000 ms.
	 */
	private static final int TIME_OUT = 10 * 1000;
	/**
	 * Sent as the "Charset" request header on the upload.
	 */
	private static final String CHARSET = "utf-8";
	private static final String TAG = "uploadFile";

	MessageModel msgModel = null;
	MessageModule msgModule = null;
	UserModel userModel = null;
	UserModule userModule = null;
	/**
	 * Holds the result of the last addMessage call; AddMsgClk refuses a second submit once
	 * return_codeint is 1, and handler case 0 shows return_code as the failure text.
	 */
	WorkDetialsModule.ReturnMsg return_msg = null;
	private CustomProgress customProgress;// 创建Progress组建
@SuppressLint("SdCardPath")
	private String filePath = "";
	/**
	 * HTTP status of the latest upload, written on the background thread in doInBackground and
	 * read in onPostExecute; it is reset to 0 first so a connection that throws is reported as a
	 * failure.
	 */
	private int res;
	private Bitmap roBitmap;
	/**
	 * Captured once at creation; it supplies the initial hour and minute of the expiry time
	 * picker.
	 */
	final Calendar calendar = Calendar.getInstance();
																				//是否置顶：0置顶，1不置顶
	private int istops = 0, ptype = 38, isend = 0,ispublic=0/*有效期，发布范围，发布类型为普通*/;                                               
	
	/**
	 * notime holds the expiry text built by the date and time pickers as "year-month-day
	 * hour:minute" with unpadded fields; getDateLong parses it.
	 */
	private TextView notime, depart ,/*到期时间，可见组织*/
			addfiletv;
	private Button send;
	private RadioButton type_pt, type_jj, top, notop, always,/*置顶，不置顶，有效期*/
			havetime, allrole, soemrole;/*有期限，全部，指定*/
	private LinearLayout notimelayout, rolelayout,addfileshowlay;/*到期时间，可见组织,添加文件*/
	private ImageView img; 
	private String name ;
	private String username;
	/**
	 * Concatenation of every uploaded attachment's "downpath", rebuilt on each submit and passed
	 * to addMessage.
	 */
	private String addfilepath = "";
	private String fileuploadpath = "";
	private String fileName = "";
	private ScrollviewListView fileListView;
	private ScrollView ScrollVeiw;
	/**
	 * The attachment entry under construction: onActivityResult creates it with "img" and
	 * "filename", and FileUploadTask adds "downpath" on a 200 reply before onPostExecute adds it
	 * to filelist.
	 */
	private HashMap<String,Object>map;
	private Intent fileChooserIntent;
	public static final String EXTRA_FILE_CHOOSER = "file_chooser";
	/**
	 * Reused buffer for joining attachment paths; it is cleared with setLength(0) before each
	 * submit so earlier attempts do not accumulate.
	 */
	private StringBuffer filepath;
	private AddFileShowAdapter mAdapter;
	/**
	 * Attachments whose upload returned a download path; AddFileShowAdapter shows this list and
	 * AddMsgClk reads "downpath" from each entry.
	 */
	private List<HashMap<String,Object>> filelist;
	/**
	 * Rich-text editor: setTextHTML fills it from an intent extra and getHtmlString supplies the
	 * HTML body that is submitted.
	 */
	private DroidWriterEditText content;
	private PopupWindow popup;
	private View popwindow;
	private ProcessingPictures pictures;
	/**
	 * A quarter of the screen width, applied by initView to each of the eight toggle buttons, so
	 * it must be computed before initView runs.
	 */
	private int rb_width;
	private ClipboardManager clipboardManager;
	/**
	 * Caret position in the editor, recorded when the "insert picture" menu item is chosen.
	 */
	private int index;
	/**
	 * Request codes for startActivityForResult; the gallery picker uses the literal 3 instead of a
	 * named constant.
	 */
	private static final int REQUEST_CODE1 = 1;// 拍照
	private static final int REQUEST_CODE2 = 2;// 本地文件
	/*多选列表用到的数据*/
	private ArrayList<DepartmentModel> departlist;
	private DepartmentModule departmentModule;
	private ArrayList<HashMap<String, String>> departs;
	/* 提示对话框所必须的数据 */
	private String[] items;
	private boolean[] checked;// 保存是否选中的值，布尔数组
	private int[] departid ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_message);
		setTitle("公告添加");
		initBottom();
		setButtonSelected(R.id.btu2);
		// Back explicitly opens MessageMainActivity and finishes this screen instead of only
		// popping it.
		tvback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MessageAddActivity.this,MessageMainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		tvset.setVisibility(View.GONE);
		context = this;
		msgModel = new MessageModel();
		msgModule = new MessageModule(context);
		userModel = new UserModel();
		userModule = new UserModule(context);
		// Replaces the blank UserModel with the locally stored user, whose id, name and department
		// are used throughout.
		userModel = userModule.getlocalUser();
		username = userModel.getTureName();
		return_msg = new WorkDetialsModule.ReturnMsg();
		departlist = new ArrayList<DepartmentModel>();
		rb_width = (int) (this.getWindow().getWindowManager().getDefaultDisplay().getWidth() * 0.25);
		// Views must be looked up before the listener wiring below dereferences them.
		initView();

		// 公众号传值
		String faxianData = getIntent().getStringExtra("title");
		if (faxianData != null) {
			((EditText) findViewById(R.id.etMsgName)).setText(faxianData);
		}
		// 公众号传值
		String faxianData2 = getIntent().getStringExtra("content");
		if (faxianData2 != null) {
			content.setTextHTML(faxianData2);
		}
		//用于文件选择（单文件）
		fileChooserIntent = new Intent(this, FileChooserActivity.class);
		filepath = new StringBuffer();
		filelist = new ArrayList<HashMap<String,Object>>();
		addfiletv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showContactsWindow();
			}
		});
		((TextView)findViewById(R.id.tv_add_files)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showContactsWindow();
			}
		});
		// Each pair of buttons acts as a two-state switch: a click sets the backing flag and swaps
		// the blue and white backgrounds and text colours between the pair.
		type_pt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ptype = 38;
				type_pt.setBackground(getResources().getDrawable(R.drawable.rb_left_blue));
				type_pt.setTextColor(Color.WHITE);
				type_jj.setBackground(getResources().getDrawable(R.drawable.rb_right_whit));
				type_jj.setTextColor(getResources().getColor(R.color.blue_color));
			}
		});
		type_jj.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ptype = 39;
				type_pt.setBackground(getResources().getDrawable(R.drawable.rb_left_whit));
				type_pt.setTextColor(getResources().getColor(R.color.blue_color));
				type_jj.setBackground(getResources().getDrawable(R.drawable.rb_right_blue));
				type_jj.setTextColor(Color.WHITE);
			}
		});
		top.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pinned maps to 0 and unpinned to 1, matching the comment on istops.
				istops = 0;
				top.setBackground(getResources().getDrawable(R.drawable.rb_left_blue));
				top.setTextColor(Color.WHITE);
				notop.setBackground(getResources().getDrawable(R.drawable.rb_right_whit));
				notop.setTextColor(getResources().getColor(R.color.blue_color));
			}
		});

		notop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				istops = 1;
				top.setBackground(getResources().getDrawable(R.drawable.rb_left_whit));
				top.setTextColor(getResources().getColor(R.color.blue_color));
				notop.setBackground(getResources().getDrawable(R.drawable.rb_right_blue));
				notop.setTextColor(Color.WHITE);
			}
		});
		always.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Choosing no expiry hides the date row, and isend 0 later makes AddMsgClk skip
				// the expiry check and send an empty enddate.
				isend = 0;
				notimelayout.setVisibility(View.GONE);
				always.setBackground(getResources().getDrawable(R.drawable.rb_left_blue));
				always.setTextColor(Color.WHITE);
				havetime.setBackground(getResources().getDrawable(R.drawable.rb_right_whit));
				havetime.setTextColor(getResources().getColor(R.color.blue_color));
			}
		});
		havetime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Choosing a deadline shows the date row, and AddMsgClk then requires a date later
				// than now.
				isend = 1;
				notimelayout.setVisibility(View.VISIBLE);
				always.setBackground(getResources().getDrawable(R.drawable.rb_left_whit));
				always.setTextColor(getResources().getColor(R.color.blue_color));
				havetime.setBackground(getResources().getDrawable(R.drawable.rb_right_blue));
				havetime.setTextColor(Color.WHITE);
			}
		});
		allrole.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Visible to all hides the department row, and AddMsgClk sends empty department
				// fields.
				ispublic = 0;
				rolelayout.setVisibility(View.GONE);
				allrole.setBackground(getResources().getDrawable(R.drawable.rb_left_blue));
				allrole.setTextColor(Color.WHITE);
				soemrole.setBackground(getResources().getDrawable(R.drawable.rb_right_whit));
				soemrole.setTextColor(getResources().getColor(R.color.blue_color));
			}
		});
		soemrole.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Choosing specific departments shows the row, and AddMsgClk then requires at
				// least one chosen department.
				ispublic = 1;
				rolelayout.setVisibility(View.VISIBLE);
				allrole.setBackground(getResources().getDrawable(R.drawable.rb_left_whit));
				allrole.setTextColor(getResources().getColor(R.color.blue_color));
				soemrole.setBackground(getResources().getDrawable(R.drawable.rb_right_blue));
				soemrole.setTextColor(Color.WHITE);
			}
		});
		// Created once and reused after every date pick. The length guard appends " hour:minute"
		// to date-only text: a date alone is 8 to 10 characters, while any date plus time is at
		// least 12, so text that already has a time is left unchanged.
		TimePickerDialog startminute = new TimePickerDialog(MessageAddActivity.this, new TimePickerDialog.OnTimeSetListener() {
					public void onTimeSet(TimePicker view, int hourOfDay,int minute) {
						if (notime.length() < 12) {
							notime.setText(notime.getText().toString()+ " " + hourOfDay + ":" + minute);
						}
					}
				}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
		// A fresh Calendar opens the date picker at today. The month is shown +1 because
		// DatePicker months are zero-based, and setting a date replaces any earlier time before
		// the time picker opens.
		notime.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Calendar calendar = Calendar.getInstance();
						DatePickerDialog dialog = new DatePickerDialog(MessageAddActivity.this, new DatePickerDialog.OnDateSetListener() {
									@Override
									public void onDateSet(DatePicker view,int year, int monthOfYear, int dayOfMonth) {
										notime.setText(year + "-"+ (monthOfYear + 1) + "-" + dayOfMonth);
										startminute.show();
									}
								}, calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
						dialog.show();
					}
				});
		// Starts loading the department list early so it is ready when the department field is
		// tapped.
		initAdapter();
		depart.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDepart();
			}
		});
		// Context-menu selections on the editor are routed by their title text to
		// onContextItemSelected.
		registerForContextMenu(content);
		
	}
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Items are matched by their exact title string and forwarded to the editor's built-in
		// text actions; isselectall records whether the last action was select-all.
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
			// The caret is saved before the dialog opens because the picker activity will take
			// focus away.
			index = content.getSelectionStart();
			showDialog();
		}
		return true;
	}
	
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
			    this);
			    builder.setTitle("添加图片");
			    String[] items = new String[] {  "立即拍照","从本地相册选取" };
			    builder.setItems(items,
				    new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
						int which) {
					    // which is zero-based, so +1 maps the first item to the camera case and
					    // the second to the gallery case.
					    switch (which + 1) {
					    case 1: // 拍照
							DateFormat dateformat = new DateFormat();
							// The timestamped name is kept in the field because onActivityResult
							// rebuilds the photo path from it once the camera returns.
							name = dateformat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
							Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							File file = new File("/mnt/sdcard/fenvarel/"+ name);
							if (!file.exists()) { 
							    // The parent directory must exist before the camera app is asked
							    // to write to EXTRA_OUTPUT.
							    File path = file.getParentFile(); // 保存目录
							    path.mkdirs();
							}
						    intent1.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(file));
						    startActivityForResult(intent1, REQUEST_CODE1);// 采用ForResult打开
						    dialog.dismiss();
						    isAddPic = true;
						break;
					    case 2: // 进入内置相册选取

					    	selectPicFromLocal();
							isAddPic = true;
						break;
					
					    default:
						break;
					    }
	
					}
				    });
				    Dialog dialog = builder.create();
				    dialog.show();
	}
	public void selectPicFromLocal() {
		Intent intent = null;
		// Below API 19 it uses a generic image GET_CONTENT, otherwise a MediaStore PICK. Either
		// way the result comes back under code 3 and is resolved through the DATA column.
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		} else {
			intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, 3);
	}
	
	
	/**
	 * 初始化可见多选列表
	 */
	private void initAdapter() {
		// 获取部门数据
		new Thread() {
			// Runs off the UI thread because getDepartmentModel may hit the network; the boolean
			// passed depends on whether the network is connected.
			public void run() {
				departmentModule = new DepartmentModule(
						MessageAddActivity.this);
				if (NetTools.isNetworkConnected(context)) {
					departlist = departmentModule.getDepartmentModel(true,
							userModel.getUserID());
				} else {
					departlist = departmentModule.getDepartmentModel(false,
							userModel.getUserID());
				}

				// Code 21 means departments were found and 20 means none; handler has no case for
				// 20, so an empty result leaves the arrays unbuilt.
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
	 * 可见组织多选列表
	 */
	private void showDepart() {

		/* 创建提示框所用到的数据 */
		items = new String[departlist.size()];
		checked = new boolean[departlist.size()];
		departid = new int[departlist.size()];
		/* 将数据加入到创建提示框所用到的数据 */
		for(int i = 0;i < departlist.size();i++){
			/* 绑定部门名 */
			items[i] = departlist.get(i).departname;
			/* 设置默认都没有选中 */
			checked[i] = false;
			/* 保存部门ID */
			departid[i] = departlist.get(i).itemid;
		}
		
		new AlertDialog.Builder(this).setCancelable(false)
		.setTitle("选择可见组织")
		/* 点击提示框选中的项触发的动作 */
		.setMultiChoiceItems(items, checked, new DialogInterface.OnMultiChoiceClickListener(){
			public void onClick(DialogInterface dialog, int which, boolean isChecked){
				if(isChecked){
					checked[which] = true;
				}
			}
		})
		/* 为提示框设置OK按钮 */
		.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
			// Confirm joins each chosen name and id with a trailing comma, e.g. ids 3 and 7 give
			// "3,7,", and these strings are later sent as note3 and Competence.
			public void onClick(DialogInterface dialoginterface, int i) {
				departnames = new StringBuffer();
				departids = new StringBuffer();
				for (int j = 0; j < checked.length; j++) {
					if (checked[j] == true) {
						/* 拼接选中的部门名和ID */
						departnames.append(items[j]+",");
						departids.append(departid[j]+",");
					}
				}
				depart.setText(departnames.toString());
				dialoginterface.dismiss();
			}
		})
		/* 为提示框设置 Cancel 按钮 */
		.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialoginterface, int i) {
				dialoginterface.dismiss();
			}
		}).show();

	}
	/**
	 * Created on the UI thread, so worker threads post results here to touch views: 0 is a failed
	 * submit, 21 a loaded department list, and 291 a successful submit.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
               // Re-enables send so the user can retry after the failure text from return_code is
               // shown.
               send.setClickable(true);
				String return_code1 = return_msg.return_code;
				Toast.makeText(MessageAddActivity.this, return_code1, Toast.LENGTH_SHORT).show();
				if (customProgress != null) {
					customProgress.dismiss();
				}
				break;
			case 21:
				/*创建多选列表时要用到*/
				items = new String[departlist.size()];
				checked = new boolean[departlist.size()];
				departid = new int[departlist.size()];
				for(int i = 0;i < departlist.size();i++){
					items[i] = departlist.get(i).departname;
					checked[i] = false;
					departid[i] = departlist.get(i).itemid;
				}
				break;
			case 291:
				if (customProgress != null) {
					customProgress.dismiss();
				}
				// On success it returns to the announcement list, finishes this screen and shows a
				// long toast on the application context.
				Intent intent = new Intent();
				intent.setClass(MessageAddActivity.this,MessageMainActivity.class);
				startActivity(intent);
				finish();
				ToastUtils.show(getApplicationContext(),"添加成功！",Toast.LENGTH_LONG);
				send.setClickable(true);// 成功后可以点击
				break;
			}
		}
	};
	private boolean isselectall = false;
	private boolean isAddPic = false;
	private StringBuffer departnames = new StringBuffer();//组织的名字
	private StringBuffer departids = new StringBuffer(); //组织的ID
	private void initView() {
		addfiletv = (TextView) findViewById(R.id.tv_addfile);
		addfileshowlay = (LinearLayout)findViewById(R.id.addfile_layout);
		ScrollVeiw = (ScrollView) findViewById(R.id.scrollView1);
		// Starts the form at the top of the scroll view.
		ScrollVeiw.smoothScrollTo(0, 0);
		fileListView = (ScrollviewListView) findViewById(R.id.lv_addfile);
		img = (ImageView) findViewById(R.id.day_addfile_img);
		type_pt = (RadioButton)findViewById(R.id.rb_pt);
		type_pt.setWidth(rb_width);
		type_jj = (RadioButton)findViewById(R.id.rb_jj);
		type_jj.setWidth(rb_width);
		top = (RadioButton)findViewById(R.id.top);
		top.setWidth(rb_width);
		notop = (RadioButton)findViewById(R.id.notop);
		notop.setWidth(rb_width);
		always = (RadioButton)findViewById(R.id.always);
		always.setWidth(rb_width);
		havetime = (RadioButton)findViewById(R.id.havetime);
		havetime.setWidth(rb_width);
		allrole = (RadioButton)findViewById(R.id.allrole);
		allrole.setWidth(rb_width);
		soemrole = (RadioButton)findViewById(R.id.soemrole);
		soemrole.setWidth(rb_width);
		notimelayout = (LinearLayout)findViewById(R.id.notimelayout);
		rolelayout = (LinearLayout)findViewById(R.id.rolelayout);
		notime = (TextView) findViewById(R.id.choosetime);
		depart = (TextView) findViewById(R.id.depart);
		content = (DroidWriterEditText)findViewById(R.id.etMsgContent);
		send = (Button)findViewById(R.id.butwews);
	}
	/**
	 * Inflates a small popup offering a file or the camera. The x offset centres it over
	 * addfiletv, e.g. a 400 px popup over a 100 px anchor gives -(200-50) = -150, and -220 lifts
	 * it upward.
	 */
	protected void showContactsWindow() {
		popwindow = getLayoutInflater().inflate(R.layout.addfile_window, null);
		popup = new PopupWindow(popwindow,(int)getResources().getDimension(R.dimen.mailselectfilewidth),(int)getResources().getDimension(R.dimen.mailselectfilehieght));
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		popup.update();
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.showAsDropDown(addfiletv, -(popup.getWidth()/2 - addfiletv.getWidth()/2),-220);
		((TextView)popwindow.findViewById(R.id.addfile_file)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chooser opens only when external storage is mounted; the popup closes in
				// either case.
				if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
					startActivityForResult(fileChooserIntent,REQUEST_CODE2);
				}
				popup.dismiss();
			}
		});
		((TextView)popwindow.findViewById(R.id.addfile_camera)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DateFormat dateformat = new DateFormat();
				name = dateformat.format("yyyyMMdd_hhmmss",Calendar.getInstance(Locale.CHINA))+ ".jpg";
				File file = new File("/mnt/sdcard/fenvarel/" + name);
				if (!file.exists()) { 
					File path = file.getParentFile(); // 保存目录
					path.mkdirs();
				}
				// Same capture flow as the context-menu camera option: the timestamped name is
				// stored in the field, the directory is created, and the result arrives under
				// REQUEST_CODE1.
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
				intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(file));
				startActivityForResult(intent,REQUEST_CODE1);// 采用ForResult打开
				popup.dismiss();
			}
		});
	}
	/**
	 * 上传Dialog
	 * 
	 * @param mess
	 */
	private void showPictruesDialog(String mess) {

		// Confirming starts an upload only when filePath is set.
		new AlertDialog.Builder(this).setTitle("上传文件").setMessage(mess)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						if (filePath != null && !filePath.equals("")) {
							FileUploadTask fileuploadtask = new FileUploadTask();// 异步更新服务器数据
							fileuploadtask.execute();
						}

					}
				}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	
		// Rebuilt on each result around the img view; it supplies the decoding, rotation and
		// bitmap helpers used below.
		pictures = new ProcessingPictures(img);
		
		getContentResolver();
		switch (requestCode) {

		case REQUEST_CODE1:
			try {
				if (resultCode == Activity.RESULT_OK) {
					// The photo is decoded from the path built from name, rotated by the angle
					// read from the file, passed through createBitmap with the user's real name,
					// and then written back over the same file at JPEG quality 100 before upload.
					File picture = new File("/mnt/sdcard/fenvarel/" + name);
					Bitmap bitmap = pictures.getimage("/mnt/sdcard/fenvarel/"
							+ name);
					int degree = pictures.readPictureDegree(picture
							.getAbsolutePath());
					Bitmap roBitmap = pictures.rotaingImageView(degree, bitmap);
					Bitmap newbitmap = pictures.createBitmap(roBitmap, userModel.getTureName());


					File file2 = new File("/mnt/sdcard/fenvarel/");
					file2.mkdirs();

					String fileName = "/mnt/sdcard/fenvarel/" + name;
					FileOutputStream b = null;

					try {
						b = new FileOutputStream(fileName);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					newbitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);

				
					// filePath has to be assigned before FileUploadTask is constructed, because
					// the task reads it in its field initialisers.
					filePath = fileName;
					File file = new File(filePath);
					map = new HashMap<String,Object>();
					map.put("img", newbitmap);
					map.put("filename", file.getName());
					if (filePath != null && !filePath.equals("")) {
						FileUploadTask fileuploadtask = new FileUploadTask();// 异步更新服务器数据
						fileuploadtask.execute();
					}
				}
				// Runs for both OK and cancelled camera results, so the preview view is hidden
				// either way.
				img.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case REQUEST_CODE2:
			if (resultCode == Activity.RESULT_OK) {
				// The chooser returns a plain path in the EXTRA_FILE_CHOOSER extra; the generic
				// addfile drawable serves as the thumbnail in place of the file's content.
				String pptPath = data.getStringExtra(EXTRA_FILE_CHOOSER);
				filePath = pptPath;
				File file = new File(filePath);
				map = new HashMap<String,Object>();
				Resources res= getResources();
				Bitmap bmp= BitmapFactory.decodeResource(res, R.drawable.addfile);
				map.put("img",bmp);
				map.put("filename", file.getName());
				if (filePath != null && !filePath.equals("")) {
					FileUploadTask fileuploadtask = new FileUploadTask();// 异步更新服务器数据
					fileuploadtask.execute();
				}
			}
			break;
		case 3:
			if (resultCode == Activity.RESULT_OK) {
				// Turns the picked content URI into a file path through the DATA column; a missing
				// cursor, an empty cursor or a null path means nothing is uploaded.
				Cursor cursor = getContentResolver().query(data.getData(), new String[] { MediaStore.Images.Media.DATA }, null, null, null);
				if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
					filePath = cursor.getString(0);
					File file = new File(filePath);
					map = new HashMap<String,Object>();
					map.put("img", pictures.getimage(filePath));
					map.put("filename", file.getName());
					FileUploadTask fileuploadtask = new FileUploadTask();// 异步更新服务器数据
					fileuploadtask.execute();
				}
				if (cursor != null) cursor.close();
			}
			break;
		}
	}



	/**
	 * Uploads one file and reports progress in a dialog; file and totalSize are fixed from
	 * filePath when the task is constructed, not when it executes.
	 */
	class FileUploadTask extends AsyncTask<Object, Integer, String> {
		private ProgressDialog dialog = null;
		File file = new File(filePath);
		long totalSize = file.length();

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(MessageAddActivity.this);
			dialog.setTitle("正在上传...");
			// Sizes are shown in whole kB by integer division, e.g. 10 240 bytes gives "0k/10k".
			dialog.setMessage("0k/" + (totalSize / 1024) + "k");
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
			// A random UUID boundary cannot collide with file content by chance, and the same
			// value goes into the Content-Type header and the body.
			String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
			String PREFIX = "--", LINE_END = "\r\n";
			String CONTENT_TYPE = "multipart/form-data"; // 内容类型

			try {
				yjconfig config = new yjconfig(MessageAddActivity.this);
				// The upload endpoint comes from the configured URL: "/tel/phonenew.aspx" is
				// replaced by "/" and "tel/uploadHandler.ashx" is appended, so
				// host/tel/phonenew.aspx becomes host/tel/uploadHandler.ashx.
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
				conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);

				/** * 当文件不为空，把文件包装并且上传 */

				if (file != null) {

					/**
					 * 文件上传的格式是 --分隔符 Content-Disposition: form-data;
					 * name="file"; filename="文件名" Content-Type:
					 * application/octet-stream
					 */

					DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
					// Writes the part header (boundary line, Content-Disposition with the file
					// name, Content-Type, blank line) before the raw bytes.
					StringBuffer sb = new StringBuffer();
					sb.append(PREFIX);
					sb.append(BOUNDARY);
					sb.append(LINE_END);
					sb.append("Content-Disposition: form-data; name=\"file\"; "
							+ "filename=\"" + file.getName()
							+ "\"" + LINE_END);
					sb.append("Content-Type: application/octet-stream; charset=utf-8" + LINE_END);

					sb.append(LINE_END);
					dos.write(sb.toString().getBytes());
					InputStream is = new FileInputStream(file);
					byte[] bytes = new byte[1024];
					int len = 0;
					// The file is copied in 1 KB chunks; an empty file never enters the loop, so
					// the percentage division by totalSize never runs with zero.
					while ((len = is.read(bytes)) != -1) {
						length = length + len;
						dos.write(bytes, 0, len);
						// Percentage of bytes sent, e.g. 3072 of 10 240 gives 30; the byte count
						// is passed too for the kB label.
						int progress = (int) ((length * 100) / totalSize);
						publishProgress(progress, (int) length); // 更新进度条
					}
					is.close();
					dos.write(LINE_END.getBytes());

					// The closing delimiter is "--" + boundary + "--" followed by CRLF.
					byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END)
							.getBytes();
					dos.write(end_data);
					dos.flush(); /**
								 * 获取响应码 200=成功 当响应成功，获取响应的流
								 */
					res = conn.getResponseCode();// 此处真正发出请求

					// On 200 the body is read line by line and joined without separators, and that
					// text becomes the attachment's "downpath".
					if (res == 200) {
						InputStream input = conn.getInputStream();
						StringBuffer sb1 = new StringBuffer();
						String ss;
						BufferedReader br = new BufferedReader(
								new InputStreamReader(input, "utf-8"));
						while ((ss = br.readLine()) != null) {
							sb1.append(ss);
						}

						map.put("downpath", sb1.toString());

					}

				}

			} catch (MalformedURLException e) {
				e.printStackTrace();

			} catch (IOException e) {
				e.printStackTrace();

			}

			// results is never assigned, so this returns null; onPostExecute decides success from
			// res instead.
			return results;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// values[0] is the percentage and values[1] the bytes sent so far, shown in whole kB.
			dialog.setProgress(values[0]);
			dialog.setMessage((values[1] / 1024) + "k/" + (totalSize / 1024)
					+ "k");// valus[0]是progress

		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// On 200 the entry is added to filelist only when the server returned a path, and
				// the adapter is rebuilt over the whole list. Any exception is swallowed and the
				// dialog is dismissed in finally.
				if (res == 200) {

					Toast.makeText(MessageAddActivity.this,  "上传成功!",  Toast.LENGTH_LONG).show();
					addfiletv.setText("选择附件");
					if(map.get("downpath")!=null){
						filelist.add(map);
						
						
					}
					
					addfileshowlay.setVisibility(View.VISIBLE);
					mAdapter = new AddFileShowAdapter(MessageAddActivity.this,filelist);
					fileListView.setAdapter(mAdapter);
				} else {
					Toast.makeText(MessageAddActivity.this,"上传失败!",Toast.LENGTH_LONG).show();
				}
			}
			catch(Exception el){
				
			}
			finally {
				try{
				dialog.dismiss();
				}
				catch(Exception el){
					
				}
			}

		}

	}
	  /**
	   * Scales by independent factors newWidth/width and newHeight/height, e.g. 800x600 to 400x300
	   * gives 0.5 and 0.5; unequal factors distort the image, and filtering is turned on.
	   */
	  private  Bitmap resizeImage(Bitmap originalBitmap, int newWidth,
		         int newHeight) {
		    int width = originalBitmap.getWidth();
		     int height = originalBitmap.getHeight();
		     //计算压缩的比率
		     float scanleWidth = ((float) newWidth) / width;
		     float scanleHeight = ((float) newHeight) / height;
		     //获取想要缩放的matrix
		     Matrix matrix = new Matrix();
		     matrix.postScale(scanleWidth, scanleHeight);
		     //获取新的bitmap
		     Bitmap resizedBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, width, height,
		             matrix, true);
		    return resizedBitmap;
	  }	
	/**
	 * Parses with pattern "yyyy-MM-dd HH:mm" in the default time zone; the lenient parser also
	 * accepts unpadded fields such as "-5-7 9:5". Date-only text fails and returns 0, so AddMsgClk
	 * treats it as already expired.
	 */
	private long getDateLong(String time) {
		long newtime = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			newtime = sdf.parse(time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return newtime;
	}
	@SuppressLint("NewApi")
	public void AddMsgClk(View v) {
		Log.i("====", "addmsgclk");
		/* 是否已添加 */
		if (return_msg.return_codeint == 1) {
			Toast.makeText(this, "公告已添加", Toast.LENGTH_SHORT).show();
		} else {
			send.setClickable(false);
			String etMsgNameString = ((EditText) findViewById(R.id.etMsgName))
					.getText().toString();

			String etMsgContent = ((DroidWriterEditText) findViewById(R.id.etMsgContent))
					.getHtmlString().toString();
			if (etMsgNameString.isEmpty()) {
				Toast.makeText(this, "标题不能为空", Toast.LENGTH_SHORT).show();
				((EditText) findViewById(R.id.etMsgName)).requestFocus();
				send.setClickable(true);
			} else if (etMsgContent.isEmpty()) {
				Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
				((DroidWriterEditText) findViewById(R.id.etMsgContent)).requestFocus();
				send.setClickable(true);
			} else {
				// With a deadline chosen, the text must be present and later than now; unparseable
				// text becomes 0 and fails the comparison.
				if(isend == 1){
				    if(notime.getText().toString().trim().length()==0){
				    	 Toast.makeText(this, "请选择到期时间", Toast.LENGTH_SHORT).show();
				    	 send.setClickable(true);
				    	 return;
				    }else{
				    	 long entime = getDateLong(notime.getText().toString());
				    	 Date date = new Date();    //当前时间
						 long currentdate = date.getTime();
						 if(currentdate > entime){
							 Toast.makeText(this, "到期时间必须大于当前时间", Toast.LENGTH_SHORT).show();
					    	 send.setClickable(true);
					    	 return;
						 }
				    }
				}
				// With specific departments chosen, the department text must be non-empty before
				// anything is submitted; otherwise the else branch below submits for all.
				if(ispublic == 1){
					if(depart.getText().toString().trim().length()==0){
						Toast.makeText(this, "请选择可见组织", Toast.LENGTH_SHORT).show();
						send.setClickable(true);
					}else{
						// The local user is reloaded so the model carries its current id, name and
						// department.
						userModel = userModule.getlocalUser();
						customProgress = CustomProgress.show(MessageAddActivity.this,"提交中...", true, null);						
						// The model is filled and addMessage runs on a worker thread; the outcome
						// goes to handler as 291 on success or 0 on failure.
						new Thread() {
							public void run() {
								Message msg = new Message();
								try {
								msgModel.userid = userModel.getUserID();
								msgModel.title =  etMsgNameString;
								msgModel.content = etMsgContent;
								msgModel.truename = userModel.getTureName();
								msgModel.depart = String.valueOf(userModel.getDepartID());
								msgModel.departname = userModel.getDepartname();
								msgModel.ispublic = ispublic;
								msgModel.issend = isend;
								msgModel.pfire = istops;
								msgModel.ptype = ptype;
								// No expiry sends an empty enddate, and public visibility sends
								// empty Competence and note3.
								if(isend==0){
									msgModel.enddate = "";
								}else{
									msgModel.enddate = notime.getText().toString();
								}
								if(ispublic==0){
									msgModel.Competence = "";
									msgModel.note3 = "";
								}else{
									msgModel.note3 = departnames.toString();
									msgModel.Competence = departids.toString();
								}
								// Attachment paths are joined in filelist order exactly as the
								// server returned them, with no separator added here.
								filepath.setLength(0);
								for(int i = 0;i<filelist.size();i++){
									filepath.append(filelist.get(i).get("downpath"));
								}
							    addfilepath = filepath.toString();
								
								// A blocking call on this worker thread; return_codeint 1 selects
								// the success message.
								return_msg = msgModule.addMessage(context,msgModel,addfilepath);
								if (return_msg.return_codeint == 1) {
									msg.what = 291;
								} else {
									// 操作失败
									msg.what = 0;
								}
								handler.sendMessage(msg);;
								}catch (Exception e) {
									e.printStackTrace();
								}
							}
						}.start();
					}	
					
				}else{
					// Same submission as the department branch; with ispublic 0, the Competence
					// and note3 fields are sent empty.
					userModel = userModule.getlocalUser();
					customProgress = CustomProgress.show(MessageAddActivity.this,"提交中...", true, null);						
					new Thread() {
						public void run() {
							Message msg = new Message();
							try {
							msgModel.userid = userModel.getUserID();
							msgModel.title =  etMsgNameString;
							msgModel.content = etMsgContent;
							msgModel.truename = userModel.getTureName();
							msgModel.depart = String.valueOf(userModel.getDepartID());
							msgModel.departname = userModel.getDepartname();
							msgModel.ispublic = ispublic;
							msgModel.issend = isend;
							msgModel.pfire = istops;
							msgModel.ptype = ptype;
							if(isend==0){
								msgModel.enddate = "";
							}else{
								msgModel.enddate = notime.getText().toString();
							}
							if(ispublic==0){
								msgModel.Competence = "";
								msgModel.note3 = "";
							}else{
								msgModel.note3 = departnames.toString();
								msgModel.Competence = departids.toString();
							}
							filepath.setLength(0);
							for(int i = 0;i<filelist.size();i++){
								filepath.append(filelist.get(i).get("downpath"));
							}
						    addfilepath = filepath.toString();
							
							return_msg = msgModule.addMessage(context,msgModel,addfilepath);
							if (return_msg.return_codeint == 1) {
								msg.what = 291;
							} else {
								// 操作失败
								msg.what = 0;
							}
							handler.sendMessage(msg);;
							}catch (Exception e) {
								e.printStackTrace();
							}
						}
					}.start();
				}
			}
		}
	}

}
