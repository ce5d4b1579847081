/*
 * Feeds an ExpandableListView with log entries grouped under headings. generalsTypes gives one
 * label per group, and generals holds that group's LogModel rows at the same index, so the two
 * lists must keep the same length and order. Group rows show only the label. Child rows show a
 * read-only rich-text title and body, plus weight, week, end time, summary, graded score, audit
 * reason and reviewer line. Both lists are kept by reference, so the caller's later edits show
 * after the adapter is told the data changed.
 */
package com.fenvarel.module.log;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.cache.util.NullUtil;

import hu.scythe.droidwriter.DroidWriterEditText;

import java.util.ArrayList;

public class LogDayDetailAdapter extends BaseExpandableListAdapter {
	private Context context;
	/**
	 * Outer index is the group position and inner index the child position. The group count comes
	 * from generalsTypes, so every group index below that size must exist here, or
	 * getChildrenCount throws IndexOutOfBoundsException.
	 */
	private ArrayList<ArrayList<LogModel>> generals;
	ArrayList<String> generalsTypes;
	private String Tag = "ExpanAdapter";

	public LogDayDetailAdapter(Context context, ArrayList<String> generalsTypes,
			ArrayList<ArrayList<LogModel>> logList) {
		super();
		this.context = context;
		this.generalsTypes = generalsTypes;
		this.generals = logList;

	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return generals.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The id is only the index within its group, so child 2 of any group reports 2.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// All binding sits in one try block. If any step throws, the error is logged and the row
		// is returned with only the fields set before that step.
		try {
			// A new row is inflated on every call and replaces convertView, so no text from a
			// previously shown row can remain.
			convertView = LayoutInflater
					.from(context)
					.inflate(
							R.layout.item_list_log_detail_childview_layout,
							null);
			DroidWriterEditText titleContent = (DroidWriterEditText) convertView
					.findViewById(R.id.title_content);
			TextView weithTv = (TextView) convertView
					.findViewById(R.id.weight);
			TextView weekTv = (TextView) convertView.findViewById(R.id.week);
			TextView endTimeTv = (TextView) convertView
					.findViewById(R.id.endtime);
			TextView conclusion = (TextView) convertView
					.findViewById(R.id.day_conclusion);
			TextView selfscore = (TextView) convertView
					.findViewById(R.id.self_score);
			TextView audit = (TextView) convertView
					.findViewById(R.id.day_audit);
			TextView auditcontent = (TextView) convertView
					.findViewById(R.id.auditcontent);
			TextView zttextview = (TextView) convertView
					.findViewById(R.id.zttextview);
			// Turning off the cursor and focus makes the editor widget act as a read-only
			// rich-text display inside the list.
			titleContent.setCursorVisible(false);
			titleContent.setFocusable(false);
			titleContent.setFocusableInTouchMode(false);
			// A reason that is empty after trimming shows the fixed "no audit content" text;
			// otherwise the untrimmed reason is shown.
			if (generals.get(groupPosition).get(childPosition)
					.getStateeditReason().trim().length() == 0) {
				audit.setText("无审核内容");
			} else {
				audit.setText(generals.get(groupPosition).get(childPosition)
						.getStateeditReason());
			}
			// The reviewer line is filled only when the reviewer name has non-blank text. For
			// reviewer "A" with time "T" it reads "审核人:A 审核时间:T".
			if (generals.get(groupPosition).get(childPosition).getReviewer()
					.trim().length() == 0) {
				auditcontent.setText("");
			} else {
				auditcontent
						.setText("审核人:"
								+ generals.get(groupPosition).get(childPosition)
										.getReviewer() + " 审核时间:"
								+ generals.get(groupPosition).get(childPosition)
										.getAudittime());
			}

			// The title is wrapped in a blue font tag and put above the content with a line break.
			// Each part passes through LogModule.handleHtmlString before the two are joined.
			titleContent.setTextHTML("<font color='#3D71BD'>"
					+ LogModule.handleHtmlString(generals.get(groupPosition)
							.get(childPosition).getTitle())
					+ "</font><br/>"
					+ LogModule.handleHtmlString(generals.get(groupPosition)
							.get(childPosition).getLogcontent()));
			// The weight string gets a percent sign: "30" shows as "30%", and an empty weight
			// shows "%".
			weithTv.setText(generals.get(groupPosition).get(childPosition)
					.getWorkweight()
					+ "%");
			weekTv.setText(generals.get(groupPosition).get(childPosition)
					.getWeekTitle());
			endTimeTv.setText(generals.get(groupPosition).get(childPosition)
					.getEndtime());
			conclusion.setText(generals.get(groupPosition).get(childPosition)
					.getLogsummary());
			// Scores are matched as exact strings. Only "100", "90", "80" and "60" get a grade
			// label; "85" or the default empty string shows as unrated.
			if (generals.get(groupPosition).get(childPosition).getWorkscore()
					.equals("100")) {
				selfscore.setText("优(100)");
			} else if (generals.get(groupPosition).get(childPosition)
					.getWorkscore().equals("90")) {
				selfscore.setText("良(90)");
			} else if (generals.get(groupPosition).get(childPosition)
					.getWorkscore().equals("80")) {
				selfscore.setText("中(80)");
			} else if (generals.get(groupPosition).get(childPosition)
					.getWorkscore().equals("60")) {
				selfscore.setText("差(60)");
			} else {
				selfscore.setText("未评分");
			}

			// Text is set only when NullUtil.isNull says there is a value; otherwise the layout's
			// own text stays.
			if (!NullUtil.isNull(generals.get(groupPosition).get(childPosition)
					.getZt())) {
				zttextview.setText(generals.get(groupPosition)
						.get(childPosition).getZt());
			}

		} catch (Exception e) {
			Log.e(Tag, "log==" + e);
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
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// No parent is passed to inflate, so the group row is built without parent layout params.
		View view = LayoutInflater
				.from(context)
				.inflate(
						R.layout.item_list_log_day_groupview_layout,
						null);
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

}
