/*
 * Shows a server-rendered organization analysis page in a WebView, filtered by the departments the
 * current user manages. onCreate sets up values and views, then starts a background thread that
 * fetches the department tree and the user's managed department IDs and posts a message code to
 * the handler. The handler either closes the screen when the user manages nothing or builds a
 * permission-filtered department list, loads the first page and fills the popup list. Five tab
 * views switch a Flag parameter in the page URL, and a popup list drills down through child
 * departments, reloading the page for departments the user directly manages. The page calls back
 * through a JavaScript bridge to open a personnel list.
 */
package com.fenvarel.activity.showchart.personnel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.ToastUtils;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.showchart.personflow.PersonFlowDepartAdapter;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.model.DepartmentModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.model.office.OfficeModel;
import com.fenvarel.module.office.OfficeModule;
import com.fenvarel.module.sysconfig.DepartmentModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.util.util;
import com.fenvarel.views.CustomProgress;

import im.delight.android.webview.AdvancedWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("ResourceType")
public class OrganizationActivity extends Activity implements View.OnClickListener {
    // ---组织webview----
    private AdvancedWebView webView;
    private UserModule userModule;
    private UserModel userModel;
    private String url;
    private String baseurl;
    /**
     * Index of the selected tab, 0 to 4, sent as the Flag query parameter; the JavaScript bridge
     * also reads it to decide how to parse the id it receives.
     */
    private int flag = 0;
    private Context context;
    private PopupWindow popupwindow;
    private View customView;
    private ListView alldepart;
    /**
     * Top-level rows for the popup list, each a map with departname, departid and type keys; rows
     * are appended on every initListview2 call and never cleared here.
     */
    private ArrayList<Map<String, String>> data;
    /**
     * Rows for the child level currently shown in the popup; cleared each time a deeper level is
     * built or the popup is dismissed by touch.
     */
    private ArrayList<Map<String, String>> data_er;
    private DepartmentModule departmentModule;
    /**
     * Full department tree from the module, read by the handler's permission filter and by
     * initListview3 when drilling down.
     */
    private ArrayList<DepartmentModel> departmentlist;
    private LinearLayout or_departname;
    private TextView or_departname_text;
    private PersonFlowDepartAdapter oreganizationAdapter;
    private OfficeModel officeModel;
    private OfficeModule officeModule;
    /**
     * Comma-separated IDs of the departments the user manages, as returned by the office module;
     * the admin branch prefixes it with -1.
     */
    private String department_use;
    /**
     * Result of getchild for the user's first managed department; the title shows the name of its
     * last entry.
     */
    private ArrayList<OfficeModel> of;
    //---------
    private TextView textDepartment;
    private TextView textDegree;
    private TextView textSex;
    private TextView textJob;
    private TextView textAge;
    private CustomProgress customProgress;

    ApplicationInfo info;// 测试版本用的类
    private LinearLayout tit_depart;
    /**
     * department_use split on commas; element 0 is the default department loaded for non-admin
     * users, and every element marks a department whose selection reloads the page.
     */
    private String[] str_use;
    private boolean key = true;//区分第一次和之后的加载

