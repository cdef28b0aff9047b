/*
 * Holds one organization join request or invitation. getApplyMessageId and getDealStatus unbox
 * their fields, so those fields must be non-null.
 */
package com.dallaren.szyslib.domain;

/**
 * 申请消息实体类(加入机构的申请和邀请)
 */
public class ApplyMessage {

	// 申请消息Id
	private Integer applyMessageId;
	// 消息内容
	private String message;
	// 申请人头像
	private String imageFile;
	// 处理状态,0未处理1已同意
	private Integer dealStatus;

	public int getApplyMessageId() {
		return applyMessageId;
	}

	public String getMessage() {
		return message;
	}

	public String getImageFile() {
		return imageFile;
	}

	public int getDealStatus() {
		return dealStatus;
	}
}
