package com.fenvarel.activity.email;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Prepares photos for upload: reads them scaled down, turns them upright, shrinks them to about
 * 100 KB and stamps the sender's name and the time on them.
 */
public class ProcessingPictures {

    public ProcessingPictures() {
    }

    /** For the screen whose picture view shows the result; the processing itself needs no view. */
    public ProcessingPictures(ImageView imageView) {
    }

    /** The picture at path halved while it stays at least 480x800, then compressed to about 100 KB. */
    public Bitmap getimage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int scale = 1;
        // inSampleSize halves in powers of two while both sides stay at least 480 and 800. For
        // 3000x4000: scale 2 gives 1500x2000, scale 4 gives 750x1000, and 375 is under 480, so it
        // stops at 4.
        while (options.outWidth / (scale * 2) >= 480 && options.outHeight / (scale * 2) >= 800) {
            scale *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = scale;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // A file that cannot be decoded gives null.
        return bitmap == null ? null : compressImage(bitmap);
    }

    /** The bitmap re-encoded as JPEG with the quality lowered until it is at most 100 KB. */
    public Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Integer division lets anything under 103 424 bytes pass. Quality drops by 10 per try and
        // stops at 10 even if the result is still larger.
        while (out.size() / 1024 > 100 && quality > 10) {
            // reset keeps each attempt from appending to the previous bytes.
            out.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(out.toByteArray()));
        // The result is decoded again, so only JPEG detail is lost; its pixel size and memory stay
        // the same. A failed decode falls back to the input.
        return bitmap == null ? image : bitmap;
    }

    /** The rotation (0, 90, 180 or 270) the camera stored in the picture's EXIF data. */
    public int readPictureDegree(String path) {
        try {
            // A missing tag reads as normal, and flipped orientations also end up as 0.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /** The bitmap turned clockwise by angle degrees. */
    public Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** A copy of the picture with "name yyyy-MM-dd HH:mm" written in its bottom-right corner. */
    public Bitmap createBitmap(Bitmap src, String name) {
        // The copy is made mutable so the Canvas can draw on it; src stays unchanged.
        Bitmap result = src.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        // Text size follows the width, e.g. 750 px gives 30 px, with a floor of 16.
        paint.setTextSize(Math.max(16, result.getWidth() / 25));
        paint.setTextAlign(Paint.Align.RIGHT);
        // The time uses the device's default locale and time zone.
        String mark = name + " " + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        // With RIGHT alignment the text ends 10 px from the right edge; y is the baseline, 10 px
        // above the bottom.
        canvas.drawText(mark, result.getWidth() - 10, result.getHeight() - 10, paint);
        return result;
    }
}
