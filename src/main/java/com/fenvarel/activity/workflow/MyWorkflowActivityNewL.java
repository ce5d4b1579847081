/*
 * Lists the signed-in user's own workflows with pull-to-refresh and paging, plus a profile header
 * and a popup menu for switching to other workflow screens. onCreate checks the network, builds
 * the modules, fills the header in initView, then initBind starts a background fetch whose result
 * reaches handler. Refresh and load-more each run their own thread and report back to mHandler
 * through message codes 2 to 5. The threads and handlers share workflowList, index, currentPages
 * and total, and each adapter keeps a reference to the list object it was given. Static WorkRole
 * flags decide whether the settings button and the row context menu appear.
 */
package com.fenvarel.activity.workflow;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.imageDa.ImagePagerActivity;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.CircleImageView;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.activity.works.DiaryAddActivity;
import com.fenvarel.activity.works.DiaryDetailActivity;
import com.fenvarel.activity.works.MyHaveDoneWorkflowActivityNew;
import com.fenvarel.activity.works.WorkAdapter;
import com.fenvarel.activity.works.WorkMainActivity;
import com.fenvarel.activity.works.WorkflowCustomActivity;
import com.fenvarel.activity.works.WorkflowFormActivityNew;
import com.fenvarel.activity.works.WorkflowMainActivityNew;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.model.ContactsModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.model.WorkDetialsModel;
import com.fenvarel.model.WorkFlowModel;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.module.works.WorkDetialsModule;
import com.fenvarel.module.works.WorkFlowModule;
import com.fenvarel.util.util;
import com.fenvarel.views.CustomProgress;
import com.fenvarel.views.WorkBaseActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 我的流程
 */

public class MyWorkflowActivityNewL extends WorkBaseActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {

	/**
	 * Loaded in initView from the local user's id and used there to fill the header.
	 */
	private ContactsModel myUser;
	/**
	 * Popup labels; the listener in initSet matches rows by these exact strings, so renaming one
	 * here also needs the comparison changed.
	 */
	private List<String> groups;
	private WorkAdapter listItemAdapter;
	private TextView spaceTextTV;
	private ImageView spaceImg;
	private XListView listView;
	/**
	 * Recreated by every bindData call; case 4 of mHandler notifies whichever instance is current.
	 */
	private myLineAdapter mlineadapter;

	private CircleImageView photo;
	private TextView name;
	private TextView part;
	private TextView degree;
	private ImageView bigPhoto;

	/**
	 * Set in initView and read later by the photo click listener, so the pager receives the
	 * address without the ?a=100 suffix.
	 */
	String url = null;

	private int index = 1;// 请求的索引
	private int currentPages = 1;// 当前页数
	private int pagesize = 10;// 每页显示个数
	/**
	 * Copied from workflowModule.total in bindData; onLoadMore compares it with currentPages *
	 * pagesize.
	 */
	private int total = 0;// 总条数

	private CustomProgress customProgress;

	/**
	 * Replaced wholesale by the first-load and refresh threads and appended to by addItem;
	 * bindData hands this same object to a new adapter.
	 */
	ArrayList<HashMap<String, Object>> workflowList = null;// 数据大集合

