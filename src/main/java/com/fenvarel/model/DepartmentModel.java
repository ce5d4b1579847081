/*
 * A bare public-field record with no methods, whose ints start at 0 and whose Strings start empty,
 * so a fresh instance holds no nulls.
 */
package com.fenvarel.model;

public class DepartmentModel {

	public int itemid=0;
	public String departname="";
	public int parentid=0;
	public String arrparentid="";
	public String child="";
	public String arrchildid="";
	public int listorder=0;
	public String departmanager="";
	public String note="";
	public int isbusiness=0;
	
	
}
