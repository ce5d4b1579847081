/*
 * Carries a set of text values about one employee and their department figures, each exposed
 * through a plain getter and setter pair that does no checking or conversion. Every field is a
 * String, so counts and ratios such as yingjiao, shiji and planbilv go in and come out as text,
 * and any arithmetic or formatting is left to the code that fills or reads the object. The fields
 * have package-private access, so other classes in com.fenvarel.model.office can read or write
 * them directly and skip the accessors.
 */
package com.fenvarel.model.office;

public class OfficeModel {
    /**
     * The two Or_ fields start with a capital letter, unlike the rest. Their setters still need no
     * this. prefix, because the lowercase parameter name differs in case and so does not shadow
     * the field.
     */
    String Or_itemid;
    String Or_departname;
    String person_age;  // 年龄
    String person_departname;   //部门
    String person_xueli;    //学历
    String person_img;  //头像
    String person_title;    //职位名称
    String person_userid;   //员工id
    String person_truename; //用户真实姓名
    String person_username; //用户名
    String person_tel;  //电话号码
    String person_gangwei;  //岗位
    String yingjiao;    //应交单数
    String shiji;       //实际交单数
    /**
     * Stored as finished text rather than computed, so this ratio keeps whatever format its source
     * supplied and is never recalculated from yingjiao and shiji when those change.
     */
    String planbilv;    //计划完成率
    String truename;    //计划员工名
    String yingdao; // 签到应到天数
    String chidao;  //签到迟到天数
    /**
     * Like planbilv, this rate is not derived inside the class from yingdao and chidao, so setting
     * either of those leaves it unchanged.
     */
    String latebilv;    //签到迟到率
    /**
     * These last three fields have no inline notes. Like every other field they stay null until
     * their setter runs.
     */
    String yingducount;
    String youxiaocount;
    String logbilv;

    /**
     * Returns null if setOr_itemid was never called, since no field has an initializer.
     */
    public String getOr_itemid() {
        return Or_itemid;
    }

    public void setOr_itemid(String or_itemid) {
        // Java names are case-sensitive, so or_itemid here is the parameter and Or_itemid is the
        // field.
        Or_itemid = or_itemid;
    }

    public String getOr_departname() {
        return Or_departname;
    }

    public void setOr_departname(String or_departname) {
        Or_departname = or_departname;
    }

    public String getPerson_age() {
        return person_age;
    }

    public void setPerson_age(String person_age) {
        this.person_age = person_age;
    }

    public String getPerson_departname() {
        return person_departname;
    }

    public void setPerson_departname(String person_departname) {
        this.person_departname = person_departname;
    }

    public String getPerson_xueli() {
        return person_xueli;
    }

    public void setPerson_xueli(String person_xueli) {
        this.person_xueli = person_xueli;
    }

    public String getPerson_img() {
        return person_img;
    }

    public void setPerson_img(String person_img) {
        this.person_img = person_img;
    }

    public String getPerson_title() {
        return person_title;
    }

    public void setPerson_title(String person_title) {
        this.person_title = person_title;
    }

    public String getPerson_userid() {
        return person_userid;
    }

    public void setPerson_userid(String person_userid) {
        this.person_userid = person_userid;
    }

    public String getPerson_truename() {
        return person_truename;
    }

    public void setPerson_truename(String person_truename) {
        this.person_truename = person_truename;
    }

    public String getPerson_username() {
        return person_username;
    }

    public void setPerson_username(String person_username) {
        this.person_username = person_username;
    }

    public String getPerson_tel() {
        return person_tel;
    }

    public void setPerson_tel(String person_tel) {
        this.person_tel = person_tel;
    }

    public String getPerson_gangwei() {
        return person_gangwei;
    }

    public void setPerson_gangwei(String person_gangwei) {
        this.person_gangwei = person_gangwei;
    }

    public String getYingjiao() {
        return yingjiao;
    }

    public void setYingjiao(String yingjiao) {
        this.yingjiao = yingjiao;
    }

    public String getShiji() {
        return shiji;
    }

    public void setShiji(String shiji) {
        this.shiji = shiji;
    }

    public String getPlanbilv() {
        return planbilv;
    }

    public void setPlanbilv(String planbilv) {
        this.planbilv = planbilv;
    }

    public String getTruename() {
        return truename;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public String getYingdao() {
        return yingdao;
    }

    public void setYingdao(String yingdao) {
        this.yingdao = yingdao;
    }

    public String getChidao() {
        return chidao;
    }

    public void setChidao(String chidao) {
        this.chidao = chidao;
    }

    public String getLatebilv() {
        return latebilv;
    }

    public void setLatebilv(String latebilv) {
        this.latebilv = latebilv;
    }

    public String getYingducount() {
        return yingducount;
    }

    public void setYingducount(String yingducount) {
        this.yingducount = yingducount;
    }

    public String getYouxiaocount() {
        return youxiaocount;
    }

    public void setYouxiaocount(String youxiaocount) {
        this.youxiaocount = youxiaocount;
    }

    public String getLogbilv() {
        return logbilv;
    }

    public void setLogbilv(String logbilv) {
        this.logbilv = logbilv;
    }
}
