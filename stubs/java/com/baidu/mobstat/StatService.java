// Stand-in for the Baidu statistics SDK: page statistics are not collected (no-op).
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
