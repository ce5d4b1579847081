/*
 * Shows the detail page of one workflow item, chosen by the itemid and type extras, and lets the
 * user open the item's attachments. onCreate reads the extras, clears matching notifications and
 * message status, builds the views and starts initWorkflow, which loads itemHashMap on a worker
 * thread and posts message 291. The handler then runs getData and initData: getData fetches the
 * approval steps into nwfids and posts 1090 so initResultData can list them, while initData fills
 * the header from the local user record or, failing that, from a server lookup that posts 1632 or
 * 1633. Links tapped in the advice WebView go through webViewClient, which opens images in a pager
 * and opens other files either from MyDownload or after downloadAccessory streams them there,
 * posting progress as 1001 and completion as 1000. Worker threads only write the shared fields
 * itemHashMap, nwfids, worklist_leave and progress before posting, and all view updates happen in
 * the handler on the main thread.
 */
package com.fenvarel.activity.workflow;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.ToastUtils;

import com.bumptech.glide.Glide;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.imageDa.ImagePagerActivity;
import com.fenvarel.activity.receiver.MyReceiver;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.CircleImageView;
import com.fenvarel.activity.works.AndroidFileDownloadUtil;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.cache.util.NullUtil;
import com.fenvarel.model.ContactsModel;
import com.fenvarel.model.SystemMessageModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.model.WorkDetialsModel;
import com.fenvarel.model.WorkFlowModel;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.module.works.WorkDetialsModule;
import com.fenvarel.module.works.WorkFlowModule;
import com.fenvarel.modules.message.SystemMessageModule;
import com.fenvarel.util.WPSOpenFile;
import com.fenvarel.util.util;
import com.fenvarel.views.CustomProgress;
import com.fenvarel.views.WorkBaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WorkflowDetailActivityL extends WorkBaseActivity{
	/**
	 * Read only in the handler's empty-result branch; when it holds no text that branch does
	 * nothing, otherwise the page is closed and the text is shown as a long toast.
	 */
	public static String TOAST_MESSAGE="";
	String itemid="0";		// 流程编号
	String type="0";		// 流程类别（0-知会 1-待办 2-已办）
	WorkFlowModel workflowModel=null;
	WorkFlowModule workflowModule=null;
	WorkDetialsModel workModel=null;
	WorkDetialsModule workModule=null;
	UserModel userModel=null;
	UserModule userModule=null;
	boolean[] flags=null;
	String[] items=null;
	private String title;	// 流程标题
	private String itemidd;
	/**
	 * Copied into sysmsgModel.type in onCreate; the value 0 selects updateStatus3 with the four
	 * fixed codes instead of updateStatus.
	 */
	private int typekey=0;//分类key
	private RelativeLayout addfilelayout;
	private TextView addfileview;
	private EditText editText;
	Button returnBack;
	public ArrayList<HashMap<String, Object>> itemList;
	private Intent openIntent;
	
	/**
	 * Runs on the main thread and is the only place where the worker threads' results reach the
	 * views; each what code names the background step that finished.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			// Posted by getUserData when the server returned at least one user row; only the first
			// row is used.
			case 1632:
				name.setText(worklist_leave.get(0).get("truename").toString());
				part.setText(worklist_leave.get(0).get("departname").toString());
				degree.setText(worklist_leave.get(0).get("rolename").toString());
				url = worklist_leave.get(0).get("headerurl").toString();
				// An empty headerurl keeps the default image and leaves the avatar without a click
				// listener.
				if(!url.equals("")){
					try {
						Glide.with(context).load(url+"?a=100").override(60, 60).centerCrop().into(photo);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					// The listener reads the url field at tap time, so it opens whichever avatar
					// URL was stored last.
					photo.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, ImagePagerActivity.class);
							ArrayList<String> str_url = new ArrayList<>();
							str_url.add(url);
							intent.putExtra("image_urls", str_url);
							intent.putExtra("image_index", 0);
							context.startActivity(intent);
						}
					});
				}
				break;
			// Posted when the server user lookup returned no rows.
			case 1633:
				photo.setImageResource(R.drawable.headericon);
				break;
			// Message.what defaults to 0, so both an empty workflow load and an empty result list
			// from getData land here.
			case 0://没有信息时
				if(!NullUtil.isNull(TOAST_MESSAGE)){
					// Performing the back click runs the tvback listener set in onCreate, which
					// finishes this page.
					tvback.performClick();
					ToastUtils.show(getApplicationContext(), TOAST_MESSAGE, Toast.LENGTH_LONG);
				}
				break;
			case 1090:
				initResultData();
				break;
			case 1001:
				// progress is written by the download thread just before each 1001 post; the bar
				// shows whatever value the field holds when the message is handled.
				progressBar.setProgress(progress);
				break;
			// Posted once a read returns no data; newFilename and newfile must still describe the
			// file that was just downloaded.
			case 1000:
				progressBar.setVisibility(View.INVISIBLE);
				alertDialog.dismiss();
				Toast.makeText(WorkflowDetailActivityL.this, "下载完成", Toast.LENGTH_SHORT).show();
				String filePath2 = Environment.getExternalStorageDirectory().getAbsolutePath()+"/MyDownload/"+ newFilename;
					WPSOpenFile wpscontrol=new WPSOpenFile();
					// WPS-handled files open through WPSOpenFile; every other type goes through
					// the generic open intent, and a failure to start that intent is reported as
					// an unsupported file type.
					if(wpscontrol.IsWPSFile(newfile)){
						wpscontrol.openFile(WorkflowDetailActivityL.this, filePath2, false, true);
					} 
					else {
						try {
							 AndroidFileDownloadUtil filedown=new AndroidFileDownloadUtil();
							 Intent openIntent = filedown.openFile(Environment.getExternalStorageDirectory().getAbsolutePath()+"/MyDownload/"+ newFilename);
						     startActivity(openIntent);
						} catch (Exception e) {
	                        Toast.makeText(context, "不支持此类型文件", Toast.LENGTH_SHORT).show();
	                    }
					}
				break;
			// Posted by initWorkflow once itemHashMap holds data; getData and initData both read
			// itemHashMap, so they must not run before this point.
			case 291:
				bindData();
				getData();
				initData();
				break;
			}
		}
	};
	
	//get ResultData
	private ArrayList<HashMap<String, Object>> nwfids;
	/**
	 * Fetches the approval steps on a worker thread. The id it passes depends on type: the nwfid
	 * entry of itemHashMap for pending items, its itemid entry for notices, and the nwfid2 extra
	 * for handled items.
	 */
	private void getData() { 
		nwfids=new ArrayList<HashMap<String,Object>>();
		Thread t=new Thread(){
			public void run() {
				Message msg=new Message();
				// An unrecognized type leaves nwfids as the empty list created above.
				if(type.equals("1")){
						nwfids=workflowModule.getResult((Integer) itemHashMap.get("nwfid"));
				} 
				else if(type.equals("0")){
						nwfids=workflowModule.getResult((Integer) itemHashMap.get("itemid"));
				} else if(type.equals("2")){
					nwfids=workflowModule.getResult(Integer.parseInt(nwfid2));
				}
		      		// Only a non-empty list posts 1090; an empty one sends what 0, and no rows are
		      		// drawn.
		      		if(nwfids.size()>0){
		    	  			msg.what=1090;
		      		}
		      		
				handler.sendMessage(msg); 
			};
		};
		t.start(); 
	}
	//手机端流程详情展示数据
	public void initResultData() { 
			for(int i=nwfids.size()-1;i>=0;i--){
			 	View view=View.inflate(this, R.layout.item_work_flow_detail_check_result, null);
			 	TextView point=(TextView) view.findViewById(R.id.tv_point);
				TextView name=(TextView) view.findViewById(R.id.tv_deal_person);
				TextView timeCost=(TextView) view.findViewById(R.id.tv_cost_time);
				TextView result=(TextView) view.findViewById(R.id.tv_exam_result);
				String id=nwfids.get(i).get("id").toString();
				// The step number shown is id minus one, and the step whose id is 1 gets a blank
				// label; for example, ids 1, 2 and 3 show as blank, 1 and 2.
				int i1=Integer.valueOf(id)-1;
				if(i1==0){
					point.setText("");
				} else {
					
					point.setText(""+i1);
				}
				name.setText((CharSequence) nwfids.get(i).get("username"));
				timeCost.setText(minite2Hour(nwfids.get(i).get("consuming").toString()));
				String rresult = nwfids.get(i).get("result").toString();
				// Known results get their own colour, and the start step also replaces its time
				// cost with a dash; any other result is coloured red.
				if(rresult.equals("通过")){
					result.setTextColor(getResources().getColor(R.color.detail_result_text_pass));
				} else if(rresult.equals("发起")){
					result.setTextColor(getResources().getColor(R.color.detail_result_text_start));
					timeCost.setText("——");
				}else if(rresult.equals("结束")){
					result.setTextColor(getResources().getColor(R.color.detail_result_text_stop));
				} else {
					result.setText("驳回");
					result.setTextColor(Color.RED);
				}
				// Always runs last, so the label shows the server's own result text in every
				// branch.
				result.setText(rresult);
				resultShow.addView(view);
			}
	}
	
	/**
	 * Turns a duration such as "1500分钟" into days, hours and minutes: 1500 exceeds 1440, so d=1,
	 * h=(1500-1440)/60=1, m=0, and the result is "1天1小时0分".
	 */
	public String minite2Hour(String str){
		try {
			if(str.contains("分钟")){
			Integer minite2 = Integer.valueOf(str.replace("分钟", "")); 
			// The comparisons are strict: exactly 1440 takes the hour branch and gives "24小时0分",
			// exactly 60 gives "60分", and 1 or less gives "不足1分钟".
			if(minite2>24*60){
					int d=minite2/(24*60);
					int h=(minite2-d*24*60)/60;
					int m=minite2-d*24*60-h*60;
					return d+"天"+h+"小时"+m+"分" ;
			  } else if(minite2>60){
					int h=minite2/60;
					int m=minite2-h*60;
					return h+"小时"+m+"分" ;
			  } else if(minite2>1){
				  return minite2+"分";
			  }
			return "不足1分钟";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Both a number that does not parse and any text without the minute suffix end up
		// returning the empty string.
		return "";
	}
	
	
	
	Context context;
	/**
	 * Replaced wholesale by the worker thread in initWorkflow; the UI reads it only after message
	 * 291, so any earlier read sees the empty map created there.
	 */
	HashMap<String, Object> itemHashMap;

	private List<String> groups;
	
	private TextView uplssee;

	/**
	 * Set only when type is "2"; it is then the id used for the handled-item detail, the result
	 * list and the line list.
	 */
	private String nwfid2;
	/**
	 * Falls back to itemid in onCreate when the extra is missing, and must parse as an integer for
	 * getUserData.
	 */
	private String userid;

	private CircleImageView photo;

	private TextView name;

	private TextView part;

	private TextView degree;

	private TextView linetype;

	private TextView startTime;

	private ImageView seeMore;

	private TextView state;

	private LinearLayout resultShow;

	private LinearLayout showAdvice;

	private ImageView seemore1;

	private ImageView seemore2;

	WebView noteWeb2;
	WebView noteWeb3;
	private WebView viewThis;

	private String regpeople;

	private TextView mayBeUse;

	private ImageView bigPhoto;
	
	
	/**
	 * Written by getUserData's worker thread and read by handler case 1632 after that message is
	 * posted.
	 */
	private ArrayList<HashMap<String, Object>> worklist_leave;

	private ContactsModel myUser;

	private CustomProgress customProgress;

	private static final int DIALOG = 1;
	/**
	 * 初始化数据
	 */

	
	private void initData() {
		//如果是知会
		if(type.equals("0")){
			// Runs on the main thread after 291. For notices the header shows the signed-in user,
			// otherwise the user from the userid extra, and the server is asked through
			// getUserData only when the local record's true name is empty.
			myUser = userModule.getUserByItemid(String.valueOf(userModel.getUserID()));
		}else{
			myUser = userModule.getUserByItemid(userid);
		}
		if(myUser.getTruename().toString().length()>0){			// 找到的用户不为空
			name.setText(myUser.getTruename());
			part.setText(myUser.getDepartname());
			degree.setText(myUser.getRolename());
			if(!myUser.getFup_files().equals("")){
				yjconfig yjconfig1=new yjconfig(context);
				try {
					// Builds the avatar URL from the configured service URL with its page path
					// stripped, then appends the URL-encoded file path with encoded slashes turned
					// back into slashes so the path segments survive.
					url = yjconfig1.getURL().replace("/tel/phonenew.aspx", "")+"/"+URLEncoder.encode(myUser.getFup_files(),"UTF-8").replace("%2F", "/");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					photo.setImageResource(R.drawable.headericon);
				}
				try {
					Glide.with(context).load(url+"?a=100").override(60, 60).centerCrop().into(photo);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				photo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, ImagePagerActivity.class);
						ArrayList<String> str_url = new ArrayList<>();
						str_url.add(url);
						intent.putExtra("image_urls", str_url);
						intent.putExtra("image_index", 0);
						context.startActivity(intent);
					}
				});
			}
		}else{
			getUserData();
		}
		if(title==null){
			// The title extra takes priority; the item's own title is used only when no extra was
			// passed and that title is not empty.
			if(itemHashMap.get("title").toString().length() > 0){
				linetype.setText(itemHashMap.get("title").toString());
			}
		} else {
			linetype.setText(title);
		}
		
		startTime.setText(itemHashMap.get("mregtime").toString().toString());
		
		//取到nwfstatus1
		String resultState = itemHashMap.get("nwfstatus1").toString();
		// Status 0 and 3 count as unfinished; every other value is shown as finished in the time
		// text colour.
		if(resultState.equals("0")||resultState.equals("3")){
			state.setText("未完成");
		} else {
			state.setText("已完成");
			state.setTextColor(getResources().getColor(R.color.time_text_color));
			}
	}
	/**
	 * 非阻塞式获取用户信息
	 */
	private void getUserData() {
		// Looks the user up on the server by the numeric userid on a worker thread, then posts
		// 1632 if rows came back or 1633 if none did.
		Thread thread=new Thread(){
			public void run() {
				Message msg2=new Message();
				worklist_leave=workflowModule.getUserData(Integer.parseInt(userid));
			if(worklist_leave.size()>0){
				msg2.what=1632;
			} else{
				msg2.what=1633;
			}
				handler.sendMessage(msg2); 
			};
		};
		thread.start();
	}
	/**
	 * Binds the view fields and sets up a toggle that shows or hides the result title, the result
	 * list and the extra line together.
	 */
	private void initView(){
		noteWeb2 = (WebView) findViewById(R.id.note2);
		noteWeb3 = (WebView) findViewById(R.id.note3);
		photo=(CircleImageView) findViewById(R.id.civ_exam_photo);
		name=(TextView) findViewById(R.id.tv_exam_name);
		part=(TextView) findViewById(R.id.tv_exam_part);
		degree= (TextView) findViewById(R.id.tv_exam_degree);
		linetype=(TextView) findViewById(R.id.tv_detail_type);
		startTime=(TextView) findViewById(R.id.tv_detail_start);
		seeMore=(ImageView) findViewById(R.id.tv_detail_more);
		state=(TextView) findViewById(R.id.tv_deal_state);
		resultShow=(LinearLayout) findViewById(R.id.ll_exam_result_show);
		LinearLayout isshow=(LinearLayout) findViewById(R.id.tv_see_detail);
		showAdvice=(LinearLayout) findViewById(R.id.ll_advice);
		seemore1=(ImageView) findViewById(R.id.iv_see_more1);
		seemore2=(ImageView) findViewById(R.id.iv_see_more2);
		mayBeUse=(TextView) findViewById(R.id.tv_line_may_be_use);
		bigPhoto=(ImageView) findViewById(R.id.iv_have_done_big_photo);
		final LinearLayout resultTitle=(LinearLayout) findViewById(R.id.ll_exam_result_title);
		// Looks up the same view id as the resultShow field, so the toggle hides the rows that
		// initResultData adds.
		final LinearLayout resultShow=(LinearLayout) findViewById(R.id.ll_exam_result_show);
		isshow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isShow){
					resultTitle.setVisibility(View.GONE);
					resultShow.setVisibility(View.GONE);
					seemore1.setImageResource(R.drawable.point2);
					mayBeUse.setVisibility(View.GONE);
				} else {
					resultTitle.setVisibility(View.VISIBLE);
					resultShow.setVisibility(View.VISIBLE);
					seemore1.setImageResource(R.drawable.poin3);
					mayBeUse.setVisibility(View.VISIBLE);
				}
				// isShow starts false, so the first tap shows the section and the second tap hides
				// it.
				isShow = !isShow;
			}
		});
	}
	private boolean isShow=false;
	/**
	 * 更多点击事件
	 */
	public void seemore(View v) {
		// For handled items the line list is opened with nwfid2 and type "0"; otherwise the item's
		// own itemid and type are forwarded unchanged.
		if(type.equals("2")){
			Intent showIntent=new Intent(this, MyHaveDoneWorkflowLineList.class);
			showIntent.putExtra("itemid", nwfid2);
			showIntent.putExtra("type", "0");
			startActivity(showIntent);
		} else {
			Intent showIntent=new Intent(this, WorkFlowLineList.class);
			showIntent.putExtra("itemid", itemid);
			showIntent.putExtra("type", type);
			startActivity(showIntent);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_workflow_show_l);
		setTitle("流程详情"); 
		initBottom();
		context=this;

		// The extras are read first because initView, initWorkflow and the status update all
		// depend on itemid, type and userid.
		Intent intpparent=getIntent();
		
		itemid=intpparent.getStringExtra("itemid");

		//清空对应的消息通知处理，这个id是流程里的id
		try {
			itemidd=intpparent.getStringExtra("itemid");
			// An id that is not positive skips the cancelling; a parse failure is caught and only
			// logged.
			if (Integer.valueOf(itemidd)>0) {//类型，清除对应的
				MyReceiver.cancleNotification(Integer.valueOf(itemidd),17, this,"");
				MyReceiver.cancleNotification(Integer.valueOf(itemidd),18, this,"");
				MyReceiver.cancleNotification(Integer.valueOf(itemidd),21, this,"");
				MyReceiver.cancleNotification(Integer.valueOf(itemidd),22, this,"");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}


		type=intpparent.getStringExtra("type");
		// nwfid is read only for handled items; every other type leaves nwfid2 null.
		if(type.equals("2")){
		nwfid2=intpparent.getStringExtra("nwfid");
		}

		typekey=intpparent.getIntExtra("typekey", 0);

		title=intpparent.getStringExtra("title");
		userid=intpparent.getStringExtra("userid");
		
		if(type.equals("0")){
		}
		// Without a userid extra, the item id doubles as the user id for the header lookup.
		if(userid== null){
			userid=itemid;
		}
		itemList=new ArrayList<HashMap<String,Object>>();
		
		workflowModel=new WorkFlowModel();
		workflowModule=new WorkFlowModule(context);
		workModel=new WorkDetialsModel();
		workModule=new WorkDetialsModule(context);
		userModel=new UserModel();
		userModule=new UserModule(context);
		// Replaces the empty UserModel made just above with the locally stored user, which
		// initData uses for notices.
		userModel=userModule.getlocalUser();
		
		initView();
		
		groups =new ArrayList<String>();
		groups.add("待办流程");
		groups.add("我的流程");
		groups.add("已办流程");
		groups.add("取        消");
		// The popup entries are matched by position in the item click listener below, so their
		// order must stay in step with its cases.
		initpopupWindow(groups);
		tvback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				finish();
			}
		});
		
		tvset.setVisibility(View.GONE);
		tvset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showWindow(v);				
			}
		});
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Intent showIntent=new Intent();
				// Positions 0 to 2 open the matching list and close this page; position 3, the
				// cancel entry, only dismisses the popup.
				switch (position) {
				case 0:
					showIntent.setClass(WorkflowDetailActivityL.this, WorkflowIndoingActivityL.class);
					startActivity(showIntent);
					finish();
					break; 
				case 1:
					showIntent.setClass(WorkflowDetailActivityL.this, MyWorkflowActivityNewL.class);
					startActivity(showIntent);
					finish();
					break;
				case 2:
					showIntent.setClass(WorkflowDetailActivityL.this, MyHaveDoneWorkflowActivityNewL.class);
					startActivity(showIntent);
					finish();
					break;
				default:
					break;
				}
				if(popupWindow!=null){ 
					popupWindow.dismiss();
				}
			}
		});
		// Shown before the load starts and dismissed by the loading thread whether or not data
		// came back.
		customProgress = CustomProgress.show(this, "加载中...", true, null);		
		
		initWorkflow(); //流程数据
		
		sysmsgModel=new SystemMessageModel();
		sysmsgModule=new SystemMessageModule(context);
		sysmsgModel.status=0;
		// itemid must parse as an integer here, since this parse is not guarded like the one
		// above.
		sysmsgModel.itemid=Integer.valueOf(itemid);
		sysmsgModel.type=typekey;
		// typekey 0 updates the message status for the same four codes cancelled above; any other
		// key calls updateStatus with the model, whose type holds that key.
		if (typekey==0){
			sysmsgModule.updateStatus3(this,sysmsgModel,"(17,18,21,22)");
		}
		else {
			sysmsgModule.updateStatus(this,sysmsgModel);
		}
		
		// Without a network the content view is swapped for the no-network view, but the load
		// already started above still runs.
		if(!util.isNetworkAvailable(context)){
			findViewById(R.id.no_net1).setVisibility(View.VISIBLE);
			findViewById(R.id.showXml).setVisibility(View.GONE);
		}
	}

	

	/**
	 * Returns the itemid of an itemList row, or the empty string when the index is out of range or
	 * the row has no itemid.
	 */
	public String getUid(int index){
		String user_itemidString="";
		try {
			user_itemidString=itemList.get(index).get("itemid").toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return user_itemidString;
	}
	
	void setDialog() {
		Dialog dialog = onCreateDialog(DIALOG);  //调用自己写的onCreateDialog函数
		dialog.show();
	}
	
	/**
	 * 异步加载流程数据
	 */
	HashMap<String, String> hashmapcontacts=null;  //用户的内容存储
	private String userSelectIds="";
	
	
	private String url="";
	/**
	 * Loads the item on a worker thread: handled items by nwfid2 through
	 * getWorkHaveDoneDetailflow, all others by itemid and type through getWorkflow, then posts 291
	 * or 0.
	 */
	void initWorkflow(){
		workflowModel=new WorkFlowModel();
		context=this;
		itemHashMap = new HashMap<String, Object>();
		if(type.equals("2")){
			new Thread(){
				public void run() {
					itemHashMap = workflowModule.getWorkHaveDoneDetailflow(context,nwfid2,"0");
					Message message=new Message();
					// A non-empty map leads to 291, which runs getData and initData; an empty one
					// leads to the message 0 branch.
					if(itemHashMap.size()>0)
						message.what = 291;
					else
						message.what = 0;
					customProgress.dismiss();
					handler.sendMessage(message);
				};
			}.start();
		}else{
			new Thread(){
				public void run() {
					itemHashMap = workflowModule.getWorkflow(context,itemid,type);
					util.logE("workdetail281",itemid+","+type);
					Message message=new Message();
					if(itemHashMap.size()>0)
						message.what = 291;
					else
						message.what = 0;
					customProgress.dismiss();
					handler.sendMessage(message);
				};
			}.start();
		}
	}

	public void bindData(){
		String  urlit = config.getUrl().replace("/tel/phonenew.aspx", "")+"/system/workflow/newwf/filedown.aspx?files=";
	}
	
	/** ******************************* 下载附件 **********************************************************/
	private ProgressBar progressBar;  //进度条
	private AlertDialog alertDialog;
	private int progress=0; //保存进度
	/**
	 * Set by the download dialog's cancel button and checked by the download loop after each
	 * chunk.
	 */
	private boolean isInterceptDownload=false; //是否截断下载
	/**
	 * Runs downAccessoryRunnable on a new thread; urlDownload, newFilename and newfile must
	 * already have been set by webViewClient.
	 */
	private void downloadAccessory() {
		Thread downLoadThread = new Thread(downAccessoryRunnable);
		downLoadThread.start();
	}
	String urlDownload="";
	String dirName="";
	String newFilename="";
	File newfile;

	private Runnable downAccessoryRunnable = new Runnable() {
		@Override
		public void run() {
			// Without mounted external storage nothing is downloaded, and the notice is shown on
			// the UI thread.
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AlertDialog.Builder builder=new AlertDialog.Builder(WorkflowDetailActivityL.this);
						builder.setTitle("提示");
						builder.setMessage("当前设备无SD卡，数据无法下载");
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.show();
						Toast.makeText(WorkflowDetailActivityL.this, "当前设备无SD卡，数据无法下载", Toast.LENGTH_SHORT).show();
					}
				});

			} 
			else {
				try {
					// Replaces the last path segment of urlDownload with the form-encoded file
					// name, so a link ending in "my file.doc" is requested as "my+file.doc".
					String encodingurl=URLEncoder.encode(newFilename);
					int index=urlDownload.lastIndexOf("/");
					String strurl=urlDownload.substring(0, index+1);
					urlDownload=strurl+encodingurl;

					//文件名包含空格报错，处理
					String filenameEncode = URLEncoder.encode(newFilename, "UTF-8");
					URL url = new URL(urlDownload.replace(newFilename, filenameEncode));
					
					util.logE("459urlDownload",""+urlDownload);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.connect();
					conn.setConnectTimeout(6*1000);
					if (conn.getResponseCode() != 200){
						util.logE("463请求url失败", "请求url失败"); 
						throw new IOException("请求url失败");
					}
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					// The target directory is created when it is missing, and the bytes are
					// written to newfile.
					File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/MyDownload/");
					
	     			if (!file.exists()) 
	     			{
	     				file.mkdir();
	     			}
	     			
	     		    FileOutputStream fos = new FileOutputStream(newfile);
					
					// count holds the bytes read so far and progress their percentage of the
					// content length; for example, 512 of 2048 bytes gives 25.
					int count = 0;
					byte[] buf = new byte[1024];
					do{
						int numRead = is.read(buf);
						count += numRead;
						progress = (int) (((float) count / length) * 100);		//计算进度条的比例
						//更新进度
						Message message=new Message();
						message.what=1001;
						handler.sendMessage(message);
						// A read of zero or less ends the download: 1000 is posted and the stream
						// is closed before leaving the loop.
						if (numRead <= 0) {
							//下载完成
							Message msg=new Message();
							msg.what=1000;
							handler.sendMessage(msg);
							fos.close();
							break;
						}
						fos.write(buf, 0, numRead);
					}while( !isInterceptDownload );//点击取消就停止下载.
					// A cancelled download closes the stream and deletes the partial file, so a
					// later tap does not open it as if it were complete.
					if (isInterceptDownload) {
						fos.close();
						newfile.delete();
					}
				} catch (MalformedURLException e) {
					// Connection and read failures are only logged.
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
	};
	/**
	 * Resets the cancel flag, shows the dialog whose progress bar the handler updates, then starts
	 * the download.
	 */
	private void showOpenFileDialog() {
		isInterceptDownload=false;
		AlertDialog.Builder builder=new AlertDialog.Builder(WorkflowDetailActivityL.this);
		builder.setTitle("文件下载");
		View v = LayoutInflater.from(WorkflowDetailActivityL.this).inflate(R.layout.update_progress, null);
		progressBar=(ProgressBar) v.findViewById(R.id.pb_update_progress);
		builder.setView(v);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				isInterceptDownload=true;
			}
		});
		alertDialog=builder.create();
		alertDialog.show();
		downloadAccessory();
	}
	private SystemMessageModel sysmsgModel=null;
	private SystemMessageModule sysmsgModule=null;
	/**
	 * 对字符串做UTF-8的URL编码
	 */
	private String fmtString(String str) {
		// Returns the empty string when encoding fails.
		String notice = "";
		try {
			notice = URLEncoder.encode(str, "utf-8");
		} catch (UnsupportedEncodingException e) {
		}
		return notice;
	}

	// 图片用图片浏览器打开，其他附件已下载则直接打开，否则先下载
	class webViewClient extends WebViewClient {
		/**
		 * Handles every link tapped in the advice view; returning true keeps the WebView from
		 * loading the link itself.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
				urlDownload = url;
				// The extension is everything from the last dot and is compared case-sensitively,
				// so ".JPG" is handled as a file rather than an image.
				String type=url.substring(url.lastIndexOf("."));
				if(type.equals(".jpg")||type.equals(".jpeg")||type.equals(".png")||type.equals(".gif")||type.equals(".bmp")){
					ArrayList<String> urls=new ArrayList<String>();
					urls.add(url);
					imageBrower(0, urls);
				}else{
				// The local name is the last URL segment; if a file with that name already exists
				// in MyDownload, it is opened without downloading again.
				newFilename= urlDownload.substring(urlDownload.lastIndexOf("/")+1);
				String filePath2 = Environment.getExternalStorageDirectory().getAbsolutePath()+"/MyDownload/"+ newFilename;
				newfile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/MyDownload/"+ newFilename);
				if (newfile.exists()) {
					WPSOpenFile wpscontrol=new WPSOpenFile();
					if(wpscontrol.IsWPSFile(newfile)){
						wpscontrol.openFile(WorkflowDetailActivityL.this, filePath2, false, true);
					} else {
						try {
							AndroidFileDownloadUtil filedown=new AndroidFileDownloadUtil();
							Intent openIntent = filedown.openFile(Environment.getExternalStorageDirectory().getAbsolutePath()+"/MyDownload/"+ newFilename);
							startActivity(openIntent);
						} catch (Exception e) {
                        Toast.makeText(context, "不支持此类型文件", Toast.LENGTH_SHORT).show();
                    }
					}
				} else {
					showOpenFileDialog();
				}
			}
				return true;
		}
	}

	/**
	 * Loads the advice HTML for the current type into noteWeb2. Notices and handled items use
	 * note2 with brackets removed, and pending items use Expr7. A literal "null" becomes empty,
	 * newlines become <br/>, and relative filedown links are made absolute so webViewClient
	 * receives full URLs.
	 */
	public void initAdvice() {
		String url = config.getUrl().replace("/tel/phonenew.aspx", "")+"/system/workflow/newwf/filedown.aspx?files=";
		 if(type.equals("0")){   // 知会
			String note2html = itemHashMap.get("note2").toString().equals("null")?"":itemHashMap.get("note2").toString().replace("[", "").replace("]", "").replace("filedown.aspx?files=", url);
			note2html=note2html.replace("\n", "<br/>");			
			noteWeb2.loadData(note2html, "text/html; charset=UTF-8", null);
			noteWeb2.setWebViewClient(new webViewClient());
		 } else if(type.equals("1")){    // 待办 
			// For pending and handled items, urlDownload starts as the item's path, though
			// webViewClient replaces it with the tapped link.
			urlDownload =itemHashMap.get("path").toString();
			String note2html = itemHashMap.get("Expr7").toString().equals("null")?"":itemHashMap.get("Expr7").toString().replace("filedown.aspx?files=",url);
			note2html=note2html.replace("\n", "<br/>");
			noteWeb2.loadData(note2html, "text/html; charset=UTF-8", null);
			noteWeb2.setWebViewClient(new webViewClient());
			 
		 }else if(type.equals("2")){	//已办
			 urlDownload =itemHashMap.get("path").toString();
				String note2html = itemHashMap.get("note2").toString().equals("null")?"":itemHashMap.get("note2").toString().replace("[", "").replace("]", "").replace("filedown.aspx?files=", url);
				note2html=note2html.replace("\n", "<br/>");			
				noteWeb2.loadData(note2html, "text/html; charset=UTF-8", null);
				noteWeb2.setWebViewClient(new webViewClient());
		 }
				
	}
	/**
	 * Requires more than one step in nwfids. Each call reloads the HTML and then flips the advice
	 * view's visibility. Any exception, such as nwfids not loaded yet or a missing key, is
	 * reported as a network error.
	 */
	public void showadvice(View view) {
		try {
			if(nwfids.size()<=1){
	    		Toast.makeText(this, "暂时无审批意见", Toast.LENGTH_SHORT).show();
	    	} else{
	    		initAdvice();
				if(noteWeb2.getVisibility()==View.GONE){
					noteWeb2.setVisibility(View.VISIBLE);
					seemore2.setImageResource(R.drawable.poin3);
				} else {
					noteWeb2.setVisibility(View.GONE);
					seemore2.setImageResource(R.drawable.point2);
				}
	    	}
		} catch (Exception e) {
			ToastUtils.show(this, "网络错误,请检查您的网络");
		}
	}
	
	/** ******************** 图片浏览     **********************************************************/
	// 启动图片浏览器
	protected void imageBrower(int position, ArrayList<String> urls2) {
		// Opens ImagePagerActivity on the given list, starting at the given position.
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls2);
		intent.putExtra("image_index", position);
		context.startActivity(intent);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Returns no dialog for any id.
		return null;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Keeps the options menu enabled without adding any items.
		return true;
	}
	
	/**
	 * Pending items return to WorkflowPendActivityL with their id and type; every other type goes
	 * to MyWorkflowActivityNewL, and this page is closed.
	 */
	public void GoBackCkl(View v) {
		Intent intent=new Intent();
		if(type.equals("1")){
			intent.putExtra("itemid", itemid);
			intent.putExtra("type", "1");
			intent.setClass(WorkflowDetailActivityL.this, WorkflowPendActivityL.class);
		} else {
			intent.setClass(WorkflowDetailActivityL.this, MyWorkflowActivityNewL.class);
		}
		startActivity(intent);
		finish();
	}
}
