/*
 * Shows the cart held in a local database, in one of two cart stores chosen by the "rtnflag"
 * intent extra: "0" selects BossShoppingCarModule with BossProductListAdapter, any other value
 * ShoppingCarModule with GoodsListAdapter. Loads run on background threads that read the whole
 * cart and post a message code to the handler, which rebinds the list and switches the empty-state
 * views on the main thread. Tapping a row opens a quantity dialog whose confirmed value is written
 * back through updateNum, after which the list is reloaded. initVariables must run before
 * initViews and initBind, because rtnflag and both modules are read there.
 */
package com.fenvarel.activity.invoice;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.adapter.BossProductListAdapter;
import com.fenvarel.adapter.GoodsListAdapter;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.cache.lazyloader.ImageLoader;
import com.fenvarel.model.ShoppingCarModel;
import com.fenvarel.module.invoice.BossShoppingCarModule;
import com.fenvarel.module.invoice.ShoppingCarModule;
import com.fenvarel.util.util;
import com.fenvarel.views.BaseActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import utils.map.sort.EditTextFilter;

public class SaleProductsDetailActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		XListView.IXListViewListener {

	private GoodsListAdapter adapter;
	private BossProductListAdapter adapter2;
	private XListView listView;
	private TextView spaceTextTV;
	private ImageView spaceImg;
	private Context context;
	private Button purchaseBtn;

	private ArrayList<ShoppingCarModel> carlist;
	private ShoppingCarModule carmodule;
	private BossShoppingCarModule carmodule2;
	/**
	 * Paging state used by onLoadMore; total is set by BindData to the full cart size, so with 25
	 * items and currentPages 1 the check 1*10 <= 25 passes and index becomes 2.
	 */
	private int currentPages = 1;
	private int total = 0;
	private int pagesize = 10;
	private int index = 1;
	/**
	 * Read once from the intent in initVariables; every branch calls equals on it, so it must be
	 * set before any load starts.
	 */
	String rtnflag;

	/**
	 * Created on the main thread, so handleMessage runs there. Codes 1/2 come from initBind, 3/4
	 * from refreshItems and 5/6 from geneMoreItems; the second code of each pair means the cart
	 * was empty.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Pull-to-load stays on only when the cart holds at least a full page of 10 items.
				if (carlist.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				// BindData queries the database again and installs a new adapter, so the list a
				// worker thread read is replaced here.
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
				if (carlist.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				onLoad();
				BindData();
				// Refreshes whichever adapter BindData just created for the current store.
				if (rtnflag.equals("0")) {
					adapter2.notifyDataSetChanged();
				} else {
					adapter.notifyDataSetChanged();
				}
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
			// Codes 5 and 6 both end the load animation and show the same toast; neither changes
			// carlist.
			case 5:
				onLoad();
				Toast.makeText(context, "您已经加载全部数据！", Toast.LENGTH_LONG).show();
				break;
			case 6:
				onLoad();
				Toast.makeText(context, "您已经加载全部数据！", Toast.LENGTH_LONG).show();
				break;

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen in the application's activity list.
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_saleproducts_detail);
		initBottom();
		setTitle("购物详情");

		tvback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getIntent();
				if (getIntent().getStringExtra("rtnflag").equals("0")) {
					carlist = carmodule2.getCarListfromDatabase();
					total = carlist.size();
				} else {
					carlist = carmodule.getCarListfromDatabase();
					total = carlist.size();

				}

				// Closes with a slide animation instead of the default transition.
				finish();
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);

			}
		});

		// The settings control from the shared title bar is not used on this screen.
		tvset.setVisibility(View.GONE);

		initVariables();
		initViews();
		initBind();

		// Goes to the product picker that matches the active store and finishes this screen so it
		// is not left on the back stack.
		purchaseBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				if (getIntent().getStringExtra("rtnflag").equals("0")) {
					intent.setClass(SaleProductsDetailActivity.this,
							SaleProductsActivity.class);
				} else {
					intent.setClass(SaleProductsDetailActivity.this,
							SaleGoodsActivity.class);
				}
				startActivity(intent);
				finish();
			}
		});

	}

	/**
	 * Reads the cart off the main thread and reports only whether it is empty; the handler does
	 * the binding.
	 */
	private void initBind() {
		new Thread() {
			public void run() {
				if (rtnflag.equals("0")) {
					carlist = carmodule2.getCarListfromDatabase();
				} else {
					carlist = carmodule.getCarListfromDatabase();
				}

				Message message = new Message();
				if (carlist.size() > 0) {
					message.what = 1;
				} else {
					message.what = 2;
				}
				handler.sendMessage(message);
			}
		}.start();

	}

