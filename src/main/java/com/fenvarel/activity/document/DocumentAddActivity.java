/*
 * Collects a new document's fields, uploads its file and saves the document. onCreate fills the
 * grade spinner, copies the extras when from is 1, and loads the folder list on a worker thread. A
 * file picked in FileChooserActivity is uploaded on another thread, which keeps the server's reply
 * in dpath and the file's length in size. addDocument builds a DocumentModel from the fields, the
 * selected folder, dpath and size, then submits it on a worker thread. Every background step
 * reports back to the handler as a message number, and the handler dismisses any progress dialog
 * first.
 */
package com.fenvarel.activity.document;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvarel.activity.email.FileChooserActivity;
import com.fenvarel.activity.etn.R;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.model.DocumentModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.document.DocumentModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.CustomProgress;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.UUID;

/**
 * 添加文档: title, folder (QueryAllFileCabinetClassify), 密级, introduction and a file uploaded to
 * uploadHandler.ashx (its reply "size|name|path," is the document's dpath), saved by
 * AddDocumentFile. Extras from the cloud list (DocumentYunActivity, opened from here): title, type,
 * miji, intro, from 1.
 */
public class DocumentAddActivity extends BaseActivity {
	/**
	 * The spinner position, 0 to 2, is what goes into dgrade; an incoming miji text picks its
	 * position by exact match.
	 */
	private static final String[] GRADES = { "普通密级", "秘密", "机密" };
	private EditText title, intro;
	private Spinner folder, grade;
	private TextView file;
	/**
	 * Empty until the folder load finishes, so addDocument refuses to save before then; the worker
	 * replaces the whole list.
	 */
	private ArrayList<DocumentModel> folders = new ArrayList<DocumentModel>();
	private DocumentModule documentModule;
	private UserModel userModel;
	private CustomProgress customProgress;
	/**
	 * Empty until a reply arrives from an upload; a document saved with no upload carries the
	 * empty string and a size of 0.
	 */
	private String dpath = "";
	private long size;

