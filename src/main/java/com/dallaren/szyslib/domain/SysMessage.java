/*
 * One system message with its text and send time, both kept as strings.
 */
package com.dallaren.szyslib.domain;

/**
 * 系统消息实体类
 */
public class SysMessage {

	// 消息内容
	private String message;
	// 发送时间
	private String datetime;

	public String getMessage() {
		return message;
	}

	public String getDatetime() {
		return datetime;
	}
}
