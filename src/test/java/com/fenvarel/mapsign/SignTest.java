/*
 * Robolectric tests for attendance signing against a faked location source. Before each test the
 * device is placed at LAT/LNG with two nearby points of interest. panel() reaches today's sign
 * panel through the map menu and keeps its controller so it can be paused and resumed, while
 * post() opens the posting screen directly with a type, place and coordinates. Results are checked
 * in gw.store's signins and locations tables and in the toasts. Refused signs are cached on the
 * device, listed again only near where they were made, and removed once sent.
 */
package com.fenvarel.mapsign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.Poi;
import com.fenvarel.AppTest;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.map.BaiduMapActivity;
import com.fenvarel.activity.map.ChoseCustomActivity;
import com.fenvarel.activity.map.MySignActivity;
import com.fenvarel.activity.map.ShowPositionActivity;
import com.fenvarel.activity.map.UserLocation;
import com.fenvarel.activity.sign.BaiduMapSignActivity;
import com.fenvarel.activity.sign.CalendarSignHisActivity;
import com.fenvarel.activity.sign.ShowSignHisActivity;
import com.fenvarel.activity.sign.SignPostActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import gateway.Store;

/** Attendance: today's panel, choosing the place, signing, the cache of refused signs, visits, records, history. */
public class SignTest extends AppTest {
    /**
     * The sign row stores the latitude as the text "36.6685". The location row stores it scaled by
     * a million: 36.6685 × 1,000,000 = 36668500.
     */
    static final double LAT = 36.6685, LNG = 117.0075;

    @Before
    public void device() {
        // Every test starts at the fixed point with two nearby place names, which become the first
        // two rows of the nearby list.
        LocationClient.setLocation(at(LAT, LNG, "科技大厦", "软件园"));
    }

    /**
     * Builds a location whose POI list uses each given name for both of the Poi's text fields.
     */
    static BDLocation at(double lat, double lng, String... pois) {
        BDLocation l = new BDLocation();
        l.setLatitude(lat);
        l.setLongitude(lng);
        List<Poi> list = new ArrayList<>();
        for (String p : pois) list.add(new Poi(p, p, 1));
        l.setPoiList(list);
        return l;
    }

    List<Map<String, Object>> signins() {
        return gw.store.t("signins");
    }

    /** The map menu's 签到: today's panel, kept in a controller so that it can resume. */
    ActivityController<UserLocation> panel() {
        BaiduMapActivity map = open(BaiduMapActivity.class);
        map.lv_group.performItemClick(null, 0, 0);
        // getNextStartedActivity consumes the intent, which is then used to build the panel under
        // a controller.
        Intent i = shadowOf(map).getNextStartedActivity();
        assertEquals(UserLocation.class.getName(), i.getComponent().getClassName());
        ActivityController<UserLocation> c = Robolectric.buildActivity(UserLocation.class, i).setup();
        LinearLayout rows = c.get().findViewById(R.id.ll_content_sign_type);
        // The panel is ready once all five sign-type rows are laid out.
        waitFor(() -> rows.getChildCount() == 5);
        return c;
    }

