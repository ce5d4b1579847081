/*
 * Shows a monthly financial budget for the locally stored user. onCreate loads the user, builds
 * the FinancialModule from it, then calls initBind, which shows a progress dialog and fetches the
 * budget map on a worker thread. The worker posts what=1 or what=2 to the handler, which either
 * fills five TextViews from the map or shows a failure toast. Either way, the handler closes the
 * dialog.
 */
package com.fenvarel.activity.financial;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.financial.FinancialModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;

import java.util.HashMap;

public class BudgetActivity extends BaseActivity {
	
	private TextView workout,monthout,monthin,look,jixiaoout,gongziout;
	private UserModel userModel;
	private FinancialModule financialModule;
	private UserModule userModule;
	private ProgressDialog proDialog;
	/**
	 * Written by the worker thread and read by the handler only after the message is posted.
	 */
	private HashMap<String ,Object> resMap;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_budget);
		initBottom();
		setTitle("财务月预算");
		resMap =new HashMap<String, Object>();
		// Back explicitly opens FinancialMainActivity and finishes this screen.
		tvback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(BudgetActivity.this, FinancialMainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		tvset.setVisibility(View.GONE);
		initView();
		userModel=new UserModel();
		userModule=new UserModule(BudgetActivity.this);
		// The stored user replaces the fresh model and must be loaded before FinancialModule is
		// built from it.
		userModel=userModule.getlocalUser();
		financialModule=new FinancialModule(userModel, BudgetActivity.this);
        // Runs after initView and module setup, because the handler writes the views and the
        // thread uses the module.
        initBind();
		look.setVisibility(View.GONE);
		look.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
	}
	
	private void initView(){
		workout=(TextView)findViewById(R.id.workout);
		monthout=(TextView)findViewById(R.id.monthout);
		monthin=(TextView)findViewById(R.id.monthin);
		jixiaoout=(TextView)findViewById(R.id.jixiaoout);
		gongziout=(TextView)findViewById(R.id.gongziout);
		look=(TextView)findViewById(R.id.lookdetail);
	}
	
	private void initBind(){
		proDialog=ProgressDialog.show(BudgetActivity.this, "连接中..", "连接中..请稍后....", true, true);
		new Thread(){
			public void run() {
				resMap=financialModule.getFinanceMonthBudgetFromNet();
				Message message=new Message();
				try {
					// Success means resCode ends in "1", so "1" and "11" both pass. A missing key
					// throws into the catch, which also sends 2.
					if(resMap.get("resCode").toString().endsWith("1")){
						message.what=1;
					}else{
						message.what=2;
					}
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
					
				}
			};
		}.start();
	}
	
	/**
	 * Created as a field during construction, so handleMessage runs on the UI thread and may touch
	 * views.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
		switch (msg.what) {
		case 1:
			// Blanks the text "null", so "null" shows empty and "12null" shows "12".
			workout.setText(resMap.get("MonthWageAdvanceExpenditure").toString().replace("null", ""));
			monthout.setText(resMap.get("MonthAllExpenditure").toString().replace("null", ""));
			monthin.setText(resMap.get("MonthRevenue").toString().replace("null", ""));	
			jixiaoout.setText(resMap.get("MonthKPIWageAdvanceExpenditure").toString().replace("null", ""));
			gongziout.setText(resMap.get("MonthBasicWageAdvanceExpenditure").toString().replace("null", ""));
			proDialog.dismiss();
			break;
		// Covers every code but 1, including the exception path.
		default:
			proDialog.dismiss();
			Toast.makeText(BudgetActivity.this, "数据获取失败，请稍后再试", Toast.LENGTH_SHORT).show();
			break;
		}
		};
	};
}
