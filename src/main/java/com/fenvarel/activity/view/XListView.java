/*
 * Gives a ListView a header row whose height follows the finger and a footer row with a load-more
 * text, both built by Puller, which also becomes the list's scroll listener. Puller tracks two
 * flags: refreshing, set when a pull is released past headerHeight and cleared by stopRefresh, and
 * loading, set by a footer tap or by scrolling stopping at the end and cleared by stopLoadMore.
 * While a flag is set the matching callback is not called again. The public methods of XListView
 * and XExpandableListview only forward to a Puller.
 */
package com.fenvarel.activity.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A list with pull-to-refresh and load-more. Pulling the top of the list down past the header's
 * height and letting go calls onRefresh; tapping the footer, or scrolling to the end of the list,
 * calls onLoadMore. The owner calls stopRefresh / stopLoadMore when its data has come.
 */
public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private final Puller puller;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        puller = new Puller(this);
    }

    public void setPullRefreshEnable(boolean enable) {
        puller.setPullRefreshEnable(enable);
    }

    public void setPullLoadEnable(boolean enable) {
        puller.setPullLoadEnable(enable);
    }

    public void setXListViewListener(IXListViewListener listener) {
        puller.listener = listener;
    }

    public void stopRefresh() {
        puller.stopRefresh();
    }

    public void stopLoadMore() {
        puller.stopLoadMore();
    }

    /** The time shown under the refresh hint, e.g. "刚刚". */
    public void setRefreshTime(String time) {
        puller.headerTime.setText("最后更新：" + time);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        puller.onTouchEvent(ev);
        // Puller updates the header from the event before the list's own scrolling runs.
        return super.onTouchEvent(ev);
    }

    /**
     * The header, footer and pull logic, shared with XExpandableListview. The header's height
     * follows the finger; the footer shows only while loading more is enabled.
     */
    static class Puller implements AbsListView.OnScrollListener {
        private final ListView list;
        /**
         * Package-visible, like headerTime, so XExpandableListview can set them directly.
         */
        IXListViewListener listener;
        private final int headerHeight;
        private final LinearLayout header;
        private final LinearLayout headerContent;
        private final ProgressBar headerProgress;
        private final TextView headerHint;
        final TextView headerTime;
        private final TextView footerText;
        /**
         * Pulling is on by default, loading more off until setPullLoadEnable(true).
         */
        private boolean pullRefresh = true;
        private boolean pullLoad;
        private boolean refreshing;
        private boolean loading;
        /**
         * -1 means no last position; the next move then starts from itself.
         */
        private float lastY = -1;

        Puller(ListView list) {
            this.list = list;
            Context context = list.getContext();
            float density = context.getResources().getDisplayMetrics().density;
            headerHeight = (int) (60 * density);

            header = new LinearLayout(context);
            // The header grows from height 0 while its content stays headerHeight tall and sticks
            // to the bottom, so pulling reveals it from the bottom up.
            header.setGravity(Gravity.BOTTOM);
            header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            headerContent = new LinearLayout(context);
            headerContent.setGravity(Gravity.CENTER);
            headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            headerProgress.setVisibility(View.GONE);
            headerContent.addView(headerProgress);
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setGravity(Gravity.CENTER);
            texts.setPadding((int) (10 * density), 0, 0, 0);
            headerHint = new TextView(context);
            headerHint.setText("下拉刷新");
            headerHint.setTextColor(Color.GRAY);
            headerTime = new TextView(context);
            headerTime.setTextColor(Color.GRAY);
            headerTime.setTextSize(12);
            texts.addView(headerHint);
            texts.addView(headerTime);
            headerContent.addView(texts);
            header.addView(headerContent, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
            // Added as a non-selectable header, it is list position 0, which is why a pull needs
            // the first visible position to be 0.
            list.addHeaderView(header, null, false);

            LinearLayout footer = new LinearLayout(context);
            footerText = new TextView(context);
            footerText.setText("查看更多");
            footerText.setTextColor(Color.GRAY);
            footerText.setGravity(Gravity.CENTER);
            footerText.setPadding(0, (int) (14 * density), 0, (int) (14 * density));
            // Only the text hides; the footer row stays in the list, so the end check in
            // onScrollStateChanged still counts it.
            footerText.setVisibility(View.GONE);
            footerText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    startLoadMore();
                }
            });
            footer.addView(footerText, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            list.addFooterView(footer, null, false);
            // A list keeps one scroll listener, so setting another later removes end-of-list
            // loading.
            list.setOnScrollListener(this);
        }

        void setPullRefreshEnable(boolean enable) {
            pullRefresh = enable;
            // A refresh in progress keeps its header until stopRefresh.
            if (!enable && !refreshing) {
                setHeaderHeight(0);
            }
        }

        void setPullLoadEnable(boolean enable) {
            pullLoad = enable;
            footerText.setVisibility(enable ? View.VISIBLE : View.GONE);
            // While loading, the loading text stays until stopLoadMore.
            if (enable && !loading) {
                footerText.setText("查看更多");
            }
        }

        void stopRefresh() {
            if (refreshing) {
                refreshing = false;
                headerProgress.setVisibility(View.GONE);
                headerHint.setText("下拉刷新");
                setHeaderHeight(0);
            }
        }

        void stopLoadMore() {
            if (loading) {
                loading = false;
                footerText.setText("查看更多");
            }
        }

        void onTouchEvent(MotionEvent ev) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastY = ev.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (lastY == -1) {
                        lastY = ev.getRawY();
                    }
                    // Each move adds only the change since the previous move, scaled down by 1.8:
                    // with headerHeight 90 px, the finger must travel about 162 px to pass it.
                    float deltaY = ev.getRawY() - lastY;
                    lastY = ev.getRawY();
                    int visible = header.getLayoutParams().height;
                    // visible > 0 lets an upward move shrink a partly shown header;
                    // setHeaderHeight clamps at 0.
                    if (pullRefresh && !refreshing && list.getFirstVisiblePosition() == 0
                            && (visible > 0 || deltaY > 0)) {
                        setHeaderHeight((int) (visible + deltaY / 1.8f));
                        headerHint.setText(header.getLayoutParams().height > headerHeight ? "松开刷新数据" : "下拉刷新");
                    }
                    break;
                // Up, cancel and any other action end the pull.
                default:
                    lastY = -1;
                    if (!refreshing && header.getLayoutParams().height > 0) {
                        // Past headerHeight the header snaps to exactly headerHeight and onRefresh
                        // runs; shorter pulls, or pulls with refresh disabled, collapse it.
                        if (pullRefresh && header.getLayoutParams().height > headerHeight) {
                            refreshing = true;
                            headerProgress.setVisibility(View.VISIBLE);
                            headerHint.setText("正在刷新...");
                            setHeaderHeight(headerHeight);
                            if (listener != null) {
                                listener.onRefresh();
                            }
                        } else {
                            setHeaderHeight(0);
                        }
                    }
                    break;
            }
        }

        private void setHeaderHeight(int height) {
            ViewGroup.LayoutParams lp = header.getLayoutParams();
            lp.height = Math.max(0, height);
            header.setLayoutParams(lp);
        }

        private void startLoadMore() {
            // Both the footer tap and end-of-scroll come here, and this check keeps a second call
            // away until stopLoadMore.
            if (pullLoad && !loading && listener != null) {
                loading = true;
                footerText.setText("正在加载...");
                listener.onLoadMore();
            }
        }

        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // getCount includes the header and footer, so this fires when the footer row is the
            // last one shown as scrolling stops.
            if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                startLoadMore();
            }
        }

        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    }
}
