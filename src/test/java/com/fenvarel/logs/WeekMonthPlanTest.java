/*
 * Robolectric tests for a person's own week and month plans: adding one through its form and date
 * picker, refusing a period already planned, week boundaries across a month and a year, editing a
 * week's items, and summarising with and without loaded items. Also covered are the older list's
 * summarised counts, failures when downloading an attached file, and the grade dialogs on the
 * assessment forms. Plans are added or summarised through the screens and then checked in
 * gw.store's tables. The helpers at the end pick dates in a period dialog, look for text in the
 * latest dialog and tap a list's first plan.
 */
package com.fenvarel.logs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvarel.AppTest;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.log.LogAddActivity;
import com.fenvarel.activity.log.LogDayWorkLidailyDialog;
import com.fenvarel.activity.log.LogMonthAddActivity;
import com.fenvarel.activity.log.LogMonthAssessActivity;
import com.fenvarel.activity.log.LogMonthPersonalMainActivity;
import com.fenvarel.activity.log.LogMonthPersonalMainActivityNew;
import com.fenvarel.activity.log.LogWeekAddActivity;
import com.fenvarel.activity.log.LogWeekAssessActivity;
import com.fenvarel.activity.log.LogWeekConclusionActivity;
import com.fenvarel.activity.log.LogWeekDetailNewActivity;
import com.fenvarel.activity.log.LogWeekEditActivity;
import com.fenvarel.activity.log.LogWeekPersonalMainActivity;
import com.fenvarel.activity.log.LogWeekPersonalMainActivityNew;
import com.fenvarel.module.log.LogModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.Map;

import gateway.Reply;

public class WeekMonthPlanTest extends AppTest {
    static final Intent OWN = new Intent().putExtra("action", "action");

