/*
 * Holds one customer row as the gateway and the json column of custom.db give it.
 * CustomModule.toModel walks the declared fields and, for each whose name is a key of the row,
 * sets int fields with optInt and the rest with optString, so a field's name must stay equal to
 * the gateway's key. Fields missing from a row keep their defaults, "" for text and 0 for numbers.
 * CustomModule reads the getters back to build request parameters, often under other names.
 */
package com.fenvarel.module.custom;

import java.io.Serializable;

/**
 * A customer company (name, tel, fax ...) with one of its contacts (cid and the c... fields); a
 * contact list holds one model per contact. Filled by field name from the gateway's rows; text
 * fields start empty.
 */
public class CustomModel implements Serializable {
	/**
	 * The old add and edit (clientParams) send this number as area; the new-style form (sendNew)
	 * sends area_id and area_name instead.
	 */
	private int area;
	private String area_id = "";
	private String area_name = "";
	private String business = "";
	private String caddress = "";
	private String cage = "";
	private String cbirthday = "";
	/**
	 * ccnote has no setter, so its value comes only from toModel writing the field by reflection.
	 */
	private String ccnote = "";
	private String cdepartment = "";
	private String cemail = "";
	private String cfax = "";
	/**
	 * When this is empty, contactParams sends caddress as chomeaddress in its place.
	 */
	private String chomeaddress = "";
	/**
	 * clientParams sends this as Lhomephone, while sendNew sends it as ctel.
	 */
	private String chomephone = "";
	/**
	 * Keys the linkman table of head images and is sent back by updateClient and editMoreContacts;
	 * it is 0 when the row had no cid.
	 */
	private int cid;
	private String cinterest = "";
	private String cname = "";
	/**
	 * clientParams sends this as Lcnote, while sendNew sends it as introduce.
	 */
	private String cnote = "";
	/**
	 * Like ccnote, comAddress has no setter and is filled by toModel's reflection.
	 */
	private String comAddress = "";
	/**
	 * sendNew sends this as logo.
	 */
	private String comphotopath = "";
	private String cphone = "";
	private String cphone2 = "";
	private String cposition = "";
	private String cpostcode = "";
	private String cqq = "";
	private String cregtime = "";
	private String csex = "";
	private int cstatus;
	private String ctel = "";
	private int ctype;
	private String ctype_name = "";
	private String email = "";
	private String fax = "";
	/**
	 * The old add sends this int as industry; the new-style form sends the string industry_id with
	 * industry_name.
	 */
	private int industry;
	private String industry_id = "";
	private String industry_name = "";
	private String introduce = "";
	/**
	 * readCustom copies the custom table's isnotice column into the row before toModel, so a
	 * stored customer has "0" (saveRow's starting value) or "1"; a model built straight from a
	 * gateway row keeps "".
	 */
	private String isNotice = "";
	/**
	 * Has no setter; toModel sets it from the row's isnew key.
	 */
	private int isnew;
	/**
	 * Key of the custom and client tables for saveRow, updateRow, updateIsNotice and
	 * DeleteCustomInDatabase; getCustomFromDatabase returns a fresh model, so 0 here, when the
	 * customer is not stored.
	 */
	private int itemid;
	private String linkurl = "";
	/**
	 * In the old forms this is the company name; sendNew sends it as lname, the contact, and cname
	 * as companyname.
	 */
	private String name = "";
	/**
	 * updateNote4 writes this key into the stored row, and clientParams sends it as fileUp.
	 */
	private String note4 = "";
	private String phone = "";
	/**
	 * getMoreContactsList stores this in linkman under the contact's cid; sendNew sends it as
	 * photopath.
	 */
	private String photopath = "";
	private String postcode = "";
	private String qq = "";
	/**
	 * reguserid and regusername have no setters and take their values from toModel.
	 */
	private int reguserid;
	private String regusername = "";
	private String state = "";
	private String tel = "";
	/**
	 * sendNew sends this as cposition.
	 */
	private String csource_name = "";
	/**
	 * An int, so sendNew sends "0" when it was never set.
	 */
	private int customerid;
	private String intent_id = "";
	private String intention = "";
	/**
	 * sendNew sends this string as contactid unchanged; addNewAction uses itemid, not this field,
	 * for its contactid.
	 */
	private String contactid = "";

	public int getArea() {
		return area;
	}

	public void setArea(int area) {
		this.area = area;
	}

	public String getArea_id() {
		return area_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public String getArea_name() {
		return area_name;
	}

	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}

	public String getBusiness() {
		return business;
	}

	public void setBusiness(String business) {
		this.business = business;
	}

	public String getCaddress() {
		return caddress;
	}

	public void setCaddress(String caddress) {
		this.caddress = caddress;
	}

	public String getCage() {
		return cage;
	}

	public void setCage(String cage) {
		this.cage = cage;
	}

	public String getCbirthday() {
		return cbirthday;
	}

