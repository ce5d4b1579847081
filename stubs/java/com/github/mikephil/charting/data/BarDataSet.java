// Stand-in for MPAndroidChart: a bar series with bar spacing and stack labels.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {
    /**
     * Starts at 0 here, while MPAndroidChart's BarDataSet starts with 15 percent space between
     * bars.
     */
    private float barSpacePercent;
    private String[] stackLabels;

    public BarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
    }

    public void setBarSpacePercent(float percent) {
        barSpacePercent = percent;
    }

    public float getBarSpacePercent() {
        return barSpacePercent;
    }

    public void setStackLabels(String[] labels) {
        stackLabels = labels;
    }

    public String[] getStackLabels() {
        return stackLabels;
    }
}
