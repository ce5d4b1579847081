/*
 * Holds one row of a list view as a mutable bean: each field starts unset, null for strings and 0
 * for ints, and is read and written only through its matching getter and setter. Nothing here
 * validates input or derives one value from another. Because the class implements Serializable,
 * standard Java serialization writes an instance whole, and that covers every field, since none is
 * transient or static.
 */
package com.fenvarel.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so serialization uses an id computed from the class shape;
 * adding, removing or retyping a field changes that id, and instances serialized under the old
 * shape then fail to deserialize.
 */
public class ListManageModel implements Serializable {
	private String billcontent;
	private String comment;
	private String author;
	private String attaches;
	private String billname;
	private String flowitems;
	private String curflowitem;
	/**
	 * createrid, isinuse, updaterid and id are primitive ints, so an unset value reads as 0 rather
	 * than null, and a caller cannot tell a missing value from a real 0.
	 */
	private int createrid;
	private int isinuse;
	private String updatername;
	/**
	 * updatetime, duetime and createtime are plain strings; the bean neither parses them nor
	 * checks their format, so any ordering or date arithmetic is left to callers.
	 */
	private String updatetime;
	private int updaterid;
	private int id;
	private String name;
	private String orderno;
	private String customername;
	private String duetime;
	private String creatername;
	private String flowname;
	/**
	 * status and statusTxt are stored independently; setting one leaves the other unchanged, so
	 * any pairing between them is up to whoever fills the bean.
	 */
	private String status;
	private String statusTxt;
	private String orderstatus;
	private String createtime;
	/**
	 * flowitemid is a String while id, createrid and updaterid are ints, so matching it against
	 * those needs an explicit conversion.
	 */
	private String flowitemid;
	private String flowitemname;
	/**
	 * billfiles, attaches and billcontent are opaque strings to this class; no format or size is
	 * enforced.
	 */
	private String billfiles;
	private String dealName;

	/**
	 * dealName's accessors come first even though its field is declared last; member order has no
	 * effect on lookup or on serialization.
	 */
	public String getDealName() {
		return dealName;
	}

	public void setDealName(String dealName) {
		this.dealName = dealName;
	}

	public String getBillcontent() {
		return billcontent;
	}

	public void setBillcontent(String billcontent) {
		this.billcontent = billcontent;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getAttaches() {
		return attaches;
	}

	public void setAttaches(String attaches) {
		this.attaches = attaches;
	}

	public String getBillname() {
		return billname;
	}

	public void setBillname(String billname) {
		this.billname = billname;
	}

	public String getFlowitems() {
		return flowitems;
	}

	public void setFlowitems(String flowitems) {
		this.flowitems = flowitems;
	}

	public String getCurflowitem() {
		return curflowitem;
	}

	public void setCurflowitem(String curflowitem) {
		this.curflowitem = curflowitem;
	}

	public int getCreaterid() {
		return createrid;
	}

	public void setCreaterid(int createrid) {
		this.createrid = createrid;
	}

	public int getIsinuse() {
		return isinuse;
	}

	public void setIsinuse(int isinuse) {
		this.isinuse = isinuse;
	}

	public String getUpdatername() {
		return updatername;
	}

	public void setUpdatername(String updatername) {
		this.updatername = updatername;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public int getUpdaterid() {
		return updaterid;
	}

	public void setUpdaterid(int updaterid) {
		this.updaterid = updaterid;
	}

	/**
	 * Returns 0 until setId is called, because the int field has no other initial value.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOrderno() {
		return orderno;
	}

	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}

	public String getCustomername() {
		return customername;
	}

	public void setCustomername(String customername) {
		this.customername = customername;
	}

	public String getDuetime() {
		return duetime;
	}

	public void setDuetime(String duetime) {
		this.duetime = duetime;
	}

	public String getCreatername() {
		return creatername;
	}

	public void setCreatername(String creatername) {
		this.creatername = creatername;
	}

	public String getFlowname() {
		return flowname;
	}

	public void setFlowname(String flowname) {
		this.flowname = flowname;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatusTxt() {
		return statusTxt;
	}

	public void setStatusTxt(String statusTxt) {
		this.statusTxt = statusTxt;
	}

	public String getOrderstatus() {
		return orderstatus;
	}

	public void setOrderstatus(String orderstatus) {
		this.orderstatus = orderstatus;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getFlowitemid() {
		return flowitemid;
	}

	public void setFlowitemid(String flowitemid) {
		this.flowitemid = flowitemid;
	}

	public String getFlowitemname() {
		return flowitemname;
	}

	public void setFlowitemname(String flowitemname) {
		this.flowitemname = flowitemname;
	}

	public String getBillfiles() {
		return billfiles;
	}

	public void setBillfiles(String billfiles) {
		this.billfiles = billfiles;
	}
}
