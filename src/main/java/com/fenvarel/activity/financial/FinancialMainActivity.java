/*
 * Builds the finance home screen as a grid of six tiles, each with a title, an icon and a
 * "noreadnum" count. getGridViewData fills the grid's adapter with those maps. The item click
 * handler reads the title back from the tapped cell and picks the screen to open from that text.
 * The back view opens MainActivity and finishes this screen, while tile screens open on top of it.
 * The tvback and tvset views come from BaseActivity after initBottom runs.
 */
package com.fenvarel.activity.financial;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.MainActivity;
import com.fenvarel.adapter.GridViewAdapter;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.util.EncodingUtils;

public class FinancialMainActivity extends BaseActivity {
	private GridView gridView;
	private LayoutInflater inflater;
	private List<String> groups;
	private RelativeLayout financial_main_bg;
	private int[] bgresouse=null;
	private ArrayList<HashMap<String, Object>> datemap;
	private ProgressDialog proDialog;
	private UserModule userModule;
	private UserModel user;
	private int backgroundIndex=0;
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
		switch (msg.what) {
		case 1:
			getGridViewData();
			break;
		default:
			break;
		}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_financial_main);
		setTitle("财务管理");
		// tvback and tvset are used further down, so they are touched only after this call.
		initBottom();
		userModule=new UserModule(FinancialMainActivity.this);
		user=new UserModel();
		// The stored local user replaces the empty UserModel made on the line above.
		user=userModule.getlocalUser();
		// There are six drawables, so valid background indexes run from 0 to 5.
		bgresouse=new int[]{R.drawable.bg_2,R.drawable.bg_3,R.drawable.bg_4,R.drawable.bg_5,R.drawable.bg_6,R.drawable.bg_7};
		// initView has to run before getGridViewData, because it assigns gridView, which then gets
		// the adapter.
		initView();
		getGridViewData();
		groups = new ArrayList<String>();

		tvback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(FinancialMainActivity.this,
						MainActivity.class);
				startActivity(intent);
				finish();

			}
		});
		// This screen has no settings action, so that title-bar view is hidden.
		tvset.setVisibility(View.GONE);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                // Dispatch matches the cell's shown text against the exact strings used in
                // getGridViewData. A title with no match does nothing. Tapping the fourth tile,
                // "资金流水", opens CapitalFlowMainActivity. This activity is not finished on these
                // paths, so going back returns here.
                TextView title=(TextView)view.findViewById(R.id.grid_title);
                if(title.getText().equals("应收账款")){
                	Intent intent = new Intent(FinancialMainActivity.this,
            				AccountsReceivableMainActivity.class);
            		startActivity(intent);
                }else if(title.getText().equals("应付账款")){
                	Intent intent = new Intent(FinancialMainActivity.this,
            				AccountsPayableMainActivity.class);
            		startActivity(intent);
                }else if(title.getText().equals("资金流水")){
                	Intent intent = new Intent(FinancialMainActivity.this,
            				CapitalFlowMainActivity.class);
            		startActivity(intent);
                }else if(title.getText().equals("日常收支")){
                	Intent intent = new Intent(FinancialMainActivity.this,
            				DailyBalanceMainActivity.class);
            		startActivity(intent);
                }else if(title.getText().equals("账号统计")){
                	Intent intent = new Intent(FinancialMainActivity.this,
            				AccountMainActivity.class);
            		startActivity(intent);
                }else if(title.getText().equals("月预算")){
                	Intent intent = new Intent(FinancialMainActivity.this,
            				BudgetActivity.class);
            		startActivity(intent);
                }
                
            }
        });
		}
	
	private void initMainBackground() {
		try {
			FileInputStream f = openFileInput("bg_id");
			byte[] buffer = new byte[1024];
			f.read(buffer);
			String filecontentString = EncodingUtils
					.getString(buffer, "UTF-8");
			f.close();
			backgroundIndex = Integer.valueOf(filecontentString.trim().replace("\"", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}	
		financial_main_bg.setBackgroundResource(bgresouse[backgroundIndex]);
	}

	private void getCustomNum(){
		
	}
	//设置GridView数据源
	private void getGridViewData(){
		// Each call builds a fresh list. The order of the adds sets the tile order, which is 日常收支,
		// 应收账款, 应付账款, 资金流水, 账号统计, 月预算. Every tile's "noreadnum" is 0.
		datemap=new ArrayList<HashMap<String,Object>>();
		HashMap<String, Object> map=new HashMap<String, Object>();
		map.put("title", "日常收支");
		map.put("icon",R.drawable.cw_rcsz);
		map.put("noreadnum",0);
		datemap.add(map);
		HashMap<String, Object> map1=new HashMap<String, Object>();
		map1.put("title", "应收账款");
		map1.put("icon", R.drawable.cw_yszk);
		map1.put("noreadnum", 0);
		datemap.add(map1);
		HashMap<String, Object> map2=new HashMap<String, Object>();
		map2.put("title", "应付账款");
		map2.put("icon", R.drawable.cw_yfzk);
		map2.put("noreadnum", 0);
		datemap.add(map2);
		HashMap<String, Object> map3=new HashMap<String, Object>();
		map3.put("title", "资金流水");
		map3.put("icon", R.drawable.cw_zjls);
		map3.put("noreadnum", 0);
		datemap.add(map3);
		HashMap<String, Object> map4=new HashMap<String, Object>();
		map4.put("title", "账号统计");
		map4.put("icon", R.drawable.cw_zhtj);
		map4.put("noreadnum", 0);
		datemap.add(map4);
		HashMap<String, Object> map5=new HashMap<String, Object>();
		map5.put("title", "月预算");
		map5.put("icon", R.drawable.cw_yys);
		map5.put("noreadnum", 0);
		datemap.add(map5);
		// A new adapter is set on every call, replacing any earlier one, so calling again rebuilds
		// the whole grid.
		GridViewAdapter adapter = new GridViewAdapter(FinancialMainActivity.this, datemap);
		gridView.setAdapter(adapter);

	}

	private void initView() {
		gridView = (GridView) findViewById(R.id.gridview);
		// A ColorDrawable of 0 is fully transparent, so a pressed cell shows no selection
		// highlight.
		gridView.setSelector(new ColorDrawable(0));
		financial_main_bg=(RelativeLayout)findViewById(R.id.fiancial_main);
	}
}
