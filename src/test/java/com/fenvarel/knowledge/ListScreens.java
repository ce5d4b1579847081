/*
 * Static helpers that the news and knowledge tests share to drive list screens. They long-press a
 * row and read the context menu the screen builds, fake the menu item handed to
 * onContextItemSelected, count an XListView's data rows, tick people by name, read the latest
 * dialog and choose a popup entry. No helper keeps state; each one reads the views or
 * Robolectric's latest dialog when it is called.
 */
package com.fenvarel.knowledge;

import android.view.ContextMenu;
import android.widget.AdapterView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.fenvarel.AppTest;
import com.fenvarel.activity.view.XListView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** Helpers of the knowledge and news tests: list rows, the lists' context menus. */
final class ListScreens {
    private ListScreens() {
    }

    /** Long-presses row `position` and returns the titles of the context menu the screen builds, joined by "|". */
    static String menu(AdapterView<?> list, int position) {
        // The long-click runs first, with a null view and the position as id, because the screen
        // may note the pressed row there and read it while it builds the menu.
        if (list.getOnItemLongClickListener() != null) {
            list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        }
        ContextMenuBuilder m = new ContextMenuBuilder(RuntimeEnvironment.getApplication());
        list.createContextMenu(m);
        StringBuilder b = new StringBuilder();
        // Every title is followed by '|', so a three-item menu reads "查看详情|添加收藏|新闻分享|" and an
        // empty menu gives an empty string.
        for (int i = 0; i < m.size(); i++) b.append(m.getItem(i).getTitle()).append('|');
        return b.toString();
    }

    /** The context menu item with that id and title, chosen on row `position`. */
    static RoboMenuItem item(int id, String title, int position) {
        RoboMenuItem item = new RoboMenuItem(id) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                // The row position is both the position and the id of the menu info, so a screen
                // that reads either one finds the same row.
                return new AdapterView.AdapterContextMenuInfo(null, position, position);
            }
        };
        item.setTitle(title);
        return item;
    }

    /** Rows of an XListView's data, without its header and footer; -1 before it has data. */
    static int rows(XListView list) {
        // Header and footer views are subtracted from the adapter count. For example, a count of
        // 12 with one header and one footer gives 10 rows.
        return list.getAdapter() == null ? -1 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Ticks the person shown with that name in a share screen's list of colleagues. */
    static void tick(XListView people, String name) {
        // Child 0 is skipped as the header. getChildAt reaches only laid-out views. Every row
        // whose texts contain the name is clicked, so each duplicate is ticked.
        for (int i = 1; i <= rows(people); i++) {
            if (AppTest.texts(people.getChildAt(i)).contains(name)) people.performItemClick(people.getChildAt(i), i, i);
        }
    }

    /** Whether the latest dialog shows that text. */
    static boolean dialogShows(String text) {
        return ShadowDialog.getLatestDialog() != null && AppTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text);
    }

    /** Chooses the entry with that text in a screen's top-right popup menu. */
    static void popup(com.fenvarel.views.BaseActivity a, String text) {
        AppTest.waitFor(() -> a.lv_group != null);
        for (int i = 0; i < a.lv_group.getAdapter().getCount(); i++) {
            if (text.equals(String.valueOf(a.lv_group.getAdapter().getItem(i)))) {
                a.lv_group.performItemClick(null, i, i);
                AppTest.idle();
                return;
            }
        }
        throw new AssertionError("no popup entry " + text);
    }
}
