/*
 * One questionnaire with its id, name, number of answers and a release flag.
 */
package com.dallaren.szyslib.domain;

/**
 * 问卷实体类
 */
public class Questionnaire {

	// 问卷Id
	private Integer surveyId;
	// 问卷名称
	private String surveyName;
	// 答卷数
	private Integer surveyCount;
	// 是否启用,0未启用1已启用
	private Integer isRelease;

	public int getSurveyId() {
		return surveyId;
	}

	public String getSurveyName() {
		return surveyName;
	}

	/**
	 * Returns the Integer, so a missing count is null, while getSurveyId and getIsRelease unbox
	 * and throw on null.
	 */
	public Integer getSurveyCount() {
		return surveyCount;
	}

	public int getIsRelease() {
		return isRelease;
	}
}
