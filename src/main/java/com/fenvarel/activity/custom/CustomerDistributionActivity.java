/*
 * Activity with no body of its own; all its behaviour comes from BaseActivity.
 */
package com.fenvarel.activity.custom;

import com.fenvarel.views.BaseActivity;

public class CustomerDistributionActivity extends BaseActivity{
}
