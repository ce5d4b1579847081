/*
 * Lets the user pick the chats to forward one message to; forward_msg_id comes from the launching
 * intent. A radio group swaps a group-chat fragment or a contacts fragment into fl_replaced, and
 * the send button reads the public forwordSelect list. With one selection, it opens ChatActivity
 * with the message id. With several, it resends the text or image itself through EMChatManager,
 * returns to MainActivity and closes any open ChatActivity. The chat type for every recipient
 * comes from the first selection.
 */
package com.easemob.chatuidemo.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.adapter.MessageAdapter;
import com.easemob.chatuidemo.utils.ImageUtils;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.model.ContactsModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.users.UserModule;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * 转发消息时 选择要转发的联系人或者群聊
 * 
 */
public class ChooseForwordPeopeleActivity extends com.fenvarel.views.BaseActivity{
	private Context context;
	private RadioGroup rg_forword_check;
	private FrameLayout fl_replaced;
	private FragmentTransaction ftr;
	private FragmentManager fm;
	private RadioButton rb_contacts,rb_group_talk;
	public String forward_msg_id;
	private EMConversation conversation;
	int chatType;
	private MessageAdapter adapter;
	/**
	 * Each map holds "type", where "group" means a group chat and anything else a single chat,
	 * plus "groupId" or "userId". This class never adds entries, so the list is filled from
	 * outside through this public field.
	 */
	public ArrayList<Map<String,String>> forwordSelect;
	private UserModule userModule;
	private UserModel localuser;
	public ContactsModel curUserModel;
	/**
	 * Set by sendText or sendPicture for each single-chat recipient and handed to that recipient's
	 * MessageAdapter; it holds the last one looked up.
	 */
	private ContactsModel userModelTo;
	private String itemid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_forword_people);
		context = this;
		forward_msg_id = getIntent().getStringExtra("forward_msg_id");
		
		initBottom();
		initView();
		initClick();
		tvset.setVisibility(View.GONE);
		setTitle("选择联系人");
		tvsend.setVisibility(View.VISIBLE);
		tvsend.setText("转发");
		forwordSelect = new ArrayList<Map<String,String>>();
		
		// 获取个人登录信息并设置
		userModule = new UserModule(this);
		localuser = userModule.getlocalUser();// 取存储在本地的用户信息
		// The logged-in user's contact record, looked up by user id and passed to MessageAdapter
		// for single-chat forwards.
		curUserModel=userModule.getUserByItemid(String.valueOf(localuser.getUserID()));
		
	}


	private void initView() {
		rg_forword_check = (RadioGroup) findViewById(R.id.rg_forword_check);
		fl_replaced = (FrameLayout) findViewById(R.id.fl_replaced);
		rb_group_talk = (RadioButton) findViewById(R.id.rb_group_talk);
		rb_contacts = (RadioButton) findViewById(R.id.rb_contacts);
	}
	
	private void initClick() {
		tvback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 选择要显示的
		rg_forword_check
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						int id = group.getCheckedRadioButtonId();
						//创建管理者  
				        fm = getFragmentManager();  
				        //开启事务  
				        ftr = fm.beginTransaction();  
						switch (id) {
						case R.id.rb_group_talk:
							//碎片切换      参数1：放置的容器 ，参数2：用于展示的fragment
					        ftr.replace(R.id.fl_replaced, new FragmentGroupShow());  
					        //设置显示碎片
					        rb_group_talk.setBackgroundDrawable(getResources().getDrawable(R.color.custom_btn_select_color));
					        rb_contacts.setBackgroundDrawable(getResources().getDrawable(R.color.custom_btn_nor_color));
							break;
						case R.id.rb_contacts:
							//碎片切换      参数1：放置的容器 ，参数2：用于展示的fragment
					        ftr.replace(R.id.fl_replaced, new FragmentContactsShow());              
					        //设置显示碎片
					        rb_contacts.setBackgroundDrawable(getResources().getDrawable(R.color.custom_btn_select_color));
					        rb_group_talk.setBackgroundDrawable(getResources().getDrawable(R.color.custom_btn_nor_color));
							break;
						default:
							break;
						}
						//提交 
				        ftr.commit(); 
					}
				});
		// Checking the group button fires the listener set just above when that button was not
		// already checked, so the group fragment shows first; this call must stay after
		// setOnCheckedChangeListener.
		rg_forword_check.check(R.id.rb_group_talk);
		

		//点击转发
		tvsend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (forwordSelect.size() > 0) {
					// With exactly one selection, nothing is sent here; forward_msg_id is passed
					// on to ChatActivity in the intent extras.
					if (forwordSelect.size() == 1) {
						// 直接打开聊天窗口
						if (forwordSelect.get(0).get("type").equals("group")) {// 群聊
							Intent intent = new Intent(
									ChooseForwordPeopeleActivity.this,
									ChatActivity.class);
							intent.putExtra("groupId", forwordSelect.get(0)
									.get("groupId"));
							intent.putExtra("forward_msg_id", forward_msg_id);
							intent.putExtra("chatType",
									ChatActivity.CHATTYPE_GROUP);
							startActivity(intent);
							finish();
						} else {// 单聊
							// The single-chat intent carries no chatType extra, unlike the group
							// branch.
							Intent intent = new Intent(
									ChooseForwordPeopeleActivity.this,
									ChatActivity.class);
							intent.putExtra("userId", forwordSelect.get(0)
									.get("userId"));
							intent.putExtra("forward_msg_id", forward_msg_id);
							startActivity(intent);
							finish();
						}
					} else {
						// 群发消息
						forwardMessage(forward_msg_id, forwordSelect);
						// 回到主界面
						startActivity(new Intent(context, MainActivity.class));
						// 聊天界面的finish();
						if(ChatActivity.activityInstance != null)
							ChatActivity.activityInstance.finish();
						// 聊天页面finish();
						finish();
						// 弹出提示语：转发成功
						Toast.makeText(ChooseForwordPeopeleActivity.this, "转发成功", 0).show();
					}
				} else {
					// With no selection, only a toast is shown and the activity stays open.
					Toast.makeText(ChooseForwordPeopeleActivity.this,
							"您未选中任何联系人或者群组", 0).show();
				}

			}
		});
	}
	protected void forwardMessage(String forward_msg_id,
			ArrayList<Map<String, String>> forwordSelect) {
		// The result is used without a null check, so the id must name a message that
		// EMChatManager has locally.
		EMMessage forward_msg = EMChatManager.getInstance().getMessage(forward_msg_id);
		EMMessage.Type type = forward_msg.getType();
		// Decided once from the first entry and applied to every recipient in the loops below.
		int chattype = 1;//1：个人  2：群聊
		if (forwordSelect.get(0).get("type").equals("group")) {// 群聊
			chattype = 2;
		}else{
			chattype = 1;
		}
		// Only TXT and IMAGE messages are resent; for other types nothing is sent, though the
		// caller still shows its success toast.
		switch (type) {
		case TXT://文字转发
			// 获取消息内容，发送消息
			String content = ((TextMessageBody)forward_msg.getBody()).getMessage();
			for(int i=0;i<forwordSelect.size();i++){
				sendText(content,chattype,forwordSelect.get(i));
			}
			break;
		case IMAGE://图片转发
			// 发送图片
			String filePath = ((ImageMessageBody) forward_msg.getBody()).getLocalUrl();
			// A null local path sends nothing to any recipient.
			if (filePath != null) {
				File file = new File(filePath);
				if (!file.exists()) {
					// 不存在大图发送缩略图
					filePath = ImageUtils.getThumbnailImagePath(filePath);
				}
				for(int i=0;i<forwordSelect.size();i++){
					sendPicture(filePath,chattype,forwordSelect.get(i));
				}
			}
			break;

		default:
			break;
		}
		
	}
	private void sendText(String content, int chatType2,
			Map<String, String> map) {
		// 获取toChatUsername值
		String toChatUsername;
		// For single chats, the "userId" value is looked up as an IM user, and the username to
		// send to is rebuilt from its itemid and user name by YJApplication.getImUserName. The
		// looked-up user is kept in userModelTo for the adapter.
		if(chatType2 == 1){
			toChatUsername = map.get("userId");
			//得到usermodel
			//单聊判断是否是本公司 
			userModelTo =userModule.getImUserInfo(toChatUsername);
			itemid=userModelTo.getItemid();
			toChatUsername=YJApplication.getInstance().getImUserName(itemid, userModelTo.getUserName(),this);
			
		}else{
			toChatUsername = map.get("groupId");
		}
		
		// The conversation is fetched per recipient, and the new message is added to it before any
		// adapter is built.
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		// Empty text is skipped: no message, no conversation entry and no result are set for that
		// recipient.
		if (content.length() > 0) {
			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
			if (chatType2 == ChatActivity.CHATTYPE_GROUP) {
				message.setChatType(EMMessage.ChatType.GroupChat);
			}
			TextMessageBody txtBody = new TextMessageBody(content);
			// 设置消息body
			message.addBody(txtBody);
			// 设置要发给谁,用户username或者群聊groupid
			message.setReceipt(toChatUsername);
			// 把messgage加到conversation中
			conversation.addMessage(message);
			// 通知adapter有消息变动，adapter会根据加入的这条message显示消息和调用sdk的发送方法
			if(chatType2 == 1)//单聊使用新的方法
				adapter = new MessageAdapter(ChooseForwordPeopeleActivity.this, toChatUsername, chatType2,userModelTo,curUserModel);
			else 
				adapter = new MessageAdapter(ChooseForwordPeopeleActivity.this, toChatUsername, chatType2);
					// A fresh adapter is built per recipient, and refreshSelectLast runs right
					// after the message is added.
					adapter.refreshSelectLast();
			// Set again for each text sent; repeated calls store the same result.
			setResult(RESULT_OK);
		}
	}
	private void sendPicture(String filePath, int chatType22,
			Map<String, String> map) {
		// 获取toChatUsername值
				String toChatUsername;
				if(chatType22 == 1){
					toChatUsername = map.get("userId");
					//得到usermodel
					//单聊判断是否是本公司 
					userModelTo =userModule.getImUserInfo(toChatUsername);
					itemid=userModelTo.getItemid();
					toChatUsername=YJApplication.getInstance().getImUserName(itemid, userModelTo.getUserName(),this);
					
				}else{
					toChatUsername = map.get("groupId");
				}
		String to = toChatUsername;
		// create and add image message
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		// Unlike sendText, there is no emptiness check, so every call adds an image message built
		// from filePath.
		final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
		if (chatType22 == ChatActivity.CHATTYPE_GROUP)
			message.setChatType(EMMessage.ChatType.GroupChat);

		message.setReceipt(to);
		ImageMessageBody body = new ImageMessageBody(new File(filePath));
		message.addBody(body);
		conversation.addMessage(message);

		if(chatType22 == 1)//单聊使用新的方法
			adapter = new MessageAdapter(ChooseForwordPeopeleActivity.this, toChatUsername, chatType22,userModelTo,curUserModel);
		else 
			adapter = new MessageAdapter(ChooseForwordPeopeleActivity.this, toChatUsername, chatType22);
				adapter.refreshSelectLast();
		// Set for every image sent, since no condition guards this method's send path.
		setResult(RESULT_OK);
	}
	
}
