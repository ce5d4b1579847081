/*
 * Builds a custom Android dialog from the Builder's stored settings. The setters only record
 * values, and create() turns them into a vertical white panel with rounded corners, adding in
 * order the close mark, title, content view or message, separator and button row. Each button and
 * the close mark get a click listener from clicker(), which passes the dialog and a
 * DialogInterface button constant to the caller's listener. create() then sets the panel as
 * content, clears the window background and sizes the window to 85% of the screen width.
 */
package com.fenvarel.activity.log;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app's own dialog: a white rounded panel with an optional title, a message or any content
 * view, an optional line and up to two buttons (negative left, positive right) and an optional
 * close mark at the top right. Buttons do not close the dialog by themselves: their listeners do.
 */
public class LogDayWorkLidailyDialog extends Dialog {

    public LogDayWorkLidailyDialog(Context context) {
        super(context);
        // Requested in the constructor because Android accepts window features only before content
        // is set, and create() sets the content later; this drops the platform title bar so only
        // the panel's own title shows.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Collects settings through chained setters that each return the same Builder. Nothing is
     * built until create(), so setter order does not matter, and a repeated setter replaces the
     * earlier value.
     */
    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private View contentView;
        /**
         * Both flags start true, so a title given with setTitle and the separator line appear
         * unless switched off.
         */
        private boolean isShowTitle = true;
        private boolean isShowLine = true;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        /**
         * While this stays null, create() adds no close mark at all.
         */
        private DialogInterface.OnClickListener cancleListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /** Shown in place of the message. */
        public Builder setContentView(View view) {
            this.contentView = view;
            return this;
        }

        public Builder setIsShowTitle(boolean isShowTitle) {
            this.isShowTitle = isShowTitle;
            return this;
        }

        /** Whether a line separates the body from the buttons. */
        public Builder setIsShowLine(boolean isShowLine) {
            this.isShowLine = isShowLine;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /** Adds a close mark "×" at the top right; the listener gets BUTTON_NEUTRAL. */
        public Builder setCancleButton(DialogInterface.OnClickListener listener) {
            this.cancleListener = listener;
            return this;
        }

        /**
         * Builds a new dialog on each call from the current settings, adding views top to bottom
         * in a fixed order; each part is skipped when its value is null or its flag is off.
         */
        public LogDayWorkLidailyDialog create() {
            final LogDayWorkLidailyDialog dialog = new LogDayWorkLidailyDialog(context);
            float density = context.getResources().getDisplayMetrics().density;
            // 14 dp converted to pixels and shared by the close mark, title, message and buttons;
            // at density 3.0 it is 42 px.
            int pad = (int) (14 * density);

            LinearLayout panel = new LinearLayout(context);
            panel.setOrientation(LinearLayout.VERTICAL);
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.WHITE);
            background.setCornerRadius(8 * density);
            panel.setBackgroundDrawable(background);

            if (cancleListener != null) {
                TextView close = new TextView(context);
                close.setText("×");
                close.setTextSize(22);
                // Right gravity puts the × at the right edge of its full-width row.
                close.setGravity(Gravity.RIGHT);
                close.setPadding(pad, 0, pad, 0);
                close.setOnClickListener(clicker(dialog, cancleListener, DialogInterface.BUTTON_NEUTRAL));
                panel.addView(close);
            }
            // The title row needs both the flag and a non-null title; an empty string still adds a
            // row.
            if (isShowTitle && title != null) {
                TextView titleView = new TextView(context);
                titleView.setText(title);
                titleView.setTextSize(18);
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                titleView.setTextColor(Color.BLACK);
                titleView.setGravity(Gravity.CENTER);
                titleView.setPadding(pad, pad, pad, 0);
                panel.addView(titleView);
            }
            // A content view wins: when one is set, the message is ignored even if it was also
            // given. The view is stretched to the panel width.
            if (contentView != null) {
                panel.addView(contentView, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else if (message != null) {
                TextView messageView = new TextView(context);
                messageView.setText(message);
                messageView.setTextSize(16);
                messageView.setTextColor(Color.DKGRAY);
                messageView.setGravity(Gravity.CENTER);
                messageView.setPadding(pad, pad, pad, pad);
                panel.addView(messageView);
            }
            if (isShowLine) {
                View line = new View(context);
                line.setBackgroundColor(Color.LTGRAY);
                // A full-width strip 1 pixel high. It depends only on the flag, so it is added
                // even when no buttons follow.
                panel.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            // The row is built only if at least one button has text; a listener without text adds
            // no button.
            if (positiveText != null || negativeText != null) {
                LinearLayout buttons = new LinearLayout(context);
                buttons.setOrientation(LinearLayout.HORIZONTAL);
                // The negative button is added first so it sits on the left.
                if (negativeText != null) {
                    buttons.addView(button(negativeText, Color.GRAY,
                            clicker(dialog, negativeListener, DialogInterface.BUTTON_NEGATIVE), pad));
                }
                if (positiveText != null) {
                    buttons.addView(button(positiveText, 0xFF2A8BEA,
                            clicker(dialog, positiveListener, DialogInterface.BUTTON_POSITIVE), pad));
                }
                panel.addView(buttons);
            }

            dialog.setContentView(panel);
            Window window = dialog.getWindow();
            // A transparent window background lets the panel's rounded corners show instead of the
            // default window frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Width is 85% of the screen width in pixels, truncated, so a 1080 px screen gives 918
            // px; the height follows the content.
            window.setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.85),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            return dialog;
        }

        private TextView button(String text, int color, View.OnClickListener onClick, int pad) {
            TextView button = new TextView(context);
            button.setText(text);
            button.setTextSize(16);
            button.setTextColor(color);
            button.setGravity(Gravity.CENTER);
            button.setPadding(0, pad, 0, pad);
            button.setOnClickListener(onClick);
            // Width 0 with weight 1 makes the buttons split the row equally: two buttons get half
            // each, and a single button fills the row.
            button.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            return button;
        }

        /**
         * Wraps a DialogInterface listener as a view click listener that passes this dialog and
         * the given constant. A null listener makes the click do nothing, and because dismissing
         * is left to the listener, the dialog stays open.
         */
        private View.OnClickListener clicker(final Dialog dialog, final DialogInterface.OnClickListener listener,
                                             final int which) {
            return new View.OnClickListener() {
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                }
            };
        }
    }
}
