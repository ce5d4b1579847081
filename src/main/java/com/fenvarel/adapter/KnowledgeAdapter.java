/*
 * Shows knowledge entries in a list. Each row has fields for title, author, department, time, read
 * state and audit status, plus text views holding the item id, registering user id, type and
 * collect flag. When an entry has no department name, the department is looked up from the
 * registering user through UserModule. Read and audit states are matched against fixed strings to
 * pick colors and visibility.
 */
package com.fenvarel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.model.ContactsModel;
import com.fenvarel.model.KnowledgeModel;
import com.fenvarel.module.users.UserModule;

import java.util.ArrayList;

public class KnowledgeAdapter extends BaseAdapter {

    private ArrayList<KnowledgeModel> maplist = new ArrayList<KnowledgeModel>();
    private Context context;

    public KnowledgeAdapter(Context context, ArrayList<KnowledgeModel> maplist) {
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
        View view = mInflater.inflate(R.layout.knowledge_list_item, null);
        TextView Itemid = (TextView) view.findViewById(R.id.kn_tvid);
        TextView title = (TextView) view.findViewById(R.id.kn_item_name);
        TextView regusername = (TextView) view.findViewById(R.id.kn_item_regusername);
        TextView redepartname = (TextView) view.findViewById(R.id.kn_item_redepartname);
        TextView date = (TextView) view.findViewById(R.id.kn_item_date);
        TextView isHave = (TextView) view.findViewById(R.id.my_text_ishave);
        TextView ktype = (TextView) view.findViewById(R.id.kn_typeid);
        TextView isread = (TextView) view.findViewById(R.id.knowisread);
        TextView Kstatus = (TextView) view.findViewById(R.id.knowisaudit);
        TextView reguserid = (TextView) view.findViewById(R.id.kn_regid);

        ImageView myishave = (ImageView) view.findViewById(R.id.my_ishave);
        // Appending "" makes a String, so setText shows the id rather than reading it as a
        // resource id.
        Itemid.setText(maplist.get(position).getItemid() + "");
        title.setText(maplist.get(position).getTitle());
        reguserid.setText(maplist.get(position).getReguserid());
        // A blank or whitespace-only department name triggers a lookup of the user by reguserid,
        // with a new UserModule for each such row. The lookup must return a user, since departname
        // is read from it directly. getRedepartname() must be non-null.
        if(maplist.get(position).getRedepartname().trim().length()==0){
            UserModule userModule = new UserModule(context);
            ContactsModel contactsModel = userModule.getUserByItemid(maplist.get(position).getReguserid());
            redepartname.setText(contactsModel.departname);
        }else {
            redepartname.setText(maplist.get(position).getRedepartname());
        }
        regusername.setText(maplist.get(position).getRegusername());
        date.setText(maplist.get(position).getRegtime());
        // The collect marker shows only for the exact string "true". The raw string is also copied
        // into isHave.
        if (maplist.get(position).getIsCollect().equals("true")) {
            myishave.setVisibility(View.VISIBLE);
        } else {
            myishave.setVisibility(View.GONE);
        }
        isHave.setText(maplist.get(position).getIsCollect());
        ktype.setText(String.valueOf(maplist.get(position).getKtype()));
        // Only "已读" counts as read and is drawn green (83,190,5). Every other value, including an
        // empty one, is shown as "未读" in red (201,78,77).
        if (maplist.get(position).getIsread().equals("已读")) {
            isread.setText("已读");
            isread.setTextColor(Color.rgb(83, 190, 5));
        } else {
            isread.setText("未读");
            isread.setTextColor(Color.rgb(201, 78, 77));
        }
        Kstatus.setText(maplist.get(position).getKstatus());
        // Status "待审核" is drawn red, "已审核" is hidden, and "未通过" is drawn in (254,0,127). Any other
        // value keeps the layout's color and stays visible. getKstatus() must be non-null.
        if (maplist.get(position).getKstatus().equals("待审核")) {
            Kstatus.setTextColor(Color.rgb(201, 78, 77));
        } else if (maplist.get(position).getKstatus().equals("已审核")) {
            Kstatus.setTextColor(Color.rgb(83, 190, 5));
            Kstatus.setVisibility(View.GONE);
        } else if (maplist.get(position).getKstatus().equals("未通过")) {
            Kstatus.setTextColor(Color.rgb(254, 0, 127));
        }

        return view;
    }
}
