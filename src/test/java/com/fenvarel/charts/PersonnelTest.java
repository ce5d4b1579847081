/*
 * Drives the personnel chart screens against the gateway's store and checks both the page
 * addresses the app builds and where a tap inside a page leads. Each test seeds rows into
 * gw.store, signs in, opens a chart activity, reads the address its WebView loads with url, takes
 * an entry that calls returns for that page, and hands it to js as if the page had called the app.
 * The people list and record screens are then opened from the intent the app started, through
 * next, so they receive the app's own extras. The helpers come from ChartsTest, and loaded waits
 * for a list's rows.
 */
package com.fenvarel.charts;

import static com.fenvarel.charts.ChartsTest.calls;
import static com.fenvarel.charts.ChartsTest.js;
import static com.fenvarel.charts.ChartsTest.page;
import static com.fenvarel.charts.ChartsTest.row;
import static com.fenvarel.charts.ChartsTest.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvarel.AppTest;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.showchart.personflow.PersonFlowActivity;
import com.fenvarel.activity.showchart.personnel.OrganizationActivity;
import com.fenvarel.activity.showchart.personnel.PersonnelChartActivity;
import com.fenvarel.activity.showchart.personnel.PersonnelListActivity;
import com.fenvarel.activity.showchart.personnel.ShowPersonnelActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import gateway.Store;

/** The personnel charts: composition, turnover, the people behind a chart and their records. */
public class PersonnelTest extends AppTest {

