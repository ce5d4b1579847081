/*
 * Shows the device's phone contacts in a searchable, pinyin-sorted list, and lets the user send an
 * invitation SMS whose success is reported to a server and recorded. onCreate builds the views,
 * then initData reads the contacts provider on a background thread, sorts the rows and posts a
 * message to the handler, which fills the adapter on the UI thread. Typing in the search box
 * narrows the list with setSearchContacts. sendMessage opens a dialog, sends the SMS and waits for
 * the radio's sent broadcast before running sendInviteSmsSystem, addDefaultUser and the local
 * invite record.
 */
package com.fenvarel.activity.contacts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.log.LogDayWorkLidailyDialog;
import com.fenvarel.activity.sysconfig.InviteOthersActivity;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.RefreshableView;
import com.fenvarel.baseplatform.communication.yjclient;
import com.fenvarel.cache.util.NullUtil;
import com.fenvarel.cache.util.ThreadPoolUtils;
import com.fenvarel.model.ContactsModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.contact.ContactModule;
import com.fenvarel.module.sysconfig.SystemUser;
import com.fenvarel.module.sysconfig.SystemUserModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.module.works.WorkDetialsModule;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.CustomProgress;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * ulists holds the full sorted contact list, while contactAdapter holds whatever subset is
 * currently shown, so searching never changes ulists.
 */
@SuppressLint("UseSparseArrays")
@SuppressWarnings("deprecation")
public class ContactsPhoneActivity extends BaseActivity {
	private ListView contacts_list;
	private EditText et_search;
	private SideBar indexbar;
	private List<ContactsModel> ulists;
	private ImageButton search_delete;
	private ContactPhoneAdapter contactAdapter;
	private CustomProgress customProgress;
	Date dtStart;
	Date dtend;
	private LinearLayout ll_null;
	private UserModule umodule = null;
	private UserModel userModel;
	private RefreshableView refreshableView;
	private List<String> groups = null;
	private ContactModule contactModule;
	private String systemno = "";
	/**
	 * Read from the "type" intent extra; only a value of 1 lets a sent SMS be recorded as an
	 * invitation.
	 */
	private int type;
	/**
	 * Set to 1 each time the SMS dialog opens and to 2 once a successful send has been handled, so
	 * a later sent broadcast cannot repeat the recording steps.
	 */
	private int smsindex;
	/**
	 * Runs on the main thread and receives the results from the background threads. 291 fills the
	 * list after the first load, 292 fills it and ends a pull refresh, 801 shows the empty layout
	 * and 0 reports a failed update. Messages 1 and 2 both hide tvset.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (customProgress != null && customProgress.isShowing())
					customProgress.dismiss();
				refreshableView.finishRefreshing();
				Toast.makeText(ContactsPhoneActivity.this, "更新失败！", Toast.LENGTH_LONG)
						.show();
				break;
			case 1:
				tvset.setVisibility(View.GONE);
				break;
			case 2:
				tvset.setVisibility(View.GONE);
				break;
			case 291:
				if (customProgress != null && customProgress.isShowing())
					customProgress.dismiss();
				setAdapter();
				break;
			case 292:
				if (customProgress != null && customProgress.isShowing())
					customProgress.dismiss();
				setAdapter();
				refreshableView.finishRefreshing();
				Toast.makeText(ContactsPhoneActivity.this, "更新成功！", Toast.LENGTH_LONG)
						.show();
				break;
			case 801:
				if (customProgress != null && customProgress.isShowing())
					customProgress.dismiss();
				ll_null.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_contacts_phone);
		// mContext must be set before initData, because getPhoneContacts reads the content
		// resolver through it.
		mContext = this;
		setTitle("通讯录");
		initBottom();
		type = getIntent().getIntExtra("type", 0);
		loginPreferences = getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		systemno = loginPreferences.getString("systemno", "");
		umodule = new UserModule(this);
		contactModule = new ContactModule(this);
		// userModel must be loaded before the role thread below starts, because that thread reads
		// its user ID.
		userModel = umodule.getlocalUser();
		initUI();
		// Any exception in the role lookup is only printed, so tvset keeps the state initUI gave
		// it.
		new Thread() {
			@Override
			public void run() {
				try {
					int code = contactModule.getZodiacRole(userModel.getUserID());
					Message message = new Message();
					if (code == 1) {
						message.what = 1;
					} else {
						message.what = 2;
					}
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		// initData runs after initUI because the loader's 291 message calls setAdapter, which
		// needs contactAdapter to exist.
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the loading dialog if the activity goes away while the loader thread is still
		// running.
		if (customProgress != null && customProgress.isShowing())
			customProgress.dismiss();
	}

	/**
	 * A pull to refresh only closes the refresh header. It does not reload the contacts.
	 */
	private void Refresh() {
		refreshableView.finishRefreshing();
	}

