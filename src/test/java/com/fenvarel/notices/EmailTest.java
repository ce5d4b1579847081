/*
 * Tests the mail screens end to end against the gateway store: sending with a read receipt,
 * reading, the sent box, labels, moving and deleting. Recipients are chosen by filling
 * YJApplication.choosedPerson and delivering the picker's result, without driving the picker
 * screen. Later checks in each test rely on the store rows that earlier steps created.
 */
package com.fenvarel.notices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.fenvarel.AppTest;
import com.fenvarel.activity.email.EmailInLableActivity;
import com.fenvarel.activity.email.EmailMainActivity;
import com.fenvarel.activity.email.EmailSendBoxActivity;
import com.fenvarel.activity.email.GetEmailDetailsActivity;
import com.fenvarel.activity.email.LableListActivity;
import com.fenvarel.activity.email.SendEmailActivity;
import com.fenvarel.activity.email.SendEmailDetailsActivity;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.module.email.EmailModule;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** The mail boxes (企业邮箱) and labels. */
public class EmailTest extends AppTest {

    /**
     * Adds one person map, with id and name keys, to the static list the send screen reads when
     * the picker returns.
     */
    private static void choose(String id, String name) {
        HashMap<String, String> person = new HashMap<>();
        person.put("id", id);
        person.put("name", name);
        YJApplication.choosedPerson.add(person);
    }

    @Test
    public void sendReadReceiptAndSentBox() {
        signInAdmin();
        SendEmailActivity send = open(SendEmailActivity.class, new Intent().putExtra("action", "send"));
        send.sendEmail(null);
        // Sending with no recipients is refused with a toast.
        assertEquals("请选择收件人", ShadowToast.getTextOfLatestToast());
        send.findViewById(R.id.email_receivers).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(send).getNextStartedActivityForResult();
        choose("1", "张经理");
        choose("2", "王丽");
        // Delivers the picker's result (code 4, no data); the screen then shows both names, each
        // followed by ";".
        shadowOf(send).receiveResult(picker.intent, 4, null);
        assertTrue(texts(send).contains("张经理;王丽;"));
        ((EditText) send.findViewById(R.id.email_title)).setText("周会");
        ((EditText) send.findViewById(R.id.email_content)).setText("周五开会");
        ((CheckBox) send.findViewById(R.id.email_needreceipt)).setChecked(true);
        send.sendEmail(null);
        waitFor(send::isFinishing);
        // Sending to two recipients leaves three stored mail rows.
        assertEquals(3, gw.store.t("mails").size());

        EmailMainActivity inbox = open(EmailMainActivity.class);
        waitFor(() -> texts(inbox).contains("周会") && texts(inbox).contains("未读"));
        clickRow((XListView) inbox.findViewById(R.id.email_list), 1);
        GetEmailDetailsActivity detail = next(inbox, GetEmailDetailsActivity.class);
        waitFor(() -> texts(detail).contains("周五开会"));
        // The inbox copy owned by user "1"; opening the mail sets its mstatus to 6, and the sent
        // box then shows 已读.
        Map<String, Object> mine = gw.store.where("mails", m -> "in".equals(m.get("box")) && "1".equals(m.get("owner"))).get(0);
        waitFor(() -> Integer.valueOf(6).equals(mine.get("mstatus")));
        clickText(detail.findViewById(R.id.email_receipt), "发送回执");
        waitFor(() -> "回执已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The receipt is stored as a mail of its own, with ptypename 回执.
        assertEquals(1, gw.store.where("mails", m -> "回执".equals(m.get("ptypename"))).size());

        EmailSendBoxActivity sent = open(EmailSendBoxActivity.class);
        waitFor(() -> texts(sent).contains("周会") && texts(sent).contains("已读"));
        clickRow((XListView) sent.findViewById(R.id.email_list), 1);
        SendEmailDetailsActivity sentDetail = next(sent, SendEmailDetailsActivity.class);
        waitFor(() -> texts(sentDetail).contains("收件人：张经理;王丽;"));
        assertTrue(texts(sentDetail).contains("已读 "));
    }

    @Test
    public void labelsMoveAndDelete() {
        signInAdmin();
        EmailModule module = new EmailModule(RuntimeEnvironment.getApplication());
        // A mail from user 2 to user 1 is made through the module, which returns 1 on success.
        assertEquals(1, module.addEmailNew(2, "报价单", "请查收", "张经理;", "1,", "", "0", ""));
        assertEquals(1, module.addLable(1, "客户").getCode());
        // A second label with the same name is refused with code 0.
        assertEquals(0, module.addLable(1, "客户").getCode());

        EmailMainActivity inbox = open(EmailMainActivity.class);
        waitFor(() -> texts(inbox).contains("报价单") && inbox.lv_group != null); // mails, then rights and labels
        // Menu item 3 moves the mail; dialog item 0 is 客户, the only label.
        inbox.onContextItemSelected(NoticesTest.menuItem(3, "移动到标签", 1));
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        waitFor(() -> "移动成功".equals(ShadowToast.getTextOfLatestToast()));

        LableListActivity labels = open(LableListActivity.class);
        waitFor(() -> texts(labels).contains("客户"));
        ((android.widget.ListView) labels.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        EmailInLableActivity inLabel = next(labels, EmailInLableActivity.class);
        // The label's mail list now shows the moved mail.
        waitFor(() -> texts(inLabel).contains("报价单"));

        // Deleting from the inbox needs the confirm button, after which no inbox rows remain.
        inbox.onContextItemSelected(NoticesTest.menuItem(2, "删除邮件", 1));
        clickText(ShadowDialog.getLatestDialog(), "删除(Y)");
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, gw.store.where("mails", m -> "in".equals(m.get("box"))).size());
    }
}
