/*
 * Holds one document record as a mutable bean, with flat fields for the document itself and for
 * names and contact details of related parties. Every field is initialized, ints to 0 and strings
 * to the empty string, so getters return "" rather than null until a caller stores null. Getters
 * and setters pass values through unchanged; nothing here computes, validates or links one field
 * to another.
 */
package com.fenvarel.model;

public class OrderDocModel {
	/**
	 * id and type start at 0, so a record that has not been filled reads as id 0; type's values
	 * carry no meaning inside this class.
	 */
	private int id = 0;
	private int type = 0;
	/**
	 * storageid and storageid_in are two separate ints, and storage_name and storagein_name are
	 * likewise separate; nothing here ties any id to a name.
	 */
	private int storageid = 0;
	private String number = "";
	/**
	 * dt and optdt are plain strings; the class neither parses them nor checks their format.
	 */
	private String dt = "";
	/**
	 * supplierid, customerid and empid are ints that default to 0, so an unset value cannot be
	 * told apart from an id of 0.
	 */
	private int supplierid = 0;
	private int customerid = 0;
	private int empid = 0;
	private int storageid_in = 0;
	/**
	 * pcount is an int, while pmoney, cheap and fmoney are Strings that default to "". Parsing
	 * that default with Double.parseDouble throws NumberFormatException, so check for empty before
	 * any arithmetic.
	 */
	private int pcount = 0;
	private String pmoney = "";
	private String cheap = "";
	private String fmoney = "";
	private String remark = "";
	/**
	 * finish and suspend are Strings, not booleans; which values they take is decided outside this
	 * class.
	 */
	private String finish = "";
	private String suspend = "";
	/**
	 * operatorid is stored apart from operator_name and operator_number; setting the id does not
	 * fill them.
	 */
	private int operatorid = 0;
	private String optdt = "";
	/**
	 * return_occurdt and return_occurnumber are independent strings that default to empty.
	 */
	private String return_occurdt = "";
	private String return_occurnumber = "";
	private String operator_name = "";
	private String operator_number = "";
	/**
	 * ename and enumber are not filled from empid; each is set on its own.
	 */
	private String ename = "";
	private String enumber = "";
	private String customer_number = "";
	private String customer_name = "";
	/**
	 * The supplier and customer contact fields are independent strings. A document can carry both
	 * sets at once, and an empty string means the field was never set.
	 */
	private String supplier_title = "";
	private String storage_name = "";
	private String storagein_name = "";
	private String supplier_man = "";
	private String supplier_addr = "";
	private String supplier_tel = "";
	private String supplier_mobilephone = "";
	private String customer_man = "";
	private String customer_tel = "";
	private String customer_mobilephone = "";
	private String customer_addr = "";
	/**
	 * discount is an int, unlike the money fields, which are Strings, so mixing them in arithmetic
	 * means converting pmoney, cheap or fmoney first.
	 */
	private int discount = 0;

	/**
	 * Returns 0 for a fresh instance because of the field initializer.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getStorageid() {
		return storageid;
	}

	public void setStorageid(int storageid) {
		this.storageid = storageid;
	}

	/**
	 * Returns "" rather than null until a caller stores something else; after setNumber(null), it
	 * returns null.
	 */
	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getDt() {
		return dt;
	}

	public void setDt(String dt) {
		this.dt = dt;
	}

	public int getSupplierid() {
		return supplierid;
	}

	public void setSupplierid(int supplierid) {
		this.supplierid = supplierid;
	}

	public int getCustomerid() {
		return customerid;
	}

	public void setCustomerid(int customerid) {
		this.customerid = customerid;
	}

	public int getEmpid() {
		return empid;
	}

	public void setEmpid(int empid) {
		this.empid = empid;
	}

	public int getStorageid_in() {
		return storageid_in;
	}

	public void setStorageid_in(int storageid_in) {
		this.storageid_in = storageid_in;
	}

	public int getPcount() {
		return pcount;
	}

	public void setPcount(int pcount) {
		this.pcount = pcount;
	}

