/*
 * Shows a paged, searchable product list for one warehouse and lets the user put chosen quantities
 * into a locally stored order cart. Startup loads the warehouse list on a worker thread, fills the
 * warehouse spinner, then loads the first product page. Each network call runs on its own thread
 * and posts a message code, which handler or listhandler turns into list binding, empty-state
 * views or toasts. The fields arrayList, index, currentPages, stid and keyword are shared by the
 * search button, pull-to-refresh and load-more paths, and the worker threads assign arrayList
 * directly. Adding to the cart checks the stock left after what the cart already holds, and keeps
 * the cart tied to a single warehouse through the "sid" entry in the "test" preferences.
 */
package com.fenvarel.activity.invoice;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.adapter.ProductListAdapter;
import com.fenvarel.model.HouseModel;
import com.fenvarel.model.ShoppingCarModel;
import com.fenvarel.model.StorageGoodsModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.invoice.BossShoppingCarModule;
import com.fenvarel.module.invoice.InvoiceModule;
import com.fenvarel.module.product.Product;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.util.util;
import com.fenvarel.views.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import utils.map.sort.EditTextFilter;

/*
 * 商品浏览界面
 */
public class StockDocListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, XListView.IXListViewListener {
	private XListView listView;
	private ProgressDialog proDialog;
	ProgressDialog dialog;
	private Context context;
	private UserModel userModel;
	private UserModule userModule;
	/**
	 * currentPages counts the pages already shown, while index is the page number sent with the
	 * next request; both go back to 1 on search and on refresh.
	 */
	private int currentPages = 1;
	private int total = 0;
	/**
	 * Page size for every product request; a reply shorter than this turns pull-to-load off.
	 */
	private int pagesize = 10;
	private int index = 1;

	AlertDialog alert;
	private String keyword = "";

	private int goodstype = 0;
	TextView tv;
	EditText cgtnum;
	ArrayList<Product> arrayList;
	private ProductListAdapter adapter;
	private InvoiceModule invoicemodule;
	ArrayList<StorageGoodsModel> sglist;
	private Button searchbtn;
	private Spinner storespinner;
	private EditText storeid;
	private EditText keywords;
	/**
	 * Warehouse id used in every product request and saved as the cart's warehouse. It stays 1
	 * until the search button parses the id field, so the first automatic load uses 1.
	 */
	private int stid = 1;
	private Button checkDetails;
	private ImageView spaceImg;

	private TextView spaceTextTV;

	private BossShoppingCarModule carmodule;
	private EditText typeid;
	private Product choosemodel;
	private String rtnflag;

	private Spinner typespinner;

	private ArrayAdapter<String> typenameAdapter;
	ArrayList<HouseModel> storelist;
	ArrayList<HashMap<String, Object>> typelist;
	private ArrayAdapter<String> storenameAdapter;
	private Button surebtn;
	String storestr;
	String typestr;
	int totalnum = 0;
	/**
	 * Handles replies from initGoodsList: code 21 binds the new list and hides the empty-state
	 * views, and code 22 shows them.
	 */
	private Handler listhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 21:
				proDialog.dismiss();
				// Fewer rows than pagesize means there is no further page. For example, 7 rows
				// with pagesize 10 disables pull-to-load.
				if (arrayList.size() < pagesize) {
					listView.setPullLoadEnable(false);
				} else
					listView.setPullLoadEnable(true);
				spaceTextTV.setVisibility(View.GONE);
				spaceImg.setVisibility(View.GONE);
				BindData();
				break;
			case 22:
				proDialog.dismiss();
				spaceTextTV.setVisibility(View.VISIBLE);
				spaceImg.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Main-thread handler for refresh (3, 4), load-more (5, 6), the warehouse list (101, 102) and
	 * toast codes. Posting here from worker threads keeps every view change on the UI thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:

				if (arrayList.size() < pagesize) {
					listView.setPullLoadEnable(false);
				} else
					listView.setPullLoadEnable(true);
				BindData();
				spaceTextTV.setVisibility(View.GONE);
				spaceImg.setVisibility(View.GONE);
				break;
			case 2:
				BindData();
				listView.setPullLoadEnable(false);
				spaceTextTV.setVisibility(View.VISIBLE);
				spaceImg.setVisibility(View.VISIBLE);
				break;
			case 3:
				if (arrayList.size() < pagesize) {
					listView.setPullLoadEnable(false);
				} else
					listView.setPullLoadEnable(true);
				onLoad();
				BindData();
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
			// Load-more success: the page carried in msg.obj is appended and the list rebound,
			// then currentPages moves forward so that onLoadMore's next check counts this page.
			case 5:

