/*
 * A billable item identified by id and name.
 */
package com.dallaren.szyslib.domain;

/**
 * 收费项目实体类
 */
public class Product {

	// 收费项目Id
	private Integer productId;
	// 收费项目名称
	private String productName;

	/**
	 * Unboxes, so an unset product id throws NullPointerException.
	 */
	public int getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}
}