	/**
	 * Runs on the calling thread, which is the main thread for every caller in this class, and
	 * resets total to the full cart size for onLoadMore's paging check.
	 */
	private void BindData() {
		if (rtnflag.equals("0")) {
			carlist = carmodule2.getCarListfromDatabase();
			total = carlist.size();
			adapter2 = new BossProductListAdapter(this, carlist);
			listView.setAdapter(adapter2);
		} else {
			carlist = carmodule.getCarListfromDatabase();
			total = carlist.size();
			adapter = new GoodsListAdapter(this, carlist);
			listView.setAdapter(adapter);

		}

	}

	/**
	 * The XListView made here is replaced by the layout's list in initViews. The preferences and
	 * editor go into static fields of YJApplication, which onLoad reads for the refresh time.
	 */
	private void initVariables() {
		context = this;
		carmodule2 = new BossShoppingCarModule(context);
		carmodule = new ShoppingCarModule(context);
		listView = new XListView(context);
		carlist = new ArrayList<ShoppingCarModel>();
		YJApplication.notice = getSharedPreferences("isnotice",
				Context.MODE_PRIVATE);
		YJApplication.editor = YJApplication.notice.edit();
		rtnflag = getIntent().getStringExtra("rtnflag");
	}

	private void initViews() {
		listView = (XListView) findViewById(R.id.salegoods_list);

		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);

