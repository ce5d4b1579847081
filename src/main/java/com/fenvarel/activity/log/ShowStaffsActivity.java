/*
 * Shows a paged list of staff whose daily work logs the user can open, follow or unfollow, using
 * pull-to-refresh and load-more on an XListView. Each network fetch runs on a new background
 * Thread that builds a StaffModel list through LogModule and posts a numeric code to the handler.
 * On the main thread, the handler rebinds the adapter, toggles the empty placeholder and stops the
 * list animations. Shared fields drive this: typeFlag picks the role-based ("auto") or all-staff
 * ("all") source, index is the page to request, and currentPages counts the pages already shown.
 * Managers also get a button that switches to the all-staff source.
 */
package com.fenvarel.activity.log;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.model.ContactsModel;
import com.fenvarel.model.StaffModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.model.WorkDetialsModel;
import com.fenvarel.module.log.LogModel;
import com.fenvarel.module.log.LogModule;
import com.fenvarel.module.log.LogRoleModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.module.works.WorkDetialsModule;
import com.fenvarel.views.CustomProgress;
import com.fenvarel.views.NetTools;
import com.fenvarel.views.WorkBaseActivity;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 主页日志主界面
 *
 */
public class ShowStaffsActivity extends WorkBaseActivity implements
        AdapterView.OnItemClickListener, XListView.IXListViewListener {
    private LogModel logModel = null;// 日志模型
    private LogModule logModule = null;// 日志模型操作类
    private Context context = null;
    private ArrayList<StaffModel> logList = null;// 日志数据
    private ShowStaffAdapter adapter;
    /**
     * Pages already appended to logList; onLoadMore multiplies it by pagesize and compares the
     * result with total to decide whether another page exists.
     */
    private int currentPages = 1;// 当前页数
    /**
     * Copied from logModule in bindData after each full fetch, and used only by onLoadMore.
     */
    private int total = 0;// 总记录数
    /**
     * Starts at 10 and is overwritten with logModule.pagesize in bindData.
     */
    private int pagesize = 10;
    /**
     * Passed as the page argument to every fetch; reset to 1 on refresh and set to currentPages +
     * 1 before a load-more.
     */
    private int index = 1;// 定义第多少页数据
    private int allPages = 0;// 定义totalpages
    private XListView listView;
    private TextView spaceTextTV;
    private ImageView spaceImg;
    /**
     * Id of the staff row last chosen from the context menu.
     */
    private int itemid = 0;
    private WorkDetialsModel workModel = null;
    private WorkDetialsModule workModule = null;
    private CustomProgress customProgress;
    private UserModel userModel;
    private UserModule userModule;

    private int tag = 0;// 标记关注 0 未关注，1关注
    private TextView allpeople;
    private LogRoleModule logRoleModule;
    /**
     * Permission string read from shared preferences in initVariable and passed to the menu and to
     * every list fetch.
     */
    private String compentence = "";
    private List<String> groups;
    /**
     * Selects the data source for refresh and load-more: "auto" (role based) from onCreate, or
     * "all" after the all-staff button is pressed.
     */
    private String typeFlag = "";

    /**
     * The steps run in dependency order. The layout must be set before initView looks up views,
     * and initVariable must create logRoleModule, userModel and compentence before initMenu,
     * initView and the first fetch use them. typeFlag is set before initBind so that later
     * refreshes know their source.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YJApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_log_main);
        initBottom();
        setTitle("工作日志");
        super.bindShowDialog();
        initVariable();// 初始化变量
        initMenu();
        initView();
        typeFlag = "auto";
        initBind();
        // Only managers see the all-staff switch.
        if (logRoleModule.isManager()) {
            allpeople.setVisibility(View.VISIBLE);
        } else {
            allpeople.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the modules and reads the local user and permission string that every fetch needs.
     */
    private void initVariable() {
        context = this;
        logModel = new LogModel();
        logModule = new LogModule(context);
        listView = new XListView(context);
        if (NetTools.isNetworkConnected(context)) {
            listView.setPullLoadEnable(true);
        } else {
            listView.setPullLoadEnable(false);
        }
        logList = new ArrayList<StaffModel>();
        groups = new ArrayList<String>();
        userModel = new UserModel();
        userModule = new UserModule(this);
        // Replaces the freshly created UserModel with the locally stored user, whose id is sent
        // with every fetch.
        userModel = userModule.getlocalUser();
        workModel = new WorkDetialsModel();
        workModule = new WorkDetialsModule(context);
        // The work model is given a wide date range, 2012-1-1 to 2080-1-1, and the local user's
        // id.
        workModel.starttime = "2012-1-1";
        workModel.endtime = "2080-1-1";
        workModel.userid = userModel.getUserID();
        logRoleModule = new LogRoleModule(context);
        // The preferences object is kept in an application-wide static field, so other screens
        // reach the same instance.
        YJApplication.compentence = context.getSharedPreferences("compentence",
                Context.MODE_PRIVATE);
        compentence = YJApplication.compentence.getString("compentence", "");
    }

    /**
     * The base class builds the day-log menu from whether the user is a manager and from the
     * permission string.
     */
    private void initMenu() {
        super.initMenuLogDay(context, logRoleModule.isManager(), compentence);
    }

    /**
     * Search button handler; startTime, endTime and selectUser come from the base activity. When
     * at least one time bound is set, it opens the personal log screen in search mode. With both
     * bounds empty it only shows a toast. Any exception is printed and nothing opens.
     */
    public void clksearch(View v) {
        try {
            if (startTime.equals("") && endTime.equals("")) {
                Toast.makeText(context, "必须选择搜索条件,请点击搜索框进行条件设置", Toast.LENGTH_LONG)
                        .show();
            } else {
                Intent intent = new Intent(context,
                        LogDayPersonalMainActivity.class);
                intent.putExtra("starttime", startTime);
                intent.putExtra("endtime", endTime);
                intent.putExtra("selectedUserid", Integer.valueOf(selectUser.itemid));
                intent.putExtra("action", "search");
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes in place every later entry whose itemid equals an earlier one, keeping the first of
     * each, and returns the same list. The j-- after a removal re-checks the element that slid
     * into slot j. For example, ids [3,5,3,3] with i=0 remove index 2, then the new index 2,
     * leaving [3,5].
     */
    public ArrayList<StaffModel> removeDuplicate(ArrayList<StaffModel> srcList) {
        for (int i = 0; i < srcList.size(); i++) {
            for (int j = i + 1; j < srcList.size(); j++) {
                if (srcList.get(i).getItemid() == srcList.get(j).getItemid()) {
                    srcList.remove(j);
                    j--;
                }
            }
        }
        return srcList;
    }

    /**
     * Looks up the views and wires every listener; the list calls onRefresh and onLoadMore on this
     * activity through the IXListViewListener.
     */
    private void initView() {
        listView = (XListView) this.findViewById(R.id.lvlist);
        listView.setOnItemClickListener(this);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);
        // The "isnotice" preferences hold the last refresh time under logDayMainTime; until a
        // refresh has been recorded, the header shows 刚刚.
        YJApplication.notice = getSharedPreferences("isnotice",
                Context.MODE_PRIVATE);
        YJApplication.editor = YJApplication.notice.edit();
        listView.setRefreshTime(YJApplication.notice.getString("logDayMainTime",
                "刚刚"));

        spaceTextTV = (TextView) findViewById(R.id.spaceText);
        spaceImg = (ImageView) findViewById(R.id.spaceImg);
        allpeople = (TextView) findViewById(R.id.allpeople);
        // Back opens LogsMainActivity and finishes this screen, instead of only popping it.
        tvback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, LogsMainActivity.class);
                startActivity(intent);
                ShowStaffsActivity.this.finish();
            }
        });

        tvset.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showWindow(v);
            }
        });

        // Reads the pressed staff's follow tag before the context menu is built. Returning false
        // leaves the long press unhandled, so the list goes on to create the context menu.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                           int arg2, long arg3) {
                StaffModel selectItem = (StaffModel) listView
                        .getItemAtPosition(arg2);
                tag = selectItem.getTag();
                return false;
            }
        });

        // The second entry always has id 1; its title, chosen from tag, is the text that
        // onContextItemSelected matches on.
        listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v,
                                            ContextMenu.ContextMenuInfo menuInfo) {

                menu.setHeaderTitle("计划管理");
                menu.add(0, 0, 0, "查看详情");
                if (tag == 0) {
                    menu.add(0, 1, 0, "人员关注");
                } else {
                    menu.add(0, 1, 0, "取消关注");
                }
            }
        });

        // Switches to the all-staff source starting from page 1, reporting through codes 122/123.
        // Later refreshes and page loads stay on this source, because typeFlag is set back to
        // "auto" only in onCreate.
        allpeople.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread() {
                    public void run() {
                        typeFlag = "all";
                        index = 1;
                        currentPages = 1;
                        logList = logModule
                                .getAllListFromNet(userModel.getUserID(),
                                        compentence, index);
                        Message message = new Message();
                        if (logList.size() > 0) {
                            message.what = 122;
                        } else {
                            message.what = 123;
                        }
                        handler.sendMessage(message);
                    }

                    ;
                }.start();
            }
        });
    }

    /**
     * Shows the blocking progress dialog that the first-load handler cases dismiss, then starts
     * the fetch.
     */
    void initBind() {
        customProgress = CustomProgress.show(ShowStaffsActivity.this,
                "加载中...", true, null);

        setListViewUpdate();
    }

    /**
     * First load of "day" logs at page index. Managers fetch through getAutoListFromNetNew (codes
     * 11/10) and others through getStaffListFromNetNew (codes 1/0). The thread reassigns logList,
     * so the handler binds a new adapter rather than notifying the old one.
     */
    public void setListViewUpdate() {
        if (logRoleModule.isManager()) {
            new Thread() {
                public void run() {
                    logList = logModule.getAutoListFromNetNew("day",
                            userModel.getUserID(), compentence, index);
                    Message message = new Message();
                    if (logList.size() > 0) {
                        message.what = 11;
                    } else {
                        message.what = 10;
                    }
                    handler.sendMessage(message);
                }
            }.start();
        } else {
            new Thread() {
                public void run() {
                    logList = logModule.getStaffListFromNetNew("day",
                            userModel.getUserID(), compentence, index);
                    Message message = new Message();
                    if (logList.size() > 0) {
                        message.what = 1;
                    } else {
                        message.what = 0;
                    }
                    handler.sendMessage(message);
                }
            }.start();
        }
    }

    /**
     * Copies the paging totals that onLoadMore relies on, then wraps the current logList in a
     * fresh adapter. Full fetches replace logList with a new object, so they need a new adapter;
     * appended pages go into the same object and only need notifyDataSetChanged.
     */
    public void bindData() {
        total = logModule.total;
        pagesize = logModule.pagesize;
        adapter = new ShowStaffAdapter(logList);
        listView.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Dispatches on the chosen entry's title. Viewing opens the staff's daily log. Following or
     * unfollowing calls LogModule on a background thread and reports the result as codes 4/5 or
     * 6/7; those two entries fall through to the superclass call.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        Intent showIntent = new Intent();
        AdapterView.AdapterContextMenuInfo mInfo = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();
        // List positions are one greater than logList indexes here, the same offset onItemClick
        // applies.
        final StaffModel selectItem = (StaffModel) logList
                .get(mInfo.position - 1);
        // selectItem 就是用户选择的列表项
        itemid = selectItem.getItemid();

        // isRead is reset to "0" before any action, as in onItemClick.
        YJApplication.isRead = "0";
        if (item.getTitle().equals("查看详情")) {
            showIntent.putExtra("selectedUserid", selectItem.getItemid());
            showIntent.putExtra("action", "action");
            showIntent.putExtra("isread", "0");
            showIntent.setClass(context, LogDayWorkLidailyActivity.class);
            startActivity(showIntent);
            return true;
        } else if (item.getTitle().equals("人员关注")) {
            new Thread() {
                public void run() {
                    boolean isatt = logModule
                            .AddAttention(selectItem.getItemid());
                    Message message = new Message();
                    if (isatt) {
                        message.what = 4;
                    } else {
                        message.what = 5;
                    }
                    handler.sendMessage(message);
                }

                ;
            }.start();
        } else if (item.getTitle().equals("取消关注")) {
            new Thread() {
                public void run() {
                    boolean isatt = logModule.CancleAttention(selectItem
                            .getItemid());
                    Message message = new Message();
                    if (isatt) {
                        message.what = 6;
                    } else {
                        message.what = 7;
                    }
                    handler.sendMessage(message);
                }

                ;
            }.start();
        }
        return super.onContextItemSelected(item);

    }

    /**
     * Keeps the list object it was given, so rows appended later show after notifyDataSetChanged
     * only while logList is still that same object.
     */
    class ShowStaffAdapter extends BaseAdapter {
        private ArrayList<StaffModel> logList;

        public ShowStaffAdapter(ArrayList<StaffModel> logList) {
            this.logList = logList;
        }

        @Override
        public int getCount() {
            return logList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Inflates a fresh row on each call. Name, department, role and photo come from the
         * contact looked up by the staff itemid; only the update time and the mark come from the
         * StaffModel.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = getLayoutInflater().inflate(R.layout.item_new, null);
            ImageView photo = (ImageView) view.findViewById(R.id.headphoto);
            TextView name = (TextView) view.findViewById(R.id.name);
            TextView depart = (TextView) view.findViewById(R.id.depart);
            TextView userposition = (TextView) view.findViewById(R.id.position);
            TextView time = (TextView) view.findViewById(R.id.time);
            ImageView mark = (ImageView) view.findViewById(R.id.mark);
            ContactsModel contactsModel = userModule
                    .getUserByItemid(String.valueOf(logList.get(position)
                            .getItemid()));

            // set picture
            try {
                // Any error while building or loading the photo URL, for instance while encoding
                // fup_files, is swallowed and leaves the photo as inflated.
                yjconfig config = new yjconfig(context);
                // The base is the configured service URL with its /tel/phonenew.aspx suffix
                // removed. The file path is URL-encoded and %2F is turned back into "/" so folders
                // stay separate, so img/p 1.jpg becomes img/p+1.jpg, and ?a=80 is appended.
                String url = config.getURL().replace("/tel/phonenew.aspx", "");
                url = url
                        + "/"
                        + URLEncoder.encode(contactsModel.fup_files, "UTF-8").replace("%2F", "/");
                Glide.with(context)
                        .load(url + "?a=80" ).into(photo);
            } catch (Exception e) {

            }

            name.setText(contactsModel.getTruename());
            depart.setText(contactsModel.getDepartname());
            userposition.setText(contactsModel.getRolename());
            time.setText("更新于" + logList.get(position).getRegtime());
            // The mark is shown only when the item's getSex() value is exactly "1".
            if(logList.get(position).getSex().equals("1")){
                //关注
                mark.setVisibility(View.VISIBLE);
            }else{
                mark.setVisibility(View.GONE);
            }
            return view;
        }

    }

    /**
     * 接收返回的消息
     */
    Handler handler = new Handler() {

        // Runs on the main thread and is the only place where fetch results reach the views. Codes
        // by purpose: 0/1 and 10/11 are first loads by role, 122/123 the all-staff switch,
        // 4098/4099 refresh, 4097/4096, 1111/1110 and 1112/1113 load-more, 4 to 7 follow results,
        // and 2/3 deletion.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Empty first load: paging is switched off, an empty adapter is bound and the
                // placeholder image and text appear.
                case 0:// 没有获取到数据
                    listView.setPullLoadEnable(false);
                    bindData();
                    customProgress.dismiss();
                    spaceTextTV.setVisibility(View.VISIBLE);
                    spaceImg.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    // Fewer than 10 rows means the first page was not full, so load-more is
                    // disabled; with 10 or more rows it stays on.
                    if (logList.size() < 10) {
                        listView.setPullLoadEnable(false);
                    } else {
                        listView.setPullLoadEnable(true);
                    }
                    removeDuplicate(logList);
                    bindData();
                    customProgress.dismiss();
                    spaceTextTV.setVisibility(View.GONE);
                    spaceImg.setVisibility(View.GONE);
                    break;
                case 2:
                    // A successful deletion reloads the list through the first-load path, with the
                    // progress dialog.
                    initBind();
                    Toast.makeText(context, "删除成功 更新列表", Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 3:
                    Toast.makeText(context, "删除出现错误 请检查是否正确",
                            Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    // A follow change succeeded, so the list reloads from page 1 through
                    // refreshItems to show the changed state.
                    index = 1;
                    currentPages = 1;
                    refreshItems();
                    break;
                case 5:
                    Toast.makeText(context, "人员关注失败，请刷新界面再操作",
                            Toast.LENGTH_SHORT).show();
                    break;
                case 6:
                    index = 1;
                    currentPages = 1;
                    refreshItems();
                    break;
                case 7:
                    Toast.makeText(context, "取消失败，请刷新页面再重试！",
                            Toast.LENGTH_LONG).show();
                    break;
                // 刷新
                case 4098:
                    // Refresh result: unlike a first load, this binds without removeDuplicate and
                    // ends the pull animation through onLoad instead of dismissing the dialog.
                    if (logList.size() < 10) {
                        listView.setPullLoadEnable(false);
                    } else {
                        listView.setPullLoadEnable(true);
                    }
                    bindData();
                    onLoad();
                    break;
                case 4097:
                    // A further page arrived. addItem drops rows found among the locally stored
                    // top people, duplicates are removed, and currentPages advances only as the
                    // last step. If anything throws first, currentPages is unchanged and the same
                    // page is requested next time.
                    try {
                        @SuppressWarnings("unchecked")
                        ArrayList<StaffModel> nextList = (ArrayList<StaffModel>) msg.obj;
                        addItem(nextList);
                        removeDuplicate(logList);
                        adapter.notifyDataSetChanged();
                        onLoad();
                        currentPages++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // The requested page was empty: the footer animation stops and currentPages stays
                // the same, so the next pull asks for that page again.
                case 4096:
                    onLoad();
                    Toast.makeText(context, "无新数据产生！", Toast.LENGTH_LONG).show();
                    break;
                // Refresh came back empty: the empty list is bound and paging is turned off.
                case 4099:
                    listView.setPullLoadEnable(false);
                    bindData();
                    onLoad();
                    Toast.makeText(context, "无新数据产生！", Toast.LENGTH_LONG).show();
                    break;

                // 加载数据
                case 10:// 没有获取到数据
                    // Same handling as code 0, for the manager source.
                    listView.setPullLoadEnable(false);
                    bindData();
                    customProgress.dismiss();
                    spaceTextTV.setVisibility(View.VISIBLE);
                    spaceImg.setVisibility(View.VISIBLE);
                    break;
                case 11:
                    if (logList.size() < 10) {
                        listView.setPullLoadEnable(false);
                    } else {
                        listView.setPullLoadEnable(true);
                    }
                    removeDuplicate(logList);
                    bindData();
                    customProgress.dismiss();
                    spaceTextTV.setVisibility(View.GONE);
                    spaceImg.setVisibility(View.GONE);
                    break;
                // Handled the same as code 122.
                case 1222:
                    if (logList.size() < 10) {
                        listView.setPullLoadEnable(false);
                    } else {
                        listView.setPullLoadEnable(true);
                    }
                    removeDuplicate(logList);
                    bindData();
                    customProgress.dismiss();
                    spaceTextTV.setVisibility(View.GONE);
                    spaceImg.setVisibility(View.GONE);
                    break;
                // Handled the same as code 123.
                case 1223:
                    listView.setPullLoadEnable(false);
                    bindData();
                    customProgress.dismiss();
                    spaceTextTV.setVisibility(View.VISIBLE);
                    spaceImg.setVisibility(View.VISIBLE);
                    break;
                case 122:
                    if (logList.size() < 10) {
                        listView.setPullLoadEnable(false);
                    } else {
                        listView.setPullLoadEnable(true);
                    }
                    removeDuplicate(logList);
                    bindData();
                    customProgress.dismiss();
                    spaceTextTV.setVisibility(View.GONE);
                    spaceImg.setVisibility(View.GONE);
                    break;
                case 123:
                    listView.setPullLoadEnable(false);
                    bindData();
                    customProgress.dismiss();
                    spaceTextTV.setVisibility(View.VISIBLE);
                    spaceImg.setVisibility(View.VISIBLE);
                    break;
                case 1112:
                    // Same append handling as 4097, for the all-staff source.
                    try {
                        @SuppressWarnings("unchecked")
                        ArrayList<StaffModel> nextList = (ArrayList<StaffModel>) msg.obj;
                        addItem(nextList);
                        removeDuplicate(logList);
                        adapter.notifyDataSetChanged();
                        onLoad();
                        currentPages++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Same as 4096, for the all-staff source.
                case 1113:
                    onLoad();
                    Toast.makeText(context, "无新数据产生！", Toast.LENGTH_LONG).show();
                    break;
                // Same as 4096, for the manager source.
                case 1110:
                    onLoad();
                    Toast.makeText(context, "无新数据产生！", Toast.LENGTH_LONG).show();
                    break;
                case 1111:
                    // Same append handling as 4097, for the manager source.
                    try {
                        @SuppressWarnings("unchecked")
                        ArrayList<StaffModel> nextList = (ArrayList<StaffModel>) msg.obj;
                        addItem(nextList);
                        removeDuplicate(logList);
                        adapter.notifyDataSetChanged();
                        onLoad();
                        currentPages++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }

        }

    };

    /**
     * 列表项点击事件，打开该人员的日志
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // Opens the tapped staff's daily log with request code 2, so returning from it triggers
        // onRefresh through onActivityResult; the position is shifted by one against logList.
        StaffModel selectItem = (StaffModel) logList.get(arg2 - 1);
        YJApplication.isRead = "0";
        Intent showIntent = new Intent();
        showIntent.putExtra("selectedUserid", selectItem.getItemid());
        showIntent.putExtra("action", "action");
        showIntent.putExtra("isread", "0");
        showIntent.setClass(context, LogDayWorkLidailyActivity.class);
        startActivityForResult(showIntent, 2);
    }

    /**
     * Reloads page 1 from the current source and records the refresh time. This runs on the main
     * thread, so the result message cannot be handled until this method returns; the new time is
     * therefore saved before onLoad reads it.
     */
    @Override
    public void onRefresh() {

        index = 1;
        currentPages = 1;
        refreshItems();

        // 记录修改时间
        Date now = new Date();
        // Month, day and 24-hour time, with no year.
        SimpleDateFormat s = new SimpleDateFormat("MM-dd HH:mm:ss");
        String strDate = s.format(now);
        YJApplication.notice = getSharedPreferences("isnotice",
                Context.MODE_PRIVATE);
        YJApplication.editor = YJApplication.notice.edit();
        YJApplication.editor.putString("logDayMainTime", strDate);
        // commit writes synchronously, so the value is stored before the handler's onLoad reads it
        // back.
        YJApplication.editor.commit();
    }

    /**
     * 刷新列表
     */
    private void refreshItems() {
        // Routes the reload the same way as the first load, but every source reports through the
        // shared refresh codes 4098/4099.
        if (typeFlag.equals("auto")) {
            if (logRoleModule.isManager()) {
                new Thread() {
                    public void run() {
                        logList = logModule.getAutoListFromNetNew("day",
                                userModel.getUserID(), compentence, index);
                        Message message = new Message();
                        if (logList.size() > 0) {
                            message.what = 4098;
                        } else {
                            message.what = 4099;
                        }
                        handler.sendMessage(message);
                    }

                    ;
                }.start();
            } else {
                new Thread() {
                    public void run() {
                        logList = logModule.getStaffListFromNetNew("day",
                                userModel.getUserID(), compentence, index);
                        Message msg = new Message();
                        if (logList.size() > 0) {
                            msg.what = 4098;
                        } else {
                            msg.what = 4099;
                        }
                        handler.sendMessage(msg);
                    }

                    ;
                }.start();
            }
        } else {
            new Thread() {
                public void run() {
                    logList = logModule.getAllListFromNet(userModel.getUserID(),
                            compentence, index);
                    Message msg = new Message();
                    if (logList.size() > 0) {
                        msg.what = 4098;
                        msg.obj = logList;
                    } else {
                        msg.what = 4099;
                    }
                    handler.sendMessage(msg);
                }

                ;
            }.start();
        }
    }

    // 加载更多
    @Override
    public void onLoadMore() {
        // Asks for the next page only while the pages shown cannot yet cover total. With pagesize
        // 10 and total 25, currentPages 1 and 2 pass (10 and 20 are at most 25) and request pages
        // 2 and 3; at 3, 30 exceeds 25 and the "all loaded" toast shows. With total exactly 20,
        // page 3 is still requested and comes back empty.
        if (currentPages * pagesize <= total) {
            index = currentPages + 1;
            geneMoreItems();
        } else {
            onLoad();
            Toast.makeText(context, "您已经加载全部数据", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Appends to logList each row of the new page whose itemid is not in logModule's locally
     * stored top-people list. For a page with ids 4 and 7 and a local list holding 7, only 4 is
     * added. Rows already in logList are not checked here; removeDuplicate handles them
     * afterwards.
     */
    private void addItem(ArrayList<StaffModel> list) {
        ArrayList<StaffModel> list2 = logModule.getlocalTopPeopel();
        for (int i = 0; i < list.size(); i++) {
            boolean samer = false;
            for (int j = 0; j < list2.size(); j++) {
                if (list2.get(j).getItemid() == list.get(i).getItemid()) {
                    samer = true;
                }
            }
            if (!samer) {
                logList.add(list.get(i));
            }
        }
    }

    /**
     * 加载更多
     */
    private void geneMoreItems() {
        // Fetches page index from the current source. Each branch has its own result codes
        // (manager 1111/1110, staff 4097/4096, all 1112/1113), which the handler treats alike. The
        // page is held in a local list and passed in msg.obj, so logList stays untouched until the
        // main thread appends it.
        if (typeFlag.equals("auto")) {
            if (logRoleModule.isManager()) {
                new Thread() {
                    public void run() {
                        ArrayList<StaffModel> list = logModule
                                .getAutoListFromNetNew("day",
                                        userModel.getUserID(), compentence,
                                        index);
                        Message message = new Message();
                        if (list.size() > 0) {
                            message.what = 1111;
                            message.obj = list;
                        } else {
                            message.what = 1110;
                        }
                        handler.sendMessage(message);
                    }

                    ;
                }.start();
            } else {
                new Thread() {
                    public void run() {
                        ArrayList<StaffModel> list = logModule
                                .getStaffListFromNetNew("day",
                                        userModel.getUserID(), compentence,
                                        index);
                        Message msg = new Message();
                        if (list.size() > 0) {
                            msg.what = 4097;
                            msg.obj = list;
                        } else {
                            msg.what = 4096;
                        }
                        handler.sendMessage(msg);
                    }

                    ;
                }.start();
            }
        } else if (typeFlag.equals("all")) {
            new Thread() {
                public void run() {
                    ArrayList<StaffModel> list = logModule.getAllListFromNet(
                            userModel.getUserID(), compentence, index);
                    Message msg = new Message();
                    if (list.size() > 0) {
                        msg.what = 1112;
                        msg.obj = list;
                    } else {
                        msg.what = 1113;
                    }
                    handler.sendMessage(msg);
                }

                ;
            }.start();
        }
    }

    /**
     * Ends both the pull-refresh and load-more animations and shows the last refresh time saved by
     * onRefresh.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(YJApplication.notice.getString(
                "logDayMainTime", "刚刚"));
    }

    /**
     * Only request code 2, from onItemClick, reloads the list; other codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2:
                Log.i("====", "requestCode==" + requestCode);
                onRefresh();
                break;
        }

    }
}
