/*
 * Sells the goods held in the local boss shopping cart to one customer and submits them as a
 * single order. onCreate wires the views, totals the cart and starts a background load of payment
 * types; a non-empty result (message 101) builds the payment spinner, then the discount spinner,
 * and only then BindData hooks the save button to tijiao. The fields costcount (undiscounted sum),
 * zheid (discount level 1–10) and allcost (discounted sum) are shared by onResume, the discount
 * spinner and tijiao, which each recompute allcost the same way. tijiao builds the item JSON on
 * the UI thread and posts the server reply to submithandler. On success, submithandler deletes
 * each cart row and returns to the invoice screen.
 */
package com.fenvarel.activity.invoice;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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
import com.fenvarel.adapter.BossProductListAdapter;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.cache.lazyloader.ImageLoader;
import com.fenvarel.model.GoodsModel;
import com.fenvarel.model.LossOverflowModel;
import com.fenvarel.model.ShoppingCarModel;
import com.fenvarel.model.StorageGoodsModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.custom.CustomModel;
import com.fenvarel.module.custom.CustomModule;
import com.fenvarel.module.invoice.BossShoppingCarModule;
import com.fenvarel.module.invoice.InvoiceModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.util.util;
import com.fenvarel.views.BaseActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import utils.map.sort.EditTextFilter;
import utils.map.sort.TimeDealUtil;

public class SaleProductsActivity extends BaseActivity {
	private XListView listView; // 下拉刷新控件
	private BossProductListAdapter adapter; // 适配器
	private int currentPages = 1;
	private int total = 0;
	private int pagesize = 10;
	private int index = 1;
	private ProgressDialog proDialog;
	ProgressDialog dialog;
	private Handler handler;
	/**
	 * Only read by refreshItems, which reports 3 when it holds items and 4 when it is empty.
	 */
	private ArrayList<GoodsModel> arrayList;
	private UserModel userModel;
	private CustomModule clientMedule;
	private Context context;
	private List<String> groups;
	private ArrayAdapter<String> storenameAdapter, typenameAdapter,
			zhekounameAdapter;

	private Spinner shoukuanchoosespinner, clientspinner, zhekouspinner;
	private UserModule userModule;
	private Dialog mdialog;
	private TextView yingshou, jingban;
	private EditText shishou;
	private EditText shoukuanchooseid, clientid, choosedays, zhekouid;
	private TextView cangku;
	ImageView iv;
	private Button save,checkDetails;
	EditText cgtnum;
	private EditText cheliang, beizhu;
	TextView tv;

	ArrayList<HashMap<String, Object>> shoukuanlist;
	ArrayList<HashMap<String, Object>> zhekoulist;
	ArrayList<StorageGoodsModel> sglist;
	ArrayList<CustomModel> typelist;
	String storestr, typestr, zhekoustr;
	private ImageView spaceImg;
	private TextView spaceTextTV;
	String storename = "";
	/**
	 * Overwritten in onCreate from the "sid" preference, so this default of 1 only lasts until
	 * then.
	 */
	int storeid = 1;
	private int goodstype = 0;
	private BossShoppingCarModule carmodule;
	private ArrayList<ShoppingCarModel> carlist;
	/**
	 * Raw reply from submitBossOrder; the worker checks whether it ends with the success text, and
	 * case 222 shows it to the user as is.
	 */
	private String submitres = "";
	/**
	 * Written by the getgoodsCount worker and read by mHandler case 11, where it becomes the stock
	 * limit passed to BuyGoods.
	 */
	int totalnum = 0;
	private String pnames = ""; // 以逗号隔开的商品名称
	private InvoiceModule invoicemodule;
	/**
	 * A value of 0 means no customer, and tijiao refuses to submit then; it is taken from the
	 * "itemid" intent extra.
	 */
	private int customid = 0;
	private String customname = "";
	private int shoukuanid = 0;
	private String shoukuanname = "";
	/**
	 * Discount level from 1 to 10, where 10 means full price; allcost = costcount * zheid / 10, so
	 * 250.0 at level 8 gives 200.0.
	 */
	private int zheid = 10;
	private double costcount = 0, allcost = 0;

