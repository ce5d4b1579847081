/*
 * Shows a server-rendered workflow analysis chart for a chosen period (7, 15 or 30 days) inside a
 * WebView. onActivityCreated first runs initValus, which reads the manifest beta flag, the local
 * user, the server base URL and an inline error page, and then calls showChart for the first load.
 * showChart stores the page URL in the url field, and the popup built by showPopupWindow reuses
 * that field for each reload. Every load first clears the app cache directory. When beta is 1 the
 * request sends Userid=1 in place of the local user's ID.
 */
package com.fenvarel.activity.showchart.office;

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

public class Fragment3 extends Fragment {


    private AdvancedWebView webView;
    private CustomProgress   customProgress;
    private PopupWindow popupwindow;  //弹窗
    private UserModel userModel;
    private LogRoleModule logRoleModule;
    private UserModule userModule;
    /**
     * Server root taken from the config URL with "/tel/phonenew.aspx" cut out. A config URL ending
     * in that path becomes its prefix, and showChart appends the chart page path to it.
     */
    private String localurl;
    /**
     * Set only in showChart and read by the period listeners, so showChart must run before any
     * period is picked.
     */
    private String url;
    /**
     * Self-contained error page that is built once in initValus and shown by onReceivedError.
     */
    private String errorHtml;
    private TextView tv_process_approval;
    private LinearLayout tv_process_approval_day;

    private TextView tv_30,tv_15,tv_7;

