/*
 * Collects a work diary entry (three plan lines, a rich-text detail and a plan time), checks it
 * and publishes it through WorkDetialsModule on a worker thread. The outcome travels back to the
 * main thread through a Handler message: success opens a confirmation dialog that leads to
 * DiaryMainActivity, and failure shows a toast with the module's return code. A popup menu and the
 * clk* click handlers jump to the other diary screens. onCreate must run before clkSend, because
 * it builds the models, modules and input references that the send uses.
 */
package com.fenvarel.activity.works;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.model.UserModel;
import com.fenvarel.model.WorkDetialsModel;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.module.works.WorkDetialsModule;
import com.fenvarel.views.CustomProgress;
import com.fenvarel.views.WorkBaseActivity;

import hu.scythe.droidwriter.DroidWriterEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DiaryAddActivity extends WorkBaseActivity {
	public String MYTAG = "works.DiaryAddActivity.java";
	/** System **/
	Context context = null;
	/** Model **/
	WorkDetialsModule workModule = null;
	WorkDetialsModel workModel = null;
	UserModel userModel = null;
	UserModule userModule = null;
	WorkDetialsModule.ReturnMsg return_msg = null;

	/** hashmap **/
	HashMap<String, String> hashmap = null;

	/**
	 * Copies of the inputs, taken by clkSend each time it runs and then used for validation and
	 * for filling workModel.
	 */
	String StringPlan1;
	String StringPlan2;
	String StringPlan3;
	String Stringdetail;
	String StringPlantime;

	private CustomProgress customProgress;
	private List<String> groups; //下拉列表项的label-name
	EditText plan1;
	EditText plan2;
	EditText plan3;	
	DroidWriterEditText detail;
	EditText plantime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_work_diary_add);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		// 设置标题
		setTitle("日志添加");
		initBottom();
		tvset.setVisibility(View.GONE);
		// The order of these labels matters, since the item-click switch below picks the target
		// screen by list position.
		groups = new ArrayList<String>();
		groups.add("未总结日志");
		groups.add("未审核日志");
		groups.add("已审核日志");
		groups.add("添加新日志");
		initpopupWindow(groups);
		
		// 监听左箭头的按钮
		tvback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				Intent intent = new Intent();
				intent.setClass(DiaryAddActivity.this,DiaryMainActivity.class);
				startActivity(intent);
			}
		});
		//监听右箭头
		tvset.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showWindow(v);
				
			}
		});
		
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				Intent showIntent =  new Intent();
				Toast.makeText(DiaryAddActivity.this, "groups.get(position)"+groups.get(position), 1000).show();
				// Position picks the screen by index, so 1 (未审核日志) opens DiaryCheckActivity.
				// Position 3 starts a fresh DiaryAddActivity on top of this one.
				switch (position) {
				case 0:
				{
					showIntent.setClass(DiaryAddActivity.this, DiaryMainActivity.class);
					startActivity(showIntent);
					break;
				}
				case 1:
				{
					showIntent.setClass(DiaryAddActivity.this, DiaryCheckActivity.class);
					startActivity(showIntent);
					break;
				}
				case 2:
				{
					showIntent.setClass(DiaryAddActivity.this, DiaryChechedActivity.class);
					startActivity(showIntent);
					break;
				}
				case 3:
				{
					showIntent.setClass(DiaryAddActivity.this, DiaryAddActivity.class);
					startActivity(showIntent);
					break;
				}
				}
				// The popup is dismissed after any item click, including a position outside 0 to
				// 3. The null check keeps the click from failing if the popup was never built.
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
		//初始化控件
		super.bindplantime();
		// Models, modules and field lookups are set up here, after the listeners. clkSend
		// dereferences all of them, so it must not run before this point.
		context = this;
		workModel = new WorkDetialsModel();
		workModule = new WorkDetialsModule(context);
		userModel = new UserModel();
		userModule = new UserModule(context);
		return_msg = new WorkDetialsModule.ReturnMsg();
		hashmap = new HashMap<String, String>();
		plan1 = (EditText) findViewById(R.id.edtdiary1);
		plan2 = (EditText) findViewById(R.id.edtdiary2);
		plan3 = (EditText) findViewById(R.id.edtdiary3);
		detail =(DroidWriterEditText) findViewById(R.id.edtdiarydesc);
		plantime = (EditText) findViewById(R.id.plantime);

	}
	/**切换Activity**/
	public void clkMain(View v) {

		Intent checkintent = new Intent(this, DiaryMainActivity.class);
		startActivity(checkintent);
	}

	/**切换已审核Activity**/
	public void clkChecked(View v) {

		Intent checkintent = new Intent(this, DiaryChechedActivity.class);
		startActivity(checkintent);
	}

	/**切换未审核Activity**/
	public void clkCheck(View v) {

		Intent checkintent = new Intent(this, DiaryCheckActivity.class);
		startActivity(checkintent);
	}
	/**发送日志**/
	@SuppressLint("NewApi")
	public void clkSend(View v) {

		StringPlan1 = String.valueOf(plan1.getText());
		StringPlan2 = String.valueOf(plan2.getText());
		StringPlan3 = String.valueOf(plan3.getText());
		Stringdetail = String.valueOf(detail.getHtmlString());
		StringPlantime = String.valueOf(plantime.getText());


		// The entry is sent only if at least one of the three plan lines has text and the time is
		// filled. For example, only plan2 set to "a" plus a time passes. The detail field is never
		// checked.
		if (StringPlan1.isEmpty() && StringPlan2.isEmpty()
				&& StringPlan3.isEmpty()) {

			Toast.makeText(this, "日志内容不能为空", Toast.LENGTH_SHORT).show();
		} else if (StringPlantime.isEmpty()) {
			Toast.makeText(this, "日志时间不能为空", Toast.LENGTH_SHORT).show();
		} else {
			// The local user is read again on every send, so the entry carries the current user's
			// id and name.
			userModel = userModule.getlocalUser();
			workModel.affairsone = StringPlan1;
			workModel.affairstwo = StringPlan2;
			workModel.affairsthree = StringPlan3;
			workModel.plaintime = StringPlantime;
			workModel.detailed = Stringdetail;
			workModel.userid= userModel.getUserID();
			workModel.username=userModel.getUserName();

			customProgress = CustomProgress.show(DiaryAddActivity.this,
					"加载中...", true, null);

			// 获取数据
			new Thread() {
				@Override
				public void run() {
					Message msg = new Message();

					try {
						return_msg = workModule.publicWorkDetial(workModel);
						// The success code is 291. Any other return code gives 0, and so does an
						// exception, which leaves msg.what at its default 0.
						if (return_msg.return_codeint == 1) {
							msg.what = 291;
						} else {
							msg.what = 0;
						}
					} catch (Exception e) {
					}
					customProgress.dismiss();
					handler.sendMessage(msg);
				}
			}.start();
		}

	}

	void setDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(DiaryAddActivity.this);
		builder.setTitle("发布提示");
		builder.setMessage("添加日志成功");
		// UpdateWork is cleared as soon as the success dialog is built, before the user taps 确定.
		YJApplication.UpdateWork = false;
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setClass(DiaryAddActivity.this,
								DiaryMainActivity.class);
						startActivity(intent);
						DiaryAddActivity.this.finish();
					}
				});
		Dialog dialog = builder.create();
		dialog.show();

	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// On failure the toast shows return_msg.return_code. If publicWorkDetial threw,
			// return_msg still holds the object from onCreate or from an earlier send.
			if (msg.what == 291) {
				setDialog();

			} else {
				Toast.makeText(DiaryAddActivity.this, return_msg.return_code, 0)
						.show();
			}
		}
	};

}
