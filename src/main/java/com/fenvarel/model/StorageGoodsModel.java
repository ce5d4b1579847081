/*
 * Holds the quantity of one product in one warehouse, together with the warehouse's id, name and
 * staff and the product's id and title. It is a plain bean with a getter and setter per field.
 */
package com.fenvarel.model;

//商品仓库信息
public class StorageGoodsModel {
    /**
     * Every field has an initializer, so an unfilled record reads as storage 0 holding 0 of
     * product 0, with empty names instead of nulls.
     */
    private int storageid = 0;
    private String storage_name = "";
    private String storage_emps = "";
    private int proid = 0;
    private String title = "";
    private int pcount = 0;

    public int getStorageid() {
        return storageid;
    }

    public void setStorageid(int storageid) {
        this.storageid = storageid;
    }

    public String getStorage_name() {
        return storage_name;
    }

    public void setStorage_name(String storage_name) {
        this.storage_name = storage_name;
    }

    public String getStorage_emps() {
        return storage_emps;
    }

    public void setStorage_emps(String storage_emps) {
        this.storage_emps = storage_emps;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPcount() {
        return pcount;
    }

    public void setPcount(int pcount) {
        this.pcount = pcount;
    }

    public int getProid() {
        return proid;
    }

    public void setProid(int proid) {
        this.proid = proid;
    }
}
