/*
 * Shows the signed-in user's customers as a paged list of ten rows that comes from the network.
 * The first page, searches, pull-to-refresh and load-more each run a fetch on a new worker thread.
 * Each thread puts its result in shared fields such as clientList, index and total. It then posts
 * a message code to handler, mHandler, handler2 or roleHandler, which update the views on the UI
 * thread. GetRoleTask fetches the role flags that justRole uses to build the popup menu and the
 * long-press context menu. The isSearch flag, companyNameSearching, search and type decide which
 * of three server queries later refreshes and load-more requests repeat.
 */
package com.fenvarel.activity.custom;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.communicationrecord.CommunicationRecordActivity;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.MainActivity;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.transaction.TransactionRecordActivity;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.activity.visit.VisitMainActivity;
import com.fenvarel.model.UserModel;
import com.fenvarel.model.WorkDetialsModel;
import com.fenvarel.model.crm.CRMCustomerRole;
import com.fenvarel.model.crm.RoleMedule;
import com.fenvarel.module.custom.CustomModel;
import com.fenvarel.module.custom.CustomModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.module.works.WorkDetialsModule;
import com.fenvarel.util.util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("NewApi")
public class CustomMainNewActivity extends CustomBaseActivity implements AdapterView.OnItemClickListener,XListView.IXListViewListener,SearchView.OnQueryTextListener {
	private XListView listView;
	private String MYTAG = "custom.CustomMainActivity.java";
	private Context context;
	private List<String> groups;
	private CustomAdapter adapter;
	private ProgressDialog proDialog;
	/**
	 * Static, so it is shared by every instance; onCreate sets an empty role, and GetRoleTask then
	 * replaces it with whatever the server returns, which may be null.
	 */
	private static CRMCustomerRole crmCustomerRole;
	private RoleMedule roleMedule;
	private ArrayList<CustomModel> clientList;
	private CustomModule clientMedule;
	private CustomModel clientModel;
	private UserModel user;
	private UserModule userModule;

	private TextView pageall,allcount,indexPage,spaceTextTV;
	private ImageView spaceImg;
	private final int pagesize = 10;
	/**
	 * currentPage is the page shown in indexPage and the basis of the load-more test; index is the
	 * page number passed to the fetch calls.
	 */
	private int currentPage=1;
	/**
	 * type is the search kind set by clksearch (2 contact, 3 company name, 1 developer), and total
	 * is the server-side count copied from clientMedule.total.
	 */
	private int index = 1,total = 0,type;
	/**
	 * Together with companyNameSearching, decides the fetch mode: search on with a name uses the
	 * name search, search on without a name repeats the clksearch query, and search off loads the
	 * full list.
	 */
	private boolean isSearch = false;
	private String companyNameSearching = "";
	WorkDetialsModel workModel = null;
	WorkDetialsModule workModule = null;
	private String userid = "";

