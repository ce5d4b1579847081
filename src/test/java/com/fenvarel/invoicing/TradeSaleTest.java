/*
 * Robolectric tests that drive the invoicing screens through a sale: the goods list with its
 * warehouse, category and key-word filters, the order dialog that puts a line into the local cart,
 * the cart screen, and the sale screen that submits an order to the fake gateway gw. The helpers
 * goods(), filter() and sale() open or change a screen and then block in waitFor until its list or
 * spinner holds data, so each test acts on loaded screens. Assertions read both the views and
 * gw.store tables such as jxc_sells and the stock rows. The cart is checked through
 * ShoppingCarModule reading its database.
 */
package com.fenvarel.invoicing;

import static com.fenvarel.invoicing.Jxc.customer;
import static com.fenvarel.invoicing.Jxc.dialog;
import static com.fenvarel.invoicing.Jxc.order;
import static com.fenvarel.invoicing.Jxc.page;
import static com.fenvarel.invoicing.Jxc.pick;
import static com.fenvarel.invoicing.Jxc.rows;
import static com.fenvarel.invoicing.Jxc.stock;
import static com.fenvarel.invoicing.Jxc.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.AbsListView;
import android.widget.Spinner;
import android.webkit.WebView;

import com.fenvarel.AppTest;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.invoice.ClientSelectActivity;
import com.fenvarel.activity.invoice.GoodsClassifyActivity;
import com.fenvarel.activity.invoice.GoodsDetailsActivity;
import com.fenvarel.activity.invoice.GoodsListActivity;
import com.fenvarel.activity.invoice.OrderDetailsActivity;
import com.fenvarel.activity.invoice.OrderListActivity;
import com.fenvarel.activity.invoice.SaleGoodsActivity;
import com.fenvarel.activity.invoice.SaleProductsDetailActivity;
import com.fenvarel.module.invoice.ShoppingCarModule;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The trade sale: goods in stock, the cart (shoppingcar.db), the sales order and its statistics. */
public class TradeSaleTest extends AppTest {

    /**
     * Waits until both the list rows and the category spinner are filled, so that filter() can
     * pick a category by its text right away.
     */
    static GoodsListActivity goods() {
        GoodsListActivity goods = open(GoodsListActivity.class);
        AbsListView list = goods.findViewById(R.id.gl_overflow_list);
        waitFor(() -> count(list) > 0 && ((Spinner) goods.findViewById(R.id.gl_typechoose)).getCount() > 0);
        return goods;
    }

    /** Filters the goods list by warehouse, category and key word. */
    static void filter(GoodsListActivity goods, String store, String type, String key) {
        AbsListView list = goods.findViewById(R.id.gl_overflow_list);
        // The rows before the search are kept so the wait below can tell the new result from the
        // old list; without them the wait could pass on the stale rows.
        String before = rows(list);
        pick(goods.findViewById(R.id.gl_storechoose), store);
        pick(goods.findViewById(R.id.gl_typechoose), type);
        ((android.widget.EditText) goods.findViewById(R.id.gl_keywords)).setText(key);
        goods.findViewById(R.id.gl_search).performClick();
        // The wait needs a non-empty result that differs from before, so a search returning
        // nothing, or the same rows again, times out instead of passing.
        waitFor(() -> count(list) > 0 && !rows(list).equals(before));
    }

