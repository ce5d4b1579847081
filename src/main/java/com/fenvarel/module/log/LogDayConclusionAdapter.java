/*
 * Expandable list adapter in which a user writes the summary of each daily log entry, sets its
 * self score and sets its status. Group headings come from generalsTypes, and the children of
 * group i come from generals.get(i). The spinner choices and the typed summary are written
 * straight into those LogModel objects, which the caller reads back through getList. savedata
 * holds pending summary text for each group and child, which fills an empty summary once and is
 * then cleared. isFuture disables the summary field, and the static LogsMainActivity.hasWeight
 * flag decides whether the weight views are shown.
 */
package com.fenvarel.module.log;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.log.LogsMainActivity;
import com.fenvarel.views.ScrollableEditText;

import hu.scythe.droidwriter.DroidWriterEditText;

import java.util.ArrayList;

public class LogDayConclusionAdapter extends BaseExpandableListAdapter {

	private Context context;
	/**
	 * Scratch fields shared across all rows; getChildView and the text watcher both overwrite
	 * them, so they only hold the positions last touched.
	 */
	private int groupPositionTag = 0;
	private int childPositionTag = 0;

	ArrayList<String> generalsTypes;
	private ArrayList<ArrayList<String>> savedata;

	boolean isFuture;

	private ArrayList<ArrayList<LogModel>> generals;

	/**
	 * Like logModel below, this is reassigned on each bind and each text change, so it refers to
	 * whichever row was handled last.
	 */
	ArrayList<LogModel> Loglist;

	private LogModel logModel;

	// 日志评分
	private String[] spinnerUserd = { "100", "90", "80", "60" };
	private String[] spinner = { "优(100)", "良(90)", "中(80)", "差(60)" };
	private ArrayAdapter adapter = null;

	/**
	 * Status labels, matched by index to the state codes below.
	 */
	private String[] spinnerstate = { "未完成", "已完成", "已结束", "已停止" };
	/**
	 * Example: choosing "已结束" at index 2 stores state 8, and "已停止" at index 3 stores state 9.
	 */
	private int[] spinnerstateid = { 0, 1, 8, 9 };
	private ArrayAdapter adapter2 = null;

