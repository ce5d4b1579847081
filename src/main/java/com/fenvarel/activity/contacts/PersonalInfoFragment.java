/*
 * Shows a contact's personal details inside ContactsDetailActivity and offers call, SMS, chat and
 * personnel-record actions. On attach it hands mHandler to the activity. A what 1 message carrying
 * a ContactsModel fills the detail views. Meanwhile a background thread started from onCreateView
 * asks UserModule whether the local user may view personnel data, then posts what 2 or 3 to show
 * or hide that entry. Both paths go through mHandler, so the views change only on the handler's
 * thread.
 */
package com.fenvarel.activity.contacts;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.fenvarel.activity.etn.R;
import com.fenvarel.cache.util.NullUtil;
import com.fenvarel.model.ContactsModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.users.UserModule;

import java.util.List;

/**
 * 通讯录个人资料
 *
 */
public class PersonalInfoFragment extends Fragment {
	protected Context mContext;
	protected View mMainView;
	private ContactsDetailActivity activity;
	/**
	 * Starts empty until the what 1 message replaces it; sendtel and sendMsg read its telphone.
	 */
	private ContactsModel contactsModel = new ContactsModel();
	private String itemid;
	private Button btnGoChat;
	// 个人资料详细内容
	private TextView tvTel, tvDepart, tvEmail, tvBirthday, tvAddress;
	private RelativeLayout personnel;
	private UserModule contsModule;
	private UserModel userModel;
	private int userdateid;
	private int userid;
	// 是否有查看人事资料的权限
	private boolean personnalJurisdiction;
	private ContactsDetailActivity mActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity.getApplicationContext();
		mActivity = (ContactsDetailActivity) activity;
		// mHandler is created by a field initializer, so it already exists when it is handed to
		// the activity here.
		mActivity.setHandler(mHandler);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mMainView = inflater
				.inflate(R.layout.fragment_personal_info, container, false);
		// Taken from the activity before PersonDeta runs, because that thread parses it as an
		// integer; the what 1 message later replaces it with the model's item id.
		itemid = mActivity.getItemId();
		initViews();
		PersonDeta();

