/*
 * Builds a dialog in code, with a drawing view of fixed size above a row of three buttons. The
 * drawing view keeps a bitmap into which finished strokes are painted, plus a Path for the stroke
 * in progress; onDraw shows both together. Confirm passes that bitmap to the listener and then
 * dismisses. Clear repaints the bitmap white and resets the flag that getIsSign reports.
 */
package com.fenvarel.activity.handwrite;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A signature pad: the user writes with a finger on a white pad of the given size. "确定" hands
 * the drawing (a Bitmap) to the DialogListener and closes; "清除" empties the pad; "取消" closes.
 */
public class WritePadDialog extends Dialog {

    private final DialogListener dialogListener;
    private final PadView pad;

    public WritePadDialog(Context context, int width, int height, DialogListener dialogListener) {
        super(context);
        this.dialogListener = dialogListener;
        // Must come before setContentView; Android rejects window feature requests once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        pad = new PadView(context, width, height);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(pad, new LinearLayout.LayoutParams(width, height));
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        buttons.addView(button(context, "确定", new View.OnClickListener() {
            public void onClick(View v) {
                // The listener gets the pad's own bitmap object, the one clear repaints, with
                // every stroke finished before the tap.
                WritePadDialog.this.dialogListener.refreshActivity(pad.bitmap);
                dismiss();
            }
        }));
        buttons.addView(button(context, "清除", new View.OnClickListener() {
            public void onClick(View v) {
                pad.clear();
            }
        }));
        buttons.addView(button(context, "取消", new View.OnClickListener() {
            public void onClick(View v) {
                cancel();
            }
        }));
        root.addView(buttons);
        setContentView(root);
        // The window is as wide as the pad; its height wraps the pad and the button row.
        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** Whether anything has been written on the pad. */
    public boolean getIsSign() {
        // Turns true on the first move event; a tap without movement leaves it false.
        return pad.signed;
    }

    private static Button button(Context context, String text, View.OnClickListener onClick) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(onClick);
        return button;
    }

    /** Draws the finger's strokes in black on a white bitmap. */
    private static class PadView extends View {
        /**
         * Holds every finished stroke since the last clear; it is what confirm hands out.
         */
        final Bitmap bitmap;
        private final Canvas canvas;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        boolean signed;

        PadView(Context context, int width, int height) {
            super(context);
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
            // Filled white at the start, because a new ARGB_8888 bitmap is transparent.
            canvas.drawColor(Color.WHITE);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            // Strokes are 5 pixels wide with round ends, so single points and joints look smooth.
            paint.setStrokeWidth(5);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        void clear() {
            // Repaints the same bitmap instead of making a new one, so the listener and onDraw
            // keep one shared object.
            canvas.drawColor(Color.WHITE);
            path.reset();
            signed = false;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas c) {
            // The bitmap is drawn first and the live path on top of it, so a stroke shows while
            // the finger is still down.
            c.drawBitmap(bitmap, 0, 0, null);
            c.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    path.moveTo(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    path.lineTo(event.getX(), event.getY());
                    // Only movement marks the pad as signed.
                    signed = true;
                    break;
                case MotionEvent.ACTION_UP:
                    path.lineTo(event.getX(), event.getY());
                    // On lift the stroke is painted into the bitmap and the path emptied, so the
                    // path only ever holds the current stroke.
                    canvas.drawPath(path, paint);
                    path.reset();
                    break;
            }
            // Redraws after every event so the line follows the finger.
            invalidate();
            return true;
        }
    }
}
