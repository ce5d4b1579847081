/*
 * Hosts four web-based chart pages in a ViewPager, together with four indicator dots, a per-page
 * title and a month/quarter/year toggle. The static fields index, range and iserror are shared
 * with the fragments: Fragment1 and Fragment2 read index to decide whether to show a loading
 * dialog. initValues creates the fragments once, initViews wires up the views, and initBind
 * attaches the fragments to the pager; each toggle click runs initBind again. Back navigation
 * first asks the visible fragment to step back through its WebView history and closes the activity
 * only when that fails.
 */
package com.fenvarel.activity.showchart.custom;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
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
 * 客户量化分析
 *
 */
public class CustomChartActivity extends FragmentActivity implements View.OnClickListener{
    private TextView month;
    private TextView quarter;
    private TextView year;
	private ImageView circle1;
	private ImageView circle2;
	private ImageView circle3;
	private ImageView circle4;
	private TextView moduletitle;
	/**
	 * Position of the page on screen. It starts from the launching intent, onPageSelected updates
	 * it, goBack uses it to pick a fragment, and initBind uses it to restore the page. It is
	 * static so the fragments can read it directly.
	 */
	public static int index = 0;
	private ViewPager viewPager;
	private Context context;
	private ArrayList<Fragment> viewlist;
	private ViewPagerAdapter adapter;
	private ProgressDialog dialog;
	private UserModule userModule;
	private LogRoleModule logRoleModule;
	private UserModel userModel;
	private String localurl;
	//范围尺标
    public static String range = "m";
    private String starttime;
    private String endtime;
    private String url1 ;
    private String url2 ;
    private String url3 ;
    /**
     * Set to true by initValues when no network is available at creation; nothing in this class
     * sets it back to false.
     */
    public static boolean iserror = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chart_custom);
		initValues();
		initViews();
		setTitle("客户量");
        initBind();
	}

	/**
	 * For the back key, super is not called and goBack runs in its place, so the activity finishes
	 * only when goBack decides to.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
			// 按返回键操作
			goBack();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public void onBack(View v) {
		goBack();
	}
	private void goBack(){
           boolean cangoback = false;
		   // 页面顺序与 initBind 中的 viewlist 一致
		   switch (index){
			   case 0:
				   cangoback = fragment1.goBack();
				   break;
			   case 1:
				   cangoback = fragment3.goBack();
				   break;
			   case 2:
				   cangoback = fragment2.goBack();
				   break;
			   case 3:
				   cangoback = fragment4.goBack();
				   break;
		   }
		if (!cangoback){
			finish();
		}
	}

	private void setTitle(String title) {
		moduletitle.setText(title);
	}

	private void initValues() {
		context = this;
		viewlist = new ArrayList<Fragment>();
		userModule = new UserModule(context);
		userModel = userModule.getlocalUser();
		logRoleModule = new LogRoleModule(context);
		fragment1 = new Fragment1();
		fragment2 = new Fragment2();
		fragment3 = new Fragment3();
		fragment4 = new Fragment4();
		yjconfig config = new yjconfig(context);
		localurl = config.getURL().replace("/tel/phonenew.aspx", "")
				 + "/system/syscustomer/customer_analyze.htm?";
		// The starting page comes from the intent's "index" extra and defaults to 0 when the extra
		// is missing.
		index = getIntent().getIntExtra("index", 0);
		// Network availability is checked once, at creation.
		if (!util.isNetworkAvailable(context)){
			iserror =  true;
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

		/**
		 * 获取ViewPager并且设置监听事件
		 */
		viewPager = (ViewPager) findViewById(R.id.viewPager);
				viewPager
						.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
							/**
							 * 页面颜色设置
							 */
							@Override
							public void onPageSelected(int position) {
								// Keeping index in step with the visible page means goBack targets
								// the fragment on screen and initBind reopens this same page after
								// a range change. The selected dot gets yejifenxi_03 and the other
								// three get yejifenxi_05.
								index = position;
								if (position == 0) {
									setTitle("客户量");
									circle1.setImageResource(R.drawable.yejifenxi_03);
									circle2.setImageResource(R.drawable.yejifenxi_05);
									circle3.setImageResource(R.drawable.yejifenxi_05);
									circle4.setImageResource(R.drawable.yejifenxi_05);
								} else if (position == 1) {
									setTitle("工作效率");
									circle1.setImageResource(R.drawable.yejifenxi_05);
									circle2.setImageResource(R.drawable.yejifenxi_03);
									circle3.setImageResource(R.drawable.yejifenxi_05);
									circle4.setImageResource(R.drawable.yejifenxi_05);
								} else if (position == 2) {
									setTitle("活跃度");
									circle1.setImageResource(R.drawable.yejifenxi_05);
									circle2.setImageResource(R.drawable.yejifenxi_05);
									circle3.setImageResource(R.drawable.yejifenxi_03);
									circle4.setImageResource(R.drawable.yejifenxi_05);
								} else if (position == 3) {
									setTitle("交易额");
									circle1.setImageResource(R.drawable.yejifenxi_05);
									circle2.setImageResource(R.drawable.yejifenxi_05);
									circle3.setImageResource(R.drawable.yejifenxi_05);
									circle4.setImageResource(R.drawable.yejifenxi_03);
								}
							}

							/**
							 * 页面滚动的时候
							 */
							@Override
							public void onPageScrolled(int position,
									float positionOffset,
									int positionOffsetPixels) {
							}

							/**
							 * 页面滚动状态改变的时候
							 */
							@Override
							public void onPageScrollStateChanged(int state) {

							}
						});

	}

    @Override
    public void onClick(View v) {
        // Each case restyles the three-segment toggle so that only the chosen segment is blue with
        // white text, and sets range to "m", "q" or "y".
        switch (v.getId()){
            //切换月份
            case R.id.tv_month:
                month.setBackground(getResources().getDrawable(R.drawable.rb_left_blue));
                month.setTextColor(Color.WHITE);
                quarter.setBackground(getResources().getDrawable(R.drawable.middle_bg_whit));
                quarter.setTextColor(Color.parseColor("#50a2ef"));
                year.setBackground(getResources().getDrawable(R.drawable.rb_right_whit));
                year.setTextColor(Color.parseColor("#50a2ef"));
                range = "m";
                break;
            //切换季度
            case R.id.tv_quarter:
                month.setBackground(getResources().getDrawable(R.drawable.rb_left_whit));
                month.setTextColor(Color.parseColor("#50a2ef"));
                quarter.setBackground(getResources().getDrawable(R.drawable.middle_bg_blue));
                quarter.setTextColor(Color.WHITE);
                year.setBackground(getResources().getDrawable(R.drawable.rb_right_whit));
                year.setTextColor(Color.parseColor("#50a2ef"));
                range = "q";
                break;
            //切换年份
            case R.id.tv_year:
                month.setBackground(getResources().getDrawable(R.drawable.rb_left_whit));
                month.setTextColor(Color.parseColor("#50a2ef"));
                quarter.setBackground(getResources().getDrawable(R.drawable.middle_bg_whit));
                quarter.setTextColor(Color.parseColor("#50a2ef"));
                year.setBackground(getResources().getDrawable(R.drawable.rb_right_blue));
                year.setTextColor(Color.WHITE);
                range = "y";
                break;

        }
        // Runs after every click, even when the range is unchanged. It rebuilds the adapter and
        // keeps the current page through index.
        initBind();
    }
    /**
     * Created once in initValues and reused by every initBind call. goBack calls them directly.
     */
    private Fragment1 fragment1 ;
    private Fragment2 fragment2 ;
    private Fragment3 fragment3 ;
    private Fragment4 fragment4 ;


	/**
	 * Clearing first keeps the list at exactly four entries across repeated calls. This order
	 * fixes the page positions, which the titles in onPageSelected and the cases in goBack must
	 * match.
	 */
	private void initBind() {
		viewlist.clear();
		viewlist.add(fragment1);
		viewlist.add(fragment3);
		viewlist.add(fragment2);
		viewlist.add(fragment4);
		// A new adapter is built on each call, but it holds the same fragment instances.
		adapter = new ViewPagerAdapter(getSupportFragmentManager(), viewlist);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(index);
		// A limit of 4 with only four pages keeps every page alive, so each fragment is created
		// and starts loading right away instead of on its first swipe.
		viewPager.setOffscreenPageLimit(4);
	}

}
