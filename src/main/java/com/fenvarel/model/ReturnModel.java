package com.fenvarel.model;

/**
 * Result of a submit: the gateway's message code and text.
 */
public class ReturnModel {
	/**
	 * code reads 0 when never set, so an unset result looks the same as a gateway code 0.
	 */
	private int code;
	private String message;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
