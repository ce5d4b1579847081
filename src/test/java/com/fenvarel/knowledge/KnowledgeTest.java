/*
 * Robolectric tests for the knowledge base screens: adding, a list paged by ten with category
 * filters, reading, comments and votes, favourites on the gateway and on the phone, sharing with
 * colleagues, audit, edit, delete and adds made without a network. Items are mostly seeded through
 * KnowledgeModule, as the app writes them. The screens are then driven through their own callbacks
 * (onLoadMore, onRefresh, onContextItemSelected) instead of gestures. Results are read both from
 * the views and from gw.store tables such as knowledge, favorites, shares and knowreads, and
 * waitFor covers the loads that finish after a call has returned.
 */
package com.fenvarel.knowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.Html;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenvarel.AppTest;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.knowledge.KnowledgeAddActivity;
import com.fenvarel.activity.knowledge.KnowledgeCollectionActivity;
import com.fenvarel.activity.knowledge.KnowledgeConmmentActivity;
import com.fenvarel.activity.knowledge.KnowledgeDetailsActivity;
import com.fenvarel.activity.knowledge.KnowledgeEditActivity;
import com.fenvarel.activity.knowledge.KnowledgeMainActivity;
import com.fenvarel.activity.knowledge.KnowledgeShareActivity;
import com.fenvarel.activity.knowledge.MyKnowledgeActivity;
import com.fenvarel.activity.knowledge.MyKnowledgeShareActivity;
import com.fenvarel.activity.knowledge.SelectSharersActivity;
import com.fenvarel.activity.news.NewsAddActivity;
import com.fenvarel.activity.news.NewsDetailActivity;
import com.fenvarel.activity.news.NewsMainActivity;
import com.fenvarel.activity.system.MainActivity;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.model.KnowledgeModel;
import com.fenvarel.model.MyShareModel;
import com.fenvarel.module.knowledge.KnowledgeModule;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

/** The knowledge base (企业知识, channel 34). */
public class KnowledgeTest extends AppTest {

    /** Items stored through the app's own module, as the given user; ktype 1 规章制度, 2 技术资料. */
    private KnowledgeModule add(int userid, int ktype, String... titles) {
        // Each add must return 1, and the type name is chosen from ktype, so only the kinds 1 and
        // 2 are seeded; the module is returned so that a test can make further calls through it.
        KnowledgeModule m = new KnowledgeModule(RuntimeEnvironment.getApplication());
        for (String t : titles) {
            assertEquals(1, m.addKnowledge(userid, t, "<p>" + t + "的内容</p>", String.valueOf(ktype), ktype == 1 ? "规章制度" : "技术资料", ""));
        }
        return m;
    }

