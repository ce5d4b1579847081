package com.fenvarel.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import com.fenvarel.activity.etn.R;

/**
 * 功能：公司公告
 */
public class CompanyNoteActivity extends Activity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call in this activity.
        setContentView(R.layout.activity_company_note);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.company_note, menu);
        // Returning true lets the inflated menu be displayed. Returning false would hide it.
        return true;
    }

}
