// Stand-in for MPAndroidChart: turns a value into its label text.
package com.github.mikephil.charting.utils;

public interface ValueFormatter {
    String getFormattedValue(float value);
}
