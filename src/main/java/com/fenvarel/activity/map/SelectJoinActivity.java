/*
 * Lets the user tick people from one department at a time and hands the chosen set back to
 * BaiduMapActivity. Worker threads load the contacts for the current department id and the
 * department list, then post a code to the handler, which builds the list rows on the main thread.
 * Each row's tick is kept by position in the adapter's selection map. Tapping the department label
 * or the confirm button copies the ticked rows into checkmap, which keeps its contents across
 * department switches. Confirm sends checkmap to the map screen, while back and cancel leave
 * without it.
 */
package com.fenvarel.activity.map;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.email.CheckboxAdapter;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.model.ContactsModel;
import com.fenvarel.model.DepartmentModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.sysconfig.DepartmentModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选择人员
 * 
 */

public class SelectJoinActivity extends BaseActivity {
	/**
	 * Prefix put before every console line printed here.
	 */
	private String MYTAG = "map.SelectJoinActivity.java";
	private int checknum;

	private Button cancle;
	private Button select;
	private TextView department;
	private Button all;
	private ListView list;

	/**
	 * Rows of the department shown now, each holding itemid, truename and an empty cbx entry; it
	 * is rebuilt on every contacts load.
	 */
	private ArrayList<HashMap<String, String>> maplist;

	/**
	 * Selection gathered across departments; each entry holds only itemid and truename.
	 */
	private ArrayList<HashMap<String, String>> checkmap;
	private HashMap<String, String> toMap;
	private View popwindow;
	private PopupWindow popup;
	private ListView departmentlist;
	private ArrayList<HashMap<String, String>> departs;
	private UserModel user;
	private int Userid;
	/**
	 * Department whose contacts get loaded; it starts at 0 as the int default, then takes the
	 * picked row's id, which is -1 for the 全部部门 row.
	 */
	private int departid;
	private ArrayList<ContactsModel> contactsList;
	private ArrayList<DepartmentModel> departlist;
	private DepartmentModule depart;
	/**
	 * Holds the adapter's isSelected map, keyed by row position to a ticked flag; the department
	 * and confirm handlers read it.
	 */
	private HashMap<Integer, Boolean> checkstate;
	private CheckboxAdapter myAdapter;
	private UserModule userModule;
	private Button reall;
	private int roleid;

