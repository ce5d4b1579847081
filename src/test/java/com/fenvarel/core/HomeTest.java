/*
 * These tests drive the home screen under Robolectric through AppTest's helpers and the test
 * gateway gw, whose store tables they edit to change what the app is given. The grid helpers wait
 * for the tile adapter and then build each tile's view from it, so every tile is read, not only
 * those laid out on screen. One test checks which activity each admin tile starts. Another checks
 * the staff tiles and their unread counts. A third checks the tiles left once the gateway drops
 * the role's menus. The rest cover the bottom bar, the back-press exit dialog and an incoming
 * intent routed to an external project screen.
 */
package com.fenvarel.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.fenvarel.AppTest;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.MainActivity;
import com.fenvarel.model.SystemMessageModel;
import com.fenvarel.modules.message.SystemMessageModule;
import com.fenvarel.views.BaseActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import gateway.Store;

/** The home screen: tiles by menu rights, unread counts, the bottom bar, leaving. */
public class HomeTest extends AppTest {

    /**
     * Returns the home grid only once its adapter is set, because the tiles arrive after the
     * rights have loaded and reading earlier would find no adapter.
     */
    private static GridView grid(MainActivity home) {
        GridView grid = home.findViewById(R.id.main_grid);
        waitFor(() -> grid.getAdapter() != null);
        return grid;
    }

    /**
     * Builds position i fresh from the adapter (no recycled view), so a tile is read even when it
     * is off screen.
     */
    private static String tile(GridView grid, int i) {
        return texts(grid.getAdapter().getView(i, null, grid));
    }

    private static List<String> tiles(GridView grid) {
        List<String> tiles = new ArrayList<>();
        // Trimming, then turning newlines into spaces, makes a badged tile read as one line:
        // "系统消息\n3\n" trims to "系统消息\n3" and becomes "系统消息 3".
        for (int i = 0; i < grid.getAdapter().getCount(); i++) tiles.add(tile(grid, i).trim().replace("\n", " "));
        return tiles;
    }

