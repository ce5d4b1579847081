/*
 * Every field, itemid included, is a String, so ids keep the text they arrived with and are never
 * parsed here. The class has setters only.
 */
package com.fenvarel.model;

/**
 * 一个可发起的流程 (workflow.ashx workflowlist: itemid, note, title, regtime)
 */
public class SendWorkFlowModel {
	private String itemid;
	private String note;
	private String title;
	private String regtime;

	public void setItemid(String itemid) {
		this.itemid = itemid;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setRegtime(String regtime) {
		this.regtime = regtime;
	}
}
