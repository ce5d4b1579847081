/*
 * Signs a visitor into a demo account from a phone number, name and job title. The button handler
 * checks that all three fields are filled, then freeLogin posts them to the server with a progress
 * dialog showing. On success, goLogin saves the server URL, the returned username and a fixed
 * password in the "userInfo" preferences, opens StartActivity and closes this page. On a network
 * error the dialog is dismissed and a toast is shown, so the user stays here and can retry.
 */
package com.fenvarel.activity.register;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.fenvarel.activity.business.service.NormalPostRequest;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.StartActivity;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.util.util;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.CustomProgress;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 演示注册页面，为定制用户自动分配 演示账套
 */
public class BetaActivity extends BaseActivity {

	private EditText beta_phone, beta_name, beta_job;

	private Button btn_beta;
	
	private CustomProgress progress;


	/**
	 * This one address is both the request endpoint and the server URL that goLogin saves.
	 */
	String systemurl = "http://demo.server.example/tel/phonenew.aspx";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_beta);
		// ADJUST_RESIZE shrinks the layout when the keyboard opens so the fields stay reachable,
		// and STATE_HIDDEN keeps the keyboard closed when the page first appears.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
		| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		initBottom();
		initViews();
		tvback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BetaActivity.this.finish();
				BetaActivity.this.overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
		});
		tvset.setVisibility(View.GONE);
		setTitle("演示登录");
	}

	private void initViews() {
		beta_phone = (EditText) findViewById(R.id.beta_phone);
		beta_name = (EditText) findViewById(R.id.beta_name);
		beta_job = (EditText) findViewById(R.id.beta_job);

		btn_beta = (Button) findViewById(R.id.btn_beta);
		btn_beta.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phone = beta_phone.getText().toString();
				String truename = beta_name.getText().toString();
				String post = beta_job.getText().toString();

				// Only spaces and "\n" are stripped for this check, so an input such as "  "
				// counts as empty, while a tab-only value passes. The values sent to the server
				// are the untrimmed originals.
				if (phone.replace(" ", "").replace("\n", "").equals("")
						|| truename.replace(" ", "").replace("\n", "")
								.equals("")
						|| post.replace(" ", "").replace("\n", "").equals("")) {
					Toast.makeText(getApplicationContext(),
							"请输入您的手机号、姓名和职务", Toast.LENGTH_SHORT).show();
					return;
				}else{
					freeLogin(phone, truename, post);
				}
			}

		});
	}

	public void freeLogin(final String phone, final String truename,
			final String post) {
		// Kept in a field so that both goLogin and the error listener can dismiss the same dialog.
		progress = CustomProgress.show(this, "请稍等...", true, null);
		Map<String, String> map = new HashMap<String, String>();
		// The "i" entry names the server action, and the other three entries carry the form
		// values.
		map.put("i", "FeelLogin");
		map.put("telphone", phone);
		map.put("truename", truename);
		map.put("post", post);

		Request<JSONObject> request = new NormalPostRequest(systemurl,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						String username = "";
						try {
							// Only the username in the first row of the "ds" array is used. If the
							// array is missing or empty, the JSONException is caught and printed,
							// and goLogin is not called.
							JSONArray array = response.getJSONArray("ds");
							JSONObject obj = array.getJSONObject(0);
							username = obj.getString("username");
							goLogin(username);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					
						// The response is logged whether or not parsing succeeded.
						util.logD("TAG", "response -> " + response.toString());
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("TAG", error.getMessage(), error);
						if (progress != null && progress.isShowing()) {
							progress.dismiss();
						}
						Toast.makeText(getApplicationContext(),
								"网络连接失败，请稍后重试", Toast.LENGTH_SHORT).show();
					}
				}, map);

		// A new request queue is created on every submit rather than being reused.
		RequestQueue requestQueue = Volley.newRequestQueue(this);
		requestQueue.add(request);
	}

	private void goLogin(String username) {
		String urlString = systemurl;
		// The same URL goes both to config and to the shared YJApplication.getServerURL field.
		config.setConfig(urlString);
		YJApplication.getServerURL = urlString;

		SharedPreferences loginPreferences = BetaActivity.this
				.getSharedPreferences("userInfo",
						BetaActivity.this.MODE_PRIVATE);
		SharedPreferences.Editor editor = loginPreferences.edit();
		// commit writes synchronously, so the saved credentials are already stored before
		// StartActivity is launched.
		editor.putString("urlString", urlString);
		editor.putString("USER_NAME", username);
		editor.putString("PASSWORD", "111111");
		editor.commit();
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
		Intent intent = new Intent();
		intent.setClass(BetaActivity.this, StartActivity.class);
		startActivity(intent);
		// Finishing this activity removes the demo form from the back stack once StartActivity
		// opens.
		finish();
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.arg1) {

			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
