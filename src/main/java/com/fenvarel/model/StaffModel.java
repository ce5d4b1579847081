/*
 * Holds one staff row for list screens. It has getters and setters for every field and only the
 * default constructor, so Strings start null and ints start 0. Times and flags are kept as text,
 * with no parsing or validation.
 */
package com.fenvarel.model;

/**
 * A staff member as the journal screens list him: sex holds the seen/followed flag, tag the attention id.
 */
public class StaffModel {
	private int itemid;
	private String username;
	private String name;
	private String departname;
	private String rolename;
	/**
	 * Kept as a String, so any check on the flag it holds must compare text, and a null result
	 * means it was never set.
	 */
	private String sex;
	/**
	 * An int that defaults to 0 until setTag runs.
	 */
	private int tag;
	private String regtime;
	/**
	 * regtime and updateTime are separate strings. Nothing here checks which one is later.
	 */
	private String updateTime;
	private String statue;
	/**
	 * An int count that starts at 0. The class neither increments it nor bounds it.
	 */
	private int norednum;
	/**
	 * Free text with no fixed set of values in this class.
	 */
	private String type;

	public int getItemid() {
		return itemid;
	}

	public void setItemid(int itemid) {
		this.itemid = itemid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDepartname() {
		return departname;
	}

	public void setDepartname(String departname) {
		this.departname = departname;
	}

	public String getRolename() {
		return rolename;
	}

	public void setRolename(String rolename) {
		this.rolename = rolename;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public String getRegtime() {
		return regtime;
	}

	public void setRegtime(String regtime) {
		this.regtime = regtime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getStatue() {
		return statue;
	}

	public void setStatue(String statue) {
		this.statue = statue;
	}

	public int getNorednum() {
		return norednum;
	}

	public void setNorednum(int norednum) {
		this.norednum = norednum;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