	void initUI() {
		tvset.setVisibility(View.GONE);
		refreshableView = (RefreshableView) findViewById(R.id.refreshableView);
		ll_null = (LinearLayout) findViewById(R.id.contacts_spaceLayout);
		contacts_list = (ListView) findViewById(R.id.contacts_list);
		search_delete = (ImageButton) findViewById(R.id.search_delete);
		indexbar = (SideBar) findViewById(R.id.indexbar);
		contactAdapter = new ContactPhoneAdapter(this);
		et_search = (EditText) findViewById(R.id.et_search);

		contacts_list.setAdapter(contactAdapter);
		// Links the side index bar to the list so the bar can move the list.
		indexbar.setListView(contacts_list);
		refreshableView.setOnRefreshListener(
				new RefreshableView.PullToRefreshListener() {
					@Override
					public void onRefresh() {
						Refresh();
					}
				}, 0);
		
		contacts_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				Intent mIntent = new Intent();
				ContactsModel cm=ulists.get(position);
				mIntent.putExtra("name", cm.getTruename());
				// Spaces are removed from the phone number, so "12 34" is stored as "1234".
				mIntent.putExtra("phone",cm.getTelphone().replace(" ", ""));
			}
		});

		et_search.addTextChangedListener(new TextWatcher() {
			private String startText = null, endText = null;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// beforeTextChanged always runs first and stores the old text in startText. If the
				// new text only extends the old one (for example "z" becomes "zh"), the list that
				// is already shown is filtered further; any other edit filters the full list
				// again.
				endText = s.toString();
				if (!endText.equals(startText)) {
					if (endText.startsWith(startText)) {
						setSearchContacts(endText, true);
					} else {
						setSearchContacts(endText, false);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				startText = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear button is visible only while the box holds text.
				if (et_search.getText() != null
						&& !"".equals(et_search.getText().toString()))
					search_delete.setVisibility(View.VISIBLE);
				else
					search_delete.setVisibility(View.GONE);
			}
		});
		search_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the box fires the watcher with empty text. Since "" does not start with
				// the old text, the full ulists is used, and getWordType("") returns 0, so every
				// contact is shown again.
				et_search.setText("");
				search_delete.setVisibility(View.GONE);
			}
		});
		tvback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
		});
	}

	// 发送短信
	public void sendMessage(final String phone, final String name, final View v) {
		// A new dialog resets the guard, so a contact can be invited again after an earlier
		// success.
		smsindex = 1;
		View view = LayoutInflater.from(this).inflate(
				R.layout.alertdialogmsg, null);
		final EditText tvSMSBody = (EditText) view.findViewById(R.id.etName);
		final EditText tvMobile = (EditText) view.findViewById(R.id.editText1);

		String body = InviteOthersActivity.inviteMsg;
		tvSMSBody.setText(body);
		// An empty phone leaves the number field blank for the user to fill in.
		if (phone.length() > 0)
			tvMobile.setText(phone);

		String SENT_SMS_ACTION = "SENT_SMS_ACTION";
		Intent sentIntent = new Intent(SENT_SMS_ACTION);
		// The same sent PendingIntent serves both single and multipart sends. The receiver below
		// listens for its action.
		final PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, sentIntent,
				0);

		// register the Broadcast Receivers
		final ContactsPhoneActivity activity = this;
		// The receiver unregisters itself on its first broadcast, so only one result is handled
		// per send. For a multipart message that is the first part to report.
		final BroadcastReceiver sentReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context _context, Intent _intent) {
				unregisterReceiver(this);
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					// Success toast, server report, default user, disabled button and local record
					// happen only for an RESULT_OK result while smsindex is still 1 and the
					// activity was opened with type 1.
					if (smsindex == 1 && type == 1) {
						Toast.makeText((Context) activity, "短信发送成功",
								Toast.LENGTH_SHORT).show();
						sendInviteSmsSystem(phone, 1);
						addDefaultUser(phone, name);
						((Button) v).setText("已邀请");
						((Button) v).setEnabled(false);
						smsindex = 2;
						SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
						String lst=sp.getString("invitelist", "");
						// Each invite adds "name phone," to the comma-separated invitelist, so an
						// empty list with Ann and 555 becomes "Ann 555,".
						lst+=name+" "+phone+",";
						Editor et=sp.edit();
						et.putString("invitelist", lst);
						et.commit();
					}
					break;
				default:
					break;
				}
			}
		};

		String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";
		Intent deliverIntent = new Intent(DELIVERED_SMS_ACTION);
		final PendingIntent deliverPI = PendingIntent.getBroadcast(this, 0,
				deliverIntent, 0);

		LogDayWorkLidailyDialog.Builder builder = new LogDayWorkLidailyDialog.Builder(
				this);
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int ii) {
						try {

							// Both the number and the message must contain non-space text;
							// otherwise a toast asks for them and nothing is sent.
							if (tvMobile.getText().toString().trim().length() != 0
									&& tvSMSBody.getText().toString().trim()
											.length() != 0) {
								Toast.makeText((Context) activity, "短信发送中，请稍后...",
										Toast.LENGTH_SHORT).show();
								// Registered only for a send, so it records the person this SMS goes to.
								registerReceiver(sentReceiver, new IntentFilter(SENT_SMS_ACTION));

								SmsManager smsManager = SmsManager.getDefault();

								String content = String.valueOf(tvSMSBody
										.getText());

								// Text longer than 70 characters is split with divideMessage and
								// sent as a multipart message, with the same sent intent for each
								// part and no delivery intents. Shorter text goes as one message
								// with both intents.
								if (content.length() > 70) {
									ArrayList<String> divideContents = smsManager
											.divideMessage(content);

									ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
									for (int i = 0; i < divideContents.size(); i++) {
										sentIntents.add(sentPI);
									}
									smsManager
											.sendMultipartTextMessage(tvMobile
													.getText().toString(), null,
													divideContents,
													sentIntents, null);
								} else {
									smsManager.sendTextMessage(tvMobile
											.getText().toString(), null,
											content, sentPI, deliverPI);
								}
							} else {

								Toast.makeText((Context) activity,
										"手机号或短信内容不能为空", Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							// A failed send is only printed. The dialog is dismissed in both
							// cases.
							e.printStackTrace();
						}
						dialog.dismiss();
					}
				});

		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int i) {
						dialog.dismiss();
					}
				});

		builder.setContentView(view);
		builder.create().show();
	}

	/**
	 * Posts the phone and a status code to the server on the thread pool, together with the
	 * systemno read from preferences in onCreate. The caller passes status 1 after a successful
	 * send.
	 */
	public void sendInviteSmsSystem(final String phone, final int code) {
		ThreadPoolUtils.execute(new Runnable() {
			public void run() {
				yjclient clinet = new yjclient((ContactsPhoneActivity.this));
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("i", "SendInviteSms");
				params.put("systemno", systemno);
				params.put("telphone", phone);
				params.put("status", String.valueOf(code));
				clinet.sendPost(params);
			}
		});
	}
	
	/**
	 * On the thread pool, builds an account for the invited contact, with the phone as username
	 * and the given name. The current user is set as registrant, and the status, department and
	 * role fields get fixed values. It is then submitted through SystemUserModule.addClient.
	 */
	public void addDefaultUser(final String phone,final String truename) {
		ThreadPoolUtils.execute(new Runnable() {
			public void run() {
				SystemUser getuser = new SystemUser();
				getuser.setItemid(0);
				getuser.setUsername(phone);
				getuser.setUpasswd("");
				getuser.setTruename(truename);
				getuser.setUstatus("0");
				getuser.setDepart("1");
				getuser.setPost("");
				getuser.setUrole("47");
				getuser.setRoleinfo("");
				getuser.setNote("");
				getuser.setBasicWage("");
				getuser.setWage("");
				getuser.setRegtime("");
				getuser.setRegpeopleid(String.valueOf(userModel.getUserID()));
				getuser.setRegpeoplename(userModel.getTureName());
				getuser.setUserPwd("");
				getuser.setSex("");
				getuser.setBirthDay("");
				getuser.setDepartname("");
				getuser.setRolename("");
				SystemUserModule sysmodule = new SystemUserModule(ContactsPhoneActivity.this);
				WorkDetialsModule.ReturnMsg return_msg = sysmodule.addClient(getuser);
				String return_code = return_msg.return_code;
			}
		});
	}

	/**
	 * @function 按输入内容过滤联系人列表
	 * 
	 * @param param
	 * @param isAppend 为true时在当前显示的列表中继续过滤
	 */
	public void setSearchContacts(String param, boolean isAppend) {
		// With isAppend the current adapter list is filtered again, otherwise the full ulists;
		// either way the result replaces the adapter's list.
		List<ContactsModel> contactsShow;
		if (isAppend) {
			contactsShow = contactAdapter.getContacts();
		} else {
			contactsShow = this.ulists;
		}
		List<ContactsModel> contactsTemp = new ArrayList<ContactsModel>();
		boolean flag1, flag2, flag3;
		int workType = getWordType(param);
		// The index bar is only shown while the query is blank, because a filtered list no longer
		// covers every letter.
		indexbar.setVisibility(workType == 0 ? View.VISIBLE : View.INVISIBLE);
		if (workType == 0) {
			contactsTemp = contactsShow;
		} else {
			String pinyinParam = PingYinUtil.getPingYin(param).toUpperCase();
			for (int i = 0; i < contactsShow.size(); i++) {
				String name = contactsShow.get(i).getTruename();
				String pinyinName = PingYinUtil.getPingYin(name).toUpperCase();

				// Types 1 and 3 both use a plain substring match on the name. Type 2 (only
				// letters) matches if the name's pinyin starts with the query's pinyin, or if the
				// name's getFirstSpell string contains the query; case is ignored.
				flag1 = workType == 1 && name.contains(param);
				flag2 = workType == 2
						&& (pinyinName.startsWith(pinyinParam) || PingYinUtil
								.getFirstSpell(name).toUpperCase()
								.contains(param.toUpperCase()));
				flag3 = workType == 3 && name.contains(param);

				if (flag1 || flag2 || flag3) {
					contactsTemp.add(contactsShow.get(i));
				}
			}
		}
		contactAdapter.setContacts(contactsTemp);
		contactAdapter.notifyDataSetChanged();
	}

	/**
	 * 
	 * @function 获取word类型
	 * 
	 * @param word
	 * @return 0 为空， 1 首字符不是字母， 2 全是字母， 3 字母开头但含其他字符
	 */
	private int getWordType(String word) {
		// The check is done after trimming and uppercasing, and only A to Z count as letters. "  "
		// gives 0, "张三" gives 1, "zh" gives 2, and "z3" gives 3.
		if (word == null || (word = word.trim()).isEmpty())
			return 0;
		word = word.toUpperCase();
		if (!(word.charAt(0) >= 'A' && word.charAt(0) <= 'Z'))
			return 1;
		for (int i = 0; i < word.length(); i++) {
			if (!(word.charAt(i) >= 'A' && word.charAt(i) <= 'Z'))
				return 3;
		}
		return 2;
	}

	void initData() {
		// The loading dialog stays up until the handler receives 291 or 801.
		customProgress = CustomProgress.show(this, "加载中...", true, null);
		new Thread() {
			public void run() {
				ulists = new ArrayList<ContactsModel>();
				ulists = getPhoneContacts();
				sortUsers();
				Message message = new Message();
				// 291 is posted before the store loop below, so the list appears while contacts
				// are still being saved.
				if (ulists.size() > 0) {
					message.what = 291;
					handler.sendMessage(message);
					// Contacts are saved through UserModule only when the AddUser value read by
					// NullUtil is "false". Any contact with an empty imusername first gets one
					// from YJApplication.getImUserName.
					if (new NullUtil(ContactsPhoneActivity.this).getAddUser("AddUser").equals("false")) {
						for (ContactsModel c : ulists) {
							UserModule u = new UserModule(
									ContactsPhoneActivity.this);
							if (c.imusername.length() == 0)
								c.imusername = YJApplication.getImUserName(
										c.itemid, c.username,
										ContactsPhoneActivity.this);
							u.addUser(c);
						}
					}
				} else {
					message.what = 801;
					handler.sendMessage(message);
				}

			}
		}.start();

	}

	/**
	 * The sort is in place on ulists by the uppercased pinyin of each name. If converting either
	 * name throws, the pair compares as equal. A null or empty list is left as it is.
	 */
	void sortUsers() {
		if (ulists != null && ulists.size() > 0)
			Collections.sort(ulists, new Comparator<ContactsModel>() {
				@Override
				public int compare(ContactsModel lhs, ContactsModel rhs) {
					int i = 0;
					try {
						i = PingYinUtil.getPingYin(lhs.getTruename())
								.toUpperCase()
								.compareTo(
										PingYinUtil.getPingYin(rhs.getTruename())
												.toUpperCase());
					} catch (Exception e) {
					}
					return i;
				}
			});
	}

	void setAdapter() {
		contactAdapter.setContacts(ulists);
		contactAdapter.notifyDataSetChanged();
	}

	Context mContext = null;

	// 联系人的显示名称
	private static final String PHONES_DISPLAY_NAME = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME;
	// 电话号码
	private static final String PHONES_NUMBER = ContactsContract.CommonDataKinds.Phone.NUMBER;
	// 头像ID
	private static final String PHONES_PHOTO_ID = ContactsContract.CommonDataKinds.Phone.PHOTO_ID;
	// 联系人的ID
	private static final String PHONES_CONTACT_ID = ContactsContract.CommonDataKinds.Phone.CONTACT_ID;

	// 联系人提供者的查询字段
	private static final String[] PHONES_PROJECTION = new String[] {
			PHONES_DISPLAY_NAME, PHONES_NUMBER, PHONES_PHOTO_ID,
			PHONES_CONTACT_ID };
	/**
	 * These indexes must match the column order in PHONES_PROJECTION. Reordering either one
	 * without the other would read the wrong columns.
	 */
	private static final int PHONES_DISPLAY_NAME_INDEX = 0;
	private static final int PHONES_NUMBER_INDEX = 1;
	private static final int PHONES_PHOTO_ID_INDEX = 2;
	private static final int PHONES_CONTACT_ID_INDEX = 3;

	// 获取手机通讯录联系人
	private List<ContactsModel> getPhoneContacts() {
		// The phone data table has one row per number, so a contact with two numbers gives two
		// entries with the same name. Rows with no number are skipped. A null cursor yields an
		// empty list, which initData reports with 801.
		List<ContactsModel> list = new ArrayList<ContactsModel>();
		ContentResolver resolver = mContext.getContentResolver();
		// 获取手机联系人
		Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				PHONES_PROJECTION, null, null, null);
		if (phoneCursor != null) {
			while (phoneCursor.moveToNext()) {
				// 得到手机号码
				String phoneNumber = phoneCursor
						.getString(PHONES_NUMBER_INDEX);
				// 当手机号码为空的或者为空字段 跳过当前循环
				if (TextUtils.isEmpty(phoneNumber))
					continue;

				// 得到联系人名称
				String contactName = phoneCursor
						.getString(PHONES_DISPLAY_NAME_INDEX);

				// 得到联系人ID
				Long contactid = phoneCursor.getLong(PHONES_CONTACT_ID_INDEX);

				// 得到联系人头像ID
				Long photoid = phoneCursor.getLong(PHONES_PHOTO_ID_INDEX);

				// photoid 大于0 表示联系人有头像 如果没有给此人设置头像则给他一个默认的
				if (photoid > 0) {
					// A photo ID above zero means the contact has a photo, which is opened through
					// the contact's URI built from its contact ID.
					Uri uri = ContentUris.withAppendedId(
							ContactsContract.Contacts.CONTENT_URI, contactid);
					InputStream input = ContactsContract.Contacts
							.openContactPhotoInputStream(resolver, uri);
					BitmapFactory.decodeStream(input);
				} else {
					BitmapFactory.decodeResource(getResources(),
							R.drawable.ic_launcher);
				}
				ContactsModel cm = new ContactsModel();
				cm.setTruename(contactName);
				cm.setTelphone(phoneNumber);
				// Every phone contact gets the same three-space department name.
				cm.setDepartname("   ");
				list.add(cm);
			}
			phoneCursor.close();
		}
		return list;
	}

	// 得到手机SIM卡联系人人信息
	private void getSIMContacts() {
		// Reads SIM contacts with the same projection and index constants as getPhoneContacts.
		// Rows with an empty number are skipped the same way.
		ContentResolver resolver = mContext.getContentResolver();
		// 获取Sims卡联系人
		Uri uri = Uri.parse("content://icc/adn");
		Cursor phoneCursor = resolver.query(uri, PHONES_PROJECTION, null, null,
				null);
		if (phoneCursor != null) {
			while (phoneCursor.moveToNext()) {

				// 得到手机号码
				String phoneNumber = phoneCursor
						.getString(PHONES_NUMBER_INDEX);
				// 当手机号码为空的或者为空字段 跳过当前循环
				if (TextUtils.isEmpty(phoneNumber))
					continue;
				// 得到联系人名称
				String contactName = phoneCursor
						.getString(PHONES_DISPLAY_NAME_INDEX);

			}

			// The cursor is closed after the loop. When the query returns null there is nothing to
			// close.
			phoneCursor.close();
		}
	}

}
