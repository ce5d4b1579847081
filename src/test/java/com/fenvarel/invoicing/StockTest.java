/*
 * Covers the stock screens reached from the invoicing hub, run against the fake gateway's jxc
 * tables. The tests check which screen each tile opens and with what rtnflag, then the stock-check
 * sheets, the warnings, and the loss and overflow sheets. Each of these has search, paging and an
 * HTML detail loaded into a WebView. Screens receive rtnflag through flag, and "1" changes the
 * warehouse choice and the first listing. Lists load asynchronously and page ten at a time, so the
 * checks wait on row counts after onRefresh and onLoadMore.
 */
package com.fenvarel.invoicing;

import static com.fenvarel.invoicing.Jxc.page;
import static com.fenvarel.invoicing.Jxc.rows;
import static com.fenvarel.invoicing.Jxc.search;
import static com.fenvarel.invoicing.Jxc.started;
import static com.fenvarel.invoicing.Jxc.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;

import com.fenvarel.AppTest;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.invoice.GoodsClassifyActivity;
import com.fenvarel.activity.invoice.GoodsListActivity;
import com.fenvarel.activity.invoice.InventoryDetailActivity;
import com.fenvarel.activity.invoice.InventoryMainActivity;
import com.fenvarel.activity.invoice.InvoiceSaleMainActivity;
import com.fenvarel.activity.invoice.InvoicesMainActivity;
import com.fenvarel.activity.invoice.OrderListActivity;
import com.fenvarel.activity.invoice.OverflowDetailActivity;
import com.fenvarel.activity.invoice.PurchaseListActivity;
import com.fenvarel.activity.invoice.ReportLossOverflowMainActivity;
import com.fenvarel.activity.invoice.SaleListActivity;
import com.fenvarel.activity.invoice.ShoppingCarActivity;
import com.fenvarel.activity.invoice.StockDocListActivity;
import com.fenvarel.activity.invoice.WarningMainActivity;
import com.fenvarel.activity.system.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class StockTest extends AppTest {

    @Test
    public void hubOpensFromTheHomeTileWithEveryTileItsHandlerKnows() {
        signInAdmin();
        MainActivity home = clickHomeTile("进销存");
        InvoicesMainActivity hub = next(home, InvoicesMainActivity.class);
        AbsListView tiles = hub.findViewById(R.id.gridview);
        // The hub shows eight tiles, and each is clicked below.
        assertEquals(8, tiles.getAdapter().getCount());
        // the tile, the screen it opens and the rtnflag passed
        Object[][] expect = {{"仓库盘点", InventoryMainActivity.class, "0"}, {"仓库预警", WarningMainActivity.class, "0"},
                {"报损报溢", ReportLossOverflowMainActivity.class, "0"}, {"产品销售", StockDocListActivity.class, "0"},
                {"销售列表", SaleListActivity.class, null}, {"商品选购", GoodsListActivity.class, null},
                {"销售单统计", OrderListActivity.class, null}, {"进货单统计", PurchaseListActivity.class, null}};
        // The class name and rtnflag are joined into one string, so a missing extra reads "null"
        // on both sides; that is how the null entries pass.
        for (Object[] e : expect) {
            clickItem(tiles, (String) e[0]);
            Intent i = shadowOf(hub).getNextStartedActivity();
            assertEquals(((Class<?>) e[1]).getName() + e[2], i.getComponent().getClassName() + i.getStringExtra("rtnflag"));
        }
        // Back from the hub starts MainActivity.
        hub.tvback.performClick();
        assertEquals(MainActivity.class.getName(), started(hub));

        // the goods list returns to the other hub
        clickItem(tiles, "商品选购");
        GoodsListActivity goods = next(hub, GoodsListActivity.class);
        goods.tvback.performClick();
        // Back from the goods list starts InvoiceSaleMainActivity, not the hub it came from.
        next(goods, InvoiceSaleMainActivity.class);
    }

    /**
     * Builds an Intent for c with rtnflag "0"; a caller can replace the flag by putting the extra
     * again.
     */
    static Intent flag(Class<?> c) {
        return new Intent(RuntimeEnvironment.getApplication(), c).putExtra("rtnflag", "0");
    }

    @Test
    public void stockChecksSearchedByWarehouseAndDatesWithTheirReport() throws Exception {
        signInAdmin();
        InventoryMainActivity inv = open(InventoryMainActivity.class, flag(InventoryMainActivity.class));
        AbsListView list = inv.findViewById(R.id.inventory_list);
        waitFor(() -> count(list) == 3);
        // Newest first: the first row starts with sheet 3's code, and the rows show the handler
        // 张经理.
        assertTrue(rows(list), rows(list).startsWith("单号： " + gw.store.get("jxc_pds", 3).get("pdcode")) && rows(list).contains("张经理"));
        // ten more: a page of 10, the rest on load-more
        for (int i = 0; i < 10; i++) {
            // Each copy of sheet 1 drops its itemid so it is added as a new row, with codes PDX0
            // to PDX9.
            Map<String, Object> more = new java.util.HashMap<>(gw.store.get("jxc_pds", 1));
            more.remove("itemid");
            more.put("pdcode", "PDX" + i);
            gw.store.add("jxc_pds", more);
        }
        // Thirteen sheets now: refresh reloads the first ten, and load-more appends the last
        // three.
        inv.onRefresh();
        waitFor(() -> count(list) == 10);
        inv.onLoadMore();
        waitFor(() -> count(list) == 13);

        // 二号仓库's sheets only
        inv.searchClk(null);
        search("", "", "二号仓库");
        // Only sheet 2 belongs to 二号仓库, and the search label ends with the warehouse name.
        waitFor(() -> count(list) == 1);
        Map<String, Object> sheet = gw.store.get("jxc_pds", 2);
        assertTrue(rows(list).contains((String) sheet.get("pdcode")) && text(inv, R.id.et_invensearch).endsWith("--二号仓库"));
        // a start after the end is refused
        inv.searchClk(null);
        search("2030-1-2", "2030-1-1", null);
        // A start date after the end date is refused.
        assertEquals("开始时间不能晚于结束时间", ShadowToast.getTextOfLatestToast());

        clickItem(list, (String) sheet.get("pdcode"));
        InventoryDetailActivity detail = next(inv, InventoryDetailActivity.class);
        WebView web = detail.findViewById(R.id.web2);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        String report = page(shadowOf(web).getLastLoadedUrl());
        assertTrue(report.contains((String) sheet.get("pdcode")) && report.contains("签字笔"));

        // the title menu leads to the warnings
        inv.tvset.performClick();
        // Item 0 of the title menu starts the warnings with rtnflag "0".
        inv.lv_group.performItemClick(null, 0, 0);
        Intent i = shadowOf(inv).getNextStartedActivity();
        assertEquals(WarningMainActivity.class.getName() + "0", i.getComponent().getClassName() + i.getStringExtra("rtnflag"));
    }

    @Test
    public void stockChecksFromTheSaleHubSearchedByTheChosenStore() {
        signInAdmin();
        // The second putExtra replaces flag's "0" with "1".
        InventoryMainActivity inv = open(InventoryMainActivity.class, flag(InventoryMainActivity.class).putExtra("rtnflag", "1"));
        AbsListView list = inv.findViewById(R.id.inventory_list);
        waitFor(() -> count(list) == 3);
        inv.searchClk(null);
        search("", "", "二号仓库");
        waitFor(() -> count(list) == 1);
        // Opened this way, the warehouse filter gives the same single sheet.
        assertTrue(rows(list).contains((String) gw.store.get("jxc_pds", 2).get("pdcode")));
    }

    @Test
    public void warningsOfTheChosenWarehouse() {
        signInAdmin();
        WarningMainActivity warn = open(WarningMainActivity.class, flag(WarningMainActivity.class));
        AbsListView list = warn.findViewById(R.id.warning_list);
        waitFor(() -> count(list) > 0);
        // 一号仓库: 笔记本电脑B 3 < 5, 订书机 15 < 20 short; A4复印纸 600 > 500 overstocked
        assertEquals("一号仓库", text(warn, R.id.housename));
        String one = rows(list);
        assertTrue(one, one.contains("笔记本电脑B") && one.contains("订书机") && one.contains("库存积压") && !one.contains("签字笔"));
        // Three rows for 一号仓库, two shortfalls and one overstock; 签字笔 is not among them.
        assertEquals(3, count(list));

        warn.findViewById(R.id.choosehouse).performClick();
        clickItem(popupList(), "二号仓库");
        // Choosing from the popup reloads the list, so the wait is on its rows changing.
        waitFor(() -> !rows(list).equals(one));
        // 二号仓库: 智能手机A 8 < 10, 签字笔 80 < 100, 平板电脑C 4 < 5
        String two = rows(list);
        assertTrue(two, two.contains("智能手机A") && two.contains("签字笔") && two.contains("平板电脑C"));
        assertFalse(two.contains("库存积压") || two.contains("订书机"));
        assertEquals("二号仓库", text(warn, R.id.housename));

        // from the other hub (rtnflag "1"): all warehouses first; only the safety stock counts
        WarningMainActivity safety = open(WarningMainActivity.class, flag(WarningMainActivity.class).putExtra("rtnflag", "1"));
        AbsListView low = safety.findViewById(R.id.warning_list);
        // The wait is on the adapter alone, since the expected first listing is empty.
        waitFor(() -> low.getAdapter() != null);
        assertEquals("所有仓库", text(safety, R.id.housename));
        assertEquals(0, count(low));
        safety.findViewById(R.id.choosehouse).performClick();
        clickItem(popupList(), "一号仓库");
        // Only the shortfalls of 一号仓库 remain, 笔记本电脑B and 订书机; the overstocked A4复印纸 is not
        // counted, and the rows carry " 无 ".
        waitFor(() -> count(low) == 2);
        assertTrue(rows(low), rows(low).contains("笔记本电脑B") && rows(low).contains("订书机") && rows(low).contains(" 无 "));
    }

    static ListView popupList() {
        // The latest popup window Robolectric recorded; its list holds the warehouse choices.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.select_de_list);
    }

    @Test
    public void lossAndOverflowSheetsWithTheirPages() throws Exception {
        signInAdmin();
        ReportLossOverflowMainActivity loss = open(ReportLossOverflowMainActivity.class, flag(ReportLossOverflowMainActivity.class));
        AbsListView list = loss.findViewById(R.id.overflow_list);
        waitFor(() -> count(list) == 3);
        // newest first
        assertTrue(rows(list), rows(list).startsWith("单号： " + gw.store.get("jxc_losses", 3).get("note1")) && rows(list).contains("盘点多出"));

        // Sheet 2 is an overflow sheet, and its detail page must show its spcode, its goods and
        // the reason.
        Map<String, Object> sheet = gw.store.get("jxc_losses", 2);
        clickItem(list, (String) sheet.get("note1"));
        OverflowDetailActivity detail = next(loss, OverflowDetailActivity.class);
        WebView web = detail.findViewById(R.id.web2);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        String sy = page(shadowOf(web).getLastLoadedUrl());
        assertTrue(sy.contains((String) sheet.get("spcode")) && sy.contains("A4复印纸") && sy.contains("盘点多出"));
        // The back key on the detail starts the list screen again.
        detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        next(detail, ReportLossOverflowMainActivity.class);
    }

    @Test
    public void lossSearchListsTheSheetsOfItsDatesAndWarehouseOnly() {
        // Ten copies of sheet 2 make eleven sheets in 二号仓库.
        for (int i = 0; i < 10; i++) {
            Map<String, Object> more = new java.util.HashMap<>(gw.store.get("jxc_losses", 2));
            more.remove("itemid");
            gw.store.add("jxc_losses", more);
        }
        signInAdmin();
        ReportLossOverflowMainActivity loss = open(ReportLossOverflowMainActivity.class, flag(ReportLossOverflowMainActivity.class));
        AbsListView list = loss.findViewById(R.id.overflow_list);
        // Thirteen sheets in all, listed ten to a page.
        waitFor(() -> count(list) == 10);
        // 二号仓库 holds 11: a page of 10, the rest on load-more, a page of 10 again on refresh
        loss.searchClk(null);
        search("2001-1-1", "2100-12-31", "二号仓库");
        // 样品损坏 belongs to a sheet outside 二号仓库, so its leaving shows that the filter has been
        // applied.
        waitFor(() -> !rows(list).contains("样品损坏"));
        // The search field echoes the start date, end date and warehouse joined with --.
        assertEquals("2001-1-1--2100-12-31--二号仓库", text(loss, R.id.et_oversearch));
        loss.onLoadMore();
        waitFor(() -> count(list) == 11);
        assertFalse(rows(list).contains("样品损坏"));
        loss.onRefresh();
        waitFor(() -> count(list) == 10);
        // Refresh keeps the search and goes back to a single page.
        assertFalse(rows(list).contains("样品损坏"));
        // none in January 2001
        loss.searchClk(null);
        search("2001-1-1", "2001-1-31", "一号仓库");
        // January 2001 in 一号仓库 lists nothing.
        waitFor(() -> count(list) == 0);

        // opened from the sale hub the spinner holds the stores: the chosen one filters the same way
        ReportLossOverflowMainActivity stores = open(ReportLossOverflowMainActivity.class,
                flag(ReportLossOverflowMainActivity.class).putExtra("rtnflag", "1"));
        AbsListView sheets = stores.findViewById(R.id.overflow_list);
        waitFor(() -> count(sheets) == 10);
        stores.searchClk(null);
        search("2001-1-1", "2100-12-31", "二号仓库");
        waitFor(() -> !rows(sheets).contains("样品损坏"));
        assertEquals("2001-1-1--2100-12-31--二号仓库", text(stores, R.id.et_oversearch));
    }

    /** ShoppingCarActivity and GoodsClassifyActivity: screens nothing in the app opens. */
    @Test
    public void lossListCopyLeadsToTheGoodsCategories() {
        signInAdmin();
        ShoppingCarActivity car = open(ShoppingCarActivity.class);
        AbsListView list = car.findViewById(R.id.overflow_list);
        waitFor(() -> count(list) == 3);
        clickItem(list, "盘点多出");
        // The detail receives the sheet's note1 as its codes extra.
        assertEquals(gw.store.get("jxc_losses", 2).get("note1"), next(car, OverflowDetailActivity.class).getIntent().getStringExtra("codes"));
        car.tvback.performClick();
        // Back from this screen starts GoodsClassifyActivity.
        GoodsClassifyActivity kinds = next(car, GoodsClassifyActivity.class);
        AbsListView parents = kinds.findViewById(R.id.gridview);
        // Two parent categories; picking 办公用品 fills the child list with 纸张 and 文具.
        waitFor(() -> count(parents) == 2);
        clickItem(parents, "办公用品");
        AbsListView children = kinds.findViewById(R.id.classifylistall);
        assertEquals("纸张 |文具 |", rows(children));
        clickItem(children, "文具");
        // Picking 文具 starts a list with listid 6.
        assertEquals(6, shadowOf(kinds).getNextStartedActivity().getIntExtra("listid", 0));
    }
}
