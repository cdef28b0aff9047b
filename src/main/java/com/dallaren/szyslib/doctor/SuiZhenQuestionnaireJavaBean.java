/*
 * Holds one questionnaire record: its survey name and id, and the visit date and id.
 * SuiZhenQuestionnaireActivity fills it through ParseJson from entries of the "lsVisitList" array.
 * The ids are boxed Integers, so a field that is never set stays null.
 */
package com.dallaren.szyslib.doctor;

/**有无问卷信息
 *
 */
public class SuiZhenQuestionnaireJavaBean {
	
	private String surveyName; 
	private Integer surveyId;
	private String lsVisitDate;
	private Integer lsVisitId;
	public String getSurveyName() {
		return surveyName;
	}
	public void setSurveyName(String surveyName) {
		this.surveyName = surveyName;
	}
	public Integer getSurveyId() {
		return surveyId;
	}
	public void setSurveyId(Integer surveyId) {
		this.surveyId = surveyId;
	}
	public String getlsVisitDate() {
		return lsVisitDate;
	}
	public void setlsVisitDate(String lsVisitDate) {
		this.lsVisitDate = lsVisitDate;
	}
	public Integer getlsVisitId() {
		return lsVisitId;
	}
	public void setlsVisitId(Integer lsVisitId) {
		this.lsVisitId = lsVisitId;
	}
	@Override
	public String toString() {
		return "SuiZhenQuestionnaireJavaBean [surveyName=" + surveyName
				+ ", surveyId=" + surveyId + ", lsVisitDate=" + lsVisitDate
				+ ", lsVisitId=" + lsVisitId + "]";
	}
}
