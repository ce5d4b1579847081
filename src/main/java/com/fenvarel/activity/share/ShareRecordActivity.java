/*
 * Share-record screen built on BaseActivity. onCreate sets the layout, the bottom bar and the
 * title, and wires the back image to open ShareMainActivity. Helper methods prepare the local
 * user, empty data lists and a pullable XListView that reports clicks, refreshes and load-more
 * requests to this class. Paging starts at page 1 with 10 rows per page.
 */
package com.fenvarel.activity.share;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.model.AccPayableModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareRecordActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {

	private Context context;
	private TextView spaceTextTV;
	private ImageView spaceImg;

	private XListView listView;
	private List<String> groups;
	private UserModel userModel;
	private UserModule userModule;
	private ProgressDialog proDialog;

	private ArrayAdapter<String> adapter2;
	private SimpleAdapter adapter;
	

	private ArrayList<AccPayableModel> arrayList;
	private ArrayList<HashMap<String, String>> maplist;
	private ArrayList<HashMap<String, Object>> purchaseList;

	/**
	 * currentPages starts at 1 with pagesize 10 rows per page; total and allPages start at 0.
	 */
	private int currentPages = 1;
	private int total = 0;
	private int pagesize = 10;
	private int index = 1;
	private int allPages = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_record);
		initBottom();
		setTitle("分享记录");
		// tvback is inherited from BaseActivity. Back opens ShareMainActivity and finishes this
		// screen.
		tvback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				Intent i=new Intent();
				i.setClass(ShareRecordActivity.this, ShareMainActivity.class);
				startActivity(i);
				finish();
			}
		});

	}

	

	// 初始化变量
	private void initVariables() {
		// listView is a bare XListView here; initViews replaces it with the layout's list.
		// userModel is likewise overwritten by the stored local user.
		context = this;
		userModel = new UserModel();
		userModule = new UserModule(context);
		userModel = userModule.getlocalUser();
		listView = new XListView(context);
		groups = new ArrayList<String>();
		purchaseList = new ArrayList<HashMap<String, Object>>();
		arrayList = new ArrayList<AccPayableModel>();
	}

	private void initViews() {
		// This class is registered as both the item-click listener and the XListView listener,
		// with pull refresh and load more enabled.
		listView = (XListView) findViewById(R.id.acc_pay_list);
		listView.setOnItemClickListener(this);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		spaceTextTV = (TextView) findViewById(R.id.spaceText);
		spaceImg = (ImageView) findViewById(R.id.spaceImg);
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

}