    /**
     * Only laid-out child rows are read, so rows scrolled out of view are missed.
     */
    static String shown(ListView list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) b.append(texts(list.getChildAt(i)));
        return b.toString();
    }

    /**
     * Clicks the first row containing the text; if none does, it fails and lists what was shown.
     */
    static void pick(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                list.performItemClick(list.getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + shown(list));
    }

    static SignPostActivity post(String type, double lat, double lng, String place) {
        return open(SignPostActivity.class, new Intent().putExtra("signtypename", type).putExtra("locationName", place)
                .putExtra("la", lat).putExtra("lo", lng));
    }

    @Test
    public void signInAtANearbyPlaceAndThePanelShowsItLate() {
        // With the morning start at midnight, a morning sign made at any time of day is counted as
        // late.
        gw.store.t("attendset").get(0).put("morningtime", "00:00");
        signInAdmin();
        ActivityController<UserLocation> c = panel();
        UserLocation ul = c.get();
        LinearLayout rows = ul.findViewById(R.id.ll_content_sign_type);
        String panel = texts(rows);
        assertTrue(panel.contains("上午上班签到") && panel.contains("下午下班签到") && panel.contains("其他签到"));
        assertFalse(panel.contains("晚上上班签到") || panel.contains("客户拜访签到"));
        TextView words = ul.findViewById(R.id.tv_excitation);
        waitFor(() -> words.getText().length() > 0);
        // The motivational line must be one of the texts in the store's attendtexts table.
        assertTrue(gw.store.t("attendtexts").stream().anyMatch(t -> t.get("text").equals(words.getText().toString())));

        rows.getChildAt(0).findViewById(R.id.issign).performClick();
        BaiduMapSignActivity place = next(ul, BaiduMapSignActivity.class);
        ListView near = place.findViewById(R.id.lv_show_nearby);
        waitFor(() -> near.getChildCount() == 3);
        // The two nearby places plus a final entry for other, lettered A to C.
        assertEquals("A、科技大厦B、软件园C、其他", shown(near).replace("\n", ""));
        pick(near, "软件园");
        SignPostActivity post = next(place, SignPostActivity.class);
        assertEquals("软件园", ((TextView) post.findViewById(R.id.add_name)).getText().toString());
        ((EditText) post.findViewById(R.id.et_note)).setText("早会");
        post.findViewById(R.id.tv_sign_in).performClick();
        waitFor(post::isFinishing);
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> s = signins().get(0);
        // Shift 0 is the morning sign-in, and late is stored as the text "1".
        assertEquals(List.of(0, "1", "软件园", "早会", "36.6685"),
                List.of(s.get("shift"), s.get("late"), s.get("signinaddr"), s.get("remark"), s.get("lx")));
        waitFor(() -> gw.store.t("locations").size() == 1);
        assertEquals(36668500, gw.store.t("locations").get(0).get("lx"));

        // Pausing and resuming reloads the panel, which then shows the late mark and the sign's
        // place and note on the first row.
        c.pause().resume();
        waitFor(() -> texts(rows).contains("迟到"));
        assertTrue(texts(rows.getChildAt(0)).contains("软件园") && texts(rows.getChildAt(0)).contains("早会"));
    }

    @Test
    public void aRefusedSignIsKeptOnTheDeviceAndSentAgainFromNearby() {
        signInAdmin();
        // Zero coordinates with an empty place name show the prompt to locate again.
        assertEquals("定位失败,请点击重新定位", ((TextView) post("上午上班签到", 0, 0, "")
                .findViewById(R.id.add_name)).getText().toString());
        // A morning sign for today is stored first. The new sign then fails with the caching toast
        // and no row is added.
        Map<String, Object> earlier = gw.store.add("signins", Store.row("userid", "1", "shift", 0,
                "signtime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))));
        SignPostActivity post = post("上午上班签到", LAT, LNG, "科技大厦");
        ((EditText) post.findViewById(R.id.et_note)).setText("补签");
        post.findViewById(R.id.tv_sign_in).performClick();
        waitFor(() -> "签到失败,正在将签到信息缓存到本地".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, signins().size());

        // 0.05 degrees of latitude is about 5.6 km, far enough that the cached sign is not listed
        // there.
        SignPostActivity far = post("上午上班签到", LAT + 0.05, LNG, "远处");
        assertTrue(texts(far.findViewById(R.id.lv_show_sign_store)).isEmpty());
        // Toasts are cleared so the wait below sees the new refusal rather than the earlier one.
        ShadowToast.reset();
        far.findViewById(R.id.tv_sign_in).performClick();
        waitFor(() -> "签到失败,正在将签到信息缓存到本地".equals(ShadowToast.getTextOfLatestToast()));
        // 0.001 degrees is about 111 m, close enough for the cached sign to be listed.
        SignPostActivity again = post("上午上班签到", LAT + 0.001, LNG, "科技大厦");
        ListView cached = again.findViewById(R.id.lv_show_sign_store);
        assertTrue(texts(cached).contains("科技大厦"));
        // Removing the earlier row lets the resent sign be accepted.
        gw.store.remove("signins", earlier.get("itemid"));
        cached.getChildAt(0).findViewById(R.id.tv_post).performClick();
        waitFor(again::isFinishing);
        // The resent row keeps the cached place, note and coordinates.
        assertEquals(List.of("科技大厦", "补签", "36.6685"),
                List.of(signins().get(0).get("signinaddr"), signins().get(0).get("remark"), signins().get(0).get("lx")));
        // After sending, the nearby cache is empty, while the far refusal is still listed at its
        // own spot.
        assertTrue(texts(post("上午上班签到", LAT, LNG, "科技大厦").findViewById(R.id.lv_show_sign_store)).isEmpty());
        assertTrue(texts(post("上午上班签到", LAT + 0.05, LNG, "远处").findViewById(R.id.lv_show_sign_store)).contains("远处"));
    }

    @Test
    public void anOwnPlaceNameIsCheckedRememberedAndUsedForAnOtherSign() {
        signInAdmin();
        BaiduMapSignActivity place = open(BaiduMapSignActivity.class, new Intent().putExtra("signtypename", "其他签到"));
        ListView near = place.findViewById(R.id.lv_show_nearby);
        waitFor(() -> near.getChildCount() == 3);
        pick(near, "其他");
        Dialog d = ShadowDialog.getLatestDialog();
        EditText name = d.findViewById(R.id.editText1);
        // An empty name is refused, and so is the same word as the other entry itself.
        clickText(d, "确定");
        assertEquals("输入地址名称不能为空", ShadowToast.getTextOfLatestToast());
        name.setText("其他");
        clickText(d, "确定");
        assertEquals("为避免不必要的错误请您换个名称", ShadowToast.getTextOfLatestToast());
        name.setText("东门仓库");
        clickText(d, "确定");
        SignPostActivity post = next(place, SignPostActivity.class);
        ((EditText) post.findViewById(R.id.et_note)).setText("盘点");
        post.findViewById(R.id.tv_sign_in).performClick();
        waitFor(post::isFinishing);
        // Shift 101 marks an other sign, stored with the typed place name.
        assertEquals(List.of(101, "东门仓库", "盘点"),
                List.of(signins().get(0).get("shift"), signins().get(0).get("signinaddr"), signins().get(0).get("remark")));

        BaiduMapSignActivity later = open(BaiduMapSignActivity.class, new Intent().putExtra("signtypename", "其他签到"));
        ListView listed = later.findViewById(R.id.lv_show_nearby);
        // The remembered name adds a fourth row and takes letter C.
        waitFor(() -> listed.getChildCount() == 4);
        assertTrue(shown(listed).contains("C、东门仓库"));
    }

    @Test
    public void visitSignForAChosenCustomerIsInTheRecordsAndShownOnTheMap() {
        for (String n : new String[] {"远航贸易公司", "金桥电子"}) {
            gw.store.add("customers", Store.row("name", n, "phone", "13700001111", "caddress", "济南市",
                    "reguserid", "1", "regusername", "张经理", "regtime", "2024-01-02 09:00:00"));
        }
        signInAdmin();
        UserLocation ul = panel().get();
        // Menu item 1 asks for a customer through a chooser started for a result.
        ul.lv_group.performItemClick(null, 1, 1);
        Intent asked = shadowOf(ul).getNextStartedActivityForResult().intent;
        ChoseCustomActivity chose = open(ChoseCustomActivity.class, asked);
        ListView list = chose.findViewById(R.id.listviewclient);
        // Four entries are expected before filtering and three after; the filter text goes into
        // the field named etstarttime.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        chose.openSelectCondition();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.etstarttime)).setText("金桥");
        clickText(d, "确定");
        waitFor(() -> list.getAdapter().getCount() == 3);
        list.performItemClick(list.getChildAt(1), 1, 1);
        // Hands the chooser's result back to the panel, which signs the visit at once.
        shadowOf(ul).receiveResult(asked, shadowOf(chose).getResultCode(), shadowOf(chose).getResultIntent());
        waitFor(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));
        // Shift 100 marks a customer visit, stored with the customer's name as the place.
        assertEquals(List.of(100, "金桥电子"), List.of(signins().get(0).get("shift"), signins().get(0).get("signinaddr")));

        ul.lv_group.performItemClick(null, 0, 0);
        MySignActivity mine = next(ul, MySignActivity.class);
        ListView records = mine.findViewById(R.id.mysign_list);
        assertTrue(shown(records).contains("客户拜访签到") && shown(records).contains("手机"));
        pick(records, "客户拜访签到");
        ShowPositionActivity shownAt = next(mine, ShowPositionActivity.class);
        // The record's map marker sits at the sign's coordinates, within 1e-9.
        assertEquals(LAT, MapTest.markers(shownAt, R.id.showmapView).get(0).getPosition().latitude, 1e-9);
        assertEquals(LNG, MapTest.markers(shownAt, R.id.showmapView).get(0).getPosition().longitude, 1e-9);
    }

    @Test
    public void monthCalendarCountsTheSignsAndOpensADay() {
        signInAdmin();
        UserLocation ul = panel().get();
        ul.findViewById(R.id.tv_show_sign_hist).performClick();
        CalendarSignHisActivity empty = next(ul, CalendarSignHisActivity.class);
        // With no signs the calendar closes itself after its toast.
        waitFor(empty::isFinishing);
        assertEquals("暂无签到数据", ShadowToast.getTextOfLatestToast());

        String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        // A late morning sign with one picture entry, and an other sign, both made now.
        gw.store.add("signins", Store.row("userid", "1", "shift", 0, "type", "1", "late", "1", "signtime", now,
                "signinaddr", "科技大厦", "remark", "堵车", "picurl", "5|门口.jpg|/uploadfiles/1/门口.jpg,"));
        gw.store.add("signins", Store.row("userid", "1", "shift", 101, "type", "1", "signtime", now,
                "signinaddr", "东门仓库", "remark", "盘点"));
        ul.findViewById(R.id.tv_show_sign_hist).performClick();
        CalendarSignHisActivity cal = next(ul, CalendarSignHisActivity.class);
        TextView late = cal.findViewById(R.id.tv_late);
        waitFor(() -> late.getText().length() > 0);
        assertEquals("1次", late.getText().toString());
        assertEquals("0天", ((TextView) cal.findViewById(R.id.tv_nomal)).getText().toString());
        GridView grid = (GridView) ((LinearLayout) cal.findViewById(R.id.ll_contnet1)).getChildAt(0);
        LocalDate today = LocalDate.now();
        // The first 7 cells are the weekday header, then the 1st is shifted by its weekday in a
        // Sunday-first row (Monday 1 to Sunday 7, taken mod 7 so Sunday is 0). For a month
        // starting on a Wednesday with today the 10th: 7 + 3 + 9 = 19.
        int cell = 7 + today.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + today.getDayOfMonth() - 1;
        assertTrue(texts(grid.getAdapter().getView(cell, null, grid)).contains("迟到"));
        grid.performItemClick(null, cell, cell);
        ShowSignHisActivity day = next(cal, ShowSignHisActivity.class);
        LinearLayout signs = day.findViewById(R.id.ll_content_sign_detail);
        // Five detail rows: the first is the morning sign, the second has no sign, and the fifth
        // holds the other sign.
        waitFor(() -> signs.getChildCount() == 5);
        String first = texts(signs.getChildAt(0));
        assertTrue(first.contains("上午上班签到") && first.contains("科技大厦") && first.contains("堵车"));
        // The stored picture entry gives one item in the first row's file grid.
        assertEquals(1, ((GridView) signs.getChildAt(0).findViewById(R.id.msgsend_filelist)).getAdapter().getCount());
        assertTrue(texts(signs.getChildAt(1)).contains("未签到"));
        assertTrue(texts(signs.getChildAt(4)).contains("东门仓库") && texts(signs.getChildAt(4)).contains("盘点"));
    }
}
