/*
 * Creates a new company account from a form. The form is prefilled with a push code read from the
 * application's manifest meta-data, and the phone number comes from the launching intent rather
 * than a visible field. Submitting checks that the company name and the person's name are filled,
 * shows a progress dialog and posts all fields to the registration service. A -1 reply shows the
 * server's message and closes the screen. Any other reply opens ResultActivity with the new
 * company number, server URL and phone.
 */
package com.fenvarel.activity.register;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.fenvarel.activity.business.service.NormalPostRequest;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.cache.util.NullUtil;
import com.fenvarel.util.util;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.CustomProgress;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册企业 (普通注册)
 */
public class RegisterActivity extends BaseActivity {

	private EditText register_pushcode, register_company, register_truename,
			register_telephone, register_email, register_qq, register_address;

	private Button register_normal_btn;

	private CustomProgress customProgress;
	private String pushcode;
	/**
	 * Phone passed in by the caller under the phone extra; it is null if the extra is absent and
	 * is sent as-is as telphone.
	 */
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_register_normal);
		initBottom();

		try {
			// 获取应用的meta-data参数
			ApplicationInfo info = getPackageManager().getApplicationInfo(
					this.getPackageName(), PackageManager.GET_META_DATA);
			pushcode = info.metaData.getString("pushcode");

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		Intent intent = getIntent();
		phone = intent.getStringExtra("phone");

		initViews();

		tvback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RegisterActivity.this.finish();
				RegisterActivity.this.overridePendingTransition(
						R.anim.slide_in_right, R.anim.slide_out_left);
			}

		});
		tvset.setVisibility(View.GONE);
		setTitle("创建公司");
	}

	private void initViews() {

		register_pushcode = (EditText) findViewById(R.id.register_pushcode);
		register_pushcode.setText(pushcode);
		// The push code is shown but locked, so the value posted is the one from the manifest.
		register_pushcode.setEnabled(false);

		register_company = (EditText) findViewById(R.id.register_company);
		register_truename = (EditText) findViewById(R.id.register_truename);
		register_telephone = (EditText) findViewById(R.id.register_telephone);
		// Telephone input is hidden because the number comes from the intent.
		register_telephone.setVisibility(View.GONE);
		register_email = (EditText) findViewById(R.id.register_email);
		register_qq = (EditText) findViewById(R.id.register_qq);
		register_address = (EditText) findViewById(R.id.register_address);

		register_normal_btn = (Button) findViewById(R.id.register_normal_btn);
		register_normal_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String companyName = register_company.getText().toString();
				String name = register_truename.getText().toString();

				// Only the company name and the person's name are required; email, QQ and address
				// may be empty.
				if (NullUtil.isNull(companyName) || NullUtil.isNull(name)) {
					Toast.makeText(RegisterActivity.this, "请填写公司名称和您的姓名",
							Toast.LENGTH_SHORT).show();
				} else {
					// The dialog stays up until the response or error listener dismisses it.
					customProgress = CustomProgress.show(RegisterActivity.this,
							"系统创建中，请耐心等待...", true, null);
									
					registerSystem(phone);
				}

			}
		});

	}

	// 标准注册
	public void registerSystem(final String phone) {

		// Values are read from the fields at send time, with the push code taken from the locked
		// field.
		String pushcode = register_pushcode.getText().toString();
		String companyName = register_company.getText().toString();
		String name = register_truename.getText().toString();
		String mail = register_email.getText().toString();
		String qq = register_qq.getText().toString();
		String addr = register_address.getText().toString();
		String httpurl = "http://api.server.example/handler/BussinesAPI.ashx?action=RegisterSystem";
		Map<String, String> map = new HashMap<String, String>();
		map.put("pushcode", pushcode);
		map.put("company", companyName);
		map.put("truename", name);
		map.put("telphone", phone);
		map.put("email", mail);
		map.put("qq", qq);
		map.put("address", addr);


		Request<JSONObject> request = new NormalPostRequest(httpurl,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
					
						try {
							// Dismissed first so the dialog closes even when parsing the reply
							// fails.
							customProgress.dismiss();
							int code = response.getInt("code");
							if (code == -1) {
								String msg = response.getString("msg");
								Toast.makeText(RegisterActivity.this, msg,
										msg.length()).show();
								finish();
							} else {
								String systemno = "";
								// systemno is optional in the reply and defaults to empty, while
								// url is required. A missing url throws JSONException, which is
								// only logged, leaving this screen open.
								if(response.has("systemno")){
									systemno = response.getString("systemno");
								}
								String systemurl = response.getString("url");
								Intent intent = new Intent(
										RegisterActivity.this,
										ResultActivity.class);
								intent.putExtra("systemno", systemno);
								intent.putExtra("systemurl", systemurl);
								intent.putExtra("phone", phone);
								startActivity(intent);
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						util.logD("TAG", "response -> " + response.toString());
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Errors dismiss the dialog and are logged, and the screen stays open for
						// another attempt.
						customProgress.dismiss();
						Log.e("TAG", error.getMessage(), error);

					}
				}, map);

		// 设置超时时间
		request.setRetryPolicy(new DefaultRetryPolicy(
				300000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		RequestQueue requestQueue = Volley.newRequestQueue(this);
		requestQueue.add(request);
	}
}
