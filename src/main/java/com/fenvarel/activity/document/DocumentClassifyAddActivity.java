/*
 * Creates a folder or renames one, then saves it on a worker thread. onCreate reads action: 2
 * loads the passed model into the form, and 1 or anything else starts a new model whose parent is
 * the "id" extra or "0". saveClassify writes the title and the private flag into that model and
 * calls editFiles or addFiles. The returned code goes straight to the handler, where only 1 counts
 * as saved and returns to the document hub.
 */
package com.fenvarel.activity.document;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.fenvarel.activity.etn.R;
import com.fenvarel.model.DocumentModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.document.DocumentModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;

/**
 * Adds a folder (AddFileCabinetClassify) at the top, or inside the folder "id" (action 1), or
 * renames one (action 2, "editModel"; EditFileCabinetClassify). A folder is shared or private.
 */
public class DocumentClassifyAddActivity extends BaseActivity {
	private EditText title;
	private RadioButton isprivate;
	private DocumentModel model;
	/**
	 * Defaults to 0 when the extra is missing, which is handled the same as a top-level add.
	 */
	private int action;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
				startActivity(new Intent(DocumentClassifyAddActivity.this, DocumentMainActivity.class));
				finish();
			} else {
				Toast.makeText(DocumentClassifyAddActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_document_classify_add);
		initBottom();
		tvset.setVisibility(View.GONE);
		tvback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(DocumentClassifyAddActivity.this, DocumentMainActivity.class));
				finish();
			}
		});
		title = (EditText) findViewById(R.id.classify_title);
		isprivate = (RadioButton) findViewById(R.id.rb_private);
		action = getIntent().getIntExtra("action", 0);
		if (action == 2) {
			setTitle("修改文件夹");
			model = (DocumentModel) getIntent().getSerializableExtra("editModel");
			title.setText(model.getTitle());
			// The folder list holds is_private as the text it shows.
			isprivate.setChecked(model.getIs_private().equals("私有"));
		} else {
			setTitle(action == 1 ? "添加子文件夹" : "添加文件夹");
			model = new DocumentModel();
			// "0" marks a top-level folder.
			model.setParent_id(action == 1 ? getIntent().getStringExtra("id") : "0");
		}
	}

	public void saveClassify(View v) {
		if (title.getText().toString().trim().length() == 0) {
			Toast.makeText(this, "文件夹名称不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		final UserModel user = new UserModule(this).getlocalUser();
		model.setTitle(title.getText().toString());
		// The flag is saved as "1" or "0", not as the text the list shows and onCreate reads.
		model.setIs_private(isprivate.isChecked() ? "1" : "0");
		// Only a new folder gets an owner; an edited one keeps the owner its model came with.
		if (action != 2) {
			model.setOwner_id(String.valueOf(user.getUserID()));
		}
		new Thread() {
			public void run() {
				DocumentModule module = new DocumentModule(DocumentClassifyAddActivity.this);
				int code = action == 2 ? module.editFiles(user.getUserID(), model) : module.addFiles(user.getUserID(), model);
				// The module's code is sent as the message number, so any value other than 1 shows
				// failure.
				handler.sendEmptyMessage(code);
			}
		}.start();
	}
}
