/*
 * Static page about offline maps that hides the settings button and sends Back to the settings
 * screen.
 */
package com.fenvarel.activity.system;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.sysconfig.ConfigActivity;
import com.fenvarel.views.BaseActivity;

/**
 * 离线地图说明; 返回到设置
 */
public class OfflineMapActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YJApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_offline_map);
        initBottom();
        setTitle("离线地图");
        tvset.setVisibility(View.GONE);
        // Back starts ConfigActivity and closes this page, not returning to whichever screen
        // opened it.
        tvback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(OfflineMapActivity.this, ConfigActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }
}