    @Test
    public void goodsInStockFilteredWithTheirDetailAndTheCartEdited() {
        signInAdmin();
        GoodsListActivity goods = goods();
        AbsListView list = goods.findViewById(R.id.gl_overflow_list);
        // one line per goods and warehouse holding it: 12, a page of 10; with a line in the cart it still pages on
        assertEquals(10, count(list));
        clickItem(list, "智能手机A");
        order("1");
        // onLoadMore is called directly, as a pull-up on the list would call it; the 2 lines left
        // bring the count from 10 to 12.
        goods.onLoadMore();
        waitFor(() -> count(list) == 12);
        // In warehouse two the electronics category holds 3 lines, and the phone's line shows a
        // quantity of 8 there.
        filter(goods, "二号仓库", "电子产品", "");
        assertEquals(3, count(list));
        assertTrue(rows(list), rows(list).contains("智能手机A") && rows(list).contains("数量:8") && !rows(list).contains("A4复印纸"));
        // The key word alone matches the copy paper in both warehouses, so the result is its two
        // lines, one for each warehouse.
        filter(goods, "所有仓库", "所有分类", "复印");
        assertEquals(2, count(list));
        assertTrue(rows(list).contains("A4复印纸") && rows(list).contains("所在仓库：一号仓库") && rows(list).contains("所在仓库：二号仓库"));

        // the detail: prices, safety stock and the stock of all warehouses (600 + 120)
        goods.onContextItemSelected(Jxc.menu(0, 1));
        GoodsDetailsActivity detail = next(goods, GoodsDetailsActivity.class);
        waitFor(() -> text(detail, R.id.goods_allnum).length() > 0);
        assertEquals("720", text(detail, R.id.goods_allnum));
        // The four fields are joined with | so that one assertion reports all of them when any
        // differs: name, code, price 25 and safety stock 50.
        assertEquals("A4复印纸|ZZ001|25|50", text(detail, R.id.task_title) + "|" + text(detail, R.id.task_public) + "|"
                + text(detail, R.id.task_reason) + "|" + text(detail, R.id.task_starttime));

        // tap a line, order 4: the cart holds it
        clickItem(list, "所在仓库：一号仓库");
        // The dialog offers all 600 of warehouse one, because none of this line is in the cart
        // yet.
        assertTrue(Jxc.texts(dialog()).contains("A4复印纸,可订购量600"));
        order("4");
        assertEquals("商品A4复印纸选购成功", ShadowToast.getTextOfLatestToast());
        // Two goods now: the phone line ordered at the start and the copy paper.
        assertEquals("当前订单里共有2件商品", text(goods, R.id.check_goods_details2));

        // the cart: change the line to 6, then delete it
        goods.findViewById(R.id.check_goods_details2).performClick();
        SaleProductsDetailActivity cart = next(goods, SaleProductsDetailActivity.class);
        AbsListView lines = cart.findViewById(R.id.salegoods_list);
        waitFor(() -> count(lines) == 2);
        // A cart row shows the name, the unit price and the quantity as a decimal, so an order of
        // 4 reads 4.0.
        assertTrue(rows(lines).contains("A4复印纸 ￥:25 4.0"));
        clickItem(lines, "A4复印纸");
        order("6");
        waitFor(() -> rows(lines).contains("6.0"));
        // The order of the cart rows is not fixed, so the copy paper's position is taken from the
        // name the joined rows start with.
        int a4 = rows(lines).startsWith("A4") ? 0 : 1;
        // The delete button is clicked on a row view built from data(lines) for that position.
        data(lines).getView(a4, null, lines).findViewById(R.id.goods_img_del).performClick();
        waitFor(() -> count(lines) == 1);
        // Reading the database confirms that the delete reached the stored cart and left only the
        // phone line.
        assertEquals("智能手机A", new ShoppingCarModule(cart).getCarListfromDatabase().get(0).getTitle());
    }

    @Test
    public void aChosenCategoryListsOnlyItsGoods() {
        signInAdmin();
        GoodsClassifyActivity kinds = open(GoodsClassifyActivity.class);
        AbsListView parents = kinds.findViewById(R.id.gridview);
        // Two top-level categories fill the grid; choosing office supplies fills the sub-category
        // list that the loop clicks.
        waitFor(() -> count(parents) == 2);
        clickItem(parents, "办公用品");
        // the category, a goods of it, its lines (one per warehouse)
        Object[][] expect = {{"纸张", "A4复印纸", 2}, {"文具", "订书机", 4}};
        // Each pass clicks a sub-category on the same classify screen and checks the goods list it
        // starts; the phone belongs to another category and must not appear.
        for (Object[] e : expect) {
            clickItem(kinds.findViewById(R.id.classifylistall), (String) e[0]);
            AbsListView list = next(kinds, GoodsListActivity.class).findViewById(R.id.gl_overflow_list);
            waitFor(() -> count(list) > 0);
            // e[2] is an Integer, so the count is boxed and the two are compared with equals.
            assertEquals(e[2], count(list));
            assertTrue(rows(list), rows(list).contains((String) e[1]) && !rows(list).contains("智能手机A"));
        }
    }

