/*
 * Serves a fixed list of strings to a wheel: each index maps straight to the list element, and any
 * index outside the list gives null.
 */
package com.dallaren.szyslib.wheel;

import java.util.List;

/**
 * 字符串列表的滚轮适配器.
 */
public class AbStringWheelAdapter implements AbWheelAdapter {

	private List<String> items;
	/**
	 * Returned unchanged by getMaximumLength; if it is zero or less, AbWheelView falls back to its
	 * default width.
	 */
	private int length;

	/**
	 * @param items 滚轮上的文字
	 * @param length 最长一项的长度, 用来定滚轮宽度 (见 AbStrUtil.strLength)
	 */
	public AbStringWheelAdapter(List<String> items, int length) {
		this.items = items;
		this.length = length;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < items.size()) {
			return items.get(index);
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return items.size();
	}

	@Override
	public int getMaximumLength() {
		return length;
	}
}
