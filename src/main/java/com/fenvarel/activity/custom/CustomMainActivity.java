/*
 * Shows a paged customer list that combines customers saved offline with pages fetched from the
 * network. The user can search by company name, contact or salesperson, pull down to refresh and
 * pull up to load more. Worker threads fetch the data and post what-codes to handler, which
 * rebinds the list, the paging labels and the pull-load state on the UI thread. handler3 does the
 * same for the department and staff spinners in the search dialog, and handler2 reports delete
 * results. The shared fields index, currentPage, total, isSearch, search and type decide which
 * query a refresh or load-more repeats. A role fetch runs alongside the first list load, and when
 * it returns, justRole builds the option popup and the context menu from the role flags.
 */
package com.fenvarel.activity.custom;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SearchView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.communicationrecord.CommunicationRecordActivity;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.MainActivity;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.activity.visit.VisitMainActivity;
import com.fenvarel.model.ContactsModel;
import com.fenvarel.model.DepartmentModel;
import com.fenvarel.model.MyDepartmentModel;
import com.fenvarel.model.SystemMessageModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.model.crm.CRMCustomerRole;
import com.fenvarel.model.crm.RoleMedule;
import com.fenvarel.model.offline.OfflineContent;
import com.fenvarel.module.custom.CustomModel;
import com.fenvarel.module.custom.CustomModule;
import com.fenvarel.module.offline.OfflineContentModule;
import com.fenvarel.module.sysconfig.DepartmentModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.modules.message.SystemMessageModule;
import com.fenvarel.util.util;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.NetTools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import utils.map.sort.SerializableInterface;

/**
 * The interface onItemClick below is left empty. Row taps are handled by the listener that
 * bindData installs each time it rebinds the list.
 */
public class CustomMainActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        XListView.IXListViewListener, SearchView.OnQueryTextListener {
    private String MYTAG = "custom.CustomMainActivity.java";

    private final int pagesize = 10;// 每页显示数目

    /**
     * The page number shown in indexPage. Refresh, every search and every radio change reset it to
     * 1, and onLoadMore increments it in both of its branches.
     */
    private int currentPage = 1;// 当前页码

    /**
     * The page number passed to the network fetches, where 1 is the first page. onLoadMore sets it
     * to currentPage + 1 before it fetches the next page.
     */
    private int index = 1;

    /**
     * Copied from clientMedule.total in bindData. onLoadMore compares it with currentPage * 10 to
     * decide whether another page exists.
     */
    private int total = 0;

    /**
     * When true, refresh and load-more repeat getSearchClientListfromNet with search and type
     * instead of fetching the plain index list.
     */
    private boolean isSearch = false;// 是否检索

    /**
     * The query submitted from the SearchView. It is cleared when the query text becomes empty.
     */
    private String companyNameSearching = "";

	private CustomAdapter adapter;

    private Context context;

    private TextView pageall;

    private TextView allcount;

    private TextView indexPage;

    private CustomModel clientModel;

    private UserModel user;

	private UserModule userModule;

    private CustomModule clientMedule;

    private RoleMedule roleMedule;

    /**
     * The rows the list shows. Worker threads replace or extend it, and handler binds it on the UI
     * thread.
     */
    private ArrayList<CustomModel> clientList;

    /**
     * Customers rebuilt from offline storage on each setListViewUpdate call. They are placed ahead
     * of the network rows.
     */
    private ArrayList<CustomModel> localclientList;

    /**
     * The first network page from the latest setListViewUpdate call.
     */
    private ArrayList<CustomModel> netclientList;

	private XListView listView;

    private TextView spaceTextTV;

	private ImageView spaceImg;

	private ProgressDialog proDialog;

	/**
	 * The "itemid" extra from the launching intent, 0 when it is absent. A positive value marks a
	 * system message as read, and the value is also passed as the second argument of every
	 * getCustomIndexListfromNet call.
	 */
	private int isnew = 0;

	private SystemMessageModel sysmsgModel = null;

	private SystemMessageModule sysmsgModule = null;

    /**
     * Filled by GetRoleTask. Its P1, P2 and P3 flags decide which popup entries and context-menu
     * items exist.
     */
    private static CRMCustomerRole crmCustomerRole;

    /**
     * Popup entries assembled by justRole. The list is created in onCreate before the role task
     * can deliver code 273.
     */
    private List<String> groups;

    private String name;

