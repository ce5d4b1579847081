/*
 * Collects the filters for a sales search (warehouse, handling person, date range, document
 * number) and passes them to ShowSaleListActivity as string extras. onCreate runs initVariables to
 * build the user, invoice and custom modules, then initViews to bind the widgets. It then reads a
 * handling person handed back by SelectTransactorActivity and calls getstorelist. That method
 * fetches warehouses on a background thread and posts 101 or 102 to handler, which fills the
 * warehouse spinner on the main thread. Spinner picks set storid, the date fields open date
 * pickers through showDialog ids 0 and 1, and searchSalelist launches the result screen.
 */
package com.fenvarel.activity.invoice;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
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
import com.fenvarel.adapter.GoodsListAdapter;
import com.fenvarel.model.HouseModel;
import com.fenvarel.model.StorageGoodsModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.custom.CustomModel;
import com.fenvarel.module.custom.CustomModule;
import com.fenvarel.module.invoice.InvoiceModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import utils.map.sort.TimeDealUtil;

//销售查询
public class SaleListActivity extends BaseActivity {
	/**
	 * Reset to null at the start of each onCreateDialog call, so an id other than 0 or 1 yields
	 * null.
	 */
	private Dialog mdialog;
	private Context context;
	private EditText storeid;// 仓库名称
	private EditText clientid;// 经办人
	private EditText begindays;// 开始时间
	private EditText enddays;// 结束时间
	private EditText salenum;// 编号
	private Button searchbtn;// 查询按钮
	private GoodsListAdapter adapter;
	ImageView iv;
	TextView tv;
	/**
	 * Holds the "action" extra; the value "select" marks a return from the handling-person picker
	 * carrying a chosen entry.
	 */
	private String action = "";
	private int goodstype = 0;
	private String submitres = "";// 提交结果
	int totalnum = 0;// 合计件数
	private UserModule userModule;// 用户模块
	private UserModel userModel;
	private InvoiceModule invoicemodule;// 单据模块
	ArrayList<HouseModel> storelist;// 仓库数据
	private List<String> groups;
	private ArrayAdapter<String> typenameAdapter;
	private ArrayAdapter<String> storenameAdapter;
	private ArrayAdapter<String> zhekounameAdapter;
	private Spinner storespinner;// 仓库选择
	private Spinner clientspinner;// 经办人选择
	private CustomModule clientMedule;
	ArrayList<CustomModel> typelist;// 类型
	ArrayList<StorageGoodsModel> sglist;
	ArrayList<HashMap<String, Object>> zhekoulist;
	private ArrayList<HashMap<String, Object>> selectlist;// 选择的商品列表
	private int customid = 0;// 客户ID
	/**
	 * Item id of the chosen warehouse, sent as the "storageid" extra; stays 0 until a spinner pick
	 * parses successfully, e.g. item id "3" gives 3 and then the extra "3".
	 */
	private int storid = 0;// 仓库ID
	/**
	 * Parsed from the "itemid" of the picked handling person and left at 0 when nothing was
	 * passed.
	 */
	private int transactorid = 0;// 经办人ID
	HashMap<String, Object> goodsmap = new HashMap<String, Object>();
	ProgressDialog dialog;
	private ProgressDialog proDialog;// 更新仓库进等待条

