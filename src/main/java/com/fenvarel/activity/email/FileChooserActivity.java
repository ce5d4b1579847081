/*
 * Browses the phone's external storage as a grid and returns one chosen file. show() lists a
 * directory as FileInfo items, folders before files, and records it in current. Tapping a folder
 * shows it; tapping a file returns its absolute path with RESULT_OK. Back, by key or btnBack,
 * climbs one level until current equals root, where it cancels, and btnExit cancels from any
 * level.
 */
package com.fenvarel.activity.email;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Picks a file on the phone's storage: folders open, a file is handed back as a path in the
 * extra "file_chooser" (RESULT_OK). 上一级 goes up, back at the top cancels.
 */
public class FileChooserActivity extends Activity {
	public static final String EXTRA_FILE_CHOOSER = "file_chooser";
	/**
	 * The top directory; back never climbs above it.
	 */
	private String root;
	/**
	 * Directory now on screen; onBackPressed compares it with root.
	 */
	private String current;
	private TextView tvPath;
	private GridView gridView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filechooser);
		tvPath = (TextView) findViewById(R.id.tvPath);
		gridView = (GridView) findViewById(R.id.gvFileChooser);
		root = Environment.getExternalStorageDirectory().getAbsolutePath();
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FileChooserAdapter.FileInfo info = (FileChooserAdapter.FileInfo) parent.getItemAtPosition(position);
				if (info.isDirectory()) {
					show(info.getFilePath());
				} else {
					setResult(RESULT_OK, new Intent().putExtra(EXTRA_FILE_CHOOSER, info.getFilePath()));
					finish();
				}
			}
		});
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findViewById(R.id.btnExit).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		show(root);
	}

	/** Lists a folder: its folders first, then its files, each by name; hidden ones left out. */
	private void show(String path) {
		current = path;
		tvPath.setText(path);
		ArrayList<FileChooserAdapter.FileInfo> folders = new ArrayList<FileChooserAdapter.FileInfo>();
		ArrayList<FileChooserAdapter.FileInfo> files = new ArrayList<FileChooserAdapter.FileInfo>();
		// null when the path cannot be listed, which shows an empty grid.
		File[] list = new File(path).listFiles();
		if (list != null) {
			// Sorting by path puts a single folder's entries in name order, and the split into
			// folders and files keeps that order.
			Arrays.sort(list);
			for (File f : list) {
				// Entries whose name starts with "." are hidden.
				if (!f.getName().startsWith(".")) {
					(f.isDirectory() ? folders : files).add(new FileChooserAdapter.FileInfo(f.getAbsolutePath(), f.getName(), f.isDirectory()));
				}
			}
		}
		// Folders come first, then files, in one list for the adapter.
		folders.addAll(files);
		gridView.setAdapter(new FileChooserAdapter(this, folders));
	}

	@Override
	public void onBackPressed() {
		// A plain text comparison, so it depends on both paths being written the same way.
		if (current.equals(root)) {
			setResult(RESULT_CANCELED);
			finish();
		} else {
			show(new File(current).getParent());
		}
	}
}
