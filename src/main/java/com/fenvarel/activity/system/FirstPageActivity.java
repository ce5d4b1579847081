/*
 * First-run screen with four choices: join a company, register a company, try the demo, or set the
 * server. Each click handler starts the matching screen and leaves this screen open underneath it.
 */
package com.fenvarel.activity.system;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.register.BetaActivity;
import com.fenvarel.activity.register.JoinActivity;
import com.fenvarel.activity.register.RegisterActivity;
import com.fenvarel.activity.users.UserSetingActivity;

/**
 * 首次使用: 加入公司、创建公司(注册)、体验演示、设置服务器
 */
public class FirstPageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YJApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_first_page);
    }

    private void open(Class<?> c) {
        startActivity(new Intent(this, c));
    }

    /**
     * The click handlers are public and take a single View, which is the signature a layout's
     * android:onClick attribute requires.
     */
    public void clkJoin(View v) {
        open(JoinActivity.class);
    }

    public void clkRegister(View v) {
        Intent intent = new Intent(this, RegisterActivity.class);
        // Passes the trimmed phone field to the registration screen as the "phone" extra; it may
        // be empty.
        intent.putExtra("phone", ((EditText) findViewById(R.id.first_phone)).getText().toString().trim());
        startActivity(intent);
    }

    public void clkBeta(View v) {
        open(BetaActivity.class);
    }

    public void clkServer(View v) {
        startActivity(new Intent(this, UserSetingActivity.class));
    }
}
