package com.fenvarel.module.contact;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fenvarel.baseplatform.communication.yjclient;
import com.fenvarel.baseplatform.datastorage.DBhelper;
import com.fenvarel.model.ContactsModel;
import com.fenvarel.module.works.WorkDetialsModule;
import com.fenvarel.util.util;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The colleagues' birthdays and zodiacs, read from the contacts table that UserModule keeps
 * (contacts.db, column birthday), with this module's own table contactnotice holding whether the
 * user was already reminded of a birthday; plus the user's head image and zodiac right on the
 * gateway.
 */
public class ContactModule {
	private static final String CONTACTSDB = "contacts.db";
	/** The twelve zodiac animals from the year of the monkey (year % 12 == 0) on. */
	private static final String ZODIACS = "猴鸡狗猪鼠牛虎兔龙蛇马羊";
	private Context context;
	private String MYTAG = "module.contact.ContactModule";

	public ContactModule(Context context) {
		this.context = context;
	}

	private DBhelper open() {
		DBhelper dBhelper = new DBhelper();
		dBhelper.openOrCreateDatabase(context, CONTACTSDB, "contacts");
		// contacts.db is created elsewhere, so this module adds its own table on every open. Each
		// caller closes the helper it gets.
		dBhelper.db.execSQL("CREATE TABLE IF NOT EXISTS contactnotice(itemid integer, isnotice varchar)");
		return dBhelper;
	}

	/**
	 * Colleagues whose birthday (yyyy-MM-dd) is known, with itemid, truename, departname,
	 * birthday, zodiac (from the birth year) and isNotice ("0" until updateIsNotice sets it).
	 */
	public ArrayList<ContactsModel> getBirthdayListFromDatabase() {
		ArrayList<ContactsModel> list = new ArrayList<ContactsModel>();
		DBhelper dBhelper = open();
		try {
			// The left join gives colleagues with no contactnotice row a null isnotice, read below
			// as "0".
			Cursor cursor = dBhelper.rawQuery("select c.itemid, c.truename, c.departname, c.birthday, n.isnotice"
					+ " from contacts c left join contactnotice n on n.itemid = c.itemid"
					+ " where c.birthday like '____-%'", new String[] {});
			while (cursor.moveToNext()) {
				ContactsModel model = new ContactsModel();
				model.itemid = cursor.getString(0);
				model.truename = cursor.getString(1);
				model.departname = cursor.getString(2);
				model.birthday = cursor.getString(3);
				// For example, "1990-05-01" gives 1990 % 12 = 10, the character at index 10. A
				// year that is not a number throws, which stops reading at that row; the list
				// keeps the rows read before it.
				model.zodiac = String.valueOf(ZODIACS.charAt(Integer.parseInt(model.birthday.substring(0, 4)) % 12));
				model.isNotice = cursor.isNull(4) ? "0" : cursor.getString(4);
				list.add(model);
			}
			cursor.close();
		} catch (Exception e) {
			util.logE(MYTAG, "log===" + e);
		}
		dBhelper.close();
		return list;
	}

	/**
	 * Marks the colleague's birthday as reminded ("1") or to be reminded ("0").
	 */
	public void updateIsNotice(String isnotice, int itemid) {
		DBhelper dBhelper = open();
		// contactnotice has no key, so the delete before the insert keeps one row per colleague.
		dBhelper.db.execSQL("delete from contactnotice where itemid = ?", new Object[] { itemid });
		dBhelper.db.execSQL("insert into contactnotice(itemid, isnotice) values(?, ?)", new Object[] { itemid, isnotice });
		dBhelper.close();
	}

	/**
	 * The user's zodiac, "" when his birthday is unknown.
	 */
	public String getZodiacFromDatabase(int userid) {
		// Reads and parses the whole birthday list on every call.
		for (ContactsModel model : getBirthdayListFromDatabase()) {
			// itemid is compared as text, so userid is turned into a String first.
			if (model.itemid.equals(String.valueOf(userid))) {
				return model.zodiac;
			}
		}
		return "";
	}

	/**
	 * Keeps colleagues whose zodiac is one of those given. The three public methods below differ
	 * only in what the caller passes.
	 */
	private ArrayList<ContactsModel> getPeopleByZodiac(String[] zodiacs) {
		ArrayList<ContactsModel> list = new ArrayList<ContactsModel>();
		for (ContactsModel model : getBirthdayListFromDatabase()) {
			if (Arrays.asList(zodiacs).contains(model.zodiac)) {
				list.add(model);
			}
		}
		return list;
	}

	public ArrayList<ContactsModel> getDajiPeople(String[] zodiacs) {
		return getPeopleByZodiac(zodiacs);
	}

	public ArrayList<ContactsModel> getCijiPeople(String[] zodiacs) {
		return getPeopleByZodiac(zodiacs);
	}

	public ArrayList<ContactsModel> getXiangkePeople(String[] zodiacs) {
		return getPeopleByZodiac(zodiacs);
	}

	private int sendPost(HashMap<String, String> params) {
		try {
			String getPOST = new yjclient(context).sendPost(params);
			JSONObject object = (JSONObject) new JSONTokener(getPOST).nextValue();
			return object.getJSONObject("message").getInt("code");
		} catch (Exception e) {
			util.logE(MYTAG, "log===" + e);
		}
		// A failed request or an unreadable reply also gives 0, which callers cannot tell from a
		// refusal.
		return 0;
	}

	/**
	 * 1 when the user may use the zodiac match (the gateway knows his birthday).
	 */
	public int getZodiacRole(int userid) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("i", "zodiacRole");
		params.put("userid", String.valueOf(userid));
		return sendPost(params);
	}

	/**
	 * Sets the uploaded image at path as the user's head image.
	 */
	public WorkDetialsModule.ReturnMsg updateFaceImg(String userid, String path) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("i", "updateFaceImg");
		params.put("userid", userid);
		params.put("fup_files", path);
		WorkDetialsModule.ReturnMsg returnMsg = new WorkDetialsModule.ReturnMsg();
		returnMsg.return_codeint = sendPost(params);
		// decode fills the message text from the code, including 0 for no reply.
		returnMsg.decode(returnMsg.return_codeint);
		return returnMsg;
	}

	/**
	 * Downloads the image at url; null when it cannot be read.
	 */
	public Bitmap getBitmap(String url) {
		Bitmap bitmap = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			util.logE(MYTAG, "log===" + e);
		}
		// null when the connection or the read fails, or when the data is not an image
		// decodeStream can read.
		return bitmap;
	}
}
