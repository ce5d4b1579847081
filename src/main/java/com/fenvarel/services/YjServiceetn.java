/*
 * Runs in the background and posts status-bar reminders for upcoming customer birthdays, employee
 * birthdays and scheduled contacts. Each onStart creates customModule and starts two
 * java.util.Timer jobs if they are not already there. The first job scans the local customer,
 * employee and reservation tables every six hours, after a five-minute delay. The second scans a
 * notification table every minute for entries due within five minutes. Each scan builds a title,
 * stores the body text in the shared content field, then calls a createInform method that builds a
 * PendingIntent to a detail screen and applies the alert style read through NullUtil.
 */
package com.fenvarel.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.Log;

import com.fenvarel.activity.communicationrecord.CommRecordDetailsActivity;
import com.fenvarel.activity.contacts.ContactsDetailActivity;
import com.fenvarel.activity.custom.CustomDetailActivity;
import com.fenvarel.activity.custom.CustomLinkManNewLActivity;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.SysMessageActivity;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.cache.util.NullUtil;
import com.fenvarel.model.ContactsModel;
import com.fenvarel.model.ReserveModel;
import com.fenvarel.model.SystemMessageModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.model.communicationrecord.CommunicationRecordModule;
import com.fenvarel.module.contact.ContactModule;
import com.fenvarel.module.custom.CustomModel;
import com.fenvarel.module.custom.CustomModule;
import com.fenvarel.module.sysconfig.SystemConfig;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.modules.message.SystemMessageModule;
import com.fenvarel.util.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * onBind returns null, so the service is only started, never bound. All scanning runs on the
 * background threads of the two Timer objects, not on the main thread.
 */
public class YjServiceetn extends Service {
    private String MYTAG = "services.YjService";
    /**
     * title, itemid and type are read only by CreateInform, which posts nothing while type is 0.
     */
    private String title = "";
    /**
     * Notification body text read by every notify method. Each scan assigns it right before the
     * call, so the text matches the reminder being posted.
     */
    private String content = "";
    private String itemid = "";
    private int type = 0;
    private Context context;
    private SystemConfig sysConfig = null;
    /**
     * Source of the user's reminder settings: alert style, whether customer and employee birthday
     * reminders are on, and how many days ahead to warn.
     */
    private NullUtil nullUtil;

    /**
     * Set by the six-hour task to the reservation being reminded; createInform offsets it to form
     * the notification id.
     */
    private int reservationid;//预约ID
    private int delay = 300000;  //延迟5分钟后开始循环
    private int period = 21600000;//循环的周期6小时
    /**
     * Six-hour scan timer and its task. They stay non-null while scheduled, which lets onStart
     * tell that the scan is already running.
     */
    Timer timer = null;
    TimerTask timerTask = null;
    
    /**
     * One-minute timer and task that scan the notification table.
     */
    Timer timerC = null;
    TimerTask timerTaskC = null;
    /**
     * Recreated on every onStart with a null user. The one-minute task reads this field at each
     * run instead of keeping its own copy.
     */
    private CustomModule customModule;
    /**
     * Record id for the reservation detail screen, taken from getNote1 by the six-hour task.
     */
    private int itemId;
    /**
     * Customer name looked up for the reservation being reminded, used in its title.
     */
    private String customname;
    

    @Override
    public void onCreate() {
        super.onCreate();

        // Must exist before any timer starts, because both timer tasks and every notify method
        // read their settings through it.
        this.nullUtil = new NullUtil(this);
        // The application context outlives the service and is used for the modules, PendingIntents
        // and SystemConfig.
        context = getApplicationContext();
    }

    @Override
    @Deprecated
    public void onStart(Intent intent, int startId) {

        super.onStart(intent, startId);
        // Set before startTimerC, because the one-minute task dereferences this field on every
        // run.
        customModule = new CustomModule(getApplicationContext(), null);
        // Timer.schedule throws IllegalStateException if a task is scheduled twice or the timer is
        // cancelled. So each timer is created and scheduled only while its fields are null, and
        // later onStart calls leave running timers alone.
        if(timer ==  null && timerTask ==  null){
	        startTimer();
        }
        if(timerC ==  null && timerTaskC ==  null){
        	startTimerC();
        }
        Log.i("====","开始");

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding; callers use startService.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels both timers; a cancelled timer drops its scheduled task.
        stopTimer();
        if (timerC != null) {
            timerC.cancel();
        }
    }

