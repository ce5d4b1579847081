package com.fenvarel.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fenvarel.activity.works.AndroidFileDownloadUtil;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Opens office documents in WPS Office; without WPS the phone's viewer for the type is used.
 */
public class WPSOpenFile {

    private static final List<String> WPS_TYPES = Arrays.asList("doc", "docx", "xls", "xlsx",
            "ppt", "pptx", "txt", "pdf", "wps", "et", "dps");

    /** Whether WPS Office reads files of this type. */
    public boolean IsWPSFile(File file) {
        String name = file.getName();
        // With no dot, lastIndexOf gives -1 and the whole name is compared, so a file named just
        // "pdf" counts.
        return WPS_TYPES.contains(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
    }

    /**
     * Opens the file in WPS, read-only when readOnly; sendCloseBroad asks WPS to broadcast when it
     * closes the file. Returns false when no app could show it.
     */
    public boolean openFile(Context context, String path, boolean readOnly, boolean sendCloseBroad) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Naming WPS's own activity makes startActivity throw when WPS is not installed, and that
        // throw starts the fallback below.
        intent.setClassName("cn.wps.moffice_eng", "cn.wps.moffice.documentmanager.PreStartActivity2");
        // This flag is needed because context need not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.fromFile(new File(path)));
        intent.putExtra("OpenMode", readOnly ? "ReadOnly" : "Normal");
        intent.putExtra("SendCloseBroad", sendCloseBroad);
        intent.putExtra("ThirdPackage", context.getPackageName());
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                context.startActivity(new AndroidFileDownloadUtil().openFile(path));
            } catch (ActivityNotFoundException e2) {
                return false;
            }
        }
        return true;
    }
}
