package com.fenvarel.activity.log;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens the add screen of the plan kind named by the "what" extra (day, week or month) with this
 * intent's extras; the add screen's result goes straight back to the caller (433 after a plan was
 * added).
 */
public class LogAddActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String what = getIntent().getStringExtra("what");
		// The copy carries every extra, "what" included, on to the add screen.
		Intent intent = new Intent(getIntent());
		if ("week".equals(what)) {
			intent.setClass(this, LogWeekAddActivity.class);
		} else if ("month".equals(what)) {
			intent.setClass(this, LogMonthAddActivity.class);
		} else {
			// A missing or unknown "what" opens the day plan screen.
			intent.setClass(this, LogDayAddActivity.class);
		}
		// FORWARD_RESULT sends the add screen's result to this screen's caller, so this screen
		// must start it without asking for a result and finish at once.
		intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		startActivity(intent);
		finish();
	}
}
