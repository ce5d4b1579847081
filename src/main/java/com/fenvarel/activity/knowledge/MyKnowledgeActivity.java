/*
 * Shows the current user's collected knowledge items in a pull-to-refresh list, with a long-press
 * menu to open an item or cancel its collection. onCreate reads the local user, starts a
 * background thread that fetches the user's knowledge role, then binds the list on the main thread
 * through initView and initBind. initBind takes the models from KnowledgeModule.getMyKnowledge,
 * flattens them with uphashMap into string maps and hands those to KnowledgeAdapter. Worker
 * threads report outcomes as Message codes to the handlers, which touch the views on the main
 * thread. kModels, aHashMaps, kModule and itemid are shared between these threads and handlers.
 */
package com.fenvarel.activity.knowledge;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.activity.view.XListView.IXListViewListener;
import com.fenvarel.model.KnowRoleModel;
import com.fenvarel.model.KnowledgeModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.knowledge.KnowledgeModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MyKnowledgeActivity extends BaseActivity implements
		OnItemClickListener, IXListViewListener {
	private KnowledgeModule kModule;
	private XListView kn_list;
	private int key = 0;
	/**
	 * Models behind the list; replaced by initBind and by the delete path in mHandler2, and read
	 * by uphashMap.
	 */
	private ArrayList<KnowledgeModel> kModels;
	private UserModel user;
	private int Userid;
	private String ktype = "-1";
	private int roleid;
	private int currposition = -1; // 当前下标
	private GridView gridView;
	private List<String> groups;
	private LayoutInflater inflater;
	private UserModule userModule;
	private ProgressDialog proDialog;
	private TextView spaceTextTV;
	private ImageView spaceImg;
	/**
	 * Set in onContextItemSelected and read later by the worker threads and handlers, so a second
	 * long-press before a result arrives changes which item they act on.
	 */
	private int itemid;// 项的id

	/**
	 * Only currentPages changes, incremented in mHandler case 2; pagesize 10 matches the threshold
	 * initBind uses to enable pull-up loading.
	 */
	private int index = 1, currentPages = 1, pagesize = 10, total = 0;
	/**
	 * aHashMaps holds one map per row with the keys id, title, regustername, repartmentname, date
	 * and ishave; every adapter in this class reads it.
	 */
	private ArrayList<HashMap<String, String>> map, aHashMaps;// 项列表
	private KnowledgeAdapter adapter;
	/**
	 * Replaced by the role thread's result; initSet reads its getP2 value.
	 */
	private KnowRoleModel knowRoleModel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_my_knowledge);
		initBottom();
		setTitle("知识收藏");
		userModule = new UserModule(this);
		user = userModule.getlocalUser();
		Userid = user.getUserID();
		roleid = user.getURoleid();
		// This list is replaced by the layout's list in initView, and the context menu listener is
		// attached after initView, so it goes to the layout list.
		kn_list = new XListView(this);
		kModule = new KnowledgeModule(this); 
		kModels = new ArrayList<KnowledgeModel>();
		knowRoleModel = new KnowRoleModel();
		
		// Stored in static YJApplication fields; initView reads the saved refresh time from them,
		// so this must run before initView.
		YJApplication.notice = getSharedPreferences("isnotice", 0);
		YJApplication.editor = YJApplication.notice.edit();
				
				// Fetches the role off the main thread; message 31 makes mHandler2 run initSet on
				// the main thread. A null role sends 30, which mHandler2 has no case for, so the
				// settings button keeps its default state.
				new Thread() {

					@Override
					public void run() {
						// Reassigns the shared kModule field from the worker thread, with the
						// application context.
						kModule = new KnowledgeModule(getApplicationContext());
						knowRoleModel = kModule.getRole(Userid);
						Message message = new Message();
						if (knowRoleModel!=null)
						{
							message.what = 31;
						}else
						{
							message.what = 30;
						}
						mHandler2.sendMessage(message);
					}

				}.start();
				
		// Back explicitly opens KnowledgeMainActivity and finishes this one, rather than relying
		// on the back stack.
		tvback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(MyKnowledgeActivity.this,
						KnowledgeMainActivity.class);
				startActivity(intent);
				MyKnowledgeActivity.this.finish();
			}
		});
		initView();
		initBind();
		// Item ids 0 and 1 added here select cases 0 and 1 in onContextItemSelected.
		kn_list.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenuInfo menuInfo) {
				// 设置菜单显示的内容
				menu.setHeaderTitle("知识管理");
				menu.add(0, 0, 0, "查看详情");
				menu.add(0, 1, 0, "取消收藏");
			}
		});

	}
	
	/**
	 * Builds the popup entries from the role. Only when getP2 is 1 is "add" put at position 0 and
	 * the settings button wired; otherwise the button is hidden. The local key shadows the field
	 * of the same name.
	 */
	protected void initSet() {
		groups = new ArrayList<String>();
		int key=0;
		 if (knowRoleModel.getP2()==1) {
				groups.add("添加知识");
				key=1;
			}
			groups.add("取       消");
		if (key==1) {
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
					Intent showIntent;
					switch (position) {
					case 0:
						showIntent = new Intent();
						showIntent.setClass(MyKnowledgeActivity.this,
								KnowledgeAddActivity.class);
						startActivity(showIntent);
						break;

					case 1:
						popupWindow.dismiss();
						break;

					default:
						break;
					}
					
					// Runs for every position, so the popup closes after starting the add screen
					// as well.
					if (popupWindow != null) {
						popupWindow.dismiss();
					}
				}
			});
		}else {
			tvset.setVisibility(View.GONE);
		}  
	}

	
	/**
	 * Maps the long-pressed row to its data map through the adapter position, takes the id from
	 * that map and stores it in itemid before dispatching on the menu item id.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean flag = true;
		Intent showIntent;
		ContextMenuInfo menuInfo = item.getMenuInfo();

		AdapterContextMenuInfo mInfo = (AdapterContextMenuInfo) menuInfo;
		@SuppressWarnings("unchecked")
		HashMap<String, String> _map = (HashMap<String, String>) kn_list
				.getItemAtPosition(mInfo.position);
		// Parses the "id" string that uphashMap or addItem wrote from getItemid.
		itemid = Integer.valueOf(_map.get("id"));
		switch (item.getItemId()) {
		case 0:
			showIntent = new Intent();
			showIntent.putExtra("itemid", itemid);
			showIntent.setClass(this, KnowledgeDetailsActivity.class);
			startActivity(showIntent);
			break;

		case 1:
			// Cancels the collection on a worker thread. Code 1 sends 3, and handler then removes
			// the local record and rebinds. Any other code sends 4, which handler has no case for,
			// so no toast is shown.
			new Thread() {
				public void run() {
					int code = kModule.cancleCollection(Userid, itemid);
					Message message = new Message();
					if (code == 1) {
						message.what = 3;
					} else {
						message.what = 4;
					}
					handler.sendMessage(message);
				}

			}.start();
			break;

		// Ids 2 and 3 are not added by the menu listener in onCreate, so only another menu built
		// with those ids reaches these cases.
		case 2:
			showIntent = new Intent();
			showIntent.putExtra("itemid", itemid);
			showIntent.setClass(this, KnowledgeEditActivity.class);
			startActivity(showIntent);
			break;

		// Asks for confirmation first. The delete thread then sends 11 on code 1 and 10 otherwise
		// to mHandler2.
		case 3:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("删除提示");
			builder.setMessage("确认删除吗?");
			builder.setPositiveButton("删除(Y)",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							new Thread() {

								@Override
								public void run() {
									int code = kModule.deleteKnowledge(Userid, itemid);// 删除知识
									Message message = new Message();
									if (code == 1) {
										message.what = 11;
									} else {
										message.what = 10;
									}
									proDialog.dismiss();
									mHandler2.sendMessage(message);
								}

							}.start();
						}
					});
			builder.setNegativeButton("取消(N)",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			Dialog dialog = builder.create();
			dialog.show();

		default:
			flag = super.onContextItemSelected(item);
			break;
		}
		return flag;
	}

	private void getData() {
		new Thread() {
			public void run() {

			}

		}.start();
	}

	/**
	 * Runs on the calling thread, which is the main thread from onCreate, onRefresh and the
	 * handlers. Both branches build the same adapter and differ only in the empty placeholder and
	 * toast. Pull-up loading is enabled only at 10 or more items, so 7 items disables it and 10
	 * enables it. The else branch has 0 items, so it always disables it.
	 */
	private void initBind() {
		kModels = kModule.getMyKnowledge(Userid);
		if (kModels.size() > 0) {
			uphashMap();
			adapter = new KnowledgeAdapter(
					this.getApplicationContext(),
					aHashMaps,
					R.layout.knowledge_list_item,
					new String[] { "id", "title", "regustername",
							"repartmentname", "date", "ishave" },
					new int[] { R.id.kn_tvid, R.id.kn_item_name,
							R.id.kn_item_regusername,
							R.id.kn_item_redepartname, R.id.kn_item_date,
							R.id.my_text_ishave });
			kn_list.setAdapter(adapter);
			if (kModels.size() < 10) {
				kn_list.setPullLoadEnable(false);
			} else {
				kn_list.setPullLoadEnable(true);
			}
			spaceTextTV.setVisibility(View.GONE);
			spaceImg.setVisibility(View.GONE);
		} else {
			uphashMap();
			adapter = new KnowledgeAdapter(
					this.getApplicationContext(),
					aHashMaps,
					R.layout.knowledge_list_item,
					new String[] { "id", "title", "regustername",
							"repartmentname", "date", "ishave" },
					new int[] { R.id.kn_tvid, R.id.kn_item_name,
							R.id.kn_item_regusername,
							R.id.kn_item_redepartname, R.id.kn_item_date,
							R.id.my_text_ishave });
			kn_list.setAdapter(adapter);
			if (kModels.size() < 10) {
				kn_list.setPullLoadEnable(false);
			} else {
				kn_list.setPullLoadEnable(true);
			}
			spaceTextTV.setVisibility(View.VISIBLE);
			spaceImg.setVisibility(View.VISIBLE);
			Toast.makeText(getApplicationContext(), "没有收藏的知识", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Rebuilds aHashMaps from scratch out of kModels, so earlier rows from addItem are dropped. It
	 * calls kModule.isHave once per item to store "true" or "false" under ishave.
	 */
	protected void uphashMap()            
	{                                   
		aHashMaps = new ArrayList<HashMap<String, String>>();                  
		for (int i = 0; i < kModels.size(); i++) {                                       
			HashMap<String, String> map = new HashMap<String, String>();              
			map.put("id", String.valueOf(kModels.get(i).getItemid()));              
			map.put("title", kModels.get(i).getTitle());                                    
			map.put("regustername", kModels.get(i).getRegusername());                      
			map.put("repartmentname", kModels.get(i).getRedepartname());         
			map.put("date", kModels.get(i).getRegtime()); 
			boolean ishave = kModule.isHave(kModels.get(i).getItemid(),          
					Userid);                            
			if (ishave) {                                                     
				map.put("ishave", "true");          
			} else {                                           
				map.put("ishave", "false");           
			}                                                     
			aHashMaps.add(map);                                       
		}                                         
	}

	/**
	 * Binds without the ishave key, so my_text_ishave gets no value from this adapter.
	 */
	private void resfreshBind() {
		adapter = new KnowledgeAdapter(
				this.getApplicationContext(),
				aHashMaps,
				R.layout.knowledge_list_item,
				new String[] { "id", "title", "regustername", "repartmentname",
						"date" },
				new int[] { R.id.kn_tvid, R.id.kn_item_name,
						R.id.kn_item_regusername, R.id.kn_item_redepartname,
						R.id.kn_item_date });
		kn_list.setAdapter(adapter);
	}

	/**
	 * Same as initBind's adapter setup, but without touching placeholder visibility or pull-up
	 * loading.
	 */
	private void initDate()                                  
	{                 
		uphashMap();                                         
		adapter = new KnowledgeAdapter(getApplicationContext(),    
				aHashMaps, R.layout.knowledge_list_item, new String[] { "id",        
						"title", "regustername", "repartmentname", "date", "ishave" },        
				new int[] { R.id.kn_tvid, R.id.kn_item_name,                             
						R.id.kn_item_regusername, R.id.kn_item_redepartname,          
						R.id.kn_item_date, R.id.my_text_ishave });                    
		kn_list.setAdapter(adapter);                                          
	}

	/**
	 * Must run before initBind, which uses spaceTextTV, spaceImg and this list.
	 */
	private void initView() {
		kn_list = (XListView) findViewById(R.id.myknowledge_list);
		kn_list.setOnItemClickListener(this);
		kn_list.setPullRefreshEnable(true);
		kn_list.setXListViewListener(this);
		kn_list.setPullLoadEnable(true);
		// Shows the default text until onRefresh has saved a time under myknowledgetime.
		kn_list.setRefreshTime(YJApplication.notice.getString("myknowledgetime", "刚刚"));
		spaceTextTV = (TextView) findViewById(R.id.spaceText);
		spaceImg = (ImageView) findViewById(R.id.spaceImg);
	}

	/**
	 * Reads the id from the row's kn_tvid view instead of the list position, so rows without that
	 * view are ignored. A negative id opens nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		TextView tvid = (TextView) view.findViewById(R.id.kn_tvid);
		if (tvid != null) {
			int itemid = Integer.valueOf(tvid.getText().toString());
			if (itemid >= 0) {
				Intent intent = new Intent(this, KnowledgeDetailsActivity.class);
				intent.putExtra("itemid", itemid);
				startActivity(intent);
			}
		}

	}

	/**
	 * Reloads the list synchronously, saves the current time as "MM-dd HH:mm:ss" in the shared
	 * preferences, then onLoad ends the refresh animation and shows that time.
	 */
	@Override
	public void onRefresh() {
		initBind();
		Date now = new Date();
		@SuppressWarnings("deprecation")
		SimpleDateFormat s = new SimpleDateFormat("MM-dd HH:mm:ss");
		String strDate = s.format(now);
		
		YJApplication.notice = getSharedPreferences("isnotice", 0);
		YJApplication.editor = YJApplication.notice.edit();
		
		YJApplication.editor.putString("myknowledgetime", strDate);
		YJApplication.editor.commit();
		
		onLoad();
	}

	@Override
	public void onLoadMore() {
		
	}

	/**
	 * Appends rows to the existing aHashMaps using the same keys as uphashMap, so the current
	 * adapter only needs notifyDataSetChanged.
	 */
	private void addItem(final ArrayList<KnowledgeModel> list) {
		for (int i = 0; i < list.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("id", String.valueOf(list.get(i).getItemid()));
			map.put("title", list.get(i).getTitle());
			map.put("regustername", list.get(i).getRegusername());
			map.put("repartmentname", list.get(i).getRedepartname());
			map.put("date", list.get(i).getRegtime());
			boolean ishave = kModule.isHave(list.get(i).getItemid(), Userid);
			if (ishave) {
				map.put("ishave", "true");
			} else {
				map.put("ishave", "false");
			}
			aHashMaps.add(map);
		}
	}

	private void refreshItems() {

	}

	private void geneMoreItems() {
	}

	/**
	 * Receives the server result of cancelling a collection, where 3 means the server call
	 * returned 1.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				// Also removes the local record; the list is rebound only if that returns true.
				boolean iscancle = kModule.cancleMyKnowledge(itemid, Userid);
				if (iscancle) {
					initBind();
					Toast.makeText(getApplicationContext(), "取消收藏成功", Toast.LENGTH_SHORT)
							.show();

				} else {
					Toast.makeText(getApplicationContext(), "取消收藏失败", Toast.LENGTH_SHORT)
							.show();
				}
				break;

			}
		}
	};

	/**
	 * Stops both the refresh and load-more animations and shows the last saved refresh time.
	 */
	private void onLoad() {
		kn_list.stopRefresh();
		kn_list.stopLoadMore();
		 kn_list.setRefreshTime(YJApplication.notice.getString("myknowledgetime", "刚刚"));
	}
	
	/**
	 * Codes: 10 and 11 are the delete result, 31 is role loaded, 0, 1, 40 and 41 set the list and
	 * placeholder states.
	 */
	private Handler mHandler2 = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				Toast.makeText(MyKnowledgeActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
				break;

			case 11:
				
				initBind();
				Toast.makeText(MyKnowledgeActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
				// After initBind, removes the local copy and replaces kModels with the database
				// list, so the list finally shows that list without the ishave column.
				kModule.deleteKnowledgeDataBase(itemid);

				kModule = new KnowledgeModule(MyKnowledgeActivity.this);
				kModels = kModule.getKnowledgeListByDataBase();

				if (kModels.size() > 0) {
					uphashMap();
					resfreshBind();
					spaceTextTV.setVisibility(View.GONE);
					spaceImg.setVisibility(View.GONE);

				} else {
					uphashMap();
					resfreshBind();
					spaceTextTV.setVisibility(View.VISIBLE);
					spaceImg.setVisibility(View.VISIBLE);
				}

				break;

			// Cases 1 and 41 do the same work: toggle pull-up loading by the 10-item threshold,
			// rebind with ishave and hide the placeholder.
			case 1:
				if (kModels.size() < 10) {
				kn_list.setPullLoadEnable(false);
				} else {
					kn_list.setPullLoadEnable(true);
				}

				initDate();
				spaceTextTV.setVisibility(View.GONE);
				spaceImg.setVisibility(View.GONE);
				break;

			case 0:
				kn_list.setPullLoadEnable(false);

				spaceTextTV.setVisibility(View.VISIBLE);
				spaceImg.setVisibility(View.VISIBLE);
				break;
				
			case 41:
				if (kModels.size() < 10) {
				kn_list.setPullLoadEnable(false);
				} else {
					kn_list.setPullLoadEnable(true);
				}

				initDate();
				spaceTextTV.setVisibility(View.GONE);
				spaceImg.setVisibility(View.GONE);
				break;

			// Binds the current models anyway, then shows the empty placeholder over them.
			case 40:
				kn_list.setPullLoadEnable(false);

				initDate();
				spaceTextTV.setVisibility(View.VISIBLE);
				spaceImg.setVisibility(View.VISIBLE);
				break;
				
			case 31:
				initSet();
				break;

			}
		}
	};
	
	
	/**
	 * Paging results. Case 2 expects msg.obj to be an ArrayList of KnowledgeModel; a failed cast
	 * or append is caught, and the list stays as it was. The duration 1 passed to the toasts is
	 * Toast.LENGTH_LONG.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				kn_list.setPullLoadEnable(false);
				onLoad();
				Toast.makeText(MyKnowledgeActivity.this,
						"无新数据产生！", 1).show();
				break;
			case 1:
				if (kModels.size() < 10) {
					kn_list.setPullLoadEnable(false);
				} else {
					kn_list.setPullLoadEnable(true);
				}

				uphashMap();
				resfreshBind();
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
				Toast.makeText(MyKnowledgeActivity.this,
						"无新数据产生！", 1).show();
				break;
			}
		}
	};
}
