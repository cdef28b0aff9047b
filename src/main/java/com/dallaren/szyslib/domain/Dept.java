/*
 * A department record with an id, a name and a UI-only click flag, made Serializable so it can be
 * passed wherever Java serialization is required.
 */
package com.dallaren.szyslib.domain;

import java.io.Serializable;

/**
 * 科室实体类
 */
public class Dept implements Serializable {

	/**
	 * A fixed version id keeps serialized forms readable across builds while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	// 科室Id
	private Integer deptId;
	// 科室名称
	private String deptName;
	// 是否选中(界面用)
	private boolean isClick;

	public Dept() {
		super();
	}

	/**
	 * Leaves isClick at false, the default for a boolean.
	 */
	public Dept(Integer deptId, String deptName) {
		super();
		this.deptId = deptId;
		this.deptName = deptName;
	}

	/**
	 * Unboxes, so a Dept from the no-arg constructor, or one built with a null id, throws
	 * NullPointerException here.
	 */
	public int getDeptId() {
		return deptId;
	}

	public String getDeptName() {
		return deptName;
	}

	public boolean isClick() {
		return isClick;
	}

	public void setClick(boolean isClick) {
		this.isClick = isClick;
	}
}
