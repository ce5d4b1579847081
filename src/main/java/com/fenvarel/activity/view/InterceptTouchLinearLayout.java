package com.fenvarel.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/** A LinearLayout that takes every touch for itself, so its own OnTouchListener sees them all. */
public class InterceptTouchLinearLayout extends LinearLayout {

    public InterceptTouchLinearLayout(Context context) {
        super(context);
    }

    public InterceptTouchLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true for every event takes all touches away from the children. They then get
        // no clicks or scrolls; only this layout's own touch handling sees them.
        return true;
    }
}
