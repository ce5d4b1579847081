/*
 * Carries one income or expense entry as plain fields. The amount and the dates are strings, so no
 * arithmetic, rounding or date checks happen here; the caller parses them if needed.
 */
package com.fenvarel.model;

/**
 * 日常收支
 * 
 */
public class DailyBalanceModel {

	/**
	 * itemid and the other int ids default to 0 until their setters run, so 0 can mean either
	 * unset or a real id of 0.
	 */
	private int itemid;
	/**
	 * The date is kept as unparsed text, so an empty or badly formed value is stored as it is.
	 */
	private String fdate;// 日期
	private String fcode;// 流水号
	private int ftid;// 账户大类id
	private String ftname;// 账户大类
	private int fitid;// 账户明细id
	private String fitname;// 账户明细
	private int fpuserid;// 经办人id
	private String fpusername;// 经办人
	/**
	 * The amount is text, so totalling entries needs parsing by the caller; for example, "12.50"
	 * and "3" must be converted before adding to get 15.50.
	 */
	private String fpmoney;// 金额
	/**
	 * The int is stored unchecked, so values other than 1 and 0 are kept as given.
	 */
	private int ftype;// 1收入 0支出
	private String note;// 备注
	private String note1;
	private String note2;
	private String note3;
	private int reguserid;// 登记人id
	private String regusername;// 登记人
	/**
	 * Like the other Strings in this class, regtime defaults to null until set.
	 */
	private String regtime;// 登记时间

	public int getItemid() {
		return itemid;
	}
	public void setItemid(int itemid) {
		this.itemid = itemid;
	}
	public String getFdate() {
		return fdate;
	}
	public void setFdate(String fdate) {
		this.fdate = fdate;
	}
	public String getFcode() {
		return fcode;
	}
	public void setFcode(String fcode) {
		this.fcode = fcode;
	}
	public void setFtid(int ftid) {
		this.ftid = ftid;
	}
	public String getFtname() {
		return ftname;
	}
	public void setFtname(String ftname) {
		this.ftname = ftname;
	}
	public void setFitid(int fitid) {
		this.fitid = fitid;
	}
	public void setFitname(String fitname) {
		this.fitname = fitname;
	}
	public void setFpuserid(int fpuserid) {
		this.fpuserid = fpuserid;
	}
	public void setFpusername(String fpusername) {
		this.fpusername = fpusername;
	}
	public String getFpmoney() {
		return fpmoney;
	}
	public void setFpmoney(String fpmoney) {
		this.fpmoney = fpmoney;
	}
	public void setFtype(int ftype) {
		this.ftype = ftype;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public void setNote1(String note1) {
		this.note1 = note1;
	}
	public void setNote2(String note2) {
		this.note2 = note2;
	}
	public void setNote3(String note3) {
		this.note3 = note3;
	}
	public void setReguserid(int reguserid) {
		this.reguserid = reguserid;
	}
	public void setRegusername(String regusername) {
		this.regusername = regusername;
	}
	public void setRegtime(String regtime) {
		this.regtime = regtime;
	}
}
