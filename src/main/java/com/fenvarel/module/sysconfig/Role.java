/*
 * Plain mutable holder for a role record: an int id and five string fields, each with a getter and
 * setter pair that stores or returns the value as given, with no checks.
 */
package com.fenvarel.module.sysconfig;

public class Role {
	/**
	 * Starts at 0, and the string fields start at null, so callers see 0 or null for anything
	 * whose setter never ran.
	 */
	private int itemid;
	private String rolename;
	private String rstatus;
	private String rnote;
	private String rcolumn;
	private String rcshare;

	public int getItemid() {
		return itemid;
	}

	public void setItemid(int itemid) {
		this.itemid = itemid;
	}

	public String getRolename() {
		return rolename;
	}

	public void setRolename(String rolename) {
		this.rolename = rolename;
	}

	public String getRstatus() {
		return rstatus;
	}

	public void setRstatus(String rstatus) {
		this.rstatus = rstatus;
	}

	public String getRnote() {
		return rnote;
	}

	public void setRnote(String rnote) {
		this.rnote = rnote;
	}

	public String getRcolumn() {
		return rcolumn;
	}

	public void setRcolumn(String rcolumn) {
		this.rcolumn = rcolumn;
	}

	public String getRcshare() {
		return rcshare;
	}

	public void setRcshare(String rcshare) {
		this.rcshare = rcshare;
	}

}
