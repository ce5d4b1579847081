package com.fenvarel.activity.shangwu;

import com.fenvarel.activity.SwMainActivity;

/**
 * 商务中心: 即商务门户界面SwMainActivity
 */
public class ShangwuMainActivity extends SwMainActivity {
}
