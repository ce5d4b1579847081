/*
 * Drives the customer screens against the fake gateway behind gw. Each test seeds rows in
 * gw.store, signs in and opens a screen. It then acts on that screen's views and checks both what
 * the screen shows and what the store holds. Screens load their data off the main thread, so every
 * check on loaded data goes through waitFor. Each step into another screen is taken with next,
 * which returns the activity the previous one started, while toasts and dialogs are read through
 * Robolectric's shadows.
 */
package com.fenvarel.customers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvarel.activity.communicationrecord.CommRecordAddActivity;
import com.fenvarel.activity.custom.BossmainDiagnoseActivity;
import com.fenvarel.activity.custom.CustomAddActivity;
import com.fenvarel.activity.custom.CustomAddNewActivity;
import com.fenvarel.activity.custom.CustomDetailActivity;
import com.fenvarel.activity.custom.CustomEditActivity;
import com.fenvarel.activity.custom.CustomMainActivity;
import com.fenvarel.activity.custom.IncomeDetailActivity;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import gateway.Store;

/** The customer list (home tile 客户管理), its search, a customer's detail and adding a customer. */
public class CustomersTest extends CrmTest {

    @Test
    public void listPagesSearchesAndOpensCustomers() {
        // Twelve customers, 客户01 to 客户12; each phone ends in i % 10, so 客户12 gets 13900000002.
        for (int i = 1; i <= 12; i++) customer(String.format("客户%02d", i), "联系人" + i, "1390000000" + (i % 10));
        signInAdmin();
        CustomMainActivity main = customers();
        ListView list = main.findViewById(R.id.listviewclient);
        String shown = rows(list);
        // The first page holds ten customers, newest first: 客户12 down to 客户03, which leaves 客户02
        // and 客户01 for the next page.
        assertTrue(shown, shown.contains("客户12") && shown.contains("客户03") && !shown.contains("客户02"));
        assertEquals("12", ((TextView) main.findViewById(R.id.all)).getText().toString());
        // Twelve customers at ten a page make two pages, the figure the pagsize view must show.
        assertEquals("2", ((TextView) main.findViewById(R.id.pagsize)).getText().toString());
        // Loading more appends the second page, so the wait ends once 客户01 is listed.
        main.onLoadMore();
        waitFor(() -> rows(list).contains("客户01"));

        main.findViewById(R.id.et_search).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.etstarttime)).setText("客户05");
        clickText(search, "确定");
        // The search answer replaces the list instead of adding to it, which is why the wait is on
        // 客户12 leaving.
        waitFor(() -> !rows(list).contains("客户12"));
        assertTrue(rows(list).contains("客户05"));

        // After the search the click on position 1 opens 客户05's detail; the detail loads its own
        // data later, hence the wait on its phone number.
        list.performItemClick(list.getChildAt(1), 1, 1);
        CustomDetailActivity detail = next(main, CustomDetailActivity.class);
        waitFor(() -> texts(detail).contains("13700001111"));
        assertTrue(texts(detail).contains("客户05"));
    }

    @Test
    public void addCustomerChecksFieldsAndStoresIt() {
        signInAdmin();
        CustomMainActivity main = customers();
        // No customers are seeded here, so opening the list toasts that there are none.
        assertEquals("您现在没有客户", ShadowToast.getTextOfLatestToast());
        // the role comes on a thread of its own, and its answer builds the add menu
        waitFor(() -> main.lv_group != null);
        main.tvset.performClick();
        main.lv_group.performItemClick(null, 0, 0);
        CustomAddActivity add = next(main, CustomAddActivity.class);
        // With the form empty, the company name is the first field refused.
        add.AddMsgClk(null);
        assertEquals("请填写公司名称", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.tvName)).setText("远航贸易公司");
        ((EditText) add.findViewById(R.id.tvCname)).setText("李四");
        ((EditText) add.findViewById(R.id.tvCphone)).setText("12345");
        // A five-digit phone gets past the name checks and is refused as a mobile number.
        add.AddMsgClk(null);
        assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.tvCphone)).setText("13912345678");
        add.AddMsgClk(null);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("添加客户成功"));
        // The company is stored in the customers table and its contact in linkmen; both are read
        // back from the store.
        Map<String, Object> c = gw.store.t("customers").get(0);
        assertEquals("远航贸易公司", c.get("name"));
        assertEquals("李四", gw.store.t("linkmen").get(0).get("cname"));
        assertEquals("13912345678", gw.store.t("linkmen").get(0).get("cphone"));
        clickText(ShadowDialog.getLatestDialog(), "确定");
        // Confirming the success dialog starts a fresh customer list that must show the new
        // company, and the add screen finishes.
        CustomMainActivity back = next(add, CustomMainActivity.class);
        waitFor(() -> rows(back.findViewById(R.id.listviewclient)).contains("远航贸易公司"));
        assertTrue(add.isFinishing());
    }

    @Test
    public void addOtherContactsOpensAndAddsARow() {
        Map<String, Object> c = customer("远航贸易公司", "李四", "13912345678");
        signInAdmin();
        customers();
        // The Intent carries only the name; the customer's itemid reaches the screen through the
        // static Customerid, so it is set before opening.
        YJApplication.Customerid = String.valueOf(c.get("itemid"));
        CustomAddNewActivity add = open(CustomAddNewActivity.class, new Intent().putExtra("name", "远航贸易公司"));
        waitFor(() -> texts(add).contains("张经理"));
        // The first call adds a blank contact row; the second finds that row with neither a name
        // nor a phone and refuses it.
        add.addnewcon(null);
        add.addnewcon(null);
        assertEquals("请填写联系人的姓名或电话", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editACustomerFromItsDetail() {
        // The area is set on the stored customer so the test can show that the edit leaves it
        // untouched.
        customer("远航贸易公司", "李四", "13912345678").put("area", "21");
        signInAdmin();
        CustomDetailActivity detail = detail(customers(), 1);
        waitFor(() -> detail.lv_group != null);
        detail.lv_group.performItemClick(null, 1, 1);
        CustomEditActivity edit = next(detail, CustomEditActivity.class);
        EditText position = edit.findViewById(R.id.tvCposition);
        waitFor(() -> position.getText().toString().equals("经理"));
        position.setText("总经理");
        ((EditText) edit.findViewById(R.id.tvChomephone)).setText("01066667777");
        ((EditText) edit.findViewById(R.id.tvCname)).setText("");
        // The blanked contact name stops the save with the name toast.
        edit.AddMsgClk(null);
        assertEquals("请填写联系人姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.tvCname)).setText("李四");
        edit.AddMsgClk(null);
        // The save runs asynchronously, so the wait is on the stored position; the home phone and
        // the untouched area are checked after it.
        waitFor(() -> "总经理".equals(gw.store.t("linkmen").get(0).get("cposition")));
        assertEquals("01066667777", gw.store.t("linkmen").get(0).get("ctel"));
        assertEquals("21", gw.store.t("customers").get(0).get("area"));
    }

    @Test
    public void theRoleDecidesWhatAStaffMemberMayDo() {
        // Clears p2 and p3 on role 2's rows for menu 8 before the staff member signs in.
        for (Map<String, Object> m : gw.store.where("rolemenus", m -> m.get("roleid").equals(2) && m.get("menuid").equals(8))) {
            m.put("p2", 0);
            m.put("p3", 0);
        }
        customer("远航贸易公司", "李四", "13912345678");
        signInStaff();
        CustomDetailActivity detail = detail(customers(), 1);
        waitFor(() -> detail.lv_group != null);
        String menu = rows(detail.lv_group);
        // With those flags cleared, the detail menu keeps adding a communication but loses editing
        // and adding customers.
        assertTrue(menu, menu.contains("添加沟通") && !menu.contains("修改客户") && !menu.contains("添加客户"));
        detail.lv_group.performItemClick(null, 0, 0);
        CommRecordAddActivity add = next(detail, CommRecordAddActivity.class);
        ((EditText) add.findViewById(R.id.commContent)).setText("电话沟通报价");
        add.findViewById(R.id.addem_send).performClick();
        // The record screen still opens, but the gateway refuses the submission with the role
        // message and nothing lands in comms.
        waitFor(() -> "角色无权限添加沟通记录失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(gw.store.t("comms").isEmpty());
    }

    @Test
    public void incomeOfTheDealsAndTheDiagnosis() {
        // A single customeractions row of type "2"; the income list must show its title, its
        // amount and the date part of its paytime.
        gw.store.add("customeractions", Store.row("type", "2", "dealtitle", "设备款", "shouldpay", "8000",
                "paytime", "2024-05-01 10:00"));
        signInAdmin();
        IncomeDetailActivity income = open(IncomeDetailActivity.class);
        ListView list = income.findViewById(R.id.lv_income_detail);
        waitFor(() -> rows(list).contains("设备款"));
        assertTrue(rows(list).contains("8000") && rows(list).contains("2024-05-01"));
        BossmainDiagnoseActivity diagnose = open(BossmainDiagnoseActivity.class,
                new Intent().putExtra("companyname", "示范科技有限公司"));
        // The diagnosis screen shows the company name from its Intent; the wait ends when its
        // score reads 0.
        waitFor(() -> ((TextView) diagnose.findViewById(R.id.tv_diagnose_score)).getText().toString().equals("0"));
        assertTrue(texts(diagnose).contains("示范科技有限公司"));
    }
}
