/*
 * Lays out its children in one row and treats each as a page, moving between pages by changing
 * this view's scroll offset rather than moving the children. Touches are taken from the children
 * once a horizontal move passes the system touch slop. A move then drags the row directly, and
 * lifting the finger picks a page by fling speed or by position. The Scroller animates to that
 * page, and computeScroll applies its position frame by frame. curScreen is the one page index
 * shared by measuring, touch handling and snapping.
 */
package com.fenvarel.activity.guidance;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Pages side by side, each as wide as this view, swiped horizontally. A swipe past half a page or
 * a quick fling moves to the next or previous page, and the listener is told the new page.
 */
public class ScrollLayout extends ViewGroup {

    /**
     * Fling speed in pixels per second, since velocity is computed per 1000 ms; above it, lifting
     * the finger turns a page however short the drag was.
     */
    private static final int SNAP_VELOCITY = 600;
    private final Scroller scroller;
    private final int touchSlop;
    private VelocityTracker velocityTracker;
    private int curScreen;
    private float lastMotionX;
    private boolean dragging;
    private OnViewChangeListener listener;

    public ScrollLayout(Context context) {
        this(context, null);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        // Distance in pixels a finger must travel before the gesture counts as a drag and is taken
        // from the children.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void SetOnViewChangeListener(OnViewChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            // Every child gets this view's own specs, so with an exact width each page is as wide
            // as the layout.
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
        // Keeps the current page in view after a size change: page 2 at a width of 480 sits at
        // scrollX 960.
        scrollTo(curScreen * MeasureSpec.getSize(widthMeasureSpec), 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                int width = child.getMeasuredWidth();
                // Pages sit end to end from x = 0; a GONE child takes no room.
                child.layout(left, 0, left + width, child.getMeasuredHeight());
                left += width;
            }
        }
    }

    /** Scrolls to page whichScreen (kept within the pages) and tells the listener. */
    public void snapToScreen(int whichScreen) {
        // Keeps the target a real page: with 3 children, 5 becomes 2 and -1 becomes 0.
        whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
        int delta = whichScreen * getWidth() - getScrollX();
        if (delta != 0) {
            // Duration in ms is twice the distance, so 480 pixels animate over 960 ms.
            scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
            invalidate();
        }
        // The listener hears only of a real page change; snapping back to the same page just
        // animates.
        if (curScreen != whichScreen) {
            curScreen = whichScreen;
            if (listener != null) {
                listener.OnViewChange(curScreen);
            }
        }
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset is true while the animation runs; postInvalidate causes another
        // draw, which calls computeScroll again until the Scroller finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastMotionX = ev.getX();
                // A finger landing while a snap still runs is intercepted at once, so onTouchEvent
                // gets the DOWN and stops the animation.
                dragging = !scroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - lastMotionX) > touchSlop) {
                    dragging = true;
                }
                break;
            // UP and CANCEL end the drag, so the next gesture starts out going to the children.
            default:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            // Created on the first event of a gesture and released on UP or CANCEL.
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastMotionX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves left, which scrolls toward the next page.
                int deltaX = (int) (lastMotionX - x);
                int newX = getScrollX() + deltaX;
                // Drops a move that would pass either end: with 3 pages of 480 pixels, scrollX
                // must stay within 0..960.
                if (newX >= 0 && newX <= (getChildCount() - 1) * getWidth()) {
                    scrollBy(deltaX, 0);
                }
                lastMotionX = x;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float velocityX = velocityTracker.getXVelocity();
                // A positive velocity means the finger moved right, so the row goes back a page;
                // the curScreen checks stop at the first and last page.
                if (velocityX > SNAP_VELOCITY && curScreen > 0) {
                    snapToScreen(curScreen - 1);
                } else if (velocityX < -SNAP_VELOCITY && curScreen < getChildCount() - 1) {
                    snapToScreen(curScreen + 1);
                } else {
                    // Rounds to the nearest page: scrollX 700 at width 480 gives (700 + 240) / 480
                    // = 1.
                    snapToScreen((getScrollX() + getWidth() / 2) / getWidth());
                }
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        // Always consumes the event, so the move and up events of the gesture keep arriving here.
        return true;
    }
}
