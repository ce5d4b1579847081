/*
 * Shows a paged product list filtered by store, goods type and keyword, and lets the user add
 * products to a local shopping cart kept by ShoppingCarModule. Network calls run on plain worker
 * threads, and their results come back to the main thread as Message codes. The store list reaches
 * handler, whose code 101 fills the store spinner and then starts the type fetch, which reports to
 * mHandler2. Search results go to listhandler, while pull-to-refresh and load-more go to handler,
 * and all of them share arrayList, currentPages, index and the stid/goodstype/keyword filter
 * fields. Tapping a row opens an order dialog that checks the quantity against stock and checks
 * that the product's store matches the cart's store, saved as "sid2" in the "test" preferences.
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
import com.fenvarel.adapter.ProListAdapter;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.cache.lazyloader.ImageLoader;
import com.fenvarel.model.ProModel;
import com.fenvarel.model.ShoppingCarModel;
import com.fenvarel.model.StorageGoodsModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.invoice.InvoiceModule;
import com.fenvarel.module.invoice.ShoppingCarModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.util.util;
import com.fenvarel.views.BaseActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import utils.map.sort.EditTextFilter;

/**
 * Acts as its own row click, row long-click and XListView pull listener, so the callbacks below
 * are wired to listView in initViews.
 */
public class GoodsListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, XListView.IXListViewListener {

	/**
	 * initVariables first assigns a fresh XListView here, and initViews then replaces it with the
	 * list from the layout.
	 */
	private XListView listView;
	private Context context;
	private ProListAdapter adapter;
	AlertDialog alert;
	ProgressDialog dialog;
	private ProgressDialog proDialog;

	private InvoiceModule invoicemodule;

	/**
	 * Rows currently shown. The first page or a refresh replaces it, load-more appends to it, and
	 * BindData wraps it in a new adapter each time.
	 */
	ArrayList<ProModel> arrayList;

	ArrayList<StorageGoodsModel> sglist;

	private UserModule userModule;
	private UserModel userModel;

	private TextView spaceTextTV;// 列表无数据文字显示
	private ImageView spaceImg;// 列表无数据时显示出的图片

	/**
	 * Counts pages already shown. Case 5 in handler raises it after a successful load-more, and
	 * onLoadMore multiplies it by pagesize to decide whether more pages exist.
	 */
	private int currentPages = 1;// 当前页
	/**
	 * Shared by two meanings: onResume and the order dialog set it to the cart row count, while
	 * BindData sets it to invoicemodule.total, so it holds whichever ran last.
	 */
	private int total = 0;// 总个数
	private int pagesize = 10;// 每页显示条数
	/**
	 * Page number the next refreshItems or geneMoreItems call asks for, set just before each of
	 * those calls.
	 */
	private int index = 1;

	private Button surebtn;

	private Spinner storespinner;
	private ArrayAdapter<String> storenameAdapter;
	ArrayList<HashMap<String, Object>> storelist;
	String storestr;
	private EditText storeid;
	private Spinner typespinner;
	private ArrayAdapter<String> typenameAdapter;
	ArrayList<HashMap<String, Object>> typelist;
	String typestr;
	private EditText typeid;
	private EditText keywords;
	private Button searchbtn;
	/**
	 * These three filter values are reused by refresh and load-more, so a pull always repeats the
	 * last search; goodstype starts from the "listid" intent extra.
	 */
	private String keyword = "";
	private int goodstype = 0;
	private int stid = 0;
	private ShoppingCarModule carmodule;

	int totalnum = 0;
	private Button checkDetails;
	private ProModel choosemodel;

