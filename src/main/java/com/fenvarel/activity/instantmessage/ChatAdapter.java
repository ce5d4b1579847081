/*
 * Feeds a ListView from the list of ChatEntity objects handed in at construction, one row per
 * message, reusing recycled rows. The adapter keeps that list object itself, so later changes to
 * it appear once the list view is refreshed.
 */
package com.fenvarel.activity.instantmessage;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;

import java.util.List;

/**
 * 聊天列表: 收到的消息靠左, 自己发出的靠右, 每条上方显示时间
 */
public class ChatAdapter extends BaseAdapter {
	private Context context;
	private List<ChatEntity> chatList;

	public ChatAdapter(Context context, List<ChatEntity> chatList) {
		this.context = context;
		this.chatList = chatList;
	}

	public int getCount() {
		return chatList.size();
	}

	public Object getItem(int position) {
		return chatList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with no parent, so the root's layout parameters from XML are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_instant_message, null);
		}
		ChatEntity chatEntity = chatList.get(position);
		TextView time = (TextView) convertView.findViewById(R.id.instant_item_time);
		TextView content = (TextView) convertView.findViewById(R.id.instant_item_content);
		time.setText(chatEntity.getChatTime());
		content.setText(chatEntity.getContent());
		((LinearLayout) convertView).setGravity(chatEntity.isComeMsg() ? Gravity.LEFT : Gravity.RIGHT);
		return convertView;
	}
}
