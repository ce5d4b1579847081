// Stand-in for the EaseMob demo app: list adapter showing one row per chat group (its name).
package com.easemob.chatuidemo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easemob.chat.EMGroup;

import java.util.List;

/**
 * The res argument is ignored: each row is a padded TextView showing the group name. The list is
 * held by reference, so outside changes show after notifyDataSetChanged.
 */
public class GroupShowAdapter extends BaseAdapter {
    private final Context context;
    private final List<EMGroup> groups;

    public GroupShowAdapter(Context context, int res, List<EMGroup> groups) {
        this.context = context;
        this.groups = groups;
    }

    public List<EMGroup> getGroups() {
        return groups;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public EMGroup getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        row.setPadding(24, 24, 24, 24);
        row.setText(getItem(position).getGroupName());
        return row;
    }
}
