/*
 * These tests cover service bills. tile opens a part from the maintenance hub's grid by its title.
 * The first test creates a bill, checking each required field and picking a customer and contact
 * through the chooser, then finds it in the list and filters it out by search. The second stores a
 * bill due within the hour, finds it among the bills due soon and handles its three steps with
 * remarks until it is finished. Robolectric does not return activity results on its own, so each
 * test peeks the started intent first and later hands the result back with receiveResult.
 */
package com.fenvarel.customers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenvarel.activity.customermaintenance.ChooseCustomActivity;
import com.fenvarel.activity.customermaintenance.CreateFlowRemarkActivity;
import com.fenvarel.activity.customermaintenance.CustomFlowListActivity;
import com.fenvarel.activity.customermaintenance.CustomFlowSendActivity;
import com.fenvarel.activity.customermaintenance.CustomerMaintenanceActivity;
import com.fenvarel.activity.customermaintenance.ListCycleManagementActivity;
import com.fenvarel.activity.customermaintenance.ListDetailActivity;
import com.fenvarel.activity.customermaintenance.ListManagementActivity;
import com.fenvarel.activity.customermaintenance.ListWarningManageActivity;
import com.fenvarel.activity.etn.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Map;

import gateway.Store;

/** Service bills (服务单管理): create, list and search, process the steps, the overdue warnings. */
public class ServiceBillsTest extends CrmTest {

