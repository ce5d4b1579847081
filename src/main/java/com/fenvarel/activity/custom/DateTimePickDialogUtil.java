/*
 * Builds and shows a dialog with a date picker above a 24-hour time picker, both preset from the
 * constructor's initDateTime. On 设置 it writes the picked moment into the given EditText in the
 * same pattern; 取消 just closes it.
 */
package com.fenvarel.activity.custom;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Date and time picker dialog: opens at initDateTime ("yyyy年MM月dd日 HH:mm") and writes the picked
 * time into the field in the same form.
 */
public class DateTimePickDialogUtil {
	private static final String FORMAT = "yyyy年MM月dd日 HH:mm";
	private Activity activity;
	private String initDateTime;

	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	public AlertDialog dateTimePicKDialog(final EditText inputDate) {
		final Calendar calendar = Calendar.getInstance();
		// If initDateTime is null or does not match FORMAT, the exception is only printed and the
		// pickers open at the current time from Calendar.getInstance().
		try {
			calendar.setTime(new SimpleDateFormat(FORMAT).parse(initDateTime));
		} catch (Exception e) {
			e.printStackTrace();
		}
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		final DatePicker datePicker = new DatePicker(activity);
		// Calendar months and DatePicker months are both 0-based, so they pass through unchanged.
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);
		final TimePicker timePicker = new TimePicker(activity);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		layout.addView(datePicker);
		layout.addView(timePicker);
		return new AlertDialog.Builder(activity).setTitle(initDateTime).setView(layout)
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Seconds and milliseconds are not reset, but FORMAT drops them from the
						// text.
						calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
								timePicker.getCurrentHour(), timePicker.getCurrentMinute());
						inputDate.setText(new SimpleDateFormat(FORMAT).format(calendar.getTime()));
					}
				}).setNegativeButton("取消", null).show();
	}
}
