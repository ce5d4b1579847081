/*
 * Displays one employee's personnel profile: a header with name, department, role and avatar, then
 * personal fields and four collapsible lists for education, training, work history and family.
 * onCreate binds the views and then starts two background threads. One loads the contact header
 * record; the other loads a map of personnel lists keyed by section name. Each thread posts a
 * message to the main-thread handler, which fills the header or the detail sections and closes the
 * loading dialog.
 */
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.view.CircleImageView;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.cache.lazyloader.ImageLoader;
import com.fenvarel.model.ContactsModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.contact.ContactModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.CustomProgress;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PersonnelInfoActivity extends Activity{
	private ImageView tvback;	//返回
	private ImageView tvset;
	private TextView tvName;//姓名
	private TextView tvdepart;//部门
	private TextView tvposition;//职位
	private CircleImageView imgFace;//头像
	private ImageView imvBigFace;//大头像

	private TextView birthday;//生日
	private TextView nation;//民族
	private TextView politics;//政治面貌
	private TextView address;//户籍
	private TextView marriage;//婚姻状况
	private RelativeLayout education;//教育经历
	private RelativeLayout training;//培训经历
	private RelativeLayout work ;//工作经历
	private ImageView add_education, add_training, add_work;//展开收起箭头
	private LinearLayout new_education, new_training, new_work;
	private TextView gone1, gone2, gone3, gone4;
	private RelativeLayout family;//家庭成员
	private ImageView add_family;//展开收起箭头
	private LinearLayout new_family;
	private CustomProgress customProgress;
	private UserModule contsModule;
	private yjconfig config = null;
	private Context context;
	private String username;
	private int itemid;//员工id
	private String key;//系统传过来的员工id
	private ArrayList<ContactsModel> userLists;
	private ContactModule contactModule;
	private ContactsModel contactsModel;
	private ContactsModel loglistModel;
	private UserModule userModule;
	private UserModel userModel;//登录用户
	/**
	 * Filled by setListViewUpdate on a worker thread; the keys read later are "data", "education",
	 * "train", "work" and "family", each holding a list of ContactsModel rows.
	 */
	private Map<String,ArrayList<ContactsModel>> map;//人事资料
	private Bitmap bitmap;
	private String url = "";
	private Bitmap bigBitmap;
	private LinearLayout ch_dapartlist,ch_dapartlist2,ch_dapartlist3,ch_dapartlist4;
	private int res = 200;
	private String filePath="";
	private String fileuploadpath="";
	private int TIME_OUT = 50000;
	private String CHARSET="UTF-8";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_personnel);
		TextView title=(TextView)findViewById(R.id.moduletitle);
		title.setText("人事资料");
		
		// Shown before either loader starts, so every message the handler receives can close it.
		customProgress = CustomProgress.show(this, "加载中...", true,null);
		contsModule = new UserModule(this);
		contactModule = new ContactModule(this);
		config= new yjconfig(this);
		context = this;
		userModule = new UserModule(this);
		userModel = new UserModel();
		userModel = userModule.getlocalUser();
		map = new HashMap<String,ArrayList<ContactsModel>>();
		// initview must run first because it reads the "itemid" extra into key, and both loaders
		// started next read key.
		initview();
		initdate();
		setListViewUpdate();
	}
	
	/**
	 * Runs on the main thread; worker threads post here because views may only be changed from
	 * that thread. Messages 5 and 6 fill views, while 0, 1 and 7 only close the loading dialog, so
	 * a failed load leaves the screen empty but no longer blocked.
	 */
	private  Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case 0:
				if(customProgress != null && customProgress.isShowing()){
					customProgress.dismiss();
				}
				break;
			case 1:
				if(customProgress != null && customProgress.isShowing()){
					customProgress.dismiss();
				}
				break;
				case 2:
					imgFace.setImageBitmap(bitmap); 
				break;
			// Sent by initdate once contactsModel is non-null. There is no null check here because
			// the dialog is created in onCreate before any thread starts.
			case 5 :
				initViews();
				customProgress.dismiss();
				break;
			// Sent by setListViewUpdate when the map has at least one entry. Both loads close the
			// dialog, so the first message to arrive dismisses it.
			case 6 :
				initDateView();
				if(customProgress != null && customProgress.isShowing()){
					customProgress.dismiss();
				}
				break;
			case 7:
				if(customProgress != null && customProgress.isShowing()){
					customProgress.dismiss();
				}
				break;
			}
		};
	};
	/**
	 * Looks up every view and attaches the back and avatar listeners. It also stores the "itemid"
	 * extra in key, which both loaders need.
	 */
	private void initview()
	{
		tvback = (ImageView)findViewById(R.id.head_left);
		tvback.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		tvset = (ImageView)findViewById(R.id.head_right);
		tvset.setVisibility(View.GONE);
		key = getIntent().getStringExtra("itemid");

		imgFace = (CircleImageView)findViewById(R.id.imgface);
		imvBigFace = (ImageView) findViewById(R.id.imv_BigFace);
		tvName = (TextView)findViewById(R.id.tv_name);
		tvdepart = (TextView)findViewById(R.id.tv_bumen);
		tvposition = (TextView)findViewById(R.id.tv_zhiwei);
		// Tapping the small avatar shows the full-size view, first with bigBitmap and then with
		// the image ImageLoader fetches from url. url stays empty until initViews builds it.
		imgFace.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				imvBigFace.setVisibility(View.VISIBLE);
				imvBigFace.setImageBitmap(bigBitmap);
				ImageLoader imageLoader = new ImageLoader(PersonnelInfoActivity.this);
				imageLoader.DisplayImage(url,imvBigFace,false);
				// The hide listener is attached again on every avatar tap; tapping the large image
				// hides it and shows the profile underneath.
				imvBigFace.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						imvBigFace.setVisibility(View.GONE);
					}
				});
			}
		});
		birthday = (TextView)findViewById(R.id.iv_add_birthday);
		nation = (TextView)findViewById(R.id.iv_add_nation);
		politics = (TextView)findViewById(R.id.iv_add_politics);
		address = (TextView)findViewById(R.id.iv_add_address);
		marriage = (TextView)findViewById(R.id.iv_add_marriage);
		education = (RelativeLayout)findViewById(R.id.relative_add_education);
		add_education=(ImageView)findViewById(R.id.iv_add_education);
		new_education=(LinearLayout)findViewById(R.id.linear_new_education);
		ch_dapartlist = (LinearLayout) findViewById(R.id.ch_dapartlist);
		gone2 = (TextView)findViewById(R.id.tv_line_gone2);

		training = (RelativeLayout)findViewById(R.id.relative_add_training);
		add_training = (ImageView)findViewById(R.id.iv_add_training);
		new_training=(LinearLayout)findViewById(R.id.linear_new_training);
		ch_dapartlist2 = (LinearLayout) findViewById(R.id.ch_dapartlist2);
		gone1 = (TextView)findViewById(R.id.tv_line_gone1);

		work = (RelativeLayout)findViewById(R.id.relative_add_work);
		add_work = (ImageView)findViewById(R.id.iv_add_work);
		new_work=(LinearLayout)findViewById(R.id.linear_new_work);
		ch_dapartlist3 = (LinearLayout) findViewById(R.id.ch_dapartlist3);
		gone3 = (TextView)findViewById(R.id.tv_line_gone3);

		family = (RelativeLayout)findViewById(R.id.relative_add_family);
		add_family = (ImageView)findViewById(R.id.iv_add_family);
		new_family=(LinearLayout)findViewById(R.id.linear_new_family);
		ch_dapartlist4 = (LinearLayout) findViewById(R.id.ch_dapartlist4);
		gone4 = (TextView)findViewById(R.id.tv_line_gone4);
	}
	
	/**
	 * Fetches the header record off the main thread. If getUserByItemid returns null, the message
	 * keeps its default what of 0, so the handler only closes the dialog and initViews is never
	 * called with a null model.
	 */
	public void initdate()
	{
		new Thread()
		{
			@Override
			public void run()
			{
				contactsModel = contsModule.getUserByItemid(key);
				Message message = new Message();
				if(contactsModel != null)
				{
					message.what = 5;
				}
				handler.sendMessage(message);
			}
		}.start();
		
	}
	
	/**
	 * Fills the header from contactsModel, so it must run on the main thread after initdate has
	 * set that field. Any exception, such as a null file path, is printed, and the text already
	 * set stays on screen.
	 */
	public void initViews()
	{
		tvName.setText(contactsModel.getTruename());
		tvdepart.setText(contactsModel.getDepartname());
		tvposition.setText(contactsModel.getRolename());
		try {
			new ImageLoader(context);
			// A blank path becomes a single space so the URL still ends in a segment; for example
			// "  " gives " ", which the encoder turns into "+".
			String uurl = contactsModel.getFup_files().trim().length()>0?contactsModel.getFup_files().trim():" "; //取得头像路径
			// The avatar URL is the configured service URL with "/tel/phonenew.aspx" removed, plus
			// "/" and the URL-encoded path. For example, "<base>/tel/phonenew.aspx" with path "a
			// b.jpg" gives "<base>/a+b.jpg". The "/" that URLEncoder turns into "%2F" is put back.
			url =config.getURL().replace("/tel/phonenew.aspx", "")+"/"+URLEncoder.encode(uurl,"UTF-8").replace("%2F", "/");
			// Paths shorter than five characters count as no photo. The single space from above,
			// or "a.jp", shows the bundled icon. "a.jpg" loads url through Glide, scaled to 60 by
			// 60 and center-cropped.
			if (uurl.trim().length() < 5) {
				imgFace.setImageResource(R.drawable.headericon);
			} else {
				Glide.with(context).load(url).override(60, 60).centerCrop().into(imgFace);
			}
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}
	/**
	 * Fills the personal fields from the first row of the "data" list, wires the four section
	 * toggles, then appends one row view per record to each section. It needs all five keys
	 * present and "data" non-empty, or it throws on the main thread. Calling it a second time
	 * would append every row again.
	 */
	public void initDateView(){
		birthday.setText(map.get("data").get(0).getBirthday());
		nation.setText(map.get("data").get(0).getNation());
		politics.setText(map.get("data").get(0).getPolitics_status());
		address.setText(map.get("data").get(0).getAddress());
		marriage.setText(map.get("data").get(0).getMarital_status_id());
		// Each toggle switches the section body and its row container together. If the body is
		// visible, both are hidden and a down arrow is shown; otherwise both are shown with an up
		// arrow. The divider line is set to GONE in both branches.
		education.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (new_education.getVisibility() == view.VISIBLE) {
					new_education.setVisibility(View.GONE);
					ch_dapartlist.setVisibility(View.GONE);
					gone2.setVisibility(View.GONE);
					add_education.setImageResource(R.drawable.down_arrow_icon);
				} else {
					new_education.setVisibility(View.VISIBLE);
					ch_dapartlist.setVisibility(View.VISIBLE);
					gone2.setVisibility(View.GONE);
					add_education.setImageResource(R.drawable.up_arrow_icon);

				}
			}
		});

		training.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if(new_training.getVisibility()==view.VISIBLE){
					new_training.setVisibility(View.GONE);
					ch_dapartlist2.setVisibility(View.GONE);
					gone1.setVisibility(View.GONE);
					add_training.setImageResource(R.drawable.down_arrow_icon);
				}else{
					new_training.setVisibility(View.VISIBLE);
					ch_dapartlist2.setVisibility(View.VISIBLE);
					gone1.setVisibility(View.GONE);
					add_training.setImageResource(R.drawable.up_arrow_icon);

				}
			}
		});
		work.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if(new_work.getVisibility()==view.VISIBLE){
					new_work.setVisibility(View.GONE);
					ch_dapartlist3.setVisibility(View.GONE);
					gone3.setVisibility(View.GONE);
					add_work.setImageResource(R.drawable.down_arrow_icon);
				}else{
					new_work.setVisibility(View.VISIBLE);
					ch_dapartlist3.setVisibility(View.VISIBLE);
					gone3.setVisibility(View.GONE);

					add_work.setImageResource(R.drawable.up_arrow_icon);

				}
			}
		});

		family.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if(new_family.getVisibility()==view.VISIBLE){
					new_family.setVisibility(View.GONE);
					ch_dapartlist4.setVisibility(View.GONE);
					gone4.setVisibility(View.GONE);
					add_family.setImageResource(R.drawable.down_arrow_icon);
				}else{
					new_family.setVisibility(View.VISIBLE);
					ch_dapartlist4.setVisibility(View.VISIBLE);
					gone4.setVisibility(View.GONE);

					add_family.setImageResource(R.drawable.up_arrow_icon);
				}
			}
		});
		// Rows are built only after the toggles are wired. The four builders share no state, so
		// their order only decides nothing beyond which container fills first.
		initResultDate();
		initResultTrain();
		initResultWork();
		initResultFamily();
	}

	/**
	 * 获取数据
	 */
	public void setListViewUpdate() {
		// Loads the personnel map on a worker thread. key must be a decimal integer string,
		// because parseInt throws on anything else, including a missing extra, and that throw
		// happens on this thread, so no message is sent.
		new Thread() {
			public void run() {
				map = new HashMap<String,ArrayList<ContactsModel>>();
				map = contsModule.getUserPersonnal(Integer.parseInt(key));
				Message message = new Message();
				// A non-empty map goes on to initDateView with message 6, even if some section
				// keys are absent. An empty map sends 7, which only closes the dialog.
				if (map.size()>0) {
					message.what = 6;
				}else {
					message.what = 7;
				}
				handler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * Inflates one education row per record into ch_dapartlist, in list index order. An empty list
	 * adds nothing and leaves the container empty.
	 */
	private void initResultDate() {
		for (int i = 0; i < map.get("education").size(); i++) {
			View view = View.inflate(this, R.layout.item_personal_result, null);
			final TextView time_item = (TextView) view.findViewById(R.id.tv_new_time_item);
			final TextView school = (TextView) view.findViewById(R.id.tv_new_school_item);
			final TextView major_item = (TextView) view.findViewById(R.id.tv_new_major_item);
			final TextView education_item = (TextView) view.findViewById(R.id.tv_new_education_item);
			time_item.setText(map.get("education").get(i).getTime_item());
			school.setText(map.get("education").get(i).getSchool());
			major_item.setText(map.get("education").get(i).getMajor_item());
			education_item.setText(map.get("education").get(i).getEducation_item());
			// The row has no layout parent until it is added here; each call to initResultDate
			// adds new rows without clearing old ones.
			ch_dapartlist.addView(view);
		}
	}

	private void initResultTrain() {
		// Same pattern as the education rows, with four training fields per row added to
		// ch_dapartlist2.
		for (int i = 0; i < map.get("train").size(); i++) {
			View view = View.inflate(this, R.layout.item_training_result, null);
			final TextView time_training_item = (TextView) view.findViewById(R.id.tv_new_time_training);
			final TextView train_organization = (TextView) view.findViewById(R.id.tv_new_train_organization);
			final TextView course = (TextView) view.findViewById(R.id.tv_new_course);
			final TextView credentials = (TextView) view.findViewById(R.id.tv_new_credentials);
			time_training_item.setText(map.get("train").get(i).getTime_training_item());
			train_organization.setText(map.get("train").get(i).getTrain_organization());
			course.setText(map.get("train").get(i).getCourse());
			credentials.setText(map.get("train").get(i).getCredentials());
				ch_dapartlist2.addView(view);
			}

		}

	private void initResultWork() {
		// Work rows carry six fields each and go into ch_dapartlist3, one per record in list
		// order.
		for (int i = 0; i < map.get("work").size(); i++) {
			View view = View.inflate(this, R.layout.item_work_result, null);
			final TextView time_woke = (TextView) view.findViewById(R.id.tv_new_time_work);
			final TextView work_unit = (TextView) view.findViewById(R.id.tv_new_work_unit);
			final TextView new_post = (TextView) view.findViewById(R.id.tv_new_post);
			final TextView treatment = (TextView) view.findViewById(R.id.tv_new_treatment);
			final TextView dimission = (TextView) view.findViewById(R.id.tv_new_dimission);
			final TextView certifier = (TextView) view.findViewById(R.id.tv_new_certifier);
			time_woke.setText(map.get("work").get(i).getTime_work());
			work_unit.setText(map.get("work").get(i).getWork_unit());
			new_post.setText(map.get("work").get(i).getNew_post());
			treatment.setText(map.get("work").get(i).getTreatment());
			dimission.setText(map.get("work").get(i).getDimission());
			certifier.setText(map.get("work").get(i).getCertifier());
				ch_dapartlist3.addView(view);
			}
	}

	private void initResultFamily() {
		// Family rows carry six fields each and go into ch_dapartlist4. A missing "family" key
		// throws here, after the other three sections have already been filled.
		for (int i = 0; i < map.get("family").size(); i++) {
			View view = View.inflate(this, R.layout.item_family_result, null);
			final TextView family_title = (TextView) view.findViewById(R.id.tv_new_family_title);
			final TextView family_name = (TextView) view.findViewById(R.id.tv_new_family_name);
			final TextView new_workunit = (TextView) view.findViewById(R.id.tv_new_workunit);
			final TextView family_post = (TextView) view.findViewById(R.id.tv_new_family_post);
			final TextView family_address = (TextView) view.findViewById(R.id.tv_new_family_address);
			final TextView family_phone = (TextView) view.findViewById(R.id.tv_new_family_phone);
			family_title.setText(map.get("family").get(i).getFamily_title());
			family_name.setText(map.get("family").get(i).getFamily_name());
			new_workunit.setText(map.get("family").get(i).getNew_workunit());
			family_post.setText(map.get("family").get(i).getFamily_post());
			family_address.setText(map.get("family").get(i).getFamily_address());
			family_phone.setText(map.get("family").get(i).getFamily_phone());
				ch_dapartlist4.addView(view);
			}
	}
}
