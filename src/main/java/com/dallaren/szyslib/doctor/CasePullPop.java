/*
 * Plain holder pairing a course title with its ID, both kept as strings, with getters, setters and
 * a toString that prints both.
 */
package com.dallaren.szyslib.doctor;

public class CasePullPop {
	
	private String courseTitle;
	private String courseTitleId;
	
	public String getCourseTitle() {
		return courseTitle;
	}
	public void setCourseTitle(String courseTitle) {
		this.courseTitle = courseTitle;
	}
	public String getCourseTitleId() {
		return courseTitleId;
	}
	public void setCourseTitleId(String courseTitleId) {
		this.courseTitleId = courseTitleId;
	}
	
	@Override
	public String toString() {
		return "CasePullPop [courseTitle=" + courseTitle + ", courseTitleId="
				+ courseTitleId + "]";
	}
	
}
