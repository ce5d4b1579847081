package com.fenvarel.model.role;

/**
 * Same shape as the crm package class of this name; uroleid reads 0 until set.
 */
public class CRMInterfaceRole {
	String i;//接口名称
	int uroleid;//权限ID
	/**
	 * @return the i
	 */
	public String getI() {
		return i;
	}
	/**
	 * @param i the i to set
	 */
	public void setI(String i) {
		this.i = i;
	}
	/**
	 * @return the uroleid
	 */
	public int getUroleid() {
		return uroleid;
	}
	/**
	 * @param uroleid the uroleid to set
	 */
	public void setUroleid(int uroleid) {
		this.uroleid = uroleid;
	}

}
