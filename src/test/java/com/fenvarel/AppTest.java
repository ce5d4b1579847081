package com.fenvarel;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.MainActivity;
import com.fenvarel.activity.users.LoginActivity;
import com.fenvarel.activity.users.UserSetingActivity;
import com.fenvarel.module.sysconfig.ConfigModule;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ConcurrentModificationException;
import java.util.Set;
import java.util.function.BooleanSupplier;

import gateway.Gateway;

/** Base of the app's tests: a fresh gateway stand-in for each test, reached through the proxy settings. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Gateway gw;
    /** The stand-in's store: conditions are checked under its lock, so never half-way through a command. */
    private static Object store = new Object();

    /** Threads alive before the test: the ones it starts are let finish at its end. */
    private Set<Thread> before;

    @Before
    public void startGateway() throws Exception {
        before = Thread.getAllStackTraces().keySet();
        gw = Gateway.start(0);
        store = gw.store;
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(gw.port()));
    }

    @After
    public void stopGateway() throws InterruptedException {
        // the app's loader threads post to the main looper when done: late, they would land in the next test
        long end = System.currentTimeMillis() + 10000;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(t) && t.getName().startsWith("Thread-")) t.join(Math.max(1, end - System.currentTimeMillis()));
        }
        gw.stop();
    }

    /** Stores the gateway address as the settings screen does: typed, saved, "return to login". */
    protected void setServer() {
        UserSetingActivity us = open(UserSetingActivity.class);
        ((EditText) us.findViewById(R.id.edtserverurl)).setText("http://127.0.0.1:" + gw.port());
        us.clkSet(null);
        waitFor(() -> new ConfigModule(us).getUrl().length() > 0 && ShadowDialog.getLatestDialog() != null);
        clickText(ShadowDialog.getLatestDialog(), us.getString(R.string.returnlogin));
    }

    /** Sets the server, then signs in through the login screen. */
    protected void signIn(String user, String pwd) {
        setServer();
        LoginActivity la = open(LoginActivity.class);
        ((EditText) la.findViewById(R.id.login_username)).setText(user);
        ((EditText) la.findViewById(R.id.login_password)).setText(pwd);
        la.clkLogin(null);
        waitFor(la::isFinishing);
    }

    /** The seeded administrator (user 1). */
    protected void signInAdmin() {
        signIn("admin", "123456");
    }

    /** The seeded staff member (user 2). */
    protected void signInStaff() {
        signIn("wangli", "123456");
    }

    public static <T extends Activity> T open(Class<T> c) {
        return Robolectric.buildActivity(c).setup().get();
    }

    public static <T extends Activity> T open(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** Opens the activity the given one started last (the app's own intent and extras). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> c) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertTrue("expected " + c.getSimpleName() + " but was " + i, i != null && i.getComponent().getClassName().equals(c.getName()));
        return open(c, i);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background threads hand results to Handlers). */
    public static void waitFor(BooleanSupplier condition) {
        // counted, not timed: Robolectric's clock stands still while the looper is paused
        int left = 2000;
        idle();
        while (!holds(condition)) {
            assertTrue("timed out waiting", left-- > 0);
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
            idle();
        }
    }

    private static boolean holds(BooleanSupplier condition) {
        synchronized (store) {
            try {
                return condition.getAsBoolean();
            } catch (IndexOutOfBoundsException | ConcurrentModificationException e) {
                return false; // a loader thread is clearing the rows under a list's adapter
            }
        }
    }

    /** All texts shown under a view, one per line. */
    public static String texts(View v) {
        StringBuilder b = new StringBuilder();
        collect(v, b);
        return b.toString();
    }

    private static void collect(View v, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) b.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), b);
        }
    }

    public static String texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** Clicks the shown view whose text is the given one (dialog buttons have no ids). */
    public static void clickText(View root, String text) {
        View v = find(root, text);
        assertTrue("no view shows " + text, v != null);
        v.performClick();
        idle();
    }

    public static void clickText(Dialog d, String text) {
        clickText(d.getWindow().getDecorView(), text);
    }

    /** The rows of a list's data, without the header and footer views a ListView wraps around them. */
    public static ListAdapter data(AbsListView l) {
        ListAdapter a = l.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** The number of rows of a list's data; 0 before it has an adapter. */
    public static int count(AbsListView l) {
        return data(l) == null ? 0 : data(l).getCount();
    }

    /**
     * Clicks row `position` of a list or grid (header views counted, so an XListView's header is row 0)
     * with the row view its adapter draws, once the adapter has that row; returns that view.
     */
    public static View clickRow(AdapterView<?> list, int position) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        idle();
        return row;
    }

    /** Clicks the first row of the list's data showing the text (header views shift its position); returns that row's texts. */
    public static String clickItem(AbsListView l, String text) {
        int headers = l instanceof ListView ? ((ListView) l).getHeaderViewsCount() : 0;
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < count(l); i++) {
            View v = data(l).getView(i, null, l);
            if (texts(v).contains(text)) {
                l.performItemClick(v, i + headers, i);
                idle();
                return texts(v);
            }
            shown.append(texts(v).replace('\n', ' ')).append('|');
        }
        throw new AssertionError("no row shows " + text + " in " + shown);
    }

    /** Opens the home screen and clicks its tile with that name once the menu rights have come; returns the home screen. */
    public static MainActivity clickHomeTile(String name) {
        MainActivity home = open(MainActivity.class);
        AbsListView grid = home.findViewById(R.id.main_grid);
        waitFor(() -> grid.getAdapter() != null);
        clickItem(grid, name);
        return home;
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The receivers registered for the SMS sent action. */
    public static long smsReceivers() {
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(w -> w.intentFilter.hasAction("SENT_SMS_ACTION")).count();
    }
}
