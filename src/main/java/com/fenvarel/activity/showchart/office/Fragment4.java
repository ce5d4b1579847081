/*
 * Shows a server-rendered post analysis chart in a WebView and lets the page's JavaScript open a
 * department detail screen. initValus reads the manifest beta flag, the local user and the server
 * root, then getdate computes "yyyy-MM-dd" strings for today and for 7, 15 and 30 days ago.
 * showChart performs the first load. The period popup reloads with a new Date code and also
 * updates starttime. When the page calls AndroidWebView.showInfoFromJs, JsInterface sends the
 * department plus the starttime/endtime range to LateRateActivity. The initial range is the last 7
 * days.
 */
package com.fenvarel.activity.showchart.office;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.log.LogRoleModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.CustomProgress;

import im.delight.android.webview.AdvancedWebView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Fragment4 extends Fragment {
    private AdvancedWebView webView;
    private CustomProgress   customProgress;
    private PopupWindow popupwindow;  //弹窗
    private UserModel userModel;
    private LogRoleModule logRoleModule;
    private UserModule userModule;
    /**
     * Config URL with "/tel/phonenew.aspx" removed. The chart page path is appended to it in
     * showChart.
     */
    private String localurl;
    /**
     * Assigned in showChart and reused by every period listener for reloads.
     */
    private String url;

    private LinearLayout tv_notice_rate_day;   //时间段  视图
    private TextView  tv_process_rate_day;    //时间段   textView

    private TextView tv_30,tv_15,tv_7;

    /**
     * Selects which start date getdate copies into starttime. Only 7, 15 and 30 match.
     */
    private int day=7;
    /**
     * Today's date, set once in getdate. It is not recomputed if the fragment stays open past
     * midnight.
     */
    private String endtime;   //数据结束时间
    /**
     * Start date that JsInterface sends. It starts from day in getdate and is then replaced by
     * whichever period was tapped last.
     */
    private String starttime;   //数据开始时间
    private String starttime_30;  //数据起始时间 30天
    private String starttime_15;  //数据起始时间 15天
    private String starttime_7;   //数据起始时间  7天

    ApplicationInfo info;
    /**
     * Read from the manifest meta-data key "beta". It stays 0 if the lookup fails. A value of 1
     * makes every load send Userid=1.
     */
    int beta=0;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.vp_item_4,null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initValus();
        webView = (AdvancedWebView) getActivity().findViewById(R.id.webview4);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                if (customProgress!=null && customProgress.isShowing()){
                    customProgress.dismiss();
                }
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        // Exposes JsInterface to the page under the name "AndroidWebView". Its calls are read only
        // after JavaScript is enabled on the line above.
        webView.addJavascriptInterface(new JsInterface(getActivity()), "AndroidWebView");

        tv_notice_rate_day=(LinearLayout)getActivity().findViewById(R.id.tv_notice_rate_day);
        tv_process_rate_day=(TextView)getActivity().findViewById(R.id.tv_process_rate_day);

        // Needs tv_notice_rate_day from the line above, because it attaches the popup listener
        // there.
        showChart();
    }

    private void initValus() {
        try {
            info = getActivity().getPackageManager().getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
            // A missing "beta" key yields 0 from the Bundle, which selects the real user ID.
            beta = info.metaData.getInt("beta");

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        userModule = new UserModule(getActivity());
        userModel = userModule.getlocalUser();
        logRoleModule = new LogRoleModule(getActivity());
        yjconfig config=new yjconfig(getActivity());
        localurl=config.getURL().replace("/tel/phonenew.aspx","");
        // Runs after the config reads so that starttime and endtime exist before the page can call
        // JsInterface.
        getdate();
    }
    public void getdate()
    {
        //结束时间
        SimpleDateFormat   df = new SimpleDateFormat("yyyy-MM-dd");
        // Each offset below starts from a new Calendar, so every start date counts back from today
        // rather than from the previous result.
        endtime=df.format(new Date()).toString();

        //获取7天日期
        Calendar c = Calendar.getInstance();   //初始化日历
        // Calendar.add moves across month and year boundaries. On the 3rd of a month, going back 7
        // days lands in the previous month.
        c.add(Calendar.DATE,-7);  //得到7天前的  日期
        SimpleDateFormat   sdf_7  =  new   SimpleDateFormat("yyyy-MM-dd");
        starttime_7 = sdf_7.format(c.getTime()).toString();   //获取七天前日期

        //获取15天日期
        Calendar c1 = Calendar.getInstance();   //初始化日历
        c1.add(Calendar. DATE , -15) ;   //得到15天前的  日期
        SimpleDateFormat   sdf_15  =  new   SimpleDateFormat("yyyy-MM-dd");
        starttime_15 = sdf_15.format(c1.getTime()).toString();   //获取15天前日期

        //获取30天日期
        Calendar c2 = Calendar.getInstance();   //初始化日历
        c2.add(Calendar. DATE , -30) ;   //得到30天前的  日期
        SimpleDateFormat   sdf_30  =  new   SimpleDateFormat("yyyy-MM-dd");
        starttime_30 = sdf_30.format(c2.getTime()).toString();   //获取30天前日期


        // With day at its initial 7, starttime becomes starttime_7, matching the Date=0 request
        // that showChart makes.
        if (day==7)
        {
            starttime=starttime_7;
        }
        else if (day==15)
        {
            starttime=starttime_15;
        }
        else if (day==30)
        {
            starttime=starttime_30;
        }
    }



    private void showChart() {
        tv_notice_rate_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showPopupWindow(view);
                // showPopupWindow assigns popupwindow, so it must run before this call.
                popupwindow.showAsDropDown(view, 0,0);
            }
        });
        // The loading dialog appears only when OfficeCharActivity.index is 3. Otherwise the first
        // load runs without it, and onPageFinished skips the dismiss through its null check.
        if (OfficeCharActivity.index==3) {

            customProgress =CustomProgress.show(getActivity(), "加载中...", true, null);
        }

        url = localurl + "/system/sysuser/Officeanalysis/postanalysis.htm";
        // Using the current time as the cutoff makes every cache file modified before now
        // deletable before the chart loads.
        clearCacheFolder(getActivity().getCacheDir(),System.currentTimeMillis());
        // Date=0 pairs with the 7-day range. The listeners below send 1 for 15 days and 2 for 30
        // days.
        if (beta==1){
            webView.loadUrl( url + "?Date="+ "0"
                    +"&Userid="+1);
        }else {
            webView.loadUrl(url + "?Date=" + "0"
                    + "&Userid=" + userModel.getUserID());
        }
    }
    /**
     * 显示 时间段 窗口
     *
     * @param v
     */
    public void showPopupWindow(View v) {
        //加载布局文件
        View customView = getActivity().getLayoutInflater().inflate(R.layout.office_cyc, null,
                false);
        // A new window replaces the field on each call, sized to its content.
        popupwindow = new PopupWindow(customView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With focusability, a touch outside the window or the back key closes it.
        popupwindow.setOutsideTouchable(true);
        //设置获得焦点
        popupwindow.setFocusable(true);

        //在自定义的view中添加返回的动作
        customView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only touches that the clickable period views do not take arrive here, so tapping
                // empty popup space closes the window and drops the reference.
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                    popupwindow = null;
                }
                return false;
            }
        });

        tv_15=(TextView) customView.findViewById(R.id.tv_15);
        tv_7=(TextView) customView.findViewById(R.id.tv_7);
        tv_30=(TextView) customView.findViewById(R.id.tv_30);

        // The period options change the Date code in the URL and the starttime that JsInterface
        // sends.
        tv_15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_process_rate_day.setText("最近15天");
                // starttime changes before the reload, so a department tap on the new chart
                // already carries the 15-day range.
                starttime=starttime_15;
                popupwindow.dismiss();
                clearCacheFolder(getActivity().getCacheDir(),System.currentTimeMillis());
                if (beta==1){
                    webView.loadUrl( url + "?Date="+ "1"
                            +"&Userid="+1);
                }else {
                    webView.loadUrl(url + "?Date=" + "1"
                            + "&Userid=" + userModel.getUserID());
                }
            }
        });
        tv_30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_process_rate_day.setText("最近30天");
                // The 30-day option pairs starttime_30 with Date code 2.
                starttime=starttime_30;
                popupwindow.dismiss();
                clearCacheFolder(getActivity().getCacheDir(),System.currentTimeMillis());
                if (beta==1){
                    webView.loadUrl( url + "?Date="+ "2"
                            +"&Userid="+1);
                }else {
                    webView.loadUrl(url + "?Date=" + "2"
                            + "&Userid=" + userModel.getUserID());
                }
            }
        });
        tv_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_process_rate_day.setText("最近7天");
                // The 7-day option restores starttime_7 and resends Date code 0.
                starttime=starttime_7;
                popupwindow.dismiss();
                clearCacheFolder(getActivity().getCacheDir(),System.currentTimeMillis());
                if (beta==1){
                    webView.loadUrl( url + "?Date="+ "0"
                            +"&Userid="+1);
                }else {
                    webView.loadUrl(url + "?Date=" + "0"
                            + "&Userid=" + userModel.getUserID());
                }
            }
        });
    }
    /**
     * Recursively deletes entries under dir whose lastModified is below numDays, which is used as
     * an epoch-millisecond cutoff, and returns the count of successful deletes. Each subdirectory
     * is emptied first so that its own delete can succeed. If listFiles returns null, the
     * exception is caught and the partial count is returned.
     */
    private int clearCacheFolder(File dir, long numDays) {
        int deletedFiles = 0;
        if (dir!= null && dir.isDirectory()) {
            try {
                for (File child:dir.listFiles()) {
                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child, numDays);
                    }
                    if (child.lastModified() < numDays) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        return deletedFiles;
    }
    /**
     * Bridge object whose annotated method the page calls by the name "AndroidWebView". It reads
     * the fragment's starttime and endtime at call time.
     */
    private class JsInterface {

        private Context mContext;
        public JsInterface(Context context) {
            mContext = context;
        }
        @JavascriptInterface
        public void showInfoFromJs(String depart) {
            Intent intent=new Intent();
            // The argument is split on "|" as id then name. "12|Sales" gives departid "12" and
            // departname "Sales". Input without a "|" yields one element, and reading dep[1]
            // throws.
            String[] dep=depart.split("\\|");
            String departid = dep[0];
            String departname = dep[1];
            intent.putExtra("departname",departname);
            intent.putExtra("departid",departid);
            // The time suffixes make an inclusive whole-day range, from the selected period's start
            // at 00:00:00 to today at 23:59:59.
            intent.putExtra("endtime",endtime+" 23:59:59");
            intent.putExtra("starttime",starttime+" 00:00:00");
            // The paging size and flag go to LateRateActivity as strings.
            intent.putExtra("pagesize","15");
            intent.putExtra("flag","2");
            intent.setClass(getActivity(),LateRateActivity.class);
            startActivity(intent);

        }

    }
}
