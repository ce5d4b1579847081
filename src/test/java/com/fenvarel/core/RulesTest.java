/*
 * These tests check three things the core screens depend on. The first is UserModule's version
 * check against the gateway's versions row. The second is that the people cache keeps one row per
 * person. The third is the address each web screen loads and that its way back leads to the home
 * screen.
 */
package com.fenvarel.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.fenvarel.AppTest;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.BossActivity;
import com.fenvarel.activity.system.MainActivity;
import com.fenvarel.activity.system.YJCommercialCollegeActivity;
import com.fenvarel.model.ContactsModel;
import com.fenvarel.module.users.UserModule;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** Rules the core screens rest on: the version check, the people cache, the web pages' addresses. */
public class RulesTest extends AppTest {

    /**
     * Overwrites the gateway's first versions row, then returns the flag from a fresh checkversion
     * call's result map.
     */
    private int flag(String version, String minversion) {
        Map<String, Object> v = gw.store.t("versions").get(0);
        v.put("version", version);
        v.put("minversion", minversion);
        return (Integer) new UserModule(RuntimeEnvironment.getApplication()).checkversion().get("flag");
    }

    @Test
    public void versionCheckComparesWithTheGateway() {
        setServer();
        // the app is 1.0.0 (manifest DefineVersionNo)
        assertEquals(0, flag("1.0.0", "1.0.0"));
        assertEquals(1, flag("0.9.9", "0.9"));
        assertEquals(-1, flag("1.0.10", "1.0.0"));
        assertEquals(-2, flag("1.2", "1.1"));
        // The download address comes straight from the gateway's versions row.
        assertEquals("http://download.example/app.apk",
                new UserModule(RuntimeEnvironment.getApplication()).checkversion().get("url"));
    }

    @Test
    public void thePeopleCacheKeepsOneRowAPerson() {
        UserModule users = new UserModule(RuntimeEnvironment.getApplication());
        // Both entries share itemid "2", so the second add must replace the first rather than add
        // a row.
        for (String name : new String[] {"王丽", "王丽丽"}) {
            ContactsModel c = new ContactsModel();
            c.itemid = "2";
            c.truename = name;
            c.departid = "2";
            users.addUser(c);
        }
        // One row, holding the later name, and one entry for department "2".
        assertEquals(1, users.getCounts());
        assertEquals("王丽丽", users.getUserByItemid("2").truename);
        assertEquals(1, users.getContactsByDepartidByDB("2").size());
    }

    @Test
    public void helpAndForumPagesLeadBackHome() {
        setServer();
        BossActivity help = open(BossActivity.class);
        WebView page = help.findViewById(R.id.wv_empty_help);
        // The help page address is the gateway's own host and port plus the help path, with id 0.
        assertEquals("http://127.0.0.1:" + gw.port() + "/help/show.aspx?id=0", shadowOf(page).getLastLoadedUrl());
        help.findViewById(R.id.head_left).performClick();
        next(help, MainActivity.class);

        YJCommercialCollegeActivity forum = open(YJCommercialCollegeActivity.class);
        WebView web = forum.findViewById(R.id.commerical_web);
        // The forum address does not depend on the gateway.
        assertEquals("http://forum.example/forum.php?forumlist=1&mobile=2", shadowOf(web).getLastLoadedUrl());
        forum.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        next(forum, MainActivity.class);
        // Opening these screens leaves the saved server address equal to the gateway's URL.
        assertEquals(gw.url(), help.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("urlString", ""));
    }
}