		return mMainView;
	}

	private void initViews() {
		tvTel = (TextView) mMainView.findViewById(R.id.tv_tel);
		tvDepart = (TextView) mMainView.findViewById(R.id.tv_depart);
		tvEmail = (TextView) mMainView.findViewById(R.id.tv_email);
		tvBirthday = (TextView) mMainView.findViewById(R.id.tv_birthday);
		tvAddress = (TextView) mMainView.findViewById(R.id.tv_address);
		personnel = (RelativeLayout) mMainView
				.findViewById(R.id.relativel_personnel);
		personnel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The local user is looked up at click time, and its id is passed along with the
				// contact id.
				contsModule = new UserModule(mContext);
				userModel = contsModule.getlocalUser();
				Intent intent = new Intent();
				intent.putExtra("id", itemid);
				intent.putExtra("userid", userModel.getUserID());
				intent.setClass(mContext, ShowPersonalInfoActivity.class);
				startActivity(intent);
			}
		});

		btnGoChat = (Button) mMainView.findViewById(R.id.btn_go_chat);
		btnGoChat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Chat opens only while the messaging SDK reports a login; otherwise a long toast
				// explains why it can't.
				if (HXSDKHelper.getInstance().isLogined()) {
					// 跳转到聊天界面
					Intent intent = new Intent();
					intent.setClass(mContext, ChatActivity.class);
					intent.putExtra("itemid", itemid);
					intent.putExtra("activity", "activity");
					intent.putExtra("isStart", false);
					startActivity(intent);
				} else {
					Toast.makeText(
							mContext,
							"未能连接消息服务器，只能查看通讯录信息。请注销并重新登录系统重试。",
							Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	// 拨打电话
	public void sendtel(View v) {
		if (contactsModel.telphone.trim().length() == 0) {
			Toast.makeText(mActivity, "电话号码不能为空", Toast.LENGTH_SHORT).show();
		} else {
			// ACTION_CALL places the call at once instead of opening the dialer.
			Intent phoneIntent = new Intent("android.intent.action.CALL",
					Uri.parse("tel:" + contactsModel.telphone));
			startActivity(phoneIntent);
		}
	}

	// 发送短信息
	public void sendMsg(View v) {
		if (contactsModel.telphone.trim().length() == 0) {
			Toast.makeText(mActivity, "电话号码不能为空", Toast.LENGTH_SHORT).show();
		} else {
			LayoutInflater inflaterDl = LayoutInflater.from(mContext);
			View dialogView = inflaterDl
					.inflate(R.layout.alertdialogmsg, null);
			// 获得对话框
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			builder.setView(dialogView);
			final EditText tvSMSBody = (EditText) dialogView
					.findViewById(R.id.etName);
			// 要发送的电话号码
			final EditText tvMobile = (EditText) dialogView
					.findViewById(R.id.editText1);
			try {
				// Prefills the recipient field, which the user can still edit before sending.
				if (String.valueOf(contactsModel.telphone).length() > 0) {
					tvMobile.setText(contactsModel.telphone);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			/**
			 * 发送信息部分
			 */
			String SENT_SMS_ACTION = "SENT_SMS_ACTION";
			Intent sentIntent = new Intent(SENT_SMS_ACTION);
			// PendingIntents with the same action, request code 0 and no flags match each other,
			// so repeated calls get the same broadcast.
			final PendingIntent sentPI = PendingIntent.getBroadcast(mContext,
					0, sentIntent, 0);
			// 注册短信发送结果返回的广播
			mContext.registerReceiver(new BroadcastReceiver() {

				@Override
				public void onReceive(Context _context, Intent _intent) {
					switch (getResultCode()) {
					case Activity.RESULT_OK:
						Toast.makeText(mContext, "短信发送成功", Toast.LENGTH_SHORT)
								.show();
						break;
					default:
						break;
					}

				}

			}, new IntentFilter(SENT_SMS_ACTION));

			// 创建DELIVERED_SMS_ACTION Intent对象
			String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";
			Intent deliverIntent = new Intent(DELIVERED_SMS_ACTION);
			final PendingIntent deliverPI = PendingIntent.getBroadcast(
					mContext, 0, deliverIntent, 0);
			// 注册短信接收到的广播（对方收到）广播
			mContext.registerReceiver(new BroadcastReceiver() {

				@Override
				public void onReceive(Context _context, Intent _intent) {

				}

			}, new IntentFilter(DELIVERED_SMS_ACTION));

			// 对话框设置按钮
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						// Both fields are checked after trimming, but the number and text are sent
						// as typed.
						if (tvMobile.getText().toString().trim().length() == 0 || tvSMSBody.getText().toString().trim().length() == 0) {
							Toast.makeText(mContext, "手机号或短信内容不能为空", Toast.LENGTH_SHORT).show();
						} else {
							// 添加短信内容
							String content = String.valueOf(tvSMSBody.getText());
							//拆分短信内容（手机短信长度限制）
							SmsManager smsManager = SmsManager.getDefault();
							// divideMessage splits long text into parts that each fit one SMS.
							// Every part is sent with the same sent intent, so a two-part message
							// can show the success toast twice.
							List<String> divideContents = smsManager.divideMessage(content);
							for (String text : divideContents) {
								smsManager.sendTextMessage(tvMobile.getText().toString(), null, text, sentPI, deliverPI);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
			// 对话框设置按钮
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});

			AlertDialog alertDialog = builder.create();
			alertDialog.setCanceledOnTouchOutside(true);
			// 调整dialog背景大小
			alertDialog.setView(dialogView, 0, 0, 0, 0);
			alertDialog.show();
		}
	}

	/**
	 * Bound to the looper of the thread that constructs the fragment. what 1 carries a
	 * ContactsModel, what 2 shows the personnel entry and what 3 hides it.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				contactsModel = (ContactsModel) msg.obj;
				ContactsModel cmodel = (ContactsModel) msg.obj;
				itemid = cmodel.getItemid();
				UserModule userModule = new UserModule(mActivity);
				UserModel user = userModule.getlocalUser();
				// The user id is compared as text with itemid, so the chat button is hidden when
				// the card shown is the current user's own.
				if (String.valueOf(user.getUserID()).equals(itemid)) {
					btnGoChat.setVisibility(View.GONE);
				}
				// Values that NullUtil treats as null show a placeholder; birthday and address are
				// shown as they arrive.
				tvTel.setText(!NullUtil.isNull(cmodel.telphone) ? cmodel.telphone : "暂无录入");
				tvDepart.setText(!NullUtil.isNull(cmodel.departname) ? cmodel.departname : "暂无录入");
				tvEmail.setText(!NullUtil.isNull(cmodel.email) ? cmodel.email : "暂无录入");
				tvBirthday.setText(cmodel.birthday);
				tvAddress.setText(cmodel.pareaname + " " + cmodel.areaname);
				break;
			case 2:
				personnel.setVisibility(View.VISIBLE);
				break;
			case 3:
				personnel.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		};
	};

	// 在子线程中查询人事资料权限，结果交给Handler显示或隐藏入口
	private void PersonDeta() {
		new Thread() {
			@Override
			public void run() {
				UserModel userModel = new UserModel();
				contsModule = new UserModule(mContext);
				userModel = contsModule.getlocalUser();
				personnalJurisdiction = contsModule
						.getPersonnalJurisdiction(userModel.getUserID(), Integer.valueOf(itemid));
				Message message = new Message();
				if (personnalJurisdiction == true) {
					message.what = 2;
				} else {
					message.what = 3;
				}
				// Posting the result here, rather than changing personnel directly, keeps the view
				// change on the handler's thread.
				mHandler.sendMessage(message);

			}
		}.start();
	}
}
