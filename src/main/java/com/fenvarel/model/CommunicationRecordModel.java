/*
 * Holds one communication record as plain fields that the caller fills one by one. Nothing here
 * validates, converts or derives a value, so each field is stored exactly as it was set.
 */
package com.fenvarel.model;

/**
 * A communication record with a customer: what was said, who wrote it and when, and whether a
 * reservation (note1 of the reservation row) is attached.
 */
public class CommunicationRecordModel {
	/**
	 * The int ids stay 0 until set, while every String field here stays null, so code that reads a
	 * field of a partly filled record must allow for null.
	 */
	private int itemid;
	private int customerid;
	private int reguserid;
	private String customername;
	private String content;
	/**
	 * Kept as text rather than a boolean, so whatever string the source supplies is stored and
	 * returned unchanged, with no parsing here.
	 */
	private String isreserve;
	private String regusername;
	/**
	 * The time is a plain string in whatever format the source gave; no date parsing or formatting
	 * happens in this class.
	 */
	private String regtime;
	private String regdepart;
	private String regdepartname;
	/**
	 * The five note fields are free text slots that default to null like the other strings.
	 */
	private String note1;
	private String note2;
	private String note3;
	private String note4;
	private String note5;

	public int getItemid() {
		return itemid;
	}

	public void setItemid(int itemid) {
		this.itemid = itemid;
	}

	public void setCustomerid(int customerid) {
		this.customerid = customerid;
	}

	public void setReguserid(int reguserid) {
		this.reguserid = reguserid;
	}

	public String getCustomername() {
		return customername;
	}

	public void setCustomername(String customername) {
		this.customername = customername;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getIsreserve() {
		return isreserve;
	}

	public void setIsreserve(String isreserve) {
		this.isreserve = isreserve;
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

	public void setRegdepart(String regdepart) {
		this.regdepart = regdepart;
	}

	public void setRegdepartname(String regdepartname) {
		this.regdepartname = regdepartname;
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
}
