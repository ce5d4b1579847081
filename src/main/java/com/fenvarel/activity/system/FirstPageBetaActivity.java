package com.fenvarel.activity.system;

/**
 * 体验版(meta-data beta为1)的首次使用界面, 与正式版相同
 */
public class FirstPageBetaActivity extends FirstPageActivity {
}
