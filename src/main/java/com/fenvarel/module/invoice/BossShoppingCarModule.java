/*
 * Keeps a shopping cart in the local SQLite table bossshoppingcar, mapping each ShoppingCarModel
 * to the columns itemid, pic, title, buynum, costprice, saleprice, danwei and storagenum, with
 * rows matched by itemid. Each method gets a database handle from the one shared helper, does its
 * work and closes that handle itself, so the methods can be called in any order. saveorupdate
 * either adds to an existing row's quantity or falls through to save for a new item, while
 * updateNum and update overwrite a row only when it already exists. The two readers differ on an
 * empty cart: getAllCarProList returns null and getCarListfromDatabase returns an empty list.
 * destoryDB closes the helper when the owner is done.
 */
package com.fenvarel.module.invoice;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenvarel.model.ShoppingCarModel;

import java.util.ArrayList;

/**
 * 老板购物车
 */
public class BossShoppingCarModule {

    /**
     * Created once per instance; every method asks it for a database again, which reopens the file
     * if an earlier call closed it.
     */
    private BossShoppingCarDBOpenHelper dbOpenHelper = null;

    /**
     * The file name is fixed, so every instance built with the same Context reads and writes the
     * same cart.
     */
    public BossShoppingCarModule(Context context) {
        dbOpenHelper = new BossShoppingCarDBOpenHelper(context,
                "bossshoppingcar.db");
    }
    /**
     * 保存数据库数据
     *
     * @param model
     */
    public void save(ShoppingCarModel model) {
        // Inserts without checking whether the itemid is already present; saveorupdate does that
        // check before delegating here.
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("itemid", model.getItemid());
        values.put("pic", model.getPic());
        values.put("title", model.getTitle());
        values.put("buynum", model.getBuynum());
        values.put("costprice", model.getCostPrice());
        values.put("saleprice", model.getSaleprice());
        values.put("danwei", model.getDanwei());
        values.put("storagenum", model.getStoragenum());
        try {
            db.insert("bossshoppingcar", null, values);
            db.close();

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * 添加,如果购物车已经有该商品则不覆盖而是累加数量
     *
     * @param model
     */
    public void saveorupdate(ShoppingCarModel model) {

        int itid = model.getItemid();
        boolean isHave = false;
        int end_buy_num = 0;
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(
                "select * from bossshoppingcar where itemid = ?",
                new String[]{String.valueOf(itid)});
        // No matching row means the item is new; otherwise the first matching row supplies the
        // values that are written back.
        if (cursor.getCount() == 0) {
            isHave = false;
        } else {
            if (cursor.moveToFirst()) {
                isHave = true;
                end_buy_num = cursor
                        .getInt(cursor.getColumnIndex("buynum"));
            }
        }
        if (isHave) {
            // 如果存在就修改
            ContentValues values = new ContentValues();

            values.put("itemid",
                    cursor.getInt(cursor.getColumnIndex("itemid")));
            values.put("pic",
                    cursor.getString(cursor.getColumnIndex("pic")));
            values.put("title",
                    cursor.getString(cursor.getColumnIndex("title")));
            // Quantities accumulate: a stored buynum of 3 plus a model buynum of 2 writes 5. Every
            // other column is copied from the existing row, so a new title or price on the model
            // does not replace the stored one.
            values.put("buynum", model.getBuynum()
                    + cursor.getInt(cursor.getColumnIndex("buynum")));
            values.put("costprice",
                    cursor.getString(cursor.getColumnIndex("costprice")));
            values.put("saleprice",
                    cursor.getString(cursor.getColumnIndex("saleprice")));
            values.put("danwei",
                    cursor.getString(cursor.getColumnIndex("danwei")));
            values.put("storagenum",
                    cursor.getString(cursor.getColumnIndex("storagenum")));
            try {
                db.update("bossshoppingcar", values, "itemid=?",
                        new String[]{String.valueOf(model.getItemid())});
                db.close();

            } catch (Exception e) {

                e.printStackTrace();
            }
        } else {
            // The item is not in the cart yet, so it is inserted as given, with the model's own
            // buynum.
            save(model);
        }
    }
    /**
     * 修改购物车的商品数量
     *
     * @param model
     */
    public void updateNum(ShoppingCarModel model) {
        // Unlike saveorupdate, this replaces buynum with the model's value instead of adding to
        // it, and does nothing at all when no row has the itemid.
        int itid = model.getItemid();
        boolean isHave = false;
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(
                "select * from bossshoppingcar where itemid = ?",
                new String[]{String.valueOf(itid)});
        if (cursor.getCount() == 0) {
            isHave = false;
        } else {
            if (cursor.moveToFirst()) {
                isHave = true;
            }
        }
        if (isHave) {
            // 如果存在就修改
            ContentValues values = new ContentValues();
            // The other columns are rewritten from the row just read, so buynum is the only value
            // that changes.
            values.put("itemid",
                    cursor.getInt(cursor.getColumnIndex("itemid")));
            values.put("pic",
                    cursor.getString(cursor.getColumnIndex("pic")));
            values.put("title",
                    cursor.getString(cursor.getColumnIndex("title")));
            // Absolute quantity: a stored 3 with a model buynum of 2 becomes 2.
            values.put("buynum", model.getBuynum());
            values.put("costprice",
                    cursor.getString(cursor.getColumnIndex("costprice")));
            values.put("saleprice",
                    cursor.getString(cursor.getColumnIndex("saleprice")));
            values.put("danwei",
                    cursor.getString(cursor.getColumnIndex("danwei")));
            values.put("storagenum",
                    cursor.getString(cursor.getColumnIndex("storagenum")));
            try {
                db.update("bossshoppingcar", values, "itemid=?",
                        new String[]{String.valueOf(model.getItemid())});
                db.close();

            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * 获取所有购物车商品
     *
     * @return 无数据时返回null
     */
    public ArrayList<ShoppingCarModel> getAllCarProList() {
        ArrayList<ShoppingCarModel> list = new ArrayList<ShoppingCarModel>();
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        // Rows come back sorted by itemid in descending order, so the highest itemid is first in
        // the list.
        Cursor cursor = db.query("bossshoppingcar", new String[]{"itemid",
                "pic", "title", "buynum", "costprice", "saleprice",
                "danwei", "storagenum"}, null, null, null, null, "itemid desc", null);
        while (cursor.moveToNext()) {
            int itemid = cursor.getInt(cursor.getColumnIndex("itemid"));
            String pic = cursor.getString(cursor.getColumnIndex("pic"));
            String title = cursor.getString(cursor.getColumnIndex("title"));
            int buynum = cursor.getInt(cursor.getColumnIndex("buynum"));
            String costPrice = cursor.getString(cursor
                    .getColumnIndex("costprice"));
            String saleprice = cursor.getString(cursor
                    .getColumnIndex("saleprice"));
            String danwei = cursor.getString(cursor.getColumnIndex("danwei"));
            int storagenum = cursor.getInt(cursor
                    .getColumnIndex("storagenum"));

            ShoppingCarModel vo = new ShoppingCarModel();
            vo.setItemid(itemid);
            vo.setPic(pic);
            vo.setTitle(title);
            vo.setBuynum(buynum);
            vo.setCostPrice(costPrice);
            vo.setSaleprice(saleprice);
            vo.setDanwei(danwei);
            vo.setstoragenum(storagenum);

            list.add(vo);
        }
        cursor.close();
        db.close();

        // An empty cart gives null rather than an empty list, so callers must check for null
        // before iterating.
        if (list != null && list.size() > 0) {
            return list;
        }
        list = null;
        return null;
    }

    /**
     * 从数据库读取购物车列表
     *
     * @return
     */
    public ArrayList<ShoppingCarModel> getCarListfromDatabase() {

        ArrayList<ShoppingCarModel> list = new ArrayList<ShoppingCarModel>();
        SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
        try {
            // There is no ORDER BY here, so the rows come back in whatever order SQLite returns
            // them, unlike getAllCarProList.
            Cursor cursor = db.rawQuery("select * from bossshoppingcar ",
                    null);
            // On an empty table moveToFirst fails and isAfterLast is already true, so the loop is
            // skipped and an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                int itemid = cursor.getInt(cursor.getColumnIndex("itemid"));
                String pic = cursor
                        .getString(cursor.getColumnIndex("pic"));
                String title = cursor.getString(cursor
                        .getColumnIndex("title"));
                int buynum = cursor.getInt(cursor.getColumnIndex("buynum"));
                String costPrice = cursor.getString(cursor
                        .getColumnIndex("costprice"));
                String saleprice = cursor.getString(cursor
                        .getColumnIndex("saleprice"));
                String danwei = cursor.getString(cursor
                        .getColumnIndex("danwei"));
                int storagenum = cursor.getInt(cursor
                        .getColumnIndex("storagenum"));

                ShoppingCarModel vo = new ShoppingCarModel();
                vo.setItemid(itemid);
                vo.setPic(pic);
                vo.setTitle(title);
                vo.setBuynum(buynum);
                vo.setCostPrice(costPrice);
                vo.setSaleprice(saleprice);
                vo.setDanwei(danwei);
                vo.setstoragenum(storagenum);

                list.add(vo);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {

            // If reading fails partway through, the error is printed and the rows collected before
            // the failure are still returned.
            e.printStackTrace();
        }
        db.close();
        return list;
    }


    /**
     * 查看数据里有没有
     *
     * @param itemid
     * @return
     */
    public boolean hasDataBase(int itemid) {

        // Only the row count matters: any number of matching rows above zero gives true.
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery(
                "select * from bossshoppingcar where itemid = ?",
                new String[]{String.valueOf(itemid)});
        boolean isHave;
        if (cursor.getCount() == 0) {
            isHave = false;
        } else {
            isHave = true;
        }
        db.close();
        return isHave;
    }

    /**
     * 删除购物车数据
     *
     * @param itemid
     */
    public void delete(int itemid) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        // The finally block closes the database even if the delete throws; an itemid that is not
        // in the cart simply matches no rows.
        try {
            db.delete("bossshoppingcar", "itemid=?",
                    new String[]{String.valueOf(itemid)});
        } finally {
            db.close();
        }
    }

    /**
     * 根据itemid修改购物车商品
     *
     * @param model
     */
    public void update(ShoppingCarModel model) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        ContentValues values = new ContentValues();

        // itemid is left out of the values because it only selects the row. Every other column is
        // overwritten from the model, and if no row has that itemid nothing is written, because
        // unlike saveorupdate this never inserts.
        values.put("pic", model.getPic());
        values.put("title", model.getTitle());
        values.put("buynum", model.getBuynum());
        values.put("costprice", model.getCostPrice());
        values.put("saleprice", model.getSaleprice());
        values.put("danwei", model.getDanwei());
        values.put("storagenum", model.getStoragenum());
        db.update("bossshoppingcar", values, "itemid=?",
                new String[]{String.valueOf(model.getItemid())});
        db.close();
    }

    /**
     * Closes the helper's open database; later calls on this instance still work because each of
     * them asks the helper for a database again.
     */
    public void destoryDB() {
        if (dbOpenHelper != null) {
            dbOpenHelper.close();
        }
    }
}
