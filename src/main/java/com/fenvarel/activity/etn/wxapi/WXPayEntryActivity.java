/*
 * Receives the WeChat SDK's payment result and, on success, confirms the purchase with a backend.
 * The SDK hands the intent to onResp, which infers which screen started the payment from the
 * static dialogs that AppListActivity and PaySystemActivity leave showing. A store purchase goes
 * to sendOrderToServer, which posts the order on a worker thread and reports back through
 * handleSendOrderToServer on the main thread. A system payment goes to paySystem, which posts a
 * Volley request whose listeners run on the main thread. Order data is read from static fields of
 * those two activities, so they must be filled in before payment starts.
 */
package com.fenvarel.activity.etn.wxapi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.fenvarel.activity.business.service.NormalPostRequest;
import com.fenvarel.activity.register.PaySystemActivity;
import com.fenvarel.activity.store.AppListActivity;
import com.fenvarel.activity.system.MainActivity;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.module.store.StoreModule;
import com.fenvarel.util.util;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	private IWXAPI api;
	private ProgressDialog proDialog;
	/**
	 * 0 means no known caller, 1 means the store list, and 2 means the system payment screen;
	 * success with 0 does nothing.
	 */
	private int type = 0;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent parses the SDK's intent and calls back onReq or onResp on this handler.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see the newest payment result rather
		// than the launching one.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		
		if(AppListActivity.dialog!=null && AppListActivity.dialog.isShowing())
		{
			AppListActivity.dialog.dismiss();
			type = 1;
		}
		// Checked after the store dialog, so if both dialogs are showing, type ends as 2. When
		// neither is showing, type keeps the value from an earlier result on this instance.
		if(PaySystemActivity.dialog!=null && PaySystemActivity.dialog.isShowing())
		{
			PaySystemActivity.dialog.dismiss();
			type = 2;
		}
		
		util.logD(TAG, "onPayFinish, errCode = " + resp.errCode);
		
		// 5: WeChat pay response
		if (resp.getType() == 5) {
			switch (resp.errCode) {
			case 0://支付结果：成功！
				if(type==1){
					sendOrderToServer(AppListActivity.orderList);
				}else if(type==2){
					paySystem();					
				}
				break;
			// The failure and cancel codes show the same toast and close the screen; success
			// leaves it open until a later step moves on.
			case -1://支付结果：失败！
				Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case -2://支付结果：取消支付！
				Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
				finish();
				break;
			default:
				break;
			}
		}
	}
	
	
	/**
	 * Shared across calls, so each order overwrites the same four keys.
	 */
	HashMap<String, String> m_pamrams = new HashMap<String, String>();
	
	void sendOrderToServer(final List<HashMap<String, Object>> data)
	{
		final StoreModule module = new StoreModule(this);
		
		String host = "";
		yjconfig config = new yjconfig(this);
		String hostUrl = config.getURL();
		try
		{
			URI uri = new URI(hostUrl);
			host = uri.getHost().toLowerCase();
		}
		catch (URISyntaxException e1)
		{
		}
		
		String groupids = "";
		// Joins group ids with commas, e.g. items with groupid 3 and 7 give "3,7"; an empty list
		// gives "".
		for (int i = 0; i < data.size(); i++)
		{
			HashMap<String, Object> item = data.get(i);
			if (groupids.length()>0)
				groupids = groupids + "," + item.get("groupid").toString();
			else
				groupids = item.get("groupid").toString();
		}
		
		m_pamrams.put("groupids",groupids);
		m_pamrams.put("orderno", AppListActivity.orderNumber);
		m_pamrams.put("url", "http://" + host);
		m_pamrams.put("paytype", "0");
		
		//发送支付信息
		Thread tr = new Thread()
		{
			public void run()
			{
				Message msg = new Message();
				String result = module.sendOrderToServer(m_pamrams);
				// Anything other than the string "1", including null, is treated as failure.
				if ("1".equals(result)){
					msg.what = 1;
				}
				else
				{
					msg.what = 2;
				}
				handleSendOrderToServer.sendMessage(msg);
			}
		};
		tr.start();
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so its messages are handled
	 * there and may show toasts.
	 */
	Handler handleSendOrderToServer = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if(proDialog!=null && proDialog.isShowing())
				 proDialog.dismiss();
			
			switch (msg.what)
			{
			case 1:
				Toast.makeText(WXPayEntryActivity.this, "支付成功，您可以在个性定制模块中选择使用新功能", Toast.LENGTH_SHORT).show();
				Intent intent=new Intent(WXPayEntryActivity.this,MainActivity.class);
				// Tells MainActivity that it was opened after a purchase.
				intent.putExtra("afterbuy", 1);
				WXPayEntryActivity.this.startActivity(intent);
				break;
			case 2:
				Toast.makeText(WXPayEntryActivity.this, "订单已经提交 失败，请稍候重新提交", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};	
	
	
	
	public void paySystem(){
	    //发送post请求
		String pushcode = "";
		try
		{
			ApplicationInfo appInfo = this.getPackageManager()
					.getApplicationInfo(getPackageName(),
							PackageManager.GET_META_DATA);
			// Read from the manifest meta-data; if the package lookup fails, an empty pushcode is
			// sent.
			pushcode = appInfo.metaData.getString("pushcode");
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		
		String url = "http://n2.paybackend.example/handler/BussinesAPI.ashx?action=PayRecords";

		//创建POST请求
		Map<String,String> map = new HashMap<String, String>();
		map.put("truename", PaySystemActivity.truename);
		map.put("telphone", PaySystemActivity.telphone);
		// The amount is fixed and does not come from the payment response.
		map.put("amount", "10000");
		map.put("originalno", PaySystemActivity.orderNumber);
		map.put("pushcode", pushcode);
		map.put("paytype", "0");
		NormalPostRequest postRequest = new NormalPostRequest(
				url,
				// 响应监听器
				new Response.Listener<JSONObject>()
				{
					@Override
					public void onResponse(JSONObject response)
					{
						try {
		                    // A missing or non-integer code throws, prints the trace and shows no
		                    // toast, but the response is still logged below.
		                    int code = response.getInt("code");
		                    if (code == 1) {
		                    	Toast.makeText(WXPayEntryActivity.this.getApplicationContext(), "支付成功", Toast.LENGTH_SHORT).show();
		                    	Intent intent = new Intent(WXPayEntryActivity.this, MainActivity.class);
		                		startActivity(intent);
		                    } else {
		                    	Toast.makeText(WXPayEntryActivity.this.getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
		                    }
		                } catch (JSONException e) {
		                    e.printStackTrace();
		                }
						
						util.logD("TAG", "response -> " + response.toString());
					}
				}, 
				// 异常监听器
				new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
						// Network errors are only logged; the user gets no message.
						Log.e("TAG", error.getMessage(), error);
					}
				}, map);

		// Builds a new request queue on every call.
		RequestQueue requestQueue = Volley.newRequestQueue(this);
		requestQueue.add(postRequest);
	}
}
