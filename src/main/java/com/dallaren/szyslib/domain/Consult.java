/*
 * Wraps the free-text message of one consultation application, read through a single getter.
 */
package com.dallaren.szyslib.domain;

/**
 * 会诊申请详情实体类
 */
public class Consult {

	// 申请信息
	private String applyMessage;

	public String getApplyMessage() {
		return applyMessage;
	}
}
