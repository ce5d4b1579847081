/*
 * Sent-mail box screen that fetches the user's sent emails page by page from EmailModule on
 * background threads and passes the results to two main-thread Handlers. mHandler2 handles the
 * first load and the permission check, and mHandler handles pull-to-refresh and load-more. Each
 * fetched page of EmailMudel is turned into string maps in aHashMaps and bound through
 * EmailSendAdapter. currentPages, index and total decide whether another page is requested. The
 * last refresh time is kept in the "isnotice" SharedPreferences and shown by the list.
 */
package com.fenvarel.activity.email;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.model.EmailMudel;
import com.fenvarel.model.KnowRoleModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.email.EmailModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 发件箱
 */
public class EmailSendBoxActivity extends BaseActivity implements AdapterView.OnItemClickListener,XListView.IXListViewListener {
	/**
	 * Set in onCreate and set again inside the role thread with the application context. Every
	 * later fetch uses whichever instance was assigned last.
	 */
	private EmailModule mModule;
	private XListView em_list;
	private KnowRoleModel emailRoleModel;
	/**
	 * The signed-in user's id, read from the locally stored user and sent with every list request.
	 */
	private int Userid = 0;
	/**
	 * The id of the row picked in the context menu, taken from that row's "id" entry.
	 */
	private int itemid = 0;
	private int key = 0;
	private int isCome = 1;
	private String MYTAG = "email.EmailSendBoxActivity.java";
	/* 当前页数 */
	private int currentPages = 1;
	/* 总条数 */
	private int total = 0;
	/* 每页10条 */
	private int pagesize = 10;
	/* 加载第几页 */
	private int index = 1;
	private int allPages = 0;

