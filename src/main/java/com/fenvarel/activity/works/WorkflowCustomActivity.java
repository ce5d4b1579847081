/*
 * Shows a paged, pull-to-refresh list of workflow items for the local user. Worker threads fetch
 * the items through WorkFlowModule and pass results back to the main thread as message codes on
 * one Handler. onCreate loads the local user and the preferences before initView and initBind,
 * because the loaders read the user ID and the stored refresh time. The first load, pull refresh
 * and load more each replace or append to workflowList and then rebind or notify the adapter;
 * bindData also reads the module's total, which onLoadMore uses to decide whether another page
 * exists. Row taps and context menu choices open detail, diary or delete flows keyed by each row's
 * itemid.
 */
package com.fenvarel.activity.works;

import android.app.AlertDialog;
import android.app.Dialog;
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
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.MainActivity;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.activity.workflow.MyHaveDoneWorkflowActivityNewL;
import com.fenvarel.activity.workflow.WorkflowPendActivityL;
import com.fenvarel.model.UserModel;
import com.fenvarel.model.WorkDetialsModel;
import com.fenvarel.model.WorkFlowModel;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.module.works.WorkDetialsModule;
import com.fenvarel.module.works.WorkFlowModule;
import com.fenvarel.views.CustomProgress;
import com.fenvarel.views.WorkBaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class WorkflowCustomActivity extends WorkBaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
    private XListView listView;
    private WorkAdapter listItemAdapter;
    private CustomProgress customProgress;
    private ImageView spaceImg;
    private TextView spaceTextTV;
    private List<String> groups;
    private String itemid = null;
    private Context context = null;

    private WorkFlowModel workflowModel = null;
    private WorkFlowModule workflowModule = null;
    private WorkDetialsModel workModel = null;
    private WorkDetialsModule workModule = null;
    private UserModel userModel = null;
    private UserModule userModule = null;

    /**
     * index is the page number passed to getList on the next fetch, while currentPages counts the
     * pages already shown. Both reset to 1 on a full reload, and currentPages grows only when a
     * load-more page arrives.
     */
    private int index = 1;
    private int currentPages = 1;//当前第几页
    private int pagesize = 10;//加载个数
    /**
     * Copied from workflowModule.total in bindData, so it reflects the count as of the last full
     * load, not the last appended page.
     */
    private int total = 0;

    ArrayList<HashMap<String, Object>> workflowList = null;

    /**
     * Process-wide flags held in static fields, so they outlive this activity. add equal to 1
     * shows the add button on message 293 and enables the long-press menu in bindData; ischeck
     * records the last checkAuthority result as 1 or 0.
     */
    public static class WorkRole {
        public static int add = 0;
        public static int edit = 0;
        public static int delete = 0;
        public static int ischeck = 0;
        public static Integer read = 0, share = 0, dispatch = 0, check = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YJApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_workflow_custom);
        setTitle("待办流程");
        initBottom();
        groups = new ArrayList<String>();
        groups.add("发起流程");
        groups.add("取        消");
        initpopupWindow(groups);
        // The back button opens MainActivity without finishing this screen, unlike the add button
        // and the tab handlers, which finish it.
        tvback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(WorkflowCustomActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });
        tvset.setImageResource(R.drawable.jiahao);
        tvset.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WorkflowCustomActivity.this, WorkflowFormActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // Position 0 opens the form and closes this screen; any other position, such as the cancel
        // entry, only dismisses the popup.
        lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent showIntent = new Intent();
                switch (position) {
                    case 0:
                        showIntent.setClass(WorkflowCustomActivity.this, WorkflowFormActivity.class);
                        startActivity(showIntent);
                        finish();
                        break;
                }
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        context = this;
        workflowModel = new WorkFlowModel();
        workflowModule = new WorkFlowModule(context);
        workModel = new WorkDetialsModel();
        workModule = new WorkDetialsModule(context);
        userModel = new UserModel();
        userModule = new UserModule(context);
        // The local user is loaded here because setListViewUpdate, started from initBind below,
        // reads its user ID on a worker thread.
        userModel = userModule.getlocalUser();
        listView = new XListView(this);
        // The preferences must be set before initView, which reads the stored refresh time from
        // them.
        YJApplication.notice = getSharedPreferences("isnotice", 0);
        YJApplication.editor = YJApplication.notice.edit();
        //绑定控件
        initView();
        //初始数据加载
        initBind();
    }

    void BindRole() {
        checkRole();
    }

    /**
     * Each tab handler finishes this screen after starting the next one, so switching tabs does
     * not stack these screens.
     */
    public void clkdefault(View v) {
        Intent showIntent = new Intent();
        showIntent.setClass(this, WorkflowMainActivityNew.class);
        startActivity(showIntent);
        finish();
    }

    public void clkhavedone(View v) {
        Intent showIntent = new Intent();
        showIntent.setClass(this, MyHaveDoneWorkflowActivityNewL.class);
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
     * Runs checkAuthority off the main thread, stores the result in WorkRole.ischeck and posts 293
     * when access is granted or 0 otherwise. The handler acts only on 293, and it shows the add
     * button only if WorkRole.add is also 1. An exception skips both the progress dismissal and
     * the message.
     */
    void checkRole() {
        new Thread() {
            public void run() {
                userModule = new UserModule(WorkflowCustomActivity.this);
                userModel = userModule.getlocalUser();
                try {
                    workModel.userid = userModel.getUserID();
                    if (workModule.checkAuthority(context, workModel) == true) {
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
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private void initView() {
        listView = (XListView) findViewById(R.id.lvlist);
        listView.setOnItemClickListener(this);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);
        // Shows the last saved refresh time, or the default text when onRefresh has never stored
        // one.
        listView.setRefreshTime(YJApplication.notice.getString("wfcusmaintime", "刚刚"));
        spaceTextTV = (TextView) findViewById(R.id.spaceText);
        spaceImg = (ImageView) findViewById(R.id.spaceImg);
    }

    void initBind() {
        customProgress = CustomProgress.show(this, "加载中...", true, null);
        workflowList = new ArrayList<HashMap<String, Object>>();
        setListViewUpdate();
    }

    /**
     * Runs on the main thread and turns the worker threads' message codes into view updates: 291
     * and 292 end the first load (with rows or empty), 2 and 3 end a pull refresh, 4 and 5 end a
     * load more, and 293 ends the role check.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    // Pull-to-load stays enabled only when a full page of 10 rows is present; with
                    // 7 rows it is turned off, since a short first page means no further page
                    // exists.
                    if (workflowList.size() < 10) {
                        listView.setPullLoadEnable(false);
                    } else {
                        listView.setPullLoadEnable(true);
                    }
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
                    Toast.makeText(context, "没有新数据", Toast.LENGTH_LONG).show();
                    break;
                case 4:
                    // Counting the page only on success keeps onLoadMore requesting the same page
                    // again after an empty result.
                    ++currentPages;
                    ArrayList<HashMap<String, Object>> workfList = new ArrayList<HashMap<String, Object>>();
                    workfList = (ArrayList<HashMap<String, Object>>) msg.obj;
                    addItem(workfList);
                    listItemAdapter.notifyDataSetChanged();
                    onLoad();
                    break;
                case 5:
                    onLoad();
                    Toast.makeText(context, "您已加载所有数据", Toast.LENGTH_LONG).show();
                    break;
                // 291 hides the empty-state image and text and 292 shows them; both rebind the
                // list and close the loading dialog.
                case 291:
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
            }
        }
    };

    /**
     * Replaces workflowList with the first page on a worker thread, then reports 291 if rows came
     * back or 292 if none did.
     */
    public void setListViewUpdate() {
        index = 1;
        currentPages = 1;
        new Thread() {
            public void run() {
                YJApplication.UpdateWork = false;
                workflowModel.userid = userModel.getUserID();
                // The list is reassigned on the worker thread, and the handler reads it after the
                // message below arrives.
                workflowList = workflowModule.getList(context, workflowModel, 2, 10, index);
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
     * Builds a fresh adapter over the current workflowList each time, mapping the row keys in
     * order to the item layout's views. It also sets the tab label from the total, e.g. 自定义(25)
     * for 25 items.
     */
    public void bindData() {
        total = workflowModule.total;
        RadioButton setradio = (RadioButton) findViewById(R.id.radio_messagemy);
        setradio.setText("自定义(" + String.valueOf(total) + ")");
        listItemAdapter = new WorkAdapter(this, workflowList, R.layout.workflow_item_list, new String[]{"wftiel", "regtime", "currentnets", "nwfstatus", "num", "isdef"}, new int[]{R.id.tvtitle, R.id.tvPublicTime, R.id.tvPublicUser, R.id.tvcheck, R.id.num, R.id.type});
        listView.setAdapter(listItemAdapter);
        //长按注册
        if (WorkRole.add == 1) {
            listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                    menu.setHeaderTitle("日志管理");
                    menu.add(0, 0, 0, "查看详情");
                    menu.add(0, 1, 0, "添加日志");
                    menu.add(0, 2, 0, "删除日志");
                }
            });
        }
    }

    public boolean onContextItemSelected(final MenuItem item) {
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        AdapterView.AdapterContextMenuInfo mInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // Every menu choice needs the row's itemid, so it is read before the switch; a row map
        // without itemid throws here.
        itemid = ((HashMap<String, Object>) listView.getItemAtPosition(mInfo.position)).get("itemid").toString();
        Intent showIntent = null;
        switch (item.getItemId()) {
            case 0:
                showIntent = new Intent();
                showIntent.putExtra("itemid", itemid);
                showIntent.setClass(this, DiaryDetailActivity.class);
                startActivity(showIntent);
                return true;
            case 1:
                showIntent = new Intent();
                showIntent.putExtra("itemid", itemid);
                showIntent.setClass(this, DiaryAddActivity.class);
                startActivity(showIntent);
                return true;
            case 2:
                // Delete needs a numeric itemid; a non-numeric value throws NumberFormatException
                // before the dialog is built.
                workModel.itemid = Integer.valueOf(itemid);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("删除提示");
                builder.setMessage("确认删除吗?");
                builder.setPositiveButton("删除(Y)", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // The delete call runs on the main thread inside the click handler. On
                            // success, initBind reloads from page 1 behind the loading dialog; any
                            // exception is dropped without a message.
                            boolean state = workModule.delWork(context, workModel);
                            if (state == true) {
                                YJApplication.UpdateWork = false;
                                initBind();
                                Toast.makeText(WorkflowCustomActivity.this,
                                        "删除成功 更新列表", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(WorkflowCustomActivity.this,
                                        "删除出现错误 请检查是否正确", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {

                        }
                    }
                });
                builder.setNegativeButton("取消(N)", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                Dialog dialog = builder.create();
                dialog.show();
            // After showing the dialog, the delete case continues into default, so its return
            // value is the superclass result.
            default:
                return super.onContextItemSelected(item);
        }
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HashMap<String, Object> selectItem = (HashMap<String, Object>) listView.getItemAtPosition(position);
        Intent showIntent = new Intent();
        itemid = selectItem.get("itemid").toString();
        showIntent.putExtra("itemid", itemid);
        showIntent.putExtra("type", "0");
        // Each row map must carry itemid, wftiel and a numeric isdef. isdef is passed on as an
        // int, and the title goes into a shared static field for the next screen.
        showIntent.putExtra("isdef", Integer.parseInt(selectItem.get("isdef").toString()));
        YJApplication.liuchengTitle = selectItem.get("wftiel").toString();
        showIntent.setClass(this, WorkflowPendActivityL.class);
        this.startActivity(showIntent);
    }

    @Override
    public void onRefresh() {
        // Resetting both counters makes a refresh start over at page 1, so later load-more calls
        // count from there.
        index = 1;
        currentPages = 1;
        refreshItems();
        Date now = new Date();
        // The month-day and time stamp is saved as soon as the fetch starts, and onLoad shows it
        // once the refresh ends.
        SimpleDateFormat s = new SimpleDateFormat("MM-dd HH:mm:ss");
        String strDate = s.format(now);
        YJApplication.editor.putString("wfcusmaintime", strDate);
        YJApplication.editor.commit();
    }

    /**
     * Works like setListViewUpdate but reports 2 or 3, so the handler ends the pull gesture
     * instead of closing the loading dialog. Message 3 does not rebind, so the previous adapter
     * stays on the list.
     */
    private void refreshItems() {
        new Thread() {
            public void run() {
                userModel = userModule.getlocalUser();
                workflowModel.userid = userModel.getUserID();
                workflowList = new ArrayList<HashMap<String, Object>>();
                workflowList = workflowModule.getList(context, workflowModel, 2, 10, index);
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
        // Another page is requested only if the pages shown so far could not hold total. With
        // total 25, 10 ≤ 25 fetches page 2, 20 ≤ 25 fetches page 3, and then 30 > 25 stops. With
        // total exactly 10 the test still passes, and the empty page 2 ends in message 5.
        if (currentPages * pagesize <= total) {
            index = currentPages + 1;
            geneMoreItems();
        } else {
            onLoad();
            Toast.makeText(context, "您已经加载全部数据", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches page index into a separate list, so the shown rows stay unchanged until the handler
     * appends them on message 4; an empty result sends 5.
     */
    private void geneMoreItems() {
        new Thread() {
            public void run() {
                userModel = userModule.getlocalUser();
                workflowModel.userid = userModel.getUserID();
                ArrayList<HashMap<String, Object>> workfList = new ArrayList<HashMap<String, Object>>();
                workfList = workflowModule.getList(context, workflowModel, 2, 10, index);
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
     * Appends the rows in order; the handler then notifies the adapter built in bindData.
     */
    private void addItem(ArrayList<HashMap<String, Object>> list) {
        for (int i = 0; i < list.size(); i++) {
            workflowList.add(list.get(i));
        }
    }

    //刷新后调用
    private void onLoad() {
        // Stops both the refresh and load-more indicators, because onLoad is shared by both
        // gestures and by the no-more-data path in onLoadMore.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(YJApplication.notice.getString("wfcusmaintime", "刚刚"));
    }
}
