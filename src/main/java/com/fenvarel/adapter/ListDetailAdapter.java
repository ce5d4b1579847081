/*
 * Renders the steps of a flow as a list, one ListManageModel per step, showing a numbered step
 * name, its status text, creation time and handler name. Step numbers come from list position, so
 * reordering the list renumbers the steps.
 */
package com.fenvarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.model.ListManageModel;

import java.util.ArrayList;

public class ListDetailAdapter extends BaseAdapter {


    private ArrayList<ListManageModel> maplist = new ArrayList<ListManageModel>();
    private Context context;

    public ListDetailAdapter(Context context, ArrayList<ListManageModel> maplist) {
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
        View view = LayoutInflater.from(context).inflate(R.layout.list_detail_item_new_l, null);
        TextView tvid = (TextView) view.findViewById(R.id.tvid);
        TextView flowName = (TextView) view.findViewById(R.id.flowname);
        TextView flowStatus = (TextView) view.findViewById(R.id.flowstatus);
        TextView date = (TextView) view.findViewById(R.id.date);
        TextView dealName = (TextView) view.findViewById(R.id.deal_name);
        ImageView img0 = (ImageView) view.findViewById(R.id.img0);
        ImageView img4 = (ImageView) view.findViewById(R.id.img4);
        // img0 is visible only on the row at position 0 and is gone on all others.
        if (position == 0) {
            img0.setVisibility(View.VISIBLE);
        } else {
            img0.setVisibility(View.GONE);
        }
        tvid.setText(maplist.get(position).getFlowitemid() + "");
        // Steps are numbered from 1: position 2 with name "Review" shows "步骤3   Review", with
        // three spaces before the name.
        flowName.setText("步骤" + (position + 1) + "   " + maplist.get(position).getFlowitemname());
        flowStatus.setText(maplist.get(position).getStatusTxt());
        date.setText(maplist.get(position).getCreatetime());
        // A null handler name is shown as an empty string.
        dealName.setText(maplist.get(position).getDealName() == null?"":maplist.get(position).getDealName());

        return view;
    }
}
