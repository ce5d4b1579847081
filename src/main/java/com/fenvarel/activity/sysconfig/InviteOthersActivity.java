/*
 * Builds an invite screen that either invites colleagues (type 1) or shares the app with friends
 * (type 2), showing a QR code of a download link and sharing a text message through ShareSDK.
 * onCreate reads the type, the company number and the company name, loads the local user, wires
 * each option row to onClick, and starts a pooled task that stores the flagged contacts in
 * preferences. checkApplicationType must run before the invite text is built, because it sets the
 * url that both the QR code and inviteMsg contain. onClick sends each row to the contacts import,
 * the manual add screen, a share, or the apply list, and onResume closes the progress dialog that
 * a share leaves open.
 */
package com.fenvarel.activity.sysconfig;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.fenvarel.activity.contacts.ContactsPhoneActivity;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.cache.util.ThreadPoolUtils;
import com.fenvarel.model.ContactsModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.util.util;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.CustomProgress;

import java.util.List;

public class InviteOthersActivity extends BaseActivity implements View.OnClickListener {

	private CustomProgress customProgress;
	
	//加入(邀请)方式
	private LinearLayout ll_invite_phone;
	private LinearLayout ll_invite_input;
	private LinearLayout ll_invite_wechat;
	private LinearLayout ll_invite_qq;
	private LinearLayout ll_apply_list;
	
	
	private TextView tv_item_1;
	private TextView tv_item_2;
	private TextView tv_item_3;
	private TextView tv_item_4;
	private ImageView iv_qrcode;
	/**
	 * Static, so it keeps the last text built by any instance; it stays empty until a type 1 or
	 * type 2 screen sets it, and both share methods send it as is.
	 */
	public static String inviteMsg = "";
	private int type = 0;//1:邀请同事  2:分享给亲友
	private UserModule umodule;
	private UserModel userModel;
	private String systemno = "";
	private String companyname = "";
	private boolean isbeta = false;
	private TextView callus;
	String url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_invite_others);
		initBottom();
		type = getIntent().getIntExtra("type",0);
		
		loginPreferences = getSharedPreferences("userInfo", MODE_PRIVATE);
		//企业页面配置信息
		systemno = loginPreferences.getString("systemno", "");
		companyname = loginPreferences.getString("companyname", "");
		umodule = new UserModule(this);
		userModel = umodule.getlocalUser();
		ApplicationInfo appInfo = null;
		try {
			appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		// Reads the pushcode metadata of this app's package and strips the letter prefix before
		// parsing it as an integer.
		int pushcode = Integer.parseInt(appInfo.metaData.getString("pushcode").replace("YJSQ", "")) - 1000000;
		tvback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				InviteOthersActivity.this.finish();
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
		});
		tvset.setVisibility(View.GONE);
		ll_invite_phone = (LinearLayout) findViewById(R.id.ll_invite_phone);
		ll_invite_phone.setOnClickListener(this);
		ll_invite_input = (LinearLayout) findViewById(R.id.ll_invite_input);
		ll_invite_input.setOnClickListener(this);
		ll_invite_wechat = (LinearLayout) findViewById(R.id.ll_invite_wechat);
		ll_invite_wechat.setOnClickListener(this);
		ll_invite_qq = (LinearLayout) findViewById(R.id.ll_invite_qq);
		ll_invite_qq.setOnClickListener(this);
		ll_apply_list = (LinearLayout) findViewById(R.id.ll_apply_list);
		ll_apply_list.setOnClickListener(this);
		tv_item_1 = (TextView) findViewById(R.id.tv_item_1);
		tv_item_2 = (TextView) findViewById(R.id.tv_item_2);
		tv_item_3 = (TextView) findViewById(R.id.tv_item_3);
		tv_item_4 = (TextView) findViewById(R.id.tv_item_4);
		iv_qrcode = (ImageView) findViewById(R.id.iv_qrcode);
		callus = (TextView) findViewById(R.id.callus);
		// Initialises ShareSDK before any share row can be tapped, since inviteByWechat and
		// inviteByQQ rely on its platforms.
		ShareSDK.initSDK(this);
		
		// Runs off the main thread and joins every contact whose flag is not 0 as "truename
		// username,". For example, two flagged contacts give "name1 user1,name2 user2," with a
		// trailing comma.
		ThreadPoolUtils.execute(new Runnable() {
			
			@Override
			public void run() {
				List<ContactsModel> ulists = umodule.getusers(false);
				
				String invitePhones = "";
				for (int i = 0; i < ulists.size(); i++) {
					if(ulists.get(i).flag != 0){
						invitePhones = invitePhones + ulists.get(i).getTruename()+" "+ulists.get(i).getUsername() + ",";
					}
				}
				SharedPreferences sharedPreferences=getSharedPreferences("userInfo", MODE_PRIVATE);
				SharedPreferences.Editor editor=sharedPreferences.edit();
				editor.putString("invitelist",invitePhones);
				// commit writes synchronously, which blocks only this pool thread and not the UI.
				editor.commit();
			}
		});
		// Must come before the branches below, because inviteMsg embeds url and url is assigned
		// only inside checkApplicationType.
		checkApplicationType();
		if(type == 1){
			inviteMsg = "【云帆量化管理系统】"
					+ userModel.getTureName() + "邀请您加入" + companyname
					+ ",下载地址为"+url+"  ，安装后点击申请加入公司并输入企业编号" + systemno + "完成注册。请您尽快下载使用。";
			setTitle("邀请同事");
			tv_item_1.setText("从手机通讯录导入成员");
			tv_item_2.setText("手工添加成员");
			tv_item_3.setText("微信邀请");
			tv_item_4.setText("QQ邀请");
			iv_qrcode.setVisibility(View.VISIBLE);
		}else if(type == 2){
			inviteMsg = "【云帆量化管理系统】"
					+ userModel.getTureName() + "推荐您使用" + "云帆管理系统,下载地址为"+url+"   ，祝您使用愉快";
			setTitle("邀请体验");
			tv_item_1.setText("从手机通讯录导入分享人");
			tv_item_2.setText("手工添加分享人");
			tv_item_3.setText("微信分享");
			tv_item_4.setText("QQ分享");
			ll_apply_list.setVisibility(View.GONE);
			iv_qrcode.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Chooses which rows are visible and which download url is used, based on type and the isbeta
	 * intent extra. In the beta case the phone import, manual add and apply list rows are hidden
	 * and callus is shown. Then it draws a QR code for the chosen url into iv_qrcode.
	 */
	void checkApplicationType(){
		isbeta = getIntent().getBooleanExtra("isbeta", false);
		if(type == 2){
			if(isbeta){//体验版
				ll_invite_phone.setVisibility(View.GONE);
				ll_invite_input.setVisibility(View.GONE);
				callus.setVisibility(View.VISIBLE);
				ll_apply_list.setVisibility(View.GONE);
				url = "http://demo.example/trial";
			}else{
				callus.setVisibility(View.GONE);
				if(YJApplication.applicationtype == 1){
					url = "http://cdn.example/app/release.apk";
				}else{
					url = "http://cdn.example/app/release.apk";
				}
			}
		}else if(type == 1){
			if(isbeta){//体验版
				ll_invite_phone.setVisibility(View.GONE);
				ll_invite_input.setVisibility(View.GONE);
				callus.setVisibility(View.VISIBLE);
				ll_apply_list.setVisibility(View.GONE);
				url = "http://demo.example/trial";
			}else{
				callus.setVisibility(View.GONE);
				url = "http://cdn.example/app/release.apk";
			}
		}
		util.createQRImage(this, url, iv_qrcode);
	}

	@Override
	protected void onResume() {
		// The dialog opened before a share stays up while the share app is in front; it is closed
		// here once this screen is resumed.
		if(null != customProgress){
			if(customProgress.isShowing()){
				customProgress.dismiss();
			}
		}
		super.onResume();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	@Override
	public void onClick(View arg0) {
		// BaseActivity's click handling runs first, then this switch handles the invite rows by
		// view id.
		super.onClick(arg0);
		Intent mIntent;
		switch (arg0.getId()) {
		case R.id.ll_invite_phone:
			mIntent = new Intent(this,ContactsPhoneActivity.class);
			// Passes the invite type on so the next screen knows whether it is inviting colleagues
			// or sharing with friends.
			mIntent.putExtra("type", this.type);
			startActivity(mIntent);
			break;
		case R.id.ll_invite_input: 
			mIntent = new Intent(this,AddAndInviteActivity.class);
			mIntent.putExtra("type", this.type);
			startActivity(mIntent);
			break;
		case R.id.ll_invite_wechat: 
			customProgress = CustomProgress.show(InviteOthersActivity.this,
					"加载中...", true, null);
			inviteByWechat();
			break;
		case R.id.ll_invite_qq: 
			customProgress = CustomProgress.show(InviteOthersActivity.this,
					"加载中...", true, null);
			inviteByQQ();
			break;
		case R.id.ll_apply_list: 
			mIntent = new Intent(this,ApplyListActivity.class);
			startActivity(mIntent);
			// This screen closes after the apply list is opened.
			finish();
			break;
		}
	}
	
	/**
	 * 微信邀请
	 */
	public void inviteByWechat() {
		// Shares only inviteMsg as plain text, with no image or link fields set.
		Wechat.ShareParams sp = new cn.sharesdk.wechat.friends.Wechat.ShareParams();
		sp.setText(inviteMsg);
 
		Platform wechat = ShareSDK.getPlatform(this, Wechat.NAME);
		
		wechat.share(sp);
	}
	
	/**
	 * QQ邀请
	 */
	public void inviteByQQ() {
		QQ.ShareParams sp = new QQ.ShareParams();
		sp.setText(inviteMsg);

		Platform qq = ShareSDK.getPlatform(QQ.NAME);
		qq.share(sp);
	}

	
}
