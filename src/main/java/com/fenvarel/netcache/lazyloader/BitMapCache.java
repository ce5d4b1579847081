/*
 * Decodes image assets at reduced size into one shared bitmap field and lets the caller recycle it
 * with distory. Each decode replaces the field, so a later decode or distory affects the bitmap
 * returned last.
 */
package com.fenvarel.netcache.lazyloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class BitMapCache {

	public String MYTAG = "lazyloader.BitMapCache";

	protected Bitmap bitmap = null;

	public Bitmap setBitMap(Context context, String path) {
		try {
			InputStream istr = context.getAssets().open(path);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Sample size 2 keeps every second pixel in each direction, so a 400x300 asset decodes
			// to 200x150.
			options.inSampleSize = 2;
			bitmap = BitmapFactory.decodeStream(istr, null, options);
		} catch (IOException e) {
			System.out.println(MYTAG
					+ "eeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeee");
			e.printStackTrace();
		}
		// On an IOException this returns whatever the field already held, which is null before any
		// successful decode.
		return bitmap;
		
	}
	
	
	
	public Bitmap setBitMapBig(Context context, String path) {
		try {
			InputStream istr = context.getAssets().open(path);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Sample size 16 shrinks each side sixteenfold, so 400x320 decodes to 25x20.
			options.inSampleSize = 16;
			bitmap = BitmapFactory.decodeStream(istr, null, options);
		} catch (IOException e) {
			System.out.println(MYTAG
					+ "eeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeee");
			e.printStackTrace();
		}
		return bitmap;
		
	}

	public void distory() {
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}
}
