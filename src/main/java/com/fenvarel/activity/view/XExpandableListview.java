/*
 * Hands its header, footer and pull handling to an XListView.Puller built in the constructor; its
 * methods just forward to it.
 */
package com.fenvarel.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView with the pull-to-refresh header and load-more footer of XListView.
 */
public class XExpandableListview extends ExpandableListView {

    /**
     * Same two callbacks as the XListView listener, onRefresh and onLoadMore.
     */
    public interface IXListViewListener extends XListView.IXListViewListener {
    }

    private final XListView.Puller puller;

    public XExpandableListview(Context context) {
        this(context, null);
    }

    public XExpandableListview(Context context, AttributeSet attrs) {
        super(context, attrs);
        puller = new XListView.Puller(this);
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

    public void setRefreshTime(String time) {
        puller.headerTime.setText("最后更新：" + time);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Puller sees each event first, then the list handles it as usual, so it still scrolls
        // while the header is pulled.
        puller.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }
}
