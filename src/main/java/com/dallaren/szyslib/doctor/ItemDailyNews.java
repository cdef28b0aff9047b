/*
 * Plain data holder for one daily-read news item: its id, cover image URL, title, author name and
 * full-text URL, with getters, setters and three constructors.
 */
package com.dallaren.szyslib.doctor;

public class ItemDailyNews {

	private int id;//本条新闻的 ID
	private String itemPhotoUrl; // img 图片的url
	private String itemDailyName; // 每日一读 新闻名
	private String writeName; // 作者名称
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getItemPhotoUrl() {
		return itemPhotoUrl;
	}
	public void setItemPhotoUrl(String itemPhotoUrl) {
		this.itemPhotoUrl = itemPhotoUrl;
	}
	public String getItemDailyName() {
		return itemDailyName;
	}
	public void setItemDailyName(String itemDailyName) {
		this.itemDailyName = itemDailyName;
	}
	public String getWriteName() {
		return writeName;
	}
	public void setWriteName(String writeName) {
		this.writeName = writeName;
	}
	/**
	 * Leaves id at 0 and every string null.
	 */
	public ItemDailyNews() {
		super();
	}
	/**
	 * Leaves itemInfoUrl null; the five-argument constructor below also sets the full-text URL.
	 */
	public ItemDailyNews(int id, String itemPhotoUrl, String itemDailyName,
			String writeName) {
		super();
		this.id = id;
		this.itemPhotoUrl = itemPhotoUrl;
		this.itemDailyName = itemDailyName;
		this.writeName = writeName;
	}
	public String getItemInfoUrl() {
		return itemInfoUrl;
	}
	public void setItemInfoUrl(String itemInfoUrl) {
		this.itemInfoUrl = itemInfoUrl;
	}
	public ItemDailyNews(int id, String itemPhotoUrl, String itemDailyName,
			String writeName, String itemInfoUrl) {
		super();
		this.id = id;
		this.itemPhotoUrl = itemPhotoUrl;
		this.itemDailyName = itemDailyName;
		this.writeName = writeName;
		this.itemInfoUrl = itemInfoUrl;
	}
	/**
	 * Declared after the methods, but Java fields are in scope across the whole class, so the
	 * accessors above can use it.
	 */
	private String itemInfoUrl; // 全文的url

	

}
