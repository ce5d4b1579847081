/*
 * Fills a grid of square cells from a list of maps. Each map gives a "title" string, an "icon"
 * drawable resource id and a "noreadnum" unread count. Each cell is one third of
 * YJApplication.WindowWidth in width and height. A badge shows the unread count when it is above
 * zero. A new cell view is inflated on every getView call.
 */
package com.fenvarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.util.util;

import java.util.ArrayList;
import java.util.HashMap;

public class GridViewAdapter extends BaseAdapter{


    private ArrayList<HashMap<String, Object>> datemap = new ArrayList<HashMap<String, Object>>();
    private LayoutInflater inflater = null;
    private Context context;

    public GridViewAdapter(Context context,ArrayList<HashMap<String, Object>> maplist)
    {
        this.datemap = maplist;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount()
    {
        return this.datemap.size();
    }

    public Object getItem(int position)
    {
        return this.datemap.get(position);
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View view = this.inflater.inflate(R.layout.financial_grid_item, null);
        TextView titleText = (TextView)view.findViewById(R.id.grid_title);
        // Map values are cast directly. A missing "icon" or "noreadnum" key throws on unboxing,
        // and a value of another type throws ClassCastException.
        String str = (String)this.datemap.get(position).get("title");
        int id = (Integer)this.datemap.get(position).get("icon");
        ImageView imgIcon = (ImageView)view.findViewById(R.id.grid_icon);
        TextView unreadNumInfo = (TextView)view.findViewById(R.id.redImage);
        if (!util.isNetworkAvailable(context)) {
            unreadNumInfo.setVisibility(View.INVISIBLE);
        }
        titleText.setText(str);
        imgIcon.setImageResource(id);

        // This is integer division: a window width of 1080 gives 360 by 360 cells, and 1081 also
        // gives 360.
        int size = YJApplication.WindowWidth/3;
        view.setLayoutParams(new AbsListView.LayoutParams(size, size));

        // The unread count sets the badge last. A count of 3 shows "3", and a count of 0 or below
        // hides the badge.
        if ((Integer)this.datemap.get(position).get("noreadnum")>0) {
            unreadNumInfo.setVisibility(View.VISIBLE);
            unreadNumInfo.setText(String.valueOf(this.datemap.get(position).get("noreadnum")));
        }else {
            unreadNumInfo.setVisibility(View.INVISIBLE);
        }
        return view;
    }
}