    @Test
    public void addAndSummariseAWeekPlan() {
        signInStaff();
        LogWeekPersonalMainActivityNew weeks = open(LogWeekPersonalMainActivityNew.class, OWN);
        // tvset opens an add chooser, and the week form is reached through LogAddActivity.
        weeks.tvset.performClick();
        LogWeekAddActivity form = next(next(weeks, LogAddActivity.class), LogWeekAddActivity.class);
        pickToday(form);
        // The end date is filled only after the period check returns, so the wait stands in for
        // that reply.
        waitFor(() -> ((TextView) form.findViewById(R.id.tv_end_date)).getText().length() > 0);
        View row = ((ListView) form.findViewById(R.id.lv_week_log)).getChildAt(0);
        ((EditText) row.findViewById(R.id.et_content)).setText("完成季度报表");
        form.addWeekLogclk(null);
        waitFor(() -> shows("添加周计划成功"));
        assertEquals("完成季度报表", gw.store.t("weekitems").get(0).get("Logcontent"));
        // A second add for the same week is refused with a toast.
        pickToday(open(LogWeekAddActivity.class));
        waitFor(() -> "该周计划已存在，请重新选择日期".equals(ShadowToast.getTextOfLatestToast()));
        LogWeekAddActivity sunday = open(LogWeekAddActivity.class);
        // A Sunday yields a week from the Monday six days earlier to that Sunday, with month and
        // day unpadded.
        pick(sunday, 2024, 12, 15);
        waitFor(() -> ((TextView) sunday.findViewById(R.id.tv_end_date)).getText().length() > 0);
        assertEquals("2024-12-9", ((TextView) sunday.findViewById(R.id.tv_start_date)).getText().toString());
        assertEquals("2024-12-15", ((TextView) sunday.findViewById(R.id.tv_end_date)).getText().toString());
        LogWeekAddActivity newYear = open(LogWeekAddActivity.class);
        // A Tuesday near the year's end gives a Monday in the same year and a Sunday in the next,
        // so the end date rolls over the year.
        pick(newYear, 2024, 12, 31);
        waitFor(() -> ((TextView) newYear.findViewById(R.id.tv_end_date)).getText().length() > 0);
        assertEquals("2024-12-30", ((TextView) newYear.findViewById(R.id.tv_start_date)).getText().toString());
        assertEquals("2025-1-5", ((TextView) newYear.findViewById(R.id.tv_end_date)).getText().toString());

        LogWeekPersonalMainActivityNew list = open(LogWeekPersonalMainActivityNew.class, OWN);
        // The choice string picks the summarise branch if the owner is asked where to go.
        tapFirstPlan(list, "去总结");
        LogWeekConclusionActivity summary = next(next(list, LogWeekDetailNewActivity.class), LogWeekConclusionActivity.class);
        ListView items = summary.findViewById(R.id.expan_list);
        waitFor(() -> items.getChildCount() == 1);
        ((EditText) items.getChildAt(0).findViewById(R.id.week_conclusion)).setText("已完成");
        ((EditText) summary.findViewById(R.id.edt_week_conclusion)).setText("本周顺利");
        summary.conclusionClk(null);
        waitFor(() -> shows("提交总结成功"));
        Map<String, Object> plan = gw.store.t("weekplans").get(0);
        assertEquals("本周顺利", plan.get("Logsummary"));
        // Submitting the summary moves the plan's OperationState to 2.
        assertEquals(2, plan.get("OperationState"));
        assertEquals("已完成", gw.store.t("weekitems").get(0).get("Summary"));
        LogWeekPersonalMainActivity older = open(LogWeekPersonalMainActivity.class, OWN);
        waitFor(() -> texts(older).contains("已总结(1)") && texts(older).contains("未总结(0)"));

        // the week's items do not load: the typed summary is still sent
        gw.commands.put("WeekPlan", r -> Reply.code(0, ""));
        LogWeekConclusionActivity unloaded = open(LogWeekConclusionActivity.class,
                new Intent().putExtra("itemid", Integer.parseInt(String.valueOf(plan.get("itemid")))));
        waitFor(() -> "请检查您的网络！".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) unloaded.findViewById(R.id.edt_week_conclusion)).setText("补写总结");
        unloaded.conclusionClk(null);
        // The plan map is the store's own row, so the wait sees the summary written into it.
        waitFor(() -> "补写总结".equals(plan.get("Logsummary")));
    }

    @Test
    public void changeTheItemsOfAWeekPlan() throws Exception {
        Plans.week(gw, 2, "完成季度报表");
        signInStaff();
        // The Monday of the current week; the edit screen gets that week's range.
        LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
        LogWeekEditActivity edit = open(LogWeekEditActivity.class, new Intent().putExtra("itemid", 1).putExtra("selectedUserid", 2)
                .putExtra("what", "week").putExtra("starttime", monday.toString()).putExtra("endtime", monday.plusDays(6).toString()));
        LinearLayout items = edit.findViewById(R.id.ll_items);
        waitFor(() -> items.getChildCount() == 1);
        edit.addNewPlan(null);
        // The second call is refused because the row added by the first is still empty.
        edit.addNewPlan(null);
        assertEquals("请填写完数据再添加新内容", ShadowToast.getTextOfLatestToast());
        ((EditText) items.getChildAt(1)).setText("拜访三家客户");
        edit.editLogclk(null);
        waitFor(edit::isFinishing);
        assertEquals("拜访三家客户", gw.store.t("weekitems").get(1).get("Logcontent"));
        // Saving adds an item to the existing plan and creates no new plan.
        assertEquals(1, gw.store.t("weekplans").size());
    }

    @Test
    public void addAndSummariseAMonthPlan() {
        signInStaff();
        // A month with no plan shows a no-content toast on load.
        LogWeekDetailNewActivity none = open(LogWeekDetailNewActivity.class, new Intent().putExtra("what", "month").putExtra("type", 1)
                .putExtra("month", "1").putExtra("year", "2024"));
        waitFor(() -> "暂无计划内容".equals(ShadowToast.getTextOfLatestToast()));
        int toasts = ShadowToast.shownToastCount();
        ((EditText) none.findViewById(R.id.edt_conclusion)).setText("差5万");
        none.conclusionClk(null);
        assertEquals("暂无计划内容", ShadowToast.getTextOfLatestToast());
        // Submitting there raises exactly one more toast with the same text, so the summary is
        // refused before anything is sent.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        LogMonthPersonalMainActivityNew months = open(LogMonthPersonalMainActivityNew.class, OWN);
        months.tvset.performClick();
        LogMonthAddActivity form = next(next(months, LogAddActivity.class), LogMonthAddActivity.class);
        pickToday(form);
        // The month form fills the start date, not the end date, after picking.
        waitFor(() -> ((TextView) form.findViewById(R.id.tv_start_date)).getText().length() > 0);
        View row = ((ListView) form.findViewById(R.id.lv_week_log)).getChildAt(0);
        ((EditText) row.findViewById(R.id.et_content)).setText("完成销售额50万");
        form.addMonthLogclk(null);
        waitFor(() -> shows("添加月计划成功"));

        LogMonthPersonalMainActivityNew list = open(LogMonthPersonalMainActivityNew.class, OWN);
        tapFirstPlan(list, "去总结");
        // For months the summary is entered on the detail screen itself, with no separate
        // conclusion screen.
        LogWeekDetailNewActivity summary = next(list, LogWeekDetailNewActivity.class);
        ListView items = summary.findViewById(R.id.lv_detail);
        waitFor(() -> items.getChildCount() == 1);
        summary.conclusionClk(null);
        // Submitting with nothing typed asks for the summary and keeps the screen open.
        assertEquals("请填写总结内容", ShadowToast.getTextOfLatestToast());
        ((EditText) items.getChildAt(0).findViewById(R.id.week_conclusion)).setText("完成45万");
        ((EditText) summary.findViewById(R.id.edt_conclusion)).setText("差5万");
        summary.conclusionClk(null);
        waitFor(summary::isFinishing);
        assertEquals("差5万", gw.store.t("monthplans").get(0).get("Logsummary"));
        assertEquals("完成45万", gw.store.t("monthitems").get(0).get("Summary"));
        LogMonthPersonalMainActivity older = open(LogMonthPersonalMainActivity.class, OWN);
        waitFor(() -> texts(older).contains("已总结(1)") && texts(older).contains("未总结(0)"));
    }

    @Test
    public void aSummaryFileIsNotDownloadedWithoutStorageAndAFailedDownloadIsReported() throws Exception {
        Plans.week(gw, 2, "完成季度报表");
        // One attachment entry in the pipe-separated form the summary screen lists.
        gw.store.t("weekplans").get(0).put("fileinfo", "5|plan.txt|uploadfiles/1/plan.txt,");
        signInStaff();
        LogWeekPersonalMainActivity weeks = open(LogWeekPersonalMainActivity.class, OWN);
        waitFor(() -> texts(weeks).contains("未总结(1)"));
        ((ListView) weeks.findViewById(R.id.lvlist)).performItemClick(null, 1, 0);
        LogWeekConclusionActivity summary = next(next(weeks, LogWeekDetailNewActivity.class), LogWeekConclusionActivity.class);
        // With storage unmounted, tapping the file only reports that there is no card.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        clickRow((ListView) summary.findViewById(R.id.addfile_listview), 0);
        waitFor(() -> "当前设备无SD卡，数据无法下载".equals(ShadowToast.getTextOfLatestToast()));
        // the file can't be written (a plain file stands where its folder goes): the wait ends with a notice
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A plain file takes the download folder's name, so the folder cannot be made and the
        // download fails.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "MyDownload").createNewFile());
        clickRow((ListView) summary.findViewById(R.id.addfile_listview), 0);
        waitFor(() -> "连接网络超时,下载失败".equals(ShadowToast.getTextOfLatestToast()));
        // The progress dialog must be closed once the failure is reported.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void olderWeekListOpensTheWeekSummary() throws Exception {
        Plans.week(gw, 2, "完成季度报表");
        signInStaff();
        LogWeekPersonalMainActivity weeks = open(LogWeekPersonalMainActivity.class, OWN);
        ListView list = weeks.findViewById(R.id.lvlist);
        waitFor(() -> texts(weeks).contains("未总结(1)"));
        list.performItemClick(null, 1, 0);
        LogWeekConclusionActivity summary = next(next(weeks, LogWeekDetailNewActivity.class), LogWeekConclusionActivity.class);
        waitFor(() -> texts(summary).contains("完成季度报表"));
        weeks.tvset.performClick();
        // The third menu entry opens the new month list, and the owner's "action" extra is passed
        // on to it.
        weeks.lv_group.performItemClick(null, 2, 0);
        assertEquals("action", next(weeks, LogMonthPersonalMainActivityNew.class).getIntent().getStringExtra("action"));
    }

    @Test
    public void olderMonthListShowsTheirMonthPlan() throws Exception {
        Plans.month(gw, 1, "拓展三家客户");
        signInStaff();
        // Opened for user 1 while a staff member is signed in, so the list shows another person's
        // month plans, titled with the month number.
        LogMonthPersonalMainActivity months = open(LogMonthPersonalMainActivity.class, new Intent(OWN).putExtra("selectedUserid", 1));
        waitFor(() -> texts(months).contains("张经理月工作计划") && texts(months).contains(LocalDate.now().getMonthValue() + "月计划"));
        ((ListView) months.findViewById(R.id.lvlist)).performItemClick(null, 1, 0);
        LogWeekDetailNewActivity plan = next(months, LogWeekDetailNewActivity.class);
        waitFor(() -> texts(plan).contains("拓展三家客户"));
        // Viewing someone else's plan hides the submit button.
        assertEquals(View.GONE, plan.findViewById(R.id.btn_submit).getVisibility());
    }

    @Test
    public void assessmentFormsTakeTheGrades() {
        signInStaff();
        LogWeekAssessActivity week = open(LogWeekAssessActivity.class, new Intent().putExtra("title", "第12周"));
        // The title extra appears in the form's heading.
        assertTrue(texts(week).contains("王丽\n部门：\n销售部") && texts(week).contains("第12周工作表"));
        week.findViewById(R.id.selfcomm).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 0);
        assertEquals("B", ((TextView) week.findViewById(R.id.selfcomm)).getText().toString());
        LogMonthAssessActivity month = open(LogMonthAssessActivity.class);
        month.findViewById(R.id.selfcomm3).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 5, 0);
        assertEquals("90", ((TextView) month.findViewById(R.id.selfcomm3)).getText().toString());
    }

    /** Picks today in the period's date dialog; the screen asks the gateway whether the period is free. */
    static void pickToday(Activity form) {
        // The dialog's positive button accepts its initial date, taken to be today.
        form.findViewById(R.id.tv_start_date).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Picks the given day (month 1-12) in the period's date dialog. */
    static void pick(Activity form, int year, int month, int day) {
        form.findViewById(R.id.tv_start_date).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months run 0 to 11, so the 1 to 12 month is shifted.
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static boolean shows(String text) {
        // Searches the text of the latest dialog's window, and is false until any dialog has been
        // shown.
        return ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text);
    }

    /** Taps the list's first plan; while its period runs the owner is asked where to go. */
    static void tapFirstPlan(Activity a, String choice) {
        ListView list = a.findViewById(R.id.lv_lvlist);
        // Needs more than two entries so at least one plan row is present among the list's other
        // rows.
        waitFor(() -> list.getCount() > 2);
        for (int i = 0; i < list.getCount(); i++) {
            // Only LogModel items are plans; other rows are skipped, and the first plan is tapped.
            if (list.getItemAtPosition(i) instanceof LogModel) {
                list.performItemClick(null, i, 0);
                break;
            }
        }
        // The choice is clicked only if the latest dialog is that chooser and still showing;
        // otherwise the tap has already navigated.
        if (ShadowDialog.getLatestDialog() instanceof LogDayWorkLidailyDialog && ShadowDialog.getLatestDialog().isShowing()) {
            clickText(ShadowDialog.getLatestDialog(), choice);
        }
    }
}
