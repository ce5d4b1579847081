package com.fenvarel.model;

/**
 * One entry of the user's own calendar: its id, its day, its time (HH:mm) and what is to be done.
 */
public class ScheduleModel {
	private int scheduleID;
	/**
	 * year, month and day are plain ints with no range check; whatever the caller stores is kept.
	 */
	private int year;
	private int month;
	private int day;
	/**
	 * time is text in HH:mm, such as "09:05"; string order matches time order only while hours are
	 * zero-padded.
	 */
	private String time;
	private String scheduleContent;

	public int getScheduleID() {
		return scheduleID;
	}

	public void setScheduleID(int scheduleID) {
		this.scheduleID = scheduleID;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getDay() {
		return day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getScheduleContent() {
		return scheduleContent;
	}

	public void setScheduleContent(String scheduleContent) {
		this.scheduleContent = scheduleContent;
	}
}
