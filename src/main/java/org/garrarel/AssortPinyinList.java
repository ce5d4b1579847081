/*
 * Builds a HashList of strings where each value's key is the uppercased first letter of its
 * pinyin, worked out with the stored Context; callers fill and read the list through getHashList.
 */
package org.garrarel;

import android.content.Context;

import com.pinyin4android.PinyinUtil;

import utils.map.sort.HashList;
import utils.map.sort.KeySort;

public class AssortPinyinList {

	// 上下文
	Context cont = null;

	private HashList<String, String> hashList = new HashList<String, String>(
			new KeySort<String, String>() {

				@Override
				public String getKey(String value) {
					return getFirstChar(value);
				}
			});

	/**
	 * Constructor
	 * 
	 */
	public AssortPinyinList(Context c) {
		cont = c;
	}

	public String getFirstChar(String value) {
		String print = PinyinUtil.toPinyin(cont, value);
		String rm = "";
		// When the pinyin lookup yields null or an empty string, an exception is thrown here and
		// caught, so the value's key becomes "#".
		try {
			if (print.equals(null)) {
				rm = "";
			} else {
				rm = print.substring(0, 1).toUpperCase();
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("=====" + value);
			rm = "#";
		}

		return rm;
	}

	public HashList<String, String> getHashList() {
		return hashList;
	}
}
