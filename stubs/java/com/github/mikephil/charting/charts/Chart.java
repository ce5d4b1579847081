// Stand-in for MPAndroidChart: a plain view that keeps its data and settings; draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;

public abstract class Chart<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {
    protected T mData;
    private String description = "Description";
    private final Legend legend = new Legend();
    private OnChartValueSelectedListener selectionListener;
    private MarkerView markerView;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        mData = data;
        notifyDataSetChanged();
    }

    public T getData() {
        return mData;
    }

    public void clear() {
        mData = null;
        invalidate();
    }

    public void setDescription(String desc) {
        description = desc;
    }

    public String getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    public void setMarkerView(MarkerView view) {
        markerView = view;
    }

    public MarkerView getMarkerView() {
        return markerView;
    }

    // No animation in the stand-in: the chart is just redrawn.
    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    // Selects the value at xIndex of a data set, as a tap on it does, and tells the listener.
    public void highlightValue(int xIndex, int dataSetIndex) {
        Entry e = mData == null ? null : mData.getDataSetByIndex(dataSetIndex).getEntryForXIndex(xIndex);
        if (selectionListener == null)
            return;
        if (e == null)
            selectionListener.onNothingSelected();
        else
            selectionListener.onValueSelected(e, dataSetIndex, new Highlight(xIndex, dataSetIndex));
    }

    public abstract float getYChartMin();

    public abstract float getYChartMax();

    public abstract void notifyDataSetChanged();

    protected abstract void calculateOffsets();

    protected abstract float[] getMarkerPosition(Entry e, int dataSetIndex);

    protected abstract void calcMinMax();
}
