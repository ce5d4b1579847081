/*
 * Lists the modules not yet bought, fetched on a pool thread, and lets the user check some of them
 * for purchase. loadApps replaces apps and ordered off the main thread, then posts code 1 to
 * redraw. Each row writes its checkbox state into its map's "checked" key, and clkBuy reads that
 * key. clkBuy builds an order number, stores the selection in the static orderList and
 * orderNumber, and opens OrderDialog, whose two callbacks either pay or submit an application. A
 * successful application reloads the list. User id 1 also gets the set button.
 */
package com.fenvarel.activity.store;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.baseplatform.communication.yjclient;
import com.fenvarel.cache.util.ThreadPoolUtils;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.sysconfig.MenuCheckModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.CustomProgress;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 应用中心: 未购买的功能模块; 选中后下单, 管理员(用户1)微信支付, 其他人提交购买申请.
 * extra "applybuy": 申请中的模块名称(逗号分隔), 进入时预先选中.
 */
public class AppListActivity extends BaseActivity {
	/** 等待微信支付结果时显示, WXPayEntryActivity 据此判断是模块购买 */
	public static Dialog dialog;
	/** 本次下单的模块(含 "groupid") */
	public static List<HashMap<String, Object>> orderList = new ArrayList<HashMap<String, Object>>();
	/**
	 * A new value is made by each clkBuy call.
	 */
	public static String orderNumber = "";

