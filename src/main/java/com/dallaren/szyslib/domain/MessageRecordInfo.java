/*
 * Holds one message record: its id, text, recipient ids as one string, a date-time string,
 * recipient info as text, and a list of MessageUserInfo recipients, all through plain accessors.
 */
package com.dallaren.szyslib.domain;

import java.util.List;

/**
 * 消息类记录.
 */
public class MessageRecordInfo {

	
	private Integer multipleSmsId;
	
	private String text;
	
	/**
	 * toIds and toUserInfo keep the recipients as single strings beside the users list. Nothing
	 * here keeps the three in step, so each must be set to agree with the others.
	 */
	private String toIds;
	
	private String datetime;
	
	private String  toUserInfo;
	
	
	private  List<MessageUserInfo> users;
	
   

	public Integer getMultipleSmsId() {
		return multipleSmsId;
	}

	public void setMultipleSmsId(Integer multipleSmsId) {
		this.multipleSmsId = multipleSmsId;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getToIds() {
		return toIds;
	}

	public void setToIds(String toIds) {
		this.toIds = toIds;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getToUserInfo() {
		return toUserInfo;
	}

	public void setToUserInfo(String toUserInfo) {
		this.toUserInfo = toUserInfo;
	}

	public List<MessageUserInfo> getUsers() {
		return users;
	}

	public void setUsers(List<MessageUserInfo> users) {
		this.users = users;
	}

 	
	
	
}
