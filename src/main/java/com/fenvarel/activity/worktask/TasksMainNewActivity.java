/*
 * Lists work tasks in two modes picked by a radio group: tasks the user manages (iscome 1) and the
 * user's own tasks (iscome 0). Background threads fetch pages through TaskModule, or cached rows
 * from its local database, into taskModel and post a Message code. mHandler2 handles first loads
 * and task actions, while mHandler handles pull-to-refresh and load-more. Both turn taskModel into
 * the adapter rows in aHashMaps. A role fetched at startup decides whether the assign popup and
 * the end and delete menu entries appear. The force-end entry depends on the department manager
 * chain of the long-pressed task's registrant. The mode, paging counters, search parameters and
 * the static YJApplication flags are shared by all these paths.
 */
package com.fenvarel.activity.worktask;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.MainActivity;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.activity.view.XListView.IXListViewListener;
import com.fenvarel.model.ContactsModel;
import com.fenvarel.model.DepartmentModel;
import com.fenvarel.model.TaskModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.model.crm.CRMCustomerRole;
import com.fenvarel.module.custom.CustomModel;
import com.fenvarel.module.custom.CustomModule;
import com.fenvarel.module.sysconfig.DepartmentModule;
import com.fenvarel.module.task.TaskModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.CustomProgress;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Activity that also serves as the list's item-click target and as the XListView refresh and
 * load-more listener, so those callbacks are the methods onItemClick, onRefresh and onLoadMore
 * below.
 */
public class TasksMainNewActivity extends BaseActivity implements OnItemClickListener, IXListViewListener {

    /**
     * Prefix for the console lines printed after a my-task refresh or load-more.
     */
    public String MYTAG = "worktask.TasksMainActivity.java";
    private RadioGroup tasks_group;
    private RadioButton myworktask, worktask;
    private XListView tasks_list;
    private TaskAdapter adapter;
    private UserModule userModule;
    private TaskModule taskModule;
    /**
     * Latest batch returned by TaskModule; background threads reassign it, and the handlers later
     * read it through uphashMap on the main thread.
     */
    private ArrayList<TaskModel> taskModel;
    /**
     * The local user's id, passed to every TaskModule and DepartmentModule request in this screen.
     */
    private int Userid;
    private UserModel user; // 登陆的用户
    private CustomProgress customProgress;
    /**
     * Current mode: 1 means managed work tasks and 0 means the user's own tasks. It picks the
     * loader, the details screen, the search variant and the context menu entries.
     */
    private int iscome = 0;
    /**
     * index is the page number sent to the server and currentPages counts pages already shown.
     * pagesize is the rows per page and total is copied from taskModule.total. With total 25,
     * load-more asks for page 2 when 1*10 <= 25, then page 3 when 2*10 <= 25, and stops once 3*10
     * > 25.
     */
    private int index = 1, currentPages = 1, pagesize = 10, total = 0;
    /**
     * Rows bound to the list, one map per task keyed as in initDate. uphashMap only appends, so
     * every fresh first page starts by replacing this list.
     */
    private ArrayList<HashMap<String, String>> aHashMaps;
    /**
     * Permission holder: p2 allows assigning tasks, p3 ending and p4 deleting in work-task mode.
     * The empty instance is replaced by the network result before the role message is handled.
     */
    private CRMCustomerRole role;
    private ImageView spaceImg;
    private TextView spaceTextTV;
    private String departmanagerid = "";

