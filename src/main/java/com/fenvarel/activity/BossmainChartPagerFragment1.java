/*
 * Shows a web chart page inside a pager fragment, covers it with a loading indicator until the
 * page finishes, and opens CustomChartActivity when the data-analysis label is tapped.
 * onActivityCreated runs initValues and then initViews. initValues derives the page address from
 * the configured server URL. initViews finds the views, configures the WebView, shows the progress
 * dialog and starts the load. The WebViewClient callback and initViews share the customProgress
 * field.
 */
package com.fenvarel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.showchart.custom.CustomChartActivity;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.views.CustomProgress;

import im.delight.android.webview.AdvancedWebView;

public class BossmainChartPagerFragment1 extends Fragment implements View.OnClickListener {

    private AdvancedWebView webViewHumanCost;
    private TextView textDataAnalyze;
    private CustomProgress customProgress;
    private String baseurl;
    private String url;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so no layout params from container apply; the views are found
        // later through the activity.
        View view = inflater.inflate(R.layout.fragment_bossmain_chart1, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Setup runs here rather than in onCreateView because getActivity().findViewById only
        // reaches this fragment's views once they are attached to the activity.
        super.onActivityCreated(savedInstanceState);
        initValues();
        initViews();
    }

    private void initValues() {
        yjconfig yjconf = new yjconfig(getActivity());
        baseurl = yjconf.getURL().replace("/tel/phonenew.aspx", "") + "/bp/m.htm";
        url = baseurl;
    }

    private void initViews() {
        textDataAnalyze = (TextView) getActivity().findViewById(R.id.tv_bossmain_chart1_data_analyze);
        textDataAnalyze.setOnClickListener(this);
        webViewHumanCost = (AdvancedWebView) getActivity().findViewById(R.id.webview_bossmain_chart1);
        webViewHumanCost.setFocusable(false);
        webViewHumanCost.getSettings().setJavaScriptEnabled(true);
        webViewHumanCost.setHorizontalScrollBarEnabled(false);
        webViewHumanCost.setVerticalScrollBarEnabled(false);
        webViewHumanCost.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // A wide viewport with single-column layout makes the page use its own width and reflow
        // its content to fit the screen.
        webViewHumanCost.getSettings().setUseWideViewPort(true);
        webViewHumanCost.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // hide the loading indicator once the page has finished loading
        webViewHumanCost.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // onPageFinished can fire more than once for one load, so the isShowing check
                // stops later calls from dismissing a dialog that is already closed. The null
                // check covers a callback that arrives before the field is set.
                if (customProgress != null && customProgress.isShowing()) {
                    customProgress.dismiss();
                }
            }
        });
        // Shown before loadUrl so the finish callback has a dialog to close.
        customProgress = CustomProgress.show(getActivity(), "加载中...", true, null);
        webViewHumanCost.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        // The data-analysis label is the only view registered with this listener, so any click
        // opens the custom chart screen.
        startActivity(new Intent(getActivity(), CustomChartActivity.class));
    }
}
