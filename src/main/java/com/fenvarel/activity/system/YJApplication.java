/*
 * Application object that holds process-wide static state read and written by many screens, and
 * tracks every activity registered through addActivity so that exit can finish them all before
 * ending the process. onCreate fills the preference handles, the server URL and the screen metrics
 * before any activity runs, and getInstance returns the object stored there. getImUserName builds
 * the instant-messaging user name as an MD5 hash of a string derived from the configured server
 * host plus the user name.
 */
package com.fenvarel.activity.system;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.module.custom.CustomModel;
import com.fenvarel.module.sysconfig.ConfigModule;
import com.fenvarel.netcache.util.MD5Utils;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 应用程序对象: 保存各界面之间共享的状态, 记录打开的界面以便一次退出
 */
public class YJApplication extends Application {

    /**
     * Set in onCreate; getInstance and exit depend on it.
     */
    private static YJApplication instance;
    /**
     * Grows with each addActivity call; nothing shown here removes entries.
     */
    private List<Activity> activityList = new LinkedList<Activity>();
    private String userName = "";
    private String password = "";

    /**
     * Preference handles opened once in onCreate and shared by all screens; editor belongs to the
     * notice file.
     */
    public static SharedPreferences notice;
    public static SharedPreferences.Editor editor;
    public static SharedPreferences compentence;

    /**
     * Server URL read once at startup; screens that change the server must update it themselves.
     */
    public static String getServerURL = "";
    public static String Customerid = "";
    public static String Customername = "";
    public static String ShareId = "";
    public static String ShareTitle = "";
    public static String picNameTemp = "";
    public static String LOGWHAT = "day";
    public static String liuchengTitle = "";
    public static String isRead = "";
    public static String currentUserNick = "";

    public static int Taskitemid = 0;
    public static int iscome = 0;
    public static int applicationtype = 0;
    public static int DocumentParentid = 0;
    public static int Cid = 0;
    public static int getGPSInterval = 0;
    public static int WindowWidth = 0;
    public static int WindowHeight = 0;
    public static int StatusBarHeight = 0;

    public static boolean UpdateWork = false;
    public static boolean UpdateTask = false;
    public static boolean Updatenews = false;
    public static boolean UpdateComm = false;
    public static boolean UpdateKnowledge = false;
    public static boolean chargePerson = false;
    public static boolean isKnown = false;
    public static boolean clkvideo = false;
    public static boolean clkim = false;

    public static CustomModel customModel;
    public static ArrayList<CustomModel> customList = new ArrayList<CustomModel>();
    public static ArrayList<HashMap<String, String>> choosedPerson = new ArrayList<HashMap<String, String>>();
    public static ArrayList<HashMap<String, String>> taskjoin = new ArrayList<HashMap<String, String>>();
    public static ArrayList<Activity> departments = new ArrayList<Activity>();
    public static ArrayList<Activity> contactsDeparts = new ArrayList<Activity>();
    public static ArrayList<LinearLayout> departmentpath = new ArrayList<LinearLayout>();
    public static ArrayList<LinearLayout> contactsDepartsPath = new ArrayList<LinearLayout>();
    /** 当前的首页, 底部栏切换时关闭 */
    public static Activity instence;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        notice = getSharedPreferences("isnotice", Context.MODE_PRIVATE);
        // A single shared editor; writes through it take effect only after commit or apply.
        editor = notice.edit();
        compentence = getSharedPreferences("compentence", Context.MODE_PRIVATE);
        getServerURL = new ConfigModule(this).getUrl();

        DisplayMetrics dm = getResources().getDisplayMetrics();
        WindowWidth = dm.widthPixels;
        WindowHeight = dm.heightPixels;
        // Looks up the platform's status bar height resource; when it is not found the id is 0 and
        // StatusBarHeight stays 0.
        int resid = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resid > 0) {
            StatusBarHeight = getResources().getDimensionPixelSize(resid);
        }
    }

    /**
     * Returns null if called before onCreate has run.
     */
    public static YJApplication getInstance() {
        return instance;
    }

    /** 添加Activity到容器中 */
    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    /** 关闭所有Activity并退出 */
    public static void exit() {
        // Finishes every registered activity, including ones already finished, and then ends the
        // process.
        for (Activity activity : instance.activityList) {
            activity.finish();
        }
        System.exit(0);
    }

    /**
     * 即时通讯用户名: 与登录即时通讯时相同, 公司地址(主机名)加用户名的MD5
     */
    public static String getImUserName(String itemid, String username, Context context) {
        String sysid = "";
        try {
            // The host is lowercased, so URLs that differ only in host case give the same name; a
            // parse failure or a URL with no host is caught and leaves sysid empty.
            sysid = new URI(new yjconfig(context).getURL()).getHost().toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        sysid = sysid.equals("server.example") ? "1" : "http://" + sysid + "/tel/phonenew.aspx";
        // The username is appended directly without a separator before hashing, and the itemid
        // argument does not enter the result.
        return MD5Utils.MD5(sysid + username);
    }

    public void setUserName(String username) {
        this.userName = username;
    }

    public void setPassword(String pwd) {
        this.password = pwd;
    }
}
