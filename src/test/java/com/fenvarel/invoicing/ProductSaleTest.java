/*
 * Exercises the boss sale flow. The products of a warehouse are listed and searched, then ordered
 * into a cart read back through BossShoppingCarModule. The cart becomes a sale for a picked
 * customer and is submitted to the fake gateway, after which jxc_bosssells and jxc_stock are
 * checked. Other tests cover the refusals on the way, the sales query by handler with its paged
 * list and HTML page, and the purchase documents in a date range. The static helpers from Jxc pick
 * spinner items, enter order quantities and fill the search dialogs.
 */
package com.fenvarel.invoicing;

import static com.fenvarel.invoicing.Jxc.customer;
import static com.fenvarel.invoicing.Jxc.dialog;
import static com.fenvarel.invoicing.Jxc.order;
import static com.fenvarel.invoicing.Jxc.page;
import static com.fenvarel.invoicing.Jxc.pick;
import static com.fenvarel.invoicing.Jxc.rows;
import static com.fenvarel.invoicing.Jxc.search;
import static com.fenvarel.invoicing.Jxc.stock;
import static com.fenvarel.invoicing.Jxc.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.Spinner;

import com.fenvarel.AppTest;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.invoice.ClientSelectActivity;
import com.fenvarel.activity.invoice.InvoicesMainActivity;
import com.fenvarel.activity.invoice.ProductsDetailsActivity;
import com.fenvarel.activity.invoice.PurchaseListActivity;
import com.fenvarel.activity.invoice.SaleDetailsActivity;
import com.fenvarel.activity.invoice.SaleListActivity;
import com.fenvarel.activity.invoice.SaleProductsActivity;
import com.fenvarel.activity.invoice.SaleProductsDetailActivity;
import com.fenvarel.activity.invoice.SelectTransactorActivity;
import com.fenvarel.activity.invoice.ShowSaleListActivity;
import com.fenvarel.activity.invoice.StockDocDetailsActivity;
import com.fenvarel.activity.invoice.StockDocListActivity;
import com.fenvarel.module.invoice.BossShoppingCarModule;
import com.fenvarel.module.invoice.InvoiceModule;
import com.fenvarel.module.users.UserModule;

import gateway.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The product sale (boss cart, bossshoppingcar.db), the sales query over it, and the purchase documents. */
public class ProductSaleTest extends AppTest {

    /** Searches the product list of a warehouse by name. */
    static void find(StockDocListActivity p, String store, String name) {
        AbsListView list = p.findViewById(R.id.boss_overflow_list);
        pick(p.findViewById(R.id.boss_storechoose), store);
        ((EditText) p.findViewById(R.id.boss_keywords)).setText(name);
        // The rows before the search are kept so the wait can tell the new answer from the old
        // list; a search that lists nothing, or leaves the rows unchanged, makes the wait run out.
        String before = rows(list);
        p.findViewById(R.id.boss_search).performClick();
        waitFor(() -> count(list) > 0 && !rows(list).equals(before));
    }

    @Test
    public void productSaleFromTheCartOfOneWarehouse() {
        customer(gw, "新世纪商场", "赵经理");
        signInAdmin();
        // rtnflag "0" is what the 产品销售 tile of the invoicing hub passes.
        StockDocListActivity products = open(StockDocListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StockDocListActivity.class).putExtra("rtnflag", "0"));
        AbsListView list = products.findViewById(R.id.boss_overflow_list);
        // Six products are listed; a row joins title, code, category, price and quantity, where
        // 订书机's 15 is its stock in the warehouse shown.
        waitFor(() -> count(list) == 6);
        assertTrue(rows(list), rows(list).contains("订书机 编号:WJ002 分类:文具 ￥:20 数量:15.0"));
        // the row menu: order, or the product's detail with its stock in all warehouses
        com.android.internal.view.menu.ContextMenuBuilder menu = new com.android.internal.view.menu.ContextMenuBuilder(products);
        list.createContextMenu(menu);
        assertEquals("产品订购|查看详情", menu.getItem(0).getTitle() + "|" + menu.getItem(1).getTitle());
        // Item 1, 查看详情, on row 5, which is 订书机's row.
        products.onContextItemSelected(Jxc.menu(1, 5));
        ProductsDetailsActivity detail = next(products, ProductsDetailsActivity.class);
        waitFor(() -> text(detail, R.id.goods_allnum).length() > 0);
        // The list showed 15 of 订书机; the detail's total across warehouses is 45.
        assertEquals("订书机|45", text(detail, R.id.task_title) + "|" + text(detail, R.id.goods_allnum));
        find(products, "一号仓库", "订书");
        assertEquals(1, count(list));
        clickItem(list, "订书机");
        // Clicking a product opens the order dialog with the quantity that may be ordered, 15.0.
        assertTrue(Jxc.texts(dialog()).contains("订书机,可订购量15.0"));
        order("4");
        // Ordering 4 puts one line in the cart, and the footer counts it.
        assertEquals("当前订单里共有1件商品", text(products, R.id.check_product_details2));
        // one warehouse a cart
        find(products, "二号仓库", "订书");
        clickItem(list, "订书机");
        order("1");
        // The cart already holds goods from 一号仓库, so an order from 二号仓库 is refused.
        assertEquals("您现在订购的商品与订单已有商品的出货仓库不一致，请先处理已有订单", ShadowToast.getTextOfLatestToast());

