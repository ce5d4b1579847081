// Stand-in for the EaseMob demo app: list adapter over the messages of one conversation.
package com.easemob.chatuidemo.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.fenvarel.model.ContactsModel;

import java.util.List;

/**
 * Shows a snapshot of the conversation that is retaken only by refreshSelectLast. Each row is a
 * plain TextView. The sender is the truename of the current or to contact when one is given,
 * otherwise the from name. Any message that is not TXT is read as an image body.
 */
public class MessageAdapter extends BaseAdapter {
    private final Activity context;
    private final EMConversation conversation;
    private final ContactsModel to;
    private final ContactsModel current;
    private List<EMMessage> messages;

    public MessageAdapter(Activity context, String username, int chatType) {
        this(context, username, chatType, null, null);
    }

    public MessageAdapter(Activity context, String username, int chatType, ContactsModel to, ContactsModel current) {
        this.context = context;
        this.to = to;
        this.current = current;
        conversation = EMChatManager.getInstance().getConversation(username);
        messages = conversation.getAllMessages();
    }

    public void refreshSelectLast() {
        messages = conversation.getAllMessages();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public EMMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EMMessage message = getItem(position);
        boolean mine = message.getFrom() != null && message.getFrom().equals(EMChatManager.getInstance().getCurrentUser());
        ContactsModel who = mine ? current : to;
        String sender = who != null ? who.truename : message.getFrom();
        String text = message.getType() == EMMessage.Type.TXT ? ((TextMessageBody) message.getBody()).getMessage()
                : "[图片] " + ((ImageMessageBody) message.getBody()).getLocalUrl();
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        row.setPadding(24, 12, 24, 12);
        row.setText((sender == null ? "" : sender + ": ") + text);
        return row;
    }
}
