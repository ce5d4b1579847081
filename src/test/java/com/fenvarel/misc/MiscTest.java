/*
 * Drives screens outside the main modules: the toolbox grid, the shop web page with its share
 * menu, script bridge and code image, and the video meeting list. Each test signs in or opens an
 * activity through AppTest helpers, acts on views, then checks the intent that was started, the
 * URL the WebView loaded or the text a share produced. started pops the next started intent, so
 * its calls must follow the order in which the screen starts activities. The edition flag and the
 * chat contact list are static, and forget resets what the tests change.
 */
package com.fenvarel.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.domain.User;
import com.fenvarel.AppTest;
import com.fenvarel.activity.bussiness.FenXiaoActivity;
import com.fenvarel.activity.bussiness.MyJavaScriptInterface;
import com.fenvarel.activity.bussiness.ShowDialogUtils;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.store.AppListActivity;
import com.fenvarel.activity.store.CustomizedActivity;
import com.fenvarel.activity.sysconfig.InviteOthersActivity;
import com.fenvarel.activity.sysconfig.SystemManagerActivity;
import com.fenvarel.activity.system.MainActivity;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.toolbox.ToolboxMainActivity;
import com.fenvarel.activity.videoTv.VieoTvListActivity;

import cn.sharesdk.framework.Platform;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

public class MiscTest extends AppTest {

    @Test
    public void toolboxOfTheSystemAdministratorRoleOpensAllItsTools() {
        signInAdmin();
        MainActivity home = clickHomeTile("工具箱");
        ToolboxMainActivity box = next(home, ToolboxMainActivity.class);
        AbsListView tiles = box.findViewById(R.id.gridview);
        // rows joins each tile's texts with "|", so the admin grid shows five tools in this order.
        assertEquals("应用中心|个性定制|邀请同事|分享系统|系统管理|", rows(tiles));

        clickItem(tiles, "应用中心");
        Intent i = started(box, AppListActivity.class);
        assertEquals("", i.getStringExtra("applybuy"));
        clickItem(tiles, "个性定制");
        started(box, CustomizedActivity.class);
        clickItem(tiles, "邀请同事");
        assertEquals(1, started(box, InviteOthersActivity.class).getIntExtra("type", 0));
        clickItem(tiles, "分享系统");
        // Choosing the partner edition in the share dialog sets the static edition flag to 2
        // before the invite screen opens in share mode, type 2.
        clickText(ShadowDialog.getLatestDialog(), "分享合伙人版");
        assertEquals(2, YJApplication.applicationtype);
        assertEquals(2, started(box, InviteOthersActivity.class).getIntExtra("type", 0));
        clickItem(tiles, "系统管理");
        started(box, SystemManagerActivity.class);
        box.tvback.performClick();
        started(box, MainActivity.class);
    }

    @Test
    public void toolboxOfOtherRolesHidesInvitingAndSystemManagement() {
        signInStaff();
        ToolboxMainActivity box = open(ToolboxMainActivity.class);
        AbsListView tiles = box.findViewById(R.id.gridview);
        // Staff see three tiles: inviting and system management are left out.
        assertEquals("应用中心|个性定制|分享系统|", rows(tiles));
        clickItem(tiles, "分享系统");
        // The trial choice sets the flag to 1 but still opens the type 2 share screen.
        clickText(ShadowDialog.getLatestDialog(), "分享体验版");
        assertEquals(1, YJApplication.applicationtype);
        assertEquals(2, started(box, InviteOthersActivity.class).getIntExtra("type", 0));
    }

    @Test
    public void mallSignsTheUserInSharesTheShopShowsItsCodeAndAnswersThePage() {
        signInAdmin();
        FenXiaoActivity mall = open(FenXiaoActivity.class);
        WebView web = mall.findViewById(R.id.wv_fenxiao);
        // The shop login URL carries the system number from the userInfo preferences, with "0" as
        // this read's fallback, followed by "|||admin".
        String no = mall.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("systemno", "0");
        assertEquals("http://wfx.shop.example/user.php?c=api&a=create_user&usernamestr=" + Uri.encode(no)
                + "|||admin&password=YOUR_PASSWORD&iscreator=1", shadowOf(web).getLastLoadedUrl());

        // sharing asks the page to share and sends a WeChat share; the shop page of a user (its address carries the
        // user id) goes out as the short shop link
        int before = Platform.getSharedTexts("Wechat").size();
        mall.tvset.performClick();
        // Menu row 0 is the share action; row 1, used further down, shows the code image.
        mall.lv_group.performItemClick(null, 0, 0);
        assertEquals("javascript:wx_share()", shadowOf(web).getLastLoadedUrl());
        assertEquals(before + 1, Platform.getSharedTexts("Wechat").size());
        web.loadUrl("http://wfx.shop.example/wap/index.php?uid=12");
        mall.shareByWechat();
        List<String> shared = Platform.getSharedTexts("Wechat");
        // The last entry is read because the share list keeps growing across calls.
        assertEquals("http://wfx.shop.example/wap/?u=12", shared.get(shared.size() - 1));

        mall.lv_group.performItemClick(null, 1, 1);
        ImageView code = mall.findViewById(R.id.code_img);
        assertTrue(code.isShown() && code.getDrawable() != null);
        code.performClick();
        assertFalse(code.isShown());

        // the page's script bridge: a chat contact opens the chat, another name the project screen
        MyJavaScriptInterface js = (MyJavaScriptInterface) shadowOf(web).getJavascriptInterface("demo");
        ((DemoHXSDKHelper) HXSDKHelper.getInstance()).getContactList().put("lisi", new User());
        // lisi was just put in the chat contacts, so inquriy opens the chat screen with that user
        // id; forget removes the contact again.
        js.inquriy("lisi");
        assertEquals("lisi", started(mall, MainActivity.class).getStringExtra("userId"));
        // zhaoliu is not a contact, so the bridge opens MainActivity naming the project screen
        // instead.
        js.inquriy("zhaoliu");
        Intent project = started(mall, MainActivity.class);
        assertEquals("zhaoliu|ProjectActivity", project.getStringExtra("username") + "|" + project.getStringExtra("activityname"));
        js.clickOnAndroid();
        assertTrue(mall.isFinishing());

        // without network the page is not shown
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the next opened mall screen show the no-network view instead
        // of the page.
        shadowOf(cm).setActiveNetworkInfo(null);
        FenXiaoActivity offline = open(FenXiaoActivity.class);
        assertTrue(offline.findViewById(R.id.no_net).isShown());
        assertFalse(offline.findViewById(R.id.wv_fenxiao).isShown());
    }

