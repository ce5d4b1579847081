/*
 * Binds each row's map to the layout in the plain SimpleAdapter way, pairing the from keys with
 * the to views by position.
 */
package com.fenvarel.adapter;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 财务列表适配器: 每个map的from键按位置绑定到布局中to的控件上
 */
public class FinancialAdapter extends SimpleAdapter {

	public FinancialAdapter(Context context,
			ArrayList<HashMap<String, Object>> data, int resource,
			String[] from, int[] to) {
		super(context, data, resource, from, to);
	}
}
