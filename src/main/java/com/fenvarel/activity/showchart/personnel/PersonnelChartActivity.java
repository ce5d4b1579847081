/*
 * Shows a two-page swipeable screen of chart fragments (organization composition first, mobility
 * second), keeping a title and two indicator dots in step with the visible page. onCreate calls
 * initValues, then initViews, then getdata, in that order. initValues builds the fragment list and
 * reads the start page. initViews loads the local user, wires the views and attaches the pager.
 * getdata then asks OfficeModule, on a worker thread, which departments the user manages, and
 * posts 1001 or 1002 to the handler. The handler either allows swiping, or locks the pager and
 * hides the dots.
 */
package com.fenvarel.activity.showchart.personnel;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.showchart.custom.ViewPagerAdapter;
import com.fenvarel.model.UserModel;
import com.fenvarel.model.office.OfficeModel;
import com.fenvarel.module.office.OfficeModule;
import com.fenvarel.module.users.UserModule;

import java.util.ArrayList;

public class PersonnelChartActivity extends FragmentActivity {

	/**
	 * Start page taken from the intent and overwritten on every page selection; being static, it
	 * is shared by all instances of this activity.
	 */
	public static int index = 0;
	private boolean isCanScroll = false;
	private NoScrollViewPager viewPager;
	private ArrayList<Fragment> viewlist;
	private ViewPagerAdapter adapter;
	private ImageView imageTopRight, imageBack;
	private LinearLayout point;
	private ImageView circle1, circle2, circle3;
	private TextView textTitle;
	private Context context;
	private OfficeModule officeModule;
	private OfficeModel officeModel;
	private String department_use;
	private Fragment humanChangeFragment, organizationFragment,
			humanCostFragment;
	private UserModule userModule;
	private UserModel userModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chart_personnel);
		initValues();
		initViews();
		getdata();
	}

	/**
	 * 查询当前用户管理的部门，没有则禁止翻页并隐藏页码点
	 */
	private void getdata() {
		// The lookup runs off the main thread, and its outcome reaches the UI only through the
		// handler message, because views may only be touched on the main thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				department_use = officeModule.getPersonManger(userModel
						.getUserID());
				Message msg = new Message();
				// A non-empty result means the user manages at least one department, so swiping
				// stays enabled.
				if (department_use.length() > 0) {
					msg.what = 1001;
				} else {
					msg.what = 1002;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Created during activity construction on the main thread, so handleMessage runs there and may
	 * change pager and dot views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				viewPager.setNoScroll(false);
				break;
			case 1002:
				viewPager.setNoScroll(true);
				point.setVisibility(View.GONE);
				break;
			default:
				break;
			}

		};
	};

	private void initValues() {
		// Defaults to page 0 when the caller passes no "index" extra.
		index = getIntent().getIntExtra("index", 0);
		context = this;
		viewlist = new ArrayList<Fragment>();
		organizationFragment = new OrganizationFormatFragment();
		humanCostFragment = new HumanCostFragment();
		humanChangeFragment = new HumanChangeFragment();
		// The order of insertion fixes the page positions: 0 is organization, 1 is mobility. The
		// title texts in initViews and onPageSelected rely on this order.
		viewlist.add(organizationFragment);
		viewlist.add(humanChangeFragment);
	}

	private void initViews() {
		officeModel = new OfficeModel();
		officeModule = new OfficeModule(this);
		userModule = new UserModule(this);
		userModel = userModule.getlocalUser();
		imageTopRight = (ImageView) findViewById(R.id.head_right);
		imageTopRight.setVisibility(View.GONE);
		imageBack = (ImageView) findViewById(R.id.head_left);
		imageBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		textTitle = (TextView) findViewById(R.id.moduletitle);
		point = (LinearLayout) findViewById(R.id.chat_personel_point);
		circle1 = (ImageView) findViewById(R.id.circle1);
		circle2 = (ImageView) findViewById(R.id.circle2);

		// Index 1 and index 2 both show the mobility title with the dot images swapped, which
		// marks the second dot as current.
		if (index == 0) {
			textTitle.setText("组织构成");
			circle1.setImageResource(R.drawable.yejifenxi_03);
			circle2.setImageResource(R.drawable.yejifenxi_05);
		} else if (index == 1 || index == 2) {
			textTitle.setText("流动性");
			circle1.setImageResource(R.drawable.yejifenxi_05);
			circle2.setImageResource(R.drawable.yejifenxi_03);
		}
		// The cast requires the layout's viewPager element to be a NoScrollViewPager, which
		// provides setNoScroll for the handler.
		viewPager = (NoScrollViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(new MyFragmentPagerAdapter(
				getSupportFragmentManager(), viewlist));
		viewPager.setCurrentItem(index);
		viewPager.setOffscreenPageLimit(1);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				// Keeps the static index equal to the visible page so later readers see the
				// current position.
				index = arg0;
				if (arg0 == 0) {
					textTitle.setText("组织构成");
					circle1.setImageResource(R.drawable.yejifenxi_03);
					circle2.setImageResource(R.drawable.yejifenxi_05);
				} else if (arg0 == 1) {
					textTitle.setText("流动性");
					circle1.setImageResource(R.drawable.yejifenxi_05);
					circle2.setImageResource(R.drawable.yejifenxi_03);
				}
			}
		});
	}
}
