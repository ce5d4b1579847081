/*
 * Shows the signed-in user's workflows in a pull-to-refresh, page-by-page XListView and leads to
 * the detail, diary and other workflow screens. Every fetch calls workflowModule.getList on a
 * background thread and posts a code to a Handler, which then updates the views. handler serves
 * the first load, and mHandler serves refresh (codes 2 or 3) and load-more (codes 4 or 5). The
 * shared workflowList is replaced on first load and on refresh, and appended to on load-more.
 * bindData rebuilds the adapter from it and copies the module's total, which, with index and
 * currentPages, decides whether another page is requested.
 */
package com.fenvarel.activity.works;

import android.annotation.SuppressLint;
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
import com.fenvarel.activity.workflow.MyHaveDoneWorkflowActivityNewL;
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
 * 我的流程
 */
public class MyWorkflowActivityNew extends WorkBaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

    /**
     * Holds the "itemid" entry of the row last tapped or long-pressed.
     */
    private String itemid = null;
    private Context context = null;
    private WorkFlowModel workflowModel = null;
    private WorkFlowModule workflowModule = null;
    private WorkDetialsModel workModel = null;
    private WorkDetialsModule workModule = null;
    private UserModel userModel = null;
    private UserModule userModule = null;

    private XListView listView;
    private ProgressDialog proDialog;
    private WorkAdapter listItemAdapter;
    private ImageView spaceImg;
    private TextView spaceTextTV;
	private List<String> groups;

    /**
     * index is the page passed to getList as its last argument, currentPages counts the pages
     * already shown, and total is the row count the module reported at the last bindData.
     */
    private int index = 1;
    private int currentPages = 1;
    private int pagesize = 10;
    private int total = 0;

    ArrayList<HashMap<String, Object>> workflowList = null;

    /**
     * Handles the first load started by setListViewUpdate. Code 291 means at least one row came
     * back and hides the empty-state image and text; any other code shows them. In both cases
     * pull-to-load stays off below 10 rows (one full page at the default pagesize), the list is
     * rebound and the progress dialog is closed.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 291) {
                if (workflowList.size() < 10) {
                    listView.setPullLoadEnable(false);
                } else {
                    listView.setPullLoadEnable(true);
                }
                bindData();
                spaceTextTV.setVisibility(View.GONE);
                spaceImg.setVisibility(View.GONE);
                proDialog.dismiss();
            } else {
                if (workflowList.size() < 10) {
                    listView.setPullLoadEnable(false);
                } else {
                    listView.setPullLoadEnable(true);
                }
                bindData();
                spaceTextTV.setVisibility(View.VISIBLE);
                spaceImg.setVisibility(View.VISIBLE);
                proDialog.dismiss();
            }

        }
    };

    /**
     * Reacts only to 291 from checkRole; tvset is shown only if the static WorkRole.add is already
     * 1 at that moment.
     */
    Handler handleRole = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 291) {
                if (WorkRole.add == 1) {
                    tvset.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Applies refresh and load-more results on the UI thread, where the list and adapter may be
     * touched.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    Toast.makeText(MyWorkflowActivityNew.this, " ", Toast.LENGTH_LONG).show();
                    break;
                case 1:
                    try {
                        Thread.sleep(100);
                        bindData();
                        listItemAdapter.notifyDataSetChanged();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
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

                // An empty refresh result does not rebind, so the adapter keeps the rows it was
                // last given.
                case 3:
                    if (workflowList.size() < 10) {
                        listView.setPullLoadEnable(false);
                    } else {
                        listView.setPullLoadEnable(true);
                    }
                    onLoad();
                    Toast.makeText(MyWorkflowActivityNew.this, "没有新数据", Toast.LENGTH_LONG).show();
                    break;


                // currentPages advances only when a page actually arrived, so after an empty
                // load-more the next onLoadMore asks for the same page again.
                case 4:
                    currentPages = currentPages + 1;
                    ArrayList<HashMap<String, Object>> workfList = new ArrayList<HashMap<String, Object>>();
                    workfList = (ArrayList<HashMap<String, Object>>) msg.obj;
                    addItem(workfList);
                    listItemAdapter.notifyDataSetChanged();
                    onLoad();
                    break;

                case 5:
                    onLoad();
                    Toast.makeText(MyWorkflowActivityNew.this, "您已加载所有数据", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Static permission flags shared by every instance in the process. add gates the context menu
     * in bindData and tvset in handleRole, and checkRole writes ischeck.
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

    /**
     * Order matters here. The notice preferences and editor must exist before initView reads the
     * last refresh time. initBind must also create workflowList before bindData, so the list is
     * bound empty until the first page arrives.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YJApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_myworkflow_new);
        setTitle("我的流程");
        initBottom();
        tvback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MyWorkflowActivityNew.this, WorkflowMainActivityNew.class);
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
        listView = (XListView) new XListView(this);
        YJApplication.notice = this.getSharedPreferences("isnotice", 0);
        YJApplication.editor = YJApplication.notice.edit();
        initSet();
        initView();
        initBind();
        bindData();
    }
    /**
     * Fills the popup with four entries. Choosing a workflow entry starts that screen and finishes
     * this one, and every choice ends with the popup dismissed.
     */
    protected void initSet(){
		groups = new ArrayList<String>();
		groups.add("待办流程");
		groups.add("已办流程");
		groups.add("发起流程");
		groups.add("取　　消");
		initpopupWindow(groups);
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(parent.getItemAtPosition(position).equals("已办流程"))
				{
					Intent showIntent = new Intent();
					showIntent.setClass(MyWorkflowActivityNew.this, MyHaveDoneWorkflowActivityNew.class);
					MyWorkflowActivityNew.this.startActivity(showIntent);
					MyWorkflowActivityNew.this.finish();
				}
				if(parent.getItemAtPosition(position).equals("待办流程"))
				{
					Intent showIntent = new Intent();
					showIntent.setClass(MyWorkflowActivityNew.this, WorkflowIndoingActivity.class);
					MyWorkflowActivityNew.this.startActivity(showIntent);
					MyWorkflowActivityNew.this.finish();
				}
				if(parent.getItemAtPosition(position).equals("发起流程"))
				{
					Intent showIntent = new Intent();
					showIntent.setClass(MyWorkflowActivityNew.this, WorkflowFormActivityNew.class);
					MyWorkflowActivityNew.this.startActivity(showIntent);
					MyWorkflowActivityNew.this.finish();
				}
				if(parent.getItemAtPosition(position).equals("取　　消"))
				{
					popupWindow.dismiss();
				}
				if(popupWindow!=null)
					popupWindow.dismiss();
			}
		});
    }

    void BindRole() {
        checkRole();
    }

    /**
     * Public methods taking a View, as here, fit android:onClick in a layout; each one starts its
     * target screen and then finishes this one.
     */
    public void clkdefault(View v) {
        Intent showIntent = new Intent();
        showIntent.setClass(this, WorkflowMainActivityNew.class);
        startActivity(showIntent);
        finish();
    }

    public void clkcustom(View v) {
        Intent showIntent = new Intent();
        showIntent.setClass(this, WorkflowCustomActivity.class);
        startActivity(showIntent);
        finish();
    }

    public void clkhavedone(View v) {
        Intent showIntent = new Intent();
        showIntent.setClass(this, MyHaveDoneWorkflowActivityNewL.class);
        startActivity(showIntent);
        finish();
    }

    /**
     * Reloads the local user and calls workModule.checkAuthority on a background thread, storing
     * the answer in WorkRole.ischeck. Code 291 is posted only when authority is granted, and an
     * exception skips the message entirely.
     */
    void checkRole() {
        new Thread() {
            public void run() {
                userModule = new UserModule(MyWorkflowActivityNew.this);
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
                        message.what = 291;
                    } else {
                        message.what = 0;
                    }
                    proDialog.dismiss();
                    handleRole.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * The stored refresh time "mywfmaintime" labels the header, with "刚刚" shown until a refresh
     * has happened.
     */
    private void initView() {
        listView = (XListView) findViewById(R.id.lvlist);
        listView.setOnItemClickListener(this);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);
        listView.setRefreshTime(YJApplication.notice.getString("mywfmaintime", "刚刚"));
        spaceTextTV = (TextView) findViewById(R.id.spaceText);
        spaceImg = (ImageView) findViewById(R.id.spaceImg);
    }

    /**
     * Resets paging to page 1 and empties workflowList before fetching; a successful delete also
     * reloads the list this way.
     */
    void initBind() {
        // The final true lets the user cancel the dialog.
        proDialog = ProgressDialog.show(this, "连接中..", "连接中..请稍后....", true, true);
        workflowList = new ArrayList<HashMap<String, Object>>();
        index = 1;
        currentPages = 1;
        setListViewUpdate();
    }

    public void setListViewUpdate() {
        new Thread() {
            public void run() {
                // Clears the shared UpdateWork flag before loading.
                YJApplication.UpdateWork = false;
                workflowModel.userid = userModel.getUserID();
                workflowList = workflowModule.getList(context, workflowModel, 1, pagesize, index);
                Message message = new Message();
                // Example: a first page of 3 rows posts 291, and an empty one posts 0.
                if (workflowList.size() > 0) {
                    message.what = 291;
                } else {
                    message.what = 0;
                }
                handler.sendMessage(message);
            }
        }.start();
    }

    /**
     * Builds a fresh WorkAdapter over workflowList on each call, mapping the five keys in order to
     * the five row views.
     */
    public void bindData() {
        // Copied here so that onLoadMore compares against the count from the latest fetch.
        total = workflowModule.total;
        listItemAdapter = new WorkAdapter(this, workflowList, R.layout.workflow_item_list, new String[]{"wftiel", "regtime", "currentnets", "nwfstatus", "num"}, new int[]{R.id.tvtitle, R.id.tvPublicTime, R.id.tvPublicUser, R.id.tvcheck, R.id.num});
        listView.setAdapter(listItemAdapter);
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

    /**
     * Reads itemid from the long-pressed row's map before acting. Item 0 opens the diary detail,
     * item 1 opens the diary add screen, and item 2 asks for confirmation and then deletes through
     * workModule.
     */
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo menuInfo1 = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        AlertDialog.Builder builder;
        Dialog alertDialog;
        final AdapterView.AdapterContextMenuInfo mInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        HashMap<String, Object> selectObject = (HashMap<String, Object>) listView.getItemAtPosition(mInfo.position);
        itemid = selectObject.get("itemid").toString();
        switch (item.getItemId()) {
            case 0:
                Intent intent = new Intent();
                intent.putExtra("itemid", itemid);
                intent.setClass(this, DiaryDetailActivity.class);
                startActivity(intent);
                break;
            case 1:
                intent = new Intent();
                intent.putExtra("itemid", itemid);
                intent.setClass(this, DiaryAddActivity.class);
                startActivity(intent);
                break;

            case 2:
                // Integer.valueOf throws NumberFormatException if itemid is not a decimal number.
                workModel.itemid = Integer.valueOf(itemid);
                builder = new AlertDialog.Builder(this);
                builder.setTitle("删除提示");
                builder.setMessage("确认删除吗?");
                builder.setPositiveButton("删除(Y)", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // On success the list reloads from page 1 through initBind; exceptions
                            // from the delete are swallowed and no message is shown.
                            boolean state = workModule.delWork(context, workModel);
                            if (state == true) {
                                YJApplication.UpdateWork = false;
                                initBind();
                                Toast.makeText(MyWorkflowActivityNew.this, "删除成功 更新列表", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(MyWorkflowActivityNew.this, "删除出现错误 请检查是否正确", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                        }
                    }
                });
                builder.setNegativeButton("取消(N)", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                alertDialog = builder.create();
                alertDialog.show();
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
        // Opens the workflow detail for the tapped row, passing its itemid and type "0".
        HashMap<String, Object> selectItem = (HashMap<String, Object>) listView.getItemAtPosition(arg2);

        Intent showIntent = new Intent();
        itemid = selectItem.get("itemid").toString();
        showIntent.putExtra("itemid", itemid);
        showIntent.putExtra("type", "0");
        showIntent.setClass(this, WorkflowDetailActivity.class);
        startActivity(showIntent);
    }

    /**
     * Restarts from page 1 and stores the refresh time as MM-dd HH:mm:ss in preferences. The time
     * is written while the fetch is still running and appears once onLoad runs.
     */
    @Override
    public void onRefresh() {
        index = 1;
        currentPages = 1;
        refreshItems();
        Date now = new Date();
        SimpleDateFormat s = new SimpleDateFormat("MM-dd HH:mm:ss");
        String strDate = s.format(now);
        YJApplication.editor.putString("mywfmaintime", strDate);
        YJApplication.editor.commit();
    }

    private void refreshItems() {
        new Thread() {

            public void run() {
                userModel = userModule.getlocalUser();
                workflowModel.userid = userModel.getUserID();
                // Replaces the shared list, so a refresh drops every page loaded before.
                workflowList = new ArrayList<HashMap<String, Object>>();
                workflowList = workflowModule.getList(context, workflowModel, 1, pagesize, index);
                Message message = new Message();
                if (workflowList.size() > 0) {
                    message.what = 2;
                } else {
                    message.what = 3;
                }
                mHandler.sendMessage(message);
            }
        }.start();
    }

    @Override
    public void onLoadMore() {
        // Asks for the next page while the pages shown cover no more than total rows. Example with
        // pagesize 10 and total 25: at currentPages 1, 10 <= 25 loads page 2; after case 4,
        // currentPages is 2 and 20 <= 25 loads page 3; at 3, 30 > 25 shows the end toast.
        if (currentPages * pagesize <= total) {
            index = currentPages + 1;
            geneMoreItems();
        } else {
            onLoad();
            Toast.makeText(MyWorkflowActivityNew.this, "您已经加载全部数据", Toast.LENGTH_SHORT).show();
        }

    }

    private void geneMoreItems() {
        new Thread() {

            public void run() {
                userModel = userModule.getlocalUser();
                workflowModel.userid = userModel.getUserID();
                // Fetches into a separate list so that workflowList only grows on the UI thread,
                // in case 4.
                ArrayList<HashMap<String, Object>> workfList = new ArrayList<HashMap<String, Object>>();
                workfList = workflowModule.getList(context, workflowModel, 1, pagesize, index);
                Message message = new Message();
                if (workfList.size() > 0) {
                    message.what = 4;
                    message.obj = workfList;
                } else {
                    message.what = 5;
                }
                mHandler.sendMessage(message);
            }
        }.start();

    }

    /**
     * Appends rows in the given order; rows already present are not filtered out.
     */
    private void addItem(ArrayList<HashMap<String, Object>> list) {
        for (int i = 0; i < list.size(); i++) {
            workflowList.add(list.get(i));
        }
    }

    /**
     * Stops whichever indicator is running and relabels the header with the stored refresh time.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(YJApplication.notice.getString("mywfmaintime", "刚刚"));
    }

}