	/**
	 * initVariables must run first because initViews, getstorelist and initCheckDetailsButton use
	 * the modules it creates.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		YJApplication.getInstance().addActivity(this);

		setContentView(R.layout.activity_goods_list_main);

		initBottom();

		setTitle("商品列表");

		// Back jumps explicitly to InvoiceSaleMainActivity and finishes this screen rather than
		// popping the back stack.
		tvback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(GoodsListActivity.this, InvoiceSaleMainActivity.class);
				startActivity(intent);
				finish();
			}
		});

		tvset.setVisibility(View.GONE);

		initVariables();
		initViews();
		getstorelist();
		initCheckDetailsButton();

		searchbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				keyword = keywords.getText().toString();
				// The store id field must already hold digits written by its spinner listener, since
				// parseInt throws on anything else. An empty type id field keeps the current type.
				String typetext = typeid.getText().toString();
				goodstype = typetext.length() > 0 ? Integer.parseInt(typetext) : goodstype;
				stid = Integer.parseInt(storeid.getText().toString());

				// A new search starts again at the first page.
				currentPages = 1;
				initGoodsList(currentPages, stid, goodstype, keyword);
			}
		});
		// The first load runs before any spinner selection, so it uses stid 0, the intent's
		// goodstype and an empty keyword.
		initGoodsList(currentPages, stid, goodstype, keyword);

		// Opens SaleGoodsActivity with item id 0 and an empty name.
		surebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.putExtra("itemid", 0);
				it.putExtra("name", "");
				it.setClass(GoodsListActivity.this, SaleGoodsActivity.class);
				startActivity(it);
			}
		});
	}

	/**
	 * Recounts cart rows each time the screen returns, so changes made on other screens show in
	 * the button; the count is rows, not summed quantities.
	 */
	@Override
	protected void onResume() {
		ArrayList<ShoppingCarModel> carlist = carmodule.getCarListfromDatabase();
		total = carlist.size();
		checkDetails.setText("当前订单里共有" + total + "件商品");
		super.onResume();
	}

	public void searchClk(View v) {
		showSearchDialog();
	}

