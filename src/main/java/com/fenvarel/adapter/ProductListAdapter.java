/*
 * Lists products with code, name, category, price and count, one Product per row. Recycled rows
 * are reused through a ProViewHolder that caches the five text views of productlist_item_view, and
 * every bind rewrites all five.
 */
package com.fenvarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.module.product.Product;

import java.util.ArrayList;

public class ProductListAdapter extends BaseAdapter {
	
	private ArrayList<Product> list;
	private Context context;
	private ArrayList<Boolean> mChecked;
	
	public ProductListAdapter(Context context,ArrayList<Product> list) {
		this.context=context;
		this.list=list;
		mChecked = new ArrayList<Boolean>();
		for (int i = 0; i < list.size(); i++) { 
				// 把所有选项都初始化为未选择 
				mChecked.add(false); 
			} 
	}
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public Product getItem(int position) {
		return list.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ProViewHolder holder;
		// When a row comes from recycling, its cached holder is reused and only the text is
		// rebound.
		if(convertView==null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.productlist_item_view, null);
			holder=new ProViewHolder();
			holder.goodsno=(TextView)convertView.findViewById(R.id.goods_no);
			holder.goodsname=(TextView)convertView.findViewById(R.id.goods_name);
			holder.goodstype=(TextView)convertView.findViewById(R.id.goods_type);
			holder.goodsprice=(TextView)convertView.findViewById(R.id.goods_price);
			holder.goodscount=(TextView) convertView.findViewById(R.id.goods_count);
			convertView.setTag(holder);
		}
		else
		{
			holder=(ProViewHolder)convertView.getTag();
		}
		// Getter results are joined to their prefix as they are, so a null code shows as
		// "编号:null".
		holder.goodsno.setText("编号:"+getItem(position).getPcode());
		 holder.goodsname.setText(getItem(position).getPname());
		 holder.goodstype.setText("分类:"+getItem(position).getPptype());
		 // The price line shows the value of getPckxs after the ￥ sign.
		 holder.goodsprice.setText("￥:"+getItem(position).getPckxs());
		 holder.goodscount.setText("数量:"+getItem(position).getCount());
		return convertView;
	}
	class ProViewHolder
	{
		TextView goodsno;
		TextView goodsname;
		TextView goodstype;
		TextView goodsprice;
		TextView goodscount;
	}
	
}
