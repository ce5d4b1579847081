/*
 * Defines an empty class with no fields, only a public no-argument constructor.
 */
package com.fenvarel.model;

public class PurchaseModel {

	public PurchaseModel() {
	}

}
