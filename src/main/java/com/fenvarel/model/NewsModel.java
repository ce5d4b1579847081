/*
 * Holds one news row, filled field by field through setters and read back through matching
 * getters. The type does no parsing, so every date and time stays as the text it was given. Only
 * isCollect has an initial value. Every other String starts null and every int starts 0 until set.
 */
package com.fenvarel.model;

/**
 * One news item as listed, stored offline and posted; isCollect and isRead are the user's own marks.
 */
public class NewsModel {
	/**
	 * Kept as text, while the click count below is an int.
	 */
	private String checktimes;
	private int clicktimes;
	private String competence;
	private String content;
	private String enddate;
	/**
	 * Starting at "" means getIsCollect on a fresh object returns an empty string rather than
	 * null. A caller can still store null through setIsCollect.
	 */
	private String isCollect = "";
	/**
	 * An int that defaults to 0 until setIsOutLineAdd runs; the class attaches no meaning to any
	 * value.
	 */
	private int isOutLineAdd;
	/**
	 * Held as an int, while isCollect is a String, so the two marks need different checks.
	 */
	private int isRead;
	/**
	 * A second collection field, separate from isCollect. Nothing here keeps the two in step, so
	 * setting one leaves the other as it was.
	 */
	private String is_collected;
	private String isend;
	private String ispublic;
	private int itemid;
	/**
	 * note1 to note8 are eight independent free-text slots with no shared rule in this class.
	 */
	private String note1;
	private String note2;
	private String note3;
	private String note4;
	private String note5;
	private String note6;
	private String note7;
	private String note8;
	private int nsort;
	private String nstatus;
	/**
	 * The type id and the type name below are stored separately. Nothing looks up or checks one
	 * against the other.
	 */
	private int ntype;
	private String ntypename;
	private String redepartname;
	/**
	 * An int id held next to the String redepartname. A caller that changes one must set the other
	 * itself.
	 */
	private int regdepart;
	private String regtime;
	/**
	 * reguserid and regusername are stored separately and may disagree. userid, further down, is a
	 * distinct field again.
	 */
	private int reguserid;
	private String regusername;
	private String title;
	private int userid;

	public String getChecktimes() {
		return checktimes;
	}

	public void setChecktimes(String checktimes) {
		this.checktimes = checktimes;
	}

	public int getClicktimes() {
		return clicktimes;
	}

	public void setClicktimes(int clicktimes) {
		this.clicktimes = clicktimes;
	}

	public String getCompetence() {
		return competence;
	}

	public void setCompetence(String competence) {
		this.competence = competence;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getEnddate() {
		return enddate;
	}

	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}

	/**
	 * Returns "" for an object whose collection mark was never set, because of the field's initial
	 * value.
	 */
	public String getIsCollect() {
		return isCollect;
	}

	public void setIsCollect(String isCollect) {
		this.isCollect = isCollect;
	}

	public int getIsOutLineAdd() {
		return isOutLineAdd;
	}

	public void setIsOutLineAdd(int isOutLineAdd) {
		this.isOutLineAdd = isOutLineAdd;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public String getIs_collected() {
		return is_collected;
	}

	public void setIs_collected(String is_collected) {
		this.is_collected = is_collected;
	}

	public String getIsend() {
		return isend;
	}

	public void setIsend(String isend) {
		this.isend = isend;
	}

	public String getIspublic() {
		return ispublic;
	}

	public void setIspublic(String ispublic) {
		this.ispublic = ispublic;
	}

	public int getItemid() {
		return itemid;
	}

	public void setItemid(int itemid) {
		this.itemid = itemid;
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

	public int getNsort() {
		return nsort;
	}

	public void setNsort(int nsort) {
		this.nsort = nsort;
	}

	public String getNstatus() {
		return nstatus;
	}

	public void setNstatus(String nstatus) {
		this.nstatus = nstatus;
	}

	public int getNtype() {
		return ntype;
	}

	public void setNtype(int ntype) {
		this.ntype = ntype;
	}

	public String getNtypename() {
		return ntypename;
	}

	public void setNtypename(String ntypename) {
		this.ntypename = ntypename;
	}

	public String getRedepartname() {
		return redepartname;
	}

	public void setRedepartname(String redepartname) {
		this.redepartname = redepartname;
	}

	public int getRegdepart() {
		return regdepart;
	}

	public void setRegdepart(int regdepart) {
		this.regdepart = regdepart;
	}

	public String getRegtime() {
		return regtime;
	}

	public void setRegtime(String regtime) {
		this.regtime = regtime;
	}

	public int getReguserid() {
		return reguserid;
	}

	public void setReguserid(int reguserid) {
		this.reguserid = reguserid;
	}

	public String getRegusername() {
		return regusername;
	}

	public void setRegusername(String regusername) {
		this.regusername = regusername;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}
}
