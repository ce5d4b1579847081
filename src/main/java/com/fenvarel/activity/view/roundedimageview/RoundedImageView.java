/*
 * Clips the ImageView's normal drawing to a rounded rectangle that covers the whole view, so the
 * picture's corners are cut off.
 */
package com.fenvarel.activity.view.roundedimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView whose picture has rounded corners of 8dp (for company logos). */
public class RoundedImageView extends ImageView {

    /**
     * Reused on every draw to avoid allocating in onDraw.
     */
    private final Path outline = new Path();
    private final RectF bounds = new RectF();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Converts 8dp to pixels each draw, so density 3.0 gives a 24 px corner radius.
        float radius = 8 * getResources().getDisplayMetrics().density;
        bounds.set(0, 0, getWidth(), getHeight());
        outline.reset();
        outline.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        // Saving and restoring the canvas keeps the clip from spreading to anything drawn after
        // this view.
        canvas.save();
        canvas.clipPath(outline);
        super.onDraw(canvas);
        canvas.restore();
    }
}
