/*
 * Binds desktop-customisation menu items to grid cells inflated from a caller-supplied layout: the
 * view with id to[0] gets a menu icon and the view with id to[1] gets the item's name. For each
 * cell, the value under key from[0] is looked up by "localId" in MenuUtil.initMainMenuList(), and
 * the matching menu's "resourceId" becomes the image. The list is held by reference, so changes to
 * it appear after notifyDataSetChanged.
 */
package com.fenvarel.activity.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvarel.util.MenuUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 个性定制桌面菜单格子: from[0] 为本地菜单id(以 MenuUtil 的图标显示, "+" 项为空), from[1] 为菜单名称
 */
public class CustomizedDragGridViewAdapter extends BaseAdapter {
	private final Context context;
	private final List<HashMap<String, Object>> list;
	private final int layout;
	private final String[] from;
	private final int[] to;

	public CustomizedDragGridViewAdapter(Context context, List<HashMap<String, Object>> list, int layout,
			String[] from, int[] to) {
		this.context = context;
		this.list = list;
		this.layout = layout;
		this.from = from;
		this.to = to;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled cell when one is given, so every field set below must be reset on
		// every call.
		View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false);
		HashMap<String, Object> item = list.get(position);
		ImageView image = (ImageView) view.findViewById(to[0]);
		String localId = String.valueOf(item.get(from[0]));
		// Clears first because a recycled cell may still show the previous item's icon; an item
		// with no matching menu, such as the "+" entry, stays blank.
		image.setImageDrawable(null);
		for (HashMap<String, Object> menu : MenuUtil.initMainMenuList()) {
			// Both ids are compared as strings, so an Integer id and a String id with the same
			// digits match; if several menus match, the last one wins.
			if (String.valueOf(menu.get("localId")).equals(localId)) {
				image.setImageResource((Integer) menu.get("resourceId"));
			}
		}
		((TextView) view.findViewById(to[1])).setText(String.valueOf(item.get(from[1])));
		return view;
	}
}
