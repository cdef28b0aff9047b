/*
 * Carries one carousel ad: its image path, title and target address. Only title and url have
 * setters; imgFile is readable but is set only from outside.
 */
package com.dallaren.szyslib.domain;

/**
 * 广告活动(首页轮播图)实体类
 */
public class AdActivity {

	// 广告图片(相对路径)
	private String imgFile;
	// 标题
	private String title;
	// 点击后打开的网页地址
	private String url;

	public String getImgFile() {
		return imgFile;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
