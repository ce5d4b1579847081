/*
 * Shows the logged-in user's saved news items in a pull-to-refresh, paged list, and lets them
 * open, un-save or share an item from a long-press menu, with an add-news popup when their
 * permission allows it. Every network call runs on a new worker Thread and reports back by Message
 * to one of four Handlers, which then update the views on the main thread: handler for first-page
 * loads, mHandler for pull-refresh and load-more, handler3 for un-saving and mHandler2 for the
 * permission check. Paging state is shared through index, currentPages and total; getData and
 * onRefresh reset it to page 1, and onLoadMore advances it. The last refresh time is kept in the
 * "isnotice" shared preferences under "mynewstime".
 */
package com.fenvarel.activity.news;

import android.app.ProgressDialog;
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
import com.fenvarel.adapter.CollectionAdapter;
import com.fenvarel.model.CollectionModel;
import com.fenvarel.model.NewsPermission;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.news.NewsModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 新闻收藏主界面
 */
public class NewsCollectionActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, XListView.IXListViewListener {

    private XListView kn_list;

    /**
     * Page number passed to getCollectionList; 1 for the first page, and set to currentPages + 1
     * just before a load-more.
     */
    private int index = 1;

    /**
     * Count of pages currently in the list; it is advanced only when a load-more page actually
     * arrives.
     */
    private int currentPages = 1;

    private int pagesize = 10;

    /**
     * Total number of collected items, copied from newsModule.total after each first-page fetch
     * and compared with currentPages * pagesize in onLoadMore.
     */
    private int total = 0;
    private UserModule userModule;
    private UserModel user;
    private NewsModule newsModule;
    private NewsPermission newsPermission;
    /**
     * Backing list of the adapter; first-page fetches replace it wholesale and load-more appends
     * to it.
     */
    private ArrayList<CollectionModel> arrayList;
    private ArrayList<HashMap<String, String>> map;
    private CollectionAdapter adapter2;
    private ProgressDialog proDialog;
    private TextView spaceTextTV;
    private ImageView spaceImg;

    private int Userid;
    /**
     * Id of the last long-pressed row, read later by the un-save worker thread.
     */
    private int itemid;
    private List<String> groups;

