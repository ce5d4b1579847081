/*
 * Splash screen that decides where to go at launch. Without server configuration it opens the
 * guidance pages; otherwise it logs in automatically with the name and password saved in
 * "userInfo" on a worker thread, and handler opens either the home screen or login. Every path
 * finishes this screen.
 */
package com.fenvarel.activity.system;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.guidance.ScrollLayoutActivity;
import com.fenvarel.activity.users.LoginActivity;
import com.fenvarel.module.sysconfig.ConfigModule;

/**
 * 启动界面: 未设置服务器时进入引导页; 已保存用户时自动登录进入首页, 否则进入登录
 */
public class StartActivity extends Activity {

    /**
     * Runs on the main thread: what 1 goes to the home screen, and any other value to login.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Class<?> next = msg.what == 1 ? MainActivity.class : LoginActivity.class;
            startActivity(new Intent(StartActivity.this, next));
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YJApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_start);
        // Unconfigured installs go to the guidance screens, and the return skips the login
        // attempt.
        if (!new ConfigModule(this).isInit()) {
            startActivity(new Intent(this, ScrollLayoutActivity.class));
            finish();
            return;
        }
        SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        final String name = sp.getString("USER_NAME", "").trim();
        final String pwd = sp.getString("PASSWORD", "").trim();
        // If either saved value is empty after trimming, login is skipped and handler sends the
        // user to the login screen.
        if (name.length() == 0 || pwd.length() == 0) {
            handler.sendEmptyMessage(0);
            return;
        }
        ((TextView) findViewById(R.id.start_text)).setText("正在登录...");
        new Thread() {
            public void run() {
                // LoginActivity.login runs off the main thread, and a null result is treated as
                // success.
                handler.sendEmptyMessage(LoginActivity.login(StartActivity.this, name, pwd) == null ? 1 : 0);
            }
        }.start();
    }
}
