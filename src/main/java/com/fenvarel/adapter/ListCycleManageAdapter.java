/*
 * Binds ListManageModel entries to rows of list_cycle_manage_item, filling each row's id and title
 * from getId() and getName(). Each getView call inflates a fresh row, and row ids equal list
 * positions.
 */
package com.fenvarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.model.ListManageModel;

import java.util.ArrayList;

public class ListCycleManageAdapter extends BaseAdapter {


    private ArrayList<ListManageModel> maplist = new ArrayList<ListManageModel>();
    private Context context;

    public ListCycleManageAdapter(Context context, ArrayList<ListManageModel> maplist) {
        this.context = context;
        this.maplist = maplist;
    }

    public int getCount() {
        return maplist.size();
    }

    public Object getItem(int position) {
        return maplist.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.list_cycle_manage_item, null);
        TextView itemid = (TextView) view.findViewById(R.id.tvitemid);
        TextView title = (TextView) view.findViewById(R.id.ItemTitle);
        TextView auauthor = (TextView) view.findViewById(R.id.tvauthor);
        TextView publictime = (TextView) view.findViewById(R.id.tvpublictime);
        // Appending "" makes a String, so setText shows the id text rather than reading a number
        // as a resource id.
        itemid.setText(maplist.get(position).getId() + "");
        title.setText(maplist.get(position).getName());
        return view;
    }
}
