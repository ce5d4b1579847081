/*
 * Holds one mail as plain fields filled by setters. Text fields start as empty strings and ints
 * start at 0, so an unfilled mail returns "" and 0 instead of null. Nothing is parsed or checked,
 * and each field is stored as given.
 */
package com.fenvarel.model;

/**
 * One mail of the inbox (isCome 0) or the sent box (isCome 1) as the gateway and the local email table give it.
 */
public class EmailMudel {
    /**
     * itemid is an int that defaults to 0 until it is set.
     */
    private int itemid;
    /**
     * Each text field starts as "", so reading the title, body or receivers of a fresh object
     * never returns null.
     */
    private String mtitle = "";
    /**
     * Receivers are kept as one string and are never split here, so a list of several names stays
     * in the format the source used.
     */
    private String mreceivers = "";
    private String mcopyfor = "";
    private String msecretfor = "";
    private String mcontent = "";
    /**
     * The sender id is text here rather than an int, so comparing it with a numeric id needs
     * conversion first.
     */
    private String reguserid = "";
    private String regusername = "";
    /**
     * The time is an unparsed string in whatever format the source supplied.
     */
    private String regtime = "";
    /**
     * The status is text, so checking it means comparing strings, not numbers.
     */
    private String mstatus = "";
    private String mtype = "";
    private String ptypename = "";
    /**
     * An int that stays 0 until set; any value is accepted.
     */
    private int hasback;
    /**
     * Defaults to 0. Under the 0/1 meaning in the class comment, a new object therefore counts as
     * an inbox mail until setIsCome(1) is called.
     */
    private int isCome;
    /**
     * The eight note fields default to "" and have both getters and setters.
     */
    private String note1 = "";
    private String note2 = "";
    private String note3 = "";
    private String note4 = "";
    private String note5 = "";
    private String note6 = "";
    private String note7 = "";
    private String note8 = "";

    public int getItemid() {
        return itemid;
    }

    public void setItemid(int itemid) {
        this.itemid = itemid;
    }

    public String getMtitle() {
        return mtitle;
    }

    public void setMtitle(String mtitle) {
        this.mtitle = mtitle;
    }

    public String getMreceivers() {
        return mreceivers;
    }

    public void setMreceivers(String mreceivers) {
        this.mreceivers = mreceivers;
    }

    public void setMcopyfor(String mcopyfor) {
        this.mcopyfor = mcopyfor;
    }

    public void setMsecretfor(String msecretfor) {
        this.msecretfor = msecretfor;
    }

    public String getMcontent() {
        return mcontent;
    }

    public void setMcontent(String mcontent) {
        this.mcontent = mcontent;
    }

    public String getReguserid() {
        return reguserid;
    }

    public void setReguserid(String reguserid) {
        this.reguserid = reguserid;
    }

    public String getRegusername() {
        return regusername;
    }

    public void setRegusername(String regusername) {
        this.regusername = regusername;
    }

    public String getRegtime() {
        return regtime;
    }

    public void setRegtime(String regtime) {
        this.regtime = regtime;
    }

    public String getMstatus() {
        return mstatus;
    }

    public void setMstatus(String mstatus) {
        this.mstatus = mstatus;
    }

    public void setMtype(String mtype) {
        this.mtype = mtype;
    }

    public void setPtypename(String ptypename) {
        this.ptypename = ptypename;
    }

    public void setHasback(int hasback) {
        this.hasback = hasback;
    }

    public void setIsCome(int isCome) {
        this.isCome = isCome;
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

    public String getNote4() {
        return note4;
    }

    public void setNote4(String note4) {
        this.note4 = note4;
    }

    public String getNote5() {
        return note5;
    }

    public void setNote5(String note5) {
        this.note5 = note5;
    }

    public String getNote6() {
        return note6;
    }

    public void setNote6(String note6) {
        this.note6 = note6;
    }

    public String getNote7() {
        return note7;
    }

    public void setNote7(String note7) {
        this.note7 = note7;
    }

    public String getNote8() {
        return note8;
    }

    public void setNote8(String note8) {
        this.note8 = note8;
    }
}
