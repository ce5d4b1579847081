/*
 * Holds one summary record as mutable fields behind plain getters and setters, which store values
 * as given with no validation or derived values.
 */
package com.fenvarel.model;

/**
 * 现金账户
 * 
 */
public class AccPayableModel {
	/**
	 * ysuserid as an int and ysuserid2 as a String are stored separately, so setting one leaves
	 * the other unchanged; the int reads 0 until set.
	 */
	private int ysuserid ;
	private String yscode ;
	private String ysuserid2 ;
	private String ysusername ;
	/**
	 * money, getmoney, free and nowmoney are independent doubles; nowmoney is not computed from
	 * the others, so callers must set it themselves.
	 */
	private double money ;
	private double getmoney ;
	private double free ;
	private double nowmoney ;
	private String contractcode ;
	private String qiankuan ;
	
	public String getYscode() {
		return yscode;
	}
	public void setYscode(String yscode) {
		this.yscode = yscode;
	}
	public String getQiankuan() {
		return qiankuan;
	}
	public void setQiankuan(String qiankuan) {
		this.qiankuan = qiankuan;
	}
	public String getYsuserid2() {
		return ysuserid2;
	}
	public void setYsuserid2(String ysuserid2) {
		this.ysuserid2 = ysuserid2;
	}
	public String getContractcode() {
		return contractcode;
	}
	public void setContractcode(String contractcode) {
		this.contractcode = contractcode;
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

}
