package com.fenvarel.model;

/**
 * One menu the user may open, with its rights p1 to p3 from the role menu table.
 */
public class MenuCheckModel {
	/**
	 * Only menuid has a getter; menuname and p1 to p3 are stored as given and not read back here.
	 */
	private int menuid;
	private String menuname;
	private int p1;
	private int p2;
	private int p3;

	public int getMenuid() {
		return menuid;
	}

	public void setMenuid(int menuid) {
		this.menuid = menuid;
	}

	public void setMenuname(String menuname) {
		this.menuname = menuname;
	}

	public void setP1(int p1) {
		this.p1 = p1;
	}

	public void setP2(int p2) {
		this.p2 = p2;
	}

	public void setP3(int p3) {
		this.p3 = p3;
	}
}
