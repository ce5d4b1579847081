/*
 * Shows the local user's checked diary entries as a paged list. Data is loaded on worker threads
 * and handed to the UI thread through Handler messages. initBind and setListViewUpdate fetch page
 * 1 with check set to 3, and the handler then calls bindData, which rebuilds the adapter and the
 * page counters from workModule.total and diaryList. Stopping a scroll at the top reloads page 1
 * through mHandler, while stopping at the bottom appends the next page through getNextList and
 * handler3. Search, list loading, paging and delete all write into the one shared workModel before
 * calling workModule.
 */
package com.fenvarel.activity.works;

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
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.model.UserModel;
import com.fenvarel.model.WorkDetialsModel;
import com.fenvarel.model.crm.CRMCustomerRole;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.module.works.WorkDetialsModule;
import com.fenvarel.views.CustomProgress;
import com.fenvarel.views.WorkBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 描    述：已审核日志
 */
@SuppressLint("HandlerLeak")
public class DiaryChechedActivity extends WorkBaseActivity implements
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    private static CRMCustomerRole crmCustomerRole;
    private CustomProgress customProgress;
    /**
     * Holds the string id of the row last chosen from the list or context menu; it is sent as the
     * "itemid" extra, and before a delete it is parsed into workModel.itemid.
     */
    String itemid = null;
    Context context = null;
    /**
     * One request object shared by search, page loads, paging and delete, written from both the UI
     * thread and worker threads; whatever fields it holds at call time decide what workModule
     * returns.
     */
    WorkDetialsModel workModel = null;
    WorkDetialsModule workModule = null;
    UserModel userModel = null;
    UserModule userModule = null;
    /**
     * Replaced wholesale by each search or page-1 load and grown in place by addItem when paging;
     * the adapter built in bindData wraps whichever list is current at that moment.
     */
    ArrayList<HashMap<String, Object>> diaryList = null;
    private List<String> groups;
    /**
     * Page number passed to getListPage by getNextList; onScrollStateChanged sets it together with
     * currentPage.
     */
    private int index;
    private View footView;
    /**
     * Set in onScroll to firstVisibleItem + visibleItemCount - 2, then compared with getCount() -
     * 2 to detect that the footer row has come into view.
     */
    private int lastVisibleItemIndex;
    /**
     * First visible position from the last onScroll; a value of 0 lets an idle scroll trigger a
     * page-1 reload.
     */
    private int firstItem;
    private WorkAdapter listItemAdapter;
    private View moreview;
    /**
     * Rows per page, used both for the displayed page count and to derive the next page number to
     * request.
     */
    private final int pagesize = 7;
    private int currentPage = 1;
    private TextView pageall;
    private TextView allcount;
    private TextView indexPage;
    private int total = 0;
    /**
     * Set by onScroll once the last row is on screen and cleared only after a next-page request,
     * so paging fires on the following idle scroll state.
     */
    boolean isLastRow = false;
    private TextView spaceTextTV;
    private ImageView spaceImg;
    ListView listView;
    /**
     * Runs on the main thread; what 291 means rows were found and hides the empty-state text and
     * image, any other value shows them, and both paths rebind the list.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 291) {
                bindData();
                spaceTextTV.setVisibility(View.GONE);
                spaceImg.setVisibility(View.GONE);
            } else {
                bindData();
                spaceTextTV.setVisibility(View.VISIBLE);
                spaceImg.setVisibility(View.VISIBLE);
            }
        }

    };
    /**
     * Message 1 means the delete succeeded: it clears YJApplication.UpdateWork and reloads page 1
     * through initBind; message 2 only shows an error toast.
     */
    private Handler deleteHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    YJApplication.UpdateWork = false;
                    initBind();
                    Toast.makeText(DiaryChechedActivity.this, "删除成功 更新列表",
                            Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(DiaryChechedActivity.this, "删除出现错误 请检查是否正确",
                            Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            return true;
        }

    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen with the application object before the layout is set.
        YJApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_work_diary_checked);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        setTitle("已审核日志");
        initBottom();
        // The settings button starts hidden and is shown only when DiaryMainActivity.WorkRole.add
        // equals 1.
        tvset.setVisibility(View.GONE);// 隐藏设置按钮
        if (DiaryMainActivity.WorkRole.add == 1) {
            tvset.setVisibility(View.VISIBLE);// 显示设置按钮
        }
        // The order of these labels must match the positions in the lv_group switch below;
        // position 5 (cancel) hits the default case and only dismisses the popup.
        groups = new ArrayList<String>();
        groups.add("所有日志");
        groups.add("未总结日志");
        groups.add("未审核日志");
        groups.add("已审核日志");
        groups.add("添加新日志");
        groups.add("取        消");
        initpopupWindow(groups);
        tvback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(DiaryChechedActivity.this,
                        DiaryMainActivity.class);
                startActivity(intent);
            }
        });
        tvset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWindow(v);
            }
        });
        lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent showIntent = new Intent();
                switch (position) {
                    // Only position 0 finishes this screen; the others leave it on the back stack,
                    // and position 3 starts a new instance of this same activity.
                    case 0:
                        showIntent.setClass(DiaryChechedActivity.this,
                                DiaryMainActivity.class);
                        startActivity(showIntent);
                        finish();
                        break;
                    case 1:
                        showIntent.setClass(DiaryChechedActivity.this,
                                DiaryUncheckActivity.class);
                        startActivity(showIntent);
                        break;
                    case 2:
                        showIntent.setClass(DiaryChechedActivity.this,
                                DiaryCheckActivity.class);
                        startActivity(showIntent);
                        break;
                    case 3:
                        showIntent.setClass(DiaryChechedActivity.this,
                                DiaryChechedActivity.class);
                        startActivity(showIntent);
                        break;
                    case 4:
                        showIntent.setClass(DiaryChechedActivity.this,
                                DiaryAddActivity.class);
                        startActivity(showIntent);
                        break;
                    default:
                        break;
                }
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        // Context and both modules must exist before initBind, because its worker thread calls
        // userModule and workModule straight away.
        context = this;
        workModel = new WorkDetialsModel();
        workModule = new WorkDetialsModule(context);
        userModel = new UserModel();
        userModule = new UserModule(context);
        super.bindShowDialog();
        // initView has to run before initBind, since the handler later writes to pageall,
        // spaceTextTV and the other views looked up there.
        initView();
        initBind();
    }

    /**
     * Needs at least one of the inherited startTime/endTime values to be non-empty; it copies the
     * department, user name and dates into workModel with type 3 and runs searchWork on a worker
     * thread.
     */
    public void clksearch(View v) {
        if (startTime.equals("") && endTime.equals("")) {
            Toast.makeText(this, "必须选择搜索条件,请点击搜索框进行条件设置", Toast.LENGTH_LONG)
                    .show();
        } else {
            userModel = userModule.getlocalUser();
            workModel.starttime = startTime;
            workModel.endtime = endTime;
            workModel.searchdepart = selectDeparment.getItemid();
            workModel.searchtruename = selectUser.truename;
            workModel.type = 3;
            workModel.userid = userModel.getUserID();
            workModel.username = userModel.getUserName();
            customProgress = CustomProgress.show(this, "加载中...", true, null);
            new Thread() {
                public void run() {
                    Message msg = new Message();
                    // If searchWork throws, msg.what keeps its default of 0, so the handler shows
                    // the empty-state view and rebinds whatever diaryList already held.
                    try {
                        diaryList = workModule.searchWork(workModel);
                        if (diaryList.size() >= 0) {
                            msg.what = 291;
                        } else {
                            msg.what = 0;
                        }
                    } catch (Exception e) {

                    }
                    customProgress.dismiss();
                    handler.sendMessage(msg);
                }

            }.start();
        }
    }

    /**
     * 方法描述:初始化
     * @return: void
     */
    private void initView() {
        listView = (ListView) findViewById(R.id.lvlist);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        // Header row shown while a pull-from-top reload is running; its item_root starts hidden
        // and is hidden again by mHandler.
        moreview = getLayoutInflater().inflate(R.layout.load, null);
        moreview.findViewById(R.id.item_root).setVisibility(View.GONE);
        footView = LayoutInflater.from(this).inflate(R.layout.footview, null);
        // Footer acting as the next-page loading indicator; it is added here but hidden, and
        // onScrollStateChanged re-adds it if the list has none.
        listView.addFooterView(footView);
        footView.setVisibility(View.GONE);
        pageall = (TextView) findViewById(R.id.pagsize);
        allcount = (TextView) findViewById(R.id.all);
        indexPage = (TextView) findViewById(R.id.indexshow);
        spaceTextTV = (TextView) findViewById(R.id.spaceText);
        spaceImg = (ImageView) findViewById(R.id.spaceImg);
    }

    /**
     * 方法描述:绑定数据
     * @return: void
     */
    void initBind() {
        listView = (ListView) findViewById(R.id.lvlist);
        // The progress dialog opened here is dismissed by the worker thread in setListViewUpdate
        // once the page-1 request returns.
        customProgress = CustomProgress.show(this, "加载中...", true, null);
        diaryList = new ArrayList<HashMap<String, Object>>();
        setListViewUpdate();
    }

    public void setListViewUpdate() {
        new Thread() {
            @Override
            public void run() {
                // UpdateSpl runs before every page-1 fetch, and check is set to 3 before
                // getListPage so the request uses this screen's filter.
                userModel = userModule.getlocalUser();
                workModel.userid = userModel.getUserID();
                workModule.UpdateSpl(context, workModel);
                workModel.check = 3;
                diaryList = workModule.getListPage(context, workModel, 1);

                Message message = new Message();
                // An empty page sends 0, which makes the handler show the empty-state text and
                // image instead of the list.
                if (diaryList.size() > 0) {
                    message.what = 291;
                } else {
                    message.what = 0;
                }
                customProgress.dismiss();
                handler.sendMessage(message);
            }
        }.start();
    }

    public void bindData() {
        total = workModule.total;
        // Page count is total / pagesize + 1 in integer division: a total of 13 gives 2, 14 gives
        // 3, and 0 gives 1.
        pageall.setText(String.valueOf(total / pagesize + 1));
        allcount.setText(String.valueOf(workModule.total));
        indexPage.setText(String.valueOf(currentPage));
        // A new adapter is built on every bind, mapping the four map keys to the four row views in
        // the same order.
        listItemAdapter = new WorkAdapter(this, diaryList,// 数据源
                R.layout.diary_item_list, // ListItem的XML实现
                new String[]{"tvtitle", "plaintime", "affairsone", "jstatus"},
                new int[]{R.id.tvtitle, R.id.tvPublicTime, R.id.tvPublicUser,
                        R.id.tvcheck});
        // The header is added only once; later binds reuse it and just hide its content.
        if (listView.getHeaderViewsCount() == 0) {
            listView.addHeaderView(moreview);
        }
        moreview.findViewById(R.id.item_root).setVisibility(View.GONE);
        listView.setAdapter(listItemAdapter);
        // Replaces the listener set in initView. Because the list has a header and a footer,
        // getItemAtPosition returns null for those rows, and the null check ignores clicks on
        // them.
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                @SuppressWarnings("unchecked")
                HashMap<String, Object> selectItem = (HashMap<String, Object>) listView
                        .getItemAtPosition(arg2);
                if (selectItem == null) {
                    return;
                }
                Intent showIntent = new Intent();
                // Opens the detail screen with the row id and the checked label, then finishes
                // this screen.
                itemid = selectItem.get("itemid").toString();
                showIntent.putExtra("itemid", itemid);
                showIntent.putExtra("check", "已审核");
                showIntent.setClass(DiaryChechedActivity.this,
                        DiaryDetailCheckActivity.class);
                startActivity(showIntent);
                finish();
            }
        });
        // Menu item ids 0, 1 and 2 are the ones matched in onContextItemSelected.
        listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v,
                                            ContextMenu.ContextMenuInfo menuInfo) {
                menu.setHeaderTitle("公告管理");
                menu.add(0, 0, 0, "查看详情");
                menu.add(0, 1, 0, "添加日志");
                menu.add(0, 2, 0, "删除日志");
            }
        });
    }

    // 当你点击上下文菜单时，完成相应的操作
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();
        boolean flag = true;
        AdapterView.AdapterContextMenuInfo mInfo = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();
        // mInfo.position already counts the header row, so getItemAtPosition resolves the same map
        // the user long-pressed.
        @SuppressWarnings("unchecked")
        HashMap<String, Object> objectItem = (HashMap<String, Object>) listView
                .getItemAtPosition(mInfo.position);
        itemid = objectItem.get("itemid").toString();
        switch (item.getItemId()) {
            case 0:
                // Ids 0 and 1 both pass the row id as the "itemid" extra, to the detail screen and
                // the add screen respectively.
                Intent showIntent = new Intent();
                showIntent.putExtra("itemid", itemid);
                showIntent.setClass(this, DiaryDetailActivity.class);
                startActivity(showIntent);
                break;
            case 1:
                showIntent = new Intent();
                showIntent.putExtra("itemid", itemid);
                showIntent.setClass(this, DiaryAddActivity.class);
                startActivity(showIntent);
                break;
            case 2:
                // The id is stored in workModel before the dialog is shown, so a later confirm
                // lets deleteThread delete this row; the cancel button does nothing.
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
                                    deleteThread();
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
                // falls through to the default handling

            default:
                // The superclass result becomes the return value here, while ids 0 and 1 return
                // true.
                flag = super.onContextItemSelected(item);
                break;
        }
        return flag;
    }

    /**
     * Runs delWork on a worker thread and turns its boolean result into message 1 or 2 for
     * deleteHandler, which does the UI work.
     */
    public void deleteThread() {
        new Thread() {
            @Override
            public void run() {
                boolean state = workModule.delWork(context, workModel);

                Message message = new Message();
                if (state) {
                    message.what = 1;
                } else {
                    message.what = 2;
                }
                deleteHandler.sendMessage(message);
            }
        }.start();
    }

    /**
     * Left empty because bindData installs the real row-click listener each time it runs.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // When the scroll stops with row 0 at the top, it shows the header and reloads page 1 on a
        // worker thread; mHandler then resets currentPage to 1 and rebinds.
        if (firstItem == 0 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            moreview.setVisibility(View.VISIBLE);
            moreview.findViewById(R.id.item_root).setVisibility(View.VISIBLE);
            new Thread() {
                @Override
                public void run() {
                    Message msg = new Message();
                    userModel = userModule.getlocalUser();
                    workModel.userid = userModel.getUserID();
                    workModule.UpdateSpl(context, workModel);
                    workModel.check = 3;
                    diaryList = workModule.getListPage(context, workModel, 1);

                    if (diaryList.size() > 0) {
                        msg.what = 1;
                    } else {
                        msg.what = 0;
                    }
                    mHandler.sendMessage(msg);
                }
            }.start();
        }
        if (isLastRow
                && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // Loads more only while fewer rows are held than workModule.total reported; otherwise
            // it shows the all-loaded toast.
            if (diaryList.size() < total) {
                if (listView.getFooterViewsCount() == 0) {
                    listView.addFooterView(footView);
                    footView.setVisibility(View.VISIBLE);
                }
                // Worked example: with 7 rows, getCount() is 9 (header, 7 rows, footer); showing
                // the footer gives lastVisibleItemIndex 7, which equals 9 - 2, and page 7 / 7 + 1
                // = 2 is requested. With 14 rows the next page is 14 / 7 + 1 = 3.
                if (lastVisibleItemIndex == listView.getCount() - 2) {
                    footView.setVisibility(View.VISIBLE);
                    currentPage = (lastVisibleItemIndex / pagesize) + 1;
                    index = (lastVisibleItemIndex / pagesize) + 1;
                    getNextList();
                    isLastRow = false;
                }
            } else {
                Toast.makeText(this, "已加载全部日志信息！", Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Stores the positions that onScrollStateChanged reads, because the scroll-state callback
        // does not receive them.
        firstItem = firstVisibleItem;
        lastVisibleItemIndex = firstVisibleItem + visibleItemCount - 2;
        // Only sets the flag; it is cleared in onScrollStateChanged after a next-page request
        // starts.
        if ((firstVisibleItem + visibleItemCount == totalItemCount)
                && totalItemCount > 0) {
            isLastRow = true;
        }
    }

    /**
     * 功能描述：获取列表的下一页
     * @return:void
     */
    private void getNextList() {
        // Fetches page index using whatever fields workModel holds at that moment and passes the
        // rows to handler3 in message.obj; an empty page sends 2.
        new Thread() {
            @Override
            public void run() {
                ArrayList<HashMap<String, Object>> list = workModule
                        .getListPage(context, workModel, index);

                Message message = new Message();
                if (list.size() > 0) {
                    message.what = 1;
                    message.obj = list;
                } else {
                    message.what = 2;
                }
                handler3.sendMessage(message);
            }
        }.start();
    }

    /**
     * 功能描述：这是一个消息处理对象,处理从另一个线程对象中所返回的结果
     * @return:void
     */
    private Handler handler3 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // 向主界面中的变量设值
                    @SuppressWarnings("unchecked")
                    ArrayList<HashMap<String, Object>> nextList = (ArrayList<HashMap<String, Object>>) msg.obj;
                    // Appends the new rows and saves the first visible position and its pixel
                    // offset, because bindData sets a new adapter and that would otherwise jump
                    // the list back to the top.
                    diaryList = addItem(nextList);
                    int firstPos = listView.getFirstVisiblePosition();
                    View firstChild = listView.getChildAt(0);
                    int firstTop = firstChild == null ? 0 : firstChild.getTop();
                    try {
                        bindData();
                        listItemAdapter.notifyDataSetChanged();
                        // Restores the saved scroll position so the user stays where they were
                        // after the append.
                        listView.setSelectionFromTop(firstPos, firstTop);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Writes the page indicator after the rebind, then hides the footer until the
                    // next load.
                    indexPage.setText(String.valueOf(currentPage));
                    footView.setVisibility(View.GONE);
                    break;
                case 2:
                    Toast.makeText(DiaryChechedActivity.this, "已加载全部日志信息！",
                            Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Message 1 resets currentPage to 1 and rebinds the freshly loaded page 1; message 0
            // means the reload came back empty.
            switch (msg.what) {
                case 0:
                    Toast.makeText(DiaryChechedActivity.this, "sorry errer here",
                            Toast.LENGTH_LONG).show();
                    break;
                case 1:
                    try {
                        currentPage = 1;
                        bindData();
                        listItemAdapter.notifyDataSetChanged();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
            // The header content is hidden after every message, whether or not the reload found
            // rows.
            moreview.findViewById(R.id.item_root).setVisibility(View.GONE);
            return true;
        }
    });

    /**
     * 方法描述:添加ITEM
     * @param:ArrayList<HashMap<String, Object>>
     * @return: ArrayList<HashMap<String, Object>>
     */
    private ArrayList<HashMap<String, Object>> addItem(
            ArrayList<HashMap<String, Object>> list) {
        // Appends in order into diaryList itself and returns that same list, so the caller's
        // assignment leaves diaryList pointing at one object.
        for (int i = 0; i < list.size(); i++) {
            diaryList.add(list.get(i));
        }
        return diaryList;
    }

    /**
     * 添加日志
     * @param view
     */
    public void AddDiary(View view) {
        // Opens the add screen without an itemid extra, unlike context menu item 1.
        Intent intent = new Intent(this, DiaryAddActivity.class);
        startActivity(intent);
    }

    /**
     * 功能描述：返回主页面
     * @return:void
     */
    public void goReturn(View view) {
        // Starts the work main screen and leaves this screen on the back stack.
        Intent intent = new Intent(this, WorkMainActivity.class);
        startActivity(intent);
    }
}
