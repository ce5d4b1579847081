/*
 * Bridges a WebView page and the app: page script can call the methods marked
 * @JavascriptInterface, and the WebView methods run page functions by loading javascript: URLs.
 * Both constructors read the chat contact list and keep its key set, which inquriy uses to decide
 * how to open MainActivity. Only the Activity constructor stores the activity that inquriy and
 * clickOnAndroid use, and only it registers a WeChat API handle.
 */
package com.fenvarel.activity.bussiness;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.domain.User;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.fenvarel.activity.system.MainActivity;
import com.fenvarel.util.util;

import java.util.Map;
import java.util.Set;

public class MyJavaScriptInterface {

    private Activity mActivity;
    private Context context;
    private IWXAPI wxApi;
    Map<String, User> users = null;
    private Set<String> set = null;

    @JavascriptInterface
    public void ShowButton(String size) {
        util.logD("get string", size);
    }

    public MyJavaScriptInterface(Activity con) {
        mActivity = con;
        this.users = ((DemoHXSDKHelper)HXSDKHelper.getInstance()).getContactList();
        // The key set is backed by the map, so contacts added to that same map later are still
        // seen by inquriy.
        set = users.keySet();
        wxApi = WXAPIFactory.createWXAPI(con, "_id");
        wxApi.registerApp("_id");
    }
public MyJavaScriptInterface(Context con) {
        context=con;
        this.users = ((DemoHXSDKHelper)HXSDKHelper.getInstance()).getContactList();
        set = users.keySet();

}

    @JavascriptInterface
    public void clickOnAndroid() {
        // Lets page script close the hosting activity.
        mActivity.finish();
    }
@JavascriptInterface
    public void inquriy(String username){
    Intent it=new Intent();
    
    // A known contact opens MainActivity with a userId extra; any other name goes as username,
    // plus activityname set to ProjectActivity.
    if(set.contains(username)){
        it.setClass(mActivity, MainActivity.class).putExtra("userId",username);

        }else {
       it.setClass(mActivity, MainActivity.class).putExtra("username",username).putExtra("activityname","ProjectActivity");
    }
    mActivity.startActivity(it);
}
    // The view methods are called by the app's menus; a page's script cannot hand them a view.
    public void advance(WebView webView) {
        // Runs the page's own page3 function, so the loaded page must define it.
        webView.loadUrl("javascript:page3()");
    }
    public void goBack(WebView webView) {
        webView.loadUrl("javascript:page2()");
    }
    public void goHome(WebView webView) {
        webView.loadUrl("javascript:page1()");
    }
    public void share(WebView webView) {
        webView.loadUrl("javascript:wx_share()");
    }

    @JavascriptInterface
    public void showShare(String url, String imgurl, String title) {
        // Passes the same three strings on to wechatShare.
        System.out.println("我开始分享了");

        wechatShare(url, imgurl, title);
    }

    private void wechatShare(String url, String imgurl, String title) {
        System.out.println("我来了");

    }

}
