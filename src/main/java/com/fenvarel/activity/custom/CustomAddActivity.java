/*
 * Lets a user enter a new customer record and submits it to the server or, when offline, stores it
 * in a local queue. onCreate wires the views and starts two background threads that fetch customer
 * categories and industries. Their results reach the main thread through handler and handler2,
 * which build the matching spinners. It also fills the country spinner from the local yj_area
 * table, and choosing a country or province reloads the lower spinners. Spinner listeners write
 * their selections into clientModel and the area id fields, and AddMsgClk validates the form,
 * fills clientModel and either posts it on a worker thread whose result reaches handlder, or
 * serializes a parameter map into an OfflineContent row.
 */
package com.fenvarel.activity.custom;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.model.MyListItem;
import com.fenvarel.model.UserModel;
import com.fenvarel.model.offline.OfflineContent;
import com.fenvarel.module.custom.CustomModel;
import com.fenvarel.module.custom.CustomModule;
import com.fenvarel.module.custom.IndustryModel;
import com.fenvarel.module.offline.OfflineContentModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.module.works.WorkDetialsModule;
import com.fenvarel.util.util;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.NetTools;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import utils.map.sort.SerializableInterface;

/**
 * Screen state lives in fields shared by view listeners, worker threads and AddMsgClk. clientModel
 * is filled bit by bit by the spinner listeners before AddMsgClk copies the text fields into it.
 */
public class CustomAddActivity extends BaseActivity {

	/**
	 * Prefix joined to each debug log key from this screen, for example MYTAG + "ntypename".
	 */
	private String MYTAG = "custom.CustomAddActivity.java";
	private List<String> groups;
	private CustomModel clientModel = null;
	private CustomModule clientMedule = null;
	private UserModel userModel = null;
	private UserModule userModule = null;
	/**
	 * Result of the last addClient call. It starts as an empty ReturnMsg and is replaced by the
	 * submit worker, and a return_codeint of 1 makes AddMsgClk refuse a second submission.
	 */
	private WorkDetialsModule.ReturnMsg return_msg = null;
	private Context context;
	private ProgressDialog proDialog;
	private EditText edtbirthday = null;// 生日
	private Spinner spinner;// 选择客户所在行业
	private ArrayAdapter arrayAdapter;
	private String[] types; // 声明数组
	/**
	 * Sex code sent with the customer: "1" for the male button, "2" for female; "1" is also what
	 * gets sent when the radio group is never touched.
	 */
	private String sexnum = "1";
	private DBManager dbm;
	private SQLiteDatabase db;
	private String getareaid = "";
	/**
	 * Written by the getIndustryThread worker and read on the main thread only after handler
	 * receives 0x333; the industry spinner position indexes straight into this list.
	 */
	private ArrayList<IndustryModel> typeList;
	/**
	 * Written by the getcustomtype worker and read only after handler2 receives 33; typespinner
	 * positions index straight into it.
	 */
	private ArrayList<IndustryModel> ctypeList;
	private Button send;
	private RadioGroup sex;
	private Spinner typespinner;
	RelativeLayout clientIndustry ;
	RelativeLayout clientIndustry1;
	private OfflineContent offnew;
	private EditText starttime;
	private Spinner country, province, city; // 下拉列表
	private String[] types2; // 声明数组
	private ArrayAdapter<String> arrayAdapter2;
	/**
	 * Created while the activity is constructed, so handleMessage runs on the main thread and
	 * worker threads touch views only through it. 0x333 means industries arrived and builds the
	 * spinner; 0x444 means the list was empty and hides the industry row.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0x333:
				getIndustryType();
				break;
			case 0x444:
				clientIndustry1.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Same pattern for customer categories: 33 builds typespinner, 30 hides clientIndustry when no
	 * category came back.
	 */
	private Handler handler2 = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 30:
				clientIndustry.setVisibility(View.GONE);
				break;
			case 33:
				getCustomType();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Current area selection, blanked or replaced by the country, province and city listeners;
	 * AddMsgClk submits the most specific one that is not empty.
	 */
	private String countryname = "";
	private String provincename = "";
	private String cityname = "";
	private String cityareaid = "";
	private String getproareaid ="";
	private String getconareaid = "";

