/*
 * Holds a role's rights on one menu, with a getter and setter for every field.
 * CRMCommunicitionRole, CRMDealRole and CRMVisiteRole in this package extend it without adding
 * fields, and the role package extends those in turn. A change to this class therefore reaches
 * every one of them. The class has no logic, only storage.
 */
package com.fenvarel.model.crm;

/**
 * A CRM right of the user's role on one menu (customers here): p1 to p10 are its switches, 1 on.
 */
public class CRMCustomerRole {
	/**
	 * The record's own id, separate from roleid and menuid.
	 */
	private int itemid;
	private int roleid;
	private int menuid;
	/**
	 * Stored next to menuid. This class never checks the two against each other.
	 */
	private int menupid;
	/**
	 * Every switch is an int defaulting to 0, so an instance with no setters run has every switch
	 * off.
	 */
	private int p1;
	private int p2;
	private int p3;
	private int p4;
	private int p5;
	private int p6;
	private int p7;
	private int p8;
	private int p9;
	private int p10;
	/**
	 * The only text field; it is null until set.
	 */
	private String note;

	public int getItemid() {
		return itemid;
	}

	public void setItemid(int itemid) {
		this.itemid = itemid;
	}

	public int getRoleid() {
		return roleid;
	}

	public void setRoleid(int roleid) {
		this.roleid = roleid;
	}

	public int getMenuid() {
		return menuid;
	}

	public void setMenuid(int menuid) {
		this.menuid = menuid;
	}

	public int getMenupid() {
		return menupid;
	}

	public void setMenupid(int menupid) {
		this.menupid = menupid;
	}

	public int getP1() {
		return p1;
	}

	public void setP1(int p1) {
		this.p1 = p1;
	}

	public int getP2() {
		return p2;
	}

	public void setP2(int p2) {
		this.p2 = p2;
	}

	public int getP3() {
		return p3;
	}

	public void setP3(int p3) {
		this.p3 = p3;
	}

	public int getP4() {
		return p4;
	}

	public void setP4(int p4) {
		this.p4 = p4;
	}

	public int getP5() {
		return p5;
	}

	public void setP5(int p5) {
		this.p5 = p5;
	}

	public int getP6() {
		return p6;
	}

	public void setP6(int p6) {
		this.p6 = p6;
	}

	public int getP7() {
		return p7;
	}

	public void setP7(int p7) {
		this.p7 = p7;
	}

	public int getP8() {
		return p8;
	}

	public void setP8(int p8) {
		this.p8 = p8;
	}

	public int getP9() {
		return p9;
	}

	public void setP9(int p9) {
		this.p9 = p9;
	}

	public int getP10() {
		return p10;
	}

	public void setP10(int p10) {
		this.p10 = p10;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}
}
