/*
 * Read-only view of one bound Alipay account, pairing the bind id with the Alipay-specific id, the
 * type string, the account number and the holder's name.
 */
package com.dallaren.szyslib.domain;

/**
 * 绑定的支付宝账户实体类
 */
public class CardAlipayInfo {

	// 绑定账户Id(提现时使用)
	private Integer userAccountBindId;
	// 支付宝账户Id
	private Integer userAccountAlipayId;
	// 账户类型,alipay
	private String accountType;
	// 支付宝账号
	private String account;
	// 姓名
	private String name;

	/**
	 * Both id getters unbox to int, so an unset id throws NullPointerException.
	 */
	public int getUserAccountBindId() {
		return userAccountBindId;
	}

	public int getUserAccountAlipayId() {
		return userAccountAlipayId;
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
