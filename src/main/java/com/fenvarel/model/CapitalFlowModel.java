/*
 * Holds one flow record as mutable fields, each with a getter and setter that store and return
 * values unchanged. Besides the yw-prefixed fields, it carries one group of item fields prefixed
 * sp and a second, parallel group prefixed bsp, each with the same seven kinds of value. The two
 * groups are stored separately, so one record can hold both at once. Every amount here is a String
 * rather than a number, so any arithmetic needs parsing by the caller.
 */
package com.fenvarel.model;

/**
 * 现金账户
 * 
 */
public class CapitalFlowModel {
	/**
	 * itemid, ywstatus, ywuserid, ywpassuserid and ywftype are ints that read 0 until set, so a 0
	 * cannot mark an unset value apart from a real 0.
	 */
	private int itemid;
	private String ywdate ;
	private int ywstatus ;
	private String ywcode;
	private int ywuserid ;
	private String ywusernaem ;
	private String ywtype ;
	private int ywpassuserid ;
	private String ywpassusername ;
	/**
	 * ywftype holds an int code and ywfitypename holds text; they are set independently, and
	 * nothing checks that they match.
	 */
	private int ywftype ;
	private String ywfitypename ;
	/**
	 * Amounts are text, so a value such as "12.50" must be parsed before summing, and it may be
	 * null or non-numeric.
	 */
	private String ywinmoney;
	private String ywoutmoney;
	/**
	 * note and note2 are separate texts, and bnote2 is a third.
	 */
	private String note ;

	private String  spcode;//商品编号
	private String  spwhouse;//仓库
	private String  sppnames;//商品名称
	private String  note2;//备注
	/**
	 * spowe is not computed from spshould and spreceive, so setting those two leaves spowe
	 * unchanged.
	 */
	private String  spshould;//应付款
	private String  spreceive;//实收
	private String  spowe;//欠款
	/**
	 * AccountsReceivable and ContractCode have capitalised field names, which is why their setters
	 * assign without this.
	 */
	private String  AccountsReceivable;//借入金额
	private String  ContractCode;//合同号
	
	/**
	 * The bsp group mirrors the sp group field for field but is stored separately, so setting an
	 * sp value never changes its bsp counterpart.
	 */
	private String  bspcode;//商品编号
	private String  bspwhouse;//仓库
	private String  bsppnames;//商品名称
	private String  bnote2;//备注
	private String  bspshould;//应付款
	private String  bspreceive;//实收
	private String  bspowe;//欠款
	
	public String getBspcode() {
		return bspcode;
	}
	public void setBspcode(String bspcode) {
		this.bspcode = bspcode;
	}
	public String getBspwhouse() {
		return bspwhouse;
	}
	public void setBspwhouse(String bspwhouse) {
		this.bspwhouse = bspwhouse;
	}
	public String getBsppnames() {
		return bsppnames;
	}
	public void setBsppnames(String bsppnames) {
		this.bsppnames = bsppnames;
	}
	public String getBnote2() {
		return bnote2;
	}
	public void setBnote2(String bnote2) {
		this.bnote2 = bnote2;
	}
	public String getBspshould() {
		return bspshould;
	}
	public void setBspshould(String bspshould) {
		this.bspshould = bspshould;
	}
	public String getBspreceive() {
		return bspreceive;
	}
	public void setBspreceive(String bspreceive) {
		this.bspreceive = bspreceive;
	}
	public String getBspowe() {
		return bspowe;
	}
	public void setBspowe(String bspowe) {
		this.bspowe = bspowe;
	}
	public String getAccountsReceivable() {
		return AccountsReceivable;
	}
	public void setAccountsReceivable(String accountsReceivable) {
		AccountsReceivable = accountsReceivable;
	}
	public String getContractCode() {
		return ContractCode;
	}
	public void setContractCode(String contractCode) {
		ContractCode = contractCode;
	}
	public int getItemid() {
		return itemid;
	}
	public void setItemid(int itemid) {
		this.itemid = itemid;
	}
	public String getYwdate() {
		return ywdate;
	}
	public void setYwdate(String ywdate) {
		this.ywdate = ywdate;
	}
	public String getYwcode() {
		return ywcode;
	}
	public void setYwcode(String ywcode) {
		this.ywcode = ywcode;
	}
	public int getYwuserid() {
		return ywuserid;
	}
	public void setYwuserid(int ywuserid) {
		this.ywuserid = ywuserid;
	}
	public String getYwusernaem() {
		return ywusernaem;
	}
	public void setYwusernaem(String ywusernaem) {
		this.ywusernaem = ywusernaem;
	}
	public String getYwtype() {
		return ywtype;
	}
	public void setYwtype(String ywtype) {
		this.ywtype = ywtype;
	}
	public int getYwpassuserid() {
		return ywpassuserid;
	}
	public void setYwpassuserid(int ywpassuserid) {
		this.ywpassuserid = ywpassuserid;
	}
	public String getYwpassusername() {
		return ywpassusername;
	}
	public void setYwpassusername(String ywpassusername) {
		this.ywpassusername = ywpassusername;
	}
	public int getYwftype() {
		return ywftype;
	}
	public void setYwftype(int ywftype) {
		this.ywftype = ywftype;
	}
	public String getYwfitypename() {
		return ywfitypename;
	}
	public void setYwfitypename(String ywfitypename) {
		this.ywfitypename = ywfitypename;
	}
	public String getYwinmoney() {
		return ywinmoney;
	}
	public void setYwinmoney(String ywinmoney) {
		this.ywinmoney = ywinmoney;
	}
	public String getYwoutmoney() {
		return ywoutmoney;
	}
	public void setYwoutmoney(String ywoutmoney) {
		this.ywoutmoney = ywoutmoney;
	}
	public int getYwstatus() {
		return ywstatus;
	}
	public void setYwstatus(int ywstatus) {
		this.ywstatus = ywstatus;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public String getSpcode() {
		return spcode;
	}
	public void setSpcode(String spcode) {
		this.spcode = spcode;
	}
	public String getSpwhouse() {
		return spwhouse;
	}
	public void setSpwhouse(String spwhouse) {
		this.spwhouse = spwhouse;
	}
	public String getSppnames() {
		return sppnames;
	}
	public void setSppnames(String sppnames) {
		this.sppnames = sppnames;
	}
	public String getNote2() {
		return note2;
	}
	public void setNote2(String note2) {
		this.note2 = note2;
	}
	public String getSpshould() {
		return spshould;
	}
	public void setSpshould(String spshould) {
		this.spshould = spshould;
	}
	public String getSpreceive() {
		return spreceive;
	}
	public void setSpreceive(String spreceive) {
		this.spreceive = spreceive;
	}
	public String getSpowe() {
		return spowe;
	}
	public void setSpowe(String spowe) {
		this.spowe = spowe;
	}

}
