/*
 * Covers two uses, a bound withdrawal account and a row of the bank list. Bank, Alipay and WeChat
 * accounts all fit this one shape, because each stores its own id in userAccountBankId and its
 * account number in cardNum. Setters exist only for the bind id, the bank-account id, the type,
 * the card number and the name, so an account built by hand fills just those. The bank details,
 * the masked number and idCard can only be read.
 */
package com.dallaren.szyslib.domain;

/**
 * 绑定的银行卡实体类,银行列表的一行也用它
 */
public class CardBankInfo {

	// 绑定账户Id(提现时使用)
	private Integer userAccountBindId;
	// 银行卡账户Id(支付宝和微信账户也把各自的Id存在这里)
	private Integer userAccountBankId;
	// 账户类型:bank,alipay,wechat
	private String accountType;
	// 银行Id
	private Integer bankId;
	// 银行名称
	private String bankName;
	// 银行图标
	private String bankImg;
	// 开户行
	private String bankDeposit;
	// 卡号(支付宝和微信为账号)
	private String cardNum;
	// 卡号尾号
	private String cardNumSecurity;
	// 姓名
	private String name;
	// 身份证号
	private String idCard;

	/**
	 * Unboxes, so reading a bind id that was never set throws NullPointerException.
	 */
	public int getUserAccountBindId() {
		return userAccountBindId;
	}

	public void setUserAccountBindId(int userAccountBindId) {
		this.userAccountBindId = userAccountBindId;
	}

	/**
	 * Unlike the other id getters, this returns the Integer itself, so a missing id reaches the
	 * caller as null instead of throwing.
	 */
	public Integer getUserAccountBankId() {
		return userAccountBankId;
	}

	public void setUserAccountBankId(int userAccountBankId) {
		this.userAccountBankId = userAccountBankId;
	}

	public String getAccountType() {
		return accountType;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	/**
	 * Unboxes bankId, so an entry without a bank id throws NullPointerException here.
	 */
	public int getBankId() {
		return bankId;
	}

	public String getBankName() {
		return bankName;
	}

	public String getBankImg() {
		return bankImg;
	}

	public String getBankDeposit() {
		return bankDeposit;
	}

	public String getCardNum() {
		return cardNum;
	}

	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}

	public String getCardNumSecurity() {
		return cardNumSecurity;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIdCard() {
		return idCard;
	}
}