    @Test
    public void eachTileOpensItsPart() {
        signInAdmin();
        MainActivity home = open(MainActivity.class);
        GridView grid = grid(home);
        List<String> opened = new ArrayList<>();
        while (shadowOf(home).getNextStartedActivity() != null) ; // what signing in started
        // The loop just above has drained whatever signing in started, so each
        // getNextStartedActivity below belongs to the click just made.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            grid.performItemClick(null, i, i);
            Intent started = shadowOf(home).getNextStartedActivity();
            // A tile that starts no activity is recorded by its own text, which is why one entry
            // of the expected list is a title. Class names drop the shared package prefix.
            opened.add(started == null ? tile(grid, i).trim() : started.getComponent().getClassName().replace("com.fenvarel.activity.", ""));
        }
        // The expected order is the admin role's adapter order, and this list's position 13 is the
        // tile that starts nothing.
        assertEquals(List.of("system.SysMessageActivity", "log.LogsMainActivity", "custom.CustomMainActivity",
                "email.EmailMainActivity", "contacts.ContactsMainActivity", "news.NewsMainActivity",
                "knowledge.KnowledgeMainActivity", "message.MessageListActivity", "works.WorkflowMainActivityNew",
                "document.DocumentMainActivity", "invoice.InvoicesMainActivity", "financial.FinancialMainActivity",
                "worktask.TasksMainNewActivity", "星河眼睛", "map.BaiduMapActivity", "works.WorkMainActivity",
                "calender.CalendarActivity", "customermaintenance.CustomerMaintenanceActivity", "videoTv.VieoTvListActivity",
                "toolbox.ToolboxMainActivity"), opened);
        // the video tile: the module is offered for download only when the gateway has it
        waitFor(() -> "暂无新版本更新!".equals(ShadowToast.getTextOfLatestToast()));
        // A versions row for module "video" makes the gateway offer that module at version 2.0.
        gw.store.add("versions", Store.row("module", "video", "version", "2.0", "url", "http://download.example/video.apk"));
        // Position 13 is the same no-activity tile as above, clicked again now that the gateway
        // has the module.
        grid.performItemClick(null, 13, 13);
        // Passes only once a dialog naming version 2.0 is shown.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("发现新版本2.0"));
    }

    @Test
    public void bottomBarAndLeaving() throws Exception {
        signInAdmin();
        MainActivity home = open(MainActivity.class);
        grid(home);
        // 量化工具: the analysis pages the role holds
        View btu0 = home.findViewById(R.id.btu0);
        assertTrue(btu0.isShown());
        btu0.performClick();
        // moreWindow is a private field of BaseActivity, so it is read by reflection to reach the
        // popup that btu0 opened.
        Field f = BaseActivity.class.getDeclaredField("moreWindow");
        f.setAccessible(true);
        PopupWindow more = (PopupWindow) f.get(home);
        assertTrue(more.isShowing());
        // Four analysis pages plus a close entry, one per line, in menu order.
        assertEquals("业绩分析\n人事分析\n办公分析\n老板页面\n关闭\n", texts(more.getContentView()));
        clickText(more.getContentView(), "人事分析");
        assertEquals("com.fenvarel.activity.showchart.personnel.PersonnelChartActivity",
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // ids and screens are parallel arrays: the button at index i must start the screen at
        // index i.
        int[] ids = {R.id.btu1, R.id.btu2, R.id.btu3, R.id.btu4, R.id.btu5};
        String[] screens = {"system.SysMessageActivity", "message.MessageListActivity", "contacts.ContactsMainActivity",
                "system.MainActivity", "sysconfig.ConfigActivity"};
        for (int i = 0; i < ids.length; i++) {
            // Each press finishes its home (checked below), so every button gets a fresh home to
            // click on.
            MainActivity h = open(MainActivity.class);
            h.findViewById(ids[i]).performClick();
            assertEquals("com.fenvarel.activity." + screens[i], shadowOf(h).getNextStartedActivity().getComponent().getClassName());
            assertTrue(h.isFinishing());
        }

        // the first back press does nothing, the next offers to leave
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog d = ShadowDialog.getLatestDialog();
        // Holds when there is no dialog, the dialog is not showing, or it lacks the exit text, so
        // the first press may leave an old dialog in place.
        assertFalse(d != null && d.isShowing() && texts(d.getWindow().getDecorView()).contains("退出以后"));
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(texts(exit.getWindow().getDecorView()).contains("退出以后仍能接收系统消息"));
        clickText(exit, "取消");
        // Cancel must both close the dialog and leave home running.
        assertFalse(exit.isShowing() || home.isFinishing());
    }

    @Test
    public void staffTilesAndUnreadCounts() {
        signInStaff();
        // the first poll of the gateway's alerts settles whose messages the device keeps
        grid(open(MainActivity.class));
        // Writes messages straight into the device's message store, bypassing the gateway.
        SystemMessageModule messages = new SystemMessageModule(org.robolectric.RuntimeEnvironment.getApplication());
        // Each pair is {itemid, type}. The two of type 3 and the one of type 2 give the expected
        // badges: 企业邮箱 2, 企业公告 1, and 系统消息 3 for all three.
        int[][] unread = {{11, 3}, {12, 3}, {13, 2}};
        for (int[] m : unread) {
            SystemMessageModel msg = new SystemMessageModel();
            msg.itemid = m[0];
            msg.type = m[1];
            msg.status = 1;
            msg.title = "消息" + m[0];
            messages.addMessage(org.robolectric.RuntimeEnvironment.getApplication(), msg);
        }
        MainActivity home = open(MainActivity.class);
        assertEquals(List.of("系统消息 3", "工作计划", "客户管理", "企业邮箱 2", "通讯录", "企业新闻", "企业知识", "企业公告 1",
                "流程审批", "任务管理", "工作日志", "日程安排", "服务单管理", "视频会议", "工具箱"), tiles(grid(home)));
        // The analysis button is hidden for the staff role.
        assertFalse(home.findViewById(R.id.btu0).isShown());
    }

    @Test
    public void roleWithoutMenusSeesNoneOfTheStoredTiles() {
        signInStaff();
        // the administrator takes every menu from the staff role: the tiles stored at sign-in no longer count
        gw.store.t("rolemenus").removeIf(m -> m.get("roleid").equals(2));
        // Only these six tiles remain, so home asks the gateway again instead of using what
        // sign-in stored.
        assertEquals(List.of("系统消息", "工作日志", "日程安排", "服务单管理", "视频会议", "工具箱"), tiles(grid(open(MainActivity.class))));
    }

    @Test
    public void webPageInquiryOpensTheProjectScreen() {
        signInAdmin();
        ComponentName project = new ComponentName("com.fenvarel.bosshui", "com.easemob.chatuidemo.activity.ProjectActivity");
        ResolveInfo installed = new ResolveInfo();
        installed.activityInfo = new ActivityInfo();
        // Registering a ResolveInfo for this action and component makes the package manager
        // resolve it, as if that other app were installed.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent("com.bosssystem.myaction").setComponent(project), installed);
        // the mall page's inquriy("某客户"): not a chat contact
        MainActivity home = open(MainActivity.class, new Intent().putExtra("username", "某客户").putExtra("activityname", "ProjectActivity"));
        Intent started;
        while ((started = shadowOf(home).getNextStartedActivity()) != null && !project.equals(started.getComponent())) ;
        assertNotNull(started);
        assertEquals("com.bosssystem.myaction", started.getAction());
        assertEquals("某客户", started.getStringExtra("username"));
    }
}
