/*
 * Shows loss and overflow sheets in a pull-to-refresh list that can be filtered by a date range
 * and by a warehouse or store chosen in a search dialog. Each fetch runs on a new worker thread
 * and then posts a Message. The Message's what code tells handler which UI step to run: first
 * load, refresh, next page, empty result or a toast. handler3 fills the search dialog's spinner
 * instead. The shared state is arrayList of fetched rows, maplist of string rows built from it for
 * the adapter, and the paging counters index, currentPages and total. The rtnflag extra picks the
 * screen that the back button opens and whether the spinner lists warehouses or stores.
 */
package com.fenvarel.activity.invoice;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.model.HouseModel;
import com.fenvarel.model.LossOverflowModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.financial.FinancialModule;
import com.fenvarel.module.invoice.InvoiceModule;
import com.fenvarel.module.invoice.InvoiceSubitemAdapter;
import com.fenvarel.module.invoice.LossOverflowModule;
import com.fenvarel.module.invoice.WarningModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.util.util;
import com.fenvarel.views.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 报损报溢主页
 * */
public class ReportLossOverflowMainActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
    private XListView listView;
    private InvoiceSubitemAdapter adapter;
    private TextView spaceTextTV;
    private ImageView spaceImg;
    private EditText search;

    private ProgressDialog proDialog;
    private Context context;
    private UserModel userModel;
    private UserModule userModule;
    /**
     * Extra read in initVariables. The value "0" sends back to InvoicesMainActivity and lists
     * warehouses. Any other value sends back to InvoiceSaleMainActivity and lists stores.
     * showSearchDialog reads the extra from the intent again instead of using this field.
     */
    private String rtnflag;

    private List<String> groups;// popwindow 的菜单选项组

    private LossOverflowModule lossOverflowModule;
    private FinancialModule financialModule;
    private WarningModule warningModule;

    /**
     * Rows fetched so far. A first load or refresh replaces the whole list, and each further page
     * is appended by addItem.
     */
    private ArrayList<LossOverflowModel> arrayList;
    private ArrayList<HouseModel> houseList;
    /**
     * String rows built from arrayList. BindData makes a new list and a new adapter, while handler
     * case 5 refills this same list in place so the current adapter shows the appended rows.
     */
    private ArrayList<HashMap<String, String>> maplist;
    /**
     * Number of pages shown so far. It goes up only when a further page returns rows, in handler
     * case 5.
     */
    private int currentPages = 1;
    /**
     * Row count read from lossOverflowModule.total each time BindData runs. onLoadMore compares it
     * with currentPages * pagesize.
     */
    private int total = 0;
    private int pagesize = 10;
    /**
     * Page number that getLossOverflow requests. It is reset to 1 for a new search or refresh, and
     * set to currentPages + 1 before a further page is loaded.
     */
    private int index = 1;
    /**
     * Value taken from the clicked row's codenum view and passed to the detail screen.
     */
    private String code = "";
    private String pdcode = "";
    /**
     * Search range as entered text. While starttime is empty, getLossOverflow uses the unfiltered
     * query.
     */
    private String starttime = "";
    private String endtime = "";
    /**
     * Label and id of the warehouse or store picked in the spinner. The id is sent with the dated
     * query.
     */
    private String ywtype = "";
    private String ywtypeid = "";
    /**
     * pow1 flips on each focus change of a date field while the search box is focused, and a
     * picker opens only when it was false before the flip. Both flags go back to false when the
     * search dialog is confirmed or cancelled.
     */
    boolean pow1 = false;
    boolean pow2 = false;
    private ArrayAdapter<String> adapter2;
    private Spinner ywtypespinner;
    private InvoiceModule invoicemodule;
    ArrayList<HashMap<String, Object>> storelist;
    /**
     * Created on the thread that builds the activity, so the spinner is filled on the UI thread
     * after getHouseList (21) or getstorelist (101) posts. Other codes those threads send, 20 and
     * 102, match no branch here and do nothing.
     */
    private Handler handler3 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 21) {
                setSpinner();
            } else if (msg.what == 101) {
                setstoreSpinner();
            }
        }
    };
    /**
     * Receives the result codes from the worker threads and runs the matching UI step on the
     * thread that created the activity. Codes 1 and 2 come from initBind, 3 and 4 from
     * refreshItems, and 5 and 6 from geneMoreItems.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // pagesize is 10, so a first page with fewer than 10 rows has nothing after it
                    // and pull-up loading is turned off. With 10 or more rows, loading stays on
                    // and onLoadMore decides using total.
                    if (arrayList.size() < 10) {
                        listView.setPullLoadEnable(false);
                    } else {
                        listView.setPullLoadEnable(true);
                    }
                    BindData();
                    spaceTextTV.setVisibility(View.GONE);
                    spaceImg.setVisibility(View.GONE);
                    break;
                // Empty result: the adapter is still rebuilt, so an earlier list is cleared, and
                // the empty-state text and image are shown.
                case 2:
                    BindData();
                    listView.setPullLoadEnable(false);
                    spaceTextTV.setVisibility(View.VISIBLE);
                    spaceImg.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    if (arrayList.size() < 10) {
                        listView.setPullLoadEnable(false);
                    } else {
                        listView.setPullLoadEnable(true);
                    }
                    // The refresh cases also call onLoad to close the pull header, which the
                    // first-load cases do not open.
                    onLoad();
                    BindData();
                    adapter.notifyDataSetChanged();
                    spaceTextTV.setVisibility(View.GONE);
                    spaceImg.setVisibility(View.GONE);
                    break;
                case 4:
                    onLoad();
                    BindData();
                    listView.setPullLoadEnable(false);
                    spaceTextTV.setVisibility(View.VISIBLE);
                    spaceImg.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    ArrayList<LossOverflowModel> nextList = (ArrayList<LossOverflowModel>) msg.obj;
                    addItem(nextList);
                    // maplist is cleared and refilled rather than replaced, because the adapter
                    // built in BindData holds this list object. Building a new list would leave
                    // the adapter showing the old rows.
                    maplist.clear();
                    for (int i = 0; i < arrayList.size(); i++) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("itemid", String.valueOf(arrayList.get(i).getItemid()));
                        map.put("spcode", String.valueOf(arrayList.get(i).getSpcode()));
                        map.put("note1", arrayList.get(i).getNote1());
                        map.put("sppnames", arrayList.get(i).getSppnames());
                        map.put("house", arrayList.get(i).getHouse());
                        map.put("spregtime", arrayList.get(i).getSpregtime());
                        map.put("note3", arrayList.get(i).getNote3());
                        maplist.add(map);
                    }
                    adapter.notifyDataSetChanged();
                    // Counted only here, after rows arrived. An empty further page (case 6) leaves
                    // currentPages unchanged.
                    currentPages++;
                    onLoad();
                    break;
                case 6:
                    onLoad();
                    Toast.makeText(context, "您已经加载全部数据！", Toast.LENGTH_LONG).show();
                    break;
                case 7:
                    initGroup();// 初始化菜单
                    break;
                case 8:
                    tvset.setBackgroundDrawable(new BitmapDrawable());
                    tvset.setVisibility(View.GONE);
                    break;
                case 9:
                    Toast.makeText(context, "删除成功 更新列表", Toast.LENGTH_SHORT).show();
                    break;
                case 10:
                    Toast.makeText(context, "删除出现错误 请检查是否正确", Toast.LENGTH_SHORT).show();
                    break;
                // Same store-spinner step that handler3 runs for code 101.
                case 101:
                    setstoreSpinner();
                    break;
                case 102:
                    Toast.makeText(context, "仓库获取失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YJApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_report_loss_overflow_main);
        initBottom();
        setTitle("报损报溢");
        tvback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 当在送货单、返货单再按返回按钮时，返回其页面
                Intent intent = new Intent();
                // rtnflag comes from the launching intent. The "0" value that the popup's own
                // screens pass sends back to InvoicesMainActivity.
                if (rtnflag.equals("0")) {
                    intent.setClass(ReportLossOverflowMainActivity.this, InvoicesMainActivity.class);
                } else {
                    intent.setClass(ReportLossOverflowMainActivity.this, InvoiceSaleMainActivity.class);
                }
                startActivity(intent);
                ReportLossOverflowMainActivity.this.finish();
            }
        });

        tvset.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showWindow(v);
            }
        });
        // initVariables must run first, because initMenu adds to groups and initBind uses
        // lossOverflowModule, and both are created there.
        initVariables();
        initViews();
        initMenu();
        // 搜索框输入事件
        search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The search box acts as a button: gaining focus or a click opens the dialog, and
                // the dialog's OK button writes a summary of the filter back into the box.
                if (search.isFocused()) {
                    showSearchDialog();
                }
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchDialog();
            }
        });
        // First load. starttime is still empty here, so the unfiltered query runs for page 1.
        initBind();
    }

    /**
     * Opens the same search dialog as the search box does.
     */
    public void searchClk(View v) {
        showSearchDialog();
    }

    /**
     * Fills the top-right popup and routes its choices. Both screen entries are started with
     * rtnflag "0".
     */
    private void initMenu() {
        groups.add("仓库预警");
        groups.add("仓库盘点");
        groups.add("取        消");
        initpopupWindow(groups);
        lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent showIntent = new Intent();
                if (adapterView.getItemAtPosition(position).equals("仓库预警")) {
                    showIntent.setClass(context, WarningMainActivity.class);
                    showIntent.putExtra("rtnflag", "0");
                    startActivity(showIntent);
                }
                if (adapterView.getItemAtPosition(position).equals("仓库盘点")) {
                    showIntent.setClass(context, InventoryMainActivity.class);
                    showIntent.putExtra("rtnflag", "0");
                    startActivity(showIntent);
                }
                // The cancel label in groups is padded with spaces, so it is not equal to "取消".
                // The popup still closes through the null check below, which runs for every
                // choice.
                if (adapterView.getItemAtPosition(position).equals("取消")) {
                    popupWindow.dismiss();
                }
                // 隐藏弹出窗口
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    private void getOperationRole() {
        new Thread() {
            public void run() {
                Message message = new Message();
                handler.sendMessage(message);
            }
        }.start();
    }

    // 初始化参数
    private void initVariables() {
        // Creates the modules with the locally stored user and opens the "isnotice" preferences.
        // onLoad reads the refresh time from these preferences.
        context = this;
        userModel = new UserModel();
        userModule = new UserModule(context);
        userModel = userModule.getlocalUser();
        // Placeholder only. initViews replaces it with the list from the layout before any use.
        listView = new XListView(context);
        groups = new ArrayList<String>();
        arrayList = new ArrayList<LossOverflowModel>();
        lossOverflowModule = new LossOverflowModule(userModel, context);
        financialModule = new FinancialModule(userModel, context);
        warningModule = new WarningModule(userModel, context);
        houseList = new ArrayList<HouseModel>();
        YJApplication.notice = getSharedPreferences("isnotice", 0);
        YJApplication.editor = YJApplication.notice.edit();
        rtnflag = getIntent().getStringExtra("rtnflag");
        storelist = new ArrayList<HashMap<String, Object>>();
        invoicemodule = new InvoiceModule(userModel, context);
    }

    // 初始化视图
    private void initViews() {
        // Turns on both pull-to-refresh and pull-up loading. This activity receives onRefresh,
        // onLoadMore and row clicks.
        listView = (XListView) findViewById(R.id.overflow_list);
        listView.setOnItemClickListener(this);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);

        spaceTextTV = (TextView) findViewById(R.id.ospaceText);
        spaceImg = (ImageView) findViewById(R.id.ospaceImg);
        search = (EditText) findViewById(R.id.et_oversearch);
    }

    /**
     * 绑定仓库列表数据
     * */
    private void setSpinner() {
        // Builds the spinner entries from houseList in list order, so spinner position i is
        // houseList index i.
        List<String> data = new ArrayList<String>();
        for (int i = 0; i < houseList.size(); i++) {
            data.add(houseList.get(i).getWhname());
        }
        adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, data);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ywtypespinner.setAdapter(adapter2);
    }

    private void setstoreSpinner() {
        List<String> data = new ArrayList<String>();
        // Each store map must hold a String under "storetitle", or the cast fails. Entries are
        // added in storelist order.
        String[] name = new String[storelist.size()];
        for (int i = 0; i < storelist.size(); i++) {
            name[i] = (String) storelist.get(i).get("storetitle");
            data.add(name[i]);
        }
        adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, data);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ywtypespinner.setAdapter(adapter2);
    }

    /**
     * Builds a new dialog on each call. It starts the warehouse or store fetch, wires the date
     * pickers, and on OK applies the filter and reloads from page 1.
     */
    protected void showSearchDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.SearchTitle));
        View shareView = getLayoutInflater().inflate(R.layout.financial_search_dialog, null);
        final EditText etstartTimeEditText = (EditText) shareView.findViewById(R.id.starttime);
        final EditText etendTimeEditText = (EditText) shareView.findViewById(R.id.endtime);

        // The field is reassigned for each dialog, so the worker's handler3 message fills the
        // spinner of the dialog opened last.
        ywtypespinner = (Spinner) shareView.findViewById(R.id.ywtype);
        if (getIntent().getStringExtra("rtnflag").equals("0")) {
            getHouseList();
        } else {
            getstorelist();
        }
        // The selected position is used directly as an index into houseList, or into storelist
        // when the spinner holds stores. This works because setSpinner and setstoreSpinner add
        // the names in list order.
        ywtypespinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // adapter2 is replaced whenever a spinner list is built, so the label comes from
                // the list that was set last.
                ywtype = adapter2.getItem(position);
                // A warehouse uses its itemid and a store uses the "storeid" value. String.valueOf
                // turns either into the text sent by getLossOverflowFromNet2.
                ywtypeid = String.valueOf(getIntent().getStringExtra("rtnflag").equals("0")
                        ? houseList.get(position).getItemid() : storelist.get(position).get("storeid"));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Keeping the spinner out of focus avoids firing the date fields' focus listeners when it
        // is touched.
        ywtypespinner.setFocusable(false);
        ywtypespinner.setFocusableInTouchMode(false);
        // 起始时间
        etstartTimeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The check is on the outer search box, not on this field.
                if (search.isFocused()) {
                    if (!pow1) {
                        Calendar calendar = Calendar.getInstance();
                        new DatePickerDialog(ReportLossOverflowMainActivity.this, new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // DatePicker months count from 0, so 1 is added and no zero
                                // padding is used: month index 2, day 5 gives "year-3-5".
                                etstartTimeEditText.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                            }
                        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
                    }
                    pow2 = false;
                    pow1 = !pow1;
                }
            }
        });
        // A click opens a picker every time, whatever the pow flags hold.
        etstartTimeEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                new DatePickerDialog(ReportLossOverflowMainActivity.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        etstartTimeEditText.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        etendTimeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (search.isFocused()) {
                    if (!pow1) {
                        Calendar calendar = Calendar.getInstance();
                        new DatePickerDialog(ReportLossOverflowMainActivity.this, new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                etendTimeEditText.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                            }
                        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
                    }
                    pow2 = false;
                    pow1 = !pow1;
                }
            }
        });
        etendTimeEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar calendar = Calendar.getInstance();
                new DatePickerDialog(ReportLossOverflowMainActivity.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        etendTimeEditText.setText(year + "-" + (month + 1) + "-" + day);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        builder.setView(shareView);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                starttime = etstartTimeEditText.getText().toString();
                endtime = etendTimeEditText.getText().toString();
                // An empty start falls back to financialModule.getFirstDayOfWeek() and an empty
                // end to getCurrentDay(). After OK, starttime is therefore non-empty, and every
                // later load uses the filtered query.
                if (starttime.trim().length() == 0) {
                    starttime = financialModule.getFirstDayOfWeek();
                }
                if (endtime.trim().length() == 0) {
                    endtime = financialModule.getCurrentDay();
                }
                // A new filter restarts paging, so the first filtered fetch asks for page 1.
                index = 1;
                currentPages = 1;
                // The summary written into the search box, for example "start--end--warehouse
                // name". ywtype is empty if no spinner item was selected.
                String stitle = starttime + "--" + endtime + "--" + ywtype;
                search.setText(stitle);
                // Runs the same first-load path, now with the filter, and rebuilds the adapter.
                initBind();
                pow2 = false;
                pow1 = false;
            }
        });
        // Cancel only clears the search box text. starttime, endtime and ywtypeid keep their
        // values, so later refreshes still apply any earlier filter.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                pow2 = false;
                pow1 = false;
                String stitle = "";
                search.setText(stitle);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The width comes from the string resource alertwidth. Integer.valueOf throws
        // NumberFormatException unless that resource holds a plain integer.
        lp.width = Integer.valueOf(getResources().getString(R.string.alertwidth)); // 设置宽度
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Loads the warehouse list off the UI thread. A non-empty list sends 21, which makes handler3
     * bind the spinner.
     */
    private void getHouseList() {
        new Thread() {
            public void run() {
                houseList = warningModule.getHouseListFromNet();
                Message message = new Message();
                if (houseList.size() > 0) {
                    message.what = 21;
                } else {
                    message.what = 20;
                }
                handler3.sendMessage(message);
            }
        }.start();
    }

    /**
     * Same as getHouseList but for stores. A non-empty list sends 101.
     */
    private void getstorelist() {
        new Thread() {
            public void run() {
                storelist = invoicemodule.getAllStore();
                util.logE("store332==", storelist.size() + "");

                Message message = new Message();
                if (storelist.size() > 0) {
                    message.what = 101;
                } else {
                    message.what = 102;
                }
                handler3.sendMessage(message);
            }
        }.start();
    }

    /**
     * 绑定数据
     */
    private void initBind() {
        // The progress dialog can be cancelled by the user. The worker dismisses it as soon as the
        // fetch returns, before the result is posted.
        proDialog = ProgressDialog.show(this, "连接中..", "连接中..请稍后....", true, true);
        new Thread() {
            public void run() {
                arrayList = getLossOverflow();
                Message message = new Message();
                // 1 means rows to show and 2 means an empty result. Both rebuild the adapter in
                // the handler.
                if (arrayList.size() > 0) {
                    message.what = 1;
                } else {
                    message.what = 2;
                }
                proDialog.dismiss();
                handler.sendMessage(message);
            }
        }.start();
    }

    /**
     * 构建列表数据
     */
    private void initHashMap() {
        // Turns each model into a map keyed by the names that BindData binds to views. spcode and
        // itemid go through String.valueOf, so a null becomes the text "null".
        maplist = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < arrayList.size(); i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("itemid", String.valueOf(arrayList.get(i).getItemid()));
            map.put("spcode", String.valueOf(arrayList.get(i).getSpcode()));
            map.put("note1", arrayList.get(i).getNote1());
            map.put("sppnames", arrayList.get(i).getSppnames());
            map.put("house", arrayList.get(i).getHouse());
            map.put("spregtime", arrayList.get(i).getSpregtime());
            map.put("note3", arrayList.get(i).getNote3());
            maplist.add(map);
        }
    }

    /**
     * 绑定数据
     * */
    private void BindData() {
        // Rebuilds maplist and a new adapter from the current arrayList, and reads total for
        // paging.
        initHashMap();
        total = lossOverflowModule.total;
        // The two arrays pair up by position: itemid to tvid, note1 to codenum, spcode to
        // codenum2, sppnames to goodsname, note3 to notes, house to outhouse, spregtime to date.
        adapter = new InvoiceSubitemAdapter(ReportLossOverflowMainActivity.this, maplist,// 需要绑定的数据
                R.layout.overflow_list_item,// 每一行的布局
                // 动态数组中的数据源的键对应到定义布局的View中
                new String[]{"itemid", "note1", "spcode", "sppnames", "note3", "house", "spregtime"}, new int[]{R.id.tvid, R.id.codenum, R.id.codenum2, R.id.goodsname, R.id.notes, R.id.outhouse, R.id.date});
        // 绑定适配器到控件
        listView.setAdapter(adapter);
    }

    /**
     * Run for handler code 7. It adds three more entries to groups, rebuilds the popup, and gives
     * the list's context menu the header "管理". A click on any popup item only dismisses the popup.
     */
    private void initGroup() {
        groups.add("选择操作");
        groups.add("添加公告");
        groups.add("取         消");
        initpopupWindow(groups);
        lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {// 菜单项click
                Intent showIntent = new Intent();
                switch (position) {

                }
                // 隐藏弹出窗口
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                menu.setHeaderTitle(("管理"));
            }
        });
    }

    // 打开报损报溢详情
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // codenum is bound to note1 in BindData, so the value passed as "codes" is the row's
        // note1.
        TextView codes = (TextView) arg1.findViewById(R.id.codenum);
        TextView view = (TextView) arg1.findViewById(R.id.codenum2);
        code = codes.getText().toString();

        Intent intent = new Intent(this, OverflowDetailActivity.class);
        intent.putExtra("codes", code);
        startActivity(intent);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Passes every context item to the superclass.
        @SuppressWarnings("unused")
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        return super.onContextItemSelected(item);
    }

    // 提示对话框
    private void delteDialog() {
        // Asks for confirmation. "删除(Y)" starts deleteThread, and "取消(N)" only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("删除提示");
        builder.setMessage("确认删除吗?");
        builder.setPositiveButton("删除(Y)", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                deleteThread();
            }
        });
        builder.setNegativeButton("取消(N)", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        Dialog dialog = builder.create();
        dialog.show();
    }

    private void deleteThread() {
        new Thread() {
            public void run() {
                Message message = new Message();
                handler.sendMessage(message);
            }
        }.start();
    }

    @Override
    public void onRefresh() {
        // A pull-down restarts from page 1 with the current filter.
        index = 1;
        currentPages = 1;
        refreshItems();
        Date now = new Date();
        // The refresh time is written before the worker's message is handled on this thread.
        // onLoad, run for codes 3 or 4, therefore shows this refresh's time in the "MM-dd
        // HH:mm:ss" form.
        SimpleDateFormat s = new SimpleDateFormat("MM-dd HH:mm:ss");
        String strDate = s.format(now);
        YJApplication.notice = getSharedPreferences("isnotice", 0);
        YJApplication.editor = YJApplication.notice.edit();
        YJApplication.editor.putString("overflowmaintime", strDate);
        YJApplication.editor.commit();
    }

    /** One page of sheets: by the dates and warehouse of the search once one is set. */
    private ArrayList<LossOverflowModel> getLossOverflow() {
        // Uses the unfiltered query for page index while starttime is empty. Otherwise it sends
        // the date range and the selected warehouse or store id.
        return starttime.length() == 0 ? lossOverflowModule.getLossOverflowFromNet(index) : lossOverflowModule.getLossOverflowFromNet2(index, starttime, endtime, ywtypeid);
    }

    /**
     * Replaces arrayList with page 1 of the current query. It posts 3 for rows and 4 for none, and
     * both close the refresh header.
     */
    private void refreshItems() {
        new Thread() {
            public void run() {
                arrayList = getLossOverflow();
                Message message = new Message();
                if (arrayList.size() > 0) {
                    message.what = 3;
                } else {
                    message.what = 4;
                }
                handler.sendMessage(message);
            }
        }.start();
    }

    @Override
    public void onLoadMore() {
        // The next page is fetched only while the pages shown cover no more than total. With total
        // 25: currentPages 1 gives 10 <= 25, so page 2 is fetched; currentPages 2 gives 20 <= 25,
        // so page 3 is fetched; currentPages 3 gives 30 > 25, so the "all loaded" toast shows
        // instead.
        if (currentPages * pagesize <= total) {
            index = currentPages + 1;
            geneMoreItems();
        } else {
            onLoad();
            Toast.makeText(context, "您已经加载全部数据", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Appends the page to arrayList in order. handler case 5 then rebuilds maplist from the whole
     * list.
     */
    private void addItem(ArrayList<LossOverflowModel> list) {
        for (int i = 0; i < list.size(); i++) {
            arrayList.add(list.get(i));
        }
    }

    private void geneMoreItems() {
        new Thread() {
            public void run() {
                // Fetches page index and hands it to the handler in message.obj. An empty page
                // posts 6, and currentPages stays the same.
                ArrayList<LossOverflowModel> list = new ArrayList<LossOverflowModel>();
                list = getLossOverflow();
                Message message = new Message();
                if (list.size() > 0) {
                    message.what = 5;
                    message.obj = list;
                } else {
                    message.what = 6;
                }
                handler.sendMessage(message);
            }
        }.start();

    }

    /**
     * Ends both pull states and shows the last refresh time from the preferences.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        // Before any refresh has been saved, the default label "刚刚" is shown.
        listView.setRefreshTime(YJApplication.notice.getString("overflowmaintime", "刚刚"));
    }
}
