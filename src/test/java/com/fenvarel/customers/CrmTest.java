package com.fenvarel.customers;

import android.app.Dialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fenvarel.AppTest;
import com.fenvarel.activity.custom.CustomDetailActivity;
import com.fenvarel.activity.custom.CustomMainActivity;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.MainActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import gateway.Store;

/** What the customers part's tests share: stored customers and the way in from the home screen. */
public abstract class CrmTest extends AppTest {

    /** A customer as customerAdd stores it, with its main contact. */
    Map<String, Object> customer(String name, String contact, String mobile) {
        // The phone number stored here is what detail() waits for on the detail screen, so every
        // customer needs it, whatever their contact's mobile.
        Map<String, Object> c = gw.store.add("customers", Store.row("name", name, "phone", "13700001111", "tel", "01088886666",
                "caddress", "北京市", "reguserid", "1", "regusername", "张经理", "regtime", "2024-01-02 09:00:00"));
        // The contact is tied to the customer through the itemid that the store gave the customer
        // row, so the customer must be stored first.
        gw.store.add("linkmen", Store.row("customerid", c.get("itemid"), "cname", contact, "cphone", mobile,
                "cposition", "经理", "state", "0", "photopath", "", "reguserid", "1"));
        return c;
    }

    /** The texts of every row of the list's adapter (not only the rows on screen), one per line. */
    static String rows(ListView list) {
        StringBuilder b = new StringBuilder();
        ListAdapter a = list.getAdapter();
        // Rows run from after the headers to before the footers, so only data rows are read. With
        // one header, an adapter count of 5 and no footers, rows 1 to 4 are read. A list with no
        // adapter yet gives "".
        for (int i = list.getHeaderViewsCount(); a != null && i < a.getCount() - list.getFooterViewsCount(); i++) {
            b.append(texts(a.getView(i, null, list)));
        }
        return b.toString();
    }

    /** The content of the popup window shown last. */
    static View popup() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The shown dialog's texts ("" when none is shown). */
    static String dialogTexts() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A dialog that has been dismissed counts as none, so a wait for new dialog text cannot
        // match an old dialog.
        return d == null || !d.isShowing() ? "" : texts(d.getWindow().getDecorView());
    }

    /** Opens the customer the list shows at the given row (the header is row 0). */
    static CustomDetailActivity detail(CustomMainActivity main, int row) {
        ListView list = main.findViewById(R.id.listviewclient);
        // getChildAt counts only the children on screen, so row must be visible. Position and id
        // are both passed as row.
        list.performItemClick(list.getChildAt(row), row, row);
        CustomDetailActivity detail = next(main, CustomDetailActivity.class);
        // The stored phone number shows only once the detail has loaded.
        waitFor(() -> texts(detail).contains("13700001111"));
        return detail;
    }

    static CustomMainActivity customers() {
        MainActivity home = clickHomeTile("客户管理");
        CustomMainActivity main = next(home, CustomMainActivity.class);
        // The list gets an adapter only when customers come back. With none, the screen shows a
        // toast instead, so either one ends the wait.
        waitFor(() -> ((ListView) main.findViewById(R.id.listviewclient)).getAdapter() != null
                || ShadowToast.getTextOfLatestToast() != null);
        return main;
    }
}
