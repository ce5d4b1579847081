/*
 * These tests check system messages end to end. push feeds a notification-received intent with a
 * JSON extra straight into MyReceiver, and each message's type decides which screen opening it
 * starts. The main test pushes two messages, one of them twice, then lists, opens, deletes and
 * refreshes them. It checks that read and deleted states survive a refresh from the gateway.
 * Finally, an opened notification starts the message list.
 */
package com.fenvarel.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.fenvarel.AppTest;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.receiver.MyReceiver;
import com.fenvarel.activity.system.MainActivity;
import com.fenvarel.activity.system.SysMessageActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.android.api.JPushInterface;
import gateway.Store;

/** System messages: pushed or fetched from the gateway, listed, opened (read), deleted. */
public class SysMessageTest extends AppTest {

    /**
     * The notification id and the JSON itemid are both itemid; type, itemid and title sit under
     * msgtype.
     */
    private static void push(String type, int itemid, String title) {
        Intent i = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
        i.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, itemid);
        i.putExtra(JPushInterface.EXTRA_EXTRA,
                "{\"msgtype\":{\"type\":\"" + type + "\",\"itemid\":" + itemid + ",\"title\":\"" + title + "\"}}");
        new MyReceiver().onReceive(RuntimeEnvironment.getApplication(), i);
    }

    @Test
    public void listOpenMarkReadAndDelete() {
        signInAdmin();
        MainActivity home = open(MainActivity.class);
        GridView grid = home.findViewById(R.id.main_grid);
        waitFor(() -> grid.getAdapter() != null);
        push("postInfo", 7, "年会安排");
        push("emailAlert", 8, "季度报表");
        // The same push twice, with itemid 8.
        push("emailAlert", 8, "季度报表");

        home.findViewById(R.id.btu1).performClick();
        SysMessageActivity list = next(home, SysMessageActivity.class);
        ListView lv = list.findViewById(R.id.sysmsg_list);
        // Three pushes give two rows, so the repeated itemid is kept once.
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        // Row 0 is the later push: title, a date line starting with four digits, and the unread
        // mark.
        assertTrue(texts(lv.getAdapter().getView(0, null, lv)).matches("季度报表\n\\d{4}-.*\n未读\n"));

        // opening a message marks it read and opens its part
        lv.performItemClick(null, 0, 0);
        // The email alert opens the email screen.
        assertEquals("com.fenvarel.activity.email.EmailMainActivity",
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertTrue(texts(lv.getAdapter().getView(0, null, lv)).endsWith("已读\n"));

        // a long press offers to delete it
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 1);
        // Confirming the dialog from the long press on row 1 removes that row.
        clickText(ShadowDialog.getLatestDialog(), "确定");
        assertEquals(1, lv.getAdapter().getCount());

        // 刷新 asks the gateway for new alerts; the list keeps what was read and deleted
        gw.store.add("posts", Store.row("title", "全员大会通知", "reguserid", 2));
        // Refreshing fetches the gateway's alerts, which now include the new post for user 2.
        clickText(list.findViewById(R.id.head_send), "刷新");
        waitFor(() -> lv.getAdapter().getCount() == 2);
        SysMessageActivity again = open(SysMessageActivity.class);
        ListView lv2 = again.findViewById(R.id.sysmsg_list);
        waitFor(() -> lv2.getAdapter() != null);
        // A new screen shows the new post above the earlier message, while the deleted message
        // stays gone.
        assertEquals("全员大会通知\n季度报表\n", titles(lv2));
        // The message opened earlier is still read after the refresh.
        assertFalse(texts(lv2.getAdapter().getView(1, null, lv2)).contains("未读"));

        // tapping a push notification opens the list
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7);
        // An opened notification starts the list from the application context, not from an
        // activity.
        new MyReceiver().onReceive(RuntimeEnvironment.getApplication(), opened);
        assertEquals(SysMessageActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Joins the first line of each row, its title, one per line.
     */
    private static String titles(ListView lv) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) b.append(texts(lv.getAdapter().getView(i, null, lv)).split("\n")[0]).append('\n');
        return b.toString();
    }
}
