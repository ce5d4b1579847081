/*
 * Shows a lateness chart page in a WebView and lets the user switch its period between the last 7,
 * 15 and 30 days. onActivityCreated runs initValus first, which reads the beta flag, the local
 * user and the server root, builds an offline error page and precomputes the date strings. It then
 * calls showChart, which loads the page for 7 days. Each popup choice sets day and starttime,
 * clears the cache folder, reloads with Date 0, 1 or 2 and toggles the no-network view. Page
 * JavaScript calls back through JsInterface, which opens LateRateActivity for one department using
 * the current starttime and endtime.
 */
package com.fenvarel.activity.showchart.office;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.fenvarel.util.util;
import com.fenvarel.views.CustomProgress;

import im.delight.android.webview.AdvancedWebView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Fragment1 extends Fragment {
    /**
     * Created only in showChart and only when OfficeCharActivity.index is 0, so it may stay null;
     * onPageFinished checks for that before dismissing.
     */
    private CustomProgress customProgress;

    /**
     * Replaced by a new window on every tap of tv_late_day, and set to null by the touch listener
     * in showPopupWindow.
     */
    private PopupWindow popupwindow;
    private TextView tv_15, tv_30, tv_7;
    private LinearLayout tv_late_day;
    private TextView tv_process_late_day;

    // 开始时间
    private String starttime;
    // 结束时间
    private String endtime;

    // 开始时间
    private String starttime_7;
    // 开始时间
    private String starttime_15;
    // 开始时间
    private String starttime_30;

    /**
     * Looked up through the activity, not through this fragment's view, so the id webview1 must be
     * unique in the activity's whole hierarchy.
     */
    private AdvancedWebView webView;
    private LogRoleModule logRoleModule;//获取自定义权限
    private UserModel userModel;
    private UserModule userModule;//获取本地登录数据
    private String localurl;
    /**
     * Period in days, 7 by default; getdate maps it to starttime only for the values 7, 15 and 30.
     */
    private int day = 7;
    private String url;

    /**
     * Built once in initValus and shown by onReceivedError in place of a failed page.
     */
    private String errorHtml;

    /**
     * Read from the manifest metadata key beta; when it is 1, every load sends Userid 1 instead of
     * the local user's id.
     */
    int beta = 0;// 是否为测试版 测试版等于1
    ApplicationInfo info;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null root, so the layout's root parameters are not resolved against
        // container.
        return inflater.inflate(R.layout.vp_item_1_new, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before showChart, because that method reads localurl, url, beta, userModel and
        // the dates set here.
        initValus();
        webView = (AdvancedWebView)getActivity().findViewById(R.id.webview1);
        //无网显示错误页
        if (!util.isNetworkAvailable(getActivity())){
            // With no network, the placeholder view is shown and the WebView hidden, but the page
            // load below still runs.
            getActivity().findViewById(R.id.no_net_fragment1).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.webview1).setVisibility(View.GONE);
        }
        webView.setWebViewClient(new WebViewClient() {

            public void onPageFinished(WebView view, String url) {
                if (customProgress != null && customProgress.isShowing()) {
                    customProgress.dismiss();
                }
            }

            public void onPageStarted(WebView view, String url,
                                      Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Uses a null base URL; the image is an inline data URI, so the error page needs
                // no network.
                view.loadDataWithBaseURL(null, errorHtml,"text/html","UTF-8", null);
            }

        });
        webView.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach showInfoFromJs through the global name AndroidWebView.
        webView.addJavascriptInterface(new JsInterface(getActivity()),"AndroidWebView");//供网页调用
        tv_late_day = (LinearLayout) getActivity().findViewById(R.id.tv_late_day);
        tv_process_late_day = (TextView) getActivity().findViewById(R.id.tv_process_late_day);
        showChart();
    }

    //获取最近7/15/30天的日期
    public void getdate() {
        //结束时间
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        // endtime is today in yyyy-MM-dd form; it is computed once and not refreshed when the
        // period changes.
        endtime = df.format(new Date()).toString();


        //7
        // 获得当前时间
        Calendar c1 = Calendar.getInstance();

        // 设定为前7天
        c1.add(Calendar.DATE, -7);

        // 得到前7天的时间
        SimpleDateFormat sdf_7 = new SimpleDateFormat("yyyy-MM-dd");
        // Calendar.add rolls over month and year boundaries, so going back 7 days from the 3rd of
        // a month lands in the previous month.
        starttime_7 = sdf_7.format(c1.getTime()).toString();


        //15
        // 获得当前时间
        Calendar c2 = Calendar.getInstance();

        // 设定为前15天
        c2.add(Calendar.DATE, -15);

        // 得到前15天的时间
        SimpleDateFormat sdf_15 = new SimpleDateFormat("yyyy-MM-dd");
        starttime_15 = sdf_15.format(c2.getTime()).toString();


        //30
        // 获得当前时间
        Calendar c3 = Calendar.getInstance();

        // 设定为前30天
        c3.add(Calendar.DATE, -30);

        // 得到前30天的时间
        SimpleDateFormat sdf_30 = new SimpleDateFormat("yyyy-MM-dd");
        starttime_30 = sdf_30.format(c3.getTime()).toString();


        //根据day选择开始时间
        if (day == 7) {
            // Any other day value leaves starttime as it was, which is null on the first call.
            starttime = starttime_7;
        } else if (day == 15) {
            starttime = starttime_15;
        } else if (day == 30) {
            starttime = starttime_30;
        }
    }

    private void initValus() {

        try {
            info = getActivity().getPackageManager()
                    .getApplicationInfo(getActivity().getPackageName(),
                            PackageManager.GET_META_DATA);
            // Only NameNotFoundException is caught; if it is thrown, beta keeps its default of 0.
            beta= info.metaData.getInt("beta");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        userModule = new UserModule(getActivity());
        userModel = userModule.getlocalUser();
        logRoleModule = new LogRoleModule(getActivity());
        yjconfig config = new yjconfig(getActivity());
        localurl = config.getURL();
        // Strips that path from the configured URL to get the site root that the chart path is
        // appended to.
        localurl = localurl.replace("/tel/phonenew.aspx", "");
        Bitmap bitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.space_white);
        String base64_str = util.bitmapToBase64(bitmap);
        // Wraps the base64 PNG in single quotes so it can be placed straight into the src
        // attribute below.
        String base = "'data:image/png;base64," + base64_str + "'";
        errorHtml = "<html><body><div style='width:100%;padding-top:48%;left:50%;text-align:center;height:100%;'><img width='80px' height='80px' src="+base+"/><p><font color='#dfe0ef'>Page Not Found</font></p></div></body></html>";
        // day is still 7 at this point, so starttime starts out as starttime_7.
        getdate();
    }

    private void showChart() {

        // The click builds the popup first, because showPopupWindow is what assigns popupwindow
        // before showAsDropDown is called on it.
        tv_late_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 弹出popuwindow
                showPopupWindow(view);
                // Offset 0,0 places the popup directly under the tapped view.
                popupwindow.showAsDropDown(view,0,0);
            }
        });


        // The progress dialog is shown only when OfficeCharActivity.index is 0.
        if (OfficeCharActivity.index == 0){
            //显示进度对话框
            customProgress = CustomProgress.show(getActivity(), "加载中...", true, null);
        }
        // The cutoff is the current time, so every file under the cache directory modified before
        // now is deleted.
        clearCacheFolder(getActivity().getCacheDir(),System.currentTimeMillis());
        url = localurl + "/system/sysuser/Officeanalysis/Lateanalysis.htm";
        if (beta ==1){
            // The 7-day period is sent as Date=0; the popup handlers send 1 for 15 days and 2 for
            // 30 days.
            webView.loadUrl(url + "?Date=0&Userid=" + "1");
        }else
            webView.loadUrl(url+"?Date=0&Userid=" + userModel.getUserID() );
    }

    /**
     * numDays is compared directly with File.lastModified, so it acts as a cutoff in epoch
     * milliseconds rather than a count of days. Returns how many files and folders were actually
     * deleted.
     */
    private int clearCacheFolder(File dir, long numDays) {
        int deletedFiles = 0;
        if (dir != null && dir.isDirectory()) {
            try {
                // If listFiles returns null, the loop throws, the exception is caught below, and
                // the count gathered so far is returned.
                for (File child:dir.listFiles()) {
                    if (child.isDirectory()) {
                        // Subfolders are emptied first, so that the delete below can then succeed
                        // on the folder itself, since File.delete fails on a non-empty directory.
                        deletedFiles += clearCacheFolder(child, numDays);
                    }
                    // A child is counted only when delete returns true; failed deletions are
                    // skipped silently.
                    if (child.lastModified() < numDays) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        return deletedFiles;
    }

    public void showPopupWindow(View v) {

        //加载自定义布局
        View view = getActivity().getLayoutInflater().inflate(R.layout.office_cyc, null,false);

        //创建pupwindow
        popupwindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // 设置popuwindow外部可触摸
        popupwindow.setOutsideTouchable(true);

        // 设置popwindow可聚焦
        popupwindow.setFocusable(true);

        //Popwindow响应触屏事件
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // A touch on the popup's own content dismisses it and clears the field.
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                    popupwindow = null;
                }
                // Returning false does not consume the event, so normal touch handling still takes
                // place.
                return false;
            }
        });

        // 三个textview实例
        tv_15 = (TextView) view.findViewById(R.id.tv_15);
        tv_7 = (TextView) view.findViewById(R.id.tv_7);
        tv_30 = (TextView) view.findViewById(R.id.tv_30);

        // 三个tv的onclick事件

        tv_15.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                tv_process_late_day.setText("最近15天");
                // Updates day so that a later getdate call would also pick the 15-day start.
                day = 15;
                // 消失
                popupwindow.dismiss();

                // 得到15天的时间
                starttime = starttime_15;
                // As with the initial load, the cache is cleared before every reload.
                clearCacheFolder(getActivity().getCacheDir(),System.currentTimeMillis());
                if (beta ==1){
                    // Date=1 selects the 15-day period.
                    webView.loadUrl(url + "?Date=" + "1" + "&Userid=" + "1");
                }else
                    webView.loadUrl(url + "?Date=" + "1" + "&Userid=" + userModel.getUserID());
                //无网显示错误页
                if (!util.isNetworkAvailable(getActivity())){
                    getActivity().findViewById(R.id.no_net_fragment1).setVisibility(View.VISIBLE);
                    getActivity().findViewById(R.id.webview1).setVisibility(View.GONE);
                }else {
                    //有网显示webview
                    getActivity().findViewById(R.id.no_net_fragment1).setVisibility(View.GONE);
                    getActivity().findViewById(R.id.webview1).setVisibility(View.VISIBLE);
                }
            }
        });

        tv_30.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                tv_process_late_day.setText("最近30天");
                day = 30;
                // 消失
                popupwindow.dismiss();

                // 30天的时间
                starttime = starttime_30;
                clearCacheFolder(getActivity().getCacheDir(),System.currentTimeMillis());
                if (beta ==1){
                    // Date=2 selects the 30-day period.
                    webView.loadUrl(url + "?Date=" + "2" + "&Userid=" + "1");
                }else
                    webView.loadUrl(url + "?Date=" + "2" + "&Userid=" + userModel.getUserID());
                //无网显示错误页
                if (!util.isNetworkAvailable(getActivity())){
                    getActivity().findViewById(R.id.no_net_fragment1).setVisibility(View.VISIBLE);
                    getActivity().findViewById(R.id.webview1).setVisibility(View.GONE);
                }else {
                    //有网显示webview
                    getActivity().findViewById(R.id.no_net_fragment1).setVisibility(View.GONE);
                    getActivity().findViewById(R.id.webview1).setVisibility(View.VISIBLE);
                }
            }
        });

        tv_7.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                tv_process_late_day.setText("最近7天");
                day = 7;
                // 消失
                popupwindow.dismiss();

                // 7天的时间
                starttime = starttime_7;
                clearCacheFolder(getActivity().getCacheDir(),System.currentTimeMillis());
                if (beta ==1){
                    // The 7-day choice sends Date=0, the same as the initial load in showChart.
                    webView.loadUrl(url + "?Date=0&Userid=" + "1");
                }else
                    webView.loadUrl(url + "?Date=0&Userid=" + userModel.getUserID());
                // The network check runs after the load call, so it only switches which view is
                // visible.
                if (!util.isNetworkAvailable(getActivity())){
                    getActivity().findViewById(R.id.no_net_fragment1).setVisibility(View.VISIBLE);
                    getActivity().findViewById(R.id.webview1).setVisibility(View.GONE);
                }else {
                    //有网显示webview
                    getActivity().findViewById(R.id.no_net_fragment1).setVisibility(View.GONE);
                    getActivity().findViewById(R.id.webview1).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Holds mContext without reading it; its method uses the fragment's getActivity() and
     * starttime and endtime.
     */
    private class JsInterface{
        private Context mContext;

        public JsInterface(Context context){
            mContext=context;
        }
        /**
         * Without this annotation the method is not exposed to page JavaScript on newer Android
         * versions.
         */
        @JavascriptInterface//仍然必不可少
        public void showInfoFromJs(String depart){//参数js传递
            Intent intent=new Intent();

            // Expects id|name; for example, "12|Sales" gives departid 12 and departname Sales.
            // Input without a | makes dep[1] throw ArrayIndexOutOfBoundsException.
            String[] dep = depart.split("\\|");
            String departid = dep[0];
            String departname = dep[1];
            intent.putExtra("departname", departname);
            intent.putExtra("departid", departid);
            // The times are appended so the range covers whole days, from the start date at
            // 00:00:00 to today at 23:59:59.
            intent.putExtra("endtime", endtime + " 23:59:59");
            intent.putExtra("starttime", starttime + " 00:00:00");
            intent.putExtra("pagesize", "15");
            // Sends flag 0, where Fragment2 sends 1; this is the only extra that differs between
            // the two.
            intent.putExtra("flag", "0");
            intent.setClass(getActivity(), LateRateActivity.class);
            startActivity(intent);
        }
    }

}
