/*
 * Robolectric tests of the company news screens. Each test seeds news rows through the app's own
 * NewsModule, opens a screen and drives it through click handlers, the context menu and the popup
 * menu. It then checks what the screens show and which rows gw.store ends up holding. Row
 * positions count the list header as 0, so the first news row is at 1. Every step reuses the
 * activity that the previous step started, so the steps must run in the order written.
 */
package com.fenvarel.knowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenvarel.AppTest;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.news.MyNewsShareActivity;
import com.fenvarel.activity.news.NewsAddActivity;
import com.fenvarel.activity.news.NewsCollectionActivity;
import com.fenvarel.activity.news.NewsConmmentActivity;
import com.fenvarel.activity.news.MyNewsActivity;
import com.fenvarel.activity.news.NewsDetailActivity;
import com.fenvarel.activity.news.NewsEditActivity;
import com.fenvarel.activity.news.NewsMainActivity;
import com.fenvarel.activity.news.NewsShareActivity;
import com.fenvarel.activity.news.SelectSharersActivity;
import com.fenvarel.activity.system.MainActivity;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.model.MyShareModel;
import com.fenvarel.model.NewsModel;
import com.fenvarel.module.news.NewsModule;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Company news (企业新闻, channel 33). */
public class NewsTest extends AppTest {

    /** News stored through the app's own module by the given user; type 1 公司新闻, 2 行业动态. */
    private NewsModule add(int userid, int type, String... titles) {
        // One module instance stores every title. It is returned so that a test can make further
        // calls on it, such as addCollection and addShare.
        NewsModule m = new NewsModule(RuntimeEnvironment.getApplication(), null);
        for (String t : titles) {
            NewsModel n = new NewsModel();
            n.setTitle(t);
            n.setContent("<p>" + t + "的正文</p>");
            n.setNtype(type);
            // Any type other than 1 is given the name 行业动态.
            n.setNtypename(type == 1 ? "公司新闻" : "行业动态");
            n.setReguserid(userid);
            // Each add must report code 1, so a seeding failure stops the test here rather than in
            // a later screen check.
            assertEquals(1, m.addNews(RuntimeEnvironment.getApplication(), n, "").return_codeint);
        }
        return m;
    }

