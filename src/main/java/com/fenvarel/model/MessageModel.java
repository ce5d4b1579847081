/*
 * Plain holder whose public fields are read and written directly; it has no accessors or logic.
 */
package com.fenvarel.model;

public class MessageModel {
	/**
	 * Every field starts at 0, false or an empty string, so a fresh instance never yields null
	 * unless a caller assigns it.
	 */
	public int reguserid = 0;
	public String regusername = "";
	public String regtime = "";
	public int pstatus = 0;
	public int issend = 0;
	public String enddate = "";
	public int pfire = 0;
	public int psort = 0;
	public int ptype = 0;
	public String ptypename = "";
	public int ispublic = 0;
	/**
	 * Competence and Authority keep their capitalized names, so code that touches them must match
	 * that case exactly.
	 */
	public String Competence = "";
	public String checkuserid = "";
	public String checkusername = "";
	public String note1 = "";
	public String note2 = "";
	public String note3 = "";
	public String note4 = "";
	public String note5 = "";
	public String note6 = "";
	public String note7 = "";
	public String note8 = "";
	public int id = 0;
	public int itemid = 0;
	public int userid = 0;
	public int roleid = 0;
	public String title = "";
	public String message = "";
	public String content = "";
	public String truename = "";
	public String depart = "";
	public String departname = "";
	public boolean Authority = false;
}
