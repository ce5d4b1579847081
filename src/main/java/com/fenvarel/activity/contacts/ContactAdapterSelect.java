/*
 * Backs a contact list where people can be picked: each row shows a name, an optional
 * pinyin-initial header, a default or downloaded avatar and, in "choose" mode, a checkbox. Picked
 * people live in the shared YJApplication.choosedPerson list as maps holding "name" and "id". The
 * saveflag array records, by position, which rows are in that list, and the checkbox click handler
 * keeps the two in step. setContacts sizes saveflag to the list, so it has to be called again
 * whenever the list is replaced.
 */
package com.fenvarel.activity.contacts;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.message.MessageSendActivity;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.CircleImageView;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.cache.lazyloader.ImageLoader;
import com.fenvarel.cache.util.NullUtil;
import com.fenvarel.model.ContactsModel;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

public class ContactAdapterSelect extends BaseAdapter {

    private Context context;
    private String type;
    private boolean issingle;
    /**
     * When true, row 0's header shows a fixed label instead of a letter (see below).
     */
    boolean isShowHead = false;

    public void setIsShowHeader(boolean isShowHeader) {
        this.isShowHead = isShowHeader;
    }

    private List<ContactsModel> contacts;
    /**
     * A position whose letter header is shown even when the row above has the same initial; 0
     * turns this off.
     */
    int num = 0;

    public ContactAdapterSelect(Context context, String type, boolean issingle) {
        this.context = context;
        this.type = type;
        this.issingle = issingle;
    }

    public void setContacts(List<ContactsModel> contacts) {
        this.contacts = contacts;
        // Replacing the list clears all flags, because a new all-false array is made; a null list
        // throws here, since size() is called on it.
        saveflag = new boolean[contacts.size()];
    }

    public void setNum(int num) {
        this.num = num;
    }

    public List<ContactsModel> getContacts() {
        return contacts;
    }

    public int getCount() {
        // A null list gives zero rows, so no row is drawn before setContacts has been called.
        return contacts == null ? 0 : contacts.size();
    }

