/*
 * Builds the home grid from the menu permissions of the current user and rebuilds it on every
 * resume. In loadMenus, a worker thread fetches the permitted menu ids (over the network, or from
 * the local database when offline) and counts unread system messages per module. It stores the
 * results in fields and posts to handler; bindData then runs on the main thread, filters
 * MenuUtil's menu list against those ids, appends five fixed entries, saves the permitted list for
 * the customisation screen and installs the adapter. Taps go through openModule. onCreate can also
 * forward straight to a chat or project screen from intent extras.
 */
package com.fenvarel.activity.system;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.model.MenuCheckModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.sysconfig.MenuCheckModule;
import com.fenvarel.module.update.UpdateManager;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.modules.message.SystemMessageModule;
import com.fenvarel.util.MenuUtil;
import com.fenvarel.util.util;
import com.fenvarel.views.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 首页: 按用户的菜单权限显示模块(系统消息在首位), 角标为未读消息数
 */
public class MainActivity extends BaseActivity {

    /** 用户是否有任务管理权限(菜单6104) */
    public static boolean hasTask = false;

    /**
     * Home grid, filled by bindData each time data arrives.
     */
    private GridView gv;
    /**
     * Line that shows the latest system message title.
     */
    private TextView tvmsg;
    /**
     * Local user read once in onCreate; its id drives the permission request and the preferences
     * name in bindData.
     */
    private UserModel user;
    /**
     * Permitted menus from the last load, written by the worker thread before it posts to handler.
     */
    private ArrayList<MenuCheckModel> menulist = new ArrayList<MenuCheckModel>();
    /**
     * Buttons currently in the grid, kept in adapter order so a tapped position indexes straight
     * into it.
     */
    private ArrayList<ButtonInfo> listbut = new ArrayList<ButtonInfo>();
    /**
     * Unread counts keyed by server menu id, with -1 for system messages.
     */
    private HashMap<Integer, Integer> msgnums = new HashMap<Integer, Integer>();
    /**
     * Title of the newest server system message; an empty string shows the placeholder text.
     */
    private String lastMessage = "";
    /**
     * Created only when the video module is missing, before the thread that uses it starts.
     */
    private UpdateManager um;
    /**
     * Back-key presses counted by onKeyDown.
     */
    private int backClickcout = 0;

    /** 首页的一个模块按钮 */
    public static class ButtonInfo {
        /**
         * Label shown under the icon.
         */
        public String name = "";
        /**
         * Drawable resource id of the icon.
         */
        public int rescid = 0;
        /**
         * Unread badge count; zero for modules without a message type.
         */
        public int num = 0;
        /**
         * Fully qualified activity class to start, or the marker "video" for the external video
         * module.
         */
        public String activityName = "";
    }

    /** 服务器菜单id对应的模块界面; 6114(视频)另行处理 */
    private static final HashMap<Integer, String> ACTIVITIES = new HashMap<Integer, String>();
    /** 服务器菜单id对应的系统消息类型, 用于未读角标 */
    private static final HashMap<Integer, String> MSGTYPES = new HashMap<Integer, String>();
    static {
        // Each module is named by class-name string and started via setClassName, so a missing
        // class is caught at runtime by startChecked rather than at compile time.
        String p = "com.fenvarel.activity.";
        ACTIVITIES.put(-1, p + "system.SysMessageActivity");
        ACTIVITIES.put(7, p + "log.LogsMainActivity");
        ACTIVITIES.put(8, p + "custom.CustomMainActivity");
        ACTIVITIES.put(12, p + "email.EmailMainActivity");
        ACTIVITIES.put(17, p + "contacts.ContactsMainActivity");
        ACTIVITIES.put(33, p + "news.NewsMainActivity");
        ACTIVITIES.put(34, p + "knowledge.KnowledgeMainActivity");
        ACTIVITIES.put(35, p + "message.MessageListActivity");
        ACTIVITIES.put(42, p + "works.WorkflowMainActivityNew");
        ACTIVITIES.put(66, p + "document.DocumentMainActivity");
        ACTIVITIES.put(1104, p + "invoice.InvoicesMainActivity");
        ACTIVITIES.put(4104, p + "financial.FinancialMainActivity");
        ACTIVITIES.put(6104, p + "worktask.TasksMainNewActivity");
        ACTIVITIES.put(6116, p + "map.BaiduMapActivity");
        // Values are parenthesised id lists passed to getMessageNumByDataBase; menu ids with no
        // entry get no badge.
        MSGTYPES.put(7, "(13,14,15,16)");
        MSGTYPES.put(8, "(6,23)");
        MSGTYPES.put(12, "(3)");
        MSGTYPES.put(33, "(8,11,28)");
        MSGTYPES.put(34, "(9,10,29)");
        MSGTYPES.put(35, "(2)");
        MSGTYPES.put(42, "(4,17,18,19,20,21,22)");
        MSGTYPES.put(6104, "(5,12)");
    }

