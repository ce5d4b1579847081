/*
 * Lets the user pick one person to locate and returns that choice to the calling screen. On
 * creation a background thread fetches the GPS-enabled contacts for the local user and posts a
 * message code to a handler on the main thread, which turns the contacts into row maps and binds
 * them to a checkbox list. A department popup can reload the list for one department or, through
 * its first entry, for every department of the user. Row taps refuse a second checked box, and the
 * confirm button copies the checked rows into a result intent before finishing.
 */
package com.fenvarel.activity.map;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.model.ContactsModel;
import com.fenvarel.model.MyDepartmentModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.map.CheckboxAdapter;
import com.fenvarel.module.sysconfig.DepartmentModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectPersonActivity extends BaseActivity {
	
	private UserModule userModule;
	private DepartmentModule depart;
	/**
	 * Row maps built from contactsList by uphashmap, one per contact in the same order, so an
	 * index here matches a position key in the adapter's selection map.
	 */
	private ArrayList<HashMap<String, String>> maplist;
	/**
	 * Latest contacts fetched by a worker thread; replaced on each load and read by the handler
	 * only after the thread posts its message.
	 */
	private ArrayList<ContactsModel> contactsList;
	private ArrayList<MyDepartmentModel> departlist;
	/**
	 * Popup rows: a fixed first entry with id -1 for all people, then one entry per department in
	 * the order returned.
	 */
	private ArrayList<HashMap<String, String>> departs;
	
	private ListView list;
	private ListView departmentlist;
	private Button cancle;
	private Button select;
	private TextView department;
	private CheckboxAdapter myAdapter;
	private UserModel user;
	/**
	 * Output of the confirm button: copies of the checked rows, rebuilt from scratch on each
	 * confirm.
	 */
	private ArrayList<HashMap<String, String>> checkmap;
	private HashMap<String, String> toMap;
	/**
	 * Same map object as the current adapter's isSelected, keyed by row position; repointed every
	 * time a new adapter is built.
	 */
	private HashMap<Integer, Boolean> checkstate;
	private int Userid;
	private int departid;
	/**
	 * Number of rows copied into checkmap; reset to zero at the start of each confirm.
	 */
	private int checknum;
	private int roleid;
	private PopupWindow popup;
	private View popwindow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(
				SelectPersonActivity.this);
		setContentView(R.layout.activity_select_mapperson);
		
		super.setTitle("选择定位人员");
		initBottom();

		// The local user's id and role id are captured once here and reused by the later contact
		// and department queries.
		userModule = new UserModule(this);
		user = userModule.getlocalUser();
		Userid = user.getUserID();
		roleid = user.getURoleid();
		checkmap = new ArrayList<HashMap<String, String>>();
		// initView must run before the load starts, because the handler binds the adapter to the
		// list view found there.
		this.initView();
		getGpsUsers();
	}
	
	private void getGpsUsers(){
		Thread loadthread = new Thread() {
			@Override
			public void run() {
				// Runs off the main thread; the result is handed over only as a message code, 1
				// for a non-empty list and 0 for an empty one, and the handler then reads
				// contactsList itself.
				contactsList = userModule.getGpsUsers(Userid);
				
				Message message = new Message();
				if (contactsList.size() > 0) {
					message.what = 1;
				} else {
					message.what = 0;
				}
				handler.sendMessage(message);
			}
		};
		loadthread.start();
	}
	

	/**
	 * Refreshes the existing adapter in place, or builds one from maplist when none exists yet.
	 */
	private void dataChanged() {
		if (myAdapter != null) {
			myAdapter.notifyDataSetChanged();
		} else {
			initContactsAdapter();
		}
	}
	
	/**
	 * Each call creates a fresh adapter, so earlier selections are dropped and checkstate is
	 * pointed at the new adapter's map.
	 */
	private void initContactsAdapter() {
		
		myAdapter = new CheckboxAdapter(this, maplist);
		checkstate = myAdapter.isSelected;
		list.setAdapter(myAdapter);
	}
	
	/**
	 * Rebuilds maplist from scratch with one map per contact, holding the keys the list rows and
	 * the result intent read; cbx is set blank on every row.
	 */
	private void uphashmap() {
		maplist = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < contactsList.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("itemid", contactsList.get(i).itemid);
			map.put("truename", contactsList.get(i).truename);
			map.put("telphone", contactsList.get(i).telphone);
			map.put("departid", contactsList.get(i).departid);
			map.put("departname", contactsList.get(i).departname);
			map.put("email", contactsList.get(i).email);
			map.put("cbx", "");
			maplist.add(map);
		}
	}

	protected void showContactsWindow() {
		popwindow = getLayoutInflater().inflate(R.layout.select_department_window, null);   
		
        
		departmentlist = (ListView)popwindow.findViewById(R.id.select_de_list);
		//built对话框对象   
		popup = new PopupWindow(popwindow,(int)getResources().getDimension(R.dimen.houseselectfilewidth),(int)getResources().getDimension(R.dimen.houseselectfilehieght));
		popup.setFocusable(true);// 加上这个popupwindow中的ListView才可以接收点击事件 
		popup.setOutsideTouchable(true);
		popup.update();
		popup.setBackgroundDrawable(new BitmapDrawable()); 
		
		// Centres the popup under the label: with a popup 300 wide and a label 100 wide the x
		// offset is -(150-50) = -100, so the popup starts 100 to the left of the label, 5 below
		// it.
		popup.showAsDropDown(department, -(popup.getWidth()/2-department.getWidth()/2) , 5);
		// Departments load asynchronously; the popup list stays empty until the handler receives
		// code 21 and fills it.
		this.initAdapter();
		departmentlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				TextView tvid = (TextView) view.findViewById(R.id.select_de_id);
				TextView name = (TextView) view.findViewById(R.id.select_de_departname);
				// The id is read back from the id text view of the tapped row, so the first row
				// yields -1.
				departid = Integer.valueOf(tvid.getText().toString());
				department.setText(name.getText().toString());
				popup.dismiss();
				// -1 is the all-people entry added by initDepartAdapter; any other id loads just
				// that department, filtered by the user's role id.
				if (departid == -1) {
					getAllContacts();
				} else {
					new Thread() {
						public void run() {
							// A new UserModule is created on the worker thread and replaces the
							// shared field before the query.
							userModule = new UserModule(
									SelectPersonActivity.this);
							contactsList = new ArrayList<ContactsModel>();
							contactsList = userModule.getContactsByDepartid(
									departid, roleid);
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
			}
		});
	}
	/**
	 * 获取全部员工
	 */
	private void getAllContacts() {
		// The list is replaced on the main thread before the worker starts; the worker then
		// appends each department's contacts in department order, and the handler reads it only
		// after the single message at the end.
		contactsList = new ArrayList<ContactsModel>();
		new Thread() {
			public void run() {
				depart = new DepartmentModule(
						SelectPersonActivity.this);
				departlist = new ArrayList<MyDepartmentModel>();
				departlist = depart
						.getMyDepartmentModel(true, user.getUserID());
				// With no departments the loop is skipped and code 0 is posted, which shows the
				// no-people toast.
				if (departlist.size() > 0) {
					for (int i = 0; i < departlist.size(); i++) {
						ArrayList<ContactsModel> contactslist = new ArrayList<ContactsModel>();
						contactslist = userModule.getContactsByDepartid(Integer.valueOf(departlist.get(i).getItemid()),
								user.getURoleid());
						for (int j = 0; j < contactslist.size(); j++) {
							contactsList.add(contactslist.get(j));
						}
					}
				}

				Message message = new Message();
				if (contactsList.size() > 0) {
					message.what = 1;
				} else {
					message.what = 0;
				}
				handler.sendMessage(message);
			};
		}.start();
	}
		/**
		 * Fetches the user's departments off the main thread and posts 21 when there is at least
		 * one, or 20 otherwise; the handler has no branch for 20, so an empty result leaves the
		 * popup list empty.
		 */
		private void initAdapter() {
			new Thread() {
				public void run() {
					depart = new DepartmentModule(
							SelectPersonActivity.this);
					departlist = new ArrayList<MyDepartmentModel>();
					departlist = depart
							.getMyDepartmentModel(true, Userid);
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

		//部门
		private void initDepartAdapter() {
			// Runs on the main thread after initAdapter's worker has filled departlist, and binds
			// to the popup's list, so the popup must already be built.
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
			// Each row shows the id and name in the two views that the popup's click listener
			// reads back.
			SimpleAdapter adapter = new SimpleAdapter(SelectPersonActivity.this,
					departs, R.layout.arry_list, new String[] { "departid",
							"departname" }, new int[] { R.id.select_de_id,
							R.id.select_de_departname });
			departmentlist.setAdapter(adapter);
		}
		
	/**
	 * Created on the main thread while the activity is constructed, so messages from the worker
	 * threads are handled there, where views may be changed. Codes: 1 rebuilds rows and adapter, 0
	 * shows the no-people toast, 21 fills the department list, 2 shows the department toast.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				uphashmap();
				initContactsAdapter();
			} else if (msg.what == 0) {
				Toast.makeText(SelectPersonActivity.this, "无人员信息",Toast.LENGTH_SHORT).show();
			} else if (msg.what == 21) {
				initDepartAdapter();
			}else if (msg.what == 2) {
				Toast.makeText(SelectPersonActivity.this, "部门无信息",Toast.LENGTH_SHORT).show();
			}
		};
	};
	
	private void initView() {
		cancle = (Button) this.findViewById(R.id.select_cancle);
		select = (Button) this.findViewById(R.id.select_selected);
		department = (TextView) findViewById(R.id.select_repartment);
		list = (ListView) findViewById(R.id.select_list);
		// Back clears every checked row, then opens the map screen as a new activity and finishes
		// this one without setting a result.
		tvback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				for(int i =0;i<list.getCount();i++)
				{
					if(myAdapter.getIsSelected().get(i))
					{
						myAdapter.getIsSelected().put(i, false);
					}
				}
				Intent intent = new Intent();
				intent.setClass(SelectPersonActivity.this,
						BaiduMapActivity.class);

				startActivity(intent);
				finish();
				
			}
		});
		tvset.setVisibility(View.GONE);
		// Cancel only clears the checks and refreshes the rows; the screen stays open.
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for(int i =0;i<list.getCount();i++)
				{
					if(myAdapter.getIsSelected().get(i))
					{
						myAdapter.getIsSelected().put(i, false);
					}
				}
				
				dataChanged();
			}
		});
		// The department label starts hidden, so its popup cannot be opened by a click until the
		// label is made visible.
		department.setVisibility(View.GONE);
		department.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showContactsWindow();
				// After the popup opens, every checked row is copied into checkmap and counted;
				// neither checkmap nor checknum is reset here, while the confirm button resets
				// both before building its own list.
				if(maplist != null)
				{
					for(int i=0;i<maplist.size();i++)
					{
						toMap = new HashMap<String, String>();
						if(checkstate.get(i))
						{
							toMap.put("itemid", maplist.get(i).get("itemid"));
							toMap.put("truename", maplist.get(i).get("truename"));
							toMap.put("telphone", maplist.get(i).get("telphone"));
							toMap.put("departid", maplist.get(i).get("departid"));
							toMap.put("departname", maplist.get(i).get("departname"));
							toMap.put("email", maplist.get(i).get("email"));
							checknum = checknum+1;
							checkmap.add(toMap);
						}
					}
				}
			}
		});
		// 只允许选中一个人员
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// num counts boxes already checked before this tap. With none checked, the toggled
				// state is stored as is. With one checked, the tapped box is forced off: tapping
				// the checked row at position 3 clears it, while tapping row 5 is refused, so the
				// user must uncheck first to change the choice.
				int num=0;
				for(int i=0;i<myAdapter.isSelected.size();i++)
				{
					if(myAdapter.isSelected.get(i))
					{
						num=num+1;
					}
				}
				CheckBox checkBox = (CheckBox) view
							.findViewById(R.id.select_list_checkbox);
				checkBox.toggle();
				if(num<1)
				{
					if (checkBox.isChecked()) {
						checkBox.isChecked();
						myAdapter.getIsSelected().put(position, checkBox.isChecked());
					} else {
						checkBox.isChecked();
						myAdapter.getIsSelected().put(position, checkBox.isChecked());
					}
				}
				else
				{
					if(checkBox.isChecked())
					{
						checkBox.setChecked(false);
						myAdapter.getIsSelected().put(position, false);
					}else
					{
						checkBox.setChecked(false);
						myAdapter.getIsSelected().put(position, false);
					}
					// Redraws the rows so the forced-off box matches the stored state.
					myAdapter.notifyDataSetChanged();
				}
				
			}
		});
		// 确定改变人员
		select.setText("确定");
		select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both are reset so each confirm rebuilds the selection from checkstate alone.
				checknum = 0;
				checkmap = new ArrayList<HashMap<String, String>>();
				
				// When nothing has loaded, maplist is null and the selection is empty.
				for(int i=0;maplist != null && i<maplist.size();i++)
				{
					toMap = new HashMap<String, String>();
					if(checkstate.get(i))
					{
						toMap.put("itemid", maplist.get(i).get("itemid"));
						toMap.put("truename", maplist.get(i).get("truename"));
						toMap.put("telphone", maplist.get(i).get("telphone"));
						toMap.put("departid", maplist.get(i).get("departid"));
						toMap.put("departname", maplist.get(i).get("departname"));
						toMap.put("email", maplist.get(i).get("email"));
						checknum = checknum+1;
						checkmap.add(toMap);
					}
				}
				Intent intent = new Intent(SelectPersonActivity.this,
						BaiduMapActivity.class);
				Bundle bundle = new Bundle();
				// The result holds a one-element list under the key list, whose only element is
				// the list of selected row maps, returned to the caller with RESULT_OK.
				ArrayList bundlelist = new ArrayList();
				bundlelist.add(checkmap);
				bundle.putParcelableArrayList("list", bundlelist);

				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

}
