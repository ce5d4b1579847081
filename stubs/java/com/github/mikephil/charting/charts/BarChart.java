// Stand-in for MPAndroidChart: a bar chart view that keeps data, axes and settings; draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.Entry;

public class BarChart extends Chart<BarData> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private float yMin, yMax;
    private float zoomX = 1f, zoomY = 1f;
    private int maxVisibleCount = 100;
    private boolean drawBarShadow, drawValueAboveBar = true, drawValuesForWholeStack, pinchZoom, drawGridBackground = true;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    public void setDrawValuesForWholeStack(boolean enabled) {
        drawValuesForWholeStack = enabled;
    }

    public void setMaxVisibleValueCount(int count) {
        maxVisibleCount = count;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void fitScreen() {
        zoomX = 1f;
        zoomY = 1f;
        invalidate();
    }

    /**
     * Multiplies the scales in with no limit and ignores x and y, unlike MPAndroidChart, which
     * zooms around that point and clamps the scale.
     */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        zoomX *= scaleX;
        zoomY *= scaleY;
        invalidate();
    }

    @Override
    public float getYChartMin() {
        return yMin;
    }

    @Override
    public float getYChartMax() {
        return yMax;
    }

    @Override
    public void notifyDataSetChanged() {
        calcMinMax();
        calculateOffsets();
        invalidate();
    }

    /**
     * Empty in this stub, unlike MPAndroidChart, which computes the content offsets.
     */
    @Override
    protected void calculateOffsets() {
    }

    /**
     * Returns the raw x index and value, not pixel positions as MPAndroidChart does.
     */
    @Override
    protected float[] getMarkerPosition(Entry e, int dataSetIndex) {
        return new float[] { e.getXIndex(), e.getVal() };
    }

    // Bars start at zero, so the range always holds 0.
    @Override
    protected void calcMinMax() {
        if (mData == null || mData.getDataSets().isEmpty()) {
            yMin = yMax = 0;
            return;
        }
        yMin = Math.min(0, mData.getYMin());
        yMax = Math.max(0, mData.getYMax());
    }
}
