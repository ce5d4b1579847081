/*
 * Lets the user pick a workflow form to start from a grid of icons, and optionally narrow that
 * grid by workflow type. Each load (all forms, the type list, or the forms of one type) runs its
 * module call on a new thread, stores the result in a field and posts a message code from 1 to 6
 * to the handler. The handler dismisses the progress dialog and rebinds the grid or the list on
 * the main thread. The level field records the screen: 1 for the full grid, 2 for the type list, 3
 * for a grid filtered by one type. The back and filter buttons move between these levels, and
 * tapping a grid cell opens SendWorkFlowActivity with that cell's data.
 */
package com.fenvarel.activity.works;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.ToastUtils;

import com.bumptech.glide.Glide;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.workflow.MyHaveDoneWorkflowActivityNewL;
import com.fenvarel.activity.workflow.MyWorkflowActivityNewL;
import com.fenvarel.activity.workflow.WorkflowIndoingActivityL;
import com.fenvarel.model.WorkFlowModel;
import com.fenvarel.module.works.WorkFlowModule;
import com.fenvarel.util.util;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.CustomProgress;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.util.EncodingUtils;

/**
 * 发起流程
 */
public class WorkflowFormActivityNew extends BaseActivity {

	private SimpleAdapter adapter;
	/**
	 * Every form loaded by initDate. The filter button rebinds it when leaving the type list, or
	 * calls initDate again when it is empty.
	 */
	private ArrayList<HashMap<String, String>> arrayList;
	private GridView gridview;
	private List<String> groups;
	/**
	 * Each load replaces this with a new dialog, and the handler dismisses whichever dialog was
	 * created last.
	 */
	private CustomProgress customProgress;
	private ListView lh_list_view;

