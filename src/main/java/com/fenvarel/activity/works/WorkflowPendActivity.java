/*
 * Shows one pending workflow item and lets the current user pass it, pass and finish it, reject
 * it, return it to an earlier step, or pass it with a handwritten signature. onCreate reads the
 * item id, clears its notifications and message status, then initWorkflow loads the item on a
 * worker thread and posts to the handler, which calls bindData on the main thread. Each action
 * copies the opinion text and local user id into the shared workflowModel, runs a WorkFlowModule
 * call on a new thread and posts 292 or 0 back to the handler. The signature path writes the pad
 * bitmap to a JPEG, uploads it with FileUploadTask, and only after HTTP 200 submits passWorkflow2
 * with the returned picture address. The action buttons depend on bindData having already set
 * isdef and type from the loaded item.
 */
package com.fenvarel.activity.works;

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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.ToastUtils;

import com.fenvarel.activity.contacts.ContactsDetailActivity;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.handwrite.DialogListener;
import com.fenvarel.activity.handwrite.WritePadDialog;
import com.fenvarel.activity.receiver.MyReceiver;
import com.fenvarel.activity.sysconfig.ChooseSysUserActivity;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.workflow.MyHaveDoneWorkflowActivityNewL;
import com.fenvarel.activity.workflow.MyWorkflowActivityNewL;
import com.fenvarel.activity.workflow.WorkflowIndoingActivityL;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.cache.util.NullUtil;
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
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class WorkflowPendActivity extends WorkBaseActivity {
	/**
	 * Item id as a string, replaced by the "itemid" intent extra in onCreate and sent with every
	 * action and with the detail screen.
	 */
	String itemid = "0";
	/**
	 * Type code passed to every WorkFlowModule call; bindData sets it from isdef, and until then
	 * it stays "0".
	 */
	String type = "0";

	WorkFlowModel workflowModel = null;
	WorkFlowModule workflowModule = null;

	WorkDetialsModel workModel = null;
	WorkDetialsModule workModule = null;

	UserModel userModel = null;
	UserModule userModule = null;

	boolean[] flags = null;
	String[] items = null;

	HashMap<String, String> hashmapcontacts = null;

	private TextView title, reguser, regtime, regdepartname, expr5;
	Context context;
	/**
	 * Fields of the loaded item, filled by getWorkflow on the worker thread; keys read here are
	 * title, reguser, regdepartname, Expr5, regtime, Expr2, isdef and nstep.
	 */
	HashMap<String, Object> itemHashMap;
	/**
	 * Reused as the row list of the step picker; onCreateDialog clears it and refills it each time
	 * the picker is built.
	 */
	public ArrayList<HashMap<String, Object>> itemList;

	private List<String> groups;
	/**
	 * Mode of the item, parsed in bindData; 2 shows the next-approver chooser and the finish
	 * buttons and requires a chosen approver before a plain pass or signed pass.
	 */
	private int isdef;
	private CustomProgress customProgress;

	/**
	 * Id handed to onCreateDialog to build the step picker used for returning the item.
	 */
	private static final int DIALOG = 1;

	/**
	 * Runs on the main thread and turns worker-thread results into UI: 0 and 292 show the result
	 * dialog, 291 binds the loaded item, and 801 means the load returned an empty map.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {// 创建消息处理器对象
		@Override
		public void handleMessage(Message msg) {
			// 处理消息
			switch (msg.what) {
			case 0:
				setMsgDialog("操作失败！");
				break;
			case 291:
				bindData();
				break;
			case 292:
				setMsgDialog("操作成功！");
				break;
			case 801:
				// On 801 the screen only closes when the static TOAST_MESSAGE holds text; with it
				// empty nothing happens.
				if (!NullUtil.isNull(TOAST_MESSAGE)) {
					// performClick runs the back listener set in onCreate, which calls finish(),
					// and the toast is then shown through the application context.
					tvback.performClick();
					ToastUtils.show(getApplicationContext(), TOAST_MESSAGE, 1);
				}
				break;
			default:
				break;
			}
		}

	};
	private SystemMessageModel sysmsgModel = null;
	private SystemMessageModule sysmsgModule = null;
	/**
	 * Message type from the "typekey" extra; 0 selects the update over message types 4, 19 and 20
	 * together.
	 */
	private int typekey = 0;
	/**
	 * Opinion text captured when the signature pad opens; onPostExecute sends this copy, not the
	 * field's text at upload end.
	 */
	private String checkstr = "";
	private Bitmap mSignBitmap;
	private String signPath;
	/**
	 * HTTP status of the last upload, set to 0 at the start of doInBackground and read in
	 * onPostExecute.
	 */
	private int res;
	/**
	 * Response body of a successful upload, passed to passWorkflow2 as the picture address.
	 */
	private String picurl = "";

	WritePadDialog writeTabletDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_workflow_pend);
		setTitle("流程管理");
		initBottom();

		context = this;
		Intent intParent = this.getIntent();
		try {
			this.itemid = intParent.getStringExtra("itemid");
			// A non-numeric or missing id throws here and is caught, so the notification clearing
			// is skipped; only positive ids clear types 19 and 20.
			if (Integer.valueOf(this.itemid) > 0) {

				MyReceiver.cancleNotification(Integer.valueOf(this.itemid), 19,
						this, "");
				MyReceiver.cancleNotification(Integer.valueOf(this.itemid), 20,
						this, "");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		itemList = new ArrayList<HashMap<String, Object>>();
		typekey = intParent.getIntExtra("typekey", 0);
		sysmsgModel = new SystemMessageModel();
		sysmsgModule = new SystemMessageModule(context);
		sysmsgModel.status = 0;
		sysmsgModel.itemid = Integer.valueOf(itemid);
		sysmsgModel.type = typekey;
		if (Integer.valueOf(itemid) > 0)
			MyReceiver.cancleNotification(Integer.valueOf(itemid), 4,
					WorkflowPendActivity.this, "");
		// With typekey 0 the status update covers the three message types in one call; any other
		// typekey updates only that type.
		if (typekey == 0)
			sysmsgModule.updateStatus3(context, sysmsgModel, "(4,19,20)");
		else
			sysmsgModule.updateStatus(context, sysmsgModel);

		workflowModel = new WorkFlowModel();
		workflowModule = new WorkFlowModule(context);

		workModel = new WorkDetialsModel();
		workModule = new WorkDetialsModule(context);

		userModel = new UserModel();
		userModule = new UserModule(context);
		// Replaces the empty UserModel with the stored local user; its id is copied into
		// workflowModel by every action.
		userModel = this.userModule.getlocalUser();

		groups = new ArrayList<String>();
		groups.add("待办流程");
		groups.add("我的流程");
		groups.add("已办流程");
		// The fourth row has no case in the click listener, so tapping it only dismisses the
		// popup.
		groups.add("取        消");

		this.initpopupWindow(groups);

		tvback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		tvset.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showWindow(v);
			}
		});
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				Intent showIntent = new Intent();
				// Rows 0 to 2 replace this screen with the matching list screen and finish this
				// one.
				switch (position) {

				case 0: {
					showIntent.setClass(WorkflowPendActivity.this,
							WorkflowIndoingActivityL.class);
					WorkflowPendActivity.this.startActivity(showIntent);
					WorkflowPendActivity.this.finish();
					break;
				}
				case 1: {
					showIntent.setClass(WorkflowPendActivity.this,
							MyWorkflowActivityNewL.class);
					WorkflowPendActivity.this.startActivity(showIntent);
					WorkflowPendActivity.this.finish();
					break;
				}

				case 2: {
					showIntent.setClass(WorkflowPendActivity.this,
							MyHaveDoneWorkflowActivityNewL.class);
					WorkflowPendActivity.this.startActivity(showIntent);
					WorkflowPendActivity.this.finish();
					break;
				}
				}

				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});

		// The progress view shown here is dismissed by the loading thread in initWorkflow once
		// getWorkflow returns.
		customProgress = CustomProgress.show(this, "加载中...", true, null);
		initWorkflow();

		TextView detail_txt = (TextView) findViewById(R.id.detail);
		detail_txt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent showIntent = new Intent();
				showIntent.putExtra("pend", "frompend");
				showIntent.putExtra("type", "1");
				showIntent.putExtra("itemid", itemid);
				// isdef is still 0 if this is tapped before bindData has run.
				showIntent.putExtra("isdef", isdef);
				showIntent.setClass(WorkflowPendActivity.this,
						WorkflowDetailActivity.class);
				WorkflowPendActivity.this.startActivity(showIntent);
				WorkflowPendActivity.this.finish();
			}
		});

		title = (TextView) findViewById(R.id.tv_pend_line_name);
		reguser = (TextView) findViewById(R.id.tv_exam_name);
		regtime = (TextView) findViewById(R.id.tv_pend_start);
		regdepartname = (TextView) findViewById(R.id.tv_exam_part);
		expr5 = (TextView) findViewById(R.id.tv_pend_note);
		ll_choose_next = (LinearLayout) findViewById(R.id.ll_choose_next);
		btn_pass_end = (Button) findViewById(R.id.btn_pass_end);
		btn_sign_end = (Button) findViewById(R.id.btn_sign_end);
		tv_choose_next = (TextView) findViewById(R.id.tv_choose_next);
		tv_choose_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 3 is what onActivityResult matches; the shared choosedPerson list
				// is cleared right after, since startActivityForResult returns before the chooser
				// runs.
				startActivityForResult(new Intent(WorkflowPendActivity.this,
						ChooseSysUserActivity.class).putExtra("issingle", true),
						3);
				YJApplication.choosedPerson.clear();
			}
		});

	}

	private LinearLayout ll_choose_next;
	private Button btn_pass_end, btn_sign_end;
	private TextView tv_choose_next;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 455 from the chooser is accepted, and only the first chosen person is
		// used.
		if (requestCode == 3 && resultCode == 455) {
			if (YJApplication.choosedPerson.size() != 0) {
				nextUserName = YJApplication.choosedPerson.get(0).get("name");
				// The chooser stores ids as strings, so the id is parsed to int here; nextUserId
				// stays 0 until a person is chosen.
				nextUserId = Integer.valueOf(YJApplication.choosedPerson.get(0)
						.get("id"));
				tv_choose_next.setText(nextUserName);
			}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the signature bitmap that was drawn on the pad.
		if (mSignBitmap != null) {
			mSignBitmap.recycle();
			mSignBitmap = null;
			System.gc();
		}
	}

	/**
	 * Opens the step picker only above step 1; for example nstep 3 offers steps 1 and 2, while
	 * nstep 1 shows a toast instead.
	 */
	private void setDialog() {
		if (Integer.valueOf(itemHashMap.get("nstep").toString()) > 1) {
			Dialog dialog = onCreateDialog(DIALOG);
			dialog.show();
		} else {
			Toast.makeText(context, "您处于第一个节点，不能选择！",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shown for both success and failure; pressing OK opens WorkflowMainActivityNew and closes
	 * this screen.
	 */
	void setMsgDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
		builder.setTitle("发布提示");
		builder.setMessage(msg);
		DialogInterface.OnClickListener btnListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) {
				Intent showIntent = new Intent();
				showIntent.setClass(WorkflowPendActivity.this,
						WorkflowMainActivityNew.class);
				WorkflowPendActivity.this.startActivity(showIntent);
				WorkflowPendActivity.this.finish();
			}
		};
		builder.setPositiveButton("确定", btnListener);
		Dialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Builds the step picker; choosing a row submits the return at once, without the opinion check
	 * done in clkreturn.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG:

			// 为listItem准备内容
			this.itemList.clear();
			// Steps run from 1 to nstep minus 1; with nstep 4 the rows are 节点1, 节点2 and 节点3 with
			// read values "1", "2" and "3".
			for (int i = 1; i < Integer.valueOf(itemHashMap.get("nstep")
					.toString()); i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("name", "节点" + String.valueOf(i));
				map.put("read", String.valueOf(i));
				itemList.add(map);

			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			// The list is empty when nstep is 1 or less, and the dialog then shows only the title
			// and cancel button.
			if (this.itemList.size() > 0) {
				builder.setTitle("选择节点");

				WorkAdapter listItemAdapter = new WorkAdapter(this, itemList,
						R.layout.contacts_item_list, new String[] { "name",
								"read" }, new int[] { R.id.ItemTitle,
								R.id.yiduchaxun });

				/*
				 * 为对话框添加点击事件，选中就去调用返回的接口
				 */
				builder.setAdapter(listItemAdapter,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Row index is zero-based, so which 0 maps to step "1", matching
								// the row labels.
								workflowModel.otherstep = String
										.valueOf(which + 1);
								new Thread() {
									public void run() {
										try {
											workflowModel.return_value = workflowModule
													.returnWorkflow(
															workflowModel,
															type,
															String.valueOf(isdef));
											Message msg = new Message();
											if (workflowModel.return_value) {
												msg.what = 292;
											} else {
												msg.what = 0;
											}
											// Exceptions from returnWorkflow are swallowed, so in
											// that case no message is posted and no result dialog
											// appears.
											handler.sendMessage(msg);
										} catch (Exception e) {
										}

									}
								}.start();

							}
						});

			} else {
				builder.setTitle("当前节点无前节点，请返回点击驳回发起人");
			}
			builder.setPositiveButton("取        消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			dialog = builder.create();
			break;
		}
		return dialog;
	}

	/**
	 * Returns "" when the row index or its itemid key is missing, since the exception is caught
	 * and the default is kept.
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

	private String nextUserName = "";
	private int nextUserId = 0;

	/**
	 * Requires a non-blank opinion and, when isdef is 2, a chosen next approver; the last
	 * passWorkflow argument is "" here and "3" in clkpassend.
	 */
	public void clkpass(View v) {
		EditText check = (EditText) findViewById(R.id.EditText1);
		workflowModel.spinote = check.getText().toString();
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

						workflowModel.return_value = workflowModule
								.passWorkflow(workflowModel, type,
										String.valueOf(isdef), nextUserName,
										String.valueOf(nextUserId), "");
						Message msg = new Message();
						if (workflowModel.return_value) {
							msg.what = 292;
						} else {
							msg.what = 0;
						}
						// The progress view is dismissed on the worker thread before the result is
						// posted to the handler.
						customProgress.dismiss();
						handler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}.start();
		}
	}

	/**
	 * Same as clkpass but sends "3" as the last argument and does not require a next approver, so
	 * nextUserName and nextUserId go out as "" and 0 if none was chosen.
	 */
	public void clkpassend(View v) {
		EditText check = (EditText) findViewById(R.id.EditText1);
		workflowModel.spinote = check.getText().toString();
		workflowModel.itemid = itemid;
		workflowModel.userid = userModel.getUserID();

		if (check.getText().toString().trim().length() == 0) {
			Toast.makeText(context, "请输入审核意见", Toast.LENGTH_SHORT).show();
		} else {
			customProgress = CustomProgress.show(this, "加载中...", true, null);
			new Thread() {
				public void run() {
					try {
						workflowModel.return_value = workflowModule
								.passWorkflow(workflowModel, type,
										String.valueOf(isdef), nextUserName,
										String.valueOf(nextUserId), "3");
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

	/**
	 * Unlike the other actions, rejecting needs no opinion text.
	 */
	public void clkreject(View v) {
		EditText check = (EditText) findViewById(R.id.EditText1);
		workflowModel.spinote = check.getText().toString();
		workflowModel.itemid = itemid;
		workflowModel.userid = userModel.getUserID();
		customProgress = CustomProgress.show(this, "加载中...", true, null);
		new Thread() {
			public void run() {
				try {
					workflowModel.return_value = workflowModule
							.rejectWorkflow(workflowModel, type);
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

	/**
	 * Needs a step chosen in the picker first; on the first tap with no step it opens the picker,
	 * whose choice submits the return itself.
	 */
	public void clkreturn(View v) {

		EditText check = (EditText) findViewById(R.id.EditText1);
		workflowModel.spinote = check.getText().toString();
		workflowModel.itemid = itemid;
		workflowModel.userid = userModel.getUserID();
		if (workflowModel.otherstep.length() == 0) {
			Toast.makeText(context, "请先选择驳回节点！", Toast.LENGTH_SHORT).show();
			setDialog();
		} else if (check.getText().toString().trim().length() == 0) {
			Toast.makeText(context, "请输入审核意见", Toast.LENGTH_SHORT).show();
		} else {
			// No progress view is shown for this path, unlike pass and reject.
			new Thread() {
				public void run() {
					try {
						workflowModel.return_value = workflowModule
								.returnWorkflow(workflowModel, type,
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

	/**
	 * "" for a signed pass, "3" for a signed pass and finish; set by the button pressed and read
	 * later by onPostExecute.
	 */
	private String isend = "";

	/**
	 * Same checks as clkpass, then opens the signature pad instead of submitting directly.
	 */
	public void clknstep1(View v) {
		isend = "";
		EditText check = (EditText) findViewById(R.id.EditText1);
		checkstr = check.getText().toString();
		if (checkstr.trim().length() == 0) {
			Toast.makeText(context, "请输入审核意见!", Toast.LENGTH_LONG).show();
		} else if (nextUserId == 0 && isdef == 2) {
			Toast.makeText(context, "请选择下一个审批人", Toast.LENGTH_SHORT).show();
		} else {

			WindowManager m = this.getWindowManager();
			Display d = m.getDefaultDisplay();
			int w = d.getWidth();
			// The pad is as wide as the screen and half as tall, e.g. 1080 wide gives 540 high.
			int h = w / 2;

			// 参数1：上下文Activity
			// 参数2：屏幕宽度
			// 参数3：屏幕高度
			// 参数4：签名完成后的回调 DialogListener
			writeTabletDialog = new WritePadDialog(context, w, h,
					new DialogListener() {
						public void refreshActivity(Object object) {

							try {
								// Order matters: the bitmap must be stored before createFile reads
								// it, and signPath must be set before FileUploadTask is built,
								// because its field initializers read signPath.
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
			util.logE("屏幕宽度在这里---->>", d.getWidth() + "");
		}

	}

	public void clksignend(View v) {
		// Marks the signed submission as pass and finish; no next approver is required here.
		isend = "3";
		EditText check = (EditText) findViewById(R.id.EditText1);
		checkstr = check.getText().toString();
		if (checkstr.trim().length() == 0) {
			Toast.makeText(context, "请输入审核意见!", Toast.LENGTH_LONG).show();
		} else {

			WindowManager m = this.getWindowManager();
			Display d = m.getDefaultDisplay();
			int w = d.getWidth();
			int h = w / 2;

			// 参数1：上下文Activity
			// 参数2：屏幕宽度
			// 参数3：屏幕高度
			// 参数4：签名完成后的回调 DialogListener
			writeTabletDialog = new WritePadDialog(context, w, h,
					new DialogListener() {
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

	void initWorkflow() {
		// A fresh model clears fields such as otherstep left from earlier actions before the item
		// is reloaded.
		workflowModel = new WorkFlowModel();
		context = this;

		new Thread() {
			public void run() {
				try {

					// The third argument "1" is passed to getWorkflow unchanged.
					itemHashMap = workflowModule.getWorkflow(
							WorkflowPendActivity.this.context, itemid, "1");

					Message message = new Message();
					// A non-empty map binds the item; an empty one is handled by the 801 case.
					if (itemHashMap.size() > 0) {
						message.what = 291;

					} else {
						message.what = 801;
					}
					customProgress.dismiss();
					handler.sendMessage(message); // 发送消息 通知UI线程更新UI组件显示

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();

	}

	/**
	 * Must run on the main thread, which is why it is called only from the handler on message 291.
	 */
	public void bindData() {
		title.setText((String) itemHashMap.get("title"));

		reguser.setText("发起人：" + itemHashMap.get("reguser"));
		regdepartname.setText("发起人部门：" + itemHashMap.get("regdepartname"));
		expr5.setText("备注：" + itemHashMap.get("Expr5"));

		regtime.setText("发起时间：" + itemHashMap.get("regtime"));
		reguser.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(WorkflowPendActivity.this,
						ContactsDetailActivity.class);
				// Expr2 is passed as the contact item id for the sender's detail screen.
				intent.putExtra("itemid", "" + itemHashMap.get("Expr2"));
				intent.putExtra("activity", "activity");
				WorkflowPendActivity.this.startActivity(intent);
			}
		});

		// isdef decides which buttons show and which type every later call sends; a non-numeric
		// value throws here.
		String mapdef = itemHashMap.get("isdef").toString();
		this.isdef = Integer.parseInt(mapdef);
		if (isdef == 2) {
			ll_choose_next.setVisibility(View.VISIBLE);
			btn_pass_end.setVisibility(View.VISIBLE);
			btn_sign_end.setVisibility(View.VISIBLE);
		} else {
			ll_choose_next.setVisibility(View.GONE);
			btn_pass_end.setVisibility(View.GONE);
			btn_sign_end.setVisibility(View.GONE);
		}
		// isdef 0 and 2 send type "0", isdef 1 sends "1", and any other value keeps the current
		// type.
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

	/**
	 * Writes mSignBitmap as a JPEG and returns its path; the path is returned even when writing
	 * fails, because it is set before any I/O.
	 */
	private String createFile() {
		ByteArrayOutputStream baos = null;
		String _path = null;
		try {
			String sign_dir = "/mnt/sdcard/fenvarel/";

			// The file name is the current time in milliseconds, e.g. 1700000000000.jpg, so each
			// signature gets a new file.
			_path = sign_dir + System.currentTimeMillis() + ".jpg";

			File file = new File(_path);
			// The parent directory is created only when the target file does not exist yet.
			if (!file.exists()) {
				File dir = new File(file.getParent());
				dir.mkdirs();
			}

			baos = new ByteArrayOutputStream();
			// Quality 100 is the highest JPEG quality, so the file is larger than at lower
			// settings.
			mSignBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

			byte[] photoBytes = baos.toByteArray();
			FileOutputStream fos = new FileOutputStream(_path);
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
		return _path;
	}

	/**
	 * Uploads the signature file as multipart form data and then triggers the signed submission;
	 * field initializers run when the task is built on the main thread.
	 */
	class FileUploadTask extends AsyncTask<Object, Integer, String> {

		private ProgressDialog dialog = null;
		/**
		 * totalSize is fixed at construction and used for both the progress percent and the size
		 * text.
		 */
		File file = new File(signPath);
		long totalSize = file.length();
		int progress = 0;

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(WorkflowPendActivity.this);
			dialog.setTitle("正在上传...");
			// Sizes are shown in whole kilobytes by integer division, e.g. 150000 bytes shows as
			// 146k.
			dialog.setMessage("0k/" + totalSize / 1024 + "k");
			dialog.setIndeterminate(false);
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialog.setProgress(0);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();

		}

		@Override
		protected String doInBackground(Object... params) {
			// A new random boundary per upload keeps the separator from appearing inside the JPEG
			// bytes.
			String BOUNDARY = UUID.randomUUID().toString();
			String PREFIX = "--";
			String LINE_END = "\r\n";

			long sum = 0;
			res = 0;
			try {
				String CONTENT_TYPE = "multipart/form-data";

				yjconfig config = new yjconfig(WorkflowPendActivity.this);
				// The upload address is derived from the configured URL: a base ending in
				// /tel/phonenew.aspx becomes base/ and then base/tel/uploadHandler.ashx.
				String UPLOAD_SERVER = config.getURL().replace(
						"/tel/phonenew.aspx", "/");

				URL url = new URL(UPLOAD_SERVER + "tel/uploadHandler.ashx");

				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();

				conn.setReadTimeout(10 * 1000); // 读取最长时间
				conn.setConnectTimeout(10 * 1000);// 连接最长时间
				conn.setDoInput(true);// 允许输入
				conn.setDoOutput(true);// 允许输出
				conn.setUseCaches(false); // 不允许使用缓存

				conn.setRequestMethod("POST");
				conn.setRequestProperty("Charset", "UTF-8"); // 设置文本编码

				conn.setRequestProperty("connection", "keep-alive");
				conn.setRequestProperty("Content-Type", CONTENT_TYPE
						+ ";boundary=" + BOUNDARY);

				if (file != null) {

					DataOutputStream dos = new DataOutputStream(
							conn.getOutputStream());
					StringBuffer sb = new StringBuffer();
					// The part header is the boundary line, the disposition with field name file
					// and the file's name, the content type, then a blank line before the bytes.
					sb.append(PREFIX);
					sb.append(BOUNDARY);
					sb.append(LINE_END);

					sb.append("Content-Disposition: form-data; name=\"file\"; filename=\""
							+ file.getName() + "\"" + LINE_END);

					sb.append("Content-Type: application/octet-stream; charset=utf-8"
							+ LINE_END);
					sb.append(LINE_END);
					// getBytes uses the platform default charset for the header text.
					dos.write(sb.toString().getBytes());
					InputStream is = new FileInputStream(file);
					byte[] bytes = new byte[1024];
					int len = 0;
					// Reads the file in 1024-byte chunks and streams each chunk to the connection
					// as it goes.
					while ((len = is.read(bytes)) != -1) {
						sum += len;
						dos.write(bytes, 0, len);

						// Percent is computed with long math before the cast, e.g. 51200 of 102400
						// bytes gives 50; both the percent and the byte count go to
						// onProgressUpdate.
						progress = (int) (sum * 100L / totalSize);
						// 发布进度
						publishProgress(progress, (int) sum);
					}
					is.close();
					dos.write(LINE_END.getBytes());
					// The closing boundary ends with an extra "--", which marks the last part of
					// the body.
					byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END)
							.getBytes();
					dos.write(end_data);
					dos.flush();
					// Reading the status completes the request; only a 200 reply has its body
					// read.
					res = conn.getResponseCode();

					if (res == 200) {

						InputStream input = conn.getInputStream();
						StringBuffer sb1 = new StringBuffer();
						BufferedReader br = new BufferedReader(
								new InputStreamReader(input, "UTF-8"));
						String data;
						while ((data = br.readLine()) != null) {
							sb1.append(data);
						}
						// Lines of the reply are joined without separators, so a multi-line reply
						// becomes one string.
						picurl = sb1.toString();
					}

				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// The result is passed through the res and picurl fields, not through the return
			// value.
			return null;
		}

		protected void onProgressUpdate(Integer... values) {
			// values[0] is the percent and values[1] the bytes sent, shown in kilobytes against
			// totalSize.
			dialog.setProgress(values[0]);
			dialog.setMessage(values[1] / 1024 + "k/" + totalSize / 1024 + "k");
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// res is reset to 0 by each upload. Any non-200 result with no bytes counted is
				// reported as a failed upload; a failure after some bytes is reported as a
				// timeout.
				if (res == 200) {
					Toast.makeText(WorkflowPendActivity.this, "上传成功!",
							Toast.LENGTH_LONG).show();
					// The submission is sent only while the bitmap is still held; onDestroy sets
					// it to null.
					if (mSignBitmap != null) {
						workflowModel.spinote = checkstr;
						workflowModel.itemid = itemid;
						workflowModel.userid = userModel.getUserID();
						new Thread() {
							public void run() {
								try {
									workflowModel.return_value = workflowModule
											.passWorkflow2(workflowModel, type,
													picurl,
													String.valueOf(isdef),
													nextUserName, String
															.valueOf(nextUserId),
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
					Toast.makeText(WorkflowPendActivity.this, "上传失败!",
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(WorkflowPendActivity.this, "连接超时",
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
			} finally {
				// The progress dialog is dismissed in every outcome, and errors from dismissing
				// are ignored.
				try {
					dialog.dismiss();
				} catch (Exception e) {
				}
			}

		}

	}

	/**
	 * Static, so it is shared by every instance of this screen; the 801 case reads it to decide
	 * whether to close and toast.
	 */
	public static String TOAST_MESSAGE = "";

	// 实现一个WebViewClient来处理我们的webview UI事件。当在webview中加载一个新的链接时会调用这种方法，并且在本地系统中处理该链接。

	class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL in the same view and returning true keeps links inside the WebView.
			view.loadUrl(url);
			return true;
		}
	}

}
