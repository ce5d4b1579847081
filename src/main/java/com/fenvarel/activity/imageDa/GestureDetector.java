/*
 * Contract for a detector that takes MotionEvents through onTouchEvent, reports gestures to its
 * OnGestureListener and exposes scaling state.
 */
package com.fenvarel.activity.imageDa;

import android.view.MotionEvent;

public interface GestureDetector
{
    boolean isScaling();

    boolean onTouchEvent(MotionEvent event);

    void setOnGestureListener(OnGestureListener listener);
}
