/*
 * Shows a zodiac analysis screen for a contact. The zodiac and month arrive as intent extras,
 * initViews binds the text views, and initData fills them from three lookups in the bundled Zodiac
 * table. Each lookup opens its own DBManager connection, queries by the 运势属相 column, decodes BLOB
 * columns as UTF-8 text and closes the database before returning. The dbm and db fields are simply
 * overwritten by each lookup, so no connection stays open between them.
 */
package com.fenvarel.activity.contacts;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvarel.activity.etn.R;
import com.fenvarel.activity.system.YJApplication;
import com.fenvarel.views.BaseActivity;

import java.util.HashMap;

/**
 * 联系人属相查询
 *
 */
public class ContactsShengXiaoActivity extends BaseActivity {
	private String zodiacSring = "";
	private String zodiacMonthSring = "";
	private DBManager dbm;
	private SQLiteDatabase db;
	private TextView zodiac;
	private LinearLayout zodiaclayout;
	private TextView zodiacmatch;
	private TextView zodiacxingge;
	private TextView zodiacmxingge;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		YJApplication.getInstance().addActivity(this);// 每个activity创建的时候都要调用
		setContentView(R.layout.activity_shengxiao);
		setTitle("属相分析");
		initBottom();
		tvback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
	            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		tvset.setVisibility(View.GONE);
		// Both extras are read before initData, which depends on them.
		zodiacSring = this.getIntent().getStringExtra("zodiac");
		zodiacMonthSring = this.getIntent().getStringExtra("zodiacmonth");
		initViews();
		initData();
	}

	private void initViews() {
		zodiac = (TextView) findViewById(R.id.contact_zodiac);
		zodiaclayout = (LinearLayout) findViewById(R.id.zodiac);
		zodiacmatch = (TextView) findViewById(R.id.contact_zodiacmatch);
		zodiacxingge = (TextView) findViewById(R.id.contact_zodiacxingge);
		zodiacmxingge = (TextView) findViewById(R.id.contact_zodiacmxingge);
	}

	private void initData() {
		zodiac.setText(zodiacSring);
		HashMap<String, String> map = getPipei(zodiacSring);
		// With no matching row the map is empty, so each get returns null into the joined text.
		String pipei = "大吉属相："+map.get("daji")+"    次吉属相："+map.get("ciji")+"    相克属相："+map.get("xiangke");
		zodiacmatch.setText(pipei);
		String xingge = getXingge(zodiacSring);
		zodiacxingge.setText(xingge);
		// The month column names use 一 for the first month, so a 正 in the month extra is rewritten
		// to 一, which picks the column 一月性格命运分析.
		String mxingge = getMonthXingge(zodiacSring, zodiacMonthSring.replace("正", "一"));
		zodiacmxingge.setText(mxingge);
	}

	private HashMap<String, String> getPipei(String zodiac) {
		HashMap<String, String> map = new HashMap<String, String>();
		dbm = new DBManager(this);
		dbm.openDatabase();
		db = dbm.getDatabase();
		try {
			String adsql = "select 大吉属相,次吉属相,相克属相  from Zodiac where 运势属相  = ?";
			Cursor cur = db.rawQuery(adsql, new String[] {zodiac});
			cur.moveToFirst();
			// The row count guards the reads; with no row the method returns an empty map.
			if (cur.getCount() > 0) {
				byte[] dajibb = cur.getBlob(cur.getColumnIndex("大吉属相"));
				// Texts are stored as BLOBs and decoded as UTF-8; the checked encoding exception
				// is absorbed by the catch below.
				String daji = new String(dajibb, "utf-8");
				byte[] cijibb = cur.getBlob(cur.getColumnIndex("次吉属相"));
				String ciji = new String(cijibb, "utf-8");
				byte[] xiangkebb = cur.getBlob(cur.getColumnIndex("相克属相"));
				String xiangke = new String(xiangkebb, "utf-8");
				map.put("daji", daji);
				map.put("ciji", ciji);
				map.put("xiangke", xiangke);
			}
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Closing happens after the try, so it also runs when the query throws.
		dbm.closeDatabase();
		db.close();
		return map;
	}

	private String getXingge(String zodiac) {
		// Stays empty when no row matches or the query fails.
		String xingge = "";
		dbm = new DBManager(this);
		dbm.openDatabase();
		db = dbm.getDatabase();
		try {
			String adsql = "select 总体性格分析  from Zodiac where 运势属相  = ?";
			Cursor cur = db.rawQuery(adsql, new String[] {zodiac});
			cur.moveToFirst();
			if (cur.getCount() > 0) {
				byte[] xinggebb = cur.getBlob(cur.getColumnIndex("总体性格分析"));
				xingge = new String(xinggebb, "utf-8");
			}
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		dbm.closeDatabase();
		db.close();
		return xingge;
	}

	private String getMonthXingge(String zodiac, String month) {
		String xingge = "";
		dbm = new DBManager(this);
		dbm.openDatabase();
		db = dbm.getDatabase();
		try {
			// 列名不能用参数绑定，按标识符加引号
			String adsql = "select  \""+month.replace("\"", "\"\"")+"月性格命运分析\"  from Zodiac where 运势属相  = ?";
			Cursor cur = db.rawQuery(adsql, new String[] {zodiac});
			cur.moveToFirst();
			if (cur.getCount() > 0) {
				// The cursor reports the column under its unquoted name, so the lookup uses month
				// without escaping.
				byte[] xinggebb = cur.getBlob(cur.getColumnIndex(month+"月性格命运分析"));
				xingge = new String(xinggebb, "utf-8");
			}
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		dbm.closeDatabase();
		db.close();
		return xingge;
	}
}
