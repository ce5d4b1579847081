/*
 * Hands every argument straight to SimpleAdapter. For each index i of to, the value under from[i]
 * is bound to that view, so from needs at least as many keys as to has ids.
 */
package com.fenvarel.module.invoice;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 进销存列表适配器: from 中的键按位置绑定到 to 中的控件
 */
public class InvoiceSubitemAdapter extends SimpleAdapter {

	public InvoiceSubitemAdapter(Context context, ArrayList<HashMap<String, String>> data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
	}
}
