/*
 * Tests inviting phone-book contacts by SMS. A contacts provider registered by the test serves
 * three people, and the invite screen lists those who have a number. Confirming the invite dialog
 * sends a text through SmsManager. A SENT_SMS_ACTION broadcast with RESULT_OK then leads the app
 * to add an invite row and a user to the gateway store, disable the row's button and append the
 * contact to the invitelist preference. phoneBook sets up and opens the screen; invite finds a
 * row's button by name.
 */
package com.fenvarel.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.fenvarel.AppTest;
import com.fenvarel.activity.contacts.ContactsPhoneActivity;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.sysconfig.InviteOthersActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class InviteTest extends AppTest {
    /** The device's phone book: two people with a number, one without. */
    public static class PhoneBook extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor uses the caller's projection, so the four values of each row are matched
            // to the requested columns by position; the third person has an empty number.
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[] {"刘备", "13911112222", 0, 1});
            c.addRow(new Object[] {"关羽", "13933334444", 0, 2});
            c.addRow(new Object[] {"张飞", "", 0, 3});
            return c;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Returns the invite button of the first visible row containing name, or fails listing every
     * row's text.
     */
    private static Button invite(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++)
            if (texts(list.getChildAt(i)).contains(name)) return (Button) list.getChildAt(i).findViewById(R.id.btn_invite);
        throw new AssertionError(name + " not in " + texts(list));
    }

    /** Signs in and opens the phone book's invite screen from 邀请同事, once it shows its rows. */
    private ContactsPhoneActivity phoneBook() {
        // Registers the provider under the contacts authority before any screen queries it.
        Robolectric.buildContentProvider(PhoneBook.class).create(ContactsContract.AUTHORITY);
        signInAdmin();
        InviteOthersActivity io = open(InviteOthersActivity.class, new Intent().putExtra("type", 1));
        io.findViewById(R.id.ll_invite_phone).performClick();
        ContactsPhoneActivity a = next(io, ContactsPhoneActivity.class);
        // Only two rows appear, because the person with an empty number is left out.
        waitFor(() -> ((ListView) a.findViewById(R.id.contacts_list)).getChildCount() == 2);
        return a;
    }

    @Test
    public void invitesAPhoneBookContactBySms() {
        ContactsPhoneActivity a = phoneBook();
        ListView list = (ListView) a.findViewById(R.id.contacts_list);
        // Rows are grouped under section letters, and the list starts with section G.
        assertTrue(texts(list).startsWith("G\n关羽"));
        ((EditText) a.findViewById(R.id.et_search)).setText("lb");
        idle();
        // The pinyin-initial query lb leaves a single row.
        assertEquals(1, list.getChildCount());

        invite(list, "刘备").performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(((EditText) dialog.findViewById(R.id.etName)).getText().toString().contains("邀请您加入"));
        ((EditText) dialog.findViewById(R.id.etName)).setText(" ");
        // Confirming a blank message shows the empty phone-or-content toast.
        clickText(dialog, "确定");
        assertEquals("手机号或短信内容不能为空", ShadowToast.getTextOfLatestToast());
        invite(list, "刘备").performClick();
        dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.etName)).setText("请加入我们公司");
        clickText(dialog, "确定");
        // A second try with real text sends an SMS to the contact's number.
        assertEquals("13911112222", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        // the radio reports the message sent
        a.sendOrderedBroadcast(new Intent("SENT_SMS_ACTION"), null, null, null, Activity.RESULT_OK, null, null);
        // After the broadcast, the store asynchronously gains one invite row and a third user
        // whose username is the phone number.
        waitFor(() -> gw.store.t("invites").size() == 1 && gw.store.t("users").size() == 3);
        assertEquals("已邀请", invite(list, "刘备").getText().toString());
        assertFalse(invite(list, "刘备").isEnabled());
        assertEquals("13911112222", gw.store.t("users").get(2).get("username"));
        assertTrue(a.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("invitelist", "")
                .contains("刘备 13911112222,"));
    }

    @Test
    public void invitesTwoPhoneBookContactsOneAfterTheOther() {
        ContactsPhoneActivity a = phoneBook();
        ListView list = (ListView) a.findViewById(R.id.contacts_list);
        // a cancelled dialog sends nothing and records nobody
        invite(list, "关羽").performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消");
        // Each invite is confirmed and its sent broadcast delivered before the next starts, so
        // both are recorded in loop order.
        for (String name : new String[] {"刘备", "关羽"}) {
            invite(list, name).performClick();
            clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
            a.sendOrderedBroadcast(new Intent("SENT_SMS_ACTION"), null, null, null, Activity.RESULT_OK, null, null);
            idle();
        }
        waitFor(() -> gw.store.t("invites").size() == 2);
        // The second invite row belongs to the second contact in loop order.
        assertEquals("13933334444", gw.store.t("invites").get(1).get("telphone"));
        assertEquals("已邀请", invite(list, "关羽").getText().toString());
        assertEquals("已邀请", invite(list, "刘备").getText().toString());
    }
}
