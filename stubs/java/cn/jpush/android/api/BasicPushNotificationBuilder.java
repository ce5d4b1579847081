// Stand-in for the JPush SDK: how push notifications are shown (sound, vibration ... as Notification.DEFAULT_* flags).
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {
    public int notificationDefaults;

    public BasicPushNotificationBuilder(Context context) {
    }
}
