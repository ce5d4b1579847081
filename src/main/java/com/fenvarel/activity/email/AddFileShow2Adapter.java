/*
 * Turns a list of attachment maps into rows of addfile_list_item2, one row per map in list order,
 * using the position as the row id. Each getView call inflates a new row and does not reuse
 * convertView.
 */
package com.fenvarel.activity.email;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Attachments already on the server, shown read-only: each map holds "filename", "type" ("img" or
 * "text") and "fileurl", the address kept in the row's hidden addfile_item_fileurl text.
 */
public class AddFileShow2Adapter extends BaseAdapter {

	private Context context;
	/**
	 * The caller's list as passed, not a copy; the row count follows its size.
	 */
	private ArrayList<HashMap<String, String>> list;

	public AddFileShow2Adapter(Context context, ArrayList<HashMap<String, String>> list) {
		this.context = context;
		this.list = list;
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
		View view = LayoutInflater.from(context).inflate(R.layout.addfile_list_item2, null);
		ImageView img = (ImageView) view.findViewById(R.id.addfile_item_img);
		TextView name = (TextView) view.findViewById(R.id.addfile_item_filename);
		TextView url = (TextView) view.findViewById(R.id.addfile_item_fileurl);
		HashMap<String, String> map = list.get(position);
		// Any type other than "img", including a missing one, gets the generic file icon.
		img.setImageResource("img".equals(map.get("type")) ? R.drawable.pictures : R.drawable.addfile);
		name.setText(map.get("filename"));
		// The address is only set as the row's text, so a click handler can read it back from the
		// row.
		url.setText(map.get("fileurl"));
		return view;
	}
}
