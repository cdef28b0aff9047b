/*
 * Plain data holder for an organization record: identity and names, image and avatar references,
 * review state and reason, role, two QR code links, and creation and update time strings. It has
 * only getters and setters, and every field except hasAdded starts null.
 */
package com.dallaren.szyslib.domain;

public class Organization {
	
	/**
	 * Boxed, so an absent value stays null rather than 0.
	 */
	private Integer sceneId;
	
	public Integer getSceneId() {
		return sceneId;
	}

	public void setSceneId(Integer sceneId) {
		this.sceneId = sceneId;
	}

	public String getQrcodeUrl() {
		return qrcodeUrl;
	}

	public void setQrcodeUrl(String qrcodeUrl) {
		this.qrcodeUrl = qrcodeUrl;
	}
	public String getQrcodeWxUrl() {
		return qrcodeWxUrl;
	}

	public void setQrcodeWxUrl(String qrcodeWxUrl) {
		this.qrcodeWxUrl = qrcodeWxUrl;
	}

	/**
	 * Two separate QR link fields are kept; setting one does not touch the other.
	 */
	private String qrcodeUrl;
	
	private String qrcodeWxUrl;

	private String rejectReason;// 驳回原因

	public String getRejectReason() {
		return rejectReason;
	}

	public void setRejectReason(String rejectReason) {
		this.rejectReason = rejectReason;
	}

	/**
	 * Times are kept as strings, with no parsing or format check in this class.
	 */
	private String datetime;

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	private String updatetime;

	private Integer organizationId;

	private String organizationSn;

	private String organizationName;

	/**
	 * Stored apart from organizationName; nothing here derives or updates it when the name
	 * changes.
	 */
	private String organizationNamePinyin;

	private String imageFile;

	/**
	 * reviewStatus, role and isReviewInfo are boxed Integer codes; this class gives no meaning to
	 * their values, and null means unset.
	 */
	private Integer reviewStatus;

	private Integer role;

	private String organizationDesc;

	private Integer isReviewInfo;

	/**
	 * Defaults to 0 rather than null, so getHasAdded on a fresh object unboxes without a
	 * NullPointerException unless setHasAdded(null) is called.
	 */
	private Integer hasAdded = 0;

	private String middleAvatar;

	public Integer getOrganizationId() {
		return organizationId;
	}

	public void setOrganizationId(Integer organizationId) {
		this.organizationId = organizationId;
	}

	public String getOrganizationSn() {
		return organizationSn;
	}

	public void setOrganizationSn(String organizationSn) {
		this.organizationSn = organizationSn;
	}

	public String getOrganizationName() {
		return organizationName;
	}

	public void setOrganizationName(String organizationName) {
		this.organizationName = organizationName;
	}

	public String getOrganizationNamePinyin() {
		return organizationNamePinyin;
	}

	public void setOrganizationNamePinyin(String organizationNamePinyin) {
		this.organizationNamePinyin = organizationNamePinyin;
	}

	public String getImageFile() {
		return imageFile;
	}

	public void setImageFile(String imageFile) {
		this.imageFile = imageFile;
	}

	public Integer getReviewStatus() {
		return reviewStatus;
	}

	public void setReviewStatus(Integer reviewStatus) {
		this.reviewStatus = reviewStatus;
	}

	public Integer getRole() {
		return role;
	}

	public void setRole(Integer role) {
		this.role = role;
	}

	public String getOrganizationDesc() {
		return organizationDesc;
	}

	public void setOrganizationDesc(String organizationDesc) {
		this.organizationDesc = organizationDesc;
	}

	public Integer getIsReviewInfo() {
		return isReviewInfo;
	}

	public void setIsReviewInfo(Integer isReviewInfo) {
		this.isReviewInfo = isReviewInfo;
	}

	public Integer getHasAdded() {
		return hasAdded;
	}

	public void setHasAdded(Integer hasAdded) {
		this.hasAdded = hasAdded;
	}

	public String getMiddleAvatar() {
		return middleAvatar;
	}

	public void setMiddleAvatar(String middleAvatar) {
		this.middleAvatar = middleAvatar;
	}

}
