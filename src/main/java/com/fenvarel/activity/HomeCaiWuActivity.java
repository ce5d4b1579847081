package com.fenvarel.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import com.fenvarel.activity.etn.R;

public class HomeCaiWuActivity extends Activity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call in this activity.
        setContentView(R.layout.activity_home_cai_wu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home_cai_wu, menu);
        // Returning true lets the inflated menu be displayed. Returning false would hide it.
        return true;
    }
}
