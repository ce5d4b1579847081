package com.fenvarel.netcache.lazyloader;

import android.content.Context;

import com.fenvarel.netcache.util.CommonUtil;
import com.fenvarel.netcache.util.FileManager;

import java.io.File;

/**
 * A folder of cache files: on the SD card when there is one, else the app's cache folder.
 */
public class FileCache {

    private File cacheDir;

    public FileCache(Context context) {
        // The card is checked only when this is built, so a card mounted later is not used by this
        // instance.
        if (CommonUtil.hasSDCard()) {
            cacheDir = new File(FileManager.getSaveFilePath());
        } else {
            cacheDir = context.getCacheDir();
        }
        // The folder is made here once, so callers can write to files from getFile without making
        // it themselves.
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    /** The cache file named name; it need not exist yet. */
    public File getFile(String name) {
        return new File(cacheDir, name);
    }
}
