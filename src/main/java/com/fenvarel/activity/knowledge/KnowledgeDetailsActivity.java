/*
 * Loads one knowledge item on a worker thread and shows it. The user can then collect or uncollect
 * it, open its comments, or pass or fail it in an audit. Each network call runs on its own thread
 * and reports back through handler with a message code; the handler runs on the main thread and
 * makes all view updates. Worker threads hand results over in the fields kModel and returnModel,
 * which the handler reads. isCollect decides both the button text and whether a tap collects or
 * uncollects, and only the exact string "true" counts as collected.
 */
package com.fenvarel.activity.knowledge;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.model.KnowledgeModel;
import com.fenvarel.model.ReturnModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.knowledge.KnowledgeModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.CustomProgress;

/**
 * 知识详情: shows one knowledge item (extras itemid int, isCollect "true"/"false", isaudit 1 when
 * the user may audit it), collects or uncollects it, opens its comments and audits it.
 */
public class KnowledgeDetailsActivity extends BaseActivity {

	/**
	 * Set by KnowledgeModule when the item is gone or the user is disabled; shown before closing.
	 */
	public static String TOAST_MESSAGE = "";

	private KnowledgeModule kModule;
	private UserModel user;
	private int Userid;
	private int itemid;
	/**
	 * May become null from the intent; a null value is treated as not collected, since every check
	 * compares with "true".
	 */
	private String isCollect = "";
	private KnowledgeModel kModel;
	/**
	 * Overwritten by each collect or audit call; handler cases 2 and 5 read whatever the latest
	 * call left here.
	 */
	private ReturnModel returnModel = new ReturnModel();
	private CustomProgress customProgress;
	private TextView title, author, depart, time, type, status, content;
	private Button collect, comment, pass, fail;
	private LinearLayout auditLayout;

