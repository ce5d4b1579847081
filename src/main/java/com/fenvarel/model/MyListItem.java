package com.fenvarel.model;

/**
 * One area of the local yj_area table: its name and id.
 */
public class MyListItem {
	private String name;
	/**
	 * areaid is kept as text, like the name, not as a number.
	 */
	private String areaid;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAreaid() {
		return areaid;
	}

	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}
}
