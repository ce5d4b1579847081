/*
 * Defines an empty class holding no state, with only a public no-argument constructor.
 */
package com.fenvarel.model;

public class SalseModel {

	
	public SalseModel() {
	}

}
