/*
 * Shows one user's daily work-plan logs: a header with the user's department, role, phone and
 * avatar, four status counters, and a paged pull-to-refresh list. onCreate reads the date range
 * and selected user from the intent, wires the views and menu, then a background thread puts
 * offline drafts and the first network page into logList. Worker threads pass results to the UI
 * thread through two Handlers: handler serves the first load and search, and mHandler serves
 * refresh and load-more, each keyed by message codes. Tapping an item marks related system
 * messages as handled and opens a detail screen in a mode chosen from the item's state and whose
 * log it is; coming back from that screen reloads page 1.
 */
package com.fenvarel.activity.log;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fenvarel.activity.chart.LineChartFragment;
import com.fenvarel.activity.email.ProcessingPictures;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.cache.lazyloader.ImageLoader;
import com.fenvarel.cache.util.NullUtil;
import com.fenvarel.cache.util.ThreadPoolUtils;
import com.fenvarel.model.ContactsModel;
import com.fenvarel.model.SystemMessageModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.model.offline.OfflineContent;
import com.fenvarel.module.contact.ContactModule;
import com.fenvarel.module.log.LogDayPersonalAdapter;
import com.fenvarel.module.log.LogModel;
import com.fenvarel.module.log.LogModule;
import com.fenvarel.module.log.LogRoleModule;
import com.fenvarel.module.offline.OfflineContentModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.modules.message.SystemMessageModule;
import com.fenvarel.util.util;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.CustomProgress;
import com.fenvarel.views.NetTools;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import utils.map.sort.SerializableInterface;

/**
 * 个人日报列表
 */
