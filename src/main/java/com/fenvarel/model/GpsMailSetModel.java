package com.fenvarel.model;

/**
 * Who gets the position mails of a user (gateway getGpsMailSet): the setting's itemid and id, and the
 * receivers' names.
 */
public class GpsMailSetModel {
	/**
	 * itemid is kept as text while id is an int; set each with its own type.
	 */
	private String itemid;
	private int id;
	private String truename;

	public void setItemid(String itemid) {
		this.itemid = itemid;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setTruename(String truename) {
		this.truename = truename;
	}
}
