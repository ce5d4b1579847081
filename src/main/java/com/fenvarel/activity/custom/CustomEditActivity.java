/*
 * Screen for editing one existing customer record. onCreate wires the form and the cascading
 * country/province/city spinners, then GetMsgData loads the customer, industry list and
 * customer-type list on a background thread. It posts to handlder, which fills the two type
 * spinners and the form on the main thread. AddMsgClk validates the form and sends the update from
 * another thread. The result comes back through handlder2, which either shows a success dialog
 * that returns to CustomMainActivity or a toast. clientModel is shared across all of these: loaded
 * once, changed by the spinner listeners, then filled from the form and submitted.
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.model.MyListItem;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.custom.CustomModel;
import com.fenvarel.module.custom.CustomModule;
import com.fenvarel.module.custom.IndustryModel;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.module.works.WorkDetialsModule;
import com.fenvarel.util.util;
import com.fenvarel.views.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustomEditActivity extends BaseActivity {
	/**
	 * Customer being edited. GetMsgData replaces it with the record from getClient, the type
	 * spinner listeners write into it, and AddMsgClk copies every form field into it before
	 * updateClient.
	 */
	private CustomModel clientModel = null;
	private CustomModule clientMedule = null;
	private UserModel userModel = null;
	private UserModule userModule = null;
	/**
	 * Result of the last update. Once its return_codeint is 1, AddMsgClk only shows a toast
	 * instead of submitting again.
	 */
	private WorkDetialsModule.ReturnMsg return_msg = null;
	private EditText edtbirthday = null;
	private boolean edtstate = false;
	private ProgressDialog proDialog;
	/**
	 * Industry and customer-type lists, indexed like the spinners built from them, so a spinner
	 * position picks the matching entry.
	 */
	private ArrayList<IndustryModel> typeList;
	private ArrayList<IndustryModel> ctypeList;

	private RadioGroup sex;
	private RadioButton male;
	private RadioButton female;
	private Spinner spinner;
	private EditText starttime;
	private Spinner typespinner;
	private Button send;
	private String[] types;
	private String[] types2;
	private String name;
	/**
	 * Sex code sent with the update: "1" for male, "2" for female. It starts at "1" and tracks the
	 * radio group through its listener.
	 */
	private String sexnum = "1";
	private ArrayAdapter<String> arrayAdapter2;
	private Spinner country, province, city;
	/**
	 * Parallel name/id arrays for the country, province and city spinners. Index i of an id array
	 * is the area shown at spinner position i.
	 */
	private String[] cityareaname, cityareaids, conareaname, conareaid,
			proareaname, proareaid;
	/**
	 * Last selected area names and ids. Empty until the matching spinner reports a selection;
	 * AddMsgClk picks the most specific non-empty id.
	 */
	private String countryname = "", provincename = "", cityname = "", cityareaid = "";
	private String getproareaid = "",getconareaid="";
	private ArrayAdapter arrayAdapter;
	private String[] areaids = null;
	/**
	 * Set once the user touches any area spinner. While false, the update keeps the area already
	 * stored on the customer, even though the cascade's automatic selections have filled the id
	 * fields.
	 */
	private boolean areaTouched = false;
	

	/**
	 * Area database handle. Each initSpinner call reopens it and closes it again after reading.
	 */
	private SQLiteDatabase db;
	private DBManager dbm;

	private Context context;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// 819 is 0x333, the success code sent by getIndustryThread. It fills both type
			// spinners and the form; any other code is only logged.
			if (msg.what == 819) {

				getIndustryType();
				getCustomType();
				bindData();

			}
			else {
				util.logE("err", "getIndustryType()");
			}
		}
	};
	private Handler handler2 = new Handler() {
		public void handleMessage(Message msg) {
			// Code 0x21 rebuilds the customer-type spinner from ctypeList, which must already be
			// loaded.
			switch (msg.what) {
			 // 获取业务请求

			case (0x21): {
				getCustomType();
				break;
			}
			default: {

			}

			}

		}
	};
	// 获取客户资料后的回馈
	Handler handlder = new Handler() {
		// 0x121 is GetMsgData's success code. The spinners are built before bindData so both read
		// the freshly loaded clientModel.
		public void handleMessage(Message msg) {
			if (msg.what == 0x121) {
				getIndustryType();
				getCustomType();
				bindData();
			} else {
				Toast.makeText(CustomEditActivity.this, "绑定数据出错！",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initBottom comes from BaseActivity and supplies tvset and tvback, which are adjusted
		// next; it must run before they are used.
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_add_clientnew);
		setTitle("修改客户");
		initBottom();
		tvset.setVisibility(View.GONE);
		tvback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(CustomEditActivity.this, CustomMainActivity.class);
				startActivity(intent);
				finish();
			}
		});

		context = this;
		// Customer name passed by the caller. GetMsgData uses it as the lookup key for getClient.
		name = getIntent().getStringExtra("name");
		userModel = new UserModel();
		userModule = new UserModule(context);

		userModel = userModule.getlocalUser();
		clientModel = new CustomModel();
		clientMedule = new CustomModule(context, userModel);
		return_msg = new WorkDetialsModule.ReturnMsg();
		sex = (RadioGroup) findViewById(R.id.sex);
		send = (Button) findViewById(R.id.button1);
		typespinner = (Spinner) findViewById(R.id.spinnertype);
		edtbirthday = (EditText) findViewById(R.id.tvCbirthday);
		edtbirthday.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Calendar ca = Calendar.getInstance();
				// DatePickerDialog opens on today. Its month is zero-based, so onDateSet adds one
				// and writes year-month-day without zero padding; month index 2 and day 5 become
				// "<year>-3-5".
				DatePickerDialog dialog = new DatePickerDialog(
						CustomEditActivity.this, new DatePickerDialog.OnDateSetListener() {
							// 重写OnDateSetListener中的onDateSet方法
							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								// 把选择的日期填入输入框
								edtbirthday.setText(year + "-"
										+ (monthOfYear + 1) + "-" + dayOfMonth);
							}
						},
						// 设置默认显示时间为today
						ca.get(Calendar.YEAR),
						ca.get(Calendar.MONTH),
						ca.get(Calendar.DAY_OF_MONTH));
				// 一定要记得显示
				dialog.show();
			}
		});
		starttime = (EditText) findViewById(R.id.tvstarttime);
		starttime.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Calendar ca = Calendar.getInstance();
				// Same picker for the registration-time field, with the same zero-based month
				// correction and unpadded format.
				DatePickerDialog dialog = new DatePickerDialog(
						CustomEditActivity.this, new DatePickerDialog.OnDateSetListener() {
							// 重写OnDateSetListener中的onDateSet方法
							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								// 把选择的日期填入输入框
								starttime.setText(year + "-" + (monthOfYear + 1)
										+ "-" + dayOfMonth);

							}
						},
						// 设置默认显示时间为today
						ca.get(Calendar.YEAR),
						ca.get(Calendar.MONTH),
						ca.get(Calendar.DAY_OF_MONTH));
				// 一定要记得显示
				dialog.show();
			}
		});

		//进入修改客户的时候获取单个客户资料
		GetMsgData();
		// GetMsgData's result is handled on the main looper only after onCreate returns, so this
		// listener is already registered when bindData checks a radio button. The stored sex
		// therefore flows into sexnum.
		sex.setOnCheckedChangeListener((new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				switch (sex.getCheckedRadioButtonId()) {
				case R.id.male:
					sexnum = "1";
					break;
				case R.id.female:
					sexnum = "2";
					break;
				}
			}
		}));
		// No-op listener. getCustomType replaces it later with one that writes the chosen type
		// into clientModel.
		typespinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(
					AdapterView<?> parent, View arg1, int position, long id) {

			}

			@Override
			public void onNothingSelected(
					AdapterView<?> arg0) {

			}
		});
		//为spinner设置样式--area 地区
				country = (Spinner) findViewById(R.id.country);
				province = (Spinner) findViewById(R.id.province);
				city = (Spinner) findViewById(R.id.city);
				//添加Spinner的标题
				country.setPrompt("请选择国家或地区");
				province.setPrompt("请选择省");
				city.setPrompt("请选择市");
				// Returning false lets the spinner still handle the touch. The listener only
				// records that the user interacted with the area fields.
				View.OnTouchListener areaTouchListener = new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						areaTouched = true;
						return false;
					}
				};
				country.setOnTouchListener(areaTouchListener);
				province.setOnTouchListener(areaTouchListener);
				city.setOnTouchListener(areaTouchListener);
				// Must run before the selection listeners below, since they index conareaid,
				// proareaid and cityareaids, which the initSpinner methods fill.
				initSpinner1();
				// 添加事件Spinner事件监听
				country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(
							AdapterView<?> parent, View view, int position,
							long id) {
						
                       
						// A new country reloads the provinces and fills the city list with the
						// country's direct children. When the province spinner then reports its
						// first item, the city list is reloaded for that province.
						countryname=(String) parent.getItemAtPosition(position);
						getconareaid = conareaid[position];
						initSpinner2(getconareaid);
						initSpinner3(getconareaid);

					}

					public void onNothingSelected(
							AdapterView<?> parent) {

					}
				});
				province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(
							AdapterView<?> parent, View view, int position,
							long id) {
						
       
						// The position indexes proareaid because initSpinner2 built proareaname
						// and proareaid in the same loop order.
						provincename=(String) parent.getItemAtPosition(position);
						getproareaid=proareaid[position];
						initSpinner3(getproareaid);
					}

					public void onNothingSelected(
							AdapterView<?> parent) {

					}
				});
				city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(
							AdapterView<?> parent, View view, int position,
							long id) {
					
						// cityareaid is the most specific id and wins in AddMsgClk when the user
						// has touched the area spinners.
						cityname=(String) parent.getItemAtPosition(position);
					    cityareaid = cityareaids[position];
					}

					public void onNothingSelected(
							AdapterView<?> parent) {

					}
				});
	}

	// 添加省市下拉菜单
			public void initSpinner1() {
		
				/////获取地区省市列表区域
				dbm = new DBManager(this);
				// DBManager is opened here and both it and the database are closed after the read,
				// so each spinner load holds the connection only briefly.
				dbm.openDatabase();
				db = dbm.getDatabase();
				List<MyListItem> list = new ArrayList<MyListItem>();
				try {
					// Top-level areas are the rows whose parentid is "0"; their children are
					// loaded by initSpinner2 and initSpinner3 through the same query.
					String sql = "select areaid,areaname from yj_area where parentid = ?";
					Cursor cursor = db.rawQuery(sql, new String[] { "0" });
					cursor.moveToFirst();
			
					while (!cursor.isAfterLast()) {
						String areaid = cursor.getString(cursor
								.getColumnIndex("areaid"));
						// areaname is stored as a blob and decoded as UTF-8, so the spinner shows
						// readable text whatever the column's declared type.
						byte[] bytes = cursor.getBlob(cursor
								.getColumnIndex("areaname"));
						String name = new String(bytes, "utf-8");
						MyListItem myListItem = new MyListItem();
						myListItem.setName(name);
						myListItem.setAreaid(areaid);
						list.add(myListItem);
						cursor.moveToNext();
					}
				
					cursor.close();
				} catch (Exception exception) {
					// A failure is logged and the rows read so far are kept, so the country
					// spinner may show a partial or empty list.
					exception.printStackTrace();
					util.logE("dbexception424=", exception.getMessage());
				}
				dbm.closeDatabase();
				db.close();
				
				// The names and ids go into parallel arrays at the same index, which the country
				// listener relies on to map a position to conareaid.
				conareaname=new String[list.size()];
				conareaid=new String[list.size()];
				for (int i = 0; i < list.size(); i++) {
					conareaname[i] = list.get(i).getName();
					conareaid[i] = list.get(i).getAreaid();
					
				}
				
				
				// 为下拉列表定义一个适配器，这里就用到里前面定义的list。
				ArrayAdapter<String>  arrayAdapter = new ArrayAdapter<String>(this,
						android.R.layout.simple_spinner_item, conareaname);
				// 为适配器设置下拉列表下拉时的菜单样式。
				arrayAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				// 将adapter添加到spinner中
				country.setAdapter(arrayAdapter);
			
			
				country.setAdapter(arrayAdapter);
			}

	public void initSpinner2(String pcode) {
		dbm = new DBManager(this);
		dbm.openDatabase();
		db = dbm.getDatabase();
		List<MyListItem> list = new ArrayList<MyListItem>();
		try {
			String sql = "select areaid,areaname from yj_area where parentid = ?";
			// pcode is the selected country's id, so the list holds that country's direct
			// children. An exception here is silently ignored and leaves whatever rows were read.
			Cursor cursor = db.rawQuery(sql, new String[] { pcode });
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
                
				String areaid = cursor.getString(cursor
						.getColumnIndex("areaid"));
				byte[] bytes = cursor.getBlob(cursor
						.getColumnIndex("areaname"));
				String name = new String(bytes, "utf-8");
				MyListItem myListItem = new MyListItem();
				myListItem.setName(name);
				myListItem.setAreaid(areaid);
				list.add(myListItem);
				cursor.moveToNext();
			}
			cursor.close();
		} catch (Exception exception) {

		}
		dbm.closeDatabase();
		db.close();
		// Replaces the province arrays wholesale, so a stale position from an earlier country
		// can't index into them.
		proareaname=new String[list.size()];
		proareaid=new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			proareaname[i] = list.get(i).getName();
			proareaid[i] = list.get(i).getAreaid();
			
		}
		
		ArrayAdapter<String>  arrayAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, proareaname);
		
		arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		province.setAdapter(arrayAdapter);
		
	}

	public void initSpinner3(String pcode) {
		dbm = new DBManager(this);
		dbm.openDatabase();
		db = dbm.getDatabase();
		List<MyListItem> list = new ArrayList<MyListItem>();
		try {
			String sql = "select areaid,areaname from yj_area where parentid = ?";
			// Called with either a country id or a province id, so the city list holds the
			// children of whichever level was selected last.
			Cursor cursor = db.rawQuery(sql, new String[] { pcode });
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {

				String areaid = cursor.getString(cursor
						.getColumnIndex("areaid"));
				byte[] bytes = cursor.getBlob(cursor
						.getColumnIndex("areaname"));
				String name = new String(bytes, "utf-8");
				MyListItem myListItem = new MyListItem();
				myListItem.setName(name);
				myListItem.setAreaid(areaid);
				list.add(myListItem);
				cursor.moveToNext();
			}
			cursor.close();
		} catch (Exception exception) {
		}
		dbm.closeDatabase();
		db.close();
		// Replaces the city arrays. Their order matches cityareaname, so the city listener's
		// position maps to the right id.
		cityareaname=new String[list.size()];
		cityareaids=new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			cityareaname[i] = list.get(i).getName();
			cityareaids[i] = list.get(i).getAreaid();
			
		}
	
		ArrayAdapter<String>  arrayAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, cityareaname);
	
		arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		city.setAdapter(arrayAdapter);
	
	}
	// 获取客户类型
	private void getCustomType() {

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		// Spinner entries follow ctypeList order, so the listener's position indexes straight back
		// into ctypeList.
		for (int i = 0; i < ctypeList.size(); i++) {
			adapter.add(ctypeList.get(i).getDictionname());
		}
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typespinner.setAdapter(adapter);
		// Each selection copies the type's name and item id into clientModel, so the submitted
		// update carries what the spinner shows.
		typespinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(
							AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						clientModel.setCtype_name(ctypeList
								.get(arg2)
								.getDictionname());
						clientModel
								.setCtype(ctypeList.get(arg2)
										.getItemid());

					}

					@Override
					public void onNothingSelected(
							AdapterView<?> arg0) {
						arg0.dispatchWindowVisibilityChanged(View.INVISIBLE);
					}
				});

		// 选中客户当前的类型
		String ctypeName = clientModel.getCtype_name();
		// The loop doesn't stop at the first hit, so with duplicate names the last match wins. A
		// null stored name throws here, is logged, and leaves the first entry selected.
		try {

			for (int i = 0; i < ctypeList.size(); i++) {
				if (ctypeName.equals(ctypeList.get(i)
						.getDictionname())) {
					util.logD("i", " " + i);
					typespinner.setSelection(i);
				}
			}

		} catch (Exception e) {
			util.logD("Customer_types", "log===" + e);

		}
		typespinner.setVisibility(View.VISIBLE);

	}

	// 获取行业类型
	private void getIndustryType() {
		// types mirrors typeList by index, so the selection listener can use the spinner position
		// on typeList directly.
		types = new String[typeList.size()];
		for (int i = 0; i < typeList.size(); i++) {
			types[i] = String.valueOf(typeList.get(i).getDictionname());
			util.logD("industryName", types[i]);

		}
		spinner = (Spinner) findViewById(R.id.spinnerIndustry);
		arrayAdapter = new ArrayAdapter<String>(
				CustomEditActivity.this,
				android.R.layout.simple_spinner_item, types);
		arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(arrayAdapter);
		// Writes the chosen industry's name and item id into clientModel on every selection,
		// including the one restored below.
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(
							AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						clientModel
								.setIndustry_name(typeList.get(arg2)
										.getDictionname());
						clientModel.setIndustry(typeList.get(arg2)
								.getItemid());

					}

					@Override
					public void onNothingSelected(
							AdapterView<?> arg0) {
						arg0.dispatchWindowVisibilityChanged(View.INVISIBLE);
					}
				});

		spinner.setVisibility(View.VISIBLE);
		// Restores the customer's stored industry by name. A null name is caught and logged, and
		// the spinner keeps its first entry.
		String industryName = clientModel.getIndustry_name();
		try {

			for (int i = 0; i < types.length; i++) {
				if (industryName.equals(types[i])) {
					util.logD("i", " " + i);
					spinner.setSelection(i);
				}
			}

		} catch (Exception e) {
			util.logD("Customer_types", "log===" + e);

		}

	}
	/**
	 * 获取客户、行业类型及客户类型的请求线程
	 */
	private void getIndustryThread() {
		new Thread() {
			@Override
			public void run() {
				// Loads the customer by the global Customerid rather than by name, then both
				// dictionaries, all off the main thread.
				clientModel = clientMedule.getCustomFromDatabase(YJApplication.Customerid);
				
				typeList = new ArrayList<IndustryModel>();
				typeList = clientMedule.getIndustry(userModel.getUserID());
				ctypeList = new ArrayList<IndustryModel>();
				ctypeList = clientMedule.getCustomtype();

				Message msg = new Message();
				// Succeeds only when both lists are non-empty and the customer has a positive item
				// id. 0x333 reaches handler's 819 branch; 0x444 is only logged there.
				if (typeList.size() > 0 && ctypeList.size() > 0
						&& clientModel.getItemid() > 0) {
					msg.what = 0x333;
				} else {
					msg.what = 0x444;
				}
				handler.sendMessage(msg);

			}
		}.start();

	}

	private boolean isMobileNO(String mobiles) {
		  // Accepts exactly eleven digits: 13x, 14x, 15x other than 154, 16x, 17x, 18x or 19x,
		  // followed by eight more digits. "13812345678" matches, while "15412345678" and
		  // "1381234567" do not.
		  Pattern p = Pattern
		  .compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$");
		  Matcher m = p.matcher(mobiles); 
		  return m.matches(); 
		  }
	
	private boolean isPhoneNO(String mobiles) {
		// Landline numbers go through the platform's global phone-number check, not the
		// eleven-digit mobile pattern.
		boolean isnum=PhoneNumberUtils.isGlobalPhoneNumber(mobiles);
		  return isnum;
		  }

	public void AddMsgClk(View v ) {
		// Once an update has succeeded, further clicks only show a toast, so the same record isn't
		// submitted twice.
		if (return_msg.return_codeint == 1) {
			Toast.makeText(CustomEditActivity.this, "客户已修改", Toast.LENGTH_SHORT)
					.show();
		} else {
			// The button is disabled for the whole submit. Every validation failure and both
			// handlder2 outcomes re-enable it.
			send.setClickable(false);
	
			String name, cname, phone, cphone, cposition, cpbirthday, cpaddress, cbusiness, cage, cinterest, cqq, chomephone, email, qq, web, introduce;
			String cemail,chomeaddress,cphone2;
			String tvtelPhone,tvpostcode,tvfax;
			String tvcpostcode,tvcdepart,tvcfax,tvchomephone,tvcnote;
			name = ((EditText) findViewById(R.id.tvName)).getText().toString();
			cname = ((EditText) findViewById(R.id.tvCname)).getText()
					.toString();
			phone = ((EditText) findViewById(R.id.tvPhone)).getText()
					.toString();
			cphone = ((EditText) findViewById(R.id.tvCphone)).getText()
					.toString();
			cposition = ((EditText) findViewById(R.id.tvCposition)).getText()
					.toString();
			cpbirthday = ((EditText) findViewById(R.id.tvCbirthday)).getText()
					.toString();
			cpaddress = ((EditText) findViewById(R.id.tvCaddress)).getText()
					.toString();
			cbusiness = ((EditText) findViewById(R.id.tvbusiness)).getText()
					.toString();
			cage = ((EditText) findViewById(R.id.tvage)).getText()
					.toString();
			cinterest = ((EditText) findViewById(R.id.tvinterest)).getText()
					.toString();
			cqq = ((EditText) findViewById(R.id.tvqq)).getText()
					.toString();
			chomephone = ((EditText) findViewById(R.id.tvChomephone))
					.getText().toString();
			introduce = ((EditText) findViewById(R.id.tvintroduce)).getText()
					.toString();
			email = ((EditText) findViewById(R.id.tvemail)).getText().toString();
			qq = ((EditText) findViewById(R.id.tvQq)).getText().toString();
			web = ((EditText) findViewById(R.id.tvweb)).getText().toString();
	        cemail = ((EditText) findViewById(R.id.tvcemail)).getText().toString();
	        chomeaddress=((EditText) findViewById(R.id.tvcaddress)).getText().toString();
	        cphone2=((EditText) findViewById(R.id.tvCphone2)).getText().toString();
	        tvtelPhone=((EditText) findViewById(R.id.tvtelPhone)).getText().toString();
	        tvpostcode=((EditText) findViewById(R.id.tvpostcode)).getText().toString();
	        tvfax=((EditText) findViewById(R.id.tvfax)).getText().toString();
			
			 tvcpostcode=((EditText) findViewById(R.id.tvcpostcode)).getText().toString();
	         tvcdepart=((EditText) findViewById(R.id.tvdepart)).getText().toString();
	         tvcfax=((EditText) findViewById(R.id.tvcfax)).getText().toString();
	         tvchomephone=((EditText) findViewById(R.id.tvchomephone)).getText().toString();
	         tvcnote=((EditText) findViewById(R.id.tvcnote)).getText().toString();

			// Checks run in order and stop at the first failure. Company and contact names are
			// required, and at least one of the three phone fields must be non-empty.
			if (name.trim().length() == 0) {
				Toast.makeText(CustomEditActivity.this, "请填写公司名称",
						Toast.LENGTH_SHORT).show();
				send.setClickable(true);
			} else if (cname.trim().length() == 0) {
				Toast.makeText(CustomEditActivity.this, "请填写联系人姓名",
						Toast.LENGTH_SHORT).show();
				send.setClickable(true);
			} else if (phone.trim().length() == 0
					&& cphone.trim().length() == 0
					&& tvtelPhone.trim().length()==0) {
				Toast.makeText(CustomEditActivity.this, "请填写客户或者公司电话",
						Toast.LENGTH_SHORT).show();
				send.setClickable(true);				
			}else if (phone.trim().length() != 0 && isPhoneNO(phone) == false) {
				Toast.makeText(CustomEditActivity.this, "请填写正确的电话号码",
						Toast.LENGTH_SHORT).show();
				send.setClickable(true);
			} else if (cphone.trim().length() != 0 && isMobileNO(cphone) == false) {
				Toast.makeText(CustomEditActivity.this, "请填写正确的手机号",
						Toast.LENGTH_SHORT).show();
				send.setClickable(true);	
			}else if (tvtelPhone.trim().length() != 0 && isMobileNO(tvtelPhone) == false) {
				Toast.makeText(CustomEditActivity.this, "请填写正确的手机号",
						Toast.LENGTH_SHORT).show();
				send.setClickable(true);	
			}else {
				// The local user is re-read so the update goes out under the current user id.
				userModel = userModule.getlocalUser();
				proDialog = ProgressDialog.show(CustomEditActivity.this, "连接中..",
						"提交更新....", true, true);
				new Thread() {
					@Override
					public void run() {
						Message msg = new Message();
						// The area is chosen first. If the user never touched the spinners the
						// stored area stays. Otherwise the city id wins, then the province, then
						// the country; if all three are empty, parseInt throws and the catch below
						// leaves msg.what at 0.
						try {
							
							
						
							//传送地区编码
							if(!areaTouched){
								// the area spinners were not used, so the stored area stays
							}else if(cityareaid.trim().length()>0){
								clientModel.setArea(Integer.parseInt(cityareaid));
								
							}else if(getproareaid.trim().length()>0){
								clientModel.setArea(Integer.parseInt(getproareaid));								
							}else{
								clientModel.setArea(Integer.parseInt(getconareaid));
								
							}
							
							// Item id and Cid come from the application-wide customer fields, not
							// from the loaded record, so the update targets that customer.
							clientModel.setItemid(Integer.valueOf(YJApplication.Customerid));							
							clientModel.setCid(YJApplication.Cid);
							clientModel.setName(name);
							clientModel.setCname(cname);
							clientModel.setTel(phone);
							clientModel.setCphone(cphone);
							clientModel.setCposition(cposition);
							clientModel.setCaddress(cpaddress);
							clientModel.setCbirthday(cpbirthday);
							clientModel.setCqq(cqq);
							clientModel.setCinterest(cinterest);							
							clientModel.setCage(cage);
							// Two home-phone fields are kept apart: tvChomephone fills Ctel and
							// tvchomephone fills Chomephone, mirroring how bindData loads them.
							clientModel.setCtel(chomephone);
							clientModel.setBusiness(cbusiness);
							clientModel.setCsex(sexnum);
							clientModel.setPhone(tvtelPhone);
							clientModel.setIntroduce(introduce);
							clientModel.setEmail(email);
							clientModel.setQq(qq);
							clientModel.setLinkurl(web);
							clientModel.setChomeaddress(chomeaddress);
							clientModel.setCemail(cemail);			
							clientModel.setCphone2(cphone2);
							clientModel.setCfax(tvcfax);
							clientModel.setFax(tvfax);
							clientModel.setPostcode(tvpostcode);						
							clientModel.setCpostcode(tvcpostcode);
							clientModel.setCemail(cemail);
							clientModel.setCdepartment(tvcdepart);
							clientModel.setChomephone(tvchomephone);						
							clientModel.setCregtime(starttime.getText().toString());
							clientModel.setCnote(tvcnote);
							
							// updateClient runs on this worker thread and its result replaces
							// return_msg, which handlder2 and later clicks read.
							return_msg = clientMedule.updateClient(
									userModel.getUserID(), clientModel);
							if (return_msg.return_codeint == 1) {

								msg.what = 0x123;

							} else {
								msg.what = 0x0;
							}

						} catch (Exception e) {
							util.logD("ere", "log==" + e);
						}
						// Any exception has already been logged, so msg.what is still 0 and
						// handlder2 takes the failure branch with the previous return_msg.
						proDialog.dismiss();
						handlder2.sendMessage(msg);
					}

				}.start();
			}

		}

	}
	// 提交后的回馈
	Handler handlder2 = new Handler() {
		public void handleMessage(Message msg) {
			// 0x123 means the update succeeded. Any other code shows the server's return_code text
			// so the user can correct the form and retry.
			if (msg.what == 0x123) {
				setDialog();
				send.setClickable(true);
			} else {
				send.setClickable(true);
				Toast.makeText(CustomEditActivity.this, return_msg.return_code,
						Toast.LENGTH_LONG).show();
			}
		}
	};

	public void setDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("发布提示");
		builder.setMessage("修改客户成功");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The shared Updatenews flag is set before going back to
						// CustomMainActivity, and this screen finishes so back navigation won't
						// return to it.
						YJApplication.Updatenews=true;
						Intent intent = new Intent();
						intent.setClass(CustomEditActivity.this,						
								CustomMainActivity.class);
						startActivity(intent);
						finish();
					}
						});
		Dialog dialog = builder.create();
		dialog.show();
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
		// Fixed nine-entry list. Unlike getCustomType it sets no selection listener, so picking an
		// entry doesn't change clientModel; an unmatched stored name leaves the first entry
		// selected.
		typespinner.setAdapter(adapter);
		// 选中客户当前的类型
		if (clientModel.getCtype_name().equals("采购客户")) {
			typespinner.setSelection(0);
		} else if (clientModel.getCtype_name().equals("供应客户")) {
			typespinner.setSelection(1);
		} else if (clientModel.getCtype_name().equals("潜在客户")) {
			typespinner.setSelection(2);
		} else if (clientModel.getCtype_name().equals("准客户")) {
			typespinner.setSelection(3);
		} else if (clientModel.getCtype_name().equals("已签约客户")) {
			typespinner.setSelection(4);
		} else if (clientModel.getCtype_name().equals("跟进客户")) {
			typespinner.setSelection(5);
		} else if (clientModel.getCtype_name().equals("合作客户")) {
			typespinner.setSelection(6);
		} else if (clientModel.getCtype_name().equals("VIP客户")) {
			typespinner.setSelection(7);
		} else if (clientModel.getCtype_name().equals("暂停客户")) {
			typespinner.setSelection(8);
		}

	}

	// 获取修改客户页面要显示的数据
	void GetMsgData() {
		
		// Shows a cancellable progress dialog, then loads everything off the main thread and
		// reports through handlder.
		userModel = userModule.getlocalUser();
		proDialog = ProgressDialog.show(CustomEditActivity.this, "连接中..",
				"连接中..请稍后....", true, true);
		new Thread() {
			@Override
			public void run() {				
				// The name is stored only so getName can pass it to getClient, whose result then
				// replaces clientModel entirely.
				clientModel.setName(name);
				clientModel = clientMedule.getClient(
						userModel.getUserID(), clientModel.getName());
				typeList = new ArrayList<IndustryModel>();
				typeList = clientMedule.getIndustry(userModel.getUserID());
				ctypeList = new ArrayList<IndustryModel>();
				ctypeList = clientMedule.getCustomtype();
				Message message = new Message();
				// A null customer sends 0x0, so handlder shows an error toast and never builds the
				// spinners, which would otherwise read clientModel.
				if (clientModel != null) {
					message.what = 0x121;
				} else {
					message.what = 0x0;
				}
				proDialog.dismiss();
				handlder.sendMessage(message);
			}
		}.start();

	}
	
	// 绑定数据
	void bindData() {
		// Some fields pass through replace before display. Every literal "null" in the text is
		// removed, so a stored "null" shows as empty.
		if (clientModel != null) {

			EditText name = ((EditText) findViewById(R.id.tvName));
			EditText cname = ((EditText) findViewById(R.id.tvCname));
			EditText phone = ((EditText) findViewById(R.id.tvPhone));
			EditText cphone = ((EditText) findViewById(R.id.tvCphone));

			EditText cposition = ((EditText) findViewById(R.id.tvCposition));
			EditText edtcpbirthday = ((EditText) findViewById(R.id.tvCbirthday));
			EditText edtcpaddress = ((EditText) findViewById(R.id.tvCaddress));
			EditText cbusiness = ((EditText) findViewById(R.id.tvbusiness));
			EditText cage = ((EditText) findViewById(R.id.tvage));
			EditText cinterest = ((EditText) findViewById(R.id.tvinterest));
			EditText cqq = ((EditText) findViewById(R.id.tvqq));
			EditText chomephone = ((EditText) findViewById(R.id.tvChomephone));
			EditText introduce = ((EditText) findViewById(R.id.tvintroduce));
			EditText email = ((EditText) findViewById(R.id.tvemail));
			EditText qq = ((EditText) findViewById(R.id.tvQq));
			EditText web = ((EditText) findViewById(R.id.tvweb));
			EditText cemail = ((EditText) findViewById(R.id.tvcemail));
	        EditText chomeaddress=((EditText) findViewById(R.id.tvcaddress));
	        EditText cphone2=((EditText) findViewById(R.id.tvCphone2));
	        EditText tvtelPhone=((EditText) findViewById(R.id.tvtelPhone));
	        EditText tvpostcode=((EditText) findViewById(R.id.tvpostcode));
	        EditText tvfax=((EditText) findViewById(R.id.tvfax));
	        EditText starttime=((EditText) findViewById(R.id.tvstarttime));
  

	        EditText tvcpostcode=((EditText) findViewById(R.id.tvcpostcode));
      	    EditText tvcdepart=((EditText) findViewById(R.id.tvdepart));
      	    EditText tvcfax=((EditText) findViewById(R.id.tvcfax));
      	    EditText tvchomephone=((EditText) findViewById(R.id.tvchomephone));
      	    EditText tvcnote=((EditText) findViewById(R.id.tvcnote));
      	   
			male = ((RadioButton) findViewById(R.id.male));
			female = ((RadioButton) findViewById(R.id.female));
			
			name.setText(clientModel.getName());
			cname.setText(clientModel.getCname());
			phone.setText(clientModel.getTel());
			cphone.setText(clientModel.getCphone());

			

			// The birthday arrives in the service's wrapped form and GetdateString turns it into
			// yyyy-MM-dd, or an empty string if it can't be parsed.
			cposition.setText(clientModel.getCposition().replace("null", ""));
			edtcpbirthday.setText(GetdateString(clientModel.getCbirthday()));
			edtcpaddress.setText(clientModel.getCaddress().replace("null", ""));
			cbusiness.setText(clientModel.getBusiness().replace("null", ""));
			cage.setText(clientModel.getCage().replace("null", ""));
			cinterest.setText(clientModel.getCinterest().replace("null", ""));
			cqq.setText(clientModel.getCqq().replace("null", ""));
			chomephone.setText(clientModel.getCtel().replace("null", ""));
			introduce.setText(clientModel.getIntroduce());
			email.setText(clientModel.getEmail());
			qq.setText(clientModel.getQq());
			web.setText(clientModel.getLinkurl());
	        cemail.setText(clientModel.getCemail());
	        chomeaddress.setText(clientModel.getChomeaddress());
	        cphone2.setText(clientModel.getCphone2());
	        tvtelPhone.setText(clientModel.getPhone());
	        tvpostcode.setText(clientModel.getPostcode());
	        tvfax.setText(clientModel.getFax());
	        starttime.setText(clientModel.getCregtime());
	        
	        tvcpostcode.setText(clientModel.getCpostcode());
	        // Every "-1" in the department text is removed, so a stored "-1" shows as an empty
	        // field.
	        tvcdepart.setText(clientModel.getCdepartment().replace("-1", ""));
	        tvcfax.setText(clientModel.getCfax());
	        tvchomephone.setText(clientModel.getChomephone());
	        tvcnote.setText(clientModel.getCcnote().replace("null", ""));

			

			// "1" checks male and any other value checks female. Either way the radio group's
			// listener fires and sets sexnum to match.
			if (clientModel.getCsex().equals("1")) {
				male.setChecked(true);
			} else {
				female.setChecked(true);
			}
		
		}

	}
	public String GetdateString(String s) {
		try {
			// Strips the "/Date(" prefix and the "+0800)/" suffix to leave epoch milliseconds;
			// "/Date(86400000+0800)/" leaves "86400000", one day after the epoch.
			String stime = s.replace("/Date(", "").replace("+0800)/", "");
			// The date is formatted in the device's default time zone. Any other offset suffix
			// makes parseLong fail.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			return sdf.format(new Date(Long.parseLong(stime)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A null input or any parse failure is printed and ends here, so the field shows empty
		// instead of crashing.
		return "";
	}
}
