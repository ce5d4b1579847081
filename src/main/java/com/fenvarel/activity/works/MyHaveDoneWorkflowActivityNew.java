/*
 * Shows the current user's completed workflow items in a pull-to-refresh list. Pages come from
 * WorkFlowModule on background threads, and each thread posts a numbered message to the
 * main-thread Handler. initBind loads page one behind a progress dialog (codes 291/292). onRefresh
 * reloads page one (codes 2/3), and onLoadMore appends the next page (codes 4/5); index,
 * currentPages and total track the paging between these calls. Tapping a row opens its detail
 * screen, and a popup menu switches to the other workflow lists. When the static WorkRole.add flag
 * is 1, a long-press menu also offers view, add-log and delete actions.
 */
package com.fenvarel.activity.works;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.model.UserModel;
import com.fenvarel.model.WorkDetialsModel;
import com.fenvarel.model.WorkFlowModel;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.module.works.WorkDetialsModule;
import com.fenvarel.module.works.WorkFlowModule;
import com.fenvarel.views.WorkBaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 已办流程
 */
public class MyHaveDoneWorkflowActivityNew extends WorkBaseActivity implements
        AdapterView.OnItemClickListener, XListView.IXListViewListener {
    /**
     * Process-wide static flags. In this class only add is read, to gate the settings button and
     * the long-press menu, and only ischeck is written, by checkRole.
     */
    public static class WorkRole {
        public static int add = 0;
        public static int edit = 0;
        public static int delete = 0;
        public static int ischeck = 0;
        public static Integer read = 0;
        public static Integer share = 0;
        public static Integer dispatch = 0;
        public static Integer check = 0;
    }

    private ProgressDialog proDialog;
    private String itemid = null;
    private Context context = null;
    private WorkFlowModel workflowModel = null;
    private WorkFlowModule workflowModule = null;
    private WorkDetialsModel workModel = null;
    private WorkDetialsModule workModule = null;
    private UserModel userModel = null;
    private UserModule userModule = null;
    private WorkAdapter listItemAdapter;
    private XListView listView;
    private TextView spaceTextTV;
    private ImageView spaceImg;
    /**
     * Page number passed to getList. It is reset to 1 on refresh and set to currentPages + 1 just
     * before a load-more fetch.
     */
    private int index = 1;// 下拉刷新第几页
    /**
     * Count of pages already shown. It is only incremented in handler case 4, after a non-empty
     * extra page has arrived.
     */
    private int currentPages = 1;// 智能加载到了第几页
    private int pagesize = 10;// 每页数目
    /**
     * Copied from workflowModule.total in bindData, and compared against currentPages * pagesize
     * in onLoadMore.
     */
    private int total = 0;
    /**
     * Rows behind the adapter. Fetch threads replace the whole list, and addItem extends it in
     * place.
     */
    ArrayList<HashMap<String, Object>> workflowList = null;

    private List<String> groups;

    /**
     * Receives the results of every fetch thread so that views are only touched from the main
     * thread. Code 0 does nothing; 2/3 answer a refresh, 4/5 a load-more, 291/292 the initial
     * load, and 293 a passed authority check.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    break;
                case 2:// 新数据
                    // A page of fewer than 10 rows (the page size passed to getList) means no
                    // further page can exist, so pull-up loading is turned off.
                    if (workflowList.size() < 10)
                        listView.setPullLoadEnable(false);
                    else
                        listView.setPullLoadEnable(true);
                    // Builds a new adapter over the list the refresh thread just assigned, then
                    // stops the refresh spinner.
                    bindData();
                    onLoad();
                    break;
                case 3:
                    // Code 3 is only sent when the fetched list is empty, so this branch always
                    // disables pull-up loading. bindData is not called, so the adapter already on
                    // screen stays in place.
                    if (workflowList.size() < 10)
                        listView.setPullLoadEnable(false);
                    else
                        listView.setPullLoadEnable(true);
                    onLoad();
                    Toast.makeText(MyHaveDoneWorkflowActivityNew.this, "没有新数据",
                            Toast.LENGTH_LONG).show();
                    break;
                case 4:
                    // Incremented before the rows are appended, so the next onLoadMore asks for
                    // page currentPages + 1.
                    currentPages++;
                    ArrayList<HashMap<String, Object>> workfList = new ArrayList<HashMap<String, Object>>();
                    // msg.obj carries the page built by geneMoreItems; the empty list created just
                    // above is replaced at once.
                    workfList = (ArrayList<HashMap<String, Object>>) msg.obj;

                    // Appends the new page to workflowList and asks the adapter to redraw.
                    addItem(workfList);
                    listItemAdapter.notifyDataSetChanged();
                    onLoad();
                    break;
                case 5:
                    onLoad();
                    Toast.makeText(MyHaveDoneWorkflowActivityNew.this, "您已加载所有数据",
                            Toast.LENGTH_LONG).show();
                    break;
                // Initial load found rows, so the empty-state text and image are hidden and the
                // progress dialog from initBind is closed.
                case 291:
                    if (workflowList.size() < 10)
                        listView.setPullLoadEnable(false);
                    else
                        listView.setPullLoadEnable(true);
                    bindData();
                    spaceTextTV.setVisibility(View.GONE);
                    spaceImg.setVisibility(View.GONE);
                    proDialog.dismiss();
                    break;
                // Initial load found nothing: the empty adapter is still bound, and the
                // empty-state placeholder is shown.
                case 292:
                    if (workflowList.size() < 10)
                        listView.setPullLoadEnable(false);
                    else
                        listView.setPullLoadEnable(true);
                    bindData();
                    spaceTextTV.setVisibility(View.VISIBLE);
                    spaceImg.setVisibility(View.VISIBLE);
                    proDialog.dismiss();
                    break;
                // Sent by checkRole when checkAuthority passes. The settings button still appears
                // only when WorkRole.add is 1.
                case 293:
                    if (WorkRole.add == 1) {
                        tvset.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YJApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_my_havedone_workflow_new);
        setTitle("已办流程");
        initBottom();
        // 点击返回到流程首页
        tvback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MyHaveDoneWorkflowActivityNew.this, WorkflowMainActivityNew.class);
                startActivity(intent);
            }
        });
        tvset.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showWindow(v);
            }
        });
        context = this;
        workflowModel = new WorkFlowModel();
        workflowModule = new WorkFlowModule(context);
        workModel = new WorkDetialsModel();
        workModule = new WorkDetialsModule(context);
        userModel = new UserModel();
        userModule = new UserModule(context);
        userModel = userModule.getlocalUser();
        // Placeholder only: initView replaces it with the list from the layout.
        listView = new XListView(this);
        YJApplication.notice = getSharedPreferences("isnotice", Context.MODE_PRIVATE);
        YJApplication.editor = YJApplication.notice.edit();

        initView();
        initBind();
        initSet();
    }

    /**
     * Builds the popup menu. onItemClick matches entries by their exact label text, so these
     * strings must stay identical to the ones compared there.
     */
    protected void initSet() {
        groups = new ArrayList<String>();
        groups.add("待办流程");
        groups.add("我的流程");
        groups.add("发起流程");
        groups.add("取　　消");
        initpopupWindow(groups);
        lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                // Each navigation choice starts its screen and finishes this one, so this activity
                // does not stay on the back stack.
                if (adapterView.getItemAtPosition(position).equals("我的流程")) {
                    Intent showIntent = new Intent();
                    showIntent.setClass(MyHaveDoneWorkflowActivityNew.this, MyWorkflowActivityNew.class);
                    startActivity(showIntent);
                    finish();
                }
                if (adapterView.getItemAtPosition(position).equals("待办流程")) {
                    Intent showIntent = new Intent();
                    showIntent.setClass(MyHaveDoneWorkflowActivityNew.this, WorkflowIndoingActivity.class);
                    startActivity(showIntent);
                    finish();
                }
                if (adapterView.getItemAtPosition(position).equals("发起流程")) {
                    Intent showIntent = new Intent();
                    showIntent.setClass(MyHaveDoneWorkflowActivityNew.this, WorkflowFormActivityNew.class);
                    startActivity(showIntent);
                    finish();
                }
                if (adapterView.getItemAtPosition(position).equals("取　　消")) {
                    popupWindow.dismiss();
                }
                // Runs after every choice, so the popup also closes when a navigation entry was
                // picked.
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
     * Calls checkAuthority off the main thread and records the answer in WorkRole.ischeck. It then
     * posts 293 on success or 0 otherwise. If an exception is thrown, it is printed and no message
     * is posted.
     */
    void checkRole() {
        new Thread() {
            @Override
            public void run() {
                try {
                    workModel.userid = (userModel.getUserID());
                    boolean isEmp = workModule.checkAuthority(context, workModel);
                    if (isEmp) {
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
                    proDialog.dismiss();
                    handler.sendMessage(message);
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        }.start();
    }

    private void initView() {
        listView = (XListView) findViewById(R.id.lvlist);
        listView.setOnItemClickListener(this);
        listView.setPullRefreshEnable(true);// 下拉
        listView.setXListViewListener(this);// implement
        // IXListViewListener
        listView.setPullLoadEnable(true);// 上拉
        // Shows the time saved under "myhavewfmaintime" by onRefresh, falling back to "刚刚" before
        // the first refresh.
        listView.setRefreshTime(YJApplication.notice.getString("myhavewfmaintime", "刚刚"));
        spaceTextTV = (TextView) findViewById(R.id.spaceText);
        spaceImg = (ImageView) findViewById(R.id.spaceImg);
    }

    /**
     * Opens the custom workflow screen and finishes this activity.
     */
    public void clkcustom(View v) {
        Intent showIntent = new Intent();
        showIntent.setClass(this, WorkflowCustomActivity.class);
        startActivity(showIntent);
        finish();
    }

    /**
     * Returns to the workflow main screen and finishes this activity.
     */
    public void clkdefault(View v) {
        Intent showIntent = new Intent();
        showIntent.setClass(this, WorkflowMainActivityNew.class);
        startActivity(showIntent);
        finish();
    }

    /**
     * Opens the user's own workflow list and finishes this activity.
     */
    public void clkmywf(View v) {
        Intent showIntent = new Intent();
        showIntent.setClass(this, MyWorkflowActivity.class);
        startActivity(showIntent);
        finish();
    }

    void initBind() {
        // The indeterminate, cancelable dialog stays up until handler case 291 or 292 dismisses
        // it.
        proDialog = ProgressDialog.show(this, "连接中..", "连接中..请稍后....", true,
                true);// 载入对话框
        // Gives workflowList an empty value until the fetch thread replaces it.
        workflowList = new ArrayList<HashMap<String, Object>>();
        setListViewUpdate();// 从服务器获取数据
    }

    /**
     * Fetches page index of list type 3 (completed, per the type comment) with page size 10, then
     * posts 291 if any rows came back or 292 if none did. It also clears YJApplication.UpdateWork
     * before fetching.
     */
    public void setListViewUpdate() {
        new Thread() {
            public void run() {
                YJApplication.UpdateWork = false;
                workflowModel.userid = (userModel.getUserID());
                // 1待办2未阅3已办
                workflowList = workflowModule.getList(context, workflowModel, 3, 10, index);
                Message message = new Message();
                if (workflowList.size() > 0) {
                    message.what = 291;
                } else {
                    message.what = 292;
                }
                handler.sendMessage(message);
            }

            ;
        }.start();
    }

    /**
     * Builds the adapter after each full reload. total is read here because workflowModule sets it
     * during the fetch that just finished.
     */
    public void bindData() {
        total = workflowModule.total;

        // Keys are mapped to views by position. For example, "wftiel" fills tvtitle, "Expr4" fills
        // tvPublicTime and "nwfid" fills the itemid view.
        listItemAdapter = new WorkAdapter(
                this,
                workflowList,
                R.layout.workflow_item_list,
                new String[]{"wftiel", "Expr4", "currentnets", "nwfstatus",
                        "nwfid", "num"}, new int[]{R.id.tvtitle,
                R.id.tvPublicTime, R.id.tvPublicUser, R.id.tvcheck,
                R.id.itemid, R.id.num});
        listView.setAdapter(listItemAdapter);
        // The long-press menu is registered only when the add flag is 1, so without it long
        // presses show nothing.
        if (WorkRole.add == 1) {
            listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                @Override
                public void onCreateContextMenu(ContextMenu menu, View v,
                                                ContextMenu.ContextMenuInfo menuInfo) {
                    menu.setHeaderTitle("日志管理");
                    // Item ids 0, 1 and 2 here are the ids that onContextItemSelected switches on.
                    menu.add(0, 0, 0, "查看详情");
                    menu.add(0, 1, 0, "添加日志");
                    menu.add(0, 2, 0, "删除日志");
                }
            });
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();
        AdapterView.AdapterContextMenuInfo mInfo = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();
        HashMap<String, Object> selectItem = (HashMap<String, Object>) listView
                .getItemAtPosition(mInfo.position);
        itemid = selectItem.get("nwfid").toString();
        switch (item.getItemId()) {
            case 0:
                Intent showIntent = new Intent();
                showIntent.putExtra("itemid", itemid);
                showIntent.setClass(this,
                        DiaryDetailActivity.class);
                startActivity(showIntent);
                break;
            case 1:
                showIntent = new Intent();
                showIntent.putExtra("itemid", itemid);
                showIntent.setClass(this,
                        DiaryAddActivity.class);
                startActivity(showIntent);
                break;
            case 2:
                // Integer.valueOf throws NumberFormatException if nwfid is not numeric, and this
                // happens before the dialog is built.
                workModel.itemid = Integer.valueOf(itemid);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("删除提示");
                builder.setMessage("确认删除吗?");
                builder.setPositiveButton("删除(Y)",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                try {
                                    // delWork runs in the dialog's click handler. On success,
                                    // paging is reset and initBind reloads page one behind a new
                                    // progress dialog. Exceptions are caught and dropped, so the
                                    // user sees no message in that case.
                                    boolean state = workModule.delWork(context, workModel);
                                    if (state) {
                                        YJApplication.UpdateWork = false;
                                        index = 1;
                                        currentPages = 1;
                                        initBind();
                                        Toast.makeText(MyHaveDoneWorkflowActivityNew.this,
                                                "删除成功 更新列表", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(MyHaveDoneWorkflowActivityNew.this,
                                                "删除出现错误 请检查是否正确", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                }
                            }
                        });
                builder.setNegativeButton("取消(N)",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        });
                Dialog dialog = builder.create();
                dialog.show();

            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    public void AddDiary(View v) {
        Intent intent = new Intent(this, DiaryAddActivity.class);
        startActivity(intent);
    }

    public void goReturn(View v) {
        Intent intent = new Intent(this, WorkMainActivity.class);
        startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        HashMap<String, Object> selectItem = (HashMap<String, Object>) listView
                .getItemAtPosition(arg2);
        Intent showIntent = new Intent();
        itemid = selectItem.get("nwfid").toString();
        showIntent.putExtra("itemid", itemid);
        showIntent.putExtra("type", "0");
        YJApplication.liuchengTitle = selectItem.get("wftiel").toString();
        showIntent.setClass(this, MyHaveDoneWorkflowDetailActivity.class);
        startActivity(showIntent);
    }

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
     * Same fetch as setListViewUpdate but without a progress dialog. It posts 2 when rows come
     * back and 3 when none do.
     */
    private void refreshItems() {
        new Thread() {
            public void run() {
                YJApplication.UpdateWork = false;
                workflowModel.userid = (userModel.getUserID());
                // 1待办2未阅3已办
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

    @Override
    public void onLoadMore() {
        if (currentPages * pagesize <= total) {
            index = currentPages + 1;
            geneMoreItems();
        } else {
            onLoad();
            Toast.makeText(context, "您已经加载全部数据", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches page index into its own list so the rows already shown stay in place. It posts 4
     * with the list in msg.obj, or 5 if the page is empty.
     */
    private void geneMoreItems() {
        new Thread() {
            public void run() {
                workflowModel.userid = (userModel.getUserID());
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

            ;
        }.start();
    }

    /**
     * Appends the new rows in order to the end of workflowList.
     */
    private void addItem(ArrayList<HashMap<String, Object>> list) {
        for (int i = 0; i < list.size(); i++) {
            workflowList.add(list.get(i));
        }
    }

    /**
     * Ends both the refresh and the load-more spinners, then shows the saved refresh time again.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(YJApplication.notice.getString("myhavewfmaintime", "刚刚"));
    }
}
