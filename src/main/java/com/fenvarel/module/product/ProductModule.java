/*
 * Moves product records between a remote service reached through yjclient and the local product
 * table owned by ProductDBHelper. getProductModelByNet posts a list request, turns each JSON entry
 * into a Product and inserts it locally when its itemid is not yet stored. insertorupdate instead
 * wipes the table and re-inserts a whole list through save. find and findAll rebuild Product
 * objects from table rows, and hasDataBase and delete match rows on itemid. All methods share the
 * one helper built in the constructor; some close the database, and later calls reopen it through
 * the helper.
 */
package com.fenvarel.module.product;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.fenvarel.baseplatform.communication.yjclient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductModule {
    Context context=null;
    ProductDBHelper dBhelper=null;
    yjclient client=null;
    /**
     * Log tag used only for the entry count printed during the network load.
     */
    private String MYTAG = "module.users.ProductModule";
    /**
     * Builds the client and database helper once. The helper does not open or create product.db
     * until a method first asks it for a database.
     */
    public ProductModule(Context c)
    {
        context=c;
        client= new yjclient(context);
        dBhelper=new ProductDBHelper(context);
    }


    /**
     * Returns the products from the server, or an empty list when the reply code is not 1. If a
     * request or parse step throws, the exception is printed and the list holds only the products
     * completed before it; those may already be saved locally.
     */
    public ArrayList<Product> getProductModelByNet() {
        ArrayList<Product> lsdepart = new ArrayList<>();
        HashMap<String, String> m_parament = new HashMap<String, String>();
        m_parament.put("i", "productList");
        // Only page 1 is requested, with a page size of 200, so entries the server places on later
        // pages are not loaded.
        m_parament.put("pagesize", "200");
        m_parament.put("currentpage", "1");
        try {
            String jsonObjec = client.sendPost(m_parament);
            //服务器返回的最终信息
            JSONObject return_object = new JSONObject(jsonObjec);
            //取得执行结果状态
            int msgcode = return_object.getJSONObject("message")
                    .getInt("code");
            // The nested message.code is the success flag. Any other value skips parsing, and the
            // method returns the still-empty list.
            if (msgcode == 1) {
                JSONArray jArray = return_object.getJSONArray("ds");
                Log.i(MYTAG, String.valueOf(jArray.length()));
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject objectThis = jArray.getJSONObject(i);
                    Product product = new Product();
                    // getInt and getString throw when a key is missing, so one incomplete entry
                    // ends the loop and leaves later entries unread.
                    product.setItemid(objectThis.getInt("itemid"));
                    product.setPname(objectThis.getString("pname"));
                    product.setPcode(objectThis.getString("pcode"));
                    product.setPtype(objectThis.getString("ptype"));
                    product.setPdw(objectThis.getString("pdw"));
                    product.setPguige(objectThis.getString("pguige"));
                    product.setPckxs(objectThis.getString("pckxs"));
                    product.setPckjh(objectThis.getString("pckjh"));
                    product.setPzdsj(objectThis.getString("pzdsj"));
                    product.setPzdkc(objectThis.getString("pzdkc"));
                    product.setPzgkc(objectThis.getString("pzgkc"));
                    product.setPtxm(objectThis.getString("ptxm"));
                    product.setPstatus(objectThis.getString("pstatus"));
                    product.setNote(objectThis.getString("note"));
                    product.setNote1(objectThis.getString("note1"));
                    product.setNote2(objectThis.getString("note2"));
                    product.setNote3(objectThis.getString("note3"));
                    product.setIsdel(objectThis.getString("isdel"));
                    product.setPptype(objectThis.getString("pptype"));
                    product.setPpunit(objectThis.getString("ppunit"));
                    lsdepart.add(product);
                    // 添加至本地数据库
                    if (!hasDataBase(product)) {
                        save(product);
                    }
                }
            }
            return lsdepart;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lsdepart;
    }


    //判断 product表中是否存在数据
    public boolean hasDataBase(Product product) {
        boolean isHave=false;
        SQLiteDatabase db = dBhelper.getWritableDatabase();
        // Matches on itemid only and counts every matching row, so duplicate rows still give true.
        Cursor cursor = db.rawQuery("select * from product where itemid = ?",new String[] {String.valueOf(product.getItemid())});
        if (cursor.getCount()==0) {
            isHave = false;
        }else
        {
            isHave=true;
        }
        cursor.close();
        // This closes the helper's shared connection. The next getWritableDatabase call, for
        // example in save, opens it again.
        db.close();
        return isHave;
    }


    //同步产品列表之数据批量添加
    public void insertorupdate(List<Product> prolist) {
        // Removes every stored row before inserting, so the list fully replaces the table. An
        // empty list leaves the table empty, and a null list throws at the size check after the
        // delete has already run.
        dBhelper.getWritableDatabase().execSQL("delete from product");
        if(prolist.size()>0)
        {
            for (Product product : prolist) {
                // Each save inserts without a duplicate check, so repeated itemids in the list
                // become repeated rows.
                save(product);
            }
        }
        // Closes the database opened by the delete and the saves.
        dBhelper.close();
    }

    /**
     * Always appends a new row, even when the itemid is already present. The twenty placeholders
     * bind in the same order as the column list, and count and ptcz are not stored.
     */
    public void save(Product product) {
        SQLiteDatabase db=dBhelper.getWritableDatabase();
        db.execSQL("insert into product(itemid,pname,pcode,ptype,pdw,pguige,"
                + "pckxs,pckjh,pzdsj,pzdkc,pzgkc,ptxm,pstatus,note,"
                + "note1,note2,note3,isdel,pptype,ppunit)values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                new Object[] {product.getItemid(),product.getPname(),product.getPcode(),product.getPtype(),
                        product.getPdw(),product.getPguige(),product.getPckxs(),product.getPckjh(),
                        product.getPzdsj(),product.getPzdkc(),product.getPzgkc(),product.getPtxm(),
                        product.getPstatus(),product.getNote(), product.getNote1(),product.getNote2(),
                        product.getNote3(),product.getIsdel(),product.getPptype(),product.getPpunit()
                });
    }

    /**
     * Removes every row with that itemid, so duplicate rows are deleted together; no match is not
     * an error.
     */
    public void delete(Integer itemid) {
        SQLiteDatabase db=dBhelper.getWritableDatabase();
        db.execSQL("delete from product where itemid=?",new Object[]{itemid});
    }

    /**
     * Returns null when no row matches, and with duplicate rows only the first row the query
     * returns is used. A null itemid throws at toString before the query runs.
     */
    public Product find(Integer itemid) {
        SQLiteDatabase db=dBhelper.getReadableDatabase();
        Product p = null;
        Cursor cursor = db.rawQuery("select * from product where itemid=?", new String[] { itemid.toString() });
        if (cursor.moveToFirst()) {
            // Columns are located by name, so their position in the table does not matter. count
            // and ptcz have no column and stay at their defaults.
            int item_id = cursor.getInt(cursor.getColumnIndex("itemid"));
            String pname= cursor.getString(cursor.getColumnIndex("pname"));
            String pcode= cursor.getString(cursor.getColumnIndex("pcode"));
            String ptype= cursor.getString(cursor.getColumnIndex("ptype"));
            String pdw= cursor.getString(cursor.getColumnIndex("pdw"));
            String pguige = cursor.getString(cursor.getColumnIndex("pguige"));
            String pckxs= cursor.getString(cursor.getColumnIndex("pckxs"));
            String pckjh = cursor.getString(cursor.getColumnIndex("pckjh"));
            String pzdsj= cursor.getString(cursor.getColumnIndex("pzdsj"));
            String pzdkc = cursor.getString(cursor.getColumnIndex("pzdkc"));
            String pzgkc= cursor.getString(cursor.getColumnIndex("pzgkc"));
            String ptxm= cursor.getString(cursor.getColumnIndex("ptxm"));
            String pstatus= cursor.getString(cursor.getColumnIndex("pstatus"));
            String note = cursor.getString(cursor.getColumnIndex("note"));
            String note1= cursor.getString(cursor.getColumnIndex("note1"));
            String note2= cursor.getString(cursor.getColumnIndex("note2"));
            String note3= cursor.getString(cursor.getColumnIndex("note3"));
            String isdel= cursor.getString(cursor.getColumnIndex("isdel"));
            String pptype= cursor.getString(cursor.getColumnIndex("pptype"));
            String ppunit= cursor.getString(cursor.getColumnIndex("ppunit"));
            p = new Product();
            p.setItemid(item_id);
            p.setPname(pname);
            p.setPcode(pcode);
            p.setPtype(ptype);
            p.setPdw(pdw);
            p.setPguige(pguige);
            p.setPckxs(pckxs);
            p.setPckjh(pckjh);
            p.setPzdkc(pzdkc);
            p.setPzdsj(pzdsj);
            p.setPzgkc(pzgkc);
            p.setPtxm(ptxm);
            p.setPstatus(pstatus);
            p.setNote(note);
            p.setNote1(note1);
            p.setNote2(note2);
            p.setNote3(note3);
            p.setIsdel(isdel);
            p.setPptype(pptype);
            p.setPpunit(ppunit);
        }
        return p;
    }

    /**
     * Returns one Product per stored row, duplicate itemids included, or an empty list when the
     * table has no rows.
     */
    public List<Product> findAll() {
        SQLiteDatabase db=dBhelper.getReadableDatabase();
        List<Product> Products=new ArrayList<Product>();
        // SQLite treats table names case-insensitively, so Product here reads the table created as
        // product.
        Cursor cursor = db.rawQuery("select * from Product", null);
        while (cursor.moveToNext()) {
            int item_id = cursor.getInt(cursor.getColumnIndex("itemid"));
            String pname= cursor.getString(cursor.getColumnIndex("pname"));
            String pcode= cursor.getString(cursor.getColumnIndex("pcode"));
            String ptype= cursor.getString(cursor.getColumnIndex("ptype"));
            String pdw= cursor.getString(cursor.getColumnIndex("pdw"));
            String pguige = cursor.getString(cursor.getColumnIndex("pguige"));
            String pckxs= cursor.getString(cursor.getColumnIndex("pckxs"));
            String pckjh = cursor.getString(cursor.getColumnIndex("pckjh"));
            String pzdsj= cursor.getString(cursor.getColumnIndex("pzdsj"));
            String pzdkc = cursor.getString(cursor.getColumnIndex("pzdkc"));
            String pzgkc= cursor.getString(cursor.getColumnIndex("pzgkc"));
            String ptxm= cursor.getString(cursor.getColumnIndex("ptxm"));
            String pstatus= cursor.getString(cursor.getColumnIndex("pstatus"));
            String note = cursor.getString(cursor.getColumnIndex("note"));
            String note1= cursor.getString(cursor.getColumnIndex("note1"));
            String note2= cursor.getString(cursor.getColumnIndex("note2"));
            String note3= cursor.getString(cursor.getColumnIndex("note3"));
            String isdel= cursor.getString(cursor.getColumnIndex("isdel"));
            String pptype= cursor.getString(cursor.getColumnIndex("pptype"));
            String ppunit= cursor.getString(cursor.getColumnIndex("ppunit"));
            Product p = new Product();
            p.setItemid(item_id);
            p.setPname(pname);
            p.setPcode(pcode);
            p.setPtype(ptype);
            p.setPdw(pdw);
            p.setPguige(pguige);
            p.setPckxs(pckxs);
            p.setPckjh(pckjh);
            p.setPzdkc(pzdkc);
            p.setPzdsj(pzdsj);
            p.setPzgkc(pzgkc);
            p.setPtxm(ptxm);
            p.setPstatus(pstatus);
            p.setNote(note);
            p.setNote1(note1);
            p.setNote2(note2);
            p.setNote3(note3);
            p.setIsdel(isdel);
            p.setPptype(pptype);
            p.setPpunit(ppunit);
            Products.add(p);
        }
        return Products;
    }



}
