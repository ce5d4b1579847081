/*
 * Shows a contacts directory that drills down one level at a time, each level being a new instance
 * of this same activity chosen by the "level" intent extra. Level 1 lists all users from the
 * cache, sorted by pinyin initials, filtered as the user types and refreshable from the server on
 * a worker thread. Levels 2 and up load the department list on a worker thread, then show either
 * top-level departments or one department's sub-departments followed by its members, through
 * ChooseAdapter. Worker threads report to handler, whose message code decides what the main thread
 * updates. All instances share two YJApplication lists: open contact activities and breadcrumb
 * views, which each instance detaches in onPause and re-attaches in onResume.
 */
package com.fenvarel.activity.contacts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.CircleImageView;
import com.fenvarel.activity.view.RefreshableView;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.cache.lazyloader.ImageLoader;
import com.fenvarel.cache.util.NullUtil;
import com.fenvarel.model.ContactsModel;
import com.fenvarel.model.DepartmentModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.sysconfig.DepartmentModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.CustomProgress;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Both branches of the level check run the same steps; level only changes what initPath and the
 * handler build.
 */
public class ContactsMainNewActivity extends BaseActivity {

    private InputMethodManager inputMethodManager;
    /**
     * Level-1 list adapter, created only in getUsers, so the search and refresh paths that use it
     * assume level 1.
     */
    private ContactAdapter adapter;

    private ListView allusers;
    private SideBar sidebar;
    private EditText query;
    private ImageButton clearSearch;
    private RefreshableView refreshableView;

    private UserModule usermodule;
    private UserModel userModel;
    private Context context;
    private RelativeLayout rlGroupChat;
    /**
     * Full sorted user list; a search that does not just extend the previous query filters from
     * this list again.
     */
    private List<ContactsModel> ulists;

    private CustomProgress customProgress;
    /**
     * Rows for ChooseAdapter, each a map with "name", "id" and "type" ("depart" or "person");
     * person rows also carry "photo".
     */
    private ArrayList<HashMap<String, String>> data;
    private ArrayList<DepartmentModel> departmentlist;
    private DepartmentModule departmentModule;
    private DepartmentModel departmentModel;

    private RelativeLayout choosedepart;
    /**
     * Depth of this instance, read from the intent (default 1); new instances are always started
     * with level + 1.
     */
    private int level;
    private LinearLayout ch_dapartlist;

