/*
 * Holds one person's performance and wage figures, with a plain getter and setter for each field
 * and no checks or conversion. Every value except tag is kept as a string, so callers parse
 * numbers and dates themselves.
 */
package com.fenvarel.module.log;

public class PerformanceCheckModel {

	/**
	 * Identity and department values are stored exactly as set, including null.
	 */
	private String userid;
	private String username;
	private String BasicWage;
	private String Departname;
	/**
	 * DateMonth and Datetimes are plain strings, so their format depends entirely on whoever sets
	 * them.
	 */
	private String DateMonth;
	private String Datetimes;
	private String Sex;
	/**
	 * The wage fields are strings, so totals such as SameMonthTotalWage must be parsed before any
	 * arithmetic. This class never computes them from the other fields.
	 */
	private String Wage;
	private String SameMonthTotalWage;
	private String SameTodayTotalWage;
	private String TodayTotalWork;
	
	/**
	 * The daily work, score and revenue figures are also independent strings, and nothing here
	 * keeps them consistent with each other.
	 */
	private String TodayComplete;
	private String Pending;
	private String TodayAchievements;
	private String TodayAddition;
	private String TodayScore;
	private String TodayRevenue;
	/**
	 * tag is the only numeric field and starts at 0 until setTag changes it. Nothing in this class
	 * reads it except its getter.
	 */
	private int tag=0;
	 
	
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getBasicWage() {
		return BasicWage;
	}
	public void setBasicWage(String basicWage) {
		BasicWage = basicWage;
	}
	public String getTodayComplete() {
		return TodayComplete;
	}
	public void setTodayComplete(String todayComplete) {
		TodayComplete = todayComplete;
	}
	public String getTodayTotalWork() {
		return TodayTotalWork;
	}
	public void setTodayTotalWork(String todayTotalWork) {
		TodayTotalWork = todayTotalWork;
	}
	public String getPending() {
		return Pending;
	}
	public void setPending(String pending) {
		Pending = pending;
	}
	public String getTodayAchievements() {
		return TodayAchievements;
	}
	public void setTodayAchievements(String todayAchievements) {
		TodayAchievements = todayAchievements;
	}
	public String getTodayAddition() {
		return TodayAddition;
	}
	public void setTodayAddition(String todayAddition) {
		TodayAddition = todayAddition;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getTodayScore() {
		return TodayScore;
	}
	public void setTodayScore(String todayScore) {
		TodayScore = todayScore;
	}
	public String getTodayRevenue() {
		return TodayRevenue;
	}
	public void setTodayRevenue(String todayRevenue) {
		TodayRevenue = todayRevenue;
	}
	public String getDepartname() {
		return Departname;
	}
	public void setDepartname(String departname) {
		Departname = departname;
	}
	public String getDatetimes() {
		return Datetimes;
	}
	public void setDatetimes(String datetimes) {
		Datetimes = datetimes;
	}
	public String getDateMonth() {
		return DateMonth;
	}
	public void setDateMonth(String dateMonth) {
		DateMonth = dateMonth;
	}
	public String getSex() {
		return Sex;
	}
	public void setSex(String sex) {
		Sex = sex;
	}
	public String getWage() {
		return Wage;
	}
	public void setWage(String wage) {
		Wage = wage;
	}
	public String getSameMonthTotalWage() {
		return SameMonthTotalWage;
	}
	public void setSameMonthTotalWage(String sameMonthTotalWage) {
		SameMonthTotalWage = sameMonthTotalWage;
	}
	public String getSameTodayTotalWage() {
		return SameTodayTotalWage;
	}
	public void setSameTodayTotalWage(String sameTodayTotalWage) {
		SameTodayTotalWage = sameTodayTotalWage;
	}
	public int getTag() {
		return tag;
	}
	public void setTag(int tag) {
		this.tag = tag;
	}

}
