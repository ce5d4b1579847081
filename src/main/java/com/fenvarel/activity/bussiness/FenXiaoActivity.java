/*
 * Hosts the shop's web pages in an AdvancedWebView and adds a native bottom menu for sharing the
 * current page to WeChat or showing it as a QR code. onCreate wires the header buttons, registers
 * a JavaScript bridge and starts a background request that fills gonames with six menu labels. It
 * then builds a create_user API URL from stored and local user data and loads it behind a loading
 * dialog. The inner webViewClient keeps every navigation inside the view, dismisses that dialog
 * when a page finishes and shows the close button only when there is history. Back handling walks
 * WebView history before it closes the activity.
 */
package com.fenvarel.activity.bussiness;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.fenvarel.activity.business.service.NormalPostRequest;
import com.fenvarel.activity.etn.R;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.util.util;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.CustomProgress;

import im.delight.android.webview.AdvancedWebView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class FenXiaoActivity extends BaseActivity implements AdvancedWebView.Listener {
    private AdvancedWebView wv_fenxiao = null;
    private TextView tv_share;
    private TextView tvClose;
    String url;
    // 展示底部弹出菜单的view
    private View viewShow;
    private CustomProgress customProgress2;
    PopupWindow popupwindow = null;//底部弹出菜单
    private CustomProgress customProgress;
    /**
     * Menu labels filled asynchronously by initData; the list stays empty until the response
     * arrives, and also stays empty if parsing fails.
     */
    private List<String> gonames = new ArrayList<>();
    private ImageView code_img;
    /**
     * systemno and telephone come from the launching Intent's extras and are null when the caller
     * omits them.
     */
    private String systemno;

    private String telephone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_fenxiao);
        setTitle("云商城");
        // The right header icon opens the bottom menu, which initMenu fills on the next line,
        // before any click can happen.
        tvset = (ImageView) findViewById(R.id.head_right);
        initMenu();
        tvset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWindow(v);

            }
        });
        tvback = (ImageView) findViewById(R.id.head_left);
        // The left header icon steps back through WebView history first and closes the activity
        // only when there is no history.
        tvback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (wv_fenxiao.canGoBack()) {
                    wv_fenxiao.goBack();
                } else {
                    finish();
                }


            }
        });
        //点击关闭键直接退出
        tvClose=(TextView)findViewById(R.id.tv_close);
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 初始化shareSDK
        ShareSDK.initSDK(this);
        wv_fenxiao = (AdvancedWebView) findViewById(R.id.wv_fenxiao);
        code_img = (ImageView) findViewById(R.id.code_img);
        wv_fenxiao.clearHistory();
        wv_fenxiao.setListener(this, this);
        wv_fenxiao.setHorizontalScrollBarEnabled(true);
        wv_fenxiao.setVerticalScrollBarEnabled(true);
        wv_fenxiao.getSettings().setJavaScriptEnabled(true);
        // Pages loaded here can call the annotated methods of MyJavaScriptInterface through a
        // global JavaScript object named demo; this depends on JavaScript being enabled on the
        // line before.
        wv_fenxiao.addJavascriptInterface(new MyJavaScriptInterface(this), "demo");

        //获取接受到的数据
        systemno=getIntent().getStringExtra("systemno");
        telephone=getIntent().getStringExtra("telephone");
        // The label request runs asynchronously, so gonames may still be empty while the first
        // page loads.
        initData();


        //系统编号与用户名组合成字符串，加到url

        SharedPreferences pre = getSharedPreferences("userInfo", Context.MODE_PRIVATE);

        // The stored systemno preference (default "0") and the local user's name are each
        // URI-encoded and joined with a literal "|||", e.g. "1001" and "abc" give
        // usernamestr=1001|||abc; the encoding keeps any & or = inside either part from splitting
        // the query.
        String username = pre.getString("systemno", "0");
        UserModel user = new UserModel();
        user.getUserName();

        UserModule userm = new UserModule(this);

        String url = "http://wfx.shop.example/user.php?c=api&a=create_user" +
                "&usernamestr=" + Uri.encode(username) + "|||"+Uri.encode(userm.getlocalUser().getUserName())+
                "&password=YOUR_PASSWORD";
        // beta is read from the application's manifest meta-data; getInt returns 0 when the key is
        // absent, so such builds take the non-beta branch.
        int beta = 0;
        try {
            ApplicationInfo appInfo = this.getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            beta = appInfo.metaData.getInt("beta");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // iscreator=1 is appended for role id 5 in beta builds and for user ID 1 otherwise; every
        // other user gets the URL without it.
        if (beta == 1) {
            if (userm.getlocalUser().getURoleid()==5) {
                url += "&iscreator=1";
            }
        } else {

            if (userm.getlocalUser().getUserID()==1) {
                url += "&iscreator=1";
            }
        }

        // Shown before loadUrl and dismissed by webViewClient.onPageFinished once a page
        // completes.
        customProgress2 = CustomProgress.show(FenXiaoActivity.this, "页面加载中...", true, null);

        wv_fenxiao.loadUrl(url);
        wv_fenxiao.setWebViewClient(new webViewClient());

        // Without a network the WebView is hidden and the no_net view is shown; the load above has
        // already been requested.
        if (!util.isNetworkAvailable(this)) {
            findViewById(R.id.no_net).setVisibility(View.VISIBLE);
            findViewById(R.id.wv_fenxiao).setVisibility(View.GONE);
        }


    }

    public void checkShowButton() {
    }

    /**
     * Posts an empty form to the share menu endpoint and expects a JSON object with string values
     * under the keys "1" through "6".
     */
    public void initData() {
        Map<String, String> map = new HashMap<>();
        Request<JSONObject> request = new NormalPostRequest("http://wfx.shop.example/index.php?c=share&a=menu", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    //含有特殊字符需要转码
                    JSONObject jsonObject = new JSONObject(response.toString().replace("返回BOSS荟", "返回BOSS"));
                    // All six reads and decodes happen before any add, so a missing key or a bad
                    // escape throws into the catch and leaves gonames unchanged; decoding turns a
                    // value like "a%20b" or "a+b" into "a b".
                    String name1 = jsonObject.getString("1");
                    String name2 = jsonObject.getString("2");
                    String name3 = jsonObject.getString("3");
                    String name4 = jsonObject.getString("4");
                    String name5 = jsonObject.getString("5");
                    String name6 = jsonObject.getString("6");
                    String decodedName1 = URLDecoder.decode(name1, "UTF-8");
                    String decodedName2 = URLDecoder.decode(name2, "UTF-8");
                    String decodedName3 = URLDecoder.decode(name3, "UTF-8");
                    String decodedName4 = URLDecoder.decode(name4, "UTF-8");
                    String decodedName5 = URLDecoder.decode(name5, "UTF-8");
                    String decodedName6 = URLDecoder.decode(name6, "UTF-8");


                    // Labels are appended in key order 1 to 6; a second call would append another
                    // six, duplicating them.
                    gonames.add(decodedName1);
                    gonames.add(decodedName2);
                    gonames.add(decodedName3);
                    gonames.add(decodedName4);
                    gonames.add(decodedName5);
                    gonames.add(decodedName6);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                util.logD("TAG", "response -> " + response.toString());
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", error.getMessage(), error);
            }
        }, map);

        // A new Volley queue is created on each call, and the request is dispatched once it is
        // added.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(request);
    }

    @Override
    @SuppressLint("NewApi")
    protected void onResume() {
        // customProgress is the dialog shown while jumping to WeChat; dismissing it here clears it
        // when the user comes back to this activity.
        if (customProgress != null) {
            customProgress.dismiss();
        }

        super.onResume();
        // Forwarded so the WebView follows the activity's resume and pause state.
        wv_fenxiao.onResume();
    }

    @Override
    @SuppressLint("NewApi")
    protected void onPause() {
        super.onPause();
        wv_fenxiao.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();

        // Hides and drops the bottom-menu view when the activity leaves the screen, so it is not
        // visible on return.
        if (viewShow != null) {
            System.out.println("++++++++");
            viewShow.setVisibility(View.GONE);
            viewShow = null;
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is released and ShareSDK is stopped before super.onDestroy, pairing with
        // ShareSDK.initSDK in onCreate.
        wv_fenxiao.onDestroy();
        ShareSDK.stopSDK(this);

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // Any QR code on screen is hidden first, even when back then only goes one page back in
        // the WebView.
        code_img.setVisibility(View.GONE);
        if (wv_fenxiao.canGoBack()) {
            wv_fenxiao.goBack();
        } else {
            finish();
        }

    }

    class webViewClient extends WebViewClient {
        /**
         * Scales 0–100 progress to the 0–10000 range that Activity.setProgress uses, e.g. 45
         * becomes 4500.
         */
        public void onProgressChanged(WebView view, int progress) {

            FenXiaoActivity.this.setProgress(progress * 100);
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            // Every link is loaded in this same WebView, and returning true marks the navigation
            // as handled, so no external browser opens.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (null != customProgress2 && customProgress2.isShowing()) {
                customProgress2.dismiss();
            }
            // The close button is offered only once there is history to leave; on the first page
            // back already closes the activity.
            if (view.canGoBack()) {
                tvClose.setVisibility(View.VISIBLE);
            } else {
                tvClose.setVisibility(View.GONE);
            }
        }
    }

    @JavascriptInterface
    private void showButton(List<String> gonames) {
        if (viewShow != null) {

        }

    }

    /**
     * The AdvancedWebView.Listener callbacks are left empty; the loading dialog and the close
     * button are driven by webViewClient instead.
     */
    @Override
    public void onPageStarted(String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(String url) {
    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {

    }

    @Override
    public void onDownloadRequested(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

    }

    @Override
    public void onExternalPageRequest(String url) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Forwarded so AdvancedWebView receives the results of intents it started.
        wv_fenxiao.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean isBack;
        // With history, the back key is consumed here by going back one page; otherwise it falls
        // through to the default handling, which can close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (wv_fenxiao.canGoBack()) {
                wv_fenxiao.goBack();
                isBack = true;
            } else {
                isBack = super.onKeyDown(keyCode, event);
            }

        } else {
            isBack = super.onKeyDown(keyCode, event);
        }
        return isBack;
    }

    /**
     * Closes the activity immediately, ignoring WebView history.
     */
    public void goback(View view) {
        finish();
    }

    /**
     * Builds the bottom menu from three labels; the item handler below treats position 0 as the
     * WeChat share, position 1 as the QR code, and any other position, including the third cancel
     * entry, as only closing popupWindow.
     */
    public void initMenu() {
        List<String> groups = new ArrayList<>();
        groups.add("分享到微信");
        groups.add("生成二维码");
        groups.add("取　　　消");
        initpopupWindow(groups);

        lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                final MyJavaScriptInterface mInterface = new MyJavaScriptInterface(FenXiaoActivity.this);
                switch (position) {
                    case 0:
                        //分享到微信
                        mInterface.share(wv_fenxiao);
                        customProgress = CustomProgress.show(FenXiaoActivity.this, "微信跳转中...", true, null);
                        customProgress.setCanceledOnTouchOutside(false);
                        shareByWechat();


                        break;
                    case 1:
                        // Encodes the WebView's current URL; a null or empty URL, or an encoding
                        // failure, leaves bmp null and nothing is shown.
                        String currentUrl = wv_fenxiao.getUrl();
                        System.out.println("我的地址" + currentUrl);
                        Bitmap bmp = null;
                        if (currentUrl != null) {
                            try {
                                if (!("").equals(currentUrl)) {
                                    bmp = CreateTwoDCode(currentUrl);
                                }
                            } catch (WriterException e) {
                                e.printStackTrace();

                            }
                        }


                        if (bmp != null) {
                            code_img.setVisibility(View.VISIBLE);
                            code_img.setImageBitmap(bmp);
                            // Tapping the QR image hides it, and the back key hides it too.
                            code_img.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    v.setVisibility(View.GONE);
                                }
                            });

                        }
                        break;
                    default:
                        break;

                }
                // The popup is closed after every item, whatever the position.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }

            }
        });
    }

    public void shareByWechat() {
        /**
         * 转变格式，只传输uID
         */
        Wechat.ShareParams sp = new Wechat.ShareParams();
        String url = wv_fenxiao.getUrl();
        String shareurl = url;
        // matches() must cover the whole URL; the lazy first group stops at the first "uid="
        // followed by digits and the trailing group takes the rest, e.g. "page?uid=42&t=1" gives
        // group(2) "42" and a share URL ending in ?u=42. Without a match the full current URL is
        // shared.
        Pattern pattern = Pattern.compile("(.*?)uid=(\\d+)(.*?)");
        Matcher matcher = pattern.matcher(url);

        if (matcher.matches()) {
            shareurl = "http://wfx.shop.example/wap/?u=" + matcher.group(2).toString();
        }
        Log.i("shareurl", shareurl);
        // Only text is set, so the URL goes to WeChat friends as plain text.
        sp.setText(shareurl);

        Platform wechat = ShareSDK.getPlatform(this, Wechat.NAME);
        wechat.share(sp);
    }

    /**
     * Encodes str as a QR code requested at 600 by 600 and returns it as an ARGB_8888 bitmap;
     * ZXing throws WriterException when the text cannot be encoded.
     */
    public Bitmap CreateTwoDCode(String str) throws WriterException {
        /**
         * writer-将特定格式(这里是二维码)的数据转换为bit-矩阵
         */
        BitMatrix matrix = new MultiFormatWriter().encode(str,
                BarcodeFormat.QR_CODE, 600, 600);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // A new int array is all zeros, which in ARGB_8888 is fully transparent, so only dark
        // modules are written, as opaque black 0xff000000. The array is row-major: with width 600,
        // x=3 and y=2 land at 2*600+3 = 1203.
        int[] pixels = new int[width * height];
        /**
         * 正反颜色
         */
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    pixels[y * width + x] = 0xff000000;
                }
            }
        }
        /**
         * 新建一个bitmap对象
         */
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        /**
         * 像素填充
         */
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