	/**
	 * savedata is either empty or holds one string per child, indexed like generals, because it is
	 * read with the same positions.
	 */
	public LogDayConclusionAdapter(Context context, ArrayList<String> generalsTypes, ArrayList<ArrayList<LogModel>> generals, boolean isFuture, ArrayList<ArrayList<String>> savedata) {
		super();
		this.context = context;
		this.generalsTypes = generalsTypes;
		this.generals = generals;
		this.isFuture = isFuture;
		this.savedata = savedata;

		logModel = new LogModel();

		adapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item, spinner);
		// 设置下拉列表的风格
		adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		adapter2 = new ArrayAdapter(context, android.R.layout.simple_spinner_item, spinnerstate);
		// 设置下拉列表的风格
		adapter2.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return generals.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// Loglist ends up pointing at the group's own inner list, not a copy.
		Loglist = new ArrayList<LogModel>();
		Loglist = generals.get(groupPosition);
		try {
			// A row is only bound when the child index is in range and the entry's id is above
			// zero; otherwise convertView is returned as passed in.
			if (Loglist.size() > childPosition) {

				logModel = Loglist.get(childPosition);
				if (logModel.getId() > 0) {
					groupPositionTag = groupPosition;

					ViewHolder holder;
					if (convertView == null) {
						holder = new ViewHolder();

						convertView = LayoutInflater.from(context).inflate(R.layout.item_list_log_conclusion_childview_layout, null);

						holder.self_score = (Spinner) convertView.findViewById(R.id.final_score_comment);
						holder.status = (Spinner) convertView.findViewById(R.id.final_score_status);
						holder.titleContent = (DroidWriterEditText) convertView.findViewById(R.id.title_content);
						holder.weithTv = (TextView) convertView.findViewById(R.id.weight);
						holder.weekTv = (TextView) convertView.findViewById(R.id.week);
						holder.endTimeTv = (TextView) convertView.findViewById(R.id.endtime);
						holder.conclusion = (ScrollableEditText) convertView.findViewById(R.id.day_conclusion);

						// Checked only when a view is first inflated, so the summary field stays
						// disabled for every use of that view.
						if (isFuture)
							holder.conclusion.setEnabled(false);

						holder.childPositionTV = (TextView) convertView.findViewById(R.id.child_positionTv);
						holder.groupPositionTv = (TextView) convertView.findViewById(R.id.group_positionTv);
						holder.audit = (TextView) convertView.findViewById(R.id.day_audit);
						holder.auditcontent = (TextView) convertView.findViewById(R.id.auditcontent);

						holder.titleContent.setCursorVisible(false);
						holder.titleContent.setFocusable(false);
						holder.titleContent.setFocusableInTouchMode(false);

						// Positions are kept as tags and refreshed on every rebind so that the
						// single watcher on a recycled view finds its current item.
						holder.childPositionTV.setTag(childPosition);
						holder.groupPositionTv.setTag(groupPosition);

						holder.conclusion.addTextChangedListener(new CustTextWatch(holder) {

							@Override
							public void afterTextChanged(Editable s, ViewHolder holder) {
								// Positions are read at change time, so typing in a recycled row
								// updates the entry that row shows now.
								int p = (Integer) holder.childPositionTV.getTag();
								int groupP = (Integer) holder.groupPositionTv.getTag();
								if (groupP <= generals.size()) {
									groupPositionTag = groupP;
									childPositionTag = p;
									Loglist = generals.get(groupP);

									logModel = Loglist.get(p);
									// Stores the typed summary on the model; the two set calls
									// then put the same objects back into place.
									logModel.setLogsummary(s.toString());
									Loglist.set(childPositionTag, logModel);
									generals.set(groupPositionTag, Loglist);
									for (int i = 0; i < generals.size(); i++) {
										ArrayList<LogModel> listTemp = new ArrayList<LogModel>();
										LogModel model;
										listTemp = generals.get(i);
										for (int j = 0; j < listTemp.size(); j++) {
											model = new LogModel();
											model = listTemp.get(j);
										}
									}
								}

							}
						});
						convertView.setTag(holder);
					} else {
						holder = (ViewHolder) convertView.getTag();
						// Only the position tags change on reuse; the watcher added when the view
						// was inflated is kept.
						holder.childPositionTV.setTag(childPosition);
						holder.groupPositionTv.setTag(groupPosition);

					}

					// The adapter and listener are reset on every bind because the listener
					// captures this call's positions.
					holder.self_score.setAdapter(adapter);
					holder.self_score.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
							// Example: index 0 stores "100" as the score and saves index 0 for
							// restoring the selection.
							generals.get(groupPosition).get(childPosition).setWorkscore(spinnerUserd[position]);
							generals.get(groupPosition).get(childPosition).setPosition(position);
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {

						}

					});
					// Restores the saved score index after the listener is attached, so a
					// resulting callback writes back the same values.
					holder.self_score.setSelection(generals.get(groupPosition).get(childPosition).getPosition());

					// 日志状态
					holder.status.setAdapter(adapter2);
					holder.status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
							// Converts the chosen index to a state code through spinnerstateid and
							// saves the index for the status selection below.
							generals.get(groupPosition).get(childPosition).setLogstate(spinnerstateid[position]);
							generals.get(groupPosition).get(childPosition).setPosition2(position);
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}
					});
					// When the reviewer is blank or whitespace, the audit line is cleared;
					// otherwise it shows the reviewer and the audit time.
					if (generals.get(groupPosition).get(childPosition).getReviewer().trim().length() == 0) {
						holder.auditcontent.setText("");
					} else {
						holder.auditcontent.setText("审核人：" + generals.get(groupPosition).get(childPosition).getReviewer() + " 审核时间：" + generals.get(groupPosition).get(childPosition).getAudittime());
					}
					holder.status.setSelection(generals.get(groupPosition).get(childPosition).getPosition2());

					// Uses the model fetched at the start of this bind; the title goes in a
					// coloured font tag, followed by the content after a line break.
					holder.titleContent.setTextHTML("<font color='#3D71BD'>" + LogModule.handleHtmlString(logModel.getTitle()) + "</font><br/>" + LogModule.handleHtmlString(logModel.getLogcontent()));
					holder.weithTv.setText(logModel.getWorkweight() + "%");
					holder.weekTv.setText(logModel.getWeekTitle());
					holder.endTimeTv.setText(logModel.getEndtime());

					// The "未总结" placeholder is cleared in the model itself, so it is empty both on
					// screen and in getList.
					if (logModel.getLogsummary().equals("未总结")) {
						logModel.setLogsummary("");
					}
					// Pending text from savedata is used only when the model's summary is empty.
					// The slot is then cleared, and because setText fires the watcher the text is
					// also stored in the model, so later binds read it from there.
					if (savedata.size() != 0) {
						if (!savedata.get(groupPosition).get(childPosition).equals("") && logModel.getLogsummary().equals("")) {
							holder.conclusion.setText(savedata.get(groupPosition).get(childPosition));
							savedata.get(groupPosition).set(childPosition, "");
						} else {
							holder.conclusion.setText(logModel.getLogsummary());
						}
					} else {
						holder.conclusion.setText(logModel.getLogsummary());
					}

					holder.audit.setText(logModel.getStateeditReason());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs outside the try block on every call, showing or hiding the weight label and value
		// together.
		if (LogsMainActivity.hasWeight) {
			TextView tvWeight = (TextView) convertView.findViewById(R.id.weight_remind);
			tvWeight.setVisibility(View.VISIBLE);
			TextView tvWeight2 = (TextView) convertView.findViewById(R.id.weight);
			tvWeight2.setVisibility(View.VISIBLE);

		} else {
			TextView tvWeight = (TextView) convertView.findViewById(R.id.weight_remind);
			tvWeight.setVisibility(View.GONE);
			TextView tvWeight2 = (TextView) convertView.findViewById(R.id.weight);
			tvWeight2.setVisibility(View.GONE);
		}

		return convertView;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return generalsTypes.get(groupPosition);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return generals.get(groupPosition).size();
	}

	@Override
	public int getGroupCount() {
		return generalsTypes.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		// Inflates a new header on every call and ignores convertView, so headers are never
		// recycled.
		View view = LayoutInflater.from(context).inflate(R.layout.item_list_log_day_groupview_layout, null);
		TextView markTitleTv = (TextView) view.findViewById(R.id.mark_title);
		markTitleTv.setText(generalsTypes.get(groupPosition));

		return view;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Returns the live list, including every score, status and summary edited in the rows.
	 */
	public ArrayList<ArrayList<LogModel>> getList() {
		return generals;
	}

	private final class ViewHolder {

		private Spinner self_score;
		private TextView weekTv;
		private TextView weithTv;
		private TextView endTimeTv;
		private Spinner status;
		private ScrollableEditText conclusion;
		private DroidWriterEditText titleContent;
		private TextView childPositionTV;
		private TextView groupPositionTv;
		private TextView audit;
		private TextView auditcontent;
	}

	/**
	 * Passes the holder given at construction on to an abstract afterTextChanged, so each watcher
	 * can reach its row's position tags; the other two callbacks do nothing.
	 */
	private abstract class CustTextWatch implements TextWatcher {

		private ViewHolder mViewHolder;

		public CustTextWatch(ViewHolder holder) {
			mViewHolder = holder;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			afterTextChanged(s, mViewHolder);
		}

		public abstract void afterTextChanged(Editable s, ViewHolder holder);

	}

}
