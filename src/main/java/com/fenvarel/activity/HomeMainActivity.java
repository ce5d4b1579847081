/*
 * Builds the home screen's grid of module buttons from the menu permissions of the locally stored
 * user. onCreate reads the user, then a background thread asks MenuCheckModule for that user's
 * menu list over the network and posts a message to handler. If the network returned entries,
 * handler shows them; otherwise it reloads the list from the local database and either shows it or
 * asks for a connection. bindData turns the menu ids into ButtonInfo entries placed between fixed
 * leading and trailing buttons, and the grid's click listener uses the shared listbut index to
 * open either an in-app activity by class name or an external video package. Back-key handling
 * shows an exit dialog from the second press onward.
 */
package com.fenvarel.activity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.model.MenuCheckModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.sysconfig.MenuCheckModule;
import com.fenvarel.module.update.UpdateManager;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.modules.message.SystemMessageModule;
import com.fenvarel.util.util;
import com.fenvarel.views.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeMainActivity extends BaseActivity {
	/**
	 * Prefix added to every log line this class writes, so its output can be filtered.
	 */
	private String MYTAG = "com.fenvarel.activity.HomeMainActivity.java";
	

	GridView gv = null;
	long exitTime = 0;
	private int messagenum = 0; // 系统消息个数
	private int emailnum = 0;// 邮件个数
	private int workdiraynum = 0;// 工作日志个数
	private int workflownum = 0; // 待办流程个数

	/**
	 * Rebuilt on each bindData call; grid positions map one-to-one onto its indexes, so the click
	 * listener reads the tapped entry straight from it.
	 */
	ArrayList<ButtonInfo> listbut = null;
	private UserModel user;
	private SystemMessageModule sMessageModule;
	private UserModule userModule;
	private int Userid;
	/*************** 权限检测 ******************/
	private MenuCheckModule menuCheckModule;
	private MenuCheckModel mCheckModel;
	private ArrayList<MenuCheckModel> menulist ;
	/**
	 * Runs on the main thread, where the network thread delivers its result: what=1 means the
	 * network list has entries, what=0 means it was empty and the database copy should be tried.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 从本地获取
				// bindData iterates menulist, so the cached list must be stored here before the
				// call.
				menulist       = menuCheckModule.getMenuListByDataBase();
				if(menulist.size()>0){
					bindData();
				}else{
					Toast.makeText(HomeMainActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:// 从服务器获取
				bindData();
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Set only when the video package is found missing; myupdateHander calls it, and messages
	 * reach that handler only after it has been assigned.
	 */
	UpdateManager um=null;
	// 异步
		Handler myupdateHander = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					um.showUpdateDialog();
					break;
				case 2:
					Toast.makeText(HomeMainActivity.this, "暂无新版本更新!",
							Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}
			}
		};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_main);
		 initBottom();
		setButtonSelected(R.id.btu4);
		 setTitle("管理系统应用模块");
		 // Top-level screen, so the header's back and settings controls are hidden.
		 tvback.setVisibility(View.GONE);
		 tvset.setVisibility(View.GONE);
		 try {
			 tvset.setBackgroundDrawable(new BitmapDrawable());
			 tvback.setBackgroundDrawable(new BitmapDrawable());
		}catch (Exception e) {
			e.printStackTrace();

		}
		userModule = new UserModule(this);

		user = userModule.getlocalUser();
		// Kept in a field because the network thread below reads it to query this user's menus.
		Userid = user.getUserID();
		initView();
		 // 权限显示
		mCheckModel = new MenuCheckModel();
		menuCheckModule = new MenuCheckModule(this);
		menulist = new ArrayList<MenuCheckModel>();
		// The network query runs off the main thread; every UI change is left to handler, which
		// runs on the main thread.
		new Thread() {
			public void run() {
				 mCheckModel = new MenuCheckModel();
				 menuCheckModule = new MenuCheckModule(HomeMainActivity.this);
				
					// Replaces the empty list created above; handler and bindData read this field
					// after the message arrives.
					menulist        = menuCheckModule.getMenuListByNet(Userid,0);
					
				System.out.println(MYTAG+"菜单权限  用户 id ………………"+Userid);
				Message message = new Message();
				
				{
					// Example: three entries from the network give what=1 and bindData uses them
					// directly; zero entries give what=0 and the database copy is tried instead.
					if (menulist.size()>0) {
						message.what = 1;
					} else {
						message.what = 0;
					}
					handler.sendMessage(message);
				}
				
			}
		}.start();

	}

	public void initView() {
		gv = (GridView) findViewById(R.id.brainheroall);
	}

	public void bindData() {
		// Filled in the same order as listbut, so adapter position i and listbut index i describe
		// the same button.
		ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
		/**
		 7	工作日志
		 8	客户资料
		 12邮箱
		 17	通讯录
		 33	新闻阅读
		 34	知识库
		 35	企业通知
		 42	流程表单
		 6114	视频
		 */
		
		listbut = new ArrayList<ButtonInfo>();

		// System messages are always the first cell, whatever the user's permissions.
		ButtonInfo butsysmessage = new ButtonInfo();
		butsysmessage.rescid = R.drawable.mes1;
		butsysmessage.name = "系统消息";
		butsysmessage.activityName = "com.fenvarel.activity.system.SysMessageActivity";
		listbut.add(butsysmessage);
		
		// Each recognised menu id adds one button in menulist order; unknown ids add nothing, and
		// a repeated id adds a repeated button.
		for (int i = 0; i < menulist.size(); i++) {
			
			System.out.println(MYTAG + "菜单权限%%%%%%%%%%%%%%%%%%%"
					+ menulist.size());

			System.out.println(MYTAG + "菜单权限%%%%%%%%%%%%%%%%%%%menuid"
					+ menulist.get(i).getMenuid());
			switch (menulist.get(i).getMenuid()) {
			case 7:// 7	工作日志
				ButtonInfo butworkdetial = new ButtonInfo();
				butworkdetial.rescid = R.drawable.dairy1;
				butworkdetial.name = "工作日志";
				butworkdetial.activityName = "com.fenvarel.activity.works.DiaryMainActivity";
				listbut.add(butworkdetial);
				break;
			case 8:// 8	客户资料
				ButtonInfo butkehu = new ButtonInfo();
				butkehu.rescid = R.drawable.crm1;
				butkehu.name = "客户管理";
				butkehu.activityName = "com.fenvarel.activity.custom.CustomMainActivity";
				listbut.add(butkehu);
				break;
			case 12:// 12邮箱
				ButtonInfo butemail = new ButtonInfo();
				butemail.rescid = R.drawable.mail1;
				butemail.name = "企业邮箱";
				butemail.activityName = "com.fenvarel.activity.email.EmailMainActivity";
				listbut.add(butemail);
				break;
			case 17:// 17	通讯录
				ButtonInfo butcontacts = new ButtonInfo();
				butcontacts.rescid = R.drawable.cont1;
				butcontacts.name = "通讯录";
				butcontacts.activityName = "com.fenvarel.activity.contacts.ContactsMainActivity";
				listbut.add(butcontacts);
				break;
			case 33:// 33	新闻阅读
				ButtonInfo butnews = new ButtonInfo();
				butnews.rescid = R.drawable.news1;
				butnews.name = "企业新闻";
				butnews.activityName = "com.fenvarel.activity.news.NewsMainActivity";
				listbut.add(butnews);
				break;
			case 34:// 34	知识库
				ButtonInfo butkonowledge = new ButtonInfo();
				butkonowledge.rescid = R.drawable.knowledge1;
				butkonowledge.name = "企业知识";
				butkonowledge.activityName = "com.fenvarel.activity.knowledge.KnowledgeMainActivity";
				listbut.add(butkonowledge);
				break;
				
			case 35:// 35	企业通知
				ButtonInfo butgonggao = new ButtonInfo();
				butgonggao.rescid = R.drawable.sysnotice1;
				butgonggao.name = "企业公告";
				butgonggao.activityName = "com.fenvarel.activity.message.MessageListActivity";
				listbut.add(butgonggao);
				break;
				
			case 42:// 42	流程表单
				ButtonInfo butliucheng = new ButtonInfo();
				butliucheng.rescid = R.drawable.liucheng1;
				butliucheng.name = "流程管理";
				butliucheng.activityName = "com.fenvarel.activity.works.WorkflowMainActivityNew";
				listbut.add(butliucheng);
				break;
			case 6114:// 6114	视频
				ButtonInfo butevideo = new ButtonInfo();
				butevideo.rescid = R.drawable.videoicon1;
				butevideo.name = "企业视频";
				// A marker rather than a class name; the click listener treats this value as a
				// request to open the external video package.
				butevideo.activityName = "video";
				listbut.add(butevideo);
				break;
			
			default:
				break;
			}
		}

		// Three buttons always follow the permitted ones. Example: menu ids 7 and 12 give six
		// cells: system messages, work diary, mail, tasks, business centre, map.
		ButtonInfo butrenwu = new ButtonInfo();
		butrenwu.rescid = R.drawable.renwu1;
		butrenwu.name = "任务管理";
		butrenwu.activityName = "com.fenvarel.activity.worktask.WorkTaskMainActivity";
		listbut.add(butrenwu);
		
		ButtonInfo butshanguw = new ButtonInfo();
		butshanguw.rescid = R.drawable.shangwu;
		butshanguw.name = "商务中心";
		butshanguw.activityName = "com.fenvarel.activity.shangwu.ShangwuMainActivity";
		listbut.add(butshanguw);
		
		ButtonInfo butdingwei = new ButtonInfo();
		butdingwei.rescid = R.drawable.ditu1;
		butdingwei.name = "地图定位";
		butdingwei.activityName = "com.fenvarel.activity.map.BaiduMapActivity";
		listbut.add(butdingwei);

		// The "icon" and "name" keys must match the from-array passed to SimpleAdapter below, or
		// the cells stay blank.
		for (int i = 0; i < listbut.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("icon", listbut.get(i).rescid);
			map.put("name", listbut.get(i).name);

			items.add(map);
		}
		SimpleAdapter sa = new SimpleAdapter(this, items, R.layout.gridiewitem,
				new String[] { "icon", "name" }, new int[] { R.id.ItemImage,
						R.id.ItemText });

		gv.setAdapter(sa);

		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				util.logE(MYTAG, String.valueOf(position));
				try {

					// Valid because items and listbut were built in the same order.
					ButtonInfo but = listbut.get(position);
					if (but.activityName != "video") {
						Intent intent = new Intent();
						
						// Class.forName throws when the name does not resolve; the outer catch
						// prints it and nothing is opened.
						intent.setClass(HomeMainActivity.this,
								Class.forName(but.activityName));
						HomeMainActivity.this.startActivity(intent);
					} else {
						YJApplication.clkvideo=true;
						util.logE(MYTAG+"from main","videoclick");

						// getPackageInfo throws NameNotFoundException when the package is not
						// installed, which triggers a background check for an installable module.
						try {
							getPackageManager().getPackageInfo(
									"com.fenvarel.videotm",
									PackageManager.GET_ACTIVITIES);
						} catch (PackageManager.NameNotFoundException e) {
							// 视频模块未安装，检查是否可下载安装
							um = new UpdateManager(HomeMainActivity.this);
							new Thread() {
								public void run() {
									boolean isok = um.moduleCheckInstall("video");
									Message msg = new Message();
									if (isok) {
										msg.what = 1;
									} else {
										msg.what = 2;
									}
									myupdateHander.sendMessage(msg);
								}
							}.start();
							
							System.out.println(MYTAG+"bucunzai");
						} 
							// Opens the external video app's start activity in a new task; a
							// failed launch is only printed.
							try {
								Intent intent = new Intent();
								ComponentName comp = new ComponentName(
										"com.fenvarel.videotm",
										"com.fenvarel.video.activity.StartActivity");
								intent.setComponent(comp);

								intent.setAction("android.intent.action.MAIN");
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								HomeMainActivity.this.startActivity(intent);
							} catch (Exception e22) {
								e22.printStackTrace();
							}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

	}

	/**
	 * One grid cell: its label, its drawable resource id, and its target class name or the video
	 * marker.
	 */
	class ButtonInfo {
		public String name = "";
		public int rescid = 0;
		public String activityName = "";
	}

	/**
	 * Back presses counted over this activity's lifetime; never reset.
	 */
	int backClickcout=0;
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b=true;
		if (keyCode== KeyEvent.KEYCODE_BACK){
			//第一次按返回键不处理，之后每次按下弹出退出提示。
			if(backClickcout>0){
				AlertDialog.Builder builder=new AlertDialog.Builder(this);				
				builder.setTitle("系统提示");
				builder.setMessage("为了能够及时了解工作动态，满足实时办公需要，退出以后仍能接收系统消息。");
								
				builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() { 						
					@Override
							public void onClick(DialogInterface dialog, int which) {
						// Confirming sends the user to the launcher's home screen, then ends the
						// process.
						Intent i = new Intent(Intent.ACTION_MAIN); //系统HOME界面
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 设置要打开的应用程序为新任务栈
						i.addCategory(Intent.CATEGORY_HOME); 
						HomeMainActivity.this.startActivity(i);
						System.exit(0);
						HomeMainActivity.this.finish();
							}
						});
				builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() { 						
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
								
				AlertDialog dialog=builder.create();
				dialog.show();
			
			}
			backClickcout++;
		}
		
		
		// The listed keys are consumed by returning true, so the back key never triggers the
		// default finish; every other key goes to the superclass.
		switch (keyCode) {
		case KeyEvent.KEYCODE_HOME: 
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_CALL:
		case KeyEvent.KEYCODE_SYM: 
		case KeyEvent.KEYCODE_STAR: 
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			//屏蔽这些按键（含音量调节）
			b=true;
			break;
		default:
			b=super.onKeyDown(keyCode, event);
			break;
		}
		return b;
	}
}
