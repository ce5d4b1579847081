// Stand-in for the wheel-view library's R: its app_name is the app's.
package com.amo.demo;

public final class R {
    public static final class string {
        public static final int app_name = com.fenvarel.activity.etn.R.string.app_name;
    }
}
