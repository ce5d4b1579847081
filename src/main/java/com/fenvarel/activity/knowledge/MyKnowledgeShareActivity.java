/*
 * Shows a pull-to-refresh, page-by-page list of knowledge items shared with the locally stored
 * user, and lets the user open, collect or share each item. Every server call runs on its own
 * background thread and posts a Message to one of four Handlers, which then touch the views on the
 * main thread. onCreate reads the user, fetches the role in the background (its result drives
 * initSet), binds the views and loads page 1 through getData. A long press records the pressed
 * item and builds a context menu whose choices are handled by onContextItemSelected, with
 * collection results reported through handler3. Paging state (index, currentPages, total) is
 * shared by getData, onRefresh, onLoadMore and mHandler.
 */
package com.fenvarel.activity.knowledge;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.activity.view.XListView.IXListViewListener;
import com.fenvarel.adapter.MyShareAdapter;
import com.fenvarel.model.KnowRoleModel;
import com.fenvarel.model.MyShareModel;
import com.fenvarel.model.ReturnModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.knowledge.KnowledgeModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 说明：分享给我的知识列表
 */
public class MyKnowledgeShareActivity extends BaseActivity implements
		OnItemClickListener,IXListViewListener {

	private TextView spaceTextTV;
	private ImageView spaceImg;
	private ArrayList<MyShareModel> arrayList;
	private ProgressDialog proDialog;// 进度条
	private MyShareAdapter adapter2;
	private KnowledgeModule kModule;
	private UserModule userModule;
	private XListView kn_list;
	private KnowRoleModel knowRoleModel;
	private RadioGroup tasks_group;
	private RadioButton share_giveshare,share_myshare;
	private UserModel user;
	private int Userid;// 用户ID
	private int roleid;//查询角色
	private MyShareModel myShareModel;
	/**
	 * Unused by initSet, which declares its own local key that shadows this field.
	 */
	private int key = 0;
	private int currposition = -1;
	private List<String> groups;
	/**
	 * Page number passed to getMyShareList on the next request; it may run one ahead of
	 * currentPages until that page arrives.
	 */
	private int index = 1; // 第几页
	/**
	 * Count of pages already shown; mHandler case 2 raises it only when a non-empty page comes
	 * back.
	 */
	private int currentPages = 1;// 当前页
	private int pagesize = 10; // 每页显示多少条
	// 数据总记录
	private int total = 0;
	/**
	 * Handles the role-lookup result; only what 31 (role found) runs initSet, while 30 (getRole
	 * returned null) falls through with no action.
	 */
	private Handler mHandler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 31:
				initSet();
				break;
			}
		}

	};
		@Override
	protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			YJApplication.getInstance().addActivity(this);
			setContentView(R.layout.activity_my_knowledge_share);


		initBottom();
		setTitle("分享给我的知识");
		userModule = new UserModule(this);
		user = userModule.getlocalUser();
		Userid = user.getUserID();
		roleid = user.getURoleid();
		// initView later replaces this with the list from the layout, so the listeners below are
		// attached after initView to land on that list.
		kn_list = new XListView(this);
		kModule = new KnowledgeModule(MyKnowledgeShareActivity.this);
		knowRoleModel = new KnowRoleModel();
		arrayList = new ArrayList<MyShareModel>();

		// initView reads the saved refresh time from these preferences, so they must be opened
		// before initView is called.
		YJApplication.notice = getSharedPreferences("isnotice", 0);
		YJApplication.editor = YJApplication.notice.edit();
		// getRole runs off the main thread; its result is handed to mHandler2 instead of touching
		// views here.
		new Thread() {
			@Override
			public void run() {
				kModule = new KnowledgeModule(getApplicationContext());
				knowRoleModel = kModule.getRole(Userid);
				Message message = new Message();
				if(knowRoleModel!=null){
					message.what = 31;
				}else{
					message.what = 30;
				}
				mHandler2.sendMessage(message);
			}
		}.start();
		tvback.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MyKnowledgeShareActivity.this,
						KnowledgeMainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		initView();
		getData();
		// Stores the pressed row in myShareModel and returns false, so the press is not consumed
		// and the context menu is still built; that menu reads myShareModel.
		kn_list.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {//选择列表项，获取该项内容
				myShareModel = (MyShareModel) kn_list.getItemAtPosition(arg2);
				return false;
			}
		});
		kn_list.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
											ContextMenu.ContextMenuInfo menuInfo){
				menu.setHeaderTitle("知识管理");
				menu.add(0,0,0,"查看详情");
				// tag records which label was shown, so choosing item 1 later knows whether to add
				// or cancel the collection.
				int iscollect = myShareModel.getIscollected();
				//判断是否收藏
				//添加或取消收藏
				if(iscollect==1){
					menu.add(0,1,0,"取消收藏");
					tag = 1;
				}else{
					menu.add(0,1,0,"添加收藏");
					tag = 0;
				}
				menu.add(0,2,0,"知识分享");
			}
		});
		// Checked before the listener is attached, so this initial selection does not reach
		// onCheckedChanged.
		tasks_group.check(R.id.share_myshare);
		tasks_group
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						group.getCheckedRadioButtonId();
						switch (group.getCheckedRadioButtonId()) {
						case R.id.share_giveshare:
							break;
						case R.id.share_myshare:
							break;
						}
					}
				});
	}

	/**
	 * Builds the settings popup from the role: with P2 == 1 the entries are [添加知识, 取消], so
	 * positions 0 and 1 match the switch below; with any other P2 value the settings button is
	 * hidden.
	 */
	protected void initSet() {
        groups = new ArrayList<String>();
        int key = 0;
        if(knowRoleModel.getP2()==1){
            groups.add("添加知识");
            key = 1;
        }
        groups.add("取       消");
        if(key==1){
            initpopupWindow(groups);
            tvset.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    showWindow(arg0);
                }
            });
            //popupWindow分组列表项监听
            lv_group.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    switch (position) {
                        case 0://添加知识
                            Intent showIntent = new Intent();
                            showIntent.setClass(MyKnowledgeShareActivity.this, KnowledgeAddActivity.class);
                            startActivity(showIntent);
                            break;
                        case 1:
                            popupWindow.dismiss();
                            break;
                    }
                    // Runs after either choice, so the popup also closes once the add screen has
                    // been started.
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
            });
        }else{
            tvset.setVisibility(View.GONE);
        }

    }

	/**
	 * 长按事件处理
	 * */
	private int itemid;
	private int iscollect;
	private int tag = 0;
	private String title = "";
	private ReturnModel returnModel = new ReturnModel();
	/**
	 * Copies the chosen row's id, collected flag and title into fields, because the collection
	 * threads below read them after this method returns.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {	//获取长按事件处理菜单信息
		AdapterContextMenuInfo mInfo = (AdapterContextMenuInfo) item
				.getMenuInfo();
		MyShareModel selectItem = (MyShareModel) kn_list
				.getItemAtPosition(mInfo.position);
		itemid = Integer.valueOf(selectItem.getItemid());
		iscollect = selectItem.getIscollected();
		title = selectItem.getTitle();
		// The share intent in case 2 carries no item data; the item's title and id are left in
		// these static YJApplication fields instead.
		YJApplication.ShareTitle = selectItem.getTitle();
		YJApplication.ShareId = String.valueOf(selectItem.getItemid());
	
		switch (item.getItemId()) {//弹出菜单的类型选取
			case 0:
				Intent showIntent = new Intent();
				showIntent.putExtra("itemid", itemid);
				// isCollect is sent as the string "false" only for 0; any other value sends
				// "true".
				if(iscollect==0){
					showIntent.putExtra("isCollect", "false");
				}else{
					showIntent.putExtra("isCollect", "true");
				}
				showIntent.setClass(MyKnowledgeShareActivity.this, KnowledgeDetailsActivity.class);
				startActivity(showIntent);
				break;
			case 1:
				// Server results map to handler3 codes: addCollection code 1 gives 1 and anything
				// else gives 2; cancleCollection code 1 gives 3 and anything else gives 4.
				if (tag == 0) {
					new Thread() {
						@Override
						public void run() {
							returnModel = kModule.addCollection(Userid, itemid,title,user.getTureName());
							Message message = new Message();
							if (returnModel.getCode() == 1) {
								message.what = 1;
							} else {
								message.what = 2;
							}
							handler3.sendMessage(message);
						}
					}.start();
				} else {
					new Thread() {
						public void run() {
							int Code = kModule.cancleCollection(Userid, itemid);
							Message message = new Message();
							if (Code == 1) {
								message.what = 3;
							} else {
								message.what = 4;
							}
							handler3.sendMessage(message);
						}
					}.start();

				}
				break;
			case 2:
				Intent shareIntent = new Intent();
				shareIntent.putExtra("action", "action");
				shareIntent.setClass(MyKnowledgeShareActivity.this, KnowledgeShareActivity.class);
				startActivity(shareIntent);
				break;
			default:
				return super.onContextItemSelected(item);
		}
		return true;
	}

	/**
	 * Restarts from page 1 and replaces arrayList with the first page; the dialog is indeterminate
	 * and can be cancelled by the user.
	 */
	private void getData() {
		proDialog = ProgressDialog.show(MyKnowledgeShareActivity.this, "连接中..",
				"连接中..请稍后....", true, true);
		index = 1;
		currentPages = 1;
		new Thread() {
			public void run() {
				arrayList = kModule.getMyShareList(Userid, index);
				Message message = new Message();
				if (arrayList.size() > 0) {
					message.what = 1;
				} else {
					message.what = 0;
				}
				handler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * Handles getData's result. Both branches rebuild the adapter over the new arrayList; the
	 * empty branch also shows the placeholder views and a toast.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// 传数据
				total = kModule.total;
				adapter2 = new MyShareAdapter(MyKnowledgeShareActivity.this, arrayList);
				kn_list.setAdapter(adapter2);
				// A first page shorter than 10 (pagesize) means no later page exists: 7 rows turns
				// pull-load off, 10 rows leaves it on.
				if(arrayList.size()<10){
					kn_list.setPullLoadEnable(false);
				}else{
					kn_list.setPullLoadEnable(true);
				}
				spaceTextTV.setVisibility(View.GONE);
				spaceImg.setVisibility(View.GONE);
				proDialog.dismiss();
			} else {
				// 空数据
				total = kModule.total;
				adapter2 = new MyShareAdapter(MyKnowledgeShareActivity.this, arrayList);
				kn_list.setAdapter(adapter2);
				if(arrayList.size()<10){
					kn_list.setPullLoadEnable(false);
				}else{
					kn_list.setPullLoadEnable(true);
				}
				spaceTextTV.setVisibility(View.VISIBLE);
				spaceImg.setVisibility(View.VISIBLE);
				proDialog.dismiss();
				Toast.makeText(MyKnowledgeShareActivity.this.getApplicationContext(), "没有分享的知识", Toast.LENGTH_SHORT).show();
			}
		}
	};

	// 添加/取消收藏结果处理
	private Handler handler3 = new Handler() {

		public void handleMessage(Message msg) {

			// Codes 1 and 2 come from adding a collection and show the server's message; codes 3
			// and 4 come from cancelling it.
			switch (msg.what) {
			case 1:
				// 收藏成功
				getData();
				Toast.makeText(MyKnowledgeShareActivity.this.getApplicationContext(),
						returnModel.getMessage(), Toast.LENGTH_SHORT).show();
				break;
			case 2:
				// 收藏失败
				Toast.makeText(MyKnowledgeShareActivity.this.getApplicationContext(),
						returnModel.getMessage(), Toast.LENGTH_SHORT).show();
				break;

			case 3:
				// Runs on the main thread after the server cancel succeeded; the list reloads only
				// if this call also returns true.
				boolean iscancle = kModule.cancleMyKnowledge(itemid, Userid);
				if (iscancle) {
					getData();
					Toast.makeText(MyKnowledgeShareActivity.this.getApplicationContext(),
							"取消收藏成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(MyKnowledgeShareActivity.this.getApplicationContext(),
							"取消收藏失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case 4:
				Toast.makeText(MyKnowledgeShareActivity.this.getApplicationContext(),
						"取消收藏失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}

	};
	/*--------------------------------控件UI处理----------------------------------*/
	private void initView() {
		// The activity itself receives item clicks and the onRefresh/onLoadMore callbacks.
		kn_list = (XListView) findViewById(R.id.myknowledge_list);
		kn_list.setOnItemClickListener(this);
		kn_list.setPullRefreshEnable(true);
		kn_list.setXListViewListener(this);
		kn_list.setPullLoadEnable(true);
		kn_list.setRefreshTime(YJApplication.notice.getString("myknowledgetime", "刚刚"));

		spaceTextTV = (TextView) findViewById(R.id.spaceText);
		spaceImg = (ImageView) findViewById(R.id.spaceImg);
		share_giveshare = (RadioButton) findViewById(R.id.share_giveshare);
		share_myshare = (RadioButton) findViewById(R.id.share_myshare);
		tasks_group = (RadioGroup) findViewById(R.id.tasks_group);
	}

	/**
	 * 点击列表事件
	 * */
	@Override
	public void onItemClick(AdapterView<?> parent,
			View view, int position, long id) {

		// The item id is read from the row's kn_tvid text; a row without that view, or with a
		// negative id, opens nothing.
		TextView tvid = (TextView) view.findViewById(R.id.kn_tvid);
		int iscollect = ((MyShareModel) kn_list.getItemAtPosition(position))
				.getIscollected();
		if (tvid != null) {
			int itemid = Integer.valueOf(tvid.getText().toString());
			if (itemid >= 0) {
				Intent intent = new Intent(MyKnowledgeShareActivity.this,
						KnowledgeDetailsActivity.class);
				intent.putExtra("itemid", itemid);
				if(iscollect==1){
					intent.putExtra("isCollect", "true");
				}else{
					intent.putExtra("isCollect", "false");
				}
				startActivity(intent);
			}
		}
	}
	@Override
	public void onRefresh() {
		// A refresh always restarts from page 1, whatever page was loaded before.
		index = 1;
		currentPages = 1;
		refreshItems();
		Date now = new Date();
		SimpleDateFormat s = new SimpleDateFormat("MM-dd HH:mm:ss");
		String strDate = s.format(now);
		// Saves the refresh time as "MM-dd HH:mm:ss" under myknowledgesharetime, the key onLoad
		// shows.
		YJApplication.notice = getSharedPreferences("isnotice", 0);
		YJApplication.editor = YJApplication.notice.edit(); //记录本地刷新时间
		YJApplication.editor.putString("myknowledgesharetime", strDate);
		YJApplication.editor.commit();
		// Stops the header at once; mHandler calls onLoad again when the background result
		// arrives.
		onLoad();
	}
	/**
	 * Appends into the same list that adapter2 wraps, so notifyDataSetChanged in mHandler shows
	 * the new rows.
	 */
	private void addItem(ArrayList<MyShareModel> list) {
		for (int i = 0; i < list.size(); i++) {
			arrayList.add(list.get(i));
		}
	}
	private void refreshItems() {
		new Thread() {
			public void run() {
				arrayList = kModule.getMyShareList(Userid, index);
				Message message = new Message();
				if (arrayList.size() > 0) {
					message.what = 1;
				} else {
					message.what = 0;
				}
				mHandler.sendMessage(message);
			}
		}.start();

	}

	/**
	 * With total 25: currentPages 1 gives 10 <= 25 and requests page 2, 2 gives 20 <= 25 and
	 * requests page 3, and 3 gives 30 > 25 and reports that everything is loaded. With total 20,
	 * page 3 is still requested and comes back empty, which is mHandler case 3.
	 */
	@Override
	public void onLoadMore() {
		// 如果有数据
		if (currentPages * pagesize <= total) {
			index = currentPages + 1;
			geneMoreItems();
		} else {
			onLoad();
			Toast.makeText(MyKnowledgeShareActivity.this, "您已经加载全部数据", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The page goes in msg.obj rather than into arrayList, so the rows already shown stay until
	 * mHandler appends the new ones.
	 */
	private void geneMoreItems() {
		new Thread() {
			public void run() {
				ArrayList<MyShareModel> list = new ArrayList<MyShareModel>();
				list = kModule.getMyShareList(Userid, index);
				Message message = new Message();
				if (list.size() > 0) {
					message.what = 2;
					message.obj = list;
				} else {
					message.what = 3;
				}
				mHandler.sendMessage(message);
			}
		}.start();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		// Codes 0 and 1 come from refreshItems and replace the adapter; codes 2 and 3 come from
		// geneMoreItems and extend or leave the list.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				kn_list.setPullLoadEnable(false);
				kn_list.setAdapter(adapter2 = new MyShareAdapter(MyKnowledgeShareActivity.this, arrayList));
				onLoad();
				Toast.makeText(MyKnowledgeShareActivity.this, "无新数据产生！",
						Toast.LENGTH_LONG).show();
				break;
			case 1:
				if(arrayList.size()<10){
					kn_list.setPullLoadEnable(false);
				}else{
					kn_list.setPullLoadEnable(true);
				}
				kn_list.setAdapter(adapter2 = new MyShareAdapter(MyKnowledgeShareActivity.this, arrayList));

				onLoad();
				break;
			case 2:
				try {
					// Counted before the cast, so an exception in the lines after it still leaves
					// the page counted.
					currentPages++;
					@SuppressWarnings("unchecked")
					ArrayList<MyShareModel> list = (ArrayList<MyShareModel>) msg.obj;
					addItem(list);
					adapter2.notifyDataSetChanged();
					onLoad();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 3:
				onLoad();
				Toast.makeText(MyKnowledgeShareActivity.this, "无新数据产生！",
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Stops both the header and footer animations and shows the last saved refresh time, or 刚刚
	 * when none is saved.
	 */
	private void onLoad() {
		kn_list.stopRefresh();
		kn_list.stopLoadMore();
		kn_list.setRefreshTime(YJApplication.notice.getString("myknowledgesharetime", "刚刚"));
	}
}