    public Object getItem(int position) {
        return contacts == null ? null : contacts.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View contentView, ViewGroup group) {
        // View-holder pattern: the looked-up child views are cached in the row's tag and reused
        // with recycled rows.
        Holder h = null;
        if (contentView == null) {
            h = new Holder();
            contentView = LayoutInflater.from(context).inflate(
                    R.layout.contact_list_itemselect, null);
            h.tv_letter = (TextView) contentView.findViewById(R.id.tv_letter);
            h.tv_letter.setTextSize(20F);
            h.imgView = (ImageView) contentView
                    .findViewById(R.id.imvhasimmessage);
            h.tvName = (TextView) contentView.findViewById(R.id.name);
            h.depart = (TextView) contentView.findViewById(R.id.part);
            h.tel = (TextView) contentView.findViewById(R.id.tel);
            h.tvitemid = (TextView) contentView.findViewById(R.id.tvitemid);
            h.imageView = (CircleImageView) contentView
                    .findViewById(R.id.head);
            h.tv_not_active = (TextView) contentView.findViewById(R.id.tv_not_active);
            h.chooseperson = (CheckBox) contentView.findViewById(R.id.check_choose_person);
            contentView.setTag(h);
        } else {
            // 如果没有下面这几步操作, 会有严重的错位情况发生, 具体查看ListView的原理
            // ##注意## 图片也是需要清除的, 否则会出现ListView进行局部刷新(需要获取网络图片)的时候
            // ##注意## 会有多个不应该出现图片的出现
            h = (Holder) contentView.getTag();
            h.tv_letter.setText(null);
            h.tvName.setText(null);
            h.depart.setText(null);
            h.tel.setText(null);
            h.tvitemid.setText(null);
            h.imageView.setImageResource(R.drawable.headericon);
            h.tv_not_active.setVisibility(View.GONE);
            // The listener is removed before unchecking so that resetting a recycled row does not
            // fire the previous row's listener, which in single mode would finish activities.
            h.chooseperson.setOnCheckedChangeListener(null);
            h.chooseperson.setChecked(false);
        }
        //设置可选择,单选的时候需要在点击后将部门页面finish掉
        if (type.equals("choose")) {
            // type must be non-null; only "choose" turns on the checkbox mode. In single mode, any
            // check change finishes every activity in YJApplication.departments.
            //check之前被选择点checkbox并且保存过的
            String userid = contacts.get(position).getItemid();
            // Restores the check from the shared list by id, so a person picked on another screen
            // shows as checked here. This runs before the listener is attached, so the restore
            // itself triggers nothing.
            for (int j = 0; j < YJApplication.choosedPerson.size(); j++) {
                if (userid.equals(YJApplication.choosedPerson.get(j).get("id"))) {
                    h.chooseperson.setChecked(true);
                    saveflag[position] = true;
                }
            }
            if (issingle) {
                h.chooseperson.setVisibility(View.VISIBLE);
                h.chooseperson.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        for (int i = 0; i < YJApplication.departments.size(); i++) {
                            YJApplication.departments.get(i).finish();
                        }
                    }
                });
            } else {
                h.chooseperson.setVisibility(View.VISIBLE);
            }
            //将部门和电话号码综合隐藏
            h.depart.setVisibility(View.GONE);
            h.tel.setVisibility(View.GONE);
            h.tvitemid.setVisibility(View.GONE);
            h.tv_not_active.setVisibility(View.GONE);
            // Runs on a user tap, after the checkbox has already toggled itself; saveflag, not the
            // checkbox state, decides whether the person is added or removed.
            h.chooseperson.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Already picked, so every entry with this row's id is dropped from the shared
                    // list.
                    if (saveflag[position] == true) {
                        for (int j = 0; j < YJApplication.choosedPerson.size(); j++) {
                            if (YJApplication.choosedPerson.get(j).get("id").equals(contacts.get(position).getItemid())) {
                                YJApplication.choosedPerson.remove(j);
                            }
                        }
                        // Removing a person also moves MessageSendActivity.ispublic from 0 to -1;
                        // other values are left alone.
                        if (MessageSendActivity.ispublic == 0) {
                            MessageSendActivity.ispublic = -1;
                        }
                        saveflag[position] = false;
                    } else if (saveflag[position] == false) {
                        // New entries store the display name and id, which is the shape the
                        // restore loop above matches on.
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("name", contacts.get(position).getTruename());
                        map.put("id", contacts.get(position).getItemid());
                        YJApplication.choosedPerson.add(map);
                        saveflag[position] = true;
                    }
                }
            });
        }
        // Only rows with isShowHeader get a header, and only when they start a new initial. For
        // example, pinyin initials L, L, W give headers at rows 0 and 2.
        if (contacts.get(position).isShowHeader) {
            if (position != 0
                    && getFirstLetter(contacts.get(position - 1).getTruename())
                    .equals(getFirstLetter(contacts.get(position)
                            .getTruename()))) {
                h.tv_letter.setVisibility(View.GONE);
            } else {
                h.tv_letter.setVisibility(View.VISIBLE);
                h.tv_letter.setText(getFirstLetter(contacts.get(position).getTruename()));
            }
            // Forces the header at position num even within a run of the same initial; num > 0
            // makes position - 1 valid. With num = 3 and rows 2 and 3 both "Z", row 3 still shows
            // "Z".
            if (num > 0 && position == num) {
                if (getFirstLetter(
                        contacts.get(position - 1).getTruename()).equals(
                        getFirstLetter(contacts.get(position)
                                .getTruename()))) {
                    h.tv_letter.setVisibility(View.VISIBLE);
                    h.tv_letter.setText(getFirstLetter(contacts.get(position).getTruename()));
                }
            }
        } else {
            h.tv_letter.setVisibility(View.GONE);
        }
        // Checked last so it overrides whatever the letter logic chose for row 0.
        if (isShowHead && position == 0) {
            h.tv_letter.setText("常用审批人");
            h.tv_letter.setVisibility(View.VISIBLE);
        }
        if (!NullUtil.isNull(contacts.get(position).getTruename())) {
            h.tvName.setText(contacts.get(position).getTruename());
        }
        if (!NullUtil.isNull(contacts.get(position).getDepartname())) {
            h.depart.setText(contacts.get(position).getDepartname());
        }
        if (!NullUtil.isNull(contacts.get(position).getTelphone())) {
            h.tel.setText(contacts.get(position).getTelphone());
        }
        if (!NullUtil.isNull(contacts.get(position).getItemid())) {
            h.tvitemid.setText(contacts.get(position).getItemid());
        }
        // flag 2 marks an inactive account and shows the inactive label; the reset for recycled
        // rows hides it again for other rows.
        if (contacts.get(position).flag == 2) {
            h.tv_not_active.setText("未激活");
            h.tv_not_active.setVisibility(View.VISIBLE);
        }

        // Any exception while reading the file path or building the URL is only printed, so the
        // avatar keeps the default image set during reset or inflation.
        try {
            if (contacts.get(position).getFup_files().trim().length() > 0) {
                try {
                    yjconfig config = new yjconfig(context);
                    // The page path is stripped from the configured URL and the file path is
                    // encoded with its folder separators kept. For example,
                    // <base>/tel/phonenew.aspx with up/a b.jpg gives <base>/up/a%20b.jpg.
                    String url = config.getURL().replace("/tel/phonenew.aspx", "")
                            + "/"
                            + URLEncoder.encode(contacts.get(position)
                            .getFup_files(), "UTF-8").replace("+", "%20").replace("%2F", "/");
                    new ImageLoader(context);
                    url = url + "?a=100";
                    Glide.with(context).load(url).into(h.imageView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Glide.with(context).load(R.drawable.headericon).into(h.imageView);
            }

        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        return contentView;
    }

    /**
     * A null name gives null and an empty name gives "".
     */
    private String getFirstLetter(String s) {
        // Takes the pinyin of the name and keeps its first character in upper case; a name whose
        // pinyin starts with "w" gives "W".
        return TextUtils.isEmpty(s) ? s : PingYinUtil.getPingYin(s).substring(0, 1)
                .toUpperCase();
    }

    // 根据首字母获取其第一次出现的位置
    public int getSectionForPosition(char section) {
        // Linear scan in list order, so the first matching row wins. Rows whose pinyin is empty
        // are skipped, and -1 means no match or no list.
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

    /**
     * Parallel to contacts by position; true means that row's person is in
     * YJApplication.choosedPerson.
     */
    private boolean[] saveflag;

    /**
     * Child views found once per inflated row and kept in its tag.
     */
    private class Holder {
        CircleImageView imageView;
        TextView tv_letter, tvName, depart, tel;
        ImageView imgView;
        CheckBox chooseperson;
        TextView tvitemid, tv_not_active;
    }

}