    ApplicationInfo info;
    /**
     * Copied from the manifest meta-data key "beta". It stays 0 if the package lookup fails. A
     * value of 1 makes every load send Userid=1.
     */
    int beta=0;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.vp_item_3_new,null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must come first, because the error client and showChart read localurl, userModel and
        // errorHtml, which are filled here.
        initValus();
        webView = (AdvancedWebView) getActivity().findViewById(R.id.webview3);
        // This check only hides the WebView. Just the period listeners in showPopupWindow make it
        // visible again.
        if (!util.isNetworkAvailable(getActivity())) {
            getActivity().findViewById(R.id.no_net_fragment3).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.webview3).setVisibility(View.GONE);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Only showChart shows this dialog. Period reloads do not show it, so after the
                // first load this branch finds it already dismissed.
                if (customProgress!=null && customProgress.isShowing()){
                    customProgress.dismiss();
                }
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Swaps the failed page for errorHtml in the same view. The null base URL works
                // because the image is an inline data URI and needs no fetch.
                view.loadDataWithBaseURL(null, errorHtml,"text/html","UTF-8", null);
            }
        });

        tv_process_approval=(TextView)getActivity().findViewById(R.id.tv_process_approval);
        tv_process_approval_day = (LinearLayout) getActivity().findViewById(R.id.tv_process_approval_day);
        // Runs last because it attaches a listener to tv_process_approval_day, which was found
        // just above.
        showChart();
    }

    private void initValus() {
        try {
            info = getActivity().getPackageManager().getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
            // A Bundle returns 0 for a missing int key, so an absent "beta" entry leaves the
            // normal user-ID path.
            beta = info.metaData.getInt("beta");

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        userModule = new UserModule(getActivity());
        userModel = userModule.getlocalUser();
        logRoleModule = new LogRoleModule(getActivity());
        yjconfig config=new yjconfig(getActivity());
        localurl=config.getURL().replace("/tel/phonenew.aspx","");
        String base64_str = "";
        // Decodes the space_white drawable and embeds it as base64 in the error page, so that page
        // shows its image even offline.
        Bitmap bitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.space_white);
        base64_str = util. bitmapToBase64(bitmap);
        // The single quotes are part of the string so it can sit unquoted after src= in errorHtml.
        String base="'data:image/png;base64,"+base64_str+"'";
        errorHtml="<html><body><div style='width:100%;padding-top:48%;left:50%;text-align:center;height:100%;'><img width='80px' height='80px' src="+base+"/><p><font color='#dfe0ef'>Page Not Found</font></p></div></body></html>";
    }

    private void showChart() {
        // Each tap builds a new popup through showPopupWindow, which replaces the popupwindow
        // field, and then anchors it directly below the tapped view.
        tv_process_approval_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                showPopupWindow(view);
                popupwindow.showAsDropDown(view, 0, 0);
            }
        });
        customProgress = CustomProgress.show(getActivity(),"加载中...", true, null);
        // Passing the current time as the cutoff makes every cache file last modified before now
        // eligible for deletion.
        clearCacheFolder(getActivity().getCacheDir(),System.currentTimeMillis());
        url = localurl + "/system/sysuser/Officeanalysis/WorkFlowanalysis.htm";
        // Date=0 is the code the 7-day option also sends. Date=1 means 15 days and Date=2 means
        // 30, so the first chart matches the 7-day choice.
        if (beta==1){
            webView.loadUrl(url + "?Date="+ "0"
                    +"&Userid="+1);
        }else {
            webView.loadUrl(url + "?Date="+ "0"
                    +"&Userid="+userModel.getUserID());

        }
    }
    /**
     * Deletes, depth first, every entry under dir whose last-modified time is below numDays and
     * returns how many deletes succeeded. numDays is compared directly to File.lastModified, so it
     * works as an epoch-millisecond cutoff. A subdirectory is emptied by the recursive call first,
     * which lets its own delete succeed. For example, a folder holding two old files returns 3.
     */
    private int clearCacheFolder(File dir, long numDays) {
        int deletedFiles = 0;
        if (dir!= null && dir.isDirectory()) {
            try {
                // listFiles can return null, for example on an I/O error. The NullPointerException
                // is caught below and the method returns the count reached so far.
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
     * 显示 时间段 窗口
     *
     * @param v
     */
    public void showPopupWindow(View v) {
        //加载布局文件
        View customView = getActivity().getLayoutInflater().inflate(R.layout.office_cyc, null,
                false);
        // A fresh window on every call, sized to the office_cyc layout's content.
        popupwindow = new PopupWindow(customView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Together with focusability, this lets a touch outside the window or the back key dismiss
        // it.
        popupwindow.setOutsideTouchable(true);
        //设置获得焦点
        popupwindow.setFocusable(true);

        //在自定义的view中添加返回的动作
        customView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only touches that no clickable child takes reach this listener, so a tap on
                // empty popup space closes it. Setting the field to null drops the reference to
                // the closed window.
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                    popupwindow = null;
                }
                // Returning false leaves the event unconsumed.
                return false;
            }
        });

        tv_15=(TextView) customView.findViewById(R.id.tv_15);
        tv_7=(TextView) customView.findViewById(R.id.tv_7);
        tv_30=(TextView) customView.findViewById(R.id.tv_30);

        tv_15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets the 15-day label and then reloads with Date code 1. For a non-beta user U,
                // the URL is url?Date=1&Userid=U.
                tv_process_approval.setText("最近15天");
                popupwindow.dismiss();
                clearCacheFolder(getActivity().getCacheDir(),System.currentTimeMillis());
                if (beta==1){
                    webView.loadUrl( url + "?Date="+ "1"
                            +"&Userid="+1);
                }else {
                    webView.loadUrl(url + "?Date="+ "1"
                            +"&Userid="+userModel.getUserID());
                }
                // Runs after loadUrl and only switches which view is visible, so an offline tap
                // still starts a load behind the no-network view.
                if (!util.isNetworkAvailable(getActivity())) {
                    getActivity().findViewById(R.id.no_net_fragment3).setVisibility(View.VISIBLE);
                    getActivity().findViewById(R.id.webview3).setVisibility(View.GONE);
                } else {
                    getActivity().findViewById(R.id.no_net_fragment3).setVisibility(View.GONE);
                    getActivity().findViewById(R.id.webview3).setVisibility(View.VISIBLE);
                }
            }
        });
        tv_30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The 30-day option follows the same steps with Date code 2.
                tv_process_approval.setText("最近30天");
                popupwindow.dismiss();
                clearCacheFolder(getActivity().getCacheDir(),System.currentTimeMillis());
                if (beta==1){
                    webView.loadUrl( url + "?Date="+ "2"
                            +"&Userid="+1);
                }else {
                    webView.loadUrl(url + "?Date="+ "2"
                            +"&Userid="+userModel.getUserID());
                }
                if (!util.isNetworkAvailable(getActivity())) {
                    getActivity().findViewById(R.id.no_net_fragment3).setVisibility(View.VISIBLE);
                    getActivity().findViewById(R.id.webview3).setVisibility(View.GONE);
                } else {
                    getActivity().findViewById(R.id.no_net_fragment3).setVisibility(View.GONE);
                    getActivity().findViewById(R.id.webview3).setVisibility(View.VISIBLE);
                }
            }
        });
        tv_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The 7-day option resends Date code 0, the same request showChart makes.
                tv_process_approval.setText("最近7天");
                popupwindow.dismiss();
                clearCacheFolder(getActivity().getCacheDir(),System.currentTimeMillis());
                if (beta==1){
                    webView.loadUrl( url + "?Date="+ "0"
                            +"&Userid="+1);
                }else {
                    webView.loadUrl(url + "?Date="+ "0"
                            +"&Userid="+userModel.getUserID());
                }
                if (!util.isNetworkAvailable(getActivity())) {
                    getActivity().findViewById(R.id.no_net_fragment3).setVisibility(View.VISIBLE);
                    getActivity().findViewById(R.id.webview3).setVisibility(View.GONE);
                } else {
                    getActivity().findViewById(R.id.no_net_fragment3).setVisibility(View.GONE);
                    getActivity().findViewById(R.id.webview3).setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
