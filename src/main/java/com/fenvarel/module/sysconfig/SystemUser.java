/*
 * Holds one user account as a mutable bean of twenty-one fields, every one a String except the int
 * itemid. Each field has a getter that returns the stored value and a setter that overwrites it
 * with no check, trimming or conversion. Paired values such as depart and departname, or
 * regpeopleid and regpeoplename, are set independently, so callers must keep each pair consistent
 * themselves.
 */
package com.fenvarel.module.sysconfig;

/**
 * A user account of the company as the system-user screens edit and cache it.
 */
public class SystemUser {
	/**
	 * Kept as text, like wage, so any arithmetic on wages needs the caller to parse it; null until
	 * set.
	 */
	private String basicWage;
	/**
	 * Dates such as this and regtime are plain strings; no format is parsed or checked here.
	 */
	private String birthDay;
	private String depart;
	private String departname;
	/**
	 * A String, not a boolean; the class does not check or restrict its value.
	 */
	private String ismanager;
	/**
	 * The only numeric field; a new instance holds 0 until setItemid is called.
	 */
	private int itemid;
	private String note;
	private String post;
	private String regpeopleid;
	private String regpeoplename;
	private String regtime;
	/**
	 * roleinfo, rolename and urole are three independent strings; none is derived from another
	 * here.
	 */
	private String roleinfo;
	private String rolename;
	private String sex;
	private String truename;
	/**
	 * upasswd and userPwd are separate fields: setting one leaves the other unchanged.
	 */
	private String upasswd;
	private String urole;
	private String userPwd;
	private String username;
	private String ustatus;
	private String wage;

	public String getBasicWage() {
		return basicWage;
	}

	public void setBasicWage(String basicWage) {
		this.basicWage = basicWage;
	}

	public String getBirthDay() {
		return birthDay;
	}

	public void setBirthDay(String birthDay) {
		this.birthDay = birthDay;
	}

	public String getDepart() {
		return depart;
	}

	public void setDepart(String depart) {
		this.depart = depart;
	}

	public String getDepartname() {
		return departname;
	}

	public void setDepartname(String departname) {
		this.departname = departname;
	}

	public String getIsmanager() {
		return ismanager;
	}

	public void setIsmanager(String ismanager) {
		this.ismanager = ismanager;
	}

	public int getItemid() {
		return itemid;
	}

	public void setItemid(int itemid) {
		this.itemid = itemid;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getPost() {
		return post;
	}

	public void setPost(String post) {
		this.post = post;
	}

	public String getRegpeopleid() {
		return regpeopleid;
	}

	public void setRegpeopleid(String regpeopleid) {
		this.regpeopleid = regpeopleid;
	}

	public String getRegpeoplename() {
		return regpeoplename;
	}

	public void setRegpeoplename(String regpeoplename) {
		this.regpeoplename = regpeoplename;
	}

	public String getRegtime() {
		return regtime;
	}

	public void setRegtime(String regtime) {
		this.regtime = regtime;
	}

	public String getRoleinfo() {
		return roleinfo;
	}

	public void setRoleinfo(String roleinfo) {
		this.roleinfo = roleinfo;
	}

	public String getRolename() {
		return rolename;
	}

	public void setRolename(String rolename) {
		this.rolename = rolename;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getTruename() {
		return truename;
	}

	public void setTruename(String truename) {
		this.truename = truename;
	}

	public String getUpasswd() {
		return upasswd;
	}

	public void setUpasswd(String upasswd) {
		this.upasswd = upasswd;
	}

	public String getUrole() {
		return urole;
	}

	public void setUrole(String urole) {
		this.urole = urole;
	}

	public String getUserPwd() {
		return userPwd;
	}

	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUstatus() {
		return ustatus;
	}

	public void setUstatus(String ustatus) {
		this.ustatus = ustatus;
	}

	public String getWage() {
		return wage;
	}

	public void setWage(String wage) {
		this.wage = wage;
	}
}
