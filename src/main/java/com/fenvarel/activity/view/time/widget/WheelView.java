package com.fenvarel.activity.view.time.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The wheel that the listeners of this package are told about: the app's picker wheel. */
public class WheelView extends com.fenvarel.activity.view.WheelView {

    /**
     * Adds no behaviour; both constructors pass straight to the app's picker wheel.
     */
    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
