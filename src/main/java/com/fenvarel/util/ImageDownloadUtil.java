/*
 * Downloads an image from a URL on a background thread, saves it as a JPEG in a folder on external
 * storage, and reports the result in a toast. downloadImage starts an AsyncTask: onPreExecute
 * shows a progress dialog, doInBackground fetches and decodes the bitmap, and onPostExecute saves
 * and recycles it, then posts a message to messageHandler. The handler dismisses the dialog and
 * shows mSaveMessage. The task and the handler share these fields, so the dialog and message must
 * be set before the handler runs.
 */
package com.fenvarel.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import cn.trinea.android.common.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 图片下载 工具类
 */
public class ImageDownloadUtil {

	private ProgressDialog mSaveDialog = null;
	private String mSaveMessage;
	private Context context;

	public void downloadImage(final String path, Context ctx) {
		this.context = ctx;
		new AsyncTask<Bitmap, Bitmap, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Bitmap... params) {
				URL myFileUrl = null;
				Bitmap mBitmap = null;

				// RGB_565 stores two bytes per pixel, half of ARGB_8888, and drops the alpha
				// channel.
				BitmapFactory.Options op = new BitmapFactory.Options();
				op.inPreferredConfig = Bitmap.Config.RGB_565;
				op.inPurgeable = true;
				op.inInputShareable = true;
				op.inJustDecodeBounds = false;

				try {
					myFileUrl = new URL(path);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				// A malformed path leaves myFileUrl null, so openConnection throws; the catch
				// below handles that too, and the task returns null.
				try {
					HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
					conn.setDoInput(true);
					conn.connect();
					mBitmap = BitmapFactory.decodeStream(conn.getInputStream(), null, op);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return mBitmap;
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				super.onPostExecute(bitmap);
				// A null bitmap, from any download or decode failure, skips saving and sets the
				// failure message.
				if (bitmap != null) {
					try {
						String fileName = "BossSystem" + System.currentTimeMillis() + ".jpg";
						saveFile(bitmap);
						mSaveMessage = "图片保存成功！";
					} catch (IOException e) {
						mSaveMessage = "图片保存失败！";
						e.printStackTrace();
					}
					RecycledBitmap(bitmap);
				} else {
					mSaveMessage = "图片保存失败！";
				}
				// The message carries no data; the handler reads mSaveMessage and mSaveDialog from
				// the fields set above and in onPreExecute.
				messageHandler.sendMessage(messageHandler.obtainMessage());
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mSaveDialog = new ProgressDialog(context);
				mSaveDialog.setMessage("保存图片中,请稍后...");
				mSaveDialog.show();
			}
		}.execute();
	}

	public void saveFile(Bitmap bm) throws IOException {
		File appDir = new File(Environment.getExternalStorageDirectory(), "BossSystem");
		if (!appDir.exists()) {
			appDir.mkdir();
		}
		// Files are named by the current time in milliseconds, so two saves in the same
		// millisecond would get the same name.
		String fileName = System.currentTimeMillis() + ".jpg";
		File file = new File(appDir, fileName);
		FileOutputStream fos = new FileOutputStream(file);
		bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		fos.flush();
		fos.close();

	}

	/**
	 * The no-argument Handler binds to the looper of the thread that creates this object, and
	 * handleMessage runs on that thread.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			mSaveDialog.dismiss();
			ToastUtils.show(context, mSaveMessage);

		}
	};
	
	// 检查文件是否存在
    public boolean fileIsExists(String fileName) {

        boolean isExists = false;
        try {
            File f = new File(fileName);
            if (!f.exists()) {
                return isExists;
            }
            isExists = true;
        } catch (Exception e) {
            return isExists;
        }
        return isExists;
    }

	/**
	 * Recycles only a bitmap that is non-null and not yet recycled, then asks for a garbage
	 * collection; the bitmap must not be used afterwards.
	 */
	public void RecycledBitmap(Bitmap bm){
		if (bm != null && !bm.isRecycled())
		{
			bm.recycle();
		}
		System.gc();
	}

}
