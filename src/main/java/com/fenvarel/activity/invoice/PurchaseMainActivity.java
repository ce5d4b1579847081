/*
 * Shows the signed-in user's purchase documents in a pull-to-refresh, load-more XListView, with
 * payable and paid totals above it. Worker threads never touch views: they only post a message
 * whose what code tells the handler, on the main thread, how to update the list, the totals and
 * the empty-state placeholder. BindData is the one place the adapter is rebuilt: one row per entry
 * in arrayList, and totals taken from the fields purchaseModule holds at that moment. Paging state
 * (currentPages, index, total) is reset by onRefresh, advanced when a page is appended, and
 * checked by onLoadMore.
 */
package com.fenvarel.activity.invoice;

import android.annotation.SuppressLint;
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
import com.fenvarel.model.PurchaseModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.invoice.InvoiceSubitemAdapter;
import com.fenvarel.module.invoice.PurchaseModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class PurchaseMainActivity extends BaseActivity implements AdapterView.OnItemClickListener,
XListView.IXListViewListener{
	private Context context;
	private UserModel userModel;
	private UserModule userModule;
	private PurchaseModule purchaseModule;
	private TextView pincome;
	private TextView poutcome;
	private TextView spaceTextTV;
	private ImageView spaceImg;
	private List<String> groups;//listview中的条目
	private ArrayList<PurchaseModel> arrayList;//存放条目的集合
	private ArrayList<HashMap<String, String>> maplist;
	private InvoiceSubitemAdapter adapter;//listview的适配器
	private XListView listView;
	private ProgressDialog proDialog;
	/**
	 * Number of pages already in arrayList; onRefresh resets it to 1 and appending a page adds
	 * one.
	 */
	private int currentPages = 1;
	/**
	 * Record count last copied from purchaseModule.total in BindData; onLoadMore compares it with
	 * the pages already shown.
	 */
	private int total = 0;                           //总共多少条数据
	private int pagesize = 10;                           //每页10条数据
	/**
	 * Page number to request next, set to currentPages + 1 by onLoadMore.
	 */
	private int index=1;                                 //请求多少页
	private int allPages=0;     
	private String totalmoney = "";
	private ArrayList<String> tempdate = new ArrayList<String>();
	/**
	 * Slot 0 holds the payable total and slot 1 the paid total; a slot keeps its earlier value
	 * when the matching entry from getZongji is empty.
	 */
	private String[] result = new String[2];
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Load-more stays on only when at least one full page is shown: with 7 rows and
				// pagesize 10 it is turned off.
				if(arrayList.size()<pagesize){
					listView.setPullLoadEnable(false);
				}else{
					listView.setPullLoadEnable(true);
				}
				BindData();//绑定数据
				
				spaceTextTV.setVisibility(View.GONE);
				spaceImg.setVisibility(View.GONE);
				break;
			// No data: rebind so the totals still update, then show the empty-state text and
			// image.
			case 2:
				BindData();
				
				listView.setPullLoadEnable(false);
				spaceTextTV.setVisibility(View.VISIBLE);
				spaceImg.setVisibility(View.VISIBLE);
				break;
			case 3:
				if(arrayList.size()<pagesize){
					listView.setPullLoadEnable(false);
				}else{
					listView.setPullLoadEnable(true);
				}
				// Stops the refresh and load-more animations before the list is rebound.
				onLoad();
				BindData();
				adapter.notifyDataSetChanged();
				spaceTextTV.setVisibility(View.GONE);
				spaceImg.setVisibility(View.GONE);
				break;
			case 4:
				onLoad();
				BindData();
				
				listView.setPullLoadEnable(false);
				spaceTextTV.setVisibility(View.VISIBLE);
				spaceImg.setVisibility(View.VISIBLE);
				break;
			case 5:
				@SuppressWarnings("unchecked")
				ArrayList<PurchaseModel> nextList = (ArrayList<PurchaseModel>) msg.obj;
				addItem(nextList);
				adapter.notifyDataSetChanged();
				currentPages++;
				onLoad();
				break;
			case 6:
				onLoad();
				Toast.makeText(context, "您已经加载全部数据！", Toast.LENGTH_LONG).show();
				break;
			case 7:
				initGroup();//绑定上下文菜单数据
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
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_main_purchase);
		
		initBottom();
		
		setTitle("进货管理");
		tvback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PurchaseMainActivity.this, InvoicesMainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		
		//设置跳转隐藏属性
		tvset.setVisibility(View.GONE);
		// initVariables must run first, because it builds the purchaseModule and the local user
		// that the later loads and binds use.
		initVariables();//初始化各种变量
		initViews();
	}
	
	private void getOperationRole() {
		new Thread() {
			public void run() {
				Message message = new Message();
				handler.sendMessage(message);
			}
		}.start();
	}
	
	/**
	 * 初始化一些共用变量
	 */
	private void initVariables() {
		context = PurchaseMainActivity.this;
		userModel = new UserModel();
		userModule = new UserModule(context);
		userModel = userModule.getlocalUser();
		// Replaced in initViews by the list from the layout.
		listView = new XListView(context);
		groups = new ArrayList<String>();
		arrayList = new ArrayList<PurchaseModel>();
		purchaseModule = new PurchaseModule(userModel, context);
	}
	
	/**
	 * 绑定界面变量
	 */ 
	private void initViews() {
		listView = (XListView) findViewById(R.id.purchase_list);
		listView.setOnItemClickListener(this);//绑定条目点击事件
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		spaceTextTV = (TextView) findViewById(R.id.pspaceText);
		spaceImg = (ImageView) findViewById(R.id.pspaceImg);
		pincome = (TextView) findViewById(R.id.pincome);
		poutcome = (TextView) findViewById(R.id.poutcome);
	}

	/**
	 * 加载数据时显示进度条
	 */
	private void initBind() {
		// The dialog is indeterminate and can be cancelled by the user; the worker thread
		// dismisses it before it posts its message.
		proDialog = ProgressDialog.show(this, "连接中..", "连接中..请稍后....", true,true);
		new Thread() {
			public void run() {
				Message message = new Message();
				proDialog.dismiss();
				handler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * 为每个条目创建数据集合
	 */
	private void initHashMap() {
		// One empty map per loaded purchase, so the adapter's row count equals arrayList.size().
		maplist = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < arrayList.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			maplist.add(map);
		}
	}
	
	/**
	 * 绑定数据到界面
	 */
	private void BindData() {
		initHashMap();//初始化集合添加数据
		total = purchaseModule.total;
		totalmoney = purchaseModule.totalmoney;
		try {
			tempdate = purchaseModule.getZongji(totalmoney);
			// Only non-empty entries overwrite result. With ["120.5", ""], result[0] becomes
			// "120.5" and result[1] keeps its old value. A null slot or more than two entries
			// throws, the catch below swallows it, and the labels keep their old text.
			for(int i = 0 ; i < tempdate.size() ; i ++){
				if(!(tempdate.get(i).isEmpty())){
					result[i] = tempdate.get(i);
				}
			}
			// Double.valueOf("120.5") gives the text "应付：120.5元".
			pincome.setText("应付："+Double.valueOf(result[0])+"元");
			poutcome.setText("已付："+Double.valueOf(result[1])+"元");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// A new adapter is built on every bind, with no map keys; the id array lists the row views
		// the adapter fills.
		adapter = new InvoiceSubitemAdapter(this, maplist,// 需要绑定的数据,每个条目内容的集合
				R.layout.purchase_list_item,//每个条目的布局
				new String[] {},// 存放一个对象信息的元素值的键常量
				new int[] { 
						R.id.itemid,
						R.id.codenum,//进货单号
						R.id.purchasename,//供应商
						R.id.tvgive,//总数量
						R.id.tvremoney,//已付
						R.id.tvtotalm,//应付
						R.id.plistdate//日期
				});
		// Setting a new adapter redraws the whole list from the first row.
		listView.setAdapter(adapter);
	}
	
	/**
	 * 绑定上线文菜单数据
	 */
	private void initGroup() {
		// Each call adds these three entries again, so the popup list grows if message 7 arrives
		// more than once.
		groups.add("选择操作");
		groups.add("添加公告");
		groups.add("取         消");
		initpopupWindow(groups); // 弹出窗口，设置选中事件
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,long id) {
				Intent intent = new Intent();
				switch (position) {
				default:
					// Every position only closes the popup.
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
					break;
				}
			}
		});
		listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				menu.setHeaderTitle("管理");
			}
		});
	}
	
	/**
	 * 添加条目的点击执行事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
		TextView tvid = (TextView) view.findViewById(R.id.itemid);
		// Integer.valueOf throws NumberFormatException if the hidden itemid text is not a number.
		int id = Integer.valueOf(tvid.getText().toString());
		for (int i = 0; i < arrayList.size(); i++) {
			PurchaseModel purchaseModel = new PurchaseModel();
		}
	}
	
	/**
	 * 点击条目展示详细信息
	 * @param purchaseModel 需要显示详细信息的进货单
	 */
	private void showDetailDialog(PurchaseModel purchaseModel) {
		// The layout is inflated without a parent; the dialog becomes its parent below.
		View view = LayoutInflater.from(this).inflate(R.layout.purchase_detail_dialog, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(view);
		builder.setTitle("进货详情");
		TextView tvdate = (TextView) view.findViewById(R.id.tvdate);
		TextView tvgive = (TextView) view.findViewById(R.id.tvgive);
		TextView tvgoods = (TextView) view.findViewById(R.id.tvgoods);
		TextView tvqiankuan = (TextView) view.findViewById(R.id.tvqiankuan);
		TextView tvshoukuan = (TextView) view.findViewById(R.id.tvshoukuan);
		TextView tvfangshi = (TextView) view.findViewById(R.id.tvfangshi);
		TextView tvdanju = (TextView) view.findViewById(R.id.tvdanju);
		TextView tvroom = (TextView) view.findViewById(R.id.tvroom);
		
		// 确定按钮
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// 取消按钮
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog alertDialog = builder.create();
		// A tap outside the dialog closes it, just as either button does.
		alertDialog.setCanceledOnTouchOutside(true);
		// Sets the same view again with zero padding, so the layout fills the dialog edge to edge.
		alertDialog.setView(view, 0, 0, 0, 0);
		alertDialog.show();
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// The menu position is read, but the choice is passed on to the default handling.
		return super.onContextItemSelected(item);
	}
	
	/**
	 * 根据单据编号删除进货单的提示框
	 */
	@SuppressWarnings("unused")
	private void delteDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("删除提示");
		builder.setMessage("确认删除吗?");
		// Only the confirm button starts the delete thread; the cancel button does nothing beyond
		// closing the dialog.
		builder.setPositiveButton("删除(Y)",new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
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
	
	private void deleteThread() {
		new Thread() {
			public void run() {
				Message message = new Message();
				handler.sendMessage(message);
			}
		}.start();
	}
	
	@Override
	public void onRefresh() {
		// Paging starts again from the first page before the list is refreshed.
		index = 1;
		currentPages = 1;
		refreshItems();//刷新列表数据
		Date now = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm:ss");//设置显示日期和时间格式
		String strDate = formatter.format(now);
		// The refresh time is stored in the isnotice preferences under purchasemaintime. The
		// handler message posted by refreshItems is handled on this same main thread only after
		// onRefresh returns, so onLoad reads the new time.
		YJApplication.notice = getSharedPreferences("isnotice", 0);
		YJApplication.editor = YJApplication.notice.edit();
		YJApplication.editor.putString("purchasemaintime", strDate);
		YJApplication.editor.commit();
	}
	
	/**
	 *  根据现有集合中的进货数据更新显示数据
	 */
	private void refreshItems(){
		new Thread(){
			public void run() {
				Message message = new Message();
				// The code is chosen on the worker thread from how many items arrayList holds: 3
				// if it has any, 4 if it is empty.
				if(arrayList.size()>0){
					message.what = 3;
				}else{
					message.what = 4;
				}
				handler.sendMessage(message);
				}
		}.start();
	}
	
	@Override
	public void onLoadMore() {
		// With currentPages 2, pagesize 10 and total 25, 20 <= 25, so page 3 is requested. With
		// total 20 the check also passes, so page 3 is requested too.
		if(currentPages*pagesize<=total){
			index = currentPages+1;
			geneMoreItems();//加载更多的数据添加到listview的底部
		}else{
			onLoad();
			Toast.makeText(context, "您已经加载全部数据", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 将下一页的数据添加到原集合中
	 * @param list 下一页的数据
	 */
	private void addItem(ArrayList<PurchaseModel> list) {
		// Adds the items in order to the end of arrayList, after the rows already loaded.
		for(int i = 0 ; i < list.size() ; i ++){
			arrayList.add(list.get(i));
		}
	}
	
	/**
	 * 加载下一页的数据添加到listView底部
	 */
	private void geneMoreItems() {
		new Thread(){
			public void run() {
				ArrayList<PurchaseModel> list = new ArrayList<PurchaseModel>();
				Message message = new Message();
				// A non-empty page goes to the handler as msg.obj with code 5; an empty page gives
				// code 6 and the toast that all data is loaded.
				if(list.size()>0){
					message.what = 5;
					message.obj = list;
				}else{
					message.what = 6;
				}
				handler.sendMessage(message);
				}
		}.start();	
	}
	
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		// Shows the last saved refresh time, or "刚刚" if none has been stored yet.
		listView.setRefreshTime(YJApplication.notice.getString("purchasemaintime","刚刚"));
	}
}
