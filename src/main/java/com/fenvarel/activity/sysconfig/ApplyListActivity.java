/*
 * Shows accounts that are still awaiting approval. A pool thread posts the NotInvitSmslist request
 * through yjclient, keeps the returned ds array in jsonArr and signals handler with 1 when rows
 * exist or 2 when the array is empty. The handler, on the UI thread, turns the entries whose
 * IsActive is not 1 and whose ustatus is "false" into listItem rows for a SimpleAdapter. Tapping a
 * row opens ModifySystemUserActivity with that row's values and finishes this screen.
 */
package com.fenvarel.activity.sysconfig;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.baseplatform.communication.yjclient;
import com.fenvarel.cache.util.ThreadPoolUtils;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.util.util;
import com.fenvarel.views.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyListActivity extends BaseActivity {
	
	private ListView lv_apply_list;
    /**
     * Rows that passed the filter; the adapter is built from this same list, so a click position
     * indexes it directly.
     */
    private ArrayList<HashMap<String, Object>> listItem;
    private TextView nodata;
	private SimpleAdapter mSimpleAdapter;
	private UserModel userModel;
	private UserModule umodule = null;
	/**
	 * Written by the worker before it sends message 1, and read by the handler only after that
	 * message arrives.
	 */
	private JSONArray jsonArr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_apply_list);
		initBottom();
		setTitle("待审核列表");
		umodule= new UserModule(this);
		userModel = umodule.getlocalUser();
		// Back opens InviteOthersActivity with type 1, finishes, and slides the screens.
		tvback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ApplyListActivity.this, InviteOthersActivity.class);
				intent.putExtra("type", 1);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
			}
		});
		tvset.setVisibility(View.GONE);
		
		lv_apply_list = (ListView) findViewById(R.id.lv_apply_list);
		nodata= (TextView) findViewById(R.id.nodata);
		listItem = new ArrayList<HashMap<String, Object>>();
		lv_apply_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HashMap<String, Object> map =listItem.get(position);
				Intent intent = new Intent(ApplyListActivity.this, ModifySystemUserActivity.class);
				// status was stored as an Integer, so toString then parseInt gives back the
				// IsActive value, passed on as type.
				int type = Integer.parseInt(map.get("status").toString());
				intent.putExtra("type", type);
				intent.putExtra("itemid", map.get("ItemId").toString());
				// The username extra carries the phone number.
				intent.putExtra("username", map.get("ItemPhone").toString());
				intent.putExtra("truename", map.get("ItemName").toString());
				startActivity(intent);
				finish();
			}
		});
		
		ThreadPoolUtils.execute(new Runnable() {
			
			@Override
			public void run() {
				try {
					yjclient yjclient = new yjclient(ApplyListActivity.this);
					HashMap<String,String> params = new HashMap<String, String>();
					params.put("i", "NotInvitSmslist");
					String jsonStr = yjclient.sendPost(params);
					JSONObject jsonObj = new JSONObject(jsonStr);
					// If "list" or "ds" is missing, JSONException is caught below and no message
					// is sent, so the screen stays as it was.
					jsonArr = jsonObj.getJSONObject("list").getJSONArray("ds");
					Message msg = Message.obtain();
					// An empty array sends 2, which only shows nodata; a non-empty one sends 1 to
					// build rows.
					if (jsonArr.length() > 0) {
						msg.what = 1;
					}else{
						msg.what = 2;
					}
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				nodata.setVisibility(View.GONE);
				try {
					for (int i = 0; i < jsonArr.length(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("ItemId", jsonArr.getJSONObject(i).getString("userid"));
						map.put("ItemName",jsonArr.getJSONObject(i).getString("truename"));
						map.put("ItemPhone",jsonArr.getJSONObject(i).getString("telphone"));
						map.put("status",jsonArr.getJSONObject(i).getInt("IsActive"));
						int status = jsonArr.getJSONObject(i).getInt("IsActive");
						String ustatus = jsonArr.getJSONObject(i).getString("ustatus");
						// IsActive 0 gives an empty label; any other value gets the rejected
						// label.
						map.put("refuse",((status==0)?"":"已拒绝"));
						// Keeps entries whose IsActive is not 1 and whose ustatus is the string
						// "false": IsActive 2 with "false" is kept and labeled rejected, while
						// IsActive 1 is always dropped.
						if(!(Integer.parseInt(map.get("status").toString())==1) && ustatus.equals("false")){
						listItem.add(map); 
						}		    
					}
					// The array can be non-empty while every entry is filtered out, which leads to
					// the empty view below.
					if(listItem.size()>0){
						
						mSimpleAdapter = new SimpleAdapter(ApplyListActivity.this, listItem,
									R.layout.invite_list_item2, new String[] { "ItemName", "ItemPhone" ,"refuse"},
									new int[] { R.id.ItemName, R.id.ItemPhone, R.id.tv_refuse});
							lv_apply_list.setAdapter(mSimpleAdapter);
					}else {
						findViewById(R.id.no_net1).setVisibility(View.VISIBLE);
						findViewById(R.id.lv_apply_list).setVisibility(View.GONE);
						TextView t = (TextView) findViewById(R.id.textview);
						// The network check decides which of the two empty-state texts is shown.
						if (util.isNetworkAvailable(ApplyListActivity.this)) {
							t.setText("系统暂无数据");
						} else {
							t.setText("获取数据失败，请检查网络");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				nodata.setVisibility(View.VISIBLE);
				break;
			}
		}
	};
}
