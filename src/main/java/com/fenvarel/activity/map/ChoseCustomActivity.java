/*
 * Lets the user pick a customer from a paged list loaded from the network and hands it back to the
 * calling screen. onCreate fetches page one of the default customer list on a background thread,
 * and handler binds the rows and page counters when it returns. Pull-to-refresh and load-more go
 * through mHandler and share the index, currentPage, total and clientList fields. Tapping the
 * search box opens a dialog that searches by company name, contact or salesperson; salesperson
 * mode first loads departments and then staff through handler3. Picking a row returns that
 * customer's id and name with result code 101 and closes the screen.
 */
package com.fenvarel.activity.map;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.adapter.CustomAdapter;
import com.fenvarel.model.ContactsModel;
import com.fenvarel.model.DepartmentModel;
import com.fenvarel.model.MyDepartmentModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.model.crm.CRMCustomerRole;
import com.fenvarel.model.crm.RoleMedule;
import com.fenvarel.module.custom.CustomModel;
import com.fenvarel.module.custom.CustomModule;
import com.fenvarel.module.sysconfig.DepartmentModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.util.util;
import com.fenvarel.views.CustomProgress;
import com.fenvarel.views.NetTools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * The activity is its own item-click and XListView refresh/load-more listener, so onItemClick,
 * onRefresh and onLoadMore below are the entry points for list gestures.
 */
public class ChoseCustomActivity extends Activity implements AdapterView.OnItemClickListener,XListView.IXListViewListener{
	
