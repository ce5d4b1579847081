/*
 * Shows the server page FlowabilityNew.htm in a WebView, with three tabs that switch it between
 * monthly, quarterly and yearly layouts. onCreate runs initValues, which builds the base page URL
 * and an inline error page, and then initViews, which wires the tabs, enables JavaScript with a
 * bridge object, and starts the first load under a progress dialog. Each tab tap sets flag,
 * restyles the tabs, rebuilds url with a Flow parameter, empties the cache directory and reloads.
 * Taps inside the page call back through JsInterface to open PersonnelListActivity.
 */
package com.fenvarel.activity.showchart.personnel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.util.util;
import com.fenvarel.views.CustomProgress;

import im.delight.android.webview.AdvancedWebView;

import java.io.File;

/**
 * 人力变化
 */
public class HumanChangeActivity extends Activity implements View.OnClickListener{

    /**
     * Tab views; onClick gives the tapped one a white label on a blue background and resets the
     * other two to blue text with no background.
     */
    private TextView textMonth, textQuarter, textYear;
    private AdvancedWebView webViewHumanChange;//显示人力变化状况
    /**
     * baseurl always ends in "?", so onClick can append "Flow=n" directly to build url.
     */
    private String baseurl, url;//加载网页目录:路径,网页地址
    /**
     * Shown in place of the page whenever the WebView reports a load error.
     */
    private String errorHtml;
    private int flag;//0,1,2分别代表月，季，年的布局
    private CustomProgress customProgress;
    private Context context;

    @SuppressWarnings({"unchecked", "deprecation"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_chart_human_change);
        // Must be set before initValues and initViews, since both use context.
        context=this;
        initValues();
        initViews();
        // This check runs after initViews, so the first load and the progress dialog have already
        // started; only the visibility of the two views changes.
        if(!util.isNetworkAvailable(context)){
            findViewById(R.id.no_net).setVisibility(View.VISIBLE);
            findViewById(R.id.webview_human_change).setVisibility(View.GONE);
        }
    }

    public void onBack(View v){
        finish();
    }

    private void initValues() {
        flag = 0;//0,1,2分别代表月，季，年的布局

        yjconfig conf = new yjconfig(context);
        // The configured URL loses its "/tel/phonenew.aspx" suffix and gains the page path, so a
        // URL ending in that suffix becomes the same server root plus
        // "/system/sysuser/Personnelanalysis/FlowabilityNew.htm?".
        baseurl = conf.getURL().replace("/tel/phonenew.aspx", "") + "/system/sysuser/Personnelanalysis/FlowabilityNew.htm?";
        // The first load uses the bare base URL with no Flow parameter.
        url = baseurl;

        // The drawable is embedded as a base64 PNG data URI, so the error page can show its image
        // without any network access.
        Bitmap bit = BitmapFactory.decodeResource(getResources(), R.drawable.space_white);
        String bitMap = util.bitmapToBase64(bit);
        bitMap = "'data:image/png;base64," + bitMap + "'";
        errorHtml = "<html><body><div style='width:100%;padding-top:48%;left:50%;text-align:center;height:100%;'>"
                + "<img width='80px' height='80px' src=" + bitMap + "/>"
                + "<p><font color='#dfe0ef'>Page Not Found</font></p>"
                + "</div></body></html>";
    }

    private void initViews() {

        textMonth = (TextView) findViewById(R.id.tv_month_human_change);
        textQuarter = (TextView) findViewById(R.id.tv_quarter_human_change);
        textYear = (TextView) findViewById(R.id.tv_year_human_change);

        textMonth.setOnClickListener(this);
        textQuarter.setOnClickListener(this);
        textYear.setOnClickListener(this);

        webViewHumanChange = (AdvancedWebView) findViewById(R.id.webview_human_change);
        WebSettings webSettings = webViewHumanChange.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Page scripts reach JsInterface under the name "AndroidWebView".
        webViewHumanChange.addJavascriptInterface(new JsInterface(context), "AndroidWebView");
        webViewHumanChange.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                // The dialog may be null or already dismissed when a later page finishes, so both
                // are checked.
                if (customProgress != null && customProgress.isShowing()) {
                    customProgress.dismiss();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // A null base URL loads the inline error HTML with no origin; its image needs none
                // because it is a data URI.
                view.loadDataWithBaseURL(null, errorHtml, "text/html", "UTF-8", null);
            }
        });

        // Shown before loadUrl and dismissed by onPageFinished; tab taps later reload without
        // showing it again.
        customProgress = CustomProgress.show(context, "加载中...", true, null);
        // Passing the current time as the threshold deletes every cache file modified before this
        // call.
        clearCacheFolder(this.getCacheDir(), System.currentTimeMillis());
        webViewHumanChange.loadUrl(url);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {
        // Any other view id leaves flag unchanged but still reloads below.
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

        // For example, tapping the quarter tab sets flag to 1 and url to the base URL followed by
        // "Flow=1".
        url = baseurl + "Flow=" + flag;
        clearCacheFolder(context.getCacheDir(), System.currentTimeMillis());
        webViewHumanChange.loadUrl(url);
    }

    //清除缓存
    private int clearCacheFolder(File dir, long numDays) {
        // Walks dir depth first: each subdirectory is emptied before its own age test, so a
        // directory's delete can succeed once its contents are gone. Counts each successful delete
        // of a file or directory at every level. Any exception, such as a null listing, is logged
        // and the count gathered so far is returned.
        int deletedFiles = 0;
        if (dir != null && dir.isDirectory()) {
            try {
                for (File child : dir.listFiles()) {
                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child, numDays);
                    }
                    // numDays is compared directly with lastModified in milliseconds, so callers
                    // pass an absolute timestamp rather than a number of days.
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
     * Bridge object called from page JavaScript.
     */
    private class JsInterface {
        private Context mContext;

        public JsInterface(Context context) {
            this.mContext = context;
        }

        @JavascriptInterface
        public void showInfoFromJs(String depart) {
            Intent intent = new Intent();
            // The page must send "id|title"; for example "12|Sales" gives id "12" and title
            // "Sales". A string without "|" has no second element.
            String[] info=depart.split("\\|");
            String id=info[0];
            String title=info[1];
            intent.putExtra("human_id", id);
            intent.putExtra("title", title);//为了跳转到人员名单的标题
            // Tells PersonnelListActivity which screen the request came from; 2 is this change
            // view.
            intent.putExtra("biaoshi", 2);//0:人员名单；1：人员分布；2：人员变化
            // Uses the outer activity's context and startActivity.
            intent.setClass(context, PersonnelListActivity.class);
            startActivity(intent);
        }
    }
}
