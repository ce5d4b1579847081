package com.fenvarel.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.fenvarel.AppTest;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.guidance.ScrollLayoutActivity;
import com.fenvarel.activity.system.MainActivity;
import com.fenvarel.activity.system.StartActivity;
import com.fenvarel.activity.users.LoginActivity;

import org.junit.Test;

public class StartTest extends AppTest {
    @Test
    public void firstStartShowsTheGuide() {
        StartActivity s = open(StartActivity.class);
        ScrollLayoutActivity guide = next(s, ScrollLayoutActivity.class);
        assertTrue(guide.findViewById(R.id.ScrollLayout).isShown());
    }

    @Test
    public void signInOpensHomeWithTheRightsTiles() {
        signInAdmin();
        MainActivity home = open(MainActivity.class);
        GridView grid = (GridView) home.findViewById(R.id.main_grid);
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(16, grid.getAdapter().getCount());
    }
}
