/*
 * Shows the sales list screen with pull-to-refresh, load-more paging and two totals labels
 * (receivable and received) filled from SaleModule. Worker threads never touch views; they post
 * numbered messages to the handler, which runs on the UI thread and updates the list, the paging
 * switch and the empty-state views. onCreate must run initVariables before any refresh, because it
 * creates the saleModule and the shared preferences that onLoad reads. arrayList, currentPages and
 * total are the shared paging state. onRefresh resets that state, and onLoadMore moves it forward
 * one page at a time.
 */
package com.fenvarel.activity.invoice;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.model.SalseModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.invoice.InvoiceSubitemAdapter;
import com.fenvarel.module.invoice.SaleModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SalseMainActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private Context context;
	private XListView listView;
	private TextView spaceTextTV; //内容为空时显示
	private ImageView spaceImg;//空白时显示
	
	private UserModel userModel;
	private UserModule userModule;
	private SaleModule saleModule;
	 private ProgressDialog proDialog;
	 private ArrayList<SalseModel> arrayList;
	 private ArrayList<HashMap<String,String>> maplist;
	 private InvoiceSubitemAdapter adapter;
	 private List<String> groups;
	 /**
	  * currentPages counts pages already shown, pagesize is the rows per page, total is copied
	  * from saleModule in BindData, and index is the page to request next.
	  */
	 private int currentPages=1,total=0,pagesize=10,index=1,allPages=0; 
	 private String totalmoney="";  
	 private TextView sincome,soutcome;
	 private ArrayList<String> tempdate= new ArrayList<String>();
	 /**
	  * Holds the receivable and received totals between calls, so an empty entry from getZongji
	  * keeps the previous value.
	  */
	 private String result[] = new String[2];
	  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // Registers the screen with the application so it can be tracked with the others.
		 YJApplication.getInstance().addActivity(this); //加入list  
		this.setContentView(R.layout.activity_main_sales);
		this.initBottom();
		this.setTitle("销售管理");
		// Back goes to InvoicesMainActivity and finishes this screen, rather than returning to
		// whatever screen opened it.
		tvback.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SalseMainActivity.this, InvoicesMainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		tvset.setVisibility(View.GONE);
		this.initVariables();
		this.initViews();
	}
	 
	private void getOperationRole(){
		new Thread(){
			public void run(){
				Message message=new Message();
			
				handler.sendMessage(message);
			}
		}.start();
	}
	 

	private void initVariables(){
		context=this;
		userModel = new UserModel();
		userModule = new UserModule(context);
		// The model from new UserModel() is replaced by the locally stored user, which SaleModule
		// then receives.
		userModel = userModule.getlocalUser();
		listView = new XListView(context);
		groups = new ArrayList<String>(); 
		arrayList = new ArrayList<SalseModel>(); 
		saleModule = new SaleModule(userModel, context);
		// onLoad reads the refresh time through YJApplication.notice, so these preferences must be
		// set before any handler message is handled.
		YJApplication.notice= this.getSharedPreferences("isnotice",Context.MODE_PRIVATE);
		YJApplication.editor = YJApplication.notice.edit();
	}
	
	private void initViews(){
		listView= (XListView) findViewById(R.id.sales_list);
		listView.setOnItemClickListener(this);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		
		spaceTextTV= (TextView) findViewById(R.id.sspaceText);
		spaceImg= (ImageView) findViewById(R.id.sspaceImg);
		
		sincome = (TextView) findViewById(R.id.sincome);
		soutcome =  (TextView) findViewById(R.id.soutcome);
		
	}
	
	private void initBind(){
		 // The dialog can be cancelled by the user (last argument true) and is dismissed from the
		 // worker thread before the message is posted.
		 proDialog = ProgressDialog.show(this, "连接中..", "连接中..请稍后....", true, true);
		new Thread(){
			public void run(){
				Message message=new Message();
				proDialog.dismiss();
				handler.sendMessage(message);
			}
		}.start();
	}
	
	private void initHashMap(){
		// Builds one empty map per loaded sale, so the adapter sees exactly as many rows as
		// arrayList holds.
		maplist = new ArrayList<HashMap<String,String>>();
		for(int i=0;i<arrayList.size();i++){
			HashMap<String, String> map=new HashMap<String, String>();
			maplist.add(map);
		}
	}
	
	private void BindData(){
		initHashMap();
		total = saleModule.total;
		totalmoney = saleModule.totalmoney;
		try {
			// Copies each non-empty getZongji entry into result by position. For example,
			// ["120.5", ""] sets result[0] to "120.5" and leaves result[1] unchanged. While
			// result[1] is still null, Double.valueOf throws after the receivable label is set,
			// and the catch swallows it. A third entry would overflow the two-slot array and be
			// caught the same way.
			tempdate = saleModule.getZongji(totalmoney); 
			for(int i=0;i<tempdate.size();i++){
				if(!tempdate.get(i).isEmpty()){
					result[i] = tempdate.get(i);
				}
			}
			 
			sincome.setText("应收："+Double.valueOf(result[0])+"元");
			soutcome.setText("已收："+Double.valueOf(result[1])+"元");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The empty column-name array and the seven view ids are passed straight to
		// InvoiceSubitemAdapter, which works out how each map is drawn.
		adapter=new InvoiceSubitemAdapter(this, maplist, R.layout.salse_list_item, //listitems
				new String[]{}, //coloumName
				new int[]{R.id.itemid,R.id.codenum,R.id.purchasename,R.id.tvgive,R.id.tvremoney,R.id.tvtotalm,R.id.slistdate});
	}
	
	
	
	private void initGroup(){
		// Each call appends three more entries to the same groups list before it is handed to the
		// popup.
		groups.add("选择操作");
		groups.add("添加公告");
		groups.add("取         消");  
		this.initpopupWindow(groups);
		
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view, int position,long id) {
				Intent intent = new Intent();       
				switch (position) { 
					// Every position, including the title and cancel rows, only closes the popup.
					default:
						if(popupWindow!=null){
							popupWindow.dismiss();
						}
						break;
				} 
			}
		});  
		
		/**长按listview，弹出上下文菜单出现**/
		listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				menu.setHeaderTitle("管理");
			} 
		});
	}
	 
	private Handler handler=new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
				case 1://初始化 请求成功
					// Load-more stays on only when at least a full page is loaded; for example, 7
					// rows with pagesize 10 turns it off.
					if(arrayList.size()<pagesize){
						listView.setPullLoadEnable(false);
					}else listView.setPullLoadEnable(true);
					BindData();
					spaceTextTV.setVisibility(View.GONE);
					spaceImg.setVisibility(View.GONE);
					break;
				// The empty case still rebinds, so the totals labels update, and it shows the
				// blank text and image.
				case 2: //为空
					BindData();
					listView.setPullLoadEnable(false);
					spaceTextTV.setVisibility(View.VISIBLE);
					spaceImg.setVisibility(View.VISIBLE);
					break;
				case 3: //下拉刷新
					if(arrayList.size()<pagesize){
						listView.setPullLoadEnable(false);
					}else listView.setPullLoadEnable(true);
					onLoad();
					BindData();
					adapter.notifyDataSetChanged();
					spaceTextTV.setVisibility(View.GONE);
					spaceImg.setVisibility(View.GONE);
					break;
				// An empty refresh ends the spinner first, then shows the empty-state views and
				// blocks load-more.
				case 4:
					onLoad();
					BindData();
					listView.setPullLoadEnable(false);
					spaceTextTV.setVisibility(View.VISIBLE);
					spaceImg.setVisibility(View.VISIBLE);
					break;
				case 5: //上拉加载
					// The page counter advances only after the new rows are appended, so
					// onLoadMore's next bound check counts them.
					ArrayList<SalseModel> nextList = (ArrayList<SalseModel>) msg.obj;
					addItem(nextList);
					adapter.notifyDataSetChanged();    
					currentPages++;
					onLoad();
					break;
				case 6: //加载全部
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
			}
		}
	};
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long l) {
		TextView tvid =  (TextView) view.findViewById(R.id.itemid); 
		// The row's hidden id view must hold plain digits; any other text makes Integer.valueOf
		// throw.
		int id = Integer.valueOf(tvid.getText().toString());
		for(int i=0;i<arrayList.size();i++){
        }
	}
	private void showDetailDialog(SalseModel model){ 
		LayoutInflater inflater = LayoutInflater.from(this);  
		View dialogView = inflater.inflate(R.layout.salse_detail_dialog, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        builder.setTitle("销售详情");
        TextView tvDate = (TextView) dialogView.findViewById(R.id.tvdate);
		TextView tvCustom = (TextView) dialogView.findViewById(R.id.tvcustom);
		TextView tvGoods = (TextView) dialogView.findViewById(R.id.tvgoods);
		TextView tvQiankuan = (TextView) dialogView.findViewById(R.id.tvqiankuan);
		TextView tvShoukuan = (TextView) dialogView.findViewById(R.id.tvshoukuan);
		TextView tvFangshi = (TextView) dialogView.findViewById(R.id.tvfangshi);
		TextView tvDanju = (TextView) dialogView.findViewById(R.id.tvdanju);
		TextView tvRoom = (TextView) dialogView.findViewById(R.id.tvroom);
		// Both buttons only dismiss; the dialog carries no action.
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
             public void onClick(DialogInterface dialog, int whichButton) {  
                   dialog.dismiss();  
             }});  
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(true);  
		// Resets the custom view with zero spacing on every side, replacing the view set on the
		// builder.
		alertDialog.setView(dialogView,0, 0, 0, 0);
		alertDialog.show();
		 
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		return super.onContextItemSelected(item);
	}
	
	
	private void delteDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("删除提示");
		builder.setMessage("确认删除吗?");
		// Only the positive button starts the delete thread; the negative one does nothing beyond
		// the dialog's own dismissal.
		builder.setPositiveButton("删除(Y)", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which){
				deleteThread();
			}
		});
		builder.setNegativeButton("取消(N)",new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});

		Dialog dialog = builder.create();
		dialog.show();
	}
 
	private void deleteThread(){
		new Thread(){
			public void run(){
					Message message=new Message();
					handler.sendMessage(message);
					
					
			}
		}.start();
	}
	

	/**下拉刷新*/
	@Override
	public void onRefresh() {
		// Resets paging to the first page, so a later load-more counts from page 1 again.
		index=1;
		currentPages=1;
		refreshItems();
		// The refresh time is saved as month-day and time, with no year. When onRefresh runs on
		// the UI thread, it is committed before the handler's onLoad reads it.
		Date now = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat(
		"MM-dd HH:mm:ss");
		String strDate = dateFormat.format(now);
		YJApplication.notice= this.getSharedPreferences("isnotice",Context.MODE_PRIVATE);
		YJApplication.editor = YJApplication.notice.edit();
		YJApplication.editor.putString("salsemaintime", strDate); 
		YJApplication.editor.commit();   
	}
	
	//更新列表
	private void refreshItems(){
		new Thread(){
			public void run(){
					Message message=new Message();
					// Chooses the message from the rows already held rather than from a new fetch:
					// 3 when rows exist, 4 when none do.
					if(arrayList.size()>0){
						message.what=3;
					}else message.what=4;
					handler.sendMessage(message);
			}
		}.start();
	}
	 
	@Override
	public void onLoadMore() {
		// Loads another page while the rows shown so far do not exceed total. For example, with
		// total 25, page 2 gives 20 ≤ 25, so index becomes 3; on page 3, 30 > 25 stops loading.
		// When total is exactly 20, page 2 still requests page 3.
		if(currentPages*pagesize<=total){
			index=currentPages+1;
			//加载更多
			geneMoreItems();
		}else{
			onLoad();
			// A duration of 0 is Toast.LENGTH_SHORT.
			Toast.makeText(context, "您已经加载全部数据", 0).show();
		}
	}
	
	private void addItem(ArrayList<SalseModel> list){        
		for(int i=0;i<list.size();i++){
			arrayList.add(list.get(i));
		}
	}
	
	private void geneMoreItems() {
		new Thread(){
			public void run(){
				ArrayList<SalseModel> list=new ArrayList<SalseModel>();
				Message message=new Message();
				// Only a non-empty page is sent as message 5 with the rows attached; otherwise
				// message 6 reports that everything is loaded.
				if(list.size()>0){
					message.what=5;
					message.obj=list;
				}else message.what=6;
				handler.sendMessage(message);
			}
		}.start();
	}
	
	/**
	 * Stops both pull indicators together, because either gesture can end here, then shows the
	 * last saved refresh time or 刚刚 if none is stored.
	 */
	private void onLoad() {
		listView.stopRefresh();  
		listView.stopLoadMore();  
		listView.setRefreshTime(YJApplication.notice.getString("salsemaintime", "刚刚"));    
	}
	 
}
