/*
 * Share screen: tapping the member label opens SelectShareMemberActivity for a result and shows
 * the chosen person's name, and the record entry opens ShareRecordActivity. The chosen member
 * exists only as label text; nothing else is kept.
 */
package com.fenvarel.activity.share;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.views.BaseActivity;

/**
 * 分享: 选择分享人(SelectShareMemberActivity 返回 itemid、truename), 查看分享记录
 */
public class ShareMainActivity extends BaseActivity {
	/**
	 * Request code that ties the returned result back to the member picker.
	 */
	private static final int SELECT_MEMBER = 1;
	private TextView tvMember;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_share_main);
		initBottom();
		setTitle("分享");
		tvset.setVisibility(View.GONE);
		tvMember = (TextView) findViewById(R.id.share_member);
		tvMember.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(ShareMainActivity.this,
						SelectShareMemberActivity.class), SELECT_MEMBER);
			}
		});
		findViewById(R.id.share_record).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ShareMainActivity.this, ShareRecordActivity.class));
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The label changes only for this request code, RESULT_OK and an "activity" extra equal to
		// "select". Any other result leaves the current label as it is.
		if (requestCode == SELECT_MEMBER && resultCode == RESULT_OK
				&& "select".equals(data.getStringExtra("activity"))) {
			tvMember.setText("分享人：" + data.getStringExtra("truename"));
		}
	}
}
