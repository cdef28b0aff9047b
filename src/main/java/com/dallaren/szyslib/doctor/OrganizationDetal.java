/*
 * Plain data holder for an organization's detail record. OrganizationCreaterInfoActivity.infi
 * fills it from the "detail" key of its JSON through ParseJson.parserObject and passes it into
 * OrganizationHomeBean. Every field is a String with a matching getter and setter, and the class
 * applies no validation, defaults or conversion. A missing key therefore leaves the field null and
 * a number arrives as text.
 */
package com.dallaren.szyslib.doctor;

public class OrganizationDetal {
	
	/**
	 * Held as a String, while the doctor screens pass organizationId around as an int intent or
	 * argument extra. Moving the value between the two requires an explicit parse or format.
	 */
	private String organizationId;
	private String organizationSn;
	private String organizationName;
	private String organizationNamePinyin;
	private String organizationDesc;
	private String imageFile;
	/**
	 * Like role, isReviewInfo and isBigGroup, this flag-like value is plain text. Any comparison
	 * must be done as a string match rather than a numeric or boolean test.
	 */
	private String reviewStatus;
	private String sceneId;
	private String qrcodeUrl;
	private String qrcodeWxUrl;
	private String rejectReason;
	/**
	 * datetime and updatetime are kept exactly as received, with no parsing into a date type.
	 * Ordering or formatting them is left to whoever reads them.
	 */
	private String datetime;
	private String updatetime;
	private String isReviewInfo;
	private String middleAvatar;
	/**
	 * Unrelated to the int role and selfRole extras that the doctor screens use for list grouping
	 * and permissions. Those come from the actor list, not from this record.
	 */
	private String role;
	private String isBigGroup;
	
	
	public String getOrganizationId() {
		return organizationId;
	}
	public void setOrganizationId(String organizationId) {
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
	public String getOrganizationDesc() {
		return organizationDesc;
	}
	public void setOrganizationDesc(String organizationDesc) {
		this.organizationDesc = organizationDesc;
	}
	public String getImageFile() {
		return imageFile;
	}
	public void setImageFile(String imageFile) {
		this.imageFile = imageFile;
	}
	public String getReviewStatus() {
		return reviewStatus;
	}
	public void setReviewStatus(String reviewStatus) {
		this.reviewStatus = reviewStatus;
	}
	public String getSceneId() {
		return sceneId;
	}
	public void setSceneId(String sceneId) {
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
	public String getRejectReason() {
		return rejectReason;
	}
	public void setRejectReason(String rejectReason) {
		this.rejectReason = rejectReason;
	}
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
	public String getIsReviewInfo() {
		return isReviewInfo;
	}
	public void setIsReviewInfo(String isReviewInfo) {
		this.isReviewInfo = isReviewInfo;
	}
	public String getMiddleAvatar() {
		return middleAvatar;
	}
	public void setMiddleAvatar(String middleAvatar) {
		this.middleAvatar = middleAvatar;
	}
	public String getRole() {
		return role;
	}
	public void setRole(String role) {
		this.role = role;
	}
	public String getIsBigGroup() {
		return isBigGroup;
	}
	public void setIsBigGroup(String isBigGroup) {
		this.isBigGroup = isBigGroup;
	}
	/**
	 * Lists every field in declaration order, for logging. The class name is written into the
	 * string literally, so it does not follow a rename.
	 */
	@Override
	public String toString() {
		return "OrganizationDetal [organizationId=" + organizationId
				+ ", organizationSn=" + organizationSn + ", organizationName="
				+ organizationName + ", organizationNamePinyin="
				+ organizationNamePinyin + ", organizationDesc="
				+ organizationDesc + ", imageFile=" + imageFile
				+ ", reviewStatus=" + reviewStatus + ", sceneId=" + sceneId
				+ ", qrcodeUrl=" + qrcodeUrl + ", qrcodeWxUrl=" + qrcodeWxUrl
				+ ", rejectReason=" + rejectReason + ", datetime=" + datetime
				+ ", updatetime=" + updatetime + ", isReviewInfo="
				+ isReviewInfo + ", middleAvatar=" + middleAvatar + ", role="
				+ role + ", isBigGroup=" + isBigGroup + "]";
	}
	
	
	
}
