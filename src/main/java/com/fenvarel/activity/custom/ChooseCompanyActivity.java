/*
 * A single-choice picker with no other state. The adapter and the click listener share the same
 * list, so a tapped position maps straight to its string.
 */
package com.fenvarel.activity.custom;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.views.BaseActivity;

import java.util.ArrayList;

/**
 * Lists the companies AddCustomActivity passes in extra "list"; the one tapped goes back as extra
 * "name" with result 433.
 */
public class ChooseCompanyActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_company);
		initBottom();
		setTitle("选择企业");
		tvset.setVisibility(View.GONE);
		// Final so the click listener can read it; the extra is expected to be present.
		final ArrayList<String> list = getIntent().getStringArrayListExtra("list");
		ListView listView = (ListView) findViewById(R.id.list_company);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, list));
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 433 is the result code the caller must check for; pressing back leaves the
				// default result and no name.
				setResult(433, new Intent().putExtra("name", list.get(position)));
				finish();
			}
		});
	}
}
