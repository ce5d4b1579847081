// Stand-in for the EaseMob demo chat screen: shows the partner and the kept messages, sends typed text, forwards a held message.
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.MessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.adapter.MessageAdapter;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.module.users.UserModule;

/**
 * Builds its screen in code. Sending only appends the message to the in-memory conversation and
 * refreshes the list, so nothing is delivered to anyone. A forward_msg_id extra resends that
 * message's body and type to this partner during onCreate, before the list exists, which is why
 * send checks the adapter for null. A long press opens the forward chooser for that row's message.
 * A group title comes from the locally kept groups; otherwise it is the partner's truename, or the
 * chat name when that is empty.
 */
public class ChatActivity extends Activity {
    public static final int CHATTYPE_SINGLE = 1;
    public static final int CHATTYPE_GROUP = 2;
    public static Activity activityInstance;

    private int chatType;
    private String toChatUsername;
    private EMConversation conversation;
    private MessageAdapter adapter;
    private ListView listView;
    private EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityInstance = this;
        chatType = getIntent().getIntExtra("chatType", CHATTYPE_SINGLE);
        if (chatType == CHATTYPE_GROUP) {
            toChatUsername = getIntent().getStringExtra("groupId");
        } else {
            toChatUsername = getIntent().getStringExtra("userId");
            if (toChatUsername == null) {
                // Screens of the app pass the colleague's itemid: his chat name is made from it.
                String itemid = getIntent().getStringExtra("itemid");
                toChatUsername = YJApplication.getImUserName(itemid,
                        new UserModule(this).getUserByItemid(itemid).username, this);
            }
        }
        conversation = EMChatManager.getInstance().getConversation(toChatUsername);
        String forwardId = getIntent().getStringExtra("forward_msg_id");
        if (forwardId != null) {
            EMMessage forward = EMChatManager.getInstance().getMessage(forwardId);
            if (forward != null)
                send(forward.getType(), forward.getBody());
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setPadding(24, 24, 24, 24);
        title.setText(titleText());
        root.addView(title);
        listView = new ListView(this);
        adapter = new MessageAdapter(this, toChatUsername, chatType);
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ChatActivity.this, ChooseForwordPeopeleActivity.class);
                intent.putExtra("forward_msg_id", adapter.getItem(position).getMsgId());
                startActivity(intent);
                return true;
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(this);
        input = new EditText(this);
        bar.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button sendButton = new Button(this);
        sendButton.setText("发送");
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                if (text.length() > 0) {
                    send(EMMessage.Type.TXT, new TextMessageBody(text));
                    input.setText("");
                }
            }
        });
        bar.addView(sendButton);
        root.addView(bar);
        setContentView(root);
        listView.setSelection(adapter.getCount() - 1);
    }

    private String titleText() {
        if (chatType == CHATTYPE_GROUP)
            for (EMGroup group : EMGroupManager.getInstance().getAllGroups())
                if (group.getGroupId().equals(toChatUsername))
                    return group.getGroupName();
        String truename = new UserModule(this).getImUserInfo(toChatUsername).truename;
        return truename.length() > 0 ? truename : toChatUsername;
    }

    private void send(EMMessage.Type type, MessageBody body) {
        EMMessage message = EMMessage.createSendMessage(type);
        if (chatType == CHATTYPE_GROUP)
            message.setChatType(EMMessage.ChatType.GroupChat);
        message.addBody(body);
        message.setReceipt(toChatUsername);
        conversation.addMessage(message);
        if (adapter != null) {
            adapter.refreshSelectLast();
            listView.setSelection(adapter.getCount() - 1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (activityInstance == this)
            activityInstance = null;
    }
}
