/*
 * Puts a header above the ListView it wraps, hidden by a negative top margin, and listens to the
 * list's touches. While the list is at its top, a downward drag raises the margin by half the
 * finger's travel, and a release with the header fully shown starts a refresh. refreshing then
 * blocks further pulls until finishRefreshing saves the time under updated_at plus id and hides
 * the header again.
 */
package com.fenvarel.activity.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A vertical layout around a ListView (its child in the layout) with a pull-to-refresh header:
 * pulling the list down from its top past the header's height and letting go calls onRefresh; the
 * owner calls finishRefreshing when done. The time of the last refresh is kept per id.
 */
public class RefreshableView extends LinearLayout implements View.OnTouchListener {

    public interface PullToRefreshListener {
        void onRefresh();
    }

    private final LinearLayout header;
    private final ProgressBar progress;
    private final TextView hint;
    private final TextView updated;
    /**
     * 60 dp in pixels; the hidden header sits at minus this margin, and the finger must travel
     * twice it before a release refreshes.
     */
    private final int headerHeight;
    private PullToRefreshListener listener;
    private ListView listView;
    /**
     * Stays 0 if setOnRefreshListener was never called, so such views share one saved time.
     */
    private int id;
    /**
     * -1 means no start point yet; a move then uses its own position as the start.
     */
    private float downY = -1;
    private boolean refreshing;

    public RefreshableView(Context context) {
        this(context, null);
    }

    public RefreshableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Margins in setHeaderMargin and the text padding derive from this; density 2 gives 120
        // px.
        headerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER);
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progress.setVisibility(GONE);
        header.addView(progress);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(headerHeight / 6, 0, 0, 0);
        hint = new TextView(context);
        hint.setTextColor(Color.GRAY);
        updated = new TextView(context);
        updated.setTextColor(Color.GRAY);
        updated.setTextSize(12);
        texts.addView(hint);
        texts.addView(updated);
        header.addView(texts);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight);
        lp.topMargin = -headerHeight;
        // Index 0 puts the header first, so the layout's own ListView ends up at index 1, where
        // onLayout looks for it.
        addView(header, 0, lp);
    }

    /** id tells apart the screens whose last refresh time is shown. */
    public void setOnRefreshListener(PullToRefreshListener listener, int id) {
        this.listener = listener;
        this.id = id;
    }

    /**
     * Clears refreshing first so pulls work again; the saved time is what the next pull shows.
     */
    public void finishRefreshing() {
        refreshing = false;
        progress.setVisibility(GONE);
        getContext().getSharedPreferences("refreshable_view", Context.MODE_PRIVATE).edit()
                .putString("updated_at" + id, new SimpleDateFormat("MM-dd HH:mm").format(new Date())).commit();
        setHeaderMargin(-headerHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Done once, at the first layout that finds a ListView at index 1; onTouch relies on
        // listView being set by then.
        if (listView == null && getChildCount() > 1 && getChildAt(1) instanceof ListView) {
            listView = (ListView) getChildAt(1);
            listView.setOnTouchListener(this);
        }
    }

    public boolean onTouch(View v, MotionEvent event) {
        // An empty list counts as at the top; otherwise the first row must be shown with its top
        // not above the list's top edge.
        boolean atTop = listView.getChildCount() == 0
                || listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= 0;
        // During a refresh or when scrolled down the list handles the touch itself and the pull
        // start is dropped.
        if (refreshing || !atTop) {
            downY = -1;
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (downY == -1) {
                    downY = event.getRawY();
                }
                // Worked: header 120 px, finger 300 px down gives margin 150 - 120 = 30, above 0,
                // so the hint says release; at 200 px the margin is -20 and a release just hides
                // the header.
                int distance = (int) (event.getRawY() - downY);
                if (distance <= 0) {
                    return false;
                }
                String last = getContext().getSharedPreferences("refreshable_view", Context.MODE_PRIVATE)
                        .getString("updated_at" + id, null);
                updated.setText(last == null ? "暂未更新过" : "上次更新于" + last);
                hint.setText(distance / 2 > headerHeight ? "释放立即刷新" : "下拉可以刷新");
                setHeaderMargin(distance / 2 - headerHeight);
                // true eats the move, so the list does not scroll while the header is pulled.
                return true;
            // Up, cancel and any other action end the pull.
            default:
                downY = -1;
                if (((LayoutParams) header.getLayoutParams()).topMargin > 0) {
                    refreshing = true;
                    progress.setVisibility(VISIBLE);
                    hint.setText("正在刷新...");
                    setHeaderMargin(0);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else {
                    setHeaderMargin(-headerHeight);
                }
                break;
        }
        return false;
    }

    private void setHeaderMargin(int margin) {
        LayoutParams lp = (LayoutParams) header.getLayoutParams();
        lp.topMargin = margin;
        header.setLayoutParams(lp);
    }
}
