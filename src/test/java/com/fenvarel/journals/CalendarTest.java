/*
 * Exercises the calendar screens: the month view, the day view reached by tapping a date, and the
 * day view's tabs. Each tab is a radio button that refills the same XListView. Data is put in
 * place first, with journals posted through Steps.add and tasks and workflow forms sent through
 * the app's modules. The screens are then opened and their rows awaited with waitFor. The two
 * helpers pick a tab and tap its first data row, handing back the intent that tap started so a
 * test can check which screen it leads to.
 */
package com.fenvarel.journals;

import static com.fenvarel.journals.Steps.add;
import static com.fenvarel.journals.Steps.dialog;
import static com.fenvarel.journals.Steps.rows;
import static com.fenvarel.journals.Steps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;

import com.fenvarel.AppTest;
import com.fenvarel.activity.calender.CalendarActivity;
import com.fenvarel.activity.calender.MyCalendarActivity;
import com.fenvarel.activity.calender.ScheduleInfoViewActivity;
import com.fenvarel.activity.calender.ScheduleViewActivity;
import com.fenvarel.activity.contacts.ContactsDetailActivity;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.MainActivity;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.activity.workflow.WorkflowPendActivityL;
import com.fenvarel.activity.worktask.MyWorkTaskDetailsActivity;
import com.fenvarel.activity.worktask.WorkTaskDetailsActivity;
import com.fenvarel.module.task.TaskModule;
import com.fenvarel.module.works.WorkFlowModule;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

public class CalendarTest extends AppTest {
    /**
     * Checking the radio button switches the tab; the list view is shared, so the one returned
     * shows that tab's rows only once its load finishes, which is why callers wait on rows().
     */
    static XListView tab(MyCalendarActivity day, int radio) {
        ((RadioButton) day.findViewById(radio)).setChecked(true);
        return (XListView) day.findViewById(R.id.mycalendar_right);
    }

    /** Taps the first row of the day's list; returns the intent it started. */
    static Intent first(MyCalendarActivity day, XListView lv) {
        // Header rows come first in the adapter, so the first data row sits at index
        // getHeaderViewsCount().
        tap(lv, lv.getHeaderViewsCount());
        return shadowOf(day).getNextStartedActivity();
    }