    @Test
    public void addNewsFromTheHomeTile() {
        signInAdmin();
        MainActivity home = clickHomeTile("企业新闻");
        NewsMainActivity main = next(home, NewsMainActivity.class);
        // Waiting for the second type's name and for spaceText stops the popup choice from running
        // before the screen has loaded.
        waitFor(() -> texts(main).contains("行业动态") && main.findViewById(R.id.spaceText).isShown());
        ListScreens.popup(main, "添加新闻");
        NewsAddActivity add = next(main, NewsAddActivity.class);
        Spinner type = add.findViewById(R.id.spinner1);
        waitFor(() -> type.getCount() == 2);
        // Saving with both fields empty only shows a toast. The news saved afterwards is still
        // itemid 1.
        add.AddMsgClk(null);
        assertEquals("标题或内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.etMsgName)).setText("新厂房开工");
        ((EditText) add.findViewById(R.id.etMsgContent)).setText("三月一日正式开工");
        // Spinner position 1 is stored as ntype 2 with the name 行业动态. idle() lets the selection
        // reach the screen before the save.
        type.setSelection(1);
        idle();
        add.AddMsgClk(null);
        waitFor(() -> ListScreens.dialogShows("添加新闻成功"));
        Map<String, Object> n = gw.store.get("news", 1);
        // The author name comes from the signed-in admin, 张经理, not from the form.
        assertEquals("行业动态|2|张经理", n.get("ntypename") + "|" + n.get("ntype") + "|" + n.get("regusername"));
        // The stored content is parsed as HTML and trimmed before the comparison, so any markup
        // the screen adds around the typed text does not matter.
        assertEquals("三月一日正式开工", Html.fromHtml(String.valueOf(n.get("content"))).toString().trim());
        clickText(ShadowDialog.getLatestDialog(), "确定");
        // Confirming the success dialog starts a new NewsMainActivity from the add screen, and its
        // list then holds the new title.
        NewsMainActivity back = next(add, NewsMainActivity.class);
        waitFor(() -> texts(back).contains("新厂房开工"));
    }

    @Test
    public void pagesFilterByTypeAndEditMovesTheType() {
        signInAdmin();
        // Eleven type-1 news plus one type-2 news make twelve rows, which is more than the first
        // page of ten.
        add(1, 1, "新闻01", "新闻02", "新闻03", "新闻04", "新闻05", "新闻06", "新闻07", "新闻08", "新闻09", "新闻10", "新闻11");
        add(1, 2, "行业报告");
        NewsMainActivity main = open(NewsMainActivity.class);
        XListView list = main.findViewById(R.id.listviewnews);
        waitFor(() -> ListScreens.rows(list) == 10 && main.lv_group != null);
        // The second page brings the remaining rows, 10 + 2 = 12. The next load finds nothing and
        // shows a toast that everything is loaded.
        main.onLoadMore();
        waitFor(() -> ListScreens.rows(list) == 12);
        main.onLoadMore();
        assertEquals("您已经加载全部数据", ShadowToast.getTextOfLatestToast());
        // Position 12, the last row, holds 新闻01, as the edit screen below shows. The admin's menu
        // includes edit and delete, which the staff menu in shareNewsAndSeeWhatWasShared does not
        // have.
        assertEquals("查看详情|修改新闻|删除新闻|添加收藏|新闻分享|", ListScreens.menu(list, 12));

        // The screen treats menu id 1 as edit. The fake item carries row 12 as both its position
        // and its id.
        main.onContextItemSelected(ListScreens.item(1, "修改新闻", 12));
        NewsEditActivity edit = next(main, NewsEditActivity.class);
        EditText title = edit.findViewById(R.id.etMsgName);
        Spinner type = edit.findViewById(R.id.spinner1);
        // Both the loaded title and the two types are awaited before any field is changed.
        waitFor(() -> "新闻01".equals(title.getText().toString()) && type.getCount() == 2);
        title.setText("新闻01(更正)");
        type.setSelection(1);
        idle();
        edit.AddMsgClk(null);
        waitFor(() -> ListScreens.dialogShows("修改新闻成功"));
        // Changing the type rewrites both ntype and ntypename of the same itemid.
        assertEquals("新闻01(更正)|2|行业动态", gw.store.get("news", 1).get("title") + "|" + gw.store.get("news", 1).get("ntype")
                + "|" + gw.store.get("news", 1).get("ntypename"));

        GridView strip = main.findViewById(R.id.gridview);
        waitFor(() -> strip.getAdapter() != null && strip.getAdapter().getCount() == 3);
        // Clicking entry 2 of the three-entry strip narrows the list to type 2. That type now
        // holds the edited news and 行业报告, so two rows remain.
        strip.performItemClick(strip.getAdapter().getView(2, null, strip), 2, 2);
        waitFor(() -> ListScreens.rows(list) == 2);
        assertTrue(texts(list).contains("新闻01(更正)") && texts(list).contains("行业报告"));
    }

    @Test
    public void readCollectCommentAndPraise() {
        signInStaff();
        add(1, 1, "年会通知");
        NewsMainActivity main = open(NewsMainActivity.class);
        XListView list = main.findViewById(R.id.listviewnews);
        // The staff user sees the admin's news marked 未读 until it has been opened.
        waitFor(() -> texts(list).contains("未读") && main.lv_group != null);
        clickRow(list, 1);
        NewsDetailActivity details = next(main, NewsDetailActivity.class);
        waitFor(() -> texts(details).contains("年会通知的正文"));
        // Handing RESULT_OK back to the list screen makes it reload and mark the row 已读.
        shadowOf(main).receiveResult(new Intent(main, NewsDetailActivity.class), Activity.RESULT_OK, null);
        waitFor(() -> texts(list).contains("已读"));
        details.findViewById(R.id.news_details_collect).performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // Once the news is collected, the collect button changes its own label to 取消收藏.
        assertEquals("取消收藏", ((TextView) details.findViewById(R.id.news_details_collect)).getText().toString());
        // The collected news is listed in MyNewsActivity as soon as the toast has been shown.
        MyNewsActivity local = open(MyNewsActivity.class);
        waitFor(() -> texts(local).contains("年会通知"));

        details.findViewById(R.id.news_details_comment).performClick();
        NewsConmmentActivity comments = next(details, NewsConmmentActivity.class);
        // The comments screen is ready once its dislike counter shows 0.
        waitFor(() -> "0".equals(((TextView) comments.findViewById(R.id.dislike)).getText().toString()));
        ((EditText) comments.findViewById(R.id.news_reply_edittext)).setText("准时参加");
        comments.findViewById(R.id.news_reply_post).performClick();
        waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> texts(comments.findViewById(R.id.mynewscomm_list)).contains("准时参加"));
        comments.findViewById(R.id.dislike).performClick();
        // Tapping the counter raises it from 0 to 1.
        waitFor(() -> "1".equals(((TextView) comments.findViewById(R.id.dislike)).getText().toString()));

        ListScreens.popup(main, "我的收藏");
        NewsCollectionActivity mine = next(main, NewsCollectionActivity.class);
        XListView favourites = mine.findViewById(R.id.myknowledge_list);
        waitFor(() -> ListScreens.rows(favourites) == 1);
        // Uncollecting with menu id 1 removes both the list row and the favorites table row.
        mine.onContextItemSelected(ListScreens.item(1, "取消收藏", 1));
        waitFor(() -> ShadowToast.showedToast("取消收藏成功") && ListScreens.rows(favourites) == 0);
        assertTrue(gw.store.t("favorites").isEmpty());
        // A second news, collected through the module rather than the screen, appears only after
        // onRefresh reloads the favourites list.
        add(1, 1, "春游安排").addCollection(2, 2, "春游安排", "王丽");
        mine.onRefresh();
        waitFor(() -> ListScreens.rows(favourites) == 1);
    }

