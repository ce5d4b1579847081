/*
 * Shows one row per map in a list of comment records, rendering each record's details HTML in a
 * WebView and its id, truename and regtime in text views. Relative /editor/attached/ image paths
 * in the HTML are rewritten to absolute URLs on the configured server, and images are capped to
 * the row width. When the adapter was built with a non-empty PlanModel list, tapping a row opens
 * WorkTask_ScheduleActivity with that list and the row's id.
 */
package com.fenvarel.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.worktask.WorkTask_ScheduleActivity;
import com.fenvarel.model.PlanModel;
import com.fenvarel.module.sysconfig.ConfigModule;

import java.util.ArrayList;
import java.util.HashMap;

public class TaskCommentAdapter extends BaseAdapter {

	private Context context;

	/** 评价集合 **/
	private ArrayList<HashMap<String, String>> maplist = new ArrayList<HashMap<String, String>>();

	// 进度列表
	private ArrayList<PlanModel> pList = new ArrayList<PlanModel>();

	/**
	 * pList stays as the empty default list, so rows of an adapter built this way do nothing when
	 * tapped.
	 */
	public TaskCommentAdapter(Context context,
			ArrayList<HashMap<String, String>> maplist) {

		this.context = context;
		this.maplist = maplist;
	}

	public TaskCommentAdapter(Context context,
			ArrayList<HashMap<String, String>> maplist,
			ArrayList<PlanModel> pList) {
		this.context = context;
		this.maplist = maplist;
		this.pList = pList;
	}

	@Override
	public int getCount() {
		return maplist.size();
	}

	@Override
	public Object getItem(int position) {
		return maplist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so each row gets a fresh
		// WebView.
		View view = LayoutInflater.from(this.context).inflate(
				R.layout.taskplan_list_item, null);

		TextView taskplan_tvid = (TextView) view
				.findViewById(R.id.taskplan_tvid);
		TextView taskplan_item_name = (TextView) view
				.findViewById(R.id.taskplan_item_name);
		TextView taskplan_item_redepartname = (TextView) view
				.findViewById(R.id.taskplan_item_redepartname);

		WebView taskplan_item_plans = (WebView) view
				.findViewById(R.id.taskplan_item_plans);

		// 整体内容
		taskplan_item_plans.getSettings().setJavaScriptEnabled(false);
		taskplan_item_plans.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		taskplan_item_plans.getSettings().setLoadsImagesAutomatically(true);
		taskplan_item_plans.getSettings().setUseWideViewPort(false);
		// 得到地址
		ConfigModule config = new ConfigModule(context);
		// The base for attached files is the configured URL without /tel/phonenew.aspx, followed
		// by /editor/attached/. For example, a URL ending in /tel/phonenew.aspx ends in
		// /editor/attached/ after this step.
		String url = config.getUrl().replace("/tel/phonenew.aspx", "")
				+ "/editor/attached/";

		// The first replace adds an inline max-width of 100% to every img tag. The second turns
		// each /editor/attached/ path into the absolute base above, since the HTML is loaded with
		// a null base URL and relative paths would not resolve.
		String aa = maplist.get(position).get("details")
				.replace("<img", "<img style='max-width:100%;'")
				.replace("/editor/attached/", url);

		taskplan_item_plans.loadDataWithBaseURL(null, aa, "text/html", "utf-8",
				null);

		taskplan_tvid.setText(maplist.get(position).get("id"));
		taskplan_item_name.setText(maplist.get(position).get("truename"));
		// The regtime value is shown in the view named redepartname.
		taskplan_item_redepartname.setText(maplist.get(position).get("regtime"));

		// The position is copied into a local variable that the click listener captures.
		int po = position;
		LinearLayout ll_main = (LinearLayout) view.findViewById(R.id.ll_main);
		ll_main.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pList != null && pList.size() > 0) {
					String itemId = maplist.get(po).get("id");

					Intent intent = new Intent(); // 用于传递对象
					Bundle bundle = new Bundle();
					// The whole PlanModel list is passed, not just the entries for this row; the
					// activity receives the row's id separately as itemId.
					bundle.putParcelableArrayList("pList", pList);
					intent.putExtras(bundle);
					intent.putExtra("itemId", itemId);
					intent.setClass(context,
							WorkTask_ScheduleActivity.class);
					context.startActivity(intent);
				}
			}
		});

		return view;
	}
}
