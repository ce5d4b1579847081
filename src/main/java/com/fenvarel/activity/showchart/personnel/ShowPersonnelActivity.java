/*
 * Shows a personnel analysis web page in a WebView and lets the page's script open or download
 * document attachments. The page address is the configured server URL with "/tel/phonenew.aspx"
 * removed, plus the "id" and "userid" extras from the Intent. When the page passes a file URL to
 * showInfoFromJs, a file with a supported extension is opened from MyDownload on external storage
 * if it is already there. Otherwise a progress dialog opens and a background thread downloads the
 * file. That thread reports to the main-thread handler with message 1001 for progress, 1000 for
 * done and 1002 for failure. The callback, the Cancel button, the thread and the handler share the
 * file name, the target File, the progress value and the cancel flag.
 */
package com.fenvarel.activity.showchart.personnel;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.works.AndroidFileDownloadUtil;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.util.WPSOpenFile;
import com.fenvarel.util.util;
import com.fenvarel.views.CustomProgress;

import im.delight.android.webview.AdvancedWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Holds the web view and the download state that is set by the JavaScript callback and the dialog,
 * and read by the download thread and the handler.
 */
@SuppressLint("JavascriptInterface")
public class ShowPersonnelActivity extends FragmentActivity {
    private AdvancedWebView webView;
    private ProgressBar progressBar;