    @Test
    public void dayOfTheMonthShowsItsTripsAndTakesOwnSchedules() {
        signInAdmin();
        // The real current date is used, so the month title and the grid cell are computed from it
        // rather than fixed.
        LocalDate today = LocalDate.now();
        add(1, "张经理", today.toString(), "走访客户");
        CalendarActivity cal = open(CalendarActivity.class);
        // The title is the year, 年, the month without a leading zero, then 月; for example 2024 and
        // 3 give 2024年3月.
        String month = today.getYear() + "年" + today.getMonthValue() + "月";
        assertTrue(texts(cal).contains(month));
        // Going forward and back again leaves the current month shown before the grid is searched.
        cal.nextMonth(null);
        assertTrue(texts(cal).contains(today.plusMonths(1).getYear() + "年" + today.plusMonths(1).getMonthValue() + "月"));
        cal.prevMonth(null);
        GridView grid = (GridView) cal.findViewById(R.id.calendar_grid);
        // The scan skips the first seven cells and stops at the first later cell whose item equals
        // today's day number; for day 5 it stops at the first cell from index 7 on that holds "5".
        int pos = 7;
        while (!String.valueOf(today.getDayOfMonth()).equals(grid.getAdapter().getItem(pos))) pos++;
        tap(grid, pos);
        MyCalendarActivity day = next(cal, MyCalendarActivity.class);

        // 我的行程: the journal planned for that day
        XListView trips = (XListView) day.findViewById(R.id.mycalendar_right);
        waitFor(() -> rows(trips).contains("走访客户"));
        // The trip row also reports the day's planned count, one journal here.
        assertTrue(rows(trips).contains("计划数:1"));
        tap(trips, trips.getHeaderViewsCount());
        // Tapping a trip opens a details dialog rather than a screen; confirming closes it.
        clickText(dialog("行程详情"), "确定");

        day.findViewById(R.id.right_add_btn).performClick();
        ScheduleViewActivity add = next(day, ScheduleViewActivity.class);
        // The add screen comes seeded with the tapped date, written as year年month月day日.
        assertTrue(texts(add).contains(today.getYear() + "年" + today.getMonthValue() + "月" + today.getDayOfMonth() + "日"));
        add.saveSchedule(null);
        // Saving with empty content is refused with a toast.
        assertEquals("日程内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.schedule_time)).setText("15:30");
        ((EditText) add.findViewById(R.id.schedule_content)).setText("部门例会");
        add.saveSchedule(null);
        // Saving starts a new day view, so the tabs are read from that activity, not the first
        // one.
        MyCalendarActivity again = next(add, MyCalendarActivity.class);
        XListView own = tab(again, R.id.radio_button0);
        waitFor(() -> rows(own).contains("部门例会"));
        assertTrue(rows(own).contains("15:30"));
        // The intent the row tap started is used to open the info screen directly.
        ScheduleInfoViewActivity info = open(ScheduleInfoViewActivity.class, first(again, own));
        assertTrue(texts(info).contains("15:30\n部门例会"));
        // back leads to the month
        again.findViewById(R.id.head_left).performClick();
        // The back button is expected to start the month view.
        next(again, CalendarActivity.class);
    }

    @Test
    public void dayListsBirthdaysTasksAndFlowsWaitingForMe() {
        signInAdmin();
        open(MainActivity.class);
        // Data is added only once MainActivity has set its static hasTask flag.
        waitFor(() -> MainActivity.hasTask);
        // The task runs from 2030-08-13 09:00 to 2030-08-15 18:00, so it spans the day opened
        // below, 2030-08-14, and is expected in both task tabs.
        new TaskModule(RuntimeEnvironment.getApplication()).addWorkTask(1, "盘点库存", "<p>盘点</p>",
                "2030-08-13 09:00", "2030-08-15 18:00", "2", "1", "张经理", "例会");
        WorkFlowModule flows = new WorkFlowModule(RuntimeEnvironment.getApplication());
        // Two forms differ in their first argument; the tabs below expect the first under
        // radio_button4 and only the second under radio_button5.
        flows.sendWorkForm("1", "请假三天", 2, 2, "家中有事", "", "[]", "", "0", "", "");
        flows.sendWorkForm("3", "合同用章", 2, 2, "用章", "", "[]", "", "1", "", "");
        // The day view takes year, month, day and weekday as string extras; the month is given as
        // 8, not 08.
        MyCalendarActivity day = open(MyCalendarActivity.class, new Intent().putExtra("scheduleYear", "2030")
                .putExtra("scheduleMonth", "8").putExtra("scheduleDay", "14").putExtra("week", "星期三"));

        XListView birthdays = tab(day, R.id.radio_button1);
        // The expected birthday row is for 08-16, two days after the opened day.
        waitFor(() -> rows(birthdays).contains("王丽(08-16)生日"));
        Intent contact = first(day, birthdays);
        assertEquals(ContactsDetailActivity.class.getName(), contact.getComponent().getClassName());
        // The contact screen receives the contact's itemid as a string extra.
        assertEquals("2", contact.getStringExtra("itemid"));

        XListView mine = tab(day, R.id.radio_button2);
        waitFor(() -> rows(mine).contains("盘点库存"));
        // The same task opens MyWorkTaskDetailsActivity from this tab and WorkTaskDetailsActivity
        // from the assigned tab.
        assertEquals(MyWorkTaskDetailsActivity.class.getName(), first(day, mine).getComponent().getClassName());
        XListView assigned = tab(day, R.id.radio_button3);
        waitFor(() -> rows(assigned).contains("盘点库存"));
        assertEquals(WorkTaskDetailsActivity.class.getName(), first(day, assigned).getComponent().getClassName());
        // Opening from the assigned tab is expected to leave the task's id, 1, in the static
        // YJApplication.Taskitemid.
        assertEquals(1, YJApplication.Taskitemid);

        XListView waiting = tab(day, R.id.radio_button4);
        waitFor(() -> rows(waiting).contains("请假申请"));
        Intent pend = first(day, waiting);
        assertEquals(WorkflowPendActivityL.class.getName(), pend.getComponent().getClassName());
        XListView custom = tab(day, R.id.radio_button5);
        waitFor(() -> rows(custom).contains("用章申请"));
        // The custom tab must not repeat the leave request listed in the waiting tab.
        assertTrue(!rows(custom).contains("请假申请"));
    }
}
