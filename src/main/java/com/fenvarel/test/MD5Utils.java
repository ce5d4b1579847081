package com.fenvarel.test;

/** The same MD5 helper as netcache.util.MD5Utils. */
public class MD5Utils extends com.fenvarel.netcache.util.MD5Utils {
}
