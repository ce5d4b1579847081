/*
 * Loads the Manpowercost.htm server page into a WebView hosted by a support-library fragment, with
 * month, quarter and year tabs selecting the period through a Cost parameter. onActivityCreated
 * runs initValues, which builds the base URL and starting url, then initViews, which finds the
 * tabs and WebView through the host activity, installs a client for progress and errors, empties
 * the cache directory and loads the page. Each tab tap restyles the tabs, rebuilds url, may show a
 * progress dialog, clears the cache again and reloads. No JavaScript bridge is registered here.
 */
package com.fenvarel.activity.showchart.personnel;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.views.CustomProgress;

import im.delight.android.webview.AdvancedWebView;

import java.io.File;

/**
 * 人力成本
 */
public class HumanCostFragment extends Fragment implements View.OnClickListener{

    private TextView textMonth, textQuarter, textYear;
    private AdvancedWebView webViewHumanCost;//显示人力成本状况
    /**
     * baseurl ends in "?" so a "Cost=n" query can be appended.
     */
    private String baseurl, url;//加载网页目录:路径,网页地址
    /**
     * Plain HTML page shown in place of any page that fails to load.
     */
    private String errorHtml;
    private int flag;//0,1,2分别代表月，季，年的布局
    private CustomProgress customProgress;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_chart_human_cost, null);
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
        // Drops "/tel/phonenew.aspx" from the configured URL and appends the cost page path ending
        // in "?".
        baseurl = conf.getURL().replace("/tel/phonenew.aspx", "") + "/system/sysuser/Personnelanalysis/Manpowercost.htm?";
        // Unlike the change page, the first load already carries a period, "Cost=0", the monthly
        // layout.
        url = baseurl + "Cost=" + flag;
        errorHtml = "<html><body><center><h4>page not found</h4></center></body></html>";
    }

    private void initViews() {

        // Found through the host activity, so this fragment's view must already be attached when
        // onActivityCreated runs.
        textMonth = (TextView) getActivity().findViewById(R.id.tv_month_human_cost);
        textQuarter = (TextView) getActivity().findViewById(R.id.tv_quarter_human_cost);
        textYear = (TextView) getActivity().findViewById(R.id.tv_year_human_cost);

        textMonth.setOnClickListener(this);
        textQuarter.setOnClickListener(this);
        textYear.setOnClickListener(this);

        webViewHumanCost = (AdvancedWebView) getActivity().findViewById(R.id.webview_human_cost);
        webViewHumanCost.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                // The dialog is only created on tab taps, so it is null during the first load.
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

        // The current time as threshold removes every cache entry modified before this call.
        clearCacheFolder(getActivity().getCacheDir(), System.currentTimeMillis());
        webViewHumanCost.loadUrl(url);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {
        // Unknown ids keep the current flag but still reload.
        switch (v.getId()) {
            case R.id.tv_month_human_cost:
                flag = 0;

                textMonth.setBackground(getResources().getDrawable(R.drawable.shape_chart_text_left_blue));
                textMonth.setTextColor(Color.WHITE);
                textQuarter.setBackground(null);
                textQuarter.setTextColor(Color.parseColor("#50a2ef"));
                textYear.setBackground(null);
                textYear.setTextColor(Color.parseColor("#50a2ef"));

                break;
            case R.id.tv_quarter_human_cost:
                flag = 1;

                textMonth.setBackground(null);
                textMonth.setTextColor(Color.parseColor("#50a2ef"));
                textQuarter.setBackgroundColor(Color.parseColor("#50a2ef"));
                textQuarter.setTextColor(Color.WHITE);
                textYear.setBackground(null);
                textYear.setTextColor(Color.parseColor("#50a2ef"));

                break;
            case R.id.tv_year_human_cost:
                flag = 2;

                textMonth.setBackground(null);
                textMonth.setTextColor(Color.parseColor("#50a2ef"));
                textQuarter.setBackground(null);
                textQuarter.setTextColor(Color.parseColor("#50a2ef"));
                textYear.setBackground(getResources().getDrawable(R.drawable.shape_chart_text_right_blue));
                textYear.setTextColor(Color.WHITE);

                break;
        }

        // For example, the quarter tab gives flag 1 and url ending "Cost=1".
        url = baseurl + "Cost=" + flag;
        // The loading dialog is shown only when PersonnelChartActivity.index equals 1;
        // onPageFinished dismisses it.
        if (PersonnelChartActivity.index == 1) {
            customProgress = CustomProgress.show(getActivity(), "加载中...", true, null);
        }
        clearCacheFolder(getActivity().getCacheDir(), System.currentTimeMillis());
        webViewHumanCost.loadUrl(url);
    }

    //清除缓存
    private int clearCacheFolder(File dir, long numDays) {
        // Depth first: subdirectories are emptied before their own age test, so they can then be
        // deleted. Returns the count of successful deletes at all levels; any exception, such as a
        // null listing, is logged and the partial count returned.
        int deletedFiles = 0;
        if (dir != null && dir.isDirectory()) {
            try {
                for (File child : dir.listFiles()) {
                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child, numDays);
                    }
                    // numDays holds an absolute millisecond timestamp compared with lastModified,
                    // not a day count.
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
}