    /** Opens the sale screen as the customer picker returns to it, and waits for its warehouses. */
    static SaleGoodsActivity sale(android.content.Intent i, String store) {
        // Started with the given intent, as the screen the customer picker returns to; the
        // warehouse is picked only once the spinner has entries to choose from.
        SaleGoodsActivity sale = open(SaleGoodsActivity.class, i);
        Spinner stores = sale.findViewById(R.id.storechoose);
        waitFor(() -> stores.getCount() > 0);
        pick(stores, store);
        return sale;
    }

    @Test
    public void salesOrderForAPickedCustomerTakesTheGoodsOutOfStockAndIsListed() throws Exception {
        // The customer and its contact are seeded in the gateway before sign-in, so the picker can
        // list them.
        customer(gw, "华联超市", "李经理");
        signInAdmin();
        GoodsListActivity goods = goods();
        filter(goods, "二号仓库", "所有分类", "");
        clickItem(goods.findViewById(R.id.gl_overflow_list), "智能手机A");
        // 5 phones from warehouse two; the receivable of 7500.0 checked below gives a unit price
        // of 7500 / 5 = 1500.
        order("5");
        goods.findViewById(R.id.addem_button1).performClick();
        SaleGoodsActivity first = next(goods, SaleGoodsActivity.class);
        first.findViewById(R.id.clientchooseid).performClick();
        ClientSelectActivity pickr = next(first, ClientSelectActivity.class);
        AbsListView clients = pickr.findViewById(R.id.listviewclient);
        waitFor(() -> rows(clients).contains("华联超市"));
        clickItem(clients, "华联超市");
        // The picker starts a new sale screen carrying the chosen customer in its intent, so that
        // intent is replayed into a fresh activity.
        SaleGoodsActivity sale = sale(shadowOf(pickr).getNextStartedActivity(), "二号仓库");
        assertEquals("华联超市", text(sale, R.id.clientchooseid));
        assertEquals("7500.0", text(sale, R.id.yingshou));
        // 8折 is 80 percent: 7500.0 × 0.8 = 6000.0, and the stored discount field is 8.
        pick(sale.findViewById(R.id.zhekou), "8折");
        assertEquals("6000.0", text(sale, R.id.yingshou));
        ((android.widget.EditText) sale.findViewById(R.id.beizhu)).setText("送货上门");
        sale.findViewById(R.id.save).performClick();
        waitFor(() -> dialog() != null && Jxc.texts(dialog()).contains("提交成功"));

        Map<String, Object> o = gw.store.t("jxc_sells").get(0);
        // The gateway keeps the full price as pmoney and the discounted price as fmoney; ename is
        // the signed-in user.
        assertEquals("华联超市|李经理|7500.0|6000.0|8|送货上门|张经理", o.get("customer_name") + "|" + o.get("customer_man") + "|"
                + o.get("pmoney") + "|" + o.get("fmoney") + "|" + o.get("discount") + "|" + o.get("remark") + "|" + o.get("ename"));
        // The stock row read by stock(gw, 1, 2) falls from 8 to 3 after the 5 sold, and the cart
        // is emptied once the gateway accepts the order.
        assertEquals(3, stock(gw, 1, 2).get("pcount"));
        assertTrue(new ShoppingCarModule(sale).getCarListfromDatabase().isEmpty());
        // the success dialog cancelled, save again: the order is not sent twice
        dialog().cancel();
        idle();
        // The second save is refused on the phone because the cart is now empty, so jxc_sells
        // keeps its one row.
        sale.findViewById(R.id.save).performClick();
        idle();
        assertEquals("尚未选择商品或者商品数量为空，请重新选择商品", ShadowToast.getTextOfLatestToast());
        assertEquals(1, gw.store.t("jxc_sells").size());

        // The positive button of the success dialog leads on to the order list.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        OrderListActivity orders = next(sale, OrderListActivity.class);
        AbsListView list = orders.findViewById(R.id.account_list);
        // The list is awaited by the order number that the gateway assigned, read from the stored
        // row.
        waitFor(() -> rows(list).contains((String) o.get("number")));
        assertTrue(rows(list), rows(list).contains("华联超市") && rows(list).contains("二号仓库") && rows(list).contains("6000"));
        // both dates are needed; another range lists none
        orders.clksearch(null);
        Jxc.search("2001-1-1", "", null);
        assertEquals("请选择结束时间", ShadowToast.getTextOfLatestToast());
        orders.clksearch(null);
        // A range in 2001 lies before the order's date, so the list empties; ending the range on
        // today's date brings the one order back.
        Jxc.search("2001-1-1", "2001-1-31", null);
        waitFor(() -> count(list) == 0);
        orders.clksearch(null);
        Jxc.search("2001-1-1", utils.map.sort.TimeDealUtil.getCurrentDay(), null);
        waitFor(() -> count(list) == 1);
        clickItem(list, (String) o.get("number"));
        OrderDetailsActivity detail = next(orders, OrderDetailsActivity.class);
        WebView web = detail.findViewById(R.id.web2);
        // The details screen shows the order in a WebView; the assertion reads the page behind the
        // last loaded URL through page().
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        String p = page(shadowOf(web).getLastLoadedUrl());
        assertTrue(p.contains("华联超市") && p.contains("智能手机A") && p.contains("送货上门"));
    }

