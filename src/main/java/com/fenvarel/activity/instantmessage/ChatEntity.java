/*
 * Plain holder for one chat message, filled through setters. ChatAdapter reads comeMsg to place
 * the message left or right. Fields stay null or false until set.
 */
package com.fenvarel.activity.instantmessage;

/**
 * 一条即时消息: 内容、时间, 以及是收到的(true)还是自己发出的(false)
 */
public class ChatEntity {
	private boolean comeMsg;
	private String content;
	private String chatTime;

	public boolean isComeMsg() {
		return comeMsg;
	}

	public void setComeMsg(boolean comeMsg) {
		this.comeMsg = comeMsg;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getChatTime() {
		return chatTime;
	}

	public void setChatTime(String chatTime) {
		this.chatTime = chatTime;
	}
}
