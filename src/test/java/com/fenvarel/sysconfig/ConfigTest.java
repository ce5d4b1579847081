/*
 * Checks the settings tab, reached from the home screen's fifth bottom button, against the gateway
 * and the app's local stores. It covers the profile and system info shown there, the entries each
 * button opens, avatar upload from the gallery, validated personal data edits, the version check,
 * notification and birthday-reminder settings, the screen-lock password, and cache clearing. Local
 * settings are read back through NullUtil, SystemConfig and UserModule right after each action, so
 * each assertion shows what the action persisted.
 */
package com.fenvarel.sysconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;

import com.fenvarel.AppTest;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.safe.SetPassWordActivity;
import com.fenvarel.activity.sysconfig.ConfigActivity;
import com.fenvarel.activity.sysconfig.ConfigActivityNew;
import com.fenvarel.activity.sysconfig.InviteOthersActivity;
import com.fenvarel.activity.sysconfig.ModifyPersonalUserActivity;
import com.fenvarel.activity.sysconfig.TransferActivity;
import com.fenvarel.activity.system.AboutUsActivity;
import com.fenvarel.activity.system.InitActivity;
import com.fenvarel.activity.system.MainActivity;
import com.fenvarel.activity.system.UpdatePasswordActivity;
import com.fenvarel.activity.users.LoginActivity;
import com.fenvarel.cache.util.NullUtil;
import com.fenvarel.module.sysconfig.SystemConfig;
import com.fenvarel.module.users.UserModule;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/** The settings tab (我的, bottom button 5). */
public class ConfigTest extends AppTest {

    /**
     * Opens the home screen and taps the fifth bottom button. The activity it starts must be
     * ConfigActivity.
     */
    private ConfigActivity config() {
        MainActivity home = open(MainActivity.class);
        home.findViewById(R.id.btu5).performClick();
        return next(home, ConfigActivity.class);
    }

    /**
     * Returns the gateway store's users row for the given id. The tests read it to see what the
     * app sent to the server.
     */
    private Map<String, Object> user(int id) {
        return gw.store.get("users", id);
    }

    @Test
    public void profileSystemInfoAndEntries() {
        signInAdmin();
        ConfigActivity config = config();
        String shown = texts(config);
        // The profile shows the signed-in user's name, department and phone from the gateway's
        // user data.
        assertTrue(shown, shown.contains("张经理") && shown.contains("总经理办公室") && shown.contains("13800000001"));
        // The system info shows the gateway's local address, including its port, and the app
        // version "1.0.0". The version check test relies on that version.
        assertTrue(shown, shown.contains("http://127.0.0.1:" + gw.port()) && shown.contains("1.0.0"));
        config.findViewById(R.id.set_updatepassword).performClick();
        next(config, UpdatePasswordActivity.class);
        config.clkinvite(null);
        next(config, InviteOthersActivity.class);
        config.findViewById(R.id.but_tologin).performClick();
        next(config, LoginActivity.class);
        config.clkaboutus(null);
        next(config, AboutUsActivity.class);
        // Without the other app installed, this entry shows a dialog saying the app is missing
        // ("您还没有安装…应用") instead of starting anything.
        config.bosshui(null);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您还没有安装BOSS荟应用"));
        InitActivity init = open(InitActivity.class);
        init.clk_conf(null);
        // From the init screen, the settings entry passes through TransferActivity, which in turn
        // opens ConfigActivity.
        next(next(init, TransferActivity.class), ConfigActivity.class);
    }

    @Test
    public void avatarFromGalleryIsUploadedAndSet() throws Exception {
        signInAdmin();
        ConfigActivity config = config();
        config.findViewById(R.id.config_userimg).performClick();
        // Choosing "相册选择附件" ("choose from album") starts a picker for a result. Its intent is
        // captured so a file URI can be delivered back to it.
        clickText(ShadowDialog.getLatestDialog(), "相册选择附件");
        Intent pick = shadowOf(config).getNextStartedActivityForResult().intent;
        File photo = new File(config.getCacheDir(), "me.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) { out.write(new byte[] {1, 2, 3}); }
        shadowOf(config).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The upload ends with user 1's fup_files pointing to a path that ends in the picked
        // file's name.
        waitFor(() -> String.valueOf(user(1).get("fup_files")).endsWith("/me.jpg"));
    }

    @Test
    public void editPersonalDataChecksThenSaves() {
        signInAdmin();
        ConfigActivity config = config();
        config.findViewById(R.id.set_updatepersonal).performClick();
        ModifyPersonalUserActivity edit = next(config, ModifyPersonalUserActivity.class);
        EditText name = edit.findViewById(R.id.et_truename);
        // Waits until the stored name appears, so edits are made on loaded data.
        waitFor(() -> name.getText().toString().equals("张经理"));
        ((EditText) edit.findViewById(R.id.et_email)).setText("wrong");
        edit.findViewById(R.id.head_send).performClick();
        // An address without a valid email form is refused with "请输入正确的邮箱地址" ("enter a valid email
        // address"), and nothing is saved.
        assertEquals("请输入正确的邮箱地址", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.et_email)).setText("zhang@example.com");
        ((EditText) edit.findViewById(R.id.et_phone)).setText("13800000011");
        ((EditText) edit.findViewById(R.id.et_idnumber)).setText("11010519491231002X");
        ((EditText) edit.findViewById(R.id.et_skill)).setText("管理");
        edit.findViewById(R.id.head_send).performClick();
        waitFor(edit::isFinishing);
        Map<String, Object> u = user(1);
        assertEquals("13800000011", u.get("telphone"));
        assertEquals("11010519491231002X", u.get("id_card"));
        assertEquals("管理", u.get("skill"));
        // The new phone number shows up both on the server side and in the app's local user
        // record, so a save updates the local copy too.
        assertEquals("13800000011", new UserModule(edit).getUserByItemid("1").telphone);
    }

