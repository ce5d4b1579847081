/*
 * Edits an existing department: the screen is prefilled from intent extras, and the user picks a
 * parent department, a manager and a business flag, then submits on a worker thread. The
 * department lookup runs on a background thread started by initAdapter and reports to handler with
 * code 21 or 20. Code 21 fills the parent spinner. The manager spinner is built from users cached
 * for the current department. AddMsgClk reads the ids back out of the selected spinner rows and
 * calls ModifyDepartment, and handlder then shows either a success dialog or a failure toast;
 * parentid and managerid are shared by the prefill, the preselection and the submission.
 */
package com.fenvarel.activity.sysconfig;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.model.DepartmentModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.sysconfig.DepartmentModule;
import com.fenvarel.module.sysconfig.RoleModule;
import com.fenvarel.module.sysconfig.SystemUser;
import com.fenvarel.module.sysconfig.SystemUserModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.module.works.WorkDetialsModule;
import com.fenvarel.util.util;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.CustomProgress;

import java.util.ArrayList;
import java.util.HashMap;

public class ModifyDepartActivity extends BaseActivity {
	private String MYTAG = "sysconfig.ModifyDepartActivity.java";
	private Spinner spinnerparent;
	private EditText etdeaprtname,etdepartremark;
	private Spinner spinnermanager;
	private DepartmentModule depart;
	private RoleModule roleModule;
	private ArrayList<HashMap<String, String>> managers;
	private ArrayList<HashMap<String, String>> departs;
	private ArrayList<DepartmentModel> departlist;
	private ArrayList<SystemUser> sysuserlist;
	private ArrayAdapter<String> arrayAdapter2;
	private RadioGroup radioGroup;
	private int Userid;
	private UserModel userModel = null;
	private UserModule userModule = null;
	private WorkDetialsModule.ReturnMsg return_msg = null;
	private SystemUserModule sysmodule;
	private CustomProgress customProgress;
	private Context context;
	private int departid;
	private int currentid;//当前部门的条件查询的id
	private String currentname;//当前的部门名字
	/**
	 * usenum is the business flag that is sent to the server, set to "1" or "0" by the radio
	 * group; isbusiness holds the flag passed in by the caller.
	 */
	private String usenum="1",isbusiness;
	private String note;//部门说明

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_modify_depart);
		setTitle("部门编辑");
		initBottom();
		// A missing "departid" extra gives 0, which is then used both for the parent lookup and as
		// the user cache key.
		currentid=getIntent().getIntExtra("departid", 0);
		currentname=getIntent().getStringExtra("departname");
		// These are compared as strings against the spinner ids later, so they must be in the same
		// text form as String.valueOf of the numeric ids.
		managerid=getIntent().getStringExtra("managerid");
		parentid=getIntent().getStringExtra("parentid");
		isbusiness=getIntent().getStringExtra("isbusiness");
		note=getIntent().getStringExtra("note");
		tvset.setVisibility(View.GONE);
		// Back opens DepartListActivity explicitly and closes this screen.
		tvback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ModifyDepartActivity.this, DepartListActivity.class);
				startActivity(intent);
				finish();
			}
		});
		// currentname is read above, so initUI can put it straight into the name field.
		initUI();
		context=this;
		userModel = new UserModel();
		userModule = new UserModule(context);
		userModel = userModule.getlocalUser();
		Userid = userModel.getUserID();
		sysmodule = new SystemUserModule(context);
		roleModule = new RoleModule(context);
		return_msg = new WorkDetialsModule.ReturnMsg();

		
		// The parent spinner is not filled here; it is built later, when the worker thread posts
		// code 21 to handler.
		initAdapter();
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (group.getCheckedRadioButtonId()) {
				case R.id.radiotrue:
					usenum = "1";
					break;
				case R.id.radiofalse:
					usenum = "0";
					break;
				default:
					break;
				}
			}
		});
		// The caller must supply the isbusiness extra; any value other than "1" checks radiofalse.
		// The listener is attached first, so checking a button here also sets usenum.
		if(isbusiness.equals("1"))
		{
			((RadioButton)findViewById(R.id.radiotrue)).setChecked(true);
		}else
		{
			((RadioButton)findViewById(R.id.radiofalse)).setChecked(true);
		}
		etdepartremark.setText(note);
		
		//部门管理人的选择...
		tv_choose_leader = (TextView) findViewById(R.id.tv_choose_leader);
		tv_choose_leader.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//弹出部门管理人列表...
				Intent intent = new Intent(ModifyDepartActivity.this,ChooseRoleActivity.class);
				// The result comes back through onActivityResult, which checks only the result
				// code (3), not this request code of 2.
				intent.putExtra("type", 2);
				startActivityForResult(intent,2);
			}
		});
		
		// Runs directly on the UI thread from the cache; handler code 819 rebuilds the same
		// spinner.
		initManagerSpinner();
	}

	/**
	 * Codes: 819 rebuilds the manager spinner, 1092 warns that there is no user info, 21 fills the
	 * parent spinner, and 20 warns that the department has no info; other codes are ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 819) {
				initManagerSpinner();
			} else {
				if (msg.what == 1092) {
					Toast.makeText(ModifyDepartActivity.this, "无用户信息",
							Toast.LENGTH_SHORT).show();
				} else if (msg.what == 21) {
					initDepartSpinner();
				} else if (msg.what == 20) {
					Toast.makeText(ModifyDepartActivity.this, "部门无信息",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	/**
	 * 291 means the update succeeded; any other code, including the default 0 left by a thrown
	 * call, shows the failure toast.
	 */
	Handler handlder = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 291) {
				setDialog();
			} else {
				Toast.makeText(ModifyDepartActivity.this, "编辑部门失败",
						Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * Both start empty and are replaced by the intent extras in onCreate, by the selected spinner
	 * rows in AddMsgClk, and, for managerid, by a picked leader.
	 */
	String parentid="";
	String managerid="";

	void initUI() {
		radioGroup=(RadioGroup)findViewById(R.id.radioGroup);
		spinnerparent = (Spinner) findViewById(R.id.spinnerparent);
		spinnermanager = (Spinner) findViewById(R.id.spinnermanager);
		etdeaprtname = (EditText) findViewById(R.id.deaprtname);
		etdeaprtname.setText(currentname);
		etdepartremark=(EditText)findViewById(R.id.departremark);
	}
	
	private TextView tv_choose_leader;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// ChooseRoleActivity answers a picked person with result code 3. A missing userid becomes "0".
		if (resultCode==3) {
			tv_choose_leader.setText(data.getStringExtra("truename"));
			managerid = String.valueOf(data.getIntExtra("userid",0));
		}
	};

	private void initAdapter() {
		new Thread() {
			public void run() {
				depart = new DepartmentModule(ModifyDepartActivity.this);
				// departlist is assigned on this worker thread and is read by initDepartSpinner
				// only after message 21 reaches the UI thread.
				departlist = depart.getParentDepartment(currentid);
				Message message = new Message();
				// An empty result sends 20, so the parent spinner is never built.
				if (departlist.size() != 0) {
					message.what = 21;
				} else {
					message.what = 20;
				}
				handler.sendMessage(message);
			}
		}.start();
	}

	private void initManagerSpinner() {
		managers = new ArrayList<HashMap<String, String>>();
		sysuserlist = new ArrayList<SystemUser>();
		// Users are looked up by the department id as text, e.g. currentid 7 gives the key "7".
		sysuserlist = sysmodule.getDepartUsersByCache(currentid + "");
		for (int i = 0; i < sysuserlist.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("managerid", String.valueOf(sysuserlist.get(i).getItemid()));
			map.put("managername", sysuserlist.get(i).getTruename());
			managers.add(map);
		}
		// Each row shows the id in select_de_id and the name in select_de_departname.
		SimpleAdapter adapter = new SimpleAdapter(this, managers,
				R.layout.spinner_arry_list, new String[] { "managerid",
						"managername" }, new int[] { R.id.select_de_id,
						R.id.select_de_departname });
		spinnermanager.setAdapter(adapter);
		// There is no break, so if ids repeat the last match wins; with no match the spinner keeps
		// its default first row.
		for (int i = 0; i < managers.size(); i++) {
			if (managers.get(i).get("managerid").equals(managerid)) {
				spinnermanager.setSelection(i);
			}
		}
	}

	/**
	 * 下拉框的部门
	 */
	private void initDepartSpinner() {
		departs = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> map2 = new HashMap<String, String>();
		// A root entry with id "-1" always comes first, so 3 departments give 4 rows, and a
		// parentid of "-1" selects row 0.
		map2.put("departid", "-1");
		map2.put("departname", "组织架构");
		departs.add(map2);
		for (int i = 0; i < departlist.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("departid", String.valueOf(departlist.get(i).itemid));
			map.put("departname", departlist.get(i).departname);
			departs.add(map);
		}
		SimpleAdapter adapter = new SimpleAdapter(this, departs,
				R.layout.spinner_arry_list, new String[] { "departid",
						"departname" }, new int[] { R.id.select_de_id,
						R.id.select_de_departname });
		spinnerparent.setAdapter(adapter);
		for (int i = 0; i < departs.size(); i++) {
			if (departs.get(i).get("departid").equals(parentid)) {
				spinnerparent.setSelection(i);
			}
		}
	}

	public void AddMsgClk(View v) {
		String getdepartname = ((EditText) findViewById(R.id.deaprtname))
				.getText().toString();
		String getremark = ((EditText) findViewById(R.id.departremark))
				.getText().toString();
		try {
			// The selected item is a HashMap, whose toString has the form "{k=v, k=v}". The braces
			// are stripped, the second entry is taken, and its value follows "="; e.g.
			// "{departname=Sales, departid=5}" gives "5". Any exception here leaves the previous
			// parentid and managerid in place.
			String strdepart = spinnerparent.getSelectedItem().toString();
			parentid = strdepart.substring(1, strdepart.length() - 1).split(",")[1]
					.split("=")[1];
			String strmanager = spinnermanager.getSelectedItem().toString();
			managerid = strmanager.substring(1, strmanager.length() - 1).split(",")[1]
					.split("=")[1];
			util.logE("基本部门",strdepart+":"+strmanager);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A blank or whitespace-only name shows a toast and submits nothing.
		if (getdepartname.trim().length() == 0) {
			Toast.makeText(ModifyDepartActivity.this, "请填写部门名称",
					Toast.LENGTH_SHORT).show();
		} else {
			userModel = userModule.getlocalUser();
			// The progress dialog is dismissed by the worker thread once the call returns or
			// throws.
			customProgress = CustomProgress.show(this, "提交更新中...", true, null);
			new Thread() {
				public void run() {
					Message msg = new Message();
					try {

						// The name is sent untrimmed, together with the ids taken above and the
						// current usenum; return_codeint 1 is the only value treated as success.
						return_msg = depart.ModifyDepartment(currentid + "",
								getdepartname, parentid, managerid,
								usenum,getremark);
						if (return_msg.return_codeint == 1) {
							msg.what = 291;
						} else {
							msg.what = 0;
						}
					} catch (Exception e) {
						// On an exception msg.what stays at its default 0, so handlder shows the
						// failure toast.
						util.logD(MYTAG + "ere", "log==" + e);
					}
					customProgress.dismiss();
					handlder.sendMessage(msg);
				}
			}.start();

		}
	}

	/**
	 * The OK button sets Updatenews on a YJApplication object, opens DepartListActivity and closes
	 * this screen.
	 */
	void setDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("发布提示");
		builder.setMessage("编辑部门成功");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				YJApplication yjapp = new YJApplication();
				yjapp.Updatenews = true;
				Intent intent = new Intent();
				intent.setClass(ModifyDepartActivity.this, DepartListActivity.class);
				startActivity(intent);
				intent.putExtra("isBack", true);
				finish();
			}
		});
		Dialog dialog = builder.create();
		dialog.show();
	}

	private void insertDatabaseThread() {
		new Thread() {
			public void run() {

			}
		}.start();
	}
}
