/*
 * Shows one row per staff entry in the item_new layout, with a photo, name, department, role,
 * update time and two marker icons. For each row, getView reuses or inflates the view and clears
 * leftover values from a recycled holder. It then looks up the contact record by the entry's
 * itemid through UserModule and loads the photo with Glide from a URL built from the app
 * configuration. The mark icon depends on the global YJApplication.LOGWHAT setting and on whether
 * the entry belongs to the logged-in user.
 */
package com.fenvarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.model.ContactsModel;
import com.fenvarel.model.StaffModel;
import com.fenvarel.module.users.UserModule;

import java.net.URLEncoder;
import java.util.ArrayList;

public class ShowStaffAdapter extends BaseAdapter {

    private ArrayList<StaffModel> logList;

    private Context context;

    public ShowStaffAdapter(Context context, ArrayList<StaffModel> logList) {
        this.logList = logList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return logList.size();
    }

    @Override
    public Object getItem(int position) {
        return logList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_new, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // Clearing a recycled row first stops the previous row's photo and text from showing
            // while the new values, including the asynchronously loaded photo, arrive.
            viewHolder.photo.setImageDrawable(null);
            viewHolder.name.setText(null);
            viewHolder.depart.setText(null);
            viewHolder.userposition.setText(null);
            viewHolder.time.setText(null);
        }

        // A new UserModule is created, and the contact is fetched by itemid, on every getView
        // call, so each row drawn costs one lookup.
        UserModule userModule = new UserModule(context);
        ContactsModel contactsModel = userModule.getUserByItemid(String.valueOf(logList.get(position).getItemid()));
        // An empty fup_files means the contact has no photo, so the bundled headericon drawable is
        // shown instead.
        if (contactsModel.fup_files.equals("")) {
            viewHolder.photo.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.headericon));
        } else {
            try {
                yjconfig config = new yjconfig(context);
                // Builds the URL from the configured server URL with /tel/phonenew.aspx removed,
                // then a slash and the URL-encoded file path, with encoded slashes turned back
                // into / so the path segments survive. For example, the file up/a b.jpg encodes to
                // up%2Fa+b.jpg, which becomes up/a+b.jpg.
                String url = config.getURL().replace("/tel/phonenew.aspx", "")
                        + "/" + URLEncoder.encode(contactsModel.fup_files, "UTF-8").replace("%2F", "/");
                Glide.with(context).load(url + "?a=100")
                        .into(viewHolder.photo);
            } catch (Exception e) {
                viewHolder.photo.setImageDrawable(context.getResources().getDrawable(
                        R.drawable.headericon));
            }
        }
        viewHolder.name.setText(contactsModel.getTruename());
        viewHolder.depart.setText(contactsModel.getDepartname());
        viewHolder.userposition.setText(contactsModel.getRolename());
        String updatetime = logList.get(position).getUpdateTime();
        viewHolder.time.setText(updatetime);

        // The attention icon is shown for any tag value other than 0.
        if (logList.get(position).getTag() == 0) {
            viewHolder.attention.setVisibility(View.GONE);
        } else {
            viewHolder.attention.setVisibility(View.VISIBLE);
        }

        // The mark logic runs only when LOGWHAT is "day"; otherwise the mark keeps whatever
        // visibility the layout or the recycled row already has.
        if (YJApplication.LOGWHAT.equals("day")) {
            // The mark is hidden when the status is not "1" and norednum is 0 or less. Otherwise
            // it is shown, except on the logged-in user's own entry. For example, status "0" with
            // norednum 2 shows the mark for another user.
            if (!logList.get(position).getStatue().equals("1")
                    && !(logList.get(position).getNorednum() > 0)) {
                viewHolder.mark.setVisibility(View.GONE);
            } else {
                if (logList.get(position).getItemid() == userModule
                        .getlocalUser().getUserID()) {
                    viewHolder.mark.setVisibility(View.GONE);
                } else {
                    viewHolder.mark.setVisibility(View.VISIBLE);
                }
            }
        }

        return convertView;
    }

    /**
     * The constructor looks up all seven views once per inflated row.
     */
    class ViewHolder {
        ImageView photo;

        TextView name;

        TextView depart;

        TextView userposition;

        TextView time;

        ImageView mark;

        ImageView attention;

        public ViewHolder(View view) {
            photo = (ImageView) view.findViewById(R.id.headphoto);
            name = (TextView) view.findViewById(R.id.name);
            depart = (TextView) view.findViewById(R.id.depart);
            userposition = (TextView) view.findViewById(R.id.position);
            time = (TextView) view.findViewById(R.id.time);
            mark = (ImageView) view.findViewById(R.id.mark);
            attention = (ImageView) view.findViewById(R.id.attention);
        }
    }

}
