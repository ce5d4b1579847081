/*
 * Binds a list of CustomModel contacts to rows showing name, phone, position, sex, employment
 * state and a head picture. getView inflates a row and fills its text from the model at that
 * position. It then asks a CustomModule, built with the user loaded in the constructor, for the
 * contact's image path, and hands the resulting URL to ImageLoader as the row's background.
 */
package com.fenvarel.module.custom;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvarel.activity.email.ProcessingPictures;
import com.fenvarel.activity.etn.R;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.cache.lazyloader.ImageLoader;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.util.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class CustomDetailAdapter  extends BaseAdapter{
	Context context ;
	ArrayList<CustomModel> customList;
	private UserModule userModule;
	private UserModel user;
	public CustomDetailAdapter(ArrayList<CustomModel>data,Context con){
		this.customList = data;
		this.context = con;
		this.user = new UserModel();
		this.userModule = new UserModule(context);
		// The locally stored user is read once here and reused for every CustomModule that getView
		// creates.
		this.user = this.userModule.getlocalUser();
	}
	public int getCount() {
		return customList.size();
	}

	public Object getItem(int position) {
		return customList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_list_custom_detail, null);  
        TextView nameTV = (TextView)view.findViewById(R.id.name);
        TextView telTV = (TextView)view.findViewById(R.id.tel);
        TextView positionTv = (TextView)view.findViewById(R.id.position);
        TextView sexTv = (TextView)view.findViewById(R.id.linkman_sex);
        ImageView head = (ImageView)view.findViewById(R.id.head);
        
        TextView state = (TextView)view.findViewById(R.id.state);
        CustomModel custom = new CustomModel();
        custom = customList.get(position);
        // replace removes every occurrence of the substring "null", not only a whole "null" value,
        // so "nullman" would show as "man".
        nameTV.setText(custom.getCname().replace("null", ""));
        telTV.setText(custom.getCphone().replace("null", ""));
        positionTv.setText(custom.getCposition().replace("null", ""));
        // Only "1" shows 男; any other value, including an empty string, shows 女.
        if(custom.getCsex().equals("1")){
        	sexTv.setText("男");
        }else{
        	sexTv.setText("女");
        }
        // Only "0" counts as 在职 and is drawn green; every other state is 离职 in red.
        if(custom.getState().equals("0")){
        	state.setText("在职");
        	state.setTextColor(Color.rgb(83, 190, 5));
        }else{
        	state.setText("离职");
        	state.setTextColor(Color.rgb(201,78,77));
        }
        
        // Any failure while looking up or loading the picture is logged and swallowed, so the row
        // is still returned with its text filled.
        try{
        	ProcessingPictures proc = new ProcessingPictures();
    		CustomModule customMod = new CustomModule(context,user);
    	    	String imgpath = customMod.getConimg(custom.getCid());
    	    	// A blank or whitespace-only path skips loading and leaves the ImageView as
    	    	// inflated.
    	    	if(imgpath.trim().length()>0){
    	    		ImageLoader imgloader = new ImageLoader(context);
    	    		   yjconfig config = new yjconfig(context);
    	    		   String url;
    	    		   try {
						// Example: base "…/tel/phonenew.aspx" and path "img/a b.jpg" give
						// "…/img/a%20b.jpg": the "/" is kept and spaces become "%20".
						url = config.getURL().replace("/tel/phonenew.aspx", "")+"/"+URLEncoder.encode(imgpath,"UTF-8").replace("+", "%20").replace("%2F", "/");
						imgloader.DisplayImageAsbg(url, head, false);
	    	    		customMod.getBitmap(url);
    	    		   } catch (UnsupportedEncodingException e) {
							e.printStackTrace();
			    	    		}
    	    		
    	    	}
        }catch(Exception e){
        	e.printStackTrace();
        	util.logE("", e.toString());
        }
     
        
		return view;
	}

}
