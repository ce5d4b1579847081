/*
 * Shows one customer's details and lets the user act on that customer. onCreate reads the
 * "activity", "itemid" and "name" extras, clears the matching notifications and message states,
 * then starts two worker threads. One fetches the user's CRM role, and handlerRole then calls Edit
 * to build the action menu. The other loads the customer and its contacts, and handler then calls
 * bindData to fill the views. Call and SMS buttons go through a contact picker and log a
 * communication record on a thread, while a new header image goes camera or gallery →
 * onActivityResult → FileUploadTask → updateCustom → mybindupdateCustom. The threads and handlers
 * share clientModel, customList, itemid, name, filePath, fileuploadpath and the static customer id
 * and name in YJApplication.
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
import android.telephony.SmsManager;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.communicationrecord.CommRecordAddActivity;
import com.fenvarel.activity.communicationrecord.CommunicationRecordActivity;
import com.fenvarel.activity.email.ProcessingPictures;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.receiver.MyReceiver;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.transaction.TransactionAddActivity;
import com.fenvarel.activity.transaction.TransactionRecordActivity;
import com.fenvarel.activity.visit.VisitAddActivity;
import com.fenvarel.activity.visit.VisitMainActivity;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.cache.lazyloader.ImageLoader;
import com.fenvarel.cache.util.NullUtil;
import com.fenvarel.model.SystemMessageModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.model.communicationrecord.CommunicationRecordModule;
import com.fenvarel.model.crm.CRMCustomerRole;
import com.fenvarel.model.crm.RoleMedule;
import com.fenvarel.module.custom.CustomModel;
import com.fenvarel.module.custom.CustomModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.module.works.WorkDetialsModule;
import com.fenvarel.modules.message.SystemMessageModule;
import com.fenvarel.util.util;
import com.fenvarel.views.BaseActivity;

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

@SuppressLint("DefaultLocale")
public class CustomDetailActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * Set on the UI thread just before a record thread starts, and read by that thread as the text
	 * of the communication record.
	 */
	String callRecordText;
	String smsRecordText;
	private Context context;
	private ArrayList<CustomModel> customList;
	/**
	 * Overwritten by each record thread with the reply of addCommRecord2; its "code" entry is
	 * compared with "1".
	 */
	HashMap<String, String> map = new HashMap<String, String>();
	private CommunicationRecordModule cRecordModule;
	private CRMCustomerRole crmCustomerRole;
	private RoleMedule roleMedule;
	private int Userid;
 
	/**
	 * Created during field initialisation on the UI thread, so messages from the role thread run
	 * on that thread. what is 1 only when a role came back, so a null role means Edit never runs
	 * and no action menu is built.
	 */
	private Handler handlerRole = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Edit();
			}
			super.handleMessage(msg);
		}

	};
	/**
	 * Replaced by the loader thread and read by bindData only after handler receives a result
	 * code, so the views never see a half-filled model.
	 */
	private CustomModel clientModel;
	private ListView list;
	private List<String> groups;
	private CustomModule clientMedule;
	private String MYTAG = "custom.CustomDetailActivity.java";
	private SimpleAdapter adapter;
	@SuppressWarnings("rawtypes")
	private ArrayList<HashMap<String, String>> usHashMaps;
	private TextView companyName;

	/**
	 * Starts as the "name" extra, but showDialog overwrites it with the camera file name, and
	 * onActivityResult request 1 rebuilds the photo path from it.
	 */
	private String name;

	private UserModule userModule = null;
	private UserModel user = null;
	private ImageView contacts_backimg = null;
	private ProcessingPictures pictures;

	/**
	 * HTTP status of the last upload: -1 while an upload runs or after an I/O error, and 200 on
	 * success. onPostExecute reads it to decide between success and failure.
	 */
	private int res = 200;
	/**
	 * Local image path. It must be set before a FileUploadTask is constructed, because the task
	 * reads it in its field initialisers.
	 */
	private String filePath = "";
	/**
	 * Server-side image path parsed from the upload reply. updateCustom saves it as note4 and
	 * mybindupdateCustom uses it to build the image URL.
	 */
	private String fileuploadpath = "";
	private yjconfig config = null;
	/**
	 * Read timeout for the upload connection in milliseconds; the connect timeout is set
	 * separately to 10000.
	 */
	private int TIME_OUT = 50000;
	private String CHARSET = "UTF-8";

	private String TAG = "CustomDetail";

	private WorkDetialsModule.ReturnMsg return_msg = null;
	/**
	 * Customer or message id kept as a string. It is parsed with Integer.valueOf in several
	 * places, so a non-numeric value raises NumberFormatException in any of them that is not
	 * wrapped in a catch.
	 */
	private String itemid = "";
	/**
	 * Tag that tells where the screen was opened from. onCreate calls equals on it, so the
	 * "activity" extra must be present.
	 */
	private String activity = "";
	private SystemMessageModel sysmsgModel = null;
	private SystemMessageModule sysmsgModule = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen with the application object so it can be tracked together with the
		// other open activities.
		YJApplication.getInstance().addActivity(this); // 存储当前的activity
		setContentView(R.layout.activity_client_detail);
		setTitle("客户详情");
		initBottom();
		tvback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		context = this;
		userModule = new UserModule(this);
		user = new UserModel();
		// The locally stored user replaces the empty UserModel. Its id is used for the role
		// lookup, the client lookup and every communication record.
		user = userModule.getlocalUser();
		Userid = user.getUserID();
		companyName = (TextView) findViewById(R.id.customer_company);
		companyName.setText(YJApplication.Customername);
		clientModel = new CustomModel();
		clientMedule = new CustomModule(context, user);
		sysmsgModel = new SystemMessageModel();
		sysmsgModule = new SystemMessageModule(this);
		crmCustomerRole = new CRMCustomerRole();
		roleMedule = new RoleMedule(context);
		config = new yjconfig(this);
		Intent intParent = getIntent();
		name = intParent.getStringExtra("name");
		activity = intParent.getStringExtra("activity");
		// Four sources are handled: notification, sysmessage, activity, and anything else, which
		// forces itemid to "0".
		if (activity.equals("notification")) {
			// A missing or non-numeric itemid makes Integer.valueOf throw. The empty catch then
			// skips only the notification cancel, and the customer name is still taken from the
			// extras.
			try {
				itemid = intParent.getStringExtra("itemid");
				if (Integer.valueOf(itemid) > 0)
					MyReceiver.cancleNotification(Integer.valueOf(itemid), 23,
							this, "");
			} catch (Exception e) {
			}
			name = intParent.getStringExtra("name");
			YJApplication.Customername = name;
		} else if (activity.equals("sysmessage")) {
			itemid = intParent.getStringExtra("itemid");
			name = intParent.getStringExtra("name");
			try {
				itemid = intParent.getStringExtra("itemid");
				if (Integer.valueOf(itemid) > 0)
					MyReceiver.cancleNotification(Integer.valueOf(itemid), 23,
							this, "");
			} catch (Exception e) {
			}
			YJApplication.Customername = name;

			// Status 0 with type 23 and the item id is sent to updateStatus for this customer's
			// system message. The id is set only when itemid is present, so a missing id leaves
			// sysmsgModel.itemid at its default.
			sysmsgModel.status = 0;
			if (!NullUtil.isNull(itemid)) {
				sysmsgModel.itemid = Integer.valueOf(itemid);
			}
			sysmsgModel.type = 23;
			sysmsgModule.updateStatus(this, sysmsgModel);
		} else if (activity.equals("activity")) {
			itemid = intParent.getStringExtra("itemid");
		} else {
			// With no recognised source, itemid is forced to "0" instead of being left null.
			itemid = "0";
		}
		clientModel.setName(YJApplication.Customername);
		contacts_backimg = (ImageView) findViewById(R.id.contacts_backimg);
		customList = new ArrayList<CustomModel>();
		// The role thread and the customer thread run concurrently, so Edit and bindData may run
		// in either order on the UI thread.
		getRoleToVisitFromDatabase();
		getClientDetailThread();
		// A notification launch also marks the type 6 message for this item and then shows the
		// reminder dialog titled with the "title" extra.
		if (activity.equals("notification")) {
			String title = intParent.getStringExtra("title");
			itemid = intParent.getStringExtra("itemid");
			try {
				sysmsgModel.status = 0;
				sysmsgModel.itemid = Integer.valueOf(itemid);
				sysmsgModel.type = 6;
				sysmsgModule.updateStatus(this, sysmsgModel);
			} catch (Exception e) {
				e.printStackTrace();
			}
			setNoticeDialog(title);
		}
		// The item id is applied again before updateStatus3, which is given both message types, 6
		// and 23, as "(6,23)".
		if (!NullUtil.isNull(itemid)) {
			sysmsgModel.itemid = Integer.valueOf(itemid);
		}
		sysmsgModule.updateStatus3(this, sysmsgModel, "(6,23)");
		// Anchor view for showSelectSearchStyle. It must be found here, before any VisitClk,
		// because the popup offset reads its width.
		more = (RadioButton) findViewById(R.id.note);
	}

	/**
	 * Shows a reminder dialog whose two buttons store opposite choices for itemid. The choice goes
	 * to the customer module and to the "isnotice" SharedPreferences keyed by itemid, with "1" for
	 * stop reminding and "0" for keep reminding.
	 */
	private void setNoticeDialog(String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("生日提醒");
		builder.setMessage(title);
		builder.setNegativeButton("我知道了", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				CustomModule customModule = new CustomModule(
						CustomDetailActivity.this, user);
				// Integer.valueOf(itemid) is not guarded here, so itemid must be numeric when the
				// button is pressed.
				String isnotice = "1";
				customModule.updateIsNotice(isnotice,
						Integer.valueOf(itemid));
				// Mode 0 is the same value as Context.MODE_PRIVATE used by the other button, so
				// both buttons write to the same private file.
				YJApplication.notice = getSharedPreferences(
						"isnotice", 0);
				YJApplication.editor = YJApplication.notice
						.edit(); 
				YJApplication.editor.putString(itemid, "1");
				YJApplication.editor.commit();
			}
		});
		builder.setPositiveButton("继续提醒",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						CustomModule customModule = new CustomModule(
								CustomDetailActivity.this, user);
						String isnotice = "0";
						customModule
								.updateIsNotice(isnotice,
										Integer.valueOf(itemid));
						YJApplication.notice = getSharedPreferences(
								"isnotice", Context.MODE_PRIVATE);
						YJApplication.editor = YJApplication.notice.edit();
						YJApplication.editor.putString(itemid, "0");
						YJApplication.editor.commit();

					}
				});
		Dialog dialog = builder.create();
		dialog.show();

	}

	

	/**
	 * Fetches the customer role from the network on a worker thread, because network calls are not
	 * allowed on the UI thread. The result is handed to handlerRole.
	 */
	private void getRoleToVisitFromDatabase() {
		new Thread() {
			@Override
			public void run() {
				try {
					crmCustomerRole = roleMedule.getCustomerRoleFromNet(user
							.getUserID());
					Message message = new Message();
					if (crmCustomerRole != null) {
						message.what = 1;
					}
					// A message is always sent; only its what value says whether a role arrived.
					// An exception sends no message at all.
					handlerRole.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}.start();
	}

	/**
	 * Builds the popup menu labels from the role flags. k counts only P1 and P2, and the menu is
	 * installed only when k > 0. For example, P1=1, P2=0 and P3=1 gives k=1 and the labels edit,
	 * communication, visit, transaction and cancel. P1=0, P2=0 and P3=1 gives k=0, so no menu is
	 * built at all.
	 */
	private void Edit() {
		groups = new ArrayList<String>();
		int k = 0;
		try {
			if (crmCustomerRole.getP1() == 1) {
				k = 1;
				util.logD(MYTAG + "k", " " + k);
			}

			if (crmCustomerRole.getP2() == 1) {
				groups.add("添加客户");
				k = k + 1;
				util.logD(MYTAG + "k", " " + k);
			}

			if (crmCustomerRole.getP3() == 1) {
				groups.add("修改客户");
			}
			groups.add("添加沟通");
			groups.add("添加拜访");
			groups.add("添加交易");
		} catch (Exception e) {
			e.printStackTrace();
			util.logE(MYTAG + "err", "log==" + e);
		}

		if (k > 0) {
			util.logD(MYTAG + "k", " " + k);
			// The cancel label matches none of the checks in the click handler, so choosing it
			// only dismisses the popup.
			groups.add("取       消");
			initpopupWindow(groups);
			tvset.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showWindow(v);
				}
			});
			lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterView,
						View view, int position, long id) {
					Intent showIntent = new Intent();
					// Items are matched by their displayed label, so each label here must stay
					// identical to the one added to groups above. Each match opens its screen and
					// finishes this one.
					String itemName = String.valueOf(adapterView
							.getItemAtPosition(position));
					util.logD(MYTAG + "position", itemName);
					if (String.valueOf(adapterView.getItemAtPosition(position))
							.equals("添加客户")) {
						util.logD(MYTAG + "add", "ok");
						showIntent.setClass(CustomDetailActivity.this,
								CustomAddActivity.class);
						startActivity(showIntent);
						finish();
					}
					if (String.valueOf(adapterView.getItemAtPosition(position))
							.equals("修改客户")) {
						// Only the edit screen receives the customer name as an extra; the other
						// targets get an Intent with no extras.
						showIntent.putExtra("name", name);
						showIntent.setClass(CustomDetailActivity.this,
								CustomEditActivity.class);
						startActivity(showIntent);
						finish();
					}
					if (String.valueOf(adapterView.getItemAtPosition(position))
							.equals("添加沟通")) {
						showIntent.setClass(CustomDetailActivity.this,
								CommRecordAddActivity.class);
						startActivity(showIntent);
						finish();
					}
					if (String.valueOf(adapterView.getItemAtPosition(position))
							.equals("添加拜访")) {
						showIntent.setClass(CustomDetailActivity.this,
								VisitAddActivity.class);
						startActivity(showIntent);
						finish();
					}
					if (String.valueOf(adapterView.getItemAtPosition(position))
							.equals("添加交易")) {
						showIntent.setClass(CustomDetailActivity.this,
								TransactionAddActivity.class);
						startActivity(showIntent);
						finish();
					}
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
				}

			});
		} else {
			// When the role grants neither P1 nor P2, the settings control gets an empty drawable
			// as its background and no click listener.
			tvset.setBackgroundDrawable(new BitmapDrawable());
		}
	}

	/**
	 * Loads the customer on a worker thread and reports the outcome to handler as a code. For
	 * sysmessage, the customer comes from the network by itemid and the code is 1109 with no
	 * contact lookup. Otherwise the customer comes from the local database and its contacts are
	 * counted. For example, customer id 12 with two contacts gives 1110, with none gives 1106, and
	 * an item id of 0 or below gives 1105.
	 */
	private void getClientDetailThread() {
		new Thread() {
			@Override
			public void run() {
				try {
					Message message = new Message();
					if (activity.equals("sysmessage")) {
						clientModel = clientMedule.getClientfromNet(
								user.getUserID(),
								itemid);
						// The static customer id is updated before the UI is notified, so the
						// record threads and the other screens use this customer.
						YJApplication.Customerid = itemid;
						message.what = 1109;
					} else {
						if (!NullUtil.isNull(itemid)) {
							clientModel = clientMedule.getCustomFromDatabase(itemid);
							YJApplication.Customerid = itemid;
						} else {
							// With no itemid, the customer id already stored in YJApplication is
							// reused; it must be numeric for the contact lookup below.
							clientModel = clientMedule.getCustomFromDatabase(YJApplication.Customerid);
						}
						customList = clientMedule.getMoreContactsList(Integer
								.valueOf(YJApplication.Customerid));
						if (clientModel.getItemid() > 0
								&& customList.size() > 0) {
							message.what = 1110;
						} else if (clientModel.getItemid() > 0
								&& customList.size() == 0) {
							message.what = 1106;
						} else {
							message.what = 1105;
						}
					}
					// 1110： 有客户，有联系人
					// 1106： 有客户，无联系人
					// 1105： 无客户
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Runs on the UI thread. Code 1105 is ignored, so a customer that was not found leaves the
	 * views empty. Only 1110 publishes the contact list to YJApplication for other screens.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == 1110) {
				YJApplication.customList = customList;
				bindData();
			} else if (msg.what == 1106) {
				bindData();
				Toast.makeText(context, "获取联系人失败,请添加其他联系人", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 1109) {
				bindData();
			}
		};
	};

	@SuppressLint("DefaultLocale")
	public void bindData() {
		TextView name = (TextView) findViewById(R.id.tvName);
		TextView cname = (TextView) findViewById(R.id.tvCtypename);
		TextView phone = (TextView) findViewById(R.id.tvPhone);
		TextView tvbusiness = (TextView) findViewById(R.id.tvbusiness);
		TextView tvfax = (TextView) findViewById(R.id.tvfax);
		TextView industry = (TextView) findViewById(R.id.spinnerIndustry);
		TextView reguser = (TextView) findViewById(R.id.tvCpositionreguser);
		TextView tvweb = (TextView) findViewById(R.id.tvweb);
		TextView cuintroduce = (TextView) findViewById(R.id.cuintroduce);
		TextView address = (TextView) findViewById(R.id.tvaddress);
		TextView addressarea = (TextView) findViewById(R.id.tvaddressarea);
		cuintroduce.setText(clientModel.getIntroduce().length() > 0 ? clientModel
				.getIntroduce() : "");
		tvweb.setText(clientModel.getLinkurl().length() > 0 ? clientModel
				.getLinkurl() : "");
		name.setText(clientModel.getName().length() > 0 ? clientModel.getName()
				: "");
		// For some fields, "null" is removed only for the emptiness test. "null" becomes "" and
		// shows blank, but "null corp" becomes " corp", which is not empty, so the original "null
		// corp" is shown.
		cname.setText(clientModel.getCtype_name().replace("null", "").length() > 0 ? clientModel
				.getCtype_name() : "");
		phone.setText(clientModel.getPhone().length() > 0 ? clientModel
				.getPhone() : "");
		tvbusiness
				.setText(clientModel.getBusiness().replace("null", "").length() > 0 ? clientModel
						.getBusiness() : "");
		tvfax.setText(clientModel.getFax().length() > 0 ? clientModel.getFax()
				: "");
		industry.setText(clientModel.getIndustry_name().replace("null", "").length() > 0 ? clientModel
				.getIndustry_name() : "");
		reguser.setText(clientModel.getRegusername().length() > 0 ? clientModel
				.getRegusername() : "");
		address.setText(clientModel.getCaddress().replace("null", "").length() > 0 ? clientModel
				.getCaddress() : "");
		addressarea
				.setText(clientModel.getArea_name().replace("null", "").length() > 0 ? clientModel
						.getArea_name() : "");
		// note4 holds the server path of the header image. It is loaded only when it is non-empty
		// and not the word "null" in any letter case.
		if (clientModel.getNote4().isEmpty()) {
		} else {
			if (clientModel.getNote4().length() > 0
					&& !clientModel.getNote4().toLowerCase().equals("null")) {
				ImageLoader imgloader = new ImageLoader(this);
				try {
					// The image URL is the service URL with "/tel/phonenew.aspx" removed, then "/"
					// and the URL-encoded note4, with "/" kept and spaces as %20, so "up/a b.jpg"
					// is sent as "up/a%20b.jpg".
					String url = config.getURL().replace("/tel/phonenew.aspx",
							"")
							+ "/"
							+ URLEncoder.encode(clientModel.getNote4()
									.toString(), "UTF-8").replace("+", "%20").replace("%2F", "/");
					imgloader.DisplayImageAsbg(url, contacts_backimg, false);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {

	}

	public void VisitClk(View v) {
		showSelectSearchStyle();
	}

	private PopupWindow popup;
	private RadioButton more;
	private View popwindow;

	/**
	 * Builds a new popup each time it is called. It is focusable and outside-touchable with a
	 * non-null background, which lets a touch outside the popup dismiss it.
	 */
	public void showSelectSearchStyle() {

		popwindow = getLayoutInflater().inflate(R.layout.select_search_window,
				null);
		popup = new PopupWindow(popwindow,
				(int) getResources().getDimension(R.dimen.mailselectfilewidth),
				(int) getResources().getDimension(R.dimen.searchselectfilehieght));
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		popup.update();
		popup.setBackgroundDrawable(new BitmapDrawable());
	
		// The x offset centres the popup under the anchor. For example, a popup width of 300 and
		// an anchor width of 100 give -(150 - 50) = -100 px, and the popup sits 5 px below the
		// anchor.
		popup.showAsDropDown(
				more,
				-(popup.getWidth() / 2 - more.getWidth() / 2),
				5);

		TextView search_custom = (TextView) popwindow
				.findViewById(R.id.search_custom);
		TextView search_contact = (TextView) popwindow
				.findViewById(R.id.search_contact);
		TextView search_fazhanren = (TextView) popwindow
				.findViewById(R.id.search_fazhanren);
		search_custom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The customer name is passed so the visit list opens for this customer. The other
				// option opens the transaction list with no extras.
				intent.putExtra("name", YJApplication.Customername);
				intent.setClass(CustomDetailActivity.this,
						VisitMainActivity.class);
				startActivity(intent);
				finish();
				popup.dismiss();
			}
		});
		search_contact.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						CustomDetailActivity.this,
						TransactionRecordActivity.class);
				startActivity(intent);
				finish();
				popup.dismiss();
			}
		});
		search_fazhanren.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});

	}

	/**
	 * Opens the communication record list and finishes this screen, as the other navigation
	 * buttons do.
	 */
	public void CommClk(View v) {
		Intent intent = new Intent();
		intent.setClass(CustomDetailActivity.this,
				CommunicationRecordActivity.class);
		startActivity(intent);
		finish();
	}

	public void DetailClk(View v) {

	}

	/**
	 * Passes the customer name and the "activity" source tag to the contact screen, then finishes
	 * this one.
	 */
	public void linkmanClk(View v) {
		Intent intent = new Intent();
		intent.putExtra("name", YJApplication.Customername);
		intent.putExtra("activity", "activity");
		intent.setClass(CustomDetailActivity.this,
				CustomLinkManActivity.class);
		startActivity(intent);
		finish();
	}

	@SuppressWarnings("rawtypes")
	private void showContacts(final int ismessage) {

		final Dialog dialog = new AlertDialog.Builder(context).create();
		View view = (View) LayoutInflater.from(context).inflate(
				R.layout.show_cantacts_dialog, null);
		list = (ListView) view.findViewById(R.id.list);

		usHashMaps = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < customList.size(); i++) {
			HashMap map = new HashMap();
			map.put("name", customList.get(i).getCname());
			map.put("phone", customList.get(i).getCphone());
			map.put("position", customList.get(i).getCposition());
			usHashMaps.add(map);
		}
		adapter = new SimpleAdapter(context, usHashMaps,
				R.layout.show_con_dialog_item, new String[] { "name", "phone",
						"position" }, new int[] { R.id.con_name, R.id.con_phone,
						R.id.con_position });

		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				TextView view1 = (TextView) view.findViewById(R.id.con_name);
				TextView con_phone = (TextView) view
						.findViewById(R.id.con_phone);
				// The number is read back from the tapped row's view, not from customList, so it
				// is exactly the text that was bound for that row.
				String telphone = con_phone.getText().toString();
				if (ismessage == 1) {
					LayoutInflater layoutInflater = LayoutInflater
							.from(CustomDetailActivity.this);
					View view2 = layoutInflater.inflate(
							R.layout.alertdialogmsg, null);
					AlertDialog.Builder builder = new AlertDialog.Builder(
							CustomDetailActivity.this);
					builder.setView(view2);
					final EditText tvSMSBody = (EditText) view2
							.findViewById(R.id.etName);
					final EditText tvMobile = (EditText) view2
							.findViewById(R.id.editText1);
					try {
						if (telphone.length() > 0) {
							tvMobile.setText(telphone);
						} else {
							// An empty row number falls back to the phone of
							// YJApplication.customModel. The empty catch leaves the field blank if
							// that fallback throws.
							tvMobile.setText(YJApplication.customModel
									.getPhone());
						}
					} catch (Exception e) {
					}
					// ---sent message---
					String SENT_SMS_ACTION = "SENT_SMS_ACTION"; // 用来监听短信是否发送成功
					Intent sentIntent = new Intent(SENT_SMS_ACTION);
					// Each sent SMS part broadcasts SENT_SMS_ACTION through this PendingIntent,
					// and the receiver registered below turns RESULT_OK into a success toast.
					final PendingIntent sentPI = PendingIntent.getBroadcast(context,
							0, sentIntent, 0);

					// ---listens when the message is sent---
					context.registerReceiver(new BroadcastReceiver() {
						@Override
						public void onReceive(Context _context,
								Intent _intent) {
							switch (getResultCode()) {
							case Activity.RESULT_OK:

								Toast.makeText(context, "短信发送成功",
										Toast.LENGTH_SHORT).show();
								break;

							}

						}

					}, new IntentFilter(SENT_SMS_ACTION));

					String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION"; // 用来监听短信是否接收成功
					Intent deliverIntent = new Intent(DELIVERED_SMS_ACTION);
					final PendingIntent deliverPI = PendingIntent.getBroadcast(
							context, 0, deliverIntent, 0);
					// ---listens when the message is received successfully---
					context.registerReceiver(new BroadcastReceiver() {
						@Override
						public void onReceive(Context _context,
								Intent _intent) {

						}

					}, new IntentFilter(DELIVERED_SMS_ACTION));
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							try {
								// Both the number and the text must be non-blank after trimming;
								// otherwise only a toast is shown and nothing is sent or logged.
								if (tvMobile.getText().toString().trim()
										.length() == 0
										|| tvSMSBody.getText().toString()
												.trim().length() == 0) {
									Toast.makeText(context,
											"手机号或短信内容不能为空",
											Toast.LENGTH_SHORT).show();
								} else {
									String content = String
											.valueOf(tvSMSBody.getText());
									SmsManager smsManager = SmsManager
											.getDefault();
									// divideMessage splits text longer than one SMS into parts,
									// and each part is sent separately to the same number with the
									// same sent and delivered intents.
									List<String> divideContents = smsManager
											.divideMessage(content);
									for (String text : divideContents) {
										smsManager.sendTextMessage(
												tvMobile.getText().toString(),
												null, text, sentPI, deliverPI);
									}
									smsRecordText = "发短信给"
											+ tvMobile.getText() + "短信内容"
											+ content;
									new Thread() {
										public void run() {
											try {
												cRecordModule = new CommunicationRecordModule(
														CustomDetailActivity.this);
												// Records the SMS against the current user and
												// customer; YJApplication.Customerid must parse as
												// an int, or the record is skipped and the exception
												// is only printed.
												map = cRecordModule
														.addCommRecord2(
																Userid,
																Integer.valueOf(YJApplication.Customerid),
																smsRecordText,
																"0", "", "");
												Message message = new Message();
												if (map.get("code").equals("1")) {
													message.what = 1;
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}

									}.start();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
						}
					});
					final AlertDialog alertDialog = builder.create();
					alertDialog.setCanceledOnTouchOutside(true);
					alertDialog.setView(view2, 0, 0, 0, 0);
					alertDialog.show();
			
					// The contact list dialog is closed once the SMS compose dialog is open.
					dialog.dismiss();
				} else if (ismessage == 0) {
					callRecordText = "打电话给" + telphone;
					if (telphone.trim().length() != 0) {
						// ACTION_CALL dials immediately without a confirmation screen, which needs
						// the CALL_PHONE permission.
						Intent intent = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:" + telphone));
						startActivity(intent);
						
						new Thread() {
							public void run() {
								try {
									cRecordModule = new CommunicationRecordModule(
											CustomDetailActivity.this);
									map = cRecordModule.addCommRecord2(Userid,
											Integer.valueOf(YJApplication.Customerid),
											callRecordText, "0", "", "");
									Message message = new Message();
									if (map.get("code").equals("1")) {
										message.what = 1;
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

						}.start();
					} else {
						// An empty row number dials the customer's main phone from clientModel
						// instead, and a call record is still written.
						Intent intent = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:" + clientModel.getPhone()));
						startActivity(intent);
						new Thread() {
							public void run() {
								try {
									cRecordModule = new CommunicationRecordModule(
											CustomDetailActivity.this);
									map = cRecordModule.addCommRecord2(Userid,
											Integer.valueOf(YJApplication.Customerid),
											callRecordText, "0", "", "");
									Message message = new Message();
									if (map.get("code").equals("1")) {
										message.what = 1;
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

						}.start();
					}
					dialog.dismiss();
				}
			}
		});
		// The dialog is shown first and then given the custom view. setContentView after show
		// replaces the AlertDialog's default layout with the contact list.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		dialog.setContentView(view);

	}

	/**
	 * Opens the contact picker in call mode; MessageCall below opens the same picker in SMS mode.
	 */
	public void PhoneCall(View v) {

		int ismessage = 0;
		showContacts(ismessage);
	}

	public void MessageCall(View v) {
		int ismessage = 1;
		showContacts(ismessage);
	}

	public void canChange(View v) {
		showDialog();
	}

	/**
	 * Offers camera or gallery as the header image source. which is 0-based, so which + 1 maps the
	 * first item to case 1 (camera, request 1) and the second to case 2 (gallery, request 2).
	 */
	private void showDialog() {
		android.app.AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("修改头像");
		String[] ways = { "立即拍照", "从本地相册选取" };
		builder.setItems(ways, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which + 1) {
				case 1:
					// 拍照
					DateFormat df = new DateFormat();
					// The photo file name is a timestamp with pattern yyyyMMdd_hhmmss plus ".jpg".
					// It is stored in name so that onActivityResult can find the same file. hh is
					// the 12-hour clock, so two photos taken 12 hours apart at the same clock time
					// get the same name.
					name = df.format("yyyyMMdd_hhmmss", Calendar
							.getInstance(Locale.CHINA))
							+ ".jpg";
					File file = new File("/mnt/sdcard/fenvarel/" + name);

					// Only the parent folder is created; the camera app writes the file at the
					// given EXTRA_OUTPUT URI.
					if (!file.exists()) {
						File path = file.getParentFile();
						path.mkdirs();
					}
					// 调用相机
					Intent intent = new Intent(
							android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
					// 指定保存到file
					intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(file));
					startActivityForResult(intent, 1);
					break;
				case 2:
					// 从相册选择
					selectPicFromLocal();
					break;
				}
			}

		});
		Dialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * 调用相冊获取圖片
	 */
	public void selectPicFromLocal() {
		Intent intent;
		// Below API 19 the generic GET_CONTENT picker filtered to images is used; from API 19 the
		// MediaStore image picker is used. Both deliver their result as request 2.
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		} else {
			intent = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

		}
		startActivityForResult(intent, 2);
	}

	/**
	 * 获取拍照和调用相册的结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// ProcessingPictures is bound to the header ImageView on every result, even when the
		// request is not handled.
		pictures = new ProcessingPictures(contacts_backimg);
		switch (requestCode) {
		case 1:
			// 相机
			if (resultCode == RESULT_OK) {

				// The photo is read back from the path built from name, then rotated by its EXIF
				// angle and written back over the same file as JPEG at quality 100. The file that
				// gets uploaded is therefore already upright.
				File picture = new File("/mnt/sdcard/fenvarel/" + name);
				Bitmap bitmap = pictures.getimage("/mnt/sdcard/fenvarel/"
						+ name);
				int degree = pictures.readPictureDegree(picture
						.getAbsolutePath()); // 用于获取旋转的角度
				Bitmap roBitmap = pictures.rotaingImageView(degree, bitmap); // 调用设置旋转的角度方法
				FileOutputStream outputStream = null;
				new File("/mnt/sdcard/fenvarel/").mkdirs();
				String fileName = "/mnt/sdcard/fenvarel/" + name;
				try {
					outputStream = new FileOutputStream(fileName);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				roBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
				filePath = fileName;
				File file = new File(filePath);
				if (filePath != null && !filePath.equals("")) {
					FileUploadTask fileuploadtask = new FileUploadTask();
					fileuploadtask.execute();
				}
			}

			break;
		case 2:
			// 相冊
			if (data == null) {
				return;
			} 
			Uri selectedImage = data.getData();
			Cursor cursor = getContentResolver().query(selectedImage, null,
					null, null, null);
			if (cursor != null) {
				boolean hasRow = cursor.moveToFirst();
				int columnIndex = cursor
						.getColumnIndex(MediaStore.Images.Media.DATA);
				// The file path is taken only when the cursor has a row and a DATA column.
				// getColumnIndex returns -1 for a missing column, and that case gives null and
				// shows the not-found toast.
				String picturePath = hasRow && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
				cursor.close();
				if (picturePath != null && !picturePath.equals("null")) {
					filePath = picturePath;
					if (picturePath != null && !picturePath.equals("")) {
						FileUploadTask fileuploadtask = new FileUploadTask();
						fileuploadtask.execute();
					}

				} else {
					Toast toast = Toast.makeText(CustomDetailActivity.this,
							"找不到图片", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				}
			} else {
				// With no cursor, for example a file URI, the URI path is used as the file path
				// directly, and the upload starts only if that file exists.
				File file = new File(selectedImage.getPath());
				filePath = selectedImage.getPath();
				if (file.exists()) {
					if (selectedImage.getPath() != null
							&& !selectedImage.getPath().equals("")) {
						FileUploadTask fileuploadtask = new FileUploadTask();
						fileuploadtask.execute();
					}
				} else {
					Toast toast = Toast.makeText(CustomDetailActivity.this,
							"找不到图片", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return;
				}

			}
			break;
		}
	}

	/**
	 * Uploads the file at filePath as a multipart POST and parses the server image path from the
	 * reply into fileuploadpath. file and totalSize are captured when the task is constructed, so
	 * filePath must be set first.
	 */
	class FileUploadTask extends AsyncTask<Object, Integer, String> {

		private ProgressDialog dialog = null; // 上传进度提示框
		File file = new File(filePath);
		long totalSize = file.length();

		// 该方法运行在UI线程中,可更新进度条
		protected void onPreExecute() {
			dialog = new ProgressDialog(CustomDetailActivity.this);
			dialog.setTitle("正在上传...");
			// Sizes are shown in whole KB; for example, 350000 bytes shows "0k/341k".
			dialog.setMessage("0k/" + totalSize / 1024 + "k");
			dialog.setIndeterminate(false);
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setProgress(0);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();// 初始化进度条对话框
		}

		// 方法运行在一个子线程中,耗时操作可在这里写
		@Override
		protected String doInBackground(Object... params) {
			// The return value is null on every path. The outcome travels through res and
			// fileuploadpath.
			long length = 0;
			res = -1;
			String results = null; // 上传结果
			// A random UUID per upload serves as the multipart boundary. It must not occur in the
			// file bytes, and it has to match the one declared in Content-Type.
			String BOUNDARY = UUID.randomUUID().toString(); // 表明文体边界
			String PREFIX = "--";
			String LINE_END = "\r\n";
			String CONTENT_TYPE = "multipart/form-data"; // 内容类型

			try {
				yjconfig config = new yjconfig(CustomDetailActivity.this);
				String UPLOAD_SERVER = config.getURL().replace(
						"/tel/phonenew.aspx", "/");
				URL url = new URL(UPLOAD_SERVER + "tel/uploadHandler.ashx");
				
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setReadTimeout(TIME_OUT);
				conn.setConnectTimeout(10000);
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Charset", CHARSET);
				conn.setRequestProperty("connection", "keep-alive");
				conn.setRequestProperty("Content-Type", CONTENT_TYPE
						+ ";boundary=" + BOUNDARY);
				if (file != null) {
					DataOutputStream dos = new DataOutputStream(
							conn.getOutputStream());
					StringBuffer sb = new StringBuffer();
					sb.append(PREFIX);
					sb.append(BOUNDARY);
					sb.append(LINE_END);
					// The single part is named "file" and carries the local file name, and its
					// bytes follow after the blank line.
					sb.append("Content-Disposition: form-data; name=\"" + "file"
							+ "\"; filename=\"" + file.getName() + "\""
							+ LINE_END);
					sb.append("Content-Type: application/octet-stream; charset="
							+ CHARSET + LINE_END);
					sb.append(LINE_END);
					dos.write(sb.toString().getBytes());
					InputStream is = new FileInputStream(file);
					byte[] bytes = new byte[1024];
					int len = 0;
					while ((len = is.read(bytes)) != -1) {
						length += len;
						dos.write(bytes, 0, len);
						// Percent is bytes sent times 100 divided by the total; for example,
						// 512000 of 1024000 gives 50. An empty file never enters the loop, so the
						// division only runs with totalSize > 0.
						int progress = (int) ((length * 100) / totalSize);// 上传进度百分比
						publishProgress(progress, (int) length);
					}
					is.close();
					dos.write(LINE_END.getBytes());
					// The closing delimiter is the boundary with "--" on both sides, and it ends
					// the multipart body.
					byte[] endData = (PREFIX + BOUNDARY + PREFIX + LINE_END)
							.getBytes();
					dos.write(endData);
					dos.flush();
					// getResponseCode completes the request. Only 200 reads the body; any other
					// code returns with res holding that code.
					res = conn.getResponseCode();// 获取响应码
					util.logE(MYTAG + TAG,
							"response code:" + res);
					util.logE(MYTAG + TAG, "request success");

					if (res == 200) {
						InputStream input = conn.getInputStream();
						StringBuffer sb1 = new StringBuffer();
						BufferedReader br = new BufferedReader(
								new InputStreamReader(input, CHARSET));
						String data = null;
						while ((data = br.readLine()) != null) {
							sb1.append(data);
						}
						fileuploadpath = sb1.toString();
						// An empty reply is turned into an IOException, so res becomes -1 and the
						// upload counts as failed.
						if (fileuploadpath.length() == 0) throw new IOException("empty reply");
						// Keeps the text after the last "|" and drops the final character. For
						// example, "A|B/c.jpg;" gives "B/c.jpg". With no "|", lastIndexOf gives
						// -1, so the text starts at 0 and only the last character is removed.
						fileuploadpath = fileuploadpath.substring(
								fileuploadpath.lastIndexOf("|") + 1,
								fileuploadpath.length() - 1);
						util.logE(MYTAG + TAG,
								"result : " + results);
					} else {
						return results;
					}
				}

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				res = -1;
				e.printStackTrace();
			}
			return results;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// values[0] is the percentage and values[1] the bytes sent so far, both from
			// publishProgress.
			dialog.setProgress(values[0]);// 更新进度
			dialog.setMessage(values[1] / 1024 + "k/" + totalSize / 1024 + "k");
		}

		// 运行在ui线程中，在doInBackground()执行完毕后执行
		@Override
		protected void onPostExecute(String result) {
			try {
				// Success is judged from res alone, and only success triggers updateCustom to save
				// the new path.
				if (res == 200) {
					Toast.makeText(CustomDetailActivity.this, "上传成功!",
							Toast.LENGTH_LONG).show();
					updateCustom();
				} else {
					Toast.makeText(CustomDetailActivity.this, "上传失败!",
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {

			} finally {
				// The progress dialog is dismissed in finally, so it closes even when a toast or
				// updateCustom throws.
				try {
					dialog.dismiss();// 关闭进度条
				} catch (Exception ex) {

				}
			}
		}
	}

	/**
	 * Saves the uploaded image path to the customer on a worker thread, then asks
	 * mybindupdateCustom to show the new image. Nothing happens when fileuploadpath is empty.
	 */
	void updateCustom() {
		try {
			if (fileuploadpath.length() > 0) {
				new Thread() {
					public void run() {
						try {
							return_msg = new WorkDetialsModule.ReturnMsg();
							// The id is taken from YJApplication.Customerid, so the update targets
							// the customer shown on this screen even when clientModel came from a
							// source that did not set it.
							clientModel.setItemid(Integer.valueOf(YJApplication.Customerid));
							clientModel.setNote4(fileuploadpath);
							// The full client update runs first, and then a separate update of
							// note4 alone for the same item id.
							return_msg = clientMedule.updateClient(
									clientModel.getReguserid(), clientModel);
							clientMedule.updateNote4(fileuploadpath, clientModel.getItemid());
							Message msg2 = new Message();
							msg2.what = 256;
							mybindupdateCustom.sendMessage(msg2);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.start();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles code 256 on the UI thread. It builds the image URL from fileuploadpath the same way
	 * bindData builds it from note4, and loads it into the header image.
	 */
	Handler mybindupdateCustom = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 256) {
				ImageLoader imgloader = new ImageLoader(
						CustomDetailActivity.this);
				String url;
				try {
					url = config.getURL().replace("/tel/phonenew.aspx", "")
							+ "/" + URLEncoder.encode(fileuploadpath, "UTF-8").replace("+", "%20").replace("%2F", "/");
					imgloader.DisplayImageAsbg(url, contacts_backimg, false);

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
	};

	//时间戳转日期
	public String GetdateString(String s) {
		String date = "";
		try {
			String stime = s.replace("/Date(", "").replace("+0800)/", "");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			date = sdf.format(new Date((long) Long.parseLong(stime)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}

}
