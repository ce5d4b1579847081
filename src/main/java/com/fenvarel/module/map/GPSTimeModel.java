/*
 * Holds a user's report schedule as seven strings: the weekdays, then the start and end of a
 * morning, afternoon and night window. Nothing here parses them. A caller checking the current
 * time must parse the HH:mm text itself, and handle null fields when no schedule was received.
 */
package com.fenvarel.module.map;

/**
 * The hours in which a user's position is reported: workdays holds the week days (0 Sunday ... 6 Saturday) as digits, times are HH:mm.
 */
public class GPSTimeModel {
	/**
	 * Example: "12345" means Monday to Friday, and "06" means the weekend days.
	 */
	private String workdays;
	private String amstartime;
	private String amendtime;
	private String pmstartime;
	private String pmendtime;
	/**
	 * Like the other times, this is raw text; an empty string and null are both possible and must
	 * be told apart by the caller.
	 */
	private String nightstartime;
	private String nightendtime;

	public String getWorkdays() {
		return workdays;
	}

	public void setWorkdays(String workdays) {
		this.workdays = workdays;
	}

	public String getAmstartime() {
		return amstartime;
	}

	public void setAmstartime(String amstartime) {
		this.amstartime = amstartime;
	}

	public String getAmendtime() {
		return amendtime;
	}

	public void setAmendtime(String amendtime) {
		this.amendtime = amendtime;
	}

	public String getPmstartime() {
		return pmstartime;
	}

	public void setPmstartime(String pmstartime) {
		this.pmstartime = pmstartime;
	}

	public String getPmendtime() {
		return pmendtime;
	}

	public void setPmendtime(String pmendtime) {
		this.pmendtime = pmendtime;
	}

	public String getNightstartime() {
		return nightstartime;
	}

	public void setNightstartime(String nightstartime) {
		this.nightstartime = nightstartime;
	}

	public String getNightendtime() {
		return nightendtime;
	}

	public void setNightendtime(String nightendtime) {
		this.nightendtime = nightendtime;
	}
}
