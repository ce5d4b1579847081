/*
 * Shows the form flows returned by FormModule.getData() in a list. Each JsonModel becomes a row
 * map holding its title, its list index as "id" and its note as "json". Tapping a row reads those
 * three values back from the row's TextViews and passes them as extras to ShowWorkFlowActivity.
 * When there are no flows, a placeholder text and image are shown instead.
 */
package com.fenvarel.activity.works;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.model.JsonModel;
import com.fenvarel.module.works.FormModule;
import com.fenvarel.util.util;
import com.fenvarel.views.BaseActivity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.util.EncodingUtils;

/**
 * 我的 流程列表 数据为jsonModel 这个类型
 */
public class MyFormFlowActivity extends BaseActivity {

	private SimpleAdapter adapter;
	private ArrayList<HashMap<String, String>> arrayList;
	private ArrayList<JsonModel> arrayList2;
	private ListView listView;
	private TextView spaceTextTV;// 显示暂无
	private ImageView spaceImg;
	private FormModule formModule;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);// 注册一个Activity
		setContentView(R.layout.activity_myworkflow_form);
		initBottom();
		setTitle("我的流程列表");
		tvback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyFormFlowActivity.this,
						WorkflowMainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		tvset.setVisibility(View.GONE);
		initView();
		// Must be created before initDate, which reads from it.
		formModule = new FormModule(getApplicationContext());
		arrayList2 = new ArrayList<JsonModel>();
		arrayList = new ArrayList<HashMap<String, String>>();
		initDate();
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Values come from the row's views, not from the adapter data, so listview_item
				// must contain id, title and json views bound to these keys.
				TextView idview = (TextView) view.findViewById(R.id.id);
				TextView titleview = (TextView) view.findViewById(R.id.title);
				TextView jsonview = (TextView) view.findViewById(R.id.json);
				Intent intent = new Intent(MyFormFlowActivity.this,
						ShowWorkFlowActivity.class);
				intent.putExtra("title", titleview.getText()
						.toString());
				intent.putExtra("id", idview.getText().toString());
				intent.putExtra("json", jsonview.getText()
						.toString());
				startActivity(intent);
			}
		});
	}

	/**
	 * Fills arrayList only on a non-empty result; with no data no adapter is set and the
	 * placeholder stays visible.
	 */
	private void initDate() {
		arrayList2 = formModule.getData();
		if (arrayList2.size() > 0) {
			util.logE("arrayList2101==", arrayList2.size() + "");
			for (int i = 0; i < arrayList2.size(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("title", arrayList2.get(i).getFtitle());
				// The id is the model's position in arrayList2, not a field of the model.
				map.put("id", i + "");
				map.put("json", arrayList2.get(i).getNote());
				util.logE("107107", arrayList2.get(i).getFtitle() + "{}" + i
						+ "{}" + arrayList2.get(i).getNote());
				arrayList.add(map);
			}
			util.logE("arrayList109==", arrayList.size() + "");
			adapter = new SimpleAdapter(MyFormFlowActivity.this,
					arrayList, R.layout.listview_item, new String[] {
							"title", "id",
							"json" }, new int[] { R.id.title,
							R.id.id, R.id.json });
			listView.setAdapter(adapter);
			spaceTextTV.setVisibility(View.GONE);
			spaceImg.setVisibility(View.GONE);
		} else {
			spaceTextTV.setVisibility(View.VISIBLE);
			spaceImg.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reads the whole asset into a buffer sized by available() with one read and decodes it as
	 * GBK. On any exception it returns the empty string.
	 */
	public String getFromAssets(String fileName) {
		String result = "";
		try {
			InputStream in = getResources().getAssets().open(fileName);
			int lenght = in.available();
			byte[] buffer = new byte[lenght];
			in.read(buffer);
			result = EncodingUtils.getString(buffer, "GBK");
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private void initView() {
		listView = (ListView) this.findViewById(R.id.mywfform_list);// 加载显示列表的列表控件对象
		spaceTextTV = (TextView) this.findViewById(R.id.invspaceText);// 初始化暂无数据提示
		spaceImg = (ImageView) this.findViewById(R.id.invspaceImg);// 初始化暂无数据图片
	}
}
