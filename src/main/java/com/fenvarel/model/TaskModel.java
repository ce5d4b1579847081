/*
 * Holds one task row, filled through setters and read through getters for each field. Times and id
 * lists stay as Strings, so callers do any parsing or comparing. The task's own fields and its
 * last-report fields sit side by side, and nothing here keeps them consistent with each other.
 */
package com.fenvarel.model;

/**
 * 任务: one row of tasklist/mytasklist/lookDetail, with the last progress report (person, content,
 * lasttime, bumenmc), the unread count num, the responsible persons' ids (chargeid) and the source (reason).
 */
public class TaskModel {
	private int itemid;
	private String title;
	/**
	 * starttime and endtime are plain strings. Nothing checks that the start comes before the end.
	 */
	private String starttime;
	private String endtime;
	private String details;
	/**
	 * One String, not a list, so any separation into single ids happens outside this class.
	 */
	private String usersid;
	/**
	 * The registering user's int id. usertruename is stored separately and is not derived from it.
	 */
	private int reguserid;
	private String usertruename;
	/**
	 * An int that defaults to 0; the class gives no meaning to any status value.
	 */
	private int status;
	private String note;
	private String note1;
	private String person;
	private String content;
	private String lasttime;
	private String bumenmc;
	/**
	 * An int that starts at 0 and is only changed through setNum.
	 */
	private int num;
	/**
	 * Kept as a single String; this class never splits it.
	 */
	private String chargeid;
	private String reason;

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

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public String getUsersid() {
		return usersid;
	}

	public void setUsersid(String usersid) {
		this.usersid = usersid;
	}

	public int getReguserid() {
		return reguserid;
	}

	public void setReguserid(int reguserid) {
		this.reguserid = reguserid;
	}

	public String getUsertruename() {
		return usertruename;
	}

	public void setUsertruename(String usertruename) {
		this.usertruename = usertruename;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getNote1() {
		return note1;
	}

	public void setNote1(String note1) {
		this.note1 = note1;
	}

	public String getPerson() {
		return person;
	}

	public void setPerson(String person) {
		this.person = person;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLasttime() {
		return lasttime;
	}

	public void setLasttime(String lasttime) {
		this.lasttime = lasttime;
	}

	public String getBumenmc() {
		return bumenmc;
	}

	public void setBumenmc(String bumenmc) {
		this.bumenmc = bumenmc;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getChargeid() {
		return chargeid;
	}

	public void setChargeid(String chargeid) {
		this.chargeid = chargeid;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
}