	private String[] areaids = null;
	/**
	 * Parallel arrays per area level: the name at index i is shown in the spinner and the id at
	 * the same index is read back by position in the listeners, so each pair is rebuilt together
	 * from one list.
	 */
	private String cityareaname[];
	private String cityareaids[];
	private String proareaname[];
	private String proareaid[];
	private String conareaname[];
	private String conareaid[];

	/**
	 * 设置客户类型
	 */
	private void getCustomType() {
		// Items are added in ctypeList order, so the spinner position arg2 indexes ctypeList
		// directly.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		for (int i = 0; i < ctypeList.size(); i++) {
			adapter.add(ctypeList.get(i).getDictionname());
		}
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typespinner.setAdapter(adapter);
		typespinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Stores the chosen category's itemid as ctype; the id written to the log is
				// typeid, a different getter.
				clientModel.setCtype_name(ctypeList.get(arg2).getDictionname());
				clientModel.setCtype(ctypeList.get(arg2).getItemid());
				util.logD(MYTAG + "ntypename", ctypeList.get(arg2)
						.getDictionname());
				util.logD(MYTAG + "ntypeid", " " + ctypeList.get(arg2).getTypeid());

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				arg0.dispatchWindowVisibilityChanged(View.INVISIBLE);
			}
		});
		typespinner.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置客户所属行业
	 */
	private void getIndustryType() {

		// types is rebuilt from typeList on each call so its length and order match typeList, and
		// position i in the listener picks the same entry.
		types = new String[typeList.size()]; // 数组内容初始化
		for (int i = 0; i < typeList.size(); i++) {
			types[i] = String.valueOf(typeList.get(i).getDictionname());
			util.logD(MYTAG + "industryName", types[i]);
		}
		spinner = (Spinner) findViewById(R.id.spinnerIndustry);
		// 将可选内容与ArrayAdapter连接起来
		arrayAdapter = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, types);
		// 设置下拉列表的风格
		arrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 将adapter 添加到spinner中
		spinner.setAdapter(arrayAdapter);
		// 添加事件Spinner事件监听
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> adapterView, View view,
					int i, long l) {

				// Copies the chosen industry's name and itemid into clientModel; AddMsgClk sends
				// clientModel as it stands, so the last selection wins.
				clientModel
						.setIndustry_name(typeList.get(i).getDictionname());
				clientModel.setIndustry(typeList.get(i).getItemid());

				util.logD(MYTAG + "ntypename",
						typeList.get(i).getDictionname());
				util.logD(MYTAG + "ntypeid", " " + typeList.get(i).getTypeid());
			}

			public void onNothingSelected(AdapterView<?> adapterView) {
				adapterView.dispatchWindowVisibilityChanged(View.INVISIBLE);

			}
		});
		spinner.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_add_clientnew);
		setTitle("客户添加");
		initBottom();		
		initView();
		context = this;
		// 获取登录用户信息
		userModel = new UserModel();
		userModule = new UserModule(context);
		userModel = userModule.getlocalUser();
		clientModel = new CustomModel();
		// clientMedule must exist before the two fetch threads below start, since both call it.
		clientMedule = new CustomModule(context, userModel);
		return_msg = new WorkDetialsModule.ReturnMsg();
		groups = new ArrayList<String>();
		// 获取客户分类
		getcustomtype(); 
		getIndustryThread();
		initMenu();
		// Fills the country spinner last, after initView has found it and registered the listener
		// that reads conareaid.
		initSpinner1();
	}

	/**
	 * 获取客户分类
	 */
	private void getcustomtype() {
		new Thread() {
			public void run() {
				try {
					// If getCustomtype returns null, size() throws inside the try, the exception
					// is printed and no message is posted, so typespinner never gets an adapter.
					ctypeList = new ArrayList<IndustryModel>();
					ctypeList = clientMedule.getCustomtype();
					Message m = new Message();
					// A non-empty list posts 33 to build typespinner; an empty one posts 30 to
					// hide the category row.
					if (ctypeList.size() > 0) {

						m.what = 33;
					} else {
						m.what = 30;
					}
					handler2.sendMessage(m);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * 初始化界面
	 */
	@SuppressWarnings("deprecation")
	private void initView() {
		sex = (RadioGroup) findViewById(R.id.sex);
		send = (Button) findViewById(R.id.button1);
		country = (Spinner) findViewById(R.id.country);
		province = (Spinner) findViewById(R.id.province);
		clientIndustry = (RelativeLayout) findViewById(R.id.clientIndustry);
		clientIndustry1 = (RelativeLayout) findViewById(R.id.clientIndustry1);
		city = (Spinner) findViewById(R.id.city);
		country.setPrompt("请选择国家或地区");
		province.setPrompt("请选择省");
		city.setPrompt("请选择市");
		// Any exception from showWindow is printed instead of ending the click handler abnormally.
		tvset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					showWindow(arg0);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Back returns to CustomMainActivity and finishes this screen, dropping anything typed.
		tvback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(CustomAddActivity.this, CustomMainActivity.class);
				startActivity(it);
				finish();
			}
		});

		edtbirthday = (EditText) findViewById(R.id.tvCbirthday);
		// Focus gain and click both open the same picker, so a date can be chosen whether the tap
		// moves focus into the field or the field already has focus. The picker starts at today.
		edtbirthday.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					Calendar cal = Calendar.getInstance();
					new DatePickerDialog(CustomAddActivity.this,
							new DatePickerDialog.OnDateSetListener() {
								@Override
								public void onDateSet(DatePicker view,
										int year, int monthOfYear,
										int dayOfMonth) {

									// DatePicker months start at 0, hence the +1. Parts are not
									// zero-padded, so month index 2 and day 5 give year-3-5.
									edtbirthday.setText(year
											+ "-"
											+ (monthOfYear + 1)
											+ "-"
											+ dayOfMonth);
								}
							}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
							cal.get(Calendar.DAY_OF_MONTH)).show();
				}
			}
		});
		edtbirthday.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Calendar cal = Calendar.getInstance();
				new DatePickerDialog(CustomAddActivity.this,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								edtbirthday.setText(year + "-"
										+ (monthOfYear + 1) + "-" + dayOfMonth);
							}
						}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
						cal.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		starttime = (EditText) findViewById(R.id.tvstarttime);
		// starttime uses the same pair of pickers; AddMsgClk reads its text back as cregtime.
		starttime.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					Calendar cal = Calendar.getInstance();
					new DatePickerDialog(CustomAddActivity.this,
							new DatePickerDialog.OnDateSetListener() {
								@Override
								public void onDateSet(DatePicker view,
										int year, int monthOfYear,
										int dayOfMonth) {

									starttime.setText(year + "-"
											+ (monthOfYear + 1) + "-"
											+ dayOfMonth);
								}
							}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
							cal.get(Calendar.DAY_OF_MONTH)).show();
				}
			}
		});
		starttime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Calendar cal = Calendar.getInstance();
				new DatePickerDialog(CustomAddActivity.this,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								starttime.setText(year + "-"
										+ (monthOfYear + 1) + "-" + dayOfMonth);
							}
						}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
						cal.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		typespinner = (Spinner) findViewById(R.id.spinnertype);
		// Reads the checked id from the group; any id other than the two buttons leaves sexnum
		// unchanged.
		sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (group.getCheckedRadioButtonId()) {
				case R.id.male:
					sexnum = "1";
					break;
				case R.id.female:
					sexnum = "2";
					break;
				default:
					break;
				}
			}

		});
		// Changing country clears the province and city ids so ids from a previous country are not
		// submitted. conareaid[pos] relies on the adapter holding conareaname in the same order.
		country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				countryname =(String)parent.getItemAtPosition(pos);
				getconareaid = conareaid[pos];
				getproareaid = "";
				cityareaid = "";
				initSpinner2(getconareaid);
				// Both lower spinners are refilled with the country's direct children; a later
				// province choice replaces the city list with that province's children.
				initSpinner3(getconareaid);
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				provincename = (String)parent.getItemAtPosition(pos);
				// A province choice keeps getconareaid and refills the city spinner from this
				// province; cityareaid keeps its old value until the city listener fires again.
				getproareaid = proareaid[pos];
				initSpinner3(getproareaid);
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				cityname = (String)parent.getItemAtPosition(pos);
				// cityareaid is the most specific area and takes precedence in AddMsgClk.
				cityareaid = cityareaids[pos];
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

	}

	/**
	 * Top-level areas are the rows whose parentid is "0". Each call opens its own DBManager and
	 * closes it before building the adapter.
	 */
	public void initSpinner1() {
		dbm = new DBManager(this);
		dbm.openDatabase();
		db = dbm.getDatabase();
		List<MyListItem> list = new ArrayList<MyListItem>();
		try {
			String sql = "select areaid,areaname from yj_area where parentid = ?";
			Cursor cursor = db.rawQuery(sql, new String[] { "0" });
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String areaid = cursor.getString(cursor
						.getColumnIndex("areaid"));
				// areaname is read as a blob and decoded as UTF-8 rather than through getString.
				byte[] areanameb = cursor.getBlob(cursor
						.getColumnIndex("areaname"));
				String areaname = new String(areanameb, "utf-8");
				MyListItem myListItem = new MyListItem();
				myListItem.setName(areaname);
				myListItem.setAreaid(areaid);
				list.add(myListItem);
				cursor.moveToNext();
			}
			cursor.close();
		} catch (Exception e) {
			// On a query failure the rows read so far are kept, so the spinner may show a partial
			// list.
			util.logE("dbexception424=", e.getMessage());
		}
		dbm.closeDatabase();
		db.close();
		// Arrays are sized from the list; with no rows they have length 0 and the country spinner
		// is empty.
		conareaname = new String[list.size()];
		conareaid = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			conareaname[i] = list.get(i).getName();
			conareaid[i] = list.get(i).getAreaid();
		}
		// 将可选内容与ArrayAdapter连接起来
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, conareaname);
		// 设置下拉列表的风格
		arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 将adapter 添加到spinner中
		country.setAdapter(arrayAdapter);
		country.setAdapter(arrayAdapter);
	}

	/**
	 * Same query as initSpinner1 with pcode as the parent id, filling proareaname and proareaid
	 * for the province spinner. Failures are swallowed silently and keep whatever rows were read.
	 */
	public void initSpinner2(String pcode) {
		dbm = new DBManager(this);
		dbm.openDatabase();
		db = dbm.getDatabase();
		List<MyListItem> list = new ArrayList<MyListItem>();
		try {
			String sql = "select areaid,areaname from yj_area where parentid = ?";
			Cursor cursor = db.rawQuery(sql, new String[] { pcode });
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String areaid = cursor.getString(cursor
						.getColumnIndex("areaid"));
				byte[] areanameb = cursor.getBlob(cursor
						.getColumnIndex("areaname"));
				String areaname = new String(areanameb, "utf-8");
				MyListItem myListItem = new MyListItem();
				myListItem.setName(areaname);
				myListItem.setAreaid(areaid);
				list.add(myListItem);
				cursor.moveToNext();
			}
			cursor.close();
		} catch (Exception e) {

		}
		dbm.closeDatabase();
		db.close();
		proareaname = new String[list.size()];
		proareaid = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			proareaname[i] = list.get(i).getName();
			proareaid[i] = list.get(i).getAreaid();
		}
		// 将可选内容与ArrayAdapter连接起来
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, proareaname);
		// 设置下拉列表的风格
		arrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 将adapter 添加到spinner中
		province.setAdapter(arrayAdapter);
	}

	/**
	 * Loads the children of pcode into the city arrays and spinner; pcode is a country id or a
	 * province id depending on which listener made the call.
	 */
	public void initSpinner3(String pcode) {

		dbm = new DBManager(this);
		dbm.openDatabase();
		db = dbm.getDatabase();
		List<MyListItem> list = new ArrayList<MyListItem>();
		try {

			String sql = "select areaid,areaname from yj_area where parentid = ?";
			Cursor cursor = db.rawQuery(sql, new String[] { pcode });
			cursor.moveToFirst();
			util.logE("areaid+name411==", "sa"+cursor.getCount()+";;"+cursor.toString());
			while (!cursor.isAfterLast()) {
				util.logE("areaid+name403==", "asds");
				String areaid = cursor.getString(cursor
						.getColumnIndex("areaid"));
				util.logE("areaid+name405==", "asds");
				byte[] areanameb = cursor.getBlob(cursor
						.getColumnIndex("areaname"));
				String areaname = new String(areanameb, "utf-8");
				util.logE("areaid+name414==", areaid + ";" + areaname);
				MyListItem myListItem = new MyListItem();
				myListItem.setName(areaname);
				myListItem.setAreaid(areaid);
				list.add(myListItem);
				cursor.moveToNext();
			}
			cursor.close();
		} catch (Exception e) {

		}
		dbm.closeDatabase();
		db.close();
		// With no child rows the city spinner becomes empty and cityareaids has length 0.
		cityareaname = new String[list.size()];
		cityareaids = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			cityareaname[i] = list.get(i).getName();
			cityareaids[i] = list.get(i).getAreaid();
		}
		// 将可选内容与ArrayAdapter连接起来
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, cityareaname);
		// 设置下拉列表的风格
		arrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 将adapter 添加到spinner中
		city.setAdapter(arrayAdapter);

	}

	private void initMenu() {
	}

	private void initHtTypeSpinner() {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		adapter.add("采购客户");
		adapter.add("供应客户");
		adapter.add("潜在客户");
		adapter.add("准客户");
		adapter.add("已签约客户");
		adapter.add("跟进客户");
		adapter.add("合作客户");
		adapter.add("VIP客户");
		adapter.add("暂停客户");
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typespinner.setAdapter(adapter);

	}

	/**
	 * 获取客户所属行业
	 */
	private void getIndustryThread() {
		// Industries are fetched for the current user id; as with categories, an exception or a
		// null list posts nothing.
		new Thread() {
			public void run() {
				try {
					typeList = new ArrayList<IndustryModel>();
					typeList = clientMedule
							.getIndustry(userModel.getUserID());
					Message m = new Message();
					// 0x333 builds the industry spinner; 0x444 hides clientIndustry1.
					if (typeList.size() > 0) {

						m.what = 0x333;
					} else {
						m.what = 0x444;
					}
					handler.sendMessage(m);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * 手机号验证
	 * 
	 * @param mobiles
	 * @return 验证通过返回true
	 */
	private boolean isMobileNO(String mobiles) {
		// Matches one or more three-digit prefixes from the listed set followed by exactly eight
		// digits. 13812345678 matches as 138 plus 12345678, while a ten-digit string, spaces or a
		// leading + do not.
		String regex = "^(((13[0-9]{1})|14[0-9]|150|151|152|153|155|156|157|158|159|16[0-9]|17[0-9]|180|181|182|183|184|185|186|187|188|189|19[0-9])+\\d{8})$";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(mobiles);
		return matcher.matches();
	}

	private boolean isPhoneNO(String mobiles) {
		boolean isnum = false;
		// Delegates to PhoneNumberUtils.isGlobalPhoneNumber, so fixed-line numbers that fail the
		// mobile pattern in isMobileNO can still pass here.
		isnum = PhoneNumberUtils.isGlobalPhoneNumber(mobiles);
		return isnum;
	}

	/**
	 * 添加客户
	 * 
	 * @param v
	 */
	public void AddMsgClk(View v) {
		// return_codeint becomes 1 only after a successful online add from this screen, so taps
		// after that only show a toast.
		if (return_msg.return_codeint == 1) {
			Toast.makeText(this, "客户已添加", Toast.LENGTH_SHORT).show();
		} else {
			// The button is disabled during validation and submission; each validation failure
			// below turns it back on, and handlder does so after an online result.
			send.setClickable(false);
			String name = ((EditText) findViewById(R.id.tvName)).getText()
					.toString();// 公司名称
			String cname = ((EditText) findViewById(R.id.tvCname)).getText()
					.toString();// 联系人姓名
			String phone = ((EditText) findViewById(R.id.tvPhone)).getText()
					.toString();// 电话
			String cphone = ((EditText) findViewById(R.id.tvCphone)).getText()
					.toString();// 手机
			String cposition = ((EditText) findViewById(R.id.tvCposition))
					.getText().toString();// 职位
			String cpbirthday = ((EditText) findViewById(R.id.tvCbirthday))
					.getText().toString();// 生日
			String cpaddress = ((EditText) findViewById(R.id.tvCaddress))
					.getText().toString();// 地址
			String cbusiness = ((EditText) findViewById(R.id.tvbusiness))
					.getText().toString();// 业务爱好
			String cage = ((EditText) findViewById(R.id.tvage)).getText()
					.toString(); // 年龄
			String cinterest = ((EditText) findViewById(R.id.tvinterest))
					.getText().toString(); // 个人爱好
			String cqq = ((EditText) findViewById(R.id.tvqq)).getText()
					.toString(); // qq
			String chomephone = ((EditText) findViewById(R.id.tvChomephone))
					.getText().toString();
			String introduce = ((EditText) findViewById(R.id.tvintroduce))
					.getText().toString();
			String email = ((EditText) findViewById(R.id.tvemail)).getText()
					.toString();
			String qq = ((EditText) findViewById(R.id.tvQq)).getText()
					.toString();
			String web = ((EditText) findViewById(R.id.tvweb)).getText()
					.toString();
			String cemail = ((EditText) findViewById(R.id.tvcemail)).getText()
					.toString();
			String chomeaddress = ((EditText) findViewById(R.id.tvcaddress))
					.getText().toString();
			String cphone2 = ((EditText) findViewById(R.id.tvCphone2)).getText()
					.toString();
			String tvtelPhone = ((EditText) findViewById(R.id.tvtelPhone))
					.getText().toString();
			String tvpostcode = ((EditText) findViewById(R.id.tvpostcode))
					.getText().toString();
			String tvfax = ((EditText) findViewById(R.id.tvfax)).getText()
					.toString();
			String tvstarttime = ((EditText) findViewById(R.id.tvstarttime))
					.getText().toString();
			String tvcpostcode = ((EditText) findViewById(R.id.tvcpostcode))
					.getText().toString();
			String tvcdepart = ((EditText) findViewById(R.id.tvdepart))
					.getText().toString();
			String tvcfax = ((EditText) findViewById(R.id.tvcfax)).getText()
					.toString();
			String tvchomephone = ((EditText) findViewById(R.id.tvchomephone))
					.getText().toString();
			String tvcnote = ((EditText) findViewById(R.id.tvcnote)).getText()
					.toString();
			// Checks run in order and stop at the first failure: company name, contact name, at
			// least one of the three phone fields, then the format of each filled phone field.
			// With phone empty and cphone "123", the mobile format message is shown.
			if (name.trim().length() == 0) {
				Toast.makeText(this, "请填写公司名称", Toast.LENGTH_SHORT).show();
				send.setClickable(true);
			} else if (cname.trim().length() == 0) {
				Toast.makeText(this, "请填写联系人姓名", Toast.LENGTH_SHORT).show();
				send.setClickable(true);
			} else if (phone.trim().length() == 0
					&& cphone.trim().length() == 0
					&& tvtelPhone.trim().length() == 0) {
				Toast.makeText(this, "请填写客户或者公司电话", Toast.LENGTH_SHORT)
						.show();
				send.setClickable(true);
			} else if (phone.trim().length() != 0 && !isPhoneNO(phone)) {
				Toast.makeText(this, "请填写正确的电话号码", Toast.LENGTH_SHORT).show();
				send.setClickable(true);
			} else if (cphone.trim().length() != 0 && !isMobileNO(cphone)) {
				Toast.makeText(this, "请填写正确的手机号", Toast.LENGTH_SHORT).show();
				send.setClickable(true);
			} else if (tvtelPhone.trim().length() != 0
					&& !isMobileNO(tvtelPhone)) {
				Toast.makeText(this, "请填写正确的手机号", Toast.LENGTH_SHORT).show();
				send.setClickable(true);
			} else {

				// Reloads the local user so the submitted user id reflects the current login.
				userModel = userModule.getlocalUser(); // 获取当前登录用户
				try {
					// Area takes the most specific id that is not empty: city, else province, else
					// country. With cityareaid empty and getproareaid "12", area becomes 12. If
					// parseInt throws, the catch skips every setter after it.
					if(cityareaid.trim().length()>0){
						clientModel.setArea(Integer.parseInt(cityareaid));
					}else if(getproareaid.trim().length()>0){
						clientModel.setArea(Integer.parseInt(getproareaid));
					}else{
						clientModel.setArea(Integer.parseInt(getconareaid));
					}
					clientModel.setName(name);
					clientModel.setCname(cname);
					// tvtelPhone is stored as phone and tvPhone as tel; the offline map sends them
					// under those same keys.
					clientModel.setPhone(tvtelPhone);
					clientModel.setCphone(cphone); 
					clientModel.setCposition(cposition);
					clientModel.setCaddress(cpaddress);
					clientModel.setCbirthday(cpbirthday);
					clientModel.setCqq(cqq);
					clientModel.setCinterest(cinterest);
					clientModel.setCage(cage);
					clientModel.setCtel(chomephone);
					clientModel.setBusiness(cbusiness);
					clientModel.setCsex(sexnum);
					clientModel.setIntroduce(introduce);
					clientModel.setEmail(email);
					clientModel.setQq(qq);
					clientModel.setLinkurl(web);
					clientModel.setChomeaddress(chomeaddress);
					clientModel.setCemail(cemail);
					clientModel.setCphone2(cphone2);
					clientModel.setTel(phone);
					clientModel.setCfax(tvcfax);
					clientModel.setPostcode(tvpostcode);
					clientModel.setCpostcode(tvcpostcode);
					clientModel.setCemail(cemail);
					clientModel.setCdepartment(tvcdepart);
					clientModel.setChomephone(tvchomephone);
					// cregtime is read straight from starttime, the same view that tvstarttime
					// above came from.
					clientModel.setCregtime(starttime.getText().toString());
					clientModel.setCnote(tvcnote);
					clientModel.setFax(tvfax);

				} catch (Exception e) {
					util.logD(MYTAG + "ere", "log==" + e);
				}
				// With a connection the model is sent online; without one it is queued as an
				// OfflineContent row.
				if (NetTools.isNetworkConnected(context)) {
					// The progress dialog is cancelable, and the worker dismisses it before
					// posting the result.
					proDialog = ProgressDialog.show(
							CustomAddActivity.this,
							"连接中..", "提交更新....",
							true, true);
				new Thread() {
					public void run() {
						try {
							// 需要访问网络的代码
							Message m = new Message();
							// addClient runs off the main thread, and its result replaces
							// return_msg, which AddMsgClk checks on the next tap.
							return_msg = clientMedule.addClient(
									userModel.getUserID(), clientModel);
							// Success posts 0x123 to handlder and any other code posts 0x00; if
							// addClient throws, nothing is posted.
							if (return_msg.return_codeint == 1) {
								m.what = 0x123;
							} else {
								m.what = 0x00;
							}
							proDialog.dismiss();
							handlder.sendMessage(m);
						} catch (Exception e) {
							e.printStackTrace();
						}
					};
				}.start();
				} else {
					// 保存离线数据
					HashMap<String, String> params = new HashMap<String, String>();
					// The key i names the queued action. Name, cname, position, interest and
					// address go through HTMLString; other values are stored as they are or
					// through String.valueOf, which gives "null" for a null object.
					params.put("i", "customerAdd"); // 行为
					params.put("name",
							userModule.HTMLString(clientModel.getName()));
					params.put("cname",
							userModule.HTMLString(clientModel.getCname()));

					params.put("industry",
							String.valueOf(clientModel.getIndustry()));

					params.put("phone", clientModel.getPhone());
					params.put("cphone",
							String.valueOf(clientModel.getCphone()));
					params.put("position",
							userModule.HTMLString(clientModel.getCposition()));
					params.put("userid", String.valueOf(userModel.getUserID()));
					params.put("age", String.valueOf(clientModel.getCage()));
					// The picker writes birthday as year-month-day, which GetdateString cannot
					// read as a number, so the catch stores the raw text; only a /Date(...) value
					// is reformatted.
					try {
						params.put(
								"birthday",
								GetdateString(String.valueOf(clientModel
										.getCbirthday())));
					} catch (Exception e) {
						params.put("birthday", String.valueOf(clientModel
								.getCbirthday()));
					}
					params.put("business",
							String.valueOf(clientModel.getBusiness()));

					params.put("hometel",
							String.valueOf(clientModel.getCtel()));
					params.put(
							"interest",
							userModule.HTMLString(String.valueOf(clientModel
									.getCinterest())));

					params.put("sex", String.valueOf(clientModel.getCsex()));
					params.put(
							"addressstr",
							userModule.HTMLString(clientModel.getCaddress()));
					params.put("QQ", clientModel.getQq());
					params.put("fileUp", String.valueOf(clientModel.getNote4()));
					params.put("area", String.valueOf(clientModel.getArea()));
					params.put("ctype", String.valueOf(clientModel.getCtype()));
					params.put("tel", clientModel.getTel());
					params.put("fax", clientModel.getFax());
					params.put("postcode", clientModel.getPostcode());
					params.put("email", clientModel.getEmail());
					params.put("linkurl", clientModel.getLinkurl());
					params.put("cregtime", clientModel.getCregtime());
					params.put("Ldepartment", clientModel.getCdepartment());
					params.put("Lfax", clientModel.getCfax());
					params.put("Lhomephone", clientModel.getChomephone());
					params.put("Lemail", clientModel.getCemail());
					params.put("Lphone2", clientModel.getCphone2());
					params.put("Lhomeaddress", clientModel.getChomeaddress());
					params.put("Lpostcode", clientModel.getCpostcode());
					params.put("LQQ", clientModel.getCqq());
					params.put("Lcnote", clientModel.getCnote());
					// cnote is sent empty, and the contact note goes under Lcnote.
					params.put("cnote","");
					params.put("introduce",clientModel.getIntroduce());
					// The whole map is serialized to bytes as the row content. The row gets state
					// 0, type 55, the current time as add time and an empty updatetime.
					byte[] offlimecons = SerializableInterface.serialize(params);
					offnew = new OfflineContent();
					offnew.setState(0);
					offnew.setUserid(userModel.getUserID());
					offnew.setType(55);
					offnew.setContent(offlimecons);
					SimpleDateFormat sd = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					offnew.setAddTime(sd.format(new Date()));
					offnew.setUpdatetime("");
					// The row is saved before the dialog appears, so it stays queued even if the
					// user never taps the button.
					new OfflineContentModule(context).save(offnew);
					AlertDialog.Builder builder = new AlertDialog.Builder(
							context);
					builder.setTitle("提示");
					builder.setMessage("当前无网络，添加本地客户，待有网络之后提交");
					// Confirming returns to CustomMainActivity and finishes this screen.
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									YJApplication app = new YJApplication();																		
									app.Updatenews = true;
									
									Intent it = new Intent();
									it.setClass(CustomAddActivity.this,
											CustomMainActivity.class);
									startActivity(it);
									finish();
								}
							});
					builder.create().show();

				}
			}
		}
	}

	/**
	 * Strips the /Date( prefix and the +0800)/ suffix, reads the rest as epoch milliseconds and
	 * formats it as yyyy-MM-dd in the device time zone. "/Date(86400000+0800)/" leaves "86400000";
	 * any other text, such as picker output, throws NumberFormatException.
	 */
	public String GetdateString(String s) {
		String stime = s.replace("/Date(", "").replace("+0800)/", "");
		String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long
				.parseLong(stime)));
		return date;
	}

	/**
	 * Parses date1 and a date built from the fixed year, month and day as yyyy-MM-dd, and returns
	 * true only when the built date is later; a parse failure returns false.
	 */
	private boolean compare_date(String date1) {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		boolean isintime = false;
		Calendar.getInstance();
		int year = 1;
		int month = 2;
		int day = 5;
		String currenttime = year + "-" + month + "-" + day;
		try {
			Date dt1 = df.parse(date1);
			Date cuttime = df.parse(currenttime);
			if (cuttime.getTime() > dt1.getTime()) {
				isintime = true;
			} else {
				isintime = false;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return isintime;
	}

	/**
	 * Runs on the main thread with the online submit result. Both branches turn the send button
	 * back on, and only 0x123 shows the success dialog.
	 */
	Handler handlder = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0x123) {
				setDialog();
				send.setClickable(true);
			} else {
				send.setClickable(true);
				Toast.makeText(CustomAddActivity.this, "添加客户失败",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * 提示框
	 */
	void setDialog() {
		// Uses context, set in onCreate, as the dialog owner; confirming returns to
		// CustomMainActivity and finishes this screen.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("发布提示");
		
		builder.setMessage("添加客户成功");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						YJApplication app = new YJApplication();																		
						app.Updatenews = true;
						
						Intent it = new Intent();
						it.setClass(CustomAddActivity.this,
								CustomMainActivity.class);
						startActivity(it);
						finish();
					}
				});
		Dialog dialog = builder.create();
		dialog.show();
	}
}