    /**
     * The search kind sent with search: 3 for company name, 2 for contact and 1 for salesperson.
     * It is set by the dialog's OK button and by onQueryTextChange.
     */
    private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_client_main);
		context = this;
		userModule = new UserModule(this);
		user = new UserModel();
		// The local user must be loaded before CustomModule and GetRoleTask are created, because
		// both read it.
		user = userModule.getlocalUser();
		listView = new XListView(context);
		// This only sets the temporary list view. initView replaces it and turns pull-load on, and
		// code 291 later recomputes it from the row count.
		if (NetTools.isNetworkConnected(context)) {
			listView.setPullLoadEnable(true);
		} else {
			listView.setPullLoadEnable(false);
		}
		sysmsgModel = new SystemMessageModel();
		sysmsgModule = new SystemMessageModule(this);
		clientMedule = new CustomModule(this, user);
		clientModel = new CustomModel();
		roleMedule = new RoleMedule(this);
		clientList = new ArrayList<CustomModel>();
		localclientList = new ArrayList<CustomModel>();
		netclientList = new ArrayList<CustomModel>();
		clientMedule = new CustomModule(context, user);
        // The role table is created before the role task starts, and that task uses roleMedule.
        roleMedule.CreateTable();
		crmCustomerRole = new CRMCustomerRole();
		adapter = new CustomAdapter(context, clientList);
        // Runs alongside the list load. A non-null role posts code 273, and handler then calls
        // justRole.
        GetRoleTask getRoleTask = new GetRoleTask();
        getRoleTask.execute();
        // Must be set before initView, which reads "custommaintime" from YJApplication.notice for
        // the refresh label.
        YJApplication.notice = getSharedPreferences("isnotice", MODE_PRIVATE);
        YJApplication.editor = YJApplication.notice.edit();
		setTitle("客户管理");
		// tvback, tvset, lv_group and popupWindow are not declared in this class, so they are
		// inherited. They are used below and in justRole.
		initBottom();
		groups = new ArrayList<String>();
        // Back returns to MainActivity and finishes this screen, so it does not stay on the back
        // stack.
        tvback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(CustomMainActivity.this,
                        MainActivity.class);
                startActivity(intent);
                finish();

            }
        });

		// A positive id from a notification marks that system message as read: status 0, its
		// itemid and type 23 are passed to updateStatus.
		isnew = getIntent().getIntExtra("itemid", 0);
		if (isnew > 0) {
			sysmsgModel.status = 0;
			sysmsgModel.itemid = isnew;
			sysmsgModel.type = 23;
			sysmsgModule.updateStatus(this, sysmsgModel);
		}
        // The local customer table is dropped and recreated on every launch, so it starts empty
        // each time.
        clientMedule.dropTable();

		clientMedule.createTable();
		// Must run before initBind. The worker's result reaches handler, which writes to listView,
		// pageall, allcount and indexPage, and searchs is assigned here before the listeners below
		// are attached.
		initView();

		initBind();
        // Focusing or tapping the search field opens the condition dialog instead of letting the
        // user type into the field.
        searchs.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (CustomMainActivity.this.searchs.isFocused()) {
                    openSelectCondition();
                }
            }
        });
        searchs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSelectCondition();
            }
        });
	}

    /**
     * Builds the search dialog. The mode can be picked from the style spinner or from the radio
     * group, and both write title. The OK button reads title to choose the query, runs it on a
     * worker thread and posts the result to handler.
     */
    public void openSelectCondition() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.SearchTitle));
        View shareView = getLayoutInflater().inflate(
                R.layout.custom_search_new, null);
        final EditText etstartTimeEditText = (EditText) shareView
                .findViewById(R.id.etstarttime);
        // Kept in fields so that handler3 can fill the department and staff spinners once their
        // data arrives.
        spusers = (Spinner) shareView.findViewById(R.id.spusers);
        spdepart = (Spinner) shareView.findViewById(R.id.spdepart);
        style = (Spinner) shareView.findViewById(R.id.style);

        // The default mode matches the first spinner row, so the dialog opens with the text box
        // visible and both spinners hidden.
        title = "公司名检索";
        etstartTimeEditText.setVisibility(View.VISIBLE);
        spdepart.setVisibility(View.GONE);
        spusers.setVisibility(View.GONE);
        // initSpinner fills date before the listener below reads date.get(position) to find the
        // chosen mode.
        initSpinner();
        style.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
                // Maps the spinner row back to its mode string, then shows the text box for
                // company and contact searches or the two spinners for a salesperson search.
                title = date.get(position).get("style");
                if (title.equals("公司名检索")) {
                    etstartTimeEditText.setVisibility(View.VISIBLE);
                    etstartTimeEditText.setHint("请输入公司名");
                    spdepart.setVisibility(View.GONE);
                    spusers.setVisibility(View.GONE);
                } else if (title.equals("联系人检索")) {
                    etstartTimeEditText.setVisibility(View.VISIBLE);
                    etstartTimeEditText.setHint("请输入联系人");
                    spdepart.setVisibility(View.GONE);
                    spusers.setVisibility(View.GONE);
                } else if (title.equals("业务员检索")) {
                    etstartTimeEditText.setVisibility(View.GONE);
                    spdepart.setVisibility(View.VISIBLE);
                    spusers.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        RadioGroup group = (RadioGroup) shareView.findViewById(R.id.radioGroup1);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each radio choice also resets index and currentPage, so the next query starts
                // again at page 1.
                int id = group.getCheckedRadioButtonId();
                switch (id) {
                    case R.id.radio0:
                        title = "公司名检索";
                        index = 1;
                        currentPage = 1;
                        etstartTimeEditText.setVisibility(View.VISIBLE);
                        spdepart.setVisibility(View.GONE);
                        spusers.setVisibility(View.GONE);
                        break;
                    case R.id.radio1:
                        title = "联系人检索";
                        index = 1;
                        currentPage = 1;
                        etstartTimeEditText.setVisibility(View.VISIBLE);
                        spdepart.setVisibility(View.GONE);
                        spusers.setVisibility(View.GONE);
                        break;
                    case R.id.radio2:
                        title = "业务员检索";
                        index = 1;
                        currentPage = 1;
                        etstartTimeEditText.setVisibility(View.GONE);
                        spdepart.setVisibility(View.VISIBLE);
                        spusers.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        });
        // Starts loading the departments in the background. handler3 fills spdepart when code 1
        // arrives, which may be after the dialog is already showing.
        initAlertData();
        spusers.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
                // users may be swapped by initUserByData's worker thread. A position lookup that
                // fails is printed, and the previous selectUser is kept.
                try {
                    selectUser = users.get(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        builder.setView(shareView);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Hides the keyboard opened by the text box before the dialog closes.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(
                            etstartTimeEditText.getApplicationWindowToken(), 0);
                }
                ispopup = true;
                isSearch = true;
                dialog.dismiss();
                try {
                    // Company and contact searches need text. Blank or whitespace-only input shows
                    // a toast and sends no request.
                    if (title.equals("公司名检索") || title.equals("联系人检索")) {
                        startTime = etstartTimeEditText.getText().toString();
                        search = startTime;
                        if (startTime.trim().length() == 0) {
                            ispopup = false;
                            Toast.makeText(CustomMainActivity.this, "请输入检索条件", Toast.LENGTH_SHORT).show();
                        } else {
                            searchs.setText(title + ":" + startTime);
                            if (title.equals("公司名检索"))
                                type = 3;
                            if (title.equals("联系人检索"))
                                type = 2;

                            // The progress dialog can be cancelled, and the worker dismisses it
                            // when the fetch returns.
                            proDialog = ProgressDialog.show(CustomMainActivity.this, "连接中..",
                                    "连接中..请稍后...." /* 提示信息 */, true, true);
                            new Thread() {
                                @Override
                                public void run() {
                                    Message msg = new Message();
                                    index = 1;
                                    currentPage = 1;
                                    // Only a non-empty result replaces clientList. An empty one
                                    // posts code 0, which just toasts and keeps the rows already
                                    // shown.
                                    ArrayList<CustomModel> found = clientMedule
                                            .getSearchClientListfromNet(search, type, index);
                                    if (found.size() > 0) {
                                        clientList = found;
                                        msg.what = 291;
                                    } else {
                                        msg.what = 0;
                                    }
                                    proDialog.dismiss();
                                    handler.sendMessage(msg);
                                }
                            }.start();
                        }
                    } else if (title.equals("业务员检索")) {
                        // If nothing was picked, the department defaults to itemid "-1" and the
                        // contact to a blank model. selectUser.itemid becomes the query with type
                        // 1.
                        if (selectDeparment == null) {
                            selectDeparment = new MyDepartmentModel();
                            selectDeparment.setItemid("-1");
                        }
                        if (selectUser == null) {
                            selectUser = new ContactsModel();
                        }
                        searchs.setText("业务员检索：" + selectDeparment.getDepartname()
                                + selectUser.truename);
                        search = selectUser.itemid;
                        type = 1;

                        proDialog = ProgressDialog.show(CustomMainActivity.this, "连接中..",
                                "连接中..请稍后...." /* 提示信息 */, true, true);
                        new Thread() {
                            @Override
                            public void run() {
                                Message msg = new Message();
                                index = 1;
                                currentPage = 1;
                                // Unlike the text search, this assigns clientList even when the
                                // result is empty. Code 801 then rebinds the empty list and shows
                                // the placeholder image and text.
                                clientList = clientMedule
                                        .getSearchClientListfromNet(search, type, index);
                                if (clientList.size() > 0) {
                                    msg.what = 291;
                                } else {
                                    msg.what = 801;
                                }
                                proDialog.dismiss();
                                handler.sendMessage(msg);
                            }
                        }.start();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(
                            etstartTimeEditText.getApplicationWindowToken(), 0);
                }
                dialog.dismiss();
            }
        });
        // The width is changed after show() and written back with setAttributes, so the dialog
        // fills the screen width.
        AlertDialog dialog = builder.create();
        dialog.show();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.getWindow().setAttributes(lp);
    }

    Spinner spdepart;

    Spinner spusers;

    Spinner style;

    /**
     * One row per search mode, each keyed "style". The style spinner and its listener both index
     * into this list.
     */
    ArrayList<HashMap<String, String>> date;

    SimpleAdapter adapter2;

    private void initSpinner() {
        date = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("style", "公司名检索");
        date.add(map);
        HashMap<String, String> map1 = new HashMap<String, String>();
        map1.put("style", "联系人检索");
        date.add(map1);
        HashMap<String, String> map2 = new HashMap<String, String>();
        map2.put("style", "业务员检索");
        date.add(map2);
        SimpleAdapter adapter = new SimpleAdapter(this, date,
                R.layout.selectlinedepart, new String[] {
                    "style"
                }, new int[] {
                    R.id.name
                });
        style.setAdapter(adapter);
    }

    ArrayList<DepartmentModel> departMents = new ArrayList<DepartmentModel>();

    /**
     * Staff of the selected department. The worker in initUserByData replaces it, and the spinner
     * handlers read it.
     */
    ArrayList<ContactsModel> users = new ArrayList<ContactsModel>();

    ArrayList<HashMap<String, String>> departMaps = new ArrayList<HashMap<String, String>>();

    ArrayList<HashMap<String, String>> userMaps = new ArrayList<HashMap<String, String>>();

    EditText searchCondition = null;

    EditText plantimeEditText = null;

    Button bt_search = null;

    DepartmentModule departModule = null;

    private ArrayList<MyDepartmentModel> myArrayList = null;

    UserModule userContacts = null;

    boolean ispopup = false;

    String title = "";

    protected String startTime = "";

    protected String endTime = "";

    private String search = "";

    /**
     * The salesperson search reads these two fields when OK is pressed. The dialog code fills them
     * in when they are still null.
     */
    protected MyDepartmentModel selectDeparment = null;

    protected ContactsModel selectUser = null;

    // 1: 部门列表已加载，2: 部门人员已加载
    Handler handler3 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Turns each visible department into a "name" row. The selection listener is
                    // attached after the adapter, so it sees the filled myArrayList.
                    departMaps.clear();
                    for (int i = 0; i < myArrayList.size(); i++) {
                        HashMap<String, String> itemHashMap = new HashMap<String, String>();
                        itemHashMap.put("name", myArrayList.get(i).getDepartname());
                        System.out.println(MYTAG + "我可见部门" + myArrayList.get(i).getDepartname());
                        departMaps.add(itemHashMap);
                    }
                    adapter2 = new SimpleAdapter(CustomMainActivity.this, departMaps,
                            R.layout.selectlinedepart, new String[] {
                                "name"
                            }, new int[] {
                                R.id.name
                            });
                    spdepart.setAdapter(adapter2);
                    spdepart.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view,
                                int position, long id) {
                            // The user reload runs on another thread, so users is emptied first
                            // and selectUser is set again when the new list arrives.
                            selectDeparment = myArrayList.get(position);
                            users = new ArrayList<ContactsModel>();
                            initUserByData();
                            // Unless the worker has already finished, users is still the empty
                            // list here, so selectUser falls back to a placeholder with itemid
                            // "0".
                            if (users.size() > 0) {
                                selectUser = users.get(0);
                            } else {
                                ContactsModel tempUser = new ContactsModel();
                                tempUser.itemid = "0";
                                tempUser.truename = "部门下所有人";
                                selectUser = tempUser;
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                    break;
                case 2:
                    // Code 2 is posted only when users is non-empty. The spinner is rebuilt from
                    // the names, and selectUser defaults to the first entry.
                    userMaps.clear();
                    for (int i = 0; i < users.size(); i++) {
                        ContactsModel contactsTemp = users.get(i);
                        HashMap<String, String> itemHashMap = new HashMap<String, String>();
                        itemHashMap.put("username", contactsTemp.truename);
                        userMaps.add(itemHashMap);
                    }
                    SimpleAdapter adapter_user = new SimpleAdapter(CustomMainActivity.this, userMaps,
                            R.layout.selectlinedepart, new String[] {
                                "username"
                            }, new int[] {
                                R.id.name
                            });
                    spusers.setAdapter(adapter_user);
                    selectUser = users.get(0);
                    break;
                // Code 0 from either loader means nothing was found and is ignored here.
                default:
                    break;
            }
        }
    };

    /**
     * Loads the departments visible to the local user on a worker thread and replaces myArrayList.
     * It posts 1 when there are any and 0 when there are none.
     */
    public void initAlertData() {
        userContacts = new UserModule(this);
        myArrayList = new ArrayList<MyDepartmentModel>();
        departModule = new DepartmentModule(this);
        new Thread() {
            @Override
            public void run() {
                myArrayList = departModule.getMyDepartmentModel(true,
                        userContacts.getlocalUser().getUserID());
                Message message = new Message();
                if (myArrayList.size() > 0) {
                    message.what = 1;
                } else {
                    message.what = 0;
                }
                handler3.sendMessage(message);
            }
        }.start();
    }

    /**
     * Needs selectDeparment to be set, and an empty itemid only shows a toast. With several
     * departments it loads the department's contacts filtered by the user's role id. With exactly
     * one department whose parentid is set and differs from the user's own id, the list holds only
     * the user. For example, parentid "12" and user id 7 gives a list with just the user. With no
     * departments nothing is posted.
     */
    void initUserByData() {
        System.out.println(MYTAG + "部门id" + selectDeparment.getItemid());
        if (selectDeparment.getItemid().equals("")) {
            Toast.makeText(this, "请先选择部门", Toast.LENGTH_SHORT).show();
        } else {
            userContacts = new UserModule(this);
            new Thread() {
                @Override
                public void run() {
                    if (myArrayList.size() > 1) {
                        users = userContacts.getContactsByDepartid(Integer.valueOf(
                                selectDeparment.getItemid()), userContacts.getlocalUser()
                                .getURoleid());
                        Message message = new Message();
                        if (users.size() > 0) {
                            message.what = 2;
                        } else {
                            message.what = 0;
                        }
                        handler3.sendMessage(message);
                    } else if (myArrayList.size() == 1) {
                        if (selectDeparment.getParentid() != null
                                && !selectDeparment
                                        .getParentid()
                                        .equals(String.valueOf(userContacts.getlocalUser()
                                                .getUserID()))) {
                            users = new ArrayList<ContactsModel>();
                            ContactsModel cModel = new ContactsModel();
                            cModel.itemid = String.valueOf(userContacts.getlocalUser()
                                    .getUserID());
                            cModel.truename = userContacts.getlocalUser().getTureName();
                            Message message = new Message();
                            users.add(cModel);
                            // users was just given one entry, so this branch always posts 2.
                            if (users.size() > 0) {
                                message.what = 2;
                            } else {
                                message.what = 0;
                            }
                            handler3.sendMessage(message);
                        } else {
                            users = userContacts.getContactsByDepartid(Integer
                                    .valueOf(selectDeparment.getItemid()), userContacts
                                    .getlocalUser().getURoleid());
                            Message message = new Message();
                            if (users.size() > 0) {
                                message.what = 2;
                            } else {
                                message.what = 0;
                            }
                            handler3.sendMessage(message);
                        }
                    }

                }
            }.start();
        }
    }

    private EditText searchs;

    private void initView() {
        // Replaces the XListView built in onCreate with the one from the layout, so every later
        // call acts on the list on screen.
        listView = (XListView) findViewById(R.id.listviewclient);
        listView.setOnItemClickListener(this);
        pageall = (TextView) findViewById(R.id.pagsize);
        allcount = (TextView) findViewById(R.id.all);
        indexPage = (TextView) findViewById(R.id.indexshow);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);
        // The "custommaintime" value stored by onRefresh. "刚刚" is shown until a refresh has been
        // saved.
        listView.setRefreshTime(YJApplication.notice.getString("custommaintime", "刚刚"));
        spaceTextTV = (TextView) findViewById(R.id.spaceText);
        spaceImg = (ImageView) findViewById(R.id.spaceImg);
        searchs = (EditText)findViewById(R.id.et_search);
    }

    /**
     * Shows a progress dialog, then reloads the merged list. The worker in setListViewUpdate
     * dismisses the dialog, so the two calls must stay paired.
     */
    void initBind() {
        proDialog = ProgressDialog.show(CustomMainActivity.this, "连接中..", "连接中..请稍后....", true, true);
        setListViewUpdate();
    }
    /**
     * Builds clientList from two sources. Offline-saved customers come first, then the first
     * network page for index and isnew. Both lists start empty on each call, and the result is
     * posted to handler as 291 (non-empty) or 0.
     */
    public void setListViewUpdate() {
        new Thread() {
            @Override
            public void run() {
                // 获取离线内容标题和内容
                List<String> seri = new ArrayList<String>();
                localclientList = new ArrayList<CustomModel>();
                try {
                    // Reads the customers saved offline for this user. Each row's content is a
                    // serialized map.
                    ArrayList<OfflineContent> offlist = new OfflineContentModule(
                            CustomMainActivity.this).getAllOfflineContent(user.getUserID(), 55);
                    if (!offlist.equals(null)) {
                        util.logE("bendi cuslist676==", offlist.size() + "");
                        if (offlist.size() > 0) {
                            for (int i = 0; i < offlist.size(); i++) {
                                OfflineContent offnew = new OfflineContent();
                                offnew = offlist.get(i);
                                // The map supplies name, cname, phone, cphone and position. The
                                // item id comes from the offline row's own id, not from the map.
                                HashMap<String, String> map = SerializableInterface.deserialize(offnew
                                        .getContent());
                                String name = map.get("name");
                                String cname = map.get("cname");
                                String phone = map.get("phone");
                                String cphone = map.get("cphone");
                                String cposition = map.get("position");
                                int itemid =offnew.getId();
                                CustomModel model = new CustomModel();
                                model.setItemid(itemid);
                                model.setCname(cname);
                                model.setName(name);
                                model.setPhone(phone);
                                model.setCphone(cphone);
                                model.setCposition(cposition);
                                localclientList.add(model);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                netclientList = clientMedule.getCustomIndexListfromNet(index,
                        isnew);//网上获取的客户列表
                // A new list is built each time, offline rows first and then network rows. For
                // example, 2 offline and 10 network rows give 12 rows and code 291.
                clientList = new ArrayList<CustomModel>();
                if(localclientList.size()>0){
                    for(CustomModel custom :localclientList){
                        clientList.add(custom);
                    }
                }
                if(netclientList.size()>0){
                    for(CustomModel custom : netclientList){
                        clientList.add(custom);
                    }
                }

                Message message = new Message();
                if (clientList.size() > 0) {
                    message.what = 291;
                } else {
                    message.what = 0;
                }
                proDialog.dismiss();
                handler.sendMessage(message);
            }

        }.start();
    }

    private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Appends a loaded page. The size check runs on clientList before the append, so a
			// list that already holds 10 or more rows keeps pull-load on.
			case 2:// 上拉加载更多
                if (clientList.size() < 10) {
                    listView.setPullLoadEnable(false);
                } else {
                    listView.setPullLoadEnable(true);
                }
                @SuppressWarnings("unchecked")
                ArrayList<CustomModel> customlist = (ArrayList<CustomModel>) msg.obj;
                addItem(customlist);
                adapter.notifyDataSetChanged();
                indexPage.setText(String.valueOf(currentPage));
                onLoad();
				break;
			// A load-more page came back empty. The rows stay, and only the indicators and a toast
			// change.
			case 3:// 数据全部加载
                if (clientList.size() < 10) {
                    listView.setPullLoadEnable(false);
                } else {
                    listView.setPullLoadEnable(true);
                }
				Toast.makeText(CustomMainActivity.this, "已加载全部客户信息！", Toast.LENGTH_SHORT).show();
				onLoad();
				break;
			// Nothing was found. Only a toast appears, and the bound list is left as it was.
			case 0:
				Toast.makeText(CustomMainActivity.this, "您现在没有客户", Toast.LENGTH_LONG)
						.show();
				break;

			// The role has arrived. Errors in building the menus are logged so that the message
			// loop keeps running.
			case 273:
				try {
					justRole();
				} catch (Exception e) {
					util.logE(MYTAG + "err", "log=====" + e);
				}
				break;
			// A refresh returned rows, so the paging label goes back to page 1 before the list is
			// rebound.
			case 4097:
				try {
					currentPage = 1;
					bindData();
					adapter = new CustomAdapter(context, clientList);
					// 刷新
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					onLoad();
				} catch (Exception e) {
					util.logE(MYTAG + "err", "log=====" + e);
				}
				break;
			// A refresh returned nothing, so the previous rows stay and only the indicators stop.
			case 4096:
				onLoad();
				Toast.makeText(CustomMainActivity.this, "无最新数据产生！",
						Toast.LENGTH_SHORT).show();
				break;
			// Pull-load is enabled only when at least 10 rows are bound. For example, 7 rows
			// disable it because no second page is expected.
			case 291:// 发现新的客户信息
                if (clientList.size() < 10) {
                    listView.setPullLoadEnable(false);
                } else {
                    listView.setPullLoadEnable(true);
                }
				bindData();
				spaceTextTV.setVisibility(View.GONE);
				spaceImg.setVisibility(View.GONE);
				break;
			case 801:
				listView.setPullLoadEnable(false);
				bindData();
				spaceTextTV.setVisibility(View.VISIBLE);
				spaceImg.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}

		}
	};

    /**
     * k counts the granted flags: P1 equal to 1 counts, and P2 equal to 1 counts and adds the
     * add-customer entry. When k is positive, a cancel entry is appended and tvset opens the
     * popup. Otherwise tvset is hidden. For example, P1 = 1 and P2 = 0 gives a popup with only the
     * cancel entry.
     */
    private void justRole(){
        int k = 0;
        try {
            if (crmCustomerRole.getP1()== 1){
                k = 1;
            }
            if (crmCustomerRole.getP2() == 1) {
                groups.add("添加客户");
                k = k + 1;
            }
        } catch (Exception e) {
            util.logE(MYTAG +"err","log=="+ e);
        }
        if (k > 0) {
            groups.add("取       消");
            initpopupWindow(groups);
            tvset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showWindow(v);
                }
            });
            lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Picking an entry starts the matching screen and finishes this one. Any
                    // choice then dismisses the popup.
                    Intent showIntent = new Intent();
                    String str = String.valueOf(adapterView.getItemAtPosition(position));
                    util.logD(MYTAG + "position", str);
                    if (String.valueOf(adapterView.getItemAtPosition(position)).equals("添加客户")) {
                        util.logD(MYTAG + "add", "ok");
                        showIntent.setClass(CustomMainActivity.this, CustomAddActivity.class);
                        startActivity(showIntent);
                        finish();
                    }
                    if(String.valueOf(adapterView.getItemAtPosition(position)).equals("客户分布")){
                        util.logD(MYTAG + "distribution", "distribution");
                        showIntent.setClass(CustomMainActivity.this, CustomerDistributionActivity.class);
                        showIntent.putExtra("activity","activity");
                        startActivity(showIntent);
                        finish();
                    }
                    if(popupWindow != null){
                        popupWindow.dismiss();
                    }
                }
            });
        } else {
            tvset.setBackgroundDrawable(new BitmapDrawable());
            tvset.setVisibility(View.GONE);
        }
        // The context menu offers view (id 0) when P2 is 1 and edit (id 1) when P3 is 1.
        // onContextItemSelected handles those ids.
        listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                menu.setHeaderTitle("客户管理");
                /* 建立ContextMenu */
                if (crmCustomerRole.getP2() == 1) {
                    menu.add(0, 0, 0, "查看客户");
                }
                if (crmCustomerRole.getP3() == 1) {
                    menu.add(0, 1, 0, "修改客户");
                }
            }
        });

    }

	/**
	 * Page count is total / 10 rounded up: a total of 25 gives 3 pages and 20 gives 2. A new
	 * adapter is built over the current clientList on every call.
	 */
	private void bindData() {
		total = clientMedule.total;
		if (total % 10 == 0) {
			pageall.setText(String.valueOf(total / 10));
		} else {
			pageall.setText(String.valueOf(total / 10 + 1));
		}
		allcount.setText(String.valueOf(clientMedule.total));
		indexPage.setText(String.valueOf(currentPage));

		adapter = new CustomAdapter(context, clientList);

		listView.setAdapter(adapter);
        // A tap stores the customer's id, cid, name and model in YJApplication fields for the
        // detail screen and also passes itemid and name as extras. This screen stays open.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int id, long position) {
                CustomModel clientModel1 = (CustomModel) listView.
                        getItemAtPosition(id);
                YJApplication.Customerid = String
                        .valueOf(clientModel1.getItemid());
                YJApplication.Cid = clientModel1.getCid();
                String itemid = String.valueOf(clientModel1.getItemid());
                String name = clientModel1.getName();
                YJApplication.Customername = clientModel1.getName();
                YJApplication.customModel = clientModel1;
                Intent showIntent = new Intent();
                showIntent.putExtra("itemid", itemid);
                showIntent.putExtra("name", name);
                showIntent.putExtra("activity","activity");
                showIntent.setClass(CustomMainActivity.this, CustomDetailActivity.class);
                startActivity(showIntent);
            }
        });
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
	}

	/**
	 * The selected customer is stored in the YJApplication fields before the switch, so every
	 * branch and the later delete read the same row.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
        // 取得选取单项信息
		AdapterView.AdapterContextMenuInfo mInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		CustomModel selectItem = (CustomModel) listView
				.getItemAtPosition(mInfo.position);
		YJApplication.Customerid = String.valueOf(selectItem.getItemid());
		YJApplication.Cid = selectItem.getCid();
		name = selectItem.getName();
		YJApplication.Customername = name;
		YJApplication.customModel = selectItem;
		switch (item.getItemId()) {
		// The view item opens the detail screen without finishing this one.
		case 0:
			 Intent showIntent = new Intent();
		     showIntent.putExtra("name", name);
		     showIntent.putExtra("activity","activity");
		     showIntent.setClass(this, CustomDetailActivity.class);
		     startActivity(showIntent);
		     return true;
		// The edit item opens the edit screen and finishes this one, so the list reloads when the
		// activity is recreated.
		case 1:
			Intent showIntent2 = new Intent();
			showIntent2.putExtra("name",name);
			showIntent2.setClass(this, CustomEditActivity.class);
			startActivity(showIntent2);
			finish();
			return true;
		// On confirm, clientModel gets the id stored above. The server delete runs on a worker
		// thread while the local row is removed right away.
		case 2:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("删除提示");
			builder.setMessage("确认删除吗?");
			builder.setPositiveButton("删除(Y)",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								clientModel.setItemid(Integer
										.valueOf(YJApplication.Customerid));
								deleteThread();
								clientMedule
										.DeleteCustomInDatabase(clientModel);
								clientMedule.look();
							} catch (Exception e) {
								util.logE(MYTAG + "deletErr", "log===" + e);
							}
						}
					});
			builder.setNegativeButton("取消(N)",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			Dialog dialog = builder.create();
			dialog.show();
			break;
		case 3:
			Intent showIntent3 = new Intent();
			showIntent3.putExtra("name", name);
			showIntent3.setClass(this, VisitMainActivity.class);
			startActivity(showIntent3);
			finish();
			return true;
		case 4:
			Intent showIntent1 = new Intent();
			showIntent1.putExtra("name", name);
			showIntent1.setClass(this, CommunicationRecordActivity.class);
			startActivity(showIntent1);
			finish();
			return true;
		case 5:
			Intent showIntent5 = new Intent();
			showIntent5.putExtra("name", name);
			showIntent5.setClass(this, CustomAddNewActivity.class);
			startActivity(showIntent5);
			finish();
			default:
				break;
        }
        return super.onContextItemSelected(item);
	}

	/**
	 * Calls delClient with the user's id and clientModel. Success posts 837, and anything else
	 * posts a message whose what is 0, which handler2 reports as an error.
	 */
	private void deleteThread() {
		new Thread() {
			@Override
			public void run() {

				boolean state = clientMedule
						.delClient(user.getUserID(), clientModel);
				Message message = new Message();
				if (state) {
					message.what = 837;
				}
				handler2.sendMessage(message);

			}
		}.start();
	}

	private Handler handler2 = new Handler() {
		public void handleMessage(Message msg) {
			int state = msg.what;
			// After a successful delete, the list reloads from page 1 through initBind, with a new
			// progress dialog.
			if (state == 837) {
				index = 1;
				initBind();

				Toast.makeText(CustomMainActivity.this, "删除成功 更新列表",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(CustomMainActivity.this, "删除出现错误 请检查是否正确",
						Toast.LENGTH_SHORT).show();
			}

		}
	};

    /**
     * Empty text leaves search mode and reloads the full list. Any other text is stored as a
     * company-name query (type 3) but is not fetched until submit. Returning false lets the
     * SearchView keep its default handling.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        if (newText.equals("")) {
            isSearch = false;
            companyNameSearching = "";
            initBind();// 复原加载

        } else {
            isSearch = true;
            search = newText;
            type = 3;
        }
        return false;
    }

    private void updateLayout(ArrayList<CustomModel> searchList) {
        CustomAdapter adapter = new CustomAdapter(this,
                searchList);
        listView.setAdapter(adapter);
    }

    /**
     * Fetches matches for the submitted text. Returning false lets the SearchView carry out its
     * default submit action.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        companyNameSearching = query;
        searchFromNetThread(query);
        return false;
    }

    private void searchFromNetThread(final String query) {
        new Thread() {
            public void run() {
                index = 1;
                // Here clientList is assigned even when the result is empty. Code 0 only toasts,
                // so the list on screen keeps showing its old adapter.
                clientList = clientMedule.searchCustomIndexListfromNet(index,
                        companyNameSearching);
                Message msg = new Message();
                if (clientList.size() > 0) {
                    msg.what = 291;
                } else {
                    msg.what = 0;
                }
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Pull-to-refresh goes back to page 1, refetches, and saves the time as "MM-dd HH:mm:ss" under
     * "custommaintime" for the refresh label.
     */
    @Override
    public void onRefresh() {
        index = 1;
        currentPage = 1;
        refreshItems();
        Date now = new Date();
        SimpleDateFormat s = new SimpleDateFormat("MM-dd HH:mm:ss");
        String strDate = s.format(now);

        YJApplication.notice = getSharedPreferences("isnotice", MODE_PRIVATE);
        YJApplication.editor = YJApplication.notice.edit();
        YJApplication.editor.putString("custommaintime", strDate);
        YJApplication.editor.commit();
    }

    /**
     * Repeats the current query for page 1, either the last search or the plain index list. A
     * non-empty result replaces clientList and posts 4097, and an empty one posts 4096.
     */
    private void refreshItems() {
        new Thread() {
            public void run() {
                ArrayList<CustomModel> list;
                if (isSearch)
                    list = clientMedule
                            .getSearchClientListfromNet(search, type,
                                    index);
                else
                    list = clientMedule.getCustomIndexListfromNet(index, isnew);
                Message msg = new Message();
                if (list.size() > 0) {
                    clientList = list;
                    msg.what = 4097;
                } else {
                    msg.what = 4096;
                }
                handler.sendMessage(msg);
            }
        }.start();
    }

    @Override
    public void onLoadMore() {
        // Another page exists while currentPage * 10 <= total. For example, total 25 and
        // currentPage 2 gives 20 <= 25, so page 3 is fetched. On the next pull, 30 > 25 shows the
        // end toast.
        if ((currentPage * 10) <= total) {
            index = currentPage + 1;
            geneMoreItems();
        } else {
            onLoad();// 数据全部加载完毕
            Toast.makeText(context, "您已经加载全部数据", Toast.LENGTH_SHORT).show();
        }
        currentPage++;
    }

    // 添加更多的item
    private void addItem(ArrayList<CustomModel> list) {
        // Adds the new page's rows to the end of clientList in the order received.
        for (int i = 0; i < list.size(); i++) {
            clientList.add(list.get(i));
        }
    }

    /**
     * Fetches the page in index with the current query. A non-empty page goes to handler as
     * msg.obj with code 2, and an empty page posts 3.
     */
    private void geneMoreItems() {
        new Thread() {
            public void run() {
                ArrayList<CustomModel> list = new ArrayList<CustomModel>();
                if (isSearch)// 检索
                    list = clientMedule
                            .getSearchClientListfromNet(search, type,
                                    index);
                else
                    list = clientMedule.getCustomIndexListfromNet(index, isnew);

                Message msg = new Message();
                if (list.size() > 0) {
                    msg.what = 2;
                    msg.obj = list;
                } else {
                    msg.what = 3;
                }
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Stops both pull indicators and reloads the saved refresh time. Every branch of handler that
     * ends a pull calls this.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(YJApplication.notice.getString("custommaintime", "刚刚"));
    }

    /**
     * Loads the customer role for the user in the background and stores it in crmCustomerRole. The
     * menus are built by handler from code 273, so onPostExecute adds nothing.
     */
    private class GetRoleTask extends AsyncTask<Void,Void,CRMCustomerRole> {

        @Override
        protected CRMCustomerRole doInBackground(Void... params) {
            try {
                crmCustomerRole = roleMedule.getCustomerRoleFromNet(user.getUserID());
                Message msg = new Message();
                if (crmCustomerRole != null) {
                    msg.what = 273;
                } else {
                    msg.what = 0;
                }
                handler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return crmCustomerRole;
        }
        @Override
        protected void onPostExecute(CRMCustomerRole result) {
            super.onPostExecute(result);
        }
    }
}
