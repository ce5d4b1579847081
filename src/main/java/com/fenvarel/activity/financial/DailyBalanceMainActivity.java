/*
 * Shows daily income and expense records for a date range and a type, one page at a time, on an
 * Android list that supports pull-to-refresh and load-more. onCreate must run initVariables, then
 * initViews, then initMenu, because the later steps use the module, list and menu objects that
 * initVariables creates. Each fetch calls FinancialModule.searchDailyBalanceFromNet on a new
 * worker thread with the shared starttime, endtime, Ftype, pagesize and index. The worker stores
 * its rows in arrayList or in the message, then posts a numbered Message to handler. On the UI
 * thread, handler rebuilds maplist and the SimpleAdapter, shows or hides the empty placeholder and
 * stops the list's loading indicators.
 */
package com.fenvarel.activity.financial;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.receiver.MyReceiver;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.model.DailyBalanceModel;
import com.fenvarel.model.SystemMessageModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.financial.FinancialModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.modules.message.SystemMessageModule;
import com.fenvarel.views.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class DailyBalanceMainActivity extends BaseActivity implements AdapterView.OnItemClickListener,XListView.IXListViewListener  {

	private Context context;
	//位置参数
	private int currentPages = 1;//加载的页数
	/**
	 * Record count read from financialModule.total in BindData; onLoadMore compares it with the
	 * rows already loaded.
	 */
	private int total = 0;//总记录数
	private int pagesize = 10;//每页显示条数
	/**
	 * Page number sent to the next query; it is reset to 1 on every new search and set to
	 * currentPages+1 before a load-more.
	 */
	private int index = 1;//当前页码
	
	private int allPages = 0;//总页数
	/**
	 * 1 selects income and 0 selects expense, matching the radio buttons and the Balance ids built
	 * in setSpinner.
	 */
	private int Ftype = 1;//业务类型
	private String starttime = "";//开始时间
	private String endtime = "";//结束时间
	private String blancename = "";//收支类型
	private SystemMessageModel sysmsgModel=null;
	private SystemMessageModule sysmsgModule=null;
	private String itemid="";
	
	/**
	 * The two date fields' focus handlers flip pow1 on each qualifying focus event and open a
	 * picker only while it is false; confirming or cancelling the dialog resets both flags.
	 */
	boolean pow1=false;
	boolean pow2=false;
	/**
	 * Read from the "typekey" intent extra: 24 opens the income tab and 25 opens the expense tab,
	 * each also marking system messages for itemid; 0 or any other value takes the default branch.
	 */
	private int typekey = 0;

	private XListView listView;
	private TextView spaceTextTV;
	private ImageView spaceImg;

	private RadioGroup outandin;//收入支出选择框
	private RadioButton income;//收入
	private RadioButton outcome;//支出

	private ProgressDialog proDialog;

	private UserModel userModel;
	private UserModule userModule;

	private FinancialModule financialModule;
	private ArrayList<DailyBalanceModel> arrayList;//数据list
	private TextView tvtotalmoney;//总计
	private EditText search;//查询条件

	private Spinner ywtypespinner;//业务类型
	private ArrayAdapter<String> adapter2;
	private ArrayList<Balance> getballist;//收支类型

	//菜单
	private List<String> groups;

	
	private ArrayList<HashMap<String, Object>> purchaseList;
	//listview list<hashmap>
	private ArrayList<HashMap<String, String>> maplist;
	//data bind listview
	private SimpleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_daily_balance_main);
		initBottom();
		setTitle("日常收支");
       YJApplication.notice = getSharedPreferences("isnotice", Context.MODE_PRIVATE);
		tvback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    Intent intent = new Intent(); 
			    intent.setClass(DailyBalanceMainActivity.this, FinancialMainActivity.class); 
				startActivity(intent);  
		        finish(); 
			}
		});
		tvset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showWindow(v);
			}
		});
		// A missing or non-numeric itemid makes Integer.valueOf throw NumberFormatException, which
		// is caught here, so no notifications are cancelled and the activity still opens.
		Intent intent=getIntent(); 
		try{
		itemid=intent.getStringExtra("itemid");
		if(Integer.valueOf(itemid)>0){
		MyReceiver.cancleNotification(Integer.valueOf(itemid), 24, this,"");
		MyReceiver.cancleNotification(Integer.valueOf(itemid), 25, this,"");
		}
		}catch(NumberFormatException e){};

		initVariables();
		initViews();
		initMenu();

		// An empty range falls back to the first day of the current week up to today, both as
		// FinancialModule formats them.
		if(starttime.trim().length()==0)starttime = financialModule.getFirstDayOfWeek();//开始时间
		if(endtime.trim().length()==0)endtime = financialModule.getCurrentDay();//结束时间
		search.setText(starttime+"--"+endtime);
		search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(search.isFocused()){
					showSearchDialog();
				}
			}
		});
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSearchDialog();

			}
		});
		// outandin.check runs before the change listener is attached further down, so it triggers
		// no second initBind; only the explicit initBind call in each branch fetches data.
		if(typekey==24){
			outandin.check(R.id.income);
			currentPages = 1;//加载的页数
			Ftype = 1;//业务类型
			index = 1;//页码
			initBind();
			spaceTextTV.setVisibility(View.GONE);
			spaceImg.setVisibility(View.GONE);
			// Sets status 0 on the message records for this itemid and type and saves them through
			// updateStatus3, with the type passed as the text "(24)".
			sysmsgModel.status = 0;
			sysmsgModel.itemid = Integer.valueOf(itemid);
			sysmsgModel.type = typekey;
			sysmsgModule.updateStatus3(this, sysmsgModel,"(24)");
		}else if(typekey==25){
			outandin.check(R.id.outcome);
			currentPages = 1;//加载的页数
			Ftype = 0;//业务类型
			index = 1;//页码
			initBind();
			spaceTextTV.setVisibility(View.GONE);
			spaceImg.setVisibility(View.GONE);
			sysmsgModel.status = 0;
			sysmsgModel.itemid = Integer.valueOf(itemid);
			sysmsgModel.type = typekey;
			sysmsgModule.updateStatus3(this, sysmsgModel,"(25)");
		}else {
			initBind();
		}
		// Switching tabs restarts paging at page 1 for the chosen type while keeping the current
		// date range.
		outandin.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch(group.getCheckedRadioButtonId()){
				case R.id.income:
					currentPages = 1;//加载的页数
					Ftype = 1;//业务类型
					index = 1;//页码
					initBind();
					spaceTextTV.setVisibility(View.GONE);
					spaceImg.setVisibility(View.GONE);
					break;
				case R.id.outcome:
					currentPages = 1;//加载的页数
					Ftype = 0;//业务类型
					index = 1;//页码
					initBind();
					spaceTextTV.setVisibility(View.GONE);
					spaceImg.setVisibility(View.GONE);
					break;
				}
			}
		});
	}

	//初始化菜单
	private void initMenu(){
		// Each label is matched by exact text in the click listener below, which opens the
		// matching financial screen; the popup is then dismissed whenever it exists, whichever
		// item was tapped.
		groups.add("应收账款");
		groups.add("应付账款");
		groups.add("资金流水");
		
		groups.add("取        消");
		initpopupWindow(groups);
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view,
									int position, long id) {				
				Intent showIntent = new Intent();
				if (adapterView.getItemAtPosition(position).equals("应付账款")) {
					showIntent.setClass(context,
							AccountsPayableMainActivity.class);
					startActivity(showIntent);
				}
				if (adapterView.getItemAtPosition(position).equals("资金流水")) {
					showIntent.setClass(context,
							CapitalFlowMainActivity.class);
					startActivity(showIntent);
				}
				if (adapterView.getItemAtPosition(position).equals("应收账款")) {
					showIntent.setClass(context,
							AccountsReceivableMainActivity.class);
					startActivity(showIntent);
				}
				
				if (adapterView.getItemAtPosition(position).equals("取消")) {
					popupWindow.dismiss();
				}
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
	}
	/**
	  * 设置收支类型
	  */
	private void setSpinner(){

		// Item ids mirror Ftype, so id 0 is the expense entry and id 1 is the income entry; the
		// labels are what onItemSelected later matches on.
		ArrayList<Balance> ballist = new ArrayList<Balance>();
		Balance balance1 = new Balance();
		balance1.setItemid(0);
		balance1.setItemname("日常收支-支出");
		ballist.add(balance1);
		Balance balance2 = new Balance();
		balance2.setItemid(1);
		balance2.setItemname("日常收支-收入");
		ballist.add(balance2);

		getballist = ballist;
		List<String> data = new ArrayList<String>();

		String[] name = new String[ballist.size()];
		for (int i = 0; i < ballist.size(); i++) {
			name[i] = ballist.get(i).getItemname();
			data.add(name[i]);
		}
		adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, data);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ywtypespinner.setAdapter(adapter2); 

	}
	/**
	  * 显示搜索框
	  */
	protected void showSearchDialog(){

		// Creates a new dialog, spinner and adapter on every call; the spinner field and adapter2
		// are replaced each time.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		//设置标题
		builder.setTitle(getResources().getString(R.string.SearchTitle));
		View shareView = getLayoutInflater().inflate(R.layout.financial_search_dialog, null);
		final EditText etstartTimeEditText=(EditText)shareView.findViewById(R.id.starttime);
		final EditText etendTimeEditText=(EditText)shareView.findViewById(R.id.endtime);
		 ywtypespinner =(Spinner)shareView.findViewById(R.id.ywtype);
		 setSpinner();
		 // Preselects the entry whose id equals the current Ftype, e.g. Ftype 1 selects position
		 // 1, the income entry.
		 for(int i=0;i<getballist.size();i++){
			 if(getballist.get(i).getItemid()==Ftype)ywtypespinner.setSelection(i);
		 }
		 ywtypespinner.setFocusable(false);
		 ywtypespinner.setFocusableInTouchMode(false);
		 ywtypespinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// Ftype and blancename change as soon as an entry is picked, not when OK is
					// pressed, so cancelling the dialog keeps the new type for later queries.
					blancename = adapter2.getItem(position);
					for(int i=0;i<getballist.size();i++){

						if(getballist.get(i).getItemname().equals(blancename)){

							try{
								Ftype = Integer.valueOf(getballist.get(i).getItemid());
							}catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
			});
		etstartTimeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The check is on the activity's search field, not on this date field, and it is
				// combined with the pow1 toggle, so a picker opens on some focus events and not on
				// others.
				if(search.isFocused()){
					if(!pow1){
					Calendar calendar  =  Calendar.getInstance();  
					new DatePickerDialog(DailyBalanceMainActivity.this, new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
								// Calendar months start at 0, hence the +1; month index 2, day 5
								// gives "-3-5", with no zero padding.
								etstartTimeEditText.setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
							}},calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
					}
                    pow2=false;
                    pow1=!pow1;
				}
			}
		});
		// A click always opens the picker, whatever the focus flags say.
		etstartTimeEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar calendar  =  Calendar.getInstance();  
				new DatePickerDialog(DailyBalanceMainActivity.this, new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
							etstartTimeEditText.setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
						}},calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
			etendTimeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(search.isFocused()){
						if(!pow1){
						Calendar calendar  =  Calendar.getInstance();  
						new DatePickerDialog(DailyBalanceMainActivity.this, new DatePickerDialog.OnDateSetListener() {
								@Override
								public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
									etendTimeEditText.setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
								}},calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
						}
	                    pow2=false;
	                    pow1=!pow1;
					}
				}
			});
			etendTimeEditText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Calendar calendar  =  Calendar.getInstance();  
					new DatePickerDialog(DailyBalanceMainActivity.this, new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
								etendTimeEditText.setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
							}},calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
				}
			});
			builder.setView(shareView);				


		//设置正面按钮
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Empty fields fall back to the week start and today, as in onCreate; paging
				// restarts at page 1 before the new fetch.
				starttime = etstartTimeEditText.getText().toString();//开始时间
				endtime = etendTimeEditText.getText().toString();//结束时间
				if(starttime.trim().length()==0)starttime = financialModule.getFirstDayOfWeek();//开始时间
				if(endtime.trim().length()==0)endtime = financialModule.getCurrentDay();//结束时间
				index = 1;
				currentPages = 1;
				// The search field shows start--end--type label; blancename stays empty until a
				// spinner entry has been selected.
				String conditions = starttime+"--"+endtime+"--"+blancename;
				search.setText(conditions);
				initBind();
				pow2=false;
				pow1=false;
			}
		});
		//设置反面按钮
		builder.setNegativeButton("取消", new	DialogInterface.OnClickListener() {				
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				pow2=false;
				pow1=false;
				// Only the visible text is cleared; starttime, endtime and Ftype keep their
				// values, so the next refresh uses the same filter.
				String conditions = "";
				search.setText(conditions);
			}
		});			
		AlertDialog dialog =builder.create();
		dialog.show();
		// The window attributes are changed after show(), so the dialog spans the full width and
		// fits its content in height.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();    
		lp.width = (int)WindowManager.LayoutParams.FILL_PARENT;
		lp.height = (int)WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(lp);
	}


	public void clksearch(View v){
		showSearchDialog();
	}
	/**
	 * 初始化操作权限
	 */
	private void getOperationRole(){

		// Posts an empty Message, whose what is 0; the handler's switch has no case for 0.
		new Thread(){
			public void run() {
				Message message = new Message();
				handler.sendMessage(message);
			}
		}.start();
	}
	/**
	 * 初始化
	 */
	private void initVariables(){

		context = this;

		userModel = new UserModel();
		userModule = new UserModule(context);
		// The local user replaces the empty UserModel created just above and is handed to
		// FinancialModule for every query.
		userModel = userModule.getlocalUser();

		// This placeholder list view is replaced by the layout's view in initViews.
		listView = new XListView(context);

		groups = new ArrayList<String>();
		purchaseList = new ArrayList<HashMap<String, Object>>();

		financialModule = new FinancialModule(userModel,context);

		arrayList = new ArrayList<DailyBalanceModel>();
		getballist = new ArrayList<Balance>();
		Intent intent=getIntent(); 
		typekey = intent.getIntExtra("typekey",0);
		// itemid is read again only when a typekey extra is present; otherwise the value read in
		// onCreate stays.
		if(typekey!=0){
		itemid=intent.getStringExtra("itemid");
		}
		sysmsgModel = new SystemMessageModel();
		sysmsgModule = new SystemMessageModule(this);
	}

	/**
	 * 初始化控件
	 */
	private void initViews(){

		listView = (XListView)findViewById(R.id.daily_balance_list);
		listView.setOnItemClickListener(this);
		listView.setPullRefreshEnable(true);
		//开始加载下部
		listView.setXListViewListener(this);
		//允许加载下部
		listView.setPullLoadEnable(true);
		spaceTextTV = (TextView)findViewById(R.id.spaceText);
		spaceImg = (ImageView)findViewById(R.id.spaceImg);


		income =(RadioButton)findViewById(R.id.income);//收入
		outcome=(RadioButton)findViewById(R.id.outcome);//支出
		outandin=(RadioGroup)findViewById(R.id.outandin);//收入支出选择框
		tvtotalmoney=(TextView)findViewById(R.id.totalmoney);//总计
		search = (EditText)findViewById(R.id.et_dsearch);
	}

	/**
	 * 业务数据
	 */
	private void initBind(){
		// The progress dialog can be cancelled by the user; the worker thread dismisses it itself
		// once the query returns.
		proDialog = ProgressDialog.show(this, "连接中..", "连接中..请稍后....", true, true);	

		new Thread(){
			public void run() {
				// The result replaces arrayList outright; message 1 means at least one row came
				// back and 2 means none, and handler binds either way.
				arrayList = financialModule.searchDailyBalanceFromNet(starttime,endtime,Ftype,pagesize,index);
				Message message = new Message();
				if(arrayList.size()>0){
					message.what = 1;	
				}else{
					message.what = 2;
				}
				proDialog.dismiss();
				handler.sendMessage(message);
			}
		}.start();

	}

	/**
	  * 初始化HashMap<String,String>存储器
	  */
	private void initHashMap(){		
		// Builds a new list each time, with keys that match the "from" array BindData passes to
		// the SimpleAdapter.
		maplist = new ArrayList<HashMap<String,String>>();
		
		for (int i = 0; i < arrayList.size(); i++) {							
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("itemid", String.valueOf(arrayList.get(i).getItemid()));
			map.put("fdate", arrayList.get(i).getFdate());
			map.put("ftname", arrayList.get(i).getFtname());
			map.put("fpmoney", arrayList.get(i).getFpmoney());
			map.put("note", arrayList.get(i).getNote());
			map.put("fcode", arrayList.get(i).getFcode());
			maplist.add(map);

		}
	}


	/**
	 * 数据绑定listview
	 */
	private void BindData(){
		initHashMap();
		// total must be read after a query completes, because onLoadMore uses it to decide whether
		// more pages exist.
		total = financialModule.total;
		tvtotalmoney.setText("总计："+financialModule.totalmoney+"元");

		// A new adapter is created on each bind, so an appended page (case 5) must go into this
		// maplist and not into arrayList.
		adapter = new SimpleAdapter(context, maplist, R.layout.daily_list_item,
				new String[] { "itemid","fdate","ftname","fpmoney","note","fcode"},
				new int[] { R.id.tvid,R.id.date,R.id.typename,R.id.money,R.id.notes,R.id.codenum });
		
		listView.setAdapter(adapter);
	}

	//菜单初始化
	private void initGroup(){
		// Adds these entries to the same groups list that initMenu filled, then rebuilds the
		// popup; every item tap only dismisses it.
		groups.add("选择操作");
		groups.add("添加公告");
		groups.add("取         消");
		initpopupWindow(groups);
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view,
									int position, long id) {
				Intent showIntent = new Intent();
				switch(position){
				
				default:
					if(popupWindow!=null){
						popupWindow.dismiss();}
					break;
				}

			}
		});
		listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				menu.setHeaderTitle("管理");
			
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		return super.onContextItemSelected(item);
	}
	private Handler handler = new Handler(){
		// Runs on the thread that created the handler, the UI thread, so all view changes for the
		// worker results happen here.
		public void handleMessage(Message msg){
			switch (msg.what) {
			case 1://正确返回
                // A page with fewer than 10 rows, the same as pagesize, is taken as the last one,
                // so load-more is turned off; a full page leaves it on.
                if(arrayList.size()<10){//判断是否加载全部数据
					listView.setPullLoadEnable(false);
				}else{
					listView.setPullLoadEnable(true);
				}
				BindData();//数据绑定
				spaceTextTV.setVisibility(View.GONE);
				spaceImg.setVisibility(View.GONE);

				break;
			case 2:
				// The empty list is still bound so that old rows and the old total are replaced
				// before the placeholder is shown.
				BindData();//数据绑定
				listView.setPullLoadEnable(false);
				spaceTextTV.setVisibility(View.VISIBLE);
				spaceImg.setVisibility(View.VISIBLE);
				break;
			// Cases 3 and 4 are the pull-to-refresh versions of 1 and 2; they also call onLoad to
			// stop the refresh indicator.
			case 3:
                if(arrayList.size()<10){
					listView.setPullLoadEnable(false);
				}else{
					listView.setPullLoadEnable(true);
				}
				onLoad();//加载上部、下部初始化
				BindData();
				adapter.notifyDataSetChanged();
				break;
			case 4:
				onLoad();//加载上部、下部初始化
				BindData();
				spaceTextTV.setVisibility(View.VISIBLE);
				spaceImg.setVisibility(View.VISIBLE);
				listView.setPullLoadEnable(false);
				break;

			case 5:
				// Counts the page only once its rows arrive, so an empty or missing page does not
				// advance the paging.
				++currentPages;
				ArrayList<DailyBalanceModel> list5 = (ArrayList<DailyBalanceModel>)msg.obj;
				for (int i = 0; i < list5.size(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("itemid", String.valueOf(list5.get(i).getItemid()));
					map.put("fdate", list5.get(i).getFdate());
					map.put("ftname", list5.get(i).getFtname());
					map.put("fpmoney", list5.get(i).getFpmoney());
					map.put("note", list5.get(i).getNote());
					map.put("fcode", list5.get(i).getFcode());
					// Rows are added to the adapter's current maplist, so the list grows in place
					// when notifyDataSetChanged runs.
					maplist.add(map);
				}				
				adapter.notifyDataSetChanged();
				onLoad();//加载上部、下部初始化
				break;
			case 6:
				onLoad();//加载上部、下部初始化
				Toast.makeText(context, "您已经加载全部数据！", Toast.LENGTH_LONG).show();
				break;
			case 7:
				initGroup();//初始化菜单
				break;
			case 8:
				tvset.setBackgroundDrawable(new BitmapDrawable());
				tvset.setVisibility(View.GONE);
				break;
			case 9:
				Toast.makeText(context, "删除成功 更新列表", Toast.LENGTH_SHORT).show();
				break;
			case 10:
				Toast.makeText(context, "删除出现错误 请检查是否正确", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Restarts at page 1 and records the refresh moment as "MM-dd HH:mm:ss" under
		// dailymaintime, the value onLoad shows.
		index = 1;
		currentPages = 1;
		refreshItems();
		Date now=new Date(); 
		SimpleDateFormat s =  new SimpleDateFormat("MM-dd HH:mm:ss");  
		String   strDate  =  s.format(now); 
		YJApplication.editor =YJApplication.notice.edit();  
		YJApplication.editor.putString("dailymaintime", strDate);  
		YJApplication.editor.commit(); 
		
	}
	/**
	 * Like initBind but with no progress dialog; it posts 3 or 4 so that handler also stops the
	 * refresh indicator.
	 */
	private void refreshItems(){
		new Thread(){
			public void run() {
				arrayList = new ArrayList<DailyBalanceModel>();
				arrayList = financialModule.searchDailyBalanceFromNet(starttime,endtime,Ftype,pagesize,index);
				Message message = new Message();
				if(arrayList.size()>0){
					message.what = 3;
				}else{
					message.what = 4;
				}
				handler.sendMessage(message);
			}
		}.start();
	}

	/**
	 *上拉加载更多
	 */
	@Override
	public void onLoadMore() {
		// With pagesize 10: currentPages 2 and total 25 gives 20<=25, so page 3 is requested. When
		// total is exactly 20, 20<=20 still requests page 3; an empty result then ends in case 6.
		if((currentPages*pagesize)<=total){
			index = currentPages+1;
			geneMoreItems();			
		}else{
			onLoad();//加载上部、下部初始化
			Toast.makeText(context, "您已经加载全部数据", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Adds each element of list to the end of arrayList, in order.
	 */
	private void addItem(ArrayList<DailyBalanceModel> list){
		for (int i = 0; i < list.size(); i++) {

			arrayList.add(list.get(i));
		}
	}
	private void geneMoreItems(){
		new Thread(){

			public void run() {
				ArrayList<DailyBalanceModel> list = new ArrayList<DailyBalanceModel>();
				// The new page travels in msg.obj rather than a field, so arrayList keeps only the
				// first page's rows.
				list = financialModule.searchDailyBalanceFromNet(starttime,endtime,Ftype,pagesize,index);
				Message message=new Message();
				if(list.size()>0){
					message.what = 5;
					message.obj = list;
				}else{
					message.what =6 ;
				}
				handler.sendMessage(message);
			}
		}.start();
	}
	/**
	 * 上拉下拉初始化
	 */
	private void onLoad() {
		// Both indicators are stopped because the same handler cases end both refresh and
		// load-more.
		listView.stopRefresh();
		listView.stopLoadMore();
		// Before the first pull-to-refresh the saved time is missing, so the default "刚刚" label is
		// shown.
		listView.setRefreshTime(YJApplication.notice.getString("dailymaintime", "刚刚"));
	}

	/**
	 * One spinner entry: an id that is copied into Ftype and the label that is displayed and
	 * matched by text.
	 */
	class Balance {
		private int itemid =0;
		private String itemname = "";
		public int getItemid() {
			return itemid;
		}
		public void setItemid(int itemid) {
			this.itemid = itemid;
		}
		public String getItemname() {
			return itemname;
		}
		public void setItemname(String itemname) {
			this.itemname = itemname;
		} 

	}

}
