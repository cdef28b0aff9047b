/*
 * A link to share and its title, read-only.
 */
package com.dallaren.szyslib.domain;

/**
 * 分享信息实体类
 */
public class ShareInfo {

	// 分享地址
	private String shareUrl;
	// 分享标题
	private String title;

	public String getShareUrl() {
		return shareUrl;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public String toString() {
		return "ShareInfo [shareUrl=" + shareUrl + ", title=" + title + "]";
	}
}
