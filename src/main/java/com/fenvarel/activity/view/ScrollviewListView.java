package com.fenvarel.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** A ListView inside a ScrollView: it is as tall as all its rows, so the ScrollView scrolls. */
public class ScrollviewListView extends ListView {

    public ScrollviewListView(Context context) {
        super(context);
    }

    public ScrollviewListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A huge AT_MOST height lets the list measure every row instead of the ScrollView's
        // unbounded spec. The shift by 2 keeps the size within the 30 bits a MeasureSpec holds
        // beside its mode.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
