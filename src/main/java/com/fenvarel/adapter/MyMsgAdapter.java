/*
 * Extends SimpleAdapter to style message rows after the base class has bound the from/to fields.
 * The bound type code in tvtypeid selects the tag icon and the title, and the bound text in
 * tvPublicUser selects a read or unread text colour and status icon.
 */
package com.fenvarel.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.util.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

@SuppressLint("ResourceAsColor")
public class MyMsgAdapter extends SimpleAdapter {

	@SuppressWarnings("unused")
	Context contentthisContext = null;
	int adapterXml;//xml文件id
	List<? extends Map<String, ?>> data;//外部传进来的数据源list


	String TAG ="MyMsgAdapter";
	//构造方法
	public MyMsgAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to) {
		super(context, data, resource, from, to);
		contentthisContext = context;// 传进来的上下文
		adapterXml = resource;// 参数是资源，也就是xml对应的id
		this.data = data;// 数据源

	}

	@SuppressLint({ "NewApi", "ResourceAsColor" })
	@Override
	public View  getView(int position, View convertView, ViewGroup parent) {		
		// The base adapter fills the views listed in the constructor's to array first; the code
		// below only reads that bound text and adjusts the same row.
		View view =  super.getView(position, convertView, parent);
		
		// The type-code styling and the read-state styling sit in separate try blocks, so a
		// failure in the first still lets the second run.
		try {
			TextView  tv  = (TextView) view.findViewById(R.id.tvtypeid);
			ImageView  tag  = (ImageView) view.findViewById(R.id.iv_ico_tag);
			TextView title = (TextView)view.findViewById(R.id.tv_msg_title);
			TextView time = (TextView)view.findViewById(R.id.tvPublicTime);
    		
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH::mm:ss");
			time.getText().toString();
			long time1 = System.currentTimeMillis();
			String time2 =	df.format(time1);
			df.parse(time2);
			

			   // Non-numeric text here throws NumberFormatException, which the catch prints,
			   // leaving the icon and title as the base adapter bound them. Codes 0, 1, 3 and any
			   // unlisted code map to the work-plan icon and title, 2 to the notice icon, 13 and
			   // 15 to the pending-process icon, and 39 and 40 to the birthday icon.
			   int type  = Integer.valueOf(String.valueOf(tv.getText()));
					 util.logD(TAG, String.valueOf(type));
			   	switch(type)
			    {
			    case 0 :
			    	tag.setImageResource(R.drawable.msg_gong);
					title.setText("工作计划");
			    	break;
			    case 1 :	
			    	tag.setImageResource(R.drawable.msg_gong);
					title.setText("工作计划");
			    	break;
			    case 2 :
			    	tag.setImageResource(R.drawable.msg_gonggao);
					title.setText("公告通知");
			    	break;
			    case 3 :
			    	tag.setImageResource(R.drawable.msg_gong);
					title.setText("工作计划");
			    	break;
			    case 13 :
			    	tag.setImageResource(R.drawable.msg_shen);
					title.setText("待办流程");
			    	break;
			    case 15 :
			    	tag.setImageResource(R.drawable.msg_shen);
					title.setText("待办流程");
			    	break;
			    case 39 :
			    	tag.setImageResource(R.drawable.msg_shengri);
					title.setText("员工生日");
			    	break;
			    case 40 :
			    	tag.setImageResource(R.drawable.msg_shengri);
					title.setText("员工生日");
			    	break;
			    default :
			    	tag.setImageResource(R.drawable.msg_gong);
					title.setText("工作计划");
			    	break;
			    }
		} catch (Exception e) {
		    e.printStackTrace();
		}
		  
		try {
			
			TextView  tv  = (TextView) view.findViewById(R.id.tvPublicUser);
			ImageView  statue  = (ImageView) view.findViewById(R.id.iv_statue);
				
			// Only the exact trimmed text 已读 (read) counts as read and gets green text with the
			// read icon; any other text, including empty, gets red text and the unread icon.
			if("已读".equals(tv.getText().toString().trim()))
				{
				util.logD("color", "read    53be05");
				tv.setTextColor(Color.rgb(0x53, 0xbe, 0x05)) ;
				statue.setImageResource(R.drawable.haveread);
				}
			else{
				tv.setTextColor(Color.rgb(0xc9, 0x4e, 0x4d)) ;
				statue.setImageResource(R.drawable.havedead_new);			
			}
		} catch (Exception e) {
		    e.printStackTrace();
		}
			    
	            if (position % 2 == 0) {
	            }

	            
		return view;
}
}
