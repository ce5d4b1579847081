/*
 * Shows the details of one workflow item and lets the user download and open its attachment.
 * onCreate reads the itemid, type and typekey extras, cancels the item's notifications, marks its
 * messages read, and calls initWorkflow. initWorkflow fetches the item as a HashMap on a worker
 * thread and posts a Message to handler. On the main thread, handler calls bindData, which fills
 * three WebViews with HTML built from map keys chosen by type. Tapping the attachment opens the
 * local copy if one exists; otherwise downAccessoryRunnable streams the file on its own thread,
 * and isInterceptDownload, shared with the dialog's cancel button, can stop it.
 */
package com.fenvarel.activity.works;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.ToastUtils;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.receiver.MyReceiver;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.workflow.WorkflowPendActivityL;
import com.fenvarel.cache.util.NullUtil;
import com.fenvarel.model.SystemMessageModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.model.WorkDetialsModel;
import com.fenvarel.model.WorkFlowModel;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.module.works.WorkDetialsModule;
import com.fenvarel.module.works.WorkFlowModule;
import com.fenvarel.modules.message.SystemMessageModule;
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

public class WorkflowDetailActivity extends WorkBaseActivity {

    /**
     * Both values come from intent extras; bindData reads different map keys for type "0" and type
     * "1", and for any other value the notes stay empty and the content placeholder is left in the
     * page.
     */
    String itemid = "0", type = "0";
    WorkFlowModel workflowModel = null;
    private Intent openIntent;
    WorkFlowModule workflowModule = null;
    Context context;
    Button returnBack;
    WebView noteWeb2;
    WebView noteWeb3;
    private TextView addfileview;
    private RelativeLayout addfilelayout;
    private EditText editText;
    private ProgressBar progressBar;
    private static final int DIALOG = 1;
    WorkDetialsModel workModel = null;
    WorkDetialsModule workModule = null;
    UserModel userModel = null;
    UserModule userModule = null;
    HashMap<String, Object> itemHashMap;
    public ArrayList<HashMap<String, Object>> itemList;
    private List<String> groups;
    /**
     * Read only in the handler's empty-result branch: when this static text is non-empty at that
     * moment, the screen navigates back and shows it as a toast.
     */
    public static String TOAST_MESSAGE = "";
    boolean[] flags = null;
    String[] items = null;
    private String userSelectIds = "";
    HashMap<String, String> hashmapcontacts = null;
    /**
     * Shared by two threads: the dialog's cancel button sets it on the main thread, and the
     * download loop reads it after each chunk it writes; showOpenFileDialog resets it before each
     * download.
     */
    private boolean isInterceptDownload = false;//是否打断下载
    /**
     * Written by the download thread and read by the handler on message 1001 to move the progress
     * bar.
     */
    private int progress;//下载进度
    AlertDialog.Builder builder;
    /**
     * Filled from the "path" key only when type is "1", so it stays empty for type "0"; the
     * download runnable overwrites it with the encoded file name.
     */
    String urlDownload = "";
    /**
     * The same file is checked for existence before opening and is the target the download writes
     * to.
     */
    File newfile;
    private SystemMessageModel sysmsgModel = null;
    private SystemMessageModule sysmsgModule = null;
    private TextView uplssee;
    private String itemidd;
    String dirName = "";
    private WebView viewThis;
    String newFilename = "";
    /**
     * Chooses the read-status update: 0 updates all four notification codes at once, any other
     * value updates only that type.
     */
    private int typekey = 0;
    private CustomProgress customProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YJApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_workflow_show);
        returnBack = (Button) findViewById(R.id.button_back);
        setTitle("流程详情");
        initBottom();
        context = this;

        Intent intParent = getIntent();
        // A non-empty "pend" extra changes only the back button label; navigation still follows
        // type.
        if (!NullUtil.isNull(intParent.getStringExtra("pend"))) {
            returnBack.setText("返回流程管理");
        }
        itemid = intParent.getStringExtra("itemid");
        // Integer.valueOf throws for a null or non-numeric itemid; the catch lets onCreate go on
        // without cancelling any notification.
        try {
            itemidd = intParent.getStringExtra("itemid");
            // Notifications are cancelled only for positive ids, one call per notification code.
            if (Integer.valueOf(itemidd) > 0) {
                //取消提醒
                MyReceiver.cancleNotification(Integer.valueOf(itemidd), 17, this, "");
                MyReceiver.cancleNotification(Integer.valueOf(itemidd), 18, this, "");
                MyReceiver.cancleNotification(Integer.valueOf(itemidd), 21, this, "");
                MyReceiver.cancleNotification(Integer.valueOf(itemidd), 22, this, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        type = intParent.getStringExtra("type");
        typekey = intParent.getIntExtra("typekey", 0);

        itemList = new ArrayList<HashMap<String, Object>>();
        workflowModel = new WorkFlowModel();
        workflowModule = new WorkFlowModule(context);
        workModel = new WorkDetialsModel();
        workModule = new WorkDetialsModule(context);
        userModel = new UserModel();
        userModule = new UserModule(context);
        // The locally stored user replaces the empty model created just above.
        userModel = userModule.getlocalUser();
        initView();
        // The order of these entries must match the positions in the lv_group click handler: 0, 1
        // and 2 open screens, and the fourth entry falls through to default.
        groups = new ArrayList<String>();
        groups.add("待办流程");
        groups.add("我的流程");
        groups.add("已办流程");
        groups.add("取        消");
        initpopupWindow(groups);
        tvback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Returning to the pending list passes back itemid, type "1" and isdef; isdef
                // defaults to 100 when the caller did not send it.
                if (type.equals("1")) {//待办
                    intent.putExtra("itemid", itemid);
                    intent.putExtra("type", "1");
                    intent.putExtra("isdef", getIntent().getIntExtra("isdef", 100));
                    intent.setClass(WorkflowDetailActivity.this, WorkflowPendActivityL.class);
                } else {
                    intent.setClass(WorkflowDetailActivity.this, MyWorkflowActivityNew.class);
                }

                startActivity(intent);
                finish();
            }
        });

        tvset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWindow(v);
            }
        });
        lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                    long id) {
                Intent showIntent = new Intent();
                switch (position) {
                    case 0:
                        showIntent.setClass(WorkflowDetailActivity.this, WorkflowIndoingActivity.class);
                        startActivity(showIntent);
                        finish();
                        break;
                    case 1:
                        showIntent.setClass(WorkflowDetailActivity.this, MyWorkflowActivityNew.class);
                        startActivity(showIntent);
                        finish();
                        break;
                    case 2:
                        showIntent.setClass(WorkflowDetailActivity.this, MyHaveDoneWorkflowActivityNew.class);
                        startActivity(showIntent);
                        finish();
                        break;
                    default:
                        break;
                }
                // The popup closes after any choice, including the cancel entry that opens
                // nothing.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        // The progress dialog is shown before the load thread starts, and that thread dismisses it
        // whether or not data came back.
        customProgress = CustomProgress.show(this, "加载中...", true, null);
        initWorkflow();

        sysmsgModel = new SystemMessageModel();
        sysmsgModule = new SystemMessageModule(context);

        //更新消息提醒为已阅
        sysmsgModel.status = 0;
        sysmsgModel.itemid = Integer.valueOf(itemid);
        sysmsgModel.type = typekey;
        // With typekey 0, the same four codes whose notifications were cancelled above are marked
        // read in one call.
        if (typekey == 0) {
            sysmsgModule.updateStatus3(this, sysmsgModel, "(17,18,21,22)");
        } else
            sysmsgModule.updateStatus(this, sysmsgModel);

    }

    private void initView() {
        viewThis = (WebView) findViewById(R.id.detail_webView);
        // Clearing the cache keeps content from an earlier item from being reused; 0x00000000 is a
        // fully transparent ARGB colour, so the layout background shows through.
        viewThis.clearCache(true);
        viewThis.setBackgroundColor(0x00000000);
        noteWeb2 = (WebView) findViewById(R.id.note2);
        noteWeb3 = (WebView) findViewById(R.id.note3);
        addfilelayout = (RelativeLayout) findViewById(R.id.flowdetail_addfile);
        uplssee = (TextView) findViewById(R.id.upload_see);
        addfileview = (TextView) findViewById(R.id.flow_addfilepath);
    }

    void setDialog() {
        Dialog dialog = onCreateDialog(DIALOG);
        dialog.show();
    }

    protected Dialog onCreateDialog(int id) {
        return null;
    }

    /**
     * Returns the "itemid" entry of row i as text; an out-of-range index or a missing key is
     * caught and gives an empty string.
     */
    public String getUid(int i) {
        String user_itemidString = "";
        try {
            user_itemidString = itemList.get(i).get("itemid").toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return user_itemidString;
    }

    /**
     * The fetch runs off the UI thread; itemHashMap is assigned before the message is sent, so
     * bindData always sees the loaded map when the handler runs it.
     */
    void initWorkflow() {
        workflowModel = new WorkFlowModel();
        context = this;
        new Thread() {
            public void run() {
                itemHashMap = workflowModule.getWorkflow(context, itemid, type);
                util.logE("workdetail281", itemid + "," + type);
                Message message = new Message();
                // 291 is the code the handler maps to bindData; an empty map sends 0, which goes
                // to the empty-result branch.
                if (itemHashMap.size() > 0) {
                    message.what = 291;// 更新数据
                } else {
                    message.what = 0;
                }
                customProgress.dismiss();
                handler.sendMessage(message);
            }
        }.start();
    }

    /**
     * Dropping "/tel/phonenew.aspx" from the configured URL and appending the filedown path turns
     * relative links of the form filedown.aspx?files=x in the notes into absolute links to the
     * server's /system/workflow/newwf/filedown.aspx?files=x.
     */
    public void bindData() {
        String url = config.getUrl().replace("/tel/phonenew.aspx", "") + "/system/workflow/newwf/filedown.aspx?files=";
        // A value that stringifies to the text "null" becomes an empty note; note2 also has its
        // square brackets removed.
        if (type.equals("0")) {
            String note2html;

            if (itemHashMap.get("note2").toString().equals("null")) {
                note2html = "";
            } else {
                note2html = itemHashMap.get("note2").toString().replace("[", "").replace("]", "").replace("filedown.aspx?files=", url);
            }
            // HTML collapses plain newlines, so they become <br/> to keep the line breaks.
            note2html = note2html.replace("\n", "<br/>");
            noteWeb2.loadDataWithBaseURL(null, note2html, "text/html", "UTF-8", null);

            String s = itemHashMap.get("note3").toString().equals("null") ? "" : itemHashMap.get("note3").toString();
            noteWeb3.loadDataWithBaseURL(null, s, "text/html", "UTF-8", null);
        } else if (type.equals("1")) {// 待办详细进入
            urlDownload = itemHashMap.get("path").toString();
            String note2htm;
            if (itemHashMap.get("Expr7").toString().equals("null")) {
                note2htm = "";
            } else {
                note2htm = itemHashMap.get("Expr7").toString().replace("filedown.aspx?files=", url);
            }
            note2htm = note2htm.replace("\n", "<br/>");
            noteWeb2.loadDataWithBaseURL(null, note2htm, "text/html", "UTF-8", null);
            String s = itemHashMap.get("Expr8").toString().equals("null") ? "" : itemHashMap.get("Expr8").toString();

            noteWeb3.loadDataWithBaseURL(null, s, "text/html", "UTF-8", null);
        }

        // The title placeholder has two leading hashes and the others have three; each is replaced
        // by literal text with String.replace.
        String htmlTemplate = "<html><meta charset=\"UTF-8\"><head><style>p div{margin:0px;padding:0px} " +
                "body{background:#ffffff;margin:0px;padding:0px;} .header{background:#ffffff;padding-top:10px} .content{background:#ffffff;text-indent:0px;padding:5px;}" +
                "</style></head><body>" +
                "<div class='header'><h2 style='font-size:16px;text-align:center'>##title###</h2>" +
                " <p style='font-size:14px;margin:0px;padding:0px;text-align:center'>###other###" +
                "</p><hr/></div><div style='font-size:14px' class='content'>附件:###addfile###</div>" +
                "<div style='font-size:14px' class='content'>###beizhu###</div>" +
                "<div style='font-size:14px' class='content'>###content###</div></body></html>";
        String html = htmlTemplate.replace("##title###", itemHashMap.get("wftiel").toString());
        // A missing regtime is concatenated as the text "null".
        html = html.replace("###other###", "  时间:" + itemHashMap.get("regtime"));
        // Any failure, such as a missing key throwing on toString, falls back to the "no remark"
        // text.
        try {
            if (type.equals("0")) {
                String note = itemHashMap.get("note").toString();
                note=note.replace("\n", "<br/>");
                html = html.replace("###beizhu###", "  备注:" + note + "");
            } else {
                String expr5 = itemHashMap.get("Expr5").toString();
                expr5=expr5.replace("\n", "<br/>");
                html = html.replace("###beizhu###", "  备注:" + expr5 + "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            html = html.replace("###beizhu###", "  备注:" + "无备注");
        }
        try {
            // nattchment is a comma-separated list of entries of the form a|b|c, where b is the
            // link text and c is appended to the download URL. For example, "x|report.doc|f1.doc"
            // gives a link named report.doc pointing to url plus f1.doc. The pipe is escaped
            // because split takes a regex, and an entry with fewer than three parts throws and is
            // caught below.
            if (!itemHashMap.get("nattchment").toString().trim().equals("null") && itemHashMap.get("nattchment").toString().trim().length() != 0) {
                String[] s = itemHashMap.get("nattchment").toString().split(",");
                String str = "";
                for (int j = 0; j < s.length; j++) {
                    if (!NullUtil.isNull(s[j])) {
                        String[] strArray = s[j].split("\\|");
                        str = str + "<a href='" + url + "" + strArray[2] + "'>" + strArray[1] + "</a>&nbsp;&nbsp;&nbsp;&nbsp;<br/>";
                    }
                }
                html = html.replace("###addfile###", str);
            } else {
                html = html.replace("###addfile###", "无");
            }
        } catch (Exception e) {
            html = html.replace("###addfile###", "无");
            e.printStackTrace();
        }

        // The content is inserted as raw HTML, without converting newlines.
        if (type.equals("0")) {
            html = html.replace("###content###", itemHashMap.get("note1").toString());
        } else if (type.equals("1")) {
            html = html.replace("###content###", itemHashMap.get("Expr6").toString());
        }
        viewThis.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        util.logE("urlDownload", "" + urlDownload);
        // The attachment row is hidden when there is no path, which is always the case for type
        // "0".
        if (urlDownload.equals("") || urlDownload.equals("null")) {
            addfilelayout.setVisibility(View.GONE);
        } else {
            addfilelayout.setVisibility(View.VISIBLE);
        }
        // Everything after the last slash, so "a/b/c.pdf" gives "c.pdf"; with no slash,
        // lastIndexOf returns -1 and the whole string is kept.
        newFilename = urlDownload.substring(urlDownload.lastIndexOf("/") + 1);
        util.logE("newFilename", "" + newFilename);
        addfileview.setText(newFilename);
        // mkdir creates only the MyDownload folder itself, so its parent, the storage root, must
        // already exist.
        newfile = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/MyDownload/" + newFilename);
        if (!newfile.getParentFile().exists()) {
            newfile.getParentFile().mkdir();
        }
        //点击查看附件
        uplssee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A file already downloaded is opened directly; otherwise the download dialog
                // starts a new download.
                if (newfile.exists()) {
                    AndroidFileDownloadUtil downloadUtil = new AndroidFileDownloadUtil();
                    openIntent = downloadUtil.openFile(Environment.getExternalStorageDirectory()
                            .getAbsolutePath() + "/MyDownload/" + newFilename);
                    startActivity(openIntent);
                } else {
                    showOpenFileDialog();
                }
            }
        });
    }

    /**
     * Built while the activity is constructed, so it runs on the main thread. The codes are 291 to
     * bind data, 0 for an empty result, 1000 when the download finishes and 1001 for a progress
     * update.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 291:
                    bindData();
                    break;
                case 0:
                    if (!NullUtil.isNull(TOAST_MESSAGE)) {
                        // Clicking tvback reuses the same back-navigation logic as the title bar.
                        tvback.performClick();
                        ToastUtils.show(getApplicationContext(), TOAST_MESSAGE,
                                Toast.LENGTH_LONG);
                    }
                    break;
                case 1000://下载完成
                    // progressBar is assigned in showOpenFileDialog before the download starts, so
                    // download messages find it set.
                    progressBar.setVisibility(View.INVISIBLE);//隐藏进度条
                    Toast.makeText(WorkflowDetailActivity.this, "下载完成", Toast.LENGTH_SHORT).show();
                    break;
                case 1001:
                    progressBar.setProgress(progress);//更新进度
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 下载附件的线程
     */
    private Runnable downAccessoryRunnable = new Runnable() {
        public void run() {
            //判断是否存sdcard
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(WorkflowDetailActivity.this);
                        dialogBuilder.setTitle("提示");
                        dialogBuilder.setMessage("当前设备无SD卡，数据无法下载");
                        dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                //关闭对话框
                                dialog.dismiss();
                            }
                        });
                        dialogBuilder.show();
                        Toast.makeText(WorkflowDetailActivity.this, "当前设备无SD卡，数据无法下载", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                URL url;
                try {
                    // URLEncoder writes spaces as "+", which is replaced with "%20", so "my
                    // file.pdf" becomes "my%20file.pdf" before being joined to the path prefix,
                    // which keeps its trailing slash.
                    String encodingurl = URLEncoder.encode(newFilename).replace("+", "%20");
                    int index = urlDownload.lastIndexOf("/");
                    String strurl = urlDownload.substring(0, index + 1);
                    urlDownload = strurl + encodingurl;
                    String filenameEncode = URLEncoder.encode(newFilename, "UTF-8");
                    url = new URL(urlDownload.replace(newFilename, filenameEncode));
                    util.logE("459urlDownload", "" + urlDownload);
                    // 创建连接
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    conn.setConnectTimeout(6000);
                    // 判断请求是否成功
                    if (conn.getResponseCode() != 200) {
                        util.logE("463请求url失败", "请求url失败");

                        throw new IOException("请求url失败");
                    }
                    // 获取文件大小
                    int length = conn.getContentLength();
                    // 创建输入流
                    InputStream is = conn.getInputStream();

                    // The folder is recreated here in case it was removed after bindData ran,
                    // because FileOutputStream fails if the parent folder is missing.
                    File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/MyDownload/");
                    // 判断文件目录是否存在
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    FileOutputStream fos = new FileOutputStream(newfile);
                    int count = 0;
                    // 缓存
                    byte buf[] = new byte[1024];
                    // 写入到文件中
                    do {
                        // Reads up to 1024 bytes per pass and posts a progress update each time;
                        // for example, 512000 bytes read of a 1024000-byte file gives progress 50.
                        int numread = is.read(buf);
                        count += numread;
                        // 计算进度条位置
                        progress = (int) (((float) count / length) * 100);

                        // 更新进度
                        Message message = new Message();
                        message.what = 1001;//正在下载
                        handler.sendMessage(message);

                        // A read of zero or fewer bytes ends the stream, which posts the done
                        // message and leaves the loop before writing.
                        if (numread <= 0) {
                            // 下载完成
                            handler.sendEmptyMessage(1000);//下载完成
                            break;
                        }
                        // 写入文件
                        fos.write(buf, 0, numread);
                    } while (!isInterceptDownload);// 点击取消就停止下载.
                    fos.close();
                    // A cancelled download deletes its partial file, so the next tap downloads
                    // again instead of opening an incomplete file through the exists check.
                    if (isInterceptDownload) newfile.delete();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    // a failed download leaves no partial file behind
                    newfile.delete();
                }
            }

        }
    };

    /**
     * Each call starts a new thread running the same runnable.
     */
    private void downloadAccessory() {
        //启动线程下载附件
        Thread downLoadThread = new Thread(downAccessoryRunnable);
        downLoadThread.start();
    }

    /**
     * 显示下载等待框
     */
    private void showOpenFileDialog() {
        // The flag is reset so that a cancel from an earlier download does not stop this one at
        // once.
        isInterceptDownload = false;
        //创建对话框
        builder = new AlertDialog.Builder(this);
        builder.setTitle("文件下载");
        View v = LayoutInflater.from(this).inflate(R.layout.update_progress, null);
        // Each dialog supplies a new progress bar, and the handler updates the most recent one.
        progressBar = (ProgressBar) v.findViewById(R.id.pb_update_progress);
        builder.setView(v);
        //监听取消按钮
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int id) {
                dialogInterface.dismiss();
                // The download thread sees this only after its current chunk is written, then
                // stops and deletes the partial file.
                isInterceptDownload = true;//中断文件下载
            }
        });
        // The dialog is shown before the thread starts, so the progress bar exists when the first
        // update arrives.
        builder.create().show();
        //下载附件
        downloadAccessory();
    }

    /**
     * 方法描述：fmtString方法, 格式化字符串
     */
    private String fmtString(String str) {
        // Returns str URL-encoded as UTF-8, so "a b" becomes "a+b"; if the encoding were
        // unsupported it would return an empty string.
        String notice = "";
        try {
            notice = java.net.URLEncoder.encode(str, "utf-8");

        } catch (UnsupportedEncodingException uee) {
        }
        return notice;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without adding items leaves the options menu empty.
        return true;
    }

    /**
     * Unlike the title-bar back button, this returns pending items to WorkflowPendActivity and
     * does not pass isdef.
     */
    public void GoBackCkl(View v) {
        Intent intent = new Intent();
        if (type.equals("1")) {// 待办
            intent.putExtra("itemid", itemid);// 回传到待办流程界面
            intent.putExtra("type", "1");
            intent.setClass(this, WorkflowPendActivity.class);
        } else {
            intent.setClass(this, MyWorkflowActivityNew.class);
        }
        startActivity(intent);
        finish();
    }


}
