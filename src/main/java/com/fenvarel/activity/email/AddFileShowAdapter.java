/*
 * Shows the files chosen as attachments, one row each with a bitmap and file name, and lets the
 * user drop one with its remove button. Removing deletes the entry from the caller's list, which
 * this adapter shares, and then redraws the rows.
 */
package com.fenvarel.activity.email;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;

import java.util.HashMap;
import java.util.List;

public class AddFileShowAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Each map must hold a Bitmap under "img" and a non-null value under "filename", because
	 * getView casts the first and calls toString on the second.
	 */
	private List<HashMap<String, Object>> datelist;

	public AddFileShowAdapter(Context context,List<HashMap<String, Object>> datelist) {
		this.context=context;
		this.datelist=datelist;
	}
	@Override
	public int getCount() {
		return datelist.size();
	}

	@Override
	public Object getItem(int position) {
		return datelist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, so each row's remove listener holds the position it
		// had when it was last drawn.
		View view = LayoutInflater.from(context).inflate(R.layout.addfile_list_item, null);
		final ImageView img = (ImageView) view.findViewById(R.id.addfile_item_img);
		TextView name = (TextView) view.findViewById(R.id.addfile_item_filename);
		ImageView cancle = (ImageView) view.findViewById(R.id.addfile_item_cancle);
		img.setImageBitmap((Bitmap) datelist.get(position).get("img"));
		name.setText(datelist.get(position).get("filename").toString());
		cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This removes from the shared list, so the caller sees the shorter list too.
				// Later entries shift down one place, and notifyDataSetChanged redraws the rows so
				// their positions match again.
				datelist.remove(position);
				System.out.println("adapter  datelistsize"+datelist.size());
				AddFileShowAdapter.this.notifyDataSetChanged();
			}
		});
		return view;
	}

}
