/*
 * Binds a list of OfficeModel records to list rows and reuses each inflated row through a
 * ViewHolder stored as the row's tag. For each position, getView fills the name, age, education,
 * department, position, phone and title texts. It substitutes a placeholder when education or
 * position is empty and shows the phone icon only when a number exists. It also attaches a click
 * handler that opens a dialog built with LogDayWorkLidailyDialog.Builder. The avatar comes from a
 * UserModule lookup of the person's user id and is loaded with Glide, either as a bundled drawable
 * or as a server-relative file URL.
 */
package com.fenvarel.activity.showchart.personnel;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.log.LogDayWorkLidailyDialog;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.model.ContactsModel;
import com.fenvarel.model.office.OfficeModel;
import com.fenvarel.module.users.UserModule;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class PersonnelListAdapter extends BaseAdapter {


    private Context context;
    /**
     * Held by reference, not copied, so getCount and getView always read the caller's current
     * list.
     */
    private ArrayList<OfficeModel> data;

    /**
     * Shared across calls and overwritten on every getView, so it is only meaningful for the row
     * being bound right now.
     */
    private ViewHolder holder = null;

    public PersonnelListAdapter(Context context, ArrayList<OfficeModel> data) {
        super();
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when items are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Inflation and the findViewById lookups happen only for a fresh row; a recycled row gets
        // its holder back from the tag set below.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.personnel_list_adapter_new2, null);
            holder.personnel_list_name = (TextView) convertView.findViewById(R.id.personnel_list_name);
            holder.personnel_list_age = (TextView) convertView.findViewById(R.id.personnel_list_age);
            holder.personnel_list_education = (TextView) convertView.findViewById(R.id.personnel_list_education);
            holder.personnel_list_depart = (TextView) convertView.findViewById(R.id.personnel_list_depart);
            holder.personnel_list_position = (TextView) convertView.findViewById(R.id.personnel_list_position);
            holder.personnel_list_phone = (TextView) convertView.findViewById(R.id.personnel_list_phone);
            holder.personnel_list_time = (TextView) convertView.findViewById(R.id.personnel_list_time);
            holder.personnel_list_head = (ImageView) convertView.findViewById(R.id.personnel_list_head);
            holder.personnel_what = (ImageView) convertView.findViewById(R.id.personel_what);
            holder.iv_tel_icon = (ImageView) convertView.findViewById(R.id.iv_tel_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.personnel_list_name.setText(data.get(position).getPerson_truename());
        holder.personnel_list_age.setText(data.get(position).getPerson_age());
        // Calling equals on the literal avoids a NullPointerException if the getter returns null;
        // only an exactly empty string gets the placeholder.
        if ("".equals(data.get(position).getPerson_xueli())) {
            holder.personnel_list_education.setText("未登记");
        } else {
            holder.personnel_list_education.setText(data.get(position).getPerson_xueli());
        }
        holder.personnel_list_depart.setText(data.get(position).getPerson_departname());
        if ("".equals(data.get(position).getPerson_gangwei())) {
            holder.personnel_list_position.setText("未登记");
        } else {
            holder.personnel_list_position.setText(data.get(position).getPerson_gangwei());
        }
        holder.personnel_list_phone.setText(data.get(position).getPerson_tel());
        // Both branches set visibility, because a recycled row would otherwise keep the icon state
        // of the person it showed before.
        if ("".equals(data.get(position).getPerson_tel()) || data.get(position).getPerson_tel() == null) {
            holder.iv_tel_icon.setVisibility(View.GONE);
        } else {
            holder.iv_tel_icon.setVisibility(View.VISIBLE);
        }
        holder.personnel_list_time.setText(data.get(position).getPerson_title());
        // startsWith needs a non-null title here.
        if (data.get(position).getPerson_title().startsWith("离职")) {
            holder.personnel_what.setVisibility(View.GONE);
        } else {
            holder.personnel_what.setVisibility(View.GONE);
        }
        // A new listener is attached on every bind; the dialog shows the personnedialog layout
        // without a title or line, and its cancel button only dismisses it.
        holder.personnel_what.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                View view = View.inflate(context, R.layout.personnedialog, null);
                LogDayWorkLidailyDialog.Builder bu = new LogDayWorkLidailyDialog.Builder(
                        context);
                bu.setContentView(view);
                bu.setIsShowTitle(false);
                bu.setIsShowLine(false);
                bu.setCancleButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });
                bu.create().show();
            }
        });
        // A user lookup runs on every bind; the result must be non-null because getFup_files is
        // called on it directly.
        UserModule us = new UserModule(context);
        ContactsModel userdata = us.getUserByItemid(data.get(position).getPerson_userid());
        String fileurl = userdata.getFup_files();
        try {
            yjconfig yjconfig1 = new yjconfig(context);
            // Loading through Glide in both branches also replaces any request still pending on a
            // recycled ImageView.
            if ("".equals(fileurl)) {
                Glide.with(context)
                        .load(R.drawable.headericon)
                        .into(holder.personnel_list_head);
            } else {
                // avatar path is relative to the server root
                String url = yjconfig1.getURL().replace("/tel/phonenew.aspx", "") + "/" + URLEncoder.encode(fileurl, "UTF-8").replace("%2F", "/");
                // Worked example: a configured URL ending in /tel/phonenew.aspx is cut to its base
                // B, and fileurl "up/a b.png" encodes to "up%2Fa+b.png", then becomes
                // "up/a+b.png", giving "B/up/a+b.png?a=100".
                String urls = url + "?a=100";
                Glide.with(context)
                        .load(urls)
                        .into(holder.personnel_list_head);
            }


        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always available, so this is practically unreachable; if it ran, the head
            // image would keep whatever it last showed.
            e.printStackTrace();
        }
        return convertView;
    }


    /**
     * Fields are filled once per inflated row and stay with that view through recycling.
     */
    public static class ViewHolder {
        TextView personnel_list_name;
        TextView personnel_list_age;
        TextView personnel_list_education;
        TextView personnel_list_depart;
        TextView personnel_list_position;
        TextView personnel_list_phone;
        TextView personnel_list_time;
        ImageView personnel_list_head;
        ImageView iv_tel_icon;
        ImageView personnel_what;
    }
}
