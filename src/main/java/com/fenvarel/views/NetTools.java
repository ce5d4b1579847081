package com.fenvarel.views;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetTools {

    /** True when the phone has a connected network of any kind. */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Connected only means a link is up. It does not prove the internet can be reached.
        return info != null && info.isConnected();
    }
}
