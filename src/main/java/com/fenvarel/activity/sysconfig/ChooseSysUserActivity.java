/*
 * Lets the user pick recipients from the contact directory and records each pick in the shared
 * YJApplication.choosedPerson list of maps keyed "name" and "id". Each instance is one screen of a
 * drill-down stack, chosen by the "level" extra: level 1 is the full cached contact list with
 * search and select-all, level 2 lists top-level departments, and deeper levels list one
 * department's subdepartments and members. Each instance registers in YJApplication.departments
 * and adds its breadcrumb views to YJApplication.departmentpath; onPause and onResume move those
 * shared views between screens, and onDestroy trims them. Department and frequent-contact data
 * load on worker threads and come back through the handler, which builds list adapters on the main
 * thread. Saving, or a pick in single mode, finishes every registered instance.
 */
package com.fenvarel.activity.sysconfig;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenvarel.activity.contacts.ContactAdapterSelect;
import com.fenvarel.activity.contacts.PingYinUtil;
import com.fenvarel.activity.contacts.SideBar;
import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.message.MessageSendActivity;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.activity.view.CircleImageView;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.cache.lazyloader.ImageLoader;
import com.fenvarel.model.ContactsModel;
import com.fenvarel.model.DepartmentModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.sysconfig.DepartmentModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.module.works.WorkFlowModule;
import com.fenvarel.views.BaseActivity;
import com.fenvarel.views.CustomProgress;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class ChooseSysUserActivity extends BaseActivity {

	/**
	 * Cached contacts from getUsers, filled only on the level-1 path; it is the base for searches
	 * and is merged after the frequent contacts by handler code 1.
	 */
	private List<ContactsModel> ulists;
	/**
	 * Written on the worker thread in getPeopleAlwaysUsed and read by the handler only after that
	 * thread posts its message.
	 */
	private List<ContactsModel> peopleAlwaysUsed;
	private CustomProgress customProgress;
	private UserModel userModel;
	private UserModule usermodule;
	private WorkFlowModule workFlowModule;
	private RelativeLayout choosedepart,serchbar;
	private LinearLayout ch_dapartlist,linnnnn;
	private EditText query;
	private ImageButton searchclear;
	private CheckBox seledapart;
	/**
	 * Static, so every instance of this activity shares the one reference and the last screen
	 * built owns it.
	 */
	private static CheckBox selectall;
	private ListView allusers;
	/**
	 * From the "issingle" extra and passed on to every deeper screen; when true, one pick ends the
	 * whole stack and the save button is hidden.
	 */
	private boolean issingle;

	private ProgressDialog dialog;
	/**
	 * 1 is the contact list, 2 the root departments, 3 and up a single department; each screen
	 * opens the next with level + 1.
	 */
	private int level;//命令当前部门层级
	/**
	 * Full department list from getDepartList; filtered by parentid to build rows and walked
	 * recursively by the add, delete and count helpers.
	 */
	private ArrayList<DepartmentModel> departmentlist;
	/**
	 * Rows for ChooseAdapter: each map has "name", "id" and "type" ("depart" or "person"), and
	 * person rows also carry "photo".
	 */
	private ArrayList<HashMap<String, String>> data;
	private ChooseAdapter chooseAdapter;
	private DepartmentModel departmentModel;
	private DepartmentModule departmentModule;
	/**
	 * Read from the "id" extra in initPath for level 3 and up, and parsed with Integer.valueOf
	 * wherever it is compared to a parentid.
	 */
	private String departmentID,wftypeid;
	private ContactAdapterSelect adapter;
	private SideBar sidebar;
	/**
	 * Runs on the main thread, where the activity field was created. 1 and 2 mean frequent
	 * contacts were or were not found, 442 means departments loaded, and 433 means none came back
	 * and only dismisses the spinner. Any other code does nothing.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			
			switch (msg.what) {
			case 1:
				if(customProgress != null){
					customProgress.dismiss();
				}
				adapter= new ContactAdapterSelect(ChooseSysUserActivity.this, "choose",issingle);
				List<ContactsModel> listAll=new ArrayList<ContactsModel>();
				// Frequent contacts go first with their own section header switched off, followed
				// by the whole cached list, so one person can appear in both parts.
				for (int i = 0; i < peopleAlwaysUsed.size(); i++) {
					peopleAlwaysUsed.get(i).setIsShowHeader(false);
				}
				listAll.addAll(peopleAlwaysUsed);
				listAll.addAll(ulists);
				adapter.setContacts(listAll);
				adapter.setIsShowHeader(true);
				adapter.setNum(peopleAlwaysUsed.size());
				allusers.setAdapter(adapter);
				break;

			case 2:
				if(customProgress != null){
					customProgress.dismiss();
				}
				adapter= new ContactAdapterSelect(ChooseSysUserActivity.this, "choose",issingle);
				adapter.setContacts(ulists);
				adapter.setIsShowHeader(false);
				allusers.setAdapter(adapter);
				break;
			case 433:
				if(customProgress != null){
					customProgress.dismiss();
				}
				break;
			case 442:
				// No null check is needed: onCreate always creates customProgress before any
				// worker thread is started.
				customProgress.dismiss();
				// Level 2 shows the root departments; deeper levels need departmentID, which
				// initPath has already set by this point.
				if (level == 2) {
					initListview2();
				}else{
					initListview3();
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_chooseperson);
		setTitle("发送对象");
		initBottom();
		customProgress=new CustomProgress(this);
		usermodule = new UserModule(this);
		userModel = new UserModel();
		// The local user replaces the empty model; its getUserID is what both worker threads send
		// to the modules.
		userModel = usermodule.getlocalUser();
		departmentModule=new DepartmentModule(this);
		departmentModel=new DepartmentModel();
		workFlowModule=new WorkFlowModule(this);
		departmentlist=new ArrayList<DepartmentModel>();
		data=new ArrayList<HashMap<String,String>>();
		// Defaults to 1 when the extra is absent, so a plain launch shows the contact list.
		level=getIntent().getIntExtra("level", 1);
		issingle=getIntent().getBooleanExtra("issingle", false);
		wftypeid=getIntent().getStringExtra("wftypeid");
		ch_dapartlist=(LinearLayout)findViewById(R.id.ch_dapartlist);
		initview();
		// Registration order gives each screen the index level - 1 (level 1 at index 0, level 3 at
		// index 2), which the breadcrumb handlers rely on to pop screens by index.
		YJApplication.departments.add(this);
		if (level==1) {
			initview0();
			getUsers();
		}else{

			// Both branches do the same thing: show the spinner, start the department load, and
			// add this level's breadcrumb. initPath runs before the load finishes.
			if (level==2) {
				customProgress = CustomProgress.show(ChooseSysUserActivity.this, "加载中...", true, null);
				getDepartList();
				initPath();
			}else{
				customProgress = CustomProgress.show(ChooseSysUserActivity.this, "加载中...", true, null);
				getDepartList();		
				initPath();
			}

		}
		// Only when a wftypeid extra was given. At level 1 getUsers then leaves the list without
		// an adapter, so handler code 1 or 2 sets it.
		if(wftypeid!=null){
			getPeopleAlwaysUsed();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ch_dapartlist.removeAllViews();
		// The breadcrumb handlers may already have removed this instance, so removal is
		// conditional.
		if (YJApplication.departments.contains(this)) {
			YJApplication.departments.remove(this);
		}
		// Level 2 added two crumbs (the root and "部门") and so clears the path. A level k above 2
		// added only the crumb at index k - 1; for example, level 4 removes index 3.
		if (level==2) {
			YJApplication.departmentpath.clear();
		}else {
			if (level>2) {
				if (YJApplication.departmentpath.size()>level-1) {
					YJApplication.departmentpath.remove(level-1);
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The crumb views are shared by all screens. A View can have only one parent, so they must
		// leave this bar before another screen adds them to its own.
		ch_dapartlist.removeAllViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (YJApplication.departmentpath.size()>0) {
			// Adds the first `level` crumbs. For example, level 2 re-adds indices 0 and 1, and
			// level 3 re-adds 0 to 2.
			for (int i = 0; i < level; i++) {
				ch_dapartlist.addView(YJApplication.departmentpath.get(i));
			}
		}
		// Redraws so that department counts and check marks include picks made on deeper screens.
		if(chooseAdapter!=null){
			chooseAdapter.notifyDataSetChanged();	
		}

	}

	public void initview() {

		choosedepart = (RelativeLayout)findViewById(R.id.ch_choosedepart);
		linnnnn = (LinearLayout)findViewById(R.id.linnnnnnn);
		serchbar = (RelativeLayout)findViewById(R.id.serchbar);
		serchbar.setVisibility(View.GONE);
		query = (EditText)findViewById(R.id.query);
		searchclear = (ImageButton)findViewById(R.id.search_clear);
		seledapart = (CheckBox)findViewById(R.id.ch_selectdepart);
		selectall = (CheckBox)findViewById(R.id.ch_selectall);
		// ispublic == 0 is treated as "everyone selected" by this screen. Unchecking any person or
		// department here sets it back to -1.
		if (MessageSendActivity.ispublic==0) {
			selectall.setChecked(true);
		}
		allusers = (ListView)findViewById(R.id.ch_allusers);
		sidebar = (SideBar) findViewById(R.id.sidebar);
		tvback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ChooseSysUserActivity.this.finish();				
			}
		});

		tvset.setVisibility(View.GONE);
		tvsend.setVisibility(View.VISIBLE);
		tvsend.setText("保存");

		// Single mode has no save action, because picking a row ends the flow.
		if (issingle) {
			tvsend.setVisibility(View.GONE);
		}
		tvsend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Result code 4 is set on this instance only. Every registered picker is then
				// finished, starting from index 0.
				setResult(4);
				for (int i = 0; i < YJApplication.departments.size(); i++) {
					YJApplication.departments.get(i).finish();
				}
			}
		});

	}
	private void initview0() {
		if (issingle) {
			linnnnn.setVisibility(View.GONE);
		}
		serchbar.setVisibility(View.VISIBLE);
		initSerchbar();
		choosedepart.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the level-2 department browser. wftypeid is not passed on, so deeper
				// screens never load frequent contacts.
				startActivity(new Intent(ChooseSysUserActivity.this, ChooseSysUserActivity.class).putExtra("level", level+1).putExtra("issingle",issingle));	

			}
		});
		allusers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View text, int position,
					long id) {
				if (issingle) {
					CheckBox checkBox = (CheckBox)text.findViewById(R.id.check_choose_person);
					// Set first: the row's check listener closes the stack during performClick.
					setResult(455);
					checkBox.performClick();
					for (int i = 0; i < YJApplication.departments.size(); i++) {
						YJApplication.departments.get(i).finish();
					}
				}else {
					CheckBox checkBox = (CheckBox)text.findViewById(R.id.check_choose_person);
					checkBox.performClick();
				}
			}
		});
		selectall.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles between clearing every pick and adding every cached contact not already
				// picked. Matching is by id, so existing entries are not duplicated.
				if (MessageSendActivity.ispublic==0) {
					MessageSendActivity.ispublic=-1;
					YJApplication.choosedPerson.clear();
					adapter.notifyDataSetChanged();
				}else {
					MessageSendActivity.ispublic=0;
					for (int i = 0; i < ulists.size(); i++) {
						boolean beChoosed = false;
						for (int j = 0; j < YJApplication.choosedPerson.size(); j++) {
							if (ulists.get(i).getItemid().equals(YJApplication.choosedPerson.get(j).get("id"))) {
								beChoosed = true;
							}
						}
						if (!beChoosed) {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("name", ulists.get(i).getTruename());
							map.put("id", ulists.get(i).getItemid());
							YJApplication.choosedPerson.add(map);
						}
					}
					adapter.notifyDataSetChanged();
				}

			}
		});
	}
	private void initSerchbar() {

		query.addTextChangedListener(new TextWatcher() {

			// beforeTextChanged records the old text and onTextChanged compares it with the new
			// text. When the new text extends the old one (for example "zh" to "zha"), only the
			// rows already shown are filtered; otherwise, as in deleting back to "z", the search
			// restarts from ulists.
			private String startText = null;
			private String endText = null;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				endText = s.toString();
				if (!endText.equals(startText)) {
					if (endText.startsWith(startText)) {
						setSearchContacts(endText, true);
					} else {
						setSearchContacts(endText, false);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				startText = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (query.getText() != null && !"".equals(query.getText().toString())) {
					searchclear.setVisibility(View.VISIBLE);
				} else {
					searchclear.setVisibility(View.GONE);
				}
			}
		});
		searchclear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				query.getText().clear();
				hideSoftKeyboard();
			}
		});
	}
	void hideSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager) 
				getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard only when the window is not already in the hidden input state and
		// some view holds focus, since the window token comes from that view.
		if(getWindow().getAttributes().softInputMode !=  
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if(getCurrentFocus()!=null)
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	/**
	 * 模糊查询
	 * @param param
	 * @param isAppend
	 */
	public void setSearchContacts(String param, boolean isAppend) {
		List<ContactsModel> contactsShow = null;
		// Appending narrows the adapter's current rows, which already match the shorter query,
		// instead of scanning the full list again.
		if (isAppend) {
			contactsShow = adapter.getContacts();
		} else {
			contactsShow = ulists;
		}
		List<ContactsModel> contactsTemp = new ArrayList<ContactsModel>();
		int workType = getWordType(param);

		// An empty query shows the unfiltered list, and the alphabet sidebar is usable only then.
		sidebar.setVisibility(workType == 0 ? View.VISIBLE : View.INVISIBLE);
		if (workType == 0) {
			contactsTemp = contactsShow;
		} else {
			// Type 1 and type 3 match the raw query as a substring of the name. Type 2 matches
			// when the name's pinyin starts with the query's pinyin, or when
			// PingYinUtil.getFirstSpell of the name contains the uppercased query.
			String pinyinParam = PingYinUtil.getPingYin(param).toUpperCase();
			for (int i = 0; i < contactsShow.size(); i++) {
				String name = contactsShow.get(i).getTruename();
				String pinyinName = PingYinUtil.getPingYin(name).toUpperCase();
				boolean isWholeName = (workType == 1 && name.contains(param));
				boolean isPartMatch = (workType == 2 && (pinyinName.startsWith(pinyinParam) || PingYinUtil.getFirstSpell(name).toUpperCase().contains(param.toUpperCase())));
				boolean isMixed = (workType == 3 && name.contains(param));
				if (isWholeName || isPartMatch || isMixed) {
					// Rows named "部门" or "群聊" are never returned as search hits.
					if(!name.equals("部门") && !name.equals("群聊")){
						contactsTemp.add(contactsShow.get(i));
					}
				}
			}
		}
		adapter.setContacts(contactsTemp);
		adapter.notifyDataSetChanged();
	}
	/**
	 * 判断输入模式：
	 * -0 为空
	 * -1 为中文
	 * -2 为英文
	 * -3 为混合输入
	 * @param word
	 * @return
	 */
	private int getWordType(String word) {
		int type = 0;
		if (word == null || TextUtils.isEmpty(word.trim())) {
			return 0;
		}
		// Only the first trimmed, uppercased character decides between letters and other input.
		// For example, "ab" gives 2, "a1" gives 3, and both "张" and "1a" give 1.
		word = word.trim().toUpperCase();
		if (word.charAt(0) >= 'A' && word.charAt(0) <= 'Z') {//英文或混合
			for (int i = 0; i < word.length(); i++) {
				if (word.charAt(i) < 'A' || word.charAt(i) > 'Z') {
					return 3;//混合
				}
			}
			return 2;//英文
		} else {//中文
			type = 1;
		}
		return type;
	}

	public void initPath(){


		// Department screens swap the level-1 controls for the breadcrumb bar.
		ch_dapartlist.setVisibility(View.VISIBLE);
		choosedepart.setVisibility(View.GONE);
		linnnnn.setVisibility(View.GONE);
		if (level==2) {
			// Root crumb: the "通讯录" label followed by an arrow.
			LinearLayout lin = new LinearLayout(this); 
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			TextView textView = new TextView(this);
			textView.setTextSize(15);
			textView.setLayoutParams(params);
			textView.setText("通讯录");
			textView.setTextColor(Color.parseColor("#1A9BEE"));
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(params);
			imageView.setImageDrawable(getResources().getDrawable(R.drawable.right_arrow_icon));

			lin.setOrientation(LinearLayout.HORIZONTAL);
			lin.setLayoutParams(params);
			lin.addView(textView);
			lin.addView(imageView);
			lin.setGravity(Gravity.CENTER_VERTICAL);
			lin.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// Finishes and unregisters every picker above index 0, from the top down, then
					// restores the level-1 controls. Unregistering here is why onDestroy checks
					// contains before it removes.
					for (int i =  YJApplication.departments.size()-1; i>0; i--) {
						YJApplication.departments.get(i).finish();
						YJApplication.departments.remove(i);
						if (i==1) {
							YJApplication.departmentpath.clear();
						}else {
							if (i>1) {
								YJApplication.departmentpath.remove(level-1);
							}
						}
					}
					ch_dapartlist.setVisibility(View.GONE);
					choosedepart.setVisibility(View.VISIBLE);
					linnnnn.setVisibility(View.VISIBLE);
				}
			});
			YJApplication.departmentpath.add(lin);

			LinearLayout lin2 = new LinearLayout(this); 
			TextView textView2 = new TextView(this);
			textView2.setTextSize(15);
			textView2.setLayoutParams(params);
			textView2.setText("部门");
			textView2.setTextColor(Color.parseColor("#1A9BEE"));
			lin2.setOrientation(LinearLayout.HORIZONTAL);
			lin2.setLayoutParams(params);
			lin2.addView(textView2);
			lin2.setGravity(Gravity.CENTER_VERTICAL);
			lin2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// Pops every screen above index 1 (levels 3 and up), together with the crumb
					// at the same index, which leaves the level-2 list on top.
					for (int i =  YJApplication.departments.size()-1; i >1; i--) {
						YJApplication.departments.get(i).finish();
						YJApplication.departments.remove(i);
						YJApplication.departmentpath.remove(i);
					}
				}
			});
			YJApplication.departmentpath.add(lin2);
		}else {
			// Deeper crumb: an arrow followed by this department's name, tagged with the level.
			String Dname = getIntent().getStringExtra("name");
			departmentID = getIntent().getStringExtra("id");
			final LinearLayout lin = new LinearLayout(this); 
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(params);
			imageView.setImageDrawable(getResources().getDrawable(R.drawable.right_arrow_icon));
			TextView textView = new TextView(this);
			textView.setTextSize(15);
			textView.setLayoutParams(params);
			textView.setText(Dname);
			textView.setTextColor(Color.parseColor("#1A9BEE"));
			lin.addView(imageView);
			lin.addView(textView);
			lin.setLayoutParams(params);
			lin.setTag(level);
			lin.setGravity(Gravity.CENTER_VERTICAL);
			lin.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Keeps indices 0 to tag - 1. For example, with five screens registered and
					// tag 3, it finishes indices 4 and 3 and removes their crumbs, leaving levels
					// 1 to 3.
					for (int i =  YJApplication.departments.size()-1; i > (Integer)lin.getTag()-1; i--) {
						YJApplication.departments.get(i).finish();
						YJApplication.departments.remove(i);
						YJApplication.departmentpath.remove(i);
					}
				}
			});
			YJApplication.departmentpath.add(lin);
		}
	}

	private void getUsers() {
		// Previous picks are marked checked by matching the true name against the stored "name",
		// not by id.
		ulists = usermodule.getusersByCache();
		if (YJApplication.choosedPerson.size() > 0) {
			for (int i = 0; i < ulists.size(); i++) {
				for (int j = 0; j < YJApplication.choosedPerson.size(); j++) {
					if (ulists.get(i).getTruename().equals(YJApplication.choosedPerson.get(j).get("name"))) {
						ulists.get(i).ischecked = true;
					}
				}
			}
		}
		// With a wftypeid the adapter is set later by the handler, once the frequent-contact load
		// returns.
		if(wftypeid==null){
			adapter = new ContactAdapterSelect(this, "choose",issingle);
			adapter.setContacts(ulists);
			adapter.setIsShowHeader(false);
			allusers.setAdapter(adapter);
		}
		sidebar.setListView(allusers);
		sidebar.setVisibility(View.VISIBLE);
	}

	private void sortUsers() {
		if (ulists != null && ulists.size() > 0) {
			Collections.sort(ulists, new Comparator<ContactsModel>() {

				@Override
				public int compare(ContactsModel lhs, ContactsModel rhs) {
					// Orders names by the uppercased PingYinUtil.getFirstSpell strings. If that
					// call throws, the pair counts as equal (0).
					int ret_code = 0;
					try {
						ret_code = PingYinUtil.getFirstSpell(lhs.getTruename()).toUpperCase().compareTo(PingYinUtil.getFirstSpell(rhs.getTruename()).toUpperCase());
					} catch (Exception e) {

					}
					return ret_code;
				}
			});
		}
	}


	private void getDepartList() {

		new Thread(){
			public void run() {
				// departmentlist is replaced on the worker thread and read by the main thread only
				// after the message below is handled.
				departmentlist= departmentModule.getDepartmentModel(true,userModel.getUserID());
				Message msg =new Message();
				// An empty result posts 433, which only dismisses the spinner and leaves the list
				// empty.
				if (departmentlist.size()>0) {
					msg.what=442;
				}else {
					msg.what=433;
				}
				handler.sendMessage(msg);
			};
		}.start();
	}

	private void initListview2() {


		for (int i = 0; i < departmentlist.size(); i++) {
			// A parentid of -1 marks a top-level department.
			if (departmentlist.get(i).parentid==-1) {
				HashMap<String, String>  map = new HashMap<String,String>();
				map.put("name",departmentlist.get(i).departname);
				map.put("id",departmentlist.get(i).itemid+"");
				map.put("type", "depart");
				data.add(map);
			}
		}


		chooseAdapter = new  ChooseAdapter(data,issingle);
		allusers.setAdapter(chooseAdapter);
		allusers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View text, int position,
					long id) {
				// Each row opens the next level with that department's name and id.
				startActivity(new Intent(ChooseSysUserActivity.this, ChooseSysUserActivity.class)
				.putExtra("name", data.get(position).get("name"))
				.putExtra("id", data.get(position).get("id"))
				.putExtra("level", level+1).putExtra("issingle",issingle));	

			}
		});

	}
	private void initListview3() {

		for (int i = 0; i < departmentlist.size(); i++) {
				// Child departments are listed first, then the department's own members from the
				// database.
				if (departmentlist.get(i).parentid==Integer.valueOf(departmentID)) {
					HashMap<String, String>  map = new HashMap<String,String>();
					map.put("name",departmentlist.get(i).departname);
					map.put("id",departmentlist.get(i).itemid+"");
					map.put("type", "depart");
					data.add(map);
				}
		}

		ArrayList<ContactsModel> DPersons= usermodule.getContactsByDepartidByDB(departmentID);
		for (int i = 0; i < DPersons.size(); i++) {
			HashMap<String, String>  map = new HashMap<String,String>();
			map.put("name",DPersons.get(i).getTruename());
			map.put("id",DPersons.get(i).getItemid());
			map.put("photo",DPersons.get(i).getFup_files());
			map.put("type", "person");
			data.add(map);
		}
		chooseAdapter = new  ChooseAdapter(data,issingle);
		allusers.setAdapter(chooseAdapter);
		allusers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View text, int position,
					long id) {
				if (data.get(position).get("type").equals("depart")) {
					startActivity(new Intent(ChooseSysUserActivity.this, ChooseSysUserActivity.class)
					.putExtra("name", data.get(position).get("name"))
					.putExtra("id", data.get(position).get("id"))
					.putExtra("level", level+1).putExtra("issingle",issingle));	
				}else {
					if (issingle) {
						CheckBox checkBox = (CheckBox)text.findViewById(R.id.check_choose_person);
						// Result 455 is set on the first registered picker (level 1), not on this
						// one, before the click fires the row listener that finishes the stack.
						YJApplication.departments.get(0).setResult(455);
						checkBox.performClick();
						for (int i = 0; i < YJApplication.departments.size(); i++) {
							YJApplication.departments.get(i).finish();
						}
					}else{
						CheckBox checkBox = (CheckBox)text.findViewById(R.id.check_choose_person);
						checkBox.performClick();
					}
				}
			}
		});
	}
	/**
	 * saveflag holds one selected state per row. It is sized from data at construction, so data is
	 * filled before the adapter is made.
	 */
	class ChooseAdapter extends BaseAdapter{
		private ArrayList<HashMap<String, String>>data;
		private boolean[] saveflag;
		private boolean issingle;
		public ChooseAdapter(ArrayList<HashMap<String,String>>data,boolean issingle){
			this.data=data;
			this.saveflag = new boolean[data.size()];
			this.issingle=issingle;
		}
		@Override
		public int getCount() {

			return data.size();
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is ignored, so listeners and
			// check state are rebound each time.
			convertView = getLayoutInflater().inflate(R.layout.contact_list_item, null);
			TextView tv_letter=(TextView) convertView.findViewById(R.id.tv_letter);
			tv_letter.setVisibility(View.GONE);
			TextView tvName =(TextView)convertView.findViewById(R.id.name);
			TextView depart=(TextView)convertView.findViewById(R.id.part);
			depart.setVisibility(View.GONE);
			final CircleImageView imageView = (CircleImageView)convertView.findViewById(R.id.head);
			final CheckBox checkBox = (CheckBox)convertView.findViewById(R.id.check_choose_person);
			ImageView arrow = (ImageView)convertView.findViewById(R.id.arrowwwwww);
			final TextView count = (TextView)convertView.findViewById(R.id.havechoosed_count);
			if (issingle) {
				checkBox.setVisibility(View.VISIBLE);
				// In single mode a check change by the user finishes every picker. Department rows
				// then hide this checkbox.
				checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
						for (int i = 0; i < YJApplication.departments.size(); i++) {
							YJApplication.departments.get(i).finish();
						}
					}
				});
			}else {
				checkBox.setVisibility(View.VISIBLE);
			}

			if (data.get(position).get("type").equals("depart")) {
				if (issingle) {
					checkBox.setVisibility(View.GONE);

				}else {
					checkBox.setVisibility(View.VISIBLE);
				}

				// The count covers the whole subtree: the members of this department and of every
				// descendant found in departmentlist.
				int count0= getCountFromDepart(data.get(position).get("id"));
				if (count0>0) {
					// The listener is removed before setChecked so that marking the row does not
					// trigger the single-mode handler that finishes the stack.
					checkBox.setOnCheckedChangeListener(null);
					checkBox.setChecked(true);
					saveflag[position]=true;
					count.setVisibility(View.VISIBLE);
					count.setText("已选"+count0+"人");
				}

				checkBox.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Unchecking removes every member of the subtree from the picks. Checking
						// adds them and shows the total from addAllPersonInDepart.
						if (saveflag[position]) {
							deleteAllPersonIndepart(data.get(position).get("id"));
							count.setVisibility(View.GONE);
							saveflag[position]=false;
							if (MessageSendActivity.ispublic==0) {
								MessageSendActivity.ispublic=-1;
							}
						}else {
							if (!saveflag[position]) {
								int count2=addAllPersonInDepart(data.get(position).get("id"));
								count.setVisibility(View.VISIBLE);
								count.setText("已选"+count2+"人");
								saveflag[position]=true;
							}
						}
					}
				});
				arrow.setVisibility(View.VISIBLE);
				tvName.setText(data.get(position).get("name"));
				imageView.setImageResource(R.drawable.image_bumen);
			}else{
				// A person row starts checked when its id is already among the picks. The listener
				// is cleared first for the same reason as for department rows.
				for (int i = 0; i < YJApplication.choosedPerson.size(); i++) {
					if (YJApplication.choosedPerson.get(i).get("id").equals(data.get(position).get("id"))) {
						checkBox.setOnCheckedChangeListener(null);
						checkBox.setChecked(true);
						saveflag[position]=true;
					}
				}
				// The single-mode listener is attached again after the initial setChecked, so only
				// a later user change ends the stack.
				if (issingle) {
					checkBox.setVisibility(View.VISIBLE);
					checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
							for (int i = 0; i < YJApplication.departments.size(); i++) {
								YJApplication.departments.get(i).finish();
							}
						}
					});
				}else {
					checkBox.setVisibility(View.VISIBLE);
				}
				String name=data.get(position).get("name");
				tvName.setText(name);
				checkBox.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Toggles this person's entry in choosedPerson by id and keeps saveflag in
						// step with it.
						if (saveflag[position]) {
							for (int i = 0; i < YJApplication.choosedPerson.size(); i++) {
								if (YJApplication.choosedPerson.get(i).get("id").equals(data.get(position).get("id"))) {
									YJApplication.choosedPerson.remove(i);
								}
							}
							saveflag[position]=false;
							if (MessageSendActivity.ispublic==0) {
								MessageSendActivity.ispublic=-1;
							}
						}else {
							if (!saveflag[position]) {
								HashMap<String,String> map=new HashMap<String, String>();
								map.put("name", data.get(position).get("name"));
								map.put("id", data.get(position).get("id"));
								YJApplication.choosedPerson.add(map);
								saveflag[position]=true;
							}
						}
					}
				});
				try {
					// A blank photo path shows the default head icon; otherwise the image is
					// loaded by URL through Glide.
					if (data.get(position).get("photo").trim().length()>0) {
						try {
							yjconfig yjconfig=new yjconfig(ChooseSysUserActivity.this);
							// The configured URL with its /tel/phonenew.aspx suffix removed is
							// used as the base. The "/" that URLEncoder encodes is put back, so the
							// photo path keeps its folders.
							String path=yjconfig.getURL().replace("/tel/phonenew.aspx", "");
							String url=path+"/"+URLEncoder.encode(data.get(position).get("photo"), "UTF-8").replace("%2F", "/");
							ImageLoader imageLoader = new ImageLoader(ChooseSysUserActivity.this);
							url = url + "?a=100";
							Glide.with(ChooseSysUserActivity.this).load(url).into(imageView);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else {
						imageView.setImageResource(R.drawable.headericon);
					}

				} catch (Exception e) {
					System.out.println(e.getMessage());
				}
			}
			return convertView;
		}

	}

	private int addAllPersonInDepart(String departid){
		int last  = 0;
		// Returns the number of members in the whole subtree, counting people already picked. For
		// example, 3 members (one already picked) plus a child department with 2 members returns 5
		// and adds 4 new entries.
		ArrayList<ContactsModel> departUsers =  usermodule.getContactsByDepartidByDB(departid);
		for (int i = 0; i < departUsers.size(); i++) {
			last++;
			boolean haveselected = false;
			for (int j = 0; j < YJApplication.choosedPerson.size(); j++) {
				if (departUsers.get(i).getItemid().equals(YJApplication.choosedPerson.get(j).get("id"))) {
					haveselected = true;
				}
			}
			if (!haveselected) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("name", departUsers.get(i).getTruename());
				map.put("id", departUsers.get(i).getItemid());
				YJApplication.choosedPerson.add(map);
			}
		}
		int last2 = 0;
		for (int i = 0; i < departmentlist.size(); i++) {
			// Recursion follows parentid links in departmentlist, so it needs the list loaded by
			// getDepartList and numeric department ids.
			if (departmentlist.get(i).parentid==Integer.valueOf(departid)) {
				last2 += addAllPersonInDepart(departmentlist.get(i).itemid+"");
			}
		}

		return last+last2;

	}

	private void deleteAllPersonIndepart(String departid){
		// Removes every pick whose id matches a member of this department, then does the same for
		// each child department.
		ArrayList<ContactsModel> departUsers =  usermodule.getContactsByDepartidByDB(departid);
		for (int i = 0; i < departUsers.size(); i++) {
			for (int j = 0; j < YJApplication.choosedPerson.size(); j++) {
				if (departUsers.get(i).getItemid().equals(YJApplication.choosedPerson.get(j).get("id"))) {
					YJApplication.choosedPerson.remove(j);
				}
			}
		}
		for (int i = 0; i < departmentlist.size(); i++) {
			if (departmentlist.get(i).parentid==Integer.valueOf(departid)) {
				deleteAllPersonIndepart(departmentlist.get(i).itemid+"");
			}
		}
	}

	private int getCountFromDepart(String departid){
		int last  = 0;
		// Counts pick entries whose ids match members across the subtree. A person who has two
		// entries in choosedPerson is counted twice.
		ArrayList<ContactsModel> departUsers =  usermodule.getContactsByDepartidByDB(departid);
		for (int i = 0; i < departUsers.size(); i++) {
			for (int j = 0; j < YJApplication.choosedPerson.size(); j++) {
				if (departUsers.get(i).getItemid().equals(YJApplication.choosedPerson.get(j).get("id"))) {
					last ++;
				}
			}
		}
		int last2 = 0;
		for (int i = 0; i < departmentlist.size(); i++) {
			if (departmentlist.get(i).parentid==Integer.valueOf(departid)) {
				last2 += getCountFromDepart(departmentlist.get(i).itemid+"");
			}
		}

		return last+last2;
	}


	public void getPeopleAlwaysUsed(){
		// The new spinner replaces the reference held in customProgress, and the handler dismisses
		// it when code 1 or 2 arrives.
		customProgress = CustomProgress.show(ChooseSysUserActivity.this, "正在获取常用联系人", true, null);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Loads the frequent contacts for this user and workflow type on a worker thread,
				// then posts 1 if any came back and 2 if none did.
				peopleAlwaysUsed=workFlowModule.getPeopleAlwaysUsed(String.valueOf(userModel.getUserID()),wftypeid);
				Message message=handler.obtainMessage();
				if(peopleAlwaysUsed.size()>0){
					message.what=1;
				}else{
					message.what=2;//没有常用联系人
				}
				handler.sendMessage(message);
			}
		}).start();
	}
}