	private ListView lv_apps;
	private TextView tv_empty;
	private List<HashMap<String, Object>> apps = new ArrayList<HashMap<String, Object>>();
	/**
	 * Group ids of modules that already have a purchase application, as strings split from
	 * getMenuOrderList.
	 */
	private List<String> ordered = new ArrayList<String>();
	/**
	 * Module names from the "applybuy" extra, matched against each module's showname.
	 */
	private List<String> applybuy = new ArrayList<String>();
	private AppAdapter adapter;
	private UserModel user;
	private CustomProgress customProgress;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message dismisses the progress dialog first. apply shows no dialog of its own,
			// hence the isShowing check.
			if (customProgress != null && customProgress.isShowing()) {
				customProgress.dismiss();
			}
			switch (msg.what) {
			case 1:
				adapter.notifyDataSetChanged();
				tv_empty.setVisibility(apps.size() > 0 ? View.GONE : View.VISIBLE);
				break;
			case 2:
				Toast.makeText(AppListActivity.this, "申请已提交，请等待管理员审核", Toast.LENGTH_SHORT).show();
				// Reloading after a successful application makes the newly applied modules show
				// "已申请".
				loadApps();
				break;
			case 3:
				Toast.makeText(AppListActivity.this, "申请提交失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_app_list);
		initBottom();
		setTitle("应用中心");
		user = new UserModule(this).getlocalUser();
		String names = getIntent().getStringExtra("applybuy");
		if (names != null && names.length() > 0) {
			// Names are split on commas without trimming, so each must match showname exactly.
			applybuy.addAll(Arrays.asList(names.split(",")));
		}
		// 管理员可查看其他人的购买申请
		if (user.getUserID() == 1) {
			tvset.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(AppListActivity.this, ApplyBuyListActivity.class));
					// The list screen closes when the admin moves on to the applications list.
					finish();
				}
			});
		} else {
			tvset.setVisibility(View.GONE);
		}
		lv_apps = (ListView) findViewById(R.id.lv_apps);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		adapter = new AppAdapter();
		lv_apps.setAdapter(adapter);
		loadApps();
	}

	private void loadApps() {
		customProgress = CustomProgress.show(this, "连接中...请稍后...", true, null);
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				MenuCheckModule module = new MenuCheckModule(AppListActivity.this);
				List<HashMap<String, Object>> list = module.getMenuNotPurchasedByNet();
				List<String> orderedIds = Arrays.asList(module.getMenuOrderList().split(","));
				for (HashMap<String, Object> app : list) {
					// A module is pre-checked when its showname, read through String.valueOf, is
					// among the applybuy names.
					app.put("checked", applybuy.contains(String.valueOf(app.get("showname"))));
				}
				// Both lists are replaced by new objects, not changed in place, before code 1 is
				// posted.
				apps = list;
				ordered = orderedIds;
				handler.sendEmptyMessage(1);
			}
		});
	}

	/** 购买所选模块 */
	public void clkBuy(View v) {
		final List<HashMap<String, Object>> selected = new ArrayList<HashMap<String, Object>>();
		// notBought counts every unbought module, checked or not. isAll is 1 only when the
		// selection covers all of them: with 3 unbought and 3 checked it is 1, and with 2 checked
		// it is 0.
		int notBought = 0;
		for (HashMap<String, Object> app : apps) {
			// Bought modules are skipped even if their "checked" flag is true.
			if (!isBought(app)) {
				notBought++;
				if (Boolean.TRUE.equals(app.get("checked"))) {
					selected.add(app);
				}
			}
		}
		if (selected.size() == 0) {
			Toast.makeText(this, "请选择要购买的模块", Toast.LENGTH_SHORT).show();
			return;
		}
		// The order number is a 14-digit timestamp followed by the user id, so user 12 gives 16
		// characters.
		orderNumber = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + user.getUserID();
		orderList = selected;
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("order_number", orderNumber);
		map.put("order_list", selected);
		map.put("isAll", selected.size() == notBought ? 1 : 0);
		// The first callback ignores the price and starts payment. The second callback submits an
		// application with the reason typed in the dialog.
		new OrderDialog(this, 0, map, new OrderDialog.OnSureClickListener() {
			@Override
			public void callBcak(double price) {
				pay();
			}

			@Override
			public void callBcak2(String apply_reason) {
				apply(selected, apply_reason);
			}
		}).show();
	}

	/** 微信支付, 结果由 WXPayEntryActivity 处理 */
	private void pay() {
		// The dialog is stored before the request is sent, so the result screen can find it.
		dialog = CustomProgress.show(this, "正在支付...", true, null);
		PayReq req = new PayReq();
		req.appId = "YOUR_WECHAT_APP_ID";
		WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID").sendReq(req);
	}

	/** 非管理员提交购买申请 */
	private void apply(final List<HashMap<String, Object>> selected, final String reason) {
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				String groupids = "", groupnames = "";
				for (HashMap<String, Object> app : selected) {
					// Builds comma-joined lists in selection order, so group ids 4 and 7 become
					// "4,7", with names joined the same way.
					groupids += (groupids.length() > 0 ? "," : "") + app.get("groupid");
					groupnames += (groupnames.length() > 0 ? "," : "") + app.get("showname");
				}
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("i", "ApplyBuy");
				params.put("userid", String.valueOf(user.getUserID()));
				params.put("groupids", groupids);
				params.put("groupnames", groupnames);
				params.put("reason", reason);
				// code stays 0 if the request or the JSON parsing fails, which leads to the
				// failure toast.
				int code = 0;
				try {
					code = new JSONObject(new yjclient(AppListActivity.this).sendPost(params))
							.getJSONObject("message").getInt("code");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Only code 1 counts as accepted.
				handler.sendEmptyMessage(code == 1 ? 2 : 3);
			}
		});
	}

	private boolean isBought(HashMap<String, Object> app) {
		// String.valueOf lets IsBuy match whether it is stored as the string "1" or the number 1.
		return "1".equals(String.valueOf(app.get("IsBuy")));
	}

	class AppAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return apps.size();
		}

		@Override
		public Object getItem(int position) {
			return apps.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused, and every text, checkbox state and listener is set again
			// below, so no state from an earlier position remains.
			View view = convertView != null ? convertView
					: LayoutInflater.from(AppListActivity.this).inflate(R.layout.app_list_item, parent, false);
			final HashMap<String, Object> app = apps.get(position);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_showname);
			tv_name.setText(String.valueOf(app.get("showname")));
			((TextView) view.findViewById(R.id.tv_price)).setText("¥" + app.get("price"));
			((TextView) view.findViewById(R.id.tv_summary)).setText(String.valueOf(app.get("summary")));
			TextView tv_state = (TextView) view.findViewById(R.id.tv_state);
			CheckBox cb = (CheckBox) view.findViewById(R.id.cb_app);
			boolean bought = isBought(app);
			// Bought takes priority. Otherwise the row shows "已申请" if its groupid is in ordered,
			// and nothing if not.
			tv_state.setText(bought ? "已购买" : ordered.contains(String.valueOf(app.get("groupid"))) ? "已申请" : "");
			cb.setEnabled(!bought);
			// A bought module is always shown unchecked and disabled, whatever its "checked" flag
			// says.
			cb.setChecked(!bought && Boolean.TRUE.equals(app.get("checked")));
			cb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Writes to the map captured for this position. Binding the row again replaces
					// this listener.
					app.put("checked", ((CheckBox) v).isChecked());
				}
			});
			tv_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HashMap<String, Object> m = new HashMap<String, Object>();
					m.put("name", app.get("showname"));
					m.put("description", app.get("summary"));
					new DescriptionDialog(AppListActivity.this, 0, m).show();
				}
			});
			view.findViewById(R.id.tv_details).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(AppListActivity.this, AppDetailsActivity.class);
					// The "des" value is passed as text, so a missing key arrives as "null".
					intent.putExtra("data", String.valueOf(app.get("des")));
					startActivity(intent);
				}
			});
			return view;
		}
	}
}
