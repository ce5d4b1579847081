/*
 * Shows one workflow record as an HTML page in a WebView and lets the user open or download its
 * attachments. onCreate reads the item id, type and typekey from the launching Intent, clears the
 * matching notifications and unread message rows, and calls initWorkflow. That method's worker
 * thread fetches the record into itemHashMap and posts code 291 (data found) or 0 (empty) to
 * handler, which calls bindData on the main thread to fill the template and install webViewClient.
 * A tapped link either opens an image pager or opens a file from the MyDownload folder,
 * downloading it first through downAccessoryRunnable. The download thread reports back through
 * handler codes 1001 (progress), 1000 (done) and 1002 (failed), sharing progress,
 * isInterceptDownload, newFilename and newfile with it as fields.
 */
package com.fenvarel.activity.workflow;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.ToastUtils;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.imageDa.ImagePagerActivity;
import com.fenvarel.activity.receiver.MyReceiver;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.works.AndroidFileDownloadUtil;
import com.fenvarel.cache.util.NullUtil;
import com.fenvarel.model.SystemMessageModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.model.WorkDetialsModel;
import com.fenvarel.model.WorkFlowModel;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.module.works.WorkDetialsModule;
import com.fenvarel.module.works.WorkFlowModule;
import com.fenvarel.modules.message.SystemMessageModule;
import com.fenvarel.util.WPSOpenFile;
import com.fenvarel.util.util;
import com.fenvarel.views.CustomProgress;
import com.fenvarel.views.WorkBaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WorkFlowLineList extends  WorkBaseActivity  {

    /**
     * Both default to "0" and are overwritten from Intent extras in onCreate; bindData reads the
     * "note"/"note1" fields when type is "0" and the "Expr5"/"Expr6" fields otherwise.
     */
    String itemid = "0";
    String type = "0";

    WorkFlowModel workflowModel = null;
    WorkFlowModule workflowModule = null;
    WorkDetialsModel workModel = null;
    WorkDetialsModule workModule = null;
    UserModel userModel = null;
    UserModule userModule = null;
    boolean[] flags = null;
    String[] items = null;
    private String userSelectIds = "";
    HashMap<String, String> hashmapcontacts = null;
    /**
     * Set to true by the download dialog's Cancel button and read by the download loop after each
     * write; showOpenFileDialog resets it before every new download.
     */
    private boolean isInterceptDownload = false;
    /**
     * Percentage written by the download thread and read by handler when it handles code 1001.
     */
    private int progress = 0;
    /**
     * Id that setDialog passes to onCreateDialog.
     */
    private static final int DIALOG = 1;

    Context context;

    /**
     * Created empty in onCreate; getUid is the only reader.
     */
    public ArrayList<HashMap<String, Object>> itemList;
    /**
     * Written by the initWorkflow worker thread and read by bindData only after message 291
     * arrives, so the handler hop orders the write before the read.
     */
    HashMap<String, Object> itemHashMap;
    /**
     * Static, so its value is shared by every instance; when the fetch comes back empty and this
     * is non-empty, handler closes the screen and shows it.
     */
    public static String TOAST_MESSAGE = "";

    private List<String> groups;
    private CustomProgress customProgress;
    private ProgressBar progressBar;
    private AlertDialog alertDialog;
    private WebView viewThis;
    WebView noteWeb2;
    WebView noteWeb3;

    private RelativeLayout addfilelayout;
    private TextView uplssee;
    private TextView addfileview;
    private Intent openIntent;



    /**
     * Last link URL the user tapped, set by webViewClient; still empty during the first bindData
     * call, which hides the attachment row.
     */
    String urlDownload = "";
    String dirName = "";
    /**
     * Download target; the name is the part of urlDownload after its last "/", stored under
     * MyDownload on external storage.
     */
    File newfile;
    String newFilename="";

    private SystemMessageModel sysmsgModel = null;
    private SystemMessageModule sysmsgModule = null;
    Button returnBack;
    private String itemidd;
    /**
     * Int extra that defaults to 0 when absent; it selects which unread-status update onCreate
     * runs.
     */
    private int typekey=0;
    private EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen in the application-wide activity list.
        YJApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_workflow_show);

        returnBack = (Button) findViewById(R.id.button_back);

        setTitle("流程表单");
        initBottom();

        context = this;
        Intent intParent;
        intParent = getIntent();
        // A non-empty "pend" extra only changes the back button's label.
        if(!NullUtil.isNull(intParent.getStringExtra("pend"))){
            returnBack.setText("返回流程管理");
        }

        itemid = intParent.getStringExtra("itemid");
        // Integer.valueOf throws NumberFormatException for a null or non-numeric id; the catch
        // skips notification clearing but still lets the screen open.
        try {
            itemidd = intParent.getStringExtra("itemid");
            if(Integer.valueOf(itemidd) > 0) {
                // Cancels this item's notifications for the numeric kinds 17, 18, 21 and 22, the
                // same set passed to updateStatus3 below.
                MyReceiver.cancleNotification( Integer.valueOf(itemidd), 17, this, "");
                MyReceiver.cancleNotification( Integer.valueOf(itemidd), 18, this, "");

                MyReceiver.cancleNotification( Integer.valueOf(itemidd), 21, this, "");
                MyReceiver.cancleNotification( Integer.valueOf(itemidd), 22, this, "");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        type = intParent.getStringExtra("type");
        typekey = intParent.getIntExtra("typekey",0);

        itemList = new ArrayList<HashMap<String, Object>>();

        workflowModel = new WorkFlowModel();
        workflowModule = new WorkFlowModule(context);

        workModel = new WorkDetialsModel();
        workModule = new WorkDetialsModule(context);

        userModel = new UserModel();
        userModule = new UserModule(context);
        // Replaces the empty model with the user stored locally on the device.
        userModel = userModule.getlocalUser();

        // 获取控件对象
        initView();

        // Popup menu labels; each label's position matches a case in the lv_group listener below.
        groups = new ArrayList<String>();

        groups.add("待办流程");
        groups.add("我的流程");
        groups.add("已办流程");
        groups.add("取        消");
        initpopupWindow(groups);

        tvback.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        // The menu button is hidden, but its click listener is still attached.
        tvset.setVisibility(View.GONE);

        tvset.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                showWindow(v);
            }
        });


        lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                Intent showIntent = new Intent();
                // Positions 0 to 2 open the matching list screen and finish this one; position 3,
                // the cancel label, falls to default and only dismisses the popup.
                switch (position) {
                    case 0:
                        showIntent
                                .setClass(WorkFlowLineList.this, WorkflowIndoingActivityL.class);
                        startActivity(showIntent);
                        finish();
                        break;
                    case 1:
                        showIntent.setClass(WorkFlowLineList.this,
                                MyWorkflowActivityNewL.class);
                        startActivity(showIntent);
                        finish();
                        break;
                    case 2:
                        showIntent.setClass(WorkFlowLineList.this,
                                MyHaveDoneWorkflowActivityNewL.class);
                        startActivity(showIntent);
                        finish();
                        break;
                    default:
                        break;
                }
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

        // 自定义加载动画
        customProgress = CustomProgress.show(this, "加载中...", true, null);
        // The loading dialog is shown before the fetch starts so the worker thread can dismiss it
        // when data arrives.
        initWorkflow();

        //消除未读信息
        sysmsgModel = new SystemMessageModel();
        sysmsgModule = new SystemMessageModule(context);
        sysmsgModel.status = 0;
        // This parse is outside any try block, so itemid must be numeric at this point.
        sysmsgModel.itemid = Integer.valueOf(itemid);
        sysmsgModel.type = typekey;
        // With typekey 0 (extra absent), every message row for the four kinds is updated at once;
        // otherwise only rows of the given type.
        if(typekey ==0) {
            sysmsgModule.updateStatus3(this, sysmsgModel, "(17,18,21,22)");
        }else{
            sysmsgModule.updateStatus(this, sysmsgModel);
        }
    }

    private void initView() {

        viewThis = (WebView) findViewById(R.id.detail_webView);
        // Clears the WebView cache so the detail page is not served stale; the background color 0
        // is fully transparent.
        viewThis.clearCache(true);
        viewThis.setBackgroundColor(0);
        noteWeb2 = (WebView) findViewById(R.id.note2);
        noteWeb3 = (WebView) findViewById(R.id.note3);

        addfilelayout = (RelativeLayout) findViewById(R.id.flowdetail_addfile);
        uplssee   = (TextView) findViewById(R.id.upload_see);
        addfileview = (TextView) findViewById(R.id.flow_addfilepath);
    }

    void setDialog() {
        Dialog dialog = onCreateDialog(DIALOG);
        dialog.show();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        return null;
    }

    /**
     * Returns the "itemid" entry at index as a string, or "" when the index is out of range or the
     * entry lacks that key, since any exception is caught.
     */
    public String getUid(int index) {
        String user_itemidString = "";
        try {
            user_itemidString = itemList.get(index).get("itemid").toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return user_itemidString;
    }

    /**
     * 初始化 流程详情
     *
     */

    void initWorkflow() {
        // A fresh model per call; context is set again because the worker thread below reads it.
        workflowModel = new WorkFlowModel();
        context = this;
        // 加载数据
        new Thread() {
            public void run() {
                // 从后台获取加载数据
                itemHashMap = workflowModule.getWorkflow(context, itemid, WorkFlowLineList.this.type);
                util.logE("workdetail281", itemid+","+WorkFlowLineList.this.type);

                Message message = new Message();
                // A non-empty map posts 291, which leads to bindData; an empty one posts 0, which
                // leads to the TOAST_MESSAGE check in handler.
                if (itemHashMap.size() > 0) {
                    message.what = 291;
                } else {
                    message.what = 0;
                }
                customProgress.dismiss();
                // 回调，即将数据加载出来
                handler.sendMessage(message);

            }

        }.start();

    }
    public void bindData() {
        // Removes "/tel/phonenew.aspx" from the configured URL to get the site root, so
        // "<root>/tel/phonenew.aspx" becomes "<root>/system/workflow/newwf/filedown.aspx?files=";
        // attachment links append a stored path to this.
        String httpurl = config.getUrl().replace("/tel/phonenew.aspx", "") + "/system/workflow/newwf/filedown.aspx?files=";
        // Site root plus "/", used as the direct image source for thumbnails.
        String httpurl2 = config.getUrl().replace("/tel/phonenew.aspx", "") + "/";
        // Placeholders are "##title###" (two leading hashes), "###other###", "###addfile###",
        // "###beizhu###" and "###content###"; each replace call below must match these spellings
        // exactly.
        String template = "<html><meta charset=\"UTF-8\"><head><style>p div{margin:0px;padding:0px} body{background:#ffffff;margin:0px;padding:0px;} .header{background:#ffffff;padding-top:10px} .content{background:#ffffff;text-indent:0px;padding:5px;}</style></head><body><div class='header'><h2 style='font-size:16px;text-align:center'>##title###</h2> <p style='font-size:14px;margin:0px;padding:0px;text-align:center'>###other###</p><hr/></div><div style='font-size:14px' class='content'>附件:###addfile###</div><div style='font-size:14px' class='content'>###beizhu###</div><div style='font-size:14px' class='content'>###content###</div></body></html>";
        // Title and time are HTML-encoded, so markup in them shows as text.
        String newtemplate = template.replace("##title###", TextUtils.htmlEncode(this.itemHashMap.get("wftiel").toString()));
        newtemplate = newtemplate.replace("###other###", "  时间:" + TextUtils.htmlEncode(String.valueOf(this.itemHashMap.get("regtime"))));

        try {
            // A missing key makes toString throw NullPointerException, which the catch turns into
            // a fixed no-remark line; newlines become <br/> so line breaks survive in HTML.
            if(type.equals("0")){ //发起流程的内容
                String note = TextUtils.htmlEncode(this.itemHashMap.get("note").toString()).replace("\n", "<br/>");
                newtemplate = newtemplate.replace("###beizhu###", "  备注:" + note + "");
            }else{
                String expr5 = TextUtils.htmlEncode(this.itemHashMap.get("Expr5").toString()).replace("\n", "<br/>");
                newtemplate = newtemplate.replace("###beizhu###", "  备注:" + expr5 + "");
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            newtemplate = newtemplate.replace("###beizhu###", "  备注:无备注");
        }
        try {
            // The attachment list is used unless it is blank or the literal text "null".
            if (!"null".equals(this.itemHashMap.get("nattchment").toString().trim()) && this.itemHashMap.get("nattchment").toString().trim().length() !=0) {


                String files = this.itemHashMap.get("nattchment").toString();
                // Entries are comma-separated, and each is split on "|": index 1 is the display
                // name and index 2 the stored path. For example, "x|report.pdf|up/a.pdf" links
                // httpurl + "up/a.pdf" with the text "report.pdf".
                String[] s = files.split(",");
                String imgString = "<br/>";
                String noimgString = "<br/>";

                int str = this.getWindowManager().getDefaultDisplay().getHeight();
                // Thumbnails are squares one eighth of the screen height, e.g. 1920 px gives 240
                // px.
                int imgeWH = (int) (str / 8);

                for (int i = 0; i < s.length; i++) {
                    if(!NullUtil.isNull(s[i])) {
                        String[] sb = s[i].split("\\|");
                        // The extension is taken from the whole entry after its last "."; an entry
                        // with no "." or fewer than three "|" parts throws, and the catch below
                        // replaces the whole attachment list with the no-attachment text.
                        String filetype = s[i].substring(s[i].lastIndexOf("."));

                        // The comparison is case-sensitive, so ".JPG" is listed as a plain file
                        // link.
                        if (filetype.equals(".jpg") || filetype.equals(".jpeg") || filetype.equals(".png") || filetype.equals(".gif") || filetype.equals(".bmp")) {

                            // Each thumbnail loads the file directly from the site root with an
                            // "?a=100" query, while its link points at the download URL, so a tap
                            // reaches webViewClient with an image extension.
                            imgString += "<style type=\"text/css\">a:link,a:visited{ text-decoration:none;  /*超链接无下划线*/}</style><a href='" + httpurl + ""
                                    + TextUtils.htmlEncode(sb[2]) + "'>"
                                    + "<img  height=\"" + imgeWH + "\" width=\"" + imgeWH + "\" src='"
                                    + httpurl2 + "" + TextUtils.htmlEncode(sb[2]) + "?a="
                                    + "100" + "'/>"
                                    + "</a>&nbsp;&nbsp;&nbsp;&nbsp;";

                        } else {
                            noimgString += "<a href='" + httpurl + ""
                                    + TextUtils.htmlEncode(sb[2]) + "'>" + TextUtils.htmlEncode(sb[1])
                                    + "</a>&nbsp;&nbsp;&nbsp;&nbsp;<br/>";
                        }
                    }
                }

                // noimgString starts as "<br/>", so this test holds even with no file links, and
                // the file-link block is always appended after the images.
                if (noimgString.trim().length() > 0) {
                    imgString += "<br/>";
                    imgString += noimgString;
                }
                newtemplate = newtemplate.replace("###addfile###", imgString);

            } else {
                newtemplate = newtemplate.replace("###addfile###", "无");
            }
        } catch (Exception e) {
            newtemplate = newtemplate.replace("###addfile###", "无");
            e.printStackTrace();
        }
        // Content is inserted without encoding, so it renders as HTML; a type other than "0" or
        // "1" leaves the placeholder text in the page.
        if(type.equals("0")){//发起流程的内容
            newtemplate = newtemplate.replace("###content###", this.itemHashMap.get("note1").toString());
        }else if(type.equals("1")){ //待办流程的内容
            newtemplate = newtemplate.replace("###content###", this.itemHashMap.get("Expr6").toString());
        }

        // A null base URL means relative links in the content have no base; the page is loaded
        // from the string itself.
        viewThis.loadDataWithBaseURL(null, newtemplate, "text/html", "UTF-8", null);
        // Installs the client that intercepts every link tap in the page.
        viewThis.setWebViewClient(new webViewClient());


        // Shows the attachment row only after a link has set urlDownload to something other than
        // "" or "null".
        if (!urlDownload.equals("") && !urlDownload.equals("null")) {
            addfilelayout.setVisibility(View.VISIBLE);
        }else {
            addfilelayout.setVisibility(View.GONE);
        }

        // With an empty urlDownload, lastIndexOf returns -1 and the name becomes the whole (empty)
        // string.
        newFilename = urlDownload.substring(urlDownload.lastIndexOf("/")+1);
        addfileview.setText(newFilename);
        newfile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/MyDownload/" + newFilename);
        if(!newfile.exists()){
            newfile.mkdir();
        }


        uplssee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An existing local copy is opened at once; otherwise the download dialog starts a
                // fresh download.
                if(newfile.exists()){

                    AndroidFileDownloadUtil downloadUtil = new AndroidFileDownloadUtil();
                    openIntent = downloadUtil.openFile(Environment.getExternalStorageDirectory().getAbsolutePath() + "/MyDownload/" + newFilename);
                    startActivity(openIntent);
                }else{

                    showOpenFileDialog();

                }

            }
        });
    }

    /**
     * Passes the URL list and the starting index to the image pager as extras.
     */
    protected void imageBrower(int position, ArrayList<String> urls2) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls2);
        intent.putExtra("image_index", position);

        context.startActivity(intent);
    }

    /**
     * Runs on the download thread, so UI work goes through runOnUiThread or handler messages.
     */
    private Runnable downAccessoryRunnable = new Runnable() {
        @Override
        public void run() {
            // Without mounted external storage, a dialog and a toast are shown on the UI thread
            // and nothing is downloaded.
            if (!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {// 检测是否安装了SD卡
                runOnUiThread(new Runnable() {
                    public void run() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(WorkFlowLineList.this);
                        builder.setTitle("提示");
                        builder.setMessage("当前设备无SD卡，数据无法下载");

                        builder.setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        builder.show();

                        Toast.makeText(WorkFlowLineList.this, "当前设备无SD卡，数据无法下载", Toast.LENGTH_SHORT)
                                .show();
                    }
                });
            } else {
                try {
                    // Only the file-name part is URL-encoded, then swapped into the URL; for
                    // example "a b.pdf" becomes "a+b.pdf", since URLEncoder encodes spaces as "+".
                    String filennn2 = URLEncoder.encode(newFilename,"UTF-8");
                    URL url = new URL(urlDownload.replace(newFilename, filennn2));
                    util.logE("459urlDownload", urlDownload + "");
                    HttpURLConnection conn = (HttpURLConnection) url
                            .openConnection();
                    conn.connect();
                    conn.setConnectTimeout(6000);
                    // Any status other than 200 throws IOException, which reaches the catch below
                    // and posts 1002.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        util.logE("463请求url失败", "请求url失败");
                        throw new IOException("请求url失败");
                    }
                    // For a 2048-byte file, the first 1024-byte read gives count 1024 and progress
                    // 50; the length is -1 when the server does not send it.
                    int length = conn.getContentLength();
                    InputStream is = conn.getInputStream();

                    File file = new File(Environment
                            .getExternalStorageDirectory().getAbsolutePath()
                            + "/MyDownload/");
                    if (!file.exists()) {
                        file.mkdir();
                    }

                    FileOutputStream fos = new FileOutputStream(newfile);
                    int count = 0;
                    byte[] buf = new byte[1024];
                    // Each read posts 1001 before the end check, and a read returning -1 then
                    // posts 1000 and leaves the loop, so completion is reported only on a full
                    // read.
                    while (true) {
                        int numRead = is.read(buf);
                        count += numRead;
                        int progressNumber = (int) (((float) count / (float) length) * 100);
                        progress = progressNumber;
                        Message message = new Message();
                        message.what = 1001;
                        handler.sendMessage(message);
                        if (numRead <= 0) {
                            Message msg = new Message();
                            msg.what = 1000;
                            handler.sendMessage(msg);
                            break;
                        }
                        fos.write(buf, 0, numRead);
                        // Cancel is checked after each write; a cancelled download sends no 1000,
                        // and its partial file is deleted after the stream closes.
                        if (isInterceptDownload) {
                            // 如果中断下载则退出此循环
                            break;
                        }
                    }
                    fos.close();
                    if (isInterceptDownload) newfile.delete();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    // a failed download leaves no partial file behind
                    newfile.delete();
                    handler.sendEmptyMessage(1002);
                }
            }
        }
    };

    /**
     * 开启下载线程
     */
    private void downloadAccessory() {
        // Each call starts a new thread that shares the same fields with any download still
        // running.
        Thread downLoadThread = new Thread(downAccessoryRunnable);
        downLoadThread.start();
    }

    /**
     * 打开文件下载对话框并开始下载
     */
    private void showOpenFileDialog() {
        // Cleared first so an earlier Cancel does not abort this download; the progressBar field
        // is rebound here so handler updates reach this dialog's bar.
        isInterceptDownload = false;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("文件下载");
        View v = LayoutInflater.from(this).inflate(R.layout.update_progress,
                null);
        progressBar = (ProgressBar) v.findViewById(R.id.pb_update_progress);
        builder.setView(v);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                isInterceptDownload = true; // 设置点击取消按钮
            }
        });
        alertDialog = builder.create();
        alertDialog.show();
        downloadAccessory();
    }

    /**
     * Returns str URL-encoded as UTF-8, or "" if that encoding is reported unsupported.
     */
    private String fmtString(String str) {
        String notice = "";
        try {
            notice = URLEncoder.encode(str, "utf-8");
        } catch (UnsupportedEncodingException e) {
        }
        return notice;
    }

    // 更新进度条以及下载提示
    Handler handler = new Handler() {
        // Created as a field while the activity is built on the main thread, so every message runs
        // on the main thread and may touch views.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The finished file opens with WPSOpenFile when IsWPSFile accepts it, otherwise
                // through the intent from AndroidFileDownloadUtil; a failure to start that intent
                // shows an unsupported-type toast.
                case 1000: // 如果下载的文件完成
                    alertDialog.dismiss();
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(WorkFlowLineList.this, "下载完成", Toast.LENGTH_SHORT).show();
                    String filePath = Environment
                            .getExternalStorageDirectory().getAbsolutePath()
                            + "/MyDownload/" + newFilename;
                    WPSOpenFile wpscontrol = new WPSOpenFile();

                    if(wpscontrol.IsWPSFile(newfile)){
                        wpscontrol.openFile(context,filePath,false,true);
                    }else {

                        try {
                            AndroidFileDownloadUtil downloadUtil = new AndroidFileDownloadUtil();
                            Intent openIntent = downloadUtil.openFile(Environment.getExternalStorageDirectory().getAbsolutePath() + "/MyDownload/" + newFilename);
                            startActivity(openIntent);
                        } catch (Exception e) {
                            Toast.makeText(context,"不支持此类型文件", Toast.LENGTH_SHORT).show();
                        }
                    }

                    break;
                // Applies the latest percentage the download thread stored in progress.
                case 1001:
                    progressBar.setProgress(progress);
                    break;
                case 1002: // 下载失败
                    alertDialog.dismiss();
                    Toast.makeText(WorkFlowLineList.this, "下载失败", Toast.LENGTH_SHORT).show();
                    break;
                // Posted by initWorkflow when the fetch returned data.
                case 291:
                    bindData();

                    break;
                // Empty fetch: if TOAST_MESSAGE is set, the back control is clicked, which
                // finishes the screen, and the message is shown; otherwise the blank page stays
                // open.
                case 0:
                    if (!NullUtil.isNull(TOAST_MESSAGE)) {
                        tvback.performClick();
                        ToastUtils.show(getApplicationContext(), TOAST_MESSAGE, 1);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Type "1" returns to the pending form for the same item; any other type goes to the list of
     * the user's own workflows, and this screen finishes either way.
     */
    public void GoBackCkl(View v) {
        Intent intent = new Intent();
        if(type.equals("1")){
            intent.putExtra("itemid", itemid);
            intent.putExtra("type", "1");
            intent.setClass(this, WorkflowPendActivityL.class); // 待办流程 的表单
        }else{
            intent.setClass(this,
                   MyWorkflowActivityNewL.class);
        }
        startActivity(intent);
        finish();
    }


    /**
     * Returning true from shouldOverrideUrlLoading keeps the WebView from navigating, so every
     * tapped link is handled here.
     */
    class webViewClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {

            // Stored for every link, images included, so later code reads the last tap.
            urlDownload = url;
            String filetype = url.substring(url.lastIndexOf("."));

            // Image links open a one-item pager at index 0 instead of downloading.
            if (filetype.equals(".jpg") || filetype.equals(".jpeg") || filetype.equals(".png") || filetype.equals(".gif") || filetype.equals(".bmp")) {

                ArrayList<String> urls = new ArrayList<String>();
                urls.add(url);
                imageBrower(0, urls);

            }else {

                // For a link ending "filedown.aspx?files=up/a.pdf", the name is "a.pdf"; a stored
                // path without "/" would yield "filedown.aspx?files=a.pdf".
                newFilename = urlDownload.substring(urlDownload.lastIndexOf("/") + 1);
                String filePath = Environment
                        .getExternalStorageDirectory().getAbsolutePath()
                        + "/MyDownload/" + newFilename;
                newfile = new File(Environment
                        .getExternalStorageDirectory().getAbsolutePath()
                        + "/MyDownload/" + newFilename);


                    // A file with the same name already in MyDownload is opened as is, without
                    // downloading again.
                    if (newfile.exists()) {

                        WPSOpenFile wpscontrol = new WPSOpenFile();
                        if (wpscontrol.IsWPSFile(newfile)) {
                            wpscontrol.openFile(context, filePath, false, true);
                        } else {
                            try {
                                AndroidFileDownloadUtil downloadUtil = new AndroidFileDownloadUtil();
                                Intent openIntent = downloadUtil.openFile(Environment.getExternalStorageDirectory().getAbsolutePath() + "/MyDownload/" + newFilename);
                                startActivity(openIntent);
                            } catch (Exception e) {
                                Toast.makeText(context, "不支持此类型文件", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {

                        showOpenFileDialog();
                    }
            }



            return true;

        }
    }

}