    /**
     * Created on the main thread with the activity, so handleMessage runs there; what 1 rebuilds
     * the grid, and what 0 only shows a toast and leaves the old grid in place.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                bindData();
                break;
            case 0:
                Toast.makeText(MainActivity.this, "请连接网络", Toast.LENGTH_SHORT).show();
                break;
            }
        }
    };

    /**
     * what 1 means the video module can be installed, so the download dialog opens; any other
     * value shows a no-update toast.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                um.showUpdateDialog();
            } else {
                Toast.makeText(MainActivity.this, "暂无新版本更新!", Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YJApplication.getInstance().addActivity(this);
        // Records this screen as the current home screen in the shared application state.
        YJApplication.instence = this;
        setContentView(R.layout.activity_main);
        initBottom();
        setButtonSelected(R.id.btu4);
        user = new UserModule(this).getlocalUser();
        // Title is the company name saved in the "userInfo" preferences, falling back to "首页".
        setTitle(getSharedPreferences("userInfo", MODE_PRIVATE).getString("companyname", "首页"));
        tvback.setVisibility(View.GONE);
        tvset.setVisibility(View.GONE);
        gv = (GridView) findViewById(R.id.main_grid);
        tvmsg = (TextView) findViewById(R.id.main_msg);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid positions match listbut because the adapter is built from that same list.
                openModule(listbut.get(position));
            }
        });
        // 从网页或通讯录转来的"userId"打开与该人员的会话
        if (getIntent().hasExtra("userId")) {
            Intent chat = new Intent();
            // The chat screen is started by class name in this package and goes through
            // startChecked, so the missing screen only produces a toast.
            chat.setClassName(this, "com.easemob.chatuidemo.activity.ChatActivity");
            chat.putExtra("userId", getIntent().getStringExtra("userId"));
            startChecked(chat);
        }
        // 从网页转来的"activityname"(ProjectActivity)打开BOSS荟的项目界面, 带上"username"
        if ("ProjectActivity".equals(getIntent().getStringExtra("activityname"))) {
            Intent project = new Intent();
            // Targets an activity in another package, with a custom action and the "username"
            // extra; startChecked shows a toast when nothing resolves it.
            project.setComponent(new ComponentName("com.fenvarel.bosshui", "com.easemob.chatuidemo.activity.ProjectActivity"));
            project.setAction("com.bosssystem.myaction");
            project.putExtra("username", getIntent().getStringExtra("username"));
            startChecked(project);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume refreshes permissions and badges after returning from any
        // module.
        loadMenus();
    }

    /** 取菜单权限(网络优先, 无网络时用本地保存的), 再统计未读消息 */
    private void loadMenus() {
        // Network and database calls run off the main thread; results reach the UI only through
        // handler.
        new Thread() {
            public void run() {
                MenuCheckModule menuCheckModule = new MenuCheckModule(MainActivity.this);
                ArrayList<MenuCheckModel> list = menuCheckModule.getMenuListByNetNew(user.getUserID());
                boolean online = util.isNetworkAvailable(MainActivity.this);
                // The database copy is used only when the network gives an empty list and no
                // network is available; when online, an empty list is kept as is.
                if (list.size() == 0 && !online) {
                    list = menuCheckModule.getMenuListByDataBase();
                }
                SystemMessageModule sysmodule = new SystemMessageModule(MainActivity.this);
                String title = sysmodule.getServerSysMessage(MainActivity.this).title;
                HashMap<Integer, Integer> nums = new HashMap<Integer, Integer>();
                int unread = 0;
                // A message counts as unread when its "status" is the string "1"; example:
                // statuses "1", "0", "1" give a badge of 2.
                for (HashMap<String, Object> m : sysmodule.getList(MainActivity.this)) {
                    if ("1".equals(m.get("status"))) {
                        unread++;
                    }
                }
                nums.put(-1, unread);
                for (Integer serverId : MSGTYPES.keySet()) {
                    nums.put(serverId, sysmodule.getMessageNumByDataBase(MSGTYPES.get(serverId)));
                }
                // All three fields are assigned before the message is sent, so bindData on the
                // main thread sees the new values.
                menulist = list;
                msgnums = nums;
                lastMessage = title == null ? "" : title;
                // Sends 1 when menus were found or the device is online, so an online user with no
                // permissions still gets a grid of system messages plus the fixed entries;
                // otherwise 0.
                handler.sendEmptyMessage(list.size() > 0 || online ? 1 : 0);
            }
        }.start();
    }