    @Test
    public void cartRulesAndTheOrderChecksOfCustomerCartAndStock() {
        customer(gw, "华联超市", "李经理");
        signInAdmin();
        // The id is read back from the seeded customers row, and the intent carries the same id
        // and name extras as the picker's result.
        int customer = Integer.parseInt(String.valueOf(gw.store.t("customers").get(0).get("itemid")));
        android.content.Intent picked = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                SaleGoodsActivity.class).putExtra("itemid", customer).putExtra("name", "华联超市");
        // an empty cart is refused
        SaleGoodsActivity empty = sale(picked, "二号仓库");
        empty.findViewById(R.id.save).performClick();
        assertEquals("尚未选择商品或者商品数量为空，请重新选择商品", ShadowToast.getTextOfLatestToast());

        GoodsListActivity goods = goods();
        AbsListView list = goods.findViewById(R.id.gl_overflow_list);
        filter(goods, "二号仓库", "所有分类", "手机");
        // Each try reopens the dialog on the phone line with 8 in stock: 9 is over the stock, 0
        // and 1.5 are refused, and only 2 reaches the cart.
        String[][] tries = {{"9", "输入数量不能大于库存量"}, {"0", "输入数量不能为0"}, {"1.5", "请输入整数数量"},
                {"2", "商品智能手机A选购成功"}};
        for (String[] t : tries) {
            clickItem(list, "智能手机A");
            order(t[0]);
            assertEquals(t[1], ShadowToast.getTextOfLatestToast());
        }
        // what the cart holds is no longer offered
        clickItem(list, "智能手机A");
        // With 2 in the cart, the dialog offers 8 − 2 = 6.
        assertTrue(Jxc.texts(dialog()).contains("智能手机A,可订购量6"));
        // one warehouse a cart
        filter(goods, "一号仓库", "所有分类", "手机");
        clickItem(list, "智能手机A");
        order("1");
        assertEquals("您现在订购的商品与订单已有商品的出货仓库不一致，请先处理已有订单", ShadowToast.getTextOfLatestToast());

        // no customer
        SaleGoodsActivity none = sale(new android.content.Intent(), "二号仓库");
        none.findViewById(R.id.save).performClick();
        assertEquals("客户获取失败，客户名称不能为空", ShadowToast.getTextOfLatestToast());
        // the stock fell meanwhile: the gateway refuses, nothing is stored, the cart stays
        stock(gw, 1, 2).put("pcount", 1);
        SaleGoodsActivity sale = sale(picked, "二号仓库");
        // Toasts are reset so that the wait below sees only the gateway's reply and not an earlier
        // toast.
        ShadowToast.reset();
        sale.findViewById(R.id.save).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("智能手机A库存不足", ShadowToast.getTextOfLatestToast());
        assertTrue(gw.store.t("jxc_sells").isEmpty());
        // The refused order leaves the cart line in place, so the sale can be tried again.
        assertEquals(1, new ShoppingCarModule(sale).getCarListfromDatabase().size());
    }
}
