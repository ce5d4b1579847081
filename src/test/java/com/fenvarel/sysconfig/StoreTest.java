/*
 * Tests the desktop menu editor and the app store under Robolectric, signing in as admin or staff
 * and checking screens, toasts and the tables in gw.store. Staff purchases only become rows in
 * buyapplies, and admin and system purchases go through the WeChat pay screen.
 * WXAPIFactory.setPaidForTest is switched on only around the one payment meant to succeed. Each
 * purchase path asserts that nothing ends up paid: an orders row may appear, but the module stays
 * selectable and no payrecords row is written.
 */
package com.fenvarel.sysconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.fenvarel.AppTest;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.etn.wxapi.WXPayEntryActivity;
import com.fenvarel.activity.register.PaySystemActivity;
import com.fenvarel.activity.register.ResultActivity;
import com.fenvarel.activity.store.AppDetailsActivity;
import com.fenvarel.activity.store.AppListActivity;
import com.fenvarel.activity.store.ApplyBuyListActivity;
import com.fenvarel.activity.store.CustomizedActivity;
import com.fenvarel.activity.system.MainActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import gateway.Store;

/** Desktop customising and the app store, whose purchases stay behind payment. */
public class StoreTest extends AppTest {

    @Test
    public void customizeDesktopMenus() {
        signInAdmin();
        MainActivity home = open(MainActivity.class);
        // The home grid must have its adapter before the editor opens, so the desktop has loaded
        // first.
        waitFor(() -> ((GridView) home.findViewById(R.id.main_grid)).getAdapter() != null);
        CustomizedActivity c = open(CustomizedActivity.class);
        GridView grid = c.findViewById(R.id.dgv_mymenus);
        ListView rest = c.findViewById(R.id.lv_add);
        waitFor(() -> texts(grid).contains("工作计划"));
        int before = grid.getAdapter().getCount();
        // The last cell opens the list of menus not yet on the desktop; the first row's text is
        // read before clicking so it can be found in the grid afterwards.
        clickRow(grid, before - 1);
        assertTrue(rest.isShown());
        String added = texts(rest.getAdapter().getView(0, null, rest)).trim();
        clickRow(rest, 0);
        assertEquals(before + 1, grid.getAdapter().getCount());
        assertTrue(texts(grid).contains(added));
        // The menu string saved in the admin's preferences must reach the desktops table as its
        // only row's desktopstr; menus is read once, before the wait starts.
        String menus = c.getSharedPreferences("1张经理", Context.MODE_PRIVATE).getString("menus", "");
        waitFor(() -> gw.store.t("desktops").size() == 1 && menus.equals(gw.store.t("desktops").get(0).get("desktopstr")));
        // Tapping the first cell removes it, which brings the count back to before.
        clickRow(grid, 0);
        assertEquals(before, grid.getAdapter().getCount());
    }

    /**
     * Opens the app list and waits until its three modules are listed.
     */
    private AppListActivity appList(Intent intent) {
        AppListActivity apps = open(AppListActivity.class, intent);
        waitFor(() -> ((ListView) apps.findViewById(R.id.lv_apps)).getAdapter().getCount() == 3);
        return apps;
    }

    /**
     * Builds a new row view with nothing to reuse, so its checkbox shows whatever state the
     * adapter keeps for that row.
     */
    private static CheckBox box(AppListActivity apps, int row) {
        ListView lv = apps.findViewById(R.id.lv_apps);
        return lv.getAdapter().getView(row, null, lv).findViewById(R.id.cb_app);
    }

