/*
 * Shows a list of workflows that can be started and opens a send screen for the tapped entry.
 * initDate fetches the rows from WorkFlowModule on a background thread and posts message 1 (rows
 * found) or 2 (no rows) to the handler. The handler runs on the main thread, where it either binds
 * the rows to the ListView or shows the empty placeholder, and in both cases it closes the
 * progress dialog. A popup menu set up through the inherited initpopupWindow switches to other
 * workflow screens and finishes this one.
 */
package com.fenvarel.activity.works;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.workflow.MyHaveDoneWorkflowActivityNewL;
import com.fenvarel.module.works.WorkFlowModule;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.CustomProgress;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.util.EncodingUtils;

public class WorkflowFormActivity extends BaseActivity {
	private WorkFlowModule workFlowModule;
	private ListView listView;
	private SimpleAdapter adapter;
	private CustomProgress customProgress;
	/**
	 * Written by the worker thread and then read by the handler, which hands this same list to the
	 * adapter as its data.
	 */
	private ArrayList<HashMap<String, String>> arrayList;
	private TextView spaceTextTV;
	private ImageView spaceImg;
	private List<String> groups;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_workflow_form);
		initBottom();
		setTitle("发起流程");
		workFlowModule = new WorkFlowModule(this);
		// initSet fills the menu before its lv_group listener is attached; initView must run
		// before initDate so that the views the handler touches already exist.
		initSet();
		initView();
		initDate();

	}

	private void initDate() {
		customProgress = CustomProgress.show(WorkflowFormActivity.this,
				"加载中...", true, null);
		new Thread() {
			public void run() {
				arrayList = new ArrayList<HashMap<String, String>>();
				// The row count picks the message: for example, 3 rows gives what = 1 and 0 rows
				// gives what = 2.
				arrayList = workFlowModule.getWorkFlowList2();
				Message message = new Message();
				if (arrayList.size() > 0) {
					message.what = 1;
				} else {
					message.what = 2;
				}
				handler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * This Handler is built along with the activity on the main thread, so handleMessage may
	 * update views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The keys title, id and type fill the TextViews title, id and json; the row click
				// listener in initView reads those views back.
				adapter = new SimpleAdapter(getApplicationContext(), arrayList,
						R.layout.listview_item, new String[] { "title", "id",
								"type" }, new int[] { R.id.title, R.id.id,
								R.id.json });
				listView.setAdapter(adapter);
				customProgress.dismiss();
				spaceTextTV.setVisibility(View.GONE);
				spaceImg.setVisibility(View.GONE);
				break;
			case 2:
				customProgress.dismiss();
				spaceTextTV.setVisibility(View.VISIBLE);
				spaceImg.setVisibility(View.VISIBLE);
				break;
			}

		}
	};

	protected void initSet() {
		groups = new ArrayList<String>();
		groups.add("待办流程");
		groups.add("我的流程");
		groups.add("已办流程");
		groups.add("取　　消");
		initpopupWindow(groups);
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each navigation branch starts its target and then finishes this activity, so
				// this screen is not kept behind the new one.
				if (parent.getItemAtPosition(position).equals("我的流程")) {

					Intent showIntent = new Intent();
					showIntent.setClass(WorkflowFormActivity.this, MyWorkflowActivity.class);
					startActivity(showIntent);
					finish();

				}
				if (parent.getItemAtPosition(position).equals("待办流程")) {

					Intent showIntent = new Intent();
					showIntent.setClass(WorkflowFormActivity.this, WorkflowMainActivityNew.class);
					startActivity(showIntent);
					finish();

				}
				if (parent.getItemAtPosition(position).equals("已办流程")) {

					Intent showIntent = new Intent();
					showIntent.setClass(WorkflowFormActivity.this, MyHaveDoneWorkflowActivityNewL.class);
					startActivity(showIntent);
					finish();
				}
				if (parent.getItemAtPosition(position).equals("取消")) {
					popupWindow.dismiss();

				}
				// Whatever item is chosen, the popup is closed afterwards.
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
	}

	// 在assets文件夹中获取文件并读取数据
	public String getFromAssets(String fileName) {
		// Returns an empty string if opening or reading the asset throws, because the exception is
		// caught and only printed.
		String result = "";
		try {
			InputStream in = getResources().getAssets().open(fileName);
			int lenght = in.available();
			byte[] buffer = new byte[lenght];
			in.read(buffer);
			// The asset bytes are decoded as GBK text.
			result = EncodingUtils.getString(buffer, "GBK");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.listview);
		spaceTextTV = (TextView) findViewById(R.id.spaceText);
		spaceImg = (ImageView) findViewById(R.id.spaceImg);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The extras are read from the tapped row's bound TextViews, not from arrayList.
				TextView idview = (TextView) view.findViewById(R.id.id);
				TextView titleview = (TextView) view.findViewById(R.id.title);
				TextView typeview = (TextView) view.findViewById(R.id.json);

				Intent intent = new Intent(WorkflowFormActivity.this,
						SendWorkFlowActivity.class);
				intent.putExtra("title", titleview.getText().toString());
				intent.putExtra("id", idview.getText().toString());
				intent.putExtra("type", typeview.getText().toString());
				startActivity(intent);
			}
		});

		// Back opens WorkflowMainActivityNew and then finishes, instead of only finishing.
		tvback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WorkflowFormActivity.this,
						WorkflowMainActivityNew.class);
				startActivity(intent);
				finish();
			}
		});

		tvset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the clicked view to the inherited showWindow, which displays the menu set
				// up in initSet.
				showWindow(v);
			}

		});
	}

}
