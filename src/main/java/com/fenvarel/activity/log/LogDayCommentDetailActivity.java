package com.fenvarel.activity.log;

/**
 * One day's plan with its summary, the self score, the superior's rating and review (extras
 * selectedUserid, starttime, endtime).
 */
public class LogDayCommentDetailActivity extends LogDayDetailNewActivity {

	@Override
	protected int getType() {
		// Fixed to 5, so the extra "type" is ignored and both the rating-detail adapter and the
		// title at index 5 are used.
		return TYPE_COMMENT_DETAIL;
	}
}
