/*
 * A generic group for a sectioned list: a name and the items that appear under it.
 */
package com.dallaren.szyslib.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组列表的一组
 */
public class ListViewGroup<T> {

	// 组名
	private String groupName;
	// 组内数据
	private List<T> datas = new ArrayList<T>();

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * Returns the live list, so callers add items through it. The list starts empty rather than
	 * null, but setDatas can replace it with any list, or with null.
	 */
	public List<T> getDatas() {
		return datas;
	}

	public void setDatas(List<T> datas) {
		this.datas = datas;
	}
}
