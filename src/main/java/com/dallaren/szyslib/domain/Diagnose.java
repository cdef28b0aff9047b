/*
 * Holds one diagnosis entry: its id, a free-text description, a date and a category. The date and
 * category stay plain strings and are never parsed or checked.
 */
package com.dallaren.szyslib.domain;

/**
 * 诊断信息类
 */
public class Diagnose {

	
	/**
	 * 诊断时的文字描述
	 */
	
	private String diagnoseText;
	
	/**
	 * 诊断时间
	 */
	private String diagnoseDate;
	
	/**
	 * 诊断id
	 */
	private Integer diagnoseId;
	
	/**
	 * 诊断的分类
	 */
	private String type;
	
	public String getDiagnoseText() {
		return diagnoseText;
	}

	public void setDiagnoseText(String diagnoseText) {
		this.diagnoseText = diagnoseText;
	}

	public String getDiagnoseDate() {
		return diagnoseDate;
	}

	public void setDiagnoseDate(String diagnoseDate) {
		this.diagnoseDate = diagnoseDate;
	}

	/**
	 * The id is an Integer, so an entry whose id was never set returns null, not 0.
	 */
	public Integer getDiagnoseId() {
		return diagnoseId;
	}

	public void setDiagnoseId(Integer diagnoseId) {
		this.diagnoseId = diagnoseId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	
	
	
}
