/*
 * Holds one log entry as private String fields behind getter/setter pairs that copy values
 * unchanged. Besides the identifiers, text, time range, state, type, scoring and review fields, it
 * has extra fields car_no, departname, truename, Genusmonth, ywe, khs, years and months. Every
 * field, identifiers included, is a String with no initialiser, so each starts null. Some fields
 * are declared after the accessors that use them, which Java allows because fields are in scope
 * across the whole class.
 */
package com.fenvarel.model;

public class DepartMonthkLogModel {
	private String id;
	/**
	 * Field names start with a capital letter, so the setters can assign them without this: the
	 * parameter is spelled in lower case and does not shadow the field.
	 */
	private String Userid;
	private String Username;
	private String Logcontent;
	private String Logday;
	private String Parentid;
	private String Logstartime;
	/**
	 * Start and end times are separate strings; nothing here checks that the end comes after the
	 * start or that either is a valid time.
	 */
	private String Logendtime;
	private String Createtime;
	private String Logstate;
	private String Logtype;
	private String Logremarks;
	/**
	 * Both scores are text, so a caller must parse them before comparing or summing; a null or
	 * empty value makes that parse fail.
	 */
	private String Logscoring;
	private String Superiorscoring;
	private String Superiorreview;
	private String Logsummary;
	private String Title;
	private String Pid;
	private String Deptid;
	private String car_no;
	private String departname;
	private String truename;
	public String getCar_no() {
		return car_no;
	}
	public void setCar_no(String car_no) {
		this.car_no = car_no;
	}
	public String getDepartname() {
		return departname;
	}
	public void setDepartname(String departname) {
		this.departname = departname;
	}
	public String getTruename() {
		return truename;
	}
	public void setTruename(String truename) {
		this.truename = truename;
	}
	public String getGenusmonth() {
		return Genusmonth;
	}
	public void setGenusmonth(String genusmonth) {
		// This works only because the parameter's lower-case name differs from the field; a
		// parameter spelled Genusmonth would shadow the field and the assignment would change
		// nothing.
		Genusmonth = genusmonth;
	}
	/**
	 * Declared after its accessors above; its position has no effect on behaviour.
	 */
	private String Genusmonth;
	public String getYwe() {
		return ywe;
	}
	public void setYwe(String ywe) {
		this.ywe = ywe;
	}
	public String getKhs() {
		return khs;
	}
	public void setKhs(String khs) {
		this.khs = khs;
	}
	public String getYears() {
		return years;
	}
	public void setYears(String years) {
		this.years = years;
	}
	public String getMonths() {
		return months;
	}
	public void setMonths(String months) {
		this.months = months;
	}
	private String ywe;
	private String khs;
	private String years;
	private String months;
	private String Logevaluation;
	

	/**
	 * id is a String here, while DepartWeekLogModel keeps the same value as an int, so moving
	 * values between the two needs a conversion.
	 */
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUserid() {
		return Userid;
	}
	public void setUserid(String userid) {
		Userid = userid;
	}
	public String getUsername() {
		return Username;
	}
	public void setUsername(String username) {
		Username = username;
	}
	public String getLogcontent() {
		return Logcontent;
	}
	public void setLogcontent(String logcontent) {
		Logcontent = logcontent;
	}
	public String getLogday() {
		return Logday;
	}
	public void setLogday(String logday) {
		Logday = logday;
	}
	public String getParentid() {
		return Parentid;
	}
	public void setParentid(String parentid) {
		Parentid = parentid;
	}
	public String getLogstartime() {
		return Logstartime;
	}
	public void setLogstartime(String logstartime) {
		Logstartime = logstartime;
	}
	public String getLogendtime() {
		return Logendtime;
	}
	public void setLogendtime(String logendtime) {
		Logendtime = logendtime;
	}
	public String getCreatetime() {
		return Createtime;
	}
	public void setCreatetime(String createtime) {
		Createtime = createtime;
	}
	public String getLogstate() {
		return Logstate;
	}
	public void setLogstate(String logstate) {
		Logstate = logstate;
	}
	public String getLogtype() {
		return Logtype;
	}
	public void setLogtype(String logtype) {
		Logtype = logtype;
	}
	public String getLogremarks() {
		return Logremarks;
	}
	public void setLogremarks(String logremarks) {
		Logremarks = logremarks;
	}
	public String getLogscoring() {
		return Logscoring;
	}
	public void setLogscoring(String logscoring) {
		Logscoring = logscoring;
	}
	public String getSuperiorscoring() {
		return Superiorscoring;
	}
	public void setSuperiorscoring(String superiorscoring) {
		Superiorscoring = superiorscoring;
	}
	public String getSuperiorreview() {
		return Superiorreview;
	}
	public void setSuperiorreview(String superiorreview) {
		Superiorreview = superiorreview;
	}
	public String getLogsummary() {
		return Logsummary;
	}
	public void setLogsummary(String logsummary) {
		Logsummary = logsummary;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getPid() {
		return Pid;
	}
	public void setPid(String pid) {
		Pid = pid;
	}
	public String getDeptid() {
		return Deptid;
	}
	public void setDeptid(String deptid) {
		Deptid = deptid;
	}
	public String getLogevaluation() {
		return Logevaluation;
	}
	public void setLogevaluation(String logevaluation) {
		Logevaluation = logevaluation;
	}
	
	
	
}
