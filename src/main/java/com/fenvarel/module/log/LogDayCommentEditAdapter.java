/*
 * Expandable list adapter for reviewing daily log entries. Group headings come from group_tv, and
 * the children of group i come from child_tv.get(i), a list of LogModel. Each child row shows the
 * entry's title and content, weight, remarks, end time, summary and self score. The reviewer picks
 * a score in a spinner and types a review comment, and both are written straight into the LogModel
 * objects, which the caller reads back through getList. Rows are recycled through ChildHolder, and
 * two hidden text views carry the row's current positions as tags so the single text watcher added
 * at inflation updates the right model.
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
import com.fenvarel.views.ScrollableEditText;

import hu.scythe.droidwriter.DroidWriterEditText;

import java.util.ArrayList;

public class LogDayCommentEditAdapter extends BaseExpandableListAdapter {

	private Context context;

	/**
	 * Stored score values, matched by index to the spinner labels; for example, choosing index 1
	 * ("良(90)") stores "90".
	 */
	private String[] spinnerUserd = { "100", "90", "80", "60" };
	private String[] spinner = { "优(100)", "良(90)", "中(80)", "差(60)" };
	/**
	 * A single ArrayAdapter built in the constructor and shared by the score spinner of every
	 * child row.
	 */
	private ArrayAdapter adapter = null;

	private ArrayList<String> group_tv = new ArrayList<String>();
	/**
	 * Must hold one inner list for every heading in group_tv, because child counts and child
	 * lookups index it by group position.
	 */
	private ArrayList<ArrayList<LogModel>> child_tv = new ArrayList<ArrayList<LogModel>>();

	/**
	 * Both lists are kept by reference, so every edit made in the rows is also visible through the
	 * caller's own lists.
	 */
	public LogDayCommentEditAdapter(Context context, ArrayList<String> group_tv, ArrayList<ArrayList<LogModel>> child_tv) {
		super();
		this.context = context;
		this.group_tv = group_tv;
		this.child_tv = child_tv;

		adapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item, spinner);
		// 设置下拉列表的风格
		adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
	}

	@Override
	public int getGroupCount() {
		return group_tv.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return child_tv.get(groupPosition).size();
	}

	@Override
	public String getGroup(int groupPosition) {
		return group_tv.get(groupPosition);
	}

	@Override
	public LogModel getChild(int groupPosition, int childPosition) {
		return child_tv.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupHolder holder;
		if (convertView == null) {
			holder = new GroupHolder();
			// Inflated with no parent, so the row is not attached to the list here; the
			// ExpandableListView adds the returned view itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_list_log_day_groupview_layout, null);
			holder.groupTv = (TextView) convertView.findViewById(R.id.mark_title);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		holder.groupTv.setText(group_tv.get(groupPosition));

		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		ChildHolder holder;
		if (convertView == null) {
			holder = new ChildHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_list_log_day_comment, null);

			holder.childSpinner = (Spinner) convertView.findViewById(R.id.final_score_comment);
			holder.titleContent = (DroidWriterEditText) convertView.findViewById(R.id.title_content_comment);
			holder.weithTv = (TextView) convertView.findViewById(R.id.weight_comment);
			holder.weekTv = (TextView) convertView.findViewById(R.id.week_comment);
			holder.endTimeTv = (TextView) convertView.findViewById(R.id.endtime_comment);
			holder.conclusion = (TextView) convertView.findViewById(R.id.day_iconclusion_comment);
			holder.childPositionTV = (TextView) convertView.findViewById(R.id.child_position);
			holder.groupPositionTv = (TextView) convertView.findViewById(R.id.group_position);
			holder.commentEt = (ScrollableEditText) convertView.findViewById(R.id.day_item_comment);
			holder.selfscore = (TextView) convertView.findViewById(R.id.self_score);
			holder.titleContent.setCursorVisible(false);
			holder.titleContent.setFocusable(false);
			holder.titleContent.setFocusableInTouchMode(false);
			// The positions are tags rather than captured finals because the watcher outlives this
			// call; they are refreshed on every rebind.
			holder.childPositionTV.setTag(childPosition);
			holder.groupPositionTv.setTag(groupPosition);
			// Added only when a view is first inflated, so a recycled view keeps exactly one
			// watcher rather than piling up more on each bind.
			holder.commentEt.addTextChangedListener(new CustTextWatch(holder) {

				@Override
				public void afterTextChanged(Editable s, ChildHolder holder) {
					// Positions are read when the text changes, so a recycled view writes to the
					// item it shows now and not the one it was inflated for.
					int p = (Integer) holder.childPositionTV.getTag();
					int groupP = (Integer) holder.groupPositionTv.getTag();
					if (groupP <= child_tv.size()) {
						ArrayList<LogModel> list = new ArrayList<LogModel>();
						LogModel logModel = new LogModel();
						list = child_tv.get(groupP);
						logModel = list.get(p);
						// Stores the typed comment on the model; the two set calls then put the
						// same objects back into place.
						logModel.setSuperiorreview(s.toString());

						list.set(p, logModel);
						child_tv.set(groupP, list);
					}
				}
			});

			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();

			holder.childPositionTV.setTag(childPosition);
			holder.groupPositionTv.setTag(groupPosition);

		}

		// The adapter and listener are reset on every bind because the listener captures this
		// call's group and child positions.
		holder.childSpinner.setAdapter(adapter);
		holder.childSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Example: picking index 2 stores "80" as the score and saves index 2, so the next
				// bind can restore that choice.
				child_tv.get(groupPosition).get(childPosition).setSuperiorscoring(spinnerUserd[position]);
				child_tv.get(groupPosition).get(childPosition).setPosition(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
		// Restores the saved index after the listener is attached; if this fires onItemSelected,
		// it writes back the same values.
		holder.childSpinner.setSelection(child_tv.get(groupPosition).get(childPosition).getPosition());

		// The title goes in a coloured font tag with a line break, followed by the content; both
		// first pass through LogModule.handleHtmlString.
		holder.titleContent.setTextHTML("<font color='#3D71BD'>" + LogModule.handleHtmlString(child_tv.get(groupPosition).get(childPosition).getTitle()) + "</font><br/>" + LogModule.handleHtmlString(child_tv.get(groupPosition).get(childPosition).getLogcontent()));

		holder.weithTv.setText(child_tv.get(groupPosition).get(childPosition).getWorkweight() + "%");
		// Every "null" substring in the remarks is shown as "无".
		holder.weekTv.setText(child_tv.get(groupPosition).get(childPosition).getLogremarks().replace("null", "无"));
		holder.endTimeTv.setText(child_tv.get(groupPosition).get(childPosition).getEndtime());
		// The "未总结" placeholder is cleared in the model itself, so both the row and the list
		// returned by getList show it as empty.
		if (child_tv.get(groupPosition).get(childPosition).getLogsummary().equals("未总结"))
			child_tv.get(groupPosition).get(childPosition).setLogsummary("");
		holder.conclusion.setText(child_tv.get(groupPosition).get(childPosition).getLogsummary());
		// The tags were already refreshed above, so the watcher fired by this setText writes the
		// same comment back to the current model.
		holder.commentEt.setText(child_tv.get(groupPosition).get(childPosition).getSuperiorreview());

		// Maps the stored self score to its label; any value other than 100, 90, 80 or 60 is shown
		// as "未评分".
		if (child_tv.get(groupPosition).get(childPosition).getWorkscore().equals("100")) {
			holder.selfscore.setText("优(100)");
		} else if (child_tv.get(groupPosition).get(childPosition).getWorkscore().equals("90")) {
			holder.selfscore.setText("良(90)");
		} else if (child_tv.get(groupPosition).get(childPosition).getWorkscore().equals("80")) {
			holder.selfscore.setText("中(80)");
		} else if (child_tv.get(groupPosition).get(childPosition).getWorkscore().equals("60")) {
			holder.selfscore.setText("差(60)");
		} else {
			holder.selfscore.setText("未评分");
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class GroupHolder {
		TextView groupTv;
		Spinner groupSpinner;
	}

	/**
	 * View references for one child row; the two position text views serve only as carriers for
	 * the position tags.
	 */
	class ChildHolder {
		Spinner childSpinner;
		private TextView childPositionTV;
		private TextView groupPositionTv;

		private TextView weekTv;

		private TextView weithTv;

		private TextView endTimeTv;

		private TextView selfscore;

		private TextView conclusion;

		private DroidWriterEditText titleContent;
		private ScrollableEditText commentEt;

	}

	/**
	 * Returns the live list, including every score and comment edited in the rows.
	 */
	public ArrayList<ArrayList<LogModel>> getList() {
		return child_tv;
	}

	/**
	 * Passes the holder given at construction on to an abstract afterTextChanged, so each watcher
	 * can reach its row's position tags; the other two callbacks do nothing.
	 */
	private abstract class CustTextWatch implements TextWatcher {

		private ChildHolder mViewHolder;

		public CustTextWatch(ChildHolder holder) {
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

		public abstract void afterTextChanged(Editable s, ChildHolder holder);

	}

}
