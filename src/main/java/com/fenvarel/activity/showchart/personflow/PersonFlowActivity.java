/*
 * Shows a personnel-flow chart, loaded from a server page into a WebView, filtered by department
 * and a start-to-end date range. On create, the activity reads the "beta" metadata, builds the
 * page address and starts a background thread that fetches departments and the user's department
 * ids. Its result comes back through the handler, which fills the department list and loads the
 * first chart. Two drop-down popups then change the department or the start date, and each choice
 * reloads the page with the same query shape. The page can call back through a JavaScript bridge
 * to open a personnel list for one flow type.
 */
package com.fenvarel.activity.showchart.personflow;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.showchart.personnel.PersonnelListActivity;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.model.DepartmentModel;
import com.fenvarel.model.MyDepartmentModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.office.OfficeModule;
import com.fenvarel.module.sysconfig.DepartmentModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.util.util;
import com.fenvarel.views.CustomProgress;

import im.delight.android.webview.AdvancedWebView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PersonFlowActivity extends FragmentActivity implements OnClickListener {
	private LinearLayout tv_depart_name;// 选择部门
	private LinearLayout tv_depart_day;// 选择时间区域
	private String errorHtml;// 错误页面的展示
	private View customView;
	private AdvancedWebView webView;
	private TextView tv_depart_name_all;
	private TextView tv_depart_day_all;
	private PopupWindow popupwindow;// 弹出的选择窗口
	private ListView listview;
	private Context context;
	/**
	 * Only replaced with an empty map when the department popup is touched; nothing in this file
	 * reads it.
	 */
	private Map<String, String> list_map_all;
	/**
	 * Department ids from getPersonManger split on commas; for users other than user ID 1 only
	 * departments whose itemid matches one of these strings are listed.
	 */
	private String[] str_use;
	private OfficeModule officeModule;
	private String url;// 请求分析图的链接
	private String starttime;// 开始时间
	private String endtime;// 结束时间
	private UserModule userModule;
	private UserModel userModel;
	private ProgressDialog dialog;
	private CustomProgress customProgress;
	private ArrayList<DepartmentModel> departmentlist;
	private ArrayList<Map<String, String>> list;// 存储部门的信息
	private PersonFlowDepartAdapter pfda;
	private DepartmentModule departmentModule;
	/**
	 * Starts as "-1", the same id the handler gives the "全部" entry, and is overwritten by the
	 * first list entry or by a popup choice.
	 */
	private String departid = "-1";
	private boolean biaoshi = true;// 用来标记是否是第一次进来打开网页
	private ArrayList<MyDepartmentModel> data;
	private int flag;// js 传来的人员类型标识
	private String day;
	ApplicationInfo info;
	/**
	 * Read from the manifest metadata key "beta"; when it equals 1, every chart request sends
	 * Userid=1 instead of the local user's ID.
	 */
	int beta = 0;
	private String localurl;
	
	/**
	 * Created on the main thread, so messages from getdata's worker run here on the UI thread, and
	 * only after onCreate has returned, by which time initview has set starttime, endtime and
	 * customProgress.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 部门数据已加载
				if (customProgress != null) {
					customProgress.dismiss();
				}
				// The list is rebuilt from scratch because getdata can run again from the
				// department popup after a selection cleared it.
				list.clear();
				// User ID 1 sees every department, with a synthetic "全部" entry (id -1) put in
				// front at index 0; other users see only the departments matching str_use.
				if (userModel.getUserID() == 1) {
					for (int i = 0; i < departmentlist.size(); i++) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("departid",departmentlist.get(i).itemid + "");
						map.put("departname",departmentlist.get(i).departname);
						list.add(map);
					}
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("departid", "-1");
					map.put("departname", "全部");
					list.add(0, map);

				} else {
					// A department whose id appears twice in str_use is added twice, and the
					// output follows departmentlist order, not str_use order.
					for (int i = 0; i < departmentlist.size(); i++) {
						for (int j = 0; j < str_use.length; j++) {
							if (String.valueOf(departmentlist.get(i).itemid).equals(str_use[j])) {
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("departid",departmentlist.get(i).itemid + "");
								map.put("departname",departmentlist.get(i).departname);
								list.add(map);
							}
						}
					}
				}

				pfda = new PersonFlowDepartAdapter(context, list);
				listview.setAdapter(pfda);
				// Only the first successful load picks an entry and loads the chart; later
				// refetches just refill the popup list and keep the current selection.
				if(biaoshi){
					if(list.size()>0){
						tv_depart_name_all.setText(list.get(0).get("departname"));
						departid =list.get(0).get("departid");
						// The query carries Departid, Starttime, Endtime and Userid; for example,
						// department 5 with beta 0 and user 7 ends with
						// "?Departid=5&Starttime=…&Endtime=…&Userid=7".
						if(beta ==1){
							webView.loadUrl(url + "?Departid=" + list.get(0).get("departid")+ "&Starttime=" + starttime + "&Endtime="+ endtime + "&Userid="+ 1);
						}else{
							webView.loadUrl(url + "?Departid=" + list.get(0).get("departid")+ "&Starttime=" + starttime + "&Endtime="+ endtime + "&Userid="+ userModel.getUserID());
						}
						biaoshi = false;
					}else{
						// An empty list on the first load is reported as a network problem, and
						// biaoshi stays true so the next successful fetch still loads the chart.
						Toast.makeText(context, "网络异常，请检查网络", 0).show();
					}
				}
				break;
			case 2:// 没有部门数据
				// Unlike case 1, this branch leaves customProgress showing.
				Toast.makeText(context, "暂无数据", 0).show();
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personflow);
		
		// initvalue must come first: the worker started by getdata uses userModel and
		// departmentModule, and the handler uses list, listview and webView, all assigned there.
		initvalue();
		getdata();

		initview();
		// When offline, the WebView is hidden behind the no_net view; the popups' selection
		// handlers switch the two back when the network returns.
		if (!util.isNetworkAvailable(context)) {
			findViewById(R.id.no_net).setVisibility(View.VISIBLE);
			findViewById(R.id.webview1).setVisibility(View.GONE);
		}
	}

	// 初始化控件
	private void initvalue() {
		try {
			// metaData is used without a null check, so the manifest is expected to declare the
			// "beta" entry.
			info = getPackageManager().getApplicationInfo(getPackageName(),PackageManager.GET_META_DATA);
			beta = info.metaData.getInt("beta");
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		errorHtml = "<html><body><center><h4>page not found</h4></center></body></html>";
		webView = (AdvancedWebView) findViewById(R.id.webview1);
		customView = getLayoutInflater().inflate(R.layout.personflow_depart, null, false);
		listview = (ListView) customView.findViewById(R.id.personflow_name);

		tv_depart_name = (LinearLayout) findViewById(R.id.tv_depart_name);
		tv_depart_day = (LinearLayout) findViewById(R.id.tv_depart_day);
		tv_depart_name_all = (TextView) findViewById(R.id.tv_depart_name_all);
		tv_depart_day_all = (TextView) findViewById(R.id.tv_depart_day_all);
		tv_depart_name.setOnClickListener(this);
		tv_depart_day.setOnClickListener(this);
		context = this;
		departmentModule = new DepartmentModule(context);
		userModule = new UserModule(this);
		userModel = userModule.getlocalUser();
		list = new ArrayList<Map<String, String>>();
		// Besides the handler, finishing any page load is the other place the loading dialog is
		// closed.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				if (customProgress != null && customProgress.isShowing()) {
					customProgress.dismiss();
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
		webView.getSettings().setJavaScriptEnabled(true);
		// The page calls showInfoFromJs through the object named "AndroidWebView"; JavaScript must
		// be enabled first for that bridge to be reachable.
		webView.addJavascriptInterface(new JsInterface(this), "AndroidWebView");
		
		yjconfig config = new yjconfig(this);
		localurl = config.getURL();
		// The configured address has "/tel/phonenew.aspx" removed so the chart page path can be
		// appended to the remaining base.
		localurl=localurl.replace("/tel/phonenew.aspx", "");
		url = localurl + "/system/sysuser/Personnelanalysis/FlowabilityIndexNew.htm";
	}

	private void initview() {
		// The default range ends today and starts six calendar months earlier, both formatted
		// yyyy-MM-dd; endtime is never changed afterwards, so the popup choices move only the
		// start.
		Date dNow = new Date();
		Date dBefore = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(dNow);
		calendar.add(Calendar.MONTH, -6);
		dBefore = calendar.getTime();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		starttime = sdf.format(dBefore);
		endtime = sdf.format(new Date()).toString();
		customProgress = CustomProgress.show(context, "加载中...", true, null);
		// The current time is passed as the cutoff, so every cached file last modified before this
		// call is deleted before the chart is requested.
		clearCacheFolder(getCacheDir(),System.currentTimeMillis());
	}

	public void getdata() {
		// Runs the module calls off the UI thread and reports back only through handler, which
		// then does all view and list updates.
		new Thread(new Runnable() {
			public void run() {
				departmentlist = departmentModule.getDepartmentModel(true,userModel.getUserID());
				officeModule = new OfficeModule(context);
				String department_use = officeModule.getPersonManger(userModel.getUserID());
				str_use = department_use.split(",");
				Message message = handler.obtainMessage();
				if (departmentlist.size() <= 0 && str_use.length <= 0) {
					message.what = 2;
				} else {
					message.what = 1;
				}
				handler.sendMessage(message);
			}
		}).start();
	}

	public void onBack(View v) {
		this.finish();
	}

	/**
	 * tv_depart_name : 选择部门
	 * 
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// showPopupWindow must run before showAsDropDown because it assigns the popupwindow field
		// that is then shown.
		case R.id.tv_depart_name:
			// 选择部门
			showPopupWindow(view);
			popupwindow.showAsDropDown(view, 0, 0);

			break;
		case R.id.tv_depart_day://弹出更多选择功能
			showPopupWindow2(view);
			popupwindow.showAsDropDown(view, 0,0);
			break;
		}
	}

	public void showPopupWindow(View v) {
		// A new window is built on each open, but it wraps the single customView inflated in
		// initvalue, so the ListView and its listeners are reused; the height is a fixed 300
		// pixels.
		popupwindow = new PopupWindow(customView, LayoutParams.WRAP_CONTENT, 300);
		popupwindow.setOutsideTouchable(true);
		popupwindow.setFocusable(true);
		// Touching the popup's own view dismisses it and clears list, so the next open will fetch
		// departments again.
		customView.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
					list.clear();
					list_map_all = new HashMap<String, String>();
					popupwindow = null;
				}
				return false;
			}
		});

		// A non-empty list means the earlier fetch is still valid; an empty one, which happens
		// after any selection or touch-dismiss, triggers getdata, whose handler fills the adapter
		// asynchronously.
		if (list.size()>0) {
			pfda = new PersonFlowDepartAdapter(context, list);
			listview.setAdapter(pfda);// 刚开始有值所以不需要在重新网络请求
		} else {
			getdata();// 再次请求接口
		}
		
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View itemView, int position,
					long id) {
				// The position indexes into list, so list must be unchanged between showing the
				// popup and the click.
				departid = list.get(position).get("departid").toString();
				tv_depart_name_all.setText(list.get(position).get("departname").toString());
				departid=list.get(position).get("departid");
				// Clearing the cache before every reload keeps the WebView from showing a stored
				// copy of an earlier query.
				clearCacheFolder(getCacheDir(),System.currentTimeMillis());
				if(beta ==1){
					webView.loadUrl(url + "?Departid=" + departid+ "&Starttime=" + starttime + "&Endtime=" + endtime+ "&Userid="+1);
				}else{
					webView.loadUrl(url + "?Departid=" + departid+ "&Starttime=" + starttime + "&Endtime=" + endtime+ "&Userid="+ userModel.getUserID());
				}
				
				popupwindow.dismiss();
				// Emptying the list here makes the next open of the department popup refetch the
				// departments.
				list.clear();
				if (!util.isNetworkAvailable(context)) {
					findViewById(R.id.no_net).setVisibility(View.VISIBLE);
					findViewById(R.id.webview1).setVisibility(View.GONE);
				}else{
					findViewById(R.id.no_net).setVisibility(View.GONE);
					findViewById(R.id.webview1).setVisibility(View.VISIBLE);
				}
			}
		});
	}
	// 更多选择
	public void showPopupWindow2(View v){
		// This popup inflates a fresh view on each open, so the three range options get new
		// listeners every time.
		View customView = getLayoutInflater().inflate(R.layout.personflow_day,null, false);
		popupwindow = new PopupWindow(customView, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		popupwindow.setOutsideTouchable(true);
		popupwindow.setFocusable(true);
		customView.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (popupwindow != null && popupwindow.isShowing()) {
					popupwindow.dismiss();
					popupwindow = null;
				}
				return false;
			}
		});
		// The "近6个月" option puts the start back to six months before now and reloads with the
		// current departid and the unchanged endtime.
		final TextView tv_6mon =(TextView)customView.findViewById(R.id.tv_6mon);
		tv_6mon.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				Date dNow = new Date();
				Date dBefore = new Date();
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(dNow);
				calendar.add(Calendar.MONTH, -6);
				dBefore = calendar.getTime();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				starttime = sdf.format(dBefore);
				tv_depart_day_all.setText("近6个月");
				clearCacheFolder(getCacheDir(),System.currentTimeMillis());
				if(beta ==1){
					webView.loadUrl(url + "?Departid=" + departid+ "&Starttime=" + starttime + "&Endtime=" + endtime+ "&Userid="+1);
				}else{
					webView.loadUrl(url + "?Departid=" + departid+ "&Starttime=" + starttime + "&Endtime=" + endtime+ "&Userid="+ userModel.getUserID());
				}
				popupwindow.dismiss();
				if (!util.isNetworkAvailable(context)) {
					findViewById(R.id.no_net).setVisibility(View.VISIBLE);
					findViewById(R.id.webview1).setVisibility(View.GONE);
				}else{
					findViewById(R.id.no_net).setVisibility(View.GONE);
					findViewById(R.id.webview1).setVisibility(View.VISIBLE);
				}
			}
		});
		final TextView tv_1year =(TextView)customView.findViewById(R.id.tv_1year);
		tv_1year.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				Date dNow = new Date();
				Date dBefore = new Date();
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(dNow);
				// The "近1年" option moves the start one calendar year back from the current time.
				calendar.add(Calendar.YEAR, -1);
				dBefore = calendar.getTime();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				starttime = sdf.format(dBefore);
				tv_depart_day_all.setText("近1年");
				clearCacheFolder(getCacheDir(),System.currentTimeMillis());
				if(beta ==1){
					webView.loadUrl(url + "?Departid=" + departid+ "&Starttime=" + starttime + "&Endtime=" + endtime+ "&Userid="+1);
				}else{
					webView.loadUrl(url + "?Departid=" + departid+ "&Starttime=" + starttime + "&Endtime=" + endtime+ "&Userid="+ userModel.getUserID());
				}
				popupwindow.dismiss();
				if (!util.isNetworkAvailable(context)) {
					findViewById(R.id.no_net).setVisibility(View.VISIBLE);
					findViewById(R.id.webview1).setVisibility(View.GONE);
				}else{
					findViewById(R.id.no_net).setVisibility(View.GONE);
					findViewById(R.id.webview1).setVisibility(View.VISIBLE);
				}
			}
		});
		final TextView tv_2year =(TextView)customView.findViewById(R.id.tv_2year);
		tv_2year.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				Date dNow = new Date();
				Date dBefore = new Date();
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(dNow);
				// The "近2年" option moves the start two calendar years back; all three options
				// recompute from the current time, not from the previous starttime.
				calendar.add(Calendar.YEAR, -2);
				dBefore = calendar.getTime();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				starttime = sdf.format(dBefore);
				tv_depart_day_all.setText("近2年");
				clearCacheFolder(getCacheDir(),System.currentTimeMillis());
				if(beta ==1){
					webView.loadUrl(url + "?Departid=" + departid+ "&Starttime=" + starttime + "&Endtime=" + endtime+ "&Userid="+1);
				}else{
					webView.loadUrl(url + "?Departid=" + departid+ "&Starttime=" + starttime + "&Endtime=" + endtime+ "&Userid="+ userModel.getUserID());
				}
				popupwindow.dismiss();
				if (!util.isNetworkAvailable(context)) {
					findViewById(R.id.no_net).setVisibility(View.VISIBLE);
					findViewById(R.id.webview1).setVisibility(View.GONE);
				}else{
					findViewById(R.id.no_net).setVisibility(View.GONE);
					findViewById(R.id.webview1).setVisibility(View.VISIBLE);
				}
			}
		});
	}
	/**
	 * 清除缓存：删除修改时间早于 numDays 的文件
	 */
	private int clearCacheFolder(File dir, long numDays) {

		// Returns the number of files and directories removed in dir and all its subdirectories; a
		// null or non-directory dir gives 0.
		int deletedFiles = 0;
		if (dir!= null && dir.isDirectory()) {
			try {
				// Any exception, including a null result from listFiles, stops the scan of this
				// directory and keeps the count already reached.
				for (File child:dir.listFiles()) {
					//first delete subdirectories recursively
					if (child.isDirectory()) {deletedFiles += clearCacheFolder(child, numDays); }
					//then delete the files and subdirectories in this dir
					//only empty directories can be deleted, so subdirs have been done first
					if (child.lastModified() < numDays) {
						// The second argument is compared directly with lastModified()
						// milliseconds; a directory is deleted only if it is already empty by this
						// point, otherwise delete() fails and it is not counted.
						if (child.delete()) {deletedFiles++; }
						}
					}
				} catch (Exception e) {
				e.printStackTrace();
				}
			}
	 			return deletedFiles;
	}
	
	/** js接口 **/
	private class JsInterface {
		/**
		 * Stored by the constructor but never read; the intent uses the activity's own context
		 * field.
		 */
		private Context mContext;

		public JsInterface(Context context) {
			mContext = context;
		}

		/** js中可调用的函数 **/
		@JavascriptInterface
		public void showInfoFromJs(String depart) {
			// The WebView invokes this on its own background thread, not the UI thread, and it
			// writes the activity's flag field from there.
			Intent intent = new Intent();
			// The expected text is "start,end|flag|departid"; for example "S,E|1|5" gives start S,
			// end E, flag 1 and department 5. Missing parts throw index or number-format
			// exceptions here.
			String[] dep = depart.split(",");
			String start_time = dep[0];
			String[] oth = dep[1].split("\\|");
			String end_time = oth[0];
			flag = Integer.parseInt(oth[1]);
			String departid = oth[2];
			// Only flow types 0, 1 and 2 open the personnel list; any other flag value does
			// nothing.
			if (flag == 0||flag ==1||flag ==2) {
				intent.putExtra("departid_flow", departid);
				intent.putExtra("endtime_flow", end_time);
				intent.putExtra("starttime_flow", start_time);
				intent.putExtra("biaoshi", 1);
				if (flag == 0) {
					intent.putExtra("flag_flow", 0);
				} else if(flag ==1){
					intent.putExtra("flag_flow", 1);
				}else{
					intent.putExtra("flag_flow", 2);
				}
				// Passes the page's own dates and department rather than the activity's fields,
				// with biaoshi 1 and flag_flow set to the flag value.
				intent.setClass(context, PersonnelListActivity.class);
				startActivity(intent);
			}

		}
	}

}
