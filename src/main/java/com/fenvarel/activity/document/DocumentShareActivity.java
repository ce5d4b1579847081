/*
 * Shares the item named by YJApplication.ShareId and ShareTitle with recipients chosen in
 * SelectSharersActivity. When launched with action "select", the recipient maps from the intent
 * are joined into a visible name list and a hidden id list. Tapping the names field opens the
 * selector and finishes this screen, so each selection recreates it. Send posts addShare on a
 * worker thread; the handler then shows the server message on failure or a success dialog whose OK
 * button returns to DocumentListActivity using the parent id and title saved in the
 * "documentparenid" preferences.
 */
package com.fenvarel.activity.document;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.model.ReturnModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.document.DocumentModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;

import hu.scythe.droidwriter.DroidWriterEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocumentShareActivity extends BaseActivity {

	private PopupWindow popup;
	private View popwindow;
	private UserModel user;
	private UserModule userModule;

	private DroidWriterEditText content;
	private ProgressDialog proDialog;
	private Button send;
	private TextView title, toname;
	private EditText toid;
	private DocumentModule documentModule;
	private SharedPreferences sharedPreferences;
	private ReturnModel returnModel;
	private StringBuffer mreceivers;
	private StringBuffer mailto;
	private int Userid;
	private String username;
	public static ArrayList<HashMap<String, String>> checkmap = new ArrayList<HashMap<String,String>>();
	private String action;
	private int itemid;
	private int code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_knowledge_share);
		setTitle("分享");
		initBottom();
		tvback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvset.setVisibility(View.GONE);
		userModule = new UserModule(this);
		UserModel user = userModule.getlocalUser();
		Userid = user.getUserID();
		username = user.getTureName();
		initView();
		mreceivers = new StringBuffer();
		mailto = new StringBuffer();
		Intent intent = getIntent();
		action = intent.getStringExtra("action");
		title.setText(YJApplication.ShareTitle);
	    if (action.equals("select")) {
			// The first element of the parcelable list is itself the list of recipient maps.
			List<Map<String, String>> lists = (List<Map<String, String>>) intent.getExtras().getParcelableArrayList("list").get(0);
			for (int j = 0; j < lists.size(); j++) {
				// Example with recipients A (id 3) and B (id 7): names become "A;B;" and ids
				// "3,7,", trailing separators included.
				mreceivers.append((String) lists.get(j).get("truename")+";");
				mailto.append((String) lists.get(j).get("itemid")+",");
				toname.setText(mreceivers.toString());
				toid.setText(mailto.toString());
			}
		}
		toname.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DocumentShareActivity.this,
						SelectSharersActivity.class);
				startActivity(intent);
				finish();
			}
		});
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String betitle = title.getText().toString();
				String bcontent = content.getHtmlString().toString();
				// Only the names field is checked; when it is blank a toast asks the user to pick
				// a recipient and nothing is sent.
				if(toname.getText().toString().trim().length()!=0){
					proDialog = ProgressDialog.show(DocumentShareActivity.this,
							"连接中..", "请稍后....", true, true);
					// 提交分享
					new Thread() {
						public void run() {
							documentModule = new DocumentModule(
									DocumentShareActivity.this);

							returnModel = new ReturnModel();
							// The share id string is parsed to an int, and both joined buffers are
							// sent exactly as built, separators and all.
							returnModel = documentModule.addShare(
									Userid,Integer.valueOf(YJApplication.ShareId), YJApplication.ShareTitle, mailto.toString(),mreceivers.toString());
							Message message = new Message();
							// Code 1 from the server means success; any other code shows its
							// message through case 0.
							if (returnModel.getCode() == 1) {
								message.what = 1;
							} else {
								message.what = 0;
							}
							proDialog.dismiss();
							handlder.sendMessage(message);
						}
					}.start();
				}else {
					Toast.makeText(DocumentShareActivity.this, "请选择分享人", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void initView() {
		title = (TextView) findViewById(R.id.etemName);
		toname = (TextView) findViewById(R.id.etKtypename);
		content = (DroidWriterEditText) findViewById(R.id.etemContent);
		send = (Button) findViewById(R.id.addem_button1);
		toid = (EditText)findViewById(R.id.etKtype);
	}

	private Handler handlder = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				Toast.makeText(DocumentShareActivity.this,
						returnModel.getMessage(), Toast.LENGTH_SHORT).show();
				break;
			}
			case 1: {
				// The success dialog is skipped if the activity is already finishing, since it
				// would have no live window to attach to.
				if (!DocumentShareActivity.this.isFinishing()) {
					setDialog();
				}
				break;
			}
			}
		}
	};
	
	/**
	 * 分享成功提示
	 */
	protected void setDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(DocumentShareActivity.this);
		builder.setTitle("分享提示");
		builder.setMessage("分享成功");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {				
						sharedPreferences = getSharedPreferences("documentparenid", 0);
						// The parent id saved for the shared item is looked up, falling back to 99
						// when none was stored; its title is then read under that id plus "title",
						// defaulting to empty.
						int parentid = sharedPreferences.getInt(String.valueOf(YJApplication.ShareId), 99);
						String title = sharedPreferences.getString(parentid+"title", "");
						Intent intent = new Intent();
						intent.setClass(DocumentShareActivity.this, DocumentListActivity.class);
						intent.putExtra("title", title);
						intent.putExtra("id",String.valueOf(parentid));
						startActivity(intent);
						finish();
					}
				});
		Dialog dialog = builder.create();
		dialog.show();
	}

	int i = -1;
}
