/*
 * Holds one shared item for a list row. It has only the default constructor, so each int field
 * starts at 0 and each String at null until its setter runs. Getters exist for just six of the
 * thirteen fields, so the rest can be set here but not read back through this class.
 */
package com.fenvarel.model;

/**
 * One item shared to the user (shareList for knowledge and news, QueryDocumentFileShareList for documents)
 */
public class MyShareModel {
	private int id;
	private int itemid;
	private String title;
	private String regusername;
	private String regtime;
	private int channel_id;
	/**
	 * A plain int field named from. Java allows it as an identifier, although it is a SQL keyword.
	 */
	private int from;
	private String fromname;
	private String truename;
	/**
	 * Stored as an int, while NewsModel keeps its collection marks as Strings, so values copied
	 * between the two types must be converted.
	 */
	private int iscollected;
	private String dpath;
	/**
	 * This field and the next are set independently; neither is derived from the other.
	 */
	private String mreceivers;
	private String mreceivers1;

	public void setId(int id) {
		this.id = id;
	}

	public int getItemid() {
		return itemid;
	}

	public void setItemid(int itemid) {
		this.itemid = itemid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setRegusername(String regusername) {
		this.regusername = regusername;
	}

	public String getRegtime() {
		return regtime;
	}

	public void setRegtime(String regtime) {
		this.regtime = regtime;
	}

	public void setChannel_id(int channel_id) {
		this.channel_id = channel_id;
	}

	public void setFrom(int from) {
		this.from = from;
	}

	public void setFromname(String fromname) {
		this.fromname = fromname;
	}

	public String getTruename() {
		return truename;
	}

	public void setTruename(String truename) {
		this.truename = truename;
	}

	public int getIscollected() {
		return iscollected;
	}

	public void setIscollected(int iscollected) {
		this.iscollected = iscollected;
	}

	public String getDpath() {
		return dpath;
	}

	public void setDpath(String dpath) {
		this.dpath = dpath;
	}

	public void setMreceivers(String mreceivers) {
		this.mreceivers = mreceivers;
	}

	public void setMreceivers1(String mreceivers1) {
		this.mreceivers1 = mreceivers1;
	}
}
