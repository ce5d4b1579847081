/*
 * Lists pending module purchase applications. A pooled background thread posts i=ApplyBuylist
 * through yjclient and keeps the response's "ds" array in jsonArr. It then signals the handler,
 * which builds one list row per array element on the main thread. Tapping a row returns to
 * AppListActivity with that application's group names in the "applybuy" extra. Back returns there
 * with an empty value.
 */
package com.fenvarel.activity.store;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.baseplatform.communication.yjclient;
import com.fenvarel.cache.util.NullUtil;
import com.fenvarel.cache.util.ThreadPoolUtils;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyBuyListActivity extends BaseActivity {
	private ListView lv_apply_list;
	/**
	 * Written by the background thread before it sends the message, then read by the handler and
	 * by the item click listener, so rows and array entries share the same index.
	 */
	private JSONArray jsonArr;
	private SimpleAdapter mSimpleAdapter;
	private ArrayList<HashMap<String, Object>> listItem;
	private UserModule umodule = null;
	private UserModel userModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_apply_list);
		initBottom();
		this.setTitle("待审核列表");
		umodule = new UserModule(ApplyBuyListActivity.this);
		userModel = umodule.getlocalUser();
		tvback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ApplyBuyListActivity.this, AppListActivity.class);
				intent.putExtra("applybuy", "");
				startActivity(intent);
				finish();
			}
		});
		tvset.setVisibility(View.GONE);
		lv_apply_list = (ListView) findViewById(R.id.lv_apply_list);
		listItem = new ArrayList<HashMap<String, Object>>();
		lv_apply_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ApplyBuyListActivity.this, AppListActivity.class);
				try {
					// position indexes jsonArr directly, because the handler adds exactly one row
					// per array element, in order.
					intent.putExtra("applybuy", jsonArr.getJSONObject(position).getString("groupnames"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				startActivity(intent);
				finish();
			}
		});

		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				try {
					yjclient client = new yjclient(ApplyBuyListActivity.this);
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("i", "ApplyBuylist");
					// This runs off the main thread because sendPost does network I/O. A response
					// that is not JSON, or that has no "ds" array, throws JSONException, so no
					// message is sent and the list stays empty.
					String jsonStr = client.sendPost(params);
					JSONObject jsonObj = new JSONObject(jsonStr);
					jsonArr = jsonObj.getJSONArray("ds");
					Message msg = Message.obtain();
					// what is 1 when there are rows to show and 2 for an empty result.
					// handleMessage only acts on 1, so an empty result leaves the list blank.
					if (jsonArr.length() > 0) {
						msg.what = 1;
					} else {
						msg.what = 2;
					}
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Created as a field during construction on the main thread, so this Handler runs on the main
	 * looper and may safely touch the ListView.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					try {
						for (int i = 0; i < jsonArr.length(); i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							// Each row's first line reads "<username>申请购买以下模块:" followed by the
							// comma-free groupnames string on the next line.
							String applystr = jsonArr.getJSONObject(i).getString("username") + "申请购买以下模块:\n";
							applystr += jsonArr.getJSONObject(i).getString("groupnames");
							map.put("username", applystr);
							// The second line holds the reason and then the creation time,
							// formatted by NullUtil.getYMDay on its own line.
							String reasonstr = "申请理由:" + jsonArr.getJSONObject(i).getString("reason") + "\n" + NullUtil.getYMDay(jsonArr.getJSONObject(i).getString("createtime"));
							map.put("reason", reasonstr);
							listItem.add(map);
						}
						// The "username" and "reason" map values are bound to the ItemName and
						// ItemPhone text views of invite_list_item.
						mSimpleAdapter = new SimpleAdapter(ApplyBuyListActivity.this, listItem,
								R.layout.invite_list_item,// ListItem的XML文件实现
								new String[]{"username", "reason"},
								new int[]{R.id.ItemName, R.id.ItemPhone});
						lv_apply_list.setAdapter(mSimpleAdapter);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
			}
		}
	};
}
