/*
 * Signs a user in: clkLogin checks the name, password and server address, shows a progress dialog
 * and runs the static login on a new thread. login talks to the gateway and, on success, stores
 * the user locally, in several preference files and in U.txt, then fetches menu rights and the
 * staff list. It returns null for success or a message text. The thread puts that in the shared
 * field error and signals handler with 1 or 0; handler, on the main thread, closes the dialog and
 * either opens MainActivity or shows error as a toast. onCreate pre-fills the name that login
 * saved last time.
 */
package com.fenvarel.activity.users;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.MainActivity;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.baseplatform.communication.yjclient;
import com.fenvarel.cache.util.NullUtil;
import com.fenvarel.model.ContactsModel;
import com.fenvarel.model.MenuCheckModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.sysconfig.ConfigModule;
import com.fenvarel.module.sysconfig.MenuCheckModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.CustomProgress;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

/**
 * 登录: 用户名、密码交网关(m=dologin)验证, 成功后保存用户、偏好设置和人员缓存, 进入首页
 */
public class LoginActivity extends Activity {

    private EditText etname;
    private EditText etpwd;
    private CustomProgress customProgress;
    /**
     * Set by the login thread before it messages handler, and read by handler only after a failed
     * login, where it holds the text to show.
     */
    private String error = "";

