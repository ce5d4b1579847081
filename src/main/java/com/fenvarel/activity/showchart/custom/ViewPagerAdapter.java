package com.fenvarel.activity.showchart.custom;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of a chart screen: one fragment a page, in list order.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> list;

	public ViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
		super(fm);
		// The list is held, not copied. getItem and getCount read it each time.
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
