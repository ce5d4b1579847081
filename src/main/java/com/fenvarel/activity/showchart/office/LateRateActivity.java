/*
 * Shows one department's per-person statistics in a paged, pull-to-refresh list, picking late
 * rate, work-plan submission rate or notice usage rate from the integer "flag" extra. onCreate
 * reads the query parameters from the launching Intent. initViews then sets the column headers and
 * starts a background thread that fetches page "1" through OfficeModule. Each fetch thread stores
 * its rows in data_late and posts 555 (rows found) or 444 (none) to handler, which runs on the
 * main thread, appends the rows to data_show and stops the list's spinners. Pull-down restarts at
 * page 1 through refreshItems, and pull-up advances index and fetches through geneMoreItems.
 */
package com.fenvarel.activity.showchart.office;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.ToastUtils;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.model.ContactsModel;
import com.fenvarel.model.office.OfficeModel;
import com.fenvarel.module.office.OfficeModule;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LateRateActivity extends FragmentActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
    private Context context;
    private OfficeModel officeModel;
    private OfficeModule officeModule;
    ArrayList<ContactsModel> depart_data;
    /**
     * Rows from the most recent fetch. Each worker thread replaces this list just before posting
     * its message, and handler reads it when that message arrives.
     */
    ArrayList<OfficeModel> data_late;
    private ContactsModel contactsModel;
    /**
     * Every row shown so far, in page order. The adapter holds this same list, so appending here
     * and calling notifyDataSetChanged is enough to update the view.
     */
    ArrayList<OfficeModel> data_show;
    private XListView listview;
    private OfficeDataAdapter adapter;
    /**
     * Page number sent to the server as a string. It is set to "1" on refresh and raised by one
     * for each load-more, e.g. "1" to "2".
     */
    private String index = "1";

    private TextView tv_one;
    private TextView tv_two;
    private TextView tv_three;
    private TextView tv_four;
    private TextView moduletitle;
    /**
     * Query parameters copied from the launching Intent and passed unchanged to every fetch.
     * pagesize must also parse as an int, because onLoadMore converts it.
     */
    private String departid, departname, endtime, starttime, pagesize;
    private int flag;// 0:迟到率 1:工作计划提交率 2:公告使用率
    /**
     * Set to 1 here and on refresh and not changed elsewhere in this class, so the cap in
     * onLoadMore effectively compares pagesize alone with 9999.
     */
    private int currentPages = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_late_rate);

        // initValues must run first, because initViews branches on flag and sends departid, the
        // dates and pagesize to the server.
        initValues();
        initViews();
        // This sets the window title. The visible header text is moduletitle, which initViews
        // fills in.
        setTitle(departname + "迟到率统计");
    }

    public void onBack(View v) {
        finish();
    }

    private void initValues() {
        getdata();
    }

    public void getdata() {
        Intent intent = this.getIntent();
        departid = intent.getStringExtra("departid");
        departname = intent.getStringExtra("departname");
        endtime = intent.getStringExtra("endtime");
        starttime = intent.getStringExtra("starttime");
        pagesize = intent.getStringExtra("pagesize");
        // flag arrives as a string extra. A missing or non-numeric value throws
        // NumberFormatException here, and the activity fails to start.
        flag = Integer.parseInt(intent.getStringExtra("flag"));
    }

    private void initViews() {
        officeModel = new OfficeModel();
        contactsModel = new ContactsModel();
        data_show = new ArrayList<OfficeModel>();
        officeModule = new OfficeModule(this);
        moduletitle = (TextView) findViewById(R.id.moduletitle);
        listview = (XListView) findViewById(R.id.late_rate_listview);
        // These preference handles are stored in static fields of YJApplication. onRefresh and
        // onLoad use them, so they must be assigned before any refresh or load completes.
        YJApplication.notice = this.getSharedPreferences("isnotice", MODE_PRIVATE);
        YJApplication.editor = YJApplication.notice.edit();
        listview.setOnItemClickListener(this);

        // 允许下拉刷新
        listview.setPullRefreshEnable(true);
        listview.setXListViewListener(this);
        // Pull-up loading starts enabled; handler turns it off once a short page arrives.
        listview.setPullLoadEnable(true);
        // 设置上次刷新时间
        listview.setRefreshTime(YJApplication.notice.getString("wfmaintime",
                "刚刚"));

        tv_one = (TextView) findViewById(R.id.tv_one);
        tv_two = (TextView) findViewById(R.id.tv_two);
        tv_three = (TextView) findViewById(R.id.tv_three);
        tv_four = (TextView) findViewById(R.id.tv_four);
        // context must be set before any worker thread posts a message, because handler uses it
        // for its toasts.
        context = this;
        // A flag other than 0, 1 or 2 leaves the headers unset and fetches nothing, so the list
        // stays empty.
        if (flag == 0) {
            tv_one.setText("姓名");
            tv_two.setText("应到");
            tv_three.setText("迟到");
            tv_four.setText("比率");
            moduletitle.setText(departname + "迟到率统计");

            // The server call runs off the main thread. Its result comes back through handler,
            // because views may only be changed on the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // index is still "1" here, so this requests the first page.
                    data_late = officeModule.getLateanalysis(departid, starttime, endtime, pagesize, index);
                    Message message = new Message();
                    if (data_late.size() > 0) {
                        message.what = 555;
                    } else {
                        message.what = 444;
                    }
                    handler.sendMessage(message);
                }
            }).start();


        } else if (flag == 1) {
            tv_one.setText("姓名");
            tv_two.setText("应交计划数");
            tv_three.setText("实际提交数");
            tv_four.setText("比率");
            moduletitle.setText(departname + "工作计划提交率统计");

            new Thread(new Runnable() {
                @Override
                public void run() {
                    data_late = officeModule.workPlananalysis(departid, starttime, endtime, pagesize, index);
                    Message message = new Message();
                    if (data_late.size() > 0) {
                        message.what = 555;
                    } else {
                        message.what = 444;
                    }
                    handler.sendMessage(message);
                }
            }).start();


        } else if (flag == 2) {
            tv_one.setText("姓名");
            tv_two.setText("应读");
            tv_three.setText("有效阅读");
            tv_four.setText("比率");
            moduletitle.setText(departname + "公告使用率统计");

            new Thread(new Runnable() {
                @Override
                public void run() {
                    data_late = officeModule.getpostanalysis(departid, starttime, endtime, pagesize, index);
                    Message message = new Message();
                    if (data_late.size() > 0) {
                        message.what = 555;
                    } else {
                        message.what = 444;
                    }
                    handler.sendMessage(message);
                }
            }).start();

        }

    }

    /**
     * Clearing data_show before fetching makes handler take its first-page branch and bind a fresh
     * adapter when the reply comes.
     */
    @Override
    public void onRefresh() {
        // 刷新时重置索引和数据
        index = "1";
        currentPages = 1;
        data_show.clear();
        if (adapter != null) {
            // Notifying now empties the visible list at once instead of leaving stale rows on
            // screen until the reply.
            adapter.notifyDataSetChanged();
        }
        refreshItems(flag);

        // The month-day hour:minute:second stamp is saved after the fetch starts. onLoad reads it
        // back when the reply arrives, so the header shows this refresh's time.
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm:ss");
        String wfmaintime = formatter.format(date);
        YJApplication.editor.putString("wfmaintime", wfmaintime);
        YJApplication.editor.commit();
    }

    @Override
    public void onLoadMore() {
        // Loading goes on while currentPages times pagesize stays at or below 9999. With
        // currentPages 1 and pagesize "15" the product is 15, so index moves from "1" to "2" and
        // the next page is requested. Otherwise the spinner stops and pull-up is turned off.
        if (currentPages * Integer.parseInt(pagesize) <= 9999) {
            // 每次加载则当前页索引加一
            index = String.valueOf((Integer.parseInt(index)) + 1);
            geneMoreItems();
        } else {
            onLoad();
            listview.setPullLoadEnable(false);
            // A duration of 0 is the value of Toast.LENGTH_SHORT.
            Toast.makeText(context, "您已经加载全部数据", 0).show();
        }
    }

    /**
     * 加载完成后关闭刷新
     */
    private void onLoad() {
        // XListView重置
        listview.stopRefresh();
        // Both spinners are stopped because handler calls onLoad after either a refresh or a
        // load-more, without tracking which gesture started the fetch.
        listview.stopLoadMore();
        // 刷新时间
        listview.setRefreshTime(YJApplication.notice.getString("wfmaintime",
                "刚刚"));

    }

    /**
     * Row taps are received but do nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * 加载更多
     */
    private void geneMoreItems() {
        // Runs the same fetch as refreshItems, but onLoadMore has already advanced index and
        // data_show is not cleared, so handler appends the new rows after the existing ones.
        if (flag == 0) {
            tv_one.setText("姓名");
            tv_two.setText("应到");
            tv_three.setText("迟到");
            tv_four.setText("比率");

            new Thread(new Runnable() {
                @Override
                public void run() {

                    data_late = officeModule.getLateanalysis(departid, starttime, endtime, pagesize, index);
                    Message message = new Message();
                    if (data_late.size() > 0) {
                        message.what = 555;
                    } else {
                        message.what = 444;
                    }
                    handler.sendMessage(message);
                }
            }).start();


        } else if (flag == 1) {
            tv_one.setText("姓名");
            tv_two.setText("应交计划数");
            tv_three.setText("实际提交数");
            tv_four.setText("比率");

            new Thread(new Runnable() {
                @Override
                public void run() {
                    data_late = officeModule.workPlananalysis(departid, starttime, endtime, pagesize, index);

                    Message message = new Message();
                    if (data_late.size() > 0) {
                        message.what = 555;
                    } else {
                        message.what = 444;
                    }
                    handler.sendMessage(message);
                }
            }).start();


        } else if (flag == 2) {
            tv_one.setText("姓名");
            tv_two.setText("应读");
            tv_three.setText("有效阅读");
            tv_four.setText("比率");

            new Thread(new Runnable() {
                @Override
                public void run() {
                    data_late = officeModule.getpostanalysis(departid, starttime, endtime, pagesize, index);

                    Message message = new Message();
                    if (data_late.size() > 0) {
                        message.what = 555;
                    } else {
                        message.what = 444;
                    }
                    handler.sendMessage(message);
                }
            }).start();

        }

    }

    /**
     * 刷新
     */
    private void refreshItems(int flag) {
        // The flag parameter shadows the field. onRefresh passes the field, so both hold the same
        // value; the page fetched is index, which onRefresh has just reset to "1".
        if (flag == 0) {
            tv_one.setText("姓名");
            tv_two.setText("应到");
            tv_three.setText("迟到");
            tv_four.setText("比率");
            new Thread(new Runnable() {
                @Override
                public void run() {

                    data_late = officeModule.getLateanalysis(departid, starttime, endtime, pagesize, index);
                    Message message = new Message();
                    if (data_late.size() > 0) {
                        message.what = 555;
                    } else {
                        message.what = 444;
                    }
                    handler.sendMessage(message);
                }
            }).start();


        } else if (flag == 1) {
            tv_one.setText("姓名");
            tv_two.setText("应交计划数");
            tv_three.setText("实际提交数");
            tv_four.setText("比率");


            new Thread(new Runnable() {
                @Override
                public void run() {
                    data_late = officeModule.workPlananalysis(departid, starttime, endtime, pagesize, index);
                    Message message = new Message();
                    if (data_late.size() > 0) {
                        message.what = 555;
                    } else {
                        message.what = 444;
                    }
                    handler.sendMessage(message);
                }
            }).start();


        } else if (flag == 2) {
            tv_one.setText("姓名");
            tv_two.setText("应读");
            tv_three.setText("有效阅读");
            tv_four.setText("比率");

            new Thread(new Runnable() {
                @Override
                public void run() {
                    data_late = officeModule.getpostanalysis(departid, starttime, endtime, pagesize, index);

                    Message message = new Message();
                    if (data_late.size() > 0) {
                        message.what = 555;
                    } else {
                        message.what = 444;
                    }
                    handler.sendMessage(message);
                }
            }).start();

        }


    }

    /**
     * The Handler is created without a Looper argument in a field initializer. It therefore binds
     * to the main thread that constructs the activity, and handleMessage runs there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 444:
                    // This toast appears for an empty first page and for an empty later page
                    // alike. The pull-up setting is left unchanged.
                    Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
                    onLoad();
                    break;
                case 555:
                    // A page with fewer than 15 rows is taken as the last one, whatever pagesize
                    // was sent. For example, 12 rows turns pull-up off with a toast, while 15 rows
                    // keeps it on.
                    if (data_late.size() < 15) {
                        ToastUtils.show(context, "您已加载全部数据");
                        listview.setPullLoadEnable(false);
                    } else {
                        listview.setPullLoadEnable(true);
                    }
                    // An empty data_show means a first load or a refresh that has just happened,
                    // so a new adapter is bound. Otherwise the page is appended to the list the
                    // current adapter already holds.
                    if (data_show.size() == 0) {
                        data_show.addAll(data_late);
                        adapter = new OfficeDataAdapter(context, data_show);
                        listview.setAdapter(adapter);
                    } else {
                        data_show.addAll(data_late);
                        adapter.notifyDataSetChanged();
                    }
                    onLoad();
                    break;

                default:
                    break;
            }
        }
    };
}
