/*
 * Plain data holder with the fields itemid, dictionname, typeid, parentid and note; each field has
 * a matching getter and setter and carries no other logic.
 */
package com.fenvarel.module.custom;

public class IndustryModel {
	private int itemid;
	private String dictionname;
	private int typeid ;
	private int parentid;
	private String note;
	
	public int getItemid() {
		return itemid;
	}
	public void setItemid(int itemid) {
		this.itemid = itemid;
	}
	public String getDictionname() {
		return dictionname;
	}
	public void setDictionname(String dictionname) {
		this.dictionname = dictionname;
	}
	public int getTypeid() {
		return typeid;
	}
	public void setTypeid(int typeid) {
		this.typeid = typeid;
	}
	public int getParentid() {
		return parentid;
	}
	public void setParentid(int parentid) {
		this.parentid = parentid;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
}
