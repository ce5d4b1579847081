/*
 * Holds a vertical column of rows, each itemHeight tall, with one blank row at each end, and sizes
 * itself three rows high, so scrolling to i times itemHeight puts item i in the middle row.
 * onScrollChanged keeps selectedIndex and the row colours in step with the scroll. On lifting the
 * finger, settle polls until scrolling stops, snaps to the nearest row and calls the listener.
 * setSeletion moves the wheel from code and does not call the listener itself.
 */
package com.fenvarel.activity.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker wheel of texts, three rows high; the middle row is the chosen one. When the user's
 * scroll comes to rest the wheel snaps to a row and tells its listener.
 */
public class WheelView extends ScrollView {

    /** Told the row the wheel stopped on after the user scrolled it. */
    public static class OnWheelViewListener {
        /**
         * Empty by default, so a subclass overrides it only to react.
         */
        public void onSelected(int selectedIndex, String item) {
        }
    }

    /**
     * Blank rows placed above and below the items; item i is child i + OFFSET of rows.
     */
    private static final int OFFSET = 1;
    private final LinearLayout rows;
    private final int itemHeight;
    private List<String> items = new ArrayList<String>();
    private int selectedIndex;
    private OnWheelViewListener listener;
    private int lastScrollY;

    private final Runnable settle = new Runnable() {
        public void run() {
            // A fling is still moving, so check again in 50 ms until two checks see the same
            // scroll position.
            if (getScrollY() != lastScrollY) {
                lastScrollY = getScrollY();
                postDelayed(this, 50);
                return;
            }
            // Rounds to the nearest row and clamps: with itemHeight 80, scrollY 130 gives 1.625,
            // so row 2; an empty list clamps to 0 and the listener is skipped.
            selectedIndex = Math.max(0, Math.min(Math.round((float) getScrollY() / itemHeight), items.size() - 1));
            smoothScrollTo(0, selectedIndex * itemHeight);
            if (listener != null && !items.isEmpty()) {
                listener.onSelected(selectedIndex, items.get(selectedIndex));
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        itemHeight = (int) (40 * context.getResources().getDisplayMetrics().density);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows);
    }

    public void setItems(List<String> list) {
        items = new ArrayList<String>(list);
        rows.removeAllViews();
        for (int i = 0; i < OFFSET; i++) {
            rows.addView(row(""));
        }
        for (String item : items) {
            rows.addView(row(item));
        }
        for (int i = 0; i < OFFSET; i++) {
            rows.addView(row(""));
        }
        // The height is set only if the view already has layout params, that is, was added to a
        // parent first.
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.height = itemHeight * (OFFSET * 2 + 1);
            setLayoutParams(lp);
        }
        selectedIndex = 0;
        paint();
    }

    /** Moves the wheel to row position without telling the listener. */
    public void setSeletion(final int position) {
        selectedIndex = position;
        paint();
        // Posted so the scroll happens after layout; onScrollChanged then recomputes the same
        // index from the new position.
        post(new Runnable() {
            public void run() {
                scrollTo(0, position * itemHeight);
            }
        });
    }

    public int getSeletedIndex() {
        return selectedIndex;
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only a finger lift posts settle, so scrolls made in code do not start it.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            lastScrollY = getScrollY();
            postDelayed(settle, 50);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Updated on every scroll step, so getSeletedIndex can return an in-between row while the
        // wheel is still moving.
        selectedIndex = Math.max(0, Math.min(Math.round((float) t / itemHeight), items.size() - 1));
        paint();
    }

    private TextView row(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(18);
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        return view;
    }

    /** The chosen row dark, the others grey. */
    private void paint() {
        for (int i = 0; i < rows.getChildCount(); i++) {
            ((TextView) rows.getChildAt(i)).setTextColor(i == selectedIndex + OFFSET ? Color.BLACK : Color.LTGRAY);
        }
    }
}
