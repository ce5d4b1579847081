package com.fenvarel.cache.util;

import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;

import com.fenvarel.util.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.regex.Pattern;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import utils.map.sort.TimeDealUtil;

/**
 * The reminder settings and the local-cache flags, kept in the preferences file "warnSetting",
 * and static text and date helpers.
 */
public class NullUtil {

    private static final String PREFS = "warnSetting";
    private static final String FULL = "yyyy-MM-dd HH:mm:ss";

    private Context context;
    private SharedPreferences preferences;

    public NullUtil(Context context) {
        this.context = context;
        // The reminder settings and the caller keys of getAddUser and getType all share this one
        // file.
        this.preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Alert mode: 0 sound (default), 1 vibrate, 2 sound. */
    public int getHaveWarn() {
        return preferences.getInt("haveWarn", 0);
    }

    public void putHaveWarn(int haveWarn) {
        // commit writes before returning, on the calling thread; the same holds for every put
        // method here.
        preferences.edit().putInt("haveWarn", haveWarn).commit();
    }

    public boolean getWarnCustomerBirthday() {
        return preferences.getBoolean("warnCustomerBirthday", false);
    }

    public void putWarnCustomerBirthday(boolean warn) {
        preferences.edit().putBoolean("warnCustomerBirthday", warn).commit();
    }

    public boolean getWarnEmployeeBirthday() {
        return preferences.getBoolean("warnEmployeeBirthday", false);
    }

    public void putWarnEmployeeBirthday(boolean warn) {
        preferences.edit().putBoolean("warnEmployeeBirthday", warn).commit();
    }

    public boolean getWarnEmployeeDistance() {
        return preferences.getBoolean("warnEmployeeDistance", false);
    }

    public void putWarnEmployeeDistance(boolean warn) {
        preferences.edit().putBoolean("warnEmployeeDistance", warn).commit();
    }

    /** Days of notice for customer birthdays: 0 off, 1 on the day, n means n-1 days ahead. */
    public int getWarnCustomerBirthtime() {
        return preferences.getInt("warnCustomerBirthtime", 0);
    }

    public void putWarnCustomerBirthtime(int days) {
        preferences.edit().putInt("warnCustomerBirthtime", days).commit();
    }

    /** Days of notice for staff birthdays, counted as for customers. */
    public int getWarnEmployeeBirthtime() {
        return preferences.getInt("warnEmployeeBirthtime", 0);
    }

    public void putWarnEmployeeBirthtime(int days) {
        preferences.edit().putInt("warnEmployeeBirthtime", days).commit();
    }

    /** Push notifications ring. */
    public void setNoticeBySound() {
        setPushDefaults(Notification.DEFAULT_SOUND);
    }

    /** Push notifications vibrate. */
    public void setNoticeByVibrate() {
        setPushDefaults(Notification.DEFAULT_VIBRATE);
    }

    /**
     * Replaces the default builder for all later pushes. Only sound or vibrate applies, and the
     * last call wins.
     */
    private void setPushDefaults(int defaults) {
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(context);
        builder.notificationDefaults = defaults;
        JPushInterface.setDefaultPushNotificationBuilder(builder);
    }

    /** Whether the users under key are stored locally: "true" or "false" (default). */
    public String getAddUser(String key) {
        // key shares the file with the settings keys. Reusing a key such as "haveWarn" would make
        // one of the reads throw ClassCastException.
        return preferences.getString(key, "false");
    }

    public void putAddUser(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    /**
     * Same store and key space as getAddUser.
     */
    public String getAddModuleDepartUser(String key) {
        return getAddUser(key);
    }

    public void putAddModuleDepartUser(String key, String value) {
        putAddUser(key, value);
    }

    /**
     * Same store and key space as getAddUser.
     */
    public String getAddModuleDepartUser2(String key) {
        return getAddUser(key);
    }

    /** The department view type the gateway gave under key; 0 before any. */
    public int getType(String key) {
        // As with getAddUser, key must not clash with a key that holds a value of another type.
        return preferences.getInt(key, 0);
    }

    public void putType(String key, int type) {
        preferences.edit().putInt(key, type).commit();
    }

    /** 0 while a list still has to be bound to a new adapter, 1 after. */
    public int getN() {
        return preferences.getInt("N", 0);
    }

    public void putN(int n) {
        preferences.edit().putInt("N", n).commit();
    }

    /** True for null, blank text and the text "null" (a JSON null). */
    public static boolean isNull(String s) {
        // " null " also counts, after trimming. The match is case-sensitive, so "NULL" does not.
        return s == null || s.trim().length() == 0 || s.trim().equals("null");
    }

    /** A gateway time "/Date(ms+0800)/" as "yyyy-MM-dd HH:mm:ss". */
    public static String getYMDHMS(String time) {
        return util.convertDateFromStringS(time);
    }

    /** A gateway time as "yyyy-MM-dd". */
    public static String getYMDay(String time) {
        return TimeDealUtil.getYMDay(time);
    }

    /** A gateway time as "MM-dd HH:mm". */
    public static String getMDHS(String time) {
        return TimeDealUtil.formatNetDate(time, "MM-dd HH:mm");
    }

    /** Now as "yyyy-MM-dd HH:mm:ss". */
    public static String getCurrentDate() {
        return getBeforeDate(0);
    }

    /** Now moved by days (negative for the past) as "yyyy-MM-dd HH:mm:ss". */
    public static String getBeforeDate(int days) {
        Calendar c = Calendar.getInstance();
        // Rolls across month and year ends; for example, -1 on 1 March gives the last day of
        // February.
        c.add(Calendar.DATE, days);
        // A new format per call, because SimpleDateFormat is not safe to share between threads.
        // The device time zone is used.
        return new SimpleDateFormat(FULL).format(c.getTime());
    }

    /** An 11-digit mainland mobile number starting 13-19. */
    public static boolean isMobileNO(String mobile) {
        // Pattern.matches throws on a null argument, so callers must check for null first; the
        // same holds for isEmail.
        return Pattern.matches("^1[3-9]\\d{9}$", mobile);
    }

    public static boolean isEmail(String email) {
        // The domain needs at least one dot, so "a@b" fails.
        return Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
    }
}
