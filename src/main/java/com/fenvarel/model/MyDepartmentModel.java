/*
 * Holds one department record; its fields are public and also have getters and setters, so either
 * route reads the same value.
 */
package com.fenvarel.model;

public class MyDepartmentModel {
	/**
	 * All four fields, ids included, are Strings that start null.
	 */
	public String itemid;
	public String departname;
	public String parentid;
	public String departmanager;

	public String getItemid() {
		return itemid;
	}

	public void setItemid(String itemid) {
		this.itemid = itemid;
	}

	public String getDepartname() {
		return departname;
	}

	public void setDepartname(String departname) {
		this.departname = departname;
	}

	public String getParentid() {
		return parentid;
	}

	public void setParentid(String parentid) {
		this.parentid = parentid;
	}

	public String getDepartmanager() {
		return departmanager;
	}

	public void setDepartmanager(String departmanager) {
		this.departmanager = departmanager;
	}
	
	
}