	/**
	 * Built during construction on the main thread, so messages sent from worker threads are
	 * handled on the UI thread; code 1 means contacts arrived, 0 an empty department, 21
	 * departments arrived.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				uphashmap();
				initContactsAdapter();
			} else if (msg.what == 0) {
				Toast.makeText(SelectJoinActivity.this, "该部门无信息",
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 21) {
				initDepartAdapter();
			} else if (msg.what == 2) {
				Toast.makeText(SelectJoinActivity.this, "部门无信息",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_select_receivers);
		setTitle("选择人员");

		initBottom();
		// Back clears every tick, then opens the map screen with no selection extras.
		tvback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				for (int i = 0; i < list.getCount(); i++) {
					if (myAdapter.getIsSelected().get(i)) {
						myAdapter.getIsSelected().put(i, false);
					}
				}
				Intent intent = new Intent();
				intent.setClass(SelectJoinActivity.this, BaiduMapActivity.class);
				startActivity(intent);
				finish();
			}
		});
		tvset.setVisibility(View.GONE);

		userModule = new UserModule(this);
		user = userModule.getlocalUser();
		Userid = user.getUserID();
		roleid = user.getURoleid();

		checkmap = new ArrayList<HashMap<String, String>>();

		// Must run before the listeners below, which use the view fields it fills.
		initView();
		// 返回方法
		cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// finish() only schedules the close, so the loop after it still runs and clears
				// the ticks.
				finish();
				for (int i = 0; i < list.getCount(); i++) {
					if (myAdapter.getIsSelected().get(i)) {
						myAdapter.getIsSelected().put(i, false);
					}
				}
			}
		});

		department.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup opens first, but a new department loads only after a row in it is
				// picked, so the loop below still reads the department shown now and saves its
				// ticks before any switch.
				showContactsWindow();
				if (maplist != null) {
					for (int i = 0; i < maplist.size(); i++) {
						toMap = new HashMap<String, String>();
						if (checkstate.get(i)) {
							toMap.put("itemid", maplist.get(i).get("itemid"));
							toMap.put("truename", maplist.get(i).get("truename"));
							checknum++;
							// checkmap is never cleared, so rows gathered on each department tap
							// stay in it and the confirm button adds its own rows on top. A person
							// already in it is not added again.
							if (!checkmap.contains(toMap)) {
								checkmap.add(toMap);
							}
							System.out
									.println(MYTAG + "select receivers activity+++++++checkmap size+"
											+ checkmap.size());
						}
					}
				}
			}
		});

		// First load runs with departid still 0.
		new Thread() {

			public void run() {
				userModule = new UserModule(SelectJoinActivity.this);
				contactsList = userModule.getContactsByDepartid(departid,roleid);
				Message message = new Message();
				// Only the result code is decided here, off the main thread; rows are built in the
				// handler.
				if (contactsList.size() != 0) {
					message.what = 1;
				} else {
					message.what = 0;
				}
				handler.sendMessage(message);
			};
		}.start();

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CheckBox cbx = (CheckBox) view
						.findViewById(R.id.select_list_checkbox);
				// The row's own box is flipped, and its new state is stored at the row position so
				// the selection map matches the screen.
				cbx.toggle();

				if (cbx.isChecked() == true) {
					boolean checked = cbx.isChecked();
					myAdapter.getIsSelected().put(position, cbx.isChecked());

				} else {
					boolean checked = cbx.isChecked();
					myAdapter.getIsSelected().put(position, cbx.isChecked());
				}
			}
		});
		select.setText("确定");
		// 确定方法
		select.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (maplist != null) {
					for (int i = 0; i < maplist.size(); i++) {
						toMap = new HashMap<String, String>();
						if (checkstate.get(i)) {
							toMap.put("itemid", maplist.get(i).get("itemid"));
							toMap.put("truename", maplist.get(i).get("truename"));
							System.out.println(MYTAG + "truename########"
									+ maplist.get(i).get("truename"));
							checknum++;
							// contains compares maps by their entries, so a new map with the same
							// itemid and truename counts as present.
							if (!checkmap.contains(toMap)) {
								checkmap.add(toMap);
							}
							System.out
									.println(MYTAG + "select receivers activity+++++++checkmap size+"
											+ checkmap.size());
						}

					}
				}
				Intent intent = new Intent(SelectJoinActivity.this,
						BaiduMapActivity.class);
				Bundle bundle = new Bundle();
				// The list extra is a one-element list whose only element is checkmap itself.
				ArrayList bundlelist = new ArrayList();
				bundlelist.add(checkmap);
				bundle.putParcelableArrayList("list", bundlelist);
				intent.putExtras(bundle);
				// Marks the map screen as opened from this selection screen.
				intent.putExtra("activity", "select");
				startActivity(intent);
				finish();
			}
		});
		// 全选
		all.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The mode comes from the button label: 全选 ticks every row and relabels the button
				// 取消, and 取消 clears every row and restores 全选.
				if (all.getText().toString().equals("全选")) {
					for (int i = 0; i < list.getCount(); i++) {
						myAdapter.getIsSelected().put(i, true);
						checknum++;
					}
					dataChanged();
					all.setText("取消");
				} else if (all.getText().toString().equals("取消")) {
					for (int i = 0; i < list.getCount(); i++) {
						myAdapter.getIsSelected().put(i, false);
						checknum--;
					}
					dataChanged();
					all.setText("全选");
				}

			}
		});
		// 反选

		reall.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each row's tick is flipped, so with rows 0 and 2 ticked out of three, only row 1
				// ends up ticked.
				for (int i = 0; i < list.getCount(); i++) {
					if (myAdapter.getIsSelected().get(i)) {
						myAdapter.getIsSelected().put(i, false);
					} else if (!myAdapter.getIsSelected().get(i)) {
						myAdapter.getIsSelected().put(i, true);
					}
				}
				dataChanged();
			}
		});

	}

	// 刷新listview的显示
	private void dataChanged() {
		// 通知listView刷新
		if (myAdapter != null) {
			myAdapter.notifyDataSetChanged();
		}
	}

	// 数据list:list
	private void initContactsAdapter() {
		// A new adapter is made on every load, and checkstate is pointed at its map so the
		// handlers read this adapter's ticks.
		myAdapter = new CheckboxAdapter(this, maplist);
		checkstate = myAdapter.isSelected;
		list.setAdapter(myAdapter);
	}

	// 填充hashmap
	private void uphashmap() {
		// Old rows are dropped; each contact becomes one row in the same order as contactsList.
		maplist = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < contactsList.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("itemid", contactsList.get(i).itemid);
			map.put("truename", contactsList.get(i).truename);
			map.put("cbx", "");
			maplist.add(map);
		}
	}

	// 下拉部门选择窗口
	protected void showContactsWindow() {
		// The popup is built anew on each tap, and departmentlist points at this popup's list so
		// the department rows fill the visible one.
		popwindow = getLayoutInflater().inflate(
				R.layout.select_department_window, null);
		departmentlist = (ListView) popwindow.findViewById(R.id.select_de_list);
		// 创建一个PopuWidow对象
		popup = new PopupWindow(popwindow, (int) getResources().getDimension(
				R.dimen.houseselectfilewidth), (int) getResources()
				.getDimension(R.dimen.houseselectfilehieght));
		popup.setFocusable(true);
		popup.setOutsideTouchable(true); // 设置可允许在外点击消除集合框类代码：
		popup.update();
		// 设置了背景并且就可以直接在外围点击隐藏popWindow
		popup.setBackgroundDrawable(new BitmapDrawable());
		// 显示位置为锚view的下方
		popup.showAsDropDown(department, -(popup.getWidth() / 2 - department
				.getWidth() / 2), 5);

		// Departments are fetched after the popup shows; its list fills when code 21 reaches the
		// handler.
		initAdapter();

		departmentlist
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						TextView idd = (TextView) view
								.findViewById(R.id.select_de_id);
						TextView depart = (TextView) view
								.findViewById(R.id.select_de_departname);
						// The hidden id text was bound from the departid strings in
						// initDepartAdapter, so this parses to -1 or a department itemid.
						departid = Integer.valueOf(idd.getText().toString());
						department.setText(depart.getText().toString());
						popup.dismiss();
						// Reloads contacts for the picked department; when they arrive the handler
						// replaces maplist and the adapter.
						new Thread() {

							public void run() {
								userModule = new UserModule(
										SelectJoinActivity.this);
								contactsList = userModule
										.getContactsByDepartid(departid,roleid);
								Message message = new Message();
								if (contactsList.size() != 0) {
									message.what = 1;
								} else {
									message.what = 0;
								}
								handler.sendMessage(message);
							};
						}.start();

					}

				});

	}

	private void initAdapter() {
		new Thread() {

			public void run() {
				depart = new DepartmentModule(SelectJoinActivity.this);
				departlist = depart.getDepartmentModel(true, Userid);
				Message message = new Message();
				if (departlist.size() != 0) {
					message.what = 21;
				} else {
					message.what = 20;
				}
				handler.sendMessage(message);
			};
		}.start();
	}

	private void initDepartAdapter() {
		departs = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> allMap = new HashMap<String, String>();
		// A 全部部门 row with id -1 always comes first, before the loaded departments.
		allMap.put("departid", "-1");
		allMap.put("departname", "全部部门");
		departs.add(allMap);
		for (int i = 0; i < departlist.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("departid", String.valueOf(departlist.get(i).itemid));
			map.put("departname", departlist.get(i).departname);
			departs.add(map);
		}
		// Keys bind in order, departid to select_de_id and departname to select_de_departname, the
		// two views the popup's item click reads back.
		SimpleAdapter adapter = new SimpleAdapter(this, departs,
				R.layout.arry_list, new String[] { "departid", "departname" },
				new int[] { R.id.select_de_id, R.id.select_de_departname });
		departmentlist.setAdapter(adapter);
	}

	private void initView() {
		// All these ids come from the activity_select_receivers layout set in onCreate.
		cancle = (Button) findViewById(R.id.select_cancle);
		select = (Button) findViewById(R.id.select_selected);
		department = (TextView) findViewById(R.id.select_repartment);
		all = (Button) findViewById(R.id.select_all);
		list = (ListView) findViewById(R.id.select_list);

		reall = (Button) findViewById(R.id.select_reall);
	}

}
