/*
 * Lists the signed-in user's pending workflow items in a pull-to-refresh XListView, pages through
 * them, and opens a tapped item in WorkflowPendActivityL. Each load runs on a plain background
 * thread that calls workflowModule.getList and then posts an integer code to handler. The handler
 * then updates the list, the load-more flag, the empty-state views and the progress dialog on the
 * main thread. The shared paging state is workflowList, index, currentPages and total: onRefresh
 * resets it, onLoadMore advances it, and the handler's append branch commits the advance. A popup
 * menu jumps to the other workflow screens, and the static WorkRole flags switch on extra UI.
 */
package com.fenvarel.activity.workflow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.ToastUtils;

import com.bumptech.glide.Glide;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.CircleImageView;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.activity.works.WorkAdapter;
import com.fenvarel.activity.works.WorkflowFormActivityNew;
import com.fenvarel.activity.works.WorkflowMainActivityNew;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.model.ContactsModel;
import com.fenvarel.model.SystemMessageModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.model.WorkDetialsModel;
import com.fenvarel.model.WorkFlowModel;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.module.works.WorkDetialsModule;
import com.fenvarel.module.works.WorkFlowModule;
import com.fenvarel.modules.message.SystemMessageModule;
import com.fenvarel.util.util;
import com.fenvarel.views.CustomProgress;
import com.fenvarel.views.WorkBaseActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class WorkflowIndoingActivityL extends WorkBaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
    private String MYTAG = "works.WorkflowMainActivity";
    private Context context = null;
    private String itemid = null;
    private WorkFlowModel workflowModel = null;
    private WorkFlowModule workflowModule = null;
    private WorkDetialsModel workModel = null;
    private WorkDetialsModule workModule = null;
    private UserModel userModel = null;
    private UserModule userModule = null;
    private ArrayList userList;
    private CustomProgress customProgress;
    /**
     * Page number passed to getList on the next fetch: 1 on the first load and on refresh,
     * currentPages + 1 when loading more.
     */
    private int index = 1;
    /**
     * Number of pages already in the list; only the append branch of handler increments it, so a
     * page that returns no rows never advances it.
     */
    private int currentPages = 1;
    private int pagesize = 10;
    /**
     * Row count copied from workflowModule.total in bindData; onLoadMore compares it with
     * currentPages * pagesize to decide whether another page can exist.
     */
    private int total = 0;
    /**
     * Rows on screen, each a map keyed by fields such as itemid, userid, title, regtime and
     * nwfstatus1; loader threads replace it and addItem appends to it.
     */
    ArrayList<HashMap<String, Object>> workflowList = null;
    private HashMap<String, Object> selectItem;
    private TextView spaceTextTV;
    private ImageView spaceImg;

    private SystemMessageModel sysmsgModel = null;
    private SystemMessageModule sysmsgModule = null;
    private int cusnum = 0;
    private int mynum = 0;
    private WorkAdapter listItemAdapter;
    private XListView listView;
    private myListAdpter madpter;
    private List<String> groups;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YJApplication.getInstance().addActivity(this);

        setContentView(R.layout.activity_workflow_indoing);
        setTitle("待办流程");
        initBottom();
        // The back button opens the workflow main screen as a new activity; this one is not
        // finished and stays on the back stack.
        tvback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(WorkflowIndoingActivityL.this, WorkflowMainActivityNew.class);
                startActivity(intent);

            }
        });
        // The menu button starts hidden; only the handler's 293 branch shows it, and only when
        // WorkRole.add is 1.
        tvset.setVisibility(View.GONE);
        tvset.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showWindow(v);
            }
        });
        // 判断网络
        if (!util.isNetworkAvailable(this)) {

            // Without a network all setup below is skipped, so context, the modules, userModel and
            // the list stay null and only the no-network view is shown.
            findViewById(R.id.no_net1).setVisibility(View.VISIBLE);
            findViewById(R.id.showXml).setVisibility(View.GONE);
        } else {
            context = this;
            workflowModel = new WorkFlowModel();
            workflowModule = new WorkFlowModule(context);

            workModel = new WorkDetialsModel();
            workModule = new WorkDetialsModule(context);

            userModel = new UserModel();
            userModule = new UserModule(context);
            userModel = userModule.getlocalUser();
            // This XListView is replaced in initView by the one inflated from the layout.
            listView = new XListView(this);
            // The preferences and editor are stored on YJApplication here, before initView reads
            // the saved refresh time from them and before onRefresh writes to them.
            YJApplication.notice = getSharedPreferences("isnotice", Context.MODE_PRIVATE);
            YJApplication.editor = YJApplication.notice.edit();
            sysmsgModel = new SystemMessageModel();
            sysmsgModule = new SystemMessageModule(context);
            mynum = sysmsgModule.isHaveNoreadWf2("(17,18,21,22)");
            // The order matters: initView binds listView and the empty-state views before initBind
            // starts the first load, whose handler branches touch those views.
            initView();
            initBind();
            initSet();
        }
    }

    protected void initSet() {
        // The click listener below matches items by these exact label strings, so a renamed label
        // must also be changed in the comparisons.
        groups = new ArrayList<String>();
        groups.add("已办流程");
        groups.add("我的流程");
        groups.add("发起流程");
        groups.add("取　　消");
        initpopupWindow(groups);

        lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Each navigation entry starts its target screen and finishes this one; the cancel
                // entry only closes the popup.
                if (adapterView.getItemAtPosition(position).equals("我的流程")) {
                    Intent showIntent = new Intent();
                    showIntent.setClass(WorkflowIndoingActivityL.this, MyWorkflowActivityNewL.class);
                    startActivity(showIntent);
                    finish();

                } else if (adapterView.getItemAtPosition(position).equals("已办流程")) {
                    Intent showIntent = new Intent();
                    showIntent.setClass(WorkflowIndoingActivityL.this, MyHaveDoneWorkflowActivityNewL.class);
                    startActivity(showIntent);
                    finish();

                } else if (adapterView.getItemAtPosition(position).equals("发起流程")) {
                    Intent showIntent = new Intent();
                    showIntent.setClass(WorkflowIndoingActivityL.this, WorkflowFormActivityNew.class);
                    startActivity(showIntent);
                    finish();
                } else if (adapterView.getItemAtPosition(position).equals("取　　消")) {
                    popupWindow.dismiss();
                }
                // The popup is closed after every choice, including the ones that navigate away.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * 初始化视图组件listView
     */
    private void initView() {
        listView = (XListView) findViewById(R.id.lvlist);
        // The activity is both the row-click listener and the XListView listener that receives
        // onRefresh and onLoadMore.
        listView.setOnItemClickListener(this);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);
        // Shows the time saved by the last onRefresh under wfmaintime, or the default text when
        // none has been saved yet.
        listView.setRefreshTime(YJApplication.notice.getString("wfmaintime", "刚刚"));
        spaceTextTV = (TextView) findViewById(R.id.spaceText);
        spaceImg = (ImageView) findViewById(R.id.spaceImg);
    }

    void initBind() {
        // The progress dialog opened here is dismissed by the handler's 291 and 292 branches.
        customProgress = CustomProgress.show(this, "加载中...", true, null);
        workflowList = new ArrayList<HashMap<String, Object>>();
        setListViewUpdate();
    }

    /**
     * 开启线程向服务器请求数据列表
     */

    public void setListViewUpdate() {
        if (!util.isNetworkAvailable(this)) {
            ToastUtils.show(context, "请检查您的网络连接");
        }
        // Fetches page index on a worker thread and assigns the result straight to workflowList.
        // It then posts 291 when rows came back, 292 when none did, or 304 when checking the size
        // threw, for example because getList returned null.
        new Thread() {
            @Override
            public void run() {
                YJApplication.UpdateWork = false;
                workflowModel.userid = userModel.getUserID();
                util.logE(MYTAG + "343", userModel.getUserID() + "," + userModel.getDepartID());
                workflowList = workflowModule.getList(context, workflowModel, 0, 10, index);// 分页数据
                Message message = new Message();
                try {
                    if (workflowList.size() > 0) {
                        message.what = 291;
                    } else {
                        message.what = 292;
                    }
                } catch (Exception e) {
                    message.what = 304;
                }
                handler.sendMessage(message);

            }
        }.start();
    }

    /**
     * 显示数据
     */
    public void bindData() {
        // total is refreshed here, so onLoadMore always tests against the count from the latest
        // load.
        total = workflowModule.total;
        // The adapter wraps the same list object as workflowList, so rows later appended by
        // addItem appear after notifyDataSetChanged without building a new adapter.
        madpter = new myListAdpter(workflowList);
        listView.setAdapter(madpter);

        // The context menu is attached only when WorkRole.add is 1; otherwise long presses get no
        // menu from this class.
        if (WorkRole.add == 1) {
            listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

                @Override
                public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                    menu.setHeaderTitle("日志管理");
                    menu.add(0, 0, 0, "查看详情");
                    menu.add(0, 1, 0, "添加日志");
                    menu.add(0, 2, 0, "删除日志");
                }
            });
        }
    }

    // handler:异步任务管理
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:// 刷新数据
                    // Load-more stays enabled only when a full page of 10 rows is shown. For
                    // example, 7 rows disable it, since no further page can follow a short one.
                    if (workflowList.size() < 10) {
                        listView.setPullLoadEnable(false);
                    } else {
                        listView.setPullLoadEnable(true);
                    }
                    // A refresh rebinds because refreshItems replaced workflowList, so the old
                    // adapter no longer holds the current list.
                    bindData();
                    onLoad();
                    break;
                case 3:
                    if (workflowList.size() < 10) {
                        listView.setPullLoadEnable(false);
                    } else {
                        listView.setPullLoadEnable(true);
                    }
                    onLoad();
                    Toast.makeText(WorkflowIndoingActivityL.this, "没有新数据", Toast.LENGTH_LONG).show();
                    break;
                case 4:// 添加数据
                    // currentPages is incremented here rather than in onLoadMore, so the count
                    // grows only when a page actually added rows.
                    currentPages++;
                    ArrayList<HashMap<String, Object>> workfList = new ArrayList<HashMap<String, Object>>();
                    // msg.obj carries the page fetched by geneMoreItems; the empty list created on
                    // the line before is discarded.
                    workfList = (ArrayList<HashMap<String, Object>>) msg.obj;
                    addItem(workfList);
                    // addItem appended to the list the adapter already holds, so notifying is
                    // enough to show the new rows.
                    madpter.notifyDataSetChanged();
                    onLoad();
                    break;
                case 5:
                    onLoad();
                    // An empty extra page ends paging: the spinner stops and pull-to-load is
                    // turned off until a refresh.
                    listView.setPullLoadEnable(false);
                    Toast.makeText(WorkflowIndoingActivityL.this, "您已加载所有数据", Toast.LENGTH_LONG).show();
                    break;
                case 293:
                    if (WorkRole.add == 1) {
                        tvset.setVisibility(View.VISIBLE);
                    }
                    break;
                case 291: // to update listview adpter
                    if (workflowList.size() < 10) {
                        listView.setPullLoadEnable(false);
                    } else {
                        listView.setPullLoadEnable(true);
                    }
                    bindData();
                    spaceTextTV.setVisibility(View.GONE);
                    spaceImg.setVisibility(View.GONE);
                    customProgress.dismiss();
                    break;
                case 292:// 数据为空
                    if (workflowList.size() < 10) {
                        listView.setPullLoadEnable(false);
                    } else {
                        listView.setPullLoadEnable(true);
                    }
                    bindData();
                    // With no rows, the empty-state view is shown with its text replaced; the
                    // adapter is still bound, to the empty list.
                    findViewById(R.id.no_net1).setVisibility(View.VISIBLE);
                    TextView msgview = (TextView) findViewById(R.id.spaceText);
                    msgview.setText("系统暂无数据");

                    customProgress.dismiss();
                    break;
                case 304:
                    // The error branch only shows the empty-state image and an error text in it.
                    spaceImg.setVisibility(View.VISIBLE);
                    spaceTextTV.setVisibility(View.VISIBLE);
                    spaceTextTV.setText("网络连接错误");
                    break;
            }

        }
    };

    // listView:列表监听器
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // The row map supplies the extras for WorkflowPendActivityL: itemid, userid, and type,
        // which is "1" when isdef is "1" and "0" for any other value.
        selectItem = (HashMap<String, Object>) listView.getItemAtPosition(position);
        Intent showIntent = new Intent();
        itemid = selectItem.get("itemid").toString();
        util.logE(MYTAG + "394", "" + itemid);
        showIntent.putExtra("itemid", itemid);
        showIntent.putExtra("type", selectItem.get("isdef").toString().equals("1") ? "1" : "0");
        final String userid = selectItem.get("userid").toString();
        showIntent.putExtra("userid", userid);
        // The title is handed over through a static field on YJApplication rather than through the
        // intent.
        YJApplication.liuchengTitle = selectItem.get("wftiel").toString();
        showIntent.setClass(this, WorkflowPendActivityL.class);
        startActivity(showIntent);
    }

    @Override
    public void onRefresh() {
        // Resetting both counters makes the refresh reload page 1 and restarts load-more counting
        // from the first page.
        index = 1;
        currentPages = 1;
        refreshItems();
        // Saves the refresh moment as month-day plus time; onLoad shows this value as the last
        // refresh time.
        Date now = new Date();
        SimpleDateFormat s = new SimpleDateFormat("MM-dd HH:mm:ss");
        String strDate = s.format(now);
        YJApplication.editor.putString("wfmaintime", strDate);
        YJApplication.editor.commit();
    }

    private void refreshItems() {
        // Works like setListViewUpdate, but posts 2 for rows, 3 for none and 304 on an exception,
        // so the handler stops the pull indicators instead of dismissing the progress dialog.
        new Thread() {
            @Override
            public void run() {
                YJApplication.UpdateWork = false;
                workflowModel.userid = userModel.getUserID();
                workflowList = workflowModule.getList(context, workflowModel, 0, 10, index);// 分页数据
                Message message = new Message();
                try {
                    if (workflowList.size() > 0) {
                        message.what = 2;
                    } else {
                        message.what = 3;
                    }
                } catch (Exception e) {
                    message.what = 304;
                }
                handler.sendMessage(message);

            }
        }.start();

    }

    @Override
    public void onLoadMore() {
        // Worked example with total 25: after page 1, 1*10 <= 25 fetches page 2; after it arrives,
        // 2*10 <= 25 fetches page 3; then 3*10 > 25 stops. With total 20, 2*10 <= 20 still
        // requests page 3, and that empty result is handled by branch 5.
        if (currentPages * pagesize <= total) {
            index = currentPages + 1;
            geneMoreItems();
        } else {
            // With no page left, both indicators are stopped and pull-to-load is disabled without
            // starting a thread.
            onLoad();
            listView.setPullLoadEnable(false);
            Toast.makeText(context, "您已经加载全部数据", Toast.LENGTH_SHORT).show();
        }
    }

    private void geneMoreItems() {
        new Thread() {
            @Override
            public void run() {
                // The local user is re-read on each load-more before its id is put into the query
                // model.
                userModel = userModule.getlocalUser();
                workflowModel.userid = userModel.getUserID();
                ArrayList<HashMap<String, Object>> workfList = new ArrayList<HashMap<String, Object>>();
                // The page goes into a separate list; workflowList is only extended later, on the
                // main thread, by the handler's branch 4.
                workfList = workflowModule.getList(context, workflowModel, 0, 10, index);// 分页数据
                Message message = new Message();
                if (workfList.size() > 0) {
                    message.what = 4;
                    message.obj = workfList;
                } else {
                    message.what = 5;
                }
                handler.sendMessage(message);

            }
        }.start();
    }

    /**
     * 加载更多的数据到LIST中
     *
     * @param list
     */
    private void addItem(ArrayList<HashMap<String, Object>> list) {
        // Appends in page order to workflowList, which is the same list object the current adapter
        // reads from.
        for (int i = 0; i < list.size(); i++) {
            workflowList.add(list.get(i));
        }
    }

    /**
     * 停止刷新
     */
    private void onLoad() {
        // Stops whichever indicator is running, refresh or load-more, and updates the shown time
        // from the wfmaintime preference.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(YJApplication.notice.getString("wfmaintime", "刚刚"));
    }

    /**
     * 自定义LeistAdapter绑定数据
     */
    public class myListAdpter extends BaseAdapter {
        /**
         * Holds the list passed in, not a copy, so it shares rows with the activity's workflowList
         * as it was at bind time.
         */
        ArrayList<HashMap<String, Object>> workflowList = null;

        public myListAdpter(ArrayList<HashMap<String, Object>> workfList) {
            workflowList = workfList;
        }

        @Override
        public int getCount() {
            return workflowList.size();
        }

        @Override
        public Object getItem(int i) {
            return workflowList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row id is simply its position in the list.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            String userid = workflowList.get(i).get("userid").toString();
            // Each getView call looks up the contact for the row's userid through userModule, so
            // the contact record takes precedence over the row's own fields below.
            ContactsModel myUser = userModule.getUserByItemid(userid);

            ViewHolder holder = new ViewHolder();
            // Recycled views are cleared first because name and department are set only
            // conditionally later, so a reused row could otherwise keep the previous row's values.
            if (view != null) {
                holder = (ViewHolder) view.getTag();
                holder.name.setText(null);
                holder.depart.setText(null);
                holder.type.setText(null);
                holder.time.setText(null);
                holder.managerName.setText(null);
                holder.photo.setImageDrawable(null);
                holder.timeCost.setText(null);
                holder.state.setImageDrawable(null);

            } else {
                view = View.inflate(WorkflowIndoingActivityL.this, R.layout.item_wait_to_do, null);

                holder.name = (TextView) view.findViewById(R.id.tv_name);
                holder.depart = (TextView) view.findViewById(R.id.tv_part);
                holder.type = (TextView) view.findViewById(R.id.tv_leave);
                holder.time = (TextView) view.findViewById(R.id.tv_time);
                holder.managerName = (TextView) view.findViewById(R.id.tv_manager);
                holder.photo = (CircleImageView) view.findViewById(R.id.civ_photo);
                holder.timeCost = (TextView) view.findViewById(R.id.tv_time_cost);
                holder.state = (ImageView) view.findViewById(R.id.iv_dealState);


                view.setTag(holder);
            }

            // The photo source is chosen in this order: the contact's uploaded file, then the
            // row's headerurl, then the default header icon.
            if (myUser.getFup_files().length() > 0) {
                yjconfig yjconfig1 = new yjconfig(context);
                String url = null;
                try {
                    // The URL is the configured server URL with /tel/phonenew.aspx removed, plus
                    // the URL-encoded file path with %2F turned back into slashes. For example,
                    // upload/a b.jpg encodes to upload%2Fa+b.jpg and becomes upload/a+b.jpg.
                    url = yjconfig1.getURL().replace("/tel/phonenew.aspx", "") + "/" + URLEncoder.encode(myUser.getFup_files(), "UTF-8").replace("%2F", "/");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    holder.photo.setImageResource(R.drawable.headericon);
                }
                final String urls = url + "?a=100";
                Glide.with((Context) context)
                        .load(urls).into(holder.photo);
            } else if (workflowList.get(i).get("headerurl").toString().length() > 0) {
                yjconfig yjconfig1 = new yjconfig(context);
                // headerurl is used as given, apart from removing the same page path.
                String url = workflowList.get(i).get("headerurl").toString().replace("/tel/phonenew.aspx", "");
                final String urls = url + "?a=100";
                Glide.with((Context) context)
                        .load(urls).into(holder.photo);

            } else {
                holder.photo.setImageResource(R.drawable.headericon);
                holder.photo.setClickable(false);
            }

            // The contact's name is used only when the contact has a non-empty department name;
            // otherwise the row's truename is used if it is non-empty.
            if (myUser.getDepartname().length() > 0) {
                holder.name.setText(myUser.getTruename());
            } else if (workflowList.get(i).get("truename").toString().length() > 0) {
                holder.name.setText(workflowList.get(i).get("truename").toString());
            }

            // The department follows the same rule: the contact's value first, then the row's
            // departname when it is non-empty.
            if (myUser.getDepartname().length() > 0) {
                holder.depart.setText(myUser.getDepartname());
            } else if (workflowList.get(i).get("departname").toString().length() > 0) {
                holder.depart.setText(workflowList.get(i).get("departname").toString());
            }

            holder.type.setText((CharSequence) workflowList.get(i).get("title"));
            // regtime is formatted for the list by util.getDateInList.
            holder.time.setText(util.getDateInList(workflowList.get(i).get("regtime").toString()));
            holder.managerName.setText((CharSequence) workflowList.get(i).get("currentnets"));

            final String lineState = workflowList.get(i).get("nwfstatus1").toString();

            // nwfstatus1 picks the state icon: "0" shows dealing, "1" shows dealed, and any other
            // value shows bohui.
            if (lineState.equals("0")) {
                holder.state.setImageResource(R.drawable.dealing);
            } else if (lineState.equals("1")) {
                holder.state.setImageResource(R.drawable.dealed);
            } else {
                holder.state.setImageResource(R.drawable.bohui);
            }

            final String prenodetime = (String) workflowList.get(i).get("prenodetime");
            // The elapsed-time label is derived from the row's prenodetime by util.getCostTime.
            final String timeLabel = util.getCostTime(prenodetime);

            holder.timeCost.setText(timeLabel);

            return view;
        }

        /**
         * Caches the row's child views in the view's tag, so recycled rows skip the findViewById
         * lookups.
         */
        private class ViewHolder {
            TextView name;
            TextView depart;
            TextView type;
            TextView time;
            TextView managerName;
            CircleImageView photo;
            TextView timeCost;
            ImageView state;
        }


    }

    // 权限
    public static class WorkRole {
        /**
         * Static flags shared by the whole process. In this class only add is read: a value of 1
         * attaches the context menu in bindData and lets the handler's 293 branch show the menu
         * button.
         */
        public static int add = 0;
        public static int edit = 0;
        public static int delete = 0;
        public static int ischeck = 0;

        public static Integer read = 0;
        public static Integer share = 0;
        public static Integer dispatch = 0;
        public static Integer check = 0;
    }
}
