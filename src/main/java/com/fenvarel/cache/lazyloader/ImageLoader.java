package com.fenvarel.cache.lazyloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.fenvarel.cache.util.ThreadPoolUtils;
import com.fenvarel.netcache.lazyloader.FileCache;
import com.fenvarel.netcache.util.MD5Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows a picture from an http address or a local file in an ImageView, loaded on a background
 * thread. Pictures are kept in memory and downloaded ones in the file cache, so each is fetched
 * once. A view reused for another address before its load ends keeps only the latest picture.
 */
public class ImageLoader {

    /**
     * Shared by every loader and capped at an eighth of the heap, counted in bytes by sizeOf. For
     * example, a 64 MB heap gives an 8 MB cache.
     */
    private static final LruCache<String, Bitmap> MEMORY =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return bitmap.getRowBytes() * bitmap.getHeight();
                }
            };

    private final FileCache fileCache;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Weak keys let views that are no longer referenced drop out of the map.
     */
    private final Map<ImageView, String> wanted = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    public ImageLoader(Context context) {
        fileCache = new FileCache(context);
    }

    /**
     * Sets the picture at url as the view's image. With isLoadOnlyFromCache a picture that is
     * neither in memory nor in the file cache is not downloaded.
     */
    public void DisplayImage(String url, ImageView imageView, boolean isLoadOnlyFromCache) {
        display(url, imageView, isLoadOnlyFromCache, false);
    }

    /** As DisplayImage, but the picture becomes the view's background. */
    public void DisplayImageAsbg(String url, ImageView imageView, boolean isLoadOnlyFromCache) {
        display(url, imageView, isLoadOnlyFromCache, true);
    }

    private void display(final String url, final ImageView imageView, final boolean onlyFromCache,
                         final boolean asBackground) {
        // Recorded before the memory check, so a slower load for the view's earlier address cannot
        // replace this picture.
        wanted.put(imageView, url);
        Bitmap cached = MEMORY.get(url);
        if (cached != null) {
            show(imageView, cached, asBackground);
            return;
        }
        ThreadPoolUtils.execute(new Runnable() {
            public void run() {
                // Disk and network work stays on the pool thread; only show runs on the main
                // thread.
                final Bitmap bitmap = load(url, onlyFromCache);
                if (bitmap == null) {
                    return;
                }
                // Cached even if the view has moved on, so a later request for the same address
                // comes from memory.
                MEMORY.put(url, bitmap);
                handler.post(new Runnable() {
                    public void run() {
                        // Skipped when the view was given another address after this load started.
                        if (url.equals(wanted.get(imageView))) {
                            show(imageView, bitmap, asBackground);
                        }
                    }
                });
            }
        });
    }

    private void show(ImageView imageView, Bitmap bitmap, boolean asBackground) {
        if (asBackground) {
            imageView.setBackgroundDrawable(new BitmapDrawable(imageView.getResources(), bitmap));
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }

    private Bitmap load(String url, boolean onlyFromCache) {
        // Anything not starting with "http" (which includes https) is read as a local path and
        // never copied into the file cache.
        if (!url.startsWith("http")) {
            return decode(new File(url));
        }
        // The file is named by the MD5 of the address, so one address always maps to one cache
        // file.
        File file = fileCache.getFile(MD5Utils.MD5(url));
        Bitmap bitmap = decode(file);
        if (bitmap != null || onlyFromCache) {
            return bitmap;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Ten seconds each, so a stalled server fails the load instead of holding one of the
            // five pool threads.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            // Removes a partly written file so the next call downloads again instead of decoding
            // it.
            file.delete();
            return null;
        }
        return decode(file);
    }

    /** The picture in file, halved while both sides stay at least 400 pixels; null if none. */
    private Bitmap decode(File file) {
        if (!file.exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Reads only the size. A file that is not a picture keeps scale 1, and the full decode
        // below returns null.
        BitmapFactory.decodeFile(file.getPath(), options);
        int scale = 1;
        // Worked example: 1600x1200 gives scale 2, because 1600/4=400 passes but 1200/4=300 fails.
        // The picture is decoded at 800x600.
        while (options.outWidth / (scale * 2) >= 400 && options.outHeight / (scale * 2) >= 400) {
            scale *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = scale;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }
}
