package com.fenvarel.activity.showchart.office;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

/**
 * The same pager adapter as the customer charts': one fragment a page, in list order.
 */
public class ViewPagerAdapter extends com.fenvarel.activity.showchart.custom.ViewPagerAdapter {

	/**
	 * This only passes through. All behaviour is the custom charts' adapter.
	 */
	public ViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
		super(fm, list);
	}
}