				ArrayList<Product> nextList = (ArrayList<Product>) msg.obj;

				addItem(nextList);
				BindData();
				adapter.notifyDataSetChanged();
				currentPages++;
				onLoad();
				break;
			case 6:
				onLoad();
				Toast.makeText(context, "您已经加载全部数据！", Toast.LENGTH_LONG).show();
				break;
			// Hides tvset and clears its background.
			case 8:
				tvset.setBackgroundDrawable(new BitmapDrawable());
				tvset.setVisibility(View.GONE);
				break;
			case 9:
				Toast.makeText(context, "删除成功 更新列表", 0).show();
				break;
			case 10:
				Toast.makeText(context, "删除出现错误 请检查是否正确", 0).show();
				break;
			// The warehouse list arrived; building the spinner also starts the first product load.
			case 101:
				setstoreSpinner();
				break;
			case 102:
				Toast.makeText(context, "仓库获取失败", Toast.LENGTH_SHORT).show();
				break;

			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_product_list_main);
		initBottom();
		
		setTitle("商品列表");
		// Back opens InvoicesMainActivity and finishes this screen.
		tvback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(StockDocListActivity.this,InvoicesMainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		tvset.setVisibility(View.GONE);

		// The order matters: initVariables creates carmodule and invoicemodule, which
		// initCheckDetailsButton and getstorelist use right after.
		initVariables();
		initViews();
		initCheckDetailsButton();

		// Starts the warehouse request; product loading follows only once it reports code 101.
		getstorelist();

		searchbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Keyword and warehouse id are read from the fields at press time. An empty or
				// non-numeric id shows the warehouse failure toast, and no request is sent.
				keyword = keywords.getText().toString();
				try {
					stid = Integer.parseInt(storeid.getText().toString());
				} catch (NumberFormatException e) {
					Toast.makeText(context, "仓库获取失败", Toast.LENGTH_SHORT).show();
					return;
				}

				// A new search starts again at the first page.
				index = 1;currentPages = 1;
				initGoodsList();
			}
		});
		// Opens SaleProductsActivity with the currently selected warehouse name and id, plus a
		// zero item id and an empty name.
		surebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.putExtra("itemid", 0);
				it.putExtra("name", "");
				it.putExtra("warehousename", storestr);
				it.putExtra("warehouseid", stid);
				it.setClass(StockDocListActivity.this, SaleProductsActivity.class);

				startActivity(it);
			}

		});
	}

	/**
	 * Recounts the cart each time the screen comes back to the front, since the detail screen it
	 * opens can change the cart.
	 */
	@Override
	protected void onResume() {
		ArrayList<ShoppingCarModel> carlist = carmodule
				.getCarListfromDatabase();
		total = carlist.size();
		checkDetails.setText("当前订单里共有" + total + "件商品");
		super.onResume();
	}

	/**
	 * 初始化查看当前订单详情按钮
	 */
	private void initCheckDetailsButton() {
		checkDetails = (Button) findViewById(R.id.check_product_details2);
		ArrayList<ShoppingCarModel> carlist = carmodule
				.getCarListfromDatabase();
		total = carlist.size();
		checkDetails.setText("当前订单里共有" + total + "件商品");
		// An alpha of 100 out of 255 leaves the button background partly transparent.
		checkDetails.getBackground().setAlpha(100);
		checkDetails.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("rtnflag", "0");
				intent.setClass(StockDocListActivity.this,
						SaleProductsDetailActivity.class);
				startActivity(intent);
			}
		});

	}

	/**
	 * 定义变量与对象
	 */
	private void initVariables() {
		context = this;
		// The local user is handed to InvoiceModule, which serves both the warehouse and the
		// product requests.
		userModel = new UserModel();
		userModule = new UserModule(context);
		userModel = userModule.getlocalUser();
		// Placeholder only; initViews replaces it with the list from the layout.
		listView = new XListView(context);
		arrayList = new ArrayList<Product>();
		storelist = new ArrayList<HouseModel>();

		invoicemodule = new InvoiceModule(userModel, context);

		// Kept in YJApplication statics; onLoad later reads the stored refresh time from these
		// preferences.
		YJApplication.notice = getSharedPreferences("isnotice", 0);
		YJApplication.editor = YJApplication.notice.edit();
		carmodule = new BossShoppingCarModule(context);

	}

	/**
	 * 完成界面显示初始化工作
	 */
	private void initViews() {

		listView = (XListView) findViewById(R.id.boss_overflow_list); // 订货列表
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		spaceTextTV = (TextView) findViewById(R.id.ospaceText);
		spaceImg = (ImageView) findViewById(R.id.ospaceImg);
		storeid = (EditText) findViewById(R.id.boss_storechooseid);
		typeid = (EditText) findViewById(R.id.boss_typechooseid);
		searchbtn = (Button) findViewById(R.id.boss_search);
		storespinner = (Spinner) findViewById(R.id.boss_storechoose);
		typespinner = (Spinner) findViewById(R.id.boss_typechoose);
		keywords = (EditText) findViewById(R.id.boss_keywords);
		surebtn = (Button) findViewById(R.id.add_pro_button1);
		// Menu item ids 0 and 1 are the values onContextItemSelected switches on.
		listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				menu.setHeaderTitle("商品管理");
				menu.add(0, 0, 0, "产品订购");
				menu.add(0, 1, 0, "查看详情");
			}
		});

	}

	/**
	 * Fetches warehouses off the main thread and reports 101 when at least one came back,
	 * otherwise 102.
	 */
	private void getstorelist() {
		new Thread() {
			public void run() {

				storelist = invoicemodule.getHouseListFromNet();

				util.logE("store332==", storelist.size() + "");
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

	/**
	 * Fills the spinner with the warehouse names, in the order the list came back.
	 */
	private void setstoreSpinner() {

		List<String> data = new ArrayList<String>();
		String[] name = new String[storelist.size()];
		for (int i = 0; i < storelist.size(); i++) {
			name[i] = storelist.get(i).getWhname();
			data.add(name[i]);
		}
		storenameAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, data);
		storenameAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		storespinner.setAdapter(storenameAdapter);

		storespinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				storestr = storenameAdapter.getItem(position);
				// Maps the chosen name back to an id by matching names and writes it into storeid.
				// With duplicate names the last match wins, since the loop never stops early. Only
				// the text field changes here; stid picks up the value when search is pressed.
				for (int i = 0; i < storelist.size(); i++) {
					if (storelist.get(i).getWhname().equals(storestr)) {
						storeid.setText(storelist.get(i).getItemid() + "");
					}
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});

		// Loads the first product page now that the spinner exists.
		initGoodsList();
	}

	/**
	 * 从网络获取请求数据
	 */
	private void initGoodsList() {
		// The progress dialog can be cancelled, and it is dismissed both in the worker and in
		// listhandler.
		proDialog = ProgressDialog.show(this, "连接中..", "连接中..请稍后....", true,
				true);
		new Thread() {
			public void run() {
				// The list is replaced by the returned list. Message 21 binds the
				// results; 22 shows the empty-state views.
				arrayList = invoicemodule.getProductList(pagesize, index, stid,
						keyword);

				Message message = new Message();
				if (arrayList.size() > 0) {
					message.what = 21;
				} else
					message.what = 22;

				proDialog.dismiss();
				listhandler.sendMessage(message);
			};
		}.start();
	}

	/**
	 * 为ListView填入数据
	 */
	private void BindData() {
		// total now takes the server-side count from invoicemodule, replacing the cart count that
		// onResume and the order dialog put there. A fresh adapter wraps arrayList on every bind.
		total = invoicemodule.total;

		adapter = new ProductListAdapter(this, arrayList);
		listView.setAdapter(adapter);
	}

	/**
	 * A tap offers only the stock not already in the cart: the cart's quantity for the same itemid
	 * is subtracted from the product count. For example, a count of 50 with 12 in the cart opens
	 * the dialog with 38 orderable.
	 */
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {

		Product model;
		ArrayList<ShoppingCarModel> carlist;
		model = (Product) listView.getItemAtPosition(position);
		double num = 0;
		carlist = carmodule.getCarListfromDatabase();
		// If the cart held the item more than once, the last matching entry's quantity is the one
		// used.
		for (ShoppingCarModel scm : carlist) {
			if (scm.getItemid() == model.getItemid()) {
				num = scm.getBuynum();
			}
		}
		BuyGoods(model, model.getCount() - num);

	}

	/**
	 * Builds the quantity dialog; num is the upper bound that the entered amount is checked
	 * against.
	 */
	private void BuyGoods(final Product model, final double num) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final View view = LayoutInflater.from(this).inflate(
				R.layout.market_addbosstrolley, null);
		tv = (TextView) view.findViewById(R.id.market_addtrolley_showal);
		cgtnum = (EditText) view.findViewById(R.id.market_addtrolley_num);
		tv.setText(model.getPname() + ",可订购量" + num);
		// The key listener allows unsigned digits with a decimal point, and EditTextFilter(10) is
		// set as the field's input filter.
		DigitsKeyListener numericOnlyListener = new DigitsKeyListener(false,
				true);
		cgtnum.setKeyListener(numericOnlyListener);
		cgtnum.setInputType(InputType.TYPE_CLASS_PHONE);
		InputFilter[] iFs = new InputFilter[] { new EditTextFilter(10) };
		cgtnum.setFilters(iFs);
		cgtnum.setFocusableInTouchMode(true);
		cgtnum.requestFocus();
		builder.setView(view);
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("订购", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The checks run in order: empty, not a number, above num, zero or negative, then
				// a warehouse that differs from the cart's. Only input that passes all of them is
				// saved. With num 38, "40" fails the stock check, "0" fails the positive check and
				// "5" is saved.
				if (cgtnum.getText().length() == 0) {
					Toast.makeText(StockDocListActivity.this, "输入数量不能为空！",
							Toast.LENGTH_SHORT).show();
				} else {
					SharedPreferences sp = getSharedPreferences("test",
							MODE_PRIVATE);
					// sid is the warehouse of the items already in the cart. An empty value means
					// none is recorded, and the warehouse check is skipped.
					String currentsid = sp.getString("sid", "");
					ShoppingCarModel carmodel;
					ArrayList<ShoppingCarModel> carlist2;
					carlist2 = carmodule.getCarListfromDatabase();
					double innum;
					try {
						innum = Double.parseDouble(cgtnum.getText()
								.toString());
					} catch (NumberFormatException e) {
						Toast.makeText(StockDocListActivity.this,
								"输入数量不符合规范，请重新输入", Toast.LENGTH_SHORT).show();
						return;
					}
					if (innum > num) {
						Toast.makeText(StockDocListActivity.this,
								"输入数量不能大于库存量", Toast.LENGTH_SHORT).show();
					} else if (innum <= 0) {
						Toast.makeText(StockDocListActivity.this,
								"输入数量不符合规范，请重新输入", Toast.LENGTH_SHORT).show();
					} else if (carlist2.size() != 0 && !currentsid.equals("")
							&& stid != Integer.parseInt(currentsid)) {
						// Reached when the cart is not empty, a warehouse is recorded and it
						// differs from stid, so one cart never mixes warehouses.
						Toast.makeText(StockDocListActivity.this,
								"您现在订购的商品与订单已有商品的出货仓库不一致，请先处理已有订单",
								Toast.LENGTH_SHORT).show();
					} else {
						// The entry stores the cost and sale prices, the unit and the full stock
						// count, and saveorupdate writes it to the local cart.
						carmodel = new ShoppingCarModel();
						carmodel.setItemid(model.getItemid());
						carmodel.setTitle(model.getPname());
						carmodel.setBuynum(innum);
						carmodel.setCostPrice(model.getPckjh());
						carmodel.setSaleprice(model.getPckxs());
						carmodel.setDanwei(model.getPpunit());
						carmodel.setstoragenum(model.getCount());
						carmodule.saveorupdate(carmodel);
						Toast.makeText(context,
								"商品" + model.getPname() + "选购成功",
								Toast.LENGTH_SHORT).show();

						ArrayList<ShoppingCarModel> carlist = carmodule
								.getCarListfromDatabase();
						total = carlist.size();
						checkDetails.setText("当前订单里共有" + total + "件商品");

						// Records this warehouse as the cart's warehouse, so later additions from
						// another warehouse are refused.
						SharedPreferences mySharedPreferences = getSharedPreferences(
								"test", MODE_PRIVATE);
						// 实例化SharedPreferences.Editor对象
						SharedPreferences.Editor editor = mySharedPreferences
								.edit();
						// 用putString的方法保存数据
						editor.putString("sid", stid+"");
						editor.putString("sname", storestr);
						editor.commit();
					}
				}
			}
		});
		builder.show();
		// After 300 ms a Timer thread toggles the soft keyboard, so it comes up for the quantity
		// field once the dialog is showing.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) cgtnum
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 300);

	}

	/**
	 * A long press records the product. Returning false lets the press go on to open the context
	 * menu set up in initViews.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		choosemodel = (Product) listView.getItemAtPosition(position);

		return false;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		int position = info.position;
		Product model = (Product) listView.getItemAtPosition(position);

		switch (item.getItemId()) {

		case 0:
			// Ordering from the menu passes the full stock count, without subtracting what the
			// cart already holds as a tap does.
			BuyGoods(model, model.getCount());
			break;
		case 1:
			Intent intent = new Intent();
			// goodstype stays 0 throughout this class.
			intent.putExtra("listid", goodstype);
			intent.putExtra("itemid", model.getItemid());
			intent.setClass(this, ProductsDetailsActivity.class);
			startActivity(intent);

			break;
		default:
			return super.onContextItemSelected(item);
		}
		return true;
	}

	/**
	 * 此函数用于生成删除提示框
	 */
	private void delteDialog() {
		// Builds a yes/no confirmation whose listeners have empty bodies, so either button only
		// closes the dialog.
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
	 * Pull-to-refresh goes back to page 1 and reloads, then stores the refresh time as "MM-dd
	 * HH:mm:ss" for the list header.
	 */
	@Override
	public void onRefresh() {
		index = 1;
		currentPages = 1;
		refreshItems();
		Date now = new Date();
		SimpleDateFormat s = new SimpleDateFormat("MM-dd HH:mm:ss");
		String strDate;
		strDate = s.format(now);
		YJApplication.notice = getSharedPreferences("isnotice", 0);
		YJApplication.editor = YJApplication.notice.edit();
		YJApplication.editor.putString("overflowmaintime", strDate);
		YJApplication.editor.commit();
	}

	/**
	 * Replaces arrayList with page 1 for the current warehouse and keyword; code 3 means rows came
	 * back and code 4 means none did.
	 */
	private void refreshItems() {
		new Thread() {
			public void run() {
				arrayList = invoicemodule.getProductList(pagesize, index, stid,
						keyword);
				Message message = new Message();
				if (arrayList.size() > 0) {
					message.what = 3;
				} else
					message.what = 4;

				handler.sendMessage(message);
			};
		}.start();
	}

	/**
	 * More pages exist while the pages shown times pagesize does not exceed the server total. With
	 * a total of 25: after page 1, 10 <= 25 fetches page 2; after page 2, 20 <= 25 fetches page 3;
	 * after page 3, 30 > 25 ends with a toast. With a total of exactly 20, page 3 is still
	 * requested, comes back empty and yields code 6.
	 */
	@Override
	public void onLoadMore() {
		if (currentPages * pagesize <= invoicemodule.total) {
			index = currentPages + 1;
			geneMoreItems();
		} else {
			onLoad();
			Toast.makeText(context, "您已经加载全部数据", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Appends in the order received and keeps the earlier pages in place.
	 */
	private void addItem(ArrayList<Product> list) {
		for (int i = 0; i < list.size(); i++) {
			arrayList.add(list.get(i));
		}
	}

	/**
	 * The page goes into its own list and travels in msg.obj, so arrayList changes only on the
	 * main thread, in case 5.
	 */
	private void geneMoreItems() {
		new Thread() {
			public void run() {
				ArrayList<Product> list = new ArrayList<Product>();
				list = invoicemodule.getProductList(pagesize, index, stid,
						keyword);
				Message message = new Message();
				if (list.size() > 0) {
					message.what = 5;
					message.obj = list;
				} else
					message.what = 6;

				handler.sendMessage(message);
			};
		}.start();
	}

	/**
	 * Ends both pull animations and shows the last saved refresh time, or "刚刚" when none is stored
	 * yet.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(YJApplication.notice.getString(
				"overflowmaintime", "刚刚"));
	}

}
