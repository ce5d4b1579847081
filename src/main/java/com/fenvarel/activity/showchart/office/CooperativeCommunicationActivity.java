/*
 * Shows an office analysis page in a JavaScript-enabled WebView and lets the user switch between
 * 7-, 15- and 30-day views from a popup. initValus loads the beta flag, the user, the base URL and
 * the error HTML, and getdate precomputes the date strings. showChart then wires the popup and
 * does the first load. Each popup choice updates starttime, clears the cache folder and reloads
 * with a Date code. The page calls back through the AndroidWebView bridge, which opens
 * LateRateActivity with the department and the date range currently selected.
 */
package com.fenvarel.activity.showchart.office;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.log.LogRoleModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.util.util;
import com.fenvarel.views.CustomProgress;

import im.delight.android.webview.AdvancedWebView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CooperativeCommunicationActivity extends Activity {
	private AdvancedWebView webView;
	private Context context;
	private String url;
	private String localurl;
	private UserModule userModule;
	private UserModel userModel;
	private CustomProgress customProgress;
	private LogRoleModule logRoleModule;
	ApplicationInfo info;
	int beta = 0;
	private String starttime;
	private String endtime;
	private String starttime_7;
	private String starttime_15;
	private String starttime_30;
	private TextView tv_process_rate_day;
	private LinearLayout tv_notice_rate_day;
	private PopupWindow popupwindow;
	private TextView tv_7;
	private TextView tv_15;
	private TextView tv_30;
	private String errorHtml;
	/**
	 * Chooses which precomputed start date getdate assigns: 7, 15 or 30; any other value leaves
	 * starttime unchanged.
	 */
	private int day = 7;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.vp_item_4_new);
		context = this;
		// Runs first because showChart reads localurl, beta and userModel, onReceivedError reads
		// errorHtml, and the bridge reads the dates set by getdate.
		initValus();
		webView = (AdvancedWebView) findViewById(R.id.webview4);
		
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {

				if (null != customProgress && customProgress.isShowing()) {
					customProgress.dismiss();
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				view.loadDataWithBaseURL(null, errorHtml, "text/html", "UTF-8", null);
			}
		});
		// Script must be enabled for the page to reach the bridge, which is registered as the
		// JavaScript object AndroidWebView.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new JsInterface(context),
				"AndroidWebView");
		tv_notice_rate_day = (LinearLayout) findViewById(R.id.tv_notice_rate_day);
		tv_process_rate_day = (TextView) findViewById(R.id.tv_process_rate_day);
		
		showChart();
		// Unlike a one-way toggle, this sets both visibility states explicitly; the load above has
		// already been issued either way.
		if (!util.isNetworkAvailable(this)) {
			findViewById(R.id.no_net).setVisibility(View.VISIBLE);
			findViewById(R.id.webview4).setVisibility(View.GONE);
		} else {
			findViewById(R.id.no_net).setVisibility(View.GONE);
			findViewById(R.id.webview4).setVisibility(View.VISIBLE);
		}
	}

	

	/**
	 * Takes a View so that it can act as a click handler; it simply closes the screen.
	 */
	public void onBack(View v) {
		this.finish();
	}

	private void initValus() {
		try {
			info = this.getPackageManager().getApplicationInfo(this.getPackageName(),
					PackageManager.GET_META_DATA);
			beta = info.metaData.getInt("beta"); // 如果要获取其他属性值，方法同理
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		userModule = new UserModule(context);
		userModel = userModule.getlocalUser();
		logRoleModule = new LogRoleModule(context);
		yjconfig config = new yjconfig(context);
		// Strips the phone endpoint path so that the Officeanalysis page path can be appended.
		localurl = config.getURL().replace("/tel/phonenew.aspx", "");
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.space_white);
		String base64_str = util.bitmapToBase64(bitmap);
		String base = "'data:image/png;base64," + base64_str +"'";
		errorHtml = "<html><body><div style='width:100%;padding-top:48%;left:50%;text-align:center;height:100%;'><img width='80px' height='80px' src="+base+"/><p><font color='#dfe0ef'>Page Not Found</font></p></div></body></html>";
		getdate();
	}
	/**
	 * Formats today and the dates 7, 15 and 30 days back as yyyy-MM-dd; Calendar.add rolls the
	 * month and year over as needed. Each Calendar starts from the current moment, so the offsets
	 * do not add up.
	 */
	public void getdate() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		// new Date()为获取当前系统时间
		endtime = df.format(new Date()).toString();
		Calendar c1 = Calendar.getInstance();
		c1.add(Calendar.DATE, -7);
		SimpleDateFormat sdf_7 = new SimpleDateFormat("yyyy-MM-dd");
		starttime_7 = sdf_7.format(c1.getTime()).toString();
		Calendar c2 = Calendar.getInstance();
		c2.add(Calendar.DATE, -15);
		SimpleDateFormat sdf_15 = new SimpleDateFormat("yyyy-MM-dd");
		starttime_15 = sdf_15.format(c2.getTime()).toString();
		Calendar c3 = Calendar.getInstance();
		c3.add(Calendar.DATE, -30);
		SimpleDateFormat sdf_30 = new SimpleDateFormat("yyyy-MM-dd");
		starttime_30 = sdf_30.format(c3.getTime()).toString();
		// With day at its initial 7, starttime starts as the 7-day value, which matches the Date=0
		// first load.
		if(day==7){
			starttime = starttime_7;
		}else if(day==15){
			starttime = starttime_15;
		}else if(day==30){
			starttime = starttime_30;
		}
	}

	private class JsInterface {
		private Context mContext;

		public JsInterface(Context context) {
			mContext = context;
		}

		@JavascriptInterface
		public void showInfoFromJs(String depart) {
			Intent intent = new Intent();
			String[] dep = depart.split("\\|");
			String departid = dep[0];
			String departname = dep[1];
			intent.putExtra("departname", departname);
			intent.putExtra("departid", departid);
			// The appended times cover the start of starttime's day through the end of today; for
			// example, the 7-day choice spans eight calendar dates.
			intent.putExtra("endtime", endtime + " 23:59:59");
			intent.putExtra("starttime", starttime + " 00:00:00");
			intent.putExtra("pagesize", "15");
			intent.putExtra("flag", "2");
			intent.setClass(context, LateRateActivity.class);
			startActivity(intent);
		}
	}

	private void showChart() {
		// A click builds a fresh popup each time and drops it below the tapped view.
		tv_notice_rate_day.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showPopupWindow(view);
				popupwindow.showAsDropDown(view, 0, 0);
			}
		});	
		
		customProgress = CustomProgress.show(context, "加载中...", true, null);
		url = localurl + "/system/sysuser/Officeanalysis/postanalysis.htm";
		// Passing the current time deletes every cache entry modified before now, before the first
		// load.
		clearCacheFolder(context.getCacheDir(), System.currentTimeMillis());
		// Date=0 is the 7-day code; beta 1 substitutes Userid=1 for the local user's id.
		if (beta == 1)
			webView.loadUrl(url + "?Date=0&Userid=1");
		else
			webView.loadUrl(url + "?Date=0&Userid=" + userModel.getUserID());

	}

	public void showPopupWindow(View v) {
		View customView = getLayoutInflater().inflate(R.layout.office_cyc, null,
				false);
		// Outside-touchable together with focusable lets a touch outside the popup dismiss it.
		popupwindow = new PopupWindow(customView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupwindow.setOutsideTouchable(true);
		popupwindow.setFocusable(true);
		customView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch on the popup background closes it and drops the reference; returning
				// false lets the event carry on.
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
					popupwindow = null;
				}
				return false;
			}
		});
		tv_15 = (TextView) customView.findViewById(R.id.tv_15);
		tv_7 = (TextView) customView.findViewById(R.id.tv_7);
		tv_30 = (TextView) customView.findViewById(R.id.tv_30);
		// Each option sets the label, sets the starttime the bridge will send, clears the cache
		// and reloads with its code: 1 for 15 days, 2 for 30 and 0 for 7.
		tv_15.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				tv_process_rate_day.setText("最近15天");
				popupwindow.dismiss();
				starttime = starttime_15;
				clearCacheFolder(getCacheDir(), System.currentTimeMillis());
				if (beta == 1)
					webView.loadUrl(url + "?Date=1&Userid=1");
				else
					webView.loadUrl(url + "?Date=1&Userid="
							+ userModel.getUserID());
				// The network check runs after the reload and sets the visibility both ways.
				if (!util.isNetworkAvailable(context)) {
					findViewById(R.id.no_net).setVisibility(View.VISIBLE);
					findViewById(R.id.webview4).setVisibility(View.GONE);
				}else {
					findViewById(R.id.no_net).setVisibility(View.GONE);
					findViewById(R.id.webview4).setVisibility(View.VISIBLE);
				}
			}
		});
		tv_30.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				tv_process_rate_day.setText("最近30天");
				popupwindow.dismiss();
				starttime = starttime_30;
				clearCacheFolder(getCacheDir(), System.currentTimeMillis());
				if (beta == 1)
					webView.loadUrl(url + "?Date=2&Userid=1");
				else
					webView.loadUrl(url + "?Date=2&Userid="
							+ userModel.getUserID());
				if (!util.isNetworkAvailable(context)) {
					findViewById(R.id.no_net).setVisibility(View.VISIBLE);
					findViewById(R.id.webview4).setVisibility(View.GONE);
				}else {
					findViewById(R.id.no_net).setVisibility(View.GONE);
					findViewById(R.id.webview4).setVisibility(View.VISIBLE);
				}
			}
		});
		tv_7.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				tv_process_rate_day.setText("最近7天");
				popupwindow.dismiss();
				starttime = starttime_7;
				clearCacheFolder(getCacheDir(), System.currentTimeMillis());
				if (beta == 1)
					webView.loadUrl(url + "?Date=0&Userid=1");
				else
					webView.loadUrl(url + "?Date=0&Userid="
							+ userModel.getUserID());
				if (!util.isNetworkAvailable(context)) {
					findViewById(R.id.no_net).setVisibility(View.VISIBLE);
					findViewById(R.id.webview4).setVisibility(View.GONE);
				}else {
					findViewById(R.id.no_net).setVisibility(View.GONE);
					findViewById(R.id.webview4).setVisibility(View.VISIBLE);
				}
			}
		});

	}

	/**
	 * Recursively deletes entries under dir whose lastModified time, in milliseconds, is earlier
	 * than numDays, and returns how many deletions succeeded. Any exception, such as listFiles
	 * returning null, is printed, and the count so far is returned.
	 */
	private int clearCacheFolder(File dir, long numDays) {
		int deletedFiles = 0;
		if (dir != null && dir.isDirectory()) {
			try {
				for (File child : dir.listFiles()) {
					if (child.isDirectory()) {
						// Subdirectories are emptied first, so their own delete just below can
						// succeed; File.delete fails on a directory that is not empty.
						deletedFiles += clearCacheFolder(child, numDays);
					}
					if (child.lastModified() < numDays) {
						if (child.delete()) {
							deletedFiles++;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return deletedFiles;
	}
}
