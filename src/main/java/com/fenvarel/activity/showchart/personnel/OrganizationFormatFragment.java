/*
 * Shows personnel organisation charts in an embedded web page and lets the user switch the chart
 * type and the department. onActivityCreated builds a base page address from the app config and
 * the local user, wires the five tab labels, and starts a background thread that loads the
 * department list and a comma-separated set of department ids. Results come back through the
 * Handler as message codes; these load the first listed department and fill the drop-down list.
 * Each tab sets flag to a value from 0 to 4, which is added to the page address as Flag, and tabs
 * 1 to 4 also add a Departid. Picking a department in the popup drills down to its children and
 * reloads the page when the id is listed, and the page calls back through JsInterface to open
 * PersonnelListActivity.
 */
package com.fenvarel.activity.showchart.personnel;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.showchart.personflow.PersonFlowDepartAdapter;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.model.DepartmentModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.model.office.OfficeModel;
import com.fenvarel.module.office.OfficeModule;
import com.fenvarel.module.sysconfig.DepartmentModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.CustomProgress;

import im.delight.android.webview.AdvancedWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OrganizationFormatFragment extends Fragment implements View.OnClickListener  {

    private View customView;
    private PopupWindow popupwindow;
    private ListView alldepart;
    private ArrayList<DepartmentModel> departmentlist;
    private PersonFlowDepartAdapter oreganizationAdapter;
    /**
     * Top-level department rows for the popup list, each a map with departname, departid and type;
     * it is never cleared, so each reload of the department list appends to it, and initListview2
     * removes equal repeats before display.
     */
    private ArrayList<Map<String, String>> data;
    /**
     * Rows for the child level currently shown in the popup; initListview3 clears and refills it,
     * and the popup touch handler clears it on dismiss.
     */
    private ArrayList<Map<String, String>> data_er;
    /**
     * Page address with the Userid parameter; url is rebuilt from it plus Flag and, on most paths,
     * Departid.
     */
    private String baseurl;
    private String url;
    /**
     * Comma-separated department ids from getPersonManger, and str_use holds them split apart; a
     * department's page is only loaded on a popup click when its id is among them.
     */
    private String department_use;
    private String[] str_use;
    /**
     * Selected chart tab, 0 to 4 in the order department, degree, sex, job, age; it goes into each
     * address as Flag and decides how showInfoFromJs reads its argument.
     */
    private int flag = 0;
    /**
     * Department entries from getParentChiledepart for the first id in str_use; the header label
     * takes the name of the last entry.
     */
    private ArrayList<OfficeModel> of;
    /**
     * True until the user picks a department in the popup; while true, each handler result with
     * code 543 loads the first listed department into the page.
     */
    private boolean key = true;
    private CustomProgress customProgress;
    /**
     * Matching departments from the last 543 result, with repeats removed.
     */
    ArrayList<DepartmentModel> tempList;

    private OfficeModel officeModel;
    private OfficeModule officeModule;
    private LinearLayout or_departname;
    private TextView or_departname_text;

    private DepartmentModule departmentModule;

    private UserModule userModule;
    private UserModel userModel;

    private TextView textDepartment;
    private TextView textDegree;
    private TextView textSex;
    private TextView textJob;
    private TextView textAge;

    /**
     * 内嵌网页
     */
    private AdvancedWebView webView;

    private  LinearLayout tit_depart;

    ApplicationInfo info;
    /**
     * Read from the "beta" application meta-data; a value of 1 switches the page to a fixed Userid
     * of 1 instead of the local user's id.
     */
    int beta = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the views used below are looked up through the activity,
        // which finds them only once this view is attached, so the lookups wait until
        // onActivityCreated.
        return inflater.inflate(R.layout.fragment_chart_format_organization, null);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initValues sets userModel and baseurl, initViews creates departmentModule
        // and officeModule, and the thread started by getDepartList needs all of them.
        initValues();
        initViews();
        getDepartList();
    }

    /**
     * 初始化值
     */
    private void initValues(){
        try {
            info = getActivity().getPackageManager().getApplicationInfo(
                    getActivity().getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getInt returns 0 when the key is absent, so a missing entry selects the
            // normal per-user address.
            beta = info.metaData.getInt("beta");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        data = new ArrayList<>();
        data_er = new ArrayList<>();
        userModule = new UserModule(getActivity());
        userModel = userModule.getlocalUser();
        flag = 0;

        yjconfig config = new yjconfig(getActivity());
        if (beta == 1) {
            // Strips the phone endpoint path from the configured address to get the server root,
            // then appends the chart page path.
            baseurl = config.getURL().replace("/tel/phonenew.aspx", "") + "/system/sysuser/Personnelanalysis/Organizational.htm?Userid=1";
        } else {
            baseurl = config.getURL().replace("/tel/phonenew.aspx", "") + "/system/sysuser/Personnelanalysis/Organizational.htm?Userid="+ userModel.getUserID();
        }

        // The department tab (flag 0) loads this address as it is; the other tabs add a Departid.
        url = baseurl + "&Flag=" + flag;
    }

    private void initViews(){
        // Content of the department popup; it is inflated once and reused by each new PopupWindow,
        // so the list and its adapter outlive any single popup.
        customView = getActivity().getLayoutInflater().inflate(R.layout.person_organ, null, false);
        alldepart = (ListView) customView.findViewById(R.id.personflow_name2);

        officeModel = new OfficeModel();
        officeModule = new OfficeModule(getActivity());
        or_departname = (LinearLayout) getActivity().findViewById(R.id.or_departname);
        or_departname_text = (TextView) getActivity().findViewById(R.id.or_departname_text);

        departmentModule = new DepartmentModule(getActivity());

        webView = (AdvancedWebView)getActivity().findViewById(R.id.webview_organization_format);

        webView.setWebViewClient(new WebViewClient() {// 设置不用系统浏览器打开,直接显示在当前Webview
            @Override
            public void onPageFinished(WebView view, String url) {

                // 在此关闭加载框
                if (customProgress != null && customProgress.isShowing()) {
                    // Each tab tap replaces customProgress with a new dialog, so only the latest
                    // one is closed here when a page finishes.
                    customProgress.dismiss();
                }
            }
        });

        //or_departname点击事件
        or_departname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a fresh popup, which also restarts the department thread, and shows it
                // directly below the tapped header.
                showPopupWindow(view);
                popupwindow.showAsDropDown(view, 0, 0);
            }
        });

        //设置WebView属性,能够执行JavaScript脚本
        WebSettings webSettings = webView.getSettings();
        // 设置支持javascript脚本
        webSettings.setJavaScriptEnabled(true);
        // Page script reaches JsInterface as the global object AndroidWebView; only methods marked
        // @JavascriptInterface are visible to it.
        webView.addJavascriptInterface(new JsInterface(getActivity()), "AndroidWebView");

        //加载网页的时候显示一个进度条
        if (PersonnelChartActivity.index == 0){
            // Shown only when PersonnelChartActivity.index is 0; otherwise customProgress stays
            // null until a tab is tapped, and onPageFinished skips the null.
            customProgress = CustomProgress.show(getActivity(), "加载中...", true, null);
        }


        tit_depart = (LinearLayout) getActivity().findViewById(R.id.tit_depart);
        // The department header is hidden on tab 0 and shown on tabs 1 to 4, matching whether a
        // Departid is sent.
        tit_depart.setVisibility(View.GONE);

        textDepartment = (TextView) getActivity().findViewById(R.id.tv_department);
        textDegree = (TextView) getActivity().findViewById(R.id.tv_degree);
        textSex = (TextView) getActivity().findViewById(R.id.tv_sex);
        textJob = (TextView) getActivity().findViewById(R.id.tv_job);
        textAge = (TextView) getActivity().findViewById(R.id.tv_age);

        textDepartment.setOnClickListener(this);
        textDegree.setOnClickListener(this);
        textSex.setOnClickListener(this);
        textJob.setOnClickListener(this);
        textAge.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every case restyles all five labels so only the tapped one is highlighted, then rebuilds
        // url with the new flag, shows a loading dialog and deletes cached files before loading.
        switch (v.getId()) {
            case R.id.tv_department:
                flag = 0;

                // The first and last tabs use rounded drawables for their highlight, while the
                // middle three use a plain colour.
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

                url = baseurl + "&Flag=" + flag;
                customProgress = CustomProgress.show(getActivity(), "加载中...", true, null);
                // Passing the current time makes clearCacheFolder delete every cache file last
                // modified before now.
                clearCacheFolder(getActivity().getCacheDir(), System.currentTimeMillis());
                // Tab 0 loads without a Departid; tabs 1 to 4 go through loadDepartTab instead.
                webView.loadUrl(url);
                break;
            case R.id.tv_degree:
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
                customProgress = CustomProgress.show(getActivity(), "加载中...", true, null);
                clearCacheFolder(getActivity().getCacheDir(), System.currentTimeMillis());
                loadDepartTab();
                break;
            case R.id.tv_sex:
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
                customProgress = CustomProgress.show(getActivity(), "加载中...", true, null);
                clearCacheFolder(getActivity().getCacheDir(), System.currentTimeMillis());
                loadDepartTab();
                break;
            case R.id.tv_job:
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
                customProgress = CustomProgress.show(getActivity(), "加载中...", true, null);
                clearCacheFolder(getActivity().getCacheDir(), System.currentTimeMillis());
                loadDepartTab();
                break;
            case R.id.tv_age:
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
                customProgress = CustomProgress.show(getActivity(), "加载中...", true, null);
                clearCacheFolder(getActivity().getCacheDir(), System.currentTimeMillis());
                loadDepartTab();
                break;
        }
    }

    private void loadDepartTab() {
        // When no ids have been split yet, the dialog just opened by onClick is closed here,
        // because no page load will follow to close it.
        if (str_use == null) {
            customProgress.dismiss();
            return;
        }
        // Tabs 1 to 4 always open on the first id in str_use, not on a department picked earlier
        // in the popup.
        webView.loadUrl(url+"&Departid="+str_use[0]);
        if (of != null && of.size() > 0) {
            or_departname_text.setText(of.get(of.size()-1).getOr_departname());
        }
    }

    public void showPopupWindow(View view) {
        // Width follows the list content and height is fixed at 300 pixels; outside-touchable
        // together with focusable lets a tap outside close the popup.
        popupwindow = new PopupWindow(customView, LinearLayout.LayoutParams.WRAP_CONTENT, 300);

        popupwindow.setOutsideTouchable(true);
        popupwindow.setFocusable(true);
        // Reloads departments each time the popup opens; the rows are appended to data, and the
        // handler replaces the list adapter when they arrive.
        getDepartList();

        customView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // A touch on the popup content that reaches this listener closes the popup, clears
                // the child rows and drops the reference, so the next header tap builds a new
                // popup.
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                    data_er.clear();
                    popupwindow = null;
                }
                // Returning false leaves the touch event unconsumed.
                return false;
            }
        });
    }

    private void getDepartList() {
        new Thread() {
            @Override
            public void run() {
                // Both lookups run on this worker thread and are given the local user's id.
                departmentlist = departmentModule.getDepartmentModel(true, userModel.getUserID());
                department_use = officeModule.getPersonManger(userModel.getUserID());
                // Any code that reads str_use[0] needs this thread to have finished first; tabs 1 to
                // 4 load nothing until then.
                str_use = department_use.split(",");
                Message msg = new Message();
                // Result codes: 543 means ids and departments, 544 ids but no departments, 545
                // departments but no ids, 546 neither; the handler acts only on 543 and 545.
                if (department_use.length() > 0) {
                    if (departmentlist.size() > 0) {
                        msg.what = 543;
                    } else {
                        msg.what = 544;
                    }
                } else {
                    // With no ids, an entry with departid -1 is put first in the list; picking it
                    // loads the chart for Departid=-1 through initListview3.
                    Map<String, String> list_map_all = new HashMap<String, String>();
                    list_map_all.put("departid", "-1");
                    list_map_all.put("departname", "全部");
                    data.add(0, list_map_all);
                    if (departmentlist.size() > 0) {
                        msg.what = 545;
                    } else {
                        msg.what = 546;
                    }
                }
                // The Handler was created on the main thread, so the result is processed there,
                // where views may be touched.
                handler.sendMessage(msg);
            }
        }.start();
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A message that arrives after the fragment has left its activity is dropped, since
            // the steps below need getActivity.
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 543:
                    ArrayList<DepartmentModel> data_list = new ArrayList<DepartmentModel>();
                    String[] data = department_use.split(",");
                    // A department matches when its own itemid is one of the ids, or when any
                    // entry in its comma-separated arrchildid is. When the itemid matches, the
                    // inner loop adds the department once per arrchildid entry: with ids "5",
                    // department 5 with arrchildid "5,12" is added twice, and department 2 with
                    // arrchildid "2,5" is added once.
                    for (int i = 0; i < data.length; i++) {
                        for (int s = 0; s < departmentlist.size(); s++) {
                            String[] split = departmentlist.get(s).arrchildid.split(",");
                            for(int m = 0; m <split.length; m++){
                                if (data[i].equals(String.valueOf(departmentlist.get(s).itemid))
                                        || split[m].equals(data[i])) {
                                    DepartmentModel ds = departmentlist.get(s);
                                    data_list.add(ds);
                                }
                            }
                        }
                    }

                    // 去除相同的部门（获取不同的部门）
                    tempList = new ArrayList<DepartmentModel>();
                    // The repeats are the same instances from departmentlist, so contains
                    // collapses them whatever equals DepartmentModel uses, and first-seen order is
                    // kept.
                    for(DepartmentModel i : data_list){
                        if(!tempList.contains(i)){
                            tempList.add(i);
                        }
                    }

                    // Only before any popup pick: fetch the header name for the first id and show
                    // its chart; later reloads from opening the popup only refresh the list.
                    if (key == true) {
                        getchild();
                        clearCacheFolder(getActivity().getCacheDir(), System.currentTimeMillis());
                        webView.loadUrl(url+"&Departid="+str_use[0]);
                    }
                    initListview2(tempList);
                    break;
                case 545:
                    // Without ids the chart opens on Departid=-1, and the list shows every
                    // top-level department.
                    webView.loadUrl(url+"&Departid=-1");
                    initListview2(departmentlist);
                    break;
                case 100:
                    // Code 100 comes from getchild and means that of has at least one entry; code
                    // 101 is ignored.
                    or_departname_text.setText(of.get(of.size()-1).getOr_departname());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Tabs 1 to 4 show the name from the last entry of of, and skip it while of is still empty.
     */
    public void getchild() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread and needs str_use, so it is only started from the 543
                // case, after the department thread has set it.
                of = officeModule.getParentChiledepart(str_use[0]);
                android.os.Message msg = new android.os.Message();
                if (of.size() > 0) {
                    msg.what = 100;
                } else {
                    msg.what = 101;
                }
                handler.sendMessage(msg);
            }
        }).start();

    }

    private void initListview2(ArrayList<DepartmentModel> departmentlist) {
        Map<String, String> map;
        for (int i = 0; i < departmentlist.size(); i++) {
            // Only top-level departments (parentid -1) go into the first popup level; children
            // appear when a row is tapped.
            if (departmentlist.get(i).parentid == -1) {
                map = new HashMap<String, String>();
                map.put("departname", departmentlist.get(i).departname);
                map.put("departid", departmentlist.get(i).itemid + "");
                map.put("type", "depart");

                data.add(map);
            }
        }

        // 去除相同的部门（获取不同的部门）
        ArrayList<Map<String, String>> tempList = new ArrayList<Map<String, String>>();
        // HashMap equality compares contents, so rows added again by later reloads are dropped
        // here.
        for(Map<String, String> i : data){
            if(!tempList.contains(i)){
                tempList.add(i);
            }
        }
        oreganizationAdapter = new PersonFlowDepartAdapter(getActivity(), tempList);
        alldepart.setAdapter(oreganizationAdapter);

        alldepart.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The row is read back from data by the clicked position.
                String departid = (String) data.get(i).get("departid");
                url = baseurl +"&Flag="+flag+"&Departid="+departid;
                or_departname_text.setText((String) data.get(i).get("departname"));
                // Stops later department reloads from jumping the chart back to the first id.
                key = false;
                // The chart reloads only when the clicked id is one of the ids in str_use;
                // otherwise only the label changes and the list drills down.
                for (int s1 = 0; s1 < str_use.length; s1++) {
                    if (((String) data.get(i).get("departid")).equals(str_use[s1])) {
                        clearCacheFolder(getActivity().getCacheDir(), System.currentTimeMillis());
                        webView.loadUrl(url);
                    }
                }
                initListview3(departid);
            }
        });
    }

    private void initListview3(String departmentID) {
        // The entry with id -1 loads Departid=-1 and closes the popup instead of drilling down.
        if ("-1".equals(departmentID)) {
            url = baseurl +"&Flag="+flag+"&Departid=-1";
            clearCacheFolder(getActivity().getCacheDir(), System.currentTimeMillis());
            webView.loadUrl(url);
            popupwindow.dismiss();
        } else {
            // data_er is the same list the adapter receives below, so it is cleared and refilled
            // rather than replaced.
            data_er.clear();
            ArrayList<DepartmentModel> data_new = new ArrayList<>();
            for (int q = 0; q < departmentlist.size(); q++) {
                // departmentID comes from an itemid written as text, so it parses as an int.
                if (departmentlist.get(q).parentid == Integer.parseInt(departmentID)) {
                    data_new.add(departmentlist.get(q));
                }
            }

            ArrayList<DepartmentModel> data_new2 = new ArrayList<DepartmentModel>();
            // Same matching rule as the handler's 543 case, applied only to the direct children of
            // the tapped department.
            String[] data = department_use.split(",");
            for (int i = 0; i < data.length; i++) {
                for (int s = 0; s < data_new.size(); s++) {
                    String[] split = data_new.get(s).arrchildid.split(",");
                    for(int m = 0; m <split.length; m++){
                        if (data[i].equals(String.valueOf(data_new.get(s).itemid))
                                || split[m].equals(data[i])) {
                            DepartmentModel ds = data_new.get(s);
                            data_new2.add(ds);
                        }
                    }
                }
            }

            // 去除相同的部门（获取不同的部门）
            ArrayList<DepartmentModel> tempList = new ArrayList<DepartmentModel>();
            for(DepartmentModel i : data_new2){
                if(!tempList.contains(i)){
                    tempList.add(i);
                }
            }


            Map<String, String> map;
            for (int i = 0; i < tempList.size(); i++) {
                if (tempList.get(i).parentid == Integer.valueOf(departmentID)) {
                    map = new HashMap<String, String>();
                    map.put("departname", tempList.get(i).departname);
                    map.put("departid", tempList.get(i).itemid + "");
                    map.put("type", "depart");

                    data_er.add(map);
                }
            }

            // A department with no matching children leaves the list empty while the popup stays
            // open.
            oreganizationAdapter = new PersonFlowDepartAdapter(getActivity(), data_er);
            alldepart.setAdapter(oreganizationAdapter);

            alldepart.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    String departid = (String) data_er.get(i).get("departid");
                    String departname = (String) data_er.get(i).get("departname");
                    url = baseurl + "&Flag="+flag+"&Departid="+departid;
                    or_departname_text.setText(departname);
                    // As at the first level, the chart reloads only for ids in str_use, and then
                    // the tapped department's children replace the list.
                    for (int s1 = 0; s1 < str_use.length; s1++) {
                        if (((String) data_er.get(i).get("departid")).equals(str_use[s1])) {
                            clearCacheFolder(getActivity().getCacheDir(), System.currentTimeMillis());
                            webView.loadUrl(url);
                        }
                    }
                    initListview3(departid);
                }
            });
        }
    }

    // 清除缓存
    private int clearCacheFolder(File dir, long numDays) {
        int deletedFiles = 0;
        // numDays is compared with lastModified as a millisecond timestamp, so any file older than
        // that moment is removed; the callers pass System.currentTimeMillis(), which removes every
        // file written before the call.
        if (dir != null && dir.isDirectory()) {
            try {
                for (File child : dir.listFiles()) {
                    if (child.isDirectory()) {
                        // Subfolders are emptied first because File.delete fails on a directory
                        // that still has entries; the directory itself is then deleted only if its
                        // timestamp qualifies.
                        deletedFiles += clearCacheFolder(child, numDays);
                    }
                    if (child.lastModified() < numDays) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception ends the walk of this folder, and the count gathered so far is
                // returned.
                e.printStackTrace();
            }
        }
        return deletedFiles;
    }

    /**
     * html js 回调接口
     */
    private class JsInterface {
        private Context mContext;
        public JsInterface(Context context) {
            mContext = context;
        }

        /**
         * 跳转到人员列表
         */
        @JavascriptInterface
        public void showInfoFromJs(String id) {
            // Called from page script on the WebView's bridge thread rather than the main thread;
            // flag is read at the time of the call.
            Intent intent = new Intent();

            // On the department tab the id is passed on unchanged.
            if (flag == 0) {
                intent.putExtra("id", id);
                intent.putExtra("flag", flag);
                intent.putExtra("truename", "");
                // pagesize and pageindex are sent as strings, and biaoshi as an int.
                intent.putExtra("pagesize", "9999");
                intent.putExtra("pageindex", "1");
                intent.putExtra("biaoshi", 0);
                intent.setClass(getActivity(), PersonnelListActivity.class);
                startActivity(intent);
            } else {
                // Tabs 1 to 4 expect a value with a literal pipe, escaped here because split takes
                // a regex; the first part becomes id and the second departid, so the argument must
                // contain a pipe or the read of index 1 fails.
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
                intent.setClass(getActivity(), PersonnelListActivity.class);
                startActivity(intent);
            }

        }
    }

}
