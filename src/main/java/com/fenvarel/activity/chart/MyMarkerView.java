/*
 * A chart marker that shows the selected entry's value, formatted by MyValueFormatter and shifted
 * to sit centred above the point.
 */
package com.fenvarel.activity.chart;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.fenvarel.activity.etn.R;

/**
 * The label shown over a selected bar: its value, centred above the bar.
 */
public class MyMarkerView extends MarkerView {
	private TextView tvContent;

	public MyMarkerView(Context context, int layoutResource) {
		super(context, layoutResource);
		tvContent = (TextView) findViewById(R.id.tvContent);
	}

	@Override
	public void refreshContent(Entry e, int dataSetIndex) {
		tvContent.setText(new MyValueFormatter().getFormattedValue(e.getVal()));
	}

	@Override
	public int getXOffset() {
		// Half the width to the left centres the marker on the point.
		return -(getWidth() / 2);
	}

	@Override
	public int getYOffset() {
		// A full height up puts the marker's bottom edge on the point.
		return -getHeight();
	}
}
