/*
 * Shows the service-order menu as a two-tile grid and sends each tap to the matching list screen.
 * onCreate loads the local user, finds the grid in initView and then fills it through
 * getGridViewData. A tap reads the tapped tile's title text, starts the activity for that title
 * and closes this screen. The back button returns to MainActivity.
 */
package com.fenvarel.activity.customermaintenance;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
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
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.adapter.GridViewAdapter;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @function 服务单管理
 */
public class CustomerMaintenanceActivity extends BaseActivity {

	private RelativeLayout financial_main_bg;
	private LayoutInflater inflater;
	private UserModel user;
	private GridView gridView;
	private UserModule userModule;
	private ProgressDialog proDialog;
	private List<String> groups;
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there;
	 * message code 1 rebuilds the grid through getGridViewData.
	 */
	private Handler handler = new Handler() {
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
	private ArrayList<HashMap<String, Object>> datemap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);// 加入到堆栈中
		setContentView(R.layout.activity_custommainten_main);
		setTitle("服务单管理");
		initBottom();
		userModule = new UserModule(this);
		user = new UserModel();
		user = userModule.getlocalUser();

		initView();
		// getGridViewData sets the adapter on gridView, so it must run after initView has looked
		// the grid up.
		getGridViewData();

		groups = new ArrayList<String>();
		tvback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(CustomerMaintenanceActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		tvset.setVisibility(View.GONE);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TextView title = (TextView) view.findViewById(R.id.grid_title);
				// Tiles are told apart only by the text shown in grid_title, so these strings must
				// stay equal to the "title" values put into the maps in getGridViewData.
				if (title.getText().equals("派单预警")) {

					/**
					 * 跳转到对应的界面
					 */

					Intent intent = new Intent(CustomerMaintenanceActivity.this, ListWarningManageActivity.class);
					startActivity(intent);
				} else if (title.getText().equals("派单管理")) {

					Intent intent = new Intent(CustomerMaintenanceActivity.this, CustomFlowListActivity.class);
					startActivity(intent);
				} else if (title.getText().equals("派单流程")) {

					Intent intent = new Intent(CustomerMaintenanceActivity.this, ListCycleManagementActivity.class);
					startActivity(intent);
				}
				// finish runs after every tap, including one whose title matches no branch, so
				// this screen closes either way.
				finish();

			}
		});

	}

	/**
	 * Builds a new list each call, with one map per tile holding its title, its drawable id and a
	 * count of 0 under noreadnum, then replaces the grid's adapter with one over that list.
	 */
	private void getGridViewData() {

		datemap = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("title", "派单预警");
		map.put("icon", R.drawable.fud_pdyj);
		map.put("noreadnum", 0);
		datemap.add(map);
		HashMap<String, Object> map1 = new HashMap<String, Object>();
		map1.put("title", "派单管理");
		map1.put("icon", R.drawable.fud_pdgl);
		map1.put("noreadnum", 0);
		datemap.add(map1);

		GridViewAdapter adapter = new GridViewAdapter(this, datemap);
		gridView.setAdapter(adapter);
	}

	private void initView() {
		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));// 选中的时候透明色
		financial_main_bg = (RelativeLayout) findViewById(R.id.invoices_main);

	}
}
