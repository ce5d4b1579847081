/*
 * Lets the user pick the people a document is shared with from a contact list that can be filtered
 * by department, then returns them to DocumentShareActivity. Creation loads the local user and
 * starts two worker threads: one for departments and one for the contacts of departid. Each worker
 * posts a numeric code to the handler, which runs on the main thread, rebuilds maplist from
 * contactsList, refreshes the CheckboxAdapter and dismisses the progress dialog. Check state lives
 * in the adapter's isSelected map, keyed by contact itemid and aliased as checkstate. Confirming
 * gathers the checked rows into checkmap and copies them into DocumentShareActivity's static
 * checkmap and the intent.
 */
package com.fenvarel.activity.document;

import android.app.ProgressDialog;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件分享选择分享人
 */
public class SelectSharersActivity extends BaseActivity {
	/**
	 * Used only as a prefix for console prints.
	 */
	private String MYTAG="document.SelectReceiversActivity.java";
	private int roleid;
	
	private ArrayList<DepartmentModel>departlist;
	private DepartmentModule depart;
	private UserModule userModule;
	/**
	 * -1 matches the synthetic "全部部门" (all departments) row of the popup, so the first load asks
	 * for every department.
	 */
	private int departid=-1;
		
	private UserModel user;
	private int Userid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_select_receivers);
		setTitle("选择分享人");
		// Called before initView, which reads the inherited tvback and tvset fields.
		initBottom();
		userModule =new UserModule(this);
		user=userModule.getlocalUser();
		Userid=user.getUserID();
		roleid=user.getURoleid();
		// The lists are created before any worker or handler runs, so the handler cases can clear
		// and append without null checks.
		checkmap=new ArrayList<HashMap<String,String>>();
		maplist=new ArrayList<HashMap<String,String>>();
		contactsList=new ArrayList<ContactsModel>();
		initView();
		// One dialog covers both loads; only contact codes 0 and 1 dismiss it, not department
		// codes.
		prodialog(1);
		initAdapter(); 	
		getContacts();
	}
	  
	/**
	 * Queries contacts off the main thread and posts 1 when there are rows, else 0. An exception
	 * is only printed and no message is sent.
	 */
	private void getContacts(){
		new Thread(){
			public void run() {
				try {
					userModule =new UserModule(SelectSharersActivity.this);
					contactsList=userModule.getContactsByDepartid(departid,roleid);
					Message message=new Message();
					if (contactsList.size()>0) {
						message.what=1;					
					}else {
						message.what=0;
					}
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}		
			}
		}.start();
	}
		
	/**
	 * Reuses the existing adapter when there is one; otherwise builds it.
	 */
	private void dataChanged() { 
			if (myAdapter != null) {
				myAdapter.notifyDataSetChanged();
				return;
			}
			initContactsAdapter();
	}
	
	/**
	 * The adapter wraps maplist itself, so clearing or appending to maplist shows after
	 * notifyDataSetChanged. checkstate is the adapter's own isSelected map, so the department and
	 * confirm handlers read the state that the buttons write.
	 */
	private void initContactsAdapter(){		
			myAdapter =new CheckboxAdapter(this, maplist);
			checkstate=myAdapter.isSelected;
			list.setAdapter(myAdapter);
	} 
	
	/**
	 * Appends one row per contact and never clears, so callers clear maplist first when they
	 * replace the list; "cbx" is an empty placeholder column.
	 */
	private void uphashmap(){
		for(int i=0;i<contactsList.size();i++){
			HashMap<String, String> map=new HashMap<String, String>();
			map.put("itemid", contactsList.get(i).itemid);
			map.put("truename", contactsList.get(i).truename);
			map.put("departname", contactsList.get(i).getDepartname());
			map.put("cbx", "");
			maplist.add(map);
		}
	}
	
	/**
	 * Builds a new department popup on every click and centres it under the department label.
	 */
	protected void showContactsWindow() {
		popwindow=getLayoutInflater().inflate(R.layout.select_department_window, null);	
		departmentlist= (ListView)popwindow.findViewById(R.id.select_de_list);
		popup = new PopupWindow(popwindow, (int)getResources().getDimension(R.dimen.houseselectfilewidth),(int)getResources().getDimension(R.dimen.houseselectfilehieght));
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		popup.update(); 
		// A background drawable is needed for outside touches to dismiss the popup on older
		// platform versions.
		popup.setBackgroundDrawable(new BitmapDrawable());
		// Offset is -(popupWidth/2 - labelWidth/2): a 300px popup under a 100px label shifts left
		// by 100, so both centres line up; it sits 5px below.
		popup.showAsDropDown(department,-((popup.getWidth()/2)-(department.getWidth()/2)),5);	
		initDepartAdapter();
		departmentlist.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {							
				TextView tvid=(TextView)view.findViewById(R.id.select_de_id);
				TextView name=(TextView)view.findViewById(R.id.select_de_departname);
				// The id comes from the hidden id view filled by SimpleAdapter; the "all" row
				// parses to -1.
				departid=Integer.valueOf(tvid.getText().toString());
				department.setText(name.getText().toString());
				popup.dismiss();
				prodialog(1);
				// Reloads contacts for the chosen department and posts 3 (replace the rows) or 0
				// (clear and toast).
				new Thread(){
					public void run() {
						userModule =new UserModule(SelectSharersActivity.this);
						contactsList=userModule.getContactsByDepartid(departid,roleid);
						Message message=new Message();
						if (contactsList.size()!=0) {
							message.what=3;
						}else {
							message.what=0;
						}
						handler.sendMessage(message);
						
					}
				}.start();
			}
		});
	}
	
	/**
	 * Loads the departments for this user on a worker thread and posts 21 when any exist, else 20.
	 * The handler has no case for 21, so departlist is just kept for the popup.
	 */
	private void initAdapter(){
		new Thread(){
			public void run() {
				try {
					depart =new DepartmentModule(SelectSharersActivity.this);
					departlist=new ArrayList<DepartmentModel>();
					departlist=depart.getDepartmentModel(true,Userid);
					Message message=new Message();
					if (departlist.size()>0) {
						message.what=21;
					}else {
						message.what=20;
					}
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}		
			}
		}.start();
	}
	  
	  /**
	   * The popup rows are the synthetic "all departments" row with id -1, then one per
	   * department, so two departments give three rows.
	   */
	  private void initDepartAdapter(){
		  departs=new ArrayList<HashMap<String,String>>();
		  HashMap<String, String> map1=new HashMap<String, String>();
		  map1.put("departid", "-1");
		  map1.put("departname", "全部部门");
		  departs.add(map1);
			for(int i=0;i<departlist.size();i++){
				HashMap<String, String> map=new HashMap<String, String>();
				map.put("departid", String.valueOf(departlist.get(i).itemid));
				map.put("departname", departlist.get(i).departname);
				departs.add(map);
			}
			// departid is bound to the hidden id view and departname to the visible label.
			SimpleAdapter adapter=new SimpleAdapter(this, departs, R.layout.arry_list, new String[]{"departid","departname"},
					new int[]{R.id.select_de_id,R.id.select_de_departname});
			departmentlist.setAdapter(adapter);
	  }
	  
	  /**
	   * Tag 0 dismisses the dialog if it is showing, and 1 shows a new indeterminate, cancelable
	   * dialog; other values do nothing.
	   */
	  private void prodialog(int Tag){
			switch (Tag) {
			case 0:
				if (progressDialog!=null&&progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				break;
			case 1:
				// Each show replaces the field, so a later dismiss reaches only the latest dialog.
				progressDialog= ProgressDialog.show(this, "正在读取数据...", "请稍后...", true,true);			
				break;
			default:
				break;
			}
			
			
		}
	   
		/**
		 * Binds views and wires listeners. This runs before any adapter exists, so the handlers
		 * that touch myAdapter depend on case 1 having run.
		 */
		private void initView(){
		
			cancle=(Button)findViewById(R.id.select_cancle);
			select=(Button)findViewById(R.id.select_selected);
			department=(TextView)findViewById(R.id.select_repartment);
			all=(Button)findViewById(R.id.select_all);
			list=(XListView)findViewById(R.id.select_list);
			// Pull-to-refresh and load-more are off; the list changes only through the handler.
			list.setPullRefreshEnable(false);//下拉
			list.setPullLoadEnable(false);//上拉
			reall=(Button)findViewById(R.id.select_reall);
			
			// Back unchecks the rows, then reopens DocumentShareActivity with action "select2" and
			// closes. A caught exception still lets the navigation go ahead.
			tvback.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						for (int i=0;i<list.getCount();i++) {
							
							if ( myAdapter.getIsSelected().get(i)) {
								myAdapter.getIsSelected().put(i,false);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}				
					Intent intent=new Intent();
					intent.putExtra("action", "select2");
					intent.setClass(SelectSharersActivity.this, DocumentShareActivity.class);
					startActivity(intent);
					SelectSharersActivity.this.finish();
				}
			});
			
			tvset.setVisibility(View.GONE);
			
			// Cancel empties the static selection held by DocumentShareActivity and unchecks the
			// rows, but stays on this screen.
			cancle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if(DocumentShareActivity.checkmap!=null){
							DocumentShareActivity.checkmap.clear();
						}
						for (int i=0;i<list.getCount();i++) {
						
							if ( myAdapter.getIsSelected().get(i)) {
								myAdapter.getIsSelected().put(i,false);
							}
						}
						dataChanged();
					} catch (Exception e) {
					}
				}
			});
			
			// Before the list is swapped for another department, the checked rows of the current
			// list are copied into checkmap so those picks survive.
			department.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showContactsWindow();
					if(maplist!=null){
					for (int i = 0; i < maplist.size(); i++) {
						toMap=new HashMap<String, String>();
						if(Boolean.TRUE.equals(checkstate.get(Integer.parseInt(maplist.get(i).get("itemid"))))){
							toMap.put("itemid", maplist.get(i).get("itemid"));
							toMap.put("truename", maplist.get(i).get("truename"));
							// contains compares maps by content, so a second {itemid=7,
							// truename=…} entry with equal values is skipped.
							if(checkmap.contains(toMap)){
								continue;
							}
							checknum++;
							checkmap.add(toMap);
							System.out.println(MYTAG+"select receivers activity+++++++checkmap size+"+checkmap.size());
						}
					}
					}	
				}	
			});
			// Tapping anywhere on a row toggles that row's checkbox view.
			list.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					CheckBox checkbox=(CheckBox)view.findViewById(R.id.select_list_checkbox);
					checkbox.toggle();
					if (checkbox.isChecked()) {
						checkbox.isChecked();
					}else {
						checkbox.isChecked();
					}
				}
			});
			
			select.setText("确定");
			select.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Walks backwards so that removing index i never shifts entries not yet
						// visited; for example, with three entries, removing index 1 leaves index
						// 0 in place. It drops people whose itemid is no longer checked.
						for (int i = checkmap.size()-1; checkstate!=null && i >= 0; i--) {
							if (!Boolean.TRUE.equals(checkstate.get(Integer.parseInt(checkmap.get(i).get("itemid"))))) {
								checkmap.remove(i);
							}
						}
						// Then adds checked rows of the department now shown that are not yet in
						// checkmap.
						for (int i = 0; i <maplist.size(); i++) {
							toMap=new HashMap<String, String>();
							// The containsKey guard avoids unboxing a missing value for rows that
							// were never toggled.
							if(checkstate.containsKey(Integer.parseInt(maplist.get(i).get("itemid")))){
								if (checkstate.get(Integer.parseInt(maplist.get(i).get("itemid")))) {
									toMap.put("itemid", maplist.get(i).get("itemid"));
									toMap.put("truename", maplist.get(i).get("truename"));
									System.out.println(MYTAG+"truename########"+maplist.get(i).get("truename"));
									if(checkmap.contains(toMap)){
										continue;
									}
									checknum++;
									checkmap.add(toMap);
									System.out.println(MYTAG+"select receivers activity+++++++checkmap size+"+checkmap.size());
								}
							}					
						}
						Intent intent =new Intent(SelectSharersActivity.this, DocumentShareActivity.class);
						Bundle bundle=new Bundle();
						// checkmap travels as the single element of bundlelist, and the same
						// entries are copied into DocumentShareActivity's static list.
						ArrayList bundlelist=new ArrayList();
						bundlelist.add(checkmap);
						if (DocumentShareActivity.checkmap!=null) {
							DocumentShareActivity.checkmap.clear();
						}
						DocumentShareActivity.checkmap.addAll(checkmap);
						bundle.putParcelableArrayList("list", bundlelist);
						intent.putExtras(bundle);
						intent.putExtra("action", "select");
						startActivity(intent);
						SelectSharersActivity.this.finish();
					} catch (Exception e) {
					}
				}
			});
			
			// The button's label holds the mode: "全选" checks every shown row and flips the label
			// to "取消", which unchecks them and flips it back.
			all.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if(all.getText().toString().equals("全选")){
							for(int i=0;i<list.getCount();i++){					
								// Rows whose item is null are skipped, so only data rows are keyed
								// by itemid.
								Map<String, String> mapthis=(Map<String, String>) list.getItemAtPosition(i);
								if(mapthis!=null){
									myAdapter.getIsSelected().put(Integer.parseInt(mapthis.get("itemid")), true);
									checknum++;
								}
							} 
							dataChanged();
							all.setText("取消");
						}else if(all.getText().toString().equals("取消")){
							for(int i=0;i<list.getCount();i++){					
								Map<String, String> mapthis=(Map<String, String>) list.getItemAtPosition(i);
								if(mapthis!=null){
									myAdapter.getIsSelected().put(Integer.parseInt(mapthis.get("itemid")), false);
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
			
			// Inverts each shown row: checked becomes unchecked, and unchecked or absent becomes
			// checked. For example, {5:true, 8:false} with 9 absent becomes {5:false, 8:true,
			// 9:true}, with checknum moved by one per row.
			reall.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						for(int i=0;i<list.getCount();i++){					
							Map<String, String> mapthis=(Map<String, String>) list.getItemAtPosition(i);
							if(mapthis!=null){
								if(myAdapter.getIsSelected().containsKey(Integer.parseInt(mapthis.get("itemid")))){
									if(myAdapter.getIsSelected().get(Integer.parseInt(mapthis.get("itemid")))){
										checknum--;
									}else {
										checknum++;
									}
									myAdapter.getIsSelected().put(Integer.parseInt(mapthis.get("itemid")), !myAdapter.getIsSelected().get(Integer.parseInt(mapthis.get("itemid"))));
								}else{
									myAdapter.getIsSelected().put(Integer.parseInt(mapthis.get("itemid")), true);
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
		
	    private PopupWindow popup;
		private XListView list;
		private Button select;
		private Button cancle,all,reall;
		private TextView department;
		private CheckboxAdapter myAdapter;
		private HashMap<String, String> toMap;
		private ArrayList<HashMap<String, String>> maplist;
		private ArrayList<HashMap<String, String>> checkmap;
		private ProgressDialog progressDialog;
		private ListView departmentlist;
		private ArrayList<HashMap<String, String>> departs;
		private int checknum;
		/**
		 * The same map object as the adapter's isSelected once the adapter is built.
		 */
		private HashMap<Integer, Boolean> checkstate;
		private ArrayList<ContactsModel> contactsList;//通讯录获取到的所有数据list
		private View popwindow;
	 
		/**
		 * Created with the activity on the main thread, so handleMessage runs there. Codes: 0 no
		 * contacts, 1 first load, 3 department reload, 20 no departments.
		 */
		private Handler handler =new Handler(){//消息处理
			
			public void handleMessage(Message msg) {
				try {
					switch (msg.what) {	
					case 0:	
							if (maplist!=null) {
								maplist.clear();
							}
							dataChanged();
							prodialog(0);
							Toast.makeText(SelectSharersActivity.this, "该部门无信息", Toast.LENGTH_SHORT).show();
						break;
					case 1:	
						    // The first load builds a fresh adapter instead of calling
						    // dataChanged.
						    uphashmap();	
						    initContactsAdapter(); 
						    prodialog(0);
						break;
					case 3:
						// Cleared first because uphashmap only appends.
						if(maplist!=null){
							maplist.clear();
						}
						uphashmap();
						dataChanged();
						prodialog(0);
						break;
					// Only shows a toast; the progress dialog is left to the contact codes.
					case 20:
						Toast.makeText(SelectSharersActivity.this, "部门无信息", Toast.LENGTH_SHORT).show();
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	 
}
