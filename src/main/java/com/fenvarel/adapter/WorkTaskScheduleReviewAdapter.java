/*
 * Shows the reviews of one progress report. Only entries that carry an appid are kept, and each is
 * shown as reviewer name, time and text.
 */
package com.fenvarel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvarel.cache.util.NullUtil;
import com.fenvarel.model.PlanModel;
import com.fenvarel.activity.etn.R;

import java.util.ArrayList;

/** 任务进度的评审: one row per review (apptruename, appregtime, ppdetails) of one progress report. */
public class WorkTaskScheduleReviewAdapter extends BaseAdapter {
	private Context context;
	/**
	 * A filtered copy made in the constructor, so later changes to the caller's list are not seen.
	 */
	private ArrayList<PlanModel> reviews = new ArrayList<PlanModel>();

	public WorkTaskScheduleReviewAdapter(Context context, ArrayList<PlanModel> list) {
		this.context = context;
		for (PlanModel p : list) {
			// Entries that NullUtil.isNull treats as having no appid are left out, so non-review
			// entries get no row.
			if (!NullUtil.isNull(p.getAppid())) {
				reviews.add(p);
			}
		}
	}

	@Override
	public int getCount() {
		return reviews.size();
	}

	@Override
	public Object getItem(int position) {
		return reviews.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call, and convertView is ignored.
		View view = LayoutInflater.from(context).inflate(R.layout.worktask_review_item, null);
		PlanModel p = reviews.get(position);
		((TextView) view.findViewById(R.id.review_name)).setText(p.getApptruename());
		((TextView) view.findViewById(R.id.review_time)).setText(p.getAppregtime());
		((TextView) view.findViewById(R.id.review_details)).setText(p.getPpdetails());
		return view;
	}
}
