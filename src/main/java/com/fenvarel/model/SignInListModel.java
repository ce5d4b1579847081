/*
 * Holds one attendance row for a user and a card date. The row has up to three numbered pairs of
 * gowork and offwork values, each with a matching Mode and Note field, plus summary totals, a
 * remark, a photo path and ten further string fields. It is a plain bean: every value is stored
 * and returned as set. Nothing here links a time to its Mode or Note, or adds up the totals.
 */
package com.fenvarel.model;

/**
 * 考勤签到列表数据实体
 */
public class SignInListModel {

    /**
     * No field in this class has an initializer, so every String getter returns null and every int
     * getter returns 0 until the matching setter runs. Callers should check for null before
     * comparing or parsing.
     */
    private String zs;
    private String zx;
    private String xs;
    private String xx;
    private String ws;
    private String wx;
    private String bfqd;
    private String bffj;
    private String qtqd;
    private String qtfj;

    /**
     * itemid, userid and departid are ints, so a record that was never filled reads as id 0 rather
     * than null.
     */
    private int itemid;
    private int userid;
    private int departid;
    /**
     * carddate, week and createDate are plain strings. The class neither parses nor checks their
     * format, so any ordering by date must be done by the caller after parsing.
     */
    private String carddate;//考勤时间
    private String week;//星期
    /**
     * The gowork and offwork fields form three numbered slots. The slot number links each one to
     * the Mode and Note fields of the same number, so adding or removing a slot means changing all
     * three kinds of field together.
     */
    private String classes;
    private String gowork1;
    private String offwork1;
    private String gowork2;
    private String offwork2;
    private String gowork3;
    private String offwork3;
    /**
     * These totals are strings, so summing days or minutes across rows means parsing each one. A
     * null value must be handled as not set, not as zero.
     */
    private String workdays;//应出勤天数
    private String lostdays;//旷工天数
    private String outhours;//事假学时
    private String offhours;//病假学时
    private String workhours;//出勤天数
    private String overtimehours;//加班学时
    private String lateminus;//迟到分钟
    private String leaveearlyminus;//早退时间
    private String remark;//说明：
    private String createDate;//创建时间
    /**
     * picurl is a single path for the whole row, not one per punch slot.
     */
    private String picurl;//照片地址

    /**
     * Modes are strings, so a check against the codes in this comment compares text such as "2"
     * with equals, not the int 2. The class itself does not restrict the value.
     */
    private String gowork1Mode;//上班1打卡模式 微信打卡-2   app打卡-1 ,2才会显示打卡图片
    private String gowork2Mode;
    private String gowork3Mode;
    private String offwork1Mode;
    private String offwork2Mode;
    private String offwork3Mode;

    /**
     * Note values are never built from the time and Mode fields. Each must be set on its own, so
     * it can disagree with them if only one is updated.
     */
    private String gowork1Note;//上班1:：：：01-20 09:10:12
    private String gowork2Note;//上班2
    private String gowork3Note;//上班3
    private String offwork1Note;//下班1
    private String offwork2Note;//下班2
    private String offwork3Note;//下班3

    public String getZs() {
        return zs;
    }

    public void setZs(String zs) {
        this.zs = zs;
    }

    public String getZx() {
        return zx;
    }

    public void setZx(String zx) {
        this.zx = zx;
    }

    public String getXs() {
        return xs;
    }

    public void setXs(String xs) {
        this.xs = xs;
    }

    public String getXx() {
        return xx;
    }

    public void setXx(String xx) {
        this.xx = xx;
    }

    public String getWs() {
        return ws;
    }

    public void setWs(String ws) {
        this.ws = ws;
    }

    public String getWx() {
        return wx;
    }

    public void setWx(String wx) {
        this.wx = wx;
    }

    public String getBfqd() {
        return bfqd;
    }

    public void setBfqd(String bfqd) {
        this.bfqd = bfqd;
    }

    public String getBffj() {
        return bffj;
    }

    public void setBffj(String bffj) {
        this.bffj = bffj;
    }

    public String getQtqd() {
        return qtqd;
    }

    public void setQtqd(String qtqd) {
        this.qtqd = qtqd;
    }

    public String getQtfj() {
        return qtfj;
    }

    public void setQtfj(String qtfj) {
        this.qtfj = qtfj;
    }

    public int getItemid() {
        return itemid;
    }

