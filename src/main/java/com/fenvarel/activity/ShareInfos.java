/*
 * Takes a VIEW intent that carries a page address, works out which publishing targets the local
 * user may use, and lets the user pick one. It then downloads the page and opens the matching add
 * screen with the page's title and body. Permissions come from the local database when the
 * preferences report the same day and the same user; otherwise they come from the network on a
 * worker thread. Both routes end in bindSelect through handler message 1. The chosen dialog index
 * is kept in selectView and read again by getPageHandle after getDataFromWeb posts message 17, so
 * roleList must stay unchanged between those steps.
 */
package com.fenvarel.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.widget.Toast;

import com.fenvarel.activity.email.SendEmailActivity;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.knowledge.KnowledgeAddActivity;
import com.fenvarel.activity.message.MessageAddActivity;
import com.fenvarel.activity.news.NewsAddActivity;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.system.YJsharePreference;
import com.fenvarel.model.MenuCheckModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.sysconfig.MenuCheckModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.CustomProgress;

import java.io.IOException;
import java.net.ProxySelector;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.util.EntityUtils;

public class ShareInfos extends Activity {

	/**
	 * Taken from the locally stored user in onCreate and passed to both network permission
	 * queries, so it must be set before initData runs.
	 */
	private int Userid;
	private CustomProgress customProgress;
	private UserModule userModule;
	private UserModel user;// 用户
	private MenuCheckModule menuCheckModule;
	private ArrayList<MenuCheckModel> menulist;
	private YJsharePreference yJsharePreference;
	
	/**
	 * Set from the intent data in initData. title and content are filled on a worker thread and
	 * read on the UI thread only after a handler message arrives.
	 */
	String weixinUrl = "";
	String title = "";
	String content = "";
	/**
	 * Dialog labels built in bindSelect; the user's chosen index into this list is stored in
	 * selectView.
	 */
	ArrayList<String> roleList;
	int selectView = 0;

