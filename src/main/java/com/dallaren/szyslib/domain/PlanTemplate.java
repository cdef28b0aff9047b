/*
 * Names a plan template by its own id, an official template id and a title, with an isUsed code.
 * All four fields start null.
 */
package com.dallaren.szyslib.domain;

public class PlanTemplate {
	private Integer planTemplateId;
	private Integer planTemplateOfficialId;
	private String title;
	/**
	 * Integer code, not boolean, so null and values other than 0 or 1 are possible.
	 */
	private Integer isUsed;
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public Integer getPlanTemplateId() {
		return planTemplateId;
	}
	public void setPlanTemplateId(Integer planTemplateId) {
		this.planTemplateId = planTemplateId;
	}
	public Integer getPlanTemplateOfficialId() {
		return planTemplateOfficialId;
	}
	public void setPlanTemplateOfficialId(Integer planTemplateOfficialId) {
		this.planTemplateOfficialId = planTemplateOfficialId;
	}
	public Integer getIsUsed() {
		return isUsed;
	}
	public void setIsUsed(Integer isUsed) {
		this.isUsed = isUsed;
	}
}
