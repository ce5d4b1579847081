/*
 * Shows the transaction list of the customer whose id and name sit in YJApplication's static
 * fields, and gives shortcuts to calls, text messages, other record screens and a new customer
 * photo. Every network call runs on a plain Thread or an AsyncTask, and the result comes back as a
 * Message to one of three Handlers, which update views on the UI thread. handler drives the first
 * load, the role check and deletes; mHandler drives the pull-down refresh and the list rebuild
 * after a call or text is logged; mybindupdateCustom shows the uploaded photo. onCreate must run
 * initView before initBind, because the load results fill list and the header view that initView
 * creates.
 */
package com.fenvarel.activity.transaction;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.text.format.DateFormat;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.communicationrecord.CommRecordAddActivity;
import com.fenvarel.activity.communicationrecord.CommunicationRecordActivity;
import com.fenvarel.activity.custom.CustomAddActivity;
import com.fenvarel.activity.custom.CustomDetailActivity;
import com.fenvarel.activity.custom.CustomLinkManActivity;
import com.fenvarel.activity.custom.CustomMainActivity;
import com.fenvarel.activity.email.ProcessingPictures;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.visit.VisitAddActivity;
import com.fenvarel.activity.visit.VisitMainActivity;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.cache.lazyloader.ImageLoader;
import com.fenvarel.model.TransactionModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.model.communicationrecord.CommunicationRecordModule;
import com.fenvarel.model.role.CRMCommunicitionRole;
import com.fenvarel.model.role.RoleMedule;
import com.fenvarel.module.custom.CustomModel;
import com.fenvarel.module.custom.CustomModule;
import com.fenvarel.module.transaction.TransactionModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.module.works.WorkDetialsModule;
import com.fenvarel.util.util;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.CustomProgress;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class TransactionRecordActivity extends BaseActivity {
    /**
     * Prefix for the upload's log lines and console prints.
     */
    private String MYTAG = "communicationrecord.CommunicationRecordActivity.java";
    /**
     * Used both in the multipart part header and as the decoding charset for the upload reply.
     */
    private String CHARSET = "UTF-8";
    /**
     * Path of the picture to upload. It must be set before a FileUploadTask is constructed,
     * because the task's field initializers read it at that moment.
     */
    private String filePath = "";
    /**
     * Server path of the uploaded picture, cut from the upload reply in doInBackground.
     * updateCustom does nothing while it is empty, and mybindupdateCustom builds the new image URL
     * from it.
     */
    private String fileuploadpath = "";
    private CustomModule clientMedule;
    private UserModel user;
    private String name;
    private ProcessingPictures pictures;
    private ImageView contacts_backimg = null;
    private ImageView addcontacts;
    private int res = 200;
    /**
     * Read timeout of the upload connection in milliseconds, so 60000 is 60 seconds; the connect
     * timeout is set on its own to 10 seconds.
     */
    private int TIME_OUT = 60000;
    private TransactionModel transactionModel;
    /**
     * Customer record loaded by bindContangImg. updateCustom later edits and resends it, and the
     * call path dials its phone when a contact row has no number.
     */
    private CustomModel clientModel;
    private List<String> groups;
    private RadioButton more;
    /**
     * Copied from the local user in onCreate and passed as the user id to every server call on
     * this screen.
     */
    private int Userid;
    private ListView list;
    private ListView list2;
    private SimpleAdapter adapter;
    private SimpleAdapter adapter2;
    /**
     * Replaced as a whole by the load and refresh threads before they post message 1; uphashMap
     * reads it on the UI thread only after that message arrives.
     */
    private ArrayList<TransactionModel> arrayList;
    /**
     * Row maps built by uphashMap, whose keys match the "from" columns of both list adapters.
     */
    private ArrayList<HashMap<String, String>> aHashMaps;
    /**
     * Contact rows rebuilt from YJApplication.customList each time showContacts opens.
     */
    private ArrayList<HashMap<String, String>> usHashMaps;
    private CustomProgress customProgress;
    private UserModule userModule;
    private TransactionModule transactionModule;
    /**
     * Id of the row whose context menu was used; the delete thread reads it after
     * onContextItemSelected sets it.
     */
    private int itemid;
    /**
     * Fetched on a background thread in onCreate. initSet reads it only after message 11, which is
     * sent only when the fetch returned non-null.
     */
    private CRMCommunicitionRole role;
    /** The SMS sent and delivered receivers registered by the last contact tap in message mode. */
    private BroadcastReceiver sentReceiver, deliverReceiver;
    private RoleMedule roleMedule;
    private ImageView spaceImg;
    private TextView spaceTextTV;
    private TextView companyName;
    /**
     * Holds the result of updateClient from updateCustom's thread.
     */
    WorkDetialsModule.ReturnMsg return_msg = null;
    private yjconfig config = null;
    private CommunicationRecordModule cRecordModule;
    /**
     * Reply of addCommRecord2; its "code" entry is compared with "1" to decide whether the list is
     * rebuilt.
     */
    HashMap<String, String> map = new HashMap<String, String>();
    /**
     * Text logged as a communication record after a call is placed; smsRecordText below plays the
     * same role for a text message.
     */
    String callRecordText;
    String smsRecordText;

    /**
     * First visible list position, kept by onScroll so that onScrollStateChanged can tell whether
     * the list rests at the top.
     */
    private int firstItem;
    /**
     * Loading row used as the list header. Its item_root child is shown while a refresh runs and
     * hidden once a result arrives.
     */
    private View moreview;

    /**
     * Created without a Looper argument, so it runs on the thread that builds the activity, the UI
     * thread. The codes are: 0 for an empty result, 1 for loaded rows, 10 and 11 for a failed or
     * successful role fetch, and 20 and 21 for a failed or successful delete.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Code 0 comes from a load that returned no rows, and it shows the empty-state
                    // text and image.
                    spaceTextTV.setVisibility(View.VISIBLE);
                    spaceImg.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    // The sender thread assigned arrayList before posting, so initDate sees the
                    // new rows.
                    initDate();
                    break;
                case 10:
                    Toast.makeText(TransactionRecordActivity.this, "获取数据失败！",
                            Toast.LENGTH_SHORT).show();
                    break;

                case 11:
                    // Only reached once role is non-null, so initSet can call role.getP2()
                    // directly.
                    initSet();
                    break;
                case 20:
                    Toast.makeText(TransactionRecordActivity.this, "删除失败！",
                            Toast.LENGTH_SHORT).show();

                    break;

                case 21:
                    // After a delete succeeds, initBind shows the progress dialog again and
                    // refetches the whole list from the server.
                    initBind();
                    Toast.makeText(TransactionRecordActivity.this, "删除成功！",
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    /**
     * Serves the pull-down refresh and the record logging after a call or text. A Message whose
     * what was never set arrives as 0.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    spaceTextTV.setVisibility(View.VISIBLE);
                    spaceImg.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    // uphashMap has to run first, because resfreshBind builds its adapter from
                    // aHashMaps and does not rebuild the rows itself.
                    uphashMap();
                    resfreshBind();
                    break;
            }
            // Every message, whatever its code, ends by hiding the loading row, so the refresh
            // indicator clears on success and on empty results alike.
            moreview.findViewById(R.id.item_root).setVisibility(View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: user and modules are set up first, because the role thread,
        // initBind and the listeners all use Userid and the module fields.
        super.onCreate(savedInstanceState);
        // Registers this screen with the application object, which keeps its own list of
        // activities.
        YJApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_transaction_record_main);
        // initBottom, tvback, tvset, lv_group and popupWindow are not declared here, so they come
        // from BaseActivity.
        initBottom();
        setTitle("交易记录");
        userModule = new UserModule(this);
        user = userModule.getlocalUser();
        Userid = user.getUserID();
        companyName = (TextView) findViewById(R.id.customer_company);
        companyName.setText(YJApplication.Customername);
        config = new yjconfig(this);
        clientModel = new CustomModel();
        clientMedule = new CustomModule(this, user);
        transactionModule = new TransactionModule(this);
        transactionModel = new TransactionModel();

        // The role fetch is a network call, so it runs off the UI thread and reports back through
        // handler with 11 on success or 10 on failure.
        new Thread() {
            @Override
            public void run() {
                roleMedule = new RoleMedule(getApplicationContext());
                role = roleMedule.getCommunicitionRoleFromNet(Userid);
                Message message = new Message();
                if (role != null) {
                    message.what = 11;
                } else {
                    message.what = 10;
                }
                handler.sendMessage(message);
            }
        }.start();

        // 点击返回
        tvback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The back arrow starts the customer detail screen instead of returning to the
                // previous one, and finish removes this screen from the back stack.
                Intent intent = new Intent();
                intent.putExtra("activity", "activity");
                intent.setClass(TransactionRecordActivity.this,
                        CustomDetailActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // 初始化
        initView();
        // 绑定数据
        initBind();

        // 添加交易
        addcontacts.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent showIntent = new Intent();
                // This screen finishes after starting the add screen, so getting back here means
                // starting it again, which reloads the list.
                showIntent.setClass(TransactionRecordActivity.this,
                        TransactionAddActivity.class);
                startActivity(showIntent);
                finish();
            }
        });
    }

    // 长按
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean flag = true;
        // mInfo.position counts the header view, and getItemAtPosition counts it the same way, so
        // the row's "itemid" column is read from the matching map.
        AdapterView.AdapterContextMenuInfo mInfo = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();
        itemid = Integer.valueOf((String) ((HashMap<String, Object>) list
                .getItemAtPosition(mInfo.position)).get("itemid"));
        switch (item.getItemId()) {
            // 查看详情
            case 0:
                Intent showIntent = new Intent();
                showIntent.putExtra("itemid", itemid);
                showIntent.putExtra("activity", "commmain");
                showIntent.setClass(TransactionRecordActivity.this, TransactionDetailActivity.class);
                startActivity(showIntent);
                break;
            // 删除
            case 1:
                new Thread() {
                    public void run() {
                        int i = transactionModule.deleteTrade(Userid, itemid);
                        Message message = new Message();
                        if (i == 1) {
                            message.what = 21;
                        } else {
                            message.what = 20;
                        }
                        handler.sendMessage(message);
                    }
                }.start();
                break;

            default:
                flag = super.onContextItemSelected(item);
                break;
        }
        return flag;
    }

    // 设置
    protected void initSet() {
        // The popup entries are wired only when role P2 equals 1, and in that case "add
        // transaction" is entry 0, so the six switch positions below always line up with the six
        // entries.
        groups = new ArrayList<String>();
        int p1isRole = 0;
        if (role.getP2() == 1) {
            p1isRole = 1;
            groups.add("添加交易");
        }
        groups.add("添加沟通");
        groups.add("添加拜访");
        groups.add("添加客户");
        groups.add("返回客户");
        groups.add("取       消");
        if (p1isRole == 1) {
            // initpopupWindow, showWindow and the popup objects are inherited; this code only
            // fills the entries and handles the choice.
            initpopupWindow(groups);
            // 点击高级按钮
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
                        // 添加交易
                        case 0:
                            Intent showIntent = new Intent();
                            showIntent
                                    .setClass(TransactionRecordActivity.this,
                                            TransactionAddActivity.class);
                            startActivity(showIntent);

                            finish();
                            break;
                        case 1:
                            Intent showIntents = new Intent();
                            showIntents
                                    .setClass(TransactionRecordActivity.this,
                                            CommRecordAddActivity.class);
                            startActivity(showIntents);
                            finish();
                            break;
                        case 2:
                            Intent showIntent1 = new Intent();
                            showIntent1.setClass(TransactionRecordActivity.this,
                                    VisitAddActivity.class);
                            startActivity(showIntent1);
                            finish();
                            break;
                        case 3:
                            Intent intent = new Intent();
                            intent.setClass(TransactionRecordActivity.this,
                                    CustomAddActivity.class);
                            startActivity(intent);
                            finish();
                            break;
                        case 4:
                            Intent showIntent3 = new Intent();
                            showIntent3.setClass(TransactionRecordActivity.this,
                                    CustomMainActivity.class);
                            startActivity(showIntent3);
                            finish();
                            break;
                        case 5:
                            // 取消
                            popupWindow.dismiss();
                            break;
                    }

                    // Closes the popup after any choice, including those that have already started
                    // another screen.
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
            });
        } else {
            // Without the P2 permission the whole settings button is hidden instead of being shown
            // with fewer entries.
            tvset.setVisibility(View.GONE);
        }
        // 长按创建菜单
        list.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v,
                                            ContextMenu.ContextMenuInfo menuInfo) {
                menu.setHeaderTitle("交易管理");
                menu.add(0, 0, 0, "查看详情");

            }
        });
    }

    /**
     * Finds the views, wires row taps and the pull-down refresh, and creates the loading header
     * view; onCreate calls it before initBind.
     */
    private void initView() {
        spaceTextTV = (TextView) findViewById(R.id.spaceText);
        spaceImg = (ImageView) findViewById(R.id.spaceImg);
        list = (ListView) findViewById(R.id.tran_list);
        more = (RadioButton) findViewById(R.id.note);
        addcontacts = (ImageView) findViewById(R.id.add_contacts);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The row's id sits in the tran_tvid TextView, which the adapters fill from the
                // "itemid" column; a tapped view without that TextView does nothing.
                TextView tvid = (TextView) view.findViewById(R.id.tran_tvid);
                if (tvid != null) {
                    int itemid = Integer.valueOf(tvid.getText().toString());
                    if (itemid >= 0) {
                        Intent intent = new Intent(TransactionRecordActivity.this, TransactionDetailActivity.class);
                        intent.putExtra("itemid", itemid);
                        intent.putExtra("activity", "commmain");
                        startActivity(intent);
                    }
                }
            }
        });
        // Pull-down refresh: when scrolling stops while position 0 is the first visible one, the
        // loading row is shown and the list is fetched again without the progress dialog.
        list.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 停止滚动
                if (firstItem == 0
                        && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    moreview.setVisibility(View.VISIBLE);
                    moreview.findViewById(R.id.item_root).setVisibility(View.VISIBLE);
                    new Thread() {
                        @Override
                        public void run() {
                            arrayList = transactionModule
                                    .getListFormNet(Userid, YJApplication.Customerid);
                            Message msg = new Message();
                            // One or more rows post 1, which rebuilds the rows and the adapter in
                            // mHandler; no rows post 0, which shows the empty state.
                            if (arrayList.size() > 0) {
                                msg.what = 1;
                            } else {
                                msg.what = 0;
                            }
                            mHandler.sendMessage(msg);
                        }
                    }.start();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Only the latest first-visible position is kept; onScrollStateChanged compares it
                // with 0.
                firstItem = firstVisibleItem;

            }

        });
        contacts_backimg = (ImageView) findViewById(R.id.contacts_backimg);
        // Inflated with no parent and attached later as the list header by initDate or
        // resfreshBind, each of which adds it only while the list has no header.
        moreview = getLayoutInflater().inflate(R.layout.load, null);
        // Hidden until a refresh starts.
        moreview.findViewById(R.id.item_root).setVisibility(View.GONE);
    }

    /**
     * Used for the first load and again after a delete. The progress dialog is closed by getData's
     * thread before it posts its result.
     */
    private void initBind() {
        customProgress = CustomProgress.show(this, "加载中...", true, null);
        getData();
    }

    private void getData() {
        // The customer photo comes from the local database on the UI thread before the list fetch
        // starts.
        bindContangImg();
        new Thread() {
            @Override
            public void run() {
                arrayList = transactionModule
                        .getListFormNet(Userid, YJApplication.Customerid);
                Message message = new Message();
                if (arrayList.size() > 0) {
                    message.what = 1;
                } else {
                    message.what = 0;
                }
                // The dialog is closed before the message is sent, so it closes whether or not any
                // rows came back.
                customProgress.dismiss();
                handler.sendMessage(message);
            }
        }.start();
    }

    /**
     * Turns each TransactionModel into a map of display strings keyed by the adapter's column
     * names, in list order.
     */
    protected void uphashMap() {
        aHashMaps = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < arrayList.size(); i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("itemid", String.valueOf(arrayList.get(i).getItemid()));
            map.put("nowmoney", String.valueOf(arrayList.get(i).getHavepay()));
            map.put("ystype", arrayList.get(i).getTradetitle());
            map.put("ysregtime", arrayList.get(i).getTradetime());
            // replace drops every "null" substring, so a contract code of "null" shows as empty
            // text.
            map.put("yscode", arrayList.get(i).getContractCode().replace("null", ""));
            map.put("ysregusername", arrayList.get(i).getNote3());
            map.put("qiankuan", String.valueOf(arrayList.get(i).getArrearsm()));
            // A receivable of "null" shows as "0.0" instead of being left empty.
            map.put("shouldkuan", arrayList.get(i).getAccountsReceivable().replace("null", "0.0"));
            aHashMaps.add(map);
        }
    }

    /**
     * Loads the customer from the local database by YJApplication.Customerid and shows its stored
     * picture as the background of contacts_backimg. Any exception along the way is printed and
     * the background stays as it was.
     */
    private void bindContangImg() {

        try {
            clientModel = clientMedule
                    .getCustomFromDatabase(String.valueOf(YJApplication.Customerid));
            ImageLoader imgloader = new ImageLoader(this);
            try {
                // The base URL loses "/tel/phonenew.aspx" and gains the encoded note4 path.
                // URLEncoder turns spaces into "+" and slashes into "%2F", so the two replaces
                // give "%20" and "/" back; for example "upload/a b.jpg" becomes
                // "upload/a%20b.jpg".
                String url = config.getURL().replace("/tel/phonenew.aspx", "") + "/" + URLEncoder.encode(clientModel.getNote4(), "UTF-8").replace("+", "%20").replace("%2F", "/");
                imgloader.DisplayImageAsbg(url, contacts_backimg, false);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the rows and a new adapter for the first load; the from-keys and view ids pair up by
     * index, so "nowmoney" fills qianmoney, "itemid" fills tran_tvid and so on.
     */
    private void initDate() {
        uphashMap();
        adapter = new SimpleAdapter(getApplicationContext(),
                aHashMaps, R.layout.transaction_list_item, new String[]{
                "nowmoney", "ystype", "ysregtime", "yscode",
                "ysregusername", "qiankuan", "itemid", "shouldkuan"}, new int[]{R.id.qianmoney,
                R.id.typename, R.id.date, R.id.codenum, R.id.caozuoname, R.id.shoumoney, R.id.tran_tvid, R.id.shouldmoney});
        // The header check keeps repeated loads, such as the one after a delete, from stacking
        // several loading rows.
        if (list.getHeaderViewsCount() == 0) {
            list.addHeaderView(moreview);
        }
        moreview.findViewById(R.id.item_root).setVisibility(View.GONE);
        list.setAdapter(adapter);
    }

    /**
     * Same binding as initDate but without building the rows, so callers run uphashMap first, as
     * mHandler does.
     */
    protected void resfreshBind() {
        adapter = new SimpleAdapter(getApplicationContext(),
                aHashMaps, R.layout.transaction_list_item, new String[]{
                "nowmoney", "ystype", "ysregtime", "yscode",
                "ysregusername", "qiankuan", "itemid", "shouldkuan"}, new int[]{R.id.qianmoney,
                R.id.typename, R.id.date, R.id.codenum, R.id.caozuoname, R.id.shoumoney, R.id.tran_tvid, R.id.shouldmoney});
        if (list.getHeaderViewsCount() == 0) {
            list.addHeaderView(moreview);
        }
        moreview.findViewById(R.id.item_root).setVisibility(View.GONE);
        list.setAdapter(adapter);
    }

    /**
     * Click handler of this screen's own bottom tab; it is left empty on purpose.
     */
    public void tranClk(View view) {
        // 交易页面不需要跳转
    }

    public void VisitClk(View v) {
        // Passes the customer name from YJApplication and finishes this screen.
        Intent intent = new Intent();
        intent.putExtra("name", YJApplication.Customername);
        intent.setClass(this, VisitMainActivity.class);
        startActivity(intent);
        finish();
    }

    public void linkmanClk(View v) {
        Intent intent = new Intent();
        // Passes the name field, which is only assigned in showDialog's camera branch.
        intent.putExtra("name", name);
        intent.putExtra("activity", "activity");
        intent.setClass(this, CustomLinkManActivity.class);
        startActivity(intent);
        finish();
    }
    /* 点击筛选按钮 */
    public void moreClk(View v){
        showSelectSearchStyle();
    }

    private PopupWindow popup;
    private View popwindow;
    /* 显示筛选条件 */
    @SuppressWarnings("deprecation")
    public void showSelectSearchStyle() {
        popwindow = getLayoutInflater().inflate(R.layout.select_search_window,
                null);
        popup = new PopupWindow(
                popwindow,
                (int) getResources().getDimension(R.dimen.mailselectfilewidth),
                (int) getResources().getDimension(
                        R.dimen.searchselectfilehieght));

        // 设置popup可点击
        popup.setFocusable(true);
        // 设置popup可触摸
        popup.setOutsideTouchable(true);
        // 更新popup状态
        popup.update();
        // 设置popup背景
        popup.setBackgroundDrawable(new BitmapDrawable());
        // 显示popup
        popup.showAsDropDown(more, -(popup.getWidth() / 2 - more.getWidth() / 2), 5);
        ((TextView) popwindow.findViewById(R.id.search_custom))
                .setText("沟通记录");
        ((TextView) popwindow.findViewById(R.id.search_contact)).setText("拜访记录");
        ((TextView) popwindow.findViewById(R.id.search_custom))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(TransactionRecordActivity.this,
                                CommunicationRecordActivity.class);
                        startActivity(intent);
                        finish();
                        popup.dismiss();
                    }
                });
        ((TextView) popwindow.findViewById(R.id.search_contact))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("name", YJApplication.Customername);
                        intent.setClass(TransactionRecordActivity.this,
                                VisitMainActivity.class);
                        startActivity(intent);
                        finish();
                        popup.dismiss();
                    }
                });
        ((TextView) popwindow.findViewById(R.id.search_fazhanren))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popup.dismiss();
                    }
                });
    }

    public void DetailClk(View v) {
        Intent intent = new Intent();
        intent.putExtra("name", YJApplication.Customername);
        intent.putExtra("activity", "activity");
        // The customer id goes as a String extra under "itemid", unlike the int "itemid" used for
        // transaction details.
        intent.putExtra("itemid",String.valueOf(YJApplication.Customerid));
        intent.setClass(this, CustomDetailActivity.class);
        startActivity(intent);
        finish();
    }

    // 点击信息事件
    public void MessageCall(View v) {
        // 1 selects the text-message flow in showContacts, and PhoneCall passes 0 for the call
        // flow.
        int ismessage = 1;
        showContacts(ismessage);
    }

    // 点击电话事件
    public void PhoneCall(View v) {
        int ismessage = 0;
        showContacts(ismessage);

    }

    /**
     * Lists the contacts held in YJApplication.customList in a dialog. A tap on a row either opens
     * a text-message form or places a call, and in both cases it then logs a communication record
     * for the current customer in the background.
     */
    private void showContacts(final int ismessage) {
        final Dialog dialog = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(
                R.layout.show_cantacts_dialog, null);
        list2 = (ListView) view.findViewById(R.id.list);
        usHashMaps = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < YJApplication.customList.size(); i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("name", YJApplication.customList.get(i).getCname());
            map.put("phone", YJApplication.customList.get(i).getCphone());
            map.put("position", YJApplication.customList.get(i).getCposition());
            usHashMaps.add(map);
        }
        adapter2 = new SimpleAdapter(this, usHashMaps,
                R.layout.show_con_dialog_item, new String[]{"name", "phone",
                "position"}, new int[]{R.id.con_name, R.id.con_phone,
                R.id.con_position});
        list2.setAdapter(adapter2);
        list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                TextView view1 = (TextView) view.findViewById(R.id.con_name);
                TextView con_phone = (TextView) view.findViewById(R.id.con_phone);
                // The number is read from the tapped row's phone TextView, so it is whatever the
                // adapter showed for that contact.
                String telphone = con_phone.getText().toString();
                if (ismessage == 1) {
                    View view2 = LayoutInflater.from(
                            TransactionRecordActivity.this).inflate(
                            R.layout.alertdialogmsg, null);
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            TransactionRecordActivity.this);
                    builder.setView(view2);
                    final EditText tvSMSBody = (EditText) view2
                            .findViewById(R.id.etName);
                    final EditText tvMobile = (EditText) view2
                            .findViewById(R.id.editText1);
                    try {
                        // Falls back to the customer's own phone when the contact has no number;
                        // any exception here is swallowed and leaves the number field empty.
                        if (telphone.length() > 0) {
                            tvMobile.setText(telphone);
                        } else {
                            tvMobile.setText(YJApplication.customModel.getPhone());
                        }
                    } catch (Exception e) {
                    }

                    String SENT_SMS_ACTION = "SENT_SMS_ACTION";
                    Intent sentIntent = new Intent(SENT_SMS_ACTION);
                    // Request code 0 and flags 0 make each tap return a PendingIntent matching the
                    // same intent, and every sent part reports through it.
                    final PendingIntent sentPI = PendingIntent.getBroadcast(
                            TransactionRecordActivity.this, 0, sentIntent, 0);
                    // The receivers of an earlier tap are replaced, so one pair stays registered
                    // until the screen is destroyed.
                    releaseSmsReceivers();
                    // register the Broadcast Receivers
                    registerReceiver(sentReceiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context _context, Intent _intent) {
                            switch (getResultCode()) {
                                case Activity.RESULT_OK:
                                    Toast.makeText(TransactionRecordActivity.this,
                                            "短信发送成功", Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        }
                    }, new IntentFilter(SENT_SMS_ACTION));
                    String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";
                    Intent deliverIntent = new Intent(DELIVERED_SMS_ACTION);
                    final PendingIntent deliverPI = PendingIntent.getBroadcast(
                            TransactionRecordActivity.this, 0, deliverIntent,
                            0);
                    // The delivered receiver is registered but does nothing with the report.
                    registerReceiver(deliverReceiver = new BroadcastReceiver() {

                        @Override
                        public void onReceive(Context _context, Intent _intent) {
                        }
                    }, new IntentFilter(DELIVERED_SMS_ACTION));

                    builder.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                    try {
                                        // An empty number or body, after trimming, only shows a
                                        // toast, and no text is sent or logged.
                                        if (tvMobile.getText().toString().trim()
                                                .length() == 0
                                                || tvSMSBody.getText().toString()
                                                .trim().length() == 0) {
                                            Toast.makeText(
                                                    TransactionRecordActivity.this, "手机号或短信内容不能为空", 0).show();
                                        } else {
                                            String content = String
                                                    .valueOf(tvSMSBody.getText());
                                            SmsManager smsManager = SmsManager
                                                    .getDefault();

                                            // divideMessage splits text longer than one SMS into
                                            // parts that each fit. Every part is sent with the
                                            // same PendingIntents, so the success toast can appear
                                            // once per part.
                                            List<String> divideContents = smsManager
                                                    .divideMessage(content);
                                            for (String text : divideContents) {
                                                smsManager
                                                        .sendTextMessage(
                                                                tvMobile.getText()
                                                                        .toString(),
                                                                null, text,
                                                                sentPI,
                                                                deliverPI);
                                            }
                                            // The logged record holds the number and the whole
                                            // body, not the parts.
                                            smsRecordText = "发短信给"
                                                    + tvMobile.getText()
                                                    + "短信内容" + content;
                                            // Logging runs off the UI thread; a reply code of "1"
                                            // posts what 1 to mHandler, which rebuilds the list
                                            // from the current arrayList.
                                            new Thread() {
                                                @Override
                                                public void run() {
                                                    cRecordModule = new CommunicationRecordModule(
                                                            TransactionRecordActivity.this);
                                                    map = cRecordModule
                                                            .addCommRecord2(
                                                                    Userid,
                                                                    Integer.valueOf(YJApplication.Customerid),
                                                                    smsRecordText, "0", "", "");
                                                    Message message = new Message();
                                                    if (map.get("code").equals(
                                                            "1")) {
                                                        message.what = 1; // 添加成功
                                                    }
                                                    customProgress.dismiss();
                                                    mHandler.sendMessage(message);
                                                }
                                            }.start();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                    builder.setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                }
                            });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.setCanceledOnTouchOutside(true);
                    alertDialog.setView(view2, 0, 0, 0, 0);
                    alertDialog.show();
                    // Closes the contacts dialog once the message form is on screen.
                    dialog.dismiss();
                } else if (ismessage == 0) {
                    // The record text uses the row's number even when the call falls back to the
                    // customer's phone.
                    callRecordText = "打电话给" + telphone;
                    if (telphone.trim().length() != 0) {
                        // ACTION_CALL dials at once, with no confirmation, and needs the
                        // CALL_PHONE permission.
                        Intent intent1 = new Intent(Intent.ACTION_CALL,
                                Uri.parse("tel:" + telphone));
                        startActivity(intent1);
                        new Thread() {
                            @Override
                            public void run() {
                                cRecordModule = new CommunicationRecordModule(
                                        TransactionRecordActivity.this);
                                map = cRecordModule
                                        .addCommRecord2(
                                                Userid,
                                                Integer.valueOf(YJApplication.Customerid),
                                                callRecordText, "0", "", "");
                                Message message = new Message();
                                if (map.get("code").equals("1")) {

                                    message.what = 1; // 添加成功
                                }
                                customProgress.dismiss();
                                mHandler.sendMessage(message);
                            }
                        }.start();
                    } else {
                        // An empty row number dials the phone stored in clientModel, which
                        // bindContangImg loaded.
                        Intent intent = new Intent(Intent.ACTION_CALL,
                                Uri.parse("tel:" + clientModel.getPhone()));
                        startActivity(intent);
                        new Thread() {
                            @Override
                            public void run() {
                                cRecordModule = new CommunicationRecordModule(
                                        TransactionRecordActivity.this);
                                map = cRecordModule
                                        .addCommRecord2(
                                                Userid,
                                                Integer.valueOf(YJApplication.Customerid),
                                                callRecordText, "0", "", "");
                                Message message = new Message();
                                if (map.get("code").equals("1")) {
                                    message.what = 1; // 添加成功
                                }
                                customProgress.dismiss();
                                mHandler.sendMessage(message);
                            }
                        }.start();
                    }
                    dialog.dismiss();
                }
            }
        });
        // The content view is set after show, because an AlertDialog installs its own layout when
        // first shown, and that would replace a view set earlier.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        dialog.setContentView(view);
    }

    // 点击图像列表
    public void canChange(View v) {
        showDialog();
    }

    /**
     * The chooser's item index plus one is the case number: 0 gives 1 for the camera and 1 gives 2
     * for the album.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("修改头像");
        final String[] items = {"立即拍照", "从本地相册选取"};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which + 1) {
                    case 1:
                        // The file name is kept in the name field so onActivityResult can open the
                        // same file after the camera returns.
                        name = (new DateFormat()).format("yyyyMMdd_hhmmss",
                                Calendar.getInstance(Locale.CHINA))
                                + ".jpg";
                        // The parent directory is created first so the camera app can write to the
                        // path passed as EXTRA_OUTPUT.
                        File file = new File("/mnt/sdcard/fenvarel/" + name);
                        if (!file.exists()) {
                            File parent = file.getParentFile();
                            parent.mkdirs();
                        }
                        Intent intent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(file));
                        // Request code 1 is the camera and selectPicFromLocal uses 2;
                        // onActivityResult switches on these.
                        startActivityForResult(intent, 1);
                        break;
                    case 2:
                        selectPicFromLocal();
                        break;
                }
            }
        });
        Dialog dialog = builder.create();
        dialog.show();

    }

    public void selectPicFromLocal() {
        Intent intent;
        // Below API 19 any content provider offering images is asked; from 19 on the MediaStore
        // external image collection is picked from directly.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, 2);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A new helper is bound to contacts_backimg on every result.
        pictures = new ProcessingPictures(contacts_backimg);
        switch (requestCode) {
            case 1:
                // -1 is Activity.RESULT_OK; a cancelled capture uploads nothing.
                if (resultCode == -1) {
                    File picture = new File("/mnt/sdcard/fenvarel/" + name);
                    // The captured image is loaded, its stored rotation is read from the file, and
                    // the bitmap is turned upright before it is written back.
                    Bitmap bitmap = pictures.getimage("/mnt/sdcard/fenvarel/"
                            + name);
                    int degree = pictures.readPictureDegree(picture
                            .getAbsolutePath());
                    Bitmap roBitmap = pictures.rotaingImageView(degree, bitmap);
                    FileOutputStream b = null;
                    File file = new File("/mnt/sdcard/fenvarel/");
                    file.mkdirs();
                    String fileName = "/mnt/sdcard/fenvarel/" + name;
                    try {
                        b = new FileOutputStream(fileName);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Quality 100 rewrites the captured file in place with the rotated image. The
                    // upload then sends that file, as taken when it cannot be rewritten.
                    if (b != null) roBitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);
                    // filePath must be set here, before the task is created, because the task's
                    // file and totalSize fields take it when constructed.
                    this.filePath = fileName;
                    File files = new File(this.filePath);

                    if (filePath != null && !filePath.equals("")) {

                        FileUploadTask fileuploadtask = new FileUploadTask();
                        fileuploadtask.execute();
                    }
                }
                break;
            case 2:
                if (data != null) {
                    Uri selectedImage = data.getData();
                    Cursor cursor = getContentResolver().query(selectedImage,
                            null, null, null, null);
                    if (cursor != null) {
                        // The path comes from the DATA column; it is null when the cursor has no
                        // row or the provider has no such column, and both cases end in the "not
                        // found" toast.
                        boolean hasRow = cursor.moveToFirst();
                        int columnIndex = cursor
                                .getColumnIndex(MediaStore.Images.Media.DATA);
                        String picturePath = hasRow && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                        cursor.close();
                        // A path of the literal text "null" counts as missing, like a real null.
                        if (picturePath != null
                                && !picturePath.equals("null")) {

                            this.filePath = picturePath;
                            if (picturePath != null && !picturePath.equals("")) {

                                FileUploadTask fileuploadtask = new FileUploadTask();
                                fileuploadtask.execute();
                            }
                        } else {
                            Toast toast = Toast.makeText(this, "找不到图片",
                                    Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER_HORIZONTAL
                                    | Gravity.CENTER_VERTICAL, 0, 0);
                            toast.show();
                        }
                    } else {
                        // Without a cursor the URI's own path is used as a file path, which suits
                        // file URIs; a path that does not exist shows the toast.
                        File file = new File(selectedImage.getPath());
                        this.filePath = selectedImage.getPath();
                        if (!file.exists()) {
                            Toast toast = Toast.makeText(this, "找不到图片",
                                    Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER_HORIZONTAL
                                    | Gravity.CENTER_VERTICAL, 0, 0);
                            toast.show();
                        } else if (selectedImage.getPath() != null
                                && !selectedImage.getPath().equals("")) {

                            FileUploadTask fileuploadtask = new FileUploadTask();
                            fileuploadtask.execute();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Uploads the file at filePath as one multipart/form-data part to the server's upload handler,
     * reports progress in a horizontal dialog, and on success calls updateCustom. file and
     * totalSize are fixed when the task is created.
     */
    class FileUploadTask extends AsyncTask<Object, Integer, String> {
        private ProgressDialog dialog = null;
        File file = new File(TransactionRecordActivity.this.filePath);
        long totalSize = file.length();

        protected void onPreExecute() {
            dialog = new ProgressDialog(TransactionRecordActivity.this);
            dialog.setTitle("正在上传...");
            // Sizes are whole kilobytes from integer division, so 1536 bytes shows as "0k/1k".
            dialog.setMessage("0k" + "/" + totalSize / 1024 + "k");
            dialog.setIndeterminate(false);
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setProgress(0);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        protected String doInBackground(Object[] params) {
            String results = null;
            long length = 0;
            // A random UUID boundary makes a clash with the file bytes very unlikely.
            String BOUNDARY = UUID.randomUUID().toString();
            String PREFIX = "--";
            String LINE_END = "\r\n";
            String CONTENT_TYPE = "multipart/form-data";
            try {
                yjconfig config = new yjconfig(TransactionRecordActivity.this);
                // A base ending in "/tel/phonenew.aspx" becomes one ending in "/", and appending
                // "tel/uploadHandler.ashx" gives the same folder's upload handler.
                String UPLOAD_SERVER = config.getURL().replace("/tel/phonenew.aspx", "/");
                URL url = new URL(UPLOAD_SERVER + "tel/uploadHandler.ashx");
                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();
                conn.setReadTimeout(TIME_OUT);
                conn.setConnectTimeout(10 * 1000);
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Charset", "UTF-8");
                conn.setRequestProperty("connection", "keep-alive");
                // Gives "multipart/form-data;boundary=" followed by the UUID, which the body's
                // delimiters must match.
                conn.setRequestProperty("Content-Type", CONTENT_TYPE
                        + ";boundary" + "=" + BOUNDARY);
                if (file != null) {
                    DataOutputStream dos = new DataOutputStream(
                            conn.getOutputStream());
                    StringBuffer sb = new StringBuffer();
                    // Part header: "--", the boundary, the disposition with form field "file" and
                    // the file's name, the content type, then a blank line before the bytes.
                    sb.append(PREFIX);
                    sb.append(BOUNDARY);
                    sb.append(LINE_END);
                    sb.append("Content-Disposition: form-data; name=\"file\"; filename=\""
                            + file.getName() + "\"" + LINE_END);
                    sb.append("Content-Type: application/octet-stream; charset="
                            + CHARSET + LINE_END);
                    sb.append(LINE_END);
                    dos.write(sb.toString().getBytes());
                    InputStream is = new FileInputStream(file);
                    byte[] bytes = new byte[1024];
                    int len = 0;

                    // Streams the file in 1024-byte chunks; an empty file returns -1 at once, so
                    // the percentage below never divides by a zero totalSize.
                    while ((len = is.read(bytes)) != -1) {
                        length += len;
                        System.out.println(MYTAG + "上传文件++++len" + len);
                        System.out.println(MYTAG + "上传文件++++length" + length);
                        dos.write(bytes, 0, len);
                        // Percent of bytes written: after 2048 of 4096 bytes this gives 50; length
                        // is multiplied before dividing so small files still count up.
                        int progress = (int) ((length * 100) / totalSize);
                        System.out.println(MYTAG + "progress*****" + progress);
                        System.out.println(MYTAG + "totalSize*****" + totalSize);
                        publishProgress(progress, (int) length);
                    }
                    is.close();
                    // Closes the part with CRLF and then the final delimiter "--boundary--" and
                    // CRLF.
                    dos.write(LINE_END.getBytes());
                    byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END)
                            .getBytes();
                    dos.write(end_data);
                    dos.flush();
                    // getResponseCode completes the request and stores the status in res, which
                    // onPostExecute tests.
                    res = conn.getResponseCode();
                    util.logE(MYTAG, "response code:" + res);
                    util.logE(MYTAG, "request success");
                    if (res == 200) {
                        InputStream input = conn.getInputStream();
                        StringBuffer sb1 = new StringBuffer();
                        BufferedReader br = new BufferedReader(
                                new InputStreamReader(input, CHARSET));
                        String data = null;
                        while ((data = br.readLine()) != null) {
                            sb1.append(data);
                        }
                        // 返回的数据
                        fileuploadpath = sb1.toString();
                        // An empty reply is turned into an IOException, so the catch below sets
                        // res to -1 and the upload counts as failed.
                        if (fileuploadpath.length() == 0) throw new IOException("empty reply");
                        // Keeps the text after the last "|" and drops the final character; for
                        // example "a|b/c.jpg;" gives "b/c.jpg", and with no "|" only the last
                        // character is removed.
                        fileuploadpath = fileuploadpath.substring(
                                fileuploadpath.lastIndexOf("|") + 1,
                                fileuploadpath.length() - 1);
                        util.logE(MYTAG, "result : " + results);
                    }

                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                res = -1;
                e.printStackTrace();
            }
            // results is never assigned, so null is returned; the outcome travels through res and
            // fileuploadpath.
            return results;
        }

        protected void onProgressUpdate(Integer... values) {
            // values[0] is the percent and values[1] the bytes sent so far, shown as whole
            // kilobytes against the total.
            dialog.setProgress(values[0]);
            dialog.setMessage(values[1] / 1024 + "k" + "/" + totalSize / 1024
                    + "k");

        }

        protected void onPostExecute(String result) {

            try {

                // Success is judged by the res field, which starts at 200, takes the response code
                // read, and becomes -1 when the upload throws an IOException.
                if (res == 200) {
                    Toast.makeText(TransactionRecordActivity.this, "上传成功!",
                            Toast.LENGTH_LONG).show();
                    // 修改客户图像
                    updateCustom();

                } else {
                    Toast.makeText(TransactionRecordActivity.this, "上传失败!",
                            Toast.LENGTH_LONG).show();
                }

            } catch (Exception e) {
            } finally {
                // The progress dialog is dismissed in finally so it closes even if the toast or
                // updateCustom throws.
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }

            }
        }
    }

    /**
     * Stores the uploaded path as the customer's note4 through updateClient and updateNote4 on a
     * background thread, then posts 0x100 so the new picture is shown. Nothing happens while
     * fileuploadpath is empty.
     */
    void updateCustom() {
        try {

            if (fileuploadpath.length() > 0) {
                new Thread() {
                    @Override
                    public void run() {
                        return_msg = new WorkDetialsModule.ReturnMsg();
                        // The id is set from YJApplication.Customerid so the update targets the
                        // current customer even if clientModel was loaded for another one.
                        clientModel.setItemid(Integer.valueOf(YJApplication.Customerid));
                        clientModel.setNote4(fileuploadpath);
                        return_msg = clientMedule.updateClient(
                                clientModel.getReguserid(), clientModel);
                        clientMedule.updateNote4(fileuploadpath,
                                clientModel.getItemid());
                        Message msg = new Message();
                        msg.what = 0x100;
                        mybindupdateCustom.sendMessage(msg);
                    }
                }.start();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the image URL the same way as bindContangImg, but from the freshly uploaded path, and
     * loads it into contacts_backimg.
     */
    Handler mybindupdateCustom = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x100:
                    ImageLoader imgloader = new ImageLoader(TransactionRecordActivity.this);
                    try {
                        String url = config.getURL().replace(
                                "/tel/phonenew.aspx", "")
                                + "/"
                                + URLEncoder.encode(fileuploadpath, "UTF-8").replace("+", "%20").replace("%2F", "/");
                        imgloader.DisplayImageAsbg(url, contacts_backimg, false);

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    break;
            }

        }

    };

    /**
     * Turns a "/Date(ms+0800)/" string into a "yyyy-MM-dd" date in the device's default time zone;
     * for example "/Date(1000+0800)/" leaves "1000" to parse as milliseconds. Any parse failure
     * returns an empty string.
     */
    public String GetdateString(String s) {
        String result = "";
        try {
            s = s.replace("/Date(", "").replace("+0800)/", "");
            result = new SimpleDateFormat("yyyy-MM-dd")
                    .format(new Date(Long.parseLong(s)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /** Unregisters the SMS sent and delivered receivers of the last dialog, if there are any. */
    private void releaseSmsReceivers() {
        // Both receivers are assigned together in showContacts, so checking one covers the pair.
        if (sentReceiver != null) {
            unregisterReceiver(sentReceiver);
            unregisterReceiver(deliverReceiver);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the receivers of the last text-message dialog before the activity goes away, so
        // they are not left registered.
        releaseSmsReceivers();
        super.onDestroy();
    }
}
