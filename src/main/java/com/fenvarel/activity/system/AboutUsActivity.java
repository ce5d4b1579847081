/*
 * Shows the application name followed by a version string read from the manifest, and hides the
 * settings button of the shared bottom bar. Back opens the settings screen explicitly and closes
 * this one.
 */
package com.fenvarel.activity.system;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.sysconfig.ConfigActivity;
import com.fenvarel.views.BaseActivity;

/**
 * 关于我们: 应用名称和版本号; 返回到设置
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YJApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_about_us);
        initBottom();
        setTitle("关于我们");
        tvset.setVisibility(View.GONE);
        String version = "";
        try {
            // The version comes from the application meta-data key "DefineVersionNo"; if the
            // package lookup fails or there is no meta-data bundle, the exception is caught and
            // the version stays empty.
            version = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("DefineVersionNo");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.app_name) + " " + version);
        // Back starts ConfigActivity and finishes this screen, returning to settings whatever
        // screen opened this one.
        tvback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(AboutUsActivity.this, ConfigActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }
}
