/*
 * Holds one record as plain mutable fields, each read and written through its own getter and
 * setter with no checks, conversion or shared logic. Several values appear twice in different
 * types: ysuserid is an int while ysuserid2 is a String, and ysgetmoney is a double while
 * ysgetmoney2 is a String. Each pair is stored separately and nothing keeps the two in step. Unset
 * int and double fields read as 0, and unset Strings read as null.
 */
package com.fenvarel.model;

/**
 * 现金账户
 * 
 */
public class AccPayableDetailModel {
	/**
	 * itemid defaults to 0 until setItemid is called, so a 0 cannot be told apart from an unset
	 * id.
	 */
	private int itemid;
	private int ysstatus ;
	
	private int ysuserid ;
	private String ysusername ;
	/**
	 * The four unprefixed amounts are independent of ysmoney, ysgetmoney and ysfree below. No
	 * field is computed from another, so any total must be set by the caller.
	 */
	private double money ;
	private double getmoney ;
	private double free ;
	private double nowmoney ;
	
	private String yszh;
	private String yszhname;
	private int ysreguserid ;
	private String ysregusername ;
	/**
	 * The time is held as text, with no parsing or format check.
	 */
	private String ysregtime;
	private double ysfree ;
	private double ysgetmoney ;
	private double ysmoney ;
	private String yscode;
	private String ystype ;
	/**
	 * allmonnery, ysuserid2, ysgetmoney2 and qiankuan are text, so they can hold values the double
	 * or int fields cannot, including null.
	 */
	private String allmonnery ;
	private String ysuserid2 ;
	private String ysgetmoney2 ;
	private String qiankuan ;
	public String getQiankuan() {
		return qiankuan;
	}
	public void setQiankuan(String qiankuan) {
		this.qiankuan = qiankuan;
	}
	public String getAllmonnery() {
		return allmonnery;
	}
	public void setAllmonnery(String allmonnery) {
		this.allmonnery = allmonnery;
	}
	public String getYsuserid2() {
		return ysuserid2;
	}
	public void setYsuserid2(String ysuserid2) {
		this.ysuserid2 = ysuserid2;
	}
	public String getYsgetmoney2() {
		return ysgetmoney2;
	}
	public void setYsgetmoney2(String ysgetmoney2) {
		this.ysgetmoney2 = ysgetmoney2;
	}
	public String getYstype() {
		return ystype;
	}
	public void setYstype(String ystype) {
		this.ystype = ystype;
	}
	public String getYscode() {
		return yscode;
	}
	public void setYscode(String yscode) {
		this.yscode = yscode;
	}
	public double getYsmoney() {
		return ysmoney;
	}
	public void setYsmoney(double ysmoney) {
		this.ysmoney = ysmoney;
	}
	public double getYsgetmoney() {
		return ysgetmoney;
	}
	public void setYsgetmoney(double ysgetmoney) {
		this.ysgetmoney = ysgetmoney;
	}
	public double getYsfree() {
		return ysfree;
	}
	public void setYsfree(double ysfree) {
		this.ysfree = ysfree;
	}
	public int getYsreguserid() {
		return ysreguserid;
	}
	public void setYsreguserid(int ysreguserid) {
		this.ysreguserid = ysreguserid;
	}
	public String getYsregusername() {
		return ysregusername;
	}
	public void setYsregusername(String ysregusername) {
		this.ysregusername = ysregusername;
	}
	public String getYsregtime() {
		return ysregtime;
	}
	public void setYsregtime(String ysregtime) {
		this.ysregtime = ysregtime;
	}
	public String getYszh() {
		return yszh;
	}
	public void setYszh(String yszh) {
		this.yszh = yszh;
	}
	public String getYszhname() {
		return yszhname;
	}
	public void setYszhname(String yszhname) {
		this.yszhname = yszhname;
	}
	public int getItemid() {
		return itemid;
	}
	public void setItemid(int itemid) {
		this.itemid = itemid;
	}
	public int getYsuserid() {
		return ysuserid;
	}
	public void setYsuserid(int ysuserid) {
		this.ysuserid = ysuserid;
	}
	public String getYsusername() {
		return ysusername;
	}
	public void setYsusername(String ysusername) {
		this.ysusername = ysusername;
	}
	public double getMoney() {
		return money;
	}
	public void setMoney(double money) {
		this.money = money;
	}
	public double getGetmoney() {
		return getmoney;
	}
	public void setGetmoney(double getmoney) {
		this.getmoney = getmoney;
	}
	public double getFree() {
		return free;
	}
	public void setFree(double free) {
		this.free = free;
	}
	public double getNowmoney() {
		return nowmoney;
	}
	public void setNowmoney(double nowmoney) {
		this.nowmoney = nowmoney;
	}
	public int getYsstatus() {
		return ysstatus;
	}
	public void setYsstatus(int ysstatus) {
		this.ysstatus = ysstatus;
	}

}
