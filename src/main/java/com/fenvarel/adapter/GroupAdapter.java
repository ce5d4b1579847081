/*
 * Supplies one text row per string for pop-up menus. Row views are reused through convertView.
 */
package com.fenvarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;

import java.util.List;

/**
 * 弹出菜单的列表项, 每项一行文字
 */
public class GroupAdapter extends BaseAdapter {

    private Context context;
    private List<String> list;

    public GroupAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when no recycled view is available. A reused view just gets its text
            // replaced.
            convertView = LayoutInflater.from(context).inflate(R.layout.group_item_view, null);
        }
        // The layout group_item_view must contain a TextView with the id groupItem.
        TextView groupItem = (TextView) convertView.findViewById(R.id.groupItem);
        groupItem.setText(list.get(position));
        return convertView;
    }
}
