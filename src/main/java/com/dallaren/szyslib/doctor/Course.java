/*
 * Mutable holder for one course of illness. All fields start null and are set only through the
 * setters.
 */
package com.dallaren.szyslib.doctor;

import java.util.List;

/**
 * 描述:病程实体类
 */
public class Course {

	// 病程Id
	private String courseId;
	// 病程标题
	private String courseTitle;
	// 病程内容
	private String courseText;
	// 病程时间
	private String courseDatetime;
	// 图片和录音
	private List<Media> media;

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getCourseTitle() {
		return courseTitle;
	}

	public void setCourseTitle(String courseTitle) {
		this.courseTitle = courseTitle;
	}

	public String getCourseText() {
		return courseText;
	}

	public void setCourseText(String courseText) {
		this.courseText = courseText;
	}

	public String getCourseDatetime() {
		return courseDatetime;
	}

	public void setCourseDatetime(String courseDatetime) {
		this.courseDatetime = courseDatetime;
	}

	/**
	 * Returns the same list object that was set, so changes the caller makes to it are seen here
	 * too.
	 */
	public List<Media> getMedia() {
		return media;
	}

	public void setMedia(List<Media> media) {
		this.media = media;
	}
}
