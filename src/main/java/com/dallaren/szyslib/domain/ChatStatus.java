/*
 * Holds one sender's accept flag as an Integer, keyed by weixinId and the sender's name, through
 * plain accessors.
 */
package com.dallaren.szyslib.domain;

/**
 * 私信状态类.
 */
public class ChatStatus {
	
	private Integer weixinId;
	
	private String FromUserName;
	
	/**
	 * 是否接收/是否通过.
	 */
	private Integer isAccept;
	
	public Integer getWeixinId() {
		return weixinId;
	}

	public void setWeixinId(Integer weixinId) {
		this.weixinId = weixinId;
	}

	public String getFromUserName() {
		return FromUserName;
	}

	/**
	 * The field is capitalized FromUserName, so it differs in case from the parameter fromUserName
	 * and this assignment needs no this. prefix.
	 */
	public void setFromUserName(String fromUserName) {
		FromUserName = fromUserName;
	}

	public Integer getIsAccept() {
		return isAccept;
	}

	public void setIsAccept(Integer isAccept) {
		this.isAccept = isAccept;
	}
	
}
