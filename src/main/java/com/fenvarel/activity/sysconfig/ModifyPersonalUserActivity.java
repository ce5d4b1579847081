/*
 * Android screen that loads the signed-in user's profile from the server, lets the user edit it,
 * and posts the changes back. onCreate first reads the local user and matching contact through
 * UserModule and sets up the title bar. It then reads the "userid" extra, builds the fields, and
 * starts getUserInfo. Both network calls run on ThreadPoolUtils threads and report back through
 * the handler as message codes. Code 1 fills the fields from userinfo, code 3 stores the new name
 * and phone locally and closes the screen, and code 4 reports a failed save.
 */
package com.fenvarel.activity.sysconfig;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.baseplatform.communication.yjclient;
import com.fenvarel.cache.util.IdCheckUtil;
import com.fenvarel.cache.util.NullUtil;
import com.fenvarel.cache.util.ThreadPoolUtils;
import com.fenvarel.model.ContactsModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.util.util;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.CustomProgress;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPersonalUserActivity extends BaseActivity{

	private UserInfo userinfo;
	private ContactsModel contactsModel;
	private EditText et_truename;
	private EditText et_phone;
	private EditText et_email;
	private EditText et_idnumber;
	private EditText et_qqnumber;
	private EditText et_address;
	private EditText et_interest;
	private EditText et_skill;
	private RadioGroup rg_sex;
	private RadioButton rb_male;
	private RadioButton rb_female;
	private int userid;
	private int sex; //0为女，1为男
	private String MYTAG="sysconfig.ModifyPersonalUserActivity.java";
	private CustomProgress customProgress;
	private Context context;
	private int from;
	private UserModel userModel;
	private UserModule userModule;

	/**
	 * Created while the activity is constructed, so it runs on the main thread. This lets worker
	 * threads hand results here safely for UI updates and finish().
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case 1:
				et_truename.setText(userinfo.truename);
				et_phone.setText(userinfo.telphone);
				et_email.setText(userinfo.email);
				et_idnumber.setText(userinfo.id_card);
				et_qqnumber.setText(userinfo.qq);
				et_address.setText(userinfo.address);
				et_interest.setText(userinfo.hobby);
				et_skill.setText(userinfo.skill);

				// Any value other than "1" selects female, including the "" that getUserInfo
				// stores for a null gender. Checking a button also fires the radio group listener,
				// which sets sex to the same value.
				if (userinfo.sex.equals("1"))
				{
					rb_male.setChecked(true);
					sex = 1;
				}
				else
				{
					rb_female.setChecked(true);
					sex = 0;
				}
				break;
				
			// Only the name and phone are written to the local user, and only the phone to the
			// contact record. Email, ID number and the other edited fields are sent to the server
			// but not cached here.
			case 3://完成
	            if(customProgress != null && customProgress.isShowing())
	            	customProgress.dismiss();
	            
	            //保存本地用户信息
	            userModel.setTrueName(et_truename.getText().toString());
	            userModel.setMobile(et_phone.getText().toString());
	            userModule.addLocalUser(userModel);
	            //保存联系人
	            contactsModel.setTelphone(et_phone.getText().toString());
	            userModule.addUser(contactsModel);
	            
				Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
				
				finish();
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				break;
			// The screen stays open with the user's edits, so tapping "完成" again retries the save.
			case 4://失败
				if(customProgress != null && customProgress.isShowing())
					customProgress.dismiss();
				Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//将该activity添加到容器中
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_modify_peruser_new);
        setTitle("编辑资料");
        
		initBottom();
		
		userModule = new UserModule(this);
		// The contact record is looked up by the local user's ID. That ID is separate from the
		// "userid" extra that is sent to the server.
		userModel = userModule.getlocalUser();
		//获取该用户详细信息
		contactsModel = userModule.getUserByItemid(String.valueOf(userModel.getUserID()));
		
		// Hides the right-hand settings item and turns the send item into the "完成" save button.
		tvset.setVisibility(View.GONE);
		
		tvsend.setVisibility(View.VISIBLE);
		tvsend.setText("完成");
		tvsend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveUserInfo();
			}
		});
		
		tvback.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		
		// Must be set before getUserInfo, because the worker thread builds its yjclient from
		// context.
		context = this;
		userinfo = new UserInfo();
		// Defaults to 0 when the extra is missing, and 0 is then sent as the user ID in both
		// requests.
		userid = getIntent().getIntExtra("userid", 0);
		
		// Views must exist before the fetch starts, because message 1 writes into them.
		initViews();
		
		getUserInfo();
	}
	
	private void initViews()
	{
		et_truename = (EditText) findViewById(R.id.et_truename);
		et_phone = (EditText) findViewById(R.id.et_phone);
		// On losing focus this only checks that the length is exactly 11, while saveUserInfo
		// applies the stricter NullUtil.isMobileNO. The red text stays until the field is focused
		// again.
		et_phone.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus)
				{
					et_phone.setTextColor(Color.GRAY);
				}
				else
				{
			        String currentNo = et_phone.getText().toString();
			        
			        if (currentNo.length() != 11)
			        {
			        	Toast.makeText(context, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
			        	et_phone.setTextColor(Color.RED);
			        }
				}
			}
		});
		et_email = (EditText) findViewById(R.id.et_email);
		et_email.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus)
				{
					// Unlike the phone field, which turns gray, focus restores the theme text
					// colour here.
					et_email.setTextColor(getResources().getColor(R.color.text_color));
				}
				else
				{
			        String currentNo = et_email.getText().toString();
			        
			        if (!NullUtil.isEmail(currentNo))
			        {
			        	Toast.makeText(context, "请输入正确的邮箱地址", Toast.LENGTH_SHORT).show();
			        	et_email.setTextColor(Color.RED);
			        }
				}
			}
		});
		et_idnumber = (EditText) findViewById(R.id.et_idnumber);
		et_idnumber.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus)
				{
					et_idnumber.setTextColor(getResources().getColor(R.color.text_color));
				}
				else
				{
			        String currentNo = et_idnumber.getText().toString();
			        
			        // The ID number is checked as typed, so any space in it fails here. The same
			        // unstripped value is checked again on save.
			        if (!IdCheckUtil.IDCardValidate(currentNo))
			        {
			        	Toast.makeText(context, "请输入正确的身份证号码", Toast.LENGTH_SHORT).show();
			        	et_idnumber.setTextColor(Color.RED);
			        }
				}
			}
		});
		et_qqnumber = (EditText) findViewById(R.id.et_qqnumber);
		et_address = (EditText) findViewById(R.id.et_address);		
		et_interest = (EditText) findViewById(R.id.et_interest);
		et_skill = (EditText) findViewById(R.id.et_skill);	
		
		rg_sex = (RadioGroup) findViewById(R.id.radioGroup);
		// Keeps sex in step with the selection, so the value sent in saveUserInfo matches what the
		// user sees.
		rg_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) 
			{
				switch (group.getCheckedRadioButtonId())
				{
				case R.id.rb_male:
					sex = 1;
					break;
				case R.id.rb_female:
					sex = 0;
					break;
				}
			}
		});
		// The buttons are looked up after the listener is attached. This still happens before any
		// message 1 can call setChecked on them.
		rb_male = (RadioButton) findViewById(R.id.rb_male);
		rb_female = (RadioButton) findViewById(R.id.rb_female);
	}
	
	/**
	 * 保存用户信息
	 */
	private void saveUserInfo()
	{
		// Checks run in order and the first failure shows a toast and returns. Nothing is sent and
		// no dialog appears until every check passes.
		if(!util.isNetworkAvailable(this))
		{
			Toast.makeText(this,"保存失败，请检查网络",Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (!NullUtil.isMobileNO(et_phone.getText().toString()))
		{
			Toast.makeText(context, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (!NullUtil.isEmail(et_email.getText().toString().replace(" ", "")))
		{
			Toast.makeText(context, "请输入正确的邮箱地址", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (!IdCheckUtil.IDCardValidate(et_idnumber.getText().toString()))
		{
			Toast.makeText(context, "请输入正确的身份证号码", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// A name of only spaces becomes "" and is rejected. The same space-stripped name is what
		// gets sent.
		String name0 = et_truename.getText().toString().replace(" ", "");
		if ("".equals(name0))
		{
			Toast.makeText(context, "请输入真实姓名", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// The dialog cannot be dismissed by touching outside it. Only the success or failure
		// message closes it.
		customProgress = CustomProgress.show(context, "保存中...", true,null);
		customProgress.setCanceledOnTouchOutside(false);
		
		 ThreadPoolUtils.execute(new Runnable()
		 {
			@Override
			public void run() 
			{
				// This runs on a pool thread but still reads the EditText contents directly.
				yjclient client = new yjclient(context);
				HashMap<String, String> params = new HashMap<String, String>();
				String jsonstr;
						
				params.put("i", "EditInfo");
				params.put("userid", String.valueOf(userid));
				params.put("truename", et_truename.getText().toString().replace(" ", ""));
				params.put("sex",String.valueOf(sex).replace(" ", ""));
				params.put("telphone", et_phone.getText().toString().replace(" ", ""));
				params.put("email", et_email.getText().toString().replace(" ", ""));
				params.put("idcard", et_idnumber.getText().toString().replace(" ", ""));
				params.put("qq", et_qqnumber.getText().toString().replace(" ", ""));
				// Address, hobby and skill are sent exactly as typed. Only the single-line fields
				// above have their spaces removed.
				params.put("address", et_address.getText().toString());
				params.put("techang", et_interest.getText().toString());
				params.put("jineng", et_skill.getText().toString());
				
				jsonstr = client.sendPost(params);
				
				try
				{	
					JSONObject jsonobj = new JSONObject(jsonstr);
					
					// Only a reply that contains "code" equal to 1 counts as success. A missing
					// code, any other value, or unparseable JSON all lead to message 4, which
					// dismisses the dialog.
					if (jsonobj.has("code") && jsonobj.getInt("code") == 1)
					{
						Message msg = Message.obtain();
						
						msg.what = 3;
						
						handler.sendMessage(msg);									
					}
					else
					{
						handler.sendEmptyMessage(4);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(4);
				}
			}
		});
	}
	
	/**
	 * 获取用户信息
	 */
	private void getUserInfo()
	{
		 // Only the first row of the "ds" array is used. An empty array sends no message, and a
		 // JSON error is only printed, so in both cases the fields stay blank.
		 ThreadPoolUtils.execute(new Runnable()
		 {
		
				@Override
				public void run() 
				{
					yjclient client = new yjclient(context);
					HashMap<String, String> params = new HashMap<String, String>();
					String jsonstr;
							
					params.put("i", "UserInfo");
					params.put("userid", String.valueOf(userid));
					
					jsonstr = client.sendPost(params);
					
					try
					{	
						JSONObject jsonobj = new JSONObject(jsonstr);
						Message msg = Message.obtain();
						
						if (jsonobj.getJSONArray("ds").length() > 0)
						{
							JSONObject obj = jsonobj.getJSONArray("ds").getJSONObject(0);
							// Each field is read twice, and a value NullUtil.isNull reports as
							// null is replaced with "". This way message 1 never passes null into
							// setText or calls equals on a null sex.
							userinfo.truename = NullUtil.isNull(obj.getString("truename"))? "":obj.getString("truename");
							userinfo.telphone = NullUtil.isNull(obj.getString("telphone"))? "":obj.getString("telphone");
							userinfo.sex = NullUtil.isNull(obj.getString("gender"))? "":obj.getString("gender");
							userinfo.email = NullUtil.isNull(obj.getString("email"))? "":obj.getString("email");
							userinfo.id_card = NullUtil.isNull(obj.getString("id_card"))? "":obj.getString("id_card");
							userinfo.qq = NullUtil.isNull(obj.getString("qq"))? "":obj.getString("qq");
							userinfo.address = NullUtil.isNull(obj.getString("address"))? "":obj.getString("address");
							userinfo.hobby = NullUtil.isNull(obj.getString("hobby"))? "":obj.getString("hobby");
							userinfo.skill = NullUtil.isNull(obj.getString("skill"))? "":obj.getString("skill");
							
							msg.what = 1;
							
							handler.sendMessage(msg);
						}
						
											
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
	}
	
	/**
	 * Filled on the worker thread in getUserInfo and read by the handler after message 1. It is
	 * created once in onCreate, before the fetch starts.
	 */
	private class UserInfo
	{
		String truename;
		String telphone;
		String sex;
		String email;
		String id_card;
		String qq;
		String address;
		String hobby;
		String skill;
	}
}
