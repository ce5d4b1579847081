/*
 * Lists news items in a list view. Each row shows an item's title, author, department, time and
 * id, an icon only when the item is marked collected, and a colored read or unread label. Rows are
 * read by position straight from the list passed to the constructor.
 */
package com.fenvarel.views;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.model.NewsModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.users.UserModule;

import java.util.ArrayList;

public class NewsAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<NewsModel> newsList;
	private UserModule userModule;
	private UserModel user;

	/**
	 * Stores a reference to the caller's list rather than a copy, and fetches the user returned by
	 * UserModule.getlocalUser.
	 */
	public NewsAdapter(Context context, ArrayList<NewsModel> newsList) {
		this.context = context;
		this.newsList = newsList;
		userModule = new UserModule(context);
		user = userModule.getlocalUser();
	}

	public int getCount() {
		return newsList.size();
	}

	public Object getItem(int position) {
		return newsList.get(position);
	}

	/**
	 * The position doubles as the row id, so an item's id changes if the list is reordered.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated from news_item_list on every call; convertView is not reused.
		View view = LayoutInflater.from(context).inflate(
				R.layout.news_item_list, null);
		TextView newsTitle = (TextView) view.findViewById(R.id.ItemTitle);
		TextView newsRegusername = (TextView) view.findViewById(R.id.tvauthor);
		TextView newsRedepartname = (TextView) view
				.findViewById(R.id.tvpublictype);
		TextView newsChecktimes = (TextView) view.findViewById(R.id.tvpublictime);
		TextView newid = (TextView) view.findViewById(R.id.tvitemid);

		ImageView ishave = (ImageView) view.findViewById(R.id.mynews_ishave);

		TextView isread = (TextView) view.findViewById(R.id.newsisread);
		
		newsTitle.setText(newsList.get(position).getTitle());
		newsRegusername.setText(newsList.get(position).getRegusername());
		newsRedepartname.setText(newsList.get(position).getRedepartname());
		newsChecktimes.setText(newsList.get(position).getRegtime());
		// Appending an empty string turns the item id into text for setText.
		newid.setText(newsList.get(position).getItemid() + "");

		// The collected flag is compared as text, so only exactly "true" shows the icon. Any other
		// value, such as "True", hides it with GONE, so it takes no space.
		if (newsList.get(position).getIsCollect().equals("true")) {
			ishave.setVisibility(View.VISIBLE);
		} else {
			ishave.setVisibility(View.GONE);
		}

		// Only an isRead value of 1 counts as read and gets the green label; 0 or any other number
		// gets the red unread label.
		if (newsList.get(position).getIsRead() == 1) {
			isread.setText("已读");
			isread.setTextColor(Color.rgb(83, 190, 5));
		} else {
			isread.setText("未读");
			isread.setTextColor(Color.rgb(201, 78, 77));
		}
		return view;
	}
}
