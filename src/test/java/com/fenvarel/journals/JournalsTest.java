/*
 * Covers the work journal screens from end to end: adding, paging, searching and deleting. It also
 * covers the summary-then-audit path, which moves a journal through the unsummarised, unaudited
 * and audited lists. Journals are posted straight to the gateway with Steps.add. Screens are
 * either opened directly or taken with next() from the screen that started them. Results are
 * checked on screen and in the journals table of gw.store, whose jstatus goes 0, then 1 after a
 * summary, then 3 after an audit. The helpers wait for the list's rights, drive the "+" menu that
 * BaseActivity screens share, type into fields and audit through the comment dialog.
 */
package com.fenvarel.journals;

import static com.fenvarel.journals.Steps.add;
import static com.fenvarel.journals.Steps.dialog;
import static com.fenvarel.journals.Steps.rows;
import static com.fenvarel.journals.Steps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenvarel.AppTest;
import com.fenvarel.activity.HomeOfficeActivity;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.works.DiaryAddActivity;
import com.fenvarel.activity.works.DiaryChechedActivity;
import com.fenvarel.activity.works.DiaryCheckActivity;
import com.fenvarel.activity.works.DiaryDetailActivity;
import com.fenvarel.activity.works.DiaryDetailCheckActivity;
import com.fenvarel.activity.works.DiaryMainActivity;
import com.fenvarel.activity.works.DiaryUncheckActivity;
import com.fenvarel.activity.works.WorkMainActivity;
import com.fenvarel.views.BaseActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class JournalsTest extends AppTest {
    /** The journal list once the rights are in (the "+" menu shows). */
    static DiaryMainActivity list(DiaryMainActivity main) {
        // The menu is driven only after tvset, the "+" button, has become visible.
        waitFor(() -> main.tvset.getVisibility() == View.VISIBLE);
        return main;
    }

    /** Chooses an item of the screen's "+" menu (所有/未总结/未审核/已审核/添加 …). */
    static void menu(BaseActivity a, int pos) {
        // Opening the menu fills lv_group; the item is then clicked by position, and idle() runs
        // the screen start or request it causes.
        a.tvset.performClick();
        a.lv_group.performItemClick(null, pos, pos);
        idle();
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Audits the journal shown with that comment. */
    static void audit(DiaryDetailCheckActivity a, String comment) {
        // clk_check opens the comment dialog; the comment goes into its editText1, and 发送 sends
        // it.
        a.clk_check(null);
        type(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.editText1, comment);
        clickText(ShadowDialog.getLatestDialog(), "发送");
    }

    Map<String, Object> journal(String plan) {
        // Journals are found by their first plan text, affairsone; get(0) throws if no journal has
        // it.
        return gw.store.where("journals", j -> plan.equals(j.get("affairsone"))).get(0);
    }

    @Test
    public void journalIsAddedListedAndPaged() {
        signInStaff();
        // Eight April journals, 2030-04-01 to 2030-04-08; with the one added below that makes
        // nine, more than one page of seven.
        for (int d = 1; d <= 8; d++) add(2, "王丽", "2030-04-0" + d, "四月计划" + d);
        HomeOfficeActivity home = open(HomeOfficeActivity.class);
        home.clk_diary(null);
        WorkMainActivity work = next(home, WorkMainActivity.class);
        work.goworkdiary(null);
        DiaryMainActivity main = list(next(work, DiaryMainActivity.class));
        main.AddDiary(null);
        DiaryAddActivity add = next(main, DiaryAddActivity.class);
        // The checks run in order, content first and then date, and each refused send leaves its
        // own toast.
        add.clkSend(null);
        assertEquals("日志内容不能为空", ShadowToast.getTextOfLatestToast());
        type(add.getWindow().getDecorView(), R.id.edtdiary1, "拜访客户");
        add.clkSend(null);
        assertEquals("日志时间不能为空", ShadowToast.getTextOfLatestToast());
        type(add.getWindow().getDecorView(), R.id.plantime, "2030-05-02");
        add.clkSend(null);
        clickText(dialog("添加日志成功"), "确定");
        // The journal is stored under the signed-in staff user's name, which is not typed on the
        // screen.
        assertEquals("王丽", journal("拜访客户").get("username"));

        DiaryMainActivity shown = next(add, DiaryMainActivity.class);
        ListView lv = (ListView) shown.findViewById(R.id.lvlist);
        // newest plan date first, 7 a page (plus the header and footer rows)
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 9);
        assertTrue(rows(lv).startsWith("王丽的工作日志\n未总结\n2030-05-02\n拜访客户\n"));
        assertFalse(rows(lv).contains("四月计划1"));
        // all shows the total of 9 journals and pagsize the page count, 2: 9 over 7, rounded up.
        assertEquals("9", ((TextView) shown.findViewById(R.id.all)).getText().toString());
        assertEquals("2", ((TextView) shown.findViewById(R.id.pagsize)).getText().toString());
        // scrolled to the last row: the next page is added
        shown.onScroll(lv, 1, 8, 9);
        shown.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // 11 rows are the 9 before plus the 9 - 7 = 2 journals left for page two.
        waitFor(() -> lv.getAdapter().getCount() == 11);
        assertTrue(rows(lv).contains("四月计划1"));
    }

    @Test
    public void summaryThenAuditMoveAJournalThroughTheLists() {
        signInAdmin();
        add(1, "张经理", "2030-05-06", "整理合同");
        String id = String.valueOf(journal("整理合同").get("itemid"));
        // an audit before the summary is refused
        DiaryDetailCheckActivity early = open(DiaryDetailCheckActivity.class,
                new Intent().putExtra("itemid", id).putExtra("check", "未审核"));
        waitFor(() -> texts(early).contains("整理合同"));
        // An audit before any summary is expected to fail with a retry toast and leave jstatus at
        // 0.
        audit(early, "太早");
        waitFor(() -> "提交失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", journal("整理合同").get("jstatus"));

        DiaryMainActivity main = list(open(DiaryMainActivity.class));
        // Menu item 1 opens the unsummarised list.
        menu(main, 1);
        DiaryUncheckActivity uncheck = next(main, DiaryUncheckActivity.class);
        ListView lv = (ListView) uncheck.findViewById(R.id.lvlist);
        waitFor(() -> rows(lv).contains("整理合同"));
        tap(lv, 1);
        DiaryDetailActivity detail = next(uncheck, DiaryDetailActivity.class);
        waitFor(() -> texts(detail).contains("计划一:整理合同"));
        type(detail.getWindow().getDecorView(), R.id.et_plan1, "已签两份");
        // clk_zongjie posts the summary typed into et_plan1, which moves jstatus from 0 to 1.
        detail.clk_zongjie(null);
        clickText(dialog("添加总结成功"), "确定");
        assertEquals("1", journal("整理合同").get("jstatus"));

        DiaryMainActivity main2 = list(next(detail, DiaryMainActivity.class));
        // Menu item 2 opens the list of journals waiting for audit.
        menu(main2, 2);
        DiaryCheckActivity check = next(main2, DiaryCheckActivity.class);
        ListView lv2 = (ListView) check.findViewById(R.id.lvlist);
        waitFor(() -> rows(lv2).contains("未审核"));
        tap(lv2, 0);
        DiaryDetailCheckActivity dc = next(check, DiaryDetailCheckActivity.class);
        waitFor(() -> texts(dc).contains("总结一:已签两份"));
        audit(dc, "很好");
        clickText(dialog("审核成功"), "确定");
        // A passed audit sets jstatus to 3, and statusone holds the auditor's name and the comment
        // joined by 々.
        assertEquals("3", journal("整理合同").get("jstatus"));
        assertEquals("张经理々很好", journal("整理合同").get("statusone"));

        DiaryMainActivity main3 = list(next(dc, DiaryMainActivity.class));
        // Menu item 3 opens the audited list, where the same journal is found again.
        menu(main3, 3);
        DiaryChechedActivity checked = next(main3, DiaryChechedActivity.class);
        ListView lv3 = (ListView) checked.findViewById(R.id.lvlist);
        waitFor(() -> rows(lv3).contains("已审核"));
        tap(lv3, 1);
        DiaryDetailCheckActivity done = next(checked, DiaryDetailCheckActivity.class);
        waitFor(() -> texts(done).contains("很好"));
    }

    @Test
    public void searchReplacesTheListWithTheJournalsOfTheRangeDepartmentAndPerson() {
        signInAdmin();
        add(1, "张经理", "2030-05-01", "五月初");
        add(2, "王丽", "2030-05-03", "王丽五月");
        add(2, "王丽", "2030-06-02", "王丽六月");
        DiaryMainActivity main = list(open(DiaryMainActivity.class));
        ListView lv = (ListView) main.findViewById(R.id.lvlist);
        waitFor(() -> rows(lv).contains("五月初") && rows(lv).contains("王丽六月"));
        main.clksearch(null);
        // Searching before any criteria are set is refused with a toast.
        assertEquals("必须选择搜索条件,请点击搜索框进行条件设置", ShadowToast.getTextOfLatestToast());
        // the search dialog shows its dates unless the week/month logs were opened last (fresh start: "day")
        YJApplication.LOGWHAT = "day";
        // Tapping the search box opens the criteria dialog.
        main.findViewById(R.id.et_search).performClick();
        View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        type(d, R.id.etstarttime, "2030-05-01");
        type(d, R.id.etendtime, "2030-05-31");
        Spinner depart = (Spinner) d.findViewById(R.id.spdepart);
        // The department spinner fills asynchronously; it is awaited at 3 entries before entry 1
        // is chosen.
        waitFor(() -> depart.getAdapter() != null && depart.getAdapter().getCount() == 3);
        depart.setSelection(1);
        // The dialog is laid out and pending work is run so the department choice is in effect
        // before 确定 is pressed.
        d.measure(1000, 1000);
        d.layout(0, 0, 1000, 1000);
        idle();
        clickText(ShadowDialog.getLatestDialog(), "确定");
        // The criteria are written into et_search as start date, end date, department and person
        // run together with no separators.
        assertEquals("2030-05-012030-05-31销售部王丽", ((EditText) main.findViewById(R.id.et_search)).getText().toString());
        main.clksearch(null);
        // The search replaces the whole list, so the other user's journal drops out.
        waitFor(() -> !rows(lv).contains("五月初"));
        assertTrue(rows(lv).contains("王丽五月"));
        // The same person's June journal lies outside 2030-05-01 to 2030-05-31.
        assertFalse(rows(lv).contains("王丽六月"));
    }

    @Test
    public void deleteFromTheDetailAndFromTheUnsummarisedList() {
        signInStaff();
        add(2, "王丽", "2030-05-01", "第一篇");
        add(2, "王丽", "2030-05-02", "第二篇");
        DiaryMainActivity main = list(open(DiaryMainActivity.class));
        ListView lv = (ListView) main.findViewById(R.id.lvlist);
        waitFor(() -> rows(lv).contains("第二篇"));
        // Row 1 is the newer journal, 第二篇, since the newest plan dates come first.
        tap(lv, 1);
        DiaryDetailActivity detail = next(main, DiaryDetailActivity.class);
        waitFor(() -> texts(detail).contains("第二篇"));
        // Item 1 of the detail screen's menu asks to delete the journal shown.
        menu(detail, 1);
        clickText(dialog("确认删除吗?"), "删除(Y)");
        // A confirmed delete finishes the detail screen, which then starts the list again.
        waitFor(detail::isFinishing);
        assertTrue(gw.store.where("journals", j -> "第二篇".equals(j.get("affairsone"))).isEmpty());
        DiaryMainActivity after = next(detail, DiaryMainActivity.class);
        ListView lv2 = (ListView) after.findViewById(R.id.lvlist);
        waitFor(() -> rows(lv2).contains("第一篇"));
        assertFalse(rows(lv2).contains("第二篇"));

        DiaryUncheckActivity uncheck = open(DiaryUncheckActivity.class);
        ListView lv3 = (ListView) uncheck.findViewById(R.id.lvlist);
        waitFor(() -> rows(lv3).contains("第一篇"));
        // Context item 2, chosen on position 1 as a long press would, asks to delete that row's
        // journal.
        uncheck.onContextItemSelected(Steps.item(2, 1));
        clickText(dialog("确认删除吗?"), "删除(Y)");
        // With both journals deleted, the table is empty, and the list then shows its empty
        // marker.
        waitFor(() -> gw.store.t("journals").isEmpty());
        waitFor(() -> uncheck.findViewById(R.id.spaceText).getVisibility() == View.VISIBLE);
        assertFalse(rows(lv3).contains("第一篇"));
    }

    @Test
    public void staffWritesOneJournalADaySeesHisOwnAndCannotAudit() {
        signInStaff();
        add(1, "张经理", "2030-05-01", "经理的计划");
        // The manager's journal id is kept so it can be opened as staff further down.
        String boss = String.valueOf(journal("经理的计划").get("itemid"));
        add(2, "王丽", "2030-05-02", "我的计划");
        DiaryAddActivity again = open(DiaryAddActivity.class);
        type(again.getWindow().getDecorView(), R.id.edtdiary1, "同一天");
        type(again.getWindow().getDecorView(), R.id.plantime, "2030-05-02");
        again.clkSend(null);
        // A second journal for a date the user already has is refused by the gateway.
        waitFor(() -> "提交失败，此天日志已存在".equals(ShadowToast.getTextOfLatestToast()));

        DiaryMainActivity main = list(open(DiaryMainActivity.class));
        ListView lv = (ListView) main.findViewById(R.id.lvlist);
        waitFor(() -> rows(lv).contains("我的计划"));
        // A staff user's list holds only his own journals.
        assertFalse(rows(lv).contains("经理的计划"));

        DiaryDetailActivity other = open(DiaryDetailActivity.class, new Intent().putExtra("itemid", boss));
        waitFor(() -> texts(other).contains("经理的计划"));
        other.clk_zongjie(null);
        // Only the journal's author may submit its summary.
        assertEquals("只有本人才能提交日志总结！", ShadowToast.getTextOfLatestToast());

        String mine = String.valueOf(journal("我的计划").get("itemid"));
        DiaryDetailCheckActivity dc = open(DiaryDetailCheckActivity.class,
                new Intent().putExtra("itemid", mine).putExtra("check", "未审核"));
        // The audit is tried only once the journal shows and the static WorkRole.check reads 0, so
        // it is refused by toast.
        waitFor(() -> texts(dc).contains("我的计划") && DiaryMainActivity.WorkRole.check == 0);
        dc.clk_check(null);
        assertEquals("当前用户无审核权限", ShadowToast.getTextOfLatestToast());

        // a role without the add right (p2) is refused by the gateway
        gw.store.where("rolemenus", m -> m.get("roleid").equals(2) && m.get("menuid").equals(7)).get(0).put("p2", 0);
        // The add screen is reused with a new date, 2030-05-09, so the day that already has a
        // journal cannot be what causes this refusal.
        type(again.getWindow().getDecorView(), R.id.plantime, "2030-05-09");
        again.clkSend(null);
        waitFor(() -> "角色无权限".equals(ShadowToast.getTextOfLatestToast()));
        // Still the two journals posted at the start; the refused send added none.
        assertEquals(2, gw.store.t("journals").size());
    }
}
