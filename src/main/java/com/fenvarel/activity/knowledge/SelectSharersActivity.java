/*
 * Shows a checklist of contacts the user can pick as sharers, filtered by a department chosen from
 * a drop-down popup. Department and contact lists are fetched on background threads, which post
 * numeric codes to a Handler that builds the row maps and refreshes the list on the UI thread. Row
 * maps in maplist feed the list adapter, whose selection map (aliased as checkstate) is keyed by
 * contact itemid. Checked rows are gathered into checkmap when the department changes and again on
 * confirm. On confirm, checkmap is copied into KnowledgeShareActivity's static checkmap and into
 * the intent before this screen finishes.
 */
package com.fenvarel.activity.knowledge;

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
import com.fenvarel.activity.view.XListView;
import com.fenvarel.model.ContactsModel;
import com.fenvarel.model.DepartmentModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.sysconfig.DepartmentModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.CustomProgress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 选择分享人
 */
public class SelectSharersActivity extends BaseActivity {
	
	private int Userid;
	private UserModel user;
	private Button cancle;//取消
	private String MYTAG = "konwledge.SelectReceiversActivity.java";
	private ArrayList<ContactsModel> contactsList;
	private Button all;//全选
	private XListView list;
	private TextView department;// 部门
	private View popwindow;
	private PopupWindow popup;
	private ListView departmentlist;
	/**
	 * -1 matches the "全部部门" row that initDepartAdapter puts first in the department list.
	 */
	private int departid = -1;//部门id,默认为-1
	private ArrayList<DepartmentModel> departlist;
	private UserModule userModule;
	private DepartmentModule depart;
	private ArrayList<HashMap<String, String>> departs;
	/**
	 * Raised and lowered by the select-all, invert and confirm handlers as rows change state.
	 */
	private int checknum;
	private ArrayList<HashMap<String, String>> checkmap;
	private int roleid;
	/**
	 * Points at the adapter's isSelected map once initContactsAdapter runs, so it stays null until
	 * the first contact load returns rows.
	 */
	private HashMap<Integer, Boolean> checkstate;
	private CheckboxAdapter myAdapter;
	private Button select;
	private ArrayList<HashMap<String, String>> maplist;
	private HashMap<String, String> toMap;
	private CustomProgress customProgress;
	
