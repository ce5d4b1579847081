/*
 * Shows the local user's colleagues grouped by how well their zodiac sign matches the user's own.
 * onCreate builds the views and helpers, then getZodiac reads the user's sign on a background
 * thread and posts the result to handler. On the main thread, an empty sign reveals ll_space;
 * otherwise canMatchZodiac gets the three related sign sets from getPipei, fetches the people for
 * each set, and fills an expandable list with one always-open group per set. titlelist and alllist
 * are filled in the same order, so group i's title belongs to group i's people.
 */
package com.fenvarel.activity.contacts;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.adapter.ZodiacListAdapter;
import com.fenvarel.baseplatform.utility.yjconfig;
import com.fenvarel.model.ContactsModel;
import com.fenvarel.model.UserModel;
import com.fenvarel.module.contact.ContactModule;
import com.fenvarel.module.users.UserModule;
import com.fenvarel.views.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 属相匹配
 */
public class ZodiacMatchActivity extends BaseActivity {

	private ExpandableListView list;
	private LinearLayout ll_space;

	/**
	 * Written by the background thread in getZodiac and read on the main thread only after the
	 * handler receives message 1.
	 */
	private String zodiac = "";
	private String[] daji = null, ciji = null, xiangke = null;
	HashMap<String, String> map = new HashMap<String, String>();

	private ZodiacListAdapter adapter;
	private ArrayList<ContactsModel> arrayList1 = new ArrayList<ContactsModel>(),
			dajilist, arrayList2 = new ArrayList<ContactsModel>(), cijilist,
			arrayList3 = new ArrayList<ContactsModel>(), xiangkelist;

	private ArrayList<String> titlelist;
	/**
	 * Holds one inner list per group, in the same order as titlelist: strongly favourable,
	 * favourable, then conflicting.
	 */
	private ArrayList<ArrayList<ContactsModel>> alllist;

	private DBManager dbm;
	private SQLiteDatabase db;

	private ContactModule contactModule;
	private UserModule userModule;
	private UserModel userModel;

