package com.fenvarel.netcache.util;

import android.os.Environment;

public class CommonUtil {

    public static boolean hasSDCard() {
        // A card that is mounted read-only does not count.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The SD card root with a trailing separator, or the phone's data folder when there is no card.
     */
    public static String getRootFilePath() {
        if (hasSDCard()) {
            return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        }
        // Without a card this gives "/data/data/", the phone's app data root.
        return Environment.getDataDirectory().getAbsolutePath() + "/data/";
    }
}