    /**
     * Created with the activity on the main thread, so handleMessage runs there and may touch
     * views; what 1 means login returned null.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dismisses the dialog clkLogin opened, in both outcomes.
            if (customProgress != null) {
                customProgress.dismiss();
            }
            if (msg.what == 1) {
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                // Finishing removes the login screen, so back from the main screen does not return
                // to it.
                finish();
            } else {
                Toast.makeText(LoginActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YJApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_login);
        etname = (EditText) findViewById(R.id.login_username);
        etpwd = (EditText) findViewById(R.id.login_password);
        TextView tvserver = (TextView) findViewById(R.id.login_server);
        SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // The name saved by the last successful login, or empty the first time.
        etname.setText(sp.getString("USER_NAME", ""));
        tvserver.setText(new ConfigModule(this).getUrl());
    }

    /** 登录按钮(布局中的onClick) */
    public void clkLogin(View v) {
        // Both fields are trimmed, so a password of only spaces counts as empty and one with outer
        // spaces is sent without them.
        final String name = etname.getText().toString().trim();
        final String pwd = etpwd.getText().toString().trim();
        if (name.length() == 0) {
            Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show();
            return;
        }
        if (pwd.length() == 0) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }
        // A blank server address stops the login before any network call.
        if (new ConfigModule(this).getUrl().length() == 0) {
            Toast.makeText(this, getResources().getString(R.string.mustbeenterserver), Toast.LENGTH_SHORT).show();
            return;
        }
        customProgress = CustomProgress.show(this, "正在登录...", false, null);
        // The gateway call and the storage writes run off the main thread; only handler touches
        // the UI afterwards.
        new Thread() {
            public void run() {
                error = login(LoginActivity.this, name, pwd);
                handler.sendEmptyMessage(error == null ? 1 : 0);
            }
        }.start();
    }

    /** 服务器设置(布局中的onClick) */
    public void clkSeting(View v) {
        startActivity(new Intent(this, UserSetingActivity.class));
        // Finishing here means back from the settings screen does not return to this instance.
        finish();
    }

    /**
     * 向网关登录并保存登录结果; 成功返回null, 否则返回网关的提示
     */
    public static String login(Context context, String name, String pwd) {
        JSONObject u;
        try {
            // The reply is JSON with an object message, whose code 1 means success and whose
            // message holds the gateway's text, and an array ds whose first element is the user
            // record.
            JSONObject object = new JSONObject(new yjclient(context).doLogin(name, pwd));
            JSONObject message = object.getJSONObject("message");
            if (message.getInt("code") != 1) {
                return message.optString("message", "登录失败");
            }
            // A reply with code 1 but a missing or empty ds throws here and ends in the network
            // error text below, as does any connection or parse failure.
            u = object.getJSONArray("ds").getJSONObject(0);
        } catch (Exception e) {
            e.printStackTrace();
            return "登录失败，请检查网络和服务器设置";
        }
        UserModel user = new UserModel();
        user.setUserID(u.optInt("itemid"));
        user.setUserName(u.optString("username"));
        // The password kept is the one typed, not one from the reply.
        user.setPassWord(pwd);
        user.setUpasswdencrypt(u.optString("upasswdencrypt"));
        user.setTrueName(u.optString("truename"));
        user.setDepartID(u.optInt("depart"));
        user.setDepartname(u.optString("departname"));
        user.setURoleid(u.optInt("urole"));
        user.setCompentence(u.optString("compentence"));
        user.setMobile(u.optString("mobile"));
        UserModule userModule = new UserModule(context);
        userModule.addLocalUser(user);

        SharedPreferences.Editor info = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
        // USER_NAME is what onCreate pre-fills on the next login screen.
        info.putString("USER_NAME", name);
        info.putString("PASSWORD", pwd);
        info.putString("companyname", u.optString("companyname"));
        info.commit();
        context.getSharedPreferences("compentence", Context.MODE_PRIVATE).edit()
                .putString("compentence", user.getCompentence()).commit();
        try {
            JSONObject ujson = new JSONObject();
            ujson.put("depart", String.valueOf(user.getDepartID()));
            ujson.put("itemid", String.valueOf(user.getUserID()));
            ujson.put("compentence", user.getCompentence());
            // U.txt gets depart, itemid and compentence as a small JSON object with string values,
            // replacing any earlier content; a write failure is only printed and login still goes
            // on.
            FileOutputStream fout = context.openFileOutput("U.txt", Context.MODE_PRIVATE);
            fout.write(ujson.toString().getBytes("UTF-8"));
            fout.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 流量统计的起点: 本次登录时的收发字节数, 以及本月第一次登录时的总数
        int uid = context.getApplicationInfo().uid;
        SharedPreferences rtx = context.getSharedPreferences("mobile_rtx", Context.MODE_PRIVATE);
        long rx = TrafficStats.getUidRxBytes(uid);
        long tx = TrafficStats.getUidTxBytes(uid);
        String month = new SimpleDateFormat("yyyyMM").format(new Date());
        SharedPreferences.Editor rtxEditor = rtx.edit().putInt("YETUID", uid).putLong("MOBILERX", rx).putLong("MOBILTTX", tx);
        // The month key is written only at the first login of a month, so later logins that month
        // keep the first total, while the per-login values are overwritten every time.
        if (!rtx.contains(month)) {
            rtxEditor.putLong(month, rx + tx);
        }
        rtxEditor.commit();

        // 菜单权限(存入本地), 有客户管理(菜单8)时设置界面显示客户提醒
        boolean haveCus = false;
        for (MenuCheckModel m : new MenuCheckModule(context).getMenuListByNetNew(user.getUserID())) {
            // OR-ing keeps the flag true once any entry matches, whatever order the list comes in.
            haveCus |= m.getMenuid() == 8;
        }
        context.getSharedPreferences("isHaveCus", Context.MODE_PRIVATE).edit().putBoolean("ishave", haveCus).commit();
        // 底部栏"量化工具"的分析页面(存入偏好设置lianghua)
        new MenuCheckModule(context).getLianghua(user.getUserID());

        // 公司人员缓存
        ArrayList<ContactsModel> users = userModule.getusers(false);
        // An empty staff list leaves the old cache alone; a non-empty one replaces it completely,
        // after each contact gets its imusername.
        if (users.size() > 0) {
            userModule.clearUserDataBase();
            new NullUtil(context).putAddUser("AddUser", "false");
            for (ContactsModel c : users) {
                c.imusername = YJApplication.getImUserName(c.itemid, c.username, context);
            }
            userModule.addUser2(users);
        }
        return null;
    }
}