	private yjconfig config = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_zodiac_matchnew);
		setTitle("属相匹配");
		initBottom();
		initView();
		contactModule = new ContactModule(this);
		userModule = new UserModule(this);
		userModel = userModule.getlocalUser();
		config = new yjconfig(this);
		// These lists must exist before getZodiac runs, because its message can reach
		// canMatchZodiac, which appends to them.
		titlelist = new ArrayList<String>();
		alllist = new ArrayList<ArrayList<ContactsModel>>();
		getZodiac();
	}

	/**
	 * 查询当前属相
	 */
	private void getZodiac() {
		new Thread() {
			@Override
			public void run() {
				try {
					zodiac = contactModule.getZodiacFromDatabase(userModel
							.getUserID());
					Message msg = new Message();
					// An empty or blank sign sends 0, so the handler shows the placeholder layout
					// instead of matching.
					if (zodiac.trim().length() > 0) {
						msg.what = 1;
					} else {
						msg.what = 0;
					}
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 可以匹配
	 */
	private void canMatchZodiac() {
		try {
			map = getPipei(zodiac);
			// Each stored value holds several signs separated by single spaces, so splitting
			// yields the sign names passed to the people queries.
			daji = map.get("daji").split(" ");
			ciji = map.get("ciji").split(" ");
			xiangke = map.get("xiangke").split(" ");
			titlelist.add("与我属相大吉(" + map.get("daji") + ")的人员");
			titlelist.add("与我属相次吉(" + map.get("ciji") + ")的人员");
			titlelist.add("与我属相相克(" + map.get("xiangke") + ")的人员");
			arrayList1 = contactModule.getDajiPeople(daji);
			dajilist = new ArrayList<ContactsModel>();
			for (int i = 0; i < arrayList1.size(); i++) {
				// Skips the current user by comparing the row's itemid with the user ID converted
				// to text.
				if (!(arrayList1.get(i).itemid).equals(String.valueOf(userModel.getUserID()))) {
					ContactsModel model = new ContactsModel();
					// The query row is replaced by the full contact record, and only records with
					// a non-blank truename are kept. The sign from the query row is copied onto
					// the record because the record is fetched by itemid alone.
					model = userModule.getUserByItemid(arrayList1.get(i).itemid);
					if (model.truename.trim().length()>0) {
						model.zodiac=arrayList1.get(i).zodiac;
						dajilist.add(model);
					}
				}
			}
			
			arrayList2 = contactModule.getCijiPeople(ciji);
			cijilist = new ArrayList<ContactsModel>();
			for (int i = 0; i < arrayList2.size(); i++) {
				if (!(arrayList2.get(i).itemid).equals(String.valueOf(userModel.getUserID()))) {
					ContactsModel model = new ContactsModel();
					model = userModule.getUserByItemid(arrayList2.get(i).itemid);
					if (model.truename.trim().length()>0) {
						model.zodiac=arrayList2.get(i).zodiac;
						cijilist.add(model);
					}
				}
			}
			
			arrayList3 = contactModule.getXiangkePeople(xiangke);
			xiangkelist = new ArrayList<ContactsModel>();
			for (int i = 0; i < arrayList3.size(); i++) {
				if (!(arrayList3.get(i).itemid).equals(String.valueOf(userModel.getUserID()))) {
					ContactsModel model = new ContactsModel();
					model = userModule.getUserByItemid(arrayList3.get(i).itemid);
					if (model.truename.trim().length()>0) {
						model.zodiac=arrayList3.get(i).zodiac;
						xiangkelist.add(model);
					}
				}
			}
			alllist.add(dajilist);
			alllist.add(cijilist);
			alllist.add(xiangkelist);
			adapter = new ZodiacListAdapter(this, titlelist, alllist, config.getURL());
			// Every group is expanded once the adapter is set, and the group click listener below
			// keeps them open.
			list.setAdapter(adapter);
			for (int i = 0; i < titlelist.size(); i++) {
				list.expandGroup(i);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		list = (ExpandableListView) findViewById(R.id.zodiac_list);
		list.setGroupIndicator(null);
		ll_space = (LinearLayout) findViewById(R.id.spaceLayout);
		tvset.setVisibility(View.GONE);
		tvback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// The row layout carries the contact's itemid in a text view, and that value is
				// passed to the detail screen.
				TextView itemid = (TextView) v.findViewById(R.id.tvitemid);
				Intent intent = new Intent();
				intent.putExtra("itemid", itemid.getText().toString());
				intent.putExtra("activity", "activity");
				intent.setClass(ZodiacMatchActivity.this,
						ContactsDetailActivity.class);
				startActivity(intent);
				return true;
			}
		});
		list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView arg0, View arg1,
					int arg2, long arg3) {
				// Returning true consumes the click, so groups never collapse.
				return true;
			}
		});

	}

	/**
	 * Created on the main thread and bound to that thread's looper, so canMatchZodiac and all view
	 * changes run on the UI thread even though the message is sent from the background thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ll_space.setVisibility(View.VISIBLE);
				break;
			case 1:
				canMatchZodiac();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Finds the Zodiac row whose fortune sign equals the given sign and returns its three columns
	 * under the keys daji, ciji and xiangke. When no row matches or reading fails, the returned
	 * map is empty.
	 */
	private HashMap<String, String> getPipei(String zodiac) {
		HashMap<String, String> map = new HashMap<String, String>();
		dbm = new DBManager(this);
		dbm.openDatabase();
		db = dbm.getDatabase();
		try {
			String sql = "select 大吉属相,次吉属相,相克属相  from Zodiac where 运势属相  = ?";
			Cursor cursor = db.rawQuery(sql, new String[] { zodiac });
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				// The columns are read as blobs and decoded as UTF-8 text.
				byte[] b = cursor.getBlob(cursor.getColumnIndex("大吉属相"));
				String daji = new String(b, "utf-8");
				b = cursor.getBlob(cursor.getColumnIndex("次吉属相"));
				String ciji = new String(b, "utf-8");
				b = cursor.getBlob(cursor.getColumnIndex("相克属相"));
				String xiangke = new String(b, "utf-8");
				map.put("daji", daji);
				map.put("ciji", ciji);
				map.put("xiangke", xiangke);
			}
			cursor.close();
		} catch (Exception e) {
		}
		dbm.closeDatabase();
		db.close();
		return map;
	}

}
