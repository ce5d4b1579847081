/*
 * Displays one pending workflow item and lets the signed-in user approve it, approve and end it,
 * reject it, return it to an earlier node, or approve with a handwritten signature. onCreate reads
 * the item id, clears its notifications and messages, then loads the workflow record on a worker
 * thread. Every worker posts a numeric code to the single handler, which binds the record, loads
 * the approval history and shows success or failure. The action methods fill the shared
 * workflowModel from the opinion box and call WorkFlowModule off the main thread. Signed approvals
 * go from pad to bitmap, JPEG file and multipart upload, then to passWorkflow2 with the server's
 * reply.
 */
package com.fenvarel.activity.workflow;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.ToastUtils;

import com.bumptech.glide.Glide;
import com.fenvarel.activity.contacts.ContactsDetailActivity;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.handwrite.DialogListener;
import com.fenvarel.activity.handwrite.WritePadDialog;
import com.fenvarel.activity.imageDa.ImagePagerActivity;
import com.fenvarel.activity.log.LogDayWorkLidailyDialog;
import com.fenvarel.activity.receiver.MyReceiver;
import com.fenvarel.activity.sysconfig.ChooseSysUserActivity;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.CircleImageView;
import com.fenvarel.activity.works.WorkAdapter;
import com.fenvarel.activity.works.WorkflowMainActivityNew;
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
import com.fenvarel.util.util;
import com.fenvarel.views.CustomProgress;
import com.fenvarel.views.WorkBaseActivity;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class WorkflowPendActivityL extends WorkBaseActivity {
	/**
	 * Read by the 801 handler case. When the record comes back empty and this holds text, the
	 * screen closes and the text is shown as a long toast.
	 */
	public static String TOAST_MESSAGE = "";
	String url = null;
	/**
	 * Arrives as a string extra and is parsed with Integer.valueOf in several places, so it must
	 * hold a decimal number. Values above 0 also cancel the item's notifications.
	 */
	String itemid = "0";// 工作流ID
	/**
	 * Sent with every workflow call. bindData sets it to "1" when isdef is 1 and to "0" when isdef
	 * is 0 or 2, and leaves it unchanged for any other isdef.
	 */
	String type = "0";
	/**
	 * Shared by all actions. Each one writes the opinion, item id and user id here before handing
	 * the model to workflowModule, and the result flag comes back in return_value. initWorkflow
	 * replaces it with a fresh instance.
	 */
	WorkFlowModel workflowModel = null;
	WorkFlowModule workflowModule = null;

	WorkDetialsModel workModel = null;
	WorkDetialsModule workModule = null;
	ContactsModel userInf = null;
	UserModel userModel = null;
	UserModule userModule = null;

	boolean[] flags = null;
	String[] items = null;
	HashMap<String, String> hashmapcontacts = null;

	/**
	 * Workflow record returned by getWorkflow. Keys read here include title, mregtime, nwfstatus1,
	 * isdef, nstep, nwfid, userid, wftypeid, Expr2, Expr7 and Expr8. It is null until the 291
	 * message arrives, so the click handlers that read it depend on loading having succeeded.
	 */
	HashMap<String, Object> itemHashMap;
	private TextView tv_choose_next;
	private LinearLayout ll_choose_next;
	private Button btn_pass_end;
	private Button btn_sign_end;
	WritePadDialog writeTabletDialog;

	private ImageView tvback;
	private TextView title;
	private TextView regtime;
	private TextView dealState;
	private CircleImageView photo;
	private TextView reguser;
	private TextView regdepartname;
	private TextView degree;
	private TextView expr5;
	private ImageView bigPhoto;
	private LinearLayout seeMoreDetail;
	private LinearLayout seeMoreAdvice;
	private LinearLayout dealResultShow;
	private TextView mayBeUse;
	private WebView noteWeb2;
	private WebView noteWeb3;
	private ImageView seeMore1;
	private ImageView seeMore2;
	/**
	 * Process kind taken from the record's isdef. The value 2 reveals the next-approver picker and
	 * both "end" buttons, and makes a chosen next approver mandatory for plain approval and for
	 * signed approval.
	 */
	private int isdef;
	// 详情是否展开
	private boolean isShow = false;
	private List<String> groups;

	Context context;
	private Bitmap mSignBitmap;
	private ArrayList<HashMap<String, Object>> worklist_leave;

	private CustomProgress customProgress;
	/**
	 * 0 means nobody has been chosen yet. It is set from the first entry of
	 * YJApplication.choosedPerson when the chooser returns.
	 */
	private int nextUserId = 0;// 下一个处理人ID
	private String nextUserName = "";// 下一个处理人名字
	/**
	 * Passed to passWorkflow2 as the end flag. clknstep1 sets "" and clksignend sets "3", the same
	 * "3" that clkpassend sends to passWorkflow.
	 */
	private String isend = "";
	/**
	 * Path of the JPEG written by createFile. FileUploadTask opens it in its field initializers,
	 * so it must be set before the task is constructed.
	 */
	private String signPath;

	/**
	 * Approval history rows from getResult. initResultData renders them and showadvice checks how
	 * many there are.
	 */
	public ArrayList<HashMap<String, Object>> dealDetail;
	public ArrayList<HashMap<String, Object>> itemList;

	/**
	 * Id handed to onCreateDialog to build the node-picker dialog.
	 */
	private static final int DIALOG = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_workflow_pend);
		setTitle("审批");
		initBottom();

		context = this;

		Intent intParent = getIntent();

		// A missing or non-numeric extra makes the parse throw here; the exception is only logged
		// and no notifications are cancelled.
		try {
			itemid = intParent.getStringExtra("itemid");
			if (Integer.valueOf(itemid) > 0) {
				// Kinds 19 and 20, and kind 4 below, are the same set that updateStatus3 marks
				// read when typekey is 0.
				MyReceiver.cancleNotification(Integer.valueOf(itemid), 19, this, "");
				MyReceiver.cancleNotification(Integer.valueOf(itemid), 20, this, "");
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		itemList = new ArrayList<HashMap<String, Object>>();
		// 系统消息
		typekey = intParent.getIntExtra("typekey",0);
		userid = intParent.getStringExtra("userid");

		sysmsgModel = new SystemMessageModel();
		sysmsgModule = new SystemMessageModule(context);

		// Identifies which system messages to update: status 0, this item id and the typekey taken
		// from the intent.
		sysmsgModel.status = 0;
		sysmsgModel.itemid = Integer.valueOf(itemid);
		sysmsgModel.type = typekey;

		if (Integer.valueOf(itemid) > 0) {
			MyReceiver.cancleNotification(Integer.valueOf(itemid), 4, this, "");
		}

		// 如果是工作流类型的则一同变为已读
		if (typekey == 0) {
			// With typekey 0, all three workflow message kinds for the item are updated in one
			// call. Any other typekey updates only that kind, through updateStatus.
			sysmsgModule.updateStatus3(this, sysmsgModel, "(4,19,20)");
		} else {
			sysmsgModule.updateStatus(this, sysmsgModel);
		}

		initView();

		workflowModel = new WorkFlowModel();
		workflowModule = new WorkFlowModule(context);

		workModel = new WorkDetialsModel();
		workModule = new WorkDetialsModule(context);

		userModel = new UserModel();
		userModule = new UserModule(context);
		// Replaces the empty UserModel with the locally stored user, whose id is sent with every
		// action.
		userModel = userModule.getlocalUser();

		// Popup menu entries. Positions 0 to 2 open the three workflow lists handled below, and
		// position 3 only dismisses the popup.
		groups = new ArrayList<String>();
		groups.add("待办流程");
		groups.add("我的流程");
		groups.add("已办流程");
		groups.add("取        消");

		initpopupWindow(groups);

		tvback.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvset.setVisibility(View.GONE);
		tvset.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				showWindow(v);
			}
		});
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				Intent showIntent = new Intent();
				// Each list choice replaces this screen: the target activity starts and this one
				// finishes. A position without a case, such as 3, falls through to dismissing the
				// popup.
				switch (position) {
				case 0:// 待办工作流
					showIntent.setClass(WorkflowPendActivityL.this, WorkflowIndoingActivityL.class);
					startActivity(showIntent);
					finish();
					break;
				case 1:// 我的工作流
					showIntent.setClass(WorkflowPendActivityL.this, MyWorkflowActivityNewL.class);
					startActivity(showIntent);
					finish();
					break;
				case 2:// 已办的工作流
					showIntent.setClass(WorkflowPendActivityL.this, MyHaveDoneWorkflowActivityNewL.class);
					startActivity(showIntent);
					finish();
					break;
				}
				if (popupWindow != null)
					popupWindow.dismiss();
			}
		});
		// The overlay is dismissed by initWorkflow's worker thread once the record request
		// returns.
		customProgress = CustomProgress.show(this, "加载中...", true, null);
		initWorkflow();
		// These lookups are in place before bindData uses them, because the 291 message is handled
		// on the main thread only after onCreate returns.
		ll_choose_next = (LinearLayout) findViewById(R.id.ll_choose_next);
		btn_pass_end = (Button) findViewById(R.id.btn_pass_end);
		btn_sign_end = (Button) findViewById(R.id.btn_sign_end);
		
		tv_choose_next = (TextView) findViewById(R.id.tv_choose_next);
		tv_choose_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Needs itemHashMap loaded, since wftypeid is read from it. The shared
				// choosedPerson list is cleared right after the launch, so onActivityResult sees
				// only what the chooser adds.
				startActivityForResult(
						new Intent(context,	ChooseSysUserActivity.class).putExtra("issingle", true).putExtra("wftypeid", itemHashMap.get("wftypeid").toString()), 3);
				YJApplication.choosedPerson.clear();
			}
		});
	}

	private String userid;
	// 消息
	private SystemMessageModel sysmsgModel = null;
	private SystemMessageModule sysmsgModule = null;

	private int typekey = 0;// 状态

	/**
	 * Binds the header and detail views and wires the expand toggle. On each tap the result title,
	 * the result list and the mayBeUse text flip together, and seeMore1's icon switches between
	 * point2 and poin3.
	 */
	private void initView() {
		tvback = (ImageView) findViewById(R.id.head_left);
		photo = (CircleImageView) findViewById(R.id.civ_exam_photo);
		title = (TextView) findViewById(R.id.tv_pend_line_name);
		regtime = (TextView) findViewById(R.id.tv_pend_start);
		dealState = (TextView) findViewById(R.id.tv_pend_deal_state);
		reguser = (TextView) findViewById(R.id.tv_exam_name);
		regdepartname = (TextView) findViewById(R.id.tv_exam_part);
		degree = (TextView) findViewById(R.id.tv_exam_degree);
		bigPhoto = (ImageView) findViewById(R.id.iv_pend_big_photo);
		seeMoreDetail = (LinearLayout) findViewById(R.id.tv_pend_see_detail);
		seeMoreAdvice = (LinearLayout) findViewById(R.id.tv_pend_see_advise);
		dealResultShow = (LinearLayout) findViewById(R.id.ll_exam_result_show);

		mayBeUse = (TextView) findViewById(R.id.tv_line_may_be_use);
		noteWeb2 = (WebView) findViewById(R.id.note2);
		noteWeb3 = (WebView) findViewById(R.id.note3);

		seeMore1 = (ImageView) findViewById(R.id.iv_see_more1);
		seeMore2 = (ImageView) findViewById(R.id.iv_see_more2);

		final LinearLayout resultTitle = (LinearLayout) findViewById(R.id.ll_exam_result_title);
		final LinearLayout resultShow = (LinearLayout) findViewById(R.id.ll_exam_result_show);

		// 展开详情
		seeMoreDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if (isShow) {
					resultTitle.setVisibility(View.GONE);
					resultShow.setVisibility(View.GONE);
					seeMore1.setImageResource(R.drawable.point2);
					mayBeUse.setVisibility(View.GONE);
				} else {
					resultTitle.setVisibility(View.VISIBLE);
					resultShow.setVisibility(View.VISIBLE);
					seeMore1.setImageResource(R.drawable.poin3);
					mayBeUse.setVisibility(View.VISIBLE);
				}
				isShow = !isShow;
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 3, the approver chooser, is handled. Result code 455 and any other code act
		// the same way: they take the first chosen person's name and numeric id. An empty list
		// leaves the previous choice in place.
		switch (requestCode) {
		case 3:
			// 得到新的Activity关闭后返回的数据
			if (resultCode == 455) {

				if (YJApplication.choosedPerson.size() != 0) {
					nextUserName = YJApplication.choosedPerson.get(0).get("name");
					nextUserId = Integer.valueOf(YJApplication.choosedPerson.get(0).get("id"));
					tv_choose_next.setText(nextUserName);
				}

			} else if (YJApplication.choosedPerson.size() != 0) {
				nextUserName = YJApplication.choosedPerson.get(0).get("name");
				nextUserId = Integer.valueOf(YJApplication.choosedPerson.get(0).get("id"));
				tv_choose_next.setText(nextUserName);
			}
			break;
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the signature bitmap kept since the last signing, so its pixels are released along
		// with the screen.
		if (mSignBitmap != null) {
			mSignBitmap.recycle();
			mSignBitmap = null;
			System.gc(); // 提醒系统及时回收
		}
	}

	private void setDialog() {
		// nstep is the current node number, and only from node 2 onward are there earlier nodes to
		// return to. onCreateDialog is called directly, so the list is rebuilt on every call
		// rather than cached by the activity.
		if (Integer.valueOf(itemHashMap.get("nstep").toString()) > 1)// 顺序流程Nstep大于1才可以跳步骤回复
		{
			Dialog dialog = onCreateDialog(DIALOG);
			dialog.show();
		} else {
			Toast.makeText(context, "您处于第一个节点，不能选择！", Toast.LENGTH_SHORT).show();
		}
	}

	void setMsgDialog(String msg) {
		// Shows the result text. Confirming leaves for WorkflowMainActivityNew and finishes this
		// screen, for both success and failure.
		LogDayWorkLidailyDialog.Builder builder = new LogDayWorkLidailyDialog.Builder(
				WorkflowPendActivityL.this);
		builder.setTitle("发布提示");
		builder.setMessage(msg);

		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent showIntent = new Intent();
				showIntent.setClass(WorkflowPendActivityL.this, WorkflowMainActivityNew.class);
				startActivity(showIntent);
				finish();
			}
		});

		builder.create().show();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG: {
			// Rebuilt from nstep each time. With nstep 4 the list holds 节点1, 节点2 and 节点3, with
			// read values "1" to "3".
			itemList.clear();

			for (int i = 1; i < Integer.valueOf(itemHashMap.get("nstep").toString()); i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("name", "节点" + String.valueOf(i));
				map.put("read", String.valueOf(i));
				itemList.add(map);
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			if (itemList.size() > 0) {
				builder.setTitle("选择节点");
				WorkAdapter listItemAdapter = new WorkAdapter(this, itemList, R.layout.contacts_item_list,
						new String[] { "name", "read" }, new int[] { R.id.ItemTitle, R.id.yiduchaxun });
				builder.setAdapter(listItemAdapter, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						{

							// The tapped row index starts at 0 and node numbers start at 1, so row
							// 0 returns the item to node "1". Choosing a row submits the return at
							// once, using whatever opinion fields workflowModel already holds.
							final String uid = String.valueOf(which + 1);
							workflowModel.otherstep = uid;

							new Thread() {
								public void run() {
									try {
										workflowModel.return_value = workflowModule.returnWorkflow(workflowModel, type,
												String.valueOf(isdef));
										Message msg = new Message();
										if (workflowModel.return_value) {
											msg.what = 292;
										} else {
											msg.what = 0;
										}
										handler.sendMessage(msg);
									} catch (Exception e) {
									}
								}
							}.start();
						}

					}

				});
			} else {
				// With nstep 1 or less there are no rows, so the dialog shows only this title and
				// the cancel button.
				builder.setTitle("当前节点无前节点，请返回点击驳回发起人");
			}

			builder.setPositiveButton("取        消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

				}
			});

			dialog = builder.create();
			break;
		}

		}

		return dialog;
	}

	/**
	 * Reads the itemid key of a row in itemList. Rows built by onCreateDialog carry only name and
	 * read, so for them the lookup throws, the exception is logged and an empty string is
	 * returned.
	 */
	public String getUid(int index) {
		String user_itemidString = "";
		try {
			user_itemidString = itemList.get(index).get("itemid").toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return user_itemidString;
	}

	// 同意
	private Long startTime = (long) 0;
	/**
	 * Minimum gap in milliseconds between accepted taps. clkpass, clkpassend, clkreject and
	 * clkreturn share it through the one startTime stamp.
	 */
	private int timeD = 3000;

	public void clkpass(View v) {
		// The first tap stamps the time and proceeds. A tap less than 3000 ms later is dropped,
		// and a tap 3000 ms or more later clears the stamp and proceeds, so the tap after that
		// stamps again. Example: taps at 0, 1000 and 4000 ms run, are skipped and run.
		if (startTime == 0) {
			startTime = System.currentTimeMillis();// 获取当前系统时间
		} else {
			Long timeCoast = System.currentTimeMillis() - startTime; // 时间差
			if (timeCoast < timeD) {
				return;
			} else {
				startTime = (long) 0;
			}
		}

		// An empty or blank opinion blocks the request. For isdef 2, a next approver must also be
		// chosen.
		final EditText check = (EditText) findViewById(R.id.EditText1);
		workflowModel.spinote = check.getText().toString();// EditText1是审核意见
		workflowModel.itemid = itemid;
		workflowModel.userid = userModel.getUserID();

		if (check.getText().toString().trim().length() == 0) {
			Toast.makeText(context, "请输入审核意见", Toast.LENGTH_SHORT).show();
		} else if (nextUserId == 0 && isdef == 2) {
			Toast.makeText(context, "请选择下一个审批人", Toast.LENGTH_SHORT).show();
		} else {
			customProgress = CustomProgress.show(this, "加载中...", true, null);
			new Thread() {
				public void run() {
					try {
						// Plain approval sends an empty last argument, unlike the "3" that
						// clkpassend sends. 292 on success or 0 on failure goes to the handler
						// after the overlay is closed.
						workflowModel.return_value = workflowModule.passWorkflow(workflowModel, type,
								String.valueOf(isdef), nextUserName, String.valueOf(nextUserId), "");
						Message msg = new Message();
						if (workflowModel.return_value) {
							msg.what = 292;
						} else {
							msg.what = 0;
						}
						customProgress.dismiss();
						handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	// 同意结束
	public void clkpassend(View v) {
		if (startTime == 0) {
			startTime = System.currentTimeMillis();// 获取当前系统时间
		} else {
			Long timeCoast = System.currentTimeMillis() - startTime; // 时间差
			if (timeCoast < timeD) {
				return;
			} else {
				startTime = (long) 0;
			}
		}

		final EditText check = (EditText) findViewById(R.id.EditText1);
		workflowModel.spinote = check.getText().toString();// EditText1是审核意见
		workflowModel.itemid = itemid;
		workflowModel.userid = userModel.getUserID();

		if (check.getText().toString().trim().length() == 0) {
			Toast.makeText(context, "请输入审核意见", Toast.LENGTH_SHORT).show();
		} else {
			customProgress = CustomProgress.show(this, "加载中...", true, null);
			new Thread() {
				public void run() {
					try {
						// Same as clkpass except for the final flag "3", and this path skips the
						// next-approver check.
						workflowModel.return_value = workflowModule.passWorkflow(workflowModel, type,
								String.valueOf(isdef), nextUserName, String.valueOf(nextUserId), "3");
						Message msg = new Message();
						if (workflowModel.return_value) {
							msg.what = 292;
						} else {
							msg.what = 0;
						}
						customProgress.dismiss();
						handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	// 驳回
	public void clkreject(View v) {
		if (startTime == 0) {
			startTime = System.currentTimeMillis();// 获取当前系统时间
		} else {
			Long timeCoast = System.currentTimeMillis() - startTime; // 时间差
			if (timeCoast < timeD) {
				return;
			} else {
				startTime = (long) 0;
			}
		}
		final EditText check = (EditText) findViewById(R.id.EditText1);
		workflowModel.spinote = check.getText().toString();// EditText1是审核意见
		workflowModel.itemid = itemid;
		workflowModel.userid = userModel.getUserID();

		if (check.getText().toString().trim().length() == 0) {
			Toast.makeText(context, "请输入审核意见", Toast.LENGTH_SHORT).show();
		} else {
			customProgress = CustomProgress.show(this, "加载中...", true, null);
			new Thread() {
				public void run() {
					try {
						// Reject sends only the model and type, with no isdef or next-approver
						// data.
						workflowModel.return_value = workflowModule.rejectWorkflow(workflowModel, type);
						Message msg = new Message();
						if (workflowModel.return_value) {
							msg.what = 292;
						} else {
							msg.what = 0;
						}
						customProgress.dismiss();
						handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	// 驳回到发起人
	public void clkreturn(View v) {
		if (startTime == 0) {
			startTime = System.currentTimeMillis();// 获取当前系统时间
		} else {
			Long timeCoast = System.currentTimeMillis() - startTime; // 时间差
			if (timeCoast < timeD) {
				return;
			} else {
				startTime = (long) 0;
			}
		}

		final EditText check = (EditText) findViewById(R.id.EditText1);
		workflowModel.spinote = check.getText().toString();// EditText1是审核意见
		workflowModel.itemid = itemid;
		workflowModel.userid = userModel.getUserID();

		if (check.getText().toString().trim().length() == 0) {
			Toast.makeText(context, "请输入审核意见", Toast.LENGTH_SHORT).show();
		} else {
			// Returning needs a target node. With none recorded, the user is told and the node
			// picker opens. The picker submits the return itself when a node is chosen, so this
			// tap sends nothing.
			if (workflowModel.otherstep.length() == 0) {
				Toast.makeText(context, "请先选择驳回节点！", Toast.LENGTH_SHORT).show();
				setDialog();
			} else {
				// Unlike the other actions, this request shows no progress overlay.
				new Thread() {
					public void run() {
						try {
							workflowModel.return_value = workflowModule.returnWorkflow(workflowModel, type,
									String.valueOf(isdef));
							Message msg = new Message();
							if (workflowModel.return_value) {
								msg.what = 292;
							} else {
								msg.what = 0;
							}
							handler.sendMessage(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.start();
			}

		}
	}

	public void clknstep1(View v) {
		// Signed approval. The opinion is kept in checkstr because the request is sent later, from
		// FileUploadTask.onPostExecute, not here.
		isend = "";
		EditText check = (EditText) findViewById(R.id.EditText1);
		checkstr = check.getText().toString();
		if (checkstr.trim().length() == 0) {
			Toast.makeText(context, "请输入审核意见!", Toast.LENGTH_LONG).show();
		} else if (nextUserId == 0 && isdef == 2) {
			Toast.makeText(context, "请选择下一个审批人", Toast.LENGTH_SHORT).show();
		} else {

			WindowManager manager = getWindowManager();
			Display display = manager.getDefaultDisplay();
			int width = display.getWidth();
			// The pad is the full screen width and half as tall, for example 1080 by 540 pixels.
			int height = width / 2;

			writeTabletDialog = new WritePadDialog(context, width, height, new DialogListener() {
				public void refreshActivity(Object object) {
					try {
						// The upload starts only if the pad reports a signature. Otherwise the
						// user is told nothing was signed, and no request is sent.
						if (writeTabletDialog.getIsSign()) {
							mSignBitmap = (Bitmap) object;
							// createFile reads mSignBitmap, so the bitmap must be stored first.
							// The file path must then exist before FileUploadTask is constructed.
							signPath = createFile();
							FileUploadTask fileuploadtask = new FileUploadTask();
							fileuploadtask.execute();
						} else {
							Toast.makeText(context, "您还未签名", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			writeTabletDialog.show();
		}
	}

	public void clksignend(View v) {

		// Marks the later passWorkflow2 call as approve-and-end. Unlike clknstep1, this path
		// neither checks for a next approver nor asks the pad whether anything was signed.
		isend = "3";
		EditText check = (EditText) findViewById(R.id.EditText1);
		checkstr = check.getText().toString();
		if (checkstr.trim().length() == 0) {
			Toast.makeText(context, "请输入审核意见!", Toast.LENGTH_LONG).show();
		} else {

			WindowManager manager = getWindowManager();
			Display display = manager.getDefaultDisplay();
			int width = display.getWidth();
			int height = width / 2;

			writeTabletDialog = new WritePadDialog(context, width, height, new DialogListener() {
				public void refreshActivity(Object object) {
					try {
						mSignBitmap = (Bitmap) object;
						signPath = createFile();
						FileUploadTask fileuploadtask = new FileUploadTask();
						fileuploadtask.execute();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			writeTabletDialog.show();
		}
	}

	/**
	 * Fetches the record with flag "1" on a worker thread. A non-empty map posts 291 and an empty
	 * one posts 801; the overlay from onCreate is closed before either. If the call throws, the
	 * exception is logged and no message is sent.
	 */
	void initWorkflow() {
		workflowModel = new WorkFlowModel();
		context = this;
		new Thread() {
			public void run() {
				try {
					itemHashMap = workflowModule.getWorkflow(context, itemid, "1");
					Message message = new Message();
					if (itemHashMap.size() > 0) {
						message.what = 291;
					} else {
						message.what = 801;
					}
					customProgress.dismiss();
					handler.sendMessage(message);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Fills the header from the record. The initiator is first looked up in the local user store
	 * by the record's userid. A blank true name falls back to getUserData, which answers with 1632
	 * or 1633.
	 */
	public void bindData() {
		reguser.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(WorkflowPendActivityL.this, ContactsDetailActivity.class);
				intent.putExtra("itemid", "" + itemHashMap.get("Expr2"));
				intent.putExtra("activity", "activity");
				startActivity(intent);

			}
		});
		userInf = userModule.getUserByItemid(String.valueOf(itemHashMap.get("userid")));
		if (userInf.getTruename().toString().length() > 0) {
			reguser.setText(userInf.getTruename());
			regdepartname.setText(userInf.getDepartname());
			degree.setText(userInf.getRolename());
			if (!userInf.getFup_files().equals("")) {
				yjconfig config = new yjconfig(context);
				try {
					// The base URL, minus its /tel/phonenew.aspx suffix, is joined to the encoded
					// file path, with %2F turned back into / so folders stay path segments. For
					// example, head/a b.jpg becomes head/a+b.jpg.
					url = config.getURL().replace("/tel/phonenew.aspx", "") + "/"
							+ URLEncoder.encode(userInf.getFup_files(), "UTF-8").replace("%2F", "/");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					photo.setImageResource(R.drawable.headericon);
				}
				// "?a=100" is added only for this load. The tap handler opens the full-size viewer
				// with url unchanged.
				Glide.with(context).load(url + "?a=100").into(photo);
				photo.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						Intent intent = new Intent(context, ImagePagerActivity.class);
						ArrayList<String> str_url = new ArrayList<String>();
						str_url.add(url);
						intent.putExtra("image_urls", str_url);
						intent.putExtra("image_index", 0);
						context.startActivity(intent);
					}
				});

			}

		} else {
			getUserData();
		}

		title.setText((CharSequence) itemHashMap.get("title"));

		regtime.setText(itemHashMap.get("mregtime").toString());

		// Status "0" and "3" both show as unfinished. Any other value shows as finished, in the
		// time text colour.
		String resultState = itemHashMap.get("nwfstatus1").toString();
		if (resultState.equals("0")) {
			dealState.setText("未完成");
		} else if (resultState.equals("3")) {
			dealState.setText("未完成");
		} else {
			dealState.setText("已完成");
			dealState.setTextColor(getResources().getColor(R.color.time_text_color));
		}

		// isdef must be present and numeric. Its value drives the visibility below and the choice
		// of type.
		String mapdef = itemHashMap.get("isdef").toString();
		isdef = Integer.parseInt(mapdef);

		if (isdef == 2) {
			ll_choose_next.setVisibility(View.VISIBLE);
			btn_pass_end.setVisibility(View.VISIBLE);
			btn_sign_end.setVisibility(View.VISIBLE);
		} else {
			ll_choose_next.setVisibility(View.GONE);
			btn_pass_end.setVisibility(View.GONE);
			btn_sign_end.setVisibility(View.GONE);
		}

		switch (isdef) {
		case 0:
			type = "0";
			break;
		case 1:
			type = "1";
			break;
		case 2:
			type = "0";
			break;
		}
	}

	private void getUserData() {

		Thread thread = new Thread() {
			public void run() {

				Message msg = new Message();
				// Uses the userid extra from the intent, not the record's userid. The 1632 case
				// shows the first row's truename, departname, rolename and headerurl.
				worklist_leave = workflowModule.getUserData(Integer.parseInt(userid));

				if (worklist_leave.size() > 0) {
					msg.what = 1632;
				} else {
					msg.what = 1633;// 失败
				}
				handler.sendMessage(msg);
			}
		};

		thread.start();
	}
	/**
	 * Runs on the main thread and is where worker results reach the UI. Codes: 291 record loaded,
	 * 801 record empty, 292 action succeeded, 0 action failed, 1632 and 1633 initiator fetched or
	 * not, 1638 and 546 history loaded or empty.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				// With no network available, the failure is reported as a network problem.
				// Otherwise the failure dialog appears, which leaves the screen on confirm.
				if (!util.isNetworkAvailable(WorkflowPendActivityL.this.context)) {
					Toast.makeText(WorkflowPendActivityL.this.context, "获取数据失败，请检查网络", 0).show();
				} else {
					setMsgDialog("操作失败！");
					break;
				}
				break;
			case 1632:
				reguser.setText(worklist_leave.get(0).get("truename").toString());
				regdepartname.setText(worklist_leave.get(0).get("departname").toString());
				degree.setText(worklist_leave.get(0).get("rolename").toString());
				// headerurl is used as a complete address, unlike bindData, which builds the photo
				// URL from the config.
				url = worklist_leave.get(0).get("headerurl").toString();
				if (!url.equals("")) {
					Glide.with(context).load(url + "?a=100").into(photo);
					photo.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							Intent intent = new Intent(context, ImagePagerActivity.class);
							ArrayList<String> str_url = new ArrayList<String>();
							str_url.add(url);
							intent.putExtra("image_urls", str_url);
							intent.putExtra("image_index", 0);
							context.startActivity(intent);
						}
					});
				}
				break;
			case 1633:
				photo.setImageResource(R.drawable.headericon);
				break;

			case 291: // 查询后发送消息
				// The history request needs nwfid from the record, so it starts only after the
				// record is bound.
				bindData();
				getDealDeatil();
				break;
			case 292: // 通过、结束
				setMsgDialog("操作成功！");
				break;

			case 546: // 获取审批过程详情失败
				util.logE("WorkflowPendActivityL", "获取审批过程详情失败");
				break;
			case 801:
				// The back button's click finishes the activity. The toast then uses the
				// application context, which outlives the activity.
				if (!NullUtil.isNull(TOAST_MESSAGE)) {
					tvback.performClick();
					ToastUtils.show(getApplicationContext(), TOAST_MESSAGE, Toast.LENGTH_LONG);
				}
				break;

			case 1638:
				initResultData();
				break;
			default:
				break;
			}
		}
	};

	private String checkstr = "";
	private String picurl = "";

	/**
	 * HTTP status of the last upload, reset to 0 when an upload starts. onPostExecute branches on
	 * it.
	 */
	private int res;

	/**
	 * Uploads the signature file as one multipart field named file and keeps the server's reply
	 * text in picurl. Fields are initialised when the task is built, so signPath and the file
	 * length are read at construction, not when execute runs.
	 */
	class FileUploadTask extends AsyncTask<Object, Integer, String> {
		private ProgressDialog dialog = null;
		File file = new File(signPath);
		long totalSize = file.length(); // 文件总大小
		int progress = 0; // 上传进度

		@Override
		protected void onPreExecute() {
			// 显示上传进度条
			dialog = new ProgressDialog(WorkflowPendActivityL.this);
			dialog.setTitle("正在上传...");
			// Sizes are shown in whole kilobytes by integer division; for example, 5000 bytes
			// shows as 4k.
			dialog.setMessage("0k/" + totalSize / 1024 + "k");
			dialog.setIndeterminate(false);
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); // 进度条样式
			dialog.setProgress(0);
			dialog.setCanceledOnTouchOutside(false); // 禁止点击屏幕以外关闭
			dialog.show(); // 显示进度条
		}

		@Override
		protected String doInBackground(Object... params) {
			long length = 0; // 已上传长度
			String result = null;
			res = 0;
			// Each part starts with "--" plus this random boundary, and the body ends with the
			// boundary followed by another "--".
			String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
			String PREFIX = "--";
			String LINE_END = "\r\n";
			try {
				String CONTENT_TYPE = "multipart/form-data"; // 内容类型
				yjconfig config = new yjconfig(WorkflowPendActivityL.this);
				String UPLOAD_SERVER = config.getURL().replace("/tel/phonenew.aspx", "/");
				URL url = new URL(UPLOAD_SERVER + "tel/uploadHandler.ashx");
				// 实例化连接对象
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setReadTimeout(10 * 1000); // 设置读取超时时间
				conn.setConnectTimeout(10 * 1000); // 设置连接超时时间
				conn.setDoInput(true); // 允许输入流，即允许下载
				conn.setDoOutput(true); // 允许输出流，即允许上传
				conn.setUseCaches(false); // 不使用缓冲
				conn.setRequestMethod("POST"); // 使用POST方法
				conn.setRequestProperty("Charset", "UTF-8"); // 设置编码
				conn.setRequestProperty("connection", "keep-alive");
				// 设置请求的头.
				conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);

				if (file != null) {
					/**
					 * 当文件不为空时执行上传
					 */
					DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
					StringBuffer sb = new StringBuffer();
					sb.append(PREFIX);
					sb.append(BOUNDARY);
					sb.append(LINE_END);
					sb.append("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\""
							+ LINE_END);
					sb.append("Content-Type: application/octet-stream; charset=utf-8" + LINE_END);
					// The header block ends with an empty line, two CRLFs in a row, before the
					// file bytes begin.
					sb.append(LINE_END); // 参数头设置完以后需要两个换行，然后才是参数内容
					dos.write(sb.toString().getBytes());
					InputStream is = new FileInputStream(file);
					byte[] bytes = new byte[1024];
					int len = 0;
					while ((len = is.read(bytes)) != -1) {
						length += len; // 累加已上传长度
						dos.write(bytes, 0, len);
						// Percentage of the file sent so far; for example, 2048 of 4096 bytes
						// gives 50. The second value carries the byte count for the message text.
						progress = (int) ((length * 100) / totalSize);
						publishProgress(progress, (int) length);
					}
					is.close();
					dos.write(LINE_END.getBytes());
					byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
					dos.write(end_data);
					dos.flush();
					// getResponseCode completes the request. Only a 200 reply is read, and its
					// lines are joined without separators into picurl.
					res = conn.getResponseCode();
					if (res == 200) {
						InputStream input = conn.getInputStream();
						StringBuffer sb1 = new StringBuffer();
						BufferedReader breader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
						String data = "";
						while ((data = breader.readLine()) != null) {
							sb1.append(data);
						}

						picurl = sb1.toString();
					}
				}

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// result is never assigned, so onPostExecute receives null. The outcome travels
			// through res, progress and picurl instead.
			return result;
		}

		// 该方法运行在UI线程中,可通过该方法知道当前上传进度
		@Override
		protected void onProgressUpdate(Integer... values) {
			dialog.setProgress(values[0]);
			dialog.setMessage(values[1] / 1024 + "k/" + totalSize / 1024 + "k");
		}

		@Override
		protected void onPostExecute(String result) {
			String msg2 = "上传成功!";
			try {
				// Only a 200 status starts the workflow call. passWorkflow2 then gets the upload
				// reply, the kept opinion and the isend flag. For other statuses, progress 0 means
				// no bytes were counted and is reported as a failed upload; partial progress is
				// reported as a timeout.
				if (res == 200) {
					Toast.makeText(WorkflowPendActivityL.this, msg2, Toast.LENGTH_LONG).show();

					if (mSignBitmap != null) {

						workflowModel.spinote = checkstr;
						workflowModel.itemid = itemid;
						workflowModel.userid = userModel.getUserID();
						new Thread() {
							public void run() {
								try {
									workflowModel.return_value = workflowModule.passWorkflow2(workflowModel, type,
											picurl, String.valueOf(isdef), nextUserName, String.valueOf(nextUserId),
											isend);

									Message msg = new Message();
									if (workflowModel.return_value) {
										msg.what = 292;
									} else {
										msg.what = 0;
									}
									handler.sendMessage(msg);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}.start();
					}
				} else if (progress == 0) {
					msg2 = "上传失败!";
					Toast.makeText(WorkflowPendActivityL.this, msg2, Toast.LENGTH_LONG).show();
				} else {
					msg2 = "连接超时";
					Toast.makeText(WorkflowPendActivityL.this, msg2, Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
			} finally {
				try {
					dialog.dismiss();
				} catch (Exception ee) {
				}
			}
		}
	}

	/**
	 * Writes mSignBitmap as a quality-100 JPEG to a file under SIGN_DIR named after the current
	 * time in milliseconds, creating the folder first. The path is returned even when writing
	 * fails, because it is assigned before any I/O.
	 */
	private String createFile() {

		ByteArrayOutputStream baos = null;
		String file = null;
		try {
			String SIGN_DIR = "/mnt/sdcard/examplecorp/";
			file = SIGN_DIR + System.currentTimeMillis() + ".jpg";

			File dir = new File(file);
			// Each timestamped file is new, so the parent directory is made whenever the file does
			// not exist yet. mkdirs just returns false when the folder is already there.
			if (!dir.exists()) {
				dir = dir.getParentFile(); // 返回文件所在的目录或者目录对应的File对象
				dir.mkdirs(); // 创建一个目录，它的路径名由当前File对象指定
			}

			baos = new ByteArrayOutputStream();
			mSignBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

			byte[] photoBytes = baos.toByteArray();
 
			FileOutputStream fos = new FileOutputStream(file);
			if (photoBytes != null) {
				fos.write(photoBytes);
			}
		} catch (IOException e) {
			util.logE("bitmapPutInfile", "log==" + e);
		} finally {
			if (baos != null) {
				try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return file;
	}

	/**
	 * 打开审批流程列表
	 * 
	 * @param V
	 */
	public void seemoreo(View V) {
		// Passes the item id and type "1" to the step list screen.
		Intent showIntent = new Intent(this, WorkFlowLineList.class);
		showIntent.putExtra("itemid", itemid);
		showIntent.putExtra("type", "1");
		startActivity(showIntent);
	}

	/**
	 * nwfid is cast directly to Integer, so the record must store it as one. 1638 triggers
	 * initResultData and 546 only logs. dealDetail starts as an empty list, so showadvice sees
	 * size 0 until the worker replaces it.
	 */
	public void getDealDeatil() {

		dealDetail = new ArrayList<HashMap<String, Object>>();
		new Thread(new Runnable() {

			@Override
			public void run() {
				dealDetail = workflowModule.getResult((Integer) itemHashMap.get("nwfid"));
				Message msg = handler.obtainMessage();
				if (dealDetail.size() > 0) {
					msg.what = 1638;
				} else {
					msg.what = 546;
				}
				handler.sendMessage(msg);
			}
		}).start();

	}

	public void initResultData() {

		// Rows are walked from last to first and each is appended, so the screen shows them in
		// reverse of the server order.
		for (int i = dealDetail.size() - 1; i >= 0; i--) {
			View view = View.inflate(this, R.layout.item_work_flow_detail_check_result, null);

			TextView point = (TextView) view.findViewById(R.id.tv_point);
			TextView name = (TextView) view.findViewById(R.id.tv_deal_person);
			TextView timeCost = (TextView) view.findViewById(R.id.tv_cost_time);
			TextView result = (TextView) view.findViewById(R.id.tv_exam_result);

			String id = dealDetail.get(i).get("id").toString();
			// The number shown is one less than the stored id, and 0 is blanked: id "1" shows
			// nothing and id "3" shows 2.
			int pointValue = Integer.valueOf(id) - 1;
			point.setText(pointValue == 0 ? "" : pointValue + "");
			name.setText((CharSequence) dealDetail.get(i).get("username"));
			timeCost.setText(minite2Hour(dealDetail.get(i).get("consuming").toString()));

			String rresult = dealDetail.get(i).get("result").toString();
			// 通过, 发起 and 结束 get their own colours, and 发起 rows show a dash instead of a time; any
			// other result is coloured red. The setText after this chain writes rresult for every
			// row, replacing the 驳回 text set in the last branch.
			if (rresult.equals("通过")) {
				result.setTextColor(getResources().getColor(R.color.detail_result_text_pass));
			} else if (rresult.equals("发起")) {
				result.setTextColor(getResources().getColor(R.color.detail_result_text_start));
				timeCost.setText("——");
			} else if (rresult.equals("结束")) {
				result.setTextColor(getResources().getColor(R.color.detail_result_text_stop));
			} else {
				result.setText("驳回");
				result.setTextColor(0xffff0000);
			}
			result.setText(rresult);

			dealResultShow.addView(view);
		}

	}

	/**
	 * Turns strings like "90分钟" into days, hours and minutes. Over 1440 minutes, 1500 gives
	 * 1天1小时0分; over 60, 90 gives 1小时30分; over 1, 45 gives 45分; 1 or less gives 不足1分钟. Exactly 1440
	 * gives 24小时0分 and exactly 60 gives 60分. Text without 分钟, or with a non-numeric count, yields
	 * an empty string.
	 */
	public String minite2Hour(String str) {
		try {
			if (str.contains("分钟")) {
				Integer minite2 = Integer.valueOf(str.replace("分钟", ""));
				if (minite2 > 1440) {
					int days = minite2 / 1440;
					int hours = (minite2 - days * 1440) / 60;
					int minutes = minite2 - days * 1440 - hours * 60;
					return days + "天" + hours + "小时" + minutes + "分";
				} else if (minite2 > 60) {
					int hours = minite2 / 60;
					int minutes = minite2 - hours * 60;
					return hours + "小时" + minutes + "分";
				} else if (minite2 > 1) {
					return minite2 + "分";
				} else {
					return "不足1分钟";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * Loads the two note fields into WebViews. In Expr7, relative filedown.aspx?files= links are
	 * rewritten to the absolute download page built from config, and newlines become <br/>. Expr8
	 * is loaded unchanged. The literal text "null" counts as no note, and any exception shows the
	 * network message resource.
	 */
	public void initAdvice() {
		try {

			String url = config.getUrl().replace("/tel/phonenew.aspx", "")
					+ "/system/workflow/newwf/filedown.aspx?files=";
			String note2htm;
			if (itemHashMap.get("Expr7").toString().equals("null")) {
				note2htm = "";
			} else {
				note2htm = itemHashMap.get("Expr7").toString().replace("filedown.aspx?files=", url);
			}

			note2htm = note2htm.replace("\n", "<br/>");
			noteWeb2.loadData(note2htm, "text/html; charset=UTF-8", null);

			String note3htm;
			if (itemHashMap.get("Expr8").toString().equals("null")) {
				note3htm = "";
			} else {
				note3htm = itemHashMap.get("Expr8").toString();
			}
			noteWeb3.loadData(note3htm, "text/html; charset=UTF-8", null);
		} catch (Exception e) {
			ToastUtils.show(this, R.string.the_current_network);
		}
	}

	/**
	 * 查看审批意见和项目说明
	 * 
	 * @param view
	 */
	public void showadvice(View view) {

		// A history of exactly one row is treated as having no opinions. Otherwise the notes are
		// reloaded on every tap, noteWeb2 toggles, and seeMore2's icon follows it.
		if (dealDetail.size() == 1) {
			Toast.makeText(this, "暂时无审批意见", Toast.LENGTH_SHORT).show();
		} else {
			initAdvice();
			if (noteWeb2.getVisibility() == View.GONE) {
				noteWeb2.setVisibility(View.VISIBLE);
				seeMore2.setImageResource(R.drawable.poin3);
			} else {
				noteWeb2.setVisibility(View.GONE);
				seeMore2.setImageResource(R.drawable.point2);
			}

		}
	}

	// 监听网页链接，确保在本webview中加载
	class HelloWebViewClient extends WebViewClient {
		/**
		 * Loads every clicked link in the same WebView and returns true, so the system does not
		 * pass the link to another app.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

}
