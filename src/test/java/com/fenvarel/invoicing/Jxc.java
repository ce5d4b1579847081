package com.fenvarel.invoicing;

import static com.fenvarel.AppTest.count;
import static com.fenvarel.AppTest.data;
import static com.fenvarel.AppTest.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;

import org.robolectric.shadows.ShadowDialog;

import gateway.Gateway;
import gateway.Store;

import java.io.InputStream;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** Helpers of the invoicing tests: list rows, row clicks, dialogs. */
final class Jxc {
    /**
     * Only static helpers; the class is never instantiated.
     */
    private Jxc() {
    }

    /** The texts of every row, rows ended by "|". */
    static String rows(AbsListView l) {
        // Each row is rendered through the adapter with no recycled view, and its newlines become
        // spaces so a row's texts match on one line. Every row, the last too, ends with "|"; an
        // empty list gives "".
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < count(l); i++) b.append(com.fenvarel.AppTest.texts(data(l).getView(i, null, l)).replace('\n', ' ')).append("|");
        return b.toString();
    }

    static String started(Activity a) {
        // Takes the next started intent off Robolectric's queue, so each call sees a later start
        // than the one before.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Types the quantity into the shown order dialog and confirms it. */
    static void order(String qty) {
        AlertDialog d = dialog();
        ((EditText) d.findViewById(R.id.market_addtrolley_num)).setText(qty);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted before the caller asserts on the screen.
        idle();
    }

    /** Picks the spinner's entry showing the text, as a tap does. */
    static void pick(Spinner s, String text) {
        for (int i = 0; i < s.getCount(); i++) {
            // Items are compared with equals, so an entry matches only if the adapter item is that
            // very String.
            if (text.equals(s.getItemAtPosition(i))) {
                s.setSelection(i);
                // The listener is called directly so the screen reacts at once, as it would to a
                // tap.
                s.getOnItemSelectedListener().onItemSelected(s, null, i, i);
                return;
            }
        }
        // Names the missing text, so a spinner not yet filled fails loudly rather than picking
        // nothing.
        throw new AssertionError("no entry " + text);
    }

    /** The search dialog of a list screen: dates typed, spinner entry picked (null: none), confirmed. */
    static void search(String from, String to, String entry) {
        AlertDialog d = dialog();
        ((EditText) d.findViewById(R.id.starttime)).setText(from);
        ((EditText) d.findViewById(R.id.endtime)).setText(to);
        if (entry != null) {
            Spinner s = d.findViewById(R.id.ywtype);
            // The warehouse spinner fills after the dialog shows; picking earlier would find no
            // entry.
            com.fenvarel.AppTest.waitFor(() -> s.getCount() > 0);
            pick(s, entry);
        }
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The page an address names, as the WebView would load it. */
    static String page(String url) throws Exception {
        // NO_PROXY keeps a system proxy setting from rerouting the request; the stream is closed
        // by try-with-resources.
        try (InputStream in = new URL(url).openConnection(Proxy.NO_PROXY).getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static String texts(android.app.Dialog d) {
        return com.fenvarel.AppTest.texts(d.getWindow().getDecorView());
    }

    /** A context menu item chosen on the list row at the position (headers included). */
    static android.view.MenuItem menu(int id, int position) {
        return new org.robolectric.fakes.RoboMenuItem(id) {
            @Override
            public android.view.ContextMenu.ContextMenuInfo getMenuInfo() {
                // Both position and id carry the row position, and the view is null, so a handler
                // can use only the position.
                return new AdapterView.AdapterContextMenuInfo(null, position, position);
            }
        };
    }

    /** A customer with its main contact, as the customers screens store them. */
    static void customer(Gateway gw, String name, String contact) {
        // The linkmen row points at the customer through the itemid the store gave it.
        Map<String, Object> c = gw.store.add("customers", Store.row("name", name, "phone", "010-66668888", "reguserid", "1"));
        gw.store.add("linkmen", Store.row("customerid", c.get("itemid"), "cname", contact, "cphone", "13900000009"));
    }

    /** The stock line of a goods in a warehouse (pcount). */
    static Map<String, Object> stock(Gateway gw, int proid, int storageid) {
        // Integer equals: stored proid and storageid must be boxed ints to match. Throws if the
        // warehouse holds no line for the goods.
        return gw.store.where("jxc_stock", s -> s.get("proid").equals(proid) && s.get("storageid").equals(storageid)).get(0);
    }
}
