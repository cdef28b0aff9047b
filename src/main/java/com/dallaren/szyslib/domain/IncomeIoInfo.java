/*
 * One line of the account statement. The type separates a settlement income from a withdrawal. Fee
 * and tax hold amounts as strings, and ioDetail carries the balance, income and outgoing figures.
 * For a withdrawal, userAccountBindDetail reuses the CardBankInfo shape to name the target
 * account. All amounts stay as strings, so any arithmetic must parse them first.
 */
package com.dallaren.szyslib.domain;

/**
 * 账户收支记录实体类
 */
public class IncomeIoInfo {

	// 类型,2收入(月结算)3提现
	private int type;
	// 时间
	private String datetime;
	// 金额
	private String fee;
	// 税费或转账费用
	private String tax;
	// 收支明细
	private IoDetail ioDetail;
	// 提现到的账户
	private CardBankInfo userAccountBindDetail;

	/**
	 * A plain int, so an unset type reads 0, which matches neither documented value, 2 or 3.
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getTax() {
		return tax;
	}

	public void setTax(String tax) {
		this.tax = tax;
	}

	public IoDetail getIoDetail() {
		return ioDetail;
	}

	public void setIoDetail(IoDetail ioDetail) {
		this.ioDetail = ioDetail;
	}

	/**
	 * Has no setter, unlike the other fields. Because CardBankInfo also serves Alipay and WeChat
	 * targets, read its getAccountType before showing fields that only make sense for a bank.
	 */
	public CardBankInfo getUserAccountBindDetail() {
		return userAccountBindDetail;
	}

	/**
	 * 收支明细
	 */
	public static class IoDetail {

		// 余额
		private String balance;
		// 收入
		private String inNum;
		// 支出
		private String outNum;

		/**
		 * The three figures are kept as received strings; no number format is enforced on them.
		 */
		public String getBalance() {
			return balance;
		}

		public void setBalance(String balance) {
			this.balance = balance;
		}

		public String getInNum() {
			return inNum;
		}

		public void setInNum(String inNum) {
			this.inNum = inNum;
		}

		public String getOutNum() {
			return outNum;
		}

		public void setOutNum(String outNum) {
			this.outNum = outNum;
		}
	}
}
