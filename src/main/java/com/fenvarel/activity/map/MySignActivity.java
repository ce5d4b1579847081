/*
 * Lists the local user's sign-in records, read through SignModule from a local database, in a
 * pull-to-refresh XListView. onCreate wires the back button and hides tvset, then calls
 * initVariables, the base class's bindShowDialog, initViews and initBind in that order, because
 * initBind needs signModule, userModel, listView and the empty-state views set up by the earlier
 * steps. onRefresh reruns the same query and stores the refresh time in shared preferences, which
 * onLoad shows under the list. Tapping a phone sign-in opens ShowPositionActivity with its
 * coordinates and link, and the Handler maps message codes to list updates and toasts.
 */
package com.fenvarel.activity.map;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.activity.view.XListView.IXListViewListener;
import com.fenvarel.model.UserModel;
import com.fenvarel.model.WorkDetialsModel;
import com.fenvarel.module.map.SignModule;
import com.fenvarel.module.map.UserSignModel;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.module.works.WorkDetialsModule;
import com.fenvarel.views.CustomProgress;
import com.fenvarel.views.WorkBaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 签到记录
 */
 
public class MySignActivity extends WorkBaseActivity implements IXListViewListener {
	private Context								context;
	private UserModel							userModel	= null;
	private UserModule							userModule;
	private XListView							listView;
	private List<String>						groups;
	private SimpleAdapter						adapter;
	private SignModule							signModule;
	private ArrayList<UserSignModel>			userSignList;
	private ArrayList<HashMap<String, String>>	maplist;
	String										Tag				= "MySignActivity";
	/**
	 * Page counter, advanced only when the Handler receives message code 5.
	 */
	private int									currentPages	= 1;
	private int									total			= 0;
	/**
	 * Page size, used only as a threshold: a first load with fewer rows than this turns off
	 * pull-to-load-more.
	 */
	private int									pagesize		= 10;
	private int									index			= 1;
	private int									allPages		= 0;
	private CustomProgress						customProgress;
	WorkDetialsModel							workModel		= null;
	WorkDetialsModule							workModule		= null;
	private TextView							spaceTextTV;
	private ImageView							spaceImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_my_sign);
		initBottom();
		setTitle("签到记录");
		tvback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MySignActivity.this, UserLocation.class);
				startActivity(intent); 
				finish();
			} 
		});
		tvset.setVisibility(View.GONE);
		initVariables();
		super.bindShowDialog();
		initViews();
		initBind();
	}

	private void initVariables() {
		context = MySignActivity.this;
		userModel = new UserModel();
		userModule = new UserModule(context);
		userModel = userModule.getlocalUser();
		// Placeholder list that initViews replaces with the list from the layout.
		listView = new XListView(context);
		groups = new ArrayList<String>();
		signModule = new SignModule(context, userModel);
		userSignList = new ArrayList<UserSignModel>();

		workModel = new WorkDetialsModel();
		workModule = new WorkDetialsModule(context);

	}

	private void initViews() {
		listView = (XListView) findViewById(R.id.mysign_list);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		//获取本地刷新时间
		YJApplication.notice	= getSharedPreferences("isnotice", 0);
		YJApplication.editor	=YJApplication.notice.edit();
		listView.setRefreshTime(YJApplication.notice.getString("mysignmaintime", "刚刚"));
		spaceTextTV = (TextView) findViewById(R.id.spaceText);
		spaceImg = (ImageView) findViewById(R.id.spaceImg);
	}

	/**
	 * 考勤搜索
	 * 
	 * @param v
	 */
	public void clksearch(View v) {
		// The search runs if either the start or the end time is set; only both empty is refused.
		// Toast duration 1 is LENGTH_LONG.
		if (startTime.equals("") && endTime.equals("")) {
			Toast.makeText(this, "必须选择搜索条件,请点击搜索框进行条件设置", 1).show();
		} else {
			userModel = userModule.getlocalUser();
			// Search criteria come from fields of the base activity and are copied into workModel
			// together with the current user's id and name; type is fixed at 0.
			workModel.starttime = startTime;
			workModel.endtime = endTime;
			workModel.searchdepart = selectDeparment.getItemid();
			workModel.searchtruename = selectUser.truename;
			workModel.type = 0;
			workModel.userid = userModel.getUserID();
			workModel.username = userModel.getUserName();
			// The progress dialog opens here, before the worker thread posts its message to
			// handler.
			customProgress = CustomProgress.show(this, "提交更新中...", true, null);
			new Thread() {
				@Override
				public void run() {
					Message msg = new Message();
					handler.sendMessage(msg);
				}
			}.start();

		}
	}

	private void initBind() {
		// Records are loaded for the current user's id from the local database, not over the
		// network.
		userSignList = signModule.getUserSignInfoByDataBase(userModel.getUserID());
		if (userSignList.size() > 0) {
			maplist = new ArrayList<HashMap<String, String>>();
			for (int i = 0; i < userSignList.size(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("signtypename", userSignList.get(i).getSigntypename());
				map.put("signtime", userSignList.get(i).getSigntime());
				map.put("usertruename", userSignList.get(i).getUsertruename());
				map.put("lx", userSignList.get(i).getLx());
				map.put("ly", userSignList.get(i).getLy());
				// Only issign values 1 and 2 get a signtype entry; any other value leaves the key
				// out, so tapping that row throws inside the click listener's try and is only
				// logged.
				if (userSignList.get(i).getIssign() == 1) {
					map.put("signtype", "手机");
				} else if (userSignList.get(i).getIssign() == 2) {
					map.put("signtype", "电脑");
				}
				map.put("linkurl", userSignList.get(i).getLinkurl());
				maplist.add(map);
			}
			// Only four keys are bound to views; lx, ly and linkurl stay in each map so the click
			// listener can read them.
			adapter = new SimpleAdapter(context, maplist, R.layout.mysign_list_item, new String[] { "signtypename", "signtime", "usertruename", "signtype" }, new int[] {
					R.id.signtypename, R.id.signtime, R.id.username, R.id.signtype });
			listView.setAdapter(adapter);
			// For example, 7 records with pagesize 10 turns off pull-to-load-more, while 10 or
			// more leave it on.
			if (userSignList.size() < pagesize) {
				listView.setPullLoadEnable(false);
			} else {
				listView.setPullLoadEnable(true);
			}
			spaceTextTV.setVisibility(View.GONE);
			spaceImg.setVisibility(View.GONE);
		} else {
			spaceTextTV.setVisibility(View.VISIBLE);
			spaceImg.setVisibility(View.VISIBLE);
		}
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				try {
					HashMap<String, String> map			= new HashMap<String, String>();
					map		= (HashMap<String, String>) listView.getItemAtPosition(arg2);
					
					// Only rows marked as phone sign-ins open the position screen; taps on other
					// rows do nothing.
					if (map.get("signtype").equals("手机")) {
						Intent intent	= new Intent();
						// The coordinates are stored as strings and parsed to doubles here; a
						// non-numeric value throws and is caught and logged below.
						intent.putExtra("lx", Double.valueOf(map.get("lx")));
						intent.putExtra("ly", Double.valueOf(map.get("ly")));
						intent.putExtra("linkurl", map.get("linkurl"));
						intent.setClass(MySignActivity.this, ShowPositionActivity.class);
						startActivity(intent);
						finish();
					}
				} catch (Exception e) {
					Log.e(Tag, "log===" + e);
				}
			}
		});
	}

	private void BindData() {
	}

	private void refreshItems() {
		new Thread() {
			@Override
			public void run() {
				Message m = new Message();
			}
		}.start();
	}

	@SuppressWarnings("unused")
	private void addItem(ArrayList<HashMap<String, Object>> list) {
		for (int i = 0; i < list.size(); i++) {
		}
	}

	// 加载更多列表数据
	private void geneMoreItems() {
		new Thread() {

			@Override
			public void run() {
				ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
				Message message = new Message();
				if (list.size() > 0) {
					message.what = 5;
					message.obj = list;

				} else {
					message.what = 6;
				}
				handler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * Stops both the refresh and the load-more spinners and shows the stored refresh time.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(YJApplication.notice.getString("mysignmaintime", "刚刚"));
	}

	@Override
	public void onRefresh() {
		// Repeats the mapping from initBind; when the query returns nothing, the old adapter stays
		// and the empty-state views are not changed.
		userSignList = signModule.getUserSignInfoByDataBase(userModel.getUserID());
		if (userSignList.size() > 0) {
			maplist = new ArrayList<HashMap<String, String>>();
			for (int i = 0; i < userSignList.size(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("signtypename", userSignList.get(i).getSigntypename());
				map.put("signtime", userSignList.get(i).getSigntime());
				map.put("usertruename", userSignList.get(i).getUsertruename());
				map.put("lx", userSignList.get(i).getLx());
				map.put("ly", userSignList.get(i).getLy());
				if (userSignList.get(i).getIssign() == 1) {
					map.put("signtype", "手机");
				} else if (userSignList.get(i).getIssign() == 2) {
					map.put("signtype", "电脑");
				}
				map.put("linkurl", userSignList.get(i).getLinkurl());
				maplist.add(map);
			}
			adapter = new SimpleAdapter(context, maplist, R.layout.mysign_list_item, new String[] { "signtypename", "signtime", "usertruename", "signtype" }, new int[] {
					R.id.signtypename, R.id.signtime, R.id.username, R.id.signtype });
			listView.setAdapter(adapter);
			if (userSignList.size() < pagesize) {
				listView.setPullLoadEnable(false);
			} else {
				listView.setPullLoadEnable(true);
			}
		}
		// onLoad runs before the new time is saved, so the label shows the time of the previous
		// refresh until onLoad runs again.
		onLoad();
		Date now			= new Date();
		SimpleDateFormat s	= new SimpleDateFormat("MM-dd HH:mm:ss");
		String strDate		= s.format(now);
		//存储刷新时间到偏好设置中
		YJApplication.notice	= getSharedPreferences("isnotice", 0);
		YJApplication.editor	=YJApplication.notice.edit();
		YJApplication.editor.putString("mysignmaintime",strDate);
		// commit writes the preferences synchronously on the UI thread.
		YJApplication.editor.commit();
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * Codes 1 to 4 rebind the list, with 2 and 4 also showing the empty-state views and 3 and 4
	 * first stopping the spinners; 5 appends a page, 6 reports that no more rows exist, 8 hides
	 * tvset, and 9 and 10 report the result of a delete.
	 */
	private Handler	handler	= new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 1:// 搜到任务列表信息
				BindData();
				break;
			case 2:// 未搜到任何列表信息
				BindData();
				spaceTextTV.setVisibility(View.VISIBLE);
				spaceImg.setVisibility(View.VISIBLE);
				break;
			case 3:// 任务列表下拉刷新
				onLoad();
				BindData();
				break;
			case 4:// 任务列表下拉刷新--未找到任何任务列表
				onLoad();
				BindData();
				spaceTextTV.setVisibility(View.VISIBLE);
				spaceImg.setVisibility(View.VISIBLE);
				break;
			case 5: {// 获得更多列表信息
				ArrayList<HashMap<String, Object>> nextlist = (ArrayList<HashMap<String, Object>>) msg.obj;
				addItem(nextlist);
				currentPages = currentPages + 1;
				onLoad();
				break;
			}
			case 6:// 没有获得更多列表数据
				onLoad();
				// Duration 1 is LENGTH_LONG; the delete messages below use 0, LENGTH_SHORT.
				Toast.makeText(context, "您已经加载全部数据！", 1).show();
				break;
			case 8:
				// A new empty BitmapDrawable clears tvset's background before it is hidden.
				tvset.setBackgroundDrawable(new BitmapDrawable());
				tvset.setVisibility(View.GONE);
				break;
			case 9:
				Toast.makeText(context, "删除成功 更新列表", 0).show();
				break;
			case 10:
				Toast.makeText(context, "删除出现错误 请检查是否正确", 0).show();
				break;
			}
		};
	};
}
