/*
 * Extends SimpleAdapter's binding of map values to views with status styling. After super.getView
 * fills the row, getView looks up a series of optional view ids and sets visibility or text color
 * from the text just bound. Each group sits in its own try block, so a layout that lacks a group's
 * ids makes findViewById return null and only that group is skipped by its catch. Since the base
 * adapter reuses the passed-in view, most groups set both the shown and the hidden state.
 */
package com.fenvarel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;

import java.util.List;
import java.util.Map;

public class MyColorWorkAdapter extends SimpleAdapter {

	Context contentthisContext = null;
	int adapterXml;

	public MyColorWorkAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {

		super(context, data, resource, from, to);
		contentthisContext = context;
		adapterXml = resource;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// SimpleAdapter binds the from keys to the to ids here, so every check below reads text
		// already set for this position.
		view = super.getView(position, view, parent);
		LayoutInflater.from(contentthisContext)
				.inflate(adapterXml, null);
		try {
			TextView code = (TextView) view.findViewById(R.id.code);
			TextView codenum = (TextView) view.findViewById(R.id.codenum);
			// Code and its number are hidden together when the number text is blank after
			// trimming.
			if (codenum.getText().toString().trim().length() == 0) {
				code.setVisibility(View.GONE);
				codenum.setVisibility(View.GONE);
			} else {
				code.setVisibility(View.VISIBLE);
				codenum.setVisibility(View.VISIBLE);
			}

		} catch (Exception e) { 
		  
		}

		try {
			RelativeLayout rela1 = (RelativeLayout) view
					.findViewById(R.id.liebiao1);
			RelativeLayout rela2 = (RelativeLayout) view
					.findViewById(R.id.liebiao2);
			TextView text = (TextView) view
					.findViewById(R.id.task_item_content);
			// Both list blocks are hidden or shown together according to whether the task content
			// text is blank after trimming.
			if (text.getText().toString().trim().length() == 0) {
				rela1.setVisibility(View.GONE);
				rela2.setVisibility(View.GONE);
			} else {
				rela1.setVisibility(View.VISIBLE);
				rela2.setVisibility(View.VISIBLE);
			}

		} catch (Exception e) {

		}

		try {
			ImageView ishaveimg = (ImageView) view
					.findViewById(R.id.my_ishave);
			TextView ishave = (TextView) view
					.findViewById(R.id.my_text_ishave);
			// The flag icon shows only for the exact text true; no trimming or case folding is
			// applied.
			if (ishave.getText().toString().equals("true")) {
				ishaveimg.setVisibility(View.VISIBLE);
			} else {
				ishaveimg.setVisibility(View.GONE);
			}
		} catch (Exception e) {

		}

		try {
			TextView issign = (TextView) view.findViewById(R.id.issign);
			// Any text other than the two named states, including empty text, gets the (83, 190,
			// 5) color.
			if ((issign.getText().toString().trim().equals("未签到"))) {
				issign.setTextColor(Color.rgb(201, 78, 77));
			} else {
				if (issign.getText().toString().trim().equals("最新签到")) {
					issign.setTextColor(Color.rgb(255, 205, 153));
				} else {
					issign.setTextColor(Color.rgb(83, 190, 5));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			TextView task = (TextView) view.findViewById(R.id.task_item_status);

			if ((task.getText().toString().trim().equals("已超时"))) {
				task.setTextColor(Color.rgb(201, 78, 77));
			} else {
				if (task.getText().toString().trim().equals("执行中")) {
					task.setTextColor(Color.rgb(255, 140, 0));
				} else {
					task.setTextColor(Color.rgb(83, 190, 5));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			TextView diary = (TextView) view.findViewById(R.id.tvcheck);
			 
			// 已审核 and 流转中 share one color, and any text not listed falls through to the (201, 78,
			// 77) color also used for 未总结.
			if ((diary.getText().toString().trim().equals("已审核"))) {
				diary.setTextColor(Color.rgb(83, 190, 5));
			} else {
				if ((diary.getText().toString().trim().equals("未审核"))) {
					diary.setTextColor(Color.rgb(255, 205, 153));
				}else if ((diary.getText().toString().trim().equals("未总结"))){
					diary.setTextColor(Color.rgb(201, 78, 77));
				}else if ((diary.getText().toString().trim().equals("流转中"))){
					diary.setTextColor(Color.rgb(83, 190, 5));
				}else if ((diary.getText().toString().trim().equals("被驳回"))){
					diary.setTextColor(Color.rgb(254, 0, 127));
				}else{
					diary.setTextColor(Color.rgb(201, 78, 77));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			TextView email = (TextView) view.findViewById(R.id.kn_item_redepartname);
		 
			// Both read-state views share one try, so a missing kn_item_redepartname view also
			// skips em_read; text other than 未读 or 已读 leaves the color as it was.
			if ((email.getText().toString().trim().equals("未读"))) {
				email.setTextColor(Color.rgb(201, 78, 77));
			} else {
				if ((email.getText().toString().trim().equals("已读"))) {
					email.setTextColor(Color.rgb(83, 190, 5));
				} 
			}
			
			TextView emailsend = (TextView) view.findViewById(R.id.em_read);
		 
			if ((emailsend.getText().toString().trim().equals("未读"))) {
				emailsend.setTextColor(Color.rgb(201, 78, 77));
			} else {
				if ((emailsend.getText().toString().trim().equals("已读"))) {
					emailsend.setTextColor(Color.rgb(83, 190, 5));
				} 
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			TextView knowread = (TextView) view.findViewById(R.id.knowisread);
		 
			if (knowread.getText().toString().trim().equals("未读") ) {
				knowread.setTextColor(Color.rgb(201, 78, 77));
			} else {
				if ((knowread.getText().toString().trim().equals("已读") )) {
					knowread.setTextColor(Color.rgb(83, 190, 5));
				} 
			}
			
			TextView knowaudit = (TextView) view.findViewById(R.id.knowisaudit);
		 
			// 待审核 and 已审核 take the same colors as unread and read; text other than these and 未通过
			// keeps the current color.
			if (knowaudit.getText().toString().trim().equals("待审核") ) {
				knowaudit.setTextColor(Color.rgb(201, 78, 77));
			} else {
				if ((knowaudit.getText().toString().trim().equals("已审核") )) {
					knowaudit.setTextColor(Color.rgb(83, 190, 5));
				} else if ((knowaudit.getText().toString().trim().equals("未通过") )) {
					knowaudit.setTextColor(Color.rgb(254, 0, 127));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			ImageView ishaveimg = (ImageView) view
					.findViewById(R.id.redimg);
			TextView num = (TextView) view
					.findViewById(R.id.num);
			// The count is parsed without trimming: 2 shows the red dot, 0 or a negative number
			// hides it, and empty or non-numeric text throws NumberFormatException, which is
			// caught below and leaves the dot unchanged.
			String nums = num.getText().toString();
		 
			if (Integer.valueOf(nums)>0){
				ishaveimg.setVisibility(View.VISIBLE);
			} else {
				ishaveimg.setVisibility(View.GONE);
			}
		} catch (Exception e) {

		}
		
		try {
			TextView knowread = (TextView) view.findViewById(R.id.messisread);
		 
			if (knowread.getText().toString().trim().equals("未读") ) {
				knowread.setTextColor(Color.rgb(201, 78, 77));
			} else {
				if ((knowread.getText().toString().trim().equals("已读") )) {
					knowread.setTextColor(Color.rgb(83, 190, 5));
				} 
			}
			
			
		} catch (Exception e) {
			
		}
		
		try {
			ImageView ishaveimg = (ImageView) view
					.findViewById(R.id.taskredpoint);
			TextView num = (TextView) view
					.findViewById(R.id.task_num);
			String nums = num.getText().toString();
		 
			// Same count rule as the red dot above, applied to the task count and its own dot.
			if (Integer.valueOf(nums)>0){
				ishaveimg.setVisibility(View.VISIBLE);
			} else {
				ishaveimg.setVisibility(View.GONE);
			}
		} catch (Exception e) {

		}
		
		
		
		return view;
	}

}