	// 获取仓库列表的handler
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sent only when the fetched list is non-empty; an empty list arrives as 102 and only
			// shows a toast.
			case 101:
				setstoreSpinner();// 设置仓库选择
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
		setContentView(R.layout.activity_salechoose_list_main);// 主布局文件
		initBottom();// 初始化底部菜单
		setTitle("销售查询");
		// Back goes explicitly to the invoices main screen and finishes this one instead of
		// relying on the back stack.
		tvback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SaleListActivity.this,
						InvoicesMainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		tvset.setVisibility(View.GONE);
		// initVariables must run before getstorelist because the worker thread calls
		// invoicemodule, and initViews before the extra handling because it writes into clientid.
		initVariables();
		initViews();
		// 经办人选择
		Intent intent = getIntent();
		try {
			// A missing "action" extra throws inside this try and is caught below, leaving
			// clientid empty and transactorid at 0.
			action = intent.getStringExtra("action");
			if (action.equals("select")) {
				List<Map<String, String>> lists = (List<Map<String, String>>) intent
						.getExtras().getParcelableArrayList("list").get(0);
				for (int j = 0; j < lists.size(); j++) {
					Map<String, String> map = lists.get(0);
					clientid.setText(map.get("truename"));
					// A non-numeric item id throws NumberFormatException, which is caught below
					// after the name has already been written to clientid.
					transactorid = Integer.parseInt(map.get("itemid"));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		getstorelist();// 获取仓库列表
		// Any focus change on the handling-person field, gained or lost, opens the selection
		// screen.
		clientid.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				Intent intent = new Intent(SaleListActivity.this,
						SelectTransactorActivity.class);
				startActivity(intent);
			}
		});
		clientid.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SaleListActivity.this,
						SelectTransactorActivity.class);
				startActivity(intent);
			}
		});
		// Both dates default to the current day as formatted by TimeDealUtil until a picker
		// overwrites them.
		begindays.setText(TimeDealUtil.getCurrentDay());
		begindays.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Acts only on gaining focus, so leaving the field does not reopen the picker.
				if (hasFocus) {
					hideIM(v);
					// Id 0 selects the start-date branch of onCreateDialog; as a managed dialog,
					// it is created once and reused on later calls.
					showDialog(0);
				}
			}
		});
		begindays.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideIM(v);
				showDialog(0);
			}
		});
		enddays.setText(TimeDealUtil.getCurrentDay());
		enddays.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					hideIM(v);
					showDialog(1);
				}
			}
		});
		enddays.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideIM(v);
				showDialog(1);
			}
		});
	}

	private void hideIM(View edt) {
		try {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			IBinder windowToken = edt.getWindowToken();
			// The token is null when the view is not attached to a window; the hide call is
			// skipped then.
			if (windowToken != null) {
				im.hideSoftInputFromWindow(windowToken, 0);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		mdialog = null;
		switch (id) {
		case 0:
			// The picker opens on today's date, taken when the dialog is first created.
			Calendar calendar = Calendar.getInstance();
			mdialog = new DatePickerDialog(SaleListActivity.this,
					new DatePickerDialog.OnDateSetListener() {
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// monthOfYear is zero-based, hence the +1; parts are not zero-padded,
							// so month index 2 and day 5 end in "-3-5".
							begindays.setText(String.valueOf(year) + "-"
									+ String.valueOf(monthOfYear + 1) + "-"
									+ String.valueOf(dayOfMonth));
						}
					}, calendar.get(Calendar.YEAR), calendar
							.get(Calendar.MONTH), calendar
							.get(Calendar.DAY_OF_MONTH));
			break;
		case 1:
			Calendar endcalendar = Calendar.getInstance();
			mdialog = new DatePickerDialog(SaleListActivity.this,
					new DatePickerDialog.OnDateSetListener() {
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							enddays.setText(String.valueOf(year) + "-"
									+ String.valueOf(monthOfYear + 1) + "-"
									+ String.valueOf(dayOfMonth));
						}
					}, endcalendar.get(Calendar.YEAR), endcalendar
							.get(Calendar.MONTH), endcalendar
							.get(Calendar.DAY_OF_MONTH));
			break;
		}
		return mdialog;
	}

	// 变量初始化
	private void initVariables() {
		// Kept for the handler's toasts and the modules, which take it as their context.
		context = this;
		userModel = new UserModel();
		userModule = new UserModule(context);
		// Replaces the empty model with the locally stored user, which the custom and invoice
		// modules are then built with.
		userModel = userModule.getlocalUser();
		clientMedule = new CustomModule(this, userModel);
		groups = new ArrayList<String>();
		storelist = new ArrayList<HouseModel>();
		invoicemodule = new InvoiceModule(userModel, context);

		// Opens the "isnotice" preferences and stores them and an editor in static fields of
		// YJApplication.
		YJApplication.notice = getSharedPreferences("isnotice", 0);
		YJApplication.editor = YJApplication.notice.edit();
		selectlist = new ArrayList<HashMap<String, Object>>();
	}

	// 界面组件初始化
	private void initViews() {
		storeid = (EditText) findViewById(R.id.sale_storechooseid);
		clientid = (EditText) findViewById(R.id.sale_clientchooseid);
		begindays = (EditText) findViewById(R.id.begindays);
		enddays = (EditText) findViewById(R.id.enddays);
		salenum = (EditText) findViewById(R.id.salenum);
		searchbtn = (Button) findViewById(R.id.salesearchbtn);
		searchbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchSalelist();// 开始查询
			}
		});
		storespinner = (Spinner) findViewById(R.id.sale_storechoose);
		clientspinner = (Spinner) findViewById(R.id.sale_clientchoose);
	}

	// 网络获取仓库列表
	private void getstorelist() {		
		// The last argument makes the progress dialog cancelable, so the user can dismiss it while
		// the fetch continues.
		proDialog = ProgressDialog.show(SaleListActivity.this, "连接中..",
				"连接中..请稍后....", true, true);
		new Thread() {
			public void run() {
				// The network call runs off the main thread; the returned list replaces storelist
				// before the handler reads it.
				storelist = invoicemodule.getHouseListFromNet();
				Message message = new Message();
				if (storelist.size() > 0) {
					message.what = 101;
				} else {
					message.what = 102;// 仓库列表为空
				}
				// The dialog is dismissed before the result is posted, so it is gone by the time
				// the spinner is filled or the failure toast appears.
				proDialog.dismiss();
				handler.sendMessage(message);
			}
		}.start();
	}

	String storestr, typestr, zhekoustr;

	// 设置仓库选择
	private void setstoreSpinner() {
		List<String> data = new ArrayList<String>();
		// The array mirrors data entry by entry, and spinner positions match storelist indexes.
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
				// Matching is by name, so with duplicate warehouse names the last match in
				// storelist sets storid and the text field.
				storestr = storenameAdapter.getItem(position);
				for (int i = 0; i < storelist.size(); i++) {
					if (storelist.get(i).getWhname().equals(storestr)) {
						try {
							storid = Integer.valueOf(storelist.get(i)
									.getItemid());
						} catch (Exception e) {
							e.printStackTrace();
						}
						storeid.setText(String.valueOf(storelist.get(i)
								.getWhname()));
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
	}

	// 查询
	private void searchSalelist() {
		// Only the handling-person text is checked; empty dates or document number are passed on
		// as empty strings.
		if (clientid.getText().length() == 0) {
			Toast.makeText(this, "经办人不能为空", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(SaleListActivity.this,
					ShowSaleListActivity.class);// 跳转到销售列表
			// 获取参数
			intent.putExtra("starttime", begindays.getText().toString());
			intent.putExtra("endtime", enddays.getText().toString());
			intent.putExtra("codeno", salenum.getText().toString());
			// Sent as text; "0" when no warehouse was resolved.
			intent.putExtra("storageid", String.valueOf(storid));
			intent.putExtra("passuser", clientid.getText().toString());
			startActivity(intent);
			// Finishing removes this screen, so leaving the results does not return here.
			finish();
		}
	}
}
