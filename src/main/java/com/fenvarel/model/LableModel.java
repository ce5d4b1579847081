/*
 * Holds one record of an int id, a FolderName, a Regtime string and an int Userid, with accessors
 * that copy values; no field is initialised, so the strings start null and the ints start at 0.
 */
package com.fenvarel.model;

public class LableModel {
	
	
	private int id;
	private String FolderName;
	private String Regtime;
	private int Userid;
	
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getFolderName() {
		return FolderName;
	}
	public void setFolderName(String folderName) {
		// Assigns the capitalised field without this, which works because the parameter's
		// lower-case name does not shadow it.
		FolderName = folderName;
	}
	public String getRegtime() {
		return Regtime;
	}
	public void setRegtime(String regtime) {
		Regtime = regtime;
	}
	public int getUserid() {
		return Userid;
	}
	public void setUserid(int userid) {
		Userid = userid;
	}
	
}