	public String getPmoney() {
		return pmoney;
	}

	public void setPmoney(String pmoney) {
		this.pmoney = pmoney;
	}

	public String getCheap() {
		return cheap;
	}

	public void setCheap(String cheap) {
		this.cheap = cheap;
	}

	public String getFmoney() {
		return fmoney;
	}

	public void setFmoney(String fmoney) {
		this.fmoney = fmoney;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getFinish() {
		return finish;
	}

	public void setFinish(String finish) {
		this.finish = finish;
	}

	public String getSuspend() {
		return suspend;
	}

	public void setSuspend(String suspend) {
		this.suspend = suspend;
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

	public String getReturn_occurdt() {
		return return_occurdt;
	}

	public void setReturn_occurdt(String return_occurdt) {
		this.return_occurdt = return_occurdt;
	}

	public String getReturn_occurnumber() {
		return return_occurnumber;
	}

	public void setReturn_occurnumber(String return_occurnumber) {
		this.return_occurnumber = return_occurnumber;
	}

	public String getOperator_name() {
		return operator_name;
	}

	public void setOperator_name(String operator_name) {
		this.operator_name = operator_name;
	}

	public String getOperator_number() {
		return operator_number;
	}

	public void setOperator_number(String operator_number) {
		this.operator_number = operator_number;
	}

	public String getEname() {
		return ename;
	}

	public void setEname(String ename) {
		this.ename = ename;
	}

	public String getEnumber() {
		return enumber;
	}

	public void setEnumber(String enumber) {
		this.enumber = enumber;
	}

	public String getCustomer_number() {
		return customer_number;
	}

	public void setCustomer_number(String customer_number) {
		this.customer_number = customer_number;
	}

	public String getCustomer_name() {
		return customer_name;
	}

	public void setCustomer_name(String customer_name) {
		this.customer_name = customer_name;
	}

	public String getSupplier_title() {
		return supplier_title;
	}

	public void setSupplier_title(String supplier_title) {
		this.supplier_title = supplier_title;
	}

	public String getStorage_name() {
		return storage_name;
	}

	public void setStorage_name(String storage_name) {
		this.storage_name = storage_name;
	}

	public String getStoragein_name() {
		return storagein_name;
	}

	public void setStoragein_name(String storagein_name) {
		this.storagein_name = storagein_name;
	}

	public String getSupplier_man() {
		return supplier_man;
	}

	public void setSupplier_man(String supplier_man) {
		this.supplier_man = supplier_man;
	}

	public String getSupplier_addr() {
		return supplier_addr;
	}

	public void setSupplier_addr(String supplier_addr) {
		this.supplier_addr = supplier_addr;
	}

	public String getSupplier_tel() {
		return supplier_tel;
	}

	public void setSupplier_tel(String supplier_tel) {
		this.supplier_tel = supplier_tel;
	}

	public String getSupplier_mobilephone() {
		return supplier_mobilephone;
	}

	public void setSupplier_mobilephone(String supplier_mobilephone) {
		this.supplier_mobilephone = supplier_mobilephone;
	}

	public String getCustomer_man() {
		return customer_man;
	}

	public void setCustomer_man(String customer_man) {
		this.customer_man = customer_man;
	}

	public String getCustomer_tel() {
		return customer_tel;
	}

	public void setCustomer_tel(String customer_tel) {
		this.customer_tel = customer_tel;
	}

	public String getCustomer_mobilephone() {
		return customer_mobilephone;
	}

	public void setCustomer_mobilephone(String customer_mobilephone) {
		this.customer_mobilephone = customer_mobilephone;
	}

	public String getCustomer_addr() {
		return customer_addr;
	}

	public void setCustomer_addr(String customer_addr) {
		this.customer_addr = customer_addr;
	}

	public int getDiscount() {
		return discount;
	}

	/**
	 * Stores the value as given; negative or out-of-range numbers are accepted without checks.
	 */
	public void setDiscount(int discount) {
		this.discount = discount;
	}
}
