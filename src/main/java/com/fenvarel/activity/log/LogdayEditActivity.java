package com.fenvarel.activity.log;

/**
 * Editing one day's plan: the day-plan change screen, opened with the extras selectedUserid and
 * starttime of the day to edit.
 */
public class LogdayEditActivity extends LogDayChangeActivity {
}