    /**
     * Inline HTML page shown in place of any page that fails to load.
     */
    private String errorHtml;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_chart_format_organization);

        context = OrganizationActivity.this;

        initValues();
        initViews();
        getDepartList();       //获取所有部门

        if (!util.isNetworkAvailable(context)) {
            findViewById(R.id.no_net).setVisibility(View.VISIBLE);
            findViewById(R.id.webview_organization_format).setVisibility(View.GONE);
        }
    }

    public void onBack(View v) {
        this.finish();
    }

    /**
     * 初始化一些变量
     */
    int beta = 0;

    /**
     * Reads the beta flag from the manifest meta-data, then builds baseurl from the configured
     * server URL. For example, a configured URL ending in /tel/phonenew.aspx loses that suffix and
     * gains the Organizational.htm path, so user ID 7 with flag 0 yields a url ending in
     * Userid=7&Flag=0. With beta equal to 1 the Userid is always 1 regardless of the local user.
     */
    private void initValues() {
        try {
            info = this.getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            beta = info.metaData.getInt("beta");
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        data = new ArrayList<Map<String, String>>();
        data_er = new ArrayList<Map<String, String>>();
        userModule = new UserModule(context);
        userModel = userModule.getlocalUser();
        flag = 0;
        yjconfig config = new yjconfig(context);
        if (beta == 1) {
            baseurl = config.getURL().replace("/tel/phonenew.aspx", "") + "/system/sysuser/Personnelanalysis/Organizational.htm?Userid=1";
        } else {
            baseurl = config.getURL().replace("/tel/phonenew.aspx", "") + "/system/sysuser/Personnelanalysis/Organizational.htm?Userid=" + userModel.getUserID();//组织分析完整链接
        }
        url = baseurl + "&Flag=" + flag;           // 没有部门ID

        // The placeholder image is embedded as a base64 data URI so the error page renders without
        // any network request.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.space_white);
        String base64_str = util.bitmapToBase64(bitmap);
        String base = "'" + "data:image/png;base64," + base64_str + "'";
        errorHtml = "<html><body><div style='width:100%;padding-top:48%;left:50%;text-align:center;height:100%;'><img width='80px' height='80px' src=" + base + "/><p><font color='#dfe0ef'>Page Not Found</font></p></div></body></html>";
    }

    private void initViews() {
        customView = getLayoutInflater().inflate(R.layout.person_organ, null, false);
        alldepart = (ListView) customView.findViewById(R.id.personflow_name2);

        officeModel = new OfficeModel();
        officeModule = new OfficeModule(context);

        or_departname = (LinearLayout) findViewById(R.id.or_departname);
        or_departname_text = (TextView) findViewById(R.id.or_departname_text);

        departmentModule = new DepartmentModule(context);

        webView = (AdvancedWebView) findViewById(R.id.webview_organization_format);

        // The progress dialog shown before each load is dismissed once any page finishes,
        // including the inline error page loaded from onReceivedError.
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                if (customProgress != null && customProgress.isShowing()) {
                    customProgress.dismiss();
                }
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                view.loadDataWithBaseURL(null, errorHtml, "text/html", "UTF-8", null);
            }
        });

        // showPopupWindow must run first because it creates a new popupwindow on every tap before
        // it is shown anchored under the department title.
        or_departname.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                showPopupWindow(view);

                popupwindow.showAsDropDown(view, 0, 0);
            }
        });

        /**
         * 此处设置对应H5的JavaScript
         */
        webView.getSettings().setJavaScriptEnabled(true);
        // Pages reach JsInterface through the global object named AndroidWebView.
        webView.addJavascriptInterface(new JsInterface(context), "AndroidWebView");

        // The loading dialog is shown at creation only when the static index in
        // PersonnelChartActivity is 0.
        if (PersonnelChartActivity.index == 0) {
            customProgress = CustomProgress.show(context, "加载中...", true, null);
        }

        tit_depart = (LinearLayout) findViewById(R.id.tit_depart);
        // The department selector bar stays hidden on the department tab and is shown for the
        // other four tabs.
        tit_depart.setVisibility(View.GONE);

        // 五个按钮
        textDepartment = (TextView) findViewById(R.id.tv_department);
        textDegree = (TextView) findViewById(R.id.tv_degree);
        textSex = (TextView) findViewById(R.id.tv_sex);
        textJob = (TextView) findViewById(R.id.tv_job);
        textAge = (TextView) findViewById(R.id.tv_age);
        textDepartment.setOnClickListener(this);
        textDegree.setOnClickListener(this);
        textSex.setOnClickListener(this);
        textJob.setOnClickListener(this);
        textAge.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_department: //部门
                if (!util.isNetworkAvailable(context)) {
                    findViewById(R.id.no_net).setVisibility(View.VISIBLE);
                    findViewById(R.id.webview_organization_format).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.no_net).setVisibility(View.GONE);
                    findViewById(R.id.webview_organization_format).setVisibility(View.VISIBLE);
                }
                flag = 0;
                textDepartment.setBackground(getResources().getDrawable(R.drawable.shape_chart_text_left_blue));
                textDepartment.setTextColor(Color.WHITE);
                textDegree.setBackground(null);
                textDegree.setTextColor(Color.parseColor("#50a2ef"));
                textSex.setBackground(null);
                textSex.setTextColor(Color.parseColor("#50a2ef"));
                textJob.setBackground(null);
                textJob.setTextColor(Color.parseColor("#50a2ef"));
                textAge.setBackground(null);
                textAge.setTextColor(Color.parseColor("#50a2ef"));
                tit_depart.setVisibility(View.GONE);

                // The department tab loads without a Departid parameter, unlike the other four
                // tabs.
                url = baseurl + "&Flag=" + flag;
                customProgress = CustomProgress.show(context, "加载中...", true, null);
                clearCacheFolder(getCacheDir(), System.currentTimeMillis());
                webView.loadUrl(url);
                break;

            case R.id.tv_degree: //学历
                if (!util.isNetworkAvailable(context)) {
                    findViewById(R.id.no_net).setVisibility(View.VISIBLE);
                    findViewById(R.id.webview_organization_format).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.no_net).setVisibility(View.GONE);
                    findViewById(R.id.webview_organization_format).setVisibility(View.VISIBLE);
                }
                flag = 1;
                textDepartment.setBackground(null);
                textDepartment.setTextColor(Color.parseColor("#50a2ef"));
                textDegree.setBackgroundColor(Color.parseColor("#50a2ef"));
                textDegree.setTextColor(Color.WHITE);
                textSex.setBackground(null);
                textSex.setTextColor(Color.parseColor("#50a2ef"));
                textJob.setBackground(null);
                textJob.setTextColor(Color.parseColor("#50a2ef"));
                textAge.setBackground(null);
                textAge.setTextColor(Color.parseColor("#50a2ef"));
                tit_depart.setVisibility(View.VISIBLE);

                url = baseurl + "&Flag=" + flag;
                customProgress = CustomProgress.show(context, "加载中...", true, null);
                clearCacheFolder(getCacheDir(), System.currentTimeMillis());
                // User ID 1 sees every department, so Departid is -1 and the title reads 全部; other
                // users get their first managed department, which needs the background fetch to
                // have set department_use and str_use first, otherwise only a toast is shown.
                if (userModel.getUserID() == 1) {
                    or_departname_text.setText("全部");
                    webView.loadUrl(url + "&Departid=-1");
                } else {
                    if (department_use != null) {
                        webView.loadUrl(url + "&Departid=" + str_use[0]);      //有权限时拿机组默认部门
                        if (of != null && !of.isEmpty()) {
                            // Title text comes from the last entry returned by getchild, if that
                            // thread has already finished.
                            or_departname_text.setText(of.get(of.size() - 1).getOr_departname());
                        }
                    } else {
                        ToastUtils.show(context, "您的网络不佳，请稍后重试");
                    }
                }
                break;

            case R.id.tv_sex:  //性别
                if (!util.isNetworkAvailable(context)) {
                    findViewById(R.id.no_net).setVisibility(View.VISIBLE);
                    findViewById(R.id.webview_organization_format).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.no_net).setVisibility(View.GONE);
                    findViewById(R.id.webview_organization_format).setVisibility(View.VISIBLE);
                }
                flag = 2;
                textDepartment.setBackground(null);
                textDepartment.setTextColor(Color.parseColor("#50a2ef"));
                textDegree.setBackground(null);
                textDegree.setTextColor(Color.parseColor("#50a2ef"));
                textSex.setBackgroundColor(Color.parseColor("#50a2ef"));
                textSex.setTextColor(Color.WHITE);
                textJob.setBackground(null);
                textJob.setTextColor(Color.parseColor("#50a2ef"));
                textAge.setBackground(null);
                textAge.setTextColor(Color.parseColor("#50a2ef"));
                tit_depart.setVisibility(View.VISIBLE);

                url = baseurl + "&Flag=" + flag;
                customProgress = CustomProgress.show(context, "加载中...", true, null);
                clearCacheFolder(getCacheDir(), System.currentTimeMillis());
                if (userModel.getUserID() == 1) {
                    or_departname_text.setText("全部");
                    webView.loadUrl(url + "&Departid=-1");
                } else {
                    if (department_use != null) {
                        // Same department choice as the degree tab: first managed department for
                        // normal users, -1 for user ID 1.
                        webView.loadUrl(url + "&Departid=" + str_use[0]);
                        if (of != null && !of.isEmpty()) {
                            or_departname_text.setText(of.get(of.size() - 1).getOr_departname());
                        }
                    } else {
                        ToastUtils.show(context, "您的网络不佳，请稍后重试");
                    }
                }
                break;

            case R.id.tv_job: //岗位
                if (!util.isNetworkAvailable(context)) {
                    findViewById(R.id.no_net).setVisibility(View.VISIBLE);
                    findViewById(R.id.webview_organization_format).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.no_net).setVisibility(View.GONE);
                    findViewById(R.id.webview_organization_format).setVisibility(View.VISIBLE);
                }
                flag = 3;
                textDepartment.setBackground(null);
                textDepartment.setTextColor(Color.parseColor("#50a2ef"));
                textDegree.setBackground(null);
                textDegree.setTextColor(Color.parseColor("#50a2ef"));
                textSex.setBackground(null);
                textSex.setTextColor(Color.parseColor("#50a2ef"));
                textJob.setBackgroundColor(Color.parseColor("#50a2ef"));
                textJob.setTextColor(Color.WHITE);
                textAge.setBackground(null);
                textAge.setTextColor(Color.parseColor("#50a2ef"));
                tit_depart.setVisibility(View.VISIBLE);


                url = baseurl + "&Flag=" + flag;
                customProgress = CustomProgress.show(context, "加载中...", true, null);
                clearCacheFolder(getCacheDir(), System.currentTimeMillis());
                if (userModel.getUserID() == 1) {
                    or_departname_text.setText("全部");
                    webView.loadUrl(url + "&Departid=-1");
                } else {
                    if (department_use != null) {
                        // Same department choice as the degree tab, with flag 3 in the URL.
                        webView.loadUrl(url + "&Departid=" + str_use[0]);
                        if (of != null && !of.isEmpty()) {
                            or_departname_text.setText(of.get(of.size() - 1).getOr_departname());
                        }
                    } else {
                        ToastUtils.show(context, "您的网络不佳，请稍后重试");
                    }
                }
                break;

            case R.id.tv_age: //年龄
                if (!util.isNetworkAvailable(context)) {
                    findViewById(R.id.no_net).setVisibility(View.VISIBLE);
                    findViewById(R.id.webview_organization_format).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.no_net).setVisibility(View.GONE);
                    findViewById(R.id.webview_organization_format).setVisibility(View.VISIBLE);
                }
                flag = 4;
                textDepartment.setBackground(null);
                textDepartment.setTextColor(Color.parseColor("#50a2ef"));
                textDegree.setBackground(null);
                textDegree.setTextColor(Color.parseColor("#50a2ef"));
                textSex.setBackground(null);
                textSex.setTextColor(Color.parseColor("#50a2ef"));
                textJob.setBackground(null);
                textJob.setTextColor(Color.parseColor("#50a2ef"));
                textAge.setBackground(getResources().getDrawable(R.drawable.shape_chart_text_right_blue));
                textAge.setTextColor(Color.WHITE);
                tit_depart.setVisibility(View.VISIBLE);

                url = baseurl + "&Flag=" + flag;
                customProgress = CustomProgress.show(context, "加载中...", true, null);
                clearCacheFolder(getCacheDir(), System.currentTimeMillis());
                if (userModel.getUserID() == 1) {
                    or_departname_text.setText("全部");
                    webView.loadUrl(url + "&Departid=-1");
                } else {
                    if (department_use != null) {
                        // Same department choice as the degree tab, with flag 4 in the URL.
                        webView.loadUrl(url + "&Departid=" + str_use[0]);
                        if (of != null && !of.isEmpty()) {
                            or_departname_text.setText(of.get(of.size() - 1).getOr_departname());
                        }
                    } else {
                        ToastUtils.show(context, "您的网络不佳，请稍后重试");
                    }
                }
                break;
        }
    }

    // 显示部门列表的pop_list
    public void showPopupWindow(View view) {

        // A new 300 pixel high popup wraps the shared customView each time; outside touches and
        // focus let it close on a tap elsewhere or on back.
        popupwindow = new PopupWindow(customView, WindowManager.LayoutParams.WRAP_CONTENT, 300);
        popupwindow.setOutsideTouchable(true);
        popupwindow.setFocusable(true);
        // tempList is only set by the handler's 543 branch, so a null value means the department
        // data has not arrived yet.
        if (tempList == null) {
            Toast.makeText(context, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
        } else {
            initListview2(tempList);
        }

        // Touching the popup content dismisses it, clears the child-level rows and drops the popup
        // reference; returning false lets the touch still reach the list items.
        customView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                    data_er.clear();

                    popupwindow = null;
                }
                return false;
            }
        });
    }

    // 获取部门列表及初始化list数据
    private void getDepartList() {
        // Runs the two module queries off the main thread and reports the outcome to the handler
        // by message code: 543 when the user manages departments and the tree is not empty, 544
        // when the tree is empty, and 545 or 546 when the user manages none.
        new Thread() {
            public void run() {
                departmentlist = departmentModule.getDepartmentModel(true, userModel.getUserID());
                department_use = officeModule.getPersonManger(userModel.getUserID());//当前用户管理的部门
                // Splitting happens before the length check, so str_use is set for every outcome;
                // an empty string splits into one empty element.
                str_use = department_use.split(",");

                Message msg = new Message();
                if (department_use.length() > 0) {  //有管理的部门
                    if (departmentlist.size() > 0) {   //service出来的部门大于0个
                        msg.what = 543;
                    } else {
                        msg.what = 544;
                    }
                } else {
                    // For users with no managed departments an 全部 row with departid -1 is put at
                    // the front of data.
                    Map<String, String> list_map_all = new HashMap<>();
                    list_map_all.put("departid", "-1");
                    list_map_all.put("departname", "全部");
                    data.add(0, list_map_all);

                    if (departmentlist.size() > 0) {   //service出来的部门大于0个
                        msg.what = 545;
                    } else {
                        msg.what = 546;
                    }
                }
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * 动态加载部门分布图
     */
    // handler用来修改界面ui，不能放在线程
    Handler handler = new Handler() {
        // Runs on the main thread, so all view changes triggered by the background threads happen
        // here.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Users without managed departments get a no-permission toast and the screen
                // closes.
                case 545:
                    finish();
                    ToastUtils.show(OrganizationActivity.this, "对不起，您没有权限");
                    break;
                case 546:
                    finish();
                    ToastUtils.show(OrganizationActivity.this, "对不起，您没有权限");
                    break;
                // Posted by getchild when its list is not empty; user ID 1 keeps the 全部 title.
                case 100:
                    if (userModel.getUserID() == 1) {
                        or_departname_text.setText("全部");
                    } else {
                        or_departname_text.setText(of.get(of.size() - 1).getOr_departname());
                    }
                    break;
                case 543: {   //权限筛选数据逻辑
                    // 权限筛选
                    ArrayList<DepartmentModel> data_list = new ArrayList<>();

                    // Keeps each department that is a managed department itself or whose
                    // arrchildid list contains a managed ID. For example, with department_use 5,9
                    // a department with itemid 3 and arrchildid 3,5,6 is kept because 5 appears in
                    // its children. The inner loop adds a match once per child entry, so the same
                    // object can be added several times.
                    String[] data = department_use.split(",");
                    for (int i = 0; i < data.length; i++) {
                        for (int s = 0; s < departmentlist.size(); s++) {
                            String[] split = departmentlist.get(s).arrchildid.split(",");
                            for (int m = 0; m < split.length; m++) {
                                if (data[i].equals(String.valueOf(departmentlist.get(s).itemid)) || split[m].equals(data[i])) {
                                    DepartmentModel ds = departmentlist.get(s);
                                    data_list.add(ds);
                                }
                            }
                        }
                    }

                    //防止产生一级父部门重复现象
                    tempList = new ArrayList<>();
                    // Duplicates from the filter are dropped here, keeping first-seen order.
                    for (DepartmentModel i : data_list) {
                        if (!tempList.contains(i)) {
                            tempList.add(i);
                        }
                    }
                    // key is true until the user picks a department from the popup, so the initial
                    // page load and title lookup only happen for the first result.
                    if (key) {
                        if (userModel.getUserID() == 1) { //管理员
                            webView.loadUrl(url + "&Departid=-1");
                            // For user ID 1, -1 is added to the managed IDs and an 全部 entry with
                            // itemid -1 and parentid -1 is put first, so initListview2 lists it as
                            // a top-level row.
                            department_use = "-1" + "," + department_use;
                            DepartmentModel dm = new DepartmentModel();
                            dm.itemid = -1;
                            dm.departname = "全部";
                            dm.parentid = -1;
                            tempList.add(0, dm);
                        }
                        getchild();
                        clearCacheFolder(getCacheDir(), System.currentTimeMillis());
                        if (userModel.getUserID() != 1) {
                            webView.loadUrl(url + "&Departid=" + str_use[0]);
                        }
                    }
                    // The popup list is refilled from the filtered departments on every 543
                    // message.
                    initListview2(tempList);
                }
                break;
            }
        }
    };

    /**
     * Queries the office module for str_use[0] on a background thread and posts 100 when the
     * result has entries, 101 otherwise; of must be set before the handler's case 100 reads it.
     */
    public void getchild() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                of = officeModule.getParentChiledepart(str_use[0]);

                Message msg = new Message();
                if (of.size() > 0) {
                    msg.what = 100;
                } else {
                    msg.what = 101;
                }
                handler.sendMessage(msg);
            }

        }).start();
    }

    /**
     * Permission-filtered, de-duplicated departments built by the handler; null until the first
     * 543 message.
     */
    ArrayList<DepartmentModel> tempList;

    /**
     * Adds a row to data for every department with parentid -1, i.e. the top level, then shows a
     * de-duplicated copy in the popup. The local tempList here shadows the field of the same name.
     * Map equality compares all three keys, so a department added by an earlier call is shown
     * once.
     */
    private void initListview2(final ArrayList<DepartmentModel> departmentlist) {

        for (int i = 0; i < departmentlist.size(); i++) {
            if (departmentlist.get(i).parentid == -1) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("departname", departmentlist.get(i).departname);
                map.put("departid", (departmentlist.get(i).itemid + ""));
                map.put("type", "depart");
                data.add(map);
            }
        }

        //防止产生一级父部门重复现象
        ArrayList<Map<String, String>> tempList = new ArrayList<>();
        for (Map<String, String> i : data) {
            if (!tempList.contains(i)) {
                tempList.add(i);
            }
        }

        oreganizationAdapter = new PersonFlowDepartAdapter(context, tempList);
        alldepart.setAdapter(oreganizationAdapter);

        alldepart.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Clicking a row rebuilds url with the current flag and the chosen department,
                // updates the title and marks later handler results as non-initial by setting key
                // to false.
                if (!util.isNetworkAvailable(context)) {
                    findViewById(R.id.no_net).setVisibility(View.VISIBLE);
                    findViewById(R.id.webview_organization_format).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.no_net).setVisibility(View.GONE);
                    findViewById(R.id.webview_organization_format).setVisibility(View.VISIBLE);
                }

                // The row is looked up in data by the clicked position.
                String departid = data.get(position).get("departid");

                url = baseurl + "&Flag=" + flag + "&Departid=" + departid;
                or_departname_text.setText(data.get(position).get("departname"));
                key = false;

                // The page only reloads when the chosen ID is one of the user's directly managed
                // IDs; otherwise the click just opens the next level.
                for (int s1 = 0; s1 < str_use.length; s1++) {
                    if (data.get(position).get("departid").equals(str_use[s1])) {
                        clearCacheFolder(getCacheDir(), System.currentTimeMillis());
                        webView.loadUrl(url);
                    }
                }
                // 当有下级部门时
                initListview3(departid);
            }
        });
    }

    /**
     * 有下一级部门回调
     */
    private void initListview3(String departmentID) {

        if ("-1".equals(departmentID)) {  //点击全部
            url = baseurl + "&Flag=" + flag + "&Departid=-1";
            clearCacheFolder(getCacheDir(), System.currentTimeMillis());
            webView.loadUrl(url);
            popupwindow.dismiss();
        } else {
            data_er.clear();

            ArrayList<DepartmentModel> data_new = new ArrayList<>();
            // Direct children of the selected department, taken from the full tree by parentid.
            for (int q = 0; q < departmentlist.size(); q++) {
                if (departmentlist.get(q).parentid == Integer.parseInt(departmentID)) {
                    data_new.add(departmentlist.get(q));
                }
            }
            // 权限筛选
            ArrayList<DepartmentModel> data_new2 = new ArrayList<>();

            // Same permission rule as the handler: a child stays if it is managed itself or has a
            // managed ID in its arrchildid list.
            String[] data = department_use.split(",");
            for (int i = 0; i < data.length; i++) {
                for (int s = 0; s < data_new.size(); s++) {
                    String[] split = data_new.get(s).arrchildid.split(",");
                    for (int m = 0; m < split.length; m++) {
                        if (data[i].equals(String.valueOf(data_new.get(s).itemid)) || split[m].equals(data[i])) {
                            DepartmentModel ds = data_new.get(s);
                            data_new2.add(ds);
                        }
                    }
                }
            }

            //防止产生一级父部门重复现象
            /**
             * list去重
             * 将选定的部门的可见部门去重
             */
            ArrayList<DepartmentModel> tempList = new ArrayList<>();
            for (DepartmentModel i : data_new2) {
                if (!tempList.contains(i)) {
                    tempList.add(i);
                }
            }

            // Every entry here already has the selected parentid, so each de-duplicated child
            // becomes a popup row.
            for (int i = 0; i < tempList.size(); i++) {
                if (tempList.get(i).parentid == Integer.valueOf(departmentID)) { // 是当前部门的子部门
                    HashMap<String, String> map = new HashMap<>();
                    map.put("departname", tempList.get(i).departname);
                    map.put("departid", (tempList.get(i).itemid + ""));
                    map.put("type", "depart");
                    data_er.add(map);
                }
            }
            // A new adapter over data_er replaces the previous level in the same ListView, so the
            // popup shows only one level at a time.
            oreganizationAdapter = new PersonFlowDepartAdapter(context, data_er);
            alldepart.setAdapter(oreganizationAdapter);

            alldepart.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                    String departid = data_er.get(i).get("departid");
                    String departname = data_er.get(i).get("departname");

                    url = baseurl + "&Flag=" + flag + "&Departid=" + departid;
                    or_departname_text.setText(departname);
                    // As at the top level, the page reloads only for directly managed IDs.
                    for (int s1 = 0; s1 < str_use.length; s1++) {
                        if (data_er.get(i).get("departid").equals(str_use[s1])) {
                            clearCacheFolder(getCacheDir(), System.currentTimeMillis());
                            webView.loadUrl(url);
                        }
                    }
                    // 当有下下级部门时
                    initListview3(departid);
                }
            });
        }
    }

    /**
     * Recursively deletes files under dir whose last-modified time is earlier than numDays, which
     * callers pass as the current time in epoch milliseconds, so anything modified before the call
     * is removed. Child directories are emptied before the directory itself is checked, so a
     * directory can be deleted once its contents are gone. Returns the number of deleted entries;
     * callers ignore it.
     */
    private int clearCacheFolder(File dir, long numDays) {

        int deletedFiles = 0;
        if (dir != null && dir.isDirectory()) {
            try {
                for (File child : dir.listFiles()) {
                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child, numDays);
                    }
                    if (child.lastModified() < numDays) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        return deletedFiles;
    }

    //* 与H5交互用的类
    private class JsInterface {
        private Context mContext;

        public JsInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void showInfoFromJs(String id) {
            Intent intent = new Intent();
            if (flag == 0) {
                intent.putExtra("id", id);
                intent.putExtra("flag", flag);
                intent.putExtra("truename", "");
                intent.putExtra("pagesize", "9999");
                intent.putExtra("pageindex", "1");
                intent.putExtra("biaoshi", 0);
                intent.setClass(context, PersonnelListActivity.class);
                startActivity(intent);
            } else {  //flag 1、2、3、4 标志
                String[] str_id = id.split("\\|");
                String str1 = str_id[0];
                String str2 = str_id[1];

                intent.putExtra("id", str1);
                intent.putExtra("departid", str2);
                intent.putExtra("flag", flag);
                intent.putExtra("truename", "");
                intent.putExtra("pagesize", "9999");
                intent.putExtra("pageindex", "1");
                intent.putExtra("biaoshi", 0);
                intent.setClass(context, PersonnelListActivity.class);
                startActivity(intent);
            }
        }
    }
}