	private List<String> groups;
	/**
	 * Holds only the most recent first-page fetch, because each fetch replaces it. Load-more pages
	 * never land here.
	 */
	private ArrayList<EmailMudel> mModels;
	private EmailSendAdapter adapter;
	/**
	 * The rows given to the adapter. uphashMap rebuilds it, while addItem appends to it.
	 */
	private ArrayList<HashMap<String, String>> aHashMaps;
	private UserModel user;
	private UserModule userModule;
	private ProgressDialog proDialog;
	private ImageView spaceImg; //无数据时图片
	private TextView spaceTextTV; //无数据时文本
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);	
		setContentView(R.layout.activity_main_email);
		initBottom();
		setTitle("发件箱");
		user=new UserModel();
		userModule=new UserModule(this);
		user=userModule.getlocalUser();
		Userid=user.getUserID();
		mModule = new EmailModule(EmailSendBoxActivity.this);
		// initView replaces this with the list from the layout. The context-menu listener is set
		// after initView, so it attaches to the layout's list.
		em_list = new XListView(this);
		mModels = new ArrayList<EmailMudel>();
		aHashMaps = new ArrayList<HashMap<String, String>>();
		emailRoleModel = new KnowRoleModel();
		YJApplication.notice = getSharedPreferences("isnotice", Context.MODE_PRIVATE);
		YJApplication.editor = YJApplication.notice.edit();
		new Thread() {
			public void run() {
				mModule = new EmailModule(getApplicationContext());
				emailRoleModel = mModule.getRole(Userid);
				Message message = new Message();
				if (emailRoleModel != null) {
					// Only 31 has a case in mHandler2, so when no role is returned the settings
					// popup is never built.
					message.what = 31;
				} else {
					message.what = 30;
				}
				mHandler2.sendMessage(message);
			};
		}.start();
		// tvback comes from BaseActivity. Back opens EmailMainActivity and closes this screen.
		tvback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(EmailSendBoxActivity.this,EmailMainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		initView();
		initBind();
		
		em_list.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				 menu.setHeaderTitle("邮件管理");
		         // The ids 0 and 1 given here are the cases that onContextItemSelected switches
		         // on.
		         menu.add(0,0, 0, "查看详情");
		         menu.add(0,1, 0, "去收件箱");
			}
		});
		
	}
	
	private void initView() {
		em_list = (XListView) findViewById(R.id.email_list);
		em_list.setOnItemClickListener(this);
		em_list.setPullRefreshEnable(true);//设置支持下拉刷新
	    em_list.setXListViewListener(this);//设置刷新回调接口
	    em_list.setPullLoadEnable(true);//设置支持上拉加载
	    YJApplication.notice = getSharedPreferences("isnotice",Context.MODE_PRIVATE);
	    YJApplication.editor = YJApplication.notice.edit();
	    em_list.setRefreshTime(YJApplication.notice.getString("emailsendboxtime", "刚刚"));
	    
		spaceTextTV = (TextView) findViewById(R.id.spaceText);
		spaceImg = (ImageView) findViewById(R.id.spaceImg);
	}
	/**
	 * Called only from mHandler2 once the role has loaded. The "发送邮件" entry appears only when the
	 * role's P2 is 1.
	 */
	protected void initSet() {
		groups = new ArrayList<String>();
		groups.add("去收件箱");
		if (emailRoleModel.getP2() == 1) {
			groups.add("发送邮件");
		}
		groups.add("取       消");
		initpopupWindow(groups);
		tvset.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showWindow(v);
			}
		});
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view,int position, long id) {
				// Choices are matched on their label text. Whatever was picked, the last check
				// below dismisses the popup.
				if (adapterView.getItemAtPosition(position).equals("发送邮件")) {
					Intent showIntent = new Intent();
					showIntent.putExtra("action", "send");
					showIntent.setClass(EmailSendBoxActivity.this, SendEmailActivity.class);
					startActivity(showIntent);
				}
				if (adapterView.getItemAtPosition(position).equals("去收件箱")) {
					Intent showIntent = new Intent();
					showIntent.setClass(EmailSendBoxActivity.this,EmailMainActivity.class);
					startActivity(showIntent);
				}
				if (adapterView.getItemAtPosition(position).equals("取消")) {
					popupWindow.dismiss();
				}
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
	}
	@Override
    public boolean onContextItemSelected(MenuItem item) {
        //AdapterContextMenuInfo用来获取当前被选择项的信息
        AdapterView.AdapterContextMenuInfo mInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // The row object is one of the aHashMaps entries, and its "id" string is parsed to get the
        // mail id.
        itemid = Integer.valueOf((String) ((HashMap)em_list.getItemAtPosition(mInfo.position)).get("id"));
        boolean ret = true;
        switch(item.getItemId())
        {
            case 0:
                //查看详情
            	Intent showIntent = new Intent();
    			showIntent.putExtra("itemid", itemid);
    			showIntent.setClass(EmailSendBoxActivity.this, SendEmailDetailsActivity.class);
    			startActivity(showIntent);
                ret = true;
                break;
            case 1:
            	//去收件箱
            	Intent showIntent2 = new Intent();
            	showIntent2.setClass(EmailSendBoxActivity.this,EmailMainActivity.class);
    			startActivity(showIntent2);
                ret = true;
                break;
            default:
                ret = super.onContextItemSelected(item);
                break;
        }
        return ret;
    }
	
	private void initBind() {
		// The dialog can be cancelled by the user, and the fetch thread started next dismisses it
		// once the request returns.
		proDialog = ProgressDialog.show(this, "连接中..", "连接中..请稍后....", true,true);
		getData2();
	}
	private void getData2() {
		new Thread() {
			public void run() {
					// This is a network call, so it runs off the main thread. The result goes back
					// through mHandler2, because the list may only be touched on the main thread.
					mModels = mModule.getSendEmailListByNet(Userid, index);
					Message message = new Message();
					if (mModels.size() > 0) {
						message.what = 1;
					} else {
						message.what = 0;
					}
					proDialog.dismiss();
					mHandler2.sendMessage(message);
			};
		}.start();
	}

	/**
	 * Handles the first load (0 = empty, 1 = data) and the role result (31). A page with fewer
	 * than 10 items is taken to be the last, so load-more is turned off; for example, 7 items
	 * turns it off.
	 */
	private Handler mHandler2 = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				//无数据
				em_list.setPullLoadEnable(false);
				initDate();
				spaceTextTV.setVisibility(View.VISIBLE);
				spaceImg.setVisibility(View.VISIBLE);
				break;
			case 1:
				if(mModels.size() <10){
					//禁止加载更多
					em_list.setPullLoadEnable(false);
				}else{
					em_list.setPullLoadEnable(true);
				}
				initDate();
				break;
			case 31:
				initSet();
				break;
			}
		};
	};
	
	
	/**
	 * Handles refresh results (0 and 1) and load-more results (2 = a page arrived, 3 = no more).
	 * Every case ends with onLoad, which stops the list's spinners.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				em_list.setPullLoadEnable(false);
				//无数据
				spaceTextTV.setVisibility(View.VISIBLE);
				spaceImg.setVisibility(View.VISIBLE);
				Toast.makeText(EmailSendBoxActivity.this, "无新数据产生", Toast.LENGTH_SHORT).show();
				onLoad();
				break;
			case 1:
				if(mModels.size() <10){
					//禁止加载更多
					em_list.setPullLoadEnable(false);
				}else{
					em_list.setPullLoadEnable(true);
				}
				uphashMap();
				resfreshBind();
				onLoad();
				break;
			case 2:
				try {
					// 刷新页数
					currentPages =currentPages+1;
				
					@SuppressWarnings("unchecked")
					ArrayList<EmailMudel> nextList = (ArrayList<EmailMudel>) msg.obj;
					// The new rows are appended to aHashMaps, the list the adapter was built with,
					// before the adapter is told to redraw.
					addItem(nextList);
					adapter.notifyDataSetChanged();
					
					onLoad();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 3:
				Toast.makeText(EmailSendBoxActivity.this, "已经加载全部数据！",Toast.LENGTH_LONG).show();
				onLoad();
				break;
			}
		}
	};

	/**
	 * Rebuilds the rows from the current page. A note1 that is the string "null" marks the mail as
	 * unread (未读), and anything else marks it as read. A row whose conversion throws is skipped
	 * and the others are kept.
	 */
	protected void uphashMap() {
		aHashMaps = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < mModels.size(); i++) {
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("id", String.valueOf(mModels.get(i).getItemid()));
				String note2 = mModels.get(i).getNote2();
				map.put("mtitle", mModels.get(i).getMtitle());// 邮件标题
				map.put("note2", note2);// 用户名
				map.put("date", mModels.get(i).getRegtime());
				if ("null".equals(mModels.get(i).getNote1())) {
					map.put("read", "未读");
				} else {
					map.put("read", "已读");
				}
				aHashMaps.add(map);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Unlike initDate, this does not copy mModule.total, so after a refresh total keeps the value
	 * from the first load.
	 */
	private void resfreshBind() {
		adapter = new EmailSendAdapter(getApplicationContext(), aHashMaps,
				R.layout.sendemail_list_item, new String[] { "id", "mtitle", "date",
						"note2", "read" }, new int[] { R.id.sendEmail_tvid,
						R.id.sendEmail_item_name, R.id.sendEmail_item_date,
						R.id.sendEmail_item_regusername, R.id.em_read });
		em_list.setAdapter(adapter);
	}
	private void initDate() {
		// total is the item count that onLoadMore compares against, copied from the module after
		// the first fetch.
		total = mModule.total;
		uphashMap();
		adapter = new EmailSendAdapter(getApplicationContext(), aHashMaps,
				R.layout.sendemail_list_item, new String[] { "id", "mtitle", "date",
						"note2", "read" }, new int[] { R.id.sendEmail_tvid,
						R.id.sendEmail_item_name, R.id.sendEmail_item_date,
						R.id.sendEmail_item_regusername, R.id.em_read });
		em_list.setAdapter(adapter);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The mail id is read back from the row's id text view. Rows without that view, or with a
		// negative id, open nothing.
		TextView tvid=(TextView) view.findViewById(R.id.sendEmail_tvid);
		if (tvid!=null) {
			int itemid =Integer.valueOf(tvid.getText().toString()) ;
			if(itemid>=0){
				Intent intent=new Intent(this, SendEmailDetailsActivity.class);
				intent.putExtra("itemid", itemid);
				startActivity(intent);
			}
		}
	}

	
	@Override
	public void onRefresh() {
		// Both counters go back to page 1 before the fetch, so later load-more requests start
		// again from page 2.
		index =1;
	    currentPages = 1;
		refreshItems();
		Date now = new Date();
		// The time is saved as month-day and time, and onLoad shows it on the next refresh. "刚刚"
		// is shown when nothing has been saved yet.
		SimpleDateFormat s = new SimpleDateFormat("MM-dd HH:mm:ss");
		String strDate = s.format(now);
		YJApplication.notice = getSharedPreferences("isnotice",Context.MODE_PRIVATE);
		YJApplication.editor = YJApplication.notice.edit();
		YJApplication.editor.putString("emailsendboxtime", strDate);
		YJApplication.editor.commit();
	}

	private void refreshItems() {
		new Thread() {
			public void run() {
					mModels = mModule.getSendEmailListByNet(Userid, index);
					Message msg = new Message();
					if (mModels.size() > 0) {
						msg.what = 1;
					} else {
						msg.what = 0;
					}
					mHandler.sendMessage(msg);
			};
		}.start();
	}


	@Override
	public void onLoadMore() {
		// For example, with currentPages 2, pagesize 10 and total 25, the check 20 <= 25 holds, so
		// page 3 is fetched. With total 20 it also holds, and page 3 comes back empty, which leads
		// to case 3 and its "all loaded" toast.
		if (currentPages * pagesize <= total){
			index = currentPages + 1;
			geneMoreItems();
		} else {
			onLoad();
			Toast.makeText(this, "您已经加载全部数据", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Builds the same row format as uphashMap, but without a per-row try, so one failing item
	 * stops the rest of the page from being added.
	 */
	private void addItem(ArrayList<EmailMudel> list) {
		for (int i = 0; i < list.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("id", String.valueOf(list.get(i).getItemid()));
			map.put("mtitle", list.get(i).getMtitle());
			map.put("note2", list.get(i).getNote2());
			map.put("date", list.get(i).getRegtime());
			if ("null".equals(list.get(i).getNote1())) {
				map.put("read", "未读");
			} else {
				map.put("read", "已读");
			}
			aHashMaps.add(map);
		}
	}
	private void geneMoreItems() {
		new Thread() {
			public void run() {
				new ArrayList<EmailMudel>();
					// index was set to currentPages+1 by onLoadMore just before this thread
					// started.
					ArrayList<EmailMudel> list = mModule.getSendEmailListByNet(Userid, index);
					Message msg = new Message();
					if (list.size() > 0) {
						msg.what = 2;
						msg.obj = list;
					} else {
						msg.what = 3;
					}
					mHandler.sendMessage(msg);
			};
		}.start();
	}

	/**
	 * Stops both the refresh and the load-more spinners and shows the saved refresh time, or "刚刚"
	 * if none is saved.
	 */
	private void onLoad() {
		em_list.stopRefresh();
		em_list.stopLoadMore();
		em_list.setRefreshTime(YJApplication.notice.getString("emailsendboxtime", "刚刚"));
	}
}