    /**
     * Page address without its query string; initvalue builds it from localurl.
     */
    private String url;
    /**
     * Configured server URL with the "/tel/phonenew.aspx" suffix cut off, used as the base for the
     * page path.
     */
    private String localurl;
    private String errorHtml;
    private UserModule userModule;
    private UserModel userModel;
    private AlertDialog alertDialog;
    /**
     * Full file URL last passed in by the page; the download thread reads it.
     */
    private String urlDownload;
    /**
     * Last path segment of urlDownload, so ".../files/plan.docx" gives "plan.docx".
     */
    String newFilename = "";
    /**
     * Download target in MyDownload, set before the dialog opens and written by the download
     * thread.
     */
    File newfile;
    private boolean isInterceptDownload = false;//是否中断文件下载的标志
    private Context context;
    /**
     * Shown in onCreate and dismissed by onPageFinished.
     */
    private CustomProgress customProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showpersonnel);
        // Shown before initvalue starts the page load, so it covers the first load until
        // onPageFinished dismisses it.
        customProgress = CustomProgress.show(this, "加载中...", true,
                null);
        context = this;
        // Assigns webView, which onBack relies on.
        initvalue();

        // Without a network the placeholder replaces the web view, but initvalue has already
        // started the load.
        if (!util.isNetworkAvailable(this)) {
            findViewById(R.id.no_net).setVisibility(View.VISIBLE);
            findViewById(R.id.webview1).setVisibility(View.GONE);
        }
    }

    /**
     * Walks back through the WebView history first and finishes the activity only when there is no
     * earlier page.
     */
    public void onBack(View v) {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @SuppressLint("NewApi")
    public void initvalue() {

        Intent intent = getIntent();// 得到Activity通过Intent传过来的数据
        String id = intent.getStringExtra("id");
        // Falls back to 1 when the Intent has no "userid" extra.
        int userid = intent.getIntExtra("userid", 1);
        webView = (AdvancedWebView) findViewById(R.id.webview1);

        WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);

        errorHtml = "<html><body><center><h4>page not found</h4></center></body></html>";

        webView.getSettings().setJavaScriptEnabled(true);//设置可以支持js
        // Page scripts reach showInfoFromJs as AndroidWebView.showInfoFromJs(path).
        webView.addJavascriptInterface(new JsInterface(context), "AndroidWebView"); //添加android接口给js使用

        webView.setWebViewClient(new WebViewClient() {


            @Override
            public void onPageFinished(WebView view, String url) {
                // Only the first finished load finds the indicator still showing; later loads skip
                // the dismiss.
                if (customProgress != null && customProgress.isShowing()) {
                    customProgress.dismiss();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });

        yjconfig config = new yjconfig(this);
        localurl = config.getURL().replace("/tel/phonenew.aspx", "");
        url = localurl + "/system/sysuser/Personnelanalysis/AnalysisPersonInfo.aspx";
        // The id is URL-encoded, so "a b" is sent as "a%20b"; userid is sent as its decimal text.
        webView.loadUrl(url + "?id=" + Uri.encode(id) + "&userid=" + String.valueOf(userid));
    }

    /**
     * 供页面JS调用的方法
     */
    private class JsInterface {

        private Context mContext;

        public JsInterface(Context context) {
            mContext = context;
        }

        /**
         * The annotation is what exposes this method to page JavaScript on newer Android versions.
         */
        @JavascriptInterface
        public void showInfoFromJs(String str) {
            //这串路径代表的文件若存在则直接打开，否则弹出下载对话框下载
            urlDownload = str;
            // Takes the text from the last dot, dot included; the match below is case-sensitive,
            // so "report.PDF" gives ".PDF" and is refused.
            String type = str.substring(str.lastIndexOf("."));
            if (type.equals(".doc") || type.equals(".docx") || type.equals(".wps") || type.equals(".dot") ||
                    type.equals(".xls") || type.equals(".xlsx") || type.equals(".ppt") || type.equals(".pptx") ||
                    type.equals(".txt") || type.equals(".pdf")) {
                newFilename = str.substring(str.lastIndexOf("/") + 1);
                String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MyDownload/" + newFilename;
                newfile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/MyDownload/" + newFilename);
                // Only existence is checked; a cancelled or failed download deletes its file, so
                // it won't count as present later.
                if (newfile.exists()) {
                    WPSOpenFile wpscontrol = new WPSOpenFile();
                    // Files that WPSOpenFile accepts open through it; others go through a generic
                    // intent, and any exception there shows the "unsupported type" toast.
                    if (wpscontrol.IsWPSFile(newfile)) {
                        wpscontrol.openFile(context, filePath, false, true);
                    } else {
                        try {
                            AndroidFileDownloadUtil downloadUtil = new AndroidFileDownloadUtil();
                            Intent intent = downloadUtil.openFile(Environment.getExternalStorageDirectory().getAbsolutePath() + "/MyDownload/" + newFilename);
                            startActivity(intent);
                        } catch (Exception e) {
                            Toast.makeText(context, "不支持此类型文件", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // No local copy, so download it first; the handler opens it when the download
                    // completes.
                    showOpenFileDialog();
                }

            } else {
                Toast.makeText(context, "手机暂不支持此种格式文件的打开", Toast.LENGTH_SHORT)
                        .show();
            }

        }
    }

    private void showOpenFileDialog() {
        // Reset before the thread starts, so a Cancel on an earlier dialog doesn't stop this
        // download.
        isInterceptDownload = false;
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("文件下载");
        // Replaces progressBar on each dialog, so message 1001 updates the bar of the current
        // dialog.
        View v = LayoutInflater.from(this).inflate(R.layout.update_progress, null);
        progressBar = (ProgressBar) v.findViewById(R.id.pb_update_progress);
        builder.setView(v);
        // 取消下载
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // 设置取消状态，中断下载
                isInterceptDownload = true;
            }
        });
        // Cancel only dismisses the dialog and sets the flag; the thread stops after its current
        // chunk.
        alertDialog = builder.create();
        alertDialog.show();
        // 下载文件
        downloadAccessory();
    }

    /**
     * Percentage written by the download thread and read by the handler on message 1001.
     */
    private int progress = 0;

    private void downloadAccessory() {

        //在新线程中下载
        Thread downLoadThread = new Thread(downAccessoryRunnable);
        // The network work runs off the main thread, because Android does not allow network access
        // on it.
        downLoadThread.start();

    }

    private Runnable downAccessoryRunnable = new Runnable() {
        @Override
        public void run() {
            // Without mounted external storage, a dialog and a toast are shown on the UI thread
            // and the thread returns before any network call.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ShowPersonnelActivity.this);
                        builder.setTitle("提示");
                        builder.setMessage("当前设备无SD卡，数据无法下载");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                        Toast.makeText(ShowPersonnelActivity.this, "当前设备无SD卡，数据无法下载", Toast.LENGTH_SHORT).show();
                    }
                });
                return;
            }
            InputStream is;
            try {
                // URLEncoder turns spaces into '+', so "a b.pdf" is requested as "a+b.pdf";
                // replace swaps every occurrence of the name in the URL.
                String filenameEncode = URLEncoder.encode(newFilename, "UTF-8");
                URL url = new URL(urlDownload.replace(newFilename, filenameEncode));
                util.logE("459urlDownload", urlDownload + "");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                conn.setConnectTimeout(6000);
                // A status other than 200 goes to the IOException handler below, which deletes the
                // file and sends 1002.
                if (conn.getResponseCode() != 200) {
                    util.logE("463请求url失败", "请求url失败");
                    throw new IOException("请求url失败");
                }
                int length = conn.getContentLength();
                is = conn.getInputStream();
                File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/MyDownload/");
                Message m;
                // mkdir creates only the last directory, MyDownload itself.
                if (!file.exists()) {
                    file.mkdir();
                }
                FileOutputStream fos = new FileOutputStream(newfile);
                int count = 0;
                byte[] buf = new byte[1024];
                do {
                    // read returns -1 at the end of the stream; count takes that -1 before the end
                    // check below.
                    int numRead = is.read(buf);
                    count += numRead;
                    // 获取当前下载量
                    progress = (int) (((float) count / length) * 100);
                    //更新进度条
                    m = new Message();
                    m.what = 1001;
                    // Sent before the end check, so the last pass posts 1001 and then 1000.
                    handler.sendMessage(m);
                    if (numRead <= 0) {
                        Message msg = new Message();
                        msg.what = 1000;
                        handler.sendMessage(msg);
                        break;
                    }
                    fos.write(buf, 0, numRead);
                } while (!isInterceptDownload);//点击取消就停止下载
                fos.close();
                // A cancelled download leaves no file, and no 1000 is sent, so nothing gets
                // opened.
                if (isInterceptDownload) newfile.delete();

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // a failed download leaves no partial file behind
                newfile.delete();
                // Message 1002 makes the handler close the dialog and show the failure toast.
                handler.sendEmptyMessage(1002);
            }
        }
    };

    /**
     * Created with the activity on the main thread, so handleMessage runs there and may touch
     * views for the download thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000: {  //下载完成
                    // Opens the downloaded file the same way showInfoFromJs opens an existing
                    // copy.
                    alertDialog.dismiss();
                    Toast.makeText(ShowPersonnelActivity.this, "下载完成", Toast.LENGTH_SHORT).show();
                    //打开文件
                    String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MyDownload/" + newFilename;
                    WPSOpenFile wpscontrol = new WPSOpenFile();
                    if (wpscontrol.IsWPSFile(newfile)) {
                        wpscontrol.openFile(context, filePath, false, true);
                    } else {
                        try {
                            AndroidFileDownloadUtil downloadUtil = new AndroidFileDownloadUtil();
                            Intent intent = downloadUtil.openFile(Environment.getExternalStorageDirectory().getAbsolutePath() + "/MyDownload/" + newFilename);
                            startActivity(intent);
                        } catch (Exception e) {
                            Toast.makeText(context, "不支持此类型文件", Toast.LENGTH_SHORT).show();
                        }

                    }
                    break;
                }
                case 1001:
                    // Reads the shared field, so the bar shows the latest percentage when the
                    // message is handled, not the value at the time it was sent.
                    progressBar.setProgress(progress);
                    break;
                case 1002: // 下载失败
                    alertDialog.dismiss();
                    Toast.makeText(ShowPersonnelActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };
}