        // the cart, then the sale with a picked customer
        products.findViewById(R.id.check_product_details2).performClick();
        SaleProductsDetailActivity cart = next(products, SaleProductsDetailActivity.class);
        waitFor(() -> rows(cart.findViewById(R.id.salegoods_list)).contains("订书机"));
        cart.findViewById(R.id.purchase_button).performClick();
        SaleProductsActivity first = next(cart, SaleProductsActivity.class);
        // The sale screen takes its warehouse from the cart's lines.
        assertEquals("一号仓库", text(first, R.id.boss_cangku));
        first.findViewById(R.id.boss_clientchooseid).performClick();
        ClientSelectActivity clients = next(first, ClientSelectActivity.class);
        waitFor(() -> rows(clients.findViewById(R.id.listviewclient)).contains("新世纪商场"));
        clickItem(clients.findViewById(R.id.listviewclient), "新世纪商场");
        // Picking a customer starts a new sale screen that carries that customer, so the rest of
        // the test works on sale, not first.
        SaleProductsActivity sale = next(clients, SaleProductsActivity.class);
        Spinner pay = sale.findViewById(R.id.boss_shoukuanchoose);
        // The payment options load asynchronously; three are expected.
        waitFor(() -> pay.getCount() == 3);
        pick(pay, "银行转账");
        pick(sale.findViewById(R.id.boss_zhekou), "9");
        // Four 订书机 at ￥20 make 80, and a discount of 9 takes 90% of that: 72.0.
        assertEquals("72.0", text(sale, R.id.boss_yingshou));
        ((EditText) sale.findViewById(R.id.boss_cheliang)).setText("京A12345");
        sale.findViewById(R.id.sale_product_save).performClick();
        waitFor(() -> dialog() != null && Jxc.texts(dialog()).contains("提交成功"));

