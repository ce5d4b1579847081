/*
 * Shows the signed-in user's contact list and lets the user search it and open a contact. Contacts
 * are loaded from UserModule on a background thread, sorted by the pinyin of their real names, and
 * handed to the list adapter through the handler; worker threads only post message codes and leave
 * view updates to the handler. Pull-to-refresh repeats the load, rewrites the local user store and
 * reports success or failure. Search filters by Chinese text, full pinyin or initials, and only
 * narrows the current results when characters are appended. A role check decides whether the
 * top-right menu button appears.
 */
package com.fenvarel.activity.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.activity.GroupsActivity;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.MainActivity;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.RefreshableView;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.cache.util.NullUtil;
import com.fenvarel.model.ContactsModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.contact.ContactModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.CustomProgress;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ContactsMainActivity extends BaseActivity {
	private String MYTAG = "contacts.ContactsMainActivity.java";
	private ListView contacts_list;
	private RefreshableView refreshableView;
	private LinearLayout ll_null;
	private UserModel userModel;
	private CustomProgress customProgress;
	private EditText et_search;
	Date dtStart, dtend;
	/**
	 * Full sorted contact list from the last load; searches start again from this list whenever
	 * the query is not a plain extension of the previous text.
	 */
	private List<ContactsModel> ulists;
	private ContactAdapter contactAdapter;
	private ImageButton search_delete;
	private SideBar indexbar;
	private UserModule umodule = null;// 读取用户表
	private List<String> names;
	private yjconfig config = null;

	private ContactModule contactModule;
	private RadioGroup contacts_radio_group;
	/**
	 * Menu entries for the popup: position 0 opens ZodiacMatchActivity, position 1 only closes the
	 * popup.
	 */
	private List<String> groups = null;// 菜单集合
	@Override
	protected void onCreate(Bundle savedInstanceState) {// 创建
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_contacts);
		this.setTitle("通讯录");
		config = new yjconfig(this);
		initBottom();
		umodule = new UserModule(ContactsMainActivity.this);
		contactModule = new ContactModule(ContactsMainActivity.this);
		userModel = umodule.getlocalUser();
		initUI();// 界面初始化
		initMenu();
		// 判断是否可以屏蔽按钮
		new Thread() {

			public void run() {

				try {
					// Role 1 posts message 1, which shows the tvset menu button; any other role
					// posts 2, which hides it. If the call throws, nothing is posted and tvset
					// stays hidden as initUI left it.
					int arole = contactModule.getZodiacRole(userModel
							.getUserID());
					Message message = new Message();
					if (arole == 1) {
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

		// Runs after initUI because the worker's messages make the handler touch refreshableView,
		// ll_null and the adapter.
		initData();
	}

	private void initMenu() {
		groups = new ArrayList<String>();
		groups.add("属相匹配");
		groups.add("取        消");
		initpopupWindow(groups);

		tvset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showWindow(v);
			}
		});
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				switch (position) {
				case 0:
					Intent intent = new Intent(ContactsMainActivity.this,
							ZodiacMatchActivity.class);
					startActivity(intent);
					break;
				case 1:
					if (popupWindow == null)
						popupWindow.dismiss();
					break;

				default:
					break;
				}
				// Runs after every item, so choosing the zodiac entry also closes the popup once
				// the new activity is started.
				if (popupWindow != null)
					popupWindow.dismiss();
			}
		});
	}

	private void Refresh() {
		new Thread() {

			public void run() {
				try {
					// The refresh result replaces ulists, so any later search that does not append
					// starts from the refreshed data.
					ulists = umodule.getusers(false);
					sortUsers();
					Message message = new Message();
					if (ulists.size() > 0) {
						// Code 292 is posted before the local store is rewritten, so the list and
						// the success toast appear while the saving below is still running on this
						// thread.
						message.what = 292;
						handler.sendMessage(message);
						NullUtil nu = new NullUtil(ContactsMainActivity.this);
						nu.putAddUser("AddUser", "false");
						UserModule u = new UserModule(
								ContactsMainActivity.this);
						// The local user table is emptied and every contact is added back, each
						// with its IM user name recomputed from its itemid and username.
						u.clearUserDataBase();
						if (nu.getAddUser("AddUser").equals("false")) {
							for (ContactsModel c : ulists) {
								c.imusername = YJApplication.getImUserName(
										c.itemid, c.username,
										ContactsMainActivity.this);
								u.addUser(c);
							}
						}
					} else {
						// An empty result is reported as a failed update rather than as an empty
						// contact list.
						message.what = 0;
						handler.sendMessage(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Created on the main thread, so handleMessage runs there: 0 failed refresh, 1 and 2 show or
	 * hide the menu button, 291 first load done, 292 refresh done, 801 no contacts.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (customProgress != null)
					customProgress.dismiss();
				refreshableView.finishRefreshing();
				Toast.makeText(ContactsMainActivity.this, "更新失败！",
						Toast.LENGTH_LONG).show();
				break;
			case 1:
				tvset.setVisibility(View.VISIBLE);
				break;
			case 2:
				tvset.setVisibility(View.GONE);
				break;
			case 291:
				if (customProgress != null)
					customProgress.dismiss();
				setAdapter();
				break;
			case 292:
				if (customProgress != null)
					customProgress.dismiss();
				setAdapter();
				refreshableView.finishRefreshing();
				Toast.makeText(ContactsMainActivity.this, "更新成功！",
						Toast.LENGTH_LONG).show();
				break;

			case 801:// 无联系人
				if (customProgress != null)
					customProgress.dismiss();
				ll_null.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
			;
		};
	};

	void initUI() {
		setButtonSelected(R.id.btu3);// 通讯录按钮
		// Kept hidden until the role check in onCreate says otherwise.
		tvset.setVisibility(View.GONE);
		// 实例化
		refreshableView = (RefreshableView) this
				.findViewById(R.id.refreshableView);
		ll_null = (LinearLayout) findViewById(R.id.contacts_spaceLayout);
		contacts_list = (ListView) findViewById(R.id.contacts_list);
		search_delete = (ImageButton) findViewById(R.id.search_delete);
		indexbar = (SideBar) findViewById(R.id.indexbar);
		contactAdapter = new ContactAdapter(this);
		et_search = (EditText) findViewById(R.id.et_search);
		// 设置适配器
		contacts_list.setAdapter(contactAdapter);
		indexbar.setListView(contacts_list);
		// 下拉刷新监听
		refreshableView.setOnRefreshListener(
				new RefreshableView.PullToRefreshListener() {
					@Override
					public void onRefresh() {
						Refresh();
					}
				}, 0);
		contacts_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// 传递参数itemid
				TextView tvitemid = (TextView) v.findViewById(R.id.tvitemid);
				// The id comes from the row's tvitemid text, so the adapter must write a numeric
				// id there for the Integer.parseInt comparison with the current user to work.
				String itemid = tvitemid.getText().toString();

				Intent intent = new Intent();
				intent.putExtra("itemid", itemid);
				intent.putExtra("activity", "activity");
				TextView tv_not_active = (TextView) v
						.findViewById(R.id.tv_not_active);
				// Without an IM login every tap opens the detail page; with one, the user's own
				// entry opens the detail page, active contacts open a chat, and inactive ones open
				// the detail page with a notice.
				if (HXSDKHelper.getInstance().isLogined()) {
					if (Integer.parseInt(itemid) == userModel.getUserID()) {
						intent.setClass(ContactsMainActivity.this,
								ContactsDetailActivity.class);
					} else {
						// The adapter shows tv_not_active only for contacts that are not
						// activated, so GONE means the contact can be chatted with.
						if (tv_not_active.getVisibility() == View.GONE) {
							intent.setClass(ContactsMainActivity.this,
									ChatActivity.class);
						} else {
							Toast.makeText(ContactsMainActivity.this,
									"该用户未激活，只能查看通讯录信息", Toast.LENGTH_SHORT)
									.show();
							intent.setClass(ContactsMainActivity.this,
									ContactsDetailActivity.class);
						}
					}

				} else {
					Toast.makeText(ContactsMainActivity.this,
							"未能连接消息服务器，只能查看通讯录信息。请注销并重新登录系统重试。",
							Toast.LENGTH_LONG).show();
					intent.setClass(ContactsMainActivity.this,
							ContactsDetailActivity.class);
				}

				startActivity(intent);
			}
		});
		et_search.addTextChangedListener(new TextWatcher() {
			private String startText = null;

			private String endText = null;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				endText = s.toString();
				// Compares with the text captured in beforeTextChanged. Typing "zh" after "z"
				// narrows the adapter's current results; deleting back from "zha" to "zh" filters
				// the full ulists again.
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
				if (et_search.getText() == null
						|| "".equals(et_search.getText().toString())) {
					search_delete.setVisibility(View.GONE);
				} else {
					search_delete.setVisibility(View.VISIBLE);
				}
			}
		});

		search_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing fires the watcher, and the empty query (type 0) restores the whole
				// source list.
				et_search.setText("");
				search_delete.setVisibility(View.GONE);
			}
		});

		tvback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ContactsMainActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		contacts_radio_group = (RadioGroup) findViewById(R.id.contacts_radio_group);
		contacts_radio_group
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Only the contacts_group button reacts; checking it opens GroupsActivity.
						int id = group.getCheckedRadioButtonId();
						switch (id) {
						case R.id.contacts_group:

							startActivity(new Intent(
									ContactsMainActivity.this,
									GroupsActivity.class));
							break;

						default:
							break;
						}

					}
				});
	}

	/**
	 * 设置联系人
	 * 
	 * @param param
	 *            搜索关键字
	 * @param isAppend
	 *            是否是在此基础上搜索
	 */
	public void setSearchContacts(String param, boolean isAppend) {
		List<ContactsModel> contactsShow;
		if (isAppend) {
			contactsShow = this.contactAdapter.getContacts();
		} else {
			contactsShow = this.ulists;
		}

		List<ContactsModel> contactsTemp = new ArrayList<ContactsModel>();

		int workType = getWordType(param);
		// The side index bar is shown only while the query is empty, because filtered results are
		// no longer a full alphabetical list.
		this.indexbar.setVisibility(workType == 0 ? View.VISIBLE : View.INVISIBLE);
		if (workType == 0) {
			contactsTemp = contactsShow;
		} else {
			// Both query and names are compared as upper-case pinyin, so matching is
			// case-insensitive for pinyin queries.
			String pinyinParam = PingYinUtil.getPingYin(param).toUpperCase();
			for (int i = 0; i < contactsShow.size(); i++) {
				String name = contactsShow.get(i).getTruename();
				String pinyinName = PingYinUtil.getPingYin(name).toUpperCase();

				// Type 1 (query starting with a non-letter, such as Chinese) keeps names that
				// contain the query text literally.
				boolean matchName = (workType == 1 && name.contains(param));
				// Type 2 (letters only) keeps a name if its full pinyin starts with the query's
				// pinyin, or if its first-spell string contains the upper-cased query.
				boolean matchPinyin = (workType == 2 && (pinyinName
						.startsWith(pinyinParam) || PingYinUtil
						.getFirstSpell(name).toUpperCase()
						.contains((param.toUpperCase()))));

				// Type 3 (letter followed by other characters) falls back to a literal,
				// case-sensitive substring match on the real name.
				boolean matchContains = (workType == 3 && name.contains(param));

				if (matchName || matchPinyin || matchContains) {
					contactsTemp.add(contactsShow.get(i));
				}
			}
		}

		this.contactAdapter.setContacts(contactsTemp);
		this.contactAdapter.notifyDataSetChanged();
	}

	/**
	 * 得到搜索字符的类型
	 * 
	 * @param word
	 * @return 0 空; 1 首字符不是英文字母(如汉字); 2 全英文(可能是拼音或者简拼,也可能是英文); 3 英文字母开头，与其他字符混在一起
	 */
	private int getWordType(String word) {
		// Examples: null or "  " gives 0; " zhang " is trimmed and upper-cased to "ZHANG", giving
		// 2; "z3" becomes "Z3" and the digit gives 3; "张" does not start with A to Z, giving 1.
		int type = 0;
		if (word == null || TextUtils.isEmpty(word.trim())) {
			return type;
		}
		word = word.trim();
		word = word.toUpperCase();
		if (word.charAt(0) >= 'A' && word.charAt(0) <= 'Z') {
			type = 2;
			for (int j = 0; j < word.length(); j++) {
				if (!(word.charAt(j) >= 'A' && word.charAt(j) <= 'Z')) {
					type = 3;
					break;
				}
			}
			return type;
		} else {
			type = 1;
			return type;
		}
	}

	void initData() {

		customProgress = CustomProgress.show(this, "加载中...", true, null);

		new Thread() {

			public void run() {
				ulists = new ArrayList<ContactsModel>();
				// Same load as Refresh, but it reports through codes 291 and 801 and does not
				// clear the local store first.
				ulists = umodule.getusers(false);
				sortUsers();
				Message message = new Message();
				if (ulists.size() > 0) {
					message.what = 291;
					handler.sendMessage(message);
					new NullUtil(ContactsMainActivity.this);
					for (ContactsModel c : ulists) {
						UserModule u = new UserModule(ContactsMainActivity.this);
						// The IM user name is computed only when the stored one is empty, keeping
						// names that were already set.
						if (c.imusername.length() == 0) {
							c.imusername = YJApplication.getImUserName(c.itemid, c.username, ContactsMainActivity.this);
						}
						u.addUser(c);
					}
				} else {
					// Code 801 reveals the empty-list layout instead of a failure toast.
					message.what = 801;
					handler.sendMessage(message);
				}
			}
		}.start();
	}

	/**
	 * 按姓名拼音排序联系人
	 */
	void sortUsers() {
		if (ulists != null && ulists.size() > 0) {
			// Orders by the whole upper-cased pinyin of the real name, so "李四" (LISI) comes before
			// "张三" (ZHANGSAN).
			Collections.sort(ulists, new Comparator<ContactsModel>() {
				public int compare(ContactsModel lhs, ContactsModel rhs) {
					int result = 0;
					try {
						String comfirstLetter = PingYinUtil.getPingYin(
								lhs.getTruename()).toUpperCase();
						String assfirstLetter = PingYinUtil.getPingYin(
								rhs.getTruename()).toUpperCase();
						result = comfirstLetter.compareTo(assfirstLetter);
					} catch (Exception e) {
					}
					return result;
				}
			});
		}
	}

	void setAdapter() {
		// Shows the whole sorted list, replacing any search filter still held by the adapter.
		contactAdapter.setContacts(ulists);
		contactAdapter.notifyDataSetChanged();
	}
}
