/*
 * Shows one contact's details screen, loaded by id from the launching intent, with a tab that
 * switches between a profile fragment and a communication-record fragment. Worker threads do the
 * network calls (loading the contact, posting a new action, requesting notifications) and report
 * back to cuatomHandler with a code from 1 to 4, which closes the progress dialog and updates the
 * screen. Appointment, deal, care and visit dialogs, plus the call and SMS buttons, all fill the
 * shared tableModel and the type field, then call postDateToservice. The dialog-field helpers
 * rebind the shared view fields to whichever dialog was opened last, so every dialog must create
 * tableModel before calling initDialogDate.
 */
package com.fenvarel.activity.custom;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.ToastUtils;

import com.bumptech.glide.Glide;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.log.LogDayWorkLidailyDialog.Builder;
import com.fenvarel.activity.receiver.MyReceiver;
import com.fenvarel.activity.view.CircleImageView;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.cache.lazyloader.ImageLoader;
import com.fenvarel.model.SystemMessageModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.custom.CustomModel;
import com.fenvarel.module.custom.CustomModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.modules.message.SystemMessageModule;
import com.fenvarel.util.util;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.CustomProgress;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class CustomLinkManNewLActivity extends BaseActivity implements OnClickListener{
	public RadioGroup choice;
	//协商内容
	protected EditText careTitle,result;
	
	public CustomProgress customProgress = null;
	private UserModule userModule;
	private CustomModule customMedule;
	private UserModel userModel;
	private CustomModel custonModel;
	private RadioButton inf,action;
	private FrameLayout content;
	private TextView linkName, linkNumber;
	private CircleImageView linkPhoto;
	private ImageView call, sendMsg,bigPhoto,edit;
	/**
	 * Holds the action being built by whichever dialog or call/SMS path ran last;
	 * postDateToservice reads it from the worker thread.
	 */
	TableModel tableModel;
	/**
	 * customId comes from the "compoyid" intent extra and is parsed as an integer in onCreate; url
	 * is the avatar address built in bindInf and reused by the enlarged-photo click.
	 */
	private String customId,url;
	/**
	 * type is sent with each new action: 1 appointment, 2 deal, 3 care, 4 visit, call or SMS.
	 * tvSendType becomes 1 once the edit screen has been opened. typekey picks which
	 * system-message status update runs in onCreate.
	 */
	private int tvSendType = 0, isRefresh = 0,type = 1,typekey = 0;
	FragmentManager manager;
	FragmentTransaction fraTra;
	//---新建详情控件------
	protected EditText 
					startTimeSet,//时间
					endTimeSet,//结束时间
					purpose,//沟通或关怀目的 
					money,
					contract,
					linkMan;
	protected TextView
					startTimeSetName,
					purposeName,
					commStyleName,
					resultName,
					contractsName,endTimeSetName;
	protected LinearLayout
					llTimeEnd,//合同时间
					llLinkMan,//联系人
					ll_contracts,
					ll_money,
					ll_purpose,
					ll_result,
					ll_style,
					ll_title;
					
	public static final String Tag = "CustomLinkManNewLActivity";
	/**
	 * Tags used both to add the two fragments and to find them again from the handler.
	 */
	public static final String infFragmentTag = "FRAMENT_LINK_MAN_INF";
	public static final String actionFragmentTag = "FRAMENT_LINK_MAN_ACTION";
	protected RadioButton 
					commStyleCall,//电话
					commStylePresent,//拜访
					commStyleMsg,//短信
					commStyleother;//其他
	private TextView position;
	private List<String> groups;//弹出框内容链表
	
	protected RadioGroup commStyle;
	//--------------------
	Handler cuatomHandler = new Handler(){
		// Runs on the thread that created the activity, so worker threads pass results here
		// instead of touching views. Codes: 1 contact loaded, 2 load failed, 3 action added, 4
		// action failed.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			FragmentManager manager = getFragmentManager();
			diamissDialogs();
			switch (msg.what) {
			case 1:
				//绑定联系人信息
				diamissDialogs();
				// bindInf fills the header and initClick wires the tabs. Both run on every
				// successful load, including the reload from onResume.
				bindInf();
				initClick();
				
				//刷新个人资料Fragment
				FragmentLinkManInf infFragment = (FragmentLinkManInf)manager.findFragmentByTag(infFragmentTag);
				if(infFragment != null ){
					infFragment.refreshInf();
				}
				break;
			case 2:
				diamissDialogs();
				Toast.makeText(CustomLinkManNewLActivity.this, "联系人信息获取失败,请检查网络...", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 3://新增动态成功
				diamissDialogs();
				// Only appointments (type 1) trigger the notification request after a successful
				// post.
				if(type == 1){
					getNotification();
				}
				Toast.makeText(CustomLinkManNewLActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
				
				//刷新会话记录Fragment
				FragmentLinkManAction actionFragment = (FragmentLinkManAction)manager.findFragmentByTag(actionFragmentTag);//因为有可能在inf页面
				// The lookup returns null when the profile tab is showing, so the call throws and
				// the catch shows the failure toast instead.
				try {
					actionFragment.refreshContent();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(CustomLinkManNewLActivity.this, "获取数据失败,请稍后重试...", Toast.LENGTH_SHORT).show();
				}
				break;
			case 4://追加失败
				diamissDialogs();
				Toast.makeText(CustomLinkManNewLActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_link_man_new_l);
		initBottom();
		tvset.setVisibility(View.GONE);
		tvsend.setVisibility(View.VISIBLE);
		tvsend.setText("编辑");
		tvsend.setOnClickListener(this);
		tvset.setOnClickListener(this);

		// The module needs the locally stored user, so that user is loaded before the module is
		// created.
		userModel = new UserModel();
		userModule = new UserModule(this);
		userModel = userModule.getlocalUser();
		custonModel = new CustomModel();
		customMedule = new CustomModule(this, userModel);
		initView();
		Intent linkIntent = getIntent();
		customId = linkIntent.getStringExtra("compoyid");
		//摧毁指定通知
		try {
			// A missing or non-numeric "itemid" extra throws inside the try and is only logged, so
			// no notification is cancelled.
			int pushTypeKey = Integer.valueOf(getIntent().getStringExtra("itemid"));// 推送消息的id
			MyReceiver.cancleNotification(pushTypeKey, 30, CustomLinkManNewLActivity.this, "");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// With typekey 0 the status update below goes through updateStatus3 with the "(23)"
		// argument; any other value uses updateStatus.
		typekey = linkIntent.getIntExtra("typekey",0);
		new SystemMessageModel();
		new SystemMessageModule(this);
		SystemMessageModel sysmsgModel = new SystemMessageModel();
		SystemMessageModule systemMessageModule = new SystemMessageModule(this);
		sysmsgModel.status = 0;
		sysmsgModel.itemid = Integer.valueOf(customId);
		sysmsgModel.type = typekey;
		// The contact id doubles as a notification id, cancelled here with the value 4 instead of
		// 30.
		if (Integer.valueOf(customId)>0) {
			MyReceiver.cancleNotification(Integer.valueOf(customId), 4, CustomLinkManNewLActivity.this, "");
		}
		if(typekey == 0){
			systemMessageModule.updateStatus3(CustomLinkManNewLActivity.this, sysmsgModel,"(23)");
		}else{
			systemMessageModule.updateStatus(CustomLinkManNewLActivity.this, sysmsgModel);
		}
		tvback.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Creates the progress object before loading starts, so diamissDialogs has something to
		// dismiss even before the first show.
		customProgress = new CustomProgress(CustomLinkManNewLActivity.this);
		getCustomDetailInf();
		// Prepares the new-action popup list early, so the inherited popup and its list are wired
		// before the head_right click opens them.
		showActionTypeDialog();
	}
	protected void onResume() 
	{
	    super.onResume();
	    // After the edit screen has been opened, tvSendType stays 1, so every later resume reloads
	    // the contact.
	    if(tvSendType == 1)
	    {
	    	getCustomDetailInf();
	    }
	}
	private void initClick() {
		choice.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				manager = getFragmentManager();
				fraTra = manager.beginTransaction();
				// The profile tab shows the "编辑" button and hides the new-action button; the
				// record tab does the opposite.
				if(checkedId == R.id.rb_link_inf){
					fraTra.replace(R.id.fl_link_content, new FragmentLinkManInf(),infFragmentTag);
					findViewById(R.id.no_net1).setVisibility(View.GONE);
					findViewById(R.id.fl_link_content).setVisibility(View.VISIBLE);
					inf.setBackgroundDrawable(CustomLinkManNewLActivity.this.getResources().getDrawable(R.color.custom_btn_select_color));
					action.setBackgroundDrawable(CustomLinkManNewLActivity.this.getResources().getDrawable(R.color.custom_btn_nor_color));
					tvsend.setText("编辑");
					tvsend.setVisibility(View.VISIBLE);
					tvset.setVisibility(View.GONE);
					setTitle("个人资料");
				}else {
					// Without a network connection the record tab shows the no-network view but
					// still adds its fragment behind it.
					if(!util.isNetworkAvailable(CustomLinkManNewLActivity.this))
					{
						findViewById(R.id.no_net1).setVisibility(View.VISIBLE);
						findViewById(R.id.fl_link_content).setVisibility(View.GONE);
					}
					else
					{
						findViewById(R.id.no_net1).setVisibility(View.GONE);
						findViewById(R.id.fl_link_content).setVisibility(View.VISIBLE);
					}
					//进入会话记录
					fraTra.replace(R.id.fl_link_content, new FragmentLinkManAction(),actionFragmentTag);
					inf.setBackgroundDrawable(CustomLinkManNewLActivity.this.getResources().getDrawable(R.color.custom_btn_nor_color));
					action.setBackgroundDrawable(CustomLinkManNewLActivity.this.getResources().getDrawable(R.color.custom_btn_select_color));
					tvset.setVisibility(View.VISIBLE);
					tvsend.setVisibility(View.GONE);
					setTitle("沟通记录");
				}
				// One transaction per tab change; the new fragment replaces whatever is in
				// fl_link_content.
				fraTra.commit();
			}
		});
		// Set after the listener, so the first load selects the profile tab and adds its fragment.
		choice.check(R.id.rb_link_inf);
		call.setOnClickListener(this);
		sendMsg.setOnClickListener(this);
	}
	/**
	 * Binds the header views once; the dialog views are bound separately in initDialogDate.
	 */
	private void initView() {
		choice = (RadioGroup)findViewById(R.id.rg_custom_link_man_choice);
		content = (FrameLayout)findViewById(R.id.fl_link_content);
		inf = (RadioButton)findViewById(R.id.rb_link_inf);
		action = (RadioButton)findViewById(R.id.rb_link_acion);
		
		linkPhoto = (CircleImageView)findViewById(R.id.civ_link_man_photo);
		linkName = (TextView)findViewById(R.id.tv_link_name);
		linkNumber = (TextView)findViewById(R.id.tv_link_number);
		call = (ImageView)findViewById(R.id.iv_phone_call);
		sendMsg = (ImageView)findViewById(R.id.iv_mess_send);
		position = (TextView )findViewById(R.id.tv_position);
		call = (ImageView) findViewById(R.id.iv_phone_call);
		sendMsg = (ImageView) findViewById(R.id.iv_mess_send);
		bigPhoto = (ImageView)findViewById(R.id.iv_pend_big_photo);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// head_right opens the popup list built in showActionTypeDialog.
		case R.id.head_right:
			showWindow(v);
			break;
		case R.id.head_send:// 编辑
			Intent intent = new Intent(this, AddCustomActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("customModel", custonModel);
			intent.putExtras(bundle);
			startActivity(intent);
			// Marks that editing started, so onResume refetches the contact the edit screen may
			// have changed.
			tvSendType = 1;
			break;
		case R.id.iv_phone_call:
			// Switches to the record tab first, so the action fragment exists when the handler
			// refreshes it after the automatic record is posted.
			choice.check(R.id.rb_link_acion);
			// Only a number of exactly 11 characters passes; a 10-character value shows the error
			// toast and nothing is dialed.
			if(!(custonModel.getCphone().length() == 11)){
				Toast.makeText(this, "手机号码不正确", Toast.LENGTH_SHORT).show();
			}else{
				// When offline the user can still dial, but the automatic record post in
				// calllinkman will fail its own network check.
				if(!util.isNetworkAvailable(CustomLinkManNewLActivity.this)){
					Builder builder = new Builder(this);
					builder.setTitle("提示");
					builder.setMessage("网络异常，提交计划失败，是否继续？");
					builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							calllinkman();
							dialog.dismiss();
						}
					});
					builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show(); 
				}else{
					calllinkman();
				}
			}
			break;
		case R.id.iv_mess_send:
			choice.check(R.id.rb_link_acion);
			if(!(custonModel.getCphone().length() == 11)){
				Toast.makeText(this, "手机号码不正确", Toast.LENGTH_SHORT).show();
			}else{
				// The SMS dialog shows the target number and an editable body; the text is read
				// only when "发送" is pressed.
				View view = View.inflate(this, R.layout.item_custom_send_msg, null);
				final EditText msgContent = (EditText) view.findViewById(R.id.et_msg_content);
				final TextView phoneNumber = (TextView) view.findViewById(R.id.tv_phone_number);
				phoneNumber.setText(custonModel.getCphone()+"");
				final Builder builder = new Builder(CustomLinkManNewLActivity.this);
				builder.setContentView(view);
				builder.setIsShowLine(false);
				builder.setIsShowTitle(false);
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.setPositiveButton("发送", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						sendmsglinkman(custonModel.getCphone(),msgContent.getText().toString());
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
			break;
		}
	}
	/**
	 * Shows the progress dialog, fetches on a worker thread, and sends code 1 when the returned
	 * name is non-empty, otherwise code 2, which finishes the activity.
	 */
	public void getCustomDetailInf(){

		customProgress = CustomProgress.show(CustomLinkManNewLActivity.this, "加载中...", true, null);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Replaces custonModel entirely, so every reader of getCustonModel sees the new
				// object after this completes.
				custonModel = customMedule.getLinkManDetail(customId);
				Message msg = cuatomHandler.obtainMessage();
				if(custonModel.getCname().length() > 0 ){
					msg.what = 1;
				}else{
					msg.what = 2;
				}
				cuatomHandler.sendMessage(msg);
			}
		}).start();
	}
	/**
	 * Starts the call, then records it as an automatic action: style "2", type 4, purpose "拨打电话",
	 * with the phone number as the result and the current time from the module.
	 */
	public void calllinkman(){
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+custonModel.getCphone()));
		startActivity(intent);
		tableModel = new TableModel();
		tableModel.setTableStyle("2");
		type = 4;
		tableModel.setTablePurpose("拨打电话");
		tableModel.setTableStartTime(customMedule.getYMDayHMS(String.valueOf(System.currentTimeMillis())));
		tableModel.setTableResult(custonModel.getCphone());
		tableModel.setTableIsAuto(1);
		postDateToservice();
	}
	/**
	 * Sends the SMS, then records it as an automatic action with style "1", type 4 and the message
	 * body as the result.
	 */
	public void sendmsglinkman(String phoneNo,String  content){
		SmsManager manager = SmsManager.getDefault(); 
		// A long body is split into parts, for example one too long for a single SMS becomes two
		// parts, each sent below to the same number.
		ArrayList<String> texts = manager.divideMessage(content);  //因为一条短信有字数限制，因此要将长短信用divideMessage拆分
		for (String text : texts) { 
			// No sent or delivery intents are passed, so the result of each part is not observed
			// here.
			manager.sendTextMessage(phoneNo, null, text, null, null); 
		} 
																								
		type = 4;
		tableModel = new TableModel();
		tableModel.setTableStyle("1");
		tableModel.setTablePurpose("发送短信");
		tableModel.setTableStartTime(customMedule.getYMDayHMS(String.valueOf(System.currentTimeMillis())));
		tableModel.setTableResult(content.length()<=0? "" : content);
		tableModel.setTableIsAuto(1);
		postDateToservice();
	}
	public void bindInf() {
		linkName.setText(custonModel.getCname());
		linkNumber.setText(custonModel.getCphone());
		// A null position is shown as an empty line rather than left at the layout default.
		if(custonModel.getCposition() != null ){
			position.setText(custonModel.getCposition());
		}else{
			position.setText("");
		}
		// The avatar address is the configured server address with "/tel/phonenew.aspx" removed,
		// plus the URL-encoded photo path. For example, "<base>/tel/phonenew.aspx" with path "a
		// b.jpg" gives "<base>/a%20b.jpg". The "/" is put back after encoding, so "img/a.jpg"
		// stays "img/a.jpg".
		if(custonModel.getPhotopath().length() > 0 ){
			yjconfig config = new yjconfig(this);// 获取头像路径
	        try {
				url = config.getURL().replace("/tel/phonenew.aspx", "")
						+ "/" + URLEncoder.encode(custonModel.getPhotopath(), "UTF-8").replace("+", "%20").replace("%2F", "/");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				linkPhoto.setImageResource(R.drawable.headericon);
			}
	        // The "?a=100" query is added only to the Glide load; the enlarged view below uses url
	        // without it.
	        String urls = url+"?a="+100;
	        // 获取头像
			Glide.with(this).load( urls ).into(linkPhoto);
            
			
			// Tapping the small avatar loads the full image into bigPhoto and shows it; tapping
			// bigPhoto hides it again.
			linkPhoto.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ImageLoader imageLoader = new ImageLoader(CustomLinkManNewLActivity.this);
					imageLoader.DisplayImage(url, bigPhoto, false);
					if(bigPhoto.getVisibility() == View.GONE ){
						bigPhoto.setVisibility(View.VISIBLE);
					}
					bigPhoto.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							bigPhoto.setVisibility(View.GONE);
						}
					});
				}
			});
		}else{
			linkPhoto.setImageResource(R.drawable.headericon);
		}
		
	}
	/**
	 * Lets the fragments read the current contact; the value changes after each reload.
	 */
	public CustomModel getCustonModel(){
		return custonModel;
	}
	/**
	 * 显示新建动态的窗体
	 */
	public void showActionTypeDialog(){
		// The item text, not its position, selects the dialog, so these strings must match the
		// comparisons in the click listener below.
		groups = new ArrayList<String>();
		groups.add("客户预约");
		groups.add("交易记录");
		groups.add("客户关怀");
		groups.add("沟通拜访");
		initpopupWindow(groups);
		lv_group.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each branch sets type after opening its dialog; that is still in time because
				// type is read only when a dialog is confirmed and posts.
				if(parent.getItemAtPosition(position).equals("客户预约")){
					showAppointDialog();// 动态类型--客户预约
					type = 1;
					popupWindow.dismiss();
				}
				if(parent.getItemAtPosition(position).equals("沟通拜访")){
					showRecordDialog();// 动态类型--沟通记录
					type = 4;
					popupWindow.dismiss();
				}
				if(parent.getItemAtPosition(position).equals("交易记录")){
					showDealRecaord();// 动态类型--交易记录
					type = 2;
					popupWindow.dismiss();
				}
				if(parent.getItemAtPosition(position).equals("客户关怀")){
					showCusCar();// 动态类型--客户关怀
					type = 3;
					popupWindow.dismiss();
				}
				// Dismisses the popup even for an item that matched no branch.
				if(popupWindow != null){
					popupWindow.dismiss();
				}
			}
		});
	}
	/**
	 * 客户关怀
	 */
	public void showCusCar(){
		// Care dialog: reuses the shared action layout and relabels its fields. tableModel must
		// exist before initDialogDate, which writes the default style into it.
		View v = View.inflate(this, R.layout.item_custom_add_action, null);
		tableModel = new TableModel();
		initDialogDate(v);
		startTimeSetName.setText("关怀时间");
		purposeName.setText("被关怀人");
		resultName.setText("关怀内容");
		commStyleName.setText("关怀方式");
		contractsName.setText("关怀结果");
		startTimeSet.setText(customMedule.getYMDayHM(String.valueOf(System.currentTimeMillis())));// 时间
		// Only the labels change. The button ids keep their codes from initDialogDate, so the
		// button labelled "礼品" still records style 2 and the one labelled "电话" records 3.
		commStyleCall.setText("礼品");
		commStyleother.setText("电话");
		commStylePresent.setText("拜访");
		commStyleother.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_cus_radio_btn_center_selector));
		// Pre-fills the cared-for person with the contact name; that text is sent as the purpose.
		purpose.setText(custonModel.getCname());
		ll_contracts.setVisibility(View.VISIBLE);
		ll_result.setVisibility(View.VISIBLE);
		ll_style.setVisibility(View.VISIBLE);
		commStylePresent.setVisibility(View.VISIBLE);
		ll_title.setVisibility(View.VISIBLE);
		showTimeSelectDialog(startTimeSet);
		Builder builder = new Builder(CustomLinkManNewLActivity.this);
		builder.setTitle("客户关怀");
		builder.setContentView(v);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				// Requires a time and a title. The result and contract fields may be empty and are
				// sent as they are.
				if(startTimeSet.getText().toString().length() == 0){
					Toast.makeText(CustomLinkManNewLActivity.this, "时间不能为空", Toast.LENGTH_SHORT).show();
				}else if(careTitle.getText().toString().length() == 0) {
					Toast.makeText(CustomLinkManNewLActivity.this, "主题不能为空", Toast.LENGTH_SHORT).show();
				}else{
					tableModel.setTableStartTime(startTimeSet.getText().toString().trim());
					tableModel.setTablePurpose(purpose.getText().toString());
					tableModel.setTableResult(result.getText().toString());
					tableModel.setTableCareTitle(careTitle.getText().toString());
					tableModel.setTableContract(contract.getText().toString());
					postDateToservice();
					dialog.dismiss();
				}
			};
		});
		builder.create().show(); 
	}
	/**
	 * 交易记录
	 */
	public void showDealRecaord(){
		// Deal dialog: uses its own layout and local fields instead of the shared ones, but still
		// creates a fresh tableModel for the post.
		View v = View.inflate(this, R.layout.item_custom_add_deal_action, null);
		tableModel = new TableModel();
		final EditText dealTitle = (EditText) v.findViewById(R.id.et_deal_title);
		final EditText cusName = (EditText) v.findViewById(R.id.et_cus_name);
		final EditText startTime = (EditText) v.findViewById(R.id.et_start_time);
		final EditText endTime = (EditText) v.findViewById(R.id.et_end_time);
		final EditText payTime = (EditText) v.findViewById(R.id.et_pay_time);
		final EditText shouldPay = (EditText) v.findViewById(R.id.et_should_pay);
		final EditText realPay = (EditText) v.findViewById(R.id.et_real_pay);
		// Takes the name from getName, while the other dialogs use getCname.
		cusName.setText(custonModel.getName());
		startTime.setText(customMedule.getYMDayHM(String.valueOf(System.currentTimeMillis())));
		endTime.setText(customMedule.getYMDayHM(String.valueOf(System.currentTimeMillis())));
		payTime.setText(customMedule.getYMDayHM(String.valueOf(System.currentTimeMillis())));
		
		// All three dates start at the current time and open the picker when tapped.
		showTimeSelectDialog(startTime);
		showTimeSelectDialog(endTime);
		showTimeSelectDialog(payTime);
		// The real-paid field is fixed at "0.00" and read-only; the same value is always sent.
		realPay.setText("0.00");
		realPay.setClickable(false);
		realPay.setFocusable(false);
		realPay.setFocusableInTouchMode(false);
		Builder builder = new Builder(CustomLinkManNewLActivity.this);
		builder.setTitle("交易记录");
		builder.setContentView(v);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog,int which) {
				// Validation stops at the first failing rule and shows one toast; the dialog stays
				// open.
				if(startTime.getText().toString().length() == 0){
					Toast.makeText(CustomLinkManNewLActivity.this, "合同日期不能为空", Toast.LENGTH_SHORT).show();
				}else if(endTime.getText().toString().length() == 0) {
					Toast.makeText(CustomLinkManNewLActivity.this, "到期日期不能为空", Toast.LENGTH_SHORT).show();
				}else if(payTime.getText().toString().length() == 0  ){
					Toast.makeText(CustomLinkManNewLActivity.this, "付款日期不能为空", Toast.LENGTH_SHORT).show();
				}else if(dealTitle.getText().toString().length() == 0  ){
					Toast.makeText(CustomLinkManNewLActivity.this, "合同标题不能为空", Toast.LENGTH_SHORT).show();
				}else if(shouldPay.getText().toString().length() == 0 ){
					Toast.makeText(CustomLinkManNewLActivity.this, "应付款不能为空", Toast.LENGTH_SHORT).show();
				}else{
					// Must match the date picker's text format, for example "2020年01月02日 08:30",
					// or parse fails.
					DateFormat  df= new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
					//将结束日期和开始日期进行比较
					long startTimeLong = 0;
					long endTimeLong = 0;
					try {
						// An end earlier than the start is rejected. A parse failure skips this
						// check and the deal is still posted.
						endTimeLong = df.parse(endTime.getText().toString().trim()).getTime();
						startTimeLong = df.parse(startTime.getText().toString().trim()).getTime();
						if(endTimeLong < startTimeLong){
							Toast.makeText(CustomLinkManNewLActivity.this, "合同结束时间不能晚于开始时间", Toast.LENGTH_SHORT).show();
							return;
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
					tableModel.setTableDealTitle(dealTitle.getText().toString());
					tableModel.setTableCustomName(cusName.getText().toString());
					tableModel.setTableStartTime(startTime.getText().toString().trim());
					tableModel.setTableEndTime(endTime.getText().toString().trim());
					tableModel.setTablePayTime(payTime.getText().toString().trim());
					tableModel.setTableShouldPay(shouldPay.getText().toString().equals("")?"0":shouldPay.getText().toString());
					tableModel.setTableRealPay("0.00");
					// Keeps only the integer part for the size checks: "1234.56" becomes "1234".
					// The full text is what is stored above.
					String shouldPays = shouldPay.getText().toString().trim();
					if(shouldPays.contains(".")){
						shouldPays = shouldPays.substring(0,shouldPays.indexOf("."));
					}
					// More than 18 digits could overflow a long, whose largest value has 19
					// digits, so such input is refused before parsing.
					if(shouldPays.length() > 18){
						ToastUtils.show(CustomLinkManNewLActivity.this,"您输入的金额已经让我震惊的忘记该怎么做了");
					}else{
						try {
							// Amounts of at least 100000000 need a second confirmation. For
							// example "150000000.5" truncates to 150000000 and opens the confirm
							// dialog.
							if(Long.parseLong(shouldPays)>=100000000L){//当前金额达到一亿，给予提示
								Builder builder = new Builder(CustomLinkManNewLActivity.this);
								builder.setMessage("当前金额("+shouldPay.getText().toString()+")大于一亿,确认提交吗?");
								builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									// Confirming posts, then closes both the deal dialog and this
									// confirmation.
									public void onClick(DialogInterface confirmDialog,int which) {
										postDateToservice();
										dialog.dismiss();
										confirmDialog.dismiss();
									}
								});
								builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface confirmDialog, int which) {
										confirmDialog.dismiss();
									}
								});
								builder.setIsShowLine(false);
								builder.create().show(); 
							}else{
								postDateToservice();
								dialog.dismiss();
							}
						} catch (Exception e) {
							// Catches unparsable amounts: "12a", or ".5", which truncates to an
							// empty string; the deal dialog stays open for correction.
							Toast.makeText(CustomLinkManNewLActivity.this, "请检查您输入的金额格式", Toast.LENGTH_SHORT).show();  
						}
					}
				}
			}
		});
		builder.create().show(); 
	}
	/**
	 * 客户预约
	 */
	public void showAppointDialog(){
		// Appointment dialog: shows style, purpose and result rows, but the result is locked with
		// placeholder text.
		View v = View.inflate(this, R.layout.item_custom_add_action, null);
		tableModel = new TableModel();
		initDialogDate(v);
		ll_style.setVisibility(View.VISIBLE);//选择沟通方式
		ll_purpose.setVisibility(View.VISIBLE);//客户预约-》沟通目的
		ll_result.setVisibility(View.VISIBLE);//客户预约-》沟通结果
		// The locked result text is never copied into tableModel; only the time, purpose and
		// chosen style are sent.
		result.setClickable(false);
		result.setFocusable(false);
		result.setFocusableInTouchMode(false);
		result.setText("暂时不能编辑结果");
		result.setTextColor(getResources().getColor(R.color.time_text_color));
		showTimeSelectDialog(startTimeSet);
		Builder builder = new Builder(CustomLinkManNewLActivity.this);
		builder.setTitle("客户预约");
		builder.setContentView(v);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int which) {
				if(startTimeSet.getText().toString().length() == 0){
					Toast.makeText(CustomLinkManNewLActivity.this, "时间不能为空", Toast.LENGTH_SHORT).show();
				}else if(purpose.getText().toString().length() == 0 ){
					Toast.makeText(CustomLinkManNewLActivity.this, "沟通目的不能为空", Toast.LENGTH_SHORT).show();
				}else{
					// The time is trimmed but the purpose is sent untrimmed, so a purpose of only
					// spaces passes the empty check.
					tableModel.setTableStartTime(startTimeSet.getText().toString().trim());
					tableModel.setTablePurpose(purpose.getText().toString());
					postDateToservice();
					dialog.dismiss();
				}
			}
		});
		builder.create().show(); 
	}
	/**
	 * 沟通拜访
	 */
	public void showRecordDialog(){
		// Visit dialog: sends time, purpose, result and the chosen style.
		View v = View.inflate(this, R.layout.item_custom_add_action, null);
		tableModel = new TableModel();
		initDialogDate(v);
		showTimeSelectDialog(startTimeSet);
		ll_purpose.setVisibility(View.VISIBLE);//沟通拜访-》沟通目的
		ll_result.setVisibility(View.VISIBLE);//沟通拜访-》沟通结果
		ll_style.setVisibility(View.VISIBLE);//选择沟通方式
		Builder builder = new Builder(CustomLinkManNewLActivity.this);
		builder.setTitle("沟通拜访");
		builder.setContentView(v);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				if(startTimeSet.getText().toString().length() == 0){
					Toast.makeText(CustomLinkManNewLActivity.this, "时间不能为空", Toast.LENGTH_SHORT).show();
				}else if(purpose.getText().toString().length() == 0 ){
					Toast.makeText(CustomLinkManNewLActivity.this, "沟通目的不能为空", Toast.LENGTH_SHORT).show();
				}else{
					// The style comes from the radio listener set in initDialogDate.
					tableModel.setTableStartTime(startTimeSet.getText().toString().trim());
					tableModel.setTablePurpose(purpose.getText().toString());
					tableModel.setTableResult(result.getText().toString());
					postDateToservice();
					dialog.dismiss();
				}
			}
		});
		builder.create().show(); 
	}
	/**
	 * 初始化弹出框数据信息
	 * @param v
	 */
	public void initDialogDate(View v) {
			// 控件
			startTimeSet = (EditText) v.findViewById(R.id.tv_start_time_set);//会话开始时间
			// Rebinds every shared dialog field to the views of the newly inflated layout, so
			// after this call they refer only to that dialog.
			startTimeSetName = (TextView)v.findViewById(R.id.tv_start_time_set_name);
			commStyleCall = (RadioButton)v.findViewById(R.id.tv_cus_comm_style_call);
			endTimeSetName = (TextView) v.findViewById(R.id.tv_time_end_time_set_name);
			commStyleMsg  = (RadioButton) v.findViewById(R.id.tv_cus_comm_style_msg);
			commStylePresent = (RadioButton)v.findViewById(R.id.tv_cus_comm_style_present);
			commStyleother = (RadioButton) v.findViewById(R.id.tv_cus_comm_style_other);
			endTimeSet = (EditText) v.findViewById(R.id.tv_time_end_time_set);//合同有效期
			purposeName = (TextView) v.findViewById(R.id.et_cus_purpose_name);
			resultName = (TextView) v.findViewById(R.id.et_cus_result_name);
			commStyleName = (TextView) v.findViewById(R.id.ll_comm_style_name);
			contractsName = (TextView) v.findViewById(R.id.et_cus_contracts_name);
			llLinkMan = (LinearLayout) v.findViewById(R.id.ll_link_man);
			ll_contracts = (LinearLayout) v.findViewById(R.id.ll_contracts);
			ll_money = (LinearLayout) v.findViewById(R.id.ll_money);
			llTimeEnd = (LinearLayout) v.findViewById(R.id.ll_timeend);//合同有效期标题
			ll_style = (LinearLayout) v.findViewById(R.id.ll_style);
			ll_result = (LinearLayout) v.findViewById(R.id.ll_result);
			ll_purpose = (LinearLayout) v.findViewById(R.id.ll_purpose);
			ll_title = (LinearLayout) v.findViewById(R.id.ll_title);
			purpose = (EditText) v.findViewById(R.id.et_cus_purpose);//客户预约沟通目的
			careTitle = (EditText) v.findViewById(R.id.et_cus_car_title);//客户关怀
			result = (EditText) v.findViewById(R.id.et_cus_result);//沟通结果
			contract = (EditText) v.findViewById(R.id.et_cus_contracts);//客户关怀结果
			linkMan = (EditText) v.findViewById(R.id.et_cus_link_man);//客户关怀联系人
			money = (EditText) v.findViewById(R.id.et_cus_money);
			commStyle = (RadioGroup) v.findViewById(R.id.ll_comm_style);
			// Defaults the style to 1 (SMS) in case the check below does not fire the listener.
			tableModel.setTableStyle(String.valueOf(1));//沟通方式
			startTimeSet.setText(customMedule.getYMDayHM(String.valueOf(System.currentTimeMillis())));// 时间
			endTimeSet.setText(customMedule.getYMDayHM(String.valueOf(System.currentTimeMillis())));
			// Codes per button: SMS 1, call 2, other 3, visit 4; anything else falls back to 1.
			commStyle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				public void onCheckedChanged(RadioGroup group,int checkedId) {
					int id = group.getCheckedRadioButtonId();
					if(id == R.id.tv_cus_comm_style_msg){//短信
						tableModel.setTableStyle(String.valueOf(1));
					}else if(id == R.id.tv_cus_comm_style_call){//电话
						tableModel.setTableStyle(String.valueOf(2));
					}else if(id == R.id.tv_cus_comm_style_present){//拜访
						tableModel.setTableStyle(String.valueOf(4));
					}else if(id == R.id.tv_cus_comm_style_other){//其他
						tableModel.setTableStyle(String.valueOf(3));
					}else{
						tableModel.setTableStyle(String.valueOf(1));//默认作为短信 
					}
				}
			});
			// Selects SMS by default, which fires the listener above and stores style 1 again.
			commStyle.check(R.id.tv_cus_comm_style_msg);
	}
	/**
	 * 提交数据到Service
	 */
	public void postDateToservice(){
		// When offline nothing is sent and no handler message is posted, so dialogs that called
		// this have already been dismissed without a result.
		if(!util.isNetworkAvailable(this)){
			ToastUtils.show(this, "网络异常,提交动态失败,请检查您的网络");
		}else{
			customProgress = CustomProgress.show(CustomLinkManNewLActivity.this, "加载中...", true, null);
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// Sends tableModel, the current type, the user id and the contact; the
					// module's return string decides the outcome.
					String str = customMedule.addNewAction(tableModel, String.valueOf(type),String.valueOf(userModel.getUserID()), custonModel);
					Message msg = cuatomHandler.obtainMessage();
					try {
						// A positive number means success (code 3); zero or a negative number
						// means failure (code 4).
						if (Integer.valueOf(str) >0 ) {
							msg.what = 3;
							msg.obj = str;
						}else {
							msg.what = 4;
							msg.obj = str;
						}
					} catch (Exception e) {
						// A null or non-numeric reply also counts as failure, without setting
						// msg.obj.
						msg.what = 4;
					}
					cuatomHandler.sendMessage(msg);
				}
			}).start();
		}
	}
	/**
	 * 设置时间
	 * @param et
	 */
	public void showTimeSelectDialog(EditText et){
		// Only attaches a tap handler; the picker opens on tap and writes the chosen value into
		// the tapped field.
		et.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				DateFormat  df= new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
				// The picker always starts at the current time, not at the value already in the
				// field.
				String currentTime = df.format(System.currentTimeMillis());
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(CustomLinkManNewLActivity.this,currentTime);
				dateTimePicKDialog.dateTimePicKDialog((EditText)v);
			}
		});
	}

	/**
	 * 取消加载对话框
	 */
	public void diamissDialogs(){
		// Safe to call repeatedly; the handler calls it more than once for the same message.
		if (customProgress != null) {
			customProgress.dismiss();
		}	
	}
	/**
	 * Fires a background request for the current user's notifications for today; the result is not
	 * used here.
	 */
	public void getNotification(){
		new Thread(){
			public void run() {
				// Sends the date as year-month-day, for example "2020-01-02".
				java.text.SimpleDateFormat formatter = new java.text.SimpleDateFormat("yyyy-MM-dd");
				CustomModule customModule = new CustomModule(CustomLinkManNewLActivity.this, userModel);
				String nowTime = formatter.format(System.currentTimeMillis());
				customModule.getNotification(
						userModel.getUserID() + "", nowTime);
			};
		}.start();
	}
}
