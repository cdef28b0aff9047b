/*
 * Holds one quick reply: an Integer id that stays null until set, and the reply text.
 */
package com.dallaren.szyslib.domain;

public class ReplyMessage {
	private Integer quickReplyId;
	
	private String replyMessage;

	public Integer getQuickReplyId() {
		return quickReplyId;
	}

	public void setQuickReplyId(Integer quickReplyId) {
		this.quickReplyId = quickReplyId;
	}

	public String getReplyMessage() {
		return replyMessage;
	}

	public void setReplyMessage(String replyMessage) {
		this.replyMessage = replyMessage;
	}

	
	
}
