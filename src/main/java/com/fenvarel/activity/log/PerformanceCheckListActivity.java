/*
 * Shows a paged list of daily performance-check records for one staff member. The rows come from
 * LogModule on background threads and reach the UI thread through Handler messages. onCreate reads
 * the user id and date range from the launching Intent, and initBind then loads page 1 through
 * setListViewUpdate, whose result goes to handler. Pull-to-refresh and load-more go through
 * refreshItems and mHandler, which replace or extend perDayList and rebind the adapter. Tapping a
 * row turns its date into a day and fetches that day's work logs, opening a detail screen only
 * when some exist. The call and SMS actions become visible for managers, and a popup menu jumps to
 * the day, week and month plan screens.
 */
package com.fenvarel.activity.log;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.adapter.LogDayPerformanceAdapter;
import com.fenvarel.model.StaffModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.model.WorkDetialsModel;
import com.fenvarel.module.log.LogModel;
import com.fenvarel.module.log.LogModule;
import com.fenvarel.module.log.LogRoleModule;
import com.fenvarel.module.log.PerformanceCheckModel;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.module.works.WorkDetialsModule;
import com.fenvarel.util.util;
import com.fenvarel.views.WorkBaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Handles row taps through OnItemClickListener, and pull-to-refresh and load-more through the
 * XListView listener callbacks onRefresh and onLoadMore.
 */
