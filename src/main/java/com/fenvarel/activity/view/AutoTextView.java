/*
 * Shows text in a TextSwitcher whose two children come from makeView; after next() sets the
 * animations, each setText slides the current text up out of view while the new one slides in from
 * below, over 200 ms.
 */
package com.fenvarel.activity.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * A rolling digit: after next(), setText rolls the old text up and out and the new one in from
 * below.
 */
public class AutoTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    public AutoTextView(Context context) {
        this(context, null);
    }

    public AutoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(this);
    }

    /**
     * Called by the switcher for each of its two children, so both share this look.
     */
    public View makeView() {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(20);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        return textView;
    }

    /** Makes the next setText roll upwards. */
    public void next() {
        setInAnimation(roll(1f, 0f));
        setOutAnimation(roll(0f, -1f));
    }

    /**
     * Offsets are fractions of the view's own height: 1 is one full height below, -1 one full
     * height above.
     */
    private Animation roll(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(200);
        return animation;
    }
}
