/*
 * Builds the toolbox screen: a grid of feature tiles that depends on the user's role, with taps
 * sent to other screens according to each tile's title. onCreate loads the local user before it
 * fills the grid, because the role id decides which tiles appear. A Handler message with what 1
 * rebuilds the grid. The share tile opens a dialog that sets a global application type before it
 * opens the invite screen, and a helper applies one of six backgrounds chosen by an index read
 * from a private file.
 */
package com.fenvarel.activity.toolbox;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.store.AppListActivity;
import com.fenvarel.activity.store.CustomizedActivity;
import com.fenvarel.activity.sysconfig.InviteOthersActivity;
import com.fenvarel.activity.sysconfig.SystemManagerActivity;
import com.fenvarel.activity.system.MainActivity;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.adapter.GridViewAdapter;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.util.EncodingUtils;

/**
 * @ClassName: ToolboxMainActivity.java 
 * @Description: 工具箱   
 */
public class ToolboxMainActivity extends BaseActivity{
	private GridView gridView;
	private List<String> groups;
	private LayoutInflater inflater;
	private UserModel user;
	private UserModule userModule;
	private ProgressDialog proDialog;
	private ArrayList<HashMap<String, Object>> datemap;
	private int [] bgresouse=null;
	/**
	 * Stays 0 when the background file can't be read or parsed.
	 */
	private int backgroundIndex=0;
	AlertDialog.Builder builder;
	private RelativeLayout financial_main_bg;
	/**
	 * Message code 1 rebuilds the grid on the thread that owns this handler, and other codes are
	 * ignored.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
			case 1:
				getGridViewData();
				break;
			}
		};
	};

	/* (non-Javadoc) 
	 * @see android.app.Activity#onCreate(android.os.Bundle) 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.activity_toolbox_main);
		setTitle("工具箱");
		initBottom();		
		userModule=new UserModule(this);
		user=new UserModel();
		user=userModule.getlocalUser();
		// Background drawables indexed 0–5 by backgroundIndex in initMainBackground.
		bgresouse=new int []{R.drawable.bg_2,R.drawable.bg_3,R.drawable.bg_4,R.drawable.bg_5,R.drawable.bg_6,R.drawable.bg_7};
		initView();
		//得到gridView的数据
		getGridViewData();		
		groups=new ArrayList<>(); 
		tvback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(ToolboxMainActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		tvset.setVisibility(View.GONE);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Matching on the shown title stays correct even though role filtering changes
				// which position each tile has. The strings must match those in getGridViewData
				// exactly.
				TextView title0=(TextView)view.findViewById(R.id.grid_title);

				String title=title0.getText().toString();
				if(title.equals("应用中心")){
					//应用中心
					Intent intent=new Intent(ToolboxMainActivity.this,AppListActivity.class);
					intent.putExtra("applybuy", "");
					startActivity(intent);
				}else if(title.equals("个性定制")){
					//个性定制
					Intent intent=new Intent(ToolboxMainActivity.this, CustomizedActivity.class);
					startActivity(intent);
				}else if(title.equals("邀请同事")){
					Intent intent=new Intent(ToolboxMainActivity.this, InviteOthersActivity.class);
					intent.putExtra("type", 1);
					startActivity(intent);
				}else if(title.equals("分享系统")){
					// The builder is reused across taps, and each tap sets both buttons again,
					// replacing their earlier listeners.
					if(builder==null){
						builder=new AlertDialog.Builder(ToolboxMainActivity.this);
					}
					builder.setNegativeButton("分享体验版",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The negative button sets type 1 and the neutral button sets type 2.
							// Both open the invite screen with extra type 2, while the
							// invite-colleague tile passes 1.
							YJApplication.applicationtype=1;
							builder.create().dismiss();
							Intent intent=new Intent(ToolboxMainActivity.this, InviteOthersActivity.class);
							intent.putExtra("type", 2);
							startActivity(intent);
						}
					});

					builder.setNeutralButton("分享合伙人版",new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							YJApplication.applicationtype=2;
							builder.create().dismiss();
							Intent intent=new Intent(ToolboxMainActivity.this, InviteOthersActivity.class);
							intent.putExtra("type", 2);
							startActivity(intent);
						}
					});

					builder.create().show();
				}else if(title.equals("系统管理")){
					Intent intent=new Intent(ToolboxMainActivity.this, SystemManagerActivity.class);
					startActivity(intent);
				}
			}
		});

	}
	private void initMainBackground(){
		try {
			FileInputStream f=openFileInput("bg_id");
			// One read of at most 1024 bytes. Unfilled bytes stay zero and decode to characters
			// that trim removes.
			byte[] buffer=new byte[1024];
			f.read(buffer);
			//为了防止文件乱码定义了一个字符串来接收
			String filecontentString=EncodingUtils.getString(buffer, "UTF-8");
			f.close();
			// Quotes are stripped, so a file holding "3" in quotes gives index 3. Any read or
			// parse failure is caught and keeps the previous index.
			backgroundIndex=Integer.valueOf(filecontentString.trim().replace("\"", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs outside the try, using the parsed index or, after a failure, the earlier value.
		financial_main_bg.setBackgroundResource(bgresouse[backgroundIndex]);
	}
	private void getGridViewData(){
		// A fresh list each call means repeated rebuilds don't duplicate tiles. Each tile is a map
		// with title, icon and noreadnum keys.
		datemap=new ArrayList<>();
		//add data
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("title", "应用中心");
		map.put("icon", R.drawable.appcenter);
		map.put("noreadnum", 0);
		datemap.add(map);

		HashMap<String, Object> map1 = new HashMap<String, Object>();
		map1.put("title","个性定制");
		map1.put("icon", R.drawable.breakage_overflow);
		map1.put("noreadnum", 0);
		datemap.add(map1);

		HashMap<String, Object> map2 = new HashMap<String, Object>();
		map2.put("title", "邀请同事");
		map2.put("icon", R.drawable.invite);
		map2.put("noreadnum", 0);
		// The invite and system-management tiles are added only for role id 5. Any other role sees
		// three tiles: app center, customization and share.
		if(user.getURoleid()==5){
			datemap.add(map2);
		}

		HashMap<String, Object> map3 = new HashMap<String, Object>();
		map3.put("title", "分享系统");
		map3.put("icon", R.drawable.sharebut);
		map3.put("noreadnum", 0);
		datemap.add(map3);
		
		HashMap<String, Object> map4 = new HashMap<String, Object>();
		map4.put("title", "系统管理");
		map4.put("icon", R.drawable.sys_manage);
		map4.put("noreadnum", 0);
		if(user.getURoleid()==5){
			datemap.add(map4);
		}

		GridViewAdapter adapter=new GridViewAdapter(this, datemap);
		gridView.setAdapter(adapter);
	}
	private void initView(){
		gridView=(GridView)findViewById(R.id.gridview);
		// A transparent selector drawable hides the default highlight on pressed tiles.
		gridView.setSelector(new ColorDrawable(0));
		financial_main_bg=(RelativeLayout)findViewById(R.id.fiancial_main);
	}
}
