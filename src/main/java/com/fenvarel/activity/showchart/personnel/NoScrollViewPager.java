/*
 * ViewPager whose touch handling can be switched off. While noScroll is true, swipes are ignored,
 * so pages change only through calls such as setCurrentItem.
 */
package com.fenvarel.activity.showchart.personnel;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be switched off (setNoScroll(true)).
 */
public class NoScrollViewPager extends ViewPager {
	/**
	 * Defaults to false, so the pager behaves like a plain ViewPager until setNoScroll(true) is
	 * called.
	 */
	private boolean noScroll = false;

	public NoScrollViewPager(Context context) {
		super(context);
	}

	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNoScroll(boolean noScroll) {
		this.noScroll = noScroll;
	}

	@Override
	public boolean onTouchEvent(MotionEvent arg0) {
		// Returning false here declines the gesture. Returning false from the intercept below lets
		// child views still receive their touches.
		if (noScroll)
			return false;
		return super.onTouchEvent(arg0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent arg0) {
		if (noScroll)
			return false;
		return super.onInterceptTouchEvent(arg0);
	}
}