public class LogDayPersonalMainActivity extends BaseActivity implements
		AdapterView.OnItemClickListener,XListView.IXListViewListener{

	private LogModel logModel=null;
	private LogModule logModule=null;
	Context context=null;
	private ArrayList<LogModel> logList=null;
	private ArrayList<LogModel> offlogList=null;//保存离线数据
	private ArrayList<LogModel> netlogList=null;//保存网络数据
	private XListView listView;
	private Button btn_chart;
	private TextView logdepartmentTv,logOfferTv,logPhoneTv;//部门、岗位、电话
	private ImageView userimg;
	ImageView imvBigFace;//头像
	private LogRoleModule logRoleModule;
	private List<String> groups;
	private TextView dealtwith,pendding,summary,audit;
	/**
	 * Paging state: index is the page number sent to the server (1-based), currentPages counts
	 * pages already requested, pagesize is 20 rows, and total is copied from logModule.total in
	 * bindData; itemid and itempid keep the last tapped item's id and pid.
	 */
	private int currentPages=1,total=0,pagesize=20,index=1,allPages=0,itemid=0,itempid=0;
	private int selectedUserid=0;//选中的用户id
	private String isread="";//是否查看
	private String starttime="",endtime="",action="";
	private UserModel userModel;
	private UserModule userModule;
	private Bitmap bitmap,bigBitmap;
	private yjconfig config;
	public void finish1(Activity activity) {
		activity.finish();
	}
	private SystemMessageModel sysmsgModel=null;
	private SystemMessageModule sysmsgModule=null;
	private CustomProgress customProgress;
	private ContactModule contactModule;
	private ContactsModel contactsModel;
/**
 * Permission string read in initVariable from the "compentence" preferences and passed to the log
 * menu in initMenu.
 */
private String compentence="";
	 private ImageView spaceImg;
	 private TextView spaceTextTV;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Adds this screen to the application's activity list.
		YJApplication.getInstance().addActivity(this);
		this.setContentView(R.layout.activity_log_personal_main);
		initBottom();
		// initVariable must run before initView and initMenu, because they read contactsModel,
		// config, context and compentence; initBind runs last so the load starts only after the
		// list and header views exist.
		initVariable();
		initView();
		initMenu();
		initBind();
	}

	/**
	 * 获取初值信息</br>
	 * 必须优先初始化 否则空指针
	 */
	private void initVariable(){
		context=this;
		logRoleModule = new LogRoleModule(context);
		userModel = new UserModel();
		userModule = new UserModule(this);
		//创建config对象
		config = new yjconfig(this);
		userModel = userModule.getlocalUser();
		
		Intent intent=getIntent();
		action=intent.getStringExtra("action");//search时使用传入的时间范围
		isread=intent.getStringExtra("isread");
		// Only action "search" takes starttime and endtime from the intent; any other action uses
		// the fixed range 1974-01-01 to 2100-01-01.
		if(action.equals("search")){
			starttime=intent.getStringExtra("starttime");
			endtime=intent.getStringExtra("endtime");	
		}else{
			starttime="1974-01-01";
			endtime="2100-01-01";
		}
		// When the intent carries no selectedUserid, the logged-in user's id is used, so the
		// screen lists the viewer's own logs.
		selectedUserid = intent.getIntExtra("selectedUserid",userModel.getUserID());
		logModel=new LogModel();
		logModule=new LogModule(context);
		listView = new XListView(context);
		if(NetTools.isNetworkConnected(context)){
			listView.setPullLoadEnable(true);
		}else{
			listView.setPullLoadEnable(false);
		}
		logList=new ArrayList<LogModel>();
		offlogList=new ArrayList<LogModel>();
		netlogList=new ArrayList<LogModel>();
		groups = new ArrayList<String>();
		logdepartmentTv=(TextView) findViewById(R.id.logDepart);
		logOfferTv=(TextView) findViewById(R.id.position);
		logPhoneTv=(TextView) findViewById(R.id.log_persion_phone);
		userimg=(ImageView) findViewById(R.id.log_persion_img);
		contactsModel=new ContactsModel();
		// The selected user's contact record; its truename, departname, rolename, telphone and
		// fup_files feed the title, the header texts and the avatar.
		contactsModel = userModule.getUserByItemid(String.valueOf(selectedUserid));
		dealtwith=(TextView) findViewById(R.id.log_day_dealtwith);
		pendding=(TextView) findViewById(R.id.log_day_pending);
		summary=(TextView) findViewById(R.id.log_day_summary);
		audit=(TextView) findViewById(R.id.log_day_audit);
		setTitle(contactsModel.truename+"日工作计划");
		// The preferences object is kept in a static field of YJApplication, and its "compentence"
		// string is then cached in this activity.
		YJApplication.compentence = context.getSharedPreferences("compentence", 0);
		compentence = YJApplication.compentence.getString("compentence", "");
		sysmsgModel=new SystemMessageModel();
		sysmsgModule=new SystemMessageModule(context);
		contactModule=new ContactModule(context);
	}
	
	/**
	 * 初始化View
	 */
	private void initView(){
		// This layout list replaces the XListView built in initVariable, and every listener and
		// flag below is set on it.
		listView=(XListView) this.findViewById(R.id.lvlist);
		//绑定ListView的单条点击事件
		listView.setOnItemClickListener(this);
		//set up XListView
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		
		YJApplication.notice = getSharedPreferences("isnotice",MODE_PRIVATE);
		YJApplication.editor = YJApplication.notice.edit();
		// The label shows the time onRefresh last saved under "logdaypermaintime", or "刚刚" if
		// nothing has been saved yet.
		listView.setRefreshTime(YJApplication.notice.getString("logdaypermaintime","刚刚"));
		spaceTextTV = (TextView) findViewById(R.id.spaceText);
		spaceImg = (ImageView) findViewById(R.id.spaceImg);
		imvBigFace= (ImageView) this.findViewById(R.id.imv_BigFace);
		try {
			new ImageLoader(context);

			// Builds the avatar URL: the trimmed fup_files path, or one space when it is empty, is
			// URL-encoded with slashes restored and appended to the config URL with
			// "/tel/phonenew.aspx" removed; e.g. "upload/a b.jpg" becomes base +
			// "/upload/a+b.jpg".
			String uurl = "";
			if (contactsModel.fup_files.trim().length() > 0) {
				uurl = contactsModel.fup_files.trim();
			} else {
				uurl = " ";
			}
			url = config.getURL().replace("/tel/phonenew.aspx", "") + "/"
					+ URLEncoder.encode(uurl, "UTF-8").replace("%2F", "/");
			// Paths shorter than 5 characters after trimming, the one-space placeholder among
			// them, show the default header icon and are not loaded.
			if (uurl.trim().length() < 5) {
				userimg.setImageResource(R.drawable.headericon);
			} else {
				Glide.with(context).load(url).override(60, 60).centerCrop().into(userimg);
			}
		}catch (Exception ex) {
			System.out.println(ex.getMessage());
		}
		// Tapping the small avatar shows a full-size overlay loaded from the same url, and tapping
		// the overlay hides it again.
		userimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imvBigFace.setVisibility(View.VISIBLE);
				ImageLoader imageLoader = new ImageLoader(LogDayPersonalMainActivity.this);
				imageLoader.DisplayImage(url, imvBigFace, false);
				//点击大头像后隐藏
				imvBigFace.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v){
						imvBigFace.setVisibility(View.GONE);
					}
				});
			}
		});
		tvback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Result code 2 is set before finish so it reaches whichever screen started this
				// one for a result.
				LogDayPersonalMainActivity.this.setResult(2);
				finish();
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		tvset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Errors from the popup window are only printed, so a failed menu leaves the
					// screen unchanged.
					showWindow(v);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		btn_chart=(Button) this.findViewById(R.id.btn_chart);
		//图表按钮始终隐藏
		SharedPreferences sharedPreferences=getSharedPreferences("sharedpreferences",MODE_PRIVATE);
		boolean isbusiness= sharedPreferences.getBoolean("isbusiness",false);
		if(isbusiness){
			btn_chart.setVisibility(View.GONE);
		}else{
			btn_chart.setVisibility(View.GONE);
		}
		btn_chart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the chart for the logged-in user, not the selected one, over the last 7
				// days; each date string is cut at its first space to keep only the date part.
				Intent intent = new Intent(LogDayPersonalMainActivity.this,LineChartFragment.class);
				String starttime = NullUtil.getBeforeDate(-7).split(" ")[0];
				String endtime = NullUtil.getCurrentDate().split(" ")[0];
				intent.putExtra("userid", String.valueOf(userModel.getUserID()));
				intent.putExtra("truename", userModel.getTureName());
				intent.putExtra("starttime", starttime);
				intent.putExtra("endtime", endtime);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 初始化绑定</br>
	 * 数据加入在此方法加<br/>
	 */
	void initBind(){
		//设置刷新数据
		setListViewUpdate();
	}
	
	/**
	 * 获取列表数据，传递给ListView动态加载</br>
	 */
	public  void setListViewUpdate() {
		//设置PROGRESSDIALOG提示
		customProgress = CustomProgress.show(this, "加载中...", true, null);
		
		new Thread() {
			public void run() {
				//获取本地离线数据
				ArrayList<OfflineContent> offlist = new ArrayList<OfflineContent>();
				try {
					//1.离线数据
					offlist=new OfflineContentModule(LogDayPersonalMainActivity.this).getAllOfflineContent(selectedUserid,66);
					if(offlist.size()>0){
						for(int i=0;i<offlist.size();i++){
							OfflineContent offnew=new OfflineContent();
							offnew=offlist.get(i);
							HashMap<String,String> map=SerializableInterface.deserialize(offnew.getContent());
							String name=map.get("Username");
							String gettime=map.get("Starttime");
							int userid=0;
							try {
								userid=Integer.parseInt(map.get("Userid"));
							} catch (Exception e) {
								e.printStackTrace();
							}
							int itemid=offnew.getId();
							LogModel model=new LogModel();
							model.setId(itemid);
							util.logE("离线itemid289=",""+itemid);
							model.setLogtime(gettime);
							model.setUserid(userid);
							// Offline entries are given logstatus "0" and keep their local content
							// id as the model id.
							model.setLogstatus("0");
							model.setZu(name);
							offlogList.add(model);
						}
					}
				} catch (Exception e) {
					// A failure while reading offline data is only printed, and the network load
					// below still runs.
					e.printStackTrace();
				}
				//0.网络
				netlogList = logModule.getDayPersonalListByNet(starttime,endtime,index,selectedUserid);
				//1.合并离线+网络
				if(offlogList.size()>0){
					for (LogModel model : offlogList) {
						logList.add(model);
					}
				}
				if(netlogList.size()>0){
					for (LogModel model : netlogList) {
						logList.add(model);
					}
				}
				Message message = new Message();
				// Code 1 and code 0 both bind the data and close the dialog; they differ only in
				// whether the empty placeholder is shown.
				if (logList.size() > 0) {
					message.what = 1;
				} else {
					message.what = 0;// 没有数据
				}
				handler.sendMessage(message);
			};
		}.start();
	}

	/***
	 * 加载权限菜单
	 */
	private void initMenu() {
		// The menu depends on whether the viewer is a manager and on the stored permission string.
		super.initMenuLogDay(context,logRoleModule.isManager(),compentence);
	}
	
	/**
	 * 绑定数据</br>
	 */
	public void bindData() {
		logdepartmentTv.setText(contactsModel.departname);
		logOfferTv.setText(contactsModel.rolename);
		logPhoneTv.setText(contactsModel.telphone);
		// total is read from logModule after its last network call, and onLoadMore compares it
		// with the pages already loaded.
		total = logModule.total;
		int statuscount=0;
		int hasassess=0;
		int hassummary=0;//已总结
		int auditnum=0;//已审核
		// Counts states over the whole logList, e.g. states [0,0,2,3] give 未总结(2), 已总结(1), 已评定(1),
		// 已审核(0); any other state is not counted.
		for (LogModel model : logList)
		{
			if(model.getOperationState()==0){//未总结
				statuscount++;
			}else if(model.getOperationState()==3){//已评定
				hasassess++;
			}else if(model.getOperationState()==2){//已总结
				hassummary++;
			}else if(model.getOperationState()==1){//已审核
				auditnum++;
			}
		}
		pendding.setText("未总结("+statuscount+")");
		dealtwith.setText("已总结("+hassummary+")");
		summary.setText("已评定("+hasassess+")");
		audit.setText("已审核("+auditnum+")");
		
		SharedPreferences sharedPreferences=getSharedPreferences("sharedpreferences",MODE_PRIVATE);
		boolean isBussiness=sharedPreferences.getBoolean("isbusiness", false);
		//设置适配器
		adapter=new LogDayPersonalAdapter(context, logList,isBussiness);
		listView.setAdapter(adapter);
	}
	
	/**
	 * 声明适配器</br>
	 * 必须初始化，否则会出现空指针错误
	 */
	private LogDayPersonalAdapter adapter;
	
	/**
	 * 点击列表事件</br>
	 * @param parent<br/>
	 * @param view<br/>
	 * @param position<br/>
	 * @param id<br/>
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		LogModel selectItem = (LogModel)listView.getItemAtPosition(position);
		//跳转传递本地ItemId和网络Id
		itemid = selectItem.getId();
		itempid=selectItem.getPid();
		util.logE("点击id533=",""+itemid);
		int userSelectIds = selectItem.getUserid();
		util.logE("点击userid535=",""+userSelectIds);
		Intent showIntent = new Intent();
		showIntent.putExtra("selectedUserid", userSelectIds);
		showIntent.putExtra("starttime", selectItem.getLogtime());
		showIntent.putExtra("endtime", selectItem.getEndtime());
		showIntent.putExtra("itemid", itemid);
		//点击查看后相关消息状态即改为处理过
		sysmsgModel.status=0;
		sysmsgModel.itemid=userSelectIds;
		sysmsgModel.addtime=selectItem.getLogtime();
		//处理状态
		String type="(13,14,15,16)";
		sysmsgModule.updateStatus5(context,sysmsgModel,type);
		//若查看的是自己的日志
		if(userModel.getUserID()==selectedUserid){
			if(selectItem.getOperationState()==0||selectItem.getOperationState()==1){//未总结或已审核
				showIntent.putExtra("type", 1);
				showIntent.setClass(this,LogDayDetailNewActivity.class);
				startActivityForResult(showIntent, 1);
			}else if(selectItem.getOperationState()==2){//已总结
				showIntent.putExtra("type",4);
				showIntent.setClass(this,LogDayDetailNewActivity.class);
				startActivityForResult(showIntent, 1);
			}else if(selectItem.getOperationState()==3){//已评定
				showIntent.putExtra("type",4);
				showIntent.setClass(this,LogDayDetailNewActivity.class);
				startActivityForResult(showIntent, 1);
			}
		}
		//若查看的是他人日志
		else if(userModel.getUserID()!=selectedUserid){
			//未查看状态
			if(YJApplication.isRead.equals("0")){
				if(selectItem.getOperationState()==0){//未总结
					showIntent.putExtra("type", 2);
					showIntent.setClass(this,LogDayDetailNewActivity.class);
				}else if(selectItem.getOperationState()==1){
					showIntent.putExtra("type", 4);
					showIntent.setClass(this,LogDayDetailNewActivity.class);
				}else if(selectItem.getOperationState()==2){
					showIntent.putExtra("type", 3);
					showIntent.setClass(this,LogDayDetailNewActivity.class);
				}else if(selectItem.getOperationState()==3){//已评定
					showIntent.putExtra("type", 4);
					showIntent.setClass(this,LogDayDetailNewActivity.class);
				}
			}else{
					showIntent.putExtra("type", 4);
					showIntent.setClass(this,LogDayDetailNewActivity.class);
			}
			ThreadPoolUtils.execute(new Runnable() {
				@Override
				public void run() {
					//点击后更新是否查看状态
					Message msg = Message.obtain();
					// Saves the read record on a pool thread using the field itempid and the
					// viewer's id and name, then posts 4 on success or 5 on failure to handler.
					boolean success = logModule.saveReadRecord(String.valueOf(itempid), String.valueOf(userModel.getUserID()),userModel.getTureName());
					if (success)
					{
						msg.what = 4;
					} else
					{
						msg.what = 5;
					}
					handler.sendMessage(msg);
				}
			});
			// Request code 1 makes onActivityResult reload the list when the detail screen closes.
			startActivityForResult(showIntent, 1);
		}
		
	}


	@Override
	public  void onRefresh() {
		// Resets paging to page 1 before reloading, then saves the refresh time in "MM-dd
		// HH:mm:ss" form for the list header.
		index=1;
		currentPages=1;
		refreshItems();
		Date now = new Date();
		SimpleDateFormat s = new SimpleDateFormat("MM-dd HH:mm:ss");
		String strDate = s.format(now);
		//保存最新刷新时间
		YJApplication.notice = getSharedPreferences("isnotice",MODE_PRIVATE);
		YJApplication.editor = YJApplication.notice.edit();
		YJApplication.editor.putString("logdaypermaintime", strDate);
		YJApplication.editor.commit();
	}

	/**
	 * 下拉刷新数据
	 */
	private void refreshItems(){
		new Thread(){
			public void run(){
				try{
					// Replaces logList with network page 1 only, so offline drafts loaded at
					// startup no longer appear; code 2 binds the list, and code 3 shows the empty
					// placeholder.
					logList=logModule.getDayPersonalListByNet(starttime,endtime,index,selectedUserid);
					Message msg=new Message();
					if(logList.size()>0){
						msg.what=2;
					}else{
						msg.what=3;//没有新数据
					}
					mHandler.sendMessage(msg);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}.start();
	}

	@Override
	public  void onLoadMore() {
		//完成加载完所有数据后
		if((currentPages*pagesize)<=total){
			index =currentPages+1;
			geneMoreItems();
		}else{
			onLoad();
			Toast.makeText(context, "您已经加载全部数据", Toast.LENGTH_SHORT).show();
		}
		currentPages++;
	}

	/**
	 * 添加每页数据
	 * @param list
	 */
	private void addItem(ArrayList<LogModel> list){
		// Skips any row whose logtime equals that of logList's current last row, which changes as
		// rows are added; logList must not be empty, or get(-1) throws and mHandler's catch
		// swallows it.
		for(int i=0;i<list.size();i++){
			if(list.get(i).getLogtime().equals(logList.get(logList.size()-1).getLogtime())){
				continue;
			}
			logList.add(list.get(i));
		}
	}

	/**
	 * 加载更多数据
	 */
	private void geneMoreItems(){
		new Thread(){
			public void run(){
				try{
					// Fetches page index; code 1 carries the page list in obj, and code 0 means
					// the page came back empty.
					ArrayList<LogModel> list = logModule.getDayPersonalListByNet(starttime,endtime,index,selectedUserid);
					Message msg = new Message();
					if(list.size()>0){
						msg.what=1;
						msg.obj=list;
					}else{
						msg.what = 0;
					}
					mHandler.sendMessage(msg);
				}catch(Exception e){
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * XListView调用方法接口</br>
	 * 停止刷新（LOAD）与更新完成时间<br/>
	 */
	private void onLoad() {
		// Stops both the refresh and the load-more animations and updates the refresh time label.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(YJApplication.notice.getString("logdaypermaintime","刚刚"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the detail screen, and any result code from it reloads page 1.
		switch (requestCode) {
		case 1:
			Log.i("====", "onRefresh");

			onRefresh();
			break;
		default:
			break;
		}
	}
	/**
	 * 查询单击事件
	 *
	 * @param v
	 */
	public void SearchLogclk(View v) {
		new Thread() {
			public void run() {
				try {
					index = 1;
					currentPages = 1;
					// 根据搜索到的条件查询
					logList = logModule.getPageList(starttime, endtime, index,
							selectedUserid);
					Message msg = new Message();
					if (logList.size() > 0) {
						msg.what = 1;
					} else {
						msg.what = 0;
					}
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			;
		}.start();
	}
	
	ProcessingPictures pictures;
	
	private String url;
	/**
	 * 消息处理</br>
	 */
	Handler handler = new Handler() {
		// Handles the first load and search: pull-to-load stays on only with at least 10 rows,
		// e.g. 7 rows turn it off. Case 2 runs the whole initBind load again.
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case 0://没有数据
				if (logList.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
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
				bindData();
				customProgress.dismiss();
				spaceTextTV.setVisibility(View.GONE);
				spaceImg.setVisibility(View.GONE);
			break;

            case 2:
                initBind();
                Toast.makeText(LogDayPersonalMainActivity.this, "删除成功 更新列表", Toast.LENGTH_SHORT).show();
                break;
			}
		}
	};
	/**
	 * Shows the bitmap field in the avatar view when code 1 arrives.
	 */
	Handler bitmapHandler = new Handler() {
		public void handleMessage(final Message msg) {
			if(msg.what == 1) {
				userimg.setImageBitmap(bitmap);
			} 
		}
	};
	/**
	 * Handles refresh and load-more: case 0 is an empty load-more page, case 1 adds a page, case 2
	 * is a refresh with rows, and case 3 is a refresh with no rows.
	 */
	private Handler mHandler=new Handler(){
		public void handleMessage(android.os.Message msg){
			switch(msg.what){
			case 0:
				if (logList.size() < 10) {
					listView.setPullLoadEnable(false);
				} else {
					listView.setPullLoadEnable(true);
				}
				onLoad();
				Toast.makeText(LogDayPersonalMainActivity.this, "无新数据产生！", Toast.LENGTH_LONG).show();
				break;
			case 1://成功取到数据
				try{
					if (logList.size() < 10) {
						listView.setPullLoadEnable(false);
					} else {
						listView.setPullLoadEnable(true);
					}
					// The cast holds because geneMoreItems is the only sender of code 1 to
					// mHandler, and it always puts the page list in obj.
					ArrayList<LogModel> nextList=(ArrayList<LogModel>) msg.obj;
					addItem(nextList);
					adapter.notifyDataSetChanged();
					//更新顶部各状态数量
					int statuscount=0;
					int hasassess=0;
					int hassummary=0;//已总结
					int auditnum=0;//已审核
					for (LogModel model : logList)
					{
						if(model.getOperationState()==0){//未总结
							statuscount++;
						}else if(model.getOperationState()==3){//已评定
							hasassess++;
						}else if(model.getOperationState()==2){//已总结
							hassummary++;
						}else if(model.getOperationState()==1){//已审核
							auditnum++;
						}
					}
					pendding.setText("未总结("+statuscount+")");
					dealtwith.setText("已总结("+hassummary+")");
					summary.setText("已评定("+hasassess+")");
					audit.setText("已审核("+auditnum+")");
					onLoad();
				}catch(Exception e){
					e.printStackTrace();
				}
				break;
			case 2://刷新,调用bindData()方法绑定数据
				bindData();
				onLoad();
				spaceTextTV.setVisibility(View.GONE);
				spaceImg.setVisibility(View.GONE);
				break;
			case 3:
				// An empty refresh turns off pull-to-load and shows the placeholder, and bindData
				// then binds the empty list and zero counters.
				listView.setPullLoadEnable(false);
				spaceTextTV.setVisibility(View.VISIBLE);
				spaceImg.setVisibility(View.VISIBLE);
				onLoad();
				bindData();
			    Toast.makeText(LogDayPersonalMainActivity.this, "无新数据产生！", Toast.LENGTH_LONG).show();
			}
		};

	};
}
