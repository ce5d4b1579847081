package com.fenvarel.activity.chart;

import com.github.mikephil.charting.utils.ValueFormatter;

import java.text.DecimalFormat;

/**
 * Chart value labels with thousands separators and one decimal (12345.67 -> 12,345.7).
 */
public class MyValueFormatter implements ValueFormatter {
	/**
	 * Digits are grouped in threes. "0.0" forces at least one integer digit and exactly one
	 * decimal, so 0.04 shows as 0.0.
	 */
	private DecimalFormat mFormat = new DecimalFormat("###,###,###,##0.0");

	@Override
	public String getFormattedValue(float value) {
		return mFormat.format(value);
	}
}
