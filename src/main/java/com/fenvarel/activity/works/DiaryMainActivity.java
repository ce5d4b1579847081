/*
 * Shows a paged list of work diary entries: each page is loaded on a background thread through
 * workModule, and the result goes to one of several main-thread handlers by message code. onCreate
 * builds the popup menu, shows a progress dialog, then starts the first page load and the role
 * check; handler dismisses that dialog, so the dialog must exist before the first message arrives.
 * bindData rebuilds the adapter and click handling from diaryList each time. Scrolling to the top
 * reloads page one, and scrolling to the bottom appends the next page into the same list. The
 * static WorkRole flags decide whether the settings button and the long-press menu appear.
 */
package com.fenvarel.activity.works;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnCreateContextMenuListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.MainActivity;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.model.UserModel;
import com.fenvarel.model.WorkDetialsModel;
import com.fenvarel.model.crm.CRMCustomerRole;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.module.works.WorkDetialsModule;
import com.fenvarel.views.WorkBaseActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * 类  名：DiaryMainActivity.java 
 * 类型描述：日志主页显示
 */

public class DiaryMainActivity extends WorkBaseActivity implements
		OnItemClickListener, OnScrollListener {
	
	/**
	 * Id of the entry last tapped or long-pressed, read from the row map's "itemid" key; it stays
	 * a string and is parsed to an integer only for deletion.
	 */
	String itemid="";
	Context context = null;
	/**
	 * Shared request object: the page loader, search, role check and delete all set fields on this
	 * one instance and pass it to workModule, so values set by one call, such as userid or check,
	 * remain for the next.
	 */
	WorkDetialsModel workModel = null;
	WorkDetialsModule workModule = null;
	UserModel userModel = null;
	UserModule userModule = null;
	private String  MYTAG = "works.DiaryMainActivity.java";
	/**
	 * Rows of the current list. Each full load replaces it from a worker thread, and addItem
	 * extends it in place on the main thread; the main thread reads it once the matching message
	 * is handled.
	 */
	ArrayList<HashMap<String, Object>> diaryList = null;
	WorkAdapter listItemAdapter;
	
	ListView listView;
	 private View moreview;
	 private View footView;
	 private TextView pageall, allcount, indexPage;
	 /**
	  * Written by onScroll; 0 means the top position is visible, which starts the reload in
	  * onScrollStateChanged.
	  */
	 private int firstItem = 0;// 当前第一个可见的item位置

	 
	 private ImageView spaceImg; //无数据时的默认图片
	 private TextView spaceTextTV; //显示文字
	 /**
	  * Rows per page, used both for the page-count label and to turn a row index into a page
	  * number.
	  */
	 private final int pagesize = 7;// 每页条数
	 private int currentPage = 1;// 当前页面
	 private int lastVisibleItemIndex = 0;// 最后一个可见item的位置

	 /**
	  * Page number passed to getListPage; the top refresh resets it to 1 and the bottom-of-list
	  * check advances it.
	  */
	 private int index = 1;
	 /**
	  * Copied from workModule.total in bindData and compared with diaryList.size() to decide
	  * whether more pages exist.
	  */
	 private int total = 0;
	 private long starttimes;
	 private long endtimes;
	 /**
	  * Set by onScroll when the last view is on screen, and cleared only after a next-page load
	  * has been started.
	  */
	 boolean isLastRow = false;
	 
	 //定义下拉列表
	 private List<String> groups;
	 
	 
	 
	 private static CRMCustomerRole crmCustomerRole = null;
	 
	 /**
	  * Static permission flags shared by every instance in the process; checkRole writes ischeck,
	  * and add is read to decide whether the settings button and the long-press menu are shown.
	  */
	 public static class WorkRole{
		 public static int add = 0;
		 public static int edit = 0;
		 public static int delete = 0; 
		 public static int ischeck = 0;
		 public static Integer read = 0;  
		public static Integer share = 0;
		public static Integer dispatch = 0;
		public static Integer check = 0;
	 }//class end
	 
	 
	 @Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			YJApplication.getInstance().addActivity(this);
			setContentView(R.layout.activity_work_diary_main);
			this.setTitle("日志管理");
			initBottom();
			
			
			// The settings button stays hidden until handleRole makes it visible.
			tvset.setVisibility(View.GONE);
			//初始化popupWindow下拉列表对应的数据源
			groups = new ArrayList<String>();
			// Order matters: lv_group's click handler maps positions 0 to 4 onto these labels, and
			// position 5, the cancel item, reaches default and only closes the popup.
			groups.add("所有日志");
			groups.add("未总结日志");
			groups.add("未审核日志");
			groups.add("已审核日志");
			groups.add("添加新日志");
			groups.add("取        消");
			//执行视图加载
			initpopupWindow(groups);
			
			// Opens MainActivity without finishing this activity.
			tvback.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(DiaryMainActivity.this,MainActivity.class);
					startActivity(intent);	
				}
			});
			tvset.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showWindow(v);
				}
			});
			//下拉列表
			lv_group.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> adapterView, View view,
						int position, long id) {

					Intent showIntent = new Intent();
					switch (position) {
					case 0://工作日志列表
						showIntent.setClass(DiaryMainActivity.this,
								DiaryMainActivity.class);
						startActivity(showIntent);
						// Every menu choice finishes this activity, so choosing the first item
						// restarts it with a fresh load.
						DiaryMainActivity.this.finish();
						break;
					case 1://未总结列表
						showIntent.setClass(DiaryMainActivity.this,
								DiaryUncheckActivity.class);
						startActivity(showIntent);
						DiaryMainActivity.this.finish();
						break;
					case 2://未审核
						showIntent.setClass(DiaryMainActivity.this,
									DiaryCheckActivity.class);
						startActivity(showIntent);
						DiaryMainActivity.this.finish();
						break;
					case 3://已审核
						showIntent.setClass(DiaryMainActivity.this,
									DiaryChechedActivity.class);
						startActivity(showIntent);
						DiaryMainActivity.this.finish();
											
						break;
					case 4://添加新日志
						showIntent.setClass(DiaryMainActivity.this,
								DiaryAddActivity.class);
						startActivity(showIntent);
						DiaryMainActivity.this.finish();
						break;
					default:
						break;
					}
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
				}
			});
			
			//初始化
			context = this;
			workModel = new WorkDetialsModel();
			workModule = new WorkDetialsModule(context);
			userModel = new UserModel();
		    userModule = new UserModule(context);
		    
			diaryList = new ArrayList<HashMap<String, Object>>();
			
			
			//显示加载
			proDialog = ProgressDialog.show(this, "连接中..", "连接中..请稍后....", true, true);
			super.bindShowDialog();	
			
			// Views must be found before initBind, since the load it starts ends in bindData,
			// which writes to the page labels and the list view.
			initView();
			
			//绑定数据
			initBind();
			
			//绑定权限
			BindRole();
		}//view end
	 
	 /**
	  * Handles the role-check result on the main thread. Code 291 is sent when ischeck is 1, but
	  * the settings button becomes visible only if WorkRole.add is also 1; code 0 leaves it
	  * hidden.
	  */
	 Handler handleRole = new Handler() {
			public void handleMessage(Message msg) {
				switch(msg.what){
				case 291:
					if(WorkRole.add==1)
					tvset.setVisibility(View.VISIBLE);
					break;
					
				}
			}
		};
		
	 void BindRole(){
			checkRole();
		}
		
		/**
		 * Runs a search over the chosen date range, department and user, and needs at least one of
		 * startTime or endTime to be non-empty. The result replaces diaryList and goes to handler:
		 * 291 when rows came back, 2 when none did, and 0 (the default what of a new Message) if
		 * searchWork threw.
		 */
		public void clksearch(View v){
			if(startTime.equals("") && endTime.equals("")){
				Toast.makeText(DiaryMainActivity.this, "必须选择搜索条件,请点击搜索框进行条件设置", Toast.LENGTH_LONG).show();
			}else{
				// The local user is read again on each search, so the request carries the current
				// user id and name.
				userModel = userModule.getlocalUser();
				workModel.starttime =startTime;
				workModel.endtime = endTime;
				workModel.searchdepart = selectDeparment.getItemid();
				workModel.searchtruename = selectUser.truename;
				workModel.type = 0;
				workModel.userid = userModel.getUserID();
				workModel.username =  userModel.getUserName();
				proDialog = ProgressDialog.show(this, "连接中..", "提交更新....", true, true);
				new Thread() {
					@Override
					public void run() { 
			        	Message msg = new Message();
			        	try {
			        		diaryList = workModule.searchWork(workModel);
			        		//使用 后台线程 刷新listview控件调用
			        		if(diaryList.size()>0){
			        			msg.what = 291;
			        		}
			        		else{
			        			msg.what = 2;
			        		}
						} catch (Exception e) {
							e.printStackTrace();
						}
			        	handler.sendMessage(msg);
					}
				}.start();
			}
		}
		
     //读取角色权限
     void checkRole() {
		// Runs checkAuthority off the main thread and stores the answer in WorkRole.ischeck; if
		// anything throws, no message is sent and the button keeps its state.
		new Thread() {
			public void run() {
				userModule = new UserModule(DiaryMainActivity.this);
				userModel = userModule.getlocalUser();
			    try {			    	
			    	workModel.userid = userModel.getUserID();
			    	if (workModule.checkAuthority(context, workModel)) {
						WorkRole.ischeck = 1;
					} else {
						WorkRole.ischeck = 0;
					}
			    	
			    	Message message = new Message();
			    	if(WorkRole.ischeck == 1){
			    		message.what = 291;
			    	}else{
			    		message.what = 0;
			    	}
					handleRole.sendMessage(message);
			    	
			    } catch (Exception e) { 
					e.printStackTrace();
				}
				
			}
		}.start();
	}
	 /**
	  * Registers this activity for clicks and scrolling; bindData later replaces the click
	  * listener with its own. The footer is added here and then hidden, while moreview is only
	  * inflated, with its progress row hidden, until bindData adds it as a header.
	  */
	 private void initView(){
	     listView = (ListView) findViewById(R.id.lvlist);
	  	  listView.setOnItemClickListener((OnItemClickListener) this);
	  	  listView.setOnScrollListener(this);
	  	  moreview = this.getLayoutInflater().inflate(R.layout.load, null);
	  	  moreview.findViewById(R.id.item_root).setVisibility(View.GONE);
	  	  footView = LayoutInflater.from(this).inflate(R.layout.footview,
					null);
	  	  listView.addFooterView(footView);
	  	  footView.setVisibility(View.GONE);
	  	  pageall = (TextView) this.findViewById(R.id.pagsize);
	  	  allcount = (TextView) this.findViewById(R.id.all);
	  	  indexPage = (TextView) this.findViewById(R.id.indexshow);
	  	  
	  	  spaceTextTV = (TextView) findViewById(R.id.spaceText);
	  	  spaceImg = (ImageView) findViewById(R.id.spaceImg);
	 }
	 
	 // 定义Handler对象
	 Handler handler = new Handler() {
		 @Override
	   public void handleMessage(Message msg) {
			 	
		 // Codes: 291 means rows were found; 2 means a search found nothing and also clears the
		 // page labels; anything else, such as 0 from an empty or failed load, shows the empty
		 // placeholder but keeps the labels bindData just set.
		 switch (msg.what) {
	        case 2:
	          //填写相应的信息
	        	bindData();
	        	pageall.setText(" ");//根据消息ID设置标签的内容
	        	allcount.setText(" ");//根据消息ID设置标签的内容
	        	indexPage.setText(" ");//根据消息ID设置标签的内容
	        	spaceTextTV.setVisibility(View.VISIBLE);
	        	spaceImg.setVisibility(View.VISIBLE);
	          break;
	        case 291:
	          //填写相应的信息
	        	  bindData(); 
	        	  spaceTextTV.setVisibility(View.GONE);
	        	  spaceImg.setVisibility(View.GONE);	        	 
	        	  
	        	//计时结束
	        	 Date dd =new Date();
	        	 endtimes =dd.getTime();
	          break;
	        default:
	        	bindData();
	        	spaceTextTV.setVisibility(View.VISIBLE);
	        	spaceImg.setVisibility(View.VISIBLE);
	          break;
		 	}
		 	// Reached for every code, so each load started with the progress dialog closes it
		 	// here.
		 	proDialog.dismiss();
	  }
	 };
	 
	 //刷新listview 空的对象 
	  void initBind(){
			// Empties the list before reloading; index is not reset here, so after paging the
			// reload asks for the page index last pointed to.
			diaryList = new ArrayList<HashMap<String, Object>>();
			setListViewUpdate();
	   }
	  //启动后台线程刷新listview控件
	    public void setListViewUpdate() {
			new Thread() {
				@Override
				public void run() {
					YJApplication.UpdateWork = true;
					
					userModel = userModule.getlocalUser();
					workModel.userid = userModel.getUserID();
					workModel.roleid = userModel.getURoleid();
				    // check is set to 0 before every full-list load, including the top refresh.
				    workModel.check = 0;
					// getListPage returns the rows of page index; bindData reads the overall row
					// count afterwards from workModule.total.
					diaryList = workModule.getListPage(context, workModel, index); 
					
					Message message = new Message();
					if (diaryList.size() > 0) {
						message.what = 291;// 刷新形式
					} else {
						message.what = 0;
					}
					handler.sendMessage(message); // 调用handler
				}
			}.start();
		}
	    //数据绑定
	    public void bindData(){
	    	total = workModule.total;
			// The page count is integer division plus one: total 14 with pagesize 7 gives 3, total
			// 10 gives 2, and total 0 gives 1.
			pageall.setText(String.valueOf(total / pagesize + 1));
			allcount.setText(String.valueOf(workModule.total));
			indexPage.setText(String.valueOf(currentPage));
	    	
	    	// A new adapter is built over diaryList on every bind; the keys map row values to
	    	// views in order, for example "tvtitle" to R.id.tvtitle and "jstatus" to R.id.tvcheck.
	    	listItemAdapter = new WorkAdapter(this, diaryList, 
		    		R.layout.diary_item_list,new String[] { "tvtitle","plaintime","affairsone","jstatus" },
		    		new int[] { R.id.tvtitle ,R.id.tvPublicTime,R.id.tvPublicUser,R.id.tvcheck });
	    	
	    	//注意顺序
			if (listView.getHeaderViewsCount() == 0) {
				// Adding the header only once keeps rebinds from stacking headers, and it is added
				// before setAdapter, which older ListView versions require. The header shifts
				// every row down by one list position.
				listView.addHeaderView(moreview);
			}
			moreview.findViewById(R.id.item_root).setVisibility(View.GONE);			
			
		    listView.setAdapter(listItemAdapter);
		    
			listView.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					HashMap<String, Object> selectItem;
					selectItem = (HashMap<String, Object>) listView
							.getItemAtPosition(arg2);
					// getItemAtPosition returns null for the header and footer views, so taps on
					// them do nothing.
					if (selectItem == null) {
						return;
					}
					Intent showIntent = new Intent();
					
					itemid = selectItem.get("itemid").toString();
					showIntent.putExtra("itemid", itemid);
					// Indexed at arg2-1 because position 0 is the header: tapping the first data
					// row gives arg2 = 1 and reads diaryList.get(0). 未总结 opens the detail screen,
					// while 未审核 and 已审核 open the check screen with that status in the "check"
					// extra.
					if(diaryList.get(arg2-1).get("jstatus").toString().equals("未总结")){
						showIntent.setClass(DiaryMainActivity.this, DiaryDetailActivity.class);
					}else{
					    
					    	if(diaryList.get(arg2-1).get("jstatus").toString().equals("未审核")){
					    		showIntent.putExtra("check", "未审核");
					    		showIntent.setClass(DiaryMainActivity.this, DiaryDetailCheckActivity.class);
					    	}else{
					    		if(diaryList.get(arg2-1).get("jstatus").toString().equals("已审核")){
					    			showIntent.putExtra("check", "已审核");
					    			showIntent.setClass(DiaryMainActivity.this, DiaryDetailCheckActivity.class);
					    		}
					    	}
					
						    
					}
					startActivity(showIntent);
					// Finishing here keeps this list off the back stack beneath the detail screen.
					DiaryMainActivity.this.finish();
			    	}
			});
			
			// WorkRole.add is read at bind time, so a later change to it takes effect on the next
			// bind.
			if (WorkRole.add == 1) {
				// 设置长按菜单项
				listView.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
					@Override
					public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
						menu.setHeaderTitle("日志管理"); // 设置上下文菜单标题
						// Item ids 0, 1 and 2 match the cases in onContextItemSelected.
						menu.add(0, 0, 0, "查看详情"); // groupId, itemId, order, title
						menu.add(0, 1, 0, "添加日志");
						menu.add(0, 2, 0, "删除日志");
					}
				});
			}
			
	    }
	    
	    private ProgressDialog proDialog;
	    
	    @Override
		public boolean onContextItemSelected(MenuItem item) {
			AdapterView.AdapterContextMenuInfo menuInfo1 = (AdapterView.AdapterContextMenuInfo) item
					.getMenuInfo();
			AdapterView.AdapterContextMenuInfo mInfo = (AdapterView.AdapterContextMenuInfo) item
					.getMenuInfo();
			// mInfo.position counts the header just as the list does, so this yields the same row
			// map a tap on that row would.
			itemid = ((HashMap<String, Object>) listView
					.getItemAtPosition(mInfo.position)).get("itemid").toString();
			switch (item.getItemId()) {
			case 0:
				Intent showIntent = new Intent();
				showIntent.putExtra("itemid", itemid);
				showIntent.setClass(DiaryMainActivity.this,
						DiaryDetailActivity.class);
				startActivity(showIntent);
				
				break;

			case 1:
				Intent showform = new Intent();
				showform.putExtra("itemid", itemid);
				showform.setClass(DiaryMainActivity.this,
						DiaryAddActivity.class);
				startActivity(showform);
				

				break;
			case 2:
				// itemid must be a decimal integer string here, or Integer.valueOf throws
				// NumberFormatException.
				workModel.itemid =Integer.valueOf(itemid);
				AlertDialog.Builder builder = new AlertDialog.Builder(
						DiaryMainActivity.this);
				builder.setTitle("删除提示");
				builder.setMessage("确认删除吗?");
				builder.setPositiveButton("删除(Y)", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The delete runs only from the positive button; the negative button just
						// closes the dialog.
						deleteThread();
					}
				});
				builder.setNegativeButton("取消(N)", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}

				});
				Dialog dialog = builder.create();
				dialog.show();
				// 无 break，继续执行 default
				
			default:
				return super.onContextItemSelected(item);
			}
			// Reached only by the view and add items, which report the selection as handled.
			return true;
		}
	    //删除线程
		public void deleteThread(){
			new Thread() {
				@Override
				public void run() {
					// delWork uses the workModel.itemid set before the dialog opened;
					// deleteHandler gets 1 on success and 2 on failure.
					boolean state = workModule.delWork(context,workModel);
					Message message = new Message();
					if (state) {
						message.what = 1;
					} else {
						message.what = 2;
					}
					deleteHandler.sendMessage(message); //调用handler
				}
			}.start();
		}
		//删除消息处理
		private Handler deleteHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					//标记更新列表
					YJApplication.UpdateWork=true;
					// Reloads through setListViewUpdate, whose result reaches handler and rebinds
					// the list.
					initBind();
					 Toast.makeText(DiaryMainActivity.this, "删除成功 更新列表",
					 Toast.LENGTH_SHORT).show();
					break;
				case 2:				    
					Toast.makeText(DiaryMainActivity.this, "删除出现错误 请检查是否正确",
							 Toast.LENGTH_SHORT).show();
					break;
				}

			}
		};
	    
	    
	    
	    /**
	     * Left empty; initView registers this listener, and bindData replaces it on each bind.
	     */
	    @Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			
		}
	    
	    //翻页部分
	    @Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			// 滑动到列表顶部时，重新加载列表
			if (firstItem == 0 && scrollState == SCROLL_STATE_IDLE) {

				// 先出现更新的视图
				index = 1;
				// Runs whenever scrolling stops with position 0 (the header) visible; the progress
				// row inside moreview stays visible until mHandler hides it.
				moreview.setVisibility(View.VISIBLE);
				moreview.findViewById(R.id.item_root).setVisibility(
						View.VISIBLE);

				new Thread() {
					public void run() {						
						userModel = userModule.getlocalUser();
						workModel.userid = userModel.getUserID();
						workModel.roleid = userModel.getURoleid();
					    workModel.check = 0;
																							
						// Reloads page one into diaryList; mHandler gets 1 when rows came back and
						// 2 when none did.
						diaryList = workModule.getListPage(context, workModel, index); 
						
						Message msg = new Message();
						if (diaryList.size() > 0) {
							msg.what = 1;
							Date dd = new Date();
						} else {
							msg.what = 2;
						}
						mHandler.sendMessage(msg);
					}
				}.start();

			}

			if (isLastRow && scrollState == SCROLL_STATE_IDLE) {

				// More pages exist only while fewer rows are loaded than the total the last bind
				// reported.
				if (diaryList.size() < total) {

					if (listView.getFooterViewsCount() == 0) {
						listView.addFooterView(footView);
						footView.setVisibility(View.VISIBLE);
					}

					// getCount includes the header and footer. With 7 rows getCount is 9, so the
					// target is 7, and currentPage and index become 7 / 7 + 1 = 2.
					if (lastVisibleItemIndex == listView.getCount() - 2) {
						footView.setVisibility(View.VISIBLE);
						currentPage = lastVisibleItemIndex / pagesize + 1;
						index = lastVisibleItemIndex / pagesize + 1;

						getNextList();
						// Cleared so that another load starts only after onScroll sees the last
						// view again.
						isLastRow = false;
					}
				} else {
					Toast.makeText(this, "已加载全部日志信息！", Toast.LENGTH_SHORT).show();
				}
			}
		}//scroll end
	    @Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			firstItem = firstVisibleItem;

			// first + visible - 1 is the last visible position; subtracting one more gives exactly
			// getCount() - 2 when the final view is on screen.
			lastVisibleItemIndex = firstVisibleItem + visibleItemCount - 2;

			// 判断是否拉到最底部：第一个显示的位置加显示的数目等于总数

			if ((firstVisibleItem + visibleItemCount == totalItemCount)
					&& totalItemCount > 0) {
				// Not reset here when scrolling back up; only a started next-page load clears it.
				isLastRow = true;
			}

		}
	    
	    //更新动态
	    // 消息处理
	 	private Handler mHandler = new Handler() {
	 		// Result of the top refresh: code 1 resets currentPage to 1 and rebinds, code 2
	 		// rebinds the empty list and shows the placeholder, and both then hide moreview's
	 		// progress row.
	 		public void handleMessage(Message msg) {
	 			switch (msg.what) {
	 			case 1:
	 		        try {
	 		        	currentPage = 1;
	 		        	bindData();//重新绑定
	 		        	listItemAdapter.notifyDataSetChanged();
	 		        	spaceTextTV.setVisibility(View.GONE);
	 		        	spaceImg.setVisibility(View.GONE);	 		       
	 		        	Date dd =new Date();
	 				} catch (Exception e) {
	 					e.printStackTrace();
	 				}			
	 					break;

	 			case 2:
	 				
	 				bindData();//重新绑定
	 				
	 				spaceTextTV.setVisibility(View.VISIBLE);
		        	spaceImg.setVisibility(View.VISIBLE);
	 				
	 				Toast.makeText(DiaryMainActivity.this, "当前没有新的日志产生！",
	 						Toast.LENGTH_LONG).show();	 				

					break;
	 			}

	 				moreview.findViewById(R.id.item_root).setVisibility(View.GONE);
				}			
	 			
	 	};
	 		//end alter;

	 	//向下翻页下拉获取日志
	 	private void getNextList() {
	 		new Thread() {
	 			public void run() {
	 				
					// Uses the workModel fields left by the last full load, with index set by the
					// scroll check; rows travel in message.obj so that diaryList changes only on
					// the main thread.
					ArrayList<HashMap<String, Object>> list = workModule.getListPage(context, workModel, index);
	 				
	 				Message message = new Message();
	 				if (list.size() > 0) {
	 					message.what = 1;
	 					message.obj = list;
	 				} else {
	 					message.what = 2;
	 				}
	 				handler3.sendMessage(message);
	 			}//run end
	 		}.start();
	 	}//end list
	 	
	 	// 消息处理
	 	private Handler handler3 = new Handler() {
	 		public void handleMessage(Message msg) {
	 			switch (msg.what) {
	 			case 1:
	 				@SuppressWarnings("unchecked")
					ArrayList<HashMap<String, Object>> nextList = (ArrayList<HashMap<String, Object>>) msg.obj;

	 				// addItem appends into the same list object that bindData gave the adapter, so
	 				// notifyDataSetChanged shows the new rows without a new adapter.
	 				diaryList = addItem(nextList);
	 				try {
	 					listItemAdapter.notifyDataSetChanged();
	 				} catch (Exception e) {
	 					e.printStackTrace();
	 				}

	 				// Shows the page number computed in onScrollStateChanged; the footer stays
	 				// hidden until the next bottom load.
	 				indexPage.setText(String.valueOf(currentPage));
	 				footView.setVisibility(View.GONE);
	 				break;
	 			case 2:
	 				Toast.makeText(DiaryMainActivity.this, "已加载全部日志信息！",
	 						Toast.LENGTH_SHORT).show();
	 				break;
	 			}

	 		}
	 	};
	 	
	 	//追加显示
	 	private ArrayList<HashMap<String, Object>> addItem(
	 			ArrayList<HashMap<String, Object>> list) {
	 		// Appends in order and returns diaryList itself; an empty list leaves it unchanged.
	 		for (int i = 0; i < list.size(); i++) {
	 			diaryList.add(list.get(i));
	 		}

	 		return diaryList;
	 	}//end addItem
	 	
	 	//添加新日志
	 	public void AddDiary(View v){
	    	// Opens the add screen without finishing this list, unlike the popup's add option.
	    	Intent intent=new Intent(this,DiaryAddActivity.class);
	    	startActivity(intent);
	    }
	   
	 	public void goReturn(View v){
	 		// Opens WorkMainActivity and leaves this activity on the back stack.
	 		Intent intent=new Intent(this,WorkMainActivity.class);
	    	startActivity(intent);
	 	}

}//end class
