package com.dallaren.szyslib.wheel;

/**
 * 连续整数的滚轮适配器: 第 index 项是 minValue + index, 从 minValue 到 maxValue (都含).
 */
public class AbNumericWheelAdapter implements AbWheelAdapter {

	private int minValue;
	private int maxValue;

	/**
	 * @param minValue 第一项的值
	 * @param maxValue 最后一项的值
	 */
	public AbNumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public String getItem(int index) {
		// Out of range gives null, as AbObjectWheelAdapter does.
		if (index >= 0 && index < getItemsCount()) {
			return String.valueOf(minValue + index);
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	/**
	 * The widest value is one of the two ends, e.g. 1 to 31 gives 2.
	 */
	@Override
	public int getMaximumLength() {
		return Math.max(String.valueOf(minValue).length(),
				String.valueOf(maxValue).length());
	}
}
