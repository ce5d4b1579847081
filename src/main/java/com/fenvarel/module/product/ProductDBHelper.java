/*
 * Creates and versions the local SQLite file product.db, which holds one product table whose
 * columns mirror most Product fields. The autoincrement _id is the table's only key, so itemid
 * values are not forced unique.
 */
package com.fenvarel.module.product;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ProductDBHelper extends SQLiteOpenHelper {
    /**
     * Raising this number makes onUpgrade run on existing installs, which discards every stored
     * row.
     */
    private static final int DATABASE_VERSION=3;// 数据库版本
    private static final String DATABASE_NAME = "product.db"; // 数据库名称


    public ProductDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 创建数据表
        String LocalSQL="create table product(_id integer primary key autoincrement,itemid integer ,pname text ,pcode text ," +
                "ptype text ,pdw text ,pguige text ,pckxs text ,pckjh text ,pzdsj text," +
                "pzdkc text ,pzgkc text ,ptxm text ,pstatus text,note text ,note1 text ," +
                "note2 text,note3 text ,isdel text ,pptype text,ppunit text )";
        try {
            db.execSQL(LocalSQL);// 创建表格
        } catch (Exception sdse) {
        }

    }

    /**
     * There is no migration: the table is dropped and rebuilt empty, so old rows are gone until
     * products are saved again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 删除原有产品表
        db.execSQL("DROP TABLE IF EXISTS product");
        // 创建新的表
        onCreate(db);
    }
}
