/*
 * Collects the fields for a new system user, has the department and role picked in two chooser
 * activities whose results come back through onActivityResult, and submits the user from
 * AddMsgClk. AddMsgClk validates on the UI thread, then builds a SystemUser on a background
 * thread, calls SystemUserModule.addClient and posts the outcome to handlder. The handler either
 * opens a success dialog that leads back to UserListActivity or shows a failure toast. The
 * department id, role id and the two radio flags are fields written by UI callbacks and read when
 * the user is built.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.model.DepartmentModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.sysconfig.DepartmentModule;
import com.fenvarel.module.sysconfig.Role;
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

public class AddSystemUserActivity extends BaseActivity{
	
	/**
	 * Prefix for the log line written when building or sending the user throws.
	 */
	private String MYTAG="sysconfig.AddSystemUserActivity.java";
	
	private CustomProgress customProgress;
	
	/**
	 * Holds the locally stored logged-in user; its id and name are recorded as the person who
	 * registered the new user.
	 */
	private UserModel userModel = null;
	private UserModule userModule = null;
	private RoleModule roleModule;
	private WorkDetialsModule.ReturnMsg return_msg = null;
	EditText edtbirthday = null;
	
	private SystemUserModule sysmodule;
	private Context context;
	
	private EditText  systruename,sysusername,sysmeritpay,sysbasepay,spinnerduty,sysremark;
	private ArrayAdapter<String> arrayAdapter2;
	/**
	 * Filled from the chooser results; a value of 0 means nothing was chosen, and AddMsgClk
	 * refuses to submit while either is 0.
	 */
	private int roleid,departid;
	private TextView et_choose_depart,et_choose_role;
	private ArrayList<HashMap<String, String>> departs;
	private ArrayList<DepartmentModel> departlist;
	private ArrayList<HashMap<String, String>> roles;
	private ArrayList<Role> rolelist;
	private String[] types, types2;
	private DepartmentModule depart;
	private RadioGroup rg_status,rg_manager;
	/**
	 * Sent as the strings "1" or "0"; both stay "1" until the matching radio group changes them.
	 */
	private String ismanager = "1", isactive = "1";//管理者和状态
	private int Userid;
	/**
	 * String copies of the chosen ids and names, refreshed on every AddMsgClk call and read by its
	 * worker thread.
	 */
	String getroleid = "";
	String getrolename = "";
	String getdepartid = "";
	String getdepartname = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_add_sysusernew);
		setTitle("用户添加");
		initBottom();
		tvset.setVisibility(View.GONE);
		// Back returns to UserListActivity and finishes this screen, discarding anything typed.
		tvback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AddSystemUserActivity.this, UserListActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		initUI();
		context = this;
		userModel = new UserModel();
		userModule = new UserModule(context);
		// Replaces the empty UserModel with the stored local user.
		userModel = userModule.getlocalUser();
		
		Userid=userModel.getUserID();
		// The role starts as 0 (not chosen), so the "0" check below asks for a role until one
		// is picked.
		roleid=0;
		
		sysmodule = new SystemUserModule(context);
		roleModule = new RoleModule(context);
		return_msg = new WorkDetialsModule.ReturnMsg();
		
		et_choose_depart = (TextView) findViewById(R.id.et_choose_depart);
		et_choose_depart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddSystemUserActivity.this, ChooseDepartActivity.class);
				startActivityForResult(intent, 1);
			}
		});
		
		et_choose_role = (TextView) findViewById(R.id.et_choose_role);
		et_choose_role.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddSystemUserActivity.this, ChooseRoleActivity.class);
				intent.putExtra("type", 1);
				startActivityForResult(intent, 2);
			}
		});
		
		rg_status = (RadioGroup) findViewById(R.id.rg_status);
		rg_status.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Reads the checked id from the group instead of checkedId; an id that matches
				// neither case leaves isactive unchanged.
				switch (group.getCheckedRadioButtonId()) {
					case R.id.radiouse:
						isactive = "1";
						break;
					case R.id.radiounuse:
						isactive = "0";
						break;
				}
			}
		});
		
		rg_manager = (RadioGroup) findViewById(R.id.rg_manager);
		rg_manager.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (group.getCheckedRadioButtonId()) {
					case R.id.radiotrue:
						ismanager = "1";
						break;
					case R.id.radiofalse:
						ismanager = "0";
						break;
				}
			}
		});		
	}
	/**
	 * Branches on resultCode, not requestCode: code 1 carries departname and departid, code 2
	 * carries rolename and roleid, and a missing id falls back to 0, which counts as not chosen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 1) {
			et_choose_depart.setText(data.getStringExtra("departname"));
			departid = data.getIntExtra("departid", 0);
		}
		if (resultCode == 2) {
			et_choose_role.setText(data.getStringExtra("rolename"));
			roleid = data.getIntExtra("roleid", 0);
		}
	}
	
	/**
	 * Binds the text fields and installs the character filter on the user-name field.
	 */
	void initUI(){

		spinnerduty=(EditText)findViewById(R.id.spinnerduty);
		
		systruename=(EditText)findViewById(R.id.systruename);
		
		sysusername=(EditText)findViewById(R.id.sysusername);
		sysusername.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			
				
			}
			
			@Override
			public void afterTextChanged(Editable edt) {
			
				// Only letters and digits are allowed; drop the last typed character otherwise
				try {
					String temp = edt.toString();
					// Only the last character is taken; when the field is emptied, substring gets
					// a negative start and throws, and the catch below just prints the trace.
					String tem = temp.substring(temp.length()-1, temp.length());
					char[] mm = tem.toCharArray();
					int mid = (int)mm[0];
					// For "ab_" the final '_' is outside all three ranges, so delete trims the
					// text to "ab"; that edit fires the watcher again, and 'b' passes.
					if((mid>=48&&mid<=57)||(mid>=65&&mid<=90)||(mid>=97&&mid<=122)){
						
					}else{

						edt.delete(temp.length()-1, temp.length());
					}
				
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
		
		sysmeritpay=(EditText)findViewById(R.id.sysmeritpay);
		sysbasepay=(EditText)findViewById(R.id.sysbasepay);
		sysremark=(EditText)findViewById(R.id.sysremark);
	}
	
	private void initAdapter()
	{ 
			  
	}

	private void initRoledapter()
	{
			

	}
	
    /**
     * The View argument is not used; the submit path runs validation, then the background call,
     * then the handler.
     */
    public void AddMsgClk(View v)
    {	
    	
    	// Fields are read again by id; these locals are never reassigned, which lets the anonymous
    	// thread below capture them.
    	String  truename	=	((EditText)this.findViewById(R.id.systruename)).getText().toString();
    	String  username 	=	((EditText)this.findViewById(R.id.sysusername)).getText().toString();
    	String  meritpay 	=	((EditText)this.findViewById(R.id.sysmeritpay)).getText().toString();
    	String  basepay  	=	((EditText)this.findViewById(R.id.sysbasepay)).getText().toString();
    	String  duty 		=	((EditText)this.findViewById(R.id.spinnerduty)).getText().toString();
    	String  remark 		=	((EditText)this.findViewById(R.id.sysremark)).getText().toString();
    
    	getroleid = String.valueOf(roleid);
    	getrolename = et_choose_role.getText().toString();
    	getdepartid = String.valueOf(departid);
    	getdepartname = et_choose_depart.getText().toString();

    	// Checks run in this order and only the first failure is shown, e.g. an empty real name
    	// with no department reports only the name; trim makes whitespace-only input count as
    	// empty.
    	if(truename.trim().length() == 0)
    	{
    		// A duration of 0 is Toast.LENGTH_SHORT.
    		Toast.makeText(this, "请填写真实姓名", 0).show();
    	}else if(username.trim().length() == 0)
    	{
    		
    		Toast.makeText(this, "请填写用户名", 0).show();
    	}else if(getdepartid.equals("0"))
    	{
    		Toast.makeText(this, "请选择部门", 0).show();
    	}else if(getroleid.equals("0"))
    	{
    		Toast.makeText(this, "请选择角色", 0).show();
    	}else
    	{
	
    		// Reloads the local user right before the worker reads its id and name.
    		userModel = userModule.getlocalUser();
    		// Shown here before the thread starts and dismissed inside the thread after addClient
    		// returns or throws.
    		customProgress = CustomProgress.show(AddSystemUserActivity.this, "提交更新中...", true, null);

    		new Thread(){
    		public void run(){	
    			
    			// what starts at 0, so if anything in the try throws, the handler still receives 0
    			// and shows the failure toast.
    			Message msg = new Message();
    			
    		
    		try {

    			SystemUser getuser=new SystemUser();
    			

    			// Item id 0 and the empty password, time, sex and birthday strings are sent as
    			// they are; only the collected fields carry values.
    			getuser.setItemid(0);
    			getuser.setUsername(username);
    			getuser.setUpasswd("");
    			getuser.setTruename(truename);
    			// isactive and ismanager are read when the thread runs, so they reflect the radio
    			// groups at that moment.
    			getuser.setUstatus(isactive);
    			getuser.setDepart(getdepartid);
    			getuser.setPost(duty);
    			getuser.setUrole(getroleid);
    			getuser.setRoleinfo("");
    			getuser.setNote(remark);
    			getuser.setBasicWage(basepay);
    			getuser.setWage(meritpay);
    			getuser.setRegtime("");
    			getuser.setRegpeopleid(String.valueOf(userModel.getUserID()));
    			getuser.setRegpeoplename(userModel.getTureName());
    			getuser.setUserPwd("");
    			getuser.setSex("");
    			getuser.setBirthDay("");
    			getuser.setDepartname(getdepartname);
    			getuser.setRolename(getrolename);
    			getuser.setIsmanager(ismanager);
    			
    			return_msg = sysmodule.addClient(getuser);
    							
				// A return_codeint of 1 is the only success; every other code becomes 0.
				if(return_msg.return_codeint == 1)
				{
					msg.what = 291;
				}else
				{
					msg.what = 0;
				}	
    						
    	    } catch (Exception e) {
    		util.logD(MYTAG + "ere","log==" + e);			
    	    }
    		customProgress.dismiss();
    		// Sent whether or not an exception occurred, so each submit delivers exactly one
    		// message.
    		handlder.sendMessage(msg);
    			}
    		}.start();
    	}
    }
    /**
     * Constructed with the activity on the UI thread, so handleMessage runs there and can show
     * toasts and dialogs; 291 is the success code set by the worker.
     */
    Handler handlder = new Handler(){
		
		public void handleMessage(Message msg) {
			if(msg.what == 291){			
				setDialog();
			}else{
				Toast.makeText(AddSystemUserActivity.this, "添加用户失败", 0).show();
			}

		};
	};
    
    /**
     * Builds the success dialog with the context stored in onCreate; only its positive button is
     * wired.
     */
    void setDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
 		builder.setTitle("发布提示");
        builder.setMessage("添加用户成功");
        
        builder.setPositiveButton("确定", 
                new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            			
            	// Sets Updatenews to true, then opens UserListActivity and finishes this screen.
            	YJApplication Updnews = new YJApplication();
				Updnews.Updatenews = true ; 
				
				Intent intent = new Intent();
				intent.setClass(AddSystemUserActivity.this, UserListActivity.class);
				startActivity(intent);
				finish();
            }
        });
        Dialog dialog = builder.create();
		dialog.show();
	}
}
