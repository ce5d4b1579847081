package com.fenvarel.util;

import android.os.Environment;

/**
 * Where the phone's internal and external (SD card) storage are mounted.
 */
public class Dev_MountInfo implements IDev {

    /**
     * Fixed once built. The label is "internal" or "sdcard".
     */
    public static class DevInfo {
        private final String label;
        private final String mountPoint;

        public DevInfo(String label, String mountPoint) {
            this.label = label;
            this.mountPoint = mountPoint;
        }

        public String getLabel() {
            return label;
        }

        public String getMountPoint() {
            return mountPoint;
        }
    }

    public DevInfo getInternalInfo() {
        return new DevInfo("internal", Environment.getDataDirectory().getAbsolutePath());
    }

    /** The SD card, or null when none is mounted. */
    public DevInfo getExternalInfo() {
        // This is the same test as CommonUtil.hasSDCard. A missing or read-only card gives null,
        // so callers must check for it.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        return new DevInfo("sdcard", Environment.getExternalStorageDirectory().getAbsolutePath());
    }
}