    @Test
    public void aFavouriteOnPageTwoSurvivesReloadingPageOne() {
        signInAdmin();
        // Eleven news fill one page of ten and leave a second page with one row, position 11,
        // which holds 新闻01.
        add(1, 1, "新闻01", "新闻02", "新闻03", "新闻04", "新闻05", "新闻06", "新闻07", "新闻08", "新闻09", "新闻10", "新闻11");
        NewsMainActivity main = open(NewsMainActivity.class);
        XListView list = main.findViewById(R.id.listviewnews);
        waitFor(() -> ListScreens.rows(list) == 10 && main.lv_group != null);
        main.onLoadMore();
        waitFor(() -> ListScreens.rows(list) == 11);
        // Menu id 3 is the screen's add-to-favourites choice.
        main.onContextItemSelected(ListScreens.item(3, "添加收藏", 11));
        waitFor(() -> ShadowToast.showedToast("收藏成功"));
        // reloading page 2 keeps the collected news in the phone's own favourites
        main.onRefresh();
        // onRefresh reloads only the first page, which leaves ten rows. The next load brings page
        // 2 back.
        waitFor(() -> ListScreens.rows(list) == 10);
        main.onLoadMore();
        waitFor(() -> ListScreens.rows(list) == 11);
        assertTrue(texts(open(MyNewsActivity.class)).contains("新闻01"));
        main.onRefresh();
        waitFor(() -> ListScreens.rows(list) == 10);
        // The check is repeated after another reload of page 1. The news collected from page 2
        // must still be listed in MyNewsActivity.
        assertTrue("the favourite on page 2 is gone after reloading page 1", texts(open(MyNewsActivity.class)).contains("新闻01"));
    }

