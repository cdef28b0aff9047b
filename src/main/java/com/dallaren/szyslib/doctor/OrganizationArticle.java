/*
 * Holds the title of an organization's latest article, with a getter and a toString for logging.
 */
package com.dallaren.szyslib.doctor;

/**
 * 机构主页上最新的一篇文章
 */
public class OrganizationArticle {

	// 文章标题
	private String title;

	public String getTitle() {
		return title;
	}

	@Override
	public String toString() {
		return "OrganizationArticle [title=" + title + "]";
	}
}
