/*
 * Submits an order to the backend and reduces the reply to a status string. sendOrderToServer
 * copies three fields from the caller's map into a CreateOrder request, posts it through a client
 * built from the stored context, and turns the JSON reply into a code string.
 */
package com.fenvarel.module.store;

import android.content.Context;
import android.util.Log;

import com.fenvarel.baseplatform.communication.yjclient;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class StoreModule {

	private Context context;
	yjclient client=null;

	public StoreModule(Context m_context) {
		 
		context=m_context;
		client=new yjclient(context);
	}
	
	
	   public String sendOrderToServer(HashMap<String, String> m_pamrams){
		   
			ArrayList<HashMap<String, String>> msglist = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> m_parament = new HashMap<String, String>();
			m_parament.put("i", "CreateOrder");
			m_parament.put("groupids", m_pamrams.get("groupids"));
			m_parament.put("orderno", m_pamrams.get("orderno"));
			m_parament.put("url",   m_pamrams.get("url"));
			
			// Stays "-1" if posting or parsing throws, because the outer catch returns whatever
			// value was set last.
			String resultstr="-1";
			try{
				yjclient clientm=new yjclient(context);
				 String jsonstr = clientm.sendPost( m_parament);
			    Log.i("ssss",jsonstr);
				jsonstr = jsonstr.trim().replace("\n", "").toString().trim(); // 格式化字符串,目的是去除后台返回的数据中的\n与空白符  的干扰。。
				JSONObject jo;
				
				// An exact {"code":1} reply skips parsing; any other reply, e.g. {"code":0},
				// yields "0" from its code field.
				if(jsonstr.equals("{\"code\":1}")){
					  resultstr="1";
				}else{
					
					     String jsonstr1 = "{\"code\":1}";
						 JSONObject jo1 = new JSONObject(jsonstr1);
						 Integer code=jo1.getInt("code");
						  jo = new JSONObject(jsonstr);
					try{
						 resultstr= jo.get("code").toString();
					}catch(Exception ex){
						
						// Reached when the reply has no code key: the message field must itself
						// hold JSON, and only a nested code of "1" gives "1".
						String msg=jo.getString("message");
						 JSONObject jo2 = new JSONObject(msg);
						 String msgCode=jo2.getString("code");
						 if("1".equals(msgCode)) resultstr="1"; else resultstr="-1";
					}
					
				
				}
			}catch(Exception ex){}
			return resultstr;
	   }

}
