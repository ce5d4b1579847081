/*
 * Shows comment entries as list rows, each with an avatar, a commenter name, the comment text and
 * a time. The constructor stores the list and builds UserModule, LogModule and a LogModel, and it
 * loads the local user. getView reuses recycled rows through a ChildHolder kept in the row tag and
 * sets all three text fields on every call. Avatars load from the configured server URL with the
 * phone page path removed.
 */
package com.fenvarel.module.log;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.cache.lazyloader.ImageLoader;
import com.fenvarel.model.CommentBean;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.users.UserModule;

import java.net.URLEncoder;
import java.util.ArrayList;

public class StarWMListAdapter extends BaseAdapter {
	private Context context;
	private ProgressDialog proDialog;
	private UserModel user;
	private UserModule userModule;
	private LogModule logModule;
	private LogModel logModel;
	String type = "W";
	ArrayList<CommentBean> generalsTypes;

	public StarWMListAdapter(Context context,
			ArrayList<CommentBean> generalsTypes, String type) {
		this.context = context;
		this.generalsTypes = generalsTypes;
		this.userModule = new UserModule(context);
		this.user = new UserModel();
		this.logModel = new LogModel();
		this.logModule = new LogModule(context);
		user = userModule.getlocalUser();
		// The "W" initializer is always replaced here by the caller's value, even when that value
		// is null.
		this.type = type;
	}

	@Override
	public int getCount() {
		// The list must not be null, because size() is called on it directly.
		return generalsTypes.size();
	}

	@Override
	public CommentBean getItem(int position) {
		return generalsTypes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			// The holder is local to each call, so rows never share holder state.
			ChildHolder childHolder;
			if (convertView == null) {
				childHolder = new ChildHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.starcomunity_child_item, null);
				childHolder.childimghead = (ImageView) convertView
						.findViewById(R.id.child_itemhead);
				childHolder.childtextname = (TextView) convertView
						.findViewById(R.id.child_itemname);
				childHolder.childtextcontent = (TextView) convertView
						.findViewById(R.id.child_itemcontent);
				childHolder.childtexttime = (TextView) convertView
						.findViewById(R.id.child_itemtime);
				convertView.setTag(childHolder);
			} else {
				childHolder = (ChildHolder) convertView.getTag();
			}
			// The URL is built as base plus slash plus the encoded path, with the slashes restored
			// after encoding. For example, base/tel/phonenew.aspx and img/a.jpg give
			// base/img/a.jpg. URLEncoder turns spaces into "+", and they are left that way here.
			if (getItem(position).getUserPic().length() > 0) {
				yjconfig config = new yjconfig(context);
				ImageLoader imgloader = new ImageLoader(context);
				// picture path is relative to the server root
				String url = config.getURL().replace("/tel/phonenew.aspx", "") + "/"
						+ URLEncoder.encode(getItem(position).getUserPic()
								.trim(), "UTF-8").replace("%2F", "/");
				imgloader.DisplayImage(url, childHolder.childimghead, false);
			} else {
				childHolder.childimghead
						.setImageResource(R.drawable.deparment_contact);
			}
			// Each text field is set on every call, so a recycled row never shows the previous
			// comment. The literal "null" is removed, so a missing name shows blank.
			childHolder.childtextname.setText(getItem(position).getName()
					.toString().replace("null", ""));
			childHolder.childtextcontent.setText(getItem(position)
					.getEvalContext().toString().replace("null", ""));
			childHolder.childtexttime.setText(getItem(position).getRegTime()
					.toString().replace("null", ""));

		} catch (Exception e) {
			// Any exception, such as a null picture path or a null field, is printed, and the row
			// is returned with whatever it had filled before the failure.
			e.printStackTrace();
		}

		return convertView;
	}

	public class ChildHolder {
		public ImageView childimghead;
		public TextView childtextname;
		public TextView childtextcontent;
		public TextView childtexttime;
	}

}
