/*
 * Shows the shopping cart from the local database as a sale, lets the user pick customer, store,
 * date and discount, and submits the order to the server as hand-built JSON. onCreate sums the
 * cart, then getstorelist loads stores on a worker thread; its handler runs setstoreSpinner, which
 * calls getzhekou, which calls BindData. That chain is what binds the cart list and wires the save
 * button, so saving works only after the store list loads. tijiao builds the order from the shared
 * fields customid, storid, zheid and costcount and posts it on a worker thread; submithandler then
 * clears the submitted items from the cart database. Worker threads hand results back through
 * three Handlers, keyed by message codes.
 */
package com.fenvarel.activity.invoice;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.activity.view.XListView.IXListViewListener;
import com.fenvarel.adapter.GoodsListAdapter;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.cache.lazyloader.ImageLoader;
import com.fenvarel.model.GoodsModel;
import com.fenvarel.model.LossOverflowModel;
import com.fenvarel.model.ShoppingCarModel;
import com.fenvarel.model.StorageGoodsModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.custom.CustomModel;
import com.fenvarel.module.custom.CustomModule;
import com.fenvarel.module.invoice.InvoiceModule;
import com.fenvarel.module.invoice.ShoppingCarModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import utils.map.sort.EditTextFilter;
import utils.map.sort.TimeDealUtil;

/**
 * Registered as the list's pull-to-refresh and load-more listener through setXListViewListener in
 * initViews.
 */