	/** 1 folders loaded, 2 file uploaded, 3 upload failed, 4 saved, 5 not saved. */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// No dialog has been shown when the folder list arrives, so the null check is needed.
			if (customProgress != null) {
				customProgress.dismiss();
			}
			switch (msg.what) {
			case 1:
				ArrayList<String> names = new ArrayList<String>();
				for (DocumentModel m : folders) {
					names.add(m.getTitle());
				}
				// Names are added in list order, so a spinner position also indexes folders.
				folder.setAdapter(new ArrayAdapter<String>(DocumentAddActivity.this, android.R.layout.simple_spinner_item, names));
				break;
			case 2:
				// upload returns true only when the reply splits into at least three pieces, so
				// index 1 exists; for "2048|a.doc|x," the text shows a.doc.
				file.setText(dpath.split("\\|")[1]);
				Toast.makeText(DocumentAddActivity.this, "上传成功!", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(DocumentAddActivity.this, "上传失败!", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast.makeText(getApplicationContext(), "添加成功", Toast.LENGTH_SHORT).show();
				// Opens the list of whichever folder is still selected; addDocument already
				// refused an empty folders list.
				DocumentModel f = folders.get(folder.getSelectedItemPosition());
				Intent intent = new Intent(DocumentAddActivity.this, DocumentListActivity.class);
				intent.putExtra("title", f.getTitle());
				intent.putExtra("id", f.getId());
				startActivity(intent);
				finish();
				break;
			case 5:
				Toast.makeText(DocumentAddActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_document_add);
		setTitle("添加文档");
		initBottom();
		tvset.setVisibility(View.GONE);
		tvback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Back always goes to the document hub, not to the screen this one came from.
				startActivity(new Intent(DocumentAddActivity.this, DocumentMainActivity.class));
				finish();
			}
		});
		title = (EditText) findViewById(R.id.doc_title);
		intro = (EditText) findViewById(R.id.doc_intro);
		folder = (Spinner) findViewById(R.id.doc_folder);
		grade = (Spinner) findViewById(R.id.doc_grade);
		file = (TextView) findViewById(R.id.doc_file);
		grade.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, GRADES));
		Intent from = getIntent();
		// Fields are prefilled only when from is 1; a miji text that matches no grade leaves the
		// first grade selected.
		if (from.getIntExtra("from", 0) == 1) {
			title.setText(from.getStringExtra("title"));
			intro.setText(from.getStringExtra("intro"));
			for (int i = 0; i < GRADES.length; i++) {
				if (GRADES[i].equals(from.getStringExtra("miji"))) {
					grade.setSelection(i);
				}
			}
		}
		// 从云选择文档: the cloud list comes back here with the document it picked.
		findViewById(R.id.doc_yun).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// This screen finishes, so the one the cloud list starts is a new instance whose
				// onCreate reads the extras.
				startActivity(new Intent(DocumentAddActivity.this, DocumentYunActivity.class));
				finish();
			}
		});
		file.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivityForResult(new Intent(DocumentAddActivity.this, FileChooserActivity.class), 1);
			}
		});
		documentModule = new DocumentModule(this);
		userModel = new UserModule(this).getlocalUser();
		new Thread() {
			public void run() {
				// The result replaces folders before message 1 builds the spinner from it.
				folders = documentModule.getFilesList(userModel.getUserID(), 1, 0);
				handler.sendEmptyMessage(1);
			}
		}.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code is accepted; a cancelled chooser does nothing.
		if (resultCode == RESULT_OK) {
			final File chosen = new File(data.getStringExtra(FileChooserActivity.EXTRA_FILE_CHOOSER));
			customProgress = CustomProgress.show(this, "正在上传...", true, null);
			new Thread() {
				public void run() {
					handler.sendEmptyMessage(upload(chosen) ? 2 : 3);
				}
			}.start();
		}
	}

	/** Posts the file as the multipart field "file"; keeps the reply as dpath. */
	private boolean upload(File f) {
		// A random boundary makes it very unlikely that the file's own bytes contain the
		// separator.
		String boundary = UUID.randomUUID().toString();
		try {
			// The configured address has its /tel/phonenew.aspx ending cut back to the root, then
			// tel/uploadHandler.ashx is added.
			URL url = new URL(new yjconfig(this).getURL().replace("/tel/phonenew.aspx", "/") + "tel/uploadHandler.ashx");
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// A timeout throws, and the catch turns it into a failed upload.
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			// Part header giving the field name "file" and the file's own name; the raw bytes
			// follow the blank line.
			dos.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + f.getName()
					+ "\"\r\nContent-Type: application/octet-stream; charset=utf-8\r\n\r\n").getBytes("UTF-8"));
			InputStream is = new FileInputStream(f);
			byte[] bytes = new byte[1024];
			int len;
			while ((len = is.read(bytes)) != -1) {
				dos.write(bytes, 0, len);
			}
			is.close();
			// The closing boundary ends in "--", which ends the multipart body.
			dos.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			dos.flush();
			// Any status but 200 fails before dpath or size is touched.
			if (conn.getResponseCode() != 200) {
				return false;
			}
			BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));
			StringBuffer reply = new StringBuffer();
			String line;
			// readLine drops line breaks, so a reply on several lines is joined into one string.
			while ((line = br.readLine()) != null) {
				reply.append(line);
			}
			dpath = reply.toString();
			size = f.length();
			return dpath.split("\\|").length >= 3;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public void addDocument(View v) {
		// A title of only spaces counts as empty.
		if (title.getText().toString().trim().length() == 0) {
			Toast.makeText(this, "文档标题不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (folders.size() == 0) {
			Toast.makeText(this, "请先添加文件夹", Toast.LENGTH_SHORT).show();
			return;
		}
		final DocumentModel model = new DocumentModel();
		model.setTitle(title.getText().toString());
		model.setIntroduce(intro.getText().toString());
		// The folder id is stored as text and parsed to an int for dtype.
		model.setDtype(Integer.valueOf(folders.get(folder.getSelectedItemPosition()).getId()));
		model.setDgrade(grade.getSelectedItemPosition());
		model.setDpath(dpath);
		model.setSize(size);
		model.setOpman(userModel.getTureName());
		model.setReguserid(userModel.getUserID());
		model.setRegdepart(String.valueOf(userModel.getDepartID()));
		customProgress = CustomProgress.show(this, "提交中...", true, null);
		new Thread() {
			public void run() {
				// addFile returning 1 means saved (message 4); any other value shows the failure
				// toast (message 5).
				handler.sendEmptyMessage(documentModule.addFile(userModel.getUserID(), model) == 1 ? 4 : 5);
			}
		}.start();
	}
}
