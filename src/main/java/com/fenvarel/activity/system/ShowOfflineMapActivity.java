/*
 * An empty activity that adds nothing to BaseActivity's behaviour.
 */
package com.fenvarel.activity.system;

import com.fenvarel.views.BaseActivity;

public class ShowOfflineMapActivity extends BaseActivity{

}
