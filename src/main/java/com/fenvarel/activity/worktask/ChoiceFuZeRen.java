/*
 * Lets the user pick one person, optionally filtered by department, and returns that choice to the
 * calling activity. onCreate reads the local user's ID and role, then starts one thread that fills
 * departlist and another that fetches contacts for the current departid and role. On message 1 the
 * main-thread handler converts the contacts to maplist and binds them to Cperson; message 0 or 2
 * shows a toast. Tapping the department label opens a popup listing "全部部门" plus the fetched
 * departments, and picking one stores its id and fetches that department's contacts again. Tapping
 * a person returns that row's shown id and name with result code 101 and closes the screen.
 */
package com.fenvarel.activity.worktask;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.email.CheckboxAdapter;
import com.fenvarel.activity.etn.R;
import com.fenvarel.model.ContactsModel;
import com.fenvarel.model.DepartmentModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.sysconfig.DepartmentModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.CustomProgress;

import java.util.ArrayList;
import java.util.HashMap;

public class ChoiceFuZeRen extends Activity{
	private int Userid;
	// 用户数据操作对象
	private UserModule userModule;
	private UserModel user;
	TextView department;
	private ArrayList<ContactsModel> contactsList;
	private DepartmentModule depart;
	private ArrayList<DepartmentModel> departlist;
	private CheckboxAdapter myAdapter;
	ListView Cperson;
	/**
	 * The default is replaced by the user's role in onCreate, before any contact fetch reads it.
	 */
	private int roleid = 5;
	private HashMap<Integer, Boolean> checkstate;
	private HashMap<String, String> toMap;
	private ListView departmentlist;
	private ArrayList<HashMap<String, String>> departs;
	/**
	 * Starts at -1, the same id the popup's "全部部门" row carries, and is used by the first contact
	 * fetch.
	 */
	private int departid = -1;
	private ArrayList<HashMap<String, String>> maplist;
	ImageView tvback;
	/** 自定义等待进度条 */
	CustomProgress customProgress;


	
	private PopupWindow popup;
	private View popwindow;
	/**
	 * Tag 0 dismisses the dialog if it is showing, tag 1 opens a new loading dialog, and other
	 * tags are ignored.
	 */
	private void showProgressDialog(int tag) {
		switch (tag) {
		case 0:
			if (customProgress != null && customProgress.isShowing()) {
				customProgress.dismiss();
			}
			break;
		case 1:
			customProgress = CustomProgress.show(this, "正在加载人员信息...", true, null);
			break;
		default:
			break;
		}
	}
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			if (msg.what == 1) {
				// uphashmap must run first because initContactsAdapter reads the maplist it
				// builds.
				uphashmap();
				initContactsAdapter();
				showProgressDialog(0);
			}
			else if(msg.what==0){
				showProgressDialog(0);
				Toast.makeText(ChoiceFuZeRen.this, "该部门无信息",
						Toast.LENGTH_SHORT).show();
			}
			else if(msg.what==2){
				Toast.makeText(ChoiceFuZeRen.this, "部门无信息",
						Toast.LENGTH_SHORT).show();
			}
		}
	}; 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choicefuzeren);
		department = (TextView) findViewById(R.id.selecttaskrepartment);
		tvback = (ImageView) findViewById(R.id.Bhead_left);
		Cperson = (ListView) findViewById(R.id.Cperson);
		
		userModule = new UserModule(this);
		user = userModule.getlocalUser();
		Userid = user.getUserID();
		roleid = user.getURoleid();
		department.setOnClickListener(new  View.OnClickListener() {
			// 下拉框
			
			
			@Override
			public void onClick(View v) {
				showContactsWindow();
				
			}
		});
		//返回按钮响应事件
		tvback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Opened before both threads start. It is dismissed when the contact thread posts message
		// 0 or 1.
		showProgressDialog(1);
		initAdapter();
		new Thread() {
			public void run() {
				try {
					userModule = new UserModule(ChoiceFuZeRen.this);
					// Runs off the main thread and writes contactsList, which the handler reads
					// after message 1.
					contactsList = userModule.getContactsByDepartid(departid,
							roleid);
					System.out.println(contactsList+"1111111");
					Message message = new Message();
					if (contactsList.size() != 0) {

						message.what = 1;

					} else {
						message.what = 0;
					}
					handler.sendMessage(message);


				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		
		Cperson.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The result is a one-element list holding the tapped row's id text under "bid"
				// and its name text under "bmc".
				ArrayList<HashMap<String, String>> bmaplist = new ArrayList<HashMap<String, String>>();
				HashMap<String, String> map = new HashMap<String, String>();
				TextView bumenmid = (TextView) view.findViewById(R.id.select_taskbumen_id);
				TextView bumenmmc = (TextView) view.findViewById(R.id.select_task_departname);
				String bid = bumenmid.getText().toString();
				String bmc = bumenmmc.getText().toString();
				map.put("bid", bid);
				map.put("bmc", bmc);
				bmaplist.add(map);
				System.out.println(bmaplist+"1111111111111");
				Intent intent = new Intent();
				intent.setClass(ChoiceFuZeRen.this, TasksMainNewActivity.class);
				// An ArrayList of HashMaps is Serializable, so it travels in the intent as the
				// "fuzeren" extra.
				intent.putExtra("fuzeren", bmaplist);
				// Code 101 lets the caller's onActivityResult recognise this result. The class set
				// on the intent only travels with the returned data and starts nothing.
				setResult(101, intent);
				finish();
				
				}
		});
		
		
		
	}
	protected void showContactsWindow() {
		popwindow = getLayoutInflater().inflate(R.layout.select_department_window, null);
		departmentlist = (ListView) popwindow.findViewById(R.id.select_de_list);
		// The size comes from dimension resources. Focusable and outside-touchable let a tap
		// outside close the popup, which also needs a background drawable to be set.
		popup = new PopupWindow(popwindow, (int) this.getResources()
				.getDimension(R.dimen.houseselectfilewidth), (int) this
				.getResources().getDimension(R.dimen.houseselectfilehieght));
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		popup.update();
		popup.setBackgroundDrawable(new BitmapDrawable());
		
		// Centres the popup under the label, 5 px below it. For example, a 400 px popup under a
		// 200 px label gives an x offset of -(200 - 100) = -100.
		popup.showAsDropDown(department, -(popup.getWidth() / 2 - department.getWidth() / 2), 5);
		
		// This uses departlist filled by initAdapter's thread. Until that fetch has finished, only
		// the "全部部门" row is shown.
		initDepartAdapter();
		//list 选择事件
		departmentlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView tvid = (TextView) view
						.findViewById(R.id.select_de_id);
				TextView name = (TextView) view
						.findViewById(R.id.select_de_departname);
				
				// Parses the hidden id text of the chosen row, so "全部部门" gives -1.
				departid = Integer.valueOf(tvid.getText().toString());
				department.setText(name.getText().toString());
				popup.dismiss();	
				
				//加载所选部门的人员
				showProgressDialog(1);
				// Each department choice starts a new fetch thread that overwrites contactsList
				// and reports back through the same handler messages.
				new Thread() {
					public void run() {
						userModule = new UserModule(ChoiceFuZeRen.this);
						contactsList = userModule.getContactsByDepartid(departid,
								roleid);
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
	private void initContactsAdapter() {
		// Keys map to views by array position: itemid goes to select_taskbumen_id, truename to
		// select_task_departname and departname to bmmc. The person click handler reads back the
		// first two.
		SimpleAdapter adapter = new SimpleAdapter(this, 
				maplist, R.layout.spinner_list,
				new String[]{"itemid","truename","departname"}, 
				new int[]{R.id.select_taskbumen_id,R.id.select_task_departname,R.id.bmmc});
		Cperson.setAdapter(adapter);
		
	}
private void uphashmap() {
	// Rebuilt on every successful fetch. The "cbx" entry is not among the keys bound by
	// initContactsAdapter.
	maplist = new ArrayList<HashMap<String,String>>();
	for (int i = 0; i < contactsList.size(); i++) {
		HashMap<String, String> map = new HashMap<String,String>();
		map.put("itemid", contactsList.get(i).itemid);
		map.put("truename", contactsList.get(i).truename);
		map.put("departname", contactsList.get(i).departname);
		map.put("cbx", "");
		maplist.add(map);
	}
}
	private void initAdapter(){
		new Thread() {
			public void run() {
				depart = new DepartmentModule(ChoiceFuZeRen.this);
				departlist = depart.getDepartmentModel(true,Userid);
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
	private void initDepartAdapter(){
		
		// Rebuilt on each popup open with the fixed id -1 row first. The null check lets the popup
		// open before the department fetch has set departlist.
		departs = new ArrayList<HashMap<String,String>>();
		HashMap<String,String> map1 = new HashMap<String,String>();
		map1.put("departid",String.valueOf("-1"));
		map1.put("departname", "全部部门");
		departs.add(map1);
		for (int i = 0; departlist != null && i < departlist.size(); i++) {
			HashMap<String,String> map = new HashMap<String,String>();
			map.put("departid", String.valueOf(departlist.get(i).itemid));
			map.put("departname", departlist.get(i).departname);
			departs.add(map);
		}
		
		SimpleAdapter depadpater = new SimpleAdapter(this, 
				departs, R.layout.arry_list,
				new String[]{"departid","departname"}, 
				new int[]{R.id.select_de_id,R.id.select_de_departname});
		departmentlist.setAdapter(depadpater);
	}
}
