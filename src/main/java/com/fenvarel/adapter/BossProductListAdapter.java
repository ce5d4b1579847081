/*
 * Shows shopping-cart rows of title, price and buy count from the caller's ShoppingCarModel list,
 * and lets the user delete a row. A delete click passes the item's id to a BossShoppingCarModule
 * created in the constructor. It then removes the entry from the same list object the caller
 * passed in, so the caller's list shrinks too. Finally it redraws the list.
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
import com.fenvarel.model.ShoppingCarModel;
import com.fenvarel.module.invoice.BossShoppingCarModule;

import java.util.ArrayList;

public class BossProductListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ShoppingCarModel> list;
	/**
	 * Built once per adapter from the constructor's context and used only by the delete click
	 * handler.
	 */
	private BossShoppingCarModule carmodule;

	public BossProductListAdapter(Context context,
			ArrayList<ShoppingCarModel> list) {
		this.context = context;
		this.list = list;
		this.carmodule = new BossShoppingCarModule(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ShoppingCarModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.productcheckedlist_item_view, null);
			holder = new ViewHolder();
			holder.goodsname = (TextView) convertView
					.findViewById(R.id.goods_name);
			holder.goodsprice = (TextView) convertView
					.findViewById(R.id.goods_price);
			holder.goodscount = (TextView) convertView
					.findViewById(R.id.goods_count);
			holder.goodsdel = (ImageView) convertView
					.findViewById(R.id.goods_img_del);
			holder.goodsImg = (ImageView) convertView
					.findViewById(R.id.goods_img_real);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.goodsname.setText(getItem(position).getTitle());
		holder.goodsprice.setText("￥:" + getItem(position).getSaleprice());
		// Appending "" turns the buy count into a String before it reaches setText.
		holder.goodscount.setText(getItem(position).getBuynum() + "");
		
		holder.goodsdel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 从购物车中删除该商品
				int itemid = getItem(position).getItemid();
				carmodule.delete(itemid);
				list.remove(position);
				// Redraws with the shorter list; every row after the removed one moves up by one
				// position.
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView goodsname, goodsprice, goodscount;
		ImageView goodsImg, goodsdel;
	}
}
