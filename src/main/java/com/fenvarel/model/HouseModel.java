/*
 * Holds one record as private fields with getter/setter pairs that copy values unchanged. itemid
 * is an int that starts at 0, and every other field is a String that starts empty, so a new
 * instance returns no nulls. No setter validates its input, so phone, email, postcode and address
 * hold whatever text is passed.
 */
package com.fenvarel.model;

public class HouseModel {

	private int itemid=0;
	private String whname="";
	private String whcode="";
	private String whp="";
	/**
	 * whstatus and isdelete are Strings, not booleans, so callers must compare them as text, and
	 * an empty default means unset.
	 */
	private String whstatus="";
	private String comuser="";
	private String comtelphone="";
	private String comemail="";
	private String compostcode="";
	private String comaddress="";
	private String note="";
	private String isdelete="";
	
	public String getIsdelete() {
		return isdelete;
	}
	public void setIsdelete(String isdelete) {
		this.isdelete = isdelete;
	}
	public int getItemid() {
		return itemid;
	}
	public void setItemid(int itemid) {
		this.itemid = itemid;
	}
	public String getWhname() {
		return whname;
	}
	public void setWhname(String whname) {
		this.whname = whname;
	}
	public String getWhcode() {
		return whcode;
	}
	public void setWhcode(String whcode) {
		this.whcode = whcode;
	}
	public String getWhp() {
		return whp;
	}
	public void setWhp(String whp) {
		this.whp = whp;
	}
	public String getWhstatus() {
		return whstatus;
	}
	public void setWhstatus(String whstatus) {
		this.whstatus = whstatus;
	}
	public String getComuser() {
		return comuser;
	}
	public void setComuser(String comuser) {
		this.comuser = comuser;
	}
	/**
	 * Stores the phone text as given, without checking its format; the same holds for comemail and
	 * compostcode.
	 */
	public String getComtelphone() {
		return comtelphone;
	}
	public void setComtelphone(String comtelphone) {
		this.comtelphone = comtelphone;
	}
	public String getComemail() {
		return comemail;
	}
	public void setComemail(String comemail) {
		this.comemail = comemail;
	}
	public String getCompostcode() {
		return compostcode;
	}
	public void setCompostcode(String compostcode) {
		this.compostcode = compostcode;
	}
	public String getComaddress() {
		return comaddress;
	}
	public void setComaddress(String comaddress) {
		this.comaddress = comaddress;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	
}