    /**
     * Receives the permission-check result; only 31 (a NewsPermission came back) runs initSet,
     * while 30 falls to default and leaves the settings button untouched.
     */
    private Handler mHandler2 = new Handler() {


        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 31:
                    initSet();
                    break;
                default:
                    break;
            }
        }

    };
    // 取消收藏
    private Handler handler3 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 3 means cancleCollection returned 1, so the list is reloaded from page 1 through
            // getData and the removed item disappears; 4 only reports failure and leaves the list
            // as it is.
            switch (msg.what) {
                case 3:
                    getData();
                    Toast.makeText(getApplicationContext(), "取消收藏成功", Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    Toast.makeText(getApplicationContext(), "取消收藏失败", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }

        }
    };
    /**
     * Handles getData's result, where 1 means items came back and anything else means an empty
     * list. Both branches rebind a new adapter and take newsModule.total; they differ only in
     * hiding or showing the empty placeholder and toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                total = newsModule.total;
                adapter2 = new CollectionAdapter(NewsCollectionActivity.this, arrayList);
                kn_list.setAdapter(adapter2);

                // A first page smaller than the page size of 10 means nothing more can be loaded,
                // so pull-up loading is switched off; 7 saved items disables it, 10 leaves it on.
                if (arrayList.size() < 10) {
                    kn_list.setPullLoadEnable(false);
                } else {
                    kn_list.setPullLoadEnable(true);
                }
                spaceTextTV.setVisibility(View.GONE);
                spaceImg.setVisibility(View.GONE);
            } else {
                total = newsModule.total;
                adapter2 = new CollectionAdapter(NewsCollectionActivity.this, arrayList);
                kn_list.setAdapter(adapter2);
                if (arrayList.size() < 10) {
                    kn_list.setPullLoadEnable(false);
                } else {
                    kn_list.setPullLoadEnable(true);
                }
                spaceTextTV.setVisibility(View.VISIBLE);
                spaceImg.setVisibility(View.VISIBLE);
                Toast.makeText(getApplicationContext(), "没有收藏的知识", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Handles pull-refresh (0 empty, 1 non-empty) and load-more (2 a page arrived, 3 nothing
     * returned); every branch calls onLoad to stop the list's refresh and load indicators.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    kn_list.setPullLoadEnable(false);
                    kn_list.setAdapter(adapter2 = new CollectionAdapter(NewsCollectionActivity.this, arrayList));
                    onLoad();
                    Toast.makeText(NewsCollectionActivity.this, "无新数据产生！", Toast.LENGTH_LONG).show();
                    break;
                case 1:


                    if (arrayList.size() < 10) {
                        kn_list.setPullLoadEnable(false);
                    } else {
                        kn_list.setPullLoadEnable(true);
                    }
                    kn_list.setAdapter(adapter2 = new CollectionAdapter(NewsCollectionActivity.this, arrayList));
                    onLoad();

                    break;
                case 2:
                    try {
                        // Counted only here, after a page has really arrived, so an empty reply
                        // lets the next pull-up request the same page number again.
                        currentPages += 1;
                        ArrayList<CollectionModel> nextList = (ArrayList<CollectionModel>) msg.obj;
                        addItem(nextList);
                        // addItem appended into the same list the adapter already holds, so a
                        // change notification is enough without building a new adapter.
                        adapter2.notifyDataSetChanged();
                        onLoad();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    onLoad();
                    Toast.makeText(NewsCollectionActivity.this, "无新数据产生！", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_knowledge);
        initBottom();

        setTitle("新闻收藏");

        userModule = new UserModule(this);
        user = userModule.getlocalUser();
        Userid = user.getUserID();
        kn_list = new XListView(this);


        newsModule = new NewsModule(this, user);

        arrayList = new ArrayList<CollectionModel>();

        // The preferences handle is stored globally before initView runs, because initView reads
        // the saved refresh time from it.
        YJApplication.notice = getSharedPreferences("isnotice",
                MODE_PRIVATE);
        YJApplication.editor = YJApplication.notice.edit();
        // The permission fetch runs off the main thread; initSet runs later, through mHandler2,
        // only if a NewsPermission object came back.
        new Thread() {
            public void run() {
                newsPermission = new NewsPermission();
                newsPermission = newsModule.getPermision(user.getUserID());

                Message m = new Message();

                if (newsPermission != null)
                    m.what = 31;
                else
                    m.what = 30;
                mHandler2.sendMessage(m);

            }
        }.start();


        // Back starts NewsMainActivity and then finishes this screen.
        tvback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(NewsCollectionActivity.this, NewsMainActivity.class);
                startActivity(intent);
                finish();
            }
        });


        // initView must come before the first load result is handled, since the handlers use
        // kn_list and the placeholder views it looks up; the context menu is then registered on
        // that layout list.
        initView();
        getData();
        kn_list.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu contextMenu, View view,
                                            ContextMenu.ContextMenuInfo contextMenuInfo) {
                contextMenu.setHeaderTitle("新闻管理");
                // The item ids 0, 1 and 2 are the cases handled in onContextItemSelected.
                contextMenu.add(0, 0, 0, "查看详情");
                contextMenu.add(0, 1, 0, "取消收藏");
                contextMenu.add(0, 2, 0, "新闻分享");
            }
        });
    }

    /**
     * Builds the settings popup from newsPermission: only when getP2() is 1 is the add-news entry
     * placed at position 0 and the settings button wired, otherwise the button is hidden. The
     * cancel entry is always added, so with permission it sits at position 1.
     */
    protected void initSet() {
        groups = new ArrayList<String>();
        boolean temp = false;
        if (newsPermission.getP2() == 1) {
            groups.add("添加新闻");
            temp = true;
        }
        groups.add("取       消");
        if (temp == true) {
            initpopupWindow(groups);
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
                    switch (position) {
                        // 添加
                        case 0:
                            Intent showIntent = new Intent();
                            showIntent.setClass(NewsCollectionActivity.this, NewsAddActivity.class);
                            startActivity(showIntent);
                            break;
                        case 1:
                            popupWindow.dismiss();
                            break;
                        default:
                            break;
                    }
                    // Any choice, including opening the add screen, closes the popup.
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
    public boolean onContextItemSelected(MenuItem menuItem) {

        // Resolves the long-pressed row to its CollectionModel, stores its id in itemid and
        // publishes its title and id in YJApplication.ShareTitle and ShareId before acting, so the
        // share screen can read them.
        AdapterView.AdapterContextMenuInfo mInfo = (AdapterView.AdapterContextMenuInfo) menuItem.getMenuInfo();
        CollectionModel selectItem = (CollectionModel) kn_list.getItemAtPosition(mInfo.position);
        itemid = Integer.valueOf(selectItem.getItemid());
        YJApplication.ShareTitle = selectItem.getTitle(); //分享标题
        YJApplication.ShareId = String.valueOf(selectItem.getItemid()); //itemid 在发起分享的界面设置为全局 方便其他界面选择分享使用
        switch (menuItem.getItemId()) {
            case 0:
                Intent showIntent = new Intent();
                showIntent.putExtra("itemid", String.valueOf(itemid));
                showIntent.putExtra("isCollect", "true");
                showIntent.setClass(this, NewsDetailActivity.class);
                startActivity(showIntent);
                break;

            case 1:
                // Un-saving is a network call, so it runs on a worker thread; a result of 1 counts
                // as success and any other value as failure, both reported to handler3.
                new Thread() {
                    public void run() {
                        int re = newsModule.cancleCollection(Userid, itemid);
                        Message message = new Message();
                        if (re == 1) {
                            message.what = 3;
                        } else {
                            message.what = 4;
                        }
                        handler3.sendMessage(message);
                    }

                }.start();


                break;

            case 2:
                // Sharing opens NewsShareActivity, which relies on the globals set above, and
                // closes this screen.
                Intent share = new Intent();
                share.putExtra("action", "action");
                share.setClass(NewsCollectionActivity.this, NewsShareActivity.class);
                startActivity(share);
                //销毁当前的activity
                finish();
                break;
            default:
                return super.onContextItemSelected(menuItem);
        }

        return true;
    }

    /**
     * Reloads the first page: resets both page counters to 1, then replaces arrayList with the
     * fetched page on a worker thread and reports 1 for items or 0 for none to handler.
     */
    private void getData() {
        index = 1;
        currentPages = 1;
        new Thread() {
            public void run() {
                arrayList = newsModule.getCollectionList(Userid, index);
                Message m = new Message();
                if (arrayList.size() > 0) {
                    m.what = 1;
                } else {
                    m.what = 0;
                }
                handler.sendMessage(m);
            }
        }.start();

    }

    /**
     * Binds the list from the layout and enables both pull-down refresh and pull-up loading;
     * load-more is switched off later when a first page has fewer than 10 items.
     */
    private void initView() {
        kn_list = (XListView) findViewById(R.id.myknowledge_list);


        kn_list.setOnItemClickListener(this);
        kn_list.setPullRefreshEnable(true);
        kn_list.setXListViewListener(this);
        kn_list.setPullLoadEnable(true);
        kn_list.setRefreshTime(YJApplication.notice.getString("mynewstime",
                "刚刚"));

        spaceTextTV = (TextView) findViewById(R.id.spaceText);
        spaceImg = (ImageView) findViewById(R.id.spaceImg);

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item id is read from the row's id text view, not from the adapter data; rows without
        // that view, or with an id below 0, open nothing.
        TextView tvid = (TextView) view.findViewById(R.id.kn_tvid);
        if (tvid != null) {
            int itemid = Integer.valueOf(tvid.getText().toString());
            if (itemid >= 0) {
                Intent intent = new Intent(this, NewsDetailActivity.class);
                intent.putExtra("itemid", String.valueOf(itemid));
                intent.putExtra("isCollect", "true");

                startActivity(intent);
            }
        }

    }


    @Override
    public void onRefresh() {
        // Starts the page-1 reload, then at once records the current time in "MM-dd HH:mm:ss" form
        // as the refresh time and calls onLoad, so the indicator stops before the data arrives;
        // mHandler calls onLoad again once it does.
        index = 1;
        currentPages = 1;

        refreshItems();
        Date now = new Date();
        SimpleDateFormat s = new SimpleDateFormat("MM-dd HH:mm:ss");
        String strDate = s.format(now);
        YJApplication.notice = getSharedPreferences("isnotice",
                MODE_PRIVATE);
        YJApplication.editor = YJApplication.notice.edit();
        YJApplication.editor.putString("mynewstime", strDate);
        YJApplication.editor.commit();

        onLoad();

    }

    /**
     * Appends in order to the list the adapter already wraps.
     */
    private void addItem(ArrayList<CollectionModel> list) {
        for (int i = 0; i < list.size(); i++) {
            arrayList.add(list.get(i));
        }
    }

    /**
     * Same page fetch as getData, but the result goes to mHandler cases 0 and 1 instead of
     * handler.
     */
    private void refreshItems() {
        new Thread() {
            public void run() {
                arrayList = newsModule.getCollectionList(Userid, index);
                Message m = new Message();
                if (arrayList.size() > 0) {
                    m.what = 1;
                } else {
                    m.what = 0;
                }
                mHandler.sendMessage(m);
            }
        }.start();

    }

    @Override
    public void onLoadMore() {
        // More pages exist while pages shown times page size is at most total. With total 25,
        // after 2 pages 20 <= 25 so page 3 is requested; after 3 pages 30 > 25 so loading stops
        // with a toast. With total exactly 20 and 2 pages, page 3 is still requested and its empty
        // reply reaches mHandler case 3.
        if ((currentPages * pagesize) <= total) {
            index = currentPages + 1;
            geneMoreItems();
        } else {
            onLoad();
            Toast.makeText(this, "您已经加载全部数据", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Fetches page index without touching arrayList; the page travels in msg.obj and is appended
     * on the main thread by mHandler case 2, while an empty page is reported as 3.
     */
    private void geneMoreItems() {
        new Thread() {
            public void run() {
                ArrayList<CollectionModel> list = new ArrayList<>();
                list = newsModule.getCollectionList(Userid, index);
                Message m = new Message();
                if (list.size() > 0) {
                    m.what = 2;
                    m.obj = list;
                } else {
                    m.what = 3;
                }
                mHandler.sendMessage(m);
            }
        }.start();

    }

    /**
     * Stops both list indicators and shows the stored refresh time, falling back to the default
     * label when none has been saved.
     */
    private void onLoad() {
        kn_list.stopRefresh();
        kn_list.stopLoadMore();
        kn_list.setRefreshTime(YJApplication.notice.getString("mynewstime",
                "刚刚"));
    }


}