        // The stored sale holds the customer, warehouse, goods, payment type, amount due, the text
        // of boss_cheliang in note1, and 张经理 in note2.
        Map<String, Object> o = gw.store.t("jxc_bosssells").get(0);
        assertEquals("新世纪商场|一号仓库|订书机|银行转账|72.0|京A12345|张经理", o.get("customer") + "|" + o.get("house") + "|"
                + o.get("sppnames") + "|" + o.get("spjtypename") + "|" + o.get("spshould") + "|" + o.get("note1") + "|" + o.get("note2"));
        // Product 5 in warehouse 1 had 15; selling 4 leaves 11.
        assertEquals(11, stock(gw, 5, 1).get("pcount"));
        // A successful submission empties the local cart.
        assertTrue(new BossShoppingCarModule(sale).getCarListfromDatabase().isEmpty());
        // Confirming the success dialog leads back to InvoicesMainActivity.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        next(sale, InvoicesMainActivity.class);
    }

    @Test
    public void productDetailShowsTheCategoryName() {
        signInAdmin();
        StockDocListActivity products = open(StockDocListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StockDocListActivity.class).putExtra("rtnflag", "0"));
        AbsListView list = products.findViewById(R.id.boss_overflow_list);
        waitFor(() -> count(list) == 6);
        // 查看详情 on the rows of 笔记本电脑B and 平板电脑C (the header is row 0)
        Object[][] expect = {{2, "笔记本电脑B|电脑"}, {6, "平板电脑C|电脑"}};
        for (Object[] e : expect) {
            // Item 1 is 查看详情; positions count the header as row 0, and the detail shows the
            // category in task_endtime.
            products.onContextItemSelected(Jxc.menu(1, (Integer) e[0]));
            ProductsDetailsActivity detail = next(products, ProductsDetailsActivity.class);
            // As in the sale test, the wait is on goods_allnum before the title and category are
            // read.
            waitFor(() -> text(detail, R.id.goods_allnum).length() > 0);
            assertEquals(e[1], text(detail, R.id.task_title) + "|" + text(detail, R.id.task_endtime));
        }
    }

    @Test
    public void productSaleRefusedWithoutCustomerOrStockAndTheListPagesOn() {
        customer(gw, "新世纪商场", "赵经理");
        for (int i = 1; i <= 5; i++) {
            // Five notebooks with 50 each in warehouse 1; with the seeded goods this gives 一号仓库
            // the eleven counted below.
            Map<String, Object> p = gw.store.add("jxc_products", Store.row("title", "笔记本" + i, "code", "BJ00" + i,
                    "spec", "A5", "costprice", "2", "saleprice", "5", "newprice", "5", "categoryid", 6, "safecount", 10,
                    "maxcount", 500, "unitid", 3, "unit_name", "本", "remark", ""));
            gw.store.add("jxc_stock", Store.row("proid", p.get("itemid"), "storageid", 1, "pcount", 50));
        }
        signInAdmin();
        // Carries customer itemid 1 and its name into the sale screen.
        Intent picked = new Intent().putExtra("itemid", 1).putExtra("name", "新世纪商场");
        SaleProductsActivity empty = open(SaleProductsActivity.class, picked);
        waitFor(() -> ((Spinner) empty.findViewById(R.id.boss_shoukuanchoose)).getCount() > 0);
        empty.findViewById(R.id.sale_product_save).performClick();
        // The cart is still empty, so the save is refused.
        assertEquals("尚未选择商品或者商品数量为空，请重新选择商品", ShadowToast.getTextOfLatestToast());

        // 11 goods in 一号仓库: a page of 10; with a line in the cart the list still pages on
        StockDocListActivity products = open(StockDocListActivity.class);
        AbsListView list = products.findViewById(R.id.boss_overflow_list);
        waitFor(() -> count(list) == 10);
        clickItem(list, "订书机");
        order("4");
        products.onLoadMore();
        // With 订书机 in the cart the list still loads its second page, one more row for eleven.
        waitFor(() -> count(list) == 11);
        find(products, "一号仓库", "笔记本");
        // The keyword matches the five new notebooks and the seeded 笔记本电脑B: six rows.
        assertEquals(6, count(list));

        // Without Intent extras the sale screen has no customer, and the save refuses it even with
        // goods in the cart.
        SaleProductsActivity none = open(SaleProductsActivity.class);
        waitFor(() -> ((Spinner) none.findViewById(R.id.boss_shoukuanchoose)).getCount() > 0);
        none.findViewById(R.id.sale_product_save).performClick();
        assertEquals("客户获取失败，客户名称不能为空", ShadowToast.getTextOfLatestToast());
        // meanwhile the stock fell to 2
        stock(gw, 5, 1).put("pcount", 2);
        // The cart asks for 4 while the store now holds 2, so the submission comes back with the
        // shortage message and nothing is stored.
        SaleProductsActivity sale = open(SaleProductsActivity.class, picked);
        waitFor(() -> ((Spinner) sale.findViewById(R.id.boss_shoukuanchoose)).getCount() > 0);
        // The toast is reset so the wait can only end on the answer to this save.
        ShadowToast.reset();
        sale.findViewById(R.id.sale_product_save).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("订书机库存不足", ShadowToast.getTextOfLatestToast());
        assertTrue(gw.store.t("jxc_bosssells").isEmpty());
        // no answer from the gateway: the order is not shown as sent and the cart stays
        gw.commands.put("makesellorder", r -> "");
        ((EditText) sale.findViewById(R.id.boss_cheliang)).setText("京B67890");
        // makesellorder now answers with an empty string; the screen must report a network failure
        // and keep its single cart line.
        ShadowToast.reset();
        sale.findViewById(R.id.sale_product_save).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("提交失败，请检查网络", ShadowToast.getTextOfLatestToast());
        assertEquals(1, new BossShoppingCarModule(sale).getCarListfromDatabase().size());
    }

    @Test
    public void salesQueryByHandlerPagedWithTheSalePage() throws Exception {
        signInAdmin();
        // Orders go straight through InvoiceModule with the signed-in local user, without the
        // screens, and each must answer 提交成功.
        InvoiceModule m = new InvoiceModule(new UserModule(RuntimeEnvironment.getApplication()).getlocalUser(),
                RuntimeEnvironment.getApplication());
        String today = utils.map.sort.TimeDealUtil.getCurrentDay();
        String line = "[{\"sppitemid\":\"4\",\"sppcode\":\"1\",\"sppuprice\":\"3\",\"sppcount\":\"1.0\",\"sppunit\":\"支\","
                + "\"spptmoney\":\"3.0\",\"sppnote\":\"\",\"note1\":\"签字笔\"}]";
        for (int i = 0; i < 12; i++) {
            // The first order is 王丽's and the other eleven are 张经理's, for customers 客户0 to 客户11,
            // all dated today.
            String who = i == 0 ? "王丽" : "张经理";
            assertEquals("提交成功", m.submitBossOrder("签字笔", "1", "客户" + i, "1", "1", who, today, "1", "现金", "3.0", "10",
                    "0", "1", who, "1", "", line, ""));
        }

        SaleListActivity query = open(SaleListActivity.class);
        query.findViewById(R.id.salesearchbtn).performClick();
        // Searching before a handler is chosen is refused.
        assertEquals("经办人不能为空", ShadowToast.getTextOfLatestToast());
        query.findViewById(R.id.sale_clientchooseid).performClick();
        SelectTransactorActivity who = next(query, SelectTransactorActivity.class);
        AbsListView people = who.findViewById(R.id.select_list);
        waitFor(() -> rows(people).contains("张经理"));
        clickItem(people, "张经理");
        // Choosing a handler starts a new query screen with the handler's name filled in.
        SaleListActivity chosen = next(who, SaleListActivity.class);
        assertEquals("张经理", text(chosen, R.id.sale_clientchooseid));
        Spinner stores = chosen.findViewById(R.id.sale_storechoose);
        // The warehouse spinner must hold two entries.
        waitFor(() -> stores.getCount() == 2);
        pick(stores, "一号仓库");
        chosen.findViewById(R.id.salesearchbtn).performClick();
        ShowSaleListActivity shown = next(chosen, ShowSaleListActivity.class);
        AbsListView list = shown.findViewById(R.id.account_list);
        // The first page holds the ten newest of 张经理's eleven sales, 客户11 down to 客户2; the
        // trailing spaces in "客户0 " and "客户1 " keep those names from matching 客户10 or 客户11.
        waitFor(() -> count(list) == 10);
        // the handler's 11 sales, newest first; the next page on load-more
        assertTrue(rows(list).contains("客户11") && !rows(list).contains("客户0 ") && rows(list).contains("经办人: 张经理"));
        shown.onLoadMore();
        waitFor(() -> count(list) == 11);
        assertTrue(rows(list).contains("客户1 "));

        // Index 11 is the twelfth stored sale, 客户11's, and its spcode picks its row.
        Map<String, Object> sale = gw.store.t("jxc_bosssells").get(11);
        clickItem(list, (String) sale.get("spcode"));
        SaleDetailsActivity detail = next(shown, SaleDetailsActivity.class);
        WebView web = detail.findViewById(R.id.web2);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The report loaded into the WebView must name 客户11.
        assertTrue(page(shadowOf(web).getLastLoadedUrl()).contains("客户11"));
        // another range: none
        shown.clksearch(null);
        // A range in 2001 holds none of today's sales.
        search("2001-1-1", "2001-1-2", null);
        waitFor(() -> count(list) == 0);
    }

    @Test
    public void purchaseDocumentsInARangeWithTheirPage() throws Exception {
        signInAdmin();
        PurchaseListActivity buys = open(PurchaseListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PurchaseListActivity.class).putExtra("rtnflag", "1"));
        AbsListView list = buys.findViewById(R.id.account_list);
        // Three purchase documents, newest first, so the first row starts with jxc_buys row 3's
        // number.
        waitFor(() -> count(list) == 3);
        assertTrue(rows(list), rows(list).startsWith("单号: " + gw.store.get("jxc_buys", 3).get("number")) && rows(list).contains("供货商: 晨光文具"));
        buys.clksearch(null);
        search("", "", null);
        // A search without a start date is refused.
        assertEquals("请选择开始时间", ShadowToast.getTextOfLatestToast());
        buys.clksearch(null);
        search("2001-1-1", "2001-1-31", null);
        waitFor(() -> count(list) == 0);
        // An empty answer shows the spaceText notice.
        assertTrue(buys.findViewById(R.id.spaceText).isShown());
        buys.clksearch(null);
        search("2001-1-1", utils.map.sort.TimeDealUtil.getCurrentDay(), null);
        // A range that ends today brings back all three.
        waitFor(() -> count(list) == 3);

        clickItem(list, "晨光文具");
        StockDocDetailsActivity detail = next(buys, StockDocDetailsActivity.class);
        WebView web = detail.findViewById(R.id.web2);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        String p = page(shadowOf(web).getLastLoadedUrl());
        assertTrue(p.contains("晨光文具") && p.contains("签字笔") && p.contains("750"));
    }
}