	/**
	 * Receives the first-load result from setListViewUpdate: 291 means rows arrived, anything else
	 * means none did. Both paths rebind and close the progress dialog; they differ only in hiding
	 * (8, View.GONE) or showing (0, View.VISIBLE) the empty-state text and image.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 291) {
				// Fewer than 10 rows means the first page was not full, so there is no next page
				// to pull.
				if (workflowList.size() < 10) {
					listView.setPullLoadEnable(false);// 关闭上拉加载
				} else {
					listView.setPullLoadEnable(true);
				}
				bindData();// 绑定数据
				spaceTextTV.setVisibility(8);
				spaceImg.setVisibility(8);
				customProgress.dismiss();
			} else {
				if (workflowList.size() < 10) {
					listView.setPullLoadEnable(false);// 关闭上拉加载
				} else {
					listView.setPullLoadEnable(true);
				}
				bindData();// 绑定数据
				spaceTextTV.setVisibility(0);
				spaceImg.setVisibility(0);
				customProgress.dismiss();
			}
		}
	};

	/**
	 * Posted by checkRole; the settings button appears only when the message is 291 and
	 * WorkRole.add is 1, while checkRole itself sets WorkRole.ischeck.
	 */
	Handler handleRole = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 291) {
				if (WorkRole.add == 1) {
					tvset.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	/**
	 * Runs on the main thread for refresh and load-more results: 2 rebinds refreshed rows, 3
	 * reports an empty refresh, 4 appends a further page, 5 reports an empty further page; each
	 * ends with onLoad so the list's header and footer stop spinning.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(MyWorkflowActivityNewL.this, " ",
						Toast.LENGTH_LONG).show();
				break;
			case 1:
				try {
					Thread.sleep(100);
					bindData();
					listItemAdapter.notifyDataSetChanged();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				if (workflowList.size() < 10) {
					listView.setPullLoadEnable(false);// 关闭上拉加载
				} else {
					listView.setPullLoadEnable(true);// 开启上拉加载
				}
				bindData();// 绑定数据
				onLoad();
				break;
			case 3:
				if (workflowList.size() < 10) {
					listView.setPullLoadEnable(false);// 关闭上拉加载
				} else {
					listView.setPullLoadEnable(true);// 开启上拉加载
				}
				onLoad();
				Toast.makeText(MyWorkflowActivityNewL.this, "没有新数据",
						Toast.LENGTH_LONG).show();
				break;
			case 4:
				// currentPages advances only here, after a page actually came back, so
				// onLoadMore's next check counts it.
				currentPages++;// 当前页数加1
				ArrayList<HashMap<String, Object>> tempList = new ArrayList<HashMap<String, Object>>();
				tempList = (ArrayList<HashMap<String, Object>>) msg.obj;
				// addItem appends to the activity's workflowList, which is the same object the
				// current adapter holds, so notifying the adapter shows the new rows without
				// rebinding.
				addItem(tempList); // 调用addItem，向总数据集合中添加从服务器读取的新数据
				mlineadapter.notifyDataSetChanged();// 通知绑定到了listView的适配器 数据发生改变，应该刷新显示
				onLoad();
				break;
			case 5:
				onLoad();
				Toast.makeText(MyWorkflowActivityNewL.this, "您已加载所有数据",
						Toast.LENGTH_LONG).show();
				break;
			}
		};
	};

	private String itemid = null;
	private Context context = null;
	private WorkFlowModel workflowModel = null;
	private WorkFlowModule workflowModule = null;
	private WorkDetialsModel workModel = null;
	private WorkDetialsModule workModule = null;
	private UserModel userModel = null;
	private UserModule userModule = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_myworkflow_new_l);
		setTitle("我的流程");
		initBottom();
		tvback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MyWorkflowActivityNewL.this,
						WorkflowMainActivityNew.class);
				startActivity(intent);
			}
		});
		tvset.setVisibility(View.GONE);
		tvset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showWindow(v);
			}
		});

		// Without a network the no-net view replaces the content and the rest of the setup is
		// skipped, leaving the modules, context and list fields null.
		if (!util.isNetworkAvailable(this)) {
			findViewById(R.id.no_net1).setVisibility(View.VISIBLE);
			findViewById(R.id.showXml).setVisibility(View.GONE);
		} else {
			context = this;

			workflowModel = new WorkFlowModel();
			workflowModule = new WorkFlowModule(context);

			workModel = new WorkDetialsModel();
			workModule = new WorkDetialsModule(context);

			userModel = new UserModel();
			userModule = new UserModule(context);

			userModel = userModule.getlocalUser();
			listView = new XListView(this);

			// The isnotice preferences hold the last refresh time under mywfmaintime; onRefresh
			// writes it through YJApplication.editor, and initView and onLoad read it.
			YJApplication.notice = getSharedPreferences("isnotice",
					Context.MODE_PRIVATE);
			YJApplication.editor = YJApplication.notice.edit();

			// Order matters: initView needs userModule and userModel from above, and initBind
			// creates workflowList before bindData gives it to an adapter that calls size() on it.
			// bindData here binds whatever the list holds at that moment; handler rebinds when the
			// fetch returns.
			initSet();
			initView();
			initBind();// 绑定数据源
			bindData();// 绑定list数据
		}
	}

	protected void initSet() {
		groups = new ArrayList<String>();
		groups.add("待办流程");
		groups.add("已办流程");
		groups.add("发起流程");
		groups.add("取　　消");
		initpopupWindow(groups);
		// Each navigation choice starts its screen and finishes this one; the match is on the
		// row's label text, not its position.
		lv_group
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						if (arg0.getItemAtPosition(position).equals("已办流程")) {
							Intent showIntent = new Intent();
							showIntent
									.setClass(MyWorkflowActivityNewL.this, MyHaveDoneWorkflowActivityNew.class);
							startActivity(showIntent);
							finish();
						}
						if (arg0.getItemAtPosition(position).equals("待办流程")) {
							Intent showIntent = new Intent();
							showIntent
									.setClass(MyWorkflowActivityNewL.this, WorkflowIndoingActivityL.class);
							startActivity(showIntent);
							finish();
						}
						if (arg0.getItemAtPosition(position).equals("发起流程")) {
							Intent showIntent = new Intent();
							showIntent
									.setClass(MyWorkflowActivityNewL.this, WorkflowFormActivityNew.class);
							startActivity(showIntent);
							finish();
						}
						if (arg0.getItemAtPosition(position).equals(
								"取　　消")) {
							popupWindow.dismiss();// 隐藏窗口
						}
						if (popupWindow != null) {
							popupWindow.dismiss();
						}
					}
				});

	}

	void BindRole() {
		checkRole();

	}

	/**
	 * The View parameter fits Android's signature for handlers named in a layout's onClick
	 * attribute.
	 */
	public void clkdefault(View v) {
		Intent showIntent = new Intent();
		showIntent.setClass(this, WorkflowMainActivityNew.class);
		startActivity(showIntent);
		finish();
	}

	public void clkcustom(View v) {
		Intent showIntent = new Intent();
		showIntent.setClass(this, WorkflowCustomActivity.class);
		startActivity(showIntent);
		finish();
	}

	public void clkhavedone(View v) {
		Intent showIntent = new Intent();
		showIntent.setClass(this, MyHaveDoneWorkflowActivityNewL.class);
		startActivity(showIntent);
		finish();
	}

	/**
	 * Runs the authority check off the main thread, records the result in WorkRole.ischeck and
	 * posts 291 or 0 to handleRole. An exception from the user lookup or the check is printed and
	 * no message is sent.
	 */
	void checkRole() {
		new Thread() {
			public void run() {
				userModule = new UserModule(MyWorkflowActivityNewL.this);
				userModel = userModule.getlocalUser();
				try {
					workModel.userid = userModel.getUserID();
					boolean isSucess = workModule.checkAuthority(context,
							workModel);
					if (isSucess == true) {
						WorkRole.ischeck = 1;
					} else {
						WorkRole.ischeck = 0;
					}
					Message message = new Message();
					if (WorkRole.ischeck == 1) {
						message.what = 291;
					} else
						message.what = 0;
					customProgress.dismiss();
					handleRole.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();

	}

	private void initView() {
		// Replaces the XListView created in onCreate with the one from the layout, which is the
		// instance every later call uses.
		listView = (XListView) findViewById(R.id.lvlist);
		listView.setOnItemClickListener(this);
		listView.setPullRefreshEnable(true);// 允许刷新
		listView.setXListViewListener(this);
		// Load-more starts enabled; the handlers switch it off once a page returns fewer than 10
		// rows.
		listView.setPullLoadEnable(true);
		listView.setRefreshTime(YJApplication.notice.getString(
				"mywfmaintime", "刚刚"));// 刷新时间

		spaceTextTV = (TextView) findViewById(R.id.spaceText);
		spaceImg = (ImageView) findViewById(R.id.spaceImg);

		photo = (CircleImageView) findViewById(R.id.civ_exam_photo);
		name = (TextView) findViewById(R.id.tv_exam_name);
		part = (TextView) findViewById(R.id.tv_exam_part);
		degree = (TextView) findViewById(R.id.tv_exam_degree);
		bigPhoto = (ImageView) findViewById(R.id.iv_my_big_photo);

		// Looks up the full contact record for the stored user id to get name, department, role
		// and photo path.
		myUser = userModule.getUserByItemid(String.valueOf(userModel
				.getUserID()));
		name.setText(myUser.getTruename());
		part.setText(myUser.getDepartname());
		degree.setText(myUser.getRolename());

		// An empty photo path keeps the default header icon and sets no click listener.
		if (myUser.getFup_files().length() > 0) {
			yjconfig config = new yjconfig(context);

			try {
				// The server page path is stripped from the configured URL to get the site root,
				// and the photo path is URL-encoded with its slashes restored; for example
				// upload/a b.jpg becomes upload/a+b.jpg, since URLEncoder encodes a space as + and
				// a slash as %2F.
				url = config.getURL().replace("/tel/phonenew.aspx", "")
						+ "/"
						+ URLEncoder.encode(myUser.getFup_files(), "UTF-8").replace("%2F", "/");

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				photo.setImageResource(R.drawable.headericon);
			}
			// Glide gets the address with ?a=100 appended, while the click handler passes the
			// plain url to ImagePagerActivity as the only entry, at index 0.
			String urls = url + "?a=100";
			Glide.with(context).load(urls).into(photo);
			photo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(context,
							ImagePagerActivity.class);
					ArrayList<String> str_url = new ArrayList<>();
					str_url.add(url);
					intent.putExtra("image_urls", str_url);
					intent.putExtra("image_index", 0);
					MyWorkflowActivityNewL.this.context.startActivity(intent);
				}
			});

		} else {
			photo.setImageResource(R.drawable.headericon);
		}

	}

	/** 流程 */
	void initBind() {
		// The dialog stays up until handler dismisses it; the empty list created next keeps
		// bindData and the adapter from seeing null while the fetch thread runs.
		customProgress = CustomProgress.show(this, "加载中...", true, null);// 显示加载对话框
		workflowList = new ArrayList<HashMap<String, Object>>();
		setListViewUpdate();
	}

	public void setListViewUpdate() {
		new Thread() {
			public void run() {
				// The thread stores its result into the shared workflowList field; handler then
				// reads it on the main thread.
				YJApplication.UpdateWork = false;
				workflowModel.userid = userModel.getUserID();
				// The literal 10 matches pagesize and the size < 10 checks in the handlers; index
				// is 1 here on first load and after a delete.
				workflowList = workflowModule.getList(context,
						workflowModel, 1, 10, index);// 获取数据的方法
				Message message = new Message();
				if (workflowList.size() > 0) {
					message.what = 291;
				} else
					message.what = 0;
				handler.sendMessage(message);
			}
		}.start();
	}

	/** 获取数据之后绑定list View */
	public void bindData() {
		// onLoadMore relies on this copy of total, so it is only as current as the last bind.
		total = workflowModule.total;

		// A fresh adapter wraps the current workflowList object, so after a refresh replaces that
		// field, this rebind is what makes the list show the new rows.
		mlineadapter = new myLineAdapter(workflowList);

		listView.setAdapter(mlineadapter);

		// The long-press menu is attached only while WorkRole.add is 1; its item ids 0, 1 and 2
		// are the cases handled in onContextItemSelected.
		if (WorkRole.add == 1) {
			listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
				@Override
				public void onCreateContextMenu(ContextMenu menu, View v,
						ContextMenu.ContextMenuInfo menuInfo) {
					menu.setHeaderTitle("日志管理");
					menu.add(0, 0, 0, "查看详情");
					menu.add(0, 1, 0, "添加日志");
					menu.add(0, 2, 0, "删除日志");
				}
			});
		}

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		AdapterView.AdapterContextMenuInfo mInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// The long-pressed row's itemid is read before the switch so each menu action works on the
		// same row.
		itemid = ((HashMap) listView.getItemAtPosition(mInfo.position)).get(
				"itemid").toString();
		switch (item.getItemId()) {
		case 0:
			Intent showIntent = new Intent();
			showIntent.putExtra("itemid", itemid);
			showIntent.setClass(this, DiaryDetailActivity.class);
			startActivity(showIntent);
			break;
		case 1:
			Intent showIntent2 = new Intent();
			showIntent2.putExtra("itemid", itemid);
			showIntent2.setClass(this, DiaryAddActivity.class);
			startActivity(showIntent2);
			break;
		case 2:
			// The id is stored on workModel before the dialog opens; the delete button later sends
			// that model to delWork.
			workModel.itemid = Integer.valueOf(itemid);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("删除提示");
			builder.setMessage("确认删除吗?");

			builder.setPositiveButton("删除(Y)",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							try {
								boolean state = workModule.delWork(context,
										workModel);
								if (state) {
									// After a successful delete, paging restarts at page 1 and
									// initBind reloads the list with a new progress dialog.
									YJApplication.UpdateWork = false;
									index = 1;
									currentPages = 1;
									initBind();// 绑定数据源
									Toast.makeText(MyWorkflowActivityNewL.this,
											"删除成功 更新列表",
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(MyWorkflowActivityNewL.this,
											"删除出现错误 请检查是否正确",
											Toast.LENGTH_SHORT).show();
								}
							} catch (Exception ex) {
							}
						}
					});
			builder.setNegativeButton("取消(N)",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			Dialog dialog = builder.create();
			dialog.show();

		default:
			return super.onContextItemSelected(item);
		}
		return true;
	}

	// 添加日志事件
	public void AddDiary(View v) {
		Intent intent = new Intent(this, DiaryAddActivity.class);
		startActivity(intent);

	}

	public void goReturn(View v) {
		Intent intent = new Intent(this, WorkMainActivity.class);
		startActivity(intent);

	}

	// 跳转到详情界面
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Rows are the maps from workflowList; the detail screen gets the row id, the fixed
		// markers type 0 and pend frompend, and the row's regpeople, isdef and title values.
		HashMap<String, Object> selectItem = (HashMap<String, Object>) listView
				.getItemAtPosition(position);
		Intent showIntent = new Intent();

		itemid = selectItem.get("itemid").toString();
		showIntent.putExtra("itemid", itemid);
		showIntent.putExtra("type", "0");
		showIntent.putExtra("pend", "frompend");
		// The row values are read from the clicked item, which listView takes from the bound
		// adapter.
		showIntent.putExtra("userid", selectItem.get(
				"regpeople").toString());
		showIntent.putExtra("isdef", selectItem.get("isdef")
				.toString());
		showIntent.putExtra("title", selectItem.get("title")
				.toString());

		showIntent.setClass(this, WorkflowDetailActivityL.class);

		startActivity(showIntent);
	}

	@Override
	public void onRefresh() {
		// Resetting both counters sends the refresh to page 1 and makes a later load-more ask for
		// page 2 again.
		index = 1;
		currentPages = 1;
		refreshItems();// 刷新items

		Date now = new Date(); // java.util包
		// The pattern gives month-day and time without the year; it is saved when the refresh
		// starts, not when its results arrive.
		SimpleDateFormat s = new SimpleDateFormat("MM-dd HH:mm:ss");
		String strDate = s.format(now);

		YJApplication.editor.putString("mywfmaintime", strDate);
		YJApplication.editor.commit();
	}

	private void refreshItems() {
		new Thread() {
			public void run() {
				userModel = userModule.getlocalUser();
				workflowModel.userid = userModel.getUserID();

				// The new result goes into workflowList at once, but the current adapter keeps its
				// reference to the old rows until case 2 rebinds.
				workflowList = new ArrayList<HashMap<String, Object>>();// 重新new，去除之前的缓存
				workflowList = workflowModule.getList(context, workflowModel,
						1, 10, index);// 获取最新的集合
				Message message = new Message();
				if (workflowList.size() > 0) {
					message.what = 2;
				} else
					message.what = 3;
				mHandler.sendMessage(message);
			}
		}.start();
	}

	@Override
	public void onLoadMore() {// 进行判断是否能加载数据
		// Example with pagesize 10 and total 25: currentPages 1 gives 10 <= 25, so page 2 is
		// requested; after it arrives, 20 <= 25 requests page 3; at 3, 30 > 25 stops. With total
		// 20 and two pages loaded, 20 <= 20 still requests page 3, which comes back empty and ends
		// in case 5.
		if (currentPages * pagesize <= total) {// 当前页数乘以每页条目数小于总列表，则此时点击进行加载
			// index is set here, but currentPages only advances when mHandler case 4 receives
			// rows.
			index = currentPages + 1;
			geneMoreItems();// 上拉加载更多
		} else {
			onLoad();
			listView.setPullLoadEnable(false);
			Toast.makeText(this, "您已经加载全部数据", Toast.LENGTH_SHORT).show();
		}
	}

	private void geneMoreItems() {
		new Thread() {
			public void run() {
				userModel = userModule.getlocalUser();
				workflowModel.userid = userModel.getUserID();

				ArrayList<HashMap<String, Object>> itemList = new ArrayList<HashMap<String, Object>>();
				// The page goes to a local list, not workflowList, and travels to mHandler in
				// msg.obj so the rows already shown are kept.
				itemList = workflowModule.getList(context, workflowModel, 1,
						10, index);// 获取更多集合
				Message message = new Message();
				if (itemList.size() > 0) {
					message.what = 4;
					message.obj = itemList;
				} else
					message.what = 5;
				mHandler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * Appends in server order; duplicate rows are not filtered.
	 */
	private void addItem(ArrayList<HashMap<String, Object>> list) {
		for (int i = 0; i < list.size(); i++) {
			workflowList.add(list.get(i));
		}
	}

	/**
	 * Ends both the header refresh and footer load animations and reloads the last refresh time,
	 * showing 刚刚 when none is stored.
	 */
	private void onLoad() { // 停止刷新
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(YJApplication.notice.getString(
				"mywfmaintime", "刚刚"));
	}

	/**
	 * Reads from the list it was built with rather than the activity field, so its rows change
	 * only when that same list object is appended to.
	 */
	public class myLineAdapter extends BaseAdapter {

		ArrayList<HashMap<String, Object>> workflowList;

		public myLineAdapter(ArrayList<HashMap<String, Object>> workflowList) {
			this.workflowList = workflowList;
		}

		@Override
		public int getCount() {
			return workflowList.size();
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public Object getItem(int i) {
			return workflowList.get(i);
		}

		class ViewHolder {
			TextView title;
			TextView startTime;
			TextView managerName;
			TextView timeCost;
			ImageView state;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			// A new holder is made on every call but replaced by the tagged one when a recycled
			// view is passed in; only freshly inflated views keep it.
			ViewHolder holder = new ViewHolder();

			if (view != null) {
				holder = (ViewHolder) view.getTag();
			} else {
				view = View.inflate(MyWorkflowActivityNewL.this,
						R.layout.item_work_flow_my_line_content, null);
				holder.title = (TextView) view
						.findViewById(R.id.tv_my_line_type);
				holder.startTime = (TextView) view
						.findViewById(R.id.tv_my_line_time);
				holder.managerName = (TextView) view
						.findViewById(R.id.tv_my_line_name);
				holder.timeCost = (TextView) view
						.findViewById(R.id.tv_my_line_time_cost);
				holder.state = (ImageView) view
						.findViewById(R.id.iv_my_line_state);

				view.setTag(holder);
			}

			// Each row map must contain regtime, nwfstatus1, lastnodetime and regtimes, since
			// toString is called on them directly.
			holder.startTime.setText(util.getDateInList(workflowList.get(i)
					.get("regtime").toString()));
			String appro = (String) workflowList.get(i).get("currentnets");
			holder.managerName.setText(appro);
			holder.title.setText((CharSequence) workflowList.get(i).get("title"));

			// nwfstatus1 equal to "0" shows the in-progress icon; any other value shows the
			// finished icon.
			if (workflowList.get(i).get("nwfstatus1").toString().equals("0")) {
				holder.state.setImageResource(R.drawable.dealing);
			} else {
				holder.state.setImageResource(R.drawable.dealed);
			}

			String lastnodetime = workflowList.get(i).get("lastnodetime")
					.toString();

			// -1 表示流程尚未结束，耗时计算到当前时间
			if (lastnodetime.equals("-1")) {
				try {
					long ctime = System.currentTimeMillis()
							- util.convertString2long(workflowList.get(i)
							.get("regtimes").toString());

					holder.timeCost.setText(util.format2(ctime));
				} catch (Exception e) {
					e.printStackTrace();

				}
			} else {
				// Both branches subtract regtimes from an end time in milliseconds as returned by
				// util.convertString2long; here the end is lastnodetime. A parse failure is
				// printed and timeCost keeps whatever text it had.
				try {
					long ctime = util.convertString2long(String
							.valueOf(lastnodetime))
							- util.convertString2long(workflowList.get(i)
							.get("regtimes").toString());

					holder.timeCost.setText(util.format2(ctime));
				} catch (Exception e) {
					e.printStackTrace();

				}
			}

			return view;

		}
	}

	public static class WorkRole {
		/**
		 * Static, so every screen reading WorkRole shares one set of flags; add gates the settings
		 * button and the long-press menu here.
		 */
		public static int add = 0;
		public static int edit = 0;
		public static int delete = 0;
		/**
		 * Set by checkRole from the authority check: 1 when it succeeds, 0 otherwise.
		 */
		public static int ischeck = 0;

		public static Integer read = 0;

		public static Integer share = 0;
		public static Integer dispatch = 0;
		public static Integer check = 0;
	}

}
