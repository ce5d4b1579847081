/*
 * Previews the image whose URI arrives as the intent data and, on confirm, saves a copy and
 * returns it to the caller. The confirm handler decodes the URI at half resolution, runs it
 * through JPEG compression and decodes those bytes back to a Bitmap. It writes that Bitmap as a
 * PNG named by the time, then returns the Bitmap and the file name under "data" with result code
 * SAVEIMAGE. The back key and the back button both finish without setting a result. Failures show
 * a short toast and keep the screen open.
 */
package com.fenvarel.activity.system;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.widget.photoview.PhotoView;
import com.fenvarel.activity.etn.R;
import com.fenvarel.views.CustomProgress;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class SaveImageActivity extends Activity {
    private ImageView btn_back;
    private TextView btn_ok;
    private PhotoView show_image;
    private Uri uri;
    private Bitmap bitmap;
    public static int SAVEIMAGE=433;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_saveimage);
        btn_back=(ImageView)findViewById(R.id.btn_back);
        btn_ok=(TextView)findViewById(R.id.btn_ok);
        show_image=(PhotoView)findViewById(R.id.show_image);
        try {
        	uri = getIntent().getData();
        	// The preview is loaded at full size here, and confirm decodes its copy again from
        	// uri.
        	bitmap=MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
        	show_image.setImageBitmap(bitmap);
		} catch (Exception e) {
			Toast.makeText(this, "未知错误", Toast.LENGTH_SHORT).show();
		}
        btn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final CustomProgress customProgress = CustomProgress
		                   .show(SaveImageActivity.this, "请稍等...", true, null);
				try {
					BitmapFactory.Options opts = new BitmapFactory.Options();
					// An inSampleSize of 2 halves width and height, so 4000x3000 decodes to
					// 2000x1500, a quarter of the pixels.
					opts.inSampleSize=2;
					opts.inJustDecodeBounds = false;
					Bitmap mBitmap=BitmapFactory.decodeStream(getContentResolver().openInputStream(uri), null, opts);
					// The target is 100 KB, so the bytes stay at quality 100 when they already
					// fit; otherwise quality drops in steps of 10.
					byte[] data=compressBitmap(mBitmap,100);
					Bitmap imageBitmap=saveBitmap(data);
					String filename = saveFile(imageBitmap);
					HashMap<String, Object> data1 = new HashMap<String, Object>();
					data1.put("bitmap", imageBitmap);
					data1.put("name", filename);
					Intent intent=new Intent();
					intent.putExtra("data", data1);
					setResult(SAVEIMAGE, intent);
					customProgress.dismiss();
					finish();
				} catch (Exception e) {
					customProgress.dismiss();
					Toast.makeText(SaveImageActivity.this, "未知错误", Toast.LENGTH_SHORT).show();
				}
			}
		});
        btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			 finish();
			}
		});
    }
    public boolean onKeyDown(int keyCode, KeyEvent event) {
  	  if(keyCode==KeyEvent.KEYCODE_BACK){
  		btn_back.performClick();
  	  }
  	  return super.onKeyDown(keyCode, event);
  	 }
    
    
    
    // 计算图片的大小
    public static Long getSizeOfBitmap(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // Integer division rounds down, so a 1535-byte JPEG counts as 1 KB.
        long length = baos.toByteArray().length / 1024;
        return length;
    }
    
    // Bitmap压缩
    public byte[] compressBitmap(Bitmap bitmap, float size) {
        // These quality-100 bytes are returned when the quality-100 size is already within size.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // Quality starts at 90 and the loop lowers it by 10 before each compress, so the tries are
        // 80, 70, down to 0. When options reaches 0 the loop stops with the quality-0 bytes, even
        // if they are still larger than size.
        int options = 90;
        if (bitmap == null || getSizeOfBitmap(bitmap) <= size) {
            return baos.toByteArray();
        }
        // Unlike getSizeOfBitmap, this compares fractional KB, so 100.4 KB still counts as over a
        // size of 100.
        while (baos.toByteArray().length / 1024.0F > size) { // 循环判断如果压缩后图片是否大于size,大于继续压缩
            if (options <= 0) {
                break;
            }
            baos.reset();// 重置baos即清空baos
            options -= 10;// 每次都减少10
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            System.out.println("------图片质量--------"+baos.toByteArray().length / 1024.0F);
        }
        return baos.toByteArray();
    }
    private Bitmap saveBitmap(byte[] b) {
        ByteArrayInputStream bais = new ByteArrayInputStream(b);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeStream(bais, null, opts);
        return bitmap;
    }
    /**
     * The name is the formatted time plus ".png", so names have one-second resolution, and
     * FileOutputStream replaces an existing file of the same name. Returns "error" instead of the
     * name when opening or writing the file throws.
     */
    private String saveFile(Bitmap photo) {
        String fileName = "";
        new DateFormat();
        CharSequence s = DateFormat.format("yyyyMMdd_hhmmss", Calendar
                .getInstance(Locale.CHINA));

        fileName = s.toString();

        fileName += ".png";
        String path = "/mnt/sdcard/fenvarel/";
        File file = new File(path + fileName);
        if (!file.exists()) {
        	File path1 = file.getParentFile();
        	// Creates the fenvarel folder and any missing parent folders before writing.
        	path1.mkdirs();

        }
        try {
        	FileOutputStream out = new FileOutputStream(file);

            photo.compress(Bitmap.CompressFormat.PNG, 100, out);

            out.flush();

            out.close();

        } catch (FileNotFoundException e) {

            e.printStackTrace();

            fileName = "error";

        } catch (IOException e) {

            e.printStackTrace();

            fileName = "error";

        }
        return fileName;
    }
}
