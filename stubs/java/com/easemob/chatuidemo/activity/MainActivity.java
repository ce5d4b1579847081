// Stand-in for the EaseMob demo chat home: hosts the project's contacts tab (ContanctsFragment).
package com.easemob.chatuidemo.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

public class MainActivity extends FragmentActivity {
    public boolean isConflict = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(container.getId(), new ContanctsFragment()).commit();
    }

    // The stand-in never removes the signed-in account.
    public boolean getCurrentAccountRemoved() {
        return false;
    }
}
