/*
 * Plain data holder for one app version record; every field is a String or an Integer, both types
 * that ParseJson.setFieldValue fills, so the class can be populated through ParseJson whenever its
 * field names match the JSON keys.
 */
package com.dallaren.szyslib.domain;

/**
 * 版本信息数据模型
 */
public class VersionInfo {
	/**版本号*/
	private String version;
	/**最新版本下载地址*/
	private String downloadUrl;
	/**发布日期*/
	private String datetime;
	/**发布日志*/
	private String releaseNote;
	/** 版本ID  */
    private Integer versionId;
    /**
     * 是否强制更新标志位
     */
    private Integer flagNum;
    
	/** 是否强制更新 */
	private Integer isForced;
	
	/**
	 * When this object is filled through ParseJson, an Integer field whose key is missing or JSON
	 * null reads -1, not null, so -1 in isForced, flagNum or versionId can mean the value was
	 * absent.
	 */
	public Integer getIsForced() {
		return isForced;
	}
	public void setIsForced(Integer isForced) {
		this.isForced = isForced;
	}
	
	
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getDownloadUrl() {
		return downloadUrl;
	}
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
	public String getDatetime() {
		return datetime;
	}
	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}
	public String getReleaseNote() {
		return releaseNote;
	}
	public void setReleaseNote(String releaseNote) {
		this.releaseNote = releaseNote;
	}
	public Integer getVersionId() {
		return versionId;
	}
	public void setVersionId(Integer versionId) {
		this.versionId = versionId;
	}
	public Integer getFlagNum() {
		return flagNum;
	}
	public void setFlagNum(Integer flagNum) {
		this.flagNum = flagNum;
	}
	
	
}
