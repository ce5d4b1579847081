/*
 * Holds one city entry, with four constructors that each fill a different subset of the fields,
 * setters for every field, and a toString for logging.
 */
package com.fenvarel.model;

public class MapInfo {
	private int auto_id;
	private int cityid;
	private String cityname;
	private int citytype;
	private int citysize;

	/**
	 * Leaves auto_id at 0. Java picks the overload by argument types, and this one takes (int,
	 * String, int, int).
	 */
	public MapInfo(int cityid, String cityname, int citytype, int citysize) {
		super();
		this.cityid = cityid;
		this.cityname = cityname;
		this.citytype = citytype;
		this.citysize = citysize;
	}

	public MapInfo(int auto_id, int cityid, String cityname, int citytype,
			int citysize) {
		super();
		this.auto_id = auto_id;
		this.cityid = cityid;
		this.cityname = cityname;
		this.citytype = citytype;
		this.citysize = citysize;
	}

	/**
	 * Leaves citytype at 0. Its (int, int, String, int) signature differs from the first
	 * constructor only in where the String sits; for example, new MapInfo(1, 2, "x", 3) lands
	 * here.
	 */
	public MapInfo(int auto_id, int cityid, String cityname, int citysize) {
		super();
		this.auto_id = auto_id;
		this.cityid = cityid;
		this.cityname = cityname;
		this.citysize = citysize;
	}

	/**
	 * Leaves cityname null and every int at 0.
	 */
	public MapInfo() {
		super();
	}

	public int getAuto_id() {
		return auto_id;
	}

	public void setAuto_id(int auto_id) {
		this.auto_id = auto_id;
	}

	public int getCityid() {
		return cityid;
	}

	public void setCityid(int cityid) {
		this.cityid = cityid;
	}

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public int getCitytype() {
		return citytype;
	}

	public void setCitytype(int citytype) {
		this.citytype = citytype;
	}

	public int getCitysize() {
		return citysize;
	}

	public void setCitysize(int citysize) {
		this.citysize = citysize;
	}

	@Override
	public String toString() {
		return "Map [auto_id=" + auto_id + ", cityid=" + cityid + ", cityname="
				+ cityname + ", citytype=" + citytype + ", citysize="
				+ citysize + "]";
	}

}
