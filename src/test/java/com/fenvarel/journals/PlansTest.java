/*
 * Follows one plan from creation to its detail screen. The staff user opens the work menu, the
 * plan list and the add form, and sends the form twice: first empty, then filled. The test then
 * checks the stored row's fields and date. It follows that entry through the list tab, the
 * to-check tab and the checked tab, reaching each from the one before, and opens the detail to
 * check its header labels.
 */
package com.fenvarel.journals;

import static com.fenvarel.journals.Steps.dialog;
import static com.fenvarel.journals.Steps.rows;
import static com.fenvarel.journals.Steps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.fenvarel.AppTest;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.works.PlanAddActivity;
import com.fenvarel.activity.works.PlanCheckActivity;
import com.fenvarel.activity.works.PlanCheckedActivity;
import com.fenvarel.activity.works.PlanDetailActivity;
import com.fenvarel.activity.works.PlanMainActivity;
import com.fenvarel.activity.works.WorkMainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Map;

public class PlansTest extends AppTest {
    @Test
    public void planIsAddedAndListedInEveryTab() {
        signInStaff();
        WorkMainActivity work = open(WorkMainActivity.class);
        work.goworkplan(null);
        PlanMainActivity plans = next(work, PlanMainActivity.class);
        plans.clkAdd(null);
        PlanAddActivity add = next(plans, PlanAddActivity.class);
        // the gateway refuses an empty plan: no success is shown
        add.clkSend(null);
        // The empty send must show only the failure toast and leave no stored row. The reply is
        // awaited by polling, not read at once.
        waitFor(() -> "提交失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(gw.store.t("journals").isEmpty());
        ((EditText) add.findViewById(R.id.edtplan1)).setText("季度目标");
        ((EditText) add.findViewById(R.id.edtdetail)).setText("完成三个签约");
        add.clkSend(null);
        // The success dialog is confirmed before the plan list that the add form starts is looked
        // up.
        clickText(dialog("添加公告成功"), "确定");
        // Index 0 is the plan just sent, since the refused empty send stored nothing.
        Map<String, Object> plan = gw.store.t("journals").get(0);
        assertEquals("季度目标", plan.get("affairsone"));
        assertEquals("完成三个签约", plan.get("detailed"));
        // the plan is dated the day it is posted
        assertEquals(LocalDate.now().toString() + " 00:00",
                com.fenvarel.baseplatform.utility.Utility.convertDateFromString((String) plan.get("plaintime")));

        PlanMainActivity main = next(add, PlanMainActivity.class);
        // The plan list must show the entry by its author's heading before the next tab is opened,
        // so each tab is checked against the same single row.
        waitFor(() -> rows((ListView) main.findViewById(R.id.lvlist)).contains("wangli的工作日志"));
        main.clkCheck(null);
        PlanCheckActivity check = next(main, PlanCheckActivity.class);
        waitFor(() -> rows((ListView) check.findViewById(R.id.lvlist)).contains("wangli的工作日志"));
        check.clkChecked(null);
        PlanCheckedActivity checked = next(check, PlanCheckedActivity.class);
        ListView lv = (ListView) checked.findViewById(R.id.lvlist);
        waitFor(() -> rows(lv).contains("wangli的工作日志"));
        // The first row is the plan added above, the only journal row stored in this test.
        tap(lv, 0);
        PlanDetailActivity detail = next(checked, PlanDetailActivity.class);
        waitFor(() -> texts(detail).contains("作者"));
        // The labels are joined by newlines in the order title, author, type, time, so a reordered
        // header fails this check.
        assertTrue(texts(detail).contains("标题\n作者\n类型\n时间"));
    }
}