    public void setItemid(int itemid) {
        this.itemid = itemid;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public int getDepartid() {
        return departid;
    }

    public void setDepartid(int departid) {
        this.departid = departid;
    }

    public String getCarddate() {
        return carddate;
    }

    public void setCarddate(String carddate) {
        this.carddate = carddate;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    /**
     * classes is stored as free text; no field ties it to the times in the slots.
     */
    public String getClasses() {
        return classes;
    }

    public void setClasses(String classes) {
        this.classes = classes;
    }

    public String getGowork1() {
        return gowork1;
    }

    public void setGowork1(String gowork1) {
        this.gowork1 = gowork1;
    }

    public String getOffwork1() {
        return offwork1;
    }

    public void setOffwork1(String offwork1) {
        this.offwork1 = offwork1;
    }

    public String getGowork2() {
        return gowork2;
    }

    public void setGowork2(String gowork2) {
        this.gowork2 = gowork2;
    }

    public String getOffwork2() {
        return offwork2;
    }

    public void setOffwork2(String offwork2) {
        this.offwork2 = offwork2;
    }

    public String getGowork3() {
        return gowork3;
    }

    public void setGowork3(String gowork3) {
        this.gowork3 = gowork3;
    }

    public String getOffwork3() {
        return offwork3;
    }

    public void setOffwork3(String offwork3) {
        this.offwork3 = offwork3;
    }

    public String getWorkdays() {
        return workdays;
    }

    public void setWorkdays(String workdays) {
        this.workdays = workdays;
    }

    public String getLostdays() {
        return lostdays;
    }

    public void setLostdays(String lostdays) {
        this.lostdays = lostdays;
    }

    public String getOuthours() {
        return outhours;
    }

    public void setOuthours(String outhours) {
        this.outhours = outhours;
    }

    public String getOffhours() {
        return offhours;
    }

    public void setOffhours(String offhours) {
        this.offhours = offhours;
    }

    public String getWorkhours() {
        return workhours;
    }

    public void setWorkhours(String workhours) {
        this.workhours = workhours;
    }

    public String getOvertimehours() {
        return overtimehours;
    }

    public void setOvertimehours(String overtimehours) {
        this.overtimehours = overtimehours;
    }

    public String getLateminus() {
        return lateminus;
    }

    public void setLateminus(String lateminus) {
        this.lateminus = lateminus;
    }

    public String getLeaveearlyminus() {
        return leaveearlyminus;
    }

    public void setLeaveearlyminus(String leaveearlyminus) {
        this.leaveearlyminus = leaveearlyminus;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    /**
     * Returns the stored text unchanged, possibly null, so writing the comparison as
     * "2".equals(getGowork1Mode()) avoids a NullPointerException.
     */
    public String getGowork1Mode() {
        return gowork1Mode;
    }

    public void setGowork1Mode(String gowork1Mode) {
        this.gowork1Mode = gowork1Mode;
    }

    public String getGowork2Mode() {
        return gowork2Mode;
    }

    public void setGowork2Mode(String gowork2Mode) {
        this.gowork2Mode = gowork2Mode;
    }

    public String getGowork3Mode() {
        return gowork3Mode;
    }

    public void setGowork3Mode(String gowork3Mode) {
        this.gowork3Mode = gowork3Mode;
    }

    public String getOffwork1Mode() {
        return offwork1Mode;
    }

    public void setOffwork1Mode(String offwork1Mode) {
        this.offwork1Mode = offwork1Mode;
    }

    public String getOffwork2Mode() {
        return offwork2Mode;
    }

    public void setOffwork2Mode(String offwork2Mode) {
        this.offwork2Mode = offwork2Mode;
    }

    public String getOffwork3Mode() {
        return offwork3Mode;
    }

    public void setOffwork3Mode(String offwork3Mode) {
        this.offwork3Mode = offwork3Mode;
    }

    /**
     * Returns whatever setGowork1Note last stored; there is no fallback to gowork1 when it is
     * null.
     */
    public String getGowork1Note() {
        return gowork1Note;
    }

    public void setGowork1Note(String gowork1Note) {
        this.gowork1Note = gowork1Note;
    }

    public String getGowork2Note() {
        return gowork2Note;
    }

    public void setGowork2Note(String gowork2Note) {
        this.gowork2Note = gowork2Note;
    }

    public String getGowork3Note() {
        return gowork3Note;
    }

    public void setGowork3Note(String gowork3Note) {
        this.gowork3Note = gowork3Note;
    }

    public String getOffwork1Note() {
        return offwork1Note;
    }

    public void setOffwork1Note(String offwork1Note) {
        this.offwork1Note = offwork1Note;
    }

    public String getOffwork2Note() {
        return offwork2Note;
    }

    public void setOffwork2Note(String offwork2Note) {
        this.offwork2Note = offwork2Note;
    }

    public String getOffwork3Note() {
        return offwork3Note;
    }

    public void setOffwork3Note(String offwork3Note) {
        this.offwork3Note = offwork3Note;
    }

    /**
     * Returns the stored photo path exactly as set, with no check on its form.
     */
    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }


}
