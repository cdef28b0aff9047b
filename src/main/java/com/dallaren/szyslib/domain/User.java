/*
 * The logged-in user's id and chat id; getUserId unboxes, so an unset id throws
 * NullPointerException.
 */
package com.dallaren.szyslib.domain;

/**
 * 登录用户实体类
 */
public class User {

	// 用户Id
	private Integer userId;
	// 环信Id
	private String easemobId;

	public int getUserId() {
		return userId;
	}

	public String getEasemobId() {
		return easemobId;
	}
}
