/*
 * Holds one contact record as a bean with plain getters and setters and no logic.
 */
package com.fenvarel.model;

public class OtherContactsModel {
	private int id;
	/**
	 * Most fields start with a capital letter, so their setters assign without this. The lowercase
	 * parameter, such as customerid in setCustomerid, is a different name from the field
	 * Customerid, and Java's case sensitivity keeps the two apart.
	 */
	private int Customerid;
	private String Linkman;
	private String Linktel;
	/**
	 * Linksex, Adduser, State and St are ints that default to 0, so an unset value reads as 0.
	 */
	private int Linksex;
	private String Linkpost;
	private String Regintime;
	private int Adduser;
	private int State;
	private int St;
	/**
	 * name and truename are separate strings; neither is derived from the other.
	 */
	private String name;
	private String truename;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCustomerid() {
		return Customerid;
	}

	public void setCustomerid(int customerid) {
		Customerid = customerid;
	}

	public String getLinkman() {
		return Linkman;
	}

	public void setLinkman(String linkman) {
		Linkman = linkman;
	}

	public String getLinktel() {
		return Linktel;
	}

	public void setLinktel(String linktel) {
		Linktel = linktel;
	}

	public int getLinksex() {
		return Linksex;
	}

	public void setLinksex(int linksex) {
		Linksex = linksex;
	}

	public String getLinkpost() {
		return Linkpost;
	}

	public void setLinkpost(String linkpost) {
		Linkpost = linkpost;
	}

	public String getRegintime() {
		return Regintime;
	}

	public void setRegintime(String regintime) {
		Regintime = regintime;
	}

	public int getAdduser() {
		return Adduser;
	}

	public void setAdduser(int adduser) {
		Adduser = adduser;
	}

	public int getState() {
		return State;
	}

	public void setState(int state) {
		State = state;
	}

	public int getSt() {
		return St;
	}

	public void setSt(int st) {
		St = st;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTruename() {
		return truename;
	}

	public void setTruename(String truename) {
		this.truename = truename;
	}
}
