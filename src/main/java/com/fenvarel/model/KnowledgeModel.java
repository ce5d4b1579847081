/*
 * Holds one knowledge item as plain fields with setters and some getters. Strings start as "" and
 * ints start at 0, so a partly filled item reads as empty text and zeros instead of null. Nothing
 * is validated or converted, and related fields are never kept in step.
 */
package com.fenvarel.model;

/**
 * 知识: one knowledge item as the list, the details and the local tables give it
 */
public class KnowledgeModel {
	/**
	 * itemid is the only int id. The registrant, checker and department ids below are Strings, so
	 * they are compared as text.
	 */
	private int itemid;
	/**
	 * The title and content start as "", so a list built from half-filled items shows blanks
	 * instead of failing on null.
	 */
	private String title = "";
	private String content = "";
	private String reguserid = "";
	private String regusername = "";
	private String regdepart = "";
	/**
	 * The department name uses the field name redepartname, and its getter and setter follow that
	 * spelling, while the department id field is regdepart.
	 */
	private String redepartname = "";
	private String regtime = "";
	/**
	 * The status is free text that starts as "", so an unset status matches no real value.
	 */
	private String kstatus = "";
	private String isend = "";
	private String enddate = "";
	/**
	 * kfire and ktype are ints that default to 0. ktypename is separate text that is never derived
	 * from ktype, so both must be set.
	 */
	private int kfire;
	/**
	 * The sort value is text, so ordering by it as a number needs parsing first.
	 */
	private String ksort = "";
	private int ktype;
	private String ktypename = "";
	private String ispublic = "";
	private String competence = "";
	private String checkuserid = "";
	private String checkusername = "";
	private String note1 = "";
	private String note2 = "";
	private String note3 = "";
	private String note4 = "";
	private String note5 = "";
	private String note6 = "";
	private String note7 = "";
	private String note8 = "";
	/**
	 * check, like the other string flags, stores any text with no checks.
	 */
	private String check = "";
	/**
	 * isCollect and is_collected both start as "" and are independent, so changing one does not
	 * update the other.
	 */
	private String isCollect = "";
	private String is_collected = "";
	/**
	 * The read flag is text, starting as "", so an item that was never marked has neither a yes
	 * nor a no value.
	 */
	private String isread = "";
	/**
	 * An int that stays 0 until set, and it has a setter but no getter.
	 */
	private int isOutLineAdd;

	public int getItemid() {
		return itemid;
	}

	public void setItemid(int itemid) {
		this.itemid = itemid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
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

	public void setRegdepart(String regdepart) {
		this.regdepart = regdepart;
	}

	public String getRedepartname() {
		return redepartname;
	}

	public void setRedepartname(String redepartname) {
		this.redepartname = redepartname;
	}

	public String getRegtime() {
		return regtime;
	}

	public void setRegtime(String regtime) {
		this.regtime = regtime;
	}

	public String getKstatus() {
		return kstatus;
	}

	public void setKstatus(String kstatus) {
		this.kstatus = kstatus;
	}

	public void setIsend(String isend) {
		this.isend = isend;
	}

	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}

	public void setKfire(int kfire) {
		this.kfire = kfire;
	}

	public void setKsort(String ksort) {
		this.ksort = ksort;
	}

	public int getKtype() {
		return ktype;
	}

	public void setKtype(int ktype) {
		this.ktype = ktype;
	}

	public String getKtypename() {
		return ktypename;
	}

	public void setKtypename(String ktypename) {
		this.ktypename = ktypename;
	}

	public void setIspublic(String ispublic) {
		this.ispublic = ispublic;
	}

	public void setCompetence(String competence) {
		this.competence = competence;
	}

	public void setCheckuserid(String checkuserid) {
		this.checkuserid = checkuserid;
	}

	public void setCheckusername(String checkusername) {
		this.checkusername = checkusername;
	}

	public void setNote1(String note1) {
		this.note1 = note1;
	}

	public void setNote2(String note2) {
		this.note2 = note2;
	}

	public void setNote3(String note3) {
		this.note3 = note3;
	}

	public void setNote4(String note4) {
		this.note4 = note4;
	}

	public void setNote5(String note5) {
		this.note5 = note5;
	}

	public void setNote6(String note6) {
		this.note6 = note6;
	}

	public void setNote7(String note7) {
		this.note7 = note7;
	}

	public void setNote8(String note8) {
		this.note8 = note8;
	}

	public void setCheck(String check) {
		this.check = check;
	}

	public String getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(String isCollect) {
		this.isCollect = isCollect;
	}

	public String getIs_collected() {
		return is_collected;
	}

	public void setIs_collected(String is_collected) {
		this.is_collected = is_collected;
	}

	public String getIsread() {
		return isread;
	}

	public void setIsread(String isread) {
		this.isread = isread;
	}

	public void setIsOutLineAdd(int isOutLineAdd) {
		this.isOutLineAdd = isOutLineAdd;
	}
}
