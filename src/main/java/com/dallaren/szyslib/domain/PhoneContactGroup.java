/*
 * One lettered section of the address book: the pinyin initial as the name, and the contacts under
 * it.
 */
package com.dallaren.szyslib.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录联系人分组
 */
public class PhoneContactGroup {

	// 组名(拼音首字母)
	private String groupName;
	// 组内联系人
	private List<PhoneContact> contacts = new ArrayList<PhoneContact>();

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * Returns the live list, which starts empty; with no setter, contacts are added only through
	 * this list.
	 */
	public List<PhoneContact> getContacts() {
		return contacts;
	}
}
