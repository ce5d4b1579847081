/*
 * Pager fragment that loads the organizational analysis page into its own WebView and answers taps
 * on its data-analysis label with a short toast. onActivityCreated runs initValues to derive the
 * address. initViews then binds the label, sets up the WebView with JavaScript enabled and scroll
 * bars hidden, and loads the page.
 */
package com.fenvarel.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.baseplatform.utility.yjconfig;

import im.delight.android.webview.AdvancedWebView;

public class BossmainChartPagerFragment3 extends Fragment implements View.OnClickListener {

    private AdvancedWebView webViewHumanCost;
    private TextView textDataAnalyze;
    private String baseurl;
    private String url;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bossmain_chart3, null);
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
        // Removes the phone endpoint path and adds the page path; Flag=0 follows the trailing '?'
        // as the only query parameter.
        baseurl = yjconf.getURL().replace("/tel/phonenew.aspx", "") + "/system/sysuser/Personnelanalysis/Organizational.htm?";
        url = baseurl + "Flag=0";
    }

    private void initViews() {
        // The chart3-specific ids keep these lookups from reaching the other pager fragments'
        // views, since all of them are searched in the activity's shared view hierarchy.
        textDataAnalyze = (TextView) getActivity().findViewById(R.id.tv_bossmain_chart3_data_analyze);
        textDataAnalyze.setOnClickListener(this);
        webViewHumanCost = (AdvancedWebView) getActivity().findViewById(R.id.webview_bossmain_chart3);
        webViewHumanCost.setFocusable(false);
        webViewHumanCost.getSettings().setJavaScriptEnabled(true);
        webViewHumanCost.setHorizontalScrollBarEnabled(false);
        webViewHumanCost.setVerticalScrollBarEnabled(false);
        webViewHumanCost.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        // Shows only a short toast; no screen is opened.
        Toast.makeText(getActivity(), "dianji3...", Toast.LENGTH_SHORT).show();
    }
}
