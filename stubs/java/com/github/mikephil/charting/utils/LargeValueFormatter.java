// Stand-in for MPAndroidChart: labels large values with 3 significant digits and k/m/b/t (1234 -> 1.23k).
package com.github.mikephil.charting.utils;

import java.text.DecimalFormat;

public class LargeValueFormatter implements ValueFormatter {
    private static final String[] SUFFIX = { "", "k", "m", "b", "t" };
    private final DecimalFormat format = new DecimalFormat("###E0");

    @Override
    public String getFormattedValue(float value) {
        String text = format.format(value);
        int e = text.indexOf('E');
        int exponent = Integer.parseInt(text.substring(e + 1));
        if (exponent < 0)
            return new DecimalFormat("0.##").format(value);
        if (exponent / 3 >= SUFFIX.length)
            return text;
        return text.substring(0, e) + SUFFIX[exponent / 3];
    }
}
