/*
 * Shows comment rows from a list of string maps, inflating a new comments_list_item_layout on
 * every call. Name, text and time come straight from the map keys, while the commenter's
 * department and avatar come from a user lookup by "commentator_fromid". A code of 1 clamps the
 * comment text to two lines ending in an ellipsis.
 */
package com.fenvarel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.cache.lazyloader.ImageLoader;
import com.fenvarel.model.ContactsModel;
import com.fenvarel.module.users.UserModule;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public class NewsCommentAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<HashMap<String, String>> maplist = new ArrayList<HashMap<String, String>>();
	/**
	 * Only the value 1 changes the layout; any other value shows the full comment text.
	 */
	private int code = 0;

	public NewsCommentAdapter(Context context,
			ArrayList<HashMap<String, String>> maplist,int code) {
		this.context = context;
		this.maplist = maplist;
		this.code=code;
	}

	@Override
	public int getCount() {
		return maplist.size();
	}

	@Override
	public Object getItem(int position) {
		return maplist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The recycled convertView is replaced, so each call inflates a row and looks up its views
		// again.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.comments_list_item_layout, null);
		TextView commentator_from = (TextView) convertView
				.findViewById(R.id.commentator_from);

		TextView comment_content = (TextView) convertView
				.findViewById(R.id.comment_content);

		TextView comment_ptime = (TextView) convertView
				.findViewById(R.id.comment_ptime);
		TextView commentator_fromdepart = (TextView) convertView
				.findViewById(R.id.commentator_fromdepart);
		ImageView commentator_fromimg = (ImageView) convertView
				.findViewById(R.id.commentator_fromimg);
		
		commentator_from.setText(maplist.get(position).get("commentator_from"));

		comment_content.setText(maplist.get(position).get("comment_content"));
		if(code==1)
		{
			comment_content.setMaxLines(2);
			comment_content.setEllipsize(TextUtils.TruncateAt.END);
		}
		comment_ptime.setText(maplist.get(position).get("comment_ptime"));
		// If the lookup or URL building throws, for example when no user matches or the avatar
		// path is null, the exception is printed and the department and avatar stay as inflated,
		// while the text set above remains.
		try {
			ContactsModel cm = new ContactsModel();
			UserModule userModule = new UserModule(context);
			cm = userModule.getUserByItemid(maplist.get(position).get(
					"commentator_fromid"));
			commentator_fromdepart.setText(cm.departname);
			String fileurl = cm.fup_files;
			yjconfig config = new yjconfig(context);
			ImageLoader imgloader = new ImageLoader(context);
			// The avatar URL is the configured address with "/tel/phonenew.aspx" removed, plus the
			// file path URL-encoded with its slashes kept, so "a/b.jpg" is appended as is.
			String url = config.getURL().replace("/tel/phonenew.aspx", "") + "/"
					+ URLEncoder.encode(fileurl, "UTF-8").replace("%2F", "/");
			// Paths of five characters or fewer count as no avatar and get the default header
			// icon, so "a.jpg" (5) uses the icon and "a/b.jpg" (7) is loaded.
			if (fileurl.length() > 5) {
				imgloader.DisplayImage(url + "?a=1", commentator_fromimg, false);
				Log.i("====", url + "?a=1");
			} else {
				commentator_fromimg
						.setBackgroundResource(R.drawable.headericon);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

}
