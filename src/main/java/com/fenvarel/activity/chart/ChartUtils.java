/*
 * Supplies the fixed palette of seven RGB colours for chart elements, in the order listed.
 */
package com.fenvarel.activity.chart;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * The colours of the chart elements, taken in turn.
 */
public class ChartUtils {

	public static List<Integer> initColors() {
		// A fresh list on every call, so one caller's changes never reach another.
		List<Integer> colors = new ArrayList<Integer>();
		colors.add(Color.rgb(104, 241, 175));
		colors.add(Color.rgb(164, 228, 251));
		colors.add(Color.rgb(242, 247, 158));
		colors.add(Color.rgb(255, 102, 0));
		colors.add(Color.rgb(80, 162, 239));
		colors.add(Color.rgb(193, 37, 82));
		colors.add(Color.rgb(106, 150, 31));
		return colors;
	}
}
