/*
 * Shows one contact's profile. onCreate starts a background thread that loads the signed-in user
 * and the contact by itemid, copies birthday and zodiac from the stored birthday list, and posts
 * to handler, which calls showContact on the main thread. showContact fills the header and wires
 * the zodiac and birthday-card buttons. It then passes the contact to PersonalInfoFragment through
 * the Handler the fragment registers with setHandler. The phone and SMS click methods only
 * delegate to that fragment.
 */
package com.fenvarel.activity.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.model.ContactsModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.contact.ContactModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;

/**
 * 通讯录详情: 姓名、职位与属相(点击看属相分析), 个人资料页(PersonalInfoFragment);
 * 从生日提醒打开时("activity"为birthday或notification)可给对方发送生日贺卡
 */
public class ContactsDetailActivity extends BaseActivity {
	/** 属相分析按农历月份称呼, 一月称正月 */
	private static final String[] MONTHS = { "正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "十一", "十二" };
	/**
	 * Contact id from the intent. It is used for the lookup, compared with the user's own id to
	 * hide the card button for oneself, and sent as the card's recipient.
	 */
	private String itemid;
	private String from;
	private Handler fragmentHandler;
	private PersonalInfoFragment personalInfoFragment;
	private TextView tvName, tvPost, tvZodiac;
	private Button btnCard;
	private ContactsModel contactsModel;
	private UserModel userModel;

	/**
	 * what 1 means a contact with a non-empty itemid was found; any other value only shows a toast
	 * and leaves the fields empty.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				showContact();
			} else {
				Toast.makeText(ContactsDetailActivity.this, "未找到该人员信息", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_contacts_detail);
		initBottom();
		setTitle("个人资料");
		tvset.setVisibility(View.GONE);
		itemid = getIntent().getStringExtra("itemid");
		from = getIntent().getStringExtra("activity");
		tvName = (TextView) findViewById(R.id.contacts_detail_name);
		tvPost = (TextView) findViewById(R.id.contacts_detail_post);
		tvZodiac = (TextView) findViewById(R.id.contacts_detail_zodiac);
		btnCard = (Button) findViewById(R.id.contacts_detail_card);
		personalInfoFragment = new PersonalInfoFragment();
		// The fragment is added before any data exists; it receives the contact later through
		// fragmentHandler in showContact.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.contacts_detail_content, personalInfoFragment).commit();
		new Thread() {
			public void run() {
				UserModule userModule = new UserModule(ContactsDetailActivity.this);
				userModel = userModule.getlocalUser();
				contactsModel = userModule.getUserByItemid(itemid);
				// Only the birthday list carries birthday and zodiac, so they are copied from the
				// entry whose itemid matches. The month comes from characters 5-6 of a yyyy-MM-dd
				// birthday: "03" parses to 3, and MONTHS[2] is "三".
				for (ContactsModel c : new ContactModule(ContactsDetailActivity.this).getBirthdayListFromDatabase()) {
					if (c.itemid.equals(itemid)) {
						contactsModel.birthday = c.birthday;
						contactsModel.zodiac = c.zodiac;
						contactsModel.zodiacmonth = MONTHS[Integer.parseInt(c.birthday.substring(5, 7)) - 1];
					}
				}
				handler.sendEmptyMessage(contactsModel.itemid.length() > 0 ? 1 : 0);
			}
		}.start();
	}

	private void showContact() {
		tvName.setText(contactsModel.truename);
		tvPost.setText(contactsModel.departname + " " + contactsModel.rolename);
		// The zodiac line is shown and clickable only when the birthday list supplied a zodiac.
		if (contactsModel.zodiac.length() > 0) {
			tvZodiac.setText("属相：" + contactsModel.zodiac);
			tvZodiac.setVisibility(View.VISIBLE);
			tvZodiac.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ContactsDetailActivity.this, ContactsShengXiaoActivity.class);
					intent.putExtra("zodiac", contactsModel.zodiac);
					intent.putExtra("zodiacmonth", contactsModel.zodiacmonth);
					startActivity(intent);
				}
			});
		}
		// 生日提醒(日历或通知)打开他人资料时可发送贺卡
		if (("birthday".equals(from) || "notification".equals(from))
				&& !itemid.equals(String.valueOf(userModel.getUserID()))) {
			btnCard.setVisibility(View.VISIBLE);
			btnCard.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ContactsDetailActivity.this, SendCardActivity.class);
					// The 0 here is the card's own itemid, not the contact's; the contact goes in
					// touser. The birthday loses its dashes, so yyyy-MM-dd is sent as yyyyMMdd.
					intent.putExtra("itemid", 0);
					intent.putExtra("fromuser", String.valueOf(userModel.getUserID()));
					intent.putExtra("touser", itemid);
					intent.putExtra("birthday", contactsModel.birthday.replace("-", ""));
					startActivity(intent);
				}
			});
		}
		// If the fragment has not registered its Handler by now, it gets no contact from this
		// activity.
		if (fragmentHandler != null) {
			fragmentHandler.sendMessage(fragmentHandler.obtainMessage(1, contactsModel));
		}
	}

	/** PersonalInfoFragment 在 onAttach 时登记, 取得人员资料后由此交给它 */
	public void setHandler(Handler handler) {
		fragmentHandler = handler;
	}

	public String getItemId() {
		return itemid;
	}

	// 个人资料页中电话一栏的点击: 拨打电话
	public void sendtel(View v) {
		personalInfoFragment.sendtel(v);
	}

	// 个人资料页中短信图标的点击: 发送短信
	public void sendMsg(View v) {
		personalInfoFragment.sendMsg(v);
	}
}
