/*
 * Shows a four-cell workflow menu under a header image, and each cell opens its own activity. The
 * first three cells carry count badges. On each onResume a loading dialog opens and a background
 * thread fetches a count map for the locally stored user. The thread copies three counts into
 * fields and posts message 1 (non-empty map) or 2 (empty map) to the main-thread handler. The
 * handler then fills the badges or shows a toast, and dismisses the dialog in both cases. Cell
 * heights are computed from screen size so that two rows fill the space left by the header, bottom
 * bar and status bar.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.MainActivity;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.workflow.MyHaveDoneWorkflowActivityNewL;
import com.fenvarel.activity.workflow.MyWorkflowActivityNewL;
import com.fenvarel.activity.workflow.WorkflowIndoingActivityL;
import com.fenvarel.model.UserModel;
import com.fenvarel.model.WorkDetialsModel;
import com.fenvarel.model.WorkFlowModel;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.module.works.WorkDetialsModule;
import com.fenvarel.module.works.WorkFlowModule;
import com.fenvarel.util.util;
import com.fenvarel.views.CustomProgress;
import com.fenvarel.views.WorkBaseActivity;

import java.util.HashMap;
import java.util.Random;

public class WorkflowMainActivityNew extends WorkBaseActivity{
	private Context context = null;
	private WorkFlowModel workflowModel = null;
	private WorkFlowModule workflowModule = null;
	
	
	private WorkDetialsModel workModel = null;
	private WorkDetialsModule workModule = null;
	private UserModel userModel = null;
	private UserModule userModule = null;
	/**
	 * Replaced on each initBind and then by the fetch result. The worker thread reads the keys
	 * "mywfcount", "mywaitcount" and "myhavedone" from it.
	 */
	HashMap<String, Integer> wfcount;
	/**
	 * Badge count for grid position 2. It is written on the worker thread and read by bindData on
	 * the main thread after message 1.
	 */
	int mywfcount = 0;
	// 待办流程数
	int mywaitcount = 0;
	// 已办流程数
	int myhavedone = 0;
	/** 自定义等待进度条*/
	CustomProgress customProgress;
	ImageView imagehehe;
	GridView gridView;
		/**
		 * Parallel to textID and indexed by grid position; its length is the adapter's item count.
		 * The order must match the position cases in onItemClick and the child indexes in
		 * bindData.
		 */
		int [] imageID = new int [] {
				R.drawable.daibanlc_new,R.drawable.yibanlc_new,R.drawable.mylc_new,R.drawable.faqilc_new,
	    	};
		String  [] textID = new String []{
				"待办流程","已办流程","我的流程","发起流程"
		};
		
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		/*

		 * 0 = 待办
		 * 1 = 已办
		 * 2 = 我的流程	
		 * 3 = 发起	
		 * */ 
		setContentView(R.layout.activity_work_path_main_new);
		initBottom();
		setTitle("流程审批");
		
		imagehehe = (ImageView)findViewById(R.id.imagehehe);
		// Keeps the header at a 750:516 width-to-height ratio. For example, a 1080 px wide window
		// gives 1080/750*516 = 743.04, which the int cast makes 743 px.
		float imageheheHeight = YJApplication.WindowWidth/750.0f*516.0f;
		RelativeLayout.LayoutParams linearLayout_lhParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) imageheheHeight);
		imagehehe.setLayoutParams(linearLayout_lhParams);
		
		// Picks one of two header backgrounds each time the activity is created.
		Random mRandom = new Random();
		if (mRandom.nextBoolean()) {
			imagehehe.setBackgroundResource(R.drawable.the_title_of_lc);
		}else{
			imagehehe.setBackgroundResource(R.drawable.the_title_of_lc2);
		}
		
		 gridView = (GridView)findViewById(R.id.lh_gridview);
		 // 将Selector设为透明，避免点击GridItem时出现黑色区域
		 gridView.setSelector(new ColorDrawable(0));
		 
		 gridView.setAdapter(new gridAdapter());
		 gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				Intent intent = new Intent();
				// Positions 0 to 3 open the pending, done, own and start-new workflow screens. Any
				// other position does nothing.
				switch (position) {
				case 0:
					intent.setClass(WorkflowMainActivityNew.this,WorkflowIndoingActivityL.class);
					startActivity(intent);
					break;
				case 1:
					intent.setClass(WorkflowMainActivityNew.this,MyHaveDoneWorkflowActivityNewL.class);
					startActivity(intent);
					break;
				case 2:
					intent.setClass(WorkflowMainActivityNew.this,MyWorkflowActivityNewL.class);
					startActivity(intent);
					break;
				case 3:
					intent.setClass(WorkflowMainActivityNew.this,WorkflowFormActivityNew.class);
					startActivity(intent);
					break;

				}
				
			}
		});
		// The handler's toast uses context, so it must be set before onResume starts the fetch.
		context = this;
		workflowModel = new WorkFlowModel();
		workflowModule = new WorkFlowModule(context);
		workModel = new WorkDetialsModel();
		workModule = new WorkDetialsModule(context);
		userModel = new UserModel();
		userModule = new UserModule(context);
		// Replaces the empty model with the stored user. getCount reads its ID from here.
		userModel = userModule.getlocalUser();
		// Opens the "isnotice" preferences in private mode (0) and publishes them and their editor
		// through static fields of YJApplication.
		YJApplication.notice=getSharedPreferences("isnotice", 0); 		
		YJApplication.editor = YJApplication.notice.edit();		

		
		//隐藏掉头部分主页面三个点的按钮
		tvset.setVisibility(View.GONE);
		// Back starts MainActivity with a new intent instead of finishing this activity.
		tvback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(WorkflowMainActivityNew.this,MainActivity.class);
				startActivity(intent);				
			}
		});
	}
	
	
	/**
	 * Built when the activity is constructed on the main thread, so handleMessage runs on the UI
	 * thread. Message 1 means counts were loaded and 2 means the map was empty.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				bindData();
				customProgress.dismiss();
				break;

			case 2:
				Toast.makeText(context, "数据获取失败", Toast.LENGTH_SHORT).show();
				customProgress.dismiss();
				break;
			default:
				break;
			}
		}

	};
	// 在各格子角标上显示流程数量
	public void bindData() {
		//待办流程
		View view1 = gridView.getChildAt(0);
		// getChildAt indexes the grid's currently attached children. Children 0 to 2 are expected
		// to be the pending, done and own-workflow cells.
		System.out.println("======这里这里这里============"+view1);
		TextView waitcount = (TextView)view1.findViewById(R.id.lh_redImage);
		if (mywaitcount != 0) {
			waitcount.setVisibility(View.VISIBLE);
			// Counts above 99 show as "99+". A zero count hides the badge.
			if (mywaitcount > 99) {
				waitcount.setText("99+");
			} else {
				waitcount.setText(""+ mywaitcount);
			}
		} else {
			waitcount.setVisibility(View.GONE);
		}
		//已办流程
		View view2 = gridView.getChildAt(1);
		TextView havedone = (TextView)view2.findViewById(R.id.lh_redImage);
		if (myhavedone != 0) {
			havedone.setVisibility(View.VISIBLE);
			if (myhavedone > 99) {
				havedone.setText("99+");
			} else {
				havedone.setText(""+ myhavedone);
			}
		} else {
			havedone.setVisibility(View.GONE);
		}
		
		//我的流程
		View view3 = gridView.getChildAt(2);
		TextView wfcount = (TextView)view3.findViewById(R.id.lh_redImage);
		if (mywfcount != 0) {
			wfcount.setVisibility(View.VISIBLE);
			if (mywfcount > 99) {
				wfcount.setText("99+");
			} else {
				wfcount.setText("" + mywfcount);
			}
		} else {
			wfcount.setVisibility(View.GONE);
		}
		// With no network, all three badges become INVISIBLE regardless of the counts, so their
		// space stays reserved.
		if (!util.isNetworkAvailable(context)) {
			waitcount.setVisibility(View.INVISIBLE);
			havedone.setVisibility(View.INVISIBLE);
			wfcount.setVisibility(View.INVISIBLE);
		}	
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Counts are fetched again every time the screen returns to the foreground, so badges
		// reflect work done in the screens opened from the grid.
		initBind();
	}
	void initBind() {
		// Both handler branches dismiss this dialog once the thread posts its message.
		customProgress = CustomProgress.show(this, "加载中...", true, null);
		wfcount = new HashMap<String, Integer>();
		getCount();
	}
	
	public void getCount() {
		new Thread() {

			public void run() {
				// Clears the shared UpdateWork flag before the fetch starts.
				YJApplication.UpdateWork = false;
				workflowModel.userid = userModel.getUserID();
				wfcount = workflowModule.getwfcount(context, workflowModel);
				System.out.println("=========="+wfcount+"====看这里+++++++++=");
				Message message = new Message();
				// A non-empty map counts as success and all three keys are read. For example,
				// {mywfcount=3, mywaitcount=120, myhavedone=0} shows badges "99+" on cell 0, none
				// on cell 1 and "3" on cell 2.
				if (wfcount.size() > 0) {
					mywfcount = wfcount.get("mywfcount").intValue();

					mywaitcount = wfcount.get("mywaitcount").intValue();

					myhavedone = wfcount.get("myhavedone").intValue();

					message.what = 1;
				} else {
					message.what = 2;

				}
				handler.sendMessage(message);

			}
		}.start();
	}
	

	/**
	 * Returns imageID.length (4) items, a null item and id 0 for every position. Each getView call
	 * inflates a fresh cell and ignores convertView.
	 */
	class gridAdapter extends BaseAdapter {
		private Context context;
		ImageView main_item_img;
		TextView main_item_text;
		TextView redImage;
		private UserModule userModuleLocal;
		private UserModel user;
		private int Userid;
		private int titleHeight;
		@Override
		public int getCount() {
			return imageID.length;
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = getLayoutInflater().inflate(R.layout.lh_grid_layout_new,null);
			
			context = WorkflowMainActivityNew.this;
			ImageView imageview = (ImageView) view.findViewById(R.id.lh_grid_image2);
			TextView textview = (TextView) view.findViewById(R.id.lh_grid_text2);
			TextView redImageView = (TextView) view.findViewById(R.id.lh_redImage);

			int WindowHeight = YJApplication.WindowHeight;

			userModuleLocal = new UserModule(context);
			user = userModuleLocal.getlocalUser();
			Userid = user.getUserID();

			float imageheheHeight = YJApplication.WindowWidth/750.0f*516.0f;
			//底部51dp
			int bottomHight = util.dip2px(context, 51);
			//状态栏高度
			int girdview = YJApplication.StatusBarHeight;
			// Space left for the two grid rows. For example, a window height of 1920, a 743 px
			// header, a 153 px bottom bar and a 72 px status bar give 952 px, so each row is 476
			// px.
			int gridviewHeight = WindowHeight - (int)imageheheHeight - bottomHight - girdview;
			int griditemHeight = gridviewHeight/2;


			AbsListView.LayoutParams imageLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT , griditemHeight);
			view.setLayoutParams(imageLayoutParams);
			
			imageview.setImageResource(imageID[position]);
			textview.setText(textID[position]);
			
			
			return view; 
			
		}
		
	}
	
}