	private Button reall;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_select_receivers);
		setTitle("选择分享人");
		initBottom();
		userModule = new UserModule(this);
		user = userModule.getlocalUser();
		Userid = user.getUserID();
		roleid = user.getURoleid();
		checkmap = new ArrayList<HashMap<String,String>>();
		maplist = new ArrayList<HashMap<String,String>>();
		contactsList = new ArrayList<ContactsModel>();

		initView();
		// The progress dialog opened here is closed by the handler on codes 0, 1 or 3, so it must
		// be shown before getContacts posts its result.
		prodialog(1);//打开dialog
		initAdapter();
		getContacts();
		
	}

	/**
	 * Loads contacts for the current departid and roleid off the UI thread, then posts code 1 when
	 * rows came back or 0 when none did.
	 */
	private void getContacts() {
		new Thread(){
			public void run() {
				try {
					userModule = new UserModule(SelectSharersActivity.this);
					contactsList = userModule.getContactsByDepartid(departid, roleid);
					Message message =new Message();
					if(contactsList.size()>0){
						message.what = 1;
					}else{
						message.what=0;
					}
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
			
		}.start();
		
	}

	
	/**
	 * Reuses the existing adapter when there is one, because it is bound to the same maplist
	 * object that callers clear and refill.
	 */
	private void dataChanged() {
		if (myAdapter != null) {
			myAdapter.notifyDataSetChanged();
		} else {
			initContactsAdapter();
		}

	}

	/**
	 * Binds a new adapter to maplist and keeps its selection map in checkstate, which the
	 * department and confirm handlers read by itemid.
	 */
	private void initContactsAdapter() {
		myAdapter = new CheckboxAdapter(this, maplist);
		checkstate = myAdapter.isSelected;
		list.setAdapter(myAdapter);
		
	}

	/**
	 * Appends one row map per contact without clearing maplist first, so callers that replace the
	 * rows (handler code 3) clear it beforehand.
	 */
	private void uphashmap() {
		for (int i = 0; i < contactsList.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("itemid", contactsList.get(i).itemid);
			map.put("truename", contactsList.get(i).truename);
			map.put("departname", contactsList.get(i).getDepartname());
			// Every new row gets an empty "cbx" entry.
			map.put("cbx", "");
			maplist.add(map);
			
		}
	}

	/** 选择部门显示部门信息 */
	protected void showContactsWindow() {
		popwindow = getLayoutInflater().inflate(R.layout.select_department_window, null);
		departmentlist = (ListView) popwindow.findViewById(R.id.select_de_list);
		// The popup size comes from dimension resources.
		popup = new PopupWindow(popwindow, (int) getResources().getDimension(R.dimen.houseselectfilewidth), (int) getResources().getDimension(R.dimen.houseselectfilehieght));
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		popup.update();
		// Giving PopupWindow a background drawable is what lets an outside touch dismiss it.
		popup.setBackgroundDrawable(new BitmapDrawable());
		// The x offset centres the popup under the department label; for example, a 300px popup
		// under a 100px label gives -(150 - 50) = -100.
		popup.showAsDropDown(department, -(popup.getWidth() / 2 - department.getWidth() / 2), 5);
		// 初始化adapter
		initDepartAdapter();

		departmentlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView tvid = (TextView) view.findViewById(R.id.select_de_id);
				TextView name = (TextView) view.findViewById(R.id.select_de_departname);
				// The department id comes from the row's id TextView, which the SimpleAdapter
				// fills from the "departid" string, so "-1" selects all departments.
				departid = Integer.valueOf(tvid.getText().toString());
				department.setText(name.getText()
						.toString());
				popup.dismiss();
				prodialog(1);//打开dialog
				new Thread(){
					public void run() {
						userModule = new UserModule(SelectSharersActivity.this);
						contactsList = userModule.getContactsByDepartid(departid, roleid);
						Message message = new Message();
						// Code 3 tells the handler to replace the existing rows; code 1 is used
						// only for the first load.
						if(contactsList.size()!=0){
							message.what=3;
						}else{
							message.what=0;
						}
						handler.sendMessage(message);				
						};
				}.start();
				
			};
			
		});

	}
	
	/** 初始化departadapter */
	private void initAdapter() {
		// Fetches the user's departments in the background; code 21 has no handler case, so
		// departlist is only read later when the popup opens.
		new Thread(){
			public void run() {
	try {
		depart = new DepartmentModule(SelectSharersActivity.this);
		departlist = new ArrayList<DepartmentModel>();
		departlist = depart.getDepartmentModel(true,Userid);
		Message message = new Message();
		if(departlist.size()>0){
			message.what=21;
		}else{
			message.what=20;
		}
		handler.sendMessage(message);
	} catch (Exception e) {
		e.printStackTrace();;
	}				
			};
		}.start();
		
	}

	/** 设置部门适配器 */
	private void initDepartAdapter() {
		// The list is rebuilt every time the popup opens, with a synthetic "all departments" row
		// of id -1 ahead of the fetched ones.
		departs = new ArrayList<HashMap<String, String>>();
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
		SimpleAdapter adapter = new SimpleAdapter(this, departs,
				R.layout.arry_list, new String[] { "departid","departname" },
				new int[] { R.id.select_de_id,R.id.select_de_departname });
		departmentlist.setAdapter(adapter);
	}

	private void initView() {
		cancle = (Button) findViewById(R.id.select_cancle);
		select = (Button) findViewById(R.id.select_selected);
		department = (TextView) findViewById(R.id.select_repartment);
		all = (Button) findViewById(R.id.select_all);
		list = (XListView) findViewById(R.id.select_list);
		list.setPullRefreshEnable(false);
		list.setPullLoadEnable(false);
		reall = (Button) findViewById(R.id.select_reall);
		
		// Back clears the selection flags for indices 0 to the list count, then returns to
		// KnowledgeShareActivity with action "select2".
		tvback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int i=0;
				try{
					for (; i <list.getCount(); i++) {
						if (myAdapter.getIsSelected().get(i)) {
							myAdapter.getIsSelected().put(i, false);
						}
					}
					}catch (Exception e) {
						e.printStackTrace();
					}
						Intent intent = new Intent();
						intent.putExtra("action", "select2");
						intent.setClass(SelectSharersActivity.this,
								KnowledgeShareActivity.class);
						startActivity(intent);
						finish();
			}
		});
		tvset.setVisibility(View.GONE);

		// Cancel empties both the static and the local checkmap, then sets every visible contact's
		// itemid to false and redraws the list.
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try{
					if (KnowledgeShareActivity.checkmap != null) {
						KnowledgeShareActivity.checkmap.clear();
					}
					checkmap.clear();
					for (int i = 0; i < maplist.size(); i++) {
						myAdapter.getIsSelected().put(Integer.parseInt(maplist.get(i).get("itemid")), false);
					}
					dataChanged();
					}catch (Exception e) {
					}
					

			}
		});
		department.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Copies the rows checked so far into checkmap before the department is changed.
				// Here checkstate is looked up by the row's itemid.
				showContactsWindow();
				if ( maplist!= null) {
					// Maps are compared by content in contains, so a contact already carried over
					// with the same itemid and truename is not added twice.
					for (int i = 0; i < maplist.size(); i++) {
						toMap = new HashMap<String, String>();
						if (Boolean.TRUE.equals(checkstate.get(Integer.parseInt(maplist.get(i).get("itemid"))))) {
							toMap.put("itemid", maplist.get(i).get("itemid"));
							toMap.put("truename", maplist.get(i).get(
									"truename"));
							if (checkmap.contains(toMap)) {
								continue;
							}
							checknum++;
							checkmap.add(toMap);
							System.out.println(MYTAG + "select receivers activity+++++++checkmap size+"+checkmap.size());
						}
					}
				}
				

			}
		});

		// 每个条目的点击事件
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping a row only toggles the CheckBox inside that row's view; the branches
				// after the toggle change nothing.
				CheckBox checkBox = (CheckBox) view
						.findViewById(R.id.select_list_checkbox);
				checkBox.toggle();
				if (checkBox.isChecked()) {
					checkBox.isChecked();
				} else {
					checkBox.isChecked();
				}

			}
		});

		select.setText("确定");

		select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int i=0;
				try{
					// Walks backwards so that removing index j does not shift entries not yet
					// visited; it drops carried-over contacts whose itemid is no longer marked
					// true.
					for (int j = checkmap.size()-1; checkstate!=null && j >= 0; j--) {
						if (!Boolean.TRUE.equals(checkstate.get(Integer.parseInt(checkmap.get(j).get("itemid"))))) {
							checkmap.remove(j);
						}
					}
					// Then adds every row checked on the current page, skipping any that checkmap
					// already holds.
					for (; i < maplist.size(); i++) {
						toMap = new HashMap<String, String>();
						if (checkstate.containsKey(Integer.parseInt(maplist.get(i)
								.get("itemid")))) {
							if (checkstate.get(Integer.parseInt(maplist.get(i)
									.get("itemid")))) {
								toMap.put("itemid", maplist.get(i).get("itemid"));
								toMap.put("truename", maplist.get(i).get(
										"truename"));
								System.out.println(MYTAG+"truename########"+(String)maplist.get(i).get("truename"));
								if (checkmap.contains(toMap)) {
									continue;
								}
								checknum++;
								checkmap.add(toMap);
								System.out.println(MYTAG + "select receivers activity+++++++checkmap size+"+checkmap.size());
							}
						}
					}
					Intent intent = new Intent(
							SelectSharersActivity.this,
							KnowledgeShareActivity.class);
					Bundle bundle = new Bundle();
					// The whole checkmap goes into the bundle as the single element of a wrapper
					// list under "list", with action "select".
					ArrayList bundlelist = new ArrayList();
					bundlelist.add(checkmap);
					if (KnowledgeShareActivity.checkmap != null) {
						KnowledgeShareActivity.checkmap.clear();
					}
					// The static list is refilled as well, so KnowledgeShareActivity can read the
					// same selection there.
					KnowledgeShareActivity.checkmap.addAll(checkmap);
					bundle.putParcelableArrayList("list", bundlelist);
					intent.putExtras(bundle);
					intent.putExtra("action", "select");
					startActivity(intent);
					finish();
					}catch (Exception e) {
					}
							

			}
		});

		// The button's own text holds the mode: "全选" marks every row true and flips the text to
		// "取消", and "取消" does the reverse.
		all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int i=0;
				try{
					if (all.getText().toString().equals("全选")) {
					for (; i < list.getCount(); i++) {
						// Positions whose item is null are skipped, so only contact row maps are
						// touched.
						Map<String, String> mapthis = (Map<String, String>) list.getItemAtPosition(i);
						if (mapthis != null) {
							myAdapter.getIsSelected().put(Integer.parseInt(mapthis.get("itemid")),
									true);
							checknum++;
						}
					}
					dataChanged();
					all.setText("取消");

				} else if (all.getText().toString().equals("取消")) {
					for (; i < list.getCount(); i++) {
						Map<String, String> mapthis = (Map<String, String>) list.getItemAtPosition(i);
						if (mapthis != null) {
							myAdapter.getIsSelected().put(Integer.parseInt(mapthis.get("itemid")),
									false);
							checknum--;
						}
					}
					dataChanged();
					all.setText("全选");
				}
					}catch (Exception e) {
					}
				

			}

		});
		
		// Inverts every row; an itemid with no entry counts as unchecked, so rows A true, B false
		// and C absent become false, true and true, and checknum changes by -1 + 1 + 1.
		reall.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int i=0;
				try{
					for (; i < list.getCount(); i++) {
						Map<String, String> mapthis = (Map<String, String>) list.getItemAtPosition(i);
							if (mapthis != null) {
								if (myAdapter.getIsSelected().containsKey(Integer.parseInt(mapthis.get("itemid")))) {
									if (myAdapter.getIsSelected().get(Integer.parseInt(mapthis.get("itemid")))) {
										checknum--;
									}else {
										checknum++;
									}
									myAdapter.getIsSelected().put(Integer.parseInt(mapthis.get("itemid")),
											!myAdapter.getIsSelected().get(Integer.parseInt(mapthis.get("itemid"))));
								}else {
									myAdapter.getIsSelected().put(Integer.parseInt(mapthis.get("itemid")), 
											true);
									checknum++;
								}	
							}
						}
					dataChanged();
					}catch (Exception e) {
						e.printStackTrace();
					}
				
				}
		});

	}
	/**
	 * Tag 0 dismisses the dialog only if one exists and is showing; tag 1 always creates and shows
	 * a new one.
	 */
	private void prodialog(int Tag){
		switch (Tag) {
		case 0:
			if (customProgress!=null&&customProgress.isShowing()) {
				customProgress.dismiss();
			}
			break;

		case 1:
			customProgress = CustomProgress.show(this, "正在读取数据...", true, null);
			break;
		}
	}
	/**
	 * Created during construction on the UI thread, so each case here runs there and may touch
	 * views posted from the loader threads.
	 */
	private Handler handler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				// Code 0 (no contacts) empties the rows, refreshes or creates the adapter, closes
				// the dialog and shows a toast.
				case 0:
					if (maplist!= null) {
						maplist.clear();
					}
					dataChanged();
					prodialog(0);
					Toast.makeText(SelectSharersActivity.this, "该部门无信息", 0).show();
					break;
				// Code 1 is the first load: it fills maplist and binds a new adapter to it.
				case 1:
					uphashmap();
					initContactsAdapter();
					prodialog(0);
					break;
				// Code 3 follows a department change: it replaces the rows in place and notifies
				// the existing adapter.
				case 3:
					if (maplist!= null) {
						maplist.clear();
					}
					uphashmap();
					dataChanged();
					prodialog(0);
					break;
				case 20:
					Toast.makeText(SelectSharersActivity.this, "部门无信息", 0).show();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		};
	};
}