public class PerformanceCheckListActivity extends WorkBaseActivity implements AdapterView.OnItemClickListener,
        XListView.IXListViewListener {

    private final String TAG = "PerformanceCheckListActivity";
    private XListView listView;
    private TextView dayUsername, daylogDepart, dayposition;
    private LinearLayout calllin, msglin;
    private LogDayPerformanceAdapter adapter;
    private LogModel logModel = null;
    private LogModule logModule = null;
    Context context = null;// 上下文
    // 数据集
    private ArrayList<PerformanceCheckModel> perDayList = null;
    private List<String> groups;
    /**
     * Stays 0 when the launching Intent has no "selectedUserid" extra; every query, phone lookup
     * and detail Intent uses this id.
     */
    int userid = 0;// 所选人员 id
    private ArrayList<ArrayList<LogModel>> logList = new ArrayList<ArrayList<LogModel>>();// 日志列表
    /**
     * Highest page merged into the list so far; onLoadMore asks for the page after it.
     */
    private int currentPages = 1; // 当前页面
    /**
     * Copied from logModule.total in bindData, so it reflects the latest query; onLoadMore
     * compares it against currentPages * pagesize.
     */
    private int total = 0;
    /**
     * Starts at 10 and is overwritten from logModule.pagesize on every bindData.
     */
    private int pagesize =10;
    /**
     * Page number that the next background fetch requests; onRefresh resets it to 1 and onLoadMore
     * sets it to currentPages + 1.
     */
    private int index = 1; // 页索引
    private int allPages = 0; // 总页数

    // 获取传递过来的参数
    Intent getIntent;
    String getDatetime;

    String username;
    String departname;
    private UserModel userModel;

    WorkDetialsModel workModel = null;
    WorkDetialsModule workModule = null;

    private ProgressDialog proDialog;
    private TextView spaceTextTV;
    private ImageView spaceImg;
    private LogRoleModule logRoleModule;

    /**
     * Date bounds handed to getPerformancePageList; initVariable sets both from the Intent or to a
     * wide default range.
     */
    private String starttime = "";
    private String endtime = "";
    private String action = "";
    private UserModule userModule;
    private String compentence = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initVariable creates logRoleModule, groups and compentence, which
        // initView and initMenu read, and initBind runs last because its results are written into
        // views found by initView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_per_day_personl);
        initBottom();
        setTitle("日绩效");
        // The back control opens LogPerformanceActivity as a new screen instead of finishing this
        // one.
        tvback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(PerformanceCheckListActivity.this, LogPerformanceActivity.class);
                startActivity(intent);
            }
        });
        tvset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWindow(v);
            }
        });
        initVariable();
        initView();
        initMenu();
        initBind();
    }

    /**
     * 初始化变量
     */
    private void initVariable() {
        context = this;
        logModel = new LogModel();
        logModule = new LogModule(context);

        listView = new XListView(context);// 初始化组件
        perDayList = new ArrayList<PerformanceCheckModel>();
        groups = new ArrayList<String>();
        userModel = new UserModel();
        userModule = new UserModule(this);
        userModel = userModule.getlocalUser();
        logRoleModule = new LogRoleModule(this);
        // 获取传递参数
        getIntent = getIntent();
        // If the "action" extra is absent, action is null and action.equals throws; the catch logs
        // it, and starttime and endtime keep their "" defaults while userid keeps the value
        // already read.
        try {
            userid = getIntent.getIntExtra("selectedUserid", 0);//配置当前人员的信息，包括开始结束时间
            action = getIntent.getStringExtra("action");//配置搜索还是首页跳转
            if (action.equals("search")) {//如果是搜索，员工信息当传入的先前所选
                starttime = getIntent.getStringExtra("starttime");//配置开始结束时间
                endtime = getIntent.getStringExtra("endtime");
            } else {//如果是首页跳转，所有信息域初始化
                // Any action other than "search" queries the wide range from 1974-01-01 to
                // 2100-01-01, so the records are in effect not filtered by date.
                starttime = "1974-01-01";
                endtime = "2100-01-01";
            }
        } catch (Exception e) {
            util.logE("154erroe", "" + e.getMessage());
        }

        // The value is "" when the preference is unset; initMenu treats a blank value, together
        // with a non-manager role, as an ordinary staff member.
        YJApplication.compentence = context.getSharedPreferences("compentence", 0);
        compentence = YJApplication.compentence.getString("compentence", "");
        util.logE("初始化成员变量150", userid + "," + action + "," + starttime + "," + endtime);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        listView = (XListView) findViewById(R.id.act_per_day_lvlist);
        dayUsername = (TextView) findViewById(R.id.act_per_day_username);
        daylogDepart = (TextView) findViewById(R.id.act_per_day_logDepart);
        dayposition = (TextView) findViewById(R.id.act_per_day_position);
        calllin = (LinearLayout) findViewById(R.id.act_per_day_gettel);
        msglin = (LinearLayout) findViewById(R.id.act_per_day_getmsg);
        // Only the visible state is set here, and only for managers; otherwise the layout's own
        // visibility stays.
        if (logRoleModule.isManager()) {
            calllin.setVisibility(View.VISIBLE);
            msglin.setVisibility(View.VISIBLE);
        }

        listView.setOnItemClickListener(this);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);
        // The refresh label shows the timestamp that onRefresh last saved under "logmonth", or
        // "刚刚" if none was saved.
        YJApplication.notice = getSharedPreferences("isnotice", 0);
        YJApplication.editor = YJApplication.notice.edit();
        listView.setRefreshTime(YJApplication.notice.getString("logmonth", "刚刚"));
        spaceTextTV = (TextView) findViewById(R.id.spaceText);
        spaceImg = (ImageView) findViewById(R.id.spaceImg);
    }

    /**
     * 初始化
     */
    void initBind() {// 就耗时操作

        // The last true makes the dialog cancelable; handler dismisses it when the first page
        // arrives.
        proDialog = ProgressDialog.show(this, "连接中..",      //初始化进度圈
                "连接中..请稍后....", true, true);
        setListViewUpdate();//更新列表
    }

    /**
     * 刷新日志信息
     */
    public void setListViewUpdate() {
        // The query runs off the UI thread and stores its result straight into the perDayList
        // field; handler then reads that field on the UI thread when it gets what=1 (rows found)
        // or what=0 (empty).
        new Thread() {
            public void run() {

                util.logE("初始化239", "aaa");
                // 获取绩效检查的集合
                util.logE("初始化成员变量240", starttime + "," + endtime + "," + index + "," + userid);
                perDayList = logModule.getPerformancePageList(starttime, endtime, index, userid);
                util.logE("初始化242", "aaa" + perDayList.size());
                Message message = new Message();
                if (perDayList.size() > 0) {
                    message.what = 1;
                } else {
                    message.what = 0;
                }
                handler.sendMessage(message);
            }
        }.start();
    }

    // 得到当前月份
    public int getCurrentMonth() {

        // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12; for example the third month
        // gives 2 + 1 = 3.
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        return month;
    }

    /**
     * 绑定数据
     */
    public void bindData() {
        // A new adapter is built over perDayList on each call, so a list that was replaced, not
        // only appended to, is shown.
        total = logModule.total;
        pagesize = logModule.pagesize;
        adapter = new LogDayPerformanceAdapter(context, perDayList);// 初始化适配器
        listView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // 获取选中的项目
        PerformanceCheckModel selectItem = (PerformanceCheckModel) listView.getItemAtPosition(position);

        // Datetimes longer than 10 characters are cut at the first space, and the date part, split
        // on "/", is rejoined with "-", so "Y/M/D hh:mm" becomes "Y-M-D". Shorter strings pass
        // unchanged, and the date part must have three slash-separated fields.
        getDatetime = selectItem.getDatetimes();
        // 截取时间
        if (getDatetime != null && getDatetime.length() > 10) {
            String[] time = getDatetime.split(" ");
            String[] otherDateTime = time[0].split("/");
            getDatetime = otherDateTime[0] + "-" + otherDateTime[1] + "-" + otherDateTime[2];
        }

        initWorkBind();
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {

        // Resetting both counters to 1 makes mHandler replace the list instead of appending to it.
        // The current time is then saved as "MM-dd HH:mm:ss" under "logmonth" for the refresh
        // label.
        index = 1;
        currentPages = 1;
        refreshItems();
        Date now = new Date();
        SimpleDateFormat s = new SimpleDateFormat("MM-dd HH:mm:ss");
        String strDate = s.format(now);
        YJApplication.notice = getSharedPreferences("isnotice", 0);
        YJApplication.editor = YJApplication.notice.edit();
        YJApplication.editor.putString("logmonth", strDate);
        YJApplication.editor.commit();
    }

    /**
     * 刷新项目
     */
    private void refreshItems() {

        // The page is captured in a final local so that the thread and the message carry the page
        // that was requested; arg1 tells mHandler whether to append or replace.
        final int page = index;
        new Thread() {
            public void run() {

                // 获取一页数据,开始结束时间传入
                ArrayList<PerformanceCheckModel> pageList = logModule.getPerformancePageList(starttime, endtime, page, userid);
                Message msg = new Message();
                if (pageList.size() > 0) {
                    msg.what = 2;
                } else {
                    msg.what = 3;
                }
                msg.obj = pageList;
                msg.arg1 = page;
                mHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore() {

        // With pagesize 10 and total 25: currentPages 1 gives 10 <= 25 and loads page 2,
        // currentPages 2 gives 20 <= 25 and loads page 3, and currentPages 3 gives 30 > 25, which
        // stops with the toast. When total is 20, page 3 is still requested and comes back empty
        // as case 3.
        if (currentPages * pagesize <= total) {
            index = currentPages + 1;
            refreshItems();
        } else {
            onLoad();
            Toast.makeText(context, "您已经加载全部数据，更多请登录电脑端系统查看", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Handles the first load from setListViewUpdate. When it is empty, load-more is turned off, an
     * empty adapter is bound and the placeholder image and text are shown.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    listView.setPullLoadEnable(false); //关闭加载更多
                    bindData();
                    proDialog.dismiss();
                    spaceTextTV.setVisibility(View.VISIBLE);
                    spaceImg.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    // A first page with fewer than 10 rows is treated as the only page, so
                    // load-more is turned off.
                    if (perDayList.size() < 10) {
                        listView.setPullLoadEnable(false);
                    } else {
                        listView.setPullLoadEnable(true);
                    }
                    // The header takes its name and department from the first row and falls back
                    // to the locally stored user when a field is null.
                    username = perDayList.get(0).getUsername();
                    departname = perDayList.get(0).getDepartname();
                    dayUsername.setText(username == null ? userModel.getTureName() : username);
                    daylogDepart.setText(departname == null ? userModel.getDepartname() : departname);
                    bindData();
                    proDialog.dismiss();
                    spaceTextTV.setVisibility(View.GONE);
                    spaceImg.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Receives the results of refreshItems, which post only what=2 (rows) or what=3 (empty page).
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    onLoad();
                    Toast.makeText(PerformanceCheckListActivity.this, "无新数据产生！", Toast.LENGTH_LONG)
                            .show();
                    break;
                case 1:
                    try {
                        @SuppressWarnings("unchecked")
                        ArrayList<StaffModel> nextList = (ArrayList<StaffModel>) msg.obj;
                        addItem(nextList);
                        adapter.notifyDataSetChanged();
                        onLoad();
                        currentPages++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    @SuppressWarnings("unchecked")
                    ArrayList<PerformanceCheckModel> pageList = (ArrayList<PerformanceCheckModel>) msg.obj;
                    // A page above 1 is appended and becomes currentPages; page 1 replaces the
                    // whole list and resets currentPages to 1.
                    if (msg.arg1 > 1) {
                        perDayList.addAll(pageList);
                        currentPages = msg.arg1;
                    } else {
                        perDayList = pageList;
                        currentPages = 1;
                    }
                    // A page shorter than 10 rows is taken as the last one, so load-more is turned
                    // off.
                    if (pageList.size() < 10) {
                        listView.setPullLoadEnable(false);
                    } else {
                        listView.setPullLoadEnable(true);
                    }
                    bindData();
                    onLoad();
                    break;
                case 3:
                    // An empty page turns off load-more and stops both list animations.
                    listView.setPullLoadEnable(false); //关闭加载更多
                    onLoad();
                    Toast.makeText(PerformanceCheckListActivity.this, "无新数据产生！", Toast.LENGTH_LONG)
                            .show();
                    break;
            }
        }
    };

    // 添加数据
    private void addItem(ArrayList<StaffModel> list) {

        int samer;
        ArrayList<StaffModel> list2 = logModule.getlocalTopPeopel();
        for (int i = 0; i < list.size(); i++) {
            samer = 0;
            for (int j = 0; j < list2.size(); j++) {
                if (list2.get(j).getItemid() == list.get(i).getItemid()) {
                    samer = 1;
                }
            }

        }
    }

    /**
     * Fetches the work logs of the tapped day, using getDatetime as both start and end, page 1,
     * for the same userid; the progress dialog is dismissed before the result is posted to
     * loghandler.
     */
    void initWorkBind() {

        proDialog = ProgressDialog.show(this, "连接中..",
                "连接中..请稍后....", true, true);

        new Thread() {
            public void run() {

                util.logE("PerformanceCheckListActivity450userid=", userid + "");
                logList = logModule.getDayDetailList(getDatetime, getDatetime, 1, userid);
                Message message = new Message();
                if (logList.size() > 0) {
                    message.what = 1;
                } else {
                    message.what = 0;
                }
                proDialog.dismiss();
                loghandler.sendMessage(message);
            }
        }.start();
    }

    /**
     * Opens LogDayCommentDetailActivity only when that day has logs. It passes the same user, the
     * day as both starttime and endtime, and gotoflag 2; otherwise it shows a toast.
     */
    Handler loghandler = new Handler() {
        @SuppressLint("HandlerLeak")
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    Toast.makeText(context, "当日无工作日志！", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Intent toDayDetailInetent = new Intent();
                    toDayDetailInetent.putExtra("selectedUserid", userid);

                    util.logE("PerformanceCheckListActivity429userid=", userid + "");
                    toDayDetailInetent.putExtra("starttime", getDatetime);
                    toDayDetailInetent.putExtra("endtime", getDatetime);
                    toDayDetailInetent.putExtra("gotoflag", 2);
                    toDayDetailInetent.setClass(PerformanceCheckListActivity.this,
                            LogDayCommentDetailActivity.class);
                    startActivity(toDayDetailInetent);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 加载菜单
     */
    private void initMenu() {

        // Menu positions 0 to 3 map to the day, week and month plans and cancel; the handler below
        // switches on these positions.
        groups.add("去日计划");
        groups.add("去周计划");
        groups.add("去月计划");
        groups.add("取       消");

        initpopupWindow(groups);
        lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                Intent showIntent = new Intent();
                switch (position) {
                    case 0:
                        // Ordinary staff (not a manager and with a blank compentence) go to the
                        // personal day screen with action "action"; everyone else goes to the main
                        // day screen, and this activity finishes.
                        if (!logRoleModule.isManager() && compentence.trim().length() == 0)// 普通人员
                        {
                            showIntent.putExtra("action", "action");
                            showIntent.setClass(PerformanceCheckListActivity.this, LogDayPersonalMainActivity.class);
                        } else {
                            showIntent.setClass(PerformanceCheckListActivity.this, LogDaysMainActivity.class);
                        }
                        startActivity(showIntent);
                        finish();
                        break;
                    case 1:
                        // Follows the same role rule as the day entry, choosing between the
                        // personal and main week screens.
                        if (!logRoleModule.isManager() && compentence.trim().length() == 0)// 普通人员
                        {
                            showIntent.putExtra("action", "action");
                            showIntent.setClass(PerformanceCheckListActivity.this, LogWeekPersonalMainActivity.class);
                        } else {
                            showIntent.setClass(PerformanceCheckListActivity.this, LogWeeksMainActivity.class);
                        }
                        startActivity(showIntent);
                        finish();
                        break;
                    case 2:
                        showIntent.setClass(PerformanceCheckListActivity.this, LogMonthsMainActivity.class);
                        startActivity(showIntent);
                        finish();
                        break;
                    default:
                        break;
                }

                if (adapterView.getItemAtPosition(position).equals("去部门周")) {
                    showIntent.setClass(PerformanceCheckListActivity.this, DepartWeekMainActivity.class);
                    startActivity(showIntent);
                    finish();
                }
                if (adapterView.getItemAtPosition(position).equals("去部门月")) {
                    showIntent.setClass(PerformanceCheckListActivity.this, DepartMonthMainActivity.class);
                    startActivity(showIntent);
                    finish();
                }
                // The popup closes after every choice, including cancel (position 3), which
                // navigates nowhere.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * Stops both the refresh and the load-more animations and refreshes the label from the saved
     * "logmonth" time; each fetch result path calls it.
     */
    private void onLoad() {

        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(YJApplication.notice.getString("logmonth", "刚刚"));
    }

    /**
     * 拨打电话
     *
     * @param v
     */
    public void toCall(View v) {
        try {
            // The number is looked up by userid as a string; a blank number shows a toast, and any
            // exception, such as a null number, is swallowed. ACTION_CALL dials directly rather
            // than opening the dialer.
            String tel = userModule.getTelphone(userid + "");
            if (tel.trim().length() == 0) {
                Toast.makeText(context, "手机号不能为空", Toast.LENGTH_SHORT).show();
            } else {
                Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + tel));
                startActivity(phoneIntent);
            }
        } catch (Exception e) {
        }

    }

    /**
     * 发短信
     *
     * @param v
     */
    public void toMsg(View v) {

        LayoutInflater factory;
        View view2;
        // A blank number stops here with a toast, before any dialog or receiver is created.
        String tel = userModule.getTelphone(userid + "");
        if (tel.trim().length() == 0) {
            Toast.makeText(context, "手机号不能为空", Toast.LENGTH_SHORT).show();
        } else {
            factory = LayoutInflater.from(this);
            view2 = factory.inflate(R.layout.alertdialogmsg, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(view2);
            final EditText tvSMSBody = (EditText) view2.findViewById(R.id.etName);
            final EditText tvMobile = (EditText) view2.findViewById(R.id.editText1);
            try {
                if (String.valueOf(tel).length() > 0) {
                    // The mobile field is prefilled with the looked-up number and can still be
                    // edited before sending.
                    tvMobile.setText(tel);
                }
            } catch (Exception e) {
            }
            String SENT_SMS_ACTION = "SENT_SMS_ACTION";
            Intent sentIntent = new Intent(SENT_SMS_ACTION);
            // The sent and delivered PendingIntents broadcast these two actions. A receiver is
            // registered for each every time the dialog opens, and the sent receiver shows a toast
            // only on RESULT_OK.
            final PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, sentIntent, 0);
            // register the Broadcast Receivers
            final PerformanceCheckListActivity activity = this;
            registerReceiver(new BroadcastReceiver() {
                                 @Override
                                 public void onReceive(Context _context, Intent _intent) {

                                     switch (getResultCode()) {
                                         case Activity.RESULT_OK:
                                             Toast.makeText(activity, "短信发送成功", Toast.LENGTH_SHORT).show();
                                             break;
                                     }
                                 }
                             }, new IntentFilter(SENT_SMS_ACTION)
            );

            String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";
            Intent deliverIntent = new Intent(DELIVERED_SMS_ACTION);
            final PendingIntent deliverPI = PendingIntent.getBroadcast(this, 0, deliverIntent, 0);
            registerReceiver(new BroadcastReceiver() {
                                 @Override
                                 public void onReceive(Context _context, Intent _intent) {

                                 }
                             }, new IntentFilter(DELIVERED_SMS_ACTION)
            );
            // 确定
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    try {
                        // Both the number and the message body must be non-blank after trimming
                        // before anything is sent.
                        if (tvMobile.getText().toString().trim().length() == 0 || tvSMSBody.getText().toString().trim().length() == 0) {
                            Toast.makeText(activity, "手机号或短信内容不能为空", Toast.LENGTH_SHORT).show();
                        } else {
                            String content = String.valueOf(tvSMSBody.getText());
                            SmsManager smsManager = SmsManager.getDefault();
                            // divideMessage splits long text into SMS-sized parts, and each part
                            // is sent separately to the number as edited, with the same sent and
                            // delivered intents.
                            List<String> divideContents = smsManager.divideMessage(content);
                            for (String text : divideContents) {
                                smsManager.sendTextMessage(tvMobile.getText().toString(), null, text, sentPI, deliverPI);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });
            // 取消
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(true);
            // Sets the same inflated view again with zero padding on all four sides.
            alertDialog.setView(view2, 0, 0, 0, 0);
            alertDialog.show();
        }
    }
}
