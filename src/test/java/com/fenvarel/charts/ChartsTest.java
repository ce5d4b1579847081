/*
 * Tests of the analysis screens. Each test seeds the gateway's store, signs in as the
 * administrator and follows one chart screen through to the page, bar chart or list it shows.
 * WebView screens are checked by the URL they were asked to load and by the page the gateway
 * serves at that URL. A drill-down is followed by handing one of the page's bridge arguments back
 * to the screen's JavaScript interface. Native chart screens are awaited until their explanation
 * text or list shows the seeded totals. All seeded times are built from TODAY.
 */
package com.fenvarel.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvarel.AppTest;
import com.fenvarel.activity.BossMainActivity;
import com.fenvarel.activity.chart.BarChartFragment;
import com.fenvarel.activity.chart.LineChartFragment;
import com.fenvarel.activity.custom.IncomeDetailActivity;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.showchart.ChartMainActivity;
import com.fenvarel.activity.showchart.custom.CustomChartActivity;
import com.fenvarel.activity.showchart.custom.ShowYeJiActivity;
import com.fenvarel.activity.showchart.office.CooperativeCommunicationActivity;
import com.fenvarel.activity.showchart.office.LateRateActivity;
import com.fenvarel.activity.showchart.office.OfficeCharActivity;
import com.fenvarel.activity.showchart.office.WorkReportActivity;
import com.fenvarel.activity.system.MainActivity;
import com.fenvarel.activity.view.AutoTextView;
import com.github.mikephil.charting.charts.BarChart;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import gateway.Store;

/** The analysis menu, customer and office charts, revenue bars and the boss dashboard. */
public class ChartsTest extends AppTest {
    /**
     * Today in the Asia/Shanghai zone, in LocalDate's ISO yyyy-MM-dd form, the same shape used for
     * the deal times and the revenue dialog.
     */
    static final String TODAY = LocalDate.now(java.time.ZoneId.of("Asia/Shanghai")).toString();

    /** The address the WebView of the screen was last asked to load. */
    static String url(Activity a, int id) {
        // The WebView shadow only records loadUrl calls and fetches nothing; page() does the
        // fetch.
        return shadowOf((WebView) a.findViewById(id)).getLastLoadedUrl();
    }

