/*
 * Tests the contacts of a customer through CrmTest's helpers. It covers adding a contact from the
 * contacts tab, adding a contact and a new company in the new-style form and seeing them in the
 * grouped list, logging an action from a contact's profile, and editing a contact. Each test seeds
 * one customer with one contact, so row 0 of the linkmen table is the seeded contact and row 1 is
 * any contact a test adds. Checks read the gateway's store rows directly, as well as the texts
 * shown on screen.
 */
package com.fenvarel.customers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenvarel.activity.custom.AddCustomActivity;
import com.fenvarel.activity.custom.CustomDetailActivity;
import com.fenvarel.activity.custom.CustomLinkManActivity;
import com.fenvarel.activity.custom.CustomLinkManNewLActivity;
import com.fenvarel.activity.custom.CustomListActivity;
import com.fenvarel.activity.etn.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The contact people of the customers: the contacts tab, the grouped list, the new-style form, a contact's actions. */
public class ContactPeopleTest extends CrmTest {

    @Test
    public void addAContactToACustomer() {
        Map<String, Object> c = customer("远航贸易公司", "李四", "13912345678");
        signInAdmin();
        CustomDetailActivity detail = detail(customers(), 1);
        detail.linkmanClk(null);
        CustomLinkManActivity contacts = next(detail, CustomLinkManActivity.class);
        ListView list = contacts.findViewById(R.id.contacts_list);
        waitFor(() -> rows(list).contains("李四"));
        contacts.findViewById(R.id.add_contacts).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.name)).setText("王五");
        ((EditText) add.findViewById(R.id.position)).setText("采购");
        ((EditText) add.findViewById(R.id.telphone)).setText("1380000");
        add.findViewById(R.id.ok).performClick();
        // A seven-digit number fails the phone check before anything is sent.
        assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.telphone)).setText("13800001111");
        add.findViewById(R.id.ok).performClick();
        waitFor(() -> rows(list).contains("王五"));
        Map<String, Object> l = gw.store.t("linkmen").get(1);
        // customerid is compared through its text form, so it matches whether the store holds it
        // as a number or as a string.
        assertEquals(c.get("itemid"), Integer.valueOf(String.valueOf(l.get("customerid"))));
        assertEquals("13800001111", l.get("cphone"));
        // the SMS dialog, opened twice from a contact's actions, leaves one pair of receivers
        for (int i = 0; i < 2; i++) {
            clickItem(list, "李四");
            popup().findViewById(R.id.btn_comment).performClick();
        }
        assertEquals(1, smsReceivers());
        // a tap on the loading row above the contacts opens no actions
        View actions = popup();
        // Row 0 of the adapter is the loading row above the contacts. Tapping it must leave
        // popup() returning the same actions view.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertSame(actions, popup());
    }

    @Test
    public void newFormAddsAContactInANewCompanyAndTheGroupedListShowsIt() {
        customer("远航贸易公司", "李四", "13912345678");
        signInAdmin();
        CustomListActivity grouped = open(CustomListActivity.class);
        ExpandableListView list = grouped.findViewById(R.id.lv_showcustoms0);
        // The list rows and the company count fill in separately, so both are waited for.
        waitFor(() -> rows(list).contains("远航贸易公司")
                && ((TextView) grouped.findViewById(R.id.comp_count)).getText().toString().equals("1"));
        grouped.tvset.performClick();
        // The for-result intent is peeked before next consumes it, so the result can be handed
        // back to the list later.
        Intent addIntent = shadowOf(grouped).peekNextStartedActivityForResult().intent;
        AddCustomActivity add = next(grouped, AddCustomActivity.class);
        // The add form fills a default intention on load, and sending before that would fail its
        // own check.
        waitFor(() -> ((TextView) add.findViewById(R.id.edit_yixiang)).getText().length() > 0);
        ((EditText) add.findViewById(R.id.edit_name)).setText("赵六");
        ((TextView) add.findViewById(R.id.edit_sex)).setText("男");
        ((EditText) add.findViewById(R.id.edit_phone)).setText("1391234");
        add.tvsend.performClick();
        assertEquals("请填写正确手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.edit_phone)).setText("13911112222");
        ((EditText) add.findViewById(R.id.edit_companyname)).setText("远航贸易公司");
        ((TextView) add.findViewById(R.id.edit_industry)).setText("制造业");
        ((TextView) add.findViewById(R.id.edit_area)).setText("北京市");
        add.tvsend.performClick();
        // A company name already in the store is refused.
        assertEquals("该公司已存在，请直接添加", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.edit_companyname)).setText("新星科技");
        add.tvsend.performClick();
        waitFor(add::isFinishing);
        assertEquals(2, gw.store.t("customers").size());
        assertEquals("新星科技", gw.store.t("customers").get(1).get("name"));
        assertEquals("赵六", gw.store.t("linkmen").get(1).get("cname"));
        // Delivering the form's result code makes the grouped list reload, which brings in the new
        // company and a contact count of 2.
        shadowOf(grouped).receiveResult(addIntent, shadowOf(add).getResultCode(), null);
        waitFor(() -> rows(list).contains("新星科技")
                && ((TextView) grouped.findViewById(R.id.per_count)).getText().toString().equals("2"));
    }

    @Test
    public void aContactsProfileAndItsActions() {
        customer("远航贸易公司", "李四", "13912345678");
        signInAdmin();
        Object contact = gw.store.t("linkmen").get(0).get("itemid");
        CustomLinkManNewLActivity man = open(CustomLinkManNewLActivity.class,
                new Intent().putExtra("compoyid", String.valueOf(contact)));
        waitFor(() -> texts(man).contains("13912345678") && texts(man).contains("远航贸易公司"));
        ((RadioButton) man.findViewById(R.id.rb_link_acion)).setChecked(true);
        // Runs the tab switch so that the actions list is shown.
        idle();
        ListView actions = man.findViewById(R.id.lv_link_action);
        // Item 3 of the options opens the visit dialog, and it is saved with type "4".
        man.lv_group.performItemClick(null, 3, 3);
        Dialog visit = ShadowDialog.getLatestDialog();
        clickText(visit, "确定");
        assertEquals("沟通目的不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) visit.findViewById(R.id.et_cus_purpose)).setText("回访使用情况");
        ((EditText) visit.findViewById(R.id.et_cus_result)).setText("满意");
        clickText(visit, "确定");
        waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> a = gw.store.t("customeractions").get(0);
        assertEquals("4", a.get("type"));
        assertEquals("回访使用情况", a.get("purpose"));
        // The action row shows the purpose and the result joined by a space.
        waitFor(() -> rows(actions).contains("回访使用情况 满意"));
        assertTrue(rows(actions).contains("沟通拜访"));
    }

    @Test
    public void editAContactInTheNewForm() {
        Map<String, Object> c = customer("远航贸易公司", "李四", "13912345678");
        // Gives the customer an industry and an area, so the edit form loads them and only the
        // intention is left missing.
        c.put("industry_name", "制造业");
        c.put("area_name", "北京市");
        signInAdmin();
        Map<String, Object> l = gw.store.t("linkmen").get(0);
        CustomLinkManNewLActivity man = open(CustomLinkManNewLActivity.class,
                new Intent().putExtra("compoyid", String.valueOf(l.get("itemid"))));
        waitFor(() -> texts(man).contains("13912345678"));
        man.tvsend.performClick();
        AddCustomActivity edit = next(man, AddCustomActivity.class);
        EditText name = edit.findViewById(R.id.edit_name);
        waitFor(() -> name.getText().toString().equals("李四"));
        name.setText("李四光");
        ((TextView) edit.findViewById(R.id.edit_sex)).setText("男");
        edit.tvsend.performClick();
        assertEquals("请填写客户意向", ShadowToast.getTextOfLatestToast());
        ((TextView) edit.findViewById(R.id.edit_yixiang)).setText("有意向");
        edit.tvsend.performClick();
        waitFor(edit::isFinishing);
        assertEquals("李四光", l.get("cname"));
        // Choosing 男 is stored as csex "1".
        assertEquals("1", l.get("csex"));
        assertEquals("有意向", l.get("intention"));
        // Editing a contact updates it in place and adds no company.
        assertEquals(1, gw.store.t("customers").size());
    }
}
