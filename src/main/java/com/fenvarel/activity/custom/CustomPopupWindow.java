/*
 * Popup window whose content is inflated from a given layout and sized to four-fifths of the
 * screen width and to the layout's own measured height.
 */
package com.fenvarel.activity.custom;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

public class CustomPopupWindow extends PopupWindow {
	private View mView;

	public CustomPopupWindow(Context context,int layoutid) {
		mView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				layoutid, null);
		caculateView(mView);
		setContentView(mView);
		
		// caculateView must have measured mView before this point, or getMeasuredHeight returns 0.
		// For example, on a 1080-pixel-wide screen the width becomes 864.
		float scrrenWidth = context.getResources().getDisplayMetrics().widthPixels;
		int height = mView.getMeasuredHeight();
		setWidth((int) (scrrenWidth * 4 / 5));
		setHeight(height);
		setOutsideTouchable(true);
		setFocusable(true);
		ColorDrawable mDrawable = new ColorDrawable(0x00000000);
		setBackgroundDrawable(mDrawable);
	}
	
	/**
	 * Returns the inflated content so that callers can find and wire its child views.
	 */
	public View getView(){
		return mView;
	}

	private void caculateView(View view) {
		// Unspecified specs let the layout report its natural size with no parent limit.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
	}
}
