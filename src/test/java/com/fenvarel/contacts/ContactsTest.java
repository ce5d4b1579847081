/*
 * Covers the contacts screens against rows in the gateway store. Tests cover pinyin search on the
 * contact list, whether a click opens the detail screen or a chat, and the detail screen's
 * personnel link and call and SMS actions. They also cover zodiac grouping and analysis, the
 * department tree and its breadcrumb, the birthday card sent through a WebView JavaScript
 * interface, and the sections of a personnel record. Every test starts logged out of chat, so a
 * contact click only opens a chat after a test logs in itself.
 */
package com.fenvarel.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.activity.PersonnelInfoActivity;
import com.fenvarel.AppTest;
import com.fenvarel.activity.contacts.ContactsDetailActivity;
import com.fenvarel.activity.contacts.ContactsMainActivity;
import com.fenvarel.activity.contacts.ContactsMainNewActivity;
import com.fenvarel.activity.contacts.ContactsShengXiaoActivity;
import com.fenvarel.activity.contacts.SendCardActivity;
import com.fenvarel.activity.contacts.ShowPersonalInfoActivity;
import com.fenvarel.activity.contacts.ZodiacMatchActivity;
import com.fenvarel.activity.etn.R;

import gateway.Store;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ContactsTest extends AppTest {
    /**
     * Runs before every test, so no test inherits a chat login from an earlier one.
     */
    @Before
    public void signedOutOfChat() {
        EMChatManager.getInstance().logout();
    }

    /**
     * Adds an active user (ustatus 1) whose username is u plus the id and whose phone is the fixed
     * prefix plus the id. depart 2 gets the department name 销售部 and any other depart gets 行政部.
     */
    private void addUser(int id, String name, int depart, String birthday) {
        gw.store.add("users", Store.row("itemid", id, "username", "u" + id, "upasswd", "1", "truename", name,
                "depart", depart, "departname", depart == 2 ? "销售部" : "行政部", "telphone", "1390000000" + id,
                "birthday", birthday, "ustatus", "1"));
    }

    /**
     * Opens the detail screen for itemid, passing from as the activity extra, and returns only
     * once the screen's text shows name, because the details load asynchronously.
     */
    private ContactsDetailActivity detail(String itemid, String from, String name) {
        ContactsDetailActivity d = open(ContactsDetailActivity.class, new Intent().putExtra("itemid", itemid)
                .putExtra("activity", from));
        waitFor(() -> texts(d).contains(name));
        return d;
    }

    @Test
    public void listSearchesByPinyinAndOpensDetailOrChat() {
        signInAdmin();
        ContactsMainActivity a = open(ContactsMainActivity.class);
        ListView list = (ListView) a.findViewById(R.id.contacts_list);
        // Two contacts load before searching. The query wl matches one contact by pinyin initials,
        // a single character matches one by name, and clearing the field restores both.
        waitFor(() -> list.getAdapter().getCount() == 2);
        EditText search = (EditText) a.findViewById(R.id.et_search);
        search.setText("wl");
        assertEquals(1, list.getAdapter().getCount());
        search.setText("张");
        assertEquals(1, list.getAdapter().getCount());
        search.setText("");
        assertEquals(2, list.getAdapter().getCount());
        idle();
        ChatTest.click(list, "王丽");
        // While not logged in to chat, clicking a contact shows the connection toast and opens the
        // detail screen instead of a chat.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("未能连接消息服务器"));
        ContactsDetailActivity d = next(a, ContactsDetailActivity.class);
        waitFor(() -> texts(d).contains("13800000002"));
        assertTrue(texts(d).contains("销售部"));
        // After logging in, the same click opens a chat with that contact.
        EMChatManager.getInstance().login("admin", "x", null);
        ChatTest.click(list, "王丽");
        ChatActivity chat = next(a, ChatActivity.class);
        assertTrue(texts(chat).contains("王丽"));
    }

    @Test
    public void detailShowsPersonnelOnlyWhereAllowedAndCallsOrTexts() {
        signInStaff();
        // Signed in as staff, user 1's detail hides the personnel row, while the user's own detail
        // shows it and hides the chat button.
        ContactsDetailActivity boss = detail("1", "activity", "总经理办公室");
        assertFalse(boss.findViewById(R.id.relativel_personnel).isShown());
        ContactsDetailActivity me = detail("2", "activity", "王丽");
        View personnel = me.findViewById(R.id.relativel_personnel);
        waitFor(personnel::isShown);
        assertFalse(me.findViewById(R.id.btn_go_chat).isShown());
        personnel.performClick();
        ShowPersonalInfoActivity web = next(me, ShowPersonalInfoActivity.class);
        // The personnel page is loaded by URL, with the viewed id and the signed-in user id both 2
        // here.
        assertTrue(shadowOf((android.webkit.WebView) web.findViewById(R.id.webview1)).getLastLoadedUrl()
                .endsWith("/system/sysuser/Personnelanalysis/MobilePersonInfo.aspx?id=2&userid=2"));

        ((View) boss.findViewById(R.id.tv_tel).getParent()).performClick();
        // Tapping the parent of the phone text starts an intent whose data is a tel: URI with user
        // 1's number.
        assertEquals("tel:13800000001", shadowOf(boss).getNextStartedActivity().getData().toString());
        // sendMsg with a null view opens a dialog, and confirming it shows the empty
        // phone-or-content toast.
        boss.sendMsg(null);
        clickText(ShadowDialog.getLatestDialog(), "确定");
        assertEquals("手机号或短信内容不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void zodiacMatchGroupsColleaguesAndOpensAnalysis() {
        // Three extra users with birthdays. The zodiac screen is expected to put the first, third
        // and second of them under groups 0, 1 and 2 respectively.
        addUser(3, "赵虎", 3, "1986-03-10");
        addUser(4, "钱鼠", 3, "1984-11-02");
        addUser(5, "孙羊", 2, "1991-06-20");
        signInAdmin();
        ContactsMainActivity a = open(ContactsMainActivity.class);
        // tvset is the entry to zodiac matching; withoutBirthdayNoZodiacMatch checks that it stays
        // hidden when the signed-in user has no birthday.
        waitFor(a.tvset::isShown);
        // Clicks the first row of lv_group at position 0 with a null view, which opens the zodiac
        // match screen.
        a.lv_group.performItemClick(null, 0, 0);
        ZodiacMatchActivity z = next(a, ZodiacMatchActivity.class);
        ExpandableListView list = (ExpandableListView) z.findViewById(R.id.zodiac_list);
        waitFor(() -> list.getExpandableListAdapter() != null);
        assertEquals("赵虎", ((com.fenvarel.model.ContactsModel) list.getExpandableListAdapter().getChild(0, 0)).truename);
        assertEquals("孙羊", ((com.fenvarel.model.ContactsModel) list.getExpandableListAdapter().getChild(1, 0)).truename);
        assertEquals("钱鼠", ((com.fenvarel.model.ContactsModel) list.getExpandableListAdapter().getChild(2, 0)).truename);
        // Group 0 holds exactly one colleague.
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
        ContactsDetailActivity d = detail("3", "activity", "赵虎");
        waitFor(() -> d.findViewById(R.id.contacts_detail_zodiac).isShown());
        // Clicking the zodiac text on the detail screen opens the analysis screen, whose text must
        // hold the match line and the birth-month paragraph.
        clickText(d.getWindow().getDecorView(), "属相：虎");
        ContactsShengXiaoActivity sx = next(d, ContactsShengXiaoActivity.class);
        assertTrue(texts(sx).contains("大吉属相：马 狗    次吉属相：猪    相克属相：猴 蛇"));
        assertTrue(texts(sx).contains("三月生于仲春"));
    }

    @Test
    public void withoutBirthdayNoZodiacMatch() {
        // Clearing user 2's birthday before signing in as staff should hide tvset and make the
        // zodiac screen show spaceLayout.
        gw.store.get("users", "2").put("birthday", "");
        signInStaff();
        ContactsMainActivity a = open(ContactsMainActivity.class);
        waitFor(() -> ((ListView) a.findViewById(R.id.contacts_list)).getAdapter().getCount() == 2);
        assertFalse(a.tvset.isShown());
        ZodiacMatchActivity z = open(ZodiacMatchActivity.class);
        waitFor(() -> z.findViewById(R.id.spaceLayout).isShown());
    }

    @Test
    public void departmentTreeCountsPeopleAndWalksBack() {
        addUser(3, "赵虎", 3, "");
        signInAdmin();
        // Built through its own controller, so the test can later pause, stop and destroy both
        // department levels itself; level 2 is what the home screen's department row passes.
        ActivityController<ContactsMainNewActivity> c = Robolectric.buildActivity(ContactsMainNewActivity.class,
                new Intent().putExtra("level", 2)).setup();
        ContactsMainNewActivity top = c.get();
        ListView list = (ListView) top.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null);
        // Each department row shows its name and head count on two lines; the top office counts 3
        // people here.
        assertTrue(texts(list).contains("总经理办公室\n3人"));
        ChatTest.click(list, "总经理办公室");
        // The top level is paused before the next level is built, in the same order as a real
        // screen change.
        c.pause();
        // The intent the top level started is replayed into a second controller, giving the
        // office's sub level.
        ActivityController<ContactsMainNewActivity> oc = Robolectric.buildActivity(ContactsMainNewActivity.class,
                shadowOf(top).getNextStartedActivity()).setup();
        ContactsMainNewActivity office = oc.get();
        ListView sub = (ListView) office.findViewById(R.id.list);
        waitFor(() -> sub.getAdapter() != null);
        assertTrue(texts(sub).contains("销售部\n1人"));
        assertTrue(texts(sub).contains("行政部\n1人"));
        assertTrue(texts(sub).contains("张经理"));
        ChatTest.click(sub, "张经理");
        next(office, ContactsDetailActivity.class);
        // The ch_dapartlist breadcrumb bar holds one child per level. Clicking the one whose text
        // is 部门 must finish the sub level and leave the top level running.
        android.view.ViewGroup path = (android.view.ViewGroup) office.findViewById(R.id.ch_dapartlist);
        for (int i = 0; i < path.getChildCount(); i++)
            if (texts(path.getChildAt(i)).equals("部门\n")) path.getChildAt(i).performClick();
        assertTrue(office.isFinishing());
        assertFalse(top.isFinishing());
        // Both controllers are driven through to destroy, so neither activity is left running
        // after the test.
        oc.pause().stop().destroy();
        c.stop().destroy();
    }

    @Test
    public void birthdayReminderSendsACard() {
        signInAdmin();
        // Opened from the birthday reminder, the detail screen shows the send-card row.
        ContactsDetailActivity d = detail("2", "birthday", "王丽");
        waitFor(() -> d.findViewById(R.id.contacts_detail_card).isShown());
        d.findViewById(R.id.contacts_detail_card).performClick();
        SendCardActivity card = next(d, SendCardActivity.class);
        android.webkit.WebView wv = (android.webkit.WebView) card.findViewById(R.id.wv_card);
        assertTrue(shadowOf(wv).getLastLoadedUrl().endsWith("/system/syscard/listcard.aspx?touserid=2&fromuserid=1"));
        // Fetches the interface the card page sees as heka, so the test can make the calls the
        // page itself would make: showing the send button and reporting the result as a toast.
        SendCardActivity.JavaScriptinterface heka = (SendCardActivity.JavaScriptinterface) shadowOf(wv).getJavascriptInterface("heka");
        heka.showSendButton();
        idle();
        ((EditText) card.findViewById(R.id.et_card_words)).setText("生日快乐");
        card.findViewById(R.id.btn_send_card).performClick();
        // Sending loads a javascript: URL that calls sendText with recipient 2, sender 1, a
        // numeric argument and the quoted words.
        assertEquals("javascript:sendText(2,1,19900816,'生日快乐');", shadowOf(wv).getLastLoadedUrl());
        heka.showToast("发送成功");
        // The page's 发送成功 report becomes the app's own toast, finishes the card screen and starts
        // a screen with itemid 2.
        assertEquals("您的生日祝福已经发送成功", ShadowToast.getTextOfLatestToast());
        assertTrue(card.isFinishing());
        assertEquals("2", shadowOf(card).getNextStartedActivity().getStringExtra("itemid"));
    }

    @Test
    public void personnelRecordListsItsSections() {
        // One education row and one work row for user 2; only the education section is opened
        // below, so the work unit must not appear.
        gw.store.add("personnel_education", Store.row("userid", 2, "time_item", "2008-2012", "school", "北方大学",
                "major_item", "市场营销", "education_item", "本科"));
        gw.store.add("personnel_work", Store.row("userid", 2, "time_work", "2012-2015", "work_unit", "南方商贸"));
        signInAdmin();
        PersonnelInfoActivity p = open(PersonnelInfoActivity.class, new Intent().putExtra("itemid", "2"));
        waitFor(() -> texts(p).contains("未婚") && texts(p).contains("王丽\n销售部"));
        p.findViewById(R.id.relative_add_education).performClick();
        assertTrue(texts(p).contains("北方大学\n专业\n市场营销"));
        assertFalse(texts(p).contains("南方商贸"));
    }
}