    /**
     * Clicks every laid-out grid child whose text contains title, then expects activity c to
     * start.
     */
    private static <T extends Activity> T tile(CustomerMaintenanceActivity hub, String title, Class<T> c) {
        GridView grid = hub.findViewById(R.id.gridview);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (texts(grid.getChildAt(i)).contains(title)) grid.performItemClick(grid.getChildAt(i), i, i);
        }
        return next(hub, c);
    }

    @Test
    public void createListAndSearchBills() {
        customer("远航贸易公司", "李四", "13912345678");
        signInAdmin();
        CustomFlowListActivity bills = tile(open(CustomerMaintenanceActivity.class), "派单管理", CustomFlowListActivity.class);
        // A new list with no bills shows this toast.
        waitFor(() -> "没有数据".equals(ShadowToast.getTextOfLatestToast()));
        bills.tvset.performClick();
        // Kept so the send screen's result can be handed back to the list later, which reloads it.
        Intent sendIntent = shadowOf(bills).peekNextStartedActivityForResult().intent;
        CustomFlowSendActivity send = next(bills, CustomFlowSendActivity.class);
        send.tvsend.performClick();
        // A bill without a name is refused.
        assertEquals("请填写单据名称", ShadowToast.getTextOfLatestToast());
        ((EditText) send.findViewById(R.id.edit_name)).setText("空调维修");
        // Clicks until the flow selector shows, since the flows load from the gateway after the
        // screen opens.
        waitFor(() -> {
            send.findViewById(R.id.edit_flow).performClick();
            return send.findViewById(R.id.showselector).isShown();
        });
        send.findViewById(R.id.btn_down).performClick();
        // The selector's down button picked the flow 售后维修.
        assertEquals("售后维修", ((TextView) send.findViewById(R.id.edit_flow)).getText().toString());
        send.findViewById(R.id.edit_cname).performClick();
        Intent chooseIntent = shadowOf(send).peekNextStartedActivityForResult().intent;
        ChooseCustomActivity choose = next(send, ChooseCustomActivity.class);
        ListView companies = choose.findViewById(R.id.lv_showcustoms);
        waitFor(() -> rows(companies).contains("远航贸易公司"));
        // The first data row comes right after the header rows.
        int row = companies.getHeaderViewsCount();
        companies.performItemClick(companies.getAdapter().getView(row, null, companies), row, row);
        // Hands the chooser's result back to the send screen under request code 433.
        shadowOf(send).receiveResult(chooseIntent, 433, shadowOf(choose).getResultIntent());
        send.findViewById(R.id.edit_person).performClick();
        send.findViewById(R.id.btn_down).performClick();
        // Picking the contact fills in that customer's linkman mobile number.
        assertEquals("13912345678", ((TextView) send.findViewById(R.id.edit_phone)).getText().toString());
        ((EditText) send.findViewById(R.id.edit_time)).setText(
                new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(System.currentTimeMillis() + 7200000L));
        ((EditText) send.findViewById(R.id.edit_content)).setText("客户空调不制冷");
        send.tvsend.performClick();
        waitFor(send::isFinishing);
        Map<String, Object> b = gw.store.t("servicebills").get(0);
        assertEquals("远航贸易公司", b.get("customername"));
        assertEquals("李四", b.get("lname"));
        // A new bill stands at its flow's first step.
        assertEquals("受理", b.get("flowitemname"));

        shadowOf(bills).receiveResult(sendIntent, Activity.RESULT_OK, null);
        ListView list = bills.findViewById(R.id.listview);
        waitFor(() -> rows(list).contains("空调维修"));
        // The list shows the order number as FW followed by the bill's itemid, and the current
        // step.
        assertTrue(rows(list).contains("FW" + b.get("itemid")) && rows(list).contains("受理"));
        ((EditText) bills.findViewById(R.id.et_search)).setText("不存在的客户");
        bills.findViewById(R.id.search).performClick();
        // A search for an unknown customer leaves the bill out of the list.
        waitFor(() -> !rows(list).contains("空调维修"));
    }

    @Test
    public void warnProcessAndFinishABill() {
        signInAdmin();
        // The first step of flow 1, where the stored bill starts.
        Map<String, Object> first = gw.store.where("billflowitems", i -> i.get("flowid").equals(1)).get(0);
        // Due one hour from now (3600000 ms), written in the /Date(ms+0800)/ form.
        Map<String, Object> b = gw.store.add("servicebills", Store.row("name", "空调维修", "flowid", 1, "flowname", "售后维修",
                "customername", "远航贸易公司", "lname", "李四", "lphone", "13912345678", "content", "客户空调不制冷",
                "sattach", "", "createrid", "1", "creatername", "张经理", "status", "0", "statusTxt", "", "orderstatus", "0",
                "duetime", "/Date(" + (System.currentTimeMillis() + 3600000L) + "+0800)/", "flowitemid", first.get("itemid"),
                "flowitemname", "受理"));
        // id and orderno copy itemid, with the order number in the same FW form the list shows.
        b.put("id", b.get("itemid"));
        b.put("orderno", "FW" + b.get("itemid"));
        ListWarningManageActivity warn = tile(open(CustomerMaintenanceActivity.class), "派单预警", ListWarningManageActivity.class);
        ListView list = warn.findViewById(R.id.listview);
        // The warning screen first shows no data; the bill only appears once the due-soon tab is
        // chosen.
        waitFor(() -> warn.findViewById(R.id.nodata).isShown());
        ((RadioButton) warn.findViewById(R.id.rb_soon)).setChecked(true);
        waitFor(() -> rows(list).contains("空调维修"));
        assertTrue(rows(list).contains("[未处理]"));
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        ListDetailActivity detail = next(warn, ListDetailActivity.class);
        Button handle = detail.findViewById(R.id.btn_handle);
        // Handling each step in order moves the bill through 受理, 维修 and 回访.
        for (String step : new String[] {"受理", "维修", "回访"}) {
            waitFor(() -> handle.isShown() && ((TextView) detail.findViewById(R.id.tv_curflowitem)).getText().toString().equals(step));
            handle.performClick();
            Intent remarkIntent = shadowOf(detail).peekNextStartedActivityForResult().intent;
            CreateFlowRemarkActivity remark = next(detail, CreateFlowRemarkActivity.class);
            remark.handleClk(null);
            // A remark without text is refused.
            assertEquals("请输入备注内容(500字以内)", ShadowToast.getTextOfLatestToast());
            ((EditText) remark.findViewById(R.id.duetime)).setText(step + "完成");
            remark.handleClk(null);
            waitFor(() -> dialogTexts().contains("处理成功"));
            clickText(ShadowDialog.getLatestDialog(), "确定");
            // Hands the remark screen's own result code back, so the detail reloads with the next
            // step.
            shadowOf(detail).receiveResult(remarkIntent, shadowOf(remark).getResultCode(), null);
        }
        waitFor(() -> "已办结".equals(((TextView) detail.findViewById(R.id.tv_orderstatus)).getText().toString()));
        // After the last step the handle button is hidden and the steps list ends at step 3.
        assertTrue(!handle.isShown() && rows(detail.findViewById(R.id.list_steps)).contains("步骤3   回访"));
        assertEquals("2", b.get("orderstatus"));
        // One remark per step, written under the signed-in admin's name.
        assertEquals(3, gw.store.t("billremarks").size());
        assertEquals("张经理", gw.store.t("billremarks").get(0).get("author"));
    }

    @Test
    public void theFlowListLeadsToTheBills() {
        signInAdmin();
        ListCycleManagementActivity flows = open(ListCycleManagementActivity.class);
        ListView list = flows.findViewById(R.id.listmanage_list);
        waitFor(() -> rows(list).contains("售后维修") && rows(list).contains("上门安装"));
        // The first flow menu entry opens the bill list, which is empty here.
        flows.lv_group.performItemClick(null, 0, 0);
        ListManagementActivity bills = next(flows, ListManagementActivity.class);
        waitFor(() -> "没有数据".equals(ShadowToast.getTextOfLatestToast()));
        // The second entry opens the warnings screen.
        flows.lv_group.performItemClick(null, 1, 1);
        next(flows, ListWarningManageActivity.class);
    }
}
