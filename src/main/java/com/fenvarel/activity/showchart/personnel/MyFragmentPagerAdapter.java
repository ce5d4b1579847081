package com.fenvarel.activity.showchart.personnel;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.fenvarel.activity.showchart.custom.ViewPagerAdapter;

import java.util.ArrayList;

/**
 * The same pager adapter as the customer charts': one fragment a page, in list order.
 */
public class MyFragmentPagerAdapter extends ViewPagerAdapter {

	/**
	 * This adds nothing. Pages come from the list exactly as in the base adapter.
	 */
	public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
		super(fm, list);
	}
}
