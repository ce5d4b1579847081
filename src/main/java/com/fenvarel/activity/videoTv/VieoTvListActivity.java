/*
 * Shows a list of conferences and opens an external conference app for the one picked. On creation
 * a dialog asks for a user number. Confirming it runs bindData, which fetches an access token and
 * then the conference list on a background thread, and posts to handleBindLv to fill the XListView
 * on the UI thread. Tapping a row uses that token in a second background request for the
 * conference's server address and room id, then posts to handle, which builds a custom-scheme URI
 * and starts a VIEW intent. All requests go through getRequest, and the threads and handlers share
 * state only through the activity's string fields.
 */
package com.fenvarel.activity.videoTv;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.MainActivity;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.activity.view.XListView.IXListViewListener;
import com.fenvarel.netcache.util.MD5Utils;
import com.fenvarel.views.BaseActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VieoTvListActivity extends BaseActivity implements OnItemClickListener,IXListViewListener{
	String ConfID="";
	 String CompanyID="YOUR_ORG_ID";
	 /**
	  * Holds only the first entry of the semicolon-separated ips value in the login reply; handle
	  * treats a non-empty value as success.
	  */
	 String Ips="";
	 String  User="1000";
	 String  nicks="1000";
	 String  userPswd="";
	 /**
	  * Written by the bindData thread and read by the row-click thread as accessKey; it stays
	  * empty if the token reply does not parse.
	  */
	 String token="";
	 String cid="";
	 String rids="";
	 /**
	  * Each row has the keys cid and confname, which match the SimpleAdapter's from-array; every
	  * bindData call replaces the list.
	  */
	 ArrayList<HashMap<String,String>> datalist;
	 XListView listViewHuiyi; 
	 EditText   et;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_vieo_tv_list);
		nicks=User;
		initBottom();
		setTitle("视频会议"); 
		try
		{
			// Any exception while wiring these inherited views is only printed, so the prompt
			// below still appears.
			tvback.setOnClickListener(new OnClickListener(){ 
				@Override
				public void onClick(View v) {
					Intent  intent=new Intent(VieoTvListActivity.this,MainActivity.class);
					startActivity(intent);
					finish();
				}
				
			});
			tvset.setBackgroundDrawable(new BitmapDrawable());		
			// 8 is View.GONE, which hides the view and frees its space.
			tvset.setVisibility(8);
		}
		catch(Exception e)
		{e.printStackTrace();}
		// Kept as a field because onItemClick reads the same input again later.
		et= new EditText(this);
		new AlertDialog.Builder(this).setTitle("请输入编号1000-1005")
		.setIcon(android.R.drawable.ic_dialog_info)
		.setView(et)
		.setPositiveButton("确定", new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {

				User= nicks=et.getText().toString();
				// Four or more characters, such as 1000, pass; a three-character entry such as 100
				// shows the error toast and loads nothing.
				if(User.length()>3)
				{
				bindData();
				// The listener is set as soon as bindData starts its thread, before the list is
				// filled. Positions are offset by one, so tapping position 1 reads datalist index
				// 0.
				listViewHuiyi.setOnItemClickListener(new OnItemClickListener(){

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Toast.makeText(VieoTvListActivity.this, datalist.get(position-1).get("cid"), Toast.LENGTH_LONG).show();
						cid= datalist.get(position-1).get("cid").toString();
						// The network call runs off the UI thread, and its outcome returns only as
						// a message to handle.
						new Thread(){
							public void run()
							{
								if(cid.length()>0)
								{
									HashMap <String,String> mapcid=new HashMap<String, String>();
									mapcid.put("cid", cid);
									mapcid.put("accessKey", token);
									String tokenResult= getRequest("http://www.seegle.cn/apis/conf/login",mapcid);
									// strip the JSONP wrapper
									tokenResult = tokenResult.replace("null(", "").replace("(","").replace(")","");
									JSONObject jobject = null;
									// Both are cleared before parsing, so a failed or unparsable
									// reply leaves Ips empty and handle shows the error toast
									// instead of reusing an earlier conference.
									Ips="";
									rids="";
									try {
										jobject = new JSONObject(tokenResult);
										String ips = jobject.getString("ips");
										rids=jobject.getString("rid");
										// For ips of A;B only A is kept.
										Ips=ips.split(";")[0];
									} catch (Exception e) {
										e.printStackTrace();
									} 
								}
								Message msg=new Message();
								if(Ips.length()>0)
								{
									msg.what=1;
								}
								else
								{
								msg.what=0;
								}
								handle.sendMessage(msg);

							}
						}.start();				
					}
						
				});									
				}
				else {
					Toast.makeText(VieoTvListActivity.this, "获取的先关参数不正确", Toast.LENGTH_LONG).show();
				}

			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent  intent=new Intent(VieoTvListActivity.this,MainActivity.class);
				startActivity(intent);
				finish();
			}
		}).show();

	}
	/**
	 * Runs on the activity's main thread. what 1 launches the conference; any other value shows
	 * the error toast.
	 */
	Handler handle = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				nicks=User;
				// Every value is URI-encoded. UserAccount is CompanyID with User appended, so User
				// 1000 gives the org id followed by 1000. Password is always empty.
				Uri uri = Uri.parse("mtcmtc://startConference.app?ConfID="+Uri.encode(rids)+"&ServerAddrAndPort="+
						Uri.encode(Ips)+"&UserAccount="+Uri.encode(CompanyID+User)+"&Nick="+Uri.encode(nicks)
						+ "&LoginMode=LoginByUserID&Password="+"");  
				// Opens whichever app handles this scheme; if none is installed, startActivity
				// throws ActivityNotFoundException.
				Intent intent= new Intent("android.intent.action.VIEW", uri);
				startActivity(intent);
				break;
			default:
				Toast.makeText(VieoTvListActivity.this, "获取的先关参数不正确", Toast.LENGTH_LONG).show();
			}

		}
	};
	Handler handleBindLv = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 291 is the code bindData posts when at least one conference was parsed.
			case 291:  
				SimpleAdapter adapter = new SimpleAdapter(VieoTvListActivity.this,datalist,
						R.layout.list,
						new String[]{"cid", "confname"},
						new int[]{R.id.cid,R.id.title});
				// The from-array maps cid to R.id.cid and confname to R.id.title in each row of
				// R.layout.list.
				listViewHuiyi.setAdapter(adapter); 
				break;
			default:
				Toast.makeText(VieoTvListActivity.this, "获取会议室列表错误请联系管理员", Toast.LENGTH_LONG).show();
			}

		}
	};
	void bindData()
	{
		// The list is created before the thread starts, so the row listener set by the caller
		// reads this same object once it is filled.
		datalist=new ArrayList<HashMap<String,String>>();
		listViewHuiyi = (XListView) findViewById(R.id.listView1);		
		new Thread(){
			public void run()
			{
				HashMap <String,String> map=new HashMap<String, String>();
				map.put("orgid", CompanyID);
				// The token request sends orgid, u and an MD5 hash as p.
				map.put("u", User);
				map.put("p", MD5Utils.MD5(""));
				String tokenResult= getRequest("http://www.seegle.cn/apis/token",map);
				if(tokenResult.equals(null)){
				}
				else {
					// Removes the null( prefix and every parenthesis so the JSONP body parses as
					// plain JSON.
					tokenResult = tokenResult.replace("null(", "").replace("(","").replace(")","");			
				}
				JSONObject jsonToken = null;
				try {
					jsonToken = new JSONObject(tokenResult);
					// If parsing fails, token stays empty and the list request is skipped, so no
					// message is posted and the list stays blank.
					token=jsonToken.get("token").toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(token.length()>0)
				{
					HashMap <String,String> mapcid=new HashMap<String, String>();
					mapcid.put("accessKey", token);
					mapcid.put("orgid", CompanyID);
					tokenResult= getRequest("http://www.seegle.cn/apis/conf/list",mapcid);
					// strip the JSONP wrapper and give an empty verifycode a value so it parses
					tokenResult = tokenResult.replace("null(", "").replace("(",
							"").replace(")","").replace("\"verifycode\":}","\"verifycode\":\"\"}");
					JSONArray jarray;
					try {
						jarray = new JSONArray(tokenResult);
					for(int i=0;i<jarray.length();++i)
					{
						String cid= ((JSONObject)jarray.get(i)).getString("cid");
						String cname= ((JSONObject)jarray.get(i)).getString("confname");
						HashMap<String, String> maptemp=new HashMap<String, String>();
						maptemp.put("cid", cid);
						maptemp.put("confname", cname);					
						datalist.add(maptemp);
					}
					Message msg=new Message();
					// An empty list posts 0, which handleBindLv shows as an error toast; a parse
					// exception posts nothing at all.
					if(datalist.size()>0)
					{
						msg.what=291;
					}
					else
					{
					msg.what=0;
					}
					handleBindLv.sendMessage(msg);				
						}
					catch (Exception e) { 
						e.printStackTrace();
					}
				}
			}
		}.start();
	}
	/**
	 * Appends each map entry as an encoded query parameter, with ? before the first and & before
	 * the rest. For cid 5 and accessKey t the URL gains ?cid=5&accessKey=t, in HashMap iteration
	 * order. It then GETs the URL and returns the body with a line separator after each line, or
	 * an empty string on any failure.
	 */
	public String  getRequest(String url,HashMap <String,String>mapcid)
	{ 
		String params="";
		Iterator iter = mapcid.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			String key = Uri.encode(String.valueOf(entry.getKey()));
			String val = Uri.encode(String.valueOf(entry.getValue()));
			if(params.length()>0){
				params+="&"+key+"="+val;
			}
			else {
				params+="?"+key+"="+val;	
			}
		}
		url+=params;
		BufferedReader in=null;
		String content="";
		try
		{
		DefaultHttpClient  client=new DefaultHttpClient();
		// A null selector makes the planner use the default system ProxySelector.
		client.setRoutePlanner(new ProxySelectorRoutePlanner(client.getConnectionManager().getSchemeRegistry(), null));
		HttpGet  request =new HttpGet();
		request.setURI(new URI(url));
		HttpResponse response=client.execute(request);
		 in = new BufferedReader(new InputStreamReader(  
				response.getEntity().getContent()));  
		  StringBuffer sb = new StringBuffer("");  
		  String line = "";  
		  String NL = System.getProperty("line.separator");  
		  while ((line = in.readLine()) != null) { 
		  sb.append(line + NL); } 
		  in.close(); 
		  content = sb.toString();} 
		catch (Throwable e)
		  {
			// a failed request yields empty content
		  }
		finally
		  {
			// Closes the reader when an exception came before the close inside the try.
			if (in != null) 
			{      
				try 
				{ 
				in.close();
				}
				catch (Exception e)
				{e.printStackTrace();} 
			} 
		  }
		return content;
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.video_tv_list, menu);
		return true;
	}
	/**
	 * This IXListViewListener callback and onLoadMore below are empty, so they trigger no reload.
	 */
	@Override
	public void onRefresh() {
	}


	@Override
	public void onLoadMore() {
	}
	/**
	 * Repeats the confirm-button logic: it rereads et, reloads the list and installs the same row
	 * listener. Unlike the dialog path, Ips and rids are not cleared before parsing, so a failed
	 * login reply keeps the previous values and handle can launch the earlier conference.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		User= nicks=et.getText().toString();
		if(User.length()>3)
		{
		bindData();
		listViewHuiyi.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Toast.makeText(VieoTvListActivity.this, datalist.get(position-1).get("cid"), Toast.LENGTH_LONG).show();
				cid= datalist.get(position-1).get("cid").toString();
				new Thread(){
					public void run()
					{
						if(cid.length()>0)
						{
							HashMap <String,String> mapcid=new HashMap<String, String>();
							mapcid.put("cid", cid);
							mapcid.put("accessKey", token);
							String tokenResult= getRequest("http://www.seegle.cn/apis/conf/login",mapcid);
							tokenResult = tokenResult.replace("null(", "").replace("(","").replace(")","");
							JSONObject jobject = null;
							try {
								jobject = new JSONObject(tokenResult);
								String ips = jobject.getString("ips");
								Ips=ips.split(";")[0];
								rids=jobject.getString("rid");
							} catch (Exception e) {
								e.printStackTrace();
							} 
						}
						Message msg=new Message();
						if(Ips.length()>0)
						{
							msg.what=1;
						}
						else
						{
							msg.what=0;
						}
						handle.sendMessage(msg);

					}
				}.start();				
			}
				
		});	
		}
		else {
			Toast.makeText(this, "获取的先关参数不正确", Toast.LENGTH_LONG).show();
		}
	}


}
