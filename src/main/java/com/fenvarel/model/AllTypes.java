/*
 * Holds one news type row as five plain fields. They are set and read through paired accessors,
 * and nothing is checked, so any id or name is stored as given.
 */
package com.fenvarel.model;

/**
 * One row of the local news type table allstype
 */
public class AllTypes {
	/**
	 * The int ids stay 0 and typename stays null until a setter runs, so an unfilled object reads
	 * as id 0 with no name.
	 */
	private int itemid;
	private int parentid;
	private int sortid;
	private String typename;
	private int userid;

	public int getItemid() {
		return itemid;
	}

	public void setItemid(int itemid) {
		this.itemid = itemid;
	}

	public int getParentid() {
		return parentid;
	}

	public void setParentid(int parentid) {
		this.parentid = parentid;
	}

	public int getSortid() {
		return sortid;
	}

	public void setSortid(int sortid) {
		this.sortid = sortid;
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}
}
