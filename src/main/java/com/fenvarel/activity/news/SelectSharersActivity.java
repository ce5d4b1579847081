/*
 * Lets the user pick contacts, optionally filtered by department, and hands the chosen itemid and
 * truename pairs back to NewsShareActivity. Background threads load departments and contacts and
 * post a message code to the handler, which rebuilds the row list and the list adapter on the UI
 * thread. Selection lives in the adapter's isSelected map, which is also held as checkstate.
 * Chosen rows are gathered into checkmap when the department changes or on confirm. On confirm,
 * checkmap is copied into NewsShareActivity's static checkmap and also passed in the intent.
 */
package com.fenvarel.activity.news;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

public class SelectSharersActivity extends BaseActivity {
	/**
	 * Prefix for the System.out log lines below.
	 */
	private String MYTAG = "news.SelectReceiversActivity.java";
	private UserModule userModule;
	private XListView list;
	private UserModel user;
	private ArrayList<ContactsModel> contactsList;
	/**
	 * Same map object as the adapter's isSelected, assigned in initContactsAdapter; the handlers
	 * below key it by the row's itemid parsed to Integer.
	 */
	private HashMap<Integer, Boolean> checkstate;
	private TextView department;
	private ArrayList<DepartmentModel> departlist;
	private Button cancle, select, all, reall;
	private int Userid, roleid;
	private CustomProgress customProgress;
	private PopupWindow popup;
	private View popwindow;
	private ListView departmentlist;
	private ArrayList<HashMap<String, String>> departs;
	private DepartmentModule depart;
	private CheckboxAdapter myAdapter;
	private ArrayList<HashMap<String, String>> maplist;
	/**
	 * Contacts chosen so far, each a map with only itemid and truename; it persists across
	 * department switches so earlier picks are kept.
	 */
	private ArrayList<HashMap<String, String>> checkmap;
	/**
	 * Running count moved up and down by the select-all, invert and harvest handlers.
	 */
	private int checknum;
	private HashMap<String, String> toMap;
	/**
	 * -1 selects all departments and matches the "-1" row that initDepartAdapter puts first in the
	 * popup.
	 */
	private int departid=-1;
	/**
	 * Tag 1 shows a new progress dialog and replaces the stored reference; Tag 0 dismisses it only
	 * if one is showing; any other Tag does nothing.
	 */
	private void prodialog(int Tag) {
		switch (Tag) {
		case 0:
			if (customProgress != null && customProgress.isShowing()) {
				customProgress.dismiss();
			}
			break;
		case 1:
			customProgress = CustomProgress.show(SelectSharersActivity.this,
					"正在读取数据...", true, null);
			break;
		default:
			break;
		}
	}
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
		checkmap = new ArrayList<HashMap<String, String>>();
		maplist = new ArrayList<HashMap<String, String>>();
		contactsList = new ArrayList<ContactsModel>();
		initView();
		// The progress is shown before both loads start; only handler codes 0, 1 and 3 dismiss it.
		prodialog(1);
		initAdapter();
		getContacts();
	}
	
	/**
	 * Fetches contacts for the current departid and roleid off the UI thread and posts 1 if any
	 * came back, else 0; if the fetch throws, nothing is posted and the progress stays up.
	 */
	private void getContacts() {
		new Thread(){
			@Override
			public void run() {
				try{
					userModule = new UserModule(SelectSharersActivity.this);
					contactsList = userModule.getContactsByDepartid(departid,roleid);
					Message message = new Message();
					 if(contactsList.size() > 0){
						message.what = 1;
					 }else{
						 message.what = 0;
					}
					handler.sendMessage(message);
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
		}.start();
	}
	
	@SuppressLint("HandlerLeak")
	private Handler  handler=new Handler(){
		public void handleMessage(Message msg){
			 try{
				 switch(msg.what){
				 case 0:
					 // Clears the rows so the list shows empty after refresh.
					 if(maplist != null){
						maplist.clear();
					 }
					 dataChanged();
					 prodialog(0);
					 Toast.makeText(SelectSharersActivity.this, "该部门无信息", Toast.LENGTH_SHORT).show();
					 break;
				case 1:
					// maplist is still empty from onCreate here, so uphashmap fills it and a fresh
					// adapter is built.
					uphashmap();
					initContactsAdapter();
					prodialog(0);
					break;
				case 3:
					// The rows are rebuilt in place and the existing adapter is refreshed, so its
					// isSelected map and any earlier picks survive the switch.
					if(maplist != null){
						maplist.clear();
					}
					uphashmap();
					dataChanged();
					prodialog(0);
					break;
				// The progress dialog is not dismissed here; contact loading dismisses it.
				case 20:
					  Toast.makeText(SelectSharersActivity.this,
		                        "部门无信息", Toast.LENGTH_SHORT).show();
					  
					  break;
				 }
			 }catch(Exception ex){
				 ex.printStackTrace();
			 }
		}
	};
	
	/**
	 * Refreshes the adapter if one exists, otherwise builds it, so callers need not know whether
	 * the first load has finished.
	 */
	private void dataChanged(){
    	if (myAdapter != null) {
			myAdapter.notifyDataSetChanged();
		}else{
			initContactsAdapter();
		}
    }
	
	/**
	 * checkstate must be re-pointed on every new adapter, otherwise reads through it would see a
	 * stale map.
	 */
	private void initContactsAdapter() {
		 myAdapter = new CheckboxAdapter(this, maplist);
		 checkstate=myAdapter.isSelected;
		list.setAdapter(myAdapter);
	}
	/**
	 * Appends one row per contact without clearing, so callers clear maplist first when replacing
	 * a department; cbx is an empty placeholder.
	 */
	private void uphashmap() {
		for (int i = 0; i < contactsList.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("itemid", contactsList.get(i).itemid);
			map.put("truename", contactsList.get(i).truename);
			map.put("departname", contactsList.get(i).getDepartname());
			map.put("cbx","");
			maplist.add(map);
		}
		
	}
	/**
	 * Builds the department popup with sizes from dimens and opens it under the department label.
	 */
	protected void showContactsWindow() {
		popwindow = getLayoutInflater().inflate(
				R.layout.select_department_window, null);
		departmentlist = (ListView) popwindow
				.findViewById(R.id.select_de_list);
		popup = new PopupWindow(popwindow,
				(int) getResources().getDimension(R.dimen.houseselectfilewidth),
				(int) getResources()
						.getDimension(R.dimen.houseselectfilehieght));
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		popup.update();
		// PopupWindow needs a background for setOutsideTouchable to dismiss it on an outside tap.
		popup.setBackgroundDrawable(new BitmapDrawable());
		// Centres the popup under the label: a 400 px popup under a 100 px label gets x offset
		// -(200 - 50) = -150; it also drops 5 px.
		popup.showAsDropDown(department,
				-(popup.getWidth() / 2 - department.getWidth() / 2), 5);
		initDepartAdapter();
		departmentlist.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView tvid = (TextView) view.findViewById(R.id.select_de_id);
				TextView name = (TextView) view
						.findViewById(R.id.select_de_departname);
					// The id is read from the row's select_de_id text, so the "all departments"
					// row yields -1.
					departid = Integer.valueOf(tvid.getText().toString());
				department.setText(name.getText().toString());
				popup.dismiss();
				prodialog(1);
				// Reloads contacts for the new department and posts 3 if any, else 0; this thread
				// has no exception handling.
				new Thread() {
					public void run() {
						userModule = new UserModule(SelectSharersActivity.this);
						contactsList = userModule
								.getContactsByDepartid(departid,roleid);
						Message message = new Message();
						if (contactsList.size() != 0) {
							message.what = 3;
						} else {
							message.what = 0;
						}
						handler.sendMessage(message);
					};
				}.start();
			}
		});
	}
	
	/**
	 * Loads the departments visible to Userid off the UI thread; departlist must be set before the
	 * popup is opened, since initDepartAdapter iterates it.
	 */
	private void initAdapter() {
		new Thread() {
			public void run() {
				try {
					depart = new DepartmentModule(SelectSharersActivity.this);
					departlist = new ArrayList<DepartmentModel>();
					departlist = depart.getDepartmentModel(true, Userid);
					Message message = new Message();
					if (departlist.size() > 0) {
						message.what = 21;
					} else {
						message.what = 20;
					}
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}
	/**
	 * Row 0 is the synthetic all-departments entry, followed by one row per loaded department; the
	 * departid column fills the select_de_id view.
	 */
	private void initDepartAdapter() {
		departs = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> map1=new HashMap<String, String>();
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
				R.layout.arry_list, new String[] { "departid", "departname" },
				new int[] { R.id.select_de_id, R.id.select_de_departname });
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
		// Clears selection for keys 0 to count-1, then returns to NewsShareActivity with action
		// "select2". Any exception while clearing is caught, so navigation still happens.
		tvback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					for (int i = 0; i < list.getCount(); i++) {
						if (myAdapter.getIsSelected().get(i)) {
							myAdapter.getIsSelected().put(i,
									false);

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				Intent intent = new Intent();
				intent.putExtra("action", "select2");
				intent.setClass(SelectSharersActivity.this,
						NewsShareActivity.class);
				startActivity(intent);
				finish();			
				}
		});	
		tvset.setVisibility(View.GONE);
		// Empties both the shared and local chosen lists, unchecks every row of the current
		// department and redraws; exceptions are swallowed.
		cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if(NewsShareActivity.checkmap!=null){
						NewsShareActivity.checkmap.clear();
					}
					checkmap.clear();
					for (int i = 0; i < maplist.size(); i++) {
						myAdapter.getIsSelected().put(Integer.parseInt(maplist.get(i).get("itemid")), false);
					}
				dataChanged();
				} catch (Exception e) {
				}
			}
		});
		
		
		// Before the list is replaced, checked rows of the current department are copied into
		// checkmap. HashMap equality skips a row already present, e.g. a second {itemid "7",
		// truename "A"} is not added again.
		department.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showContactsWindow();
				if (null!=maplist) {
					for (int i = 0; i < maplist.size(); i++) {
						toMap = new HashMap<String, String>();
						if (Boolean.TRUE.equals(checkstate.get(Integer.parseInt(maplist.get(i).get("itemid"))))) {
							
							toMap.put("itemid",
									maplist.get(i).get("itemid"));
							toMap.put("truename",
									maplist.get(i).get("truename"));
							
							if (checkmap.contains(toMap)) {
								continue;
							}
							checknum++;
							checkmap.add(toMap);
							System.out.println(MYTAG
									+ "select receivers activity+++++++checkmap size+"
									+ checkmap.size());
							}
					}
							
				}
			}
		});
		// Toggles only the checkbox view; both branches are empty, so the adapter's map is not
		// changed here.
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CheckBox checkBox = (CheckBox) view
						.findViewById(R.id.select_list_checkbox);
				checkBox.toggle();
					if (checkBox.isChecked()) {
									
					}else{
						
					}
			}
		});
		select.setText("确定");
		// Runs the same harvest as the department switch, so picks in the department on screen are
		// included.
		select.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					for (int i = 0; i < maplist.size(); i++) {
						toMap = new HashMap<String, String>();
						if (checkstate.containsKey(Integer.parseInt(maplist.get(i).get("itemid")))) {
							if (checkstate.get(Integer.parseInt(maplist.get(i).get("itemid")))) {
								toMap.put("itemid",
										maplist.get(i).get("itemid"));
								toMap.put("truename",
										maplist.get(i).get("truename"));
								
								System.out.println(MYTAG+"truename########"+maplist.get(i).get("truename"));
								if (checkmap.contains(toMap)) {
									continue;
								}
								checknum++;
								checkmap.add(toMap);
								System.out.println(MYTAG
										+ "select receivers activity+++++++checkmap size+"
										+ checkmap.size());
							}
						}
					}
					Intent intent = new Intent(SelectSharersActivity.this, NewsShareActivity.class);
					Bundle bundle = new Bundle();
					// The bundle list holds a single element, checkmap itself, under the key
					// "list".
					ArrayList bundlelist = new ArrayList();
					bundlelist.add(checkmap);
					if(NewsShareActivity.checkmap != null){
						NewsShareActivity.checkmap.clear();
					}
					// The static list is refilled so NewsShareActivity can read the selection
					// without unpacking the bundle.
					NewsShareActivity.checkmap.addAll(checkmap);
					bundle.putParcelableArrayList("list", bundlelist);
					intent.putExtras(bundle);
					intent.putExtra("action", "select");
					startActivity(intent);
					finish();
				} catch (Exception e) {
				}
			}
		});
		// The button label doubles as state: one label marks every row selected and switches to
		// the other label, and the other label reverses this.
		all.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (all.getText().toString().equals("全选")) {
						for (int i = 0; i < list.getCount(); i++) {
							@SuppressWarnings("unchecked")
							Map<String, String> mapthis = (Map<String, String>) list
									.getItemAtPosition(i);
							// Positions whose item is null are skipped, so only real contact rows
							// change.
							if (null!=mapthis) {
								myAdapter.getIsSelected().put(
										Integer.parseInt(mapthis.get("itemid")),
										true);
								checknum++;
							}
						}
						dataChanged();
						all.setText("取消");
					} else if (all.getText().toString().equals("取消")) {
						for (int i = 0; i < list.getCount(); i++) {
							@SuppressWarnings("unchecked")
							Map<String, String> mapthis = (Map<String, String>) list
									.getItemAtPosition(i);
							if (null!=mapthis) {
								myAdapter.getIsSelected().put(
										Integer.parseInt(mapthis.get("itemid")),
										false);
								checknum--;
							}
						}
						dataChanged();
						all.setText("全选");
					}
				} catch (Exception e) {
				}
			}
			});
		// Inverts each row's state; a row with no entry counts as unselected and becomes selected.
		// For example, a selected row becomes false and checknum drops by 1.
		reall.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					for (int i = 0; i < list.getCount(); i++) {
						@SuppressWarnings("unchecked")
						Map<String, String> mapthis = (Map<String, String>) list
								.getItemAtPosition(i);						
						if (null!=mapthis) {
							if (myAdapter.getIsSelected().containsKey(
									Integer.parseInt(mapthis.get("itemid")))) {
								if (myAdapter.getIsSelected().get(
										Integer.parseInt(mapthis.get("itemid")))) {
									checknum--;
								} else {
									checknum++;
								}
								myAdapter.getIsSelected().put(
										Integer.parseInt(mapthis.get("itemid")),
										!myAdapter.getIsSelected().get(
												Integer.parseInt(mapthis.get("itemid"))));
							} else {
								myAdapter.getIsSelected().put(
										Integer.parseInt(mapthis.get("itemid")),
										true);
								checknum++;
							}
						}
					}
					dataChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}				
			}
		});
	}
}