	private TextView spaceTextTV;
	private ImageView spaceImg;
	private WorkFlowModule workFlowModule;
	/**
	 * Workflow types from getFlowType. Both the type list adapter and its click handler index into
	 * it by row position.
	 */
	ArrayList<WorkFlowModel> list;
	private WorkFlowModel workFlowModel;
	/**
	 * Forms handed in by the starting intent when intentflag is true. Handler case 1 reads the
	 * extra from the intent again rather than using this field.
	 */
	private ArrayList<HashMap<String, String>> intentlist;
	private boolean intentflag;
	private ArrayList<HashMap<String, String>> intentList;
	/**
	 * Stays 0 until the type list has been requested once. It is set to 2 as soon as that request
	 * starts, so later filter taps rebind the cached list without fetching it again.
	 */
	private int isFirstStart =0;
	Context context;
	ImageView hahahahha;
	/**
	 * An empty value means no type filter is active. Grid clicks then take wftypeid from the
	 * clicked row of intentList, the list the grid shows.
	 */
	public String wFtypeid="";
	/**
	 * Forms of the type chosen in the type list, filled by getFlowNext and bound to the grid by
	 * handler case 5.
	 */
	ArrayList<HashMap<String,String>> list2;
	/**
	 * 1 means the full grid, 2 the type list, 3 a grid filtered by type. The back button reads it
	 * to decide whether to leave the screen or return to the type list.
	 */
	private int level=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_workflow_form_new);
		context=this;
		Intent intent=getIntent();
		// When true, handler case 1 fills the grid from the intent's list instead of the freshly
		// loaded arrayList.
		intentflag=intent.getBooleanExtra("intentflag", false);
		if(intentflag){
			intentlist=(ArrayList<HashMap<String,String>>)intent.getSerializableExtra("intentlist");
		}
		workFlowModule = new WorkFlowModule(this);
		workFlowModel = new WorkFlowModel();
		initBottom();

		tvsend.setVisibility(View.VISIBLE);
		tvsend.setText("筛   选");
		// The filter button toggles between the type list and the full grid. When offline it only
		// shows a toast and leaves the screen as it is.
		tvsend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!util.isNetworkAvailable(WorkflowFormActivityNew.this)){
					ToastUtils.show(WorkflowFormActivityNew.this,"获取数据失败，请检查网络");
				}else{
					// Clearing the filter makes grid taps read wftypeid from each row again.
					wFtypeid="";
				// The type list is showing (level 2), so this tap returns to the full grid at
				// level 1.
				if(lh_list_view.getVisibility()==View.VISIBLE){
					setTitle("发起流程");
					tvsend.setText("筛   选");
					lh_list_view.setVisibility(View.GONE);
					gridview.setVisibility(View.VISIBLE);
					level=1;

                    // A cached non-empty arrayList is rebound directly. An empty one triggers a
                    // fresh load, which reports through case 1 or case 2.
                    if(arrayList.size() > 0) {
						gridAdapter gridAdapter=new gridAdapter(arrayList);
						intentList=arrayList;
						gridview.setAdapter(gridAdapter);
						customProgress.dismiss();
						spaceTextTV.setVisibility(View.GONE);
						spaceImg.setVisibility(View.GONE);
					} else {
						initDate();
					}
				}else{
					setTitle("请选择流程类别");
					tvsend.setText("全部流程");
					level=2;
					lh_list_view.setVisibility(View.VISIBLE);
					gridview.setVisibility(View.GONE);
					// The first switch to the type list fetches types. Later switches rebind the
					// list already held in list.
					if(isFirstStart ==0){
						getFlowType();
						isFirstStart =2;
					}else{
						spaceTextTV.setVisibility(View.GONE);
						spaceImg.setVisibility(View.GONE);
						listAdapter listAdpter = new listAdapter(context, list);
						lh_list_view.setAdapter(listAdpter);
					}
				}
				}
			}
		});

		setTitle("发起流程");
		// initView binds the grid, list and placeholder views that the handler writes to once
		// initDate's result arrives.
		initView();
		initDate();
		// The load still runs while offline. Only the placeholder text changes, so an empty result
		// shows a network hint.
		if(!util.isNetworkAvailable(context)){
			spaceTextTV.setText("获取数据失败，请检查网络");
		}
	}

	/**
	 * Builds the popup menu for switching to the pending, own and done workflow lists. Picking one
	 * of those three starts that activity and finishes this one, and every pick closes the popup.
	 */
	protected void initSet() {
		groups = new ArrayList<String>();
		groups.add("待办流程");
		groups.add("我的流程");
		groups.add("已办流程");
		groups.add("取　　消");
		initpopupWindow(groups);
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
											@Override
											public void onItemClick(AdapterView<?> parent, View view, int position,
																	long id) {
												if(parent.getItemAtPosition(position).equals("我的流程")){
													Intent showIntent = new Intent();
													showIntent.setClass(WorkflowFormActivityNew.this, MyWorkflowActivityNewL.class);
													startActivity(showIntent);
													finish();
												}
												if(parent.getItemAtPosition(position).equals("待办流程")){
													Intent showIntent = new Intent();
													showIntent.setClass(WorkflowFormActivityNew.this, WorkflowIndoingActivityL.class);
													startActivity(showIntent);
													finish();
												}
												if(parent.getItemAtPosition(position).equals("已办流程")){
													Intent showIntent = new Intent();
													showIntent.setClass(WorkflowFormActivityNew.this, MyHaveDoneWorkflowActivityNewL.class);
													startActivity(showIntent);
													finish();
												}
												if (parent.getItemAtPosition(position).equals("取　　消")) {
													popupWindow.dismiss();
												}
												if (popupWindow != null) {
													popupWindow.dismiss();
												}
											}
										});
	}

	/**
	 * Reads the whole asset in one read sized by available() and decodes the bytes as GBK. On any
	 * exception it prints the trace and returns the empty string.
	 */
	public String getFromAssets(String fileName){
		String Result="";
		try {
			InputStream in = getResources().getAssets().open(fileName);
			int length = in.available();
			byte [] buffer = new byte[length];
			in.read(buffer);
			Result += EncodingUtils.getString(buffer, "GBK");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Result;
	}

	private void initView() {
		gridview = (GridView) findViewById(R.id.lh_grid_view);
		// A transparent selector stops grid cells from drawing a highlight when pressed.
		gridview.setSelector(new ColorDrawable(0));
		spaceTextTV = (TextView) findViewById(R.id.lh_spaceText);
		spaceImg = (ImageView) findViewById(R.id.lh_spaceImg);
		lh_list_view = (ListView) findViewById(R.id.lh_list_view);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The cell's id and type live in the text views that gridAdapter fills from the
				// row's "id" and "type" keys, and they are read back here.
				TextView idview = (TextView) view.findViewById(R.id.lh_id);
				TextView titleview = (TextView) view.findViewById(R.id.lh_grid_text);
				TextView typeview = (TextView) view.findViewById(R.id.lh_json);

				Intent intent = new Intent(WorkflowFormActivityNew.this,SendWorkFlowActivity.class);
				intent.putExtra("title", titleview.getText().toString());
				intent.putExtra("id", idview.getText().toString());
				intent.putExtra("type", typeview.getText().toString());
				// intentList always points at the list currently bound to the grid: case 1 or case
				// 5 of the handler, or the filter toggle.
				intent.putExtra("intentlist",intentList);
				if(wFtypeid.length()>0){
					intent.putExtra("wftypeid", wFtypeid);
				}else{
					intent.putExtra("wftypeid", intentList.get(position).get("wftypeid"));
				}
				startActivity(intent);
			}

		});

		tvback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Levels 1 and 2 leave for WorkflowMainActivityNew. Level 3 goes back one step to
				// the type list without fetching it again.
				if(level ==1  || level==2){
					Intent intent=new Intent(WorkflowFormActivityNew.this,WorkflowMainActivityNew.class);
					startActivity(intent);
					finish();
				}else if(level ==3){
					setTitle("请选择流程类别");
					tvsend.setText("全部流程");
					level=2;
					lh_list_view.setVisibility(View.VISIBLE);
					gridview.setVisibility(View.GONE);
					if(list.size() > 0) {
						listAdapter listAdpter = new listAdapter(context, list);
						lh_list_view.setAdapter(listAdpter);
						spaceTextTV.setVisibility(View.GONE);
						spaceImg.setVisibility(View.GONE);
					}else{
						spaceTextTV.setVisibility(View.GONE);
						spaceImg.setVisibility(View.GONE);
					}
				}
			}
		});
		// The popup menu button is hidden, so showWindow is not reachable from this screen as laid
		// out here.
		tvset.setVisibility(View.GONE);
		tvset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showWindow(v);
			}
		});

		// Tapping a type loads that type's forms in the background. wFtypeid and level 3 are set
		// immediately, before the result arrives, so later grid taps send this type id.
		lh_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				getFlowNext(list.get(i).getWftypeid());
				wFtypeid=list.get(i).getWftypeid();
				level=3;
			}
		});

	}

