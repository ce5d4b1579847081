/*
 * Adapts a list of ButtonInfo entries to item views, each showing the entry's icon resource
 * (rescid) and its name. The item id is the position.
 */
package com.fenvarel.activity.invoice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.module.invoice.ButtonInfo;

import java.util.ArrayList;

public class InvoiceAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ButtonInfo> buttList;
	
	public InvoiceAdapter(Context ctx, ArrayList<ButtonInfo> list){
		context=ctx;
		buttList=list;
	}
	
	@Override
	public int getCount() {
		return buttList.size();
	}

	@Override
	public Object getItem(int position) {
		return buttList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup root) {
		// Inflates a new invoice_main_item view on every call; the convertView argument is not
		// used.
		LayoutInflater inflater = LayoutInflater.from(context);
		View mView = inflater.inflate(R.layout.invoice_main_item, null);
		ImageView invoiceItemImg = (ImageView) mView.findViewById(R.id.ItemImage);
		TextView invoiceItem = (TextView) mView.findViewById(R.id.ItemText);
		invoiceItemImg.setImageResource(buttList.get(position).rescid);
		invoiceItem.setText(buttList.get(position).name);
		return mView;
	}

}
