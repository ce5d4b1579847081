/*
 * Groups PlanModel entries by itemid and shows one row per group, using the first entry of each
 * group for the details HTML, id, name and registration time. The constructor builds the groups
 * once with getGroupList, sorted by descending itemid, so later changes to the passed list do not
 * regroup the rows. Tapping a row counts the group's entries whose appid NullUtil.isNull does not
 * flag. When that count is above one, the tap opens WorkTask_ScheduleActivity with the full
 * ungrouped list and the group's itemid; otherwise it shows a toast saying the progress has not
 * been reviewed.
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
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.worktask.WorkTask_ScheduleActivity;
import com.fenvarel.cache.util.NullUtil;
import com.fenvarel.model.PlanModel;
import com.fenvarel.module.sysconfig.ConfigModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskCommentAdapterNew extends BaseAdapter {

	private Context context;

	private ArrayList<PlanModel> planModelList = new ArrayList<PlanModel>();
	/**
	 * Holds one inner list per itemid, in descending itemid order. Each inner list has at least
	 * one entry, which getView and the comparator rely on when they read element 0.
	 */
	private ArrayList<List<PlanModel>> mList = new ArrayList<List<PlanModel>>();

	public TaskCommentAdapterNew(Context context,
			ArrayList<PlanModel> planModelList) {

		this.context = context;
		this.planModelList = planModelList;
		// The cast holds because getGroupList always builds its result as an ArrayList.
		this.mList = (ArrayList<List<PlanModel>>) getGroupList(planModelList);
		
		
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored.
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
		String url = config.getUrl().replace("/tel/phonenew.aspx", "")
				+ "/editor/attached/";

		// Only the first entry of a group supplies the HTML and header fields; the group's other
		// entries are not shown in the row.
		String aa = mList.get(position).get(0).getDetails()
				.replace("<img", "<img style='max-width:100%;'")
				.replace("/editor/attached/", url);

		taskplan_item_plans.loadDataWithBaseURL(null, aa, "text/html", "utf-8",
				null);

		taskplan_tvid.setText(mList.get(position).get(0).getItemid()+"");
		taskplan_item_name.setText(mList.get(position).get(0).getTruename());
		taskplan_item_redepartname.setText(mList.get(position).get(0).getRegtime());

		int po = position;
		LinearLayout ll_main = (LinearLayout) view.findViewById(R.id.ll_main);
		ll_main.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mList != null && mList.size() > 0) {
					ArrayList<PlanModel> tempList = (ArrayList<PlanModel>) mList.get(po);
					// Starts from the group size and subtracts each entry whose appid
					// NullUtil.isNull flags. For example, a group of 3 with one flagged entry
					// leaves a count of 2, which opens the schedule.
					int count = tempList.size();
					for (int i = 0; i < tempList.size(); i++){
						if (NullUtil.isNull(tempList.get(i).getAppid())){
							--count;
						}
					}
					
					// A count of 0 or 1 shows the toast; only groups with at least two counted
					// entries open the activity.
					if (count > 1){
						String itemId = String.valueOf(mList.get(po).get(0).getItemid());

						Intent intent = new Intent(); // 用于传递对象
						Bundle bundle = new Bundle();
						// The activity receives the whole original list, not just this group, and
						// finds the group through itemId.
						bundle.putParcelableArrayList("pList", planModelList);
						intent.putExtras(bundle);
						intent.putExtra("itemId", itemId);
						intent.setClass(context,
								WorkTask_ScheduleActivity.class);
						context.startActivity(intent);
					}else{
						Toast.makeText(context, "本进度未被评审！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		return view;
	}
	
	
	/**
	 * 进行适配器的更新时，使用的提纯方法（planid相同的先变成初步的list集合，在进行排序按从大到小）
	 * @param pList
	 * @return
	 */
	private List<List<PlanModel>> getGroupList(ArrayList<PlanModel> pList){
		List<List<PlanModel>> mList = new ArrayList<List<PlanModel>>();
		Map<Integer, List<PlanModel>> map = new HashMap<Integer, List<PlanModel>>();
		
		if (pList != null && pList.size() > 0){
			for (PlanModel p : pList){
				 
				List<PlanModel> planList = new ArrayList<PlanModel>();
				int id = p.getItemid();
				
				// Creates the group the first time an itemid appears; entries keep their input
				// order within each group.
				if (map.get(id) == null){
					map.put(id, new ArrayList<PlanModel>());
				}
				
				List<PlanModel> newList = map.get(id);
				newList.add(p);
				
				map.put(id, newList);
			}
			
			// 收集按planid分好的各组数据
			for (Map.Entry<Integer, List<PlanModel>> entry : map.entrySet()) {
				mList.add(entry.getValue());
		    }
			
			// Sorts groups by the itemid of their first entry, largest first. For example, groups
			// with ids 3, 7 and 5 become 7, 5, 3.
			PlanModelComparatorDesc comparator = new PlanModelComparatorDesc();
			// 按照planid降序排列
			Collections.sort(mList, comparator);
		}
		
		return mList;
	}
	
	/**
	 * Orders single PlanModel entries by ascending itemid.
	 */
	class PlanModelComparatorAsc implements Comparator<PlanModel> {
		
		@Override
		public int compare(PlanModel lhs, PlanModel rhs){
			
			int itemId1 = lhs.getItemid();
			int itemId2 = rhs.getItemid();
			
			return itemId1 > itemId2 ? 1 : (itemId1 == itemId2 ? 0 : -1);
		}
	}
	
	class PlanModelComparatorDesc implements Comparator<List<PlanModel>> {
		
		@Override
		public int compare(List<PlanModel> lhs, List<PlanModel> rhs){
			
			int itemId1 = lhs.get(0).getItemid();
			int itemId2 = rhs.get(0).getItemid();
			
			// Returns -1 when the left id is larger, so larger ids sort first. The explicit
			// comparisons avoid the overflow that subtracting ids could cause.
			return itemId1 > itemId2 ? -1 : (itemId1 == itemId2 ? 0 : 1);
		}
	}
	
}
