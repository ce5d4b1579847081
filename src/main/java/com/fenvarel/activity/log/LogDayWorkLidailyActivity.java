/*
 * Shows one user's daily work plans as a list: rows for plans dated in the next seven days come
 * first, then one row per past date, newest first, with each day's plan titles merged into one
 * row. onCreate calls initVariable, initView, initTime and initBind in that order, because the
 * list fetch reads the date window that initTime builds. Network calls run on plain threads. The
 * main fetch joins the future-plans thread and then posts a message to mHandler, which builds rows
 * on the UI thread through bindData or addItem. Pull-to-refresh rebuilds the ten-day window,
 * load-more extends it ten days further back, and tapping a row opens detail, edit or
 * late-submission screens depending on who is viewing and the plan's operation state.
 */
package com.fenvarel.activity.log;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.fenvarel.activity.email.ProcessingPictures;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.imageDa.ImagePagerActivity;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.CircleImageView;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.adapter.LogDayWorkLidailyAdapter;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.model.ContactsModel;
import com.fenvarel.model.SystemMessageModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.log.LogModel;
import com.fenvarel.module.log.LogModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.modules.message.SystemMessageModule;
import com.fenvarel.util.util;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.CustomProgress;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Set;

public class LogDayWorkLidailyActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        XListView.IXListViewListener {
    private LogModel logModel = null;
    private LogModule logModule = null;
    Context context = null;
    private ArrayList<LogModel> logList = null;
    ArrayList<String> logtime = null;
    private XListView listView;
    private LogDayWorkLidailyAdapter adapter;
    private int itemid = 0;
    private int itempid = 0;
    /**
     * Completion counts for the selected user, read in bindData under the keys "havedone",
     * "nodone" and "allcount"; it is replaced by each fetch.
     */
    HashMap<String, Object> dayCompletedListByBet;
    /**
     * Whose logs are shown. It defaults to the logged-in user, and comparing it with that user's
     * id decides owner-only actions such as late submission and editing.
     */
    private int selectedUserid = 0;
    private String isread = "";

    /**
     * Backing list handed to the adapter: the future rows from array0 followed by the date rows
     * from array. It is rebuilt rather than appended to, so the order always stays future first.
     */
    private ArrayList<HashMap<String, LogModel>> getloglist;
    /**
     * Rows for upcoming plans, filled by the getFutureLogs thread; each map holds one log-time key
     * and the plan whose title collects every entry of the same pid.
     */
    private ArrayList<HashMap<String, LogModel>> array0;
    /**
     * One single-key map per date in logtime, in the same order. The value stays null for a date
     * with no plan, and onItemClick reads that null as a missing day.
     */
    private ArrayList<HashMap<String, LogModel>> array;

    private String starttime = "", endtime = "";
    private TextView dealtwith, summary, audit, logdepartmentTv, logOfferTv;
    private CircleImageView logPhoneTv;
    private ImageView logMessTv;
    private ImageView spaceImg;

    private String action = "";// 页面行为

