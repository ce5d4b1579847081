/*
 * Loads the FlowabilityNew.htm server page into a WebView hosted by a support-library fragment,
 * with month, quarter and year tabs that reload it with a Flow parameter. The layout is inflated
 * in onCreateView; once the host activity exists, onActivityCreated builds the base URL and error
 * HTML, then looks up the tabs and WebView through the activity's view tree, enables JavaScript
 * with a bridge and starts the first load. Each tab tap restyles the tabs, rebuilds url, empties
 * the activity's cache directory and reloads. The bridge opens PersonnelListActivity with the
 * department string sent by the page.
 */
package com.fenvarel.activity.showchart.personnel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.views.CustomProgress;

import im.delight.android.webview.AdvancedWebView;

import java.io.File;

/**
 * 人力变化
 */
public class HumanChangeFragment extends Fragment implements View.OnClickListener{

    private TextView textMonth, textQuarter, textYear;
    private AdvancedWebView webViewHumanChange;//显示人力变化状况
    /**
     * baseurl ends in "?" so onClick can append "Flow=n" directly.
     */
    private String baseurl, url;//加载网页目录:路径,网页地址
    /**
     * Plain HTML page loaded in place of any page that fails to load.
     */
    private String errorHtml;
    private int flag;//0,1,2分别代表月，季，年的布局
    private CustomProgress customProgress;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without a parent, so the layout's root layout parameters are not applied from
        // container.
        return inflater.inflate(R.layout.fragment_chart_human_change, null);
    }

    @SuppressWarnings({"unchecked", "deprecation"})
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initViews loads url, which initValues sets.
        initValues();
        initViews();
    }

    private void initValues() {
        flag = 0;//0,1,2分别代表月，季，年的布局

        yjconfig conf = new yjconfig(getActivity());
        // Removes "/tel/phonenew.aspx" from the configured URL and appends the page path ending in
        // "?".
        baseurl = conf.getURL().replace("/tel/phonenew.aspx", "") + "/system/sysuser/Personnelanalysis/FlowabilityNew.htm?";
        // The first load has no Flow parameter.
        url = baseurl;
        errorHtml = "<html><body><center><h4>page not found</h4></center></body></html>";
    }

    private void initViews() {

        // Views are found through the host activity, which relies on this fragment's view already
        // being attached by onActivityCreated.
        textMonth = (TextView) getActivity().findViewById(R.id.tv_month_human_change);
        textQuarter = (TextView) getActivity().findViewById(R.id.tv_quarter_human_change);
        textYear = (TextView) getActivity().findViewById(R.id.tv_year_human_change);

        textMonth.setOnClickListener(this);
        textQuarter.setOnClickListener(this);
        textYear.setOnClickListener(this);

        webViewHumanChange = (AdvancedWebView) getActivity().findViewById(R.id.webview_human_change);
        WebSettings webSettings = webViewHumanChange.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Page scripts reach JsInterface under the name "AndroidWebView".
        webViewHumanChange.addJavascriptInterface(new JsInterface(getActivity()), "AndroidWebView");
        webViewHumanChange.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                // Guards against a dialog that was never created, because it is only shown for one
                // value of PersonnelChartActivity.index.
                if (customProgress != null && customProgress.isShowing()) {
                    customProgress.dismiss();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Replaces the failed page with the inline error HTML.
                view.loadData(errorHtml, "text/html", "UTF-8");
            }
        });

        // The loading dialog appears only when PersonnelChartActivity.index equals 2; otherwise
        // the page loads without one.
        if (PersonnelChartActivity.index == 2) {
            customProgress = CustomProgress.show(getActivity(), "加载中...", true, null);
        }
        // The current time as threshold removes every cache entry modified before this call.
        clearCacheFolder(getActivity().getCacheDir(), System.currentTimeMillis());
        webViewHumanChange.loadUrl(url);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {
        // Unknown ids keep the current flag but still cause a reload.
        switch (v.getId()) {
            case R.id.tv_month_human_change:
                flag = 0;

                textMonth.setBackground(getResources().getDrawable(R.drawable.shape_chart_text_left_blue));
                textMonth.setTextColor(Color.WHITE);
                textQuarter.setBackground(null);
                textQuarter.setTextColor(Color.parseColor("#50a2ef"));
                textYear.setBackground(null);
                textYear.setTextColor(Color.parseColor("#50a2ef"));

                break;
            case R.id.tv_quarter_human_change:
                flag = 1;

                textMonth.setBackground(null);
                textMonth.setTextColor(Color.parseColor("#50a2ef"));
                textQuarter.setBackgroundColor(Color.parseColor("#50a2ef"));
                textQuarter.setTextColor(Color.WHITE);
                textYear.setBackground(null);
                textYear.setTextColor(Color.parseColor("#50a2ef"));

                break;
            case R.id.tv_year_human_change:
                flag = 2;

                textMonth.setBackground(null);
                textMonth.setTextColor(Color.parseColor("#50a2ef"));
                textQuarter.setBackground(null);
                textQuarter.setTextColor(Color.parseColor("#50a2ef"));
                textYear.setBackground(getResources().getDrawable(R.drawable.shape_chart_text_right_blue));
                textYear.setTextColor(Color.WHITE);

                break;
        }

        // For example, the year tab gives flag 2 and url ending "Flow=2"; no progress dialog is
        // shown for these reloads.
        url = baseurl + "Flow=" + flag;
        clearCacheFolder(getActivity().getCacheDir(), System.currentTimeMillis());
        webViewHumanChange.loadUrl(url);
    }

    //清除缓存
    private int clearCacheFolder(File dir, long numDays) {
        // Recurses into subdirectories before testing their own age, so emptied directories can
        // then be deleted. Returns the number of successful deletes at all levels; an exception,
        // such as a null listing, is logged and the partial count returned.
        int deletedFiles = 0;
        if (dir != null && dir.isDirectory()) {
            try {
                for (File child : dir.listFiles()) {
                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child, numDays);
                    }
                    // A timestamp in milliseconds, not a day count, is what numDays holds here.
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

    /**
     * Bridge called from page JavaScript.
     */
    private class JsInterface {
        private Context mContext;

        public JsInterface(Context context) {
            this.mContext = context;
        }

        @JavascriptInterface
        public void showInfoFromJs(String depart) {
            Intent intent = new Intent();
            // The whole string from the page is passed as the id; no title extra is sent.
            intent.putExtra("human_id", depart);
            // 2 tells PersonnelListActivity the request came from the change view.
            intent.putExtra("biaoshi", 2);//0:人员名单；1：人员分布；2：人员变化
            intent.setClass(getActivity(), PersonnelListActivity.class);
            startActivity(intent);
        }
    }
}
