/*
 * Runs the day-plan screens from end to end under Robolectric. Each test seeds plans with
 * Plans.day, signs in as staff or admin, opens activities and follows each to the next. It then
 * checks toasts, dialogs and the stored 'dayplans' and 'daylogs' rows. Some tests swap the
 * UpdateLog command handler, the external storage state or the static hasWeight flag to reach
 * failure and weight paths. Each swap is restored inside its own test. Three static helpers pick a
 * list row by day key or by staff id, or open today's detail; they read the list's items, so its
 * adapter must be filled first.
 */
package com.fenvarel.logs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenvarel.AppTest;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.log.LogAddActivity;
import com.fenvarel.activity.log.LogDayAddActivity;
import com.fenvarel.activity.log.LogDayConclusionActivity;
import com.fenvarel.activity.log.LogDayDetailNewActivity;
import com.fenvarel.activity.log.LogDayPersonalMainActivity;
import com.fenvarel.activity.log.LogDaysMainActivity;
import com.fenvarel.activity.log.LogSameDayAddActivity;
import com.fenvarel.activity.log.LogdayEditActivity;
import com.fenvarel.model.StaffModel;
import com.fenvarel.activity.log.LogDayWorkLidailyActivity;
import com.fenvarel.activity.log.LogsMainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Map;

import gateway.Gateway;
import gateway.Reply;
import gateway.Store;

import org.robolectric.fakes.RoboMenuItem;

public class DayPlanTest extends AppTest {
    @Test
    public void moduleHomeShowsTheAllowedPlans() {
        signInStaff();
        LogsMainActivity home = open(LogsMainActivity.class);
        GridView grid = home.findViewById(R.id.gridview);
        // The loop below reads the adapter, so it must be set before the titles are gathered.
        waitFor(() -> grid.getAdapter() != null);
        StringBuilder titles = new StringBuilder();
        // Each title is followed by one space, so the expected string ends in a space. The check
        // covers both the order and the count of the four entries.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) titles.append(((Map<?, ?>) grid.getAdapter().getItem(i)).get("title")).append(' ');
        assertEquals("日计划 周计划 月计划 星星社区 ", titles.toString());
    }

