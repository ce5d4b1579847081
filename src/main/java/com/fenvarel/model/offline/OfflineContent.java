/*
 * Holds one offline record. There are two constructors: the full one sets all seven fields, and
 * the empty one leaves id and state at 0 and the strings and content null. id has no setter, so it
 * can only be given through the full constructor.
 */
package com.fenvarel.model.offline;

/**
 * One piece of content written while offline (a serialized request), kept in table offlinecontent
 * until it is sent: state 0 unsent, 1 sent.
 */
public class OfflineContent {
	private int id;
	private int type;
	private int userid;
	/**
	 * The array is stored and returned by reference with no copy. Changing the array after
	 * setContent or getContent therefore changes this object's content too.
	 */
	private byte[] content;
	/**
	 * Starts at 0 when the empty constructor is used.
	 */
	private int state;
	private String addTime;
	private String updatetime;

	public OfflineContent() {
	}

	public OfflineContent(int id, int type, int userid, byte[] content, int state, String addTime, String updatetime) {
		this.id = id;
		this.type = type;
		this.userid = userid;
		this.content = content;
		this.state = state;
		this.addTime = addTime;
		this.updatetime = updatetime;
	}

	public int getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public byte[] getContent() {
		return content;
	}

	public void setContent(byte[] content) {
		this.content = content;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
}
