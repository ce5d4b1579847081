/*
 * Lets a multi-line text field scroll its own text inside a scrolling parent. It stops the parent
 * from taking over touch events while the field holds enough lines.
 */
package com.fenvarel.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class ScrollableEditText extends EditText {
	public ScrollableEditText(Context context) {

		this(context, null);

	}

	public ScrollableEditText(Context context, AttributeSet attrs) {

		this(context, attrs, android.R.attr.editTextStyle);

	}

	public ScrollableEditText(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		int lines = this.getLineCount();
		
		// The threshold stays at 1 if reading the minimum line count throws, so any text of at
		// least one line keeps the parent from intercepting.
		int size = 1 ;
		try{
		  size  = this.getMinLines() ;
		}catch(Exception e){
			
		}
		
		if ( lines >= size ) {
			
			this.getParent().requestDisallowInterceptTouchEvent(true);
			
		} else {
			this.getParent().requestDisallowInterceptTouchEvent(false);
		}

		switch (event.getAction()) {
		// Lifting the finger always hands touch interception back to the parent for the next
		// gesture.
		case MotionEvent.ACTION_UP:
			this.getParent()
					.requestDisallowInterceptTouchEvent(false);
			break;
		}

		return super.onTouchEvent(event);
	}

}