    /********************************* 查找请求用的参数 ********************************************/
    private boolean isSearch = false;
    private int currentPage = 1;
    /**
     * bid and khmc are the id and name picked in the person chooser. status is "0", "1" or "" from
     * the spinner, and title is the typed title filter.
     */
    private String bid = "", khmc = "", status, title = "";
    private CustomModule clientMedule;
    private ArrayList<CustomModel> clientList;
    Spinner StatusSpinner;
    private ArrayList<DepartmentModel> arrayList;
    private DepartmentModule departmentModule;
    /**
     * Spinner rows for the status filter, each a map with a single "style" label.
     */
    ArrayList<HashMap<String, String>> workstaus;
    View searchview;
    EditText biaoti, fuzeren;
    private ClearEditText ceditext;
    /**
     * Result list from the person chooser; only its first entry is used.
     */
    private ArrayList<HashMap<String, String>> bmaplist;
    /**
     * Labels shown in the settings popup, with the assign entry first when allowed and cancel
     * last.
     */
    private List<String> groups;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity with the application-wide YJApplication instance before any
        // layout work.
        YJApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_tasks_main_new);
        initBottom();

        setTitle("任务管理");
        userModule = new UserModule(this);
        // The locally stored logged-in user; its id drives every request below.
        user = userModule.getlocalUser();
        Userid = user.getUserID();
        departmentModule = new DepartmentModule(this);
        role = new CRMCustomerRole();
        taskModule = new TaskModule(this);
        taskModel = new ArrayList<TaskModel>();
        aHashMaps = new ArrayList<HashMap<String, String>>();
        // Placeholder only: initView replaces this with the list view from the layout.
        tasks_list = new XListView(this);

        // Preferences holding the last refresh time under "wtmaintime". These must be set before
        // initView, which reads that key right away.
        YJApplication.notice = getSharedPreferences("isnotice", Activity.MODE_PRIVATE);
        YJApplication.editor = YJApplication.notice.edit();
        // Back goes explicitly to MainActivity and finishes this screen instead of simply popping
        // it.
        tvback.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(TasksMainNewActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // Must run before the tab check and listener setup below, because those fields stay null
        // until the layout views are bound.
        initView();

        // Fetches this user's departments into arrayList on a separate thread; nothing here waits
        // for it.
        new Thread() {
            public void run() {
                arrayList = departmentModule.getDepartmentModel(true, Userid);
                if (arrayList.size() > 0) {
                }
            }
        }.start();
        // Fetches the user's role off the main thread. A positive item id posts 221 and anything
        // else posts 220, so the handler either builds permission-based menus or hides the
        // work-task tab and the settings button.
        new Thread() {
            public void run() {
                role = taskModule.getRolesFromNet(Userid);
                Message message = new Message();
                if (role.getItemid() > 0) {
                    message.what = 221;
                } else {
                    message.what = 220;
                }
                handler.sendMessage(message);
            }
        }.start();
        // The "iscome" extra (default 0) picks the starting tab. The tab is checked before the
        // change listener is attached, so it loads once here and is not loaded again by the
        // listener. Setting UpdateTask forces a network fetch of page 1.
        Intent intent = getIntent();
        System.err.println("tasks main iscome " + intent.getIntExtra("iscome", 0));
        if (intent.getIntExtra("iscome", 0) == 0) {
            tasks_group.check(R.id.tasks_myworktask);
            iscome = 0;
            index = 1;
            currentPages = 1;
            YJApplication.UpdateTask = true;
            getMyTaskData();
        } else if (intent.getIntExtra("iscome", 0) == 1) {
            tasks_group.check(R.id.tasks_worktask);
            iscome = 1;
            index = 1;
            currentPages = 1;
            YJApplication.UpdateTask = true;
            getWorkTaskData();
            System.err.println("tasks main iscome2 " + intent.getIntExtra("iscome", 0));
        }

        // Switching tabs resets paging to page 1, starts a new row list, drops any active search
        // and its summary text, and hides the empty-state views before loading the chosen mode.
        tasks_group.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A new list is needed because uphashMap appends; otherwise the old tab's rows
                // would stay above the new ones.
                aHashMaps = new ArrayList<HashMap<String, String>>();
                int id = group.getCheckedRadioButtonId();
                switch (id) {
                    case R.id.tasks_worktask:
                        iscome = 1;
                        index = 1;
                        currentPages = 1;
                        YJApplication.UpdateTask = true;
                        System.out.println(bid + "qqq" + khmc + "qqq" + status + "QQ" + title + "qqq");
                        isSearch = false;
                        ceditext.setText("");
                        getWorkTaskData();
                        spaceTextTV.setVisibility(View.GONE);
                        spaceImg.setVisibility(View.GONE);
                        break;
                    case R.id.tasks_myworktask:
                        iscome = 0;
                        index = 1;
                        currentPages = 1;
                        YJApplication.UpdateTask = true;
                        System.out.println(bid + "qqq" + khmc + "qqq" + status + "QQ" + title + "qqq");
                        isSearch = false;
                        ceditext.setText("");
                        getMyTaskData();
                        spaceTextTV.setVisibility(View.GONE);
                        spaceImg.setVisibility(View.GONE);
                        break;
                }
            }
        });

        // 在ContextMenu中，取得你想要得到当前的数据
        tasks_list.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                HashMap<String, Object> selectItem = (HashMap<String, Object>) tasks_list.getItemAtPosition(arg2);
                reguserid = (String) selectItem.get("reguserid");
                return false;
            }
        });
        // Tapping the filter field clears the old summary and opens the search dialog instead of
        // accepting typed text.
        ceditext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ceditext.setText("");
                showDialogTask();
            }
        });
        ceditext.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Builds the settings popup only when role p2 is 1. k records that the assign entry was added;
     * without it the settings button is hidden and no popup is made.
     */
    protected void initSet() {
        int k = 0;
        groups = new ArrayList<String>();
        if (role.getP2() == 1) {
            groups.add("分派任务");
            k = 1;
        }
        groups.add("取       消");
        if (k == 1) {
            initpopupWindow(groups);
            tvset.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showWindow(v);
                }
            });
            lv_group.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Position 0 is the assign entry and opens WorkTaskAddActivity marked as
                    // coming from "main". Position 1 is cancel. The popup is dismissed after
                    // either.
                    switch (position) {
                        case 0:
                            Intent showIntent0 = new Intent();
                            showIntent0.putExtra("activity", "main");
                            showIntent0.setClass(TasksMainNewActivity.this, WorkTaskAddActivity.class);
                            startActivity(showIntent0);
                            break;
                        case 1:
                            popupWindow.dismiss();
                            break;
                    }// 关闭PopupWindow
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
            });
        } else {
            tvset.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Resolves the long-pressed row's "id" into the shared YJApplication.Taskitemid, which
        // every branch below uses or passes on.
        android.widget.AdapterView.AdapterContextMenuInfo mInfo = (android.widget.AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();
        YJApplication.Taskitemid = Integer.valueOf((String) ((HashMap<String, String>) tasks_list
                .getItemAtPosition(mInfo.position)).get("id"));
        // flag becomes true only for the end and force-end branches. Those return true, and every
        // other choice goes to the superclass.
        boolean flag = false;

        // Entries are matched by title, not item id, because submit-progress, end and force-end
        // are all added with id 1.
        if ("查看详情".equals(item.getTitle().toString())) {
            Intent showIntent = new Intent();
            if (iscome == 1) {
                showIntent.setClass(TasksMainNewActivity.this, WorkTaskDetailsActivity.class);
            } else if (iscome == 0) {
                showIntent.setClass(TasksMainNewActivity.this, MyWorkTaskDetailsActivity.class);
            }
            startActivity(showIntent);
        }
        // Ending a task calls closeTask off the main thread and posts 21 on success or 20 on
        // failure to mHandler2.
        if ("结束任务".equals(item.getTitle().toString())) {
            flag = true;
            new Thread() {
                public void run() {
                    int state = taskModule.closeTask(YJApplication.Taskitemid);
                    Message message = new Message();
                    if (state == 1) {
                        message.what = 21;
                    } else {
                        message.what = 20;
                    }
                    mHandler2.sendMessage(message);
                }
            }.start();
        } else if ("强制结束".equals(item.getTitle().toString())) {
            flag = true;
            new Thread() {
                public void run() {
                    int state = taskModule.closeTask(YJApplication.Taskitemid);
                    Message message = new Message();
                    if (state == 1) {
                        message.what = 51;
                    } else {
                        message.what = 50;
                    }
                    mHandler2.sendMessage(message);
                }
            }.start();
        } else if ("删除任务".equals(item.getTitle().toString())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(TasksMainNewActivity.this);
            builder.setTitle("删除提示");
            builder.setMessage("确认删除吗?");
            builder.setPositiveButton("删除(Y)", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    customProgress = CustomProgress.show(TasksMainNewActivity.this, "加载中...", true, null);
                    new Thread() {
                        public void run() {
                            int state = taskModule.deleteTask(YJApplication.Taskitemid);
                            Message message = new Message();
                            if (state == 1) {
                                message.what = 11;
                            } else {
                                message.what = 10;
                            }
                            customProgress.dismiss();
                            mHandler2.sendMessage(message);
                        }
                    }.start();
                }
            });
            builder.setNegativeButton("取消(N)", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            Dialog dialog = builder.create();
            dialog.show();
        }
        // Submit progress opens MyWorkTaskAddActivity; the !flag guard keeps it off the end
        // branches.
        if (!flag && "提交进度".equals(item.getTitle().toString())) {
            Intent showIntent = new Intent();
            showIntent.setClass(TasksMainNewActivity.this, MyWorkTaskAddActivity.class);
            startActivity(showIntent);
        }

        if (flag == false) {
            return super.onContextItemSelected(item);
        } else {
            return flag;
        }

    }

    /**
     * Receives first-load results from getWorkTaskData and getMyTaskData (0 empty, 1 data) and the
     * outcomes of end, force-end and delete. Load-more stays enabled only when a full page is
     * shown; 7 rows with pagesize 10 disables it.
     */
    private Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Empty result: the conversion adds nothing, an adapter over the current rows
                    // is bound, and the empty-state text and image are shown.
                    total = taskModule.total;
                    uphashMap();
                    resfreshBind();
                    if (aHashMaps.size() < pagesize) {
                        tasks_list.setPullLoadEnable(false);
                    } else {
                        tasks_list.setPullLoadEnable(true);
                    }
                    spaceTextTV.setVisibility(View.VISIBLE);
                    spaceImg.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    // initDate copies total, appends the batch and creates the adapter, so the
                    // size check that follows sees the new rows.
                    initDate();
                    if (aHashMaps.size() < pagesize) {
                        tasks_list.setPullLoadEnable(false);
                    } else {
                        tasks_list.setPullLoadEnable(true);
                    }
                    spaceTextTV.setVisibility(View.GONE);
                    spaceImg.setVisibility(View.GONE);
                    break;
                case 10:
                    Toast.makeText(TasksMainNewActivity.this, "删除失败", Toast.LENGTH_LONG).show();
                    break;
                case 11:
                    // After a delete, page 1 of the work tasks is reloaded into a fresh list.
                    // UpdateTask is not set here, so getWorkTaskData takes its database branch
                    // unless the flag is already true.
                    index = 1;
                    currentPages = 1;
                    aHashMaps = new ArrayList<HashMap<String, String>>();
                    getWorkTaskData();
                    Toast.makeText(TasksMainNewActivity.this, "删除成功", Toast.LENGTH_LONG).show();
                    break;
                case 20:
                    Toast.makeText(TasksMainNewActivity.this, "结束任务失败", Toast.LENGTH_LONG).show();
                    break;
                case 21:
                    // After ending a task, UpdateTask is set so the work-task reload of page 1
                    // comes from the network.
                    iscome = 1;
                    YJApplication.UpdateTask = true;
                    index = 1;
                    currentPages = 1;
                    aHashMaps = new ArrayList<HashMap<String, String>>();
                    getWorkTaskData();
                    Toast.makeText(TasksMainNewActivity.this, "结束任务成功", Toast.LENGTH_LONG).show();
                    break;
                case 30:
                    Toast.makeText(TasksMainNewActivity.this, "删除失败", Toast.LENGTH_LONG).show();
                    break;
                case 50:
                    Toast.makeText(TasksMainNewActivity.this, "结束任务失败", Toast.LENGTH_LONG).show();
                    break;
                case 51:
                    // Force end marks the task's local record with 0 in my-task mode and then
                    // reloads my tasks. Without UpdateTask that reload reads the local database
                    // first.
                    iscome = 0;
                    index = 1;
                    currentPages = 1;
                    taskModule.updateTaskDataBase(YJApplication.Taskitemid, 0, iscome);
                    aHashMaps = new ArrayList<HashMap<String, String>>();
                    getMyTaskData();
                    Toast.makeText(TasksMainNewActivity.this, "结束任务成功", Toast.LENGTH_LONG).show();
                    break;

                default:
                    break;
            }
        };
    };
    /**
     * Registrant id of the last long-pressed row, written by the long-click listener and read when
     * the context menu is built.
     */
    private String reguserid = "";
    /**
     * Handles the role result. Code 221 builds the popup and a menu gated by p3 and p4 for work
     * tasks. Any other code hides the work-task tab and settings, and work tasks then only offer
     * details.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 221) {
                initSet();
                tasks_list.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
                    @Override
                    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
                        menu.setHeaderTitle("任务管理");
                        menu.add(0, 0, 0, "查看详情");
                        // The mode is read when each menu opens, not when this listener is set, so
                        // the entries follow the current tab.
                        if (iscome == 1) {
                            if (role.getP3() == 1) {
                                menu.add(0, 1, 0, "结束任务");
                            }
                            if (role.getP4() == 1) {
                                menu.add(0, 2, 0, "删除任务");
                            }
                        } else if (iscome == 0) {
                            // In my-task mode submit progress is always offered. Force end is
                            // added when the registrant is not found locally (blank itemid), or
                            // when the user manages the registrant's department or any ancestor
                            // department.
                            menu.add(0, 1, 0, "提交进度");
                            ContactsModel cModel = userModule.getUserByItemid(reguserid);
                            if (cModel.itemid.trim().length() == 0) {
                                menu.add(0, 1, 0, "强制结束");
                            } else {
                                map = departmentModule.getDepartManagerid(cModel.departid);
                                // A manager id stored as the text "null" skips the direct
                                // comparison and goes straight to the ancestor walk.
                                if (!"null".equals(map.get("departmanagerid"))) {
                                    if (String.valueOf(user.getUserID()).equals(map.get("departmanagerid"))) {
                                        menu.add(0, 1, 0, "强制结束");
                                    } else {
                                        // arrparentid is a comma-separated chain. For "-1,3,7" the
                                        // "-1" is skipped, and departments 3 and then 7 are looked
                                        // up. The entry is added at most once because the loop
                                        // breaks on the first match.
                                        parentid = map.get("arrparentid").split(",");
                                        for (int i = 0; i < parentid.length; i++) {
                                            if ("-1".equals(parentid[i])) {

                                            } else {
                                                map2 = departmentModule.getDepartManagerid(parentid[i]);
                                                if (String.valueOf(user.getUserID()).equals(map2.get("departmanagerid"))) {
                                                    menu.add(0, 1, 0, "强制结束");
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    parentid = map.get("arrparentid").split(",");
                                    for (int i = 0; i < parentid.length; i++) {
                                        if ("-1".equals(parentid[i])) {

                                        } else {
                                            map2 = departmentModule.getDepartManagerid(parentid[i]);
                                            if (String.valueOf(user.getUserID()).equals(map2.get("departmanagerid"))) {
                                                menu.add(0, 1, 0, "强制结束");
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
            } else {
                // Without a valid role the work-task tab and settings button are hidden. The menu
                // below mirrors the one above but adds nothing for work tasks beyond details.
                worktask.setVisibility(View.GONE);
                tvset.setVisibility(View.GONE);
                tasks_list.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
                    @Override
                    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
                        menu.setHeaderTitle("任务管理");
                        menu.add(0, 0, 0, "查看详情");
                        if (iscome == 1) {
                        } else if (iscome == 0) {
                            menu.add(0, 1, 0, "提交进度");
                            ContactsModel cModel = userModule.getUserByItemid(reguserid);
                            if (cModel.itemid.trim().length() == 0) {
                                menu.add(0, 1, 0, "强制结束");
                            } else {
                                map = departmentModule.getDepartManagerid(cModel.departid);
                                if (!"null".equals(map.get("departmanagerid"))) {
                                    if (String.valueOf(user.getUserID()).equals(map.get("departmanagerid"))) {
                                        menu.add(0, 1, 0, "强制结束");
                                    } else {
                                        parentid = map.get("arrparentid").split(",");
                                        for (int i = 0; i < parentid.length; i++) {
                                            if ("-1".equals(parentid[i])) {

                                            } else {
                                                map2 = departmentModule.getDepartManagerid(parentid[i]);
                                                if (String.valueOf(user.getUserID()).equals(map2.get("departmanagerid"))) {
                                                    menu.add(0, 1, 0, "强制结束");
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    parentid = map.get("arrparentid").split(",");
                                    for (int i = 0; i < parentid.length; i++) {
                                        if ("-1".equals(parentid[i])) {

                                        } else {
                                            map2 = departmentModule.getDepartManagerid(parentid[i]);
                                            if (String.valueOf(user.getUserID()).equals(map2.get("departmanagerid"))) {
                                                menu.add(0, 1, 0, "强制结束");
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }
    };
    private ArrayList<TaskModel> tArrayList;
    /**
     * Scratch fields for the menu builders: the split ancestor ids, the registrant's department
     * record and each ancestor's record.
     */
    private String[] parentid;
    private HashMap<String, String> map, map2;
    private int itemid;

    /**
     * Handles pull-to-refresh and load-more results: 0 empty refresh, 1 refreshed page, 2 extra
     * page, 3 no more rows. Each case calls onLoad so the list's header or footer stops spinning.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    // Here the size check runs before the empty batch is appended, so it sees the
                    // list onRefresh just replaced.
                    if (aHashMaps.size() < pagesize) {
                        tasks_list.setPullLoadEnable(false);
                    } else {
                        tasks_list.setPullLoadEnable(true);
                    }
                    total = taskModule.total;
                    uphashMap();
                    resfreshBind();
                    onLoad();
                    Toast.makeText(TasksMainNewActivity.this, "没有数据", 1).show();
                    break;
                case 1:
                    // The batch is appended first, so the full-page check counts the refreshed
                    // rows.
                    uphashMap();
                    if (aHashMaps.size() < pagesize) {
                        tasks_list.setPullLoadEnable(false);
                    } else {
                        tasks_list.setPullLoadEnable(true);
                    }
                    total = taskModule.total;
                    resfreshBind();
                    onLoad();
                    break;
                case 2:
                    // Only a successful extra page advances currentPages, which keeps onLoadMore's
                    // page arithmetic in step with what is shown. The existing adapter is notified
                    // instead of being replaced.
                    currentPages++;
                    uphashMap();
                    adapter.notifyDataSetChanged();
                    onLoad();
                    break;
                case 3:
                    onLoad();
                    Toast.makeText(TasksMainNewActivity.this, "您已加载所有数据", 1).show();
                    break;

            }
        }
    };

    String title1 = "";

    /**
     * Converts each TaskModel in taskModel into a row and appends it to aHashMaps. The keys must
     * match the names bound in initDate and resfreshBind. The "00:00" text is removed from the
     * shown start and end times, and ";;" in participant names collapses to ";".
     */
    protected void uphashMap() {

        for (int i = 0; i < taskModel.size(); i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("id", String.valueOf(taskModel.get(i).getItemid()));
            map.put("title", taskModel.get(i).getTitle());
            map.put("starttime", taskModel.get(i).getStarttime().replace("00:00", ""));
            map.put("endtime", taskModel.get(i).getEndtime().replace("00:00", ""));
            map.put("bumenmc", taskModel.get(i).getBumenmc());
            map.put("person", taskModel.get(i).getPerson());
            map.put("content", taskModel.get(i).getContent());
            map.put("lasttime", taskModel.get(i).getLasttime());
            // Status 0 is shown as ended. Otherwise, when lasttime exists, end time and last time
            // are parsed with this format: an end earlier than the last update is shown as
            // overdue, anything else as in progress. Without lasttime, status 1 is in progress and
            // other values are ended.
            SimpleDateFormat fmt = new SimpleDateFormat("MM-dd hh:mm");
            String s1 = taskModel.get(i).getEndtime();
            String s2 = taskModel.get(i).getLasttime();
            if (taskModel.get(i).getStatus() == 0) {
                map.put("status", "已结束");
            } else {
                // The untrimmed end time is parsed. If either value fails to parse, the stack
                // trace is printed and the row gets no status entry.
                if (s2 != null) {
                    try {
                        Date d1 = fmt.parse(s1);
                        Date d2 = fmt.parse(s2);
                        if (d1.getTime() < d2.getTime()) {
                            map.put("status", "已超时");
                        } else {
                            map.put("status", "执行中");
                        }
                    } catch (ParseException e) {

                        e.printStackTrace();
                    }
                } else {
                    if (taskModel.get(i).getStatus() == 1) {
                        map.put("status", "执行中");
                    } else {
                        map.put("status", "已结束");
                    }
                }
            }
            map.put("num", String.valueOf(taskModel.get(i).getNum()));
            map.put("usertruename", taskModel.get(i).getUsertruename().replace(";;", ";"));
            // Kept on each row so the long-click listener can read the registrant for the menu
            // checks.
            map.put("reguserid", String.valueOf(taskModel.get(i).getReguserid()));
            aHashMaps.add(map);
        }

    }

    /**
     * Copies the server total, appends the current batch and binds a new adapter. infoStr and ids
     * pair up by position, so both arrays must keep the same length and order. The "id" key feeds
     * the hidden view that onItemClick reads.
     */
    private void initDate() {
        total = taskModule.total;
        uphashMap();
        String infoStr[] = {"id", "title", "starttime", "endtime", "status", "usertruename", "num", "bumenmc",
                "person", "content", "lasttime"};
        int ids[] = {R.id.task_tvid, R.id.task_item_name, R.id.task_item_regusername, R.id.task_item_redepartname,
                R.id.task_item_status, R.id.task_item_join, R.id.task_num,R.id.canyubumen,R.id.task_item_reguserperson,R.id.task_item_content,
                R.id.task_item_lasttime};
        adapter = new TaskAdapter(this, aHashMaps, R.layout.task_list_item, infoStr, ids);

        tasks_list.setAdapter(adapter);
    }

    /**
     * Same binding as initDate but without the total or conversion steps; callers run uphashMap
     * and set total before this.
     */
    private void resfreshBind() {
        String infoStr[] = {"id", "title", "starttime", "endtime", "status", "usertruename", "num", "bumenmc",
                "person", "content","lasttime"};
        int ids[] = {R.id.task_tvid, R.id.task_item_name, R.id.task_item_regusername, R.id.task_item_redepartname,
                R.id.task_item_status, R.id.task_item_join, R.id.task_num,R.id.canyubumen,R.id.task_item_reguserperson,R.id.task_item_content,
                R.id.task_item_lasttime};
        adapter = new TaskAdapter(this, aHashMaps, R.layout.task_list_item, infoStr, ids);

        tasks_list.setAdapter(adapter);
    }

    /**
     * Binds the layout views and enables pull-to-refresh and load-more. The refresh time label
     * starts from the saved "wtmaintime" or the default text "刚刚".
     */
    private void initView() {
        tasks_list = (XListView) findViewById(R.id.tasks_list);
        tasks_list.setOnItemClickListener(this);
        tasks_list.setPullRefreshEnable(true);
        tasks_list.setXListViewListener(this);
        tasks_list.setPullLoadEnable(true);
        tasks_list.setRefreshTime(YJApplication.notice.getString("wtmaintime", "刚刚"));
        worktask = (RadioButton) findViewById(R.id.tasks_worktask);
        myworktask = (RadioButton) findViewById(R.id.tasks_myworktask);
        tasks_group = (RadioGroup) findViewById(R.id.tasks_group);
        spaceTextTV = (TextView) findViewById(R.id.spaceText);
        spaceImg = (ImageView) findViewById(R.id.spaceImg);
        ceditext = (ClearEditText) findViewById(R.id.filter_edit);
    }

    /**
     * Loads managed work tasks and reports to mHandler2 with 1 (data) or 0 (empty). With
     * UpdateTask set, the flag is cleared and the current page is fetched from the network.
     * Otherwise cached rows for the mode are read from the local database on the main thread, and
     * only an empty cache triggers the unpaged network fetch.
     */
    private void getWorkTaskData() {
        customProgress = CustomProgress.show(this, "加载中...", true, null);
        if (YJApplication.UpdateTask) {
            // The flag is cleared before the thread starts, so a second call made meanwhile takes
            // the database branch.
            YJApplication.UpdateTask = false;
            new Thread() {
                public void run() {
                    taskModule = new TaskModule(TasksMainNewActivity.this);
                    taskModel = taskModule.getTaskListByNet(Userid, index, pagesize);
                    Message message = new Message();
                    if (taskModel.size() > 0) {
                        message.what = 1;
                    } else {
                        message.what = 0;
                    }
                    customProgress.dismiss();
                    mHandler2.sendMessage(message);
                }

            }.start();
        } else {
            taskModule = new TaskModule(this);
            taskModel = taskModule.getTaskListByDataBase(iscome);
            if (taskModel.isEmpty()) {
                new Thread() {
                    public void run() {
                        taskModule = new TaskModule(TasksMainNewActivity.this);
                        taskModel = taskModule.getTaskListByNet(Userid);
                        Message message = new Message();
                        if (taskModel.size() > 0) {
                            message.what = 1;
                        } else {
                            message.what = 0;
                        }
                        customProgress.dismiss();
                        mHandler2.sendMessage(message);
                    }

                }.start();
            } else {
                // Cache hit: rows are bound directly with no message, and the progress dialog is
                // closed here.
                initDate();
                customProgress.dismiss();
            }
        }
    }

    /**
     * Same flow as getWorkTaskData but using the user's own task endpoints.
     */
    private void getMyTaskData() {
        customProgress = CustomProgress.show(this, "加载中...", true, null);
        if (YJApplication.UpdateTask) {
            YJApplication.UpdateTask = false;
            new Thread() {
                public void run() {
                    taskModule = new TaskModule(TasksMainNewActivity.this);
                    taskModel = taskModule.getMyTaskListByNet(Userid, index, pagesize);
                    Message message = new Message();
                    if (taskModel.size() > 0) {
                        message.what = 1;
                    } else {
                        message.what = 0;
                    }
                    customProgress.dismiss();
                    mHandler2.sendMessage(message);
                }

            }.start();
        } else {
            taskModule = new TaskModule(this);
            taskModel = taskModule.getTaskListByDataBase(iscome);
            if (taskModel.isEmpty()) {
                new Thread() {
                    public void run() {
                        taskModule = new TaskModule(TasksMainNewActivity.this);
                        taskModel = taskModule.getMyTaskListByNet(Userid);
                        Message message = new Message();
                        if (taskModel.size() > 0) {
                            message.what = 1;
                        } else {
                            message.what = 0;
                        }
                        customProgress.dismiss();
                        mHandler2.sendMessage(message);
                    }

                }.start();
            } else {
                initDate();
                customProgress.dismiss();
            }
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The task id is read from the hidden id view in the tapped row. It is then stored, along
        // with the mode, in YJApplication before opening details.
        TextView tvid = (TextView) view.findViewById(R.id.task_tvid);
        YJApplication.Taskitemid = Integer.valueOf(tvid.getText().toString());
        if (iscome == 1) {
            YJApplication.iscome = 1;
            Intent intent = new Intent(this, WorkTaskDetailsActivity.class);
            // Request code 102 makes onActivityResult refresh the list when the details screen
            // returns.
            startActivityForResult(intent, 102);
        } else if (iscome == 0) {
            YJApplication.iscome = 0;
            Intent intent = new Intent(this, MyWorkTaskDetailsActivity.class);
            startActivityForResult(intent, 102);
        }
    }

    @Override
    public void onRefresh() {
        // Resets to page 1 in a new list before the background load. The refresh time is saved in
        // "MM-dd HH:mm:ss" form as soon as the load starts, and onLoad displays it.
        index = 1;
        currentPages = 1;
        aHashMaps = new ArrayList<HashMap<String, String>>();
        refreshItems();// 加载更新数据
        Date now = new Date();
        SimpleDateFormat s = new SimpleDateFormat("MM-dd HH:mm:ss");
        String strDate = s.format(now);
        YJApplication.editor.putString("wtmaintime", strDate);
        YJApplication.editor.commit();

    }

    /**
     * Chooses the endpoint by mode and search state. The search call passes 0 for work tasks and 1
     * for own tasks and takes no page size. Results go to mHandler as 1 or 0. The dismiss closes
     * whatever dialog customProgress refers to, such as the one the search button opened.
     */
    private void refreshItems() {
        if (iscome == 1) {
            new Thread() {
                public void run() {
                    // 判断搜索
                    if (isSearch) {
                        taskModel = taskModule.getCheckMyTaskListByNet(Userid, index, status, bid, title, 0);
                    } else {
                        taskModel = taskModule.getTaskListByNet(Userid, index, pagesize);
                    }
                    Message message = new Message();
                    if (taskModel.size() > 0) {
                        message.what = 1;
                    } else {
                        message.what = 0;
                    }
                    customProgress.dismiss();
                    mHandler.sendMessage(message);
                }

            }.start();
        } else if (iscome == 0) {
            new Thread() {
                public void run() {
                    // 判断我的搜索接口
                    if (isSearch) {
                        taskModel = taskModule.getCheckMyTaskListByNet(Userid, index, status, bid, title, 1);
                    } else {
                        taskModel = taskModule.getMyTaskListByNet(Userid, index, pagesize);
                        System.out.println(MYTAG + "刷新我的任务列表listsize  " + taskModel.size());
                    }
                    Message message = new Message();
                    if (taskModel.size() > 0) {
                        message.what = 1;
                    } else {
                        message.what = 0;
                    }
                    customProgress.dismiss();
                    mHandler.sendMessage(message);
                }

            }.start();
        }
    }

    @Override
    public void onLoadMore() {
        // Asks for the next page only while the shown pages do not exceed total. For example, 2
        // pages of 10 against a total of 20 still requests page 3, and the empty reply then posts
        // 3.
        if (currentPages * pagesize <= total) {
            index = currentPages + 1;
            geneMoreItems(); // 加载更新数据
        } else {
            onLoad();
            Toast.makeText(TasksMainNewActivity.this, "您已经加载全部数据", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches page index with the same endpoint choice as refreshItems and posts 2 (rows) or 3
     * (none). mHandler appends from the taskModel field, not from message.obj.
     */
    private void geneMoreItems() {
        if (iscome == 1) {
            new Thread() {
                public void run() {
                    // 判断搜索
                    if (isSearch) {
                        taskModel = taskModule.getCheckMyTaskListByNet(Userid, index, status, bid, title, 0);
                    } else {
                        taskModel = taskModule.getTaskListByNet(Userid, index, pagesize);
                    }
                    Message message = new Message();
                    if (taskModel.size() > 0) {
                        message.what = 2;
                        message.obj = taskModel;
                    } else {
                        message.what = 3;
                    }
                    customProgress.dismiss();
                    mHandler.sendMessage(message);
                }

            }.start();
        } else if (iscome == 0) {
            new Thread() {
                public void run() {
                    // 判断我的搜索接口
                    if (isSearch) {
                        taskModel = taskModule.getCheckMyTaskListByNet(Userid, index, status, bid, title, 1);
                    } else {
                        taskModel = taskModule.getMyTaskListByNet(Userid, index, pagesize);
                        System.out.println(MYTAG + "刷新我的任务列表listsize  " + taskModel.size());
                    }
                    Message message = new Message();
                    if (taskModel.size() > 0) {
                        message.what = 2;
                        message.obj = taskModel;
                    } else {
                        message.what = 3;
                    }
                    customProgress.dismiss();
                    mHandler.sendMessage(message);
                }

            }.start();
        }
    }

    /**
     * Stops both the refresh and load-more indicators and shows the last saved refresh time.
     */
    private void onLoad() {
        tasks_list.stopRefresh();
        tasks_list.stopLoadMore();
        tasks_list.setRefreshTime(YJApplication.notice.getString("wtmaintime", "刚刚"));
    }

    /** 搜索框 **/
    public void showDialogTask() {
        // Builds the search dialog with a title field, a person field and a status spinner. Its
        // results feed the search parameters used by refreshItems and geneMoreItems.
        AlertDialog.Builder builder = new AlertDialog.Builder(TasksMainNewActivity.this);
        builder.setTitle(getResources().getString(R.string.SearchTitle));
        // 显示布局
        searchview = getLayoutInflater().inflate(R.layout.tasksearch_dialog, null);
        biaoti = (EditText) searchview.findViewById(R.id.biaoti);
        fuzeren = (EditText) searchview.findViewById(R.id.fuzeren);
        StatusSpinner = (Spinner) searchview.findViewById(R.id.TstyleT);
        initSpinnerworkstaus();
        // The person field opens ChoiceFuZeRen with request code 101; onActivityResult then fills
        // khmc and bid.
        fuzeren.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(TasksMainNewActivity.this, ChoiceFuZeRen.class);
                startActivityForResult(intent, 101);
            }
        });
        builder.setView(searchview);
        // 确定
        builder.setPositiveButton("搜索", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Hides the keyboard, enables search and shows progress. It also writes a summary
                // of the filters into the filter field.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(biaoti.getApplicationWindowToken(), 0);
                }
                isSearch = true;
                customProgress = CustomProgress.show(TasksMainNewActivity.this, "加载中...", true, null);
                @SuppressWarnings("unchecked")
                String sstr = ((HashMap<String, String>) StatusSpinner.getSelectedItem()).get("style");
                title = biaoti.getText().toString();
                System.out.println(sstr + "11111");

                ceditext.setText("状态:" + sstr + ",所选人:" + khmc + ",标题:" + title);// 显示
                // For modes 0 and 1, the label maps to a status code: 已完成 gives "0", 未完成 gives
                // "1", and 全部 gives "". Any other mode refreshes without touching status. The
                // mapping after the switch repeats the same result for modes 0 and 1.
                switch (iscome) {
                    case 0:
                        if ("已完成".equals(sstr)) {
                            status = "0";
                        } else if ("未完成".equals(sstr)) {
                            status = "1";
                        } else {
                            status = "";
                        }
                        break;
                    case 1:
                        break;
                    default:
                        onRefresh();
                        return;
                }
                if ("已完成".equals(sstr)) {
                    status = "0";
                } else if ("未完成".equals(sstr)) {
                    status = "1";
                } else {
                    status = "";
                }
                // onRefresh restarts at page 1 and, because isSearch is now true, uses the search
                // endpoint.
                onRefresh();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel turns search off but keeps status, bid and title, so a later search
                // dialog starts from those values.
                ceditext.setText("");// 显示
                isSearch = false;
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();

        // Widens the shown dialog window to full width with height fitted to its content.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Fills the status spinner in the order all, completed, not completed. The search button reads
     * back the selected map's "style" label.
     */
    private void initSpinnerworkstaus() {
        workstaus = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> map = new HashMap<String, String>();
        HashMap<String, String> map1 = new HashMap<String, String>();
        HashMap<String, String> map2 = new HashMap<String, String>();
        map.put("style", "全部");
        map1.put("style", "已完成");
        map2.put("style", "未完成");
        workstaus.add(map);
        workstaus.add(map1);
        workstaus.add(map2);
        SimpleAdapter adapter = new SimpleAdapter(this, workstaus, R.layout.selectlinedepart,
                new String[]{"style"}, new int[]{R.id.name});
        StatusSpinner.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the person chooser and 102 is the task details screen. Details always trigger a
        // refresh, whatever the result code.
        switch (requestCode) {
            case 101:
                // The chooser returns a serializable list under "fuzeren"; the first entry gives
                // the shown name "bmc" and the id "bid". The null check on the field covers a
                // result arriving when the search dialog was never built.
                if (data != null) {
                    /*******
                     * 返回在ChoiceFuZeRen类获取的数据
                     *******/
                    bmaplist = (ArrayList<HashMap<String, String>>) data.getExtras().getSerializable("fuzeren");
                    if (fuzeren != null) {
                        fuzeren.setText(bmaplist.get(0).get("bmc"));
                        khmc = bmaplist.get(0).get("bmc");
                        bid = bmaplist.get(0).get("bid");
                    }
                }
                break;
            case 102:
                onRefresh();
                break;
        }
    }
}
