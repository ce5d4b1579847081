/*
 * Walks one transaction through its whole life on the fake gateway. The customer detail's popup
 * leads to the transaction record, whose add screen is validated field by field and then saved.
 * The stored trade is checked and then altered in gw.store to mimic sparse gateway answers. After
 * that it is listed, opened and finally deleted from the detail's menu. The store row t is shared
 * across these steps, so each edit to it shapes what the later screens load.
 */
package com.fenvarel.customers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.fenvarel.activity.custom.CustomDetailActivity;
import com.fenvarel.activity.email.FileChooserActivity;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.transaction.TransactionAddActivity;
import com.fenvarel.activity.transaction.TransactionDetailActivity;
import com.fenvarel.activity.transaction.TransactionRecordActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** A customer's transactions: add one, list them, view one. */
public class TransactionsTest extends CrmTest {
    @Test
    public void addListAndViewATransaction() {
        Map<String, Object> c = customer("远航贸易公司", "李四", "13912345678");
        signInAdmin();
        CustomDetailActivity detail = detail(customers(), 1);
        detail.VisitClk(null);
        clickText(popup(), "交易记录");
        TransactionRecordActivity record = next(detail, TransactionRecordActivity.class);
        // The empty-list notice turns visible once the record screen has loaded and found no
        // trades.
        waitFor(() -> record.findViewById(R.id.spaceText).getVisibility() == View.VISIBLE);
        record.findViewById(R.id.add_contacts).performClick();
        TransactionAddActivity add = next(record, TransactionAddActivity.class);
        // The spinner's options arrive with the form's data, so the fields are set only after its
        // adapter exists.
        waitFor(() -> ((Spinner) add.findViewById(R.id.hetongtype)).getAdapter() != null);
        // an attachment from a file: the chooser opens
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        add.findViewById(R.id.addfile).performClick();
        popup().findViewById(R.id.addfile_file).performClick();
        // With external storage mounted, choosing a file in the attachment popup starts the file
        // chooser for a result.
        assertEquals(FileChooserActivity.class.getName(), shadowOf(add).getNextStartedActivityForResult().intent.getComponent().getClassName());
        add.AddTranClk(null);
        // The contract title is the first field refused.
        assertEquals("请输入合同标题", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.hetongname)).setText("年度采购合同");
        ((EditText) add.findViewById(R.id.starttime)).setText("2024-3-1");
        ((EditText) add.findViewById(R.id.endtime)).setText("2024-12-31");
        ((EditText) add.findViewById(R.id.fukuantime)).setText("2024-3-10");
        ((EditText) add.findViewById(R.id.shouldmoney)).setText("5万");
        add.AddTranClk(null);
        // "5万" is not a plain number, so the amount check refuses it.
        assertEquals("应付款必须是数字", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.shouldmoney)).setText("50000");
        // Marking the deal as having payment reveals the paid-amount field.
        add.findViewById(R.id.had).performClick();
        assertEquals(View.VISIBLE, add.findViewById(R.id.nowmoneylayout).getVisibility());
        ((EditText) add.findViewById(R.id.nowmoney)).setText("20000");
        add.AddTranClk(null);
        waitFor(() -> dialogTexts().contains("添加交易成功"));
        Map<String, Object> t = gw.store.t("trades").get(0);
        // The trade is tied to the seeded customer; tradetype and trademodel are stored as numbers
        // and the amounts as strings, exactly as asserted.
        assertEquals(c.get("itemid"), t.get("customerid"));
        assertEquals("50000", t.get("AccountsReceivable"));
        assertEquals(2120, t.get("tradetype"));
        assertEquals(111, t.get("trademodel"));
        assertEquals("2126", t.get("hadpay"));
        t.remove("havepay"); // a deal the gateway lists without its paid amount
        clickText(ShadowDialog.getLatestDialog(), "确定");

        TransactionRecordActivity listed = next(add, TransactionRecordActivity.class);
        ListView list = listed.findViewById(R.id.tran_list);
        waitFor(() -> rows(list).contains("年度采购合同"));
        assertTrue(rows(list).contains("张经理"));
        t.put("havepay", null); // and its detail gives the paid amount as null
        // Row positions count header views, so the first trade sits at getHeaderViewsCount(); its
        // view is built from the adapter for the click.
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        TransactionDetailActivity shown = next(listed, TransactionDetailActivity.class);
        waitFor(() -> texts(shown).contains("年度采购合同"));
        String s = texts(shown);
        // The detail must still render with havepay null, showing the labels and the amount with 元
        // appended.
        assertTrue(s, s.contains("现金") && s.contains("交易订单") && s.contains("货到付款") && s.contains("50000元"));
        // the administrator deletes it from the menu
        waitFor(() -> shown.lv_group != null);
        shown.tvset.performClick();
        // The delete item sits in the title menu; confirming 删除(Y) removes the trade from the
        // store.
        clickItem(shown.lv_group, "删除交易");
        clickText(ShadowDialog.getLatestDialog(), "删除(Y)");
        waitFor(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(gw.store.t("trades").isEmpty());

        // No trade has itemid 99, so the load fails with a toast and leaves no dialog showing.
        open(TransactionDetailActivity.class, new Intent().putExtra("itemid", 99));
        waitFor(() -> "获取数据失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", dialogTexts());
    }
}