    @Test
    public void shareNewsAndSeeWhatWasShared() {
        signInStaff();
        NewsModule m = add(1, 1, "季度总结");
        NewsMainActivity main = open(NewsMainActivity.class);
        XListView list = main.findViewById(R.id.listviewnews);
        waitFor(() -> ListScreens.rows(list) == 1 && main.lv_group != null);
        // The staff menu has only view, collect and share, and the popup list has three entries.
        assertEquals("查看详情|添加收藏|新闻分享|", ListScreens.menu(list, 1));
        assertEquals(3, main.lv_group.getAdapter().getCount());
        // Menu id 4 opens the share screen for row 1.
        main.onContextItemSelected(ListScreens.item(4, "新闻分享", 1));
        NewsShareActivity share = next(main, NewsShareActivity.class);
        share.findViewById(R.id.etKtypename).performClick();
        SelectSharersActivity pick = next(share, SelectSharersActivity.class);
        XListView people = pick.findViewById(R.id.select_list);
        waitFor(() -> texts(people).contains("张经理"));
        // The selected people are handed to a new share screen that the picker starts.
        ListScreens.tick(people, "张经理");
        pick.findViewById(R.id.select_selected).performClick();
        NewsShareActivity chosen = next(pick, NewsShareActivity.class);
        chosen.findViewById(R.id.addem_button1).performClick();
        waitFor(() -> ListScreens.dialogShows("分享成功"));
        Map<String, Object> sent = gw.store.t("shares").get(0);
        // The stored share is on channel 33, addressed to user 1 and sent by user 2, the signed-in
        // staff user.
        assertEquals("33|1|2|季度总结", sent.get("channel_id") + "|" + sent.get("to") + "|" + sent.get("from") + "|" + sent.get("title"));

        // A share naming user 2 and 王丽 as recipients is added through the module. The staff user's
        // received list then has one row, which shows 张经理.
        assertEquals(1, m.addShare(1, 1, "季度总结", "2,", "王丽;").getCode());
        MyNewsShareActivity received = open(MyNewsShareActivity.class);
        XListView shared = received.findViewById(R.id.myknowledge_list);
        waitFor(() -> ListScreens.rows(shared) == 1);
        assertTrue(texts(shared).contains("张经理"));
        received.onContextItemSelected(ListScreens.item(1, "添加收藏", 1));
        // Collecting from the received list sets iscollected to 1 on the MyShareModel at position
        // 1.
        waitFor(() -> ShadowToast.showedToast("收藏成功") && ((MyShareModel) shared.getItemAtPosition(1)).getIscollected() == 1);
    }

    @Test
    public void deleteNewsThenItsDetailsAreGone() {
        signInAdmin();
        // The news belongs to user 2, so the admin deletes another user's news.
        add(2, 1, "旧闻");
        NewsMainActivity main = open(NewsMainActivity.class);
        XListView list = main.findViewById(R.id.listviewnews);
        waitFor(() -> ListScreens.rows(list) == 1 && main.lv_group != null);
        main.onContextItemSelected(ListScreens.item(2, "删除新闻", 1));
        // Deletion goes through a confirm dialog whose button reads 删除(Y).
        clickText(ShadowDialog.getLatestDialog(), "删除(Y)");
        // The toast text ends with a space and must match exactly.
        waitFor(() -> ShadowToast.showedToast("删除成功 ") && ListScreens.rows(list) == 0);
        assertTrue(gw.store.t("news").isEmpty());
        // Opening the details of the deleted itemid, with both extras given as strings, makes the
        // screen show its TOAST_MESSAGE and finish.
        NewsDetailActivity gone = open(NewsDetailActivity.class, new Intent().putExtra("itemid", "1").putExtra("isCollect", "false"));
        waitFor(gone::isFinishing);
        assertEquals(NewsDetailActivity.TOAST_MESSAGE, ShadowToast.getTextOfLatestToast());
    }
}
