/*
 * Shows one customer's details: the header text fields, a list of the customer's contacts and a
 * background photo. onCreate reads the intent extras and starts two worker threads whose results
 * come back through Handlers. The role fetch feeds Edit, which builds the action menu. The detail
 * fetch feeds bindData through code 1110. Contact add and edit dialogs, calls and SMS work from
 * the list, and camera shots return to onActivityResult under request codes 1 to 3, where
 * FileUploadTask uploads them; state passes through fields such as filePath, isconimg, currentid,
 * res and code and through static YJApplication fields such as Customerid, Customername and
 * customList.
 */
package com.fenvarel.activity.custom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsManager;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.amo.demo.wheelview.PowerHallStrArrayDialog;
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
import com.fenvarel.model.crm.CRMCustomerRole;
import com.fenvarel.model.crm.RoleMedule;
import com.fenvarel.module.custom.CustomDetailAdapter;
import com.fenvarel.module.custom.CustomModel;
import com.fenvarel.module.custom.CustomModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.module.works.WorkDetialsModule;
import com.fenvarel.modules.message.SystemMessageModule;
import com.fenvarel.util.util;
import com.fenvarel.views.BaseActivity;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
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

/**
 * 客户详情二级页面
 */
@SuppressLint("DefaultLocale")
public class CustomDetailNewActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	/** 此Acitity的名 */
	private String MYTAG = "custom."
			+ CustomDetailNewActivity.class.getSimpleName() + ".java";
	/**
	 * Set to this activity in onCreate and used as the Context for dialogs, adapters, toasts and
	 * receivers.
	 */
	private Context context;
	/** 客户数据业务 */
	private CustomModule clientMedule;
	/** 客户模型 */
	private CustomModel clientModel;
	/** 用户业务层 */
	private UserModule userModule = null;
	/** 用户模型 */
	private UserModel user = null;
	/** 背景 */
	private ImageView contacts_backimg = null;
	/** 上传响应码 */
	private int res = 200;
	/** 待上传文件路径 */
	private String filePath = "";
	/** 上传后服务器返回的路径 */
	private String fileuploadpath = "";
	/**
	 * Its getURL value is the base for every server address built here: image URLs drop the
	 * "/tel/phonenew.aspx" suffix, and the upload URL swaps it for "/" before appending the
	 * handler path.
	 */
	private yjconfig config = null;
	/** 超时时间 */
	int TIME_OUT = 50000;
	/** 字符集 */
	String CHARSET = "UTF-8";
	/**
	 * Appended to MYTAG to form the log tags used during upload.
	 */
	String TAG = "CustomDetail";
	/** 更新客户的返回结果 */
	WorkDetialsModule.ReturnMsg return_msg = null;
	/** 消息对应的客户ID */
	String itemid = "0";
	/** 接收是从那个页面跳转 */
	String activity = "";
	/**
	 * Bound to a CustomDetailAdapter; whenever customList is replaced, a new adapter is built and
	 * set on this view rather than the old one being notified.
	 */
	private ListView listView;
	/**
	 * Rebuilt from customList in bindData, in handler cases 1 and 3, and after a contact photo
	 * upload.
	 */
	private CustomDetailAdapter customAdapter;
	/** 数据 */
	private ArrayList<CustomModel> customList;
	/** 固定控件 */
	private TextView industry, phone, tvcaddress, fazhanren, companyName;
	/**
	 * Created by getClientDetailThread and dismissed by handler cases 1, 2, 3 and 1110.
	 */
	private ProgressDialog proDialog;
	private ImageView addcontacts;
	/**
	 * Recreated on each onActivityResult around contacts_backimg, and used to load, read the
	 * rotation of and rotate the captured photo.
	 */
	private ProcessingPictures pictures;
	/**
	 * Draft for the add-contact dialog. It is created once in onCreate, so values typed in an
	 * earlier add remain in it the next time the dialog opens; the sex value is set only by the
	 * radio listener.
	 */
	private CustomModel customModel;
	/**
	 * A new popup is built on each row tap and dismissed by mListener after any of its buttons is
	 * pressed.
	 */
	private CustomPopupWindow mPopupWindow;
	/**
	 * Position of the last tapped row. mListener only opens the edit dialog when it is above 0, so
	 * row 0 cannot be edited from here.
	 */
	int positonTag = 0;
	private SimpleAdapter adapter;
	/**
	 * One map per contact with keys "name", "phone" and "position", matching the from array of the
	 * SimpleAdapter in showContacts.
	 */
	private ArrayList<HashMap<String, String>> usHashMaps;
	private ListView list;
	/**
	 * Customer name from the intent extra "name". It becomes the model name and
	 * YJApplication.Customername, and is passed on to the visit, edit and detail screens.
	 */
	private String name;
	/**
	 * Head image of the contact detail dialog. Request 3 in onActivityResult puts the rotated
	 * photo on it.
	 */
	private ImageView imgface;
	/**
	 * File name of the contact head photo, shared by requests 2 and 3 and read back in
	 * onActivityResult.
	 */
	private String name2 = "";
	/**
	 * Empty until canChange builds a name for the background photo.
	 */
	private String bgName = "";
	/**
	 * Fetches the user's customer permissions over the network in getRoleToVisitFromDatabase.
	 */
	private RoleMedule roleMedule;
	/**
	 * Replaced by the fetched role, which may be null; Edit reads its P1, P2 and P3 flags.
	 */
	private CRMCustomerRole crmCustomerRole;
	/**
	 * Menu item texts built by Edit and matched by text in the menu click handler.
	 */
	private List<String> groups;

	/**
	 * Builds the models and modules, reads the extras, binds the views and then starts the role
	 * and detail threads. Views must be found before those threads post back, because their
	 * handlers write to them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this activity in the application-wide activity list.
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_custom_new_detail);
		setTitle("客户详情");
		// tvback, used next, is an inherited field and must be set up before its listener is
		// attached.
		initBottom();
		// 关闭当前页
		tvback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		context = this;
		userModule = new UserModule(this);
		user = new UserModel();
		// The UserModel made on the line above is replaced by the locally stored user, which
		// CustomModule and the role fetch use.
		user = userModule.getlocalUser();
		customList = new ArrayList<CustomModel>();
		companyName = (TextView) findViewById(R.id.customer_company);
		companyName.setText(YJApplication.Customername);
		customModel = new CustomModel();
		clientModel = new CustomModel();
		clientMedule = new CustomModule(context, user);
		customAdapter = new CustomDetailAdapter(customList, context);
		crmCustomerRole = new CRMCustomerRole();
		roleMedule = new RoleMedule(context);
		config = new yjconfig(this);
		// Holds a model before any row is tapped; the row listener replaces it with the tapped
		// contact.
		selectItem = new CustomModel();
		final Intent intParent = this.getIntent();
		// itemid is read here and then reset below depending on the "activity" extra.
		itemid = intParent.getStringExtra("itemid");
		name = intParent.getStringExtra("name");
		// activity must be present: equals is called on it next, so an Intent without the
		// "activity" extra throws NullPointerException.
		activity = intParent.getStringExtra("activity");
		initView();
		// 如果是从消息跳转到详细页面ID会重新获取,不然的话ID为0 就不重新赋值
		if (activity.equals("notification")) {
			itemid = intParent.getStringExtra("itemid");
		} else {
			// With "0", getClientDetailThread loads the customer held in YJApplication.Customerid
			// instead of a message's itemid.
			itemid = "0";
		}
		clientModel.setName(name);
		YJApplication.Customername = name;
		// 背景图片控件
		contacts_backimg = (ImageView) findViewById(R.id.contacts_backimg);
		// Both threads run at the same time with no order between them; each reports through its
		// own Handler.
		getRoleToVisitFromDatabase();// 向服务器请求权限
		getClientDetailThread();// 向服务器请求客户详情

		//点击生日提醒通知判断提醒限制
			if(activity.equals("notification")){
				// Opened from a birthday notification: the matching system message is set to
				// status 0 with type 6, and then the reminder dialog is shown.
				String title=intParent.getStringExtra("title");
               itemid = intParent.getStringExtra("itemid");
               try
               {
	               SystemMessageModel sysmsgModel=new SystemMessageModel();
	       	       SystemMessageModule sysmsgModule = new SystemMessageModule(this);
	       	       sysmsgModel.status=0;
	       	       // Integer.valueOf throws on a non-numeric itemid; the catch prints the trace,
	       	       // and the dialog is still shown.
	       	       sysmsgModel.itemid=Integer.valueOf(itemid);
	       	       sysmsgModel.type=6;
	       	       sysmsgModule.updateStatus(this, sysmsgModel);	
               } catch (Exception e1) {
					e1.printStackTrace();
				}            			
			setNoticeDialog(title);
		    }
		
	}

	// 初始化控件
	private void initView() {
		listView = (ListView) findViewById(R.id.contacts_list);
		industry = (TextView) findViewById(R.id.spinnerIndustry);
		phone = (TextView) findViewById(R.id.tvPhone);
		tvcaddress = (TextView) findViewById(R.id.customeraddress1);
		addcontacts = (ImageView) findViewById(R.id.add_contacts);
		fazhanren = (TextView) findViewById(R.id.fazhanren);
		// A row tap remembers the position and the contact model and then shows the action popup.
		// The five popup buttons share mListener.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				positonTag = position;
				selectItem = (CustomModel) listView
						.getItemAtPosition(position);
				mPopupWindow = new CustomPopupWindow(CustomDetailNewActivity.this,
						 R.layout.custom_pop);

				int width = mPopupWindow.getWidth();
				int screenWidth = getResources().getDisplayMetrics().widthPixels;
				// xoff is relative to the row's left edge. For example, a 1080-pixel screen and a
				// 600-pixel popup give 240, which centres the popup on a row that starts at the
				// screen edge.
				int xoff = (int) ((screenWidth - width) / 2);
				// A drop-down starts below the row, so a negative yoff lifts it. With a popup 200
				// high and a row 120 high, yoff is 260, which puts the popup's bottom edge at the
				// row's middle.
				int yoff = mPopupWindow.getHeight() + view.getHeight() / 2;
				mPopupWindow.showAsDropDown(view, xoff, -yoff);

				View mView = mPopupWindow.getView();
				Button mComment = (Button) mView.findViewById(R.id.btn_comment);
				Button mShare = (Button) mView.findViewById(R.id.btn_share);
				Button mCopy = (Button) mView.findViewById(R.id.btn_copy);
				Button mdetail = (Button) mView.findViewById(R.id.detail);
				Button mhead = (Button) mView.findViewById(R.id.btn_head);

				mComment.setOnClickListener(mListener);
				mShare.setOnClickListener(mListener);
				mCopy.setOnClickListener(mListener);
				mdetail.setOnClickListener(mListener);
				mhead.setOnClickListener(mListener);

			}

		});
		addcontacts.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addContactsDialog();
			}
		});

	}

	/**
	 * 点击添加按钮
	 */
	private void addContactsDialog() {
		// Inflates the add-contact form, checks it on OK, and then adds the contact and reloads
		// the list on a worker thread.
		final View view2 = LayoutInflater.from(context).inflate(
				R.layout.activity_custom_contacts_add, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(view2);

		TextView title = ((TextView) view2.findViewById(R.id.title_text));
		title.setText("添加联系人");

		final EditText nameEt, postion, tel;
		final RadioGroup sex;
		final RadioButton male, female;
		final EditText hobby, address, birth;

		nameEt = (EditText) view2.findViewById(R.id.name);
		postion = (EditText) view2.findViewById(R.id.position);
		tel = (EditText) view2.findViewById(R.id.tel);
		sex = (RadioGroup) view2.findViewById(R.id.sex);
		male = (RadioButton) view2.findViewById(R.id.male);
		female = (RadioButton) view2.findViewById(R.id.female);
		hobby = (EditText) view2.findViewById(R.id.hobby);
		address = (EditText) view2.findViewById(R.id.address);
		birth = (EditText) view2.findViewById(R.id.birth);
		// Male stores "1" and female stores "2"; the OK handler rejects an empty sex value.
		sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (male.getId() == checkedId) {
					customModel.setCsex("1");
				} else if (female.getId() == checkedId) {
					customModel.setCsex("2");
				}
			}
		});
		// Gaining focus on the birth field opens the day picker, which writes the chosen date into
		// that field.
		birth.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// The static font size is set before the dialog is built.
					PowerHallStrArrayDialog.fontSize = 26;
					PowerHallStrArrayDialog.getDateDialogasDay(
							CustomDetailNewActivity.this, birth).show();
				}
			}
		});
		final AlertDialog alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(true);
		// setView is called again after create so the custom layout has no padding.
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
		// Copies the fields into customModel and checks them in order: sex, name, position, phone,
		// then mobile format. The first failure shows a toast and returns, leaving the dialog
		// open.
		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				customModel.setCname(nameEt.getText().toString());
				customModel.setCposition(postion.getText().toString());
				customModel.setCphone(tel.getText().toString());
				customModel.setCaddress(address.getText().toString());
				customModel.setCinterest(hobby.getText().toString());
				customModel.setCbirthday(birth.getText().toString());
				if (customModel.getCsex().equals("")) {
					Toast.makeText(view2.getContext(), "请选择联系人性别", 500)
							.show();
					return;
				}
				if (customModel.getCname().equals("")) {
					Toast.makeText(view2.getContext(), "请填写联系人姓名", 500)
							.show();
					return;
				}
				if (customModel.getCposition().equals("")) {
					Toast.makeText(view2.getContext(), "请填写联系人职务", 500)
							.show();
					return;
				}
				if (customModel.getCphone().equals("")) {
					Toast.makeText(view2.getContext(), "请填写联系人电话", 500)
							.show();
					return;
				}
				if (!isMobileNO(customModel.getCphone())) {
					Toast.makeText(view2.getContext(), "请填写正确的手机号",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// 网络访问数据
				new Thread() {
					public void run() {
						// Runs on a worker thread: it adds the contact, then refetches the list
						// for YJApplication.Customerid, whose text must parse as an int.
						boolean result = clientMedule.addMoreContacts(
								customModel, Integer.valueOf(YJApplication.Customerid));
						ArrayList<CustomModel> list = clientMedule
								.getMoreContactsList(Integer.valueOf(YJApplication.Customerid));
						Message message = new Message();
						// Code 1 needs both a true result and a non-empty customList as it stands
						// before the refetch. Otherwise code 2 is sent and a network toast is
						// shown.
						if (result && customList.size() > 0) {
							message.what = 1;
							message.obj = list;
						} else {
							message.what = 2;
							// Toast 只能在主线程显示
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(context, "请检查网络，再试一次", 500).show();
								}
							});
						}
						handler.sendMessage(message);
					};
				}.start();
				// The dialog closes at once; the thread's outcome arrives later through handler.
				alertDialog.dismiss();
			}
		});

	}

	/**
	 * 显示所有在职联系人
	 */
	private void showContacts(final int ismessage) {
		// ismessage 1 opens an SMS form for the chosen contact, and ismessage 0 places a call; the
		// contact list comes from customList.
		final Dialog dialog = new AlertDialog.Builder(context).create();
		View view = LayoutInflater.from(context).inflate(
				R.layout.show_cantacts_dialog, null);
		list = (ListView) view.findViewById(R.id.list);
		usHashMaps = new ArrayList<HashMap<String, String>>();
		// One map per contact, in list order, so row positions match customList.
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
				// The phone number is read from the tapped row's text view, not from customList.
				TextView view1 = (TextView) view.findViewById(R.id.con_name);
				TextView con_phone = (TextView) view.findViewById(R.id.con_phone);
				String telphone = con_phone.getText().toString();
				if (ismessage == 1) {

					View view2 = LayoutInflater.from(CustomDetailNewActivity.this)
							.inflate(R.layout.alertdialogmsg, null);
					AlertDialog.Builder builder = new AlertDialog.Builder(
							CustomDetailNewActivity.this);
					builder.setView(view2);
					final EditText tvSMSBody = (EditText) view2
							.findViewById(R.id.etName);
					final EditText tvMobile = (EditText) view2
							.findViewById(R.id.editText1);

					// Uses the row's number, or the customer phone from YJApplication.customModel
					// when the row is blank. Any exception leaves the field empty.
					try {
						if (telphone.length() > 0) {
							tvMobile.setText(telphone);
						} else {
							tvMobile.setText(YJApplication.customModel.getPhone());
						}
					} catch (Exception e) {
					}

					// sentPI fires a broadcast with this action once a part is sent; the receiver
					// registered below shows a toast on RESULT_OK.
					final String SENT_SMS_ACTION = "SENT_SMS_ACTION";
					Intent sentIntent = new Intent(SENT_SMS_ACTION);
					final PendingIntent sentPI = PendingIntent.getBroadcast(
							CustomDetailNewActivity.this.context, 0, sentIntent, 0);
					// register the Broadcast receivers
					CustomDetailNewActivity.this.context
							.registerReceiver(new BroadcastReceiver() {
								@Override
								public void onReceive(Context _context,
										Intent _intent) {
									switch (getResultCode()) {
									case Activity.RESULT_OK:
										Toast.makeText(
												CustomDetailNewActivity.this.context,
												"短信发送成功", Toast.LENGTH_SHORT)
												.show();
										break;
									}
								}
							}, new IntentFilter(SENT_SMS_ACTION));

					final String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";

					Intent deliverIntent = new Intent(DELIVERED_SMS_ACTION);
					final PendingIntent deliverPI = PendingIntent
							.getBroadcast(CustomDetailNewActivity.this.context, 0,
									deliverIntent, 0);
					CustomDetailNewActivity.this.context
							.registerReceiver(new BroadcastReceiver() {
								@Override
								public void onReceive(Context _context,
										Intent _intent) {
								}
							}, new IntentFilter(DELIVERED_SMS_ACTION));

					// An empty trimmed number or body only shows a toast. Otherwise divideMessage
					// splits the text into SMS-sized parts, and each part goes to the same number
					// with the same sent and delivered intents.
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog, int which) {
									try {
										if (tvMobile.getText().toString()
												.trim().length() == 0
												|| tvSMSBody.getText()
														.toString().trim()
														.length() == 0) {
											Toast.makeText(
													CustomDetailNewActivity.this.context,
													"手机号或短信内容不能为空",
													Toast.LENGTH_SHORT).show();
										} else {
											String content = String
													.valueOf(tvSMSBody
															.getText());
											SmsManager smsManager = SmsManager
													.getDefault();
											List<String> divideContents = smsManager
													.divideMessage(content);
											for (String text : divideContents) {
												smsManager
														.sendTextMessage(
																tvMobile.getText()
																		.toString(),
																null, text,
																sentPI,
																deliverPI);
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog, int which) {
								}
							});
					final AlertDialog alertDialog = builder.create();
					alertDialog.setCanceledOnTouchOutside(true);
					alertDialog.setView(view2, 0, 0, 0, 0);
					alertDialog.show();
					// The contact picker closes once the SMS form is on screen.
					dialog.dismiss();
				} else if (ismessage == 0) {
					// ACTION_CALL dials at once rather than opening the dialer, which needs the
					// CALL_PHONE permission. A blank row number falls back to clientModel's phone.
					if (telphone.trim().length() != 0) {
						Intent intent = new Intent(
								Intent.ACTION_CALL, Uri.parse("tel:"
										+ telphone));
						CustomDetailNewActivity.this.startActivity(intent);
					} else {
						Intent intent = new Intent(
								Intent.ACTION_CALL, Uri.parse("tel:"
										+ clientModel.getPhone()));
						CustomDetailNewActivity.this.startActivity(intent);
					}
					dialog.dismiss();
				}
			}
		});
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		// The content view is set after show, replacing the alert's default layout with the
		// contact list.
		dialog.setContentView(view);
	}
	/**
	 * 点击查看联系人详情
	 */
	private void detailContactsDialog(final CustomModel model) {
		// Shows one contact read-only with its head photo. Tapping the photo starts the camera
		// under request 3, and currentid remembers whose photo it is.
		View view2 = LayoutInflater.from(context).inflate(
				R.layout.activity_custom_contacts_detail, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(view2);

		TextView title = ((TextView) view2.findViewById(R.id.title_text));
		title.setText("查看联系人");

		final TextView nameEt, postion, tel;
		final TextView sex, ison;

		nameEt = (TextView) view2.findViewById(R.id.name);
		postion = (TextView) view2.findViewById(R.id.position);
		tel = (TextView) view2.findViewById(R.id.tel);
		sex = (TextView) view2.findViewById(R.id.sex);
		ison = (TextView) view2.findViewById(R.id.ison);
		imgface = (ImageView) view2.findViewById(R.id.imgface);
		// Read by the upload result to know which contact's image to update.
		currentid = model.getCid();
		try {
			new ProcessingPictures();
			// An empty path shows the default header. Otherwise the URL is the site root plus the
			// encoded path, loaded as the background and also fetched as a bitmap for the image
			// content.
			String imgpath = clientMedule.getConimg(model.getCid());
			if (imgpath.trim().length() > 0) {
				ImageLoader imgloader = new ImageLoader(context);
				yjconfig config = new yjconfig(context);
				try {
					// Images are served from the site root. The phonenew.aspx suffix is cut and
					// the path appended URL-encoded with "/" kept, so "upload/a.jpg" stays as is.
					String url = config
							.getURL()
							.replace("/tel/phonenew.aspx", "")
							+ "/" + URLEncoder.encode(imgpath, "UTF-8").replace("+", "%20").replace("%2F", "/");
					imgloader.DisplayImageAsbg(url, imgface, false);
					Bitmap bitmap = clientMedule.getBitmap(url);
					imgface.setImageBitmap(bitmap);

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else {
				imgface.setBackgroundResource(R.drawable.defaultheader);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			util.logE("", ex.toString());
		}
		// replace removes every "null" in the text, not just a whole "null", so "nullA" shows as
		// "A".
		nameEt.setText(model.getCname().replace("null", ""));
		postion.setText(model.getCposition().replace("null", ""));
		tel.setText(model.getCphone().replace("null", ""));
		// Any value other than "1" is shown as female.
		if (model.getCsex().equals("1")) {
			sex.setText("男");
		} else {
			sex.setText("女");
		}
		// Status 0 shows as employed; any other value shows as having left.
		if (model.getCstatus() == 0) {
			ison.setText("在职");
		} else {
			ison.setText("离职");
		}
		// Builds a timestamped .jpg name in name2, makes /mnt/sdcard/fenvarel if needed, and asks
		// the camera to write there under request 3.
		imgface.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 打开相机
				CustomDetailNewActivity.this.name2 = DateFormat.format(
						"yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA))
						+ ".jpg";
				File file = new File("/mnt/sdcard/fenvarel/" + name2);
				if (!file.exists()) {
					File path = file.getParentFile();
					path.mkdirs();
				}
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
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
		// OK only closes the dialog; nothing is saved.
		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				alertDialog.dismiss();
			}
		});

	}

	/**
	 * 编辑联系人
	 */
	private void EditContactsDialog(final CustomModel model) {
		// Edits the passed model in place: the radio listeners and the OK handler write to it
		// directly, and OK then saves it and reloads the list.
		final View view2 = LayoutInflater.from(context).inflate(
				R.layout.activity_custom_contacts_edit, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(view2);

		TextView title = ((TextView) view2.findViewById(R.id.title_text));
		title.setText("修改联系人");

		final EditText nameEt, postion, tel;
		final RadioGroup sex, onoroff;
		final RadioButton male, female, ison, isoff;

		nameEt = (EditText) view2.findViewById(R.id.name);
		postion = (EditText) view2.findViewById(R.id.position);
		tel = (EditText) view2.findViewById(R.id.tel);
		sex = (RadioGroup) view2.findViewById(R.id.sex);
		male = (RadioButton) view2.findViewById(R.id.male);
		female = (RadioButton) view2.findViewById(R.id.female);
		onoroff = (RadioGroup) view2.findViewById(R.id.onoroff);
		ison = (RadioButton) view2.findViewById(R.id.ison);
		isoff = (RadioButton) view2.findViewById(R.id.isoff);

		// Prefilled from the model with the "null" text removed.
		nameEt.setText(model.getCname().replace("null", ""));
		postion.setText(model.getCposition().replace("null", ""));
		tel.setText(model.getCphone().replace("null", ""));
		// check runs before the listeners below are attached, so prefilling does not change the
		// model.
		if (model.getCsex().equals("1")) {
			sex.check(male.getId());
		} else {
			sex.check(female.getId());
		}

		if (model.getCstatus() == 0) {
			onoroff.check(ison.getId());
		} else {
			onoroff.check(isoff.getId());
		}

		final int maleId = male.getId(), femaleId = female.getId();
		// Changes the model as soon as a button is picked, even if the dialog is later cancelled.
		sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (maleId == checkedId) {
					model.setCsex("1");
				} else if (femaleId == checkedId) {
					model.setCsex("2");
				}
			}
		});
		// Employed maps to status 0 and left maps to 1.
		onoroff.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (ison.getId() == checkedId) {
					model.setCstatus(0);
				} else if (isoff.getId() == checkedId) {
					model.setCstatus(1);
				}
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
				// The typed text is written into the model before validation, so a rejected form
				// still leaves these values in it.
				model.setCname(nameEt.getText().toString());
				model.setCposition(postion.getText().toString());
				model.setCphone(tel.getText().toString());
				if (model.getCsex().equals("")) {
					Toast.makeText(view2.getContext(), "请选择联系人性别", 500)
							.show();
					return;
				}
				if (model.getCname().equals("")) {
					Toast.makeText(view2.getContext(), "请填写联系人姓名", 500)
							.show();
					return;
				}
				if (model.getCposition().equals("")) {
					Toast.makeText(view2.getContext(), "请填写联系人职务", 500)
							.show();
					return;
				}
				if (model.getCphone().equals("")) {
					Toast.makeText(view2.getContext(), "请填写联系人电话", 500)
							.show();
					return;
				}
				if (!isMobileNO(model.getCphone())) {
					Toast.makeText(view2.getContext(), "请填写正确的手机号",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// 网络访问数据
				new Thread() {
					// Same flow as adding: save, refetch, then code 3 on success or code 4 with a
					// network toast.
					public void run() {
						boolean result = clientMedule.editMoreContacts(model, Integer.valueOf(YJApplication.Customerid));
						ArrayList<CustomModel> list = clientMedule
								.getMoreContactsList(Integer.valueOf(YJApplication.Customerid));
						Message message = new Message();
						if (result && customList.size() > 0) {
							message.what = 3;
							message.obj = list;
						} else {
							message.what = 4;
							// Toast 只能在主线程显示
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(context, "请检查网络，再试一次", 500).show();
								}
							});
						}
						handler.sendMessage(message);
					};
				}.start();
				alertDialog.dismiss();
			}
		});

	}

	/**
	 * 从网络线程中获取最新的联系人
	 */
	private void getMoreContacts() {
		// Refetches the contacts for YJApplication.Customerid on a worker thread and sends code 3
		// with the list, or code 4 when customList is empty.
		new Thread() {
			public void run() {
				ArrayList<CustomModel> list = clientMedule.getMoreContactsList(Integer.valueOf(YJApplication.Customerid));
				Message message = new Message();
				if (customList.size() > 0) {
					message.what = 3;
					message.obj = list;
				} else {
					message.what = 4;
				}
				handler.sendMessage(message);
			};
		}.start();
	}

	/**
	 * 消息提示
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Codes 1 and 2 follow adding a contact, 3 and 4 follow an edit or a refresh, and 1110
			// follows loading the customer. Code 4 has no case. Cases 1 and 3 store the fetched list
			// in the customList field and rebuild the adapter from it.
			switch (msg.what) {
			case 1:
				// The list produced by the worker thread becomes the shared list and the adapter's
				// data.
				customList = (ArrayList<CustomModel>) msg.obj;
				YJApplication.customList = customList;
				customAdapter = new CustomDetailAdapter(customList, context);
				listView.setAdapter(customAdapter);
				proDialog.dismiss();
				break;
			case 2:
				proDialog.dismiss();
				break;
			case 3:
				customList = (ArrayList<CustomModel>) msg.obj;
				YJApplication.customList = customList;
				customAdapter = new CustomDetailAdapter(customList, context);
				listView.setAdapter(customAdapter);
				proDialog.dismiss();
				break;
			// The worker thread has already replaced customList directly, so this case only
			// publishes it and binds the views.
			case 1110: //绑定客户详情
				YJApplication.customList = customList;
				bindData();
				proDialog.dismiss();
				break;
			default:
				break;

			}
		};
	};

	/**
	 * 生日提醒对话框
	 * 
	 * @param title
	 */
	private void setNoticeDialog(String title) {

		// Shows the birthday text. "我知道了" stops further reminders for itemid, and "继续提醒" only
		// closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("生日提醒");
		builder.setMessage(title);
		// 不再提醒
		builder.setNegativeButton("我知道了",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Sends isnotice "1" for this itemid through a fresh CustomModule; itemid
						// must parse as an int.
						CustomModule customModule = new CustomModule(
								CustomDetailNewActivity.this, user);
						String isnotice = "1";
						customModule.updateIsNotice(isnotice, Integer.valueOf(itemid));
						// 记录该条已不再提醒
						YJApplication.notice = getSharedPreferences("isnotice",
								Context.MODE_PRIVATE);
						// The flag is stored under the itemid key in the "isnotice" preferences
						// through the static YJApplication editor; commit writes synchronously.
						YJApplication.editor = YJApplication.notice.edit();
						YJApplication.editor.putString(itemid, "1");
						YJApplication.editor.commit();

					}
				});
		builder.setPositiveButton("继续提醒",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		Dialog dialog = builder.create();

		dialog.show();
	}

	// 权限判断
	private void getRoleToVisitFromDatabase() {
		// 根据用户ID 联网 获取权限
		new Thread() {
			// Fetches the role for the current user ID on a worker thread.
			public void run() {
				crmCustomerRole = roleMedule
						.getCustomerRoleFromNet(user.getUserID());
				Message message = new Message();
				// A null role leaves what at 0, so handlerRole does nothing and Edit is not run.
				if (crmCustomerRole != null) {
					message.what = 1;
				}
				handlerRole.sendMessage(message);
			};
		}.start();
	}

	/**
	 * Runs on the main thread, so Edit can touch views.
	 */
	private Handler handlerRole = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// 编辑
				Edit();
			}
		}
	};

	/**
	 * Contact behind the popup, set by the row listener and read by every mListener case.
	 */
	CustomModel selectItem;
	/** 按钮点击事件 */
	private View.OnClickListener mListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Detail opens the read-only dialog. Head starts the camera under request 2 for this
			// contact. Comment sends an SMS, share calls, and copy edits unless the first row was
			// tapped.
			switch (v.getId()) {
			case R.id.detail:
				detailContactsDialog(selectItem);
				break;
			case R.id.btn_head:
				// currentid and name2 must be set before the camera starts, because
				// onActivityResult and the upload read them back.
				CustomDetailNewActivity.this.currentid = selectItem.getCid();
				CustomDetailNewActivity.this.name2 = DateFormat.format(
						"yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA))
						+ ".jpg";
				File file = new File("/mnt/sdcard/fenvarel/" + name2);
				if (!file.exists()) {
					File path = file.getParentFile();
					path.mkdirs();
				}
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				startActivityForResult(intent, 2);
				break;
			case R.id.btn_comment:
				sendMessage(selectItem);
				break;
			case R.id.btn_share:
				call(selectItem);
				break;
			case R.id.btn_copy:
				if (positonTag > 0) {
					EditContactsDialog(selectItem);
				} else {
					Toast.makeText(context, "请到客户修改页面,修改默认联系人", 500).show();
				}
				break;
			default:
				break;
			}
			// The popup closes after every button, including unknown ids.
			if (mPopupWindow != null) {
				mPopupWindow.dismiss();
			}
		}
	};

	/** 修改 */
	private void Edit() {
		// Builds the menu from the role flags. k counts the grants that unlock the menu: P1 sets
		// it to 1 and P2 adds one, while P3 adds its item without changing k.
		groups = new ArrayList<String>();
		int k=0;
		try {
			// Any exception from the role getters is logged, and the menu is built from whatever
			// was added before it.
			if (crmCustomerRole.getP1() == 1) {
				k=1;
				util.logD(MYTAG + "k", " "+k);
			}
			if (crmCustomerRole.getP2() == 1) {
				groups.add("添加客户");
				k++;
				util.logD(MYTAG + "k", " "+k);
			}
			if (crmCustomerRole.getP3() == 1) {
				groups.add("修改客户");
			}
		} catch (Exception ex) {
			util.logE(MYTAG + "err", "log==" + ex);
		}
		// Example: P1 = 0, P2 = 0, P3 = 1 leaves k at 0, so no menu is built even though "修改客户"
		// was added to groups. With P1 = 1 and P2 = 1, k is 2.
		if(k>0){
			util.logD(MYTAG + "k", " " + k);
			groups.add("添加交易");
			groups.add("交易记录");
			groups.add("取       消");
			// initpopupWindow, lv_group, popupWindow, showWindow and tvset are inherited members;
			// items are matched by their text.
			initpopupWindow(groups);
			tvset.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showWindow(v);
				}
			});
			lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					Intent showIntent = new Intent();
					String str = String.valueOf(parent
							.getItemAtPosition(position));
					util.logD(MYTAG + "position", str);
					// Add customer and edit customer finish this screen after starting the next
					// one; the two transaction items keep it open. Cancel only closes the popup.
					if (String.valueOf(parent.getItemAtPosition(position))
							.equals("添加客户")) {
						util.logD(MYTAG + "add", "ok");
						showIntent.setClass(CustomDetailNewActivity.this,
								CustomAddActivity.class);
						startActivity(showIntent);
						finish();
					}
					if (String.valueOf(parent.getItemAtPosition(position))
							.equals("修改客户")) {
						showIntent.putExtra("name", name);
						showIntent.setClass(CustomDetailNewActivity.this,
								CustomEditActivity.class);
						startActivity(showIntent);
						finish();
					}

					if (String.valueOf(parent.getItemAtPosition(position))
							.equals("添加交易")) {
						util.logD(MYTAG + "distribution", "distribution");
						showIntent.setClass(CustomDetailNewActivity.this,
								TransactionAddActivity.class);
						startActivity(showIntent);
					}
					if (String.valueOf(parent.getItemAtPosition(position))
							.equals("交易记录")) {
						util.logD(MYTAG + "distribution", "distribution");
						showIntent.setClass(CustomDetailNewActivity.this,
								TransactionRecordActivity.class);
						startActivity(showIntent);
					}
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
				}
			});
		}else{
			// With no grant, tvset gets an empty drawable as its background.
			tvset.setBackgroundDrawable(new BitmapDrawable());
		}
	}

	/** 得到客户信息详情 */
	private void getClientDetailThread() {
		// The progress dialog can be cancelled; handler dismisses it when code 1110 arrives.
		proDialog = ProgressDialog.show(this, "连接中..", "连接中..请稍后....", true, true);
		new Thread() {
			public void run() {
				// A notification itemid other than "0" loads that customer and becomes the shared
				// Customerid. Otherwise the existing Customerid is used.
				if (!itemid.equals("0")) {
					clientModel = clientMedule.getCustomFromDatabase(itemid);
					YJApplication.Customerid=itemid;
				}else{
					clientModel = clientMedule.getCustomFromDatabase(YJApplication.Customerid);
				}

				// customList is replaced from the worker thread before the message is posted.
				customList = clientMedule.getMoreContactsList(Integer.valueOf(YJApplication.Customerid));
				Message message = new Message();
				// A null customer leaves what at 0, which handler ignores, so the progress dialog
				// stays until the user cancels it.
				if (clientModel != null) {
					message.what = 1110;
					message.obj = list;
				}
				handler.sendMessage(message);
			};
		}.start();
	}

	/* 绑定控件数据 */
	@SuppressLint("DefaultLocale")
	public void bindData() {
		// Fills the list and header fields from clientModel and customList, which the detail
		// thread loaded.
		customAdapter = new CustomDetailAdapter(customList, context);
		listView.setAdapter(customAdapter);
		tvcaddress.setText(clientModel.getCaddress());
		phone.setText(clientModel.getPhone());
		industry.setText(clientModel.getIndustry_name());
		fazhanren.setText(clientModel.getRegusername());
		// getNote4 must not be null. A value other than empty or "null" (any case) is taken as the
		// background image path.
		if ((!clientModel.getNote4().isEmpty())
				&& clientModel.getNote4().length() > 0
				&& !clientModel.getNote4().toLowerCase().equals("null")) {
			// 图片显示功能
			ImageLoader imgloader = new ImageLoader(this);
			try {
				// For example, a note4 of "up load/b.jpg" encodes to "up+load%2Fb.jpg", and the
				// two replaces turn that into "up%20load/b.jpg" after the base URL and "/".
				String url = config
						.getURL()
						.replace("/tel/phonenew.aspx", "")
						+ "/"
						+ URLEncoder.encode(clientModel.getNote4().toString(),
								"UTF-8").replace("+", "%20").replace("%2F", "/");
				imgloader.DisplayImageAsbg(url, contacts_backimg, false);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	/** 客户拜访 */
	public void VisitClk(View v) {
		// Opens the visit screen with the customer name as its title.
		Intent intent = new Intent();
		intent.putExtra("name", name);// 标题
		intent.setClass(CustomDetailNewActivity.this, VisitMainActivity.class);
		startActivity(intent);
	}

	/** 导航栏交流记录 */
	public void CommClk(View v) {
		// Opens the communication record screen; no extras are passed.
		Intent intent = new Intent();
		intent.setClass(CustomDetailNewActivity.this,
				CommunicationRecordActivity.class);
		startActivity(intent);
	}

	/** 导航栏详情 */
	public void DetailClk(View v) {
		// Opens CustomDetailActivity with the name and the "activity" extra set to "activity".
		Intent intent = new Intent();
		intent.putExtra("name", name);// 标题
		intent.putExtra("activity", "activity");
		intent.setClass(CustomDetailNewActivity.this, CustomDetailActivity.class);
		startActivity(intent);
	}

	/**
	 * Row taps are handled by the listener set in initView; this interface method does nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}
	/**直接打电话*/
	private void call(CustomModel model) {
		// Dials the contact's phone at once with ACTION_CALL.
		if(model.getCphone()!=null){
			Intent intent = new Intent(
					Intent.ACTION_CALL, Uri.parse("tel:" 
							+ model.getCphone()));
			CustomDetailNewActivity.this.startActivity(intent);
		}else{
			Intent intent = new Intent(
					Intent.ACTION_CALL, Uri.parse("tel:" 
							+ model.getCphone()));
			CustomDetailNewActivity.this.startActivity(intent);
		}
	}
	/**发送短信*/
	private void sendMessage(CustomModel model) {
		// Same SMS form as in showContacts, prefilled with the given contact's phone.
		View view2 = LayoutInflater.from(this).inflate(
				R.layout.alertdialogmsg, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(
				this);
		builder.setView(view2);
		final EditText tvSMSBody = (EditText) view2
				.findViewById(R.id.etName);
		final EditText tvMobile = (EditText) view2
				.findViewById(R.id.editText1);
		try {
			if (String.valueOf(model.getCphone()).length() > 0) {
				tvMobile.setText(model.getCphone());
			}
		} catch (Exception e) {
		}

		final String SENT_SMS_ACTION = "SENT_SMS_ACTION";
		Intent sentIntent = new Intent(SENT_SMS_ACTION);
		final PendingIntent sentPI = PendingIntent.getBroadcast(
				this, 0, sentIntent, 0);
		// register the Broadcast receivers
		final CustomDetailNewActivity activity=this;
		// Each call registers a receiver for the sent action that shows a toast on RESULT_OK.
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context _context,
					Intent _intent) {
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					Toast.makeText(activity,
							"短信发送成功", Toast.LENGTH_SHORT)
							.show();
					break;
				}
			}
		}, new IntentFilter(SENT_SMS_ACTION));

		final String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";

		Intent deliverIntent = new Intent(DELIVERED_SMS_ACTION);
		final PendingIntent deliverPI = PendingIntent
				.getBroadcast(this, 0,
						deliverIntent, 0);
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context _context,
					Intent _intent) {
			}
		}, new IntentFilter(DELIVERED_SMS_ACTION));

		// An empty number or body shows a toast. Otherwise the text is split into parts and each
		// part is sent to the typed number.
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(
							DialogInterface dialog, int which) {
						try {
							if (tvMobile.getText().toString()
									.trim().length() == 0
									|| tvSMSBody.getText()
											.toString().trim()
											.length() == 0) {
								Toast.makeText(
										activity,
										"手机号或短信内容不能为空",
										Toast.LENGTH_SHORT).show();
							} else {
								String content = String
										.valueOf(tvSMSBody
												.getText());
								SmsManager smsManager = SmsManager
										.getDefault();
								List<String> divideContents = smsManager
										.divideMessage(content);
								for (String text : divideContents) {
									smsManager
											.sendTextMessage(
													tvMobile.getText()
															.toString(),
													null, text,
													sentPI,
													deliverPI);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(
							DialogInterface dialog, int which) {
					}
				});
		final AlertDialog alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.setView(view2, 0, 0, 0, 0);
		alertDialog.show();
		
	}
	/** 电话 */
	public void PhoneCall(View v) {
		// Opens the contact picker in call mode.
		int ismessage=0;
		showContacts(ismessage);
	}
	/**发送短信*/
	public void MessageCall(View v) {
		// Opens the contact picker in SMS mode.
		int ismessage=1;
		showContacts(ismessage);
	}

	// 更换背景
	public void canChange(View v) {
		// bgName holds the photo file name, and request 1 in onActivityResult reads it back from
		// this field.
		this.bgName = DateFormat.format("yyyyMMdd_hhmmss",
				Calendar.getInstance(Locale.CHINA))
				+ ".jpg";
		// Creates the fenvarel folder so the camera can write the file there.
		File file = new File("/mnt/sdcard/fenvarel/" + bgName);
		if (!file.exists()) {
			File path = file.getParentFile();
			path.mkdirs();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		// Request 1 marks the result as the customer background.
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each case reloads the saved photo, rotates it, writes it back over the same path and
		// then uploads it.
		pictures = new ProcessingPictures(contacts_backimg);
		// Request 1 is the background from canChange, with its file named by bgName. Requests 2 and
		// 3 are a contact head from the list popup and from the detail dialog, both named by
		// name2. Each case rotates the photo by the degree readPictureDegree reports, rewrites it
		// as JPEG at quality 100 over the same file, then uploads it.
		switch (requestCode) {
		case 1:
			// -1 is Activity.RESULT_OK; a cancelled shot leaves isconimg and filePath as they were
			// for request 1.
			if (resultCode == -1) {
				isconimg = "1";
				File picture = new File(
						"/mnt/sdcard/fenvarel/" +this.bgName);
				Bitmap bitmap = pictures.getimage(
						"/mnt/sdcard/fenvarel/" + this.bgName);
				int degree = pictures.readPictureDegree(picture
						.getAbsolutePath());
				Bitmap roBitmap = pictures.rotaingImageView(degree, bitmap);
				FileOutputStream b = null;
				File file = new File(
						"/mnt/sdcard/fenvarel/" );
				file.mkdirs();// 创建文件夹
				String fileName = "/mnt/sdcard/fenvarel/"
						+ this.bgName;
				try {
					b = new FileOutputStream(fileName);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				roBitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);
				// filePath must be set before FileUploadTask is created, because the task reads
				// the file and its size from it when it is constructed.
				this.filePath = fileName;
				// 上传图片
				new File(this.filePath);
				if (this.filePath != null && !this.filePath.equals("")) {
					FileUploadTask fileuploadtask = new FileUploadTask();
					fileuploadtask.execute();
				}
			}
			break;
		case 2:
			// Unlike request 1, isconimg is set before the result code is checked.
			isconimg = "2";
			if (resultCode == -1) {
				File picture = new File(
						"/mnt/sdcard/fenvarel/" +this.name2);
				Bitmap bitmap = pictures.getimage(
						"/mnt/sdcard/fenvarel/" + this.name2);
				int degree = pictures.readPictureDegree(picture
						.getAbsolutePath());
				Bitmap roBitmap = pictures.rotaingImageView(degree, bitmap);
				FileOutputStream b = null;
				File file = new File(
						"/mnt/sdcard/fenvarel/" );
				file.mkdirs();// 创建文件夹
				String fileName = "/mnt/sdcard/fenvarel/"
						+ this.name2;
				try {
					b = new FileOutputStream(fileName);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				roBitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);
				this.filePath = fileName;
				// 上传图片
				new File(this.filePath);
				if (this.filePath != null && !this.filePath.equals("")) {
					FileUploadTask fileuploadtask = new FileUploadTask();
					fileuploadtask.execute();
				}
			}
			break;
		case 3:
			isconimg = "3";
			if (resultCode == -1) {
				File picture = new File(
						"/mnt/sdcard/fenvarel/" +this.name2);
				Bitmap bitmap = pictures.getimage(
						"/mnt/sdcard/fenvarel/" + this.name2);
				int degree = pictures.readPictureDegree(picture
						.getAbsolutePath());
				Bitmap roBitmap = pictures.rotaingImageView(degree, bitmap);
				// The detail dialog's image shows the rotated photo right away, before the upload.
				imgface.setImageBitmap(roBitmap);
				FileOutputStream b = null;
				File file = new File(
						"/mnt/sdcard/fenvarel/" );
				file.mkdirs();// 创建文件夹
				String fileName = "/mnt/sdcard/fenvarel/"
						+ this.name2;
				try {
					b = new FileOutputStream(fileName);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				roBitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);
				this.filePath = fileName;
				// 上传图片
				new File(this.filePath);
				if (this.filePath != null && !this.filePath.equals("")) {
					FileUploadTask fileuploadtask = new FileUploadTask();
					fileuploadtask.execute();
				}
			}
			break;
		default:

			break;
		}
	}

	/** 更新客户背景图片 */
	void updateCustom() {
		// Only runs when the upload returned a non-empty path. A worker thread saves it as note4
		// through updateClient and updateNote4, then posts 256.
		try {
			// 使用客户ID
			if (fileuploadpath.length() > 0) {
				new Thread() {
					public void run() {
						return_msg = new WorkDetialsModule.ReturnMsg();
						// The shared Customerid text must parse as an int.
						clientModel.setItemid(Integer.valueOf(YJApplication.Customerid));
						clientModel.setNote4(fileuploadpath);
						return_msg = clientMedule.updateClient(
								clientModel.getReguserid(), clientModel);
						clientMedule.updateNote4(fileuploadpath,
								clientModel.getItemid());
						Message msg = new Message();
						msg.what = 256;
						mybindupdateCustom.sendMessage(msg);

					};
				}.start();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * On 256, loads the new background from the uploaded path on the main thread.
	 */
	Handler mybindupdateCustom = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 256) {

				// 图片显示功能
				ImageLoader imgloader = new ImageLoader(
						CustomDetailNewActivity.this);
				try {
					String url = config
							.getURL()
							.replace("/tel/phonenew.aspx", "")
							+ "/"
							+ URLEncoder.encode(CustomDetailNewActivity.this.fileuploadpath,
									"UTF-8").replace("+", "%20").replace("%2F", "/");
					imgloader.DisplayImageAsbg(url, contacts_backimg, false);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}
		}
	};

	/**
	 * "1" marks a background upload, "2" a head from the list popup, and "3" a head from the
	 * detail dialog; onPostExecute chooses its follow-up by this value.
	 */
	private String isconimg = "";

	/**** 上传文件任务类 ***/
	class FileUploadTask extends AsyncTask<Object, Integer, String> {
		private ProgressDialog dialog = null;
		/**
		 * The file and its size are fixed when the task is created, from the filePath set just
		 * before.
		 */
		File file = new File(CustomDetailNewActivity.this.filePath);
		long totalSize = file.length();

		@Override
		protected void onPreExecute() { // 执行任务之前调用此方法 overide

			dialog = new ProgressDialog(CustomDetailNewActivity.this);
			dialog.setTitle("正在上传...");
			// For example, a 250000-byte file starts as "0k/244k" through integer division.
			dialog.setMessage("0k/" + totalSize / 1024 + "k");
			dialog.setIndeterminate(false);
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setProgress(0);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(Object... params) { // 后台任务 覆写此方法

			String results = null;
			// A random boundary keeps the separator from appearing inside the file bytes.
			String BOUNDARY = UUID.randomUUID().toString(); // 边界标识随机生成
			String PREFIX = "--";
			String LINE_END = "\r\n";
			String CONTENT_TYPE = "multipart/form-data"; // 内容类型
			try {
				//上传的服务器地址
				yjconfig config = new yjconfig(CustomDetailNewActivity.this);
		        // Replacing the "/tel/phonenew.aspx" suffix with "/" and appending
		        // "tel/uploadHandler.ashx" points at the upload handler in the same folder.
		        String UPLOAD_SERVER = config.getURL().replace("/tel/phonenew.aspx", "/");
				URL url = new URL(UPLOAD_SERVER+"tel/uploadHandler.ashx");
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setReadTimeout(CustomDetailNewActivity.this.TIME_OUT);
				// 10 s to connect and TIME_OUT (50 s) to read.
				conn.setConnectTimeout(10000);
				conn.setDoInput(true); // 允许输入流
				conn.setDoOutput(true); // 允许输出流
				conn.setUseCaches(false); // 不允许使用缓存
				conn.setRequestMethod("POST"); // 请求方式
				conn.setRequestProperty("Charset", CustomDetailNewActivity.this.CHARSET); // 设置编码
				conn.setRequestProperty("connection", "keep-alive");
				conn.setRequestProperty("Content-Type", CONTENT_TYPE
						+ ";boundary=" + BOUNDARY);

				if (file != null) {
					/**
					 * 当文件不为空，把文件包装并且上传
					 */
					DataOutputStream dos = new DataOutputStream(
							conn.getOutputStream());
					// The part header is --boundary, CRLF, the disposition with form field "file"
					// and the file name, the content type, then a blank line before the bytes.
					StringBuffer sb = new StringBuffer();
					sb.append(PREFIX);
					sb.append(BOUNDARY);
					sb.append(LINE_END);
					/**
					 * 这里重点注意： name里面的值为服务器端需要key 只有这个key 才可以得到对应的文件 filename是文件的名字
					 */
					sb.append("Content-Disposition: form-data; name=\"file\"; filename=\""
							+ file.getName() + "\"" + LINE_END);

					sb.append("Content-Type: application/octet-stream; charset="
							+ CustomDetailNewActivity.this.CHARSET + LINE_END);
					sb.append(LINE_END);
					// getBytes uses the platform default charset for the header text.
					dos.write(sb.toString().getBytes());
					InputStream is = new FileInputStream(file);
					byte[] bytes = new byte[1024];
					int len = 0;
					long length = 0;
					// Copies the file in 1024-byte chunks and reports progress after each chunk.
					while ((len = is.read(bytes)) != -1) {
						length += len; // 记录已上传的文件大小的变量
						dos.write(bytes, 0, len);
						// For example, 512000 bytes sent of 1024000 gives 50. An empty file skips
						// the loop, so there is no division by zero.
						int progress = (int) ((100 * length / totalSize)); // 计算进度
						publishProgress(progress, (int) length); // 更新进度
					}
					is.close();
					// Closes the part with CRLF and then the final --boundary-- line.
					dos.write(LINE_END.getBytes());
					byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END)
							.getBytes();
					dos.write(end_data);
					dos.flush();
					/**
					 * 获取响应码 200=成功 当响应成功，获取响应的流
					 */
					CustomDetailNewActivity.this.res = conn.getResponseCode();
					util.logE(MYTAG + TAG, "response code:" + res);
					util.logE(MYTAG + TAG, "request success");
					if (res == 200) {
						InputStream input = conn.getInputStream();
						StringBuffer sb1 = new StringBuffer();
						int ss;
						// Each byte becomes one char, so only single-byte text in the reply comes
						// through unchanged.
						while ((ss = input.read()) != -1) {
							sb1.append((char) ss);
						}
						CustomDetailNewActivity.this.fileuploadpath = sb1
								.toString();
						// An empty reply is treated like a network error: res becomes -1 and code
						// 0.
						if (fileuploadpath.length() == 0) throw new IOException("empty reply");
						// Keeps the text after the last "|" and drops the final character; for
						// example, "ok|upload/a.jpg;" becomes "upload/a.jpg". With no "|",
						// everything but the last character is kept.
						CustomDetailNewActivity.this.fileuploadpath = fileuploadpath
								.substring(fileuploadpath.lastIndexOf("|") + 1,
										fileuploadpath.length() - 1);
						util.logE(MYTAG + TAG, "result : " + results);
						// code 1 tells onPostExecute that fileuploadpath holds a parsed path.
						CustomDetailNewActivity.this.code = 1;
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				CustomDetailNewActivity.this.res = -1;
				CustomDetailNewActivity.this.code = 0;
			} catch (IOException e) {
				e.printStackTrace();
				CustomDetailNewActivity.this.res = -1;
				CustomDetailNewActivity.this.code = 0;
			}
			// results stays null; the outcome reaches onPostExecute through res, code and
			// fileuploadpath.
			return results;
		}

		@Override
		protected void onProgressUpdate(Integer... values) { // 更新进度
			// values[0] is the percent and values[1] the bytes sent, both shown in k.
			dialog.setProgress(values[0]);
			dialog.setMessage(values[1] / 1024 + "k" + "/" + totalSize / 1024
					+ "k");
		}

		@Override
		protected void onPostExecute(String result) { // 任务执行之后调用此方法

			try {
				// Only a 200 status leads to any follow-up; an exception in this block is
				// swallowed, and the dialog is still dismissed.
				if (CustomDetailNewActivity.this.res == 200) {
					// 区分联系人头像与客户背景图片
					if (CustomDetailNewActivity.this.isconimg.equals("2")) {
						if (CustomDetailNewActivity.this.code == 1) {
							clientMedule.updateConImg(currentid,
									fileuploadpath);
							customAdapter = new CustomDetailAdapter(customList,
									context);
							listView.setAdapter(customAdapter);
						}
					} else if (isconimg.equals("1")) {
						// A background upload saves the path to the customer and shows it through
						// updateCustom.
						updateCustom();
					} else if (isconimg.equals("3")) {
						if (code == 1) {
							clientMedule.updateConImg(currentid,
									fileuploadpath);
							customAdapter = new CustomDetailAdapter(customList,
									context);
							listView.setAdapter(customAdapter);
						}
					}

					Toast.makeText(CustomDetailNewActivity.this, "上传成功!",
							Toast.LENGTH_LONG).show();

				} else {
					Toast.makeText(CustomDetailNewActivity.this, "上传失败!",
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception ex) {

			} finally {
				try {
					// Runs in finally, so the progress dialog closes whatever the outcome.
					dialog.dismiss();
				} catch (Exception ex1) {
				}
			}
		}
	}

	/**
	 * Contact id whose head is being replaced, set by the head button or the detail dialog.
	 */
	private int currentid;

	/**
	 * 1 after a reply has been parsed and 0 after a failure; it starts at 0 and is not reset
	 * before a new upload.
	 */
	private int code = 0;

	public String GetdateString(String s) {
		String date = "";

		try {
			// Strips "/Date(" and "+0800)/" to leave the millisecond count, then formats it as
			// yyyy-MM-dd in the device's time zone. Any other input fails parseLong and returns
			// "".
			String stime = s.replace("/Date(", "").replace("+0800)/", "");
			date = (new SimpleDateFormat("yyyy-MM-dd"))
					.format(new Date(Long.parseLong(stime)));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return date;
	}

	/**
	 * 是否是联系电话
	 * 
	 * @param mobiles
	 */
	private boolean isPhoneNO(String mobiles) {
		// Returns what PhoneNumberUtils.isGlobalPhoneNumber reports for the text.
		boolean isnum = false;
		if (PhoneNumberUtils.isGlobalPhoneNumber(mobiles)) {
			isnum = true;
		} else {
			isnum = false;
		}
		return isnum;
	}

	/**
	 * 手机号验证
	 * 
	 * @param mobiles
	 * @return 验证通过返回true
	 */
	private boolean isMobileNO(String mobiles) {

		// Accepts 11 digits starting with 13x, 14x, 15x except 154, 16x, 17x, 18x or 19x.
		// "13912345678" and "17012345678" pass; "15412345678" fails.
		Pattern p = Pattern.compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$");

		Matcher m = p.matcher(mobiles);

		// matches needs the whole string to fit, so "+8613912345678" or a number with spaces
		// fails.
		return m.matches();

	}
}