    @Test
    public void addKnowledgeFromTheHomeTile() {
        signInAdmin();
        MainActivity home = clickHomeTile("企业知识");
        KnowledgeMainActivity main = next(home, KnowledgeMainActivity.class);
        // The list starts empty, so the wait needs a category name in the strip and the empty-list
        // text on screen.
        waitFor(() -> texts(main).contains("技术资料") && main.findViewById(R.id.spaceText).isShown());
        ListScreens.popup(main, "添加知识");
        KnowledgeAddActivity add = next(main, KnowledgeAddActivity.class);
        Spinner type = add.findViewById(R.id.etKtypename);
        // The type spinner is ready once it holds 3 entries; selecting position 1 stores technical
        // data with ktype 2, as the stored row shows.
        waitFor(() -> type.getCount() == 3);
        add.findViewById(R.id.addkn_button1).performClick();
        // Saving with an empty title and content is refused before anything is sent.
        assertEquals("标题或内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.etKnName)).setText("报销流程");
        ((EditText) add.findViewById(R.id.etKnContent)).setText("发票贴好后交财务");
        type.setSelection(1);
        idle();
        add.findViewById(R.id.addkn_button1).performClick();
        waitFor(() -> ListScreens.dialogShows("添加知识成功"));
        // The new item is row 1 of the knowledge table, and its author is the signed-in
        // administrator.
        Map<String, Object> k = gw.store.get("knowledge", 1);
        assertEquals("技术资料|2|张经理", k.get("ktypename") + "|" + k.get("ktype") + "|" + k.get("regusername"));
        // The content is stored as HTML, so it is parsed back to text and trimmed before it is
        // compared with what was typed.
        assertEquals("发票贴好后交财务", Html.fromHtml(String.valueOf(k.get("content"))).toString().trim());
        clickText(ShadowDialog.getLatestDialog(), "确定");
        KnowledgeMainActivity back = next(add, KnowledgeMainActivity.class);
        waitFor(() -> texts(back).contains("报销流程"));
        // A new item starts unaudited and shows as pending.
        assertTrue(texts(back).contains("待审核"));
    }

    @Test
    public void listPagesOfTenAndFiltersByCategory() {
        signInAdmin();
        // Eleven rules and one technical item make 12, so the first page holds 10 and one
        // load-more adds the other 2.
        add(1, 1, "制度01", "制度02", "制度03", "制度04", "制度05", "制度06", "制度07", "制度08", "制度09", "制度10", "制度11");
        add(1, 2, "接口文档");
        KnowledgeMainActivity main = open(KnowledgeMainActivity.class);
        XListView list = main.findViewById(R.id.knowledge_list);
        waitFor(() -> ListScreens.rows(list) == 10);
        assertTrue(texts(list).contains("接口文档"));
        main.onLoadMore();
        waitFor(() -> ListScreens.rows(list) == 12);
        // The list is newest first, so the first rule added is the last item, at position 12.
        assertEquals("制度01", ((KnowledgeModel) list.getItemAtPosition(12)).getTitle());
        main.onLoadMore();
        // A third load with nothing left only shows the end-of-data toast.
        assertEquals("您已经加载全部数据", ShadowToast.getTextOfLatestToast());

        GridView strip = main.findViewById(R.id.gridview);
        // The strip holds 4 categories; entry 2 leaves only the technical item, and entry 3 is a
        // category with no items, which shows the empty text.
        waitFor(() -> strip.getAdapter() != null && strip.getAdapter().getCount() == 4);
        strip.performItemClick(strip.getAdapter().getView(2, null, strip), 2, 2);
        waitFor(() -> ListScreens.rows(list) == 1);
        assertEquals("接口文档", ((KnowledgeModel) list.getItemAtPosition(1)).getTitle());
        strip.performItemClick(strip.getAdapter().getView(3, null, strip), 3, 3);
        waitFor(() -> ListScreens.rows(list) == 0 && main.findViewById(R.id.spaceText).isShown());
        main.onRefresh();
        // A refresh of a category that stays empty reports that there is no new data.
        waitFor(() -> "无新数据产生！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void readCommentAndPraise() {
        // Staff sign-in, so the details screen keeps its audit panel hidden.
        signInStaff();
        add(1, 1, "考勤制度");
        KnowledgeMainActivity main = open(KnowledgeMainActivity.class);
        XListView list = main.findViewById(R.id.knowledge_list);
        // The item shows as unread until the details screen reports back to the list.
        waitFor(() -> texts(list).contains("未读"));
        clickRow(list, 1);
        KnowledgeDetailsActivity details = next(main, KnowledgeDetailsActivity.class);
        waitFor(() -> texts(details).contains("考勤制度的内容"));
        assertFalse(details.findViewById(R.id.kn_details_audit).isShown());
        // Opening the details records a read by the signed-in staff member in knowreads.
        assertEquals("王丽", gw.store.t("knowreads").get(0).get("truename"));
        // The result is delivered by hand as the details screen would return it; only then does
        // the list mark the item read.
        shadowOf(main).receiveResult(new Intent(main, KnowledgeDetailsActivity.class), Activity.RESULT_OK, null);
        waitFor(() -> texts(list).contains("已读"));

        details.findViewById(R.id.kn_details_comment).performClick();
        KnowledgeConmmentActivity comments = next(details, KnowledgeConmmentActivity.class);
        // A like count of 0 on screen shows that the comment screen has loaded.
        waitFor(() -> "0".equals(((TextView) comments.findViewById(R.id.like)).getText().toString()));
        comments.findViewById(R.id.news_reply_post).performClick();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) comments.findViewById(R.id.news_reply_edittext)).setText("写得很清楚");
        comments.findViewById(R.id.news_reply_post).performClick();
        waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> texts(comments.findViewById(R.id.mynewscomm_list)).contains("写得很清楚"));
        comments.findViewById(R.id.like).performClick();
        waitFor(() -> "1".equals(((TextView) comments.findViewById(R.id.like)).getText().toString()));
        // After one vote a second of either kind is refused, so the dislike count stays at 0.
        comments.findViewById(R.id.dislike).performClick();
        waitFor(() -> "您已经评价过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", ((TextView) comments.findViewById(R.id.dislike)).getText().toString());
        // The back view returns to a new details screen, which loads the content again.
        comments.tvback.performClick();
        KnowledgeDetailsActivity back = next(comments, KnowledgeDetailsActivity.class);
        waitFor(() -> texts(back).contains("考勤制度的内容"));
    }

    @Test
    public void collectThenListFavourites() {
        signInAdmin();
        add(1, 1, "请假制度", "加班制度");
        KnowledgeMainActivity main = open(KnowledgeMainActivity.class);
        XListView list = main.findViewById(R.id.knowledge_list);
        waitFor(() -> ListScreens.rows(list) == 2 && main.lv_group != null);
        // The administrator's menu has a title and five actions; the expected line puts the title
        // back in front so that the whole menu is compared at once.
        assertEquals("知识管理|查看详情|添加收藏|修改知识|删除知识|知识分享|", "知识管理|" + ListScreens.menu(list, 1));
        // ListScreens.item takes an action id, its title and a row; the list is newest first, so
        // row 1 is the second item added.
        main.onContextItemSelected(ListScreens.item(1, "添加收藏", 1));
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("加班制度", gw.store.t("favorites").get(0).get("title"));
        // Once collected, the same row offers removal instead.
        assertTrue(ListScreens.menu(list, 1).contains("取消收藏"));

        ListScreens.popup(main, "我的收藏");
        KnowledgeCollectionActivity mine = next(main, KnowledgeCollectionActivity.class);
        XListView favourites = mine.findViewById(R.id.myknowledge_list);
        waitFor(() -> ListScreens.rows(favourites) == 1);
        clickRow(favourites, 1);
        KnowledgeDetailsActivity details = next(mine, KnowledgeDetailsActivity.class);
        waitFor(() -> texts(details).contains("加班制度的内容"));
        assertEquals("取消收藏", ((TextView) details.findViewById(R.id.kn_details_collect)).getText().toString());
        // Removal is done from the favourites list while the details screen stays open, so that
        // screen's later click acts on a favourite that no longer exists and fails.
        mine.onContextItemSelected(ListScreens.item(1, "取消收藏", 1));
        waitFor(() -> ShadowToast.showedToast("取消收藏成功") && ListScreens.rows(favourites) == 0);
        assertTrue(gw.store.t("favorites").isEmpty());
        // A favourite for the other item is added straight through the module and appears only
        // after a refresh.
        new KnowledgeModule(mine).addCollection(1, 1, "请假制度", "张经理");
        mine.onRefresh();
        waitFor(() -> ListScreens.rows(favourites) == 1);

        // collecting on the details screen keeps the item in the phone's own favourites too
        details.findViewById(R.id.kn_details_collect).performClick();
        waitFor(() -> "取消收藏失败".equals(ShadowToast.getTextOfLatestToast()));
        // With isCollect false the details screen offers collecting; after the click its button
        // offers removal and the item is also in the phone's local list.
        KnowledgeDetailsActivity again = open(KnowledgeDetailsActivity.class, new Intent().putExtra("itemid", 2).putExtra("isCollect", "false"));
        waitFor(() -> texts(again).contains("加班制度的内容"));
        again.findViewById(R.id.kn_details_collect).performClick();
        waitFor(() -> "取消收藏".equals(((TextView) again.findViewById(R.id.kn_details_collect)).getText().toString()));
        MyKnowledgeActivity local = open(MyKnowledgeActivity.class);
        assertTrue(texts(local).contains("加班制度"));
        assertEquals(1, ListScreens.rows(local.findViewById(R.id.myknowledge_list)));
    }

    @Test
    public void aFavouriteOnPageTwoSurvivesReloadingPageOne() {
        signInAdmin();
        // Eleven items: page one holds 10 and page two the oldest, which is collected at row 11.
        add(1, 1, "制度01", "制度02", "制度03", "制度04", "制度05", "制度06", "制度07", "制度08", "制度09", "制度10", "制度11");
        KnowledgeMainActivity main = open(KnowledgeMainActivity.class);
        XListView list = main.findViewById(R.id.knowledge_list);
        waitFor(() -> ListScreens.rows(list) == 10 && main.lv_group != null);
        main.onLoadMore();
        waitFor(() -> ListScreens.rows(list) == 11);
        main.onContextItemSelected(ListScreens.item(1, "添加收藏", 11));
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // reloading page 2 keeps the collected item in the phone's own favourites
        main.onRefresh();
        waitFor(() -> ListScreens.rows(list) == 10);
        main.onLoadMore();
        waitFor(() -> ListScreens.rows(list) == 11);
        assertTrue(texts(open(MyKnowledgeActivity.class)).contains("制度01"));
        // Here only page one is reloaded before the phone's favourites are opened; the message
        // names the case this assertion checks.
        main.onRefresh();
        waitFor(() -> ListScreens.rows(list) == 10);
        assertTrue("the favourite on page 2 is gone after reloading page 1", texts(open(MyKnowledgeActivity.class)).contains("制度01"));
    }

    @Test
    public void shareToAColleagueAndSeeWhatWasShared() {
        signInStaff();
        KnowledgeModule m = add(1, 1, "出差标准");
        KnowledgeMainActivity main = open(KnowledgeMainActivity.class);
        XListView list = main.findViewById(R.id.knowledge_list);
        waitFor(() -> ListScreens.rows(list) == 1 && main.lv_group != null);
        // Staff get only three actions: no edit, delete or audit.
        assertEquals("查看详情|添加收藏|知识分享|", ListScreens.menu(list, 1));
        // Action id 5 is the share action, on row 1.
        main.onContextItemSelected(ListScreens.item(5, "知识分享", 1));
        KnowledgeShareActivity share = next(main, KnowledgeShareActivity.class);
        assertEquals("出差标准", ((TextView) share.findViewById(R.id.etemName)).getText().toString());
        share.findViewById(R.id.addem_button1).performClick();
        // Sending with no sharer chosen is refused.
        assertEquals("请选择分享人", ShadowToast.getTextOfLatestToast());
        share.findViewById(R.id.etKtypename).performClick();
        SelectSharersActivity pick = next(share, SelectSharersActivity.class);
        XListView people = pick.findViewById(R.id.select_list);
        waitFor(() -> texts(people).contains("张经理") && texts(people).contains("王丽"));
        // the departments come on a thread of their own, and the popup reads them when it opens
        waitFor(() -> {
            // ReflectionHelpers reads the private departlist field, since the screen shows no
            // other sign that the departments have loaded.
            List<?> loaded = ReflectionHelpers.getField(pick, "departlist");
            return loaded != null && !loaded.isEmpty();
        });
        pick.findViewById(R.id.select_repartment).performClick();
        // The department list is inside the latest popup window, found through the application's
        // shadow.
        ListView departs = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.select_de_list);
        // Entry 1 is a department that leaves out the signed-in staff member, so only the other
        // colleague is left to tick.
        departs.performItemClick(departs.getAdapter().getView(1, null, departs), 1, 1);
        waitFor(() -> !texts(people).contains("王丽"));
        ListScreens.tick(people, "张经理");
        pick.findViewById(R.id.select_selected).performClick();
        KnowledgeShareActivity chosen = next(pick, KnowledgeShareActivity.class);
        // Each chosen name is followed by a semicolon.
        assertEquals("张经理;", ((TextView) chosen.findViewById(R.id.etKtypename)).getText().toString());
        chosen.findViewById(R.id.addem_button1).performClick();
        waitFor(() -> ListScreens.dialogShows("分享成功"));
        Map<String, Object> sent = gw.store.t("shares").get(0);
        // The stored share goes to user 1 from user 2, the signed-in staff member.
        assertEquals("1|2|出差标准", sent.get("to") + "|" + sent.get("from") + "|" + sent.get("title"));

        // A share the other way is written through the module so that the received-shares screen
        // has a row; the id list ends in a comma and the name list in a semicolon.
        assertEquals(1, m.addShare(1, 1, "出差标准", "2,", "王丽;").getCode());
        ListScreens.popup(main, "收到分享");
        MyKnowledgeShareActivity received = next(main, MyKnowledgeShareActivity.class);
        XListView shared = received.findViewById(R.id.myknowledge_list);
        waitFor(() -> ListScreens.rows(shared) == 1);
        assertTrue(texts(shared).contains("张经理"));
        received.onContextItemSelected(ListScreens.item(1, "添加收藏", 1));
        // Collecting a received share sets iscollected to 1 on the row's model.
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()) && ((MyShareModel) shared.getItemAtPosition(1)).getIscollected() == 1);
    }

    @Test
    public void auditEditAndDeleteByTheAdministratorOnly() {
        signInAdmin();
        // Written by user 2, so the administrator's menu offers audit on it, unlike the items of
        // the administrator's own in the favourites test.
        add(2, 1, "销售话术");
        KnowledgeMainActivity main = open(KnowledgeMainActivity.class);
        XListView list = main.findViewById(R.id.knowledge_list);
        waitFor(() -> ListScreens.rows(list) == 1 && main.lv_group != null);
        assertEquals("查看详情|添加收藏|修改知识|删除知识|知识审核|知识分享|", ListScreens.menu(list, 1));
        clickRow(list, 1);
        KnowledgeDetailsActivity audit = next(main, KnowledgeDetailsActivity.class);
        waitFor(() -> texts(audit).contains("销售话术的内容"));
        assertTrue(audit.findViewById(R.id.kn_details_audit).isShown());
        audit.findViewById(R.id.kn_details_pass).performClick();
        waitFor(() -> "审核成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已审核", ((TextView) audit.findViewById(R.id.kn_details_status)).getText().toString());
        // Passing sets kstatus to 1 and records the auditor's name.
        assertEquals("1|张经理", gw.store.get("knowledge", 1).get("kstatus") + "|" + gw.store.get("knowledge", 1).get("checkusername"));
        add(2, 2, "报价模板");
        // Opened with isaudit 1, the details screen of the second item shows the audit panel
        // directly.
        KnowledgeDetailsActivity refuse = open(KnowledgeDetailsActivity.class, new Intent().putExtra("itemid", 2).putExtra("isaudit", 1));
        waitFor(() -> texts(refuse).contains("报价模板的内容"));
        refuse.findViewById(R.id.kn_details_fail).performClick();
        waitFor(() -> "未通过".equals(((TextView) refuse.findViewById(R.id.kn_details_status)).getText().toString()));
        main.onRefresh();
        // Newest first, row 2 is the first item; once it has passed it no longer offers audit,
        // while the refused one shows as not passed.
        waitFor(() -> texts(list).contains("未通过") && !ListScreens.menu(list, 2).contains("知识审核"));

        main.onContextItemSelected(ListScreens.item(2, "修改知识", 2));
        KnowledgeEditActivity edit = next(main, KnowledgeEditActivity.class);
        EditText title = edit.findViewById(R.id.etKnName);
        waitFor(() -> "销售话术".equals(title.getText().toString()) && ((Spinner) edit.findViewById(R.id.etKtypename)).getCount() == 3);
        title.setText("销售话术(新版)");
        edit.findViewById(R.id.addkn_button1).performClick();
        waitFor(() -> ListScreens.dialogShows("修改知识成功"));
        // Only the title changed; the type is still the rules category.
        assertEquals("销售话术(新版)|规章制度", gw.store.get("knowledge", 1).get("title") + "|" + gw.store.get("knowledge", 1).get("ktypename"));

        main.onRefresh();
        waitFor(() -> texts(list).contains("销售话术(新版)"));
        // Deleting row 2 goes through the confirm dialog; one item is then left both on the
        // gateway and in the list.
        main.onContextItemSelected(ListScreens.item(3, "删除知识", 2));
        clickText(ShadowDialog.getLatestDialog(), "删除(Y)");
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, gw.store.t("knowledge").size());
        assertEquals(1, ListScreens.rows(list));

        // the item is gone: its details close with the gateway's word
        KnowledgeDetailsActivity gone = open(KnowledgeDetailsActivity.class, new Intent().putExtra("itemid", 1).putExtra("isCollect", "false"));
        // The wait ends when the details screen finishes itself, and its TOAST_MESSAGE is the last
        // toast.
        waitFor(gone::isFinishing);
        assertEquals(KnowledgeDetailsActivity.TOAST_MESSAGE, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutNetworkAddsWaitOnThePhoneAndAreListedFirst() {
        signInAdmin();
        add(1, 1, "网上的条目");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the screens find no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        KnowledgeAddActivity add = open(KnowledgeAddActivity.class);
        waitFor(() -> ((Spinner) add.findViewById(R.id.etKtypename)).getCount() == 3);
        ((EditText) add.findViewById(R.id.etKnName)).setText("离线知识");
        ((EditText) add.findViewById(R.id.etKnContent)).setText("路上写的");
        add.findViewById(R.id.addkn_button1).performClick();
        // The save is kept on the phone, and a dialog reports that there is no network.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("当前无网络"));
        clickText(ShadowDialog.getLatestDialog(), "确定");
        KnowledgeMainActivity main = next(add, KnowledgeMainActivity.class);
        XListView list = main.findViewById(R.id.knowledge_list);
        waitFor(() -> ListScreens.rows(list) == 2);
        // The item kept on the phone is listed first, ahead of the one on the gateway, and the
        // gateway still holds a single item.
        assertEquals("离线知识|网上的条目", ((KnowledgeModel) list.getItemAtPosition(1)).getTitle() + "|"
                + ((KnowledgeModel) list.getItemAtPosition(2)).getTitle());
        assertEquals(1, gw.store.t("knowledge").size());

        NewsAddActivity news = open(NewsAddActivity.class);
        waitFor(() -> ((Spinner) news.findViewById(R.id.spinner1)).getCount() == 2);
        ((EditText) news.findViewById(R.id.etMsgName)).setText("离线新闻");
        ((EditText) news.findViewById(R.id.etMsgContent)).setText("待发送的正文");
        // AddMsgClk is the save handler, called with a null view; the news kept on the phone is
        // listed, its details hide the collect button and the news table stays empty.
        news.AddMsgClk(null);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("当前无网络"));
        clickText(ShadowDialog.getLatestDialog(), "确定");
        NewsMainActivity newsMain = next(news, NewsMainActivity.class);
        XListView newsList = newsMain.findViewById(R.id.listviewnews);
        waitFor(() -> ListScreens.rows(newsList) == 1);
        clickRow(newsList, 1);
        NewsDetailActivity offline = next(newsMain, NewsDetailActivity.class);
        assertEquals("离线新闻", ((TextView) offline.findViewById(R.id.news_details_title)).getText().toString());
        assertEquals("待发送的正文", ((TextView) offline.findViewById(R.id.news_details_content)).getText().toString().trim());
        assertFalse(offline.findViewById(R.id.news_details_collect).isShown());
        assertTrue(gw.store.t("news").isEmpty());
    }
}
