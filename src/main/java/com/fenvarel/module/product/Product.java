/*
 * Plain data holder for one product record: each field has a matching getter and setter with no
 * checks or conversion, so any value, including null, is stored as given. ProductModule fills
 * instances from server JSON or from the local product table, and writes them back through save.
 * The numeric itemid is the key those lookups match on.
 */
package com.fenvarel.module.product;

public class Product {
    /**
     * Server-assigned key. ProductModule's hasDataBase, find and delete all match rows on this
     * value rather than on the table's own autoincrement _id.
     */
    private int itemid;
    private String pname;
    private String pcode;
    private String ptype;
    private String pdw;
    private String pguige;
    private String pckxs;
    private String pckjh ;
    private String pzdsj ;
    private String pzdkc;
    private String pzgkc ;
    private String ptxm;
    private String pstatus;
    private String note;
    private String note1;
    private String note2;
    private String note3;
    /**
     * Stored as text like the other descriptive fields. This class does no parsing, so any
     * interpretation of its value is left to the code that reads it.
     */
    private String isdel;
    private String pptype;
    private String ppunit;
    /**
     * Not a column of the product table and never set by ProductModule, so objects built by find,
     * findAll or the network load keep the default 0.0 here.
     */
    private double count;
    /**
     * Likewise absent from the table and from the JSON mapping, so it stays null unless a caller
     * sets it directly.
     */
    private String ptcz;

    public int getItemid() {
        return itemid;
    }

    public void setItemid(int itemid) {
        this.itemid = itemid;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public String getPcode() {
        return pcode;
    }

    public void setPcode(String pcode) {
        this.pcode = pcode;
    }

    public String getPtype() {
        return ptype;
    }

    public void setPtype(String ptype) {
        this.ptype = ptype;
    }

    public String getPdw() {
        return pdw;
    }

    public void setPdw(String pdw) {
        this.pdw = pdw;
    }

    public String getPguige() {
        return pguige;
    }

    public void setPguige(String pguige) {
        this.pguige = pguige;
    }

    public String getPckxs() {
        return pckxs;
    }

    public void setPckxs(String pckxs) {
        this.pckxs = pckxs;
    }

    public String getPckjh() {
        return pckjh;
    }

    public void setPckjh(String pckjh) {
        this.pckjh = pckjh;
    }

    public String getPzdsj() {
        return pzdsj;
    }

    public void setPzdsj(String pzdsj) {
        this.pzdsj = pzdsj;
    }

    public String getPzdkc() {
        return pzdkc;
    }

    public void setPzdkc(String pzdkc) {
        this.pzdkc = pzdkc;
    }

    public String getPzgkc() {
        return pzgkc;
    }

    public void setPzgkc(String pzgkc) {
        this.pzgkc = pzgkc;
    }

    public String getPtxm() {
        return ptxm;
    }

    public void setPtxm(String ptxm) {
        this.ptxm = ptxm;
    }

    public String getPstatus() {
        return pstatus;
    }

    public void setPstatus(String pstatus) {
        this.pstatus = pstatus;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNote1() {
        return note1;
    }

    public void setNote1(String note1) {
        this.note1 = note1;
    }

    public String getNote2() {
        return note2;
    }

    public void setNote2(String note2) {
        this.note2 = note2;
    }

    public String getNote3() {
        return note3;
    }

    public void setNote3(String note3) {
        this.note3 = note3;
    }

    public String getIsdel() {
        return isdel;
    }

    public void setIsdel(String isdel) {
        this.isdel = isdel;
    }

    public String getPptype() {
        return pptype;
    }

    public void setPptype(String pptype) {
        this.pptype = pptype;
    }

    public String getPpunit() {
        return ppunit;
    }

    public void setPpunit(String ppunit) {
        this.ppunit = ppunit;
    }

    public double getCount() {
        return count;
    }

    public void setCount(double count) {
        this.count = count;
    }

    public String getPtcz() {
        return ptcz;
    }

    public void setPtcz(String ptcz) {
        this.ptcz = ptcz;
    }
}
