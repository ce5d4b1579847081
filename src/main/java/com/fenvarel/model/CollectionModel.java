/*
 * Holds one collected item as mutable fields, with getters and setters that store and return
 * values unchanged.
 */
package com.fenvarel.model;

/**
 * 收藏
 * 
 */

public class CollectionModel {
	/**
	 * id, collectorid, itemid and channel_id are ints that read 0 until set.
	 */
	private int id;
	private int collectorid;
	private int itemid;
	private int channel_id;
	private String title;
	/**
	 * is_shared is an int rather than a boolean, so any value is accepted; nothing limits it to 0
	 * and 1.
	 */
	private int is_shared;
	private String truename;
	/**
	 * collecttime and regtime are kept as text, with no parsing or format check.
	 */
	private String collecttime;
	private String regtime;
	private String regustername;
	/**
	 * dpath is stored as given, with no check that it is a valid path.
	 */
	private String dpath;
	
	public String getDpath() {
		return dpath;
	}

	public void setDpath(String dpath) {
		this.dpath = dpath;
	}

	public String getRegustername() {
		return regustername;
	}

	public void setRegustername(String regustername) {
		this.regustername = regustername;
	}

	public String getRegtime() {
		return regtime;
	}

	public void setRegtime(String regtime) {
		this.regtime = regtime;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCollectorid() {
		return collectorid;
	}

	public void setCollectorid(int collectorid) {
		this.collectorid = collectorid;
	}

	public int getItemid() {
		return itemid;
	}

	public void setItemid(int itemid) {
		this.itemid = itemid;
	}

	public int getChannel_id() {
		return channel_id;
	}

	public void setChannel_id(int channel_id) {
		this.channel_id = channel_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getIs_shared() {
		return is_shared;
	}

	public void setIs_shared(int is_shared) {
		this.is_shared = is_shared;
	}

	public String getTruename() {
		return truename;
	}

	public void setTruename(String truename) {
		this.truename = truename;
	}

	public String getCollecttime() {
		return collecttime;
	}

	public void setCollecttime(String collecttime) {
		this.collecttime = collecttime;
	}

}
