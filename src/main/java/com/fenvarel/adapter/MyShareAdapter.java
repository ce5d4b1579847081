/*
 * Shows a list of MyShareModel entries as knowledge-share rows, inflating knowledgeshare_list_item
 * for each position and copying the model's title, truename, regtime and itemid into it.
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
import com.fenvarel.model.MyShareModel;

import java.util.ArrayList;

public class MyShareAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<MyShareModel> arrayList;
	
	public MyShareAdapter(Context context, ArrayList<MyShareModel> arrayList) {
		super();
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
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		
		// A fresh view is inflated on each call; convertView is not reused.
		View view = LayoutInflater.from(context).inflate(
				R.layout.knowledgeshare_list_item, null);
		
		TextView tvid = (TextView) view.findViewById(R.id.kn_tvid);
		TextView title =(TextView)view.findViewById(R.id.kn_item_name);
		TextView  regusername =(TextView)view.findViewById(R.id.kn_item_regusername);
		TextView  redepartname =(TextView)view.findViewById(R.id.kn_item_redepartname);
		TextView date =(TextView)view.findViewById(R.id.kn_item_date);
		ImageView  img =(ImageView)view.findViewById(R.id.my_ishave);
		
		// The department field is hidden for every row of this list.
		redepartname.setVisibility(View.GONE);
		
		title.setText(arrayList.get(position).getTitle());
			
		regusername.setText(arrayList.get(position).getTruename());
		
		date.setText(arrayList.get(position).getRegtime());
		
		tvid.setText(String.valueOf(arrayList.get(position).getItemid()));  //存放id
		
		//是否收藏根据是否已收藏来显示
		if(arrayList.get(position).getIscollected() == 1)
		{
			// The collected marker is shown only when iscollected is exactly 1; any other value,
			// such as 0 or 2, hides it.
			img.setVisibility(View.VISIBLE);
		}
		else{
			img.setVisibility(View.GONE);
		}
		
		
		return  view;
	}

}
