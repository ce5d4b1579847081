/*
 * Builds a dialog with no title entirely in code: a vertical panel holding a ProgressBar above a
 * white TextView, on a rounded black background at 0xCC alpha (80% opaque), centred in a
 * transparent window. show creates, configures and displays a new instance on each call, so
 * callers keep the returned dialog to dismiss it.
 */
package com.fenvarel.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The app's busy indicator: a spinning wheel with a short message on a dark rounded panel in the
 * middle of the screen.
 */
public class CustomProgress extends Dialog {

    private TextView message;

    public CustomProgress(Context context) {
        super(context);
        // Must come before setContentView, because Android refuses window features once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        // 16 dp in pixels: at density 2.0 this is 32 px, and the message gets half of it, 16 px,
        // of space above.
        int pad = (int) (16 * density);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        panel.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        panel.setBackgroundDrawable(background);
        panel.addView(new ProgressBar(context));
        message = new TextView(context);
        message.setTextColor(Color.WHITE);
        message.setPadding(0, pad / 2, 0, 0);
        panel.addView(message);
        setContentView(panel);
        // Makes the window itself transparent so only the rounded panel shows; 0.2 dims the screen
        // behind only slightly, on a scale where 0 is none and 1 is full.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setDimAmount(0.2f);
    }

    /** Shows a new indicator with message (none when empty) and returns it. */
    public static CustomProgress show(Context context, CharSequence message, boolean cancelable,
                                      OnCancelListener cancelListener) {
        CustomProgress dialog = new CustomProgress(context);
        // A null or empty message hides the TextView (GONE), so the panel holds only the wheel,
        // with no empty gap.
        if (message == null || message.length() == 0) {
            dialog.message.setVisibility(TextView.GONE);
        } else {
            dialog.message.setText(message);
        }
        dialog.setCancelable(cancelable);
        // A null listener is allowed; with cancelable false, neither the back key nor a touch
        // outside dismisses the dialog.
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }
}
