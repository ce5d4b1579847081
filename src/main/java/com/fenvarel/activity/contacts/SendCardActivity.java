/*
 * Shows a birthday card web page where the user writes and sends a card or, on a received card,
 * thanks the sender. onCreate builds the page address from the configured URL and loads it with
 * JavaScript on. The page calls back through the object registered as "heka", and those callbacks
 * post what codes to the handler, which shows or hides the message box and send button. Typed text
 * is pushed into the page with setTxt, and sending goes through the page's sendText, whose reply
 * arrives in showToast.
 */
package com.fenvarel.activity.contacts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;

@SuppressLint("JavascriptInterface")
public class SendCardActivity extends BaseActivity {

	private WebView wv_card = null;
	private EditText et_card_words;
	private Button btn_send_card;
	/**
	 * Created on the main thread with the activity, so JavaScript callbacks, which the WebView
	 * runs on its own background thread, pass view changes through here instead of touching views
	 * directly. Code 1 hides both controls, 2 shows both, and 3 shows only the button, relabelled
	 * and rewired to sendThanks.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				et_card_words.setVisibility(View.GONE);
				btn_send_card.setVisibility(View.GONE);
				page = 1;
				break;
			case 2:
				et_card_words.setVisibility(View.VISIBLE);
				btn_send_card.setVisibility(View.VISIBLE);
				page = 2;
				break;
			case 3:
				et_card_words.setVisibility(View.GONE);
				btn_send_card.setVisibility(View.VISIBLE);
				btn_send_card.setText("表示感谢");
				btn_send_card.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						sendThanks(v);
					}
				});
				page=1;
				break;
			}
		}

	};
	private String touser;
	private String fromuser;
	private String birthday;
	private int page;
	private String cardHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_send_card);
		initBottom();
		setTitle("发送贺卡");
		int itemid = getIntent().getIntExtra("itemid", 0);
		fromuser = getIntent().getStringExtra("fromuser");
		touser = getIntent().getStringExtra("touser");
		birthday = getIntent().getStringExtra("birthday");
		wv_card = (WebView) findViewById(R.id.wv_card);
		wv_card.clearHistory();
		wv_card.setHorizontalScrollBarEnabled(true);
		wv_card.setVerticalScrollBarEnabled(true);
		wv_card.getSettings().setJavaScriptEnabled(true);
		yjconfig mconfig = new yjconfig(this);
		String url;
		if (itemid == 0) {
			url = mconfig.getURL()
					.toLowerCase()
					.replace("/tel/phonenew.aspx",
							"/system/syscard/listcard.aspx?touserid="
									+ touser + "&fromuserid=" + fromuser);
		} else {
			url = mconfig.getURL()
					.toLowerCase()
					.replace("/tel/phonenew.aspx",
							"/system/syscard/showcard.aspx?id=" + itemid);

		}
		// Kept so the WebViewClient can tell links on the card site from outside links.
		cardHost = Uri.parse(url).getHost();
		wv_card.loadUrl(url);
		wv_card.addJavascriptInterface(new JavaScriptinterface(this), "heka");
		
		wv_card.setWebViewClient(new webViewClient());
		et_card_words=(EditText) findViewById(R.id.et_card_words);
		et_card_words.addTextChangedListener(new TextWatcher() {
			private String startText = null;
			private String endText = null;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit sends the whole current text, escaped, to the page's setTxt, so the
				// card preview follows the box.
				wv_card.loadUrl("javascript:setTxt(" + "'"
						+ escapeJs(et_card_words.getText().toString()) + "');");

			}

		});
		btn_send_card = (Button) findViewById(R.id.btn_send_card);
	}

	// 转义文本，使其可安全放入 JavaScript 单引号字符串
	private static String escapeJs(String text) {
		return text.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	public void SendTexttoPage(View v) {
		wv_card.loadUrl("javascript:setTxt(" + "'"
				+ escapeJs(((EditText) v).getText().toString()) + "')");
	}

	/**
	 * The two user ids and the birthday are written into the call unquoted, exactly as they came
	 * in the Intent; only the message is quoted and escaped.
	 */
	public void sendCardContent(View v) {
		wv_card.loadUrl("javascript:sendText(" + touser + "," + fromuser
				+ "," +  birthday + ",'" + escapeJs(et_card_words.getText().toString())
				+ "');");
	}

