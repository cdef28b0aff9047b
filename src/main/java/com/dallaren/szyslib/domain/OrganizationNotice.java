/*
 * A read-only organization notice with its id, text, author name and time.
 */
package com.dallaren.szyslib.domain;

/**
 * 机构公告实体类
 */
public class OrganizationNotice {

	// 公告Id
	private Integer organizationNoticeId;
	// 公告内容
	private String notice;
	// 发布医生
	private String doctorName;
	// 发布时间
	private String datetime;

	/**
	 * Unboxes, so an unset notice id throws NullPointerException.
	 */
	public int getOrganizationNoticeId() {
		return organizationNoticeId;
	}

	public String getNotice() {
		return notice;
	}

	public String getDoctorName() {
		return doctorName;
	}

	public String getDatetime() {
		return datetime;
	}

	@Override
	public String toString() {
		return "OrganizationNotice [organizationNoticeId=" + organizationNoticeId + ", notice="
				+ notice + ", doctorName=" + doctorName + ", datetime=" + datetime + "]";
	}
}
