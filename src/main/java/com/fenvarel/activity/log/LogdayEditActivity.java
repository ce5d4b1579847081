package com.fenvarel.activity.log;

import android.os.Bundle;
import android.view.View;

import com.fenvarel.activity.etn.R;

/**
 * Editing one day's plan: the day-plan change screen, opened with the extras selectedUserid and
 * starttime of the day to edit. That screen adds only 工作目标 rows, so the add screen's
 * 次要工作/一般工作 buttons of the shared layout are hidden.
 */
public class LogdayEditActivity extends LogDayChangeActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// super.onCreate sets the shared layout, so these views exist only after it. Only the 工作目标
		// add stays visible.
		findViewById(R.id.addsub).setVisibility(View.GONE);
		findViewById(R.id.addnormal).setVisibility(View.GONE);
	}
}
