// Stand-in for MPAndroidChart: a labelled series of entries with its colours.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class DataSet<T extends Entry> {
    private final List<T> yVals;
    private final String label;
    /**
     * The colour list starts empty here, while MPAndroidChart's DataSet starts with one default
     * colour.
     */
    private List<Integer> colors = new ArrayList<Integer>();

    public DataSet(List<T> yVals, String label) {
        this.yVals = yVals;
        this.label = label;
    }

    public List<T> getYVals() {
        return yVals;
    }

    public String getLabel() {
        return label;
    }

    public int getEntryCount() {
        return yVals.size();
    }

    public T getEntryForXIndex(int xIndex) {
        for (T e : yVals)
            if (e.getXIndex() == xIndex)
                return e;
        return null;
    }

    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (T e : yVals)
            min = Math.min(min, e.getVal());
        return min;
    }

    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (T e : yVals)
            max = Math.max(max, e.getVal());
        return max;
    }

    public void setColor(int color) {
        colors = new ArrayList<Integer>();
        colors.add(color);
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public List<Integer> getColors() {
        return colors;
    }
}