    /**
     * Returns the list once its adapter has more than two rows. The adapter counts two rows that
     * are not people: an empty filter result reads as getCount() - 2 == 0, and one person gives a
     * count of 3. So more than 2 means at least one person has arrived.
     */
    static ListView loaded(PersonnelListActivity people) {
        ListView list = (ListView) people.findViewById(R.id.personnellistview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        return list;
    }

    /** A newcomer in 销售部 this day, and one who left this day. */
    void joinedAndLeft() {
        // Two extra people in department 2. User 3 registered today and has ustatus "1". User 4
        // has ustatus "0" and a leavetime of today. The turnover test looks for the leaver and the
        // staff-flow test looks for the newcomer.
        gw.store.add("users", Store.row("itemid", 3, "username", "zhaoxin", "truename", "赵新", "depart", 2, "departname", "销售部",
                "ustatus", "1", "regtime", ChartsTest.TODAY + " 09:00:00"));
        gw.store.add("users", Store.row("itemid", 4, "username", "qianzou", "truename", "钱走", "depart", 2, "departname", "销售部",
                "ustatus", "0", "regtime", "2016-03-01 09:00:00", "leavetime", ChartsTest.TODAY + " 18:00:00"));
    }

    @Test
    public void compositionListsTheGroupsPeopleAndOpensARecord() throws Exception {
        signInAdmin();
        PersonnelChartActivity charts = open(PersonnelChartActivity.class);
        // The admin first gets Flag=0 for department 1. Both the address and the department label
        // are filled only after the sign-in data loads, so each is waited for.
        waitFor(() -> String.valueOf(url(charts, R.id.webview_organization_format)).endsWith("Organizational.htm?Userid=1&Flag=0&Departid=1"));
        waitFor(() -> "总经理办公室".contentEquals(((TextView) charts.findViewById(R.id.or_departname_text)).getText()));
        // The address is read straight after the tap without waiting, so switching to the sex view
        // must set the new address at once.
        charts.findViewById(R.id.tv_sex).performClick();
        String sex = url(charts, R.id.webview_organization_format);
        assertTrue(sex, sex.endsWith("Organizational.htm?Userid=1&Flag=2&Departid=1"));
        // With the admin and the staff member seeded, the page yields exactly two entries, one per
        // sex.
        assertEquals(List.of("男|1", "女|1"), calls(page(sex)));
        // Replaying the "女" entry is what makes the chart start PersonnelListActivity.
        js(charts, R.id.webview_organization_format, "女|1");
        PersonnelListActivity people = next(charts, PersonnelListActivity.class);
        ListView list = loaded(people);
        assertEquals(3, list.getAdapter().getCount());
        // Row 0 is the header, so row 1 is the first person.
        assertTrue(row(list, 1), row(list, 1).startsWith("王丽\n") && row(list, 1).contains("销售代表"));
        ((EditText) people.findViewById(R.id.query)).setText("张");
        // The adapter is read again from the view because typing a filter can replace it.
        // Subtracting the two non-person rows leaves 0 matches for "张".
        assertEquals(0, ((ListView) people.findViewById(R.id.personnellistview)).getAdapter().getCount() - 2);
        ((EditText) people.findViewById(R.id.query)).setText("王");
        // Position 1 skips the header. The view is null because only the position and id are used
        // to open the record.
        list.performItemClick(null, 1, 0);
        ShowPersonnelActivity record = next(people, ShowPersonnelActivity.class);
        String info = url(record, R.id.webview1);
        // The record address carries the person's id from the extra (2) and the signed-in viewer
        // (1).
        assertTrue(info, info.endsWith("/Personnelanalysis/AnalysisPersonInfo.aspx?id=2&userid=1"));
        assertTrue(page(info).contains("<td>岗位</td><td>销售代表</td>"));
    }

    @Test
    public void turnoverListsWhoLeftInTheMonth() throws Exception {
        joinedAndLeft();
        signInAdmin();
        PersonnelChartActivity charts = open(PersonnelChartActivity.class);
        // The monthly turnover tab loads the Flow=0 page.
        charts.findViewById(R.id.tv_month_human_change).performClick();
        String month = url(charts, R.id.webview_human_change);
        assertTrue(month, month.endsWith("/Personnelanalysis/FlowabilityNew.htm?Flow=0"));
        List<String> calls = calls(page(month));
        // The last entry on the page is the one for people who left.
        String left = calls.get(calls.size() - 1);
        // TODAY.substring(0, 8) keeps the year-month prefix with its trailing dash, so appending
        // "01" gives the first day of this month. For example, "yyyy-MM-dd" becomes "yyyy-MM-01".
        assertTrue(left, left.startsWith("2|" + ChartsTest.TODAY.substring(0, 8) + "01|"));
        js(charts, R.id.webview_human_change, left);
        ListView list = loaded(next(charts, PersonnelListActivity.class));
        assertEquals(3, list.getAdapter().getCount());
        // The leaver's row shows 离职 followed by the leave date, which is today.
        assertTrue(row(list, 1), row(list, 1).startsWith("钱走\n") && row(list, 1).contains("离职 " + ChartsTest.TODAY));
    }

    @Test
    public void staffFlowOfAllDepartmentsListsNewcomers() throws Exception {
        joinedAndLeft();
        signInAdmin();
        PersonFlowActivity flow = open(PersonFlowActivity.class);
        // The address is set only after the department data arrives, so the test waits for it
        // before reading.
        waitFor(() -> url(flow, R.id.webview1) != null);
        String url = url(flow, R.id.webview1);
        // Departid=-1 is the all-departments choice, and the label shows 全部 to match.
        assertTrue(url, url.contains("FlowabilityIndexNew.htm?Departid=-1&Starttime=") && url.endsWith("&Userid=1"));
        assertEquals("全部", ((TextView) flow.findViewById(R.id.tv_depart_name_all)).getText().toString());
        // Entry 1 is the newcomers entry, and its tail carries today's date.
        String joined = calls(page(url)).get(1);
        assertTrue(joined, joined.endsWith("," + ChartsTest.TODAY + "|1|-1"));
        js(flow, R.id.webview1, joined);
        ListView list = loaded(next(flow, PersonnelListActivity.class));
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(row(list, 1), row(list, 1).startsWith("赵新\n"));
    }

    @Test
    public void recordFilesDownloadOnceAndOtherFormatsAreRefused() throws Exception {
        // The uploads row holds the five bytes "hello" under the same path that the document's
        // dpath names for resume.txt.
        gw.store.add("uploads", Store.row("name", "resume.txt", "size", 5, "data", "hello".getBytes(), "path", "/uploadfiles/1/resume.txt"));
        gw.store.add("documents", Store.row("title", "简历", "reguserid", 2, "dpath", "5|resume.txt|/uploadfiles/1/resume.txt,"));
        signInAdmin();
        // Storage must read as mounted before the record opens, or the download is refused.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShowPersonnelActivity record = open(ShowPersonnelActivity.class, new Intent().putExtra("id", "2").putExtra("userid", 1));
        List<String> files = calls(page(url(record, R.id.webview1)));
        // A dpath with a single comma-ended file gives exactly one entry on the page.
        assertEquals(1, files.size());
        js(record, R.id.webview1, files.get(0));
        // The download runs off the main thread, so the test waits for the 下载完成 toast rather than
        // checking right after the call.
        waitFor(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
        File saved = new File(Environment.getExternalStorageDirectory(), "MyDownload/resume.txt");
        assertEquals("hello", new String(Files.readAllBytes(saved.toPath())));
        // A .jpg name is refused at once with a toast, so no wait is needed.
        js(record, R.id.webview1, files.get(0).replace("resume.txt", "photo.jpg"));
        assertEquals("手机暂不支持此种格式文件的打开", ShadowToast.getTextOfLatestToast());
        // a failed download is reported and leaves nothing to open later
        saved.delete();
        // Every later filedown.aspx request fails inside the gateway.
        gw.page("filedown.aspx", r -> { throw new IOException("disk error"); });
        js(record, R.id.webview1, files.get(0));
        waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        // The earlier copy was deleted first, so its absence now shows the failed download wrote
        // nothing.
        assertTrue(!saved.exists());
    }

    @Test
    public void withoutExternalStorageARecordFileIsNotDownloaded() throws Exception {
        // Only the documents row is seeded. With storage unmounted, the check fails before any
        // file would be fetched.
        gw.store.add("documents", Store.row("title", "合同", "reguserid", 2, "dpath", "5|contract.txt|/uploadfiles/1/contract.txt,"));
        signInAdmin();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        ShowPersonnelActivity record = open(ShowPersonnelActivity.class, new Intent().putExtra("id", "2").putExtra("userid", 1));
        js(record, R.id.webview1, calls(page(url(record, R.id.webview1))).get(0));
        waitFor(() -> "当前设备无SD卡，数据无法下载".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void withoutAManagedDepartmentPagingAndTheOrganizationAreClosed() {
        // Making user 1 the manager of department 2 leaves the staff member with no managed
        // department.
        gw.store.get("departs", 2).put("departmanager", 1);
        signInStaff();
        PersonnelChartActivity charts = open(PersonnelChartActivity.class);
        waitFor(() -> charts.findViewById(R.id.chat_personel_point).getVisibility() == View.GONE);
        // With no managed department, the organization page falls back to Departid=-1 for user 2.
        waitFor(() -> String.valueOf(url(charts, R.id.webview_organization_format)).endsWith("Organizational.htm?Userid=2&Flag=0&Departid=-1"));
        OrganizationActivity organization = open(OrganizationActivity.class);
        // The organization screen finishes itself and reports the lack of rights in a toast.
        waitFor(organization::isFinishing);
        assertEquals("对不起，您没有权限", ShadowToast.getTextOfLatestToast());
    }
}