    /** The page at the address, as the gateway serves it. */
    static String page(String url) throws Exception {
        // The request goes out under the proxy properties AppTest sets, so it reaches the gateway.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The arguments the page's rows hand to AndroidWebView.showInfoFromJs, in row order. */
    static List<String> calls(String html) {
        List<String> out = new ArrayList<>();
        // Only single-quoted arguments without an inner quote are captured. HTML entities are then
        // undone with &amp; last, so an escaped &amp;lt; becomes &lt; and not <.
        Matcher m = Pattern.compile("showInfoFromJs\\('([^']*)'\\)").matcher(html);
        while (m.find()) out.add(m.group(1).replace("&#39;", "'").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"));
        return out;
    }

    /** What a tap on a page row does: the page's script calls the screen's bridge. */
    static void js(Activity a, int id, String arg) throws Exception {
        // The bridge's method is looked up on its runtime class, and setAccessible lets the call
        // through even when that class is not public.
        Object bridge = shadowOf((WebView) a.findViewById(id)).getJavascriptInterface("AndroidWebView");
        Method m = bridge.getClass().getDeclaredMethod("showInfoFromJs", String.class);
        m.setAccessible(true);
        m.invoke(bridge, arg);
        // Idling runs what the bridge posted, so the activity it started can be read next.
        idle();
    }

    static android.widget.PopupWindow popup() {
        // The latest popup window shown anywhere in the application, such as the office chart's
        // day filter.
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static String row(ListView list, int position) {
        // The row comes from the list's own adapter, so the position counts any header views.
        return texts(list.getAdapter().getView(position, null, list));
    }

    /** A deal (customer action type 2) of the user, paid today. */
    void deal(String userid, String amount) {
        // Customer 1 and type 2 are fixed. paytime carries minutes only, while regtime carries
        // seconds.
        gw.store.add("customeractions", Store.row("type", "2", "userid", userid, "customerid", "1", "shouldpay", amount,
                "paytime", TODAY + " 10:00", "regtime", TODAY + " 10:00:00"));
    }

    /** The latest working day not after today (the rates count Monday to Friday). */
    static LocalDate workday() {
        // Saturday (6) and Sunday (7) step back, so a Sunday today yields the Friday two days
        // earlier.
        LocalDate d = LocalDate.parse(TODAY);
        while (d.getDayOfWeek().getValue() > 5) d = d.minusDays(1);
        return d;
    }

    @Test
    public void officeChartsDrillIntoADepartmentsLateRates() throws Exception {
        // A late sign-in by user 2 on the last working day gives the late-rate page a department
        // row.
        gw.store.add("signins", Store.row("userid", "2", "signtime", workday() + " 09:20:00", "late", "1"));
        signInAdmin();
        ChartMainActivity menu = open(ChartMainActivity.class);
        GridView grid = (GridView) menu.findViewById(R.id.gridview);
        assertEquals(4, grid.getAdapter().getCount());
        // Position 3 of the four menu tiles opens the office charts.
        shadowOf(grid).performItemClick(3);
        OfficeCharActivity office = next(menu, OfficeCharActivity.class);
        assertEquals("迟到率", ((TextView) office.findViewById(R.id.moduletitle)).getText().toString());
        String url = url(office, R.id.webview1);
        // Date=0 is the screen's starting range, and Userid is the administrator's id 1.
        assertTrue(url, url.endsWith("/system/sysuser/Officeanalysis/Lateanalysis.htm?Date=0&Userid=1"));
        String html = page(url);
        assertTrue(html, html.contains("<td>销售部</td>") && calls(html).contains("2|销售部"));

        office.findViewById(R.id.tv_late_day).performClick();
        // Picking this popup entry reloads the page with Date=1 and copies the label into the
        // range field.
        clickText(popup().getContentView(), "最近15天");
        assertTrue(url(office, R.id.webview1).endsWith("Lateanalysis.htm?Date=1&Userid=1"));
        assertEquals("最近15天", ((TextView) office.findViewById(R.id.tv_process_late_day)).getText().toString());
        // This is the same argument the fetched page hands to its row: the department id and name
        // joined by a bar.
        js(office, R.id.webview1, "2|销售部");
        LateRateActivity rates = next(office, LateRateActivity.class);
        assertEquals("销售部迟到率统计", ((TextView) rates.findViewById(R.id.moduletitle)).getText().toString());
        ListView list = (ListView) rates.findViewById(R.id.late_rate_listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        String line = row(list, 1);
        // Row 1 must start with the staff member's name and show the count 1 on a line of its own.
        assertTrue(line, line.startsWith("王丽\n") && line.contains("\n1\n"));
    }

    @Test
    public void customerChartsShowTheDepartmentsCustomersAndDeals() throws Exception {
        // One customer registered today by user 2 and one deal of 1200 make each count in that
        // user's row equal to 1.
        gw.store.add("customers", Store.row("name", "甲公司", "reguserid", "2", "regtime", TODAY + " 09:00:00"));
        deal("2", "1200");
        signInAdmin();
        CustomChartActivity charts = open(CustomChartActivity.class);
        String count = url(charts, R.id.webview1);
        assertTrue(count, count.endsWith("/system/syscustomer/cust_count.aspx?userid=1&departid=1"));
        assertTrue(page(count).contains("<td>王丽</td><td>1</td><td>1</td><td>1</td><td>1</td>"));
        // webview4 shows the deal total, printed as a decimal: 1200 appears as 1200.0.
        assertTrue(page(url(charts, R.id.webview4)).contains("<td>王丽</td><td>1200.0</td>"));
        ((android.support.v4.view.ViewPager) charts.findViewById(R.id.viewPager)).setCurrentItem(3);
        // Moving the pager to page 3 changes the screen's title.
        assertEquals("交易额", ((TextView) charts.findViewById(R.id.moduletitle)).getText().toString());
        charts.findViewById(R.id.tv_year).performClick();
        // range is a static field of CustomChartActivity, read directly after the year button is
        // pressed.
        assertEquals("y", CustomChartActivity.range);
        // Changing the range leaves the pager on the page it was showing.
        assertEquals(3, ((android.support.v4.view.ViewPager) charts.findViewById(R.id.viewPager)).getCurrentItem());
        charts.onBack(null);
        assertTrue(charts.isFinishing());

        ShowYeJiActivity mine = open(ShowYeJiActivity.class);
        // This screen shows the administrator's own figures. The seeded deal belongs to user 2, so
        // the administrator's deal count is 0.
        assertTrue(page(url(mine, R.id.webview)).contains("<td>成交次数</td><td>0</td>"));
    }

    @Test
    public void revenueBarsDrillIntoADepartmentAndAnEmployee() {
        // Deals of 1200 and 300.5 make the company total 1500.5. The drilled department shows 1200
        // alone, without user 1's 300.5.
        deal("2", "1200");
        deal("1", "300.5");
        signInAdmin();
        // An empty Intent opens the company-wide level; the deeper levels open from intents the
        // fragment starts itself.
        BarChartFragment company = open(BarChartFragment.class, new Intent());
        TextView explain = (TextView) company.findViewById(R.id.data_explain);
        waitFor(() -> explain.getText().toString().contains("共收入：￥1500.5元"));
        BarChart bars = (BarChart) company.findViewById(R.id.barchart);
        assertEquals("销售部", bars.getData().getXVals().get(1));
        // Highlighting bar 1 of data set 0 acts as a tap and starts the department level.
        bars.highlightValue(1, 0);
        BarChartFragment depart = next(company, BarChartFragment.class);
        TextView explain2 = (TextView) depart.findViewById(R.id.data_explain);
        waitFor(() -> explain2.getText().toString().contains("共收入：￥1200.0元"));
        BarChart people = (BarChart) depart.findViewById(R.id.barchart);
        assertEquals("王丽", people.getData().getXVals().get(0));
        people.highlightValue(0, 0);
        LineChartFragment days = next(depart, LineChartFragment.class);
        ListView list = (ListView) days.findViewById(R.id.lv_sales);
        // Eight entries are awaited. The last one must start with today's date and end with the
        // deal amount.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 8);
        assertTrue(String.valueOf(list.getAdapter().getItem(7)), list.getAdapter().getItem(7).toString().startsWith(TODAY)
                && list.getAdapter().getItem(7).toString().endsWith("1200.0"));
    }

    @Test
    public void revenueDateDialogChecksTheRange() {
        deal("2", "1200");
        signInAdmin();
        BarChartFragment company = open(BarChartFragment.class, new Intent());
        TextView explain = (TextView) company.findViewById(R.id.data_explain);
        waitFor(() -> explain.getText().length() > 0);
        // The search button opens the date dialog, and the same dialog is reused for every attempt
        // below.
        company.findViewById(R.id.btn_search).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming with both fields empty is refused with a toast, and the dialog stays open for
        // the next try.
        clickText(dialog, "确定");
        assertEquals("输入框不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.starttime)).setText("2024-1-5");
        ((EditText) dialog.findViewById(R.id.endtime)).setText("2024-1-1");
        // A start date after the end date is refused.
        clickText(dialog, "确定");
        assertEquals("开始时间应在结束时间之前", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.starttime)).setText("2024/1/5");
        ((EditText) dialog.findViewById(R.id.endtime)).setText(TODAY);
        // A slash-separated start date is refused as a format error.
        clickText(dialog, "确定");
        assertEquals("日期格式应为yyyy-MM-dd", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.starttime)).setText("2024-1-1");
        ((EditText) dialog.findViewById(R.id.endtime)).setText(TODAY);
        clickText(dialog, "确定");
        // Single-digit month and day are accepted. The explanation starts with the range exactly
        // as typed, joined by two dashes.
        waitFor(() -> explain.getText().toString().startsWith("2024-1-1--" + TODAY + "营收量化"));
        assertTrue(explain.getText().toString().contains("共收入：￥1200.0元"));
    }

    @Test
    public void bossDashboardShowsTodaysFigures() {
        deal("2", "1234");
        // A diagnosis score of 86 and one pending workflow with approver 1 feed the score field
        // and the unchecked count.
        gw.store.add("diagnoses", Store.row("score", 86));
        gw.store.add("wfs", Store.row("wfid", 1, "wftiel", "请假申请", "title", "请假", "userid", "2", "approver", "1",
                "nwfstatus", 0, "regtime", System.currentTimeMillis(), "prenodetime", System.currentTimeMillis(), "lastnodetime", -1L));
        signInAdmin();
        // The controller is kept so the activity is destroyed in finally, even when an assertion
        // fails.
        ActivityController<BossMainActivity> c = Robolectric.buildActivity(BossMainActivity.class).setup();
        BossMainActivity boss = c.get();
        try {
            waitFor(() -> "86".contentEquals(((TextView) boss.findViewById(R.id.tv_bossmain_lastscore)).getText()));
            // tv_num1 holds the ones digit and tv_num4 the thousands. So 1234 shows 4 in tv_num1
            // and 1 in tv_num4, and the fifth place stays hidden.
            waitFor(() -> digit(boss, R.id.tv_num4).equals("1"));
            assertEquals("4", digit(boss, R.id.tv_num1));
            assertEquals(android.view.View.GONE, boss.findViewById(R.id.ll_num5).getVisibility());
            waitFor(() -> boss.findViewById(R.id.tv_bossmain_nocheck_number).isShown());
            assertEquals("1", ((TextView) boss.findViewById(R.id.tv_bossmain_nocheck_number)).getText().toString());
            waitFor(() -> "示范科技有限公司".contentEquals(((TextView) boss.findViewById(R.id.tv_bossmain_company)).getText()));
            boss.findViewById(R.id.ll_bossmain_diagnose).performClick();
            // The diagnose tile passes the company name shown on the dashboard to the screen it
            // starts.
            assertEquals("示范科技有限公司", shadowOf(boss).getNextStartedActivity().getStringExtra("companyname"));
            boss.findViewById(R.id.iv_bossmain_bosshui).performClick();
            assertEquals("您还没有安装BOSS荟应用", ShadowToast.getTextOfLatestToast());
            boss.findViewById(R.id.ll_bossmain_income).performClick();
            next(boss, IncomeDetailActivity.class);
            boss.findViewById(R.id.tv_bossmain_chart1_data_analyze).performClick();
            next(boss, CustomChartActivity.class);
            // A bare ACTION_DOWN on the top bar is enough to start the home screen and finish the
            // dashboard.
            boss.findViewById(R.id.ll_bossmain_top).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            assertEquals(MainActivity.class.getName(), shadowOf(boss).getNextStartedActivity().getComponent().getClassName());
            assertTrue(boss.isFinishing());
        } finally {
            c.destroy();
        }
        // Added to the earlier 1234, this makes today's total 12345678. That is eight digits, so
        // tv_num1 is 8, tv_num5 is 4, tv_num8 is 1, and the eighth place is shown.
        deal("2", "12344444");
        ActivityController<BossMainActivity> c2 = Robolectric.buildActivity(BossMainActivity.class).setup();
        BossMainActivity rich = c2.get();
        try {
            // 0 is taken as not yet loaded: first the ones digit is awaited, then the highest one.
            waitFor(() -> !digit(rich, R.id.tv_num1).equals("0"));
            assertEquals("8", digit(rich, R.id.tv_num1));
            waitFor(() -> digit(rich, R.id.tv_num8).equals("1"));
            assertEquals("4", digit(rich, R.id.tv_num5));
            assertEquals(android.view.View.VISIBLE, rich.findViewById(R.id.ll_num8).getVisibility());
        } finally {
            c2.destroy();
        }
    }

    /** A rolling digit's text (Robolectric's switcher keeps its own shown child, so the text set last is in getNextView). */
    static String digit(Activity a, int id) {
        return String.valueOf(((TextView) ((AutoTextView) a.findViewById(id)).getNextView()).getText());
    }

    @Test
    public void planAndNoticeRatesOfADepartment() throws Exception {
        // One day plan by user 2 on the last working day.
        gw.store.add("dayplans", Store.row("Userid", 2, "Logtime", workday().toString()));
        long now = System.currentTimeMillis();
        // Two posts in the /Date(millis+0800)/ form with empty Competence and note5, plus one read
        // of post 1 by user 2, make that user's read rate 1 of 2.
        gw.store.add("posts", Store.row("title", "通知", "reguserid", 1, "regtime", "/Date(" + now + "+0800)/", "Competence", "",
                "note5", ""));
        gw.store.add("posts", Store.row("title", "通知二", "reguserid", 1, "regtime", "/Date(" + now + "+0800)/", "Competence", "",
                "note5", ""));
        gw.store.add("postreads", Store.row("contentId", "1", "readId", "2"));
        signInAdmin();
        WorkReportActivity plans = open(WorkReportActivity.class);
        assertTrue(calls(page(url(plans, R.id.webview2))).contains("2|销售部"));
        js(plans, R.id.webview2, "2|销售部");
        LateRateActivity planRates = next(plans, LateRateActivity.class);
        // LateRateActivity also serves the plan rates, with a different label on its second
        // column.
        assertEquals("应交计划数", ((TextView) planRates.findViewById(R.id.tv_two)).getText().toString());
        ListView list = (ListView) planRates.findViewById(R.id.late_rate_listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        assertTrue(row(list, 1), row(list, 1).startsWith("王丽\n") && row(list, 1).contains("\n1\n"));

        CooperativeCommunicationActivity notices = open(CooperativeCommunicationActivity.class);
        js(notices, R.id.webview4, "2|销售部");
        LateRateActivity readRates = next(notices, LateRateActivity.class);
        assertEquals("销售部公告使用率统计", ((TextView) readRates.findViewById(R.id.moduletitle)).getText().toString());
        ListView reads = (ListView) readRates.findViewById(R.id.late_rate_listview);
        waitFor(() -> reads.getAdapter() != null && reads.getAdapter().getCount() > 2);
        // The row lists the name, then posts, reads and rate: 1 read of 2 posts gives 50.0%.
        assertEquals("王丽\n2\n1\n50.0%\n", row(reads, 1));
    }
}
