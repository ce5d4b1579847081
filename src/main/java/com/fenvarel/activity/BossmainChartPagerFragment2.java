/*
 * Pager fragment that embeds the organizational personnel-analysis web page and opens
 * PersonnelChartActivity when its data-analysis label is tapped. From onActivityCreated,
 * initValues builds the address from the configured server URL. initViews then wires the label,
 * sets up the WebView with JavaScript on and scroll bars off, and loads the page without a loading
 * indicator.
 */
package com.fenvarel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.showchart.personnel.PersonnelChartActivity;
import com.fenvarel.baseplatform.utility.yjconfig;

import im.delight.android.webview.AdvancedWebView;

public class BossmainChartPagerFragment2 extends Fragment implements View.OnClickListener {

    private AdvancedWebView webViewHumanCost;
    private TextView textDataAnalyze;
    private String baseurl;
    private String url;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bossmain_chart2, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initValues();
        initViews();
    }

    private void initValues() {
        yjconfig yjconf = new yjconfig(getActivity());
        // baseurl ends in '?', so the query string is appended directly: X/tel/phonenew.aspx gives
        // X/system/sysuser/Personnelanalysis/Organizational.htm?Flag=0.
        baseurl = yjconf.getURL().replace("/tel/phonenew.aspx", "") + "/system/sysuser/Personnelanalysis/Organizational.htm?";
        url = baseurl + "Flag=0";
    }

    private void initViews() {
        // Found through the activity, so this must run after the fragment's view is attached,
        // which calling it from onActivityCreated ensures.
        textDataAnalyze = (TextView) getActivity().findViewById(R.id.tv_bossmain_chart2_data_analyze);
        textDataAnalyze.setOnClickListener(this);
        webViewHumanCost = (AdvancedWebView) getActivity().findViewById(R.id.webview_bossmain_chart2);
        // Keeps the WebView from taking focus inside the pager page.
        webViewHumanCost.setFocusable(false);
        webViewHumanCost.getSettings().setJavaScriptEnabled(true);
        webViewHumanCost.setHorizontalScrollBarEnabled(false);
        webViewHumanCost.setVerticalScrollBarEnabled(false);
        webViewHumanCost.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        startActivity(new Intent(getActivity(), PersonnelChartActivity.class));
    }
}
