/*
 * Holds one patient-education article plus a selection flag for the UI. The counters can be
 * changed through setters. images starts as an empty list that callers fill or replace.
 */
package com.dallaren.szyslib.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * 患教文章实体类
 */
public class Article {

	// 文章Id
	private Integer articleId;
	// 类型,1为原创文章(显示阅读数等)
	private Integer type;
	// 标题
	private String title;
	// 内容(html)
	private String contentText;
	// 文章网页地址
	private String url;
	// 发布时间
	private String datetime;
	// 阅读数
	private Integer readNum;
	// 点赞数
	private Integer upNum;
	// 引用数
	private String shareNum;
	// 封面图片(json里是imageFile数组,由调用方解析后放进来)
	private List<FileInfo> images = new ArrayList<FileInfo>();
	// 是否选中(界面用)
	private boolean isSeleted;

	/**
	 * Unboxes articleId and throws if it is null; getType, getReadNum and getUpNum work the same
	 * way.
	 */
	public int getArticleId() {
		return articleId;
	}

	public void setArticleId(int articleId) {
		this.articleId = articleId;
	}

	public int getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContentText() {
		return contentText;
	}

	public String getUrl() {
		return url;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public int getReadNum() {
		return readNum;
	}

	public void setReadNum(int readNum) {
		this.readNum = readNum;
	}

	public int getUpNum() {
		return upNum;
	}

	public void setUpNum(int upNum) {
		this.upNum = upNum;
	}

	public String getShareNum() {
		return shareNum;
	}

	/**
	 * Returns the live list, so callers can add the cover images parsed from the article's
	 * imageFile array straight into it.
	 */
	public List<FileInfo> getImages() {
		return images;
	}

	/**
	 * Replaces the list reference, so passing null here makes getImages return null.
	 */
	public void setImages(List<FileInfo> images) {
		this.images = images;
	}

	/**
	 * View state only, separate from the article's server fields. A new Article starts with it
	 * false.
	 */
	public boolean getIsSeleted() {
		return isSeleted;
	}

	public void setIsSeleted(boolean isSeleted) {
		this.isSeleted = isSeleted;
	}
}
