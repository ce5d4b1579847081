/*
 * Shows a pull-to-refresh, paged list of stocktake records fetched over the network for a date
 * range and a warehouse or store id, and opens a record's detail screen when a row is tapped. Each
 * fetch runs on a new worker thread that calls a module method and posts a Message whose what code
 * tells a main-thread Handler how to rebind the list, fill the spinner or show a toast. The search
 * dialog sets starttime, endtime, ywtype and pdtype; confirming it resets paging to page 1 and
 * reloads. onCreate must run initVariables before initViews and initMenu, and must default the
 * dates before the first initBind.
 */
package com.fenvarel.activity.invoice;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.model.HouseModel;
import com.fenvarel.model.InventoryModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.financial.FinancialModule;
import com.fenvarel.module.invoice.InventoryModule;
import com.fenvarel.module.invoice.InvoiceModule;
import com.fenvarel.module.invoice.InvoiceSubitemAdapter;
import com.fenvarel.module.invoice.WarningModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.util.util;
import com.fenvarel.views.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import utils.map.sort.TimeDealUtil;

public class InventoryMainActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {
	/**
	 * Paging state: index is the page number sent with the next fetch, currentPages counts pages
	 * already shown, and total is copied from inventoryModule.total on each bind; pagesize matches
	 * the literal 10 the handler compares row counts against.
	 */
	private int currentPages = 1, total = 0, pagesize = 10, index = 1, allPages = 0;
    private Context context;
    private XListView listView;
    private List<String> groups;
    private ProgressDialog proDialog;
    private EditText search;
    private InvoiceSubitemAdapter adapter;
    private String url = "";
    /**
     * Empty means no range chosen yet; onCreate and the dialog's confirm button replace empty
     * values with financialModule's first-day-of-week and current-day strings.
     */
    private String starttime = "", endtime = "";
    private UserModel userModel;
	private UserModule userModule;
    private InventoryModule inventoryModule;
    private FinancialModule financialModule;
    private WarningModule warningModule;
    private TextView spaceTextTV;
    private ImageView spaceImg;
    private WebView web;
    /**
     * Name of the warehouse or store picked in the spinner; it is shown as the third part of the
     * search field text and stays empty until a selection fires.
     */
    private String ywtype = "";
    private Spinner ywtypespinner;
    private ArrayAdapter<String> adapter2;
    private List<HouseModel> houseList;
    /**
     * Id sent with every inventory fetch; it stays 0 until a spinner selection matches a house or
     * store.
     */
    private int pdtype = 0;
    /**
     * Records behind the list: each page-1 fetch replaces it, and load-more appends to it through
     * addItem.
     */
    private ArrayList<InventoryModel> arrayList;
    /**
     * String maps built from arrayList for InvoiceSubitemAdapter; load-more appends rows here
     * directly so the existing adapter sees them.
     */
    private ArrayList<HashMap<String,String>> maplist;
    /**
     * Read from the launching Intent: "0" returns to InvoicesMainActivity, any other value returns
     * to InvoiceSaleMainActivity.
     */
    private String rtnflag;
    /**
     * Each entry carries a String "storetitle" and an Integer "storeid"; it is empty until
     * getstorelist fills it.
     */
    ArrayList<HashMap<String, Object>> storelist;
    private InvoiceModule invoicemodule;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);// 添加该Activity到所管理的集合
		setContentView(R.layout.activity_main_inventory);
		initBottom();
		setTitle("仓库盘点");
		// Back builds an explicit Intent chosen by rtnflag, then finishes this screen so it is not
		// left on the back stack.
		tvback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				if(rtnflag.equals("0")){
					intent.setClass(InventoryMainActivity.this, InvoicesMainActivity.class);
				}else{
					intent.setClass(InventoryMainActivity.this, InvoiceSaleMainActivity.class);
				}
				startActivity(intent);
				finish();
			}
		});
		tvset.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showWindow(v);
			}
		});
        // initVariables creates the modules, groups and lists that initViews, initMenu and the
        // handlers rely on, so this order must stay.
        initVariables();
        initViews();
        initMenu();
        
        // The field opens the dialog both when it gains focus and when it is clicked, so the first
        // tap that focuses it and every later tap both reach showSearchDialog.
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
			public void onClick(View v){
				showSearchDialog();
			}
		});
        
        // Both fields start as empty strings, so on every create the range defaults to the two
        // financialModule values.
        if(starttime.trim().length()==0){
        	starttime = financialModule.getFirstDayOfWeek(); 
        }
        if(endtime.trim().length()==0){
        	endtime = financialModule.getCurrentDay();
        }
        // Uses the same start--end--name layout the confirm button writes, with 全部 standing in for
        // the unselected warehouse.
        search.setText(starttime+"--"+endtime+"--全部");
        initBind();
	}
	/**
	 * Opens the same search dialog as tapping the field; its public void (View) shape is the one a
	 * layout onClick attribute requires.
	 */
	public void searchClk(View v){
		showSearchDialog();
	}
	/**
	 * Popup rows are matched by their label text, so a label changed in groups must also be
	 * changed in the equals checks below.
	 */
	private void initMenu(){
        groups.add("仓库预警");
        groups.add("报损报溢");
        groups.add("取        消");
        initpopupWindow(groups);
        lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				Intent showIntent = new Intent();
				if(adapterView.getItemAtPosition(position).equals("仓库预警")){
					showIntent.setClass(context, WarningMainActivity.class);
					showIntent.putExtra("rtnflag", "0");
					startActivity(showIntent);
				}
				if(adapterView.getItemAtPosition(position).equals("报损报溢")){
					showIntent.setClass(context, ReportLossOverflowMainActivity.class);
					showIntent.putExtra("rtnflag", "0");
					startActivity(showIntent);
				}
				if(adapterView.getItemAtPosition(position).equals("取消")){
					popupWindow.dismiss();
				}
				// Every click ends here, so any row, including the cancel row, closes the popup
				// when one exists.
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
        });
	}
	/**
	 * Builds a new dialog on each call; the spinner starts empty and is filled later, when the
	 * background list load posts its message to handler3 or handler.
	 */
	protected void showSearchDialog() {
		AlertDialog.Builder builder;
		final AlertDialog alertDialog;
		builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.SearchTitle));
		final View shareView = this.getLayoutInflater().inflate(
				R.layout.financial_search_dialog, null);
		final EditText etstartTimeEditText = (EditText) shareView.findViewById(R.id.starttime);
		final EditText etendTimeEditText = (EditText) shareView.findViewById(R.id.endtime);
		ywtypespinner = (Spinner) shareView.findViewById(R.id.ywtype);
		// Reads rtnflag from the Intent again: "0" loads the warehouse list, any other value loads
		// the store list.
		if(getIntent().getStringExtra("rtnflag").equals("0")){
			getHouseList();
		}else{
			getstorelist();
		}
		ywtypespinner.setFocusable(false);
		ywtypespinner.setFocusableInTouchMode(false);
		ywtypespinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// pdtype is found by matching the chosen name against houseList, or against
				// storelist when the spinner was filled from the store list. When an itemid is not
				// numeric, pdtype keeps its previous value.
				ywtype = adapter2.getItem(position); // 取得ArrayAdapter列表的项目的值
				for (int i = 0; i < houseList.size(); i++) {
					if(houseList.get(i).getWhname().equals(ywtype)){
						try {
							pdtype = Integer.valueOf(houseList.get(i).getItemid());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				// Both loops run on every selection; whichever list was not loaded is still empty,
				// so in practice only one of them can match.
				for (int i = 0; i < storelist.size(); i++) {
					if(ywtype.equals(storelist.get(i).get("storetitle"))){
						pdtype = (Integer) storelist.get(i).get("storeid");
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
				// The picker is gated on the activity's search field being focused, not on this
				// dialog field.
				if(search.isFocused()){
					// A picker opens only while pow1 is false, and each handled event flips pow1,
					// so successive focus events open a picker on every other one.
					if(!pow1){
						Calendar calendar = Calendar.getInstance();
						new DatePickerDialog(
								InventoryMainActivity.this,
								new DatePickerDialog.OnDateSetListener() {
									@Override
									public void onDateSet(
											DatePicker view,
											int year, int monthOfYear,
											int dayOfMonth) {
										// DatePicker months count from 0, hence the +1; nothing is
										// zero-padded, so month index 0 with day 3 gives a string
										// ending in "-1-3".
										etstartTimeEditText.setText(
												year + "-"
														+ (monthOfYear + 1)
														+ "-"
														+ dayOfMonth);
									}
								},
								calendar.get(Calendar.YEAR),
								calendar.get(Calendar.MONTH),
								calendar.get(Calendar.DAY_OF_MONTH))
								.show();
					}
					pow2 = false;
					pow1 = !pow1;
				}
			}
		});
		etstartTimeEditText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A click always opens a picker preset to today, with no pow1 gate, so it works
				// even when the focus listener skipped.
				Calendar calendar = Calendar.getInstance();
				new DatePickerDialog(
						InventoryMainActivity.this,
						new DatePickerDialog.OnDateSetListener() {
							
							@Override
							public void onDateSet(
									DatePicker view,
									int year, int monthOfYear,
									int dayOfMonth) {
								etstartTimeEditText.setText(
										year + "-"
												+ (monthOfYear + 1)
												+ "-"
												+ dayOfMonth);
							}
						},
						calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH))
						.show();
			}
		});
		etendTimeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(search.isFocused()){
					if(!pow1){
						Calendar calendar = Calendar.getInstance();
						new DatePickerDialog(
								InventoryMainActivity.this,
								new DatePickerDialog.OnDateSetListener() {
									@Override
									public void onDateSet(
											DatePicker view,
											int year, int monthOfYear,
											int dayOfMonth) {
										etendTimeEditText.setText(
												year + "-"
														+ (monthOfYear + 1)
														+ "-"
														+ dayOfMonth);
									}
								},
								calendar.get(Calendar.YEAR),
								calendar.get(Calendar.MONTH),
								calendar.get(Calendar.DAY_OF_MONTH))
								.show();
					}
					pow2 = false;
					pow1 = !pow1;
				}
			}
		});
		etendTimeEditText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Calendar calendar = Calendar.getInstance();
				new DatePickerDialog(
						InventoryMainActivity.this,
						new DatePickerDialog.OnDateSetListener() {
							
							@Override
							public void onDateSet(
									DatePicker view,
									int year, int monthOfYear,
									int dayOfMonth) {
								etendTimeEditText.setText(
										year + "-"
												+ (monthOfYear + 1)
												+ "-"
												+ dayOfMonth);
							}
						},
						calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH))
						.show();
			}
		});
		builder.setView(shareView);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Empty fields fall back to the same defaults as onCreate, so confirming a blank
				// dialog searches the current week up to today.
				dialog.dismiss();
				starttime = etstartTimeEditText.getText().toString();
				endtime = etendTimeEditText.getText().toString();
				
				if(starttime.trim().length()==0){
		        	starttime = financialModule.getFirstDayOfWeek(); 
		        }
		        if(endtime.trim().length()==0){
		        	endtime = financialModule.getCurrentDay();
		        }
				long sttime = TimeDealUtil.getDateLong(starttime);
				long entime = TimeDealUtil.getDateLong(endtime);
				util.logE("time", sttime+";"+entime);
				// Both dates are turned into longs by TimeDealUtil.getDateLong; an equal start and
				// end passes, while a later start only shows a toast and leaves the old filters
				// and list in place.
				if(sttime>entime){
					Toast.makeText(InventoryMainActivity.this, "开始时间不能晚于结束时间", 0).show();
				}else{
					// A new filter must restart from page 1, or the next fetch would ask for a
					// later page of the new result set.
					index = 1;currentPages = 1;
					String conditions = starttime+"--"+endtime+"--"+ywtype;
					search.setText(conditions);
					initBind();
					// Clearing both flags makes the next dialog's focus gating start from the same
					// state.
					pow1 = pow2 = false;
				}
				
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Cancel only clears the displayed text; starttime, endtime, pdtype and the list
				// keep their values.
				pow1 = pow2 = false;
				String conditions = "";
				search.setText(conditions);
			}
		});
		alertDialog = builder.create();
		alertDialog.show();
		// The width can only be changed after show, once the window exists; R.string.alertwidth
		// must hold an integer string, or Integer.valueOf throws NumberFormatException.
		WindowManager.LayoutParams params = alertDialog.getWindow()
				.getAttributes();
		params.width = Integer.valueOf(getResources().getString(
				R.string.alertwidth));
		alertDialog.getWindow().setAttributes(params);
	}
	/**
	 * Posts an empty Message whose what is 0, which handler's switch passes to default, so nothing
	 * changes on screen.
	 */
	private void getOperationRole() {
		new Thread() {
			public void run() {
				Message message = new Message();
				handler.sendMessage(message);
			}
		}.start();
	}
    private void initVariables() {
        context = this;
        userModel = new UserModel();
        userModule = new UserModule(context);
        // The stored local user replaces the blank model, and every module below is built with it,
        // so these lines must come before the module constructors.
        userModel = userModule.getlocalUser();
        // Placeholder only; initViews replaces it with the list from the layout.
        listView = new XListView(context);
        groups = new ArrayList<String>();
        arrayList = new ArrayList<InventoryModel>();
        inventoryModule = new InventoryModule(userModel, context);
        financialModule = new FinancialModule(userModel, context);
        warningModule = new WarningModule(userModel, context);
        houseList = new ArrayList<HouseModel>();
        // The preference file and editor are kept in static YJApplication fields that onRefresh
        // and onLoad use, so they must be set before any refresh finishes.
        YJApplication.notice=getSharedPreferences("isnotice", 0);
		YJApplication.editor = YJApplication.notice.edit();
		rtnflag = getIntent().getStringExtra("rtnflag");
        storelist = new ArrayList<HashMap<String,Object>>();
        invoicemodule = new InvoiceModule(userModel, context);
    }

    private void initViews() {
        listView = (XListView) findViewById(R.id.inventory_list);
        listView.setOnItemClickListener(this);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        // Loading more starts enabled; the handler turns it off whenever a fetch returns fewer
        // than 10 rows.
        listView.setPullLoadEnable(true);
        spaceTextTV = (TextView) findViewById(R.id.invspaceText);
        spaceImg = (ImageView) findViewById(R.id.invspaceImg);
        search = (EditText) findViewById(R.id.et_invensearch);
    }
    
    private void getHouseList() {
		new Thread() {
			public void run() {
				// Runs off the main thread; handler3 reacts only to 21, so an empty result leaves
				// the spinner empty with no message.
				houseList = warningModule.getAllHouseListFromNet();
				Message message = new Message();
				if (houseList.size() > 0) {
					message.what = 21;
				} else {
					message.what = 20;
				}
				handler3.sendMessage(message);
			}
		}.start();
	}
    private void getstorelist() {
		new Thread() {
			public void run() {
				// Code 101 fills the spinner and code 102 shows a failure toast, both through
				// handler.
				storelist = invoicemodule.getAllStore();
				util.logE("store332==", storelist.size()+"");
				Message message = new Message();
				if (storelist.size() > 0) {
					message.what = 101;
				} else {
					message.what = 102;
				}
				handler.sendMessage(message);
			}
		}.start();
	}
    private void initBind() {
    	// The last two arguments make the progress dialog indeterminate and cancelable; it is
    	// dismissed from the worker thread once the fetch returns.
    	proDialog = ProgressDialog.show(InventoryMainActivity.this, "连接中..",
				"连接中..请稍后....", true, true);
		new Thread() {
			public void run() {
				// Requests page index with pagesize rows and replaces arrayList; code 1 means rows
				// came back and code 2 means none did.
				arrayList = inventoryModule.searchInventoryFromNet(starttime, endtime, pdtype,pagesize,index);
				Message message = new Message();
				if (arrayList.size() > 0) {
					message.what = 1;
				} else {
					message.what = 2;
				}
				proDialog.dismiss();
				handler.sendMessage(message);
			}
		}.start();
    }
    /**
     * Rebuilds maplist from scratch; its keys must match the from array passed to the adapter in
     * BindData.
     */
    private void initHashMap(){
    	maplist = new ArrayList<HashMap<String,String>>();
    	for (int i = 0; i < arrayList.size(); i++) {
    		HashMap<String, String> map = new HashMap<String, String>();
    		map.put("itemid", String.valueOf(arrayList.get(i).getItemid()));
    		map.put("pdcode", String.valueOf(arrayList.get(i).getPdcode()));
    		map.put("pddate", arrayList.get(i).getPddate());
    		map.put("pdusername", arrayList.get(i).getPdusername());
    		maplist.add(map);
		}
    }
	/**
	 * A new adapter is made on each call, and total is read from the module only now, after the
	 * fetch has set it.
	 */
	private void BindData() {
		initHashMap();
		total = inventoryModule.total;
		// from and to pair up by position, so itemid lands in R.id.intvid, the view onItemClick
		// reads to open the detail screen.
		adapter = new InvoiceSubitemAdapter(this, maplist, R.layout.inventory_list_item,
				new String[] {"itemid","pdcode","pdusername","pddate"}, 
                new int[] { R.id.intvid, R.id.codenum, R.id.invenname, R.id.invendate});
		listView.setAdapter(adapter);
	}
	
	/**
	 * Titles are cast to String and shown in the order of storelist, the list onItemSelected
	 * searches to turn a title back into storeid.
	 */
	private void setstoreSpinner(){
		List<String> data = new ArrayList<String>();
		String[] name = new String[storelist.size()];
		for (int i = 0; i < storelist.size(); i++) {
			name[i]= (String) storelist.get(i).get("storetitle");
			data.add(name[i]);
		}
		adapter2 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, data);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ywtypespinner.setAdapter(adapter2);
	}
	private void setSpinner(){
		List<String> data = new ArrayList<String>();
		for (int i = 0; i < houseList.size(); i++) {
			data.add(houseList.get(i).getWhname());
		}
		adapter2 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, data);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ywtypespinner.setAdapter(adapter2);
	}
	/**
	 * Appends its three labels to groups after any initMenu has already added, then installs a
	 * listener whose switch only has default, so every row just dismisses the popup.
	 */
	private void initGroup() {
        groups.add("选择操作");
        groups.add("添加公告");
        groups.add("取         消");
        initpopupWindow(groups);
        lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				Intent intent = new Intent();
				switch (position) {
				default:
					break;
				}
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
        });
        // The context menu only gets a header title; no items are added here.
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
		// The id is read from the tapped row's own view rather than by indexing maplist with the
		// position.
		TextView idtTextView = (TextView) arg1.findViewById(R.id.intvid);
		String itemid = idtTextView.getText().toString();

		Intent intent = new Intent(this, InventoryDetailActivity.class);
		intent.putExtra("itemid", itemid);
		startActivity(intent);
	}
	private void showCodeDialog() {
		final LayoutInflater factory = LayoutInflater.from(this);
		final View view2 = factory.inflate(R.layout.capitalflow_detail_dialog,
				null);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setView(view2);
		builder.setTitle("盘点报表");

		// Loads the url field into a WebView with JavaScript enabled; both buttons only dismiss
		// the dialog.
		web = (WebView) view2.findViewById(R.id.web);

		web.getSettings().setJavaScriptEnabled(true);
		web.loadUrl(url);

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});

		AlertDialog alertDialog = builder.create();

		alertDialog.setCanceledOnTouchOutside(true);
		// Calling setView again after create sets zero padding around the web view.
		alertDialog.setView(view2, 0, 0, 0, 0);
		alertDialog.show();
	}
	@Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		return super.onContextItemSelected(item);
	}
    /**
     * Confirming starts deleteThread, which only posts a what-0 message that handler ignores; the
     * negative button does nothing except close.
     */
    private void delteDialog(){
    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("删除提示");
		builder.setMessage("确认删除吗?");
		builder.setPositiveButton("删除(Y)", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				deleteThread();
			}
		});
		builder.setNegativeButton("取消(N)", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		Dialog dialog = builder.create();	
		dialog.show();
    }
    private void deleteThread(){
    	new Thread() {
			public void run() {
				Message message = new Message();
				handler.sendMessage(message);
			}
		}.start();
    }

	@Override
	public void onRefresh() {
		// Pull-to-refresh always reloads page 1 with the current filters and resets the paging
		// counters.
		index = 1;currentPages = 1;
		refreshItems();
		Date now = new Date();
		SimpleDateFormat s=new SimpleDateFormat("MM-dd HH:mm:ss");
		String strDate =s.format(now);
		// The time is saved as MM-dd HH:mm:ss under inventorymaintime before the fetch returns, so
		// onLoad shows it when the refresh ends.
		YJApplication.notice=getSharedPreferences("isnotice", 0);
		YJApplication.editor = YJApplication.notice.edit();
		YJApplication.editor.putString("inventorymaintime", strDate);
		YJApplication.editor.commit();
	}
	private void refreshItems(){
		new Thread() {
			public void run() {
				// Same query as initBind but without a progress dialog, posting 3 for rows and 4
				// for none, so the handler also stops the pull indicators.
				arrayList = inventoryModule.searchInventoryFromNet(starttime, endtime, pdtype,pagesize,index);
				Message message = new Message();
				if (arrayList.size() > 0) {
					message.what = 3;
				} else {
					message.what = 4;
				}
				handler.sendMessage(message);
			}
		}.start();
	}

	@Override
	public void onLoadMore() {
		// With total 25: after one page 10<=25 loads page 2, after two pages 20<=25 loads page 3,
		// after three pages 30>25 shows the all-loaded toast; with total exactly 20, page 3 is
		// still requested and its empty result ends in case 6.
		if(currentPages*pagesize<=total){
			index = currentPages+1;geneMoreItems();
		}else{
			onLoad();Toast.makeText(context, "您已经加载全部数据", 0).show();
		}
	}
	private void addItem(ArrayList<InventoryModel> list){
		for (int i = 0; i < list.size(); i++) {
			arrayList.add(list.get(i));
		}
	}
	private void geneMoreItems(){
		new Thread() {
			public void run() {
				ArrayList<InventoryModel> list = new ArrayList<InventoryModel>();
				// The page travels back in msg.obj, so arrayList and maplist are changed only on
				// the main thread, in case 5.
				list = inventoryModule.searchInventoryFromNet(starttime, endtime,pdtype,pagesize,index);
				Message message = new Message();
				if (list.size() > 0) {
					message.what = 5;message.obj = list;
				} else {
					message.what = 6;
				}
				handler.sendMessage(message);
			}
		}.start();
	}
	/**
	 * 刷新界面时显示时间
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		// Shows the last saved refresh time, or 刚刚 when no refresh has been saved yet.
		listView.setRefreshTime(YJApplication.notice.getString("inventorymaintime", "刚刚"));
	}
	boolean pow1 = false;
	boolean pow2 = false;
	/**
	 * Created with the no-argument constructor while the activity object is built, so it posts to
	 * the main thread's looper, and the spinner can be set up here.
	 */
	private Handler handler3 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 21) {
				setSpinner();
			}
		};

	};
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// A page shorter than 10 rows means the server has no more, so pulling up to load
				// is turned off.
				if(arrayList.size()<10){
					listView.setPullLoadEnable(false);
				}else{
					listView.setPullLoadEnable(true);
				}
				BindData();
				spaceTextTV.setVisibility(View.GONE);
				spaceImg.setVisibility(View.GONE);
				break;
			case 2:
				// BindData still runs on an empty result so old rows are cleared, and the
				// empty-state text and image are shown.
				BindData();
				listView.setPullLoadEnable(false);
				spaceTextTV.setVisibility(View.VISIBLE);
				spaceImg.setVisibility(View.VISIBLE);
				break;
			case 3:
				if(arrayList.size()<10){
					listView.setPullLoadEnable(false);
				}else{
					listView.setPullLoadEnable(true);
				}
				onLoad();
				BindData();
				// BindData has just made a new adapter, so this notify applies to that adapter.
				adapter.notifyDataSetChanged();
				spaceTextTV.setVisibility(View.GONE);
				spaceImg.setVisibility(View.GONE);
				break;
			case 4:
				onLoad();
				BindData();
				listView.setPullLoadEnable(false);
				spaceTextTV.setVisibility(View.VISIBLE);
				spaceImg.setVisibility(View.VISIBLE);
				break;
			case 5:
				// New rows go into both arrayList and maplist so the two stay the same length;
				// currentPages only grows once the page has been added.
				ArrayList<InventoryModel> list = (ArrayList<InventoryModel>) msg.obj;
				addItem(list);
				for (int i = 0; i < list.size(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("itemid", String.valueOf(list.get(i).getItemid()));
		    		map.put("pdcode", String.valueOf(list.get(i).getPdcode()));
		    		map.put("pddate", list.get(i).getPddate());
		    		map.put("pdusername", list.get(i).getPdusername());
		    		maplist.add(map);
				}
				adapter.notifyDataSetChanged();
				currentPages++;onLoad();
				break;
			case 6:
				// The toast duration 1 is Toast.LENGTH_LONG; the other toasts pass 0,
				// LENGTH_SHORT.
				onLoad();Toast.makeText(context, "您已经加载全部数据！", 1).show();
				break;
			case 7:
				initGroup();
				break;
			case 8:
				// Clears the settings button's background and hides it.
				tvset.setBackgroundDrawable(new BitmapDrawable());
				tvset.setVisibility(View.GONE);
				break;
			case 9:
				Toast.makeText(context, "删除成功 更新列表", 0).show();
				break;
			case 10:
				Toast.makeText(context, "删除出现错误 请检查是否正确", 0).show();
				break;
			case 101:
				setstoreSpinner();
				break;
			case 102:
				Toast.makeText(context, "仓库获取失败", 0).show();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Code 111 opens the report web dialog; any other code shows a no-data toast.
	 */
	Handler handler2 = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 111) {
				showCodeDialog();
			} else {
				Toast.makeText(InventoryMainActivity.this, "没有数据", 0).show();
			}
		};
	};
}
