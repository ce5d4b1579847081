/*
 * Holds one log entry with the same log fields as DepartMonthkLogModel but without its extra
 * fields, and with id, Userid and Deptid held as int instead of String. The int fields start at 0
 * and every String starts null, so a 0 id cannot be told apart from an unset one. Accessors copy
 * values in and out with no checks.
 */
package com.fenvarel.model;

public class DepartWeekLogModel {
	/**
	 * Defaults to 0 when never set; a caller that uses 0 to mean "new entry" relies on this
	 * default.
	 */
	private int id;
	private int Userid;
	private String Username;
	private String Logcontent;
	private String Logday;
	private String Parentid;
	private String Logstartime;
	private String Logendtime;
	private String Createtime;
	private String Logstate;
	private String Logtype;
	private String Logremarks;
	private String Logscoring;
	private String Superiorscoring;
	private String Superiorreview;
	private String Logsummary;
	private String Title;
	private String Pid;
	private int Deptid;
	private String Logevaluation;
	

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getUserid() {
		return Userid;
	}
	/**
	 * Takes an int, so any id that arrives as text must be parsed before this call; a non-numeric
	 * value fails there, not here.
	 */
	public void setUserid(int userid) {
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
		// Parentid and Pid stay Strings even though id is an int, so relating them to an id needs
		// a conversion on one side.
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
	public int getDeptid() {
		return Deptid;
	}
	/**
	 * Department id is an int here but a String in DepartMonthkLogModel; copying between the two
	 * needs a parse or a toString.
	 */
	public void setDeptid(int deptid) {
		Deptid = deptid;
	}
	public String getLogevaluation() {
		return Logevaluation;
	}
	public void setLogevaluation(String logevaluation) {
		Logevaluation = logevaluation;
	}
	
	
}
