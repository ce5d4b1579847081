/*
 * Deletes this application's files by emptying whole directories: the internal cache, a given
 * path, or all app data. Directories are emptied recursively, but the top directory passed in is
 * kept.
 */
package com.fenvarel.activity.sysconfig;

import android.content.Context;

import java.io.File;

/**
 * 清除本应用的缓存与数据
 */
public class DataCleanManager {

	/** 清除指定目录下的文件 */
	public static void cleanCustomCache(String filePath) {
		deleteFilesByDirectory(new File(filePath));
	}

	/** 清除本应用内部缓存(/data/data/包名/cache) */
	public static void cleanInternalCache(Context context) {
		deleteFilesByDirectory(context.getCacheDir());
	}

	/** 清除本应用所有数据: 内部与外部缓存、数据库、SharedPreferences、files */
	public static void cleanApplicationData(Context context) {
		cleanInternalCache(context);
		// getExternalCacheDir can return null when external storage is unavailable;
		// deleteFilesByDirectory ignores null.
		deleteFilesByDirectory(context.getExternalCacheDir());
		// The app's data directory is taken as the parent of the files directory, and the
		// databases and shared_prefs directories are resolved inside it.
		File dataDir = context.getFilesDir().getParentFile();
		deleteFilesByDirectory(new File(dataDir, "databases"));
		deleteFilesByDirectory(new File(dataDir, "shared_prefs"));
		deleteFilesByDirectory(context.getFilesDir());
	}

	/** 删除目录下的文件(含子目录中的文件), 目录本身保留 */
	private static void deleteFilesByDirectory(File directory) {
		if (directory == null || !directory.isDirectory()) {
			return;
		}
		// Recursing before delete() empties each subdirectory first, because File.delete does not
		// remove a non-empty directory; this way subdirectories are removed too, and only the
		// starting directory remains.
		for (File item : directory.listFiles()) {
			if (item.isDirectory()) {
				deleteFilesByDirectory(item);
			}
			item.delete();
		}
	}
}
