/*
 * An article keyword made of an id and its text; both getters return the stored objects, so a null
 * passes through.
 */
package com.dallaren.szyslib.domain;

/**
 * 文章关键字实体类
 */
public class Keyword {

	// 关键字Id
	private Integer keywordId;
	// 关键字
	private String keywordText;

	public Integer getKeywordId() {
		return keywordId;
	}

	public String getKeywordText() {
		return keywordText;
	}
}
