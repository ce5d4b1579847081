// Stand-in for MPAndroidChart: a y axis settings.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.ValueFormatter;

public class YAxis extends AxisBase {
    public enum YAxisLabelPosition { OUTSIDE_CHART, INSIDE_CHART }

    public float mAxisMaximum = 0f;
    private boolean showOnlyMinMax;
    private int labelCount = 6;
    private YAxisLabelPosition position = YAxisLabelPosition.OUTSIDE_CHART;
    private float spaceTop = 10f;
    private ValueFormatter valueFormatter;

    public void setShowOnlyMinMax(boolean enabled) {
        showOnlyMinMax = enabled;
    }

    public boolean isShowOnlyMinMaxEnabled() {
        return showOnlyMinMax;
    }

    /**
     * Any count is stored as given here, while MPAndroidChart's YAxis clamps the label count to
     * the range 2 to 25.
     */
    public void setLabelCount(int count) {
        labelCount = count;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public void setPosition(YAxisLabelPosition position) {
        this.position = position;
    }

    public YAxisLabelPosition getLabelPosition() {
        return position;
    }

    public void setSpaceTop(float percent) {
        spaceTop = percent;
    }

    public float getSpaceTop() {
        return spaceTop;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
