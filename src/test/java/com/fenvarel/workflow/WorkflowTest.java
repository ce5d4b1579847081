/*
 * Drives the approval-flow screens, newer ones with an L suffix and older ones without, against
 * the test gateway's flow tables. Most tests start flows through the app's WorkFlowModule via
 * send. The returned map is the store's own row, so later reads of nstep and nwfstatus show what
 * each approval step wrote. Approvals go through WorkflowPendActivityL opened by pend, with
 * waitDone waiting for the success dialog. Other tests cover starting a flow from the form grid,
 * expense detail rows, attachments uploaded and downloaded under failing servers or missing
 * storage, saved local forms, and refusals for deleted flows or disabled users.
 */
package com.fenvarel.workflow;

import static com.fenvarel.workflow.TaskTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvarel.AppTest;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.sysconfig.ChooseSysUserActivity;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.workflow.DialogShowBigPhoto;
import com.fenvarel.activity.workflow.MyHaveDoneWorkflowActivityNewL;
import com.fenvarel.activity.workflow.MyHaveDoneWorkflowLineList;
import com.fenvarel.activity.workflow.MyWorkflowActivityNewL;
import com.fenvarel.activity.workflow.WorkFlowLineList;
import com.fenvarel.activity.workflow.WorkflowDetailActivityL;
import com.fenvarel.activity.workflow.WorkflowIndoingActivityL;
import com.fenvarel.activity.workflow.WorkflowPendActivityL;
import com.fenvarel.activity.works.AddWorkFlowDetailsActivity;
import com.fenvarel.activity.works.MyFormFlowActivity;
import com.fenvarel.activity.works.SendWorkFlowActivity;
import com.fenvarel.activity.works.ShowWorkFlowActivity;
import com.fenvarel.activity.works.WorkflowCustomActivity;
import com.fenvarel.activity.works.WorkflowFormActivityNew;
import com.fenvarel.activity.works.WorkflowIndoingActivity;
import com.fenvarel.activity.works.WorkflowMainActivityNew;
import com.fenvarel.activity.works.WorkflowDetailActivity;
import com.fenvarel.activity.works.WorkflowPendActivity;
import com.fenvarel.module.works.FormModule;
import com.fenvarel.module.works.WorkFlowModule;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import gateway.Gateway;
import gateway.Store;

/**
 * Status values seen in these tests: nwfstatus 1 after the final pass, 2 after a reject and 3
 * after a return. wfsteps gains one row per action, with results such as "发起" (start), "通过"
 * (pass), "退回" (return), "结束" (end) and "驳回" (reject).
 */
public class WorkflowTest extends AppTest {
    /** The leave form of a one-day sick leave. */
    static final String SICK_DAY = "{\"leavetype\":\"病假\",\"starttime\":\"2030-05-06 09:00\",\"endtime\":\"2030-05-06 18:00\",\"reason\":\"发烧\",\"depart\":\"\"}";

    /** Starts flow `wfid` as the administrator (user 1, department 1) through the app's own module. */
    Map<String, Object> send(String wfid, String title, String form, String isdef, String next) {
        // Passes user 1 and department 1. When next names an approver, the name is filled in with
        // it. Fails unless the module reports code 1.
        assertEquals(1, new WorkFlowModule(RuntimeEnvironment.getApplication()).sendWorkForm(wfid, title, 1, 1, "", "", form,
                "", isdef, next.isEmpty() ? "" : "张经理", next).getCode());
        // The new flow is the last row of wfs. The same map stays in the store, so callers see
        // later changes made to it.
        List<Map<String, Object>> flows = gw.store.t("wfs");
        return flows.get(flows.size() - 1);
    }

    /** The approval screen of a flow, opened as the pending list opens it. */
    static WorkflowPendActivityL pend(Map<String, Object> flow) {
        // Opens the screen with the extras the pending list uses: type "0" and user "1".
        WorkflowPendActivityL p = open(WorkflowPendActivityL.class, new Intent().putExtra("itemid", flow.get("itemid").toString())
                .putExtra("type", "0").putExtra("userid", "1"));
        // The flow name appearing marks the end of the load, so callers act on a loaded screen.
        waitFor(() -> ((TextView) p.findViewById(R.id.tv_pend_line_name)).getText().length() > 0);
        return p;
    }

