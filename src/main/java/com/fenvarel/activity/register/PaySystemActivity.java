/*
 * Collects the buyer's name and phone, with the phone prefilled from the "phone" extra, and starts
 * a WeChat pay request from clkPay, the layout's click handler. Before sending the request it
 * stores the validated name, phone, a new order number and the waiting dialog in static fields, so
 * the payment result screen can read them later.
 */
package com.fenvarel.activity.register;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.cache.util.NullUtil;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.CustomProgress;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 购买系统: 填写姓名和手机号后微信支付, 结果由 WXPayEntryActivity 处理(付款记录 PayRecords).
 * extra "phone": 注册时的手机号.
 */
public class PaySystemActivity extends BaseActivity {
	/** 等待微信支付结果时显示, WXPayEntryActivity 据此判断是系统购买 */
	public static Dialog dialog;
	/**
	 * These three statics are written only by clkPay after validation. They keep the last order's
	 * values until the next payment attempt.
	 */
	public static String truename = "";
	public static String telphone = "";
	public static String orderNumber = "";

	private EditText pay_truename, pay_telphone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_pay_system);
		initBottom();
		setTitle("购买系统");
		tvset.setVisibility(View.GONE);
		pay_truename = (EditText) findViewById(R.id.pay_truename);
		pay_telphone = (EditText) findViewById(R.id.pay_telphone);
		String phone = getIntent().getStringExtra("phone");
		pay_telphone.setText(phone == null ? "" : phone);
	}

	public void clkPay(View v) {
		String name = pay_truename.getText().toString().trim();
		String phone = pay_telphone.getText().toString().trim();
		if (NullUtil.isNull(name) || NullUtil.isNull(phone)) {
			Toast.makeText(this, "请填写您的姓名和手机号", Toast.LENGTH_SHORT).show();
			return;
		}
		truename = name;
		telphone = phone;
		// The order number is a 14-digit timestamp followed by the phone, so an 11-digit phone
		// gives a 25-character order number.
		orderNumber = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + phone;
		// The dialog is assigned before the request is sent, so it already exists when the payment
		// result comes back.
		dialog = CustomProgress.show(this, "正在支付...", true, null);
		PayReq req = new PayReq();
		req.appId = "YOUR_WECHAT_APP_ID";
		WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID").sendReq(req);
	}
}
