/*
 * A selectable city for list screens: its id and name, plus a click flag that only the UI sets.
 */
package com.dallaren.szyslib.domain;

/**
 * 城市实体类
 */
public class City {

	// 城市Id
	private Integer cityId;
	// 城市名称
	private String cityName;
	// 是否选中(界面用)
	private boolean isClick;

	/**
	 * Unboxes, so reading an unset city id throws NullPointerException.
	 */
	public int getCityId() {
		return cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public boolean isClick() {
		return isClick;
	}

	public void setClick(boolean isClick) {
		this.isClick = isClick;
	}
}