    @Test
    public void addADayPlanFromTheDayList() {
        signInStaff();
        LogDayWorkLidailyActivity days = open(LogDayWorkLidailyActivity.class, new Intent().putExtra("action", "action"));
        waitFor(() -> ((ListView) days.findViewById(R.id.lv_lvlist)).getAdapter() != null);
        days.tvset.performClick();
        // The add form is reached in two hops: first LogAddActivity, then LogDayAddActivity
        // started from it.
        LogDayAddActivity form = next(next(days, LogAddActivity.class), LogDayAddActivity.class);
        // With the first row's goal and content empty, the send is refused at once with a toast,
        // so no wait is needed before the check.
        form.addDayclk(null);
        assertEquals("请填写工作目标和工作内容", ShadowToast.getTextOfLatestToast());
        View row = ((ListView) form.findViewById(R.id.lv_demo)).getChildAt(0);
        ((EditText) row.findViewById(R.id.mainworkET)).setText("客户拜访");
        ((EditText) row.findViewById(R.id.workcontent)).setText("拜访三家客户");
        form.addDayclk(null);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("添加日计划成功"));
        Map<String, Object> saved = gw.store.t("daylogs").get(0);
        assertEquals("客户拜访", saved.get("Title"));
        // The saved row belongs to user id 2, the id this file also passes as selectedUserid for
        // the staff user.
        assertEquals(2, saved.get("Userid"));
        // A new list screen is opened so that the new plan can only appear through a fresh load.
        LogDayWorkLidailyActivity again = open(LogDayWorkLidailyActivity.class, new Intent().putExtra("action", "action"));
        waitFor(() -> texts(again).contains("客户拜访"));
    }

    @Test
    public void withoutExternalStorageTheChangedPlansFileIsNotDownloaded() throws Exception {
        Plans.day(gw, 2, "客户拜访");
        // fileinfo holds size|name|path entries, each ending with a comma. This one claims a
        // 5-byte file.
        gw.store.t("dayplans").get(0).put("fileinfo", "5|plan.txt|uploadfiles/1/plan.txt,");
        signInStaff();
        LogDayWorkLidailyActivity days = open(LogDayWorkLidailyActivity.class, new Intent().putExtra("action", "action"));
        waitFor(() -> texts(days).contains("客户拜访"));
        // Storage is unmounted only after the list has loaded. This way only the attachment
        // download on the change screen meets the missing card.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        tapDay(days.findViewById(R.id.lv_lvlist), Plans.TODAY);
        clickText(ShadowDialog.getLatestDialog(), "去修改");
        next(days, LogdayEditActivity.class);
        waitFor(() -> "当前设备无SD卡，数据无法下载".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pickYesterdaysUnfinishedWorkIntoADayPlan() throws Exception {
        String yesterday = LocalDate.now().minusDays(1).toString();
        // A plan dated yesterday for user 2 is what the undone picker offers as unfinished work.
        Plans.day(gw, 2, "整理合同", yesterday);
        signInStaff();
        LogDayWorkLidailyActivity days = open(LogDayWorkLidailyActivity.class, new Intent().putExtra("action", "action"));
        waitFor(() -> ((ListView) days.findViewById(R.id.lv_lvlist)).getAdapter() != null);
        days.tvset.performClick();
        LogDayAddActivity form = next(next(days, LogAddActivity.class), LogDayAddActivity.class);
        ListView rows = form.findViewById(R.id.lv_demo);
        // The undone control on the first item opens a dialog of earlier items. Clicking its first
        // entry copies that item into the row.
        rows.getChildAt(0).findViewById(R.id.undone).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.item_listview)).performItemClick(null, 0, 0);
        idle();
        // The copied item keeps its own date. That date is in LocalDate.toString form
        // (yyyy-MM-dd), not today's.
        assertEquals(yesterday, ((TextView) rows.getChildAt(0).findViewById(R.id.endtimeEt)).getText().toString());
    }

    @Test
    public void ownerSummarisesTheDayPlan() throws Exception {
        Plans.day(gw, 2, "客户拜访");
        signInStaff();
        // The owner's tap asks what to do, and this choice opens the detail in summary mode.
        LogDayDetailNewActivity detail = openDetail(new Intent().putExtra("action", "action"), "去总结");
        ExpandableListView items = detail.findViewById(R.id.expan_list);
        detail.submitClk(null);
        // An empty summary is refused before anything is sent.
        assertEquals("请填写总结内容", ShadowToast.getTextOfLatestToast());
        ((EditText) items.getChildAt(1).findViewById(R.id.day_conclusion)).setText("拜访了三家");
        ((Spinner) items.getChildAt(1).findViewById(R.id.final_score_comment)).setSelection(2);
        idle();
        ((Spinner) items.getChildAt(1).findViewById(R.id.final_score_status)).setSelection(1);
        idle();
        // folding and unfolding binds the row again: score and state keep their own choices
        items.collapseGroup(0);
        items.expandGroup(0);
        idle();
        detail.submitClk(null);
        // Waiting for the screen to finish lets the save complete before the store is read.
        waitFor(detail::isFinishing);
        assertEquals("拜访了三家", gw.store.t("daylogs").get(0).get("Logsummary"));
        assertEquals("80|1", gw.store.t("daylogs").get(0).get("Workscore") + "|" + gw.store.t("daylogs").get(0).get("Logstate"));
        // After the owner's summary, OperationState is 2. The next test expects 1 after an audit
        // and 3 after a rating.
        assertEquals(2, gw.store.t("dayplans").get(0).get("OperationState"));
    }

    @Test
    public void superiorAuditsThenRatesTheDayPlan() throws Exception {
        Plans.day(gw, 2, "客户拜访");
        signInAdmin();
        // selectedUserid 2 makes the admin view the staff user's list. No dialog choice is passed,
        // because openDetail then skips the dialog click.
        Intent staffDays = new Intent().putExtra("action", "action").putExtra("selectedUserid", 2);
        LogDayDetailNewActivity audit = openDetail(staffDays, null);
        ExpandableListView items = audit.findViewById(R.id.expan_list);
        ((EditText) items.getChildAt(1).findViewById(R.id.day_audit)).setText("请补充客户名单");
        audit.submitClk(null);
        waitFor(audit::isFinishing);
        // This map is read again after the rating without being fetched again, so the later checks
        // rely on the store updating the row in place.
        Map<String, Object> log = gw.store.t("daylogs").get(0);
        assertEquals("请补充客户名单", log.get("StateeditReason"));
        assertEquals("张经理", log.get("reviewer"));
        assertEquals(1, gw.store.t("dayplans").get(0).get("OperationState"));

        // The plan is marked summarised before the detail is reopened, so this time the submit
        // goes down the rating path, not the audit path.
        Plans.summarised(gw, 2, 1);
        LogDayDetailNewActivity rate = openDetail(staffDays, null);
        rate.submitClk(null);
        // Without an overall comment the rating is refused with a toast.
        assertEquals("请填写总体评价", ShadowToast.getTextOfLatestToast());
        ExpandableListView rows = rate.findViewById(R.id.expan_list);
        ((EditText) rows.getChildAt(1).findViewById(R.id.day_item_comment)).setText("按时完成");
        ((EditText) rate.findViewById(R.id.et_final)).setText("很好");
        rate.submitClk(null);
        waitFor(rate::isFinishing);
        // No score is picked on this screen, yet the stored superior score is 100.
        assertEquals("100", log.get("Superiorscoring"));
        assertEquals("按时完成", log.get("Superiorreview"));
        assertEquals(3, gw.store.t("dayplans").get(0).get("OperationState"));
    }

    @Test
    public void followAndUnfollowAPerson() {
        signInAdmin();
        LogDaysMainActivity people = open(LogDaysMainActivity.class);
        ListView list = people.findViewById(R.id.lvlist);
        // Before any follow, the list must already hold the staff row and show the no-updates
        // marker.
        waitFor(() -> staffRow(list, 2) > 0);
        assertTrue(texts(list), texts(list).contains("暂无更新"));
        for (String action : new String[] {"人员关注", "取消关注"}) {
            // The position is looked up again on each pass, because the list is reloaded after
            // every change.
            int pos = staffRow(list, 2);
            // The long-click listener is called directly, and the chosen item is then passed to
            // onContextItemSelected. This drives the context-menu flow without showing a menu.
            list.getOnItemLongClickListener().onItemLongClick(list, null, pos, 0);
            people.onContextItemSelected(new RoboMenuItem() {
                @Override
                public ContextMenu.ContextMenuInfo getMenuInfo() {
                    // The menu info carries the same position as the long click, so the activity
                    // resolves the same staff row.
                    return new AdapterView.AdapterContextMenuInfo(null, pos, 0);
                }
            }.setTitle(action));
            boolean follows = action.equals("人员关注");
            // Following must add an attention row and set the staff tag to 1. Unfollowing must
            // empty the table and set the tag to 0. Both conditions are awaited together.
            waitFor(() -> gw.store.t("attention").isEmpty() != follows && staffRow(list, 2) > 0
                    && ((StaffModel) list.getItemAtPosition(staffRow(list, 2))).getTag() == (follows ? 1 : 0));
        }
    }

    @Test
    public void changeTodaysPlanAndHandInYesterdays() throws Exception {
        Plans.day(gw, 2, "客户拜访");
        signInStaff();
        LogDayWorkLidailyActivity days = open(LogDayWorkLidailyActivity.class, new Intent().putExtra("action", "action"));
        ListView list = days.findViewById(R.id.lv_lvlist);
        waitFor(() -> texts(days).contains("客户拜访"));
        tapDay(list, Plans.TODAY);
        // Choosing the change option opens the edit screen for today's plan.
        clickText(ShadowDialog.getLatestDialog(), "去修改");
        LogdayEditActivity edit = next(days, LogdayEditActivity.class);
        ListView rows = edit.findViewById(R.id.lv_demo);
        waitFor(() -> rows.getChildCount() == 1);
        // The add-item control is hidden on the change screen, so only the existing single item
        // can be edited.
        assertEquals(View.GONE, edit.findViewById(R.id.addsub).getVisibility());
        ((EditText) rows.getChildAt(0).findViewById(R.id.mainworkET)).setText("拜访重点客户");
        edit.addDayclk(null);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("修改日计划成功"));
        assertEquals("拜访重点客户", gw.store.t("daylogs").get(0).get("Title"));
        // A single daylogs row shows that the change updated the item and did not add a second
        // one.
        assertEquals(1, gw.store.t("daylogs").size());

        String yesterday = LocalDate.now().minusDays(1).toString();
        tapDay(list, yesterday);
        // Tapping yesterday's entry asks whether to hand it in. Answering yes opens the add form
        // for that date.
        clickText(ShadowDialog.getLatestDialog(), "是");
        LogDayAddActivity late = next(next(days, LogAddActivity.class), LogDayAddActivity.class);
        // The late form is pre-dated to yesterday in LocalDate.toString form.
        assertEquals(yesterday, ((TextView) late.findViewById(R.id.logdateEt)).getText().toString());
    }

    @Test
    public void aChangeSentAgainAfterARefusalCarriesTheAttachmentOnce() throws Exception {
        Plans.day(gw, 2, "客户拜访");
        byte[] doc = "日计划附件".getBytes(StandardCharsets.UTF_8);
        gw.store.add("uploads", Store.row("name", "plan.txt", "size", doc.length, "data", doc, "path", "/uploadfiles/9/plan.txt"));
        // The size in fileinfo is doc.length, so it matches the stored upload.
        gw.store.t("dayplans").get(0).put("fileinfo", doc.length + "|plan.txt|uploadfiles/9/plan.txt,");
        // Storage is mounted, so the edit screen can download the attachment and upload it again.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        signInStaff();
        LogDayWorkLidailyActivity days = open(LogDayWorkLidailyActivity.class, new Intent().putExtra("action", "action"));
        waitFor(() -> texts(days).contains("客户拜访"));
        tapDay(days.findViewById(R.id.lv_lvlist), Plans.TODAY);
        clickText(ShadowDialog.getLatestDialog(), "去修改");
        LogdayEditActivity edit = next(days, LogdayEditActivity.class);
        waitFor(() -> gw.store.t("uploads").size() == 2); // the attachment goes up again with the change
        waitFor(() -> "上传成功!".equals(ShadowToast.getTextOfLatestToast()));
        // The UpdateLog handler is saved, then replaced by one that replies with code 0 to force a
        // refusal. It is put back so that the second send succeeds.
        Gateway.Handler update = gw.commands.get("UpdateLog");
        gw.commands.put("UpdateLog", r -> Reply.code(0, "修改失败"));
        edit.addDayclk(null);
        waitFor(() -> "修改日志失败".equals(ShadowToast.getTextOfLatestToast()));
        gw.commands.put("UpdateLog", update);
        edit.addDayclk(null);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("修改日计划成功"));
        Map<String, Object> up = gw.store.t("uploads").get(1);
        // After the refusal and the resend, fileinfo holds exactly one entry, pointing at the
        // second upload's path. The failed attempt therefore added no copy.
        assertEquals(doc.length + "|plan.txt|" + up.get("path") + ",", gw.store.t("dayplans").get(0).get("fileinfo"));
    }

    @Test
    public void aDayWhoseItemsAreGoneClosesTheChangeScreen() throws Exception {
        Plans.day(gw, 2, "客户拜访");
        signInStaff();
        LogDayWorkLidailyActivity days = open(LogDayWorkLidailyActivity.class, new Intent().putExtra("action", "action"));
        waitFor(() -> texts(days).contains("客户拜访"));
        gw.store.t("dayplans").clear(); // the plan is removed elsewhere after the list was shown
        gw.store.t("daylogs").clear();
        tapDay(days.findViewById(R.id.lv_lvlist), Plans.TODAY);
        clickText(ShadowDialog.getLatestDialog(), "去修改");
        LogdayEditActivity edit = next(days, LogdayEditActivity.class);
        // With no items left to edit, the change screen closes itself and shows a toast.
        waitFor(edit::isFinishing);
        assertEquals("暂无计划内容", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchAPersonsDayPlans() throws Exception {
        Plans.day(gw, 2, "客户拜访");
        signInAdmin();
        LogDaysMainActivity people = open(LogDaysMainActivity.class);
        people.clksearch(null);
        // Searching before any condition is chosen is refused with a toast.
        assertEquals("必须选择搜索条件,请点击搜索框进行条件设置", ShadowToast.getTextOfLatestToast());
        people.findViewById(R.id.et_search).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Spinner departs = dialog.findViewById(R.id.spdepart);
        // The department spinner is awaited until it holds three entries. Choosing index 1 then
        // loads that department's users, one here.
        waitFor(() -> departs.getCount() == 3);
        departs.setSelection(1);
        waitFor(() -> ((Spinner) dialog.findViewById(R.id.spusers)).getCount() == 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // After confirming, the search box shows the department and the person's name joined
        // without a separator.
        assertEquals("销售部王丽", ((TextView) people.findViewById(R.id.et_search)).getText().toString());
        people.clksearch(null);
        LogDayWorkLidailyActivity days = next(people, LogDayWorkLidailyActivity.class);
        waitFor(() -> texts(days).contains("客户拜访"));
        // The opened list's heading begins with the chosen person's name.
        assertTrue(texts(days).startsWith("王丽的日工作计划"));
    }

    @Test
    public void addExtraWorkAndSummariseIt() {
        signInStaff();
        // hasWeight is static and outlives this test, so the finally block always resets it to
        // false.
        LogsMainActivity.hasWeight = true;
        try {
            LogSameDayAddActivity form = open(LogSameDayAddActivity.class, new Intent().putExtra("logtime", Plans.TODAY).putExtra("selectedUserid", 2));
            View row = ((ListView) form.findViewById(R.id.lv_demo)).getChildAt(0);
            ((EditText) row.findViewById(R.id.mainworkET)).setText("临时会议");
            ((EditText) row.findViewById(R.id.workcontent)).setText("参加临时会议");
            row.findViewById(R.id.endtimeEt).performClick();
            ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            form.addDayclk(null);
            // With the default weight, the sum is not 100% and the send is refused.
            assertEquals("当日工作的权重之和必选等于100%,请重新设置权重", ShadowToast.getTextOfLatestToast());
            ((Spinner) row.findViewById(R.id.weightET)).setSelection(15);
            idle();
            form.addDayclk(null);
            waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("添加日计划成功"));
            assertEquals("100", gw.store.t("daylogs").get(0).get("Workweight"));
            // Confirming the success dialog opens the conclusion screen for the new item.
            clickText(ShadowDialog.getLatestDialog(), "确定");
            LogDayConclusionActivity summary = next(form, LogDayConclusionActivity.class);
            ExpandableListView items = summary.findViewById(R.id.expan_list);
            waitFor(() -> items.getChildCount() > 1);
            ((EditText) items.getChildAt(1).findViewById(R.id.day_conclusion)).setText("会议已开");
            ((Spinner) items.getChildAt(1).findViewById(R.id.final_score_comment)).setSelection(1);
            idle();
            summary.submitClk(null);
            waitFor(summary::isFinishing);
            assertEquals("90", gw.store.t("daylogs").get(0).get("Workscore"));
        } finally {
            LogsMainActivity.hasWeight = false;
        }
    }

    @Test
    public void superiorReadsAPersonsDayList() throws Exception {
        Plans.day(gw, 2, "客户拜访");
        signInAdmin();
        LogDayPersonalMainActivity days = open(LogDayPersonalMainActivity.class, new Intent().putExtra("action", "action").putExtra("selectedUserid", 2));
        // Both the unsummarised count of one and today's heading must appear before the tap.
        waitFor(() -> texts(days).contains("未总结(1)") && texts(days).contains(Plans.TODAY + "的工作计划"));
        ((ListView) days.findViewById(R.id.lvlist)).performItemClick(null, 1, 0);
        // Opening the plan as the superior stores exactly one read record.
        waitFor(() -> gw.store.t("readrecords").size() == 1);
        LogDayDetailNewActivity plan = next(days, LogDayDetailNewActivity.class);
        // The detail must show the plan item and the superior's read mark.
        waitFor(() -> texts(plan).contains("客户拜访") && texts(plan).contains("已阅：张经理"));
    }

    static void tapDay(ListView list, String day) {
        // Rows are maps keyed by day. Every row holding the key is clicked, and a day that is
        // absent clicks nothing.
        for (int i = 0; i < list.getCount(); i++) {
            Object o = list.getItemAtPosition(i);
            if (o instanceof Map && ((Map<?, ?>) o).containsKey(day)) list.performItemClick(null, i, 0);
        }
    }

    static int staffRow(ListView list, int userid) {
        // Returns the first row whose StaffModel item id matches the given id, or -1 if none does.
        // Rows that are not StaffModel are skipped.
        for (int i = 0; i < list.getCount(); i++) {
            Object o = list.getItemAtPosition(i);
            if (o instanceof StaffModel && ((StaffModel) o).getItemid() == userid) return i;
        }
        return -1;
    }

    /** Opens the day list with the intent, taps today's plan (choosing `choice` when asked) and opens its detail. */
    static LogDayDetailNewActivity openDetail(Intent intent, String choice) {
        LogDayWorkLidailyActivity days = open(LogDayWorkLidailyActivity.class, intent);
        ListView list = days.findViewById(R.id.lv_lvlist);
        waitFor(() -> texts(days).contains("客户拜访"));
        tapDay(list, Plans.TODAY);
        // A null choice skips the dialog, for callers whose tap opens the detail directly.
        if (choice != null) clickText(ShadowDialog.getLatestDialog(), choice);
        LogDayDetailNewActivity detail = next(days, LogDayDetailNewActivity.class);
        ExpandableListView items = detail.findViewById(R.id.expan_list);
        // Callers edit getChildAt(1), so at least two children must be laid out before the screen
        // is returned.
        waitFor(() -> items.getChildCount() > 1);
        return detail;
    }
}
