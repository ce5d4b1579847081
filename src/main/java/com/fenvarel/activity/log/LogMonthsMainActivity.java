/*
 * Shows a pull-to-refresh, paged list of staff for monthly plans. Each page is loaded on a
 * background thread through LogModule, and the result is handed to one of several Handlers by
 * message code. Managers start on the auto list and can switch to the all-staff list with the
 * allpeople button; other users get the staff list. The fields logList, index, currentPages,
 * total, pagesize and typeFlag carry state between the loader threads, the handlers and bindData,
 * which puts the locally stored top people first and appends fetched entries not already among
 * them. Refresh resets paging to page 1, load-more requests page currentPages + 1 and appends it,
 * and a tap or context-menu choice opens a person's plan or adds or cancels a follow.
 */
package com.fenvarel.activity.log;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.adapter.ShowStaffAdapter;
import com.fenvarel.model.StaffModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.model.WorkDetialsModel;
import com.fenvarel.module.log.LogModel;
import com.fenvarel.module.log.LogModule;
import com.fenvarel.module.log.LogRoleModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.module.works.WorkDetialsModule;
import com.fenvarel.views.CustomProgress;
import com.fenvarel.views.WorkBaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The activity is its own XListView item-click and refresh/load-more listener, so taps and pull
 * gestures come back into the methods below.
 */
