/*
 * Feeds an expandable list where each group is a company map and its children are the CustomModel
 * contacts stored under its "contact" key. Group rows show company name, responsible person and
 * logo; child rows show a contact's name, phone and photo. Images are loaded by Glide from a URL
 * built from the yjconfig base URL and the stored path. A bundled drawable is used when the path
 * is empty or the text "null". Row views are recycled through holder objects kept as view tags.
 */
package com.fenvarel.activity.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.view.roundedimageview.RoundedImageView;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.module.custom.CustomModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Each map in data needs non-null "name", "lname" and "logo" values and an ArrayList<CustomModel>
 * under "contact"; the casts and toString calls depend on this.
 */
public class ShowCusetomAdapter extends BaseExpandableListAdapter {
	private Context context;
	private ArrayList<HashMap<String, Object>> data;

	public ShowCusetomAdapter(Context context,
			ArrayList<HashMap<String, Object>> data) {
		super();
		this.context = context;
		this.data = data;
	}

	@Override
	public int getGroupCount() {
		return data.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// An empty contact list gives a group with no children.
		return ((ArrayList<CustomModel>)data.get(groupPosition).get("contact")).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the CustomModel itself, so a child click handler can read the contact through
		// getChild.
		return ((ArrayList<CustomModel>)data.get(groupPosition).get("contact")).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		// Every id is 0 and declared unstable, so rows cannot be matched by id across data
		// changes.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GronuHoder gronuHoder;
		// First use inflates item_company and stores a GronuHoder as tag; a recycled view has its
		// texts and logo cleared before being refilled.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_company, null);
			gronuHoder = new GronuHoder(convertView);
			convertView.setTag(gronuHoder);
		} else {
			gronuHoder = (GronuHoder) convertView.getTag();
			gronuHoder.tvcompany.setText(null);
			gronuHoder.logo.setImageDrawable(null);
			gronuHoder.company_person.setText(null);
		}

		HashMap<String, Object> getcompany = data.get(groupPosition);
		gronuHoder.tvcompany.setText(getcompany.get("name").toString());

		// 负责人
		gronuHoder.company_person.setText(getcompany.get("lname").toString());

		// logo

		String thisclogo = getcompany.get("logo").toString();
		// An empty path or the literal text "null" falls through to the bundled company logo.
		if (thisclogo.length() > 0 && !thisclogo.equals("null")) {
			yjconfig yjconfig1 = new yjconfig(context);
			String url = null;
			try {
				// The "/tel/phonenew.aspx" suffix is cut from the base URL and the stored path is
				// URL-encoded. For example, "logo/a b.png" becomes "logo/a%20b.png".
				url = yjconfig1.getURL().replace("/tel/phonenew.aspx", "")
						+ "/" + URLEncoder.encode(thisclogo, "UTF-8").replace("+", "%20").replace("%2F", "/");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				gronuHoder.logo.setImageResource(R.drawable.compaylogo);
			}
			String urls = url + "?a=100";
			// Glide loads asynchronously into the recycled ImageView, whose old drawable was
			// cleared above.
			Glide.with(context).load(urls).into(gronuHoder.logo);
		} else {
			gronuHoder.logo.setImageResource(R.drawable.compaylogo);
		}

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		ChildHolder customHolder;
		// Child rows recycle the same way, with a ChildHolder on item_customs views.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_customs, null);
			customHolder = new ChildHolder(convertView);
			convertView.setTag(customHolder);
		} else {
			customHolder = (ChildHolder) convertView.getTag();
			customHolder.tvname.setText(null);
			customHolder.tvphone.setText(null);
			customHolder.ivphoto.setImageDrawable(null);
		}

		// The cast relies on "contact" holding an ArrayList<CustomModel>, as getChildrenCount
		// does.
		ArrayList<CustomModel> customModels = (ArrayList<CustomModel>) data.get(groupPosition).get("contact");
		
		customHolder.tvname.setText(customModels.get(childPosition).getName());
		customHolder.tvphone.setText(customModels.get(childPosition).getPhone());
		// 没有头像时使用默认头像

		if (customModels.get(childPosition).getPhotopath().length() > 0
				&& !customModels.get(childPosition).getPhotopath().equals("null")) {
			yjconfig yjconfig1 = new yjconfig(context);
			String url = null;
			try {
				// Built like the logo URL in getGroupView, with the contact's photo path in place
				// of the logo path.
				url = yjconfig1.getURL().replace("/tel/phonenew.aspx", "")
						+ "/" + URLEncoder.encode(customModels.get(childPosition).getPhotopath(), "UTF-8").replace("+", "%20").replace("%2F", "/");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				customHolder.ivphoto.setImageResource(R.drawable.headericon);
			}
			String urls = url + "?a=100";
			Glide.with(context).load(urls).into(customHolder.ivphoto);
		} else {
			customHolder.ivphoto.setImageResource(R.drawable.headericon);
		}

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets the expandable list deliver child click events.
		return true;
	}

	 /**
	  * Caches the views of one item_customs row so recycled child views skip findViewById.
	  */
	 class ChildHolder {

		// 客户头像
		ImageView ivphoto;
		// 姓名
		TextView tvname;
		// 电话
		TextView tvphone;
		ImageView willgone;

		public ChildHolder(View view) {
			this.ivphoto = (ImageView) view.findViewById(R.id.custom_photo);
			this.tvname = (TextView) view.findViewById(R.id.custom_name);
			this.tvphone = (TextView) view.findViewById(R.id.custom_phone);
			this.willgone = (ImageView) view.findViewById(R.id.willgone);
		}
	}
	 
	 /**
	  * Caches the views of one item_company row for getGroupView.
	  */
	 class GronuHoder {
			// logo
			RoundedImageView logo;
			// 公司名
			TextView tvcompany;
			// 负责人
			TextView company_person;

			RelativeLayout layout_cinfo;

			ImageView arror;

			public GronuHoder(View view) {
				this.layout_cinfo = (RelativeLayout) view
						.findViewById(R.id.layout_cinfo);
				this.tvcompany = (TextView) view.findViewById(R.id.company);
				this.logo = (RoundedImageView) view
						.findViewById(R.id.company_logo);
				this.company_person = (TextView) view
						.findViewById(R.id.company_person);
				this.arror = (ImageView) view.findViewById(R.id.arror);
			}
		}
}
