/*
 * Shows one item's name and description in a dialog whose close image dismisses it.
 */
package com.fenvarel.activity.store;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.cache.util.NullUtil;

import java.util.HashMap;

public class DescriptionDialog extends Dialog {
	private ImageView iv_close;
	private TextView tv_name;
	private TextView tv_description;
	private HashMap<String, Object> map = new HashMap<String, Object>();
	private Context context;
	public DescriptionDialog(Context context, int theme) {
		super(context, theme);
	}
	/**
	 * Only this constructor sets the map; with the two-argument one both texts are read from an
	 * empty map.
	 */
	public DescriptionDialog(Context context, int theme,HashMap<String, Object> map) {
		super(context, theme);
		this.context=context;
		this.map=map;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_description);
		initView();
	}
	private void initView() {
		tv_name=(TextView) findViewById(R.id.tv_name);
		tv_description=(TextView) findViewById(R.id.tv_description);
		iv_close=(ImageView) findViewById(R.id.iv_close);
		String name;
		// Each value is first turned into a string, and "" is shown when NullUtil.isNull reports
		// it empty.
		if (NullUtil.isNull(String.valueOf(map.get("name")))) {
			name="";
		}else{
			name=String.valueOf(map.get("name"));
		}
		tv_name.setText(name);
		String s;
		if (NullUtil.isNull(String.valueOf(map.get("description")))) {
			s="";
		}else{
			s=String.valueOf(map.get("description"));
		}
		tv_description.setText(s);
		iv_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
	}
	
}
