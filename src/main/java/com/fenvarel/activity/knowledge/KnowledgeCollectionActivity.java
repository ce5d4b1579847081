/*
 * Shows the signed-in user's collected knowledge items in a pull-to-refresh list, with a
 * long-press menu to open, un-collect or share an item. Each module query runs on a new background
 * thread that posts an int code to one of the main-thread Handlers. Those Handlers swap adapters,
 * toggle the empty placeholder and stop the list's spinners. Paging state lives in index,
 * currentPages and total: getData and onRefresh restart at page 1, while load-more asks for page
 * currentPages+1 and appends the rows it gets. A separate role query decides whether the title-bar
 * popup offering to add knowledge is available.
 */
package com.fenvarel.activity.knowledge;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.activity.view.XListView.IXListViewListener;
import com.fenvarel.adapter.CollectionAdapter;
import com.fenvarel.model.CollectionModel;
import com.fenvarel.model.KnowRoleModel;
import com.fenvarel.model.KnowledgeModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.knowledge.KnowledgeModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 知识收藏页面
 */
public class KnowledgeCollectionActivity extends BaseActivity implements
        OnItemClickListener, IXListViewListener {

    private int key = 0;

    private GridView gridView;

    /**
     * Adapter over the aHashMaps rows built from kModels; only the knowledge-list paths in
     * mHandler2 and initBind use it, not the collection list.
     */
    private KnowledgeAdapter adapter;
    /**
     * Adapter over arrayList for the collection list; load-more appends to arrayList and calls
     * notifyDataSetChanged on this instance, so both must refer to the same list object.
     */
    private CollectionAdapter adapter2;
    private ArrayList<KnowledgeModel> kModels;
    /**
     * Collection rows currently shown; page-1 fetches on worker threads replace it wholesale, and
     * load-more grows it in place.
     */
    private ArrayList<CollectionModel> arrayList;
    private KnowledgeModule kModule;
    /**
     * aHashMaps holds one string map per kModels entry and is rebuilt by uphashMap.
     */
    private ArrayList<HashMap<String, String>> aHashMaps, map;
    private XListView kn_list;
    private LayoutInflater inflater;

    private List<String> groups;

    // 知识权限类型
    private KnowRoleModel knowRoleModel;
    private UserModule userModule;
    private UserModel user;
    /**
     * Id of the item last chosen from the context menu; the cancel thread and handler3 both read
     * it after the menu callback returns.
     */
    private int itemid;
    /**
     * Taken from the locally stored user in onCreate and passed to every module query.
     */
    private int Userid, roleid;

    private ProgressDialog proDialog;
    private String ktype = "-1";

    private TextView spaceTextTV;
    private ImageView spaceImg;

    private int currposition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YJApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_my_knowledge);
        initBottom();
        setTitle("知识收藏");

        userModule = new UserModule(KnowledgeCollectionActivity.this);
        // The locally saved user must exist, because its id and role id are read right away.
        user = userModule.getlocalUser();
        this.Userid = user.getUserID();
        this.roleid = user.getURoleid();

        // Placeholder instance; initView replaces it with the list from the layout, which is the
        // one that receives the adapters and the context menu listener.
        kn_list = new XListView(this);
        kModule = new KnowledgeModule(this);
        kModels = new ArrayList<KnowledgeModel>();
        knowRoleModel = new KnowRoleModel();
        arrayList = new ArrayList<CollectionModel>();

        // 获取本地通知标记
        YJApplication.notice = getSharedPreferences("isnotice", MODE_PRIVATE);
        // These preferences must be loaded before initView, which reads the stored refresh time
        // from them.
        YJApplication.editor = YJApplication.notice.edit();

        // The role lookup runs off the main thread. Code 31 means a role came back and makes
        // mHandler2 build the title-bar popup; mHandler2 has no case for 30, so nothing further
        // happens then.
        new Thread() {
            public void run() {
                // This replaces the kModule created above, from the worker thread, using the
                // application context.
                kModule = new KnowledgeModule(getApplicationContext());
                knowRoleModel = kModule.getRole(Userid);
                Message message = new Message();
                if (knowRoleModel != null) {
                    message.what = 31;
                } else {
                    message.what = 30;
                }
                mHandler2.sendMessage(message);
            }

            ;
        }.start();
        tvback.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back navigates explicitly to the knowledge main screen and finishes this one
                // instead of relying on the back stack.
                Intent intent = new Intent();
                intent.setClass(KnowledgeCollectionActivity.this,
                        KnowledgeMainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // initView must run before getData and before the context menu listener is attached,
        // because it swaps kn_list for the layout's list and finds the placeholder views the
        // handlers toggle. The handlers belong to the main thread, so none of their messages is
        // handled until onCreate returns.
        initView();
        getData();

        kn_list.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v,
                                            ContextMenuInfo menuInfo) {

                menu.setHeaderTitle("知识管理");

                // Menu ids 0, 1 and 2 select the matching cases in onContextItemSelected: view
                // details, cancel the collection, share.
                menu.add(0, 0, 0, "查看详情");
                menu.add(0, 1, 0, "取消收藏");
                menu.add(0, 2, 0, "知识分享");
            }
        });
    }

    /**
     * Main-thread handler for the role result and the delete result. Codes 0/1 and 40/41 show or
     * hide the empty placeholder over the knowledge list.
     */
    private Handler mHandler2 = new Handler() {

        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {

                case 0:
                    kn_list.setPullLoadEnable(false);
                    spaceTextTV.setVisibility(View.VISIBLE);
                    spaceImg.setVisibility(View.VISIBLE);
                    break;

                case 1:
                    // Fewer than 10 rows means the first page was not full, so pull-up is
                    // disabled; for example, 7 rows disables it and 10 enables it.
                    if (kModels.size() < 10) {
                        kn_list.setPullLoadEnable(false);
                    } else {
                        kn_list.setPullLoadEnable(true);
                    }
                    initDate();
                    spaceTextTV.setVisibility(View.GONE);
                    spaceImg.setVisibility(View.GONE);
                    break;
                case 31:
                    initSet();
                    break;

                case 40:
                    kn_list.setPullLoadEnable(false);
                    initDate();
                    spaceTextTV.setVisibility(View.VISIBLE);
                    spaceImg.setVisibility(View.VISIBLE);
                    break;

                case 41:
                    if (kModels.size() < 10) {
                        kn_list.setPullLoadEnable(false);
                    } else {
                        kn_list.setPullLoadEnable(true);
                    }
                    initDate();
                    spaceTextTV.setVisibility(View.GONE);
                    spaceImg.setVisibility(View.GONE);
                    break;

                case 10:
                    Toast.makeText(KnowledgeCollectionActivity.this, "删除失败",
                            Toast.LENGTH_SHORT).show();
                    break;
                case 11:
                    // After a successful server delete, the server list is rebound first. The row
                    // is then dropped from the local database, and the list is rebuilt from that
                    // local copy, with the placeholder shown if it is now empty.
                    initBind();
                    Toast.makeText(KnowledgeCollectionActivity.this, "删除成功",
                            Toast.LENGTH_SHORT).show();
                    // 在本地相应的表中删除这条数据
                    kModule.deleteKnowledgeDataBase(itemid);
                    // A fresh module bound to this activity is created before the local table is
                    // read.
                    kModule = new KnowledgeModule(KnowledgeCollectionActivity.this);
                    kModels = kModule.getKnowledgeListByDataBase();
                    if (kModels.size() <= 0) {
                        uphashMap();
                        resfreshBind();
                        spaceTextTV.setVisibility(View.VISIBLE);
                        spaceImg.setVisibility(View.VISIBLE);
                    } else {
                        uphashMap();
                        // resfreshBind binds without the ishave column, so rows shown after a
                        // delete carry no collected flag.
                        resfreshBind();
                        spaceTextTV.setVisibility(View.GONE);
                        spaceImg.setVisibility(View.GONE);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Builds the title-bar popup from the role's P2 flag. With P2 == 1 the entries are
     * add-knowledge then cancel, and the set button opens the popup; any other value hides the
     * button.
     */
    protected void initSet() {
        groups = new ArrayList<String>();
        int key = 0;

        if (knowRoleModel.getP2() == 1) {
            key = 1;
            groups.add("添加知识");
        }

        // Cancel is added last, so it sits at position 1 whenever add-knowledge is present.
        groups.add("取       消");
        if (key == 1) {
            initpopupWindow(groups);
            tvset.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showWindow(v);
                }
            });

            lv_group.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view,
                                        int position, long id) {
                    // Positions follow the groups list built above: 0 starts the add screen and 1
                    // only closes the popup.
                    switch (position) {
                        case 0: {
                            Intent showIntent = new Intent();
                            showIntent.setClass(KnowledgeCollectionActivity.this,
                                    KnowledgeAddActivity.class);
                            startActivity(showIntent);
                            break;
                        }

                        case 1:
                            popupWindow.dismiss();
                            break;

                        default:
                            break;
                    }
                    // This runs after every choice, so the popup is closed even after the add
                    // screen has been started.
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
        boolean flag = true;
        // The long-pressed row is looked up with kn_list.getItemAtPosition at the menu's position,
        // and the row object must be a CollectionModel.
        AdapterContextMenuInfo mInfo = (AdapterContextMenuInfo) item
                .getMenuInfo();
        CollectionModel selectItem = (CollectionModel) kn_list
                .getItemAtPosition(mInfo.position);
        // The selected id and title are stored before the switch, both in this activity and in
        // application-wide static fields, so every menu choice sees the same item.
        itemid = Integer.valueOf(selectItem.getItemid());
        YJApplication.ShareTitle = selectItem.getTitle();
        YJApplication.ShareId = String.valueOf(selectItem.getItemid());

        switch (item.getItemId()) {
            case 0:
                Intent showIntent = new Intent();
                showIntent.putExtra("itemid", itemid);
                showIntent.putExtra("isCollect", "true");
                showIntent.setClass(this, KnowledgeDetailsActivity.class);
                startActivity(showIntent);
                break;

            case 1:
                // 取消收藏
                new Thread() {

                    @Override
                    public void run() {
                        int code = kModule.cancleCollection(Userid, itemid);
                        Message message = new Message();
                        if (code == 1) {
                            message.what = 3;
                        } else {
                            message.what = 4;
                        }
                        handler3.sendMessage(message);
                    }

                }.start();

                break;
            case 2:
                // The intent carries no item extras; the item's title and id are set in
                // YJApplication above.
                Intent intent = new Intent();
                intent.putExtra("action", "action");
                intent.setClass(this, KnowledgeShareActivity.class);
                startActivity(intent);
                break;
            case 3:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("删除提示");
                builder.setMessage("确认删除吗?");

                builder.setPositiveButton("删除(Y)",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                new Thread() {
                                    public void run() {
                                        int code = kModule.deleteKnowledge(
                                                Userid, itemid);

                                        Message message = new Message();
                                        if (code == 1) {
                                            message.what = 11;
                                        } else {
                                            message.what = 10;
                                        }
                                        proDialog.dismiss();
                                        mHandler2.sendMessage(message);
                                    }

                                    ;
                                }.start();

                            }
                        });
                builder.setNegativeButton("取消(N)",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });

                Dialog dialog = builder.create();
                dialog.show();

            default:
                flag = super.onContextItemSelected(item);
                break;
        }
        return flag;
    }

    /**
     * Reloads the collection list from page 1 on a worker thread and reports to handler: 1 if rows
     * came back, 0 if none. Resetting index and currentPages makes a later load-more ask for page
     * 2.
     */
    private void getData() {
        index = 1;
        currentPages = 1;
        new Thread() {
            public void run() {

                // arrayList is replaced on the worker thread before the message is sent, so
                // handler reads the new list.
                arrayList = kModule.getCollectionList(Userid, index);
                Message message = new Message();
                if (arrayList.size() > 0) {
                    message.what = 1;

                } else {
                    message.what = 0;
                }

                handler.sendMessage(message);
            }
        }.start();
    }

    /**
     * Both branches rebuild adapter2 over the new arrayList and copy the module's total, which
     * onLoadMore compares against later. They differ only in showing the empty placeholder and a
     * toast when no rows arrived.
     */
    private Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                total = kModule.total;
                adapter2 = new CollectionAdapter(
                        KnowledgeCollectionActivity.this, arrayList);
                kn_list.setAdapter(adapter2);
                // A first page of fewer than 10 rows turns pull-up off, since no further page can
                // exist.
                if (arrayList.size() < 10) {
                    kn_list.setPullLoadEnable(false);
                } else {
                    kn_list.setPullLoadEnable(true);
                }
                spaceTextTV.setVisibility(View.GONE);
                spaceImg.setVisibility(View.GONE);
            } else {
                total = kModule.total;
                adapter2 = new CollectionAdapter(
                        KnowledgeCollectionActivity.this, arrayList);
                kn_list.setAdapter(adapter2);
                if (arrayList.size() < 10) {
                    kn_list.setPullLoadEnable(false);
                } else {
                    kn_list.setPullLoadEnable(true);
                }
                spaceTextTV.setVisibility(View.VISIBLE);
                spaceImg.setVisibility(View.VISIBLE);
                Toast.makeText(getApplicationContext(), "没有收藏的知识",
                        Toast.LENGTH_SHORT).show();
            }
        }

        ;
    };

    /**
     * Fetches the user's knowledge list through the module on the calling thread and binds it with
     * the six-column row mapping. An empty result shows the placeholder and a toast instead of
     * rows.
     */
    private void initBind() {
        kModels = kModule.getMyKnowledge(Userid);
        if (kModels.size() > 0) {
            uphashMap();
            // The key array pairs by index with the view id array; for example, title fills
            // kn_item_name and ishave fills my_text_ishave.
            adapter = new KnowledgeAdapter(getApplicationContext(), aHashMaps,
                    R.layout.knowledge_list_item, new String[]{"id", "title",
                    "regustername", "repartmentname", "date",
                    "ishave",}, new int[]{
                    R.id.kn_tvid,
                    R.id.kn_item_name, R.id.kn_item_regusername,
                    R.id.kn_item_redepartname, R.id.kn_item_date,
                    R.id.my_text_ishave});

            kn_list.setAdapter(adapter);

            if (kModels.size() < 10) {
                kn_list.setPullLoadEnable(false);
            } else {
                kn_list.setPullLoadEnable(true);
            }
            spaceTextTV.setVisibility(View.GONE);
            spaceImg.setVisibility(View.GONE);
        } else {
            uphashMap();
            adapter = new KnowledgeAdapter(getApplicationContext(), aHashMaps,
                    R.layout.knowledge_list_item, new String[]{"id", "title",
                    "regustername", "repartmentname", "date",
                    "ishave",}, new int[]{
                    R.id.kn_tvid,
                    R.id.kn_item_name, R.id.kn_item_regusername,
                    R.id.kn_item_redepartname, R.id.kn_item_date,
                    R.id.my_text_ishave});

            kn_list.setAdapter(adapter);
            if (kModels.size() < 10) {
                kn_list.setPullLoadEnable(false);
            } else {
                kn_list.setPullLoadEnable(true);
            }
            spaceTextTV.setVisibility(View.VISIBLE);
            spaceImg.setVisibility(View.VISIBLE);
            Toast.makeText(getApplicationContext(), "没有收藏的知识",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Turns each KnowledgeModel into a string map with the keys the KnowledgeAdapter bindings use;
     * typeid is stored but none of the mappings here binds it.
     */
    protected void uphashMap() {
        aHashMaps = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < kModels.size(); i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("id", String.valueOf(kModels.get(i).getItemid()));
            map.put("title", kModels.get(i).getTitle());
            map.put("regustername", kModels.get(i).getRegusername());
            map.put("repartmentname", kModels.get(i).getRedepartname());
            map.put("date", kModels.get(i).getRegtime());
            map.put("typeid", kModels.get(i).getKtype() + "");
            // ishave is "true" only when getIsCollect() equals "true" exactly, so "True" yields
            // "false"; getIsCollect() must not return null.
            if (kModels.get(i).getIsCollect().equals("true")) {
                map.put("ishave", "true");
            } else {
                map.put("ishave", "false");
            }
            aHashMaps.add(map);
        }
    }

    /**
     * Same binding as initDate but with five columns, so rows bound here do not show the ishave
     * flag.
     */
    private void resfreshBind() {
        adapter = new KnowledgeAdapter(getApplicationContext(), aHashMaps,
                R.layout.knowledge_list_item, new String[]{"id", "title",
                "regustername", "repartmentname", "date"}, new int[]{
                R.id.kn_tvid,
                R.id.kn_item_name, R.id.kn_item_regusername,
                R.id.kn_item_redepartname, R.id.kn_item_date});

        kn_list.setAdapter(adapter);
    }

    /**
     * Rebuilds rows from the current kModels and binds all six columns; callers set load-more and
     * the placeholder themselves.
     */
    private void initDate() {
        uphashMap();
        adapter = new KnowledgeAdapter(getApplicationContext(), aHashMaps,
                R.layout.knowledge_list_item, new String[]{"id", "title",
                "regustername", "repartmentname", "date",
                "ishave",}, new int[]{
                R.id.kn_tvid,
                R.id.kn_item_name, R.id.kn_item_regusername,
                R.id.kn_item_redepartname, R.id.kn_item_date,
                R.id.my_text_ishave});

        kn_list.setAdapter(adapter);

    }

    /**
     * Finds the list and placeholder views and turns on both pull-to-refresh and pull-up
     * load-more, with this activity listening for both; the handlers switch load-more off when a
     * page is short.
     */
    private void initView() {
        kn_list = (XListView) findViewById(R.id.myknowledge_list);
        kn_list.setOnItemClickListener(this);
        // XListView下拉刷新监听
        kn_list.setPullRefreshEnable(true);
        kn_list.setXListViewListener(this);
        kn_list.setPullLoadEnable(true);// 启动上拉加载更多功能
        // Shows the last stored refresh time, or 刚刚 if onRefresh has never saved one.
        kn_list.setRefreshTime(YJApplication.notice.getString("myknowledgetime", "刚刚"));

        spaceTextTV = (TextView) this.findViewById(R.id.spaceText);
        spaceImg = (ImageView) this.findViewById(R.id.spaceImg);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Opens details using the id text in the row's kn_tvid view rather than the adapter
        // position. Rows without that view are ignored, the text must parse as an int, and
        // negative ids open nothing.
        TextView tvid = (TextView) view.findViewById(R.id.kn_tvid);
        if (tvid != null) {
            int itemid = (int) Integer.valueOf(tvid.getText().toString());
            if (itemid >= 0) {
                Intent intent = new Intent(KnowledgeCollectionActivity.this,
                        KnowledgeDetailsActivity.class);
                intent.putExtra("itemid", itemid);
                intent.putExtra("isCollect","true");
                startActivity(intent);
            }
        }
    }

    /**
     * currentPages counts the pages already in arrayList, and pagesize is the rows per page. total
     * comes from the module after a first-page fetch, and index is the page number the next fetch
     * requests.
     */
    private int currentPages = 1;
    private int pagesize = 10;
    private int total = 0;
    private int index = 1;

    /**
     * Handles refresh results (0, 1) and load-more results (2, 3), and every branch ends by
     * stopping the list's spinners through onLoad.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {

                case 0:
                    kn_list.setPullLoadEnable(false);
                    // With no rows, the adapter is rebuilt over the empty list so stale rows
                    // disappear.
                    kn_list.setAdapter(adapter2 = new CollectionAdapter(KnowledgeCollectionActivity.this, arrayList));
                    onLoad();
                    Toast.makeText(KnowledgeCollectionActivity.this, "无新数据产生！", Toast.LENGTH_LONG).show();
                    break;
                case 1:
                    if (arrayList.size() < 10) {
                        kn_list.setPullLoadEnable(false);
                    } else {
                        kn_list.setPullLoadEnable(true);
                    }
                    kn_list.setAdapter(adapter2 = new CollectionAdapter(KnowledgeCollectionActivity.this, arrayList));
                    onLoad();
                    break;
                case 2:
                    try {
                        // The page counter advances only when a page actually arrived, so an empty
                        // load-more can be retried for the same page.
                        currentPages++;
                        ArrayList<CollectionModel> nextList = (ArrayList<CollectionModel>) msg.obj;
                        // Appending in place keeps adapter2's list reference, so
                        // notifyDataSetChanged is enough to show the new rows.
                        addItem(nextList);
                        adapter2.notifyDataSetChanged();
                        onLoad();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    onLoad();
                    Toast.makeText(KnowledgeCollectionActivity.this, "无新数据产生！", Toast.LENGTH_LONG).show();
                    break;

                default:
                    break;
            }
        }

        ;
    };

    @Override
    public void onRefresh() {
        // Restarts paging at page 1 and fetches on a worker thread, then records the refresh time
        // at once. The spinner is stopped here and again when mHandler gets the result.
        index = 1;
        currentPages = 1;
        refreshItems();

        Date now = new Date();
        // The pattern gives month-day hour:minute:second with no year; the result is saved under
        // myknowledgetime and shown by onLoad and initView.
        SimpleDateFormat s = new SimpleDateFormat("MM-dd HH:mm:ss");
        String strDate = s.format(now);

        // 将刷新时间存入本地
        YJApplication.notice = getSharedPreferences("isnotice", MODE_PRIVATE);
        YJApplication.editor = YJApplication.notice.edit();
        YJApplication.editor.putString("myknowledgetime", strDate);
        YJApplication.editor.commit();

        // This runs before the worker thread finishes, so the header shows the new time
        // immediately.
        onLoad();
    }

    private void addItem(ArrayList<CollectionModel> list) {
        // Copies rows one by one into arrayList, keeping the same list object adapter2 wraps.
        for (int i = 0; i < list.size(); i++) {
            arrayList.add(list.get(i));
        }
    }

    private void refreshItems() {
        // Replaces arrayList with page index, which is 1 after onRefresh, on a worker thread;
        // mHandler gets 1 with rows or 0 without.
        new Thread() {
            public void run() {
                arrayList = kModule.getCollectionList(Userid, index);
                Message message = new Message();
                if (arrayList.size() > 0) {
                    message.what = 1;
                } else {
                    message.what = 0;
                }
                mHandler.sendMessage(message);
            }
        }.start();
    }

    @Override
    public void onLoadMore() {
        // Requests the next page only while the rows loaded so far do not exceed total. With total
        // 25 and currentPages 2, 20 <= 25 fetches page 3; then currentPages is 3, and 30 > 25 ends
        // paging with a toast. With total 20 and two pages loaded, 20 <= 20 still requests page 3,
        // and an empty reply becomes message 3.
        if (currentPages * pagesize <= total) {
            index = currentPages + 1;
            geneMoreItems();
        } else {
            onLoad();
            Toast.makeText(this, "您已经加载全部数据", Toast.LENGTH_SHORT).show();
        }
    }

    private void geneMoreItems() {
        // Fetches page index into a separate list, so arrayList is untouched until mHandler
        // appends it on the main thread; message 2 carries the rows in obj, and 3 means none.
        new Thread() {
            public void run() {
                ArrayList<CollectionModel> list = new ArrayList<CollectionModel>();
                list = kModule.getCollectionList(Userid, index);
                Message message = new Message();
                if (list.size() > 0) {
                    message.what = 2;
                    message.obj = list;
                } else {
                    message.what = 3;
                }
                mHandler.sendMessage(message);
            }
        }.start();
    }

    private void onLoad() {

        // Stops both the refresh header and the load-more footer, then reloads the header's time
        // label from preferences.
        kn_list.stopRefresh();
        kn_list.stopLoadMore();
        kn_list.setRefreshTime(YJApplication.notice.getString("myknowledgetime", "刚刚"));
    }

    /**
     * Only message 3, a successful server cancel, is acted on. The module's local cancel for
     * itemid runs on the main thread, and when it succeeds getData reloads from page 1.
     */
    private Handler handler3 = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {

                case 3:
                    boolean iscancle = kModule.cancleMyKnowledge(itemid,
                            Userid);
                    if (iscancle) {
                        getData();
                        Toast.makeText(getApplicationContext(), "取消收藏成功",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "取消收藏失败",
                                Toast.LENGTH_SHORT).show();
                    }
                    break;

                default:
                    break;
            }
        }

        ;
    };

}