	/**
	 * Codes: 0 no item came back (show TOAST_MESSAGE and close), 1 loaded, 10 empty reply, 2
	 * collect result, 3 and 4 uncollect success and failure, 5 audit result with the chosen status
	 * in obj.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				customProgress.dismiss();
				Toast.makeText(KnowledgeDetailsActivity.this, TOAST_MESSAGE, Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 1:
				customProgress.dismiss();
				bindData();
				break;
			case 10:
				customProgress.dismiss();
				Toast.makeText(KnowledgeDetailsActivity.this, "获取数据失败！", Toast.LENGTH_SHORT).show();
				break;
			case 2:// 收藏
				if (returnModel.getCode() == 1) {
					isCollect = "true";
					// Once the server accepts the collect, the item's type, title, author,
					// department and time are also passed to insertMyKnowledge.
					kModule.insertMyKnowledge(Userid, itemid, kModel.getKtype(), kModel.getTitle(),
							kModel.getRegusername(), kModel.getRedepartname(), kModel.getRegtime());
					setCollectText();
				}
				Toast.makeText(KnowledgeDetailsActivity.this, returnModel.getMessage(), Toast.LENGTH_SHORT).show();
				break;
			case 3:// 取消收藏
				isCollect = "false";
				// Mirrors the insertMyKnowledge call made after a successful collect.
				kModule.cancleMyKnowledge(itemid, Userid);
				setCollectText();
				Toast.makeText(KnowledgeDetailsActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast.makeText(KnowledgeDetailsActivity.this, "取消收藏失败", Toast.LENGTH_SHORT).show();
				break;
			case 5:// 审核
				if (returnModel.getCode() == 1) {
					auditLayout.setVisibility(View.GONE);
					// Shows the status just chosen, "1" as 已审核 and "2" as 未通过.
					status.setText(statusName((String) msg.obj));
					// The caller receives RESULT_OK only after an audit succeeded.
					setResult(RESULT_OK);
				}
				Toast.makeText(KnowledgeDetailsActivity.this, returnModel.getMessage(), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_knowledge_details);
		initBottom();
		setTitle("知识详情");
		tvset.setVisibility(View.GONE);
		tvback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		user = new UserModule(this).getlocalUser();
		Userid = user.getUserID();
		kModule = new KnowledgeModule(this);
		Intent intent = getIntent();
		itemid = intent.getIntExtra("itemid", 0);
		isCollect = intent.getStringExtra("isCollect");
		initView();
		// The audit buttons are shown only when isaudit is exactly 1.
		if (intent.getIntExtra("isaudit", 0) == 1) {
			auditLayout.setVisibility(View.VISIBLE);
		}
		collect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("true".equals(isCollect)) {
					new Thread() {
						public void run() {
							Message msg = new Message();
							// A return of 1 means success (code 3); any other value gives code 4.
							msg.what = kModule.cancleCollection(Userid, itemid) == 1 ? 3 : 4;
							handler.sendMessage(msg);
						}
					}.start();
				} else {
					new Thread() {
						public void run() {
							returnModel = kModule.addCollection(Userid, itemid, kModel.getTitle(), user.getTureName());
							handler.sendEmptyMessage(2);
						}
					}.start();
				}
			}
		});
		comment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(KnowledgeDetailsActivity.this, KnowledgeConmmentActivity.class);
				// Sent as a String, while this screen reads itemid as an int.
				intent.putExtra("itemid", String.valueOf(itemid));
				intent.putExtra("title", kModel.getTitle());
				intent.putExtra("isCollect", isCollect);
				startActivity(intent);
				// This screen closes when the comments open.
				finish();
			}
		});
		pass.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				audit("1");
			}
		});
		fail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				audit("2");
			}
		});
		// Stays up until the handler gets code 0, 1 or 10.
		customProgress = CustomProgress.show(this, "连接中...请稍后...", true, null);
		new Thread() {
			public void run() {
				kModel = kModule.getKnowledgeDetailsByid(Userid, itemid);
				// The item is marked read only when a real item, with an itemid above 0, came
				// back.
				if (kModel != null && kModel.getItemid() > 0) {
					kModule.MarkReadKnowledge(itemid, user.getTureName());
				}
				// An empty model (no itemid) means the reply could not be read.
				handler.sendEmptyMessage(kModel == null ? 0 : kModel.getItemid() > 0 ? 1 : 10);
			}
		}.start();
	}

	/**
	 * kstatus is "1" to pass and "2" to fail; it travels with the message so the handler can show
	 * the new status.
	 */
	private void audit(final String kstatus) {
		new Thread() {
			public void run() {
				returnModel = kModule.auditKnowledge(Userid, itemid, kstatus);
				handler.sendMessage(handler.obtainMessage(5, kstatus));
			}
		}.start();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.kn_details_title);
		author = (TextView) findViewById(R.id.kn_details_author);
		depart = (TextView) findViewById(R.id.kn_details_depart);
		time = (TextView) findViewById(R.id.kn_details_time);
		type = (TextView) findViewById(R.id.kn_details_type);
		status = (TextView) findViewById(R.id.kn_details_status);
		content = (TextView) findViewById(R.id.kn_details_content);
		collect = (Button) findViewById(R.id.kn_details_collect);
		comment = (Button) findViewById(R.id.kn_details_comment);
		pass = (Button) findViewById(R.id.kn_details_pass);
		fail = (Button) findViewById(R.id.kn_details_fail);
		auditLayout = (LinearLayout) findViewById(R.id.kn_details_audit);
	}

	private void bindData() {
		title.setText(kModel.getTitle());
		author.setText(kModel.getRegusername());
		depart.setText(kModel.getRedepartname());
		time.setText(kModel.getRegtime());
		type.setText(kModel.getKtypename());
		status.setText(statusName(kModel.getKstatus()));
		// The content is HTML and is rendered as styled text.
		content.setText(Html.fromHtml(kModel.getContent()));
		setCollectText();
	}

	private void setCollectText() {
		collect.setText("true".equals(isCollect) ? "取消收藏" : "添加收藏");
	}

	/**
	 * Status codes as the list shows them: 1 已审核, 0 待审核, 2 未通过.
	 */
	private String statusName(String kstatus) {
		// Any other value, including null or "0", reads as 待审核.
		if ("1".equals(kstatus)) {
			return "已审核";
		} else if ("2".equals(kstatus)) {
			return "未通过";
		}
		return "待审核";
	}
}
