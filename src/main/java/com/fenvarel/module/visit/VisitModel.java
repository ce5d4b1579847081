/*
 * Holds one visit record as a plain mutable bean with no logic or validation, so ints start at 0
 * and strings at null until set. VisitModule fills it from server JSON or from rows of its local
 * visit table, and reads it back to build requests and SQL; each field matches one column of that
 * table.
 */
package com.fenvarel.module.visit;

public class VisitModel {
	
	
	private String customername;
	private int itemid;
	private int customerid;
	private String regtime;
	private String note1;
	private String note2;
	/**
	 * Filled by VisitModule as "yyyy-MM-dd HH:mm" text when parsed from the server, or "" when the
	 * server value could not be converted.
	 */
	private String visitdate;
	private String visitnote;
	private int userid;
	private int userdepartid;
	private String truename;
	public String getCustomername() {
		return customername;
	}
	public void setCustomername(String customername) {
		this.customername = customername;
	}
	public int getItemid() {
		return itemid;
	}
	public void setItemid(int itemid) {
		this.itemid = itemid;
	}
	public int getCustomerid() {
		return customerid;
	}
	public void setCustomerid(int customerid) {
		this.customerid = customerid;
	}
	public String getRegtime() {
		return regtime;
	}
	public void setRegtime(String regtime) {
		this.regtime = regtime;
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
	public String getVisitdate() {
		return visitdate;
	}
	public void setVisitdate(String visitdate) {
		this.visitdate = visitdate;
	}
	public String getVisitnote() {
		return visitnote;
	}
	public void setVisitnote(String visitnote) {
		this.visitnote = visitnote;
	}
	public int getUserid() {
		return userid;
	}
	public void setUserid(int userid) {
		this.userid = userid;
	}
	public int getUserdepartid() {
		return userdepartid;
	}
	public void setUserdepartid(int userdepartid) {
		this.userdepartid = userdepartid;
	}
	public String getTruename() {
		return truename;
	}
	public void setTruename(String truename) {
		this.truename = truename;
	}
	

}
