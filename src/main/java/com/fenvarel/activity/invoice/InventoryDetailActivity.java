package com.fenvarel.activity.invoice;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.invoice.InventoryModule;
import com.fenvarel.module.users.UserModule;

public class InventoryDetailActivity extends Activity {
	private Button ok,cancle;
	private InventoryModule inventoryModule;
	private UserModel userModel;
	private String itemid="";
	private String type="";
	private Context context;
	private UserModule userModule;
	private WebView web;
	private ProgressDialog proDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_code_detail);
		itemid = getIntent().getStringExtra("itemid");
		context = InventoryDetailActivity.this;
		userModel = new UserModel();
		userModule = new UserModule(context);
		userModel = userModule.getlocalUser();
		inventoryModule = new InventoryModule(userModel,context);
		web = (WebView) findViewById(R.id.web2);
		web.getSettings().setJavaScriptEnabled(true);
		TextView toptitle = (TextView)findViewById(R.id.text);
		toptitle.setText("盘点详情");
		ok = (Button) findViewById(R.id.okbut2);

		proDialog = ProgressDialog.show(InventoryDetailActivity.this, "连接中..",
				"连接中..请稍后....", true, true);
		// The address lookup runs off the main thread. Its result reaches the handler through the
		// url field, which is set before the message is sent: code 111 if it is non-empty after
		// trimming, 110 otherwise.
		new Thread(){
			public void run(){
				Message message = new Message();
				url=inventoryModule.getInventoryDetailFromNet(itemid);
				if(url.trim().length()>0){
					message.what=111;
				}else{
					message.what=110;
				}
				handler2.sendMessage(message);		
			}
		}.start();

		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();	
			}
		});
	}
	private String url="";
	Handler handler2=new Handler(){
		public void handleMessage(Message msg) {
			  if(msg.what==111){
				  web.loadUrl("http://" + url);  
			  }else{
				  Toast.makeText(context,"没有数据", Toast.LENGTH_SHORT).show();  
			  }
			proDialog.dismiss();
	};
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bupFlag = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			finish();
			bupFlag = true;
		} else {
			bupFlag = super.onKeyDown(keyCode, event);
		}
		return bupFlag;
	}
}
