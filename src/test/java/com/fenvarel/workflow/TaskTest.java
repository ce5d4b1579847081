/*
 * Drives the task screens end to end under Robolectric against the in-memory gateway store. Forms
 * are filled through their views, pickers are stepped through with next(), and results are checked
 * both in gw.store tables and in the rendered list rows. Tasks are seeded either through the add
 * screen (assign) or straight through TaskModule (assignAsAdmin), which appends to the "tasks"
 * table and hands back the new itemid. The static helpers rows, menu and item read a list's rows
 * and its long-press menu, and fake a chosen menu item, so context actions fire without a real
 * long press. Every test signs in, as administrator or staff, before opening any screen.
 */
package com.fenvarel.workflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.fenvarel.AppTest;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.worktask.ChoiceFuZeRen;
import com.fenvarel.activity.worktask.MyWorkTaskAddActivity;
import com.fenvarel.activity.worktask.MyWorkTaskDetailsActivity;
import com.fenvarel.activity.worktask.SelectChargeActivity;
import com.fenvarel.activity.worktask.SelectJoinActivity;
import com.fenvarel.activity.worktask.TasksMainActivity;
import com.fenvarel.activity.worktask.TasksMainNewActivity;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.worktask.WorkTaskAddActivity;
import com.fenvarel.activity.worktask.WorkTaskDetailsActivity;
import com.fenvarel.activity.worktask.WorkTaskPlanActivity;
import com.fenvarel.activity.worktask.WorkTask_ScheduleActivity;
import com.fenvarel.module.task.TaskModule;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.Map;

import gateway.Store;

