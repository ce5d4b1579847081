/*
 * Shows the current user's handled workflow items in a pull-to-refresh, page-by-page list and
 * opens a detail screen for a tapped row. Worker threads fetch pages through WorkFlowModule and
 * post numbered messages to the handler, which rebinds or appends rows on the UI thread. The
 * threads and the handler share workflowList, index, currentPages and total. onCreate must build
 * the user model and read the preferences before initBind starts the first fetch, because the
 * thread reads the user ID and initView reads the saved refresh time. A popup menu and several
 * View-taking methods jump to other workflow screens.
 */
package com.fenvarel.activity.workflow;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.CircleImageView;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.activity.view.XListView.IXListViewListener;
import com.fenvarel.activity.works.DiaryAddActivity;
import com.fenvarel.activity.works.DiaryDetailActivity;
import com.fenvarel.activity.works.MyWorkflowActivity;
import com.fenvarel.activity.works.MyWorkflowActivityNew;
import com.fenvarel.activity.works.WorkAdapter;
import com.fenvarel.activity.works.WorkMainActivity;
import com.fenvarel.activity.works.WorkflowCustomActivity;
import com.fenvarel.activity.works.WorkflowFormActivityNew;
import com.fenvarel.activity.works.WorkflowMainActivityNew;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.model.UserModel;
import com.fenvarel.model.WorkDetialsModel;
import com.fenvarel.model.WorkFlowModel;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.module.works.WorkDetialsModule;
import com.fenvarel.module.works.WorkFlowModule;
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

public class MyHaveDoneWorkflowActivityNewL extends WorkBaseActivity implements OnItemClickListener, IXListViewListener {
    private TextView spaceTextTV;
    private ImageView spaceImg;
    private XListView listView;
    /**
     * Holds the nwfid of the row last tapped or long-pressed; the context menu actions use it.
     */
    private String itemid = null;
    private Context context = null;
    private WorkFlowModel workflowModel = null;
    private WorkFlowModule workflowModule = null;
    private WorkDetialsModel workModel = null;
    private WorkDetialsModule workModule = null;
    private UserModel userModel = null;
    private UserModule userModule = null;
    private CustomProgress customProgress;
    /**
     * Page number passed to getList. It is reset to 1 on refresh and after a delete, and set to
     * currentPages + 1 just before a load-more fetch.
     */
    private int index = 1;
    /**
     * Number of pages already shown. It grows only when a load-more fetch returns rows (handler
     * code 4).
     */
    private int currentPages = 1;
    /**
     * Used only by the onLoadMore bound check; the fetch calls pass the literal 10 as their page
     * size.
     */
    private int pagesize = 10;
    /**
     * Copied from workflowModule.total in bindData, so onLoadMore can only stop on the total once
     * a first page has been bound.
     */
    private int total = 0;
    /**
     * A first-page fetch replaces this list from a worker thread; load-more appends to it on the
     * UI thread. The adapter keeps the reference it was given in bindData.
     */
    ArrayList<HashMap<String, Object>> workflowList = null;
    private WorkAdapter listItemAdapter;
    private List<String> groups;
    private myDoneAdapter madpter;

