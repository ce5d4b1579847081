/*
 * Lets the logged-in user change their password: onCreate loads the locally stored user's ID,
 * wires the views, and validates the three entered fields when OK is tapped. A background thread
 * sends the change through UserModule and posts a message to the handler. On success the handler
 * opens a dialog; confirming it blanks the saved password and returns to the login screen. The
 * back control goes to the configuration screen instead.
 */
package com.fenvarel.activity.system;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.log.LogDayWorkLidailyDialog;
import com.fenvarel.activity.sysconfig.ConfigActivity;
import com.fenvarel.activity.users.LoginActivity;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.util.util;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.CustomProgress;

/**
 * 修改密码界面
 */
public class UpdatePasswordActivity extends BaseActivity {
	
	private String MYTAG = "system.UpdatePasswordActivity.java";
	private ImageView back;
	private Button ok;
	private EditText oldpass,newpass,newpassagin;
	private String oldpassword,newpassword,newpass2;
	private UserModel user;
	private UserModule userModule;
	/**
	 * Result of updatePassWord, set by the worker thread; only the value 1 counts as success.
	 */
	private int code;
	private int Userid;
	
	private CustomProgress customProgress;
	
	/**
	 * Created on the UI thread without a Looper argument, so handleMessage runs on the main thread
	 * and may show dialogs and toasts for the worker thread.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			// what is 1 only when updatePassWord returned 1; every other code arrives here as 0.
			if(msg.what == 1)
			{
				/**
				 * 密码修改成功后弹出提示对话框，确认后返回登录界面重新登录
				 */
				setDialog();
			}
			else
			{
				// The literal duration 0 equals Toast.LENGTH_SHORT.
				Toast.makeText(UpdatePasswordActivity.this, "修改失败", 0).show();
			}
		}
	};
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		
		setContentView(R.layout.activity_update_password_new);
		initBottom();
		setTitle("修改密码");
	
		userModule = new UserModule(this);
		// getUserID is called on the result without a null check, so this screen expects a locally
		// stored user.
		user = userModule.getlocalUser();
		Userid = user.getUserID();
		// Must run before the listeners below are attached, since it assigns ok.
		initView();
	
		
		ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The network check comes before any field is read, so nothing is validated while
				// offline.
				if(!util.isNetworkAvailable(UpdatePasswordActivity.this))
				{
					Toast.makeText(UpdatePasswordActivity.this, "保存失败，请检查网络", Toast.LENGTH_SHORT).show();
				}else
				{

					oldpassword = oldpass.getText().toString();
					newpassword = newpass.getText().toString();
					newpass2 = newpassagin.getText().toString();
					
					// Checks run in order: empty fields, then confirmation mismatch, then reuse of
					// the old password. For example, new "abc" with confirm "abd" stops at the
					// mismatch toast.
					if(newpassword.isEmpty()||oldpassword.isEmpty()||newpass2.isEmpty())
					{
						Toast.makeText(UpdatePasswordActivity.this, "输入不能为空", 
								Toast.LENGTH_SHORT).show();
						
						return;
					}else if(!newpassword.equals(newpass2))
					{
						Toast.makeText(UpdatePasswordActivity.this, "新密码不一致", 
								Toast.LENGTH_SHORT).show();
					}else if(oldpassword.equals(newpassword))
					{
						Toast.makeText(UpdatePasswordActivity.this, "新密码不能与旧密码相同", 
								Toast.LENGTH_SHORT).show();
					}else{
						customProgress = CustomProgress.show(UpdatePasswordActivity.this, "加载中...",
								true, null);
						// The network call runs off the UI thread; its outcome reaches the UI only
						// through handler.
						new Thread()
						{
							public void run() {
								// Reads the oldpassword and newpassword fields captured just above
								// on the UI thread.
								code = userModule.updatePassWord(Userid, 
										oldpassword, newpassword);
								
								Message message = new Message();
								if(code == 1)
								{
									message.what = 1;
								}else
								{
									message.what = 0;
								}
								
								customProgress.dismiss();
								handler.sendMessage(message);	
							};
						}.start();
					}
					
				}
				
			}
		});
		
		// Back explicitly starts ConfigActivity and finishes this screen rather than relying on
		// the back stack.
		tvback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(UpdatePasswordActivity.this, ConfigActivity.class);
				startActivity(intent);
				UpdatePasswordActivity.this.finish();
			}
		});

		// The settings control from the shared bottom bar is hidden on this screen.
		tvset.setVisibility(View.GONE);
	}
	
	
	
	private void initView() 
	{
		oldpass = (EditText)findViewById(R.id.etoldpw);
		newpass = (EditText)findViewById(R.id.update_newpw);
		newpassagin = (EditText)findViewById(R.id.update_newpword);
		ok = (Button)findViewById(R.id.updatepw_button1);
	
	}
	
	/**
	 * Shown only after a successful change; the dialog's single button sends the user to log in
	 * again.
	 */
	void setDialog()
	{
		
		 	LogDayWorkLidailyDialog.Builder builder = new LogDayWorkLidailyDialog.Builder(this);
		 	  
		        builder.setTitle("修改提示");
		        builder.setMessage("修改密码成功");
		       
		  
		        builder.setPositiveButton("确定",
		                new android.content.DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int which) {
		                        
		                    	
		                    	SharedPreferences loginPreferences;
		           				loginPreferences = UpdatePasswordActivity.this.getSharedPreferences("userInfo", 0);
		           				
		           				SharedPreferences.Editor userInfo = loginPreferences.edit();
		           				
		           				// Only the PASSWORD key in userInfo is blanked; other saved
		           				// entries stay. commit writes it synchronously before
		           				// LoginActivity starts.
		           				userInfo.putString("PASSWORD", "");
		           				userInfo.commit();
		                    	
		           				Intent intent = new Intent();
								intent.setClass(UpdatePasswordActivity.this, LoginActivity.class);
								startActivity(intent);
								UpdatePasswordActivity.this.finish();

		                        
		                    }
		                });
		 
		        Dialog dialog = builder.create();
		        dialog.show();
	}

}
