/*
 * Runs the change-password form through each kind of rejection and then a success. It checks the
 * stored password in the gateway store, and that after the success dialog the app goes to login
 * with the saved password cleared.
 */
package com.fenvarel.core;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.EditText;

import com.fenvarel.AppTest;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.sysconfig.ConfigActivity;
import com.fenvarel.activity.system.UpdatePasswordActivity;
import com.fenvarel.activity.users.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Changing one's password (设置 → 修改密码). */
public class AccountTest extends AppTest {

    /**
     * Fills the three fields, submits, and waits until either a toast appears or the success
     * dialog is showing. Toasts are reset first, so it returns the toast text, or null when only
     * the success dialog appeared.
     */
    private static String change(UpdatePasswordActivity up, String old, String pwd, String again) {
        ShadowToast.reset();
        ((EditText) up.findViewById(R.id.etoldpw)).setText(old);
        ((EditText) up.findViewById(R.id.update_newpw)).setText(pwd);
        ((EditText) up.findViewById(R.id.update_newpword)).setText(again);
        up.findViewById(R.id.updatepw_button1).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                || (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("修改密码成功")));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void changePassword() {
        signInStaff();
        ConfigActivity config = open(ConfigActivity.class);
        config.findViewById(R.id.set_updatepassword).performClick();
        UpdatePasswordActivity up = next(config, UpdatePasswordActivity.class);
        assertEquals("输入不能为空", change(up, "123456", "", "abc123"));
        assertEquals("新密码不一致", change(up, "123456", "abc123", "abc124"));
        assertEquals("新密码不能与旧密码相同", change(up, "123456", "123456", "123456"));
        // A wrong old password gives 修改失败 and leaves the stored password unchanged.
        assertEquals("修改失败", change(up, "111111", "abc123", "abc123"));
        assertEquals("123456", gw.store.get("users", 2).get("upasswd"));

        change(up, "123456", "abc123", "abc123");
        assertEquals("abc123", gw.store.get("users", 2).get("upasswd"));
        clickText(ShadowDialog.getLatestDialog(), "确定");
        next(up, LoginActivity.class);
        // The saved PASSWORD preference reads as empty rather than the default x, so it was
        // written as an empty string after the change.
        assertEquals("", up.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("PASSWORD", "x"));
    }
}
