/*
 * Holds the custom permission name string that the app declares.
 */
package com.fenvarel.activity.etn;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.fenvarel.activity.etn.permission.JPUSH_MESSAGE";
	}
}
