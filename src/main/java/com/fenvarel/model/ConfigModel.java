/*
 * Holds a URL, empty by default, that only this class can change.
 */
package com.fenvarel.model;

/**
 * 生成apk保存内容
 * 
 */
public class ConfigModel {
	private String URL = "";
	public String getURL() {
		return URL;
	}
	private void setURL(String url) {
		URL = url;
	}

}
