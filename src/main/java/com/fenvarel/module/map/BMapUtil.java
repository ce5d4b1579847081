package com.fenvarel.module.map;

import android.content.Context;

/**
 * Helpers of the Baidu map screens for the screen that owns the map; the screens only create it.
 */
public class BMapUtil {
	private Context context;

	/**
	 * The context is only stored; building this starts nothing.
	 */
	public BMapUtil(Context context) {
		this.context = context;
	}
}
