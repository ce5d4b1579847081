/*
 * Shows the user's task list in two modes, assigned tasks (iscome 0) and the user's own tasks
 * (iscome 1), switched by a radio group. Background threads load tasks through TaskModule, either
 * a network page or the local database cache, depending on YJApplication.UpdateTask. They post
 * result codes to handlers, which turn the TaskModel list into HashMap rows in aHashMaps and bind
 * a TaskAdapter. A separate thread fetches the user's role, which decides the settings popup and
 * which context-menu actions appear. Pull-to-refresh and load-more page through network results
 * using index, currentPages, pagesize and total.
 */
package com.fenvarel.activity.worktask;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.MainActivity;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.activity.view.XListView.IXListViewListener;
import com.fenvarel.model.ContactsModel;
import com.fenvarel.model.DepartmentModel;
import com.fenvarel.model.TaskModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.model.crm.CRMCustomerRole;
import com.fenvarel.module.sysconfig.DepartmentModule;
import com.fenvarel.module.task.TaskModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.CustomProgress;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class TasksMainActivity extends BaseActivity implements OnItemClickListener,IXListViewListener{

	/**
	 * Prefix for the console output printed by the refresh and load-more threads.
	 */
	public String MYTAG = "worktask.TasksMainActivity.java";

	
	private XListView tasks_list;	//任务列表							
	private RadioButton worktask;	//工作任务
	private RadioButton myworktask;	//我的任务
	private RadioGroup tasks_group;	//任务类型切换
	
	private UserModel user;	
	private UserModule userModule;					//用户逻辑层	
	private TaskModule taskModule;						//任务逻辑层
	private CRMCustomerRole role;

	private DepartmentModule departmentModule;
	private int iscome = 0;// 判断进入详情是工作任务还是我的任务。0：工作任务，1：我的任务
	private TextView spaceTextTV;
	private ImageView spaceImg;
	private CustomProgress customProgress;
	/**
	 * Latest result from a loading thread; each thread reassigns it and the handlers read it, so
	 * it always holds the last page or cache result rather than the whole list.
	 */
	private ArrayList<TaskModel> taskModel;
	/**
	 * Rows bound to the adapter. getWorkTaskData, getMyTaskData and onRefresh reset it, and
	 * uphashMap only appends, so load-more accumulates pages here.
	 */
	private ArrayList<HashMap<String, String>> aHashMaps;
	private HashMap<String, String> map;
	private TaskAdapter adapter;
	private List<String> groups;
	private int Userid;
	/**
	 * Ancestor department ids split from the comma-separated arrparentid value while the context
	 * menu is built.
	 */
	private String[] parentid;
	private HashMap<String, String> map2;
	ArrayList<DepartmentModel> arrayList;

	/**
	 * Page number requested next from the network; reset to 1 on every fresh load.
	 */
	private int index = 1;
	/**
	 * Number of pages already shown; onLoadMore multiplies it by pagesize and compares the result
	 * with total.
	 */
	private int currentPages = 1;
	private int pagesize = 10;
	/**
	 * Task count reported by taskModule.total after a load; 0 until the first bind.
	 */
	private int total = 0;
	
	
	
	
	/**
	 * Creates the modules and reads the local user id, then starts the department and role
	 * threads. It then checks the tab named by the iscome extra, which triggers the first load.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_tasks_main);
		initBottom();
		
		setTitle("任务管理");
		
	
		userModule = new UserModule(this);
		user = userModule.getlocalUser();
		Userid = user.getUserID();

		departmentModule = new DepartmentModule(this);
		role = new CRMCustomerRole();
		taskModule = new TaskModule(this);
		// Placeholder list; initView replaces it with the list from the layout.
		tasks_list = new XListView(this);
		taskModel = new ArrayList<TaskModel>();
		aHashMaps = new ArrayList<HashMap<String, String>>();
		// Preferences are stored on the application statics; initView reads the last refresh time
		// from them, so they must be set first.
		YJApplication.notice = getSharedPreferences("isnotice", 0);
		YJApplication.editor = YJApplication.notice.edit();

		

		// Back returns to MainActivity and finishes this screen.
		tvback.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(TasksMainActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		// Must run before the tab check below, because tasks_group, spaceTextTV and spaceImg are
		// only assigned here.
		initView();

		// Loads the department models for the current user into arrayList off the main thread.
		new Thread() {
			@Override
			public void run() {
				arrayList = departmentModule.getDepartmentModel(true, Userid);
				if (arrayList.size() > 0) {
				}
			}
		}.start();

		// Fetches the role; an itemid above 0 counts as having a role (221), otherwise 220. The
		// handler picks the context-menu variant from this code.
		new Thread() {
			public void run() {
				role = taskModule.getRolesFromNet(Userid);
				Message message = new Message();
				if (role.getItemid() > 0) {
					message.what = 221;
				} else {
					message.what = 220;
				}
				handler.sendMessage(message);
			}
		}.start();

		// The iscome extra defaults to 0; any value other than 0 or 1 checks no tab and loads
		// nothing.
		Intent intent = getIntent();
		System.err.println("tasks main iscome " + intent.getIntExtra("iscome", 0));
		// Setting UpdateTask to true makes the load fetch page one from the network instead of the
		// database cache.
		if (intent.getIntExtra("iscome", 0) == 0) {
			tasks_group.check(R.id.tasks_worktask);
			iscome = 0;
			YJApplication.UpdateTask = true;
			getWorkTaskData();
		} else if (intent.getIntExtra("iscome", 0) == 1) {
			tasks_group.check(R.id.tasks_myworktask);
			iscome = 1;
			YJApplication.UpdateTask = true;
			getMyTaskData();
			System.err.println("tasks main iscome2 " + intent.getIntExtra("iscome", 0));
		}
		// Registered after the initial check, so that check does not start a second load.
		tasks_group.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int id = group.getCheckedRadioButtonId();
				switch (id) {
				case R.id.tasks_worktask:
					iscome = 0;
					YJApplication.UpdateTask = true;
					getWorkTaskData();
					spaceTextTV.setVisibility(View.GONE);
					spaceImg.setVisibility(View.GONE);
					break;
				case R.id.tasks_myworktask:
					iscome = 1;
					YJApplication.UpdateTask = true;
					getMyTaskData();
					spaceTextTV.setVisibility(View.GONE);
					spaceImg.setVisibility(View.GONE);
					break;

				default:
					break;

				}
			}
		});

		// 长按时记录该任务的创建人ID
		tasks_list.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Stores the creator id of the pressed row for the context menu. Returning false
				// leaves the long press unconsumed, so the context menu still opens.
				@SuppressWarnings("unchecked")
				HashMap<String, Object> selectItem = (HashMap<String, Object>) tasks_list.getItemAtPosition(arg2);
				reguserid = (String) selectItem.get("reguserid");
				return false;
			}
		});

	}
	/**
	 * Builds the settings popup. Only when role.getP2() is 1 does it get an assign-task entry and
	 * a working settings button; otherwise the button is hidden.
	 */
	protected void initSet() {
		groups = new ArrayList<String>();
		int k = 0;
		if (role.getP2() == 1) {
			groups.add("分派任务");
			k = 1;
		}
		// Cancel is always added, so with permission the popup has two entries: position 0 assigns
		// a task, position 1 cancels.
		groups.add("取       消");
		if (k == 1) {
			initpopupWindow(groups);
			tvset.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showWindow(v);
				}
			});
			lv_group.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					switch (position) {
					case 0:
						Intent showIntent = new Intent();
						// The extra "activity" = "main" tells WorkTaskAddActivity where it was
						// opened from.
						showIntent.putExtra("activity", "main");
						showIntent.setClass(TasksMainActivity.this, WorkTaskAddActivity.class);
						startActivity(showIntent);
						break;
					case 1:
						popupWindow.dismiss();
						break;
					}
					// Dismisses the popup after either choice, including after starting the add
					// screen.
					if (popupWindow != null) {
						popupWindow.dismiss();
					}

				}
			});
		} else {
			tvset.setVisibility(View.GONE);
		}

	}

	/**
	 * Handles the role result. Code 221 also enables the settings popup and allows the close and
	 * delete items; any other code hides settings. Both variants build the menu on every long
	 * press.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 221) {
				initSet();
				tasks_list.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {

					@Override
					public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
						menu.setHeaderTitle("任务管理");
						menu.add(0, 0, Menu.NONE, "查看详情");
						// In assigned mode, close requires role.getP3() == 1 and delete requires
						// role.getP4() == 1.
						if (iscome == 0) {
							if (role.getP3() == 1) {
								menu.add(0, 1, Menu.NONE, "结束任务");
							}
							if (role.getP4() == 1) {
								menu.add(0, 2, Menu.NONE, "删除任务");
							}
						} else if (iscome == 1) {
							menu.add(0, 1, Menu.NONE, "提交进度");
							// Any exception during the creator or department lookups is swallowed,
							// leaving the menu with whatever items were already added.
							try {
								ContactsModel cModel = userModule.getUserByItemid(reguserid);
								// A blank creator itemid means no matching contact, so force-close
								// is offered directly.
								if (cModel.itemid.trim().length() == 0) {
									menu.add(0, 1, Menu.NONE, "强制结束");

								} else {
									map = departmentModule.getDepartManagerid(cModel.departid);
									// A manager value of "null" means the department has no
									// manager. The loop then walks arrparentid, skipping "-1"; for
									// example "-1,3,7" checks departments 3 and 7 and stops at the
									// first whose manager id equals the user's id.
									if (map.get("departmanagerid").equals("null")) {
										parentid = map.get("arrparentid").split(",");
										for (int i = 0; i < parentid.length; i++) {
											if (parentid[i].equals("-1"))
												continue;
											map2 = departmentModule.getDepartManagerid(parentid[i]);
											if (map2.get("departmanagerid").equals(String.valueOf(user.getUserID()))) {
												menu.add(0, 1, Menu.NONE, "强制结束");
												break;
											}
										}
									} else {
										// With a manager present, a direct match offers
										// force-close; otherwise the same ancestor walk runs.
										if (map.get("departmanagerid").equals(String.valueOf(user.getUserID()))) {
											menu.add(0, 1, Menu.NONE, "强制结束");
										} else {
											parentid = map.get("arrparentid").split(",");
											for (int i = 0; i < parentid.length; i++) {
												if (parentid[i].equals("-1"))
													continue;
												map2 = departmentModule.getDepartManagerid(parentid[i]);
												if (map2.get("departmanagerid").equals(String.valueOf(user.getUserID()))) {
													menu.add(0, 1, Menu.NONE, "强制结束");
													break;
												}
											}

										}
									}
								}
							} catch (Exception e) {
							}

						}

					}
				});

			} else {
				// Without a role, settings stay hidden and assigned mode offers only the details
				// entry.
				tvset.setVisibility(View.GONE);
				tasks_list.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {

					@Override
					public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
						menu.setHeaderTitle("任务管理");
						menu.add(0, 0, Menu.NONE, "查看详情");
						if (iscome == 0) {

						} else if (iscome == 1) {
							menu.add(0, 1, Menu.NONE, "提交进度");
							try {
								ContactsModel cModel = userModule.getUserByItemid(reguserid);
								if (cModel.itemid.trim().length() == 0) {
									menu.add(0, 1, Menu.NONE, "强制结束");
								} else {
									map = departmentModule.getDepartManagerid(cModel.departid);
									if (map.get("departmanagerid").equals("null")) {
										parentid = map.get("arrparentid").split(",");
										for (int i = 0; i < parentid.length; i++) {
											if (parentid[i].equals("-1"))
												continue;
											map2 = departmentModule.getDepartManagerid(parentid[i]);
											if (map2.get("departmanagerid").equals(String.valueOf(user.getUserID()))) {
												menu.add(0, 1, Menu.NONE, "强制结束");
												break;
											}
										}
									} else {
										if (map.get("departmanagerid").equals(String.valueOf(user.getUserID()))) {
											menu.add(0, 1, Menu.NONE, "强制结束");
										} else {
											parentid = map.get("arrparentid").split(",");
											for (int i = 0; i < parentid.length; i++) {
												if (parentid[i].equals("-1"))
													continue;
												map2 = departmentModule.getDepartManagerid(parentid[i]);
												if (map2.get("departmanagerid").equals(String.valueOf(user.getUserID()))) {
													menu.add(0, 1, Menu.NONE, "强制结束");
													break;
												}
											}

										}
									}
								}
							} catch (Exception e) {
							}

						}
					}
				});
			}

		};
	};
	/**
	 * Creator id of the last long-pressed row; empty until a row is long-pressed.
	 */
	private String reguserid = "";

	/**
	 * Actions are matched by menu title text, so these strings must equal the titles added in the
	 * menu builders.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {

		AdapterContextMenuInfo mInfo = (AdapterContextMenuInfo) item.getMenuInfo();
		// Parses the row's "id" value and stores it in YJApplication.Taskitemid, which the detail
		// screens and the close and delete threads read.
		YJApplication.Taskitemid = Integer.valueOf(((HashMap<String, String>) tasks_list.getItemAtPosition(mInfo.position)).get("id"));
		if (item.getTitle().toString().equals("查看详情")) {
			Intent showIntent = new Intent();
			// The detail screen depends on the current mode.
			if (iscome == 0)
				showIntent.setClass(TasksMainActivity.this, WorkTaskDetailsActivity.class);
			else if (iscome == 1)
				showIntent.setClass(TasksMainActivity.this, MyWorkTaskDetailsActivity.class);
			startActivity(showIntent);
		}

		// Closes the task on a thread; a result of 1 posts 21, anything else posts 20.
		if (item.getTitle().toString().equals("结束任务")) {
			new Thread() {
				public void run() {
					int code = taskModule.closeTask(YJApplication.Taskitemid);
					Message message = new Message();
					if (code == 1) {
						message.what = 21;
					} else {
						message.what = 20;
					}
					mHandler2.sendMessage(message);
				}
			}.start();
			return true;
		}
		// Calls the same close request but posts 51/50, so the handler also updates the local
		// database and reloads own tasks.
		if (item.getTitle().toString().equals("强制结束")) {
			new Thread() {
				public void run() {
					int code = taskModule.closeTask(YJApplication.Taskitemid);
					Message message = new Message();
					if (code == 1) {
						message.what = 51;
					} else {
						message.what = 50;
					}
					mHandler2.sendMessage(message);
				}
			}.start();
			return true;
		}
		// Deletion runs only after the user confirms; a result of 1 posts 11, otherwise 10.
		if (item.getTitle().toString().equals("删除任务")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("删除提示");
			builder.setMessage("确认删除吗?");
			builder.setPositiveButton("删除(Y)", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					customProgress = CustomProgress.show(TasksMainActivity.this, "加载中...", true, null);
					new Thread() {
						public void run() {
							int code = taskModule.deleteTask(YJApplication.Taskitemid);
							Message message = new Message();
							if (code == 1) {
								message.what = 11;
							} else {
								message.what = 10;
							}
							customProgress.dismiss();
							mHandler2.sendMessage(message);
						}
					}.start();
				}
			});
			builder.setNegativeButton("取消(N)", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			Dialog dialog = builder.create();
			dialog.show();
		}
		// Opens the progress form; it identifies the task through Taskitemid.
		if (item.getTitle().toString().equals("提交进度")) {
			Intent showIntent = new Intent();
			showIntent.setClass(TasksMainActivity.this, MyWorkTaskAddActivity.class);
			startActivity(showIntent);
		}
		// Close and force-close return true above; the other actions fall through to the default
		// handling.
		return super.onContextItemSelected(item);
	}

	/**
	 * Handles initial loads (0 = empty, 1 = rows) and the results of close and delete. The Toast
	 * duration 1 equals Toast.LENGTH_LONG.
	 */
	private Handler mHandler2 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:

				// With an empty result uphashMap adds nothing, so this binds an empty list and
				// shows the empty placeholder.
				uphashMap();
				resfreshBind();
				// The threshold 10 equals pagesize: a first page shorter than a full page means
				// there is no further page to pull.
				if (taskModel.size() < 10)
					tasks_list.setPullLoadEnable(false);
				else
					tasks_list.setPullLoadEnable(true);
				spaceTextTV.setVisibility(View.VISIBLE);
				spaceImg.setVisibility(View.VISIBLE);
				break;
			case 1:
				// 绑定获取到的任务列表
				initDate();
				if (taskModel.size() < 10)
					tasks_list.setPullLoadEnable(false);
				else
					tasks_list.setPullLoadEnable(true);
				spaceTextTV.setVisibility(View.GONE);
				spaceImg.setVisibility(View.GONE);
				break;
			case 11:
				// After a delete, UpdateTask is normally false, so this reload reads the database
				// cache unless another path set the flag.
				getWorkTaskData();
				Toast.makeText(TasksMainActivity.this, "删除成功", 1).show();
				break;
			case 10:
				Toast.makeText(TasksMainActivity.this, "删除失败", 1).show();
				break;
			case 21:
				// A successful close switches back to assigned mode and forces a network reload.
				iscome = 0;
				YJApplication.UpdateTask = true;
				getWorkTaskData();
				Toast.makeText(TasksMainActivity.this, "结束任务成功", 1).show();
				break;
			case 51:
				// Marks the task's status as 0 in the local database for the current mode, so the
				// following getMyTaskData reads the updated cache unless UpdateTask is set.
				taskModule.updateTaskDataBase(YJApplication.Taskitemid, 0, iscome);
				getMyTaskData();
				Toast.makeText(TasksMainActivity.this, "结束任务成功", 1).show();
				break;
			case 30:
				Toast.makeText(TasksMainActivity.this, "删除失败", 1).show();
				break;
			case 20:
				Toast.makeText(TasksMainActivity.this, "结束任务失败", 1).show();
				break;
			case 50:
				Toast.makeText(TasksMainActivity.this, "结束任务失败", 1).show();
				break;
			default:
				break;

			}
		};
	};

	private void initView() {
		tasks_list = (XListView) findViewById(R.id.tasks_list);
		tasks_list.setOnItemClickListener(this);
		
		tasks_list.setPullRefreshEnable(true);
		tasks_list.setXListViewListener(this);
		tasks_list.setPullLoadEnable(true);
		// Shows the last refresh time saved under "wtmaintime", or "刚刚" if none has been saved.
		tasks_list.setRefreshTime(YJApplication.notice.getString("wtmaintime", "刚刚"));
		
		worktask = (RadioButton) findViewById(R.id.tasks_worktask);
		myworktask = (RadioButton) findViewById(R.id.tasks_myworktask);
		tasks_group = (RadioGroup) findViewById(R.id.tasks_group);
		spaceTextTV = (TextView) findViewById(R.id.spaceText);
		spaceImg = (ImageView) findViewById(R.id.spaceImg);
	}

	/**
	 * 获取工作任务
	 */
	private void getWorkTaskData() {
		// Starts a fresh row list from page one, since uphashMap only ever adds rows.
		aHashMaps = new ArrayList<HashMap<String, String>>();
		// Resetting both counters makes the next load-more request page 2.
		index = 1;
		currentPages = 1;
		customProgress = CustomProgress.show(TasksMainActivity.this, "加载中...", true, null);

		// When UpdateTask is set, the flag is cleared and page one is fetched from the network;
		// later calls read the cache for the current mode. An empty cache falls back to the
		// network fetch that takes no paging arguments.
		if (YJApplication.UpdateTask) {
			YJApplication.UpdateTask = false;
			new Thread() {
				public void run() {
					taskModel = taskModule.getTaskListByNet(Userid, index, pagesize);
					Message message = new Message();
					if (taskModel.size() > 0) {
						message.what = 1;
					} else {
						message.what = 0;
					}
					// Dismisses the progress dialog before posting, so it closes on both the data
					// and the empty path.
					customProgress.dismiss();
					mHandler2.sendMessage(message);
				}
			}.start();
		} else {
			taskModel = taskModule.getTaskListByDataBase(iscome);
			if (taskModel.isEmpty()) {
				new Thread() {
					public void run() {
						taskModel = taskModule.getTaskListByNet(Userid);
						Message message = new Message();
						if (taskModel.size() > 0) {
							message.what = 1;
						} else {
							message.what = 0;
						}
						customProgress.dismiss();
						mHandler2.sendMessage(message);
					}
				}.start();
			} else {
				// 绑定本地缓存的任务列表
				initDate();
				customProgress.dismiss();
			}
		}
	}

	/**
	 * 获取我的工作任务
	 */
	private void getMyTaskData() {
		// Same flow as getWorkTaskData, but it uses the own-task network calls.
		aHashMaps = new ArrayList<HashMap<String, String>>();
		index = 1;
		currentPages = 1;
		customProgress = CustomProgress.show(TasksMainActivity.this, "加载中...", true, null);

		if (YJApplication.UpdateTask) {
			YJApplication.UpdateTask = false;
			new Thread() {
				public void run() {
					taskModel = taskModule.getMyTaskListByNet(Userid, index, pagesize);
					Message message = new Message();
					if (taskModel.size() > 0) {
						message.what = 1;
					} else {
						message.what = 0;
					}
					customProgress.dismiss();
					mHandler2.sendMessage(message);
				}
			}.start();
		} else {
			taskModel = taskModule.getTaskListByDataBase(iscome);
			if (taskModel.isEmpty())

			{
				new Thread() {
					public void run() {
						taskModel = taskModule.getMyTaskListByNet(Userid);
						Message message = new Message();
						if (taskModel.size() > 0) {
							message.what = 1;
						} else {
							message.what = 0;
						}
						customProgress.dismiss();
						mHandler2.sendMessage(message);
					}
				}.start();
			} else {

				// 绑定本地缓存的任务列表
				initDate();
				customProgress.dismiss();
			}
		}
	}

	/**
	 * Appends one row per TaskModel. Status 1 becomes 执行中 and any other status 已结束; ";;" in
	 * participant names collapses to ";", so "a;;b" becomes "a;b". The creator id is stored as a
	 * string for the long-press handler.
	 */
	protected void uphashMap() {
		for (int i = 0; i < taskModel.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("id", String.valueOf(taskModel.get(i).getItemid()));
			map.put("title", taskModel.get(i).getTitle());
			// Every "00:00" substring is removed from the start and end times before display.
			map.put("starttime", taskModel.get(i).getStarttime().replace("00:00", ""));
			map.put("endtime", taskModel.get(i).getEndtime().replace("00:00", ""));
			if (taskModel.get(i).getStatus() == 1)
				map.put("status", "执行中");
			else
				map.put("status", "已结束");
			map.put("usertruename", taskModel.get(i).getUsertruename().replace(";;", ";"));
			
			map.put("reguserid",String.valueOf(taskModel.get(i).getReguserid()));
			
			aHashMaps.add(map);
		}
	}

	/**
	 * Takes the total, converts taskModel, and binds a new adapter. Keys map to view ids by
	 * position, so starttime fills task_item_regusername and endtime fills task_item_redepartname.
	 */
	private void initDate() {
		total = taskModule.total;
		uphashMap();
		// 设置适配器
		adapter = new TaskAdapter(this, aHashMaps, R.layout.task_list_item, new String[] { "id", "title", "starttime", "endtime", "status",
				"usertruename" }, new int[] { R.id.task_tvid, R.id.task_item_name, R.id.task_item_regusername, R.id.task_item_redepartname,
				R.id.task_item_status, R.id.task_item_join });

		tasks_list.setAdapter(adapter);
	}
	/**
	 * Rebinds the current rows without converting taskModel; callers that need new rows run
	 * uphashMap first.
	 */
	private void resfreshBind() {
		adapter = new TaskAdapter(
				getApplicationContext(), 
				aHashMaps, 
				R.layout.task_list_item, 
				new String[] {"id","title","starttime","endtime","status","usertruename"}, 
				new int[] {R.id.task_tvid,R.id.task_item_name, R.id.task_item_regusername,R.id.task_item_redepartname,R.id.task_item_status,R.id.task_item_join});
		tasks_list.setAdapter(adapter);
	}
	
	
	/**
	 * The task id comes from the row's task_tvid text. YJApplication.iscome is set so the detail
	 * screen knows the mode.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TextView tvid = (TextView) view.findViewById(R.id.task_tvid);
		YJApplication.Taskitemid = Integer.valueOf(tvid.getText().toString());
		if (iscome == 0) {
			YJApplication.iscome = 0;
			Intent intent = new Intent(this, WorkTaskDetailsActivity.class);
			startActivity(intent);
		} else if (iscome == 1) {
			YJApplication.iscome = 1;
			Intent intent = new Intent(this, MyWorkTaskDetailsActivity.class);
			startActivity(intent);
		}
	}
	
	
	/**
	 * Restarts from page one with an empty row list, then saves the refresh time as "MM-dd
	 * HH:mm:ss" for the list header.
	 */
	@Override
	public void onRefresh() {
		index = 1;
		currentPages = 1;
		aHashMaps = new ArrayList<HashMap<String, String>>();
		refreshItems();
		
		Date now = new Date();   
		SimpleDateFormat s = new SimpleDateFormat("MM-dd HH:mm:ss");    
		String strDate = s.format(now);  
		YJApplication.editor.putString("wtmaintime", strDate);
		YJApplication.editor.commit();
	}
	
	/**
	 * Fetches page index for the current mode and posts to mHandler: 1 appends and rebinds, 0
	 * rebinds the empty list.
	 */
	private void refreshItems() {
		if (iscome == 0) {
			new Thread() {
				public void run() {
					taskModel = taskModule.getTaskListByNet(Userid, index, pagesize);
					System.out.println(MYTAG + "刷新我分派的任务列表listsize  " + taskModel.size());
					Message message = new Message();
					if (taskModel.size() > 0) {
						message.what = 1;
					} else {
						message.what = 0;
					}
					customProgress.dismiss();
					mHandler.sendMessage(message);
				}
			}.start();
		} else if (iscome == 1) {
			new Thread() {
				public void run() {
					taskModel = taskModule.getMyTaskListByNet(Userid, index, pagesize);
					System.out.println(MYTAG + "刷新我的任务列表listsize  " + taskModel.size());
					Message message = new Message();
					if (taskModel.size() > 0) {
						message.what = 1;
					} else {
						message.what = 0;
					}
					customProgress.dismiss();
					mHandler.sendMessage(message);
				}
			}.start();
		}
	}
	@Override
	public void onLoadMore() {
		// Fetches only when the pages shown could fall short of total. Example: with pagesize 10
		// and total 25, currentPages 2 gives 20 <= 25, so page 3 is requested; at currentPages 3,
		// 30 > 25 stops loading.
		if (currentPages * pagesize <= total) {
			index = currentPages + 1;
			geneMoreItems();

		} else {
			onLoad();
			Toast.makeText(this, "您已经加载全部数据", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Fetches page index for the current mode and posts 2 with the rows, or 3 when the page is
	 * empty.
	 */
	private void geneMoreItems() {
		if (iscome == 0) {
			new Thread() {
				public void run() {
					taskModel = taskModule.getTaskListByNet(Userid, index, pagesize);
					System.out.println(MYTAG + "刷新我分派的任务列表listsize  " + taskModel.size());
					Message message = new Message();
					if (taskModel.size() > 0) {
						message.what = 2;
						message.obj = taskModel;
					} else {
						message.what = 3;
					}
					customProgress.dismiss();
					mHandler.sendMessage(message);
				}
			}.start();
		} else if (iscome == 1) {
			new Thread() {
				public void run() {
					taskModel = taskModule.getMyTaskListByNet(Userid, index, pagesize);
					System.out.println(MYTAG + "刷新我的任务列表listsize  " + taskModel.size());
					Message message = new Message();
					if (taskModel.size() > 0) {
						message.what = 2;
						message.obj = taskModel;
					} else {
						message.what = 3;
					}
					customProgress.dismiss();
					mHandler.sendMessage(message);
				}
			}.start();
		}

	}
	
	/**
	 * Handles refresh (0/1) and load-more (2/3) results. Every branch ends with onLoad so the
	 * list's indicators stop.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				if (taskModel.size() < 10)
					tasks_list.setPullLoadEnable(false);
				else
					tasks_list.setPullLoadEnable(true);
				// Total is refreshed from the module after each refresh, so onLoadMore compares
				// against the latest count.
				total = taskModule.total;
				resfreshBind();
				onLoad();
				Toast.makeText(TasksMainActivity.this, "没有数据", 1).show();
				break;
			case 1:
				if (taskModel.size() < 10)
					tasks_list.setPullLoadEnable(false);
				else
					tasks_list.setPullLoadEnable(true);
				total = taskModule.total;
				uphashMap();
				resfreshBind();
				onLoad();
				break;
			case 2:
				// The page counter advances only when a page arrives, so an empty result retries
				// the same index next time.
				currentPages += 1;

				uphashMap();
				// New rows are appended to aHashMaps and the existing adapter is notified instead
				// of being rebuilt, keeping the scroll position.
				adapter.notifyDataSetChanged();
				onLoad();
				break;
			case 3:
				onLoad();
				Toast.makeText(TasksMainActivity.this, "您已加载所有数据", 1).show();
				break;
			}
		}
	};
	
	/**
	 * Stops both the refresh and load-more indicators and shows the saved refresh time.
	 */
	private void onLoad() {
		tasks_list.stopRefresh();
		tasks_list.stopLoadMore();
		tasks_list.setRefreshTime(YJApplication.notice.getString("wtmaintime", "刚刚"));
	}

}
