/*
 * These tests check what happens to an article shared into the app by a VIEW intent. choices opens
 * the share screen and returns the publish options it lists, or "" when it only shows a toast. The
 * gateway's webpages table serves the article, whose title and body go to the mail screen. Publish
 * rights are read from the gateway once per day and kept in the shareprefence preferences.
 * Resetting updateDay makes the next open ask the gateway again.
 */
package com.fenvarel.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.fenvarel.AppTest;
import com.fenvarel.activity.ShareInfos;
import com.fenvarel.activity.email.SendEmailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import gateway.Store;

/** An article shared into the app (VIEW intent) is published where the user's rights allow. */
public class ShareInfosTest extends AppTest {

    /**
     * Each open takes a copy of this constant, so the activity never alters the shared intent.
     */
    private static final Intent ARTICLE = new Intent(Intent.ACTION_VIEW, Uri.parse("http://mp.weixin.qq.com/s?__biz=1"));

    /** Opens the share screen; the choices it offers ("" when it offers none). */
    private static String choices(ShareInfos[] out) {
        // Both resets let the wait below see only what this open shows.
        ShadowAlertDialog.reset();
        ShadowToast.reset();
        out[0] = open(ShareInfos.class, new Intent(ARTICLE));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null || ShadowToast.getTextOfLatestToast() != null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Items joined one per line with a trailing newline, or "" when the screen showed a toast
        // instead of a dialog.
        return d == null ? "" : String.join("\n", shadowOf(d).getItems()) + "\n";
    }

    @Test
    public void publishASharedArticle() {
        // The gateway serves this page for the shared host and path, with its title in the h2 and
        // its body in the js_content div.
        gw.store.add("webpages", Store.row("host", "mp.weixin.qq.com", "path", "/s", "html",
                "<html><title>页面</title><h2 class=\"rich_media_title\">市场周报</h2>"
                        + "<div class=\"rich_media_content \" id=\"js_content\"><p>本周<img data-src=\"a.png\"/></p></div></html>"));
        signInStaff();
        ShareInfos[] share = new ShareInfos[1];
        assertEquals("发布到知识\n发邮件\n取消暂不发布\n", choices(share));
        // Item 1 is the mail choice.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitFor(share[0]::isFinishing);
        Intent mail = shadowOf(share[0]).getNextStartedActivity();
        assertEquals(SendEmailActivity.class.getName(), mail.getComponent().getClassName());
        assertEquals("市场周报", mail.getStringExtra("title"));
        // The body is the div's inner markup, with data-src turned into src.
        assertEquals("<p>本周<img src=\"a.png\"/></p>", mail.getStringExtra("content"));
        assertEquals(1, mail.getIntExtra("fromwx", 0));

        // later the same day the rights come from the device, not the gateway
        choices(share);
        // Takes menus 51 and 56 from role 2 on the gateway. The same day's choices come from the
        // device, so they do not change.
        gw.store.t("rolemenus").removeIf(m -> m.get("roleid").equals(2) && (m.get("menuid").equals(51) || m.get("menuid").equals(56)));
        assertEquals("发布到知识\n发邮件\n取消暂不发布\n", choices(share));
        // Item 2 cancels and finishes the screen.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertTrue(share[0].isFinishing());

        // a new day asks the gateway again: without publish rights nothing is offered
        share[0].getSharedPreferences("shareprefence", 0).edit().putString("updateDay", "0").commit();
        // Once updateDay is reset, the gateway's reduced rights leave no choice, only the toast.
        assertEquals("", choices(share));
        assertEquals("没有相关发布权限，请联系管理员开通", ShadowToast.getTextOfLatestToast());
    }
}
