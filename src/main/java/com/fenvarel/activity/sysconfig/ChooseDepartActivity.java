/*
 * Lets the user pick a department from a tree that is browsed one level at a time, and add a
 * department under the level being shown. The full department list is fetched once on a pool
 * thread and kept in departlist. The handler and updateAdapter then filter it by parent id into
 * the adapter. Tapping a name drills down, and the return button climbs back using parentid.
 * Ticking a row's checkbox finishes the screen with result code 1, carrying departname and
 * departid. Adding a department posts it, refetches the whole list and redraws the level given by
 * currentid.
 */
package com.fenvarel.activity.sysconfig;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.cache.util.NullUtil;
import com.fenvarel.cache.util.ThreadPoolUtils;
import com.fenvarel.model.DepartmentModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.sysconfig.DepartmentModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.module.works.WorkDetialsModule;
import com.fenvarel.views.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ChooseDepartActivity extends BaseActivity implements OnClickListener {

	private UserModule umodule = null;
	private UserModel userModel;
	private int userid;// 用户id

	private ListView lv_depart;// 部门列表
	private DepartAdapter adapter;
	private ArrayList<DepartmentModel> departlist;
	private DepartmentModule departmodule;
	
	private String inviteList = "";//邀请成员名单
	
	/**
	 * Parent of the level on screen, which the return button jumps to; -1 is the top level, and
	 * departments whose parentid is -1 are the ones listed first.
	 */
	private int parentid;//父部门id
	/**
	 * Id of the department whose children are shown; a department added from the dialog goes under
	 * it, and the list is filtered by it again after that reload.
	 */
	private int currentid;//当前部门id
	
	private TextView tv_return;//返回
	private LinearLayout ll_add_depart;//新增部门
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_choose_depart);
		initBottom();
		setTitle("选择部门");// 设置标题

		umodule = new UserModule(this);
		userModel = umodule.getlocalUser();
		userid = userModel.getUserID();

		tvback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		tvset.setVisibility(View.GONE);

		ll_add_depart = (LinearLayout) findViewById(R.id.ll_add_depart);
		ll_add_depart.setOnClickListener(this);
		// Both buttons stay hidden at the top level; updateAdapter shows them once the user opens
		// a department.
		ll_add_depart.setVisibility(View.GONE);
		
		tv_return = (TextView) findViewById(R.id.tv_return);
		tv_return.setOnClickListener(this);
		tv_return.setVisibility(View.GONE);
		
		parentid = -1;//初始化为-1
		currentid = -1;//初始化为-1
		
		lv_depart = (ListView) findViewById(R.id.lv_depart);

		departlist = new ArrayList<DepartmentModel>();
		adapter = new DepartAdapter(ChooseDepartActivity.this, departlist);
		lv_depart.setAdapter(adapter);
				
		// The fetch runs off the main thread and reports through handler: what 1 when departments
		// came back, or 2 when the list is empty, which the handler ignores so the list stays
		// blank.
		ThreadPoolUtils.execute(new Runnable() {

			@Override
			public void run() {
				// departmodule is only created here, so addDepart needs this load to have
				// finished; that holds because the add row becomes visible only after a department
				// from the loaded list is tapped.
				departmodule = new DepartmentModule(ChooseDepartActivity.this);
				// 获取部门列表
				departlist = departmodule.getDepartmentModel(true, userid);

				Message msg = new Message();
				if (departlist.size() != 0) {
					msg.what = 1;
				} else {
					msg.what = 2;
				}
				handler.sendMessage(msg);

			}
		});

	}

	/**
	 * 更新列表
	 * @param parentid
	 */
	public void updateAdapter(int parentid) {
		// Example: with A (itemid 10, parentid -1) and B (itemid 20, parentid 10), tapping A calls
		// this with 10, so B is listed, currentid becomes 10 and this.parentid becomes -1; return
		// then calls it with -1, lists A again and hides the buttons.
		if(parentid==-1){
			tv_return.setVisibility(View.GONE);
			ll_add_depart.setVisibility(View.GONE);
		}else{
			tv_return.setVisibility(View.VISIBLE);
			ll_add_depart.setVisibility(View.VISIBLE);
		}
		
		currentid = parentid;
		
		List<DepartmentModel> list = new ArrayList<DepartmentModel>();
		for (int i = 0; i < departlist.size(); i++) {
			if (departlist.get(i).parentid == parentid) {
				list.add(departlist.get(i));
			}
			// The same pass records the parent of the department being opened so return can go up
			// one level; if no itemid matches, as with -1, this.parentid keeps its old value.
			if(departlist.get(i).itemid == parentid){
				this.parentid = departlist.get(i).parentid;
			}
			
		}
		adapter.setSourceList(list);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 添加部门
	 * @param departname
	 */
	public void addDepart(final String departname){
		// The new department is created under currentid, with the two "1" arguments and the empty
		// string passed as fixed values; return code 1 becomes what 3, and any other code becomes
		// what 4, which the handler does not act on.
		ThreadPoolUtils.execute(new Runnable() {
			
			@Override
			public void run() {
				WorkDetialsModule.ReturnMsg return_msg = departmodule.addClient(departname, String.valueOf(currentid), "1", "1",
						"");

				Message msg = Message.obtain();
				if (return_msg.return_codeint == 1) {
					msg.what = 3;
				} else {
					msg.what = 4;
				}

				handler.sendMessage(msg);
				
			}
		});
	}
	
	/**
	 * Created on the main thread, so handleMessage runs there and may touch views; the pool
	 * threads only replace departlist and send a what code.
	 */
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			// 获取部门列表
			case 1:
				// The first display keeps departments whose parentid equals the field parentid,
				// still -1 here, which is the top level.
				List<DepartmentModel> list = new ArrayList<DepartmentModel>();
				for (int i = 0; i < departlist.size(); i++) {
					if (departlist.get(i).parentid == parentid) {
						list.add(departlist.get(i));
					}
				}
				adapter.setSourceList(list);
				adapter.notifyDataSetChanged();

				break;
			//添加部门成功
			case 3:				
				// After a successful add the whole list is fetched again instead of inserting the
				// row locally, and what 5 redraws the level the user is on.
				ThreadPoolUtils.execute(new Runnable() {
					
					@Override
					public void run() {
						departmodule = new DepartmentModule(ChooseDepartActivity.this);
						// 获取部门列表
						departlist = departmodule.getDepartmentModel(true, userid);

						Message msg = new Message();
						if (departlist.size() != 0) {
							msg.what = 5;
						} else {
							msg.what = 2;
						}
						handler.sendMessage(msg);
						
					}
				});
				
				break;
			// 重新加载后刷新当前部门列表
			case 5:
				List<DepartmentModel> list2 = new ArrayList<DepartmentModel>();
				for (int i = 0; i < departlist.size(); i++) {
					// Filters by currentid rather than parentid, so the view stays inside the
					// department the new one was added under.
					if (departlist.get(i).parentid == currentid) {
						list2.add(departlist.get(i));
					}
				}
				adapter.setSourceList(list2);
				adapter.notifyDataSetChanged();

				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

	}

	// 列表自定义适配器
	class DepartAdapter extends BaseAdapter {

		private Context context;
		private List<DepartmentModel> sourceList;

		public DepartAdapter(Context ct, List<DepartmentModel> list) {

			super();
			this.context = ct;
			this.sourceList = list;

		}

		public void setSourceList(List<DepartmentModel> list) {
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

			// A fresh row is inflated on every call and convertView is ignored, so each row gets
			// listeners bound to its own department.
			View view = LayoutInflater.from(context).inflate(
					R.layout.item_depart_list, null);
			final DepartmentModel depart = sourceList.get(position);

			TextView tv_departname = (TextView) view
					.findViewById(R.id.tv_departname);
			tv_departname.setText(depart.departname);
			tv_departname.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Drilling down: the tapped department's children replace the list.
					updateAdapter(depart.itemid);
				}
			});

			CheckBox cb = (CheckBox) view.findViewById(R.id.cb);
			cb.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The checkbox is the selection: result code 1 with departname and departid
					// goes back to the caller, and this screen closes.
					Intent intent = new Intent();
					intent.putExtra("departname", depart.departname);
					intent.putExtra("departid", depart.itemid);
					((Activity) context).setResult(1, intent);
					((Activity) context).finish();
				}
			});

			return view;
		}
	}

	@Override
	public void onClick(View v) {
		// BaseActivity handles the click first; after that, only the return button and the add row
		// are handled here.
		super.onClick(v);
		switch (v.getId()) {
		// 返回
		case R.id.tv_return:
			updateAdapter(parentid);
			break;
		// 新增部门
		case R.id.ll_add_depart:
			// The dialog uses a custom layout with no builder buttons; its own add button checks
			// the name, and an empty name keeps the dialog open and shows a toast.
			final View view = LayoutInflater.from(this).inflate(R.layout.dialog_add_depart,null);
			AlertDialog.Builder  builder = new AlertDialog.Builder(ChooseDepartActivity.this);
			final AlertDialog alertDialog = builder.create();
			alertDialog.setView(view, 0, 0, 0, 0);
			alertDialog.show();

			Button btn_add_depart=(Button) view.findViewById(R.id.btn_add_depart);
			btn_add_depart.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String departname = ((EditText)view.findViewById(R.id.et_departname)).getText().toString();
					if(!NullUtil.isNull(departname)){
						addDepart(departname);
						alertDialog.dismiss();
					}else{
						Toast.makeText(ChooseDepartActivity.this, "请填写部门名称", Toast.LENGTH_SHORT).show();
					}
				}
			});
			break;
		default:
			break;
		}
	}

}
