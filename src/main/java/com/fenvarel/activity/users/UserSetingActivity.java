/*
 * Lets the user set the server address the app talks to, either by looking it up from a system
 * number or by typing it, and then sends them back to the login screen. onCreate runs
 * initSpecialVersion, builds the fields in intUI from the stored config and checks the network.
 * getAddress asks a lookup service on a worker thread, leaves the reply in the shared serverUrl
 * field and signals myServerHandle, which fills the address fields. clkSet builds urlString from
 * the address field, validates it on a worker thread and signals handlder, which saves it and
 * offers to return to login. When isspecial is set, both getAddress and clkSet stop and open
 * LoginActivity instead.
 */
package com.fenvarel.activity.users;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.log.LogDayWorkLidailyDialog;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.module.sysconfig.ConfigModule;
import com.fenvarel.util.util;
import com.fenvarel.views.CustomProgress;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class UserSetingActivity extends Activity {

    /**
     * Read and written by intUI and handlder; it is a separate instance from configModule, which
     * serves the network check, intUI's logged URL and URL validation.
     */
    protected ConfigModule config ;
    ConfigModule configModule;
    EditText edturlEditText = null;
    /**
     * Full phone address built by clkSet as the address field text plus "/tel/phonenew.aspx"; read
     * by the validation thread and by handlder.
     */
    String urlString = "";
    TextView fuwuqi;
    private CustomProgress customProgress;
    private CustomProgress customProgressdialog;
    private EditText edtNo;
    /**
     * Reply text of the lookup service, written on the worker thread in getAddress and read by
     * myServerHandle once the message arrives.
     */
    String serverUrl = "";
    private TextView pcUrlTextview;
    private String MYTAG = "users.UserSetingActivity.java" ;
    SharedPreferences shareShangwu;
    /**
     * Set by initSpecialVersion; when true, clkSet and getAddress refuse custom addresses.
     */
    private Boolean isspecial = false;
    /**
     * Time of the last accepted tap in getAddress, used to drop repeated taps; 0 means no tap is
     * pending.
     */
    long tvsenttime=0;
    /**
     * Trimmed system number, kept in a field so the worker thread in getAddress can read it.
     */
    String no = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        config = new ConfigModule(this) ;

        super.onCreate(savedInstanceState);
        // 添加activity
        YJApplication.getInstance().addActivity( this);
        setContentView(R.layout.activity_user_seting_new);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        configModule = new ConfigModule(this);

        // getAddress stores the looked-up number in this "systemno" file, while the number field
        // is prefilled from the "userInfo" file that clkSet writes.
        shareShangwu = getApplication().getSharedPreferences("systemno", Context.MODE_PRIVATE);

        // 解析系统特殊版本
        initSpecialVersion();

        // intUI must run before edtNo.setText below, because it looks up the views.
        intUI();
        checkNet();

        shareShangwu.getString("systemno", "");
        // Prefills the number field with the value clkSet saved last time, or an empty string on
        // first use.
        SharedPreferences waf = this.getSharedPreferences("userInfo", 0);
        String no = waf.getString("systemno", "");
        edtNo.setText(no);
    }

    /**
     * 解析系统特殊版本<br/>
     * assets中的url文件有内容时为自定义地址版本，isspecial置为true
     */
    void initSpecialVersion(){
        try {
            // The whole asset is read in one go, with available() as its size; a missing asset
            // throws IOException, which is printed and leaves isspecial false.
            AssetManager assetManager = this.getAssets();
            InputStream is = assetManager.open("url");

            int lengs = is.available();
            byte[] buffer = new byte[lengs];
            is.read(buffer);
            String url = new String(buffer);
            if(url.length() > 0){
                isspecial = true;
            }

            is.close();
        } catch (IOException e) {

            e.printStackTrace();
        }
    }

    void checkNet() {

        // Only a result of 0 from checknet triggers the warning toast; the logged value comes from
        // a second call.
        if (configModule.checknet() == 0) {
            Toast.makeText(this, getResources().getString(R.string.mustconnect), Toast.LENGTH_LONG).show();
        }
util.logE(MYTAG + "check netstate", String.valueOf(configModule.checknet()));
    }
    public void getAddress(View v)
    {

        // First tap records the time and goes on; a tap within 2000 ms is dropped; a later tap
        // resets to 0 and goes on. Taps at 0, 1500, 2500 and 3000 ms: 0 runs, 1500 is dropped,
        // 2500 runs and resets, 3000 runs and records a new time.
        if (tvsenttime == 0) {
            tvsenttime = System.currentTimeMillis();
        } else {
            if (System.currentTimeMillis() - tvsenttime < 2000) {
                return;
            }else {
                tvsenttime = 0;
            }
        }

    if(!util.isNetworkAvailable(this)){
        Toast.makeText(this,"获取失败，请检查网络",Toast.LENGTH_SHORT).show();
    }else {
        // Special versions cannot look up addresses, so the user is sent to login; this activity
        // is not finished.
        if(isspecial){
            Toast.makeText(this, "当前版本不支持自定义地址，请联系当地分公司购买正式版", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(UserSetingActivity.this, LoginActivity.class);
            startActivity(intent);
        }else{
            no = edtNo.getText().toString().trim();
            if(no.length() == 0){
                Toast.makeText(this, "必须输入系统编号才能获取地址", Toast.LENGTH_SHORT).show();
            }else{
                // myServerHandle dismisses this progress dialog for both result codes.
                customProgress = CustomProgress.show(this, "加载中...",
                        true, null);
                Thread thread = new Thread() {
                    @Override
                    public void run() { //run()在新线程中运行
                        // Cleared first so that a request that reads nothing ends with code 0.
                        serverUrl = "";
                        try {
                            // The number is URL-encoded and prefixed with "YJ"; every reply line
                            // is appended with no separator.
                            URL url = new URL("http://n2.setup.example/handler/seturl.ashx?yjno=YJ" + URLEncoder.encode(no, "UTF-8"));
                            if(url == null){
                                url = new URL("http://203.0.113.10/handler/seturl.ashx?yjno=YJ" + URLEncoder.encode(no, "UTF-8"));}
                            URLConnection conn = url.openConnection();
                            conn.setConnectTimeout(10*1000);
                            conn.connect();
                            BufferedReader in = new BufferedReader(
                                    new InputStreamReader(
                                            conn.getInputStream()));

                            String line;
                            while ((line = in.readLine()) != null) {
                                serverUrl += line;
                            }
                            // 保存查询出来的系统编号
                            SharedPreferences.Editor editor = shareShangwu.edit();
                            editor.putString("systemno", no.toString());
                            editor.commit();


                            in.close();
                        } catch (IOException e) {
                            // On an IOException the same request is tried once more; if that also
                            // fails, the error is only printed.
                            try {
                                URL url = new URL("http://n2.setup.example/handler/seturl.ashx?yjno=YJ" + URLEncoder.encode(no, "UTF-8"));
                                if(url == null){
                                    url = new URL("http://203.0.113.10/handler/seturl.ashx?yjno=YJ" + URLEncoder.encode(no, "UTF-8"));}
                                URLConnection conn = url.openConnection();
                                conn.setConnectTimeout(10*1000);
                                conn.connect();
                                BufferedReader in = new BufferedReader(
                                        new InputStreamReader(
                                                conn.getInputStream()));
                                String line;
                                while ((line = in.readLine()) != null) {
                                    serverUrl += line;
                                }
                                // 保存查询出来的系统编号
                                SharedPreferences.Editor editor = shareShangwu.edit();
                                editor.putString("systemno", no.toString());
                                editor.commit();
                                in.close();
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                        }
                        // Code 256 means any non-empty reply other than the exact invalid-number
                        // text; everything else is code 0.
                        Message msg = new Message();
                        if(serverUrl.equals("系统编号无效")){
                            msg.what = 0;
                        }else{
                            if(serverUrl.length() > 0){
                                msg.what = 256;
                            }else {
                                msg.what = 0;
                            }
                        }

                        // 发送消息 修改UI线程中的组件
                        myServerHandle.sendMessage(msg);
                    }
                };
                thread.start();
            }
        }
    }


    }
    /**
     * Handles the result of getAddress on the thread that created the activity. For code 256, each
     * branch copies serverUrl into the address field, the phone URL field and the PC URL view, and
     * the branches differ only in their toast. The text matched here for an invalid number is not
     * the one checked on the worker thread.
     */
    Handler myServerHandle = new Handler(){

        @SuppressLint("HandlerLeak")
		@Override
        public void handleMessage(android.os.Message msg) {
            if(msg.what == 256){
                if(serverUrl.trim().equals("站点暂未审核通过！")){
                    Toast.makeText(UserSetingActivity.this, "站点暂未审核通过！", Toast.LENGTH_SHORT).show();
                    pcUrlTextview = (TextView) findViewById(R.id.pcUrl);

                    // Filling the address field is what lets a later clkSet use the looked-up
                    // address.
                    edturlEditText.setText(serverUrl);
                    fuwuqi.setText(serverUrl + "/tel/phonenew.aspx");
                    pcUrlTextview.setText(serverUrl);

                    customProgress.dismiss();
                }else if(serverUrl.trim().equals("无效的系统编号")) {

                    Toast.makeText(UserSetingActivity.this, "系统编号无效请检查输入", Toast.LENGTH_SHORT).show();

                    pcUrlTextview = (TextView) findViewById(R.id.pcUrl);

                    edturlEditText.setText(serverUrl);
                    fuwuqi.setText(serverUrl + "/tel/phonenew.aspx");

                    pcUrlTextview.setText(serverUrl);

                    customProgress.dismiss();
                }else{

                    Toast.makeText(UserSetingActivity.this, "点击保存根据提示进入系统", Toast.LENGTH_SHORT).show();
                    pcUrlTextview = (TextView) findViewById(R.id.pcUrl);

                    edturlEditText.setText(serverUrl);
                    fuwuqi.setText(serverUrl + "/tel/phonenew.aspx");
                    pcUrlTextview.setText(serverUrl);
                    customProgress.dismiss();
                }
            }else{

                // Code 0 leaves all fields unchanged.
                customProgress.dismiss();
                Toast.makeText(UserSetingActivity.this, "获取信息错误，请检查企业编号", Toast.LENGTH_SHORT).show();
            }
        }
    };

	/*
	 * 获取域名
	 */
    public static String getDomain(String curl) {
        String domain = "";
        try {
            URL url = new URL(curl);
            domain = url.getHost();
        } catch (MalformedURLException e) {

        }
        return domain;
    }

    /**
     * Handles the result of clkSet: 273 means checkConfigUrl accepted urlString, 0 means it did
     * not.
     */
    Handler handlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 273) {
                // The config is written before the user chooses in the dialog, so "continue
                // editing" still keeps the new address.
                config.setConfig(urlString);

                LogDayWorkLidailyDialog.Builder builder = new LogDayWorkLidailyDialog.Builder(UserSetingActivity.this);
                builder.setTitle(UserSetingActivity.this.getResources().getString(R.string.sysytemtitle));
                builder.setMessage(UserSetingActivity.this.getResources().getString(R.string.setok));
                builder.setNegativeButton(UserSetingActivity.this.getResources().getString(R.string.continuemodif), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton(UserSetingActivity.this.getResources().getString(R.string.returnlogin), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Returning to login also publishes the address in
                        // YJApplication.getServerURL and in the "urlString" key of the "userInfo"
                        // file, then finishes this screen.
                        YJApplication.getServerURL = urlString;
                        SharedPreferences use = UserSetingActivity.this
                                .getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = use.edit();
                        editor.putString("urlString", urlString);
                        editor.commit();

                        Intent intent = new Intent();
                        intent.setClass(UserSetingActivity.this, LoginActivity.class);
                        startActivity(intent);
                        dialog.dismiss();
                        finish();
                    }
                });
                builder.create().show();
            } else if (msg.what == 0) {
                Toast.makeText(UserSetingActivity.this, UserSetingActivity.this.getResources().getString(R.string.setservererror), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /*
     * 初始化UI函数调用
     */
    void intUI() {
        try {
            edturlEditText = (EditText) findViewById(R.id.edtserverurl);

            edtNo = (EditText) findViewById(R.id.edtno);

            fuwuqi = (TextView) findViewById(R.id.fuqidizhi);
            // 手机客户端的URL
            String url = configModule.getUrl();
            Log.i(MYTAG,url);

            edturlEditText.setText("http://" + getDomain(config.getUrl()));
            fuwuqi.setText(config.getUrl());

            //PC版本的URL
            String s = url;

            //获取协议
            String[] tokens = s.split("://");
            String scheme = tokens[0];
            //获取域名
            tokens = tokens[1].split("/");
            String pcUrlstr = scheme + "://" + tokens[0];


            pcUrlTextview = (TextView) findViewById(R.id.pcUrl);
            pcUrlTextview.setText(pcUrlstr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 按钮的点击事件
     */
    public void clkSet(View v) {
        // Special versions skip saving and validation and go to login.
        if(isspecial){
            Toast.makeText(this, "当前版本不支持自定义地址，请联系当地分公司购买正式版", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(UserSetingActivity.this, LoginActivity.class);
            startActivity(intent);
        }else{
            try {



                // The typed number is saved before validation, so it is kept even if the address
                // is rejected.
                SharedPreferences use = UserSetingActivity.this.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                use.edit().putString("systemno",edtNo.getText().toString().trim()).commit();
                fuwuqi.setText(edturlEditText.getText().toString()+"/tel/phonenew.aspx");
                urlString = fuwuqi.getText().toString();
            } catch (Exception e2) {
                e2.printStackTrace();
            }

            // An empty address field only shows a toast; otherwise the check runs off the main
            // thread.
            if (edturlEditText.getText().toString().trim().length() > 0) {
                customProgressdialog = CustomProgress.show(UserSetingActivity.this, UserSetingActivity.this.getResources().getString(R.string.nowcheckserverinfo), true, null);
                new Thread() { //run()在新线程中运行
                    @Override
                    public void run() {

                        // checkConfigUrl runs on this worker thread; its result is passed to
                        // handlder as 273 or 0.
                        boolean state = configModule.checkConfigUrl(urlString);
                        Message msgMessage = new Message();
                        if (state) {
                            msgMessage.what = 273;
                        } else {
                            msgMessage.what = 0;
                        }
                        customProgressdialog.dismiss();
                        handlder.sendMessage(msgMessage);
                    }
                }.start();
            } else {
               Toast.makeText(UserSetingActivity.this, UserSetingActivity.this.getResources().getString(R.string.mustbeenterserver), Toast.LENGTH_SHORT).show();

            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always opens LoginActivity and finishes this screen, and the key event is still
        // passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items, so the menu holds nothing.
        return true;
    }
}
