/*
 * Holds one product record as a mutable bean: a public no-argument constructor plus a getter and
 * setter per field, so callers fill it field by field and read it back. Besides the catalogue
 * data, it can carry that product's stock in one warehouse (warehouse id, name, staff, quantity
 * and average cost) and a selection flag. No method computes or validates anything; each getter
 * returns exactly what its setter last stored.
 */
package com.fenvarel.model;

public class ProModel {
  /**
   * Every field has an initializer: ints start at 0, strings at the empty string and checkflag at
   * false. Getters therefore return non-null values unless a setter was passed null.
   */
  private int id = 0;
  private String title = "";
  private String code = "";
  private String spec = "";
  /**
   * Prices are stored as strings, so any arithmetic must parse them first. An unset price is the
   * empty string, which does not parse as a number.
   */
  private String costprice = "";
  private String saleprice = "";
  private String menberprice = "";
  /**
   * Nothing in this class derives newprice from the other prices; unless a caller runs
   * setNewprice, getNewprice returns the empty string.
   */
  private String newprice = "";//计算后的零售价格

  /**
   * categoryid is a String while unitid and operatorid are ints, so these identifiers must be
   * compared and parsed differently.
   */
  private String categoryid = "";
  private int safecount = 0;
  private int unitid = 0;
  private String tctype = "";
  private String tc = "";
  private String point = "";
  private String pic = "";
  private String remark = "";
  private int operatorid = 0;
  private String optdt = "";
  private String categoryname = "";
  private String unitname = "";
  private String clocation = "";
  /**
   * proid is independent of id: setProid never changes id and setId never changes proid, so the
   * two can hold different values on one instance.
   */
  private int proid = 0;//当即库存商品ID
  private int storageid = 0;//仓库ID
  private String storage_name = "";//仓库名称
  private String storage_emps = "";//管理人员
  /**
   * pcount is an int, so stock quantities here are whole numbers, whereas ShoppingCarModel keeps
   * its storagenum as a double.
   */
  private int  pcount = 0;//商品库存量

  private String  avgcostprice = "";//成本价


  private boolean checkflag=false;



  public int getProid() {
    return proid;
  }

  public void setProid(int proid) {
    this.proid = proid;
  }

  public int getStorageid() {
    return storageid;
  }

  public void setStorageid(int storageid) {
    this.storageid = storageid;
  }

  public String getStorage_name() {
    return storage_name;
  }

  public void setStorage_name(String storage_name) {
    this.storage_name = storage_name;
  }

  public String getStorage_emps() {
    return storage_emps;
  }

  public void setStorage_emps(String storage_emps) {
    this.storage_emps = storage_emps;
  }

  public int getPcount() {
    return pcount;
  }

  public void setPcount(int pcount) {
    this.pcount = pcount;
  }

  public String getAvgcostprice() {
    return avgcostprice;
  }

  public void setAvgcostprice(String avgcostprice) {
    this.avgcostprice = avgcostprice;
  }

  public String getNewprice() {
    return newprice;
  }

  public void setNewprice(String newprice) {
    this.newprice = newprice;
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

  public int getUnitid() {
    return unitid;
  }

  public void setUnitid(int unitid) {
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

  public boolean isCheckflag() {
    return checkflag;
  }

  public void setCheckflag(boolean checkflag) {
    this.checkflag = checkflag;
  }



}
