/*
 * Shows a paged list of income entries for the locally stored user, fetched through CustomModule
 * on background threads. onCreate builds the module, shows a progress dialog and loads page 1.
 * Each worker thread posts a message code to the handler, which dismisses the dialog and then
 * either binds a new adapter for a first page or appends to the list for later pages.
 * Pull-to-refresh restarts at page 1. Pull-to-load advances pageindex while it is below pagecount,
 * which every fetch recomputes from the module's total.
 */
package com.fenvarel.activity.custom;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.custom.CustomModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.CustomProgress;

import java.util.ArrayList;
import java.util.HashMap;

/** 收益明细 */
public class IncomeDetailActivity extends BaseActivity implements XListView.IXListViewListener{
	private XListView listView;
	
	private Context context;
	private UserModel userModel;
	private UserModule userModule;
	private CustomModule customModule;
	
	private CustomProgress customProgress;
	
	private IncomeDetailAdapter adapter;
	private ArrayList<HashMap<String, String>> incomeList;
	
	/**
	 * pageindex is 1-based. pagecount comes from total / pagesize rounded up, so a
	 * total of 30 gives 3 pages and 35 gives 4.
	 */
	private int pagesize = 10;
	private int pageindex = 1;
	private int pagecount = 0;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_income_detail);
		initBottom();
		setTitle("收益明细");
		// initValues must run before initViews and getData, since getData uses customModule and
		// the handler's toasts use context.
		initValues();
		initViews();
		
		// Whichever message a fetch posts first dismisses this dialog in the handler.
		customProgress = CustomProgress.show(this, "加载中...", true, null);
		
		getData();
	}


	private void initValues() {
		context = this;
		
		userModule = new UserModule(context);
		// The local user is handed to CustomModule, which runs the income queries for that user.
		userModel = userModule.getlocalUser();
		customModule = new CustomModule(context,userModel);
		incomeList = new ArrayList<>();
	}
	
	
	private void initViews() {
		listView = (XListView) findViewById(R.id.lv_income_detail);
		// Both gestures start enabled; the handler turns pull-load off once a page comes back
		// shorter than pagesize.
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		
		tvback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IncomeDetailActivity.this.finish();
			}
		});
		tvset.setVisibility(View.GONE);
	}
	
	private void getData(){
		new Thread(){

			@Override
			public void run() {
				// The result replaces incomeList instead of extending it, so a refresh drops pages
				// loaded earlier.
				incomeList = customModule.getIncomeDetail(pagesize,pageindex);
				// Ceiling division of the total read right after the fetch; a total of 0 gives
				// pagecount 0, so onLoadMore stops at once.
				pagecount = (customModule.total + pagesize - 1) / pagesize;
				Message message = new Message();
				// An empty first page posts 442 instead of 433; both cases still bind an adapter,
				// so an old list is cleared.
				if(incomeList.size()>0){
					message.what = 433;
				}else{
					message.what = 442;
				}
				// The worker only posts a message; all view changes happen in the handler.
				handler.sendMessage(message);
			}
			
		}.start();
	}
	
	private void bindData(){
		// A new adapter is made over the current incomeList for each first page, which is how a
		// refresh shows the replaced list.
		adapter = new IncomeDetailAdapter(context, incomeList);
		listView.setAdapter(adapter);
	}
	
	/**
	 * Built by the no-argument constructor while the activity is created, so messages run on that
	 * thread's looper, where views may be changed.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			
			if(customProgress != null && customProgress.isShowing()){
				customProgress.dismiss();
			}
			
			switch (msg.what) {
			// 首页加载成功
			case 433:
				// A short first page, e.g. 7 rows with pagesize 10, means nothing more can follow,
				// so pull-load is turned off.
				if (incomeList.size() < pagesize) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				bindData();
				onLoad();
				break;

			// 首页没有数据
			case 442:
				bindData();
				Toast.makeText(context, "没有数据", 0).show();
				onLoad();
				break;
				
			// 加载更多成功
			case 4097:
				// The worker puts the new page in obj only for this code.
				ArrayList<HashMap<String, String>> newlist = (ArrayList<HashMap<String, String>>) msg.obj;
				if (newlist.size() < pagesize) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}

				// The adapter holds this same list object, so appending and notifying is enough to
				// show the new rows.
				incomeList.addAll(newlist);
				adapter.notifyDataSetChanged();
				onLoad();
				break;

			// 没有更多数据
			case 4098:
					Toast.makeText(context, "已加载全部数据", 0).show();
					onLoad();
				break;

			default:
				break;
			}
		};
	};
	
	@Override
	public void onRefresh() {
		// Reset before getData so page 1 is fetched; that fetch also recomputes pagecount.
		pageindex = 1;
		getData();
	}

	@Override
	public void onLoadMore() {
		// With pagecount 3, pages 2 and 3 are fetched; at pageindex 3 the else branch ends
		// loading.
		if (pageindex < pagecount) {
			pageindex ++;
			loadMoreItems();
		}else{
			Toast.makeText(context, "已加载全部数据", 0).show();
			listView.setPullLoadEnable(false);
			// The gesture started the load-more indicator, so it must be stopped even though
			// nothing was fetched.
			onLoad();
		}
	}
	
	private void loadMoreItems(){
		new Thread(){

			@Override
			public void run() {
				// Unlike getData, the page stays local and travels in the message, so incomeList
				// is only changed in the handler.
				ArrayList<HashMap<String, String>> newlist = customModule.getIncomeDetail(pagesize,pageindex);
				pagecount = (customModule.total + pagesize - 1) / pagesize;
				Message message = new Message();
				if (newlist.size() > 0) {
					message.what = 4097;
					message.obj = newlist;
				} else {
					message.what = 4098;
				}
				handler.sendMessage(message);
			}
			
		}.start();
	}
	
	private void onLoad() {
		// Either gesture may have started the fetch, so both indicators are stopped.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}
	
	
	/**
	 * Binds one row per map, reading the keys "day", "time", "title" and "value".
	 */
	class IncomeDetailAdapter extends BaseAdapter{
		
		// 上下文
		private Context context;
		// 数据
		private ArrayList<HashMap<String, String>> data;

		public IncomeDetailAdapter(Context context, ArrayList<HashMap<String, String>> data) {
			super();
			this.context = context;
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			IncomeHolder holder;
			// New rows are inflated once and keep their IncomeHolder as tag; recycled rows reuse
			// it and are cleared before being filled.
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.item_list_income_detail, null);
				holder = new IncomeHolder(convertView);
				convertView.setTag(holder);
			}else{
				holder = (IncomeHolder)convertView.getTag();
				holder.time.setText(null);
				holder.title.setText(null);
				holder.value.setText(null);
			}
			
			holder.time.setText(data.get(position).get("time"));
			holder.title.setText(data.get(position).get("title"));
			holder.value.setText(data.get(position).get("value"));
			holder.day.setText(data.get(position).get("day"));
			return convertView;
		}
		
	}
	
	class IncomeHolder {

		//日期
		TextView day;
		// 时间
		TextView time;
		// 标题（详情）
		TextView title;
		// 价值
		TextView value;

		public IncomeHolder(View view) {
			this.day = (TextView) view.findViewById(R.id.tv_income_detail_day);
			this.time = (TextView) view
					.findViewById(R.id.tv_income_detail_time);
			this.title = (TextView) view
					.findViewById(R.id.tv_income_detail_title);
			this.value = (TextView) view
					.findViewById(R.id.tv_income_detail_value);
			time.setText(null);
			title.setText(null);
			value.setText(null);
			day.setText(null);
		}
	}

}
