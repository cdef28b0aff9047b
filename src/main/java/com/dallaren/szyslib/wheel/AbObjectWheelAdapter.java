package com.dallaren.szyslib.wheel;

public class AbObjectWheelAdapter<T> implements AbWheelAdapter {

	/** The default items length */
	public static final int DEFAULT_LENGTH = -1;

	// items
	private T items[];
	// length
	private int length;

	/**
	 * Constructor
	 * @param items the items
	 * @param length the max items length
	 */
	public AbObjectWheelAdapter(T[] items, int length) {
		this.items = items;
		this.length = length;
	}

	/**
	 * Constructor
	 * @param items the items
	 */
	public AbObjectWheelAdapter(T[] items) {
		this(items, DEFAULT_LENGTH);
	}

	@Override
	public String getItem(int index) {
		// An index out of range returns null instead of throwing. Elements must not be null,
		// because toString is called on them.
		if (index >= 0 && index < items.length) {
			return items[index].toString();
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	/**
	 * DEFAULT_LENGTH (-1) means the wheel should use its default width.
	 */
	@Override
	public int getMaximumLength() {
		return length;
	}
}
