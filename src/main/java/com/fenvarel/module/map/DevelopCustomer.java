/*
 * Plain bean mirroring one developcustom row, filled only through setters. There is no constructor
 * logic, so the strings start as null and the numbers as 0 until a setter runs.
 */
package com.fenvarel.module.map;

/**
 * A customer a user develops, as kept in the local developcustom table: note8 holds "lx,ly", lx/ly
 * the parsed position, isnotice 1 once the user was told of it, nowday the day of that stamp.
 */
public class DevelopCustomer {
	/**
	 * Together with itemid, this is the pair that ties a row to a user and a customer.
	 */
	private int userid;
	private int itemid;
	/**
	 * Starts at 0, meaning not yet noticed, until a setter stores 1.
	 */
	private int isnotice;
	/**
	 * Doubles, matching the DOUBLE columns, unlike the int positions of MapModel. They must be
	 * kept in step with note8 by whoever parses it, since nothing here derives one from the other.
	 */
	private double lx;
	private double ly;
	private String name;
	private String caddress;
	private String note8;
	private String regtime;
	private String regname;
	private String area;
	private String areaname;
	/**
	 * It has a setter only; it is kept as text in the same way as the nowday column.
	 */
	private String nowday;

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public int getItemid() {
		return itemid;
	}

	public void setItemid(int itemid) {
		this.itemid = itemid;
	}

	public void setIsnotice(int isnotice) {
		this.isnotice = isnotice;
	}

	public double getLx() {
		return lx;
	}

	public void setLx(double lx) {
		this.lx = lx;
	}

	public double getLy() {
		return ly;
	}

	public void setLy(double ly) {
		this.ly = ly;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCaddress() {
		return caddress;
	}

	public void setCaddress(String caddress) {
		this.caddress = caddress;
	}

	public String getNote8() {
		return note8;
	}

	public void setNote8(String note8) {
		this.note8 = note8;
	}

	public String getRegtime() {
		return regtime;
	}

	public void setRegtime(String regtime) {
		this.regtime = regtime;
	}

	public String getRegname() {
		return regname;
	}

	public void setRegname(String regname) {
		this.regname = regname;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getAreaname() {
		return areaname;
	}

	public void setAreaname(String areaname) {
		this.areaname = areaname;
	}

	public void setNowday(String nowday) {
		this.nowday = nowday;
	}
}
