/*
 * GridView that reorders items by gesture: a long press records the pressed position, and lifting
 * the finger over another item reports the start and end positions to the registered
 * OnChanageListener. The view itself moves nothing, so the listener must reorder the data and
 * refresh the adapter.
 */
package com.fenvarel.activity.store;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * 可拖动排序的GridView: 长按一项后拖到另一项的位置松开, 通过 OnChanageListener 告知起止位置
 */
public class DragGridView extends GridView {
	private OnChanageListener onChanageListener;
	/**
	 * Position of the long-pressed item while a drag is pending; INVALID_POSITION means no drag is
	 * in progress.
	 */
	private int dragPosition = AdapterView.INVALID_POSITION;

	public DragGridView(Context context) {
		this(context, null);
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Returning true consumes the long press, so no item click follows it.
				dragPosition = position;
				return true;
			}
		});
	}

	public void setOnChangeListener(OnChanageListener onChanageListener) {
		this.onChanageListener = onChanageListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While a drag is pending, every event is consumed here and never reaches GridView, so the
		// grid neither scrolls nor fires clicks until the finger lifts or the gesture is
		// cancelled.
		if (dragPosition != AdapterView.INVALID_POSITION) {
			int action = ev.getAction();
			if (action == MotionEvent.ACTION_UP) {
				// Example: long-press item 2 and release over item 5, and onChange(2, 5) is
				// called; releasing over the gap between cells or outside the grid gives
				// INVALID_POSITION, so no callback is made.
				int to = pointToPosition((int) ev.getX(), (int) ev.getY());
				int from = dragPosition;
				// Cleared before the callback, so each long press yields at most one onChange.
				dragPosition = AdapterView.INVALID_POSITION;
				if (to != AdapterView.INVALID_POSITION && to != from && onChanageListener != null) {
					onChanageListener.onChange(from, to);
				}
				return true;
			} else if (action == MotionEvent.ACTION_CANCEL) {
				dragPosition = AdapterView.INVALID_POSITION;
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	public interface OnChanageListener {
		void onChange(int from, int to);
	}
}
