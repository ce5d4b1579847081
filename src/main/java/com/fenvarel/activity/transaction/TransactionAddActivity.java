/*
 * Screen for adding a transaction for the customer held in YJApplication: it checks the form and
 * submits it through TransactionModule on a worker thread. On creation it loads three dictionary
 * lists in a chain. List 0 fills jiesuan, then list 1 fills fukuan, then list 2 fills hetongtype.
 * Each load runs on its own thread and hands off through handler and handler2. Spinner selections
 * store item ids that AddTranClk copies into a TransactionModel, and the had/nohave radio group
 * toggles the amount rows. A popup offers a file chooser or the camera, and onActivityResult sends
 * the returned path to FileUploadTask, which posts it as multipart form data and keeps the server
 * reply in addfilepath.
 */
package com.fenvarel.activity.transaction;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.email.FileChooserActivity;
import com.fenvarel.activity.email.ProcessingPictures;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.model.SettlementWayModel;
import com.fenvarel.model.TransactionModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.transaction.TransactionModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.CustomProgress;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

/**
 * tvback and tvset, used in onCreate, are inherited from BaseActivity rather than declared here.
 */
public class TransactionAddActivity extends BaseActivity{
	private int Userid;
	private EditText hetongname, hetongnum;
	private TextView customname;
	private Spinner hetongtype;
	private TextView yewuposion;
	private EditText signtime, endtime, cycletime, shouldmoney, nowmoney, qianmoney;
	private LinearLayout qianmoneylayout,nowmoneylayout;
	private RadioGroup ishadpay;
	private RadioButton had,nohave;
	private Spinner jiesuan, fukuan;
	private EditText fukuantime;
	private EditText hetongmessage;
	private TextView addfile;
	private String username;
	private String name;
	private Button send;
	private ImageView img;
	private ProcessingPictures pictures;
	private View popwindow;
	private PopupWindow popup;
	private Intent fileChooserIntent;
	public static final String EXTRA_FILE_CHOOSER = "file_chooser";
	/**
	 * Request code for the file chooser; the camera uses the literal 1, and onActivityResult tells
	 * the two apart by these values.
	 */
	private static final int REQUEST_CODE = 2;
	private static final String TAG = "uploadFile";
	private static final int TIME_OUT = 10 * 1000; // 超时时间
	private static final String CHARSET = "utf-8"; // 设置编码
	/**
	 * Collects every successful upload reply in turn; addfilepath is refreshed from it after each
	 * one, so it holds all replies so far joined without separators.
	 */
	private StringBuffer filepath = new StringBuffer();
	/**
	 * HTTP status of the latest upload, written by doInBackground and read by onPostExecute on the
	 * UI thread.
	 */
	private int res;
	private CustomProgress customProgress;
	private UserModel userModel;
	private UserModule userModule;
	private TransactionModule transactionModule;
	private TransactionModel transactionModel;
	/**
	 * Built by AddTranClk and read by its worker thread, so it is a field rather than a local.
	 */
	TransactionModel model;
	private int transid = 0;
	@SuppressLint("SdCardPath")
	private String filePath = "";
	private String addfilepath = "";
	/**
	 * Result of the last addTransaction call; a value of 1 blocks further submissions in
	 * AddTranClk.
	 */
	private int code = 0;
	/**
	 * Starts with the same code the nohave branch sets; AddTranClk recomputes it from the had
	 * button before sending.
	 */
	private String ishad = "2127";
	/**
	 * htstyle, fukuanstyle and jiesuanstyle hold the item ids chosen in hetongtype, fukuan and
	 * jiesuan; they stay 0 until a spinner reports a selection.
	 */
	private int htstyle;
	private int fukuanstyle;
	private int jiesuanstyle;
	private ArrayList<HashMap<String, String>> maplist;
	/**
	 * arrayList feeds jiesuan, arrayList2 feeds fukuan and arrayList3 feeds hetongtype;
	 * getDictionList fills them with the arguments 0, 1 and 2.
	 */
	private ArrayList<SettlementWayModel> arrayList;
	private ArrayList<SettlementWayModel> arrayList2;
	private ArrayList<SettlementWayModel> arrayList3;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);		
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_transaction_add);		
		setTitle("添加交易");
		initBottom();
		// Back opens TransactionRecordActivity explicitly and finishes this screen so it is not
		// left on the stack.
		tvback.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(TransactionAddActivity.this,TransactionRecordActivity.class);
				startActivity(intent);
				finish();				
			}
		});
		// 8 is View.GONE, which hides the right-hand button; its click listener below does
		// nothing.
		tvset.setVisibility(8);
		tvset.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

			
			}
		});
		userModel=new UserModel();
		userModule=new UserModule(this);
		// The local user replaces the empty UserModel created above; its id is sent with every
		// transaction.
		userModel=userModule.getlocalUser();
		Userid=userModel.getUserID();
		transactionModule=new TransactionModule(this);
		transactionModel=new TransactionModel();
		// Built once here and reused each time the file option is tapped in the popup.
		fileChooserIntent = new Intent(this, FileChooserActivity.class);
		// Views must be bound before the listeners below are attached, or every view field would
		// still be null.
		initView();		
		
		// First link of the loading chain: list 0 is fetched off the UI thread. Message 2 fills
		// jiesuan and starts the next load, and message 3 (empty list) ends the chain.
		new Thread() {
			public void run() {
				arrayList = new ArrayList<SettlementWayModel>();
				arrayList = transactionModule.getDictionList(true, 0);
				Message msg = new Message();
				if (arrayList.size() > 0) {
					msg.what = 2;
				} else {
					msg.what = 3;
				}
				handler.sendMessage(msg);
			}
		}.start();
		hetongtype.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions line up with list indexes because initHtTypeSpinner adds names in list
				// order, so position 0 maps to the first item id in arrayList3.
				htstyle = arrayList3.get(position).getItemid();

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		jiesuan.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Same position-to-id mapping against arrayList, which backs jiesuan.
				jiesuanstyle = arrayList.get(position).getItemid();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		fukuan.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Same mapping against arrayList2, which backs fukuan.
				fukuanstyle = arrayList2.get(position).getItemid();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// Opening on focus means the first tap shows the picker; the click listener below covers
		// later taps, when the field already has focus and no focus change fires.
		signtime.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			public void onFocusChange(View v, boolean hasFocus) {
				// 如果有焦点则生成日期选择框
				if (hasFocus) {
					Calendar mydate = Calendar.getInstance();					
					new DatePickerDialog(TransactionAddActivity.this,
							new OnDateSetListener() {
								public void onDateSet(DatePicker view, int year,
										int monthOfYear, int dayOfMonth) {
									// DatePicker months start at 0, hence the +1; month index 2
									// becomes 3, and the text is year-3-day with no zero padding.
									signtime.setText(year + "-" + (monthOfYear + 1)
											+ "-" + dayOfMonth);

								}
							}, mydate.get(Calendar.YEAR), mydate.get(Calendar.MONTH),
							mydate.get(Calendar.DAY_OF_MONTH)).show();
				}
			}
		});
		// Same picker for taps while signtime keeps focus.
		signtime.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 生成日期选择框
				Calendar mydate = Calendar.getInstance();
				new DatePickerDialog(TransactionAddActivity.this,
						new OnDateSetListener() {
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								signtime.setText(year + "-" + (monthOfYear + 1)
										+ "-" + dayOfMonth);
							}
						}, mydate.get(Calendar.YEAR), mydate.get(Calendar.MONTH),
						mydate.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		// Same focus and click pair as signtime, writing to endtime.
		endtime.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			public void onFocusChange(View v, boolean hasFocus) {
				// 如果有焦点则生成日期选择框
				if (hasFocus) {
					Calendar mydate = Calendar.getInstance();					
					new DatePickerDialog(TransactionAddActivity.this,
							new OnDateSetListener() {
								public void onDateSet(DatePicker view, int year,
										int monthOfYear, int dayOfMonth) {
									endtime.setText(year + "-" + (monthOfYear + 1)
											+ "-" + dayOfMonth);
									
								}
							}, mydate.get(Calendar.YEAR), mydate.get(Calendar.MONTH),
							mydate.get(Calendar.DAY_OF_MONTH)).show();
				}
			}
		});
		endtime.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 生成日期选择框
				Calendar mydate = Calendar.getInstance();
				new DatePickerDialog(TransactionAddActivity.this,
						new OnDateSetListener() {
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								endtime.setText(year + "-" + (monthOfYear + 1)
										+ "-" + dayOfMonth);
							}
						}, mydate.get(Calendar.YEAR), mydate.get(Calendar.MONTH),
						mydate.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		// Same pair again for fukuantime.
		fukuantime.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			public void onFocusChange(View v, boolean hasFocus) {
				// 如果有焦点则生成日期选择框
				if (hasFocus) {
					Calendar mydate = Calendar.getInstance();					
					new DatePickerDialog(TransactionAddActivity.this,
							new OnDateSetListener() {
								public void onDateSet(DatePicker view, int year,
										int monthOfYear, int dayOfMonth) {
									fukuantime.setText(year + "-" + (monthOfYear + 1)
											+ "-" + dayOfMonth);
								}
							}, mydate.get(Calendar.YEAR), mydate.get(Calendar.MONTH),
							mydate.get(Calendar.DAY_OF_MONTH)).show();
				}
			}
		});
		fukuantime.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 生成日期选择框
				Calendar mydate = Calendar.getInstance();
				new DatePickerDialog(TransactionAddActivity.this,
						new OnDateSetListener() {
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								fukuantime.setText(year + "-" + (monthOfYear + 1)
										+ "-" + dayOfMonth);
							}
						}, mydate.get(Calendar.YEAR), mydate.get(Calendar.MONTH),
						mydate.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		addfile.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the popup that offers a file or the camera as the attachment source.
				showContactsWindow();
			}
			
		});
		ishadpay.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// had stores 2126 and shows both amount rows; nohave stores 2127 and hides them
				// with GONE (8).
				switch(group.getCheckedRadioButtonId()){
				case R.id.had:
					ishad="2126";
					qianmoneylayout.setVisibility(View.VISIBLE);
					nowmoneylayout.setVisibility(View.VISIBLE);
					break;
				case R.id.nohave:
					ishad="2127";
					qianmoneylayout.setVisibility(8);
					nowmoneylayout.setVisibility(8);
					break;
				}
				
			}
		});
	}
	
	/**
	 * Binds every form view; customname shows YJApplication.Customername, and both amount rows
	 * start hidden.
	 */
	private void initView() {
		hetongname = (EditText) findViewById(R.id.hetongname);
		hetongnum = (EditText) findViewById(R.id.hetongnum);
		customname = (TextView) findViewById(R.id.customname);
		customname.setText(YJApplication.Customername);
		hetongtype = (Spinner) findViewById(R.id.hetongtype);
		yewuposion = (TextView) findViewById(R.id.yewuposition);
		signtime = (EditText) findViewById(R.id.starttime);
		endtime = (EditText) findViewById(R.id.endtime);
		cycletime = (EditText) findViewById(R.id.cycletime);
		shouldmoney = (EditText) findViewById(R.id.shouldmoney);
		nowmoney = (EditText) findViewById(R.id.nowmoney);
		qianmoney = (EditText)findViewById(R.id.qianmoney);
		jiesuan = (Spinner) findViewById(R.id.jiesuan);
		fukuan = (Spinner) findViewById(R.id.fukuan);
		fukuantime = (EditText) findViewById(R.id.fukuantime);
		hetongmessage = (EditText) findViewById(R.id.hetongmessage);
		addfile = (TextView)findViewById(R.id.addfile);
		ishadpay = (RadioGroup) findViewById(R.id.ishadpay);
		had = (RadioButton) findViewById(R.id.had);
		nohave = (RadioButton) findViewById(R.id.nohave);
		qianmoneylayout = (LinearLayout) findViewById(R.id.qianmoneylayout);
		nowmoneylayout = (LinearLayout) findViewById(R.id.nowmoneylayout);
		nowmoneylayout.setVisibility(8);
		qianmoneylayout.setVisibility(8);
		send = (Button) findViewById(R.id.add);

	}
	
	/**
	 * Runs on the UI thread. Cases 2 to 5 drive spinner loading, and cases 0 and 1 report the
	 * submit result from the worker thread in AddTranClk.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 2:
				// jiesuan is filled before list 1 is requested, so the spinners appear one after
				// another.
				initjiesuanSpinner();
				new Thread() {
					public void run() {
						arrayList2 = new ArrayList<SettlementWayModel>();
						arrayList2 = transactionModule.getDictionList(true, 1);
						Message msg = new Message();
						if (arrayList2.size() > 0) {
							msg.what = 4;
						} else {
							msg.what = 5;
						}
						// The reply goes to handler2, whose case 4 fills fukuan.
						handler2.sendMessage(msg);
						
					}
				}.start();
				
				break;
			// Empty list 0: nothing further is loaded, so fukuan and hetongtype also stay empty.
			case 3:

				break;
			// Arrives from the thread started in handler2 after list 2 loads, so here 4 means
			// hetongtype can be filled.
			case 4:
				initHtTypeSpinner();
				break;
			case 5:
			
				break;
			// Submit failed: the button is made clickable again so the user can retry.
			case 0:
				send.setClickable(true);
				Toast.makeText(TransactionAddActivity.this, "添加失败",
						Toast.LENGTH_SHORT).show();
				break;
			// Submit succeeded; the dialog leads back to the record list.
			case 1:
				setDialog();
				send.setClickable(true);
				break;
			
			default:
				break;
			}
		};
	};
	/**
	 * Second handler in the chain: case 4 here means list 1 is loaded. It fills fukuan, then
	 * fetches list 2 and posts back to handler with 4 or 5.
	 */
	private Handler handler2=new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 4:
				initfukuanSpinner();
				new Thread() {
					public void run() {
						arrayList3 = new ArrayList<SettlementWayModel>();						
						arrayList3 = transactionModule.getDictionList(true,2);
						Message msg = new Message();
						if (arrayList3.size() > 0) {
							// Reuses what 4 on handler, where it triggers initHtTypeSpinner rather
							// than fukuan.
							msg.what = 4;
						} else {
							msg.what = 5;
						}
						handler.sendMessage(msg);
						
					}
				}.start();
				break;
			case 5:			
				break;
			case 6:
				
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Builds one map per arrayList entry, with its name and its id as a string, in list order.
	 */
	private void inithushmap() {
		maplist = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < arrayList.size(); i++) {

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("name", arrayList.get(i).getDictionname());
			map.put("id", String.valueOf(arrayList.get(i).getItemid()));
			maplist.add(map);

		}
	}

	/**
	 * 初始化合同类型spinner
	 */
	private void initHtTypeSpinner() {
		// Reached only from handler case 4, after arrayList3 has been assigned on the worker
		// thread and found non-empty.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item);

		for (int i = 0; i < arrayList3.size(); i++) {
			adapter.add(arrayList3.get(i).getDictionname());
		}
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		hetongtype.setAdapter(adapter);
	}

	/**
	 * 初始化结算方式spinner
	 */
	private void initjiesuanSpinner() {
		// Reached from handler case 2, after arrayList has loaded with at least one item.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item);
		for (int i = 0; i < arrayList.size(); i++) {
			adapter.add(arrayList.get(i).getDictionname());
		}
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		jiesuan.setAdapter(adapter);

	}
	/**
	 * 初始化付款方式spinner
	 */
	private void initfukuanSpinner() {
		// Reached from handler2 case 4, after arrayList2 has loaded with at least one item.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item);
		for (int i = 0; i < arrayList2.size(); i++) {
			adapter.add(arrayList2.get(i).getDictionname());
		}
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		fukuan.setAdapter(adapter);
	}

	/**
	 * Once a transaction has been added (code 1), further taps only show a notice. Otherwise the
	 * button is disabled while the tap is handled, and each early return makes it clickable again.
	 */
	public void AddTranClk(View v) {
		if (code == 1) {					
			Toast.makeText(getApplicationContext(), "交易已添加成功", Toast.LENGTH_SHORT).show();
		}else{
			send.setClickable(false);
			String name = hetongname.getText().toString();
			String thnum = hetongnum.getText().toString();
			String shoumoney = shouldmoney.getText().toString();		
			String HTdetail = hetongmessage.getText().toString();
			String havepay = nowmoney.getText().toString();
			qianmoney.getText().toString();
			// Checks run in order: title, sign date, end date, pay date, amount due present, then
			// amount due numeric; the first failure shows its message and stops.
			if (name.trim().length() == 0) {
				Toast.makeText(getApplicationContext(), "请输入合同标题",Toast.LENGTH_SHORT).show();
				send.setClickable(true);
				return;
			} else if (signtime.getText().toString().trim().length() == 0) {
				Toast.makeText(getApplicationContext(), "请选择签订时间",Toast.LENGTH_SHORT).show();
				send.setClickable(true);
			    return;			
			} else if (endtime.getText().toString().trim().length() == 0) {
				Toast.makeText(getApplicationContext(), "请选择到期时间",Toast.LENGTH_SHORT).show();
				send.setClickable(true);
				return;
			}else if (fukuantime.getText().toString().trim().length() == 0) {
				Toast.makeText(getApplicationContext(), "请选择付款时间",Toast.LENGTH_SHORT).show();
				send.setClickable(true);
				return;
			}else if (shoumoney.trim().length() == 0) {
				Toast.makeText(getApplicationContext(), "请输入应付款",Toast.LENGTH_SHORT).show();
				send.setClickable(true);
				return;
			} else if (!isNum(shoumoney)) {
				Toast.makeText(getApplicationContext(), "应付款必须是数字",Toast.LENGTH_SHORT).show();
				send.setClickable(true);
				return;
			}
			model = new TransactionModel();
			model.setTradenote(HTdetail);
			model.setTradetitle(name);
			model.setContractCode(thnum);
			// A blank or non-numeric paid amount, as when the paid rows are hidden, is stored as
			// 0.0.
			try {
				model.setHavepay(Double.valueOf(havepay));
			} catch (Exception e) {
				model.setHavepay(0.0);
			}
			// If parsing fails, the arrears value is left unset and the submit continues.
			try {				
				model.setArrearsm(Double.valueOf(shoumoney));
			} catch (Exception e) {				
			}	
			model.setReguserid(Userid);
			// The customer id comes from YJApplication, the same source as the name shown in
			// customname.
			model.setCustomerid(Integer.valueOf(YJApplication.Customerid));
			model.setEndtime(endtime.getText().toString());
			model.setPaytime(fukuantime.getText().toString());
			model.setPaytype(fukuanstyle);
			model.setTradetime(signtime.getText().toString());
			model.setTrademodel(htstyle);
			model.setTradetype(jiesuanstyle);
			// Reads the radio button directly, so the code matches what is checked even if the
			// change listener never fired.
			ishad = had.isChecked() ? "2126" : "2127";
			model.setHadpay(ishad);
			model.setAccountsReceivable(shoumoney);
			customProgress = CustomProgress.show(this, "加载中...", true, null);
			// The network call runs off the UI thread. code is saved in the field so a later tap
			// sees success, and the result returns to handler as what 1 or 0.
			new Thread() {
				public void run() {
					code = transactionModule.addTransaction(Userid, model);
					Message msg = new Message();
					if (code == 1) {
						msg.what = 1;
					} else {
						msg.what = 0;
					}
					customProgress.dismiss();
					handler.sendMessage(msg);
				}
			}.start();					
		}
	}
	
	/**
	 * Accepts an optional sign, then digits with an optional fractional part, or a bare fractional
	 * part: "12", "-3.5" and ".5" match, while "1." and "1e5" do not; the empty string also
	 * matches.
	 */
	public static boolean isNum(String str) {
		return str.matches("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$");
	}
	
	/**
	 * Shows a one-button confirmation; its OK button opens TransactionRecordActivity and finishes
	 * this screen.
	 */
	void setDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("发布提示");
		builder.setMessage("添加交易成功");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setClass(TransactionAddActivity.this,
								TransactionRecordActivity.class);
						startActivity(intent);
						finish();
					}

				});
		Dialog dialog = builder.create();
		dialog.show();
		
	}
	
	/**
	 * Inflates addfile_window into a focusable popup sized from dimension resources;
	 * setOutsideTouchable together with a background drawable lets a touch outside close it.
	 */
	protected void showContactsWindow() {
		popwindow = getLayoutInflater().inflate(
				R.layout.addfile_window, null);
		popup = new PopupWindow(popwindow, (int) getResources().getDimension(
				R.dimen.mailselectfilewidth), (int) getResources().getDimension(
				R.dimen.mailselectfilehieght));
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		popup.update();
		popup.setBackgroundDrawable(new BitmapDrawable());
		// The x offset centres the popup under addfile: a popup 300 wide under an anchor 100 wide
		// gets -(150 - 50) = -100, and it sits 5 pixels below.
		popup.showAsDropDown(addfile,
				-(popup.getWidth() / 2 - addfile.getWidth() / 2), 5);

		TextView tvfile = (TextView) popwindow.findViewById(R.id.addfile_file);
		tvfile.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The chooser starts only when external storage is mounted; the popup closes
				// either way.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					startActivityForResult(fileChooserIntent, REQUEST_CODE);
				}				
				popup.dismiss();
			}
		});
		TextView tvcamera = (TextView) popwindow
				.findViewById(R.id.addfile_camera);
		tvcamera.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The name is kept in a field because onActivityResult rebuilds the same path from
				// it when the camera returns; hh gives a 12-hour clock.
				name = DateFormat.format("yyyyMMdd_hhmmss",
						Calendar.getInstance(Locale.CHINA))
						+ ".jpg";
				File directory = new File("/mnt/sdcard/fenvarel/" + name);
				// Only the parent directory is created here; the camera app writes the photo to
				// the EXTRA_OUTPUT location.
				if (!directory.exists()) {
					File vFile = directory.getParentFile();
					vFile.mkdirs();
				}				
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(directory));
				// Request code 1 marks camera results in onActivityResult.
				startActivityForResult(intent, 1);
				popup.dismiss();
				

			}
		});
	}
	
	/**
	 * Each branch acts only on RESULT_OK, sets filePath and then starts FileUploadTask.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Created with img and used only by the camera branch.
		pictures = new ProcessingPictures(img);
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				File f = new File("/mnt/sdcard/fenvarel/" + name);
				// The photo is loaded, rotated by the degree read from the file, passed through
				// createBitmap with username, and then written back over the same path as JPEG at
				// quality 100.
				Bitmap b = pictures.getimage("/mnt/sdcard/fenvarel/" + name);
				int degree = pictures.readPictureDegree(f.getAbsolutePath()); 
				b = pictures.rotaingImageView(degree,b);
				b = pictures.createBitmap(b, username);
				FileOutputStream fileOutStr = null;
				// 创建保存目录
				File file = new File("/mnt/sdcard/fenvarel/");
				// Makes sure the directory exists before the output stream is opened.
				file.mkdirs();

				String SavePath = "/mnt/sdcard/fenvarel/" + name;
				try {
					fileOutStr = new FileOutputStream(SavePath);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				b.compress(Bitmap.CompressFormat.JPEG, 100, fileOutStr);
				filePath = SavePath;
				if (!(filePath == null) && !(filePath.equals(""))) {
					FileUploadTask fileuploadtask = new FileUploadTask();
					fileuploadtask.execute();
				}
			}

			break;
		case REQUEST_CODE:
			if (resultCode == RESULT_OK) {
				// The chooser returns the selected path under EXTRA_FILE_CHOOSER; it is shown in
				// addfile before the upload starts.
				String pptPath = data
						.getStringExtra(TransactionAddActivity.EXTRA_FILE_CHOOSER);
				addfile.setText("选择文件为：" + pptPath);
				filePath = pptPath;
				if (!(filePath == null) && !(filePath.equals(""))) {
					FileUploadTask fileuploadtask = new FileUploadTask();
					fileuploadtask.execute();
				}

			}
			break;
		}
	}
	
	/**
	 * A new task is made for each upload; file and totalSize are captured from filePath at
	 * construction, so filePath must be set first.
	 */
	class FileUploadTask extends AsyncTask<Object, Integer, String> {
		private ProgressDialog dialog = null;
		File file = new File(filePath);
		long totalSize = file.length();

		@Override
		protected void onPreExecute() {
			// The dialog shows kilobytes sent against the total, rounded down by integer division.
			dialog = new ProgressDialog(TransactionAddActivity.this);
			dialog.setTitle("正在上传...");
			dialog.setMessage("0k/" + totalSize / 1024 + "k");
			dialog.setIndeterminate(false);
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setProgress(0);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}

		@Override
		protected String doInBackground(Object... params) {
			long count = 0;
			String results = null;
			// Reset so that a failure before any response leaves 0, and onPostExecute then reports
			// failure.
			res = 0;
			String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
			String PREFIX = "--";
			String LINE_END = "\r\n";
			String CONTENT_TYPE = "multipart/form-data"; // 内容类型
			try {
				yjconfig config = new yjconfig(TransactionAddActivity.this);
				// The "/tel/phonenew.aspx" part of the configured endpoint becomes "/", and
				// "tel/uploadHandler.ashx" is appended, so the upload goes to the same server.
				String UPLOAD_SERVER = config.getURL().replace(
						"/tel/phonenew.aspx", "/");
				URL url = new URL(UPLOAD_SERVER + "tel/uploadHandler.ashx");
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setReadTimeout(TIME_OUT);
				conn.setConnectTimeout(TIME_OUT);
				conn.setDoInput(true); // 允许输入流
				conn.setDoOutput(true); // 允许输出流
				conn.setUseCaches(false); // 不允许使用缓存
				conn.setRequestMethod("POST"); // 请求方式
				conn.setRequestProperty("Charset", CHARSET); // 设置编码
				conn.setRequestProperty("connection", "keep-alive");
				conn.setRequestProperty("Content-Type", CONTENT_TYPE
						+ ";boundary=" + BOUNDARY);
				if (file != null) {
					DataOutputStream dos = new DataOutputStream(
							conn.getOutputStream());
					// One multipart part: "--" and the boundary, headers for field "file" with the
					// file name, a blank line, the raw bytes, CRLF, then "--", the boundary and
					// "--" to close.
					StringBuffer sb = new StringBuffer();
					sb.append(PREFIX);
					sb.append(BOUNDARY);
					sb.append(LINE_END);
					sb.append("Content-Disposition: form-data; name=\"file\"; filename=\""
							+ file.getName() + "\"" + LINE_END);
					sb.append("Content-Type: " + "application/octet-stream"
							+ "; charset=" + CHARSET + LINE_END);
					sb.append(LINE_END);
					dos.write(sb.toString().getBytes());
					InputStream is = new FileInputStream(file);
					byte[] bytes = new byte[1024];
					int len = 0;
					// Streams 1024-byte chunks and reports percent of totalSize; 512000 of 2048000
					// bytes gives 25. An empty file ends the loop at once, so the division never
					// runs with a zero size.
					while ((len = is.read(bytes)) != -1) {
						count = count + len;
						dos.write(bytes, 0, len);
						int progress = (int) ((count * 100L) / totalSize);
						publishProgress(progress, (int) count);
					}
					is.close();
					dos.write(LINE_END.getBytes());
					byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END)
							.getBytes();
					dos.write(end_data);
					dos.flush();
					// Only a 200 reply is read; its lines are joined without newlines and appended
					// to filepath.
					res = conn.getResponseCode();
					if (res == 200) {
						InputStream input = conn.getInputStream();
						StringBuffer sb1 = new StringBuffer();
						BufferedReader br = new BufferedReader(
								new InputStreamReader(input, "utf-8"));
						String data = null;
						while ((data = br.readLine()) != null) {
							sb1.append(data);
						}
						filepath.append(sb1.toString());
						addfilepath = filepath.toString();
						// results stays null on every path; the outcome reaches onPostExecute
						// through res.
						return results;
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return results;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// values[0] is the percent and values[1] the bytes sent, as published from
			// doInBackground.
			dialog.setProgress(values[0]);
			dialog.setMessage(values[1] / 1024 + "k/" + totalSize / 1024 + "k");
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// Success is judged by res, not by result.
				if (res == 200) {
					Toast.makeText(TransactionAddActivity.this, "上传成功!",
							Toast.LENGTH_LONG).show();
					addfile.setText(file.getName() + " 已上传");
				} else {
					Toast.makeText(TransactionAddActivity.this, "上传失败!",
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
			} finally {
				// Dismissed in finally so the dialog closes even if showing the toast or updating
				// addfile throws.
				try {
					dialog.dismiss();
				} catch (Exception e) {

				}
			}

		}
	}
}
