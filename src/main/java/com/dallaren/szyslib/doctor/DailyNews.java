/*
 * Holds one daily news group: text fields and a background image url for the group row, a share
 * link for the whole group, and the list of article items shown beneath it. DailyNewsAdapter reads
 * these fields through the getters to fill its group and child rows.
 */
package com.dallaren.szyslib.doctor;

import java.util.List;

public class DailyNews {

	//今日随诊新闻
	private String dailyNewsNum;
	
	//背景网址
	private String dailyBgUrl;
	
	//时间
	private String date;
	
	//随诊小语
	private String smallName;
	
	//随诊小结
	private String dailyInfo;
	
	private String dailyInfoUrl;
	
	
	
	public String getDailyInfoUrl() {
		return dailyInfoUrl;
	}

	public void setDailyInfoUrl(String dailyInfoUrl) {
		this.dailyInfoUrl = dailyInfoUrl;
	}

	private int id;
	
	//各公共号显示的ＩＴＥＭ的精简版的新闻
	private List<ItemDailyNews> list;

	public String getDailyNewsNum() {
		return dailyNewsNum;
	}

	public void setDailyNewsNum(String dailyNewsNum) {
		this.dailyNewsNum = dailyNewsNum;
	}

	public String getDailyBgUrl() {
		return dailyBgUrl;
	}

	public void setDailyBgUrl(String dailyBgUrl) {
		this.dailyBgUrl = dailyBgUrl;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getSmallName() {
		return smallName;
	}

	public void setSmallName(String smallName) {
		this.smallName = smallName;
	}

	public String getDailyInfo() {
		return dailyInfo;
	}

	public void setDailyInfo(String dailyInfo) {
		this.dailyInfo = dailyInfo;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public List<ItemDailyNews> getList() {
		return list;
	}

	public void setList(List<ItemDailyNews> list) {
		this.list = list;
	}

	/**
	 * Leaves dailyInfoUrl null; use the eight-argument constructor or setDailyInfoUrl when the
	 * group's share link is needed.
	 */
	public DailyNews(String dailyNewsNum, String dailyBgUrl, String date,
			String smallName, String dailyInfo, int id,
			List<ItemDailyNews> list) {
		super();
		this.dailyNewsNum = dailyNewsNum;
		this.dailyBgUrl = dailyBgUrl;
		this.date = date;
		this.smallName = smallName;
		this.dailyInfo = dailyInfo;
		this.id = id;
		this.list = list;
	}

	/**
	 * The no-argument form leaves every field null or 0, to be filled through the setters.
	 */
	public DailyNews() {
		super();
	}

	@Override
	public String toString() {
		// Lists every field, including the nested item list through its own toString.
		return "DailyNews [dailyNewsNum=" + dailyNewsNum + ", dailyBgUrl="
				+ dailyBgUrl + ", date=" + date + ", smallName=" + smallName
				+ ", dailyInfo=" + dailyInfo + ", dailyInfoUrl=" + dailyInfoUrl
				+ ", id=" + id + ", list=" + list + "]";
	}

	public DailyNews(String dailyNewsNum, String dailyBgUrl, String date,
			String smallName, String dailyInfo, String dailyInfoUrl, int id,
			List<ItemDailyNews> list) {
		super();
		this.dailyNewsNum = dailyNewsNum;
		this.dailyBgUrl = dailyBgUrl;
		this.date = date;
		this.smallName = smallName;
		this.dailyInfo = dailyInfo;
		this.dailyInfoUrl = dailyInfoUrl;
		this.id = id;
		this.list = list;
	}
	
	
}
