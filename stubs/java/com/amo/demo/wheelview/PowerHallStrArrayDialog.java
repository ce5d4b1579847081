// Stand-in for the wheel date dialog: pick a date ("yyyy-MM-dd") or date and time ("yyyy-MM-dd HH:mm") into a text view.
package com.amo.demo.wheelview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class PowerHallStrArrayDialog {
    // Text size of the wheels in the library; the stand-in's pickers keep their own size.
    public static int fontSize = 20;

    public static Dialog getDateDialog(Context context, TextView target) {
        return dialog(context, target, "yyyy-MM-dd HH:mm");
    }

    public static Dialog getDateDialogasDay(Context context, EditText target) {
        return dialog(context, target, "yyyy-MM-dd");
    }

    private static Dialog dialog(Context context, final TextView target, String pattern) {
        final SimpleDateFormat format = new SimpleDateFormat(pattern);
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(format.parse(target.getText().toString()));
        } catch (ParseException e) {
            // Text that is not a date yet: start from now.
        }
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        final DatePicker date = new DatePicker(context);
        date.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        box.addView(date);
        final TimePicker time = pattern.contains("HH") ? new TimePicker(context) : null;
        if (time != null) {
            time.setIs24HourView(true);
            time.setHour(calendar.get(Calendar.HOUR_OF_DAY));
            time.setMinute(calendar.get(Calendar.MINUTE));
            box.addView(time);
        }
        return new AlertDialog.Builder(context).setView(box)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Calendar picked = Calendar.getInstance();
                        picked.set(date.getYear(), date.getMonth(), date.getDayOfMonth(),
                                time == null ? 0 : time.getHour(), time == null ? 0 : time.getMinute());
                        target.setText(format.format(picked.getTime()));
                    }
                }).setNegativeButton("取消", null).create();
    }
}
