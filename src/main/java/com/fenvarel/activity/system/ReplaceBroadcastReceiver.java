/*
 * Reads the package name from the data URI of each broadcast it receives. On a package-added
 * action it shows a toast, and for a matching name it starts that package's launch intent.
 */
package com.fenvarel.activity.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.fenvarel.util.util;

/**
 * When a package is installed and its name contains "com.fenvarel", launches its start activity.
 */
public class ReplaceBroadcastReceiver extends BroadcastReceiver {
 private static final String TAG = "ApkDelete";
 private String MYTAG = "system.ReplaceBroadcastReceiver";
 @Override
 public void onReceive(Context context, Intent intent) {
   String action = intent.getAction();
   String packagename = intent.getData().getSchemeSpecificPart();
   util.logE(MYTAG, "eeeeeeeeeeeeee");
    if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
  Toast.makeText(context, "添加了新的应用", Toast.LENGTH_LONG).show();
      /** 替换 */
  PackageManager pm=context. getPackageManager();
     if(packagename.contains("com.fenvarel"))
     {
    try
    {
     Intent my_intent=new Intent();
     my_intent=pm.getLaunchIntentForPackage(packagename);
     // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from a receiver's Context, not
     // from an activity.
     my_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
     context.startActivity(my_intent);
    }
    catch(Exception ex)
    {
     ex.printStackTrace();
    }
     }

    }
 }
}
