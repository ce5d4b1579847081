/*
 * Holds one shopping-cart line. It is built either empty, keeping the field defaults, or fully
 * through the eight-argument constructor, and is then read and changed through plain accessors
 * that check nothing.
 */
package com.fenvarel.model;

public class ShoppingCarModel {

	private int itemid = 0;
	private String pic = "";
	private String title = "";
	/**
	 * Quantities are doubles, so fractional amounts fit. Prices are strings, so they must be
	 * parsed before a line total such as buynum times saleprice can be computed.
	 */
	private double buynum = 0;//商品购买数量
	private String costPrice = "";//成本价
	private String saleprice = "";//销售价
	private String danwei = "";//商品单位
	private double storagenum=0;//仓库中商品数量
	public ShoppingCarModel() {
	}
	
	/**
	 * Stores the eight arguments as given, in parameter order. A buynum larger than storagenum, or
	 * a null string, is accepted unchanged.
	 */
	public ShoppingCarModel(int itemid, String pic, String title, double buynum, String costPrice, String saleprice,String danwei,double storagenum) {
		this.itemid = itemid;
		this.pic = pic;
		this.title = title;
		this.buynum = buynum;
		this.costPrice = costPrice;
		this.saleprice = saleprice;
		this.danwei=danwei;
		this.storagenum=storagenum;
	}
	
	public double getBuynum() {
		return buynum;
	}

	public void setBuynum(double buynum) {
		this.buynum = buynum;
	}

	public String getCostPrice() {
		return costPrice;
	}

	public void setCostPrice(String costPrice) {
		this.costPrice = costPrice;
	}

	public String getSaleprice() {
		return saleprice;
	}

	public void setSaleprice(String saleprice) {
		this.saleprice = saleprice;
	}

	public int getItemid() {
		return itemid;
	}

	public void setItemid(int itemid) {
		this.itemid = itemid;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDanwei() {
		return danwei;
	}
	public void setDanwei(String danwei) {
		this.danwei = danwei;
	}
	public double getStoragenum() {
		return storagenum;
	}
	/**
	 * The setter is spelled setstoragenum with a lowercase s, so callers must use that exact name.
	 */
	public void setstoragenum(double storagenum) {
		this.storagenum = storagenum;
	}

}