	/**
	 * Runs on the thread that created the activity. Message 0 shows a failure toast and message 1
	 * builds the choice dialog from menulist.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(ShareInfos.this, "数据获取失败，请稍后再试", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				bindSelect();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_share_infos);

		userModule = new UserModule(this);
		yJsharePreference = new YJsharePreference(this);
		menuCheckModule = new MenuCheckModule(this);
		user = userModule.getlocalUser();
		Userid = user.getUserID();

		initData();
	}

	public void initData() {
		System.out.println("第一次执行信息=="+System.currentTimeMillis());
		try {
		Intent ints = getIntent();
		// Only a VIEW action starts the flow. Any other action, or a null action whose
		// NullPointerException is caught below, leaves the screen without a dialog.
		if (ints.getAction().toLowerCase()
				.equals(Intent.ACTION_VIEW.toLowerCase())) {
			weixinUrl = ints.getDataString();
			Log.i("WEIXINURL", weixinUrl);
			initRoleAndData();
		  }
		}catch(Exception e){}

	}

	public void initRoleAndData() {
		// Cached permissions are reused only when both checks pass; otherwise a network fetch
		// supplies them.
		if (yJsharePreference.isSameday()&&yJsharePreference.isSameUser()) {
			initMainRole();
		} else {
			customProgress = CustomProgress.show(this, "连接中...", true, null);
			new Thread() {
				@Override
				public void run() {
					// Runs off the UI thread. The progress dialog is dismissed here before the
					// result is posted, and an empty list maps to message 0 while any entries map
					// to message 1.
					menulist = menuCheckModule.getMenuRoleByNet(Userid);

					Message message = new Message();
					if (menulist.size() > 0) {
						message.what = 1;
					} else {
						message.what = 0;
					}
					customProgress.dismiss();
					handler.sendMessage(message);
				}
			}.start();
		}
	}

	// 授权角色
	void bindSelect() {
		// Each menu entry adds a label only for ids 51, 62, 56 or 39, in menulist order; a
		// repeated id adds its label again. For example, ids [39, 62, 7] give the notice label,
		// then the news label, with 7 ignored.
		roleList = new ArrayList<String>();
		for (MenuCheckModel menu : menulist) {
			if (menu.getMenuid() == 51) {
				roleList.add("发布到知识");
			}
			if (menu.getMenuid() == 62) {
				roleList.add("发布到新闻");
			}
			if (menu.getMenuid() == 56) {
				roleList.add("发邮件");
			}
			if (menu.getMenuid() == 39) {
				roleList.add("发公告");
			}
		}
		// With no matching id the activity shows a toast and closes, so no dialog appears.
		if(roleList.size()==0){
			Toast.makeText(ShareInfos.this, "没有相关发布权限，请联系管理员开通", Toast.LENGTH_LONG).show();
			finish();
		}else{
		// The cancel label is appended last, so each dialog position equals its roleList index. In
		// the example above it lands at index 2.
		roleList.add("取消暂不发布");
		String[] mylist = new String[roleList.size()];
		for (int i = 0; i < roleList.size(); i++) {
			mylist[i] = roleList.get(i);
		}
		new AlertDialog.Builder(this)   
		.setTitle("请选择发布")  
		.setTitle("请选择发布")  
		.setItems(mylist,  
			new DialogInterface.OnClickListener() {  
			public void onClick(DialogInterface dialog, int which) {  
				System.out.print(roleList.get(which));  
				// Cancel is recognised by its label text, not its position.
				if(roleList.get(which).equals("取消暂不发布")){
					finish();
				}else{
				  selectView = which;
				  getDataFromWeb();
				}
			}  
		}).show();
		}
		
	}

	private void initMainRole() {
		// An empty stored list falls back to getMenuListByNet, a different call from the one used
		// in initRoleAndData.
		menulist = menuCheckModule.getMenuRoleListByDataBase();
		if (menulist.size() > 0) {
			bindSelect();
		} else {
			// 请求网络，重新获取角色权限
			customProgress = CustomProgress.show(this, "连接中...", true, null);
			new Thread() {
				@Override
				public void run() {
					menulist = menuCheckModule.getMenuListByNet(Userid, 0);

					Message message = new Message();
					if (menulist.size() > 0) {
						message.what = 1;
					} else {
						message.what = 0;
					}
					customProgress.dismiss();
					handler.sendMessage(message);
				}
			}.start();
		}
	}

	

	public void getDataFromWeb() {

		new Thread() {
			// 子线程任务
			public void run() {
				try {
					HttpGet httpRequest = new HttpGet(weixinUrl);
					DefaultHttpClient httpClient = new DefaultHttpClient();
					// Routes the request through the platform's default ProxySelector, so any
					// system proxy setting applies to this fetch.
					httpClient.setRoutePlanner(new ProxySelectorRoutePlanner(httpClient.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));

					try {
						HttpResponse httpResponse = httpClient
								.execute(httpRequest);

						if (httpResponse.getStatusLine().getStatusCode() == 200) {

							// 获得响应信息
							String strResult = EntityUtils
									.toString(httpResponse.getEntity());
							// Three patterns are used: the page title, a div with class
							// rich_media_content and id js_content for the body, and the inner
							// text of an h2 tag for a preferred title. The lazy body pattern ends
							// at the first closing div after the opening tag.
							Pattern p = Pattern.compile("<title>(.*?)</title>",
									Pattern.CASE_INSENSITIVE);
							Matcher m = p.matcher(strResult);
							Pattern pContent = Pattern
									.compile("<div\\s+class=\"rich_media_content\\s\"\\s+id=\"js_content\">([\\s|\\S]*?)</div>");
							Matcher mContent = pContent.matcher(strResult);
							Pattern pa = Pattern
									.compile("<h2 [^>]*?>(.*)</h2>");
							Matcher mpa = pa.matcher(strResult);
							if (mContent.find()) {
								// 取正文
								content = mContent.group(1).toString();
								// Every occurrence of data-src in the body text is rewritten to
								// src before it is passed on.
								if (!content.equals(null))
									content = content.replace("data-src", "src");
							}

							// h2 text takes priority, and the title tag is read only when no h2
							// matches.
							if (mpa.find()) {
								String titlectx = mpa.group(1).toString();
								title = titlectx;
							} else if (m.find()) {
								title = m.group(1).toString();
							}
						} else {
							// 请求和响应失败
							String s = "Error Response: "
									+ httpResponse.getStatusLine().toString();
						}
					} catch (ClientProtocolException e) {
						String err = e.getMessage().toString();
						e.printStackTrace();
					} catch (IOException e) {
						String err = e.getMessage().toString();
						e.printStackTrace();
					} catch (Exception e) {
						String err = e.getMessage().toString();
						e.printStackTrace();
					}

				} catch (Exception e) {

				}

				Message msg = new Message();
				// Both title and body must be non-empty for message 17; if either is empty,
				// message 0 produces the error toast.
				if (title.length() > 0 && content.length() > 0) {
					Log.i("====", title + "----" + content);
					msg.what = 17;
				} else
					msg.what = 0;
				getPageHandle.sendMessage(msg); // 结果返回给UI处理
			}
		}.start();
	}

	Handler getPageHandle = new Handler() {
		public void handleMessage(Message msg) {
			// Message 17 means both fields were found. The label at selectView chooses the add
			// screen, and every branch passes title, content and fromwx=1, then closes this
			// activity.
			if(msg.what == 17){
				if(roleList.get(selectView).equals("发布到知识")){
					Intent intent = new Intent();
		            intent.putExtra("title", title);
		            intent.putExtra("content",content);
		            intent.putExtra("fromwx", 1);
		            intent.setClass(ShareInfos.this, KnowledgeAddActivity.class);
		            startActivity(intent);
		            finish();
				}
				if(roleList.get(selectView).equals("发布到新闻")){
					Intent intent = new Intent();
		            intent.putExtra("title", title);
		            intent.putExtra("content",content);
		            intent.putExtra("fromwx", 1);
		            intent.setClass(ShareInfos.this, NewsAddActivity.class);
		            startActivity(intent);
		            finish();
				}
				if(roleList.get(selectView).equals("发邮件")){
					Intent intent = new Intent();
		            intent.putExtra("title", title);
		            intent.putExtra("content",content);
		            intent.putExtra("fromwx", 1);
		            intent.setClass(ShareInfos.this, SendEmailActivity.class);
		            startActivity(intent);
		            finish();
				}
				if(roleList.get(selectView).equals("发公告")){
					Intent intent = new Intent();
		            intent.putExtra("title", title);
		            intent.putExtra("content",content);
		            intent.putExtra("fromwx", 1);
		            intent.setClass(ShareInfos.this, MessageAddActivity.class);
		            startActivity(intent);
		            finish();
				}
			}else{
				// On failure the dialog is not shown again and the activity stays open.
				Toast.makeText(ShareInfos.this, "获取分享信息错误请联系管理员", Toast.LENGTH_LONG).show();
			}
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.share_infos, menu);
		return true;
	}

}
