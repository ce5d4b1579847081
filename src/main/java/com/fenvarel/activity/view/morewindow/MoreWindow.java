/*
 * Builds a bottom pop-up panel with one row per given page name and a final close row. A tap on a
 * name row starts the activity that PAGES maps it to, then closes the panel. A name with no entry
 * in PAGES only closes it. Call init once before showMoreWindow, because init sets the content and
 * size the pop-up needs before it is shown.
 */
package com.fenvarel.activity.view.morewindow;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvarel.activity.BossMainActivity;
import com.fenvarel.activity.showchart.custom.CustomChartActivity;
import com.fenvarel.activity.showchart.office.OfficeCharActivity;
import com.fenvarel.activity.showchart.personnel.PersonnelChartActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The "量化工具" panel of the bottom bar: one row per analysis page the user may open (names as the
 * gateway gives them) and a close row. A tap opens that page and closes the panel.
 */
public class MoreWindow extends PopupWindow {

    /**
     * Maps a name, exactly as it arrives in names, to the activity it opens. A name missing from
     * this map gets a row, but tapping it only closes the panel.
     */
    private static final Map<String, Class<?>> PAGES = new HashMap<String, Class<?>>();

    static {
        PAGES.put("业绩分析", CustomChartActivity.class);
        PAGES.put("人事分析", PersonnelChartActivity.class);
        PAGES.put("老板页面", BossMainActivity.class);
        PAGES.put("办公分析", OfficeCharActivity.class);
    }

    private final Activity activity;
    private final ArrayList<String> names;

    /**
     * Stores the activity and the names but builds nothing. The panel stays empty until init runs.
     */
    public MoreWindow(Activity activity, ArrayList<String> names) {
        super(activity);
        this.activity = activity;
        this.names = names;
    }

    /** Builds the panel. */
    public void init() {
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        // Rows follow the order of names. The close row is always added last.
        for (final String name : names) {
            // Empty names get no row, so a blank entry from the list leaves no empty tap target.
            if (name.length() == 0) {
                continue;
            }
            panel.addView(row(name, new View.OnClickListener() {
                public void onClick(View v) {
                    // The lookup happens at tap time, with the name captured by this listener.
                    Class<?> page = PAGES.get(name);
                    if (page != null) {
                        activity.startActivity(new Intent(activity, page));
                    }
                    // Closes the panel whether or not a page was started.
                    dismiss();
                }
            }));
        }
        panel.addView(row("关闭", new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        }));
        // The content view, full width and wrap-content height are set here, which is why init
        // must come before showMoreWindow.
        setContentView(panel);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set, together with focusable and outside touchable, so that a
        // touch outside the panel closes it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /** Shows the panel at the bottom of the screen, bottomMargin pixels up (above the bar). */
    public void showMoreWindow(View anchor, int bottomMargin) {
        // Gravity.BOTTOM makes the y offset count upward from the bottom edge. A bottomMargin of 0
        // places the panel flush with the screen bottom.
        showAtLocation(anchor, Gravity.BOTTOM, 0, bottomMargin);
    }

    private TextView row(String text, View.OnClickListener onClick) {
        TextView row = new TextView(activity);
        // Converts 14dp to pixels. For example, density 2.0 gives 28 px of padding on every side.
        int pad = (int) (14 * activity.getResources().getDisplayMetrics().density);
        row.setText(text);
        row.setTextSize(16);
        row.setGravity(Gravity.CENTER);
        row.setPadding(pad, pad, pad, pad);
        row.setOnClickListener(onClick);
        return row;
    }
}
