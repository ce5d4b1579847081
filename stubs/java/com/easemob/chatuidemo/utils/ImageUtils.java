// Stand-in for the EaseMob demo app: path of an image's thumbnail ("th" + name, same folder).
package com.easemob.chatuidemo.utils;

import java.io.File;

public class ImageUtils {
    public static String getThumbnailImagePath(String imagePath) {
        File file = new File(imagePath);
        return new File(file.getParentFile(), "th" + file.getName()).getPath();
    }
}
