/*
 * Drives the announcement screens against the test gateway and checks what lands in its store:
 * adding, listing, reading, editing and deleting announcements, attaching a picture from the
 * album, downloading attachments, and an announcement that carries a vote. The screens are driven
 * by setting their fields and calling their click handlers directly, and each waits until the
 * screen or the store shows the outcome. Screens started for a result are opened from the captured
 * intent with forResult, and their result is delivered back with giveBack. The Album provider
 * stands in for the media store, so a picture "picked" from the album resolves to a file the test
 * wrote into the cache.
 */
package com.fenvarel.notices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenvarel.AppTest;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.message.AddVoteActivity;
import com.fenvarel.activity.message.MessageAddActivity;
import com.fenvarel.activity.message.MessageDetailActivity;
import com.fenvarel.activity.message.MessageEditActivity;
import com.fenvarel.activity.message.MessageListActivity;
import com.fenvarel.activity.message.MessageSendActivity;
import com.fenvarel.activity.message.ShowVoteActivity;
import com.fenvarel.activity.message.VoteActivity;
import com.fenvarel.activity.view.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import gateway.Gateway;
import gateway.Reply;

/** Announcements (企业公告) and their votes. */
public class NoticesTest extends AppTest {

    /** A context-menu choice on list row `position` (the list's header is row 0). */
    static RoboMenuItem menuItem(int id, String title, int position) {
        // The anonymous subclass overrides getMenuInfo so that onContextItemSelected can read the
        // row position from AdapterContextMenuInfo; the target view is null and the id is 0, so
        // only the position carries meaning.
        RoboMenuItem item = new RoboMenuItem(id) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                // For example, position 1 is the first real row below the header, which is how the
                // delete test picks the first announcement.
                return new AdapterView.AdapterContextMenuInfo(null, position, 0);
            }
        };
        item.setTitle(title);
        return item;
    }

    /** Opens what `from` started for a result, hands the result back to it; returns the started screen. */
    static <T extends Activity> T forResult(Activity from, Class<T> c) {
        // Fails the test if the next activity started for a result is not of class c, then opens c
        // with the same intent so the new screen sees the extras the caller put in.
        ShadowActivity.IntentForResult i = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(c.getName(), i.intent.getComponent().getClassName());
        return open(c, i.intent);
    }

    /**
     * Builds a request intent aimed at to's class, so Robolectric can pair the result with the
     * request from for that class, and delivers to's result code and result intent to from.
     */
    static void giveBack(Activity from, Activity to) {
        Intent request = new Intent(from, to.getClass());
        shadowOf(from).receiveResult(request, shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
    }

    /**
     * Fills the title and content fields and submits by calling the click handler with a null
     * view. The screen is returned so callers can wait on isFinishing, which marks a successful
     * submit.
     */
    private MessageAddActivity add(String title, String content) {
        MessageAddActivity add = open(MessageAddActivity.class);
        ((EditText) add.findViewById(R.id.etMsgName)).setText(title);
        ((EditText) add.findViewById(R.id.etMsgContent)).setText(content);
        // The submit handler never looks at its view argument here, so a null view is enough.
        add.AddMsgClk(null);
        return add;
    }

    /**
     * Adds an announcement as the administrator, then checks that the list marks it unread ("未读"),
     * that opening it shows the content, and that the list marks it read ("已读") afterwards.
     */
    @Test
    public void addedAnnouncementIsListedAndReadingMarksIt() {
        signInAdmin();
        MessageAddActivity add = add("五一放假通知", "5月1日至5日放假");
        waitFor(add::isFinishing);
        MessageListActivity list = open(MessageListActivity.class);
        waitFor(() -> texts(list).contains("五一放假通知"));
        assertTrue(texts(list).contains("未读"));
        ((XListView) list.findViewById(R.id.ListView01)).performItemClick(null, 1, 0);
        // The click on position 1 opens the first announcement, because position 0 belongs to the
        // list header.
        MessageDetailActivity detail = next(list, MessageDetailActivity.class);
        waitFor(() -> texts(detail).contains("5月1日至5日放假"));
        // The detail screen labels the announcement either urgent ("紧急公告") or normal ("普通公告").
        // Either label passes, since the add screen's default kind is not set by this test.
        assertTrue(texts(detail).contains("紧急公告") || texts(detail).contains("普通公告"));
        // Reading the announcement appends the reader's name and a comma to note4 of post 1, so
        // one read leaves exactly one name with a trailing comma.
        assertEquals("张经理,", gw.store.get("posts", 1).get("note4"));
        MessageListActivity again = open(MessageListActivity.class);
        // A fresh list screen is opened so the read state is loaded again from the gateway rather
        // than taken from the earlier list.
        waitFor(() -> texts(again).contains("已读"));
    }

    /**
     * Both rejected submits leave the posts table empty; the rejections happen on the client,
     * which only shows a toast.
     */
    @Test
    public void announcementNeedsTitleAndAFutureExpiry() {
        signInAdmin();
        // An empty title is refused with the toast "标题不能为空" ("title cannot be empty").
        add("", "内容");
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        MessageAddActivity add = open(MessageAddActivity.class);
        ((EditText) add.findViewById(R.id.etMsgName)).setText("过期");
        ((EditText) add.findViewById(R.id.etMsgContent)).setText("内容");
        // Turning on the expiry switch makes the chosen time count. A time in the past is then
        // refused with "到期时间必须大于当前时间" ("expiry must be later than now").
        add.findViewById(R.id.havetime).performClick();
        ((TextView) add.findViewById(R.id.choosetime)).setText("2001-1-1 8:0");
        add.AddMsgClk(null);
        assertEquals("到期时间必须大于当前时间", ShadowToast.getTextOfLatestToast());
        assertTrue(gw.store.t("posts").isEmpty());
    }

    @Test
    public void editAndDeleteAnAnnouncement() {
        signInAdmin();
        waitFor(add("旧标题", "内容")::isFinishing);
        // The edit screen loads the announcement whose id is passed in the "itemid" extra, here
        // the first and only post.
        MessageEditActivity edit = open(MessageEditActivity.class, new Intent().putExtra("itemid", "1"));
        EditText title = (EditText) edit.findViewById(R.id.etMsgName);
        // Waits until the stored title appears in the field before overwriting it, so the edit
        // replaces loaded data rather than racing the load.
        waitFor(() -> title.getText().toString().equals("旧标题"));
        title.setText("新标题");
        edit.AddMsgClk(null);
        waitFor(() -> "新标题".equals(gw.store.get("posts", 1).get("title")));

        MessageListActivity list = open(MessageListActivity.class);
        waitFor(() -> texts(list).contains("新标题"));
        // Context item 3, titled "删除公告" ("delete announcement"), on row position 1 targets the
        // first announcement, below the header.
        list.onContextItemSelected(menuItem(3, "删除公告", 1));
        // Confirming with "删除(Y)" sends the delete. The success toast, "删除成功 更新列表" ("deleted, list
        // updated"), is awaited before the store is checked.
        clickText(ShadowDialog.getLatestDialog(), "删除(Y)");
        waitFor(() -> "删除成功 更新列表".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(gw.store.t("posts").isEmpty());
    }

    /** The device's album: a picture's row gives the file of that name in the app's cache. */
    public static class Album extends ContentProvider {
        /**
         * Each query answers with one row holding the path of the cache file named by the URI's
         * last segment. The other operations are inert stubs.
         */
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The single row carries one value, so the cursor fits only a one-column projection.
            // More columns would make addRow reject the row.
            MatrixCursor c = new MatrixCursor(projection);
            // For example, a URI ending in "合影.png" gives the path of that file in the app's cache
            // directory.
            c.addRow(new Object[] {new File(getContext().getCacheDir(), uri.getLastPathSegment()).getPath()});
            return c;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void aPictureInsertedFromTheAlbumIsAttached() throws Exception {
        // Registering the provider under the media store authority makes content URIs under
        // MediaStore resolve to Album.
        Robolectric.buildContentProvider(Album.class).create(MediaStore.AUTHORITY);
        signInAdmin();
        MessageAddActivity add = open(MessageAddActivity.class);
        // Writes an 8×8 PNG into the cache under the name the picked URI will carry, so the Album
        // lookup finds a real image.
        try (FileOutputStream out = new FileOutputStream(new File(add.getCacheDir(), "合影.png"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Context item 4, "插入图片" ("insert picture"), opens a chooser dialog. Its second entry,
        // position 1, is taken as the album choice.
        add.onContextItemSelected(menuItem(4, "插入图片", 0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 0);
        // Captures the pick intent so the album's answer can be delivered against it.
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        // The URI's last segment is the file name, which Album turns back into the cache file
        // written above.
        Uri photo = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "合影.png");
        // An OK result carrying that URI makes the screen upload the picture. It then shows one
        // row in the attachment list and the gateway records one upload under that name.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        waitFor(() -> count((AbsListView) add.findViewById(R.id.lv_addfile)) == 1);
        assertEquals("合影.png", gw.store.t("uploads").get(0).get("name"));
        // a refused send, then a second one: the picture is attached once
        Gateway.Handler postAdd = gw.commands.get("postAdd");
        // Replaces the gateway's postAdd command with one that answers code -3. The first submit
        // then fails with "提交失败，请重试" ("submit failed, please retry"). The original handler is
        // restored before the second submit.
        gw.commands.put("postAdd", r -> Reply.code(-3, ""));
        ((EditText) add.findViewById(R.id.etMsgName)).setText("合影");
        ((EditText) add.findViewById(R.id.etMsgContent)).setText("见附件");
        add.AddMsgClk(null);
        waitFor(() -> "提交失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        gw.commands.put("postAdd", postAdd);
        add.AddMsgClk(null);
        waitFor(add::isFinishing);
        // note2 holds the attachments as entries that each end with a comma.
        String files = (String) gw.store.t("posts").get(0).get("note2");
        // The only comma is the last character, so the picture appears once even though the send
        // was tried twice. The message argument prints the value if the check fails.
        assertTrue(files, files.endsWith("合影.png,") && files.indexOf(',') == files.length() - 1);
    }

    @Test
    public void attachmentsThatCannotBeDownloadedAreReported() {
        signInAdmin();
        waitFor(add("附件", "内容")::isFinishing);
        // Sets the attachment entry as size|name|path followed by a comma, so the edit screen
        // finds one attachment to download as it opens.
        gw.store.get("posts", 1).put("note2", "5|a.txt|uploadfiles/1/a.txt,");
        // With external storage unmounted, the download is refused with "当前设备无SD卡，数据无法下载" ("no SD
        // card on this device, data cannot be downloaded").
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        open(MessageEditActivity.class, new Intent().putExtra("itemid", "1"));
        waitFor(() -> "当前设备无SD卡，数据无法下载".equals(ShadowToast.getTextOfLatestToast()));
        // a file the server does not have: the download's wait ends
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A path the gateway does not serve makes the download fail with "附件下载失败" ("attachment
        // download failed"), and the progress dialog must no longer be showing.
        gw.store.get("posts", 1).put("note2", "5|b.txt|files/1/b.txt,");
        open(MessageEditActivity.class, new Intent().putExtra("itemid", "1"));
        waitFor(() -> "附件下载失败".equals(ShadowToast.getTextOfLatestToast()));
        // Checks that the failure also closes the waiting dialog rather than leaving it open.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void sendAnnouncementWithVoteThenVoteAndSeeResults() {
        signInAdmin();
        MessageSendActivity send = open(MessageSendActivity.class);
        ((EditText) send.findViewById(R.id.send_title)).setText("聚餐地点");
        ((EditText) send.findViewById(R.id.send_content)).setText("请投票");
        // The vote button starts AddVoteActivity for a result, which forResult opens and checks.
        send.findViewById(R.id.send_vote).performClick();
        AddVoteActivity vote = forResult(send, AddVoteActivity.class);
        ((EditText) vote.findViewById(R.id.vote_title)).setText("去哪里");
        ((EditText) vote.findViewById(R.id.vote_item1)).setText("火锅");
        ((EditText) vote.findViewById(R.id.vote_item2)).setText("烧烤");
        vote.tvsend.performClick();
        // The vote screen's result goes back to the send screen, which attaches the vote before
        // sending.
        giveBack(send, vote);
        // Sending with no recipients chosen is refused with "请选择发送对象" ("choose recipients").
        send.sendMessage(null);
        assertEquals("请选择发送对象", ShadowToast.getTextOfLatestToast());
        MessageSendActivity.ispublic = 0; // the people picker's select-all
        send.sendMessage(null);
        waitFor(send::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // The vote's two options are stored as two voteitems rows.
        assertEquals(2, gw.store.t("voteitems").size());

        MessageDetailActivity detail = open(MessageDetailActivity.class, new Intent().putExtra("itemid", "1"));
        waitFor(() -> texts(detail).contains("参与投票"));
        // "参与投票" ("take part in the vote") is found inside the vote area and starts VoteActivity
        // for a result.
        clickText(detail.findViewById(R.id.msg_vote), "参与投票");
        VoteActivity voting = forResult(detail, VoteActivity.class);
        LinearLayout options = (LinearLayout) voting.findViewById(R.id.showvote);
        waitFor(() -> options.getChildCount() == 2);
        // Choosing the first of the two options and sending records one vote. giveBack then lets
        // the detail screen offer "查看投票结果" ("view vote results").
        options.getChildAt(0).performClick();
        voting.sendVote(null);
        waitFor(voting::isFinishing);
        giveBack(detail, voting);
        clickText(detail.findViewById(R.id.msg_vote), "查看投票结果");
        ShowVoteActivity result = next(detail, ShowVoteActivity.class);
        // With one vote cast, the results show "1票 （100%)", one vote at 100%.
        waitFor(() -> texts(result).contains("1票 （100%)"));
        assertTrue(texts(result).contains("去哪里"));

        // A second vote by the same user on the same announcement is refused with "投票失败" ("vote
        // failed").
        VoteActivity twice = open(VoteActivity.class, new Intent().putExtra("itemid", "1"));
        LinearLayout again = (LinearLayout) twice.findViewById(R.id.showvote);
        waitFor(() -> again.getChildCount() == 2);
        again.getChildAt(1).performClick();
        twice.sendVote(null);
        waitFor(() -> "投票失败".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> p = gw.store.get("posts", 1);
        // note6 of the post still holds a single entry, so the refused second vote added nothing.
        assertEquals("1,", p.get("note6"));
    }
}
