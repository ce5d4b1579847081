/*
 * Callback interface that receives an int view index; ScrollLayoutActivity implements it to track
 * the current page.
 */
package com.fenvarel.activity.guidance;

public interface OnViewChangeListener
{
	public void OnViewChange(int view);
}