//获取流程类别列表
	public void getFlowType() {
		// A non-empty result posts 3 to bind the type list. An empty one posts 4, which shows a
		// network toast and hides the placeholder.
		customProgress = CustomProgress.show(context,
				"加载中...", true, null);
		new Thread(new Runnable() {
			@Override
			public void run() {
				list = workFlowModule.getFlowType();

				Message msg = handler.obtainMessage();
				if (list.size() > 0) {
					msg.what = 3;
				} else {
					msg.what = 4;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}
//获取流程列表详情

	public void getFlowNext(final String lineId) {
		customProgress = CustomProgress.show(context,
				"加载中...", true, null);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A non-empty result posts 5 to show the filtered grid. An empty one posts 6 to
				// show the empty placeholder.
				list2 = workFlowModule.getFlowNext(lineId);

				Message msg = handler.obtainMessage();
				if (list2.size() > 0) {
					msg.what = 5;
				} else {
					msg.what = 6;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}
	/**
	 * Runs on the main thread, which the loader threads reach only through sendMessage after
	 * storing their result. This ordering guarantees that list, list2 and arrayList are set before
	 * they are read here.
	 */
	private Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			// Every code first closes the dialog opened by the load that posted it.
			customProgress.dismiss();
			switch (msg.what) {
				// Non-empty initDate result. The grid shows either the intent's list or arrayList,
				// and intentList is set to match so that grid taps index the same rows.
				case 1:
					if(intentflag){
						ArrayList<HashMap<String,String>>intentlist=(ArrayList<HashMap<String,String>>)getIntent().
								getSerializableExtra("intentlist");
						gridAdapter gridAdapter=new gridAdapter(intentlist);
						intentList=intentlist;
						gridview.setAdapter(gridAdapter);
						customProgress.dismiss();
						spaceTextTV.setVisibility(View.GONE);
						spaceImg.setVisibility(View.GONE);
					}else{
						gridAdapter gridAdapter=new gridAdapter(arrayList);
						intentList=arrayList;
						gridview.setAdapter(gridAdapter);
						customProgress.dismiss();
						spaceTextTV.setVisibility(View.GONE);
						spaceImg.setVisibility(View.GONE);
					}
					break;
				// Empty initDate result. The list is hidden and the image and text placeholder are
				// shown.
				case 2:
					customProgress.dismiss();
					lh_list_view.setVisibility(View.GONE);
					spaceTextTV.setVisibility(View.VISIBLE);
					spaceImg.setVisibility(View.VISIBLE);
					break;
				case 3:
					customProgress.dismiss();
					spaceTextTV.setVisibility(View.GONE);
					spaceImg.setVisibility(View.GONE);
					listAdapter listAdpter = new listAdapter(context, list);
					lh_list_view.setAdapter(listAdpter);
					break;
				// Empty type list. It is reported only by toast, with both placeholders hidden.
				case 4:
					customProgress.dismiss();
					Toast.makeText(context,"联网失败,请检查您的网络",Toast.LENGTH_SHORT).show();
					spaceTextTV.setVisibility(View.GONE);
					spaceImg.setVisibility(View.GONE);
					break;
				// The grid is switched back into view only if it was hidden, and the title and
				// filter label are restored then. wFtypeid keeps the chosen type for grid taps.
				case 5:
					customProgress.dismiss();
					gridAdapter gridAdapter=new gridAdapter(list2);
					intentList=list2;
					gridview.setAdapter(gridAdapter);
					spaceTextTV.setVisibility(View.GONE);
					spaceImg.setVisibility(View.GONE);
					if(gridview.getVisibility() == View.GONE){
						gridview.setVisibility(View.VISIBLE);
						lh_list_view.setVisibility(View.GONE);
						tvsend.setText("筛   选");
						setTitle("发起流程");
					}
					break;
				// No forms for the chosen type. The grid stays hidden and the placeholder text
				// depends on whether the network is up.
				case 6:
					customProgress.dismiss();
					tvsend.setText("筛   选");
					setTitle("发起流程");
					lh_list_view.setVisibility(View.GONE);
					spaceTextTV.setVisibility(View.VISIBLE);
					if(!util.isNetworkAvailable(context)){
						spaceTextTV.setText("数据获取失败，请检查网络");
					}else {
						spaceTextTV.setText("系统暂无数据");
					}
					spaceImg.setVisibility(View.VISIBLE);
					break;
			}
		};
	};

	/**
	 * Loads every form off the main thread and posts 1 for a non-empty result or 2 for an empty
	 * one.
	 */
	private void initDate() {
		customProgress = CustomProgress.show(WorkflowFormActivityNew.this, "加载中...", true, null);
		new Thread() {
			@Override
			public void run() {
				arrayList = workFlowModule.getWorkFlowList2();
				Message message = new Message();
				if (arrayList.size() > 0) {
					message.what = 1;
				} else {
					message.what = 2;
				}
				handler.sendMessage(message);
			};
		}.start();
	}

	/**
	 * Shows workflow type names in the type list, one row per WorkFlowModel.
	 */
	class listAdapter extends BaseAdapter {
		Context context;
		ArrayList<WorkFlowModel> list;

		public listAdapter(Context cox, ArrayList<WorkFlowModel> list) {
			this.context = cox;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int i) {
			return list.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			ViewHolder holder;
			if (view == null) {
				view = View.inflate(context, R.layout.item_list_work_flow_type, null);
				holder = new ViewHolder(view);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
				// Clears the recycled row's text before the new name is set.
				holder.tv_line_type_name.setText(null);
			}
			holder.tv_line_type_name.setText(list.get(i).getWftypename());
            // Only the last row shows its divider line. With three types, only row index 2 has
            // tv_line visible.
            if (i == list.size() - 1) {
                    holder.tv_line.setVisibility(View.VISIBLE);
               } else {
                    holder.tv_line.setVisibility(View.GONE);
               }
			return view;
		}

		class ViewHolder {
			TextView tv_line_type_name;
			TextView tv_line;
			LinearLayout ll_type_to_next;
			View v;

			public ViewHolder(View v) {
				this.v=v;
				tv_line_type_name=(TextView)v.findViewById(R.id.tv_line_type_name);
				tv_line=(TextView)v.findViewById(R.id.tv_line);
				ll_type_to_next=(LinearLayout)v.findViewById(R.id.ll_type_to_next);
			}
		}
	}
	/**
	 * Shows one grid cell per map row, reading the keys "title", "id", "type" and "path". The id
	 * and type are kept in text views so the click handler can read them back.
	 */
	class gridAdapter extends BaseAdapter {

		ArrayList<HashMap<String,String>> arrayList;

		public gridAdapter(ArrayList<HashMap<String,String>> arrayList){
			this.arrayList=arrayList;
		}

		@Override
		public int getCount() {
			return arrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return arrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolders holders;
			if(convertView==null){
				convertView=getLayoutInflater().inflate(R.layout.lh_grid_layout,null);
				holders=new ViewHolders(convertView);
				convertView.setTag(holders);
			}else{
				holders=(ViewHolders)convertView.getTag();
				// Clears a recycled cell first so that the old icon does not show while Glide
				// loads the new one.
				holders.textview.setText(null);
				holders.imageview.setImageDrawable(null);
				holders.idview.setText(null);
				holders.typeview.setText(null);
			}


			holders.textview.setText(arrayList.get(position).get("title"));
			holders.idview.setText(arrayList.get(position).get("id"));
			holders.typeview.setText(arrayList.get(position).get("type"));
			String path="";
			// Strips the fixed image prefix, URL-encodes the rest as UTF-8 and prefixes it again.
			// For example, "a b.png" becomes "a+b.png". A "/" in the remainder is encoded as %2F,
			// and a path without the prefix is encoded whole.
			String s=arrayList.get(position).get("path").replace("http://wf-images.example/images/wf/","");
			String s1="";
			try {
				 s1= URLEncoder.encode(s, "utf-8");
				path="http://wf-images.example/images/wf/"+s1;
				// context here is the activity field set in onCreate, since this adapter has no
				// context of its own.
				Glide.with(context).load(path).into(holders.imageview);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return convertView;
		}

		class ViewHolders{
			public TextView textview;
			public ImageView imageview;
			public TextView idview;
			public TextView typeview;
			public ViewHolders(View v){
				textview=(TextView)v.findViewById(R.id.lh_grid_text);
				imageview=(ImageView)v.findViewById(R.id.lh_grid_image);
				idview=(TextView) v.findViewById(R.id.lh_id);
				typeview=(TextView) v.findViewById(R.id.lh_json);
			}
		}
	}
}