		spaceTextTV = (TextView) findViewById(R.id.ospaceText);
		spaceImg = (ImageView) findViewById(R.id.ospaceImg);
		purchaseBtn = (Button) findViewById(R.id.purchase_button);

	}

	/**
	 * Resets paging to the first page, starts a reload, then stores the current time as "MM-dd
	 * HH:mm:ss" under "overflowmaintime" for the list header.
	 */
	@Override
	public void onRefresh() {
		index = 1;
		currentPages = 1;
		refreshItems();
		Date now = new Date();
		SimpleDateFormat s = new SimpleDateFormat("MM-dd HH:mm:ss");
		String strDate = s.format(now);
		YJApplication.notice = getSharedPreferences("isnotice",
				Context.MODE_PRIVATE);
		YJApplication.editor = YJApplication.notice.edit();
		YJApplication.editor.putString("overflowmaintime", strDate);
		YJApplication.editor.commit();
	}

	private void refreshItems() {
		new Thread() {
			public void run() {

				if (rtnflag.equals("0")) {
					carlist = carmodule2.getCarListfromDatabase();
				} else {
					carlist = carmodule.getCarListfromDatabase();
				}

				Message message = new Message();
				if (carlist.size() > 0) {
					message.what = 3;
				} else {
					message.what = 4;
				}
				handler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * Loads more only while the pages shown so far do not exceed total; otherwise it stops the
	 * footer and reports that everything is loaded.
	 */
	@Override
	public void onLoadMore() {
		if (currentPages * pagesize <= total) {
			index = currentPages + 1;
			geneMoreItems();
		} else {
			onLoad();
			Toast.makeText(context, "您已经加载全部数据", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Appends each element in order; duplicates already in carlist are kept.
	 */
	private void addItem(ArrayList<ShoppingCarModel> list) {
		for (int i = 0; i < list.size(); i++) {
			carlist.add(list.get(i));
		}
	}

	/**
	 * Reads the whole cart again rather than one page; the message code depends on the size of
	 * carlist, not on the list just read.
	 */
	private void geneMoreItems() {
		new Thread() {
			public void run() {
				ArrayList<ShoppingCarModel> list = new ArrayList<ShoppingCarModel>();
				if (rtnflag.equals("0")) {
					list = carmodule2.getCarListfromDatabase();
				} else {
					list = carmodule.getCarListfromDatabase();
				}

				Message message = new Message();
				if (carlist.size() > 0) {
					message.what = 5;
					message.obj = list;
				} else {
					message.what = 6;
				}
				handler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * Stops both header and footer animations and shows the last stored refresh time, or "刚刚" if
	 * no refresh has stored one yet.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(YJApplication.notice.getString(
				"overflowmaintime", "刚刚"));
	}

	/**
	 * Opens the quantity dialog with the row's current buy quantity as the starting value.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ShoppingCarModel model = (ShoppingCarModel) listView
				.getItemAtPosition(position);
		util.logE("model", model.toString());
		BuyGoods(model, model.getBuynum());
	}

	/**
	 * The image URL is the configured URL minus "/tel/phonenew.aspx", plus "/" and the encoded
	 * picture path. URLEncoder turns spaces into "+", which become %20, and encoded slashes are
	 * turned back into "/", so "img/a b.jpg" becomes "img/a%20b.jpg".
	 */
	private void BuyGoods(final ShoppingCarModel model, double num) {

		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = LayoutInflater.from(this).inflate(
				R.layout.market_addtrolley, null);
		final TextView tv = (TextView) view
				.findViewById(R.id.market_addtrolley_showal);
		final EditText cgtnum = (EditText) view
				.findViewById(R.id.market_addtrolley_num);
		final ImageView iv = (ImageView) view
				.findViewById(R.id.market_addtrolley_image);
		iv.setVisibility(View.VISIBLE);
		// 设置商品图片
		if (model.getPic().length() > 0) {
			yjconfig config = new yjconfig(this);
			ImageLoader imgloader = new ImageLoader(this);
			String url;
			try {
				url = config.getURL().replace("/tel/phonenew.aspx", "")
						+ "/"
						+ URLEncoder.encode(model.getPic().trim(), "UTF-8").replace("+", "%20").replace("%2F", "/");
				imgloader.DisplayImage(url, iv, false);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			iv.setImageResource(R.drawable.goods_detail);
		}
		tv.setText(model.getTitle() + ",可订购量" + model.getStoragenum());
		cgtnum.setText(String.valueOf(num));

		cgtnum.setInputType(3);
		// Limits typing to digits and a decimal point, overriding whatever characters the input
		// type would allow.
		DigitsKeyListener numericOnlyListener = new DigitsKeyListener(false,
				true); // 设置EditText的字符输入限制,第一个参数表示允许输入负号(-)，第二个参数表示允许输入小数点(.)
		cgtnum.setKeyListener(numericOnlyListener);
		InputFilter[] iFs = new InputFilter[] { new EditTextFilter(10) };
		cgtnum.setFilters(iFs);
		cgtnum.setFocusableInTouchMode(true);
		cgtnum.requestFocus();
		builder.setView(view);
		builder.setNegativeButton("取消", null);
		// The text is parsed as a double and truncated, so "3.7" orders 3; text that fails to
		// parse, such as ".", becomes 0 and is rejected as zero. Amounts above the stock count are
		// rejected. The saved model copies only the id, picture, title, prices and new quantity.
		builder.setPositiveButton("订购", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				if (cgtnum.getText().length() == 0) {
					Toast.makeText(SaleProductsDetailActivity.this, "输入数量不能为空！",
							Toast.LENGTH_SHORT).show();
				} else {
					int innum;
					try {
						innum = (int) (Double.parseDouble(cgtnum.getText()
								.toString()));
					} catch (NumberFormatException e) {
						innum = 0;
					}
					if (innum > model.getStoragenum()) {
						Toast.makeText(SaleProductsDetailActivity.this,
								"输入数量不能大于库存量", Toast.LENGTH_SHORT).show();
					} else if (innum == 0) {
						Toast.makeText(SaleProductsDetailActivity.this,
								"输入数量不能为0", Toast.LENGTH_SHORT).show();
					} else {
						ShoppingCarModel carmodel = new ShoppingCarModel();
						carmodel.setItemid(model.getItemid());
						carmodel.setPic(model.getPic());
						carmodel.setTitle(model.getTitle());
						carmodel.setBuynum(innum);
						carmodel.setCostPrice(model.getCostPrice());
						carmodel.setSaleprice(model.getSaleprice());

						if (rtnflag.equals("0")) {
							carmodule2.updateNum(carmodel);
						} else {
							carmodule.updateNum(carmodel);
						}
						Toast.makeText(context,
								"商品" + model.getTitle() + "选购成功",
								Toast.LENGTH_SHORT).show();
					}
					// Reloads the cart after any non-empty confirmation, including rejected
					// amounts.
					initBind();
				}
			}
		});
		builder.show();
		// After 300 ms a Timer thread toggles the soft keyboard, so the focused quantity field
		// gets a keyboard once the dialog is on screen.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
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
	 * Returns false so the long press is not consumed.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		return false;
	}

}
