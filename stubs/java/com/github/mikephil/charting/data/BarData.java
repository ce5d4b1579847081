// Stand-in for MPAndroidChart: the data of a bar chart with the space between bar groups.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarData extends ChartData<BarDataSet> {
    private float groupSpace;

    public BarData(List<String> xVals, List<BarDataSet> dataSets) {
        super(xVals, dataSets);
    }

    public void setGroupSpace(float percent) {
        groupSpace = percent;
    }

    public float getGroupSpace() {
        return groupSpace;
    }
}
