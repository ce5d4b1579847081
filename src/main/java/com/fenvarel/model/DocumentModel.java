/*
 * Describes one file cabinet entry, either a folder or a file, as a bean with a getter and a
 * setter for almost every field. It implements Serializable, so Java serialization writes the
 * whole object, including every field, because none is transient. String fields start with
 * non-null defaults, so a new object returns empty text or a fixed default instead of null.
 * Nothing is validated, and the class never keeps two fields in step.
 */
package com.fenvarel.model;

import java.io.Serializable;

/**
 * A folder (category "Folder") or a file ("File") of the file cabinet, channel 66.
 */
public class DocumentModel implements Serializable {
    /**
     * Most String fields start as "", so a getter on an unset field returns empty text and string
     * methods can be called on it without a null check.
     */
    private String id = "";
    /**
     * Defaults to "66", so a new object already carries the file cabinet channel; a setter can
     * replace it with any text.
     */
    private String channel_id = "66";
    private String title = "";
    /**
     * Stored as the text "0", not a boolean, so callers compare strings; the setter accepts any
     * value.
     */
    private String is_private = "0";
    /**
     * Starts at "1". Like the other numeric-looking fields, it is text, so "10" sorts before "2"
     * if the values are compared as strings.
     */
    private String class_layer = "1";
    private String class_list = "";
    private String owner_id = "";
    /**
     * Defaults to "0" until a parent is set, so an entry that has never been given a parent id
     * reads as "0".
     */
    private String parent_id = "0";
    /**
     * The sort key is text, starting at "0"; ordering by it as a number needs parsing first.
     */
    private String sort_id = "0";
    private String content = "";
    /**
     * Starts as "", so a new object is neither "Folder" nor "File" until the category is set.
     */
    private String category = "";
    private String dpath = "";
    private String state = "";
    private String truename = "";
    private String type = "";
    /**
     * isCollect starts as "false" but is_collected starts as "". They are independent fields, so
     * setting one leaves the other unchanged.
     */
    private String isCollect = "false";
    private String date = "";
    /**
     * The int itemid and the String id are separate fields that are never synchronised, so setting
     * one does not change the other.
     */
    private int itemid;
    private int reguserid;
    private String regtime = "";
    private String is_collected = "";
    /**
     * Defaults to the text "0", like the other string flags in this class.
     */
    private String optype = "0";
    private String introduce = "";
    /**
     * These ints default to 0. dstatus has a getter but no setter, so within this class it only
     * ever holds its default.
     */
    private int dgrade;
    private int dtype;
    /**
     * Held as a long, so sizes above the int limit of about 2.1 billion bytes still fit.
     */
    private long size;
    private int dstatus;
    private String opman = "";
    private String regdepart = "";
    private String cnote = "";
    private String miji = "";
    private String detail = "";
    /**
     * The eight note fields default to "" like the other text fields.
     */
    private String note1 = "";
    private String note2 = "";
    private String note3 = "";
    private String note4 = "";
    private String note5 = "";
    private String note6 = "";
    private String note7 = "";
    private String note8 = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIs_private() {
        return is_private;
    }

    public void setIs_private(String is_private) {
        this.is_private = is_private;
    }

    public String getClass_layer() {
        return class_layer;
    }

    public void setClass_layer(String class_layer) {
        this.class_layer = class_layer;
    }

    public String getClass_list() {
        return class_list;
    }

    public void setClass_list(String class_list) {
        this.class_list = class_list;
    }

    public String getOwner_id() {
        return owner_id;
    }

    public void setOwner_id(String owner_id) {
        this.owner_id = owner_id;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getSort_id() {
        return sort_id;
    }

    public void setSort_id(String sort_id) {
        this.sort_id = sort_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDpath() {
        return dpath;
    }

    public void setDpath(String dpath) {
        this.dpath = dpath;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTruename() {
        return truename;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(String isCollect) {
        this.isCollect = isCollect;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getItemid() {
        return itemid;
    }

    public void setItemid(int itemid) {
        this.itemid = itemid;
    }

    public int getReguserid() {
        return reguserid;
    }

    public void setReguserid(int reguserid) {
        this.reguserid = reguserid;
    }

    public String getRegtime() {
        return regtime;
    }

    public void setRegtime(String regtime) {
        this.regtime = regtime;
    }

    public String getIs_collected() {
        return is_collected;
    }

    public void setIs_collected(String is_collected) {
        this.is_collected = is_collected;
    }

    public String getOptype() {
        return optype;
    }

    public void setOptype(String optype) {
        this.optype = optype;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public int getDgrade() {
        return dgrade;
    }

    public void setDgrade(int dgrade) {
        this.dgrade = dgrade;
    }

    public int getDtype() {
        return dtype;
    }

    public void setDtype(int dtype) {
        this.dtype = dtype;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getDstatus() {
        return dstatus;
    }

    public String getOpman() {
        return opman;
    }

    public void setOpman(String opman) {
        this.opman = opman;
    }

    public String getRegdepart() {
        return regdepart;
    }

    public void setRegdepart(String regdepart) {
        this.regdepart = regdepart;
    }

    public String getCnote() {
        return cnote;
    }

    public void setCnote(String cnote) {
        this.cnote = cnote;
    }

    public String getMiji() {
        return miji;
    }

    public void setMiji(String miji) {
        this.miji = miji;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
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
