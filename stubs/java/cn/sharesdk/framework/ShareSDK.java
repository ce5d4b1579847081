// Stand-in for ShareSDK: hands out share platforms by name.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    public static void initSDK(Context context) {
    }

    public static void stopSDK(Context context) {
    }

    public static Platform getPlatform(Context context, String name) {
        return new Platform(name);
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
