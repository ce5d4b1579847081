/*
 * Builds the search controls of an Android activity: a search box that opens a filter dialog, a
 * pop-up menu of search modes, and a date field that opens a wheel date dialog. In the dialog,
 * company and contact search take typed text, while developer search fills two spinners.
 * Departments, then contacts for the chosen department, load on background threads that post
 * messages to a main-thread handler, which builds the spinner adapters. The confirm button writes
 * a summary into searchCondition and leaves the choice in startTime, selectDeparment and
 * selectUser, so bindShowDialog must run before any dialog is confirmed.
 */
package com.fenvarel.activity.custom;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.amo.demo.wheelview.PowerHallStrArrayDialog;
import com.fenvarel.activity.etn.R;
import com.fenvarel.model.ContactsModel;
import com.fenvarel.model.DepartmentModel;
import com.fenvarel.model.MyDepartmentModel;
import com.fenvarel.module.sysconfig.DepartmentModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomBaseActivity extends BaseActivity {

	/**
	 * Only used as a prefix for the System.out debug prints.
	 */
	private String MYTAG = "views.WorkBaseActivity.java";// 调试
	ArrayList<DepartmentModel> departMents = new ArrayList<DepartmentModel>();
	ArrayList<ContactsModel> users = new ArrayList<ContactsModel>();

	/**
	 * One map per department under key "name", rebuilt on every department load; the spinner
	 * adapter reads it.
	 */
	ArrayList<HashMap<String, String>> departMaps = new ArrayList<HashMap<String, String>>();
	/**
	 * One map per contact under key "username", rebuilt when message 2 arrives.
	 */
	ArrayList<HashMap<String, String>> userMaps = new ArrayList<HashMap<String, String>>();
	SimpleAdapter adapter;

	EditText searchCondition = null;
	EditText plantimeEditText = null;
	Button bt_search = null;

	DepartmentModule departModule = null;
	/**
	 * Departments visible to the local user, replaced wholesale by the background thread in
	 * initAlertData and read on the main thread; its indexes match the department spinner's
	 * positions.
	 */
	private ArrayList<MyDepartmentModel> myArrayList = null;
	UserModule userContacts = null;

	Spinner spdepart;
	Spinner spusers;

	/**
	 * Set from the department spinner; if developer search is confirmed before any selection, it
	 * gets a default with itemid "-1".
	 */
	protected MyDepartmentModel selectDeparment = null;
	protected ContactsModel selectUser = null;
	/**
	 * Holds the text typed in a dialog's input box, trimmed only for the empty check.
	 */
	protected String startTime = "";
	protected String endTime = "";

	// 处理页面加载数据
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages with what 1 mean departments are loaded and 2 mean contacts are loaded; the
			// background threads also send 0 for an empty result, which matches no case and is
			// ignored.
			switch (msg.what) {
			case 1:
				// Cleared first so that opening the dialog again does not append a second copy of
				// every department.
				departMaps.clear();
				for (int i = 0; i < myArrayList.size(); i++) {
					MyDepartmentModel model = myArrayList.get(i);
					HashMap<String, String> itemHashMap = new HashMap<String, String>();
					itemHashMap.put("name",myArrayList.get(i).getDepartname());
					System.out.println(MYTAG+"我可见部门"+myArrayList.get(i).getDepartname());
					departMaps.add(itemHashMap);
				}
				// Binds key "name" to R.id.name, one row per myArrayList entry in the same order,
				// so a spinner position can be used directly as a list index.
				adapter = new SimpleAdapter(CustomBaseActivity.this, departMaps,R.layout.selectlinedepart, new String[] { "name" },new int[] { R.id.name });
				spdepart.setAdapter(adapter);
				// 部门下拉列表选择事件
				spdepart.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// arg2 is the spinner position, valid as an index because the adapter was
						// built from myArrayList in order.
						selectDeparment = myArrayList.get(arg2);
						// initUserByData only starts a background load and returns at once, so
						// users is emptied first and the first contact is chosen once the load
						// finishes.
						users = new ArrayList<ContactsModel>();
						initUserByData();
						// 联系人默认选择第一个
						if (users.size() > 0) {
							selectUser = users.get(0);
						} else {
							ContactsModel tempUser = new ContactsModel();
							tempUser.itemid = "0";
							tempUser.truename = "部门下所有人";
							selectUser = tempUser;
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
						
					}
				});
				break;
			case 2:
				userMaps.clear();
				for (int i = 0; i < users.size(); i++) {
					ContactsModel contactsTemp = users.get(i);
					HashMap<String, String> itemHashMap = new HashMap<String, String>();
					itemHashMap.put("username", contactsTemp.truename);
					userMaps.add(itemHashMap);
				}
				// Reuses the department row layout, mapping "username" onto the same R.id.name
				// text view.
				SimpleAdapter adapter_user = new SimpleAdapter(CustomBaseActivity.this,	userMaps, R.layout.selectlinedepart, new String[] { "username" }, 
						new int[] { R.id.name });
				spusers.setAdapter(adapter_user);
				// Message 2 is only sent after a non-empty list was stored in users, so index 0
				// exists when it is handled.
				selectUser = users.get(0);
				break;
			}
		}
	};
	
	/**
	 * 绑定检索输入框，获取焦点或点击时弹出检索对话框
	 */
	
	public void bindShowDialog() {

		 
		// 输入框的获取焦点事件
		searchCondition = (EditText) findViewById(R.id.et_search);
		// Gaining focus opens the dialog; the click listener below covers taps on a field that
		// already has focus.
		searchCondition.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (searchCondition.isFocused()) {
					openSelectCondition();
				}
			}

		});

		searchCondition.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openSelectCondition();
			}
		});
	}

	private PopupWindow popup;
	private View popwindow;

	/**
	 * Shows a drop-down menu of three search modes under the search box: the first two open the
	 * single-input dialog with their mode as title, the third opens the full filter dialog.
	 */
	public void showSelectSearchStyle() {
		
		popwindow = getLayoutInflater().inflate(R.layout.select_search_window,
				null);
		popup = new PopupWindow(popwindow,
				(int) getResources().getDimension(R.dimen.mailselectfilewidth),
				(int) getResources().getDimension(R.dimen.searchselectfilehieght));
		// 设置此参数为true，popWindow 消失会点击事件被“消化”，不会再向底层传递，这样我们在使用自定义view 作
		// 为PopWindow 内容的时候，就能响应自定义view 上的返回事件
		popup.setFocusable(true);
		// 点击外部区域可以使popupwindow消失。
		popup.setOutsideTouchable(true);
		popup.update();
		// 不点击外部区域，无法使其消失。（给PopWindow 设置一个背景后，SDK 会保证这个PopWindow 在超出其范围的地
		// 方被点击的时候会自动消失而不需要设置PopWindow 的焦点。当然，这种情况的前提是我们的PopWindow 没有把我
		// 们所有的view 都覆盖住）
		popup.setBackgroundDrawable(new BitmapDrawable());
		// The x offset centres the pop-up under the field: a 300px pop-up over a 200px field gives
		// -(150 - 100) = -50, shifting it 50px left, and 5px down.
		popup.showAsDropDown(searchCondition,
				-(popup.getWidth() / 2 - searchCondition.getWidth() / 2), 5);

		((TextView) popwindow.findViewById(R.id.search_custom))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The mode is stored in the title field and also passed on, where it
						// becomes the dialog title and the result prefix.
						title = "公司名检索";
						openSelectConditionInput(title);
						popup.dismiss();
					}
				});

		((TextView) popwindow.findViewById(R.id.search_contact))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						title = "联系人检索";
						openSelectConditionInput(title);
						popup.dismiss();
					}
				});

		((TextView) popwindow.findViewById(R.id.search_fazhanren))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						title = "发展人检索";
						// The full dialog resets title to company search itself, so the value set
						// here does not survive.
						openSelectCondition();
						popup.dismiss();
					}
				});

	}

	/**
	 * 创建时间控件
	 */
	public void bindplantime() {

		plantimeEditText = (EditText) findViewById(R.id.plantime);
		plantimeEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// fontSize is static, so it is set before every dialog is built to keep the
					// date wheel at 26.
					PowerHallStrArrayDialog.fontSize = 26;
					PowerHallStrArrayDialog.getDateDialogasDay(
							CustomBaseActivity.this, plantimeEditText).show();
				}
			}
		});

		plantimeEditText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PowerHallStrArrayDialog.fontSize = 26;
				PowerHallStrArrayDialog.getDateDialogasDay(
						CustomBaseActivity.this, plantimeEditText).show();
			}
		});
	}
	
	
	/**
	 * Current search mode; the confirm handler compares it to the exact literals, so the strings
	 * assigned elsewhere must match them character for character.
	 */
	String title = "";

	/**
	 * Set true when a dialog is confirmed and back to false when the full dialog's input is empty.
	 */
	boolean ispopup = false;

	public void SetBindTitle(String title) {
		
	}

	/**
	 * 初始化部门数据
	 */
	public void initAlertData() {
		// Both modules are created before the thread starts because the thread reads them.
		userContacts = new UserModule(CustomBaseActivity.this);
		myArrayList = new ArrayList<MyDepartmentModel>();
		departModule = new DepartmentModule(CustomBaseActivity.this);
		// 后台查询部门数据后发送消息至handler
		new Thread() {
			@Override
			public void run() {
				// Runs off the main thread; the local user's id selects the departments, and the
				// reference is replaced rather than filled.
				myArrayList = departModule.getMyDepartmentModel(true, userContacts.getlocalUser().getUserID());
				Message message = new Message();
				if (myArrayList.size() > 0) {
					message.what = 1;
				} else {
					message.what = 0;
				}
				// The handler was created with the activity on the main thread, so its
				// handleMessage runs there and may touch the spinners.
				handler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * 初始化用户数据
	 */

	void initUserByData() {
		// selectDeparment must be non-null; the only caller is the department spinner listener,
		// which sets it first.
		System.out.println(MYTAG + "部门id" + selectDeparment.getItemid());
		if (selectDeparment.getItemid().equals("")) {
			// A duration of 0 is Toast.LENGTH_SHORT.
			Toast.makeText(CustomBaseActivity.this, "请先选择部门", 0).show();
		} else {
			userContacts = new UserModule(CustomBaseActivity.this);
			new Thread() {
				@Override
				public void run() {
					// With several visible departments, the contacts of the chosen department and
					// the local user's role are loaded. With exactly one, they are loaded only if
					// its parentid is null or equals the local user id; otherwise the list holds
					// just the local user. With none, nothing is sent.
					if (myArrayList.size() > 1) {
						// Integer.valueOf needs a numeric itemid; any other text throws
						// NumberFormatException on this background thread.
						users = userContacts.getContactsByDepartid(
								Integer.valueOf(selectDeparment.getItemid()),
								userContacts.getlocalUser().getURoleid());
						Message message = new Message();
						if (users.size() > 0) {
							message.what = 2;
						} else {
							message.what = 0;
						}
						handler.sendMessage(message);
					} else if (myArrayList.size() == 1) {
						if (selectDeparment.getParentid() == null
								|| selectDeparment
										.getParentid()
										.equals(String.valueOf(userContacts
												.getlocalUser().getUserID()))) {
							users = userContacts
									.getContactsByDepartid(Integer
											.valueOf(selectDeparment.getItemid()),
											userContacts.getlocalUser()
													.getURoleid());
							Message message = new Message();
							if (users.size() > 0) {
								message.what = 2;
							} else {
								message.what = 0;
							}
							handler.sendMessage(message);
						} else {
							// The single entry carries only the local user's real name; its other
							// fields keep ContactsModel's defaults.
							users = new ArrayList<ContactsModel>();
							ContactsModel cModel = new ContactsModel();
							cModel.truename = userContacts.getlocalUser()
									.getTureName();
							Message message = new Message();
							users.add(cModel);
							// The list holds exactly one entry after the add, so message 2 is
							// sent.
							if (users.size() > 0) {
								message.what = 2;
							} else {
								message.what = 0;
							}
							handler.sendMessage(message);
						}
					}
				}
			}.start();
		}
	}

	/**
	 * 初始化全部检索狂
	 */
	public void openSelectCondition() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(CustomBaseActivity.this.getResources().getString(
				R.string.SearchTitle));
		View shareView = getLayoutInflater().inflate(
				R.layout.custom_search_new, null);
		final EditText etstartTimeEditText = (EditText) shareView
				.findViewById(R.id.etstarttime);
		// Spinner fields are reassigned to this dialog's views, so messages that arrive later fill
		// the most recently opened dialog.
		spusers = (Spinner) shareView.findViewById(R.id.spusers);
		spdepart = (Spinner) shareView.findViewById(R.id.spdepart);
		// Starts in company-name mode with the text box shown and spinners hidden, the same state
		// the radio0 branch sets.
		title = "公司名检索";
		etstartTimeEditText.setVisibility(View.VISIBLE);
		spdepart.setVisibility(View.GONE);
		spusers.setVisibility(View.GONE);
		RadioGroup group = (RadioGroup) shareView
				.findViewById(R.id.radioGroup1);
		group.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Reading the group's checked id gives the same value as checkedId.
				int id = group.getCheckedRadioButtonId();
				switch (id) {
				case R.id.radio0:
					title = "公司名检索";
					etstartTimeEditText.setVisibility(View.VISIBLE);
					spdepart.setVisibility(View.GONE);
					spusers.setVisibility(View.GONE);
					break;
				case R.id.radio1:
					title = "联系人检索";
					etstartTimeEditText.setVisibility(View.VISIBLE);
					spdepart.setVisibility(View.GONE);
					spusers.setVisibility(View.GONE);
					break;
				case R.id.radio2:
					title = "发展人检索";
					etstartTimeEditText.setVisibility(View.GONE);
					spdepart.setVisibility(View.VISIBLE);
					spusers.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}

			}
		});
		// 部门初始化
		initAlertData();
		// 联系人下拉列表选择事件
		spusers.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				try {
					// Guards against users having been emptied by a new department selection while
					// the spinner still shows the old entries.
					selectUser = users.get(arg2);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		builder.setView(shareView);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// 关闭软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// Hides the soft keyboard using the input field's window token before the dialog
				// goes away.
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(
							etstartTimeEditText.getApplicationWindowToken(), 0);
				}
				// Set before validation and set back to false below when the text is empty.
				ispopup = true;
				dialog.dismiss();
				try {
					if (title.equals("公司名检索") || title.equals("联系人检索")) {
						startTime = etstartTimeEditText.getText().toString();
						if (startTime.trim().length() == 0) {
							ispopup = false;
							Toast.makeText(CustomBaseActivity.this, "请输入检索条件", 0)
									.show();
						} else {

							// Produces text such as the mode title, a colon, then the typed text.
							searchCondition.setText(title + ":" + startTime);
						}
					} else if (title.equals("发展人检索")) {
						// If confirmed before departments load, defaults are made so the summary
						// can still be built from them.
						if (selectDeparment == null) {

							selectDeparment = new MyDepartmentModel();
							selectDeparment.setItemid("-1");
						}
						if (selectUser == null) {

							selectUser = new ContactsModel();
						}
						searchCondition.setText("发展人检索："
								+ selectDeparment.getDepartname()
								+ selectUser.truename);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// pow1 and pow2 are cleared by both buttons of both dialogs.
				pow2 = false;
				pow1 = false;
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// 关闭软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(
							etstartTimeEditText.getApplicationWindowToken(), 0);
				}
				dialog.dismiss();
				pow2 = false;
				pow1 = false;
			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();
		// The width comes from a string resource parsed as an integer and is applied to the window
		// after show().
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = Integer.valueOf(getResources()
				.getString(R.string.alertwidth));
		dialog.getWindow().setAttributes(lp);
	}

	/**
	 * 相应的弹出框
	 */
	public void openSelectConditionInput(final String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		View shareView = getLayoutInflater().inflate(
				R.layout.custom_search_input, null);
		final EditText etstartTimeEditText = (EditText) shareView
				.findViewById(R.id.etstarttime);

		builder.setView(shareView);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// 关闭软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(
							etstartTimeEditText.getApplicationWindowToken(), 0);
				}
				startTime = etstartTimeEditText.getText().toString();
				// Empty input only shows a warning; the dialog still closes and the search box
				// gets the title followed by an empty value.
				if (startTime.trim().length() == 0) {
					Toast.makeText(CustomBaseActivity.this, "输入不能为空", 0)
							.show();
				}
				ispopup = true;
				dialog.dismiss();
				searchCondition.setText(title + ":"
						+ etstartTimeEditText.getText().toString());
				pow2 = false;
				pow1 = false;
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				pow2 = false;
				pow1 = false;
			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = Integer.valueOf(getResources()
				.getString(R.string.alertwidth));
		dialog.getWindow().setAttributes(lp);
	}

	/**
	 * Reset to false whenever either dialog is confirmed or cancelled.
	 */
	boolean pow1 = false;
	boolean pow2 = false;

}
