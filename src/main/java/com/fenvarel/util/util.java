package com.fenvarel.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;

import com.fenvarel.baseplatform.utility.Utility;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import utils.map.sort.TimeDealUtil;

/**
 * Static helpers shared by the whole app: logging, network state, sizes, images and the date forms
 * the lists show. Gateway times come as "/Date(ms+0800)/".
 */
public class util {

    private static final String FULL = "yyyy-MM-dd HH:mm:ss";

    public static void logE(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logD(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 rounds to the nearest pixel instead of cutting off. For example, 3 dp at
        // density 1.5 gives 4.5 + 0.5, so 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The bitmap as PNG in Base64 without line breaks, for a data: URI. */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** A gateway time as "yyyy-MM-dd HH:mm". */
    public static String convertDateFromString(String time) {
        return Utility.convertDateFromString(time);
    }

    /** A gateway time as "yyyy-MM-dd HH:mm:ss", the form convertString2long reads back. */
    public static String convertDateFromStringS(String time) {
        return TimeDealUtil.formatNetDate(time, FULL);
    }

    /** Milliseconds of a "yyyy-MM-dd HH:mm:ss" time. */
    public static long convertString2long(String time) throws ParseException {
        // Parsed in the phone's time zone, the same zone formatNetDate writes in. A new formatter
        // is made on each call because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat(FULL).parse(time).getTime();
    }

    /**
     * A "yyyy-MM-dd HH:mm" time as a list shows it: "HH:mm" when it is today, "MM-dd" in this year,
     * else "yyyy-MM-dd".
     */
    public static String getDateInList(String time) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        if (time.startsWith(today)) {
            // For today, time must be at least 16 characters long. Characters 11 to 16 are the
            // HH:mm part.
            return time.substring(11, 16);
        }
        // The first five characters are "yyyy-", so this matches any day of the same year.
        if (time.startsWith(today.substring(0, 5))) {
            return time.substring(5, 10);
        }
        return time.substring(0, 10);
    }

    /** A length of time, e.g. "2天3小时", "3小时5分钟", "5分钟". */
    public static String format2(long ms) {
        // Seconds are dropped. 93,780,000 ms is 1563 minutes, which is 1 day, 2 hours and 3
        // minutes, shown as "1天2小时". Minutes are left out once there are days.
        long minutes = ms / 60000;
        long days = minutes / 1440;
        long hours = minutes % 1440 / 60;
        minutes = minutes % 60;
        if (days > 0) {
            return days + "天" + hours + "小时";
        }
        if (hours > 0) {
            return hours + "小时" + minutes + "分钟";
        }
        return minutes + "分钟";
    }

    /** How long ago a gateway time "/Date(ms+0800)/" was, in the form of format2. */
    public static String getCostTime(String time) {
        return format2(System.currentTimeMillis() - TimeDealUtil.getNetMillis(time));
    }

    /**
     * Now, as texts: year, month (1-12), dayOfMonth, dayOfWeek ("星期一".."星期日") and hour (0-23).
     */
    public static Map<String, String> getTimeDetail() {
        Calendar c = Calendar.getInstance();
        String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Map<String, String> map = new HashMap<String, String>();
        map.put("year", String.valueOf(c.get(Calendar.YEAR)));
        // Calendar months count from 0.
        map.put("month", String.valueOf(c.get(Calendar.MONTH) + 1));
        map.put("dayOfMonth", String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
        // DAY_OF_WEEK is 1 for Sunday, so subtracting 1 lines up with weekDays, which starts at
        // Sunday.
        map.put("dayOfWeek", weekDays[c.get(Calendar.DAY_OF_WEEK) - 1]);
        map.put("hour", String.valueOf(c.get(Calendar.HOUR_OF_DAY)));
        return map;
    }

    /** Draws text as a black-on-white QR code into the image view. */
    public static void createQRImage(Context context, String text, ImageView imageView) {
        // The size is in pixels, so the code is 200 dp on any screen.
        int size = dip2px(context, 200);
        try {
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    // Pixels are row by row: row y starts at y * size.
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            imageView.setImageBitmap(bitmap);
        } catch (WriterException e) {
            // On failure the image view keeps whatever it showed before.
            e.printStackTrace();
        }
    }
}