public class LogMonthsMainActivity extends WorkBaseActivity implements
                                                           AdapterView.OnItemClickListener,
                                                           XListView.IXListViewListener {
    private final String TAG = "LogDayMainActivity";
    private LogModel logModel = null;
    private LogModule logModule = null;
    Context context = null;
    /**
     * Rows shown by the adapter. Loader threads replace it with each fetched page, and bindData
     * then rebuilds it with the stored top people first.
     */
    private ArrayList<StaffModel> logList = null;
    /**
     * Count of pages already shown. onLoadMore compares currentPages * pagesize with total; it
     * grows by one only after a load-more page arrives, and refresh and follow changes reset it to
     * 1.
     */
    private int currentPages = 1;
    /**
     * Total record count reported by logModule, copied in bindData after each fetch.
     */
    private int total = 0;
    /**
     * Starts at 10 but is overwritten from logModule.pagesize in bindData.
     */
    private int pagesize = 10;
    /**
     * Page number passed to every LogModule fetch: 1 on the first load and after a reset,
     * currentPages + 1 before a load-more.
     */
    private int index = 1;
    private int allPages = 0;
    private XListView listView;
    private ShowStaffAdapter adapter;
    private TextView spaceTextTV;
    private ImageView spaceImg;
    private TextView allpeople;
    /**
     * Item id of the row last chosen from the context menu.
     */
    private int itemid = 0;
    private List<String> groups;
    private UserModel userModel;
    private UserModule userModule;
    WorkDetialsModel workModel = null;
    WorkDetialsModule workModule = null;
    int tag = 0;
    /**
     * Progress dialog opened by initBind and dismissed by the first-load handlers.
     */
    private CustomProgress customProgress;
    /**
     * Chooses between the manager and staff branches on first load, refresh and load-more, and
     * controls whether the allpeople button is visible.
     */
    private LogRoleModule logRoleModule;
    /**
     * Read from the compentence preferences in initVariable, empty when nothing is stored, and
     * passed unchanged to every list fetch.
     */
    private String compentence = "";
    /**
     * Selects the list that refresh and load-more fetch: "auto" (set in onCreate) means the
     * role-based list, and "all" is set once the allpeople button is used. refreshItems and
     * geneMoreItems test it with endsWith.
     */
    private String typeFlag = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YJApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_log_main);
        // 初始化底部按钮
        initBottom();
        setTitle("月计划");
        // Static marker on the application class that the log screens are in month mode; it stays
        // set after this activity finishes.
        YJApplication.LOGWHAT = "month";
        tvback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        tvset.setVisibility(View.GONE);

        super.bindShowDialog();
        // initVariable must run before initView and initBind. It creates logModule, logRoleModule,
        // userModel and compentence, which the loader threads read; initView then swaps the
        // placeholder XListView for the layout's list before initBind starts the first fetch.
        initVariable();
        initView();
        // typeFlag is set before initBind, so a refresh started during the first load already
        // follows the role-based path.
        typeFlag = "auto";
        initBind();
        // 根据是否为管理人员显示内容
        if (logRoleModule.isManager()) {
            // Only managers see the button that switches to the all-staff list.
            allpeople.setVisibility(View.VISIBLE);
        }
        else {
            allpeople.setVisibility(View.GONE);
        }
        allpeople.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 取消选项按钮（防止连续点击导致的异常）
                allpeople.setClickable(false);
                // The all-staff fetch runs off the main thread. It switches typeFlag to "all" and
                // resets paging, so later refreshes and load-mores keep requesting the all list
                // from page 1; code 122 or 123 tells getallhandler whether anything came back, and
                // it binds the result either way.
                Thread loadAllThread = new Thread() {
                    @Override
                    public void run() {
                        typeFlag = "all";
                        index = 1;
                        currentPages = 1;
                        logList = logModule
                                .getAllListFromNetNew(
                                    "month",
                                    userModel.getUserID(),
                                    compentence, index);
                        Message message = new Message();
                        if (logList.size() > 0) {
                            message.what = 122;
                        }
                        else {
                            message.what = 123;
                        }
                        getallhandler.sendMessage(message);
                    }
                };
                loadAllThread.start();
            }
        });
    }

    /**
     * 初始化变量
     */
    private void initVariable() {
        context = this;
        logModel = new LogModel();
        logModule = new LogModule(context);
        // Only a placeholder; initView replaces it with the list from the layout.
        listView = new XListView(context);
        // 实例化需要显示的list
        logList = new ArrayList<StaffModel>();
        groups = new ArrayList<String>();
        userModel = new UserModel();
        userModule = new UserModule(this);
        // The freshly built UserModel is replaced by the locally stored user, whose id is sent
        // with every fetch.
        userModel = userModule.getlocalUser();
        workModel = new WorkDetialsModel();
        workModule = new WorkDetialsModule(context);
        // 设置默认搜索条件时间
        workModel.starttime = "2012-1-1";
        workModel.endtime = "2080-1-1";
        workModel.userid = userModel.getUserID();
        logRoleModule = new LogRoleModule(context);
        // The preferences object is kept on the application class too, then the compentence string
        // is read with an empty default.
        YJApplication.compentence = context.getSharedPreferences("compentence",
            0);
        compentence = YJApplication.compentence.getString("compentence", "");
    }

    // 搜索按钮
    public void clksearch(View v) {
        // startTime, endTime and selectUser come from the base activity, and a search opens only
        // when at least one of the two times is non-empty. The intent carries empty start and end
        // strings, the selected user's itemid as an Integer, and the action "search".
        if (startTime.equals("") && endTime.equals("")) {
            Toast.makeText(this, "必须选择搜索条件,请点击搜索框进行条件设置",
                Toast.LENGTH_LONG).show();
        }
        else {
            Intent intent = new Intent(this,
                LogMonthPersonalMainActivityNew.class);
            intent.putExtra("starttime", "");
            intent.putExtra("endtime", "");
            intent.putExtra("selectedUserid", Integer.valueOf(selectUser.itemid));
            intent.putExtra("action", "search");
            startActivity(intent);
        }
    }

    /**
     * Keeps the first entry for each itemid and removes later ones, editing srcList in place, so
     * callers that ignore the return value still see the change. j steps back after a removal
     * because the next element slides into slot j. For ids [5, 7, 5, 5], i = 0 removes index 2,
     * rechecks the new index 2, removes it too, and leaves [5, 7]; the cost grows quadratically
     * with the list size.
     */
    public ArrayList<StaffModel> removeDuplicate(ArrayList<StaffModel> srcList) {
        for (int i = 0; i < srcList.size(); i++) {
            for (int j = i + 1; j < srcList.size(); j++) {
                if (srcList.get(i).getItemid() == srcList.get(j).getItemid()) {
                    srcList.remove(j); // 元素相同，移除list中元素
                    j--;
                }
            }
        }
        return srcList;
    }

    private void initView() {
        // Replaces the placeholder list from initVariable; this activity receives its item clicks
        // and its refresh and load-more callbacks.
        listView = (XListView) findViewById(R.id.lvlist);
        listView.setOnItemClickListener(this);
        // 设置可刷新

        listView.setPullRefreshEnable(true);
        // 设置监听器
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);
        // Shows the last refresh time that onRefresh saved under logDayMainTime, or the default
        // text when none is stored.
        YJApplication.notice = getSharedPreferences("isnotice", 0);
        YJApplication.editor = YJApplication.notice.edit();
        listView
                .setRefreshTime(YJApplication.notice
                        .getString("logDayMainTime", "刚刚"));
        spaceTextTV = (TextView) findViewById(R.id.spaceText);
        spaceImg = (ImageView) findViewById(R.id.spaceImg);
        allpeople = (TextView) findViewById(R.id.allpeople);
    }

    /**
     * 初始化控件
     */
    void initBind() {
        // 显示进度框
        customProgress = CustomProgress.show(LogMonthsMainActivity.this,
            "加载中...", true, null);
        setListViewUpdate();
    }

    /**
     * 根据登录用户的角色更新ListView
     */
    public void setListViewUpdate() {
        // 管理角色获取自动列表，普通用户获取人员列表
        if (logRoleModule.isManager()) {
            // Managers load the auto list and report to nexthandler with 11 or 10; everyone else
            // loads the staff list and reports to handler with 1 or 0. Both fetch page index and
            // replace logList with the result.
            Thread getFromNetThread = new Thread() {
                @Override
                public void run() {
                    logList = logModule.getAutoListFromNetNew(
                        "month", userModel.getUserID(),
                        compentence, index);
                    Message message = new Message();
                    if (logList.size() > 0) {
                        message.what = 11;
                    }
                    else {
                        message.what = 10;
                    }
                    nexthandler.sendMessage(message);
                }
            };
            // 开启获取数据的进程
            getFromNetThread.start();
        }
        else {
            // 新建线程获取数据
            Thread getFromNetThread = new Thread() {
                @Override
                public void run() {
                    logList = logModule.getStaffListFromNetNew(
                        "month", userModel.getUserID(),
                        compentence, index);
                    Message message = new Message();
                    if (logList.size() > 0) {// 看返回的json串有无数据
                        message.what = 1;
                    }
                    else {
                        message.what = 0;
                    }
                    handler.sendMessage(message);
                }
            };
            // 开启获取数据的进程
            getFromNetThread.start();
        }
    }

    /**
     * 装配个人列表数据
     */
    public void bindData() {
        // Merges the stored top people with the fetched page: logList becomes the stored list, and
        // each fetched entry whose itemid is not among the stored ones is appended after them. For
        // stored ids [3] and fetched ids [3, 8, 9], the rows read 3, 8, 9 with the stored 3 first.
        // An empty fetch shows only the stored people.
        ArrayList<StaffModel> list1 = logList;
        ArrayList<StaffModel> list2 = logModule.getlocalTopPeopel();
        logList = logModule.getlocalTopPeopel();
        // 去除重复的元素
        for (int i = 0; i < list1.size(); i++) {
            int samer = 0;
            for (int j = 0; j < list2.size(); j++) {
                if (list2.get(j).getItemid() == list1.get(i).getItemid()) {
                    samer = 1; // 元素相同
                }
            }
            if (samer == 0) {
                logList.add(list1.get(i));
            }

        }

        // total and pagesize are refreshed from the module after each fetch, so onLoadMore can
        // tell whether more pages remain.
        total = logModule.total;
        pagesize = logModule.pagesize;
        // A new adapter is built over the merged list on every bind. Load-more instead keeps this
        // adapter and calls notifyDataSetChanged.
        adapter = new ShowStaffAdapter(context, logList);
        listView.setAdapter(adapter);
    }

    // 上下文选项
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        Intent showIntent = new Intent();
        // Menu items are matched by title text, so these strings must equal the titles the context
        // menu was built with.
        AdapterView.AdapterContextMenuInfo mInfo = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();
        // 得到选中项
        final StaffModel selectItem = (StaffModel) listView
                .getItemAtPosition(mInfo.position);
        itemid = selectItem.getItemid();
        if (item.getTitle().equals("查看详情")) {
            showIntent.putExtra("selectedUserid", selectItem.getItemid());
            showIntent.putExtra("action", "action");
            // Details open the day-plan screen and close this one, returning true without
            // consulting the base class.
            showIntent.setClass(this, LogDayPersonalMainActivity.class);
            startActivity(showIntent);
            this.finish();
            return true;
        }
        else
            if (item.getTitle().equals("人员关注")) {
                // Following runs on a background thread and posts 4 or 5 to handler; 4 reloads
                // from page 1 so the changed follow state shows.
                Thread addAtt = new Thread() {
                    @Override
                    public void run() {
                        boolean isatt = logModule.AddAttention(selectItem
                                .getItemid());
                        Message message = new Message();
                        if (isatt) {
                            // 成功关注 更新本人关注内容
                            message.what = 4;
                        }
                        else {
                            message.what = 5;
                        }
                        handler.sendMessage(message);
                    }
                };
                addAtt.start();
            }
            else
                if (item.getTitle().equals("取消关注")) {
                    // 开始取消关注
                    Thread cancleAtt = new Thread() {
                        @Override
                        public void run() {
                            // Cancelling posts 6 on success, which reloads from page 1 as a new
                            // follow does, or 7 on failure, which only shows a toast.
                            boolean isatt = logModule
                                    .CancleAttention(selectItem.getItemid());
                            Message message = new Message();
                            if (isatt) {
                                // 消除关注的人员 更新本人关注内容
                                message.what = 6;
                            }
                            else {
                                message.what = 7;
                            }
                            handler.sendMessage(message);
                        }
                    };
                    cancleAtt.start();
                }
        // Follow and cancel start their thread and then reach this line, returning whatever the
        // base class returns; unmatched titles do the same.
        return super.onContextItemSelected(item);
    }

    // 定义一个Handler对象处理消息
    Handler handler = new Handler() {
        // Handles the staff-list first load (0, 1) and the follow actions (4 to 7). The handler
        // was created on the main thread, so its messages run there and may touch views.
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                // Nothing was fetched: load-more is turned off, bindData still shows the stored
                // top people, and the empty-state image and text appear.
                listView.setPullLoadEnable(false);
                bindData();
                customProgress.dismiss();
                spaceTextTV.setVisibility(View.VISIBLE);
                spaceImg.setVisibility(View.VISIBLE);
                break;
            // Fewer than 10 rows means the page was not full, so pulling for a next page is
            // disabled.
            case 1:
                // 检测本次获取的数据的数量，确定是否显示加载更多的按钮
                if (logList.size() < 10) {
                    listView.setPullLoadEnable(false);
                }
                else {
                    listView.setPullLoadEnable(true);
                }
                // 去除重复的元素
                removeDuplicate(logList);
                // removeDuplicate edits logList in place, so its return value is not needed before
                // bindData merges.
                bindData();
                customProgress.dismiss();
                spaceTextTV.setVisibility(View.GONE);
                spaceImg.setVisibility(View.GONE);
                break;
            case 2:
                // Code 2 reloads through initBind, which shows the progress dialog again, and then
                // shows a toast.
                initBind();
                Toast.makeText(LogMonthsMainActivity.this, "删除成功 更新列表",
                    Toast.LENGTH_SHORT).show();
                break;
            case 3:
                Toast.makeText(LogMonthsMainActivity.this, "删除出现错误 请检查是否正确",
                    Toast.LENGTH_SHORT).show();
                break;
            case 4:
                // Resetting index and currentPages makes refreshItems fetch page 1 of whichever
                // list typeFlag selects.
                index = 1;
                currentPages = 1;
                refreshItems();
                break;
            case 5:
                Toast.makeText(context, "人员关注失败，请刷新界面再操作", Toast.LENGTH_SHORT)
                        .show();
                break;
            case 6:
                index = 1;
                currentPages = 1;
                refreshItems();
                break;
            case 7:
                Toast.makeText(LogMonthsMainActivity.this, "取消失败，请刷新页面再重试！",
                    Toast.LENGTH_LONG).show();
                break;
            default:
                break;
            }
        };
    };
    /**
     * Handles the all-staff load started by the allpeople button the same way as the staff-list
     * first load: 123 when empty, 122 with data.
     */
    Handler getallhandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 123:
                listView.setPullLoadEnable(false);
                bindData();
                customProgress.dismiss();
                spaceTextTV.setVisibility(View.VISIBLE);
                spaceImg.setVisibility(View.VISIBLE);
                break;
            case 122:
                // 检测本次获取的数据的数量，确定是否显示加载更多的按钮
                if (logList.size() < 10) {
                    listView.setPullLoadEnable(false);
                }
                else {
                    listView.setPullLoadEnable(true);
                }
                // 去除重复的元素
                removeDuplicate(logList);
                bindData();
                customProgress.dismiss();
                spaceTextTV.setVisibility(View.GONE);
                spaceImg.setVisibility(View.GONE);
                break;
            }
        }
    };
    /**
     * Handles the manager's auto-list first load the same way: 10 when empty, 11 with data.
     */
    Handler nexthandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 10:
                listView.setPullLoadEnable(false);
                bindData();
                customProgress.dismiss();
                spaceTextTV.setVisibility(View.VISIBLE);
                spaceImg.setVisibility(View.VISIBLE);
                break;
            case 11:
                // 检测本次获取的数据的数量，确定是否显示加载更多的按钮
                if (logList.size() < 10) {
                    listView.setPullLoadEnable(false);
                }
                else {
                    listView.setPullLoadEnable(true);
                }
                // 去除重复的元素
                removeDuplicate(logList);
                bindData();
                customProgress.dismiss();
                spaceTextTV.setVisibility(View.GONE);
                spaceImg.setVisibility(View.GONE);
                break;
            }
        }
    };
    /**
     * Handles the codes 1223 (empty) and 1222 (data) the same way as the other first-load
     * handlers.
     */
    Handler allhandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1223:
                listView.setPullLoadEnable(false);
                bindData();
                customProgress.dismiss();
                spaceTextTV.setVisibility(View.VISIBLE);
                spaceImg.setVisibility(View.VISIBLE);
                break;
            case 1222:
                // 检测本次获取的数据的数量，确定是否显示加载更多的按钮
                if (logList.size() < 10) {
                    listView.setPullLoadEnable(false);
                }
                else {
                    listView.setPullLoadEnable(true);
                }
                // 去除重复的元素
                removeDuplicate(logList);
                bindData();
                customProgress.dismiss();
                spaceTextTV.setVisibility(View.GONE);
                spaceImg.setVisibility(View.GONE);
                break;
            }
        }
    };

    // 打开选中人员的月计划
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // 得到选中项的值
        final StaffModel selectItem = (StaffModel) listView
                .getItemAtPosition(arg2);
        // Opens the monthly plan of the tapped person by itemid. Unlike the context-menu detail
        // item, this keeps the list activity open.
        Intent showIntent = new Intent();
        showIntent.putExtra("selectedUserid", selectItem.getItemid());
        showIntent.putExtra("action", "action");
        showIntent.setClass(this, LogMonthPersonalMainActivityNew.class);
        startActivity(showIntent);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Paging is reset before refreshItems so the reload starts at page 1. The current time is
        // then saved as MM-dd HH:mm:ss under logDayMainTime, which onLoad shows as the last
        // refresh time.
        index = 1;
        currentPages = 1;
        refreshItems();
        Date now = new Date();
        SimpleDateFormat s = new SimpleDateFormat("MM-dd HH:mm:ss");
        String strDate = s.format(now);
        YJApplication.notice = getSharedPreferences("isnotice", 0);
        YJApplication.editor = YJApplication.notice.edit();
        YJApplication.editor.putString("logDayMainTime", strDate);
        YJApplication.editor.commit();
    }

    private void refreshItems() {
        // Refetches page index (1 after a reset) from the list typeFlag picks: the auto list for
        // managers, the staff list for others, or the all list. Every branch replaces logList and
        // posts 2 with data or 3 when empty to mHandler.
        if (typeFlag.endsWith("auto")) {
            if (logRoleModule.isManager()) {
                Thread getFromNetThread = new Thread() {
                    @Override
                    public void run() {
                        logList = logModule
                                .getAutoListFromNetNew(
                                    "month",
                                    userModel.getUserID(),
                                    compentence, index);
                        Message message = new Message();
                        if (logList.size() > 0) {// 看返回的数据有无数据
                            message.what = 2;
                        }
                        else {
                            message.what = 3;
                        }
                        mHandler.sendMessage(message);
                    }
                };
                // 开启获取数据的进程
                getFromNetThread.start();
            }
            else {
                Thread getFromNetThread = new Thread() {
                    @Override
                    public void run() {
                        logList = logModule
                                .getStaffListFromNetNew(
                                    "month",
                                    userModel.getUserID(),
                                    compentence, index);
                        Message msg = new Message();
                        if (logList.size() > 0) {// 看返回的json串有无数据
                            msg.what = 2;
                        }
                        else {
                            msg.what = 3;
                        }
                        mHandler.sendMessage(msg);
                    }
                };
                // 开启获取数据的进程
                getFromNetThread.start();
            }
        }
        else {
            Thread getallthread = new Thread() {
                @Override
                public void run() {
                    logList = logModule.getAllListFromNetNew(
                        "month", userModel.getUserID(),
                        compentence, index);
                    Message msg = new Message();
                    if (logList.size() > 0) {// 看返回的数据有无数据
                        msg.what = 2;
                        // msg.obj is set here, but case 2 in mHandler reads logList directly.
                        msg.obj = logList;
                    }
                    else {
                        msg.what = 3;
                    }
                    mHandler.sendMessage(msg);
                }
            };
            getallthread.start();

        }
    }

    /**
     * Handles refresh results (2, 3) and load-more results. Load-more codes come in data/empty
     * pairs per list: 1/0 for the staff list, 1111/1110 for the auto list, and 1112/1113 for the
     * all list.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case 0:
                // 无数据时提示无新数据
                onLoad();
                Toast.makeText(LogMonthsMainActivity.this, "无新数据产生！",
                    Toast.LENGTH_LONG).show();
                break;
            case 1:
                try {
                    // The page is appended to logList minus the stored top people, repeats by
                    // itemid are dropped, and the existing adapter is notified. currentPages grows
                    // only after this succeeds, so an empty page or a caught exception leaves it
                    // unchanged, and the next load-more asks for the same page again.
                    ArrayList<StaffModel> nextList = (ArrayList<StaffModel>) msg.obj;
                    addItem(nextList);
                    // 去除重复的元素
                    removeDuplicate(logList);
                    adapter.notifyDataSetChanged();
                    onLoad();
                    currentPages = currentPages + 1;
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Refresh with data uses the same full-page rule for load-more, then rebuilds the
            // adapter through bindData.
            case 2:
                // 检测本次获取的数据的数量，确定是否显示加载更多的按钮
                if (logList.size() < 10) {
                    listView.setPullLoadEnable(false);
                }
                else {
                    listView.setPullLoadEnable(true);
                }
                // 去除重复的元素
                removeDuplicate(logList);
                // 重新处理数据
                bindData();
                onLoad();
                break;
            case 3:
                // 无数据，禁用加载更多
                listView.setPullLoadEnable(false);
                // bindData still runs, so the stored top people stay visible after an empty
                // refresh.
                bindData();
                // 无数据时提示无新数据
                onLoad();
                Toast.makeText(LogMonthsMainActivity.this, "无新数据产生！",
                    Toast.LENGTH_LONG).show();
                break;
            case 1111:
                try {
                    ArrayList<StaffModel> nextList = (ArrayList<StaffModel>) msg.obj;
                    addItem(nextList);
                    // 去除重复的元素
                    removeDuplicate(logList);
                    adapter.notifyDataSetChanged();
                    onLoad();
                    currentPages = currentPages + 1;
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1110:
                // 无数据时提示无新数据
                onLoad();
                Toast.makeText(LogMonthsMainActivity.this, "无新数据产生！",
                    Toast.LENGTH_LONG).show();
                break;
            case 1113:
                // 无数据时提示无新数据
                onLoad();
                Toast.makeText(LogMonthsMainActivity.this, "无新数据产生！",
                    Toast.LENGTH_LONG).show();
                break;
            case 1112:
                try {
                    ArrayList<StaffModel> nextList = (ArrayList<StaffModel>) msg.obj;
                    addItem(nextList);
                    // 去除重复的元素
                    removeDuplicate(logList);
                    adapter.notifyDataSetChanged();
                    onLoad();
                    currentPages = currentPages + 1;
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        };
    };

    @Override
    public void onLoadMore() {
        // Everything is loaded once the pages shown cover total. With pagesize 10 and total 25,
        // currentPages 2 gives 20, which is not above 25, so index becomes 3 and page 3 is
        // requested. After it arrives, currentPages is 3 and 30 > 25 stops further loads; a total
        // of 0 stops at the first check.
        if (currentPages * pagesize > total) {
            onLoad();
            Toast.makeText(context, "您已经加载全部数据", Toast.LENGTH_SHORT).show();
        }
        else {
            index = currentPages + 1;
            geneMoreItems();
        }

    }

    /**
     * Appends each entry whose itemid is not among the stored top people. It does not compare with
     * rows already in logList, so callers run removeDuplicate afterwards to drop repeats.
     */
    private void addItem(ArrayList<StaffModel> list) {
        ArrayList<StaffModel> list2 = logModule.getlocalTopPeopel();
        for (int i = 0; i < list.size(); i++) {
            int samer = 0;
            for (int j = 0; j < list2.size(); j++) {
                if (list2.get(j).getItemid() == list.get(i).getItemid()) {
                    samer = 1; // 元素相同
                }
            }
            if (samer == 0) {
                logList.add(list.get(i));
            }
        }

    }

    // 加载下一页列表内容
    private void geneMoreItems() {
        // Fetches page index from the same list that refresh would use, into a local list, so
        // logList is untouched until mHandler appends the page. Each list posts its own pair of
        // codes.
        if (typeFlag.endsWith("auto")) {
            if (logRoleModule.isManager()) {
                new Thread() {
                    @Override
                    public void run() {
                        ArrayList<StaffModel> list = logModule
                                .getAutoListFromNetNew(
                                    "month",
                                    userModel.getUserID(),
                                    compentence, index);
                        Message message = new Message();
                        if (list.size() > 0) {
                            message.what = 1111;
                            message.obj = list;
                        }
                        else {
                            message.what = 1110;
                        }
                        mHandler.sendMessage(message);
                    }
                }.start();
            }
            else {
                new Thread() {

                    @Override
                    public void run() {
                        ArrayList<StaffModel> list = logModule
                                .getStaffListFromNetNew(
                                    "month",
                                    userModel.getUserID(),
                                    compentence, index);
                        Message msg = new Message();
                        if (list.size() > 0) {// 看返回的json串有无数据
                            msg.what = 1;
                            msg.obj = list;

                        }
                        else {
                            msg.what = 0;
                        }
                        mHandler.sendMessage(msg);
                    }
                }.start();
            }
        }
        else
            if (typeFlag.endsWith("all")) {
                new Thread() {
                    @Override
                    public void run() {
                        ArrayList<StaffModel> list = logModule
                                .getAllListFromNetNew(
                                    "month",
                                    userModel.getUserID(),
                                    compentence, index);
                        Message msg = new Message();
                        if (list.size() > 0) {// 看返回的json串有无数据
                            msg.what = 1112;
                            msg.obj = list;
                        }
                        else {
                            msg.what = 1113;
                        }
                        mHandler.sendMessage(msg);
                    }
                }.start();
            }
    }

    private void onLoad() {
        // Stops both the refresh and the load-more indicator, whichever one is running, and shows
        // the last saved refresh time, or the default text when none is stored.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(YJApplication.notice.getString("logDayMainTime",
            "刚刚"));
    }
}
