package com.fenvarel.activity.works;

import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

public class AndroidFileDownloadUtil {

    /** An intent that shows a downloaded file in an app for its type (by its extension). */
    public Intent openFile(String filePath) {
        File file = new File(filePath);
        String name = file.getName();
        // With no dot, lastIndexOf gives -1 and the whole name becomes the extension. Lower case
        // matches MimeTypeMap's keys.
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the intent be started from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
        return intent;
    }
}
