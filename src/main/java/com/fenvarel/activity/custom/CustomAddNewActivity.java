/*
 * Screen for adding extra contacts to the current customer. On create it loads the local user and
 * starts a background thread that reads the customer record, whose details handler2 shows
 * read-only through bindData once the load succeeds. Each call to addnewcon inflates a contact row
 * into mainlayout and gives its fields generated ids, which maplist records so the rows can be
 * found again by index. AddMsgClk sends arrayList to CustomModule on a worker thread, and handlder
 * then shows a success dialog or a toast. Industry types can also be fetched on a thread and
 * loaded into a spinner that writes the chosen industry into clientModel.
 */
package com.fenvarel.activity.custom;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.model.OtherContactsModel;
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
import java.util.Date;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustomAddNewActivity  extends BaseActivity {
	//初始化数据
	private String MYTAG = "custom.CustomAddNewActivity.java";

	/**
	 * Replaced as a whole by the background load, so the spinner listener writes into whichever
	 * instance is current when it fires.
	 */
	private CustomModel clientModel = null;
	private CustomModule clientMedule = null;
	UserModel userModel = null;
	UserModule userModule = null;
	private  String name;
	WorkDetialsModule.ReturnMsg return_msg = null;
	EditText edtbirthday = null;
	private Spinner spinner;
	private String[] types;
	/**
	 * One map per added row, where entry i belongs to the i-th child of mainlayout and maps each
	 * field key to the view id that add gave it.
	 */
	private ArrayList<HashMap<String, Integer>> maplist;
	EditText phone;
	private ArrayAdapter arrayAdapter;
	private ArrayList<IndustryModel> typeList;
	Context context;
	/**
	 * Created on the main thread, so its callbacks run there; 819 means typeList was loaded, and
	 * any other code is only logged.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			if(msg.what == 819){
				getIndustryType();
			}
			else{
				util.logE(MYTAG+"err", "getIndustryType()");
			}
		}
	};
	private ProgressDialog proDialog;
	private LinearLayout.LayoutParams lp1;
	private LinearLayout mainlayout;
	/**
	 * Offset for generated ids, incremented once per added row and never reset; row n gets ids
	 * n+100 through n+600, and these sets stay apart only while n is below 100.
	 */
	private int position = 0;
	private ArrayList<OtherContactsModel> arrayList;

	/**
	 * Binds the customer only on 1110; the 0 sent for a null record is ignored.
	 */
	private Handler handler2 = new Handler(){
		public void handleMessage(Message msg){
			if(msg.what == 1110){
				bindData();
			}
		}
	};
	//获取行业类型及保存名称
	private void getIndustryType() {
		// Built parallel to typeList, so spinner index i always refers to typeList.get(i).
		types = new String[typeList.size()];
		for (int i = 0; i < typeList.size(); i++) {
			String industryName = String.valueOf(typeList.get(i).getDictionname());
			types[i] = industryName;
			util.logD(MYTAG + "industryName", industryName);
		}
		spinner = (Spinner) findViewById(R.id.spinnerIndustry);

		//将可选内容与ArrayAdapter连接起来
		arrayAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, types);
		//设置下拉列表的风格
		arrayAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		//将adapter 添加到spinner中
		spinner.setAdapter(arrayAdapter);

		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View view, int position,
									   long id) {
				// Stores the dictionary name and item id for the selected index; the type id is
				// only logged.
				clientModel.setIndustry_name(typeList.get(position).getDictionname());
				clientModel.setIndustry(typeList.get(position).getItemid());
				util.logD(MYTAG+"ntypename", typeList.get(position).getDictionname());
				util.logD(MYTAG+"ntypeid", " "+typeList.get(position).getTypeid());
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				arg0.dispatchWindowVisibilityChanged(View.INVISIBLE);
			}
		});
		spinner.setVisibility(View.VISIBLE);
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_add_clientnew);
		setTitle("添加其他联系人");
		initBottom();
		// tvset and tvback are inherited from BaseActivity and are used here after initBottom.
		tvset.setVisibility(View.GONE);
		tvback.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(CustomAddNewActivity.this, CustomMainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		//初始化数据

		Intent it =getIntent();
		name = it.getStringExtra("name");
		context = this;
		userModel = new UserModel();
		userModule = new UserModule(context);
		// Replaces the empty UserModel with the stored local user, which CustomModule and each
		// contact's adduser then use.
		userModel=userModule.getlocalUser();
		clientModel = new CustomModel();

		clientMedule = new CustomModule(context,userModel);
		return_msg = new WorkDetialsModule.ReturnMsg();
		// Runs asynchronously, so the customer fields are not populated yet when onCreate
		// continues.
		getClientDetailThread();
		maplist = new ArrayList<HashMap<String,Integer>>();
		arrayList = new ArrayList<OtherContactsModel>();
		mainlayout = (LinearLayout) findViewById(R.id.mainlayout);
		// 从已添加的联系人视图中收集联系人信息
		for (int i = 0; i < mainlayout.getChildCount(); i++) {
			OtherContactsModel model = new OtherContactsModel();
			LinearLayout newview = (LinearLayout) mainlayout.getChildAt(i);
			EditText cname2 = (EditText) newview.findViewById(maplist.get(i).get("cname"));
			EditText cphone1 = (EditText) newview.findViewById(maplist.get(i).get("cphone1"));
			EditText cposition2 = (EditText) newview.findViewById(maplist.get(i).get("cposition"));
			RadioGroup sex = (RadioGroup) newview.findViewById(maplist.get(i).get("sex"));
			sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					int id = group.getCheckedRadioButtonId();
					if (id == R.id.girl) {
						model.setLinksex(2);
					} else if (id == R.id.boy) {
						model.setLinksex(1);
					}
				}
			});
			// Customerid is parsed here, so a non-numeric value throws NumberFormatException.
			model.setCustomerid(Integer.valueOf(YJApplication.Customerid));
			model.setAdduser(userModel.getUserID());
			model.setLinktel(cphone1.getText().toString());
			model.setLinkman(cname2.getText().toString());
			model.setLinkpost(cposition2.getText().toString());
			model.setState(0);
			arrayList.add(model);
		}
	}
	private void getClientDetailThread() {
		new Thread() {
			@Override
			public void run() {
				// Runs off the main thread; the result is read on the main thread only after
				// handler2 receives the message.
				clientModel = clientMedule
						.getCustomFromDatabase(YJApplication.Customerid);
				// what defaults to 0, so a null record sends 0 instead of 1110.
				Message message = new Message();
				if (clientModel != null) {
					message.what = 1110;
				}
				handler2.sendMessage(message);
			}
		}.start();
	}

	@SuppressLint("DefaultLocale")
	public void bindData() {
		TextView name = (TextView) findViewById(R.id.tvName);
		TextView cname = (TextView) findViewById(R.id.tvCname);
		TextView phone = (TextView) findViewById(R.id.tvPhone);
		TextView cphone = (TextView) findViewById(R.id.tvCphone);
		TextView cposition = (TextView) findViewById(R.id.tvCposition);
		TextView industry = (TextView) findViewById(R.id.tvIndustry);
		TextView reguser = (TextView) findViewById(R.id.tvCpositionreguser);
		TextView tvcaddress = (TextView) findViewById(R.id.customeraddress1);
		tvcaddress.setText(clientModel.getCaddress());
		name.setText(clientModel.getName());
		cname.setText(clientModel.getCname());
		phone.setText(clientModel.getPhone());
		cphone.setText(clientModel.getCphone());
		cposition.setText(clientModel.getCposition());
		industry.setText(clientModel.getIndustry_name());
		reguser.setText(clientModel.getRegusername());
	}

	/**
	 * Strips the "/Date(" prefix and the literal "+0800)/" suffix, parses the rest as epoch
	 * milliseconds and formats the date in the device zone; for example, "/Date(86400000+0800)/"
	 * gives 1970-01-02 in UTC. Any other suffix or a parse error returns "".
	 */
	public String GetdateString(String datatime){
		String getdatatime = "";
		try {
			String getdatatime1 = datatime.replace("/Date(", "");
			getdatatime1 = getdatatime1.replace("+0800)/", "");
			Date date = new Date(Long.parseLong(getdatatime1));

			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			getdatatime = simpleDateFormat.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return getdatatime;
	}

	private View newview;
	/**
	 * Adds the first row unconditionally; after that, a new row is added only when the last row
	 * has a non-blank name and phone, otherwise a toast asks for them.
	 */
	public void addnewcon(View v)
	{
		//获取宿主
		newview = LayoutInflater.from(CustomAddNewActivity.this).inflate(R.layout.add_custom_contacts, null);
		//获得根视图
		if(mainlayout.getChildCount()>=1)
		{
			LinearLayout newview2 = (LinearLayout) mainlayout.getChildAt(mainlayout.getChildCount()-1);
			// The last row's ids come from maplist at the last child index, which relies on
			// maplist and the children of mainlayout growing in step.
			EditText cname = (EditText) newview2.findViewById(maplist.get(mainlayout.getChildCount()-1).get("cname"));
			EditText cphone1 = (EditText) newview2.findViewById(maplist.get(mainlayout.getChildCount()-1).get("cphone1"));
			EditText  text= (EditText) newview2.findViewById(maplist.get(mainlayout.getChildCount()-1).get("cposition"));
			if(cname.getText().toString().trim().length()!=0 && cphone1.getText().toString().trim().length()!=0)
			{
				add(newview);
			}
			else
			{
				Toast.makeText(getApplicationContext(), "请填写联系人的姓名或电话", Toast.LENGTH_SHORT).show();
			}
		}else
		{
			add(newview);
		}
	}

	/**
	 * Renumbers the inflated row's fields so several rows can coexist in one parent, stores those
	 * ids in maplist, appends the row and then advances position.
	 */
	private void add(View newview ){
		HashMap<String ,Integer> map = new HashMap<String,Integer>();
		EditText cname = (EditText) newview.findViewById(R.id.etconname);
		EditText cphone1 = (EditText) newview.findViewById(R.id.etphone1);
		EditText cposition = (EditText) newview.findViewById(R.id.etpositon);
		RadioGroup sex = (RadioGroup)newview.findViewById(R.id.sexgroup);
		RadioButton girl= (RadioButton)newview.findViewById(R.id.girl);
		RadioButton boy= (RadioButton)newview.findViewById(R.id.boy);
		cname.setId(position+100);
		cphone1.setId(position+200);
		sex.setId(position+300);
		cposition.setId(position+400);
		girl.setId(position+500);
		boy.setId(position+600);
		map.put("cname", position+100);
		map.put("cphone1", position+200);
		map.put("sex", position+300);
		map.put("cposition", position+400);
		map.put("girl", position+500);
		map.put("boy", position+600);
		maplist.add(map);
		util.logE("position", "position---------"+position);
		//----------设置布局-------------
		lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		lp1.leftMargin=10;
		lp1.rightMargin = 10;
		lp1.topMargin = 10;
		mainlayout.addView(newview);//添加进去
		position++;
	}
	/**
	 * A null list from the module sends 1092, which handler only logs.
	 */
	private void getIndustryThread() {
		new Thread() {
			public void run() {
				typeList = new ArrayList<IndustryModel>();
				typeList = clientMedule.getIndustry(userModel.getUserID());
				Message msg = new Message();
				if (typeList != null) {
					msg.what = 819;
				} else {
					msg.what = 1092;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
	/**
	 * Accepts exactly 11 digits starting with 13x, with 15 followed by any digit but 4, or with
	 * 180 or 185 through 189; for example, 13812345678 matches and 15412345678 does not.
	 */
	private boolean isMobileNO(String mobiles) {
		boolean isnum;
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		isnum = m.matches();
		return isnum;
	}
	private boolean isPhoneNO(String mobiles) {
		boolean isnum;
		// Delegates to the Android PhoneNumberUtils format check.
		isnum = PhoneNumberUtils.isGlobalPhoneNumber(mobiles);
		return isnum;
	}
	//点击添加联系人事件
	public void AddMsgClk(View v) {

		// Sends arrayList as collected in onCreate; a result of 1 maps to 291, and any other
		// result or an exception leaves what at 0, which leads to the toast.
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					int chg = clientMedule.addLink(arrayList);
					if (chg==1) {
						msg.what = 291;
					}else{
						msg.what = 0;
					}
				} catch (Exception e) {
					util.logD(MYTAG + "ere", "log==" + e);
				}
				handlder.sendMessage(msg);
			}
		}.start();
	}
	/**
	 * On 291 it shows the success dialog; otherwise it toasts return_msg.return_code from the
	 * ReturnMsg created in onCreate.
	 */
	Handler handlder = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 291) {
				setDialog();
			} else {
				Toast.makeText(CustomAddNewActivity.this,
						return_msg.return_code, Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Confirming sets the static Updatenews flag, returns to CustomMainActivity and finishes this
	 * screen.
	 */
	void setDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("发布提示");
		builder.setMessage("添加联系人成功");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				new YJApplication();
				YJApplication.Updatenews = true;
				Intent intent = new Intent();
				intent.setClass(CustomAddNewActivity.this, CustomMainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		Dialog dialog = builder.create();
		dialog.show();
	}

	private void insertDatabaseThread() {
		new Thread() {
			@Override
			public void run() {
			}
		}.start();
	}

}
