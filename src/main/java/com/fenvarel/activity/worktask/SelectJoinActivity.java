/*
 * Lets the user pick task participants from a paged, checkable contact list that can be narrowed
 * by department through a popup, then hands the picks to WorkTaskAddActivity. onCreate rebuilds
 * checkmap from the static taskjoin list and getModuleDepart starts the first load. Each loader
 * (initial load, department switch, pull refresh, load more) runs on a worker thread, fills
 * contactsList and posts a message code to handler. On the main thread, handler appends
 * contactsList to maplist or replaces maplist with it, then redraws. Whether contacts come from
 * local UserModule queries or the DepartmentModule network call depends on the TYPE and AddUser
 * values stored through NullUtil. Checks are kept in two places by index: CheckboxAdapter's
 * isSelected map, keyed by maplist position, and checkmap, keyed by itemid, which keeps picks
 * across department switches.
 */
package com.fenvarel.activity.worktask;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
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
import com.fenvarel.adapter.CheckboxAdapter;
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
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SelectJoinActivity extends BaseActivity implements XListView.IXListViewListener,
		View.OnClickListener,AdapterView.OnItemClickListener {
	private XListView  list;
	private Button cancle;
	public String MYTAG="worktask.SelectJoinActivity.java";
	private Button select;
    private TextView department;
	private Button all;
	/**
	 * Checked people as itemid to truename. Unlike the position-keyed isSelected map, it is not
	 * rebuilt when maplist is reloaded, so picks made in several departments add up here.
	 */
	private HashMap<String, String> checkmap;
	private Button reall;
	private CheckboxAdapter myAdapter;
	/**
	 * Latest batch written by a worker thread. Each fetch replaces it, and handler then appends it
	 * to maplist or swaps maplist for it.
	 */
	private ArrayList<ContactsModel> contactsList;
	private ArrayList<ContactsModel> getdepartlist;
	private UserModel user;
	private UserModule userModule;
	private ListView departmentlist;
	private View popwindow;
	/**
	 * Static, so it outlives this activity. Each entry is a map with "itemid" and "truename" keys.
	 * onCreate reads it to restore checks, the select button rebuilds it, and CheckboxAdapter is
	 * given it too.
	 */
	public static ArrayList<HashMap<String, String>> taskjoin = new ArrayList<HashMap<String, String>>();
	private int Userid;
	private int roleid;
	private DepartmentModule depart;
	private PopupWindow popup;
	private SimpleAdapter adapter;
	private int moduleid=1;
	private ArrayList<HashMap<String, String>> departs;
	/**
	 * Distinct departments taken from the loaded contacts, or from getAlls. initDepartAdapter
	 * turns them into the popup rows.
	 */
	private ArrayList<MyDepartmentModel> departlist;
    /**
     * -1 means all people. Any other value is the department filter passed to every fetch and to
     * sel.
     */
    private int departid=-1;
    private CustomProgress customProgress;
    /**
     * index is the 1-based page number asked for next, and currentPages is the number of pages
     * shown. total is the row count onLoadMore compares against.
     */
    private int index=1;
    private int currentPages=1;
    private static final int pagesize=10;
    private int total=0;
	/**
	 * Only checkmap and the loading dialog are set up before the first load. Adapters and views
	 * are filled later, when handler gets a result.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this); 
		setContentView(R.layout.activity_select_receivers);
		contactsList=new ArrayList<ContactsModel>();
		maplist=new ArrayList<ContactsModel>();
		departlist=new ArrayList<MyDepartmentModel>();
		setTitle("选择参与人");
		initBottom();
		// Tag 1 shows the loading dialog. handler dismisses it after it handles any message.
		progerssDialog(1);
		userModule=new UserModule(this);
		user=userModule.getlocalUser();
		Userid=user.getUserID();
		roleid=user.getURoleid();
		checkmap=new HashMap<String, String>();
		// Marks earlier picks as checked again, so they are still counted and sent when the user
		// confirms.
		for(int i=0;i<taskjoin.size();i++){
			checkmap.put(taskjoin.get(i).get("itemid"), taskjoin.get(i).get("truename"));
		}
		// The load can start before initView because handler messages and runOnUiThread tasks only
		// run on the main thread after onCreate returns. By then initView has bound list and
		// department.
		getModuleDepart();
		initView();

	}

	/**
	 * First load, run on a worker thread. It sets AddModuleDepartUser to "false" and fetches the
	 * first network page for departid, then branches on TYPE. For 1 it drops that page and calls
	 * getAllContacts. For 2 it hides the department picker, shows the page and caches it through
	 * addModuleDepartUser2. For 3 it shows the page, builds departlist from it and caches it
	 * through addModuleDepartUser.
	 */
	private void getModuleDepart() {
		new Thread(new Runnable() {
           
			@Override
			public void run() {
				try {
					NullUtil n=new NullUtil(SelectJoinActivity.this);
					n.putAddModuleDepartUser("AddModuleDepartUser", "false");
					Message message=new Message();
					 depart=new DepartmentModule(SelectJoinActivity.this);
					 contactsList=depart.getMyDepartPeoplementByNet(user.getUserID(), moduleid,index,pagesize,departid);
					 Log.i("====", "contactsList.size=="+contactsList.size());
					 Log.i("====", "n.getType(------"+n.getType("TYPE"));
					 switch (n.getType("TYPE")) {
					    case 1:
					 	getAllContacts();	
					      break;
					   case 2:
						   Log.i("====", "222222222222222222=");
						   // Views may only be changed on the main thread, so hiding the
						   // department picker is posted there.
						   runOnUiThread(new Runnable() { public void run() { department.setVisibility(View.GONE); } });
						   if(contactsList.size()>0){
							   Log.i("====", "fsdfsdfdsf==");
							   message.what=1;
							   Log.i("====", "124e3243253==");
							   // The message is posted before the caching loop, so the list
							   // appears without waiting for the local writes.
							   handler.sendMessage(message);
							   Log.i("====", "handler.sendMessage(message)=="+n.getAddModuleDepartUser2("AddModuleDepartUser2"));
							   if(n.getAddModuleDepartUser2("AddModuleDepartUser2").equals("false")){
								   for(ContactsModel c:contactsList){
									   UserModule u=new UserModule(SelectJoinActivity.this);
						        		u.addModuleDepartUser2(c);
						        	}
							   }
						   }else{
							   message.what=2;
							   handler.sendMessage(message);
						   }
						   break;
					  case 3:
						  if(contactsList.size()>0){
							   message.what=1;
							   handler.sendMessage(message);
							   // departlist is rebuilt here, so earlier contents don't leak into
							   // the popup.
							   departlist=new ArrayList<MyDepartmentModel>();
					        	for(int i=0;i<contactsList.size();i++){
					        		// Keeps the distinct departids in first-seen order. A contact
					        		// adds its department only when every existing entry differs
					        		// from it, which is when num equals the list size. For
					        		// example, departids 3, 5, 3 give [3, 5].
					        		if(departlist.size()==0){
					        			MyDepartmentModel m=new MyDepartmentModel();
					        			m.itemid=contactsList.get(i).departid;
					        			m.departname=contactsList.get(i).departname;
					        			departlist.add(m);
					        			Log.i("====", "ddddd" +departlist.size());
					        		}else{
					        			int num=0;
					        			for(int j=0;j<departlist.size();j++){
					        				if(!(departlist.get(j).itemid.equals(contactsList.get(i).departid))){
					        					num++;
					        				}
					        			}
					        			if(num==departlist.size()){
					        				MyDepartmentModel m=new MyDepartmentModel();
						        			m.itemid=contactsList.get(i).departid;
						        			m.departname=contactsList.get(i).departname;
						        			departlist.add(m);
						        			Log.i("====", "ddddd" +departlist.size());
					        			}
					        			
					        		}
					        		
					        	}
					        	// Each contact is written to the local cache only while the
					        	// AddModuleDepartUser flag reads "false".
					        	if(n.getAddModuleDepartUser("AddModuleDepartUser").equals("false")){
						        	for(ContactsModel c:contactsList){
						        		UserModule u=new UserModule(SelectJoinActivity.this);
						        		Log.i("====", "c.itemid===="+c.itemid);
						        		u.addModuleDepartUser(c);
						        		Log.i("====", ""+u.addModuleDepartUser(c));
						        	}
					        	}
					}else{
						message.what=2;
						handler.sendMessage(message);
					}
					 }
			} catch (Exception e) {
				e.printStackTrace();
			}
			}

		}) {
			
		}.start();
		
	}
	/**
	 * 1 opens a new loading dialog and keeps it in customProgress. 0 dismisses the last dialog if
	 * there is one. Any other value does nothing.
	 */
	private void progerssDialog(int Tag) {
		switch (Tag) {
		case 0:
			if (customProgress != null)
				customProgress.dismiss();
			break;
		case 1:
			customProgress = CustomProgress.show(this, "加载中...", true, null);
			break;
		default:
			break;
		}

	}
	
    /**
     * Used after maplist has been changed in place. It redraws the existing adapter, or builds the
     * adapter the first time.
     */
    private void dataChanged(){
        try {
	           	 if(myAdapter!=null){
	        		 myAdapter.notifyDataSetChanged();   
	               }else{
	         	      initContactsAdapter();
	                }	    		   
         	} catch (Exception e) {
			e.printStackTrace();
		 }	    		  	    	
}


	/**
	 * Each call builds a new CheckboxAdapter over maplist and taskjoin and sets it on the list.
	 * Handler code 1 goes through here every time.
	 */
	private void initContactsAdapter() {
		if(maplist !=null){
			  myAdapter=new CheckboxAdapter(this, maplist,taskjoin);	
          }
         if(myAdapter!=null){
       	  list.setAdapter(myAdapter);
         }
	    }
	
	/**
	 * LinkedHashSet.add returns false for an element equal to one already seen, so only first
	 * occurrences are kept, in order. For taskjoin maps, two entries with the same itemid and
	 * truename are equal: [a, b, a] becomes [a, b]. A new list is returned and the argument is not
	 * changed.
	 */
	public static ArrayList removeDuplicateWithOrder(List list) { 
	      Set set = new LinkedHashSet(); 
	      ArrayList newList = new ArrayList(); 
	      for (Iterator iter =list.iterator(); iter.hasNext();) { 
	         Object element = iter.next(); 
	         if (set.add(element)) 
	            newList.add(element); 
	      } 
	      return newList;
	}
    private void uphashmap() {
    	     // Only appends. Callers that replace the shown rows clear maplist first.
    	     maplist.addAll(contactsList);
    }
	protected void showContactsWindow() {
		// The popup is inflated again on every open, so its department rows always come from the
		// current departlist.
		popwindow=getLayoutInflater().inflate(R.layout.select_department_window, null);
		 departmentlist=(ListView) popwindow.findViewById(R.id.select_de_list);
		popup =new PopupWindow(popwindow, (int)getResources().getDimension(R.dimen.houseselectfilewidth), (int)getResources().getDimension(R.dimen.houseselectfilehieght));
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		popup.update();
		popup.setBackgroundDrawable(new BitmapDrawable());
		// Centres the popup under the department label. For example, a popup 300 wide under a
		// label 100 wide gets an x offset of -(150 - 50) = -100.
		popup.showAsDropDown(department, -(popup.getWidth()/2-department.getWidth()/2), 5);
		initDepartAdapter();
		departmentlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A new department starts paging again from the first page.
				index=1;
				currentPages=1;
				progerssDialog(1);
				TextView tvid = (TextView) view.findViewById(R.id.select_de_id);
				TextView name = (TextView) view.findViewById(R.id.select_de_departname);
				 // Reads back the departid that initDepartAdapter bound into the row. The
				 // all-people row carries "-1".
				 departid=Integer.valueOf( tvid.getText().toString());
				department.setText(name.getText().toString());
				popup.dismiss();
				if(departid==-1){
		        	  getAllContact();
					  }else{
					new Thread(){
						public void run() {
							try {
								userModule=new UserModule(SelectJoinActivity.this);
								NullUtil nu=new NullUtil(SelectJoinActivity.this);
								// With TYPE 1 the data is local. If AddUser is "true", one page
								// comes through sel; otherwise the whole department comes at once,
								// filtered by roleid. Any other TYPE gets the count from getCou
								// and the page from the network.
								if(nu.getType("TYPE")==1){
								if(nu.getAddUser("AddUser").equals("true")){
									sel(departid);
								}else{
									contactsList=userModule.getContactsByDepartid(departid, roleid);
								}
								}else{
									total=userModule.getCou(departid);
									contactsList=depart.getMyDepartPeoplementByNet(user.getUserID(), moduleid,index,pagesize,departid);
								}
							  Message message =new Message();
							  // Code 7 replaces maplist with the new people. Code 0 empties the
							  // list and shows a toast.
							  if(contactsList.size()!=0){
								  message.what=7;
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
			}

		});

		
	}



	//全部人员
	private void getAllContacts() {
		// Startup load when TYPE is 1. If AddUser is "true", it loads one local page through sel
		// and takes departments from getAlls. Otherwise it loads the whole department and builds
		// departlist from those contacts. departlist is added to without being cleared; at startup
		// it is the empty list from onCreate.
		new Thread(){
			public void run() {
				try {
		     NullUtil nu=new NullUtil(SelectJoinActivity.this);
		     if(nu.getAddUser("AddUser").equals("true")){
		    	 sel(departid); 
		    	 departlist=userModule.getAlls();
		     }else{
		    	 contactsList=userModule.getContactsByDepartid(departid,roleid);
		    	 for(int i=0;i<contactsList.size();i++){
			        		if(departlist.size()==0){
			        			MyDepartmentModel m=new MyDepartmentModel();
			        			m.itemid=contactsList.get(i).departid;
			        			m.departname=contactsList.get(i).departname;
			        			departlist.add(m);
			        			Log.i("====", "ddddd" +departlist.size());
			        		}else{
			        			int num=0;
			        			for(int j=0;j<departlist.size();j++){
			        				if(!(departlist.get(j).itemid.equals(contactsList.get(i).departid))){
			        					num++;
			        				}
			        			}
			        			if(num==departlist.size()){
			        				MyDepartmentModel m=new MyDepartmentModel();
				        			m.itemid=contactsList.get(i).departid;
				        			m.departname=contactsList.get(i).departname;
				        			departlist.add(m);
				        			Log.i("====", "ddddd" +departlist.size());
			        			}
			        			
			        		}
			        		
			        	}
		     }
		    	    Message message=new Message();
		    	    // Code 1 appends to maplist and builds the adapter. Code 2 only shows a toast.
		    	    if(contactsList.size()>0){
		    	    	message.what=1;
		    	    }else{
		    	    	message.what=2;
		    	    }
				    handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
		
	}

	/**
	 * Loads the all-people view after the popup's first row is chosen, using the same sources as
	 * the department branch. An empty result posts 2, which shows a toast and leaves maplist as it
	 * was.
	 */
	private void getAllContact() {
		new Thread(){
			public void run() {
				try {
					NullUtil nu=new NullUtil(SelectJoinActivity.this);
					if(nu.getType("TYPE")==1){
						if(nu.getAddUser("AddUser").equals("true")){
							sel(departid);
						}else{
							contactsList=userModule.getContactsByDepartid(departid, roleid);
						}
					}else{
						total=userModule.getCou(departid);
						contactsList=depart.getMyDepartPeoplementByNet(user.getUserID(), moduleid,index,pagesize,departid);
					}
					Message message=new Message();
					if(contactsList.size()>0){
						message.what=7;
					}else{
						message.what=2;
					}
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	private void initDepartAdapter() {
		try {
		    // Row 0 is always the all-people entry with departid "-1", followed by one row per
		    // departlist entry. The two keys are bound to the id and name TextViews that the popup
		    // click handler reads back.
		    departs = new ArrayList<HashMap<String, String>>();
		    HashMap<String, String> map1 = new HashMap<String, String>();
			 map1.put("departid", "-1");
			 map1.put("departname", "全部人员");
			 departs.add(map1);
			 Log.i("====", "departlist.size==="+departlist.size());
			for(int i=0;i<departlist.size();i++){
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("departid", String.valueOf(departlist.get(i).itemid));
				map.put("departname", departlist.get(i).departname);
				  departs.add(map);
			}
		     adapter = new SimpleAdapter(SelectJoinActivity.this, departs, R.layout.arry_list, new String[]{"departid","departname"}, new int[]{R.id.select_de_id,R.id.select_de_departname});
             departmentlist.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
private void initView() {
		cancle=(Button) findViewById(R.id.select_cancle);
		cancle.setOnClickListener(this);
		select=(Button) findViewById(R.id.select_selected);
		select.setOnClickListener(this);
	    department=(TextView) findViewById(R.id.select_repartment);
        department.setText("全部人员");
		department.setOnClickListener(this);
		all=(Button) findViewById(R.id.select_all);
		all.setOnClickListener(this);
		reall=(Button) findViewById(R.id.select_reall);
		reall.setOnClickListener(this);
		list =(XListView) findViewById(R.id.select_list);
		list.setOnItemClickListener(this);
		// Pull-down calls onRefresh and pull-up calls onLoadMore, through the IXListViewListener
		// set next.
		list.setPullRefreshEnable(true);
		list.setXListViewListener(this);
		list.setPullLoadEnable(true);
		list.setRefreshTime("刚刚");
		tvback=(ImageView) findViewById(R.id.head_left);
		tvback.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
		try {
			// Back clears every check and empties taskjoin before returning. The result is tagged
			// "select2", while the confirm button tags it "select".
			for(int i=0; i<list.getCount();i++){
                  if(CheckboxAdapter.getIsSelected().get(i)){  
                	  CheckboxAdapter.getIsSelected().put(i, false);   
                  }   
		      }
		      taskjoin.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent intent=new Intent();
		intent.putExtra("activity", "select2");
		intent.setClass(SelectJoinActivity.this, WorkTaskAddActivity.class);
		startActivity(intent);
		finish();	
		}
	});
		tvset.setVisibility(View.GONE);
	
	}
    /**
     * Running count of checked rows for the toast. Toggles move it up or down by one, and select
     * all sets it to maplist's size.
     */
    private int checknum;  
	/**
	 * The rows now shown. Index i is key i in isSelected and row i + 1 of the list.
	 */
	private ArrayList<ContactsModel> maplist;
	/**
	 * Created while the activity is built on the main thread, so every code below runs there and
	 * may touch views. 1 and 5 append, 3 and 7 replace, 0 clears, and 2, 4 and 6 only tell the
	 * user. 21 rebuilds the popup's department rows.
	 */
	private Handler handler =new Handler(){
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0:
					Toast.makeText(SelectJoinActivity.this, "该部门无信息", Toast.LENGTH_LONG).show();
					if(maplist!=null){
					maplist.clear();
					}
					dataChanged();
					break;
				case 1:
					// Pull-up loading stays on only when the last batch was a full page. For
					// example, 7 rows is fewer than 10, so it is turned off.
					if(contactsList.size()<pagesize){
						list.setPullLoadEnable(false);
					}else{
						list.setPullLoadEnable(true);
					}
					Log.i("====", "c"+contactsList.size());
					uphashmap();
					Log.i("====", "m"+maplist.size());
					initContactsAdapter();
					break;
				case 2:
					if(contactsList.size()<pagesize){
						list.setPullLoadEnable(false);
					}else{
						list.setPullLoadEnable(true);
					}
					Toast.makeText(SelectJoinActivity.this, "部门无信息", Toast.LENGTH_LONG).show();
					break;
				case 3:
					if(contactsList.size()<pagesize){
						list.setPullLoadEnable(false);
					}else{
						list.setPullLoadEnable(true);
					}
					if(maplist!=null){
					   maplist.clear();
						}
					   uphashmap();
					   dataChanged();
					   onLoad();
					break;
				case 4:
					if(contactsList.size()<pagesize){
						list.setPullLoadEnable(false);
					}else{
						list.setPullLoadEnable(true);
					}
					onLoad();
					Toast.makeText(SelectJoinActivity.this, "没有新数据", Toast.LENGTH_LONG).show();
					break;
				case 5:
					// currentPages moves forward only when a further page really arrived, so a
					// failed or empty load can be tried again.
					currentPages=currentPages+1;
					Log.i("====", "maplist="+maplist.size());
					uphashmap();
					dataChanged();
					onLoad();
					break;
				case 6:
					onLoad();
					Toast.makeText(SelectJoinActivity.this, "您已加载所有数据", Toast.LENGTH_LONG).show();
					 break;
				case 7:
					if(contactsList.size()<pagesize){
						list.setPullLoadEnable(false);
					}else{
						list.setPullLoadEnable(true);
					}
					if(maplist!=null){
					maplist.clear();
					}
					uphashmap();
					dataChanged();
					break;
				case 21:
					initDepartAdapter();
					break;
				}
				// Runs after every code, so the loading dialog is closed whichever result came in.
				progerssDialog(0);
			} catch (Exception e) {
				e.printStackTrace();
			   }
		}
	};
	

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.select_repartment:
			// Before the popup opens, repeats in taskjoin are removed, and the loaded people still
			// in checkmap are added. This way picks from this department carry over to the next
			// one.
			if(taskjoin.size()!=0){
				taskjoin=removeDuplicateWithOrder(taskjoin);
			}
			try {
				for(int i=0; i<maplist.size();i++){
				if(checkmap.containsKey(maplist.get(i).getItemid())){
					HashMap<String, String> map =new HashMap<String, String>();
					map.put("itemid", maplist.get(i).getItemid());
					map.put("truename", maplist.get(i).getTruename());
				    taskjoin.add(map);
			    }
			   }
			}catch (Exception e) {
			}
			showContactsWindow();
			break;
			// Unchecks the shown rows, then empties checkmap and taskjoin completely. This also
			// drops people picked in other departments.
			case R.id.select_cancle:
				try {
					for(int i=0; i<maplist.size();i++){
	                  if(CheckboxAdapter.getIsSelected().get(i)){  
	                	  CheckboxAdapter.getIsSelected().put(i, false);
	                	    checkmap.remove(maplist.get(i).getItemid());
	                	    checknum--;
	                  }   
			      }
				} catch (Exception e) {
				}
				dataChanged();
				if(checkmap.size()>0){
					checkmap.clear();
				}
				if(taskjoin.size()>0 ){
					taskjoin.clear();
				}
				break;
		    case R.id.select_selected:
		    	if(taskjoin.size()>0){
		    		taskjoin.clear();
		    	}
		    	try {
		    		// Checked people in the loaded list are written out first, then every checkmap
		    		// entry, including people chosen in other departments; repeats are removed below.
		    		for(int i=0; i<maplist.size();i++){
					if(checkmap.containsKey(maplist.get(i).getItemid())){
						HashMap<String, String> map =new HashMap<String, String>();
						map.put("itemid", maplist.get(i).getItemid());
						map.put("truename", maplist.get(i).getTruename());
					    taskjoin.add(map);
				    }
				   }
		    		for(String key:checkmap.keySet()){
		    			HashMap<String, String> map =new HashMap<String, String>();
		    			map.put("itemid", key);
		    			map.put("truename", checkmap.get(key));
		    			taskjoin.add(map);
		    		}
				}catch (Exception e) {
				}
		    	// People added by both loops make equal maps, so this leaves one entry per person.
		    	if(taskjoin.size()>0){
		    	taskjoin= removeDuplicateWithOrder(taskjoin);
		    	}
		    	Intent intent =new Intent(this,WorkTaskAddActivity.class);
		    	Bundle b=new Bundle();
		    	// taskjoin goes as the single element of k, under the "list" extra.
		    	ArrayList k=new ArrayList();
		    	k.add(taskjoin);
		    	b.putParcelableArrayList("list", k);
		    	intent.putExtras(b);
		    	intent.putExtra("activity", "select");
		    	startActivity(intent);
		    	finish();
		    	break; 
		    case R.id.select_all:
		    	// Select all first drops every earlier pick, including ones from other
		    	// departments, and then checks only the rows in maplist.
		    	if(checkmap.size()>0){
		    		checkmap.clear();
		    	}
		    	try {
				for(int i=0; i<maplist.size();i++){
					  CheckboxAdapter.getIsSelected().put(i, true);
					    checkmap.put(maplist.get(i).itemid, maplist.get(i).getTruename());
			      }
		    	}catch (Exception e) {
				}
		    	checknum=maplist.size();
		    	dataChanged();
		    	break;
		    case R.id.select_reall:
		    	try {
					// Flips each shown row, adding it to or removing it from checkmap and moving
					// checknum by one each time.
					for(int i=0; i<maplist.size();i++){	
		                  if(CheckboxAdapter.getIsSelected().get(i)){  
		                	  CheckboxAdapter.getIsSelected().put(i, false);   
		                	    checkmap.remove(maplist.get(i).getItemid());
		                	    checknum--;
		                  }else{
		                	  CheckboxAdapter.getIsSelected().put(i, true);
		                	     checkmap.put(maplist.get(i).itemid, maplist.get(i).getTruename());
			     	            checknum++;
		                  }
		                  	
				      }
		    		} catch (Exception e) {
					}
		    	dataChanged();
		    	break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The holder comes from the row's tag. Its CheckBox is toggled directly, and the new state
		// is copied into isSelected so the row draws correctly when it is recycled.
		CheckboxAdapter.ViewHolder holder=(CheckboxAdapter.ViewHolder)view.getTag();
        holder.check.toggle();    
          CheckboxAdapter.getIsSelected().put(position-1, holder.check.isChecked());
          if(holder.check.isChecked()){
        	  // maplist and the selection map are both indexed at position-1, since list
        	  // positions run one ahead of maplist entries.
        	  checkmap.put(maplist.get(position-1).getItemid(), maplist.get(position-1).getTruename());
        	  checknum++;
          }else{  	
        	  checknum--;
        	  checkmap.remove(maplist.get(position-1).getItemid());
          }
          // Shows the running total of checked people after each toggle.
          ToastUtils.show(getApplicationContext(), "已选中"+checknum+"项");  
          
		
	}



// 下拉刷新
	@Override
	public void onRefresh() {
		// A refresh always starts again from the first page. refreshItems then replaces the shown
		// rows.
		try {
			index=1;
			currentPages=1;
			refreshItems();			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Local paged query. -1 uses the all-people count and page, and other values use that
	 * department's. Both set total, which onLoadMore relies on.
	 */
	private void sel(int departid){
		try {
			 
			    switch (departid) {
				case -1:
					total=userModule.getCounts();
					contactsList=userModule.getAllsItems(index, pagesize);
					break;
				default:
					total=userModule.getCount(departid);
					contactsList=userModule.getAllItems(index, pagesize,departid);
					break;
				 }
			    
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void refreshItems() {   
		 // With TYPE 1 the data is reloaded locally: one page if AddUser is "true", otherwise the
		 // whole department. The result posts 3 to replace the rows, or 4 if there is nothing.
		 final NullUtil nu=new NullUtil(this);
		 new Thread(){
			 public void run() {
				try {
					if(nu.getType("TYPE")==1){
					
						     if(nu.getAddUser("AddUser").equals("true")){
						    	 Thread.sleep(1000);
						    	 sel(departid);
						     }else{
						    	 contactsList=userModule.getContactsByDepartid(departid, roleid);
						     }
						    Message message =new Message();
						    if(contactsList.size()>0){
						    	 message.what=3;
						     }else{
						    	 message.what=4;
						     }
						  handler.sendMessage(message);
					}else{
						UserModule u=new UserModule(SelectJoinActivity.this);
						// For all people, the cached department-people table is cleared and
						// AddModuleDepartUser is set back to "false", so the fresh page below is
						// written to the cache again.
						if(departid==-1){
							u.clearDepartPeoplementDataBase();
							nu.putAddUser("AddModuleDepartUser", "false");
						}
						total=userModule.getCou(departid);
					 	contactsList=depart.getMyDepartPeoplementByNet(user.getUserID(), moduleid,index,pagesize,departid);
						 Message message =new Message();
						  if(contactsList.size()>0){
							   message.what=3;
							   handler.sendMessage(message);
						   
						  // Only an all-people refresh rebuilds departlist, using the same
						  // first-seen dedup as the initial load. departs is also cleared so the
						  // popup rows are rebuilt from scratch.
						  if(departid==-1){
							  if(departs!=null){
								departs.clear();
							  }
							  departlist.clear();
							  for(int i=0;i<contactsList.size();i++){
					        		if(departlist.size()==0){
					        			MyDepartmentModel m=new MyDepartmentModel();
					        			m.itemid=contactsList.get(i).departid;
					        			m.departname=contactsList.get(i).departname;
					        			departlist.add(m);
					        			Log.i("====", "ddddd" +departlist.size());
					        		}else{
					        			int num=0;
					        			for(int j=0;j<departlist.size();j++){
					        				if(!(departlist.get(j).itemid.equals(contactsList.get(i).departid))){
					        					num++;
					        				}
					        			}
					        			if(num==departlist.size()){
					        				MyDepartmentModel m=new MyDepartmentModel();
						        			m.itemid=contactsList.get(i).departid;
						        			m.departname=contactsList.get(i).departname;
						        			departlist.add(m);
						        			Log.i("====", "ddddd" +departlist.size());
					        			}
					        			
					        		}
					        		
					        	}
						  }
						  if(nu.getAddUser("AddModuleDepartUser").equals("false")){
					        	for(ContactsModel c:contactsList){	      
					        		u.addModuleDepartUser(c);
					        		Log.i("====", "ok"+u.addModuleDepartUser(c));
					        	 }
					          }
						  }else{
							   message.what=4;
							    handler.sendMessage(message);
						  }
					}
				
					 
					} catch (Exception e) {
						e.printStackTrace();
					 }
				
			 }
		 }.start();
	
	}

//加载更多
	@Override
	public void onLoadMore() { 
		try {
		 // Another page exists while the pages shown do not go past total. For total 25 and
		 // currentPages 2, 20 <= 25, so page 3 is loaded; at 3 pages, 30 > 25 stops. With total
		 // 20, 20 <= 20 still asks for page 3, which comes back empty and posts 6.
		 if(currentPages*pagesize<= total){	
			 index=currentPages+1;
			geneMoreItems();
		   }else{
			 onLoad();
			 Toast.makeText(this, "您已经加载全部数据", Toast.LENGTH_SHORT).show();
		    }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Fetches page index for departid from the same source the current TYPE and AddUser use. Code
	 * 5 appends the page and advances currentPages, and code 6 reports that everything is loaded.
	 */
	private void geneMoreItems() {
		 new Thread(){
			 public void run() {
				 try {
					 NullUtil nu=new NullUtil(SelectJoinActivity.this);
					   if(nu.getType("TYPE")==1){
						    if(nu.getAddUser("AddUser").equals("true")){
						    	 Thread.sleep(400);
							      sel(departid);
						    }else{
						    	// The whole department is already shown, so there is no further page.
						    	contactsList=new ArrayList<ContactsModel>();
						      }
					   }else{
					    	total=userModule.getCou(departid);
						  	contactsList=depart.getMyDepartPeoplementByNet(user.getUserID(), moduleid,index,pagesize,departid);
					   }
					   Message message =new Message();
					    if(contactsList.size()>0){
						   message.what=5;
					    }else{
						   message.what=6;
					    }
						handler.sendMessage(message);
				 } catch (Exception e) {
						e.printStackTrace();
				   }
				}
		}.start();
	}
	//获得系统时间
	private String getTime() {
		  // Formats the current time as month-day and a 24-hour clock with seconds.
		  Date now = new Date();
		  SimpleDateFormat s =new SimpleDateFormat("MM-dd HH:mm:ss");
		  String strDate = s.format(now);
		return strDate;
	}
	//更新视图
	private void onLoad() {
		 // Ends both the pull-down and pull-up animations and resets the refresh label. It is
		 // called once results or a "no more data" outcome arrive.
		 try {
			 list.stopRefresh();
			 list.stopLoadMore();
			list.setRefreshTime("刚刚");
		 } catch (Exception e) {
			e.printStackTrace();
		   }
	}

}
