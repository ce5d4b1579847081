/*
 * Fills one list row per log entry with the entry's user id, the user's real name, the entry title
 * with a fixed suffix, and a colored status label. getView inflates a new row on every call. It
 * resolves the contact from the entry's user id through UserModule, then picks the status from the
 * entry's evaluation text. Any exception while filling the row is logged, and the partly filled
 * row is still returned.
 */
package com.fenvarel.module.log;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.model.ContactsModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.users.UserModule;

import java.util.ArrayList;

public class LogWeekPersonalAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<LogModel> list;

    private final String TAG = "LogWeekAdapter";

    public LogWeekPersonalAdapter(Context context, ArrayList<LogModel> list) {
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
        // A fresh row is inflated on every call, so no text or color from an earlier row can carry
        // over.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_list_log_month_main, null);
        TextView userid = (TextView) convertView.findViewById(R.id.userid);
        TextView username = (TextView) convertView.findViewById(R.id.logusernames);
        TextView months = (TextView) convertView.findViewById(R.id.month);
       final TextView logstatus = (TextView) convertView.findViewById(R.id.logstatus);
        UserModel usermodel = new UserModel();
        UserModule userModule = new UserModule(context);
        ContactsModel contactModel = userModule.getUserByItemid(list
                .get(position).getUserid() + "");
        try {

            // The evaluation is compared as text: the literal "null" picks the red label, and "0"
            // and "1" both pick the same green label. Any other value leaves the status view as
            // the layout inflated it. A null evaluation throws here and goes to the catch before
            // any field is filled.
            if (list.get(position).getLogevaluation().equals("null")) {
                logstatus.setTextColor(Color.rgb(201, 78, 77));
                logstatus.setText("未总结");
            } else {
                if (list.get(position).getLogevaluation().equals("0")) {
                    logstatus.setTextColor(Color.rgb(83, 190, 5));
                    logstatus.setText("已总结");
                } else if (list.get(position).getLogevaluation().equals("1")) {
                    logstatus.setTextColor(Color.rgb(83, 190, 5));
                    logstatus.setText("已总结");
                }
            }
            userid.setText(list.get(position).getUserid() + "");
            // If getUserByItemid gives back null, this line throws, and the catch leaves the title
            // unset.
            username.setText(contactModel.truename);
            months.setText(list.get(position).getTitle()+"的工作计划");
        } catch (Exception e) {
            Log.e(TAG, "log==" + e);
        }
        return convertView;
    }
}