    /** 系统消息 + 有权限的模块(按MenuUtil的顺序) + 首页固有的几项 */
    private void bindData() {
        ArrayList<Integer> allowed = new ArrayList<Integer>();
        for (MenuCheckModel m : menulist) {
            allowed.add(m.getMenuid());
        }
        // Published through the static hasTask flag so other screens can read it.
        hasTask = allowed.contains(6104);
        listbut = new ArrayList<ButtonInfo>();
        String menuList = "";
        for (HashMap<String, Object> map : MenuUtil.initMainMenuList()) {
            int serverId = Integer.parseInt(String.valueOf(map.get("serverId")));
            // Server id -1 (system messages) is always shown; any other entry appears only if its
            // id is permitted, in MenuUtil's order.
            if (serverId != -1 && !allowed.contains(serverId)) {
                continue;
            }
            ButtonInfo but = new ButtonInfo();
            but.name = String.valueOf(map.get("localName"));
            but.rescid = Integer.parseInt(String.valueOf(map.get("resourceId")));
            // 6114 has no class in ACTIVITIES and gets the "video" marker handled by openModule;
            // any other id missing from ACTIVITIES gets a null class name.
            but.activityName = serverId == 6114 ? "video" : ACTIVITIES.get(serverId);
            // Example: msgnums holds {-1: 3, 12: 1}, so the system-message button shows 3, the 12
            // button shows 1 and a permitted 17 shows 0.
            but.num = msgnums.containsKey(serverId) ? msgnums.get(serverId) : 0;
            listbut.add(but);
            if (serverId != -1) {
                // Builds "localId-name" pairs joined by "#"; example: permitted entries with local
                // ids 3 and 5 and names A and B give "3-A#5-B". System messages are left out.
                menuList += (menuList.length() > 0 ? "#" : "") + map.get("localId") + "-" + but.name;
            }
        }
        // 返回键回到首页而首页菜单里没有的界面: 日志与计划, 日程安排, 服务单管理, 视频会议, 工具箱
        Object[][] fixed = { { "工作日志", R.drawable.summarize1, "works.WorkMainActivity" },
                { "日程安排", R.drawable.the_plan_of_month, "calender.CalendarActivity" },
                { "服务单管理", R.drawable.icon_khgl, "customermaintenance.CustomerMaintenanceActivity" },
                { "视频会议", R.drawable.videoicon1, "videoTv.VieoTvListActivity" },
                { "工具箱", R.drawable.appcenter, "toolbox.ToolboxMainActivity" } };
        for (Object[] f : fixed) {
            ButtonInfo but = new ButtonInfo();
            but.name = (String) f[0];
            but.rescid = (Integer) f[1];
            // Fixed entries never carry a badge and skip the permission filter.
            but.activityName = "com.fenvarel.activity." + f[2];
            listbut.add(but);
        }
        // 个性定制界面读取的本用户菜单列表: 本地菜单id-名称, 以#分隔
        SharedPreferences sp = getSharedPreferences(user.getUserID() + user.getTureName(), Context.MODE_PRIVATE);
        // commit() writes synchronously on the main thread before the grid is shown.
        sp.edit().putString("menuList", menuList).commit();

        // A new adapter per load replaces the previous grid contents entirely.
        gv.setAdapter(new MainGridAdapter(this, listbut));
        tvmsg.setText(lastMessage.length() > 0 ? lastMessage : "暂无新消息");
    }

    private void openModule(ButtonInfo but) {
        // Ordinary modules start in-process after a resolve check; only the "video" marker takes
        // the external path below.
        if (!"video".equals(but.activityName)) {
            Intent intent = new Intent();
            intent.setClassName(this, but.activityName);
            startChecked(intent);
            return;
        }
        // Sets the shared flag whenever video is tapped, whether or not the module is installed.
        YJApplication.clkvideo = true;
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, which serves
            // as the installed check.
            getPackageManager().getPackageInfo("com.fenvarel.videotm", PackageManager.GET_ACTIVITIES);
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setComponent(new ComponentName("com.fenvarel.videotm",
                    "com.fenvarel.video.activity.StartActivity"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (PackageManager.NameNotFoundException e) {
            // 视频模块未安装, 检查是否可下载安装
            um = new UpdateManager(this);
            new Thread() {
                public void run() {
                    // moduleCheckInstall may use the network, so it runs off the main thread; its
                    // result goes to updateHandler as 1 or 2.
                    updateHandler.sendEmptyMessage(um.moduleCheckInstall("video") ? 1 : 2);
                }
            }.start();
        }
    }

    /** 只打开本应用中存在的界面 */
    private void startChecked(Intent intent) {
        // resolveActivity returns null when no installed activity matches the intent, and the user
        // gets a toast instead of a crash.
        if (getPackageManager().resolveActivity(intent, 0) != null) {
            startActivity(intent);
        } else {
            Toast.makeText(this, "该模块暂未开放", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 第一次按返回键不处理, 之后每次按下弹出退出提示
            if (backClickcout++ > 0) {
                new AlertDialog.Builder(this).setTitle("系统提示")
                        .setMessage("为了能够及时了解工作动态，满足实时办公需要，退出以后仍能接收系统消息。")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Brings up the launcher first, then YJApplication.exit finishes
                                // the registered screens and ends the process.
                                Intent i = new Intent(Intent.ACTION_MAIN);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                i.addCategory(Intent.CATEGORY_HOME);
                                startActivity(i);
                                YJApplication.exit();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            }
            // The back key is always consumed, so this screen never finishes through Back.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