    /**
     * Posts a generic system-message notification built from the title, content, itemid and type
     * fields. While type is 0 it only loads the config and returns. The notification id is type +
     * 10000, so each type keeps one slot and a new post replaces the old one.
     */
    public void CreateInform() {
        try {
            // A failure while loading the config is only logged, and the notification below is
            // still posted.
            sysConfig = new SystemConfig(context);
            sysConfig = sysConfig.getlocalConfig();
        } catch (Exception e) {
            util.logE(MYTAG, "LOG===" + e);
        }

        if (type > 0) {
            NotificationManager nManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification =
                    new Notification(R.drawable.ic_partial_secure, title, System.currentTimeMillis());

            notification.flags = Notification.FLAG_AUTO_CANCEL;
            // 震动，需要VIBRATE 权限
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // A getHaveWarn value other than 0, 1 or 2 matches no case, so the notification gets
            // neither sound nor vibration.
            switch (nullUtil.getHaveWarn()) {            
            case 0://铃声
            	notification.defaults = Notification.DEFAULT_SOUND;
                break;
            // A repeat index of 0 makes the Vibrator loop the 300 ms pause and 500 ms buzz pattern
            // until cancel is called. The other notify methods pass -1, which gives a single
            // pulse.
            case 1://震动
        	    // 自定义震动效果，不能与defaults 属性一起使用
        	    vibrator.vibrate(new long[]{300, 500}, 0);
                break;
            case 2://铃声震动
        	    notification.defaults = Notification.DEFAULT_SOUND;
        	    // Stops any vibration that is still running and leaves only the default sound.
        	    vibrator.cancel();
            	break;
            } 
            
            Intent intent = new Intent(context, SysMessageActivity.class);
            // The extra key here is "id" with itemid as a String, unlike the "itemid" key that the
            // other notify methods use.
            intent.putExtra("id", itemid);
            // NEW_TASK is required to start an activity from a service context. CLEAR_TOP drops
            // any activities stacked above an existing copy of the target.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 gives every post from this method the same PendingIntent identity, so
            // all of them share one set of extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0x08000000);

            // The title and body go into the extras keys that the notification shade reads,
            // because the legacy constructor sets only the icon, ticker text and time.
            notification.contentIntent = pendingIntent; notification.extras.putCharSequence(Notification.EXTRA_TITLE, title); notification.extras.putCharSequence(Notification.EXTRA_TEXT, content);
            nManager.notify(type + 10000, notification);
        }
    }

    
    /**
     * 返回时间格式化
     *
     * @param t
     * @return
     */
    private String getTime(int t) {
        // Splits a millisecond span into whole days, hours and minutes and drops the seconds. For
        // example, t = 90,061,000 gives 1 day, the remainder 3,661,000 gives 1 hour, and the
        // remainder 61,000 gives 1 minute, so the result is "1天1小时1分". A value of 300,000 gives
        // just "5分". Because t is an int, spans above about 24.8 days cannot be passed in.
        int day = t / (3600 * 1000 * 24);
        int hour = (t - day * 3600 * 1000 * 24) / (3600 * 1000);
        int min = (t - day * 3600 * 1000 * 24 - hour * 3600 * 1000) / (60 * 1000);
        String timeString = "";
        // Leading zero units are dropped, but once days are shown, hours and minutes always
        // follow, even when zero, as in "2天0小时5分".
        if (day == 0) {
            if (hour == 0) {
                timeString = min + "分";
            } else {
                timeString = hour + "小时" + min + "分";
            }
        } else {
            timeString = day + "天" + hour + "小时" + min + "分";
        }

        return timeString;
    }

    /**
     * Parses a month-day string into epoch milliseconds in the year 1970 of the default time zone.
     * If parsing fails, it prints the trace and returns 0.
     */
    private long getMouthAndDayLong(String time) {
        long newtime = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
        try {
            newtime = sdf.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return newtime;
    }

    /**
     * Formats the date and takes characters 5–6 of "yyyy-MM-dd HH:mm:ss", which are the two-digit
     * month; DateCompare turns that into an int.
     */
    public String getMouth(Date currentTime) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String mouth = formatter.format(currentTime).substring(5, 7);
        return mouth;
    }

