/*
 * Robolectric tests for the manager-facing log screens: department week and month plans, monthly
 * performance and a person's rated days, performance search, the staff overview and the weekly
 * star board with praise and comments. Each test seeds rows through Plans and gw.store, signs in,
 * opens a screen, clicks a row or button and follows the started activity with next. Because the
 * screens load from the gateway asynchronously, every check after a click polls with waitFor. The
 * static helpers at the end find list positions by user id, count star rows, peek at the next
 * started intent and drive a date picker.
 */
package com.fenvarel.logs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenvarel.AppTest;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.log.DepartMonthDetailActivity;
import com.fenvarel.activity.log.DepartMonthMainActivity;
import com.fenvarel.activity.log.DepartWeekDetailActivity;
import com.fenvarel.activity.log.DepartWeekMainActivity;
import com.fenvarel.activity.log.LogDayCommentDetailActivity;
import com.fenvarel.activity.log.LogDayWorkLidailyActivity;
import com.fenvarel.activity.log.LogPerformanceActivity;
import com.fenvarel.activity.log.LogsMainActivity;
import com.fenvarel.activity.log.PerformanceCheckActivity;
import com.fenvarel.activity.log.PerformanceCheckListActivity;
import com.fenvarel.activity.log.PerformanceDayInfoActivity;
import com.fenvarel.activity.log.PerformanceInfoActivity;
import com.fenvarel.activity.log.ShowStaffsActivity;
import com.fenvarel.activity.log.StarCommunityActivity;
import com.fenvarel.activity.log.StarCommunityDetailActivity;
import com.fenvarel.model.StarCommunityBean;
import com.fenvarel.module.log.LogRoleModule;
import com.fenvarel.module.log.PerformanceCheckModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import gateway.Reply;

