/*
 * Holds one record's string values for the custom package, with a getter and a setter for every
 * field and no checks or conversions between fields. Every String field starts as null and
 * tableIsAuto as 0 until a setter runs, so readers must handle unset values. The fields have
 * package access, so classes in com.fenvarel.activity.custom can read or write them directly as
 * well as through the accessors.
 */
package com.fenvarel.activity.custom;

/**
 * No constructor is declared, so the default one yields an instance with every field unset; values
 * are then assigned one at a time.
 */
public class TableModel {

	
	//客户表
	String tableCustId ;
	//联系人表
	String tableLinkId ,TableCustomName ,tableDealTitle ,tablePayTime,tableShouldPay ,tableRealPay ,Ptype,
	 tableStartTime,tablePurpose ,tableContract, tableMoney ,tableEndTime,
	tablePid ,tableStatus,tableCareTitle,tableWayName,tableWayid,TableLinkName,TableLinkPhone;
	//项目表
	String tableStyle ,tableResult ;
	//添加人id
	String addUid;
	
	/**
	 * The only numeric field; it defaults to 0, so an unset flag reads the same as an explicit 0.
	 */
	int tableIsAuto;

	public String getAddUid() {
		return addUid;
	}
	/**
	 * Setters store the value exactly as given, including null or empty strings; nothing is
	 * trimmed or parsed.
	 */
	public void setAddUid(String addUid) {
		this.addUid = addUid;
	}

	public String getTableLinkName() {
		return TableLinkName;
	}
	/**
	 * The parameter differs from the field only in the case of its first letter, so this plain
	 * assignment reaches TableLinkName without this; setTableLinkPhone, setTableCustomName and
	 * setPtype rely on the same difference.
	 */
	public void setTableLinkName(String tableLinkName) {
		TableLinkName = tableLinkName;
	}
   public String getTableLinkPhone() {
		return TableLinkPhone;
	}
	public void setTableLinkPhone(String tableLinkPhone) {
		TableLinkPhone = tableLinkPhone;
	}
	/**
	 * Getters return the stored value unchanged, so a field that was never set comes back as null,
	 * or as 0 here.
	 */
	public int getTableIsAuto() {
		return tableIsAuto;
	}
	public void setTableIsAuto(int tableIsAuto) {
		this.tableIsAuto = tableIsAuto;
	}
	public String getTableWayName() {
		return tableWayName;
	}
	public void setTableWayName(String tableWayName) {
		this.tableWayName = tableWayName;
	}
	public String getTableWayid() {
		return tableWayid;
	}
	public void setTableWayid(String tableWayid) {
		this.tableWayid = tableWayid;
	}
	public String getTableCareTitle() {
		return tableCareTitle;
	}
	public void setTableCareTitle(String tableCareTitle) {
		this.tableCareTitle = tableCareTitle;
	}
	public String getTableStatus() {
		return tableStatus;
	}
	public void setTableStatus(String tableStatus) {
		this.tableStatus = tableStatus;
	}
	public String getTablePid() {
		return tablePid;
	}
	public void setTablePid(String tablePid) {
		this.tablePid = tablePid;
	}
	public String getTableCustId() {
		return tableCustId;
	}
	public void setTableCustId(String tableCustId) {
		this.tableCustId = tableCustId;
	}
	
	public String getTableLinkId() {
		return tableLinkId;
	}
	public void setTableLinkId(String tableLinkId) {
		this.tableLinkId = tableLinkId;
	}
	public String getTableCustomName() {
		return TableCustomName;
	}
	public void setTableCustomName(String tableCustomName) {
		TableCustomName = tableCustomName;
	}
	public String getTableDealTitle() {
		return tableDealTitle;
	}
	public void setTableDealTitle(String tableDealTitle) {
		this.tableDealTitle = tableDealTitle;
	}
	public String getTablePayTime() {
		return tablePayTime;
	}
	public void setTablePayTime(String tablePayTime) {
		this.tablePayTime = tablePayTime;
	}
	public String getTableShouldPay() {
		return tableShouldPay;
	}
	public void setTableShouldPay(String tableShouldPay) {
		this.tableShouldPay = tableShouldPay;
	}
	public String getTableRealPay() {
		return tableRealPay;
	}
	public void setTableRealPay(String tableRealPay) {
		this.tableRealPay = tableRealPay;
	}
	public String getPtype() {
		return Ptype;
	}
	public void setPtype(String ptype) {
		Ptype = ptype;
	}
	public String getTableStartTime() {
		return tableStartTime;
	}
	public void setTableStartTime(String tableStartTime) {
		this.tableStartTime = tableStartTime;
	}
	public String getTablePurpose() {
		return tablePurpose;
	}
	public void setTablePurpose(String tablePurpose) {
		this.tablePurpose = tablePurpose;
	}
	public String getTableResult() {
		return tableResult;
	}
	public void setTableResult(String tableResult) {
		this.tableResult = tableResult;
	}
	public String getTableStyle() {
		return tableStyle;
	}
	public void setTableStyle(String tableStyle) {
		this.tableStyle = tableStyle;
	}
	public String getTableContract() {
		return tableContract;
	}
	public void setTableContract(String tableContract) {
		this.tableContract = tableContract;
	}
	public String getTableMoney() {
		return tableMoney;
	}
	public void setTableMoney(String tableMoney) {
		this.tableMoney = tableMoney;
	}
	public String getTableEndTime() {
		return tableEndTime;
	}
	public void setTableEndTime(String tableEndTime) {
		this.tableEndTime = tableEndTime;
	}
	
	
}
