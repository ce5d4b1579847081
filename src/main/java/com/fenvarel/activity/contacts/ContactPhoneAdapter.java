/*
 * Backs a list of phone contacts grouped under pinyin initials, where each row has an invite
 * button. Each row reads the "invitelist" string from the "userInfo" preferences and disables the
 * button when that string contains the row's number. A tap passes the number and name to the
 * hosting activity's sendMessage, so the adapter's context must be a ContactsPhoneActivity.
 */
package com.fenvarel.activity.contacts;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.log.LogDayWorkLidailyDialog;
import com.fenvarel.cache.util.NullUtil;
import com.fenvarel.model.ContactsModel;

import java.util.List;

public class ContactPhoneAdapter extends BaseAdapter {
    private Context context;
    private List<ContactsModel> contacts;

    public ContactPhoneAdapter(Context context) {
        this.context = context;
    }

    public void setContacts(List<ContactsModel> contacts) {
        this.contacts = contacts;
    }

    public List<ContactsModel> getContacts() {
        return contacts;
    }

    public int getCount() {
        return contacts == null ? 0 : contacts.size();
    }

    public Object getItem(int position) {
        return contacts == null ? null : contacts.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View contentView, ViewGroup group) {
        // A fresh row is inflated on every call and the recycled view is ignored, so no button
        // state or text carries over between rows.
        Hodler h = new Hodler();
        contentView = LayoutInflater.from(context).inflate(
                R.layout.contact_phone_list_item, null);
        h.tv_letter = (TextView) contentView.findViewById(R.id.tv_letter);
        h.tv_letter.setTextSize(20F);
        h.tvName = (TextView) contentView.findViewById(R.id.name);
        h.tel = (TextView) contentView.findViewById(R.id.tel);
        h.btn_invite = (Button) contentView.findViewById(R.id.btn_invite);
        contentView.setTag(h);

        // 如果是第一个或者上一个和当前不同
        // 设置为头字母
        if (position != 0
                && TextUtils.equals(getFirstLetter(contacts.get(position - 1).getTruename()),
                getFirstLetter(contacts.get(position).getTruename()))) {
            h.tv_letter.setVisibility(View.GONE);
        } else {
            h.tv_letter.setVisibility(View.VISIBLE);
            h.tv_letter.setText(getFirstLetter(contacts.get(position).getTruename()));
        }

        if (!NullUtil.isNull(contacts.get(position).getTruename())) {
            h.tvName.setText(contacts.get(position).getTruename());
        }

        if (!NullUtil.isNull(contacts.get(position).getTelphone())) {
            h.tel.setText(contacts.get(position).getTelphone());
        }
        final String name = contacts.get(position).getTruename();
        final String phone = contacts.get(position).getTelphone();
        // 取缓存中邀请过的电话号码列表，如果包含增加文字提示,不能再邀请
        SharedPreferences sp =context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String invitelist = sp.getString("invitelist", "");
        // This is a plain substring search of the stored text, so any occurrence of the number
        // inside it counts as already invited.
        if (invitelist.indexOf(phone) != -1) {
            h.btn_invite.setText("已邀请");
            h.btn_invite.setEnabled(false);
        }
        h.btn_invite.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ((ContactsPhoneActivity) context).sendMessage(phone, name, view);
            }
        });

        return contentView;
    }

    private String getFirstLetter(String s) {
        // null gives null; otherwise the first character of the name's pinyin, in upper case.
        return s == null ? null : PingYinUtil.getPingYin(s).substring(0, 1)
                .toUpperCase();
    }

    private void showInviteDialog(final String name, final String phone) {
        LogDayWorkLidailyDialog.Builder builder = new LogDayWorkLidailyDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("是否确认邀请" + name + phone);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                ((ContactsPhoneActivity) context).sendMessage(phone, name, null);
                dialogInterface.dismiss();
            }
        });
        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    // 根据首字母获取其第一次出现的位置
    public int getSectionForPosition(char section) {
        if (contacts != null) {
            for (int i = 0; i < contacts.size(); i++) {
                String sortStr = PingYinUtil.getPingYin(contacts.get(i).getTruename());
                if (!TextUtils.isEmpty(sortStr)
                        && sortStr.toUpperCase().charAt(0) == section) {
                    return i;
                }
            }
        }
        return -1;
    }

    private class Hodler {
        TextView tv_letter, tvName, tel;
        Button btn_invite;
    }

}
