/*
 * Holds one stock warning row. Each field has an initial value (0 or ""), so a getter on a fresh
 * object returns 0 or an empty string rather than null. productid can be set but has no getter.
 */
package com.fenvarel.model;

/**
 * 仓库预警: 商品编号、名称, 最低库存(zdkc)、最高库存(zgkc)、当前库存(nowkc)
 */
public class WarningModel {

	private int productid = 0;
	private String code = "";
	private String name = "";
	/**
	 * No rule ties the three stock numbers together. With zdkc 10, zgkc 50 and nowkc 4, all three
	 * are stored and nothing is raised, so callers make any comparison themselves.
	 */
	private int zdkc = 0;
	private int zgkc = 0;
	private int nowkc = 0;

	public void setProductid(int productid) {
		this.productid = productid;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getZdkc() {
		return zdkc;
	}
	public void setZdkc(int zdkc) {
		this.zdkc = zdkc;
	}
	public int getZgkc() {
		return zgkc;
	}
	public void setZgkc(int zgkc) {
		this.zgkc = zgkc;
	}
	public int getNowkc() {
		return nowkc;
	}
	public void setNowkc(int nowkc) {
		this.nowkc = nowkc;
	}
}
