package com.fenvarel.journals;

import static com.fenvarel.AppTest.idle;
import static com.fenvarel.AppTest.texts;
import static com.fenvarel.AppTest.waitFor;

import android.app.Dialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenvarel.baseplatform.communication.yjclient;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.HashMap;

/** Steps the journal tests share. */
class Steps {
    /** A journal posted as the add screen posts it (journalAdd), for that user and plan date. */
    static void add(int userid, String name, String day, String plan) {
        // p2, p3 and content are sent empty, so only the user, plan text and plan date tell these
        // journals apart.
        HashMap<String, String> p = new HashMap<String, String>();
        p.put("i", "journalAdd");
        p.put("userid", "" + userid);
        p.put("username", name);
        p.put("p1", plan);
        p.put("p2", "");
        p.put("p3", "");
        p.put("plantime", day);
        p.put("content", "");
        new yjclient(RuntimeEnvironment.getApplication()).sendPost(p);
    }

    /** The texts of every row of a list, laid out or not. */
    static String rows(ListView lv) {
        StringBuilder b = new StringBuilder();
        // Each row is built fresh from the adapter, so rows off screen are read too. A list with
        // no adapter yet gives "".
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) b.append(texts(lv.getAdapter().getView(i, null, lv)));
        return b.toString();
    }

    /** Taps row `pos` of a list (header rows count). */
    static void tap(AdapterView<?> lv, int pos) {
        // pos must be below the adapter's count before a view can be built for it.
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > pos);
        View v = lv.getAdapter().getView(pos, null, lv);
        // The row id passed is the position itself, so listeners that read the id get pos.
        lv.performItemClick(v, pos, pos);
        // Lets the click's queued main-thread work run before the caller looks for the next
        // screen.
        idle();
    }

    /** The dialog shown last, once it shows that text. */
    static Dialog dialog(String text) {
        // An earlier dialog can still be the latest, so the test waits until the showing one has
        // this text rather than taking whichever is there.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
        return ShadowDialog.getLatestDialog();
    }

    /** The long-press menu item with that id, chosen on list position `pos`. */
    static MenuItem item(int id, int pos) {
        // The menu info carries pos as both position and id, with no target view.
        Object info = new AdapterView.AdapterContextMenuInfo(null, pos, pos);
        // Only getItemId and getMenuInfo answer. Any other method returns 0, false or null by its
        // return type.
        return (MenuItem) Proxy.newProxyInstance(MenuItem.class.getClassLoader(), new Class<?>[] { MenuItem.class },
                (p, m, a) -> m.getName().equals("getItemId") ? id : m.getName().equals("getMenuInfo") ? info
                        : m.getReturnType() == int.class ? 0 : m.getReturnType() == boolean.class ? false : null);
    }
}