    @Test
    public void versionCheckFollowsTheGateway() {
        signInAdmin();
        ConfigActivity config = config();
        config.findViewById(R.id.tvcheckupdate).performClick();
        // With the gateway's version row matching the app, the check reports "暂无更新" ("no update").
        waitFor(() -> "暂无更新".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> v = gw.store.t("versions").get(0);
        v.put("version", "1.2.0");
        config.clkupdaterl(null);
        // A newer version in the gateway's row brings up the dialog saying the app is outdated
        // ("当前程序版本较低"). The null check covers the time before any dialog exists.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("当前程序版本较低"));
        // With a minimum version of 1.1.0 above the installed 1.0.0, the message becomes "当前程序异常".
        // Declining with "暂不升级" ("not now") then sends the user to the login screen.
        v.put("minversion", "1.1.0");
        config.clkupdaterl(null);
        waitFor(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("当前程序异常"));
        clickText(ShadowDialog.getLatestDialog(), "暂不升级");
        next(config, LoginActivity.class);
    }

    @Test
    public void notificationSettingsAreKept() {
        signInAdmin();
        ConfigActivity config = config();
        config.findViewById(R.id.cbzdts).performClick();
        // One tap on the first checkbox turns reminders on (haveWarn 1) and stores msgtype 1.
        assertEquals(1, new NullUtil(config).getHaveWarn());
        assertEquals(1, new SystemConfig(config).getlocalConfig().msgtype);
        config.findViewById(R.id.cbzdts).performClick();
        // A second tap on the same box checks the other one (cbsyts) and stores msgtype 2. Each
        // tap is read back through a new SystemConfig, so the value is the persisted one.
        assertTrue(((CheckBox) config.findViewById(R.id.cbsyts)).isChecked());
        assertEquals(2, new SystemConfig(config).getlocalConfig().msgtype);
        config.findViewById(R.id.msgsafe2).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks item 3 of the birthday-reminder list. The screen then shows "提前2天" ("2 days
        // ahead") while the stored value is the index 3, not the number of days.
        shadowOf(d).clickOnItem(3);
        // idle lets the dialog's click reach the screen before its text is read.
        idle();
        assertTrue(texts(config).contains("提前2天"));
        assertEquals(3, new NullUtil(config).getWarnEmployeeBirthtime());
    }

    @Test
    public void newSettingsScreenStoresTheDefaultWarnSetting() {
        signInAdmin();
        ConfigActivityNew config = open(ConfigActivityNew.class);
        // Only opening the newer settings screen already stores msgtype 1 as the default.
        assertEquals(1, new SystemConfig(config).getlocalConfig().msgtype);
    }

    @Test
    public void screenLockNeedsMatchingPasswords() {
        signInAdmin();
        ConfigActivity config = config();
        config.findViewById(R.id.cbsafe).performClick();
        SetPassWordActivity set = next(config, SetPassWordActivity.class);
        ((EditText) set.findViewById(R.id.et_password)).setText("1234");
        ((EditText) set.findViewById(R.id.et_password2)).setText("4321");
        set.clkSavePassword(null);
        // Passwords that differ are refused with "两次输入的密码不一致" ("the two passwords differ"), and
        // nothing is saved.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        ((EditText) set.findViewById(R.id.et_password2)).setText("1234");
        set.clkSavePassword(null);
        // Matching passwords turn screen lock on and store the password in the local config.
        SystemConfig saved = new SystemConfig(set).getlocalConfig();
        assertTrue(saved.screenlock);
        assertEquals("1234", saved.password);
        ConfigActivity back = next(set, ConfigActivity.class);
        assertTrue(((CheckBox) back.findViewById(R.id.cbautologin)).isChecked());
        back.clk_conf(null);
        // clk_conf on the returned settings screen confirms with "修改成功" ("changed") and goes on to
        // login.
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        next(back, LoginActivity.class);
        ((CheckBox) back.findViewById(R.id.cbsafe)).setChecked(true);
        back.findViewById(R.id.cbsafe).performClick();
        assertFalse(new SystemConfig(back).getlocalConfig().screenlock);
    }

    @Test
    public void clearingTheCacheSignsOut() {
        signInAdmin();
        ConfigActivity config = config();
        config.findViewById(R.id.cacheclear).performClick();
        clickText(ShadowDialog.getLatestDialog(), "确定");
        assertEquals("清理完毕", ShadowToast.getTextOfLatestToast());
        next(config, LoginActivity.class);
        // After clearing the cache, the local user id is 0, meaning no user remains signed in.
        assertEquals(0, new UserModule(config).getlocalUser().getUserID());
    }
}