    @Test
    public void staffAppliesToBuyModules() {
        signInStaff();
        AppListActivity apps = appList(new Intent().putExtra("applybuy", ""));
        ListView lv = apps.findViewById(R.id.lv_apps);
        View row = lv.getAdapter().getView(1, null, lv);
        row.findViewById(R.id.tv_showname).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("外勤人员实时定位与轨迹查看"));
        row.findViewById(R.id.tv_details).performClick();
        // Staff can read a module's details but get no buy button there.
        assertFalse(next(apps, AppDetailsActivity.class).findViewById(R.id.btn_buy).isShown());
        apps.clkBuy(null);
        assertEquals("请选择要购买的模块", ShadowToast.getTextOfLatestToast());
        // Rows 0 and 2 are group ids 101 and 103, so the application carries "101,103" with their
        // names in the same order, and the order dialog shows the total ¥4960.0.
        box(apps, 0).performClick();
        box(apps, 2).performClick();
        apps.clkBuy(null);
        Dialog order = ShadowDialog.getLatestDialog();
        assertTrue(texts(order.getWindow().getDecorView()).contains("¥4960.0"));
        ((EditText) order.findViewById(R.id.et_apply_reason)).setText("外勤要用");
        clickText(order, "申请");
        waitFor(() -> "申请已提交，请等待管理员审核".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("101,103", gw.store.t("buyapplies").get(0).get("groupids"));
        assertEquals("视频会议,进销存", gw.store.t("buyapplies").get(0).get("groupnames"));
        waitFor(() -> texts(apps).contains("已申请"));
    }

    /** Pays the selected modules with WeChat from the order dialog; WeChat answers on its pay screen. */
    private void payAndAnswer(AppListActivity apps) {
        apps.clkBuy(null);
        clickText(ShadowDialog.getLatestDialog(), "支付");
        next(apps, WXPayEntryActivity.class);
    }

    @Test
    public void adminPurchaseStaysUnpaid() {
        // Seeds a pending application from user 2 for group 102, the module in row 1.
        gw.store.add("buyapplies", Store.row("userid", 2, "username", "王丽", "groupids", "102", "groupnames", "GPS定位",
                "reason", "外勤定位", "createtime", "/Date(1456797600000)/"));
        signInAdmin();
        AppListActivity center = appList(new Intent().putExtra("applybuy", ""));
        center.findViewById(R.id.head_right).performClick();
        ApplyBuyListActivity applies = next(center, ApplyBuyListActivity.class);
        ListView lv = applies.findViewById(R.id.lv_apply_list);
        waitFor(() -> lv.getAdapter() != null && texts(lv).contains("外勤定位"));
        // Opening that application brings back the app list with row 1 already ticked.
        clickRow(lv, 0);
        AppListActivity apps = next(applies, AppListActivity.class);
        waitFor(() -> ((ListView) apps.findViewById(R.id.lv_apps)).getAdapter().getCount() == 3);
        assertTrue(box(apps, 1).isChecked());
        // With the paid flag off, the pay screen ends in a failure toast and no order is written.
        payAndAnswer(apps);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(0, gw.store.t("orders").size());
        // Reset in finally, so an exception during this payment cannot leave the flag on for later
        // tests.
        WXAPIFactory.setPaidForTest(true);
        try {
            payAndAnswer(apps);
        } finally {
            WXAPIFactory.setPaidForTest(false);
        }
        // Even after WeChat reports success, the app toasts that submitting the order failed, yet
        // an orders row for 102 exists and row 1 stays enabled in a newly opened list.
        waitFor(() -> "订单已经提交 失败，请稍候重新提交".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("102", gw.store.t("orders").get(0).get("groupids"));
        AppListActivity after = appList(new Intent().putExtra("applybuy", ""));
        assertTrue(box(after, 1).isEnabled());
    }

    @Test
    public void systemPurchaseStaysUnpaid() {
        // ResultActivity is opened directly for system 8888, with the gateway's local port as the
        // server url.
        ResultActivity result = open(ResultActivity.class, new Intent().putExtra("systemno", "8888")
                .putExtra("systemurl", "http://127.0.0.1:" + gw.port()).putExtra("phone", "13700000000"));
        result.clkPay(null);
        PaySystemActivity pay = next(result, PaySystemActivity.class);
        // An empty name is refused; once it is filled, the pay screen is reached with the flag
        // off, so payment fails and payrecords stays empty.
        pay.clkPay(null);
        assertEquals("请填写您的姓名和手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) pay.findViewById(R.id.pay_truename)).setText("李总");
        pay.clkPay(null);
        next(pay, WXPayEntryActivity.class);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(0, gw.store.t("payrecords").size());
    }
}
