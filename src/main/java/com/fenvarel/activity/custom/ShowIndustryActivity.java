/*
 * Shows a checkable list of industries handed in through the launching Intent and keeps the static
 * AddCustomActivity.choosedIndustry list in step with the user's ticks. Each row's map carries a
 * "check" flag ("1" ticked, "0" not) that the adapter reads when drawing a row and flips when its
 * checkbox is clicked, and the summary text at the top is rebuilt as comma-joined names. A
 * typed-in industry is sent through CustomModule.addHangye on a background thread, and the handler
 * receives the result on the UI thread and appends the new entry, ticked, to both lists. The
 * shared list must be non-null before this screen starts, because initValus iterates it during
 * onCreate.
 */
package com.fenvarel.activity.custom;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.log.LogDayWorkLidailyDialog;
import com.fenvarel.module.custom.CustomModule;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.CustomProgress;

import java.util.ArrayList;
import java.util.HashMap;

public class ShowIndustryActivity extends BaseActivity {
	
	/**
	 * The rows on screen; this is the same list object the adapter holds, so flags and entries
	 * changed through either reference show in the list.
	 */
	private ArrayList<HashMap<String, String>> industryinfo ;
	private HashMap<String, String> returnmap ;
	private EditText et_search ;
	private TextView choosed ;
	private ListView listview ;
	private ShowIndustryAdapter adapter ;
	private Context context ;
	/**
	 * Comma-joined names shown in the choosed view, each name followed by a comma, e.g.
	 * "Retail,Banking,".
	 */
	private StringBuffer showindustry ;
	private CustomProgress progress ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showhangye);		
		initBottom();
		setTitle("选择行业");
		
		initValus();
		initViews();
		
	}
	
	private void initValus(){
		context = this ;
		showindustry = new StringBuffer() ;
		// The launching Intent must carry this extra, since the loop below iterates it without a
		// null check.
		industryinfo = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("industryinfo");
		// mark the industries that were already chosen
		for(HashMap<String, String> map:AddCustomActivity.choosedIndustry){
			for(HashMap<String, String> map1:industryinfo){
				if(map.get("dictionname").equals(map1.get("dictionname"))){
					map1.put("check", "1") ;
					showindustry.append(map.get("dictionname")+",") ;
				}
			}
		}
	}
	
	private void initViews(){

		et_search = (EditText) findViewById(R.id.et_search);
		choosed = (TextView) findViewById(R.id.choosedId);
		choosed.setText(showindustry.toString());
		listview = (ListView) findViewById(R.id.listview);
		adapter = new ShowIndustryAdapter(industryinfo);
		listview.setAdapter(adapter);
		
		// tvback, tvset and tvsend are inherited fields used only after initBottom has run in
		// onCreate.
		tvback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish() ;
			}
		});
		tvset.setVisibility(View.GONE);
		tvsend.setVisibility(View.VISIBLE);
		tvsend.setText("添加行业");
		tvsend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				View view = getLayoutInflater().inflate(R.layout.alertdialogcheck, null);
				// Declared final so the positive-button listener can read the typed name when the
				// dialog is confirmed.
				final EditText text = (EditText) view.findViewById(R.id.editText1);
				new LogDayWorkLidailyDialog.Builder(context).setContentView(view).setTitle("添加行业")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							addIndustry(text.getText().toString()) ;
							dialog.dismiss();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create().show();
				
			}
		});
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
				// Forwarding the row tap to the checkbox runs the same listener set in getView, so
				// a tap anywhere on the row toggles it.
				checkBox.performClick() ;
			}
		});
		
	}
	
	private void addIndustry(final String hangye){
		// Blank input is rejected after stripping spaces and newlines, e.g. "  \n" becomes "" and
		// only the toast is shown; no request is sent.
		if(hangye.replace(" ", "").replace("\n", "").equals("")){
			Toast.makeText(context, "请填写行业名称", Toast.LENGTH_SHORT).show() ;
		}else{
			
			// The progress dialog is dismissed in the handler, whichever message the worker thread
			// sends.
			progress = CustomProgress.show(context, "请稍等...", true,
					null);
			new Thread(){
				public void run() {
					// The result goes into the returnmap field, which the handler reads later; an
					// empty map sends message 1, otherwise message 0 carries the typed name in
					// obj.
					returnmap = new  CustomModule(context, null).addHangye(hangye) ;
					if(returnmap.size()>0){
						Message msg = new Message() ;
						msg.what=0;
						msg.obj = hangye ;
						handler.sendMessage(msg);
					}else{
						handler.sendEmptyMessage(1) ;
					}
				};
			}.start();
			
		}
	}
	
	
	/**
	 * Created without a Looper argument, so it is bound to the thread that builds the activity,
	 * and all view updates after the request happen there.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (progress != null) {
				progress.dismiss();
			}
			
			switch (msg.what) {
			case 0:
				// Code "1" means success: the server's "msg" text is shown and a row is built from
				// the typed name and the returned "id"; any other code shows "message" instead.
				if(returnmap.get("code").equals("1")){
					Toast.makeText(context, returnmap.get("msg"), 0).show();
					HashMap<String, String> newindustry = new HashMap<String, String>() ;
					newindustry.put("dictionname", msg.obj.toString());
					newindustry.put("itemid", returnmap.get("id"));
					newindustry.put("check", "1") ;
					industryinfo = adapter.getlist() ;
					industryinfo.add(newindustry);
					// The same map object goes into both lists, so toggling its row later changes
					// the entry seen in choosedIndustry too.
					AddCustomActivity.choosedIndustry.add(newindustry);
					showindustry.append(msg.obj.toString()+",") ;
					choosed.setText(showindustry.toString());
					adapter.notifyDataSetChanged();
				}else{
					Toast.makeText(context, returnmap.get("message"), 0).show();
				}
				break;
				
			case 1:
				Toast.makeText(context, "添加行业失败，请检查网络", 0).show();
				break;
			}
			
		}
		
		
		
	} ;
	
	
	 class ShowIndustryAdapter extends BaseAdapter{

		 /**
		  * Holds the list passed in by the activity, not a copy, so getlist returns that same
		  * object.
		  */
		 private ArrayList<HashMap<String, String>> industryinfo ;
		public ShowIndustryAdapter(ArrayList<HashMap<String, String>> industryinfo) {
			super();
			this.industryinfo = industryinfo;
		}
		
		public ArrayList<HashMap<String, String>> getlist(){
			return industryinfo ;
		}

		@Override
		public int getCount() {
			return industryinfo.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView==null){
				convertView = getLayoutInflater().inflate(R.layout.oneimage_item, null) ;
				holder = new ViewHolder(convertView) ;
				convertView.setTag(holder) ;
			}else{
				holder = (ViewHolder) convertView.getTag() ;
			}
			
			holder.name.setText(industryinfo.get(position).get("dictionname")) ;
			holder.name.setVisibility(View.VISIBLE);
			holder.checkBox.setVisibility(View.VISIBLE);
			
			// Rows arriving without a flag default to "0", so the equals calls below and in the
			// click listener always have a value to compare.
			if(industryinfo.get(position).get("check")==null){
				industryinfo.get(position).put("check", "0") ;
			}
			if(industryinfo.get(position).get("check").equals("0")){
				holder.checkBox.setChecked(false);
			}else{
				holder.checkBox.setChecked(true);
			}
			
			// A fresh listener is attached on every bind and captures the current position, so a
			// recycled view acts on the row it now shows.
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// toggle the item and keep the shared chosen list in sync
					if(industryinfo.get(position).get("check").equals("1")){
						
						// Entries are matched by "itemid" rather than by object identity, so an
						// equal-id map added elsewhere is also removed.
						for(int i=0 ; i<AddCustomActivity.choosedIndustry.size() ; i++){
							if(AddCustomActivity.choosedIndustry.get(i).get("itemid").equals(industryinfo.get(position).get("itemid"))){
								AddCustomActivity.choosedIndustry.remove(i) ;
								
							}
						}
						
						industryinfo.get(position).put("check", "0") ;
					}else if(industryinfo.get(position).get("check").equals("0")){
						// The row's own map is added, so its "check" flag set next is visible
						// through choosedIndustry as well.
						AddCustomActivity.choosedIndustry.add(industryinfo.get(position)) ;
						industryinfo.get(position).put("check", "1") ;
					}
					
					notifyDataSetChanged();
					
					// The summary is rebuilt from choosedIndustry instead of patched, so unticking
					// drops the name; ticking A then B gives "A,B,".
					showindustry = new StringBuffer() ;
					for(HashMap<String, String> map:AddCustomActivity.choosedIndustry){
						showindustry.append(map.get("dictionname").toString()+",") ;
					}
					choosed.setText(showindustry.toString());
					
				}
			});
			
			
			return convertView;
		}
		
		/**
		 * Caches the two child views found in oneimage_item so recycled rows skip findViewById.
		 */
		class ViewHolder{
			TextView name ;
			CheckBox checkBox ;

			public ViewHolder(View view) {
				name = (TextView) view.findViewById(R.id.onetext);
				checkBox = (CheckBox) view.findViewById(R.id.checkbox);
			}
		}
		
	}
	
	
	
}
