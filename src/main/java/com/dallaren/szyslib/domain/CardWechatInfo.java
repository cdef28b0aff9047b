/*
 * Read-only view of one bound WeChat account: the bind id, the WeChat-specific id, the type
 * string, the account and the holder's name.
 */
package com.dallaren.szyslib.domain;

/**
 * 绑定的微信账户实体类
 */
public class CardWechatInfo {

	// 绑定账户Id(提现时使用)
	private Integer userAccountBindId;
	// 微信账户Id
	private Integer userAccountWechatId;
	// 账户类型,wechat
	private String accountType;
	// 微信账号
	private String account;
	// 姓名
	private String name;

	/**
	 * Both id getters unbox to int, so an unset id throws NullPointerException.
	 */
	public int getUserAccountBindId() {
		return userAccountBindId;
	}

	public int getUserAccountWechatId() {
		return userAccountWechatId;
	}

	public String getAccountType() {
		return accountType;
	}

	public String getAccount() {
		return account;
	}

	public String getName() {
		return name;
	}
}
