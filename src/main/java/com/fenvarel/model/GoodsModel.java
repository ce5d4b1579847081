/*
 * Holds one item record in private fields behind getter/setter pairs that only copy values. Every
 * field is initialised, ints to 0 and Strings to empty, so a new instance never returns null. The
 * four prices, tc, point and optdt are Strings, so any arithmetic or date handling is done by
 * callers. An empty value at that point makes Integer.parseInt or new BigDecimal throw, so empty
 * must be handled before parsing.
 */
package com.fenvarel.model;

public class GoodsModel {
	private int id=0;
	private String title="";
	private String code="";
	private String spec="";
	/**
	 * Cost, sale, menberprice and newprice are set independently; nothing here keeps them in any
	 * order or checks that they are numeric.
	 */
	private String costprice="";
	private String saleprice="";
	private String menberprice="";
	private String newprice="";
	/**
	 * categoryid and categoryname, like unitid and unitname, are stored separately, so setting an
	 * id does not update its name; callers must set both.
	 */
	private String categoryid="";
	/**
	 * An int starting at 0 with no bound check, so a negative count is stored as given.
	 */
	private int safecount=0;
	private String unitid="";
	private String tctype="";
	private String tc="";
	private String point="";
	private String pic="";
	private String remark="";
	/**
	 * operatorid is an int while optdt is free text; neither is filled automatically when other
	 * fields change.
	 */
	private int operatorid=0;
	private String optdt="";
	private String categoryname="";
	private String unitname="";
	private String clocation="";
	/**
	 * Kept as a String rather than a boolean, so a caller tests it by comparing text; an empty
	 * default means no value has been set.
	 */
	private String deltag="";

	
	public String getNewprice() {
		return newprice;
	}
	public void setNewprice(String newprice) {
		this.newprice = newprice;
	}
	public String getDeltag() {
		return deltag;
	}
	public void setDeltag(String deltag) {
		this.deltag = deltag;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getSpec() {
		return spec;
	}
	public void setSpec(String spec) {
		this.spec = spec;
	}
	public String getCostprice() {
		return costprice;
	}
	public void setCostprice(String costprice) {
		this.costprice = costprice;
	}
	public String getSaleprice() {
		return saleprice;
	}
	public void setSaleprice(String saleprice) {
		this.saleprice = saleprice;
	}
	public String getMenberprice() {
		return menberprice;
	}
	public void setMenberprice(String menberprice) {
		this.menberprice = menberprice;
	}
	
	public String getCategoryid() {
		return categoryid;
	}
	public void setCategoryid(String categoryid) {
		this.categoryid = categoryid;
	}
	public int getSafecount() {
		return safecount;
	}
	public void setSafecount(int safecount) {
		this.safecount = safecount;
	}
	public String getUnitid() {
		return unitid;
	}
	public void setUnitid(String unitid) {
		this.unitid = unitid;
	}
	public String getTctype() {
		return tctype;
	}
	public void setTctype(String tctype) {
		this.tctype = tctype;
	}
	public String getTc() {
		return tc;
	}
	public void setTc(String tc) {
		this.tc = tc;
	}
	public String getPoint() {
		return point;
	}
	public void setPoint(String point) {
		this.point = point;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public int getOperatorid() {
		return operatorid;
	}
	public void setOperatorid(int operatorid) {
		this.operatorid = operatorid;
	}
	public String getOptdt() {
		return optdt;
	}
	public void setOptdt(String optdt) {
		this.optdt = optdt;
	}
	public String getCategoryname() {
		return categoryname;
	}
	public void setCategoryname(String categoryname) {
		this.categoryname = categoryname;
	}
	public String getUnitname() {
		return unitname;
	}
	public void setUnitname(String unitname) {
		this.unitname = unitname;
	}
	public String getClocation() {
		return clocation;
	}
	public void setClocation(String clocation) {
		this.clocation = clocation;
	}
	
}
