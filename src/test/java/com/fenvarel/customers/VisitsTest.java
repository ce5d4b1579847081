/*
 * Drives one customer's visits through the screens under Robolectric. A stored customer is opened
 * from the customer list, and its visit list is reached through the detail screen's popup. A visit
 * is then added, found in the list, opened and edited. Each screen is taken with next() from the
 * activity that started it, so the steps must run in this order. Outcomes are checked on screen
 * and in the gateway's store (gw.store).
 */
package com.fenvarel.customers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvarel.activity.custom.CustomDetailActivity;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.visit.VisitAddActivity;
import com.fenvarel.activity.visit.VisitDetailActivity;
import com.fenvarel.activity.visit.VisitEditActivity;
import com.fenvarel.activity.visit.VisitMainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** A customer's visits: list, add, view, edit. */
public class VisitsTest extends CrmTest {
    @Test
    public void addViewAndEditAVisit() {
        // The returned row is kept so its itemid can be matched against the visit's customerid
        // after the save.
        Map<String, Object> c = customer("远航贸易公司", "李四", "13912345678");
        signInAdmin();
        CustomDetailActivity detail = detail(customers(), 1);
        detail.VisitClk(null);
        clickText(popup(), "拜访记录");
        VisitMainActivity visits = next(detail, VisitMainActivity.class);
        // No visit exists yet, so the list is awaited through its empty marker, spaceText, before
        // the add button is pressed.
        waitFor(() -> visits.findViewById(R.id.spaceText).getVisibility() == View.VISIBLE);
        visits.findViewById(R.id.add_contacts).performClick();
        VisitAddActivity add = next(visits, VisitAddActivity.class);
        // A first save with no date is expected to be refused with a toast.
        add.AddMsgClk(null);
        assertEquals("请填写拜访日期", ShadowToast.getTextOfLatestToast());
        ((TextView) add.findViewById(R.id.tvDate)).setText("2024-3-5 9:30");
        ((EditText) add.findViewById(R.id.tvNote)).setText("介绍新产品");
        add.AddMsgClk(null);
        waitFor(() -> dialogTexts().contains("添加拜访记录成功"));
        // This same row map is polled at the end, so the edit is expected to change it in place.
        Map<String, Object> v = gw.store.t("visits").get(0);
        assertEquals(c.get("itemid"), v.get("customerid"));
        // The visit is expected under a fixed user name, not the customer's contact given above.
        assertEquals("张经理", v.get("truename"));
        // Confirming the success dialog is what starts the visit list again.
        clickText(ShadowDialog.getLatestDialog(), "确定");

        VisitMainActivity listed = next(add, VisitMainActivity.class);
        ListView list = listed.findViewById(R.id.listviewVisit);
        waitFor(() -> rows(list).contains("介绍新产品"));
        assertTrue(rows(list).contains("张经理"));
        // Clicks position 1 with the list's child at that index as the row view.
        list.performItemClick(list.getChildAt(1), 1, 1);
        VisitDetailActivity shown = next(listed, VisitDetailActivity.class);
        waitFor(() -> texts(shown).contains("介绍新产品") && shown.lv_group != null);
        // Item 3 of the detail screen's lv_group menu is expected to open the edit screen.
        shown.lv_group.performItemClick(null, 3, 3);
        VisitEditActivity edit = next(shown, VisitEditActivity.class);
        // The note is replaced only after the edit screen shows the stored one.
        waitFor(() -> ((TextView) edit.findViewById(R.id.tvEditNote)).getText().toString().equals("介绍新产品"));
        ((EditText) edit.findViewById(R.id.tvEditNote)).setText("签订意向书");
        edit.AddMsgClk(null);
        // The edit is checked on the stored row, whose visitnote must change to the new text.
        waitFor(() -> "签订意向书".equals(v.get("visitnote")));
    }
}
