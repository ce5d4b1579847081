/*
 * Lets a user join an existing company account after verifying their phone by SMS code. The SDK's
 * callbacks are relayed through a main-thread Handler, which either starts a 60-second resend
 * countdown or, once the code is verified, begins the join. Joining first resolves the company's
 * server address from the typed company code. A pool thread then registers a default user and
 * posts the join request to that server with the returned user id. The phone and systemUrl fields
 * carry state between these asynchronous steps, so each step relies on the one before it having
 * finished.
 */
package com.fenvarel.activity.register;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.fenvarel.activity.business.service.NormalPostRequest;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.StartActivity;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.cache.util.ThreadPoolUtils;
import com.fenvarel.module.sysconfig.SystemUser;
import com.fenvarel.module.sysconfig.SystemUserModule;
import com.fenvarel.module.works.WorkDetialsModule;
import com.fenvarel.util.util;
import com.fenvarel.views.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 加入公司申请
 */
public class JoinActivity extends BaseActivity {

	private EditText join_com_code;
	private EditText join_phone;
	private EditText join_sms_code;
	private EditText join_truename;
	private Button btn_join_company;
	private Button btn_send_code;

	/**
	 * Countdown that locks the send button for 60 seconds after a code goes out; it is created in
	 * initViews and started only from the Handler.
	 */
	private TimeCount time;
	/**
	 * Number the code was actually sent to. It is copied from the input only when a send succeeds,
	 * so it stays empty until then, and later edits of the field do not change what gets verified
	 * and submitted.
	 */
	private String phone = "";
	/**
	 * Resolved server endpoint, set by the lookup in getSystemUrl and read later by the background
	 * user creation and the join response; it is empty until the lookup succeeds.
	 */
	private String systemUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_register_join);
		initBottom();
		initViews();
		tvback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				JoinActivity.this.finish();
				JoinActivity.this.overridePendingTransition(
						R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		tvset.setVisibility(View.GONE);
		setTitle("加入申请");
	}

	private void initViews() {
		time = new TimeCount(60000, 1000);
		join_phone = (EditText) findViewById(R.id.join_phone);
		join_sms_code = (EditText) findViewById(R.id.join_sms_code);
		join_com_code = (EditText) findViewById(R.id.join_com_code);
		join_truename = (EditText) findViewById(R.id.join_truename);

		btn_send_code = (Button) findViewById(R.id.btn_send_code);
		btn_send_code.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Requests a code with country code 86; the outcome arrives asynchronously through
				// the registered EventHandler, not here.
				if (!TextUtils.isEmpty(join_phone.getText().toString())) {
					SMSSDK.getVerificationCode("86", join_phone.getText()
							.toString());
				} else {
					Toast.makeText(JoinActivity.this, "电话不能为空",
							Toast.LENGTH_SHORT).show();
				}
			}

		});

		btn_join_company = (Button) findViewById(R.id.btn_join_company);
		btn_join_company.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order and stop at the first failure. The company code is not
				// checked, so an empty one reaches the lookup as only the prefix.
				if (!util.isNetworkAvailable(JoinActivity.this)) {
					Toast.makeText(JoinActivity.this, "保存失败，请检查网络",
							Toast.LENGTH_SHORT).show();
				} else if (TextUtils
						.isEmpty(join_truename.getText().toString())) {
					Toast.makeText(JoinActivity.this, "请输入姓名",
							Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(join_sms_code.getText()
						.toString())) {
					Toast.makeText(JoinActivity.this, "验证码不能为空",
							Toast.LENGTH_SHORT).show();
				} else {
					// Verifies against the stored phone rather than the current field text. A
					// successful check arrives in the Handler as EVENT_SUBMIT_VERIFICATION_CODE
					// and triggers joinCompany.
					SMSSDK.submitVerificationCode("86", phone,
							join_sms_code.getText().toString());
				}
			}

		});

		// Event, result and payload are packed into a Message so the Handler, created on the main
		// thread with the activity, processes them where views can be touched.
		EventHandler eh = new EventHandler() {

			@Override
			public void afterEvent(int event, int result, Object data) {

				Message msg = new Message();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				handler.sendMessage(msg);
			}

		};

		SMSSDK.registerEventHandler(eh); // 注册短信回调

	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int event = msg.arg1;
			int result = msg.arg2;
			Object obj = msg.obj;
			util.logE("event", "event=" + msg.arg1);
			// Any non-complete result, whether from a send or a verification, shows the same
			// verification-failed toast.
			if (result == SMSSDK.RESULT_COMPLETE) {
				if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) { // 验证码验证成功
					joinCompany();
				} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
					Toast.makeText(getApplicationContext(), "验证码已经发送",
							Toast.LENGTH_SHORT).show();
					// Phone is captured only here, after the send succeeded, and the countdown
					// then locks the button.
					phone = join_phone.getText().toString();
					time.start();
				} else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) { // 返回支持发送验证码的国家列表
					Toast.makeText(getApplicationContext(), "获取国家列表成功",
							Toast.LENGTH_SHORT).show();
				}
			} else {

				Toast.makeText(getApplicationContext(),
						"验证失败，请确认您的验证码，或者选择重新发送", Toast.LENGTH_SHORT)
						.show();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes every registered SMS handler, not only this activity's, so callbacks stop once
		// the activity is gone.
		SMSSDK.unregisterAllEventHandler(); // 回调接收完后要注销回调
	}

	/**
	 * Entry point after successful verification: the company code typed by the user selects which
	 * server the join goes to.
	 */
	public void joinCompany() {
		final String systemno = join_com_code.getText().toString();
		getSystemUrl(systemno);
	}

	// 根据公司编号，获取服务器地址
	public void getSystemUrl(String no) {
		// The typed code is appended after a fixed YJ prefix, e.g. a typed 1024 is sent as YJ1024.
		String httpurl = "http://api.server.example/handler/seturl.ashx?yjno=YJ"
				+ no.toString();
		StringRequest request = new StringRequest(Request.Method.GET, httpurl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The lookup replies with plain text. A body containing the invalid marker
						// means the code is unknown, and anything else is taken as the server's
						// base address.
						if (response.contains("无效")) {
							Toast.makeText(getApplicationContext(),
									"企业编号无效，请重新输入", Toast.LENGTH_SHORT).show();
						} else {
							// For a returned base B the endpoint becomes B/tel/phonenew.aspx. It
							// is stored in config and in the application's static URL before the
							// user is created.
							systemUrl = response + "/tel/phonenew.aspx";
							config.setConfig(systemUrl);
							YJApplication.getServerURL = systemUrl;
							String truename = join_truename.getText()
									.toString();

							// User creation and the join request continue on a pool thread, and
							// the activity finishes right away without waiting for them.
							addDefaultUser(phone, truename); // 添加用户
							JoinActivity.this.finish();
							util.logD("TAG", "response -> " + response);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Lookup failures are only logged; the user sees no message.
						Log.e("TAG", error.getMessage(), error);
					}
				});
		RequestQueue requestQueue = Volley.newRequestQueue(this);
		requestQueue.add(request);
	}

	/**
	 * Posts the join application to the resolved server, identifying the user by phone, name and
	 * the id returned from addClient. It is called from the background task in addDefaultUser.
	 */
	public void sendJoinRequest(String systemurl, String userid) {
		String httpurl = systemurl;

		String truename = join_truename.getText().toString();
		String systemno = join_com_code.getText().toString();

		Map<String, String> map = new HashMap<String, String>();
		map.put("i", "AddInCompany");
		map.put("systemno", systemno);
		map.put("telphone", phone);
		map.put("username", truename);
		map.put("uid", userid);

		Request<JSONObject> request = new NormalPostRequest(httpurl,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {

						// Code 1 means admitted, 0 means pending approval and -3 means already a
						// member; any other code leaves msg empty, so an empty toast is shown.
						int code = 0;
						String msg = "";
						try {
							code = response.getInt("code");
							if (code == 1) {
								msg = "加入公司成功，您可以立刻登录使用";

								config.setConfig(systemUrl);
								YJApplication.getServerURL = systemUrl;
								// On admission, the server URL, the phone as login name and a
								// fixed default password are saved under userInfo for
								// StartActivity to use.
								SharedPreferences loginPreferences = JoinActivity.this
										.getSharedPreferences("userInfo",
												MODE_PRIVATE);

								SharedPreferences.Editor editor = loginPreferences
										.edit();
								editor.putString("urlString", systemUrl);
								// 暂时取到电话号码
								editor.putString("USER_NAME", phone);
								editor.putString("PASSWORD", "111111");
								editor.commit();

								Intent intent = new Intent();
								intent.setClass(JoinActivity.this,
										StartActivity.class);
								startActivity(intent);

							} else if (code == 0) {
								msg = "您的申请已经成功提交，请等待管理员审核";
							} else if (code == -3) {
								msg = "您已经是公司成员了，请直接登录";
							}
							Toast.makeText(getApplicationContext(), msg,
									Toast.LENGTH_SHORT).show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						util.logD("TAG", "response -> " + response.toString());
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("TAG", error.getMessage(), error);

					}
				}, map);

		RequestQueue requestQueue = Volley.newRequestQueue(this);
		requestQueue.add(request);
	}

	/**
	 * Builds a new user record with role 47, department 1, status 0 and empty optional fields. It
	 * stores the record through SystemUserModule.addClient and uses the returned id for the join
	 * request.
	 */
	public void addDefaultUser(final String phone, final String truename) {
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				SystemUser getuser = new SystemUser();
				getuser.setItemid(0);
				getuser.setUsername(phone);
				getuser.setUpasswd("");
				getuser.setTruename(truename);
				getuser.setUstatus("0");
				getuser.setDepart("1");
				getuser.setPost("");
				getuser.setUrole("47");
				getuser.setRoleinfo("");
				getuser.setNote("");
				getuser.setBasicWage("");
				getuser.setWage("");
				getuser.setRegtime("");
				getuser.setRegpeopleid("");
				getuser.setRegpeoplename("");
				getuser.setUserPwd("");
				getuser.setSex("");
				getuser.setBirthDay("");
				getuser.setDepartname("");
				getuser.setRolename("");
				SystemUserModule sysmodule = new SystemUserModule(
						JoinActivity.this);
				WorkDetialsModule.ReturnMsg return_msg = sysmodule.addClient(getuser);
				// The id from addClient becomes the uid parameter of the join request, which is
				// sent from this pool thread using the systemUrl set by the lookup.
				int userid = return_msg.userid;

				sendJoinRequest(systemUrl, String.valueOf(userid));
			}
		});

	}

	/**
	 * 定义一个倒计时的内部类
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// After the full 60 seconds the button is re-enabled with a resend label.
			btn_send_code.setText("重新获取验证码");
			btn_send_code.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Whole seconds remaining come from integer division, e.g. 58999 ms shows 58.
			// Disabling on every tick keeps the button locked for the whole run.
			btn_send_code.setText(millisUntilFinished / 1000 + "秒后可重新发送");
			btn_send_code.setEnabled(false);
		}
	}

}