    static void comment(WorkflowPendActivityL p, String text) {
        ((EditText) p.findViewById(R.id.EditText1)).setText(text);
    }

    static void waitDone(WorkflowPendActivityL p) {
        // The null check covers the time before any dialog exists. "操作成功！" ("operation succeeded")
        // marks the server's acceptance of an approval action.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("操作成功！"));
    }

    @Test
    public void startALeaveFlowFromTheGrid() {
        signInAdmin();
        WorkflowFormActivityNew forms = open(WorkflowFormActivityNew.class);
        GridView grid = (GridView) forms.findViewById(R.id.lh_grid_view);
        // The grid offers four forms; the first one is the leave form.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        SendWorkFlowActivity send = next(forms, SendWorkFlowActivity.class);
        // The form's fields are built with numeric view ids, and field 4 exists only once all four
        // are laid out.
        waitFor(() -> send.findViewById(4) != null);
        EditText title = (EditText) send.findViewById(R.id.ettitle);
        // The default title begins with the applicant's name and the form name ("请假申请", "leave
        // request").
        assertTrue(title.getText().toString().startsWith("张经理-请假申请("));
        title.setText("");
        send.findViewById(R.id.send).performClick();
        // An empty title is refused with "流程标题不能为空" ("flow title cannot be empty").
        assertEquals("流程标题不能为空", ShadowToast.getTextOfLatestToast());
        title.setText("年假三天");
        ((EditText) send.findViewById(2)).setText("2030-05-06 09:00");
        ((EditText) send.findViewById(3)).setText("2030-05-03 18:00");
        send.findViewById(R.id.send).performClick();
        // Fields 2 and 3 are start and end. An end before the start is refused with "开始时间不能晚于结束时间"
        // ("start cannot be later than end").
        assertEquals("开始时间不能晚于结束时间", ShadowToast.getTextOfLatestToast());
        ((EditText) send.findViewById(3)).setText("2030-05-08 18:00");
        ((EditText) send.findViewById(4)).setText("回老家");
        send.findViewById(R.id.send).performClick();
        // Sending asks for confirmation, and only "确定" ("OK") stores the flow.
        clickText(ShadowDialog.getLatestDialog(), "确定");
        waitFor(() -> !gw.store.t("wfs").isEmpty());
        Map<String, Object> flow = gw.store.t("wfs").get(0);
        assertEquals("年假三天", flow.get("title"));
        assertTrue(String.valueOf(flow.get("form")).contains("\"reason\":\"回老家\""));
        // The leave flow's approver is user "1", the administrator, so the same user can approve
        // it in other tests.
        assertEquals("1", flow.get("approver"));
        waitFor(send::isFinishing);
        MyWorkflowActivityNewL mine = next(send, MyWorkflowActivityNewL.class);
        ListView list = (ListView) mine.findViewById(R.id.lvlist);
        waitFor(() -> rows(list).contains("年假三天"));
        assertTrue(rows(list).contains("张经理"));
        // Row 1 is the first flow in the list; the list is clicked below position 0.
        clickRow(list, 1);
        WorkflowDetailActivityL detail = next(mine, WorkflowDetailActivityL.class);
        // A flow that was only started has one step and shows "未完成" ("not finished").
        waitFor(() -> ((LinearLayout) detail.findViewById(R.id.ll_exam_result_show)).getChildCount() == 1);
        assertTrue(texts(detail).contains("年假三天"));
        assertTrue(texts(detail).contains("未完成"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void olderPendingListOpensTheFlowsApprovalScreenAndItsAttachment() throws Exception {
        signInAdmin();
        send("1", "病假一天", SICK_DAY, "0", "");
        // the flow's attachment as the older screens take it (the detail's path); its first download fails
        byte[] doc = new byte[4096];
        Arrays.fill(doc, (byte) 'x');
        // A one-element array so the page handler can read a flag the test flips later.
        boolean[] failing = {true};
        gw.page("filedown.aspx", r -> { if (failing[0]) throw new IOException("disk error"); return doc; });
        // Builds the download link on the gateway's own host and port by replacing the phone
        // endpoint's path with the download page.
        String link = gw.url().replace("/tel/phonenew.aspx", "/system/workflow/newwf/filedown.aspx?files=/uploadfiles/9/制度.txt");
        Gateway.Handler into = gw.commands.get("into");
        // Wraps the real "into" command and puts the link into the first row's path field, so the
        // older detail screen sees an attachment.
        gw.commands.put("into", r -> {
            Map<String, Object> m = (Map<String, Object>) into.handle(r);
            ((List<Map<String, Object>>) m.get("ds")).get(0).put("path", link);
            return m;
        });
        WorkflowIndoingActivity waiting = open(WorkflowIndoingActivity.class);
        ListView list = (ListView) waiting.findViewById(R.id.lvlist);
        waitFor(() -> count(list) == 1);
        clickRow(list, 1);
        WorkflowPendActivity p = next(waiting, WorkflowPendActivity.class);
        waitFor(() -> texts(p).contains("病假一天"));
        assertTrue(texts(p).contains("发起人：张经理"));

        // the failed download's dialog is cancelled; the next download is whole
        p.findViewById(R.id.detail).performClick();
        WorkflowDetailActivity detail = next(p, WorkflowDetailActivity.class);
        waitFor(() -> detail.findViewById(R.id.flowdetail_addfile).getVisibility() == View.VISIBLE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Records the threads that exist before the download starts. New threads named "Thread-…"
        // are then joined for up to 10 s each, so the failing download has ended before its dialog
        // is cancelled.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        detail.findViewById(R.id.upload_see).performClick();
        for (Thread t : Thread.getAllStackTraces().keySet()) if (!before.contains(t) && t.getName().startsWith("Thread-")) t.join(10000);
        // Cancelling with "取消" ("cancel") dismisses the failed download's dialog. The second
        // download then starts from a clean state.
        clickText(ShadowDialog.getLatestDialog(), "取消");
        failing[0] = false;
        detail.findViewById(R.id.upload_see).performClick();
        waitFor(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
        // The saved file under MyDownload has all 4096 bytes, so the earlier failure left no
        // partial content in the retried download.
        assertEquals(doc.length, new File(Environment.getExternalStorageDirectory(), "MyDownload/制度.txt").length());
    }

    @Test
    public void approveFromThePendingListAndSeeItAmongTheHandled() {
        signInAdmin();
        send("1", "病假一天", SICK_DAY, "0", "");
        WorkflowIndoingActivityL waiting = open(WorkflowIndoingActivityL.class);
        ListView list = (ListView) waiting.findViewById(R.id.lvlist);
        waitFor(() -> rows(list).contains("病假一天"));
        clickRow(list, 1);
        WorkflowPendActivityL p = next(waiting, WorkflowPendActivityL.class);
        waitFor(() -> "病假一天".contentEquals(((TextView) p.findViewById(R.id.tv_pend_line_name)).getText()));
        assertTrue(texts(p).contains("未完成"));
        // Opens the flow's form view. The leave reason appears rendered with its label, "请假事由：".
        p.seemoreo(null);
        WorkFlowLineList form = next(p, WorkFlowLineList.class);
        WebView web = (WebView) form.findViewById(R.id.detail_webView);
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("请假事由：发烧"));
        p.clknstep1(null);
        // Passing on without a comment is refused with "请输入审核意见!" ("enter a review comment").
        assertEquals("请输入审核意见!", ShadowToast.getTextOfLatestToast());
        comment(p, "同意，注意休息");
        p.clkpass(null);
        waitDone(p);
        Map<String, Object> flow = gw.store.t("wfs").get(0);
        // A single-step leave flow ends when it is passed: nwfstatus becomes 1 and step row 1,
        // after the start row, records "结束" with the comment.
        assertEquals(1, flow.get("nwfstatus"));
        assertEquals("结束", gw.store.t("wfsteps").get(1).get("result"));
        assertEquals("同意，注意休息", gw.store.t("wfsteps").get(1).get("spinote"));

        MyHaveDoneWorkflowActivityNewL done = open(MyHaveDoneWorkflowActivityNewL.class);
        ListView dl = (ListView) done.findViewById(R.id.lv_list);
        waitFor(() -> rows(dl).contains("病假一天"));
        clickRow(dl, 1);
        WorkflowDetailActivityL detail = next(done, WorkflowDetailActivityL.class);
        LinearLayout steps = (LinearLayout) detail.findViewById(R.id.ll_exam_result_show);
        // The handled flow shows two steps, the start and the end.
        waitFor(() -> steps.getChildCount() == 2);
        detail.findViewById(R.id.tv_see_detail).performClick();
        assertTrue(texts(steps).contains("发起"));
        assertTrue(texts(steps).contains("结束"));
        assertTrue(texts(detail).contains("已完成"));
        // The handled flow's form view renders the same reason.
        detail.seemore(null);
        MyHaveDoneWorkflowLineList doneForm = next(detail, MyHaveDoneWorkflowLineList.class);
        WebView dw = (WebView) doneForm.findViewById(R.id.detail_webView);
        waitFor(() -> shadowOf(dw).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(dw).getLastLoadDataWithBaseURL().data.contains("请假事由：发烧"));
    }

    @Test
    public void freeFlowNamesTheNextApproverReturnsAndEnds() {
        signInAdmin();
        // wfid 4 with isdef "2" is a free flow. Its starter names the next approver ("1"), so the
        // approval screen shows the next-approver picker.
        Map<String, Object> flow = send("4", "上海出差", "{\"place\":\"上海\",\"starttime\":\"\",\"endtime\":\"\"}", "2", "1");
        WorkflowPendActivityL p = pend(flow);
        assertEquals(View.VISIBLE, p.findViewById(R.id.ll_choose_next).getVisibility());
        comment(p, "同意");
        p.clknstep1(null);
        // Passing without a next approver is refused with "请选择下一个审批人" ("choose the next
        // approver").
        assertEquals("请选择下一个审批人", ShadowToast.getTextOfLatestToast());
        p.findViewById(R.id.tv_choose_next).performClick();
        Intent chooser = shadowOf(p).getNextStartedActivityForResult().intent;
        assertEquals(ChooseSysUserActivity.class.getName(), chooser.getComponent().getClassName());
        HashMap<String, String> next = new HashMap<>();
        next.put("name", "张经理");
        next.put("id", "1");
        // The result below carries no data, so the chosen person is put into the shared
        // YJApplication.choosedPerson list, where the screen looks for it. The result code 455 is
        // what the screen takes as a picker answer.
        YJApplication.choosedPerson.add(next);
        shadowOf(p).receiveResult(chooser, 455, null);
        p.clkpass(null);
        waitDone(p);
        // Passing with a named approver moves the flow to step 2.
        assertEquals(2, flow.get("nstep"));

        WorkflowPendActivityL second = pend(flow);
        comment(second, "请补充行程");
        second.clkreturn(null);
        // Returning without a target node is refused with "请先选择驳回节点！" ("choose the node to return
        // to first") and shows a list of nodes. Item 0 returns the flow to step 1 with nwfstatus
        // 3.
        assertEquals("请先选择驳回节点！", ShadowToast.getTextOfLatestToast());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitDone(second);
        assertEquals(1, flow.get("nstep"));
        assertEquals(3, flow.get("nwfstatus"));

        WorkflowPendActivityL third = pend(flow);
        comment(third, "同意结束");
        // clkpassend ends the flow at once, giving nwfstatus 1. Step results run in order: start,
        // pass, return, end.
        third.clkpassend(null);
        waitDone(third);
        assertEquals(1, flow.get("nwfstatus"));
        assertEquals("[发起, 通过, 退回, 结束]", String.valueOf(gw.store.t("wfsteps").stream().map(s -> s.get("result")).toList()));
    }

    @Test
    public void hubCountsCustomFlowsAndRejects() {
        signInAdmin();
        send("1", "事假半天", "{\"reason\":\"办证\"}", "0", "");
        // wfid 3 with isdef "1" is the seal request. It shows up in the custom-flow list, where
        // the leave request does not.
        Map<String, Object> seal = send("3", "合同用章", "{\"reason\":\"签约\"}", "1", "");
        WorkflowMainActivityNew hub = open(WorkflowMainActivityNew.class);
        GridView grid = (GridView) hub.findViewById(R.id.lh_gridview);
        // The first and third grid cells show a badge of 2 once the two flows are in. The second
        // cell's badge is hidden.
        waitFor(() -> "2".contentEquals(((TextView) grid.getChildAt(0).findViewById(R.id.lh_redImage)).getText()));
        assertEquals("2", ((TextView) grid.getChildAt(2).findViewById(R.id.lh_redImage)).getText().toString());
        assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.lh_redImage).getVisibility());

        WorkflowCustomActivity custom = open(WorkflowCustomActivity.class);
        ListView list = (ListView) custom.findViewById(R.id.lvlist);
        waitFor(() -> rows(list).contains("用章申请"));
        assertTrue(!rows(list).contains("请假申请"));
        clickRow(list, 1);
        WorkflowPendActivityL p = next(custom, WorkflowPendActivityL.class);
        waitFor(() -> "合同用章".contentEquals(((TextView) p.findViewById(R.id.tv_pend_line_name)).getText()));
        comment(p, "合同未审");
        p.clkreject(null);
        waitDone(p);
        assertEquals(2, seal.get("nwfstatus"));
        // Each send added a "发起" row, at indexes 0 and 1, so index 2 is the reject. The seal
        // flow's nwfstatus becomes 2.
        assertEquals("驳回", gw.store.t("wfsteps").get(2).get("result"));
    }

    /** The flow form screen as the start grid opens it. */
    static SendWorkFlowActivity form(String id, String title, int fields) {
        // Opens the send screen with the extras the start grid passes. It waits until the main
        // layout has the given number of field views, so the numeric field ids exist.
        SendWorkFlowActivity send = open(SendWorkFlowActivity.class, new Intent().putExtra("title", title).putExtra("id", id)
                .putExtra("type", "0").putExtra("wftypeid", "1"));
        waitFor(() -> ((LinearLayout) send.findViewById(R.id.mainlayout)).getChildCount() == fields);
        return send;
    }

    /** Adds each name and amount as a detail row through the form's detail screen. */
    static void addRows(SendWorkFlowActivity send, String[][] rows) {
        // Each row opens the detail screen from its label, fills name (id 0) and amount (id 1) and
        // adds it. idle then lets the row reach the list before the next one.
        for (String[] row : rows) {
            clickText(send.findViewById(R.id.mainlayout), "报销明细（点击添加详情，可多项）");
            AddWorkFlowDetailsActivity add = next(send, AddWorkFlowDetailsActivity.class);
            ((EditText) add.findViewById(0)).setText(row[0]);
            ((EditText) add.findViewById(1)).setText(row[1]);
            add.addBtn(null);
            idle();
        }
    }

    @Test
    public void expenseDetailRowsAreAddedAndDeleted() {
        signInAdmin();
        SendWorkFlowActivity send = form("2", "费用报销", 2);
        ((EditText) send.findViewById(1)).setText("拜访客户");
        send.findViewById(R.id.send).performClick();
        // Sending an expense with no detail rows is refused with "详情不能为空" ("details cannot be
        // empty").
        assertEquals("详情不能为空", ShadowToast.getTextOfLatestToast());
        addRows(send, new String[][] { { "打车", "35" }, { "午餐", "60" } });
        ListView rows = (ListView) send.findViewById(R.id.odata_listview);
        assertEquals(2, rows.getAdapter().getCount());
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        AddWorkFlowDetailsActivity edit = next(send, AddWorkFlowDetailsActivity.class);
        assertEquals("打车", ((EditText) edit.findViewById(0)).getText().toString());
        // cancelBtn on a reopened row removes it: the list drops from 2 rows to 1, leaving only
        // the lunch row to be sent.
        edit.cancelBtn(null);
        idle();
        assertEquals(1, rows.getAdapter().getCount());
        send.findViewById(R.id.send).performClick();
        clickText(ShadowDialog.getLatestDialog(), "确定");
        waitFor(() -> !gw.store.t("wfs").isEmpty());
        assertTrue(String.valueOf(gw.store.t("wfs").get(0).get("form")).contains("\"items\":[{\"名称\":\"午餐\",\"金额\":\"60\"}]"));
        // The expense form's approver is user "2".
        assertEquals("2", gw.store.t("wfs").get(0).get("approver"));

        // a comma in a value: the row reopens whole, is saved, and is sent once beside the other row
        SendWorkFlowActivity again = form("2", "费用报销", 2);
        ((EditText) again.findViewById(1)).setText("拜访客户");
        addRows(again, new String[][] { { "午餐", "60" }, { "打车,往返", "35" } });
        ListView rows2 = (ListView) again.findViewById(R.id.odata_listview);
        // Row 1 holds the value with a comma. It must reopen as one name, not split at the comma.
        rows2.performItemClick(rows2.getAdapter().getView(1, null, rows2), 1, 1);
        AddWorkFlowDetailsActivity fix = next(again, AddWorkFlowDetailsActivity.class);
        assertEquals("打车,往返", ((EditText) fix.findViewById(0)).getText().toString());
        ((EditText) fix.findViewById(1)).setText("40");
        // alertBtn saves the changed amount, 35 becoming 40, in place of the old row, so the sent
        // items list has two entries.
        fix.alertBtn(null);
        idle();
        again.findViewById(R.id.send).performClick();
        clickText(ShadowDialog.getLatestDialog(), "确定");
        waitFor(() -> gw.store.t("wfs").size() == 2);
        assertTrue(String.valueOf(gw.store.t("wfs").get(1).get("form"))
                .contains("\"items\":[{\"名称\":\"午餐\",\"金额\":\"60\"},{\"名称\":\"打车,往返\",\"金额\":\"40\"}]"));
    }

    @Test
    public void aPictureFromTheGalleryIsUploadedAndSentWithTheFlow() throws Exception {
        signInAdmin();
        SendWorkFlowActivity send = form("1", "请假申请", 4);
        // Writes a real 8×8 PNG so the uploaded byte count can be compared with the file length.
        File pic = new File(send.getCacheDir(), "假条&v=2.png"); // & and = in the name reach the gateway whole
        try (FileOutputStream out = new FileOutputStream(pic)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        clickText(send.findViewById(R.id.tv_add_files), "添加附件");
        clickText(ShadowDialog.getLatestDialog(), "相册选择附件");
        Intent pick = shadowOf(send).getNextStartedActivityForResult().intent;
        shadowOf(send).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
        // The attachment area becomes visible once the upload is done. The shown name and the
        // stored upload data must match the file.
        waitFor(() -> send.findViewById(R.id.addfile_layout).getVisibility() == View.VISIBLE);
        assertTrue(texts(send.findViewById(R.id.send_addfileshow)).contains("假条&v=2.png"));
        Map<String, Object> up = gw.store.t("uploads").get(0);
        assertEquals(pic.length(), ((byte[]) up.get("data")).length);
        ((EditText) send.findViewById(4)).setText("看病");
        send.findViewById(R.id.send).performClick();
        clickText(ShadowDialog.getLatestDialog(), "确定");
        waitFor(() -> !gw.store.t("wfs").isEmpty());
        // The flow's nattchment is size|name|path followed by a comma, using the upload's stored
        // path.
        assertEquals(pic.length() + "|假条&v=2.png|" + up.get("path") + ",", gw.store.t("wfs").get(0).get("nattchment"));
    }

    @Test
    public void anAttachmentLinkOfTheFormIsDownloaded() throws Exception {
        signInAdmin();
        byte[] doc = "考勤制度第一条".getBytes(StandardCharsets.UTF_8);
        // The upload row's path is the one the form's link must point to.
        Map<String, Object> up = gw.store.add("uploads", Store.row("name", "制度.txt", "size", doc.length, "data", doc,
                "path", "/uploadfiles/9/制度.txt"));
        Map<String, Object> flow = send("1", "调休", "{\"reason\":\"加班\"}", "0", "");
        flow.put("nattchment", doc.length + "|制度.txt|" + up.get("path") + ",");
        WorkFlowLineList form = open(WorkFlowLineList.class, new Intent().putExtra("itemid", flow.get("itemid").toString()).putExtra("type", "1"));
        WebView web = (WebView) form.findViewById(R.id.detail_webView);
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // Takes the link from the rendered HTML: the text after "href='" (6 characters) up to the
        // quote before the file name.
        String link = html.substring(html.indexOf("href='") + 6, html.indexOf("'>制度.txt"));
        assertTrue(link.endsWith("/system/workflow/newwf/filedown.aspx?files=/uploadfiles/9/制度.txt"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Calls the WebView client as a tap on the link would. The download is saved as
        // MyDownload/制度.txt on external storage.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
        File got = new File(Environment.getExternalStorageDirectory(), "MyDownload/制度.txt");
        waitFor(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("考勤制度第一条", new String(Files.readAllBytes(got.toPath()), StandardCharsets.UTF_8));

        // the server fails the next download: the progress dialog closes with a notice
        got.delete();
        gw.page("filedown.aspx", r -> { throw new IOException("disk error"); });
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
        waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        // After "下载失败" ("download failed"), the progress dialog is closed and no file remains.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing() && !got.exists());
    }

    @Test
    public void anAttachmentLinkWithoutStorageIsRefused() {
        signInAdmin();
        Map<String, Object> flow = send("1", "调休", "{\"reason\":\"加班\"}", "0", "");
        flow.put("nattchment", "3|制度.txt|/uploadfiles/9/制度.txt,");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // Both the open-flow view (type "1") and the handled-flow view (type "0") are checked
        // against the same flow.
        Intent i = new Intent().putExtra("itemid", flow.get("itemid").toString());
        for (Activity a : new Activity[] { open(WorkFlowLineList.class, new Intent(i).putExtra("type", "1")),
                open(MyHaveDoneWorkflowLineList.class, new Intent(i).putExtra("type", "0")) }) {
            WebView web = (WebView) a.findViewById(R.id.detail_webView);
            waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
            String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
            // Clears earlier toasts so each wait can only match the refusal from the current
            // screen.
            ShadowToast.reset();
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, html.substring(html.indexOf("href='") + 6, html.indexOf("'>制度.txt")));
            waitFor(() -> "当前设备无SD卡，数据无法下载".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void savedFormsOpenInTheFormViewer() {
        signInAdmin();
        // Saves a one-field form through FormModule, the local saved-forms store, under the name
        // "领用申请".
        new FormModule(RuntimeEnvironment.getApplication()).insertData(
                "{\"ds\":[{\"name\":\"物品\",\"type\":\"text\",\"value\":\"笔记本\",\"sort\":\"1\",\"data\":\"\"}]}", "领用申请", "");
        MyFormFlowActivity saved = open(MyFormFlowActivity.class);
        ListView list = (ListView) saved.findViewById(R.id.mywfform_list);
        // The saved-forms list shows the single form name. Its first row is position 0, with no
        // header as in the other lists.
        assertEquals("领用申请\n", rows(list));
        clickRow(list, 0);
        ShowWorkFlowActivity show = next(saved, ShowWorkFlowActivity.class);
        assertTrue(texts(show).contains("领用申请"));
        assertTrue(texts(show).contains("物品"));
    }

    @Test
    public void bigPhotoClosesOnTouch() {
        signInAdmin();
        DialogShowBigPhoto big = open(DialogShowBigPhoto.class, new Intent().putExtra("photo", "uploadfiles/1/a.jpg"));
        // A single ACTION_DOWN event is enough to close the photo screen.
        big.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(big.isFinishing());
    }

    @Test
    public void aDeletedFlowAndADisabledApplicantAreReported() {
        signInAdmin();
        // Item 99 does not exist. The detail screen finishes with "该条流程已被删除!" ("this flow has been
        // deleted").
        WorkflowDetailActivityL gone = open(WorkflowDetailActivityL.class, new Intent().putExtra("itemid", "99").putExtra("type", "0"));
        waitFor(gone::isFinishing);
        assertEquals("该条流程已被删除!", ShadowToast.getTextOfLatestToast());
        Map<String, Object> flow = send("1", "婚假", "{\"reason\":\"结婚\"}", "0", "");
        // Setting the administrator's ustatus to "0" disables the user. The approval screen then
        // finishes with "所操作用户已经被禁用!" ("the user has been disabled").
        gw.store.get("users", 1).put("ustatus", "0");
        WorkflowPendActivityL p = open(WorkflowPendActivityL.class, new Intent().putExtra("itemid", flow.get("itemid").toString()).putExtra("type", "0"));
        waitFor(p::isFinishing);
        assertEquals("所操作用户已经被禁用!", ShadowToast.getTextOfLatestToast());
    }
}
