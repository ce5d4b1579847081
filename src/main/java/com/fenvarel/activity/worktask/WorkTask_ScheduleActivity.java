/*
 * Shows one task progress item with its review entries. init reads "itemId" and a parcelable
 * "pList" from the intent extras, groups the list by item id and keeps the group whose id equals
 * itemId as currentList. initView renders the first entry of that group (details HTML in a
 * WebView, plus id, name and time) and lists the whole group through the review adapter. init only
 * needs intent data, so it can run before setContentView, but initView needs both the layout and a
 * non-empty currentList because it reads get(0).
 */
package com.fenvarel.activity.worktask;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.adapter.WorkTaskScheduleReviewAdapter;
import com.fenvarel.model.PlanModel;
import com.fenvarel.module.sysconfig.ConfigModule;
import com.fenvarel.views.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 任务进度
 */
public class WorkTask_ScheduleActivity extends BaseActivity implements
		XListView.IXListViewListener {
	private String itemId = "";
	private TextView taskplan_tvid;
	private TextView taskplan_item_name;
	private TextView taskplan_item_redepartname;
	private WebView taskplan_item_plans;

	private WorkTaskScheduleReviewAdapter mAdapter;
	private ListView lv_review;
	
	private ArrayList<PlanModel> pList = new ArrayList<PlanModel>();
	private List<List<PlanModel>> planmodelsList = new ArrayList<List<PlanModel>>();
	private ArrayList<PlanModel> currentList = new ArrayList<PlanModel>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		init();
		setContentView(R.layout.worktask_schedule);
		initBottom();
		setTitle("任务进度评审情况");
		tvback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvset.setVisibility(View.GONE);

		initView();

	}
	
	private void init(){
		// Assumes the intent carries an extras bundle; itemId stays empty when the key is absent.
		if (getIntent().getExtras().getString("itemId") != null) {
			itemId = getIntent().getExtras().getString("itemId");
		}

		if (getIntent().getExtras().<PlanModel>getParcelableArrayList("pList") != null) {
			pList = getIntent().getExtras().<PlanModel>getParcelableArrayList("pList");
		   planmodelsList = getGroupList(pList);
		   
		   for(int i=0;i<planmodelsList.size();i++){
			   // Map keys are unique, so at most one group matches; an empty itemId leaves
			   // currentList empty.
			   if(itemId!=null&&!itemId.equals("")&&Integer.parseInt(itemId)==planmodelsList.get(i).get(0).getItemid()){
				   currentList = (ArrayList<PlanModel>) planmodelsList.get(i);
			   }
		   }
			
		}
	}

	private void initView() {
		taskplan_tvid = (TextView) findViewById(R.id.taskplan_tvid);
		taskplan_item_name = (TextView) findViewById(R.id.taskplan_item_name);
		taskplan_item_redepartname = (TextView) findViewById(R.id.taskplan_item_redepartname);
		taskplan_item_plans = (WebView) findViewById(R.id.taskplan_item_plans);
		taskplan_item_plans.getSettings().setJavaScriptEnabled(false);
		taskplan_item_plans.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		taskplan_item_plans.getSettings().setLoadsImagesAutomatically(true);
		taskplan_item_plans.getSettings().setUseWideViewPort(false);

		ConfigModule config = new ConfigModule(this);
		// Drops the "/tel/phonenew.aspx" part of the configured address and appends
		// "/editor/attached/", giving the server folder that holds attachments.
		String url = config.getUrl().replace("/tel/phonenew.aspx", "")
				+ "/editor/attached/";
		// Images are capped at the view width, and relative attachment paths become absolute,
		// because the WebView loads this HTML with a null base URL and could not resolve relative
		// paths.
		String aa = currentList.get(0).getDetails().replace("<img", "<img style='max-width:100%;'");
		aa =aa.replace("/editor/attached/", url);
		taskplan_item_plans.loadDataWithBaseURL(null, aa, "text/html",
				"utf-8", null);
		taskplan_tvid.setText(String.valueOf(currentList.get(0).getItemid()));
		taskplan_item_name.setText(currentList.get(0).getTruename());
		// The registration time is placed in the view named for the department.
		taskplan_item_redepartname.setText(currentList.get(0).getRegtime());

		lv_review = (ListView) findViewById(R.id.lv_review);
		mAdapter = new WorkTaskScheduleReviewAdapter(WorkTask_ScheduleActivity.this, currentList);
		lv_review.setAdapter(mAdapter);
		// The adapter is given currentList directly, so every entry of the group, the first one
		// included, appears in the review list.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}
	// 集合排序(按ID升序排序)
		class PlanModelComparatorAsc implements Comparator<PlanModel> {
			public int compare(PlanModel u1, PlanModel u2) {
				int itemId1 = u1.getItemid();
				int itemId2 = u2.getItemid();
				if (itemId1 > itemId2) {
					return 1;
				} else if (itemId1 == itemId2) {
					return 0;
				} else {
					return -1;
				}
			}
		}

		// 集合排序(按首条记录的ID降序排序)
		class PlanModelComparatorDesc implements Comparator<List<PlanModel>> {
			public int compare(List<PlanModel> lists1, List<PlanModel> lists2) {
				int itemId1 = lists1.get(0).getItemid();
				int itemId2 = lists2.get(0).getItemid();
				if (itemId1 > itemId2) {
					return -1;
				} else if (itemId1 == itemId2) {
					return 0;
				} else {
					return 1;
				}
			}
		}
		/**
		 * Buckets entries by item id in a HashMap, keeping input order inside each bucket, then
		 * sorts the buckets by descending id; for ids [3, 5, 3] it returns [[5], [3, 3]]. A null
		 * or empty input gives an empty list.
		 */
		private List<List<PlanModel>> getGroupList(ArrayList<PlanModel> pList) {
			List<List<PlanModel>> mList = new ArrayList<List<PlanModel>>();
			Map<Integer, List<PlanModel>> map = new HashMap<Integer, List<PlanModel>>();
			if (pList == null || pList.size() <= 0) {
			} else {
				for (PlanModel p : pList) {
					List<PlanModel> newList = new ArrayList<PlanModel>();
					int id = p.getItemid();
					// The first entry for an id creates its bucket; later entries with the same id
					// are added to it.
					if (map.get(id) == null) {
						map.put(id, new ArrayList<PlanModel>());
					}
					newList = map.get(id);
					newList.add(p);
					map.put(id, newList);
				}
				for (Map.Entry<Integer, List<PlanModel>> entry : map.entrySet()) {
					List<PlanModel> temp = entry.getValue();
					mList.add(temp);
				}
				PlanModelComparatorDesc comparator = new PlanModelComparatorDesc();
				Collections.sort(mList, comparator);
			}
			return mList;
		}
}
