/*
 * Drives the chat screens end to end against the gateway store and the chat SDK. The first test
 * searches groups, opens a conversation, sends a message and forwards it to several contacts. The
 * second checks that the home chat tab lists its entries and signs into the chat service. The
 * third checks the instant-message send button. The static click and first helpers are also used
 * by the other contact tests: click picks a list row by its text, and first walks a view tree for
 * the first view of a given type.
 */
package com.fenvarel.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.activity.ChooseForwordPeopeleActivity;
import com.easemob.chatuidemo.activity.GroupActivity;
import com.easemob.chatuidemo.activity.GroupsActivity;
import com.easemob.chatuidemo.activity.MainActivity;
import com.fenvarel.AppTest;
import com.fenvarel.activity.contacts.ContactsMainActivity;
import com.fenvarel.activity.contacts.ContactsMainNewActivity;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.instantmessage.InstantMessageActivity;
import com.fenvarel.activity.system.YJApplication;

import gateway.Store;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class ChatTest extends AppTest {
    /**
     * Clicks the first visible row whose text contains the given text. The adapter position adds
     * getFirstVisiblePosition because child indexes count only the rows on screen, so when the
     * list is scrolled to position 5, child 0 is position 5. If no row matches, it fails with the
     * texts of the whole list.
     */
    static void click(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                list.performItemClick(list.getChildAt(i), i + list.getFirstVisiblePosition(), i);
                return;
            }
        }
        throw new AssertionError(text + " not in " + texts(list));
    }

    /**
     * Depth-first, pre-order search: returns v itself when it is a c, otherwise the first match
     * among its children in order, or null when no view in the tree is a c.
     */
    static <T extends View> T first(View v, Class<T> c) {
        if (c.isInstance(v)) return c.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = first(((ViewGroup) v).getChildAt(i), c);
            if (t != null) return t;
        }
        return null;
    }

    /**
     * Reads every message of a user's chat conversation, keyed by the name
     * YJApplication.getImUserName builds from the itemid and username.
     */
    private List<com.easemob.chat.EMMessage> messagesOf(String itemid, String username, android.content.Context c) {
        return EMChatManager.getInstance().getConversation(YJApplication.getImUserName(itemid, username, c)).getAllMessages();
    }

    @Test
    public void groupsSearchOpenChatAndForwardToSeveral() {
        // Two groups with different names, so the pinyin-initial query below can keep one and drop
        // the other.
        EMGroupManager.getInstance().createPrivateGroup("销售讨论组", new String[0]);
        EMGroupManager.getInstance().createPrivateGroup("行政讨论组", new String[0]);
        // A third user, so the forward picker below lists three people, which the wait counts.
        gw.store.add("users", Store.row("itemid", 3, "username", "zhaohu", "truename", "赵虎", "depart", 3, "ustatus", "1"));
        signInAdmin();
        ContactsMainActivity a = open(ContactsMainActivity.class);
        ((RadioGroup) a.findViewById(R.id.contacts_radio_group)).check(R.id.contacts_group);
        GroupsActivity g = next(a, GroupsActivity.class);
        ListView groups = (ListView) g.findViewById(R.id.list);
        ((EditText) g.findViewById(R.id.query)).setText("xs");
        // Lets the search filter run on the looper before the list is read.
        idle();
        assertTrue(texts(groups).contains("销售讨论组") && !texts(groups).contains("行政讨论组"));
        click(groups, "销售讨论组");
        ChatActivity chat = next(g, ChatActivity.class);
        assertTrue(texts(chat).startsWith("销售讨论组"));
        first(chat.getWindow().getDecorView(), EditText.class).setText("周五聚餐");
        clickText(chat.getWindow().getDecorView(), "发送");
        ListView messages = first(chat.getWindow().getDecorView(), ListView.class);
        // Long-pressing the first message, at position 0, opens the forward picker.
        messages.getOnItemLongClickListener().onItemLongClick(messages, null, 0, 0);

        ChooseForwordPeopeleActivity f = next(chat, ChooseForwordPeopeleActivity.class);
        ((RadioGroup) f.findViewById(R.id.rg_forword_check)).check(R.id.rb_contacts);
        // The contacts list fills the fl_replaced area asynchronously, so the test waits until it
        // holds all three users.
        waitFor(() -> first(f.findViewById(R.id.fl_replaced), ListView.class) != null
                && first(f.findViewById(R.id.fl_replaced), ListView.class).getChildCount() == 3);
        ListView people = first(f.findViewById(R.id.fl_replaced), ListView.class);
        click(people, "张经理");
        // Choosing oneself is refused with a toast and not added as a recipient.
        assertEquals("有什么东西是您不知道的,这条消息就不用发给您自己了吧...", ShadowToast.getTextOfLatestToast());
        click(people, "王丽");
        click(people, "赵虎");
        clickText(f.findViewById(R.id.head_send), "转发");
        assertEquals("转发成功", ShadowToast.getTextOfLatestToast());
        next(f, MainActivity.class);
        // Each chosen recipient gets the message in their own conversation; the first message to
        // user 2 carries the text typed earlier, and user 3 has exactly one message.
        assertEquals("周五聚餐", ((TextMessageBody) messagesOf("2", "wangli", f).get(0).getBody()).getMessage());
        assertEquals(1, messagesOf("3", "zhaohu", f).size());
    }

    @Test
    public void chatTabListsDepartmentsGroupsAndPeopleAndSignsIntoChat() {
        // Starts logged out, so the isLogined assertion below shows that reaching the home screen
        // signs into the chat service.
        EMChatManager.getInstance().logout();
        signInAdmin();
        GroupsActivity g = open(GroupsActivity.class);
        g.findViewById(R.id.btu3).performClick();
        MainActivity home = next(g, MainActivity.class);
        ListView list = (ListView) home.findViewById(R.id.list);
        // The home list fills asynchronously and must reach four entries before rows are clicked.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        assertTrue(HXSDKHelper.getInstance().isLogined());
        waitFor(() -> home.findViewById(R.id.showWindow).isShown());
        click(list, "讨论组");
        next(home, GroupActivity.class);
        click(list, "部门");
        // The department row starts ContactsMainNewActivity with level 2; the test reads the
        // started intent instead of opening it.
        Intent depart = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(ContactsMainNewActivity.class.getName(), depart.getComponent().getClassName());
        assertEquals(2, depart.getIntExtra("level", 0));
    }

    @Test
    public void instantMessagesAppendWhatIsTyped() {
        InstantMessageActivity im = open(InstantMessageActivity.class);
        ListView list = (ListView) im.findViewById(R.id.instant_list);
        EditText input = (EditText) im.findViewById(R.id.instant_inputcontent);
        // Whitespace-only input adds no row, so the count stays at the two rows the screen starts
        // with; real text adds one row and clears the input.
        input.setText("   ");
        im.findViewById(R.id.instant_send).performClick();
        assertEquals(2, list.getAdapter().getCount());
        input.setText("收到");
        im.findViewById(R.id.instant_send).performClick();
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("", input.getText().toString());
    }
}
