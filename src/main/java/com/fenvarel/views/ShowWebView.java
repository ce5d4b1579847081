/*
 * A web view that reports each finished draw pass to a registered listener. The listener is called
 * right after normal drawing in onDraw, so callers can react once content has been painted.
 */
package com.fenvarel.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ShowWebView extends WebView {

	DrawFinishListener drawFinishListener;

	public interface  DrawFinishListener{
		public void DrawFinish();
	}

	public ShowWebView(Context context) {
		super(context);

	}

	public ShowWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShowWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public ShowWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public ShowWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
		super(context, attrs, defStyleAttr, privateBrowsing);
	}

	/**
	 * Must be set before the view first draws, since onDraw calls the listener without a null
	 * check.
	 */
	public void setDrawFinishListener(DrawFinishListener drawFinishListener) {
		this.drawFinishListener = drawFinishListener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Runs on every redraw, not only the first, so the listener can fire many times.
		drawFinishListener.DrawFinish();
	}

}
