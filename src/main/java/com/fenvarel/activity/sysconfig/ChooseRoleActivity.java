/*
 * Lists either roles or approving users, chosen by the intent extra "type" (1 for roles, 2 for
 * users), and returns the tapped entry to the caller. Data is fetched on pool threads and handed
 * to the main thread through handler, which fills the matching adapter and stops the
 * pull-to-refresh animation. In user mode a department list is also fetched and delivered through
 * handler2. That list builds a popup which filters the user list by department name. Tapping a
 * role finishes with result code 2 plus rolename and roleid; tapping a user finishes with result
 * code 3 plus truename and userid.
 */
package com.fenvarel.activity.sysconfig;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.activity.view.XListView.IXListViewListener;
import com.fenvarel.cache.util.ThreadPoolUtils;
import com.fenvarel.model.DepartmentModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.sysconfig.DepartmentModule;
import com.fenvarel.module.sysconfig.Role;
import com.fenvarel.module.sysconfig.RoleModule;
import com.fenvarel.module.sysconfig.SystemUser;
import com.fenvarel.module.sysconfig.SystemUserModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.CustomProgress;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChooseRoleActivity extends BaseActivity implements
		IXListViewListener {

	private UserModule umodule = null;
	private UserModel userModel;
	private int userid;// 用户id

	private CustomProgress customProgress;

	private XListView lv_role;// 角色列表
	private RoleAdapter adapter;
	private ArrayList<Role> rolelist;
	private RoleModule roleModule;

	private SystemUserModule sysUserModule;
	private SystemUserAdapter adapter2;
	private ArrayList<SystemUser> sysuserlist;

	// 部门
	private ArrayList<DepartmentModel> departlist;
	private DepartmentModule departmodule;

	/**
	 * Read once from the intent; any value other than 1 or 2 attaches no adapter, and the load
	 * then sends what 0, which only closes the progress dialog.
	 */
	private int type;// 1角色 2用户

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_choose_role);
		initBottom();

		type = getIntent().getIntExtra("type", 0);

		umodule = new UserModule(this);
		userModel = umodule.getlocalUser();
		userid = userModel.getUserID();

		roleModule = new RoleModule(this);

		departmodule = new DepartmentModule(this);

		sysUserModule = new SystemUserModule(this);

		tvback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
		});
		tvset.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showWindow(v);
			}
		});
		tvset.setVisibility(View.GONE);// 设置按钮隐藏

		lv_role = (XListView) findViewById(R.id.lv_role);
		lv_role.setPullRefreshEnable(true);
		lv_role.setXListViewListener(this);
		lv_role.setPullLoadEnable(false);

		rolelist = new ArrayList<Role>();
		adapter = new RoleAdapter(ChooseRoleActivity.this, rolelist);

		sysuserlist = new ArrayList<SystemUser>();
		adapter2 = new SystemUserAdapter(ChooseRoleActivity.this, sysuserlist);

		// Both adapters are built, but only the one for the current mode is attached; the set
		// button opens the department filter, so it is shown only for users.
		if (type == 1) {
			lv_role.setAdapter(adapter);
			setTitle("选择角色");// 设置标题
		} else if (type == 2) {
			lv_role.setAdapter(adapter2);
			setTitle("选择审批人");// 设置标题
			tvset.setVisibility(View.VISIBLE);// 设置按钮显示

			// Departments load alongside the users; handler2 builds the filter popup only when the
			// list is non-empty (what 5), and what 6 is ignored.
			ThreadPoolUtils.execute(new Runnable() {

				@Override
				public void run() {
					// 获取部门列表
					departlist = departmodule
							.getDepartmentModel(false, userid);

					Message msg = new Message();
					if (departlist.size() != 0) {
						msg.what = 5;
					} else {
						msg.what = 6;
					}
					handler2.sendMessage(msg);

				}
			});
		}

		// This dialog covers the main load, and handler dismisses it on whichever message arrives.
		customProgress = CustomProgress.show(ChooseRoleActivity.this,
				"加载中...", true, null);

		ThreadPoolUtils.execute(new Runnable() {

			@Override
			public void run() {

				// Exactly one message is sent whatever the type; if type is neither 1 nor 2, what
				// stays 0.
				Message msg = new Message();
				switch (type) {
				case 1:
					// 获取角色列表
					rolelist = roleModule.getAllRoles(true);

					if (rolelist.size() > 0) {
						msg.what = 1;
					} else {
						msg.what = 2;
					}
					break;
				case 2:
					// 获取审批用户列表
					sysuserlist = sysUserModule.getSystemUsers(true, 1);

					if (sysuserlist.size() > 0) {
						msg.what = 3;
					} else {
						msg.what = 4;
					}
					break;
				default:
					break;
				}

				handler.sendMessage(msg);
			}

		});
	}

	// 按部门筛选审批人
	protected void initSet() {
		// Entry 0 is the all-departments label, followed by department names in departlist order,
		// so position 0 means no filter and any other position filters by the tapped name.
		final List<String> groups = new ArrayList<String>();
		groups.add("全部部门");
		
		for(int i=0;i<departlist.size();i++){
			groups.add(departlist.get(i).departname);
		}
		
		initpopupWindow(groups);

		lv_group.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// Users are matched on the department name text, not an id, so departments that
				// share a name are merged; position 0 ignores this filtered list and shows all of
				// sysuserlist.
				String name = adapterView.getItemAtPosition(position).toString();
				
				ArrayList<SystemUser> users = new ArrayList<SystemUser>();
				for(int i=0;i<sysuserlist.size();i++){
					if(sysuserlist.get(i).getDepartname().equals(name)){
						users.add(sysuserlist.get(i));
					}
				}
				
				if(position==0){
					// A new adapter replaces adapter2 and is attached to the list, so later
					// handler updates go to whichever adapter was attached last.
					adapter2 = new SystemUserAdapter(ChooseRoleActivity.this, sysuserlist);
				}else{
					adapter2 = new SystemUserAdapter(ChooseRoleActivity.this,users);
				}
				
				lv_role.setAdapter(adapter2);

				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
		
	}
	
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			// Any message ends the loading dialog, including the empty-result codes 2 and 4, which
			// leave the list as it was.
			if (customProgress != null) {
				if (customProgress.isShowing()) {
					customProgress.dismiss();
				}
			}

			switch (msg.what) {
			// 部门默认选择列表
			case 5:
				initSet();
				break;
			//角色列表
			case 1:

				adapter.setSourceList(rolelist);
				adapter.notifyDataSetChanged();

				onLoad();
				break;
			case 2:

				break;
				//用户列表
			case 3:

				// This updates the adapter currently in adapter2, which after a filter is the
				// filtered one, so a refresh replaces any department filter with the full user
				// list.
				adapter2.setSourceList(sysuserlist);
				adapter2.notifyDataSetChanged();

				onLoad();

				break;
			case 4:

				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * A separate handler for department results, so the department load's what 5 is handled apart
	 * from the list-filling messages.
	 */
	Handler handler2 = new Handler() {

		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			// 部门默认选择列表
			case 5:
				initSet();
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	public void onRefresh() {

		// Refresh repeats the load on a pool thread, passing false as the first argument for roles
		// and users and true for departments, the opposite of onCreate; two Message objects are
		// used because a Message cannot be sent again while its queue holds it.
		ThreadPoolUtils.execute(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				Message msg2 = new Message();
				if(type==1){
					// 获取角色列表
					rolelist = roleModule.getAllRoles(false);

					if (rolelist.size() > 0) {
						msg.what = 1;
					} else {
						msg.what = 2;
					}
					handler.sendMessage(msg);
				}else if(type==2){
					// 获取部门列表
					departlist = departmodule
					.getDepartmentModel(true, userid);

					if (departlist.size() != 0) {
						msg2.what = 5;
					} else {
						msg2.what = 6;
					}
					// In user mode departments are refetched and the popup is rebuilt through
					// handler2 before the user list is fetched and sent.
					handler2.sendMessage(msg2);
					
					// 获取审批用户列表
					sysuserlist = sysUserModule.getSystemUsers(false, 1);

					if (sysuserlist.size() > 0) {
						msg.what = 3;
					} else {
						msg.what = 4;
					}
					handler.sendMessage(msg);
					
				}
			}

		});

	}

	@Override
	public void onLoadMore() {

	}

	/**
	 * Called after list data arrives: it stops both the refresh and load-more animations and shows
	 * the refresh time as month-day hour:minute:second.
	 */
	private void onLoad() {
		lv_role.stopRefresh();
		lv_role.stopLoadMore();
		Date now = new Date();
		SimpleDateFormat s = new SimpleDateFormat("MM-dd HH:mm:ss");
		String strDate = s.format(now);
		lv_role.setRefreshTime(strDate);
	}

	// 用户列表自定义适配器
	class SystemUserAdapter extends BaseAdapter {

		private Context context;
		private List<SystemUser> sourceList;

		public SystemUserAdapter(Context ct, List<SystemUser> list) {

			super();
			this.context = ct;
			this.sourceList = list;

		}

		public void setSourceList(List<SystemUser> list) {
			this.sourceList = list;
		}

		@Override
		public int getCount() {
			return sourceList.size();
		}

		@Override
		public Object getItem(int position) {
			return sourceList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Rows are recycled through convertView; the name and click listener are set again on
			// every call, so a reused row returns the user it now shows.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_role_list, null);
			}

			final SystemUser user = sourceList.get(position);

			TextView tv_rolename = (TextView) convertView
					.findViewById(R.id.tv_rolename);
			tv_rolename.setText(user.getTruename());
			tv_rolename.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Result code 3 tells the caller that a user was picked;
					// overridePendingTransition is the activity's own method and runs after finish
					// to set the exit animation.
					Intent intent = new Intent();
					intent.putExtra("truename", user.getTruename());
					intent.putExtra("userid", user.getItemid());
					((Activity) context).setResult(3, intent);
					((Activity) context).finish();
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
					
				}
			});

			return convertView;
		}
	}

	// 角色列表自定义适配器
	class RoleAdapter extends BaseAdapter {

		private Context context;
		private List<Role> sourceList;

		public RoleAdapter(Context ct, List<Role> list) {

			super();
			this.context = ct;
			this.sourceList = list;

		}

		public void setSourceList(List<Role> list) {
			this.sourceList = list;
		}

		@Override
		public int getCount() {
			return sourceList.size();
		}

		@Override
		public Object getItem(int position) {
			return sourceList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Unlike the user adapter, this one inflates a new row on every call.
			View view = LayoutInflater.from(context).inflate(
					R.layout.item_role_list, null);
			final Role role = sourceList.get(position);

			TextView tv_rolename = (TextView) view
					.findViewById(R.id.tv_rolename);
			tv_rolename.setText(role.getRolename());
			tv_rolename.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Result code 2 marks a role choice and carries rolename and roleid.
					Intent intent = new Intent();
					intent.putExtra("rolename", role.getRolename());
					intent.putExtra("roleid", role.getItemid());
					((Activity) context).setResult(2, intent);
					((Activity) context).finish();
					overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
				}
			});

			return view;
		}
	}

}