    @Test
    public void webPageMenuGoesBackReturnsHomeAndShowsTheCode() {
        signInAdmin();
        FenXiaoActivity mall = open(FenXiaoActivity.class);
        WebView web = mall.findViewById(R.id.wv_fenxiao);
        ImageView code = mall.findViewById(R.id.code_img);
        // The menu is built directly around the mall's WebView and code image, and is reopened
        // before each choice.
        ShowDialogUtils menu = new ShowDialogUtils(mall, web, code);
        List<String> names = Arrays.asList("后退", "前进", "首页", "返回BOSS", "分享到微信", "生成二维码");
        menu.showPopupWindow(web, 0, 0, R.layout.web_menu_popup, names);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        clickText(popup, "生成二维码");
        assertTrue(code.isShown());
        menu.showPopupWindow(web, 0, 0, R.layout.web_menu_popup, names);
        clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "后退");
        // Going back is handed to the page's own script, not to the WebView history.
        assertEquals("javascript:page2()", shadowOf(web).getLastLoadedUrl());
        menu.showPopupWindow(web, 0, 0, R.layout.web_menu_popup, names);
        clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "返回BOSS");
        started(mall, MainActivity.class);
    }

    @Test
    public void videoMeetingListsTheRoomsAndStartsTheMeetingApp() {
        // No sign-in here: the screen first asks for a number in a dialog, and 100 is refused with
        // a toast.
        VieoTvListActivity refused = open(VieoTvListActivity.class);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        enter(ask, "100");
        assertEquals("获取的先关参数不正确", ShadowToast.getTextOfLatestToast());

        VieoTvListActivity tv = open(VieoTvListActivity.class);
        enter((AlertDialog) ShadowDialog.getLatestDialog(), "1002");
        AbsListView rooms = tv.findViewById(R.id.listView1);
        // Rooms load asynchronously, so the test waits for a known room before reading the rows.
        waitFor(() -> rows(rooms).contains("销售部会议室"));
        // Each row holds a room number and name on separate lines; dropping the newlines gives
        // "2001周例会".
        assertEquals("2001周例会|2002销售部会议室|", rows(rooms).replace("\n", ""));
        clickItem(rooms, "销售部会议室");
        // peek waits without consuming the intent, so getNextStartedActivity still returns it.
        waitFor(() -> shadowOf(tv).peekNextStartedActivity() != null);
        Intent meeting = shadowOf(tv).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, meeting.getAction());
        assertEquals("mtcmtc://startConference.app?ConfID=88002&ServerAddrAndPort=127.0.0.1%3A8802"
                + "&UserAccount=YOUR_ORG_ID1002&Nick=1002&LoginMode=LoginByUserID&Password=", meeting.getDataString());

        // cancelling goes home
        VieoTvListActivity other = open(VieoTvListActivity.class);
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        // Cancelling the number dialog and idling lets the screen start MainActivity.
        again.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        started(other, MainActivity.class);
    }

    /** The edition flag and the chat contacts are process-wide; leave them as found. */
    @After
    public void forget() {
        // The share-dialog tests set this to 1 or 2.
        YJApplication.applicationtype = 0;
        ((DemoHXSDKHelper) HXSDKHelper.getInstance()).getContactList().remove("lisi");
    }

    // ---- helpers

    private static void enter(AlertDialog d, String number) {
        // The number field is the first child of the dialog's custom view; after the positive
        // button, idle runs pending work so the reply is handled before the helper returns.
        EditText et = (EditText) ((android.view.ViewGroup) d.findViewById(android.R.id.custom)).getChildAt(0);
        et.setText(number);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Consumes the next started intent and fails with the expected class name if nothing or
     * another activity was started; the intent is returned for extra checks.
     */
    private static Intent started(android.app.Activity a, Class<?> c) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull("nothing started, expected " + c.getSimpleName(), i);
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    private static String rows(AbsListView l) {
        StringBuilder b = new StringBuilder();
        // Each row's view is built fresh from the adapter; with no adapter the result is empty.
        for (int i = 0; data(l) != null && i < data(l).getCount(); i++) b.append(texts(data(l).getView(i, null, l))).append("|");
        // Drops the newline that ends a row's text before its separator, so "a\n|" reads "a|";
        // newlines inside a row stay.
        return b.toString().replace("\n|", "|");
    }
}
