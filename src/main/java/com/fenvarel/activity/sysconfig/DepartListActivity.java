/*
 * Loads the local user's departments on a background thread and shows them as a tree list, opening
 * an edit screen when a node is tapped. onCreate reads the local user id, sets up the two-item
 * popup menu and then calls initData. The worker thread in initData stores the result in
 * departlists and posts message 21 (list not empty) or 20 (empty) to the handler. On the main
 * thread the handler either calls bindData, which wraps each department as a tree Bean, or shows
 * the empty-state image and text.
 */
package com.fenvarel.activity.sysconfig;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.adapter.DepartListAdapter;
import com.fenvarel.model.DepartmentModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.sysconfig.DepartmentModule;
import com.fenvarel.module.sysconfig.SystemUserModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.CustomProgress;
import com.zhy.bean.Bean;
import com.zhy.tree.bean.Node;
import com.zhy.tree.bean.TreeListViewAdapter;
import com.zhy.tree_view.SimpleTreeAdapter;

import java.util.ArrayList;
import java.util.List;

public class DepartListActivity extends BaseActivity implements
        AdapterView.OnItemLongClickListener {


    /**
     * Id of the locally stored user; initData passes it to getDepartmentModel to choose which
     * departments to load.
     */
    private int Userid;
    private DepartListAdapter contactadapter;
    ListView couslist;
    private ImageView spaceImg;
    private TextView spaceTextTV;
    /**
     * Written by the worker thread in initData and read later by bindData and the node click
     * listener; the handler message is sent only after it is assigned, so bindData sees the loaded
     * list.
     */
    private ArrayList<DepartmentModel> departlists;
    DepartmentModule departmodule;
    UserModel userModel;
    private CustomProgress customProgress;
    private String MYTAG = "custom.UserListActivity.java";

    UserModule umodule = null;
    SystemUserModule sysmodule = null;
    List<String> groups = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YJApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_department_list);
        setTitle("部门管理");
        initBottom();
        tvback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DepartListActivity.this.finish();

            }
        });
        userModel = new UserModel();
        umodule = new UserModule(this);
        sysmodule = new SystemUserModule(this);

        userModel = umodule.getlocalUser();
        Userid = userModel.getUserID();
        initUI();
        // The order of these entries fixes the popup positions: position 0 opens AddDepartActivity
        // and position 1 only closes the popup.
        groups = new ArrayList<String>();
        groups.add("添加部门");
        groups.add("取　　消");
        initpopupWindow(groups);
        initData();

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
                    case 0:
                        startActivity(new Intent(DepartListActivity.this,
                                AddDepartActivity.class));
                        break;
                    case 1:
                        if (popupWindow == null) {
                            popupWindow.dismiss();
                        }

                        break;
                }
                // Runs after either choice, so the popup closes whether a department is being
                // added or the user cancelled.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }

            }
        });

    }

    void initUI() {
        spaceTextTV = (TextView) findViewById(R.id.spaceText);
        spaceImg = (ImageView) findViewById(R.id.spaceImg);
        couslist = (ListView) findViewById(R.id.listviewclient);
    }

    void initData() {
        customProgress = CustomProgress.show(this, "数据同步中...", true,
                null);
        new Thread() {
            public void run() {
                departmodule = new DepartmentModule(DepartListActivity.this);
                departlists = departmodule.getDepartmentModel(true, Userid);
                Message message = new Message();
                // The progress dialog is dismissed from the worker thread before the handler is
                // notified.
                customProgress.dismiss();
                // 21 tells the handler to build the tree; 20 tells it to show the empty
                // placeholder.
                if (departlists.size() != 0) {
                    message.what = 21;
                } else {
                    message.what = 20;
                }
                handler.sendMessage(message);
            }

        }.start();
    }

    void bindData() {
        // An empty list leaves the ListView without an adapter.
        if (departlists.size() > 0) {
            List<Bean> mDatas = new ArrayList<Bean>();
            DepartmentModel depart;
            String label = "";
            for (int i = 0; i < departlists.size(); i++) {
                depart = departlists.get(i);
                // Packs the fields into the node name, separated by commas. onClick reads the
                // fields from the department whose itemid matches the node id.
                label = depart.departname + "," + depart.departmanager + "," + depart.parentid+","+depart.isbusiness+","+depart.note+",";
                // Each department becomes a Bean with itemid as its id and parentid as its parent
                // id, so the tree adapter can place it under its parent; the label is the
                // comma-joined text built above.
                mDatas.add(new Bean(depart.itemid, depart.parentid, label));
            }
            TreeListViewAdapter mAdapter;
            // The SimpleTreeAdapter constructor declares these checked exceptions; if either is
            // thrown, the trace is printed and the list is left without an adapter.
            try {
                mAdapter = new SimpleTreeAdapter<Bean>(couslist, this, mDatas,
                        10);
                mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                    @Override
                    public void onClick(Node node, int position) {
                        DepartmentModel d = null;
                        // Linear search that matches the clicked node's id against itemid to find
                        // the department that produced the node.
                        for (DepartmentModel m : departlists) {
                            if (m.itemid == node.getId()) {
                                d = m;
                                break;
                            }
                        }
                        // String.valueOf turns each field into text for the intent extras,
                        // whatever the field's type.
                        String name = String.valueOf(d.departname);
                        String manager = String.valueOf(d.departmanager);
                        String parent = String.valueOf(d.parentid);
                        String isbusiness = String.valueOf(d.isbusiness);
                        String note = String.valueOf(d.note);
                        Intent intent = new Intent(DepartListActivity.this, ModifyDepartActivity.class);
                        intent.putExtra("departid", node.getId());
                        intent.putExtra("departname", name);
                        intent.putExtra("managerid", manager);
                        intent.putExtra("parentid", parent);
                        intent.putExtra("isbusiness", isbusiness);
                        intent.putExtra("note", note);
                        startActivity(intent);
                        // This list closes once the edit screen is opened, so it is rebuilt from
                        // initData only when it is opened again.
                        DepartListActivity.this.finish();
                    }
                });
                couslist.setAdapter(mAdapter);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Created on the main thread when the activity is constructed, so handleMessage runs on the UI
     * thread and can touch views that the worker thread must not touch.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 21) {
                bindData();
            } else {
                spaceTextTV.setVisibility(View.VISIBLE);
                spaceImg.setVisibility(View.VISIBLE);
            }
        }

        ;

    };


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        return false;
    }

}
