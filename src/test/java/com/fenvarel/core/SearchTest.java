/*
 * These tests cover the search-condition dialog and the "go to" menus shared by the plan screens.
 * condition opens the dialog from the search box and waits for the department and person spinners
 * to be filled from the gateway before typing the dates. The search test walks from no condition
 * to a bad date range to a valid one, then checks the search screen and the person id it receives.
 * The menu test checks what a plain staff member is offered and where each choice leads.
 */
package com.fenvarel.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.fenvarel.AppTest;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.log.LogDayWorkLidailyActivity;
import com.fenvarel.activity.log.LogAddActivity;
import com.fenvarel.activity.log.LogDayPersonalMainActivity;
import com.fenvarel.activity.log.LogDaysMainActivity;
import com.fenvarel.activity.log.LogWeekPersonalMainActivityNew;
import com.fenvarel.activity.log.LogsMainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The bases of the plan screens: the search-condition dialog (views.WorkBaseActivity: dates, department,
 *  person) and the "go to" menus (views.BaseActivity.initMenuLog*). */
public class SearchTest extends AppTest {

    /**
     * Works only on a box not pressed in the last 2 s. The wait for three departments and a people
     * adapter ensures the spinners hold gateway data before the dates are set.
     */
    private static Dialog condition(LogDaysMainActivity days, String start, String end) {
        days.findViewById(R.id.et_search).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        Spinner departs = d.findViewById(R.id.spdepart);
        Spinner people = d.findViewById(R.id.spusers);
        waitFor(() -> departs.getAdapter() != null && departs.getAdapter().getCount() == 3 && people.getAdapter() != null);
        ((EditText) d.findViewById(R.id.etstarttime)).setText(start);
        ((EditText) d.findViewById(R.id.etendtime)).setText(end);
        return d;
    }

    @Test
    public void searchByDatesDepartmentAndPerson() {
        signInAdmin();
        LogDaysMainActivity days = open(LogDaysMainActivity.class);
        EditText box = days.findViewById(R.id.et_search);
        // Searching before any condition is set only shows a toast.
        days.clksearch(null);
        assertEquals("必须选择搜索条件,请点击搜索框进行条件设置", ShadowToast.getTextOfLatestToast());

        // A start date later than the end date is refused, and the box stays empty.
        Dialog d = condition(days, "2024-03-05", "2024-03-01");
        clickText(d, "确定");
        assertEquals("开始时间不能晚于结束时间", ShadowToast.getTextOfLatestToast());
        assertEquals("", box.getText().toString());

        days = open(LogDaysMainActivity.class); // (the box opens the dialog again only after 2 s)
        box = days.findViewById(R.id.et_search);
        d = condition(days, "2024-03-01", "2024-03-05");
        clickText(d, "确定");
        // The box shows start date, end date, department and person run together with no
        // separator.
        assertEquals("2024-03-012024-03-05总经理办公室张经理", box.getText().toString());
        days.clksearch(null);
        Intent search = shadowOf(days).getNextStartedActivity();
        assertEquals(LogDayWorkLidailyActivity.class.getName(), search.getComponent().getClassName());
        // The search screen gets the chosen person's id, 1 here.
        assertEquals(1, search.getIntExtra("selectedUserid", 0));
    }

    /**
     * The menu entry's text as its adapter item's string value.
     */
    private static String item(android.widget.ListView menu, int i) {
        return String.valueOf(menu.getAdapter().getItem(i));
    }

    @Test
    public void planMenusGoToTheUsersOwnPlansOrAdd() {
        // Puts person 1 as manager of department 2, so the signed-in staff member manages none.
        gw.store.get("departs", 2).put("departmanager", 1); // 王丽 manages no department
        signInStaff();
        LogsMainActivity main = open(LogsMainActivity.class);
        assertEquals("添加周计划", item(main.lv_group, 1));
        main.lv_group.performItemClick(null, 1, 1);
        Intent add = shadowOf(main).getNextStartedActivity();
        assertEquals(LogAddActivity.class.getName(), add.getComponent().getClassName());
        // Adding from the group menu passes what="week".
        assertEquals("week", add.getStringExtra("what"));

        // The action extra passes through to the screens the menu opens, as checked at the end.
        Intent own = new Intent().putExtra("action", "action");
        LogDayPersonalMainActivity day = open(LogDayPersonalMainActivity.class, own);
        assertEquals("去日计划,去周计划,去月计划,添加计划,返回主页", item(day.lv_group, 0) + "," + item(day.lv_group, 1) + ","
                + item(day.lv_group, 2) + "," + item(day.lv_group, 3) + "," + item(day.lv_group, 4));
        // Entry 3 adds a plan with what="day".
        day.lv_group.performItemClick(null, 3, 3);
        assertEquals("day", shadowOf(day).getNextStartedActivity().getStringExtra("what"));
        // not a manager and no granted rights: the person's own week plans
        day.lv_group.performItemClick(null, 1, 1);
        Intent week = shadowOf(day).getNextStartedActivity();
        assertEquals(LogWeekPersonalMainActivityNew.class.getName(), week.getComponent().getClassName());
        // The week screen receives the same action extra the day screen was opened with.
        assertEquals("action", week.getStringExtra("action"));
    }
}
