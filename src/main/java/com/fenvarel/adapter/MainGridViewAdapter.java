/*
 * Fills one grid cell per map entry with an icon, a name and a red count badge, and reuses cells
 * through an ItemViewTag stored as the view's tag. Each map must hold an Integer drawable id under
 * icon, a value under name and an Integer count under num. getView reads these keys by position
 * and sets the badge from num.
 */
package com.fenvarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.modules.message.SystemMessageModule;

import java.util.ArrayList;
import java.util.HashMap;

public class MainGridViewAdapter extends BaseAdapter {
	private ArrayList<HashMap<String, Object>> datemap = new ArrayList<HashMap<String, Object>>();
	private LayoutInflater inflater = null;
	private int txtColorIndex = R.color.bgtextcolor_default;
	private Context context;
	private SystemMessageModule systemMessageModule;

	public MainGridViewAdapter(Context context,
			ArrayList<HashMap<String, Object>> datemap, int parmtxtColorIndex) {
		super();
		this.datemap = datemap;
		this.context = context;
		this.txtColorIndex = parmtxtColorIndex;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		systemMessageModule=new SystemMessageModule(context);
	}

	@Override
	public int getCount() {
		return this.datemap.size();
	}

	@Override
	public Object getItem(int position) {
		return this.datemap.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewTag viewTag;
		// Views are looked up only when a cell is first inflated; recycled cells get their holder
		// back from the tag.
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.gridiewitem, null);
			viewTag = new ItemViewTag(
					(ImageView) convertView.findViewById(R.id.ItemImage),
					(TextView) convertView.findViewById(R.id.ItemText),(TextView) convertView.findViewById(R.id.redImage));
			convertView.setTag(viewTag);
		} else {

			viewTag = (ItemViewTag) convertView.getTag();
		}

		// A missing icon or num entry unboxes null and throws NullPointerException.
		viewTag.mIcon.setImageResource((Integer) this.datemap.get(position)
				.get("icon"));
		viewTag.mName.setText(String.valueOf(this.datemap.get(position).get(
				"name")));
		// Both branches set the badge visibility because a recycled cell keeps the previous item's
		// state; num 3 shows the badge with text 3, while num 0 hides it.
		if ((Integer) this.datemap.get(position).get("num") > 0) {
			viewTag.redmIcon.setVisibility(View.VISIBLE);
			viewTag.redmIcon.setText(String.valueOf(this.datemap.get(position).get(
					"num")));
		}else{
			viewTag.redmIcon.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Holder caching the icon, name and badge views of one inflated cell so that findViewById runs
	 * once per cell.
	 */
	class ItemViewTag {
		protected TextView mName;
		protected ImageView mIcon;
		protected TextView redmIcon;

		public ItemViewTag(ImageView icon, TextView name, TextView redmIcon) {
			this.mName = name;
			this.mIcon = icon;
			this.redmIcon=redmIcon;
		}
	}
}
