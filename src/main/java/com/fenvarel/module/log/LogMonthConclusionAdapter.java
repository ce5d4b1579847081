/*
 * Backs a monthly conclusion list where each row shows a plan's content, an editable summary and a
 * status spinner. The summary and the chosen status are written back into the caller's LogModel
 * list, which getList returns. Summaries flow back through a text watcher keyed by a position tag,
 * and statuses through the spinner's selection listener.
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

public class LogMonthConclusionAdapter extends BaseAdapter{
	private String TAG = "WeekConlusionAdapter";
	private ArrayList<LogModel> logList;
	private LayoutInflater mInflater;
	private Context mContext;
	private ViewHolder holder;
	private LogModel mDataBean;

	/**
	 * Labels and codes are parallel arrays: spinner index i stores code spinnerstateid[i], so
	 * index 2 gives code 8 and index 3 gives code 9.
	 */
	private String[] spinnerstate = { "未完成", "已完成", "已结束", "已停止" };
	private int[] spinnerstateid = {0,1,8,9};
	/**
	 * One ArrayAdapter serves every row's spinner, since all rows offer the same labels.
	 */
	private ArrayAdapter adapter2 = null;


	public LogMonthConclusionAdapter(Context c,ArrayList<LogModel> list) {
		mContext = c;
		logList = list;
		mInflater = LayoutInflater.from(c);
		mDataBean =new  LogModel();
		holder = new ViewHolder();
		adapter2 = new ArrayAdapter<String>(mContext,android.R.layout.simple_spinner_item, spinnerstate);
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
		// Any exception while binding a row is logged, and the row is returned as far as binding
		// got.
		try{
			holder = new ViewHolder();
			if (convertView == null){
				convertView = mInflater.inflate(R.layout.item_list_log_month_conclusion, null);
				holder.weekcontentTv = (TextView) convertView.findViewById(R.id.weekcontent);
				holder.conclusionEt = (EditText) convertView.findViewById(R.id.week_conclusion);
				holder.positionTV=(TextView) convertView.findViewById(R.id.positon_remind);
				holder.weekcontentTv.setText(logList.get(position).getLogcontent());
				// The literal string "null" is treated as no summary.
				if(!logList.get(position).getLogsummary().equals("null")){
					holder.conclusionEt.setText(logList.get(position).getLogsummary());
				}else{
					holder.conclusionEt.setText("");
				}

				holder.conclusionEt.setText(logList.get(position).getLogsummary());

				// The position is stored on a hidden text view's tag; on reuse it is updated
				// before the summary is set, so the watcher that setText fires writes into the
				// current item.
				holder.positionTV.setTag(position);

				holder.conclusionEt.addTextChangedListener(new CustTextWatch(holder) {
					@Override
					public void afterTextChanged(Editable s, ViewHolder holder) {
						int p=(Integer) holder.positionTV.getTag();
						if(p<logList.size()){
							mDataBean=logList.get(p);
							mDataBean.setLogsummary(s.toString());
							logList.set(p, mDataBean);
						}
					}
				});
				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
				holder.positionTV.setTag(position);
			}

			String content = logList.get(position).getLogcontent();
			holder.weekcontentTv.setText(content);
			if(!logList.get(position).getLogsummary().equals("null")){
				holder.conclusionEt.setText(logList.get(position).getLogsummary());
			}else{
				holder.conclusionEt.setText("");
			}

			holder.conclusionEt.setText(logList.get(position).getLogsummary());

			try {
				holder.status = (Spinner)convertView.findViewById(R.id.final_score_status);
				holder.status.setAdapter(adapter2);
				// The listener is set before setSelection, so restoring the saved index may fire
				// it and store the same code and index again; each item keeps both the state code
				// and the spinner index.
				holder.status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						logList.get(position).setLogstate(spinnerstateid[arg2]);
						logList.get(position).setPosition(arg2);
					}
					public void onNothingSelected(AdapterView<?> arg0) {}
				});
				// getPosition here is the saved spinner index, not the row position.
				holder.status.setSelection(logList.get(position).getPosition());

			} catch (Exception e) {
				e.printStackTrace();
			}

		}catch(Exception e){
			Log.e(TAG,"log=="+e);
		}
		return convertView;
	}

	private final class ViewHolder{
		private TextView weekcontentTv;
		private TextView timeTV;
		private EditText conclusionEt;
		private TextView positionTV;
		private Spinner status;
	}

	public ArrayList<LogModel> getList(){
		return logList;
	}

	/**
	 * Routes TextWatcher's afterTextChanged to the two-argument form with the holder captured at
	 * construction; the other callbacks do nothing.
	 */
	private abstract class CustTextWatch implements TextWatcher{
		private ViewHolder mViewHolder;

		public CustTextWatch(ViewHolder holder){
			mViewHolder = holder;
		}

		public abstract void afterTextChanged(Editable s, ViewHolder holder);

		@Override
		public void afterTextChanged(Editable s) {
			afterTextChanged(s, mViewHolder);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
			//We don't need to worry about this method
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			//We don't need to worry about this method
		}
	}
}
