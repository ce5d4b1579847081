/*
 * Lists stored system messages and opens each one in its module. loadList may first fetch new
 * messages from the server, then rereads the local list on a background thread and posts to
 * handler, which rebinds the adapter on the main thread. refreshReceiver triggers a local reread
 * while this activity exists, and isForeground tracks whether it is between onResume and onPause.
 * Tapping a row marks it read and starts the matching activity; a long press asks before deleting
 * it.
 */
package com.fenvarel.activity.system;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.fenvarel.activity.custom.CustomDetailActivity;
import com.fenvarel.activity.email.EmailMainActivity;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.financial.DailyBalanceMainActivity;
import com.fenvarel.activity.knowledge.KnowledgeMainActivity;
import com.fenvarel.activity.log.LogsMainActivity;
import com.fenvarel.activity.message.MessageListActivity;
import com.fenvarel.activity.news.NewsMainActivity;
import com.fenvarel.activity.works.WorkflowMainActivityNew;
import com.fenvarel.activity.worktask.TasksMainNewActivity;
import com.fenvarel.model.SystemMessageModel;
import com.fenvarel.modules.message.SystemMessageModule;
import com.fenvarel.views.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 系统消息: 列表(新的在前)、打开(标为已读并进入相关模块)、长按删除、刷新时向网关取新消息
 */
public class SysMessageActivity extends BaseActivity {

    /** 本界面在前台时, 推送的自定义消息转发给它 */
    public static boolean isForeground = false;

    private ListView listView;
    private TextView tvempty;
    private SystemMessageModule sysmodule;
    /**
     * Rows are maps holding at least itemid (an Integer), type, title, addtime and read. The
     * adapter and both click handlers index this same list, so positions match.
     */
    private ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message, whatever its what, just rebinds the current list.
            bindList();
        }
    };

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts only reread the local store; they make no server call.
            loadList(false);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YJApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_sysmessage);
        initBottom();
        setButtonSelected(R.id.btu1);
        setTitle("系统消息");
        tvset.setVisibility(View.GONE);
        tvsend.setVisibility(View.VISIBLE);
        tvsend.setText("刷新");
        tvsend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadList(true);
            }
        });
        listView = (ListView) findViewById(R.id.sysmsg_list);
        tvempty = (TextView) findViewById(R.id.sysmsg_empty);
        sysmodule = new SystemMessageModule(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openMessage(list.get(position));
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                deleteMessage(list.get(position));
                // Returning true consumes the long press so the row's click does not also fire.
                return true;
            }
        });
        // The receiver is registered here and unregistered in onDestroy; keep the two paired.
        IntentFilter filter = new IntentFilter("refresh_msg_content");
        filter.addAction("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION");
        registerReceiver(refreshReceiver, filter);
        // The first load also asks the server for new messages.
        loadList(true);
    }

    @Override
    protected void onResume() {
        isForeground = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    /** fromServer为真时先向网关取新消息 */
    private void loadList(final boolean fromServer) {
        new Thread() {
            public void run() {
                if (fromServer) {
                    sysmodule.getServerSysMessage(SysMessageActivity.this);
                }
                // The list is replaced wholesale, not merged, then bound on the main thread by
                // handler.
                list = sysmodule.getList(SysMessageActivity.this);
                handler.sendEmptyMessage(0);
            }
        }.start();
    }

    private void bindList() {
        // A new SimpleAdapter is built each time. title, addtime and read fill the three row
        // views, and the empty label shows only when there are no rows.
        listView.setAdapter(new SimpleAdapter(this, list, R.layout.sysmessage_item,
                new String[] { "title", "addtime", "read" },
                new int[] { R.id.sysmsg_title, R.id.sysmsg_time, R.id.sysmsg_read }));
        tvempty.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
    }

    private SystemMessageModel toModel(HashMap<String, Object> map) {
        SystemMessageModel model = new SystemMessageModel();
        // The cast requires itemid to be stored as an Integer. type is parsed from its text, so an
        // Integer 6 or the String "6" both give 6.
        model.itemid = (Integer) map.get("itemid");
        model.type = Integer.parseInt(String.valueOf(map.get("type")));
        return model;
    }

    /** 标为已读, 并打开消息所属的模块 */
    private void openMessage(HashMap<String, Object> map) {
        SystemMessageModel model = toModel(map);
        // status 0 marks the message read in the store. The row's map is then updated in place and
        // rebound, so the label changes without a reload.
        model.status = 0;
        sysmodule.updateStatus(this, model);
        map.put("status", "0");
        map.put("read", "已读");
        bindList();

        Class<?> target = null;
        Intent intent = new Intent();
        // The type chooses the module; 17, for example, opens the workflow list. 6 and 23 also
        // pass the customer itemid and name, and 24 and 25 pass the type and itemid. Other types
        // are only marked read.
        switch (model.type) {
        case 2:
            target = MessageListActivity.class;
            break;
        case 3:
            target = EmailMainActivity.class;
            break;
        case 4: case 17: case 18: case 19: case 20: case 21: case 22:
            target = WorkflowMainActivityNew.class;
            break;
        case 5: case 12:
            target = TasksMainNewActivity.class;
            break;
        case 6: case 23:
            target = CustomDetailActivity.class;
            intent.putExtra("activity", "sysmessage");
            intent.putExtra("itemid", String.valueOf(model.itemid));
            intent.putExtra("name", String.valueOf(map.get("customername")));
            break;
        case 8: case 11: case 28:
            target = NewsMainActivity.class;
            break;
        case 9: case 10: case 29:
            target = KnowledgeMainActivity.class;
            break;
        case 13: case 14: case 15: case 16:
            target = LogsMainActivity.class;
            break;
        case 24: case 25:
            target = DailyBalanceMainActivity.class;
            intent.putExtra("typekey", model.type);
            intent.putExtra("itemid", String.valueOf(model.itemid));
            break;
        default:
            break;
        }
        if (target != null) {
            startActivity(intent.setClass(this, target));
        }
    }

    private void deleteMessage(final HashMap<String, Object> map) {
        new AlertDialog.Builder(this).setTitle("系统提示").setMessage("确定删除这条消息？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The store deletes by the model built from itemid and type. list.remove
                        // then drops the first map equal to this one, which is this row unless two
                        // rows hold the same keys and values.
                        sysmodule.delSysmsgByType(SysMessageActivity.this, toModel(map));
                        list.remove(map);
                        bindList();
                    }
                })
                .setNegativeButton("取消", null).show();
    }
}
