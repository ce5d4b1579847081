/*
 * Lists order documents, one OrderDocModel per row, reusing recycled rows through a ViewHolder
 * that caches the six text views of order_item_view. Each bind writes all six fields with a fixed
 * Chinese prefix: number, date, customer, storage, amount and operator.
 */
package com.fenvarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.model.OrderDocModel;

import java.util.ArrayList;

public class OrderListAdapter extends BaseAdapter {
	
	private ArrayList<OrderDocModel> list;
	private Context context;
	

	public OrderListAdapter(Context context,ArrayList<OrderDocModel> list) {
		this.context=context;
		this.list=list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public OrderDocModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		if(convertView==null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.order_item_view, null);
			holder=new ViewHolder();

			// Holder fields are numbered from 0 while the view ids start at 1, so groupItem0 is
			// bound to R.id.groupItem1, through groupItem5 to R.id.groupItem6.
			holder.groupItem0=(TextView)convertView.findViewById(R.id.groupItem1);
			holder.groupItem1=(TextView)convertView.findViewById(R.id.groupItem2);
			holder.groupItem2=(TextView)convertView.findViewById(R.id.groupItem3);
			holder.groupItem3=(TextView) convertView.findViewById(R.id.groupItem4);
			holder.groupItem4=(TextView) convertView.findViewById(R.id.groupItem5);
			holder.groupItem5=(TextView) convertView.findViewById(R.id.groupItem6);
			
			
			convertView.setTag(holder);
		}
		else
		{
			holder=(ViewHolder)convertView.getTag();
		}
		// The new model is replaced at once by the list element, and only the list element is
		// read.
		OrderDocModel ordermodel = new OrderDocModel();
		ordermodel = list.get(position);
		holder.groupItem0.setText("单号: "+ordermodel.getNumber());
		holder.groupItem1.setText("日期: "+ordermodel.getDt());
		// Every "null" substring is removed, so a name stored as "null" shows as "客户: ";
		// getCustomer_name must not return null, since replace is called on its result.
		holder.groupItem2.setText("客户: "+ordermodel.getCustomer_name().replace("null", ""));
		holder.groupItem3.setText("仓库: "+ordermodel.getStorage_name());
		// The amount is shown after the ￥ sign exactly as getFmoney returns it, with no number
		// formatting.
		holder.groupItem4.setText("金额: ￥"+ordermodel.getFmoney());
		holder.groupItem5.setText("经办人: "+ordermodel.getOperator_name());
		
		return convertView;
	}
	static class ViewHolder
	{
		 TextView groupItem0;
		 TextView groupItem1;
		 TextView groupItem2;
		 TextView groupItem3;
		 TextView groupItem4;
		 TextView groupItem5;
	}
}
