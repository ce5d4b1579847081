/*
 * Lists products with an image, name, price, count, storage name and a checkbox, keeping each
 * row's checked state in mChecked by position. Rows are recycled through a ProViewHolder, and the
 * checkbox listener is attached once per inflated row. Because a checkbox may show different
 * positions over time, getView stores the current position in its tag on every bind, and the
 * listener reads that tag. mChecked is sized in the constructor, so the list must not grow
 * afterwards or mChecked.get fails for the new positions.
 */
package com.fenvarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.cache.lazyloader.ImageLoader;
import com.fenvarel.model.ProModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class ProListAdapter extends BaseAdapter {
	
	private ArrayList<ProModel> list;
	private Context context;
	/**
	 * One flag per list position, all false when the adapter is built.
	 */
	private ArrayList<Boolean> mChecked;
	
	
	public ProListAdapter(Context context,ArrayList<ProModel> list) {
		this.context=context;
		this.list=list;
		mChecked = new ArrayList<Boolean>();
		for (int i = 0; i < 
				list.size(); i++) { 
				// 把所有选项都初始化为未选择 
				mChecked.add(false); 
				} 
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ProModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ProViewHolder holder;
		if(convertView==null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.goodlist_item_view, null);
			holder=new ProViewHolder();

			holder.goodsimg=(ImageView)convertView.findViewById(R.id.goods_img);
			holder.goodsname=(TextView)convertView.findViewById(R.id.goods_name);
			holder.goodsprice=(TextView)convertView.findViewById(R.id.goods_price);
			holder.goodscount=(TextView) convertView.findViewById(R.id.goods_count);
			holder.goodscheck=(CheckBox) convertView.findViewById(R.id.cb_shortcut_check);
			holder.storagename=(TextView) convertView.findViewById(R.id.storage_name);
			// The listener is attached once per inflated row, not on each bind, so it must take
			// the position from the tag rather than from this call.
			holder.goodscheck.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CheckBox cb = (CheckBox) v;
					// 行位置随视图复用更新，保存在复选框的tag中
					mChecked.set((Integer) cb.getTag(), cb.isChecked());
				}
			});
			
			
			convertView.setTag(holder);
		}
		else
		{
			holder=(ProViewHolder)convertView.getTag();
		}
		
		 holder.goodsname.setText(getItem(position).getTitle());
		 
		 holder.goodsprice.setText("￥:"+getItem(position).getSaleprice());
		 
		 holder.goodscount.setText("数量:"+getItem(position).getPcount());
		 // getPic must not return null; an empty value shows the default goods_detail image
		 // instead of loading one.
		 if(getItem(position).getPic().toString().length()>0)
		 {
			 yjconfig config = new yjconfig(context);
			 ImageLoader imgloader =new ImageLoader(context);
			 try {
				// The trimmed path is URL-encoded, "+" becomes %20 and %2F turns back into "/", so
				// "img/a b.jpg" becomes "img/a%20b.jpg" after the configured address with
				// "/tel/phonenew.aspx" removed.
				String url=config.getURL().replace("/tel/phonenew.aspx", "")+"/"+
						URLEncoder.encode(getItem(position).getPic().toString().trim(),"UTF-8").replace("+", "%20").replace("%2F", "/");
				imgloader.DisplayImage(url, holder.goodsimg, false);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		 }
		 else
		 {
			 holder.goodsimg.setImageResource(R.drawable.goods_detail);
		 }
		 // The tag gives the click listener this row's current position, and setChecked restores
		 // the stored flag so a recycled checkbox does not keep another row's tick.
		 holder.goodscheck.setTag(position);
		 holder.goodscheck.setChecked(mChecked.get(position)); 
		 holder.storagename.setText("所在仓库："+getItem(position).getStorage_name());
		return convertView;
	}
	class ProViewHolder
	{
		ImageView goodsimg;
		TextView goodsname;
		TextView goodsprice;
		TextView goodscount;
		TextView storagename;
		CheckBox goodscheck;
	}
}
