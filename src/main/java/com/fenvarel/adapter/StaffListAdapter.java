package com.fenvarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.model.StaffModel;
import com.fenvarel.util.util;

import java.util.ArrayList;

/**
 * Des: 日志列表适配器
 */
public class StaffListAdapter extends BaseAdapter {

    private ArrayList<StaffModel> arrayList;

    private Context context;

    /**
     * Appended as is to every displayed name; only the three- and four-argument constructors set
     * it.
     */
    private String mark;

    private boolean ismonth = false;

    public StaffListAdapter(Context context, ArrayList<StaffModel> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    public StaffListAdapter(Context context, ArrayList<StaffModel> arrayList, String mark) {
        this.context = context;
        this.arrayList = arrayList;
        this.mark = mark;
    }

    public StaffListAdapter(Context context, ArrayList<StaffModel> arrayList,
                            String mark, boolean ismonth) {
        this.context = context;
        this.arrayList = arrayList;
        this.mark = mark;
        this.ismonth = ismonth;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call, so every view starts from the layout defaults and
        // nothing from another row needs resetting.
        View view = LayoutInflater.from(context).inflate(
                R.layout.item_list_log_days_main, null);
        TextView username = (TextView) view.findViewById(R.id.logusernames);
        TextView depart = (TextView) view.findViewById(R.id.loguserdepa);
        TextView positi = (TextView) view.findViewById(R.id.loguserposi);
        ImageView topMark = (ImageView) view.findViewById(R.id.top_mark);
        TextView view1 = (TextView) view.findViewById(R.id.logs_day_read);
        ImageView red = (ImageView) view.findViewById(R.id.redimg);

        TextView type = (TextView) view.findViewById(R.id.typename);
        if (ismonth){
            type.setVisibility(View.GONE);
        }


        username.setText(arrayList.get(position).getName() + this.mark);
        // The literal text "null" is stripped from department and role, so a missing value shows
        // as blank.
        depart.setText(arrayList.get(position).getDepartname().replace("null",
                ""));
        positi.setText(arrayList.get(position).getRolename().replace("null", ""));

        // Only a tag of exactly 1 shows the top marker; any other value keeps the layout default.
        if ( arrayList.get(position).getTag() == 1) {
            util.logE("StaffListAdapter64",arrayList.get(position).getTag()+"");
            topMark.setVisibility(View.VISIBLE);
        }

        // With unread items the red dot and type name are shown; otherwise both are hidden.
        if(arrayList.get(position).getNorednum()>0){
            red.setVisibility(View.VISIBLE);
            type.setText(arrayList.get(position).getType());
            type.setVisibility(View.VISIBLE);
        }else{
            red.setVisibility(View.GONE);
            type.setVisibility(View.GONE);
        }
        return view;
    }

}