    /**
     * Tells whether a birthday falls within noticetinme days of today. Both month-day strings
     * parse into the same 1970 year, so their millisecond difference divided by 86,400,000 gives
     * whole days, truncated. Example: a birthday five days ahead with noticetinme 6 gives 5 <= 6
     * and 5 >= 0, so true. A birthday one day ago gives -1, so false. An unparsable string throws
     * ParseException to the caller, which treats it as false.
     */
    public boolean DateCompare(String birthtime, String currenttime, int noticetinme) throws Exception {
        boolean istime;
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
        Date d1 = sdf.parse(birthtime);
        Date d2 = sdf.parse(currenttime);

        int currentmouth = Integer.valueOf(getMouth(d2));
        int birthmouth = Integer.valueOf(getMouth(d1));

        // A December current month with a January birthday takes a separate test on d2 minus d1
        // instead of d1 minus d2.
        if (currentmouth == 12 && birthmouth == 1) {
            if ((d2.getTime() - d1.getTime()) / (60 * 60 * 1000 * 24) <= noticetinme) {
                istime = true;
            } else {
                istime = false;
            }
        } else {
            // Otherwise the birthday must be today or later in the year, and at most noticetinme
            // whole days ahead.
            if (((d1.getTime() - d2.getTime()) / (60 * 60 * 1000 * 24) <= noticetinme) && (d1.getTime() - d2.getTime()) / (60 * 60 * 1000 * 24) >= 0) {
                istime = true;
            } else {
                istime = false;
            }
        }
        return istime;
    }

