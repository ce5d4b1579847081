/*
 * Shows the contact people of the customer whose id is in YJApplication.Customerid, and lets the
 * user add, view and edit contacts, call or text them, and replace contact photos and the
 * customer's background image. onCreate reads the intent extras and starts background threads that
 * load role flags and the contact list; each thread posts a Message whose what code handler,
 * handlerRole or rechandler turns into UI changes on the main thread. Tapping a row records
 * selectItem and positonTag and opens a popup whose buttons all go through mListener. Photo
 * actions launch the camera or gallery with a request code; onActivityResult compresses or locates
 * the file, stores it in filePath and starts FileUploadTask or FileUploadTaskDatu, which post a
 * multipart upload and keep the returned path in fileuploadpath. Fields such as currentid,
 * isconimg, bgName, name2, getmsgbody and res carry state across these asynchronous steps, so each
 * must be set before the step that reads it begins.
 */
package com.fenvarel.activity.custom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsManager;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.communicationrecord.CommunicationRecordActivity;
import com.fenvarel.activity.email.ProcessingPictures;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.transaction.TransactionAddActivity;
import com.fenvarel.activity.transaction.TransactionRecordActivity;
import com.fenvarel.activity.visit.VisitMainActivity;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.cache.lazyloader.ImageLoader;
import com.fenvarel.model.SystemMessageModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.model.communicationrecord.CommunicationRecordModule;
import com.fenvarel.model.crm.CRMCustomerRole;
import com.fenvarel.model.crm.RoleMedule;
import com.fenvarel.model.offline.OfflineContent;
import com.fenvarel.module.custom.CustomDetailAdapter;
import com.fenvarel.module.custom.CustomModel;
import com.fenvarel.module.custom.CustomModule;
import com.fenvarel.module.offline.OfflineContentModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.module.works.WorkDetialsModule;
import com.fenvarel.modules.message.SystemMessageModule;
import com.fenvarel.util.util;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.NetTools;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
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
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import utils.map.sort.SerializableInterface;

/**
 * The DefaultLocale lint warning is suppressed because bindData calls toLowerCase() without
 * passing a Locale.
 */
