/*
 * Covers the start-up path of the app. It checks that a first start shows the guide, that the
 * guide leads to the first page and its join, register, beta and server-settings ways in, and what
 * the sign-in screen checks and stores. It also checks that a later start signs in again with the
 * stored user. Activities started from the first page are checked only by the class name and
 * extras of their intents, so those screens never run.
 */
package com.fenvarel.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.fenvarel.AppTest;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.guidance.ScrollLayoutActivity;
import com.fenvarel.activity.system.FirstPageActivity;
import com.fenvarel.activity.system.MainActivity;
import com.fenvarel.activity.system.StartActivity;
import com.fenvarel.activity.users.LoginActivity;
import com.fenvarel.activity.users.UserSetingActivity;
import com.fenvarel.module.users.UserModule;

import gateway.Gateway;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {
    @Test
    public void firstStartShowsTheGuide() {
        // On a fresh start with nothing stored, StartActivity starts the guide.
        StartActivity s = open(StartActivity.class);
        ScrollLayoutActivity guide = next(s, ScrollLayoutActivity.class);
        assertTrue(guide.findViewById(R.id.ScrollLayout).isShown());
    }

    @Test
    public void signInOpensHomeWithTheRightsTiles() {
        // Wraps the stock dologin handler so that it records each request body and still answers
        // with the original.
        Gateway.Handler login = gw.commands.get("dologin");
        List<String> bodies = new ArrayList<>();
        gw.command("dologin", r -> { bodies.add(r.body); return login.handle(r); });
        signInAdmin();
        // the password travels in the form body, not in the address
        assertTrue(bodies.get(0).contains("Ppwd=123456"));
        MainActivity home = open(MainActivity.class);
        GridView grid = (GridView) home.findViewById(R.id.main_grid);
        waitFor(() -> grid.getAdapter() != null);
        // 20 is the number of tiles the seeded admin's rights give.
        assertEquals(20, grid.getAdapter().getCount());
    }

    @Test
    public void guideLeadsToTheFirstPageAndItsWaysIn() {
        // Both the start button and the login entrance lead to the first page while no server is
        // stored. The guide is reopened because next consumes the intent the first one started.
        ScrollLayoutActivity guide = next(open(StartActivity.class), ScrollLayoutActivity.class);
        guide.findViewById(R.id.startBtn).performClick();
        FirstPageActivity first = next(guide, FirstPageActivity.class);
        guide = open(ScrollLayoutActivity.class);
        guide.findViewById(R.id.loginEntrace).performClick();
        next(guide, FirstPageActivity.class);

        first.clkJoin(null);
        assertEquals("com.fenvarel.activity.register.JoinActivity", started(first).getComponent().getClassName());
        ((EditText) first.findViewById(R.id.first_phone)).setText("13900000009");
        first.clkRegister(null);
        Intent register = started(first);
        assertEquals("com.fenvarel.activity.register.RegisterActivity", register.getComponent().getClassName());
        // The typed phone number is handed on as the "phone" extra.
        assertEquals("13900000009", register.getStringExtra("phone"));
        first.clkBeta(null);
        assertEquals("com.fenvarel.activity.register.BetaActivity", started(first).getComponent().getClassName());
        first.clkServer(null);
        next(first, UserSetingActivity.class);

        // once a server is stored the guide's start button leads to the sign-in
        setServer();
        guide = open(ScrollLayoutActivity.class);
        guide.findViewById(R.id.startBtn).performClick();
        next(guide, LoginActivity.class);
    }

    @Test
    public void signInRefusesEmptyFieldsAndAWrongPassword() {
        setServer();
        LoginActivity la = open(LoginActivity.class);
        // The user name is checked first. The password is filled in this case, so only the name
        // can cause the toast.
        assertEquals("请输入用户名", login(la, "", "123456"));
        assertEquals("请输入密码", login(la, "admin", ""));
        assertEquals("用户名或密码错误", login(la, "admin", "654321"));
        // A refused password leaves the sign-in screen open.
        assertTrue(!la.isFinishing());
        login(la, "admin", "123456");
        waitFor(la::isFinishing);
        next(la, MainActivity.class);
        assertEquals("admin", la.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("USER_NAME", ""));
        // Signing in also caches the user list. 张经理 is the admin's true name, and both seeded
        // users are cached.
        assertEquals("张经理", new UserModule(la).getlocalUser().getTureName());
        assertEquals(2, new UserModule(la).getusersByCache().size());
        // the analysis pages of the bottom bar's 量化工具, from the role's menus
        assertEquals("业绩分析,人事分析,办公分析,老板页面,",
                la.getSharedPreferences("lianghua", Context.MODE_PRIVATE).getString("lianghua", ""));
    }

    @Test
    public void nextStartSignsInWithTheStoredUser() {
        signInStaff();
        StartActivity s = open(StartActivity.class);
        waitFor(s::isFinishing);
        next(s, MainActivity.class);
        // a stored password the gateway no longer takes leads to the sign-in screen
        gw.store.get("users", 2).put("upasswd", "999999");
        StartActivity again = open(StartActivity.class);
        waitFor(again::isFinishing);
        next(again, LoginActivity.class);
    }

    private static Intent started(android.app.Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** Types and clicks 登录; the toast it shows ("" when it signed in). */
    private static String login(LoginActivity la, String user, String pwd) {
        // Clears earlier toasts so that a message from the previous attempt is not read as this
        // one's.
        ShadowToast.reset();
        ((EditText) la.findViewById(R.id.login_username)).setText(user);
        ((EditText) la.findViewById(R.id.login_password)).setText(pwd);
        la.clkLogin(null);
        // Finishes when either a refusal toast appears or the screen closes after signing in.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null || la.isFinishing());
        return ShadowToast.getTextOfLatestToast() == null ? "" : ShadowToast.getTextOfLatestToast();
    }
}