	/**
	 * search holds the clksearch key: the typed text for contact and company searches, or the
	 * selected user's itemid for developer searches.
	 */
	private String search = "",name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_client_main_new);
		context = this;
		userModule = new UserModule(this);
		user = new UserModel();
		// The UserModel created on the previous line is replaced by the locally stored user, which
		// the modules built below need.
		user = userModule.getlocalUser();
		listView = new XListView(context);
		clientMedule = new CustomModule(this,user);
		clientModel = new CustomModel();
		roleMedule = new RoleMedule(this);
		clientList = new ArrayList<CustomModel>();
		clientMedule = new CustomModule(context, user);
		// The role table is created before GetRoleTask starts, since that task reads and writes
		// roles through roleMedule.
		roleMedule.CreateTable();
		workModel = new WorkDetialsModel();
		workModule = new WorkDetialsModule(context);
		crmCustomerRole = new CRMCustomerRole();
		adapter =  new CustomAdapter(context, clientList);
		GetRoleTask getRoleTask = new GetRoleTask();
		// roleHandler runs on the main thread only after onCreate returns, so groups, initView's
		// views and the base-class views are ready by the time justRole uses them.
		getRoleTask.execute();
		// The same preferences hold the last refresh time that initView and onLoad show in the
		// list header.
		YJApplication.notice = getSharedPreferences("isnotice", 0);
		YJApplication.editor = YJApplication.notice.edit();
		setTitle("客户管理");
		initBottom();
		groups = new ArrayList<String>();
		// Back goes to MainActivity explicitly and finishes this screen instead of relying on the
		// back stack.
		this.tvback.setOnClickListener(new View.OnClickListener() {  
            public void onClick(View v) {  
                Intent i = new Intent();  
                i.setClass(CustomMainNewActivity.this, MainActivity.class);  
                startActivity(i);  
                finish();  
            }  
        }); 

		// Dropping and recreating the local customer table means each visit to this screen starts
		// with an empty cache.
		clientMedule.dropTable();
		clientMedule.createTable();
		super.bindShowDialog();
		// initView must run before initBind, because the handler that initBind triggers writes to
		// listView, pageall and the placeholder views.
		initView();
		initBind();
	}

	//查询
	public void clksearch(View v) {
			// ispopup comes from the base class; without search conditions set, only the hint
			// "please set search conditions" is shown.
			if(!ispopup){
				Toast.makeText(this, "请设置搜索条件",0).show();
			}else{
				// Search mode with an empty company name makes later refresh and load-more repeat
				// this search and type instead of the name search.
				isSearch = true;
				companyNameSearching = "";
				proDialog=ProgressDialog.show(this, "连接中..", "提交更新....", true,true);
				try {
					// The dialog title picks the search kind; each matching branch starts its own
					// thread that posts 291 for results or 0 for none to handler.
					if(title.equals("联系人检索")){
						search = startTime;
						type = 2;
						new Thread(){
							public void run(){
								Message msg = new Message();
								clientList = clientMedule.getSearchClientListfromNet(search,type,index);
								if(clientList.size() > 0){
									msg.what = 291;
								}else{
									msg.what = 0;
								}
								handler.sendMessage(msg);
							}
						}.start();
					}
					if(title.equals("公司名检索")){
						type = 3;
						search = startTime;
						new Thread(){
							public void run(){
								Message msg = new Message();
								clientList = clientMedule.getSearchClientListfromNet(search, type,index);
								if(clientList.size() > 0){
									msg.what = 291;
								}else{
									msg.what = 0;
								}
								handler.sendMessage(msg);
							}
						}.start();
					}
					if(title.equals("发展人检索")){
						type = 1;
						// Developer search sends the chosen user's id, not the typed text.
						search = selectUser.itemid;
						new Thread(){
							public void run(){
								Message msg = new Message();
								clientList = clientMedule.getSearchClientListfromNet(search,type,index);
								if(clientList.size() > 0){
									msg.what = 291;
								}else{
									msg.what = 0;
								}
								handler.sendMessage(msg);
							}
						}.start();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}	
			}
	}
	private void initView() {
		// Replaces the placeholder XListView made in onCreate with the one from the layout.
		listView = (XListView) this.findViewById(R.id.listviewclient);
		listView.setOnItemClickListener(this);
		pageall = (TextView) findViewById(R.id.pagsize);
		allcount = (TextView) findViewById(R.id.all);
		indexPage = (TextView) findViewById(R.id.indexshow);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		// "刚刚" ("just now") is shown until a refresh has saved a time.
		listView.setRefreshTime(YJApplication.notice.getString(
				"custommaintime", "刚刚"));
		spaceTextTV = (TextView)findViewById(R.id.spaceText);
		spaceImg = (ImageView)findViewById(R.id.spaceImg);
	}
	
	void initBind(){
		// Both outcome codes handled by handler dismiss this dialog.
		proDialog=ProgressDialog.show(this, "连接中..", "连接中..请稍后....", true,true);
		setListViewUpdate();
	}
	public void setListViewUpdate() {
		new Thread() {
			public void run() {
				// The whole clientList is replaced with page index; 291 means rows arrived and 0
				// means none.
				clientList = clientMedule.getCustomIndexListfromNet(index,0);
				Message message = new Message();
				if (clientList.size() > 0) {
					message.what = 291;
				}else {
					message.what = 0;
				}
				handler.sendMessage(message);
			}
		}.start();
	}
	/**
	 * 类功能说明：获取权限，根据权限觉得右上角按钮显示
	 * 参数说明：  crmCustomerRole 
	 * .
	 */
	private void justRole() {
		// k counts granted permissions; P1 only counts while P2 also adds "add customer", so P1=1
		// and P2=0 gives k=1 and a popup holding only Cancel.
		int k = 0;
		try {
			if(crmCustomerRole.getP1() == 1){
				k = 1;
			} 
			if (crmCustomerRole.getP2() == 1) {
				groups.add("添加客户");
				k++;
			}
		} catch (Exception e) {
			util.logE(MYTAG + "err", "log==" + e);
		}
		// With any permission, a Cancel entry is appended and the popup is built; otherwise the
		// settings button is hidden.
		if(k > 0){
			groups.add("取       消");
			initpopupWindow(groups);
			tvset.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showWindow(v);
				}
			});
			// Dispatches on the item's label text, so a renamed label in groups must be renamed
			// here too; Cancel matches no branch and only dismisses the popup.
			lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
						Intent showIntent = new Intent();
						String str = String.valueOf(adapterView.getItemAtPosition(position));
						util.logD(MYTAG + "position", str);
						if(String.valueOf(adapterView.getItemAtPosition(position)).equals("添加客户")){
							util.logD(MYTAG + "add", "ok");
							showIntent.setClass(CustomMainNewActivity.this, CustomAddActivity.class);
							startActivity(showIntent);
						}
						if(String.valueOf(adapterView.getItemAtPosition(position)).equals("客户分布")){
							util.logD(MYTAG + "distribution", "distribution");
							showIntent.setClass(CustomMainNewActivity.this, CustomerDistributionActivity.class);
							startActivity(showIntent);
						}
						if(String.valueOf(adapterView.getItemAtPosition(position)).equals("交易记录")){
							util.logD(MYTAG + "distribution", "distribution");
							showIntent.setClass(CustomMainNewActivity.this, TransactionRecordActivity.class);
							startActivity(showIntent);
						}
						
						
						
						
						if (popupWindow != null) {
							popupWindow.dismiss();
						}
					}
				});
		} else{
			tvset.setBackgroundDrawable(new BitmapDrawable());  
			tvset.setVisibility(View.GONE); 
		}
		// Item ids 0–4 match the cases in onContextItemSelected; view, edit and delete depend on
		// P2, P3 and P4, while visits and communications are always offered.
		listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

					@Override
					public void onCreateContextMenu(ContextMenu menu, View v,
							ContextMenu.ContextMenuInfo menuInfo) {
						menu.setHeaderTitle("客户管理");
						if (crmCustomerRole.getP2() == 1) {
							menu.add(0, 0, 0, "查看客户");
						}
						if (crmCustomerRole.getP3() == 1) {
							menu.add(0, 1, 0, "修改客户");
						}
						if (crmCustomerRole.getP4() == 1) {
							menu.add(0, 2, 0, "删除客户");
						}
						menu.add(0, 3, 0, "查看拜访");
						menu.add(0, 4, 0, "查看沟通");
					}
				});

	}
	
	private void bindData(){
		// clientMedule.total is set by the last fetch, so this reflects whichever query ran most
		// recently.
		total = clientMedule.total;
		// Page count is total/10+1 in integer arithmetic: 25 gives 3, and 20 also gives 3.
		pageall.setText(String.valueOf(total/10+1));
		allcount.setText(String.valueOf(clientMedule.total));
		indexPage.setText(String.valueOf(currentPage));
		adapter = new CustomAdapter(context, clientList);
		listView.setAdapter(adapter);
		// Replaces the empty onItemClick set in initView; the tapped customer is stored in
		// YJApplication's static fields before the detail screen opens, and its id and name are
		// also sent as extras.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int id,
					long position) {
				CustomModel clientModel = (CustomModel) listView.getItemAtPosition(id);
				YJApplication.Customerid = String.valueOf(clientModel.getItemid());
				String itemid = String.valueOf(clientModel.getItemid());
				String name = clientModel.getName();
				YJApplication.Customername = clientModel.getName();
				YJApplication.customModel = clientModel;
				Intent showIntent = new Intent();
		    	  showIntent.putExtra("itemid", itemid);
		    	  showIntent.putExtra("name", name);
		    	  showIntent.putExtra("activity", "activity");
		    	  showIntent.setClass(CustomMainNewActivity.this, CustomDetailNewActivity.class);
		    	  startActivity(showIntent);
			}
		});
	}

	
	private class GetRoleTask extends AsyncTask<Void,Void,CRMCustomerRole>{
		@Override
		protected CRMCustomerRole doInBackground(Void... params) {
			try {
				// The result is reported through roleHandler rather than onPostExecute: 273 when a
				// role arrived, 0 when it is null.
				crmCustomerRole = roleMedule.getCustomerRoleFromNet(user.getUserID());			
				Message msg = new Message();
				if(crmCustomerRole != null){
					msg.what = 273;
				} else{
					msg.what = 0;
				}
				roleHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return crmCustomerRole;
		}
		@Override
		protected void onPostExecute(CRMCustomerRole result) {
			super.onPostExecute(result);
		}
	}
	
	private Handler roleHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(CustomMainNewActivity.this, "sorry errer here", Toast.LENGTH_LONG).show();
				break;
			case 273:
				try {
					// justRole builds menus from crmCustomerRole, so it runs only after a non-null
					// role has arrived.
					justRole();
				} catch (Exception e) {
					util.logE(MYTAG + "err", "log=====" + e);
				}
				break;
			default:
				break;
			}
		};
	};
	
	
	/**
	 * Left empty; bindData installs the listener that really handles row taps.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo mInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		CustomModel selectItem = (CustomModel) listView
				.getItemAtPosition(mInfo.position);
		// The chosen customer goes into YJApplication before the switch so each target screen can
		// read it.
		YJApplication.Customerid = String.valueOf(selectItem.getItemid());
		name = selectItem.getName(); 
		YJApplication.Customername = name;
		YJApplication.customModel = selectItem;
		
		switch (item.getItemId()) {
		case 0:// 查看客户
			Intent showIntent = new Intent();
	    	  showIntent.putExtra("name", name);
	    	  showIntent.putExtra("activity", "activity");
	    	  showIntent.setClass(this, CustomDetailNewActivity.class);
	    	  startActivity(showIntent);
			return true;
		// Edit, visits and communications finish this screen, while view customer keeps it on the
		// stack.
		case 1:// 修改客户
			Intent showIntent1 = new Intent();
	    	  showIntent1.putExtra("name", name);
	    	  showIntent1.setClass(this, CustomEditActivity.class);
	    	  startActivity(showIntent1);
	    	  finish();
			return true;
		case 2:// 删除客户
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("删除提示");
			builder.setMessage("确认删除吗?");
			builder.setPositiveButton("删除(Y)",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								// A non-numeric Customerid throws and is caught below, so neither
								// the server nor the local delete runs.
								clientModel.setItemid(Integer
										.valueOf(YJApplication.Customerid));
								// The worker thread reads clientModel, the same object just set,
								// while the local table row is removed on this thread.
								deleteThread();
								clientMedule
										.DeleteCustomInDatabase(clientModel);
								clientMedule.look();
							} catch (Exception e) {
								util.logE(MYTAG + "deletErr", "log===" + e);
							}
						}
					});
			builder.setNegativeButton("取消(N)",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			Dialog dialog = builder.create();
			dialog.show();
			// Delete falls through to the superclass result instead of returning true.
			break;
		case 3: //查看拜访列表
			Intent showIntent2 = new Intent();
			showIntent2.putExtra("name", name);
			showIntent2.setClass(this, VisitMainActivity.class);
			startActivity(showIntent2);
			finish();
			return true;
		case 4: //查看沟通列表
			Intent showIntent3 = new Intent();
			showIntent3.putExtra("name", name);
			showIntent3.setClass(this, CommunicationRecordActivity.class);
			startActivity(showIntent3);
			finish();
			return true;
		case 5:
			Intent showIntent4 = new Intent();
			showIntent4.putExtra("name", name);
			showIntent4.setClass(this, CustomAddNewActivity.class);
			startActivity(showIntent4);
			finish();
			break;
		default:
			break;
		}
		return super.onContextItemSelected(item);
	}
	
	private void deleteThread(){
		new Thread() {
			public void run() {
				boolean state = clientMedule.delClient(
						user.getUserID(), clientModel);
				Message message = new Message();
				if (state) {
					// Only a successful server delete sets 837; otherwise what stays 0 and
					// handler2 shows the error toast.
					message.what = 837;
				} 
				handler2.sendMessage(message);
			}
		}.start();

	}
	private Handler handler2 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 837) {
				// On success the list is reloaded from page index through initBind.
				initBind();
				Toast.makeText(CustomMainNewActivity.this,"删除成功 更新列表", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(CustomMainNewActivity.this,"删除出现错误 请检查是否正确", Toast.LENGTH_SHORT).show();
			}
		};
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// No rows: load-more is turned off, the empty list is bound and the empty-state
				// text and image are shown.
				listView.setPullLoadEnable(false);
				bindData();
				spaceTextTV.setVisibility(View.VISIBLE);
				spaceImg.setVisibility(View.VISIBLE);
				proDialog.dismiss();
				break;
			case 291:
				// Fewer than ten rows is treated as the last page, so the load-more footer is
				// turned off.
				if (clientList.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				bindData();
				spaceTextTV.setVisibility(View.GONE);
				spaceImg.setVisibility(View.GONE);
				proDialog.dismiss();
				break;
			default:
				break;
			}
		};
	};	
	
	@Override
	public boolean onQueryTextChange(String newText) {
		// Clearing the box leaves search mode and reloads the full list; other text is only
		// recorded until it is submitted.
		if(newText.equals(""))
		{
			isSearch = false;
			companyNameSearching = "";
			initBind();
		} else {
			isSearch = true;
			companyNameSearching = newText;
		}
		return false;
	}

	private void updateLayout(ArrayList<CustomModel> searchList)
	{
		CustomAdapter adapter = new CustomAdapter(this,searchList);
		listView.setAdapter(adapter);
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// searchFromNetThread reads companyNameSearching, which this line sets, rather than its
		// own argument.
		companyNameSearching = query;
		searchFromNetThread(query);
		return false;
	}

	private void searchFromNetThread(final String query) {
		new Thread(){
			public void run(){
				// Name searches always restart at page 1 and replace clientList, then report
				// through handler.
				index = 1;
				clientList = clientMedule.searchCustomIndexListfromNet(index,companyNameSearching);
				Message msg = new Message();
				if(clientList.size() > 0)
				{
					msg.what = 291;
				}
				else{
					msg.what = 0;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	@Override
	public void onRefresh() {
		// Both counters must be reset before refreshItems' thread reads index.
		index = 1;
		currentPage = 1;
		refreshItems();
		Date now = new Date();
		// The refresh time is saved as month-day hour:minute:second and shown by onLoad.
		SimpleDateFormat s = new SimpleDateFormat("MM-dd HH:mm:ss");
		String strDate = s.format(now);
		YJApplication.notice = getSharedPreferences("isnotice", 0);
		YJApplication.editor = YJApplication.notice.edit();
		YJApplication.editor.putString("custommaintime", strDate);
		YJApplication.editor.commit();
	}

	private void refreshItems()
	{
		new Thread(){
			public void run(){
				// Same three-way fetch choice as geneMoreItems, but the result replaces clientList
				// and is reported as 1 (rows) or 0 (none) to mHandler.
				if(isSearch && !companyNameSearching.equals(""))
				{
					clientList = clientMedule.searchCustomIndexListfromNet(index,companyNameSearching);
				}
				else if(isSearch)
				{
					clientList = clientMedule.getSearchClientListfromNet(search,type,index);
				}
				else{
					clientList = clientMedule.getCustomIndexListfromNet(index,0);
				}
				Message msg = new Message();
				if(clientList.size() > 0)
				{
					msg.what = 1;
				}else{
					msg.what = 0;
				}
				mHandler.sendMessage(msg);
			}
		}.start();
	}
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				onLoad();
				// No rows: the header and footer spinners stop and the list keeps its old rows.
				Toast.makeText(CustomMainNewActivity.this, "无最新数据产生！", 0).show();
				break;
				case 1://加载最新数据
					try {
						// bindData already sets a fresh adapter; the lines after it set another
						// one over the same clientList.
						currentPage = 1;
						bindData();
						adapter = new CustomAdapter(context, clientList);
						listView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						onLoad();
					} catch (Exception e) {
						util.logE(MYTAG + "err", "log=====" + e);
					}
					break;
				case 2: //加载更多数据
					// The new page is appended to clientList, which bindData gave to the current
					// adapter, and that adapter is then notified.
					ArrayList<CustomModel> customlist = (ArrayList<CustomModel>) msg.obj;
					addItem(customlist);
					adapter.notifyDataSetChanged();
					indexPage.setText(String.valueOf(currentPage));
					onLoad();
					break;
				// The server returned an empty page: stop loading and show "all customers loaded".
				case 3:
					Toast.makeText(CustomMainNewActivity.this, "已加载全部客户信息！", 0).show();
					onLoad();
					break;
			default:
				break;
			}
		};
	};

	@Override
	public void onLoadMore() {
		// 加载更多数据
		if(currentPage * 10 <= total){
			index = currentPage + 1;
			geneMoreItems();
		} else{
			onLoad();
			Toast.makeText(context, "您已经加载全部数据", 0).show();
		}
		// Incremented in both branches, before the fetch finishes, so mHandler case 2 shows the
		// new page number.
		currentPage++;
	}

	private void addItem(ArrayList<CustomModel> list)
	{
		for(int i=0;i<list.size();i++)
		{
			clientList.add(list.get(i));
		}
	}

	private void geneMoreItems(){
		new Thread() {
			public void run() {
				// Fetches into a separate list so clientList changes only on the UI thread, where
				// case 2 appends it.
				ArrayList<CustomModel> list = new ArrayList<CustomModel>();
				if(isSearch && !companyNameSearching.equals(""))
				{
					list = clientMedule.searchCustomIndexListfromNet(index,companyNameSearching);
				}
				else if(isSearch)
				{
					list = clientMedule.getSearchClientListfromNet(search,type,index);
				}
				else{
					list = clientMedule.getCustomIndexListfromNet(index,0);
				}
				Message msg = new Message();
				if (list.size() > 0) {
					// The page travels in msg.obj for mHandler case 2; an empty page becomes code
					// 3.
					msg.what = 2;
					msg.obj = list;
				} else {
					msg.what = 3;
				}
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	private void onLoad() {
		// Stops both the pull-down header and the load-more footer, because this is called after
		// either kind of fetch.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(YJApplication.notice.getString(
				"custommaintime", "刚刚"));
	}

}
