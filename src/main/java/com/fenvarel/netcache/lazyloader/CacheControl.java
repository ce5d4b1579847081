/*
 * Caches response text in files named by an MD5 hash of the request parameters. Each method builds
 * the same key from sorted parameter names, so HashMap order never changes the file. writeCache
 * always overwrites the file. ChechCache rewrites it when it is over six seconds old and reads it
 * otherwise, and getCache only reads.
 */
package com.fenvarel.netcache.lazyloader;

import android.content.Context;

import com.fenvarel.netcache.util.MD5Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.HashMap;

public class CacheControl {

	Context context = null;

	public CacheControl(Context context) {
		this.context = context;
	}

	public void writeCache(HashMap<String, String> params, String cahcheData) {
		String savekey = "";
		// Keys are sorted before lowercasing, then each name and value are lowercased and joined.
		// For example, {page:"2", Type:"News"} sorts Type before page and gives "typenewspage2". A
		// null value throws from toString here, outside the try, so the exception reaches the
		// caller.
		Object[] key = params.keySet().toArray();
		Arrays.sort(key);
		for (int i = 0; i < key.length; i++) {
			savekey = savekey + key[i].toString().toLowerCase()
					+ params.get(key[i]).toString().toLowerCase();
		}
		savekey = MD5Utils.MD5(savekey);
		try {

			FileCache f = new FileCache(this.context);

			File ff = f.getFile(savekey);

			System.out.println(ff.lastModified());
			FileWriter fw = new FileWriter(ff);
			fw.write(cahcheData);
			fw.close();
		} catch (Exception e) {

			System.out.println(e.getMessage());
		}
	}

	public String ChechCache(HashMap<String, String> params, String cahcheData) {
		String savekey = "";
		Object[] key = params.keySet().toArray();
		Arrays.sort(key);
		String s = "";
		for (int i = 0; i < key.length; i++) {
			savekey = savekey + key[i].toString().toLowerCase()
					+ params.get(key[i]).toString().toLowerCase();
		}
		savekey = MD5Utils.MD5(savekey);
		try {

			FileCache f = new FileCache(this.context);

			File ff = f.getFile(savekey);
			// A missing file reports lastModified 0, so the age test passes and the file is
			// written with cahcheData; on that path the method returns an empty string, not the
			// data just written.
			long time = ff.lastModified();

			// 超过6秒更新缓存
			if (System.currentTimeMillis() - time > 6000L) {
				// 更新缓存
				System.out.println(ff.lastModified());
				FileWriter fw = new FileWriter(ff);
				fw.write(cahcheData);
				fw.close();
			} else {
				// 直接读取缓存
				FileReader fr = new FileReader(ff);
				BufferedReader bfr = new BufferedReader(fr);
				while (true) {
					String temp = bfr.readLine();
					if (temp == null)
						break;
					s += temp;
				}
				bfr.close();
				fr.close();
			}

		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
		return s;
	}

	public String getCache(HashMap<String, String> params) {
		String savekey = "";
		Object[] key = params.keySet().toArray();
		Arrays.sort(key);
		String s = "";

		for (int i = 0; i < key.length; i++) {
			savekey = savekey + key[i].toString().toLowerCase()
					+ params.get(key[i]).toString().toLowerCase();
		}
		savekey = MD5Utils.MD5(savekey);
		try {

			FileCache f = new FileCache(this.context);

			File ff = f.getFile(savekey);
			FileReader fr = new FileReader(ff);

			BufferedReader bfr = new BufferedReader(fr);
			// readLine drops line terminators, so multi-line content comes back joined without
			// newlines, and a missing file is caught and yields an empty string.
			while (true) {
				String temp = bfr.readLine();
				if (temp == null)
					break;
				s += temp;
			}
			bfr.close();
			fr.close();
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
		return s;
	}
}
