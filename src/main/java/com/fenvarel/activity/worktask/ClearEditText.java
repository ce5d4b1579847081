package com.fenvarel.activity.worktask;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** 任务检索条件的显示框 (filter_edit of activity_tasks_main_new); TasksMainNewActivity clears it itself. */
public class ClearEditText extends EditText {

	/**
	 * Adds no behaviour; both constructors pass straight to EditText so layouts can inflate it.
	 */
	public ClearEditText(Context context) {
		super(context);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
