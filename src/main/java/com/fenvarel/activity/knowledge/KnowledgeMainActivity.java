/*
 * Shows a paged list of knowledge entries in an XListView, with a one-row GridView of categories
 * above it that filters the list. At startup, separate worker threads load the user's permission
 * flags, the category list, and the first page (offline entries first, then network entries). Each
 * thread posts a Message code to a main-thread Handler, which then touches the views. mHandler2
 * serves the initial load, category switches, deletes, roles and categories; handler serves
 * collection changes; mHandler serves pull-to-refresh and load-more. kModels backs the list
 * adapter, and the fields itemid, iscollect, kstatus and reguserid carry the row picked by a
 * long-click into the context menu and its worker threads.
 */
package com.fenvarel.activity.knowledge;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.MainActivity;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.activity.view.XListView.IXListViewListener;
import com.fenvarel.model.KnowRoleModel;
import com.fenvarel.model.KnowledgeModel;
import com.fenvarel.model.ReturnModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.model.offline.OfflineContent;
import com.fenvarel.module.knowledge.KnowledgeModule;
import com.fenvarel.module.offline.OfflineContentModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.util.util;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.NetTools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import utils.map.sort.SerializableInterface;

public class KnowledgeMainActivity extends BaseActivity implements
		OnItemClickListener, IXListViewListener {

	/**
	 * Draws one category cell per entry of map; the highlighted position is fixed when the adapter
	 * is built, so gridViewData builds a new adapter after each tap.
	 */
	final class GridViewAdapter extends BaseAdapter {
		private int currentposition;
		public GridViewAdapter(int currentposition) {
			super();
			this.currentposition = currentposition;
		}

		@Override
		public int getCount() {
			// map holds the "全部知识" entry at index 0 followed by the categories from getKtypeNew,
			// so the count is at least 1 once getType has run.
			return map.size();
		}

		@Override
		public Object getItem(int position) {
			return map.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new view on every call and ignores convertView; inflater is assigned in
			// gridViewData before this adapter is attached.
			View view = inflater.inflate(R.layout.gridview_item, null);
			TextView textView = (TextView) view.findViewById(R.id.item_textview);
			// Writes the category code into item_tvid so the grid click handler can read the
			// tapped ktype from the view itself.
			TextView tvid=(TextView)view.findViewById(R.id.item_tvid);
			String str=map.get(position).get("ktypename");
			textView.setText(str);
			
			tvid.setText(map.get(position).get("ktype"));
			// A cell is highlighted if its code matches the active filter ktype or if its position
			// is the tapped one; at startup ktype is "-1" and currposition is -1, so only "全部知识"
			// at index 0 is highlighted.
			if(map.get(position).get("ktype").equals(ktype)){
				ImageView img=(ImageView)view.findViewById(R.id.item_img);
				img.setVisibility(View.VISIBLE);
				textView.setTextColor(getResources().getColor(R.color.bluetextcolor));
			}else if(currentposition==position){
				ImageView img=(ImageView)view.findViewById(R.id.item_img);
				img.setVisibility(View.VISIBLE);
				textView.setTextColor(getResources().getColor(R.color.bluetextcolor));
			
			}else{
				ImageView img=(ImageView)view.findViewById(R.id.item_img);
				img.setVisibility(View.GONE);
				textView.setTextColor(getResources().getColor(R.color.black_deep));
			}
			return view;
		}
	}
	private XListView kn_list;
	/**
	 * Rows currently shown; replaced by a new network page on category switch or refresh, extended
	 * on load-more, and written from worker threads.
	 */
	private ArrayList<KnowledgeModel> kModels;
	/**
	 * Offline entries rebuilt from OfflineContent in getData2; they appear only in the first load,
	 * ahead of the network rows.
	 */
	private ArrayList<KnowledgeModel> localkModels;// 本地离线知识
	private ArrayList<KnowledgeModel> netkModels;// 网络知识
	private KnowledgeModule kModule;
	private ProgressDialog proDialog;
	private ArrayList<HashMap<String, String>> aHashMaps;//适配器数据源
	/**
	 * Category rows, each with "ktypename" for display and "ktype" for the code sent to
	 * getKnowledgeListByNet.
	 */
	private ArrayList<HashMap<String, String>> map;// gridview数据源
	private com.fenvarel.adapter.KnowledgeAdapter adapter;// 知识适配器
	private UserModule userModule;
	private UserModel user;
	private int Userid;// 用户id
	/**
	 * Id of the row being acted on; handlers compare it with getItemid to find that row in kModels
	 * after a background call.
	 */
	private int itemid;// 当前操作的知识id
	private List<String> groups;
	private int roleid;
	/**
	 * Permission flags: P2 adds the "添加知识" popup entry, P3 edit, P4 delete, P9 audit; the worker
	 * thread in onCreate replaces it with the result of getRole.
	 */
	private KnowRoleModel knowRoleModel = new KnowRoleModel();
	private int key = 0;
	private LayoutInflater inflater;
	private GridView gridView;// 标题导航GridView控件
	/**
	 * "-1" is also the code getType gives the "全部知识" entry, so it means no category filter.
	 */
	private String ktype = "-1";// 搜索知识类别，默认全部
	private int currposition = -1;// gridview点击项索引
	private ImageView spaceImg;// 空列表图片
	private TextView spaceTextTV;
	private ReturnModel returnModel = new ReturnModel();
	/**
	 * Page number sent with the next getKnowledgeListByNet call, starting at 1.
	 */
	private int index = 1;// 开始页
	/**
	 * Pages already in kModels; onLoadMore uses it with pagesize and total to decide whether
	 * another page exists.
	 */
	private int currentPages = 1;// 当前页
	private int pagesize = 10;// 每页显示数量
	/**
	 * Copied from kModule.total in initDate after a fetch.
	 */
	private int total = 0;// 数据总数
	private String reguserid = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_knowledge_main);
		
		initBottom();
		setTitle("知识管理");
		userModule = new UserModule(this);
		user = userModule.getlocalUser();
		Userid = user.getUserID();
		roleid = user.getURoleid();
		kn_list = new XListView(this);
		if(NetTools.isNetworkConnected(KnowledgeMainActivity.this)){
			kn_list.setPullLoadEnable(true);
		}else{
			kn_list.setPullLoadEnable(false);
		}
		
		kModule = new KnowledgeModule(this);
		localkModels=new ArrayList<KnowledgeModel>();
		netkModels=new ArrayList<KnowledgeModel>();
		kModels = new ArrayList<KnowledgeModel>();
		// The preferences must be set before initView, which reads "knowledgemaintime" from
		// YJApplication.notice for the refresh label.
		YJApplication.notice = getSharedPreferences("isnotice",
				Context.MODE_PRIVATE);
		YJApplication.editor = YJApplication.notice.edit();
		// Loads permissions off the main thread; both result codes, 31 (role found) and 30 (none),
		// lead to initSet.
		new Thread() {
			public void run() {
				kModule = new KnowledgeModule(getApplicationContext());
				knowRoleModel = kModule.getRole(Userid);
				Message message = new Message();
				if (knowRoleModel != null) {
					message.what = 31;
				} else {
					message.what = 30;
				}
				mHandler2.sendMessage(message);
			};
		}.start();
		/**
		 * 左面标题栏返回操作
		 */
		tvback.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Back returns to MainActivity and finishes this screen.
				Intent intent = new Intent();
				
				intent.setClass(KnowledgeMainActivity.this, MainActivity.class);
				startActivity(intent);
				KnowledgeMainActivity.this.finish();	
			}
		});	
		// initView must run before the grid and list listeners below are set, because it looks up
		// gridView and the layout's kn_list.
		initView();
		getType();
		
		/**
		 * 类别表格点击事件
		 */
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap resets paging to page 1 and rebuilds the grid so the tapped cell is
				// highlighted. It then reads the category code from the cell and fetches that
				// category's first page, posting 41 if rows came back and 40 if not.
				currposition=position;
				currentPages=1;
				index=1;
				gridViewData();
				TextView tvid=(TextView)view.findViewById(R.id.item_tvid);
				
				ktype = tvid.getText().toString();
				proDialog = ProgressDialog.show(KnowledgeMainActivity.this,
						"连接中..", "连接中..请稍后....", true, true);
				new Thread() {
					public void run() {
						kModule = new KnowledgeModule(KnowledgeMainActivity.this);
						// kModels is replaced, not merged, so the offline rows from getData2 are
						// not part of a category result.
						kModels = kModule
								.getKnowledgeListByNet(Userid, ktype,index);
						Message message = new Message();
						if (kModels.size() > 0) {
							message.what = 41;
						} else {
							message.what = 40;
						}
						proDialog.dismiss();
						mHandler2.sendMessage(message);
					};
				}.start();

			}
		});

		initBind();
		/**
		 * 设置上下文菜单
		 */
		kn_list.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Stores the pressed row's id, collect flag, status and author for the context
				// menu; returning false lets the long press go on to open that menu.
				KnowledgeModel mapvan = (KnowledgeModel) kn_list
						.getItemAtPosition(position);
				itemid = mapvan.getItemid();// 收藏所需参数
				iscollect=mapvan.getIsCollect();
				kstatus = mapvan.getKstatus();//审核所需参数
				reguserid=mapvan.getReguserid();
				return false;
			}
		});

		/*
		 * 上下文菜单
		 */
		kn_list.setOnCreateContextMenuListener(new OnCreateContextMenuListener(){

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenuInfo menuInfo) {
				
			
					// Built from the fields stored on long-click. The collect entry toggles on
					// iscollect being "true", edit needs P3 and delete needs P4. Audit appears
					// only for an entry that is not "已审核", was not registered by this user, and P9
					// is 1. Selection is matched by title, not by item id.
					menu.setHeaderTitle("知识管理");
					menu.add(0, 0, 0, "查看详情");
					if (iscollect.equals("true")) {
						menu.add(0, 1, 0, "取消收藏");
					} else {
						menu.add(0, 1, 0, "添加收藏");
					}

					key = 0;
					if(knowRoleModel.getP3()==1){
						menu.add(0, 2, 0, "修改知识");
						key = 1;
					}
					
					if(knowRoleModel.getP4()==1){
						menu.add(0, 3, 0, "删除知识");
						key = 1;
					}
					if (!kstatus.equals("已审核") && !reguserid.equals(""+Userid) && knowRoleModel.getP9() == 1) {
						menu.add(0, 4, 0, "知识审核");
					}
					menu.add(0, 5, 0, "知识分享");
												
				
			}
		});
	}

	/**
	 * 标题栏设置
	 */
	protected void initSet() {
		// Builds the title-bar popup; "添加知识" is added only when P2 is 1.
		groups=new ArrayList<String>();
		groups.add("我的收藏");
			groups.add("收到分享");
			// This local key starts at 1 and hides the field of the same name, so the popup branch
			// below is the one taken.
			int key=1;
			if(knowRoleModel.getP2()==1){
				groups.add("添加知识");
				key=1;
			}
			
			// Whatever row is tapped, the null-checked dismiss at the end of the click handler
			// closes the popup.
			groups.add("取　　消");
			if(key==1){
			initpopupWindow(groups);
			tvset.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showWindow(v);

				}
			});
			
			lv_group.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
						int position, long id) {
					// 添加知识
					if (adapterView.getItemAtPosition(position).equals("添加知识")) {
						Intent showIntent = new Intent();
						showIntent.setClass(KnowledgeMainActivity.this, KnowledgeAddActivity.class);
						startActivity(showIntent);
						KnowledgeMainActivity.this.finish();
					}
					// 我的收藏
					if (adapterView.getItemAtPosition(position).equals("我的收藏")) {
						Intent showIntent = new Intent();
						showIntent.setClass(KnowledgeMainActivity.this, KnowledgeCollectionActivity.class);
						startActivity(showIntent);
						KnowledgeMainActivity.this.finish();
					}
					// 收到分享
					if (adapterView.getItemAtPosition(position).equals("收到分享")) {
						Intent showIntent = new Intent();
						showIntent.setClass(KnowledgeMainActivity.this, MyKnowledgeShareActivity.class);
						startActivity(showIntent);
						KnowledgeMainActivity.this.finish();
					}
					if (adapterView.getItemAtPosition(position).equals("取消")) {
						popupWindow.dismiss();
					}
					if (popupWindow != null) {
							popupWindow.dismiss();
					} 
				}
			});

			} else{
				tvset.setVisibility(View.GONE);
			}
	}

	/*
	 * 上下文菜单的内部点击事件
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Resolves the row from the menu's adapter position and stores its title and id in
		// YJApplication.ShareTitle and ShareId before dispatching on the item's title text.
		boolean handled = true;
		AdapterContextMenuInfo mInfo = (AdapterContextMenuInfo) item
				.getMenuInfo();
		
		KnowledgeModel mapvan = (KnowledgeModel) kn_list
				.getItemAtPosition(mInfo.position);
		itemid = mapvan.getItemid();// 获取内容id
		YJApplication.ShareTitle = mapvan.getTitle();
		YJApplication.ShareId = String.valueOf(mapvan.getItemid());
	
		if (item.getTitle().equals("查看详情")) {
			Intent showIntent = new Intent();
			showIntent.putExtra("itemid", itemid);
			showIntent.putExtra("isCollect", mapvan.getIsCollect());
			showIntent.setClass(this, KnowledgeDetailsActivity.class);
			startActivity(showIntent);
			KnowledgeMainActivity.this.finish();
		}
		
		// 知识分享
		else if (item.getTitle().equals("知识分享")) {
			Intent showIntent = new Intent();
			// The share screen gets only an "action" extra; the entry's identity travels through
			// the YJApplication share fields set above.
			showIntent.putExtra("action", "action");
			showIntent.setClass(this, KnowledgeShareActivity.class);
			startActivity(showIntent);
			KnowledgeMainActivity.this.finish();
		}
		
		//修改
		else if (item.getTitle().equals("修改知识")) {
			Intent showIntent = new Intent();
			showIntent.putExtra("itemid", itemid);
			showIntent.setClass(this, KnowledgeEditActivity.class);
			startActivity(showIntent);
			
			
			KnowledgeMainActivity.this.finish();
		}
		
		//添加收藏
		else if (item.getTitle().equals("添加收藏")) {
			// Copies the entry's fields into activity fields; of these, only the title is passed
			// to addCollection.
			title = mapvan.getTitle();
			regusername = mapvan.getRegusername();
			regdepartname = mapvan.getRedepartname();
			regtime = mapvan.getRegtime();
			typeid = mapvan.getKtype();
			new Thread() {
				public void run() {
					// Stored in the returnModel field so handler can toast the server message;
					// code 1 posts 1, any other code posts 2.
					returnModel = kModule.addCollection(Userid, itemid, title,
							user.getTureName());
					Message msg = new Message();

					if (returnModel.getCode() == 1) {
						msg.what = 1;
					} else {
						msg.what = 2;
					}
					handler.sendMessage(msg);

				};
			}.start();

		} else {
		
			//取消收藏
			if (item.getTitle().equals("取消收藏")) {
				new Thread() {

					public void run() {
						Message msg = new Message();
						// A return value of 1 posts 3 (cancel succeeded); any other value posts 4.
						int i = kModule.cancleCollection(Userid, itemid);// 执行取消收藏的方法
						if (i == 1) {
							msg.what = 3;
						} else {
							msg.what = 4;
						}
						handler.sendMessage(msg);
					};
				}.start();
			} 
			
			//知识审核
			if (item.getTitle().equals("知识审核")) {
				Intent showIntent = new Intent();
				showIntent.putExtra("itemid", itemid);
				showIntent.putExtra("isCollect", mapvan.getIsCollect());
				// Opens the same details screen as "查看详情", with isaudit set to 1 to request audit
				// mode.
				showIntent.putExtra("isaudit", 1);
				showIntent.setClass(this, KnowledgeDetailsActivity.class);
				startActivity(showIntent);
				KnowledgeMainActivity.this.finish();
			} 
			
			//删除知识
			if (item.getTitle().equals("删除知识")) {
				// Deletion runs only after confirmation; deleteKnowledge returning 1 posts 11,
				// otherwise 10.
				AlertDialog.Builder builder=new AlertDialog.Builder(this);
				builder.setTitle("删除提示");
				builder.setMessage("确认删除吗?");
				builder.setPositiveButton("删除(Y)", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new Thread(){
							public void run() {
								Message msg=new Message();
								int code=kModule.deleteKnowledge(Userid, itemid);
								if (code == 1) {
									msg.what=11;
								}else{
									msg.what=10;
								}
								proDialog.dismiss();
								mHandler2.sendMessage(msg);
							};
							
						}.start();
						
					}
				});
				builder.setNegativeButton("取消(N)", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});
				
			    Dialog dialog=builder.create();	
				dialog.show();
			} 
			
			// For the titles handled in this branch, the return value comes from the superclass.
			handled = super.onContextItemSelected(item);
		}
		
		return handled;
	}

	/**
	 * 显示进度框并加载列表数据
	 */
	private void initBind() {
		// The dialog is dismissed by the getData2 worker thread once both sources are loaded.
		proDialog = ProgressDialog.show(this, "连接中..", "连接中..请稍后....", true,
				true);
		getData2();
	}

	/**
	 * 先请求本地离线内容，然后再请求在线内容加载并显示
	 * 
	 */
	private void getData2() {

		// Loads offline content for this user and the given type, deserializes each item's content
		// into a map with "title" and "content", and builds KnowledgeModel rows from it and the
		// local user. An exception ends the offline part, keeping the rows added so far, and the
		// network fetch still runs. Example: 2 offline rows plus 10 from page 1 gives 12 rows and
		// message 1.
		new Thread() {
			public void run() {
				
				kModule = new KnowledgeModule(KnowledgeMainActivity.this);
				ArrayList<OfflineContent> offlist=new ArrayList<OfflineContent>();
				try {
					OfflineContentModule offModule=new OfflineContentModule(KnowledgeMainActivity.this);
					offlist=offModule.getAllOfflineContent(user.getUserID(), 44);
					if (offlist.size()>0)
					{
						for (int i = 0; i < offlist.size(); i++) {
							OfflineContent offnew=new OfflineContent();
							offnew=offlist.get(i);
							HashMap<String, String> map=new HashMap<String, String>();
							map= (HashMap<String, String>) SerializableInterface.deserialize(offnew.getContent());
							String title=map.get("title");
							String content=map.get("content");
		                    int itemid=offnew.getId();
							
							KnowledgeModel knowModel=new KnowledgeModel();
							knowModel.setTitle(title);
							knowModel.setItemid(itemid);
							knowModel.setContent(content);
							knowModel.setReguserid(String.valueOf(user.getUserID()));
							knowModel.setRegtime(offnew.getAddTime());
							knowModel.setRegusername(user.getTureName());
							knowModel.setRedepartname(user.getDepartname());
							// "0" is not "true", so the context menu offers "添加收藏" for offline
							// rows.
							knowModel.setIsCollect("0");
							// IsOutLineAdd 1 marks the row as built from offline content rather
							// than the network.
							knowModel.setIsOutLineAdd(1);
							localkModels.add(knowModel);
						}
						
						
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				for (int j = 0; j < localkModels.size(); j++) {
					kModels.add(localkModels.get(j));
				}
				util.logE("local", ""+localkModels.size());
				
				netkModels = kModule.getKnowledgeListByNet(Userid,
						"-1", index);
				for (int k = 0; k < netkModels.size(); k++) {
					kModels.add(netkModels.get(k));
				}
				util.logE("net", ""+netkModels.size());
				
				Message message = new Message();
				if (kModels.size() > 0) {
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
	 * Converts kModels into string maps, normalizing the collect flag to "true" or "false" under
	 * "ishave".
	 */
	protected void uphashMap() {
		aHashMaps = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < kModels.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("id", String.valueOf(kModels.get(i).getItemid()));
			map.put("title", kModels.get(i).getTitle());
			map.put("regustername", kModels.get(i).getRegusername());
			map.put("repartmentname", kModels.get(i).getRedepartname());
			map.put("date", kModels.get(i).getRegtime());
			map.put("typeid", String.valueOf(kModels.get(i).getKtype()));
			map.put("kstatus", kModels.get(i).getKstatus());
			map.put("reguserid", kModels.get(i).getReguserid());
			if (kModels.get(i).getIsCollect().equals("true")) {
				map.put("ishave", "true");
			} else {
				map.put("ishave", "false");
			}
			map.put("isread", kModels.get(i).getIsread());
			aHashMaps.add(map);
		}
	}

	/**
	 * 给ListView赋值
	 */
	private void initDate() {
		// Builds a new adapter over the current kModels, so a list replaced by a worker thread
		// shows after this call.
		total = kModule.total;
		 adapter = new com.fenvarel.adapter.KnowledgeAdapter(
				this, kModels);
		kn_list.setAdapter(adapter);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// Replaces kn_list with the list from the layout; both pull gestures are enabled, and the
		// label shows the saved refresh time, or "刚刚" if none is stored.
		kn_list = (XListView) findViewById(R.id.knowledge_list);
		kn_list.setOnItemClickListener(this);
		

		kn_list.setPullRefreshEnable(true);
		kn_list.setXListViewListener(this);
		kn_list.setPullLoadEnable(true);
		kn_list.setRefreshTime(YJApplication.notice.getString("knowledgemaintime",
				"刚刚"));
		
		
		
		gridView = (GridView) findViewById(R.id.gridview);
		spaceTextTV = (TextView) findViewById(R.id.spaceText);
		spaceImg = (ImageView) findViewById(R.id.spaceImg);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Opens details for the tapped row; isaudit uses the same rule as the audit menu entry,
		// and request code 1 makes onActivityResult refresh the list on return.
		KnowledgeModel knModel = (KnowledgeModel) kn_list
				.getItemAtPosition(position);
		Intent intent = new Intent(this, KnowledgeDetailsActivity.class);
		intent.putExtra("itemid", knModel.getItemid());
		intent.putExtra("isCollect", knModel.getIsCollect());
		if (!knModel.getKstatus().equals("已审核") && !knModel.getReguserid().equals(""+Userid) && knowRoleModel.getP9()==1) {
			intent.putExtra("isaudit", 1);
		}
		startActivityForResult(intent, 1);

	}

	@Override
	public void onRefresh() {
		
		// Pull-to-refresh reloads page 1 of the current ktype and saves the time as "MM-dd
		// HH:mm:ss" for the refresh label.
		index = 1;
		currentPages = 1;
		refreshItems();
		Date now = new Date();
		SimpleDateFormat s = new SimpleDateFormat("MM-dd HH:mm:ss");
		String strDate = s.format(now);
		YJApplication.notice = getSharedPreferences("isnotice",
				Context.MODE_PRIVATE);
		YJApplication.editor = YJApplication.notice.edit();
		YJApplication.editor.putString("knowledgemaintime", strDate);
		YJApplication.editor.commit();
	}

	private Handler mHandler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread. For 0 and 40 it shows the empty placeholders and disables
			// load-more. For 1 and 41 it enables load-more only when at least 10 rows are shown,
			// matching pagesize; 7 rows disables it.
			switch (msg.what) {
			case 0:
				kn_list.setPullLoadEnable(false);
				initDate();
				spaceTextTV.setVisibility(View.VISIBLE);
				spaceImg.setVisibility(View.VISIBLE);
				break;
			case 1:
				if (kModels.size()<10) {
					kn_list.setPullLoadEnable(false);
				}else{
					kn_list.setPullLoadEnable(true);
				}
				initDate();
				spaceTextTV.setVisibility(View.GONE);
				spaceImg.setVisibility(View.GONE);
				break;
			case 10:
				Toast.makeText(KnowledgeMainActivity.this, "删除失败", 0).show();
				break;
			case 11:
				// Drops the deleted row, then calls cancleMyKnowledge with the same itemid.
				for (int i = 0; i < kModels.size(); i++) {
					if (kModels.get(i).getItemid() == Integer.valueOf(itemid)) {
						kModels.remove(i);
					}
				}
				adapter.notifyDataSetChanged();
				Toast.makeText(KnowledgeMainActivity.this, "删除成功", 0).show();
				kModule.cancleMyKnowledge(itemid);
				break;

			
			// 21 means getType found at least one category besides "全部知识"; code 20 has no case, so
			// the grid then stays without an adapter.
			case 21:
				gridViewData();
				break;
			case 30:
				initSet();
				break;
			case 31:
				initSet();
				break;
				
             case 40:
            	 kn_list.setPullLoadEnable(false);
				initDate();
				spaceTextTV.setVisibility(View.VISIBLE);
				spaceImg.setVisibility(View.VISIBLE);
				break;
			case 41:
				if (kModels.size()<10) {
					kn_list.setPullLoadEnable(false);
				}else{
					kn_list.setPullLoadEnable(true);
				}
				initDate();
				spaceTextTV.setVisibility(View.GONE);
				spaceImg.setVisibility(View.GONE);
				break;
				
			default:
				break;
			}
		}
	};
	/**
	 * Collect flag of the long-pressed row, compared with "true" when building the menu.
	 */
	private String iscollect = "";


	/**
	 * Handles collection results on the main thread: 1 marks the matching row "true", 3 marks it
	 * "false", and the adapter is redrawn.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				for (int i = 0; i < kModels.size(); i++) {
					if (kModels.get(i).getItemid() == Integer.valueOf(itemid)) {
						kModels.get(i).setIsCollect("true");
					}
				}
				adapter.notifyDataSetChanged();
				Toast.makeText(KnowledgeMainActivity.this, returnModel.getMessage(), 0).show();
				break;
			case 2:
				Toast.makeText(KnowledgeMainActivity.this, returnModel.getMessage(), 0).show();
				break;
			case 3:
				for (int i = 0; i < kModels.size(); i++) {
					if (kModels.get(i).getItemid() == Integer.valueOf(itemid)) {
						kModels.get(i).setIsCollect("false");
					}
				}
				adapter.notifyDataSetChanged();
				Toast.makeText(getApplicationContext(), "取消收藏成功", 0).show();
				break;
			case 4:
				Toast.makeText(getApplicationContext(), "取消收藏失败", 0).show();
				break;
			
			}
		}
	};

	private String title = "";
	String regusername = "";
	String regdepartname = "";
	String regtime = "";
	int typeid = 0;
	private String kstatus = "";// 知识状态

	/**
	 * 下拉刷新和上拉加载的结果处理
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				initDate();
				kn_list.setPullLoadEnable(false);
				onLoad();
				Toast.makeText(KnowledgeMainActivity.this, "无新数据产生！",
						Toast.LENGTH_LONG).show();
				break;
			case 1:
				if (kModels.size()<10) {
					kn_list.setPullLoadEnable(false);
				}else{
					kn_list.setPullLoadEnable(true);
				}
				initDate();
				onLoad();
				break;
			case 2:
				try {
					currentPages++;

					ArrayList<KnowledgeModel> nextList = (ArrayList<KnowledgeModel>) msg.obj;
					addItem(nextList);
					adapter.notifyDataSetChanged();
					onLoad();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 3:
				onLoad();
				Toast.makeText(KnowledgeMainActivity.this, "无新数据产生！",
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	/**
	 * 下拉刷新
	 */
	private void refreshItems() {

		// Replaces kModels with page index of the current category; onRefresh sets index to 1
		// first.
		new Thread() {
			public void run() {
				kModels = new ArrayList<KnowledgeModel>();
				kModels = kModule.getKnowledgeListByNet(Userid, ktype,
						index);
				Message msg = new Message();
				if (kModels.size() > 0) {
					msg.what = 1;
				} else {
					msg.what = 0;
				}
				mHandler.sendMessage(msg);
			};
		}.start();
	}

	private void addItem(ArrayList<KnowledgeModel> list) {
		for(int i = 0;i<list.size();i++) {
			kModels.add(list.get(i));
		}
		
	}

	/**
	 * 当加载到底部时，上拉加载数据
	 */
	@Override
	public void onLoadMore() {
		// Another page is fetched while currentPages * pagesize <= total. With total 25: after 2
		// pages 20 <= 25, so index becomes 3; after 3 pages 30 > 25, so the toast shows. With
		// total 20, page 3 is still requested, comes back empty and gives message 3.
		if (currentPages * pagesize <= total) {
			index = currentPages + 1;
			geneMoreItems();
		} else {
			onLoad();
			Toast.makeText(this, "您已经加载全部数据", 0).show();
		}
	}

	/**
	 * Hands the fetched page to mHandler through msg.obj; an empty page posts 3.
	 */
	private void geneMoreItems() {
		new Thread() {
			public void run() {
				ArrayList<KnowledgeModel> kArrayList = new ArrayList<KnowledgeModel>();
				kArrayList = kModule.getKnowledgeListByNet(
						Userid, ktype, index);
				Message msg = new Message();
				if (kArrayList.size() > 0) {
					msg.what = 2;
					msg.obj = kArrayList;
				} else {
					msg.what = 3;
				}
				mHandler.sendMessage(msg);
			};
		}.start();
	}

	/*
	 * 加载完毕
	 */
	private void onLoad() {
		// Ends both the refresh and load-more indicators and reloads the label from the saved
		// time.
		kn_list.stopRefresh();
		kn_list.stopLoadMore();
		kn_list.setRefreshTime(YJApplication.notice.getString("knowledgemaintime",
				"刚刚"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 comes from onItemClick, and any result code triggers a refresh.
		switch (requestCode) {
		case 1:
			onRefresh();
			break;
		default:
			break;
		}
	}

	/**
	 * 加载GridView
	 */
	private void gridViewData() {
		// The inflater set here is used by GridViewAdapter.getView, so this must run before the
		// grid draws.
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);// 用于调入布局
		GridViewAdapter adapter = new GridViewAdapter(currposition);
		gridView.setAdapter(adapter);

		// 设置Grid列数
		int size = map.size();

		// 自适应布局
		// 获取屏幕的密度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;

		// 表格所占的像素宽度
		int allWidth = (int) (size * 100 * density);
		// 每个表格的像素宽度
		int itemWidth = (int) (100 * density);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				allWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		gridView.setLayoutParams(params);
		gridView.setColumnWidth(itemWidth);
		gridView.setHorizontalSpacing(0); // 间距
		gridView.setStretchMode(GridView.NO_STRETCH);
		// One column per category keeps all cells in a single row: with 5 categories and density
		// 2.0, the grid is 1000 px wide with 200 px columns.
		gridView.setNumColumns(size);

	}

	/**
	 * Fetches categories in the background and inserts "全部知识" with code "-1" at index 0 of the
	 * returned list; posts 21 when that list has more than one entry.
	 */
	private void getType() {
		new Thread() {
			public void run() {
				kModule = new KnowledgeModule(getApplicationContext());
				map = new ArrayList<HashMap<String, String>>();
				HashMap<String, String> map2 = new HashMap<String, String>();
				map2.put("ktypename", "全部知识");
				map2.put("ktype", "-1");
				map = kModule.getKtypeNew();
				map.add(0, map2);
				Message msg = new Message();
				if (map.size() > 1) {
					msg.what = 21;
				} else {
					msg.what = 20;
				}
				mHandler2.sendMessage(msg);
			};
		}.start();

	}
}
