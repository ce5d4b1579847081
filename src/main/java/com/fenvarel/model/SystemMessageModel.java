package com.fenvarel.model;

/**
 * A system message (push notice) as stored in table sysmessage: itemid and type name the thing it
 * tells of, status 1 unread, 0 read, -1 removed; notificationId is the id of its status-bar notice.
 */
public class SystemMessageModel {
	public int itemid;
	/**
	 * A new object has status 0, which reads as read; set 1 for an unread message.
	 */
	public int status;
	public int type;
	public String title;
	public String isCollect;
	public String starttime;
	public String endtime;
	public String loguserid;
	public String addtime;
	public String truename;
	public String from;
	public String channel_id;
	public String customername;
	/**
	 * notificationId is the only private field and has accessors; the others are read and written
	 * directly.
	 */
	private int notificationId;

	public int getNotificationId() {
		return notificationId;
	}

	public void setNotificationId(int notificationId) {
		this.notificationId = notificationId;
	}
}
