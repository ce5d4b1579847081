package com.fenvarel.logs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.widget.EditText;
import android.widget.ListView;

import com.fenvarel.AppTest;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.log.DepartWeekDetailActivity;
import com.fenvarel.activity.log.DepartWeekMainActivity;
import com.fenvarel.activity.log.LogPerformanceActivity;
import com.fenvarel.activity.log.PerformanceCheckActivity;
import com.fenvarel.activity.log.StarCommunityActivity;
import com.fenvarel.activity.log.StarCommunityDetailActivity;
import com.fenvarel.model.StarCommunityBean;
import com.fenvarel.module.log.PerformanceCheckModel;

import org.junit.Test;

public class TeamPlanTest extends AppTest {
    @Test
    public void departmentWeekPlansAreTheirManagersPlans() throws Exception {
        Plans.week(gw, 1, "召开部门例会");
        signInAdmin();
        DepartWeekMainActivity departs = open(DepartWeekMainActivity.class);
        ListView list = departs.findViewById(R.id.departmonth_list);
        waitFor(() -> list.getChildCount() == 2);
        String shown = texts(departs);
        assertEquals(shown, true, shown.contains("总经理办公室第") && shown.contains("行政部第"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        DepartWeekDetailActivity detail = next(departs, DepartWeekDetailActivity.class);
        waitFor(() -> texts(detail).contains("召开部门例会"));
    }

    @Test
    public void superiorSeesTheMonthOfHisPeople() throws Exception {
        Plans.day(gw, 2, "客户拜访");
        Plans.summarised(gw, 2, 1);
        Plans.rated(gw, 2, 1, "90");
        signInAdmin();
        LogPerformanceActivity month = open(LogPerformanceActivity.class);
        ListView list = month.findViewById(R.id.lvlist);
        waitFor(() -> texts(month).contains("月绩效收入:300.0元"));
        for (int i = 0; i < list.getCount(); i++) {
            Object o = list.getItemAtPosition(i);
            if (o instanceof PerformanceCheckModel && "2".equals(((PerformanceCheckModel) o).getUserid())) list.performItemClick(null, i, 0);
        }
        Intent days = shadowOf(month).getNextStartedActivity();
        assertEquals(PerformanceCheckActivity.class.getName(), days.getComponent().getClassName());
        assertEquals("2", days.getStringExtra("userid"));
    }

    @Test
    public void praiseAndCommentTheWeeksStar() throws Exception {
        Plans.day(gw, 2, "客户拜访");
        Plans.summarised(gw, 2, 1);
        Plans.rated(gw, 2, 1, "100");
        signInStaff();
        StarCommunityActivity stars = open(StarCommunityActivity.class);
        ListView list = stars.findViewById(R.id.expan_list);
        waitFor(() -> texts(stars).contains("王丽"));
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof StarCommunityBean) list.performItemClick(null, i, 0);
        }
        StarCommunityDetailActivity star = next(stars, StarCommunityDetailActivity.class);
        star.findViewById(R.id.item_praise).performClick();
        waitFor(() -> gw.store.t("starpraise").size() == 1);
        star.findViewById(R.id.item_pinglun).performClick();
        ((EditText) star.findViewById(R.id.news_reply_edittext)).setText("继续加油");
        star.findViewById(R.id.news_reply_post).performClick();
        waitFor(() -> texts(star).contains("继续加油"));
        assertEquals("继续加油", gw.store.t("starcomments").get(0).get("Content"));
    }
}
