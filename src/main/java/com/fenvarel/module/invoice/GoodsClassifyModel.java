/*
 * Plain holder of one goods category, filled through its setters. Each field starts at 0 or an
 * empty string, so a getter never returns null before a setter has run.
 */
package com.fenvarel.module.invoice;

/**
 * 商品分类: location/parentlocation 为 "_" 分隔的路径, nodelevel 1 为一级分类, 2 为二级分类
 */
public class GoodsClassifyModel {

	private int id = 0;
	private String title = "";
	private String location = "";
	private String parentlocation = "";
	/**
	 * A value of 0 matches neither category level, so it shows that no level has been set.
	 */
	private int nodelevel = 0;
	private int orderid = 0;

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
	public void setLocation(String location) {
		this.location = location;
	}
	/**
	 * For a first-level category this may stay the empty default.
	 */
	public String getParentlocation() {
		return parentlocation;
	}
	public void setParentlocation(String parentlocation) {
		this.parentlocation = parentlocation;
	}
	public int getNodelevel() {
		return nodelevel;
	}
	public void setNodelevel(int nodelevel) {
		this.nodelevel = nodelevel;
	}
	/**
	 * orderid and location can be written but are read by no getter in this class.
	 */
	public void setOrderid(int orderid) {
		this.orderid = orderid;
	}
}
