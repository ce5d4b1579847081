/*
 * Lists the local user's mail labels and lets the user open, rename, delete or add one. Each
 * server call runs on a new Thread and writes its result into shared fields (arrayList,
 * returnModel, name). It then posts a Message whose what code, 1 to 8, tells the main-thread
 * handler how to update the list or which toast to show. A long press records the label id in
 * itemid before any rename or delete dialog uses it. A popup menu leads to the inbox, the outbox
 * and the compose screen.
 */
package com.fenvarel.activity.email;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.model.ReturnModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.email.EmailModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.module.works.WorkFlowModule;
import com.fenvarel.views.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LableListActivity extends BaseActivity {
	private EmailModule emailModule;
	private ListView listView;
	/**
	 * Result of the last add, edit or delete call; the worker thread writes it and the handler
	 * reads its message for the toast.
	 */
	private ReturnModel returnModel;
	private UserModel userModel;
	private UserModule userModule;
	private WorkFlowModule workFlowModule;
	/**
	 * Label rows keyed "id" and "FolderName", as returned by getLableList. The same list object is
	 * the SimpleAdapter's data, so in-place edits show after notifyDataSetChanged.
	 */
	private ArrayList<HashMap<String, String>> arrayList;
	private SimpleAdapter adapter;
	private TextView spaceTextTV;
	private ImageView spaceImg;
	/**
	 * Id of the label chosen from the context menu. Worker threads read it for the request, and
	 * handler cases 3 and 5 use it to find the row.
	 */
	private int itemid;
	/**
	 * New label name, set by the rename thread before it posts code 5 so the handler can patch the
	 * row.
	 */
	private String name;
	private ProgressDialog progressDialog;
	
	
	public LableListActivity() {
		itemid = 0;
		name = "";
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_workflow_form);
		initBottom();
		setTitle("标签管理");
		// tvback, tvset, lv_group and popupWindow are not declared here and come from
		// BaseActivity.
		tvback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LableListActivity.this,
						EmailMainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		initSet();
		emailModule = new EmailModule(LableListActivity.this);
		userModel = new UserModel();
		userModule = new UserModule(LableListActivity.this);
		// The local user replaces the blank UserModel, and its user id goes with every label
		// request.
		userModel = userModule.getlocalUser();
		// Must run before the listeners below, since they are attached to listView, and before any
		// handler message touches the views.
		initView();
		initDate();
		listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				menu.setHeaderTitle("标签管理");
				// Item ids 0 and 1 are the cases handled in onContextItemSelected.
				menu.add(0, 0, 0, "修改标签");
				menu.add(0, 1, 0, "删除标签");
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				HashMap<String, String> map = (HashMap<String, String>) listView
						.getItemAtPosition(position);
				Intent intent = new Intent(LableListActivity.this,
						EmailInLableActivity.class);
				// The label's id and name are passed to EmailInLableActivity as the extras
				// "lableid" and "lablename".
				intent.putExtra("lableid", map.get("id"));
				intent.putExtra("lablename", map.get("FolderName"));
				startActivity(intent);
				finish();
			}
		});
	}

    private void initDate() {
    	// The last two arguments make the dialog indeterminate and cancelable; handler case 1 or 2
    	// dismisses it.
    	progressDialog = ProgressDialog.show(LableListActivity.this, "连接中..",
				"连接中..请稍后....", true, true);
		new Thread() {
			public void run() {
				arrayList = new ArrayList<HashMap<String, String>>();
				arrayList = emailModule.getLableList(userModel.getUserID());
	
				Message message = new Message();
				// Code 1 means rows arrived and the adapter is built; code 2 shows the empty-state
				// views.
				if(arrayList.size()>0){
					message.what = 1;
				} else {
					message.what = 2;
				}
				// The handler field is created on the main thread, so its messages are handled
				// there, where views may be changed.
				handler.sendMessage(message);
			}
		}.start();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo mInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		HashMap<String, String> map = (HashMap<String, String>)listView.getItemAtPosition(mInfo.position);
		// The id string is parsed with Integer.valueOf, so a non-numeric id throws
		// NumberFormatException. Setting itemid here lets the delete thread and the rename dialog
		// see the chosen label.
		itemid = Integer.valueOf(map.get("id"));
		switch (item.getItemId()) {
		case 0:
			editLableDialog();
			return true;
		case 1:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("删除提示");
			builder.setMessage("确认删除吗?");
			builder.setPositiveButton("删除(Y)", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					new Thread() {
						public void run() {
							// Deletes on a worker thread; code 1 from the server posts 3, and any
							// other code posts 4.
							returnModel = emailModule.deleteLable(userModel.getUserID(), itemid);
							Message message = new Message();
							if (returnModel.getCode() == 1) {
								message.what = 3;
							} else {
								message.what = 4;
							}
							handler.sendMessage(message);
						}
					}.start();
				}
			});
			builder.setNegativeButton("取消(N)", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			final Dialog dialog = builder.create();
			dialog.show();
		default:
			break;
		}
		return super.onContextItemSelected(item);
	}

	protected void editLableDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("修改标签");
		View shareView = getLayoutInflater().inflate(
				R.layout.document_search_dialog, null);
		final EditText input = (EditText) shareView.findViewById(R.id.input);
		((TextView) shareView.findViewById(R.id.text)).setText("修改标签：");
		input.setHint("请输入标签新名称");
		builder.setView(shareView);
		builder.setPositiveButton("修改标签", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A blank or whitespace-only name is refused with a toast and no request is sent.
				if (input.getText().toString().trim().length() == 0) {
					Toast.makeText(LableListActivity.this, "请输入标签名称",
							Toast.LENGTH_SHORT).show();
				} else {
					new Thread() {
						public void run() {
							returnModel = new ReturnModel();
							returnModel = emailModule.editLable(userModel.getUserID(), itemid, input.getText().toString());
							
							Message message = new Message();
							if (returnModel.getCode() == 1) {
								message.what = 5;
								// Set before sendMessage, so the handler reads the new name when
								// it processes code 5.
								name = input.getText().toString();
							} else {
								message.what = 6;
							}
							handler.sendMessage(message);
						}
					}.start();
					dialog.dismiss();
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		final AlertDialog dialog = builder.create();
		dialog.show();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// The width comes from a string resource parsed as an integer, so that resource must hold
		// digits. It is applied after show, when the dialog's window exists.
		lp.width = Integer.valueOf(getResources().getString(R.string.alertwidth)); 
		dialog.getWindow().setAttributes(lp);		
	}
	
	/**
	 * Popup menu labels. The click handler compares the clicked text with these strings, so the
	 * two must match exactly to take an action.
	 */
	private List<String> groups;
	protected void initSet() {
		groups = new ArrayList<String>();
		groups.add("添加标签");
		groups.add("去收件箱");
		groups.add("去发件箱");
		groups.add("发送邮件");
		groups.add("取       消");
		initpopupWindow(groups);
		tvset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showWindow(v);
			}
		});
		// Several if blocks, not an else chain: each compares the clicked text. The popup is
		// dismissed afterwards for any click when it exists.
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				if (adapterView.getItemAtPosition(position).equals("去收件箱")) {
					Intent showIntent = new Intent();
					showIntent.setClass(LableListActivity.this, EmailMainActivity.class);
					startActivity(showIntent);
					finish();
				}
				if (adapterView.getItemAtPosition(position).equals("去发件箱")) {
					Intent showIntent = new Intent();
					showIntent.setClass(LableListActivity.this, EmailSendBoxActivity.class);
					startActivity(showIntent);
					finish();
				}
				if (adapterView.getItemAtPosition(position).equals("发送邮件")) {
					Intent showIntent = new Intent();
					showIntent.setClass(LableListActivity.this, SendEmailActivity.class);
					startActivity(showIntent);
					finish();
				}
				if (adapterView.getItemAtPosition(position).equals("添加标签")) {
					addLableDialog();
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
	
	protected void addLableDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("添加标签");
		View shareView = getLayoutInflater().inflate(
				R.layout.document_search_dialog, null);
		final EditText input = (EditText) shareView.findViewById(R.id.input);
		((TextView) shareView.findViewById(R.id.text)).setText("添加新标签：");
		input.setHint("请输入标签名称");
		builder.setView(shareView);
		builder.setPositiveButton("添加标签", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (input.getText().toString().trim().length() == 0) {
					Toast.makeText(LableListActivity.this, "请输入标签名称",
							Toast.LENGTH_SHORT).show();
				} else {
					new Thread() {
						public void run() {
							returnModel = new ReturnModel();
							// On success, code 7 makes the handler reload the whole list through
							// initDate instead of inserting a row locally.
							returnModel = emailModule.addLable(userModel.getUserID(), input.getText().toString());
							
							Message message = new Message();
							if (returnModel.getCode() == 1) {
								message.what = 7;
							} else {
								message.what = 8;
							}
							handler.sendMessage(message);
						}
					}.start();
					dialog.dismiss();
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		final AlertDialog dialog = builder.create();
		dialog.show();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// Full width and content height, unlike the rename dialog, which takes its width from a
		// resource.
		lp.width = android.view.WindowManager.LayoutParams.FILL_PARENT; 
	    lp.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT; 
		dialog.getWindow().setAttributes(lp);		
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.listview);
		spaceTextTV = (TextView) findViewById(R.id.spaceText);
		spaceImg = (ImageView) findViewById(R.id.spaceImg);
		
	}

	/**
	 * Message codes: 1 and 2 are a non-empty or empty load, 3 and 4 delete success or failure, 5
	 * and 6 rename success or failure, 7 and 8 add success or failure.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message message) {
			switch (message.what) {
			case 1:
				// The adapter is built only here. Cases 3 and 5 call notifyDataSetChanged on it,
				// and they are reached only from a long-pressed row, which exists only after this
				// case has run.
				adapter = new SimpleAdapter(getApplicationContext(), arrayList,
						R.layout.listview_item, new String[] {
						"FolderName", "id" },
						new int[] { R.id.title, R.id.id });
				listView.setAdapter(adapter);
				progressDialog.dismiss();
				spaceTextTV.setVisibility(View.GONE);
				spaceImg.setVisibility(View.GONE);
				break;
			// No labels: the progress dialog closes and the empty-state text and image are shown.
			case 2:
				progressDialog.dismiss();
				spaceTextTV.setVisibility(View.VISIBLE);
				spaceImg.setVisibility(View.VISIBLE);
				break;
			case 3:
				// Rows are matched on the string form of itemid; itemid 12 matches a row whose
				// "id" is "12".
				for (int i = 0; i < arrayList.size(); i++) {
					if (arrayList.get(i).get("id").equals(String.valueOf(itemid))) {
						arrayList.remove(i);
					}
				}
				adapter.notifyDataSetChanged();
				Toast.makeText(LableListActivity.this, returnModel.getMessage(), Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast.makeText(LableListActivity.this, returnModel.getMessage(), Toast.LENGTH_SHORT).show();
				break;
			case 5:
				// Renames the matching row in place with name and refreshes it without reloading
				// from the server.
				for (int i = 0; i < arrayList.size(); i++) {
					if (arrayList.get(i).get("id").equals(String.valueOf(itemid))) {
						arrayList.get(i).put("FolderName", name);
					}
				}
				adapter.notifyDataSetChanged();
				Toast.makeText(LableListActivity.this, returnModel.getMessage(), Toast.LENGTH_SHORT).show();
				break;
			case 6:
				Toast.makeText(LableListActivity.this, returnModel.getMessage(), Toast.LENGTH_SHORT).show();
				break;
			case 7:
				// Reloads all labels from the server so the new one appears, with a new progress
				// dialog.
				initDate();
				Toast.makeText(LableListActivity.this, returnModel.getMessage(), Toast.LENGTH_SHORT).show();
				break;
			case 8:
				Toast.makeText(LableListActivity.this, returnModel.getMessage(), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
}
