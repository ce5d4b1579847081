/*
 * Shows the contact list inside MainActivity, with a search box, pull-to-refresh, a side index bar
 * and a zodiac-match popup menu, and logs in to the chat service if it is not logged in yet.
 * onActivityCreated runs the setup in a fixed order. Worker threads (initial load, refresh,
 * zodiac-role check) do not touch views; each posts a message code to the shared handler, which
 * dismisses the progress dialog, rebuilds the adapter or toggles the zodiac icon on the handler's
 * thread. The shared field ulists holds the full list, and searches filter either it or the rows
 * currently shown.
 */
package com.easemob.chatuidemo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.fenvarel.activity.contacts.ContactAdapter;
import com.fenvarel.activity.contacts.ContactsDetailActivity;
import com.fenvarel.activity.contacts.ContactsMainNewActivity;
import com.fenvarel.activity.contacts.PingYinUtil;
import com.fenvarel.activity.contacts.SideBar;
import com.fenvarel.activity.contacts.ZodiacMatchActivity;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.RefreshableView;
import com.fenvarel.adapter.GroupAdapter;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.cache.util.NullUtil;
import com.fenvarel.model.ContactsModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.contact.ContactModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.test.MD5Utils;
import com.fenvarel.util.util;
import com.fenvarel.views.CustomProgress;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ContanctsFragment extends Fragment{
	
	/**
	 * Log tag prefix; showWindow appends a different suffix for each log call.
	 */
	private String MYTAG = "com.chatuidemo.activity.ContactsFragment.java";
	
	public UserModule umodule = null;
	private UserModel userModel;
	
	/**
	 * Message codes read by the handler. Each worker thread sends exactly one code per run, unless
	 * an exception is caught first. REFRESH_VIEW is the code for a pull-to-refresh that returned
	 * no users.
	 */
	private  final  int REFRESH_VIEW = 0;
    private  final  int SHOW_ZODIA = 1;
    private  final  int HIDE_ZODIA = 2;
    private  final  int LOAD_DATA = 3;
    private  final  int HIDE_PROGRESSDIALOG = 4;
    private  final  int GET_DATA = 5;
    
    private List<String> groups = null;
    
	private View view;
	private ListView lv_group;
	private PopupWindow popupWindow;
	private ImageView showZodiacView;
	
	 private MainActivity instance;
	 
	 private EditText query;
	 private ImageButton clearSearch;
	 private InputMethodManager inputMethodManager;
	 private CustomProgress customProgress;
	 
	 private ListView listView;
	 private ContactAdapter contactAdapter;
	 private SideBar sidebar;
	 
	 /**
	  * Full contact list, replaced as a whole by the load and refresh threads. After setAdapter it
	  * also holds the two placeholder rows at indexes 0 and 1.
	  */
	 public List<ContactsModel> ulists;
	 private RefreshableView refreshableView;
	 
	 private Intent startZodiaIntent = null;
	 
	 private boolean isFirstLoad = false;
	 private ContactModule contactModule;
	 
	 /**
	  * A no-argument Handler binds to the looper of the thread that creates the fragment, so
	  * messages sent from the worker threads run there, where views may be changed.
	  */
	 private Handler handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				
				switch(msg.what){
				// A refresh returned an empty list: stop the pull animation and show a failure
				// toast. The list is left as it was.
				case REFRESH_VIEW:
					if(customProgress!=null){
						customProgress.dismiss();
					}
					refreshableView.finishRefreshing();
					Toast.makeText(instance, "更新失败！", Toast.LENGTH_LONG).show();
					break;
					
				// A refresh returned users: rebuild the rows from ulists, stop the pull animation
				// and show a success toast.
				case GET_DATA:
					if(customProgress != null){
						customProgress.dismiss();
					}
					setAdapter();
					refreshableView.finishRefreshing();
					Toast.makeText(instance, "更新成功！", Toast.LENGTH_LONG).show();
					break;
					
				// The initial load found users. No pull animation is running, so only the dialog
				// and the adapter are handled.
				case LOAD_DATA:
					if(customProgress!=null){
						customProgress.dismiss();
					}
					setAdapter();
					break;
					
				// The initial load found nothing: only the dialog is closed, and the adapter keeps
				// the empty list it was created with.
				case HIDE_PROGRESSDIALOG:
					if(customProgress!=null){
						customProgress.dismiss();
					}
					break;
					
				case SHOW_ZODIA:
					showZodiacView.setVisibility(View.VISIBLE);
					break;
					
				case HIDE_ZODIA:
					showZodiacView.setVisibility(View.GONE);
					break;
				}
				
			}
	    	
	    };
	    
		    /**
		     * Initial load. getusers(true) fills ulists, and the list size selects LOAD_DATA or
		     * HIDE_PROGRESSDIALOG. The field holds a single Thread object, which loadData starts.
		     */
		    public  Thread loadContanctsThread = new Thread(){
		    	
		    	public void run() {
					
					ulists = new ArrayList<ContactsModel>();
					
					ulists = umodule.getusers(true);
					
					Message message = new Message();
					
					if(ulists.size()>0){
					
						message.what = LOAD_DATA;
						handler.sendMessage(message);
					}else{
						
						message.what = HIDE_PROGRESSDIALOG;
						handler.sendMessage(message);
					}
				}
		    	
		    };
		    
		    
		    /**
		     * The progress dialog is shown before the thread starts, and the handler dismisses it
		     * on both outcomes.
		     */
		    void loadData(){
		    	
		    	customProgress = CustomProgress.show(instance, "", true,null);
		    	
		    	loadContanctsThread.start();
		    }
	
	    /**
	     * Sets the activity reference, both modules and the stored local user. initUI,
	     * initPopupMenu, checkZodiacRole and checkIMStates all read these, so this must run first.
	     */
	    private void initServerData(){
	    	
	    	instance = (MainActivity)getActivity();
	    	
	    	umodule = new UserModule(instance);
	    	contactModule = new ContactModule(instance);
	    	userModel = umodule.getlocalUser();
	    	
	    	isFirstLoad = true;
	    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_contact_list, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The view exists at this point, so initUI can look up its children. initPopupMenu needs
		// showZodiacView from initUI, and checkZodiacRole and checkIMStates need userModel.
		super.onActivityCreated(savedInstanceState);
		startZodiaIntent = new Intent(getActivity(),ZodiacMatchActivity.class);
		initServerData();
		initUI();
		initClickAction();
		initPopupMenu();
		checkZodiacRole();
		loadData();
		checkIMStates();
	}
	
	private  void checkIMStates(){
		
		if(!HXSDKHelper.getInstance().isLogined()){
			
			yjconfig m = new yjconfig(getActivity());
	    	String yjurl = m.getURL();
	    	
	    	URI uri;
	    	  
	    	// Stays empty when the URL cannot be parsed, and then the login is skipped.
	    	String sysid = "";
			try {
				uri = new URI(yjurl);
				sysid = uri.getHost().toLowerCase().toString();
				
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
	    	
	    	if(sysid.length()>0){
	    		
	    		sysid = sysid.equals("server.example")?"1":"http://"+sysid+"/tel/phonenew.aspx";
	    	

		    	// The same two hashes are stored on the application and passed to login, so both
		    	// hold the same values.
		    	YJApplication.getInstance().setUserName(MD5Utils.MD5(sysid+userModel.getUserName()));
		    	YJApplication.getInstance().setPassword(MD5Utils.MD5(userModel.getUpasswdencrypt()));
		    			    	
		    	YJApplication.currentUserNick = userModel.getTureName();
				// ** 登录环信 **//
				EMChatManager.getInstance().login(MD5Utils.MD5(sysid+userModel.getUserName()), 
								MD5Utils.MD5(userModel.getUpasswdencrypt()), new EMCallBack() {			
					// The login callbacks are empty, so this fragment changes nothing on success
					// or error.
					@Override
					public void onSuccess() {
					}
					@Override
					public void onProgress(int progress, String status) {
					}
					@Override
					public void onError(int code, String message) {}
				});
	    	}
    }
	}
	 
	 /**
	  * The adapter starts with no rows until setAdapter fills it. The sidebar is given the list
	  * view it works with.
	  */
	 private void initUI(){
		 inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		 showZodiacView = (ImageView)getView().findViewById(R.id.showWindow);
		 showZodiacView.setVisibility(View.GONE);
		 
		 refreshableView = (RefreshableView) getView().findViewById(R.id.refreshableView);
		 
		  listView = (ListView) getView().findViewById(R.id.list);
	        
	        contactAdapter = new ContactAdapter(instance);
	        listView.setAdapter(contactAdapter);
	        
	        sidebar = (SideBar) getView().findViewById(R.id.sidebar);
	        sidebar.setListView(listView);

	        query = (EditText) getView().findViewById(R.id.query);
	        query.setHint(R.string.search);
	        clearSearch = (ImageButton) getView().findViewById(R.id.search_clear);
	 }
	 
	 private void initClickAction(){
		 
		 // beforeTextChanged records the old text and onTextChanged compares the new text with it.
		 // If the new text extends the old one, for example "zh" to "zha", only the rows already
		 // shown are filtered. Otherwise, for example "zha" to "zh", filtering starts again from
		 // the full ulists.
		 query.addTextChangedListener(new TextWatcher() {
				private String startText = null;
				private String endText = null;
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					endText = s.toString();
					if (!endText.equals(startText)) {
						if (endText.startsWith(startText)) {
							setSearchContacts(endText, true);
						} else {
							setSearchContacts(endText, false);
						}
					}	
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					startText = s.toString();
				}

				@Override
				public void afterTextChanged(Editable s) {
					// The clear button is visible only while the box holds text.
					if (query.getText() != null && !"".equals(query.getText().toString())) {
						clearSearch.setVisibility(View.VISIBLE);
					} else {
						clearSearch.setVisibility(View.GONE);
					}
				}
			});
	        
	        clearSearch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clearing the text fires the watcher with "", which is word type 0 and
					// restores ulists in full.
					query.getText().clear();
					hideSoftKeyboard();
				}
			});
	        
	         refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {

	             @Override
	             public void onRefresh() {
	             	refresh();
	             }
	         }, 0);
	         
	         getResources().getString(R.string.Cant_chat_with_yourself);
 		    
	        // The action depends on the displayed name text. The two placeholder labels open the
	        // department list at level 2 or the group screen. Any other row reads its id from the
	        // tvitemid view and opens the contact detail screen. A real contact whose name equals
	        // a placeholder label would take the placeholder route.
	        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	               
	            	String namestring = "";
	            	String itemid = "";
	            	
	            	TextView nameView = (TextView)view.findViewById(R.id.name);
	            	
	            	namestring = nameView.getText().toString();
	            	
	            	if(namestring.equals("部门")){
	            		
	            		Intent intent=new Intent (getActivity(),ContactsMainNewActivity.class);
						intent.putExtra("level", 2);
						
						startActivity(intent);
	            		
	            	}else if(namestring.equals("讨论组")){
	            		
	            		startActivity(new Intent(getActivity(), GroupActivity.class));
	            		
	            	}else{
	            		
	            		TextView tvitemid = (TextView) view.findViewById(R.id.tvitemid);
	            		
	            		itemid = tvitemid.getText().toString();
	            		
	            	    Intent intent=new Intent();
						intent.setClass(instance, ContactsDetailActivity.class);
						intent.putExtra("itemid", itemid);
						intent.putExtra("activity", "activity");
						startActivity(intent);
	            	}
	            }
	        });
	 }
		
		/**
		 * Pull-to-refresh handler. It fetches with getusers(false) and then also rewrites the
		 * local user table.
		 */
		public void refresh(){
			
			new Thread(){
				
				public void run() {
					
					try {
						
						ulists = umodule.getusers(false);
						Message message = new Message();
						if(ulists.size()>0){
							// The copy is taken before GET_DATA is sent, because setAdapter later
							// inserts the two placeholder rows into ulists on the handler thread.
							// list0 keeps only the real contacts for the database.
							List<ContactsModel> list0 = new ArrayList<ContactsModel>();
							
							list0.addAll(ulists);
							
							message.what = GET_DATA;
							handler.sendMessage(message);
										
									NullUtil nu = new NullUtil(instance);
									nu.putAddUser("AddUser", "false");
										
							UserModule u = new UserModule(instance);
							u.clearUserDataBase();//清空表
							 // The table is refilled from list0 only when the flag reads back
							 // "false".
							 if(nu.getAddUser("AddUser").equals("false")){
										
							 u.addUser2(list0);		
							 }
						}else{
							
							message.what = REFRESH_VIEW;
							handler.sendMessage(message);
						}			    
						
					} catch (Exception e) {
						// When an exception is caught, no message is sent, so neither handler
						// branch ends the pull animation.
						e.printStackTrace();
					}
				}
			}.start();
			
			
		}
		
		
		/**
		 * A role code of 1 shows the zodiac icon, and any other value hides it. The icon starts
		 * hidden in initUI.
		 */
		private  void checkZodiacRole(){
			
			new Thread(){
				
				public void run() {
					
					try {
						int code = contactModule.getZodiacRole(userModel.getUserID());
						Message message = new Message();
						
						if(code == 1){
							message.what = SHOW_ZODIA;
						}else {
							message.what = HIDE_ZODIA;
						}
						
						handler.sendMessage(message);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}			
			}.start();
		}
		
		
		/**
		 * Two menu rows: position 0 opens the zodiac match screen, and position 1 only closes the
		 * menu. The listener is attached after initpopupWindow because that call replaces
		 * lv_group.
		 */
		private void initPopupMenu(){
					
			groups = new ArrayList<String>();
			groups.add("属相匹配");
			groups.add("取         消");
			
			initpopupWindow(groups);	
			
			showZodiacView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showWindow(showZodiacView);	
				}
			});
			
			lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
						int position, long id) {
					
					  switch(position){
					  case 0:
					      instance.startActivity(startZodiaIntent);
					      break;
					  case 1:
						  if(popupWindow == null){
								
							  popupWindow.dismiss();
								
						   }
						  break;
					  }
					  // The popup is dismissed after any row is chosen.
					  if (popupWindow != null) {
						  popupWindow.dismiss();
						} 
				}			
			});
		}
		
	    /**
	     * Word type sets the match rule. For 1 (the query starts with a non-letter, such as a
	     * Chinese character), the name must contain the query. For 2 (letters only), the pinyin of
	     * the name must start with the query's pinyin, or the name's initials must contain the
	     * query; for example, "ZS" matches a name whose initials are "ZS". For 3 (starts with a
	     * letter, then has other characters), the raw name must contain the query.
	     */
	    public void setSearchContacts(String param,boolean isAppend){
	    	List<ContactsModel> contactsShow ;
	    	if(isAppend){
	    		contactsShow=contactAdapter.getContacts();
	    	}else{
	    		contactsShow=ulists;
	    	}
			List<ContactsModel> contactsTemp=new ArrayList<ContactsModel>();
			int workType=getWordType(param);
			// The side index is shown only for an empty query, when rows are not filtered.
			sidebar.setVisibility(workType==0?View.VISIBLE : View.INVISIBLE);
			if(workType==0){//如果是空串,不过滤
				contactsTemp=contactsShow;
			}else{
				boolean isAdd=false;
				String paramPinYin=PingYinUtil.getPingYin(param).toUpperCase();
				for(int i=0;i<contactsShow.size();i++){
					isAdd=false;
					String name=contactsShow.get(i).getTruename();
					String namePinYin=PingYinUtil.getPingYin(name).toUpperCase();
					if((workType==1&&name.contains(param))
						||(workType==2&&(namePinYin.startsWith(paramPinYin)||PingYinUtil.getFirstSpell(name).toUpperCase().contains(param.toUpperCase())))
						||(workType==3&&(name.contains(param)))){
							isAdd=true;
					}
					// The placeholder rows are left out whenever a filter is applied.
					if(isAdd&&!name.equals("部门")&&!name.equals("讨论组")){
						contactsTemp.add(contactsShow.get(i));
					}
				}
			}
			contactAdapter.setContacts(contactsTemp);
			contactAdapter.notifyDataSetChanged();
			
	    }
	    /**
	     * Examples: null, "" or "  " gives 0; "li" gives 2; "li3" gives 3; "李" or "3a" gives 1.
	     * The text is trimmed and upper-cased before the check.
	     */
	    private int getWordType(String word){
	    	if(word==null||TextUtils.isEmpty(word.trim())){
	    		return 0;//isNull
	    	}
	    	String wordTemp=word.trim().toUpperCase();
	    	if(wordTemp.charAt(0)>='A'&&wordTemp.charAt(0)<='Z'){//开头是字母
	    		for(int i=0;i<wordTemp.length();i++){
		    		if(!(wordTemp.charAt(i)>='A'&&wordTemp.charAt(i)<='Z')){//有非字母
		    			return 3;
		    		}
		    	}
	    		return 2;
	    	}else{//非字母
	    		return 1;
	    	}
	    }
		
		@Override
		public void onResume() {
			
			super.onResume();
		}
		
		private  void sortUsers(){
			
		    if(ulists==null||ulists.size()<=0) return ;
		    
			// Compares upper-cased initials of the true names. If getting the initials throws, the
			// pair counts as equal.
			Collections.sort(ulists, new Comparator<ContactsModel>() {
				@Override
				public int compare(ContactsModel lhs, ContactsModel rhs) {
					int flag=0;
					try {
							flag = PingYinUtil.getFirstSpell(lhs.getTruename()).toUpperCase().compareTo(PingYinUtil.getFirstSpell(rhs.getTruename()).toUpperCase());
					} catch (Exception e) {
					}
					return flag;
				}
			});
			
		}
		
	    /**
	     * Inserts the placeholders into ulists itself, so each call adds two rows. This depends on
	     * the load or refresh thread replacing ulists before each call.
	     */
	    void setAdapter(){
	    	
	    	//在列表前插入部门和讨论组两项
	    	ContactsModel group = new ContactsModel();
	    	group.setTruename("部门");
	    	ulists.add(0, group);
	    	
	    	ContactsModel acquaintance = new ContactsModel();
	    	acquaintance.setTruename("讨论组");
	    	ulists.add(1, acquaintance);
	    	
	    	contactAdapter.setContacts(ulists);
	    	contactAdapter.notifyDataSetChanged();
	    	
	    }
	    
	    
	
	//初始化popupwindow
		public  void initpopupWindow(List<String> groups) {
			

			// Both branches build a new popup from the group_list layout and replace view and
			// lv_group. The width comes from the menuwidth dimension.
			if (popupWindow == null ) {

				view = ((LayoutInflater) instance.getSystemService("layout_inflater")).inflate(
						R.layout.group_list, null);

				lv_group = (ListView) view.findViewById(R.id.lvGroup);
				GroupAdapter groupadapter = new GroupAdapter(instance, groups);
				lv_group.setAdapter(groupadapter);

				popupWindow = new PopupWindow(view);
				popupWindow.setWidth((int)getResources().getDimension(R.dimen.menuwidth));
				popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
				popupWindow.setOutsideTouchable(true);

			} else {

				view = ((LayoutInflater) instance.getSystemService("layout_inflater")).inflate(
						R.layout.group_list, null);
				lv_group = (ListView) view.findViewById(R.id.lvGroup);
				GroupAdapter groupadapter = new GroupAdapter(instance, groups);
				lv_group.setAdapter(groupadapter);

				popupWindow = new PopupWindow(view);
				popupWindow.setWidth((int)getResources().getDimension(R.dimen.menuwidth));
				popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
				popupWindow.setOutsideTouchable(true);

			}

		}
		
		/**
		 * When the lookup succeeds, the parent argument is replaced by the showWindow view.
		 * Setting a background drawable lets the outside-touch setting dismiss the popup.
		 */
		public void showWindow(View parent) {
			
			try{
				parent=this.getView().findViewById(R.id.showWindow);
			}catch(Exception ex){
			}

			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			
			WindowManager windowManager = (WindowManager) instance.getSystemService(Context.WINDOW_SERVICE);
			// Computed only for logging. Example: a display 1080 wide and a menu 300 wide give 60.
			// The popup itself is placed at a fixed 90-pixel left offset.
			int xPos = windowManager.getDefaultDisplay().getWidth() / 3- popupWindow.getWidth();
			try{
				RelativeLayout headerthis = (RelativeLayout)this.getView().findViewById(R.id.header);
				int w = headerthis.getBaseline();
				util.logE(MYTAG + "error",String.valueOf(w));

				util.logD(MYTAG + "aaa", String.valueOf(w));
				
			}catch(Exception e2){
				e2.printStackTrace();
			}
			
			Log.i(MYTAG + "coder", "windowManager.getDefaultDisplay().getWidth()/2:"+ windowManager.getDefaultDisplay().getWidth()/2);
			Log.i(MYTAG + "coder", "popupWindow.getWidth()/2:"+ popupWindow.getWidth() / 2);
			Log.i(MYTAG + "coder", "xPos:" + xPos);
			
			popupWindow.showAsDropDown(parent, -90, 0);

			
		}
		  /**
		   * Hides the keyboard only when the window's soft input mode is not the hidden state and
		   * some view has focus, because the focused view supplies the window token.
		   */
		  void hideSoftKeyboard() {
			    if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			      if (getActivity().getCurrentFocus() != null)
			        inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus()
			            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			    }
			  }
		
		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			// The conflict flag takes precedence, so at most one of the two keys is written.
			if (((MainActivity)getActivity()).isConflict) {
				outState.putBoolean("isConflict", true);
			} else if (((MainActivity)getActivity()).getCurrentAccountRemoved()) {
				outState.putBoolean("account_removed", true);
			}
		}
	
	
}
