/*
 * Shows the emails filed under one label, whose id and name arrive as the intent extras "lableid"
 * and "lablename", in a pull-to-refresh list that loads more pages on demand. Each network call to
 * the email module runs on a plain thread and posts a numeric message to one of three handlers,
 * which then update the list, the empty placeholder and toasts on the main thread. At startup the
 * user's role and label list are loaded in the background, and that result builds the settings
 * popup and the label arrays used by the context menu's move action. Refresh, load more and delete
 * all share the paging fields, and the rows shown live in aHashMaps.
 */
package com.fenvarel.activity.email;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.XListView;
import com.fenvarel.activity.view.XListView.IXListViewListener;
import com.fenvarel.model.EmailMudel;
import com.fenvarel.model.KnowRoleModel;
import com.fenvarel.model.ReturnModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.email.EmailModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 标签中的邮件列表
 */

@SuppressLint("HandlerLeak")
public class EmailInLableActivity extends BaseActivity implements
		OnItemClickListener, IXListViewListener {

	private int Userid = 0;// 用户id
	/**
	 * Id of the email the context menu was last opened on; set in onContextItemSelected and read
	 * later by the delete and move threads.
	 */
	private int itemid = 0;
	private int isCome = 0;
	/**
	 * Last first-page fetch; each refresh or reload replaces it from a worker thread, and the
	 * handlers read its size.
	 */
	private ArrayList<EmailMudel> mModels;
	private XListView em_list;
	private ProgressDialog proDialog;
	private KnowRoleModel emailRoleModel;
	// 分页
	private int currentPages = 1;
	/**
	 * Stays at 100 until initDate copies the module's total; onLoadMore compares currentPages *
	 * pagesize against it.
	 */
	private int total = 100;
	/**
	 * Page size, matching the "fewer than 10 rows" checks the handlers use to turn load more off.
	 */
	private int pagesize = 10;
	/**
	 * Page number sent to the server: 1 on refresh or reload, currentPages + 1 on load more.
	 */
	private int index = 1;
	private int allPages = 0;

	private EmailModule mModule;
	private EmailAdapter adapter;
	/**
	 * Row maps bound to the adapter; uphashMap rebuilds the list from mModels and addItem appends
	 * to it.
	 */
	private ArrayList<HashMap<String, String>> aHashMaps;
	private TextView spaceTextTV;
	private ImageView spaceImg;

	/**
	 * Label list fetched at startup; each map carries "FolderName" and "id", copied into the two
	 * arrays below.
	 */
	private ArrayList<HashMap<String, String>> arrayList;
	private String[] lablename;
	private int[] lableid;
	/**
	 * Result of an add-label or move call, written on the worker thread and read by the handler
	 * that shows its message.
	 */
	private ReturnModel returnModel;
	private EditText searchet;
	private List<String> groups;
	
	/**
	 * Reports the move-to-label result: 1 is success and 2 is failure, and both show the server's
	 * message.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(EmailInLableActivity.this,
						returnModel.getMessage(), Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(EmailInLableActivity.this,
						returnModel.getMessage(), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Handles pull refresh (0 empty, 1 rows) and load more (2 page arrived, 3 nothing returned).
	 */
	private Handler mHandler = new Handler() {
		@SuppressLint("HandlerLeak")
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 0:// 下拉刷新
				// An empty refresh still rebinds, so the old rows are cleared before the
				// placeholder is shown.
				uphashMap();
				resfreshBind();
				spaceTextTV.setVisibility(View.VISIBLE);
				spaceImg.setVisibility(View.VISIBLE);
				Toast.makeText(EmailInLableActivity.this, "无新数据产生！", 1).show();
				em_list.setPullLoadEnable(false);
				onLoad();
				break;
			case 1:
				// A first page of under 10 rows is also the last page. For example, 7 rows turns
				// load more off and 10 rows turns it on.
				if (mModels.size() < 10) {
					em_list.setPullLoadEnable(false);
				} else {
					em_list.setPullLoadEnable(true);
				}
				spaceTextTV.setVisibility(View.GONE);
				spaceImg.setVisibility(View.GONE);
				uphashMap();
				resfreshBind();
				onLoad();
				break;
			case 2:
				try {
					// currentPages advances only when a page really arrives. For example, with
					// currentPages 1, page 2 is requested, and on success currentPages becomes 2.
					currentPages++;
					ArrayList<EmailMudel> em = (ArrayList<EmailMudel>) msg.obj;
					// Appends to aHashMaps, the list the current adapter was built with, then
					// notifies the adapter instead of building a new one.
					addItem(em);
					adapter.notifyDataSetChanged();
					onLoad();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 3:
				Toast.makeText(EmailInLableActivity.this, "您已经加载全部数据！", 1).show();
				onLoad();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Handles the first load and reloads (0/1), add label (5/6), delete (10 failure, 11 success)
	 * and the startup role and label fetch (31).
	 */
	private Handler mHandler2 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:// 获取数据，数据为空
				em_list.setPullLoadEnable(false);
				initDate();
				spaceTextTV.setVisibility(View.VISIBLE);
				spaceImg.setVisibility(View.VISIBLE);
				break;
			case 1:
				if (mModels.size() < 10) {
					em_list.setPullLoadEnable(false);
				} else {
					em_list.setPullLoadEnable(true);
				}
				aHashMaps = new ArrayList<HashMap<String, String>>();
				initDate();
				break;
			case 5:// 添加标签成功
				Toast.makeText(EmailInLableActivity.this,
						returnModel.getMessage(), Toast.LENGTH_SHORT).show();
				break;
			case 6:
				Toast.makeText(EmailInLableActivity.this,
						returnModel.getMessage(), Toast.LENGTH_SHORT).show();
				break;
			case 10:
				Toast.makeText(EmailInLableActivity.this, "删除失败",
						Toast.LENGTH_SHORT).show();
				break;
			case 11:
				// A successful delete resets paging to page 1 and reloads with the progress
				// dialog.
				index = 1;
				currentPages = 1;
				initBind();
				Toast.makeText(EmailInLableActivity.this, "删除成功",
						Toast.LENGTH_SHORT).show();
				break;
			// Sent only when the role fetch returned non-null. Message 30 falls to default, so
			// initSet never runs and lablename stays null, which the context menu's move option
			// checks.
			case 31:
				// initSet reads emailRoleModel, so it can only run after the role has loaded.
				initSet();
				if (arrayList.size() > 0) {
					lablename = new String[arrayList.size()];
					lableid = new int[arrayList.size()];
					for (int i = 0; i < arrayList.size(); i++) {
						lablename[i] = arrayList.get(i).get("FolderName");
						// Integer.valueOf throws if a label's "id" is not numeric.
						lableid[i] = Integer.valueOf(arrayList.get(i).get("id"));
					}
				} else {
					// No labels gives zero-length arrays, not null.
					lablename = new String[arrayList.size()];
					lableid = new int[arrayList.size()];
				}
				break;
			default:
				break;
			}
		}
	};

	
	private UserModel user;
	private UserModule userModule;

	/**
	 * Label id kept as a string and sent with every page request.
	 */
	private String lableitemid="";
	private String labletitle="";
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_main_email);
		initBottom();
		Intent intent=getIntent();
		lableitemid=intent.getStringExtra("lableid");
		labletitle=intent.getStringExtra("lablename");
		this.setTitle(labletitle);
		user = new UserModel();
		userModule = new UserModule(this);
		// The user stored on the device replaces the empty UserModel; Userid must be set before
		// the threads below use it.
		user = userModule.getlocalUser();
		Userid = user.getUserID();
		// This list is replaced by the layout's list in initView.
		em_list = new XListView(this);
		mModule = new EmailModule(this);
		mModels = new ArrayList<EmailMudel>();
		aHashMaps = new ArrayList<HashMap<String, String>>();
		emailRoleModel = new KnowRoleModel();
		YJApplication.notice = getSharedPreferences("isnotice", 0);
		YJApplication.editor = YJApplication.notice.edit();

		// Role and labels are fetched off the main thread; mHandler2 case 31 uses the results.
		new Thread() {
			public void run() {
				emailRoleModel = mModule.getRole(Userid);
				arrayList = new ArrayList<HashMap<String, String>>();
				arrayList = mModule.getLableList(user.getUserID());

				Message message = new Message();
				if (emailRoleModel != null) {
					message.what = 31;
				} else {
					message.what = 30;
				}

				mHandler2.sendMessage(message);
			}
		}.start();

		// Back returns to the label list screen and finishes this one rather than just popping.
		tvback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(EmailInLableActivity.this,LableListActivity.class);
				startActivity(intent);
				EmailInLableActivity.this.finish();
			}
		});
		
		// initView must come before initBind, because the load handlers touch em_list and the
		// placeholder views.
		initView();
		initBind();

		em_list.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenuInfo menuInfo) {
				menu.setHeaderTitle("邮件管理");
				menu.add(0, 0, 0, "查看详情");
				menu.add(0, 1, 0, "去发件箱");
				// The delete entry is offered only when the role's P4 flag is 1.
				if (emailRoleModel.getP4() == 1) {
					menu.add(0, 2, 0, "删除邮件");
				}
				menu.add(0, 3, 0, "移动到标签");
			}
		});
	}

	// 创建标签
	protected void addLableDialog() {
		// A blank or whitespace-only name is rejected with a toast. Otherwise addLable runs on a
		// thread and its result goes to mHandler2 as 5 or 6.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("添加标签");
		View shareView = getLayoutInflater().inflate(
				R.layout.document_search_dialog, null);
		final EditText input = (EditText) shareView.findViewById(R.id.input);
		TextView tvtext = (TextView) shareView.findViewById(R.id.text);
		tvtext.setText("添加新标签：");
		input.setHint("请输入标签名称");
		builder.setView(shareView);
		builder.setPositiveButton("添加标签",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (input.getText().toString().trim().length() == 0) {
							Toast.makeText(EmailInLableActivity.this, "请输入标签名称",
									Toast.LENGTH_SHORT).show();
						} else {
							new Thread() {
								public void run() {
									returnModel = new ReturnModel();
									returnModel = mModule
											.addLable(user.getUserID(), input.getText().toString());
									Message message = new Message();
									if (returnModel.getCode() == 1) {
										message.what = 5;
									} else {
										message.what = 6;
									}
									mHandler2.sendMessage(message);
								}
							}.start();
							dialog.dismiss();
						}
					}
				});

		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
		// The width comes from the string resource alertwidth parsed as an integer, and it is
		// applied after show().
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = Integer.valueOf(getResources().getString(
				R.string.alertwidth));
		dialog.getWindow().setAttributes(lp);
	}

	/* 搜索邮件标题 */
	public void searchclk(View v) {
		// Only blank input is acted on here, with a prompt toast.
		String search = searchet.getText().toString();
		if (search.trim().length() == 0) {
			Toast.makeText(EmailInLableActivity.this, "请输入需要搜索的邮件标题",
					Toast.LENGTH_SHORT).show();
		} 
	};
	
	private void showLableDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(EmailInLableActivity.this);
		// Single-choice list with the first label preselected; one tap both picks the label and
		// starts the move.
		builder.setTitle("选择标签").setSingleChoiceItems(lablename ,
						0, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int item) {
								// The tapped position indexes the parallel lableid array. The
								// value is copied to a final local so the thread can read it.
								final int id = lableid[item];
								new Thread() {
									public void run() {
										returnModel = new ReturnModel();
										returnModel = mModule.moveToLable(user.getUserID(),
														id, itemid);
										Message message = new Message();
										if (returnModel.getCode() == 1) {
											message.what = 1;
										} else {
											message.what = 2;
										}
										handler.sendMessage(message);	
									}
								}.start();
								// The dialog closes at once, and the outcome arrives later as a
								// toast through handler.
								dialog.cancel();
							}
						}).show();
	}
	
	// 初始化控件
	private void initView() {
		// From here on the list comes from the layout, not the instance made in onCreate.
		em_list = (XListView) findViewById(R.id.email_list);
		em_list.setOnItemClickListener(this);
		em_list.setPullRefreshEnable(true);
		em_list.setXListViewListener(this);
		em_list.setPullLoadEnable(true);
		YJApplication.notice = getSharedPreferences("isnotice", 0);
		YJApplication.editor = YJApplication.notice.edit();
		// Shows the last refresh time saved under "emailmaintime", or the default text before any
		// refresh.
		em_list.setRefreshTime(YJApplication.notice.getString("emailmaintime",
				"刚刚"));
		spaceTextTV = (TextView) findViewById(R.id.spaceText);
		spaceImg = (ImageView) findViewById(R.id.spaceImg);
		searchet = (EditText) findViewById(R.id.et_search);
	}

	// 邮箱设置按钮
	protected void initSet() {
		// The popup dispatches on the entry text, so any change to these strings must also be made
		// in the click checks below. "发送邮件" appears only when P2 is 1.
		groups = new ArrayList<String>();

		groups.add("去发件箱");
		if (emailRoleModel.getP2() == 1) {
			groups.add("发送邮件");
		}
		groups.add("标签管理");
		groups.add("取       消");
		initpopupWindow(groups);
		tvset.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showWindow(v);
			}
		});
		lv_group.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				if (adapterView.getItemAtPosition(position).equals("发送邮件")) {
					Intent showIntent = new Intent();
					showIntent.putExtra("action", "send");
					showIntent.setClass(EmailInLableActivity.this, SendEmailActivity.class);
					startActivity(showIntent);
				}
				if (adapterView.getItemAtPosition(position).equals("去发件箱")) {
					Intent showIntent = new Intent();
					showIntent.setClass(EmailInLableActivity.this, EmailSendBoxActivity.class);
					startActivity(showIntent);
				}
				if (adapterView.getItemAtPosition(position).equals("标签管理")) {
					Intent showIntent = new Intent();
					showIntent.setClass(EmailInLableActivity.this, LableListActivity.class);
					startActivity(showIntent);
				}
				if (adapterView.getItemAtPosition(position).equals("取消")) {
					popupWindow.dismiss();
				}
				// Every choice ends here, so the popup is dismissed whichever entry was tapped.
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The row's map "id" is parsed into the shared itemid before any menu action runs.
		AdapterView.AdapterContextMenuInfo mInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		itemid = Integer.valueOf(((HashMap<String, String>) em_list
				.getItemAtPosition(mInfo.position)).get("id"));
		switch (item.getItemId()) {
		case 0:
			Intent i1 = new Intent();
			i1.putExtra("itemid", itemid);
			i1.setClass(EmailInLableActivity.this, GetEmailDetailsActivity.class);
			startActivity(i1);
			return true;
		case 1:
			Intent i = new Intent();
			i.setClass(EmailInLableActivity.this, EmailSendBoxActivity.class);
			startActivity(i);
			return true;
		case 2:
			AlertDialog.Builder builder = new AlertDialog.Builder(
					EmailInLableActivity.this);
			builder.setTitle("删除提示");
			builder.setMessage("确认删除吗?");
			builder.setPositiveButton("删除(Y)",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The delete runs on a thread and reports 11 (success, list reloads)
							// or 10 (failure toast) to mHandler2.
							new Thread() {
								public void run() {
									int code = mModule.deleteEmail(Userid,
											itemid);
									Message m = new Message();
									if (code == 1) {
										m.what = 11;
									} else {
										m.what = 10;
									}
									proDialog.dismiss();
									mHandler2.sendMessage(m);
								}

							}.start();

						}
					});
			builder.setNegativeButton("取消(N)",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 取消删除
						}
					});
			Dialog dialog = builder.create();
			dialog.show();
			break;
		case 3:
			// Moving needs labels loaded and the arrays built by case 31; otherwise the user is
			// sent to label management.
			if (arrayList.size() > 0 && lablename != null) {
				showLableDialog();
			} else {
				Toast.makeText(EmailInLableActivity.this, "请到标签管理页面创建标签",
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
		// Cases 0 and 1 return true above; delete, move and unknown items fall through to the
		// superclass.
		return super.onContextItemSelected(item);
	}

	/**
	 * Shows a cancelable progress dialog, then fetches page index; getData2 dismisses it from its
	 * thread.
	 */
	private void initBind() {
		proDialog = ProgressDialog.show(this, "连接中..", "连接中..请稍后....", true,
				true);
		getData2();
	}

	// 刷新数据
	private void getData2() {
		// Unlike refreshItems, this reports to mHandler2, which rebinds through initDate and
		// updates total.
		new Thread() {
			public void run() {
				mModels = mModule.getGetEmailListByNet(Userid, lableitemid, index);
				Message message = new Message();
				if (mModels.size() > 0) {
					message.what = 1;
				} else {
					message.what = 0;
				}
				proDialog.dismiss();
				mHandler2.sendMessage(message);
			}
		}.start();
	}

	// 遍历数据
	protected void uphashMap() {
		// Each model becomes one row map, and the keys must match the adapter's from-array.
		// "note2" carries the registering user's name and "date" the registration time.
		aHashMaps = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < mModels.size(); i++) {
			HashMap<String, String> mHashMap = new HashMap<String, String>();
			mHashMap.put("id", String.valueOf(mModels.get(i).getItemid()));
			mHashMap.put("mtitle", mModels.get(i).getMtitle());
			mHashMap.put("mstatus", mModels.get(i).getMstatus());
			mHashMap.put("note2", mModels.get(i).getRegusername());
			mHashMap.put("date", mModels.get(i).getRegtime());

			aHashMaps.add(mHashMap);
		}
	}

	// 绑定数据
	private void resfreshBind() {
		// Maps id, mtitle, date, mstatus and note2, in order, onto the id, title, date, status and
		// user views of the row layout.
		adapter = new EmailAdapter(getApplicationContext(), aHashMaps,
				R.layout.knowledge_list_item, new String[] { "id", "mtitle",
						"date", "mstatus", "note2" }, new int[] {
						R.id.kn_tvid, R.id.kn_item_name, R.id.kn_item_date,
						R.id.kn_item_redepartname, R.id.kn_item_regusername });
		em_list.setAdapter(adapter);
	}

	private void initDate() {
		// The module's total is copied here, so paging limits use the value as of this load.
		total = mModule.total;
		uphashMap();
		adapter = new EmailAdapter(getApplicationContext(), aHashMaps,
				R.layout.knowledge_list_item, new String[] { "id", "mtitle",
						"date", "mstatus", "note2" }, new int[] {
						R.id.kn_tvid, R.id.kn_item_name, R.id.kn_item_date,
						R.id.kn_item_redepartname, R.id.kn_item_regusername });
		em_list.setAdapter(adapter);
	}

	// listview 点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent;
		try {
			// Id and title are read from the row's views, not the data list. The status text turns
			// to "已读" in green on this view only.
			TextView tvid = (TextView) view.findViewById(R.id.kn_tvid);
			TextView title = (TextView) view.findViewById(R.id.kn_item_name);
			TextView email = (TextView) view
					.findViewById(R.id.kn_item_redepartname);
			email.setText("已读");
			email.setTextColor(Color.rgb(83, 190, 5));
			boolean issign = false;
			// Titles containing any of these sign-in phrases are flagged, and the flag is passed
			// to the details screen as "issign".
			if (title.getText().toString().contains("上午上班签到")
					|| title.getText().toString().contains("下午上班签到")
					|| title.getText().toString().contains("下午下班签到")
					|| title.getText().toString().contains("上午下班签到")
					|| title.getText().toString().contains("晚上上班签到")
					|| title.getText().toString().contains("晚上下班签到")
					|| title.getText().toString().contains("客户拜访签到")
					|| title.getText().toString().contains("其他签到")) {
				issign = true;
			}
			if (tvid != null) {
				// A non-numeric id throws and is caught below; negative ids open nothing.
				int itemid = Integer.valueOf(tvid.getText().toString());
				if (itemid >= 0) {
					intent = new Intent(this, GetEmailDetailsActivity.class);
					intent.putExtra("itemid", itemid);
					intent.putExtra("issign", issign);
					startActivity(intent);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRefresh() {
		// Resets to page 1 and saves the current time as "MM-dd HH:mm:ss", which onLoad shows as
		// the refresh time.
		index = 1;
		currentPages = 1;
		refreshItems();
		Date now = new Date();
		SimpleDateFormat s = new SimpleDateFormat("MM-dd HH:mm:ss");
		String strDate = s.format(now);
		YJApplication.notice = getSharedPreferences("isnotice", 0);
		YJApplication.editor = YJApplication.notice.edit();
		YJApplication.editor.putString("emailmaintime", strDate);
		YJApplication.editor.commit();
	}

	private void refreshItems() {
		// Refetches page index without a progress dialog and reports to mHandler, which builds a
		// fresh adapter.
		new Thread() {
			public void run() {
				mModels = mModule.getGetEmailListByNet(Userid, lableitemid,
						index);
				Message msg = new Message();
				if (mModels.size() > 0) {
					msg.what = 1;
				} else {
					msg.what = 0;
				}
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	@Override
	public void onLoadMore() {
		// With pagesize 10 and total 25, currentPages 2 gives 20 <= 25, so page 3 is requested. At
		// 3 it gives 30 > 25, so loading stops. When total is exactly 20, page 3 is still
		// requested and may come back empty (message 3).
		if (currentPages * pagesize <= total) {
			index = currentPages + 1;
			geneMoreItems();
		} else {
			onLoad();
			Toast.makeText(EmailInLableActivity.this, "您已经加载所有数据",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Uses the same keys as uphashMap so appended rows bind like the first page.
	 */
	private void addItem(ArrayList<EmailMudel> models) {
		for (int i = 0; i < models.size(); i++) {
			HashMap<String, String> mHashMap = new HashMap<String, String>();
			mHashMap.put("id", String.valueOf(models.get(i).getItemid()));
			mHashMap.put("mtitle", models.get(i).getMtitle());
			mHashMap.put("mstatus", models.get(i).getMstatus());
			mHashMap.put("note2", models.get(i).getRegusername());
			mHashMap.put("date", models.get(i).getRegtime());
			aHashMaps.add(mHashMap);
		}
	}

	private void geneMoreItems() {
		new Thread() {
			public void run() {
				// The page goes into a local list passed through msg.obj, so mModels keeps only
				// the first page.
				ArrayList<EmailMudel> models = new ArrayList<EmailMudel>();
				models = mModule.getGetEmailListByNet(Userid, lableitemid, index);
				Message msg = new Message();
				if (models.size() > 0) {
					msg.what = 2;
					msg.obj = models;
				} else {
					msg.what = 3;
				}
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 停止刷新
	 * 
	 **/
	private void onLoad() {
		// Both indicators are stopped, since onLoad ends refresh and load more alike.
		em_list.stopRefresh();
		em_list.stopLoadMore();
		em_list.setRefreshTime(YJApplication.notice.getString("emailmaintime",
				"刚刚"));
	}
	
	
}
