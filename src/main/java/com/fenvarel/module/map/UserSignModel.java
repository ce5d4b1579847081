/*
 * Plain bean for one sign slot, with no logic; every value arrives through a setter.
 */
package com.fenvarel.module.map;

/**
 * One sign slot of a day in the local usersign table: signtype 0-5 are the work shifts, 100 the customer
 * visit and 101 "other"; issign 0 is unsigned, 1 signed by phone, 2 by computer; lx/ly the position.
 */
public class UserSignModel {
	private int userid;
	/**
	 * Example: a day with two shifts and a visit is held as three slots with signtype 0, 1 and
	 * 100, each with its own issign.
	 */
	private int signtype;
	/**
	 * Starts at 0, unsigned, until a setter runs, so a freshly built slot counts as not signed.
	 */
	private int issign;
	private String usertruename;
	/**
	 * The display name for signtype is kept as separate text, so it is not derived from the number
	 * here.
	 */
	private String signtypename;
	/**
	 * signtime and signday are strings with no format enforced here; comparisons on them are text
	 * comparisons.
	 */
	private String signtime;
	private String signday;
	/**
	 * Stored as strings, unlike the double lx/ly of DevelopCustomer, so they must be parsed before
	 * any distance or map use. They may be null for a slot that was never signed.
	 */
	private String lx;
	private String ly;
	private String linkurl;
	private String sign_note;
	private String sign_address;
	private String sign_state;

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public int getSigntype() {
		return signtype;
	}

	public void setSigntype(int signtype) {
		this.signtype = signtype;
	}

	public int getIssign() {
		return issign;
	}

	public void setIssign(int issign) {
		this.issign = issign;
	}

	public String getUsertruename() {
		return usertruename;
	}

	public void setUsertruename(String usertruename) {
		this.usertruename = usertruename;
	}

	public String getSigntypename() {
		return signtypename;
	}

	public void setSigntypename(String signtypename) {
		this.signtypename = signtypename;
	}

	public String getSigntime() {
		return signtime;
	}

	public void setSigntime(String signtime) {
		this.signtime = signtime;
	}

	public String getSignday() {
		return signday;
	}

	public void setSignday(String signday) {
		this.signday = signday;
	}

	public String getLx() {
		return lx;
	}

	public void setLx(String lx) {
		this.lx = lx;
	}

	public String getLy() {
		return ly;
	}

	public void setLy(String ly) {
		this.ly = ly;
	}

	public String getLinkurl() {
		return linkurl;
	}

	public void setLinkurl(String linkurl) {
		this.linkurl = linkurl;
	}

	public String getSign_note() {
		return sign_note;
	}

	public void setSign_note(String sign_note) {
		this.sign_note = sign_note;
	}

	public String getSign_address() {
		return sign_address;
	}

	public void setSign_address(String sign_address) {
		this.sign_address = sign_address;
	}

	public String getSign_state() {
		return sign_state;
	}

	public void setSign_state(String sign_state) {
		this.sign_state = sign_state;
	}
}
