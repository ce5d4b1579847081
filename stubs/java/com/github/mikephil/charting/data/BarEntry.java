// Stand-in for MPAndroidChart: a bar value; a stacked bar keeps its parts and its value is their sum.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    private final float[] vals;

    public BarEntry(float val, int xIndex) {
        super(val, xIndex);
        vals = null;
    }

    public BarEntry(float[] vals, int xIndex) {
        super(sum(vals), xIndex);
        this.vals = vals;
    }

    private static float sum(float[] vals) {
        float sum = 0;
        for (float v : vals)
            sum += v;
        return sum;
    }

    public float[] getVals() {
        return vals;
    }
}