public class TeamPlanTest extends AppTest {
    @Test
    public void departmentWeekPlansAreTheirManagersPlans() throws Exception {
        // The plan belongs to user 1, and the test relies on the first department row leading to
        // that user's plan.
        Plans.week(gw, 1, "召开部门例会");
        signInAdmin();
        DepartWeekMainActivity departs = open(DepartWeekMainActivity.class);
        ListView list = departs.findViewById(R.id.departmonth_list);
        // getChildCount counts laid-out row views, not adapter items, so the wait also needs the
        // list to have been laid out.
        waitFor(() -> list.getChildCount() == 2);
        String shown = texts(departs);
        // The shown text is passed as the failure message, so a mismatch prints what the screen
        // actually held.
        assertEquals(shown, true, shown.contains("总经理办公室第") && shown.contains("行政部第"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        DepartWeekDetailActivity detail = next(departs, DepartWeekDetailActivity.class);
        waitFor(() -> texts(detail).contains("召开部门例会"));
    }

    @Test
    public void superiorSeesTheMonthAndTheRatedDaysOfHisPeople() throws Exception {
        Plans.day(gw, 2, "客户拜访");
        Plans.summarised(gw, 2, 1);
        Plans.rated(gw, 2, 1, "90");
        // The wage is set on user 2's row after seeding. It is read back below as the row model's
        // basic wage, next to a shown monthly income of 300.0.
        gw.store.get("users", 2).put("basicwage", "3000");
        signInAdmin();
        LogsMainActivity home = asManager();
        GridView grid = home.findViewById(R.id.gridview);
        // Tiles are Maps keyed by "title". The view is built from the adapter rather than taken
        // from the grid's children. The loop does not stop at a match, so every tile with that
        // title is clicked.
        for (int i = 0; i < grid.getCount(); i++) {
            if ("绩效查看".equals(((Map<?, ?>) grid.getItemAtPosition(i)).get("title"))) grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, 0);
        }
        LogPerformanceActivity month = next(home, LogPerformanceActivity.class);
        ListView list = month.findViewById(R.id.lvlist);
        waitFor(() -> texts(month).contains("月绩效收入:300.0元"));
        assertEquals("3000", ((PerformanceCheckModel) list.getItemAtPosition(row(list, "2"))).getBasicWage());
        // A null view is passed because only the position is used to choose the row.
        list.performItemClick(null, row(list, "2"), 0);
        PerformanceCheckActivity days = next(month, PerformanceCheckActivity.class);
        ListView dayList = days.findViewById(R.id.act_per_day_lvlist);
        // The screen text must begin with the heading and the person's name, and the list must
        // hold more than two entries before position 1 is tapped.
        waitFor(() -> texts(days).startsWith("近期绩效\n王丽") && dayList.getCount() > 2);
        dayList.performItemClick(null, 1, 0);
        // The wait ends once the next started intent names the comment detail screen, so next
        // finds that intent.
        waitFor(() -> started(days, LogDayCommentDetailActivity.class));
        LogDayCommentDetailActivity day = next(days, LogDayCommentDetailActivity.class);
        waitFor(() -> texts(day).contains("良(90)"));
    }

    @Test
    public void recentPerformanceEndsItsLoadMoreAndKeepsOnePairOfSmsReceivers() throws Exception {
        // Ten items dated today back through the nine previous days, then nine more on Plans'
        // default day. Today therefore holds the first of the ten plus all nine, which makes ten
        // items.
        for (int i = 0; i < 10; i++) Plans.day(gw, 2, "拜访" + i, LocalDate.now().minusDays(i).toString());
        for (int i = 0; i < 9; i++) Plans.day(gw, 2, "回访" + i);
        signInAdmin();
        asManager();
        // The screen is built through a controller, not open, so it can be destroyed at the end to
        // check that the receivers are unregistered.
        ActivityController<PerformanceCheckActivity> screen = Robolectric.buildActivity(PerformanceCheckActivity.class,
                new Intent().putExtra("userid", "2").putExtra("username", "王丽").putExtra("departname", "销售部")).setup();
        PerformanceCheckActivity days = screen.get();
        ListView dayList = days.findViewById(R.id.act_per_day_lvlist);
        waitFor(() -> dayList.getCount() > 10);
        // today's ten items, then a refresh: the recent days come in one reply, so loading more ends at once
        LocalDate t = LocalDate.now();
        // The scan starts at position 1, skipping whatever sits at 0.
        int today = 1;
        while (!((PerformanceCheckModel) dayList.getItemAtPosition(today)).getDatetimes().startsWith(t.getYear() + "/" + t.getMonthValue() + "/" + t.getDayOfMonth() + " ")) today++;
        dayList.performItemClick(null, today, 0);
        waitFor(() -> started(days, LogDayCommentDetailActivity.class));
        // The adapter is kept by reference, so the wait below ends only when the refresh installs
        // a different adapter object.
        ListAdapter before = data(dayList);
        days.onRefresh();
        waitFor(() -> data(dayList) != before);
        // The last position is the footer. Its view is rebuilt from the adapter so its text can be
        // read after the click.
        View footer = dayList.getAdapter().getView(dayList.getCount() - 1, null, dayList);
        clickText(footer, "查看更多");
        // Only the caption is left in the footer, meaning loading more finished at once because
        // the refresh already returned every recent day.
        assertEquals("查看更多\n", texts(footer));

        days.toMsg(null);
        // A second call must not add receivers: the count stays at 1, and destroying the screen
        // brings it to 0.
        days.toMsg(null);
        assertEquals(1, smsReceivers());
        screen.destroy();
        assertEquals(0, smsReceivers());
    }

    @Test
    public void searchAPersonsPerformance() throws Exception {
        Plans.day(gw, 2, "客户拜访");
        signInAdmin();
        LogPerformanceActivity month = open(LogPerformanceActivity.class);
        // With no condition set, the search only shows a toast and starts nothing.
        month.clksearch(null);
        assertEquals("必须选择搜索条件,请点击搜索框进行条件设置", ShadowToast.getTextOfLatestToast());
        month.findViewById(R.id.et_search).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Spinner departs = dialog.findViewById(R.id.spdepart);
        // The department spinner fills from the gateway, and index 1 is chosen only after all
        // three entries are present.
        waitFor(() -> departs.getCount() == 3);
        departs.setSelection(1);
        ((EditText) dialog.findViewById(R.id.etstarttime)).setText(LocalDate.now().minusDays(3).toString());
        ((EditText) dialog.findViewById(R.id.etendtime)).setText(LocalDate.now().toString());
        // The user spinner refills for the chosen department, and confirming before it holds its
        // one entry would search without a person.
        waitFor(() -> ((Spinner) dialog.findViewById(R.id.spusers)).getCount() == 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the posted main-thread work from the confirm before searching again.
        idle();
        month.clksearch(null);
        PerformanceCheckListActivity found = next(month, PerformanceCheckListActivity.class);
        ListView list = found.findViewById(R.id.act_per_day_lvlist);
        // Requires today's date in the text and three list entries before tapping position 1.
        waitFor(() -> texts(found).contains(Plans.TODAY) && list.getCount() == 3);
        list.performItemClick(null, 1, 0);
        waitFor(() -> started(found, LogDayCommentDetailActivity.class));
        // The chosen person's id travels as an int extra, not the string id used in the row
        // intents.
        assertEquals(2, next(found, LogDayCommentDetailActivity.class).getIntent().getIntExtra("selectedUserid", 0));
    }

    @Test
    public void performanceDetailPagesLeadToTheDays() throws Exception {
        Plans.day(gw, 2, "客户拜访");
        signInAdmin();
        asManager();
        // These keys are capitalised, unlike the lowercase "userid" extras that
        // PerformanceCheckActivity receives elsewhere.
        Intent row = new Intent().putExtra("Userid", "2").putExtra("Username", "王丽").putExtra("Departname", "销售部")
                .putExtra("TodayScore", "90").putExtra("SameMonthTotalWage", "300.0");
        PerformanceInfoActivity info = open(PerformanceInfoActivity.class, row);
        // texts joins the views' strings with line breaks, so a label and its value appear on
        // separate lines.
        assertTrue(texts(info).contains("王丽\n部门：\n销售部") && texts(info).contains("得分：\n90"));
        // tvset opens a menu in lv_group, and its first entry leads to the person's recent days.
        info.tvset.performClick();
        info.lv_group.performItemClick(null, 0, 0);
        PerformanceCheckActivity days = next(info, PerformanceCheckActivity.class);
        waitFor(() -> texts(days).startsWith("近期绩效\n王丽") && texts(days).contains(Plans.TODAY));
        // The day-info screen is opened with the same extras and shows the monthly total that was
        // passed in.
        assertTrue(texts(open(PerformanceDayInfoActivity.class, row)).contains("当月总收入：\n300.0"));
    }

    @Test
    public void departmentMonthPlansAreTheirManagersPlans() throws Exception {
        Plans.month(gw, 1, "拓展三家客户");
        signInAdmin();
        DepartMonthMainActivity departs = open(DepartMonthMainActivity.class);
        ListView list = departs.findViewById(R.id.departmonth_list);
        waitFor(() -> list.getChildCount() == 2);
        // Here the second row is expected to lead to user 1's month plan, and the detail also
        // names that department.
        list.performItemClick(list.getChildAt(1), 1, 0);
        DepartMonthDetailActivity detail = next(departs, DepartMonthDetailActivity.class);
        waitFor(() -> texts(detail).contains("拓展三家客户"));
        assertTrue(texts(detail).contains("行政部"));
    }

    @Test
    public void staffOverviewOpensAPersonsDays() {
        signInStaff();
        ShowStaffsActivity people = open(ShowStaffsActivity.class);
        ListView list = people.findViewById(R.id.lvlist);
        // A staff sign-in is enough to see the people list.
        waitFor(() -> texts(people).contains("王丽\n销售部"));
        list.performItemClick(null, 1, 0);
        // Position 1 is the first person row, and the started daily-log screen carries that
        // person's id as an int.
        assertEquals(2, next(people, LogDayWorkLidailyActivity.class).getIntent().getIntExtra("selectedUserid", 0));
    }

    /** The module home, once it has fetched the departments the signed-in user heads. */
    static LogsMainActivity asManager() {
        LogsMainActivity home = open(LogsMainActivity.class);
        // LogRoleModule is rebuilt on each poll so the role is re-read. The grid must also have
        // laid-out tiles, because callers then scan or click them.
        waitFor(() -> new LogRoleModule(home).isManager() && ((GridView) home.findViewById(R.id.gridview)).getChildCount() > 0);
        return home;
    }

    static boolean started(Activity a, Class<?> c) {
        // peek does not consume the intent, so next can still read it after this check.
        Intent i = shadowOf(a).peekNextStartedActivity();
        return i != null && i.getComponent().getClassName().equals(c.getName());
    }

    /**
     * Returns the first position whose item is a PerformanceCheckModel with that user id. Other
     * items such as headers are skipped, and -1 is returned when nothing matches.
     */
    static int row(ListView list, String userid) {
        for (int i = 0; i < list.getCount(); i++) {
            Object o = list.getItemAtPosition(i);
            if (o instanceof PerformanceCheckModel && userid.equals(((PerformanceCheckModel) o).getUserid())) return i;
        }
        return -1;
    }

    @Test
    public void pickAWeekOrMonthThenPraiseAndCommentTheWeeksStar() throws Exception {
        Plans.day(gw, 2, "客户拜访");
        Plans.summarised(gw, 2, 1);
        Plans.rated(gw, 2, 1, "100");
        signInStaff();
        StarCommunityActivity stars = open(StarCommunityActivity.class);
        ListView list = stars.findViewById(R.id.expan_list);
        TextView search = stars.findViewById(R.id.et_rsearch);
        // Exactly one star row is expected for the current week, the person rated 100.
        waitFor(() -> texts(stars).contains("王丽") && starRows(list) == 1);
        // one pick of a week a year ago loads that week
        LocalDate past = LocalDate.now().minusYears(1);
        search.performClick();
        pick(past);
        // The week a year back has no star, so the list must empty and the picker must close.
        waitFor(() -> starRows(list) == 0 && !ShadowDialog.getLatestDialog().isShowing());
        // a month picked on the monthly tab: back on the weekly tab, a refresh keeps the week shown
        stars.findViewById(R.id.tasks_worktask).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        search.performClick();
        pick(past);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        stars.findViewById(R.id.tasks_myworktask).performClick();
        // The search text is captured after returning to the weekly tab. The refresh below must
        // not replace it with the picked month or another week.
        String week = search.getText().toString();
        waitFor(() -> starRows(list) == 1 && !ShadowDialog.getLatestDialog().isShowing());
        stars.onRefresh();
        assertEquals(week, search.getText().toString());
        waitFor(() -> starRows(list) == 1);

        // Skips the header views to tap the first data row.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        StarCommunityDetailActivity star = next(stars, StarCommunityDetailActivity.class);
        star.findViewById(R.id.item_praise).performClick();
        // Praise is checked in the store's praise table rather than on screen.
        waitFor(() -> gw.store.t("starpraise").size() == 1);
        star.findViewById(R.id.item_pinglun).performClick();
        ((EditText) star.findViewById(R.id.news_reply_edittext)).setText("继续加油");
        star.findViewById(R.id.news_reply_post).performClick();
        waitFor(() -> texts(star).contains("继续加油"));
        assertEquals("继续加油", gw.store.t("starcomments").get(0).get("Content"));
        // back from the star, a reload without rows leaves none shown
        gw.commands.put("QueryStarCommunity", r -> Reply.ds(List.of()));
        // Delivers RESULT_OK as if the detail screen had returned, which triggers the reload.
        shadowOf(stars).receiveResult(star.getIntent(), Activity.RESULT_OK, null);
        waitFor(() -> stars.findViewById(R.id.spaceText).getVisibility() == View.VISIBLE);
        assertEquals(0, starRows(list));
    }

    /**
     * Counts only StarCommunityBean items, so headers and footers are ignored. Returns 0 while no
     * adapter is set.
     */
    static int starRows(ListView list) {
        ListAdapter a = list.getAdapter();
        int n = 0;
        for (int i = 0; a != null && i < a.getCount(); i++) if (a.getItem(i) instanceof StarCommunityBean) n++;
        return n;
    }

    static void pick(LocalDate day) {
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months run 0 to 11, hence the minus one.
        d.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the confirm so the list can start reloading.
        idle();
    }
}
