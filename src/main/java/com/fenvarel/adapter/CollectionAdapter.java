/*
 * Binds CollectionModel entries to knowledge_list_item rows, showing title, registering user, time
 * and item id. On every row the department field is hidden and the my_ishave icon is shown. Each
 * getView call inflates a new row rather than reusing convertView.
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
import com.fenvarel.model.CollectionModel;

import java.util.ArrayList;

public class CollectionAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<CollectionModel> arrayList;

	public CollectionAdapter(Context context,
			ArrayList<CollectionModel> arrayList) {
		this.context = context;
		this.arrayList = arrayList;
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflating with a null parent means the root view's XML layout parameters are not applied
		// against the list.
		View view = LayoutInflater.from(context).inflate(
				R.layout.knowledge_list_item, null);
		TextView tvid = (TextView) view.findViewById(R.id.kn_tvid);
		TextView title = (TextView) view.findViewById(R.id.kn_item_name);
		TextView regusername = (TextView) view
				.findViewById(R.id.kn_item_regusername);
		TextView redepartname = (TextView) view
				.findViewById(R.id.kn_item_redepartname);
		TextView date = (TextView) view.findViewById(R.id.kn_item_date);
		ImageView ishave = (ImageView) view.findViewById(R.id.my_ishave);
		// 隐藏部门信息，显示图标
		ishave.setVisibility(View.VISIBLE);
		redepartname.setVisibility(View.GONE);
		title.setText(arrayList.get(position).getTitle());
		// The getter is spelled getRegustername.
		regusername.setText(arrayList.get(position).getRegustername());
		date.setText(arrayList.get(position).getRegtime());
		// String.valueOf makes the id text. If getItemid returns an int, passing it to setText
		// directly would be read as a resource id.
		tvid.setText(String.valueOf(arrayList.get(position).getItemid()));
		return view;
	}

}
