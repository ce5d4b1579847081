/*
 * Shows a checkable list of contacts, lets the user narrow it by department through a drop-down
 * popup, and sends the checked contacts back to SaleListActivity with the title, content and
 * attachment extras this screen was started with. Contacts and departments are fetched on worker
 * threads. Each thread stores its result in a field and then posts a message code to the handler,
 * which builds the adapters on the main thread. Loading starts with department id -1 in onCreate
 * and runs again whenever a department is picked in the popup. The bulk-action buttons are hidden
 * at the end of onCreate, so tapping a row is what returns a result: the tap toggles that row,
 * launches SaleListActivity at once and finishes.
 */
package com.fenvarel.activity.invoice;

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

public class SelectTransactorActivity extends BaseActivity {

	private Button cancle;
	private Button select;
	private TextView department;
	private Button all;
	private ListView list;
	private ArrayList<ContactsModel> contactsList;
	private ArrayList<HashMap<String, String>> maplist;
	private int departid;
	/**
	 * Selection state keyed by row index, taken from the adapter's isSelected map in
	 * initContactsAdapter; it is null until the first contact load succeeds.
	 */
	private HashMap<Integer, Boolean> checkstate;
	private CheckboxAdapter myAdapter;
	private String MYTAG = "email.SelectReceiversActivity.java";
	private PopupWindow popup;
	private View popwindow;
	private DepartmentModule depart;
	private ArrayList<DepartmentModel> departlist;
	private ListView departmentlist;
	private UserModel user;
	private UserModule userModule;
	private int roleid;
	private int Userid;
	/**
	 * Collects the checked rows as itemid/truename maps. It is created once in onCreate and only
	 * ever appended to, so rows added by a department click are still present when a row tap or
	 * the confirm button sends the result.
	 */
	private ArrayList<HashMap<String, String>> checkmap;
	private String title = "";
	private String content = "";
	private int size = 0;
	/**
	 * Sent as the "addfilelist" extra when size is above zero; nothing in this class adds to it.
	 */
	private ArrayList list2 = new ArrayList<>();
	private String addfilepath = "";
	private String addfilelist = "";
	private HashMap<String, String> toMap;
	private ArrayList<HashMap<String, String>> departs;
	private Button reall;
	/**
	 * Runs on the main thread and dispatches on the codes set by the worker threads. Code 1 means
	 * contactsList has entries, so maplist and the checkbox adapter are rebuilt. Code 0 shows a
	 * no-data toast. Code 21 means departlist has entries, so the popup list is filled. Code 20
	 * shows a no-department toast.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 1) {
				uphashmap();
				initContactsAdapter();
			} else if (msg.what == 0) {
				Toast.makeText(SelectTransactorActivity.this, "该部门无信息", Toast.LENGTH_SHORT).show();
			} else if (msg.what == 21) {
				initDepartAdapter();
			}

			else if (msg.what == 20) {

				Toast.makeText(SelectTransactorActivity.this, "部门无信息", Toast.LENGTH_SHORT).show();
			}

		}

	};
	private int checknum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);// 加入activity栈
		setContentView(R.layout.activity_select_receivers);
		setTitle("选择经办人");
		initBottom();
		// The back label returns to SaleListActivity without any extras, so the title and content
		// are not passed back on this path.
		tvback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SelectTransactorActivity.this, SaleListActivity.class);
				startActivity(intent);
				SelectTransactorActivity.this.finish();
			}
		});
		tvset.setVisibility(View.GONE);

		// title, content and addfilepath are null when the starter omits them; size defaults to 0,
		// which later selects the empty-string form of "addfilelist".
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		content = intent.getStringExtra("content");
		addfilepath = intent.getStringExtra("addfilepath");
		size = intent.getIntExtra("size", 0);
		userModule = new UserModule(this);
		// The local user's id drives the department query, and the role id is passed to every
		// contact query.
		user = userModule.getlocalUser();
		Userid = user.getUserID();
		roleid = user.getURoleid();
		checkmap = new ArrayList<HashMap<String, String>>();
		initView();

		// Clears every row's check; if contacts have not loaded yet, myAdapter is null and the
		// exception is swallowed, so the click does nothing.
		cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					for (int i = 0; i < list.getCount(); i++) {

						if (myAdapter.getIsSelected().get(i)) {

							myAdapter.getIsSelected().put(i, false);

						}
					}
					dataChanged();
				} catch (Exception e) {
				}
			}
		});

		department.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Opening the popup also records the current checks into checkmap, so picks made
				// before switching department are kept even after maplist and the adapter are
				// rebuilt.
				showContactsWindow();

				// maplist stays null until the first successful contact load, and in that case
				// nothing is recorded.
				if (maplist != null) {

					for (int i = 0; i < maplist.size(); i++) {
						toMap = new HashMap<String, String>();
						if (checkstate.get(i)) {

							toMap.put("itemid", maplist.get(i).get("itemid"));
							toMap.put("truename", maplist.get(i).get("truename"));

							checknum++;
							checkmap.add(toMap);
							System.out.println(MYTAG + "select receivers activity+++++++checkmap size+" + checkmap.size());
						}
					}

				}
			}
		});

		// Initial load with department id -1, the same id carried by the popup's all-departments
		// row. contactsList is assigned before sendMessage, so the handler sees it when it handles
		// code 1.
		new Thread() {
			public void run() {

				userModule = new UserModule(SelectTransactorActivity.this);
				contactsList = userModule.getContactsByDepartid(-1, roleid);

				Message message = new Message();

				if (contactsList.size() != 0) {
					message.what = 1;

				} else {
					message.what = 0;
				}
				handler.sendMessage(message);
			}

		}.start();

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

				// The checkbox inside the tapped row view is toggled directly, and its new state
				// is written into the adapter's selection map under the key position minus one.
				final CheckBox cb = (CheckBox) view.findViewById(R.id.select_list_checkbox);
				cb.toggle();

				if (cb.isChecked()) {
					cb.isChecked();
					myAdapter.getIsSelected().put(position - 1, cb.isChecked());

				} else {
					cb.isChecked();
					myAdapter.getIsSelected().put(position - 1, cb.isChecked());
				}
				// Every tap rescans all rows and appends each checked one to checkmap. It then
				// starts SaleListActivity with action "select" and the original extras and
				// finishes, so a single tap ends the screen.
				try {
					for (int i = 0; i < maplist.size(); i++) {
						toMap = new HashMap<String, String>();
						if (checkstate.get(i)) {

							toMap.put("itemid", maplist.get(i).get("itemid"));
							toMap.put("truename", maplist.get(i).get("truename"));

							checknum++;
							checkmap.add(toMap);
						}
					}

					Intent intent = new Intent(SelectTransactorActivity.this, SaleListActivity.class);
					Bundle bundle = new Bundle();

					// checkmap is wrapped as the only element of another list, so the receiver
					// takes the first element of the "list" extra to get the selected maps.
					ArrayList bundlelist = new ArrayList();
					bundlelist.add(checkmap);
					bundle.putParcelableArrayList("list", bundlelist);
					intent.putExtras(bundle);
					intent.putExtra("action", "select");
					intent.putExtra("title", title);
					intent.putExtra("content", content);
					intent.putExtra("addfilepath", addfilepath);
					intent.putExtra("size", size);
					// With attachments, "addfilelist" carries list2 as a parcelable list;
					// otherwise it holds an empty string, so the same key can have either type.
					if (size > 0) {
						Bundle bundle2 = new Bundle();
						bundle2.putParcelableArrayList("addfilelist", list2);
						intent.putExtras(bundle2);
					} else {
						intent.putExtra("addfilelist", "");
					}

					startActivity(intent);
					SelectTransactorActivity.this.finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		select.setText("确定");
		// Does the same collection and hand-off as a row tap, started from the confirm button.
		select.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				try {

					for (int i = 0; i < maplist.size(); i++) {
						toMap = new HashMap<String, String>();
						if (checkstate.get(i)) {

							toMap.put("itemid", maplist.get(i).get("itemid"));
							toMap.put("truename", maplist.get(i).get("truename"));

							checknum++;
							checkmap.add(toMap);
						}
					}

					Intent intent = new Intent(SelectTransactorActivity.this, SaleListActivity.class);
					Bundle bundle = new Bundle();

					ArrayList bundlelist = new ArrayList();
					bundlelist.add(checkmap);
					bundle.putParcelableArrayList("list", bundlelist);
					intent.putExtras(bundle);
					intent.putExtra("action", "select");
					intent.putExtra("title", title);
					intent.putExtra("content", content);
					intent.putExtra("addfilepath", addfilepath);
					intent.putExtra("size", size);
					if (size > 0) {
						Bundle bundle2 = new Bundle();
						bundle2.putParcelableArrayList("addfilelist", list2);
						intent.putExtras(bundle2);
					} else {
						intent.putExtra("addfilelist", "");
					}

					startActivity(intent);
					SelectTransactorActivity.this.finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		all.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// The button label doubles as the toggle state. "全选" checks every row and
					// switches the label to "取消"; "取消" unchecks every row and switches it back.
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

				} catch (Exception e) {
				}
			}
		});

		// Inverts the check of every row, then refreshes the list once after the loop.
		reall.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					for (int i = 0; i < list.getCount(); i++) {

						if (myAdapter.getIsSelected().get(i)) {

							myAdapter.getIsSelected().put(i, false);

						} else if (!myAdapter.getIsSelected().get(i)) {

							myAdapter.getIsSelected().put(i, true);

						}
					}
					dataChanged();
				} catch (Exception e) {
				}
			}
		});

		// All four action buttons are hidden, so the rows, the department label and the back label
		// are the controls left to the user.
		cancle.setVisibility(View.GONE);
		all.setVisibility(View.GONE);
		reall.setVisibility(View.GONE);
		select.setVisibility(View.GONE);

	}

	private void dataChanged() {
		myAdapter.notifyDataSetChanged();
	}

	private void initContactsAdapter() {
		myAdapter = new CheckboxAdapter(this, maplist);
		// checkstate is pointed at the new adapter's map on every load, so the collecting loops
		// read the selection state of the rows currently shown.
		checkstate = myAdapter.isSelected;
		list.setAdapter(myAdapter);
	}

	/**
	 * Converts contactsList into the row maps the checkbox adapter reads. Each row keeps itemid
	 * and truename for the result, plus departname and an empty "cbx" entry.
	 */
	private void uphashmap() {
		maplist = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < contactsList.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("itemid", contactsList.get(i).itemid);
			map.put("truename", contactsList.get(i).truename);
			map.put("departname", contactsList.get(i).departname);
			map.put("cbx", "");
			maplist.add(map);
		}

	}

	protected void showContactsWindow() {
		popwindow = getLayoutInflater().inflate(R.layout.select_department_window, null);

		departmentlist = (ListView) popwindow.findViewById(R.id.select_de_list);

		// The popup size comes from dimension resources. Making it focusable and outside-touchable
		// with a background drawable lets a tap outside dismiss it.
		popup = new PopupWindow(popwindow, (int) getResources().getDimension(R.dimen.houseselectfilewidth), (int) getResources().getDimension(R.dimen.houseselectfilehieght));
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		popup.update();
		popup.setBackgroundDrawable(new BitmapDrawable());

		// The x offset centres the popup under the label. For example, with a 400 px popup and a
		// 100 px label the offset is -(200 - 50) = -150.
		popup.showAsDropDown(department, -(popup.getWidth() / 2 - department.getWidth() / 2), 5);
		// The department rows appear later, when the handler gets code 21, because departments are
		// fetched on a worker thread each time the popup opens.
		initAdapter();

		departmentlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				TextView tvid = (TextView) view.findViewById(R.id.select_de_id);
				TextView name = (TextView) view.findViewById(R.id.select_de_departname);
				// The department id is read back from the row's id text view, which the
				// SimpleAdapter filled from the "departid" string; the all-departments row gives
				// -1 and reloads every contact.
				departid = Integer.valueOf(tvid.getText().toString());
				department.setText(name.getText().toString());
				popup.dismiss();

				// Uses the same load-and-post pattern as onCreate, but for the chosen department.
				new Thread() {
					public void run() {

						userModule = new UserModule(SelectTransactorActivity.this);
						contactsList = userModule.getContactsByDepartid(departid, roleid);

						Message message = new Message();

						if (contactsList.size() != 0) {
							message.what = 1;

						} else {
							message.what = 0;
						}
						handler.sendMessage(message);
					}

				}.start();

			}
		});

	}

	// 关联部门
	private void initAdapter() {

		new Thread() {
			public void run() {

				depart = new DepartmentModule(SelectTransactorActivity.this);
				// departlist is assigned before the message is posted. The code 21 path reads it
				// and fills departmentlist, which belongs to the most recently opened popup.
				departlist = depart.getDepartmentModel(true, Userid);

				Message message = new Message();
				if (departlist.size() != 0) {
					message.what = 21;

				} else {
					message.what = 20;
				}
				handler.sendMessage(message);
			}
		}.start();

	}

	private void initDepartAdapter() {
		departs = new ArrayList<HashMap<String, String>>();
		// A fixed all-departments row with id -1 is placed ahead of the fetched departments.
		HashMap<String, String> map1 = new HashMap<String, String>();
		map1.put("departid", "-1");
		map1.put("departname", "全部部门");
		departs.add(map1);
		for (int i = 0; i < departlist.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("departid", String.valueOf(departlist.get(i).itemid));
			map.put("departname", departlist.get(i).departname);
			departs.add(map);
		}

		// Binds departid and departname to the row's id and name text views, which the popup's
		// click handler reads back.
		SimpleAdapter adapter = new SimpleAdapter(this, departs, R.layout.arry_list, new String[] { "departid", "departname" }, new int[] { R.id.select_de_id, R.id.select_de_departname });
		departmentlist.setAdapter(adapter);

	}

	private void initView() {
		cancle = (Button) findViewById(R.id.select_cancle);
		select = (Button) findViewById(R.id.select_selected);
		department = (TextView) findViewById(R.id.select_repartment);
		all = (Button) findViewById(R.id.select_all);
		list = (ListView) findViewById(R.id.select_list);
		reall = (Button) findViewById(R.id.select_reall);
	}
}
