/*
 * Shows a pop-up list of text buttons, one per label, anchored to the bottom-right of a view, and
 * routes each tap by its exact label text. A tap first closes the popup. It then navigates the
 * given WebView through MyJavaScriptInterface, opens MainActivity, shares the page, or renders the
 * WebView's current URL as a QR code in the given ImageView. Only one popup is held at a time,
 * because showing a new one or tapping a button dismisses the previous one.
 */
package com.fenvarel.activity.bussiness;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.MainActivity;

import java.util.List;

public class ShowDialogUtils {
    /**
     * The Context inflates the popup, creates the buttons and the bridge, and starts MainActivity;
     * webView is the page the buttons act on, and imageView receives the QR code.
     */
    private Context mActivity;
    PopupWindow popupwindow = null;
    private WebView webView;
    private ImageView imageView;
    public ShowDialogUtils(Context activity,WebView webView,ImageView imageView) {
        this.mActivity = activity;
        this.webView=webView;
        this.imageView=imageView;

    }

    /**
     * x and y are offsets from the bottom-right corner of the window holding view; layoutId must
     * contain a LinearLayout with id viewshow, which receives one button per label in list order.
     * An empty list gives a popup with no buttons.
     */
    public void showPopupWindow(View view, int x, int y, int layoutId, List<String> goname) {
        if (null != popupwindow) {
            popupwindow.dismiss();
            popupwindow = null;
        }
        LinearLayout viewPop = (LinearLayout) View.inflate(mActivity, layoutId, null);
        final LinearLayout viewshow = (LinearLayout) viewPop.findViewById(R.id.viewshow);
        for (int i = 0; i < goname.size(); i++) {
            TextView t = new TextView(mActivity);
            t.setText(goname.get(i));
            t.setOnClickListener(new MyOnClickListener(goname.get(i)));
            viewshow.addView(t);
        }

        popupwindow = new PopupWindow(viewPop, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set, fully transparent, so that outside touches and the back
        // key can dismiss the popup, which on older platforms works only when a background is
        // present.
        popupwindow.setBackgroundDrawable(new ColorDrawable(mActivity
                .getApplicationContext().getResources()
                .getColor(android.R.color.transparent)));
        popupwindow.setFocusable(true);
        popupwindow.setOutsideTouchable(true);
        /*
         * 缩放效果
		 */
        ScaleAnimation sa = new ScaleAnimation(0.5f, 1f, 0.5f, 1f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.5f);
        // The popup grows from half size to full over 1000 ms, pivoting on its left edge at half
        // height, while fading in from half opacity over the same time.
        sa.setDuration(1000);
        AlphaAnimation aa = new AlphaAnimation(0.5f, 1.0f);
		/*
		 * 位移效果
		 */
        TranslateAnimation ta = new TranslateAnimation(0f, 0.5f, 0f, 0.5f);
        aa.setDuration(1000);
        // Passing false lets each child keep its own interpolator; all three animations start
        // together.
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(sa);
        set.addAnimation(aa);
        set.addAnimation(ta);
        /*
         * 开启动画
		 */
        viewPop.startAnimation(set);
        popupwindow.showAtLocation(view, Gravity.BOTTOM
                | Gravity.RIGHT, x, y);
    }

    // 去除上次的popupWindow
    public void disPopupWindow() {
        // Does nothing when no popup is open; otherwise it dismisses the popup and clears the
        // field, so the next showPopupWindow builds a fresh one.
        if (null != popupwindow) {
            popupwindow.dismiss();
            popupwindow = null;
        }
    }
    /**
     * Keeps the label the button was created with and acts on it by exact string match; a label
     * that matches none of the branches only closes the popup.
     */
    class MyOnClickListener implements View.OnClickListener {
        private String activityname;
        public MyOnClickListener(String activityname) {
            super();
            this.activityname = activityname;
        }
        @Override
        public void onClick(View v) {

            // Closing the popup first means it is gone before any navigation or new activity
            // starts.
            disPopupWindow();
            MyJavaScriptInterface mInterface = new MyJavaScriptInterface(
                    mActivity);
            if (activityname.equals("后退")) {
                mInterface.goBack(webView);
            }
            else if (activityname.equals("前进")) {
                mInterface.advance(webView);
            }
            else if (activityname.equals("首页")) {
                mInterface.goHome(webView);
            }
           else if(activityname.equals("返回BOSS")){

                // This label is the one initData rewrites in the menu response, so that entry from
                // the server ends up here.
                Intent intent=new Intent(mActivity,MainActivity.class);

                mActivity.startActivity(intent);

            } else if (activityname.equals("分享到微信")) {
                mInterface.share(webView);
                //分享到微信
            } else if (activityname.equals("生成二维码")) {
                // Same flow as FenXiaoActivity's menu: a null or empty URL, or an encoding
                // failure, leaves bmp null and nothing is shown, and tapping the shown image hides
                // it.
                String currentUrl = webView.getUrl();
                System.out.println("我的地址"+currentUrl);
                Bitmap bmp = null;
                if (currentUrl!=null) {
                    try {
                        if (!("").equals(currentUrl)) {
                            bmp = CreateTwoDCode(currentUrl);
                        }
                    }
                    catch (WriterException e) {
                        e.printStackTrace();

                    }
                }
                if (bmp!=null) {
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageBitmap(bmp);

                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            v.setVisibility(View.GONE);
                        }
                    });

                }

                //生成二维码

            }

        }
    }

    /**
     * Same encoding as FenXiaoActivity.CreateTwoDCode, but requested at 300 by 300; unset pixels
     * stay transparent and set modules become opaque black.
     */
    public Bitmap CreateTwoDCode(String str) throws WriterException {
        /**
         * writer-将特定格式(这里是二维码)的数据转换为bit-矩阵
         */
        BitMatrix matrix = new MultiFormatWriter().encode(str,
                BarcodeFormat.QR_CODE, 300, 300);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        /**
         * 正反颜色
         */
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    pixels[y * width + x] = 0xff000000;
                }
            }
        }
        /**
         * 新建一个bitmap对象
         */
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        /**
         * 像素填充
         */
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
