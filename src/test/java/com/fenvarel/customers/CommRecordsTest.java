/*
 * Exercises a customer's communication records through the CRM helpers of CrmTest. It adds a
 * record with a reservation, then views and edits it, and checks the comms and reservations rows
 * the gateway stores. It also checks that a record opened only by its item id is loaded from the
 * server, and that calling a contact from the customer detail logs a record automatically.
 */
package com.fenvarel.customers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fenvarel.activity.communicationrecord.CommRecordAddActivity;
import com.fenvarel.activity.communicationrecord.CommRecordDetailsActivity;
import com.fenvarel.activity.communicationrecord.CommunicationRecordActivity;
import com.fenvarel.activity.communicationrecord.EditCommRecordActivity;
import com.fenvarel.activity.custom.CustomDetailActivity;
import com.fenvarel.activity.etn.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import gateway.Reply;
import gateway.Store;

/** A customer's communication records: add with a reservation, list, view, edit. */
public class CommRecordsTest extends CrmTest {
    @Test
    public void addReservedRecordThenViewAndEditIt() {
        customer("远航贸易公司", "李四", "13912345678");
        signInAdmin();
        CustomDetailActivity detail = detail(customers(), 1);
        detail.CommClk(null);
        CommunicationRecordActivity comms = next(detail, CommunicationRecordActivity.class);
        // The options list, lv_group, exists only after the screen has loaded, and item 0 of it
        // opens the add form.
        waitFor(() -> comms.findViewById(R.id.spaceText).getVisibility() == View.VISIBLE && comms.lv_group != null);
        comms.lv_group.performItemClick(null, 0, 0);
        CommRecordAddActivity add = next(comms, CommRecordAddActivity.class);
        View send = add.findViewById(R.id.addem_send);
        send.performClick();
        // The empty-content check runs before any request is sent, so its toast is already shown
        // when the click returns.
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.commContent)).setText("电话沟通报价");
        ((ToggleButton) add.findViewById(R.id.toggle)).setChecked(true);
        send.performClick();
        assertEquals("请选择预约时间", ShadowToast.getTextOfLatestToast());
        ((TextView) add.findViewById(R.id.reservetime)).setText("2030-1-2 10:00");
        ((EditText) add.findViewById(R.id.note)).setText("带样品");
        send.performClick();
        waitFor(() -> dialogTexts().contains("添加记录成功"));
        Map<String, Object> comm = gw.store.t("comms").get(0);
        assertEquals("电话沟通报价", comm.get("content"));
        assertEquals("true", comm.get("isreserve"));
        Map<String, Object> reserve = gw.store.t("reservations").get(0);
        // The reservation is linked to its record by storing the record's itemid, as text, in
        // note1.
        assertEquals(String.valueOf(comm.get("itemid")), reserve.get("note1"));
        assertEquals("带样品", reserve.get("reservationnote"));
        // Confirming the success dialog returns to the record list.
        clickText(ShadowDialog.getLatestDialog(), "确定");

        CommunicationRecordActivity listed = next(add, CommunicationRecordActivity.class);
        ListView list = listed.findViewById(R.id.listviewComm);
        waitFor(() -> rows(list).contains("电话沟通报价"));
        assertTrue(rows(list).contains("有预约") && rows(list).contains("张经理"));
        // The list has no header, so child 0 is the new record.
        list.performItemClick(list.getChildAt(0), 0, 0);
        CommRecordDetailsActivity shown = next(listed, CommRecordDetailsActivity.class);
        waitFor(() -> texts(shown).contains("带样品") && shown.lv_group != null);
        assertTrue(texts(shown).contains("电话沟通报价"));
        // Item 1 of the details' options opens the edit form.
        shown.lv_group.performItemClick(null, 1, 1);
        EditCommRecordActivity edit = next(shown, EditCommRecordActivity.class);
        EditText content = edit.findViewById(R.id.commContent);
        waitFor(() -> content.getText().toString().equals("电话沟通报价"));
        content.setText("报价已接受");
        ((ToggleButton) edit.findViewById(R.id.toggle)).setChecked(false);
        edit.findViewById(R.id.addem_send).performClick();
        // comm is the live store row, so the test waits for the edit to land in it.
        waitFor(() -> "报价已接受".equals(comm.get("content")));
        assertEquals("false", comm.get("isreserve"));
        // Saving with the reservation turned off removes the reservation row.
        assertTrue(gw.store.t("reservations").isEmpty());
    }

    @Test
    public void editARecordThePhoneHasNotStoredLoadsItFromTheServer() {
        Map<String, Object> c = customer("远航贸易公司", "李四", "13912345678");
        Map<String, Object> comm = gw.store.add("comms", Store.row("customerid", c.get("itemid"), "customername", "远航贸易公司",
                "content", "电话沟通报价", "isreserve", "false", "reguserid", "1", "regusername", "张经理", "regtime", Reply.now()));
        signInAdmin();
        EditCommRecordActivity edit = open(EditCommRecordActivity.class,
                new Intent().putExtra("itemid", Integer.parseInt(String.valueOf(comm.get("itemid")))));
        EditText content = edit.findViewById(R.id.commContent);
        waitFor(() -> content.getText().toString().equals("电话沟通报价"));
        assertEquals("远航贸易公司", ((TextView) edit.findViewById(R.id.etKtypename)).getText().toString());
    }

    @Test
    public void callingAContactFromTheDetailLogsARecord() {
        customer("远航贸易公司", "李四", "13912345678");
        signInAdmin();
        CustomDetailActivity detail = detail(customers(), 1);
        // Shows a dialog listing the customer's contacts.
        detail.PhoneCall(null);
        ListView contacts = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        assertTrue(rows(contacts).contains("李四"));
        contacts.performItemClick(contacts.getAdapter().getView(0, null, contacts), 0, 0);
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13912345678", call.getDataString());
        // The call record is written in the background after the dial intent starts.
        waitFor(() -> !gw.store.t("comms").isEmpty());
        assertEquals("打电话给13912345678", gw.store.t("comms").get(0).get("content"));
    }
}
