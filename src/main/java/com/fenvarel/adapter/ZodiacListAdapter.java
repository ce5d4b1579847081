/*
 * Fills an expandable list whose groups are the labels in generalsTypes and whose children are the
 * ContactsModel rows at the same index in generals. Each child row shows zodiac, name, department,
 * phone and item id, with a head photo that Glide loads from a URL built from the API address and
 * the contact's fup_files, or a default icon in its place. Group counts come from generalsTypes
 * while child lookups index generals, so generals needs an entry for every label.
 */
package com.fenvarel.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenvarel.activity.etn.R;
import com.fenvarel.model.ContactsModel;
import com.fenvarel.module.contact.ContactModule;
import com.fenvarel.util.util;

import java.net.URLEncoder;
import java.util.ArrayList;

public class ZodiacListAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Child rows per group: generals.get(g) is the list shown under generalsTypes.get(g), so both
     * lists must be kept in the same order.
     */
    private ArrayList<ArrayList<ContactsModel>> generals;
    ArrayList<String> generalsTypes;
    private String Tag = "ExpanAdapter";
    /**
     * Service address given to the constructor; photo URLs are formed from it by cutting out the
     * "/tel/phonenew.aspx" segment.
     */
    private String apiurl = "";
    private ContactModule contactModule;
    /**
     * Overwritten on every child bind, so it only ever holds the URL of the row bound last.
     */
    private String url;
    private Bitmap bitmap;
    private ImageView imageView;

    /**
     * Keeps both lists by reference rather than copying them, so later edits to them show in the
     * list once it redraws.
     */
    public ZodiacListAdapter(Context context,
                             ArrayList<String> generalsTypes,
                             ArrayList<ArrayList<ContactsModel>> logList, String api) {
        this.context = context;
        this.generalsTypes = generalsTypes;
        this.generals = logList;
        this.apiurl = api;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return generals.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        try {

            // A recycled row already carries its ViewHolder in its tag, so the findViewById
            // lookups run only when a row is first inflated.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.contact_list_item,null);
                viewHolder.tvName = (TextView) convertView.findViewById(R.id.name);
                viewHolder.depart = (TextView) convertView.findViewById(R.id.part);
                viewHolder.tel = (TextView) convertView.findViewById(R.id.tel);
                viewHolder.tvitemid = (TextView)convertView.findViewById(R.id.tvitemid);
                viewHolder.zodiac = (TextView)convertView.findViewById(R.id.zodiac);
                viewHolder.imageView=(ImageView)convertView.findViewById(R.id.head);
                viewHolder.tv_letter = (TextView)convertView.findViewById(R.id.tv_letter);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.zodiac.setText(generals.get(groupPosition).get(childPosition).zodiac);
            viewHolder.zodiac.setVisibility(View.VISIBLE);


            viewHolder.tvName.setText(generals.get(groupPosition).get(childPosition).truename);
            viewHolder.depart.setText(generals.get(groupPosition).get(childPosition).departname);
            viewHolder.tel.setText(generals.get(groupPosition).get(childPosition).telphone);
            viewHolder.tvitemid.setText(generals.get(groupPosition).get(childPosition).itemid);
            // Set on every bind rather than once, so a recycled row always ends up with the letter
            // hidden.
            viewHolder.tv_letter.setVisibility(View.GONE);

            try{
                // The photo URL is the api base with "/tel/phonenew.aspx" removed, plus "/" and
                // the URL-encoded fup_files. So "<base>/tel/phonenew.aspx" with "up/a b.jpg" gives
                // "<base>/up/a%20b.jpg", since slashes are kept and spaces become %20.
                url = (apiurl.replace("/tel/phonenew.aspx", ""))+"/"+URLEncoder.encode(generals.get(groupPosition).get(childPosition).fup_files, "UTF-8").replace("+", "%20").replace("%2F", "/");
                // very short file paths are treated as "no photo"
                if(generals.get(groupPosition).get(childPosition).fup_files.trim().length()<5){

                    Glide.with(context).load(R.drawable.headericon).into(viewHolder.imageView);
                }else {
                    // Reached when the trimmed fup_files has 5 or more characters; a fixed "?a=1"
                    // query is added to the built URL.
                    Glide.with(context).load(url+"?a=1").into(viewHolder.imageView);
                }
            }catch (Exception e01)
            {
                // An encoding or load setup failure is only printed; the text fields set above
                // stay on the row.
                System.out.println(e01.getMessage());
            }

        } catch (Exception e) {
            // Any failure is logged and the row is returned as far as it got; if inflation itself
            // failed, convertView is still null.
            util.logE(Tag, "log==" + e);
        }
        return convertView;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return generalsTypes.get(groupPosition);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return generals.get(groupPosition).size();
    }

    @Override
    public int getGroupCount() {
        return generalsTypes.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // Inflates a new header on every call, ignoring convertView.
        View view = LayoutInflater.from(context).inflate(
                R.layout.item_list_log_day_groupview_layout, null);
        TextView markTitleTv = (TextView) view.findViewById(R.id.mark_title);
        markTitleTv.setText(generalsTypes.get(groupPosition));

        // An empty group keeps its header but greys it and prefixes 没有: a label X with no contacts
        // reads 没有X in rgb(158,158,158).
        if(generals.get(groupPosition).size()==0){
            markTitleTv.setTextColor(Color.rgb(158, 158, 158));
            markTitleTv.setText("没有"+generalsTypes.get(groupPosition));
        }else{
            markTitleTv.setText(generalsTypes.get(groupPosition));
            markTitleTv.setTextColor(Color.rgb(41, 57, 77));
        }
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    /**
     * Caches the row's child views in the row's tag so getChildView can rebind without searching
     * the layout again.
     */
    private static class ViewHolder {
        TextView tvName;
        TextView depart;
        ImageView imageView;
        TextView tel,tvitemid,tv_letter,zodiac;
    }
}
