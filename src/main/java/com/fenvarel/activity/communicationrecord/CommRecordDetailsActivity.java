/*
 * Shows the details of one communication record, chosen by the "itemid" intent extra. onCreate
 * starts a worker thread that loads the user's communication permissions from the network. It then
 * reads itemid and calls initBind, which shows a progress dialog while initDate loads the record
 * from the local database, falling back to a network thread. Both workers report through mHandler,
 * so getData, initRDate and initSet run on the UI thread. When opened with the extra "activity"
 * set to "notification", an alert is shown first, and it can switch that reservation's reminder
 * off.
 */
package com.fenvarel.activity.communicationrecord;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.custom.CustomMainActivity;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.transaction.TransactionAddActivity;
import com.fenvarel.activity.visit.VisitAddActivity;
import com.fenvarel.model.CommunicationRecordModel;
import com.fenvarel.model.ReserveModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.model.communicationrecord.CommunicationRecordModule;
import com.fenvarel.model.role.CRMCommunicitionRole;
import com.fenvarel.model.role.RoleMedule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class CommRecordDetailsActivity extends BaseActivity {

	/**
	 * Prefix for the System.out log lines in getData and in the handler.
	 */
	private String MYTAG="communicationrecord.CommRecordDetailsActivity.java";
	// 组件声明
	private TextView customname, content, regusername, regtime, reservetime,
			isreserve, note;
	private RelativeLayout restime,resnote;// 预约时间，预约内容显示操作

	// 通讯记录对象声明
	private CommunicationRecordModule commModule;
	// 通讯预约对象声明
	private ReserveModel rModel;
	private CommunicationRecordModel commModel;// 通讯的传递从列表获取跳入
	private int itemid,reserid;// 通讯的传递从列表获取跳入
	private List<String> groups; // 组列表
	private ProgressDialog proDialog;// 进度条
	private int Userid;// 当前登录用户id
	private CRMCommunicitionRole role;// 系统权限角色
	private RoleMedule roleMedule;
	private UserModel user;
	private UserModule userModule;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comm_record_details);
		initBottom();

		setTitle("沟通详情");

		userModule=new UserModule(this);
		user=userModule.getlocalUser();
		// Userid must be set here, before the permission thread starts, because that thread reads
		// it.
		Userid=user.getUserID();
		// 通讯预约对象初始化
		rModel = new ReserveModel();
		initView();// 界面组件初始化

		// 开启子线程，获取系统登录用户权限，以此判断是否有新增沟通的权限
		new Thread() {
			public void run() {
				roleMedule = new RoleMedule(getApplicationContext());
				role = roleMedule.getCommunicitionRoleFromNet(Userid);// 获取系统权限角色
				Message message = new Message();
				if (role != null) {
					message.what = 11;
				} else {
					message.what = 10;
				}
				mHandler.sendMessage(message);
			}
		}.start();

		// 获取listview的itemid(下标值)
		Intent intent = this.getIntent();
		// Defaults to 0 when the extra is missing. It must be read before initBind, because
		// initDate and the "修改沟通" menu entry both use it.
		itemid = intent.getIntExtra("itemid", 0);

		String activity = intent.getStringExtra("activity");

		// 重写返回按钮事件
		tvback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// 返回列表界面
				Intent intent1 = new Intent();
				intent1.setClass(CommRecordDetailsActivity.this,
						CommunicationRecordActivity.class);
				startActivity(intent1);
				finish();
			}
		});
		initBind();
		if("notification".equals(activity))
		{
			String title = intent.getStringExtra("title");
			setNoticeDialog(title);
		}
	}
	
	private void setNoticeDialog(String title)
	{ 
		AlertDialog.Builder builder = new AlertDialog.Builder(this); 
		builder.setTitle("预约提示"); 
		builder.setMessage(title); 
		// The negative button writes "0" through updateReserIsNotice for this itemid. The positive
		// button only closes the dialog.
		builder.setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				commModule=new CommunicationRecordModule(getApplicationContext());
				commModule.updateReserIsNotice(String.valueOf(itemid), "0");
			}
		});
		builder.setPositiveButton("继续提醒", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		Dialog dialog = builder.create();
		dialog.show();
	}
			
