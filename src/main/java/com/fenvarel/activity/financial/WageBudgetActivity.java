/*
 * Shows a paged, pull-to-refresh list of receivable records fetched through FinancialModule, with
 * a popup menu that opens other financial screens. Each fetch runs on a new worker thread that
 * stores its result and posts a numbered message. The handler on the main thread then rebuilds or
 * extends the row maps and the SimpleAdapter. The first load and a refresh replace arrayList with
 * page index, while load-more appends the next page and advances currentPages. The total read from
 * FinancialModule when binding decides whether onLoadMore fetches another page.
 */
package com.fenvarel.activity.financial;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.activity.view.XListView.IXListViewListener;
import com.fenvarel.model.AccReceivableModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.financial.FinancialModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class WageBudgetActivity extends BaseActivity implements OnItemClickListener,IXListViewListener{

	/**
	 * One map per record, keyed by the adapter's from-names; rebuilt in initHashMap and extended
	 * in place by message 5, so it must stay in step with arrayList row for row.
	 */
	private ArrayList<HashMap<String, String>> maplist;
	private Context context;
	private UserModel userModel;
	private UserModule userModule;
	private FinancialModule financialModule;
	private ArrayList<AccReceivableModel> arrayList;
	private SimpleAdapter adapter;
	private ProgressDialog proDialog;
	private XListView listView;
	private TextView spaceTextTV;
	private ImageView spaceImg;
	private int currentPages=1;  //当前页数
	/**
	 * Copied from financialModule.total in BindData; while it is still 0, onLoadMore's check
	 * 1*10<=0 fails and only the toast appears.
	 */
	private int total=0;		//结果总数
	private int pagesize=10;	//每页显示10条数据
	private List<String> groups;
	/**
	 * Page number passed to getAccReceivableFromNetnew; reset to 1 on refresh and set to
	 * currentPages+1 before a load-more.
	 */
	private int index=1;
	private int allPages=0;
	/**
	 * Runs on the main thread, so all view updates from the worker threads go through here. Codes
	 * 1 and 2 answer the first load, 3 and 4 a refresh, and 5 and 6 a load-more. Codes 7 to 10
	 * rebuild a menu, hide the settings button or show toasts.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg){
			switch (msg.what) {
			case 1:
				// A page shorter than ten rows is taken as the last one, so pull-to-load is
				// switched off.
				if(arrayList.size()<10){
					listView.setPullLoadEnable(false);
				}else {
					listView.setPullLoadEnable(true);
				}
				BindData();
				proDialog.dismiss();
				break;
			case 2:
				// Binding the empty list still installs a fresh adapter, so old rows vanish before
				// the empty-state text and image appear.
				BindData();
				proDialog.dismiss();
				listView.setPullLoadEnable(false);
				spaceTextTV.setVisibility(View.VISIBLE);
				spaceImg.setVisibility(View.VISIBLE);
				break;
			case 3:
				if(arrayList.size()<10){
					listView.setPullLoadEnable(false);
				}else {
					listView.setPullLoadEnable(true);
				}
				onLoad();
				BindData();
				adapter.notifyDataSetChanged();
				break;
			case 4:
				onLoad();
				BindData();
				listView.setPullLoadEnable(false);
				spaceTextTV.setVisibility(View.VISIBLE);
				spaceImg.setVisibility(View.VISIBLE);
				break;
			case 5:
				// res holds only the new page. After addItem those rows sit at the end of
				// arrayList, so the loop starts at size minus res.size(). With 10 rows shown and
				// 10 fetched, it maps indexes 10 to 19 and leaves earlier maps untouched.
				ArrayList<AccReceivableModel> res=(ArrayList<AccReceivableModel>) msg.obj;
				addItem(res);
				for(int i=arrayList.size()-res.size();i<arrayList.size();i++){
					HashMap<String,String> map=new HashMap<String,String>();
					map.put("bandname", String.valueOf(arrayList.get(i).getYsuserid2()));
					map.put("cardnum", String.valueOf(arrayList.get(i).getQiankuan()));
					map.put("startmoney", arrayList.get(i).getYsusername());
					// The id is prefixed with KH0000, so an id of 7 shows as KH00007.
					map.put("endmoney", "KH0000"+arrayList.get(i).getYsuserid2());
					map.put("outmoney", arrayList.get(i).getHtno());
					map.put("inmoney", arrayList.get(i).getHtno());
					map.put("action", arrayList.get(i).getHtno());
					maplist.add(map);
				}
				adapter.notifyDataSetChanged();
				// Advances only after rows were added, so an empty fetch (code 6) leaves it on the
				// last good page.
				currentPages++;
				onLoad();
				break;
			case 6: 
				onLoad();
				Toast.makeText(context, "您已经加载全部数据！", Toast.LENGTH_LONG).show();
			    break;
			case 7:
				initGroup();
				break;
			case 8:
				tvset.setBackgroundDrawable(new BitmapDrawable());
				tvset.setVisibility(View.GONE);
				break;
			case 9:
				Toast.makeText(context, "删除成功 更新列表", Toast.LENGTH_SHORT).show();
				break;
			case 10:
				Toast.makeText(context, "删除出现错误 请检查是否正确", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_wage_budget);
		initBottom();
		setTitle("员工月工资预算");
		tvback.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(WageBudgetActivity.this, FinancialMainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		tvset.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showWindow(v);
			}
		});
		// Order matters: initVariables creates groups, financialModule and arrayList, which
		// initMenu and initBind use. initViews finds the list that the handler later binds into.
		initVariables();
		initViews();
		initMenu();
		initBind();
	}
	//初始化菜单数据
			private void initMenu() {
				groups.add("应付账款");
				groups.add("日常收支");
				groups.add("资金流水");
				groups.add("取        消");
				initpopupWindow(groups);
				// tvback, tvset, lv_group and popupWindow are not declared here and come from
				// BaseActivity. Every click ends with the null-checked dismiss, so the popup
				// closes whichever item was picked.
				lv_group.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View view,
							int position, long arg3) {
						Intent intent=new Intent();
						if(arg0.getItemAtPosition(position).equals("应付账款")){
							intent.setClass(context, AccountsPayableMainActivity.class);
							WageBudgetActivity.this.startActivity(intent);
						}
						if(arg0.getItemAtPosition(position).equals("日常收支")){
							intent.setClass(context, DailyBalanceMainActivity.class);
							WageBudgetActivity.this.startActivity(intent);
						}
		                if(arg0.getItemAtPosition(position).equals("资金流水")){
		                	intent.setClass(context, CapitalFlowMainActivity.class);
		                	WageBudgetActivity.this.startActivity(intent);
						}
		                if (arg0.getItemAtPosition(position).equals("取消")) {
		                	popupWindow.dismiss();
		                }
		                if (popupWindow != null) {
		                	popupWindow.dismiss();
		                    }
						
					}
				});
			}
			private void getOperationRole(){
				new Thread(){
					public void run(){
						Message message=new Message();
						
						handler.sendMessage(message);
					}
				}.start();
			}
			/**
			 * userModel is replaced by the locally stored user before it is handed to
			 * FinancialModule. The XListView made here is replaced in initViews by the one from
			 * the layout.
			 */
			private void initVariables() {
				context=this;
				userModel=new UserModel();
				userModule=new UserModule(context);
				userModel=userModule.getlocalUser();
				listView=new XListView(context);
				groups=new ArrayList<String>();
				financialModule=new FinancialModule(userModel,context);
				arrayList=new ArrayList<AccReceivableModel>();
			}
			private void initViews() {
				listView=(XListView) findViewById(R.id.account_list);
				listView.setOnItemClickListener(this);
				listView.setPullRefreshEnable(true);
		        listView.setXListViewListener(this);
		        listView.setPullLoadEnable(true);
				spaceTextTV=(TextView) findViewById(R.id.spaceText);
				spaceImg=(ImageView) findViewById(R.id.spaceImg);
			}
			/**
			 * Builds a new maplist from the whole arrayList. Key names do not follow the values:
			 * bandname holds getYsuserid2, cardnum holds getQiankuan, and three keys share
			 * getHtno.
			 */
			private void initHashMap(){
				maplist=new ArrayList<HashMap<String,String>>();
				for(int i=0;i<arrayList.size();i++){
				HashMap<String,String> map=new HashMap<String,String>();
				map.put("bandname", String.valueOf(arrayList.get(i).getYsuserid2()));
				map.put("cardnum", String.valueOf(arrayList.get(i).getQiankuan()));
				map.put("startmoney", arrayList.get(i).getYsusername());
				map.put("endmoney", "KH0000"+arrayList.get(i).getYsuserid2());
				map.put("outmoney", arrayList.get(i).getHtno());
				map.put("inmoney", arrayList.get(i).getHtno());
				map.put("action", arrayList.get(i).getHtno());
				maplist.add(map);
				}
			}
			private void initBind() {
				// Indeterminate and cancelable; only handler codes 1 and 2 dismiss it.
				proDialog=ProgressDialog.show(this,"连接中..", "连接中..请稍后....", true, true);
				new Thread(){
					public void run(){
						// Replaces arrayList wholesale from the worker thread; an empty result
						// leads to code 2 and the empty-state views.
						arrayList=financialModule.getAccReceivableFromNetnew(index);
						Message message=new Message();
						if(arrayList.size()>0){
							message.what=1;
						}else {
							message.what=2;
						}
						handler.sendMessage(message);
					}
				}.start();
			}
		/**
		 * Recreates both maplist and the adapter from the current arrayList, so each call redraws
		 * the whole list rather than extending it.
		 */
		private void BindData() {
			total=financialModule.total;
			initHashMap();
			adapter=new SimpleAdapter(context, maplist, R.layout.acc_list_item,   
			        new String[] { "bandname", "cardnum","startmoney", "endmoney", "outmoney", "inmoney","action"},
			        new int[] { R.id.bandname, R.id.cardnum,R.id.startmoney, R.id.endmoney, R.id.outmoney, R.id.inmoney,R.id.action });
					listView.setAdapter(adapter);
		}
		/**
		 * Runs for handler code 7. It appends to the same groups list that initMenu already
		 * filled, and the switch acts on no position, so every pick just closes the popup.
		 */
		private void initGroup(){
			groups.add("选择操作");
			groups.add("添加公告");
			groups.add("取         消");
			initpopupWindow(groups);
			lv_group.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View view,
						int position, long arg3) {
					Intent intent=new Intent();
		switch (position) {
		case 3:
	    	break;
		default:
			break;
		}
					if(popupWindow!=null){
						popupWindow.dismiss();
					}
					
				}
			});
			listView.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
				
				@Override
				public void onCreateContextMenu(ContextMenu menu, View v,
						ContextMenuInfo menuInfo) {
					menu.setHeaderTitle("管理");
					
				}
			});
}
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		}
		@Override
		public boolean onContextItemSelected(MenuItem item) {
			AdapterContextMenuInfo menuInfo=(AdapterContextMenuInfo) item.getMenuInfo();
			return super.onContextItemSelected(item);
			
		}
		@Override
		public void onRefresh() {
			// Paging goes back to page 1 before the fetch. The refresh time is then saved as MM-dd
			// HH:mm:ss under accreceivemaintime, which onLoad shows, or 刚刚 if nothing was saved.
			index=1;
			currentPages=1;
			refreshItems();
			Date  now  =  new  Date();	
			SimpleDateFormat  s=new  SimpleDateFormat("MM-dd HH:mm:ss");    
			String strDate = s.format(now);  
			YJApplication.notice = getSharedPreferences("isnotice", 0);
			YJApplication.editor = YJApplication.notice.edit();
			YJApplication.editor.putString("accreceivemaintime", strDate);
			YJApplication.editor.commit();
		}
		private void refreshItems(){
		new Thread(){
			public void run(){
				arrayList=financialModule.getAccReceivableFromNetnew(index);
				Message message=new Message();
				if(arrayList.size()>0){
					message.what=3;
				}else {
					message.what=4;
				}
				handler.sendMessage(message);
			}
	    }.start();
	}
		@Override
		public void onLoadMore() {
			// More pages exist while pages shown times page size does not exceed total. With a
			// total of 25, page 1 gives 10<=25 and fetches page 2. Page 2 gives 20<=25 and fetches
			// page 3. Page 3 gives 30<=25, which is false, so the toast shows instead.
			if(currentPages*pagesize<=total){
				index=currentPages+1;
				geneMoreItems();
			}else {
				onLoad();
				Toast.makeText(context, "您已经加载全部数据",Toast.LENGTH_SHORT).show();
			}
		}
		/**
		 * Appends in order to the shared arrayList; the handler calls this before building maps
		 * for the new rows.
		 */
		private void addItem(ArrayList<AccReceivableModel> list){		//追加数据
			for(int i=0;i<list.size();i++){
				arrayList.add(list.get(i));
			}
		}
		private void geneMoreItems(){
			new Thread(){
				public void run(){
					ArrayList<AccReceivableModel> res=new ArrayList<AccReceivableModel>();
					res=financialModule.getAccReceivableFromNetnew(index);
					Message message=new Message();
					if(res.size()>0){
						message.what=5;
						message.obj=res;
					}else {
						message.what=6;
					}
					handler.sendMessage(message);  
				}
			}.start();
		}
		/**
		 * Ends both the refresh and the load-more animations. It runs for refresh and load-more
		 * outcomes, while the first load closes the progress dialog instead.
		 */
		private void onLoad(){
			listView.stopRefresh();
			listView.stopLoadMore();
			listView.setRefreshTime(YJApplication.notice.getString("accreceivemaintime", "刚刚"));
		}
}
