/*
 * Shows one work diary entry loaded from the network, lets a user with audit rights submit an
 * audit comment, and lets a user with edit or delete rights delete the entry. onCreate reads the
 * item id and the status label from the intent, builds the models, makes every text field
 * display-only and opens a progress dialog, then initMessage loads the record on a worker thread.
 * Worker threads never touch views: each posts a Message to a Handler, and the Handler runs on the
 * main thread to call bindData, setDialog, or the delete result code. itemHashMap, workModel,
 * return_msg, ischekworkBoolean and proDialog are shared between those worker threads and the
 * handlers.
 */
package com.fenvarel.activity.works;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.cache.lazyloader.ImageLoader;
import com.fenvarel.model.SystemMessageModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.model.WorkDetialsModel;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.module.works.WorkDetialsModule;
import com.fenvarel.modules.message.SystemMessageModule;
import com.fenvarel.views.UserBaseActivity;

import hu.scythe.droidwriter.DroidWriterEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DiaryDetailCheckActivity extends  UserBaseActivity {

	private String MYTAG="works.DiaryDetailCheckActivity.java";
	/**
	 * Reassigned by onCreate and sendPost, and dismissed by the worker threads in initMessage and
	 * sendPost once their request ends.
	 */
	private ProgressDialog proDialog;
	/**
	 * The three plan fields, the three summary fields and detail_sub are rich-text fields filled
	 * with HTML by bindData.
	 */
	DroidWriterEditText plan1;
	DroidWriterEditText plan2;
	DroidWriterEditText plan3;
	DroidWriterEditText plan1_sub;
	DroidWriterEditText plan2_sub;
	DroidWriterEditText plan3_sub;
	DroidWriterEditText detail_sub;
	/**
	 * Shows "未审核" for unreviewed entries, or the stored audit text once bindData runs for a
	 * reviewed one.
	 */
	TextView  check_sub;
	/**
	 * Audit comment typed into the check dialog, copied into workModel.audit by sendPost.
	 */
	String content;
	/**
	 * Status label from the launching intent, compared with "已审核" and "未审核" in onCreate and
	 * bindData.
	 */
	String check;
	private EditText editText;
	/**
	 * Popup menu labels; a label's index is the position that the lv_group click listener switches
	 * on.
	 */
	private List<String> groups;
	/**
	 * Replaced in onCreate by the local user's role id, which initMessage sends with the fetch
	 * request.
	 */
	String roleid="0";
	
	/**
	 * One model reused for both delete and audit requests; each path sets the fields it needs just
	 * before its call.
	 */
	WorkDetialsModel workModel=null;
	WorkDetialsModule workModule=null;
	UserModel userModel=null;
	UserModule userModule=null;
	SystemMessageModel  sysmsgModel=null;
	SystemMessageModule sysmsgModule=null;
	/**
	 * Replaced by the result of workcheck; on failure its return_code is shown as a toast.
	 */
	WorkDetialsModule.ReturnMsg return_msg=null;
	

	Context context;
	/**
	 * Diary record from getWorkfromNet, keyed by the field names that bindData reads.
	 */
	HashMap<String, Object> itemHashMap;
	public ArrayList<HashMap<String, Object>> itemList;
	String itemid;
	/**
	 * Set true after a successful audit, so later clk_check calls do nothing and no second audit
	 * is sent.
	 */
	Boolean ischekworkBoolean=false;
	boolean[] flags=null;
	String[] items=null;
	private String userSelectIds="";
	HashMap<String, String> hashmapcontacts=null;
	 
	private static final int DIALOG = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_work_diary_detail_check);
		
		initView();
		setTitle("日志审核");
		initBottom();
		// The settings button is shown when either the edit or the delete role flag is 1, though
		// its menu only offers delete.
		tvset.setVisibility(View.GONE);
		if(DiaryMainActivity.WorkRole.edit==1 || DiaryMainActivity.WorkRole.delete ==1){
			tvset.setVisibility(View.VISIBLE);
		}
		
		// Position 0 is a heading that does nothing, 1 starts the delete, 2 only closes the popup.
		groups=new ArrayList<String>();
		groups.add("选择操作");
		groups.add("删除日志");
		groups.add("取        消");
		initpopupWindow(groups);
		
		// Back opens the diary list without finishing this activity.
		tvback.setOnClickListener(new OnClickListener() {
			 
		    @Override
		    public void onClick(View v) {
		         
		    	Intent intent = new Intent();
				intent.setClass(DiaryDetailCheckActivity.this,DiaryMainActivity.class);
				startActivity(intent);
		    }
		});
		 
		tvset.setOnClickListener(new OnClickListener() {
			 
		    @Override
		    public void onClick(View v) {
		         
		    	showWindow(v);
		       
		         
		    }
		});
		
	 
 
		lv_group.setOnItemClickListener(new OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		         new Intent();
		        switch (position) {
		 
		            case 0:
		                break;
		            case 1:
		            	
		                // The item id goes into workModel before the confirm dialog opens, so
		                // deleteThread sends this entry.
		                workModel.itemid=Integer.valueOf(itemid);
			 			
		            	AlertDialog.Builder builder = new Builder(DiaryDetailCheckActivity.this);  
		  		        builder.setTitle("删除提示");
		  		        builder.setMessage("确认删除吗?"); 
		  		        builder.setPositiveButton("删除(Y)", new android.content.DialogInterface.OnClickListener() {    
		  					
		  					@Override
		  					public void onClick(DialogInterface dialog, int which) {
		  						try {
		  							// Returns at once; the outcome arrives later at deleteHandler.
		  							deleteThread();
								} catch (Exception e) {
									e.printStackTrace();
								}
		  						
		  					}
		  				});
		  		        builder.setNegativeButton("取消(N)",new android.content.DialogInterface.OnClickListener() {
		  					
		  					@Override
		  					public void onClick(DialogInterface dialog, int which) {
		  						
		  					}
		  				});
		  		        Dialog dialog = builder.create();  
		  		        dialog.show();  
		            	
		                break;
		            default:
		                break;
		        }
		        // Runs for every position, so any row tap closes the popup.
		        if(popupWindow != null){
		            popupWindow.dismiss();
		        }
		 
		        return;
		    }
		});
		
		 Intent intParent=this.getIntent();
		 itemid=intParent.getStringExtra("itemid");
		 check=intParent.getStringExtra("check");
		 
		context=this;
		workModel=new WorkDetialsModel();
		workModule=new WorkDetialsModule(context);
		
		userModel=new UserModel();
		userModule=new UserModule(context);
		// The locally stored user replaces the empty model; its role id becomes roleid for
		// initMessage.
		userModel=userModule.getlocalUser();
		roleid=String.valueOf(userModel.getURoleid());
		
		sysmsgModel=new SystemMessageModel();
		sysmsgModule=new SystemMessageModule(context);
		return_msg=new WorkDetialsModule.ReturnMsg();
		
		itemList=new ArrayList<HashMap<String,Object>>();

		plan1=(DroidWriterEditText) findViewById(R.id.tv_plan1_sub);
		plan2=(DroidWriterEditText) findViewById(R.id.tv_plan2_sub);
		plan3=(DroidWriterEditText) findViewById(R.id.tv_plan3_sub);
		plan1_sub=(DroidWriterEditText) findViewById(R.id.et_plan1_sub);
		plan2_sub=(DroidWriterEditText) findViewById(R.id.et_plan2_sub);
		plan3_sub=(DroidWriterEditText) findViewById(R.id.et_plan3_sub);
		detail_sub=(DroidWriterEditText) findViewById(R.id.et_detail_sub);
		check_sub=(TextView) findViewById(R.id.et_check_sub);
		// All seven rich-text fields get the same three calls so they show text but cannot be
		// edited.
		detail_sub.setCursorVisible(false);// 设置输入框中的光标不可用
		detail_sub.setFocusable(false);// 无焦点
		detail_sub.setFocusableInTouchMode(false);// 触摸时也得不到焦点
		
		plan1.setCursorVisible(false);// 设置输入框中的光标不可用
		plan1.setFocusable(false);// 无焦点
		plan1.setFocusableInTouchMode(false);// 触摸时也得不到焦点
		
		plan2.setCursorVisible(false);// 设置输入框中的光标不可用
		plan2.setFocusable(false);// 无焦点
		plan2.setFocusableInTouchMode(false);// 触摸时也得不到焦点
		
		plan3.setCursorVisible(false);// 设置输入框中的光标不可用
		plan3.setFocusable(false);// 无焦点
		plan3.setFocusableInTouchMode(false);// 触摸时也得不到焦点
		
		plan1_sub.setCursorVisible(false);// 设置输入框中的光标不可用
		plan1_sub.setFocusable(false);// 无焦点
		plan1_sub.setFocusableInTouchMode(false);// 触摸时也得不到焦点
		
		plan2_sub.setCursorVisible(false);// 设置输入框中的光标不可用
		plan2_sub.setFocusable(false);// 无焦点
		plan2_sub.setFocusableInTouchMode(false);// 触摸时也得不到焦点
		
		plan3_sub.setCursorVisible(false);// 设置输入框中的光标不可用
		plan3_sub.setFocusable(false);// 无焦点
		plan3_sub.setFocusableInTouchMode(false);// 触摸时也得不到焦点
		Button bt_check= (Button) findViewById(R.id.bt_check);
		bt_check.setText(check);
		// For an already reviewed entry the button stays but cannot be clicked.
		if(check.equals("已审核")){
			bt_check.setClickable(false);
		}else if(check.equals("未审核")){
			// For an unreviewed entry, the system message of type 1 for this item is set to status
			// 0 through updateStatus on the main thread.
			check_sub.setText("未审核");
			sysmsgModel.status=0;
			sysmsgModel.itemid=Integer.valueOf(itemid);
			sysmsgModel.type=1;
			sysmsgModule.updateStatus(context, sysmsgModel);
		}
		// Cancelable progress dialog, closed by initMessage's worker thread after the fetch.
		ProgressDialog progressDialog = ProgressDialog.show(this, "连接中..", "连接中..请稍后....", true, true);
		proDialog = progressDialog;
		initMessage();
		
	}
	// 删除日志
		private Handler deleteHandler = new Handler(){ 
			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {

				case 1:

					YJApplication.UpdateWork=false;
					
					Intent showIntent=new Intent();	
					showIntent.setClass(DiaryDetailCheckActivity.this,DiaryMainActivity.class);
					startActivity(showIntent);
					DiaryDetailCheckActivity.this .finish();
					Toast.makeText(DiaryDetailCheckActivity.this, "删除成功 更新列表", Toast.LENGTH_SHORT).show();
					
					
					
					break;
					
				case 2:
					Toast.makeText(DiaryDetailCheckActivity.this, "删除出现错误 请检查是否正确", Toast.LENGTH_SHORT).show();
					break;
				}
			}
			};

		public void deleteThread(){
			// 启动线程
			
			new Thread() {
				
			public void run() {
			
				// Blocking network call, kept off the main thread; true maps to what 1 and false
				// to what 2.
				boolean state=workModule.delWork(context, workModel);

				Message message = new Message();
				
				if (state) {
					message.what = 1;
				}else{
					message.what = 2;
				}
				deleteHandler.sendMessage(message);
			}
			}.start();
			
		}   
	 
	@SuppressLint("HandlerLeak")
	Handler handler=new Handler(){
    	public void handleMessage(android.os.Message msg) {
    		if(msg.what==291){
    			//加载成功
    			bindData();
    		}else{
 
    		}
    	};
	};
	
	/**
	 * Code 291 means workcheck returned 1 and the success dialog opens; any other code shows the
	 * server's return_code text.
	 */
	Handler handelerListHandler=new Handler(){
    	public void handleMessage(android.os.Message msg) {
    		if(msg.what==291){
    			//加载成功
    			setDialog();
    			
    		}else{
    			//加载失败
    			Toast.makeText(DiaryDetailCheckActivity.this, return_msg.return_code, Toast.LENGTH_SHORT).show();
    		}
    	};
	};
	
	
	
	/**
	 * Also sets ischekworkBoolean, and its OK button opens the diary list.
	 */
	void setDialog(){
		AlertDialog.Builder builder = new Builder(this);  
        builder.setTitle("发布提示");
        builder.setMessage("审核成功"); 
        ischekworkBoolean=true;
        builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {    
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				Intent intent = new Intent();
				intent.setClass(DiaryDetailCheckActivity.this,DiaryMainActivity.class);
				startActivity(intent);
				
			}
		});
        Dialog dialog = builder.create();  
        dialog.show();  
	}
	
	/**
	 * Needs the check role flag to be 1; once an audit has succeeded the tap is ignored silently.
	 */
	public void clk_check(View v){
		if(DiaryMainActivity.WorkRole.check==1){
			if(ischekworkBoolean==false){
				
				AlertDialog.Builder builder = new Builder(this); 
		        builder.setTitle("审核工作");
		        // Inflated once and kept final so the positive button can read editText1 from the
		        // same view.
		        final View view=LayoutInflater.from(this).inflate(R.layout.alertdialogcheck, null);
		    	builder.setView(view);
		        builder.setPositiveButton("发送", new android.content.DialogInterface.OnClickListener() {    
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						EditText edt=(EditText) view.findViewById(R.id.editText1);
						content=edt.getText().toString();
						sendPost();
					}
				});
		        builder.setNegativeButton("取消",new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});
		       
		        Dialog msgdiDialog = builder.create();
		        
		        ((AlertDialog) msgdiDialog).setView(view, 0, 0, 0, 0);
		        msgdiDialog.show();
			}
			
		}else{
			Toast.makeText(DiaryDetailCheckActivity.this, "当前用户无审核权限", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Re-reads the local user so the audit carries the current user's id and real name.
	 */
	void sendPost(){
		
		userModel=userModule.getlocalUser();
		workModel.audit=content;
		workModel.itemid=Integer.valueOf(itemid);
		workModel.userid=userModel.getUserID();
		workModel.username=userModel.getTureName();
		
		ProgressDialog progressDialog = ProgressDialog.show(context, "连接中..", "连接中..请稍后....", true, true);
		proDialog = progressDialog;
		new Thread(){
		    @Override
		    public void run() {
		    	Message msg = new Message();
		        // If workcheck throws, msg.what keeps its default 0 and the failure toast follows.
		        try {
		        	
		        	return_msg=workModule.workcheck(context, workModel);
		        	if(return_msg.return_codeint==1){
		        		ischekworkBoolean=true;
		        		msg.what = 291;
		        	}else{
		        		msg.what = 0;
		        	}
		        	
		            
		        } catch (Exception e) {
		 
		        }
		 
		        // The dialog is closed before the result is posted, on success and failure alike.
		        proDialog.dismiss();
		        
		        handelerListHandler.sendMessage(msg);
		         
		    }
		}.start();
	}
	/**
	 * Loads the record and the authority result on a worker thread, then hands a result code to
	 * handler.
	 */
	void initMessage(){
		context=this;
		new Thread(){
		    @Override
		    public void run() {
		    	 
				// workModel.userid must be set before checkAuthority, which reads it from the
				// model.
				itemHashMap=workModule.getWorkfromNet(itemid,roleid);
				workModel.userid=userModel.getUserID();
				workModel.checkAuthority=workModule.checkAuthority(context, workModel);
				 
				
		        Message msg = new Message();
		        // An empty record gives code 0, which handler ignores.
		        if(itemHashMap.size()>0){
		        	msg.what = 291;
		        }else{
		        	msg.what = 0;
		        }
		       
		        proDialog.dismiss();
		         
		        handler.sendMessage(msg);
		         
		    }
		}.start();
	}
	
	/**
	 * Avatar URL: "/tel/phonenew.aspx" is cut from the configured URL and the author's fup_files
	 * path is added, so a base of X/tel/phonenew.aspx gives X followed by that path. Any failure
	 * here is caught so the text fields still bind.
	 */
	public void bindData(){
		try{
			ImageView imageView1= (ImageView) findViewById(R.id.imageView1);
			ImageLoader imgloader=new ImageLoader(this);
	        yjconfig config=new yjconfig(this);
	        String url=config.getURL().replace("/tel/phonenew.aspx", "")+userModule.getUserByItemid(itemHashMap.get("userid").toString()).fup_files;
	
			imgloader.DisplayImage(url, imageView1, false);
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
		 
		TextView publishtime=(TextView) findViewById(R.id.DetailPublictime) ;
		publishtime.setText("时间");
		
		TextView Author =  (TextView) findViewById(R.id.Author);
		TextView depart  = (TextView) findViewById(R.id.depart);
		depart.setText(userModule.getDepartment(itemHashMap.get("userid").toString()));
		TextView Publictime = (TextView) findViewById(R.id.Publictime);
		Author.setText(itemHashMap.get("username").toString());
		// Every "00:00" substring is removed, so a plan time at midnight shows only its date part.
		Publictime.setText(itemHashMap.get("plaintime").toString().replace("00:00", ""));
		plan1.setTextHTML("<font color='#3D71BD'>计划一:</font>"+itemHashMap.get("affairsone").toString());
		plan2.setTextHTML("<font color='#3D71BD'>计划二:</font>"+itemHashMap.get("affairstwo").toString());
		plan3.setTextHTML("<font color='#3D71BD'>计划三:</font>"+itemHashMap.get("affairsthree").toString());
		detail_sub.setTextHTML(itemHashMap.get("detailed").toString());
		// Summaries are joined with "々"; for example "a々々c" splits to ["a","","c"] and summary two
		// is skipped as empty. Java's split drops trailing empties, so "a々b々" gives only two
		// parts.
		String[] statusthree=String.valueOf(itemHashMap.get("statusthree")).split("々");
		HashMap<String, String> map=new HashMap<String, String>();
		for(int i=0;i<statusthree.length;i++){
			map.put(String.valueOf(i),statusthree[i]);
		}
		// A missing index gives null, which String.valueOf turns into "null", so both "null" and
		// "" skip that summary.
		if(!"null".equals(String.valueOf(map.get(String.valueOf(0))))&&!"".equals(String.valueOf(map.get(String.valueOf(0))))){
			plan1_sub.setTextHTML("<font color='#3D71BD'>总结一:</font>"+String.valueOf(map.get(String.valueOf(0))));
		}
		if(!"null".equals(String.valueOf(map.get(String.valueOf(1))))&&!"".equals(String.valueOf(map.get(String.valueOf(1))))){
			plan2_sub.setTextHTML("<font color='#3D71BD'>总结二:</font>"+String.valueOf(map.get(String.valueOf(1))));
		}
		if(!"null".equals(String.valueOf(map.get(String.valueOf(2))))&&!"".equals(String.valueOf(map.get(String.valueOf(2))))){
			plan3_sub.setTextHTML("<font color='#3D71BD'>总结三:</font>"+String.valueOf(map.get(String.valueOf(2))));
		}
		// For a reviewed entry, statusone is split the same way and part 1 is shown as the audit
		// text; with fewer than two parts the text "null" is shown.
		if(check.equals("已审核")){
			String[] statusone=String.valueOf(itemHashMap.get("statusone")).split("々");
			HashMap<String, String> checkmap=new HashMap<String, String>();
			for(int i=0;i<statusone.length;i++){
				checkmap.put(String.valueOf(i),statusone[i]);
			}
			check_sub.setText(String.valueOf(checkmap.get(String.valueOf(1))));
		}
		
	}
	
}