	private void initCheckDetailsButton() {
		checkDetails = (Button) findViewById(R.id.check_goods_details2);
		ArrayList<ShoppingCarModel> carlist = carmodule.getCarListfromDatabase();
		total = carlist.size();
		checkDetails.setText("当前订单里共有" + total + "件商品");
		// Drawable alpha runs from 0 to 255, so 100 makes the button background partly
		// transparent.
		checkDetails.getBackground().setAlpha(100);
		
		checkDetails.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("rtnflag", "1");
				intent.setClass(GoodsListActivity.this, SaleProductsDetailActivity.class);
				startActivity(intent);
			}
		});
	}

	protected void showSearchDialog() {
	}

	private void initVariables() {
		context = this;
		userModel = new UserModel();
		userModule = new UserModule(context);
		userModel = userModule.getlocalUser();

		listView = new XListView(context);
		arrayList = new ArrayList<ProModel>();
		storelist = new ArrayList<HashMap<String, Object>>();

		invoicemodule = new InvoiceModule(userModel, context);
		// The preferences and editor are kept in static YJApplication fields; onRefresh writes the
		// refresh time there and onLoad reads it back.
		YJApplication.notice = this.getSharedPreferences("isnotice", 0);
		YJApplication.editor = YJApplication.notice.edit();

		carmodule = new ShoppingCarModule(context);
		goodstype = getIntent().getIntExtra("listid", 0);
	}

	private void initViews() {

		listView = (XListView) findViewById(R.id.gl_overflow_list);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);

		spaceTextTV = (TextView) findViewById(R.id.ospaceText);
		spaceImg = (ImageView) findViewById(R.id.ospaceImg);

		storeid = (EditText) findViewById(R.id.gl_storechooseid);
		typeid = (EditText) findViewById(R.id.gl_typechooseid);
		searchbtn = (Button) findViewById(R.id.gl_search);
		storespinner = (Spinner) findViewById(R.id.gl_storechoose);
		typespinner = (Spinner) findViewById(R.id.gl_typechoose);
		keywords = (EditText) findViewById(R.id.gl_keywords);
		surebtn = (Button) findViewById(R.id.addem_button1);

		// Menu item ids 0 and 1 are the cases matched in onContextItemSelected.
		listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				menu.setHeaderTitle("商品管理");
				menu.add(0, 0, 0, "查看详情");
				menu.add(0, 1, 0, "产品订购");
			}
		});
	}

	// 仓库列表
	private void getstorelist() {
		// Fetches stores off the main thread and keeps the result in the storelist field; only the
		// handler touches the spinner, through code 101 on success or 102 on an empty list.
		new Thread() {
			public void run() {
				storelist = invoicemodule.getAllStore();
				util.logE("store332==", "" + storelist.size());
				Message message = new Message();// handler传递数据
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
	 * Builds spinner titles in storelist order. Picking one writes that store's id into the
	 * storeid field, which the search button parses. The method ends by starting the type fetch,
	 * so types load only after stores arrive.
	 */
	private void setstoreSpinner() {

		List<String> data = new ArrayList<String>();
		String[] name = new String[storelist.size()];
		for (int i = 0; i < storelist.size(); i++) {
			name[i] = (String) storelist.get(i).get("storetitle");
			data.add(name[i]);
		}

		storenameAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, data);
		storenameAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// 绑定Adapter到控件
		storespinner.setAdapter(storenameAdapter);
		storespinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {

				storestr = storenameAdapter.getItem(position);
				// Matching is by title, so if two stores share a title the later one's id wins.
				for (int i = 0; i < storelist.size(); i++) {
					if (storelist.get(i).get("storetitle").equals(storestr)) {
						storeid.setText(String.valueOf(storelist.get(i).get("storeid")));
					}
				}

			}

			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		getType();

	}

	/**
	 * Receives the result of getType: 211 fills the type spinner and 210 reports that no types
	 * came back.
	 */
	private Handler mHandler2 = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 210:
				Toast.makeText(context, "商品类别获取失败", Toast.LENGTH_SHORT).show();
				break;
			case 211:
				util.logE("typelist391", "" + typelist.size());
				settypeSpinner();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Handles fresh searches: 21 replaces the rows with the new page, and 22 clears them and shows
	 * the empty-list text.
	 */
	private Handler listhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 21:
				arrayList = (ArrayList<ProModel>) msg.obj;
				proDialog.dismiss();
				// Fewer than 10 rows, one full page at pagesize 10, means there is nothing more to
				// pull, so load-more is switched off.
				if (arrayList.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				spaceTextTV.setVisibility(View.GONE);
				BindData();

				break;
			case 22:
				arrayList.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				proDialog.dismiss();
				spaceTextTV.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	/**
	 * Receives pull-to-refresh results (3 has rows, 4 is empty), load-more results (5 has rows, 6
	 * is empty) and the store fetch result (101, 102).
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 9: // 删除成功
				Toast.makeText(context, "删除成功 更新列表", Toast.LENGTH_SHORT).show();
				break;
			case 10: // 删除出错
				Toast.makeText(context, "删除出现错误 请检查是否正确", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				// By this point the worker thread in refreshItems has already put the refreshed
				// rows in arrayList.
				if (arrayList.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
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
			case 5: // 获取更多加载内容
				ArrayList<ProModel> nextList = (ArrayList<ProModel>) msg.obj;
				addItem(nextList);
				BindData();
				adapter.notifyDataSetChanged();
				// The page counter rises only after rows really arrived. For example, with one
				// page shown, load-more asks for index 2 and on success currentPages becomes 2.
				currentPages = currentPages + 1;
				onLoad();
				break;
			case 6: // 结束获取更多项目
				onLoad();
				Toast.makeText(context, "您已经加载全部数据！", Toast.LENGTH_LONG).show();
				break;
			case 8:
				tvset.setBackgroundDrawable(new BitmapDrawable());
				tvset.setVisibility(View.GONE);
				break;
			case 101:
				setstoreSpinner();
				break;
			case 102:
				Toast.makeText(context, "仓库获取失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Copies invoicemodule.total and binds a new adapter over the same arrayList instead of
	 * reusing the old one.
	 */
	private void BindData() {
		total = invoicemodule.total;
		adapter = new ProListAdapter(this, arrayList);
		listView.setAdapter(adapter);
	}

	/**
	 * Same worker-thread pattern as getstorelist, reporting to mHandler2 with 211 or 210.
	 */
	private void getType() {
		new Thread() {
			public void run() {
				typelist = invoicemodule.getType();
				Message message = new Message();// handler传递数据
				if (typelist.size() > 0) {
					message.what = 211;
				} else {
					message.what = 210;
				}

				mHandler2.sendMessage(message);
			}
		}.start();
	}

	/**
	 * Mirrors setstoreSpinner: picking a type name writes its id into the typeid field that the
	 * search button reads.
	 */
	private void settypeSpinner() {

		List<String> typedata = new ArrayList<String>();
		String[] name = new String[typelist.size()];
		for (int i = 0; i < typelist.size(); i++) {
			name[i] = (String) typelist.get(i).get("typename");
			typedata.add(name[i]);
		}
		typenameAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, typedata);
		typenameAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// 绑定Adapter到控件
		typespinner.setAdapter(typenameAdapter);
		typespinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {

				typestr = typenameAdapter.getItem(position);
				for (int i = 0; i < typelist.size(); i++) {
					if (typelist.get(i).get("typename").equals(typestr)) {
						typeid.setText(String.valueOf(typelist.get(i).get("typeid")));
					}
				}

			}

			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

	}

	/**
	 * 商品列表
	 */
	private void initGoodsList(int pageindex, int stid, int gcid, String getkeyword) {
		proDialog = ProgressDialog.show(GoodsListActivity.this, "连接中..", "连接中..请稍后....", true, true);
		new Thread() {
			public void run() {

				// The result is handed to listhandler, which replaces or clears the list on the
				// main thread when it receives 21 or 22.
				ArrayList<ProModel> result = invoicemodule.getProList(pagesize, pageindex, stid, gcid, getkeyword);

				Message message = new Message();
				message.obj = result;
				if (result.size() > 0) {
					message.what = 21;
				} else {
					message.what = 22;
				}
				proDialog.dismiss();
				listhandler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * The int argument is the row position passed to getItemAtPosition. The remaining orderable
	 * amount is stock minus the quantity already in the cart for the same item from the cart's
	 * store. For example, pcount 20 with 5 already in the cart opens the dialog with a limit of
	 * 15.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int id, long position) {
		ProModel model = (ProModel) listView.getItemAtPosition(id);
		int num = 0;
		SharedPreferences mySharedPreferences = getSharedPreferences("test", Context.MODE_PRIVATE);
		String currentsid = mySharedPreferences.getString("sid2", "");
		ArrayList<ShoppingCarModel> carlist = carmodule.getCarListfromDatabase();
		for (ShoppingCarModel scm : carlist) {
			// Because of &&, currentsid is parsed only for cart rows whose item id matches the
			// product.
			if (scm.getItemid() == model.getProid() && Integer.parseInt(currentsid) == model.getStorageid()) {
				num = (int) scm.getBuynum();
			}
		}
		BuyGoods(model, model.getPcount() - num);
	}

	/**
	 * These fields hold the dialog's views so the positive-button listener can read the entered
	 * quantity.
	 */
	EditText cgtnum;
	TextView tv;
	ImageView iv;

	/**
	 * Builds the order dialog; num is the largest quantity the user may enter.
	 */
	private void BuyGoods(ProModel model, int num) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = LayoutInflater.from(this).inflate(R.layout.market_addtrolley, null);
		tv = (TextView) view.findViewById(R.id.market_addtrolley_showal);
		cgtnum = (EditText) view.findViewById(R.id.market_addtrolley_num);
		iv = (ImageView) view.findViewById(R.id.market_addtrolley_image);
		iv.setVisibility(View.VISIBLE);
		// 加载图片
		if (model.getPic().length() > 0) {
			yjconfig config = new yjconfig(this);

			// 实例化一个图片加载器
			ImageLoader imgloader = new ImageLoader(this);
			String url;
			try {
				// Strips the page path from the configured URL and appends the encoded picture
				// path. URLEncoder turns spaces into "+" and slashes into %2F, so both are
				// restored: "img/a b.jpg" becomes "img/a%20b.jpg".
				url = config.getURL().replace("/tel/phonenew.aspx", "") + "/"
						+ URLEncoder.encode(model.getPic().trim(), "UTF-8").replace("+", "%20").replace("%2F", "/");

				imgloader.DisplayImage(url.toString(), iv, false);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			iv.setImageResource(R.drawable.goods_detail);
		}
		tv.setText(model.getTitle() + ",可订购量" + num);

		DigitsKeyListener numericOnlyListener = new DigitsKeyListener(false, true);
		cgtnum.setKeyListener(numericOnlyListener);
		cgtnum.setInputType(InputType.TYPE_CLASS_PHONE);

		// 处理EditText最大输入长度限制
		InputFilter[] iFs = new InputFilter[1];
		iFs[0] = new EditTextFilter(10);
		cgtnum.setFilters(iFs);

		cgtnum.setFocusableInTouchMode(true);
		cgtnum.requestFocus();

		builder.setView(view);
		builder.setNegativeButton("取消", null);
		// Checks run in order: empty, non-integer, above the limit, zero, then a store mismatch.
		// The first failure only shows a toast; AlertDialog still closes on the button, so the
		// user must tap the row again.
		builder.setPositiveButton("订购", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				if (cgtnum.getText().length() == 0) {
					Toast.makeText(GoodsListActivity.this, "输入数量不能为空！", Toast.LENGTH_SHORT).show();
				} else {
					SharedPreferences mySharedPreferences = getSharedPreferences("test", Context.MODE_PRIVATE);
					String currentsid = mySharedPreferences.getString("sid2", "");
					ArrayList<ShoppingCarModel> carlist1 = carmodule.getCarListfromDatabase();
					int innum;
					try {
						innum = Integer.parseInt(cgtnum.getText().toString());
					} catch (NumberFormatException e) {
						Toast.makeText(GoodsListActivity.this, "请输入整数数量", Toast.LENGTH_SHORT).show();
						return;
					}
					if (innum > num) {
						Toast.makeText(GoodsListActivity.this, "输入数量不能大于库存量", Toast.LENGTH_SHORT).show();
					} else if (innum == 0) {
						Toast.makeText(GoodsListActivity.this, "输入数量不能为0", Toast.LENGTH_SHORT).show();
					} else if ((carlist1.size() != 0 && !currentsid.equals("")
									&& model.getStorageid() != Integer.parseInt(currentsid))) {
						Toast.makeText(GoodsListActivity.this, "您现在订购的商品与订单已有商品的出货仓库不一致，请先处理已有订单", Toast.LENGTH_SHORT)
								.show();
					} else {
						// The cart row keeps the item, price and stock fields but not the store
						// id, which is recorded separately in sid2 below.
						ShoppingCarModel carmodel = new ShoppingCarModel();
						carmodel.setItemid(model.getProid());
						carmodel.setPic(model.getPic());
						carmodel.setTitle(model.getTitle());
						carmodel.setBuynum(innum);
						carmodel.setCostPrice(model.getCostprice());
						carmodel.setSaleprice(model.getSaleprice());
						carmodel.setstoragenum(model.getPcount());
						carmodule.saveorupdate(carmodel);
						Toast.makeText(context, "商品" + model.getTitle() + "选购成功", Toast.LENGTH_SHORT).show();

						ArrayList<ShoppingCarModel> carlist = carmodule.getCarListfromDatabase();
						total = carlist.size();
						checkDetails.setText("当前订单里共有" + total + "件商品");
						SharedPreferences mySharedPreferences2 = getSharedPreferences("test", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = mySharedPreferences2.edit();
						// Records the store of the product just added; onItemClick and the
						// mismatch check above compare later products against it.
						editor.putString("sid2", String.valueOf(model.getStorageid()));
						editor.commit();
					}
				}

			}
		});
		builder.show();
		// Toggles the soft keyboard on a Timer thread 300 ms after the dialog opens, giving the
		// dialog time to show first.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) cgtnum.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0, 2);
			}
		}, 300);
	}

	/**
	 * Returning false lets the long press go on to open the context menu built in initViews.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		choosemodel = (ProModel) listView.getItemAtPosition(position);
		return false;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		boolean flag = true;
		// Uses the position from the menu info, so the menu acts on the row that was pressed.
		ProModel model = (ProModel) listView.getItemAtPosition(menuInfo.position);
		switch (item.getItemId()) {
		case 0:
			// 查看详情
			Intent intent = new Intent();
			intent.putExtra("listid", goodstype);
			intent.putExtra("itemid", model.getProid());
			intent.setClass(this, GoodsDetailsActivity.class);
			startActivity(intent);
			break;
		case 1:
			// 产品订购
			BuyGoods(model, model.getPcount());
			break;
		default:
			flag = super.onContextItemSelected(item);
			break;
		}
		return flag;
	}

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
	 * Restarts from page 1 with the current filters, then saves the time as "MM-dd HH:mm:ss" under
	 * overflowmaintime for onLoad to show.
	 */
	@Override
	public void onRefresh() {
		this.index = 1;
		currentPages = 1;
		refreshItems();

		Date now = new Date();
		SimpleDateFormat s = new SimpleDateFormat("MM-dd HH:mm:ss");
		String strDate = s.format(now);
		YJApplication.notice = this.getSharedPreferences("isnotice", 0);
		YJApplication.editor = YJApplication.notice.edit();
		YJApplication.editor.putString("overflowmaintime", strDate);
		YJApplication.editor.commit();
	}

	/**
	 * The worker thread assigns arrayList directly, then handler shows it on code 3 or switches to
	 * the empty view on code 4.
	 */
	private void refreshItems() {
		new Thread() {
			public void run() {
				arrayList = invoicemodule.getProList(pagesize, index, stid, goodstype, keyword);
				Message message = new Message();// handler传递数据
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
	 * Fetches another page only while the pages shown cover no more than the server total. With
	 * total 25 and pagesize 10: page 1 gives 10 <= 25 and fetches page 2, page 2 gives 20 <= 25
	 * and fetches page 3, and page 3 gives 30 > 25 and stops. With total 20, page 3 is requested
	 * but comes back empty as code 6.
	 */
	@Override
	public void onLoadMore() {
		if ((currentPages * this.pagesize) <= invoicemodule.total) {
			index = currentPages + 1;
			geneMoreItems();
		} else {
			onLoad();
			Toast.makeText(context, "您已经加载全部数据", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 添加项目
	 * 
	 * @param newsList
	 */
	private void addItem(ArrayList<ProModel> newsList) {
		for (int i = 0; i < newsList.size(); i++) {
			arrayList.add(newsList.get(i));
		}
	}

	/**
	 * Sends the new rows in msg.obj with code 5, or code 6 when the page is empty, so the handler
	 * can tell appending from reaching the end.
	 */
	private void geneMoreItems() {
		new Thread() {
			public void run() {
				ArrayList<ProModel> newsList = new ArrayList<ProModel>();
				newsList = invoicemodule.getProList(pagesize, index, stid, goodstype, keyword);
				Message message = new Message();// handler传递数据
				if (newsList.size() > 0) {
					message.what = 5;
					message.obj = newsList;
				} else {
					message.what = 6;
				}

				handler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * Stops both pull indicators and shows the saved refresh time, or "刚刚" if none has been saved
	 * yet.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(YJApplication.notice.getString("overflowmaintime", "刚刚"));
	}
}
