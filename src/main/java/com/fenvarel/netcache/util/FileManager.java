/*
 * Builds the cache directory path under the root that CommonUtil returns, logging it first. The
 * SD-card branch ends with a slash and the other does not.
 */
package com.fenvarel.netcache.util;

import android.util.Log;

import java.io.File;

public class FileManager {
	public static String MYTAG = "lazyloader.FileManager";

	/**
	 * 获取存储文件的地址
	 */
	public static String getSaveFilePath() {

		Log.e(MYTAG, CommonUtil.getRootFilePath() + File.separator
				+ "com.fenvarel/cache/");
		return CommonUtil.hasSDCard() ? CommonUtil.getRootFilePath()
				+ File.separator + "com.fenvarel/cache/" : CommonUtil
				.getRootFilePath() + File.separator + "com.fenvarel/cache";

	}
}
