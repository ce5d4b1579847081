/*
 * Shows the staff list for the day plan, loaded page by page from LogModule on background threads
 * into an XListView through ShowStaffAdapter. Each load thread either replaces the shared logList
 * or packs one page into a Message. It then posts a numeric code to handler, which binds the
 * adapter, toggles the empty-state views and stops the refresh and load-more indicators on the
 * main thread. typeFlag picks the source that refresh and load-more use. index is the page to
 * request, and currentPages counts pages already shown. A long press records the row's state for
 * the context menu, whose follow and unfollow actions reload the list from page one.
 */
package com.fenvarel.activity.log;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.adapter.ShowStaffAdapter;
import com.fenvarel.model.StaffModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.model.WorkDetialsModel;
import com.fenvarel.module.log.LogModel;
import com.fenvarel.module.log.LogModule;
import com.fenvarel.module.log.LogRoleModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.module.works.WorkDetialsModule;
import com.fenvarel.views.CustomProgress;
import com.fenvarel.views.NetTools;
import com.fenvarel.views.WorkBaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LogDaysMainActivity extends WorkBaseActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {
	private final String TAG = "LogDayMainActivity";
	private XListView listView;
	private ShowStaffAdapter adapter;
	private LogModel logModel = null;
	private LogModule logModule = null;
	private TextView spaceTextTV;
	private ImageView spaceImg;
	private Context context = null;
	private ArrayList<StaffModel> logList = null;
	private CustomProgress customProgress;
	/**
	 * index is the page number passed to every LogModule fetch, and currentPages is how many pages
	 * are shown. total and pagesize are overwritten from LogModule in bindData and drive the check
	 * in onLoadMore.
	 */
	private int currentPages = 1, total = 0, pagesize = 10, index = 1, allPages = 0;
	
	private List<String> groups ;
	
	private TextView allpeople;
	/**
	 * Set to the row's item id each time a context menu item is chosen.
	 */
	private int itemid=0;
	
	private UserModel userModel; // 当前使用者的model
	private UserModule userModule;
	
	private WorkDetialsModel workModel = null;
	private WorkDetialsModule workModule = null;
	private LogRoleModule logRoleModule ;
	/**
	 * tag and ismyself are written by the long-press listener and read when the context menu is
	 * built, so they always describe the row pressed most recently.
	 */
	private int tag =0;
	private boolean ismyself;
	private String compentence = "";
	/**
	 * Only the show-all click assigns "all", so once chosen, refresh and load-more keep using the
	 * full list for the rest of this activity's life.
	 */
	private String typeFlag = "auto";	//总共两个标志：auto-自动加载人员  all-全部人员

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen with the application object's activity list.
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_log_main);
		initBottom();
		
		this.setTitle("日计划");
		// Records "day" in a shared static field of the application object before any loading
		// starts.
		YJApplication.LOGWHAT = "day";
		super.bindShowDialog();
		// ----------------initVariable----------------
		initVariable();
		// ----------------initView---------------
		initView();
		// ----------------initData---------------
		initBind();
		
		// The show-all button is only offered to managers; everyone else always gets the automatic
		// or staff list.
		if(logRoleModule.isManager()){
			allpeople.setVisibility(View.VISIBLE);
		}else{
			allpeople.setVisibility(View.GONE);
		}
	}

	private void initVariable() {
		context = this;
		logModel = new LogModel();
		logModule = new LogModule(context);
		listView = new XListView(context);
		
		if (NetTools.isNetworkConnected(context)) {
			listView.setPullLoadEnable(true);
		} else {
			listView.setPullLoadEnable(false);
		}
		logList = new ArrayList<StaffModel>();
		groups = new ArrayList<String>();
		
		userModel = new UserModel();
		userModule = new UserModule(this);
		// The locally stored user replaces the empty model, and its user id is sent with every
		// list fetch.
		userModel = userModule.getlocalUser();
		
		workModel = new WorkDetialsModel();
		workModule = new WorkDetialsModule(context);
		workModel.starttime ="2012-1-1";
		workModel.endtime ="2080-1-1";
		workModel.userid = userModel.getUserID();
		logRoleModule = new LogRoleModule(context);
		
		// The "compentence" value comes from private preferences, defaults to an empty string, and
		// is passed to every list fetch.
		YJApplication.compentence = context.getSharedPreferences("compentence",
				Context.MODE_PRIVATE);
		compentence =YJApplication.compentence.getString("compentence", "");
	}

	/**
	 * Opens the detail screen in search mode only when the search box holds non-blank text;
	 * otherwise a toast asks the user to set conditions. Any exception thrown here is printed and
	 * swallowed, so a failed launch leaves the screen unchanged.
	 */
	public void clksearch(View v) {

		try {
			EditText et = (EditText) findViewById(R.id.et_search);
			if (!et.getText().toString().trim().equals("")) {
				Intent intent = new Intent(this,
						LogDayWorkLidailyActivity.class);

				intent.putExtra("starttime", "2016-03-03");  

				intent.putExtra("endtime", "2016-03-03");
				intent.putExtra("selectedUserid", Integer.valueOf(selectUser.itemid));
				intent.putExtra("action", "search");

				startActivity(intent);
			} else {
				Toast.makeText(this, "必须选择搜索条件,请点击搜索框进行条件设置", Toast.LENGTH_LONG).show();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 消除重复值
	public ArrayList<StaffModel> removeDuplicate(ArrayList<StaffModel> srcList) {
		// Works in place in O(n²) and keeps the first row for each item id, returning the same
		// list it was given. Example: ids [3,5,3,3]: at i=0, j=2 removes a 3 and steps back, j=2
		// then removes the last 3, leaving [3,5].
		for (int i = 0; i < srcList.size(); i++) {
			for (int j = i + 1; j < srcList.size(); j++) {
				if (srcList.get(i).getItemid() == srcList.get(j).getItemid()) {
					srcList.remove(j);
					// 删除后下标回退，避免跳过紧随其后的重复项
					j--;
				}
			}
		}
		return srcList;
	}

	private void initView() {
		// The list declared in the layout replaces the instance built in initVariable, so every
		// listener below is attached to the view on screen.
		listView = (XListView) this.findViewById(R.id.lvlist);
		listView.setOnItemClickListener(this);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);

		/**
		 * 存储和提取列表的刷新时间
		 */
		YJApplication.notice = getSharedPreferences("isnotice",
				Context.MODE_PRIVATE);
		YJApplication.editor = YJApplication.notice.edit();
		listView.setRefreshTime(YJApplication.notice.getString("logDayMainTime",
				"刚刚"));

		spaceTextTV = (TextView) findViewById(R.id.spaceText);
		spaceImg = (ImageView) findViewById(R.id.spaceImg);
		allpeople = (TextView) findViewById(R.id.allpeople);
		// tvback and tvset are used here without being declared in this class.
		tvback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		tvset.setVisibility(View.GONE);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Runs before the context menu is built, so the menu can tell whether the row is
				// followed (tag) and whether it is the current user.
				StaffModel selectItem = (StaffModel) listView.getItemAtPosition(position);
				
				tag = selectItem.getTag();
				
				if(selectItem.getItemid() == userModel.getUserID()){
					ismyself = true;
				}else{
					ismyself = false;
				}
				
				// Returning false leaves the long press unconsumed, so the list goes on to open
				// the context menu registered below.
				return false;
			}
		});
		
		listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				
				// Both follow items use id 1. onContextItemSelected tells them apart by title, so
				// these strings must match the ones compared there.
				menu.setHeaderTitle("计划管理");
				menu.add(0, 0, 0, "查看详情");
				// A row for the current user only offers "view details", because a user can't
				// follow themselves.
				if(!ismyself){
					if(tag==0){
						menu.add(0, 1, 0, "人员关注");
					}else{
						menu.add(0, 1, 0, "取消关注");
					}
					
				}
				
			}
			
		
		}
		
		);
		//显示全部人员的click事件
		allpeople.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Disables the button so repeated taps do not start parallel loads of the full
				// list.
				allpeople.setClickable(false);
				
				new Thread(){
					public void run(){
						
						// Switching the mode and resetting paging before the fetch makes later
						// refreshes and load-more calls use the full list from page one.
						typeFlag = "all";
						index = 1;
						currentPages = 1;
						
						// Replaces the shared logList from the worker thread. Code 122 or 123 then
						// binds it on the main thread.
						logList = logModule.getAllListFromNetNew("day",userModel.getUserID(),compentence,index);
						if(logList.size()>0){
							handler.sendEmptyMessage(122);
						}else{
							handler.sendEmptyMessage(123);
						}
					}
				}.start();
			}
		});
	}
	
	void initBind() {
		// The progress dialog opened here is closed by the handler cases for the first load (0, 1,
		// 10, 11, 122, 123).
		customProgress = CustomProgress.show(this, "加载中...", true, null);
		// 启用新线程，按照当前用户是否为管理者读取日计划人员列表
		setListViewUpdate();
	}

	public void setListViewUpdate() {

		// Managers load the automatic list and get codes 11 or 10; others load the staff list and
		// get codes 1 or 0. Both pairs are handled the same way.
		if(logRoleModule.isManager()){
		            new Thread() {
		                    public void run() {
			                            logList = logModule.getAutoListFromNetNew("day",userModel.getUserID(),compentence,index);
		            if (logList.size() > 0) {
	                    handler.sendEmptyMessage(11); // 数据加载完
		                            } else {
			                                    // 没有检测到数据
		                            	handler.sendEmptyMessage(10);
	                            }
		                    }
		            }.start();

	            }else{
	            	new Thread() {
                        public void run() {
        	
	 logList = logModule.getStaffListFromNetNew("day",userModel.getUserID(),compentence,index);
    if (logList.size() > 0) {
            handler.sendEmptyMessage(1); // 数据加载完
            } else {
                    // 没有检测到数据
            	handler.sendEmptyMessage(0);
            }
    }
}.start();
	            }
	}

	public void bindData() {
		// Runs after a fetch has updated LogModule's counters. The adapter is rebuilt over the
		// current logList on every bind, so a rebind drops any scroll state.
		total = logModule.total; // 读取所有项目总的条目
		pagesize = logModule.pagesize; // 本次读取的项目条目数
		adapter = new ShowStaffAdapter(context, logList);// adapter
		listView.setAdapter(adapter);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/** 上下文菜单设置选中事件 */
	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		Intent showIntent = new Intent();
		AdapterView.AdapterContextMenuInfo mInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		final StaffModel selectItem = (StaffModel) listView
				.getItemAtPosition(mInfo.position);
		// getSex() supplies the read flag. It goes both to the shared YJApplication.isRead field
		// and to the detail intent.
		itemid = selectItem.getItemid();
		String isread = selectItem.getSex();
    	YJApplication.isRead = isread;
    	
        // Menu items are matched by title rather than id, because follow and unfollow share id 1.
        if (item.getTitle().equals("查看详情")) {
            showIntent.putExtra("selectedUserid", selectItem.getItemid());
            showIntent.putExtra("action", "action");
           
        	showIntent.putExtra("isread", isread);
        
            showIntent.setClass(LogDaysMainActivity.this,LogDayWorkLidailyActivity.class);
            // Request code 2 is checked in onActivityResult, where a result code of 2 triggers a
            // refresh.
            startActivityForResult(showIntent, 2);
            return true;
        } else if (item.getTitle().equals("人员关注")) {
		    new Thread() {
		public void run() {
			// On success, code 4 reloads page one; on failure, code 5 shows a toast. The network
			// call runs off the main thread, and the result is passed back as a handler code.
			if(logModule.AddAttention(selectItem.getItemid())){
				handler.sendEmptyMessage(4);
			}else{
				handler.sendEmptyMessage(5);
			}
		}
	}.start();
        } else if (item.getTitle().equals("取消关注")){
		     new Thread() {
				public void run() {
					if(logModule.CancleAttention(selectItem.getItemid())){
						handler.sendEmptyMessage(6);
					}else{
						handler.sendEmptyMessage(7);
					}
				}
			}.start();
        }
		// Only the details branch returns true. The follow branches fall through to the superclass
		// after starting their threads.
		return super.onContextItemSelected(item);

	}
	
	

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Tapping a row does the same as the "view details" menu item: it records the read flag
		// and opens the detail screen for request code 2.
		StaffModel selectItem = (StaffModel) listView.getItemAtPosition(arg2);

		String isread = selectItem.getSex();
		
		YJApplication.isRead = isread;
		Intent showIntent = new Intent();

		showIntent.putExtra("selectedUserid", selectItem.getItemid());
		showIntent.putExtra("action", "action");
	    showIntent.putExtra("isread", isread);
		showIntent.setClass(this, LogDayWorkLidailyActivity.class);
		startActivityForResult(showIntent, 2);
	}

	// 刷新 下拉
	@Override
	public void onRefresh() {
			// Paging is reset before refreshItems, so the fetch asks for page one again.
			index = 1;
			currentPages = 1;

			refreshItems();
			// The time is saved as soon as the refresh starts, not when it finishes. onLoad later
			// reads it back into the list header.
			Date now = new Date();
			SimpleDateFormat s = new SimpleDateFormat("MM-dd HH:mm:ss");
			String strDate = s.format(now);
			
			YJApplication.notice = getSharedPreferences("isnotice",
					Context.MODE_PRIVATE);
			YJApplication.editor = YJApplication.notice.edit();
			YJApplication.editor.putString("logDayMainTime", strDate);
			YJApplication.editor.commit();
		
	}

	private void refreshItems() {
		// 启用新线程重新读取第一页，根据typeFlag判断读取自动加载人员还是全部人员
		
		if(typeFlag.equals("auto")){
			if (logRoleModule.isManager()) {
	        new Thread() {
	                public void run() {
	                            	logList = logModule.getAutoListFromNetNew("day",userModel.getUserID(),compentence,index);
	                            	                           
	                    if (logList.size() > 0) {
		                    handler.sendEmptyMessage(4098); // 数据加载完
			                            } else {
			                    handler.sendEmptyMessage(4099);
		                    }
		            }
		    }.start();
		}else{
			 new Thread() {
				     public void run() {
	        logList = logModule.getStaffListFromNetNew("day",userModel.getUserID(),compentence,index);
		                    if (logList.size() > 0) {
			                    handler.sendEmptyMessage(4098); // 数据加载完
				                            } else {
			                    handler.sendEmptyMessage(4099);
		                    }
		            }
		    }.start();
		    }
		}else{
			new Thread() {
	            public void run() {
	                    logList = logModule.getAllListFromNetNew("day",userModel.getUserID(),compentence,index);
	                    Message msg = new Message();
	                    if (logList.size() > 0) {
		                    msg.what = 4098;
		                    msg.obj = logList;
		            } else {
		            	msg.what = 4099;
		            }
	                    handler.sendMessage(msg);
	            }
	    }.start();
		}
	}

	@Override
	public void onLoadMore() {

		 // Load-more continues only while the pages shown have not passed total. Example: total
		 // 25, pagesize 10. At currentPages 2, 20 ≤ 25 fetches page 3. At currentPages 3, 30 > 25
		 // shows "all data loaded". With total 20 and currentPages 2, page 3 is still requested.
		 if (currentPages * pagesize <=total) {
			                index = currentPages + 1;
			                geneMoreItems();
		  } else {
			                onLoad();
			                Toast.makeText(context, "您已经加载全部数据", Toast.LENGTH_SHORT)
			                                .show();
		  }
		
	}

	// 追加不属于本地置顶人员的数据
		private void addItem(ArrayList<StaffModel> list){
		        
		        // Rows whose item id matches a locally pinned person are skipped. The other rows
		        // are appended in order without checking logList itself, which is why callers run
		        // removeDuplicate right after.
		        ArrayList<StaffModel> list2 = logModule.getlocalTopPeopel();
		        
		        for(int i = 0; i <list.size(); i++) {
		                boolean samer = false;
		                
		            for(int j = 0; j < list2.size(); j++) {
		                if(list2.get(j).getItemid() == list.get(i).getItemid()) {
		                samer = true;
		                
		                }
		            }
		                
		                if(!samer) {
		                logList.add(list.get(i));
		                }
		        }
		  }
	
	// 产生更多数据
	private void geneMoreItems() {
		// Unlike refreshItems, each page travels in msg.obj instead of replacing logList, so the
		// rows already shown remain. Codes: manager automatic list 1111/1110, staff list
		// 4097/4096, full list 1112/1113.
		if(typeFlag.equals("auto")){
			if (logRoleModule.isManager()) {
				 new Thread() {
			
					public void run() {
	        ArrayList<StaffModel>  list = logModule.getAutoListFromNetNew("day",userModel.getUserID(),compentence,index);
	        Message message = new Message();
		            if (list.size() > 0) {
		            	message.what = 1111;
		            	message.obj = list;
		            	
		                    } else {
		            	message.what = 1110;
		            }
	            
	            handler.sendMessage(message);
	    }
}.start();
		}else{
			 new Thread() {
				
        public void run() {
        ArrayList<StaffModel> list = logModule.getStaffListFromNetNew("day",userModel.getUserID(),compentence,index);
        
        Message msg = new Message();
                    if (list.size() > 0) {
                    msg.what = 4097;
                    msg.obj = list;
                    
                            } else {
                    msg.what = 4096;
                    }
                    handler.sendMessage(msg);
            }
}.start();
		}
		}else if(typeFlag.equals("all")){
				new Thread() {
				public void run() {
				                    ArrayList<StaffModel> list = logModule.getAllListFromNetNew("day",userModel.getUserID(),compentence,index);
				                    Message msg = new Message();
		                    if (list.size() > 0) {
		                    msg.what = 1112;
		                    msg.obj = list;
		                    } else {
		                            // 没有检测到数据
		                    msg.what = 1113;
		                            }
		                            handler.sendMessage(msg);
		                    }
		            }.start();
		}
	}

	// stop load
	private void onLoad() {
		// Stops both the pull-refresh and load-more indicators, then shows the refresh time last
		// saved by onRefresh.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(YJApplication.notice.getString("logDayMainTime",
				"刚刚"));
		
	}

	/**
	 * Created while the activity is built on the main thread, so every message is handled there.
	 * This is why the worker threads post codes instead of touching views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1222:
				// Ten or more rows on the first page enable pull-to-load; fewer mean there is no
				// further page to request.
				if (logList.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);

				}
				removeDuplicate(logList);
				
				bindData();
				customProgress.dismiss();
				spaceTextTV.setVisibility(View.GONE);
				spaceImg.setVisibility(View.GONE);
				break;
			case 1223:
				listView.setPullLoadEnable(false);
				bindData();
				customProgress.dismiss();
				spaceTextTV.setVisibility(View.VISIBLE);
				spaceImg.setVisibility(View.VISIBLE);
				break;
				
			case 0:
				listView.setPullLoadEnable(false);
				bindData();
				customProgress.dismiss();
				spaceTextTV.setVisibility(View.VISIBLE);
				spaceImg.setVisibility(View.VISIBLE);
				break;
			case 1:
				if (logList.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);

				}
				removeDuplicate(logList);
				
				bindData();
				customProgress.dismiss();
				spaceTextTV.setVisibility(View.GONE);
				spaceImg.setVisibility(View.GONE);
				break;

			case 2:
				initBind();
				Toast.makeText(LogDaysMainActivity.this, "删除成功 更新列表",
						Toast.LENGTH_SHORT).show();
				break;

			case 3:
				Toast.makeText(LogDaysMainActivity.this, "删除出现错误 请检查是否正确",
						Toast.LENGTH_SHORT).show();
				break;

			case 122:
				if (logList.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);

				}
				removeDuplicate(logList);
				
				bindData();
				customProgress.dismiss();
				spaceTextTV.setVisibility(View.GONE);
				spaceImg.setVisibility(View.GONE);
				break;
				
			case 123:
				listView.setPullLoadEnable(false);
				bindData();
				customProgress.dismiss();
				spaceTextTV.setVisibility(View.VISIBLE);
				spaceImg.setVisibility(View.VISIBLE);
				break;
			case 1110:
	        	onLoad();
                Toast.makeText(LogDaysMainActivity.this, "无新数据产生！",
                                Toast.LENGTH_LONG).show();
	        	break;
	        case 1111:
		            // The cast of msg.obj is guarded so a bad payload only prints a stack trace.
		            // In that case the indicators keep spinning and currentPages stays unchanged.
		            try {
			            @SuppressWarnings("unchecked")
			            ArrayList<StaffModel>  nextList =
			            (ArrayList<StaffModel> ) msg.obj;
			            addItem(nextList);
	                	removeDuplicate(logList);
			            adapter.notifyDataSetChanged();
			            onLoad();
			            // currentPages advances only after a page is appended. After an empty page
			            // (codes 1110, 1113, 4096), the next load-more asks for the same index
			            // again.
			            currentPages++;
			            
		                    } catch (Exception e) {
			        e.printStackTrace();
		                    }
		            break;
		
		    case 1112:
				try {
					@SuppressWarnings("unchecked")
					ArrayList<StaffModel>  nextList =
					(ArrayList<StaffModel> ) msg.obj;
					addItem(nextList);
					removeDuplicate(logList);
					adapter.notifyDataSetChanged();
					onLoad();
					currentPages++;
					
						} catch (Exception e) {
						e.printStackTrace();
						}
					break;
		
		    case 1113:
				onLoad();
					Toast.makeText(LogDaysMainActivity.this, "无新数据产生！",
					Toast.LENGTH_LONG).show();
					break;
			
			case 4096:
				onLoad();

				Toast.makeText(LogDaysMainActivity.this, "无新数据产生！",
						Toast.LENGTH_LONG).show();
				break;
			
			case 4097:
				try {
					@SuppressWarnings("unchecked")
					ArrayList<StaffModel>  nextList =
					(ArrayList<StaffModel> ) msg.obj;
					addItem(nextList);
					removeDuplicate(logList);
					adapter.notifyDataSetChanged();
					onLoad();
					currentPages++;

					
					} catch (Exception e) {
				e.printStackTrace();
				}
				
				
				break;

			case 4098:
				// Rebinds the freshly replaced logList and stops the pull-refresh spinner.
				// Pull-to-load is enabled again only when the first page has at least ten rows.
				if (logList.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);

				}
				bindData();
				onLoad();
				break;

			case 4099:
				listView.setPullLoadEnable(false);
				bindData();
				onLoad();
				Toast.makeText(LogDaysMainActivity.this, "无新数据产生！",
						Toast.LENGTH_LONG).show();
				
		
				break;
				
			// After a successful follow (4) or unfollow (6), the list reloads from page one
			// through refreshItems under the current typeFlag, so the row's new tag appears.
			case 4:
				index = 1;
				currentPages = 1;
				refreshItems();
				break;
				
			case 5:

				Toast.makeText(context, "人员关注失败，请刷新界面再操作", Toast.LENGTH_SHORT).show();
				break;
			
				
			case 6:
				index = 1;
				currentPages = 1;
				refreshItems();
				break;

			case 7:

				Toast.makeText(context, "取消失败，请刷新页面再重试！", Toast.LENGTH_LONG).show();
				break;
				
	        case 10:
		            listView.setPullLoadEnable(false);
		            bindData();
		            customProgress.dismiss();
		            spaceTextTV.setVisibility(View.VISIBLE);
		            spaceImg.setVisibility(View.VISIBLE);
		            break;
		            
	    case 11:
	        if (logList.size() < 10) {
	            listView.setPullLoadEnable(false);
	        } else {
	            listView.setPullLoadEnable(true);
	        }
	        removeDuplicate(logList);
	        
	        bindData();
	        customProgress.dismiss();
	        spaceTextTV.setVisibility(View.GONE);
	        spaceImg.setVisibility(View.GONE);
	            break;
				default:
					break;
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {

		case 2:
			Log.i("====", "requestCode==" + requestCode);
			// Only a result code of 2 from the detail screen triggers onRefresh, which also
			// updates the stored refresh time.
			if (resultCode == 2) {// 返回类型 做相关处理
				onRefresh();
			}
			break;

		default:
			break;
		}

	}
}
