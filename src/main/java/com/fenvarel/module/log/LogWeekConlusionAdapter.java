/*
 * Binds weekly plan rows, each showing the week's content, its linked month content or a
 * placeholder when that is blank, an editable conclusion and a status spinner. Conclusion edits
 * are written back into the entry whose index is tagged on positionTV. Spinner choices store both
 * a state id and the spinner index on the entry. Callers read the updated entries back with
 * getList, and exceptions while binding are logged with the view returned as far as it was filled.
 */
package com.fenvarel.module.log;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;

import java.util.ArrayList;

public class LogWeekConlusionAdapter extends BaseAdapter {

	private String TAG = "WeekConlusionAdapter";
	/**
	 * Parallel arrays: the spinner index picks the label here and the stored id from
	 * spinnerstateid, so index 2 saves state 8 and index 3 saves state 9. Both arrays must keep
	 * the same length and order.
	 */
	private String[] spinnerstate = { "未完成", "已完成", "已结束", "已停止"};
	private int[] 	spinnerstateid={ 0,1,8,9};
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<LogModel> logList;
	/**
	 * One ArrayAdapter is shared by every row's spinner, since all rows offer the same four
	 * states.
	 */
	private ArrayAdapter adapter2 = null;
	private LogModel logModel;
	private ViewHolder holder;
	public LogWeekConlusionAdapter(Context c,ArrayList<LogModel> list){
		this.mContext=c;
		this.logList=list;
		this.mInflater=LayoutInflater.from(c);
		this.logModel=new LogModel();
		this.holder=new ViewHolder();
		adapter2 = new ArrayAdapter(mContext,
				android.R.layout.simple_spinner_item, spinnerstate);
		adapter2.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
	}
	@Override
	public int getCount() {
		return logList.size();
	}

	@Override
	public Object getItem(int position) {
		return logList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			holder=new ViewHolder();
			if(convertView==null){
				convertView=mInflater.inflate(R.layout.item_list_log_week_conclusion, null);
				holder.weekcontentTv=(TextView) convertView.findViewById(R.id.weekcontent);
				holder.inMonthTv=(TextView) convertView.findViewById(R.id.inMonth);
				holder.conclusionEt=(EditText) convertView.findViewById(R.id.week_conclusion);
				holder.positionTV=(TextView) convertView.findViewById(R.id.positon_remind);
				String content = logList.get(position).getLogcontent();
				holder.weekcontentTv.setText(content);
				holder.conclusionEt.setText(logList.get(position).getWeekConclusion());
				holder.positionTV.setTag(position);//标记上下行
				// Attached only when a view is first inflated; on reuse the existing watcher finds
				// its new row through the positionTV tag updated below.
				holder.conclusionEt.addTextChangedListener(new CustTextWatch(holder) {
					@Override
					public void afterTextChanged(Editable s, ViewHolder holder) {
						final int p = (int) holder.positionTV.getTag();//用的是holder
						if (p <= logList.size()) {
							logModel = logList.get(p);
							logModel.setWeekConclusion(s.toString());
							logList.set(p, logModel);
						}
					}
				});
				convertView.setTag(holder);    
			}else{
				holder=(ViewHolder) convertView.getTag();
				// Must come before the setText below, since setting the conclusion fires the
				// watcher, which writes that same text back to the tagged entry.
				holder.positionTV.setTag(position);//标记上下行
			}
			holder.weekcontentTv.setText(logList.get(position).getLogcontent());
			holder.conclusionEt.setText(logList.get(position).getWeekConclusion());
			
			// A null month content throws here, and the outer catch then skips the spinner setup
			// for this row.
			if(logList.get(position).getmLogcontent().trim().length() == 0){
				 holder.inMonthTv.setText("无");
				}else {
				holder.inMonthTv.setText(logList.get(position).getmLogcontent());
				}
			try {
				holder.status = (Spinner) convertView.findViewById(R.id.final_score_status);
				holder.status.setAdapter(adapter2);
				// The listener is replaced on each bind so it writes to the entry at this bind's
				// position.
				holder.status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int index, long id) {
						logList.get(position).setLogstate(spinnerstateid[index]);
						logList.get(position).setPosition(index);
						}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						
					}
				});

				// Restores the entry's saved index, so a row whose position is 3 shows the fourth
				// label; a selection made this way may also reach onItemSelected and rewrite the
				// same state and index.
				holder.status.setSelection(logList.get(position).getPosition());
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		
		} catch (Exception e) {
			Log.e(TAG, "log==" + e);
		}
		return convertView;
	}
	private abstract class CustTextWatch implements TextWatcher {
		private ViewHolder mViewHolder;

		public CustTextWatch(ViewHolder holder) {
			super();
			mViewHolder = holder;
		}

		@Override
		public void afterTextChanged(Editable s) {
			afterTextChanged(s, mViewHolder);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		public abstract void afterTextChanged(Editable s, ViewHolder holder);
	} 
	public ArrayList<LogModel> getList() {
		return logList;
	}
	
	private final class ViewHolder {
		private EditText conclusionEt;
		private TextView timeTV;
		private TextView weekcontentTv;
		private TextView inMonthTv;
		private TextView positionTV;
		private Spinner status;
	}
}