	public void sendThanks(View v){
		Log.i(TAGCARD,"from sendthanks");
		// Calls two page functions in turn, each through its own javascript: load.
		wv_card.loadUrl("javascript:" + "SendThanks(\"a\");");
		wv_card.loadUrl("javascript:" + "SendThanksMy();");
	}

	class webViewClient extends WebViewClient {
		public void onProgressChanged(WebView view, int progress) {
			SendCardActivity.this.setProgress(progress * 100);
		}

		// 本站链接在当前 WebView 中打开，其他链接交给系统浏览器
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			String host = Uri.parse(url).getHost();
			if (host != null && cardHost != null && host.equalsIgnoreCase(cardHost)) {
				view.loadUrl(url);
			} else {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Returning true in both branches means the WebView never loads a link on its own. A
			// link with no host goes to the system, and a failure to start an activity is printed
			// and dropped.
			return true;
		}
	}

	@Override
	protected void onPause() {
		wv_card.reload();
		super.onPause();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView history and only leaves the activity when there is none.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wv_card.canGoBack()) {
			wv_card.goBack(); // goBack()表示返回WebView的上一页面

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	final String TAGCARD="card from send";
	public class JavaScriptinterface {

		private Context mContext;

		public JavaScriptinterface(Context c) {
			mContext = c;
		}

		@JavascriptInterface
		public void checkShowTanks(int senduserid,int isthanks){
			Log.i(TAGCARD, "checkShowThanks");
			UserModule usermodule=new UserModule(SendCardActivity.this);
			// Only when the local user is the card's sender and isthanks is 0 does the thanks
			// button appear; every other case gets the message box and send button.
			if(senduserid==usermodule.getlocalUser().getUserID()&&isthanks==0){
				Message msg = Message.obtain();
				msg.what = 3;
				handler.sendMessage(msg);
			}else{
				Message msg = Message.obtain();
				msg.what = 2;
				handler.sendMessage(msg);
			}
		}
		@JavascriptInterface
		public void showToast(String toast) {
			 
			Log.i(TAGCARD, "showtoast");
				// Any reply other than this exact success text is treated as a finished thanks.
				if(toast.equals("发送成功")){
					Toast.makeText(mContext, "您的生日祝福已经发送成功", Toast.LENGTH_SHORT)
					.show();
					SharedPreferences mSharedPreferences=getSharedPreferences("sp_birthday_card", Context.MODE_PRIVATE);
					SharedPreferences.Editor mEditor=mSharedPreferences.edit();
					// Marks the pair as done under the key fromuser followed by touser; e.g. "12"
					// and "34" give "1234" with value 1.
					mEditor.putInt(fromuser+touser, 1);
					mEditor.commit();
					SendCardActivity.this.finish();
					Intent intent=new Intent(SendCardActivity.this,ContactsDetailActivity.class);
					intent.putExtra("itemid", touser);
					intent.putExtra("activity", "activity");
					SendCardActivity.this.startActivity(intent);
				}else{
					Toast.makeText(mContext, "发送感谢成功", Toast.LENGTH_SHORT).show();
					SendCardActivity.this.finish();
				}
		}
		@JavascriptInterface
		public void showSendButton(){
			Log.i(TAGCARD,"showSendButton");
			Message msg=Message.obtain();
			msg.what=2;
			handler.sendMessage(msg);
		}

		@JavascriptInterface
		public void hideSendButton() {
			Log.i(TAGCARD,"hideSend");
			Message msg = Message.obtain();
			msg.what = 1;
			handler.sendMessage(msg);

		}
	}

}
