package com.fenvarel.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.fenvarel.activity.etn.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

    /** The SD card root with a trailing separator. */
    public static String getSdPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }

    /**
     * Saves a picked picture of sizeKB kilobytes as a smaller JPEG in the app folder on the SD card
     * (pictures over 300 KB are scaled down by halves) and returns its path; "" when the file is no
     * picture.
     */
    public static String saveImageFile(String picturePath, int sizeKB) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // inSampleSize shrinks both width and height, so the size falls by its square. For 1500
        // KB: 1500 > 300, then 1500/4 = 375 > 300, then 1500/16 = 93, so the sample size ends at
        // 4. At 300 KB or less it stays 1.
        while (sizeKB / (options.inSampleSize * options.inSampleSize) > 300) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(picturePath, options);
        if (bitmap == null) {
            return "";
        }
        File dir = new File(getSdPath() + "fenvarel" + File.separator);
        dir.mkdirs();
        // Each file is named by the current millisecond, so every save gives a new file.
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        return file.getAbsolutePath();
    }

    /** The icon for a file extension such as ".pdf". */
    public static int getFileLogo(String type) {
        // Every dot is removed and case is ignored, so "pdf", ".pdf" and "PDF" match alike.
        String ext = type.toLowerCase().replace(".", "");
        if (ext.equals("ppt") || ext.equals("pptx")) {
            return R.drawable.ppt;
        } else if (ext.equals("doc") || ext.equals("docx")) {
            return R.drawable.word;
        } else if (ext.equals("xls") || ext.equals("xlsx")) {
            return R.drawable.access;
        } else if (ext.equals("txt")) {
            return R.drawable.unknowimg;
        } else if (ext.equals("png") || ext.equals("jpg") || ext.equals("jpeg") || ext.equals("gif") || ext.equals("bmp")) {
            return R.drawable.pictures;
        } else if (ext.equals("mp4") || ext.equals("avi")) {
            return R.drawable.video;
        } else if (ext.equals("mp3") || ext.equals("wav")) {
            return R.drawable.music;
        } else if (ext.equals("rar") || ext.equals("zip")) {
            return R.drawable.rar;
        }
        return R.drawable.weizhi;
    }
}