    /**
     * Static role flags shared by every instance. This class writes only ischeck (in checkRole)
     * and reads only add, which gates the settings button and the context menu.
     */
    public static class WorkRole {
        public static int add = 0;
        public static int edit = 0;
        public static int delete = 0;
        public static int ischeck = 0;
        public static Integer read = 0;
        public static Integer share = 0;
        public static Integer dispatch = 0;// 调度日志角色
        public static Integer check = 0;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers this screen in the application's activity list.
        YJApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_my_havedone_workflow_new_l);
        setTitle("已办流程");
        initBottom();
        // The back button opens the workflow main screen without finishing this one.
        tvback.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MyHaveDoneWorkflowActivityNewL.this,
                        WorkflowMainActivityNew.class);
                startActivity(intent);
            }
        });
        // Hidden at start; handler code 293 shows it again when WorkRole.add is 1.
        tvset.setVisibility(View.GONE);
        tvset.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showWindow(arg0);
            }
        });

        // With no network, the no-network panel replaces the list, but setup and the first fetch
        // still run below.
        if (!util.isNetworkAvailable(this)) {
            findViewById(R.id.no_net1).setVisibility(View.VISIBLE);
            findViewById(R.id.showXml).setVisibility(View.GONE);
        }
        // context must be set before the modules are built, because each module takes it in its
        // constructor.
        context = this;
        workflowModel = new WorkFlowModel();
        workflowModule = new WorkFlowModule(context);
        workModel = new WorkDetialsModel();
        workModule = new WorkDetialsModule(context);
        userModel = new UserModel();
        userModule = new UserModule(context);
        // The worker threads read the user ID from this local user, so it has to be loaded before
        // initBind starts a fetch.
        userModel = userModule.getlocalUser(); // 获取本地登录用户信息

        // Replaced by the layout's list in initView, which is the instance the handler and adapter
        // use.
        listView = new XListView(this);

        // Must come before initView, which reads the last refresh time from YJApplication.notice.
        YJApplication.notice = getSharedPreferences("isnotice", 0);
        YJApplication.editor = YJApplication.notice.edit();

        // initView binds the list that the handler will fill, so it runs before initBind starts
        // the first load.
        initView();
        initBind();
        initSet();
    }

    /**
     * Builds the popup labels. The click handler compares the clicked item against these same
     * strings, so a label edited here must also be edited in the comparisons, including the
     * full-width spaces in the cancel label.
     */
    protected void initSet() {

        groups = new ArrayList<String>();
        groups.add("待办流程");
        groups.add("我的流程");
        groups.add("发起流程");
        groups.add("取　　消");
        initpopupWindow(groups);
        lv_group.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Each navigation choice starts its screen and finishes this one.
                if (parent.getItemAtPosition(position).equals("我的流程")) {
                    Intent showIntent = new Intent();
                    showIntent.setClass(MyHaveDoneWorkflowActivityNewL.this,
                            MyWorkflowActivityNew.class);
                    startActivity(showIntent);
                    finish();
                }
                if (parent.getItemAtPosition(position).equals("待办流程")) {
                    Intent showIntent = new Intent();
                    showIntent.setClass(MyHaveDoneWorkflowActivityNewL.this,
                            WorkflowIndoingActivityL.class);
                    startActivity(showIntent);
                    finish();
                }
                if (parent.getItemAtPosition(position).equals("发起流程")) {
                    Intent showIntent = new Intent();
                    showIntent.setClass(MyHaveDoneWorkflowActivityNewL.this,
                            WorkflowFormActivityNew.class);
                    startActivity(showIntent);
                    finish();
                }
                if (parent.getItemAtPosition(position).equals("取　　消")) {
                    popupWindow.dismiss();
                }
                // Runs after every choice; for the cancel item the popup is dismissed twice, once
                // in each branch.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }


    void BindRole() {
        checkRole();
    }

    /**
     * Calls checkAuthority off the UI thread and stores the result in the static WorkRole.ischeck.
     * It then posts 293 when authorized or 0 otherwise, and the handler's default case ignores 0.
     * It dismisses customProgress, so initBind must already have created it. An exception is only
     * printed and no message is sent.
     */
    void checkRole() {
        new Thread() {
            public void run() {

                try {
                    workModel.userid = userModel.getUserID();
                    boolean Isorg = false;
                    Isorg = workModule.checkAuthority(context, workModel);
                    if (Isorg == true) {
                        WorkRole.ischeck = 1;
                    } else {
                        WorkRole.ischeck = 0;
                    }
                    Message message = new Message();
                    if (WorkRole.ischeck == 1) {
                        message.what = 293;
                    } else {
                        message.what = 0;
                    }
                    customProgress.dismiss();
                    handler.sendMessage(message);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        }.start();
    }

    /**
     * Enables both pull-to-refresh and pull-to-load, so this activity receives onRefresh and
     * onLoadMore.
     */
    private void initView() {
        listView = (XListView) findViewById(R.id.lv_list);
        listView.setOnItemClickListener(this);
        listView.setPullRefreshEnable(true); // 设置下拉刷新可用
        listView.setXListViewListener(this); // 由XListViewListener 接管 下拉刷新 与 上拉加载
        listView.setPullLoadEnable(true);
        // Shows the time saved under "myhavewfmaintime" by onRefresh, or the default label when no
        // refresh has been saved yet.
        listView.setRefreshTime(YJApplication.notice.getString(
                "myhavewfmaintime", "刚刚"));
        spaceTextTV = (TextView) findViewById(R.id.spaceText);
        spaceImg = (ImageView) findViewById(R.id.spaceImg);
    }


    /**
     * This method and the two after it take a View so they can act as click handlers; each starts
     * its target screen and finishes this activity.
     */
    public void clkcustom(View v) {
        Intent showIntent = new Intent();
        showIntent.setClass(this, WorkflowCustomActivity.class);
        startActivity(showIntent);
        finish();

    }

    public void clkdefault(View v) {
        Intent showIntent = new Intent();
        showIntent.setClass(this, WorkflowMainActivityNew.class);
        startActivity(showIntent);
        finish();

    }

    public void clkmywf(View v) {
        Intent showIntent = new Intent();
        showIntent.setClass(this, MyWorkflowActivity.class);
        startActivity(showIntent);
        finish();
    }

    /**
     * Applies worker-thread results on the UI thread. 291 and 292 are a first page with rows or
     * without rows, 293 is the role check, 2 and 3 are refresh results, and 4 and 5 are load-more
     * results.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 291:
                    // Fewer than 10 rows means the last page. For example, 7 rows turn
                    // pull-to-load off and 10 rows leave it on.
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
                // An empty first page is still bound, which clears the list, and the empty-state
                // text and image are shown.
                case 292:
                    if (workflowList.size() < 10) {
                        listView.setPullLoadEnable(false);
                    } else {
                        listView.setPullLoadEnable(true);
                    }
                    bindData();
                    spaceTextTV.setVisibility(View.VISIBLE);
                    spaceImg.setVisibility(View.VISIBLE);
                    customProgress.dismiss();
                    break;
                case 293:
                    if (WorkRole.add == 1) {
                        tvset.setVisibility(View.VISIBLE);
                    }

                    break;
                case 2:
                    if (workflowList.size() < 10) {
                        listView.setPullLoadEnable(false);
                    } else {
                        listView.setPullLoadEnable(true);
                    }

                    bindData();
                    onLoad();
                    break;
                // The list is not rebound here. The adapter keeps its own reference to the earlier
                // list, so the rows on screen stay as they were.
                case 3:
                    if (workflowList.size() < 10) {
                        listView.setPullLoadEnable(false);
                    } else {
                        listView.setPullLoadEnable(true);
                    }
                    onLoad();
                    Toast.makeText(MyHaveDoneWorkflowActivityNewL.this, "没有新数据", Toast.LENGTH_LONG).show();
                    break;
                case 4:

                    // The page counter is raised before the rows are appended, so the next
                    // onLoadMore check includes this page.
                    currentPages++;
                    ArrayList<HashMap<String, Object>> workfList = new ArrayList<HashMap<String, Object>>();
                    workfList = (ArrayList<HashMap<String, Object>>) msg.obj;
                    addItem(workfList);
                    madpter.notifyDataSetChanged();
                    onLoad();
                    break;
                case 5:
                    onLoad();
                    Toast.makeText(MyHaveDoneWorkflowActivityNewL.this, "您已加载所有数据", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }


        }
    };

    /**
     * Shows the loading dialog and starts a fresh first-page load. It is also called again after a
     * delete to reload from page 1.
     */
    void initBind() {
        customProgress = CustomProgress.show(this, "加载中...", true, null);
        workflowList = new ArrayList<HashMap<String, Object>>();
        setListViewUpdate();
    }

    /**
     * Fetches page index into workflowList on a worker thread and posts 291 or 292 depending on
     * whether any rows came back. The handler then dismisses the dialog opened by initBind.
     */
    public void setListViewUpdate() {
        new Thread() {
            public void run() {
                YJApplication.UpdateWork = false;
                workflowModel.userid = userModel.getUserID();
                workflowList = workflowModule.getList(context, workflowModel, 3, 10, index);
                Message message = new Message();
                if (workflowList.size() > 0) {
                    message.what = 291;
                } else {
                    message.what = 292;
                }
                handler.sendMessage(message);
            }
        }.start();
    }

    /**
     * @Description: 设置数据
     */
    public void bindData() {
        // Reads whatever the module's total field holds after the fetch; onLoadMore compares pages
        // against it.
        total = workflowModule.total;
        // Each bind builds a new adapter around the current workflowList object, so rows that
        // addItem appends to that object appear after notifyDataSetChanged.
        madpter = new myDoneAdapter(workflowList);
        listView.setAdapter(madpter);

        // The long-press menu is registered only when WorkRole.add is 1; its item IDs 0, 1 and 2
        // are handled in onContextItemSelected.
        if (WorkRole.add == 1) {// 如果有权限编辑日志
            listView.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {

                public void onCreateContextMenu(ContextMenu menu, View v,
                                                ContextMenuInfo menuInfo) {
                    menu.setHeaderTitle("日志管理");
                    menu.add(0, 0, 0, "查看详情");
                    menu.add(0, 1, 0, "添加日志");
                    menu.add(0, 2, 0, "删除日志");
                }
            });
        }
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean res = true;

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();
        AdapterView.AdapterContextMenuInfo mInfo = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();

        // Finds the long-pressed row by the menu's adapter position and takes its nwfid; the row
        // must contain that key, or toString on null throws.
        itemid = ((HashMap<String, Object>) listView
                .getItemAtPosition(mInfo.position)).get("nwfid").toString();

        int id = item.getItemId();
        switch (id) {
            case 0:

                Intent showIntent = new Intent();// 查看详情
                showIntent.putExtra("itemid", itemid);
                showIntent.setClass(this, DiaryDetailActivity.class);
                startActivity(showIntent);
                break;
            case 1:

                Intent showIntent1 = new Intent();// 添加日志
                showIntent1.putExtra("itemid", itemid);
                showIntent1.setClass(this, DiaryAddActivity.class);
                startActivity(showIntent1);
                break;

            case 2:
                // Integer.valueOf parses nwfid here, so the value must be a decimal integer
                // string.
                workModel.itemid = Integer.valueOf(itemid); //删除日志
                AlertDialog.Builder alert = new AlertDialog.Builder(this);

                alert.setTitle("删除提示");
                alert.setMessage("确认删除吗?");

                alert.setPositiveButton("删除(Y)",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                try {

                                    // delWork runs in the dialog's click callback on the UI
                                    // thread. On success, paging resets to page 1 and initBind
                                    // reloads the list. Any exception is caught and nothing is
                                    // shown.
                                    boolean isOk = workModule.delWork(
                                            context, workModel);
                                    if (isOk == true) {
                                        YJApplication.UpdateWork = false;
                                        index = 1;
                                        currentPages = 1;
                                        initBind();
                                        Toast.makeText(
                                                MyHaveDoneWorkflowActivityNewL.this,
                                                "删除成功 更新列表",
                                                Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(MyHaveDoneWorkflowActivityNewL.this,
                                                "删除出现错误 请检查是否正确",
                                                Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                } catch (Exception e) {
                                }
                            }
                        });

                alert.setNegativeButton("取消(N)",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                // Do nothing.
                            }
                        });
                Dialog dialog = alert.create();
                dialog.show();
                // 无 break，继续交给父类处理
            default:
                res = super.onContextItemSelected(item);
                break;
        }
        return res;
    }

    /**
     * Opens the add screen with no itemid extra, unlike context menu item 1.
     */
    public void AddDiary(View v) {
        Intent intent = new Intent(this, DiaryAddActivity.class);
        startActivity(intent);
    }

    public void goReturn(View v) {
        Intent intent = new Intent(this, WorkMainActivity.class);
        startActivity(intent);
    }

    /**
     * Every key read below (nwfid, itemid, userid, isdef, title, wftiel) must exist in the row
     * map, or toString on a null value throws.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // 获取当前点击的条目位置，即 ListView 中的位置（包括头布局）
        HashMap<String, Object> selectItem = (HashMap<String, Object>) listView.getItemAtPosition(position);

        Intent showIntent = new Intent();
        itemid = selectItem.get("nwfid").toString();
        showIntent.putExtra("itemid", selectItem.get("itemid").toString());
        showIntent.putExtra("type", "2");
        showIntent.putExtra("pend", "frompend");
        // Positions count the header row, so the extras are read from the row that
        // getItemAtPosition(position) returned.
        showIntent.putExtra("userid", selectItem.get("userid").toString());
        showIntent.putExtra("isdef", selectItem.get("isdef").toString());
        showIntent.putExtra("title", selectItem.get("title").toString());
        showIntent.putExtra("nwfid", selectItem.get("nwfid").toString());
        // The title goes into a static field on the application class rather than into an intent
        // extra.
        YJApplication.liuchengTitle = selectItem.get("wftiel").toString();
        showIntent.setClass(this, WorkflowDetailActivityL.class);
        startActivity(showIntent);


    }

    /**
     * Resets paging to page 1 and starts the fetch. The current time is then saved as month-day
     * hour:minute:second, and onLoad shows that time once the result arrives.
     */
    @Override
    public void onRefresh() {
        index = 1;
        currentPages = 1;
        refreshItems();
        Date now = new Date();
        SimpleDateFormat s = new SimpleDateFormat("MM-dd HH:mm:ss");
        String strDate = s.format(now);
        YJApplication.editor.putString("myhavewfmaintime", strDate);
        YJApplication.editor.commit();
    }

    /**
     * Same fetch as setListViewUpdate, but posts 2 or 3, so the handler closes the refresh header
     * instead of the loading dialog.
     */
    private void refreshItems() {
        new Thread() {
            public void run() {
                YJApplication.UpdateWork = false;
                workflowModel.userid = userModel.getUserID();
                workflowList = workflowModule.getList(context, workflowModel, 3, 10, index);
                Message message = new Message();
                if (workflowList.size() > 0) {
                    message.what = 2;
                } else {
                    message.what = 3;
                }
                handler.sendMessage(message);
            }
        }.start();
    }

    /**
     * Pages continue while currentPages * pagesize <= total. With total 25, pages 2 and 3 are
     * requested, then 3 * 10 = 30 > 25 stops. With total 20, page 3 is still requested because 20
     * <= 20; it returns empty and code 5 shows the end-of-data toast.
     */
    @Override
    public void onLoadMore() {
        if ((currentPages * pagesize) <= total) {
            index = currentPages + 1;
            geneMoreItems();
        } else {
            onLoad();
            listView.setPullLoadEnable(false);
            Toast.makeText(context, "您已经加载全部数据", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches into a separate list and hands it over in msg.obj, so workflowList is changed only
     * on the UI thread in addItem.
     */
    private void geneMoreItems() {

        new Thread() {
            public void run() {
                workflowModel.userid = userModel.getUserID();
                ArrayList<HashMap<String, Object>> workfList = new ArrayList<HashMap<String, Object>>();
                workfList = workflowModule.getList(context, workflowModel, 3, 10, index);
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
     * Appends the new rows in order to workflowList.
     */
    private void addItem(ArrayList<HashMap<String, Object>> list) {
        for (int i = 0; i < list.size(); i++) {
            workflowList.add(list.get(i));

        }

    }

    /**
     * 停止刷新或加载，并且更新上次刷新时间
     **/
    private void onLoad() {
        // Both the refresh header and the load-more footer are stopped, whichever gesture started
        // the request.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(YJApplication.notice.getString(
                "myhavewfmaintime", "刚刚"));
    }


    /**
     * Adapter over a fixed list reference. getItemId returns the position, and getItem returns the
     * row map that onItemClick and the context menu read.
     */
    class myDoneAdapter extends BaseAdapter {
        private ArrayList<HashMap<String, Object>> workflowList;

        public myDoneAdapter(ArrayList<HashMap<String, Object>> workflowList) {
            this.workflowList = workflowList;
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
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Looks up the row's user through userModule every time a row is bound. That user's
            // name, department and face file take priority over the row's own fields.
            String userId = workflowList.get(i).get("userid").toString();
            UserModel myUser = userModule.getMyUser(userId);
            ViewHolder holder = new ViewHolder();
            // A recycled row reuses the holder stored in its tag; a new row is inflated and its
            // views are cached once.
            if (view != null) {
                holder = (ViewHolder) view.getTag();
            } else {
                view = View.inflate(MyHaveDoneWorkflowActivityNewL.this, R.layout.work_flow_item_work_done, null);
                holder.photo = (CircleImageView) view.findViewById(R.id.civ_done_photo);
                holder.name = (TextView) view.findViewById(R.id.tv_done_name);
                holder.depart = (TextView) view.findViewById(R.id.tv_done_part);
                holder.leave = (TextView) view.findViewById(R.id.tv_done_leave);
                holder.startTime = (TextView) view.findViewById(R.id.tv_done_time);
                holder.managerName = (TextView) view.findViewById(R.id.tv_done_manager);
                holder.timeCost = (TextView) view.findViewById(R.id.tv_done_time_cost);
                holder.state = (ImageView) view.findViewById(R.id.iv_done_dealState);

                view.setTag(holder);
            }
            //请假是什么
            holder.leave.setText((CharSequence) workflowList.get(i).get("title"));
            //开始时间
            holder.startTime.setText(util.getDateInList(workflowList.get(i).get("regtime").toString()));
            //审批管理者
            String appro = (String) workflowList.get(i).get("currentnets");
            holder.managerName.setText(appro);
            //用户姓名
            if (myUser.getUserName().toString().length() > 0) {
                holder.name.setText(myUser.getUserName());
            } else {
                if (workflowList.get(i).get("truename").toString().length() > 0) {
                    holder.name.setText(workflowList.get(i).get("truename").toString());
                }
            }
            //部门
            if (myUser.getDepartname().toString().length() > 0) {
                holder.depart.setText(myUser.getDepartname());
            } else {
                if (workflowList.get(i).get("departname").toString().length() > 0) {
                    holder.depart.setText(workflowList.get(i).get("departname").toString());
                }
            }
            //状态
            if (workflowList.get(i).get("Expr3").toString().equals("0")) {
                holder.state.setImageResource(R.drawable.dealing);
            } else {
                holder.state.setImageResource(R.drawable.dealed);
            }

            if (myUser.getFaceFile().length() > 0) {
                yjconfig yjc = new yjconfig(context);
                String url = null;
                try {
                    // Builds the address from the configured URL with "/tel/phonenew.aspx"
                    // removed, followed by the URL-encoded face file path with its slashes
                    // restored. For example, "a b/c.jpg" becomes "a+b%2Fc.jpg" and then
                    // "a+b/c.jpg".
                    url = yjc.getURL().replace("/tel/phonenew.aspx", "") + "/" + URLEncoder.encode(myUser.getFaceFile(), "UTF-8").replace("%2F", "/");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    holder.photo.setImageResource(R.drawable.headericon);
                }
                String url2 = url + "?a=100";
                Glide.with(context).load(url2).into(holder.photo);


            } else {
                // Without a local face file, the row's headerurl is loaded instead, and an empty
                // headerurl shows the default icon.
                if (workflowList.get(i).get("headerurl").toString().length() > 0) {
                    yjconfig yjc = new yjconfig(context);
                    String url = null;
                    url = workflowList.get(i).get("headerurl").toString().replace("/tel/phonenew.aspx", "");
                    String url2 = url + "?a=100";
                    Glide.with(context).load(url2).into(holder.photo);

                } else {
                    holder.photo.setImageResource(R.drawable.headericon);
                }
            }
            //审批时间计算
            String lastnodetime = workflowList.get(i).get("lastnodetime").toString();
            // A lastnodetime of "-1" measures the time from Expr4s until now; otherwise it
            // measures from Expr4s to lastnodetime. If parsing fails, the error is only printed
            // and the cost text is left as it was.
            if (lastnodetime.equals("-1")) {
                try {
                    long ctime = System.currentTimeMillis();
                    long regtime = util.convertString2long((workflowList.get(i).get("Expr4s").toString()));
                    long difftime = ctime - regtime;
                    String time = util.format2(difftime);
                    holder.timeCost.setText(time);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    long lastnodetimes = util.convertString2long(String.valueOf(lastnodetime));
                    long regtime = util.convertString2long((workflowList.get(i).get("Expr4s").toString()));
                    long difftime = lastnodetimes - regtime;
                    String time = util.format2(difftime);
                    holder.timeCost.setText(time);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return view;
        }

        /**
         * Caches one row's child views so that recycled rows skip findViewById.
         */
        class ViewHolder {
            //头像
            CircleImageView photo;
            //姓名
            TextView name;
            //部门
            TextView depart;
            //请假是什么
            TextView leave;
            //开始时间(申请时间）
            TextView startTime;
            //审批管理者
            TextView managerName;
            //计算时间
            TextView timeCost;
            //处理状态（待处理，已处理）
            ImageView state;

        }

    }

}