	private Context context;	
	private ImageView tvback;
	private XListView listView;//显示项目列表面板
	/**
	 * Page number shown in indexPage, which onLoadMore uses to decide whether more rows exist; new
	 * searches, refreshes and radio mode changes reset it to 1.
	 */
	private int currentPage = 1;
	/**
	 * Page number sent to CustomModule on each fetch; onLoadMore sets it to currentPage + 1 before
	 * it asks for the next page.
	 */
	private int index = 1;  //分页的起始点
	/**
	 * Copied from clientMedule.total in bindData; onLoadMore compares it with currentPage * 10.
	 */
	private int total = 0;    //记录总条数
	private final int pagesize = 10; //默认每页的尺寸
	private ArrayList<CustomModel> localclientList;  //本地客户数据列表
	private ArrayList<CustomModel> netclientList;     //网络客户数据列表
	/**
	 * Rows currently shown. Each first-page fetch replaces the list from a background thread, and
	 * addItem grows it on load-more.
	 */
	private ArrayList<CustomModel>	clientList;	//客户数据列表
	private ImageView spaceImg;
	private TextView spaceTextTV;
	private CustomProgress customProgress;
	private CustomAdapter adapter;
	private CustomModule clientMedule;
	private CustomModel clientModel;
	private RoleMedule roleMedule;
	private static CRMCustomerRole crmCustomerRole;	
	private String MYTAG = "custom.CustomMainActivity.java";
	private TextView pageall;
	private TextView allcount;
	private TextView indexPage;
	private EditText searchs;
	private UserModel user;
	private UserModule userModule;
	/**
	 * Set to true when the dialog's confirm button is pressed and never set back in this class, so
	 * later refreshes and load-more repeat the last search rather than the default list.
	 */
	private boolean isSearch = false;
	private String name;
	/**
	 * Search mode passed to getSearchClientListfromNet: 3 for company name, 2 for contact, 1 for
	 * salesperson, as set in the confirm handler.
	 */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chose_client);
		context = this;		
		userModule = new UserModule(this);	
		user = new UserModel();
		user = userModule.getlocalUser();
		listView = new XListView(context);
		//控制上拉加载功能
		if(NetTools.isNetworkConnected(context)){
			listView.setPullLoadEnable(true);
		}else{
			listView.setPullLoadEnable(false);	
		}
		clientMedule = new CustomModule(this,user);
		clientModel = new CustomModel();
		roleMedule = new RoleMedule(this);	
		clientList = new ArrayList<CustomModel>();
		localclientList = new ArrayList<CustomModel>();
		netclientList = new ArrayList<CustomModel> ();
		clientMedule = new CustomModule(context,user);
		adapter = new CustomAdapter(context,clientList);		
		// Preferences live in YJApplication's static fields; initView reads the stored refresh
		// time from them, so they must be set before initView runs.
		YJApplication.notice = getSharedPreferences("isnotice", MODE_PRIVATE);
		YJApplication.editor = YJApplication.notice.edit();	
		tvback=(ImageView)findViewById(R.id.Bhead_left);
		tvback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});		
		// initView must run before the listeners below because searchs is only looked up there;
		// initBind then starts the first page fetch.
		initView();
		initBind();
		// Focusing the search box and tapping it both open the search dialog.
		searchs.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (searchs.isFocused()) {
					openSelectCondition();
			
				}
			}
		});
		searchs.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openSelectCondition();
				
			}
		});
	}
	/**
	 * Dialog views and data; each call to openSelectCondition reassigns the spinners, and handler3
	 * reads them when department and staff lists arrive.
	 */
	Spinner spusers;
	Spinner spdepart;
	Spinner style;
	ArrayList<HashMap<String, String>> date;
	ArrayList<DepartmentModel> departMents = new ArrayList<DepartmentModel>();
	ArrayList<ContactsModel> users = new ArrayList<ContactsModel>();
	ArrayList<HashMap<String, String>> departMaps = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String>> userMaps = new ArrayList<HashMap<String, String>>();
	/**
	 * 弹出框输入检索项
	 */
	EditText searchCondition = null;
	EditText plantimeEditText = null;
	Button bt_search = null;
	SimpleAdapter adapter2;
	DepartmentModule departModule = null;
	/** 我的部门数据 **/
	private ArrayList<MyDepartmentModel> myArrayList = null;
	UserModule userContacts = null;
	boolean ispopup = false;
	/**
	 * Current search mode label, one of the three mode strings; the confirm handler compares it
	 * with equals to choose the search branch.
	 */
	String title = "";
	protected String startTime = "";
	protected String endTime = "";
	/**
	 * Query sent to the server: the typed text for company or contact search, or the chosen staff
	 * member's itemid for salesperson search.
	 */
	private String search = "";
	/**
	 * Chosen department and staff member for salesperson search; both stay null until a spinner
	 * selection or the confirm handler fills them.
	 */
	protected MyDepartmentModel selectDeparment = null;
	protected ContactsModel selectUser = null;
	/**
	 * Builds and shows the search dialog. The style spinner and the radio group can each switch
	 * the mode; both update title and swap between the text input and the department and staff
	 * spinners. Confirming hides the keyboard and fetches page one of the search on a background
	 * thread, which reports to handler the same way the first load does.
	 */
	public void openSelectCondition(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		//输入对话框
		builder.setTitle(getResources().getString(R.string.SearchTitle));
	
		View shareView = getLayoutInflater().inflate(R.layout.custom_search_new, null);
		 //搜索对话框的输入框
		final EditText etstartTimeEditText = (EditText) shareView
				.findViewById(R.id.etstarttime);
		
		
		
		spusers = (Spinner)shareView.findViewById(R.id.spusers);
		spdepart = (Spinner)shareView.findViewById(R.id.spdepart);
		style= (Spinner)shareView.findViewById(R.id.style);
		// The default is company name search, with the text input shown and the spinners hidden;
		// this matches the first spinner entry.
		title="公司名检索";
		etstartTimeEditText.setVisibility(View.VISIBLE);
		spdepart.setVisibility(View.GONE);
		spusers.setVisibility(View.GONE);
		initSpinner();
		style.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The position indexes straight into date, because initSpinner filled it in the
				// order the spinner shows.
				title=date.get(arg2).get("style");
				if(title.equals("公司名检索")){
					etstartTimeEditText.setVisibility(View.VISIBLE);
					etstartTimeEditText.setHint("请输入公司名");
					spdepart.setVisibility(View.GONE);
					spusers.setVisibility(View.GONE);
					
				}else if(title.equals("联系人检索")){
					etstartTimeEditText.setVisibility(View.VISIBLE);
					etstartTimeEditText.setHint("请输入联系人");
					spdepart.setVisibility(View.GONE);
					spusers.setVisibility(View.GONE);	
					
				}else if(title.equals("业务员检索")){
				etstartTimeEditText.setVisibility(View.GONE);
				spdepart.setVisibility(View.VISIBLE);
				spusers.setVisibility(View.VISIBLE);	
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		RadioGroup group = (RadioGroup) shareView.findViewById(R.id.radioGroup1);

	// Unlike the spinner, a radio choice also resets paging to page 1.
	group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
		   public void onCheckedChanged(RadioGroup group, int checkedId) 
		   {
		    int radioButtonId = group.getCheckedRadioButtonId();
		   
		    switch (radioButtonId) {
			case R.id.radio0:
				// 公司名搜索设置默认查询条件
				title = "公司名检索";
				
				index=1;
				currentPage = 1;
				etstartTimeEditText.setVisibility(View.VISIBLE);
				spdepart.setVisibility(View.GONE);
				spusers.setVisibility(View.GONE);
				
				break;
			case R.id.radio1:
				// 联系人检索

				title = "联系人检索";
				index=1;
				currentPage = 1;
				etstartTimeEditText.setVisibility(View.VISIBLE);
				spdepart.setVisibility(View.GONE);
				spusers.setVisibility(View.GONE);
				break;
			case R.id.radio2:
				// 业务员检索

				title = "业务员检索";
				index=1;
				currentPage = 1;
				etstartTimeEditText.setVisibility(View.GONE);
				spdepart.setVisibility(View.VISIBLE);
				spusers.setVisibility(View.VISIBLE);
				
				break;
				


			default:
				break;
			}
			 
		   }
		
		});
		// Starts the department fetch; spdepart stays empty until handler3 receives the result.
		initAlertData();
		// Keeps selectUser in step with the staff spinner; the catch swallows a position that lies
		// outside users.
		spusers.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				try {
					selectUser = users.get(arg2);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		
		builder.setView(shareView);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				InputMethodManager imm=null;
				imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()){
					imm.hideSoftInputFromWindow(etstartTimeEditText.getApplicationWindowToken() , 0);
				}
				ispopup = true;
				isSearch = true;
				dialog.dismiss();
				try {
					// Text modes need a non-blank entry; a blank one only shows a toast, and no
					// fetch starts.
					if (title.equals("公司名检索") || title.equals("联系人检索")) {
						startTime = etstartTimeEditText.getText().toString();
						search = startTime;
						if (startTime.trim().length() == 0) {
							ispopup = false;
							Toast.makeText(ChoseCustomActivity.this, "请输入检索条件", Toast.LENGTH_SHORT).show();
						}else{
							
						// The search box shows the mode label, a colon and the query.
						searchs.setText(title+":"+startTime);
						if (title.equals("公司名检索")) {
							type = 3;
						}
						if (title.equals("联系人检索")) {
							type = 2;
						}
						
						customProgress = CustomProgress.show(ChoseCustomActivity.this,
								"加载中...", true, null);
						// Fetches page 1 of the results off the main thread and posts 291 to
						// handler if rows came back, 0 if none did.
						new Thread() {
							public void run() {
								Message msg = new Message();
								index=1;
								currentPage=1;
								clientList =  clientMedule.getSearchClientListfromNet(search, type, index);
								if(clientList.size()>0){
									msg.what = 291;
								}else{
									msg.what = 0;
								}
								customProgress.dismiss();
								handler.sendMessage(msg);
							}
						}.start();
						}
							
					}else if(title.equals("业务员检索")) {
						// With no department chosen, a placeholder with itemid -1 is used; with no
						// staff member chosen, a fresh ContactsModel. This keeps the label and
						// query below from reading a null.
						if(selectDeparment==null){
							selectDeparment = new MyDepartmentModel();
							selectDeparment.setItemid("-1");
						}
						if(selectUser==null){
							selectUser = new ContactsModel();
						}
						searchs.setText("业务员检索："+selectDeparment.getDepartname()+selectUser.truename);
						// Salesperson search goes by staff itemid. Right after a department change
						// this is 0, the all-staff entry, until handler3 picks the first listed
						// member.
						search = selectUser.itemid;
						type = 1;
						
						customProgress = CustomProgress.show(ChoseCustomActivity.this,
								"加载中...", true, null);
						new Thread() {
							public void run() {
								Message msg = new Message();
								index=1;
								currentPage=1;
								clientList = clientMedule.getSearchClientListfromNet(search, type, index);
								if(clientList.size()>0){
									msg.what = 291;
								}else{
									msg.what = 0;
								}
								customProgress.dismiss();
								handler.sendMessage(msg);							
								
							}
						}.start();
						
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
				
			
			
			}
			
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				InputMethodManager imm=null;
				imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()){
					imm.hideSoftInputFromWindow(etstartTimeEditText.getApplicationWindowToken() , 0);
				}
				dialog.dismiss();
			
			
			}
			
		});
		AlertDialog dialog=builder.create();
		dialog.show();
		WindowManager.LayoutParams lp=dialog.getWindow().getAttributes();
		// The dialog width is a string resource parsed with Integer.valueOf, so the resource must
		// hold a plain integer.
		lp.width=Integer.valueOf(getResources().getString(R.string.alertwidth));
		dialog.getWindow().setAttributes(lp);
	}
	/**
	 * Fills the mode spinner with the three search modes, each a map under key style bound to
	 * R.id.name; this order fixes the position lookup in the style listener.
	 */
	private void initSpinner() {
		date = new ArrayList<HashMap<String,String>>();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("style", "公司名检索");
		date.add(map);
		 map = new HashMap<String, String>();
		map.put("style", "联系人检索");
		date.add(map);
		 map = new HashMap<String, String>();
		map.put("style", "业务员检索");
		date.add(map);
		SimpleAdapter adapter=new SimpleAdapter(this, date, R.layout.selectlinedepart, new String[]{"style"}, new int[]{R.id.name});
		style.setAdapter(adapter);
	}
	

	/**
	 * 初始化dialog
	 */
	public void initAlertData(){
		// Loads the departments the local user can see on a background thread and posts 1 to
		// handler3 if any came back, 0 otherwise. myArrayList is replaced with an empty list
		// first.
		userContacts = new UserModule(this);
		/** 用户选择部门 **/
		myArrayList = new ArrayList<MyDepartmentModel>();
		departModule = new DepartmentModule(this);
		new Thread() {
			public void run() {
				myArrayList = departModule.getMyDepartmentModel(true, userContacts.getlocalUser()
						.getUserID());
				Message message = new Message();
				if(myArrayList.size()>0){					
					message.what = 1;
				}else{
					message.what = 0;
				}
				
				handler3.sendMessage(message);
			};
		}.start();
			
	
	
	}
	/**
	 * 初始化显示数据
	 */
	
	Handler handler3 = new Handler() {//处理子线程返回消息

		// Runs on the main thread with results from initAlertData (1) and initUserByData (2); 0
		// marks an empty result and leaves the spinners as they are.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// ************************************
			// 返回部门数据信息,设置下拉列表
			// ************************************
			case 1:

				// Rebuilds the department names from myArrayList so spinner positions match
				// myArrayList indices, which the listener below relies on.
				departMaps.clear();
				for (int i = 0; i < myArrayList.size(); i++) {
					MyDepartmentModel model = myArrayList.get(i);
					HashMap<String, String> itemHashMap = new HashMap<String, String>();
					itemHashMap.put("name", myArrayList.get(i).getDepartname());
					System.out.println(MYTAG+"我可见部门"+ myArrayList.get(i).getDepartname());					
					departMaps.add(itemHashMap);
				}
				adapter2 = new SimpleAdapter(
						ChoseCustomActivity.this, departMaps,
						R.layout.selectlinedepart, new String[] { "name" },
						new int[] { R.id.name });
				spdepart.setAdapter(adapter2);
				// Each department choice resets selectUser to an all-staff entry with itemid 0,
				// then loads that department's staff.
				spdepart.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// 得到当前选择部门的id 赋值用来执行异步任务
						selectDeparment = myArrayList.get(arg2);
						// initUserByData fills users on a background thread, so the first
						// staff member is chosen in handler3 once the list has arrived.
						{
							//给本部门选项赋值
							ContactsModel tempUser = new ContactsModel();
							tempUser.itemid = "0";
							// 显示名称
							tempUser.truename = "部门下所有人";
							selectUser = tempUser;
						}
						initUserByData();
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}

				});

				break;
			// ************************************
			// 返回员工数据信息
			// ************************************
			case 2:
				// Staff names go under key username, with positions matching users, which the
				// spusers listener indexes.
				userMaps.clear();
				for (int i = 0; i < users.size(); i++) {
					ContactsModel contactsTemp = users.get(i);
					HashMap<String, String> itemHashMap = new HashMap<String, String>();
					itemHashMap.put("username", contactsTemp.truename);
					userMaps.add(itemHashMap);
				}
				// 适配员工列表
				SimpleAdapter adapter_user = new SimpleAdapter(
						ChoseCustomActivity.this, userMaps,
						R.layout.selectlinedepart, new String[] { "username" },
						new int[] { R.id.name });
				spusers.setAdapter(adapter_user);
				// 得到当前选中部门下的员工id
				if (users.size() > 0) {
					selectUser = users.get(0);
				}

				break;
			case 0:
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Loads staff for selectDeparment on a background thread and posts 2 with the list, or 0, to
	 * handler3. An empty itemid stops with a toast, and the itemid must parse as an integer. With
	 * several visible departments, contacts are fetched by department id and the local user's role
	 * id. With exactly one, only the local user is listed when its parent id is set and differs
	 * from the local user's id; otherwise contacts are fetched as above. With no departments
	 * nothing is posted.
	 */
	void initUserByData() {// 搜索对话框选择业务员需调用此方法

		System.out.println(MYTAG+"部门id"+selectDeparment.getItemid());
		if (selectDeparment.getItemid().equals("")) {
			Toast.makeText(this, "请先选择部门", Toast.LENGTH_SHORT).show();
		} else {
			// 有部门信息的情况下
			userContacts = new UserModule(this);
			new Thread() {
				@Override
				public void run() {
					if (myArrayList.size() > 1) {
						users = userContacts
								.getContactsByDepartid(
										Integer.valueOf(selectDeparment
												.getItemid()),
										userContacts.getlocalUser().getURoleid());
						Message message = new Message();
						if(users.size()>0){							
							message.what = 2;
						}else{
							message.what = 0;
						}
						
						handler3.sendMessage(message);

					} else if (myArrayList.size() == 1) {
						// 只有一个部门且其上级不是当前用户时，只列出当前用户
						if (selectDeparment.getParentid() != null
								&& !selectDeparment.getParentid().equals(
										String.valueOf(userContacts.getlocalUser().getUserID()))) {
							// Example: local user id 7 and parent id 3 give a one-element list
							// holding user 7 with the local user's name.
							users = new ArrayList<ContactsModel>();
							ContactsModel cModel = new ContactsModel();
							cModel.itemid = String.valueOf(userContacts.getlocalUser().getUserID());
							cModel.truename = userContacts.getlocalUser().getTureName();
							Message message = new Message();
							users.add(cModel);
							if(users.size()>0){							
								message.what = 2;
							}else{
								message.what = 0;
							}
							
							handler3.sendMessage(message);
						} else {
							users = userContacts
									.getContactsByDepartid(
											Integer.valueOf(selectDeparment
													.getItemid()),
											userContacts.getlocalUser().getURoleid());
							Message message = new Message();
							if(users.size()>0){							
								message.what = 2;
							}else{
								message.what = 0;
							}
							
							handler3.sendMessage(message);
						}
					}
				}
			}.start();
		}
	}
	
	/**
	 * Binds the list and header views, turns on both pull gestures and shows the stored refresh
	 * time; with none stored, the list shows the default string 刚刚.
	 */
	private void initView(){
		listView=(XListView)findViewById(R.id.listviewclient);
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setRefreshTime(YJApplication.notice.getString("custommaintime", "刚刚"));
		spaceTextTV=(TextView)findViewById(R.id.spaceText);
		spaceImg=(ImageView)findViewById(R.id.spaceImg);
		searchs=(EditText)findViewById(R.id.et_search);
		pageall=(TextView)findViewById(R.id.pagsize);
		allcount=(TextView)findViewById(R.id.all);
		indexPage=(TextView)findViewById(R.id.indexshow);

	}
	/**
	 * Shows the progress dialog before the first fetch; the fetch thread dismisses it once the
	 * result is ready.
	 */
	void initBind(){
		customProgress = CustomProgress.show(this,
				"加载中...", true, null);
 		setListViewUpdate();
	}
	/**
	 * Fetches page index of the default customer list and posts 291 to handler if rows came back,
	 * 0 if none did.
	 */
	public void setListViewUpdate(){
		new Thread(){
			public void run(){
				clientList=clientMedule.getCustomIndexListfromNet(index);
				Message message=new Message();
				if (clientList.size()>0) {
					
					message.what=291;
				}else {
					message.what=0;
				}
				customProgress.dismiss();
				handler.sendMessage(message);
			}
		}.start();
	}
	/**
	 * Handles first-page results from the first load and from dialog searches.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg){
			
			if(msg.what==291){
				// A page holds 10 rows, so fewer than 10 means there is only this page and
				// load-more is turned off: 7 rows turn it off, 10 rows keep it on.
				if(clientList.size()<10){										
						listView.setPullLoadEnable(false);										
				}else{					
						listView.setPullLoadEnable(true);					
				}
				
				bindData();
				spaceTextTV.setVisibility(View.GONE);
				spaceImg.setVisibility(View.GONE);
				
			}else {
				// On an empty result, load-more goes off, the adapter is rebuilt over the empty
				// list, and the placeholder image and text are shown.
				listView.setPullLoadEnable(false);
				bindData();
				spaceTextTV.setVisibility(View.VISIBLE);
				spaceImg.setVisibility(View.VISIBLE);
				
			}
		};
	};
	/**
	 * 加载首页数据,显示分页数量、总条数
	 */
	private void bindData(){
		// The page count is total divided by 10, rounded up. Total 23 gives 23 % 10 = 3, so 23 /
		// 10 + 1 = 3 pages; total 20 gives 2; total 0 gives 0. The method then shows total and
		// currentPage and puts a new adapter over clientList.
		total = clientMedule.total;
		if(total % 10 == 0){
			pageall.setText(String.valueOf(total/10));
		}else{
			pageall.setText(String.valueOf(total/10 + 1));
		}
		allcount.setText(String.valueOf(clientMedule.total));
		indexPage.setText(String.valueOf(currentPage));
		adapter = new CustomAdapter(context,clientList);
		listView.setAdapter(adapter);
	}
   

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Returns the tapped customer as a one-element list of maps holding customerid and
		// customername, under extra customer, with result code 101.
		CustomModel clientModel = (CustomModel) arg0.getItemAtPosition(arg2);
		String itemid= String.valueOf(clientModel.getItemid());
		String name=clientModel.getName();
        ArrayList<HashMap<String,String>> bmaplist =new ArrayList<HashMap<String,String>>();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("customerid", itemid);
        map.put("customername", name);
        bmaplist.add(map);
		
		Intent intent = new Intent();
		intent.setClass(this, UserLocation.class);
		intent.putExtra("customer", bmaplist);
		setResult(101,intent);
		finish();
		
			
	  }
	private void updateLayout(ArrayList<CustomModel> searchList){
		CustomAdapter adapter1 = new CustomAdapter(this,searchList);
		listView.setAdapter(adapter1);

	}

	/************************** 控制上拉下拉功能 *************************/
	/**
	 * 下拉刷新后加载数据,并弹出提示框
	 */
	@Override
	public void onRefresh() {
		// A pull-down always restarts at page 1 and stores the time as MM-dd HH:mm:ss under
		// custommaintime, which onLoad shows as the refresh time.
		index=1;
		currentPage = 1;
		refreshItems();
		Date now = new Date();
		 SimpleDateFormat s = new SimpleDateFormat("MM-dd HH:mm:ss");
		 String strDate = s.format(now);
		 YJApplication.notice = getSharedPreferences("isnotice", MODE_PRIVATE );
		 YJApplication.editor = YJApplication.notice.edit();
		 YJApplication.editor.putString("custommaintime",strDate);
		 YJApplication.editor.commit();
	}
	/**
	 *  下拉刷新动作,加载最新数据
	 */
	private void refreshItems(){
		// Fetches page index of the last search or of the default list, depending on isSearch, and
		// posts 1 with rows or 0 without to mHandler.
		new Thread(){
			public void run(){
				if(isSearch){
					clientList = clientMedule.getSearchClientListfromNet(search, type, index);
				}else{
					clientList = clientMedule.getCustomIndexListfromNet(index);
				}
				Message msg = new Message();
				if(clientList.size()>0){
					msg.what = 1;
				}else{
					msg.what = 0;
				}
				mHandler.sendMessage(msg);
			}
		}.start();
	}
	/**
	 * 上拉加载更多数据
	 */
	@Override
	public void onLoadMore() {
		// More rows exist while the pages loaded so far cover no more than total. With total 23
		// and currentPage 1, 10 <= 23, so page 2 is requested; at currentPage 3, 30 > 23, so the
		// toast shows. When total is an exact multiple such as 20, page 3 is still requested, and
		// its empty result reaches mHandler as 3.
		if(currentPage * 10 <= total){
			index = currentPage + 1;
			geneMoreItems();
		}else{
			onLoad();
			Toast.makeText(context, "您已经加载全部数据", Toast.LENGTH_SHORT).show();
		}
		currentPage ++;
	}
	/**
	 *  加载更多数据后添加至客户列表
	 * @param list
	 */
	private void addItem(ArrayList<CustomModel> list){
		// Appends load-more rows to clientList, the list last passed to the adapter, so
		// notifyDataSetChanged in mHandler shows them.
		for(int i = 0;i < list.size();i ++){
			clientList.add(list.get(i));
		}
	}
	/**
	 * 加载更多动作，获取更多数据
	 */
	private void geneMoreItems(){
		new Thread(){
			public void run(){
				// Posts 2 with the new rows in msg.obj, or 3 when the page is empty, to mHandler.
				ArrayList<CustomModel> list = new ArrayList<CustomModel>();
				if(isSearch){
					list = clientMedule.getSearchClientListfromNet(search,type,index);
				}else{
					list = clientMedule.getCustomIndexListfromNet(index);
				}
				Message msg = new Message();
				if(list.size()>0){
					msg.what = 2;
					msg.obj = list;
				}else{
					msg.what = 3;
				}
				mHandler.sendMessage(msg);
			}
		}.start();
	}
	/**
	 * Ends both pull animations and shows the stored refresh time again; each mHandler case calls
	 * it to leave the loading state.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(YJApplication.notice.getString("custommaintime", "刚刚"));
	}
	/**
	 * Handles results on the main thread: codes 0 and 1 come from refresh, 2 and 3 from load-more.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg){
			switch (msg.what) {
			case 0:
				onLoad();
				Toast.makeText(ChoseCustomActivity.this, "无最新数据产生！", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				try {
					// A refresh replaces clientList, so the page counter returns to 1 and bindData
					// rebuilds the counts and the adapter; the adapter is then built once more
					// here.
					currentPage = 1;
					bindData();
					adapter = new CustomAdapter(ChoseCustomActivity.this,clientList);
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					onLoad();
				} catch (Exception e) {
					util.logE(MYTAG+"err", "log=====" + e);
				}
				
				break;
			case 2:// 上拉刷新出数据
					// The rows come from geneMoreItems in msg.obj. onLoadMore has already advanced
					// currentPage, so the shown page number is updated here.
					ArrayList<CustomModel> customlist = (ArrayList<CustomModel>)msg.obj;
					addItem(customlist);				
					adapter.notifyDataSetChanged();
					indexPage.setText(String.valueOf(currentPage));
					onLoad();
				break;
			case 3:
				Toast.makeText(ChoseCustomActivity.this, "已加载全部客户信息！", Toast.LENGTH_SHORT).show();
				onLoad();
				break;
			default:
				break;
			}
		}
	};

}
