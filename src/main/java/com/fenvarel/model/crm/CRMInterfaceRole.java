/*
 * Holds one pair of values, a string i and an int uroleid, each exposed through a getter and a
 * setter.
 */
package com.fenvarel.model.crm;

public class CRMInterfaceRole {
	String i;
	int uroleid;
	public String getI() {
		return i;
	}
	public void setI(String i) {
		this.i = i;
	}
	public int getUroleid() {
		return uroleid;
	}
	public void setUroleid(int uroleid) {
		this.uroleid = uroleid;
	}
	
}
