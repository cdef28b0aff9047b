/*
 * A phone address-book contact with a name, a number and a lowercase pinyin form of the name.
 * compareTo orders contacts by that pinyin, so a sorted list can then be grouped by first letter.
 */
package com.dallaren.szyslib.domain;

/**
 * 手机通讯录联系人
 */
public class PhoneContact implements Comparable<PhoneContact> {

	// 联系人姓名
	private String contactName;
	// 手机号
	private String phoneNumber;
	// 姓名拼音(小写)
	private String pinYinName;

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getPinYinName() {
		return pinYinName;
	}

	public void setPinYinName(String pinYinName) {
		this.pinYinName = pinYinName;
	}

	/**
	 * 按姓名拼音排序;拼音为空的排在前面
	 */
	@Override
	public int compareTo(PhoneContact oth) {
		// Handles a null pinyin on either side, so sorting never throws: two nulls compare equal,
		// and a null sorts before any non-null. For example, null compared with "a" gives -1.
		if (this.getPinYinName() == null) {
			return oth.getPinYinName() == null ? 0 : -1;
		}
		if (oth.getPinYinName() == null) {
			return 1;
		}
		// Plain String ordering by UTF-16 code units: "li" comes before "liu", but a pinyin with a
		// capital letter would sort ahead of every lowercase one.
		return this.getPinYinName().compareTo(oth.getPinYinName());
	}
}
