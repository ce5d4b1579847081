/*
 * Robolectric tests of the map screens. Location rows go into gw.store. The map shows the chosen
 * person's latest position as a single marker, and the track screen draws one person's positions
 * over a chosen time span. Markers are read from the overlays of the MapView's map. locate drives
 * the person picker that BaiduMapActivity starts for a result and then hands the result back.
 * query fills in and confirms the track screen's search dialog.
 */
package com.fenvarel.mapsign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapView;
import com.fenvarel.AppTest;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.map.BaiduMapActivity;
import com.fenvarel.activity.map.SelectPersonActivity;
import com.fenvarel.activity.map.TimeLocationActivity;
import com.fenvarel.activity.system.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

import gateway.Store;

/** The map: people's last positions, one person's track. */
public class MapTest extends AppTest {
    void position(int userid, double lat, double lng, String regtime) {
        // Coordinates are stored as degrees times a million, cast to int, so 39.9 becomes about
        // 39900000. The tests read them back within 1e-6. The userid is stored as a string.
        gw.store.add("locations", Store.row("userid", String.valueOf(userid), "lx", (int) (lat * 1000000),
                "ly", (int) (lng * 1000000), "regtime", regtime));
    }

    static List<Marker> markers(android.app.Activity a, int mapId) {
        return ((MapView) a.findViewById(mapId)).getMap().getOverlays();
    }

    /** Picks the row at position in the person list, confirms, hands the result to the map. */
    void locate(BaiduMapActivity map, int position) {
        map.SelectClk(null);
        // The intent that the map started for a result is used both to open the picker and to
        // match the result back to that request.
        Intent asked = shadowOf(map).getNextStartedActivityForResult().intent;
        SelectPersonActivity select = open(SelectPersonActivity.class, asked);
        ListView list = select.findViewById(R.id.select_list);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2);
        // 1 - position names the other of the two rows, so locate(map, 1) taps row 1 and then row
        // 0.
        list.performItemClick(list.getChildAt(position), position, position);
        list.performItemClick(list.getChildAt(1 - position), 1 - position, 1 - position);
        select.findViewById(R.id.select_selected).performClick();
        assertTrue(select.isFinishing());
        // Confirming must finish the picker. Its result code and intent then go back to the map.
        shadowOf(map).receiveResult(asked, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
    }

    @Test
    public void homeTileOpensTheMapThatShowsTheChosenPersonsLastPosition() {
        position(2, 36.651, 117.12, "2024-03-05 09:00:00");
        position(2, 36.66, 117.01, "2024-03-05 10:00:00");
        position(1, 39.9, 116.4, "2024-03-05 10:00:00");
        signInAdmin();
        MainActivity home = clickHomeTile("地图定位");
        BaiduMapActivity map = next(home, BaiduMapActivity.class);
        // The map opens at zoom 17.
        assertEquals(17f, ((MapView) map.findViewById(R.id.bmapView)).getMap().getMapStatus().zoom, 0);

        // one person at a time: the second tap (another row) checks nothing
        locate(map, 1);
        // Row 1 is user 2. Their 10:00 position wins over the 09:00 one, giving a single marker at
        // 36.66, 117.01.
        waitFor(() -> markers(map, R.id.bmapView).size() == 1);
        assertEquals(36.66, markers(map, R.id.bmapView).get(0).getPosition().latitude, 1e-6);
        assertEquals(117.01, markers(map, R.id.bmapView).get(0).getPosition().longitude, 1e-6);

        // Row 0 is user 1. Choosing again replaces the marker rather than adding a second one.
        locate(map, 0);
        waitFor(() -> markers(map, R.id.bmapView).size() == 1
                && markers(map, R.id.bmapView).get(0).getPosition().latitude == 39.9);
    }

    @Test
    public void trackOfADayIsDrawnWithoutPointsCloserThan500m() {
        String day = LocalDate.now().minusDays(1).toString();
        // The first two points are 0.001 degrees of latitude apart, about 111 m. The third is
        // about 3.5 km further north. The fourth, at 15:00, lies outside the 8:00 to 12:30 span
        // queried below.
        position(2, 36.668572, 117.007466, day + " 09:00:00");
        position(2, 36.669572, 117.007466, day + " 09:30:00");
        position(2, 36.7, 117.007466, day + " 10:00:00");
        position(2, 31.2, 121.4, day + " 15:00:00");
        signInAdmin();
        BaiduMapActivity map = open(BaiduMapActivity.class);
        map.lv_group.performItemClick(null, 1, 1);
        TimeLocationActivity track = next(map, TimeLocationActivity.class);

        // An end time later than now and a span longer than 24 hours are each refused with a
        // toast, and nothing is drawn.
        query(track, day + " 8:0", LocalDate.now().plusDays(1) + " 8:0", 1);
        assertEquals("结束时间不得晚于当前时间", ShadowToast.getTextOfLatestToast());
        query(track, LocalDate.now().minusDays(2) + " 8:0", day + " 9:0", 1);
        assertEquals("搜索时间不能大于24小时", ShadowToast.getTextOfLatestToast());
        assertTrue(markers(track, R.id.bmapView).isEmpty());

        query(track, day + " 8:0", day + " 12:30", 1);
        // Of the three points in the span, the 09:30 point lies within 500 m of the 09:00 point
        // and is dropped, which leaves two markers.
        waitFor(() -> markers(track, R.id.bmapView).size() == 2);
        assertEquals(36.668572, markers(track, R.id.bmapView).get(0).getPosition().latitude, 1e-6);
        assertEquals(36.7, markers(track, R.id.bmapView).get(1).getPosition().latitude, 1e-6);

        // Spinner entry 0 is a person with no location rows here, so the screen shows a toast and
        // draws nothing.
        query(track, day + " 8:0", day + " 12:30", 0);
        waitFor(() -> "该人员尚未产生地址信息！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(markers(track, R.id.bmapView).isEmpty());
    }

    /** Opens the query dialog, fills the times (as the pickers write them) and the person, confirms. */
    static void query(TimeLocationActivity track, String start, String end, int person) {
        track.SelectClk(null);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        Spinner who = d.findViewById(R.id.etname);
        // The spinner is awaited until it is shown. idle() runs after the selection so that it has
        // taken effect before the times are written and the dialog is confirmed.
        waitFor(() -> who.isShown());
        who.setSelection(person);
        idle();
        ((TextView) d.findViewById(R.id.etStartT)).setText(start);
        ((TextView) d.findViewById(R.id.etendT)).setText(end);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }
}
