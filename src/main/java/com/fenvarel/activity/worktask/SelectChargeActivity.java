/*
 * Shows a paged list of contacts, optionally filtered by department, and lets the user pick
 * exactly one person in charge, then returns that pick to WorkTaskAddActivity. Worker threads load
 * a page either from the local store or over the network, depending on the NullUtil "TYPE" and
 * "AddUser" flags. They write the result into contactsList, total and departlist and then post a
 * message code. The handler applies that code on the UI thread by appending contactsList to
 * maplist or replacing maplist with it, and then refreshing the adapter. The current pick lives in
 * the static taskjoin list and in ChargeCheckboxAdapter's static selection map, keyed by maplist
 * index.
 */
package com.fenvarel.activity.worktask;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.ToastUtils;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.activity.view.XListView.IXListViewListener;
import com.fenvarel.cache.util.NullUtil;
import com.fenvarel.model.ContactsModel;
import com.fenvarel.model.MyDepartmentModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.sysconfig.DepartmentModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.CustomProgress;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;

/**
 * 选择负责人
 * */
public class SelectChargeActivity extends BaseActivity implements
		IXListViewListener {
	public String MYTAG = "worktask.SelectChargeActivity.java";

	private ListView departmentlist;
	private TextView department;
	private Button cancle;
	private Button select;
	private XListView list;

	private CustomProgress customProgress;
	private UserModule userModule;
	private ArrayList<ContactsModel> contactsList;
	private ChargeCheckboxAdapter myAdapter;
	private ArrayList<MyDepartmentModel> departlist;
	private ArrayList<ContactsModel> maplist;
	/**
	 * Page number passed to the next fetch; onLoadMore sets it to currentPages + 1, and a
	 * department change or refresh resets it to 1.
	 */
	private int index = 1;
	/**
	 * Count of pages already shown; only handler case 5 advances it, after a successful load-more.
	 */
	private int currentPages = 1;
	private final static int pagesize = 10;
	/**
	 * Total row count reported by the last count query; onLoadMore compares it with currentPages *
	 * pagesize to decide whether another page exists.
	 */
	private int total = 0;

	/**
	 * Department filter; -1 means all people and matches the "全部人员" row that initDepartAdapter
	 * puts first in the popup.
	 */
	private int departid = -1;
	private PopupWindow popup;
	private View popwindow;
	private ArrayList<HashMap<String, String>> departs;

	private boolean haveone = false;
	/**
	 * Holds the chosen person as maps with "itemid" and "truename". Because the field is static,
	 * its contents outlive this activity until the cancel button or an unselect clears them.
	 */
	public static ArrayList<HashMap<String, String>> taskjoin = new ArrayList<HashMap<String, String>>();
	private String itemid = "";
	private UserModel user;
	private int Userid;
	private DepartmentModule depart;
	private int moduleid = 1;
	private int roleid ;

	// 计算选择人的个数
	private int checknum;

	/**
	 * Created on the thread that builds the activity, so handleMessage runs on the UI thread, and
	 * every view update from the worker threads is routed through it. Codes 1 and 5 append
	 * contactsList to maplist, while codes 3 and 7 clear maplist first and so replace the list.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				// Sent when a specific department returns no rows: the shown list is emptied.
				// Toast duration 1 is Toast.LENGTH_LONG.
				case 0:
					Toast.makeText(SelectChargeActivity.this, "该部门无信息", 1)
							.show();
					if (maplist != null)
						maplist.clear();
					dataChanged();
					break;
				// Pull-to-load stays enabled only when a full page of 10 came back, since a
				// shorter page means there is nothing further. A new adapter is then built over
				// the enlarged maplist.
				case 1:
					// 若数据条数小于十刷新时不刷加载新数据
					if (contactsList.size() < pagesize) {
						list.setPullLoadEnable(false);
					} else {
						list.setPullLoadEnable(true);
					}
					uphashmap();
					initContactsAdapter();
					break;
				case 2:
					// 若数据条数小于十刷新时不刷加载新数据
					if (contactsList.size() < pagesize) {
						list.setPullLoadEnable(false);
					} else {
						list.setPullLoadEnable(true);
					}
					Toast.makeText(SelectChargeActivity.this, "部门无信息", 1).show();
					break;
				// Refresh result: the list and the department popup adapter are rebuilt from
				// scratch, so departlist must already be updated before this code is posted.
				case 3:
					// 若数据条数小于十刷新时不刷加载新数据
					if (contactsList.size() < pagesize) {
						list.setPullLoadEnable(false);
					} else {
						list.setPullLoadEnable(true);
					}
					if (maplist != null)
						maplist.clear();
					uphashmap();
					dataChanged();
					if (departs != null) {
						departs.clear();
					}
					initDepartAdapter();
					onLoad();
					break;
				// Refresh found nothing; the old rows stay on screen and only the refresh header
				// is stopped.
				case 4:// 数据刷新完成
					if (contactsList.size() < pagesize) {
						list.setPullLoadEnable(false);
					} else {
						list.setPullLoadEnable(true);
					}
					onLoad();
					Toast.makeText(SelectChargeActivity.this, "没有新数据", 1)
							.show();
					break;
				// Load-more succeeded, so the page counter advances only here. A load that returns
				// nothing leaves currentPages unchanged.
				case 5:
					try {
						currentPages++;
						Log.i("====", maplist.size() + "");
						uphashmap();
						dataChanged();
						onLoad();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 6:
					onLoad();
					Toast.makeText(SelectChargeActivity.this, "您已加载所有数据", 1).show();
					break;
				// Department switch result: the old rows are dropped and replaced by the fetched
				// page.
				case 7:
					// 若数据条数小于十刷新时不刷加载新数据
					if (contactsList.size() < pagesize) {
						list.setPullLoadEnable(false);
					} else {
						list.setPullLoadEnable(true);
					}
					if (maplist != null)
						maplist.clear();
					uphashmap();
					dataChanged();
					break;
				case 21:
					initDepartAdapter();
					break;
				}
				// Each message, including unknown codes, ends by dismissing the loading dialog
				// that the initiating action showed.
				progerssDialog(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Shows the loading dialog before the first fetch, reads the local user whose id and role id
	 * the queries need, and then starts the first load. initView runs right after the thread
	 * starts, so the handler can only touch the list views once they exist if the fetch takes
	 * longer than view setup.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_select_charge);

		contactsList = new ArrayList<ContactsModel>();
		departlist = new ArrayList<MyDepartmentModel>();
		maplist = new ArrayList<ContactsModel>();

		setTitle("选择负责人");
		initBottom();
		progerssDialog(1);
		userModule = new UserModule(SelectChargeActivity.this);
		user = userModule.getlocalUser();
		Userid = user.getUserID();
		roleid = user.getURoleid();
		getModuleDepart();
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
	/**
	 * Runs the first load off the UI thread. It always fetches the first network page for departid
	 * -1, and then, depending on the TYPE flag, either reloads locally (1), hides the department
	 * filter (2), or also derives the department list (3).
	 */
	private void getModuleDepart() {
		Thread thread=new Thread() {
			@Override
			public void run() {
				try {
					NullUtil n = new NullUtil(SelectChargeActivity.this);
					// Resets the AddModuleDepartUser flag so the contacts fetched below can be
					// saved locally further down.
					n.putAddModuleDepartUser("AddModuleDepartUser", "false");
					Message message = new Message();
					total = userModule.getCou(departid);
					depart = new DepartmentModule(SelectChargeActivity.this);
					contactsList = depart.getMyDepartPeoplementByNet(
							user.getUserID(), moduleid, index, pagesize,
								departid);
					switch (n.getType("TYPE")) {
					case 1:
						getAllContacts();
						break;
					case 2:
						// 8 is View.GONE; view changes must run on the UI thread, hence
						// runOnUiThread.
						runOnUiThread(new Runnable() { public void run() { department.setVisibility(8); } });
						if (contactsList.size() > 0) {
							message.what = 1;
							handler.sendMessage(message);
							if (n.getAddModuleDepartUser2(
									"AddModuleDepartUser2").equals("false")) {
								for (ContactsModel c : contactsList) {
									UserModule u = new UserModule(
											SelectChargeActivity.this);
									u.addModuleDepartUser2(c);
								}
							}
						} else {
							message.what = 2;
							handler.sendMessage(message);
						}
						break;
					// Posts code 1 before departlist is built; the popup reads departlist only
					// when opened, so it gets the finished list.
					case 3:
						if (contactsList.size() > 0) {
							message.what = 1;
							handler.sendMessage(message);
							departlist = new ArrayList<MyDepartmentModel>();
							for (int i = 0; i < contactsList.size(); i++) {
								if (departlist == null) {
									MyDepartmentModel m = new MyDepartmentModel();
									m.itemid = contactsList.get(i).departid;
									m.departname = contactsList.get(i).departname;
									departlist.add(m);
								} else {
									// A contact's department is added only when it differs from
									// every entry so far, that is when num equals the list size.
									// With an empty list both are 0, so the first department is
									// always added. For example, contacts in departments 4, 7 and
									// 4 give the list [4, 7].
									int num = 0;
									for (int j = 0; j < departlist.size(); j++) {
										if (!(departlist.get(j).itemid)
												.equals(contactsList.get(i).departid)) {
											num++;
										}
									}
									if (num == departlist.size()) {
										MyDepartmentModel m = new MyDepartmentModel();
										m.itemid = contactsList.get(i).departid;
										m.departname = contactsList.get(i).departname;
										departlist.add(m);
									}
								}

							}
							// Each fetched contact is stored locally only while the flag reads
							// "false".
							if (n.getAddModuleDepartUser("AddModuleDepartUser")
									.equals("false")) {
								for (ContactsModel c : contactsList) {
									UserModule u = new UserModule(
											SelectChargeActivity.this);
									u.addModuleDepartUser(c);
								}
							}
						} else {
							message.what = 2;
							handler.sendMessage(message);
						}

						break;

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}
	/***********************************************************************************************
	 * dialog
	 */
	private void progerssDialog(int Tag) {
		// Tag 1 shows a new loading dialog and keeps it for later dismissal; tag 0 dismisses the
		// last one shown, if any.
		switch (Tag) {
		case 0: // 关闭
			if (customProgress != null) {
				customProgress.dismiss();
			}
			break;
		case 1: // 加载
			customProgress = CustomProgress.show(this, "加载中...", true, null);
			break;
		}
	}

	/***********************************************************************************************
	 * 数据发生变化
	 */
	private void dataChanged() {
		// Reuses the existing adapter when there is one; otherwise it falls back to creating one
		// over maplist.
		try {
			if (myAdapter != null) {
				myAdapter.notifyDataSetChanged();
			} else {
				// 使用自定义的Adapter
				initContactsAdapter();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the list through a HashSet, so duplicates by equals/hashCode are dropped and the
	 * element order of the result is not kept.
	 */
	@SuppressWarnings("rawtypes")
	public ArrayList removeDuplicate(ArrayList srcList) {
		HashSet h = new HashSet(srcList);
		ArrayList result = new ArrayList(h);
		return result;
	}
	/***********************************************************************************************
	 * 初始化联系人数据
	 */
	private void initContactsAdapter() {
		// A fresh adapter is built over maplist itself, so later changes to maplist show up after
		// notifyDataSetChanged.
		if (maplist != null) {
			myAdapter = new ChargeCheckboxAdapter(SelectChargeActivity.this,
					maplist);
		}
		if (myAdapter != null) {
			list.setAdapter(myAdapter);
		}
	}

	/**
	 * Appends rather than replaces; callers that want a replacement clear maplist first.
	 */
	private void uphashmap() {
		maplist.addAll(contactsList);
	}

	/***********************************************************************************************
	 * 显示窗口
	 */
	protected void showContactsWindow() {
		// A new popup and list are inflated on every open, with the size taken from dimension
		// resources.
		popwindow = getLayoutInflater().inflate(
				R.layout.select_department_window, null);
		departmentlist = (ListView) popwindow.findViewById(R.id.select_de_list);
		popup = new PopupWindow(popwindow, (int) this.getResources()
				.getDimension(R.dimen.houseselectfilewidth), // 宽度
				(int) this.getResources().getDimension(
						R.dimen.houseselectfilehieght)); // 高度
		// 不能点击消失，选择框中必须是focusable，popup window才会可用
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		// 需要更新
		popup.update();
		popup.setBackgroundDrawable(new BitmapDrawable()); // 背景依然处于失效状态
		// The x offset centres the popup under the department view: a 300-px popup under a 100-px
		// view gives -(150 - 50) = -100, and y sits 5 px below.
		popup.showAsDropDown(department,
				-(popup.getWidth() / 2 - department.getWidth() / 2), 5); // 在button下方显示

		// Called after departmentlist exists, because initDepartAdapter skips binding when the
		// list view is null.
		initDepartAdapter();

		// 部门列表点击
		departmentlist.setOnItemClickListener(new OnItemClickListener() {

			// Picking a department restarts paging at page 1 and reads the id from the hidden id
			// TextView filled by initDepartAdapter, so it parses as an integer.
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				index = 1;
				currentPages = 1;
				progerssDialog(1);
				TextView tvid = (TextView) view.findViewById(R.id.select_de_id);
				TextView name = (TextView) view
						.findViewById(R.id.select_de_departname);
				departid = Integer.valueOf(tvid.getText().toString());
				department.setText(name.getText().toString());
				popup.dismiss();
				// The "all" row goes through getAllContact, which posts 2 on an empty result and
				// keeps the old rows, whereas a specific department posts 0 and empties the list.
				if (departid == -1) {
					getAllContact();
					
				} else {
					new Thread() {
						@Override
						public void run() {
							try {
								userModule = new UserModule(SelectChargeActivity.this);
								NullUtil nu=new NullUtil(SelectChargeActivity.this);
								// In local mode, with AddUser "true", one page is read through
								// selectContacts. Otherwise the whole department is loaded in one
								// go, filtered by role id.
								if (nu.getType("TYPE")==1){
									if(nu.getAddUser("AddUser").equals("true")){
										selectContacts(departid);
									}else{
										contactsList = userModule
												.getContactsByDepartid(departid,roleid);
									}
								}else{
								total = userModule.getCou(departid);
								contactsList = depart.getMyDepartPeoplementByNet(
										user.getUserID(), moduleid, index, pagesize,
										departid);
								}
								Message message = new Message();
								// 有数据时刷新列表，否则提示无信息
								if (contactsList.size() != 0) {
									message.what = 7;
								} else {
									message.what = 0;
								}
								handler.sendMessage(message);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}.start();
				}
			}
		});

	}
	/***********************************************************************************************
	 * getcontacts 联系人
	 */
	private void getAllContacts() {
		// Loads locally at startup for TYPE 1. With AddUser "true" the page comes from
		// selectContacts and the departments from getAlls(); otherwise the full contact set is
		// read, and departments are collected with the same distinct-id rule used in
		// getModuleDepart. Posts 1 to append, or 2 when empty.
		new Thread() {
			@Override
			public void run() {
				try {
					NullUtil nu=new NullUtil(SelectChargeActivity.this);
					if(nu.getAddUser("AddUser").equals("true")){
						selectContacts(departid);
						departlist=userModule.getAlls();
					}else{
					contactsList = userModule.getContactsByDepartid(departid,roleid);
					for (int i = 0; i < contactsList.size(); i++) {
						if (departlist.size() == 0) {
							MyDepartmentModel m = new MyDepartmentModel();
							m.itemid = contactsList.get(i).departid;
							m.departname = contactsList.get(i).departname;
							departlist.add(m);
							Log.i("====", "ddddd" + departlist.size());
						} else {
							int num = 0;
							for (int j = 0; j < departlist.size(); j++) {
								if (!departlist.get(j).itemid
										.equals(contactsList.get(i).departid)) {
									num++;
								}
							}
							if (num == departlist.size()) {
								MyDepartmentModel m = new MyDepartmentModel();
								m.itemid = contactsList.get(i).departid;
								m.departname = contactsList.get(i).departname;
								departlist.add(m);
								Log.i("====", "ddddd" + departlist.size());
							}
						}

					}
					}
					Message message = new Message();
					// 有数据时显示列表，否则提示无信息
					if (contactsList.size() != 0) {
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
	}


	/**
	 * Reloads the "all people" view after the popup's first row is picked. Local mode mirrors the
	 * department branch, while network mode reads page currentPages, which the click handler has
	 * just reset to 1.
	 */
	private void getAllContact() {
		new Thread() {
			@Override
			public void run() {
				try {
					NullUtil nu=new NullUtil(SelectChargeActivity.this);
					if (nu.getType("TYPE")==1){
						if(nu.getAddUser("AddUser").equals("true")){
							selectContacts(departid);
							
						}else{
							contactsList = userModule.getContactsByDepartid(departid,roleid);
						}
					}else{
					total = userModule.getCou(departid);
						contactsList = depart.getMyDepartPeoplementByNet(
								user.getUserID(), moduleid, currentPages, pagesize,
									departid);
					}
					Message message = new Message();
					// 有数据时刷新列表，否则提示无信息
					if (contactsList.size() != 0) {
						message.what = 7;
					} else {
						message.what = 2;
					}
					handler.sendMessage(message);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}.start();
	}

	/**
	 * Rebuilds the popup rows each time: an "all people" row with id -1 always comes first,
	 * followed by one row per departlist entry. The departid key is bound to the hidden id view
	 * that the item click later parses.
	 */
	private void initDepartAdapter() {
		departs = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> map1 = new HashMap<String, String>();
		map1.put("departid", "-1");
		map1.put("departname", "全部人员");
		departs.add(map1);
		for (int i = 0; i < departlist.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("departid", String.valueOf(departlist.get(i).itemid));
			map.put("departname", departlist.get(i).departname);
			departs.add(map);
		}
		SimpleAdapter adapter = new SimpleAdapter(SelectChargeActivity.this, departs,
				R.layout.arry_list, new String[] { "departid", "departname" },
				new int[] { R.id.select_de_id, R.id.select_de_departname });
		if (departmentlist != null) {
			departmentlist.setAdapter(adapter);
		}
	}

	/**
	 * 初始组件
	 * 
	 * @Title: initView
	 */
	private void initView() {

		// Wires up the buttons, the department selector and the pull-to-refresh list; pull-to-load
		// starts enabled until the first result disables it for a short page.
		cancle = (Button) findViewById(R.id.select_charge_cancle);
		select = (Button) findViewById(R.id.select_charge_selected);
		department = (TextView) findViewById(R.id.select_charge_repartment);

		list = (XListView) findViewById(R.id.select_charge_list);
		list.setPullRefreshEnable(true);
		list.setXListViewListener((IXListViewListener) this);
		list.setPullLoadEnable(true);

		list.setRefreshTime("刚刚");
		// Back returns to WorkTaskAddActivity with "activity" set to "select2" and without the
		// selection bundle.
		tvback = (ImageView) findViewById(R.id.head_left);
		tvback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("activity", "select2");
				intent.setClass(SelectChargeActivity.this,
						WorkTaskAddActivity.class);
				startActivity(intent);
				finish();
			}
		});
		tvset.setVisibility(View.GONE);
		// 取消选择
		cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Clears every checked mark within maplist's range and lowers checknum for
					// each one. Any exception from the selection map is ignored so that the list
					// refresh and the clearing of taskjoin still happen.
					for (int i = 0; i < maplist.size(); i++) {
						if (ChargeCheckboxAdapter.getIsSelected().get(i)) {
							ChargeCheckboxAdapter.getIsSelected().put(i, false);
							checknum--;
						}
					}
				} catch (Exception e) {
				}
				dataChanged();
				taskjoin.clear();
			}
		});
		// 部门选择
		department.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showContactsWindow();
			}
		});

		// 选择负责人（只能选一个）
		list.setOnItemClickListener(new OnItemClickListener() {

			// Enforces a single pick. position - 1 is the maplist index the adapter state uses.
			// For example, tapping A when nothing is picked checks A and stores it. Tapping B then
			// only shows a toast. Tapping A again unchecks it and empties taskjoin.
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (taskjoin.size() == 0) {
					ChargeCheckboxAdapter.ViewHolder holder = (com.fenvarel.activity.worktask.ChargeCheckboxAdapter.ViewHolder) view
							.getTag();
					holder.check.toggle(); // 在每次获取点击的item时改变checkbox的状态
					// The toggled state is written into the adapter's shared map so it survives
					// row recycling and can be undone by the cancel button.
					ChargeCheckboxAdapter.getIsSelected().put(position - 1,
							holder.check.isChecked()); // 同时修改map的值保存状态
					if (holder.check.isChecked()) {
						checknum++;
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("itemid", maplist.get(position - 1).getItemid());
						map.put("truename", maplist.get(position - 1)
								.getTruename());
						taskjoin.add(map);
					} else {
						checknum--;
					}
				} else {
					// Once someone is picked, only that same person's row may be toggled, matched
					// by itemid.
					if (maplist.get(position - 1).getItemid()
							.equals(taskjoin.get(0).get("itemid"))) {
						ChargeCheckboxAdapter.ViewHolder holder = (com.fenvarel.activity.worktask.ChargeCheckboxAdapter.ViewHolder) view
								.getTag();
						holder.check.toggle(); // 在每次获取点击的item时改变checkbox的状态
						ChargeCheckboxAdapter.getIsSelected().put(position - 1,
								holder.check.isChecked()); // 同时修改map的值保存状态
						if (holder.check.isChecked()) {
							checknum++;
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("itemid", maplist.get(position - 1)
									.getItemid());
							map.put("truename", maplist.get(position - 1)
									.getTruename());
							taskjoin.add(map);
						} else {
							checknum--;
							taskjoin.clear();
						}
					} else {
						ToastUtils.show(getApplicationContext(), "负责人只能选一个！");
					}
				}
			}
		});

		// 选择按钮
		select.setOnClickListener(new OnClickListener() {

			@SuppressWarnings({ "rawtypes", "unchecked" })
			@Override
			public void onClick(View v) {
				// taskjoin is wrapped as the single element of the parcelable list under "list",
				// and "activity" set to "select" tells WorkTaskAddActivity the pick came from
				// here.
				Intent intent = new Intent(SelectChargeActivity.this,
						WorkTaskAddActivity.class);
				Bundle bundle = new Bundle();
				ArrayList bundlelist = new ArrayList();
				bundlelist.add(taskjoin);
				bundle.putParcelableArrayList("list", bundlelist);
				intent.putExtras(bundle);
				intent.putExtra("activity", "select");
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * 从本地查询人员
	 */
	private void selectContacts(int departid) {
		try {
			// Local paged read of page index. It also updates total, which onLoadMore uses, and
			// the departid parameter shadows the field of the same name.
			switch (departid) {
			case -1:
				// 查询所有人
				total = userModule.getCounts();
				contactsList = userModule.getAllsItems(index, pagesize);
				break;
			default:
				total = userModule.getCount(departid);
				// 查询该部门人员
				contactsList = userModule.getAllItems(index, pagesize,
						departid);
				break;
			}

		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/*****************************************************************
	 * @fuctionDes pulltoresh frush
	 * @flow 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Pull-down restarts from page 1 before reloading.
		try {
			index = 1;
			currentPages = 1;

			refreshItems();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取新项目
	 */

	private void refreshItems() {
		// Reloads page 1. In local mode it posts 3 or 4. In network mode, for the "all" filter it
		// first clears the local department-people store and resets the save flag, then refetches
		// and rebuilds departlist. It posts 3 or 4 and only afterwards saves the new rows locally.
		final NullUtil nu=new NullUtil(SelectChargeActivity.this);
		new Thread() {
			@Override
			public void run() {
				try {
					if (nu.getType("TYPE")==1){
						if(nu.getAddUser("AddUser").equals("true")){
							Thread.sleep(1000);
							selectContacts(departid);
						}else{
							contactsList = userModule.getContactsByDepartid(departid,roleid);
						}
						Message message = new Message();
						if (contactsList.size() > 0) {
							message.what = 3;
						} else {
							message.what = 4;
						}
						handler.sendMessage(message);
						
					}else{
					UserModule u = new UserModule(SelectChargeActivity.this);
					if (departid == -1) {
						u.clearDepartPeoplementDataBase();
						nu.putAddUser("AddModuleDepartUser", "false");
					}
					total = userModule.getCou(departid);
					contactsList = depart.getMyDepartPeoplementByNet(
							user.getUserID(), moduleid, currentPages, pagesize,
								departid);
					Message message = new Message();
					if (contactsList.size() > 0) {
						// departlist is rebuilt before code 3 is posted, because that handler case
						// regenerates the popup rows from it.
						if (departid == -1) {
							departlist.clear();
							for (int i = 0; i < contactsList.size(); i++) {
								if (departlist.size() == 0) {
									MyDepartmentModel m = new MyDepartmentModel();
									m.itemid = contactsList.get(i).departid;
									m.departname = contactsList.get(i).departname;
									departlist.add(m);
									Log.i("====", "ddddd" + departlist.size());
								} else {
									int num = 0;
									for (int j = 0; j < departlist.size(); j++) {
										if (!departlist.get(j).itemid
												.equals(contactsList.get(i).departid)) {
											num++;
										}
									}
									if (num == departlist.size()) {
										MyDepartmentModel m = new MyDepartmentModel();
										m.itemid = contactsList.get(i).departid;
										m.departname = contactsList.get(i).departname;
										departlist.add(m);
										Log.i("====", "ddddd" + departlist.size());
									}
								}

							}
						}
						message.what = 3;
						handler.sendMessage(message);

						if (nu.getAddUser("AddModuleDepartUser").equals("false")) {
							for (ContactsModel c : contactsList) {
								u.addModuleDepartUser(c);
							}
						}
					} else {
						message.what = 4;
						handler.sendMessage(message);
					}
				}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**************************************************************************
	 * @fuctionDes loadmore
	 * @flow 加载更多
	 */

	@Override
	public void onLoadMore() {
		try {
			// A further page exists while the pages shown cover at most total rows. For example,
			// with total 25, currentPages 2 gives 20 <= 25, so page 3 is fetched; after success
			// currentPages becomes 3 and 30 > 25 stops further loads.
			if ((currentPages * pagesize) <= total) {
				index = currentPages + 1;
				geneMoreItems();
			} else {
				onLoad();
				Toast.makeText(SelectChargeActivity.this, "您已经加载全部数据", 0)
						.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加更多条目
	 */

	private void geneMoreItems() {
		// Fetches page index in the background and posts 5 to append it, or 6 when nothing came
		// back. Local mode without AddUser yields an empty page, because the whole department was
		// loaded at once.
		new Thread() {
			@Override
			public void run() {
				try {
					final NullUtil nu=new NullUtil(SelectChargeActivity.this);
					if (nu.getType("TYPE")==1){
						if(nu.getAddUser("AddUser").equals("true")){
							Thread.sleep(400);
							selectContacts(departid);
						}else{
							// The whole department is already shown, so there is no further page.
							contactsList = new ArrayList<ContactsModel>();
						}
					}else{
					total = userModule.getCou(departid);
					contactsList = depart.getMyDepartPeoplementByNet(
							user.getUserID(), moduleid, index, pagesize,
								departid);
					}
					Message message = new Message();
					if (contactsList.size() > 0) {
						message.what = 5;
					} else {
						message.what = 6;
					}
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Formats the current time as month-day and hour:minute:second in the device's default time
	 * zone.
	 */
	private String getTime() {
		Date now = new Date();
		SimpleDateFormat s = new SimpleDateFormat("MM-dd HH:mm:ss");
		String strDate = s.format(now);
		return strDate;
	}

	/**************************************************************
	 * @Title: onLoad
	 */
	private void onLoad() {
		// Ends both the refresh and the load-more indicators, since any one of them may be active,
		// and resets the refresh time label.
		list.stopRefresh();
		list.stopLoadMore();
		list.setRefreshTime("刚刚");
	}

}
