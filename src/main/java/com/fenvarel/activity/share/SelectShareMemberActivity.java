/*
 * Lets the user pick one contact to share with, optionally filtered by department, and returns
 * that pick to the calling screen. onCreate reads the local user, then starts two worker threads:
 * one loads departments and one loads contacts for departid -1. Each thread posts a code to the
 * handler, which fills maplist, builds or refreshes the checkbox adapter and closes the progress
 * dialog. The pick is held in the static taskjoin list, which ShareCheckboxAdapter also reads. Row
 * check state is held in the adapter's static isSelected map, keyed by row index.
 */
package com.fenvarel.activity.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.ToastUtils;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.model.ContactsModel;
import com.fenvarel.model.DepartmentModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.sysconfig.DepartmentModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.CustomProgress;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectShareMemberActivity extends Activity implements XListView.IXListViewListener {
	public String MYTAG="worktask.SelectShareMemberActivity.java";
	private XListView list;
	private Button cancle, select;
	private ArrayList<ContactsModel> contactsList;
	/**
	 * The same list object is handed to ShareCheckboxAdapter, so addAll and clear here change the
	 * rows shown once dataChanged runs.
	 */
	private ArrayList<ContactsModel> maplist;
	private ArrayList<DepartmentModel> departlist;// 部门列表
	private ArrayList<HashMap<String, String>> departs;
	private ShareCheckboxAdapter myAdapter;
	private TextView department;
	/**
	 * departid -1 stands for all departments and matches the "-1" entry added in
	 * initDepartAdapter; Userid and roleid are copied from the local user in onCreate.
	 */
	private int departid = -1, Userid;
	private int roleid ;
	private UserModel user;
	private UserModule userModule;
	private DepartmentModule depart;// 部门
	/**
	 * Holds at most the chosen person as a map with "itemid" and "truename". It is static, so it
	 * outlives this screen, and a new ShareCheckboxAdapter pre-checks the rows whose itemid
	 * appears in it.
	 */
	public static ArrayList<HashMap<String, String>> taskjoin = new ArrayList<HashMap<String, String>>();
	private HashMap<Integer, Boolean> checkstate; 
	private HashMap<String, String> toMap;
	private int checknum = 0;
	private ArrayList<HashMap<String, String>> checkmap;
	private ListView departmentlist;

	private PopupWindow popup;
	private View popwindow;
	private CustomProgress customProgress;
	protected ImageView tvback;
	protected ImageView tvset;
	/**
	 * Tag 0 dismisses the current dialog if it is showing; Tag 1 shows a new one and stores it so
	 * the handler can dismiss it later.
	 */
	private void prodialog(int Tag) {

		switch (Tag) {
		case 0:
			if (customProgress != null) {
				if (customProgress.isShowing())
					customProgress.dismiss();
			}

			break;
		case 1:
			customProgress = CustomProgress.show(this, "正在读取数据...", true,
					null);

			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_select_charge);
		setTitle("选择分享人");
		userModule = new UserModule(SelectShareMemberActivity.this);
		user = userModule.getlocalUser();
		Userid=user.getUserID();
		roleid = user.getURoleid();
		contactsList = new ArrayList<ContactsModel>();
		departlist = new ArrayList<DepartmentModel>();
		maplist = new ArrayList<ContactsModel>();
		
		// initView runs first because the click listeners and the handler use list and department.
		// The dialog is shown before both loads start and is dismissed by whichever handler case
		// runs for the contacts reply.
		initView();
		prodialog(1);
		initAdapter();
		getContacts();
		
	}

	// 获取联系人列表
	private void getContacts() {
		// Loads contacts for the current departid and roleid off the main thread, then posts 1 if
		// any were found and 0 if none were.
		new Thread() {
			
			public void run() {
				userModule = new UserModule(SelectShareMemberActivity.this);
				contactsList = userModule.getContactsByDepartid(departid,roleid);
				Message msgg = new Message();
				if (contactsList.size() != 0) {
					msgg.what = 1;
				} else {
					msgg.what = 0;
				}
				handler.sendMessage(msgg);

			}
		}.start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Codes: 1 is the first contact load, 3 is a reload after a department pick, 0 means
			// no contacts and 20 means no departments; 21 (departments found) needs no work here
			// because the thread has already set departlist.
			switch (msg.what) {
			// maplist is cleared before appending, so rows from the previous department do not
			// stay in the list; the existing adapter is reused.
			case 3:
				if(maplist!=null){
					maplist.clear();
				}
				uphashmap();
				dataChanged();
				prodialog(0);
				break;
			case 1:
				// No clear is needed because maplist starts empty. The adapter is built here
				// because myAdapter stays null until the first successful load.
				uphashmap();
				initContactsAdapter();
				prodialog(0);
				break;
			case 0:if(maplist!=null){
				maplist.clear();
			}
				dataChanged();
				prodialog(0);
				Toast.makeText(SelectShareMemberActivity.this, "该部门无信息", Toast.LENGTH_SHORT).show();
				break;
			case 20:
				Toast.makeText(SelectShareMemberActivity.this, "部门无信息", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}

	};

	// 数据改编通知
	private void dataChanged() {
		// Guards against code 0 or 3 arriving before any adapter exists.
		if (myAdapter != null) {
			myAdapter.notifyDataSetChanged();
		}
	}

	// 初始化联系人列表数据
	private void initContactsAdapter() {
		// Building the adapter replaces the static isSelected map and pre-checks rows that match
		// taskjoin; checkstate refers to that same map.
		myAdapter = new ShareCheckboxAdapter(SelectShareMemberActivity.this,
				maplist);
		checkstate=ShareCheckboxAdapter.isSelected;
		list.setAdapter(myAdapter);
	}

	// 在原list中加入数据
	private void uphashmap() {
		// Appends without clearing; callers clear first when old rows must go.
		maplist.addAll(contactsList);
	}

	// 部门选择窗口
	protected void showContactsWindow() {
		// A new popup is inflated on every tap of the department label, sized from dimension
		// resources.
		popwindow = getLayoutInflater().inflate(
				R.layout.select_department_window, null);

		departmentlist = (ListView) popwindow.findViewById(R.id.select_de_list);
		popup = new PopupWindow(popwindow, (int) getResources().getDimension(
				R.dimen.houseselectfilewidth), (int) getResources()
				.getDimension(R.dimen.houseselectfilehieght));
		popup.setFocusable(true);
		// 设置允许在外点击消失
		popup.setOutsideTouchable(true);
		popup.update();
		// Without a background drawable, a PopupWindow does not close on an outside touch on older
		// Android versions.
		popup.setBackgroundDrawable(new BitmapDrawable());
		// This x offset centres the popup under the label. For example, a 300px popup under a
		// 100px label gives -(150 - 50) = -100.
		popup.showAsDropDown(department, -(popup.getWidth() / 2
				- department.getWidth() / 2), 5);
		initDepartAdapter();
		departmentlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView tvid = (TextView) view
						.findViewById(R.id.select_de_id);
				TextView name = (TextView) view
						.findViewById(R.id.select_de_departname);
				// The hidden id TextView carries the department id as text; parsing "-1" selects
				// all departments.
				departid = Integer.valueOf(tvid.getText().toString());
				department.setText(name.getText().toString());
				popup.dismiss();

				// Reloads contacts for the chosen department and posts 3, or 0 if the list is
				// empty.
				prodialog(1);
				new Thread() {
					public void run() {
						userModule = new UserModule(SelectShareMemberActivity.this);
						contactsList = userModule
								.getContactsByDepartid(departid,roleid);
						Message msgg = new Message();
						if (contactsList.size() != 0) {
							msgg.what = 3;
						} else {
							msgg.what = 0;
						}
						handler.sendMessage(msgg);
					}
				}.start();
			}
		});
	}

	// 初始化部门信息
	private void initAdapter() {
		// Loads the departments visible to this user in the background and posts 21 or 20.
		new Thread() {
			public void run() {
				depart = new DepartmentModule(SelectShareMemberActivity.this);
				departlist = new ArrayList<DepartmentModel>();
				departlist = depart.getDepartmentModel(true,Userid);
				Message msgg = new Message();
				if (departlist.size() != 0) {
					msgg.what = 21;
				} else {
					msgg.what = 20;
				}
				handler.sendMessage(msgg);
			};
		}.start();

	}

	// 初始化部门列表数据
	private void initDepartAdapter() {
		// Builds the popup rows with a synthetic "all departments" entry (-1) first, then one row
		// per loaded department. Departments with itemid 4 and 7 give the rows -1, 4, 7. If the
		// load has not finished, departlist is still the empty list from onCreate, so only the -1
		// row appears.
		departs = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> wholemap = new HashMap<String, String>();
		wholemap.put("departid", "-1");
		wholemap.put("departname", "全部部门");
		departs.add(wholemap);

		for (int i = 0; i < departlist.size(); i++) {
			HashMap<String, String> mapp = new HashMap<String, String>();
			mapp.put("departid", String.valueOf(departlist.get(i).itemid));
			mapp.put("departname", departlist.get(i).departname);
			departs.add(mapp);
		}
		SimpleAdapter adapter = new SimpleAdapter(this, departs,
				R.layout.arry_list, new String[] { "departid", "departname" },
				new int[] { R.id.select_de_id, R.id.select_de_departname });
		departmentlist.setAdapter(adapter);

	}

	// 初始化控件数据
	private void initView() {
		cancle = (Button) findViewById(R.id.select_charge_cancle);
		select = (Button) findViewById(R.id.select_charge_selected);
		department = (TextView) findViewById(R.id.select_charge_repartment);
		list = (XListView) findViewById(R.id.select_charge_list);
		// Pull refresh and load more are off, so the list shows one unpaged load.
		list.setPullRefreshEnable(false);
		list.setXListViewListener(this);

		list.setPullLoadEnable(false);
		list.setRefreshTime("刚刚");
		tvback=(ImageView) findViewById(R.id.head_left);
		tvset=(ImageView) findViewById(R.id.head_right);
		// Back opens ShareMainActivity and finishes this screen without setting a result.
		tvback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i=new Intent();
				i.setClass(SelectShareMemberActivity.this, ShareMainActivity.class);
				startActivity(i);
				finish();
			}
		});
		tvset.setVisibility(View.GONE);
		cancle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				try {
					// Indexes of maplist match the isSelected keys set by the adapter; after the
					// unchecks, taskjoin is emptied as well.
					for (int i = 0; i < maplist.size(); ++i) {
						if (ShareCheckboxAdapter.getIsSelected()
								.get(i) == true) {
							ShareCheckboxAdapter.getIsSelected().put(i, false);
							checknum--;
						}
					}
				} catch (Exception e) {
				}
				dataChanged();
				taskjoin.clear();
			}
		});
		department.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				showContactsWindow();
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// The toggle is allowed only when nothing is picked yet or the tapped row is the
			// current pick. For example, picking A gives taskjoin [A]; tapping B shows a toast;
			// tapping A again unchecks it and empties taskjoin.
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

				// position 含列表头，对应数据下标为 position - 1
				if (taskjoin.size() == 0) {

					// The ViewHolder is the tag set in ShareCheckboxAdapter.getView.
					ShareCheckboxAdapter.ViewHolder holder = (ShareCheckboxAdapter.ViewHolder) view
							.getTag();
					// 改变CheckBox的状态
					holder.check.toggle();
					ShareCheckboxAdapter.getIsSelected().put(position - 1,
							holder.check.isChecked());

					if (holder.check.isChecked()) {
						checknum++;
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("itemid", maplist.get(position - 1).getItemid());
						map.put("truename", maplist.get(position - 1)
								.getTruename());
						taskjoin.add(map);
					} else {
						checknum--;
					}

				} else if (maplist.get(position - 1).getItemid()
						.equals(taskjoin.get(0).get("itemid"))) {
					ShareCheckboxAdapter.ViewHolder holder = (ShareCheckboxAdapter.ViewHolder) view
							.getTag();
					// 改变CheckBox的状态
					holder.check.toggle();
					ShareCheckboxAdapter.getIsSelected().put(position - 1,
							holder.check.isChecked());
					
					if (holder.check.isChecked()) {
						checknum++;
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("itemid", maplist.get(position - 1).getItemid());
						map.put("truename", maplist.get(position - 1)
								.getTruename());
						taskjoin.add(map);
					} else {
						checknum--;
						taskjoin.clear();
					}
				} else {
					
					ToastUtils.show(getApplicationContext(), "分享人只能选一个！");
				}				
			}
		});
		select.setText("确定");
		// Returns the pick as "itemid" and "truename" extras, plus "activity" = "select", with
		// RESULT_OK; with no pick it shows a toast and stays on the screen.
		select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (taskjoin.size() == 0) {
						ToastUtils.show(getApplicationContext(),
								"您还未选择分享人！", 1);
						return;
					} else {
						Intent intent = new Intent();
						intent.putExtra("itemid",taskjoin.get(0).get("itemid"));
						intent.putExtra("truename", taskjoin.get(0).get("truename"));
						intent.putExtra("activity", "select");
						SelectShareMemberActivity.this.setResult(Activity.RESULT_OK,intent);
						SelectShareMemberActivity.this.finish();
					}
				} catch (Exception e) {
				}
			}
		});
	}

	
	/**
	 * Required by XListView.IXListViewListener.
	 */
	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		
	}
	

	/**
	 * Stops the refresh and load-more indicators and resets the time label.
	 */
	private void onLoad() {
		list.stopRefresh();
		list.stopLoadMore();
		list.setRefreshTime("刚刚");
	}

}