    private ProcessingPictures pictures;
    /**
     * Set in onLoadMore to the size of logtime before ten dates are added, so addItem and the
     * error path in mHandler know where the new dates begin.
     */
    private int timeindex;// 上拉加载的开始位置
    /**
     * Written by the future thread and read by bindData on the UI thread, hence volatile.
     */
    private volatile boolean havedown;// 展望的记录是否下载完毕
    private Thread futureThread;// 展望的下载线程
    private ContactsModel contactsModel;
    private UserModel userModel;// 当前登录的用户
    private UserModule userModule;
    private String url;
    private yjconfig config;
    private SystemMessageModel sysmsgModel = null;
    private SystemMessageModule sysmsgModule = null;
    private CustomProgress customProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_work_lidaily);
        initBottom();
        tvback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result code 2 tells the calling screen that the user left with the back button.
                setResult(2);
                finish();
            }
        });
        tvset.setImageResource(R.drawable.image_add);
        initVariable();// 数据变量初始化
        initView();// UI初始化
        initTime();// 时间初始化
        initBind();// 数据初始化
    }

    private void initVariable() {
        context = this;
        userModel = new UserModel();
        userModule = new UserModule(context);
        config = new yjconfig(this);
        array = new ArrayList<HashMap<String, LogModel>>();
        userModel = userModule.getlocalUser();
        getloglist = new ArrayList<HashMap<String, LogModel>>();
        array0 = new ArrayList<HashMap<String, LogModel>>();
        Intent intent = getIntent();
        action = intent.getStringExtra("action");
        isread = intent.getStringExtra("isread");
        // The launching intent is expected to carry an "action" extra, since equals is called on
        // it directly; only "search" takes the dates from the intent, and other actions use a span
        // wide enough to cover any log.
        if (action.equals("search")) {
            starttime = intent.getStringExtra("starttime");
            endtime = intent.getStringExtra("endtime");
        } else {
            starttime = "1974-01-01";
            endtime = "2100-01-01";
        }
        // If the intent names no user, the logged-in user's own logs are shown.
        selectedUserid = intent.getIntExtra("selectedUserid", userModel.getUserID());
        logModel = new LogModel();
        logModule = new LogModule(context);
        listView = new XListView(context);
        logList = new ArrayList<LogModel>();
        logtime = new ArrayList<String>();
        logdepartmentTv = (TextView) findViewById(R.id.tv_logDepart);
        logOfferTv = (TextView) findViewById(R.id.tv_position);
        logMessTv = (ImageView) findViewById(R.id.iv_message);
        logPhoneTv = (CircleImageView) findViewById(R.id.iv_log_persion_img);
        spaceImg = (ImageView) findViewById(R.id.nodata);

        contactsModel = new ContactsModel();
        contactsModel = userModule.getUserByItemid(String.valueOf(selectedUserid));
        // A user cannot message themselves, so the chat icon is hidden on their own page; for
        // anyone else it opens a chat keyed by the contact's IM user name.
        if (selectedUserid == userModel.getUserID()) {
            logMessTv.setVisibility(View.GONE);
        } else {
            logMessTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(context, ChatActivity.class).putExtra("userId", contactsModel.imusername));
                }
            });
        }
        dealtwith = (TextView) findViewById(R.id.tv_log_day_dealtwith_sum);
        summary = (TextView) findViewById(R.id.tv_log_day_summary_sum);
        audit = (TextView) findViewById(R.id.tv_log_day_audit_sum);
        this.setTitle(contactsModel.truename + "的日工作计划");
        // Stored on the application object so that other screens can read the same preferences.
        YJApplication.compentence = context.getSharedPreferences("compentence", Context.MODE_PRIVATE);
        sysmsgModel = new SystemMessageModel();
        sysmsgModule = new SystemMessageModule(context);
    }

    private void initView() {
        listView = (XListView) findViewById(R.id.lv_lvlist);
        listView.setOnItemClickListener(this);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);
        YJApplication.notice = getSharedPreferences("isnotice", Context.MODE_PRIVATE);
        YJApplication.editor = YJApplication.notice.edit();
        // Shows the time saved by the last pull-to-refresh, or "刚刚" if none was ever saved.
        listView.setRefreshTime(YJApplication.notice.getString("logdaypermaintime", "刚刚"));// 设置最后刷新时间
        try {
            String uurl = "";
            // A blank file path becomes a single space, which trims to length 0 and so falls into
            // the default-icon branch below.
            if (contactsModel.fup_files.trim().length() > 0) {
                uurl = contactsModel.fup_files.trim();
            } else {
                uurl = " ";
            }
            // Drops "/tel/phonenew.aspx" from the configured URL to get the site root. The "/"
            // that URLEncoder encodes as %2F is put back.
            url = config.getURL().replace("/tel/phonenew.aspx", "") + "/" + URLEncoder.encode(uurl, "UTF-8").replace("%2F", "/");
            // Paths shorter than five characters after trimming are treated as having no picture.
            if (uurl.trim().length() < 5) {
                logPhoneTv.setImageResource(R.drawable.headericon);
            } else {
                // The "?a=100" query is appended only to the Glide request; the viewer opened on
                // tap gets the plain url.
                Glide.with(context).load(url + "?a=100").override(60, 60).centerCrop().into(logPhoneTv);
            }
        } catch (Exception e) {
            // If encoding or image loading throws, the header keeps its layout default and the
            // screen still opens.
            System.out.println(e.getMessage());
        }

        logPhoneTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ImagePagerActivity.class);
                ArrayList<String> str_url = new ArrayList<String>();
                str_url.add(url);
                intent.putExtra("image_urls", str_url);
                intent.putExtra("image_index", 0);
                context.startActivity(intent);
            }
        });

        // Request code 11 lets onActivityResult refresh the list when the add screen returns 433.
        tvset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(LogDayWorkLidailyActivity.this, LogAddActivity.class);
                intent.putExtra("what", "day");
                startActivityForResult(intent, 11);
            }
        });

    }

    /**
     * Fetches plans from tomorrow through days-1 days later on a new thread and appends them to
     * array0 as grouped rows. havedown is cleared before the thread starts and set again once all
     * rows are built, and futureThread is replaced so that later joins wait for this fetch.
     */
    private void getFutureLogs(int days) {// 展望
        havedown = false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // One day in milliseconds is added to the current time, so the window starts tomorrow;
        // with days = 7 and today the 10th, it runs from the 11th to the 17th inclusive.
        long startdate0 = System.currentTimeMillis() + 86400000L;
        final String starttime0 = sdf.format(startdate0);
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(new Date(startdate0));
        // Adding days-1 keeps the window at exactly days dates, counting the first one.
        calendar.add(Calendar.DATE, days - 1);
        Date enddate0 = calendar.getTime();
        final String endtime0 = sdf.format(enddate0);
        futureThread = new Thread() {
            public void run() {
                ArrayList<LogModel> futurelogs = logModule.getDayWorkLidailyListByNet(starttime0, endtime0, selectedUserid);
                if (futurelogs.size() == 0) {
                    havedown = true;
                } else {
                    int pid = -1;
                    int index = 1;
                    String key = "";
                    for (int i = 0; i < futurelogs.size(); i++) {
                        LogModel logModel = futurelogs.get(i);
                        HashMap<String, LogModel> map = new HashMap<String, LogModel>();
                        // A change of pid starts a new row keyed by that entry's log time; entries
                        // are grouped only while they arrive one after another with the same pid.
                        if (futurelogs.get(i).getPid() != pid) {
                            index = 1;
                            logModel.setTitle(logModel.getTitle());
                            // key keeps the log time of the first entry in the current group, so
                            // later entries of the same pid find that row even if their own log
                            // time differs.
                            key = logModel.getLogtime();
                            map.put(key, logModel);
                            pid = futurelogs.get(i).getPid();
                            array0.add(map);
                            index++;
                        } else {
                            // 同一计划的条目合并到上一条记录的标题中
                            map = array0.get(array0.size() - 1);
                            LogModel thismodel = map.get(key);
                            thismodel.setTitle(thismodel.getTitle() + "\n" + logModel.getTitle());
                            map.put(key, thismodel);
                            array0.set(array0.size() - 1, map);
                            index++;
                        }
                    }
                    // Setting the flag only after the loop lets bindData rely on array0 being
                    // complete once it sees true.
                    havedown = true;
                }
            }
        };
        futureThread.start();
    }

    /**
     * The future fetch starts first so it runs alongside the main fetch. The main fetch thread
     * waits for it before bindData fills the adapter.
     */
    void initBind() {
        getFutureLogs(7);
        setListViewUpdate();
    }

    public void setListViewUpdate() {
        customProgress = CustomProgress.show(this, "加载中...", true, null);
        // The current future thread is copied to a local, so the fetch below joins this thread
        // even if a refresh starts a new one in the meantime.
        final Thread future = futureThread;
        new Thread() {// 开启线程来获取数据：日志集合
            public void run() {
                // logtime is ordered newest first, so its last entry is the start of the range and
                // its first entry the end; with the initial ten dates this spans today and the
                // nine days before it.
                starttime = logtime.get(logtime.size() - 1);
                endtime = logtime.get(0);
                dayCompletedListByBet = new HashMap<String, Object>();
                dayCompletedListByBet = logModule.getDayCompletedListByBet(String.valueOf(selectedUserid));
                logList = logModule.getDayWorkLidailyListByNet(starttime, endtime, selectedUserid);
                try {
                    // Joining here lets bindData run only after array0 is filled; if the wait is
                    // interrupted, the trace is printed and the message is still sent.
                    future.join();// 等待展望记录下载完毕
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // A non-empty list goes to case 5. An empty one goes to case 7, which tells a
                // network error apart from simply having no logs.
                if (logList.size() > 0) {
                    mHandler.sendEmptyMessage(5);
                } else {
                    mHandler.sendEmptyMessage(7);
                }
            }
        }.start();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Each list item is a map with one key, the log date, so the first key in it is the item's
        // date.
        HashMap<String, LogModel> getitem = (HashMap<String, LogModel>) listView.getItemAtPosition(i);
        final String getkey = getitem.keySet().iterator().next().toString();
        LogModel thismodel = getitem.get(getkey);
        // A null value is a past date with no plan. Only the owner is offered a late submission,
        // which passes that date as "bujiao"; for other viewers the tap does nothing.
        if (thismodel == null) {
            if (userModel.getUserID() == selectedUserid) {
                LogDayWorkLidailyDialog.Builder builder = new LogDayWorkLidailyDialog.Builder(this);
                builder.setTitle("提示");
                builder.setMessage("是否补交计划");
                builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent();
                        intent.setClass(LogDayWorkLidailyActivity.this, LogAddActivity.class);
                        intent.putExtra("what", "day");
                        intent.putExtra("bujiao", getkey);
                        startActivityForResult(intent, 11);
                        dialogInterface.dismiss();
                    }
                });
                builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                builder.create().show();
            }
        } else if (thismodel != null) {
            itemid = thismodel.getId();
            itempid = thismodel.getPid();
            util.logE("点击id533=", itemid + "");
            int userSelectIds = thismodel.getUserid();
            util.logE("点击userid535=", userSelectIds + "");
            final Intent showIntent = new Intent();
            showIntent.putExtra("selectedUserid", userSelectIds);
            // The same log time is passed as both start and end, so the detail screen covers just
            // that one day.
            showIntent.putExtra("starttime", thismodel.getLogtime());
            showIntent.putExtra("endtime", thismodel.getLogtime());
            showIntent.putExtra("itemid", itemid);
            showIntent.putExtra("pid", itempid);
            sysmsgModel.status = 0;
            sysmsgModel.itemid = userSelectIds;
            sysmsgModel.addtime = thismodel.getLogtime();
            String type = "(1，2，3，4)";
            // Marks the system messages of this user for this log date through updateStatus5,
            // using the type list in the string above.
            sysmsgModule.updateStatus5(context, sysmsgModel, type);
            if (userModel.getUserID() == selectedUserid) {
                // For the owner, states 0 and 1 open the detail screen with type 1, except for the
                // state-0 cases handled just below.
                if (thismodel.getOperationState() == 0 || thismodel.getOperationState() == 1) {
                    if (thismodel.getOperationState() == 0) {
                        // A state-0 plan with an empty insert time opens nothing at all.
                        if (thismodel.getInsertTime().equals("")) {
                            return;
                        } else {
                            try {
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                // Within two hours of its insert time, a state-0 plan can still be
                                // edited. For example, a plan inserted at 09:00:00 shows the
                                // summary-or-edit dialog until 11:00:00, and after that it goes
                                // straight to the detail screen.
                                long comparetime = sdf.parse(thismodel.getInsertTime()).getTime() + 2 * 60 * 60 * 1000;
                                Date comparedate = new Date(comparetime);
                                Date nowdate = new Date();
                                if (nowdate.before(comparedate)) {
                                    LogDayWorkLidailyDialog.Builder builder = new LogDayWorkLidailyDialog.Builder(this);
                                    builder.setTitle("提示");
                                    builder.setMessage("请选择目标页面");
                                    builder.setPositiveButton("去总结", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            showIntent.putExtra("type", 1);
                                            showIntent.setClass(LogDayWorkLidailyActivity.this, LogDayDetailNewActivity.class);
                                            startActivityForResult(showIntent, 1);
                                            dialogInterface.dismiss();
                                        }
                                    });
                                    builder.setNegativeButton("去修改", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            showIntent.setClass(LogDayWorkLidailyActivity.this, LogdayEditActivity.class);
                                            // Edits return on request code 11, while the summary
                                            // path uses 1; onActivityResult refreshes on a 433
                                            // result for either code.
                                            startActivityForResult(showIntent, 11);
                                            dialogInterface.dismiss();
                                        }
                                    });
                                    builder.setCancleButton(new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    builder.create().show();
                                    return;
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                    showIntent.putExtra("type", 1);
                    showIntent.setClass(this, LogDayDetailNewActivity.class);
                } else if (thismodel.getOperationState() == 2) {
                    showIntent.putExtra("type", 4);
                    showIntent.setClass(this, LogDayDetailNewActivity.class);
                } else if (thismodel.getOperationState() == 3) {
                    showIntent.putExtra("type", 4);
                    showIntent.setClass(this, LogDayDetailNewActivity.class);
                }
            } else if (userModel.getUserID() != selectedUserid) {
                if (thismodel.getOperationState() == 0) {
                    showIntent.putExtra("type", 2);
                    showIntent.setClass(this, LogDayDetailNewActivity.class);
                } else if (thismodel.getOperationState() == 1) {
                    showIntent.putExtra("type", 4);
                    showIntent.setClass(this, LogDayDetailNewActivity.class);
                } else if (thismodel.getOperationState() == 2) {
                    showIntent.putExtra("type", 3);
                    showIntent.setClass(this, LogDayDetailNewActivity.class);
                } else if (thismodel.getOperationState() == 3) {
                    showIntent.putExtra("type", 4);
                    showIntent.setClass(this, LogDayDetailNewActivity.class);
                }
            }
            // The choice made above is opened on request code 1.
            startActivityForResult(showIntent, 1);
        }
    }

    @Override
    public void onRefresh() {
        // array0 is emptied before the new future fetch, because that thread only appends to it.
        array0.clear();
        getFutureLogs(7);
        refreshItems();
        Date now = new Date();
        SimpleDateFormat s = new SimpleDateFormat("MM-dd HH:mm:ss");
        String strDate = s.format(now);
        YJApplication.notice = getSharedPreferences("isnotice", Context.MODE_PRIVATE);
        YJApplication.editor = YJApplication.notice.edit();
        // The refresh time is saved as month-day and clock time under the key that onLoad and
        // initView read back for the refresh label.
        YJApplication.editor.putString("logdaypermaintime", strDate);
        YJApplication.editor.commit();
    }

    private void refreshItems() {
        // Paging is reset: logtime shrinks back to today and the nine days before it, so dates
        // added by load-more are dropped.
        logtime.clear();
        initTime();// 更改下拉刷新的日期
        starttime = logtime.get(logtime.size() - 1);
        endtime = logtime.get(0);
        final Thread future = futureThread;
        new Thread() {
            public void run() {
                try {
                    dayCompletedListByBet = new HashMap<String, Object>();
                    dayCompletedListByBet = logModule.getDayCompletedListByBet(String.valueOf(selectedUserid));
                    logList = logModule.getDayWorkLidailyListByNet(starttime, endtime, selectedUserid);
                    // Waiting for the future thread ensures array0 is refilled before case 2 or 3
                    // rebuilds the rows; any failure in this thread only prints a trace and sends
                    // no message.
                    future.join();// 等待展望记录下载完毕
                    if (logList.size() > 0) {
                        mHandler.sendEmptyMessage(2);
                    } else {
                        mHandler.sendEmptyMessage(3);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 11 (add or edit) and 1 (detail) both trigger a full refresh when the child
        // screen returns 433; other results leave the list unchanged.
        if (requestCode == 11) {
            if (resultCode == 433) {
                onRefresh();
            }
        } else if (requestCode == 1) {
            if (resultCode == 433) {
                onRefresh();
            }
        }
    }

    @Override
    public void onLoadMore() {
        try {
            final String endtimenew;
            // The new page starts the day before the oldest date loaded. For example, if the
            // oldest is the 20th, the dates from the 19th back to the 10th are added and fetched.
            String endtime0 = logtime.get(logtime.size() - 1);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            long gettime0 = format.parse(endtime0).getTime() - 86400 * 1000L;
            endtimenew = format.format(gettime0);
            // The old size marks where the new dates begin in logtime, and so also in array once
            // addItem adds their rows.
            timeindex = logtime.size();
            logtime.add(endtimenew);
            for (int i = 0; i < 9; i++) {
                gettime0 = gettime0 - 86400 * 1000L;
                String gettimenew = format.format(gettime0);
                logtime.add(gettimenew);
            }
            // The last date added is the oldest, so it becomes the start of the fetch range and
            // the day before the old oldest becomes its end.
            final String startimenew = logtime.get(logtime.size() - 1);
            new Thread() {
                @Override
                public void run() {
                    ArrayList<LogModel> logmodel = logModule.getDayWorkLidailyListByNet(startimenew, endtimenew, selectedUserid);
                    Message mess = new Message();
                    mess.what = 4;
                    mess.obj = logmodel;
                    // The fetched list goes to case 4 on the UI thread, which either adds the rows
                    // or rolls back the dates.
                    mHandler.sendMessage(mess);
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the UI thread and appends date rows to array and all rows to getloglist, so each
     * caller clears both lists first. It assumes dayCompletedListByBet and logList were set by a
     * fetch thread before the message was posted.
     */
    public void bindData() {
        logdepartmentTv.setText(contactsModel.departname);
        logOfferTv.setText(contactsModel.rolename);
        // The three counters are set only when the count map is not empty, so an empty result
        // keeps whatever the views showed before.
        if (dayCompletedListByBet.size() > 0) {
            audit.setText(dayCompletedListByBet.get("havedone").toString());
            summary.setText(dayCompletedListByBet.get("nodone").toString());
            dealtwith.setText(dayCompletedListByBet.get("allcount").toString());
        }
        for (int i = 0; i < logtime.size(); i++) {
            HashMap<String, LogModel> map = new HashMap<String, LogModel>();
            // Every date starts with a null plan, so a day without logs still gets a row the user
            // can tap.
            map.put(logtime.get(i), null);
            array.add(map);
        }
        String logtitle;
        for (int i = 0; i < array.size(); i++) {
            Set set = array.get(i).keySet();
            String key = set.iterator().next().toString();// 获取补集集合的地址
            int index = 1;
            for (int j = 0; j < logList.size(); j++) {
                if (key.equals(logList.get(j).getLogtime())) {// 判断补集集合每一天和实际的集合比较
                    if (array.get(i).get(key) == null) {
                        LogModel model0 = logList.get(j);
                        // Titles longer than 15 characters are cut to their first 14. A
                        // 20-character title keeps its first 14, while a title of exactly 15
                        // characters is kept whole. The LogModel in logList itself is changed.
                        if (model0.getTitle().length() > 15) {
                            logtitle = model0.getTitle().substring(0, 14);
                        } else {
                            logtitle = model0.getTitle();
                        }
                        logList.get(j).setTitle(logtitle);
                        array.get(i).put(key, logList.get(j));
                        index++;
                    } else {
                        // Later logs on the same date are appended to the first one's title after
                        // a line break, so one row can list several plans.
                        LogModel model = array.get(i).get(key);
                        String s = logList.get(j).getTitle().length() > 15 ? logList.get(j).getTitle().substring(0, 14)
                                : logList.get(j).getTitle();
                        String newtitle = model.getTitle() + "\n" + s;
                        model.setTitle(newtitle);
                        array.get(i).put(key, model);
                        index++;
                    }
                }
            }
        }
        // 等待展望记录下载完毕
        while (!havedown) {
        }
        getloglist.addAll(array0);
        getloglist.addAll(array);
        // A new adapter is built on each call; addItem instead reuses the current adapter, which
        // its caller notifies.
        adapter = new LogDayWorkLidailyAdapter(context, getloglist);
        listView.setAdapter(adapter);
    }

    /**
     * Adds rows for the dates from timeindex onward. It relies on array having exactly timeindex
     * entries beforehand, so that row positions line up with logtime, which bindData's one row per
     * date provides.
     */
    private void addItem(ArrayList<LogModel> list) {
        for (int i = 0; i < list.size(); i++) {
            logList.add(list.get(i));
        }
        ArrayList<HashMap<String, LogModel>> array1 = new ArrayList<HashMap<String, LogModel>>();
        for (int i = timeindex; i < logtime.size(); i++) {
            HashMap<String, LogModel> map = new HashMap<String, LogModel>();
            map.put(logtime.get(i), null);
            array.add(map);
        }
        for (int i = timeindex; i < array.size(); i++) {
            Set set = array.get(i).keySet();
            String key = set.iterator().next().toString();// 获取补集集合的地址
            int index = 1;
            // The whole logList is scanned, including earlier pages, but only the new date rows
            // are filled, so older rows are not appended to twice. Unlike bindData, titles here
            // are not shortened.
            for (int j = 0; j < logList.size(); j++) {
                if (key.equals(logList.get(j).getLogtime())) {// 判断补集集合每一天和实际的集合比较
                    if (array.get(i).get(key) == null) {
                        LogModel model0 = logList.get(j);
                        logList.get(j).setTitle(model0.getTitle());
                        array.get(i).put(key, logList.get(j));
                        index++;
                    } else {
                        LogModel model = array.get(i).get(key);
                        String newtitle = model.getTitle() + "\n" + logList.get(j).getTitle();
                        model.setTitle(newtitle);
                        array.get(i).put(key, model);
                        index++;
                    }
                }
            }
        }
        // getloglist is rebuilt in place instead of replaced, so the existing adapter sees the new
        // rows after notifyDataSetChanged.
        getloglist.clear();
        getloglist.addAll(array0);
        getloglist.addAll(array);
    }

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            // Messages come from the fetch threads; all list and view changes happen here on the
            // main thread.
            switch (msg.what) {
                case 0:// 下啦加载错误
                    onLoad();
                    spaceImg.setVisibility(View.VISIBLE);
                    Toast.makeText(LogDayWorkLidailyActivity.this, "无新数据产生！", Toast.LENGTH_LONG).show();
                    break;
                // Case 1 takes a list of logs in msg.obj and adds it as a page, like case 4 but
                // with no error check.
                case 1:
                    try {
                        ArrayList<LogModel> nextList = (ArrayList<LogModel>) msg.obj;
                        addItem(nextList);
                        adapter.notifyDataSetChanged();
                        onLoad();
                        spaceImg.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // After a successful pull-to-refresh, the lists are cleared before bindData, which
                // only appends.
                case 2:// 下啦刷新
                    getloglist.clear();
                    array.clear();
                    bindData();
                    onLoad();
                    spaceImg.setVisibility(View.GONE);
                    break;
                case 3:// 下啦刷新网络异常
                    // An empty refresh with the module's error flag set means a network failure:
                    // the old rows stay and the flag is reset. Otherwise the days are rebuilt with
                    // no plans.
                    if (logModule.iserror) {
                        Toast.makeText(context, "刷新失败请检查网络", Toast.LENGTH_SHORT).show();
                        logModule.iserror = false;
                    } else {
                        getloglist.clear();
                        array.clear();
                        bindData();
                    }
                    onLoad();
                    break;
                case 4:// 上拉加载
                    onLoad();
                    ArrayList<LogModel> logmodel = (ArrayList<LogModel>) msg.obj;
                    // On an empty page with an error, the ten dates just added are removed again,
                    // so the next load-more asks for the same range.
                    if (logmodel.size() == 0 && logModule.iserror) {
                        Toast.makeText(context, "网络异常,请检查网络", Toast.LENGTH_SHORT).show();
                        logtime.subList(timeindex, logtime.size()).clear();
                        logModule.iserror = false;
                    } else {
                        addItem(logmodel);
                        spaceImg.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                // Case 5 is the first load with logs; the progress dialog opened in
                // setListViewUpdate is closed here.
                case 5:
                    onLoad();
                    bindData();
                    spaceImg.setVisibility(View.GONE);
                    if (customProgress != null && customProgress.isShowing()) {
                        customProgress.dismiss();
                    }
                    break;
                case 6:// 获取数据失败
                    onLoad();
                    spaceImg.setVisibility(View.VISIBLE);
                    Toast.makeText(LogDayWorkLidailyActivity.this, "获取数据失败，请检查网络！", Toast.LENGTH_LONG).show();
                    if (customProgress != null && customProgress.isShowing()) {
                        customProgress.dismiss();
                    }
                    // This failure case closes the screen after telling the user.
                    finish();
                    break;
                case 7:// 网络异常
                    onLoad();
                    // An empty first load caused by an error shows the no-data image; a real empty
                    // result still builds one empty row per day.
                    if (logModule.iserror) {
                        spaceImg.setVisibility(View.VISIBLE);
                        Toast.makeText(LogDayWorkLidailyActivity.this, "网络异常，请检查网络", Toast.LENGTH_LONG).show();
                        logModule.iserror = false;
                    } else {
                        bindData();
                    }
                    if (customProgress != null && customProgress.isShowing()) {
                        customProgress.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Ends both the pull-to-refresh and the load-more animations, because one handler serves both,
     * and updates the last-refresh label.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(YJApplication.notice.getString("logdaypermaintime", "刚刚"));
    }

    /**
     * Appends today and the nine days before it, newest first, so get(0) is today and the last
     * entry is nine days earlier; callers clear logtime first when a reset is wanted.
     */
    public void initTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        long starttime2 = System.currentTimeMillis();
        String gettime = format.format(starttime2);
        logtime.add(gettime);
        for (int i = 0; i < 9; i++) {
            // Each step goes back 86,400,000 ms, one day, from the current time.
            starttime2 = starttime2 - 86400 * 1000L;
            String gettime2 = format.format(starttime2);
            logtime.add(gettime2);
        }
    }

}
