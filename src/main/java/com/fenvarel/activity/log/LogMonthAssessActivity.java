/*
 * Runs a monthly work assessment screen where six score fields are filled by picking an option
 * from a dialog, alongside note and score text inputs. onCreate sets the layout and title, wires
 * the inherited back view to open LogMonthPersonalMainActivity, hides tvset, then binds the views
 * before attaching click listeners. Each listener hands its own view, title and option array to
 * showCommDialog, which writes the tapped option back into that same view.
 */
package com.fenvarel.activity.log;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.views.BaseActivity;

public class LogMonthAssessActivity extends BaseActivity{
	/** 月计划 目标工作自评分 */
	private TextView selfcomm3;
	/** 月计划 目标工作考评分 */
	private TextView scorecomm;
	/** 月计划 满意度自评分 */
	private TextView selfcomm4;
	/** 月计划 满意度考评分 */
	private TextView scorecomm2;
	/** 月计划 失误和安全自评分 */
	private TextView selfcomm5;
	/** 月计划 失误和安全考评分 */
	private TextView scorecomm3;
	private EditText note1,note2,note3,note4,note5,score_edit1,score_edit2,undo_work,overDoWorkEt,performanceEt,score_get;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_log_month_assess);
		setTitle("月工作考核");
		// tvback and tvset are inherited fields used right after this call.
		initBottom();
		tvback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Back starts a new LogMonthPersonalMainActivity without finishing this one, so
				// this screen stays on the back stack.
				Intent intent = new Intent();
				intent.setClass(LogMonthAssessActivity.this, LogMonthPersonalMainActivity.class);
				startActivity(intent);
			}
		});
		tvset.setVisibility(View.GONE);
		
		// Must run before the listeners below; otherwise setOnClickListener would be called on
		// null fields and throw a NullPointerException.
		initView();
		selfcomm3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String title = "工作目标自评分";
				// Work-target scores are numeric options from 50 to 100; the chosen string itself,
				// such as "85", becomes the field's text.
				final String[] comm = new String[]{"50","60","70","80","85","90","95","100"};
				showCommDialog(selfcomm3,title,comm);
			}
		});
		scorecomm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String title = "工作目标考评分";
				final String[] comm = new String[]{"50","60","70","80","85","90","95","100"};
				showCommDialog(scorecomm,title,comm);
			}
		});
		selfcomm4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String title = "满意度自评分";
				// Grade options carry both letter and range, so picking the first item sets the
				// field to "A   90-100" verbatim, spaces included.
				final String[] comm = new String[]{"A   90-100","B   60-89","C   0-59"};
				showCommDialog(selfcomm4,title,comm);
			}
		});
		scorecomm2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String title = "满意度考评分";
				final String[] comm = new String[]{"A   90-100","B   60-89","C   0-59"};
				showCommDialog(scorecomm2,title,comm);
			}
		});
		selfcomm5.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String title = "失误和安全自评分";
				final String[] comm = new String[]{"A   90-100","B   60-89","C   0-59"};
				showCommDialog(selfcomm5,title,comm);
			}
		});
		scorecomm3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String title = "失误和安全考评分";
				final String[] comm = new String[]{"A   90-100","B   60-89","C   0-59"};
				showCommDialog(scorecomm3,title,comm);
			}
		});
	}

	/**
	 * Must follow setContentView, since findViewById searches the current content view and returns
	 * null before it is set.
	 */
	private void initView() {
		selfcomm3 = (TextView) findViewById(R.id.selfcomm3);
		scorecomm = (TextView) findViewById(R.id.scorecomm);
		selfcomm4 = (TextView) findViewById(R.id.selfcomm4);
		scorecomm2 = (TextView) findViewById(R.id.scorecomm2);
		selfcomm5 = (TextView) findViewById(R.id.selfcomm5);
		scorecomm3 = (TextView) findViewById(R.id.scorecomm3);
		note1 = (EditText) findViewById(R.id.note_edit1);
		note2 = (EditText) findViewById(R.id.note_edit2);
		note3 = (EditText) findViewById(R.id.note_edit3);
		note4 = (EditText) findViewById(R.id.note_edit4);
		note5 = (EditText) findViewById(R.id.note_edit5);
		score_edit1 = (EditText) findViewById(R.id.score_edit1);
		score_edit2 = (EditText) findViewById(R.id.score_edit2);
		undo_work = (EditText) findViewById(R.id.undowork_edit);
		overDoWorkEt = (EditText) findViewById(R.id.over_fullfill_edit);
		performanceEt = (EditText) findViewById(R.id.show_common);
		score_get = (EditText) findViewById(R.id.score_get);
	}
	/**
	 * comm is final so the inner listener can index it; which is the tapped item's position, so
	 * tapping the third grade gives comm[2], "C   0-59". Dismissing the dialog without a tap
	 * leaves the field unchanged.
	 */
	private void showCommDialog(final TextView commview,String title,final String[] comm) {
		new AlertDialog.Builder(LogMonthAssessActivity.this)  
			.setTitle(title)  
			.setItems(comm, new DialogInterface.OnClickListener() {  
					        
			    @Override
			    public void onClick(DialogInterface dialog, int which) {  
			    	commview.setText(comm[which]);
			    }  
			 })  
			.show();
	}
}
