/*
 * Shows a work-plan chart page in a WebView and lets the user switch its period between the last
 * 7, 15 and 30 days. initValus reads the beta flag, the local user and the server root and
 * precomputes the date strings, and then showChart loads the page for 7 days. Choices in the
 * period popup set day and starttime, clear the cache folder and reload with Date 0, 1 or 2.
 * JsInterface opens LateRateActivity for a department that the page passes in, with flag 1.
 */
package com.fenvarel.activity.showchart.office;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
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

public class Fragment2 extends Fragment {
    private CustomProgress customProgress;

    private PopupWindow popupwindow;
    private TextView tv_15, tv_30, tv_7;
    private LinearLayout tv_work_day;
    private TextView tv_process__work_day;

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
     * Found through the activity by id webview2, so this fragment's layout must already be
     * attached when onActivityCreated runs.
     */
    private AdvancedWebView webView;
    private LogRoleModule logRoleModule;//获取自定义权限
    private UserModel userModel;
    private UserModule userModule;//获取本地登录数据
    private String localurl;
    /**
     * 7 by default; getdate maps only the values 7, 15 and 30 to a start date.
     */
    private int day = 7;
    private String url;

    int beta = 0;// 是否为测试版 测试版等于1
    ApplicationInfo info;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root parameters are not resolved against
        // container.
        return inflater.inflate(R.layout.vp_item_2,null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs before showChart, which needs localurl, beta, userModel and the dates.
        initValus();
        webView = (AdvancedWebView)getActivity().findViewById(R.id.webview2);

        // Failed loads keep the WebView's default error page, as only page start and finish are
        // handled here.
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
        });
        webView.getSettings().setJavaScriptEnabled(true);
        // The page calls showInfoFromJs through the name AndroidWebView.
        webView.addJavascriptInterface(new JsInterface(getActivity()),"AndroidWebView");
        tv_work_day = (LinearLayout)getActivity().findViewById(R.id.tv_work_day);
        tv_process__work_day = (TextView)getActivity().findViewById(R.id.tv_process__work_day);
        showChart();
    }

    private void initValus() {
        try {
            info = getActivity().getPackageManager()
                    .getApplicationInfo(getActivity().getPackageName(),
                            PackageManager.GET_META_DATA);
            // On NameNotFoundException, beta stays 0, so loads use the local user's id.
            beta= info.metaData.getInt("beta");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        userModule = new UserModule(getActivity());
        userModel = userModule.getlocalUser();
        logRoleModule = new LogRoleModule(getActivity());
        yjconfig config = new yjconfig(getActivity());
        localurl = config.getURL();
        // Removes that path from the configured URL, leaving the root that the chart path is
        // appended to.
        localurl = localurl.replace("/tel/phonenew.aspx","");
        // day is 7 here, so starttime becomes starttime_7.
        getdate();
    }

    //获取最近7/15/30天的日期
    public void getdate() {
        //结束时间
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        // endtime is today in yyyy-MM-dd form and is set only once, during initValus.
        endtime = df.format(new Date()).toString();


        //7
        // 获得当前时间
        Calendar c1 = Calendar.getInstance();

        // 设定为前7天
        c1.add(Calendar.DATE, -7);

        // 得到前7天的时间
        SimpleDateFormat sdf_7 = new SimpleDateFormat("yyyy-MM-dd");
        // Subtracting with Calendar.add handles month and year rollover.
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
        if(day == 7){
            starttime = starttime_7;
        }else if(day == 15){
            starttime = starttime_15;
        }else if(day == 30){
            // Any other day value leaves starttime unchanged.
            starttime = starttime_30;
        }
    }

    private void showChart(){
        tv_work_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 弹出popuwindow
                showPopupWindow(view);
                popupwindow.showAsDropDown(view,0,0);
            }
        });
        // Only page index 1 shows the loading dialog; otherwise customProgress stays null.
        if (OfficeCharActivity.index == 1){
            //显示进度对话框
            customProgress = CustomProgress.show(getActivity(), "加载中...", true, null);
        }
        // Deletes every cache file last modified before the current time.
        clearCacheFolder(getActivity().getCacheDir(),System.currentTimeMillis());
        url = localurl + "/system/sysuser/Officeanalysis/WorkPlananalysis.htm";
        if (beta ==1){
            // With beta 1, Userid is fixed to 1; Date=0 selects 7 days.
            webView.loadUrl(url + "?Date=0&Userid=" + "1");
        }else
            webView.loadUrl(url+"?Date=0&Userid=" + userModel.getUserID() );
    }

    /**
     * Builds a new popup on every call and stores it in popupwindow, which the caller in showChart
     * then anchors under the tapped view.
     */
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

                // Touching the popup content dismisses it and sets the field to null; returning
                // false leaves the event unconsumed.
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                    popupwindow = null;
                }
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

                tv_process__work_day.setText("最近15天");
                // Also stored in day, so getdate would select starttime_15 if it ran again.
                day = 15;
                // 消失
                popupwindow.dismiss();

                // 得到15天的时间
                starttime = starttime_15;
                clearCacheFolder(getActivity().getCacheDir(),System.currentTimeMillis());
                if (beta ==1){
                    // Date=1 selects the 15-day period.
                    webView.loadUrl(url + "?Date=" + "1" + "&Userid=" + "1");
                }else
                    webView.loadUrl(url + "?Date=" + "1" + "&Userid=" + userModel.getUserID());
            }
        });

        tv_30.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                tv_process__work_day.setText("最近30天");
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
            }
        });

        tv_7.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                tv_process__work_day.setText("最近7天");
                day = 7;
                // 消失
                popupwindow.dismiss();

                // 7天的时间
                starttime = starttime_7;
                clearCacheFolder(getActivity().getCacheDir(),System.currentTimeMillis());
                if (beta ==1){
                    // Date=0 is the same 7-day request as the initial load.
                    webView.loadUrl(url + "?Date=0&Userid=" + "1");
                }else
                    webView.loadUrl(url + "?Date=0&Userid=" + userModel.getUserID());
            }
        });
    }

    /**
     * numDays is compared with lastModified as an epoch-millisecond cutoff. Folders are cleared
     * recursively before their own delete is tried, and only successful deletions are counted.
     */
    private int clearCacheFolder(File dir, long numDays) {
        int deletedFiles = 0;
        if (dir != null && dir.isDirectory()) {
            try {
                // A null result from listFiles throws here; the exception is caught and the
                // partial count is returned.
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
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        return deletedFiles;
    }

    /**
     * mContext is stored but never read; the callback uses the fragment's getActivity() and its
     * date fields.
     */
    private class JsInterface{
        private Context mContext;

        public JsInterface(Context context){
            mContext=context;
        }
        @JavascriptInterface//仍然必不可少
        public void showInfoFromJs(String depart){//参数js传递
            Intent intent=new Intent();

            // Expects id|name from the page; without a | separator, dep[1] throws.
            String[] dep = depart.split("\\|");
            String departid = dep[0];
            String departname = dep[1];
            intent.putExtra("departname", departname);
            intent.putExtra("departid", departid);
            // Padded to full-day bounds: today at 23:59:59 and the selected start date at
            // 00:00:00.
            intent.putExtra("endtime", endtime + " 23:59:59");
            intent.putExtra("starttime", starttime + " 00:00:00");
            intent.putExtra("pagesize", "15");
            // Flag 1 here against 0 in Fragment1; the other extras match.
            intent.putExtra("flag", "1");
            intent.setClass(getActivity(), LateRateActivity.class);
            startActivity(intent);
        }
    }
}
