/*
 * A selectable hospital with an id, a name and a UI-only click flag.
 */
package com.dallaren.szyslib.domain;

/**
 * 医院实体类
 */
public class Hospital {

	// 医院Id
	private Integer hospitalId;
	// 医院名称
	private String hospitalName;
	// 是否选中(界面用)
	private boolean isClick;

	public Hospital() {
		super();
	}

	/**
	 * Boxes the int id; isClick starts as false.
	 */
	public Hospital(int hospitalId, String hospitalName) {
		super();
		this.hospitalId = hospitalId;
		this.hospitalName = hospitalName;
	}

	/**
	 * Unboxes, so a Hospital from the no-arg constructor throws NullPointerException here.
	 */
	public int getHospitalId() {
		return hospitalId;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public boolean isClick() {
		return isClick;
	}

	public void setClick(boolean isClick) {
		this.isClick = isClick;
	}
}
