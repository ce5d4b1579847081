/*
 * Declares an empty screen that inherits everything from BaseActivity and adds nothing.
 */
package com.fenvarel.activity.map;

import com.fenvarel.views.BaseActivity;

public class ShowBaiduMapActivity extends BaseActivity {

}
