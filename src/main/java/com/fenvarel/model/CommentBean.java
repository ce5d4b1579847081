/*
 * Holds one comment record in which every field, including the ids, sort value and time, is stored
 * as a String behind plain getters and setters.
 */
package com.fenvarel.model;

/**
 * 周边评论model
 * 
 */

public class CommentBean {
	/**
	 * Most fields begin with a capital letter, so their setters assign without this; userid is
	 * lower case and is assigned through this.userid.
	 */
	private String Evalid;
	/**
	 * EvalParid is a String id, and nothing checks that it refers to another record.
	 */
	private String EvalParid;
	private String EvalType;
	private String EvalSort;
	private String EvalContext;
	/**
	 * Px and EvalSort are text, so ordering by them compares strings, which puts "10" before "9"
	 * unless callers parse them.
	 */
	private String Px;
	private String RegTime;
	private String UserPic;
	private String Name;
	private String userid;
	private String WeekStarid;
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getWeekStarid() {
		return WeekStarid;
	}
	public void setWeekStarid(String weekStarid) {
		WeekStarid = weekStarid;
	}
	public String getEvalid() {
		return Evalid;
	}
	public void setEvalid(String evalid) {
		Evalid = evalid;
	}
	public String getEvalParid() {
		return EvalParid;
	}
	public void setEvalParid(String evalParid) {
		EvalParid = evalParid;
	}
	public String getEvalType() {
		return EvalType;
	}
	public void setEvalType(String evalType) {
		EvalType = evalType;
	}
	public String getEvalSort() {
		return EvalSort;
	}
	public void setEvalSort(String evalSort) {
		EvalSort = evalSort;
	}
	public String getEvalContext() {
		return EvalContext;
	}
	public void setEvalContext(String evalContext) {
		EvalContext = evalContext;
	}
	public String getPx() {
		return Px;
	}
	public void setPx(String px) {
		Px = px;
	}
	public String getRegTime() {
		return RegTime;
	}
	public void setRegTime(String regTime) {
		RegTime = regTime;
	}
	public String getUserPic() {
		return UserPic;
	}
	public void setUserPic(String userPic) {
		UserPic = userPic;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}

}
