/*
 * Shows a paged, searchable list of the current user's order records, fetched through the
 * maintenance module on background threads and delivered to a main-thread handler as message
 * codes. Paging uses a one-based index and the module's total, assuming 10 rows per page. The add
 * button and row taps open other screens for a result, and an OK result reloads from page 1. Each
 * row shows the order's name, number, creator, current flow step, status text, due time, and a
 * status icon picked from its order status.
 */
package com.fenvarel.activity.customermaintenance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.model.ListManageModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.customermaintenance.CustomerMaintenanceModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.CustomProgress;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CustomFlowListActivity extends BaseActivity implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener {
	/**
	 * Used for both the send screen and the detail screen; onActivityResult refreshes after an OK
	 * result from either.
	 */
	public static final int REQUEST_CODE = 0x01;// 请求标识
	/**
	 * One-based page number; search and refresh reset it to 1, and load-more increments it.
	 */
	private int index = 1;

	private Context context;
	private UserModel userModel;
	private UserModule userModule;
	private CustomerMaintenanceModule module;
	private ArrayList<ListManageModel> datalist;
	private FlowAdapter adapter;
	private XListView listView;
	private RelativeLayout nodata;
	private EditText et_search;
	private TextView text_no;
	private Button search;
	private String valuekey = "";
	private CustomProgress customProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customflow);
		initBottom();
		setTitle("市场反馈");
		initValus();
		initViews();
		customProgress = CustomProgress.show(this, "获取数据中...", true, null);
		getData();
	}

	/**
	 * @Description: 初始化常用值
	 */
	private void initValus() {
		context = CustomFlowListActivity.this;
		module = new CustomerMaintenanceModule(context);
		datalist = new ArrayList<ListManageModel>();
		userModule = new UserModule(context);
		userModel=userModule.getlocalUser();
		// onLoad reads the saved refresh time from these preferences.
		YJApplication.notice = getSharedPreferences("isnotice", 0);
	}

	/**
	 * @Description: 初始化视图
	 */
	private void initViews() {
		nodata = (RelativeLayout) findViewById(R.id.nodata);
		text_no = (TextView) findViewById(R.id.text_no);
		et_search = (EditText) findViewById(R.id.et_search);
		et_search.setHint("请输入单号或客户名进行搜索");
		search = (Button) findViewById(R.id.search);
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getSearchData();
			}
		});
		listView = (XListView) findViewById(R.id.listview);
		listView.setPullRefreshEnable(true);
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		listView.setRefreshTime("刚刚");
		tvback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvset.setImageResource(R.drawable.image_add);
		tvset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(context,
						CustomFlowSendActivity.class), REQUEST_CODE);
			}
		});
	}

	/**
	 * @Description: 获取数据初始化
	 */
	private void getData() {
		valuekey = et_search.getText().toString();
		new Thread() {
			public void run() {
				// Passes the user id, page index and search text, with the other two arguments
				// left empty.
				datalist = module.getListlist(userModel.getUserID(), index, "",
						valuekey, "");
				Message message = new Message();
				// Code 0 means rows arrived; an empty result sends 99 when the module flags an
				// error and 1 otherwise.
				if (datalist.size() > 0) {
					message.what = 0;
				} else {
					if (module.iserror) {
						message.what = 99;
					} else {
						message.what = 1;
					}
				}
				handler.sendMessage(message);
			};
		}.start();
	}

	/**
	 * @Description: 获取搜索数据
	 */
	private void getSearchData() {
		// Restarts at page 1; this path sends only 0 or 1, so an empty result always shows as no
		// data.
		index = 1;
		valuekey = et_search.getText().toString();
		new Thread() {
			public void run() {
				datalist = module.getListlist(userModel.getUserID(), index, "",
						valuekey, "");
				Message message = new Message();
				if (datalist.size() > 0) {
					message.what = 0;
				} else {
					message.what = 1;
				}
				handler.sendMessage(message);
			};
		}.start();
	}

	/*
	 * 绑定数据
	 */
	private void bindData() {
		// Each first page gets a new adapter over the current datalist, which load-more later
		// appends to.
		adapter = new FlowAdapter(datalist);
		listView.setAdapter(adapter);
	}

	@Override
	public void onRefresh() {
		index = 1;
		getData();
		// Load-more is re-enabled before the fetch completes; the handler turns it off again if
		// the first page has fewer than 10 rows.
		listView.setPullLoadEnable(true);
		Date now = new Date();
		SimpleDateFormat s = new SimpleDateFormat("MM-dd HH:mm:ss");
		String strDate = s.format(now);
		YJApplication.notice = getSharedPreferences("isnotice", 0);
		YJApplication.editor = YJApplication.notice.edit();
		YJApplication.editor.putString("customflow", strDate);
		YJApplication.editor.commit();
	}

	@Override
	public void onLoadMore() {
		// Total comes from the latest fetch. With a total of 25, index 1 gives 10 < 25 and loads
		// page 2, index 2 gives 20 < 25 and loads page 3, and index 3 gives 30, which stops.
		if (index * 10 < module.total) {
			index++;
			loadMoreItems();
		} else {
			Toast.makeText(context, "已加载全部数据", Toast.LENGTH_SHORT).show();
			listView.setPullLoadEnable(false);
			onLoad();
		}
	}

	/**
	 * 加载下一页数据
	 */
	private void loadMoreItems() {
		valuekey = et_search.getText().toString();
		new Thread() {
			public void run() {
				// Kept apart from datalist until the handler appends it on the main thread.
				ArrayList<ListManageModel> itemlist = module.getListlist(
						userModel.getUserID(), index, "", valuekey, "");
				Message message = new Message();
				if (itemlist.size() > 0) {
					message.what = 2;
					message.obj = itemlist;
				} else {
					// Code 3 matches no case in the handler, so an empty page only stops the
					// spinners and dismisses the dialog.
					message.what = 3;
				}
				handler.sendMessage(message);
			};
		}.start();
	}

	/**
	 * 停止刷新和加载数据
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(YJApplication.notice.getString("customflow",
				"刚刚"));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ListManageModel item = (ListManageModel) listView
				.getItemAtPosition(position);
		Intent intent = new Intent(CustomFlowListActivity.this,
				ListDetailActivity.class);
		// The record id goes out under both "billid" and "itemid", and "list" marks the screen it
		// came from.
		intent.putExtra("billid", item.getId());
		intent.putExtra("itemid", item.getId());
		intent.putExtra("activity", "list");
		startActivityForResult(intent, REQUEST_CODE);
	}

	/*
	 * 适配器
	 */
	class FlowAdapter extends BaseAdapter {
		ArrayList<ListManageModel> datalist;

		public FlowAdapter(ArrayList<ListManageModel> datalist) {
			this.datalist = datalist;
		}

		@Override
		public int getCount() {
			return datalist.size();
		}

		@Override
		public Object getItem(int position) {
			return datalist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.item_cusflow, null);
				holder = new Holder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
				// Clears the recycled row's texts before filling them for the new position.
				holder.tv_name.setText(null);
				holder.tv_number.setText(null);
				holder.tv_user.setText(null);
				holder.tv_nowstate.setText(null);
				holder.tv_state.setText(null);
				holder.tv_time.setText(null);
			}
			ListManageModel model = datalist.get(position);
			holder.tv_name.setText(model.getName());
			holder.tv_number.setText(model.getOrderno());
			holder.tv_user.setText(model.getCreatername());
			holder.tv_nowstate.setText(model.getFlowitemname());
			holder.tv_state.setText(model.getStatusTxt());
			holder.tv_time.setText(model.getDuetime());
			String status = model.getOrderstatus();
			// Order status must be non-null. Values other than "0", "1", "2" and "-1" leave
			// whatever background the recycled icon already had.
			if (status.equals("0")) {
				holder.iv_ststus.setBackgroundResource(R.drawable.img_wcl);
			}
			else if (status.equals("1")) {
				holder.iv_ststus.setBackgroundResource(R.drawable.dealing);
			}
			else if (status.equals("2")) {
				holder.iv_ststus.setBackgroundResource(R.drawable.dealed);
			}
			else if (status.equals("-1")) {
				holder.iv_ststus.setBackgroundResource(R.drawable.img_cancled);
			}
			return convertView;
		}

		class Holder {
			TextView tv_name;
			TextView tv_number;
			TextView tv_time;
			TextView tv_user;
			TextView tv_nowstate;
			TextView tv_state;
			ImageView iv_ststus;

			public Holder(View view) {
				tv_name = (TextView) view.findViewById(R.id.tv_name);
				tv_number = (TextView) view.findViewById(R.id.tv_number);
				tv_time = (TextView) view.findViewById(R.id.tv_time);
				tv_user = (TextView) view.findViewById(R.id.tv_user);
				tv_nowstate = (TextView) view.findViewById(R.id.tv_nowstate);
				tv_state = (TextView) view.findViewById(R.id.tv_state);
				iv_ststus = (ImageView) view.findViewById(R.id.iv_ststus);
			}
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Runs first for every code, so the spinners stop and the header time refreshes
			// whatever the outcome.
			onLoad();
			if (customProgress != null && customProgress.isShowing()) {
				customProgress.dismiss();
			}
			switch (msg.what) {
			case 0:
				// A first page under 10 rows means no next page exists.
				if (datalist.size() < 10) {
					listView.setPullLoadEnable(false);
				}
				bindData();
				nodata.setVisibility(View.GONE);
				break;
			case 1:
				listView.setPullLoadEnable(false);
				// Binding the empty list clears any rows left from an earlier search.
				bindData();
				nodata.setVisibility(View.VISIBLE);
				Toast.makeText(context, "没有数据", Toast.LENGTH_SHORT).show();
				break;
			case 99:
				listView.setPullLoadEnable(false);
				nodata.setVisibility(View.VISIBLE);
				// The error text replaces the empty view's default text.
				text_no.setText("获取数据失败，请检查网络");
				Toast.makeText(context, "获取数据失败，请检查网络", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				ArrayList<ListManageModel> itemlist = (ArrayList<ListManageModel>) msg.obj;
				// A page under 10 rows is the last one, so load-more is disabled and the user is
				// told.
				if (itemlist.size() < 10) {
					listView.setPullLoadEnable(false);
					Toast.makeText(context, "已加载全部数据", Toast.LENGTH_SHORT).show();
				}
				datalist.addAll(itemlist);
				// Works because the adapter wraps this same datalist.
				adapter.notifyDataSetChanged();
				break;
			}
		};
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode==REQUEST_CODE&&resultCode==RESULT_OK) {
			onRefresh();
		}
	}
}
