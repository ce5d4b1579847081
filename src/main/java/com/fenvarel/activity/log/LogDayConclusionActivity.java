package com.fenvarel.activity.log;

/**
 * Writing the summary of one day's plan (extras selectedUserid, starttime).
 */
public class LogDayConclusionActivity extends LogDayDetailNewActivity {

	@Override
	protected int getType() {
		// Fixed to 1, the summary-writing mode, whatever the extra "type" says.
		return 1;
	}
}
