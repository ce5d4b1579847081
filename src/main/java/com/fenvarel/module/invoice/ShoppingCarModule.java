/*
 * Keeps a local SQLite table of shopping cart rows keyed by itemid, reached through one helper
 * built in the constructor for the file shoppingcar.db. Each data method gets a database from that
 * shared helper and runs one insert, query, update or delete on the shoppingcar table. It then
 * closes that database, so the methods do not depend on call order. saveorupdate adds to an
 * existing row's buynum or falls back to save, while updateNum and update overwrite a row in
 * place. destoryDB releases the helper when the owner is finished with it.
 */
package com.fenvarel.module.invoice;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenvarel.model.ShoppingCarModel;

import java.util.ArrayList;

public class ShoppingCarModule {

	/**
	 * Shared by every method and set once in the constructor; only destoryDB closes the helper
	 * itself.
	 */
	private ShoppingCarDBOpenHelper dbOpenHelper = null;

	// 初始化数据库
	public ShoppingCarModule(Context context) {
		dbOpenHelper = new ShoppingCarDBOpenHelper(context, "shoppingcar.db");
	}

	/**
	 * 在数据库中加入数据
	 */
	public void save(ShoppingCarModel model) {
		// Inserts a new row with all seven columns taken from the model. Unlike saveorupdate, it
		// does no lookup by itemid first.
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("itemid", model.getItemid());
		values.put("pic", model.getPic());
		values.put("title", model.getTitle());
		values.put("buynum", model.getBuynum());
		values.put("costprice", model.getCostPrice());
		values.put("saleprice", model.getSaleprice());
		values.put("storagenum", model.getStoragenum());
		try {
			// insert returns the new row id or -1, and that result is not passed back to the
			// caller.
			db.insert("shoppingcar", null, values);
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 更新数据库中数据
	/**
	 * 跟updateNum区别在于这里添加是加上原来数据库属性值
	 */
	public void saveorupdate(ShoppingCarModel model) {
		// Looks up the row for the model's itemid. If one exists, the new buynum is the model's
		// buynum plus the stored one, e.g. stored 3 and model 2 give 5. With no matching row, the
		// model is inserted as is through save.
		int itid = model.getItemid();
		boolean isHave = false;
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery(
				"select * from shoppingcar where itemid = ?",
				new String[] { String.valueOf(itid) });
		if (cursor.getCount() == 0) {
			isHave = false;
		} else {
			if (cursor.moveToFirst()) {
				isHave = true;
				cursor.getInt(cursor.getColumnIndex("buynum"));
			}
		}
		if (isHave) {
			ContentValues values = new ContentValues();

			// Every column except buynum is written back with the value already stored, so the
			// model's pic, title, prices and storage count are ignored and only the quantity
			// changes.
			int itemid = cursor.getInt(cursor.getColumnIndex("itemid"));
			String pic = cursor.getString(cursor.getColumnIndex("pic"));
			String title = cursor.getString(cursor.getColumnIndex("title"));
			// The stored buynum is read as an int and added as a double, so the value put back is
			// a double.
			double buynum = model.getBuynum()
					+ (double) cursor.getInt(cursor.getColumnIndex("buynum"));
			String costprice = cursor.getString(cursor
					.getColumnIndex("costprice"));
			String saleprice = cursor.getString(cursor
					.getColumnIndex("saleprice"));
			String storagenum = cursor.getString(cursor
					.getColumnIndex("storagenum"));

			values.put("itemid", (int) itemid);
			values.put("pic", pic);
			values.put("title", title);
			values.put("buynum", buynum);
			values.put("costprice", costprice);
			values.put("saleprice", saleprice);
			values.put("storagenum", storagenum);
			try {
				// The where clause matches on the model's itemid, the same key the lookup used.
				db.update("shoppingcar", values, "itemid=?",
						new String[] { String.valueOf(model.getItemid()) });
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// No existing row, so the model is added as a fresh row.
			save(model);
		}
	}

	// 更新数据库中的属性
	public void updateNum(ShoppingCarModel model) {
		// Same lookup as saveorupdate, but buynum is replaced with the model's value instead of
		// added, e.g. stored 3 and model 2 leave 2. When no row matches, nothing is written.
		int itid = model.getItemid();
		boolean isHave = false;

		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery(
				"select * from shoppingcar where itemid = ?",
				new String[] { String.valueOf(itid) });
		if (cursor.getCount() == 0) {
			isHave = false;
		} else {
			if (cursor.moveToFirst()) {
				isHave = true;
			}
		}
		if (isHave) {
			ContentValues values = new ContentValues();
			int itemid = cursor.getInt(cursor.getColumnIndex("itemid"));
			String pic = cursor.getString(cursor.getColumnIndex("pic"));
			String title = cursor.getString(cursor.getColumnIndex("title"));
			double buynum = model.getBuynum(); // 更新后的数据
			String costprice = cursor.getString(cursor
					.getColumnIndex("costprice"));
			String saleprice = cursor.getString(cursor
					.getColumnIndex("saleprice"));
			String storagenum = cursor.getString(cursor
					.getColumnIndex("storagenum"));

			values.put("itemid", (int) itemid);
			values.put("pic", pic);
			values.put("title", title);
			values.put("buynum", buynum);
			values.put("costprice", costprice);
			values.put("saleprice", saleprice);
			values.put("storagenum", storagenum);
			try {
				db.update("shoppingcar", values, "itemid=?",
						new String[] { String.valueOf(model.getItemid()) });
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 按itemid倒序获得全部记录，没有记录时返回null
	public ArrayList<ShoppingCarModel> getAllCarProList() {
		// Builds one model per row in descending itemid order, e.g. stored ids 7, 2 and 5 come
		// back as 7, 5, 2.
		ArrayList<ShoppingCarModel> list = new ArrayList<ShoppingCarModel>();

		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor = db.query("shoppingcar", new String[] { "itemid", "pic",
				"title", "buynum", "costprice", "saleprice", "storagenum" },
				null, null, null, null, "itemid desc", null);
		ShoppingCarModel vo = null;
		while (cursor.moveToNext()) {
			int itemid = cursor.getInt(cursor.getColumnIndex("itemid"));
			String pic = cursor.getString(cursor.getColumnIndex("pic"));
			String title = cursor.getString(cursor.getColumnIndex("title"));
			int buynum = cursor.getInt(cursor.getColumnIndex("buynum"));
			String costPrice = cursor.getString(cursor
					.getColumnIndex("costprice"));
			String saleprice = cursor.getString(cursor
					.getColumnIndex("saleprice"));
			int storagenum = cursor.getInt(cursor
					.getColumnIndex("storagenum"));

			vo = new ShoppingCarModel();
			vo.setItemid(itemid);
			vo.setPic(pic);
			vo.setTitle(title);
			vo.setBuynum(buynum);
			vo.setCostPrice(costPrice);
			vo.setSaleprice(saleprice);
			vo.setstoragenum(storagenum);

			list.add(vo);
		}
		cursor.close();
		db.close();
		if (list == null || list.size() <= 0) {
			list = null;
		}
		return list;
	}

	// 获得数据库中全部属性
	public ArrayList<ShoppingCarModel> getCarListfromDatabase() {
		// Unlike getAllCarProList, an empty table yields an empty list, not null. No order is
		// requested, so rows come back in whatever order SQLite returns them.
		ArrayList<ShoppingCarModel> list = new ArrayList<ShoppingCarModel>();
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		Cursor cursor;
		try {
			cursor = db.rawQuery("select * from shoppingcar ", null);
			ShoppingCarModel vo = null;
			// On an empty result, moveToFirst leaves isAfterLast true, so the loop body never
			// runs.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				int itemid = cursor.getInt(cursor.getColumnIndex("itemid"));
				String pic = cursor.getString(cursor.getColumnIndex("pic"));
				String title = cursor.getString(cursor.getColumnIndex("title"));
				int buynum = cursor.getInt(cursor.getColumnIndex("buynum"));
				String costPrice = cursor.getString(cursor
						.getColumnIndex("costprice"));
				String saleprice = cursor.getString(cursor
						.getColumnIndex("saleprice"));
				int storagenum = cursor.getInt(cursor
						.getColumnIndex("storagenum"));

				vo = new ShoppingCarModel();
				vo.setItemid(itemid);
				vo.setPic(pic);
				vo.setTitle(title);
				vo.setBuynum(buynum);
				vo.setCostPrice(costPrice);
				vo.setSaleprice(saleprice);
				vo.setstoragenum(storagenum);

				list.add(vo);
				cursor.moveToNext();
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		db.close();
		return list;
	}

	// 判断数据库中是否添加过
	public boolean hasDataBase(int itemid) {
		// Returns true when at least one row has this itemid; the row contents are not read.
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		boolean isHave = false;
		Cursor cursor = db.rawQuery(
				"select * from shoppingcar where itemid = ?",
				new String[] { String.valueOf(itemid) });
		if (cursor.getCount() == 0) {
			isHave = false;
		} else {
			isHave = true;
		}
		db.close();
		return isHave;
	}

	// 获得某一个model，还需要判断是否存在
	public ShoppingCarModel getCarModel(int itemid) {
		// Returns null when no row has the itemid, otherwise a model filled from the first
		// matching row. The itemid set on that model is the argument, not a value read from the
		// cursor.
		ShoppingCarModel exsitedModel = new ShoppingCarModel();
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery(
				"select * from shoppingcar where itemid = ?",
				new String[] { String.valueOf(itemid) });
		if (cursor.getCount() == 0) {

			exsitedModel = null;
		} else if (cursor.moveToFirst()) {
			String pic = cursor.getString(cursor.getColumnIndex("pic"));
			String title = cursor.getString(cursor.getColumnIndex("title"));
			int buynum = cursor.getInt(cursor.getColumnIndex("buynum"));
			String costPrice = cursor.getString(cursor
					.getColumnIndex("costprice"));
			String saleprice = cursor.getString(cursor
					.getColumnIndex("saleprice"));
			int storagenum = cursor.getInt(cursor
					.getColumnIndex("storagenum"));

			exsitedModel = new ShoppingCarModel();
			exsitedModel.setItemid(itemid);
			exsitedModel.setPic(pic);
			exsitedModel.setTitle(title);
			exsitedModel.setBuynum(buynum);
			exsitedModel.setCostPrice(costPrice);
			exsitedModel.setSaleprice(saleprice);
			exsitedModel.setstoragenum(storagenum);
		}
		db.close();
		return exsitedModel;
	}

	// 在数据库中删除整条记录
	public void delete(int itemid) {
		// Removes every row with this itemid. The finally block closes the database even if delete
		// throws.
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		try {
			db.delete("shoppingcar", "itemid=?",
					new String[] { String.valueOf(itemid) });
		} finally {
			db.close();
		}
	}

	// 更新整条记录
	public void update(ShoppingCarModel model) {
		// Overwrites the six non-key columns of the row matching the model's itemid with the
		// model's own values. itemid is not among the values, so the key never changes, and when
		// no row matches nothing is written.
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("pic", model.getPic());
		values.put("title", model.getTitle());
		values.put("buynum", model.getBuynum());
		values.put("costprice", model.getCostPrice());
		values.put("saleprice", model.getSaleprice());
		values.put("storagenum", model.getStoragenum());
		db.update("shoppingcar", values, "itemid=?",
				new String[] { String.valueOf(model.getItemid()) });
		db.close();
	}

	/**
	 * Closes the shared helper, guarded in case the field is null.
	 */
	public void destoryDB() {
		if (dbOpenHelper != null) {
			dbOpenHelper.close();
		}
	}

}