/**
 * 显示进度条并加载沟通数据
 * 
 */
	private void initBind() {

		// The dialog is indeterminate and cancelable. It is dismissed by initDate's local branch,
		// by the network thread, or by initRDate, and the local reserved path reaches two of
		// these.
		proDialog = ProgressDialog.show(CommRecordDetailsActivity.this, "连接中..",
				"连接中..请稍后....", true, true);
		initDate();
		
	}

	/**
	 * 根据系统权限初始化弹出菜单
	 */
	protected void initSet() {

		groups = new ArrayList<String>();
		// key becomes 1 if either P2 or P3 equals 1. Only then is the whole menu built, including
		// the visit, transaction and back entries; otherwise tvset is hidden. This runs only after
		// message 11, so role is non-null here.
		int key = 0;
		if (role.getP2() == 1) {// 添加沟通权限
			groups.add("添加沟通");
			key = 1;
		}
		if(role.getP3() == 1)//判断用户是否有修改沟通的权限
		{
			groups.add("修改沟通");
			key = 1;
		}
		
		groups.add("添加拜访");
		groups.add("添加交易");
		groups.add("返回客户");
		groups.add("取       消");//取消

		// 有权限的才显示弹出框
		if (key == 1) {
			initpopupWindow(groups); // 弹出框列表数据初始化
			tvset.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showWindow(v); // 弹出框初始化
				}

			});

			lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> adapterView, View view,
						int position, long id) {
					
					// Each branch compares the clicked entry's text, opens the matching screen and
					// finishes this activity. Only "修改沟通" forwards itemid.
					if (adapterView.getItemAtPosition(position).equals("添加沟通")) {
						Intent intent = new Intent();
						intent.setClass(CommRecordDetailsActivity.this,
								CommRecordAddActivity.class);
						startActivity(intent);
						finish();
					}
					if (adapterView.getItemAtPosition(position).equals("添加拜访")) {
						Intent intent = new Intent();
						intent.setClass(CommRecordDetailsActivity.this,
								VisitAddActivity.class);
						startActivity(intent);
						finish();
					}
					if (adapterView.getItemAtPosition(position).equals("添加交易")) {
						Intent intent = new Intent();
						intent.setClass(CommRecordDetailsActivity.this,
								TransactionAddActivity.class);
						startActivity(intent);
						finish();
					}
					if (adapterView.getItemAtPosition(position).equals("修改沟通")) {
						Intent intent = new Intent();
						intent.putExtra("itemid", itemid);
						intent.setClass(CommRecordDetailsActivity.this,EditCommRecordActivity.class);
						startActivity(intent);
						finish();
					}
					
					if (String.valueOf(adapterView.getItemAtPosition(position)).equals("返回客户")) {
						Intent intent = new Intent();
						intent.setClass(CommRecordDetailsActivity.this,
								CustomMainActivity.class);
						startActivity(intent);
						finish();
					}

					if (adapterView.getItemAtPosition(position).equals("取消")) {
						popupWindow.dismiss();
					}

					// Whatever entry was clicked, the popup is closed if it exists.
					if (popupWindow != null) {
						popupWindow.dismiss();// 销毁弹出框
					}
				}
			});
		} else {
			tvset.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		customname = (TextView) findViewById(R.id.customname);
		content = (TextView) findViewById(R.id.commContent);
		regusername = (TextView) findViewById(R.id.commreuser);
		regtime = (TextView) findViewById(R.id.tvcommDate);
		reservetime = (TextView) findViewById(R.id.reDate);
		isreserve = (TextView) findViewById(R.id.isreserve);
		note = (TextView) findViewById(R.id.tvcommNote);
		restime = (RelativeLayout) findViewById(R.id.reservetime);
		resnote = (RelativeLayout) findViewById(R.id.resnote);
	}

	/**
	 * 沟通对象数据获取
	 */
	private void initDate() {
		commModule = new CommunicationRecordModule(getApplicationContext());
		// A returned model whose getItemid() is 0 is treated as "not stored locally", which
		// triggers the network fetch.
		commModel = commModule.getCommDetailsByDataBase(itemid);
		// 本地无数据
		if (commModel.getItemid() == 0) {
			// 开启子线程，从网络中获取通讯记录详情
			new Thread() {
				public void run() {
					commModule = new CommunicationRecordModule(
							getApplicationContext());
					// The network result may be null, and that case posts 0. The dialog is
					// dismissed from this worker thread before the message is sent.
					commModel = commModule.getCommDetailsByNet(Userid,itemid);// 网络获取详情记录
					// 创建消息
					Message message = new Message();
					if (commModel != null) {
						message.what = 1;
					} else {
						message.what = 0;
					}
					proDialog.dismiss();
					mHandler.sendMessage(message);
				}
			}.start();
		} else {// 本地数据

			// Local data fills the views synchronously on the UI thread, so no handler message is
			// needed.
			getData();
			proDialog.dismiss();
		}
	}

	/**
	 * 预约对象赋值，根据itemid,调用预约本地方法，得到该预约的详情，再赋值
	 */
	private void initRDate() {
		commModule = new CommunicationRecordModule(getApplicationContext());
		rModel = commModule.getReserveDetailsByDataBase(itemid);// 根据通讯id获取预约详情
		String reservationTime=rModel.getReservationtime();
		// An empty time or note leaves the view's existing text unchanged.
		if(!reservationTime.equals("")){
			reservetime.setText(reservationTime);
		}
		String notestr=rModel.getReservationnote();
		if(!notestr.equals("")){
			note.setText(notestr);
		}
		isreserve.setText("预约");
		proDialog.dismiss();
	}

	// 消息处理
	private Handler mHandler = new Handler() {
		public void handleMessage(Message message) {
			switch (message.what) {
			case 0:
				// 界面提示
				Toast.makeText(CommRecordDetailsActivity.this, "获取数据失败",
						Toast.LENGTH_LONG).show();
				break;
			case 1:
				getData();
				break;
			case 2:
				System.out.println(MYTAG+"commdetail =======reservetime "+rModel.getReservationtime());
				reservetime.setText(rModel.getReservationtime());
				note.setText(rModel.getReservationnote());
				isreserve.setText("预约");
				break;
			case 10:
				// 界面提示
				Toast.makeText(CommRecordDetailsActivity.this, "获取数据失败",
						Toast.LENGTH_LONG).show();
				break;
			case 11:
				//初始化系统权限
				initSet();
				break;
			}
		}

	};

	/**
	 * 界面赋值，网络、本地通用的方法
	 */
	@SuppressLint("NewApi")
	private void getData() {
		System.out.println(MYTAG+"&&&&&&&&&&&&&itemid"+commModel.getItemid());
		// A blank customer name, after trimming, falls back to the global
		// YJApplication.Customername.
		if (commModel.getCustomername().trim().length() == 0) {
			customname.setText(YJApplication.Customername);
		} else {
			customname.setText(commModel.getCustomername()); 
		}
		regusername.setText(commModel.getRegusername());
		regtime.setText(commModel.getRegtime());

		// Only the exact string "false" hides the reservation rows. Any other value loads the
		// reservation through initRDate.
		if (commModel.getIsreserve().equals("false")) {// 未预约不显示预约区域
			restime.setVisibility(View.GONE);
			resnote.setVisibility(View.GONE);
			isreserve.setText("未预约");
		} else {
			initRDate();// 预约的数据初始化
		}

		// The content view is made non-focusable so it reads as static text rather than an
		// editable field.
		content.setCursorVisible(false);// 隐藏光标编辑状态
		content.setFocusable(false);
		content.setFocusableInTouchMode(false);
		content.setText(commModel.getContent());
	}
}
