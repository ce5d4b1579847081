/*
 * Shows a paged list of StarCommunityBean records for either one week ("W") or one month ("Y"),
 * picked with a radio group and a date picker that writes the chosen range into the search field.
 * Each load calls LogModule on a new worker thread, stores the fetched page in starweeklist and
 * posts a message code to handler, or to onActHandler after a return from the detail screen. On
 * the main thread the handler appends that page to showstarweeklist, notifies or rebuilds the
 * StarListAdapter and shows or hides the empty placeholder. Pull-to-refresh, load-more and the
 * post-detail reload all recompute the range from the shared getyear, getmonth and getday fields,
 * while currentPages, pageindex and total drive paging. A popup menu sends the user to other plan
 * screens and finishes this one.
 */
package com.fenvarel.activity.log;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.model.StarCommunityBean;
import com.fenvarel.module.log.LogModule;
import com.fenvarel.module.log.LogRoleModule;
import com.fenvarel.module.log.StarListAdapter;
import com.fenvarel.views.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import utils.map.sort.TimeDealUtil;

/**
 * @Description:星星社区界面
 */
public class StarCommunityActivity extends BaseActivity implements
        XListView.IXListViewListener {
    /**
     * spaceTextTV and spaceImg form the empty placeholder: the handlers make them visible when a
     * fetch returns no records and hide them when it returns some.
     */
    private TextView spaceTextTV;
    private ImageView spaceImg;
    /**
     * The first button selects the weekly view and the second the monthly one. initView checks the
     * weekly button before it attaches the change listener, so that first check starts no load.
     */
    private RadioGroup tasks_group;
    /**
     * Shows the current range, as start——end for a week or year年month月 for a month. Focusing or
     * clicking it opens a date picker instead.
     */
    private EditText search;
    private XListView expandableListView;

    private List<String> groups;
    private Context context;
    /**
     * Holds only the page returned by the latest fetch. Worker threads assign it before posting
     * their message, and the handler reads its size and contents after that message arrives.
     */
    private ArrayList<StarCommunityBean> starweeklist;
    /**
     * Every page fetched since the last reset, in order. This is the list object the adapter
     * wraps, so pull-to-refresh clears it in place, while onActRefresh swaps in a new list that
     * needs a new adapter.
     */
    private ArrayList<StarCommunityBean> showstarweeklist;
    private StarListAdapter adapter;
    /**
     * "W" means weekly and "Y" monthly. The tab listener sets it, and the picker choice, refresh,
     * load-more and the extra sent to the detail screen all read it.
     */
    private String wormflag = "W";
    private ProgressDialog progressDialog;
    /**
     * These hold the date the current range is computed from, and getmonth is 1-based. Weekly
     * refresh and load-more rebuild a year-month-day string from all three, while monthly requests
     * use only year and month.
     */
    private int getyear;
    private int getmonth;
    private int getday;
    /**
     * currentPages counts the pages already shown and pageindex is the page to request next; both
     * return to 1 whenever a new range starts. pagesize is the page length sent to LogModule, and
     * it matches the literal 10 the handler checks against.
     */
    private int currentPages = 1;
    private int pagesize = 10;
    private int pageindex = 1;
    private LogModule logModule;
    /**
     * Copied from logModule.total whenever any handler message arrives. Until then it is 0, so an
     * early load-more reports that everything is already loaded.
     */
    private int total = 0;
    private LogRoleModule logRoleModule;

    /**
     * This is the main-thread side of every load except the post-detail reload. Code pairs by
     * source: 0/1 first weekly load, 2/3 first monthly load, 13/14 weekly reload from tab or
     * picker, 10/11 weekly pull-to-refresh, 22/33 monthly pull-to-refresh, 1110/1111 weekly
     * load-more, 1112/1113 monthly load-more. 0, 2, 13, 10, 22, 1110 and 1113 mean an empty page.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Load-more stays enabled only when the latest page was full. With a page size of 10,
            // a page of 7 records turns it off and a page of 10 keeps it on.
            if (starweeklist.size() < 10) {
                expandableListView.setPullLoadEnable(false);
            } else {
                expandableListView.setPullLoadEnable(true);
            }

            // If reading logModule.total throws, the exception is swallowed and the previous total
            // is kept.
            try {
                total = logModule.total;
            } catch (Exception e) {
            }
            switch (msg.what) {
                case 0:
                    showPD(0);
                    spaceTextTV.setVisibility(View.VISIBLE);
                    spaceImg.setVisibility(View.VISIBLE);

                    break;
                case 1:
                    spaceTextTV.setVisibility(View.GONE);
                    spaceImg.setVisibility(View.GONE);
                    // The first weekly load always builds a fresh adapter of type W rather than
                    // notifying an existing one.
                    uphashmap();
                    bindData("W");
                    showPD(0);
                    break;
                case 2:
                    // Appending an empty page adds nothing, but update still creates and binds an
                    // adapter of type Y if none exists yet.
                    uphashmap();
                    update("Y");
                    showPD(0);
                    spaceTextTV.setVisibility(View.VISIBLE);
                    spaceImg.setVisibility(View.VISIBLE);
                    showPD(0);
                    break;
                case 3:
                    uphashmap();
                    update("Y");
                    showPD(0);
                    spaceTextTV.setVisibility(View.GONE);
                    spaceImg.setVisibility(View.GONE);
                    showPD(0);
                    break;
                case 10:
                    uphashmap();
                    update("W");
                    // onLoad stops the pull-to-refresh header and updates its time label from the
                    // saved preference.
                    onLoad();
                    Toast.makeText(StarCommunityActivity.this, "无新数据产生！",
                            Toast.LENGTH_LONG).show();
                    spaceTextTV.setVisibility(View.VISIBLE);
                    spaceImg.setVisibility(View.VISIBLE);
                    break;
                case 11:
                    spaceTextTV.setVisibility(View.GONE);
                    spaceImg.setVisibility(View.GONE);
                    uphashmap();
                    update("W");
                    onLoad();

                    break;
                case 13:
                    uphashmap();
                    update("W");
                    onLoad();
                    Toast.makeText(StarCommunityActivity.this, "无新数据产生！",
                            Toast.LENGTH_LONG).show();
                    spaceTextTV.setVisibility(View.VISIBLE);
                    spaceImg.setVisibility(View.VISIBLE);
                    // Codes 13 and 14 also close the dialog that initBind2 opened, because that
                    // path shows one and pull-to-refresh does not.
                    showPD(0);
                    break;
                case 14:
                    spaceTextTV.setVisibility(View.GONE);
                    spaceImg.setVisibility(View.GONE);
                    uphashmap();
                    update("W");
                    onLoad();
                    showPD(0);
                    break;
                case 22:
                    uphashmap();
                    update("Y");
                    onLoad();
                    Toast.makeText(StarCommunityActivity.this, "无新数据产生！",
                            Toast.LENGTH_LONG).show();
                    spaceTextTV.setVisibility(View.VISIBLE);
                    spaceImg.setVisibility(View.VISIBLE);
                    break;
                case 33:
                    spaceTextTV.setVisibility(View.GONE);
                    spaceImg.setVisibility(View.GONE);
                    uphashmap();
                    update("Y");
                    onLoad();
                    break;
                case 1110:
                    // An empty extra page leaves currentPages unchanged, so the next load-more
                    // asks for the same page index again.
                    onLoad();
                    Toast.makeText(StarCommunityActivity.this, "无新数据产生！",
                            Toast.LENGTH_LONG).show();
                    break;
                case 1111:
                    uphashmap();
                    update("W");
                    onLoad();
                    // Only a non-empty extra page advances currentPages. For example, once page 2
                    // arrives currentPages becomes 2, and the next onLoadMore requests page 3.
                    currentPages++;
                    break;
                case 1112:
                    uphashmap();
                    update("Y");
                    onLoad();
                    currentPages++;
                    break;
                case 1113:
                    onLoad();
                    Toast.makeText(StarCommunityActivity.this, "无新数据产生！",
                            Toast.LENGTH_LONG).show();
                    break;

            }
        }

        ;
    };

    /**
     * Receives only the reload after returning from the detail screen (initBind3, getMonthData3).
     * It rebuilds the adapter with bindData because onActRefresh replaced showstarweeklist with a
     * new list. The empty results (10, 22) also show the placeholder.
     */
    private Handler onActHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // On an empty result the new empty list is still bound, which clears the rows
                // shown before the detail screen opened.
                case 10:
                    spaceTextTV.setVisibility(View.VISIBLE);
                    spaceImg.setVisibility(View.VISIBLE);
                    bindData("W");
                    break;
                case 11:
                    spaceTextTV.setVisibility(View.GONE);
                    spaceImg.setVisibility(View.GONE);
                    uphashmap();
                    bindData("W");
                    break;
                case 22:
                    spaceTextTV.setVisibility(View.VISIBLE);
                    spaceImg.setVisibility(View.VISIBLE);
                    bindData("Y");
                    break;
                case 33:
                    spaceTextTV.setVisibility(View.GONE);
                    spaceImg.setVisibility(View.GONE);
                    uphashmap();
                    bindData("Y");
            }
        }

        ;
    };
    boolean pow1 = false;
    boolean pow2 = false;
    /**
     * 权限
     */
    private String compentence = "";

    /**
     * Code 0 dismisses the dialog only if one exists and is showing. Code 1 opens a new
     * indeterminate, cancelable dialog and stores it in the field, so a later dismiss reaches only
     * the latest one.
     */
    private void showPD(int TAG) {
        switch (TAG) {
            case 0:
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                break;
            case 1:
                progressDialog = ProgressDialog.show(StarCommunityActivity.this,
                        "正在加载数据...", "请稍后...", true, true);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YJApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_starcommunity);
        setTitle("星星社区");
        initBottom();
        // Both lists are created before any load starts, and initVariable runs before initMenu and
        // initView because those use groups, logModule and logRoleModule.
        starweeklist = new ArrayList<StarCommunityBean>();
        showstarweeklist = new ArrayList<StarCommunityBean>();
        initVariable();
        initMenu();
        initView();

        try {
            // Seeds the date fields with today so a later weekly refresh recomputes this week;
            // Calendar.MONTH is 0-based, hence the +1. An exception here is ignored, and the load
            // below still runs.
            Calendar cal = Calendar.getInstance();
            getyear = cal.get(Calendar.YEAR);
            getmonth = cal.get(Calendar.MONTH) + 1;
            getday = cal.get(Calendar.DATE);
            search.setText(TimeDealUtil.getFirstDayOfWeek() + "——"
                    + TimeDealUtil.getLastDayOfWeek());
        } catch (Exception e) {

        }
        // Loads page 1 of the current week; the result reaches the handler as code 1 (records) or
        // 0 (none).
        initBind(TimeDealUtil.getFirstDayOfWeek(),
                TimeDealUtil.getLastDayOfWeek(), pageindex);
    }

    // 周数据的显示
    private void getWeekData(String sttime, String edtime, int index) {
        // Week reloads from the tab and from the picker both go through initBind2, which shows the
        // progress dialog and reports codes 14 or 13.
        initBind2(sttime, edtime, index);

    }

    // Y那部分第一次进去加载数据时
    private void getMonthData(final String type, final String thisyear,
                              final String thismonth, final int index) {
        // The handler closes this dialog on code 2 or 3. If the fetch throws, no message is sent
        // and the dialog stays until the user cancels it.
        showPD(1);
        new Thread() {
            public void run() {
                try {
                    starweeklist = logModule.getMonthStarCommunity(thisyear,
                            thismonth, pagesize, index);
                    Message message = new Message();
                    // 日志信息是否存在的显示
                    if (starweeklist.size() > 0) {
                        message.what = 3;
                    } else {
                        message.what = 2;
                    }
                    handler.sendMessage(message);
                } catch (Exception e) {
                }

            }
        }.start();

    }

    // Y那部分下拉刷新时的数据
    private void getMonthData1(final String type, final String thisyear,
                               final String thismonth, final int index) {
        // Shows no dialog, because pull-to-refresh has its own header, which onLoad stops when
        // code 22 or 33 arrives.
        new Thread() {
            public void run() {
                try {
                    starweeklist = logModule.getMonthStarCommunity(thisyear,
                            thismonth, pagesize, index);
                    Message message = new Message();
                    // 日志信息是否存在的显示
                    if (starweeklist.size() > 0) {
                        message.what = 33;
                    } else {
                        message.what = 22;
                    }
                    handler.sendMessage(message);

                } catch (Exception e) {
                }
            }
        }.start();
    }

    // 从详情页返回时刷新Y那部分的数据
    private void getMonthData3(final String type, final String thisyear,
                               final String thismonth, final int index) {
        // Makes the same fetch as getMonthData1 but posts to onActHandler, so the list gets
        // rebuilt around the new showstarweeklist.
        new Thread() {
            public void run() {

                try {
                    starweeklist = logModule.getMonthStarCommunity(thisyear,
                            thismonth, pagesize, index);
                    Message message = new Message();
                    // 日志信息是否存在的显示
                    if (starweeklist.size() > 0) {
                        message.what = 33;
                    } else {
                        message.what = 22;
                    }
                    onActHandler.sendMessage(message);

                } catch (Exception e) {
                }

            }

            ;

        }.start();

    }

    /**
     * Id 0 opens a month picker and id 1 a week picker. Both open on today's date, and on a real
     * pick they clear the shown list and restart paging at page 1 before loading.
     */
    private void selectTime(int id) {
        switch (id) {
            case 0:
                try {
                    Calendar calendar = Calendar.getInstance();
                    new DatePickerDialog(StarCommunityActivity.this,
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year,
                                                      int monthOfYear, int dayOfMonth) {
                                    getyear = year;
                                    // DatePicker months are 0-based: picking March gives
                                    // monthOfYear 2, which is stored as getmonth 3.
                                    getmonth = monthOfYear + 1;
                                    getday = dayOfMonth;
                                    search.setText(getyear + "年" + getmonth + "月");

                                    // Older platforms call back a second time as the dialog
                                    // closes, when the picker is no longer shown: only the pick
                                    // itself reloads.
                                    if (view.isShown()) {
                                        if (showstarweeklist != null) {
                                            showstarweeklist.clear();
                                        }
                                        pageindex = 1;
                                        currentPages = 1;
                                        getMonthData(
                                                "Y",
                                                String.valueOf(getyear),
                                                String.valueOf(getmonth),
                                                pageindex);
                                    }
                                }

                            }, calendar.get(Calendar.YEAR), calendar
                            .get(Calendar.MONTH), calendar
                            .get(Calendar.DAY_OF_MONTH)).show();
                } catch (Exception e) {

                }

                break;
            case 1:
                try {
                    final Calendar weekcalendar = Calendar.getInstance();
                    new DatePickerDialog(StarCommunityActivity.this,
                            new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year,
                                                      int monthOfYear, int dayOfMonth) {
                                    getyear = year;
                                    getmonth = monthOfYear + 1;
                                    getday = dayOfMonth;
                                    // Builds an unpadded year-month-day string; month 3 and day 7,
                                    // for example, end in "-3-7". TimeDealUtil then turns it into
                                    // a Date and into the first and last days of that date's week.
                                    StringBuffer sbstr = new StringBuffer();
                                    sbstr.append(getyear);
                                    sbstr.append("-");
                                    sbstr.append(getmonth);
                                    sbstr.append("-");
                                    sbstr.append(getday);
                                    String strdate = sbstr.toString();
                                    String strday1 = "";
                                    String strday2 = "";
                                    try {
                                        Date stdate = TimeDealUtil
                                                .ConverToDate(strdate);
                                        Date d1 = TimeDealUtil
                                                .getFirstDayOfWeek(stdate);
                                        Date d2 = TimeDealUtil
                                                .getLastDayOfWeek(stdate);
                                        strday1 = TimeDealUtil.ConverToString(d1);
                                        strday2 = TimeDealUtil.ConverToString(d2);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    search.setText(strday1 + "——" + strday2);

                                    // Only the pick itself reloads, as above.
                                    if (view.isShown()) {
                                        if (showstarweeklist != null) {
                                            showstarweeklist.clear();
                                        }
                                        pageindex = 1;
                                        currentPages = 1;
                                        getWeekData(strday1, strday2,
                                                pageindex);
                                    }

                                }

                            }, weekcalendar.get(Calendar.YEAR), weekcalendar
                            .get(Calendar.MONTH), weekcalendar
                            .get(Calendar.DAY_OF_MONTH)).show();
                } catch (Exception e) {

                }


                break;
        }
    }

    /**
     * Parses the string field Build.VERSION.SDK; if it is not a number, the result is 0.
     */
    public static int getSDKVersionNumber() {
        int sdkVersion;
        try {
            sdkVersion = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            sdkVersion = 0;
        }
        return sdkVersion;
    }

    /**
     * Public with a single View parameter, so it can act as a layout click handler. It opens the
     * week picker in W mode and the month picker otherwise, and ignores any exception.
     */
    public void clksearch(View v) {
        try {
            if ("W".equals(wormflag)) {
                selectTime(1);
            } else {
                selectTime(0);
            }
        } catch (Exception ex) {
        }
    }

    private void initVariable() {
        // The activity itself serves as the context. LogModule and LogRoleModule are created once
        // and shared by every load and every menu role check.
        context = this;
        logModule = new LogModule(context);
        groups = new ArrayList<String>();
        logRoleModule = new LogRoleModule(context);
    }

    private void initView() {

        tasks_group = (RadioGroup) findViewById(R.id.tasks_group);
        // This check happens before the change listener exists, so it selects the weekly tab
        // without starting a second load alongside the one in onCreate.
        tasks_group.check(R.id.tasks_myworktask);

        spaceTextTV = (TextView) findViewById(R.id.spaceText);
        spaceImg = (ImageView) findViewById(R.id.spaceImg);
        search = (EditText) findViewById(R.id.et_rsearch);

        expandableListView = (XListView) findViewById(R.id.expan_list);
        // Through the listener set below, pulling down calls onRefresh and pulling up calls
        // onLoadMore. The handler later turns load-more off after a short page.
        expandableListView.setPullRefreshEnable(true);
        expandableListView.setXListViewListener(this);
        expandableListView.setPullLoadEnable(true);

        // 通过配置类的notice.getString获取相应的数据
        YJApplication.notice = getSharedPreferences("isnotice", Context.MODE_PRIVATE);
        YJApplication.editor = YJApplication.notice.edit();
        expandableListView.setRefreshTime(YJApplication.notice.getString(
                "logDayMainTime", "刚刚"));

        expandableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Sends the tapped record's fields and the current mode to the detail screen.
                // Request code 1 makes onActivityResult reload the list on return.
                StarCommunityBean starcommunity = (StarCommunityBean) expandableListView
                        .getItemAtPosition(position);
                Intent newintent = new Intent();
                newintent.putExtra("moreid", starcommunity.getId());
                newintent.putExtra("morepic", starcommunity.getUseridLogoPic());
                newintent.putExtra("morename", starcommunity.getTruename());
                newintent.putExtra("moredepartment",
                        starcommunity.getDepartname());
                newintent.putExtra("morepost", starcommunity.getPost());
                newintent.putExtra("morestar", starcommunity.getStar());
                newintent.putExtra("morepraisenum", starcommunity.getPraise());
                newintent.putExtra("morepraiselist",
                        starcommunity.getPraiseUserNameList());
                newintent.putExtra("moretype", wormflag);// 数据类型W周 还是Y月
                newintent.setClass(context, StarCommunityDetailActivity.class);
                startActivityForResult(newintent, 1);

            }

        });

        // Back opens LogsMainActivity and finishes this screen.
        tvback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(StarCommunityActivity.this, LogsMainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // Opens the popup menu whose rows initMenu built.
        tvset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWindow(v);

            }
        });

        tasks_group
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {

                        // 切换menu时,清空数据...
                        try {
                            // Switching tabs drops the shown records and restarts paging before
                            // the new range loads.
                            if (showstarweeklist != null) {
                                showstarweeklist.clear();
                            }
                            pageindex = 1;
                            currentPages = 1;
                            int id = group.getCheckedRadioButtonId();
                            switch (id) {
                                case R.id.tasks_myworktask:
                                    wormflag = "W";
                                    // Refresh and load-more recompute the week from these.
                                    Calendar today = Calendar.getInstance();
                                    getyear = today.get(Calendar.YEAR);
                                    getmonth = today.get(Calendar.MONTH) + 1;
                                    getday = today.get(Calendar.DATE);
                                    search.setText(TimeDealUtil
                                            .getFirstDayOfWeek()
                                            + "——"
                                            + TimeDealUtil
                                            .getLastDayOfWeek());
                                    getWeekData(
                                            TimeDealUtil.getFirstDayOfWeek(),
                                            TimeDealUtil.getLastDayOfWeek(),
                                            pageindex);
                                    break;
                                case R.id.tasks_worktask:
                                    wormflag = "Y";
                                    // Date.getYear counts years from 1900, so a value below 1900
                                    // gets 1900 added back. getday is left unchanged because
                                    // monthly requests use only year and month.
                                    Date date = new Date();
                                    int thisyear = date.getYear();

                                    if (thisyear < 1900) {
                                        thisyear += 1900;
                                    }
                                    getyear = thisyear;
                                    getmonth = date.getMonth() + 1;
                                    search.setText(String.valueOf(thisyear) + "年"
                                            + String.valueOf(getmonth) + "月");
                                    getMonthData(wormflag,
                                            String.valueOf(getyear),
                                            String.valueOf(getmonth), pageindex);

                                    break;
                            }

                        } catch (Exception ex) {
                        }
                    }
                });

        // Focus and click both open the picker, so the first tap into the field opens it through
        // focus and later taps open it through click.
        search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                try {
                    if (hasFocus) {
                        if ("W".equals(wormflag)) {
                            selectTime(1);
                        } else {
                            selectTime(0);
                        }

                    }
                } catch (Exception ex) {
                }
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    if ("W".equals(wormflag)) {
                        selectTime(1);
                    } else {
                        selectTime(0);
                    }

                } catch (Exception ex) {
                }

            }
        });
    }

    private void initMenu() {
        // 在这个list中添加值后就会显示在popuwindow上
        groups.add("添加计划");
        groups.add("去周计划");
        groups.add("去月计划");
        groups.add("取       消");
        // 显示popuwindow
        initpopupWindow(groups);
        // 给popuwindow上的每个项设置监听事件
        lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                Intent showIntent = new Intent();
                // A row is matched by its exact label string; a matching branch starts the target
                // screen and finishes this one.
                if (adapterView.getItemAtPosition(position).equals("添加计划")) {
                    showIntent.setClass(StarCommunityActivity.this, LogDayAddActivity.class);
                    startActivity(showIntent);
                    finish();
                }
                if (adapterView.getItemAtPosition(position).equals("去部门周")) {
                    showIntent.setClass(StarCommunityActivity.this,
                            DepartWeekMainActivity.class);
                    startActivity(showIntent);
                    finish();
                }
                if (adapterView.getItemAtPosition(position).equals("去部门月")) {
                    showIntent.setClass(StarCommunityActivity.this,
                            DepartMonthMainActivity.class);
                    startActivity(showIntent);
                    finish();
                }
                if (adapterView.getItemAtPosition(position).equals("去周计划")) {

                    // A manager, or a user whose compentence is not blank, goes to
                    // LogWeeksMainActivity. Everyone else goes to LogWeekPersonalMainActivity with
                    // an "action" extra; the month and performance branches below split the same
                    // way.
                    if (logRoleModule.isManager()
                            || compentence.trim().length() != 0) {
                        showIntent.setClass(StarCommunityActivity.this,
                                LogWeeksMainActivity.class);
                    } else {
                        showIntent.putExtra("action", "action");
                        showIntent.setClass(StarCommunityActivity.this,
                                LogWeekPersonalMainActivity.class);
                    }

                    startActivity(showIntent);
                    finish();
                }

                if (adapterView.getItemAtPosition(position).equals("去月计划")) {

                    if (logRoleModule.isManager()
                            || compentence.trim().length() != 0) {
                        showIntent.setClass(StarCommunityActivity.this,
                                LogMonthsMainActivity.class);
                    } else {
                        showIntent.putExtra("action", "action");
                        showIntent.setClass(StarCommunityActivity.this,
                                LogMonthPersonalMainActivity.class);
                    }

                    startActivity(showIntent);
                    finish();
                }
                if (adapterView.getItemAtPosition(position).equals("绩效查看")) {

                    if (logRoleModule.isManager()
                            || compentence.trim().length() != 0) {
                        showIntent.setClass(StarCommunityActivity.this,
                                LogPerformanceActivity.class);
                    } else {
                        showIntent.setClass(StarCommunityActivity.this,
                                PerformanceCheckActivity.class);
                    }
                    startActivity(showIntent);
                    finish();
                }
                if (adapterView.getItemAtPosition(position).equals("取消")) {
                    popupWindow.dismiss();
                }
                // After any row click, whichever label matched, the popup is closed here if it
                // exists.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

    }

    // 这里是获取到数据后会显示数据,pageindex是分页变量
    void initBind(final String statime, final String edtime, final int index) {

        // This is the first weekly load from onCreate: it shows the dialog, fetches page index and
        // posts code 1 for records or 0 for none, and the handler closes the dialog in either
        // case.
        showPD(1);
        new Thread() {
            public void run() {
                try {
                    starweeklist = logModule.getWeekStarCommunity(statime,
                            edtime, pagesize, index);
                    Message message = new Message();
                    // 日志信息是否存在的显示
                    if (starweeklist.size() > 0) {
                        message.what = 1;
                    } else {
                        message.what = 0;
                    }
                    handler.sendMessage(message);
                } catch (Exception e) {
                }

            }
        }.start();

    }

    // 下拉刷新加载周的数据
    private void initBind1(final String statime, final String edtime,
                           final int index) {
        // The weekly pull-to-refresh fetch posts 11 or 10 to handler, which appends the page,
        // notifies the adapter and stops the header.
        new Thread() {
            public void run() {
                try {
                    starweeklist = logModule.getWeekStarCommunity(statime,
                            edtime, pagesize, index);
                    Message message = new Message();
                    // 日志信息是否存在的显示
                    if (starweeklist.size() > 0) {
                        message.what = 11;
                    } else {
                        message.what = 10;
                    }
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            ;

        }.start();

    }

    // 从详情页返回时刷新周的数据
    private void initBind3(final String statime, final String edtime,
                           final int index) {
        // The weekly reload after the detail screen posts 11 or 10 to onActHandler, where those
        // codes rebind a new adapter instead of notifying the old one.
        new Thread() {
            public void run() {
                try {
                    starweeklist = logModule.getWeekStarCommunity(statime,
                            edtime, pagesize, index);
                    Message message = new Message();
                    // 日志信息是否存在的显示
                    if (starweeklist.size() > 0) {
                        message.what = 11;
                    } else {
                        message.what = 10;
                    }
                    onActHandler.sendMessage(message);
                    Log.i("====", message.what + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            ;

        }.start();

    }

    private void initBind2(final String statime, final String edtime,
                           final int index) {
        // The handler closes this dialog on code 13 or 14; if the fetch throws, no code is sent.
        showPD(1);
        new Thread() {
            public void run() {
                try {
                    starweeklist = logModule.getWeekStarCommunity(statime,
                            edtime, pagesize, index);
                    Message message = new Message();
                    // 日志信息是否存在的显示
                    if (starweeklist.size() > 0) {
                        message.what = 14;
                    } else {
                        message.what = 13;
                    }
                    handler.sendMessage(message);
                } catch (Exception e) {
                }
            }
        }.start();
    }

    // 拼接showstarweeklist
    private void uphashmap() {
        // Appends the latest page to the shown list and creates that list if it is null. Pages
        // accumulate, so two full pages leave 20 rows, and calling this twice for one fetch would
        // show the page twice.
        if (showstarweeklist != null) {
            showstarweeklist.addAll(starweeklist);
        } else {
            showstarweeklist = new ArrayList<StarCommunityBean>();
            showstarweeklist.addAll(starweeklist);
        }
    }

    public void bindData(String type) {
        try {
            if (showstarweeklist != null) {
                // The new adapter takes the given type and wraps showstarweeklist itself, so later
                // appends show up after notifyDataSetChanged without rebinding.
                adapter = new StarListAdapter(this, showstarweeklist, type);
            }
            if (adapter != null) {
                expandableListView.setAdapter(adapter);
            }

        } catch (Exception e) {

        }

    }

    private void update(String type) {
        try {
            // Reuses the existing adapter, which keeps the type it was built with. The type
            // argument matters only when no adapter exists yet and bindData creates one.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            } else {
                bindData(type);
            }

        } catch (Exception e) {

        }

    }

    @Override
    public void onRefresh() {
        // Clears the shown list in place, so the adapter keeps the same list object and the
        // handler's update call only needs to notify it.
        pageindex = 1;
        currentPages = 1;
        if (showstarweeklist != null && showstarweeklist.size() > 0) {
            showstarweeklist.clear();
        }
        try {

            refreshItems(wormflag);
            // 将更新的时间改为当前的时刻
            Date now = new Date();
            // The time is saved as MM-dd HH:mm:ss right after the fetch starts, so when onLoad
            // runs it shows this refresh's time.
            SimpleDateFormat s = new SimpleDateFormat("MM-dd HH:mm:ss");
            String strDate = s.format(now);

            // 通过配置文件编辑器保存刷新时间
            YJApplication.notice = getSharedPreferences("isnotice",
                    Context.MODE_PRIVATE);
            YJApplication.editor = YJApplication.notice.edit();
            YJApplication.editor.putString("logDayMainTime", strDate);
            YJApplication.editor.commit();

        } catch (Exception e) {

        }

    }

    /**
     * Weekly refresh recomputes the week from getyear/getmonth/getday, which were last set in
     * onCreate, by a picker or by the weekly tab.
     */
    private void refreshItems(String wormflag) {
        if (wormflag.equals("W")) {
            StringBuffer sbstr = new StringBuffer();
            sbstr.append(getyear);
            sbstr.append("-");
            sbstr.append(getmonth);
            sbstr.append("-");
            sbstr.append(getday);
            String strdate = sbstr.toString();
            String strday1 = "";
            String strday2 = "";
            try {
                Date stdate = TimeDealUtil.ConverToDate(strdate);
                Date d1 = TimeDealUtil.getFirstDayOfWeek(stdate);
                Date d2 = TimeDealUtil.getLastDayOfWeek(stdate);
                strday1 = TimeDealUtil.ConverToString(d1);
                strday2 = TimeDealUtil.ConverToString(d2);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            search.setText(strday1 + "——" + strday2);
            // Weekly refresh reports codes 11 or 10 and monthly refresh reports 33 or 22, both to
            // handler.
            initBind1(strday1, strday2, pageindex);
        } else {
            search.setText(getyear + "年" + getmonth + "月");
            getMonthData1("Y", String.valueOf(getyear), String.valueOf(getmonth),
                    pageindex);
        }

    }

    public void onActRefresh() {

        pageindex = 1;
        currentPages = 1;
        // Replaces showstarweeklist instead of clearing it, so the old adapter keeps showing the
        // previous list until onActHandler binds a new one.
        showstarweeklist = new ArrayList<StarCommunityBean>();
        try {
            onActrefreshItems(wormflag);
            // 将更新的时间改为当前的时刻
            Date now = new Date();
            SimpleDateFormat s = new SimpleDateFormat("MM-dd HH:mm:ss");
            String strDate = s.format(now);

            // 通过配置文件编辑器保存刷新时间
            YJApplication.notice = getSharedPreferences("isnotice",
                    Context.MODE_PRIVATE);
            YJApplication.editor = YJApplication.notice.edit();
            YJApplication.editor.putString("logDayMainTime", strDate);
            YJApplication.editor.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void onActrefreshItems(String wormflag) {

        // Mirrors refreshItems but fetches through initBind3 and getMonthData3, so results go to
        // onActHandler.
        if (wormflag.equals("W")) {
            StringBuffer sbstr = new StringBuffer();
            sbstr.append(getyear);
            sbstr.append("-");
            sbstr.append(getmonth);
            sbstr.append("-");
            sbstr.append(getday);
            String strdate = sbstr.toString();
            String strday1 = "";
            String strday2 = "";
            try {
                Date stdate = TimeDealUtil.ConverToDate(strdate);
                Date d1 = TimeDealUtil.getFirstDayOfWeek(stdate);
                Date d2 = TimeDealUtil.getLastDayOfWeek(stdate);
                strday1 = TimeDealUtil.ConverToString(d1);
                strday2 = TimeDealUtil.ConverToString(d2);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            search.setText(strday1 + "——" + strday2);
            initBind3(strday1, strday2, pageindex);
        } else {
            search.setText(getyear + "年" + getmonth + "月");
            getMonthData3("Y", String.valueOf(getyear), String.valueOf(getmonth),
                    pageindex);
        }

    }

    @Override
    public void onLoadMore() {
        // Loads more while the pages shown do not exceed the total. With total 25, currentPages 2
        // gives 20 <= 25, so page 3 is requested; after it arrives, 30 > 25 and the all-loaded
        // toast appears. With total 20, page 3 is requested and comes back empty.
        if ((currentPages * pagesize) <= total) {

            pageindex = currentPages + 1;
            geneMoreItems(wormflag);
        } else {
            onLoad();
            Toast.makeText(context, "您已经加载全部数据", Toast.LENGTH_SHORT).show();
        }
    }

    private void onLoad() {
        // Stops the refresh header and the load-more footer, whichever is active, then shows the
        // saved refresh time.
        expandableListView.stopRefresh();
        expandableListView.stopLoadMore();
        // 通过配置文件获取上次刷新的时间
        expandableListView.setRefreshTime(YJApplication.notice.getString(
                "logDayMainTime", "刚刚"));
    }

    private void geneMoreItems(String wormflag) {

        if (wormflag.equals("W")) {

            new Thread() {
                public void run() {
                    // Recomputes the week from getyear, getmonth and getday and requests
                    // pageindex. The handler advances currentPages only on code 1111.
                    StringBuffer strtime = new StringBuffer();
                    strtime.append(getyear);
                    strtime.append("-");
                    strtime.append(getmonth);
                    strtime.append("-");
                    strtime.append(getday);
                    String time = strtime.toString();
                    try {
                        Date time1 = TimeDealUtil.ConverToDate(time);
                        Date firstTime = TimeDealUtil.getFirstDayOfWeek(time1);
                        Date secondTime = TimeDealUtil.getLastDayOfWeek(time1);
                        starweeklist = logModule.getWeekStarCommunity(
                                TimeDealUtil.ConverToString(firstTime),
                                TimeDealUtil.ConverToString(secondTime),
                                pagesize, pageindex);
                    } catch (Exception e) {
                        // If conversion or the fetch throws, starweeklist keeps its earlier
                        // contents and its size still decides the code.
                        e.printStackTrace();
                    }

                    Message message = new Message();
                    // 日志信息是否存在的显示
                    if (starweeklist.size() > 0) {
                        message.what = 1111;
                    } else {
                        message.what = 1110;
                    }
                    handler.sendMessage(message);
                }
            }.start();
        } else {
            if (wormflag.equals("Y")) {
                // The monthly extra page posts 1112 for records and 1113 for none. If the fetch
                // throws, the exception is swallowed and no message is sent.
                new Thread() {
                    public void run() {
                        try {
                            starweeklist = logModule.getMonthStarCommunity(
                                    String.valueOf(getyear),
                                    String.valueOf(getmonth), pagesize,
                                    pageindex);
                            Message msg = new Message();
                            if (starweeklist.size() > 0) {
                                msg.what = 1112;
                            } else {
                                msg.what = 1113;
                            }
                            handler.sendMessage(msg);
                        } catch (Exception e) {

                        }
                    }
                }.start();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1, used by the list item click, triggers a reload. resultCode is not
        // checked, so any return from the detail screen reloads the list.
        switch (requestCode) {
            case 1:
                onActRefresh();
                break;
            default:
                break;
        }
    }


}
