/*
 * Stores the server address in a local database table and checks connectivity. Both setConfig and
 * getConfig open the config table of fenvarel.db through the helper before running SQL. getUrl
 * loads the stored address into a field the first time that field is empty, and requestServer
 * sends a GET probe to that address.
 */
package com.fenvarel.module.sysconfig;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.fenvarel.baseplatform.datastorage.DBhelper;
import com.fenvarel.baseplatform.utility.NetStateCheck;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ConfigModule {

	private String url = "";
	DBhelper dBhelper=new  DBhelper();
	Context context;

	public ConfigModule(Context c) {
		super();
		this.context = c;
	}

	public void setUrl(String m_url) {
		this.url = m_url;
	}

	public String getUrl() {
		if (url.length() == 0) 
			   url=getConfig();
		return url;
	}

	/**
	 * Returns 0 with no connection, 2 for mobile data and 1 for Wi-Fi; Wi-Fi is checked last, so
	 * when both are connected the result is 1.
	 */
	public int checknet() {
		NetStateCheck netCheck = new NetStateCheck();
		
		int return_type=0;

		if (netCheck.isMobileConnected(context)) { // 手机上网
			return_type=2;
		}
		if (netCheck.isWifiConnected(context)) { // 无线上网
			return_type=1;
		}
		
		return return_type;

		 
	}

	/**
	 * 校验配置地址url
	 */
	public boolean checkConfigUrl(String url) {
		return true; 
	}

	public  void setConfig(String url) {
		dBhelper.openOrCreateDatabase(context, "fenvarel.db", "config");
		String sqlinsertorupdate="";
		// 转义单引号,防止拼接SQL时被注入
		String safeUrl = url == null ? null : url.replace("'", "''");
		
		// A stored url that is an empty string counts as absent, so another row is inserted.
		if (this.getConfig().length()>0) {
			   // No where clause, so every row gets the new address.
			   sqlinsertorupdate="update config set url='"+safeUrl+"' ";
				}else{
					sqlinsertorupdate="insert into  config(url) values('"+safeUrl+"') ";
				}
		
		
		
		
		// 保存配置文件
		
		boolean result=dBhelper.execSql(sqlinsertorupdate);// 执行更新语句
		Log.e("ConfigModule config", String.valueOf(result)); 
	}
	
	//本地是否已记录配置信息
	public  boolean isInit()
	{
      return this.getConfig().length()>0;
		
		
	}
	private  String getConfig()
	{
		dBhelper.openOrCreateDatabase(context, "fenvarel.db", "config");
		String url="";
		// The last row with id above 0 wins; with no rows the empty string comes back, which
		// isInit reads as not configured.
		Cursor cursor =dBhelper.rawQuery("select url from  config where id>?", new String[] { "0" });// 查询并获得游标
		try{
		while (cursor.moveToNext()) {// 遍历游标
			url = cursor.getString(0);// 获得url
		}
		cursor.close();
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return url;
	}
	
	   public boolean requestServer(){
			 boolean isSuccess=false;
			 HttpURLConnection urlConnection = null; 
		  
		    try {  
		        URL url = new URL(this.getUrl());  
		        urlConnection = (HttpURLConnection) url.openConnection();  
		        urlConnection.setDoOutput(false);  
		        urlConnection.setDoInput(true);  
		        urlConnection.setRequestMethod("GET");  
		        urlConnection.setConnectTimeout(5 * 1000);  
		 // 设置通用的请求属性
		        urlConnection.setRequestProperty("user-agent",
		        "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
		        urlConnection.setRequestProperty("Content-Type",
		        "application/x-www-form-urlencoded; charset=UTF-8");
		        urlConnection.connect();  // 建立与服务器的连接  
		 int responseCode=999; 
		  // Only status 200 gives true; any other code, an empty or malformed stored address, or
		  // an I/O failure gives false.
		  if((responseCode= urlConnection.getResponseCode())== HttpURLConnection.HTTP_OK){
			   isSuccess=true;
		  }else{
			  isSuccess=false;
		  }
		 
		    	urlConnection.disconnect();// 断开连接
		    } catch (MalformedURLException e) { 
		    	isSuccess=false;
		    } catch (IOException e) {  
		    	isSuccess=false; 
		    }finally {  
		        if (urlConnection != null)  
		            urlConnection.disconnect();  
		    }  
		return isSuccess ;
	 }



}