@SuppressLint("DefaultLocale")
public class CustomLinkManActivity extends BaseActivity implements
		OnItemClickListener {
	/**
	 * Prefix for the log tags written by Edit and by both upload tasks.
	 */
	private String MYTAG = "custom.CustomDetailNewActivity.java";
	private Context context;
	private TextView companyName;
	/**
	 * Module built with the local user; every contact read and write below goes through it, mostly
	 * from worker threads.
	 */
	private CustomModule clientMedule;
	/**
	 * Customer record loaded by getClientDetailThread; its note4 holds the server path of the
	 * background image, and updateCustom writes a new path back into it.
	 */
	private CustomModel clientModel;
	/**
	 * Scratch contact filled by the add dialog; the same object is reused each time the dialog
	 * opens, so every field is overwritten on OK and sex is reset to "1" on opening.
	 */
	private CustomModel customModel;
	private TextView phone;
	private TextView industry;
	private TextView fazhanren;
	private ListView listView;
	private ListView list;
	private ImageView spaceImg;
	private TextView spaceTextTV;
	private CustomDetailAdapter customAdapter;
	/**
	 * Replaced as a whole by worker threads and then read by handler on the main thread to rebuild
	 * the adapter, so a new list is always published together with a Message.
	 */
	private ArrayList<CustomModel> customList;
	private RoleMedule roleMedule;
	private CRMCustomerRole crmCustomerRole;
	private List<String> groups;
	private ImageView imgface;
	/**
	 * cid of the contact whose photo is being replaced; set before the camera or gallery opens and
	 * read by FileUploadTask after the upload to tell the server which contact the image belongs
	 * to.
	 */
	private int currentid;
	/**
	 * Position of the first visible row, kept by onScroll; 0 means the loading header is in view,
	 * which lets the scroll listener start a reload.
	 */
	private int firstItem;
	private int Userid;
	private View moreview;
	private TextView tvcaddress;
	private UserModule userModule = null;
	private UserModel user = null;
	private ImageView contacts_backimg = null;
	/**
	 * HTTP status of the last upload, written on the upload thread and read in onPostExecute; 200
	 * means success and -1 is stored when an IOException ends the upload.
	 */
	private int res = 200;
	/**
	 * Local file to upload; the upload tasks read it in their field initializers, so it must be
	 * set before the task object is constructed, not only before execute().
	 */
	private String filePath = "";
	/**
	 * Server path parsed from the last upload reply; updateCustom, mybindupdateCustom and
	 * FileUploadTask use it to store and display the new image.
	 */
	private String fileuploadpath = "";
	private yjconfig config = null;
	private ProgressDialog proDialog;
	/**
	 * Read timeout for uploads in milliseconds (50 s); the connect timeout is set separately to 10
	 * s.
	 */
	int TIME_OUT = 50 * 1000;
	String CHARSET = "UTF-8";
	private RadioButton more;
	private ImageView addcontacts;
	private SimpleAdapter adapter;
	private ArrayList<HashMap<String, String>> usHashMaps;
	private CommunicationRecordModule cRecordModule;
	String smsRecordText;
	String callRecordText;
	String TAG = "CustomDetail";
	/**
	 * Reply of updateClient in updateCustom.
	 */
	WorkDetialsModule.ReturnMsg return_msg = null;
	/**
	 * Raw list position of the last tapped row, counting the header, so 1 is the first contact;
	 * mListener uses it to keep the first contact out of the edit dialog.
	 */
	int positonTag = 0;

	
	/**
	 * Order matters: the user and modules are built first, then initView sets up the list, the
	 * customer id is chosen, and only then do the role and contact threads start, because they
	 * read itemid and the modules.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen in the application's activity list.
		YJApplication.getInstance().addActivity(CustomLinkManActivity.this);
		setContentView(R.layout.activity_custom_link_man);
		setTitle("客户联系人");
		initBottom();
		// Back opens CustomMainActivity and finishes this screen, so this screen is not left on
		// the back stack.
		tvback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(CustomLinkManActivity.this, CustomMainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		context = this;
		userModule = new UserModule(this);
		user = new UserModel();
		// The model built on the previous line is replaced by the locally stored user, whose id is
		// used for role lookup and communication records.
		user = userModule.getlocalUser();
		Userid = user.getUserID();
		customList = new ArrayList<CustomModel>();
		companyName = (TextView) this.findViewById(R.id.customer_company);
		companyName.setText(YJApplication.Customername);
		customModel = new CustomModel();
		clientModel = new CustomModel();
		clientMedule = new CustomModule(context, user);
		customAdapter = new CustomDetailAdapter(customList, context);
		crmCustomerRole = new CRMCustomerRole();
		roleMedule = new RoleMedule(context);
		config = new yjconfig(this);
		// Non-null placeholder, so the popup actions have a model even before a row has been
		// tapped.
		selectItem = new CustomModel();

		// 从上一页获取客户id
		Intent intParent = getIntent();
		itemid = intParent.getStringExtra("itemid");
		name = intParent.getStringExtra("name");
		activity = intParent.getStringExtra("activity");
		
		initView();
		
		// Only a launch from a notification keeps the passed itemid; any other caller gets "0",
		// which makes getClientDetailThread load YJApplication.Customerid instead.
		if(activity.equals("notification")){
			itemid = intParent.getStringExtra("itemid");
		}else{
			itemid = "0";
		}
		// The customer name comes from the application-wide value set by the screen that opened
		// this one.
		clientModel.setName(YJApplication.Customername);
		contacts_backimg = (ImageView) findViewById(R.id.contacts_backimg);
		// 下载角色权限,并分析
		getRoleToVisitFromDatabase();
		// 获取客户详情
		getClientDetailThread();

		// A launch from a notification also marks the matching system message (type 6) with status
		// 0 and then shows the reminder text passed in the "title" extra.
		if(activity.equals("notification")){
			 String title = intParent.getStringExtra("title");
			 itemid = intParent.getStringExtra("itemid");
			 // 更改消息状态
			 try {
				 SystemMessageModel sysmsgModel = new SystemMessageModel();
				 SystemMessageModule sysmsgModule = new SystemMessageModule(this);
				 sysmsgModel.status = 0;
				 // Integer.valueOf throws on a non-numeric itemid; the catch below only prints it,
				 // so the reminder dialog still opens.
				 sysmsgModel.itemid = Integer.valueOf(itemid);
				 sysmsgModel.type = 6;
				 sysmsgModule.updateStatus(this, sysmsgModel);
			 } catch (Exception e1) {
			 	e1.printStackTrace();
			 }
			 setNoticeDialog(title);
		}
		// Anchor for the popup in showSelectSearchStyle, which centres itself under this button.
		more = (RadioButton) findViewById(R.id.moreread);
		
	}

	 /**
	  * Finds the list and its placeholder views, adds the loading header, and attaches the row,
	  * add-button and scroll listeners.
	  */
	 private void initView(){
		spaceTextTV = (TextView) this.findViewById(R.id.spaceText); // 数据为空显示文字
		spaceImg = (ImageView) this.findViewById(R.id.spaceImg); // 数据为空显示图片
		moreview = getLayoutInflater().inflate(R.layout.load, null); // 加载更多view
		listView = (ListView) this.findViewById(R.id.contacts_list);
		// The header count check keeps the loading row from being added twice; it is added here,
		// before any adapter is set, which older Android versions require.
		if (listView.getHeaderViewsCount() == 0) {
			listView.addHeaderView(moreview);
		}
		addcontacts = (ImageView) this.findViewById(R.id.add_contacts);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions include the header row, so the first contact is at position 1. The
				// loading row itself has no contact and opens no actions.
				if (position < listView.getHeaderViewsCount()) return;
				// Saved for mListener, which decides from this position whether the contact may be
				// edited here.
				positonTag = position;
				// The ListView wraps the adapter to account for the header, so getItemAtPosition
				// with the raw position returns the tapped contact from customList.
				selectItem = (CustomModel) listView.getItemAtPosition(position); // 选中联系人
				mPopupWindow = new CustomPopupWindow(CustomLinkManActivity.this,
						R.layout.custom_pop);
				int width = mPopupWindow.getWidth();
				int screenWidth = getResources().getDisplayMetrics().widthPixels;
				// Centres the popup across the screen and lifts it so its bottom edge sits at the
				// middle of the row: with a 1080 px screen and a 600 px popup xoff is 240; with a
				// 200 px popup and a 120 px row yoff is 260, drawn upward by passing -yoff.
				int xoff = (screenWidth - width) / 2;
				int yoff = mPopupWindow.getHeight() + view.getHeight() / 2;

				mPopupWindow.showAsDropDown(view, xoff, -yoff);
				View mView = mPopupWindow.getView();

				Button mComment = (Button) mView.findViewById(R.id.btn_comment);
				Button mShare = (Button) mView.findViewById(R.id.btn_share);
				Button mCopy = (Button) mView.findViewById(R.id.btn_copy);
				Button mdetail = (Button) mView.findViewById(R.id.detail);
				Button mhead = (Button) mView.findViewById(R.id.btn_head);

				// The five buttons share one listener, which tells them apart by view id.
				mComment.setOnClickListener(mListener);
				mShare.setOnClickListener(mListener);
				mCopy.setOnClickListener(mListener);
				mdetail.setOnClickListener(mListener);
				mhead.setOnClickListener(mListener);
				
			}
		});
		/**
		 * 添加联系人对话框
		 */
		addcontacts.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addContactsDialog();
			}
		});

		listView.setOnScrollListener(
				new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
						// 滑到第一条并且滑动状态停止
						if (firstItem == 0 && scrollState == SCROLL_STATE_IDLE) {
							// Shows the loading row, then fetches the contact list again on a
							// worker thread; a non-empty list posts 1110, which rebinds the list,
							// while an empty list posts what 0, which handler's default case
							// ignores.
							moreview.setVisibility(View.VISIBLE);
							moreview.findViewById(R.id.item_root).setVisibility(
									View.VISIBLE);
							new Thread() {
								@Override
								public void run() {
									// The field is replaced off the main thread; handler publishes
									// it once the message arrives.
									customList = clientMedule
											.getMoreContactsList(Integer.valueOf(YJApplication.Customerid));
									Message message = new Message();
									if (customList.size() > 0) {
										message.what = 1110;
									}
									handler.sendMessage(message);
								}
							}.start();
						}
					}

					// 记录第一条可见项
					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
						// Only the first visible position is needed; the idle check above compares
						// it to 0.
						firstItem = firstVisibleItem;
					}
				});
	}
	 //修改头像
	private void showDialog1() {  
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("修改头像");
		builder.setItems(new String[] { "立即拍照", "从本地相册选取" },
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which + 1) {
					case 1: {
						new DateFormat();
						// The file name comes from the current time with a 12-hour "hh" field and
						// is kept in bgName, because onActivityResult case 1 rebuilds the same
						// path to read the photo back.
						bgName = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(
								Locale.CHINA)) + ".jpg";
						File file = new File("/mnt/sdcard/fenvarel/" + bgName);
						if (!file.exists()) {
							// Creates the folder first, because the camera app writes to the
							// EXTRA_OUTPUT file itself and needs the folder to exist.
							File path = file.getParentFile();
							path.mkdirs();
						}
						Intent intent = new Intent(
								"android.media.action.IMAGE_CAPTURE");
						intent.putExtra(
								MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(file));
						// Request 1 makes onActivityResult upload with isconimg "1", which ends in
						// updateCustom changing the customer record.
						startActivityForResult(intent, 1);
						break;
					}
					case 2: {
						selectPicFromLocal1();// 选择本地图片
						break;
					}
					}
				}
			});
		Dialog dialog = builder.create();
		dialog.show();
	}
	private String name;
	private String bgName = "";
	public void selectPicFromLocal1()
	{
		Intent intent;
		if (Build.VERSION.SDK_INT < 19)
		{
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		}else{
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, 102);
	}
	//修改联系人头像
	private void showDialog() {  
		AlertDialog.Builder builder = new AlertDialog.Builder(
				this);
		builder.setTitle("修改头像");
		builder.setItems(new String[] { "立即拍照", "从本地相册选取" },
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which + 1) {
					case 1: {
						currentid = selectItem.getCid();
						new DateFormat();
						// Kept in name2 so that onActivityResult case 2 reads back the file the
						// camera wrote.
						name2 = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(
								Locale.CHINA)) + ".jpg";
						File file = new File("/mnt/sdcard/fenvarel/" + name2);
						if (!file.exists()) {
							File path = file.getParentFile();
							path.mkdirs(); // 创建缓存文件
						}
						Intent intent = new Intent(
								"android.media.action.IMAGE_CAPTURE");// 启动照相组件
						intent.putExtra(
								MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(file));
						// Request 2 leads to an upload with isconimg "2" and then
						// upLoadContactsImg for currentid.
						startActivityForResult(intent, 2);
						break;
					}
					case 2: {
						currentid = selectItem.getCid();
						selectPicFromLocal();// 选择本地图片
						break;
					}
					}
				}
			});// 创建完毕
		Dialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Gallery pick for a contact photo; same intent choice as selectPicFromLocal1, but request 101
	 * leads to FileUploadTask with isconimg "2".
	 */
	public void selectPicFromLocal()
	{
		Intent intent;
		if (Build.VERSION.SDK_INT < 19)
		{
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		}else{
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, 101);
	}

	/**
	 * 添加联系人对话框
	 */
	private void addContactsDialog() {
		View view2 = LayoutInflater.from(context).inflate(
				R.layout.activity_custom_contacts_add, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(view2);
		TextView title = (TextView) view2.findViewById(R.id.title_text);
		title.setText("添加联系人");
		final EditText nameEt = (EditText) view2.findViewById(R.id.name);
		final EditText postion = (EditText) view2.findViewById(R.id.position);
		final EditText tel = (EditText) view2.findViewById(R.id.tel);
		final EditText telphone = (EditText) view2.findViewById(R.id.telphone);
		final RadioGroup sex = (RadioGroup) view2.findViewById(R.id.sex);
		final RadioButton male = (RadioButton) view2.findViewById(R.id.male);
		final RadioButton female = (RadioButton) view2.findViewById(R.id.female);
		EditText hobby = (EditText) view2.findViewById(R.id.hobby);
		final EditText address = (EditText) view2.findViewById(R.id.address);
		final EditText birth = (EditText) view2.findViewById(R.id.birth);
		// Sex defaults to "1" each time the form opens; the listener writes "1" for the male
		// button and "2" for the female button.
		customModel.setCsex("1");
		sex.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (male.getId() == checkedId) {
					customModel.setCsex("1");
				} else if (female.getId() == checkedId) {
					customModel.setCsex("2");
				}
			}
		});
		// Both focus and click open the date picker: the first tap only gives the field focus, and
		// later taps on an already focused field arrive as clicks.
		birth.setOnFocusChangeListener(new OnFocusChangeListener() {// 获得焦点时打开对话框
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							Calendar calendar = Calendar.getInstance();
							new DatePickerDialog(CustomLinkManActivity.this,
									new DatePickerDialog.OnDateSetListener() {
								public void onDateSet(
										DatePicker view, int year,
										int monthOfYear,int dayOfMonth) {
									// DatePicker months start at 0, hence the + 1; month index 2
									// and day 5 give "year-3-5", with no zero padding.
									birth.setText(year + "-"
											+ (monthOfYear + 1) + "-"
											+ dayOfMonth);
								}
							}, calendar.get(Calendar.YEAR), calendar
									.get(Calendar.MONTH), calendar
									.get(Calendar.DAY_OF_MONTH)).show();
						}
					}
				});
		birth.setOnClickListener(new View.OnClickListener() {// 点击时打开对话框
					public void onClick(View v) {
						Calendar calendar = Calendar.getInstance();
						new DatePickerDialog(CustomLinkManActivity.this,
								new DatePickerDialog.OnDateSetListener() {
							public void onDateSet(DatePicker view,
									int year, int monthOfYear,
									int dayOfMonth) {
								birth.setText(year + "-"
										+ (monthOfYear + 1) + "-"
										+ dayOfMonth);
							}
						}, calendar.get(Calendar.YEAR), calendar
								.get(Calendar.MONTH), calendar
								.get(Calendar.DAY_OF_MONTH)).show();
					}
				});
		final AlertDialog alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(true);
		// Setting the view again with zero spacing removes the default inset the dialog puts
		// around a custom layout.
		alertDialog.setView(view2, 0, 0, 0, 0);
		alertDialog.show();
		Button cancleBtn = (Button) view2.findViewById(R.id.cancle);
		cancleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				alertDialog.dismiss();
			}
		});
		Button okBtn = (Button) view2.findViewById(R.id.ok);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				customModel.setCname(nameEt.getText().toString());
				customModel.setCposition(postion.getText().toString());
				customModel.setCphone(telphone.getText().toString());
				customModel.setChomeaddress(address.getText().toString());
				customModel.setCinterest(hobby.getText().toString());
				customModel.setCbirthday(birth
						.getText().toString());
				customModel.setCtel(tel.getText().toString());
				// Checks run in order and stop at the first failure: name, position, at least one
				// of mobile and landline, then mobile format only when a mobile is given; a toast
				// duration of 0 is LENGTH_SHORT.
				if (customModel.getCname().equals("")) {
					Toast.makeText(view2.getContext(), "请填写联系人姓名", 0).show();
				} else if (customModel.getCposition().equals("")) {
					Toast.makeText(view2.getContext(), "请填写联系人职务", 0).show();
				} else if (customModel.getCphone().equals("")
						&& customModel.getCtel().equals("")) {
					Toast.makeText(view2.getContext(), "请填写联系人电话或手机号",
							0).show();
				} else if (!isMobileNO(customModel.getCphone())
						&& customModel.getCphone().length() > 0) {
					Toast.makeText(view2.getContext(), "请填写正确的手机号", 0).show();
				} else {
					new Thread() {
						@Override
						public void run() {
							// The add and the reload run on the worker thread; success needs both
							// a true result and a non-empty list, otherwise what 2 is posted
							// together with a network toast.
							boolean result = clientMedule.addMoreContacts(
									customModel, Integer.valueOf(YJApplication.Customerid));
							customList = clientMedule
									.getMoreContactsList(Integer.valueOf(YJApplication.Customerid));
							Message message = new Message();
							if (result && (customList.size() > 0)) {
								message.what = 1;
							} else {
								message.what = 2;
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(context,
												"请检查网络，再试一次", 0).show();
									}
								});
							}
							handler.sendMessage(message);
						}
					}.start();
					// The form closes right away, without waiting for the worker thread; the
					// outcome arrives later through handler.
					alertDialog.dismiss();
				}
			}
		});
	}

	/**
	 * Runs worker results on the main thread: 1 (add succeeded), 3 and 4 (edit or reload) rebuild
	 * the adapter and publish the list in YJApplication.customList, 1110 rebinds through bindData,
	 * and 1105 shows the empty placeholder; each case dismisses proDialog, which
	 * getClientDetailThread creates.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				YJApplication.customList = customList;
				customAdapter = new CustomDetailAdapter(
						customList, context);
				listView.setAdapter(customAdapter);
				proDialog.dismiss();
				spaceTextTV.setVisibility(View.GONE);
				spaceImg.setVisibility(View.GONE);
				break;
			case 2:
				proDialog.dismiss();
				spaceTextTV.setVisibility(View.VISIBLE);
				spaceImg.setVisibility(View.VISIBLE);
				spaceTextTV.setVisibility(View.GONE);
				spaceImg.setVisibility(View.GONE);
				break;
			case 3:
				YJApplication.customList = customList;
				customAdapter = new CustomDetailAdapter(
						customList, context);
				listView.setAdapter(customAdapter);
				proDialog.dismiss();
				break;
			case 4:
				YJApplication.customList = customList;
				customAdapter = new CustomDetailAdapter(
						customList, context);
				listView.setAdapter(customAdapter);
				proDialog.dismiss();
				// After an edit or reload the placeholder appears only when the list is empty, so
				// a failed edit on a non-empty list leaves the rows in place.
				if(customList.size() == 0){
					spaceTextTV.setVisibility(View.VISIBLE);
					spaceImg.setVisibility(View.VISIBLE);
				}
				break;
			// Posted when the customer could not be loaded or has no contacts.
			case 1105:
				proDialog.dismiss();
				spaceTextTV.setVisibility(View.VISIBLE);
				spaceImg.setVisibility(View.VISIBLE);
				break;
			case 1110:
				YJApplication.customList = customList;
				bindData();
				spaceTextTV.setVisibility(View.GONE);
				spaceImg.setVisibility(View.GONE);
				proDialog.dismiss();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Opens a picker listing customList; ismessage 1 opens an SMS form for the chosen row and 0
	 * starts a call, and both log a communication record for the current customer.
	 */
	private void showContacts(final int ismessage) {
		Dialog dialog = new AlertDialog.Builder(context).create();
		View view = LayoutInflater.from(context).inflate(
				R.layout.show_cantacts_dialog, null);// 获得自定义的dialog布局
		list = (ListView) view.findViewById(R.id.list);
		usHashMaps = new ArrayList<HashMap<String, String>>();
		// One map per contact, with keys that match the from-array of the SimpleAdapter below.
		for (int i = 0; i < customList.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("name", customList.get(i).getCname());
			map.put("phone", customList.get(i).getCphone());
			map.put("position", customList.get(i).getCposition());
			usHashMaps.add(map);

		}
		adapter = new SimpleAdapter(context, usHashMaps,
				R.layout.show_con_dialog_item, new String[] { "name", "phone",
						"position" }, new int[] { R.id.con_name,
						R.id.con_phone, R.id.con_position });
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView view1 = (TextView) view.findViewById(R.id.con_name);
				TextView con_phone = (TextView) view
						.findViewById(R.id.con_phone);
				// The number is read from the row's text view rather than from the model.
				final String telphone = con_phone.getText().toString();
				//发短信
				if (ismessage == 1) {
					View view2 = LayoutInflater.from(CustomLinkManActivity.this).inflate(
							R.layout.alertdialogmsg, null);
					AlertDialog.Builder builder = new AlertDialog.Builder(CustomLinkManActivity.this);
					builder.setView(view2);
					final EditText tvSMSBody = (EditText) view2
							.findViewById(R.id.etName);
					final EditText tvMobile = (EditText) view2
							.findViewById(R.id.editText1);
					try {
						// An empty row number falls back to the phone on
						// YJApplication.customModel; any exception here is ignored and the field
						// stays empty.
						if (telphone.length() > 0) {
							tvMobile.setText(telphone);
						} else {
							tvMobile.setText(YJApplication.customModel.getPhone());
						}
					} catch (Exception e) {

					}
					//创建发送短信结果广播
					String SENT_SMS_ACTION = "SENT_SMS_ACTION";
					Intent sentIntent = new Intent(SENT_SMS_ACTION);
					// Each part of the message is sent with this PendingIntent, which broadcasts
					// SENT_SMS_ACTION back to sentReceiver with the send result.
					PendingIntent sentPI = PendingIntent.getBroadcast(context, 0, sentIntent, 0);

					// The receivers of an earlier SMS dialog are replaced, so one pair stays
					// registered until the screen is destroyed.
					releaseSmsReceivers();
					// register the Broadcast Receivers
					context.registerReceiver(sentReceiver = new BroadcastReceiver() {
						@Override
						public void onReceive(Context _context, Intent _intent) {
							switch (getResultCode()) {
								case Activity.RESULT_OK:
									Toast.makeText(context, "短信发送成功", Toast.LENGTH_SHORT).show();
									break;
							}
						}
					}, new IntentFilter(SENT_SMS_ACTION));

					//创建 “已发送到对方”结果广播
					String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";
					Intent deliverIntent = new Intent(DELIVERED_SMS_ACTION);
					PendingIntent deliverPI = PendingIntent.getBroadcast(context, 0, deliverIntent, 0);
					// 注册 Broadcast Receiver
					context.registerReceiver(deliverReceiver = new BroadcastReceiver() {
						@Override
						public void onReceive(Context _context, Intent _intent) {
						}
					}, new IntentFilter(DELIVERED_SMS_ACTION));

					// 确定按钮: 发送短信并添加沟通记录
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									try {
										if (tvMobile.getText().toString().trim()
												.length() != 0
												&& tvSMSBody.getText().toString()
														.trim().length() != 0) {
											String content = String.valueOf(tvSMSBody.getText());
											SmsManager smsManager = SmsManager.getDefault();
											// divideMessage splits long text into SMS-sized parts,
											// and every part is sent with the same PendingIntents,
											// so the sent receiver runs once per part.
											List<String> divideContents = smsManager.divideMessage(content);
											for (String text : divideContents) {
												smsManager.sendTextMessage(tvMobile.getText().toString(), null, text, sentPI,deliverPI);
											}
											// The record text joins the number and the message
											// body; it is saved on a worker thread right after the
											// parts are handed to SmsManager, without waiting for
											// the sent broadcast.
											smsRecordText = "发短信给" + tvMobile.getText() + "短信内容" + content;
											new Thread() {
												@Override
												public void run() {
													cRecordModule = new CommunicationRecordModule(CustomLinkManActivity.this);
													map = cRecordModule.addCommRecord2(
															Userid,Integer.valueOf(YJApplication.Customerid),
															smsRecordText, "0", "", "");
													Message message = new Message();
													// A reply code of "1" means the record was stored.
													if(map.get("code").equals("1")){
														message.what = 1;
													}
													proDialog.dismiss();
												}
											}.start();
										} else {
											Toast.makeText(context, "手机号或短信内容不能为空", 0)
													.show();
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
					AlertDialog alertDialog = builder.create();
					alertDialog.setCanceledOnTouchOutside(true);
					alertDialog.setView(view2, 0, 0, 0, 0);
					alertDialog.show();
					dialog.dismiss();
				} else if (ismessage == 0) {
					// 打电话 打电话完成自动添加沟通记录
					callRecordText = "打电话给"+telphone;
					if (telphone.trim().length() != 0) {
						// ACTION_CALL places the call at once rather than opening the dialer,
						// which needs the CALL_PHONE permission; the record is written right after
						// the call starts, not after it ends.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(
								"tel:" + telphone));
						startActivity(intent);
						new Thread() {
							@Override
							public void run() {
								cRecordModule = new CommunicationRecordModule(CustomLinkManActivity.this);
								map = cRecordModule.addCommRecord2(
										Userid,
										Integer.valueOf(YJApplication.Customerid),
										callRecordText, "0", "", "");
								Message message = new Message();
								if (map.get("code").equals("1")) {
									message.what = 1;
								}
								proDialog.dismiss();
							}
						}.start();
					} else {
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(
								"tel:" + clientModel.getPhone()));
						startActivity(intent);
						new Thread() {
							@Override
							public void run() {
								cRecordModule = new CommunicationRecordModule(CustomLinkManActivity.this);
								map = cRecordModule.addCommRecord2(
										Userid,
										Integer.valueOf(YJApplication.Customerid),
										callRecordText, "0", "", "");
								Message message = new Message();
								if (map.get("code").equals("1")) {
									message.what = 1;
								}
								proDialog.dismiss();
							}
						}.start();
					}
					dialog.dismiss();
				}
			}
		});
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		// The custom layout is set after show(), because an AlertDialog builds its own content
		// when first shown and would replace a layout set earlier.
		dialog.setContentView(view);
	}
	/**
	 * 联系人详情对话框
	 */
	private void detailContactsDialog(CustomModel model) {
		View view2 = LayoutInflater.from(context).inflate(
				R.layout.activity_custom_contacts_detail, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(view2);
		TextView title = (TextView) view2.findViewById(R.id.title_text);
		title.setText("查看联系人");
		final TextView nameEt = (TextView) view2.findViewById(R.id.name);
		final TextView postion = (TextView) view2.findViewById(R.id.position);
		final TextView telphone = (TextView) view2.findViewById(R.id.telphone);
		final TextView sex = (TextView) view2.findViewById(R.id.sex);
		final TextView ison = (TextView) view2.findViewById(R.id.ison);
		final TextView birthday = (TextView) view2.findViewById(R.id.birthday);
		final TextView interest = (TextView) view2.findViewById(R.id.interest);
		final TextView address = (TextView) view2.findViewById(R.id.address);
		imgface = (ImageView) view2.findViewById(R.id.imgface);//修改头像
		final TextView tel = (TextView) view2.findViewById(R.id.tel);//座机
		birthday.setText(model.getCbirthday());
		// Replacing "null" removes a literal "null" from the stored text, so "null" shows as
		// empty; the same call also removes "null" inside longer words.
		interest.setText(model.getCinterest().replace("null", ""));
		address.setText(model.getChomeaddress());
		telphone.setText(model.getCphone());
		tel.setText(model.getCtel());
		
		// Stored so that a photo taken from this dialog is uploaded for this contact.
		currentid = model.getCid();
		
		try {
			ProcessingPictures pp = new ProcessingPictures();
			// An empty path means the contact has no photo, and the loading step is skipped.
			String imgpath = clientMedule.getConimg(model.getCid());

			if (imgpath.trim().length() > 0) {
				ImageLoader imgloader = new ImageLoader(context);
				yjconfig config = new yjconfig(context);
				try {
					// Image URL: the configured address with "/tel/phonenew.aspx" removed, then
					// "/", then the URL-encoded path and "?a=1". The '/' is kept and spaces become
					// %20, so "up/a b.jpg" becomes "up/a%20b.jpg".
					String url = config.getURL().replace("/tel/phonenew.aspx", "") + 
							"/"
							+ URLEncoder.encode(imgpath, "UTF-8").replace("+", "%20").replace("%2F", "/");
					imgloader.DisplayImageAsbg((url + "?a=1"),
							imgface, false);
					Bitmap bitmap = clientMedule.getBitmap(url + "?a=1");
					imgface.setImageBitmap(bitmap);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception ex) {
			util.logE("", ex.toString());
		}
		nameEt.setText(model.getCname().replace("null", ""));
		postion.setText(model.getCposition().replace("null", ""));
		tel.setText(model.getCtel().replace("null", ""));
		
		// Sex "1" shows as male and any other value as female; state "0" shows as employed and any
		// other value as having left.
		if (model.getCsex().equals("1")) {
			sex.setText("男");
		} else {
			sex.setText("女");
		}
		if (model.getState().equals("0")) {
			ison.setText("在职");
		} else {
			ison.setText("离职");
		}

		
		imgface.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DateFormat();
				name2 = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(
						Locale.CHINA)) + ".jpg";
				File file = new File("/mnt/sdcard/fenvarel/" + name2);
				if (!file.exists()) {
					File path = file.getParentFile();
					path.mkdirs();
				}
				Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");// 启动系统相机
				intent.putExtra(
						MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(file));
				
				// Request 3 differs from 2 only in that onActivityResult also shows the new photo
				// in this dialog's imgface.
				startActivityForResult(intent, 3);
			}
		});
		final AlertDialog alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.setView(view2, 0, 0, 0, 0);
		alertDialog.show();
		Button cancleBtn = (Button) view2.findViewById(R.id.cancle);
		cancleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				alertDialog.dismiss();
			}
		});
		Button okBtn = (Button) view2.findViewById(R.id.ok);
		// OK only closes the dialog, since nothing here can be edited.
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				alertDialog.dismiss();

			}
		});

	}
	/**
	 * 修改联系人对话框
	 */
	private void EditContactsDialog(CustomModel model) {
		View view2 = LayoutInflater.from(context).inflate(
				R.layout.activity_custom_contacts_edit, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(view2);
		TextView title = (TextView) view2.findViewById(R.id.title_text);
		title.setText("修改联系人");
		final EditText nameEt = (EditText) view2.findViewById(R.id.name);
		final EditText postion = (EditText) view2.findViewById(R.id.position);
		final EditText tel = (EditText) view2.findViewById(R.id.tel);
		final EditText telphone = (EditText) view2.findViewById(R.id.telphone);
		final EditText birthday = (EditText) view2.findViewById(R.id.birthday);
		final EditText hobby = (EditText) view2.findViewById(R.id.hobby);
		final EditText address = (EditText) view2.findViewById(R.id.address);

		final RadioGroup sex = (RadioGroup) view2.findViewById(R.id.sex);
		final RadioButton male = (RadioButton) view2.findViewById(R.id.male);
		final RadioButton female = (RadioButton) view2.findViewById(R.id.female);
		final RadioGroup onoroff = (RadioGroup) view2
				.findViewById(R.id.onoroff);
		final RadioButton ison = (RadioButton) view2.findViewById(R.id.ison);
		final RadioButton isoff = (RadioButton) view2.findViewById(R.id.isoff);

		nameEt.setText(model.getCname().replace("null", ""));
		postion.setText(model.getCposition().replace("null", ""));
		tel.setText(model.getCtel().replace("null", ""));
		birthday.setText(model.getCbirthday().replace("null", ""));
		hobby.setText(model.getCinterest().replace("null", ""));
		address.setText(model.getChomeaddress().replace("null", ""));
		telphone.setText(model.getCphone().replace("null", ""));
		if (model.getCsex().equals("1")) {
			sex.check(male.getId());
		} else {
			sex.check(female.getId());
		}
		if (model.getState().equals("0")) {
			onoroff.check(ison.getId());
		} else {
			onoroff.check(isoff.getId());
		}
		// Copied into final locals so the listener reads fixed ids.
		final int maleId = male.getId();
		final int femaleId = female.getId();
		sex.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (maleId == checkedId) {
					model.setCsex("1");
				} else if (femaleId == checkedId) {
					model.setCsex("2");
				}
			}
		});
		onoroff.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (ison.getId() == checkedId) {
					model.setState("0");
				} else if (isoff.getId() == checkedId) {
					model.setState("1");
				}
			}
		});

		birthday.setOnFocusChangeListener(new OnFocusChangeListener() {// 获得焦点时打开对话框
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							Calendar calendar = Calendar.getInstance();

							new DatePickerDialog(CustomLinkManActivity.this,
									new DatePickerDialog.OnDateSetListener() {

								public void onDateSet(
										DatePicker view, int year,
										int monthOfYear,
										int dayOfMonth) {
									birthday.setText(year + "-"
											+ (monthOfYear + 1) + "-"
											+ dayOfMonth);
								}
							}, calendar.get(Calendar.YEAR), calendar
									.get(Calendar.MONTH), calendar
									.get(Calendar.DAY_OF_MONTH)).show();
						}
					}
				});

		birthday.setOnClickListener(new OnClickListener() {// 点击时打开对话框
					public void onClick(View v) {
						Calendar calendar = Calendar.getInstance();

						new DatePickerDialog(CustomLinkManActivity.this,
								new DatePickerDialog.OnDateSetListener() {

							public void onDateSet(DatePicker view,
									int year, int monthOfYear,
									int dayOfMonth) {
								birthday.setText(year + "-"
										+ (monthOfYear + 1) + "-"
										+ dayOfMonth);
							}
						}, calendar.get(Calendar.YEAR), calendar
								.get(Calendar.MONTH), calendar
								.get(Calendar.DAY_OF_MONTH)).show();
					}
				});

		final AlertDialog alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.setView(view2, 0, 0, 0, 0);
		alertDialog.show();
		Button cancleBtn = (Button) view2.findViewById(R.id.cancle);
		cancleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				alertDialog.dismiss();
			}
		});
		Button okBtn = (Button) view2.findViewById(R.id.ok);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// model is the object taken from the list, so these setters change the in-memory
				// contact before the server call is made.
				model.setCname(nameEt.getText().toString());
				model.setCposition(postion.getText().toString());
				model.setCphone(telphone.getText().toString());
				model.setCbirthday(birthday.getText().toString());
				model.setChomeaddress(address.getText().toString());
				model.setCinterest(hobby.getText().toString());
				model.setCtel(tel.getText().toString());
				model.setCtel(tel.getText().toString());
				if (model.getCsex().equals("")) {
					// A duration of 500 is neither LENGTH_SHORT nor LENGTH_LONG; Toast shows
					// anything other than LENGTH_LONG for the short time.
					Toast.makeText(view2.getContext(), "请选择联系人性别",
							500).show();
				} else if (model.getCname().equals("")) {
					Toast.makeText(view2.getContext(), "请填写联系人姓名",
							500).show();
				} else if (model.getCposition().equals("")) {
					Toast.makeText(view2.getContext(), "请填写联系人职务",
							500).show();
				} else if (model.getCphone().equals("")
						&& model.getCtel().equals("")) {
					Toast.makeText(view2.getContext(), "请填写联系人电话或手机号",
							500).show();
				} else if (!isMobileNO(model.getCphone())
						&& model.getCphone().length() > 0) {
					Toast.makeText(view2.getContext(), "请填写正确的手机号", 0).show();
				} else {
					new Thread() {
						@Override
						public void run() {
							// The edit and the reload run on the worker thread; 3 rebuilds the
							// list, and 4 shows the placeholder when the reloaded list is empty.
							boolean result = clientMedule.editMoreContacts(
									model, Integer.valueOf(YJApplication.Customerid));
							customList = clientMedule
									.getMoreContactsList(Integer.valueOf(YJApplication.Customerid));
							Message message = new Message();
							if (result && (customList.size() > 0)) {
								if(positonTag == 1){//同时更换默认联系人信息
									clientMedule.updateLinkInfo(Integer.valueOf(YJApplication.Customerid),model);
								}
								message.what = 3;
							} else {
								message.what = 4;
							}
							handler.sendMessage(message);
						}
					}.start();
					alertDialog.dismiss();
				}
			}
		});
	}
	/**
	 * Reloads the contact list on a worker thread and posts 3 when it has rows, 4 when it is
	 * empty.
	 */
	private void getMoreContacts(){
		new Thread() {
			@Override
			public void run() {
				customList = clientMedule
						.getMoreContactsList(Integer.valueOf(YJApplication.Customerid));
					Message message = new Message();
					if (customList.size() > 0) {
						message.what = 3;
						message.obj = list;
					} else {
						message.what = 4;
					}
					handler.sendMessage(message);
				}
			}.start();
	}

	/**
	 * Birthday reminder dialog; "我知道了" marks the reminder for itemid as handled on the server and
	 * in SharedPreferences "isnotice" under the key itemid with value "1", while "继续提醒" changes
	 * nothing.
	 */
	private void setNoticeDialog(String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("生日提醒"); //标题
		builder.setMessage(title);
		
		builder.setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				CustomModule customModule = new CustomModule(CustomLinkManActivity.this,user);
				String isnotice = "1";
				// 更新客户提醒状态
				customModule.updateIsNotice(isnotice, Integer.valueOf(itemid));
				// 在SharedPreferences中记录该提醒已处理
				YJApplication.notice = getSharedPreferences("isnotice", 0); 
				YJApplication.editor = YJApplication.notice.edit();
				YJApplication.editor.putString(itemid,"1");
				YJApplication.editor.commit();
			}
		});
		builder.setPositiveButton("继续提醒", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		Dialog dialog = builder.create();
		dialog.show();
	}


	/**
	 * 下载有哪些权限,并分析控件
	 */
	private void getRoleToVisitFromDatabase() {
		new Thread() {
			@Override
			public void run() {
				crmCustomerRole = roleMedule.getCustomerRoleFromNet(user
						.getUserID());
				Message message = new Message();
				if (crmCustomerRole != null) {
					message.what = 1;
				}
				handlerRole.sendMessage(message);
			}
		}.start();
	}

	private Handler handlerRole = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 权限控制
				Edit();
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Builds the settings menu from the role flags: getP1() == 1 sets k to 1, getP2() == 1 adds
	 * "添加客户" and raises k, and getP3() == 1 adds "修改客户"; the menu is wired only when k > 0.
	 */
	private void Edit() {
		// 权限控制
		// 定义悬浮列表显示的内容
		groups = new ArrayList<String>();
		int k = 0;
		try {
			// For example, flags 0, 1, 1 give k = 1 and items "添加客户", "修改客户", "取消"; flags 0, 0, 1
			// give k = 0, so no menu appears even though "修改客户" was added.
			if (crmCustomerRole.getP1() == 1) {
				k = 1;
				util.logD(MYTAG + "k", " " + k);
			}
			// 添加客户--dropDownMenu
			if (crmCustomerRole.getP2() == 1) {
				groups.add("添加客户");
				k++;
				util.logD(MYTAG + "k", " " + k);
			}

			// 修改客户--dropDownMenu
			if (crmCustomerRole.getP3() == 1) {
				groups.add("修改客户");
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			util.logE(MYTAG + "err", "log==" + ex);

		}
		if (k > 0) {
			util.logD(MYTAG + "k", " " + k);
			// 取消--dropDownMenu
			groups.add("取       消");
			initpopupWindow(groups);
			tvset.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showWindow(v);
				}
			});

			lv_group.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
						int position, long id) {
					Intent showIntent = new Intent();
					String str = String.valueOf(adapterView
							.getItemAtPosition(position));
					util.logD(MYTAG + "position", str);
					// Items are matched by their text, so a label shown in the menu must equal the
					// string compared here; each target opens a new screen and finishes this one.
					if (String.valueOf(adapterView.getItemAtPosition(position))
							.equals("添加客户")) {
						util.logD(MYTAG + "add", "ok");
						showIntent.setClass(CustomLinkManActivity.this,
								CustomAddActivity.class);
						startActivity(showIntent);
						finish();
					}
					if (String.valueOf(adapterView.getItemAtPosition(position))
							.equals("修改客户")) {
						showIntent.putExtra("name", name);
						showIntent.setClass(CustomLinkManActivity.this,
								CustomEditActivity.class);
						startActivity(showIntent);
						finish();
					}
					if (String.valueOf(adapterView.getItemAtPosition(position))
							.equals("添加交易")) {
						util.logD(MYTAG + "distribution", "distribution");
						showIntent.setClass(CustomLinkManActivity.this,
								TransactionAddActivity.class);
						startActivity(showIntent);
						finish();
					}
					if (String.valueOf(adapterView.getItemAtPosition(position))
							.equals("交易记录")) {
						util.logD(MYTAG + "distribution", "distribution");
						showIntent.setClass(CustomLinkManActivity.this,
								TransactionRecordActivity.class);
						startActivity(showIntent);
						finish();
					}
					if (popupWindow != null) {
						popupWindow.dismiss();
					}

				}
			});
		} else {
			// Without a menu the settings button only gets an empty background drawable.
			tvset.setBackgroundDrawable(new BitmapDrawable());
		}
	}
	
	/**
	 * "0" means no customer id was passed, and getClientDetailThread then uses
	 * YJApplication.Customerid.
	 */
	String itemid = "0";
	String activity = "";
	/**
	 * Creates proDialog, which every handler branch dismisses, then loads the customer and its
	 * contacts on a worker thread and posts 1110 or 1105.
	 */
	private void getClientDetailThread() {
		proDialog = ProgressDialog.show(this, "连接中..", "连接中..请稍后....", true, true);
		new Thread() {
			@Override
			public void run() {
				// 获取客户信息
				if (!itemid.equals("0")) {
					// A passed itemid also becomes the application-wide current customer, so all
					// later contact calls here use it.
					clientModel = clientMedule.getCustomFromDatabase(itemid);
					YJApplication.Customerid = itemid;
				} else {
					clientModel = clientMedule.getCustomFromDatabase(YJApplication.Customerid);
				}
				// 获取更多联系人
				customList = clientMedule
						.getMoreContactsList(Integer.valueOf(YJApplication.Customerid));

				Message message = new Message();
				// Success needs both a stored customer (itemid above 0) and at least one contact;
				// a customer without contacts also posts 1105 and shows the placeholder.
				if (clientModel.getItemid() > 0 && customList.size() > 0) {
					message.what = 1110;
				} else {
					message.what = 1105;
				}
				handler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * Hides the loading row, rebinds the list, and loads the background image from note4.
	 */
	@SuppressLint("DefaultLocale")
	public void bindData() {
		moreview.findViewById(R.id.item_root).setVisibility(View.GONE);
		customAdapter = new CustomDetailAdapter(customList, context);
		listView.setAdapter(customAdapter);
		// 加载客户背景图
		if (!clientModel.getNote4().isEmpty()
				&& clientModel.getNote4().length() > 0
				&& !clientModel.getNote4().toLowerCase().equals("null")) {
			ImageLoader imgloader = new ImageLoader(this);
			try {
				// Same URL scheme as in detailContactsDialog: the configured address without
				// "/tel/phonenew.aspx", then the encoded path with '/' kept.
				String url = config.getURL().replace("/tel/phonenew.aspx", "") + "/"
						+ URLEncoder.encode(clientModel.getNote4().toString(), "UTF-8").replace("+", "%20").replace("%2F", "/");
				imgloader.DisplayImageAsbg((url + "?a=1"),
						contacts_backimg, false);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
	public void VisitClk(View v) {
		showSelectSearchStyle();
	}
	private PopupWindow popup;
	private View popwindow;

	/**
	 * Opens a small menu under the "more" button with visit records, transaction records and
	 * close.
	 */
	public void showSelectSearchStyle() {
		/* 创建一个弹出式窗口并初始化它 */
		popwindow = this.getLayoutInflater().inflate(
				R.layout.select_search_window, null);
		popup = new PopupWindow(
				popwindow,
				(int) getResources().getDimension(
						R.dimen.mailselectfilewidth),
				(int) getResources().getDimension(
						R.dimen.searchselectfilehieght));
		// Focusable plus outside-touchable plus a background drawable lets both an outside tap and
		// the back key close the popup.
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		popup.update();
		// 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
		popup.setBackgroundDrawable(new BitmapDrawable());
		// 显示在更多按钮下方并水平居中
		popup.showAsDropDown(more, -(popup.getWidth() / 2 - more.getWidth() / 2),
				5);
		// 拜访记录
		TextView visit_custom = (TextView) popwindow
				.findViewById(R.id.search_custom);
		visit_custom.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Passes the customer name extra, then finishes this screen before closing the
				// popup.
				Intent intent = new Intent();
				intent.putExtra("name", name);
				intent.setClass(CustomLinkManActivity.this,
						VisitMainActivity.class);
				startActivity(intent);
				finish();
				popup.dismiss();
			}
		});
		// 交易记录
		TextView search_contact = (TextView) popwindow
				.findViewById(R.id.search_contact);
		search_contact.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(
						CustomLinkManActivity.this,
						TransactionRecordActivity.class);
				startActivity(intent);
				finish();
				popup.dismiss();
			}
		});
		// 关闭弹出窗口
		TextView search_fazhanren = (TextView) popwindow
				.findViewById(R.id.search_fazhanren);
		search_fazhanren.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popup.dismiss();
			}
		});

	}
	/**
	 * Opens the communication records screen and finishes this one.
	 */
	public void CommClk(View v) {
		Intent intent = new Intent();
		intent.setClass(this, CommunicationRecordActivity.class);
		startActivity(intent);
		finish();

	}

	public void linkmanClk(View v) {
	}

	/**
	 * activity "activity" tells CustomDetailActivity that it was not opened from a notification;
	 * itemid carries the current customer id.
	 */
	public void DetailClk(View v) {
		Intent intent = new Intent();
		intent.putExtra("name", YJApplication.Customername);
		intent.putExtra("activity", "activity");
		intent.putExtra("itemid", String.valueOf(YJApplication.Customerid));
		intent.setClass(CustomLinkManActivity.this, CustomDetailActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Required by the interface but empty; row taps are handled by the listener set in initView.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}
	/**
	 * Contact of the last tapped row, read by every popup action and by showDialog.
	 */
	CustomModel selectItem;
	/** The SMS sent and delivered receivers registered by the last opened SMS dialog. */
	private BroadcastReceiver sentReceiver, deliverReceiver;
	private CustomPopupWindow mPopupWindow;
	/**
	 * PopupWindow相应的点击事件
	 */
	private OnClickListener mListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_comment:
					sendMessage(selectItem);
					break;
				case R.id.btn_share:
					call(selectItem);
					break;
				case R.id.btn_copy:
					//修改联系人 判断是为 默认联系人 如果是 同时更新客户信息
					if(positonTag > 1){
						EditContactsDialog(selectItem);
					}else{
						Toast.makeText(context, "请到客户修改页面,修改默认联系人", Toast.LENGTH_SHORT).show();
					}
					break;
				case R.id.btn_head://修改联系人图片接口
					showDialog();
					break;
				case R.id.detail://查看联系人
					detailContactsDialog(selectItem);
					break;
			}

			if (mPopupWindow != null) {
				mPopupWindow.dismiss();
			}
		}
	};
	//拨打电话
	private void call(CustomModel selectItem2) {
		if (selectItem2.getCphone() != null) {
			String lianxirentel = selectItem2.getCphone();
			// ACTION_CALL dials the contact's mobile at once and needs the CALL_PHONE permission;
			// unlike showContacts, no communication record is written.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ lianxirentel));
			startActivity(intent);
		} else {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ selectItem2.getCphone()));
		startActivity(intent);
		}
	}
	private String name2 = "";
	/**
	 * Body of the last SMS sent from the row popup; set when OK is pressed and read later by the
	 * sent receiver when it saves the record.
	 */
	String getmsgbody = "";
	//发送短信
	private void sendMessage(CustomModel selectItem2) {
		View view2 = LayoutInflater.from(this).inflate(R.layout.alertdialogmsg,
				null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(view2);
		final EditText tvSMSBody = (EditText) view2
				.findViewById(R.id.etName);
		final EditText tvMobile = (EditText) view2
				.findViewById(R.id.editText1);
		try {
			if (String.valueOf(selectItem2.getCphone()).length() > 0) {
				tvMobile.setText(selectItem2.getCphone());
			}

		} catch (Exception e) {

		}
		//创建发送短信结果广播
				String SENT_SMS_ACTION = "SENT_SMS_ACTION";
				Intent sentIntent = new Intent(SENT_SMS_ACTION);
				PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, sentIntent, 0);

				// The receivers of an earlier SMS dialog are replaced, so one pair stays registered
				// until the screen is destroyed.
				releaseSmsReceivers();
				// register the Broadcast Receivers
				registerReceiver(sentReceiver = new BroadcastReceiver() {
					@Override
					public void onReceive(Context _context, Intent _intent) {
						switch (getResultCode()) {
						case Activity.RESULT_OK:
							Toast.makeText(CustomLinkManActivity.this, "短信发送成功", Toast.LENGTH_SHORT).show();
							//短信发送成功后保存沟通记录
							if(NetTools.isNetworkConnected(CustomLinkManActivity.this))
							{
							//网络已连接时直接提交沟通记录
							addCommunitRecord(selectItem2.getItemid());
							}else
							{
								// Offline, the same record fields are stored as a map under the
								// keys the upload request uses, to be sent once a network is
								// available.
								HashMap<String,String> mapParams = new HashMap<String,String>();
								mapParams.put("i", "commAdd");
								mapParams.put("userid", String.valueOf(user.getUserID()));
								mapParams.put("customerid", String.valueOf(selectItem2.getItemid()));
								mapParams.put("content", getmsgbody);
								mapParams.put("isreserve", "0");
								mapParams.put("reservetime", "");
								mapParams.put("note", "");
								//序列化，写入数据库
				              byte[] bytes = SerializableInterface.serialize(mapParams);
				              OfflineContent offnew=new OfflineContent();
				              offnew.setState(0);
				              offnew.setUserid(user.getUserID());
				              offnew.setType(99);
				              offnew.setContent(bytes);
				              // The time stamp has month, day and 24-hour time but no year.
				              SimpleDateFormat sd=new SimpleDateFormat("MM-dd HH:mm");
				              offnew.setAddTime(sd.format(new Date()));
				              offnew.setUpdatetime("");
				              
				              OfflineContentModule offline=new OfflineContentModule(CustomLinkManActivity.this);
				              offline.save(offnew);
					           // Tells the user that the record was kept locally and will be
					           // uploaded later.
					           setoffDialog();
							}
							break;
							
						}
					}
				}, new IntentFilter(SENT_SMS_ACTION));

				//创建 “已发送到对方”结果广播
				String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";
				Intent deliverIntent = new Intent(DELIVERED_SMS_ACTION);
				PendingIntent deliverPI = PendingIntent.getBroadcast(this, 0, deliverIntent, 0);
				// 注册 Broadcast Receiver
				registerReceiver(deliverReceiver = new BroadcastReceiver() {
					@Override
					public void onReceive(Context _context, Intent _intent) {
					}
				}, new IntentFilter(DELIVERED_SMS_ACTION));

		// 确定按钮: 发送短信
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						try {
							if (tvMobile.getText().toString().trim()
									.length() != 0
									&& tvSMSBody.getText().toString()
											.trim().length() != 0) {
								String content = String.valueOf(tvSMSBody.getText());

								// Saved before sending so the sent receiver, which runs after
								// SmsManager reports, finds the body.
								getmsgbody = content;
								SmsManager smsManager = SmsManager.getDefault();
								List<String> divideContents = smsManager.divideMessage(content);
								for (String text : divideContents) {
									// Every part reports to the same sentPI, so the record step in
									// the sent receiver runs once per part.
									smsManager.sendTextMessage(tvMobile.getText().toString(), null, text, sentPI,deliverPI);
								}
							} else {
								Toast.makeText(CustomLinkManActivity.this, "手机号或短信内容不能为空", 0)
										.show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
					}
				});
		AlertDialog alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.setView(view2, 0, 0, 0, 0);
		alertDialog.show();
	}
	/**
	 * Posts the text in getmsgbody as a communication record for customer cid on a worker thread,
	 * then posts what 1 (reply code "1") or 0 to rechandler.
	 */
	public void addCommunitRecord(final int cid) {
		//普通方式提交添加到沟通记录中
		new Thread(){
			public void run() {
				//提交沟通记录
				cRecordModule=new CommunicationRecordModule(CustomLinkManActivity.this);
				map=cRecordModule.addCommRecord2(
						user.getUserID(), cid, getmsgbody, "0",
						"","");
				
				//进程消息
				Message msg=new Message();
				if(map.get("code").equals("1"))
				{
					msg.what=1;
				}else{
					msg.what=0;
				}
				proDialog.dismiss();
				rechandler.sendMessage(msg);
				
			};
		}.start();
		
	}
	
	/**
	 * Shows the result of addCommunitRecord: 1 a saved notice, 0 the server's "message" text from
	 * map.
	 */
	private Handler rechandler=new Handler()
	{
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case 0:
				Toast.makeText(CustomLinkManActivity.this, map.get("message") , 0).show();
				break;
			case 1:
				Toast.makeText(CustomLinkManActivity.this, "短信内容已保存至沟通记录", 0).show();
				break;
			}
				
		};
	};
	/**
	 * Layout click handler for the call button; 0 selects calling in showContacts.
	 */
	public void PhoneCall(View v){
		int ismessage =0;
		showContacts(ismessage);
	}
	/**
	 * Layout click handler for the SMS button; 1 selects the SMS form in showContacts.
	 */
	public void MessageCall(View v){
		int ismessage =1;
		showContacts(ismessage);
	}
	/**
	 * Reply of the last communication-record request, written by worker threads and read by
	 * rechandler for its "message" text.
	 */
	HashMap<String,String> map=new HashMap<String,String>();
	void setoffDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示");
		builder.setMessage("当前无网络,本条沟通记录添加至本地,待有网络之后将上传该沟通记录.");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				});
		Dialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Layout click handler for the background image, opening the camera or gallery choice.
	 */
	public void canChange(View v){
		showDialog1();
	}

	/**
	 * Dispatches returned photos by request code: 1 customer camera (bgName), 2 contact camera
	 * (name2), 3 contact camera from the detail dialog, 101 contact gallery, 102 customer gallery;
	 * isconimg then tells the upload what to do with the path.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		pictures = new ProcessingPictures(contacts_backimg);

		switch (requestCode) {
			case 1:
				if (resultCode == RESULT_OK)
				{
					isconimg = "1";
					File picture = new File("/mnt/sdcard/fenvarel/" + bgName);
					// The path must match the file name chosen in showDialog1. bgName holds it until
					// the camera returns.
					Bitmap bitmap = pictures.getimage("/mnt/sdcard/fenvarel/" + bgName);// 压缩到bitmap
					int degree = pictures.readPictureDegree(picture
							.getAbsolutePath());// 读取图片旋转角度

					Bitmap roBitmap = pictures.rotaingImageView(degree,
							bitmap);// 按照角度旋转

					FileOutputStream b = null;
					new File("/mnt/sdcard/fenvarel/")
							.mkdirs();
					String fileName = "/mnt/sdcard/fenvarel/"
							+ bgName;
					try {
						b = new FileOutputStream(fileName);
					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
					}
					roBitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);
					filePath = fileName;

					File file = new File(filePath);

					// filePath was just set to a non-empty path, so the upload always starts here.
					if (filePath != null && !filePath.equals("")) {
						FileUploadTask fileuploadtask = new FileUploadTask();
						// 上传图片
						fileuploadtask.execute();
					}
				}
				break;
			case 2:
				// "2" makes FileUploadTask attach the upload to currentid and refresh the list.
				isconimg = "2";
				if (resultCode == RESULT_OK) {
					File picture = new File("/mnt/sdcard/fenvarel/" + name2);
					Bitmap bitmap = pictures.getimage("/mnt/sdcard/fenvarel/" + name2);// 压缩到bitmap
					int degree = pictures.readPictureDegree(picture
							.getAbsolutePath());// 读取图片旋转角度

					Bitmap roBitmap = pictures.rotaingImageView(degree,
							bitmap);

					FileOutputStream b = null;
					new File("/mnt/sdcard/fenvarel/").mkdirs();
					String fileName = "/mnt/sdcard/fenvarel/" + name2;
					try {
						b = new FileOutputStream(fileName);
					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
					}
					roBitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);
					filePath = fileName;

					File file = new File(filePath);
					if (filePath != null && !filePath.equals("")) {
						FileUploadTask fileuploadtask = new FileUploadTask();
						fileuploadtask.execute();
					}
				}
				break;
			case 3:
				// "3" behaves like "2" after the upload; the rotated photo is also shown at once
				// in the open detail dialog.
				isconimg = "3";
				if (resultCode == RESULT_OK) {
					File picture = new File("/mnt/sdcard/fenvarel/" + name2);
					Bitmap bitmap = pictures.getimage("/mnt/sdcard/fenvarel/" + name2);// 压缩到bitmap
					int degree = pictures.readPictureDegree(picture
							.getAbsolutePath());// 读取图片旋转角度

					Bitmap roBitmap = pictures.rotaingImageView(degree,
							bitmap);

					imgface.setImageBitmap(roBitmap);
					FileOutputStream b = null;
					new File("/mnt/sdcard/fenvarel/").mkdirs();
					String fileName = "/mnt/sdcard/fenvarel/" + name2;
					try {
						b = new FileOutputStream(fileName);
					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
					}
					roBitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);
					filePath = fileName;
					File file = new File(filePath);
					if (filePath != null && !filePath.equals("")) {

						FileUploadTask fileuploadtask = new FileUploadTask();

						fileuploadtask.execute();
					}
				}
				break;
			case 101:
				isconimg = "2";
				if (data != null) {
					Uri selectedImage = data.getData();
					// A content Uri is resolved to a file path through the MediaStore DATA column;
					// a missing row or column gives null and the "image not found" toast.
					Cursor cursor = this.getContentResolver().query(selectedImage, null, null, null, null);
					if (cursor != null)
					{
						boolean hasRow = cursor.moveToFirst();
						int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
						String picturePath = hasRow && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
						cursor.close();
						if (picturePath != null && !picturePath.equals("null"))
						{
							filePath = picturePath;
							if (picturePath != null && !picturePath.equals("")) {
								FileUploadTask fileuploadtask = new FileUploadTask();
								fileuploadtask.execute();
							}
						}else{
							Toast toast = Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					}else{
						// With no cursor the Uri is taken as a plain file path and uploaded only
						// if that file exists.
						File file = new File(selectedImage.getPath());
						filePath = selectedImage.getPath();
						if (!file.exists()) {
							Toast toast = Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						} else {
							if (filePath != null && !filePath.equals("")) {
								FileUploadTask fileuploadtask = new FileUploadTask();
								fileuploadtask.execute();
							}
						}
					}
				}
				break;
			case 102:
				if (data != null) {
					Uri selectedImage = data.getData();
					Cursor cursor = this.getContentResolver().query(
							selectedImage, null, null, null,
							null);
					if (cursor != null)
					{
						boolean hasRow = cursor.moveToFirst();
						int columnIndex = cursor
								.getColumnIndex(MediaStore.Images.Media.DATA);
						String picturePath = hasRow && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
						cursor.close();

						if (picturePath != null && !picturePath.equals("null"))
						{
							filePath = picturePath;
							if (picturePath != null && !picturePath.equals("")) {
								// Customer gallery picks use FileUploadTaskDatu, which ends in
								// updateCustom instead of a contact update.
								FileUploadTaskDatu fileuploadtask = new FileUploadTaskDatu();
								fileuploadtask.execute();
							}
						}else{
							Toast toast = Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					}else{
						File file = new File(selectedImage.getPath());
						filePath = selectedImage.getPath();
						if (!file.exists()) {
							Toast toast = Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						} else {
							if (selectedImage.getPath() != null && !selectedImage.getPath().equals(""))
							{
								FileUploadTaskDatu fileuploadtask = new FileUploadTaskDatu();
								fileuploadtask.execute();
							}
						}
					}
				}
				break;
		}

	}
	private ProcessingPictures pictures;

	/**
	 * Uploads filePath as the customer background image and calls updateCustom on success; file
	 * and totalSize are fixed when the task is constructed.
	 */
	class FileUploadTaskDatu extends AsyncTask<Object, Integer, String> { // 异步请求网络，显示进度条
		private ProgressDialog dialog = null;
		File file = new File(filePath); // 要上传的文件
		long totalSize = file.length();

		@Override
		protected void onPreExecute() { // 网络请求前弹出进度条
			dialog = new ProgressDialog(CustomLinkManActivity.this);
			dialog.setTitle("正在上传...");
			// Sizes are shown in whole KB by integer division: 250000 bytes show as "244k".
			dialog.setMessage("0k/" + totalSize / 1024 + "k");
			dialog.setIndeterminate(false);
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setProgress(0);
			dialog.setCanceledOnTouchOutside(false); // 点击进度条外围不消失
			dialog.show();
		}

		@Override
		protected String doInBackground(Object... params) {
			long length = 0;
			String results = null;
			String BOUNDARY = UUID.randomUUID().toString(); // 边界标识
												// 随机生成
			String PREFIX = "--"; // 前缀
			String LINE_END = "\r\n";
			String CONTENT_TYPE = "multipart/form-data"; // 内容类型

			try {
				yjconfig config = new yjconfig(CustomLinkManActivity.this);
				// The upload address keeps the configured base and replaces "/tel/phonenew.aspx"
				// with "/tel/uploadHandler.ashx".
				String UPLOAD_SERVER = config.getURL().replace("/tel/phonenew.aspx", "/");
				URL url = new URL(UPLOAD_SERVER + "tel/uploadHandler.ashx");
				HttpURLConnection conn = (HttpURLConnection) url .openConnection();
				conn.setReadTimeout(TIME_OUT);
				conn.setConnectTimeout(10000);
				conn.setDoInput(true); // 允许输入流
				conn.setDoOutput(true); // 允许输出流
				conn.setUseCaches(false); // 不允许使用缓存
				conn.setRequestMethod("POST"); // 请求方式
				conn.setRequestProperty("Charset", CHARSET); // 设置编码
				conn.setRequestProperty("connection", "keep-alive");
				conn.setRequestProperty("Content-Type", CONTENT_TYPE+ ";boundary=" + BOUNDARY);
				if (file != null) {
					/**
					 * 当文件不为空，把文件包装并且上传
					 */
					DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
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
					// A missing file throws FileNotFoundException here, which the IOException
					// catch turns into res -1.
					InputStream is = new FileInputStream(file);
					byte[] bytes = new byte[1024];
					int len = 0;
					while ((len = is.read(bytes)) != -1) {
						length = length + len;
						System.out.println(MYTAG + "上传文件++++len"+len);
						System.out.println(MYTAG + "上传文件++++length"+length);
						dos.write(bytes, 0, len);

						// Percent sent so far: 4096 of 250000 bytes give 409600 / 250000 = 1; an
						// empty file never enters the loop, so totalSize 0 is never a divisor.
						int progress = (int) ((long) (100 * length) / totalSize);
						System.out.println(MYTAG + "progress*****" + progress);
						System.out.println(MYTAG + "totalSize*****" + totalSize);
						publishProgress(progress, (int) length); // progress表示进度，length表示上传总长度
					}
					is.close();
					dos.write(LINE_END.getBytes());
					byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
					dos.write(end_data);
					dos.flush();
					// Reading the response code completes the request; only 200 leads to parsing
					// the reply.
					res = conn.getResponseCode(); // 响应码==200,表明成功
										// 服务器处理逻辑
					
					util.logE(MYTAG, "response code:" + res);
					// 应该用这个判断是否成功res == 200
					util.logE(MYTAG, "request success");
					if (res == 200) {
						InputStream input = conn.getInputStream();
						StringBuffer sb1 = new StringBuffer();
						int ss;
						// Each byte becomes one char, which keeps ASCII replies as they are.
						while ((ss = input.read()) != -1) {
							sb1.append((char) ss);
						}
						fileuploadpath = sb1.toString();
						// Keeps only the text after the last '|' and drops the final character.
						// For example, "a|up/x.jpg;" becomes "up/x.jpg". With no '|', lastIndexOf
						// gives -1, so the copy starts at index 0 and still loses the last
						// character. An empty response is reported as a failed upload.
						if (fileuploadpath.length() == 0) throw new IOException("empty reply");
						fileuploadpath = fileuploadpath.substring(fileuploadpath.lastIndexOf("|") + 1,fileuploadpath.length() - 1);
						util.logE(MYTAG, "result : " + results);
						// results stays null; onPostExecute decides by res, not by this value.
						return results;
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				res = -1;
			}
			return results;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// values[0] is the percent for the bar and values[1] the bytes sent, shown as for
			// example "120k/244k".
			dialog.setProgress(values[0]);
			dialog.setMessage(values[1] / 1024 + "k/" + totalSize / 1024 + "k");
		}

		@Override
		protected void onPostExecute(String result) {
			try {
			if (res == 200) {
				Toast.makeText(CustomLinkManActivity.this, "上传成功!",
						Toast.LENGTH_LONG).show();
				// Writes the new path into the customer record and then refreshes the background
				// through mybindupdateCustom.
				updateCustom();

			} else {
				Toast.makeText(CustomLinkManActivity.this, "上传失败!",
						Toast.LENGTH_LONG).show();
			}

		} catch (Exception ex) {

		} finally {
			try {
				// Dismissal is in finally so the progress dialog closes even when the result
				// handling throws.
				dialog.dismiss();
			} catch (Exception ex1) {
			}
		}
		}
	}

	/**
	 * Receives 256 from updateCustom and loads the new background from fileuploadpath into
	 * contacts_backimg.
	 */
	Handler mybindupdateCustom = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 256) {
				ImageLoader imgloader = new ImageLoader(CustomLinkManActivity.this);
				try {
					String url = config.getURL().replace("/tel/phonenew.aspx", "") + "/"
							+ URLEncoder.encode(fileuploadpath, "UTF-8").replace("+", "%20").replace("%2F", "/");
					imgloader.DisplayImageAsbg((url + "?a=1"),
							contacts_backimg, false);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
	};
	/**
	 * Tells the upload what the file is for: "1" the customer background, "2" and "3" a contact
	 * photo.
	 */
	private String isconimg = "";
	/**
	 * Result of upLoadContactsImg; 1 lets onPostExecute store the path locally and refresh the
	 * rows.
	 */
	private int code = 0;

	/**
	 * Uploads filePath like FileUploadTaskDatu, but reads the reply as UTF-8 lines and, for
	 * contact photos, registers the new path for currentid while still on the worker thread.
	 */
	class FileUploadTask extends AsyncTask<Object, Integer, String> { // 异步请求网络，显示进度条
		private ProgressDialog dialog = null;
		File file = new File(filePath); // 要上传的文件
		long totalSize = file.length();

		@Override
		protected void onPreExecute() { // 网络请求前弹出进度条
			dialog = new ProgressDialog(CustomLinkManActivity.this);
			dialog.setTitle("正在上传...");
			dialog.setMessage("0k/" + totalSize / 1024 + "k");
			dialog.setIndeterminate(false);
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setProgress(0);
			dialog.setCanceledOnTouchOutside(false); // 点击进度条外围不消失
			dialog.show();
		}

		@Override
		protected String doInBackground(Object... params) {
			long length = 0;
			String results = null;
			String BOUNDARY = UUID.randomUUID().toString(); // 边界标识
														// 随机生成
			String PREFIX = "--"; // 前缀
			String LINE_END = "\r\n";
			String CONTENT_TYPE = "multipart/form-data"; // 内容类型

			try {
				yjconfig config = new yjconfig(CustomLinkManActivity.this);
				String UPLOAD_SERVER = config.getURL().replace("/tel/phonenew.aspx", "/");
				URL url = new URL(UPLOAD_SERVER + "tel/uploadHandler.ashx");
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setReadTimeout(TIME_OUT);
				conn.setConnectTimeout(10000);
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
					StringBuffer sb = new StringBuffer();
					sb.append(PREFIX);
					sb.append(BOUNDARY);
					sb.append(LINE_END);
					/**
					 * 这里重点注意： name里面的值为服务器端需要key 只有这个key 才可以得到对应的文件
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
					while ((len = is.read(bytes)) != -1) {
						length = length + len;
						dos.write(bytes, 0, len);
						int progress = (int) ((long) (100 * length) / totalSize);
						publishProgress(progress, (int) length); // progress表示进度，length表示上传总长度
					}
					is.close();
					dos.write(LINE_END.getBytes());
					byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END)
							.getBytes();

					dos.write(end_data);
					dos.flush();

					res = conn.getResponseCode(); // 响应码==200,表明成功
										// 服务器处理逻辑
					util.logE(MYTAG + TAG, "response code:" + res);
					// 应该用这个判断是否成功res == 200
					util.logE(MYTAG + TAG, "request success");
					if (res == 200) {
						InputStream input = conn.getInputStream();
						StringBuffer sb1 = new StringBuffer();

						BufferedReader br = new BufferedReader(
								new InputStreamReader(input, CHARSET));
						String data = null;
						// readLine drops line breaks, so a multi-line reply is joined into one
						// string before the path after the last '|' is cut out as in
						// FileUploadTaskDatu.
						while ((data = br.readLine()) != null) {
							sb1.append(data);
						}
						fileuploadpath = sb1.toString();
						if (fileuploadpath.length() == 0) throw new IOException("empty reply");
						fileuploadpath = fileuploadpath
								.substring(fileuploadpath.lastIndexOf("|") + 1,
										fileuploadpath.length() - 1);
						util.logE(MYTAG + TAG, "result : " + results);

						// Only contact photos call upLoadContactsImg; its result in code gates the
						// local update in onPostExecute.
						if (isconimg.equals("2") || isconimg.equals("3")) {
							code = clientMedule.upLoadContactsImg(currentid,
									fileuploadpath);
						}

						return results;
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				res = -1;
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
				if (res == 200) {
					// For contact photos the stored path is updated and the adapter rebuilt from
					// customList so the rows load the new image; without code 1 no toast appears.
					if (isconimg.equals("2")) {
						if (code == 1) {
							clientMedule.updateConImg(currentid, fileuploadpath);
							customAdapter = new CustomDetailAdapter(
									customList, context);
							listView.setAdapter(customAdapter);
							Toast.makeText(CustomLinkManActivity.this,
									"上传成功!", Toast.LENGTH_LONG).show();
						}
					} else if (isconimg.equals("1")) {
						// For the customer background the customer record is updated and the image
						// reloaded through mybindupdateCustom.
						updateCustom();
						Toast.makeText(CustomLinkManActivity.this,
								"上传成功!", Toast.LENGTH_LONG).show();
					} else if(isconimg.equals("3")){
						if (code == 1) {
							clientMedule.updateConImg(currentid, fileuploadpath);
							customAdapter = new CustomDetailAdapter(
									customList, context);
							listView.setAdapter(customAdapter);
							Toast.makeText(CustomLinkManActivity.this,
									"上传成功!", Toast.LENGTH_LONG).show();
							
						}
					}

				} else {
					Toast.makeText(CustomLinkManActivity.this, "上传失败!",
							Toast.LENGTH_LONG).show();
				}

			} catch (Exception e) {

			} finally {
				try {
					dialog.dismiss();
				} catch (Exception ex1) {
				}
			}
		}
	}

	/**
	 * Saves fileuploadpath as the customer's note4 on a worker thread: the full record goes to
	 * updateClient, then updateNote4 stores the path, and 256 asks mybindupdateCustom to show it;
	 * an empty path does nothing.
	 */
	void updateCustom() {
		try {
			if (fileuploadpath.length() > 0) {
				new Thread() {
					@Override
					public void run() {
						return_msg = new WorkDetialsModule.ReturnMsg();
						// The id comes from the current customer, so the record updated is the one
						// this screen shows.
						clientModel
								.setItemid(Integer.valueOf(YJApplication.Customerid));
						clientModel.setNote4(fileuploadpath);
						return_msg = clientMedule.updateClient(
								clientModel.getReguserid(),
								clientModel);
						clientMedule.updateNote4(fileuploadpath,
								clientModel.getItemid());
						Message msg = new Message();
						msg.what = 256;

						mybindupdateCustom.sendMessage(msg);

					}
				}.start();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Turns a "/Date(ms+0800)/" string into "yyyy-MM-dd" in the device's time zone; any other form
	 * leaves text that parseLong rejects, and the empty string is returned.
	 */
	public String GetdateString(String s) {
		String date = "";
		try {

			String stime = s.replace("/Date(", "");
			stime = stime.replace("+0800)/", "");
			Date dt = new Date(Long.parseLong(stime));
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			date = sdf.format(dt);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return date;
	}
	/**
	 * 用户验证电话格式是否为正确的座机号码
	 */
	private boolean isPhoneNO(String mobiles){
		boolean isnum = false;
		if(PhoneNumberUtils.isGlobalPhoneNumber(mobiles)){
			isnum = true;
		}else{
			isnum = false;
		}
		return isnum;
	}
	/**
	 * 用户验证电话格式是否为正确的手机
	 */
	private boolean isMobileNO(String mobiles){
		// Eleven digits starting with 13, 14, 15, 16, 17, 18 or 19. After 15, the class [^4,\D]
		// also excludes 4. So "13800000000" matches and "15400000000" does not.
		Pattern p = Pattern.compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$");
		// matches() needs the whole string to fit, so spaces or a country prefix make a number
		// fail.
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/** Unregisters the SMS sent and delivered receivers of the last dialog, if there are any. */
	private void releaseSmsReceivers() {
		if (sentReceiver != null) {
			unregisterReceiver(sentReceiver);
			unregisterReceiver(deliverReceiver);
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the last SMS receivers before the activity goes away so they do not stay
		// registered past its lifetime.
		releaseSmsReceivers();
		super.onDestroy();
	}
}
