package com.fenvarel.util;

/**
 * Package-private, so only types in com.fenvarel.util can implement or reference it.
 */
interface IDev {
	public  Dev_MountInfo.DevInfo getInternalInfo() ;
	public  Dev_MountInfo.DevInfo getExternalInfo() ;
}
