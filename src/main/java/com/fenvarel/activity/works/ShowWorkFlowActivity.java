/*
 * Builds a read-only detail screen for one workflow form. onCreate reads a title, an id and a JSON
 * string from the launching Intent, and MyJson turns the "ds" array into JsonModel entries. A
 * centred blue title is added to the mainlayout container, then addTextView adds one label/value
 * row per entry. Each value view takes its view id from the entry's sort field. setDate later
 * finds each view by that id to write the value, so the rows must exist before setDate runs.
 */
package com.fenvarel.activity.works;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.model.JsonModel;
import com.fenvarel.views.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ShowWorkFlowActivity extends BaseActivity{
	private WebView from;
    private EditText title;
    private ArrayList<JsonModel> arrayList;
    private String json="";
    private String id;
    private LinearLayout layout2;
    private String titles;
    final Calendar calendar = Calendar.getInstance();
	private String selecteddata = "";
@SuppressLint("JavascriptInterface")
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	YJApplication.getInstance().addActivity(this);
	setContentView(R.layout.activity_show_workflow);
	initBottom();
	setTitle("我的流程详情");
	// Back starts MyFormFlowActivity explicitly and finishes this screen, so this screen does not
	// stay under the list on the back stack.
	tvback.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent =new Intent (ShowWorkFlowActivity.this,MyFormFlowActivity.class);
			startActivity(intent);
			ShowWorkFlowActivity.this.finish();
		}
	});
	tvset.setVisibility(View.GONE);
	initView();
	Intent intent = getIntent();
	titles  = intent.getStringExtra("title");
	id = intent.getStringExtra("id");
	json = intent.getStringExtra("json");	
	// MyJson returns an empty list if parsing fails at the root, and then only the title is shown.
	arrayList = MyJson(json);			
	layout2 = (LinearLayout) findViewById(R.id.mainlayout);
	layout2.setOrientation(LinearLayout.VERTICAL);			
	//动态文本框
	TextView textView =new TextView(this); 
	// The width starts as WRAP_CONTENT and is widened to FILL_PARENT below, so the title spans the
	// container and Gravity.CENTER centres the text within it.
	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams (LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT); 
	lp.setMargins(20, 30, 0, 0);
	lp.width=LayoutParams.FILL_PARENT;
	textView.setLayoutParams(lp);
	textView.setHeight(40);
	textView.setTextSize(18);
	textView.setTextColor(Color.BLUE);
	textView.setSingleLine(false);
	textView.setGravity(Gravity.CENTER);
	layout2.addView(textView);
	textView.setText(titles);
	
	// Every entry becomes a text row in parse order, whatever its type field says.
	for(int i=0;i<arrayList.size();i++)
			{
			addTextView(arrayList.get(i));
			}
	// This must come after the loop, because it looks up the views by the ids assigned in
	// addTextView.
	setDate(arrayList);			
}
private void initView() {
	title = (EditText) findViewById(R.id.ettitle);
}
//解析json数据
private ArrayList<JsonModel> MyJson(String json) {
	ArrayList<JsonModel> arrayList = new ArrayList<JsonModel>();
	JSONTokener jsonTokener = new JSONTokener(json);
	try {
		JSONObject taskall= (JSONObject) jsonTokener.nextValue();
		JSONArray ja = taskall.getJSONArray("ds");
		
		for(int i=0;i<ja.length();i++)
		{
			JSONObject jb = ja.getJSONObject(i);		
			
			JsonModel mVo = new JsonModel();
			mVo.setName(jb.getString("name"));
			mVo.setType(jb.getString("type"));	
			mVo.setValue(jb.getString("value"));
			mVo.setSrot(jb.getString("sort"));
			mVo.setData(jb.getString("data"));
			arrayList.add(mVo);
		}
		
		
	} catch (JSONException e) {
		e.printStackTrace();
	}
	return arrayList;
}
@SuppressLint("ResourceAsColor")
private void addTextView(JsonModel mVo)
{
	// Each row is a horizontal LinearLayout with the bgmsgarea background, 10px side margins and
	// 4px top margin, holding a label and a value.
	Drawable btnDrawable = getResources().getDrawable(R.drawable.bgmsgarea);
	LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
	lp3.setMargins(10, 4, 10, 0);
	lp3.gravity=Gravity.CENTER_VERTICAL;
	LinearLayout layout =new LinearLayout(this);
	layout.setBackgroundDrawable(btnDrawable);
	layout.setOrientation(LinearLayout.HORIZONTAL);
	layout.setLayoutParams(lp3);
	layout.setPadding(5, 5, 5, 5);
	//动态文本框
	TextView nametv =new TextView(this); 
		nametv.setText(mVo.getName()+":");
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams (LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT); 
		lp.setMargins(20, 0, 5, 0);
		nametv.setLayoutParams(lp);
		nametv.setTextColor(R.color.bluetitlecolor);
		nametv.setTextSize(16);
	//动态值文本框
		TextView nameet=new TextView(this);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams (LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT); 
		lp2.setMargins(0, 0, 10, 0);
		// A blank or whitespace-only value shows a hint instead of text.
		if(mVo.getValue().trim().length()==0)
		{
			nameet.setHint("未填写");}
		else
		{
			nameet.setText(mVo.getValue());
		}
		// The sort string becomes the view id, so it must parse as an integer or Integer.valueOf
		// throws NumberFormatException. For example, sort "3" gives id 3. Ids should differ
		// between entries, because setDate finds each view by this id.
		nameet.setId(Integer.valueOf(mVo.getSrot()));
		nameet.setTextSize(16);
		nameet.setTextColor(Color.GRAY);
		nameet.setLayoutParams(lp2);
		layout.addView(nametv);
		layout.addView(nameet);
		layout2.addView(layout);
}
//下拉框
private void addSpinnerView(JsonModel mVo){
	Drawable btnDrawable = getResources().getDrawable(R.drawable.bgmsgarea);
	LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
	lp3.setMargins(10, 4, 10, 0);
	lp3.gravity=Gravity.CENTER_VERTICAL;
	LinearLayout layout =new LinearLayout(this);
	layout.setOrientation(LinearLayout.HORIZONTAL);
	layout.setLayoutParams(lp3);
	layout.setPadding(5, 5, 5, 5);
	layout.setBackgroundDrawable(btnDrawable);
	//动态文本框
	TextView nametv =new TextView(this); 
		nametv.setText(mVo.getName()+":");
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams (LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT); 
		lp.setMargins(20, 0, 10, 0);
		nametv.setLayoutParams(lp);
		nametv.setTextColor(Color.BLUE);
		nametv.setTextSize(16);
	//动态下拉框
		Spinner spinner=new Spinner(this);
		// Uses the same sort-to-id scheme as the text rows.
		spinner.setId(Integer.valueOf(mVo.getSrot()));
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams (LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT); 
		lp2.setMargins(0, 0, 10, 0);
		spinner.setLayoutParams(lp2);
		final ArrayAdapter<String> adapter =
                new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item);
		String[] sz = null;
		sz = mVo.getData().split(",");

		for (int i = 0; i < sz.length; i++) {
			adapter.add(sz[i]);
		}
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		layout.addView(nametv);
		layout.addView(spinner);
		layout2.addView(layout);
}
	//填充数据
private void setDate(ArrayList<JsonModel> arrayList) 
{
	for(int i=0;i<arrayList.size()	;i++)
	{
		TextView nameet=(TextView) findViewById(Integer.valueOf(arrayList.get(i).getSrot()));
		nameet.setText(arrayList.get(i).getValue());
	}
}

}
