/*
 * Carries one record as a mutable bean whose private fields are exposed through plain getters and
 * setters that store and return values unchanged. Unlike ListManageModel, it is not Serializable.
 * spcustomer and customer are separate fields, as are spwhouse and house, and each is set on its
 * own; nothing here keeps them in step.
 */
package com.fenvarel.model;

public class LossOverflowModel {
	private int itemid;
	private String spcode;
	private String spcustomer;
	private String customer;// 客户名称
	private String house;// 仓库名称
	/**
	 * spwhouse is an int while house is a String, so an unset spwhouse reads as 0 and an unset
	 * house reads as null.
	 */
	private int spwhouse;
	private String sppass;
	private String spselldate;
	private String sppnames;
	private String spjtype;
	private String spjtypename;
	/**
	 * spshould, spdrate, spother, spreceive and spowe are all Strings, so any arithmetic among
	 * them needs parsing by the caller, and an unset one is null rather than 0.
	 */
	private String spshould;
	private String spdrate;
	private String spother;
	private String spreceive;
	private String spowe;
	/**
	 * spmaker is an int, so an unset value reads as 0.
	 */
	private int spmaker;
	private String spregtime;
	/**
	 * note1 to note3 are free strings with no format enforced here.
	 */
	private String note1;
	private String note2;
	private String note3;
	/**
	 * spstatus is an int starting at 0; the bean gives its values no meaning.
	 */
	private int spstatus;

	/**
	 * Returns 0 until setItemid is called.
	 */
	public int getItemid() {
		return itemid;
	}

	public void setItemid(int itemid) {
		this.itemid = itemid;
	}

	public String getSpcode() {
		return spcode;
	}

	public void setSpcode(String spcode) {
		this.spcode = spcode;
	}

	public String getSpcustomer() {
		return spcustomer;
	}

	public void setSpcustomer(String spcustomer) {
		this.spcustomer = spcustomer;
	}

	public int getSpwhouse() {
		return spwhouse;
	}

	public void setSpwhouse(int spwhouse) {
		this.spwhouse = spwhouse;
	}

	public String getSppass() {
		return sppass;
	}

	public void setSppass(String sppass) {
		this.sppass = sppass;
	}

	public String getSpselldate() {
		return spselldate;
	}

	public void setSpselldate(String spselldate) {
		this.spselldate = spselldate;
	}

	public String getSppnames() {
		return sppnames;
	}

	public void setSppnames(String sppnames) {
		this.sppnames = sppnames;
	}

	public String getSpjtype() {
		return spjtype;
	}

	public void setSpjtype(String spjtype) {
		this.spjtype = spjtype;
	}

	public String getSpjtypename() {
		return spjtypename;
	}

	public void setSpjtypename(String spjtypename) {
		this.spjtypename = spjtypename;
	}

	public String getSpshould() {
		return spshould;
	}

	public void setSpshould(String spshould) {
		this.spshould = spshould;
	}

	public String getSpdrate() {
		return spdrate;
	}

	public void setSpdrate(String spdrate) {
		this.spdrate = spdrate;
	}

	public String getSpother() {
		return spother;
	}

	public void setSpother(String spother) {
		this.spother = spother;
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

	public int getSpmaker() {
		return spmaker;
	}

	public void setSpmaker(int spmaker) {
		this.spmaker = spmaker;
	}

	public String getSpregtime() {
		return spregtime;
	}

	public void setSpregtime(String spregtime) {
		this.spregtime = spregtime;
	}

	public String getNote1() {
		return note1;
	}

	public void setNote1(String note1) {
		this.note1 = note1;
	}

	public String getNote2() {
		return note2;
	}

	public void setNote2(String note2) {
		this.note2 = note2;
	}

	public String getNote3() {
		return note3;
	}

	public void setNote3(String note3) {
		this.note3 = note3;
	}

	public String getCustomer() {
		return customer;
	}

	public void setCustomer(String customer) {
		this.customer = customer;
	}

	public String getHouse() {
		return house;
	}

	public void setHouse(String house) {
		this.house = house;
	}

	public int getSpstatus() {
		return spstatus;
	}

	public void setSpstatus(int spstatus) {
		this.spstatus = spstatus;
	}
}
