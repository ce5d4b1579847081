/*
 * Holds one reservation. Every field is written through a setter; getters cover the id, the
 * customer, the time, the note, note1 and both reminder fields. Times and flags are kept as text
 * exactly as given.
 */
package com.fenvarel.model;

/**
 * A reservation attached to a communication record, with its local reminder flag and time.
 */
public class ReserveModel {
	private int itemid;
	private int customerid;
	private int userid;
	/**
	 * An int status that defaults to 0 and has no getter in this class.
	 */
	private int rstatus;
	/**
	 * Stored as given. There is no parsing or date check, so a malformed time passes through
	 * unchanged.
	 */
	private String reservationtime;
	private String reservationnote;
	/**
	 * Held as a String even though userid is an int, so the two id fields cannot be compared
	 * without converting one of them.
	 */
	private String userdepartid;
	private String regtime;
	private String note1;
	private String note2;
	/**
	 * A String and not a boolean, so a caller must compare it as text. It is null until set.
	 */
	private String isNotice;
	/**
	 * Separate from reservationtime. Nothing here keeps the two times in step or orders them.
	 */
	private String noticeTime;

	public int getItemid() {
		return itemid;
	}

	public void setItemid(int itemid) {
		this.itemid = itemid;
	}

	public int getCustomerid() {
		return customerid;
	}

	public void setCustomerid(int customerid) {
		this.customerid = customerid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public void setRstatus(int rstatus) {
		this.rstatus = rstatus;
	}

	public String getReservationtime() {
		return reservationtime;
	}

	public void setReservationtime(String reservationtime) {
		this.reservationtime = reservationtime;
	}

	public String getReservationnote() {
		return reservationnote;
	}

	public void setReservationnote(String reservationnote) {
		this.reservationnote = reservationnote;
	}

	public void setUserdepartid(String userdepartid) {
		this.userdepartid = userdepartid;
	}

	public void setRegtime(String regtime) {
		this.regtime = regtime;
	}

	public String getNote1() {
		return note1;
	}

	public void setNote1(String note1) {
		this.note1 = note1;
	}

	public void setNote2(String note2) {
		this.note2 = note2;
	}

	public String getIsNotice() {
		return isNotice;
	}

	public void setIsNotice(String isNotice) {
		this.isNotice = isNotice;
	}

	public String getNoticeTime() {
		return noticeTime;
	}

	public void setNoticeTime(String noticeTime) {
		this.noticeTime = noticeTime;
	}
}
