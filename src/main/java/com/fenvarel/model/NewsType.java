/*
 * Holds one news type as three int ids (itemid, typeid, parentid), its name, and a note. The note
 * has a setter but no getter. Each id defaults to 0 until set.
 */
package com.fenvarel.model;

/**
 * One news type (newType / newtype_patch)
 */
public class NewsType {
	private int itemid;
	private int typeid;
	private String dictionname;
	/**
	 * Only stored: this class builds no tree and looks up no parent.
	 */
	private int parentid;
	private String note;

	public int getItemid() {
		return itemid;
	}

	public void setItemid(int itemid) {
		this.itemid = itemid;
	}

	public int getTypeid() {
		return typeid;
	}

	public void setTypeid(int typeid) {
		this.typeid = typeid;
	}

	public String getDictionname() {
		return dictionname;
	}

	public void setDictionname(String dictionname) {
		this.dictionname = dictionname;
	}

	public int getParentid() {
		return parentid;
	}

	public void setParentid(int parentid) {
		this.parentid = parentid;
	}

	public void setNote(String note) {
		this.note = note;
	}
}
