/*
 * Holds one detail record as mutable fields with getter and setter pairs that only store and
 * return values. Several values exist in two forms that nothing keeps in step: ysmoney and
 * ysgetmoney are doubles beside the Strings ysmoney2 and ysgetmoney2, and ysuserid is an int
 * beside ysuserid2. ContractCode and AccountsReceivable begin with a capital letter, yet their
 * accessors still follow the getContractCode pattern.
 */
package com.fenvarel.model;

/**
 * 现金账户
 * 
 */
public class AccReceivableDetailModel {
	private int itemid;
	/**
	 * ysstatus is an int with no range check, and it reads 0 until set.
	 */
	private int ysstatus ;
	
	private int ysuserid ;
	private String ysusername ;
	/**
	 * ysmoney, ysgetmoney and ysfree are plain doubles. No balance is derived from them here, and
	 * AccountsReceivable is likewise set on its own.
	 */
	private double ysmoney ;
	private double ysgetmoney ;
	private double ysfree ;
	private String yszh;
	private String yszhname;
	private int ysreguserid ;
	private String ysregusername ;
	/**
	 * The registration time is kept as text and is not parsed.
	 */
	private String ysregtime;
	private String yscode;
	private String ystype ;
	private String allmonnery ;
	private String ysuserid2 ;
	private String qiankuan ;
	/**
	 * The capitalised field names do not clash with the setter parameters, which is why those
	 * setters assign without this; renaming a field to lower case would require adding this.
	 */
	private String ContractCode; 
	private String note; 
	private double AccountsReceivable; 
	/**
	 * These are text twins of ysmoney and ysgetmoney. Updating a double does not update its twin,
	 * so both must be set wherever both are read.
	 */
	private String ysmoney2 ;
	private String ysgetmoney2 ;
	
	
	
	public String getYsmoney2() {
		return ysmoney2;
	}
	public void setYsmoney2(String ysmoney2) {
		this.ysmoney2 = ysmoney2;
	}
	public String getYsgetmoney2() {
		return ysgetmoney2;
	}
	public void setYsgetmoney2(String ysgetmoney2) {
		this.ysgetmoney2 = ysgetmoney2;
	}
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
	public int getItemid() {
		return itemid;
	}
	public void setItemid(int itemid) {
		this.itemid = itemid;
	}
	public String getYscode() {
		return yscode;
	}
	public void setYscode(String yscode) {
		this.yscode = yscode;
	}
	public String getYstype() {
		return ystype;
	}
	public void setYstype(String ystype) {
		this.ystype = ystype;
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
	public int getYsstatus() {
		return ysstatus;
	}
	public void setYsstatus(int ysstatus) {
		this.ysstatus = ysstatus;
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
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public double getAccountsReceivable() {
		return AccountsReceivable;
	}
	public void setAccountsReceivable(double accountsReceivable) {
		AccountsReceivable = accountsReceivable;
	}
	public String getContractCode() {
		return ContractCode;
	}
	public void setContractCode(String contractCode) {
		ContractCode = contractCode;
	}

}
