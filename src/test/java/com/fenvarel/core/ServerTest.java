/*
 * These tests check how the server address is set on the settings screen. lookUp types a company
 * number, asks the gateway for its address and returns the toast shown, mapping empty, unknown,
 * malformed and unapproved numbers to their messages. A valid number fills in the gateway's
 * address. Saving then asks to go back to sign-in and stores the address and number in the
 * userInfo preferences. A blank address is refused, and the back key and sign-in's settings link
 * move between the two screens.
 */
package com.fenvarel.core;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.EditText;

import com.fenvarel.AppTest;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.users.LoginActivity;
import com.fenvarel.activity.users.UserSetingActivity;
import com.fenvarel.module.sysconfig.ConfigModule;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The server setting: company number lookup (seturl.ashx) or a typed address. */
public class ServerTest extends AppTest {

    /** A fresh settings screen (its lookup button ignores a second press within 2 s): the toast of looking up `no`. */
    private static String lookUp(String no) {
        // Each lookup uses a new screen because the button ignores a second press within 2 s.
        UserSetingActivity us = open(UserSetingActivity.class);
        // Resetting first makes the wait below see only this lookup's toast.
        ShadowToast.reset();
        ((EditText) us.findViewById(R.id.edtno)).setText(no);
        us.getAddress(null);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void lookUpTheCompanyNumberThenSave() {
        // Empty, unknown and non-numeric numbers each give their own message.
        assertEquals("必须输入系统编号才能获取地址", lookUp(""));
        assertEquals("系统编号无效请检查输入", lookUp("9999"));
        assertEquals("获取信息错误，请检查企业编号", lookUp("abc"));
        // audit 0 on the company row makes the site count as not approved; it is set back to 1 for
        // the save below.
        gw.store.t("company").get(0).put("audit", 0);
        assertEquals("站点暂未审核通过！", lookUp("8888"));
        gw.store.t("company").get(0).put("audit", 1);

        UserSetingActivity us = open(UserSetingActivity.class);
        ((EditText) us.findViewById(R.id.edtno)).setText("8888");
        us.getAddress(null);
        EditText address = us.findViewById(R.id.edtserverurl);
        // A good lookup fills the address box with the gateway's host and port.
        waitFor(() -> address.getText().toString().equals("http://127.0.0.1:" + gw.port()));
        us.clkSet(null);
        String back = us.getString(R.string.returnlogin);
        // Saving shows a dialog whose button text is the returnlogin string, and that button leads
        // to LoginActivity.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(back));
        clickText(ShadowDialog.getLatestDialog(), back);
        next(us, LoginActivity.class);
        assertEquals(gw.url(), new ConfigModule(us).getUrl());
        assertEquals(gw.url(), us.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("urlString", ""));
        // Saving stores both the address and the company number in the userInfo preferences.
        assertEquals("8888", us.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("systemno", ""));
    }

    @Test
    public void aBlankAddressIsRefused() {
        UserSetingActivity us = open(UserSetingActivity.class);
        ((EditText) us.findViewById(R.id.edtserverurl)).setText("  ");
        us.clkSet(null);
        // An address of only spaces is refused with the mustbeenterserver message, and the stored
        // address stays "".
        assertEquals(us.getString(R.string.mustbeenterserver), ShadowToast.getTextOfLatestToast());
        assertEquals("", new ConfigModule(us).getUrl());
        // back leads to the sign-in, whose 服务器设置 leads here again
        us.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        LoginActivity la = next(us, LoginActivity.class);
        la.clkSeting(null);
        next(la, UserSetingActivity.class);
    }
}
