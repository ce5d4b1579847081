/*
 * Shows a list of picture addresses as pages of a ViewPager over a black background. Glide loads
 * each page's picture when the pager creates that page. A text view at the bottom centre shows
 * "position/total"; it is set once at start and again from the page change listener. urls is read
 * from the intent in onCreate and used by both the adapter and that text.
 */
package com.fenvarel.activity.imageDa;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Full-screen pictures to swipe through. Extras: "image_urls" (ArrayList of picture addresses)
 * and "image_index" (the one shown first). The page number shows at the bottom; a tap closes.
 */
public class ImagePagerActivity extends Activity {

    private static final String EXTRA_IMAGE_URLS = "image_urls";
    private static final String EXTRA_IMAGE_INDEX = "image_index";

    private ArrayList<String> urls;
    private TextView indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter's count and the page text both call urls.size(), so this extra must be
        // present.
        urls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
        // Defaults to the first picture when the extra is absent.
        int index = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key is the ImageView itself, as returned by instantiateItem.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(ImagePagerActivity.this);
                // FIT_CENTER shows the whole picture, scaled down to fit and centred on black.
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        finish();
                    }
                });
                // Loading is tied to this activity through Glide.with, so requests follow its
                // lifecycle.
                Glide.with(ImagePagerActivity.this).load(urls.get(position)).into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The pager drops pages that leave its window of kept pages; this undoes the
                // addView in instantiateItem.
                container.removeView((View) object);
            }
        });
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        root.addView(pager);
        indicator = new TextView(this);
        indicator.setTextColor(Color.WHITE);
        indicator.setPadding(0, 0, 0, 40);
        root.addView(indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
        // Set after the adapter is attached. The text is set directly after, because choosing the
        // start page may not fire onPageSelected, for example when index is 0.
        pager.setCurrentItem(index);
        showIndicator(index);
    }

    private void showIndicator(int position) {
        // Positions count from 0 but are shown from 1: position 2 of 5 pictures reads "3/5".
        indicator.setText((position + 1) + "/" + urls.size());
    }
}
