/*
 * Drives the three ways in from the first page under Robolectric: registering a new company,
 * joining company 8888 with an SMS code, and making a demo account. Each test fills fields, taps
 * buttons or calls click handlers with a null view, then checks the latest toast and rows in
 * gw.store. A successful path ends in startsSignedInAs, which checks that the screens lead into
 * the app as the expected user. SMSSDK keeps its handlers and accepted code in static fields, so
 * forgetSmsCode resets both after every test.
 */
package com.fenvarel.sysconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.fenvarel.AppTest;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.register.BetaActivity;
import com.fenvarel.activity.register.JoinActivity;
import com.fenvarel.activity.register.RegisterActivity;
import com.fenvarel.activity.register.ResultActivity;
import com.fenvarel.activity.system.FirstPageActivity;
import com.fenvarel.activity.system.MainActivity;
import com.fenvarel.activity.system.StartActivity;
import com.fenvarel.module.users.UserModule;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import cn.smssdk.SMSSDK;
import gateway.Store;

/** The ways in from the first page: create a company, join one, try the demo. */
public class RegisterTest extends AppTest {

    /**
     * Without this, handlers registered by one test's screens would still fire in the next test,
     * and its code would still be accepted; with the code null, SMSSDK fails every submitted code.
     */
    @After
    public void forgetSmsCode() {
        SMSSDK.unregisterAllEventHandler();
        SMSSDK.setCodeForTest(null);
    }

    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * StartActivity must open and finish by itself, MainActivity must follow it, and the locally
     * kept user must have the given id.
     */
    private void startsSignedInAs(android.app.Activity from, int userid) {
        StartActivity start = next(from, StartActivity.class);
        waitFor(start::isFinishing);
        next(start, MainActivity.class);
        assertEquals(userid, new UserModule(start).getlocalUser().getUserID());
    }

    @Test
    public void createCompanyThenSignIn() {
        FirstPageActivity first = open(FirstPageActivity.class);
        type(first, R.id.first_phone, "13700000000");
        first.clkRegister(null);
        RegisterActivity reg = next(first, RegisterActivity.class);
        // With company and name still empty, the click is refused at once with a toast asking for
        // both.
        reg.findViewById(R.id.register_normal_btn).performClick();
        assertEquals("请填写公司名称和您的姓名", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.register_company, "新创科技");
        type(reg, R.id.register_truename, "李总");
        reg.findViewById(R.id.register_normal_btn).performClick();
        waitFor(reg::isFinishing);
        ResultActivity result = next(reg, ResultActivity.class);
        // The new company gets system number 8889, which the result screen shows and the matching
        // company row stores with its name.
        assertTrue(texts(result).contains("8889"));
        assertEquals("新创科技", gw.store.where("company", c -> c.get("systemno").equals("8889")).get(0).get("name"));
        result.clkLogin(null);
        startsSignedInAs(result, 3);

        // A second registration with the same company name also closes its screen, but only with
        // the toast saying the company is already registered.
        first.clkRegister(null);
        RegisterActivity again = next(first, RegisterActivity.class);
        type(again, R.id.register_company, "新创科技");
        type(again, R.id.register_truename, "王总");
        again.findViewById(R.id.register_normal_btn).performClick();
        waitFor(again::isFinishing);
        assertEquals("该公司已注册", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Sets SMSSDK to accept 2468, asks a code for the phone and waits for the code-sent toast,
     * since the check also needs the phone that asked; then it fills name, company 8888 and the
     * given code and taps join, returning without waiting for the outcome.
     */
    private JoinActivity join(String phone, String code) {
        // Clears handlers left by an earlier call's join screen, because SMSSDK fires every
        // registered handler.
        SMSSDK.unregisterAllEventHandler();
        SMSSDK.setCodeForTest("2468");
        FirstPageActivity first = open(FirstPageActivity.class);
        first.clkJoin(null);
        JoinActivity join = next(first, JoinActivity.class);
        type(join, R.id.join_phone, phone);
        join.findViewById(R.id.btn_send_code).performClick();
        waitFor(() -> "验证码已经发送".equals(ShadowToast.getTextOfLatestToast()));
        type(join, R.id.join_truename, "赵六");
        type(join, R.id.join_com_code, "8888");
        type(join, R.id.join_sms_code, code);
        join.findViewById(R.id.btn_join_company).performClick();
        return join;
    }

    @Test
    public void joinWaitsForApprovalUnlessInvited() {
        // 1357 is not the accepted 2468, so the check fails and the failure toast shows; the same
        // phone then joins with the right code.
        join("13900000009", "1357");
        waitFor(() -> "验证失败，请确认您的验证码，或者选择重新发送".equals(ShadowToast.getTextOfLatestToast()));
        join("13900000009", "2468");
        waitFor(() -> "您的申请已经成功提交，请等待管理员审核".equals(ShadowToast.getTextOfLatestToast()));
        // Without an invite, joining only files an application, and the applicant's user row stays
        // at ustatus "0".
        List<Map<String, Object>> apps = gw.store.t("applications");
        assertEquals("13900000009", apps.get(0).get("telphone"));
        assertEquals("0", gw.store.get("users", apps.get(0).get("userid")).get("ustatus"));

        // An active invite for this phone at company 8888 lets the join succeed at once, saving
        // the phone as USER_NAME, and sign in as user 4.
        gw.store.add("invites", Store.row("systemno", "8888", "telphone", "13900000007", "status", "1"));
        JoinActivity invited = join("13900000007", "2468");
        waitFor(() -> "加入公司成功，您可以立刻登录使用".equals(ShadowToast.getTextOfLatestToast()));
        SharedPreferences info = invited.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        assertEquals("13900000007", info.getString("USER_NAME", ""));
        startsSignedInAs(invited, 4);
    }

    @Test
    public void demoSignInMakesADemoAccount() {
        FirstPageActivity first = open(FirstPageActivity.class);
        first.clkBeta(null);
        BetaActivity beta = next(first, BetaActivity.class);
        type(beta, R.id.beta_phone, "13600000000");
        type(beta, R.id.beta_name, "孙八");
        // Phone and name alone are refused; the job title is also required.
        beta.findViewById(R.id.btn_beta).performClick();
        assertEquals("请输入您的手机号、姓名和职务", ShadowToast.getTextOfLatestToast());
        type(beta, R.id.beta_job, "经理");
        beta.findViewById(R.id.btn_beta).performClick();
        waitFor(beta::isFinishing);
        // The demo account is user 3, with the phone as username and the job as post, and the
        // saved server url points at the demo server.
        Map<String, Object> demo = gw.store.get("users", 3);
        assertEquals("13600000000", demo.get("username"));
        assertEquals("经理", demo.get("post"));
        SharedPreferences info = beta.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        assertEquals("13600000000", info.getString("USER_NAME", ""));
        assertEquals("http://demo.server.example/tel/phonenew.aspx", info.getString("urlString", ""));
        startsSignedInAs(beta, 3);
    }
}