	public void setCbirthday(String cbirthday) {
		this.cbirthday = cbirthday;
	}

	/**
	 * No matching setter; the value read here is whatever toModel found under ccnote, or "".
	 */
	public String getCcnote() {
		return ccnote;
	}

	public String getCdepartment() {
		return cdepartment;
	}

	public void setCdepartment(String cdepartment) {
		this.cdepartment = cdepartment;
	}

	public String getCemail() {
		return cemail;
	}

	public void setCemail(String cemail) {
		this.cemail = cemail;
	}

	public String getCfax() {
		return cfax;
	}

	public void setCfax(String cfax) {
		this.cfax = cfax;
	}

	public String getChomeaddress() {
		return chomeaddress;
	}

	public void setChomeaddress(String chomeaddress) {
		this.chomeaddress = chomeaddress;
	}

	public String getChomephone() {
		return chomephone;
	}

	public void setChomephone(String chomephone) {
		this.chomephone = chomephone;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public String getCinterest() {
		return cinterest;
	}

	public void setCinterest(String cinterest) {
		this.cinterest = cinterest;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public String getCnote() {
		return cnote;
	}

	public void setCnote(String cnote) {
		this.cnote = cnote;
	}

	public String getComAddress() {
		return comAddress;
	}

	public String getComphotopath() {
		return comphotopath;
	}

	public void setComphotopath(String comphotopath) {
		this.comphotopath = comphotopath;
	}

	public String getCphone() {
		return cphone;
	}

	public void setCphone(String cphone) {
		this.cphone = cphone;
	}

	public String getCphone2() {
		return cphone2;
	}

	public void setCphone2(String cphone2) {
		this.cphone2 = cphone2;
	}

	public String getCposition() {
		return cposition;
	}

	public void setCposition(String cposition) {
		this.cposition = cposition;
	}

	public String getCpostcode() {
		return cpostcode;
	}

	public void setCpostcode(String cpostcode) {
		this.cpostcode = cpostcode;
	}

	public String getCqq() {
		return cqq;
	}

	public void setCqq(String cqq) {
		this.cqq = cqq;
	}

	public String getCregtime() {
		return cregtime;
	}

	public void setCregtime(String cregtime) {
		this.cregtime = cregtime;
	}

	public String getCsex() {
		return csex;
	}

	public void setCsex(String csex) {
		this.csex = csex;
	}

	public int getCstatus() {
		return cstatus;
	}

	public void setCstatus(int cstatus) {
		this.cstatus = cstatus;
	}

	public String getCtel() {
		return ctel;
	}

	public void setCtel(String ctel) {
		this.ctel = ctel;
	}

	public int getCtype() {
		return ctype;
	}

	public void setCtype(int ctype) {
		this.ctype = ctype;
	}

	public String getCtype_name() {
		return ctype_name;
	}

	public void setCtype_name(String ctype_name) {
		this.ctype_name = ctype_name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public int getIndustry() {
		return industry;
	}

	public void setIndustry(int industry) {
		this.industry = industry;
	}

	public String getIndustry_id() {
		return industry_id;
	}

	public void setIndustry_id(String industry_id) {
		this.industry_id = industry_id;
	}

	public String getIndustry_name() {
		return industry_name;
	}

	public void setIndustry_name(String industry_name) {
		this.industry_name = industry_name;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	/**
	 * Returns "0" or "1" only for models read back from custom.db.
	 */
	public String getIsNotice() {
		return isNotice;
	}

	public int getIsnew() {
		return isnew;
	}

	public int getItemid() {
		return itemid;
	}

	public void setItemid(int itemid) {
		this.itemid = itemid;
	}

	public String getLinkurl() {
		return linkurl;
	}

	public void setLinkurl(String linkurl) {
		this.linkurl = linkurl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNote4() {
		return note4;
	}

	public void setNote4(String note4) {
		this.note4 = note4;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhotopath() {
		return photopath;
	}

	public void setPhotopath(String photopath) {
		this.photopath = photopath;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public int getReguserid() {
		return reguserid;
	}

	public String getRegusername() {
		return regusername;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getCsource_name() {
		return csource_name;
	}

	public void setCsource_name(String csource_name) {
		this.csource_name = csource_name;
	}

	public int getCustomerid() {
		return customerid;
	}

	public void setCustomerid(int customerid) {
		this.customerid = customerid;
	}

	public String getIntent_id() {
		return intent_id;
	}

	public void setIntent_id(String intent_id) {
		this.intent_id = intent_id;
	}

	/**
	 * sendNew sends intention together with intent_id, the id of an entry in the intent list of
	 * getLoadInfos.
	 */
	public String getIntention() {
		return intention;
	}

	public void setIntention(String intention) {
		this.intention = intention;
	}

	public String getContactid() {
		return contactid;
	}

	public void setContactid(String contactid) {
		this.contactid = contactid;
	}
}
