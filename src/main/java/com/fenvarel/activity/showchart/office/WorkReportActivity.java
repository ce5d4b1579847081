/*
 * Shows a work-plan analysis chart as a server web page inside an AdvancedWebView, loaded with a
 * Date index (0, 1 or 2 for the 7, 15 or 30 day period) and a user id. A popup under the period
 * row lets the user switch the period. Each choice relabels the row, sets the start date, clears
 * cached files, reloads the page and toggles the no-network view. The page can call back through
 * JsInterface, which opens LateRateActivity for a department, using the dates computed in getdate.
 * initValus must run before showChart, because it sets localurl, beta, userModel and the dates
 * that showChart and the popup handlers read.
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

public class WorkReportActivity extends Activity{
	private Context context;
	private LinearLayout tv_work_day;
	private TextView tv_15,tv_7,tv_30;
	private PopupWindow popupwindow;
	/**
	 * starttime is the date the JS bridge sends; the three suffixed fields hold yyyy-MM-dd dates
	 * 7, 15 and 30 days before today, filled by getdate.
	 */
	private String starttime,endtime,starttime_7,starttime_15,starttime_30;
	private AdvancedWebView webView;
	private TextView tv_process__work_day;
	private CustomProgress customProgress;
	/**
	 * Only 7, 15 or 30 match a branch in getdate; nothing shown changes it, so the first start
	 * date is the 7-day one, matching the Date=0 first load.
	 */
	private int day=7;
	private String url;
	private String errorHtml;
	private LogRoleModule logRoleModule;//判断角色
	private UserModel userModel;//用户对象
	private UserModule userModule;//用户操作
	private String localurl;
	ApplicationInfo info;
	/**
	 * Read from the manifest metadata key "beta"; when it is 1, every chart request sends Userid=1
	 * instead of the logged-in user's id.
	 */
	int beta = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vp_item_2_new);
		context=this;
		initValus();
		 webView=(AdvancedWebView) findViewById(R.id.webview2);
		 // The client dismisses the loading dialog once a page finishes and swaps in errorHtml
		 // when loading fails.
		 webView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					if(customProgress != null && customProgress.isShowing())
					customProgress.dismiss();
				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
				}
				
				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description, failingUrl);
					// A null base URL is enough because the error page's image is embedded as a
					// data URI and needs no network.
					view.loadDataWithBaseURL(null, errorHtml,"text/html", "UTF-8", null);  
				}
			});
		 webView.getSettings().setJavaScriptEnabled(true);
		 // Page JavaScript calls showInfoFromJs on the object registered under the name
		 // AndroidWebView.
		 webView.addJavascriptInterface(new JsInterface(context), "AndroidWebView"); //添加js监听 这样html就能调用客户端
		
		 tv_work_day=(LinearLayout) findViewById(R.id.tv_work_day);
		 tv_process__work_day=(TextView) findViewById(R.id.tv_process__work_day);
		 // Must follow the findViewById calls, since showChart uses webView and tv_work_day.
		 showChart();
		 // This check runs once at creation; the popup handlers repeat it on each reload and also
		 // restore the web view when the network is back.
		 if(!util.isNetworkAvailable(context)){         
	        	findViewById(R.id.no_net).setVisibility(View.VISIBLE);
	        	findViewById(R.id.webview2).setVisibility(View.GONE);
	        }
	}
	
	public void  onBack(View v){
		finish();
	}
	
	private void initValus(){
		try {
			info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			// If the package lookup throws, beta keeps its default of 0.
			beta = info.metaData.getInt("beta");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}  
		userModule = new UserModule(context);
		userModel = userModule.getlocalUser();
		logRoleModule = new LogRoleModule(context);
		yjconfig config = new yjconfig(context);
		// Drops the phone endpoint path from the configured URL, leaving the server prefix that
		// showChart joins with the chart page path.
		localurl=config.getURL().replace("/tel/phonenew.aspx", "");
		
		// The white image is turned into base64 and inlined in errorHtml so the fallback page
		// renders without any request.
		Bitmap bitmap= BitmapFactory.decodeResource(getResources(), R.drawable.space_white);
		String base64_str=util.bitmapToBase64(bitmap);//data:image/png;base64,imgBase64
		String base="'data:image/png;base64,"+base64_str+"'";
		errorHtml="<html><body><div style='width:100%;padding-top:48%;left:50%;text-align:center;height:100%;'>" +
				"<img width='80px' height='80px' src="+base+"/><p><font color='#dfe0ef'>Page Not Found</font></p>" +
				"</div></body></html>";
		getdate();
	}
	/**
	 * Formats today as endtime and gets each start date with Calendar.add, which rolls into
	 * earlier months: on the 3rd, with a 31-day previous month, minus 7 days gives the 27th of
	 * that month.
	 */
	public void getdate(){
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		endtime=df.format(new Date()).toString();//结束日期
		
		Calendar c2 = Calendar.getInstance();
		c2.add(Calendar.DAY_OF_MONTH,-7);
		SimpleDateFormat sdf_7 =new SimpleDateFormat("yyyy-MM-dd");
		starttime_7=sdf_7.format(c2.getTime()).toString();//开始日期
		
		Calendar c = Calendar.getInstance();      
	    c.add(Calendar.DAY_OF_MONTH,-15);     
	    SimpleDateFormat sdf_15 =new SimpleDateFormat("yyyy-MM-dd");
	    starttime_15=sdf_15.format(c.getTime()).toString();//开始日期
	    
	    Calendar c3 = Calendar.getInstance();      
	    c3.add(Calendar.DAY_OF_MONTH,-30);    
	    SimpleDateFormat sdf_30 =new SimpleDateFormat("yyyy-MM-dd");
	    starttime_30=sdf_30.format(c3.getTime()).toString();//开始日期
	    if(day==7){
	    	starttime=starttime_7;
	    }else if(day==15){
	    	starttime=starttime_15;
	    }else if(day==30){
	    	starttime=starttime_30;
	    }
	   
	}
	private void showChart() {
		// A fresh popup is built on every click and then shown directly below the tapped row.
		tv_work_day.setOnClickListener (new View.OnClickListener()  {
			public void onClick (View view) {
				showPopupWindow(view);
				popupwindow.showAsDropDown(view, 0, 0);
			}
		});
		// The loading dialog appears only when OfficeCharActivity.index is 1; onPageFinished
		// dismisses it.
		if(OfficeCharActivity.index==1){
			customProgress = CustomProgress.show(context, "加载中...", true,
					null);
		}
		// The current time is used as the cutoff, so every cache entry last modified before this
		// call is deleted.
		clearCacheFolder(context.getCacheDir(),System.currentTimeMillis());

			// Kept in a field because the popup handlers rebuild their requests from it.
			url=localurl+"/system/sysuser/Officeanalysis/WorkPlananalysis.htm";	
		if(beta==1){
			webView.loadUrl(url+"?Date=0&Userid=1");
		}else{
			webView.loadUrl(url+"?Date=0&Userid="+userModel.getUserID());
		}
					
	}
	
	/**
	 * Each call inflates new content and replaces the popupwindow field, so the older popup object
	 * is no longer referenced here.
	 */
	public void showPopupWindow(View v) {        
		View customView = getLayoutInflater().inflate(R.layout.office_cyc, null, false);
		 popupwindow = new PopupWindow(customView, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		popupwindow.setOutsideTouchable(true);
		popupwindow.setFocusable(true);
		// A touch on the popup content dismisses the popup and clears the field.
		customView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
					popupwindow = null;
				}
				return false;
			}
		});
		tv_15=(TextView) customView.findViewById(R.id.tv_15);
		tv_7=(TextView) customView.findViewById(R.id.tv_7);
		tv_30=(TextView) customView.findViewById(R.id.tv_30);
		
		// Fifteen-day choice sends Date=1; like the other two handlers, it sets starttime so later
		// bridge calls use this period.
		tv_15.setOnClickListener (new View.OnClickListener()  {

			public void onClick (View view) {
				tv_process__work_day.setText("最近15天");
				popupwindow.dismiss();
				starttime=starttime_15;
				
				clearCacheFolder(getCacheDir(),System.currentTimeMillis());
				if(beta==1){
					webView.loadUrl(url+"?Date=1&Userid=1");
				}else{
					webView.loadUrl(url+"?Date=1&Userid="+userModel.getUserID());
				}
				if(!util.isNetworkAvailable(context)){         
		        	findViewById(R.id.no_net).setVisibility(View.VISIBLE);
		        	findViewById(R.id.webview2).setVisibility(View.GONE);
		        }else{
		        	findViewById(R.id.no_net).setVisibility(View.GONE);
		        	findViewById(R.id.webview2).setVisibility(View.VISIBLE);
		        }
			}
		});
		// Thirty-day choice sends Date=2 and sets the 30-day start date.
		tv_30.setOnClickListener (new View.OnClickListener()  {
			
			public void onClick (View view) {
				tv_process__work_day.setText("最近30天");
				popupwindow.dismiss();
				starttime=starttime_30;
				
				clearCacheFolder(getCacheDir(),System.currentTimeMillis());
				if(beta==1){
					webView.loadUrl(url+"?Date=2&Userid=1");
				}else{
					webView.loadUrl(url+"?Date=2&Userid="+userModel.getUserID());
				}
				if(!util.isNetworkAvailable(context)){         
		        	findViewById(R.id.no_net).setVisibility(View.VISIBLE);
		        	findViewById(R.id.webview2).setVisibility(View.GONE);
		        }else{
		        	findViewById(R.id.no_net).setVisibility(View.GONE);
		        	findViewById(R.id.webview2).setVisibility(View.VISIBLE);
		        }
				
			}
		});
		// Seven-day choice sends Date=0, the same request as the first load.
		tv_7.setOnClickListener (new View.OnClickListener()  {
			
			public void onClick (View view) {
				tv_process__work_day.setText("最近7天");
				popupwindow.dismiss();
				starttime=starttime_7;
				
				clearCacheFolder(getCacheDir(),System.currentTimeMillis());
				if(beta==1){
					webView.loadUrl(url+"?Date=0&Userid=1");
				}else{
					webView.loadUrl(url+"?Date=0&Userid="+userModel.getUserID());
				}
				if(!util.isNetworkAvailable(context)){         
		        	findViewById(R.id.no_net).setVisibility(View.VISIBLE);
		        	findViewById(R.id.webview2).setVisibility(View.GONE);
		        }else{
		        	findViewById(R.id.no_net).setVisibility(View.GONE);
		        	findViewById(R.id.webview2).setVisibility(View.VISIBLE);
		        }
			}
		});
		
		
	}
	
	
	
	/**
	 * Bridge object for page JavaScript; it reads the activity's current starttime and endtime
	 * when called, not when created.
	 */
	private class JsInterface {
		private Context mContext;


	    public JsInterface(Context c) {
	        mContext = c;
	    }

       /**
        * Expects "id|name"; the pipe is escaped because split takes a regex, so "12|Sales" gives
        * departid "12" and departname "Sales". It runs on the WebView's bridge thread.
        */
       @JavascriptInterface
        public void showInfoFromJs(String depart) {
        	Intent intent = new Intent();   
			String[] dep=depart.split("\\|");
			String departid=dep[0];
			String departname=dep[1];
            intent.putExtra("departname", departname);
			intent.putExtra("departid", departid);
			// The time suffixes widen the range to cover the whole first and last day.
			intent.putExtra("endtime", endtime+" 23:59:59");
			intent.putExtra("starttime", starttime+" 00:00:00");
			intent.putExtra("pagesize", "15");
			intent.putExtra("flag", "1");
			intent.setClass(context, LateRateActivity.class);
			startActivity(intent);
	    }
    }
	
	/**
	 * numDays is compared with lastModified, so it acts as a millisecond cutoff. Subdirectories
	 * are cleared first, so a directory can then be deleted if it is empty. Returns how many files
	 * and directories were deleted, nested ones included.
	 */
	private int clearCacheFolder(File dir, long numDays) {
		    int deletedFiles = 0;        
		    if (dir!= null && dir.isDirectory()) {
		        try {
		            // Any exception stops the scan of this directory, and the count reached so far
		            // is still returned.
		            for (File child:dir.listFiles()) {
		                //首先清空内嵌的文件和子目录
		                if(child.isDirectory()){
		                	deletedFiles += clearCacheFolder(child, numDays);
		                }
		                //然后删除文件和空目录
		                if (child.lastModified() < numDays) {
		                    if (child.delete()) {
		                        deletedFiles++;
		                    }
		                }
		            }
		        } catch(Exception e) {
		           e.printStackTrace();
		        }
		    }
			return deletedFiles;
	}
}