    /**
     * Parent department id for levels 3 and up, read from the "id" extra in initPath and parsed as
     * an int in initListview3.
     */
    private String departmentID;
    private ChooseAdapter chooseAdapter;
    /**
     * Codes sent to handler; the department load uses the literal codes 433 and 442 instead of
     * these.
     */
    private static final int REFRESH_VIEW = 0;
    private static final int SHOW_ZODIA = 1;
    private static final int HIDE_ZODIA = 2;
    private static final int LOAD_DATA = 3;
    private static final int HIDE_PROGRESSDIALOG = 4;
    private static final int GET_DATA = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_main_new);
        initBottom();
        context = this;
        usermodule = new UserModule(this);
        userModel = new UserModel();
        // The local user replaces the empty model; getDepartList later passes its user id to the
        // department query.
        userModel = usermodule.getlocalUser();
        departmentModule = new DepartmentModule(this);
        departmentModel = new DepartmentModel();
        departmentlist = new ArrayList<DepartmentModel>();
        data = new ArrayList<HashMap<String, String>>();
        level = getIntent().getIntExtra("level", 1);
        ch_dapartlist = (LinearLayout) findViewById(R.id.ch_dapartlist);
        initview();
        // Registered before any branching, so each level's activity sits in the shared list in the
        // order the levels were opened.
        YJApplication.contactsDeparts.add(this);
        if (level == 1) {
            initview0();
            getUsers();
        } else {
            if (level == 2) {
                customProgress = CustomProgress.show(this, "加载中...", true, null);
                getDepartList();
                initPath();
            } else {
                customProgress = CustomProgress.show(this, "加载中...", true, null);
                getDepartList();
                initPath();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the shared breadcrumb views from this layout; a View can have only one parent,
        // so another instance could not add them while they are still attached here.
        ch_dapartlist.removeAllViews();
        if (YJApplication.contactsDeparts.contains(this))
            YJApplication.contactsDeparts.remove(this);
        // Level 2 created the first two breadcrumb entries, so closing it empties the path; a
        // deeper level removes only its own entry, which sits at index level - 1 (level 3 → index
        // 2).
        if (level == 2)
            YJApplication.contactsDepartsPath.clear();
        else if (level > 2 && YJApplication.contactsDepartsPath.size() > level - 1)
            YJApplication.contactsDepartsPath.remove(level - 1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The incoming activity's onResume adds these same views, so they must be detached here
        // first; Android runs the outgoing onPause before that.
        ch_dapartlist.removeAllViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the breadcrumbs from the shared list, so entries trimmed by another instance
        // while this one was hidden are no longer shown.
        for (int i = 0; i < YJApplication.contactsDepartsPath.size(); i++) {
            ch_dapartlist.addView(YJApplication.contactsDepartsPath.get(i));
        }
        if (chooseAdapter != null)
            chooseAdapter.notifyDataSetChanged();

        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void initview() {
        query = (EditText) findViewById(R.id.query);
        query.setHint(R.string.search);
        clearSearch = (ImageButton) findViewById(R.id.search_clear);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        choosedepart = (RelativeLayout) findViewById(R.id.ch_choosedepart);
        rlGroupChat = (RelativeLayout) findViewById(R.id.rl_group_chat);
        refreshableView = (RefreshableView) findViewById(R.id.refreshableView);
        allusers = (ListView) findViewById(R.id.list);
        sidebar = (SideBar) findViewById(R.id.sidebar);
        tvback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drops the last breadcrumb entry before closing this screen.
                YJApplication.contactsDepartsPath.remove(YJApplication.contactsDepartsPath.size()-1);
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        tvset.setVisibility(View.GONE);
    }

    private void initview0() {
        choosedepart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the top department list (level 2) as a new instance of this activity.
                startActivity(new Intent(ContactsMainNewActivity.this,
                        ContactsMainNewActivity.class).putExtra("level", level + 1));
            }
        });
        refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {

            public void onRefresh() {
                refresh();
            }
        }, 0);
        initClickAction();
    }

    private void initClickAction() {

        query.addTextChangedListener(new TextWatcher() {
            // Text before the edit, captured in beforeTextChanged; Android calls that before
            // onTextChanged, so startText is set by the time it is compared.
            private String startText = null;
            private String endText = null;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                endText = s.toString();
                if (!endText.equals(startText)) {
                    // Text that only extends the old text (e.g. "li" → "lia") can only match fewer
                    // rows, so the rows already shown are narrowed; any other change (e.g. "lia" →
                    // "li") filters the full list again.
                    if (endText.startsWith(startText)) {
                        setSearchContacts(endText, true);
                    } else {
                        setSearchContacts(endText, false);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                startText = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (query.getText() != null && !"".equals(query.getText().toString())) {
                    clearSearch.setVisibility(View.VISIBLE);
                } else {
                    clearSearch.setVisibility(View.GONE);
                }
            }
        });

        clearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                query.getText().clear();
                hideSoftKeyboard();
            }
        });
        refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {

            public void onRefresh() {
                refresh();
            }
        }, 0);
        getResources().getString(R.string.Cant_chat_with_yourself);
        // Reads the contact id from the row's hidden tvitemid text and opens
        // ContactsDetailActivity with it as "itemid".
        allusers.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView tvitemid = (TextView) view.findViewById(R.id.tvitemid);
                String itemid = tvitemid.getText().toString();
                TextView nameView = (TextView) view.findViewById(R.id.name);
                nameView.getText().toString();
                Intent intent = new Intent();
                intent.setClass(context, ContactsDetailActivity.class);
                intent.putExtra("itemid", itemid);
                intent.putExtra("activity", "activity");
                startActivity(intent);
            }
        });
    }

    public void setSearchContacts(String param, boolean isAppend) {
        List<ContactsModel> contactsShow;
        if (isAppend) {
            contactsShow = adapter.getContacts();
        } else {
            contactsShow = ulists;
        }
        List<ContactsModel> contactsTemp = new ArrayList<ContactsModel>();
        // Type 0 (empty query) keeps the base list and shows the index sidebar; every other type
        // hides it.
        int workType = getWordType(param);
        sidebar.setVisibility(workType == 0 ? View.VISIBLE : View.INVISIBLE);
        if (workType == 0) {
            contactsTemp = contactsShow;
        } else {
            String pinyinParam = PingYinUtil.getPingYin(param).toUpperCase();
            for (int i = 0; i < contactsShow.size(); i++) {
                String name = contactsShow.get(i).getTruename();
                String pinyinName = PingYinUtil.getPingYin(name).toUpperCase();
                // Type 1 (query starting with a non-letter) and type 3 (letters followed by other
                // characters) both match on a raw substring of the real name; the query is not
                // trimmed here.
                boolean nameMatch = workType == 1 && name.contains(param);
                // Type 2 (letters only) matches when the name's full pinyin starts with the
                // query's pinyin, or its initials contain the query; e.g. "ZS" matches a name
                // whose initials are "ZS".
                boolean pinyinMatch = workType == 2 && (pinyinName.startsWith(pinyinParam) || PingYinUtil.getFirstSpell(name).toUpperCase().contains(param.toUpperCase()));
                boolean containsMatch = workType == 3 && name.contains(param);
                if (nameMatch || pinyinMatch || containsMatch) {
                    contactsTemp.add(contactsShow.get(i));
                }
            }
        }
        adapter.setContacts(contactsTemp);
        adapter.notifyDataSetChanged();
    }

    /**
     * Classifies a query: 0 for null or blank, 1 if its first character is not A–Z after
     * upper-casing, 2 if every character is A–Z, 3 if it starts with a letter but has some other
     * character. Examples: "  " → 0, "3a" → 1, "zs" → 2, "z3" → 3.
     */
    private int getWordType(String word) {
        int type = 0;
        if (word == null || TextUtils.isEmpty(word.trim())) {
            return type;
        }
        word = word.trim().toUpperCase();
        if (word.charAt(0) >= 'A' && word.charAt(0) <= 'Z') {
            type = 2;
            for (int i = 0; i < word.length(); i++) {
                if (word.charAt(i) < 'A' || word.charAt(i) > 'Z') {
                    return 3;
                }
            }
        } else {
            type = 1;
        }
        return type;
    }

    void hideSoftKeyboard() {
        // Hides the keyboard only when the window is not already set to keep it hidden and some
        // view holds focus, since the window token comes from that view.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void refresh() {
        // Network and database work run off the main thread; results reach the UI through handler.
        new Thread() {
            public void run() {
                try {
                    ulists = usermodule.getusers(false);
                    // Sorted on this thread before GET_DATA is sent, so the handler shows ulists
                    // already in order.
                    sortUsers();
                    Message message = new Message();
                    if (ulists.size() > 0) {
                        message.what = GET_DATA;
                        // The UI update is posted before the local user table is rewritten, so the
                        // list does not wait for the database writes.
                        handler.sendMessage(message);
                        NullUtil nu = new NullUtil(ContactsMainNewActivity.this);
                        nu.putAddUser("AddUser", "false");
                        UserModule u = new UserModule(ContactsMainNewActivity.this);
                        // The local user table is emptied and then refilled with each fetched
                        // contact, after its IM user name is computed.
                        u.clearUserDataBase();
                        // The flag is written as "false" just above, and users are added back only
                        // when it reads "false".
                        if (nu.getAddUser("AddUser").equals("false")) {
                            for (ContactsModel c : ulists) {
                                c.imusername = YJApplication.getImUserName(c.itemid, c.username, ContactsMainNewActivity.this);
                                u.addUser(c);
                            }
                        }
                    } else {
                        // An empty server result leaves the current list as it is and shows a
                        // failure toast.
                        message.what = REFRESH_VIEW;
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Shows the breadcrumb bar in place of the department entry and group-chat rows, sets the
     * title and appends this level's breadcrumb views to the shared path.
     */
    public void initPath() {
        ch_dapartlist.setVisibility(View.VISIBLE);
        choosedepart.setVisibility(View.GONE);
        rlGroupChat.setVisibility(View.GONE);
        if (level == 2) {
            setTitle("部门");
            LinearLayout layout = new LinearLayout(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            TextView text = new TextView(this);
            text.setTextSize(15);
            text.setLayoutParams(layoutParams);
            text.setText("通讯录");
            text.setTextColor(Color.parseColor("#1A9BEE"));
            ImageView image = new ImageView(this);
            image.setLayoutParams(layoutParams);
            image.setImageDrawable(getResources().getDrawable(R.drawable.right_arrow_icon));
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setLayoutParams(layoutParams);
            layout.addView(text);
            layout.addView(image);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Finishes every tracked contact activity, newest first, trimming the shared
                    // path along the way and clearing it when index 1 is reached.
                    for (int i = YJApplication.contactsDeparts.size() - 1; i >= 0; i--) {
                        YJApplication.contactsDeparts.get(i).finish();
                        YJApplication.contactsDeparts.remove(i);
                        if (i == 1)
                            YJApplication.contactsDepartsPath.clear();
                        else if (i > 1)
                            YJApplication.contactsDepartsPath.remove(level - 1);
                    }
                    ch_dapartlist.setVisibility(View.GONE);
                    choosedepart.setVisibility(View.VISIBLE);
                }
            });

            // Path index 0: the root crumb with its arrow.
            YJApplication.contactsDepartsPath.add(layout);

            layout = new LinearLayout(this);
            TextView text2 = new TextView(this);
            text2.setTextSize(15);
            text2.setLayoutParams(layoutParams);
            text2.setText("部门");
            text2.setTextColor(Color.parseColor("#1A9BEE"));
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setLayoutParams(layoutParams);
            layout.addView(text2);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Finishes every tracked activity after index 0, then trims the path back to
                    // its first two entries.
                    for (int i = YJApplication.contactsDeparts.size() - 1; i > 0; i--) {
                        YJApplication.contactsDeparts.get(i).finish();
                        YJApplication.contactsDeparts.remove(i);
                    }
                    for (int i = YJApplication.contactsDepartsPath.size() - 1; i > 1; i--) {
                        YJApplication.contactsDepartsPath.remove(i);
                    }
                }
            });

            // Path index 1: the department-list crumb; deeper levels append after it.
            YJApplication.contactsDepartsPath.add(layout);
        } else {
            String Dname = getIntent().getStringExtra("name");
            // Long names are cut for the title and crumb: a 20-character name shows its first 14
            // characters plus "...".
            if (Dname.length() > 14) {
                Dname = Dname.substring(0, 14) + "...";
            }
            setTitle(Dname);
            departmentID = getIntent().getStringExtra("id");
            LinearLayout layout = new LinearLayout(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            ImageView image = new ImageView(this);
            image.setLayoutParams(layoutParams);
            image.setImageDrawable(getResources().getDrawable(R.drawable.right_arrow_icon));
            TextView text = new TextView(this);
            text.setTextSize(15);
            text.setLayoutParams(layoutParams);
            text.setText(Dname);
            text.setTextColor(Color.parseColor("#1A9BEE"));
            layout.addView(image);
            layout.addView(text);
            layout.setLayoutParams(layoutParams);
            // The tag holds this crumb's level so the click handler knows how far to unwind.
            layout.setTag(level);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With tag 4, activities at index 3 and above are finished, and path entries
                    // after index 3 are removed, keeping this crumb.
                    for (int i = YJApplication.contactsDeparts.size() - 1; i > (int) layout
                            .getTag() - 2; i--) {
                        YJApplication.contactsDeparts.get(i).finish();
                        YJApplication.contactsDeparts.remove(i);
                    }
                    for (int i = YJApplication.contactsDepartsPath.size() - 1; i > (int) layout
                            .getTag() - 1; i--) {
                        YJApplication.contactsDepartsPath.remove(i);
                    }
                }
            });
            // This crumb lands at path index level - 1, the entry onDestroy removes.
            YJApplication.contactsDepartsPath.add(layout);
        }
    }

    private void getUsers() {
        // Shows the cached users right away; a pull-to-refresh replaces them with server data.
        ulists = usermodule.getusersByCache();
        sortUsers();
        adapter = new ContactAdapter(this);
        adapter.setContacts(ulists);
        allusers.setAdapter(adapter);
        // The sidebar is bound to the list view and shown only on level 1; department levels hide
        // it.
        sidebar.setListView(allusers);
        sidebar.setVisibility(View.VISIBLE);
    }

    /**
     * Adapter for levels 2 and up; it reads its rows from the shared data list, so rows added to
     * that list show after notifyDataSetChanged.
     */
    class ChooseAdapter extends BaseAdapter {
        private ArrayList<HashMap<String, String>> data;

        public ChooseAdapter(ArrayList<HashMap<String, String>> data) {
            this.data = data;
        }

        public int getCount() {
            return data.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated for each position and convertView is ignored, so nothing set
            // on one row carries over to another.
            View view = getLayoutInflater().inflate(R.layout.contact_list_item, null);
            TextView tv_letter = (TextView) view.findViewById(R.id.tv_letter);
            tv_letter.setVisibility(View.GONE);
            TextView tvName = (TextView) view.findViewById(R.id.name);
            TextView tvItemid = (TextView) view.findViewById(R.id.tvitemid);
            TextView depart = (TextView) view.findViewById(R.id.part);
            depart.setVisibility(View.GONE);
            CircleImageView imageView = (CircleImageView) view.findViewById(R.id.head);
            TextView tvDepartFirst = (TextView) view.findViewById(R.id.tv_depart_first);
            ImageView arrow = (ImageView) view.findViewById(R.id.arrowwwwww);
            TextView count = (TextView) view.findViewById(R.id.havechoosed_count);
            if (data.get(position).get("type").equals("depart")) {
                // Recursively counts members in this department and all its sub-departments; this
                // runs database queries each time the row is drawn.
                int count0 = getCountFromDepart(data.get(position).get("id"));
                if (count0 > 0) {
                    count.setVisibility(View.VISIBLE);
                    // The count label is shown only when the count is above zero, otherwise it
                    // keeps the layout's default visibility.
                    count.setText(count0 + "人");
                }
                arrow.setVisibility(View.VISIBLE);
                tvName.setText(data.get(position).get("name"));
                imageView.setImageResource(R.drawable.contacts_depart);
                // The department's first character is drawn over the department icon.
                tvDepartFirst.setText(data.get(position).get("name").substring(0, 1));
                tvDepartFirst.setVisibility(View.VISIBLE);
            } else {
                String name = (data.get(position).get("name"));
                tvName.setText((name));
                // The id is written into the hidden tvitemid view, which the item click handler
                // reads back.
                tvItemid.setText(data.get(position).get("id"));
                try {
                    // A missing "photo" value makes trim throw, and the outer catch handles it,
                    // leaving the layout's default image.
                    if (data.get(position).get("photo").trim().length() > 0) {
                        try {
                            yjconfig yjconfig1 = new yjconfig(ContactsMainNewActivity.this);
                            // The image base is the configured URL with "/tel/phonenew.aspx"
                            // removed. The stored path is encoded with its '/' kept, and "?a=100"
                            // is appended to the request.
                            String url1 = yjconfig1.getURL().replace("/tel/phonenew.aspx", "");
                            // URLEncoder turns spaces into '+', so they are rewritten as %20 for a
                            // URL path; e.g. "up/a b.jpg" becomes "up/a%20b.jpg".
                            String url = url1 + "/" + URLEncoder.encode(data.get(position).get("photo"),"UTF-8").replace("+", "%20").replace("%2F", "/");
                            new ImageLoader(ContactsMainNewActivity.this);
                            String urls = url + "?a=100";
                            Glide.with(ContactsMainNewActivity.this)
                                    .load(urls)
                                    .into(imageView);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // An empty or blank photo path falls back to the default head icon.
                        imageView.setImageResource(R.drawable.headericon);
                    }
                } catch (Exception e) {
                    System.out.println(e.getMessage());
                }
                tvDepartFirst.setVisibility(View.GONE);
            }
            return view;
        }

    }

    private void sortUsers() {
        if (ulists != null && ulists.size() > 0) {
            // Orders users by upper-cased pinyin initials of their real names; a name that throws
            // in the pinyin helper compares as equal to anything.
            Collections.sort(ulists, new Comparator<ContactsModel>() {
                @Override
                public int compare(ContactsModel lhs, ContactsModel rhs) {
                    int r = 0;
                    try {
                        r = PingYinUtil.getFirstSpell(lhs.getTruename()).toUpperCase()
                                .compareTo(PingYinUtil.getFirstSpell(rhs.getTruename()).toUpperCase());
                    } catch (Exception e) {
                    }
                    return r;
                }
            });
        }
    }

    private void getDepartList() {
        new Thread() {
            // Department data is loaded off the main thread; 442 marks a non-empty list and 433 an
            // empty one, and the handler treats both the same way.
            public void run() {
                departmentlist = departmentModule.getDepartmentModel(true, userModel.getUserID());
                Message msg = new Message();
                if (departmentlist.size() > 0) {
                    msg.what = 442;
                } else {
                    msg.what = 433;
                }
                handler.sendMessage(msg);
            }
        }.start();
        // Runs on the calling thread right after the worker starts, so the sidebar is hidden
        // before any data arrives.
        sidebar.setVisibility(View.GONE);
    }

    private void initListview2() {
        for (int i = 0; i < departmentlist.size(); i++) {
            // A parentid of -1 marks a top-level department, the only ones shown on level 2.
            if (departmentlist.get(i).parentid == -1) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("name", departmentlist.get(i).departname);
                map.put("id", "" + departmentlist.get(i).itemid);
                map.put("type", "depart");
                data.add(map);
            }
        }
        chooseAdapter = new ChooseAdapter(data);
        allusers.setAdapter(chooseAdapter);
        allusers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A department tap opens the next level, passing the name for the title and the id
                // for initListview3.
                startActivity(new Intent(ContactsMainNewActivity.this,
                        ContactsMainNewActivity.class).putExtra("name", data.get(position).get("name")).putExtra("id",
                        data.get(position).get("id")).putExtra("level", level + 1));
            }
        });
        refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
            public void onRefresh() {
                // Department levels have no reload; a pull only ends the refresh animation.
                refreshableView.finishRefreshing();
            }
        }, 0);
    }

    private void initListview3() {
        for (int i = 0; i < departmentlist.size(); i++) {
            // Sub-departments come first in the list and members of this department follow, so a
            // department row never follows a person row.
            if (departmentlist.get(i).parentid == Integer.valueOf(departmentID).intValue()) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("name", departmentlist.get(i).departname);
                map.put("id", "" + departmentlist.get(i).itemid);
                map.put("type", "depart");
                data.add(map);
            }
        }
        // Members are read from the local database only, not from the server.
        ArrayList<ContactsModel> DPersons = usermodule.getContactsByDepartidByDB(departmentID);
        for (int i = 0; i < DPersons.size(); i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("name", DPersons.get(i).getTruename());
            map.put("id", DPersons.get(i).getItemid());
            map.put("photo", DPersons.get(i).getFup_files());
            map.put("type", "person");
            data.add(map);
        }
        chooseAdapter = new ChooseAdapter(data);
        allusers.setAdapter(chooseAdapter);
        allusers.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (data.get(position).get("type").equals("depart")) {
                    startActivity(new Intent(ContactsMainNewActivity.this,
                            ContactsMainNewActivity.class).putExtra("name", data.get(position).get("name")).putExtra("id",
                            data.get(position).get("id")).putExtra("level", level + 1));
                } else {
                    // Person rows carry their id in the hidden tvitemid view set by ChooseAdapter.
                    TextView tvitemid = (TextView) view.findViewById(R.id.tvitemid);
                    String itemid = tvitemid.getText().toString();
                    TextView nameView = (TextView) view.findViewById(R.id.name);
                    nameView.getText().toString();
                    Intent intent = new Intent();
                    intent.setClass(context, ContactsDetailActivity.class);
                    intent.putExtra("itemid", itemid);
                    intent.putExtra("activity", "activity");
                    startActivity(intent);
                }
            }
        });
        refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
            public void onRefresh() {
                refreshableView.finishRefreshing();
            }
        }, 0);
    }

    /**
     * Created while the activity is constructed on the main thread, so it is tied to the main
     * looper and its messages run on the UI thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case REFRESH_VIEW:
                    if (customProgress != null)
                        customProgress.dismiss();
                    refreshableView.finishRefreshing();
                    Toast.makeText(ContactsMainNewActivity.this, "更新失败！", Toast.LENGTH_LONG).show();
                    break;
                case GET_DATA:
                    if (customProgress != null)
                        customProgress.dismiss();
                    // ulists was replaced and sorted on the worker thread before this message was
                    // sent.
                    adapter.setContacts(ulists);
                    adapter.notifyDataSetChanged();
                    refreshableView.finishRefreshing();
                    Toast.makeText(ContactsMainNewActivity.this, "更新成功！", Toast.LENGTH_LONG).show();
                    break;
                // customProgress is always set before getDepartList runs, so it is non-null in
                // these cases.
                case 433:
                // Builds the list only after the department data exists; level 2 lists top-level
                // departments and deeper levels list the children of departmentID.
                case 442:
                    customProgress.dismiss();
                    if ((level == 2))
                        initListview2();
                    else
                        initListview3();
                    break;
            }
        };
    };

    @SuppressWarnings("unused")
    private int addAllPersonInDepart(String departid) {
        int count = 0;
        usermodule.getContactsByDepartidByDB(departid);
        for (int j = 0; j < departmentlist.size(); j++) {
            if (departmentlist.get(j).parentid == Integer.valueOf(departid).intValue()) {
                addAllPersonInDepart(String.valueOf(departmentlist.get(j).itemid));
            }
        }
        return count;
    }

    /* 递归算出部门当有多少人 */
    private int getCountFromDepart(String departid) {
        ArrayList<ContactsModel> departUsers = usermodule.getContactsByDepartidByDB(departid);
        int count = departUsers.size();
        int childCount = 0;
        for (int j = 0; j < departmentlist.size(); j++) {
            if (departmentlist.get(j).parentid == Integer.valueOf(departid).intValue()) {
                childCount = getCountFromDepart(String.valueOf(departmentlist.get(j).itemid));
                count += childCount;
            }
        }
        return count;
    }
}
