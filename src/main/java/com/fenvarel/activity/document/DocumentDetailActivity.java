/*
 * Shows one document's detail. onCreate wires the back, collect and share buttons, then a
 * background thread fetches the document and posts to handler, which runs bindData on success.
 * Collect and uncollect also run on a thread and report through handler, which flips isCollect and
 * the button label only when the server code is 1. model stays null until the fetch returns, so
 * the buttons that need its title do nothing before then.
 */
package com.fenvarel.activity.document;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.ScrollviewListView;
import com.fenvarel.adapter.DocumentAddFileAdapter;
import com.fenvarel.model.DocumentModel;
import com.fenvarel.model.ReturnModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.document.DocumentModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 文档详情 (QueryDocumentFile): collect or uncollect it, share it. Extras: id, parentid and title
 * (its folder, where back leads), isCollect ("true"/"false"), state.
 */
public class DocumentDetailActivity extends BaseActivity {
	/**
	 * Indexed by the document's dgrade, so 0 shows 普通密级 and 2 shows 机密.
	 */
	private static final String[] GRADES = { "普通密级", "秘密", "机密" };
	private DocumentModule documentModule;
	private UserModel userModel;
	private DocumentModel model;
	private ReturnModel returnModel;
	private Button collect;
	private String id;
	private boolean isCollect;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// 1 detail loaded, 2 detail fetch failed, 3 collect change accepted, 4 collect change
			// refused, with the server's message.
			switch (msg.what) {
			case 1:
				bindData();
				break;
			case 2:
				Toast.makeText(DocumentDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				isCollect = !isCollect;
				collect.setText(isCollect ? "取消收藏" : "收藏");
				Toast.makeText(DocumentDetailActivity.this, returnModel.getMessage(), Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast.makeText(DocumentDetailActivity.this, returnModel.getMessage(), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_document_detail);
		setTitle("文档详情");
		initBottom();
		tvset.setVisibility(View.GONE);
		final Intent from = getIntent();
		id = from.getStringExtra("id");
		// Only the exact string "true" counts as collected; a missing extra means not collected.
		isCollect = "true".equals(from.getStringExtra("isCollect"));
		tvback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Back to the document's folder; 99 (not known) leads to the folder list.
				Intent intent = new Intent(DocumentDetailActivity.this, DocumentMainActivity.class);
				if (!"99".equals(from.getStringExtra("parentid"))) {
					intent = new Intent(DocumentDetailActivity.this, DocumentListActivity.class);
					intent.putExtra("title", from.getStringExtra("title"));
					intent.putExtra("id", from.getStringExtra("parentid"));
				}
				startActivity(intent);
				finish();
			}
		});
		((TextView) findViewById(R.id.doc_state)).setText(from.getStringExtra("state"));
		collect = (Button) findViewById(R.id.doc_collect);
		collect.setText(isCollect ? "取消收藏" : "收藏");
		collect.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Adding needs the loaded title; cancelling needs only id, so it may run before
				// the detail arrives.
				if (!isCollect && model == null) {
					return;
				}
				new Thread() {
					public void run() {
						returnModel = new ReturnModel();
						if (isCollect) {
							// cancleCollection returns only a code, so the message is built here;
							// addCollection returns a full ReturnModel. id must be numeric for
							// Integer.valueOf.
							returnModel.setCode(documentModule.cancleCollection(userModel.getUserID(), Integer.valueOf(id)));
							returnModel.setMessage(returnModel.getCode() == 1 ? "取消收藏成功" : "取消收藏失败");
						} else {
							returnModel = documentModule.addCollection(userModel.getUserID(), Integer.valueOf(id), model.getTitle(), userModel.getTureName());
						}
						handler.sendEmptyMessage(returnModel.getCode() == 1 ? 3 : 4);
					}
				}.start();
			}
		});
		findViewById(R.id.doc_share).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (model == null) {
					return;
				}
				// The document id and title reach the share screen through application-wide static
				// fields, not through the intent.
				YJApplication.ShareId = id;
				YJApplication.ShareTitle = model.getTitle();
				startActivity(new Intent(DocumentDetailActivity.this, DocumentShareActivity.class).putExtra("action", "action"));
				finish();
			}
		});
		// These are created before the fetch thread starts; the click handlers above use them only
		// when clicked.
		documentModule = new DocumentModule(this);
		userModel = new UserModule(this).getlocalUser();
		new Thread() {
			public void run() {
				model = documentModule.getFileDetail(userModel.getUserID(), id);
				// An itemid above 0 marks a found document; otherwise code 2 shows the failure
				// toast and the buttons stay inert.
				handler.sendEmptyMessage(model.getItemid() > 0 ? 1 : 2);
			}
		}.start();
	}

	private void bindData() {
		((TextView) findViewById(R.id.doc_title)).setText(model.getTitle());
		((TextView) findViewById(R.id.doc_time)).setText(model.getRegtime());
		((TextView) findViewById(R.id.doc_grade)).setText(GRADES[model.getDgrade()]);
		((TextView) findViewById(R.id.doc_intro)).setText(model.getIntroduce());
		// The file(s) come as "size|name|path," pieces.
		List<HashMap<String, Object>> files = new ArrayList<HashMap<String, Object>>();
		// Pieces with fewer than three parts, such as an empty dpath, are skipped. For example
		// "12KB|a.doc|/f/a.doc,3KB|b.txt|/f/b.txt" yields two rows.
		for (String piece : model.getDpath().split(",")) {
			String[] parts = piece.split("\\|");
			if (parts.length >= 3) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("size", parts[0]);
				map.put("filename", parts[1]);
				map.put("filepath", parts[2]);
				files.add(map);
			}
		}
		((ScrollviewListView) findViewById(R.id.doc_files)).setAdapter(new DocumentAddFileAdapter(this, files));
	}
}
