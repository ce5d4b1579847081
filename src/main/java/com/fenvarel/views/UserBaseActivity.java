/*
 * Extends BaseActivity with title-binding and view-setup methods that do nothing.
 */
package com.fenvarel.views;

public class UserBaseActivity extends BaseActivity {
	private String MYTAG = "views.UserBaseActivity.java";

	public void SetBindTitle(String title) {

	}

	public void initView() {

	}

}