public class TaskTest extends AppTest {
    /** The texts of every row of a list, laid out or not. */
    static String rows(ListView lv) {
        StringBuilder b = new StringBuilder();
        // Each row view is built fresh with getView(i, null, lv), so rows that are not laid out on
        // screen are still read. The adapter null check runs on every pass, so a list with no
        // adapter yields an empty string. When a list has header views, getAdapter() returns the
        // header-wrapping adapter, so header texts are included and header rows count in the row
        // indexes used by the tests.
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) b.append(texts(lv.getAdapter().getView(i, null, lv)));
        return b.toString();
    }

    @Test
    public void assignTaskWithPickedPeopleShowsInTheWorkList() {
        signInAdmin();
        // The add screen is opened with the same "activity" extra that assign uses, so after a
        // successful submit it moves on to the new-style task list.
        WorkTaskAddActivity add = open(WorkTaskAddActivity.class, new Intent().putExtra("activity", "main"));
        ((EditText) add.findViewById(R.id.taskadd_title)).setText("整理季度报表");
        ((TextView) add.findViewById(R.id.taskadd_starttime)).setText("2030-05-01 09:00");
        ((TextView) add.findViewById(R.id.taskadd_endtime)).setText("2030-05-03 18:00");
        ((EditText) add.findViewById(R.id.taskadd_reason)).setText("例会");
        add.findViewById(R.id.taskadd_join).performClick();
        SelectJoinActivity join = next(add, SelectJoinActivity.class);
        // Row 2 of the join picker is the staff member (user 2). The add screen then shows the
        // picked name followed by one trailing comma.
        clickRow((ListView) join.findViewById(R.id.select_list), 2);
        join.findViewById(R.id.select_selected).performClick();
        add = next(join, WorkTaskAddActivity.class);
        assertEquals("王丽,", ((TextView) add.findViewById(R.id.taskadd_join)).getText().toString());
        add.findViewById(R.id.taskadd_charge).performClick();
        SelectChargeActivity charge = next(add, SelectChargeActivity.class);
        clickRow((ListView) charge.findViewById(R.id.select_charge_list), 1);
        charge.findViewById(R.id.select_charge_selected).performClick();
        add = next(charge, WorkTaskAddActivity.class);
        // the draft came back from the pickers; the details are still missing
        assertEquals("整理季度报表", ((EditText) add.findViewById(R.id.taskadd_title)).getText().toString());
        // the reason edited after coming back is the one sent, not the draft's
        ((EditText) add.findViewById(R.id.taskadd_reason)).setText("季度例会");
        // Title, times, reason and both picks are set, so the empty details field is the only gap:
        // the submit stops at a toast and writes no task.
        add.findViewById(R.id.taskadd_button1).performClick();
        assertEquals("请填写任务详情", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.taskadd_details)).setText("汇总各部门数据");
        add.findViewById(R.id.taskadd_button1).performClick();
        // The test waits for the first row in "tasks", because the submit finishes only after the
        // store has been written.
        waitFor(() -> !gw.store.t("tasks").isEmpty());
        Map<String, Object> t = gw.store.t("tasks").get(0);
        // Picking join row 2 and charge row 1 stores usersid "2" and headid "1" as strings, while
        // reguserid holds the signed-in administrator's id as the Integer 1.
        assertEquals("2", t.get("usersid"));
        assertEquals("1", t.get("headid"));
        assertEquals(1, t.get("reguserid"));
        assertEquals("季度例会", t.get("source"));
        WorkTaskAddActivity sent = add;
        waitFor(sent::isFinishing);
        // Finishing the add screen starts the new-style task list, so the new task's title and the
        // participant's name appear in its rows.
        TasksMainNewActivity list = next(add, TasksMainNewActivity.class);
        ListView lv = (ListView) list.findViewById(R.id.tasks_list);
        waitFor(() -> rows(lv).contains("整理季度报表"));
        assertTrue(rows(lv).contains("王丽"));
    }

    /** Assigns a task from the add screen, picking 王丽 (row 2) to take part and the responsible person in row `charge`. */
    void assign(String title, int charge) {
        // Each call opens a new add screen and runs both pickers from scratch, so one assignment's
        // picks cannot leak into the next.
        WorkTaskAddActivity add = open(WorkTaskAddActivity.class, new Intent().putExtra("activity", "main"));
        add.findViewById(R.id.taskadd_join).performClick();
        SelectJoinActivity join = next(add, SelectJoinActivity.class);
        clickRow((ListView) join.findViewById(R.id.select_list), 2);
        join.findViewById(R.id.select_selected).performClick();
        add = next(join, WorkTaskAddActivity.class);
        add.findViewById(R.id.taskadd_charge).performClick();
        SelectChargeActivity pick = next(add, SelectChargeActivity.class);
        // charge is the row index in the responsible-person list. Row 1 maps to user 1 and row 2
        // to user 2, as the next test's headid values show.
        clickRow((ListView) pick.findViewById(R.id.select_charge_list), charge);
        pick.findViewById(R.id.select_charge_selected).performClick();
        WorkTaskAddActivity sent = next(pick, WorkTaskAddActivity.class);
        ((EditText) sent.findViewById(R.id.taskadd_title)).setText(title);
        ((TextView) sent.findViewById(R.id.taskadd_starttime)).setText("2030-05-01 09:00");
        ((TextView) sent.findViewById(R.id.taskadd_endtime)).setText("2030-05-03 18:00");
        ((EditText) sent.findViewById(R.id.taskadd_details)).setText(title);
        // No reason is entered. Title, times, details and both picks are enough for a successful
        // submit.
        sent.findViewById(R.id.taskadd_button1).performClick();
        // The helper returns only once the screen is finishing, so the caller can read the stored
        // row straight away.
        waitFor(sent::isFinishing);
    }

    @Test
    public void onlyOneResponsiblePersonCanBePicked() {
        signInAdmin();
        // Adding a third active user in department 1 makes the responsible-person list three rows
        // long. The test waits for that count before clicking.
        gw.store.add("users", Store.row("itemid", 11, "username", "zhaoliang", "upasswd", "1", "truename", "赵亮",
                "depart", 1, "departname", "总经理办公室", "ustatus", "1"));
        WorkTaskAddActivity add = open(WorkTaskAddActivity.class, new Intent().putExtra("activity", "main"));
        add.findViewById(R.id.taskadd_charge).performClick();
        SelectChargeActivity pick = next(add, SelectChargeActivity.class);
        ListView list = (ListView) pick.findViewById(R.id.select_charge_list);
        waitFor(() -> count(list) == 3);
        clickItem(list, "张经理");
        // user 11's id ends in the picked user's id 1: still a second person
        clickItem(list, "赵亮");
        // The second pick is refused with a toast, not swapped in.
        assertEquals("负责人只能选一个！", ShadowToast.getTextOfLatestToast());
        pick.findViewById(R.id.select_charge_selected).performClick();
        add = next(pick, WorkTaskAddActivity.class);
        // Only the first pick survives the picker, written with its trailing comma.
        assertEquals("张经理,", ((TextView) add.findViewById(R.id.taskadd_charge)).getText().toString());
    }

    @Test
    public void secondAssignmentStartsFromNoPicks() {
        signInAdmin();
        assign("整理季度报表", 1);
        assign("筹备年会", 2);
        // Row 1 is the second assignment. headid "2" comes from charge row 2, and usersid is still
        // just "2", which shows the first run's picks were not carried over.
        Map<String, Object> t = gw.store.t("tasks").get(1);
        assertEquals("筹备年会", t.get("title"));
        assertEquals("2", t.get("usersid"));
        assertEquals("2", t.get("headid"));
    }

    /** A task assigned by the administrator (user 1), led by him, with the staff member (user 2) taking part. */
    int assignAsAdmin(String title) {
        // addWorkTask returns 1 on success. The details are wrapped in a paragraph tag, and the
        // participant and leader ids are passed as the strings "2" and "1".
        assertEquals(1, new TaskModule(RuntimeEnvironment.getApplication()).addWorkTask(1, title, "<p>" + title + "</p>",
                "2030-05-01 09:00", "2030-05-03 18:00", "2", "1", "张经理", "例会"));
        // The task just added is the last row of "tasks", so its Integer itemid is returned for
        // later lookups and status checks.
        return (Integer) gw.store.t("tasks").get(gw.store.t("tasks").size() - 1).get("itemid");
    }

    @Test
    public void myTaskDetailTakesProgressAndShowsItsReviews() {
        // Signed in as staff, the task appears in the staff member's own list because user 2 takes
        // part in it.
        signInStaff();
        int id = assignAsAdmin("客户回访");
        TasksMainNewActivity tasks = open(TasksMainNewActivity.class);
        ListView list = (ListView) tasks.findViewById(R.id.tasks_list);
        waitFor(() -> rows(list).contains("客户回访"));
        clickRow(list, 1);
        MyWorkTaskDetailsActivity detail = next(tasks, MyWorkTaskDetailsActivity.class);
        waitFor(() -> texts(detail).contains("客户回访"));
        assertTrue(texts(detail).contains("例会"));
        // A new task shows the status text for "in progress" until it is ended.
        assertTrue(texts(detail).contains("执行中"));
        clickText(detail.findViewById(R.id.task_detail_add), "提交进度");
        MyWorkTaskAddActivity add = next(detail, MyWorkTaskAddActivity.class);
        // Submitting an empty progress report only shows a toast and stores nothing.
        add.findViewById(R.id.taskplan_add_button).performClick();
        assertEquals("请填写任务进度", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.taskplan_add_details)).setText("已回访三家");
        add.findViewById(R.id.taskplan_add_button).performClick();
        waitFor(add::isFinishing);
        // The first "taskplans" row is the report just sent, linked to the task by its itemid.
        Map<String, Object> report = gw.store.t("taskplans").get(0);
        assertEquals(id, report.get("taskid"));
        assertEquals("已回访三家", report.get("details"));

        // the web backend reviews the report twice
        for (String r : new String[] { "继续跟进", "很好" }) {
            // Each review row points at the report through reportid. This is how the schedule
            // screen finds both texts.
            gw.store.add("taskreviews", Store.row("reportid", report.get("itemid"), "appuserid", 1, "apptruename", "张经理",
                    "ppdetails", r, "appregtime", System.currentTimeMillis()));
        }
        detail.findViewById(R.id.task_detail_plan).performClick();
        WorkTaskPlanActivity plans = next(detail, WorkTaskPlanActivity.class);
        ListView pl = (ListView) plans.findViewById(R.id.task_plan_list);
        waitFor(() -> texts(plans).contains("王丽"));
        // The plan list carries header views, so the first data row is reached through the wrapped
        // adapter. Its ll_main child takes the click that opens the schedule screen.
        View row = ((HeaderViewListAdapter) pl.getAdapter()).getWrappedAdapter().getView(0, null, pl);
        row.findViewById(R.id.ll_main).performClick();
        WorkTask_ScheduleActivity schedule = next(plans, WorkTask_ScheduleActivity.class);
        assertTrue(texts(schedule).contains("继续跟进"));
        assertTrue(texts(schedule).contains("很好"));
    }

    /** The titles of the list's long-press menu. */
    static String menu(ListView lv) {
        // createContextMenu fills the builder the way a long press would. The result reflects
        // whichever menu entries the screen chose to add, joined with a trailing ';' after each
        // title.
        ContextMenuBuilder m = new ContextMenuBuilder(lv.getContext());
        lv.createContextMenu(m);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < m.size(); i++) b.append(m.getItem(i).getTitle()).append(';');
        return b.toString();
    }

    /** The long-press menu item with that title, chosen on row `pos`. */
    static MenuItem item(String title, int pos) {
        // The menu info carries pos as both position and id, with no target view.
        Object info = new AdapterView.AdapterContextMenuInfo(null, pos, pos);
        // Only the title and the menu info carry data. Every other call gets 0, false or null by
        // return type, because a null returned for a primitive return type from a proxy would
        // throw.
        return (MenuItem) Proxy.newProxyInstance(MenuItem.class.getClassLoader(), new Class<?>[] { MenuItem.class },
                (p, m, a) -> m.getName().equals("getTitle") ? title : m.getName().equals("getMenuInfo") ? info
                        : m.getReturnType() == int.class ? 0 : m.getReturnType() == boolean.class ? false : null);
    }

    @Test
    public void workListEndsAndDeletesTasksAsTheRoleAllows() {
        signInAdmin();
        int first = assignAsAdmin("季度盘点");
        int second = assignAsAdmin("设备采购");
        // The list is opened with iscome=1, the same extra used by the search test.
        TasksMainNewActivity tasks = open(TasksMainNewActivity.class, new Intent().putExtra("iscome", 1));
        ListView list = (ListView) tasks.findViewById(R.id.tasks_list);
        waitFor(() -> rows(list).contains("季度盘点"));
        // An administrator with full rights sees view, end and delete.
        assertEquals("查看详情;结束任务;删除任务;", menu(list));
        // newest first: row 1 is the second task
        tasks.onContextItemSelected(item("结束任务", 2));
        // Ending a task sets its status to the Integer 0, which the list then shows as ended.
        waitFor(() -> Integer.valueOf(0).equals(gw.store.get("tasks", first).get("status")));
        waitFor(() -> rows(list).contains("已结束"));
        // the reload replaces the rows: each task once, with its new state
        assertEquals(1, rows(list).split("季度盘点", -1).length - 1);
        // Row 1 is the second task, per the newest-first order.
        tasks.onContextItemSelected(item("删除任务", 1));
        // Deleting asks for confirmation. Nothing is removed until the dialog's delete button is
        // pressed.
        clickText(ShadowDialog.getLatestDialog(), "删除(Y)");
        waitFor(() -> gw.store.get("tasks", second) == null);
        waitFor(() -> !rows(list).contains("设备采购") && rows(list).contains("季度盘点"));

        // a role without the end and assign rights (p3, p2) gets neither
        Map<String, Object> rights = gw.store.where("rolemenus", m -> m.get("roleid").equals(gw.store.get("users", 1).get("urole")) && m.get("menuid").equals(6104)).get(0);
        // The rights map is edited in place, as the other tests do with store rows, so the next
        // screen reads the reduced rights.
        rights.put("p2", 0);
        rights.put("p3", 0);
        TasksMainNewActivity again = open(TasksMainNewActivity.class, new Intent().putExtra("iscome", 1));
        ListView list2 = (ListView) again.findViewById(R.id.tasks_list);
        // The test waits until head_right is hidden and the menu has entries, so the assertion
        // reads a menu built after the rights were applied.
        waitFor(() -> again.findViewById(R.id.head_right).getVisibility() == View.GONE && menu(list2).length() > 0);
        // Without p3 the end entry is gone, while view and delete remain.
        assertEquals("查看详情;删除任务;", menu(list2));
    }

    @Test
    public void searchFiltersByStatusLeaderAndTitle() {
        signInAdmin();
        assignAsAdmin("仓库盘点");
        // The middle task is marked ended (status 0) straight in the store before the list loads.
        gw.store.get("tasks", assignAsAdmin("月度盘点")).put("status", 0);
        assignAsAdmin("客户拜访");
        TasksMainNewActivity tasks = open(TasksMainNewActivity.class, new Intent().putExtra("iscome", 1));
        ListView list = (ListView) tasks.findViewById(R.id.tasks_list);
        waitFor(() -> rows(list).contains("客户拜访"));
        tasks.findViewById(R.id.filter_edit).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.biaoti)).setText("盘点");
        ((Spinner) d.findViewById(R.id.TstyleT)).setSelection(2);
        d.findViewById(R.id.fuzeren).performClick();
        ChoiceFuZeRen choice = next(tasks, ChoiceFuZeRen.class);
        // Row 0 of the leader picker is the administrator, who leads all three tasks.
        clickRow((ListView) choice.findViewById(R.id.Cperson), 0);
        // The picker's result intent is handed back to the list by hand with request code 101,
        // because Robolectric does not pass results between activities by itself.
        shadowOf(tasks).receiveResult(new Intent(tasks, ChoiceFuZeRen.class), 101, shadowOf(choice).getResultIntent());
        assertEquals("张经理", ((EditText) d.findViewById(R.id.fuzeren)).getText().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Only a task that is unfinished, led by the picked person and titled with the search word
        // passes. The ended inventory task and the visit task both drop out.
        waitFor(() -> !rows(list).contains("客户拜访"));
        assertTrue(rows(list).contains("仓库盘点"));
        assertFalse(rows(list).contains("月度盘点"));
        // The filter field then summarises the status, the person and the title as one string.
        assertEquals("状态:未完成,所选人:张经理,标题:盘点", ((EditText) tasks.findViewById(R.id.filter_edit)).getText().toString());
    }

    @Test
    public void theOlderTaskScreenSwitchesBetweenItsTwoLists() {
        signInStaff();
        assignAsAdmin("展会布置");
        TasksMainActivity tasks = open(TasksMainActivity.class);
        ListView list = (ListView) tasks.findViewById(R.id.tasks_list);
        // spaceText becoming visible marks the first list as settled. Only then does the test
        // switch to the staff member's own tasks.
        waitFor(() -> tasks.findViewById(R.id.spaceText).getVisibility() == View.VISIBLE);
        ((RadioGroup) tasks.findViewById(R.id.tasks_group)).check(R.id.tasks_myworktask);
        waitFor(() -> rows(list).contains("展会布置"));
        assertTrue(rows(list).contains("执行中"));
    }

    @Test
    public void theOlderTaskScreenShowsEachTaskOnceAfterEndingOne() {
        signInAdmin();
        int first = assignAsAdmin("季度盘点");
        assignAsAdmin("设备采购");
        TasksMainActivity tasks = open(TasksMainActivity.class);
        ListView list = (ListView) tasks.findViewById(R.id.tasks_list);
        // The test waits until the menu also offers ending, so the rights have been applied before
        // the action is chosen.
        waitFor(() -> rows(list).contains("季度盘点") && menu(list).contains("结束任务"));
        // newest first: row 2 (after the header) is the first task
        tasks.onContextItemSelected(item("结束任务", 2));
        waitFor(() -> Integer.valueOf(0).equals(gw.store.get("tasks", first).get("status")));
        waitFor(() -> rows(list).contains("已结束"));
        // The reload replaces the rows instead of appending them, so each title appears exactly
        // once.
        assertEquals(1, rows(list).split("季度盘点", -1).length - 1);
        assertEquals(1, rows(list).split("设备采购", -1).length - 1);
    }

    @Test
    public void aDeletedTaskAndADisabledCreatorAreReported() {
        signInStaff();
        // Task 99 does not exist, so the detail screen toasts and finishes.
        YJApplication.Taskitemid = 99;
        WorkTaskDetailsActivity gone = open(WorkTaskDetailsActivity.class);
        waitFor(gone::isFinishing);
        assertEquals("该任务已被删除!", ShadowToast.getTextOfLatestToast());
        // The detail screens read the task id from the static YJApplication.Taskitemid, not from
        // an intent.
        YJApplication.Taskitemid = assignAsAdmin("年会筹备");
        // Disabling user 1, the task's creator, makes the staff member's detail screen refuse to
        // open.
        gw.store.get("users", 1).put("ustatus", "0");
        MyWorkTaskDetailsActivity locked = open(MyWorkTaskDetailsActivity.class);
        waitFor(locked::isFinishing);
        assertEquals("所操作用户已经被禁用!", ShadowToast.getTextOfLatestToast());
    }
}
