/*
 * Hosts a two-page ViewPager of office-efficiency charts, with page 0 titled late rate and page 1
 * office efficiency, plus a month/quarter/year selector above it. The chosen page and period are
 * kept in the public static fields index and range, which outlive this instance. Selecting a page
 * updates index, the header title and the indicator dots. Tapping a period button restyles the
 * three buttons, sets range and calls initBind, which builds both fragments anew and returns to
 * the page in index. onCreate must run initValues and initViews before setTitle and initBind,
 * because those use the list and views they create.
 */
package com.fenvarel.activity.showchart.office;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.log.LogRoleModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.util.util;

import java.util.ArrayList;

/**
 * 办公效率视图的主页面
 */
public class OfficeCharActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Period code set by onClick: "m" for month, "q" for quarter, "y" for year.
     */
    public static String range = "m";
    public static int index = 0;// 显示的fragment状态
    /**
     * This class only ever sets it to true, and only when no network is available at creation.
     */
    public static boolean iserror = false;// 判断是否出错
    private Context context;
    private UserModule userModule;
    private UserModel userModel;
    private ViewPager viewPager;
    private ImageView circle1, circle2, circle3, circle4;
    private TextView moduletitle;
    private ArrayList<Fragment> viewlist;
    private ViewPagerAdapter adapter;
    private LogRoleModule logRoleModule;
    private TextView month, quarter, year;
    private String localurl;
    private String url1, url2, url3;
    private String starttime, endtime;
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart_custom);
        initValues();
        initViews();
        setTitle("迟到率");
        initBind();

    }

    public void onBack(View v) {
        finish();
    }

    /**
     * A String argument resolves to this overload instead of Activity.setTitle(CharSequence), so
     * the text goes to the custom header view rather than the window title. moduletitle must
     * already have been found.
     */
    private void setTitle(String title) {
        moduletitle.setText(title);
    }

    private void initValues() {
        Intent intent = this.getIntent();
        // Starting page from the launcher, defaulting to 0; initBind passes it to setCurrentItem.
        index = intent.getIntExtra("index", 0);

        context = this;
        viewlist = new ArrayList<Fragment>();
        userModule = new UserModule(context);
        userModel = userModule.getlocalUser();
        logRoleModule = new LogRoleModule(context);
        yjconfig config = new yjconfig(context);

        // Builds the analysis page address from the configured URL by removing the
        // "/tel/phonenew.aspx" path and appending the page path. The trailing "?" leaves room for
        // query parameters. A URL without that path keeps its full text in front of the appended
        // path.
        localurl = config.getURL()
                .replace("/tel/phonenew.aspx", "")
                + "/system/sysuser/Officeanalysis/Lateanalysis.htm?";
        if (!util.isNetworkAvailable(context)) {
            iserror = true;
        }

    }

    private void initViews() {

        moduletitle = (TextView) findViewById(R.id.moduletitle);
        month = (TextView) findViewById(R.id.tv_month);
        month.setOnClickListener(this);
        quarter = (TextView) findViewById(R.id.tv_quarter);
        quarter.setOnClickListener(this);
        year = (TextView) findViewById(R.id.tv_year);
        year.setOnClickListener(this);

        circle1 = (ImageView) findViewById(R.id.circle1);
        circle2 = (ImageView) findViewById(R.id.circle2);
        circle3 = (ImageView) findViewById(R.id.circle3);
        circle4 = (ImageView) findViewById(R.id.circle4);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Saving the position lets initBind return to the same page after a period change
                // rebuilds the adapter.
                index = position;
                // Only positions 0 and 1 exist. On either page the third and fourth dots are
                // hidden, and the selected dot gets the yejifenxi_03 image.
                if (position == 0) {
                    setTitle("迟到率");
                    circle1.setImageResource(R.drawable.yejifenxi_03);
                    circle2.setImageResource(R.drawable.yejifenxi_05);
                    circle3.setImageResource(R.drawable.yejifenxi_05);
                    circle4.setImageResource(R.drawable.yejifenxi_05);

                    circle3.setVisibility(View.GONE);
                    circle4.setVisibility(View.GONE);
                } else if (position == 1) {
                    setTitle("办公效率");
                    circle1.setImageResource(R.drawable.yejifenxi_05);
                    circle2.setImageResource(R.drawable.yejifenxi_03);
                    circle3.setImageResource(R.drawable.yejifenxi_05);
                    circle4.setImageResource(R.drawable.yejifenxi_05);
                    circle3.setVisibility(View.GONE);
                    circle4.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The three period buttons act as one segmented control. The tapped button gets a blue
        // background and white text, and the other two get a white background and #50a2ef text.
        switch (v.getId()) {
            case R.id.tv_month:
                month.setBackground(getResources().getDrawable(
                        R.drawable.rb_left_blue));
                month.setTextColor(Color.WHITE);
                quarter.setBackground(getResources().getDrawable(
                        R.drawable.middle_bg_whit));
                quarter.setTextColor(Color.parseColor("#50a2ef"));
                year.setBackground(getResources()
                        .getDrawable(R.drawable.rb_right_whit));
                year.setTextColor(Color.parseColor("#50a2ef"));
                range = "m";
                break;

            case R.id.tv_quarter:
                month.setBackground(getResources().getDrawable(
                        R.drawable.rb_left_whit));
                month.setTextColor(Color.parseColor("#50a2ef"));
                quarter.setBackground(getResources().getDrawable(
                        R.drawable.middle_bg_blue));
                quarter.setTextColor(Color.WHITE);
                year.setBackground(getResources()
                        .getDrawable(R.drawable.rb_right_whit));
                year.setTextColor(Color.parseColor("#50a2ef"));
                range = "q";
                break;

            case R.id.tv_year:
                month.setBackground(getResources().getDrawable(
                        R.drawable.rb_left_whit));
                month.setTextColor(Color.parseColor("#50a2ef"));
                quarter.setBackground(getResources().getDrawable(
                        R.drawable.middle_bg_whit));
                quarter.setTextColor(Color.parseColor("#50a2ef"));
                year.setBackground(getResources().getDrawable(
                        R.drawable.rb_right_blue));
                year.setTextColor(Color.WHITE);
                range = "y";
                break;
        }
        // Rebuilding after every tap recreates the pages once range has changed.
        initBind();
    }

    /**
     * Each call refills viewlist with new Fragment1 and Fragment3 instances and sets a new adapter
     * on the pager.
     */
    private void initBind() {
        viewlist.clear();

        viewlist.add(new Fragment1());
        viewlist.add(new Fragment3());
        adapter = new ViewPagerAdapter(getSupportFragmentManager(), viewlist);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(index);
        // A limit of 3 exceeds the two pages, so both stay created while the user swipes.
        viewPager.setOffscreenPageLimit(3);
    }
}
