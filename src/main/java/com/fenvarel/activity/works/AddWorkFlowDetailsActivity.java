package com.fenvarel.activity.works;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.model.JsonModel;
import com.fenvarel.views.BaseActivity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Form for adding or editing one flow detail. The result goes back as an Action_AddDetails
 * broadcast carrying an "action" of add, del or alert.
 */
public class AddWorkFlowDetailsActivity extends BaseActivity {
	public static String Action_AddDetails = "com.action.Action_AddDetails";
	private LinearLayout layout2;
	private LinearLayout ll_add;
	private LinearLayout ll_del_alert;
	private String Data;
	private String Flag;
	private String Type;
	private String Srot;
	private String Value;
	private String i;
	private String[] data; // field segments of the passed data
	private String[] date; // values entered by the user, one per field
	private String Tag = "";
	private int Index = 0; 
	private String Name ;
	private List<HashMap<String, String>> ids = new ArrayList<HashMap<String, String>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_addworkflowdetails);
		initBottom();
		try{
			Tag = getIntent()
					.getStringExtra("tag");
			i = getIntent().getStringExtra(
				"i");
			// If the "tag" extra is missing, Tag is null. The resulting exception is caught below,
			// so neither section is shown and initView() is skipped.
			if(Tag.equals("add")){
				setTitle("添加流程详情");
				ll_add = (LinearLayout) findViewById(R.id.ll_add);
				ll_add.setVisibility(View.VISIBLE);
				Data = getIntent().getStringExtra("Data");
				Flag = getIntent().getStringExtra("Flag");
				Type = getIntent().getStringExtra("Type");
				Srot = getIntent().getStringExtra("Srot");
				Value = getIntent().getStringExtra("Value");
				initData(Data, Flag, Type,Value);
			}else if(Tag.equals("del_alert")){
				setTitle("编辑流程详情");
				ll_del_alert = (LinearLayout) findViewById(R.id.ll_del_alert);
				ll_del_alert.setVisibility(View.VISIBLE);
				// The index is -1 when no "index" extra was passed. It is sent back as del_index
				// or alert_index.
				Index = getIntent().getIntExtra("index", -1);
				Data = getIntent().getStringExtra("Data");
				Flag = getIntent().getStringExtra("Flag");
				Type = getIntent().getStringExtra("Type");
				Srot = getIntent().getStringExtra("Srot");
				Value = getIntent().getStringExtra("Value");
				initDataDEL_ALERT(Data, Flag, Type,Srot,Value);
			}
			initView();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Parses an existing entry ("name:value" pairs) for editing or deleting
	 * @param Data
	 * @param Flag
	 * @param Type
	 * @param Srot 
	 * @param Value 
	 */
	private void initDataDEL_ALERT(String Data,String Flag,String Type, String Srot, String Value) {
		try {
			// The entry is the JSON object built by getJson(), read back pair by pair in order. For
			// example, {"备注":"say \"hi\", ok"} gives 备注:say "hi", ok.
			Log.i("====",Data);
			JSONObject o = new JSONObject(Data);
			data = new String[o.length()];
			Iterator<String> keys = o.keys();
			for(int j = 0;j<data.length;j++){
				String key = keys.next();
				String N = key + ":" + o.getString(key);
				int k = N.length();
				for(int j2=0;j2<N.length();j2++){
					// Only the first colon splits name from value, and the break below keeps later
					// colons in the value. For example, 时间:10:30 gives name 时间 and value 10:30.
					if(N.substring(j2,j2+1).equals(":")){
						String L = N.substring(0,j2).trim();
						String R = N.substring(j2+1,k).trim();
						JsonModel jm = new JsonModel();
						jm.flag = Flag;
						jm.name = L;
						jm.ettext = R;
						jm.type = Type;
						// srot is the segment index. It is used both as the input's view id and as
						// the key in ids.
						jm.srot = j+"";
						// position -> field name
						HashMap<String, String> hm = new HashMap<String, String>();
						hm.put(jm.srot, jm.name);
						ids.add(hm);
						jm.value = Value;
						addTextView(jm);
						break;
					}
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void initView() {
		try{
			tvback.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			tvset.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Splits the field list ("x|name" segments) and shows an input for each field
	 * @param Data
	 */
	private void initData(String Data,String Flag,String Type,String Value) {
		try {
			Log.i( "====",Data );
			// Each segment is "x|name" and only the part after '|' becomes the field name. For
			// example, "1|名称,2|备注" gives rows 名称 (id 0) and 备注 (id 1).
			data = Data.split(",");
			for(int j = 0;j<data.length;j++){
				String N = data[j];
				int k = N.length();
				for(int j2=0;j2<N.length();j2++){
					if(N.substring(j2,j2+1).equals("|")){
						
						String L = N.substring(0,j2).trim();
						String R = N.substring(j2+1,k).trim();
						
						
						JsonModel jm = new JsonModel();
						jm.flag = Flag;
						jm.name = R;
						jm.type = Type;
						jm.srot = j+"";
						// position -> field name
						HashMap<String, String> hm = new HashMap<String, String>();
						hm.put(jm.srot, jm.name);
						ids.add(hm);
						jm.value = Value;
						addTextView(jm);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds a label and an input row for the model to the screen
	 * @param model
	 */
	private void addTextView(JsonModel model) {
		try {
			layout2 = (LinearLayout) findViewById(R.id.ll_addworkflowdetails);
			layout2.setOrientation(LinearLayout.VERTICAL);
			this.getResources().getDrawable(R.drawable.bgmsgarea);			
			LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp3.setMargins(0, 1, 0, 1);
			lp3.gravity = Gravity.CENTER_VERTICAL;
			// row holding nametv and nameet
			final LinearLayout layout = new LinearLayout(this);
			layout.setBackground(null);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setLayoutParams(lp3);
			
			final TextView nametv = new TextView(this);
			nametv.setText(model.getName() + ":");
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(27, 20, 5, 20);
			nametv.setLayoutParams(lp);
			
			nametv.setTextColor(Color.BLACK);
			nametv.setTextSize(16);
			final EditText nameet = new EditText(this);
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp2.setMargins(10, 20, 5, 20);
			// The 备注 field gets a three-line, top-aligned input.
			if(model.getName().equals("备注")){
				layout.setGravity(Gravity.TOP);
				nameet.setMinLines(3);
				nameet.setGravity(Gravity.START);
			}
			// the view id is the field position, read back in getDate()
			nameet.setId(Integer.valueOf(model.getSrot()));
			nameet.setTextSize(14);
			
			// Add mode shows a hint only. Edit mode prefills the parsed value.
			if(Tag.equals("add")){
				nameet.setHint("请输入" + model.getName());
			}else if(Tag.equals("del_alert")){
				nameet.setText(model.getEttext());
			}
			nameet.setTextColor(Color.BLACK);
			nameet.setLayoutParams(lp2);
			nameet.setMinimumHeight(60);
			nameet.setBackground(null);
			layout.addView(nametv);
			layout.addView(nameet);
			layout2.addView(layout);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}



	/**
	 * Reads the values entered by the user
	 */
	private void getDate(){
		date = new String[data.length];
		for (int i = 0; i < data.length; i++) {
			EditText et = (EditText) findViewById(i);
			date[i] = et.getText().toString();
		}
	}
	/**
	 * Builds the JSON object from the field names and entered values
	 * @return
	 */
	private String getJson() {
		getDate();
		String jsonchild = "";
		for (int i = 0; i < data.length; i++) {
			// The first pair opens the brace and later pairs start with a comma. For example,
			// names 名称 and 备注 with values a and b"c give {"名称":"a","备注":"b\"c"}. Values are
			// quoted as JSON strings.
			if ("".equals(jsonchild)) {
				jsonchild += "{";
				// ids.get(i) is the map added for segment i, keyed by String.valueOf(i).
				jsonchild += "\"" + ids.get(i).get(String.valueOf(i)) + "\"" + ":"
						+ JSONObject.quote(date[i]);
			} else {
				jsonchild += ",\"" + ids.get(i).get(String.valueOf(i)) + "\"" + ":"
						+ JSONObject.quote(date[i]);
			}
		}
		jsonchild += "}";
		return jsonchild;
	}

	/**
	 * Broadcasts the added entry and closes
	 * @param v
	 */
	public void addBtn(View v){
		Intent intent = new Intent();
		intent.setAction(AddWorkFlowDetailsActivity.Action_AddDetails);
		intent.putExtra("action", "add");
		intent.putExtra("jsonchild", getJson());
		intent.putExtra("i", i);
		sendBroadcast(intent);
		finish();
	}
	/**
	 * Broadcasts the deletion and closes
	 * @param v
	 */
	public void cancelBtn(View v){
		Intent intent = new Intent();
		intent.setAction(AddWorkFlowDetailsActivity.Action_AddDetails);
		intent.putExtra("action", "del");
		intent.putExtra("jsonchild", "");
		// A delete sends an empty jsonchild and only the index. The "i" extra is echoed back
		// unchanged on every action.
		intent.putExtra("del_index", Index);
		intent.putExtra("i", i);
		sendBroadcast(intent);
		finish();
	}
	/**
	 * Broadcasts the edited entry and closes
	 * @param v
	 */
	public void alertBtn(View v){
		Intent intent = new Intent();
		intent.setAction(AddWorkFlowDetailsActivity.Action_AddDetails);
		intent.putExtra("action", "alert");
		intent.putExtra("jsonchild", getJson());
		Log.i( "====",getJson() );
		intent.putExtra("alert_index", Index);
		intent.putExtra("i", i);
		sendBroadcast(intent);
		finish();
	}
}
