/*
 * Shows one work diary entry, fetched by its item id on a background thread, and lets its author
 * submit up to three summary texts, or lets a user with edit or delete rights delete the entry.
 * onCreate reads the "itemid" extra and the locally stored user, opens a progress dialog and calls
 * initMessage, which loads the entry into itemHashMap. handler then fills the views through
 * bindData, and isSummary locks the summary fields for anyone but the author. Deletion and summary
 * submission each run their network call on a new thread and post a result code to their own
 * Handler, which shows a toast or returns to DiaryMainActivity. itemHashMap, return_msg, proDialog
 * and workModel are shared between these threads and the UI thread.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.cache.lazyloader.ImageLoader;
import com.fenvarel.model.UserModel;
import com.fenvarel.model.WorkDetialsModel;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.module.works.WorkDetialsModule;
import com.fenvarel.views.UserBaseActivity;

import hu.scythe.droidwriter.DroidWriterEditText;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DiaryDetailActivity extends UserBaseActivity {
    private static final int DIALOG = 1;

    private String MYTAG = "works.DiaryDetailActivity.java";
    Context context;
    /**
     * Stays "0" until onCreate replaces it with the local user's role id, which initMessage passes
     * to getWorkfromNet.
     */
    String roleid = "0";
    /**
     * Replaced by the "itemid" intent extra, which must hold a decimal integer because the delete
     * and summary paths parse it with Integer.valueOf.
     */
    String itemid = "0";
    WorkDetialsModel workModel = null;
    WorkDetialsModule workModule = null;
    UserModel userModel = null;
    UserModule userModule = null;
    /**
     * Written by the summary thread; handelerListHandler shows its return_code as the toast text
     * when the submission did not succeed.
     */
    WorkDetialsModule.ReturnMsg return_msg = null;
    private ProgressDialog proDialog;
    String StringPlan1;
    String StringPlan2;
    String StringPlan3;

    public ArrayList<HashMap<String, Object>> itemList;
    private List<String> groups;
    EditText plan1;
    EditText plan2;
    EditText plan3;
    private EditText editText;

    boolean[] flags = null;
    String[] items = null;// 可选择发送的人的名称
    private String userSelectIds = "";// 已选择的人的id
    HashMap<String, String> hashmapcontacts = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YJApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_work_diary_detail);
        initView();
        setTitle("日志详情");
        initBottom();


        // The menu button stays hidden unless DiaryMainActivity.WorkRole grants edit or delete,
        // each signalled by the value 1.
        tvset.setVisibility(View.GONE);// 不显示事件弹出列表
        if (DiaryMainActivity.WorkRole.edit == 1
                || DiaryMainActivity.WorkRole.delete == 1) {
            tvset.setVisibility(View.VISIBLE);
        }

        // Index 0 is a header row, 1 deletes and 2 cancels, matching the positions tested in the
        // item click listener below.
        groups = new ArrayList<String>();
        groups.add("选择操作");
        groups.add("删除日志");
        groups.add("取        消");
        initpopupWindow(groups);

        // Opens the diary list without finishing this activity.
        tvback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(DiaryDetailActivity.this,
                        DiaryMainActivity.class);
                startActivity(intent);
            }
        });
        // 头部编辑
        tvset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showWindow(view);
            }
        });

        // 单机选项菜单
        lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                // Only position 1 has an action; the header and cancel rows just fall through to
                // closing the popup.
                switch (position) {
                    case 1:
                        // workModel and itemid are set later in onCreate, but this runs only on a
                        // click, after onCreate has finished.
                        workModel.itemid = Integer.valueOf(itemid);
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                DiaryDetailActivity.this);
                        builder.setTitle("删除提示");
                        builder.setMessage("确认删除吗?");
                        builder.setPositiveButton("删除(Y)",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // Any exception from starting the thread is swallowed; the
                                        // delete result itself arrives through deleteHandler.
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
                        break;
                }
                // Runs after every item click, so the popup closes on the header and cancel rows
                // too.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

        itemid = this.getIntent().getStringExtra("itemid");

        context = this;
        workModel = new WorkDetialsModel();
        workModule = new WorkDetialsModule(context);
        // user info
        userModel = new UserModel();
        userModule = new UserModule(context);
        userModel = userModule.getlocalUser();
        roleid = String.valueOf(userModel.getURoleid());

        return_msg = new WorkDetialsModule.ReturnMsg();

        itemList = new ArrayList<HashMap<String, Object>>();

        plan1 = (EditText) findViewById(R.id.et_plan1);
        plan2 = (EditText) findViewById(R.id.et_plan2);
        plan3 = (EditText) findViewById(R.id.et_plan3);

        // Cancellable by the user; the loader thread in initMessage dismisses it once the fetch
        // returns.
        proDialog = ProgressDialog.show(this, "连接中..", "连接中..请稍后....", true, true);

        // Must come after workModule, roleid and proDialog are set, since the loader thread uses
        // all three.
        initMessage();

    }

    /**
     * Runs once the entry is loaded: when the entry's "userid" string differs from the current
     * user's id, the three summary fields stop taking focus, so only the author can type into
     * them.
     */
    private void isSummary() {
        if (!itemHashMap.get("userid").equals(
                String.valueOf(userModel.getUserID()))) {
            plan1.setFocusable(false);
            plan2.setFocusable(false);
            plan3.setFocusable(false);
            return;
        }
    }

    /**
     * Entry fields keyed by "userid", "username", "plaintime", "affairsone", "affairstwo",
     * "affairsthree" and "detailed"; null until the loader thread assigns it, which clk_zongjie
     * checks.
     */
    HashMap<String, Object> itemHashMap;

    /**
     * Runs delWork off the UI thread and posts 1 for success or 2 for failure, so the UI work
     * happens in deleteHandler on the main thread.
     */
    public void deleteThread() {
        new Thread() {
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
     * On success it clears YJApplication.UpdateWork, opens the list and finishes this page; on
     * failure the user stays here with an error toast.
     */
    private Handler deleteHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    YJApplication.UpdateWork = false;
                    Intent showIntent = new Intent();
                    showIntent.setClass(DiaryDetailActivity.this,
                            DiaryMainActivity.class);
                    startActivity(showIntent);
                    DiaryDetailActivity.this.finish();
                    Toast.makeText(DiaryDetailActivity.this, "删除成功 更新列表",
                            Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(DiaryDetailActivity.this, "删除出现错误 请检查是否正确",
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * 291 is the success code set by the summary thread. Any other code, including the default 0
     * left when updateworkdetialbylogs throws, shows return_msg.return_code, which then still
     * holds its previous value.
     */
    Handler handelerListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 291) {
                setDialog();
            } else {
                Toast.makeText(DiaryDetailActivity.this,
                        return_msg.return_code, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Confirms a saved summary; pressing OK returns to the list and finishes this page.
     */
    void setDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("发布提示");
        builder.setMessage("添加总结成功");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setClass(DiaryDetailActivity.this,
                        DiaryMainActivity.class);
                startActivity(intent);
                DiaryDetailActivity.this.finish();
            }
        });
        Dialog dialog = builder.create();
        dialog.show();
    }

    @SuppressLint("NewApi")
    public void clk_zongjie(View V) {
        // Only the author may submit: the entry must be loaded, and its "userid" must equal the
        // current user's id as a string, so user 42 matches only "42".
        if (itemHashMap != null && String.valueOf(userModel.getUserID()).equals(
                itemHashMap.get("userid"))) {

            StringPlan1 = String.valueOf(plan1.getText());
            StringPlan2 = String.valueOf(plan2.getText());
            StringPlan3 = String.valueOf(plan3.getText());

            // Rejected only when all three fields are empty, so "", "done", "" is accepted with
            // two blank summaries.
            if (StringPlan1.isEmpty() && StringPlan2.isEmpty()
                    && StringPlan3.isEmpty()) {
                Toast.makeText(this, "总结内容不能为空", Toast.LENGTH_SHORT).show();
            } else {

                // Reloads the local user so the userid and username sent with the summary are the
                // ones stored at submission time.
                userModel = userModule.getlocalUser();
                workModel.zj1 = StringPlan1;
                workModel.zj2 = StringPlan2;
                workModel.zj3 = StringPlan3;
                workModel.itemid = Integer.valueOf(itemid);
                workModel.userid = userModel.getUserID();
                workModel.username = userModel.getUserName();

                // Replaces the loading dialog; the worker thread dismisses this one after the
                // update call.
                proDialog = ProgressDialog.show(this, "连接中..", "提交更新....", true,
                        true);
                new Thread() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        try {

                            return_msg = workModule.updateworkdetialbylogs(
                                    context, workModel);
                            // A return_codeint of 1 is the only value treated as success.
                            if (return_msg.return_codeint == 1) {
                                msg.what = 291;
                            } else {
                                msg.what = 0;
                            }

                        } catch (Exception e) {

                        }

                        proDialog.dismiss();
                        handelerListHandler.sendMessage(msg);
                    }
                }.start();
            }
        } else {
            Toast.makeText(DiaryDetailActivity.this, "只有本人才能提交日志总结！",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches the entry for itemid and roleid; a non-empty map posts 291, and an empty one posts
     * 0, which handler ignores, so the page stays unfilled.
     */
    void initMessage() {
        context = this;
        new Thread() {
            public void run() {
                itemHashMap = workModule.getWorkfromNet(itemid, roleid);
                Message message = new Message();
                if (itemHashMap.size() > 0) {
                    message.what = 291;
                } else {
                    message.what = 0;
                }
                proDialog.dismiss();
                handler.sendMessage(message);
            }
        }.start();
    }
    /**
     * On 291 it fills the views and then applies the author check; other codes do nothing.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 291) {
                bindData();
                isSummary();
            }
        }
    };

    /**
     * The avatar code is wrapped in try so that an encoding or lookup failure only prints a stack
     * trace, and the text fields below are still filled.
     */
    public void bindData() {
        try {
            ImageView imgFace = null;
            yjconfig config = new yjconfig(this);
            imgFace = (ImageView) findViewById(R.id.imageView1);
            ImageLoader imgloader = new ImageLoader(this);
            // Strips "/tel/phonenew.aspx" from the configured server URL, then appends "/" and the
            // URL-encoded fup_files path with encoded slashes restored. For example, base
            // "B/tel/phonenew.aspx" with fup_files "up/face 1.jpg" gives "B/up/face+1.jpg", since
            // URLEncoder turns a space into "+".
            String url = config.getURL().replace("/tel/phonenew.aspx", "") + "/"
                    + URLEncoder.encode(userModule.getUserByItemid(
                    itemHashMap.get("userid").toString()).fup_files, "UTF-8").replace("%2F", "/");
            System.out.println(MYTAG + url);

            // The remote image is used only when fup_files is longer than five characters;
            // otherwise the bundled headview drawable is shown.
            if ((userModule.getUserByItemid(itemHashMap.get("userid")
                    .toString()).fup_files).length() > 5) {

                imgloader.DisplayImage(url, imgFace, false);

            } else {
                imgFace.setBackgroundResource(R.drawable.headview);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView DetailPublictime = (TextView) this
                .findViewById(R.id.DetailPublictime);
        // Only a fixed label; the actual time goes into Publictime below.
        DetailPublictime.setText("时间");
        TextView Author = (TextView) this.findViewById(R.id.Author);

        TextView depart = (TextView) this.findViewById(R.id.depart);

        depart.setText(userModule.getDepartment(itemHashMap.get("userid")
                .toString()));

        TextView Publictime = (TextView) this.findViewById(R.id.Publictime);
        DroidWriterEditText tv_plan1_sub = (DroidWriterEditText) this
                .findViewById(R.id.tv_plan1_sub);
        DroidWriterEditText tv_plan2_sub = (DroidWriterEditText) this
                .findViewById(R.id.tv_plan2_sub);
        DroidWriterEditText tv_plan3_sub = (DroidWriterEditText) this
                .findViewById(R.id.tv_plan3_sub);
        DroidWriterEditText tv_detail_sub = (DroidWriterEditText) this
                .findViewById(R.id.tv_detail_sub);
        // Makes the detail field read-only for display: no cursor and no focus by key or touch.
        // The repeated calls below set the same values again.
        tv_detail_sub.setCursorVisible(false);

        tv_detail_sub.setFocusable(false);
        tv_detail_sub.setFocusableInTouchMode(false);
        tv_detail_sub.setCursorVisible(false);

        tv_detail_sub.setFocusable(false);
        tv_detail_sub.setFocusableInTouchMode(false);

        tv_detail_sub.setCursorVisible(false);
        tv_detail_sub.setFocusable(false);
        tv_detail_sub.setFocusableInTouchMode(false);
        // 日志详情信息
        Author.setText(itemHashMap.get("username").toString());
        // Removes every "00:00" in the time string, so a time "10:00:00" is shown as "10:".
        Publictime.setText(itemHashMap.get("plaintime").toString().replace(
                "00:00", ""));
        // Each plan is prefixed with a blue label and passed through setTextHTML, so markup in the
        // stored text is rendered rather than shown literally.
        tv_plan1_sub.setTextHTML("<font color='#3D71BD'>计划一:</font>"
                + itemHashMap.get("affairsone").toString());
        tv_plan2_sub.setTextHTML("<font color='#3D71BD'>计划二:</font>"
                + itemHashMap.get("affairstwo").toString());
        tv_plan3_sub.setTextHTML("<font color='#3D71BD'>计划三:</font>"
                + itemHashMap.get("affairsthree").toString());
        // The detail text is rendered as HTML with no label.
        tv_detail_sub.setTextHTML(itemHashMap.get("detailed").toString());

    }
}