public class SaleGoodsActivity extends BaseActivity implements
		OnItemClickListener, IXListViewListener {
	/**
	 * zhekounameAdapter is filled by getzhekou and storenameAdapter by setstoreSpinner; the
	 * spinner listeners read the selected name back from these adapters.
	 */
	private ArrayAdapter<String> zhekounameAdapter, storenameAdapter,
			typenameAdapter;
	private Spinner zhekouspinner, storespinner, clientspinner;

	private Context context;
	private UserModel userModel;
	private UserModule userModule;
	private CustomModule clientMedule;

	/**
	 * clientid shows the customer name from the launching intent, choosedays holds the order date
	 * as text, and zhekouid mirrors the selected discount number.
	 */
	private EditText clientid, choosedays, beizhu,zhekouid;
	private ImageView spaceImg;
	private TextView spaceTextTV;
	private ProgressDialog proDialog;
	private XListView listView;
	private List<String> groups;
	private ArrayList<GoodsModel> arrayList;
	ArrayList<HashMap<String, Object>> storelist;
	ArrayList<CustomModel> typelist;
	ArrayList<StorageGoodsModel> sglist;
	private ArrayList<ShoppingCarModel> carlist;
	private ArrayList<HashMap<String, Object>> selectlist;
	private ShoppingCarModule carmodule;
	private GoodsListAdapter adapter;
	private InvoiceModule invoicemodule;

	private TextView yingshou, jingban;
	private EditText shishou;
	private Button save, checkDetails;
	private Dialog mdialog ;

	private EditText storeid;

 
	ProgressDialog dialog;

	/**
	 * Paging state for the list callbacks: onLoadMore compares currentPages * pagesize with total,
	 * and onRefresh resets index and currentPages to 1.
	 */
	private int currentPages = 1, total = 0, pagesize = 10, index = 1,
			goodstype = 0;
	/**
	 * Raw server reply written by the submit thread and read by submithandler, which shows it as a
	 * toast on failure.
	 */
	private String submitres = "";
	/**
	 * Stock count written by the getgoodsCount thread and read on the main thread in mHandler case
	 * 11, where it is passed to BuyGoods.
	 */
	int totalnum = 0;

	/**
	 * Customer id taken from the "itemid" intent extra; while it is 0, tijiao refuses to submit.
	 */
	private int customid = 0 ;
	/**
	 * Store id set by the store spinner's selection handler; it stays 0 until a store is selected.
	 */
	private int storid = 0;
	// discount in tenths, 10 means full price
	private int zheid = 10;
	/**
	 * Undiscounted cart total, the sum of saleprice * buynum over the cart; the discounted total
	 * is costcount * zheid / 10.
	 */
	private double costcount = 0.00;
	/**
	 * Filled by the BuyGoods confirm thread with the chosen goods and quantity; each confirm
	 * overwrites the previous entries.
	 */
	HashMap<String, Object> goodsmap = new HashMap<String, Object>();
	
	
	/**
	 * Order JSON built by tijiao and read by its submit thread.
	 */
	String jsion = "";
	String typestr;
	String zhekoustr;
	TextView tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_salegoods_list_main);
		initBottom();
		setTitle("商品出售");

		// Goes back to GoodsListActivity and finishes this screen so it does not stay on the back
		// stack.
		tvback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(SaleGoodsActivity.this, GoodsListActivity.class);
				startActivity(intent);
				finish();
			}
		});
		tvset.setVisibility(View.GONE);

		initVariables();
		initViews();

		// Sums the cart total; onResume runs right after onCreate, resets costcount and sums it
		// again with the discount applied. Double.parseDouble throws NumberFormatException if a
		// stored sale price is not numeric.
		carlist = carmodule.getCarListfromDatabase();
		if (carlist.size() > 0) {
			ShoppingCarModel camodel = new ShoppingCarModel();
			for (int i = 0; i < carlist.size(); i++) {
				camodel = carlist.get(i);
				double saleprice = Double.parseDouble(camodel.getSaleprice());
				double salenum = camodel.getBuynum();
				double price = saleprice * salenum;
				costcount = costcount + price;
			}
			// The fields are set only for a non-empty cart; for an empty cart they keep their
			// layout values.
			yingshou.setText("" + String.valueOf(costcount));
			shishou.setText("" + String.valueOf(costcount));
		}
		// The caller passes the customer id as "itemid" (default 0) and the display name as
		// "name".
		Intent getit = getIntent();
		int change01 = getit.getIntExtra("itemid", 0);
		String change02 = getit.getStringExtra("name");
		clientid.setText(change02);
		customid = change01; 
		// Starts the store-list load, which also sets up the discount spinner, the list adapter
		// and the save button.
		getstorelist();
		// Opens the customer picker with request code 0, passing the "maoyi" sale type and store
		// id 1.
		clientid.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				Intent intent = new Intent(SaleGoodsActivity.this,
						ClientSelectActivity.class);
				intent.putExtra("saletype", "maoyi");
				intent.putExtra("storename", "");
				intent.putExtra("storeid", 1);
				startActivityForResult(intent, 0);
			}
		});
		// A click opens the same picker with the same extras through startActivity, so no result
		// comes back to this screen.
		clientid.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(SaleGoodsActivity.this,
						ClientSelectActivity.class);
				intent.putExtra("saletype", "maoyi");
				intent.putExtra("storename", "");
				intent.putExtra("storeid", 1);
				startActivity(intent);
			}
		});

		choosedays.setText(TimeDealUtil.getCurrentDay());
		// Hides the keyboard and opens the date picker through showDialog(0), which onCreateDialog
		// builds.
		choosedays.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					hideIM(v);
					showDialog(0);
				}
			}
		});
		choosedays.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hideIM(v);
				showDialog(0);
			}
		});
 
		jingban.setText(userModel.getTureName());
		
		// Opens the sale detail screen with rtnflag "1".
		checkDetails.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("rtnflag", "1");
				intent.setClass(SaleGoodsActivity.this, SaleProductsDetailActivity.class);
				startActivity(intent);
			}
		});

	}

	/**
	 * Rebuilds the totals from the database each time the screen comes to the front, so items
	 * added elsewhere show up. costcount is reset first so repeated resumes do not add to it.
	 */
	@Override
	protected void onResume() {
		costcount = 0.00;
		carlist = carmodule.getCarListfromDatabase();
		if (carlist.size() > 0) {
			ShoppingCarModel camodel = new ShoppingCarModel();
			for (int i = 0; i < carlist.size(); i++) {
				camodel = carlist.get(i);
				double saleprice = Double.parseDouble(camodel.getSaleprice());
				double salenum = camodel.getBuynum();
				double price = saleprice * salenum;
				costcount = costcount + price;
			}
			// Applies the discount in tenths: costcount 25.0 with zheid 8 gives 25.0 * 8 / 10.0 =
			// 20.0.
			double allcost = (costcount*zheid)/10.0;
			yingshou.setText("" + String.valueOf(allcost));
			shishou.setText("" + String.valueOf(allcost));
		}
		super.onResume();
	}

	/**
	 * Hides the soft keyboard for the window holding the given view. It does nothing when the view
	 * has no window token, and it prints any exception instead of throwing.
	 */
	private void hideIM(View edt) {
		try {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			IBinder windowToken = edt.getWindowToken();
			if (windowToken != null) {
				im.hideSoftInputFromWindow(windowToken, 0);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Builds the date picker for id 0, starting at today's date; any other id returns null. The
	 * chosen date is written as year-month-day without zero padding, with the month shifted by one
	 * because DatePicker months start at 0, so month index 2 and day 5 give "Y-3-5".
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		mdialog = null;
		switch (id) {
		case 0:
			Calendar calendar = Calendar.getInstance();
			mdialog = new DatePickerDialog(this, new OnDateSetListener() {

				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {

					choosedays.setText(String.valueOf(year) + "-"
							+ String.valueOf(monthOfYear + 1) + "-"
							+ String.valueOf(dayOfMonth));
										
				}
			}, calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
			break;
		}
		return mdialog;
	}
	
	/**
	 * Builds ten discount entries from 10 down to 1, each with an Integer "zhekouid" and a name
	 * made of the number plus 折, so position 0 is full price.
	 */
	private ArrayList<HashMap<String, Object>> getzhekouList() {
		ArrayList<HashMap<String, Object>> zhekoulist = new ArrayList<HashMap<String, Object>>();
		for(int i = 10 ; i > 0 ; i--){
			HashMap<String, Object> zhemap = new HashMap<String, Object>();
			zhemap.put("zhekouid", i);
			zhemap.put("zhekouname", i+"折");
			zhekoulist.add(zhemap);
		}
		return zhekoulist;
	}
	ArrayList<HashMap<String, Object>> zhekoulist;
	/**
	 * Fills the discount spinner. Selecting a name finds the matching entry, stores its number in
	 * zheid and recomputes both totals from costcount; the method then calls BindData.
	 */
	private void getzhekou() {
		zhekoulist = getzhekouList();
		List<String> data = new ArrayList<String>();
		String[] name = new String[zhekoulist.size()];
		for (int i = 0; i < zhekoulist.size(); i++) {
			name[i] = (String) zhekoulist.get(i).get("zhekouname");
			data.add(name[i]);
		}
		zhekounameAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, data);
		zhekounameAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		zhekouspinner.setAdapter(zhekounameAdapter);
		zhekouspinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Matches by display name; the names are unique, so at most one entry matches.
				zhekoustr = zhekounameAdapter.getItem(arg2);
				for(int i = 0 ; i < zhekoulist.size() ; i++){
					if(zhekoulist.get(i).get("zhekouname").equals(zhekoustr)){
						try{
							// If the cast fails, the exception is printed and zheid keeps its
							// previous value.
							zheid = (Integer)zhekoulist.get(i).get("zhekouid");
							Log.e("zhekou262","" + zheid);
						}catch(Exception e){
							e.printStackTrace();
						}

						zhekouid.setText(String.valueOf(zheid)); 
						Log.e("zheid280==","" + zheid);
						// For example, costcount 50.0 with the entry named 9折 gives zheid 9 and a
						// total of 45.0.
						double allcost = (costcount*zheid)/10.0;
						yingshou.setText("" + String.valueOf(allcost));
						shishou.setText("" + String.valueOf(allcost));
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		
		
		// The list adapter and save button are bound only at this point, after the store list
		// loaded.
		BindData();
	}
	/**
	 * Loads the locally stored user and builds the modules that depend on it; it must run before
	 * initViews and before any module call. The XListView built here is replaced by the layout's
	 * view in initViews.
	 */
	private void initVariables() {

		context = SaleGoodsActivity.this;

		userModel = new UserModel();

		userModule = new UserModule(context);

		userModel = userModule.getlocalUser();

		clientMedule = new CustomModule(SaleGoodsActivity.this, userModel);
		carmodule = new ShoppingCarModule(context);

		listView = new XListView(context);

		groups = new ArrayList<String>();
		arrayList = new ArrayList<GoodsModel>();
		storelist = new ArrayList<HashMap<String, Object>>();
		carlist = new ArrayList<ShoppingCarModel>();
		invoicemodule = new InvoiceModule(userModel, context);

		// Stores the "isnotice" preferences in static fields of YJApplication; onLoad reads the
		// last refresh time from them.
		YJApplication.notice = getSharedPreferences("isnotice", 0);
		YJApplication.editor = YJApplication.notice.edit();
		selectlist = new ArrayList<HashMap<String, Object>>();
	}
	

	/**
	 * Binds the layout views, turns on pull-to-refresh and load-more, and hides the goods list.
	 */
	private void initViews() {
		
		listView = (XListView) findViewById(R.id.salegoods_list);

		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);


		spaceTextTV = (TextView) findViewById(R.id.ospaceText);
		spaceImg = (ImageView) findViewById(R.id.ospaceImg);


		storeid = (EditText) findViewById(R.id.storechooseid);
		clientid = (EditText) findViewById(R.id.clientchooseid);
		choosedays = (EditText) findViewById(R.id.choosedays);


		save = (Button) findViewById(R.id.save);
		checkDetails = (Button) findViewById(R.id.check_goods_details);
		

		
		
		storespinner = (Spinner) findViewById(R.id.storechoose);
		clientspinner = (Spinner) findViewById(R.id.clientchoose);
		zhekouspinner = (Spinner) findViewById(R.id.zhekou);
		
		yingshou = (TextView)findViewById(R.id.yingshou);
		shishou = (EditText)findViewById(R.id.shishou);
		// Input type 2 is InputType.TYPE_CLASS_NUMBER, which brings up a numeric keyboard for the
		// received amount.
		shishou.setInputType(2);
		jingban = (TextView)findViewById(R.id.jingban);
		beizhu = (EditText)findViewById(R.id.beizhu);
		zhekouid = (EditText)findViewById(R.id.zhekouid);

		// Long-pressing a row opens a menu with a header and a single item whose id is 0.
		listView.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenuInfo menuInfo) {

				menu.setHeaderTitle("商品管理");
				menu.add(0, 0, 0, "查看详情");
			}
		
		});
		
		listView.setVisibility(View.GONE);
	}
	String storestr ; 
	/**
	 * Shows a cancelable progress dialog and fetches the stores on a worker thread. The handler
	 * gets 101 when stores are returned, which builds the spinner, or 102 when the list is empty,
	 * which shows a toast.
	 */
	private void getstorelist() {
		proDialog = ProgressDialog.show(SaleGoodsActivity.this, "连接中..",
				"连接中..请稍后....", true, true);
		new Thread() {
			@Override
			public void run() {
				storelist = invoicemodule.getStoreList();
				Message message = new Message();
				if (storelist.size() > 0) {
   
					message.what = 101;

				} else {
 
					message.what = 102;
				}
				proDialog.dismiss();
				handler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * Fills the store spinner from each map's "storetitle". Selecting a title stores that entry's
	 * "storeid" in storid and shows it in the storeid field; the method then sets up the discount
	 * spinner.
	 */
	private void setstoreSpinner() {
		List<String> data = new ArrayList<String>();
		String[] name = new String[storelist.size()];
		for (int i = 0; i < storelist.size(); i++) {
			name[i] = (String) storelist.get(i).get("storetitle");
			data.add(name[i]);
		}
		storenameAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, data);
		storenameAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		storespinner.setAdapter(storenameAdapter);
		storespinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				storestr = storenameAdapter.getItem(arg2);
				for(int i = 0 ; i < storelist.size() ; i ++){
					if(storelist.get(i).get("storetitle").equals(storestr)){
						try{
							// If the id is not an Integer, storid keeps its old value, though the
							// text field still shows the raw value.
							storid = (Integer)storelist.get(i).get("storeid");
						}catch(Exception e){
							e.printStackTrace();
						}
	
						storeid.setText(String.valueOf(storelist.get(i).get("storeid"))); 
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		getzhekou();
	}

	/**
	 * Shows the cart items through GoodsListAdapter and makes the save button call tijiao.
	 */
	private void BindData() {
		Log.e("choose list442==","" + selectlist.size());
		adapter = new GoodsListAdapter(SaleGoodsActivity.this, carlist);
		listView.setAdapter(adapter);
		save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				tijiao();
			}
		});
	}
	/**
	 * Checks for an empty cart first, then for a missing customer. If both pass, it recomputes the
	 * discounted total, builds the order JSON and submits it on a worker thread.
	 */
	public void tijiao(){
		if(carlist.size() == 0){
			Toast.makeText(SaleGoodsActivity.this, "尚未选择商品或者商品数量为空，请重新选择商品", 0).show();
		}else if(customid == 0){
			Toast.makeText(SaleGoodsActivity.this, "客户获取失败，客户名称不能为空", 0).show();
		}else{
			final ProgressDialog tijiaoproDialog = ProgressDialog.show(SaleGoodsActivity.this, "连接中..",
					"连接中..请稍后....", true, true);
			
			double allcost = (costcount*zheid)/10.0;
			yingshou.setText("" + String.valueOf(allcost));
			shishou.setText("" + String.valueOf(allcost));
			
			// The current time string from TimeDealUtil serves as the order code.
			String nowtime = TimeDealUtil.getNowTime();		
			Log.e("submit info486",customid + "{storid=}"+storid+"{choosedays=}"+choosedays.getText().toString()+"{allcost=}"+allcost + "{}" +shishou.getText().toString());
			// Every value is sent as a JSON string. The discount goes as a fraction, so zheid 8
			// becomes "0.8". In the remark, backslashes are escaped before quotes; reversing that
			// order would double the backslashes added for the quotes, and a remark a"b is sent as
			// a\"b.
			jsion = "{\"ordercode\":\"" + nowtime + "\",\"customerid\":\"" + String.valueOf(customid) + "\",\"storageid\":\"" + String.valueOf(storid)  + "\",\"creattime\":\"" + choosedays.getText().toString() +"\",\"ysmonery\":\"" + String.valueOf(allcost) + "\",\"ssmonery\":\"" + shishou.getText().toString() + "\",\"discount\":\"" +String.valueOf(zheid/10.0) +"\",\"creatuid\":\"" + String.valueOf(userModel.getUserID()) + "\",\"remark\":\"" + beizhu.getText().toString().replace("\\", "\\\\").replace("\"", "\\\"") + "\",\"plist\":[";
			ShoppingCarModel carmodel = new ShoppingCarModel();
			
			for(int i = 0 ; i < carlist.size(); i ++){
				carmodel = carlist.get(i);
				// Each item sends its id, sale price, quantity cut to an int, and an undiscounted
				// amount of price times quantity; only the last item has no trailing comma, so two
				// items give [{...},{...}].
				jsion = jsion + "{\"pid\":\"" + carmodel.getItemid() + "\",\"sprice\":\"" +carmodel.getSaleprice() + "\",\"count\":\"" + (int)carmodel.getBuynum();
				if(i==(carlist.size()-1)){
					jsion = jsion + "\",\"amount\":\"" + String.valueOf(Double.parseDouble(carmodel.getSaleprice())*(carmodel.getBuynum())) + "\"}";
				}else{
					jsion = jsion + "\",\"amount\":\"" + String.valueOf(Double.parseDouble(carmodel.getSaleprice())*(carmodel.getBuynum())) + "\"},";
				}
			}
			jsion = jsion + "]}";
			Log.e("submit 510==",jsion.toString() );
			// Any reply that ends with 提交成功 counts as success (221); any other reply is kept in
			// submitres and reported as 222.
			new Thread(){
				@Override
				public void run() {
					submitres = invoicemodule.submitOrder(jsion.toString());
					Message message = new Message();
					if(submitres.endsWith("提交成功")){
						message.what = 221;
					}else{
						message.what =222;
					}
					tijiaoproDialog.dismiss();
					submithandler.sendMessage(message);
				}
			}.start();
		}
		
	}
	
	/**
	 * Runs on the main thread with the submit result.
	 */
	private Handler submithandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 221:
				// Removes each submitted item from the cart database by item id. The in-memory
				// carlist is then emptied; onResume reloads it from the database.
				for(int i = 0 ; i < carlist.size(); i ++){
					ShoppingCarModel model = new ShoppingCarModel();
					model = carlist.get(i);
					int itemid = model.getItemid();
					ShoppingCarModule carmodule = new ShoppingCarModule(context);
					carmodule.delete(itemid);
				}
				carlist = new ArrayList<ShoppingCarModel>();
				// After the user confirms, opens OrderListActivity; this screen is not finished.
				new AlertDialog.Builder(context)
				.setMessage("提交成功")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(
										SaleGoodsActivity.this,
										OrderListActivity.class);
								startActivity(intent);
							}

						}).show();
				
				break;
			case 222:
				Toast.makeText(context, submitres, 0).show();
				break;
			}
		} 
	};
	


	/**
	 * Main-thread handler: 101 and 102 come from getstorelist, 111 from the BuyGoods confirm
	 * thread. Codes 3 and 4 from refreshItems fall to the default branch and do nothing.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:			
				setstoreSpinner();
				break;

			case 102:
				Toast.makeText(context, "仓库获取失败", 0).show();
				break;
				
			case 111:
				Toast.makeText(context, "商品选择成功", 0).show();
				
				
				break;
				
				
				
				
			case 10:
				Toast.makeText(context, "删除出现错误 请检查是否正确", 0).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Takes the goods model at the clicked position and checks its stock before opening the order
	 * dialog.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		GoodsModel model = (GoodsModel) listView.getItemAtPosition(arg2);
		getgoodsCount(model);
	}

	/**
	 * Builds the order dialog: the goods image, the title with the available quantity, and a
	 * number field with an EditTextFilter(10) filter. On confirm, a worker thread rejects an empty
	 * entry, a quantity above num or a quantity of 0; otherwise it fills goodsmap and sends 111 to
	 * handler.
	 */
	private void BuyGoods(final GoodsModel model,final int num) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = LayoutInflater.from(this).inflate(
				R.layout.market_addtrolley, null);
		tv = (TextView) view.findViewById(R.id.market_addtrolley_showal);
		cgtnum = (EditText) view.findViewById(R.id.market_addtrolley_num);

		iv = (ImageView) view.findViewById(R.id.market_addtrolley_image);
		iv.setVisibility(View.VISIBLE);

		if (model.getPic().length() > 0) {
			yjconfig config = new yjconfig(this);
			ImageLoader imgloader = new ImageLoader(
					this);
			try {
				// The image URL is the configured server URL with "/tel/phonenew.aspx" removed,
				// plus the URL-encoded, trimmed file name.
				String url = config.getURL().replace("/tel/phonenew.aspx", "")
						+ "/" + URLEncoder.encode(model.getPic().trim(), "UTF-8");
				imgloader.DisplayImage(url, iv, false);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			// Goods with no picture name get the bundled placeholder drawable.
			iv.setImageResource(R.drawable.dairy1);
		}
		tv.setText(model.getTitle() + "," + "可订购量" + num);
		DigitsKeyListener numericOnlyListener = new DigitsKeyListener(false,
				true);
		cgtnum.setKeyListener(numericOnlyListener);
		cgtnum.setInputType(InputType.TYPE_CLASS_PHONE);
		InputFilter[] iFs = { new EditTextFilter(10) };
		cgtnum.setFilters(iFs);

		cgtnum.setFocusableInTouchMode(true);
		cgtnum.requestFocus();

		builder.setView(view);
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("订购",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						
						dialog = new ProgressDialog(SaleGoodsActivity.this);
						dialog.setTitle("提示");
						dialog.setMessage("正在检查数据,请稍候...");
						dialog.setIndeterminate(true);
						dialog.show();
						new Thread() {
							@Override
							public void run() {
								if (cgtnum.getText().length() == 0) {
									Toast.makeText(SaleGoodsActivity.this,
											"输入数量不能为空！", 0).show();
								} else {
									int innum = Integer.parseInt(cgtnum
											.getText().toString());
									if (innum > num) {
										Toast.makeText(SaleGoodsActivity.this,
												"输入数量不能大于库存量", 0).show();
									} else if (innum == 0) {
										Toast.makeText(SaleGoodsActivity.this,
												"输入数量不能为0", 0).show();
									} else {
										goodsmap.put("goodsid", model.getId());
										goodsmap.put("goodstitle", model.getTitle());
										goodsmap.put("goodspic", model.getPic());
										goodsmap.put("goodsprice", model.getSaleprice());
										goodsmap.put("goodsnum", innum);
										Message msg_listData = new Message();
										msg_listData.what = 111;
										handler.sendMessage(msg_listData);
									}
								}

							}
						}.start();
					}
				});
		builder.show();
		// Toggles the soft keyboard 300 ms after the dialog shows, giving the quantity field time
		// to take focus.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				((InputMethodManager) cgtnum.getContext().getSystemService(
						INPUT_METHOD_SERVICE)).toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 300);
	}
	EditText cgtnum;

	/**
	 * Fetches the stock for the goods id on a worker thread and stores it in totalnum. A positive
	 * count sends 11 with the model to mHandler; zero or less sends 10.
	 */
	private void getgoodsCount(final GoodsModel model) {
		new Thread() {
			@Override
			public void run() {
				totalnum = invoicemodule
						.getOneGoodsCount(model.getId());
				Message message = new Message();
				if (totalnum > 0) {
					message.what = 11;
					message.obj = model;
				} else {
					message.what = 10;
				}
				mHandler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * Case 10 reports insufficient stock; case 11 opens the order dialog with totalnum as the
	 * upper limit.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				Toast.makeText(SaleGoodsActivity.this, "库存不足", 0).show();
				break;
			case 11:
				GoodsModel model = new GoodsModel();
				model = (GoodsModel) msg.obj;
				BuyGoods(model, totalnum);
				break;
				
			}
		}
	};



	ImageView iv;

	private void delteDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("删除提示");
		builder.setMessage("确认删除吗?");
		builder.setPositiveButton("删除(Y)", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.setNegativeButton("取消(N)", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		Dialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Resets paging to the first page, posts the list state, and saves the current time formatted
	 * as MM-dd HH:mm:ss under "overflowmaintime", which onLoad shows as the last refresh time.
	 */
	@Override
	public void onRefresh() {

		index = 1;
		currentPages = 1;
		refreshItems();
		Date now = new Date();
		SimpleDateFormat s = new SimpleDateFormat("MM-dd HH:mm:ss");
		String strDate = s.format(now);
		YJApplication.notice = getSharedPreferences("isnotice", 0);
		YJApplication.editor = YJApplication.notice.edit();
		YJApplication.editor.putString("overflowmaintime", strDate);
		YJApplication.editor.commit();
	}

	/**
	 * Sends 3 when arrayList has items and 4 when it is empty.
	 */
	private void refreshItems() {
		new Thread() {
			@Override
			public void run() {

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

	/**
	 * Advances to the next page only while pages remain: with currentPages 1, pagesize 10 and
	 * total 25, 10 <= 25, so index becomes 2. With total 0, 10 <= 0 fails, so loading stops and
	 * the all-loaded toast shows.
	 */
	@Override
	public void onLoadMore() {

		if (currentPages * pagesize <= total) {
			index = currentPages + 1;
		} else {
			onLoad();
			Toast.makeText(context, "您已经加载全部数据", 0).show();
		}
	}

	private void addItem(ArrayList<LossOverflowModel> list) {
		for (int i = 0; i < list.size(); i++) {
		}
	}

	/**
	 * Stops both the refresh and load-more indicators and shows the saved refresh time, or 刚刚 if
	 * none has been saved.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(YJApplication.notice.getString(
				"overflowmaintime", "刚刚"));
	}




}