	/**
	 * Filled by the BuyGoods worker with the last accepted goods and quantity; each accepted pick
	 * overwrites the previous one.
	 */
	HashMap<String, Object> goodsmap = new HashMap<String, Object>();
	private ArrayList<HashMap<String, Object>> selectlist;
	String jsion = "";

	/**
	 * Runs on the main thread with the result of tijiao's worker: 221 means the server accepted
	 * the order, and 222 carries any other reply.
	 */
	private Handler submithandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 221:
				// Cart rows are removed only after the server confirms, so a failed submit leaves
				// the cart intact for a retry.
				for (int i = 0; i < carlist.size(); i++) {
					ShoppingCarModel s = new ShoppingCarModel();
					s = carlist.get(i);
					int itemid = s.getItemid();
					// 删除本地数据
					BossShoppingCarModule cmodule = new BossShoppingCarModule(
							context);
					cmodule.delete(itemid);
				}
				new AlertDialog.Builder(context).setMessage("提交成功")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								startActivity(new Intent(
										SaleProductsActivity.this,
										InvoicesMainActivity.class));
							}
						}).show();
				break;
			case 222:
				// A duration of 0 is Toast.LENGTH_SHORT.
				Toast.makeText(context, submitres, 0).show();
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_saleproducts_list_main);
		initBottom();
		setTitle("商品出售");
		// Back opens the stock document list with rtnflag "0" and finishes this screen, instead of
		// simply returning to the previous activity.
		tvback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("rtnflag", "0");
				intent.setClass(SaleProductsActivity.this,StockDocListActivity.class);
				startActivity(intent);
				SaleProductsActivity.this.finish();
			}
		});
		tvset.setVisibility(View.GONE);
		initVariables();

		initViews();

		// Codes handled here: 101 means payment types arrived and starts the spinner chain, 102
		// means the list came back empty, 111 means a goods pick was accepted, and 10 is an error
		// notice; other codes are ignored.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 101:
					setShoukuanSpinner();
					break;
				case 102:
					Toast.makeText(context, "收款类型获取失败", 0).show();
					break;
				case 111:
					Toast.makeText(context, "商品选择成功", 0).show();
					break;
				case 10:
					Toast.makeText(context, "删除出现错误 请检查是否正确", 0).show();
					break;
				}
			}
		};

		// Sums saleprice * buynum over the cart, e.g. 12.5 x 2 plus 5 x 3 gives 40.0. A saleprice
		// that is not numeric throws NumberFormatException. onResume runs right after this, resets
		// the sum and shows the discounted value instead.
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

			yingshou.setText("" + String.valueOf(costcount));
			shishou.setText("" + String.valueOf(costcount));
		}

		// A missing "itemid" extra yields customid 0, which later blocks submission.
		Intent getit = getIntent();
		int change01 = getit.getIntExtra("itemid", 0);
		String change02 = getit.getStringExtra("name");
		SharedPreferences sharedPreferences = getSharedPreferences("test",
				Context.MODE_PRIVATE);
		// The store comes from the "test" preferences; a missing "sid" becomes 0, and a
		// non-numeric one throws NumberFormatException.
		storeid = Integer.parseInt(sharedPreferences.getString("sid", "0"));
		storename = sharedPreferences.getString("sname", "");
		clientid.setText(change02);
		customid = change01;
		customname = change02;
		cangku.setText(storename);

		// The spinners and the save button are set up only after this load answers, not here.
		getshoukuanlist();

		// Gaining focus opens the customer picker with a request code of 0, while a click opens it
		// without expecting a result; both pass saletype "boss" and the current store.
		clientid.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					Intent intent = new Intent(SaleProductsActivity.this,
							ClientSelectActivity.class);
					intent.putExtra("saletype", "boss");
					intent.putExtra("storename", storename);
					intent.putExtra("storeid", storeid);
					startActivityForResult(intent, 0);
				}

			}
		});

		clientid.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SaleProductsActivity.this,
						ClientSelectActivity.class);
				intent.putExtra("saletype", "boss");
				intent.putExtra("storename", storename);
				intent.putExtra("storeid", storeid);
				startActivity(intent);

			}
		});

		// The order date defaults to today and can be replaced through the date picker.
		choosedays.setText(TimeDealUtil.getCurrentDay());

		// Focus and click both hide the keyboard first, so it does not cover the picker dialog
		// with id 0.
		choosedays.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					hideIM(v);
					showDialog(0);
				}
			}
		});

		choosedays.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideIM(v);
				showDialog(0);
			}
		});

		jingban.setText(userModel.getTureName());
		
		checkDetails.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("rtnflag", "0");
				intent.setClass(SaleProductsActivity.this,SaleProductsDetailActivity.class);
				startActivity(intent);	
			}
		});
	}

	@Override
	protected void onResume() {
		// onResume runs on every return to this screen, for example from the detail view; without
		// this reset the totals would add up again on each return.
		costcount=0;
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
			// Applies the current discount level. With an empty cart this branch is skipped, so
			// the amount fields keep their previous text.
			allcost = costcount * zheid / 10;
			yingshou.setText("" + String.valueOf(allcost));
			shishou.setText("" + String.valueOf(allcost));
		}

		super.onResume();
	}

	/**
	 * Looks up the input method service and hides the soft keyboard for the given view. A null
	 * window token means the view is not attached, so there is nothing to hide; any exception is
	 * printed rather than thrown.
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
	 * Used through showDialog(0); the Activity caches the created dialog, so the picker starts on
	 * the date of its first creation. DatePicker months start at 0, hence the +1. Parts are not
	 * zero-padded, so month index 2 and day 5 end as "-3-5".
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		mdialog = null;
		switch (id) {
		case 0:
			Calendar calendar = Calendar.getInstance();
			mdialog = new DatePickerDialog(SaleProductsActivity.this,
					new DatePickerDialog.OnDateSetListener() {
						@Override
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
	 * Builds ten entries from 10 down to 1, each with the same number as an Integer id and as a
	 * String name. Because 10 comes first, the spinner starts at full price.
	 */
	private ArrayList<HashMap<String, Object>> getzhekouList() {
		ArrayList<HashMap<String, Object>> zhekoulist = new ArrayList<HashMap<String, Object>>();

		for (int i = 10; i > 0; i--) {
			HashMap<String, Object> zhemap = new HashMap<String, Object>();
			zhemap.put("zhekouid", i);
			zhemap.put("zhekouname", "" + i);
			zhekoulist.add(zhemap);
		}

		return zhekoulist;
	}

	/**
	 * Fills the discount spinner from getzhekouList. Setting the adapter auto-selects item 0,
	 * which fires onItemSelected with level 10. A selection finds the entry whose name matches,
	 * updates zheid and recomputes both amount fields.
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
		zhekouspinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						zhekoustr = zhekounameAdapter.getItem(position);
						for (int i = 0; i < zhekoulist.size(); i++) {

							if (zhekoulist.get(i).get("zhekouname")
									.equals(zhekoustr)) {
								try {

									// The id was stored as an autoboxed int, so the Integer cast
									// matches; if it failed, zheid would keep its last value.
									zheid = (Integer) zhekoulist.get(i).get(
											"zhekouid");
								} catch (Exception e) {
									e.printStackTrace();
								}
								zhekouid.setText(String.valueOf(zheid));

								// The arithmetic is done in double, e.g. 120.0 * 7 / 10 gives
								// 84.0.
								allcost = costcount * zheid / 10;
								yingshou.setText("" + String.valueOf(allcost));
								shishou.setText("" + String.valueOf(allcost));
							}
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		// Because this runs at the end of the chain started by message 101, the save button only
		// gets its listener once a non-empty payment-type list has arrived.
		BindData();
	}

	/** *********************一些初始化操作 ******************************* */
	private void initVariables() {
		// context must be set before the modules below, which all receive it.
		context = this;

		// 获取当前用户信息
		userModel = new UserModel();
		userModule = new UserModule(context);
		userModel = userModule.getlocalUser();
		clientMedule = new CustomModule(this, userModel);
		carmodule = new BossShoppingCarModule(context);

		// Created in code rather than found in the layout; onLoad is the only shown user.
		listView = new XListView(context);
		groups = new ArrayList<String>();
		arrayList = new ArrayList<GoodsModel>();
		shoukuanlist = new ArrayList<HashMap<String, Object>>();
		carlist = new ArrayList<ShoppingCarModel>();

		invoicemodule = new InvoiceModule(userModel, context);
		// Shared application-wide statics; onLoad reads "overflowmaintime" from them.
		YJApplication.notice = getSharedPreferences("isnotice",
				Context.MODE_PRIVATE);
		YJApplication.editor = YJApplication.notice.edit();

		selectlist = new ArrayList<HashMap<String, Object>>();
	}

	/**
	 * Looks up the form views by id; the received-amount field is limited to a numeric keyboard.
	 */
	private void initViews() {
		spaceTextTV = (TextView) findViewById(R.id.ospaceText);
		spaceImg = (ImageView) findViewById(R.id.ospaceImg);

		shoukuanchooseid = (EditText) findViewById(R.id.boss_shoukuanchooseid);
		clientid = (EditText) findViewById(R.id.boss_clientchooseid);
		choosedays = (EditText) findViewById(R.id.boss_choosedays);
		save = (Button) findViewById(R.id.sale_product_save);
		checkDetails=(Button)findViewById(R.id.check_product_details);
		shoukuanchoosespinner = (Spinner) findViewById(R.id.boss_shoukuanchoose);
		clientspinner = (Spinner) findViewById(R.id.boss_clientchoose);
		zhekouspinner = (Spinner) findViewById(R.id.boss_zhekou);
		yingshou = (TextView) findViewById(R.id.boss_yingshou);
		shishou = (EditText) findViewById(R.id.boss_shishou);
		shishou.setInputType(InputType.TYPE_CLASS_NUMBER);
		jingban = (TextView) findViewById(R.id.boss_jingban);
		beizhu = (EditText) findViewById(R.id.boss_beizhu);
		zhekouid = (EditText) findViewById(R.id.boss_zhekouid);
		cheliang = (EditText) findViewById(R.id.boss_cheliang);
		cangku = (TextView) findViewById(R.id.boss_cangku);

	}

	/**
	 * Shows a cancelable progress dialog and loads the payment types on a worker thread. The
	 * worker dismisses the dialog and sends 101 or 102 to handler, so the UI work happens on the
	 * main thread.
	 */
	private void getshoukuanlist() {
		proDialog = ProgressDialog.show(this, "连接中..", "连接中..请稍后....", true, true);

		new Thread() {

			@Override
			public void run() {

				shoukuanlist = invoicemodule.getShoukuanList();

				Message message = new Message();
				if (shoukuanlist.size() > 0) {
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
	 * Builds the payment spinner from each entry's "dictionname". A selection matches entries by
	 * name and does not stop at the first hit, so with duplicate names the ids of the last match
	 * win. It ends by starting the discount spinner.
	 */
	private void setShoukuanSpinner() {
		List<String> data = new ArrayList<String>();
		String[] name = new String[shoukuanlist.size()];

		for (int i = 0; i < shoukuanlist.size(); i++) {

			name[i] = (String) shoukuanlist.get(i).get("dictionname");
			data.add(name[i]);
		}

		storenameAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, data);
		storenameAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		shoukuanchoosespinner.setAdapter(storenameAdapter);
		shoukuanchoosespinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						storestr = storenameAdapter.getItem(position);
						for (int i = 0; i < shoukuanlist.size(); i++) {

							if (shoukuanlist.get(i).get("dictionname")
									.equals(storestr)) {
								try {

									// A failed cast is printed and leaves the previous id in
									// place, but the text field below still shows the raw itemid.
									shoukuanid = (Integer) shoukuanlist.get(i)
											.get("itemid");
									shoukuanname = (String) shoukuanlist.get(i)
											.get("dictionname");
								} catch (Exception e) {
									e.printStackTrace();
								}
								shoukuanchooseid.setText(String
										.valueOf(shoukuanlist.get(i)
												.get("itemid")));
							}
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		getzhekou();

	}

	/** *********************** 数据绑定和刷新等操作 ************************ */
	private void BindData() {
		util.logE("choose list442==", "" + selectlist.size());
		adapter = new BossProductListAdapter(this, carlist);

		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tijiao();
			}
		});

	}

	/**
	 * Refuses to submit with an empty cart or with no customer (customid 0). Otherwise it
	 * recomputes the discounted total, serialises every cart line and sends the order on a worker
	 * thread. The result reaches submithandler as message 221 or 222.
	 */
	public void tijiao() {
		if (carlist.size() == 0) {
			Toast.makeText(this, "尚未选择商品或者商品数量为空，请重新选择商品",
					Toast.LENGTH_SHORT).show();
		} else if (customid == 0) {
			Toast.makeText(this, "客户获取失败，客户名称不能为空", Toast.LENGTH_SHORT).show();
		} else {
			final ProgressDialog tijiaoproDialog = ProgressDialog.show(this,
					"连接中..", "连接中..请稍后....", true, true);
			allcost = costcount * zheid / 10;
			yingshou.setText("" + String.valueOf(allcost));
			shishou.setText("" + String.valueOf(allcost));
			TimeDealUtil.getNowTime();

			// The JSON is built by string concatenation, with every value quoted as a string,
			// sppcode carrying the customer id and sppnote left empty. spptmoney is buynum *
			// saleprice, so 3 at "4.5" gives "13.5".
			jsion = "[";
			pnames = "";
			for (int i = 0; i < carlist.size(); i++) {
				ShoppingCarModel s = new ShoppingCarModel();
				s = carlist.get(i);
				jsion = jsion + "{\"sppitemid\":" + "\""
						+ String.valueOf(s.getItemid()) + "\"" + ","
						+ "\"sppcode\":" + "\"" + String.valueOf(customid)
						+ "\"" + "," + "\"sppuprice\":" + "\""
						+ s.getSaleprice() + "\"" + ","
						+ "\"sppcount\":" + "\""
						+ String.valueOf(s.getBuynum()) + "\"" + ","
						+ "\"sppunit\":" + "\"" + s.getDanwei() + "\"" + ","
						+ "\"spptmoney\":" + "\""
						+ String.valueOf(s.getBuynum()*Double.parseDouble(s.getSaleprice())) + "\"" + ","
						+ "\"sppnote\":" + "\"";
				// The last line closes its object without a trailing comma so the array stays
				// valid. pnames becomes the titles joined by commas, e.g. "A,B".
				if (i == carlist.size()-1) {
					jsion = jsion + "\"" + "," + "\"note1\":" + "\""
							+ s.getTitle() + "\"}";
					pnames = pnames + s.getTitle();
				} else {
					jsion = jsion + "\"" + "," + "\"note1\":" + "\""
							+ s.getTitle() + "\"},";
					pnames = pnames + s.getTitle() + ",";
				}
			}
			jsion = jsion + "]";
			util.logE("submit 510==", jsion.toString());
			new Thread() {
				@Override
				public void run() {

					/*
					 * *************SaleProducts提交订单：简单提交 *************
					 */
					submitres = invoicemodule.submitBossOrder(pnames,
							String.valueOf(customid), customname,
							String.valueOf(storeid),
							String.valueOf(userModel.getUserID()),
							userModel.getTureName(), choosedays.getText()
									.toString(), String.valueOf(shoukuanid)
									+ "", shoukuanname, String.valueOf(allcost),
							zhekoustr, String.valueOf(costcount - allcost),
							String.valueOf(userModel.getUserID()),
							userModel.getTureName(),
							String.valueOf(userModel.getDepartID())+"",
							cheliang.getText().toString()+"",
							jsion.toString(), beizhu.getText().toString());
					Message message = new Message();
					// Success is decided only by the reply ending with the success text; any other
					// reply, including an error message, goes to case 222.
					if(submitres.endsWith("提交成功")){
						message.what = 221;
					}else {
						message.what = 222;
					}
					
					// Dismissed from the worker before the result is posted, so the dialog is gone
					// whatever the outcome.
					tijiaoproDialog.dismiss();
					submithandler.sendMessage( message);

				}
			}.start();

		}
	}

	/**
	 * Shows a quantity dialog for one product, with num as the available stock. The image URL is
	 * the configured URL without its page path, plus the picture name percent-encoded with spaces
	 * as %20 and slashes kept, so "a b/c.jpg" becomes "a%20b/c.jpg".
	 */
	private void BuyGoods(GoodsModel model, int num) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.market_addtrolley, null);

		// 下面就是针对购物车UI界面的一些针对性操作
		tv = (TextView) view.findViewById(R.id.market_addtrolley_showal);
		cgtnum = (EditText) view.findViewById(R.id.market_addtrolley_num); // 购买数量
		iv = (ImageView) view.findViewById(R.id.market_addtrolley_image);
		iv.setVisibility(View.VISIBLE);
		if (model.getPic().length() > 0) {
			yjconfig config = new yjconfig(this);
			ImageLoader imgloader = new ImageLoader(this);
			try {
				String url = config.getURL().replace("/tel/phonenew.aspx", "")
						+ "/"
						+ URLEncoder.encode(model.getPic().trim(), "UTF-8").replace("+", "%20").replace("%2F", "/");
				imgloader.DisplayImage(url, iv, false);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			iv.setImageResource(R.drawable.dairy1);// 商品默认图片
		}
		tv.setText(model.getTitle() + "," + "可订购量" + num);
		DigitsKeyListener numericOnlyListener = new DigitsKeyListener(false,
				true);
		cgtnum.setKeyListener(numericOnlyListener); // 只允许输入数字

		cgtnum.setInputType(InputType.TYPE_CLASS_PHONE);
		/**************限制edittext**************/
		InputFilter[] iFs = new InputFilter[1];
		iFs[0] = new EditTextFilter(10);
		cgtnum.setFilters(iFs);
		
		// 设置光标可以编辑
		cgtnum.setFocusableInTouchMode(true);
		// 设置控件获得焦点
		cgtnum.requestFocus();
		// 将此布局加载到AlertDialog的UI中
		builder.setView(view);
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("订购",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// The \d* pattern also matches an empty string, so empty input passes here
						// and is caught in the worker below.
						if (!cgtnum.getText().toString().matches("\\d*")) {
							Toast.makeText(SaleProductsActivity.this, "请输入整数数量", Toast.LENGTH_SHORT).show();
							return;
						}
						dialog = new ProgressDialog(SaleProductsActivity.this);
						dialog.setTitle("提示");
						dialog.setMessage("正在检查数据,请稍候...");
						dialog.setIndeterminate(true);
						dialog.show();
						new Thread() {
							@Override
							public void run() {
								if (cgtnum.getText().length() == 0) {
									Toast.makeText(SaleProductsActivity.this,
											"输入数量不能为空！", Toast.LENGTH_SHORT)
											.show();
								} else {
									int innum = Integer.parseInt(cgtnum
											.getText().toString());
									// Accepted quantities run from 1 to num; a number too long for
									// int makes parseInt throw.
									if (innum > num) {
										Toast.makeText(
												SaleProductsActivity.this,
												"输入数量不能大于库存量",
												Toast.LENGTH_SHORT).show();
									} else if (innum == 0) {
										Toast.makeText(
												SaleProductsActivity.this,
												"输入数量不能为0",
												Toast.LENGTH_SHORT).show();
									} else {
										goodsmap.put("goodsid", model.getId());
										goodsmap.put("goodstitle",
												model.getTitle());
										goodsmap.put("goodspic", model.getPic());
										goodsmap.put("goodsprice",
												model.getSaleprice());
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
		// After 300 ms, once the dialog is showing, the soft keyboard is toggled so the quantity
		// can be typed right away.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				((InputMethodManager) cgtnum.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 300);
	}

	/**
	 * Asks the server for one product's stock on a worker thread. A positive count sends 11 with
	 * the model to mHandler; 0 or less sends 10.
	 */
	private void getgoodsCount(final GoodsModel model) {
		new Thread() {

			@Override
			public void run() {
				totalnum = invoicemodule.getOneGoodsCount(model.getId());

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
	 * Case 11 opens the quantity dialog with the stored stock as its limit. Case 10 here means out
	 * of stock, which is unrelated to code 10 in handler.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11:
				GoodsModel m = new GoodsModel();
				m = (GoodsModel) msg.obj;
				BuyGoods(m, totalnum);
				break;
			case 10:
				Toast.makeText(SaleProductsActivity.this, "库存不足", Toast.LENGTH_SHORT)
						.show();
				break;
			}
		};
	};

	// 删除选项
	private void delteDialog() {
		// Both buttons have empty listeners, so either one only closes the dialog.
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

	// 刷新
	private void refreshItems() {
		// Sends 3 to handler when arrayList holds items and 4 when it is empty.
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

	private void addItem(ArrayList<LossOverflowModel> list) {
		for (int i = 0; i < list.size(); i++) {
		}
	}

	// 停止刷新
	private void onLoad() {
		// Ends both list animations and shows the stored "overflowmaintime" text, or a default
		// when it is not stored.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(YJApplication.notice.getString(
				"overflowmaintime", "刚刚"));
	}
}
