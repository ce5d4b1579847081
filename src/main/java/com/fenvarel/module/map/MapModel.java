package com.fenvarel.module.map;

/**
 * One position of a user: lx is the latitude and ly the longitude, both in degrees times 1000000.
 */
public class MapModel {
	private int userid;
	/**
	 * Whole units only, so with the scale above one unit is 0.000001 degree; 180 degrees is
	 * 180000000, well inside int.
	 */
	private int lx;
	private int ly;
	private String telphone;
	private String truename;
	private String regtime;

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public int getLx() {
		return lx;
	}

	public void setLx(int lx) {
		this.lx = lx;
	}

	public int getLy() {
		return ly;
	}

	public void setLy(int ly) {
		this.ly = ly;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	public void setTruename(String truename) {
		this.truename = truename;
	}

	public String getRegtime() {
		return regtime;
	}

	public void setRegtime(String regtime) {
		this.regtime = regtime;
	}
}
