/*
 * Holds one record whose fields the comment inside the class lists, behind getter/setter pairs
 * that copy values unchanged. Unlike GoodsModel and HouseModel, no field has an initialiser, so
 * every String starts null and the two ints start at 0.
 */
package com.fenvarel.model;

public class InventoryModel {

	
	
	/**
	  itemid	int			Key
	  pdcode	string			编号
	  pddate	Datetime			时间
	  pdhids	string			仓库IDS
	  pdhnames	string			仓库名称
	  pdpids	string			产品IDS
	  pdpnames	string		产品名称
	  pduserid	int			建单人ID
	  pdusername	string			建单人名称
	  regtime	Datetime			建单时间
	  pdnote	string			备注
	 备用1、	pdnote1	string		
	 备用2、	pdnote2	string			
	 备用3、	pdnote3	string			
	*/
	private int itemid;
	private String pdcode;
	/**
	 * pddate is typed as Datetime in the field list but stored as a String, and so is regtime. No
	 * format is enforced, so callers must agree on one before parsing.
	 */
	private String pddate;
	/**
	 * Several ids share one String, going by the field list. No separator is defined here, and the
	 * matching names are in a separate field, so the id list and the name list only stay aligned
	 * if the caller sets both together.
	 */
	private String pdhids;
	private String pdhnames;
	private String pdpids;
	private String pdpnames;
	/**
	 * The creator's int id and pdusername are set independently; setting one does not look up or
	 * change the other.
	 */
	private int pduserid;
	private String pdusername;
	private String regtime;
	private String pdnote;
	private String pdnote1;
	private String pdnote2;
	private String pdnote3;
	
	
	public int getItemid() {
		return itemid;
	}
	public void setItemid(int itemid) {
		this.itemid = itemid;
	}
	public String getPdcode() {
		return pdcode;
	}
	public void setPdcode(String pdcode) {
		this.pdcode = pdcode;
	}
	public String getPddate() {
		return pddate;
	}
	public void setPddate(String pddate) {
		this.pddate = pddate;
	}
	public String getPdhids() {
		return pdhids;
	}
	public void setPdhids(String pdhids) {
		this.pdhids = pdhids;
	}
	public String getPdhnames() {
		return pdhnames;
	}
	public void setPdhnames(String pdhnames) {
		this.pdhnames = pdhnames;
	}
	public String getPdpids() {
		return pdpids;
	}
	public void setPdpids(String pdpids) {
		this.pdpids = pdpids;
	}
	public String getPdpnames() {
		return pdpnames;
	}
	public void setPdpnames(String pdpnames) {
		this.pdpnames = pdpnames;
	}
	public int getPduserid() {
		return pduserid;
	}
	public void setPduserid(int pduserid) {
		this.pduserid = pduserid;
	}
	public String getPdusername() {
		return pdusername;
	}
	public void setPdusername(String pdusername) {
		this.pdusername = pdusername;
	}
	public String getRegtime() {
		return regtime;
	}
	public void setRegtime(String regtime) {
		this.regtime = regtime;
	}
	public String getPdnote() {
		return pdnote;
	}
	public void setPdnote(String pdnote) {
		this.pdnote = pdnote;
	}
	public String getPdnote1() {
		return pdnote1;
	}
	public void setPdnote1(String pdnote1) {
		this.pdnote1 = pdnote1;
	}
	public String getPdnote2() {
		return pdnote2;
	}
	public void setPdnote2(String pdnote2) {
		this.pdnote2 = pdnote2;
	}
	public String getPdnote3() {
		return pdnote3;
	}
	public void setPdnote3(String pdnote3) {
		this.pdnote3 = pdnote3;
	}
	
	
}
