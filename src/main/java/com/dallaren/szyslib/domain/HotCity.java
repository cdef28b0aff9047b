/*
 * An entry in the hot-city list that can point to either a city or a province; the type field
 * decides which of the two the id belongs to. The record id is stored but has no getter.
 */
package com.dallaren.szyslib.domain;

/**
 * 热门城市实体类
 */
public class HotCity {

	// 热门城市记录Id
	private Integer hotCityId;
	// 城市或省份Id
	private Integer id;
	// 类型,1城市2省份
	private Integer type;
	// 是否选中(界面用)
	private boolean isClick;
	// 城市或省份名称
	private String name;

	public HotCity() {
		super();
	}

	/**
	 * Sets every field, so an instance built this way never throws in getId or getType.
	 */
	public HotCity(int hotCityId, int id, int type, boolean isClick, String name) {
		super();
		this.hotCityId = hotCityId;
		this.id = id;
		this.type = type;
		this.isClick = isClick;
		this.name = name;
	}

	/**
	 * Unboxes, so an instance from the no-arg constructor throws NullPointerException here and in
	 * getType.
	 */
	public int getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public boolean isClick() {
		return isClick;
	}

	public void setClick(boolean isClick) {
		this.isClick = isClick;
	}

	public String getName() {
		return name;
	}
}
