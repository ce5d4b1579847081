/*
 * Feeds an ExpandableListView with daily log entries grouped under headings. generalsTypes gives
 * one heading per group and generals gives the matching list of LogModel rows, so both lists are
 * indexed in parallel and need the same length and order. Group rows show the heading. Child rows
 * show the title and body as read-only rich text, plus weight, week, end time, summary, review,
 * auditor and two score labels. A child with a non-positive id or an out-of-range position is
 * inflated but hidden.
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

import hu.scythe.droidwriter.DroidWriterEditText;

import java.util.ArrayList;

public class LogDayCommentDetailAdapter extends BaseExpandableListAdapter {

	private String Tag = "ExpanAdapter";

	private Context context;// 运行上下文
	/**
	 * Group headings. The index of each heading matches the index of its row list in generals, and
	 * getGroupCount counts only this list.
	 */
	ArrayList<String> generalsTypes;
	// 信息集合
	private ArrayList<ArrayList<LogModel>> generals;

	// 组列表的构造函数
	public LogDayCommentDetailAdapter(Context context, ArrayList<String> generalsTypes, ArrayList<ArrayList<LogModel>> generals) {
		super();
		this.context = context;
		this.generalsTypes = generalsTypes;
		this.generals = generals;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return generals.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The id is only the position inside its group, so children in different groups share the
		// same ids.
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
 View convertView, ViewGroup parent) {

		try {
			LayoutInflater inflater = LayoutInflater.from(context);
			// A new view is inflated on every call and convertView is ignored, so a GONE
			// visibility set on an earlier row never carries over to a reused one.
			convertView = inflater.inflate(R.layout.item_list_log_day_comment_detail, null);
			ArrayList<LogModel> Loglist = new ArrayList<LogModel>();
			Loglist = generals.get(groupPosition);

			if (Loglist.size() > childPosition) {
				LogModel logModel = new LogModel();
				logModel = Loglist.get(childPosition);

				// Only entries with an id above zero are treated as real rows. Any other entry
				// leaves the inflated view hidden.
				if (logModel.getId() > 0) {

					DroidWriterEditText titleContent = (DroidWriterEditText) convertView
							.findViewById(R.id.title_content);
					TextView weithTv = (TextView) convertView.findViewById(R.id.weight);
					TextView weekTv = (TextView) convertView.findViewById(R.id.week);
					TextView endTimeTv = (TextView) convertView.findViewById(R.id.endtime);
					TextView conclusion = (TextView) convertView.findViewById(R.id.day_conclusion);
					TextView commentTv = (TextView) convertView.findViewById(R.id.day_comment);
					TextView finalscore = (TextView) convertView.findViewById(R.id.finalscore);
					TextView selfscore = (TextView) convertView.findViewById(R.id.self_score);
					TextView audit = (TextView) convertView.findViewById(R.id.day_audit);
					TextView auditcontent = (TextView) convertView.findViewById(R.id.auditcontent);

					// The rich-text editor is used only for display here, so it gets no cursor and
					// no focus.
					titleContent.setCursorVisible(false); // 隐藏光标
					titleContent.setFocusable(false); // 禁止得到焦点
					titleContent.setFocusableInTouchMode(false);

					audit.setText(logModel.getStateeditReason());
					// The colored title and the body are joined by a line break, and each part
					// goes through handleHtmlString first.
					titleContent.setTextHTML("<font color='#3D71BD'>" + LogModule.handleHtmlString(logModel.getTitle()) + "</font><br/>"
							+ LogModule.handleHtmlString(logModel.getLogcontent()));

					weithTv.setText(logModel.getWorkweight() + "%");
					weekTv.setText(logModel.getWeekTitle());
					endTimeTv.setText(logModel.getEndtime());
					conclusion.setText(logModel.getLogsummary());

					// A blank review and the literal text "null" both show as not yet reviewed.
					if (logModel.getSuperiorreview().trim().length() == 0 || logModel.getSuperiorreview().equals("null")) {
						commentTv.setText("未评价");
					} else {
						commentTv.setText(logModel.getSuperiorreview());
					}

					// With no reviewer, the audit line is cleared instead of showing empty labels.
					if (generals.get(groupPosition).get(childPosition).getReviewer().trim().length() == 0) {
						auditcontent.setText("");
					} else {
						auditcontent.setText("审核人：" + generals.get(groupPosition).get(childPosition).getReviewer() + " 审核时间："
								+ generals.get(groupPosition).get(childPosition).getAudittime());
					}

					// Maps the score string to a grade label, for example "90" becomes "良(90)".
					// Any other value, such as "85" or "", shows as not scored.
					if (logModel.getSuperiorscoring().equals("100")) {
						finalscore.setText("优(100)");
					} else if (logModel.getSuperiorscoring().equals("90")) {
						finalscore.setText("良(90)");
					} else if (logModel.getSuperiorscoring().equals("80")) {
						finalscore.setText("中(80)");
					} else if (logModel.getSuperiorscoring().equals("60")) {
						finalscore.setText("差(60)");
					} else {
						finalscore.setText("未评分");
					}

					// The self score uses the same four-value mapping as the superior score above.
					if (logModel.getWorkscore().equals("100")) {
						selfscore.setText("优(100)");
					} else if (logModel.getWorkscore().equals("90")) {
						selfscore.setText("良(90)");
					} else if (logModel.getWorkscore().equals("80")) {
						selfscore.setText("中(80)");
					} else if (logModel.getWorkscore().equals("60")) {
						selfscore.setText("差(60)");
					} else {
						selfscore.setText("未评分");
					}
				} else {
					convertView.setVisibility(View.GONE);
				}

			} else {
				convertView.setVisibility(View.GONE);
			}
		} catch (Exception ex) {
			Log.e(Tag, "log==" + ex);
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
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Group views are also inflated fresh each time and only the heading text is filled in.
		convertView = LayoutInflater.from(context).inflate(R.layout.item_list_log_day_groupview_layout, null);
		TextView markTitleTv = (TextView) convertView.findViewById(R.id.mark_title);
		markTitleTv.setText(generalsTypes.get(groupPosition));
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children report as selectable, so the list delivers click events for them.
		return true;
	}

}