    /**
     * Same slicing as getMouth, but takes characters 8–9, which are the two-digit day of month.
     */
    public static String getDay(Date currentTime) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String day = formatter.format(currentTime).substring(8, 10);
        return day;
    }

    /**
     * Posts a contact-reservation reminder that opens CommRecordDetailsActivity for Itemid. The
     * request code is Itemid with FLAG_UPDATE_CURRENT, so different items keep separate
     * PendingIntents, and a repeat for the same item refreshes its extras. The notification id
     * reservationid + 1001 lets a later reminder for the same reservation replace the earlier one.
     */
    protected void createInform(int reservationid, String title, int Itemid) {
        int reservid = reservationid;
        int itemid = Itemid;
        Intent intent = new Intent();
        intent.setClass(this, CommRecordDetailsActivity.class);
        // itemid is passed here as an int, whereas createInform2 and createInform3 pass it as a
        // String.
        intent.putExtra("itemid", itemid);
        intent.putExtra("activity", "notification");
        intent.putExtra("title", title);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, Itemid, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // 创建一个点击后自动清除的通知
        Notification notification =
                new Notification(R.drawable.ic_partial_secure, title, System.currentTimeMillis());
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.contentIntent = pendingIntent; notification.extras.putCharSequence(Notification.EXTRA_TITLE, title); notification.extras.putCharSequence(Notification.EXTRA_TEXT, content);

        // 震动，需要VIBRATE 权限
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Same alert choice as CreateInform, except that vibration plays the pattern once (repeat
        // -1).
        switch (nullUtil.getHaveWarn()) { 
        case 0://铃声
        	notification.defaults = Notification.DEFAULT_SOUND;
            break;
        case 1://震动
    	    // 自定义震动效果，不能与defaults 属性一起使用
    	    vibrator.vibrate(new long[]{300, 500}, -1);
            break;
        case 2://铃声震动
    	    notification.defaults = Notification.DEFAULT_SOUND;
    	    vibrator.cancel();
        	break;
        }    

        NotificationManager nManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nManager.notify(reservid + 1001, notification);
    }

    /**
     * Posts a customer-birthday reminder that opens CustomDetailActivity with the customer name
     * and id. The notification id itemid + 4001 keeps one notification per customer, and the
     * request code Itemid keeps the PendingIntents separate. Sound or vibration is added only
     * while the customer-birthday setting is on; startTimer checks the same setting before
     * calling.
     */
    protected void createInform2(String title, int Itemid, String name) {
        int itemid = Itemid;
        Intent intent = new Intent();
        intent.setClass(this, CustomDetailActivity.class);
        intent.putExtra("activity", "notification");
        intent.putExtra("title", title);
        intent.putExtra("name", name);
        // itemid travels as a String under the "itemid" key.
        intent.putExtra("itemid", String.valueOf(itemid));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, Itemid, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // 创建一个点击后自动清除的通知
        Notification notification =
                new Notification(R.drawable.ic_partial_secure, title, System.currentTimeMillis());
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.contentIntent = pendingIntent; notification.extras.putCharSequence(Notification.EXTRA_TITLE, title); notification.extras.putCharSequence(Notification.EXTRA_TEXT, content);

        boolean warnCustomerbirthday = nullUtil.getWarnCustomerBirthday();
        // 震动需要VIBRATE 权限
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        if (warnCustomerbirthday) {
            switch (nullUtil.getHaveWarn()) {            
            case 0://铃声
            	notification.defaults = Notification.DEFAULT_SOUND;
                break;
            case 1://震动
        	    // 自定义震动效果，不能与defaults 属性一起使用
        	    vibrator.vibrate(new long[]{300, 500}, -1);
                break;
            case 2://铃声震动
        	    notification.defaults = Notification.DEFAULT_SOUND;
        	    vibrator.cancel();
            	break;
            }
        }

        NotificationManager nManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nManager.notify(itemid + 4001, notification);
    }

    /**
     * Posts an employee-birthday reminder that opens ContactsDetailActivity, using notification id
     * itemid + 3. The alert applies only while the employee-birthday setting is on. In case 2 it
     * sets the default sound without calling the Vibrator's cancel, and the Vibrator is fetched
     * only inside case 1.
     */
    protected void createInform3(String title, int Itemid) {
        int itemid = Itemid;
        Intent intent = new Intent();
        intent.setClass(this, ContactsDetailActivity.class);
        intent.putExtra("activity", "notification");
        intent.putExtra("title", title);
        intent.putExtra("itemid", String.valueOf(itemid));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, Itemid, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // 创建一个点击后自动清除的通知
        Notification notification =
                new Notification(R.drawable.ic_partial_secure, title, System.currentTimeMillis());
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.contentIntent = pendingIntent; notification.extras.putCharSequence(Notification.EXTRA_TITLE, title); notification.extras.putCharSequence(Notification.EXTRA_TEXT, content);

        boolean warnEmployeeBirthday = nullUtil.getWarnEmployeeBirthday();
        if (warnEmployeeBirthday) {
            switch (nullUtil.getHaveWarn()) {            
            case 0://铃声
            	notification.defaults = Notification.DEFAULT_SOUND;
                break;
            case 1://震动
        		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        	    // 自定义震动效果，不能与defaults 属性一起使用
        	    vibrator.vibrate(new long[]{300, 500}, -1);
                break;
            case 2://铃声震动
        	    notification.defaults = Notification.DEFAULT_SOUND;
            	break;
            }
        }

        
        NotificationManager nManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nManager.notify(itemid + 3, notification);
    }

    /**
     * Posts a due-appointment reminder that opens CustomLinkManNewLActivity. contactid must be a
     * decimal integer string; otherwise Integer.valueOf throws NumberFormatException. The same
     * number serves as both the request code and the notification id. No sound or vibration is
     * set.
     */
    protected void createInform4(String title, String contactid) {
        int itemid = Integer.valueOf(contactid);
        Intent intent = new Intent();
        intent.setClass(this, CustomLinkManNewLActivity.class);
        intent.putExtra("compoyid", contactid);
        intent.putExtra("activity", "notification");
        intent.putExtra("title", title);
        intent.putExtra("itemid", contactid);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, itemid, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // 创建一个点击后自动清除的通知
        Notification notification =
                new Notification(R.drawable.ic_partial_secure, title, System.currentTimeMillis());
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.contentIntent = pendingIntent; notification.extras.putCharSequence(Notification.EXTRA_TITLE, title); notification.extras.putCharSequence(Notification.EXTRA_TEXT, content);

        NotificationManager nManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nManager.notify(itemid, notification);
    }

    /**
     * 停止时钟
     */
    private void stopTimer() {
        // Cancelling the Timer ends its thread and discards its scheduled tasks. Nulling both
        // fields lets startTimer build fresh objects, since a cancelled Timer or TimerTask cannot
        // be scheduled again.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * 开始时钟
     */
    private void startTimer() {
        // Reuses an existing Timer or TimerTask and creates only the missing one, then schedules
        // the task using the delay and period fields.
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            // Each run makes three independent passes: customers, employees and reservations. Each
            // pass has its own try, so an exception in one pass still lets the later passes run.
            timerTask = new TimerTask() {
                public void run() {
                    try {
                        // The customer pass runs only while customer birthday reminders are
                        // enabled.
                        boolean warnCustomerbirthday = nullUtil.getWarnCustomerBirthday();
                        if (warnCustomerbirthday) {
                            UserModule userModule = new UserModule(context);
                            UserModel userModel = userModule.getlocalUser();

                            CustomModule customModule = new CustomModule(context, userModel);
                            ArrayList<CustomModel> arrayList = new ArrayList<CustomModel>();
                            // Loads every customer from the local database; the rows are checked
                            // in list order.
                            arrayList = customModule.getClientListfromDatabase();

                            if (arrayList.size() > 0) {
                                for (int i = 0; i < arrayList.size(); i++) {
                                    int id = arrayList.get(i).getItemid();
                                    String cbirthday = arrayList.get(i).getCbirthday();
                                    // cbirthday has the form "/Date(<millis>+0800)/". Stripping
                                    // the wrapper leaves epoch milliseconds. A null value or any
                                    // other suffix throws, and the catch below ends the whole
                                    // customer pass.
                                    long birth = Long.valueOf(cbirthday.replace("/Date(", "").replace("+0800)/", ""));
                                    // The birth month and day are read in the device's default
                                    // time zone.
                                    java.util.Calendar c = java.util.Calendar.getInstance();
                                    c.setTimeInMillis(birth);
                                    int birthmouth = c.get(java.util.Calendar.MONTH) + 1;
                                    int birthdays = c.get(java.util.Calendar.DAY_OF_MONTH);

                                    // Built as month-day without zero padding, which DateCompare's
                                    // MM-dd parser accepts.
                                    String birthtime = birthmouth + "-" + birthdays;

                                    // 当前系统时间
                                    java.util.Calendar calendar = java.util.Calendar.getInstance();
                                    int currmouth = calendar.get(java.util.Calendar.MONTH) + 1;
                                    int currday = calendar.get(java.util.Calendar.DAY_OF_MONTH);
                                    // The hour of day is checked later against the 7–21 sending
                                    // window.
                                    int hour = calendar.get(java.util.Calendar.HOUR_OF_DAY);//时

                                    String currtime = currmouth + "-" + currday;

                                    // If the birthday is already past this year, the flag is reset
                                    // to "0" in both the database and the isnotice preferences
                                    // (keyed by the id as a String), so the next year's birthday
                                    // can be reminded again.
                                    if (birthmouth < currmouth) {
                                        customModule.updateIsNotice("0", id);
                                        YJApplication.notice = getSharedPreferences("isnotice", Context.MODE_PRIVATE);
                                        YJApplication.editor = YJApplication.notice.edit();
                                        YJApplication.editor.putString(String.valueOf(id),"0");
                                        YJApplication.editor.commit();
                                    } else if (birthmouth == currmouth && birthdays < currday) {
                                        customModule.updateIsNotice("0", id);
                                        YJApplication.notice = getSharedPreferences("isnotice", Context.MODE_PRIVATE);
                                        YJApplication.editor = YJApplication.notice.edit();
                                        YJApplication.editor.putString(String.valueOf(id),"0");
                                        YJApplication.editor.commit();
                                    }

                                    // Checks the flag as it was loaded at the start of the pass;
                                    // "0" means no reminder has been sent for the coming birthday.
                                    if (arrayList.get(i).getIsNotice().equals("0")) {

                                        boolean istime = false;
                                        // The setting is reduced by one. A setting of 1 therefore
                                        // allows only the birthday itself (0 days ahead), and 0 or
                                        // less disables the check, leaving istime false.
                                        int noticetime = nullUtil.getWarnCustomerBirthtime() - 1;
                                        int starthour = 7;
                                        int endhour = 21;

                                        if (noticetime >= 0) {
                                            try {
                                                istime = DateCompare(birthtime, currtime, noticetime);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // Reminders go out only from hour 7 through hour 20.
                                        // Outside that window the flag stays "0", so a later run
                                        // inside the window can still post the reminder.
                                        if (istime && hour >= starthour && hour < endhour) {
                                            String cuname = arrayList.get(i).getCname();
                                            String name = arrayList.get(i).getName();
                                            int itemid = arrayList.get(i).getItemid();

                                            String titles = birthmouth + "月" + birthdays + "日" + "是" + name + "" + cuname + "的生日";
                                            // content must be set before createInform2, which
                                            // copies it into the notification.
                                            content = "点击查看客户详情";
                                            createInform2(titles, itemid, name);

                                            // Marks the customer as reminded in both stores, so
                                            // later runs skip this customer until the date passes
                                            // and the flag is reset.
                                            customModule.updateIsNotice("1", itemid);
                                            YJApplication.notice = getSharedPreferences("isnotice", Context.MODE_PRIVATE);
                                            YJApplication.editor = YJApplication.notice.edit();
                                            YJApplication.editor.putString(String.valueOf(itemid),"1");
                                            YJApplication.editor.commit();

                                            SystemMessageModule messageModule = new SystemMessageModule(context);
                                            SystemMessageModel messageModel = new SystemMessageModel();

                                            // Type 6 identifies customer-birthday messages. If
                                            // none exists for this item, a new one is stored with
                                            // status 1. Otherwise the status update with 0 runs
                                            // and the reminded flag is written again.
                                            if (!messageModule.findDuplicates(itemid, 6)) {
                                                messageModel.title = titles;
                                                messageModel.itemid = itemid;
                                                messageModel.status = 1;
                                                messageModel.type = 6;
                                                messageModel.customername = name;
                                                messageModule.addMessage(context, messageModel);
                                            } else {
                                                messageModel.status = 0;
                                                messageModule.updateStatus(context, messageModel);

                                                String isnotice = "1";
                                                customModule.updateIsNotice(isnotice, itemid);
                                                YJApplication.notice = getSharedPreferences("isnotice", Context.MODE_PRIVATE);
                                                YJApplication.editor = YJApplication.notice.edit();
                                                YJApplication.editor.putString(String.valueOf(itemid),"1");
                                                YJApplication.editor.commit();
                                            }
                                        }
                                    }

                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    //员工生日
                    try {
                        // The employee pass runs only while employee birthday reminders are
                        // enabled.
                        boolean warnEmployeeBirthday = nullUtil.getWarnEmployeeBirthday();

                        if (warnEmployeeBirthday) {
                        		Log.i("====","2234354");
                            ContactModule conModule = new ContactModule(context);
                            ArrayList<ContactsModel> cArrayList = new ArrayList<>();

                            // Loads the employees that have birthday data from the local database.
                            cArrayList = conModule.getBirthdayListFromDatabase();
                            if (cArrayList.size() > 0) {
                                for (int i = 0; i < cArrayList.size(); i++) {
                                    // itemid is a String on ContactsModel. A non-numeric value
                                    // throws here, outside the per-employee try, and ends the
                                    // whole employee pass.
                                    int id = Integer.valueOf(cArrayList.get(i).itemid);
                                    String cbirthday = cArrayList.get(i).getBirthday();
                                    Log.i("====",""+cbirthday);
                                    // Only 10-character birthdays in yyyy-MM-dd form are used:
                                    // characters 5–6 give the month and 8–9 the day. Any other
                                    // length is skipped, and a null value throws and ends the
                                    // pass.
                                    if(cbirthday.length()!=10){                                   
                                        continue;
                                    }
                                    
                                    int birthmouth = Integer.valueOf(cbirthday.substring(5, 7));
                                    int birthdays = Integer.valueOf(cbirthday.substring(8));
                                    String birthtime = birthmouth + "-" + birthdays;

                                    // 当前系统时间
                                    Calendar calendar = Calendar.getInstance();
                                    int currmouth = calendar.get(Calendar.MONTH) + 1;
                                    int currday = calendar.get(Calendar.DAY_OF_MONTH);
                                    int hour = calendar.get(Calendar.HOUR_OF_DAY);//时

                                    String currtime = currmouth + "-" + currday;

                                    // 单个员工处理失败时继续处理下一个
                                    try {
                                        // Same yearly reset as the customer pass. It writes to the
                                        // same isnotice preference file, keyed only by the id.
                                        if (birthmouth < currmouth) {
                                            conModule.updateIsNotice("0", id);
                                            YJApplication.notice = getSharedPreferences("isnotice", Context.MODE_PRIVATE);
                                            YJApplication.editor = YJApplication.notice.edit();
                                            YJApplication.editor.putString(String.valueOf(id),"0");
                                            YJApplication.editor.commit();
                                        } else if (birthmouth == currmouth && birthdays < currday) {
                                            conModule.updateIsNotice("0", id);
                                            YJApplication.notice = getSharedPreferences("isnotice", Context.MODE_PRIVATE);
                                            YJApplication.editor = YJApplication.notice.edit();
                                            YJApplication.editor.putString(String.valueOf(id),"0");
                                            YJApplication.editor.commit();
                                        }


                                        if (cArrayList.get(i).getIsNotice().equals("0")) {

                                            boolean istime = false;

                                            // The lead time comes from getWarnCustomerBirthtime,
                                            // the same setting the customer pass uses, and is
                                            // reduced by one in the same way.
                                            int noticetime = nullUtil.getWarnCustomerBirthtime() - 1;
                                            int starthour = 7;
                                            int endhour = 21;

                                            if (noticetime >= 0) {
                                                try {
                                                    istime = DateCompare(birthtime, currtime, noticetime);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            if (istime && hour >= starthour && hour < endhour) {
                                                String cuname = cArrayList.get(i).getDepartname();
                                                String name = cArrayList.get(i).getTruename();
                                                int itemid = Integer.parseInt(cArrayList.get(i).getItemid());

                                                String titles = birthmouth + "月" + birthdays + "日" + "是" + name + "" + cuname + "的生日";
                                                // content must be set before createInform3 reads it.
                                                content = "点击查看员工详情";
                                                createInform3(titles, itemid);

                                                conModule.updateIsNotice("1", itemid);
                                                YJApplication.notice = getSharedPreferences("isnotice", Context.MODE_PRIVATE);
                                                YJApplication.editor = YJApplication.notice.edit();
                                                YJApplication.editor.putString(String.valueOf(itemid),"1");
                                                YJApplication.editor.commit();

                                                SystemMessageModule messageModule = new SystemMessageModule(context);
                                                SystemMessageModel messageModel = new SystemMessageModel();

                                                // Type 7 identifies employee-birthday messages, with
                                                // the same add-or-update logic as type 6.
                                                if (!messageModule.findDuplicates(itemid, 7)) {
                                                    messageModel.title = titles;
                                                    messageModel.itemid = itemid;
                                                    messageModel.status = 1;
                                                    messageModel.type = 7;
                                                    messageModel.customername = name;
                                                    messageModule.addMessage(context, messageModel);
                                                } else {
                                                    messageModel.status = 0;
                                                    messageModule.updateStatus(context, messageModel);

                                                    String isnotice = "1";
                                                    conModule.updateIsNotice(isnotice, itemid);
                                                    YJApplication.notice = getSharedPreferences("isnotice", Context.MODE_PRIVATE);
                                                    YJApplication.editor = YJApplication.notice.edit();
                                                    YJApplication.editor.putString(String.valueOf(itemid),"1");
                                                    YJApplication.editor.commit();
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    //联系时间
                    try {
                        // The reservation pass always runs; no setting gates it.
                        CommunicationRecordModule cRecordModule = new CommunicationRecordModule(context);
                        ArrayList<ReserveModel> rArrayList = new ArrayList<>();
                        rArrayList = cRecordModule.getReservationList();

                        if (rArrayList.size() > 0) {
                            for (int i = 0; i < rArrayList.size(); i++) {
                                String date = rArrayList.get(i).getReservationtime();
                                // Characters 6–18 are the 13 digits after the "/Date(" prefix,
                                // which are epoch milliseconds. A shorter string throws and ends
                                // the reservation pass.
                                long time = Long.valueOf(date.substring(6, 19));

                                // The GMT+0800 zone affects only calendar fields. getTime returns
                                // the same instant, so the comparison uses absolute milliseconds.
                                Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+0800"));
                                c.setTimeInMillis(time);
                                SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");

                                Date d = c.getTime();
                                util.logE(MYTAG, "预约时间" + formatter2.format(d));

                                Date currdate = new Date();
                                util.logE(MYTAG, "当前时间" + formatter2.format(currdate));
                                util.logE(MYTAG, "相差时间时间" + formatter2.format(d.getTime() - currdate.getTime()));

                                //判断通知时间
                                if (rArrayList.get(i).getIsNotice().equals("1")) {
                                    // Only reservations flagged "1" are considered, and
                                    // getNoticeTime must be a millisecond count. Example: a notice
                                    // time of "1800000" with the appointment 20 minutes away gives
                                    // a difference of 1,200,000, which is <= 1,800,000 and > 0, so
                                    // a "20分" reminder is posted. Nothing is written back, so a
                                    // later run still inside the window posts again under the same
                                    // id.
                                    String noticetime = rArrayList.get(i).getNoticeTime();

                                    if (d.getTime() - currdate.getTime() <= Long.valueOf(noticetime) && (d.getTime() - currdate.getTime()) > 0) {
                                        reservationid = rArrayList.get(i).getItemid();
                                        // getNote1 must parse as an int; it becomes the detail
                                        // extra and the request code.
                                        itemId = Integer.valueOf(rArrayList.get(i).getNote1());
                                        int customerid = rArrayList.get(i).getCustomerid();
                                        customname = cRecordModule.getCustomName(customerid);

                                        // The cast to int holds only for spans below about 24.8
                                        // days.
                                        String hms = getTime((int) (d.getTime() - currdate.getTime()));
                                        String titles = "您与" + customname + "预约的时间还有" + hms;
                                        content = "点击查看预约详情";
                                        // reservationid sets the notification id, and itemId sets
                                        // both the PendingIntent request code and the detail
                                        // extra.
                                        createInform(reservationid, titles, itemId);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        util.logE(MYTAG, "log==" + e);
                    }

                }
            };
        }

        if (timer != null && timerTask != null) {
            timer.schedule(timerTask, delay, period);
        }
    }
    /**
     * Schedules the one-minute scan of the notification table. The first run comes ten seconds
     * after start.
     */
    private void startTimerC(){
    	if (timerC == null) {
    		timerC = new Timer();
    }
    if (timerTaskC == null) {
    	timerTaskC = new TimerTask() {
          public void run() {
            try {
            	// Each row is a map with the keys dtime, waytype, cname, lname, mudi and
            	// contactid. customModule must have been set by onStart before this runs.
            	ArrayList<HashMap<String, String>> datalist = customModule.getNotitificationByDB();
                if(datalist.size()>0){
                	// dtime must match "yyyy-MM-dd HH:mm:ss". A row that fails to parse throws,
                	// which ends this run, and the remaining rows wait for the next minute.
                	SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                	for(HashMap<String, String> map:datalist){
                		long gettime = sdf.parse(map.get("dtime")).getTime()-System.currentTimeMillis();
                		// A row fires when it is due within the next 300,000 ms (five minutes).
                		// Since the scan runs every 60 s, an entry is normally seen on the first
                		// scan inside that window and then deleted, so it posts once. Entries
                		// already past are neither posted nor deleted.
                		if(gettime>=0 && gettime <= 1000*60*5){
                	    String title = map.get("waytype")+"预约-"+map.get("cname")+"的"+map.get("lname")+"  "+map.get("mudi");
                	    content = "点击查看预约详情";
                	    // Posting happens before deletion. If createInform4 throws, for example on
                	    // a non-numeric contactid, the row stays and the rest of the run is
                	    // skipped.
                	    createInform4(title,map.get("contactid"));
                	    //删除该条信息
                	    customModule.deleteNotification(map.get("lname"),map.get("dtime"));

                		}
                	}
                }
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        };

    }
    // Scheduled only when both objects exist. Combined with the onStart guard, this pair is
    // scheduled only once.
    if (timerC != null && timerTaskC != null) {
      timerC.schedule(timerTaskC, 10000, 60000); //1分钟检查一次
    }
  }
}
