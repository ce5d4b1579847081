/*
 * Supplies rows for a contact list, each with name, department, phone, id and avatar, plus an
 * optional first-letter header. The header letter is the uppercased first character of the pinyin
 * of the contact's truename. Rows named "部门" or "讨论组" are special: they get no header and show
 * fixed icons. getSectionForPosition lets a caller jump to the first contact whose pinyin starts
 * with a given letter.
 */
package com.fenvarel.activity.contacts;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenvarel.activity.etn.R;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.cache.util.NullUtil;
import com.fenvarel.model.ContactsModel;

import java.net.URLEncoder;
import java.util.List;

public class ContactAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Stays null until setContacts is called. Until then getCount returns 0 and getItem returns
	 * null.
	 */
	private List<ContactsModel> contacts;

	public ContactAdapter(Context context) {
		this.context = context;
	}

	public void setContacts(List<ContactsModel> contacts) {
		this.contacts = contacts;
	}

	public List<ContactsModel> getContacts() {
		return contacts;
	}

	@Override
	public int getCount() {
		return contacts == null ? 0 : contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts == null ? null : contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		Holder holder;
		// A new row view is inflated once, and its views are cached in a Holder stored as the tag.
		// A reused row has its text and image cleared, so data from an earlier contact does not
		// show through.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.contact_list_item, null);
			holder.tv_letter = (TextView) convertView
					.findViewById(R.id.tv_letter);
			holder.tv_letter.setTextSize(20);
			holder.imgView = (ImageView) convertView
					.findViewById(R.id.imvhasimmessage);
			holder.tvName = (TextView) convertView.findViewById(R.id.name);
			holder.depart = (TextView) convertView.findViewById(R.id.part);
			holder.tel = (TextView) convertView.findViewById(R.id.tel);
			holder.tvitemid = (TextView) convertView.findViewById(R.id.tvitemid);
			holder.imageView = (ImageView) convertView.findViewById(R.id.head);
			holder.tv_not_active = (TextView) convertView.findViewById(R.id.tv_not_active);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
			// 清空数据
			holder.tv_letter.setText(null);
			holder.tvName.setText(null);
			holder.depart.setText(null);
			holder.tel.setText(null);
			holder.tvitemid.setText(null);
			holder.imageView.setImageResource(R.drawable.headericon);
			holder.tv_not_active.setText(null);
		}
		// 判断是否显示首字母
		if (contacts.get(position).getTruename().equals("部门")||contacts.get(position).getTruename().equals("讨论组")) {
				holder.tv_letter.setVisibility(View.GONE);
			}
		else if (position == 0
				|| !getFirstLetter(contacts.get(position - 1).getTruename())
						.equals(getFirstLetter(contacts.get(position)
								.getTruename()))) {
			holder.tv_letter.setVisibility(View.VISIBLE);
			holder.tv_letter.setText(getFirstLetter(contacts.get(position).getTruename()));
		} else {
			holder.tv_letter.setVisibility(View.GONE);
		}
		// 设置具体名字
		if (!NullUtil.isNull(contacts.get(position).getTruename())) {
			holder.tvName.setText(contacts.get(position).getTruename());
		}
		// 设置部门
		if (!NullUtil.isNull(contacts.get(position).getDepartname())) {
			holder.depart.setText(contacts.get(position).getDepartname());
		}
		// 设置电话号码
		if (!NullUtil.isNull(contacts.get(position).getTelphone())) {
			holder.tel.setText(contacts.get(position).getTelphone());
		}
		// 设置用户ID
		if (!NullUtil.isNull(contacts.get(position).getItemid())) {
			holder.tvitemid.setText(contacts.get(position).getItemid());
		}
		// Contacts with flag 2 are labelled "未激活".
		if (contacts.get(position).flag == 2)
		{
			holder.tv_not_active.setText("未激活");
			holder.tv_not_active.setVisibility(View.VISIBLE);
		}
		try {
			if (contacts.get(position).getTruename().equals("部门")) {
				Glide.with(context).load(R.drawable.contacts_depart).into(holder.imageView);
				// Shows the total row count minus two, so 12 rows display "10人".
				holder.tv_not_active.setText(String.valueOf(getCount()-2) + "人");
				holder.tv_not_active.setTextColor(Color.BLACK);
				holder.tv_not_active.setVisibility(View.VISIBLE);
			}
			else if (contacts.get(position).getTruename().equals("讨论组")) {
				Glide.with(context).load(R.drawable.contacts_group).into(holder.imageView);
			}
			else if (contacts.get(position).getFup_files().trim().length() > 0) {
				try {
					yjconfig config = new yjconfig(context);
					// The avatar URL is the configured URL with "/tel/phonenew.aspx" removed, then
					// "/", then the encoded file path. Folder separators are kept and "a b.jpg" becomes "a%20b.jpg".
					String url = config.getURL().replace("/tel/phonenew.aspx", "") + "/" +
							Uri.encode(contacts.get(position).getFup_files(), "/");
					// The fixed query "?a=100" is appended to every avatar request.
					String string = url + "?a=100";
					Glide.with(context).load(string).into(holder.imageView);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else
				Glide.with(context).load(R.drawable.headericon).into(holder.imageView);
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
		return convertView;
	}

	/**
	 * Null or empty input is returned unchanged. Otherwise the result is the uppercased first
	 * character of the pinyin, so pinyin "wang" gives "W".
	 */
	private String getFirstLetter(String str) {
		return TextUtils.isEmpty(str) ? str : PingYinUtil.getPingYin(str).substring(0, 1)
				.toUpperCase();
	}

	/**
	 * Scans the contacts in order, skipping the two special rows, and returns the index of the
	 * first contact whose uppercased pinyin starts with section. It returns -1 when contacts is
	 * null or nothing matches. The section should be an uppercase letter, since only the pinyin
	 * side is uppercased.
	 */
	public int getSectionForPosition(char section) {
		if (contacts != null) {
			for (int i = 0; i < contacts.size(); i++) {
				if (contacts.get(i).truename.equals("部门")||contacts.get(i).truename.equals("讨论组"))
				{
					continue;
				}else{
				String l = PingYinUtil
						.getPingYin(contacts.get(i).getTruename());
				if (!TextUtils.isEmpty(l)
						&& l.toUpperCase().charAt(0) == section) {
					return i;
				}}
			}
		}
		return -1;
	}

	private class Holder {
		TextView tv_letter, tvName, depart, tel, tvitemid,tv_not_active;
		ImageView imageView, imgView;
	}
}
