/*
 * Shows the signed-in user's inbox in a pull-to-refresh, load-more list. Background threads load
 * the user's role flags, label list and pages of emails through EmailModule, then post result
 * codes to one of three main-thread handlers. mHandler2 handles the first load, label creation,
 * role setup and deletion. mHandler handles refresh and paging, and handler reports move-to-label
 * results. Worker threads write to shared fields (mModels, returnModel, arrayList, emailRoleModel)
 * just before they post, and the handlers read those fields afterward. Each page of EmailMudel
 * objects is turned into string maps in aHashMaps, which EmailAdapter binds to the row views; a
 * long press opens a menu for details, outbox, delete and move to label.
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
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.MainActivity;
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

@SuppressLint("HandlerLeak")
public class EmailMainActivity extends BaseActivity implements
		OnItemClickListener, IXListViewListener {
	private EmailModule mModule;
	private XListView em_list;
	private EmailAdapter adapter;
	private ProgressDialog proDialog;
	private UserModel user;
	/**
	 * Result of the latest add-label or move-to-label call; the worker thread writes it just
	 * before posting, and the handler reads it to show its message text.
	 */
	private ReturnModel returnModel;
	/**
	 * Latest page returned by getGetEmailListByNet; first-page and refresh fetches replace it
	 * wholesale, and its size decides whether load-more stays enabled.
	 */
	private ArrayList<EmailMudel> mModels;
	/**
	 * Rows shown in the list, one map per email; the adapter holds this list object, so paging
	 * appends to it while a full reload builds a new list and a new adapter.
	 */
	private ArrayList<HashMap<String, String>> aHashMaps;
	private TextView spaceTextTV;
	private ImageView spaceImg;
	private UserModule userModule;
	private int Userid = 0;
	/**
	 * Email chosen from the context menu, read later by the delete and move-to-label worker
	 * threads.
	 */
	private int itemid = 0;
	private EditText searchet;
	private int isCome = 0;

	// 上拉下拉控件
	private int currentPages = 1;
	/**
	 * Holds 100 until initDate copies the count reported by the module; onLoadMore compares it
	 * against currentPages * pagesize.
	 */
	private int total = 100;// 数据总数
	private int pagesize = 10;// 每页条数
	/**
	 * Page number sent to the server: 1 for a reload, currentPages + 1 for load-more.
	 */
	private int index = 1;
	private int allPages = 0;// 总页数
	private List<String> groups;
	private KnowRoleModel emailRoleModel;
	private ArrayList<HashMap<String, String>> arrayList;
	/**
	 * Parallel to lablename: lablename[i] is shown in the chooser and lableid[i] is the id sent
	 * when that row is picked.
	 */
	private String[] lablename;
	private int[] lableid;

	/**
	 * Main-thread receiver for the first load (0 empty, 1 rows), add-label results (5, 6), role
	 * and labels (31) and deletion (10 failed, 11 done); code 30, posted when no role came back,
	 * has no case here.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler2 = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 0:
				em_list.setPullLoadEnable(false);
				initDate();
				spaceTextTV.setVisibility(View.VISIBLE);
				spaceImg.setVisibility(View.VISIBLE);
				break;
			case 1:
				// 判断是否可以加载更多
				if (mModels.size() < 10) {
					em_list.setPullLoadEnable(false);
				} else {
					em_list.setPullLoadEnable(true);
				}
				aHashMaps = new ArrayList<HashMap<String, String>>();
				initDate();
				break;
			case 5:
				Toast.makeText(EmailMainActivity.this,
						returnModel.getMessage(), Toast.LENGTH_SHORT).show();
				break;
			case 6:
				// 添加标签
				Toast.makeText(EmailMainActivity.this,
						returnModel.getMessage(), Toast.LENGTH_SHORT).show();
				break;
			case 31:
				// The popup menu depends on the role's P2 flag, so it is built only once the role
				// has arrived.
				initSet();
				// 标签列表
				if (arrayList.size() > 0) {
					lablename = new String[arrayList.size()];
					lableid = new int[arrayList.size()];
					for (int i = 0; i < arrayList.size(); i++) {
						lablename[i] = arrayList.get(i).get("FolderName");
						lableid[i] = Integer.valueOf(arrayList.get(i)
								.get("id"));
					}
				} else {
					lablename = new String[arrayList.size()];
					lableid = new int[arrayList.size()];
				}
				break;
			case 10:
				// 操作不成功
				Toast.makeText(EmailMainActivity.this, "删除失败",
						Toast.LENGTH_SHORT).show();
				break;
			case 11:
				// 删除成功
				// 更新列表
				initBind();
				Toast.makeText(EmailMainActivity.this, "删除成功",
						Toast.LENGTH_SHORT).show();
				break;

			default:
				break;

			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_main_email);
		initBottom();
		setTitle("收件箱");
		// 获取本地用户
		user = new UserModel();
		userModule = new UserModule(this);
		// Every server call on this screen uses this local user's id.
		user = userModule.getlocalUser();
		Userid = user.getUserID();
		em_list = new XListView(this);

		mModule = new EmailModule(this);
		mModels = new ArrayList<EmailMudel>();
		aHashMaps = new ArrayList<HashMap<String, String>>();
		// Placeholder role so the context menu has an object to read before the worker thread
		// below replaces it.
		emailRoleModel = new KnowRoleModel();

		YJApplication.notice = getSharedPreferences("isnotice", 0);
		YJApplication.editor = YJApplication.notice.edit();

		// The role and label list are fetched off the main thread; a non-null role posts 31,
		// otherwise 30.
		new Thread() {
			public void run() {
				// 获取权限
				emailRoleModel = mModule.getRole(Userid);
				// 获取标签列表
				arrayList = new ArrayList<HashMap<String, String>>();
				arrayList = mModule.getLableList(user.getUserID());
				Message message = new Message();
				if (emailRoleModel != null) {
					message.what = 31;
				} else {
					message.what = 30;
				}
				mHandler2.sendMessage(message);
			};
		}.start();

		tvback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(EmailMainActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		});

		// initView swaps em_list for the list inflated from the layout, so it must run before the
		// context menu listener is attached below; initBind then loads page 1.
		initView();
		initBind();

		// 给收件箱建立上下文菜单
		em_list.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenuInfo menuInfo) {
				menu.setHeaderTitle("邮件管理");
				menu.add(0, 0, 0, "查看详情");
				menu.add(0, 1, 0, "去发件箱");
				// Delete is offered only when the role's P4 flag is 1; item ids 0 to 3 are matched
				// in onContextItemSelected.
				if (emailRoleModel.getP4() == 1) {
					menu.add(0, 2, 0, "删除邮件");
				}
				menu.add(0, 3, 0, "移动到标签");
			}
		});

	}

	/**
	 * Asks for a label name and, if it is not blank after trimming, creates the label on a worker
	 * thread; mHandler2 shows the server message for code 1 (case 5) and for any other code (case
	 * 6).
	 */
	protected void addLableDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("添加标签");
		LayoutInflater inflater = getLayoutInflater();
		View shareView = inflater.inflate(R.layout.document_search_dialog,
				null);
		final EditText input = (EditText) shareView.findViewById(R.id.input);
		TextView textView = (TextView) shareView.findViewById(R.id.text);
		textView.setText("添加新标签：");
		input.setHint("请输入标签名称");
		builder.setView(shareView);
		builder.setPositiveButton("添加标签", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				if (input.getText().toString().trim().length() == 0) {
					Toast.makeText(EmailMainActivity.this, "请输入标签名称",
							Toast.LENGTH_SHORT).show();
				} else {
					new Thread() {
						public void run() {
							returnModel = new ReturnModel();
							returnModel = mModule.addLable(user.getUserID(),
									input.getText().toString());
							Message message = new Message();
							if (returnModel.getCode() == 1) {
								message.what = 5;
							} else {
								message.what = 6;
							}
							mHandler2.sendMessage(message);
						};
					}.start();

					dialog.dismiss();
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();// 获取对话框当前的参数值
		// The dialog width comes from the alertwidth string resource parsed as an integer, so that
		// resource must hold a plain number.
		lp.width = Integer.valueOf(getResources().getString(R.string.alertwidth));
		dialog.getWindow().setAttributes(lp);

	}

	/**
	 * Warns when the search field is empty or holds only spaces.
	 */
	public void searchclk(View v) {
		String search = searchet.getText().toString();
		if (search.trim().length() == 0) {
			Toast.makeText(EmailMainActivity.this, "请输入需要搜索的邮件标题",
					Toast.LENGTH_SHORT).show();
		}
	}

	// 选择标签，将邮件移动到该标签
	private void showLableDialog() {
		// Row 0 starts checked; tapping a row maps its position through lableid to a label id, and
		// the email in itemid is moved there on a worker thread.
		new AlertDialog.Builder(this)
				.setTitle("选择标签")
				.setSingleChoiceItems(lablename, 0,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int item) {
								final int id = lableid[item];
								new Thread() {
									public void run() {
										returnModel = new ReturnModel();
										returnModel = mModule.moveToLable(
												user.getUserID(), id, itemid);
										Message message = new Message();
										if (returnModel.getCode() == 1) {
											message.what = 1;
										} else {
											message.what = 2;
										}
										handler.sendMessage(message);
									};
								}.start();
								dialog.cancel();
							}
						}).show();
	}

	/**
	 * Shows the server message for move-to-label results: code 1 on success, 2 for any other code.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 操作成功
			case 1:
				Toast.makeText(EmailMainActivity.this,
						returnModel.getMessage(), Toast.LENGTH_SHORT).show();
				break;
			// 操作失败
			case 2:
				Toast.makeText(EmailMainActivity.this,
						returnModel.getMessage(), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Wires pull-down refresh and pull-up load-more to this activity; the shown refresh time comes
	 * from the "emailmaintime" preference, with "刚刚" when it was never saved.
	 */
	private void initView() {
		em_list = (XListView) this.findViewById(R.id.email_list);
		em_list.setOnItemClickListener(this);// 添加点击监听器
		// 下拉上拉初始化
		em_list.setPullRefreshEnable(true);
		em_list.setXListViewListener(this);
		em_list.setPullLoadEnable(true);

		YJApplication.notice = getSharedPreferences("isnotice", 0);
		YJApplication.editor = YJApplication.notice.edit();
		em_list.setRefreshTime(YJApplication.notice.getString("emailmaintime",
				"刚刚"));

		spaceTextTV = (TextView) findViewById(R.id.spaceText);
		spaceImg = (ImageView) findViewById(R.id.spaceImg);
		searchet = (EditText) findViewById(R.id.et_search);
	}

	/**
	 * Builds the settings popup from the role, so emailRoleModel must be non-null; taps are
	 * matched on the item text, and the null-checked dismiss at the end closes the popup for any
	 * choice.
	 */
	protected void initSet() {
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
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {

				if (adapterView.getItemAtPosition(position).equals("发送邮件")) {
					Intent showIntent = new Intent();
					showIntent.putExtra("action", "send");
					showIntent.setClass(EmailMainActivity.this,
							SendEmailActivity.class);
					EmailMainActivity.this.startActivity(showIntent);
				}

				if (adapterView.getItemAtPosition(position).equals("去发件箱")) {
					Intent showIntent = new Intent();
					showIntent.setClass(EmailMainActivity.this,
							EmailSendBoxActivity.class);
					EmailMainActivity.this.startActivity(showIntent);
				}
				if (adapterView.getItemAtPosition(position).equals("标签管理")) {
					Intent showIntent = new Intent();
					showIntent.setClass(EmailMainActivity.this,
							LableListActivity.class);
					EmailMainActivity.this.startActivity(showIntent);
				}

				if (adapterView.getItemAtPosition(position).equals("取消")) {
					popupWindow.dismiss();
				}

				if (popupWindow != null) {
					popupWindow.dismiss();
				}

			}

		});
	}

	// 对上下文菜单的选项建立监听
	@SuppressWarnings("unused")
	public boolean onContextItemSelected(MenuItem item) {
		// The long-pressed row's map supplies itemid, which goes into the field for the delete and
		// move threads. Items 0 and 1 return true; the others fall through to super. Any
		// exception, such as a non-numeric itemid, is printed and swallowed.
		AdapterContextMenuInfo mInfo;
		try {
			mInfo = (AdapterContextMenuInfo) item.getMenuInfo();

			HashMap<String, String> mInfoMap = (HashMap<String, String>) em_list
					.getItemAtPosition(mInfo.position);
			itemid = Integer.valueOf(mInfoMap.get("itemid"));
			switch (item.getItemId()) {
			case 0:
				Intent showIntent = new Intent();
				showIntent.putExtra("itemid", itemid);
				showIntent.setClass(EmailMainActivity.this,
						GetEmailDetailsActivity.class);
				this.startActivity(showIntent);
				return true;
			case 1:
				Intent showIntent1 = new Intent();
				showIntent1.setClass(EmailMainActivity.this,
						EmailSendBoxActivity.class);
				this.startActivity(showIntent1);
				return true;
			case 2:// 删除邮件
				AlertDialog.Builder builder = new AlertDialog.Builder(
						EmailMainActivity.this);
				builder.setTitle("删除提示");
				builder.setMessage("确认删除吗?");
				builder.setPositiveButton("删除(Y)",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// deleteEmail returning 1 posts 11 (reload); any other code posts
								// 10.
								new Thread() {
									public void run() {
										int code = mModule.deleteEmail(Userid,
												itemid);
										Message message = new Message();
										if (code == 1)// 邮件删除成功
										{
											message.what = 11;
										} else {
											message.what = 10;
										}
										proDialog.dismiss();
										mHandler2.sendMessage(message);
									};
								}.start();
							}
						});
				builder.setNegativeButton("取消(N)",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				Dialog dialog = builder.create();
				dialog.show();
				break;
			case 3:// 移动到标签
				// Moving needs at least one label and the arrays built by message 31; otherwise
				// the user is pointed to label management.
				if (arrayList.size() > 0 && lablename != null) {
					showLableDialog();
				} else {
					Toast.makeText(EmailMainActivity.this, "请到标签管理页面创建标签",
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * Resets paging to page 1 and shows a cancelable progress dialog that the fetch thread
	 * dismisses.
	 */
	private void initBind() {
		index = 1;
		currentPages = 1;
		proDialog = ProgressDialog.show(EmailMainActivity.this, "连接中..",
				"连接中..请稍后....", true, true);
		getData2();
	}

	/**
	 * Loads page index into mModels; a non-empty page posts 1 to mHandler2, an empty one posts 0.
	 */
	private void getData2() {
		new Thread() {
			public void run() {
				mModels = mModule.getGetEmailListByNet(Userid, "", index);
				Message message = new Message();
				if (mModels.size() > 0) {
					message.what = 1;
				} else {
					message.what = 0;
				}
				proDialog.dismiss();
				mHandler2.sendMessage(message);
			};
		}.start();
	}

	/**
	 * Rebuilds aHashMaps from mModels; note2 carries the sender name from getRegusername.
	 */
	protected void uphashMap() {
		aHashMaps = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < mModels.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("itemid", String.valueOf(mModels.get(i).getItemid()));
			map.put("mtitle", mModels.get(i).getMtitle());
			map.put("mstatus", mModels.get(i).getMstatus());
			map.put("note2", mModels.get(i).getRegusername());
			map.put("regtime", mModels.get(i).getRegtime());
			aHashMaps.add(map);
		}
	}

	private void resfreshBind() {

		// Keys map by position to views: itemid to kn_tvid, mtitle to kn_item_name, regtime to
		// kn_item_date, mstatus to kn_item_redepartname, note2 to kn_item_regusername. A new
		// adapter is needed because uphashMap replaced aHashMaps.
		adapter = new EmailAdapter(getApplicationContext(), aHashMaps,
				R.layout.knowledge_list_item, new String[] { "itemid", "mtitle",
						"regtime", "mstatus", "note2" }, new int[] {
						R.id.kn_tvid, R.id.kn_item_name, R.id.kn_item_date,
						R.id.kn_item_redepartname, R.id.kn_item_regusername });
		em_list.setAdapter(adapter);

	}

	/**
	 * Used on the first-load and delete-reload paths; unlike the refresh path, it also copies
	 * mModule.total, which later bounds load-more.
	 */
	private void initDate() {
		// 第一步：适配数据

		// 获取总数据。
		total = mModule.total;
		uphashMap();

		// 第二步：适配
		adapter = new EmailAdapter(getApplicationContext(), aHashMaps,
				R.layout.knowledge_list_item, new String[] { "itemid", "mtitle",
						"regtime", "mstatus", "note2" }, new int[] {
						R.id.kn_tvid, R.id.kn_item_name, R.id.kn_item_date,
						R.id.kn_item_redepartname, R.id.kn_item_regusername });
		em_list.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		try {
			// Reads the id from the kn_tvid view and marks the row's status view as read (green)
			// at once, before the detail screen opens.
			TextView tvid = (TextView) view.findViewById(R.id.kn_tvid);
			TextView title = (TextView) view.findViewById(R.id.kn_item_name);
			TextView email1 = (TextView) view
					.findViewById(R.id.kn_item_redepartname);
			email1.setText("已读");
			email1.setTextColor(Color.rgb(83, 190, 5));
			boolean issign = false;
			// A title containing any of these sign-in phrases flags the email as a sign-in record
			// for the detail screen.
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
			String itemid = tvid.getText().toString().trim();
			Intent intent = new Intent(this, GetEmailDetailsActivity.class);
			// Here the id is sent as trimmed text, while the context menu sends it as an int.
			intent.putExtra("itemid", itemid);
			intent.putExtra("issign", issign);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRefresh() {
		index = 1;
		currentPages = 1;
		refreshItems();

		// 设置更新时间
		Date now = new Date();
		SimpleDateFormat s = new SimpleDateFormat("MM-dd HH:mm:ss");
		String strDate = s.format(now);
		YJApplication.notice = getSharedPreferences("isnotice", 0);
		YJApplication.editor = YJApplication.notice.edit();
		YJApplication.editor.putString("emailmaintime", strDate);
		YJApplication.editor.commit();
	}

	private void refreshItems() {

		new Thread() {
			public void run() {
				mModels = mModule.getGetEmailListByNet(Userid, "", index);
				Message msg = new Message();
				if (mModels.size() > 0) {
					msg.what = 1;
				} else {
					msg.what = 0;
				}
				mHandler.sendMessage(msg);
			};
		}.start();
	}

	@Override
	public void onLoadMore() {

		// Another page is requested while the loaded rows do not exceed total: with total 25 and
		// currentPages 2, 20 <= 25 requests page 3; with currentPages 3, 30 > 25 stops. With total
		// 20 and currentPages 2, page 3 is still requested, and an empty reply ends in message 3.
		if (currentPages * pagesize <= total) {
			index = currentPages + 1;
			geneMoreItems();
		} else {
			onLoad();
			// A duration of 0 is Toast.LENGTH_SHORT.
			Toast.makeText(this, "您已经加载所有数据", 0).show();
		}
	}

	/**
	 * Appends to the list the current adapter already holds, so notifyDataSetChanged is enough to
	 * show the new rows.
	 */
	private void addItem(ArrayList<EmailMudel> list) {
		for (int i = 0; i < list.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("itemid", String.valueOf(list.get(i).getItemid()));
			map.put("mtitle", list.get(i).getMtitle());
			map.put("mstatus", list.get(i).getMstatus());
			map.put("note2", list.get(i).getRegusername());
			map.put("regtime", list.get(i).getRegtime());
			aHashMaps.add(map);
		}
	}

	/**
	 * Requests page index; a non-empty page travels in msg.obj with code 2, and an empty one posts
	 * 3.
	 */
	private void geneMoreItems() {

		new Thread() {
			public void run() {
				ArrayList<EmailMudel> list = new ArrayList<EmailMudel>();
				list = mModule.getGetEmailListByNet(Userid, "", index);
				Message msg = new Message();
				if (list.size() > 0) {
					msg.what = 2;
					msg.obj = list;
				} else {
					msg.what = 3;
				}
				mHandler.sendMessage(msg);
			};
		}.start();
	}

	/**
	 * Handles refresh (0 empty, 1 rows) and load-more (2 rows, 3 empty); each case calls onLoad on
	 * its normal path to stop the list's indicators.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 0:
				uphashMap();
				resfreshBind();
				spaceTextTV.setVisibility(View.VISIBLE);
				spaceImg.setVisibility(View.VISIBLE);
				Toast.makeText(EmailMainActivity.this, "无新数据产生！",
						Toast.LENGTH_LONG).show();
				em_list.setPullLoadEnable(false);
				onLoad();
				break;

			case 1:
				// 判断是否可以加载更多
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
					// currentPages advances only when a page arrives, so after an empty reply the
					// next load-more asks for the same page number again.
					currentPages++;
					@SuppressWarnings("unchecked")
					ArrayList<EmailMudel> nextList = (ArrayList<EmailMudel>) msg.obj;
					addItem(nextList);
					adapter.notifyDataSetChanged();
					onLoad();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 3:
				Toast.makeText(EmailMainActivity.this, "您已经加载全部数据！",
						Toast.LENGTH_LONG).show();
				onLoad();
				break;

			}
		};
	};

	/**
	 * Stops both the refresh and load-more indicators and shows the saved refresh time again.
	 */
	private void onLoad() {
		em_list.stopRefresh();
		em_list.stopLoadMore();
		// 设置更新时间
		em_list.setRefreshTime(YJApplication.notice.getString("emailmaintime",
				"刚刚"));
	}

}
