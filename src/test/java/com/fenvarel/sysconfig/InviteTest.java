/*
 * Tests the invite screen in its two modes and the add-colleague flow that sends an SMS invite.
 * Shares are read back from the per-platform text lists, taking the last entry because earlier
 * shares stay in them. The SMS path needs two steps from the test: confirming the message dialog,
 * then broadcasting SENT_SMS_ACTION with RESULT_OK as the phone would. Only after that does the
 * gateway store get the invite and the new user.
 */
package com.fenvarel.sysconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.fenvarel.AppTest;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.sysconfig.AddAndInviteActivity;
import com.fenvarel.activity.sysconfig.InviteOthersActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

/** Inviting colleagues (type 1) and sharing the trial (type 2). */
public class InviteTest extends AppTest {

    @Test
    public void inviteTextGoesToWechatAndTrialToQq() {
        signInAdmin();
        InviteOthersActivity invite = open(InviteOthersActivity.class, new Intent().putExtra("type", 1));
        // Invite mode shows a QR code image.
        assertNotNull(((ImageView) invite.findViewById(R.id.iv_qrcode)).getDrawable());
        invite.findViewById(R.id.ll_invite_wechat).performClick();
        List<String> sent = Platform.getSharedTexts(Wechat.NAME);
        String text = sent.get(sent.size() - 1);
        // The text names the inviter and the company and carries the download link.
        assertTrue(text, text.contains("张经理邀请您加入示范科技有限公司") && text.contains("http://cdn.example/app/release.apk"));

        InviteOthersActivity trial = open(InviteOthersActivity.class, new Intent().putExtra("type", 2).putExtra("isbeta", true));
        // The trial share hides the row that adds colleagues by hand.
        assertFalse(trial.findViewById(R.id.ll_invite_input).isShown());
        trial.findViewById(R.id.ll_invite_qq).performClick();
        List<String> qq = Platform.getSharedTexts(QQ.NAME);
        assertTrue(qq.get(qq.size() - 1).contains("http://demo.example/trial"));
    }

    @Test
    public void addColleagueBySmsInvitesAndAddsHim() {
        signInAdmin();
        InviteOthersActivity invite = open(InviteOthersActivity.class, new Intent().putExtra("type", 1));
        invite.findViewById(R.id.ll_invite_input).performClick();
        AddAndInviteActivity add = next(invite, AddAndInviteActivity.class);
        add.findViewById(R.id.ll_add_colleague).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.et_username)).setText("周九");
        ((EditText) form.findViewById(R.id.et_phone)).setText("1390000");
        form.findViewById(R.id.btn_send_sms).performClick();
        // A phone number shorter than 11 digits is refused with a toast.
        assertEquals("请填写正确的11位手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_phone)).setText("13900000006");
        form.findViewById(R.id.btn_send_sms).performClick();
        Dialog sms = ShadowDialog.getLatestDialog();
        EditText body = sms.findViewById(R.id.etName);
        // The SMS dialog starts with the static inviteMsg, and the text can be edited before
        // confirming.
        assertEquals(InviteOthersActivity.inviteMsg, body.getText().toString());
        body.setText("张经理邀请您加入示范科技有限公司");
        clickText(sms, "确定");
        // Confirming sends the SMS to the number typed in the form.
        assertEquals("13900000006", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        // the phone reports the SMS sent
        add.sendOrderedBroadcast(new Intent("SENT_SMS_ACTION"), null, null, null, Activity.RESULT_OK, null, null);
        idle();
        assertEquals("短信发送成功", ShadowToast.getTextOfLatestToast());
        // The invite row and user 3 appear asynchronously after the sent report.
        waitFor(() -> gw.store.t("invites").size() == 1 && gw.store.get("users", 3) != null);
        assertEquals("13900000006", gw.store.t("invites").get(0).get("telphone"));
        Map<String, Object> u = gw.store.get("users", 3);
        assertEquals("13900000006", u.get("username"));
        // The new user's username is the phone number, and ustatus is "0".
        assertEquals("0", u.get("ustatus"));
        // The new colleague is listed on the add screen.
        assertTrue(texts(add).contains("周九"));
    }

    @Test
    public void secondSmsInviteAddsTheSecondPerson() {
        signInAdmin();
        InviteOthersActivity invite = open(InviteOthersActivity.class, new Intent().putExtra("type", 1));
        invite.findViewById(R.id.ll_invite_input).performClick();
        AddAndInviteActivity add = next(invite, AddAndInviteActivity.class);
        // 魏五's SMS dialog is cancelled: nothing is sent and he is not recorded
        for (String[] p : new String[][] {{"魏五", "13900000020", "取消"}, {"冯三", "13900000021", "确定"}, {"陈四", "13900000022", "确定"}}) {
            add.findViewById(R.id.ll_add_colleague).performClick();
            Dialog form = ShadowDialog.getLatestDialog();
            ((EditText) form.findViewById(R.id.et_username)).setText(p[0]);
            ((EditText) form.findViewById(R.id.et_phone)).setText(p[1]);
            form.findViewById(R.id.btn_send_sms).performClick();
            clickText(ShadowDialog.getLatestDialog(), p[2]);
            // Only a confirmed SMS gets the sent report.
            if (p[2].equals("确定")) add.sendOrderedBroadcast(new Intent("SENT_SMS_ACTION"), null, null, null, Activity.RESULT_OK, null, null);
            idle();
        }
        waitFor(() -> gw.store.t("invites").size() == 2);
        // Invites are stored in confirm order, so the second row holds 陈四's phone.
        assertEquals("13900000022", gw.store.t("invites").get(1).get("telphone"));
        waitFor(() -> gw.store.get("users", 4) != null);
        assertEquals("陈四", gw.store.get("users", 4).get("truename"));
        // User ids follow the same order: 冯三 is 3 and 陈四 is 4.
        assertEquals("冯三", gw.store.get("users", 3).get("truename"));
    }
}
